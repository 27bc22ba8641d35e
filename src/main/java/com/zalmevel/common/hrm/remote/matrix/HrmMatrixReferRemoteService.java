package com.zalmevel.common.hrm.remote.matrix;

import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixReferRemoteShowAppInfoParam;
import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixReferRemoteTableParam;
import com.zalmevel.common.hrm.dto.matrix.result.HrmMatrixReferRemoteShowAppInfoResult;
import com.zalmevel.common.hrm.dto.matrix.result.HrmMatrixReferRemoteTableResult;

/**
 * @desc 矩阵参照相关对外接口
 */
public interface HrmMatrixReferRemoteService {
    /**
     * @title getReferShowAppInfo
     * @desc 获取矩阵参照-显示应用
     * @param tenantKey  租户编号
     * @param employeeId  用户id
     * @param param  参数体
     * @return com.zalmevel.common.hrm.dto.matrix.result.HrmMatrixReferRemoteShowAppInfoResult
     */
    HrmMatrixReferRemoteShowAppInfoResult getReferShowAppInfo(String tenantKey, Long employeeId, HrmMatrixReferRemoteShowAppInfoParam param);


    /**
     * @title getReferTable
     * @desc 获取矩阵参照查询数据表
     * @param tenantKey  租户编号
     * @param employeeId  用户id
     * @param param  参数体
     * @return com.zalmevel.common.hrm.dto.matrix.result.HrmMatrixReferRemoteTableResult
     */
    HrmMatrixReferRemoteTableResult getReferTable(String tenantKey, Long employeeId, HrmMatrixReferRemoteTableParam param);
}
