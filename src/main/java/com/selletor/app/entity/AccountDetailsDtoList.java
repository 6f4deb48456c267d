package com.selletor.app.entity;

import java.io.Serializable;

/**
 * One account row: type 1 is income (shown in colour), any other is spending.
 * money, balance and time are shown as sent.
 */
public class AccountDetailsDtoList implements Serializable {
    private static final long serialVersionUID = 1L;
    public int type;
    public String body;
    public String money;
    public String balance;
    public String time;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
