/*
 * Builds Elasticsearch index names by adding a compact date suffix to a fixed prefix for main logs
 * or detail logs, and formats dates as yyyyMMdd strings.
 */
package com.zalmevel.common.elog.util;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class ElogEsUtils {

    /**
     * 方法描述：获取ES主索引
     *
     * @return String
     */
    private static String getEsMainIndex(boolean isLogs, String date) {

        // isLogs picks the main-log prefix, otherwise the detail prefix; date is appended
        // unchanged.
        return isLogs ? "elog_center_logs_es" + date : "elog_center_logsdetail_es" + date;

    }

    /**
     * 通过日期生成表名
     */
    public static String getElogESTableName(boolean isLogs, String date) {
        String currentDate = "";
        // A null or empty date falls back to today's date from DateUtils, with its dashes removed.
        if (StringUtils.isEmpty(date)) {
            // 获取当前日期
            currentDate = DateUtils.getCurrentDate().replaceAll("-", "");
        } else {
            // Dashes are stripped, so a yyyy-MM-dd value becomes a yyyyMMdd suffix.
            currentDate = date.replaceAll("-", "");
        }
        return ElogEsUtils.getEsMainIndex(isLogs, currentDate);
    }

    public static String getDateStr(Date date) {
        String dateStr = "";
        // A null date formats the current time instead, so this method never returns an empty
        // result.
        if (date == null) {
            dateStr = DateUtils.toString(new Date(), "yyyyMMdd");
        } else {
            dateStr = DateUtils.toString(date, "yyyyMMdd");
        }
        return dateStr;
    }
}
