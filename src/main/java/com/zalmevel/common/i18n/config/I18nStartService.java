/*
 * Keeps a process-wide in-memory cache of custom i18n labels read from the i18n_modlabel table.
 * Each key is the lowercased tenant_key joined to indexid with "_", and each value maps languageid
 * to label text. At startup, unless cacheMode is "nocache", a background thread calls loadDatas
 * every ten seconds: the first successful call loads every row, and later calls reload only when
 * the table's newest create or update time is later than lastModifyTime. All state is static and
 * shared; loadDatas serialises on a static lock, and readers reach the live map through
 * getTenant_labels.
 */
package com.zalmevel.common.i18n.config;

import com.zalmevel.common.i18n.tool.util.I18nUtil;
import com.zalmevel.common.mybatis.util.DatabaseUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.mybatis.spring.SqlSessionTemplate;
import org.mybatis.spring.SqlSessionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Component
@Order(2)
public class I18nStartService implements ApplicationRunner {
    private final Logger logger = LoggerFactory.getLogger(getClass());
    /**
     * Concurrent because the refresh thread writes to it while other threads read it through
     * getTenant_labels.
     */
    private static Map<String, Map<String, String>> tenant_labels = new ConcurrentHashMap<String, Map<String, String>>();
    /**
     * Null until the first full load completes without an exception, which selects the full-load
     * branch. Afterwards it holds the time of the last load, compared as a string.
     */
    private static String lastModifyTime = null;
    /**
     * Static, so calls to loadDatas from any thread or instance run one at a time.
     */
    private static Object lock = new Object();

    private static String ckUpdate_sql = "select max(create_time) ,max(update_time) from {$publicdb}.i18n_modlabel";
    /**
     * The ordering is required: the grouping loop stores a group only when the key changes, so the
     * rows for one key must be adjacent or later groups would overwrite earlier ones.
     */
    private static String loadData_sql = "select tenant_key, indexid,languageid, labelname_cus from {$publicdb}.i18n_modlabel order by  tenant_key,indexid,languageid asc";

    @Autowired
    SqlSessionTemplate sqlSessionTemplate;

    @Value("${i18n.cacheMode:}")
    private String cacheMode;

    @Override
    public void run(ApplicationArguments args) throws Exception {

        // The default is empty, so caching stays on unless the property is exactly "nocache".
        if (cacheMode != null && "nocache".equals(cacheMode)) {
            return;
        }
        // This thread never exits. loadDatas logs its own failures, and an interrupted sleep is
        // logged before the loop goes on.
        new Thread(new Runnable() {
            public void run() {
                while (true) {
                    loadDatas();
                    try {
                        Thread.sleep(10000);
                    } catch (Exception e) {
                        logger.error(e.toString());
                    }
                }
            }
        }).start();


    }

