/*
 * Carries one guardian's profile: the parents' names and phones, addresses, workplace, a
 * notification switch, reminder day counts, and the default child and vaccination institution. All
 * fields are public and also exposed through getters and setters, so writing either way has the
 * same effect. Values pass through unchanged, with no validation or derivation.
 */
package com.selletor.app.entity;

import java.io.Serializable;

public class Parent implements Serializable {
	/**
	 * Explicit serialization version. Without it the JVM computes one from the class shape, so
	 * even adding a method would stop earlier serialized instances from being read.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 父亲姓名
	 */
	public String fathername;
	
	/**
	 * 母亲姓名
	 */
	public String mothername;
	
	/**
	 * 家庭住址，对应后台Province
	 */
	public String area;
	
	/**
	 * 对应后台Mobile 家庭联系电话与联系电话一致
	 */
	public String mobile;
	
	/**
	 * 工作单位
	 */
	public String company;
	
	/**
	 * 父母职业
	 */
	public String occupation;
	
	/**
	 * 家庭联系电话
	 */
	public String contactphone;
	
	/**
	 * 现居住地址，对应后台Address
	 */
	public String currentaddress;
	
	/**
	 * 是否有当前地址
	 */
	public String current;
	
	/**
	 * 接种前30天是否短信提醒
	 */
	public String neednotify;
	
	/**
	 * 距离30天提醒，单位天
	 */
	public int daysbeforevaccinationschedule;
	
	/**
	 * 距离接种7天提醒
	 */
	public int daysaftervaccinationschedule;
	
	/**
	 * 距离预约当天7天提醒
	 */
	public int daysafterreservation;
	
	/**
	 * 距离预约当天1天提醒
	 */
	public int daysbeforereservation;
	
	/**
	 * 默认显示接种详细信息的孩子id
	 */
	public String defaultchildid;
	
	/**
	 * 本人与小孩关系
	 */
	public String relationship;
	
	/**
	 * 默认接种单位Id
	 */
	public String defaultinstitutionid;
	
	/**
	 * 默认接种单位名称
	 */
	public String defaultinstitutionname;
	
	
	/**
	 * 母亲电话号码
	 */
	public String motherphone;
	
	/**
	 * 父亲电话号码
	 */
	public String fatherphone;
	
	/**
	 * 头像url
	 */
	public String avatar;
	 
	/**
	 * 监护人姓名
	 */
	public String name;
	
	public String getFathername() {
		return fathername;
	}
	public void setFathername(String fathername) {
		this.fathername = fathername;
	}
	public String getMothername() {
		return mothername;
	}
	public void setMothername(String mothername) {
		this.mothername = mothername;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	/**
	 * The field comment says mobile matches the home contact phone, but the setters are
	 * independent. Setting mobile never updates contactphone, so callers must keep the two in
	 * step.
	 */
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getOccupation() {
		return occupation;
	}
	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}
	public String getContactphone() {
		return contactphone;
	}
	public void setContactphone(String contactphone) {
		this.contactphone = contactphone;
	}
	public String getCurrentaddress() {
		return currentaddress;
	}
	public void setCurrentaddress(String currentaddress) {
		this.currentaddress = currentaddress;
	}
	/**
	 * current is a string flag, not a boolean, and nothing checks it against currentaddress, so an
	 * empty or null address is not detected here.
	 */
	public String getCurrent() {
		return current;
	}
	public void setCurrent(String current) {
		this.current = current;
	}
	/**
	 * Also a string flag. The reminder day counts below are stored whatever its value.
	 */
	public String getNeednotify() {
		return neednotify;
	}
	public void setNeednotify(String neednotify) {
		this.neednotify = neednotify;
	}
	/**
	 * The four reminder counts are primitive ints. An unset count reads 0, which cannot be told
	 * apart from an explicit zero, and negative values are accepted.
	 */
	public int getDaysbeforevaccinationschedule() {
		return daysbeforevaccinationschedule;
	}
	public void setDaysbeforevaccinationschedule(int daysbeforevaccinationschedule) {
		this.daysbeforevaccinationschedule = daysbeforevaccinationschedule;
	}
	public int getDaysaftervaccinationschedule() {
		return daysaftervaccinationschedule;
	}
	public void setDaysaftervaccinationschedule(int daysaftervaccinationschedule) {
		this.daysaftervaccinationschedule = daysaftervaccinationschedule;
	}
	public int getDaysafterreservation() {
		return daysafterreservation;
	}
	public void setDaysafterreservation(int daysafterreservation) {
		this.daysafterreservation = daysafterreservation;
	}
	public int getDaysbeforereservation() {
		return daysbeforereservation;
	}
	public void setDaysbeforereservation(int daysbeforereservation) {
		this.daysbeforereservation = daysbeforereservation;
	}
	/**
	 * Holds only the child's id; no child object is linked here.
	 */
	public String getDefaultchildid() {
		return defaultchildid;
	}
	public void setDefaultchildid(String defaultchildid) {
		this.defaultchildid = defaultchildid;
	}
	public String getRelationship() {
		return relationship;
	}
	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}
	/**
	 * The institution id and name are stored separately, so updating one does not update the
	 * other.
	 */
	public String getDefaultinstitutionid() {
		return defaultinstitutionid;
	}
	public void setDefaultinstitutionid(String defaultinstitutionid) {
		this.defaultinstitutionid = defaultinstitutionid;
	}
	public String getDefaultinstitutionname() {
		return defaultinstitutionname;
	}
	public void setDefaultinstitutionname(String defaultinstitutionname) {
		this.defaultinstitutionname = defaultinstitutionname;
	}
	public String getMotherphone() {
		return motherphone;
	}
	public void setMotherphone(String motherphone) {
		this.motherphone = motherphone;
	}
	public String getFatherphone() {
		return fatherphone;
	}
	public void setFatherphone(String fatherphone) {
		this.fatherphone = fatherphone;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	/**
	 * name is the guardian's own name, kept apart from fathername and mothername.
	 */
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	
}
