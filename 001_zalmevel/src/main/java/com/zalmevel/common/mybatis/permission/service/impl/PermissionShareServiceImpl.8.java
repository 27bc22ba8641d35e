package com.zalmevel.common.mybatis.permission.service.impl;
import com.zalmevel.common.hrm.service.extra.HrmCommonExtraOrganizationService;
import com.zalmevel.common.mybatis.permission.container.PermissionCacheContainer;
import com.zalmevel.common.mybatis.permission.mapper.PermissionShareMapper;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.common.mybatis.permission.sharding.ShardingTable;
import com.zalmevel.common.mybatis.permission.source.PermissionHrmSource;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Checks share permissions against the per-permission tables named "<table>_ph_<permissionId>",
 * for the current user, a given target or a part-time record.
 */
@Service("permissionShareService")
public class PermissionShareServiceImpl extends PermissionBase implements PermissionShareService {

    private static final Logger logger = LoggerFactory.getLogger(PermissionShareServiceImpl.class);

    @Lazy
    @Autowired
    private PermissionShareMapper permissionShareMapper;

    @Lazy
    @Autowired
    private PermissionHrmSource permissionHrmSource;

    @Lazy
    @Autowired
    private ShardingTable shardingTable;

    @Autowired
    private HrmCommonExtraOrganizationService hrmCommonExtraOrganizationService;

