/*
 * Serializable bundle of browser filter settings: the filter type, how conditions relate, the ids
 * to filter on, a security-level range, role and job levels, an identity and extra conditions.
 * Plain getters and setters expose each field with no validation or defaults, so object fields
 * start null and containCurrent starts false. Getters return the stored references themselves, so
 * changing a returned list or map changes this object too.
 */
package com.zalmevel.common.hrm.dto.browser;

import com.zalmevel.common.hrm.costant.enums.HrmBrowserFilterType;
import com.zalmevel.common.hrm.costant.enums.HrmFilterRelationEnum;
import com.zalmevel.common.hrm.domain.organization.HrmCommonRange;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class HrmBrowserFilterInfos implements Serializable {
    /**
     * Fixed serialization version id; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 过滤条件类型
     */
    private HrmBrowserFilterType filterType;

    /**
     * 过滤条件的关系
     */
    private HrmFilterRelationEnum filterRelation;

    /**
     * 数据id
     */
    private List<Long> filterIds;

    /**
     * 密级
     */
    private HrmCommonRange<Integer> secLevelRange;

    /**
     * Role level is kept as a raw string; no format is checked here.
     */
    private String roleLevel;
    /**
     * 岗位级别
     */
    private Map<Integer, List<Long>> jobLevelRange;

    /**
     * 是否需要包含当前传入的id
     */
    private boolean containCurrent;

    /**
     * 身份
     */
    private String identityId;

    /**
     * These accessors sit above the filterWith field; field order in a class does not affect them.
     */
    public String getFilterWith() {
        return filterWith;
    }

    public void setFilterWith(String filterWith) {
        this.filterWith = filterWith;
    }

    /**
     * 额外的过滤条件
     */
    private String filterWith;

    /**
     * 是否处理新的过滤条件
     */
    private Boolean processNewFilter;

    /**
     * 角色是否包含兼职人员
     */
    private Boolean roleIncludeParttime;

    public HrmBrowserFilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(HrmBrowserFilterType filterType) {
        this.filterType = filterType;
    }

    public HrmFilterRelationEnum getFilterRelation() {
        return filterRelation;
    }

    public void setFilterRelation(HrmFilterRelationEnum filterRelation) {
        this.filterRelation = filterRelation;
    }

    /**
     * Returns the stored list reference, not a copy, so edits made through it are seen by every
     * holder of this object.
     */
    public List<Long> getFilterIds() {
        return filterIds;
    }

    public void setFilterIds(List<Long> filterIds) {
        this.filterIds = filterIds;
    }

    /**
     * The range is stored and returned as given; nothing here checks that its bounds are ordered.
     */
    public HrmCommonRange<Integer> getSecLevelRange() {
        return secLevelRange;
    }

    public void setSecLevelRange(HrmCommonRange<Integer> secLevelRange) {
        this.secLevelRange = secLevelRange;
    }

    /**
     * Primitive boolean, so an instance that never called the setter reads false rather than null.
     */
    public boolean isContainCurrent() {
        return containCurrent;
    }

    public void setContainCurrent(boolean containCurrent) {
        this.containCurrent = containCurrent;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    /**
     * Returns the stored map reference itself, so changes made through it alter this filter.
     */
    public Map<Integer, List<Long>> getJobLevelRange() {
        return jobLevelRange;
    }

    public void setJobLevelRange(Map<Integer, List<Long>> jobLevelRange) {
        this.jobLevelRange = jobLevelRange;
    }


    public String getIdentityId() {
        return identityId;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    /**
     * Returns a boxed Boolean that is null until set; unboxing it into a boolean then throws
     * NullPointerException, so callers must handle null apart from false.
     */
    public Boolean getProcessNewFilter() {
        return processNewFilter;
    }

    public void setProcessNewFilter(Boolean processNewFilter) {
        this.processNewFilter = processNewFilter;
    }

    /**
     * Also boxed: null means not set, which is a different state from false.
     */
    public Boolean getRoleIncludeParttime() {
        return roleIncludeParttime;
    }

    public void setRoleIncludeParttime(Boolean roleIncludeParttime) {
        this.roleIncludeParttime = roleIncludeParttime;
    }
}
