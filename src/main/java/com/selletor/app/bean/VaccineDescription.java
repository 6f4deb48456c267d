/*
 * Carries the full description of one vaccine as nineteen String fields, from identity and type
 * through pricing, dosing and safety texts. Each field has a getter and setter that store and
 * return the text unchanged, with no parsing or validation. Implementing Serializable lets the
 * whole record be passed or saved as one object, and toString renders every field for logging.
 */
package com.selletor.app.bean;

import java.io.Serializable;

public class VaccineDescription implements Serializable {
    // 疫苗ID
    private String VaccineId ;
    // 疫苗编码
    private String VaccineCode ;
    // 疫苗名称
    private String VaccineName ;
    // 疫苗类型
    private String VaccineType ;
    // 疫苗属性
    private String VaccineAttribute;
    // 替苗
    private String DisplaceVaccine;
    // 接种建议
    private String Necessary;
    // 自费项目
    private String OwnExpenses;
    // 疫苗价格
    private String Price ;
    // 接种总次数
    private String TotalTimes;
    // 疫苗简介
    private String Intro ;
    // 备注
    private String Note ;
    // 知情同意书
    private String Agreement ;
    // 接种计划
    private String InSchedule ;
    // 接种结果
    private String Result ;
    // 接种部位
    private String Part ;
    // 接种禁忌
    private String Taboo ;
    // 不良反应
    private String Bad ;
    //接种注意事项
    private String Notice;

    /**
     * The id comes back as the same String the setter stored; since ids and codes are text,
     * leading zeros survive and comparisons need equals rather than ==.
     */
    public String getVaccineId() {
        return VaccineId;
    }

    public void setVaccineId(String vaccineId) {
        VaccineId = vaccineId;
    }

    public String getVaccineCode() {
        return VaccineCode;
    }

    public void setVaccineCode(String vaccineCode) {
        VaccineCode = vaccineCode;
    }

    public String getVaccineName() {
        return VaccineName;
    }

    public void setVaccineName(String vaccineName) {
        VaccineName = vaccineName;
    }

    public String getVaccineType() {
        return VaccineType;
    }

    public void setVaccineType(String vaccineType) {
        VaccineType = vaccineType;
    }

    public String getVaccineAttribute() {
        return VaccineAttribute;
    }

    public void setVaccineAttribute(String vaccineAttribute) {
        VaccineAttribute = vaccineAttribute;
    }

    public String getDisplaceVaccine() {
        return DisplaceVaccine;
    }

    public void setDisplaceVaccine(String displaceVaccine) {
        DisplaceVaccine = displaceVaccine;
    }

    /**
     * Necessary and OwnExpenses are free text rather than booleans, so they hold whatever was set,
     * and no fixed set of values is enforced here.
     */
    public String getNecessary() {
        return Necessary;
    }

    public void setNecessary(String necessary) {
        Necessary = necessary;
    }

    public String getOwnExpenses() {
        return OwnExpenses;
    }

    public void setOwnExpenses(String ownExpenses) {
        OwnExpenses = ownExpenses;
    }

    /**
     * Price is returned as text, so a caller that totals or compares prices must parse it and
     * decide how to treat null or non-numeric values.
     */
    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    /**
     * TotalTimes is also a String, so a dose count of "3" needs Integer.parseInt before use in any
     * loop or comparison, and parsing null throws NumberFormatException.
     */
    public String getTotalTimes() {
        return TotalTimes;
    }

    public void setTotalTimes(String totalTimes) {
        TotalTimes = totalTimes;
    }

    public String getIntro() {
        return Intro;
    }

    public void setIntro(String intro) {
        Intro = intro;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String note) {
        Note = note;
    }

    /**
     * Long texts such as Agreement, Intro and Notice are held whole in memory and serialized with
     * the object, with no length limit applied.
     */
    public String getAgreement() {
        return Agreement;
    }

    public void setAgreement(String agreement) {
        Agreement = agreement;
    }

    public String getInSchedule() {
        return InSchedule;
    }

    public void setInSchedule(String inSchedule) {
        InSchedule = inSchedule;
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }

    public String getPart() {
        return Part;
    }

    public void setPart(String part) {
        Part = part;
    }

    public String getTaboo() {
        return Taboo;
    }

    public void setTaboo(String taboo) {
        Taboo = taboo;
    }

    public String getBad() {
        return Bad;
    }

    public void setBad(String bad) {
        Bad = bad;
    }

    public String getNotice() {
        return Notice;
    }

    public void setNotice(String notice) {
        Notice = notice;
    }

    @Override
    public String toString() {
        // Emits all nineteen fields in declaration order, each wrapped in single quotes, so a null
        // prints as 'null' and an empty string as ''.
        return "VaccineDescription{" +
                "VaccineId='" + VaccineId + '\'' +
                ", VaccineCode='" + VaccineCode + '\'' +
                ", VaccineName='" + VaccineName + '\'' +
                ", VaccineType='" + VaccineType + '\'' +
                ", VaccineAttribute='" + VaccineAttribute + '\'' +
                ", DisplaceVaccine='" + DisplaceVaccine + '\'' +
                ", Necessary='" + Necessary + '\'' +
                ", OwnExpenses='" + OwnExpenses + '\'' +
                ", Price='" + Price + '\'' +
                ", TotalTimes='" + TotalTimes + '\'' +
                ", Intro='" + Intro + '\'' +
                ", Note='" + Note + '\'' +
                ", Agreement='" + Agreement + '\'' +
                ", InSchedule='" + InSchedule + '\'' +
                ", Result='" + Result + '\'' +
                ", Part='" + Part + '\'' +
                ", Taboo='" + Taboo + '\'' +
                ", Bad='" + Bad + '\'' +
                ", Notice='" + Notice + '\'' +
                '}';
    }
}