    /**
     * 此方法针对由一个源对象来请求的，即新闻、文档等功能，
     * 这类的业务请求就是拿自己的来源和请求者关联的授权中查寻
     *
     * @param permissionId      权限id
     * @param sourceId          当前操作的记录id
     * @param tableName         当前操作的表名
     * @param permissionType    权限类型
     * @param compare           权限对比值
     * @param targetId          权限请求者对象id
     * @param tenantKey         租户key
     * @param extraId           兼职信息id
     * @param objId             syscategory 表中的id  可空
     * @param extendSql         sql拓展，如果不为空，则使用此sql，而不使用 objId
     * @return boolean
     */
    @Override
    public Boolean extraHasPermissionForMode(String permissionId, long sourceId, String tableName,
                                             String permissionType, String compare, Long targetId, String tenantKey,
                                             Long extraId, Long objId, String extendSql) {
        // A zero record id is denied before any lookup.
        if(sourceId == 0){
            return false;
        }
        if (StringUtils.isEmpty(permissionId) || StringUtils.isEmpty(tableName)) {
            return false;
        }
        //验证是否离职
        if (permissionHrmSource.isUnavailablePerson()) {
            logger.info("当前登录者是离职人员 人员id 是 {} ", permissionHrmSource.getCurrentUserId());
            return false;
        }
        // Share rows live in a per-permission table, for example "doc" with "view" becomes
        // "doc_ph_view". hasPermission2 does not add this suffix.
        tableName = tableName + "_ph_" + permissionId;
        List<PermissionShareBean> sourceAndTargetList = null;
        // For wfc_share the pairs come from the target types alone, with source type 1 and no
        // source id. So the source_id test below is always skipped for this permission.
        if ("wfc_share".equals(permissionId)) {
            sourceAndTargetList = new ArrayList<>();
            List<Integer> list = getTargetType(tableName, permissionId, null);
            for (Integer targetType : list) {
                PermissionShareBean p = new PermissionShareBean();
                p.setSourceType(1);
                p.setTargetType(targetType);
                sourceAndTargetList.add(p);
            }
        } else {
            //查询在permissionId in sharding table中的 source_type、target_type
            sourceAndTargetList = permissionShareMapper.findSourceAndTarget(sourceId, tableName, permissionType, tenantKey);
        }
        if(sourceAndTargetList == null || sourceAndTargetList.isEmpty()) {
            return false;
        }
        Map<String, Object> param = new HashMap<>();
        // The target id goes into param before param is handed to the sec-level, external and
        // sql-building calls below.
        if (targetId != null) {
            param.put("permissionTargetId", targetId);
        }
        //获取兼职人员信息
        SimpleEmployee extraEmployee = hrmCommonExtraOrganizationService.getPartTimeEmployeeInfo(extraId);
        if (Objects.isNull(extraEmployee)) {
            return false;
        }
        //以兼职记录的id作为人员id
        extraEmployee.setId(extraId);
        int targetSecLevel = getTargetSecLevel(tenantKey, param);
        boolean external = getExternal(tenantKey, param);
        for (PermissionShareBean sourceAndTarget : sourceAndTargetList) {//对象或来源类型或叫条件
            Integer sourceType = sourceAndTarget.getSourceType();
            Integer targetType = sourceAndTarget.getTargetType();
            Long sourceDataid = sourceAndTarget.getSourceId();
            // A null sql means this target type contributes no condition, and the pair is skipped.
            // The true flag is passed only by the single-record boolean check.
            String sql = buildSqlForExtra(shardingTable, permissionHrmSource, compare, permissionType, tableName, targetType, param, tenantKey, true, extraEmployee, targetSecLevel, external, permissionId);
            if(null == sql){
                continue;
            }
            // Source types -21 and -61 to -64 never get a source_id filter here. A pair without a
            // positive source id also gets none, and this method adds no source_type clause
            // either. Both list variants add one.
            if (sourceType != -21 && Objects.nonNull(sourceDataid) && sourceDataid > 0
                    && sourceType != -61 && sourceType != -62 && sourceType != -63 && sourceType != -64
            ) {//形式 and source_id = #{param.?}
                // Every bound value gets its own random key because one param map is shared by all
                // pairs and all union branches. A fixed key would overwrite the value bound for an
                // earlier branch.
                String uuid = uuid();
                String key = "p_" + uuid;
                param.put(key, sourceId);
                sql += " and source_id = #{param." + key + "} ";
            } else if(sourceType == -21){
                sql += " and (source_id=-1 or source_id is null) ";
            }
            // The restriction is used only for a positive objId. A non-empty extendSql replaces
            // the subquery and is appended verbatim, so it must begin with a space and a
            // connective such as " and ". For example, objId 5 gives "... where belong_id=5) ".
            if (Objects.nonNull(objId) && objId > 0) {
                if (StringUtils.isEmpty(extendSql)) {
                    sql += (" and permission_config_id in (select id from ebdf_permission where belong_id=" + objId + ") ");
                } else {
                    sql += extendSql;
                }
            }

            // The first pair with a matching row grants access, and the remaining pairs are not
            // queried.
            int count = permissionShareMapper.hasPermission2(sql, param);
            if (count > 0) {
                return true;
            }

        }
        //清除缓存
        PermissionCacheContainer.permissionContainer.remove();
        return false;
    }

    /**
     * 此方法针对由一个或多个源对象来请求的，即列表如微博的新闻列表，邮件列表、文档列表等功能，
     * 这类的业务请求就多个源对象的id以及请求者关联的授权中查寻
     *
     * @param permissionId   权限id
     * @param sourceIds      当前操作的记录id列表
     * @param sourceSubId    子来源id
     * @param tableName      当前操作的表名
     * @param permissionType 权限类型
     * @param compare        权限对比值
     * @param targetId       权限请求者对象id
     * @param tenantKey      租户key
     * @param extraId     兼职信息id
     * @param objId          syscategory 表中的id  可空
     * @return 返回所有有权限的id **可能返回空**
     */
    @Override
    public List<PermissionShareBean> extraHasPermissionForMode(String permissionId, long[] sourceIds, long sourceSubId,
                                                               String tableName, String permissionType, String compare, Long targetId, String tenantKey,
                                                               Long extraId, Long objId) {
        // Passes a null extendSql, so only objId can restrict the result.
        return extraHasPermissionForMode(permissionId, sourceIds, sourceSubId, tableName, permissionType, compare, targetId, tenantKey, extraId, objId, null);
    }

