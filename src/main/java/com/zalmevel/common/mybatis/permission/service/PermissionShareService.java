package com.zalmevel.common.mybatis.permission.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.mybatis.permission.constant.PermissionColumn;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBeanExt;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBeanParam;
import com.zalmevel.common.mybatis.permission.model.PermissionSourceTypeBean;
import com.zalmevel.common.mybatis.permission.model.UpdatePermissionDetail;
import com.zalmevel.common.mybatis.permission.model.UpdatePermissionParams;
import com.zalmevel.teams.api.user.UserStatus;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Service over the share table. Many overloads differ only by trailing parameters, and most
 * parameters are Strings, so passing them in the wrong order still compiles.
 */
public interface PermissionShareService {

    void test();
    /**
     * 根据 sourceType 获取对应配置中的 targetType
     *
     * @param sourceType
     *            源类型
     * @return 匹配结果
     */
    List<Integer> getSourceType(String sourceType, String targetType, int moduleType);

    /**
     * 获取所有 sourceType 配置的 targetType 值
     * 
     * @return 匹配结果
     */
    List<Integer> getTargetType(String sourceType, String moduleType);

    /**
     * 根据 sourceType 获取对应配置中的 targetType
     *
     * @param sourceType
     *            源类型
     * @param tenantKey
     *            多租户参数（为空会查询租户标识而效率降低）
     * @return 匹配结果
     */
    List<Integer> getSourceType(String sourceType, String targetType, int moduleType, String tenantKey);

    /**
     * 获取所有sourceType配置的targetType值
     * 
     * @param tenantKey
     *            多租户参数（为空会查询租户标识而效率降低）
     * @return
     */
    List<Integer> getTargetType(String sourceType, String moduleType, String tenantKey);

    /**
     * 获取所有sourceType配置的targetType值（走缓存）
     *
     * @return
     */
    List<Integer> getTargetTypeByCache(String sourceType, String moduleType, String tenantKey);

    List<PermissionShareBean> get(PermissionShareBean bean);

    /**
     * Takes a bean rather than a bare id and returns one bean, unlike get, which returns a list.
     */
    PermissionShareBean getPermissionShareById(PermissionShareBean permissionShareBean);

    /**
     * 新增 share 时先返回分享的数据权限
     * 
     * @param permissionShareBean
     * @return
     */
    List<PermissionShareBean> getPermissionShareBeanByAdd(PermissionShareBean permissionShareBean);

    /**
     * Single-record add. Use addNoCache for a list without a cache refresh, or addList to get the
     * subscription map back.
     */
    Boolean add(PermissionShareBean record);

    /**
     * 添加 share 表，等同与 addList 方法
     *
     * @param records
     * @return
     */
    Boolean add(List<PermissionShareBean> records);

    /**
     * isEBPermission is a boxed Boolean. The list-only overload above is documented as equal to
     * addList.
     */
    Boolean add(List<PermissionShareBean> records, Boolean isEBPermission);

    /**
     * 添加 share 表，并获取对应 detail 结构
     *
     * @param records
     * @return
     */
    UpdatePermissionDetail addAndGetDetail(List<PermissionShareBean> records, UpdatePermissionParams permissionParams);

    /**
     * 添加 share 表不刷新缓存
     *
     * @param records
     * @return
     */
    Boolean addNoCache(List<PermissionShareBean> records);

    /**
     * 添加 share 表，并获取对应配置表订阅配置（主数据变化操作）
     *
     * @param records
     * @return
     */
    Map<String, String> addList(List<PermissionShareBean> records);

    /**
     * 添加 share 表，并获取对应配置表订阅配置, 不需要进行重复数据比较(主数据变化操作)
     *
     * @param records
     * @return
     */
    Map<String, String> addListWithoutCompare(List<PermissionShareBean> records);

    /**
     * Returns the subscription config map like addList, with the isEBPermission flag added.
     */
    Map<String, String> addList(List<PermissionShareBean> records, Boolean isEBPermission);

