/*
 * Reports a permission-transfer count of zero for every submodule, target type and target id.
 */
package com.zalmevel.common.mybatis.permission.transfer;

public class PermissionTransferCommonImpl implements PermissionTransferCommon {
    @Override
    public int getPermissionTransferCount(String subModule, int targetType, long targetId) {
        return 0;
    }
}
