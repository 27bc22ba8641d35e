/*
 * Stores a query's settings in plain fields whose accessors only read or write them, with no
 * checks, derived values or links between fields; whatever builds the query must keep related
 * settings consistent. Defaults come solely from field initialisers: pageNo 1, pageSize 10 and
 * empty lists for customSqlList, normalSqlList and parttimeSqlList, while primitive flags start
 * false and all other object fields start null. Every setter returns void, so a query is filled by
 * a series of separate calls. Lists and the params map are stored and returned by reference, so
 * changing a list obtained from a getter changes this query.
 */
package com.zalmevel.common.hrm.entity;

import com.zalmevel.common.authority.enums.appdetach.AppDetachModuleCode;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.common.hrm.dto.enums.browser.resource.HrmBrowserResourceSortType;
import com.zalmevel.common.hrm.dto.enums.browser.HrmBrowserSortDirection;
import com.zalmevel.common.hrm.domain.browsercondition.HrmEmployeeDefaultOpenConfig;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.zalmevel.common.hrm.costant.enums.ScopeType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

/**
 * Query of personnel data (employees, departments, subcompanies, channels) as the browsers, trees and
 * lists pass it on: keywords, paging, the current user, ranges and the SQL conditions gathered on the way.
 */
public class HrmQueryParam implements Serializable {

    /**
     * accessOrgIdList, orgIdList and deatchOrgList are independent Long lists, each null until
     * set; nothing here merges them or checks one against another.
     */
    private List<Long> accessOrgIdList;
    /**
     * Primitive flags like this one start false, so a query built without setting them acts as if
     * each was set to false; only the Boolean wrapper fields can be null.
     */
    private boolean allDepts;
    private boolean allSubordinate;
    private boolean allWechatName;
    private AppDetachModuleCode appDetachModuleCode;
    private boolean browserConfigContainsExternal;
    /**
     * An Integer, so null means no level was given; any number, negative included, is stored
     * without a check.
     */
    private Integer browserTreeDefaultExpandedLevel;
    private Long channelEdit;
    private Long channelId;
    private boolean checkAllPermission;
    /**
     * Integer rather than boolean, so it can hold null or any number; this class gives no meaning
     * to particular values.
     */
    private Integer closed;
    private boolean containDelParttime;
    private boolean containDisableDept;
    private boolean containDls;
    /**
     * The contain and contains flags are separate booleans; for example containExternal and
     * browserConfigContainsExternal can hold different values, and nothing here reconciles them.
     */
    private boolean containExternal;
    private boolean containUnavailable;
    private boolean containsNoneAccount;
    private boolean containsPartTimeEmployee;
    private boolean containsSelectClosed;
    /**
     * containsSub, includeSub and the Boolean orgContainSub are three separate settings; setting
     * one leaves the others at their own value.
     */
    private boolean containsSub;
    /**
     * currentUser and paramUser are two separate SimpleEmployee fields; setting one never fills
     * the other, so code that needs a user must pick the right one.
     */
    private SimpleEmployee currentUser;
    /**
     * Starts as an empty ArrayList, so SQL fragments can be added through getCustomSqlList()
     * without a null check.
     */
    private List<String> customSqlList = new ArrayList<>();
    private List<Long> deatchOrgList;
    private boolean defaultUnavailable;
    /**
     * departmentExtendList and subcompanyExtendList are String lists, null until set; unlike the
     * three SQL lists they get no empty default.
     */
    private List<String> departmentExtendList;
    /**
     * detachSqlwhere, saFilterSql, saFilterOtherSql and sqlwhere hold SQL text as one String each,
     * stored exactly as set with no parsing or escaping in this class.
     */
    private String detachSqlwhere;
    private HrmEmployeeDefaultOpenConfig employeeDefaultOpenConfig;
    private Integer employeeType;
    /**
     * externalEmployee and externalShareEmployee are set independently; each is null until set,
     * and the stored object is the caller's own instance.
     */
    private ExternalEmployee externalEmployee;
    private EmployeeExternalType externalEmployeeType;
    private ExternalShareEmployee externalShareEmployee;
    private boolean hasUrl;
    /**
     * A single id beside the ids list; the two are separate fields, and setting one leaves the
     * other unchanged.
     */
    private Long id;
    private List<Long> ids;
    private boolean includeSub;
    /**
     * invIds and outerEmpIdList are further Long lists with no default, null until set.
     */
    private List<Long> invIds;
    /**
     * isNeedConvert, loadPinyin, orgContainSub and targetContainSelf are Boolean wrappers with
     * three states, null when unset, true or false; unboxing one while null, as in if
     * (q.getOrgContainSub()), throws NullPointerException.
     */
    private Boolean isNeedConvert;
    /**
     * A Long, so it carries a number or null, not a flag.
     */
    private Long isPrivate;
    /**
     * Null until set; an empty String is stored as given and not turned into null.
     */
    private String keywords;
    private boolean loadAll;
    private boolean loadCount;
    private Boolean loadPinyin;
    /**
     * module and type are both EntityType and set on their own; neither defaults to the other.
     */
    private EntityType module;
    private boolean needFillTop;
    private boolean noRootDept;
    /**
     * Same rules as customSqlList: starts empty, and a setter call can replace it with any list or
     * with null.
     */
    private List<String> normalSqlList = new ArrayList<>();
    private boolean onlySubcompany;
    private Boolean orgContainSub;
    private Long orgId;
    private List<Long> orgIdList;
    private boolean orgSuggestion;
    private String othertype;
    private List<Long> outerEmpIdList;
    /**
     * With no call to setPageNo or setPageSize the query holds page 1 and size 10; both are
     * primitive ints, so they are never null.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private SimpleEmployee paramUser;
    /**
     * Null until setParams; the map is kept by reference, so a caller's later puts into it show
     * through getParams().
     */
    private Map<String, Object> params;
    /**
     * Starts empty like the other two SQL lists; its getter also hands out the live list.
     */
    private List<String> parttimeSqlList = new ArrayList<>();
    private String pinyinIndex;
    private boolean preloadChildren;
    /**
     * rangeDeptIds and rangeIds are separate lists, each null until set; a null list and an empty
     * list are kept distinct, so readers must handle both.
     */
    private List<Long> rangeDeptIds;
    private List<Long> rangeIds;
    /**
     * removeIds and sids hold one String each, unlike ids, rangeIds and the other List<Long>
     * fields, so their contents are not typed as ids here.
     */
    private String removeIds;
    /**
     * resourceSortType, sort and sortDirection are three independent sort settings; nothing here
     * picks one over another when more than one is set.
     */
    private HrmBrowserResourceSortType resourceSortType;
    private Long rootId;
    private String saFilterOtherSql;
    private String saFilterSql;
    /**
     * An enum field, null until set; there is no default scope.
     */
    private ScopeType scopeType;
    private String sids;
    private String sort;
    private HrmBrowserSortDirection sortDirection;
    private String sqlwhere;
    private List<String> subcompanyExtendList;
    private boolean subordinateContainSelf;
    private Long superior;
    private Boolean targetContainSelf;
    private Long targetId;
    /**
     * Null until set; this class does not fill it from currentUser or any other field.
     */
    private String tenantKey;
    private EntityType type;
    private boolean userState;
    /**
     * Status filters kept as Strings; null until set, and an empty list is stored as empty, not
     * turned into null.
     */
    private List<String> userStatusList;
    private Long virtualId;