    /**
     * 添加 share 表，并获取对应配置表订阅配置, 不需要进行重复数据比较(主数据变化操作)
     *
     * @param list
     * @return
     */
    Map<String, String> addListEBPermissionWithoutCompare(List<PermissionShareBean> list);

    /**
     * One of three deletions by bean. delete2 and deleteNew take the same bean type.
     */
    Boolean delete(PermissionShareBean bean);

    /**
     * 删除权限
     * 
     * @param bean
     * @return
     */
    Boolean delete2(PermissionShareBean bean);

    /**
     * 删除权限
     *
     * @param bean
     * @return
     */
    Boolean deleteNew(PermissionShareBean bean);

    /**
     * Bulk removal by source ids within one sourceType and targetType pair.
     */
    Boolean delete(List<Long> sourceIds, String sourceType, String targetType);

    /**
     * Same as the three-argument delete, with the tenant named explicitly.
     */
    Boolean delete(List<Long> sourceIds, String sourceType, String targetType, String tenantKey);

    /**
     * deleteType takes the state codes listed on updateDeleteTypeAndGetDetail: 0 normal, 1
     * deleted, 2 archived.
     */
    Boolean updateDeleteType(List<Long> sourceIds, String sourceType, String targetType, Integer deleteType);

    /**
     * Adds an extra filter to updateDeleteType. The name carries BySourceIds, though both take the
     * same sourceIds list.
     */
    Boolean updateDeleteTypeBySourceIds(List<Long> sourceIds, String sourceType, String targetType, Integer deleteType, String extra);

    /**
     * 修改权限数据删除状态
     * 
     * @param sourceIds
     *            源ID
     * @param sourceType
     *            源类型
     * @param targetType
     *            目标类型
     * @param deleteType
     *            数据状态（0 正常，1 删除，2 归档）
     * @param tenantKey
     *            当前操作的租户参数
     * @param params
     *            作为更新配置表的数据 list
     * @return UpdatePermissionDetail 对象，表示获取到的扩展以及配置表的数据
     */
    UpdatePermissionDetail updateDeleteTypeBySourceIdsAndGetDetail(List<Long> sourceIds, String sourceType, String targetType, Integer deleteType, String tenantKey,
        UpdatePermissionParams params);

    /**
     * Same as the four-argument updateDeleteType, with the tenant named explicitly.
     */
    Boolean updateDeleteType(List<Long> sourceIds, String sourceType, String targetType, Integer deleteType, String tenantKey);

    /**
     * Moves rows of the given sourceIds from oldTargetId to newTargetId. deleteType comes before
     * sourceType and targetType here, unlike in updateDeleteType.
     */
    Boolean batchUpdateTargetId(List<Long> sourceIds, Long oldTargetId, Long newTargetId, Integer deleteType, String sourceType, String targetType,
        String tenantKey);

    /**
     * 修改权限数据删除状态
     * 
     * @param sourceIds
     *            源ID
     * @param sourceType
     *            源类型
     * @param targetType
     *            目标类型
     * @param deleteType
     *            数据状态（0 正常，1 删除，2 归档）
     * @param tenantKey
     *            当前操作的租户参数
     * @param params
     *            作为更新配置表的数据 list
     * @return UpdatePermissionDetail 对象，表示获取到的扩展以及配置表的数据
     */
    UpdatePermissionDetail updateDeleteTypeAndGetDetail(List<Long> sourceIds, String sourceType, String targetType, Integer deleteType, String tenantKey,
        UpdatePermissionParams params);

    /**
     * deleteCompletely is a separate entry from delete and from updateDeleteType, which only
     * changes the state code.
     */
    Boolean deleteCompletely(List<Long> sourceIds, String sourceType, String targetType);

    Boolean deleteCompletely(List<Long> sourceIds, String sourceType, String targetType, String tenantKey);

    /**
     * Returns an int count, where the other deletions return a Boolean.
     */
    int deletePermission(PermissionShareBean bean);

