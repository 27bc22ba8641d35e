package com.zalmevel.common.mybatis.permission.service.impl;
import com.zalmevel.common.mybatis.permission.container.PermissionCacheContainer;
import com.zalmevel.common.mybatis.permission.mapper.PermissionShareMapper;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.common.mybatis.permission.sharding.ShardingTable;
import com.zalmevel.common.mybatis.permission.source.PermissionHrmSource;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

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

    @Override
    public Map<String, Map<Long, Boolean>> hasPermission4(String permissionId, List<Long> sourceIds, String tableName, Set<String> permissionTypes, String compare, Long targetId, String tenantKey) {
        Map<String, Map<Long, Boolean>> map = new HashMap<>();

        //is unavailable person 表示is离职人员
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

        //获取 targetType 集合
        Set<Integer> targetTypeSet = new HashSet<>();
        targetTypeSet.addAll(getTargetTypeBySourceIdCache(tableName, permissionId, sourceIds, tenantKey));

        if (targetTypeSet != null && targetTypeSet.isEmpty()) {
            return map;
        }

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
        getLongBooleanMap4(sourceIds, permissionTypes, compare, map, param, shareBean, targetTypeSet);
        if (map.size() == permissionTypes.size()) {
            return map;
        }

        //没有权限的数据
        for (String permissionType1 : permissionTypes) {
            Map<Long, Boolean> m = new HashMap<>();
            for (Long sourceId : sourceIdList) {
                if (ObjectUtils.isEmpty(map.get(sourceId))) {
                    m.put(sourceId, false);
                }
            }
            map.put(permissionType1, m);
        }
        return map;
    }


    private List<Long> getLongBooleanMap(List<Long> sourceIds, String tableName, String permissionType, String compare, String tenantKey, Map<Long, Boolean> map, Map<String, Object> param, boolean isSupportSecLevel, int targetSecLevel, boolean external, PermissionShareBean sourceAndTarget) {
        Integer targetType = sourceAndTarget.getTargetType();
        String sql = buildSql(shardingTable, permissionHrmSource, compare, permissionType, tableName, targetType, param, tenantKey, false, isSupportSecLevel, targetSecLevel, external, null);
        if (null == sql) {
            return sourceIds;
        }
        sql = sql.replace("select * from ", "select DISTINCT(source_id) from ");
        //构建inSql
        sql += " and source_id in ( ";
        for (Long sourceId : sourceIds) {
            String uuid = uuid();
            String key = "p_" + uuid;
            param.put(key, sourceId);
            sql += " #{param." + key + "},";
        }
        //去除最后一个逗号
        sql = sql.substring(0, sql.length() - 1);
        sql += ")";

        List<PermissionShareBean> permissionShareBeans = permissionShareMapper.hasPermissions(sql, param);

        //如果集合为空,则说明没有任何的权限数据.
        if (!CollectionUtils.isEmpty(permissionShareBeans)) {
            Map<Long, Boolean> permissionShareBeanHashMap = new HashMap<>();
            for (PermissionShareBean permissionShareBean : permissionShareBeans) {
                permissionShareBeanHashMap.put(permissionShareBean.getSourceId(), true);
            }

            //只过滤当前权限获取,后面还有别的权限不可以被删除掉
            List<Long> removeSourceIds = new ArrayList<>();

            for (Long sourceId : sourceIds) {
                //如果没有在当前集合查找到,则说明这个权限是没有的,确保当前的权限数据是完整的
                //真则为有权限数据.假则为无权限数据.
                Boolean aBoolean = Optional.ofNullable(permissionShareBeanHashMap.get(sourceId)).orElse(false);
                map.put(sourceId, aBoolean);
                //为真则表示有权限
                if (aBoolean) {
                    removeSourceIds.add(sourceId);
                }
            }
            sourceIds.removeAll(removeSourceIds);
        }
        //清除权限本地变量
        PermissionCacheContainer.permissionContainer.remove();
        return sourceIds;
    }

    private List<Long> getLongBooleanMap2(List<Long> sourceIds, String permissionType, String compare, Map<Long, Boolean> map, Map<String, Object> param, PermissionShareBean shareBean, Set<Integer> targetTypes) {
        Integer sourceType = shareBean.getSourceType();
        Long sourceDataid = shareBean.getSourceId();

        //共享分表
        String tableName = shareBean.getTableName() + "_ph_" + shareBean.getPermissionId();

        int targetSecLevel = getTargetSecLevel(shareBean.getTenantKey(), param);

        boolean external = getExternal(shareBean.getTenantKey(), param);

        boolean isSupportSecLevel = permissionHrmSource.isSeclevelSupport(shareBean.getTenantKey());

        StringBuilder sql = new StringBuilder("select DISTINCT(source_id) from ").append(tableName);
        sql.append(" where tenant_key = ").append(appendIn(shareBean.getTenantKey(), param));
        //过滤已删除的数据,delete_type 为空时也需要被查询
        sql.append(" and ( delete_type = 0 OR delete_type IS NULL ) ");
        sql.append(" and permission_type = ").append(appendIn(permissionType, param));
        sql.append(" and ( ");

        List<Integer> targetTypeList = new ArrayList<>(targetTypes);
        //遍历组装
        int len = targetTypeList.size();
        for (int i = 0; i < len; i++) {
            Integer targetType = targetTypeList.get(i);
            String appendSql = buildSql3(permissionHrmSource, targetType, shareBean.getPermissionId(), tableName, Integer.valueOf(permissionType), param, shareBean.getTenantKey(), isSupportSecLevel, targetSecLevel, external, null);
            //构造sql
            if (null == appendSql) {
                continue;
            }
            sql.append(appendSql);

            if (i < (len - 1)) {
                sql.append(" OR ");
            }
        }

        //清除权限本地变量
        PermissionCacheContainer.permissionContainer.remove();


        String sqlBuilderStr = sql.toString();

        if (StringUtils.isBlank(sqlBuilderStr)) {
            return sourceIds;
        }

        //去除最后一个 OR
        if (sqlBuilderStr.endsWith(" OR ")) {
            sqlBuilderStr = sqlBuilderStr.substring(0, sqlBuilderStr.length() - 4);
        }

        sqlBuilderStr = sqlBuilderStr + ")";


        if (null == sqlBuilderStr) {
            return sourceIds;
        }

        //非这几种 sourceType 才追加 source_id 条件
        if (sourceType != -21 && sourceType != -61 && sourceType != -62 && sourceType != -63 && sourceType != -64) {
            //构建inSql
            sqlBuilderStr += " and source_id in ( ";
            for (Long sourceId : sourceIds) {
                String uuid = uuid();
                String key = "p_" + uuid;
                param.put(key, sourceId);
                sqlBuilderStr += " #{param." + key + "},";
            }
            sqlBuilderStr = sqlBuilderStr.substring(0, sqlBuilderStr.length() - 1);
            sqlBuilderStr += ")";
        } else if (sourceType == -21) {
            if (Objects.nonNull(sourceDataid) && sourceDataid > 0L) {
                sqlBuilderStr += " and source_id in ( ";
                for (Long sourceId : sourceIds) {
                    String uuid = uuid();
                    String key = "p_" + uuid;
                    param.put(key, sourceId);
                    sqlBuilderStr += " #{param." + key + "},";
                }
                sqlBuilderStr = sqlBuilderStr.substring(0, sqlBuilderStr.length() - 1);
                sqlBuilderStr += ")";
            } else {
                sqlBuilderStr += " and (source_id=-1 or source_id is null) ";
            }
        }

        //查询数据库
        List<PermissionShareBean> permissionShareBeans = permissionShareMapper.hasPermissions(sqlBuilderStr, param);

        //如果集合为空,则说明没有任何的权限数据.
        if (!CollectionUtils.isEmpty(permissionShareBeans)) {
            Map<Long, Boolean> permissionShareBeanHashMap = new HashMap<>();
            for (PermissionShareBean permissionShareBean : permissionShareBeans) {
                permissionShareBeanHashMap.put(permissionShareBean.getSourceId(), true);
            }

            //只过滤当前权限获取,后面还有别的权限不可以被删除掉
            List<Long> removeSourceIds = new ArrayList<>();

            for (Long sourceId : sourceIds) {
                //如果没有在当前集合查找到,则说明这个权限是没有的,确保当前的权限数据是完整的
                //真则为有权限数据.假则为无权限数据.
                Boolean aBoolean = Optional.ofNullable(permissionShareBeanHashMap.get(sourceId)).orElse(false);
                map.put(sourceId, aBoolean);
                //为真则表示有权限
                if (aBoolean) {
                    removeSourceIds.add(sourceId);
                }
            }
            sourceIds.removeAll(removeSourceIds);
        }
        //清除权限本地变量
        PermissionCacheContainer.permissionContainer.remove();
        return sourceIds;
    }

    /**
     * @param sourceIds 原sourceid集合
     * @param resultMap <permissionType,<sourceid,是否有权限>>
     */
    private List<Long> getLongBooleanMap4(List<Long> sourceIds, Set<String> permissionTypes, String compare, Map<String, Map<Long, Boolean>> resultMap, Map<String, Object> param, PermissionShareBean shareBean, Set<Integer> targetTypes) {
        Integer sourceType = shareBean.getSourceType();
        Long sourceDataid = shareBean.getSourceId();

        //共享分表
        String tableName = shareBean.getTableName() + "_ph_" + shareBean.getPermissionId();

        int targetSecLevel = getTargetSecLevel(shareBean.getTenantKey(), param);

        boolean external = getExternal(shareBean.getTenantKey(), param);

        boolean isSupportSecLevel = permissionHrmSource.isSeclevelSupport(shareBean.getTenantKey());

        StringBuilder sql = new StringBuilder("select DISTINCT source_id,permission_type from ").append(tableName);
        sql.append(" where tenant_key = ").append(appendIn(shareBean.getTenantKey(), param));
        //过滤已删除的数据,delete_type 为空时也需要被查询
        sql.append(" and ( delete_type = 0 OR delete_type IS NULL ) ");

        //转成list
        List<Long> permissionTypeList = new ArrayList<>();
        permissionTypes.forEach(type -> {
            permissionTypeList.add(Long.valueOf(type));
        });
        sql.append(" and permission_type in ").append(appendIn(permissionTypeList, param));
        //是否有权限的关键sql字段
        sql.append(" and ( ");

        List<Integer> targetTypeList = new ArrayList<>(targetTypes);
        StringBuilder partSql = new StringBuilder("");
        //遍历组装
        int len = targetTypeList.size();
        for (int i = 0; i < len; i++) {
            Integer targetType = targetTypeList.get(i);
            String appendSql = buildSql4(permissionHrmSource, targetType, shareBean.getPermissionId(), tableName, permissionTypes, param, shareBean.getTenantKey(), isSupportSecLevel, targetSecLevel, external, null);
            //构造sql
            if (null == appendSql) {
                continue;
            }
            partSql.append(appendSql);

            if (i < (len - 1)) {
                partSql.append(" OR ");
            }
        }

        //清除权限本地变量
        PermissionCacheContainer.permissionContainer.remove();


        String sqlBuilderStr = sql.append(partSql).toString();

        if (StringUtils.isBlank(partSql)) {
            return sourceIds;
        }

        //去除最后一个 OR
        if (sqlBuilderStr.endsWith(" OR ")) {
            sqlBuilderStr = sqlBuilderStr.substring(0, sqlBuilderStr.length() - 4);
        }

        sqlBuilderStr = sqlBuilderStr + ")";


        if (null == sqlBuilderStr) {
            return sourceIds;
        }

        //非这几种 sourceType 才追加 source_id 条件
        if (sourceType != -21 && sourceType != -61 && sourceType != -62 && sourceType != -63 && sourceType != -64) {
            //构建inSql
            sqlBuilderStr += " and source_id in ( ";
            for (Long sourceId : sourceIds) {
                String uuid = uuid();
                String key = "p_" + uuid;
                param.put(key, sourceId);
                sqlBuilderStr += " #{param." + key + "},";
            }
            sqlBuilderStr = sqlBuilderStr.substring(0, sqlBuilderStr.length() - 1);
            sqlBuilderStr += ")";
        } else if (sourceType == -21) {
            if (Objects.nonNull(sourceDataid) && sourceDataid > 0L) {
                sqlBuilderStr += " and source_id in ( ";
                for (Long sourceId : sourceIds) {
                    String uuid = uuid();
                    String key = "p_" + uuid;
                    param.put(key, sourceId);
                    sqlBuilderStr += " #{param." + key + "},";
                }
                sqlBuilderStr = sqlBuilderStr.substring(0, sqlBuilderStr.length() - 1);
                sqlBuilderStr += ")";
            } else {
                sqlBuilderStr += " and (source_id=-1 or source_id is null) ";
            }
        }
        logger.info("getLongBooleanMap2 ==> {},param{}", sqlBuilderStr, param);
        //查询数据库
        List<PermissionShareBean> permissionShareBeans = permissionShareMapper.hasPermissions(sqlBuilderStr, param);

        Map<Integer, List<PermissionShareBean>> mapss = permissionShareBeans.stream().collect(Collectors.groupingBy(PermissionShareBean::getPermissionType));
        //设置返回的结果 map
        permissionTypes.forEach(permissionType1 -> {
            Map<Long, Boolean> map = new HashMap<>();
            //如果集合为空,则说明没有任何的权限数据.
            List<PermissionShareBean> groupPermissionShareBeans = mapss.get(Integer.valueOf(permissionType1));
            if (!CollectionUtils.isEmpty(groupPermissionShareBeans)) {
                Map<Long, Boolean> permissionShareBeanHashMap = new HashMap<>();
                for (PermissionShareBean permissionShareBean : groupPermissionShareBeans) {
                    permissionShareBeanHashMap.put(permissionShareBean.getSourceId(), true);
                }

                for (Long sourceId : sourceIds) {
                    //如果没有在当前集合查找到,则说明这个权限是没有的,确保当前的权限数据是完整的
                    //真则为有权限数据.假则为无权限数据.
                    Boolean aBoolean = Optional.ofNullable(permissionShareBeanHashMap.get(sourceId)).orElse(false);
                    map.put(sourceId, aBoolean);
                }
            }
            resultMap.put(permissionType1, map);
        });
        //清除权限本地变量
        PermissionCacheContainer.permissionContainer.remove();
        return sourceIds;
    }

    private Boolean getaBoolean(String permissionId, Long sourceId, String tableName, String permissionType, String compare, Long targetId, String tenantKey, Long targetOrganizationId) {
        if (sourceId == null) {
            return false;
        }

        if (StringUtils.isEmpty(permissionId) || StringUtils.isEmpty(tableName)) {
            return false;
        }

        //共享分表
        tableName = tableName + "_ph_" + permissionId;

        List<PermissionShareBean> sourceAndTargetList = null;

        //获取 targetType
        if (("wfc_share".equals(permissionId) || "btopic".equals(permissionId))) {
            sourceAndTargetList = new ArrayList<>();
            List<Integer> list = this.getTargetType(tableName, permissionId, null);
            for (Integer targetType : list) {
                PermissionShareBean p = new PermissionShareBean();
                p.setSourceType(1);
                p.setTargetType(targetType);
                sourceAndTargetList.add(p);
            }
        } else {
            sourceAndTargetList = permissionShareMapper.findSourceAndTargetList(sourceId, tableName, permissionType, tenantKey);
        }

        if (sourceAndTargetList == null || sourceAndTargetList.isEmpty()) {
            return false;
        }

        Map<String, Object> param = new HashMap<>();

        if (targetId != null) {

            param.put("permissionTargetId", targetId);
        }

        if (StringUtils.isBlank(tenantKey)) {
            tenantKey = permissionHrmSource.getCurrentTenantKey();
        }

        boolean isSupportSecLevel = permissionHrmSource.isSeclevelSupport(tenantKey);

        int targetSecLevel = getTargetSecLevel(tenantKey, param);

        boolean external = getExternal(tenantKey, param);

        for (PermissionShareBean sourceAndTarget : sourceAndTargetList) {
            Integer sourceType = sourceAndTarget.getSourceType();
            Integer targetType = sourceAndTarget.getTargetType();
            Long sourceDataid = sourceAndTarget.getSourceId();

            String sql = buildSql(shardingTable, permissionHrmSource, compare, permissionType, tableName, targetType, param, tenantKey, isSupportSecLevel, targetSecLevel, external, targetOrganizationId);
            if (null == sql) {
                continue;
            }

            //非这几种 sourceType 才追加 source_id 条件
            if (sourceType != -21 && sourceType != -61 && sourceType != -62 && sourceType != -63 && sourceType != -64) {
                String uuid = uuid();
                String key = "p_" + uuid;
                param.put(key, sourceId);
                sql += " and source_id = #{param." + key + "} ";
            } else if (sourceType == -21) {
                if (Objects.nonNull(sourceDataid) && sourceDataid > 0L) {
                    String uuid = uuid();
                    String key = "p_" + uuid;
                    param.put(key, sourceId);
                    sql += " and source_id = #{param." + key + "} ";
                } else {
                    sql += " and (source_id=-1 or source_id is null) ";

                }
            }

            logger.info("hasPermission ==> sql:{},param:{}", sql, param);

            //每一个 targetType 都需要去数据库里面查一遍
            int count = permissionShareMapper.hasPermission2(sql, param);

            if (count > 0) {
                return true;
            }
        }
        //清除权限本地变量
        PermissionCacheContainer.permissionContainer.remove();
        return false;
    }

    private boolean getExternal(String tenantKey, Map<String, Object> param) {
        Long targetUserId;
        if (ObjectUtils.isNotEmpty(param.get("permissionTargetId"))) {
            targetUserId = Long.parseLong(param.get("permissionTargetId") + "");
        } else {
            targetUserId = permissionHrmSource.getCurrentUserId();
        }


        if (ObjectUtils.isNotEmpty(targetUserId)) {
            return permissionHrmSource.isExternal(targetUserId, tenantKey);
        }
        return false;
    }

    @Override
    public Boolean hasPermissionForMode(String permissionId, long sourceId, String tableName, String permissionType, String
            compare, Long targetId, String tenantKey, Long objId) {
        return hasPermissionForMode(permissionId, sourceId, tableName, permissionType, compare, targetId, tenantKey, objId, null);

    }

    @Override
    public Boolean hasPermissionForMode(String permissionId, long sourceId, String tableName, String permissionType, String
            compare, Long targetId, String tenantKey, Long objId, String extendSql) {

        if (sourceId == 0) {
            return false;
        }

        if (StringUtils.isEmpty(permissionId) || StringUtils.isEmpty(tableName)) {
            return false;
        }
        //is unavailable person 表示is离职人员
        if (permissionHrmSource.isUnavailablePerson()) {
            logger.info("当前登录者是离职人员 人员id 是 {} ", permissionHrmSource.getCurrentUserId());
            return false;
        }
        //共享分表
        tableName = tableName + "_ph_" + permissionId;

        List<PermissionShareBean> sourceAndTargetList = null;

        //获取 targetType
        if (("wfc_share".equals(permissionId))) {
            sourceAndTargetList = new ArrayList<>();
            List<Integer> list = this.getTargetType(tableName, permissionId, null);
            for (Integer targetType : list) {
                PermissionShareBean p = new PermissionShareBean();
                p.setSourceType(1);
                p.setTargetType(targetType);
                sourceAndTargetList.add(p);
            }
        } else {
            sourceAndTargetList = permissionShareMapper.findSourceAndTarget(sourceId, tableName, permissionType, tenantKey);
        }

        if (sourceAndTargetList == null || sourceAndTargetList.isEmpty()) {
            return false;
        }

        Map<String, Object> param = new HashMap<>();

        if (targetId != null) {

            param.put("permissionTargetId", targetId);
        }


        boolean isSupportSecLevel = permissionHrmSource.isSeclevelSupport(tenantKey);

        int targetSecLevel = getTargetSecLevel(tenantKey, param);

        boolean external = getExternal(tenantKey, param);

        for (PermissionShareBean sourceAndTarget : sourceAndTargetList) {
            Integer sourceType = sourceAndTarget.getSourceType();
            Integer targetType = sourceAndTarget.getTargetType();
            Long sourceDataid = sourceAndTarget.getSourceId();

            String sql = buildSql(shardingTable, permissionHrmSource, compare, permissionType, tableName, targetType, param, tenantKey, isSupportSecLevel, targetSecLevel, external, null);
            if (null == sql) {
                continue;
            }

            //非这几种 sourceType 才追加 source_id 条件
            if (sourceType != -21 && sourceType != -61 && sourceType != -62 && sourceType != -63 && sourceType != -64) {
                String uuid = uuid();
                String key = "p_" + uuid;
                param.put(key, sourceId);
                sql += " and source_id = #{param." + key + "} ";
            } else if (sourceType == -21) {
                if (Objects.nonNull(sourceDataid) && sourceDataid > 0L) {
                    String uuid = uuid();
                    String key = "p_" + uuid;
                    param.put(key, sourceId);
                    sql += " and source_id = #{param." + key + "} ";
                } else {
                    sql += " and (source_id=-1 or source_id is null) ";

                }
            }
            //按 objId 限定权限配置,传入 extendSql 时改用 extendSql
            if (Objects.nonNull(objId) && objId > 0L) {
                if (StringUtils.isEmpty(extendSql)) {
                    sql += " and permission_config_id in (select id from ebdf_permission where belong_id=" + objId + ") ";
                } else {
                    sql += extendSql;
                }
            }
            //每一个 targetType 都需要去数据库里面查一遍
            int count = permissionShareMapper.hasPermission2(sql, param);

            if (count > 0) {
                return true;
            }
        }
        //清除权限本地变量
        PermissionCacheContainer.permissionContainer.remove();
        return false;
    }

}
