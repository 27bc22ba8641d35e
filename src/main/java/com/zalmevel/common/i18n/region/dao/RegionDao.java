/*
 * MyBatis mapper for tenant-level regional settings: the tenant's region, time and week-start
 * settings, the full timezone and date-format lists, and single timezone rows by id or by time id.
 */
package com.zalmevel.common.i18n.region.dao;

import com.zalmevel.common.i18n.region.entity.I18nDateformatBase;
import com.zalmevel.common.i18n.region.entity.I18nRegionSettings;
import com.zalmevel.common.i18n.region.entity.I18nTimezoneBase;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 租户级别的区域语言设置
 *
 */
@Mapper
public interface RegionDao {
    /**
     * 获取区域语言设置信息
     *
     * @param tenantKey
     * @return
     */
    I18nRegionSettings getRegionSettings(@Param("tenantKey") String tenantKey);

    /**
     * 获取时区设置的时间
     *
     * @param tenantKey
     * @return
     */
    I18nRegionSettings getRegionTime(@Param("tenantKey") String tenantKey);

    /**
     * 获取所有的时区
     *
     * @return
     */
    List<I18nTimezoneBase> getI18nTimezongBase();

    /**
     * 获取格式化的字符信息
     *
     * @return
     */
    List<I18nDateformatBase> getI18nDateformatBase();

    /**
     * 获取默认周开始设置
     *
     * @param tenantKey
     * @return
     */
    I18nRegionSettings getWeekStartDay(@Param("tenantKey") String tenantKey);


    /**
     * Takes a long, while I18nTimezoneBase holds id as a String.
     */
    I18nTimezoneBase getById(@Param("id") long id);

    I18nTimezoneBase getByTimeId(int timeId);

}
