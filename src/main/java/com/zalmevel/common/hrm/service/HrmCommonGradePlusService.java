/*
 * Declares grade queries beside the generic MyBatis-Plus CRUD methods that extending
 * IService<HrmGrade> brings: a keyword search scoped by tenant key and a search driven by a
 * condition object.
 */
package com.zalmevel.common.hrm.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.hrm.domain.HrmGrade;
import com.zalmevel.common.hrm.dto.jobset.condition.HrmComGradeCondition;

import java.util.List;

/**
 * 级别enhance 接口
 */
public interface HrmCommonGradePlusService extends IService<HrmGrade> {

    /**
     * Paging comes in through the MyBatis-Plus Page argument, but the results come back as a plain
     * List of HrmGrade.
     */
    List<HrmGrade> queryGradesByKeyword(String keyWord, String tenantKey, Page<HrmGrade> gradePage);

    /**
     * 按条件查询级别
     * @param condition
     * @return
     */
    List<HrmGrade> listByCondition(HrmComGradeCondition condition);
}
