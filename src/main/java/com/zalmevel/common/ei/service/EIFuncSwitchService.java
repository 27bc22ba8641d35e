package com.zalmevel.common.ei.service;

import com.zalmevel.common.ei.bean.EIFuncSwitchInfo;
import com.zalmevel.common.ei.enums.FunctionEnum;

import java.util.List;
import java.util.Map;

/**
 * @description: EI功能开关接口
 **/


public interface EIFuncSwitchService {

    /**
     * 校验功能是否开启
     *
     * @param functionEnum
     * @param targetModule
     * @param tenantKey    租户key
     * @return
     */
    boolean checkFunctionSwitch(FunctionEnum functionEnum, String targetModule, String tenantKey, Map<String, Object> otherParams);

    EIFuncSwitchInfo queryFunctionSwitch(FunctionEnum functionEnum, String targetModule, String tenantKey, Map<String, Object> otherParams);

    /**
     * 保存开关配置
     *
     * @param functionName
     * @param functionStatus
     * @param targetModule
     * @param whiteList
     * @return
     */
    EIFuncSwitchInfo saveFuncSwitchInfo(String functionName, String functionStatus, String targetModule, String whiteList);

    EIFuncSwitchInfo saveFuncSwitchInfo(String functionName, String functionStatus, String targetModule, String whiteList, String customConfig);

    /**
     * 功能开关
     * @param functionName 功能类型
     * @param functionStatus 功能状态
     * @param targetModule 系统类型
     */
    void functionSwitch(String functionName, String functionStatus, String targetModule);

    /**
     * 修改白名单租户
     * @param functionName 功能类型
     * @param targetModule 系统类型
     * @param whiteList 白名单
     */
    void updateWhiteList(String functionName, String targetModule, String whiteList);


    /**
     * 更新功能开关信息
     * @param funcSwitchInfo 功能描述
     */
    void updateFunctionSwitch(EIFuncSwitchInfo funcSwitchInfo);


    void saveOrUpdateFuncSwitchInfo(Map<String, Object> map);

    /**
     * 查询功能描述列表
     * @param functionName 功能类型
     * @return 功能描述列表
     */
    List<EIFuncSwitchInfo> queryFuncAndModuleInfoList(String functionName);

    /**
     * 获取或者生成入口开关补丁的密钥
     */
    String getOrGenerateEntryPatchkey();

}
