/*
 * Holds the state of one permission-upgrade task. It records whether the task succeeded, its start
 * time, whether it runs synchronously, its parameters, the shares whose change failed during a
 * synchronous run, and a map from old share ids to new ones. Both collections start out empty, so
 * callers can add to them straight away without a null check.
 */
package com.zalmevel.common.mybatis.permission.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 升级权限的任务详情
 */
public class UpdatePermissionDetail {
    /**
     * 是否成功
     */
    private boolean success;

    /**
     * 开始时间
     */
    private Long startTime;

    /**
     * true 同步执行
     * false 异步执行
     */
    private boolean sync;

    /**
     * 升级权限参数
     */
    private UpdatePermissionParams params;

    /**
     * 同步执行中的共享变更失败的共享
     */
    private List<PermissionShareBean> failShareBeans = new ArrayList<>();

    /**
     * 旧的共享ID对应新的共享ID
     */
    private Map<String, String> shareKeyMap = new HashMap<>();

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public UpdatePermissionParams getParams() {
        return params;
    }

    public void setParams(UpdatePermissionParams params) {
        this.params = params;
    }

    /**
     * Returns the live list, so failures are meant to be added to it in place. A setter call can
     * swap the list for another one, or for null.
     */
    public List<PermissionShareBean> getFailShareBeans() {
        return failShareBeans;
    }

    public void setFailShareBeans(List<PermissionShareBean> failShareBeans) {
        this.failShareBeans = failShareBeans;
    }

    /**
     * The map is keyed by the old share id. Because it is a HashMap, putting the same old id twice
     * keeps only the new id from the last put.
     */
    public Map<String, String> getShareKeyMap() {
        return shareKeyMap;
    }

    public void setShareKeyMap(Map<String, String> shareKeyMap) {
        this.shareKeyMap = shareKeyMap;
    }
}
