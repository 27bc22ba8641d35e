package com.zalmevel.common.form.recycling.dao;

import com.zalmevel.common.form.recycling.bean.FormRecyclingRecord;
import com.zalmevel.common.form.recycling.param.FormRecyclingRecordParam;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 功能描述：回收数据的签名记录
 */
@Mapper
public interface FormRecyclingRecordDao {

    /**
     * 添加回收记录
     *
     * @param list     列表
     * @param employee 用户信息
     */
    void batchInsert(@Param("list") List<FormRecyclingRecord> list,
                     @Param("employee") SimpleEmployee employee);

    /**
     * 通过formId列表查询签名记录
     *
     * @param formIdList formId列表
     * @param employee   用户信息
     * @return {@link List}<{@link FormRecyclingRecord}>
     */
    List<FormRecyclingRecord> listByFormIdList(@Param("list") List<Long> formIdList,
                                               @Param("employee") SimpleEmployee employee);

    /**
     * 通过table列表查询没有签名成功记录的表
     *
     * @param formIdList table列表
     * @param employee   用户信息
     * @return {@link List}<{@link FormRecyclingRecord}>
     */
    List<FormRecyclingRecord> listNoRecordByFormList(@Param("list") List<Long> formIdList,
                                                     @Param("employee") SimpleEmployee employee);

    /**
     * 分页获取回收签名记录
     *
     * @param page     页面
     * @param param    参数
     * @param employee 用户信息
     * @return {@link List}<{@link FormRecyclingRecord}>
     */
    List<FormRecyclingRecord> pageRecyclingRecord(Page<FormRecyclingRecord> page,
                                                  @Param("param") FormRecyclingRecordParam param,
                                                  @Param("employee") SimpleEmployee employee);

    /**
     * 批量更新
     *
     * @param list     列表
     * @param employee 用户信息
     */
    void batchUpdate(@Param("list") List<FormRecyclingRecord> list,
                     @Param("employee") SimpleEmployee employee);

    /**
     * 统计签名记录
     *
     * @param status   状态
     * @param employee 用户信息
     * @return {@link Integer}
     */
    Integer countRecord(@Param("status") Integer status,
                        @Param("employee") SimpleEmployee employee);
}
