/*
 * Replaces the operations of PermissionExternalDefaultImpl with constant results that ignore all
 * arguments: each add, the delete and hasPermission return false, while findPermission and
 * checkFileRight return null.
 */
package com.zalmevel.common.mybatis.permission.external;

import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.eteams.file.client.constant.FileOpType;

import java.util.List;
import java.util.Map;

/**
 * 签章
 */
public class PermissionExternalSignatureImpl extends PermissionExternalDefaultImpl {

    @Override
    public boolean addPermission(PermissionShareBean permissionDO) {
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
        // Null, not an empty list, for any condition bean.
        return null;
    }

    @Override
    public boolean hasPermission(Map<String, Object> param) {
        return false;
    }

    @Override
    public Map<FileOpType, Boolean> checkFileRight(Long fileId, Long refId, Long currentEmployeeId,
                                                   Map<String, Object> otherParam) {
        // The four arguments are unused; the same null comes back for any file, ref and employee
        // IDs.
        return null;
    }

}
