/* Stand-in for ShareSDK (outside service, not served): the error a WeChat platform reports when
   no WeChat client is installed (the app checks for it with instanceof). */
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {
    public WechatClientNotExistException() {
        super("WeChat client is not installed");
    }
}
