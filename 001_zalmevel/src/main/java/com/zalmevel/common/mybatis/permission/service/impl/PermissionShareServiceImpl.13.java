package com.zalmevel.common.mybatis.permission.service.impl;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.baseserver.info.BaseEnvInfoService;
import com.zalmevel.common.mybatis.permission.cache.DataPermissionConfig;
import com.zalmevel.common.mybatis.permission.mapper.PermissionShareMapper;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.model.PermissionShareChangeMsg;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.common.mybatis.permission.source.PermissionHrmSource;
import com.zalmevel.esearch.data.api.entity.aysnc.PartUpdateESearchDataMessage;
import com.zalmevel.esearch.data.api.enums.IndexOperateTypeEnum;
import com.zalmevel.esearch.data.api.enums.PartUpdateSceneEnum;
import com.zalmevel.esearch.data.api.enums.SystemModuleEnum;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.qianliling.api.rpc.QianlilingClientService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service("permissionShareService")
public class PermissionShareServiceImpl extends PermissionBase implements PermissionShareService {

    private static final Logger logger = LoggerFactory.getLogger(PermissionShareServiceImpl.class);

    @Autowired
    private AsyncClient asyncClient;
    @RpcReference(timeout = 60000)
    private QianlilingClientService qianlilingClientService;

    @Lazy
    @Autowired
    private PermissionShareMapper permissionShareMapper;

    @Lazy
    @Autowired
    private PermissionHrmSource permissionHrmSource;

    @Autowired
    private BaseEnvInfoService baseEnvInfoService;

    @Autowired
    private DataPermissionConfig dataPermissionConfig;

    @Autowired
    private SqlSessionFactory sqlSessionFactory;

    /**
     * Only beans whose permissionId is configured for change messages are sent. Permission, table
     * and tenant are taken from the last matching bean, so one call sends at most one broadcast
     * for all matching ids. Duplicate ids collapse in the set.
     */
    private void sendPermissionShareChangeMsg(List<PermissionShareBean> shareBeans, Integer operationType) {
        Set<Long> ids = new HashSet<>();
        String permissionId = "";
        String tableName = "";
        String tenantKey = "";
        for (PermissionShareBean shareBean : shareBeans) {
            if (dataPermissionConfig.getSendChangeMsgPermissionIds().contains(shareBean.getPermissionId())) {
                ids.add(shareBean.getId());
                permissionId = shareBean.getPermissionId();
                tableName = shareBean.getTableName();
                tenantKey = shareBean.getTenantKey();
            }
        }
        if (!ids.isEmpty()) {
            PermissionShareChangeMsg permissionShareChangeMsg = new PermissionShareChangeMsg();
            permissionShareChangeMsg.setPermissionId(permissionId);
            permissionShareChangeMsg.setTableName(tableName);
            permissionShareChangeMsg.setTenantKey(tenantKey);
            permissionShareChangeMsg.setDataId(new ArrayList<>(ids));
            permissionShareChangeMsg.setOperationType(operationType);
            AsyncBean<PermissionShareChangeMsg> asyncBean = new AsyncBean<>();
            asyncBean.setMessage(permissionShareChangeMsg);
            asyncBean.setTopic("permissionShareChangeTopic");
            asyncClient.broadCast(asyncBean);
        }
    }

    /**
     * groupSize is the number of groups, not the entries per group. The first (size % groupSize)
     * groups take one extra entry, in the map's iteration order. For example, 10 entries and
     * groupSize 3 give groups of 4, 3 and 3. A null or empty map, or groupSize below 1, gives an
     * empty list.
     */
    public static <K, V> List<Map<K, V>> splitByGroupSize(Map<K, V> map, int groupSize) {
        if (Objects.isNull(map) || map.isEmpty() || groupSize < 1) {
            return Collections.emptyList();
        }

        List<Map<K, V>> list = Lists.newArrayListWithCapacity(groupSize);
        // With one group the caller's own map is returned inside the list, not a copy.
        if (groupSize == 1) {
            list.add(map);
            return list;
        }

        int mapSize = map.size();

        int unit = 0;
        final int rest = mapSize % groupSize;
        final int capacity0 = mapSize / groupSize;
        final int capacity = capacity0 + 1;
        // When the map has fewer entries than groupSize, every entry falls in a one-entry group
        // (rest == size, capacity == 1). For example, 2 entries and groupSize 3 give two groups,
        // and no empty groups are added.
        int groupCapacity = unit < rest ? capacity : capacity0;
        int i = 0;
        Map<K, V> groupMap = Maps.newHashMapWithExpectedSize(groupCapacity);

        for (Map.Entry<K, V> entry : map.entrySet()) {
            if (i < groupCapacity) {
                groupMap.put(entry.getKey(), entry.getValue());
                i++;
                continue;
            }
            list.add(groupMap);

            // The entry that overflowed the finished group starts the next one, so i restarts at
            // 1, not 0.
            groupCapacity = ++unit < rest ? capacity : capacity0;
            groupMap = Maps.newHashMapWithExpectedSize(groupCapacity);
            groupMap.put(entry.getKey(), entry.getValue());
            i = 1;
        }

        list.add(groupMap);
        return list;
    }

