/*
 * Reads a tenant's Measure list; MeasureCache calls it and MeasureServiceImpl backs it with
 * MeasureDao.
 */
package com.zalmevel.common.i18n.measure.service;

import com.zalmevel.common.i18n.measure.entity.Measure;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * @description：测量单位
 */
public interface MeasureService {
   List<Measure> selectCurrency(@Param("tenant_key")String tenant_key);
}
