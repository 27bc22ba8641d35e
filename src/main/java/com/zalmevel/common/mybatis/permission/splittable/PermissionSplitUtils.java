/*
 * Groups SQL-rewrite, sync, clean-up and configuration helpers for split permission tables. As
 * written, replace returns its input, while replaceAll and getConfig return null.
 */
package com.zalmevel.common.mybatis.permission.splittable;

import java.util.Date;
import java.util.Map;

public class PermissionSplitUtils {

    /**
     * Callers get the SQL back unchanged, and permissionTableName does not affect the result.
     */
    public String replace(String sql, String permissionTableName) {
        return sql;
    }

    public String replaceAll(String sql, String permissionTableName) {
        return null;
    }

    public void sync(){}

    @Deprecated
    public static void addRule(String tableName, String permissionId){}

    public void cleanUp(){}

    public void updateCreateTimeAndUpdateTimeByBizId(String bizTableName, String bizKey, String permissionTableName){}

    public Map<String, Object> getConfig(){
        return null;
    }

    public void syncAll(String tableName){}

    private Date getSplitTime(){return null;}
}
