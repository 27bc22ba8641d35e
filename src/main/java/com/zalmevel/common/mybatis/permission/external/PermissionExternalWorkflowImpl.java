/*
 * Gives each external-permission operation a constant answer, overriding
 * PermissionExternalDefaultImpl with no fields or side effects: false from the two adds, the
 * delete and hasPermission, and null from findPermission and checkFileRight.
 */
package com.zalmevel.common.mybatis.permission.external;

import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.eteams.file.client.constant.FileOpType;

import java.util.List;
import java.util.Map;

public class PermissionExternalWorkflowImpl extends PermissionExternalDefaultImpl {
    @Override
    public boolean addPermission(PermissionShareBean permissionDO) {

        // The single bean is ignored, so false is returned even for null.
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
        // Callers must null-check this result before using it as a list.
        return null;
    }

    @Override
    public boolean hasPermission(Map<String, Object> param) {
        return false;
    }

    @Override
    public Map<FileOpType, Boolean> checkFileRight(Long fileId, Long refId, Long currentEmployeeId,
                                                   Map<String, Object> otherParam) {
        return null;
    }

}
