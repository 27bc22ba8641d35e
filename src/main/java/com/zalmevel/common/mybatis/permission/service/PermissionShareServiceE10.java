package com.zalmevel.common.mybatis.permission.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.model.PermissionShareInfo;
import com.zalmevel.common.mybatis.permission.transfer.entity.PermissionTransferRequest;
import com.zalmevel.common.mybatis.permission.transfer.entity.PermissionTransferResponse;
import com.zalmevel.teams.api.user.UserStatus;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

import org.roaringbitmap.longlong.Roaring64NavigableMap;

/**
 * 权限服务接口类：E10才能使用
 */
public interface PermissionShareServiceE10 {

    /* -------------------------------------------------获取权限共享信息---------------------------------------------------- */

    /**
     * 是否存在数据，E10使用
     *
     * @param sourceType
     *            源类型
     * @return int
     */
    int hasData(String sourceType);

    /**
     * 查询员工的分享数据
     *
     * @param sourceId
     *            分享结果 ID
     * @param employeeId
     *            员工编号
     * @param permissionType
     *            权限类型
     * @param sourceType
     *            操作类型
     * @return List PermissionShareBean
     */
    List<PermissionShareBean> findPermissionShareBeanList(long sourceId, long employeeId, String permissionType, String moduleId, String sourceType);

    /**
     * 根据权限记录获取所有相关的员工 ID
     *
     * @param shareBeans
     *            权限共享数据
     * @return Long
     */
    Set<Long> getEmployeeIdByPermissionShareBean(List<PermissionShareBean> shareBeans);

    /**
     * 根据权限记录获取所有相关的员工 ID
     *
     * @param shareBeans
     *            权限共享数据
     * @return Set
     */
    Set<Long> getAllEmployeeIdByPermissionShareBean(List<PermissionShareBean> shareBeans);

    /**
     * 获取在职员工 ID
     *
     * @param shareBeans
     *            权限共享数据
     * @return Set
     */
    Set<Long> getInJobEmployeeIdByPermissionShareBean(List<PermissionShareBean> shareBeans);

    /**
     * 递归查询员工 ID
     *
     * @param shareBeans
     *            权限共享数据
     * @param apiStatus
     *            api 状态
     * @param hrmStatus
     *            hrm 状态
     * @return Set
     */
    Set<Long> getEmployeeIdByShareBeanAndHrmStatus(List<PermissionShareBean> shareBeans, List<UserStatus> apiStatus, List<String> hrmStatus);

    /**
     * 根据权限数据获取指定数据
     *
     * @param shareBeans
     *            权限数据
     * @return Set
     */
    Set<Long> getDepartmentIdByPermissionShareBean(List<PermissionShareBean> shareBeans);

    /**
     * 根据权限数据获取指定数据
     *
     * @param shareBeans
     *            权限数据
     * @return Set
     */
    Set<Long> getOrganizationIdByPermissionShareBean(List<PermissionShareBean> shareBeans);

    /**
     * 根据权限数据获取指定数据
     *
     * @param shareBeans
     *            权限数据
     * @return LinkedBlockingQueue
     */
    LinkedBlockingQueue getEmployeeIdByPermissionShareQueue(List<PermissionShareBean> shareBeans, LinkedBlockingQueue queue);

    /**
     * 根据权限数据获取员工 ID
     *
     * @param shareBeans
     *            权限数据
     * @return List
     */
    List<Long> queryEmployeeIdByPermissionShareBean(List<PermissionShareBean> shareBeans);

    /**
     * 根据权限数据获取员工 ID
     *
     * @param shareBeans
     *            权限数据
     * @return List
     */
    List<Long> queryAllEmployeeIdByPermissionShareBean(List<PermissionShareBean> shareBeans);

    /**
     * 根据权限数据获取员工 ID ，仅获取在职员工
     *
     * @param shareBeans
     *            权限数据
     * @return List
     */
    List<Long> queryInJobEmployeeIdByPermissionShareBean(List<PermissionShareBean> shareBeans);

    /**
     * 根据权限数据获取员工 ID，再根据hrm 员工状态、API 员工状态是否需要展示
     *
     * @param shareBeans
     *            权限数据
     * @param apiStatuses
     *            API 状态列表，null 表示不根据此值进行查询
     * @param hrmStatusses
     *            HRM 状态列表
     * @return List
     */
    List<Long> queryEmployeeIdByShareBeanAndHrmStatus(List<PermissionShareBean> shareBeans, List<UserStatus> apiStatuses, List<String> hrmStatusses);

