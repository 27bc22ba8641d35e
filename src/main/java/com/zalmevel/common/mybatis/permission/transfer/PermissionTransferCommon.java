package com.zalmevel.common.mybatis.permission.transfer;

/**
 * Transfer counts are scoped by the subModule, targetType and targetId together. A count for one
 * sub module says nothing about another.
 */
public interface PermissionTransferCommon {
    /**
     * <p> 获取目标在指定子模块下的权限转移数量
     *
     * @param subModule  子模块
     * @param targetType 目标类型
     * @param targetId   目标id
     * @return count
     */
    int getPermissionTransferCount(String subModule, int targetType, long targetId);
}
