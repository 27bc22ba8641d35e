/*
 * A MyBatis mapper for FormCondition that adds a single-row update and a list batch update to the
 * inherited BaseMapper operations.
 */
package com.zalmevel.common.form.condition;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface FormConditionDao extends BaseMapper<FormCondition> {
	
	@Override
	int insert(FormCondition condition);
    int update(FormCondition condition);
    /**
     * The list is bound under the name "lists", which the mapped SQL statement must use.
     */
    boolean batchUpdate(@Param("lists") List<FormCondition> lists);
}
