/*
 * Holds an account result: binding status, balance, nickname and a tip. Fields are public and also
 * wrapped by accessors, so both paths see one value.
 */
package com.selletor.app.entity;

import java.io.Serializable;

public class AccountResult implements Serializable{
    /**
     * 账户余额 
     */
    private static final long serialVersionUID = 1L;
    public boolean bindingstatus;//绑定状态
    /**
     * A double, so amounts such as 0.1 are held only approximately.
     */
    public double money;//余额
    public String nickname;//昵称
    public String tip;//提示信息

	public double getMoney() {
		return money;
	}
	public void setMoney(double money) {
		this.money = money;
	}
	public boolean isBindingstatus() {
		return bindingstatus;
	}
	public void setBindingstatus(boolean bindingstatus) {
		this.bindingstatus = bindingstatus;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getTip() {
		return tip;
	}
	public void setTip(String tip) {
		this.tip = tip;
	}
}
