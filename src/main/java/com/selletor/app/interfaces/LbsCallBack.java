/*
 * Location callback that receives either an error with no details or an address string.
 */
package com.selletor.app.interfaces;

public interface LbsCallBack {
    void lbsOnError();

    void lbsOnSuccess(String address);
}
