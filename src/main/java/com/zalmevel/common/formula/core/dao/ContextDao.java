/*
 * Declares one MyBatis query that returns ContextFieldBean rows for a field category, with no
 * inherited CRUD operations.
 */
package com.zalmevel.common.formula.core.dao;

import com.zalmevel.common.formula.core.bean.ContextFieldBean;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ContextDao {

    /**
     * The category is bound under the name fieldCategory, which the mapped statement uses to refer
     * to it.
     */
    List<ContextFieldBean> selectFixedField(@Param("fieldCategory") String fieldCategory);
}
