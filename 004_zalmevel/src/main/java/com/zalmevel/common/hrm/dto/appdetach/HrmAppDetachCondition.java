package com.zalmevel.common.hrm.dto.appdetach;

public class HrmAppDetachCondition {

    private String alias;
    private Object appDetachModuleCode;
    private Boolean disableAppDetach;
    private Long employeeId;
    private Object fieldName;
    private Object friendSupplyType;
    private Object hiddeSecondaryAccount;
    private String tenantKey;
    private boolean viewFriend;

    public String getAlias() {
        return alias;
    }

    public HrmAppDetachCondition setAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public Object getAppDetachModuleCode() {
        return appDetachModuleCode;
    }

    public HrmAppDetachCondition setAppDetachModuleCode(Object appDetachModuleCode) {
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

    public Object getFieldName() {
        return fieldName;
    }

    public HrmAppDetachCondition setFieldName(Object fieldName) {
        this.fieldName = fieldName;
        return this;
    }

    public Object getFriendSupplyType() {
        return friendSupplyType;
    }

    public HrmAppDetachCondition setFriendSupplyType(Object friendSupplyType) {
        this.friendSupplyType = friendSupplyType;
        return this;
    }

    public Object getHiddeSecondaryAccount() {
        return hiddeSecondaryAccount;
    }

    public HrmAppDetachCondition setHiddeSecondaryAccount(Object hiddeSecondaryAccount) {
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

    public boolean isViewFriend() {
        return viewFriend;
    }

    public HrmAppDetachCondition setViewFriend(boolean viewFriend) {
        this.viewFriend = viewFriend;
        return this;
    }

    private HrmAppDetachFormType appDetachFormType;

    public HrmAppDetachFormType getAppDetachFormType() {
        return appDetachFormType;
    }

    public HrmAppDetachCondition setAppDetachFormType(HrmAppDetachFormType appDetachFormType) {
        this.appDetachFormType = appDetachFormType;
        return this;
    }
}
