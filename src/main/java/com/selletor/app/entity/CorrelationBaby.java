/*
 * Carries the details used to link a child to a parent: name, gender, child number, birth
 * certificate, birth hospital, birthday, inoculation card and serial numbers, and the current
 * parent id. All are public Strings with get/set pairs and no checks.
 */
package com.selletor.app.entity;

import java.io.Serializable;

/**
 * 关联儿童
 *
 */
public class CorrelationBaby implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * It holds the same kinds of values as ChildrenDtoNew under all-lowercase names, but the two
	 * are unrelated types, so moving data between them means copying field by field.
	 */
	public String name;//	String	儿童名字
	public String gender;//	String	性别：M:男 F:女
	public String childrennumber;//	String	儿童编号
	public String birthcertificateno;//	String	出生证明
	public String hospitalofbirth;//	String	出生医院
	/**
	 * Text, so its format is whatever the code that fills it chose.
	 */
	public String birthdate;//	String	儿童生日
	public String inoculationcardnumber;//	String	接种卡编号
	public String inoculationserialnumber;//	String	预防接种证号
	/**
	 * Nothing derives parentid from the other fields; it stays null unless a caller sets it.
	 */
	public String parentid;//	String	当前父母ID
	public String getParentid() {
		return parentid;
	}
	public void setParentid(String parentid) {
		this.parentid = parentid;
	}
	public String getBirthcertificateno() {
		return birthcertificateno;
	}
	public void setBirthcertificateno(String birthcertificateno) {
		this.birthcertificateno = birthcertificateno;
	}
	public String getBirthdate() {
		return birthdate;
	}
	public void setBirthdate(String birthdate) {
		this.birthdate = birthdate;
	}
	public String getChildrennumber() {
		return childrennumber;
	}
	public void setChildrennumber(String childrennumber) {
		this.childrennumber = childrennumber;
	}
	public String getHospitalofbirth() {
		return hospitalofbirth;
	}
	public void setHospitalofbirth(String hospitalofbirth) {
		this.hospitalofbirth = hospitalofbirth;
	}
	public String getInoculationcardnumber() {
		return inoculationcardnumber;
	}
	public void setInoculationcardnumber(String inoculationcardnumber) {
		this.inoculationcardnumber = inoculationcardnumber;
	}
	public String getInoculationserialnumber() {
		return inoculationserialnumber;
	}
	public void setInoculationserialnumber(String inoculationserialnumber) {
		this.inoculationserialnumber = inoculationserialnumber;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	
	
}
