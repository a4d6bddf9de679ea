/*
 * Serializable data holder for one person entry. It keeps the userid, the display name, the purl
 * string, a signature, a numeric typ, three Integer counters, the speaking organisation and the
 * pkey, each reached only through its own getter and setter. No value is checked or derived, so
 * whatever the caller or a parser puts in is returned unchanged.
 */
package com.ralronia.samradar.javaBean.information;

import java.io.Serializable;

/**
 * 名人列表实体类
 * <p/>
 * 包含名字、签名、关注数和简略统计
 * uCount,eCount,cCount 关注名人、专家文章和评论数
 */
public class User implements Serializable{

    private String userid;
    private String name;
    private String purl;
    private String signature;
    private Integer typ;
    /**
     * The three counters are boxed Integers, so null (not set) stays distinct from zero, and
     * unboxing a null one in arithmetic throws NullPointerException.
     */
    private Integer uCount;
    private Integer eCount;
    private Integer cCount;
    private String org;//发言时的所属机构
    private String pkey;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getPurl() {
        return purl;
    }

    public void setPurl(String purl) {
        this.purl = purl;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public Integer getTyp() {
        return typ;
    }

    public void setTyp(Integer typ) {
        this.typ = typ;
    }

    /**
     * Accessor names keep the lower-case first letter (getuCount, seteCount, getcCount), so any
     * code or mapper that finds accessors by name must use that exact spelling.
     */
    public Integer getuCount() {
        return uCount;
    }

    public void setuCount(Integer uCount) {
        this.uCount = uCount;
    }

    public Integer geteCount() {
        return eCount;
    }

    public void seteCount(Integer eCount) {
        this.eCount = eCount;
    }

    public Integer getcCount() {
        return cCount;
    }

    public void setcCount(Integer cCount) {
        this.cCount = cCount;
    }

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public String getPkey() {
        return pkey;
    }

    public void setPkey(String pkey) {
        this.pkey = pkey;
    }

}