    /**
     * Deletes by bean and returns UpdatePermissionDetail, built from params, as the other
     * AndGetDetail methods do.
     */
    UpdatePermissionDetail deletePermissionAndGetDetail(PermissionShareBean bean, UpdatePermissionParams params);

    /**
     * targetId is a String here and employeeIds narrows the rows. The trailing
     * UpdatePermissionParams is named shareBean.
     */
    UpdatePermissionDetail deletePermissionAndGetDetail(String sourceType, String targetType, String targetId, List<Long> employeeIds,
        UpdatePermissionParams shareBean);

    /**
     * 批量获取标签关联人员数据
     *
     * @param bean
     *            sourceId 标签源 ID
     * @return List
     */
    List<PermissionShareBean> findPermission(PermissionShareBean bean);

    /**
     * Adds a list of PermissionColumn values to the bean-param query.
     */
    List<PermissionShareBean> findPermission(PermissionShareBeanParam bean, List<PermissionColumn> column);

    /**
     * 批量获取标签关联人员数据，不考虑多租户
     *
     * @param bean
     *            sourceId 标签源 ID
     * @return List
     */
    List<PermissionShareBean> findPermissionNoFilter(PermissionShareBean bean);

    /**
     * Takes a bean like findPermission and returns a list.
     */
    List<PermissionShareBean> getPermissionBySourceId(PermissionShareBean bean);

    /**
     * 批量获取标签关联人员数据
     *
     * @param bean
     *            sourceId 标签源 ID
     * @return List
     */
    List<PermissionShareBean> findPermission(PermissionShareBeanParam bean);

    /**
     * 批量获取标签关联人员数据
     *
     * @param page
     *            Page
     * @param bean
     *            sourceId 标签源 ID
     * @return Page
     */
    Page<PermissionShareBean> findPermissionByPage(Page<PermissionShareBean> page, PermissionShareBean bean);

    /**
     * Takes a single sourceId and returns the list of employee ids for it, filtered by deleteType.
     */
    List<Long> getEmployeeIdBySourceIdwithTargetTypeAsOne(Long sourceId, String sourceType, String targetType, String moduleType, Integer deleteType);

    /**
     * targetTypes is a single String here, while other methods take List<Integer>.
     */
    Page<PermissionShareBean> findPermissionByPageTargetTypes(Page<PermissionShareBean> page, PermissionShareBean bean, String targetTypes);

    /**
     * 根据 ID 和类型获取授权员工
     *
     * @param id
     *            分享数据 ID
     * @param permissionType
     *            授权类型
     * @param sourceType
     *            操作类型
     * @param targetTypes
     *            授权数据类型
     * @param isEBPermission
     *            是否获取EB信息
     * @param moduleId
     *            模块 ID
     * @param tenantKey
     *            多租户参数
     * @return List
     */
    List<SimpleEmployee> findByIdAndPermissionTypes(long id, int permissionType, String sourceType, List<Integer> targetTypes, Integer isEBPermission,
        String moduleId, String tenantKey, String remarks);

    /**
     * 根据 ID 和类型查询授权员工
     *
     * @param ids
     *            ID 集合
     * @param targetType
     *            授权类型
     * @param sourceType
     *            源类型
     * @param moduleId
     *            模块 ID
     * @return List
     */
    List<SimpleEmployee> queryShareEntryByIds(List<Long> ids, Integer targetType, String shareEntry, String sourceType, String moduleId);

    /**
     * 查询角色的 ID
     *
     * @param sourceId
     *            员工编号
     * @param targetTypes
     *            目标类型
     * @param sourceType
     *            源类型
     * @param moduleId
     *            模块Id
     * @return List
     */
    List<Long> queryRoleIds(Long sourceId, List<Integer> targetTypes, String shareEntry, String sourceType, String moduleId);

    /**
     * target is a String and flag an Integer. Both are filters besides sourceIds and targetIds.
     */
    List<PermissionShareBeanExt> getAllDeleteShareEntry(List<Long> sourceIds, List<Long> targetIds, String target, Integer flag, String sourceType, String tenantKey,
        String moduleId);

