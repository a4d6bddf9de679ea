/*
 * Serializable holder for one element of the accuracy array in the sample below: the counts acc
 * and inacc, a code, the ratio accy and a ranking.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

@SuppressWarnings("serial")
//		[
//		 {
//		   "acc": 14, 
//		   "inacc": 12, 
//		   "code": "000001", 
//		   "accy": 0.538, 
//		   "ranking": 46
//		 }
//		]
public class AccuracyInfo implements Serializable {
    private Integer acc;
    private Integer inacc;
    private String code;
    /**
     * In the sample, accy 0.538 matches 14 / (14 + 12); this class only stores the value and
     * computes nothing.
     */
    private Double accy;
    /**
     * All fields are boxed, so a key missing from the input leaves null, and unboxing that getter
     * result throws.
     */
    private Integer ranking;

    public Integer getAcc() {
        return acc;
    }

    public void setAcc(Integer acc) {
        this.acc = acc;
    }

    public Integer getInacc() {
        return inacc;
    }

    public void setInacc(Integer inacc) {
        this.inacc = inacc;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Double getAccy() {
        return accy;
    }

    public void setAccy(Double accy) {
        this.accy = accy;
    }

    public Integer getRanking() {
        return ranking;
    }

    public void setRanking(Integer ranking) {
        this.ranking = ranking;
    }
}
