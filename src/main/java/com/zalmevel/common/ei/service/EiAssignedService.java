package com.zalmevel.common.ei.service;

import com.zalmevel.common.ei.bean.EIAssignedServiceInfo;

/**
 * 指定服务
 * @title: EiAssignedService
 */
public interface EiAssignedService {

    /**
     * 保存指定服务信息
     * @param eiAssignedServiceInfo
     * @return
     */
    int saveAssignedServiceInfo(EIAssignedServiceInfo eiAssignedServiceInfo);

    /**
     * 更新指定服务信息
     * @param eiAssignedServiceInfo
     * @return
     */
    int updateAssignedServiceInfo(EIAssignedServiceInfo eiAssignedServiceInfo);

    /**
     * 查询指定服务信息
     * @param assignedService
     * @param tenantKey
     * @return
     */
    EIAssignedServiceInfo queryAssignedServiceInfo(String assignedService, String tenantKey);
}
