/*
 * Overrides PermissionExternalDefaultImpl so that every operation returns a fixed value
 * independent of its input: the boolean methods report false and the two query methods report
 * null, with no state kept between calls.
 */
package com.zalmevel.common.mybatis.permission.external;

import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.eteams.file.client.constant.FileOpType;

import java.util.List;
import java.util.Map;

public class PermissionExternalWorkflowListImpl extends PermissionExternalDefaultImpl{
    @Override
    public boolean addPermission(PermissionShareBean permissionDO) {
        return false;
    }

    @Override
    public boolean addPermission(List<PermissionShareBean> permissionDOList) {
        // Returns the same false as the single-bean add, for a list of any length.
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
    public Map<FileOpType, Boolean> checkFileRight(Long fileId, Long refId, Long currentEmployeeId,
                                                   Map<String, Object> otherParam)  {
        // No FileOpType entry is available, since the result is null.
        return null;
    }

}
