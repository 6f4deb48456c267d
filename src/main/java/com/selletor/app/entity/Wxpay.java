/*
 * BaseEntity wrapper holding one WxpayDto, created at construction and replaceable through setDto.
 */
package com.selletor.app.entity;

import java.io.Serializable;

public class Wxpay extends BaseEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	public WxpayDto dto=new WxpayDto();
	public WxpayDto getDto() {
		return dto;
	}

	public void setDto(WxpayDto dto) {
		this.dto = dto;
	}

}
