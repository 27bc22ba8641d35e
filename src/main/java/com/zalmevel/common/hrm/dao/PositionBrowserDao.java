/*
 * Declares MyBatis queries returning SimplePosition lists, filtered either by a condition object
 * or by an id list and tenant.
 */
package com.zalmevel.common.hrm.dao;

import com.zalmevel.common.hrm.entity.HrmPositionBrowserCondition;
import com.zalmevel.teams.domain.position.SimplePosition;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * 岗位浏览按钮
 *
 */
@Mapper
public interface PositionBrowserDao {

    /**
     * 查询
     * @param hrmPositionBrowserCondition
     * @return
     */
    List<SimplePosition> searchList(HrmPositionBrowserCondition hrmPositionBrowserCondition);

    List<SimplePosition> findByIds(List<Long> ids, String tenantKey);

}
