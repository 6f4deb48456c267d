/*
 * Pairs a success flag with a payment result object.
 */
package com.selletor.app.entity;

import java.io.Serializable;

/**
 * dto of GET_EXAMRSVPAYAPPRESULT: {success, result:{price, resultMsg}}.
 */
public class ErbaoRsvPayDto implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean success;
    /**
     * The result is built up front, so getResult is non-null even when no result was set, and a
     * false flag still comes with this empty object.
     */
    public ErbaoPayResult result = new ErbaoPayResult();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public ErbaoPayResult getResult() {
        return result;
    }

    public void setResult(ErbaoPayResult result) {
        this.result = result;
    }
}
