package com.zalmevel.common.mybatis.permission.external;

import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.eteams.file.client.constant.FileOpType;

import java.util.List;
import java.util.Map;

/**
 * 会议外部权限
 */
public class PermissionExternalMeetingImpl extends PermissionExternalDefaultImpl {

    /**
     * 添加外部权限
     *
     * @param permissionShareBeans 权限实例对象模型
     * @return 是否操作成功
     */
    @Override
    public boolean addPermission(final PermissionShareBean permissionShareBeans) {
        // Nothing is stored and false is returned for any bean, null included; the inherited
        // default is never called.
        return false;
    }

    /**
     * 批量添加外部权限
     *
     * @param permissionShareBeans 权限实例对象模型
     * @return 是否操作成功
     */
    @Override
    public boolean addPermission(final List<PermissionShareBean> permissionShareBeans) {
        // A null, empty or populated list all get the same false, with nothing stored.
        return false;
    }

    /**
     * 按条件删除外部权限
     *
     * @param permissionShareBeans 权限实例对象模型
     * @return 是否操作成功
     */
    @Override
    public boolean deletePermission(final PermissionShareBean permissionShareBeans) {
        return false;
    }

    /**
     * 根据查询条件查询权限表信息
     * @param find find条件
     * @return 权限表信息
     */
    @Override
    public List<PermissionShareBean> findPermission(PermissionShareBean find) {
        // Returns null rather than an empty list, so callers must null-check before iterating.
        return null;
    }

    /**
     * 扩展权限接口
     * @param param 根据扩展定义
     * @return 判断结果
     */
    @Override
    public boolean hasPermission(Map<String,Object> param){
        // Every check is denied; param is never read.
        return false;
    }

    /**
     * 文件操作权限校验
     *
     * @param fileId            文件ID
     * @param refId             关联ID
     * @param currentEmployeeId 员工ID
     * @param otherParam        其他参数
     * @return 各文件操作的权限
     */
    @Override
    public Map<FileOpType,Boolean> checkFileRight(Long fileId, Long refId, Long currentEmployeeId, Map<String,Object> otherParam){
        // Null for any file, ref or employee ID; no per-operation map is built.
        return null;
    }
}
