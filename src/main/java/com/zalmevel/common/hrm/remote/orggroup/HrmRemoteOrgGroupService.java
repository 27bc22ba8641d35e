package com.zalmevel.common.hrm.remote.orggroup;

import com.zalmevel.common.hrm.dto.req.HrmQueryOrgGroupUsersReq;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.hrm.entity.orggroup.HrmDepartmentGroupUserLinkInfo;
import com.zalmevel.common.hrm.entity.orggroup.OrgGroupInfo;
import com.zalmevel.teams.core.orm.mybatis.Page;

/**
 * The two queryLinkUsers overloads page the same link-user type; one takes a group id and tenant
 * directly, the other reads its filters from a request object.
 */
public interface HrmRemoteOrgGroupService {

    /**
     * 获取组织群组（所有+我创建的+我管理的）
     * @param queryParam 查询参数
     * @param tenantKey 租户
     * @param employeeId 当前人
     * @param page 分页
     * @param isMobile 是否移动端
     * @return 分页
     */
    Page<OrgGroupInfo> queryOrgGroupByIsPrivate(HrmQueryParam queryParam, String tenantKey, Long employeeId, Page<OrgGroupInfo> page, boolean isMobile);

    /**
     * 获取群组的人员
     * @param groupId 组ID
     * @param tenant 租户
     * @param page 分页
     * @return 人员信息
     */
    Page<HrmDepartmentGroupUserLinkInfo> queryLinkUsers(Long groupId, String tenant, Page<HrmDepartmentGroupUserLinkInfo> page);

    /**
     * 群组获取部门或群组下的用户
     *
     * @param hrmQueryOrgGroupUsersReq 前台传入的参数封装
     * @param page 分页
     * @return 部门或群组用户信息
     */
    Page<HrmDepartmentGroupUserLinkInfo> queryLinkUsers(HrmQueryOrgGroupUsersReq hrmQueryOrgGroupUsersReq, Page<HrmDepartmentGroupUserLinkInfo> page);
}