    List<PermissionShareBean> getByEntityIdsAndTypes(List<Long> entityIds, List<Integer> targetTypes, List<Long> sourceIds, String targetType, String sourceType,
        String moduleId);

    /**
     * 根据权限表中的资源 ID 集，获取授权人员
     *
     * @param sourceIds
     *            资源 ID 集
     * @param targetType
     *            操作类型
     * @param tenantKey
     *            多租户参数
     * @param moduleId
     *            模块 ID
     * @return List
     */
    List<PermissionShareBean> getBySourceIds(List<Long> sourceIds, String targetType, String tenantKey, String moduleId);

    /**
     * 根据权限表中的资源 ID 、操作类型， 获取授权人员
     *
     * @param sourceIds
     *            资源 ID 集
     * @param targetType
     *            操作类型
     * @param tenantKey
     *            多租户参数
     * @param moduleId
     *            模块 ID
     * @param deleteType
     *            数据状态（0 正常，1 删除，2 归档）
     * @return List
     */
    Map<Long, List<Long>> getEmployeeIdBySourceIds(List<Long> sourceIds, String targetType, String tenantKey, String moduleId, Integer deleteType);

    /**
     * Delegates in meaning to the overload below without includeDisabled. Callers that need
     * disabled rows must use that overload.
     */
    Map<Long, List<Long>> getEmployeeIdBySourceIdsWithoutExternal(List<Long> sourceIds, String targetType, String tenantKey, String moduleId, Integer deleteType);

    /**
     * includeDisabled is a primitive boolean, so it cannot be left null.
     */
    Map<Long, List<Long>> getEmployeeIdBySourceIdsWithoutExternal(List<Long> sourceIds, String targetType, String tenantKey, String moduleId, Integer deleteType,
        boolean includeDisabled);

    /**
     * 从权限表获取员工 ID， 状态集合为 = status in （1,2,3） 非离职员工则排除 注销 和 封存 的员工
     * 
     * @param sourceIds
     *            源
     * @param targetType
     *            目标类型
     * @param tenantKey
     *            租户Key
     * @param moduleId
     *            模块参数
     * @param deleteType
     *            删除状态
     * @param apiStatuses
     *            API状态（0 申请 1 正常 2 休假 3 请假 4 离职 5 注销 6 冻结）
     * @param hrmStatuses
     *            HRM状态（在职、待岗、离职）
     * @return Map key 源，value 目标集合
     */
    Map<Long, List<Long>> getEmployeeIdBySourceIds(List<Long> sourceIds, String targetType, String tenantKey, String moduleId, Integer deleteType,
        List<UserStatus> apiStatuses, List<String> hrmStatuses);

    /**
     * 根据权限表中的目标 ID 、操作类型， 获取授权来源
     *
     * @param targetValue
     *            员工 ID
     * @param targetType
     *            操作类型
     * @param moduleId
     *            模块 ID
     * @param deleteType
     *            数据状态（0 正常，1 删除，2 归档）
     * @return List
     */
    List<Long> getSourceIdsByEmployeeId(Long targetValue, String targetType, String shareEntry, String moduleId, Integer deleteType);

    /**
     * The first parameter is named sourceId, and the order is sourceType, shareEntry, targetType.
     * getSourceIdsByEmployeeId above takes targetValue, targetType, shareEntry, moduleId instead,
     * so the two overloads do not share an argument order.
     */
    List<Long> getSourceIdsByEmployeeId2(Long sourceId, String sourceType, String shareEntry, String targetType, Integer deleteType);

    List<PermissionShareBean> getByIds(List<Long> ids, String sourceType, String shareEntry, String targetType);

    /**
     * 扩展方法
     */
    List<PermissionShareBeanExt> getBySourceIdsExt(List<Long> sourceIds, String shareEntry, String tenantKey, String moduleId);

