/*
 * Builds SQL text that limits department and subcompany rows by tenant, status, type and place in
 * the organisation tree, either as whole SELECT statements or as WHERE fragments. The tree is
 * reached in two ways. Some methods embed a subquery on the depart_link table, which holds
 * pid-to-cid rows. Others ask HrmCommonDepartmentService, fetched from the Spring context on each
 * call, for related ids and write them in as literal lists. Tenant keys and type values written
 * between single quotes pass through escapeSqlValue, whose rules depend on the current database
 * id.
 */
package com.zalmevel.common.hrm.util.sql;

import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationCodition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import com.zalmevel.common.hrm.domain.sqlcondition.HrmDepartmentSqlCondition;
import com.zalmevel.common.hrm.entity.sql.HrmDeptSqlBuilderCondition;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.util.HrmMultiDataBaseUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.StringUtils;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.mybatis.util.DatabaseUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 部门的sql生成器
 */
@Component
public class HrmDepartmentSqlBuilderUtil implements ApplicationContextAware {

    private static final Logger log = LoggerFactory.getLogger(HrmDepartmentSqlBuilderUtil.class);

    /**
     * 自己和下级
     *
     * @param queryByOrgId
     * @param tenantKey
     * @param colName: 字段名
     * @param tableAlias:表别名
     * @return
     */
    public static String containSubordinatesSql(List<Long> queryByOrgId, String tenantKey, String colName, String tableAlias) {
        // Resolves the active database id so that the five-argument overload can choose between
        // the Oracle form and the generic form.
        String databaseId = DatabaseUtil.getDatabaseId();
        return containSubordinatesSql(queryByOrgId, tenantKey, colName, tableAlias, databaseId);
    }

    /**
     * 自己和下级的sql生成
     *
     * @param queryByOrgId
     * @param tenantKey
     * @param colName      部门字段
     * @param tableAlias   表别名
     * @return
     */
    public static String containSubordinatesSql(List<Long> queryByOrgId, String tenantKey, String colName, String tableAlias, String databaseId) {
        // With no alias the column is used bare; for example alias "e" and column "dept" give
        // "e.dept".
        String tableAliasAndColumn = StringUtils.isEmpty(tableAlias) ? colName : tableAlias + "." + colName;
        // An empty or null id list returns an empty string rather than a predicate, so a caller
        // must check the result before joining it with AND.
        if (CollectionUtils.isEmpty(queryByOrgId)) {
            return "";
        }
        // Oracle gets one IN over a union of two id queries. The first takes depart_link children
        // whose pid is one of the ids, and the second is a buildSql query for the departments
        // themselves. HrmComPlusUtil.buildIdSqlForLimit1000 renders each id predicate on the named
        // column.
        if ("oracle".equalsIgnoreCase(databaseId)) {
            final String subSql = String.format("select cid as id from %s t where TENANT_KEY = '%s' and %s"
                    , "{$publicdb}.depart_link", escapeSqlValue(tenantKey), HrmComPlusUtil.buildIdSqlForLimit1000(queryByOrgId, "pid"));
            // Sending the ids themselves through buildSql applies its tenant and status rules to
            // them, so an id matches only if the department query accepts it.
            final String deptSql = buildSql(new HrmDepartmentSqlCondition().setTenantKey(tenantKey).setAndSqlwhere(HrmComPlusUtil.buildIdSqlForLimit1000(queryByOrgId, "id")));
            return String.format(" %s in (%s) ", tableAliasAndColumn, HrmSqlUtil.unionAllSqlwhere(subSql, deptSql));
        } else {
            // Other databases test the column twice: once against the depart_link children of the
            // ids and once directly against the ids. HrmSqlUtil.orAllSqlWhere combines the two
            // tests, and the outer parentheses keep them grouped when the fragment is ANDed into a
            // larger WHERE.
            final String subSql = String.format(" %s in (select cid from %s t where TENANT_KEY = '%s' and %s ) ", tableAliasAndColumn
                    , "{$publicdb}.depart_link", escapeSqlValue(tenantKey), HrmComPlusUtil.buildIdSqlForLimit1000(queryByOrgId, "pid"));
            final String deptSql = HrmComPlusUtil.buildIdSqlForLimit1000(queryByOrgId, tableAliasAndColumn);
            return "(" + HrmSqlUtil.orAllSqlWhere(subSql, deptSql) + ")";
        }
    }

