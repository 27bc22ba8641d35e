/*
 * Declares two refer-mode lookups for a person matrix. Both take the same tenantKey and employeeId
 * pair plus their own parameter type, and each returns its own result type.
 */
package com.zalmevel.common.hrm.remote.personmatrix;

import com.zalmevel.common.hrm.dto.personmatrix.param.HrmPersonMatrixReferRemoteShowAppInfoParam;
import com.zalmevel.common.hrm.dto.personmatrix.param.HrmPersonMatrixReferRemoteTableParam;
import com.zalmevel.common.hrm.dto.personmatrix.result.HrmPersonMatrixReferRemoteShowAppInfoResult;
import com.zalmevel.common.hrm.dto.personmatrix.result.HrmPersonMatrixReferRemoteTableResult;

/**
 * The page conditions and the table data come from separate calls, so a caller needing both makes
 * two requests.
 */
public interface HrmPersonMatrixReferRemoteService {
    /**
     * 引用模式聚合表达式，获取当前页面的展示条件
     */
    HrmPersonMatrixReferRemoteShowAppInfoResult getReferShowAppInfo(String tenantKey, Long employeeId, HrmPersonMatrixReferRemoteShowAppInfoParam param);

    /**
     * 引用模式聚合表达式，获取当前表格展示数据
     */
    HrmPersonMatrixReferRemoteTableResult getReferTable(String tenantKey, Long employeeId, HrmPersonMatrixReferRemoteTableParam param);
}
