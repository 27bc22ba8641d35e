/*
 * MyBatis mapper that inherits every ConditionSearchDao statement unchanged.
 * ConditionSearchDaoFactory falls back to it.
 */
package com.zalmevel.common.component.dao.search;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface CommonConditionSearchDao extends ConditionSearchDao {

}
