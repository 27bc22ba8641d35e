/*
 * MyBatis mapper that adds one probe statement to ConditionSearchDao. ConditionSearchDaoFactory
 * uses this mapper when the probe returns more than zero.
 */
package com.zalmevel.common.component.dao.search;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface NewCommonConditionSearchDao extends ConditionSearchDao {

    /**
     * 校验新表字段是否存在
     *
     * @return 大于0为存在
     */
    public int isExistFieldSnapDescription();
}
