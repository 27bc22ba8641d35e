/*
 * Returns a tenant's fixed exchange rates, swapping in the latest end rate for a unit when that
 * end rate belongs to the current month. The month text is built once per call, then each
 * FixedRate from RateDao is checked against AvgEndRateDao's latest record for its unit.
 */
package com.zalmevel.common.i18n.currency.service.impl;

import com.zalmevel.common.i18n.currency.dao.AvgEndRateDao;
import com.zalmevel.common.i18n.currency.dao.RateDao;
import com.zalmevel.common.i18n.currency.entity.AvgEndRate;
import com.zalmevel.common.i18n.currency.entity.FixedRate;
import com.zalmevel.common.i18n.currency.service.RateService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RateServiceImpl implements RateService {

    private static final Logger log = LoggerFactory.getLogger(RateServiceImpl.class);

    /**
     * SimpleDateFormat is not thread-safe, so this shared instance is used only inside a block
     * synchronized on it.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM");

    @Autowired
    RateDao rateDao;
    @Autowired
    AvgEndRateDao avgEndRateDao;

    @Override
    public List<FixedRate> selectRate(String tenant_key) {
        String yearMonth;
        synchronized (DATE_FORMAT) {
            yearMonth = DATE_FORMAT.format(new Date());
        }
        List<FixedRate> fixedRates = rateDao.selectRate(tenant_key);
        for (FixedRate fixedRate : fixedRates) {
            AvgEndRate avgEndRate = avgEndRateDao.getLatestEndRate(tenant_key, fixedRate.getUnit());
            // A missing end rate, or one whose date range is any other month, leaves the fixed
            // rate as loaded; the match is exact text, so getDateRange must use the same yyyy/MM
            // form.
            if (avgEndRate != null && yearMonth.equals(avgEndRate.getDateRange())) {
                fixedRate.setRate(avgEndRate.getEndRate());
            }
        }
        return fixedRates;
    }
}
