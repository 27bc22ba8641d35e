// Stands in for the personnel host's remote HrmRemoteOrgGroupService (another service of the suite): a plain stand-in that lets the code run; queries find nothing (empty lists and maps, no record, false) and commands change nothing.
package com.zalmevel.common.hrm.remote.orggroup;

import com.zalmevel.common.hrm.dto.req.HrmQueryOrgGroupUsersReq;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.hrm.entity.orggroup.HrmDepartmentGroupUserLinkInfo;
import com.zalmevel.common.hrm.entity.orggroup.OrgGroupInfo;
import com.zalmevel.teams.core.orm.mybatis.Page;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import com.zalmevel.common.base.entity.result.WeaResult;
import org.springframework.stereotype.Service;

@Service
public class HrmRemoteOrgGroupServiceStandIn implements HrmRemoteOrgGroupService {

    @Override
    public Page<OrgGroupInfo> queryOrgGroupByIsPrivate(HrmQueryParam queryParam, String tenantKey, Long employeeId, Page<OrgGroupInfo> page, boolean isMobile) {
        return null;
    }

    @Override
    public Page<HrmDepartmentGroupUserLinkInfo> queryLinkUsers(Long groupId, String tenant, Page<HrmDepartmentGroupUserLinkInfo> page) {
        return null;
    }

    @Override
    public Page<HrmDepartmentGroupUserLinkInfo> queryLinkUsers(HrmQueryOrgGroupUsersReq hrmQueryOrgGroupUsersReq, Page<HrmDepartmentGroupUserLinkInfo> page) {
        return null;
    }
}
