/*
 * Serves the role picker registered for module "authority", type "role". init supplies the dialog
 * settings and getBrowserConditionInfo defines the search form. browserAutoComplete,
 * getBrowserData and getTotal query the current tenant's roles through AuthorityMapper, each
 * adding the SQL fragment built by getSqlWhere from the posted form conditions and the hideAdmin
 * flag. With hideAdmin set, a non-admin user is limited to descendants of their own roles,
 * computed by getAllSubRoleIds from the cached role list. getMultBrowserDestData and
 * getBrowserEntities resolve already chosen ids one at a time through AuthorityRoleService, and
 * every listed role shows a localized name.
 */
package com.zalmevel.common.authority.browser;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.common.authority.cache.UserRoleCache;
import com.zalmevel.common.authority.mapper.AuthorityMapper;
import com.zalmevel.common.authority.service.AuthorityCacheService;
import com.zalmevel.common.authority.service.AuthorityRoleService;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.browser.entity.WeaBrowserTabBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.hrm.domain.browsercondition.HrmConditionItem;
import com.zalmevel.common.hrm.domain.browsercondition.HrmSimpleCondition;
import com.zalmevel.common.hrm.entity.BrowserData;
import com.zalmevel.common.hrm.util.HrmCommonBrowserUtil;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.hrm.util.browsercondition.HrmConditionLayoutUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.common.i18n.tool.util.I18nMultilangsetUtil;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 角色
 *
 */
@Component
@WeaBrowserTypeLink(module = "authority", type = "role")
public class RoleBrowser extends AbstractWeaBrowserBaseService {

    /**
     * Runs both the paged and the unpaged role queries; each takes a role example object plus a
     * raw where fragment that begins with " and ".
     */
    @Autowired
    private AuthorityMapper authorityMapper;

    /**
     * Looks up a single role by tenant and id when already selected ids are turned back into
     * display data.
     */
    @Autowired
    private AuthorityRoleService authorityRoleService;
    /**
     * Supplies the current employee's role list, which getAllSubRoleIds uses as the roots of the
     * descendant search.
     */
    @Autowired
    private AuthorityCacheService authorityCacheService;

    /**
     * Decides which hideAdmin branch getSqlWhere takes for the current employee.
     */
    @Autowired
    private AuthorityService authorityService;
    