    /**
     * targetType is an Integer here, while most methods take a String.
     */
    List<Long> queryIdsByIds(Long sourceId, Integer targetType, List<Long> sourceIds, String sourceType, String tenantKey, String moduleId);

    List<PermissionShareBean> getAll(Long sourceId, String shareEntry, String sourceType, String tenantKey);

    /**
     * Returns a primitive boolean. limit and isLine are boxed Integers.
     */
    boolean isRole(Long sourceId, String shareEntry, Integer limit, Integer isLine, String sourceType, String tenantKey, String moduleId);

    List<PermissionShareBeanExt> queryByShareEntry(Long employeeId, Long sourceId, Long targetId, Integer targetType, String shareEntry, String sourceType, String tenantKey);

    /**
     * shareEntry is typed Long here, while other methods take it as a String. detailId and
     * targetType are lists.
     */
    Boolean isPermission(Long groupId, Long shareEntry, Long sourceId, List<Long> detailId, List<Integer> targetType, String sourceType, String tenantKey, String moduleId);

    /**
     * Returns an Integer, not a Boolean. The BySourceIds forms below take a list instead of one
     * shareEntry1.
     */
    Integer querySubordinatePermission(Long shareEntry1, Long operation, String sourceType, String moduleId, String tenantKey);

    Integer querySubordinatePermissionBySourceIds(List<Long> shareEntry1, Long operation, String sourceType, String moduleId, String tenantKey);

    /**
     * Row-level form of querySubordinatePermissionBySourceIds.
     */
    List<PermissionShareBean> querySubordinatePermissionListBySourceIds(List<Long> shareEntry1, Long operation, String sourceType, String moduleId, String tenantKey);

    /**
     * moduleId and module are separate Long parameters. The overload below adds tenantKey.
     */
    Boolean extraHasPermissionForMode(String sourceType, long employeeId, String targetType, String moduleType, String operation, Long targetId,
        String extra, Long moduleId, Long module);

    Boolean extraHasPermissionForMode(String sourceType, long employeeId, String targetType, String moduleType, String operation, Long targetId,
        String extra, Long moduleId, Long module, String tenantKey);

    Boolean hasPermissionForMode(String sourceType, long employeeId, String targetType, String moduleType, String operation, Long targetId,
        String extra, Long moduleId, String tenantKey);

    /**
     * Four list overloads follow, which split on long[] versus long employeeId and on whether a
     * String levelValue follows module.
     */
    List<PermissionShareBean> extraHasPermissionForMode(String sourceType, long[] employeeId, long dbsecurityId, String targetType, String moduleType, String operation,
        Long level, String tenantKey, Long moduleId, Long module);

    List<PermissionShareBean> extraHasPermissionForMode(String sourceType, long[] employeeId, long dbsecurityId, String targetType, String moduleType, String operation,
        Long level, String tenantKey, Long moduleId, Long module, String levelValue);

    List<PermissionShareBean> extraHasPermissionForMode(String sourceType, long employeeId, long dbsecurityId, String targetType, String moduleType, String operation,
        Long level, String tenantKey, Long moduleId, Long module, String levelValue);

    List<PermissionShareBean> extraHasPermissionForMode(String sourceType, long employeeId, long dbsecurityId, String targetType, String moduleType, String operation,
        Long level, String tenantKey, Long moduleId, Long module);

    /**
     * Single-employee form that takes a levelValue String besides the Long level.
     */
    List<PermissionShareBean> hasPermissionsForMode(String sourceType, long employeeId, long dbsecurityId, String targetType, String moduleType, String operation,
        Long level, String tenantKey, Long moduleId, String levelValue);

    /**
     * The only single-employee check that takes an int permissionType in place of the moduleType
     * String.
     */
    Boolean hasPermission(String sourceType, long employeeId, String targetType, int permissionType);

    /**
     * Each following overload appends one more trailing argument: operation, then targetId, then
     * extra, then moduleId.
     */
    Boolean hasPermission(String sourceType, long employeeId, String targetType, String moduleType);

