/*
 * Returns a constant from each overridden operation of PermissionExternalDefaultImpl, reading no
 * argument and holding no state: the add, delete and hasPermission methods yield false, and the
 * two query methods yield null.
 */
package com.zalmevel.common.mybatis.permission.external;

import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.eteams.file.client.constant.FileOpType;

import java.util.List;
import java.util.Map;

/**
 * 考勤补卡申请外部权限
 */
public class PermissionExternalTimecardImpl  extends PermissionExternalDefaultImpl {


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
        // A false result here does not depend on whether any permission matched the where-bean.
        return false;
    }

    @Override
    public List<PermissionShareBean> findPermission(PermissionShareBean where) {
        return null;
    }

    @Override
    public boolean hasPermission(Map<String, Object> param) {
        // Any map, empty or null, is denied.
        return false;
    }

    @Override
    public Map<FileOpType, Boolean> checkFileRight(Long fileId, Long refId, Long currentEmployeeId,
                                                   Map<String, Object> otherParam) {
        return null;
    }

}
