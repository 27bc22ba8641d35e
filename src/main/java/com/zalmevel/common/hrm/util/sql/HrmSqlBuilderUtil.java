/*
 * Builds the employee select from the table given by HrmMultiDataBaseUtil.formEmployee, using the
 * select columns and extra where text carried by HrmSqlBuilderCondition. Terms for tenant,
 * permanent deletion, type, user status, non-null columns and department membership are joined
 * with " and ". The department term embeds a subquery built by
 * HrmDepartLinkSqlBuilderUtil.buildOrgRelationSql.
 */
package com.zalmevel.common.hrm.util.sql;

import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import com.zalmevel.common.hrm.domain.sqlcondition.HrmComDeptRelCondition;
import com.zalmevel.common.hrm.entity.sql.HrmSqlBuilderCondition;
import com.zalmevel.common.hrm.util.HrmMultiDataBaseUtil;
import com.zalmevel.teams.api.user.UserStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class HrmSqlBuilderUtil {

    public static String builderEmpSql(String aliasColumn, String tenantKey, HrmSqlBuilderCondition condition) {
        List<String> buiderList = new ArrayList<>();
        List<UserStatus> userStatusList = condition.getUserStatusList();
        String select = condition.getSelect();
        String andSqlwhere = condition.getAndSqlwhere();
        List<String> notNullList = condition.getNotNullList();
        List<Long> orgIds = condition.getOrgIds();
        HrmOrgRelationQueryType orgQueryType = condition.getOrgQueryType();
        boolean orgContainSelf = condition.isOrgContainSelf();

        // The tenant term is added only for a non-blank key; a blank key leaves the query without
        // a tenant term.
        if (StringUtils.isNotBlank(tenantKey)) {
            buiderList.add(String.format("TENANT_KEY=%s", HrmSqlUtil.wrapperStringValue(tenantKey)));
        }

        // A blank permanently_delete value falls back to PERMANENTLY_DELETE=0, and any other value
        // is escaped and quoted.
        if (StringUtils.isNotBlank(condition.getPermanently_delete())) {
            buiderList.add("PERMANENTLY_DELETE=" + HrmSqlUtil.wrapperStringValue(condition.getPermanently_delete()));
        } else {
            buiderList.add("PERMANENTLY_DELETE=0");
        }
        if (StringUtils.isNotBlank(condition.getType())) {
            buiderList.add("TYPE=" + HrmSqlUtil.wrapperStringValue(condition.getType()));
        }

        if (CollectionUtils.isNotEmpty(userStatusList)) {
            // Statuses are written by enum constant name in single quotes. For example, two
            // constants A and B give status in ('A','B').
            buiderList.add(String.format("status in (%s)", userStatusList.stream().map(Enum::name).map(l -> String.format("'%s'", l))
                    .collect(Collectors.joining(","))));
        }

        if (CollectionUtils.isNotEmpty(notNullList)) {
            String sql = notNullList.stream().map(s -> String.format("%s is not null", s))
                    .collect(Collectors.joining(" and "));
            buiderList.add(sql);
        }

        // The relation condition is filled and used only when org ids are present, and the query
        // type and contain-self flag are passed through unchanged.
        HrmComDeptRelCondition deptRelCondition = new HrmComDeptRelCondition();
        if (CollectionUtils.isNotEmpty(orgIds)) {
            deptRelCondition.setIds(orgIds);
            deptRelCondition.setQueryType(orgQueryType);
            deptRelCondition.setContainSelf(orgContainSelf);
            String orgRelationSql = HrmDepartLinkSqlBuilderUtil.buildOrgRelationSql(deptRelCondition, tenantKey);
            // The whole relation SQL is placed as a subquery inside DEPARTMENT in (...).
            buiderList.add(String.format("DEPARTMENT in (%s)", orgRelationSql));
        }

        // The caller's extra where text is appended as given, after the other terms and without
        // parentheses.
        if (StringUtils.isNotBlank(andSqlwhere)) {
            buiderList.add(andSqlwhere);
        }


        // The PERMANENTLY_DELETE term is always added, so the list is never empty and the method
        // does not return null.
        if (CollectionUtils.isNotEmpty(buiderList)) {
            return String.format("select %s from %s where %s", select, HrmMultiDataBaseUtil.formEmployee(), buiderList.stream().collect(Collectors.joining(" and ")));
        }
        return null;
    }
}
