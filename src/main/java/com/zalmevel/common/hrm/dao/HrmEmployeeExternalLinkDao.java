/*
 * Declares MyBatis CRUD operations for HrmEmployeeExternalLink records. It covers lookup and
 * delete by id, offset and limit paging, listing by an example entity, and single or batch writes.
 * Each write returns the row count MyBatis reports.
 */
package com.zalmevel.common.hrm.dao;

import com.zalmevel.common.hrm.entity.HrmEmployeeExternalLink;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * (HrmEmployeeExternalLink)表数据库访问层
 */
@Mapper
public interface HrmEmployeeExternalLinkDao {

    HrmEmployeeExternalLink queryById(Double id);

    List<HrmEmployeeExternalLink> queryAllByLimit(@Param("offset") int offset, @Param("limit") int limit);

    List<HrmEmployeeExternalLink> queryAll(HrmEmployeeExternalLink hrmEmployeeExternalLink);

    int insert(HrmEmployeeExternalLink hrmEmployeeExternalLink);

    int insertBatch(@Param("entities") List<HrmEmployeeExternalLink> entities);

    /**
     * The list is exposed to the mapping statement as entities for iteration.
     */
    int insertOrUpdateBatch(@Param("entities") List<HrmEmployeeExternalLink> entities);

    int update(HrmEmployeeExternalLink hrmEmployeeExternalLink);

    int deleteById(Double id);

}
