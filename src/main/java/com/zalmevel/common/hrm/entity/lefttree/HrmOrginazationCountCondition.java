/*
 * Collects the filters for an organization count in one mutable holder: an id, tenant key, scope
 * ids, account and department flags, a raw where fragment and app-detach options. It only stores
 * values and does not check or combine them. Most setters return this so they can be chained. Four
 * setters return void: setExcludeDls, setModuleSource, setDisableAppDetach and setAppDetachModule.
 * A chain must end before any of them, or they must be called as separate statements.
 */
package com.zalmevel.common.hrm.entity.lefttree;

import com.zalmevel.common.authority.enums.appdetach.AppDetachModuleCode;
import com.zalmevel.common.hrm.dto.appdetach.HrmAppDetachFormType;

import java.util.Collection;

/**
 * Primitive boolean fields start as false. The two Boolean fields start as null, and every object
 * field starts as null, so a caller that unboxes them must handle null first.
 */
public class HrmOrginazationCountCondition {
    private Long id;
    private boolean containDisableDept;
    private String tenantKey;
    /**
     * The setter keeps the caller's collection reference as given. Changing that collection
     * afterwards changes what this condition carries.
     */
    private Collection<Long> scopeIds;
    private boolean virtual;
    private boolean includeSub;
    private boolean containNoAccount;
    /**
     * Holds a where-clause fragment as a plain string. Nothing here parses it or checks it against
     * the other flags.
     */
    private String sqlwhere;

    public Long getId() {
        return this.id;
    }

    /**
     * The explicit false matches the default for a primitive boolean. Unless setExcludeDls is
     * called, these records are not excluded.
     */
    private boolean excludeDls = false;
    private boolean excludeNoneAccount = false;
    private String moduleSource;
    private HrmAppDetachFormType formType;
    /**
     * This is a Boolean rather than a boolean, so it can hold three states: true, false, or null
     * when never set.
     */
    private Boolean hiddeSecondaryAccount;
    private Boolean disableAppDetach;
    private AppDetachModuleCode appDetachModule;

    public HrmOrginazationCountCondition setId(Long id) {
        this.id = id;
        return this;
    }

    public boolean isContainDisableDept() {
        return containDisableDept;
    }

    public HrmOrginazationCountCondition setContainDisableDept(boolean containDisableDept) {
        this.containDisableDept = containDisableDept;
        return this;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public HrmOrginazationCountCondition setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }

    public Collection<Long> getScopeIds() {
        return scopeIds;
    }

    public HrmOrginazationCountCondition setScopeIds(Collection<Long> scopeIds) {
        this.scopeIds = scopeIds;
        return this;
    }

    public boolean isVirtual() {
        return virtual;
    }

    public HrmOrginazationCountCondition setVirtual(boolean virtual) {
        this.virtual = virtual;
        return this;
    }

    public boolean isContainNoAccount() {
        return containNoAccount;
    }

    public HrmOrginazationCountCondition setContainNoAccount(boolean containNoAccount) {
        this.containNoAccount = containNoAccount;
        return this;
    }

    public boolean isIncludeSub() {
        return includeSub;
    }

    public HrmOrginazationCountCondition setIncludeSub(boolean includeSub) {
        this.includeSub = includeSub;
        return this;
    }

    public String getSqlwhere() {
        return sqlwhere;
    }

    public HrmOrginazationCountCondition setSqlwhere(String sqlwhere) {
        this.sqlwhere = sqlwhere;
        return this;
    }

    public boolean isExcludeDls() {
        return excludeDls;
    }

    /**
     * Returns void, so it cannot sit in the middle of a setter chain.
     */
    public void setExcludeDls(boolean excludeDls) {
        this.excludeDls = excludeDls;
    }

    public String getModuleSource() {
        return moduleSource;
    }

    /**
     * Returns void, like setExcludeDls, and stores the string without validation.
     */
    public void setModuleSource(String moduleSource) {
        this.moduleSource = moduleSource;
    }

    public boolean isExcludeNoneAccount() {
        return excludeNoneAccount;
    }

    public HrmOrginazationCountCondition setExcludeNoneAccount(boolean excludeNoneAccount) {
        this.excludeNoneAccount = excludeNoneAccount;
        return this;
    }

    public HrmAppDetachFormType getFormType() {
        return formType;
    }

    public HrmOrginazationCountCondition setFormType(HrmAppDetachFormType formType) {
        this.formType = formType;
        return this;
    }

    public Boolean getHiddeSecondaryAccount() {
        return hiddeSecondaryAccount;
    }

    public HrmOrginazationCountCondition setHiddeSecondaryAccount(Boolean hiddeSecondaryAccount) {
        this.hiddeSecondaryAccount = hiddeSecondaryAccount;
        return this;
    }

    /**
     * May return null when the setter was never called. Code that uses this value as a plain
     * boolean must check for null first.
     */
    public Boolean getDisableAppDetach() {
        return disableAppDetach;
    }

    public void setDisableAppDetach(Boolean disableAppDetach) {
        this.disableAppDetach = disableAppDetach;
    }

    public AppDetachModuleCode getAppDetachModule() {
        return appDetachModule;
    }

    /**
     * Returns void and ends a setter chain; the enum value is stored as is.
     */
    public void setAppDetachModule(AppDetachModuleCode appDetachModule) {
        this.appDetachModule = appDetachModule;
    }
}
