package com.selletor.app.utils;

/**
 * Success codes the official site returns for order, claim and refund requests.
 */
public class Code {
    public static final String SUBMITORDER="208001";//官网提交订单 成功码
    public static final String QUERYORDER="208002";//官网查询订单 成功码
    public static final String OBTAIN="208003";//官网申请赔付 成功码
    public static final String APPLYREFUND="208004";//官网申请退款 成功码
}
