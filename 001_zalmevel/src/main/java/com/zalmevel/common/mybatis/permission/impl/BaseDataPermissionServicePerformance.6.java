package com.zalmevel.common.mybatis.permission.impl;
import com.zalmevel.common.hrm.dto.result.extra.QueryExtraBaseInfoResult;
import com.zalmevel.common.mybatis.permission.source.PermissionHrmSource;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

/**
 * Builds SQL fragments for data-permission filters on the alias wpws, with the bound values
 * collected in parameterObject in the same order as their placeholders.
 */
public class BaseDataPermissionServicePerformance {
    //参数set
    private List<Map<String, Object>> parameterObject = new ArrayList<>();
    private Map<String, String> annotationValueMap;
    /**
     * Filled only by the in-list builders when their flag is true; each entry is {"id": id} for
     * one non-null id.
     */
    private List<Map<String, Object>> sourceMapValue = new ArrayList<>();

    private PermissionHrmSource permissionHrmSource = null;
    private String currentTenantKey;

    private List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList;

    /**
     * Changes the caller's subordinates list. When penetrate is 1 the target user goes in first,
     * then the subordinates from permissionHrmSource. Duplicates are kept, which an in list
     * tolerates.
     */
    private String addAllSup(long targetUserId, int targetType, int penetrate, List<Long> subordinates) {
        String sql = "";
        // 穿透
        if(1 == penetrate) {
            subordinates.add(targetUserId);
        }

        List<Long> subordinates2 = permissionHrmSource.getSubordinates(targetUserId, currentTenantKey);

        if(subordinates2 != null && !subordinates2.isEmpty()) {
            subordinates.addAll(subordinates2);
        }
        if(subordinates != null && !subordinates.isEmpty()) {
            sql += " (wpws.target_type = ? ";
            // The target type is bound before the id list, because the ids below are written into
            // the SQL as literals and add no parameters.
            addParameter2ParameterObject(targetType);

            sql += " and wpws.target_id in ";
            // Above 999 ids the literal list is replaced by the subquery from
            // getAllSubordinateSql, so the list built above is not used in the SQL. At 999 or
            // fewer the ids are inlined.
            if(subordinates.size() > 999) {
                sql += " (" + permissionHrmSource.getAllSubordinateSql(targetUserId, currentTenantKey) + ") ";
            } else {
                sql += appendInCondition(subordinates, false);
            }

            sql += " )";
            return sql;
        }
        // Null means no target user and no subordinates; callers must handle a null fragment.
        return null;
    }

    /**
     * Same list handling and 999 threshold as addAllSup; only the placeholder for the target type
     * comes from appendParamsForMapper.
     */
    private String addAllSupForMapper(long targetUserId, int targetType, int penetrate, List<Long> subordinates) {
        String sql = "";
        // 穿透
        if(1 == penetrate) {
            subordinates.add(targetUserId);
        }

        List<Long> subordinates2 = permissionHrmSource.getSubordinates(targetUserId, currentTenantKey);

        if(subordinates2 != null && !subordinates2.isEmpty()) {
            subordinates.addAll(subordinates2);
        }
        if(subordinates != null && !subordinates.isEmpty()) {
            sql += " (wpws.target_type = " + appendParamsForMapper(0) + " ";
            addParameter2ParameterObject(targetType);

            sql += " and wpws.target_id in ";
            if(subordinates.size() > 999) {
                sql += " (" + permissionHrmSource.getAllSubordinateSql(targetUserId, currentTenantKey) + ") ";
            } else {
                sql += appendInCondition(subordinates, false);
            }

            sql += " )";
            return sql;
        }
        return null;
    }

    private void addParameter2ParameterObject(Object... objects) {
        for(Object obj : objects) {
            Map<String, Object> param = new HashMap<>();
            // The key comes from the list size before the add. Three calls on an empty list give
            // param_0, param_1, param_2.
            param.put("param_" + parameterObject.size(), obj);
            parameterObject.add(param);
        }
    }

