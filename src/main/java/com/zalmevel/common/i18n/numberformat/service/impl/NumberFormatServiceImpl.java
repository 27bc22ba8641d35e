/*
 * Reads number formats through NumberFormatDao. Only getFormat applies fallbacks; the single
 * getters return raw values, including null.
 */
package com.zalmevel.common.i18n.numberformat.service.impl;

import com.zalmevel.common.i18n.numberformat.dao.NumberFormatDao;
import com.zalmevel.common.i18n.numberformat.service.NumberFormatService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class NumberFormatServiceImpl implements NumberFormatService {


    @Autowired
    private NumberFormatDao numberFormatDao;

    @Override
    public Integer getFormat(String tenantKey, long empId) {
        // Lookup order is employee, then tenant, then 1. For example, no user row and a tenant
        // value of 2 give 2. A stored -1 is returned as is.
        Integer format = numberFormatDao.getByEmpId(empId);
        if (null == format)
            format = numberFormatDao.getByTk(tenantKey);
        if (null == format)
            format = 1;
        return format;
    }

    @Override
    public Integer getUserFormat(long empid) {
        return numberFormatDao.getByEmpId(empid);
    }

    @Override
    public Integer getTenantFormat(String tenantKey) {

        return numberFormatDao.getByTk(tenantKey);
    }
}
