/*
 * Carries one data-sync push request: the task and tenant it belongs to, its source, a rule, the
 * key type and extra message keys the caller wants reported back, and the items themselves as
 * string-keyed maps. The class holds no logic. Setters for resultKeyType, resultExtKeyLists and
 * synchronizationable return this so they can be chained, while the other setters return void.
 * Java serialization succeeds only if the referenced rule, type, source and map values are
 * serializable too.
 */
package com.zalmevel.common.hrm.dto.hrmintegration;

import com.zalmevel.common.hrm.dto.hrmintegration.types.HrmSyncSource;

import io.swagger.annotations.ApiParam;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * @description 数据同步推送信息
 */
public class HrmIntegrationSyncData implements Serializable {

    @ApiParam("任务号")
    private String taskId;

    @ApiParam("租户")
    private String tenantKey;

    @ApiParam("来源")
    private HrmSyncSource from;

    /**
     * Primitive flag with no annotation, so it is false until set and can never be null.
     */
    private boolean synchronizationable;

    @ApiParam("规则")
    private HrmIntegrationDataRule rule;

    @ApiParam("指定字段")
    private HrmIntegrationBaseType resultKeyType;

    @ApiParam("指定额外的返回内容-仅限报文内容")
    private List<String> resultExtKeyLists = null;


    /**
     * Each map is one pushed item with arbitrary value types; nothing here checks keys or value
     * types, and the list is stored as given.
     */
    private List<Map<String, Object>> dataitems;


    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public List<Map<String, Object>> getDataitems() {
        return dataitems;
    }

    public void setDataitems(List<Map<String, Object>> dataitems) {
        this.dataitems = dataitems;
    }

    public HrmIntegrationDataRule getRule() {
        return rule;
    }

    public void setRule(HrmIntegrationDataRule rule) {
        this.rule = rule;
    }

    public HrmIntegrationBaseType getResultKeyType() {
        return resultKeyType;
    }

    public HrmIntegrationSyncData setResultKeyType(HrmIntegrationBaseType resultKeyType) {
        this.resultKeyType = resultKeyType;
        return this;
    }

    public List<String> getResultExtKeyLists() {
        return resultExtKeyLists;
    }

    public HrmIntegrationSyncData setResultExtKeyLists(List<String> resultExtKeyLists) {
        this.resultExtKeyLists = resultExtKeyLists;
        return this;
    }

    public HrmSyncSource getFrom() {
        return from;
    }

    public void setFrom(HrmSyncSource from) {
        this.from = from;
    }

    public boolean isSynchronizationable() {
        return synchronizationable;
    }

    public HrmIntegrationSyncData setSynchronizationable(boolean synchronizationable) {
        this.synchronizationable = synchronizationable;
        return this;
    }

}
