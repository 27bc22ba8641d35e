/*
 * A flatter form of a log entry than HrmEmpOrgLogBean. fromType and operateType are plain strings
 * instead of enums, the address field is named ip, a containDetail flag is added, and uuid,
 * projectName and resultFlag are absent. Setters return the instance for chaining and store values
 * unchecked.
 */
package com.zalmevel.common.hrm.domain.emporglog;

import java.io.Serializable;

public class HrmSimpleUserLog implements Serializable {


    //id
    private Long id;

    //日志目标
    private String targetName;

    //原始值
    private Object oldValue;
    //记录值
    private Object newValue;

    //参考来源
    private String fromType;

    //展示项
    private String content;

    //记录人
    private Long operator;

    //记录人名字(昵称)
    private String operatorName;

    //租户KEY
    private String tenantKey;

    //是否已经存在detail
    private boolean containDetail;

    //操作类型
    private String operateType;

    //ip
    private String ip;

    public Long getId() {
        return id;
    }

    public HrmSimpleUserLog setId(Long id) {
        this.id = id;
        return this;
    }

    public String getTargetName() {
        return targetName;
    }

    public HrmSimpleUserLog setTargetName(String targetName) {
        this.targetName = targetName;
        return this;
    }

    public Object getOldValue() {
        return oldValue;
    }

    /**
     * oldValue and newValue are typed Object, so Java serialization of this Serializable class
     * requires whatever is stored in them to be serializable as well.
     */
    public HrmSimpleUserLog setOldValue(Object oldValue) {
        this.oldValue = oldValue;
        return this;
    }

    public Object getNewValue() {
        return newValue;
    }

    public HrmSimpleUserLog setNewValue(Object newValue) {
        this.newValue = newValue;
        return this;
    }

    public Long getOperator() {
        return operator;
    }

    public HrmSimpleUserLog setOperator(Long operator) {
        this.operator = operator;
        return this;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public HrmSimpleUserLog setOperatorName(String operatorName) {
        this.operatorName = operatorName;
        return this;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public HrmSimpleUserLog setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }

    public boolean isContainDetail() {
        return containDetail;
    }

    /**
     * containDetail is a primitive boolean, so it reads false until set. It is only a stored flag,
     * and nothing in this class checks it against content or the values.
     */
    public HrmSimpleUserLog setContainDetail(boolean containDetail) {
        this.containDetail = containDetail;
        return this;
    }

    public String getFromType() {
        return fromType;
    }

    /**
     * fromType holds any string. If it is the name of an HrmOperateFromType constant in any letter
     * case, HrmOperateFromType.find turns it back into that constant, and any other text gives
     * null.
     */
    public HrmSimpleUserLog setFromType(String fromType) {
        this.fromType = fromType;
        return this;
    }

    public String getContent() {
        return content;
    }

    public HrmSimpleUserLog setContent(String content) {
        this.content = content;
        return this;
    }

    public String getIp() {
        return ip;
    }

    public HrmSimpleUserLog setIp(String ip) {
        this.ip = ip;
        return this;
    }

    public String getOperateType() {
        return operateType;
    }

    /**
     * operateType works the same way with HrmLogOperateType.find: "delete" gives delete, and
     * "remove" gives null.
     */
    public HrmSimpleUserLog setOperateType(String operateType) {
        this.operateType = operateType;
        return this;
    }
}