    /**
     * 部门的sql生成
     *
     * @param condition
     * @return
     */
    public static String buildSql(HrmDepartmentSqlCondition condition) {
        List<Long> subcompanyIds = condition.getSubcompanyIds();
        String tenantKey = condition.getTenantKey();
        String select = condition.getSelect();
        String sqlwhere = condition.getSqlwhere();
        String detachSqlwhere = condition.getDetachSqlwhere();
        String andSqlwhere = condition.getAndSqlwhere();
        List<String> typeList = condition.getTypeList();
        boolean containDisableDept = condition.isContainDisableDept();
        // Each condition is added only when its input is set, and the conditions are joined with
        // AND. For example, tenant "t" with disabled departments excluded and subcompanyIds [3,4]
        // gives "select <select> from <department table> where TENANT_KEY='t' and STATUS='1' and
        // subcompanyid in (3,4)".
        List<String> cellList = new ArrayList<>();
        if (StringUtils.isNotBlank(tenantKey)) {
            cellList.add(" TENANT_KEY='" + escapeSqlValue(tenantKey) + "' ");
        }
        // Disabled departments are left out by requiring STATUS='1', unless containDisableDept is
        // set.
        if (!containDisableDept) {
            cellList.add(" STATUS='1' ");
        }
        if (CollectionUtils.isNotEmpty(subcompanyIds)) {
            cellList.add(String.format(" subcompanyid in (%s)", subcompanyIds.stream().map(String::valueOf).collect(Collectors.joining(","))));
        }
        // Each type is passed through HrmSqlUtil.wrapperStringValue before the joined list is
        // written, because type is compared as a string.
        if (CollectionUtils.isNotEmpty(typeList)) {
            cellList.add(String.format(" type in (%s)", HrmStreamsUtil
                    .listToNonAndDistinctJoin(typeList, HrmSqlUtil::wrapperStringValue, ",")));


        }
        // detachSqlwhere and andSqlwhere are raw SQL appended as they are, while sqlwhere is
        // wrapped as "id in (...)" and so must be a subquery or an id list.
        if (StringUtils.isNotBlank(detachSqlwhere)) {
            cellList.add(detachSqlwhere);
        }
        if (StringUtils.isNotBlank(sqlwhere)) {
            cellList.add(String.format(" id in (%s)", sqlwhere));
        }
        if (StringUtils.isNotBlank(andSqlwhere)) {
            cellList.add(andSqlwhere);
        }
        // The method returns null when no condition was collected. That only happens when the
        // tenant is blank, disabled departments are allowed and every other input is empty.
        if (CollectionUtils.isNotEmpty(cellList)) {
            return String.format("select %s from %s where %s", select, HrmMultiDataBaseUtil.formDepartment(), cellList.stream().collect(Collectors.joining(" and ")));
        }
        return null;
    }

    /**
     * 查询自己和直接以及间接上级所属分部
     *
     * @param ids:所属分部或部门的主键
     * @param aliasColumn
     * @param tenantKey
     * @return
     */
    public static String buildOwnOrSupcompany(List<Long> ids, String aliasColumn, String tenantKey) {
        return buildOwnOrSupcompany(ids, aliasColumn, tenantKey, true);
    }

