package com.zalmevel.common.hrm.dao;

import com.zalmevel.teams.domain.user.Grade;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 用户职级表(Grade)表数据库访问层
 *
 */
@Mapper
public interface HrmCommonGradeDao {

    /**
     * 通过id查询单条数据
     *
     * @param id 主键
     * @return 实例对象
     */
    Grade queryById(Long id);

    /**
     * 查询指定行数据
     *
     * @param offset 查询起始位置
     * @param limit 查询条数
     * @return 对象列表
     */
    List<Grade> queryAllByLimit(@Param("offset") int offset, @Param("limit") int limit);

    /**
     * 实体条件查询
     *
     * @param grade 查询条件
     * @return 对象列表
     */
    List<Grade> queryAll(Grade grade);

    /**
     * 新增数据
     *
     * @param grade 实例对象
     * @return 影响行数
     */
    int insert(Grade grade);

    /**
     * 批量插入数据
     *
     * @param gradeList 实例对象列表
     * @return 影响行数
     */
    int insertBatch(@Param("entities") List<Grade> gradeList);

    /**
     * 批量插入或更新数据
     *
     * @param gradeList 实例对象列表
     * @return 影响行数
     */
    int insertOrUpdateBatch(@Param("entities") List<Grade> gradeList);

    /**
     * 修改数据
     *
     * @param grade 实例对象
     * @return 影响行数
     */
    int update(Grade grade);

    /**
     * 通过主键删除数据
     *
     * @param id 主键
     * @return 影响行数
     */
    int deleteById(Long id);

}