    Boolean hasPermission(String sourceType, long employeeId, String targetType, String moduleType, String operation);

    Boolean hasPermission(String sourceType, long employeeId, String targetType, String moduleType, String operation, Long targetId);

    Boolean hasPermission(String sourceType, long employeeId, String targetType, String moduleType, String operation, Long targetId, String extra);

    Boolean hasPermission(String sourceType, long employeeId, String targetType, String moduleType, String operation, Long targetId, String extra, Long moduleId);

    /**
     * Batch form that returns one Boolean per entry in targetIds. Unlike the single checks,
     * employeeId is a boxed Long here and comes after operation.
     */
    Map<Long, Boolean> hasPermission(String sourceType, List<Long> targetIds, String targetType, String moduleType, String operation, Long employeeId, String extra);

    /**
     * Same parameter list as the Map form of hasPermission above and as hasPermission2 in
     * PermissionCacheShareService. Results are keyed by the entries of targetIds.
     */
    Map<Long, Boolean> hasPermission2(String sourceType, List<Long> targetIds, String targetType, String moduleType, String operation, Long employeeId, String extra);

    /**
     * Outer key is a sourceType from the given set and inner key is a target id. moduleType comes
     * first here, unlike the other hasPermission forms.
     */
    Map<String, Map<Long, Boolean>> hasPermission4(String moduleType, List<Long> targetIds, String operation, Set<String> sourceType, String targetType, Long employeeId,
        String extra);

    Boolean lineHasPermissions(String sourceType, long employeeId, String targetType, String moduleType, String operation, Long targetId, String extra);

    /**
     * Same leading parameters as hasPermissionForMode with tenantKey, but it ends in modeId and
     * has no tenantKey.
     */
    Boolean hasPermissionForMode(String sourceType, long employeeId, String targetType, String moduleType, String operation, Long targetId, String extra, Long modeId);

    /**
     * List forms that mirror the hasPermission overloads and return the matching share rows
     * instead of a Boolean.
     */
    List<PermissionShareBean> hasPermissions(String sourceType, long employeeId, String targetType, int permissionType);

    List<PermissionShareBean> hasPermissions(String sourceType, long employeeId, String targetType, String moduleType);

    List<PermissionShareBean> hasPermissions(String sourceType, long employeeId, String targetType, String moduleType, String operation);

    List<PermissionShareBean> hasPermissions(String sourceType, long employeeId, String targetType, String moduleType, String operation, Long targetId);

    List<PermissionShareBean> hasPermissions(String sourceType, long employeeId, String targetType, String moduleType, String operation, Long targetId,
        String extra);

    /**
     * dbsecurityId is a primitive long and level is a Long. tenantKey is required in this family.
     */
    List<PermissionShareBean> hasPermissions(String sourceType, long employeeId, long dbsecurityId, String targetType, String moduleType, String operation, Long level,
        String tenantKey);

    List<PermissionShareBean> hasPermissions(String sourceType, long employeeId, long dbsecurityId, String targetType, String moduleType, String operation, Long level,
        String tenantKey, Long moduleId);

    List<PermissionShareBean> hasPermissionsForMode(String sourceType, long employeeId, long dbsecurityId, String targetType, String moduleType, String operation,
        Long level, String tenantKey, Long moduleId);

    /**
     * The long[] forms check several employees in one call and return the matching rows for all of
     * them.
     */
    List<PermissionShareBean> hasPermissions(String sourceType, long[] employeeId, String targetType, int permissionType);

    List<PermissionShareBean> hasPermissions(String sourceType, long[] employeeId, String targetType, String moduleType);

    List<PermissionShareBean> hasPermissions(String sourceType, long[] employeeId, String targetType, String moduleType, String operation);

    List<PermissionShareBean> hasPermissions(String sourceType, long[] employeeId, String targetType, String moduleType, String operation, Long targetId);