    /**
     * 查询自己和直接以及间接上级所属分部
     *
     * @param ids:所属分部或部门的主键
     * @param aliasColumn
     * @param tenantKey
     * @param intype      查询结果是否是ids的数据
     * @return
     */
    public static String buildOwnOrSupcompany(List<Long> ids, String aliasColumn, String tenantKey, boolean intype) {
        // The service is looked up from the Spring context on each call, so these methods need a
        // running application context.
        HrmCommonDepartmentService hrmCommonDepartmentService = I18nContextUtil.getBean(HrmCommonDepartmentService.class);
        // The service returns every superior subcompany of the ids, and the ids themselves are
        // then added, so the list covers self plus ancestors. For example, ids [7] with ancestors
        // [2,1] give a subcompanyid list holding 2, 1 and 7.
        List<Long> deptIds = hrmCommonDepartmentService.findRelationOrgIdByCondition(new HrmOrgRelationCodition()
                .setQueryType(HrmOrgRelationQueryType.org_allSuper_subcompany)
                .setIds(ids).setTenantKey(tenantKey));
        List<Long> allList = new ArrayList<>();
        allList.addAll(deptIds);
        allList.addAll(ids);
        // With intype false the same list becomes NOT IN, which excludes self and all ancestors.
        if (intype) {
            return String.format(" %s.subcompanyid in (%s) ", aliasColumn, HrmStreamsUtil.listToNonAndDistinctJoin(allList));
        } else {
            return String.format(" %s.subcompanyid not in (%s) ", aliasColumn, HrmStreamsUtil.listToNonAndDistinctJoin(allList));
        }
    }

    /**
     * 查询直接以及间接上级的所属分部，不含自己
     *
     * @param ids         所属分部或部门的主键
     * @param aliasColumn
     * @param tenantKey
     * @param intype      查询结果是否是ids的数据
     * @return
     */
    public static String buildOrSupcompany(List<Long> ids, String aliasColumn, String tenantKey, boolean intype) {
        HrmCommonDepartmentService hrmCommonDepartmentService = I18nContextUtil.getBean(HrmCommonDepartmentService.class);
        List<Long> deptIds = hrmCommonDepartmentService.findRelationOrgIdByCondition(new HrmOrgRelationCodition()
                .setQueryType(HrmOrgRelationQueryType.org_allSuper_subcompany)
                .setIds(ids).setTenantKey(tenantKey));
        // The given ids are not added here, so only ancestor subcompanies count.
        List<Long> allList = new ArrayList<>(deptIds);
        if (intype) {
            // An empty ancestor list gives "in (0)" rather than "in ()", which SQL rejects.
            if (CollectionUtils.isEmpty(allList)) {
                return String.format(" %s.subcompanyid in (0) ", aliasColumn);
            }
            return String.format(" %s.subcompanyid in (%s) ", aliasColumn, HrmStreamsUtil.listToNonAndDistinctJoin(allList));
        } else {
            if (CollectionUtils.isEmpty(allList)) {
                // In the exclusion form an empty list gives 1=1, so no row is excluded.
                return " 1=1 ";
            }
            return String.format(" %s.subcompanyid not in (%s) ", aliasColumn, HrmStreamsUtil.listToNonAndDistinctJoin(allList));
        }
    }

