package com.zalmevel.common.i18n.region.dao;

import com.zalmevel.common.i18n.region.entity.I18nUserRegionSettings;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 用户区域语言设置
 *
 */
@Mapper
public interface UserRegionDao {

    /**
     * 获取用户的区域设置信息
     *
     * @param employeeid
     * @return
     */
    I18nUserRegionSettings getUserRegionSettings(@Param("employeeid") String employeeid);

    /**
     * 用户配置的时区
     *
     * @param employeeid
     * @return
     */
    I18nUserRegionSettings getUserRegionTime(@Param("employeeid") String employeeid);

    /**
     * 获取用户的周开始设置
     *
     * @param employeeid
     * @return
     */
    I18nUserRegionSettings getUserWeekStartDay(@Param("employeeid") long employeeid);
}
