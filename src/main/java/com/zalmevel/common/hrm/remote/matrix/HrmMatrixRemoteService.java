package com.zalmevel.common.hrm.remote.matrix;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.hrm.domain.sqlcondition.HrmComMatrixValueCondition;
import com.zalmevel.common.hrm.dto.matrix.HrmMatrixBrowserDto;
import com.zalmevel.common.hrm.dto.matrix.HrmMatrixConditionConfigBrowserDto;
import com.zalmevel.common.hrm.dto.matrix.HrmMatrixConditionConfigDto;
import com.zalmevel.common.hrm.dto.matrix.HrmMatrixRemoteBatchDataDto;
import com.zalmevel.common.hrm.dto.matrix.HrmMatrixValueConfigBrowserDto;
import com.zalmevel.common.hrm.dto.matrix.HrmMatrixValueConfigDto;
import com.zalmevel.common.hrm.dto.matrix.HrmMatrixValueDataDto;
import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixBuildBrowserParam;
import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixConditionBuildBrowserParam;
import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixConditionConfigListParam;
import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixListParam;
import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixPageParam;
import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixRemoteBatchDataParam;
import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixRemoteConditionByValLineParam;
import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixRemoteConditionByValLineSplitParam;
import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixRemoteConditionByValParam;
import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixValueBuildBrowserParam;
import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixValueConfigListParam;
import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixValueDataListParam;
import com.zalmevel.common.hrm.dto.matrix.result.HrmMatrixListResult;
import com.zalmevel.common.hrm.dto.matrix.result.HrmMatrixPageResult;
import com.zalmevel.common.hrm.dto.matrix.result.HrmMatrixRemoteConditionByValLineResult;
import com.zalmevel.common.hrm.dto.matrix.result.HrmMatrixRemoteConditionByValLineSplitResult;
import com.zalmevel.common.hrm.dto.matrix.result.HrmMatrixRemoteConditionByValResult;

import java.util.List;
import java.util.Map;

/**
 * @desc 矩阵相关对外接口
 */
public interface HrmMatrixRemoteService {


    /**
     * @title getMatrixPageBy
     * @desc 获取符合条件的矩阵分页列表
     * @param tenantKey  租户编号
     * @param pageParam  参数体
     * @return com.baomidou.mybatisplus.extension.plugins.pagination.Page<com.zalmevel.common.hrm.dto.matrix.result.HrmMatrixPageResult>
     */
    Page<HrmMatrixPageResult> getMatrixPageBy(String tenantKey, HrmMatrixPageParam pageParam);

    /**
     * @title getMatrixList
     * @desc 获取矩阵列表
     * @param tenantKey  租户编号
     * @param listParam  参数体
     * @return java.util.List<com.zalmevel.common.hrm.dto.matrix.result.HrmMatrixListResult>
     */
    List<HrmMatrixListResult> getMatrixList(String tenantKey, HrmMatrixListParam listParam);

    /**
     * @title buildMatrixBrowser
     * @desc 根据id值进行反序列化
     * @param tenantKey  租户编号
     * @param listParam  参数体
     * @return java.util.List<com.zalmevel.common.hrm.dto.matrix.HrmMatrixBrowserDto>
     */
    List<HrmMatrixBrowserDto> buildMatrixBrowser(String tenantKey, HrmMatrixBuildBrowserParam listParam);

    /**
     * @title getMatrixConditionConfigList
     * @desc 获取矩阵条件列表信息
     * @param tenantKey  租户编号
     * @param matrixId  矩阵id
     * @param listParam  参数体
     * @return java.util.List<HrmMatrixConditionConfigDto>
     */
    List<HrmMatrixConditionConfigDto> getMatrixConditionConfigList(String tenantKey, Long matrixId, HrmMatrixConditionConfigListParam listParam);

    /**
     * @title buildMatrixConditionBrowser
     * @desc 获取矩阵条件浏览按钮显示值
     * @param tenantKey  租户编号
     * @param listParam  参数体
     * @return java.util.List<HrmMatrixConditionConfigBrowserDto>
     */
    List<HrmMatrixConditionConfigBrowserDto> buildMatrixConditionBrowser(String tenantKey, HrmMatrixConditionBuildBrowserParam listParam);

    /**
     * @title getMatrixValueConfigList
     * @desc 获取矩阵列值列表
     * @param tenantKey   租户编号
     * @param employeeId  用户id
     * @param matrixId  矩阵id
     * @param listParam  参数体
     * @return java.util.List<HrmMatrixValueConfigDto>
     */
    List<HrmMatrixValueConfigDto> getMatrixValueConfigList(String tenantKey, Long employeeId, Long matrixId, HrmMatrixValueConfigListParam listParam);

    /**
     * @title buildMatrixValueBrowser
     * @desc 获取矩阵列浏览按钮显示值
     * @param tenantKey   租户编号
     * @param listParam  参数体
     * @return java.util.List<HrmMatrixValueConfigBrowserDto>
     */
    List<HrmMatrixValueConfigBrowserDto> buildMatrixValueBrowser(String tenantKey, HrmMatrixValueBuildBrowserParam listParam);

