/*
 * Spring service that answers MeasureService by handing the tenant key unchanged to
 * MeasureDao.selectCurrency, with no filtering or caching of its own.
 */
package com.zalmevel.common.i18n.measure.service.impl;

import com.zalmevel.common.i18n.measure.dao.MeasureDao;
import com.zalmevel.common.i18n.measure.entity.Measure;
import com.zalmevel.common.i18n.measure.service.MeasureService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @description：测量单位数据接口实现方法
 */
@Service
public class MeasureServiceImpl implements MeasureService {
    private static final Logger log = LoggerFactory.getLogger(MeasureServiceImpl.class);
    @Autowired
    private MeasureDao measureDao;

    @Override
    public List<Measure> selectCurrency(String tenant_key) {
        // Whatever the mapper returns, including an empty list, goes back as is; caching is done
        // one layer up by MeasureCache's annotation.
        return measureDao.selectCurrency(tenant_key);
    }


}
