package com.zalmevel.common.form.recycling.service;

import com.zalmevel.common.form.interfaces.BaseDefaultInterface;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.recycling.bean.FormRecyclingRecord;
import com.zalmevel.common.form.recycling.param.FormRecyclingRecordParam;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * 功能描述：回收数据的签名记录
 */
public interface FormRecyclingRecordService extends BaseDefaultInterface {

    /**
     * 添加回收记录
     *
     * @param formList 表列表
     * @param employee 用户信息
     */
    void batchInsert(List<Form> formList, SimpleEmployee employee);

    /**
     * 通过table列表查询没有签名成功记录的表
     *
     * @param formList table列表
     * @param employee 用户信息
     * @return {@link List}<{@link FormRecyclingRecord}>
     */
    List<FormRecyclingRecord> listNoRecordByFormList(List<Form> formList, SimpleEmployee employee);

    /**
     * 分页获取回收签名记录
     *
     * @param page     页面
     * @param param    参数
     * @param employee 用户信息
     * @return {@link Page}<{@link FormRecyclingRecord}>
     */
    Page<FormRecyclingRecord> pageRecyclingRecord(Page<FormRecyclingRecord> page,
                                                  FormRecyclingRecordParam param,
                                                  SimpleEmployee employee);

    /**
     * 批量更新
     *
     * @param list     列表
     * @param employee 用户信息
     */
    void batchUpdate(List<FormRecyclingRecord> list,
                     SimpleEmployee employee);

    /**
     * 统计签名记录
     *
     * @param status   状态
     * @param employee 用户信息
     * @return {@link Integer}
     */
    Integer countRecord(Integer status,
                        SimpleEmployee employee);
}
