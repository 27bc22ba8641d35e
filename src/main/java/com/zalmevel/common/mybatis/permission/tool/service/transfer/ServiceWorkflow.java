/*
 * Copies workflow share rows from one or more comma-separated source tables into one permission
 * share table. Pages are read on one JDBC connection and written on a second. transfer checks the
 * switch and the settings, creates the target table and its index through the inherited helpers,
 * then pages through each source table. It maps each row's entry type to a target type through a
 * fixed lookup and hands each page to batchInsert. batchInsert queues a multi-row insert on a
 * single-thread executor, so pages commit one at a time in read order while reading goes on. The
 * volatile insertFailed flag, set by the writer, stops reading and selects the failure message at
 * the end.
 */
package com.zalmevel.common.mybatis.permission.tool.service.transfer;

import com.zalmevel.common.cache.laycache.core.util.StringUtils;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.tool.service.BaseService;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;

public class ServiceWorkflow extends BaseService {
    private static final Logger logger = LogManager.getLogger(ServiceWorkflow.class);
    /**
     * A single worker runs the queued inserts one after another, so connectionInsert is used by
     * one thread only and batches commit in order. It is shut down at the end of transfer and
     * never recreated.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Written by the insert task on the worker thread and read by the transfer loop; volatile
     * makes the write visible across threads. It is never cleared.
     */
    private volatile boolean insertFailed;

    /**
     * Any value other than the exact string true, including the default, makes transfer return at
     * once.
     */
    @Value("${weaver.mybatis-plus.permission-data.transfer.flag:false}")
    private String flag;
    @Value("${spring.datasource.url}")
    private String url;
    @Value("${spring.datasource.username}")
    private String username;
    @Value("${spring.datasource.password}")
    private String password;
    /**
     * Parsed as an int; it is the LIMIT row count and also the threshold that ends paging.
     */
    @Value("${weaver.mybatis-plus.permission-data.transfer.workflow.datasource.batch}")
    private String batchSize;
    /**
     * Comma-separated, processed in order, and each name is concatenated into the query.
     */
    @Value("${weaver.mybatis-plus.permission-data.transfer.workflow.datasource.source}")
    private String sourceName;
    @Value("${weaver.mybatis-plus.permission-data.transfer.workflow.datasource.target}")
    private String tbShareName;

