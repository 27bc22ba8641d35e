/*
 * Holds the parameters of an organization and employee query as a mutable, serializable bean. It
 * carries ID, name, status and field lists, date and security-level ranges, and boolean switches.
 * Nothing here runs a query: a caller fills the object through setters and passes it on, and other
 * code reads it back through getters. Most setters return this so calls can be chained, but some
 * return void and end a chain. Most lists and maps start as shared immutable empty collections and
 * a few start as null. The only mutable default is the HashMap keyed by entity getter references.
 */
package com.zalmevel.common.hrm.domain.organization;

import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.teams.api.user.UserStatus;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotBlank;

import org.springframework.validation.annotation.Validated;

/**
 * 组织、员工查询参数
 */
@Validated
public class HrmOrgEmpCondition implements Serializable {
    /**
     * 用户ID
     */
    private List<Long> userIds = Collections.emptyList();

    /**
     * dingid
     */
    private Long dingId;

    /**
     * 分部ID
     */
    private List<Long> subcompanyIds = Collections.emptyList();

    /**
     * 分部ID权限过滤id
     */
    private List<Long> filterSubcompanyIds = Collections.emptyList();

    /**
     * 部门ID
     */
    private List<Long> departmentIds = Collections.emptyList();

    /**
     * 部门ID权限过滤id
     */
    private List<Long> filterDepartmentIds = Collections.emptyList();

    /**
     * 虚拟部门
     */
    private List<Long> virtualDepartmentIds = Collections.emptyList();
    /**
     * 空虚拟组织标识
     */
    private boolean nullVirtualOrg;
    /**
     * 虚拟部门ID权限过滤id
     */
    private List<Long> filterVirtualDepartmentIds = Collections.emptyList();
    /**
     * 虚拟分部
     */
    private List<Long> virtualSubcompanyIds = Collections.emptyList();
    /**
     * 虚拟分部id权限过滤id
     */
    private List<Long> filterVirtualSubvcompanyIds = Collections.emptyList();
    /**
     * 虚拟组织
     */
    private List<Long> virtualIds = Collections.emptyList();
    /**
     * 责任人ID
     */
    private List<Long> superiors = Collections.emptyList();
    /**
     * 直接上级ID
     */
    private List<Long> directSuperiorList;
    /**
     * 员工ID
     */
    private List<Long> ids = Collections.emptyList();
    /**
     * 分批id
     */
    private List<List<Long>> partionIds = Collections.emptyList();
    /**
     * 人员归属id
     */
    private List<Long> locationIds = Collections.emptyList();
    /**
     * 安全级别范围
     */
    private HrmCommonRange<Integer> secLevelRange;
    /**
     * 微信员工
     */
    private List<String> wechatEmployeeList = Collections.emptyList();
    /**
     * 模糊查询参数
     */
    private List<String> nameLikeList = Collections.emptyList();

    /**
     * 模糊查询参数是否支持拼音
     */
    private boolean nameLinkSupportPinyin = false;
    /**
     * 前缀匹配参数
     */
    private List<String> nameRightLikeList;
    /**
     * 姓名搜索
     */
    private List<String> nameList = Collections.emptyList();
    /**
     * 邮件搜索前缀匹配参数
     */
    private List<String> emailRightLikeList;
    /**
     * 邮件精确匹配参数
     */
    private List<String> accurateEmailList;
    /**
     * 员工编号搜索
     */
    private List<String> jobNumList;
    /**
     * 岗位职级
     */
    private List<Long> jobsetLevelList;
    /**
     * 手机号搜索
     */
    private List<String> mobileList = Collections.emptyList();
    /**
     * 排序
     */
    private List<HrmCommonOrder> orderList = Collections.emptyList();
    /**
     * 员工账号状态集合
     */
    private List<UserStatus> userStatusList = Collections.emptyList();
    /**
     * 员工状态集合
     */
    private List<String> personelStatusList = Collections.emptyList();
    /**
     * 职级ID
     */
    private List<Long> gradeList = Collections.emptyList();
    /**
     * 岗位ID
     */
    private List<Long> positionList = Collections.emptyList();
    /**
     * 岗位ID权限过滤id
     */
    private List<Long> filterPositionList = Collections.emptyList();
    /**
     * 兼职岗位ID
     */
    private List<Long> extraPositionList = Collections.emptyList();
    /**
     * 兼职岗位ID权限过滤id
     */
    private List<Long> filterExtraPositionList = Collections.emptyList();
    /**
     * 渠道信息
     */
    private List<Long> channelList = Collections.emptyList();
    /**
     * 助理ID
     */
    private List<Long> assistantList = Collections.emptyList();
    /**
     * Like most lists here, it starts as Collections.emptyList(), which is immutable: calling add
     * on the default throws UnsupportedOperationException. To supply values, pass a new list
     * through the setter.
     */
    private List<String> outKeyList = Collections.emptyList();
    private List<String> adoutKeyList = Collections.emptyList();
    /**
     * Login states are kept as plain strings, while account states in userStatusList use the
     * UserStatus type. Values are stored as given and not checked against that type here.
     */
    private List<String> loginStatusList = Collections.emptyList();
    /**
     * kv参数，每个value都是精准匹配
     */
    private Map<String, List> kvConditionMap = Collections.emptyMap();
    /**
     * fullcode字段权限过滤id
     */
    private Map<String, List<Object>> fullcodeMap = Collections.emptyMap();
    /**
     * 按员工字段过滤的条件
     */
    @JsonIgnore
    private Map<SFunction<HrmEmployee, Object>, List<Object>> functionListMap = new HashMap<>();

