/*
 * MyBatis mapper for per-tenant translation settings, with each query bound through the
 * "tenantKey" parameter name. The Integer results are boxed, so a tenant with no row can come back
 * as null.
 */
package com.zalmevel.common.i18n.transmod.dao;

import com.zalmevel.common.i18n.transmod.entity.I18nSetTranslators;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface TransModDao {
    List<I18nSetTranslators> getId(@Param("tenantKey") String tenantKey);

    Integer getLabelType(@Param("tenantKey") String tenantKey);

    Integer getTransMod(@Param("tenantKey") String tenantKey);
}
