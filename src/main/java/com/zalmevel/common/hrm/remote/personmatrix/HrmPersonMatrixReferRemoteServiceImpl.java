/*
 * Implements the person-matrix refer contract with methods that return null for every call,
 * whatever the tenant, employee or parameter.
 */
package com.zalmevel.common.hrm.remote.personmatrix;

import com.zalmevel.common.hrm.dto.personmatrix.param.HrmPersonMatrixReferRemoteShowAppInfoParam;
import com.zalmevel.common.hrm.dto.personmatrix.param.HrmPersonMatrixReferRemoteTableParam;
import com.zalmevel.common.hrm.dto.personmatrix.result.HrmPersonMatrixReferRemoteShowAppInfoResult;
import com.zalmevel.common.hrm.dto.personmatrix.result.HrmPersonMatrixReferRemoteTableResult;

/**
 * Has no Spring stereotype annotation, so component scanning does not register this class as a
 * bean on its own.
 */
public class HrmPersonMatrixReferRemoteServiceImpl implements HrmPersonMatrixReferRemoteService {

    @Override
    public HrmPersonMatrixReferRemoteShowAppInfoResult getReferShowAppInfo(String tenantKey, Long employeeId, HrmPersonMatrixReferRemoteShowAppInfoParam param) {
        // Returns null without reading any argument, so callers must null-check the result.
        return null;
    }

    @Override
    public HrmPersonMatrixReferRemoteTableResult getReferTable(String tenantKey, Long employeeId, HrmPersonMatrixReferRemoteTableParam param) {
        // The table lookup likewise ignores its inputs and yields null.
        return null;
    }
}
