/*
 * Carries one stock's daily figures for batch queries as public fields with no accessors, so
 * callers read and write them directly. Every field is boxed or a String and starts null, so
 * unboxing a missing price into a double throws NullPointerException.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 批量查询股票日线指标
 */
@SuppressWarnings("serial")
public class DailyModel implements Serializable{

    public String  code;
    public String  dt;
    public Double  changes;
    public Double  changesPercent;
    public Double  closePrice; //收盘价
    public Double  closePrice5;
    public Double  closePrice10;
    public Double  closePrice20;
    public Double  lowPrice;
    public Double  openPrice; //开盘价
    public Double  previousPrice; //昨收价
    public Double  totalAmt;
    public Integer totalNum;
    public Double  upPrice;
}
