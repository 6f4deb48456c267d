/* Stand-in for the old WeChat SDK (libammsdk, outside service, not served): WeChat's answer.
   errCode 0 is success, -1 failure, -2 cancelled by the user. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
}
