package com.zalmevel.common.hrm.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.hrm.domain.employee.HrmEmpLinkCondition;
import com.zalmevel.common.hrm.entity.HrmCommonCountInfo;
import com.zalmevel.common.hrm.entity.employee.HrmEmpLink;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 汇报关系表 Mapper 接口
 */
@Mapper
public interface HrmCommonEmpLinkPlusDao extends BaseMapper<HrmEmpLink> {

    /**
     * 根据类型+源id查询所有目标id分页
     *
     * @param condition 查询条件
     * @param page      查询分页
     * @return 返回信息
     */
    Page<HrmEmployee> pageCidEmpByCondition(@Param("condition") HrmEmpLinkCondition condition, Page<HrmEmpLink> page);

    /**
     * 根据类型查询父目标id分页
     *
     * @param condition 查询条件
     * @param page      查询分页
     * @return 返回信息
     */
    Page<HrmEmployee> pageSubordinate(@Param("condition") HrmEmpLinkCondition condition, Page<HrmEmployee> page);

    /**
     * 查询下级员工数量
     *
     * @param condition 查询条件
     * @return
     */
    List<HrmCommonCountInfo> countByCondition(@Param("condition") HrmEmpLinkCondition condition);
}
