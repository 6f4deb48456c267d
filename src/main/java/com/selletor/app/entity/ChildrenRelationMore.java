package com.selletor.app.entity;

import java.io.Serializable;

/**
 * One candidate child found by QUERY_THIRD_CHILDREN.
 * The fields are private, so fastjson writes it back through the getters (getQRCode gives the key
 * "qRCode", which BindBabyByBarcodeActivity renames to QRCode before sending it to BindChildren).
 */
public class ChildrenRelationMore implements Serializable {
    private static final long serialVersionUID = 1L;
    private String Name;
    private String BirthDate;
    private String MotherName;
    private String FatherName;
    private String InstitutionName;
    private String InoculationCardNumber;
    private String QRCode;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getBirthDate() {
        return BirthDate;
    }

    public void setBirthDate(String birthDate) {
        BirthDate = birthDate;
    }

    public String getMotherName() {
        return MotherName;
    }

    public void setMotherName(String motherName) {
        MotherName = motherName;
    }

    public String getFatherName() {
        return FatherName;
    }

    public void setFatherName(String fatherName) {
        FatherName = fatherName;
    }

    public String getInstitutionName() {
        return InstitutionName;
    }

    public void setInstitutionName(String institutionName) {
        InstitutionName = institutionName;
    }

    public String getInoculationCardNumber() {
        return InoculationCardNumber;
    }

    public void setInoculationCardNumber(String inoculationCardNumber) {
        InoculationCardNumber = inoculationCardNumber;
    }

    public String getQRCode() {
        return QRCode;
    }

    public void setQRCode(String qRCode) {
        QRCode = qRCode;
    }
}