    /**
     * 直接以及间接下级部门
     *
     * @param ids             所属分部或部门的主键
     * @param aliasColumn
     * @param tenantKey
     * @param intype          查询结果是否是ids的数据
     * @param containSelf：是否包含自己
     * @return
     */
    public static String buildOrSupDepartment(List<Long> ids, String aliasColumn, String tenantKey, boolean intype, boolean containSelf) {
        HrmCommonDepartmentService hrmCommonDepartmentService = I18nContextUtil.getBean(HrmCommonDepartmentService.class);
        // The query type is org_all_child_department, so the list holds the descendant departments
        // of the ids. containSelf then adds the ids themselves, and the list is tested against the
        // id column, not subcompanyid.
        List<Long> deptIds = hrmCommonDepartmentService.findRelationOrgIdByCondition(new HrmOrgRelationCodition()
                .setQueryType(HrmOrgRelationQueryType.org_all_child_department)
                .setIds(ids).setTenantKey(tenantKey));
        List<Long> allList = new ArrayList<>(deptIds);
        if (containSelf) {
            allList.addAll(ids);
        }
        if (intype) {
            // Empty lists follow the same rule as in buildOrSupcompany: in (0) for inclusion and
            // 1=1 for exclusion.
            if (CollectionUtils.isEmpty(allList)) {
                return String.format(" %s.id in (0) ", aliasColumn);
            }
            return String.format(" %s.id in (%s) ", aliasColumn, HrmStreamsUtil.listToNonAndDistinctJoin(allList));
        } else {
            if (CollectionUtils.isEmpty(allList)) {
                return " 1=1 ";
            }
            return String.format(" %s.id not in (%s) ", aliasColumn, HrmStreamsUtil.listToNonAndDistinctJoin(allList));
        }
    }

    /**
     * 根据条件获取组织查询语句
     *
     * @param condition
     * @return
     */
    public static String buildByCondition(HrmDeptSqlBuilderCondition condition) {
        String tenantKey = condition.getTenantKey();
        String type = condition.getType();
        boolean containDisable = condition.isContainDisable();
        List<String> selectList = condition.getSelectList();
        String sqlwhere = condition.getSqlwhere();
        Long virtualId = condition.getVirtualId();
        // The conditions are joined with AND. Tenant and type are escaped and quoted, sqlwhere is
        // raw SQL, and virtualId is written as a bare number.
        List<String> sqlCondList = new ArrayList<>();
        if (StringUtils.isNotBlank(tenantKey)) {
            sqlCondList.add(" TENANT_KEY='" + escapeSqlValue(tenantKey) + "' ");
        }
        if (StringUtils.isNotBlank(type)) {
            sqlCondList.add(" type='" + escapeSqlValue(type) + "'");
        }
        if (!containDisable) {
            sqlCondList.add(" STATUS='1' ");
        }
        if (StringUtils.isNotBlank(sqlwhere)) {
            sqlCondList.add(sqlwhere);
        }

        if (virtualId != null) {
            sqlCondList.add(" virtualid=" + virtualId + " ");
        }

        // This condition is added every time, so unlike buildSql this method always returns a
        // statement.
        sqlCondList.add(" IS_DELETE='0' ");
        // Rows with select_closed = 1 are dropped unless containSelectClosed is set.
        if (!condition.isContainSelectClosed()) {
            sqlCondList.add(" select_closed != 1 ");
        }

        // The column list is * by default; otherwise it is the selectList entries joined by commas
        // and written unquoted.
        String select = " * ";
        if (CollectionUtils.isNotEmpty(selectList)) {

            select = selectList.stream().collect(Collectors.joining(","));

        }
        return String.format("select %s from %s where %s", select
                , HrmMultiDataBaseUtil.formDepartment(), sqlCondList.stream().collect(Collectors.joining(" and ")));
    }


    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {

    }

    /**
     * 查询自己和直接以及间接下级
     *
     * @param ids         所属分部或部门的主键
     * @param aliasColumn
     * @return
     */
    public static String buildOwnOrSubcompany(List<Long> ids, String aliasColumn) {
        return buildOwnOrSubcompany(ids, aliasColumn, true);
    }

