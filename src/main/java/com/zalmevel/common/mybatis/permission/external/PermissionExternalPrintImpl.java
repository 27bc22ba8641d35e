/*
 * Overrides each operation of PermissionExternalDefaultImpl with a constant that never depends on
 * its arguments: false from the adds, the delete and hasPermission, and null from findPermission
 * and checkFileRight.
 */
package com.zalmevel.common.mybatis.permission.external;

import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.eteams.file.client.constant.FileOpType;

import java.util.List;
import java.util.Map;

public class PermissionExternalPrintImpl extends PermissionExternalDefaultImpl {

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
        // The same false comes back whether or not anything matches the where-bean.
        return false;
    }

    @Override
    public List<PermissionShareBean> findPermission(PermissionShareBean where) {
        return null;
    }

    @Override
    public boolean hasPermission(Map<String, Object> param) {
        return false;
    }

    @Override
    public Map<FileOpType, Boolean> checkFileRight(Long fileId, Long refId, Long currentEmployeeId,
                                                   Map<String, Object> otherParam) {
        // Callers reading a FileOpType from this result must handle null first.
        return null;
    }

}
