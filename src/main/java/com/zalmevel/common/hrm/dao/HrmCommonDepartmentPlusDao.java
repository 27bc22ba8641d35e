package com.zalmevel.common.hrm.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
    * 组织信息表 Mapper 接口
*/
@Mapper
public interface HrmCommonDepartmentPlusDao extends BaseMapper<HrmDepartment> {


    /**
     * 根据一组节点id，获取其下所有节点包括自身
     *
     * @param tenantKey tenantKey
     * @param ids       根id
     * @return 返回子节点
     */
    List<HrmDepartment> findAllChildsByIds(
            @Param("ids") List<Long> ids,
            @Param("tenantKey") String tenantKey);
}
