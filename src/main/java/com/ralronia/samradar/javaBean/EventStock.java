/*
 * Models a message that carries an event and its related stocks as three levels of public static
 * nested classes. EventStock holds a code, a type and one Message; Message holds the event details
 * and a list of Stock; each Stock holds a code, a Name with en and szh strings, and article data.
 * There are no accessors, and every field starts null.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;
import java.util.List;

/**
 * 含有事件的消息-关联股票
 *
 */
@SuppressWarnings("serial")
public class EventStock implements Serializable {

    public String code; // A0309300,
    public String type; // TIP
    public Message message;

    public static class Message implements Serializable {
        public String          type; // TIP, 消息类型: TIP.提示，MES.消息，任务等
        public String          tname; // 收盘异动,
        public Integer         isTod; // 0, 是否当天 0 昨天，1 今天
        public String          date;// 2016-11-04, 发送时间
        public String          state;// 已关注， 关注的状态
        public Integer         days; // 3, 几日连阳
        public Double          prob; // 0.07, 正使概率
        public String          title; // 规则描述
        /**
         * Java serialization writes the list's runtime object, so it must be a Serializable List
         * such as ArrayList, or writing fails with NotSerializableException.
         */
        public List<Stock> stocks;

        public static class Stock implements Serializable {
            public String code;   // 股票代码
            public Name   name;
            public String aurl;// 文章链接
            public String title;
            public Double ratio;
            public Double price;

            public static class Name implements Serializable {
                public String en;
                public String szh;
            }
        }
    }

}
