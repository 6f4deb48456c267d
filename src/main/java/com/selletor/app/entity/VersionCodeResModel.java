package com.selletor.app.entity;

import java.io.Serializable;

/**
 * Replies of SEND_VERIFY_MOBILE, which do not use the rm envelope: {"value":"<md5 of the SMS code>"}
 * on success, {"Message":"..."} on failure. The callers pick the nested model by the key they find.
 */
public class VersionCodeResModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Success reply: value is the md5 of the code sent by SMS (it may come quoted).
     */
    public static class successResModel implements Serializable {
        private static final long serialVersionUID = 1L;
        private String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Error reply: Message is shown to the user.
     */
    public static class ErrorResModel implements Serializable {
        private static final long serialVersionUID = 1L;
        private String Message;

        public String getMessage() {
            return Message;
        }

        public void setMessage(String message) {
            Message = message;
        }
    }
}
