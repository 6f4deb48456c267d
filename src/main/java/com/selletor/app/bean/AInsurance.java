/*
 * Carries the details of one insurance offering as eight String fields. Each getter and setter
 * stores or returns the value as given, with no validation or conversion. Implementing
 * Serializable lets a whole instance be written to a stream and restored, so it can be handed
 * between parts of the program in one piece. Every field is null until its setter is called.
 */
package com.selletor.app.bean;

import java.io.Serializable;

public class AInsurance implements Serializable {
    //id
    private String InsuranceId;
    //名称
    private String InsuranceName;
    //年限
    private String year ;
    //保险范围
    private String range;
    //理赔服务
    private String compensate;
    //图片
    private String img;
    //价格
    private String Price;
    //价格说明
    private  String Pricetext;

    public String getInsuranceName() {
        return InsuranceName;
    }

    public void setInsuranceName(String insuranceName) {
        InsuranceName = insuranceName;
    }

    public String getInsuranceId() {
        return InsuranceId;
    }

    public void setInsuranceId(String insuranceId) {
        InsuranceId = insuranceId;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getCompensate() {
        return compensate;
    }

    public void setCompensate(String compensate) {
        this.compensate = compensate;
    }

    /**
     * Price is held as text rather than a number, so callers must parse it before any calculation.
     */
    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getPricetext() {
        return Pricetext;
    }

    public void setPricetext(String pricetext) {
        Pricetext = pricetext;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
