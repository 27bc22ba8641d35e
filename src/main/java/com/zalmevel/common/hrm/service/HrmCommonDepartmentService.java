package com.zalmevel.common.hrm.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.costant.enums.FullPathOrderTypeEnum;
import com.zalmevel.common.hrm.domain.browsercondition.HrmOrgTreeResult;
import com.zalmevel.common.hrm.domain.organization.HrmOrgCondition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationCodition;
import com.zalmevel.common.hrm.domain.page.HrmPage;
import com.zalmevel.common.hrm.dto.browser.tree.HrmOrgTreeBean;
import com.zalmevel.common.hrm.dto.browser.tree.HrmOrgTreeCondition;
import com.zalmevel.common.hrm.dto.department.HrmBelongToDepartmentCondition;
import com.zalmevel.common.hrm.dto.req.HrmDepartmentFastReq;
import com.zalmevel.common.hrm.dto.result.HrmCommonSimpleTreeNode;
import com.zalmevel.common.hrm.dto.result.HrmDepartmentsByCodesResult;
import com.zalmevel.common.hrm.dto.result.HrmDepartmentsByNameResult;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.teams.domain.department.SimpleDepartment;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

/**
 * <p>
 * HrmDepartment 服务类
 * </p>
 *
 */
public interface HrmCommonDepartmentService {
    /**
     * 查询部门缓存中的基础数据
     * @param deptIdList
     * @return
     */
    Map<String,List<HrmDepartment>> findSimpleAlls(List<String> deptIdList);

    /**
     * 根据条件查询所有的部门或分部数据
     * @param condition 查询的条件
     * @param <T>
     * @return 实际查询出来的其实是ID，如果需要获取实体还需要在转
     */
    <T> List<T> queryOrgsByCondidtion(@NotNull HrmOrgCondition condition, String tenantKey);

    /**
     * 根据条件查询所有的部门或分部的数量
     *
     * @param condition 查询的条件
     * @return
     */
    Map<Long, Long> countReationOrgMapByCondition(HrmOrgRelationCodition condition);

    /**
     * 根据条件查询所有的部门或分部的所有上级部门
     *
     * @param condition 查询的条件
     * @return （key:存的ID,value:对应的上级）
     */
    Map<Long, List<Long>> findRelationOrgMapByCondition(HrmOrgRelationCodition condition,List<Long> isLazyStatusIds);

    /**
     * 根据条件查询所有的部门或分部是否存在问题
     *
     * @param condition 查询的条件
     * @return （key:存的ID,value:对应是否改变）
     */
    Map<Long, Boolean> checkRelationOrgMapByCondition(HrmOrgRelationCodition condition,List<Long> isLazyStatusIds); 

    /**
     * 根据条件查询所有的部门或分部数据
     *
     * @param condition 查询的条件
     * @param pageNumber 页码
     * @param pageSize   每行的数量
     * @return
     */
    List<HrmDepartment> pageOrgsByCondidtion(HrmOrgCondition condition,int pageNumber, int pageSize);

    /**
     * 根据条件查询所有的部门或分部数据
     *
     * @param condition 查询的条件
     * @param pageNumber 页码
     * @param pageSize   每行的数量
     * @return
     */
    Page<HrmDepartment> pageByCondidtion(HrmOrgCondition condition,int pageNumber, int pageSize);

    /**
     * 根据条件查询所有的部门或分部数据
     *
     * @param condition 查询的条件
     * @param pageNumber 页码
     * @param pageSize   每行的数量
     * @return 实际查询出来的其实是ID，如果需要获取实体还需要在转
     */
    HrmPage<Long> pageIdsByCondidtion(HrmOrgCondition condition, int pageNumber, int pageSize);

    /**
     * 根据条件查询所有的部门或分部数量
     * @param condition 查询条件
     * @return 统计数量
     */
    int countOrgsByCondition(@NotNull HrmOrgCondition condition);

    /**
     * 根据条件查询的所有部门ID
     * @param condition 查询条件
     * @return ID列表
     */
    List<Long> findRelationOrgIdByCondition(HrmOrgRelationCodition condition);

    /**
     * 根据条件过滤后查询所有的上级部门与分部数据
     * @param condition 查询的条件
     * @return
     */
    List<HrmDepartmentComInfo> findOrgRelationByCondtion(@NotNull HrmOrgRelationCodition condition);

    /**
     * 根据条件过滤后查询所有的上级部门数据(key对应的是值)
     * @param condition 查询的条件
     * @return
     */
    @Deprecated
    Map<Long, List<HrmDepartmentComInfo>> findOrgRelationMapByCondition(HrmOrgRelationCodition condition);

