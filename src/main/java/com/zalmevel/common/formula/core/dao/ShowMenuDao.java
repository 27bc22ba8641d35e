/*
 * Read-only MyBatis queries that look up a scene's display settings and its custom menu entries by
 * sceneCode.
 */
package com.zalmevel.common.formula.core.dao;

import com.zalmevel.common.formula.core.bean.CustomMenuBean;
import com.zalmevel.common.formula.core.bean.ShowMenuBean;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ShowMenuDao {
    /**
     * Returns one bean, so the statement may match at most one row per scene; MyBatis throws
     * TooManyResultsException on more.
     */
    ShowMenuBean selectShowConstant(@Param("sceneCode") String sceneCode);

    List<CustomMenuBean> selectCustomMenu(@Param("sceneCode") String sceneCode);
}
