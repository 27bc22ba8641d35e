/*
 * Overrides every external-permission method with a fixed reply and no side effects: false for the
 * add, delete and check methods, and null for the lookup and file-right methods.
 */
package com.zalmevel.common.mybatis.permission.external;

import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.eteams.file.client.constant.FileOpType;

import java.util.List;
import java.util.Map;

/**
 * 任务外部权限
 */
public class PermissionExternalTaskImpl extends PermissionExternalDefaultImpl{

    /**
     * 外部权限表新增
     */
    @Override
    public boolean addPermission(PermissionShareBean permissionDO) {
        return false;
    }

    @Override
    public boolean addPermission(List<PermissionShareBean> permissionDOList) {
        // False even for an empty list, because the list is never inspected.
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
        return false;
    }

    @Override
    public Map<FileOpType, Boolean> checkFileRight(Long fileId, Long refId, Long currentEmployeeId, Map<String, Object> otherParam)  {
        // Null is returned whatever IDs are given, including null ones.
        return null;
    }



}