    /**
     * 根据权限数据获取员工 ID
     * 
     * @param shareBeans
     *            权限数据
     * @param map
     *            扩展参数
     * @return List
     */
    List<Long> queryEmployeeIdByPermissionShare(List<PermissionShareBean> shareBeans, Map<String, List<Long>> map);

    /**
     * 根据权限数据获取员工 ID
     * 
     * @param shareBeans
     *            权限数据
     * @param map
     *            扩展参数
     * @param priorIsInline
     *            同级优先来源，false 父级优先来源
     * @return List
     */
    List<Long> queryEmployeeIdByPermissionShare(List<PermissionShareBean> shareBeans, Map<String, List<Long>> map, boolean priorIsInline);

    /**
     * 根据权限数据获取员工 ID
     * 
     * @param shareBeans
     *            权限数据
     * @param map
     *            扩展参数
     * @param priorIsInline
     *            同级优先来源，false 父级优先来源
     * @param perceivesTransfer
     *            感知交接
     * @return List
     */
    List<Long> queryEmployeeIdByPermissionShare(List<PermissionShareBean> shareBeans, Map<String, List<Long>> map, boolean priorIsInline,
        boolean perceivesTransfer);

    /**
     * 根据权限数据获取员工 ID
     *
     * @param shareBeans
     *            权限数据
     * @param map
     *            扩展参数
     * @param priorIsInline
     *            同级优先来源，false 父级优先来源
     * @param perceivesTransfer
     *            感知交接
     * @param isAssistantMode
     *            是否代理
     * @return List
     */
    List<Long> queryEmployeeIdByPermissionShare(List<PermissionShareBean> shareBeans, Map<String, List<Long>> map, boolean priorIsInline, boolean perceivesTransfer,
        boolean isAssistantMode);

    /**
     * 根据 SQL 获取权限员工信息（仅获取不同员工）
     *
     * @param shareBeans
     *            共享数据
     * @return List Map
     */
    List<Map<String, Object>> queryEmployeeByPermissionShareBean(List<PermissionShareBean> shareBeans);

    /**
     * 获取所有下级员工ID
     * 
     * @param employeeIds
     *            员工 ID
     * @param shareBean
     *            数据
     */
    void getEmployeeIds(List<Long> employeeIds, PermissionShareBean shareBean);

    /**
     * 获取所有下级员工ID
     * 
     * @param employeeIds
     *            员工 ID
     * @param shareBean
     *            数据
     */
    void getAllEmployeeIds(List<Long> employeeIds, PermissionShareBean shareBean);

    /**
     * 递归查询 type=6 时的员工 ID，同时比较员工状态
     * 
     * @param employeeIds
     *            员工 ID
     * @param shareBean
     *            数据
     * @param map
     *            结果 MAP
     * @param apiStatus
     *            API状态（0 申请 1 正常 2 休假 3 请假 4 离职 5 注销 6 冻结）
     * @param hrmStatus
     *            HRM状态（在职、待岗、离职）
     */
    void getEmployeeIdsByHrmStatus(List<Long> employeeIds, PermissionShareBean shareBean, Map<String, List<Long>> map, List<UserStatus> apiStatus,
        List<String> hrmStatus);

    /**
     * 递归查找所有下级员工
     * 
     * @param employeeIds
     *            所有下级员工ID
     * @param shareBean
     *            分享数据
     * @param map
     *            结果 MAP
     */
    void getEmployeeIds(List<Long> employeeIds, PermissionShareBean shareBean, Map<String, List<Long>> map);

    /**
     * 递归查找所有下级员工
     * 
     * @param employeeIds
     *            所有下级员工ID
     * @param shareBean
     *            分享数据
     * @param map
     *            结果 MAP
     */
    void getAllEmployeeIds(List<Long> employeeIds, PermissionShareBean shareBean, Map<String, List<Long>> map);

    /**
     * 递归查找所有在职员工
     * 
     * @param employeeIds
     *            所有下级员工ID
     * @param shareBean
     *            分享数据
     * @param map
     *            结果 MAP
     */
    void getInJobEmployeeIds(List<Long> employeeIds, PermissionShareBean shareBean, Map<String, List<Long>> map);

