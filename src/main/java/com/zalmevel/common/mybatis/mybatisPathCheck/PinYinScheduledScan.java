/*
 * Scheduled job that fills empty pinyin columns for each table registered in
 * PinYinInterceptorConfig, but only when both switches read "true". For each table it reads the
 * distinct tenant keys. For each tenant it repeatedly selects up to 500 rows whose source column
 * is set and pinyin column is null. It converts each value with Pinyin4jUtil and writes the
 * results back in one committed batch over plain JDBC from the injected DataSource.
 */
package com.zalmevel.common.mybatis.mybatisPathCheck;

import com.zalmevel.common.util.Pinyin4jUtil;
import com.zalmevel.framework.log4j2.container.MainThreadTagContainer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class PinYinScheduledScan {

    private static final Logger logger = LoggerFactory.getLogger(PinYinScheduledScan.class);

    @Autowired
    private DataSource dataSource;

    /**
     * Kept as strings and compared with "true" exactly, so any other text, including a different
     * case, leaves the job off.
     */
    @Value("${weaver.interceptor.pinyin.enable: false}")
    private String pinyinEnable;    //总开关

    @Value("${weaver.interceptor.pinyin.scheduledEnable: false}")
    private String scheduledEnable; //定时开关


    /**
     * Spring cron with a seconds field: runs every day at 02:00:00.
     */
    @Scheduled(cron = "0 0 2 * * ?")
    public void scheduledScanTargetTable() {
        logger.info("scheduledScanTargetTable start===>{}===>{}", pinyinEnable, PinYinInterceptorConfig.pinYinEntityHashMap);
        if (pinyinEnable.equals("true") && scheduledEnable.equals("true")){
            for (Map.Entry<String, PinYinEntity> entry : PinYinInterceptorConfig.pinYinEntityHashMap.entrySet()) {
                Connection conn = null;
                PreparedStatement pst = null;
                ResultSet rs = null;
                String tableName = entry.getKey();
                String fieldName = entry.getValue().getFieldName();
                String pinyinFieldName = entry.getValue().getPinyinFieldName();
                String getTenantKeySql = "SELECT DISTINCT tenant_key FROM "+tableName;
                try {
                    conn = dataSource.getConnection();
                    // Marks this thread's route as "allDS" for the tenant-key query. This method
                    // does not clear the value afterwards.
                    MainThreadTagContainer.routeDataBase.set("allDS");
                    pst = conn.prepareStatement(getTenantKeySql);
                    logger.info("getTenantKeySql===>{}", getTenantKeySql);
                    rs = pst.executeQuery();
                    ArrayList<String> keyList = new ArrayList<>();
                    while (rs.next()) {
                        String tenantKey = rs.getString("tenant_key");
                        if (StringUtils.isNotEmpty(tenantKey)) {
                            keyList.add(tenantKey);
                        }
                    }
                    // Closed explicitly so the variables can be reused for the per-tenant rounds;
                    // the finally blocks close them again and ignore the errors.
                    rs.close();
                    pst.close();
                    conn.close();
                    for (String tenantKey : keyList) {
                        // Tags the thread with the tenant before its rounds; the SQL below also
                        // filters by tenant_key.
                        MainThreadTagContainer.jobKeyThreadContext.set(tenantKey);
                        String selectSql  = "SELECT id,"+fieldName+" FROM "+tableName+" where tenant_key=? and "+fieldName+" is not null and "+pinyinFieldName+" is null limit 500";
                        String updateSql  = "update "+tableName+" set "+pinyinFieldName+"=? where id=? and tenant_key=? ";
                        boolean flag = true;
                        // Rows that were written now have a pinyin value and drop out of the next
                        // select, so "limit 500" steps through the table. For example, 1200
                        // matching rows run as rounds of 500, 500 and 200, and the 200 ends the
                        // loop.
                        while (flag) {
                            try {
                                conn = dataSource.getConnection();
                                pst = conn.prepareStatement(selectSql);
                                logger.info("execute pinyin select===>{}===>{}", selectSql, tenantKey);
                                pst.setString(1, tenantKey);
                                rs = pst.executeQuery();
                                HashMap<Long, String> hashMap = new HashMap<>();
                                while (rs.next()) {
                                    Long id = rs.getLong("id");
                                    String fieldValue = rs.getString(fieldName);
                                    hashMap.put(id, fieldValue);
                                }
                                // A short batch means no matching rows remain, so this is the last
                                // round, but its update still runs.
                                if (hashMap.size() < 500) {
                                    flag = false;
                                }
                                rs.close();
                                pst.close();
                                // Auto-commit is turned off so the whole batch is committed
                                // together by commit below.
                                conn.setAutoCommit(false);
                                pst = conn.prepareStatement(updateSql);
                                logger.info("execute pinyin update===>{}===>{}===>{}", updateSql, tenantKey, hashMap.size());
                                for (Map.Entry<Long, String> entryMap : hashMap.entrySet()) {
                                    String s = Pinyin4jUtil.converterToFirstSpell(entryMap.getValue());
                                    // When the conversion result holds a comma, only the text
                                    // before the first comma is stored.
                                    if (s.contains(",")) {
                                        s = s.substring(0, s.indexOf(","));
                                    }
                                    pst.setString(1, s);
                                    pst.setLong(2, entryMap.getKey());
                                    pst.setString(3, tenantKey);
                                    pst.addBatch();
                                }
                                pst.executeBatch();
                                conn.commit();
                            } catch (Exception e) {
                                // An error ends only this tenant's rounds; the loop then moves on
                                // to the next tenant.
                                flag = false;
                                logger.error("execute pinyin error===>{}===>{}===>{}===>{}", selectSql, updateSql, tenantKey, e);
                            } finally {
                                try {
                                    rs.close();
                                } catch (Exception e) {
                                }
                                try {
                                    pst.close();
                                } catch (Exception e) {
                                }
                                try {
                                    conn.close();
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // An error while reading the tenant keys skips this table, and the job moves
                    // on to the next one.
                    logger.error("scheduledScanTargetTable error===>{}===>{}===>{}===>{}", tableName, fieldName, pinyinFieldName, e);
                } finally {
                    // rs, pst and conn may be null or already closed here. Each close has its own
                    // try, so a failure in one does not stop the others.
                    try {
                        rs.close();
                    } catch (Exception e) {
                    }
                    try {
                        pst.close();
                    } catch (Exception e) {
                    }
                    try {
                        conn.close();
                    } catch (Exception e) {
                    }
                }
            }
        }


    }

}