    public void loadDatas() {
        synchronized (lock) {
            Connection conn;
            try {
                // Takes the JDBC connection from a MyBatis session. If that fails, this cycle is
                // skipped and the next tick retries.
                conn = SqlSessionUtils.getSqlSession(sqlSessionTemplate.getSqlSessionFactory(), sqlSessionTemplate.getExecutorType(), sqlSessionTemplate.getPersistenceExceptionTranslator()).getConnection();
            } catch (Exception e) {
                logger.error(e.toString());
                return;
            }

            // The {$publicdb} placeholder is substituted, and the result is written back into the
            // static strings.
            loadData_sql = DatabaseUtil.sqlRepalce(loadData_sql);
            ckUpdate_sql = DatabaseUtil.sqlRepalce(ckUpdate_sql);
            PreparedStatement ps = null;
            ResultSet rs = null;
            if (lastModifyTime == null) {
                try {
                    ps = conn.prepareStatement(loadData_sql);
                    rs = ps.executeQuery();
                    Map<String, String> label_data = new HashMap<String, String>();
                    String last_key_tenant = "";
                    String key_tenant = "";
                    // Example: rows (T1,A,en,x), (T1,A,zh,y), (T1,B,en,z). On the third row the
                    // key "t1_b" differs from "t1_a", so {en=x, zh=y} is stored under "t1_a" and a
                    // new map starts. After the loop, {en=z} is stored under "t1_b".
                    while (rs.next()) {
                        String tenant_key = rs.getString(1);
                        String indexid = rs.getString(2);
                        String languageid = rs.getString(3);
                        String labelname_cus = rs.getString(4);
                        key_tenant = (tenant_key + "_" + indexid).toLowerCase();
                        // An empty previous key means this is the first row, so there is no
                        // finished group to store yet.
                        if (last_key_tenant != null && !"".equals(last_key_tenant)) {
                            if (!key_tenant.equals(last_key_tenant)) {
                                tenant_labels.put(last_key_tenant, label_data);
                                label_data = new HashMap<String, String>();
                            }
                        }
                        label_data.put(languageid, labelname_cus);
                        last_key_tenant = key_tenant;
                    }
                    // Stores the last group. With no rows, this puts an empty map under the empty
                    // key.
                    tenant_labels.put(last_key_tenant, label_data);
                    // Uses the application's clock here but the table's time on later refreshes.
                    // Both are compared lexically, so their formats must order the same way.
                    lastModifyTime = I18nUtil.getDateTime();
                } catch (Exception e) {
                    logger.error(e.toString());
                } finally {
                    // The connection is closed on every cycle, whether or not a query ran.
                    try {
                        if (rs != null) {
                            rs.close();
                        }
                    } catch (Exception e) {
                        logger.error(e.toString());
                    }

                    try {
                        if (ps != null) {
                            ps.close();
                        }
                    } catch (Exception e) {
                        logger.error(e.toString());
                    }

                    try {
                        if (conn != null) {
                            conn.close();
                        }
                    } catch (Exception e) {
                        logger.error(e.toString());
                    }
                }
            } else {

                try {
                    ps = conn.prepareStatement(ckUpdate_sql);
                    rs = ps.executeQuery();
                    if (rs.next()) {
                        String last_updateTime = "";
                        String last_createTime = I18nUtil.null2String(rs.getString(1));
                        String last_upTime = I18nUtil.null2String(rs.getString(2));
                        // Takes the later of the newest create and update times by string
                        // comparison.
                        if (last_createTime.compareTo(last_upTime) > 0) {
                            last_updateTime = last_createTime;
                        } else {
                            last_updateTime = last_upTime;
                        }
                        // Reloads only when the table holds a time later than the last load.
                        // Otherwise the cache is left untouched.
                        if (last_updateTime.compareTo(lastModifyTime) > 0) {    //判断最后数据是否进行更新
                            // Releases the timestamp query before the variables are reused for the
                            // data query. The finally block later closes the new pair.
                            rs.close();
                            ps.close();
                            ps = conn.prepareStatement(loadData_sql);
                            rs = ps.executeQuery();
                            // Builds the new data in a separate map so readers keep seeing the old
                            // entries while rows are read.
                            Map<String, Map<String, String>> loaded_labels = new HashMap<String, Map<String, String>>();
                            Map<String, String> label_data = new HashMap<String, String>();
                            String last_key_tenant = "";
                            String key_tenant = "";
                            while (rs.next()) {
                                String tenant_key = rs.getString(1);
                                String indexid = rs.getString(2);
                                String languageid = rs.getString(3);
                                String labelname_cus = rs.getString(4);
                                key_tenant = (tenant_key + "_" + indexid).toLowerCase();
                                if (last_key_tenant != null && !"".equals(last_key_tenant)) {
                                    if (!key_tenant.equals(last_key_tenant)) {
                                        loaded_labels.put(last_key_tenant, label_data);
                                        label_data = new HashMap<String, String>();
                                    }
                                }
                                label_data.put(languageid, labelname_cus);
                                last_key_tenant = key_tenant;
                            }
                            loaded_labels.put(last_key_tenant, label_data);
                            // putAll first replaces changed keys and adds new ones. retainAll then
                            // drops keys no longer in the table. This order means readers never
                            // see the map emptied, though removed keys may be visible briefly.
                            tenant_labels.putAll(loaded_labels);
                            tenant_labels.keySet().retainAll(loaded_labels.keySet());
                            // Records the table's own time, so the next check fires only for
                            // changes made after this one.
                            lastModifyTime = last_updateTime;
                        }
                    }
                } catch (Exception e) {
                    logger.error(e.toString());
                } finally {
                    try {
                        if (rs != null) {
                            rs.close();
                        }
                    } catch (Exception e) {
                        logger.error(e.toString());
                    }

                    try {
                        if (ps != null) {
                            ps.close();
                        }
                    } catch (Exception e) {
                        logger.error(e.toString());
                    }

                    try {
                        if (conn != null) {
                            conn.close();
                        }
                    } catch (Exception e) {
                        logger.error(e.toString());
                    }
                }
            }
        }
    }

    /**
     * Returns the shared map itself, so callers see every refresh as it happens.
     */
    public static Map<String, Map<String, String>> getTenant_labels() {
        return tenant_labels;
    }


}
