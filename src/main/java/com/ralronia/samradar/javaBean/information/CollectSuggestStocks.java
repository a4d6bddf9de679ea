package com.ralronia.samradar.javaBean.information;

import java.io.Serializable;
import java.util.List;

/**
 * 从消息详情--->点赞推荐股票列表
 * <p/>
 * Object Message
 * <p/>
 * Code     String类型
 * Type     String类型
 * Message
 *
 */
public class CollectSuggestStocks implements Serializable {
    /**
     * Public fields filled straight from the response JSON, and any of them may be null. code is a
     * String here while Collect.type is an Integer.
     */
    public String code;
    public String type;

    public Message message;

    public static class Message {
        public List<Collect> collects;//点赞推荐股票列表

        /**
         * Numeric fields are boxed, so a missing price, ratio or pre stays null rather than 0.
         */
        public static class Collect {
            public String id;
            public String code;//股票代码
            public Name name;//股票名称
            public Integer type;
            public String pdt;//名人推荐时间
            public Double price;//当前价格
            public Double ratio;//	涨跌幅
            public Double acrate;//推荐以来在被推荐名人中的涨幅
            public String titl;//	推荐原因
            public Double pre;//	昨收

            public static class Name {
                public String szh;
                public String en;
            }
        }
    }
}
