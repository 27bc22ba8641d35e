/*
 * Constant-answer PermissionExternal: add, delete and hasPermission always report false, and
 * findPermission and checkFileRight return null, whatever the arguments.
 */
package com.zalmevel.common.mybatis.permission.external;

import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.eteams.file.client.constant.FileOpType;

import java.util.List;
import java.util.Map;

/**
 * Same results as PermissionExternalDefaultImpl for every overridden method. The paging queries,
 * owner lookup, checkDocRight, the tenant and batch checkFileRight overloads and
 * checkDocFolderDownload (true) are inherited from it.
 */
public class PermissionExternalHrcontractImpl extends PermissionExternalDefaultImpl {

    @Override
    public boolean addPermission(PermissionShareBean permissionShareBean) {
        return false;
    }

    @Override
    public boolean addPermission(List<PermissionShareBean> permissionShareBeans) {
        return false;
    }

    @Override
    public boolean deletePermission(PermissionShareBean permissionShareBean) {
        return false;
    }

    @Override
    public List<PermissionShareBean> findPermission(PermissionShareBean permissionShareBean) {
        // This is null, not an empty list, so guard before iterating.
        return null;
    }

    @Override
    public boolean hasPermission(Map<String, Object> param) {
        return false;
    }

    @Override
    public Map<FileOpType, Boolean> checkFileRight(Long fileId, Long refId, Long currentEmployeeId, Map<String, Object> otherParam) {
        return null;
    }

}