    /**
     * 此方法针对由一个或多个源对象来请求的，即列表如微博的新闻列表，邮件列表、文档列表等功能，
     * 这类的业务请求就多个源对象的id以及请求者关联的授权中查寻
     *
     * @param permissionId   权限id
     * @param sourceIds      当前操作的记录id列表
     * @param sourceSubId    子来源id
     * @param tableName      当前操作的表名
     * @param permissionType 权限类型
     * @param compare        权限对比值
     * @param targetId       权限请求者对象id
     * @param tenantKey      租户key
     * @param extraId     兼职信息id
     * @param objId          syscategory 表中的id  可空
     * @param extendSql      sql拓展，如果不为空，则使用此sql，而不使用 objId
     * @return 返回所有有权限的id **可能返回空**
     */
    @Override
    public List<PermissionShareBean> extraHasPermissionForMode(String permissionId, long[] sourceIds, long sourceSubId,
                                                               String tableName, String permissionType, String compare, Long targetId, String tenantKey,
                                                               Long extraId, Long objId, String extendSql) {
        // A null or empty id array yields null, not an empty list.
        if (sourceIds == null || sourceIds.length == 0) {
            return null;
        }
        if (StringUtils.isEmpty(permissionId) || StringUtils.isEmpty(tableName)) {
            return null;
        }
        //验证是否离职
        if (permissionHrmSource.isUnavailablePerson()) {
            logger.info("当前登录者是离职人员 人员id 是 {} ", permissionHrmSource.getCurrentUserId());
            return null;
        }
        tableName = tableName + "_ph_" + permissionId;
        List<PermissionShareBean> sourceAndTargetList = null;
        if ("wfc_share".equals(permissionId)) {
            sourceAndTargetList = new ArrayList<>();
            List<Integer> list = getTargetType(tableName, permissionId, null);
            for (Integer targetType : list) {
                PermissionShareBean p = new PermissionShareBean();
                p.setSourceType(1);
                p.setTargetType(targetType);
                sourceAndTargetList.add(p);
            }
        } else {
            //查询在permissionId in sharding table中的 source_type、target_type
            sourceAndTargetList = permissionShareMapper.findSourceAndTarget2(sourceIds, tableName, permissionType, tenantKey);
        }
        if(sourceAndTargetList == null || sourceAndTargetList.isEmpty()) {
            return null;
        }
        Map<String, Object> param = new HashMap<>();
        if (targetId != null) {
            param.put("permissionTargetId", targetId);
        }
        //获取兼职人员信息
        SimpleEmployee extraEmployee = hrmCommonExtraOrganizationService.getPartTimeEmployeeInfo(extraId);
        // Unlike the null returns above, a missing part-time record yields an empty list.
        if (Objects.isNull(extraEmployee)) {
            return new ArrayList<>();
        }
        //以兼职记录的id作为人员id
        extraEmployee.setId(extraId);
        StringBuilder sqlBuilder = new StringBuilder();
        int targetSecLevel = getTargetSecLevel(tenantKey, param);
        boolean external = getExternal(tenantKey, param);
        int len = sourceAndTargetList.size();
        for (int i = 0; i < len; i++) {
            PermissionShareBean sourceAndTarget = sourceAndTargetList.get(i);
            Integer sourceType = sourceAndTarget.getSourceType();
            Integer targetType = sourceAndTarget.getTargetType();
            String sql = buildSqlForExtra(shardingTable, permissionHrmSource, compare, permissionType, tableName, targetType, param, tenantKey, false, extraEmployee, targetSecLevel, external, permissionId);
            if(null == sql){
                continue;
            }
            if (sourceType != -21) {
                // One placeholder per id. For example, ids {7, 9} give " and source_id in
                // (#{param.p_x},#{param.p_y})", each key bound in param.
                sql += " and source_id in (";
                int size = sourceIds.length;
                for (int j = 0; j < size; j++) {
                    String uuid = uuid();
                    String key = "p_" + uuid;
                    param.put(key, sourceIds[j]);
                    sql += "#{param." + key + "}";
                    if (j < size - 1) {
                        sql += ",";
                    }
                }
                sql += ")";
            } else{
                sql += " and (source_id=-1 or source_id is null) ";
            }
            // The source type is written into the text as a literal, not bound, so that each union
            // branch is limited to the type its sql was built for.
            sql += " and source_type = " + sourceType;
            // Same objId rule as the single-record check: extendSql is used only when objId is
            // positive, and it is appended as written.
            if (Objects.nonNull(objId) && objId > 0) {
                if (StringUtils.isEmpty(extendSql)) {
                    sql += (" and permission_config_id in (select id from ebdf_permission where belong_id=" + objId + ") ");
                } else {
                    sql += extendSql;
                }
            }
            sqlBuilder.append(sql);
            if (i < len - 1) {
                sqlBuilder.append(" union all ");
            }

        }
        //清除缓存
        PermissionCacheContainer.permissionContainer.remove();
        String sqlBuilderStr = sqlBuilder.toString();
        //防止无数据时，sql不完整的情况，一般不会出现，以防万一
        if (StringUtils.isBlank(sqlBuilderStr)) {
            // This branch is reached when every pair produced a null sql. The always-false "1=-1"
            // makes the mapper return no rows, not fail on an empty statement.
            sqlBuilderStr = "select * from " + tableName + " where 1=-1";
        } else {
            // The loop adds the separator after every pair except the last index, so the text ends
            // with it only when the trailing pairs were skipped for a null sql. " union all " is
            // 11 characters; cutting 10 drops "union all " and keeps its leading space.
            if (sqlBuilderStr.endsWith(" union all ")) {
                sqlBuilderStr = sqlBuilderStr.substring(0, sqlBuilderStr.length() - 10);
            }
        }
        return permissionShareMapper.hasPermissions(sqlBuilderStr, param);
    }


