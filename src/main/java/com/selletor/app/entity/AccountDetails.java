/*
 * One page of account rows mapped from the reply. dto starts as an empty list, so a reply without
 * the dto key yields zero rows instead of null.
 */
package com.selletor.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 账户明细的返回: {rm, dto:[AccountDetailsDtoList]}, one page of account rows.
 */
public class AccountDetails extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public List<AccountDetailsDtoList> dto = new ArrayList<AccountDetailsDtoList>();

    public List<AccountDetailsDtoList> getDto() {
        return dto;
    }

    public void setDto(List<AccountDetailsDtoList> dto) {
        this.dto = dto;
    }
}
