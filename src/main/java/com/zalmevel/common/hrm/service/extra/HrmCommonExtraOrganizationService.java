package com.zalmevel.common.hrm.service.extra;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.hrm.domain.organization.HrmExtraOrganization;
import com.zalmevel.common.hrm.domain.organization.HrmExtraOrganizationCondition;
import com.zalmevel.common.hrm.domain.page.HrmPage;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationDataType;
import com.zalmevel.common.hrm.dto.result.extra.QueryExtraBaseInfoResult;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * 员工附属组织信息表 服务类
 * </p>
 */
public interface HrmCommonExtraOrganizationService extends IService<HrmExtraOrganization> {

    /**
     * 根据人员ID获取人员附属组织信息集合
     * 
     * @param employeeId
     *            人员ID
     * @param tenantKey
     *            租户标识
     * @return 人员附属组织信息集合
     */
    List<QueryExtraBaseInfoResult> getAllExtraOrgInfos(Long employeeId, String tenantKey);

    /**
     * 获取兼职人员信息
     *
     * @param sourceId HRM附属组织信息ID
     * @return 兼职人员信息
     */
    SimpleEmployee getPartTimeEmployeeInfo(Long sourceId);

    /**
     * 获取所有兼职部门ID
     * 
     * @param empId
     *            人员ID
     * @param tenantKey
     *            租户标识
     * @return 所有兼职部门ID
     */
    List<Long> getAllExtraDepartment(Long empId, String tenantKey);

    /**
     * 获取所有兼职岗位ID
     *
     * @param empId
     *            人员ID
     * @param tenantKey
     *            租户标识
     * @return 所有兼职岗位ID
     */
    List<Long> getAllExtraPosition(Long empId, String tenantKey);

    /**
     * 批量根据人员ID查询附属组织信息
     * 
     * @param employeeIds
     *            人员ID集合
     * @param tenantKey
     *            租户标识
     * @return 附属组织信息
     */
    List<HrmExtraOrganization> batchQueryExtraOrg(List<Long> employeeIds, String tenantKey);

    /**
     * 查询主部门+兼职部门id和兼职岗位id集合合并的全部部门id集合
     * 
     * @param employeeId
     *            人员id
     * @param tenantKey
     *            租户标识
     * @return 全部部门id集合
     */
    List<Long> getAllOrgIds(Long employeeId, String tenantKey, Boolean realDept);

    /**
     * 根据条件查询附属部门(基础数据)
     * 
     * @param condition
     *            条件
     * @param tenantKey
     *            租户标识
     * @return 附属部门信息
     */
    List<HrmExtraOrganization> queryByCondition(HrmExtraOrganizationCondition condition, String tenantKey);

    /**
     * 根据条件，分页查询附属部门
     * 
     * @param condition
     *            条件
     * @param tenantKey
     *            租户标识
     * @param pageIndex
     *            页码
     * @param pageSize
     *            分页大小
     * @return 分页结果
     */
    HrmPage<HrmExtraOrganization> pageByCondition(HrmExtraOrganizationCondition condition, String tenantKey, long pageIndex,
            long pageSize);

    /**
     * 批量获取主部门+兼职部门id
     * 
     * @param employeeIds
     *            人员id集合
     * @param tenantKey
     *            租户标识
     * @return 全部部门id集合
     */
    Map<Long, List<Long>> batchQueryAllOrgIds(List<Long> employeeIds, String tenantKey, Boolean realDept);

    /**
     *
     * 根据部门ID以及组织类型查询附属人员
     *
     * @param departmentIds
     *            部门ID list
     * @param type
     *            组织类型
     * @param tenantKey
     *            租户标识
     * @return 兼职人员信息
     */
    List<Long> getPartTimeEmployeeInfosByDeptId(List<Long> departmentIds, HrmIntegrationDataType type, String tenantKey);

    /**
     * 根据兼职信息ID获取兼职人员信息
     * 
     * @param extraId
     *            兼职信息ID
     * @param tenantKey
     *            租户标识
     * @return 组织信息
     */
    Map<String, String> getEmpInfoByExtraId(Long extraId, String tenantKey);

    /**
     * 根据员工信息查询所拥有的兼职信息ID
     * 
     * @param employeeId
     *            员工ID
     * @param orgInfoMap
     *            组织信息Map数据
     * @return 组织信息所对应的ID集合
     */
    List<Long> getPartTimeEmployeeInfosByEmpInfo(Long employeeId, Map<String, String> orgInfoMap, String tenantKey);

    /**
     * 通过租户标识和用户id和部门id批量查询记录
     */
    List<HrmExtraOrganization> listByTenantKeyAndEmpIdInAndDepartmentIdIn(String tenantKey, List<Long> empIds,
            List<Long> deptIds);
}
