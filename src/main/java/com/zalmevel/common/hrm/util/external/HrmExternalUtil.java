/*
 * Helpers for handling external employees. They build SQL where fragments that limit what the
 * current user may see, using the share handler looked up from the application context, and wrap
 * those fragments into browser filter configs. They also test whether an employee, a type or a
 * request parameter map denotes the external kind. The current tenant and employee come from
 * HrmContextUtil, so the SQL builders need that context to be set.
 */
package com.zalmevel.common.hrm.util.external;

import com.google.common.collect.Lists;
import com.zalmevel.common.hrm.cache.innerface.HrmBaseCache;
import com.zalmevel.common.hrm.domain.sqlcondition.HrmDeptLinkSqlCondition;
import com.zalmevel.common.hrm.dto.external.HrmComVritualRightResult;
import com.zalmevel.common.hrm.dto.share.HrmCommonShareType;
import com.zalmevel.common.hrm.entity.browser.filterdata.HrmBrowserFilterDataConfig;
import com.zalmevel.common.hrm.entity.browser.filterdata.HrmBrowserFilterDataScopeListType;
import com.zalmevel.common.hrm.entity.browser.filterdata.HrmBrowserFilterDataScopeType;
import com.zalmevel.common.hrm.entity.sql.HrmSqlBuilderCondition;
import com.zalmevel.common.hrm.manage.share.HrmCommonShareHandler;
import com.zalmevel.common.hrm.util.HrmCollectionUtil;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.ImmutableMapUtil;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.hrm.util.sql.HrmDepartLinkSqlBuilderUtil;
import com.zalmevel.common.hrm.util.sql.HrmSqlBuilderUtil;
import com.zalmevel.common.hrm.util.sql.HrmSqlUtil;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.teams.domain.user.EmployeeType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class HrmExternalUtil {

    public static List<Long> checkAndListReadVirtualList(HrmComVritualRightResult rightResult) {
        // null means no restriction. When rights are limited the result is never empty, because an
        // empty union becomes a one-element list holding -1.
        if (rightResult.isHasAllRight()) {
            return null;
        }
        Set<Long> allVirtualSet = HrmCollectionUtil.merge(rightResult.getEditVirtualSet(), rightResult.getReadonlyVirtualSet());
        if (CollectionUtils.isEmpty(allVirtualSet)) {
            return Lists.newArrayList(-1L);
        } else {
            return new ArrayList<>(allVirtualSet);
        }
    }

    /**
     * 构造员工的查询权限条件
     */
    public static String buildRightSqlwhere(EmployeeType employeeType, String alais, String fieldName) {
        final HrmCommonShareHandler shareHandler = I18nContextUtil.getBean(HrmCommonShareHandler.class);
        if (EmployeeType.inside.equals(employeeType)) {// 内部
            return shareHandler.genInSqlwhere(alais, fieldName, HrmCommonShareType.normal2external);
        } else if (EmployeeType.external.equals(employeeType)) {// 外部
            String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
            Long currentEmployeeId = HrmContextUtil.getCurrentEmployeeId();
            return shareHandler.genSqlWhereBySourceId(alais, fieldName, currentEmployeeId, currentTenantKey, HrmCommonShareType.ex2normal);
        }

        // Types other than inside and external, including null, get 9=10, which is false for every
        // row, so the query returns nothing.
        return " ( 9=10 ) ";
    }

    public static String buildDepartmentSqlwhereForExnteral(String alais, String fieldName, String tenantKey, Long employeeId) {
        // The arguments are not used, and the result is always a predicate that is false for every
        // row.
        return " ( 11=12 ) ";
    }

    public static List<Long> queryEmployeeIdsBySourceId(Long externalEmployeeId, String tenantKey) {
        final HrmCommonShareHandler shareHandler = I18nContextUtil.getBean(HrmCommonShareHandler.class);
        return shareHandler.queryEmployeeIdsBySourceId(externalEmployeeId, tenantKey, HrmCommonShareType.ex2normal);
    }

    public static boolean isExternal(SimpleEmployee employee) {
        return isExternal(employee.getType());
    }

    public static boolean isExternal(SimpleEmployee employee, String from) {
        final HrmBaseCache hrmBaseCache = I18nContextUtil.getBean(HrmBaseCache.class);
        // The employee is treated as internal only when from is org (case ignored) and
        // isExternalViewOrg is true for the employee's tenant. Otherwise the type decides. The
        // cache bean is fetched even when from is not org.
        if ("org".equalsIgnoreCase(from) && hrmBaseCache.isExternalViewOrg(employee.getTenantKey())) {
            return false;
        } else {
            return isExternal(employee);
        }
    }

    public static <T> T queryNoDataByExternal(Supplier<T> supplier) {
        return supplier.get();
    }

    public static boolean isExternal(EmployeeType type) {
        // A null type throws NullPointerException here, while the String overload returns false
        // for null.
        return isExternal(type.name());
    }

    public static boolean isExternal(String type) {
        return EmployeeType.external.name().equals(type);
    }

    public static List<HrmBrowserFilterDataConfig> buildFilterDataConfigsForOrgViewByCurrent(String tenantKey) {
        // Builds the department ids visible to the current external user. It selects the
        // department of each employee the share rights allow, unions that with the pid column of
        // the department links for those departments, and wraps the result as id in (...).
        String sqlwhere = buildRightSqlwhere(EmployeeType.external, "employee", "id");

        final String empSql = HrmSqlBuilderUtil.builderEmpSql(null, tenantKey, new HrmSqlBuilderCondition().setAndSqlwhere(sqlwhere).setSelect("department"));

        final String deptLinkSql = HrmDepartLinkSqlBuilderUtil.buildSql(new HrmDeptLinkSqlCondition().setCidSqlwhere(empSql).setTenantKey(tenantKey).setSelect("pid"));

        final String unionSqlwhere = HrmSqlUtil.unionAllSqlwhere(empSql, deptLinkSql);

        // A blank union yields null rather than an empty list, so callers must check for null.
        if (StringUtils.isNotBlank(unionSqlwhere)) {
            return Lists.newArrayList(new HrmBrowserFilterDataConfig().setSqlwhere(String.format("id in (%s)", unionSqlwhere)).setTenantKey(tenantKey).setScopeType(HrmBrowserFilterDataScopeType.andSqlwhere).setScopeListType(HrmBrowserFilterDataScopeListType.external));
        }
        return null;
    }

    public static List<HrmBrowserFilterDataConfig> buildFilterDataConfigsForResourceByCurrent(Long id, String currentTenantKey) {

        // Unlike the org view, the right predicate is applied straight to employee id, and a
        // one-element list is always returned. The id argument is not used.
        String sqlwhere = buildRightSqlwhere(EmployeeType.external, "employee", "id");

        return Lists.newArrayList(
                new HrmBrowserFilterDataConfig().setSqlwhere(sqlwhere).setTenantKey(currentTenantKey).setScopeType(HrmBrowserFilterDataScopeType.andSqlwhere).setScopeListType(HrmBrowserFilterDataScopeListType.external));
    }

    public static Map<String, Object> defaultNoRightDataMap(Long id) {
        // String.valueOf turns a null id into the text null.
        return ImmutableMapUtil.of("externalLogin", true, "id", String.valueOf(id));
    }

    public static String externalBrowserValue() {
        return "external";
    }

    public static String browserDataTypeKey() {
        return "browserDataType";
    }

    public static boolean isExternalSubcompanyBrowser(Map<String, Object> params) {
        // Only a String equal to external matches. A null map throws, and a missing key or a
        // non-String value gives false.
        return externalBrowserValue().equals(params.get(browserDataTypeKey()));
    }

    public static void formartAddExternalEmployee(Map<String, Object> data) {
        if (data == null) {
            return;
        }
        // Each of these five login fields is removed when its value, after Util.null2String, is
        // empty. Because removal happens in place, data must be mutable.
        final List<String> ifBlackRemoveList = Lists.newArrayList("account", "confirmPassword", "loginid", "loginMobile", "loginEmail");
        ifBlackRemoveList.forEach(key -> {
            String value = Util.null2String(data.get(key));
            if (StringUtils.isEmpty(value)) {
                data.remove(key);
            }
        });
    }
}
