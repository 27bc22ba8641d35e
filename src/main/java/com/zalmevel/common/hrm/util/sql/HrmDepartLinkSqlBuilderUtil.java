/*
 * Generates SQL text that selects department ids related to a set of starting ids, through the
 * department link table or the parent column. buildOrgRelationSql chooses one of four templates by
 * query type: all descendants through dlink.pid, direct children through dept.parent, all
 * ancestors through dlink.cid, or the direct parent through a self-join. It then fills the where
 * clause from relation, status and type conditions and can union in the starting ids themselves.
 * buildSql builds a plain select over the link table from pid and cid lists, raw where text and
 * tenant key. Tenant keys are quoted through escapeLiteral; id lists and caller-given where
 * fragments are inserted as given.
 */
package com.zalmevel.common.hrm.util.sql;

import com.google.common.collect.Lists;
import com.zalmevel.common.hrm.costant.enums.TreeNodeTypeEnums;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import com.zalmevel.common.hrm.domain.sqlcondition.HrmComDeptRelCondition;
import com.zalmevel.common.hrm.domain.sqlcondition.HrmDeptLinkSqlCondition;
import com.zalmevel.common.hrm.util.HrmMultiDataBaseUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;

public class HrmDepartLinkSqlBuilderUtil {
    private static final String joinAnd = " and ";


    private static final String joinOr = " or ";
 
    private static final String defaultSelectId = " dept.id ";
    /**
     * Alternate select expression that casts the id to char, used when the caller asks for a cast
     * but supplies no cast function.
     */
    private static final String castMysqlSelectId = " cast(dept.id as char) ";

    /**
     * The first %s is the select expression and the second the where clause; dept rows are the
     * link rows' cid side, and deleted departments are dropped.
     */
    private static final String selectChildSql = " select %s as id from " + HrmMultiDataBaseUtil.formDepartment() + " dept left join " + HrmMultiDataBaseUtil.formDepartLink() + " dlink on dlink.cid=dept.id  where %s and dept.is_delete='0' ";

    /**
     * Joins on dlink.pid, so the selected dept rows are the ancestors recorded for the given cid
     * values.
     */
    private static final String selectSuperSql = " select %s as id from " + HrmMultiDataBaseUtil.formDepartment() + " dept left join "
            + HrmMultiDataBaseUtil.formDepartLink() + " dlink on dlink.pid=dept.id  where %s and dept.is_delete='0' ";

    /**
     * No join and no is_delete filter here; callers add their own conditions.
     */
    private static final String selectDeptSql = "select %s as id from " + HrmMultiDataBaseUtil.formDepartment() + " dept where %s ";

    /**
     * Selects each dept that is the parent of a matching deptChild row.
     */
    private static final String selectSuperiorDeptSQL = "select %s as id from " + HrmMultiDataBaseUtil.formDepartment() + " dept left join " + HrmMultiDataBaseUtil.formDepartment()
            + " deptChild on dept.id=deptChild.parent where %s and dept.is_delete='0' ";


