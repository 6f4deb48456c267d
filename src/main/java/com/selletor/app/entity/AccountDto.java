/*
 * Wraps the account result under the key result. The field starts as an empty AccountResult, so a
 * reply lacking it still gives a non-null object.
 */
package com.selletor.app.entity;

import java.io.Serializable;

/**
 * dto of GET_ACCOUNTMONEY: {result:{money, bindingstatus, nickname, tip}}.
 */
public class AccountDto implements Serializable {
    private static final long serialVersionUID = 1L;
    public AccountResult result = new AccountResult();

    public AccountResult getResult() {
        return result;
    }

    public void setResult(AccountResult result) {
        this.result = result;
    }
}
