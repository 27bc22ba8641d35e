/*
 * MyBatis mapper for position links, with one tenant-keyed read and one bulk save of a list bound
 * as positionLinks.
 */
package com.zalmevel.common.hrm.dao;

import com.zalmevel.common.hrm.entity.position.HrmPositionLink;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface HrmCommonPositionLinkDao {
    List<HrmPositionLink> findBytenantKey(@Param("tenantKey") String tenantKey);

    void savePositionLinks(@Param("positionLinks") List<HrmPositionLink> positionLinks);
}