    /**
     * It has no default, so it is null until setIndex is called. The setter returns this, so it
     * can sit in the middle of a chain.
     */
    private String index;

    /**
     * Stored exactly as passed to setSqlwhere. This class neither parses nor checks it, and it
     * stays null if never set.
     */
    private String sqlwhere;

    /**
     * Holds any number of hire-date ranges, one HrmCommonRange each, and starts empty. The single
     * ranges for update and create time below start as null instead, so readers must null-check
     * those but not this list.
     */
    private List<HrmCommonRange<Date>> hireDateLists = Collections.emptyList();

    /**
     * Uses java.util.Date, while beginDateTime and endDateTime below use LocalDateTime. The two
     * kinds of bound are separate fields and nothing here converts one into the other.
     */
    private HrmCommonRange<Date> updateTimeRange;

    /**
     * It is null unless setCreateTimeRange is called. A null range and a range with empty bounds
     * are different states to any reader of this object.
     */
    private HrmCommonRange<Date> createTimeRange;

    /**
     * This list and the direct-superior, name-prefix, email-prefix, exact-email, job-number and
     * jobset-level lists default to null, not to an empty list. Code that reads them has to check
     * for null before iterating.
     */
    private List<String> externalIdList;
    /**
     * These two lists default to immutable empty lists; their setters return this for chaining.
     */
    private List<String> typeList = Collections.emptyList();
    private List<String> groupbyList = Collections.emptyList();
    /**
     * Its setter returns void, as does the setter of jobCallIds, which is declared further down.
     * Like every field initializer, that one still runs when the object is built, wherever it sits
     * in the class.
     */
    private List<Long> jobSetIds = Collections.emptyList();

    /**
     * Primitive boolean flags default to false, so an unset switch cannot be told apart from an
     * explicit false. The setters of this flag and most of the following ones return this.
     */
    private boolean containSubordinates;

    private boolean containOtherDepartment;

    private boolean containExtra;

    /**
     * 只查询其他部门
     */
    private boolean onlyOtherDepartment;

    /**
     * A plain switch next to containExtra. The two are separate fields and neither setter changes
     * the other.
     */
    private boolean containExtrOrgEmployee;

    private boolean filterInvIds;

    private boolean returnContainSubcompany;

    private boolean hasUnderlings;

    /**
     * This flag and noAccount are independent primitive booleans with void setters. Nothing in
     * this class stops both from being true at once.
     */
    private boolean containAccountInfo;

    private boolean noAccount;

    /**
     * An immutable empty list by default. Pass a new list through setReturnFieldList rather than
     * adding to the returned one.
     */
    private List<String> returnFieldList = Collections.emptyList();

    /**
     * This and endDateTime are LocalDateTime values that start as null. No check here keeps
     * beginDateTime at or before endDateTime, and filterDateType is a free string that is stored
     * as given.
     */
    private LocalDateTime beginDateTime;

    private LocalDateTime endDateTime;

    private String filterDateType;

