/*
 * Produces SQL over organization groups. buildGroupLinkRelationSql returns an id-selecting
 * subquery for groups related to the given ids: descendants through organization_group_link,
 * direct children through parent, ancestors, the direct parent, or only the ids themselves.
 * buildSql embeds that subquery to filter organization_group_user_link rows. Each of the four
 * templates holds a single %s for the WHERE conditions and appends dself.delete_type=0. Bad input
 * to the relation builder produces a predicate that matches nothing, not an exception or null.
 */
package com.zalmevel.common.hrm.util.sql;

import com.google.common.collect.Lists;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import com.zalmevel.common.hrm.domain.sqlcondition.HrmComRelCondition;
import com.zalmevel.common.hrm.domain.sqlcondition.HrmOrgGroupLinkSqlCondition;
import com.zalmevel.common.hrm.util.HrmMultiDataBaseUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;

public class HrmOrgGroupLinkSqlBuilderUtil {
    /**
     * Joins each group to the link rows where it is the child (cid), so filtering on dlink.pid
     * returns the groups below the given ids.
     */
    private final static String selectChildSql = " select dself.id as id from "
            + HrmMultiDataBaseUtil.formPublicSchemaTable("organization_group")
            + " dself left join " + HrmMultiDataBaseUtil.formPublicSchemaTable("organization_group_link")
            + " dlink on dlink.cid=dself.id " + " where %s and dself.delete_type=0 ";
    // 根据子id查询所有上级
    private final static String selectSuperSql = " select dself.id as id from " + HrmMultiDataBaseUtil.formPublicSchemaTable("organization_group")
            + " dself left join " + HrmMultiDataBaseUtil.formPublicSchemaTable("organization_group_link")
            + " dlink on dlink.pid=dself.id " + " where %s and dself.delete_type=0 ";
    /**
     * Reads groups without any join. It serves the direct-children branch, the self-only branch
     * and the self half of the union.
     */
    private final static String selectDeptSql = "select id from " + HrmMultiDataBaseUtil.formPublicSchemaTable("organization_group")
            + " dself where %s and dself.delete_type=0";
    //获取上级部门SQL
    private final static String selectSuperiorDeptSQL = "select dself.id as id from " + HrmMultiDataBaseUtil.formPublicSchemaTable("organization_group") + " dself left join " +
            HrmMultiDataBaseUtil.formPublicSchemaTable("organization_group") + " dChild on dself.id=dChild.parent " +
            "where %s and dself.delete_type=0 ";