    public List<Long> getAccessOrgIdList() {
        return accessOrgIdList;
    }

    public void setAccessOrgIdList(List<Long> accessOrgIdList) {
        this.accessOrgIdList = accessOrgIdList;
    }

    public boolean isAllDepts() {
        return allDepts;
    }

    public void setAllDepts(boolean allDepts) {
        this.allDepts = allDepts;
    }

    public boolean isAllSubordinate() {
        return allSubordinate;
    }

    public void setAllSubordinate(boolean allSubordinate) {
        this.allSubordinate = allSubordinate;
    }

    public boolean isAllWechatName() {
        return allWechatName;
    }

    public void setAllWechatName(boolean allWechatName) {
        this.allWechatName = allWechatName;
    }

    public AppDetachModuleCode getAppDetachModuleCode() {
        return appDetachModuleCode;
    }

    public void setAppDetachModuleCode(AppDetachModuleCode appDetachModuleCode) {
        this.appDetachModuleCode = appDetachModuleCode;
    }

    public boolean getBrowserConfigContainsExternal() {
        return browserConfigContainsExternal;
    }

    public void setBrowserConfigContainsExternal(boolean browserConfigContainsExternal) {
        this.browserConfigContainsExternal = browserConfigContainsExternal;
    }

    public Integer getBrowserTreeDefaultExpandedLevel() {
        return browserTreeDefaultExpandedLevel;
    }

    public void setBrowserTreeDefaultExpandedLevel(Integer browserTreeDefaultExpandedLevel) {
        this.browserTreeDefaultExpandedLevel = browserTreeDefaultExpandedLevel;
    }