    /**
     * Boolean getters use the is prefix, so bean tooling exposes this as the property
     * containAccountInfo.
     */
    public boolean isContainAccountInfo() {
        return containAccountInfo;
    }

    /**
     * It returns void, so a fluent chain of setters has to stop before this call.
     */
    public void setContainAccountInfo(boolean containAccountInfo) {
        this.containAccountInfo = containAccountInfo;
    }
    public List<Long> getUserIds() {
        return userIds;
    }

    /**
     * The list reference is stored as given, not copied. Passing null replaces the empty default,
     * and getUserIds then returns null.
     */
    public HrmOrgEmpCondition setUserIds(List<Long> userIds) {
        this.userIds = userIds;
        return this;
    }

    public boolean isNoAccount() {
        return noAccount;
    }

    /**
     * Also returns void, like setContainAccountInfo; the two flags can be set in either order.
     */
    public void setNoAccount(boolean noAccount) {
        this.noAccount = noAccount;
    }

    public List<String> getGroupbyList() {
        return groupbyList;
    }

    /**
     * It stores the caller's list reference, so later changes to that list show through
     * getGroupbyList.
     */
    public HrmOrgEmpCondition setGroupbyList(List<String> groupbyList) {
        this.groupbyList = groupbyList;
        return this;
    }

    public List<String> getExternalIdList() {
        return externalIdList;
    }

    /**
     * It returns void. Passing null leaves the field at its default state, since the field starts
     * as null anyway.
     */
    public void setExternalIdList(List<String> externalIdList) {
        this.externalIdList = externalIdList;
    }

    /**
     * Declared between the methods, but it is an ordinary instance field initialized to an
     * immutable empty list when the object is constructed.
     */
    private List<Long> jobCallIds = Collections.emptyList();

    public List<Long> getJobCallIds() {
        return jobCallIds;
    }

    public void setJobCallIds(List<Long> jobCallIds) {
        this.jobCallIds = jobCallIds;
    }

    public List<Long> getJobSetIds() {
        return jobSetIds;
    }

    /**
     * It returns void, unlike the chained setters around it.
     */
    public void setJobSetIds(List<Long> jobSetIds) {
        this.jobSetIds = jobSetIds;
    }

    public List<HrmCommonOrder> getOrderList() {
        return orderList;
    }

    /**
     * The list is kept in the order the caller supplies; this class does not sort or merge its
     * HrmCommonOrder entries.
     */
    public HrmOrgEmpCondition setOrderList(List<HrmCommonOrder> orderList) {
        this.orderList = orderList;
        return this;
    }

    public List<Long> getSubcompanyIds() {
        return subcompanyIds;
    }

    /**
     * The requested IDs and the ones in filterSubcompanyIds are held in two separate fields. This
     * class does not combine or intersect them, so each must be set on its own.
     */
    public HrmOrgEmpCondition setSubcompanyIds(List<Long> subcompanyIds) {
        this.subcompanyIds = subcompanyIds;
        return this;
    }

    public List<Long> getFilterSubcompanyIds() {
        return filterSubcompanyIds;
    }

    public HrmOrgEmpCondition setFilterSubcompanyIds(List<Long> filterSubcompanyIds) {
        this.filterSubcompanyIds = filterSubcompanyIds;
        return this;
    }

    public List<Long> getDepartmentIds() {
        return departmentIds;
    }

    public HrmOrgEmpCondition setDepartmentIds(List<Long> departmentIds) {
        this.departmentIds = departmentIds;
        return this;
    }

    public List<Long> getFilterDepartmentIds() {
        return filterDepartmentIds;
    }

    public HrmOrgEmpCondition setFilterDepartmentIds(List<Long> filterDepartmentIds) {
        this.filterDepartmentIds = filterDepartmentIds;
        return this;
    }

    public List<Long> getSuperiors() {
        return superiors;
    }

    public HrmOrgEmpCondition setSuperiors(List<Long> superiors) {
        this.superiors = superiors;
        return this;
    }

    /**
     * It returns null when nothing was set, unlike getSuperiors, which returns an empty list by
     * default.
     */
    public List<Long> getDirectSuperiorList() {
        return directSuperiorList;
    }

    public HrmOrgEmpCondition setDirectSuperiorList(List<Long> directSuperiorList) {
        this.directSuperiorList = directSuperiorList;
        return this;
    }