    /**
     * 此方法针对由一个或多个源对象来请求的，即列表如微博的新闻列表，邮件列表、文档列表等功能，
     * 这类的业务请求就多个源对象的id以及请求者关联的授权中查寻
     *
     * @param permissionId   权限id
     * @param sourceId       当前操作的记录id
     * @param sourceSubId    子来源id，为-1时按记录id查询
     * @param tableName      当前操作的表名
     * @param permissionType 权限类型
     * @param compare        权限对比值
     * @param targetId       权限请求者对象id
     * @param tenantKey      租户key
     * @param extraId     兼职信息id
     * @param objId          syscategory 表中的id  可空
     * @return 返回所有有权限的id **可能返回空**
     */
    @Override
    public List<PermissionShareBean> extraHasPermissionForMode(String permissionId, long sourceId, long sourceSubId,
                                                               String tableName, String permissionType, String compare, Long targetId, String tenantKey,
                                                               Long extraId, Long objId) {
        // Passes a null extendSql, so only objId can restrict the result.
        return extraHasPermissionForMode(permissionId, sourceId, sourceSubId, tableName, permissionType, compare,
                targetId, tenantKey, extraId, objId, null);
    }

    /**
     * 此方法针对由一个或多个源对象来请求的，即列表如微博的新闻列表，邮件列表、文档列表等功能，
     * 这类的业务请求就多个源对象的id以及请求者关联的授权中查寻
     *
     * @param permissionId   权限id
     * @param sourceId       当前操作的记录id
     * @param sourceSubId    子来源id，为-1时按记录id查询
     * @param tableName      当前操作的表名
     * @param permissionType 权限类型
     * @param compare        权限对比值
     * @param targetId       权限请求者对象id
     * @param tenantKey      租户key
     * @param extraId     兼职信息id
     * @param objId          syscategory 表中的id  可空
     * @param extendSql          sql拓展，如果不为空，则使用此sql，而不使用 objId
     * @return 返回所有有权限的id **可能返回空**
     */
    @Override
    public List<PermissionShareBean> extraHasPermissionForMode(String permissionId, long sourceId, long sourceSubId,
                                                               String tableName, String permissionType, String compare, Long targetId, String tenantKey,
                                                               Long extraId, Long objId, String extendSql) {
        // A zero record id yields null before any lookup.
        if(sourceId == 0){
            return null;
        }
        if (StringUtils.isEmpty(permissionId) || StringUtils.isEmpty(tableName)) {
            return null;
        }
        //验证是否离职
        if (permissionHrmSource.isUnavailablePerson()) {
            logger.info("当前登录者是离职人员 人员id 是 {} ", permissionHrmSource.getCurrentUserId());
            return null;
        }
        tableName = tableName + "_ph_" + permissionId;
        List<PermissionShareBean> sourceAndTargetList = null;
        // The wfc_share pairs carry no source id, so each one takes the "source_id=-1 or null"
        // branch below.
        if ("wfc_share".equals(permissionId)) {
            sourceAndTargetList = new ArrayList<>();
            List<Integer> list = getTargetType(tableName, permissionId, null);
            for (Integer targetType : list) {
                PermissionShareBean p = new PermissionShareBean();
                p.setSourceType(1);
                p.setTargetType(targetType);
                sourceAndTargetList.add(p);
            }
        } else {
            // -1 means the shares are looked up by the record id. Any other value looks them up by
            // the sub source id instead.
            if (sourceSubId == -1) {
                //查询在permissionId in sharding table中的 source_type、target_type
                sourceAndTargetList = permissionShareMapper.findSourceAndTarget(sourceId, tableName, permissionType, tenantKey);
            } else {
                sourceAndTargetList = permissionShareMapper.findSourceSubAndTarget(sourceSubId, tableName, permissionType, false, tenantKey);
            }
        }
        if(sourceAndTargetList == null || sourceAndTargetList.isEmpty()) {
            return null;
        }
        Map<String, Object> param = new HashMap<>();
        if (targetId != null) {
            param.put("permissionTargetId", targetId);
        }
        //获取兼职人员信息
        SimpleEmployee extraEmployee = hrmCommonExtraOrganizationService.getPartTimeEmployeeInfo(extraId);
        if (Objects.isNull(extraEmployee)) {
            return new ArrayList<>();
        }
        //以兼职记录的id作为人员id
        extraEmployee.setId(extraId);
        StringBuilder sqlBuilder = new StringBuilder();
        int targetSecLevel = getTargetSecLevel(tenantKey, param);
        boolean external = getExternal(tenantKey, param);
        int len = sourceAndTargetList.size();
        for (int i = 0; i < len; i++) {
            PermissionShareBean sourceAndTarget = sourceAndTargetList.get(i);
            Integer sourceType = sourceAndTarget.getSourceType();
            Integer targetType = sourceAndTarget.getTargetType();
            Long sourceDataid = sourceAndTarget.getSourceId();
            String sql = buildSqlForExtra(shardingTable, permissionHrmSource, compare, permissionType, tableName, targetType, param, tenantKey, false, extraEmployee, targetSecLevel, external, permissionId);
            if(null == sql){
                continue;
            }
            // Any pair without a positive source id, not only type -21, falls into the else branch
            // and matches rows whose source_id is -1 or null.
            if (sourceType != -21 && Objects.nonNull(sourceDataid) && sourceDataid > 0
            ) {
                String uuid = uuid();
                String key = "p_" + uuid;
                param.put(key, sourceId);
                sql += " and source_id = #{param." + key + "} ";
            } else{
                sql += " and (source_id=-1 or source_id is null) ";
            }
            sql += " and source_type = " + sourceType;
            if (Objects.nonNull(objId) && objId > 0) {
                if (StringUtils.isEmpty(extendSql)) {
                    sql += (" and permission_config_id in (select id from ebdf_permission where belong_id=" + objId + ") ");
                } else {
                    sql += extendSql;
                }
            }
            sqlBuilder.append(sql);
            if (i < len - 1) {
                sqlBuilder.append(" union all ");
            }

        }
        //清除缓存
        PermissionCacheContainer.permissionContainer.remove();
        String sqlBuilderStr = sqlBuilder.toString();
        //防止无数据时，sql不完整的情况，一般不会出现，以防万一
        if (StringUtils.isBlank(sqlBuilderStr)) {
            sqlBuilderStr = "select * from " + tableName + " where 1=-1";
        } else {
            // The text ends with the separator only when the trailing pairs were skipped for a
            // null sql. Cutting 10 of its 11 characters keeps the leading space.
            if (sqlBuilderStr.endsWith(" union all ")) {
                sqlBuilderStr = sqlBuilderStr.substring(0, sqlBuilderStr.length() - 10);
            }
        }
        return permissionShareMapper.hasPermissions(sqlBuilderStr, param);
    }

