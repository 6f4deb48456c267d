/*
 * Holds one payment order's values as plain strings in public fields, each also reachable through
 * a getter and setter pair. Because the class is Serializable, an instance can be put into a
 * Bundle or an Intent extra and passed between screens.
 */
package com.selletor.app.entity;

import java.io.Serializable;

/**
 * WeChat-pay order parameters (returnData of the pay replies) and the server's payOrderId.
 */
public class WxpayOrdersData implements Serializable {
    /**
     * A fixed serialVersionUID keeps already serialized copies readable after fields are added;
     * changing it makes those copies fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    /**
     * Kept as text rather than a number; nothing here parses or checks it.
     */
    public String timestamp;
    public String packageAndroid;
    public String sign;
    public String payOrderId;

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPackageAndroid() {
        return packageAndroid;
    }

    public void setPackageAndroid(String packageAndroid) {
        this.packageAndroid = packageAndroid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }
}
