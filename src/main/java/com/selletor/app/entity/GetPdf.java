/*
 * Carries four String identifiers used as a request body; each is null until set, and none has its
 * format checked.
 */
package com.selletor.app.entity;

import java.io.Serializable;

//获取pdf请求值体
public class GetPdf implements Serializable{
	private String applyPolicyNo;//役凭号
	private String noticeNo;//批单号
	private String policyNo;//保单号
	private String policyValue;//产品代码
	
	
	public String getApplyPolicyNo() {
		return applyPolicyNo;
	}
	public void setApplyPolicyNo(String applyPolicyNo) {
		this.applyPolicyNo = applyPolicyNo;
	}
	public String getNoticeNo() {
		return noticeNo;
	}
	public void setNoticeNo(String noticeNo) {
		this.noticeNo = noticeNo;
	}
	public String getPolicyNo() {
		return policyNo;
	}
	public void setPolicyNo(String policyNo) {
		this.policyNo = policyNo;
	}
	public String getPolicyValue() {
		return policyValue;
	}
	public void setPolicyValue(String policyValue) {
		this.policyValue = policyValue;
	}
	/**
	 * Each field is wrapped in single quotes, so a null field prints as 'null', which looks the
	 * same as the literal text null.
	 */
	@Override
	public String toString() {
		return "GetPdf{" +
				"applyPolicyNo='" + applyPolicyNo + '\'' +
				", noticeNo='" + noticeNo + '\'' +
				", policyNo='" + policyNo + '\'' +
				", policyValue='" + policyValue + '\'' +
				'}';
	}
}
