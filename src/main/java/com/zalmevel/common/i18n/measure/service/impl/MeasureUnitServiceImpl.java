/*
 * Spring service that answers MeasureUnitService by passing the tenant key straight to
 * MeasureUnitDao.selectRate, adding no logic of its own.
 */
package com.zalmevel.common.i18n.measure.service.impl;

import com.zalmevel.common.i18n.measure.dao.MeasureUnitDao;
import com.zalmevel.common.i18n.measure.entity.MeasureUnit;
import com.zalmevel.common.i18n.measure.service.MeasureUnitService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MeasureUnitServiceImpl implements MeasureUnitService {
    private static final Logger log = LoggerFactory.getLogger(MeasureUnitServiceImpl.class);
    @Autowired
    MeasureUnitDao measureUnitDao;
    @Override
    public List<MeasureUnit> selectRate(String tenant_key) {
        // The mapper's list is returned as is; MeasureUnitCache is the layer whose annotation
        // caches it per tenant.
        return measureUnitDao.selectRate(tenant_key);
    }
}