    /**
     * 发送新增的文档权限
     *
     * @param permissionShareBeans 要更新的权限信息列表
     * @param permissionId         权限ID
     * @param operateTypeEnum      操作类型
     */
    public void sendNewlyAddedDocPermissions(List<PermissionShareBean> permissionShareBeans, String permissionId, IndexOperateTypeEnum operateTypeEnum) {
        // The list must not be empty. Its first bean alone decides the permission id, tenant and
        // table for the whole batch.
        PermissionShareBean shareBean = permissionShareBeans.get(0);
        String tenantKey = shareBean.getTenantKey();

        // 只处理文档共享权限
        if (!shareBean.getPermissionId().equalsIgnoreCase("doc_s01")) {
            return;
        }

        // 判断文档模块是否加载 及 该逻辑是否执行
        boolean checkDisplayModule = baseEnvInfoService.checkDisplayModule(SystemModuleEnum.DOCUMENT.toString(), tenantKey);
        if (!checkDisplayModule) {
            return;
        }

        // Only beans whose target type is in this fixed set are indexed. If none match, nothing is
        // sent.
        Set<Integer> set = Arrays.stream(new Integer[]{1, 110, 111, 1110, 1111, 112, 1120, 1121}).collect(Collectors.toSet());
        List<PermissionShareBean> permissionShareBeanList = permissionShareBeans.stream().filter(e -> set.contains(e.getTargetType())).collect(Collectors.toList());
        if (permissionShareBeanList.isEmpty()) {
            return;
        }
        String tableName = shareBean.getTableName();
        String module = getModule(permissionId);

        // key-文档id value-人员id
        Map<Long, List<Long>> addPermissionList = getSourceEmployeeIdByPermissionShareBeans(permissionShareBeanList, tableName, permissionId, true, true);
        for (Map.Entry<Long, List<Long>> entry : addPermissionList.entrySet()) {
            PartUpdateESearchDataMessage partUpdateESearchDataMessage = getPartUpdateESearchDataMessage(tenantKey, entry, module, operateTypeEnum);
            AsyncBean asyncBean = new AsyncBean();
            asyncBean.setQueue("doc_share_ph_search_base_fullsearch");
            asyncBean.setMessage(partUpdateESearchDataMessage);
            asyncClient.send(asyncBean);
        }

        // 千里聆服务存在时，同时发送到rpa队列
        if (qianlilingClientService != null &&
                qianlilingClientService.serviceExists()) {
            // The rpa queue gets its own message objects with the same content, one per document,
            // sent after the main queue.
            for (Map.Entry<Long, List<Long>> entry : addPermissionList.entrySet()) {
                PartUpdateESearchDataMessage partUpdateESearchDataMessage = getPartUpdateESearchDataMessage(tenantKey, entry, module, operateTypeEnum);
                AsyncBean asyncBean = new AsyncBean();
                asyncBean.setQueue("doc_share_ph_search_base_fullsearch_rpa");
                asyncBean.setMessage(partUpdateESearchDataMessage);
                asyncClient.send(asyncBean);
            }
        }
    }

    /**
     * The entry key is the document id, sent as a string. The value is the employee id list.
     */
    private static PartUpdateESearchDataMessage getPartUpdateESearchDataMessage(String tenantKey, Map.Entry<Long, List<Long>> entry, String module, IndexOperateTypeEnum operateTypeEnum) {
        PartUpdateESearchDataMessage partUpdateESearchDataMessage = new PartUpdateESearchDataMessage();
        partUpdateESearchDataMessage.setModule(module);
        partUpdateESearchDataMessage.setId(entry.getKey().toString());
        partUpdateESearchDataMessage.setTenantKey(tenantKey);
        partUpdateESearchDataMessage.setOptType(operateTypeEnum);
        partUpdateESearchDataMessage.setSceneType(PartUpdateSceneEnum.DOCUMENT_ADD_USER_RIGHT.getSceneType());
        partUpdateESearchDataMessage.setEmployeeIdList(entry.getValue());
        return partUpdateESearchDataMessage;
    }

