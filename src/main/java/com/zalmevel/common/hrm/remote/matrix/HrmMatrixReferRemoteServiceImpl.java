package com.zalmevel.common.hrm.remote.matrix;

import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixReferRemoteShowAppInfoParam;
import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixReferRemoteTableParam;
import com.zalmevel.common.hrm.dto.matrix.result.HrmMatrixReferRemoteShowAppInfoResult;
import com.zalmevel.common.hrm.dto.matrix.result.HrmMatrixReferRemoteTableResult;

/**
 * @desc 矩阵参照相关对外接口实现类
 */
public class HrmMatrixReferRemoteServiceImpl implements HrmMatrixReferRemoteService {
    /**
     * @param tenantKey 租户编号
     * @param employeeId 用户id
     * @param param 参数体
     * @title getReferShowAppInfo
     * @desc 获取矩阵参照-显示应用
     * @return com.zalmevel.common.hrm.dto.matrix.result.HrmMatrixReferRemoteShowAppInfoResult
     */
    @Override
    public HrmMatrixReferRemoteShowAppInfoResult getReferShowAppInfo(String tenantKey, Long employeeId, HrmMatrixReferRemoteShowAppInfoParam param) {
        return null;
    }

    /**
     * @param tenantKey 租户编号
     * @param employeeId 用户id
     * @param param 参数体
     * @title getReferTable
     * @desc 获取矩阵参照查询数据表
     * @return com.zalmevel.common.hrm.dto.matrix.result.HrmMatrixReferRemoteTableResult
     */
    @Override
    public HrmMatrixReferRemoteTableResult getReferTable(String tenantKey, Long employeeId, HrmMatrixReferRemoteTableParam param) {
        return null;
    }

}
