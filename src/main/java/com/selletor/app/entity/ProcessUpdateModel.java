/*
 * Carries one adverse-reaction report case through an approval flow. It holds the institution,
 * child, vaccination and vaccine details, and the opinions of the field experts, the public-health
 * expert group and the decision group. It also holds the previous, current and next routing nodes.
 * Values are plain fields set and read through accessors; the class makes no routing decision and
 * does not check that the nodes agree.
 */
package com.selletor.app.entity;

import java.io.Serializable;

public class ProcessUpdateModel implements Serializable {

	/**
	 * InstitutionId is a primitive int, so an unset institution reads 0. The other ids and dates
	 * are strings stored without parsing.
	 */
	private int InstitutionId;// 机构主键
	private String Expert;// 现场专家会意见
	private String ExpertLeader;// 公卫专家组意见
	private String Approves;// 决策组意见
	private String InstitutionName;// 机构名
	private String AefiCode;//报告卡编码
	private String ChildName;//小孩姓名
	private String BirthDate;//出生日期
	private String ParentName;//家长
	private String InoculationDate;//接种时间
	private String InoculationBar;//接种条码
	private String bact_code;//疫苗条码
	private String bact_Name;//疫苗名称
	private String ManufactorName;//生产厂商
	private String ImageUrl;//异常反应图片路径
	private String Remark;//备注
	/**
	 * Per its comment, CreatNode uses "0" for filling in one's own report and "1" for editing a
	 * returned passive report. The setter accepts any string.
	 */
	private String CreatNode;//创建节点(0:填写自己的，1：修改“被动->退回”)
	private String Routing_Previous;//取到当前流程上一任意节点
	private String Routing_Current;//当前流程节点
	private String Routing_Next;//下一节点
	private String Routing_Code;//流程定义的自增ID
	private String Modifier;//修改者
	private String Author;
	/**
	 * IsReBack and ActionType are primitives that default to false and 0. ActionType's codes are
	 * not interpreted anywhere in this class.
	 */
	private boolean IsReBack;
	private int ActionType;
	private String Phone;
	private String UploadFilePath;

	public String getAefiCode(){
		return AefiCode;
	}

	public void setAefiCode(String aefiCode) {
		AefiCode = aefiCode;
	}

	public String getChildName(){
		return  ChildName;
	}

	public void setChildName(String childName){
		ChildName = childName;
	}

	public String getBirthDate(){
		return  BirthDate;
	}

	public void setBirthDate(String birthDate){
		BirthDate = birthDate;
	}

	public String getParentName(){
		return  ParentName;
	}

	public void setParentName(String parentName){
		ParentName = parentName;
	}

	public String getInoculationDate(){
		return  InoculationDate;
	}

	public void setInoculationDate(String inoculationDate){
		InoculationDate = inoculationDate;
	}

	public int getInstitutionId(){
		return  InstitutionId;
	}

	public void setInstitutionId(int intitutionId){
		InstitutionId = intitutionId;
	}

	public String getInoculationBar(){
		return  InoculationBar;
	}

	public void setInoculationBar(String inoculationBar){
		InoculationBar = inoculationBar;
	}

	public String getBact_code(){
		return  bact_code;
	}

	/**
	 * bact_code and bact_Name keep their underscore names, so the accessors are getBact_code and
	 * getBact_Name. Renaming the fields or accessors would change the bean property names that
	 * reflection-based mapping sees.
	 */
	public void setBact_code(String bact_code){
		this.bact_code = bact_code;
	}

	public String getManufactorName(){
		return  ManufactorName;
	}

	public void setManufactorName(String manufactorName){
		this.ManufactorName = manufactorName;
	}

	public String getImageUrl(){
		return  ImageUrl;
	}

	public void setImageUrl(String imageUrl){
		ImageUrl = imageUrl;
	}

	public String getRemark(){
		return  Remark;
	}

	public void setRemark(String remark){
		Remark = remark;
	}

	/**
	 * The three routing fields are independent strings. No setter shifts them, so advancing a step
	 * means setting Previous, Current and Next explicitly.
	 */
	public String getRouting_Previous(){
		return  Routing_Previous;
	}

	public void setRouting_Previous(String routing_Previous){
		Routing_Previous = routing_Previous;
	}

	public String getRouting_Current(){
		return  Routing_Current;
	}

	public void setRouting_Current(String routing_Current){
		Routing_Current = routing_Current;
	}

	public String getRouting_Next(){
		return  Routing_Next;
	}

	public void setRouting_Next(String routing_Next){
		Routing_Next = routing_Next;
	}

	public String getModifier(){
		return  Modifier;
	}

	public void setModifier(String modifier){
		Modifier = modifier;
	}

	public String getAuthor(){
		return  Author;
	}

	public void setAuthor(String author){
		Author = author;
	}
	public String getRouting_Code() {
		return Routing_Code;
	}

	public void setRouting_Code(String routing_Code) {
		Routing_Code = routing_Code;
	}

	/**
	 * Returns the primitive boxed as a Boolean, so the result is never null.
	 */
	public Boolean getIsReBack() {
		return IsReBack;
	}

	/**
	 * The Boolean argument is unboxed into the primitive field, so passing null throws
	 * NullPointerException.
	 */
	public void setIsReBack(Boolean isReBack) {
		IsReBack = isReBack;
	}

	public int getActionType() {
		return ActionType;
	}

	public void setActionType(int actionType) {
		ActionType = actionType;
	}

	/**
	 * UploadFilePath and ImageUrl are separate fields, and setting one leaves the other unchanged.
	 */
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

	public String getInstitutionName(){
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

	public String getCreatNode() {
		return CreatNode;
	}

	public void setCreatNode(String creatNode) {
		CreatNode = creatNode;
	}
}
