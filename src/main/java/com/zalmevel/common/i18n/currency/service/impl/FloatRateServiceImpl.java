/*
 * Reports a tenant's float-rate status by handing the tenant key to FloatRateDao.getStatus and
 * returning its Integer unchanged, so a null from the DAO reaches the caller as null.
 */
package com.zalmevel.common.i18n.currency.service.impl;

import com.zalmevel.common.i18n.currency.dao.FloatRateDao;
import com.zalmevel.common.i18n.currency.service.FloatRateService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FloatRateServiceImpl implements FloatRateService {

    @Autowired
    private FloatRateDao floatRateDao;

    @Override
    public Integer getStatus(String tenantKey) {
        Integer status = floatRateDao.getStatus(tenantKey);
        return status;
    }
}
