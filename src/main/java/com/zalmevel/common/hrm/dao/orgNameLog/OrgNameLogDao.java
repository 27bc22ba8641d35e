package com.zalmevel.common.hrm.dao.orgNameLog;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.hrm.domain.orgNameLog.OrgNameLog;
import com.zalmevel.common.hrm.dto.orgNameLog.HrmOrgNameLogQueryParams;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * (OrgNameLog)表数据库访问层
 */
@Mapper
public interface OrgNameLogDao extends BaseMapper<OrgNameLog> {

    /**
     * 查询改名列表
     *
     * @param hrmOrgNameLogQueryParams
     * @param tenantKey
     * @return
     */
    List<OrgNameLog> queryName(@Param("condition") HrmOrgNameLogQueryParams hrmOrgNameLogQueryParams, @Param("tenantKey") String tenantKey);
}