    /**
     * 查询部门所有的上级部门
     * @param tenantKey 租户Id
     * @param deptId 部门Id
     * @return 所有上级部门
     */
    List<Long> getAllParent(String tenantKey, Long deptId);

    /**
     * 查询部门所有的下级部门
     * @param tenantKey 租户Id
     * @param deptId 部门Id
     * @return 所有下级部门
     */
    List<Long> getAllChild(String tenantKey, Long deptId);

    /**
     * 查询部门所有的下级部门
     * @param tenantKey 租户Id
     * @param deptId 部门Id
     * @return 所有下级部门
     */
    List<SimpleDepartment> getChildDepartment(String tenantKey, Long deptId, boolean isContain);

    /**
     * 部门调整判断
     * @param tenantKey 租户Id
     * @param deptId 部门Id
     * @return 返回true或false
     */
    Boolean isParent(String tenantKey, Long deptId,boolean isAll);

    /**
     * 该部门是否属于某个部门的下级部门或者部门自身
     * @param deptId
     * @param parentDeptId
     * @return 返回true:属于，false:不属于
     */
    Boolean ifBelongsToDepartment(Long deptId, Long parentDeptId, String orgType);

    /**
     * 该部门是否属于某个部门的下级部门或者部门自身
     * @param condition
     * @param tenantKey 租户Id
     * @return 返回true:属于，false:不属于
     */
    Boolean ifBeLongToDepartmentByCondition(HrmBelongToDepartmentCondition condition, String tenantKey);

    /**
     * 该部门是否属于某个部门的下级部门或者部门自身
     * @param deptId
     * @param parentDeptId
     * @param isIncludeSelf 是否包含自己
     * @return 返回true:属于，false:不属于
     */
    Boolean ifBelongsToDepartment(Long deptId, Long parentDeptId, String orgType, Boolean isIncludeSelf);

    /**
     * 部门根据起始父部门id分组查询条件，目前主要为部门降级返回父部门组装左侧树形使用
     * @param queryParam
     * @param parentId
     * @return
     */
    HrmOrgTreeResult departmentGroupByParent(HrmQueryParam queryParam, Long parentId, String tenantKey);

    /**
     * The second overload adds an id next to the query params and tenant key.
     */
    List<HrmCommonSimpleTreeNode> departmentTree(HrmQueryParam queryParam, String tenantKey);

    List<HrmCommonSimpleTreeNode> departmentTree(HrmQueryParam queryParam, Long id, String tenantKey);

    /**
     * keyword and id are passed separately from the request object.
     */
    List<HrmDepartment> departmentFast(HrmDepartmentFastReq queryParam, String tenantKey, String keyword, Long id);

    /**
     * 查询部门列表（排除子公司下的部门）
     *
     * @param queryParam 请求参数
     * @param tenantKey  租户ID
     * @return 部门列表
     */
    List<SimpleDepartment> suggestionQuery(HrmQueryParam queryParam, String tenantKey);

    /**
     * Each overload adds one narrowing argument: first subcompanyId, then currentScopeIds as well.
     */
    List<SimpleDepartment> suggestionQuery(HrmQueryParam queryParam, String tenantKey, Long subcompanyId);

    List<SimpleDepartment> suggestionQuery(HrmQueryParam queryParam, String tenantKey, Long subcompanyId, Set<Long> currentScopeIds);

    List<SimpleDepartment> queryAll(String tenantKey);

    /**
     * 根据部门ID查询判断该部门是否存在
     * @param departKeyValue
     * @return
     */
    Boolean ifExist(Long departKeyValue, String tenantKey);

    /**
     * 查询有子数据的节点
     *
     * @param tenantKey
     *            租户key
     * @param departments
     *            待查询的数据--供筛选用
     * @param isOpen
     *            是否同时查赠子机构
     * @return 有下级的部门ID Collection<Long>
     */
    public Set<Long> findHasSubOrgMaps(String tenantKey,
                                              List<HrmDepartment> departments, boolean isOpen, Long subcompanyVirtualType);
    /**
     * Same as the overload above, plus a notTree id list.
     */
    public Set<Long> findHasSubOrgMaps(String tenantKey,
                                              List<HrmDepartment> departments,
                                              boolean isOpen, Long subcompanyVirtualType, List<Long> notTree);

    /**
     * Returns a map from a Long to a set of Long ids. isSubcompany decides whether departmentId is
     * read as a subcompany.
     */
    public Map<Long, Set<Long>> findAllTreeIds(String tenantKey, Long departmentId, boolean isSubcompany, boolean currentKeepSelfFlag);

