/*
 * Carries one operation-log entry: who acted (operator, operatorName, clientIp, tenantKey), on
 * what (targetName, projectName), how (operateType, fromType) and with which values before and
 * after. The three classifying fields use the HrmLogProjectType, HrmLogOperateType and
 * HrmOperateFromType enums, so only their listed constants can be stored there, while oldValue and
 * newValue accept any object. Every setter returns the bean itself for chaining, and every field
 * starts as null.
 */
package com.zalmevel.common.hrm.domain.emporglog;

import java.io.Serializable;

/**
 * 操作日志表(HrmEmpOrgLogBean)实体类
 */
public class HrmEmpOrgLogBean implements Serializable {
    /**
     * 主键
     */
    private Long id;

    //uuid
    private String uuid;

    /**
     * 日志目标
     */
    private String targetName;

    /**
     * 项目类型
     */
    private HrmLogProjectType projectName;

    /**
     * 操作类型
     */
    private HrmLogOperateType operateType;

    /**
     * 参考来源
     */
    private HrmOperateFromType fromType;

    /**
     * 原始值
     */
    private Object oldValue;

    /**
     * 记录值
     */
    private Object newValue;

    /**
     * 记录人
     */
    private Long operator;

    /**
     * 记录人名字(昵称)
     */
    private String operatorName;

    /**
     * 租户KEY
     */
    private String tenantKey;

    /**
     * ip
     */
    private String clientIp;

    /**
     * 日志项
     */
    private String content;

    /**
     * 成功失败
     */
    private String resultFlag;

    /**
     * resultFlag is a plain String, so this class fixes no set of success and failure values.
     */
    public String getResultFlag() {
        return resultFlag;
    }

    public HrmEmpOrgLogBean setResultFlag(String resultFlag) {
        this.resultFlag = resultFlag;
        return this;
    }

    public HrmOperateFromType getFromType() {
        return fromType;
    }

    /**
     * fromType stores the enum constant itself. A name string from elsewhere can be turned into
     * one with HrmOperateFromType.find, which yields null for unknown names.
     */
    public HrmEmpOrgLogBean setFromType(HrmOperateFromType fromType) {
        this.fromType = fromType;
        return this;
    }

    /**
     * id is a boxed Long, so it stays null until set, unlike the primitive id of HrmStatus.
     */
    public Long getId() {
        return id;
    }

    public HrmEmpOrgLogBean setId(Long id) {
        this.id = id;
        return this;
    }

    public String getTargetName() {
        return targetName;
    }

    public HrmEmpOrgLogBean setTargetName(String targetName) {
        this.targetName = targetName;
        return this;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public HrmEmpOrgLogBean setOperatorName(String operatorName) {
        this.operatorName = operatorName;
        return this;
    }

    public HrmLogProjectType getProjectName() {
        return projectName;
    }

    public HrmEmpOrgLogBean setProjectName(HrmLogProjectType projectName) {
        this.projectName = projectName;
        return this;
    }

    public HrmLogOperateType getOperateType() {
        return operateType;
    }

    public HrmEmpOrgLogBean setOperateType(HrmLogOperateType operateType) {
        this.operateType = operateType;
        return this;
    }

    public Object getOldValue() {
        return oldValue;
    }

    /**
     * The class is Serializable, but oldValue and newValue are typed Object. Java serialization of
     * the bean therefore succeeds only if the objects stored here are serializable too; otherwise
     * writeObject throws NotSerializableException.
     */
    public HrmEmpOrgLogBean setOldValue(Object oldValue) {
        this.oldValue = oldValue;
        return this;
    }

    public Object getNewValue() {
        return newValue;
    }

    public HrmEmpOrgLogBean setNewValue(Object newValue) {
        this.newValue = newValue;
        return this;
    }

    public Long getOperator() {
        return operator;
    }

    public HrmEmpOrgLogBean setOperator(Long operator) {
        this.operator = operator;
        return this;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public HrmEmpOrgLogBean setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }

    public String getClientIp() {
        return clientIp;
    }

    public HrmEmpOrgLogBean setClientIp(String clientIp) {
        this.clientIp = clientIp;
        return this;
    }

    public String getContent() {
        return content;
    }

    public HrmEmpOrgLogBean setContent(String content) {
        this.content = content;
        return this;
    }

    public String getUuid() {
        return uuid;
    }

    public HrmEmpOrgLogBean setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }
}