    public Long getChannelEdit() {
        return channelEdit;
    }

    public void setChannelEdit(Long channelEdit) {
        this.channelEdit = channelEdit;
    }

    public Long getChannelId() {
        return channelId;
    }

    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }

    public boolean isCheckAllPermission() {
        return checkAllPermission;
    }

    public void setCheckAllPermission(boolean checkAllPermission) {
        this.checkAllPermission = checkAllPermission;
    }

    public Integer getClosed() {
        return closed;
    }

    public void setClosed(Integer closed) {
        this.closed = closed;
    }

    public boolean isContainDelParttime() {
        return containDelParttime;
    }

    public void setContainDelParttime(boolean containDelParttime) {
        this.containDelParttime = containDelParttime;
    }

    public boolean isContainDisableDept() {
        return containDisableDept;
    }

    public void setContainDisableDept(boolean containDisableDept) {
        this.containDisableDept = containDisableDept;
    }

    public boolean isContainDls() {
        return containDls;
    }

    public void setContainDls(boolean containDls) {
        this.containDls = containDls;
    }

    public boolean isContainExternal() {
        return containExternal;
    }

    public void setContainExternal(boolean containExternal) {
        this.containExternal = containExternal;
    }

    public boolean isContainUnavailable() {
        return containUnavailable;
    }

    public void setContainUnavailable(boolean containUnavailable) {
        this.containUnavailable = containUnavailable;
    }

    public boolean isContainsNoneAccount() {
        return containsNoneAccount;
    }

    public void setContainsNoneAccount(boolean containsNoneAccount) {
        this.containsNoneAccount = containsNoneAccount;
    }

    public boolean isContainsPartTimeEmployee() {
        return containsPartTimeEmployee;
    }

    public void setContainsPartTimeEmployee(boolean containsPartTimeEmployee) {
        this.containsPartTimeEmployee = containsPartTimeEmployee;
    }

    /**
     * Named with get rather than is, as is getBrowserConfigContainsExternal, so callers find it
     * under that name.
     */
    public boolean getContainsSelectClosed() {
        return containsSelectClosed;
    }

    public void setContainsSelectClosed(boolean containsSelectClosed) {
        this.containsSelectClosed = containsSelectClosed;
    }

    public boolean isContainsSub() {
        return containsSub;
    }

    public void setContainsSub(boolean containsSub) {
        this.containsSub = containsSub;
    }

    public SimpleEmployee getCurrentUser() {
        return currentUser;
    }

    /**
     * Stores the reference only; paramUser keeps its own value.
     */
    public void setCurrentUser(SimpleEmployee currentUser) {
        this.currentUser = currentUser;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this query directly.
     */
    public List<String> getCustomSqlList() {
        return customSqlList;
    }

    /**
     * Replaces the list wholesale; passing null removes the empty default, after which
     * getCustomSqlList() returns null and callers adding to it throw NullPointerException.
     */
    public void setCustomSqlList(List<String> customSqlList) {
        this.customSqlList = customSqlList;
    }

    public List<Long> getDeatchOrgList() {
        return deatchOrgList;
    }

    public void setDeatchOrgList(List<Long> deatchOrgList) {
        this.deatchOrgList = deatchOrgList;
    }

    public boolean isDefaultUnavailable() {
        return defaultUnavailable;
    }

    public void setDefaultUnavailable(boolean defaultUnavailable) {
        this.defaultUnavailable = defaultUnavailable;
    }

    public List<String> getDepartmentExtendList() {
        return departmentExtendList;
    }

    public void setDepartmentExtendList(List<String> departmentExtendList) {
        this.departmentExtendList = departmentExtendList;
    }

    public String getDetachSqlwhere() {
        return detachSqlwhere;
    }

    public void setDetachSqlwhere(String detachSqlwhere) {
        this.detachSqlwhere = detachSqlwhere;
    }

    public HrmEmployeeDefaultOpenConfig getEmployeeDefaultOpenConfig() {
        return employeeDefaultOpenConfig;
    }

    public void setEmployeeDefaultOpenConfig(HrmEmployeeDefaultOpenConfig employeeDefaultOpenConfig) {
        this.employeeDefaultOpenConfig = employeeDefaultOpenConfig;
    }

    public Integer getEmployeeType() {
        return employeeType;
    }

    public void setEmployeeType(Integer employeeType) {
        this.employeeType = employeeType;
    }

    public ExternalEmployee getExternalEmployee() {
        return externalEmployee;
    }

    public void setExternalEmployee(ExternalEmployee externalEmployee) {
        this.externalEmployee = externalEmployee;
    }

    public EmployeeExternalType getExternalEmployeeType() {
        return externalEmployeeType;
    }

    public void setExternalEmployeeType(EmployeeExternalType externalEmployeeType) {
        this.externalEmployeeType = externalEmployeeType;
    }

    public ExternalShareEmployee getExternalShareEmployee() {
        return externalShareEmployee;
    }

    public void setExternalShareEmployee(ExternalShareEmployee externalShareEmployee) {
        this.externalShareEmployee = externalShareEmployee;
    }

    public boolean isHasUrl() {
        return hasUrl;
    }

    public void setHasUrl(boolean hasUrl) {
        this.hasUrl = hasUrl;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Returns the stored list or null; ids has no empty default.
     */
    public List<Long> getIds() {
        return ids;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }

    public boolean isIncludeSub() {
        return includeSub;
    }

    public void setIncludeSub(boolean includeSub) {
        this.includeSub = includeSub;
    }

    public List<Long> getInvIds() {
        return invIds;
    }

    public void setInvIds(List<Long> invIds) {
        this.invIds = invIds;
    }

    public Boolean getIsNeedConvert() {
        return isNeedConvert;
    }

    /**
     * Accepts null, which puts the setting back to unset.
     */
    public void setIsNeedConvert(Boolean isNeedConvert) {
        this.isNeedConvert = isNeedConvert;
    }

    public Long getIsPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(Long isPrivate) {
        this.isPrivate = isPrivate;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public boolean isLoadAll() {
        return loadAll;
    }

    public void setLoadAll(boolean loadAll) {
        this.loadAll = loadAll;
    }

    public boolean isLoadCount() {
        return loadCount;
    }

    public void setLoadCount(boolean loadCount) {
        this.loadCount = loadCount;
    }

    /**
     * Returns the Boolean wrapper itself despite the is prefix, so an unset value comes back as
     * null rather than false.
     */
    public Boolean isLoadPinyin() {
        return loadPinyin;
    }

    public void setLoadPinyin(Boolean loadPinyin) {
        this.loadPinyin = loadPinyin;
    }

    public EntityType getModule() {
        return module;
    }

    public void setModule(EntityType module) {
        this.module = module;
    }

    public boolean isNeedFillTop() {
        return needFillTop;
    }

    public void setNeedFillTop(boolean needFillTop) {
        this.needFillTop = needFillTop;
    }

    public boolean isNoRootDept() {
        return noRootDept;
    }

    public void setNoRootDept(boolean noRootDept) {
        this.noRootDept = noRootDept;
    }

    /**
     * A live list, as with getCustomSqlList: adding through it changes this query.
     */
    public List<String> getNormalSqlList() {
        return normalSqlList;
    }

    public void setNormalSqlList(List<String> normalSqlList) {
        this.normalSqlList = normalSqlList;
    }

    public boolean isOnlySubcompany() {
        return onlySubcompany;
    }

    public void setOnlySubcompany(boolean onlySubcompany) {
        this.onlySubcompany = onlySubcompany;
    }

    /**
     * Returns null until setOrgContainSub is called, so compare with Boolean.TRUE.equals rather
     * than unboxing.
     */
    public Boolean getOrgContainSub() {
        return orgContainSub;
    }

    public void setOrgContainSub(Boolean orgContainSub) {
        this.orgContainSub = orgContainSub;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public List<Long> getOrgIdList() {
        return orgIdList;
    }

    public void setOrgIdList(List<Long> orgIdList) {
        this.orgIdList = orgIdList;
    }

    public boolean isOrgSuggestion() {
        return orgSuggestion;
    }

    public void setOrgSuggestion(boolean orgSuggestion) {
        this.orgSuggestion = orgSuggestion;
    }

    public String getOthertype() {
        return othertype;
    }

    public void setOthertype(String othertype) {
        this.othertype = othertype;
    }

    public List<Long> getOuterEmpIdList() {
        return outerEmpIdList;
    }

    public void setOuterEmpIdList(List<Long> outerEmpIdList) {
        this.outerEmpIdList = outerEmpIdList;
    }

    public int getPageNo() {
        return pageNo;
    }

    /**
     * Stores any int, including 0 or a negative page, without a check.
     */
    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Stores any int as given; 0 or a negative size is kept, not clamped back to 10.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public SimpleEmployee getParamUser() {
        return paramUser;
    }

    public void setParamUser(SimpleEmployee paramUser) {
        this.paramUser = paramUser;
    }

    /**
     * Returns the stored map or null; no empty map is made on demand.
     */
    public Map<String, Object> getParams() {
        return params;
    }

    /**
     * Keeps the caller's map itself; later puts into it by either side are seen by both.
     */
    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public List<String> getParttimeSqlList() {
        return parttimeSqlList;
    }

    public void setParttimeSqlList(List<String> parttimeSqlList) {
        this.parttimeSqlList = parttimeSqlList;
    }

    public String getPinyinIndex() {
        return pinyinIndex;
    }

    public void setPinyinIndex(String pinyinIndex) {
        this.pinyinIndex = pinyinIndex;
    }

    public boolean isPreloadChildren() {
        return preloadChildren;
    }

    public void setPreloadChildren(boolean preloadChildren) {
        this.preloadChildren = preloadChildren;
    }

    public List<Long> getRangeDeptIds() {
        return rangeDeptIds;
    }

    public void setRangeDeptIds(List<Long> rangeDeptIds) {
        this.rangeDeptIds = rangeDeptIds;
    }

    public List<Long> getRangeIds() {
        return rangeIds;
    }

    public void setRangeIds(List<Long> rangeIds) {
        this.rangeIds = rangeIds;
    }

    public String getRemoveIds() {
        return removeIds;
    }

    public void setRemoveIds(String removeIds) {
        this.removeIds = removeIds;
    }

    public HrmBrowserResourceSortType getResourceSortType() {
        return resourceSortType;
    }

    public void setResourceSortType(HrmBrowserResourceSortType resourceSortType) {
        this.resourceSortType = resourceSortType;
    }

    public Long getRootId() {
        return rootId;
    }

    public void setRootId(Long rootId) {
        this.rootId = rootId;
    }

    public String getSaFilterOtherSql() {
        return saFilterOtherSql;
    }

    public void setSaFilterOtherSql(String saFilterOtherSql) {
        this.saFilterOtherSql = saFilterOtherSql;
    }

    public String getSaFilterSql() {
        return saFilterSql;
    }

    public void setSaFilterSql(String saFilterSql) {
        this.saFilterSql = saFilterSql;
    }

    public ScopeType getScopeType() {
        return scopeType;
    }

    public void setScopeType(ScopeType scopeType) {
        this.scopeType = scopeType;
    }

    public String getSids() {
        return sids;
    }

    public void setSids(String sids) {
        this.sids = sids;
    }

    public String getSort() {
        return sort;
    }

    /**
     * Stores the text as given; it is not checked against resourceSortType or sortDirection.
     */
    public void setSort(String sort) {
        this.sort = sort;
    }

    public HrmBrowserSortDirection getSortDirection() {
        return sortDirection;
    }

    public void setSortDirection(HrmBrowserSortDirection sortDirection) {
        this.sortDirection = sortDirection;
    }

    public String getSqlwhere() {
        return sqlwhere;
    }

    public void setSqlwhere(String sqlwhere) {
        this.sqlwhere = sqlwhere;
    }

    public List<String> getSubcompanyExtendList() {
        return subcompanyExtendList;
    }

    public void setSubcompanyExtendList(List<String> subcompanyExtendList) {
        this.subcompanyExtendList = subcompanyExtendList;
    }

    public boolean isSubordinateContainSelf() {
        return subordinateContainSelf;
    }

    public void setSubordinateContainSelf(boolean subordinateContainSelf) {
        this.subordinateContainSelf = subordinateContainSelf;
    }

    public Long getSuperior() {
        return superior;
    }

    public void setSuperior(Long superior) {
        this.superior = superior;
    }

    /**
     * May return null, which throws NullPointerException if unboxed to boolean.
     */
    public Boolean getTargetContainSelf() {
        return targetContainSelf;
    }

    public void setTargetContainSelf(Boolean targetContainSelf) {
        this.targetContainSelf = targetContainSelf;
    }

    public Long getTargetId() {
        return targetId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public EntityType getType() {
        return type;
    }

    public void setType(EntityType type) {
        this.type = type;
    }

    public boolean isUserState() {
        return userState;
    }

    public void setUserState(boolean userState) {
        this.userState = userState;
    }

    public List<String> getUserStatusList() {
        return userStatusList;
    }

    public void setUserStatusList(List<String> userStatusList) {
        this.userStatusList = userStatusList;
    }

    public Long getVirtualId() {
        return virtualId;
    }

    public void setVirtualId(Long virtualId) {
        this.virtualId = virtualId;
    }
}
