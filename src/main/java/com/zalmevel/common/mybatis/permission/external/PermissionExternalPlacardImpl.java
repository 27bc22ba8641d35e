/*
 * Gives every external-permission operation a constant reply with no fields or side effects,
 * overriding PermissionExternalDefaultImpl: the writes and the permission check return false,
 * while the lookups return null.
 */
package com.zalmevel.common.mybatis.permission.external;

import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.eteams.file.client.constant.FileOpType;

import java.util.List;
import java.util.Map;

/**
 * 告示外部权限
 */
public class PermissionExternalPlacardImpl extends PermissionExternalDefaultImpl {

    /**
     * 外部权限表新增
     */
    @Override
    public boolean addPermission(PermissionShareBean permissionDO) {
        return false;
    }

    @Override
    public boolean addPermission(List<PermissionShareBean> permissionDOList) {
        // Holds for lists of any size, including an empty one, since the list is never read.
        return false;
    }

    @Override
    public boolean deletePermission(PermissionShareBean where) {
        return false;
    }

    @Override
    public List<PermissionShareBean> findPermission(PermissionShareBean where) {
        // Null instead of a list; iterating the result without a check throws
        // NullPointerException.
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
