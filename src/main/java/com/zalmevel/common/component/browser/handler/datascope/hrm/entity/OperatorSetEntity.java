/*
 * Serializable bean pairing a control id with an object id and a level value; nothing here checks
 * or defaults them.
 */
package com.zalmevel.common.component.browser.handler.datascope.hrm.entity;

import java.io.Serializable;

/**
 * 人力资源浏览按钮数据范围中按字段属性设置人员的一条配置：所属控件、人员对象 id 与级别对象。
 */
public class OperatorSetEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String controlId;
    /**
     * A boxed Long, so null means unset and values must be compared with equals, not ==.
     */
    private Long objectId;
    private String levelObj;

    public String getControlId() {
        return controlId;
    }

    public void setControlId(String controlId) {
        this.controlId = controlId;
    }

    public Long getObjectId() {
        return objectId;
    }

    public void setObjectId(Long objectId) {
        this.objectId = objectId;
    }

    public String getLevelObj() {
        return levelObj;
    }

    public void setLevelObj(String levelObj) {
        this.levelObj = levelObj;
    }
}
