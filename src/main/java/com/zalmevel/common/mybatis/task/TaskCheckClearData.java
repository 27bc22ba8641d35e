/*
 * Serves a GET endpoint that reports, table by table, whether rows with delete_type = 3 and an
 * update_time older than a cutoff date still remain. check reads the clear-task settings from
 * MonitorSqlContextHolder and copies them into the result. It then parses the whitelist and the
 * per-table day overrides, and only when the status setting is true asks TaskScheduleClearData for
 * the tables of the main database and, if formdata.database is set, of that second schema. Each
 * table then goes through getCheckResult, which builds a dialect-specific probe query, runs it on
 * its own connection from the injected DataSource and records the outcome. The routeDataBase
 * thread tag is set to singleDS for the whole scan and cleared afterwards.
 */
package com.zalmevel.common.mybatis.task;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.mybatis.baseConfig.WeaDatabaseIdProvider;
import com.zalmevel.common.mybatis.monitor.interceptor.MonitorSqlContextHolder;
import com.zalmevel.framework.log4j2.container.MainThreadTagContainer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping({"/api/{module}/task/data/clear", "/api/{module}/{childmodule}/task/data/clear"})
public class TaskCheckClearData {
    // Supplies the database name and the table lists for both schemas; whiteTableSet is passed to
    // it with each table-list request.
    @Autowired
    private TaskScheduleClearData taskScheduleClearData;
    // Each probe in getCheckResult opens and closes its own connection from this source.
    @Autowired
    private DataSource dataSource;

    /**
     * 冗余数据定时清理检测
     */
    @GetMapping("/check")
    @WeaPermission(publicPermission = true)
    public TaskResultClearData check() {
        // All settings are copied into the result before the status check, so a disabled task
        // still returns its configuration, with no table list attached.
        TaskResultClearData resultClearData = new TaskResultClearData();
        Boolean status = MonitorSqlContextHolder.getProperty("weaver.mybatis-plus.data.clear.status", Boolean.class, false);
        Integer limit = MonitorSqlContextHolder.getProperty("weaver.mybatis-plus.data.clear.limit", Integer.class, 10000);
        Integer count = MonitorSqlContextHolder.getProperty("weaver.mybatis-plus.data.clear.count", Integer.class, 100);
        Integer days = MonitorSqlContextHolder.getProperty("weaver.mybatis-plus.data.clear.days", Integer.class, 14);
        String whiteTables = MonitorSqlContextHolder.getProperty("weaver.mybatis-plus.data.clear.whiteTables", String.class, "");
        String whiteTableDays = MonitorSqlContextHolder.getProperty("weaver.mybatis-plus.data.clear.whiteTableDays", String.class, "");
        String otherDB = MonitorSqlContextHolder.getProperty("formdata.database", String.class, "");
        resultClearData.setStatus(status);
        resultClearData.setLimit(limit);
        resultClearData.setCount(count);
        resultClearData.setDays(days);
        resultClearData.setWhiteTables(whiteTables);
        resultClearData.setWhiteTableDays(whiteTableDays);
        resultClearData.setOtherDB(otherDB);
        Set<String> whiteTableSet = new HashSet<>();
        // Entries are lowercased and split on commas only, with no trimming, so "a, b" yields "a"
        // and " b".
        if (StringUtils.isNotEmpty(whiteTables)) {
            whiteTables = whiteTables.toLowerCase(Locale.ROOT);
            String[] whiteTableArr = whiteTables.split(",");
            for (String whiteTable : whiteTableArr) {
                whiteTableSet.add(whiteTable);
            }
        }

        // Parses "table:days" pairs: "t_a:7,t_b:30" maps t_a to 7 and t_b to 30. An entry with no
        // colon, or with two, fails the length check and is skipped. A non-numeric day part makes
        // parseInt throw, and that exception leaves check.
        Map<String, Integer> whiteTableDayMap = new HashMap<>();
        if (StringUtils.isNotEmpty(whiteTableDays)) {
            whiteTableDays = whiteTableDays.toLowerCase(Locale.ROOT);
            String[] whiteTableDaysArr = whiteTableDays.split(",");
            for (String whiteTableDay : whiteTableDaysArr) {
                String[] strArr = whiteTableDay.split(":");
                if (strArr != null && strArr.length == 2) {
                    whiteTableDayMap.put(strArr[0], Integer.parseInt(strArr[1]));
                }
            }
        }

        // The scan runs only when status unboxes to true.
        if (status) {
            // The tag stays set for every lookup below and is removed in finally even if a lookup
            // throws, so it does not outlive this request on the thread.
            MainThreadTagContainer.routeDataBase.set("singleDS");
            try {
                List<TaskResultClearDataTable> taskResultClearDataTableList = new ArrayList<>();
                // The list is attached before it is filled, so each table result is appended
                // straight into the response.
                resultClearData.setResultClearDataTables(taskResultClearDataTableList);
                String databaseId = WeaDatabaseIdProvider.databaseId;
                String databaseName = taskScheduleClearData.getDatabaseName(databaseId);
                List<String> tableNames = taskScheduleClearData.getTableNames(databaseId, databaseName, whiteTableSet);
                if (tableNames != null && !tableNames.isEmpty()) {
                    for (String tableName : tableNames) {
                        taskResultClearDataTableList.add(getCheckResult(days, databaseId, databaseName, tableName, whiteTableDayMap));
                    }
                }

                // Tables from the second schema are appended after the main ones and use the same
                // global days, whitelist and day overrides.
                if (StringUtils.isNotEmpty(otherDB)) {
                    List<String> otherTableNames = taskScheduleClearData.getTableNames(databaseId, otherDB, whiteTableSet);
                    if (otherTableNames != null && !otherTableNames.isEmpty()) {
                        for (String otherTableName : otherTableNames) {
                            taskResultClearDataTableList.add(getCheckResult(days, databaseId, otherDB, otherTableName, whiteTableDayMap));
                        }
                    }
                }
            } finally {
                MainThreadTagContainer.routeDataBase.remove();
            }
        }
        return resultClearData;
    }

