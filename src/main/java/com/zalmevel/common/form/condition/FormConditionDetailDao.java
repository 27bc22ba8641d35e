/*
 * A MyBatis mapper for FormConditionDetail that adds list batch insert and batch update to the
 * inherited BaseMapper operations.
 */
package com.zalmevel.common.form.condition;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface FormConditionDetailDao extends BaseMapper<FormConditionDetail> {
    
    /**
     * The list is bound under the name "lists", which the mapped SQL must use.
     */
    void batchInsert(@Param("lists") List<FormConditionDetail> lists);
    void batchUpdate(@Param("lists") List<FormConditionDetail> lists);
}
