/*
 * Holds a message id, its text and its creation time as plain strings.
 */
package com.selletor.app.entity;

import java.io.Serializable;

/**
 * A message to the parent (GET_PARENT_MESSAGE, GET_PUSH_MESSAGE): id, text and time.
 */
public class ParentMessage implements Serializable {
    private static final long serialVersionUID = 1L;
    public String msgid;
    public String msg;
    /**
     * createtime is text, so sorting or date arithmetic needs parsing first, and string order
     * matches time order only when the format has a fixed width.
     */
    public String createtime;

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
