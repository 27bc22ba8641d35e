package com.zalmevel.common.mybatis.permission.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 所有权限对应的权限信息数据来源都是 share 表中的数据，尽量通过 share 表中的 id 去获取指定权限的值(通过 redis 计算(存入缓存))
 */
public interface PermissionCacheShareService {

    /**
     * 根据员工 ID 获取权限信息
     */
    List<Long> getSourceIdsByEmployeeId2(Long employeeId, String sourceType, String targetType, String moduleType, Integer deleteType);

    /**
     * 分页查询指定源类型获取共享（对外共享）给指定目标类型和目标ID的员工，并支持密级过滤
     */
    Page<SimpleEmployee> getEmployeeByPage(Page<SimpleEmployee> page, String sourceType, Long sourceId, String targetType, String moduleType, String keyword);

    /**
     * 分页查询指定源类型获取共享（对外共享）给指定目标类型和目标ID的员工，并支持密级过滤
     */
    Page<SimpleEmployee> getEmployeeManagerByPage(Page<SimpleEmployee> page, String sourceType, Long sourceId);

    /**
     * 获取分享数据表数据关联的所有员工
     *
     * @param shareBeans
     *            分享数据集合
     * @return Long 集合
     */
    Set<Long> getAllEmployeeIdByPermissionShareBean(List<PermissionShareBean> shareBeans);

    /**
     * 获取分享数据表数据关联的所有员工
     *
     * @param shareBeans
     *            分享数据集合
     * @return Long 集合
     */
    List<Long> queryAllEmployeeIdByPermissionShareBean(List<PermissionShareBean> shareBeans);

    /**
     * 递归查找所有下级员工
     *
     * @param employeeIds
     *            所有下级员工ID
     * @param shareBean
     *            分享数据
     * @param resultMap
     *            结果 MAP
     */
    void getAllEmployeeIds(List<Long> employeeIds, PermissionShareBean shareBean, Map<String, List<Long>> resultMap);

    /**
     * 获取所有 hrm 相关数据为已离职、或者 API 为注销/冻结状态的员工 ID
     *
     * @param employeeIds
     *            员工 ID
     * @param shareBean
     *            分享数据
     * @param resultMap
     *            结果 MAP 数据
     */
    void getEmployeeIds(List<Long> employeeIds, PermissionShareBean shareBean, Map<String, List<Long>> resultMap, boolean deleted, boolean method);

    /**
     * 判断 员工是否有指定本端资源的SHARE 数据
     *
     * @param sourceType
     *            源类型
     * @param employeeId
     *            员工编号
     * @param targetType
     *            目标类型
     * @param moduleType
     *            模块类型，可不传
     * @param operation
     *            操作码
     * @param targetId
     *            目标ID
     * @param extra
     *            扩展参数
     * @return Boolean
     */
    Boolean hasPermission(String sourceType, long employeeId, String targetType, String moduleType, String operation,
        Long targetId, String extra);

    /**
     * 判断 员工是否有指定本端目标的SHARE数据
     *
     * @param sourceType
     *            源类型
     * @param targetTypes
     *            目标ID集合
     * @param targetType
     *            目标类型
     * @param moduleType
     *            模块类型，可不传
     * @param operation
     *            操作码
     * @param employeeId
     *            员工编号
     * @param extra
     *            扩展参数
     * @return Boolean Map数据
     */
    Map<Long, Boolean> hasPermission2(String sourceType, List<Long> targetTypes, String targetType, String moduleType, String operation,
        Long employeeId, String extra);

    /**
     * 通过租户KEY 重载缓存
     *
     * @param tenantKey
     *            租户KEY
     * @return 重载条数
     */
    int reloadSourceIdCacheByTenantKey(String tenantKey);

    /**
     * 获取刷新缓存状态，如果为true则直接获取数据库，不读取缓存
     */
    boolean getRefreshCacheStatus(String tenantKey);

}
