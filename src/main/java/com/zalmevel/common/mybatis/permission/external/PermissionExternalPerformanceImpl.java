/*
 * Overrides each operation of PermissionExternalDefaultImpl with a constant result that ignores
 * its arguments: the writes and hasPermission report false, and the two queries report null.
 */
package com.zalmevel.common.mybatis.permission.external;

import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.eteams.file.client.constant.FileOpType;

import java.util.List;
import java.util.Map;

/**
 * 绩效外部分享权限
 */
public class PermissionExternalPerformanceImpl extends PermissionExternalDefaultImpl {

    @Override
    public boolean addPermission(PermissionShareBean permissionDO) {
        // False whatever bean is passed, including null, since the argument is never read.
        return false;
    }

    @Override
    public boolean addPermission(List<PermissionShareBean> permissionDOList) {
        return false;
    }

    @Override
    public boolean deletePermission(PermissionShareBean where) {
        return false;
    }

    @Override
    public List<PermissionShareBean> findPermission(PermissionShareBean where) {
        return null;
    }

    @Override
    public boolean hasPermission(Map<String, Object> param) {
        // Denies access for any map, even an empty or null one.
        return false;
    }

    @Override
    public Map<FileOpType, Boolean> checkFileRight(Long fileId, Long refId, Long currentEmployeeId, Map<String, Object> otherParam) {
        return null;
    }

}
