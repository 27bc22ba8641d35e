/*
 * Turns a map from matrix condition-config id to value descriptor into a WHERE fragment on
 * matrix_data_id, with one clause per map entry joined by " and ". In sync mode the values are
 * matched directly against matrix_data_id, optionally expanded through an org-relation subquery.
 * Otherwise each entry becomes a subquery built by buildConditionSql over
 * hrm_matrix_condition_data, which selects the matrix_data_id values whose relate_id matches.
 * Invalid input yields "1=2", so the caller's query matches nothing.
 */
package com.zalmevel.common.hrm.util.sql;

import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import com.zalmevel.common.hrm.domain.sqlcondition.HrmComDeptRelCondition;
import com.zalmevel.common.hrm.domain.sqlcondition.HrmComValueDescCondition;
import com.zalmevel.common.hrm.util.HrmMultiDataBaseUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;

public class HrmMatrixValueSqlUtil {

    /**
     * Selects rows of one matrix and one condition config for the tenant. With null or empty
     * values, no relate_id filter is added, so every row of that config matches. descCondition
     * must not be null, because its flags are read unconditionally.
     */
    private static String buildConditionSql(Long matrixId, Long configId, String tenantKey,
                                            List<String> values, HrmComValueDescCondition descCondition, String selectField) {
        List<String> cellList = new ArrayList<>();
        cellList.add("matrix_condition_config_id=" + configId);

        cellList.add("tenant_key=" + HrmSqlUtil.wrapperStringValue(tenantKey));
        cellList.add("delete_type=0");
        cellList.add("matrix_id=" + matrixId);

        boolean containSubordinates = descCondition.isContainSubordinates();
        HrmOrgRelationQueryType orgQueryType = descCondition.getOrgQueryType();

        if (CollectionUtils.isNotEmpty(values)) {
            // With containSubordinates, the values are parsed into Long ids, and relate_id is
            // compared against an org-relation subquery. That subquery includes disabled orgs and
            // takes its self-inclusion and direction from descCondition. Otherwise each value is
            // wrapped by HrmSqlUtil.wrapperStringValue and compared as a literal.
            if (containSubordinates) {
                String orgSql = HrmDepartLinkSqlBuilderUtil.buildOrgRelationSql(new HrmComDeptRelCondition()
                        .setContainDisable(true)
                        .setContainSelf(descCondition.isContainOrgSelf())
                        .setQueryType(orgQueryType)
                        .setIds(HrmSqlParamsUtil.transToLongList(values)), tenantKey);
                cellList.add(String.format("relate_id in (%s)", orgSql));
            } else {
                cellList.add(String.format("relate_id in (%s)",
                        HrmStreamsUtil.listToNonAndDistinctJoin(values, HrmSqlUtil::wrapperStringValue, ",")));
            }
        }
        // The fixed clauses (config, tenant, delete_type, matrix) come first, and the optional
        // relate_id clause comes last.
        return String.format("select %s from %s where %s", selectField,
                HrmMultiDataBaseUtil.formPublicSchemaTable("hrm_matrix_condition_data"),
                HrmStreamsUtil.listToNonAndDistinctJoin(cellList, " and "));
    }

    /**
     * 根据条件id和值构建矩阵数据行的筛选条件SQL
     *
     * @param conditionValueMap
     * @param matrixId
     * @param syncMatrix
     * @param tenantKey
     * @return java.lang.String
     **/
    public static String buildOrgRelationSql(Map<Long, HrmComValueDescCondition> conditionValueMap, Long matrixId,
                                             boolean syncMatrix, String tenantKey) {
        // A missing map, a missing matrix id or a blank tenant each returns "1=2", a predicate no
        // row satisfies. An empty fragment here would silently drop the filter.
        if (MapUtils.isEmpty(conditionValueMap))
            return "1=2";
        if (Objects.isNull(matrixId)) {
            return "1=2";
        }
        if (StringUtils.isBlank(tenantKey)) {
            return "1=2";
        }
        List<String> cellList = new ArrayList<>();
        conditionValueMap.forEach((k, v) -> {
            List<String> valueList = v.getValueList();
            boolean emptyValue = v.isEmptyValue();
            boolean containOrgSelf = v.isContainOrgSelf();
            boolean containSubordinates = v.isContainSubordinates();
            HrmOrgRelationQueryType orgQueryType = v.getOrgQueryType();
            String valueCondi = null;
            // In sync mode the values are themselves matrix_data_id values parsed to Long. An
            // empty list still adds a clause with a fixed literal, so the entry keeps constraining
            // the result instead of vanishing.
            if (syncMatrix) {
                if (CollectionUtils.isEmpty(valueList)) {
                    cellList.add("matrix_data_id in (-200)");
                } else {
                    if (!containSubordinates) {
                        cellList.add(String.format("matrix_data_id in (%s)",
                                HrmStreamsUtil.listToNonAndDistinctJoin(HrmSqlParamsUtil.transToLongList(valueList), ",")));
                    } else {
                        String orgSql = HrmDepartLinkSqlBuilderUtil.buildOrgRelationSql(new HrmComDeptRelCondition()
                                .setContainDisable(true).setContainSelf(containOrgSelf).setQueryType(orgQueryType)
                                .setIds(HrmSqlParamsUtil.transToLongList(valueList)), tenantKey);
                        cellList.add(String.format("matrix_data_id in (%s)", orgSql));
                    }
                }
            } else {
                // emptyValue excludes every matrix_data_id that has any row for config k, whatever
                // valueList holds. Passing null values makes the subquery cover all rows of that
                // config.
                if (emptyValue) {
                    cellList.add(String.format("matrix_data_id not in (%s)",
                            buildConditionSql(matrixId, k, tenantKey, null,
                                    new HrmComValueDescCondition().setContainSubordinates(false), "matrix_data_id")));
                } else {
                    // When emptyValue is not set and the list is empty, a clause with a fixed
                    // literal is added rather than skipping the entry.
                    if (CollectionUtils.isEmpty(valueList)) {
                        cellList.add("matrix_data_id in (-100)");
                    } else {
                        cellList.add(String.format("matrix_data_id in (%s)",
                                buildConditionSql(matrixId, k, tenantKey, valueList, v, "matrix_data_id")));
                    }
                }
            }
        });
        // All entry clauses are ANDed, so a matrix row must satisfy the condition of every config
        // in the map.
        return HrmStreamsUtil.listToNonAndDistinctJoin(cellList, " and ");
    }
}