    /**
     * @title queryByCondition
     * @desc 根据条件获取矩阵数据
     * @param condition  参数体
     * @param tenantKey  租户编号
     * @return java.util.List<com.zalmevel.common.hrm.dto.matrix.HrmMatrixValueDataDto>
     */
    List<HrmMatrixValueDataDto> queryByCondition(HrmComMatrixValueCondition condition, String tenantKey);

    /**
     * @title queryMapByConditions
     * @desc 根据条件获取Map类型矩阵数据
     * @param conditions  参数体
     * @param tenantKey  租户编号
     * @return java.util.Map<java.lang.Long, java.util.List<HrmMatrixValueDataDto>>
     */
    Map<Long, List<HrmMatrixValueDataDto>> queryMapByConditions(List<HrmComMatrixValueCondition> conditions, String tenantKey);

    /**
     * @title queryByConditions
     * @desc 根据多个条件获取矩阵数据
     * @param conditions  参数体
     * @param tenantKey  租户编号
     * @return java.util.List<HrmMatrixValueDataDto>
     */
    @Deprecated
    List<HrmMatrixValueDataDto> queryByConditions(List<HrmComMatrixValueCondition> conditions, String tenantKey);


    /**
     * @title getMatrixValueDataList
     * @desc 获取矩阵值数据列表(矩阵人事字段获取矩阵数据时添加)
     * @param tenantKey  租户编号
     * @param matrixId  矩阵id
     * @param listParam  参数体
     * @return java.util.List<HrmMatrixValueDataDto>
     */
    List<HrmMatrixValueDataDto> getMatrixValueDataList(String tenantKey, Long matrixId, HrmMatrixValueDataListParam listParam);


    /**
     * @title batchGetMatrixValueDataList
     * @desc 根据矩阵id批量获取矩阵数据
     * @param tenantKey  租户编号
     * @param paramList  参数体
     * @return java.util.List<com.zalmevel.common.hrm.dto.matrix.HrmMatrixRemoteBatchDataDto>
     */
    List<HrmMatrixRemoteBatchDataDto> batchGetMatrixValueDataList(String tenantKey, List<HrmMatrixRemoteBatchDataParam> paramList);

    /**
     * @title userHasMtrPerm
     * @desc 校验用户是否拥有矩阵权限
     * @param tenantKey  租户编号
     * @param employeeId  用户id
     * @return boolean
     */
    boolean userHasMtrPerm(String tenantKey, Long employeeId);

    /**
     * @title getConditionValByValue
     * @desc 根据矩阵id，用户id，维度条件信息获取维度值
     * @param tenantKey  租户编号
     * @param employeeId  用户id
     * @param param  参数体
     * @return com.zalmevel.common.hrm.dto.matrix.result.HrmMatrixRemoteConditionByValResult
     */
    HrmMatrixRemoteConditionByValResult getConditionValByValue(String tenantKey, Long employeeId, HrmMatrixRemoteConditionByValParam param);

    /**
     * @title batchGetConditionValByValue
     * @desc 根据矩阵id，用户id，维度条件信息批量获取维度值
     * @param tenantKey  租户编号
     * @param employeeId  用户id
     * @param paramList  参数体
     * @return java.util.List<HrmMatrixRemoteConditionByValResult>
     */
    List<HrmMatrixRemoteConditionByValResult> batchGetConditionValByValue(String tenantKey, Long employeeId, List<HrmMatrixRemoteConditionByValParam> paramList);


    /**
     * @title getConditionValByValueLine
     * @desc 根据值行获取单个维度数据(维度值整体作为一个返回值)
     * @param tenantKey  租户编号
     * @param employeeId  用户id
     * @param param  参数体
     * @return com.zalmevel.common.hrm.dto.matrix.result.HrmMatrixRemoteConditionByValLineResult
     */
    HrmMatrixRemoteConditionByValLineResult getConditionValByValueLine(String tenantKey, Long employeeId, HrmMatrixRemoteConditionByValLineParam param);

    /**
     * @title batchGetConditionValByValueLine
     * @desc 根据值行批量获取单个维度数据(维度值整体作为一个返回值)
     * @param tenantKey  租户编号
     * @param employeeId  用户id
     * @param paramList  参数体
     * @return java.util.List<HrmMatrixRemoteConditionByValLineResult>
     */
    List<HrmMatrixRemoteConditionByValLineResult> batchGetConditionValByValueLine(String tenantKey, Long employeeId, List<HrmMatrixRemoteConditionByValLineParam> paramList);


    /**
     * @title getConditionValByValueLineSplit
     * @param tenantKey  租户编号
     * @param employeeId  用户id
     * @param param  参数体
     * @return com.zalmevel.common.hrm.dto.matrix.result.HrmMatrixRemoteConditionByValLineSplitResult
     */
    HrmMatrixRemoteConditionByValLineSplitResult getConditionValByValueLineSplit(String tenantKey, Long employeeId, HrmMatrixRemoteConditionByValLineSplitParam param);


    /**
     * @title getConditionValByValueLineSplitBatch
     * @param tenantKey  租户编号
     * @param employeeId  用户id
     * @param param  参数体
     * @return List<com.zalmevel.common.hrm.dto.matrix.result.HrmMatrixRemoteConditionByValLineSplitResult>
     */
    List<HrmMatrixRemoteConditionByValLineSplitResult> getConditionValByValueLineSplitBatch(String tenantKey, Long employeeId, List<HrmMatrixRemoteConditionByValLineSplitParam> param);

}