    List<PermissionShareBean> hasPermissions(String sourceType, long[] employeeId, String targetType, String moduleType, String operation, Long targetId,
        String extra);

    List<PermissionShareBean> hasPermissions(String sourceType, long[] employeeId, long dbsecurityId, String targetType, String moduleType, String operation, Long level,
        String tenantKey);

    List<PermissionShareBean> hasPermissionsForMode(String sourceType, long[] employeeId, long dbsecurityId, String targetType, String moduleType, String operation,
        Long level, String tenantKey, Long moduleId);

    List<PermissionShareBean> hasPermissionsForMode(String sourceType, long[] employeeId, long dbsecurityId, String targetType, String moduleType, String operation,
        Long level, String tenantKey, Long moduleId, String levelValue);

    /**
     * createPermissionIndexByJdbc below takes the same sourceType.
     */
    void createPermissionIndex(String sourceType);

    void createPermissionIndexByJdbc(String sourceType);

    /**
     * Four overloads split on a single employee versus a list and on an explicit tenantKey.
     */
    List<PermissionShareBean> getPermission(String sourceType, String targetType, long employeeId, Long sourceId);

    List<PermissionShareBean> getPermission(String sourceType, String targetType, long employeeId, Long sourceId, String tenantKey);

    List<PermissionShareBean> getPermission(String sourceType, String targetType, List<Long> employeeIds, Long sourceId);

    List<PermissionShareBean> getPermission(String sourceType, String targetType, List<Long> employeeIds, Long sourceId, String tenantKey);

    List<PermissionShareBean> getPermissionByEmpId(String sourceType, String targetType, Long employeeId, String tenantKey);

    /**
     * Paged form of getPermissionByEmpId with the same filters.
     */
    Page<PermissionShareBean> getPermissionPageByEmpId(Page<PermissionShareBean> page, String sourceType, String targetType, Long employeeId, String tenantKey);

    /**
     * offset and limit page the result. For example, offset 200 with limit 100 reads the third
     * block of 100 rows.
     */
    List<PermissionShareBeanExt> queryDocEmp(String sourceType, String targetType, String moduleId, String tenantKey, int offset, int limit);

    /**
     * Same paging as queryDocEmp.
     */
    List<PermissionShareBeanExt> queryDocEmpOnlySenior(String sourceType, String targetType, String moduleId, String tenantKey, int offset, int limit);

    Map<Integer, Set<Integer>> getWfcMonitorCacheMap(String sourceType, String targetType);

    /**
     * Narrows getWfcMonitorCacheMap to one employee and tenant. Both return Integer keys mapped to
     * Integer sets.
     */
    Map<Integer, Set<Integer>> getWfcMonitorCacheMap(String sourceType, String targetType, Long employeeId, String tenantKey);

    /**
     * Returns the rows, not the grouped map.
     */
    List<PermissionShareBean> getWfcMonitorPermissionDataList(String sourceType, String targetType, Long employeeId, String tenantKey);

    /**
     * 修改权限（不修改权限数据状态）
     * 
     * @param permissionShareBean
     */
    void update(PermissionShareBean permissionShareBean);

    /**
     * 根据主键更新 targetType： 当目标类型需要变化时使用。
     * 
     */
    void updateTargetType(PermissionShareBean permissionShareBean);

    /**
     * 根据主键更新 targetType： 当目标类型需要变化时使用, 返回相关数据。
     * 
     */
    UpdatePermissionDetail updateTargetTypeAndGetDetail(PermissionShareBean permissionShareBean, UpdatePermissionParams params);

    /**
     * 数据是否存在
     * 
     * @param permissionShareBean
     * @return
     */
    boolean exists(PermissionShareBean permissionShareBean);

    /**
     * 根据 sourceType 获取对应配置中的 targetType
     *
     * @param sourceType
     *            源类型
     * @return 匹配结果
     */
    List<Integer> queryTargetTypes(String sourceType);