    /**
     * 此方法针对由一个源对象来请求的，即新闻、文档等功能，
     * 这类的业务请求就拿自己的来源和请求者关联的授权中查寻
     *
     * @param permissionId   权限id
     * @param sourceId       当前操作的记录id
     * @param tableName      当前操作的表名
     * @param permissionType 权限类型
     * @return boolean
     */
    @Override
    public Boolean hasPermission(String permissionId, long sourceId, String tableName, int permissionType) {
        // The numeric type is converted to its decimal text, for example 2 becomes "2".
        return hasPermission(permissionId, sourceId, tableName, String.valueOf(permissionType));
    }

    /**
     * 此方法针对由一个源对象来请求的，即新闻、文档等功能，
     * 这类的业务请求就拿自己的来源和请求者关联的授权中查寻
     *
     * @param permissionId   权限id
     * @param sourceId       当前操作的记录id
     * @param tableName      当前操作的表名
     * @param permissionType 权限类型
     * @return boolean
     */
    @Override
    public Boolean hasPermission(String permissionId, long sourceId, String tableName, String permissionType) {
        return hasPermission(permissionId, sourceId, tableName, permissionType, null);
    }

    /**
     * 此方法针对由一个源对象来请求的，即新闻、文档等功能，
     * 这类的业务请求就拿自己的来源和请求者关联的授权中查寻
     *
     * @param permissionId   权限id
     * @param sourceId       当前操作的记录id
     * @param tableName      当前操作的表名
     * @param permissionType 权限类型
     * @param compare        权限对比值
     * @return boolean
     */
    @Override
    public Boolean hasPermission(String permissionId, long sourceId, String tableName, String permissionType,
                                 String compare) {
        return hasPermission(permissionId, sourceId, tableName, permissionType, compare, null);
    }

