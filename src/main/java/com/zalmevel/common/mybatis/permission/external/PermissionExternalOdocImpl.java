/*
 * Answers every external-permission call with a fixed value and keeps no state: the adds, the
 * delete and hasPermission give false, while findPermission and checkFileRight give null, so calls
 * may come in any order.
 */
package com.zalmevel.common.mybatis.permission.external;

import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.eteams.file.client.constant.FileOpType;

import java.util.List;
import java.util.Map;

/**
 * 公文外部权限
 */
public class PermissionExternalOdocImpl extends PermissionExternalDefaultImpl {

    /**
     * 外部权限表新增
     */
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
        // Null rather than an empty list, so callers must null-check the result before iterating
        // it.
        return null;
    }

    @Override
    public boolean hasPermission(Map<String, Object> param) {
        return false;
    }


    @Override
    public Map<FileOpType, Boolean> checkFileRight(Long fileId, Long refId, Long currentEmployeeId,
                                                   Map<String, Object> otherParam)  {
        // Null, not a map, so no FileOpType gets an entry.
        return null;
    }
}
