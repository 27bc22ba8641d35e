/*
 * Holds one permission-cache refresh record: employee and tenant, operation type, start and end
 * time, a success flag with a message, and the permission record id and table name, plus the
 * update params and share beans the refresh uses. Every field is read and written only through
 * plain accessors that check nothing.
 */
package com.zalmevel.common.mybatis.permission.cache;

import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.model.UpdatePermissionParams;

import java.util.List;

public class DataPermissionCacheRefreshMsg {


    /**
     * 刷新的人员id
     */
    private Long employeeId;
    /**
     * 租户
     */
    private String tenantKey;
    /**
     * 操作类型
     */
    private Integer optType;

    /**
     * 开始时间
     */
    private Long startTime;

    /**
     * 结束时间
     */
    private Long endTime;

    /**
     * 是否刷新成功
     */
    private boolean success;

    private String msg;

    /**
     * 权限信息表id
     */
    private String permissionId;

    /**
     * 权限信息表名称
     */
    private String tableName;

    /**
     * 刷新权限需要用到的参数
     */
    private UpdatePermissionParams params;

    /**
     * Kept by reference: setShareBeans stores the caller's list and getShareBeans returns that
     * same list, so a change made through either side shows through the other.
     */
    private List<PermissionShareBean> shareBeans;

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public Integer getOptType() {
        return optType;
    }

    public void setOptType(Integer optType) {
        this.optType = optType;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    /**
     * success is a primitive, so a new instance reads false until setSuccess is called, while
     * boxed fields such as optType, startTime and endTime read null.
     */
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<PermissionShareBean> getShareBeans() {
        return shareBeans;
    }

    public void setShareBeans(List<PermissionShareBean> shareBeans) {
        this.shareBeans = shareBeans;
    }

    public UpdatePermissionParams getParams() {
        return params;
    }

    /**
     * params is stored by reference as well, so one UpdatePermissionParams object set on several
     * messages is shared, and a change to it is seen by all of them.
     */
    public void setParams(UpdatePermissionParams params) {
        this.params = params;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(String permissionId) {
        this.permissionId = permissionId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
