/*
 * Reads the current tenant's id and name through the data set service. The tenant key comes from
 * TenantRpcContext and is put into a SQL query. The query is Base64-encoded and sent as a
 * logic-source request to the tenant service group. Only the first returned row is used, read
 * case-insensitively. The result map is empty when no row matches.
 */
package com.zalmevel.common.ei.utils;

import cn.hutool.core.codec.Base64;
import cn.hutool.core.map.CaseInsensitiveMap;

import com.zalmevel.ebuilder.datasource.api.entity.ExecuteSqlEntity;
import com.zalmevel.ebuilder.datasource.api.enums.SourceType;
import com.zalmevel.ebuilder.datasource.api.service.DataSetService;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 租户相关信息查询
 */
@Component
public class EiOrgUtils {

    @Resource(name = "dsSetService")
    private DataSetService dataSetService;


    public Map<String, String> getTenantInfo() {
        Map<String, String> tenantInfoMap = new HashMap<>();
        // Single quotes in the tenant key are doubled so the key stays inside the SQL string
        // literal.
        String sql = "select id,tenantname,im_cid from tenant_info where tenantkey = '" + StringUtils.replace( TenantRpcContext.getTenantKey(), "'", "''" ) + "' ";
        // The SQL text is sent Base64-encoded, with group key "0".
        ExecuteSqlEntity executeSqlEntity = buildExecuteSqlEntity( SourceType.LOGIC, "weaver-tenant-service", Base64.encode( sql ), "0" );
        Map<String, Object> queryResult = dataSetService.executeSql( executeSqlEntity );
        List<Map<String, Object>> records = (List<Map<String, Object>>) queryResult.get( "records" );
        if (CollectionUtils.isNotEmpty( records )) {
            // Only the first record is read; the case-insensitive copy lets "id" and "tenantname"
            // match column labels in any case.
            CaseInsensitiveMap tenantInfo = new CaseInsensitiveMap( records.get( 0 ) );
            String tenantId = Util.null2String( tenantInfo.get( "id" ) );
            String tenantName = Util.null2String( tenantInfo.get( "tenantname" ) );
            Util.getLongValue( tenantInfo.get( "im_cid" ) );
            // Result keys are "tenantId" and "tenantName".
            tenantInfoMap.put( "tenantId", tenantId );
            tenantInfoMap.put( "tenantName", tenantName );
        }
        return tenantInfoMap;
    }

    /**
     * serviceName is stored as the entity's group id, not under a separate service field.
     */
    private ExecuteSqlEntity buildExecuteSqlEntity(SourceType sourceType, String serviceName, String sql, String groupKey) {
        ExecuteSqlEntity executeSqlEntity = new ExecuteSqlEntity();
        executeSqlEntity.setSourceType( sourceType );
        executeSqlEntity.setGroupKey( groupKey );
        executeSqlEntity.setSql( sql );
        executeSqlEntity.setGroupId( serviceName );
        return executeSqlEntity;
    }

}