    // Query failures never escape this method: any exception while connecting or querying becomes
    // the error flag plus the exception message on the returned row.
    private TaskResultClearDataTable getCheckResult(int days, String databaseId, String databaseName, String tableName, Map<String, Integer> whiteTableDayMap) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long startTime = System.currentTimeMillis();  //获取开始时间
        // The cutoff is days whole 24-hour periods before now, formatted as a date in the JVM
        // default time zone. With days = 14 that is 1,209,600,000 ms back. The long literal keeps
        // the multiplication out of int range.
        long startTime30 = startTime - (days * 86400000L);
        String today30 = sdf.format(new Date(startTime30));
        // A per-table override, if present, replaces this cutoff.
        String today30Copy = getWriteTableDays(today30, whiteTableDayMap, tableName);

        String targetTableName = tableName;
        // Only MySQL gets the schema prefix, for example db1.t_a; every other dialect uses the
        // bare table name.
        if ("mysql".equalsIgnoreCase(databaseId)) {
            targetTableName = databaseName + "." + tableName;
        }

        // For a databaseId that matches none of the branches the query stays empty and is still
        // handed to prepareStatement; any exception that raises is caught below.
        String sqlQuery = "";
        // Each dialect asks for at most one qualifying row, since only whether such a row exists
        // matters.
        if ("mysql".equalsIgnoreCase(databaseId) || "postgresql".equalsIgnoreCase(databaseId)) {
            sqlQuery = "select 1 from " + targetTableName +
                    " where delete_type = 3 and " +
                    "(update_time is null or update_time < '" + today30Copy + "') limit 1";
        } else if ("dm".equalsIgnoreCase(databaseId) || "st".equalsIgnoreCase(databaseId) || "oracle".equalsIgnoreCase(databaseId)) {
            sqlQuery = "select 1 from " + targetTableName +
                    " where delete_type = 3 and " +
                    "(update_time is null or update_time < '" + today30Copy + "') and rownum <= 1 ";
        } else if ("sqlserver".equalsIgnoreCase(databaseId)) {
            sqlQuery = "select top(1) from " + targetTableName +
                    " where delete_type = 3 and " +
                    "(update_time is null or update_time < '" + today30Copy + "')";
        }

        TaskResultClearDataTable taskResultClearDataTable = new TaskResultClearDataTable();
        taskResultClearDataTable.setTableName(tableName);
        taskResultClearDataTable.setQuerySql(sqlQuery);

        Connection conn = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            conn = dataSource.getConnection();
            pst = conn.prepareStatement(sqlQuery);
            rs = pst.executeQuery();
            // The already-deleted flag is set first; any returned row overwrites it with the
            // not-cleaned flag, so an empty result means nothing qualifying remains.
            taskResultClearDataTable.setFlag("冗余数据已删除");
            if (rs != null) {
                while (rs.next()) {
                    taskResultClearDataTable.setFlag("冗余数据未删除干净");
                }
            }
        } catch (Exception e) {
            taskResultClearDataTable.setFlag("查询冗余数据异常");
            taskResultClearDataTable.setException(e.getMessage());
        } finally {
            // Resources are closed in reverse order of opening, each in its own try, so one failed
            // close does not skip the rest.
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                }
            }
            if (pst != null) {
                try {
                    pst.close();
                } catch (Exception e) {
                }
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception e) {
                }
            }
        }

        return taskResultClearDataTable;
    }

    // Returns the caller's cutoff unless tableName exactly matches a key in the override map. The
    // keys were lowercased and HashMap lookup is case-sensitive, so a table name containing
    // capitals falls back to the global cutoff.
    private String getWriteTableDays(String today30, Map<String, Integer> whiteTableDayMap, String tableName) {
        if (whiteTableDayMap.isEmpty()) {
            return today30;
        }
        /**白名单表单独设置的天数*/
        Integer whiteTableDay = whiteTableDayMap.get(tableName);
        if (whiteTableDay == null) {
            return today30;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long startTime = System.currentTimeMillis();  //获取开始时间
        // Same arithmetic as the global cutoff: an entry t_a:7 gives the date seven days before
        // now.
        long startTime30 = startTime - (whiteTableDay * 86400000L);
        today30 = sdf.format(new Date(startTime30));
        return today30;
    }
}
