package com.zalmevel.common.hrm.dao;

import com.zalmevel.common.hrm.entity.HrmChannelBrowserCondition;
import com.zalmevel.teams.domain.grade.SimpleGrade;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * 四大金刚浏览按钮接口
 */
@Mapper
public interface GradeBrowserDao {

    /**
     * 查询所有岗位序列
     */
    List<SimpleGrade> searchList(HrmChannelBrowserCondition condition);
}
