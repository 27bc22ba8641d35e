package com.zalmevel.common.mybatis.permission.splittable;

/**
 * Declares sync and clean-up task methods, and each returns immediately without side effects.
 */
public class PermissionSplitTask {

    public void syncTask(){}

    public void cleanUpTask(){}
}