    /**
     * 此方法针对由一个源对象来请求的，即新闻、文档等功能，
     * 这类的业务请求就拿自己的来源和请求者关联的授权中查寻
     *
     * @param permissionId   权限id
     * @param sourceId       当前操作的记录id
     * @param tableName      当前操作的表名
     * @param permissionType 权限类型
     * @param compare        权限对比值
     * @param targetId       权限请求者对象id
     * @return boolean
     */
    @Override
    public Boolean hasPermission(String permissionId, long sourceId, String tableName, String permissionType,
                                 String compare, Long targetId) {
        return hasPermission(permissionId, sourceId, tableName, permissionType, compare, targetId, null);
    }

    /**
     * 不验证是否离职的权限判断
     *
     * @param permissionId   权限id
     * @param sourceId       当前操作的记录id
     * @param tableName      当前操作的表名
     * @param permissionType 权限类型
     * @param compare        权限对比值
     * @param targetId       权限请求者对象id
     * @param tenantKey      租户key
     * @return boolean
     */
    @Override
    public Boolean lineHasPermissions(String permissionId, long sourceId, String tableName, String permissionType,
                                      String compare, Long targetId, String tenantKey) {
        // Same check as hasPermission with a tenant key, but a departed user is not rejected.
        return getaBoolean(permissionId, sourceId, tableName, permissionType, compare, targetId, tenantKey, null);
    }