    /**
     * 查询自己和直接以及间接下级
     *
     * @param ids         所属分部或部门的主键
     * @param aliasColumn
     * @param intype      查询结果是否是ids的数据
     * @return
     */
    public static String buildOwnOrSubcompany(List<Long> ids, String aliasColumn, boolean intype) {
        // Ids are written as a bare comma list. The inclusion form matches the ids or any
        // depart_link child of them; for example, ids [1,2] with alias d give "(d.id in (1,2) or
        // d.id in (select cid from <link table> where pid in (1,2)))".
        String idstr = ids.stream().map(String::valueOf).collect(Collectors.joining(","));
        if (intype) {
            return String.format("(%s.id in (%s) or %s.id in (select cid from %s where pid in (%s))) "
                    , aliasColumn, idstr, aliasColumn, HrmMultiDataBaseUtil.formDepartLink(), idstr);
        } else {
            // The exclusion form negates both tests and joins them with AND, so a row is kept only
            // if it is neither one of the ids nor a linked child.
            return String.format("(%s.id not in (%s) and %s.id not in (select cid from %s where pid in (%s))) "
                    , aliasColumn, idstr, aliasColumn, HrmMultiDataBaseUtil.formDepartLink(), idstr);
        }
    }

    /**
     * 查询直接以及间接下级组织，不含自己
     *
     * @param ids:所属分部或部门的主键
     * @param aliasColumn
     * @param intype      查询结果是否是ids的数据
     * @return
     */
    public static String buildOrOrganization(List<Long> ids, String aliasColumn, boolean intype) {
        // Only depart_link children are tested; the ids themselves are neither included nor
        // excluded.
        String idstr = ids.stream().map(String::valueOf).collect(Collectors.joining(","));
        if (intype) {
            return String.format("(%s.id in (select cid from %s where pid in (%s))) "
                    , aliasColumn, HrmMultiDataBaseUtil.formDepartLink(), idstr);
        } else {
            return String.format("(%s.id not in (select cid from %s where pid in (%s))) "
                    , aliasColumn, HrmMultiDataBaseUtil.formDepartLink(), idstr);
        }
    }

    /**
     * 查询分部的查询条件
     *
     * @param ids
     * @param tenantKey
     * @param aliasColumn
     * @return
     */
    public static String buildSubcompanyQuery(List<Long> ids, String tenantKey, String aliasColumn) {
        // aliasColumn here is a full column reference, not a table alias. It matches department
        // ids whose SUBCOMPANYID is one of the ids within the tenant; for example, ids [4] and
        // tenant t give "col in (select id from <department table> d where d.SUBCOMPANYID in (4)
        // and d.TENANT_KEY='t')".
        String idstr = ids.stream().map(String::valueOf).collect(Collectors.joining(","));
        return String.format(" (%s in (select id from %s d where d.SUBCOMPANYID in (%s) and d.TENANT_KEY='%s')) "
                , aliasColumn, HrmMultiDataBaseUtil.formDepartment(), idstr, escapeSqlValue(tenantKey));
    }

    /**
     * Doubles each single quote so the value can sit inside a quoted literal; for example, O'Brien
     * becomes O''Brien. On MySQL it first doubles backslashes, because MySQL reads them as escapes
     * inside strings. A null value is returned as null.
     */
    public static String escapeSqlValue(String value) {
        if (value == null) {
            return null;
        }
        String escaped = value;
        if ("mysql".equalsIgnoreCase(DatabaseUtil.getDatabaseId())) {
            escaped = escaped.replace("\\", "\\\\");
        }
        return escaped.replace("'", "''");
    }

    /**
     * 仅自身和分部的数据
     *
     * @param ids
     * @param alias
     * @return
     */
    public static String buildOwnSubcompany(List<Long> ids, String alias) {
        return buildOwnSubcompany(ids, alias, true);
    }

    /**
     * 仅自身和分部的数据
     *
     * @param ids
     * @param alias
     * @param inType
     * @return
     */
    public static String buildOwnSubcompany(List<Long> ids, String alias, boolean inType) {
        // The same id list is tested against both subcompanyid and id, so a row matches if it
        // belongs to one of the subcompanies or is one of them. The exclusion form requires
        // neither.
        String idstr = ids.stream().map(String::valueOf).collect(Collectors.joining(","));
        if (inType) {
            return String.format(" (%s.subcompanyid in (%s) or %s.id in (%s)) ", alias, idstr, alias, idstr);
        } else {
            return String.format(" (%s.subcompanyid not in (%s) and %s.id not in (%s)) ", alias, idstr, alias, idstr);
        }

    }

