package com.selletor.app.entity;

import java.io.Serializable;

/**
 * 提现申请的返回: {rm, dto:{success, result}}; result is the text shown to the user.
 */
public class AccountWithdrawals extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public ResDto dto = new ResDto();

    public ResDto getDto() {
        return dto;
    }

    public void setDto(ResDto dto) {
        this.dto = dto;
    }
}