    /**
     * Permission type is filtered only when permissionOnly is "false"; an absent or empty
     * permissionOnly counts as "false". The time bounds below apply either way.
     */
    private String appendTargetCondition(String alias) {
        String result = "";
        String permissionType = annotationValueMap.get("permissionType");
        String permissionOnly = "false";
        if(StringUtils.isNotEmpty(annotationValueMap.get("permissionOnly"))) {
            permissionOnly = annotationValueMap.get("permissionOnly");
        }
        if(StringUtils.isNotEmpty(permissionType) && "false".equals(permissionOnly)) {
            String permissionTypeCompare = annotationValueMap.get("permissionTypeCompare");
            // permissionTypeCompare is put into the SQL text as it is, not bound.
            result += " and " + alias + ".permission_type " + permissionTypeCompare;
            if("in".equals(permissionTypeCompare)) {
                // For "in", permissionType is a comma list. "1,3" gives "permission_type in( ? , ?
                // )" and binds the Integers 1 and 3. Integer.parseInt does not trim, so "1, 3"
                // throws NumberFormatException.
                String[] strs = permissionType.split(",");
                List<Integer> list = new ArrayList<>();
                result += "(";
                for(int i = 0; i < strs.length; i++) {
                    result += " ? ";
                    addParameter2ParameterObject(Integer.parseInt(strs[i]));
                    if(i < strs.length - 1) {
                        result += ",";
                    }
                }
                result += " ) ";
            } else {
                result += " ? ";
                // Any compare other than "in" takes one integer, and a non-numeric permissionType
                // throws here.
                addParameter2ParameterObject(Integer.parseInt(permissionType));
            }
        }

        String sourceStartTime = annotationValueMap.get("sourceStartTime");
        if(StringUtils.isNotEmpty(sourceStartTime)) {
            result += " and " + alias + ".source_create_time >= ? ";
            // Start and end times are bound as the strings given, and each bound is added on its
            // own.
            addParameter2ParameterObject(sourceStartTime);
        }
        String sourceEndTime = annotationValueMap.get("sourceEndTime");
        if(StringUtils.isNotEmpty(sourceEndTime)) {
            result += " and " + alias + ".source_create_time <= ? ";
            addParameter2ParameterObject(sourceEndTime);
        }

        return result;
    }

    private String appendTargetConditionForMapper(String alias) {
        String result = "";
        String permissionType = annotationValueMap.get("permissionType");
        String permissionOnly = "false";
        if(StringUtils.isNotEmpty(annotationValueMap.get("permissionOnly"))) {
            permissionOnly = annotationValueMap.get("permissionOnly");
        }
        if(StringUtils.isNotEmpty(permissionType) && "false".equals(permissionOnly)) {
            String permissionTypeCompare = annotationValueMap.get("permissionTypeCompare");
            result += " and " + alias + ".permission_type " + permissionTypeCompare;
            // Unlike appendTargetCondition, the "in" case adds one parameter entry that holds the
            // whole Integer list. It is added after all its placeholders, and each placeholder
            // gets its index i.
            if("in".equals(permissionTypeCompare)) {
                String[] strs = permissionType.split(",");
                List<Integer> list = new ArrayList<>();
                result += "(";
                for(int i = 0; i < strs.length; i++) {
                    list.add(Integer.parseInt(strs[i]));
                    result += " " + appendParamsForMapper(i) + " ";
                    if(i < strs.length - 1) {
                        result += ",";
                    }
                }
                result += " ) ";
                addParameter2ParameterObject(list);
            } else {
                result += " " + appendParamsForMapper(0) + " ";
                addParameter2ParameterObject(Integer.parseInt(permissionType));
            }
        }

        String sourceStartTime = annotationValueMap.get("sourceStartTime");
        if(StringUtils.isNotEmpty(sourceStartTime)) {
            result += " and " + alias + ".source_create_time >= " + appendParamsForMapper(0) + " ";
            addParameter2ParameterObject(sourceStartTime);
        }
        String sourceEndTime = annotationValueMap.get("sourceEndTime");
        if(StringUtils.isNotEmpty(sourceEndTime)) {
            result += " and " + alias + ".source_create_time <= " + appendParamsForMapper(0) + " ";
            addParameter2ParameterObject(sourceEndTime);
        }

        return result;
    }

    /**
     * Renders ids as a literal list and skips null ids. [5,null,7] gives "(5,7)". [5,null] first
     * builds "(5," and the trailing comma is then cut to give "(5)".
     */
    private String appendInCondition(List<Long> ids, boolean flag) {
        StringBuilder sb = new StringBuilder();
        if(ids != null && !ids.isEmpty()) {
            sb.append("(");
            int size = ids.size();
            for(int j = 0; j<size; j++) {
                Long id = ids.get(j);
                if(id != null) {
                    sb.append(id);
                    if(j<size-1) {
                        sb.append(",");
                    }
                    // With flag true each non-null id is also recorded in sourceMapValue.
                    if(flag) {
                        Map<String, Object> param = new HashMap<>();
                        param.put("id", id);
                        sourceMapValue.add(param);
                    }
                }
            }
            // If every id was null, or the list is null or empty, "(-9090)" is returned so an "in"
            // clause still has a non-empty list.
            if("(".equals(sb.toString())) {
                return "(-9090)";
            }
            if(sb.toString().endsWith(",")) {
                sb = new StringBuilder(sb.substring(0, sb.length() - 1));
            }
            sb.append(")");
        } else {
            sb.append("(-9090)");
        }
        return sb.toString();
    }

