/*
 * MyBatis mapper that reads one tenant's AvgEndRate row per currency unit, either the latest row
 * or the row for a given date string.
 */
package com.zalmevel.common.i18n.currency.dao;

import com.zalmevel.common.i18n.currency.entity.AvgEndRate;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface AvgEndRateDao {
    //获取最新
    AvgEndRate getLatestEndRate(@Param("tenant_key") String tenantKey, @Param("unit") long unit);

    AvgEndRate getRateByDate(@Param("tenant_key") String tenantKey, @Param("unit") long unit, @Param("date") String date);

}