    /**
     * Runs the departure check and then the shared check with no organization id.
     */
    @Override
    public Boolean hasPermission(String permissionId, long sourceId, String tableName, String permissionType,
                                 String compare, Long targetId, String tenantKey) {
        //验证是否离职
        if (permissionHrmSource.isUnavailablePerson()) {
            logger.info("当前登录者是离职人员 人员id 是 {} ", permissionHrmSource.getCurrentUserId());
            return false;
        }
        return getaBoolean(permissionId, sourceId, tableName, permissionType, compare, targetId, tenantKey, null);
    }

    /**
     * 按请求者的组织id判断权限
     *
     * @param permissionId         权限id
     * @param sourceId             当前操作的记录id
     * @param tableName            当前操作的表名
     * @param permissionType       权限类型
     * @param compare              权限对比值
     * @param targetId             权限请求者对象id
     * @param tenantKey            租户key
     * @param targetOrganizationId 权限请求者组织id
     * @return boolean
     */
    @Override
    public Boolean hasPermission(String permissionId, long sourceId, String tableName, String permissionType,
                                 String compare, Long targetId, String tenantKey, Long targetOrganizationId) {
        //验证是否离职
        if (permissionHrmSource.isUnavailablePerson()) {
            logger.info("当前登录者是离职人员 人员id 是 {} ", permissionHrmSource.getCurrentUserId());
            return false;
        }
        return getaBoolean(permissionId, sourceId, tableName, permissionType, compare, targetId, tenantKey, targetOrganizationId);
    }

    /**
     * 验证操作权限
     *
     * @param permissionId   权限id
     * @param sourceIds      当前操作的记录id列表
     * @param tableName      当前操作的表名
     * @param permissionType 权限类型
     * @param compare        权限对比值
     * @param targetId       权限请求者对象id
     * @param tenantKey      租户key
     * @return Map<Long, Boolean>
     */
    @Override
    public Map<Long, Boolean> hasPermission(String permissionId, List<Long> sourceIds, String tableName,
                                            String permissionType, String compare, Long targetId, String tenantKey) {
        Map<Long, Boolean> map = new HashMap<>();

        //验证是否离职
        if (permissionHrmSource.isUnavailablePerson()) {
            logger.info("当前登录者是离职人员 人员id 是 {} ", permissionHrmSource.getCurrentUserId());
            return map;
        }

        if (CollectionUtils.isEmpty(sourceIds)) {
            return map;
        }
        if (StringUtils.isEmpty(permissionId) || StringUtils.isEmpty(tableName)) {
            return map;
        }

        List<Long> sourceIdList = new ArrayList<>();

        // The original ids are copied because sourceIds is reassigned inside the loop, and the
        // full list is needed to fill in the missing entries.
        sourceIdList.addAll(sourceIds);

        tableName = tableName + "_ph_" + permissionId;
        List<PermissionShareBean> sourceAndTargetList = new ArrayList<>();
        List<Integer> list = getTargetType(tableName, permissionId, null);
        for (Integer targetType : list) {
            PermissionShareBean p = new PermissionShareBean();
            p.setSourceType(1);
            p.setTargetType(targetType);
            sourceAndTargetList.add(p);
        }

        if(sourceAndTargetList == null || sourceAndTargetList.isEmpty()) {
            return map;
        }
        // A blank tenant falls back to the current user's tenant. Only this batch method does so
        // before the sec-level lookups.
        if (StringUtils.isBlank(tenantKey)) {
            tenantKey = permissionHrmSource.getCurrentTenantKey();
        }
        boolean isSupportSecLevel = permissionHrmSource.isSeclevelSupport(tenantKey);
        for (PermissionShareBean sourceAndTarget : sourceAndTargetList) {
            // Each target type gets a fresh param map, so bindings from one type's query never
            // leak into the next.
            Map<String, Object> param = new HashMap<>();
            if (targetId != null) {
                param.put("permissionTargetId", targetId);
            }
            int targetSecLevel = getTargetSecLevel(tenantKey, param);
            boolean external = getExternal(tenantKey, param);
            // The returned list replaces sourceIds for the next target type. An empty result ends
            // the loop early.
            sourceIds = getLongBooleanMap(sourceIds, tableName, permissionType, compare, tenantKey, map, param,
                    isSupportSecLevel, targetSecLevel, external, sourceAndTarget);

            if (CollectionUtils.isEmpty(sourceIds)) {
                break;
            }
        }
        // When every id already has an entry, nothing needs filling.
        if (map.size() == sourceIdList.size()) {
            return map;
        }

        for (Long sourceId : sourceIdList) {
            // Ids with no entry are reported as FALSE. Ids already mapped keep their value,
            // because a non-null Boolean is not empty.
            if (ObjectUtils.isEmpty(map.get(sourceId))) {
                map.put(sourceId, Boolean.FALSE);
            }
        }

        return map;
    }