    /**
     * 直接以及间接所属组织或者部门，包含自己
     *
     * @param aliasColumn
     * @param ids
     * @param inType
     * @return
     */
    /** The inclusion form: the given ids and everything linked beneath them. */
    public static String buildOwnOrSubDepartmentSql(String aliasColumn, List<Long> ids) {
        return buildOwnOrSubDepartmentSql(aliasColumn, ids, true);
    }

    /**
     * Same shape as buildOwnOrSubcompany: depart_link children of the ids OR the ids themselves,
     * with the exclusion form ANDing two NOT IN tests.
     */
    public static String buildOwnOrSubDepartmentSql(String aliasColumn, List<Long> ids, boolean inType) {
        String idstr = ids.stream().map(String::valueOf).collect(Collectors.joining(","));
        if (inType) {
            return String.format(" (%s.id in (select cid from %s f_k where pid in ( %s )) or %s.id in (%s)) "
                    , aliasColumn, HrmMultiDataBaseUtil.formDepartLink(), idstr, aliasColumn, idstr);
        } else {
            return String.format(" (%s.id not in (select cid from %s f_k where pid in ( %s )) and %s.id not in (%s)) "
                    , aliasColumn, HrmMultiDataBaseUtil.formDepartLink(), idstr, aliasColumn, idstr);
        }
    }

    /**
     * 获取自身数据范围的sql
     *
     * @param aliasColumn
     * @param scopeList
     * @return
     */
    public static String buildOwnDepartmentSql(String aliasColumn, List<Long> scopeList) {
        return buildOwnDepartmentSql(aliasColumn, scopeList, true);
    }

    public static String buildOwnDepartmentSql(String aliasColumn, List<Long> scopeList, boolean inType) {
        // A plain membership test on id with no tree lookup; for example, alias d, scopeList [5,6]
        // and inType false give "d.id not in (5,6)".
        return String.format(" %s.id " + (inType ? " in " : " not in ") + " (%s) ", aliasColumn
                , scopeList.stream().map(String::valueOf).collect(Collectors.joining(",")));
    }

    /**
     * 获取直接以及间接上级数据范围的sql
     *
     * @param aliasColumn
     * @param ids
     * @param tenantKey
     * @return
     */
    public static String buildOwnOrSupDepartmentSql(String aliasColumn, List<Long> ids, String tenantKey) {
        return buildOwnOrSupDepartmentSql(aliasColumn, ids, tenantKey, true);
    }

    /**
     * 获取直接以及间接上级数据范围的sql
     *
     * @param aliasColumn
     * @param ids
     * @param tenantKey
     * @param inType
     * @return
     */
    public static String buildOwnOrSupDepartmentSql(String aliasColumn, List<Long> ids, String tenantKey, boolean inType) {
        HrmCommonDepartmentService hrmCommonDepartmentService = I18nContextUtil.getBean(HrmCommonDepartmentService.class);
        // The service returns all superior organisations (org_allSuper_org), and the ids are
        // appended. The list is joined with String.valueOf rather than the helper used in the
        // other methods, so an id present in both lists is written twice, which IN accepts.
        List<Long> deptIds = hrmCommonDepartmentService.findRelationOrgIdByCondition(new HrmOrgRelationCodition()
                .setQueryType(HrmOrgRelationQueryType.org_allSuper_org)
                .setIds(ids).setTenantKey(tenantKey));
        List<Long> allList = new ArrayList<>();
        allList.addAll(deptIds);
        allList.addAll(ids);
        return String.format(" %s.id " + (inType ? " in " : " not in ") + " (%s) ", aliasColumn, allList.stream().map(String::valueOf).collect(Collectors.joining(",")));
    }
}
