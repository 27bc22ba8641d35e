package com.zalmevel.common.hrm.remote.external;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.hrm.dto.external.HrmComExternalTreeResult;
import com.zalmevel.common.hrm.entity.TreeNode;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;

import java.util.List;
import java.util.Map;

/**
 * The personnel service's external-contact side, called remotely: what external contacts may see
 * of the organisation, and the organisation trees they see.
 */
public interface HrmRemoteExternalService {

    /** Whether the current (external) user may look at the inside employee's card. */
    WeaResult<Boolean> hasLookAtInsideCard(Long employeeId, Long currentUserId, String tenantKey);

    /** The tenant's default external employee (made when missing), for the inviter. */
    WeaResult<HrmEmployee> queryAndInitDefaultExternal(String tenantKey, Long inviterId);

    /** The organisation tree (department or subcompany nodes) that external users see. */
    WeaResult<List<TreeNode>> queryExternalTree(Map<String, Object> params, String nodeType, String tenantKey);

    /** The organisation tree of the employee browser for external users, with its virtual organisations. */
    WeaResult<HrmComExternalTreeResult> queryExternalTreeForResource(Map<String, Object> params, String nodeType, String tenantKey);

    /** The widest right the current user holds on the external employee (0: none). */
    WeaResult<Integer> queryMaxPermission(Long employeeId, Long currentUserId, String tenantKey);

    /** The customers (CRM) the external employees are contacts of. */
    List<Long> queryCustomIdsByExtenalEmployeeIds(List<Long> employeeIds, String tenantKey);
}