    /**
     * 验证操作权限
     *
     * @param permissionId   权限id
     * @param sourceIds      当前操作的记录id列表
     * @param tableName      当前操作的表名
     * @param permissionType 权限类型
     * @param compare        权限对比值
     * @param targetId       人员id
     * @param tenantKey      租户key
     * @return Map<Long, Boolean>
     */
    @Override
    public Map<Long, Boolean> hasPermission2(String permissionId, List<Long> sourceIds, String tableName,
                                             String permissionType, String compare, Long targetId, String tenantKey) {
        Map<Long, Boolean> map = new HashMap<>();

        //验证是否离职
        if (permissionHrmSource.isUnavailablePerson(targetId)) {
            logger.info("当前登录者是离职人员 人员id 是 {} ", targetId);
            return map;
        }
        if (CollectionUtils.isEmpty(sourceIds)) {
            return map;
        }
        if (StringUtils.isEmpty(permissionId) || StringUtils.isEmpty(tableName)) {
            return map;
        }

        List<Long> sourceIdList = new ArrayList<>();

        sourceIdList.addAll(sourceIds);

        // The raw tableName is used here, without the "_ph_" suffix the other methods add.
        List<Integer> list = getTargetType(tableName, permissionId, null);
        // The set drops repeated target types, so each type is checked once.
        Set<Integer> targetTypeSet = new HashSet<>();
        for (Integer targetType : list) {
            targetTypeSet.add(targetType);
        }

        if(targetTypeSet == null || targetTypeSet.isEmpty()) {
            return map;
        }

        // Only source type 1 is checked by this method.
        PermissionShareBean shareBean = new PermissionShareBean();
        shareBean.setPermissionId(permissionId);
        shareBean.setTableName(tableName);
        shareBean.setTenantKey(tenantKey);
        shareBean.setTargetId(targetId);
        shareBean.setSourceType(1);

        Map<String, Object> param = new HashMap<>();
        if (targetId != null) {
            param.put("permissionTargetId", targetId);
        }

        getLongBooleanMap2(sourceIds, permissionType, compare, map, param, shareBean, targetTypeSet);

        if (map.size() == sourceIdList.size()) {
            return map;
        }

        for (Long sourceId : sourceIdList) {
            // Ids absent from the map are set to FALSE, so the result always covers every
            // requested id once the early checks pass.
            if (ObjectUtils.isEmpty(map.get(sourceId))) {
                map.put(sourceId, Boolean.FALSE);
            }
        }

        return map;
    }

}