    /**
     * Runs the copy on the calling thread and returns after the insert worker has drained or the
     * wait is interrupted.
     */
    public void transfer() {
        if (!"true".equals(this.flag)) {
            logger.info("迁移程序开关未开启");
            return;
        }
        // Timing starts before the settings are checked, so the logged duration covers table
        // creation, reading and all queued inserts.
        long start = System.currentTimeMillis();
        // Maps the source entry_type to the target type by an exact, case-sensitive lookup; for
        // example, a department row is written with target type 2. Types not in the map are
        // skipped below.
        final Map<String, Integer> map = new HashMap<>();
        map.put("user", 1);
        map.put("department", 2);
        map.put("group", 14);
        map.put("all", 11);
        map.put("sup", -9);
        logger.info("加载文档配置 weaver.mybatis-plus.permission-data.workflow.datasource.url ::: {}", this.url);
        logger.info("加载文档配置 weaver.mybatis-plus.permission-data.workflow.datasource.username ::: {}", this.username);
        // The password is logged only as a fixed mask.
        logger.info("加载文档配置 weaver.mybatis-plus.permission-data.workflow.datasource.password ::: {}", "******");
        logger.info("加载文档配置 weaver.mybatis-plus.permission-data.workflow.datasource.batchSize ::: {}", this.batchSize);
        logger.info("加载文档配置 weaver.mybatis-plus.permission-data.workflow.datasource.sourceName ::: {}", this.sourceName);
        logger.info("加载文档配置 weaver.mybatis-plus.permission-data.workflow.datasource.tbShareName ::: {}", this.tbShareName);
        // The first empty setting is logged and ends the call before connecting.
        if (StringUtils.isEmpty(this.url)) {
            logger.error("url 为空 ,放弃迁移");
        } else if (StringUtils.isEmpty(this.username)) {
            logger.error("username 为空 ,放弃迁移");
        } else if (StringUtils.isEmpty(this.password)) {
            logger.error("password 为空 ,放弃迁移");
        } else if (StringUtils.isEmpty(this.batchSize)) {
            logger.error("batchSize 为空 ,放弃迁移");
        } else if (StringUtils.isEmpty(this.sourceName)) {
            logger.error("sourceName 为空 ,放弃迁移");
        } else if (StringUtils.isEmpty(this.tbShareName)) {
            logger.error("tbShareName 为空 ,放弃迁移");
        } else {
            int batch = Integer.parseInt(this.batchSize);
            Connection connection = null;
            Connection connectionInsert = null;
            try {
                try {
                    Class.forName("com.mysql.cj.jdbc.Driver");
                    connection = DriverManager.getConnection(this.url, this.username, this.password);
                    // Inserts go through a second connection with auto-commit off, so each batch
                    // commits on its own while the read connection keeps querying.
                    connectionInsert = DriverManager.getConnection(this.url, this.username, this.password);
                    connectionInsert.setAutoCommit(false);
                    // Runs the DDL returned by the inherited create, then adds the index on the
                    // same connection before reading.
                    String sqlCreate = create(this.tbShareName);
                    PreparedStatement pstCreate = connection.prepareStatement(sqlCreate);
                    pstCreate.execute();
                    pstCreate.close();
                    logger.info("流程共享权限表 ::: {} 创建完成", this.tbShareName);
                    createIndex(connection, this.tbShareName, "wfc_ph");
                    logger.info("流程共享权限表索引 ::: {} 创建完成", this.tbShareName);
                    PreparedStatement pstQuery = null;
                    for (String sourceTable : this.sourceName.split(",")) {
                        // An insert failure seen after an earlier table skips all remaining
                        // tables.
                        if (this.insertFailed) {
                            break;
                        }
                        logger.info("开始迁移流程共享数据，总共2000W+");
                        // Only rows with mask 1, granting 1, module workflow, share type sharer
                        // and a non-null entry type are read. The ORDER BY fixes the row order
                        // that LIMIT offset paging depends on.
                        String sqlQuery = "select entity_id ,sid, entry_Type,tenant_key from " + sourceTable + " where mask = 1 and granting = 1 and module = 'workflow' and share_type = 'sharer' and entry_type is not null order by entity_id, sid, entry_Type, tenant_key limit ? ,? ";
                        pstQuery = connection.prepareStatement(sqlQuery);
                        // Read offset, restarted at zero for each source table; it also feeds the
                        // progress count.
                        int size = 0;
                        // page through the source table until a batch comes back short
                        while (true) {
                            // With batch 500, the queries use offsets 0, 500, 1000 and so on, each
                            // asking for at most 500 rows.
                            pstQuery.setInt(1, size);
                            pstQuery.setInt(2, batch);
                            ResultSet rs = pstQuery.executeQuery();
                            // A new list per page passes to the insert task and is not touched
                            // here afterwards.
                            List<PermissionShareBean> permissionShareBeanList = new ArrayList<>();
                            int index = 0;
                            if (rs != null) {
                                while (rs.next()) {
                                    long entityId = rs.getLong("entity_id");
                                    long sid = rs.getLong("sid");
                                    String entryType = rs.getString("entry_Type");
                                    String tenantKey = rs.getString("tenant_key");
                                    if (!map.containsKey(entryType)) {
                                        // Unmapped entry types have no target type and are not copied.
                                        logger.warn("未知的 entry_type ::: {}", entryType);
                                        // A skipped row still counts toward index and size. So the
                                        // next offset moves past it, and a full page of skipped
                                        // rows is not taken for the last page.
                                        index++;
                                        size++;
                                        continue;
                                    }
                                    PermissionShareBean permissionShareBean = new PermissionShareBean();
                                    permissionShareBeanList.add(permissionShareBean);
                                    // Module wfc_share, creator -9999, source type 1 and the
                                    // security range -1 to 999 are fixed. The bean's permission
                                    // type is not set here.
                                    permissionShareBean.setModuleId("wfc_share");
                                    permissionShareBean.setCreator(-9999L);
                                    permissionShareBean.setSourceId(entityId);
                                    permissionShareBean.setSourceType(1);
                                    permissionShareBean.setTargetId(sid);
                                    permissionShareBean.setTargetType(map.get(entryType));
                                    permissionShareBean.setTenantKey(tenantKey);
                                    permissionShareBean.setTargetMaxSecLevel(999);
                                    permissionShareBean.setTargetMinSecLevel(-1);
                                    index++;
                                    size++;
                                }
                                rs.close();
                                // size is copied into the task as the rows read so far, skipped
                                // ones included.
                                batchInsert(connectionInsert, this.tbShareName, permissionShareBeanList, size);
                            }
                            // Fewer than batch rows means the table is exhausted: with batch 500
                            // and 120 rows left, index is 120 and reading stops. A set failure
                            // flag also stops reading after this page.
                            if (index < batch || this.insertFailed) {
                                break;
                            }
                        }
                        pstQuery.close();
                    }
                    // Queued inserts still run after shutdown; the wait keeps connectionInsert
                    // open until they finish, since finally closes it.
                    this.executorService.shutdown();
                    try {
                        this.executorService.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
                    } catch (InterruptedException e) {
                        logger.error(e.getMessage());
                    }
                    // Checked after the worker has drained, so a failure in the last batch is also
                    // reported.
                    if (this.insertFailed) {
                        logger.error("数据迁移未完成，批量插入出现异常 ::: 共耗时 {} 秒", Long.valueOf((System.currentTimeMillis() - start) / 1000));
                    } else {
                        logger.info("数据迁移完成 ::: 共耗时 {} 秒", Long.valueOf((System.currentTimeMillis() - start) / 1000));
                    }
                } catch (Exception e3) {
                    // Errors in connecting, DDL or reading are logged, and the queued inserts are
                    // still awaited before the connections close.
                    logger.error("迁移出现异常", e3);
                    this.executorService.shutdown();
                    try {
                        this.executorService.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
                    } catch (InterruptedException e) {
                        logger.error(e.getMessage());
                    }
                }
            } finally {
                // Both connections are closed on every path, and close errors are swallowed.
                try {
                    if (connection != null) {
                        connection.close();
                    }
                    if (connectionInsert != null) {
                        connectionInsert.close();
                    }
                } catch (SQLException e5) {
                }
            }
        }
    }

