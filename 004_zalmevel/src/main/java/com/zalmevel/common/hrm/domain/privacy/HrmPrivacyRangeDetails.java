package com.zalmevel.common.hrm.domain.privacy;

import java.util.Date;

public class HrmPrivacyRangeDetails {

    private Object dataType;
    private Date gmtUpdate;
    private boolean isDelete;
    private String targetId;
    private String targetType;

    public Object getDataType() {
        return dataType;
    }

    public HrmPrivacyRangeDetails setDataType(Object dataType) {
        this.dataType = dataType;
        return this;
    }

    public Date getGmtUpdate() {
        return gmtUpdate;
    }

    public HrmPrivacyRangeDetails setGmtUpdate(Date gmtUpdate) {
        this.gmtUpdate = gmtUpdate;
        return this;
    }

    public boolean getIsDelete() {
        return isDelete;
    }

    public HrmPrivacyRangeDetails setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
        return this;
    }

    public String getTargetId() {
        return targetId;
    }

    public HrmPrivacyRangeDetails setTargetId(String targetId) {
        this.targetId = targetId;
        return this;
    }

    public String getTargetType() {
        return targetType;
    }

    public HrmPrivacyRangeDetails setTargetType(String targetType) {
        this.targetType = targetType;
        return this;
    }
}
