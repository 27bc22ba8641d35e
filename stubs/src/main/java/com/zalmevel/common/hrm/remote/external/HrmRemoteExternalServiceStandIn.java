// Stands in for the personnel host's external-contact service (another service of the suite): this program has no
// external contacts, so no one may look at inside cards through it, there is no default external employee, the external
// organisation trees are empty, no right is held and no external employee is a customer's contact.
package com.zalmevel.common.hrm.remote.external;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.hrm.dto.external.HrmComExternalTreeResult;
import com.zalmevel.common.hrm.entity.TreeNode;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("hrm_HrmRemoteExternalService")
public class HrmRemoteExternalServiceStandIn implements HrmRemoteExternalService {

    @Override
    public WeaResult<Boolean> hasLookAtInsideCard(Long employeeId, Long currentUserId, String tenantKey) {
        return WeaResult.success(false);
    }

    @Override
    public WeaResult<HrmEmployee> queryAndInitDefaultExternal(String tenantKey, Long inviterId) {
        return WeaResult.success(null);
    }

    @Override
    public WeaResult<List<TreeNode>> queryExternalTree(Map<String, Object> params, String nodeType, String tenantKey) {
        return WeaResult.success(new ArrayList<>());
    }

    @Override
    public WeaResult<HrmComExternalTreeResult> queryExternalTreeForResource(Map<String, Object> params, String nodeType, String tenantKey) {
        return WeaResult.success(new HrmComExternalTreeResult());
    }

    @Override
    public WeaResult<Integer> queryMaxPermission(Long employeeId, Long currentUserId, String tenantKey) {
        return WeaResult.success(0);
    }

    @Override
    public List<Long> queryCustomIdsByExtenalEmployeeIds(List<Long> employeeIds, String tenantKey) {
        return new ArrayList<>();
    }
}
