package com.zalmevel.common.hrm.dao.orggroup;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.hrm.domain.orggroup.HrmOrganizationGroupLink;

import org.apache.ibatis.annotations.Mapper;

/**
 * (OrganizationGroupLink)表数据库访问层
 */
@Mapper
public interface HrmOrganizationGroupLinkDao extends BaseMapper<HrmOrganizationGroupLink> {
}