    /**
     * 根据部门编号查询部门id
     *
     * @param code      部门编号
     * @param tenantKey 租户key
     * @return 部门id
     */
    Long queryByCode(String code, String tenantKey);

    List<HrmDepartmentsByCodesResult> queryByCodes(@NotEmpty List<String> codes, @NotNull String tenantKey);

    /**
     * 根据部门名称查询部门id
     *
     * @param name      部门名称
     * @param tenantKey 租户key
     * @return 部门id
     */
    Long queryByName(String name, String tenantKey);

    /**
     * Batch form of queryByName, with the same constraints as queryByCodes.
     */
    List<HrmDepartmentsByNameResult> queryByNames(@NotEmpty List<String> names, @NotNull String tenantKey);

    /**
     * Both rank methods return a boxed Integer, so the type allows a null result.
     */
    Integer getRankNum(String tenantKey);

    Integer getMaxRankNum(String tenantKey);

    /**
     * 根据职级区间查询部门列表
     * @param min 职级起始值
     * @param max 职级终止值
     * @param tenantKey 租户key
     * @return 部门列表
     */
    List<SimpleDepartment> getByRank(Integer min, Integer max, String tenantKey);

    /**
     * Returns tree nodes, while suggestionQuery and commonSuggestionQuery return SimpleDepartment.
     */
    List<HrmCommonSimpleTreeNode> departmentSuggestion(HrmQueryParam queryParam, String tenantKey);

    /**
     * Same three-overload shape as suggestionQuery: base, then subcompanyId, then currentScopeIds.
     */
    List<SimpleDepartment> commonSuggestionQuery(HrmQueryParam queryParam, String tenantKey);

    List<SimpleDepartment> commonSuggestionQuery(HrmQueryParam queryParam, String tenantKey, Long subcompanyId);

    List<SimpleDepartment> commonSuggestionQuery(HrmQueryParam queryParam, String tenantKey, Long subcompanyId, Set<Long> currentScopeIds);

    /**
     * 根据一个部门查询他的所有子部门
     * @param departmentId 父部门Id
     * @param tenantKey 租户id
     * @return
     */
    List<Long> queryDirectSubDept(Long departmentId, String tenantKey);

    /**
     * 根据部门名称获得部门Id
     * @param departmentNames 部门全路径名称记，记为key
     * @param tenantKey 租户id
     * @param regex 解析key值格式的方式，如'>'
     * @return 返回list的长度是字符串的长度+1，每个位置上的map代表的是部门层级的名称到id的值，可根据名称的位置来进行定位到了最低层级还是等等
     */
    List<Map<String, Long>> queryDepartmentIdByFullPathName(List<String> departmentNames, String tenantKey,String regex);

    /**
     * 根据部门Id获得部门的全路径名称
     * @param departmentIds 部门id
     * @param fullPathOrderTypeEnum 全路径的排序形式
     * @param tenantKey 租户id
     * @param seperator 每个部门名称之间的分隔符
     * @return 返回map, key：部门id, value：部门全路径名称
     */
    List<Map<Long, String>> queryDepartmentFullPathNameById(List<Long> departmentIds, FullPathOrderTypeEnum fullPathOrderTypeEnum, String tenantKey,String seperator);

    /**
     * 查询非法ID
     * @param ids 待校验的ID
     * @param tenantKey 租户ID
     * @return 非法ID列表
     */
    List<Long> getInvalidIds(List<Long> ids, String tenantKey);

    /**
     * Returns a list of ids rather than a single parent id.
     */
    List<Long> queryParentIdByCurrentId(Long currentId, String tenantKey);


    List<SimpleDepartment> querySimplyRelDepartment(Long departmentId, String tenantKey);

    /**
     * The two count methods share one signature. Both key Long counts by the Long ids in idList.
     */
    Map<Long, Long> queryChildDeptCount(String tenantKey, List<Long> idList);
    Map<Long, Long> queryAllChildDeptCount(String tenantKey, List<Long> idList);


    /**
     * 部门树接口
     * @param condition
     * @return
     */
    HrmOrgTreeBean queryLeftTreeByOrgTreeCondition(HrmOrgTreeCondition condition);

    /**
     * 组织拓展方法（将加密字段转换成明文和将表中不存在的字段通过差集获取）
     *
     * @param keys       主键字段（结构字段）
     * @param fieldList  拓展字段
     * @param tenantKey  租户信息
     * @param employeees 源数据列表
     * @return
     */
    Map<Long, Map<String, Object>> queryExtendData(List<String> keys, List<String> fieldList, String tenantKey,List<HrmDepartment> employeees);
}