    public List<String> getNameLikeList() {
        return nameLikeList;
    }

    public HrmOrgEmpCondition setNameLikeList(List<String> nameLikeList) {
        this.nameLikeList = nameLikeList;
        return this;
    }

    public String getIndex() {
        return index;
    }

    /**
     * It returns this, so it can be chained, for example new
     * HrmOrgEmpCondition().setTenantKey(k).setIndex(i).
     */
    public HrmOrgEmpCondition setIndex(String index) {
        this.index = index;
        return this;
    }

    public boolean isContainOtherDepartment() {
        return containOtherDepartment;
    }

    public HrmOrgEmpCondition setContainOtherDepartment(boolean containOtherDepartment) {
        this.containOtherDepartment = containOtherDepartment;
        return this;
    }

    public List<String> getWechatEmployeeList() {
        return wechatEmployeeList;
    }

    public HrmOrgEmpCondition setWechatEmployeeList(List<String> wechatEmployeeList) {
        this.wechatEmployeeList = wechatEmployeeList;
        return this;
    }

    public boolean isContainExtra() {
        return containExtra;
    }

    public HrmOrgEmpCondition setContainExtra(boolean containExtra) {
        this.containExtra = containExtra;
        return this;
    }

    /**
     * The NotBlank constraint is checked only when a Bean Validation validator runs on this
     * object. Until then any value, including null or whitespace, can be stored here.
     */
    @NotBlank(message = "租户key不可以为空")
    private String tenantKey;

    public String getTenantKey() {
        return tenantKey;
    }

