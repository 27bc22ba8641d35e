/*
 * MyBatis mapper that returns id-name pairs holding, for one tenant, language and field, the
 * translated name of each listed id.
 */
package com.zalmevel.common.i18n.dao;

import com.zalmevel.common.result.IdName;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface I18nDao {
    List<IdName> getLangValues(@Param("tenantKey") String tenantKey, @Param("langId") int langId, @Param("field") String field, @Param("ids") List<String> ids);
}