    /**
     * 构建组织分组关系SQL：筛选分组
     *
     * @param condition 条件
     * @param tenantKey
     * @return  java.lang.String
     **/
    public static String buildGroupLinkRelationSql(HrmComRelCondition condition, String tenantKey) {

        List<Long> ids = condition.getIds();
        HrmOrgRelationQueryType queryType = condition.getQueryType();
        boolean containDisable = condition.isContainDisable();
        boolean containSelf = condition.isContainSelf();

        // Tenant and ids are checked first. Each failure returns a comparison of two unequal
        // string literals, which no row satisfies, and the right-hand literal differs per failed
        // check ('tk', 'ids', 'selectSql').
        if (StringUtils.isBlank(tenantKey)) {
            return " 'group_rel'='tk' ";
        }

        if (CollectionUtils.isEmpty(ids)) {
            return " 'group_rel'='ids' ";
        }

        // 关联 + 自身
        List<String> relationList = new ArrayList<>();
        List<String> selfList = new ArrayList<>();
        List<String> allAndList = new ArrayList<>();
        // 自身ID
        String idCondition = HrmStreamsUtil.listToNonAndDistinctJoin(ids, String::valueOf, ",");
        // closed=0 goes only into allAndList, which is appended to the relation conditions alone.
        // The self part of the union and the org_only_self branch therefore still return given ids
        // that are closed.
        if (!containDisable) {
            allAndList.add("dself.closed=0");
        }
        // A non-empty selfList later triggers the union with selectDeptSql.
        if (containSelf) {
            selfList.add(String.format("dself.id in (%s)", idCondition));
        }
        String selectSql = null;
        // Each handled query type picks its template and conditions; for org_all_child_org, both
        // dlink.tenant_key and dlink.pid in (ids) are required. A type outside the five branches
        // leaves selectSql null.
        if (Lists.newArrayList(HrmOrgRelationQueryType.org_all_child_org).contains(queryType)) {
            relationList.add(String.format("dlink.tenant_key='%s'", tenantKey));
            relationList.add(String.format("dlink.pid in (%s)", idCondition));
            selectSql = selectChildSql;
        } else if (Lists.newArrayList(HrmOrgRelationQueryType.org_direct_child_rog).contains(queryType)) { // 仅直接下级
            relationList.add(String.format("dself.tenant_key='%s'", tenantKey));
            relationList.add(String.format("dself.parent in (%s) ", idCondition));
            selectSql = selectDeptSql;
        } else if (Lists.newArrayList(HrmOrgRelationQueryType.org_allSuper_org).contains(queryType)) { // 所有上级
            selectSql = selectSuperSql;
            relationList.add(String.format("dself.tenant_key='%s'", tenantKey));
            relationList.add(String.format("dlink.cid in (%s)", idCondition));
        } else if (Lists.newArrayList(HrmOrgRelationQueryType.org_direct_org).contains(queryType)) { // 仅直接上级
            // Joins each group to its children through the parent column and keeps the groups
            // whose child id is listed. This branch adds no tenant clause.
            selectSql = selectSuperiorDeptSQL;
            relationList.add(String.format("dChild.id in (%s) ", idCondition));
        } else if (Lists.newArrayList(HrmOrgRelationQueryType.org_only_self).contains(queryType)) { // 仅自身
            selectSql = selectDeptSql;
            selfList.add(String.format("dself.id in (%s)", idCondition));
        }
        // A null or unhandled query type returns the no-match predicate.
        if (StringUtils.isBlank(selectSql)) {
            return " 'group_rel'='selectSql' ";
        }
        // 获取最终结果
        if (Lists.newArrayList(HrmOrgRelationQueryType.org_only_self).contains(queryType)) {
            return String.format(selectSql, HrmSqlUtil.buildSqlWithjoin(" and ", selfList));
        }
        // Without containSelf, buildListAndfianlJoin combines the relation conditions and
        // allAndList with " and " inside the chosen template.
        if (CollectionUtils.isEmpty(selfList)) {
            return String.format(selectSql, HrmSqlUtil.buildListAndfianlJoin(
                    " and ", " and ", relationList, allAndList));
        }
        // With containSelf, the relation query and the self query are combined with union all and
        // wrapped, so the caller gets a single id column. An id present in both halves appears
        // twice.
        return String.format("select id from (%s union all %s) t",
                String.format(selectSql, HrmSqlUtil.buildListAndfianlJoin(
                        " and ", " and ", relationList, allAndList)),
                String.format(selectDeptSql, HrmSqlUtil.buildSqlWithjoin(" and ", selfList)));
    }

    /**
     * Builds a select over organization_group_user_link using the caller's select list. A clause
     * is added only for non-empty group ids, a non-blank tenant and non-empty members, so null is
     * returned when none of these is given.
     */
    public static String buildSql(HrmOrgGroupLinkSqlCondition sqlCondition) {

        String select = sqlCondition.getSelect();
        List<Long> groupIds = sqlCondition.getGroupIds();
        String tenantKey = sqlCondition.getTenantKey();
        List<Long> groupMemberList = sqlCondition.getGroupMemberList();
        boolean includeSub = sqlCondition.isIncludeSub();
        boolean containDisable = sqlCondition.isContainDisable();

        List<String> cellList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(groupIds)) {
            // With includeSub, the group filter becomes a subquery of the groups plus all their
            // descendants, and containDisable decides whether closed groups count.
            if (!includeSub) {
                cellList.add(String.format(" organization_group in (%s)",
                        HrmStreamsUtil.listToNonAndDistinctJoin(groupIds)));
            } else {
                // 自身及所有下级分组
                String relationSql = buildGroupLinkRelationSql(
                        new HrmComRelCondition()
                                .setIds(groupIds)
                                .setContainSelf(true)
                                .setContainDisable(containDisable)
                                .setQueryType(HrmOrgRelationQueryType.org_all_child_org), tenantKey);
                cellList.add(String.format(" organization_group in (%s) ", relationSql));
            }
        }
        if (!StringUtils.isBlank(tenantKey)) {
            cellList.add(String.format(" TENANT_KEY='%s' ", tenantKey));
        }
        if (CollectionUtils.isNotEmpty(groupMemberList)) {
            cellList.add(String.format("group_member in (%s)",
                    HrmStreamsUtil.listToNonAndDistinctJoin(groupMemberList)));
        }

        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(cellList)) {
            return String.format("select %s from %s where %s", select,
                    HrmMultiDataBaseUtil.formPublicSchemaTable("organization_group_user_link"),
                    cellList.stream().collect(Collectors.joining(" and ")));
        }
        return null;
    }
}
