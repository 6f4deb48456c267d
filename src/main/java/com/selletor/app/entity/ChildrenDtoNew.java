/*
 * Holds one child's profile as a list entry: ids and numbers, avatar, home address, parents' names
 * and phones, birth details, creation time, inoculation card and serial numbers, a default
 * institution id and a QR code. Every field is a public String with a get/set pair, so code may
 * read it directly or through the accessor and both see the same value. No member checks or
 * converts anything; dates and the gender code stay as whatever text was set.
 */
package com.selletor.app.entity;

import java.io.Serializable;

/**
 * 儿童列表实体
 *
 */
public class ChildrenDtoNew implements Serializable {
    private static final long serialVersionUID = 1L;
    public String ChildId;//儿童id
    /**
     * name and Namepublic are separate fields; setName changes only name.
     */
    public String name;
    public String Avatar;//头像
    public String ChildrenNumber;//儿童编号
    public String HomeAddress;//家庭住址
    public String FatherName;//父亲姓名
    public String MotherName;//母亲姓名
    public String FatherPhone;//父亲手机
    public String MotherPhone;//母亲手机
    public String Namepublic;
    /**
     * Text, not a date type; computing age or ordering needs parsing by the caller, and a null or
     * malformed value reaches that parser unchanged.
     */
    public String BirthDate;//出生时间
    /**
     * Values other than M or F, and null, are accepted as is, so a display mapping needs a
     * fallback branch.
     */
    public String Gender;//性别：M：男 F:女
    public String HospitalOfBirth;//出生地
    public String BirthCertificateNo;//出生证明编号
    public String CreateDatetime;//创建时间
    /**
     * Kept as text, so a number such as 007 keeps its leading zeros, which converting it to a
     * number would drop.
     */
    public String InoculationCardNumber;//接种卡号
    public String InoculationSerialNumber;//预防接种证号
    public String DefaultInstitutionId;//默认疫苗社区
    /**
     * Its accessors are getQRCode and setQRCode; bean naming keeps a name starting with two
     * capitals unchanged, so tools see the property as QRCode.
     */
    public String QRCode;

    public String getName() {
        return name;
    }



    public void setName(String name) {
        this.name = name;
    }

    public String getChildId() {
        return ChildId;
    }

    public void setChildId(String childId) {
        ChildId = childId;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public String getChildrenNumber() {
        return ChildrenNumber;
    }

    public void setChildrenNumber(String childrenNumber) {
        ChildrenNumber = childrenNumber;
    }

    public String getHomeAddress() {
        return HomeAddress;
    }

    public void setHomeAddress(String homeAddress) {
        HomeAddress = homeAddress;
    }

    public String getFatherName() {
        return FatherName;
    }

    public void setFatherName(String fatherName) {
        FatherName = fatherName;
    }

    public String getMotherName() {
        return MotherName;
    }

    public void setMotherName(String motherName) {
        MotherName = motherName;
    }

    public String getFatherPhone() {
        return FatherPhone;
    }

    public void setFatherPhone(String fatherPhone) {
        FatherPhone = fatherPhone;
    }

    public String getMotherPhone() {
        return MotherPhone;
    }

    public void setMotherPhone(String motherPhone) {
        MotherPhone = motherPhone;
    }

    public String getNamepublic() {
        return Namepublic;
    }

    public void setNamepublic(String namepublic) {
        Namepublic = namepublic;
    }

    public String getBirthDate() {
        return BirthDate;
    }

    public void setBirthDate(String birthDate) {
        BirthDate = birthDate;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getHospitalOfBirth() {
        return HospitalOfBirth;
    }

    public void setHospitalOfBirth(String hospitalOfBirth) {
        HospitalOfBirth = hospitalOfBirth;
    }

    public String getBirthCertificateNo() {
        return BirthCertificateNo;
    }

    public void setBirthCertificateNo(String birthCertificateNo) {
        BirthCertificateNo = birthCertificateNo;
    }

    public String getCreateDatetime() {
        return CreateDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        CreateDatetime = createDatetime;
    }

    public String getInoculationCardNumber() {
        return InoculationCardNumber;
    }

    public void setInoculationCardNumber(String inoculationCardNumber) {
        InoculationCardNumber = inoculationCardNumber;
    }

    public String getInoculationSerialNumber() {
        return InoculationSerialNumber;
    }

    public void setInoculationSerialNumber(String inoculationSerialNumber) {
        InoculationSerialNumber = inoculationSerialNumber;
    }

    public String getDefaultInstitutionId() {
        return DefaultInstitutionId;
    }

    public void setDefaultInstitutionId(String defaultInstitutionId) {
        DefaultInstitutionId = defaultInstitutionId;
    }

    public String getQRCode() {
        return QRCode;
    }

    public void setQRCode(String qRCode) {
        QRCode = qRCode;
    }



}
