/*
 * Reads a tenant's MeasureUnit list; MeasureUnitCache calls it and MeasureUnitServiceImpl backs it
 * with MeasureUnitDao.
 */
package com.zalmevel.common.i18n.measure.service;

import com.zalmevel.common.i18n.measure.entity.MeasureUnit;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface MeasureUnitService {
    List<MeasureUnit> selectRate(@Param("tenant_key")String tenant_key);
}
