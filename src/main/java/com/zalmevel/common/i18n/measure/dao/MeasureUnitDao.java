/*
 * MyBatis mapper returning MeasureUnit rows for a tenant, bound to its statement as tenant_key.
 */
package com.zalmevel.common.i18n.measure.dao;

import com.zalmevel.common.i18n.measure.entity.MeasureUnit;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface MeasureUnitDao {
    List<MeasureUnit> selectRate(@Param("tenant_key") String tenant_key);
}
