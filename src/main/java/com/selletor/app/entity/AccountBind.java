package com.selletor.app.entity;

import java.io.Serializable;

/**
 * 账户绑定微信的返回: {rm, dto:{nickname}}.
 * AccountBindParse maps the whole reply after rmid 0; dto carries the bound nickname.
 */
public class AccountBind extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public AccountResult dto = new AccountResult();

    public AccountResult getDto() {
        return dto;
    }

    public void setDto(AccountResult dto) {
        this.dto = dto;
    }
}
