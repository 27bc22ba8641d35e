/*
 * Declares organization-tree queries: user counts per organization id, which of the given
 * organization ids have users, child organizations, paged underlings and fans of a user, and tree
 * search returning simple nodes. The interface is marked @Validated, so when an implementing
 * Spring bean is called through its proxy, the @NotNull, @NotEmpty and @NotBlank constraints on
 * the arguments are checked.
 */
package com.zalmevel.common.hrm.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.hrm.dto.department.HrmOrganizationExtendDto;
import com.zalmevel.common.hrm.dto.result.HrmCommonSimpleTreeNode;
import com.zalmevel.common.hrm.dto.tree.HrmTreeSearchCondition;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.common.hrm.entity.lefttree.HrmOrginazationCountCondition;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import org.springframework.validation.annotation.Validated;

/**
 * Description: 组织树相关
 */
@Validated
public interface HrmCommonLeftTreeService {
    /**
     * 查询组织中人员个数
     *
     * @param condition 查询条件
     * @return 组织id 总个数
     */
    Map<Long, Integer> countDeptUsers(HrmOrginazationCountCondition condition);

    /**
     * Returns a Set, so each organization id appears at most once in the result.
     */
    Set<Long> hasDeptUsers(List<Long> orgIds, String teamsTenantKey);

    Set<Long> hasDeptUsers(List<Long> orgIds, String teamsTenantKey, Long empId);

    /**
     * Each hasDeptUsers overload adds one argument to the one before it: empId, then orgType, then
     * queryAttendant.
     */
    Set<Long> hasDeptUsers(List<Long> orgIds, String teamsTenantKey, Long empId, String orgType);

    Set<Long> hasDeptUsers(List<Long> orgIds, String teamsTenantKey, Long empId, String orgType, boolean queryAttendant);

    List<HrmDepartment> queryOrginationChildren(@NotEmpty List<Long> longs, String tenantKey);


    /**
     * superorId must be non-null and orgType non-blank; sub, page and size carry no constraints.
     */
    Page<HrmEmployee> queryUnderlings(@NotNull Long superorId, @NotBlank String orgType, int sub, int page, int size);

    /**
     * The result is a MyBatis-Plus Page of HrmEmployee; currUserId must be non-null and
     * teamsTenantKey non-blank.
     */
    Page<HrmEmployee> queryMyFans(@NotNull Long currUserId,  @NotBlank String teamsTenantKey, int searchType, int keyword);


    List<HrmCommonSimpleTreeNode> searchByTree(HrmTreeSearchCondition condition);

    /**
     * This overload takes an HrmOrganizationExtendDto instead of an id list and tenant key, and
     * has no constraint annotations.
     */
    List<HrmDepartment> queryOrginationChildren(HrmOrganizationExtendDto organ);
}