    public static String buildOrgRelationSql(HrmComDeptRelCondition condition, String tenantKey) {
        HrmOrgRelationQueryType queryType = condition.getQueryType();
        TreeNodeTypeEnums nodeTypeEnums = queryType.getNodeTypeEnums();
        List<Long> ids = condition.getIds();
        boolean containDisable = condition.isContainDisable();
        boolean containSelf = condition.isContainSelf();
        String andCidSqlwhere = condition.getAndCidSqlwhere();

        // Fixed sentinel text is returned instead of SQL, with a different value for each failure
        // case: blank tenant, no ids, unknown query type.
        if (StringUtils.isBlank(tenantKey)) {
            return " -99999 ";
        }

        if (CollectionUtils.isEmpty(ids) && StringUtils.isBlank(andCidSqlwhere)) {
            return " -99998 ";
        }

        List<String> relationList = new ArrayList<>();

        List<String> selfList = new ArrayList<>();

        List<String> allAndList = new ArrayList<>();

        // A non-empty ids list takes precedence, and andCidSqlwhere is used only when ids is
        // empty; e.g. ids [3,5] give "3,5".
        String idCondition = null;
        if (CollectionUtils.isNotEmpty(ids)) {
            idCondition = HrmStreamsUtil.listToNonAndDistinctJoin(ids, String::valueOf, ",");
        } else if (StringUtils.isNotBlank(andCidSqlwhere)) {
            idCondition = andCidSqlwhere;
        }

        //是否禁用
        if (!containDisable) {
            // allAndList conditions apply only to the relation query, not to the self query built
            // from selfList.
            allAndList.add("dept.status='1'");
        }

        if (nodeTypeEnums != null) {
            // The type filter compares against the enum constant's name.
            allAndList.add(String.format("dept.type='%s'", nodeTypeEnums.name()));
        }


        if (containSelf) {
            selfList.add(String.format("dept.id in (%s)", idCondition));
        }

        String selectSql = null;
        //所有下级
        if (Lists.newArrayList(
                HrmOrgRelationQueryType.org_all_child_department,
                HrmOrgRelationQueryType.org_all_child_subcompany,
                HrmOrgRelationQueryType.org_all_child_org)
                .contains(queryType)) {
            // For all descendants the tenant filter is on the link table rather than on dept.
            relationList.add(String.format("dlink.tenant_key='%s'", escapeLiteral(tenantKey)));
            relationList.add(String.format("dlink.pid in (%s)", idCondition));
            selectSql = selectChildSql;
        } else if (
                Lists.newArrayList(
                                HrmOrgRelationQueryType.org_direct_child_department,
                                HrmOrgRelationQueryType.org_direct_child_sucompany,
                                HrmOrgRelationQueryType.org_direct_child_rog)
                        .contains(queryType)) {
            // selectDeptSql has no delete filter of its own, so it is added here.
            relationList.add(String.format("dept.tenant_key='%s'", escapeLiteral(tenantKey)));
            relationList.add(String.format("dept.parent in (%s) ", idCondition));
            relationList.add("dept.is_delete='0'");
            selectSql = selectDeptSql;
        } else if (
                Lists.newArrayList(
                                HrmOrgRelationQueryType.org_allSuper_department,
                                HrmOrgRelationQueryType.org_allSuper_subcompany,
                                HrmOrgRelationQueryType.org_allSuper_org)
                        .contains(queryType)) {
            selectSql = selectSuperSql;
            relationList.add(String.format("dept.tenant_key='%s'", escapeLiteral(tenantKey)));
            relationList.add(String.format("dlink.cid in (%s)", idCondition));
        } else if (
                Lists.newArrayList(
                                HrmOrgRelationQueryType.org_direct_department,
                                HrmOrgRelationQueryType.org_direct_subcompany,
                                HrmOrgRelationQueryType.org_direct_org)
                        .contains(queryType)) {

            // The direct-parent case adds only the child id condition, with no tenant filter.
            selectSql = selectSuperiorDeptSQL;
            relationList.add(String.format("deptChild.id in (%s) ", idCondition));
        }

        // Query types outside the four groups leave selectSql null.
        if (StringUtils.isBlank(selectSql)) {
            return " -99997 ";
        }


        //处理id的转换
        Function<String, String> fieldCastFunction = condition.getFieldCastFunction();
        // A cast function from the condition takes precedence over the needSelectFieldCast flag.
        String afterCastId = defaultSelectId;
        if (fieldCastFunction != null) {
            afterCastId = fieldCastFunction.apply(defaultSelectId);
        } else if (condition.isNeedSelectFieldCast()) {
            afterCastId = castMysqlSelectId;
        }

        if (CollectionUtils.isEmpty(selfList)) {
            return String.format(
                    selectSql,
                    afterCastId,
                    //标签与后续条件的连接
                    //标签中间连接符
                    // relationList的标签连接
                    // 标签与后续入参的连接符+allAndList
                    HrmSqlUtil.buildListAndfianlJoin(joinAnd, joinAnd, relationList, allAndList)
            );
        } else {
            //有需要包含自己的情况
            //union all

            String selectSelfSql = String.format(
                    selectDeptSql,
                    afterCastId,
                    HrmSqlUtil.buildSqlWithjoin(joinAnd, selfList));


            // The relation query keeps the same select expression as the self query so the union
            // columns line up.
            String selectOneSql = String.format(
                    selectSql,
                    afterCastId,
                    HrmSqlUtil.buildListAndfianlJoin(joinAnd, joinAnd, relationList, allAndList)
            );

            // union all keeps duplicates, so an id that is both a starting id and a relative
            // appears twice; e.g. all children of 5 with containSelf gives "select id from (...
            // dlink.pid in (5) ... union all ... dept.id in (5) ) t".
            return String.format("select id from (%s union all %s) t", selectOneSql, selectSelfSql);
        }


    }


    /**
     * 根据传入的参数构建
     *
     * @param sqlCondition
     * @return
     */
    public static String buildSql(HrmDeptLinkSqlCondition sqlCondition) {
        List<Long> pidList = sqlCondition.getPidList();
        List<Long> cidList = sqlCondition.getCidList();
        String pidSqlwhere = sqlCondition.getPidSqlwhere();
        String cidSqlwhere = sqlCondition.getCidSqlwhere();
        String select = sqlCondition.getSelect();
        String tenantKey = sqlCondition.getTenantKey();
        // Every condition that is present is joined with and; a condition whose input is empty or
        // blank is simply left out.
        List<String> cellList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(pidList)) {
            cellList.add(String.format(" pid in (%s)", pidList.stream().map(String::valueOf).collect(Collectors.joining(","))));
        }
        if (StringUtils.isNotBlank(cidSqlwhere)) {
            cellList.add(String.format("cid in (%s)", cidSqlwhere));
        }

        if (StringUtils.isNotBlank(pidSqlwhere)) {
            cellList.add(String.format("pid in (%s)", pidSqlwhere));
        }

        if (CollectionUtils.isNotEmpty(cidList)) {
            cellList.add(String.format(" cid in (%s)", cidList.stream().map(String::valueOf).collect(Collectors.joining(","))));
        }
        if (StringUtils.isNotBlank(tenantKey)) {
            // The tenant key is escaped before quoting; the id lists and where fragments above are
            // not.
            cellList.add(String.format(" TENANT_KEY='%s' ", escapeLiteral(tenantKey)));
        }

        if (CollectionUtils.isNotEmpty(cellList)) {
            // select is inserted verbatim as the column list.
            return String.format("select %s from %s where %s",
                    select,
                    HrmMultiDataBaseUtil.formDepartLink(),
                    cellList.stream().collect(Collectors.joining(joinAnd)));
        }
        // No conditions at all yields null rather than an unfiltered query.
        return null;
    }

    private static String escapeLiteral(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, then single quotes, so the value stays inside its quoted
        // literal; e.g. o'k becomes o''k.
        return value.replace("\\", "\\\\").replace("'", "''");
    }


}
