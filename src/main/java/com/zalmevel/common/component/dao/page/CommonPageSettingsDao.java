/*
 * MyBatis mapper for per-page settings; every method binds one Page under the name page for SQL
 * that adds, finds, changes, deletes or reads its settings.
 */
package com.zalmevel.common.component.dao.page;

import com.zalmevel.common.component.entity.pageSetting.Page;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 页面列表分页设置
 */
@Mapper
public interface CommonPageSettingsDao {

    int addPageSettings(@Param("page") Page page);

    int queryForPageUid(@Param("page") Page page);

    int deletePageSettings(@Param("page") Page page);

    int changePageSettings(@Param("page") Page page);

    Page queryPageSettings(@Param("page") Page page);
}