    /**
     * Same rules as appendInCondition, including the null skipping, the comma trimming and the
     * "(-9090)" result.
     */
    private String appendInConditionForMapper(List<Long> ids, boolean flag) {
        StringBuilder sb = new StringBuilder();
        if(ids != null && !ids.isEmpty()) {
            sb.append("(");
            int size = ids.size();
            for(int j = 0; j<size; j++) {
                Long id = ids.get(j);
                if(id != null) {
                    sb.append(id);
                    if(j<size-1) {
                        sb.append(",");
                    }
                    if(flag) {
                        Map<String, Object> param = new HashMap<>();
                        param.put("id", id);
                        sourceMapValue.add(param);
                    }
                }
            }
            if("(".equals(sb.toString())) {
                return "(-9090)";
            }
            if(sb.toString().endsWith(",")) {
                sb = new StringBuilder(sb.substring(0, sb.length() - 1));
            }
            sb.append(")");
        } else {
            sb.append("(-9090)");
        }
        return sb.toString();
    }

    /**
     * 按目标类型获取本部门、上级部门、下级部门及兼岗部门的条件
     */
    public String getDepContainExtraSql(Long userId, String tenantKey, List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList, Integer targetType) {
        StringBuilder sql = new StringBuilder();
        sql.append("( ");

        // A targetType not listed in this chain adds no main condition, so only the extra
        // departments below are added.
        if(2001 == targetType || 2002 == targetType) {
            //当前部门
            Long depId = permissionHrmSource.getTargetDepId(userId, tenantKey);
            String virtualDepIdSql = permissionHrmSource.getVirtualDepIdSql(userId, tenantKey, "dep");
            sql.append("  ").append("wpws").append(".target_id in ( ").append(virtualDepIdSql).append(")");
            sql.append(" OR ").append("wpws").append(".target_id = ").append(depId);
        } else if(4001 == targetType) {
            //当前部门及下级部门
            Long depId = permissionHrmSource.getTargetDepId(userId, tenantKey);
            String getAllSubDepSql = permissionHrmSource.getAllSubDepByDepIdSql(depId, tenantKey);
            String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(userId, tenantKey, "dep");
            sql.append("  ").append("wpws").append(".target_id in (").append(getAllSubDepSql).append(")");
            sql.append(" OR ").append("wpws").append(".target_id in (").append(virtualSubDepIdSql).append(")");
            sql.append(" OR ").append("wpws").append(".target_id = ").append(depId);
        }else if(4011 == targetType) {
            //下级部门
            Long depId = permissionHrmSource.getTargetDepId(userId, tenantKey);
            String getAllSubDepSql = permissionHrmSource.getAllSubDepByDepIdSql(depId, tenantKey);
            String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(userId, tenantKey, "dep");
            sql.append("  ").append("wpws").append(".target_id in (").append(getAllSubDepSql).append(")");
            sql.append(" OR ").append("wpws").append(".target_id in (").append(virtualSubDepIdSql).append(")");
        } else if(3001 == targetType || 3002 == targetType) {
            //当前部门及上级部门
            Long depId = permissionHrmSource.getTargetDepId(userId, tenantKey);
            String getAllSupDepSql = permissionHrmSource.getAllSupDepByDepIdSql(depId, tenantKey);
            String virtualSupDepIdSql = permissionHrmSource.getVirtualSupDepIdSql(userId, tenantKey, "dep");
            sql.append("  ").append("wpws").append(".target_id in (").append(getAllSupDepSql).append(")");
            sql.append(" OR ").append("wpws").append(".target_id in (").append(virtualSupDepIdSql).append(")");
            sql.append(" OR ").append("wpws").append(".target_id = ").append(depId);
        } else if(3011 == targetType) {
            //上级部门
            Long depId = permissionHrmSource.getTargetDepId(userId, tenantKey);
            String getAllSupDepSql = permissionHrmSource.getAllSupDepByDepIdSql(depId, tenantKey);
            String virtualSupDepIdSql = permissionHrmSource.getVirtualSupDepIdSql(userId, tenantKey, "dep");
            sql.append("  ").append("wpws").append(".target_id in (").append(getAllSupDepSql).append(")");
            sql.append(" OR ").append("wpws").append(".target_id in (").append(virtualSupDepIdSql).append(")");
        } else if(4021 == targetType || 4022 == targetType) {
            //取值范围为：当前部门及上下级
            Long depId = permissionHrmSource.getTargetDepId(userId, tenantKey);
            String getAllSupDepSql = permissionHrmSource.getAllSupDepByDepIdSql(depId, tenantKey);
            String virtualSupDepIdSql = permissionHrmSource.getVirtualSupDepIdSql(userId, tenantKey, "dep");
            sql.append("  ").append("wpws").append(".target_id in (").append(getAllSupDepSql).append(")");
            sql.append(" OR ").append("wpws").append(".target_id in (").append(virtualSupDepIdSql).append(")");
            sql.append(" OR ").append("wpws").append(".target_id = ").append(depId);

            //取下级部门
            String getAllSubDepSql = permissionHrmSource.getAllSubDepByDepIdSql(depId, tenantKey);
            String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(userId, tenantKey, "dep");
            sql.append(" OR ").append("wpws").append(".target_id in (").append(getAllSubDepSql).append(")");
            sql.append(" OR ").append("wpws").append(".target_id in (").append(virtualSubDepIdSql).append(")");
            sql.append(" OR ").append("wpws").append(".target_id = ").append(depId);
        }
        // Each extra entry with a department id adds conditions by targetType. The department
        // itself is added unless the type is 4011, 3011 or 4021. Its subordinates via
        // getAllSubDepByDepIdSql are added for 3001, 3002, 3011 and 4022. Its superiors via
        // getAllSupDepByDepIdSql are added for 4001, 4011 and 4022. Entries with a null department
        // id are skipped.
        if (!CollectionUtils.isEmpty(queryExtraBaseInfoResultList)) {
            for(QueryExtraBaseInfoResult queryExtraBaseInfoResult : queryExtraBaseInfoResultList) {
                Long extraDeptId = queryExtraBaseInfoResult.getDepartmentId();
                if (extraDeptId != null) {
                    //本部门
                    if (4011 != targetType
                            && 3011 != targetType
                            && 4021 != targetType) {
                        sql.append(" OR ").append("wpws").append(".target_id = ").append(extraDeptId);
                    }

                    //下级部门
                    if (3001 == targetType || 3002 == targetType
                            || 3011 == targetType
                            || 4022 == targetType) {
                        String getAllSubDepSql = permissionHrmSource.getAllSubDepByDepIdSql(extraDeptId, tenantKey);
                        sql.append(" OR ").append("wpws").append(".target_id in (").append(getAllSubDepSql).append(")");
                        sql.append(" OR ").append("wpws").append(".target_id = ").append(extraDeptId);
                    }

                    //上级部门
                    if (4001 == targetType
                            || 4011 == targetType
                            || 4022 == targetType) {
                        String getAllSupDepSql = permissionHrmSource.getAllSupDepByDepIdSql(extraDeptId, tenantKey);
                        sql.append(" OR ").append("wpws").append(".target_id in (").append(getAllSupDepSql).append(")");
                        sql.append(" OR ").append("wpws").append(".target_id = ").append(extraDeptId);
                    }
                }
            }
        }
        sql.append(")");

        return sql.toString();
    }

