package com.selletor.app.entity;

import java.io.Serializable;

/**
 * Reply of get_istowrite: {"value":"{\"Id\":...,\"ParentId\":...}"}. value is itself JSON text,
 * parsed a second time into ValueBean.
 */
public class GetTypeResModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * The completed-task record. Both ids are kept as text, the way SPUtils stores and
     * AbnormalityActivity reads them.
     */
    public static class ValueBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private String Id;
        private String ParentId;

        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }

        public String getParentId() {
            return ParentId;
        }

        public void setParentId(String parentId) {
            ParentId = parentId;
        }
    }
}
