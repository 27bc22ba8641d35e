/*
 * Returns a tenant's currency list by passing the tenant key straight to
 * CurrencyDao.selectCurrency, adding no filtering, caching or conversion, so the rows and any
 * exception are exactly what the DAO produces.
 */
package com.zalmevel.common.i18n.currency.service.impl;

import com.zalmevel.common.i18n.currency.dao.CurrencyDao;
import com.zalmevel.common.i18n.currency.entity.Currency;
import com.zalmevel.common.i18n.currency.service.CurrencyService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CurrencyServiceImpl implements CurrencyService {

    private static final Logger log = LoggerFactory.getLogger(CurrencyServiceImpl.class);

    @Autowired
    private CurrencyDao currencyDao;

    @Override
    public List<Currency> selectCurrency(String tenant_key) {
        return currencyDao.selectCurrency(tenant_key);
    }
}
