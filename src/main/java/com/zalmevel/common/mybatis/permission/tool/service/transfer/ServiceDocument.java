/*
 * Copies document share rows from one or more comma-separated source tables into one permission
 * share table. Pages are read on one JDBC connection and written on a second. transfer checks the
 * switch and the settings, creates the target table and its index through the inherited helpers,
 * then pages through each source table joined with document. It turns each row into a
 * PermissionShareBean and hands each page to batchInsert, which queues a multi-row insert on a
 * single-thread executor. Pages are therefore written and committed one at a time, in read order,
 * while the next page is read. The volatile insertFailed flag is the only state the writer sets
 * for the reader: once it is set, reading stops and the final log reports failure.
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
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;

public class ServiceDocument extends BaseService {
    private static final Logger logger = LogManager.getLogger(ServiceDocument.class);
    /**
     * One worker thread runs every queued insert, so batches commit in submission order and
     * connectionInsert is never used by two threads at once. It is shut down at the end of
     * transfer and not recreated, so an instance performs its inserts only once.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Set by the insert task on the worker thread and read by transfer on the calling thread;
     * volatile makes that write visible to the reading loop. Nothing resets it to false.
     */
    private volatile boolean insertFailed;

    /**
     * Only the exact string true enables the transfer; the default false and any other value
     * return at once.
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
     * Parsed with Integer.parseInt before any connection is opened. It is both the LIMIT row count
     * and the threshold that detects the last page.
     */
    @Value("${weaver.mybatis-plus.permission-data.transfer.doc.datasource.batch}")
    private String batchSize;
    /**
     * Source table names are processed in the listed order, and each name is concatenated into the
     * query text.
     */
    @Value("${weaver.mybatis-plus.permission-data.transfer.doc.datasource.source}")
    private String sourceName;
    @Value("${weaver.mybatis-plus.permission-data.transfer.doc.datasource.target}")
    private String tbShareName;

    /**
     * Runs the whole copy on the calling thread. It returns only after every queued insert has
     * finished, or after the wait for them is interrupted.
     */
    public void transfer() {
        if (!"true".equals(this.flag)) {
            logger.info("迁移程序开关未开启");
            return;
        }
        logger.info("加载文档配置 weaver.mybatis-plus.permission-data.transfer.url ::: {}", this.url);
        logger.info("加载文档配置 weaver.mybatis-plus.permission-data.transfer.username ::: {}", this.username);
        // The password value itself is never logged, only a fixed mask.
        logger.info("加载文档配置 weaver.mybatis-plus.permission-data.transfer.password ::: {}", "******");
        logger.info("加载文档配置 weaver.mybatis-plus.permission-data.transfer.batch ::: {}", this.batchSize);
        logger.info("加载文档配置 weaver.mybatis-plus.permission-data.transfer.source ::: {}", this.sourceName);
        logger.info("加载文档配置 weaver.mybatis-plus.permission-data.transfer.target ::: {}", this.tbShareName);
        // Settings are checked in order, and the first empty one is logged and ends the call
        // before any connection is opened.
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
            long start = System.currentTimeMillis();
            Connection connection = null;
            Connection connectionInsert = null;
            try {
                try {
                    Class.forName("com.mysql.cj.jdbc.Driver");
                    connection = DriverManager.getConnection(this.url, this.username, this.password);
                    // Writes use their own connection with auto-commit off, so the worker thread
                    // commits each batch independently of the reads still open on the first
                    // connection.
                    connectionInsert = DriverManager.getConnection(this.url, this.username, this.password);
                    connectionInsert.setAutoCommit(false);
                    // Runs the DDL text returned by the inherited create for the target name. The
                    // index is then added on the same connection before any data is read.
                    String sqlCreate = create(this.tbShareName);
                    PreparedStatement pstCreate = connection.prepareStatement(sqlCreate);
                    pstCreate.execute();
                    pstCreate.close();
                    logger.info("文档共享权限表 ::: {} 创建完成", this.tbShareName);
                    createIndex(connection, this.tbShareName, "doc_ph");
                    logger.info("文档共享权限表索引 ::: {} 创建完成", this.tbShareName);
                    PreparedStatement pstQuery = null;
                    for (String sourceTable : this.sourceName.split(",")) {
                        // A failed insert from an earlier table stops the remaining tables from
                        // being read.
                        if (this.insertFailed) {
                            break;
                        }
                        logger.info("开始迁移文档共享数据，总共4000W+");
                        // Only document-module shares whose document has a non-null tenant_key are
                        // read. The share row's own tenant_key wins, and the document's is the
                        // fallback. The full ORDER BY gives LIMIT offset paging the same row order
                        // on every query.
                        String sqlQuery = "select s.entity_id ,s.sid, s.entry_Type, s.SHARE_TYPE,s.MASK, case WHEN s.tenant_key is not null then s.tenant_key else d.tenant_key end as tenant_key from " + sourceTable + " s inner join document d on s.ENTITY_ID = d.ID where s.module = 'document' and d.tenant_key is not null order by s.entity_id, s.sid, s.entry_Type, s.SHARE_TYPE, s.MASK, tenant_key limit ? , ? ";
                        pstQuery = connection.prepareStatement(sqlQuery);
                        // Offset into the ordered result. It restarts at zero for each source
                        // table and is also the running count that the insert task logs.
                        int size = 0;
                        // page through the source table until a batch comes back short
                        while (true) {
                            // With batch 1000, the first query reads rows 0 to 999. After those
                            // 1000 rows size is 1000, so the next page starts at offset 1000.
                            pstQuery.setInt(1, size);
                            pstQuery.setInt(2, batch);
                            ResultSet rs = pstQuery.executeQuery();
                            // Each page gets a fresh list, which passes to the insert task. This
                            // loop never touches the list after the hand-off.
                            List<PermissionShareBean> permissionShareBeanList = new ArrayList<>();
                            int index = 0;
                            if (rs != null) {
                                while (rs.next()) {
                                    long entityId = rs.getLong("entity_id");
                                    long sid = rs.getLong("sid");
                                    String entryType = rs.getString("entry_Type");
                                    String shareType = rs.getString("share_type");
                                    String tenantKey = rs.getString("tenant_key");
                                    int mask = rs.getInt("mask");
                                    PermissionShareBean permissionShareBean = new PermissionShareBean();
                                    permissionShareBeanList.add(permissionShareBean);
                                    // Every migrated document row gets module doc_s01, creator
                                    // -9999 and source type 1, plus the security range -1 to 999
                                    // set below.
                                    permissionShareBean.setModuleId("doc_s01");
                                    permissionShareBean.setCreator(-9999L);
                                    permissionShareBean.setSourceId(entityId);
                                    permissionShareBean.setSourceType(1);
                                    permissionShareBean.setTargetId(sid);
                                    // The target type is chosen from the entry type and share type
                                    // pair. For example, user with primary gives 111 and
                                    // department with sharer gives 211. Any pair not listed keeps
                                    // the default 1.
                                    int targetType = 1;
                                    if ("user".equals(entryType) && "creater".equals(shareType)) {
                                        targetType = 17;
                                    } else if ("user".equals(entryType) && "primary".equals(shareType)) {
                                        targetType = 111;
                                    } else if ("user".equals(entryType) && "participants".equals(shareType)) {
                                        targetType = 112;
                                    } else if ("user".equals(entryType) && "sharer".equals(shareType)) {
                                        targetType = 1;
                                    } else if ("department".equals(entryType) && "sharer".equals(shareType)) {
                                        targetType = 211;
                                    } else if ("group".equals(entryType) && "sharer".equals(shareType)) {
                                        targetType = 1411;
                                    } else if ("all".equals(entryType) && "sharer".equals(shareType)) {
                                        targetType = 11;
                                    } else if ("external".equals(entryType) && "sharer".equals(shareType)) {
                                        targetType = 110;
                                    }
                                    permissionShareBean.setTargetType(targetType);
                                    permissionShareBean.setTenantKey(tenantKey);
                                    // The source MASK is copied unchanged as the permission type.
                                    permissionShareBean.setPermissionType(mask);
                                    permissionShareBean.setTargetMaxSecLevel(999);
                                    permissionShareBean.setTargetMinSecLevel(-1);
                                    index++;
                                    size++;
                                }
                                rs.close();
                                // The int size is passed by value, so the task logs the count read
                                // up to and including this page even though reading goes on. An
                                // empty page queues nothing.
                                batchInsert(connectionInsert, this.tbShareName, permissionShareBeanList, size);
                            }
                            // A page shorter than batch marks the end of the table: with batch
                            // 1000 and 400 rows left, index is 400 and the loop stops. A failure
                            // flag seen here stops reading after the current page, and pages
                            // already committed stay in the table.
                            if (index < batch || this.insertFailed) {
                                break;
                            }
                        }
                        pstQuery.close();
                    }
                    // shutdown lets already queued inserts run to completion but accepts no new
                    // ones. Waiting here keeps connectionInsert open until the last batch has
                    // committed, because the finally block closes it.
                    this.executorService.shutdown();
                    try {
                        this.executorService.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
                    } catch (InterruptedException e) {
                        logger.error(e.getMessage());
                    }
                    // The flag is read only after the worker has drained, so a failure in the last
                    // queued batch is also reported.
                    if (this.insertFailed) {
                        logger.error("数据迁移未完成，批量插入出现异常 ::: 共耗时 {} 秒", Long.valueOf((System.currentTimeMillis() - start) / 1000));
                    } else {
                        logger.info("数据迁移完成 ::: 共耗时 {} 秒", Long.valueOf((System.currentTimeMillis() - start) / 1000));
                    }
                } catch (Exception e3) {
                    // A failure while connecting, creating the table or reading still waits for
                    // the queued inserts before finally closes the connections.
                    logger.error("迁移出现异常", e3);
                    this.executorService.shutdown();
                    try {
                        this.executorService.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
                    } catch (InterruptedException e) {
                        logger.error(e.getMessage());
                    }
                }
            } finally {
                // Both connections are closed whatever the outcome, and an SQLException raised
                // while closing is swallowed.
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
     * Queues one multi-row insert for the given page and returns at once; a null or empty list
     * queues nothing. count is used only in the progress log.
     */
    private void batchInsert(Connection connection, String tbShareName, final List<PermissionShareBean> permissionShareBeanList, final int count) {
        if (permissionShareBeanList == null || permissionShareBeanList.isEmpty()) {
            return;
        }
        this.executorService.submit(() -> {
            int len = permissionShareBeanList.size();
            // One VALUES group of eleven placeholders is added per bean, with commas between
            // groups. For three beans the text ends in three groups joined by two commas.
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
                        // Parameters are 1-based and each row owns eleven consecutive slots. So
                        // row 2 has base index 22 and binds parameters 23 to 33.
                        int index = i2 * 11;
                        PermissionShareBean permissionShareBean = permissionShareBeanList.get(i2);
                        // Each row gets a new id from IdGenerator at bind time. No source column
                        // becomes the id.
                        pst.setLong(index + 1, IdGenerator.generate());
                        pst.setString(index + 2, permissionShareBean.getModuleId());
                        pst.setInt(index + 3, permissionShareBean.getSourceType());
                        pst.setLong(index + 4, permissionShareBean.getSourceId());
                        pst.setInt(index + 5, permissionShareBean.getTargetType());
                        pst.setLong(index + 6, permissionShareBean.getTargetId());
                        pst.setInt(index + 7, permissionShareBean.getTargetMinSecLevel());
                        pst.setInt(index + 8, permissionShareBean.getTargetMaxSecLevel());
                        pst.setInt(index + 9, permissionShareBean.getPermissionType());
                        pst.setLong(index + 10, permissionShareBean.getCreator());
                        pst.setString(index + 11, permissionShareBean.getTenantKey());
                    }
                    // The whole page is inserted by one statement and committed as one transaction
                    // on the connection with auto-commit off.
                    pst.execute();
                    connection.commit();
                    pst.close();
                    logger.info("正在迁移中 ::: {} / 4000w+ ", Integer.valueOf(count));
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
                // A Throwable that is not an Exception still closes the statement before it is
                // rethrown out of the task.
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