    /**
     * 判断数据库中是否存在相应的索引
     *
     * @param tableName    数据库表名
     * @param indexName    索引名
     * @param databaseType 数据库类型
     * @return 是否存在该索引
     * @throws SQLException SQL执行异常
     */
    public boolean doesIndexExist(String tableName, String indexName, String databaseType) throws SQLException {
        boolean indexExists = false;
        String sql = null;

        // databaseType must not be null, since switching on a null String throws
        // NullPointerException before the try below.
        switch (databaseType) {
            case "ORACLE":
                sql = "SELECT COUNT(*) AS count FROM user_indexes WHERE index_name = ?";
                break;
            case "MICROSOFT SQL SERVER":
                sql = "SELECT CASE WHEN EXISTS (SELECT 1 FROM sys.indexes i JOIN sys.tables t ON i.object_id = t.object_id WHERE t.name = ? AND i.name = ?) THEN 1 ELSE 0 END AS count";
                break;
            case "OSCAR":
                sql = "SELECT COUNT(*) AS count FROM user_indexes WHERE index_name = ?";
                break;
            case "DM DBMS":
                sql = "SELECT COUNT(*) AS count FROM dba_indexes WHERE index_name = ?";
                break;
            case "POSTGRESQL":
                sql = "SELECT COUNT(*) AS count FROM pg_indexes WHERE indexname = ?";
                break;
            // This query has two placeholders, which are only bound when databaseType is exactly
            // "MYSQL".
            default:
                // mysql
                sql = "SELECT COUNT(*) AS count FROM information_schema.statistics  WHERE table_name = ? AND index_name = ?";
                break;
        }
        // 调用 openSession() 方法获取 SqlSession 对象
        try (Connection conn = sqlSessionFactory.openSession().getConnection();
             PreparedStatement stmt = conn.prepareStatement(sql)) {

            // Only the SQL Server and MySQL queries filter by table, so they bind the table name
            // first and the index name second. The other queries match the index name alone,
            // across all tables.
            if (databaseType.equals("MYSQL") || databaseType.equals("MICROSOFT SQL SERVER")) {
                stmt.setString(1, tableName);
            }

            stmt.setString(databaseType.equals("MICROSOFT SQL SERVER") || databaseType.equals("MYSQL") ? 2 : 1, indexName);

            try (ResultSet rs = stmt.executeQuery()) {
                if (rs.next()) {
                    int count = rs.getInt("count");
                    indexExists = count > 0;
                }
            }
        } catch (Exception e) {
            logger.warn("Error executing PermissionShareServiceImpl doesIndexExist statement: " + e.getMessage());
        }

        return indexExists;
    }

    /**
     * 批量替换共享目标ID
     *
     * @param sourceIdList   数据ID列表
     * @param sourceOrgId    原目标ID
     * @param targetOrgId    新目标ID
     * @param permissionType 权限类型
     * @param tableName      主业务数据表
     * @param permissionId   权限类型ID
     * @param tenantKey      租户key
     * @return 是否成功
     */
    @Override
    public Boolean batchUpdateTargetId(List<Long> sourceIdList, Long sourceOrgId, Long targetOrgId, Integer permissionType, String tableName, String permissionId, String tenantKey) {
        if (sourceIdList == null || sourceIdList.isEmpty()) {
            logger.warn("updateTargetId操作终止，idList为空");
            return false;
        }
        if (sourceOrgId == null) {
            logger.warn("updateTargetId操作终止，sourceOrgId为空");
            return false;
        }
        if (targetOrgId == null) {
            logger.warn("updateTargetId操作终止，targetOrgId为空");
            return false;
        }
        // A blank tenant key falls back to the current tenant from the HRM source.
        if (StringUtils.isBlank(tenantKey)) {
            tenantKey = permissionHrmSource.getCurrentTenantKey();
        }
        int count = permissionShareMapper.batchUpdateTargetId(sourceIdList, sourceOrgId, targetOrgId, permissionType, tableName, permissionId, tenantKey);
        // True only when at least one row was updated. Rows already pointing at targetOrgId, or no
        // matching rows, give false.
        return count > 0;
    }
}
