package com.zalmevel.common.hrm.dao;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.hrm.entity.HrmGradeBrowserCondition;
import com.zalmevel.teams.domain.grade.SimpleGrade;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 任职资格浏览按钮
 *
 */
@Mapper
public interface HrmGradeBrowserDao {

    /**
     * 查询
     * @param hrmGradeBrowserCondition
     * @param page
     * @return
     */
    Page<SimpleGrade> searchList(@Param("condition") HrmGradeBrowserCondition hrmGradeBrowserCondition, Page<SimpleGrade> page);


}
