/*
 * Extends the MyBatis-Plus BaseMapper for UserRelation rows with two paged queries, one for fans
 * and one for followed users. Both queries expose their filter to the mapping under the name c.
 */
package com.zalmevel.common.hrm.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.hrm.entity.UserRelation;
import com.zalmevel.common.hrm.entity.relation.HrmUserRelationCondition;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 用户关注表 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface UserRelationMapper extends BaseMapper<UserRelation> {

    /**
     * Passing a MyBatis-Plus Page lets its pagination interceptor, when registered, add the row
     * limit and fill the returned page.
     */
    Page<UserRelation> queryFansByCondition(@Param("c") HrmUserRelationCondition hrmUserRelationCondition, Page<UserRelation> page);

    Page<UserRelation> queryFollowByCondition(@Param("c") HrmUserRelationCondition hrmUserRelationCondition, Page<Object> page);
}