    /**
     * Queues one insert task for the page and returns immediately; a null or empty list queues
     * nothing. count appears only in the progress log.
     */
    private void batchInsert(Connection connection, String tbShareName, final List<PermissionShareBean> permissionShareBeanList, final int count) {
        if (permissionShareBeanList == null || permissionShareBeanList.isEmpty()) {
            return;
        }
        this.executorService.submit(() -> {
            int len = permissionShareBeanList.size();
            // Builds one group of eleven placeholders per bean, separated by commas.
            StringBuilder sb = new StringBuilder("insert into ").append(tbShareName).append("(");
            sb.append("id,module_id,source_type,source_id,target_type,target_id,target_min_sec_level,target_max_sec_level,permission_type,creator,tenant_key");
            sb.append(") values ");
            for (int i = 0; i < len; i++) {
                sb.append("(?,?,?,?,?,?,?,?,?,?,?)");
                if (i < len - 1) {
                    sb.append(",");
                }
            }
            PreparedStatement pst = null;
            try {
                try {
                    pst = connection.prepareStatement(sb.toString());
                    for (int i2 = 0; i2 < len; i2++) {
                        // Each row has eleven 1-based slots, so row 0 binds parameters 1 to 11 and
                        // row 3 binds 34 to 44.
                        int index = i2 * 11;
                        PermissionShareBean permissionShareBean = permissionShareBeanList.get(i2);
                        // Each row's id is generated when it is bound, not taken from the source.
                        pst.setLong(index + 1, IdGenerator.generate());
                        pst.setString(index + 2, permissionShareBean.getModuleId());
                        pst.setInt(index + 3, permissionShareBean.getSourceType());
                        pst.setLong(index + 4, permissionShareBean.getSourceId());
                        pst.setInt(index + 5, permissionShareBean.getTargetType());
                        pst.setLong(index + 6, permissionShareBean.getTargetId());
                        pst.setInt(index + 7, permissionShareBean.getTargetMinSecLevel());
                        pst.setInt(index + 8, permissionShareBean.getTargetMaxSecLevel());
                        // Every row is written with permission type 3, bound as a constant here
                        // rather than taken from the bean.
                        pst.setInt(index + 9, 3);
                        pst.setLong(index + 10, permissionShareBean.getCreator());
                        pst.setString(index + 11, permissionShareBean.getTenantKey());
                    }
                    // One statement inserts the whole page, and one commit makes it durable on the
                    // connection with auto-commit off.
                    pst.execute();
                    connection.commit();
                    pst.close();
                    logger.info("正在迁移中 ::: {} / 2000w+ ", Integer.valueOf(count));
                    try {
                        pst.close();
                    } catch (SQLException e) {
                    }
                } catch (Exception e2) {
                    // The error is recorded so the transfer loop stops reading and reports it.
                    insertFailed = true;
                    logger.error("批量插入出现异常", e2);
                    try {
                        if (pst != null) {
                            pst.close();
                        }
                    } catch (SQLException e3) {
                    }
                }
            } catch (Throwable th) {
                // Non-Exception throwables close the statement and are rethrown from the task.
                try {
                    if (pst != null) {
                        pst.close();
                    }
                } catch (SQLException e4) {
                }
                throw th;
            }
        });
    }
}
