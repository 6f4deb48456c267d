/*
 * Holds one accidental-insurance reservation order as a flat set of string fields covering the
 * policyholder, the insured person, dates, price, and the booking and processing status. Every
 * field is stored as a String, including dates, price and status codes. No parsing, range check or
 * validation happens here, so values set through the setters come back unchanged. toString renders
 * all fields in declaration order.
 */
package com.selletor.app.entity;

import java.io.Serializable;

/**
 * 
 * @ClassName: InsuranceOrder
 * @Description:意外险预约订单
 * 
 */
public class InsuranceOrder implements Serializable {

	/**
	 * Fields keep their capitalised names while the setter parameters are lower camel case, so
	 * each setter assigns without a this. prefix because the two names differ only by case.
	 */
	private String OrderID;// OrderID（order 订单ID）
	private String InsuranceInfoID;// InsuranceInfoID (保险详情ID)
	private String PName;// 投保人姓名
	private String PCardNum;// 投保人身份证号
	/**
	 * Codes are kept as strings. Per the inline comments, "1" marks an ID card for the holder's
	 * document type and "0" marks female in the sex field that follows; this class interprets
	 * neither code.
	 */
	private String PCardType;// 投保人证件类型 1 - 身份证
	private String PSex;// 投保人性别 0-女
	private String PTel;// 手机号
	private String PEm;// 电子邮箱
	private String Place;// 投保人地址
	private String Name;// 被保人姓名
	private String CardType;// 被保人证件类型
	private String CardNum;// 被保人身份证号
	/**
	 * The three dates are plain strings, and nothing here checks their format or that BeginDate
	 * comes before EndDate.
	 */
	private String OrderDate;// 下单时间
	private String BeginDate;// 投保起始日期
	private String EndDate;// 保单终止日期
	private String WeChat;// 微信号
	/**
	 * Price is text, so any arithmetic needs parsing by the caller.
	 */
	private String Price;// 保险价格
	private String PolicyId;// 撤保/未撤保
	/**
	 * PolicyStatus and Status use separate code sets. Per the inline comments, 1, 2 and 3 mean
	 * booked, in progress and failed for PolicyStatus, and new, completed and cancelled for
	 * Status. Both setters accept any string.
	 */
	private String PolicyStatus;// 预约状态 1 表示预约成功， 2表示交易中 ，3 失败
	private String ApplyPolicyNo;// 申请保单号
	private String PolicyNo;// InsuranceOrder小孩投保用户Id
	private String Status;// 状态 1.新建 2.已完成 3.取消
	private String Message;// 中文信息
	private String TransSeriaNo;// 流水号

	public String getOrderID() {
		return OrderID;
	}

	public void setOrderID(String orderID) {
		OrderID = orderID;
	}

	public String getInsuranceInfoID() {
		return InsuranceInfoID;
	}

	public void setInsuranceInfoID(String insuranceInfoID) {
		InsuranceInfoID = insuranceInfoID;
	}

	public String getPName() {
		return PName;
	}

	public void setPName(String pName) {
		PName = pName;
	}

	public String getPCardNum() {
		return PCardNum;
	}

	public void setPCardNum(String pCardNum) {
		PCardNum = pCardNum;
	}

	public String getPCardType() {
		return PCardType;
	}

	public void setPCardType(String pCardType) {
		PCardType = pCardType;
	}

	public String getPSex() {
		return PSex;
	}

	public void setPSex(String pSex) {
		PSex = pSex;
	}

	public String getPTel() {
		return PTel;
	}

	public void setPTel(String pTel) {
		PTel = pTel;
	}

	public String getPEm() {
		return PEm;
	}

	public void setPEm(String pEm) {
		PEm = pEm;
	}

	public String getPlace() {
		return Place;
	}

	public void setPlace(String place) {
		Place = place;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getCardType() {
		return CardType;
	}

	public void setCardType(String cardType) {
		CardType = cardType;
	}

	public String getCardNum() {
		return CardNum;
	}

	public void setCardNum(String cardNum) {
		CardNum = cardNum;
	}

	public String getOrderDate() {
		return OrderDate;
	}

	public void setOrderDate(String orderDate) {
		OrderDate = orderDate;
	}

	public String getBeginDate() {
		return BeginDate;
	}

	public void setBeginDate(String beginDate) {
		BeginDate = beginDate;
	}

	public String getEndDate() {
		return EndDate;
	}

	public void setEndDate(String endDate) {
		EndDate = endDate;
	}

	public String getWeChat() {
		return WeChat;
	}

	public void setWeChat(String weChat) {
		WeChat = weChat;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public String getPolicyId() {
		return PolicyId;
	}

	public void setPolicyId(String policyId) {
		PolicyId = policyId;
	}

	public String getPolicyStatus() {
		return PolicyStatus;
	}

	public void setPolicyStatus(String policyStatus) {
		PolicyStatus = policyStatus;
	}

	public String getApplyPolicyNo() {
		return ApplyPolicyNo;
	}

	public void setApplyPolicyNo(String applyPolicyNo) {
		ApplyPolicyNo = applyPolicyNo;
	}

	public String getPolicyNo() {
		return PolicyNo;
	}

	public void setPolicyNo(String policyNo) {
		PolicyNo = policyNo;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public String getTransSeriaNo() {
		return TransSeriaNo;
	}

	public void setTransSeriaNo(String transSeriaNo) {
		TransSeriaNo = transSeriaNo;
	}

	@Override
	public String toString() {
		// Builds the text by concatenation and wraps each value in single quotes. A null field
		// appears as 'null', which cannot be told apart from the literal string "null". Names, ID
		// numbers, phone and email are included exactly as stored.
		return "InsuranceOrder{" +
				"OrderID='" + OrderID + '\'' +
				", InsuranceInfoID='" + InsuranceInfoID + '\'' +
				", PName='" + PName + '\'' +
				", PCardNum='" + PCardNum + '\'' +
				", PCardType='" + PCardType + '\'' +
				", PSex='" + PSex + '\'' +
				", PTel='" + PTel + '\'' +
				", PEm='" + PEm + '\'' +
				", Place='" + Place + '\'' +
				", Name='" + Name + '\'' +
				", CardType='" + CardType + '\'' +
				", CardNum='" + CardNum + '\'' +
				", OrderDate='" + OrderDate + '\'' +
				", BeginDate='" + BeginDate + '\'' +
				", EndDate='" + EndDate + '\'' +
				", WeChat='" + WeChat + '\'' +
				", Price='" + Price + '\'' +
				", PolicyId='" + PolicyId + '\'' +
				", PolicyStatus='" + PolicyStatus + '\'' +
				", ApplyPolicyNo='" + ApplyPolicyNo + '\'' +
				", PolicyNo='" + PolicyNo + '\'' +
				", Status='" + Status + '\'' +
				", Message='" + Message + '\'' +
				", TransSeriaNo='" + TransSeriaNo + '\'' +
				'}';
	}
}
