package com.selletor.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One step of an AEFI approval history: who acted, the remark, when (ModifyTime, ISO text)
 * and the uploaded file names (comma-separated in each entry).
 */
public class OperationNotice implements Serializable {
    private static final long serialVersionUID = 1L;
    private String Operator;
    private String Remark;
    private String ModifyTime;
    private List<String> UploadFiles = new ArrayList<String>();

    public String getOperator() {
        return Operator;
    }

    public void setOperator(String operator) {
        Operator = operator;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getModifyTime() {
        return ModifyTime;
    }

    public void setModifyTime(String modifyTime) {
        ModifyTime = modifyTime;
    }

    public List<String> getUploadFiles() {
        return UploadFiles;
    }

    public void setUploadFiles(List<String> uploadFiles) {
        UploadFiles = uploadFiles;
    }
}
