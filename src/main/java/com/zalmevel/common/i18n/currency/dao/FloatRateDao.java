/*
 * MyBatis mapper for float-rate rows and the third-party source status, each query scoped by
 * tenantKey.
 */
package com.zalmevel.common.i18n.currency.dao;

import com.zalmevel.common.i18n.currency.entity.FloatRate;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface FloatRateDao {
    //根据tenantKey获取
    FloatRate getFloatRate(@Param("tenantKey") String tenantKey, @Param("unit") long unit, @Param("date") String date);

    //获取浮动汇率第三方的联通状态
    Integer getStatus(@Param("tenantKey") String tenantKey);

    List<FloatRate> getFloatRateByTkAndDate(@Param("tenantKey") String tenantKey, @Param("date") String db);
}