    /**
     * Builds only the dialog configuration and ignores params. The tab list stays empty, advanced
     * search is enabled and quick search is bound to the field name "roleName".
     */
    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        WeaBrowserBaseBean weaBrowserBaseBean = new WeaBrowserBaseBean();
        HashMap<Object, Object> dataParams = new HashMap<>();
        dataParams.put("cmd", "list");
        List<WeaBrowserTabBean> weaBrowserTabBeans = new ArrayList<>();
        Map<String, Object> browserDialogProps = new HashMap<>();
        browserDialogProps.put("title", SystemEnv.getHtmlLabelName(63138L, "选择角色"));
        browserDialogProps.put("icon", "Icon-Organization-Center-Authority-o");
        browserDialogProps.put("width", 800);
        browserDialogProps.put("iconBgcolor", "#4ba9f2");
        weaBrowserBaseBean.setBrowserDialogProps(browserDialogProps);
        weaBrowserBaseBean.setTabs(weaBrowserTabBeans);
        weaBrowserBaseBean.setHasAdvanceSearch(true);
        weaBrowserBaseBean.setQuickSearchName("roleName");
        weaBrowserBaseBean.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(61565L, "请输入关键字"));
        return weaBrowserBaseBean;
    }

    /**
     * Builds three single-field rows: role name as text input, parent role as a role picker, and
     * remark as text input. Their keys role_name, parent_id and remark are the same names
     * loadCondition reads back from formDatas, so renaming a key here requires the same change
     * there.
     */
    @Override
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("234332452435435249");
        // 基础搜索条件
        HrmConditionItem roleNameItem = new HrmConditionItem().setLabel(59933, "角色名称").setItem(new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));
        List<WeaSearchConditionLayout> firstLine = new ArrayList<>();
        WeaSearchConditionLayout weaSearchConditionLayout = HrmConditionLayoutUtil.builderCondition(weaSearchCondition, "role_name", roleNameItem, "commonGroup", false, null);
        // Only this row is marked for quick search, which matches the "role_name" key that
        // getBrowserData and getTotal read from quickSearchDatas.
        weaSearchConditionLayout.setNeedQuickSearch(true);
        firstLine.add(weaSearchConditionLayout);
        weaSearchCondition.getLayout().add(firstLine);

        // The parent-role filter reuses a role picker ("auth", "role"), and both the form item and
        // the picker are limited to a single choice.
        WeaSearchConditionItem weaFormItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        weaFormItem.setMultiple(false);
        WeaBrowserBean weaBrowserBean = new WeaBrowserBean("auth", "role");
        weaBrowserBean.setMultiple(false);
        weaFormItem.setBrowserBean(weaBrowserBean);
        HrmConditionItem roleNameItem1 = new HrmConditionItem().setLabel(59934, "所属角色").setItem(weaFormItem);
        List<WeaSearchConditionLayout> firstLine1 = new ArrayList<>();
        WeaSearchConditionLayout weaSearchConditionLayout1 = HrmConditionLayoutUtil.builderCondition(weaSearchCondition, "parent_id", roleNameItem1, "commonGroup", false, null);
        weaSearchConditionLayout1.setNeedQuickSearch(false);
        firstLine1.add(weaSearchConditionLayout1);
        weaSearchCondition.getLayout().add(firstLine1);

        HrmConditionItem roleNameItem2 = new HrmConditionItem().setLabel(17600, "说明").setItem(new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));
        List<WeaSearchConditionLayout> firstLine2 = new ArrayList<>();
        WeaSearchConditionLayout weaSearchConditionLayout2 = HrmConditionLayoutUtil.builderCondition(weaSearchCondition, "remark", roleNameItem2, "commonGroup", false, null);
        weaSearchConditionLayout2.setNeedQuickSearch(false);
        firstLine2.add(weaSearchConditionLayout2);
        weaSearchCondition.getLayout().add(firstLine2);
        return weaSearchCondition;
    }

    /**
     * Always returns the first page of 10 matches. The typed searchValue becomes the role name on
     * the example object, and getSqlWhere still applies, so formDatas and hideAdmin narrow the
     * suggestions just as they do in the full list.
     */
    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        AuthRole role = new AuthRole();
        role.setTenantKey(TenantRpcContext.getCurrentTenantKey());
        role.setRoleName(Util.null2String(params.get("searchValue")));
        Page<AuthRole> page = new Page<>(1, 10);
        List<AuthRole> roles = authorityMapper.selectRoleByPage(page, role,getSqlWhere(params));
        List<BrowserData> result = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(roles)) {
            roles.forEach(r ->
            {
                // The stored role name is replaced by its translation for the current language,
                // looked up by module "auth", field "role.roleName", tenant and role id. The other
                // result-building methods repeat the same call.
                String name = I18nMultilangsetUtil.replaceMultilangsetData(r.getRoleName(), "auth", "role.roleName", I18nLanguageUtil.getLangId(), TenantRpcContext.getCurrentTenantKey(), r.getId());
                BrowserData browserData = new BrowserData();
                browserData.setId(String.valueOf(r.getId()));
                browserData.setName(name);
                // Name and content both carry the localized name and contentDesc carries the
                // remark, matching the two dataKeys of the template below.
                browserData.setContent(name);
                browserData.setIcon("Icon-role");
                browserData.setContentDesc(r.getRemark());
                result.add(browserData);
            });
        }
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, result);
        HashMap<String, Object> defaultMap = new HashMap<>();
        HashMap<String, Object> basemap = new HashMap<>();
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("content");
        dataKeys.add("contentDesc");
        // Template "col1_row2" shows the content key on one row and contentDesc on a second, and
        // both keys name BrowserData properties set above.
        defaultMap.put("theme", "col1_row2");
        defaultMap.put("dataKeys", dataKeys);
        basemap.put("default", defaultMap);
        map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, basemap);
        return map;
    }

    /**
     * Returns null when no formDatas map was posted, and getSqlWhere handles that like an empty
     * list. Only the three keys role_name, parent_id and remark are read, in that order. Each key
     * may hold several condition maps, and maps that loadSimpleCondition turns into null are
     * dropped.
     */
    private List<HrmSimpleCondition> loadCondition(Map<String, Object> params) {
        Map<String, List<Map<String, Object>>> formDatas = (Map<String, List<Map<String, Object>>>) params.get("formDatas");
        if (formDatas == null) {
            return null;
        }
        List<HrmSimpleCondition> simpleConditions = new ArrayList<>();
        List<String> names = new ArrayList<>();
        names.add("role_name");
        names.add("parent_id");
        names.add("remark");
        names.forEach(type ->
        {
            String name = type;
            List<Map<String, Object>> list = formDatas.get(name);
            if (list != null) {
                list.forEach(m ->
                {
                    HrmSimpleCondition simpleCondition = HrmConditionLayoutUtil.loadSimpleCondition(m, name);
                    if (simpleCondition != null) {
                        simpleConditions.add(simpleCondition);
                    }
                });
            }
        });
        return simpleConditions;
    }

    // 转义字符串字面量中的单引号
    private static String escapeSqlValue(Object value) {
        // Doubles each single quote so the value stays inside its quoted literal, e.g. O'Neil
        // becomes O''Neil. A null value becomes the text "null" through String.valueOf.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Returns "" when nothing applies, otherwise clauses that each begin with " and ", so the
     * mapper can append the result after its own conditions. Each condition id is written out as
     * the column name.
     */
    private String getSqlWhere(Map<String, Object> params) {
        List<HrmSimpleCondition> simpleConditions = loadCondition(params);
        String sqlWhere = "";
        if (CollectionUtils.isNotEmpty(simpleConditions)) {
            for (HrmSimpleCondition simpleCondition : simpleConditions) {
                String id = simpleCondition.getId();
                String operate = simpleCondition.getOperate();
                Object value = simpleCondition.getValue();
                boolean arrayValue = simpleCondition.isArrayValue();
                // For a list value, eq becomes "in" and neq becomes "not in", with each element
                // quoted. For example, parent_id with eq and values [3, 5] gives " and parent_id
                // in('3','5')". Any other operator adds nothing.
                if (arrayValue) {
                    // 数组形式
                    List<?> list = (List<?>) value;
                    String joined = list.stream().map(v -> "'" + escapeSqlValue(v) + "'").collect(Collectors.joining(","));
                    if ("eq".equalsIgnoreCase(operate)) {
                        sqlWhere += " and " + id + " in(" + joined + ")";
                    } else if ("neq".equalsIgnoreCase(operate)) {
                        sqlWhere += " and " + id + " not in(" + joined + ")";
                    }
                } else {
                    // For a single value, eq gives "=", "in" gives a substring "like", and neq
                    // gives "!=". For example, role_name with "in" and "adm" gives " and role_name
                    // like '%adm%'". Other operators add nothing.
                    if ("eq".equalsIgnoreCase(operate)) {
                        sqlWhere += " and " + id + " = '" + escapeSqlValue(value) + "'";
                    } else if ("in".equalsIgnoreCase(operate)) {
                        sqlWhere += " and " + id + " like '%" + escapeSqlValue(value) + "%'";
                    } else if ("neq".equalsIgnoreCase(operate)) {
                        sqlWhere += " and " + id + " != '" + escapeSqlValue(value) + "'";
                    }
                }
            }
        }
        // The value is cast to Boolean, so when present it must be a Boolean, and only true
        // enables the filtering below.
        Object hideAdmin = params.get("hideAdmin");
        if (Objects.nonNull(hideAdmin) && (Boolean) hideAdmin) {
            Long employeeId = HrmContextUtil.getCurrentEmployeeId();
            String tenantKey = HrmContextUtil.getCurrentTenantKey();
            // The role given as roleId, -1 when absent, is excluded in both branches.
            Long roleId = Util.getLongValue(params.get("roleId"), -1L);
            // Admins keep the form clauses and also exclude type 40 and is_default 1 rows, keeping
            // rows where either column is null.
            if (authorityService.isAdminByE10(employeeId, tenantKey)) {
                sqlWhere += " and (type is null or type != 40) and (is_default is null or is_default !=1) and id != " + roleId;
            } else {
                // Non-admins may only see descendants of their own roles, minus roleId.
                Set<Long> allSubRoleIds = getAllSubRoleIds();
                allSubRoleIds.remove(roleId);
                if (CollectionUtils.isEmpty(allSubRoleIds)) {
                    // Replaces the whole fragment rather than appending to it, with a clause that
                    // is never true, so the query returns no rows.
                    sqlWhere = " and 1=2 ";
                } else {
                    // Keeps the form clauses and the same type and is_default exclusions, and
                    // restricts ids to the computed descendant set.
                    sqlWhere += " and (type is null or type != 40) and (is_default is null or is_default !=1) and id in (" + allSubRoleIds.stream().map(String::valueOf).collect(Collectors.joining(",")) + ")";
                }
            }
        }
        return sqlWhere;
    }

    /**
     * 获取当前用户所有角色的子孙角色id，不含默认角色。
     * @return 结果
     */
    private Set<Long> getAllSubRoleIds() {
        // Stays empty when the cache has no entry or no roles for the employee.
        Set<Long> subIds = new HashSet<>();
        String tenantKey = HrmContextUtil.getCurrentTenantKey();
        Long employeeId = HrmContextUtil.getCurrentEmployeeId();
        UserRoleCache userRoleListCache = authorityCacheService.getUserRoleListCache(tenantKey, employeeId);
        if (Objects.nonNull(userRoleListCache) && CollectionUtils.isNotEmpty(userRoleListCache.getRoleList())) {
            List<Long> ids = userRoleListCache.getRoleList().stream().map(AuthRole::getId).collect(Collectors.toList());
            // Loads up to 9999 tenant roles in one page with no extra where fragment, so the tree
            // is built from every role rather than a filtered list.
            Page<AuthRole> page = new Page<>(1, 9999);
            AuthRole roleQuery = new AuthRole();
            roleQuery.setTenantKey(tenantKey);
            List<AuthRole> authRoles = authorityMapper.selectRoleByPage(page, roleQuery, null);
            // Groups roles by parentId string, putting roles with no parent under "-1". Children
            // are then found through String.valueOf(id), so a parentId must hold the parent's id
            // in decimal form.
            Map<String, List<AuthRole>> map = authRoles.stream().collect(Collectors.groupingBy(role -> Optional.ofNullable(role.getParentId()).orElse("-1")));
            // Attaches each role's direct children; a role with no children gets null, which the
            // loop below treats as empty.
            authRoles.forEach(role -> role.setChildren(map.get(String.valueOf(role.getId()))));
            // The first level holds roles whose parent is one of the user's own roles. parentId is
            // parsed with Long.valueOf, and a missing parent maps to -1.
            authRoles = authRoles.stream().filter(role -> ids.contains(Long.valueOf(Optional.ofNullable(role.getParentId()).orElse("-1")))).collect(Collectors.toList());
            //找出子孙角色
            while(CollectionUtils.isNotEmpty(authRoles)){
                List<AuthRole> children = new ArrayList<>();
                for (AuthRole authRole : authRoles) {
                    if (!StringUtils.equals("1", authRole.getIsDefault()) && !StringUtils.equals("2", authRole.getIsDefault())) {
                        subIds.add(authRole.getId());
                    }
                    children.addAll(Optional.ofNullable(authRole.getChildren()).orElse(new ArrayList<>()));
                }
                authRoles = children;
            }
        }
        return subIds;
    }

    /**
     * Returns one page of results. quickSearchDatas.role_name fills the name on the example
     * object, and getSqlWhere adds the form and hideAdmin clauses.
     */
    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        AuthRole role = new AuthRole();
        role.setTenantKey(TenantRpcContext.getCurrentTenantKey());
        if (params.get("quickSearchDatas") != null) {
            Map<String, Object> quickSearchDatas = (Map<String, Object>) params.get("quickSearchDatas");
            role.setRoleName(Util.null2String(quickSearchDatas.get("role_name")));
        }
        String sqlWhere = getSqlWhere(params);
        // current and pageSize go through Integer.valueOf, so both must be present as integer text
        // or a NumberFormatException is thrown.
        Page<AuthRole> page = new Page<>(Integer.valueOf(Util.null2String(params.get("current"))), Integer.valueOf(Util.null2String(params.get("pageSize"))));
        List<AuthRole> roles = authorityMapper.selectRoleByPage(page, role,sqlWhere);
        List<BrowserData> result = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(roles)) {
            roles.forEach(r ->
                          {
                              String name = I18nMultilangsetUtil.replaceMultilangsetData(r.getRoleName(), "auth", "role.roleName", I18nLanguageUtil.getLangId(), TenantRpcContext.getCurrentTenantKey(), r.getId());
                              BrowserData browserData = new BrowserData();
                              browserData.setId(String.valueOf(r.getId()));
                              browserData.setName(name);
                              browserData.setContent(name);
                              browserData.setIcon("Icon-role");
                              browserData.setContentDesc(r.getRemark());
                              result.add(browserData);
                          });

        }
        // 定义数据集合
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, result);
        // 定义数据类型（普通数据）
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());

        // 定义数据样式
        HashMap<String, Object> defaultMap = new HashMap<>();
        HashMap<String, Object> basemap = new HashMap<>();
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("content");
        dataKeys.add("contentDesc");
        defaultMap.put("theme", "col1_row2");
        defaultMap.put("dataKeys", dataKeys);
        basemap.put("default", defaultMap);
        map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, basemap);
        return map;
    }

    /**
     * Counts with the same name example and where fragment as getBrowserData but through the
     * unpaged selectRole, so the total covers every page. The tenant is set after the name, which
     * has no effect on the result.
     */
    @Override
    public int getTotal(Map<String, Object> params) throws Exception {
        AuthRole role = new AuthRole();
        if (params.get("quickSearchDatas") != null) {
            Map<String, Object> quickSearchDatas = (Map<String, Object>) params.get("quickSearchDatas");
            role.setRoleName(Util.null2String(quickSearchDatas.get("role_name")));
        }
        role.setTenantKey(TenantRpcContext.getCurrentTenantKey());
        String sqlWhere = getSqlWhere(params);
        List<AuthRole> roles = authorityMapper.selectRole(role, sqlWhere);
        int count = roles.size();
        if (count < 0) {
            count = 0;
        }
        return count;
    }

    /**
     * On mobile, adds a template with the id, name and content keys before resolving the
     * selection. Otherwise the map holds only the data list, or nothing at all when no ids were
     * selected.
     */
    @Override
    public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        if (Boolean.TRUE.equals(params.get("isMobile"))) {
            List<String> dataKeys = new ArrayList<>();
            dataKeys.add("id");
            dataKeys.add("name");
            dataKeys.add("content");
            String theme = "col1_row2";
            HashMap<String, Object> defaultMap = new HashMap<>();
            HashMap<String, Object> basemap = new HashMap<>();
            defaultMap.put("theme", theme);
            defaultMap.put("dataKeys", dataKeys);
            basemap.put("default", defaultMap);
            if (org.apache.commons.collections.CollectionUtils.isNotEmpty(dataKeys) && dataKeys.size() > 3) {
                basemap.put("default", HrmCommonBrowserUtil.buildCustomFieldTemplate(dataKeys));
            }
            map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, basemap);
        }
        String selectedIds = Util.null2String(params.get(WeaBrowserConstant.BROWSER_MULT_DEST_SELECTIDS));
        // With no selected ids, returns right away, keeping only the mobile template if one was
        // added.
        if (selectedIds.length() <= 0) {
            return map;
        }
        // Ids are comma-separated and each goes through Long.valueOf, so blank or non-numeric
        // parts throw. Ids with no matching role are skipped, and the output keeps the input
        // order.
        String[] arrSelectedIds = selectedIds.split(",");
        List<Object> list = new ArrayList<>();
        for (String id : arrSelectedIds) {
            AuthRole roleCache = authorityRoleService.getRole(TenantRpcContext.getCurrentTenantKey(), Long.valueOf(id));
            if (roleCache != null) {
                String name = I18nMultilangsetUtil.replaceMultilangsetData(roleCache.getRoleName(), "auth", "role.roleName", I18nLanguageUtil.getLangId(), TenantRpcContext.getCurrentTenantKey(), roleCache.getId());
                BrowserData browserData = new BrowserData();
                browserData.setId(String.valueOf(roleCache.getId()));
                browserData.setName(name);
                browserData.setContent(name);
                browserData.setIcon("Icon-role");
                browserData.setContentDesc(roleCache.getRemark());
                list.add(browserData);
            }
        }
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, list);
        return map;
    }

    /**
     * Returns an empty list for null or empty params. Otherwise the "ids" list is required, and
     * ids with no matching role are left out, so the result can be shorter than the input.
     */
    @Override
    public List<BrowserEntity> getBrowserEntities(Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return new ArrayList<>(0);
        }
        List<String> ids = (List<String>) params.get("ids");
        String tenantKey = TenantRpcContext.getCurrentTenantKey();
        List<BrowserEntity> browserEntityList = new ArrayList<>(ids.size());
        for (String id : ids) {
            BrowserEntity browserEntity = new BrowserEntity();
            browserEntity.setDataId(id);
            AuthRole roleCache = authorityRoleService.getRole(TenantRpcContext.getCurrentTenantKey(), Long.valueOf(id));
            if (roleCache == null) {
                continue;
            }
            String name = I18nMultilangsetUtil.replaceMultilangsetData(roleCache.getRoleName(), "auth", "role.roleName", I18nLanguageUtil.getLangId(), tenantKey, roleCache.getId());

            browserEntity.setContent(name);
            browserEntity.setIcon("Icon-role");
            // isDelete is true only for a non-null, non-zero deleteType, so 0 or null gives false
            // and 1 gives true.
            browserEntity.setIsDelete(roleCache.getDeleteType() != null && roleCache.getDeleteType() != 0);

            browserEntityList.add(browserEntity);
        }
        return browserEntityList;
    }
}