    /**
     * No check is made here; a blank key is rejected only by the validation step described on the
     * field.
     */
    public HrmOrgEmpCondition setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }

    public boolean isReturnContainSubcompany() {
        return returnContainSubcompany;
    }

    public HrmOrgEmpCondition setReturnContainSubcompany(boolean returnContainSubcompany) {
        this.returnContainSubcompany = returnContainSubcompany;
        return this;
    }

    public List<Long> getIds() {
        return ids;
    }

    public HrmOrgEmpCondition setIds(List<Long> ids) {
        this.ids = ids;
        return this;
    }

    public List<Long> getLocationIds() {
        return locationIds;
    }

    public HrmOrgEmpCondition setLocationIds(List<Long> locationIds) {
        this.locationIds = locationIds;
        return this;
    }

    public List<UserStatus> getUserStatusList() {
        return userStatusList;
    }

    public HrmOrgEmpCondition setUserStatusList(List<UserStatus> userStatusList) {
        this.userStatusList = userStatusList;
        return this;
    }

    /**
     * It returns null until a range is set, so readers must test for null before reading the
     * bounds.
     */
    public HrmCommonRange<Integer> getSecLevelRange() {
        return secLevelRange;
    }

    public HrmOrgEmpCondition setSecLevelRange(HrmCommonRange<Integer> secLevelRange) {
        this.secLevelRange = secLevelRange;
        return this;
    }

    public HrmCommonRange<Date> getUpdateTimeRange() {
        return updateTimeRange;
    }

    public HrmOrgEmpCondition setUpdateTimeRange(HrmCommonRange<Date> updateTimeRange) {
        this.updateTimeRange = updateTimeRange;
        return this;
    }

    public List<String> getEmailRightLikeList() {
        return emailRightLikeList;
    }

    public HrmOrgEmpCondition setEmailRightLikeList(List<String> emailRightLikeList) {
        this.emailRightLikeList = emailRightLikeList;
        return this;
    }

    public List<Long> getPositionList() {
        return positionList;
    }

    public HrmOrgEmpCondition setPositionList(List<Long> positionList) {
        this.positionList = positionList;
        return this;
    }

    public boolean isContainSubordinates() {
        return containSubordinates;
    }

    public HrmOrgEmpCondition setContainSubordinates(boolean containSubordinates) {
        this.containSubordinates = containSubordinates;
        return this;
    }

    public List<Long> getChannelList() {
        return channelList;
    }

    public HrmOrgEmpCondition setChannelList(List<Long> channelList) {
        this.channelList = channelList;
        return this;
    }

    /**
     * It returns the stored list itself, so the caller shares it with this object; the default
     * empty list cannot be changed.
     */
    public List<HrmCommonRange<Date>> getHireDateLists() {
        return hireDateLists;
    }

    public HrmOrgEmpCondition setHireDateLists(List<HrmCommonRange<Date>> hireDateLists) {
        this.hireDateLists = hireDateLists;
        return this;
    }

    public List<String> getReturnFieldList() {
        return returnFieldList;
    }

    public HrmOrgEmpCondition setReturnFieldList(List<String> returnFieldList) {
        this.returnFieldList = returnFieldList;
        return this;
    }

    public List<Long> getVirtualDepartmentIds() {
        return virtualDepartmentIds;
    }

    public HrmOrgEmpCondition setVirtualDepartmentIds(List<Long> virtualDepartmentIds) {
        this.virtualDepartmentIds = virtualDepartmentIds;
        return this;
    }

    public List<Long> getVirtualSubcompanyIds() {
        return virtualSubcompanyIds;
    }

    public HrmOrgEmpCondition setVirtualSubcompanyIds(List<Long> virtualSubcompanyIds) {
        this.virtualSubcompanyIds = virtualSubcompanyIds;
        return this;
    }

    public boolean isOnlyOtherDepartment() {
        return onlyOtherDepartment;
    }

    public HrmOrgEmpCondition setOnlyOtherDepartment(boolean onlyOtherDepartment) {
        this.onlyOtherDepartment = onlyOtherDepartment;
        return this;
    }

    public boolean isFilterInvIds() {
        return filterInvIds;
    }

    public HrmOrgEmpCondition setFilterInvIds(boolean filterInvIds) {
        this.filterInvIds = filterInvIds;
        return this;
    }

    /**
     * It returns the string exactly as it was stored by setSqlwhere, or null.
     */
    public String getSqlwhere() {
        return sqlwhere;
    }

    public HrmOrgEmpCondition setSqlwhere(String sqlwhere) {
        this.sqlwhere = sqlwhere;
        return this;
    }

    public boolean isHasUnderlings() {
        return hasUnderlings;
    }

    /**
     * It returns void, so it cannot be chained.
     */
    public void setHasUnderlings(boolean hasUnderlings) {
        this.hasUnderlings = hasUnderlings;
    }

    public LocalDateTime getBeginDateTime() {
        return beginDateTime;
    }

    /**
     * It stores the value as given; a null clears the start bound, and no check is made against
     * endDateTime.
     */
    public void setBeginDateTime(LocalDateTime beginDateTime) {
        this.beginDateTime = beginDateTime;
    }

    public LocalDateTime getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(LocalDateTime endDateTime) {
        this.endDateTime = endDateTime;
    }

    public String getFilterDateType() {
        return filterDateType;
    }

    public void setFilterDateType(String filterDateType) {
        this.filterDateType = filterDateType;
    }

    public List<Long> getVirtualIds() {
        return virtualIds;
    }

    public HrmOrgEmpCondition setVirtualIds(List<Long> virtualIds) {
        this.virtualIds = virtualIds;
        return this;
    }

    public List<Long> getGradeList() {
        return gradeList;
    }

    public HrmOrgEmpCondition setGradeList(List<Long> gradeList) {
        this.gradeList = gradeList;
        return this;
    }

    /**
     * It returns null by default. Its setter is declared further down and returns void.
     */
    public List<String> getAccurateEmailList() {
        return accurateEmailList;
    }

    public List<String> getTypeList() {
        return typeList;
    }

    public HrmOrgEmpCondition setTypeList(List<String> typeList) {
        this.typeList = typeList;
        return this;
    }

    /**
     * It returns void and stores the list reference without copying.
     */
    public void setAccurateEmailList(List<String> accurateEmailList) {
        this.accurateEmailList = accurateEmailList;
    }

    public List<String> getOutKeyList() {
        return outKeyList;
    }

    public HrmOrgEmpCondition setOutKeyList(List<String> outKeyList) {
        this.outKeyList = outKeyList;
        return this;
    }

    public List<String> getAdoutKeyList() {
        return adoutKeyList;
    }

    public HrmOrgEmpCondition setAdoutKeyList(List<String> adoutKeyList) {
        this.adoutKeyList = adoutKeyList;
        return this;
    }

    public List<String> getLoginStatusList() {
        return loginStatusList;
    }

    public HrmOrgEmpCondition setLoginStatusList(List<String> loginStatusList) {
        this.loginStatusList = loginStatusList;
        return this;
    }

    public List<String> getPersonelStatusList() {
        return personelStatusList;
    }

    public HrmOrgEmpCondition setPersonelStatusList(List<String> personelStatusList) {
        this.personelStatusList = personelStatusList;
        return this;
    }

    public List<Long> getAssistantList() {
        return assistantList;
    }

    public HrmOrgEmpCondition setAssistantList(List<Long> assistantList) {
        this.assistantList = assistantList;
        return this;
    }

    public List<String> getMobileList() {
        return mobileList;
    }

    public HrmOrgEmpCondition setMobileList(List<String> mobileList) {
        this.mobileList = mobileList;
        return this;
    }

    public List<String> getJobNumList() {
        return jobNumList;
    }

    public HrmOrgEmpCondition setJobNumList(List<String> jobNumList) {
        this.jobNumList = jobNumList;
        return this;
    }

    public List<Long> getFilterVirtualDepartmentIds() {
        return filterVirtualDepartmentIds;
    }

    public HrmOrgEmpCondition setFilterVirtualDepartmentIds(List<Long> filterVirtualDepartmentIds) {
        this.filterVirtualDepartmentIds = filterVirtualDepartmentIds;
        return this;
    }

    public List<Long> getFilterVirtualSubvcompanyIds() {
        return filterVirtualSubvcompanyIds;
    }

    public HrmOrgEmpCondition setFilterVirtualSubvcompanyIds(List<Long> filterVirtualSubvcompanyIds) {
        this.filterVirtualSubvcompanyIds = filterVirtualSubvcompanyIds;
        return this;
    }

    public List<Long> getExtraPositionList() {
        return extraPositionList;
    }

    public HrmOrgEmpCondition setExtraPositionList(List<Long> extraPositionList) {
        this.extraPositionList = extraPositionList;
        return this;
    }

    public List<Long> getFilterExtraPositionList() {
        return filterExtraPositionList;
    }

    public HrmOrgEmpCondition setFilterExtraPositionList(List<Long> filterExtraPositionList) {
        this.filterExtraPositionList = filterExtraPositionList;
        return this;
    }

    /**
     * The value type is the raw List, so entries of any element type are accepted without
     * compile-time checks. The default Collections.emptyMap() throws on put, so supply a new map
     * through the setter.
     */
    public Map<String, List> getKvConditionMap() {
        return kvConditionMap;
    }

    /**
     * It stores the caller's map itself, so later changes to that map show up here.
     */
    public HrmOrgEmpCondition setKvConditionMap(Map<String, List> kvConditionMap) {
        this.kvConditionMap = kvConditionMap;
        return this;
    }

    /**
     * It reads langId, which is declared further down the class; Java allows this because the
     * member is an instance field. The value is null until set.
     */
    public Integer getLangId() {
        return langId;
    }

    public HrmOrgEmpCondition setLangId(Integer langId) {
        this.langId = langId;
        return this;
    }

    public List<Long> getJobsetLevelList() {
        return jobsetLevelList;
    }

    public HrmOrgEmpCondition setJobsetLevelList(List<Long> jobsetLevelList) {
        this.jobsetLevelList = jobsetLevelList;
        return this;
    }

    /**
     * A boxed Integer, so null means no language was set, which a primitive int could not express.
     */
    private Integer langId;

    public List<Long> getFilterPositionList() {
        return filterPositionList;
    }

    /**
     * It returns void, unlike the setter of the matching filterExtraPositionList.
     */
    public void setFilterPositionList(List<Long> filterPositionList) {
        this.filterPositionList = filterPositionList;
    }

    public boolean isContainExtrOrgEmployee() {
        return containExtrOrgEmployee;
    }

    public HrmOrgEmpCondition setContainExtrOrgEmployee(boolean containExtrOrgEmployee) {
        this.containExtrOrgEmployee = containExtrOrgEmployee;
        return this;
    }

    /**
     * This field and belongto are boxed types that start as null. Both of their setters return
     * this.
     */
    private Integer accounttype;

    private Long belongto;

    public Integer getAccounttype() {
        return accounttype;
    }

    public HrmOrgEmpCondition setAccounttype(Integer accounttype) {
        this.accounttype = accounttype;
        return this;
    }

    public Long getBelongto() {
        return belongto;
    }

    public HrmOrgEmpCondition setBelongto(Long belongto) {
        this.belongto = belongto;
        return this;
    }

    /**
     * It returns the stored map; the default immutable empty map cannot be changed through this
     * reference.
     */
    public Map<String, List<Object>> getFullcodeMap() {
        return fullcodeMap;
    }

    public HrmOrgEmpCondition setFullcodeMap(Map<String, List<Object>> fullcodeMap) {
        this.fullcodeMap = fullcodeMap;
        return this;
    }

    /**
     * It returns the live HashMap, so callers may put getter-reference keys into it directly, and
     * the change stays on this object. The field is marked JsonIgnore, so Jackson leaves it out of
     * JSON.
     */
    public Map<SFunction<HrmEmployee, Object>, List<Object>> getFunctionListMap() {
        return functionListMap;
    }

    /**
     * It replaces the map reference, and later puts go into the caller's map. Passing an immutable
     * map makes those puts fail.
     */
    public HrmOrgEmpCondition setFunctionListMap(Map<SFunction<HrmEmployee, Object>, List<Object>> functionListMap) {
        this.functionListMap = functionListMap;
        return this;
    }

    /**
     * A primitive flag, so it is false unless set; the getter follows the is prefix as
     * isInCludeDelete.
     */
    private boolean inCludeDelete;

    public boolean isInCludeDelete() {
        return inCludeDelete;
    }

    public HrmOrgEmpCondition setInCludeDelete(boolean inCludeDelete) {
        this.inCludeDelete = inCludeDelete;
        return this;
    }

    /**
     * Each inner list is one batch of IDs, for example [[1, 2], [3]] for two batches. The default
     * is an empty outer list, not null.
     */
    public List<List<Long>> getPartionIds() {
        return partionIds;
    }

    public HrmOrgEmpCondition setPartionIds(List<List<Long>> partionIds) {
        this.partionIds = partionIds;
        return this;
    }

    public List<String> getNameList() {
        return nameList;
    }

    /**
     * It returns void. The default is an immutable empty list, so replace it here instead of
     * adding to it.
     */
    public void setNameList(List<String> nameList) {
        this.nameList = nameList;
    }

    /**
     * 是否忽略总数量的计算，默认为false
     */
    private boolean ignorePageCount;


    /**
     * Reads the switch that, as the field's own comment says, is false by default.
     */
    public boolean isIgnorePageCount() {
        return ignorePageCount;
    }

    public HrmOrgEmpCondition setIgnorePageCount(boolean ignorePageCount) {
        this.ignorePageCount = ignorePageCount;
        return this;
    }

    public HrmCommonRange<Date> getCreateTimeRange() {
        return createTimeRange;
    }

    public HrmOrgEmpCondition setCreateTimeRange(HrmCommonRange<Date> createTimeRange) {
        this.createTimeRange = createTimeRange;
        return this;
    }

    /**
     * Boxed Long, so it returns null until setDingId is called.
     */
    public Long getDingId() {
        return dingId;
    }

    public HrmOrgEmpCondition setDingId(Long dingId) {
        this.dingId = dingId;
        return this;
    }

    /**
     * It returns null when unset, unlike nameLikeList, which starts empty.
     */
    public List<String> getNameRightLikeList() {
        return nameRightLikeList;
    }

    public HrmOrgEmpCondition setNameRightLikeList(List<String> nameRightLikeList) {
        this.nameRightLikeList = nameRightLikeList;
        return this;
    }

    /**
     * A separate switch, stored independently of nameLikeList itself; it defaults to false.
     */
    public boolean isNameLinkSupportPinyin() {
        return nameLinkSupportPinyin;
    }

    public HrmOrgEmpCondition setNameLinkSupportPinyin(boolean nameLinkSupportPinyin) {
        this.nameLinkSupportPinyin = nameLinkSupportPinyin;
        return this;
    }

    /**
     * The getter of a primitive flag, so it returns false until setNullVirtualOrg(true) is called.
     */
    public boolean isNullVirtualOrg() {
        return nullVirtualOrg;
    }

    /**
     * It returns this, so it can end or continue a fluent chain.
     */
    public HrmOrgEmpCondition setNullVirtualOrg(boolean nullVirtualOrg) {
        this.nullVirtualOrg = nullVirtualOrg;
        return this;
    }
}