    /**
     * Branch version of getDepContainExtraSql: ids come from getTargetSubComId and the Com
     * sub-queries, and the virtual sub-queries are called with "sub". The result is always wrapped
     * in "( ... )".
     */
    public String getSubContainExtraSql(Long userId, String tenantKey, List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList, Integer targetType) {
        StringBuilder sql = new StringBuilder();
        sql.append("( ");
        if(501 == targetType) {
            //当前分部
            Long depId = permissionHrmSource.getTargetSubComId(userId, tenantKey);
            String virtualDepIdSql = permissionHrmSource.getVirtualDepIdSql(userId, tenantKey, "sub");
            sql.append("  ").append("wpws").append(".target_id in ( ").append(virtualDepIdSql).append(")");
            sql.append(" OR ").append("wpws").append(".target_id = ").append(depId);
        } else if(502 == targetType) {
            //当前分部及上级分部
            Long depId = permissionHrmSource.getTargetSubComId(userId, tenantKey);
            String getAllSupDepSql = permissionHrmSource.getAllSupComIdSql(depId, tenantKey);
            String virtualSupDepIdSql = permissionHrmSource.getVirtualSupDepIdSql(userId, tenantKey, "sub");
            sql.append("  ").append("wpws").append(".target_id in (").append(getAllSupDepSql).append(")");
            sql.append(" OR ").append("wpws").append(".target_id in (").append(virtualSupDepIdSql).append(")");
            sql.append(" OR ").append("wpws").append(".target_id = ").append(depId);
        } else if(7011 == targetType) {
            //当前分部及下级分部
            Long depId = permissionHrmSource.getTargetSubComId(userId, tenantKey);
            String getAllSubDepSql = permissionHrmSource.getAllSubComIdSql(depId, tenantKey);
            String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(userId, tenantKey, "sub");
            sql.append("  ").append("wpws").append(".target_id in (").append(getAllSubDepSql).append(")");
            sql.append(" OR ").append("wpws").append(".target_id in (").append(virtualSubDepIdSql).append(")");
            sql.append(" OR ").append("wpws").append(".target_id = ").append(depId);
        } else if(7012 == targetType) {
            //下级分部
            Long depId = permissionHrmSource.getTargetSubComId(userId, tenantKey);
            String getAllSubDepSql = permissionHrmSource.getAllSubComIdSql(depId, tenantKey);
            String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(userId, tenantKey, "sub");
            sql.append("  ").append("wpws").append(".target_id in (").append(getAllSubDepSql).append(")");
            sql.append(" OR ").append("wpws").append(".target_id in (").append(virtualSubDepIdSql).append(")");
        } else if(7001 == targetType) {
            //下级分部
            Long depId = permissionHrmSource.getTargetSubComId(userId, tenantKey);
            String getAllSubDepSql = permissionHrmSource.getAllSubComIdSql(depId, tenantKey);
            String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(userId, tenantKey, "sub");
            sql.append("  ").append("wpws").append(".target_id in (").append(getAllSubDepSql).append(")");
            sql.append(" OR ").append("wpws").append(".target_id in (").append(virtualSubDepIdSql).append(")");
        } else if (7021 == targetType || 7022 == targetType) {
            //上下级
            Long depId = permissionHrmSource.getTargetSubComId(userId, tenantKey);
            String getAllSupDepSql = permissionHrmSource.getAllSupComIdSql(depId, tenantKey);
            String virtualSupDepIdSql = permissionHrmSource.getVirtualSupDepIdSql(userId, tenantKey, "sub");
            sql.append("  ").append("wpws").append(".target_id in (").append(getAllSupDepSql).append(")");
            sql.append(" OR ").append("wpws").append(".target_id in (").append(virtualSupDepIdSql).append(")");
            sql.append(" OR ").append("wpws").append(".target_id = ").append(depId);

            String getAllSubDepSql = permissionHrmSource.getAllSubComIdSql(depId, tenantKey);
            String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(userId, tenantKey, "sub");
            sql.append(" OR ").append("wpws").append(".target_id in (").append(getAllSubDepSql).append(")");
            sql.append(" OR ").append("wpws").append(".target_id in (").append(virtualSubDepIdSql).append(")");
            sql.append(" OR ").append("wpws").append(".target_id = ").append(depId);
        }
        // The department id of each extra entry is passed to the Com sub-queries here. The id
        // itself is added unless the type is 7012 or 7021. getAllSubComIdSql is added for 502 and
        // 7022, and getAllSupComIdSql for 7011, 7012 and 7022.
        if (!CollectionUtils.isEmpty(queryExtraBaseInfoResultList)) {
            for(QueryExtraBaseInfoResult queryExtraBaseInfoResult : queryExtraBaseInfoResultList) {
                Long extraDeptId = queryExtraBaseInfoResult.getDepartmentId();
                if (extraDeptId != null) {
                    //本公司
                    if (7012 != targetType
                            && 7021 != targetType) {
                        sql.append(" OR ").append("wpws").append(".target_id = ").append(extraDeptId);
                    }

                    //下级分部
                    if (502 == targetType || 7022 == targetType) {
                        String getAllSubDepSql = permissionHrmSource.getAllSubComIdSql(extraDeptId, tenantKey);
                        sql.append(" OR ").append("wpws").append(".target_id in (").append(getAllSubDepSql).append(")");
                        sql.append(" OR ").append("wpws").append(".target_id = ").append(extraDeptId);
                    }

                    //上级分部
                    if (7011 == targetType || 7012 == targetType
                            || 7022 == targetType) {
                        String getAllSupDepSql = permissionHrmSource.getAllSupComIdSql(extraDeptId, tenantKey);
                        sql.append(" OR ").append("wpws").append(".target_id in (").append(getAllSupDepSql).append(")");
                        sql.append(" OR ").append("wpws").append(".target_id = ").append(extraDeptId);
                    }
                }
            }
        }
        sql.append(")");
        return sql.toString();
    }
}
