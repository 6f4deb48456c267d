/*
 * Serializable record for one vaccination event and how it is handled: child and parent,
 * inoculation date, vaccine code and name, manufacturer, institution, image and upload paths, a
 * routing chain of previous, current, next and code, the people recorded on it, a result, and
 * timestamps, plus the vaccine's default institution. It has no behaviour beyond field accessors
 * and a toString that prints the fields. It is the element type of the lists in VaccineInfo and
 * VaccineInfoNew.
 */
package com.selletor.app.entity;

import java.io.Serializable;

public class VaccineInfoData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String defaultinstitutionid;//ID  疫苗默认接种单位
	public String defaultinstitutionname;//ID  疫苗默认接种单位名称

	/**
	 * The two default-institution fields sit apart from the rest but are read and written the same
	 * way, and toString prints them near the end.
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

	/**
	 * Most fields are public and upper-case named, so they can be set directly or through setters;
	 * each setter's lower-case parameter does not shadow its field, which is why most assignments
	 * need no this.
	 */
	public String AefiCode;
	public String ChildName;
	public String BirthDate;
	public String ParentName;
	public String InoculationDate;
	public String InstitutionId;
	public String InoculationBar;
	/**
	 * bact_code and bact_Name share their parameters' exact names, so their setters must use this.
	 * to reach the field.
	 */
	public String bact_code;
	public String ManufactorName;
	public String ImageUrl;
	public String Remark;
	public String Routing_Previous;
	public String Routing_Current;
	public String Routing_Next;
	public String Modifier;
	public String Author;
	public String Routing_Code;
	public String IsReBack;
	/**
	 * Primitive, so an unset action type reads as 0; with IsComplete it is one of only two
	 * non-text fields.
	 */
	public int ActionType;
	public String UploadFilePath;
	public String Phone;
	public String Expert;
	public String ExpertLeader;
	public String Approves;
	public String InstitutionName;
	public String bact_Name;
	public String Result;
	public String Operator;
	public String ModifyTime;
	/**
	 * CreateTime and IsComplete are private and reachable only through their accessors; IsComplete
	 * starts false.
	 */
	private String CreateTime;
	private boolean IsComplete;


	/**
	 * Each accessor pair below only passes the reference in or out; no trimming, format check or
	 * default is applied.
	 */
	public String getAefiCode() {
		return AefiCode;
	}

	public void setAefiCode(String aefiCode) {
		AefiCode = aefiCode;
	}

	public String getChildName() {
		return ChildName;
	}

	public void setChildName(String childName) {
		ChildName = childName;
	}

	public String getBirthDate() {
		return BirthDate;
	}

	public void setBirthDate(String birthDate) {
		BirthDate = birthDate;
	}

	public String getParentName() {
		return ParentName;
	}

	public void setParentName(String parentName) {
		ParentName = parentName;
	}

	public String getInoculationDate() {
		return InoculationDate;
	}

	public void setInoculationDate(String inoculationDate) {
		InoculationDate = inoculationDate;
	}

	public String getInstitutionId() {
		return InstitutionId;
	}

	public void setInstitutionId(String institutionId) {
		InstitutionId = institutionId;
	}

	public String getInoculationBar() {
		return InoculationBar;
	}

	public void setInoculationBar(String inoculationBar) {
		InoculationBar = inoculationBar;
	}




	public String getBact_code() {
		return bact_code;
	}

	public void setBact_code(String bact_code) {
		this.bact_code = bact_code;
	}

	public String getManufactorName() {
		return ManufactorName;
	}

	public void setManufactorName(String manufactorName) {
		ManufactorName = manufactorName;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	/**
	 * The three routing steps and Routing_Code are independent strings here; nothing in this class
	 * keeps them consistent with each other.
	 */
	public String getRouting_Previous() {
		return Routing_Previous;
	}

	public void setRouting_Previous(String routing_Previous) {
		Routing_Previous = routing_Previous;
	}

	public String getRouting_Current() {
		return Routing_Current;
	}

	public void setRouting_Current(String routing_Current) {
		Routing_Current = routing_Current;
	}

	public String getRouting_Next() {
		return Routing_Next;
	}

	public void setRouting_Next(String routing_Next) {
		Routing_Next = routing_Next;
	}

	public String getModifier() {
		return Modifier;
	}

	public void setModifier(String modifier) {
		Modifier = modifier;
	}

	public String getAuthor() {
		return Author;
	}

	public void setAuthor(String author) {
		Author = author;
	}

	public String getRouting_Code() {
		return Routing_Code;
	}

	public void setRouting_Code(String routing_Code) {
		Routing_Code = routing_Code;
	}

	public String getIsReBack() {
		return IsReBack;
	}

	public void setIsReBack(String isReBack) {
		IsReBack = isReBack;
	}

	public int getActionType() {
		return ActionType;
	}

	public void setActionType(int actionType) {
		ActionType = actionType;
	}

	public String getUploadFilePath() {
		return UploadFilePath;
	}

	public void setUploadFilePath(String uploadFilePath) {
		UploadFilePath = uploadFilePath;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getExpert() {
		return Expert;
	}

	public void setExpert(String expert) {
		Expert = expert;
	}

	public String getExpertLeader() {
		return ExpertLeader;
	}

	public void setExpertLeader(String expertLeader) {
		ExpertLeader = expertLeader;
	}

	public String getApproves() {
		return Approves;
	}

	public void setApproves(String approves) {
		Approves = approves;
	}

	public String getInstitutionName() {
		return InstitutionName;
	}

	public void setInstitutionName(String institutionName) {
		InstitutionName = institutionName;
	}

	public String getBact_Name() {
		return bact_Name;
	}

	public void setBact_Name(String bact_Name) {
		this.bact_Name = bact_Name;
	}

	public String getOperator() {
		return Operator;
	}

	public void setOperator(String operator) {
		Operator = operator;
	}

	public String getResult() {
		return Result;
	}

	public void setResult(String result) {
		Result = result;
	}

	public String getModifyTime() {
		return ModifyTime;
	}

	public void setModifyTime(String modifyTime) {
		ModifyTime = modifyTime;
	}

	/**
	 * The accessor names follow JavaBeans for a boolean property called complete, not IsComplete.
	 */
	public boolean isComplete() {
		return IsComplete;
	}

	/**
	 * Takes complete and stores it in IsComplete.
	 */
	public void setComplete(boolean complete) {
		IsComplete = complete;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	/**
	 * Builds one line with each text field wrapped in single quotes and the int and boolean
	 * printed bare. A null text field shows as 'null' in quotes, so with only ChildName set to X
	 * the output starts VaccineInfoData{AefiCode='null', ChildName='X'. An ActionType of 2 prints
	 * as ActionType=2.
	 */
	@Override
	public String toString() {
		return "VaccineInfoData{" +
				"AefiCode='" + AefiCode + '\'' +
				", ChildName='" + ChildName + '\'' +
				", BirthDate='" + BirthDate + '\'' +
				", ParentName='" + ParentName + '\'' +
				", InoculationDate='" + InoculationDate + '\'' +
				", InstitutionId='" + InstitutionId + '\'' +
				", InoculationBar='" + InoculationBar + '\'' +
				", bact_code='" + bact_code + '\'' +
				", ManufactorName='" + ManufactorName + '\'' +
				", ImageUrl='" + ImageUrl + '\'' +
				", Remark='" + Remark + '\'' +
				", Routing_Previous='" + Routing_Previous + '\'' +
				", Routing_Current='" + Routing_Current + '\'' +
				", Routing_Next='" + Routing_Next + '\'' +
				", Modifier='" + Modifier + '\'' +
				", Author='" + Author + '\'' +
				", Routing_Code='" + Routing_Code + '\'' +
				", IsReBack='" + IsReBack + '\'' +
				", ActionType=" + ActionType +
				", UploadFilePath='" + UploadFilePath + '\'' +
				", Phone='" + Phone + '\'' +
				", Expert='" + Expert + '\'' +
				", ExpertLeader='" + ExpertLeader + '\'' +
				", Approves='" + Approves + '\'' +
				", InstitutionName='" + InstitutionName + '\'' +
				", bact_Name='" + bact_Name + '\'' +
				", Result='" + Result + '\'' +
				", Operator='" + Operator + '\'' +
				", ModifyTime='" + ModifyTime + '\'' +
				", defaultinstitutionid='" + defaultinstitutionid + '\'' +
				", defaultinstitutionname='" + defaultinstitutionname + '\'' +
				", IsComplete=" + IsComplete +
				'}';
	}
}
