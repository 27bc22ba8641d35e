/*
 * MyBatis mapper returning Measure rows for a tenant, with the tenant bound to its statement under
 * the name tenantKey.
 */
package com.zalmevel.common.i18n.measure.dao;

import com.zalmevel.common.i18n.measure.entity.Measure;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * @description：测量单位
 */
@Mapper
public interface MeasureDao {
   List<Measure> selectCurrency(@Param("tenantKey")String tenant_key);

}
