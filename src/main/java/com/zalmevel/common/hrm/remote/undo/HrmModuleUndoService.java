/*
 * Declares one query that returns an HrmModuleUndoResp for a given employee id and tenant key.
 */
package com.zalmevel.common.hrm.remote.undo;

import com.zalmevel.common.hrm.dto.undo.HrmModuleUndoResp;

/**
 * @description:    待办
 */
public interface HrmModuleUndoService {

    HrmModuleUndoResp queryUndoConfig(Long employeeId, String tenantKey);
}
