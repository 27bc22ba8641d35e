package com.zalmevel.common.hrm.dao.employee;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.hrm.domain.employee.HrmEmpAttrLink;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * (HrmEmpAttrLink)表数据库访问层
 *
 */
@Mapper
public interface HrmEmpAttrLinkDao extends BaseMapper<HrmEmpAttrLink> {

    /**
     * 根据助理id获取到普通员工id
     *
     * @param ids id
     * @return java.util.List<java.lang.Long>
     */
    List<Long> getNormalEmpByAssistant(@Param("ids") List<Long> ids, @Param("tenantKey") String tenantKey);

    /**
     * 根据普通员工id获取助理id
     *
     * @param ids id
     * @return java.util.List<java.lang.Long>
     */
    List<Long> getNormalAssistantByEmpIds(@Param("ids") List<Long> ids, @Param("tenantKey") String tenantKey);

    /**
     * 根据员工id获取到助理对应关系
     *
     * @param ids
     * @param tenantKey
     * @return java.util.List<com.zalmevel.common.hrm.domain.employee.HrmEmpAttrLink>
     */
    List<HrmEmpAttrLink> getNormalAssistantLinkByEmpIdss(@Param("ids") List<Long> ids, @Param("tenantKey") String tenantKey);
}
