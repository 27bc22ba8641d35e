package com.zalmevel.common.hrm.service;

import java.util.List;

/**
 * 模块启用服务接口
 *
 */
public interface HrmModuleService {

    /**
     * 是否默认模块-解散了的人员不显示
     *
     * @param tenantKey 租户key
     * @return 是否默认模块-解散了的人员不显示
     */
    boolean isAuthDetatch(String tenantKey);

    /**
     * 获取已启用展示的模块ID
     *
     * @param tenantKey 租户key
     * @return 展示的模块ID
     */
    List<String> listModuleDsplay(String tenantKey);


    /**
     * 是否开启表单
     *
     * @param tenantKey 租户key
     * @return 开启/不开启
     */
    boolean isEnableForm(String tenantKey);


    /**
     * 是否启用ebridge
     *
     * @param tenantKey 租户key
     * @return 是否启用ebridge
     */
    boolean isEnableEbridge(String tenantKey);


    /**
     * 是否启用HR模块
     *
     * @param tenantKey 租户key
     * @return 是否启用HR模块
     */
    boolean isEnableHr(String tenantKey);

    /**
     * 是否是私有云用户
     *
     * @return 私有云/还是公有云
     */
    boolean isPrivate();

    /**
     * 是否支持外部员工
     *
     * @param tenantKey 租户key
     * @return 外部员工/不支持外部员工
     */
    boolean isSupportExternalEmployee(String tenantKey);


    /**
     * 是否启用数据同步
     *
     * @param tenantKey 租户key
     * @return 启用数据同步/不启用数据同步
     */
    boolean isEnableDataSync(String tenantKey);

    /**
     * 是否开启数据安全性角色
     *
     * @return
     */
    boolean isEnableDatasecurity(String tenantKey);

}