    /**
     * 获取所有 hrm 相关数据为已离职、或者 API 为注销/冻结状态的员工 ID
     * 
     * @param employeeIds
     *            员工 ID
     * @param shareBean
     *            数据
     * @param map
     *            结果 MAP
     */
    void getEmployeeIds(List<Long> employeeIds, PermissionShareBean shareBean, Map<String, List<Long>> map, boolean priorIsInline);

    /**
     * 获取所有 hrm 相关数据为已离职、或者 API 为注销/冻结状态的员工 ID
     * 
     * @param employeeIds
     *            员工 ID
     * @param shareBean
     *            数据
     * @param map
     *            结果 MAP
     * @param priorIsInline
     *            同级优先来源，false 父级优先来源
     */
    void getEmployeeIds(List<Long> employeeIds, PermissionShareBean shareBean, Map<String, List<Long>> map, boolean priorIsInline, boolean perceivesTransfer);

    /**
     * 获取所有 hrm 相关数据为已离职、或者 API 为注销/冻结状态的员工 ID
     *
     * @param employeeIds
     *            员工 ID
     * @param shareBean
     *            数据
     * @param map
     *            结果 MAP
     * @param priorIsInline
     *            同级优先来源，false 父级优先来源
     * @param perceivesTransfer
     *            感知交接 true:才需要去处理交接人，false:处理交接人，会由交接可能导致一些需要排除的权限出现
     *
     */
    void getEmployeeIds(List<Long> employeeIds, PermissionShareBean shareBean, Map<String, List<Long>> map, boolean priorIsInline, boolean perceivesTransfer,
        boolean ableRevertPrior);

    /**
     * 获取所有 hrm 相关数据为已离职、或者 API 为注销/冻结状态的员工 ID
     *
     * @param employeeIds
     *            员工 ID
     * @param shareBean
     *            数据
     * @param map
     *            结果 MAP
     * @param priorIsInline
     *            同级优先来源，false 父级优先来源
     * @param perceivesTransfer
     *            感知交接 true:才需要去处理交接人，false:处理交接人，会由交接可能导致一些需要排除的权限出现
     * @param isAssistantMode
     *            是否为助理汇报模式
     */
    void getEmployeeIds(List<Long> employeeIds, PermissionShareBean shareBean, Map<String, List<Long>> map, boolean priorIsInline, boolean perceivesTransfer,
        boolean ableRevertPrior, boolean isAssistantMode);

    /**
     * 获取所有 hrm 相关数据为已离职、或者 API 为注销/冻结状态的员工 ID
     *
     * @param employeeIds
     *            员工 ID
     * @param shareBean
     *            数据
     * @param map
     *            结果 MAP
     * @param priorIsInline
     *            同级优先来源，false 父级优先来源
     * @param apiStatuses
     *            API 状态集合
     * @param hrmStatuses
     *            HRM 状态集合
     */
    void getEmployeeIds(List<Long> employeeIds, PermissionShareBean shareBean, Map<String, List<Long>> map, boolean priorIsInline,
        List<UserStatus> apiStatuses, List<String> hrmStatuses);

    /**
     * 获取所有 hrm 相关数据为已离职、或者 API 为注销/冻结状态的员工 ID
     *
     * @param employeeIds
     *            员工 ID
     * @param shareBean
     *            数据
     * @param map
     *            结果 MAP
     * @param priorIsInline
     *            同级优先来源，false 父级优先来源
     * @param apiStatuses
     *            API状态（0 申请 1 正常 2 休假 3 请假 4 离职 5 注销 6 冻结）
     * @param hrmStatuses
     *            HRM状态（在职、待岗、离职）
     * @param ableRevertPrior
     *            是否倒序：由于专冲分部权限时，只关注最低级情况，所以此时会倒序查询：可能一些场景误判
     */
    void getEmployeeIds(List<Long> employeeIds, PermissionShareBean shareBean, Map<String, List<Long>> map, boolean priorIsInline,
        List<UserStatus> apiStatuses, List<String> hrmStatuses, boolean ableRevertPrior);

