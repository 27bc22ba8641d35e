/*
 * Builds SQL where-fragments by asking PermissionPerformanceService for a base-data permission
 * clause. The channel variant wraps that clause as an id filter on an aliased table.
 */
package com.zalmevel.common.hrm.service.commonhanle.datashare;

import com.zalmevel.common.hrm.util.ImmutableMapUtil;
import com.zalmevel.common.mybatis.permission.service.PermissionPerformanceService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class HrmPermissionPerformanceHander {
    @Autowired
    private PermissionPerformanceService permissionPerformanceService;

    /**
     * 拼接应用授权和动态组的sql
     * @param mainDataTable
     * @param permissionId
     * @return
     */
    public String genSqlwhere(String mainDataTable, String permissionId){
        // The service receives a two-entry map keyed mainDataTable and permissionId, and its SQL
        // is returned unchanged.
        return permissionPerformanceService.getBaseDataPermissionPerformanceSql(ImmutableMapUtil.of(
                "mainDataTable", mainDataTable,
                "permissionId", permissionId));
    }

    /**
     * 应用授权和动态组生成sql
     * @return
     */
    public String genChannelShareSqlwhere(String alias){
        // Uses table channel and permission id channel_share. With alias c, the result reads c.id
        // in (...), with the service's SQL inside the parentheses.
        return String.format("%s.id in (%s)", alias, genSqlwhere("channel", "channel_share"));
    }
}
