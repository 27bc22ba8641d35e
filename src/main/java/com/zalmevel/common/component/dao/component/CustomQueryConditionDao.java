/*
 * MyBatis mapper interface with two lookups. Each returns CustomQueryCondition rows selected by a
 * query id, which is bound under the name queryId.
 */
package com.zalmevel.common.component.dao.component;

import com.zalmevel.common.component.entity.history.CustomQueryCondition;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface CustomQueryConditionDao {
    /**
     * 根据queryId获取备选条件列表
     *
     * @param queryId 高定查询id
     * @return 条件列表
     */
    public List<CustomQueryCondition> queryCustomConditionList(@Param("queryId") String queryId);

    /**
     * Uses the same queryId binding as the method above, but it runs its own mapped statement and
     * returns a separate list.
     */
    public List<CustomQueryCondition> queryDocumentConditionList(@Param("queryId") String queryId);
}
