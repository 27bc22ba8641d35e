/*
 * Holds the inputs of an app detach check: the module code and form type, the employee and tenant,
 * a field name and alias, and switches for disabling the detach, hiding secondary accounts and
 * viewing friends with a friend supply type. Each setter returns this object, so a condition is
 * built in one chain. Fields left unset stay null, except viewFriend, which starts at false.
 */
package com.zalmevel.common.hrm.dto.appdetach;

import com.zalmevel.common.authority.enums.appdetach.AppDetachModuleCode;

public class HrmAppDetachCondition {

    private String alias;
    private AppDetachModuleCode appDetachModuleCode;
    /**
     * Boxed, so null is a third state apart from true and false; unboxing it while null throws.
     */
    private Boolean disableAppDetach;
    private Long employeeId;
    private String fieldName;
    private String friendSupplyType;
    /**
     * Boxed like disableAppDetach, so a caller reading it as a plain boolean must handle null
     * first.
     */
    private Boolean hiddeSecondaryAccount;
    private String tenantKey;
    /**
     * A primitive, so a new condition has viewFriend false and it can never be null.
     */
    private boolean viewFriend;

    public String getAlias() {
        return alias;
    }

    public HrmAppDetachCondition setAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public AppDetachModuleCode getAppDetachModuleCode() {
        return appDetachModuleCode;
    }

    public HrmAppDetachCondition setAppDetachModuleCode(AppDetachModuleCode appDetachModuleCode) {
        this.appDetachModuleCode = appDetachModuleCode;
        return this;
    }

    public Boolean getDisableAppDetach() {
        return disableAppDetach;
    }

    public HrmAppDetachCondition setDisableAppDetach(Boolean disableAppDetach) {
        this.disableAppDetach = disableAppDetach;
        return this;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public HrmAppDetachCondition setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
        return this;
    }

    public String getFieldName() {
        return fieldName;
    }

    public HrmAppDetachCondition setFieldName(String fieldName) {
        this.fieldName = fieldName;
        return this;
    }

    public String getFriendSupplyType() {
        return friendSupplyType;
    }

    public HrmAppDetachCondition setFriendSupplyType(String friendSupplyType) {
        this.friendSupplyType = friendSupplyType;
        return this;
    }

    public Boolean getHiddeSecondaryAccount() {
        return hiddeSecondaryAccount;
    }

    public HrmAppDetachCondition setHiddeSecondaryAccount(Boolean hiddeSecondaryAccount) {
        this.hiddeSecondaryAccount = hiddeSecondaryAccount;
        return this;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public HrmAppDetachCondition setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }

    /**
     * Uses the is prefix because the field is a primitive boolean, while the Boxed flags above use
     * get.
     */
    public boolean isViewFriend() {
        return viewFriend;
    }

    public HrmAppDetachCondition setViewFriend(boolean viewFriend) {
        this.viewFriend = viewFriend;
        return this;
    }

    /**
     * Declared after the accessors of the other fields, but it is kept and set the same way as
     * they are.
     */
    private HrmAppDetachFormType appDetachFormType;

    public HrmAppDetachFormType getAppDetachFormType() {
        return appDetachFormType;
    }

    public HrmAppDetachCondition setAppDetachFormType(HrmAppDetachFormType appDetachFormType) {
        this.appDetachFormType = appDetachFormType;
        return this;
    }
}