    /**
     * 获取 share 数据
     * 
     * @param sourceIds
     *            源
     * @param targetIds
     *            目标 id
     * @param sourceType
     *            源类型
     * @param targetType
     *            目标类型
     * @param targetId
     *            目标 ID
     * @param moduleId
     *            模块 id
     * @return list
     */
    List<PermissionShareBean> getPermissionList(List<Long> sourceIds, long targetIds, String sourceType, String targetType, Long targetId, String moduleId);

    /**
     * 获取分享数据
     * 
     * @param sourceType
     *            源类型
     * @param targetType
     *            目标类型
     * @param targetId
     *            目标 ID
     * @param actionId
     *            操作 ID
     * @param extraId
     *            扩展 ID
     * @return list
     */
    List<PermissionShareBean> getPermissionsBysourceId(String sourceType, long targetType, String targetId, String actionId, String extraId);

    /**
     * 根据员工 ID 获取员工的资源 id集合
     * 
     * @param employeeIds
     *            员工 ID 集合 可以为空(代表获取所有员工资源)
     * @param sourceType
     *            源类型
     * @param targetType
     *            目标类型
     * @param moduleId
     *            模块信息
     * @param deleteType
     *            删除类型
     * @return Set
     */
    Set<Long> getSourceIdByEmployeeIds(List<Long> employeeIds, String sourceType, String targetType, String moduleId, Integer deleteType);

    /**
     * 根据资源 ID 获取分享数据
     * 
     * @param sourceIds
     *            资源 ID 集合
     * @param sourceType
     *            源类型
     * @param targetType
     *            目标类型
     * @param targetId
     *            目标 id
     * @param extra
     *            附加参数
     * @return map
     */
    Map<Long, List<PermissionShareBean>> getPermissions(String sourceType, String targetType, List<Long> sourceIds, Long targetId, String extra);

    /**
     * 获取授权类型为 E 和 M 的资源
     * 
     * @param targetMap
     *            资源key
     * @param sourceType
     *            源类型
     * @param targetType
     *            目标类型
     * @param moduleId
     *            模块id
     * @param deleteType
     *            删除类型
     * @return List
     */
    List<Long> getSourceIdByTarget(Map<Integer, List<Long>> targetMap, String sourceType, String targetType, String moduleId, Integer deleteType);

    /**
     * 获取所有配置的源类型
     * 
     * @return List
     */
    List<PermissionSourceTypeBean> findAll();

    /**
     * E10 特殊处理类型参数
     *
     * @param sourceType
     *            源类型
     * @param targetType
     *            目标类型
     * @param moduleId
     *            模块参数
     * @return String
     */
    String getShareTableName(String sourceType, String targetType, String moduleId);

    /**
     * 通过共享配置资源ID 获取源ID 和 目标ID ，无需考虑多租户
     * 
     * @param sourceType
     *            源类型
     * @param targetType
     *            目标类型
     * @param sourceType1
     *            源类型
     * @param sourceIds
     *            源ID
     * @return Map key：shareId, target: SourceId，TargetId
     */
    List<Map<String, Long>> getSourceIdTargetIdByConfigSourceIdGt2(String sourceType, String targetType, String sourceType1, List<Long> sourceIds);

    /**
     * Here targetId comes before targetType, and both are Strings. The getEmployeeByPage in
     * PermissionCacheShareService takes targetType, moduleType and keyword instead, so swapped
     * arguments still compile.
     */
    Page<SimpleEmployee> getEmployeeByPage(Page<SimpleEmployee> page, String sourceType, Long sourceId, String targetId, String targetType, String moduleId);

    /**
     * 获取缓存刷新状态，有数据质量问题、消息堆积等情况，考虑刷新缓存。
     * 
     * @param sourceType
     *            源类型
     * @param targetType
     *            目标类型
     * @param sourceIds
     *            源ID
     * @return true 表示需求刷新缓存返回false 直接读取 数据库
     */
    Map<Long, Boolean> getRefreshCacheStatus(String sourceType, String targetType, List<Long> sourceIds);

}