    /* -------------------------------------------------权限共享信息迁移---------------------------------------------------- */
    /**
     * 权限数据转移为权限模块
     *
     * @param request
     *            是否先获取刷新数据
     * @param transferType
     *            迁移权限类型：assignment 分配权限、 task 任务/工作协同、 customervisitrelated 拜访临点，
     *            customerrelated 客户联系计划、leadrelated 销售线索联系计划、 clues 销售机会联系计划
     * @param targetType
     *            权限共享表中的目标类型
     * @return PermissionTransferResponse 转移结果
     */
    PermissionTransferResponse transfer(PermissionTransferRequest request, String transferType, String targetType, String moduleId);

    /**
     * 权限数据转移为权限模块
     *
     * @param request
     *            是否先获取刷新数据
     * @param transferType
     *            迁移权限类型：assignment 分配权限、 task 任务/工作协同、 customervisitrelated 拜访临点，
     *            customerrelated 客户联系计划、leadrelated 销售线索联系计划、 clues 销售机会联系计划
     * @param targetType
     *            权限共享表中的目标类型
     * @return PermissionTransferResponse 转移结果
     */
    PermissionTransferResponse transfer(PermissionTransferRequest request, String transferType, String targetType, String moduleId, boolean perceives);

    /**
     * 查询转移数量
     *
     * @param sourceType
     *            权限类型
     * @param targetType
     *            权限共享表中的目标类型
     * @return int 转移数量
     */
    int transferCount(String sourceType, String targetType, String moduleId, String tenantKey, String transferType, long sourceId);

    /**
     * 根据迁移类型获取目标类型
     *
     * @param transferType
     *            迁移权限类型：assignment 分配权限、 task 任务/工作协同、 customervisitrelated 拜访临点，
     *            customerrelated 客户联系计划、leadrelated 销售线索联系计划、 clues 销售机会联系计划
     * @return String 目标类型
     */
    String getTargetTypeByTransferType(String transferType);

    /* -------------------------------------------------通过权限配置和权限数据获取指定权限的人员信息---------------------------------------------------- */

    /**
     * 使用 sql 获取所有共享给指定资源的员工ID
     * 
     * @param targetType
     *            操作类型
     * @param targetValue
     *            操作值
     * @param moduleId
     *            模块
     * @param sourceType
     *            源类型
     * @param detailId
     *            记录ID
     * @return 指定资源的员工集合
     */
    Roaring64NavigableMap getEmployeeBitSetByPermissionShareBean(String targetType, long targetValue, String moduleId, String sourceType, String detailId);

    /**
     * 使用 sql 获取所有共享给指定资源的员工ID
     * 
     * @param targetType
     *            操作类型
     * @param targetValue
     *            操作值
     * @param moduleId
     *            模块
     * @param sourceType
     *            源类型
     * @param detailId
     *            记录ID
     * @param apiStatuses
     *            API状态（0 申请 1 正常 2 休假 3 请假 4 离职 5 注销 6 冻结）
     * @param hrmStatuses
     *            HRM状态（在职、待岗、离职）
     * @return 指定资源的员工集合
     */
    Roaring64NavigableMap getEmployeeBitSetByPermissionShareBean(String targetType, long targetValue, String moduleId, String sourceType, String detailId,
        List<UserStatus> apiStatuses, List<String> hrmStatuses);

    /**
     * 获取共享数据，使用 IN 方式
     * 
     * @param targetType
     *            操作类型
     * @param targetValueList
     *            操作值
     * @param moduleId
     *            模块
     * @param sourceType
     *            源类型
     * @param sourceIds
     *            记录ID
     * @return 共享数据
     */
    List<PermissionShareInfo> queryPermissionShareBeanList(String targetType, List<Long> targetValueList, String moduleId, String sourceType, String sourceIds);

    /**
     * 根据员工 ID 获取权限信息
     *
     * @param employeeId
     *            员工 ID
     * @param sourceType
     *            源类型
     * @param shareEntry
     *            分享入口
     * @param targetType
     *            目标类型
     * @param deleteType
     *            删除类型
     * @return Long
     */
    List<Long> getSourceIdsByEmployeeId2(Long employeeId, String sourceType, String shareEntry, String targetType, Integer deleteType);

    /**
     * 分页查询指定源类型获取共享（对外共享）给指定目标类型和目标ID的员工，并支持密级过滤
     */
    Page<SimpleEmployee> getEmployeeByPage(Page<SimpleEmployee> page, String sourceType, Long sourceId, String targetId, String targetType, String moduleId);

}
