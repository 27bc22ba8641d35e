/*
 * Carries the settings for one data-sync run: which data types are in scope, per-field operation
 * rules for add and update, and a set of boolean switches read through is-getters. Most setters
 * return this, so a rule can be built in one chained expression. Lombok's chained setters cover
 * the fields that have no hand-written setter. The field-type map starts empty and is either
 * filled entry by entry through addFieldType or replaced as a whole by setFieldTypeRule.
 */
package com.zalmevel.common.hrm.dto.hrmintegration;

import com.zalmevel.common.hrm.domain.hrmfield.HrmSyncScopeBean;
import com.zalmevel.common.hrm.dto.hrmintegration.rule.HrmDataOperationType;
import com.zalmevel.common.hrm.dto.hrmintegration.rule.HrmFieldOperationType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * 数据同步映射表
 */
@Accessors(chain = true)
public class HrmIntegrationDataRule implements Serializable {

    /**
     * Starts as an empty HashMap so addFieldType can put into it without a null check; if
     * setFieldTypeRule is passed null, later addFieldType calls throw NullPointerException.
     */
    private Map<HrmIntegrationDataType , HrmSyncScopeBean> fieldTypeRule = new HashMap<>();

    /**
     * 新增数据项操作规则
     */
    @Setter
    private Map<String, HrmFieldOperationType> addFieldOperationRule;

    /**
     * 更新数据项操作规则
     */
    @Setter
    private Map<String, HrmFieldOperationType> updateFieldOperationRule;

    /**
     *  数据是否初始化完成
     */
    @Setter
    private boolean dataInited;

    @Setter
    private  boolean ignoreOrgCanceledValidate;

    @Setter
    private boolean ignoreOrgSaveOrgNameCheck;

    @Setter
    private  boolean allDataSyncAndIgnoreSlowOperation;

    @Setter
    private boolean ignoreorgCanceledEmployeeValidate = false;

    /**
     * 保留自定义字段值
     */
    @Setter
    private boolean nonClearCustomEmptyVaue;

    /**
     * Plain string with no default, so getSendMq returns null until it is set.
     */
    @Setter
    private String sendMq;

    /**
     * Has no Lombok setter. It is read and written through getHrmIntegrationOperationType and
     * setHrmIntegrationOperationType, whose names differ from the field's. That setter returns
     * void, so it cannot sit in a setter chain.
     */
    private HrmDataOperationType hrmDataOperationType;

    @Setter
    private boolean passwordEncrypted = false;


    /**
     * Returns the field itself, so a put on the returned map changes this rule.
     */
    public Map<HrmIntegrationDataType, HrmSyncScopeBean> getFieldTypeRule() {
        return fieldTypeRule;
    }

    public HrmIntegrationDataRule setFieldTypeRule(Map<HrmIntegrationDataType, HrmSyncScopeBean> fieldTypeRule) {
        this.fieldTypeRule = fieldTypeRule;
        return this;
    }

    /**
     * Wraps baseType in a new HrmSyncScopeBean via its builder and stores it under dataType; a
     * second call for the same type, e.g. employee, overwrites the first bean.
     */
    public HrmIntegrationDataRule addFieldType(HrmIntegrationDataType dataType, String baseType) {
        fieldTypeRule.put(dataType,HrmSyncScopeBean.builder().name(baseType).build());
        return this;
    }


    /**
     * May return null: the field has no initializer and is only filled through its Lombok setter.
     */
    public Map<String, HrmFieldOperationType> getAddFieldOperationRule() {
        return addFieldOperationRule;
    }

    /**
     * Null until set, like the add rule; callers must check before reading entries.
     */
    public Map<String, HrmFieldOperationType> getUpdateFieldOperationRule() {
        return updateFieldOperationRule;
    }

    /**
     * False until a caller sets it through the Lombok setter.
     */
    public boolean isDataInited() {
        return dataInited;
    }

    public boolean isIgnoreOrgCanceledValidate() {
        return ignoreOrgCanceledValidate;
    }


    public boolean isIgnoreorgCanceledEmployeeValidate() {
        return ignoreorgCanceledEmployeeValidate;
    }

    public HrmIntegrationDataRule setIgnoreorgCanceledEmployeeValidate(boolean ignoreorgCanceledEmployeeValidate) {
        this.ignoreorgCanceledEmployeeValidate = ignoreorgCanceledEmployeeValidate;
        return this;
    }

    public String getSendMq() {
        return sendMq;
    }

    public HrmIntegrationDataRule setSendMq(String sendMq) {
        this.sendMq = sendMq;
        return this;
    }

    public HrmIntegrationDataRule setIgnoreOrgCanceledValidate(boolean ignoreOrgCanceledValidate) {
        this.ignoreOrgCanceledValidate = ignoreOrgCanceledValidate;
        return this;
    }

    /**
     * Accessor pair for hrmDataOperationType; null until the setter below is called.
     */
    public HrmDataOperationType getHrmIntegrationOperationType() {
        return hrmDataOperationType;
    }

    public void setHrmIntegrationOperationType(HrmDataOperationType hrmDataOperationType) {
        this.hrmDataOperationType = hrmDataOperationType;
    }

    public boolean isIgnoreOrgSaveOrgNameCheck() {
        return ignoreOrgSaveOrgNameCheck;
    }

    public HrmIntegrationDataRule setIgnoreOrgSaveOrgNameCheck(boolean ignoreOrgSaveOrgNameCheck) {
        this.ignoreOrgSaveOrgNameCheck = ignoreOrgSaveOrgNameCheck;
        return this;
    }

    public boolean isAllDataSyncAndIgnoreSlowOperation() {
        return allDataSyncAndIgnoreSlowOperation;
    }

    public HrmIntegrationDataRule setAllDataSyncAndIgnoreSlowOperation(boolean allDataSyncAndIgnoreSlowOperation) {
        this.allDataSyncAndIgnoreSlowOperation = allDataSyncAndIgnoreSlowOperation;
        return this;
    }

    public boolean isPasswordEncrypted() {
        return passwordEncrypted;
    }

    public HrmIntegrationDataRule setPasswordEncrypted(boolean passwordEncrypted) {
        this.passwordEncrypted = passwordEncrypted;
        return this;
    }

    public boolean isNonClearCustomEmptyVaue() {
        return nonClearCustomEmptyVaue;
    }

    public HrmIntegrationDataRule setNonClearCustomEmptyVaue(boolean nonClearCustomEmptyVaue) {
        this.nonClearCustomEmptyVaue = nonClearCustomEmptyVaue;
        return this;
    }
}
