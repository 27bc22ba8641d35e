/*
 * Reads money-format settings through MoneyFormatDao and fills in defaults. The single-value
 * getters turn a missing row into 1, and the setting map gains moneyFormat and moneyFormatStatus
 * of 1 when nothing is stored.
 */
package com.zalmevel.common.i18n.numberformat.service.impl;

import com.zalmevel.common.i18n.numberformat.dao.MoneyFormatDao;
import com.zalmevel.common.i18n.numberformat.service.MoneyFormatService;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class MoneyFormatServiceImpl implements MoneyFormatService {
    @Resource
    private MoneyFormatDao moneyFormatDao;

    /**
     * 先获取个人设置，空则获取系统设置，默认正位
     * @param tenantKey
     * @param empId
     * @return
     */
    @Override
    public Integer getMoneyFormat(String tenantKey, long empId) {
        // A user row wins; otherwise getTenantMoneyFormat supplies the tenant value, which is
        // already defaulted to 1 when the tenant has none.
        Integer format = moneyFormatDao.getByEmpId(empId);

        if (null == format)
            format = getTenantMoneyFormat(tenantKey);

        if (null == format)
            format = 1;

        return format;
    }

    @Override
    public Integer getUserMoneyFormat(long empid) {
        Integer format = moneyFormatDao.getByEmpId(empid);

        return null == format ? 1 : format;
    }

    @Override
    public Integer getTenantMoneyFormat(String tenantKey) {
        Integer format = moneyFormatDao.getByTk(tenantKey);

        return null == format ? 1 : format;
    }

    /**
     * 获取租户金额格式设置，无数据时使用默认值
     * @param tenantKey
     * @return
     */
    @Override
    public Map<String, Object> getMoneyFormatSetting(String tenantKey) {

        Map<String, Object> settingInfo = moneyFormatDao.getMoneyFormatSettingByTk(tenantKey);
        if (null == settingInfo)
            settingInfo = new HashMap<>();
        // Defaults are added only to an empty map. A map with some keys comes back unchanged, so a
        // row missing one column keeps that key absent.
        if(settingInfo.isEmpty()){
            settingInfo.put("moneyFormat", 1);
            settingInfo.put("moneyFormatStatus", 1);
        }
        return settingInfo;
    }
}
