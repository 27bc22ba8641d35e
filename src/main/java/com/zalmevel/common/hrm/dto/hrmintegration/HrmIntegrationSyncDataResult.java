/*
 * Reports the result of a sync run: a string status code and message, the task, tenant and sync
 * type the run belongs to, and one HrmIntegrationSyncDataDesc per item. The fail() and success()
 * factories preset only code and msg. The remaining fields stay null until they are added through
 * the chained setters.
 */
package com.zalmevel.common.hrm.dto.hrmintegration;

import java.io.Serializable;
import java.util.List;

/**
 * @description 数据同步执行结果
 */
public class HrmIntegrationSyncDataResult implements Serializable {

    /**
     * A string, not a number: the factories use "0" for success and "500" for failure, so compare
     * it with equals.
     */
    private String code;
    private String msg;

    private String taskId;
    private String tenantKey;
    private String syncType;


    /**
     * Stays null until setData is called, including on results made by fail() or success().
     */
    private List<HrmIntegrationSyncDataDesc> data;


    public String getCode() {
        return code;
    }

    public HrmIntegrationSyncDataResult setCode(String code) {
        this.code = code;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public HrmIntegrationSyncDataResult setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public String getTaskId() {
        return taskId;
    }

    public HrmIntegrationSyncDataResult setTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public HrmIntegrationSyncDataResult setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }

    public List<HrmIntegrationSyncDataDesc> getData() {
        return data;
    }

    public HrmIntegrationSyncDataResult setData(List<HrmIntegrationSyncDataDesc> data) {
        this.data = data;
        return this;
    }

    /**
     * For example, fail("timeout") gives code "500" and msg "timeout", with data, taskId,
     * tenantKey and syncType all null.
     */
    public static HrmIntegrationSyncDataResult fail(String msg) {
        HrmIntegrationSyncDataResult result = new HrmIntegrationSyncDataResult();
        result.setCode("500");
        result.setMsg(msg);
        return result;
    }

    public static HrmIntegrationSyncDataResult success() {
        HrmIntegrationSyncDataResult result = new HrmIntegrationSyncDataResult();
        result.setCode("0");
        result.setMsg("SUCCESS");
        return result;
    }

    public String getSyncType() {
        return syncType;
    }

    public HrmIntegrationSyncDataResult setSyncType(String syncType) {
        this.syncType = syncType;
        return this;
    }

}
