package com.zalmevel.common.form.builder;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.builder.dto.FormBuilderDto;
import com.zalmevel.common.form.builder.entity.FormFieldExistComps;
import com.zalmevel.common.form.dto.layout.designer.FormLayoutDesignerDto;
import com.zalmevel.common.form.layout.designer.FormLayoutDesignerParam;
import com.zalmevel.common.form.param.FormBuilderParam;
import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * @desc: 表单设计器
 */
public interface FormBuilderService extends FormBuilderDeprecatedService {

    /**
     * 保存表单及布局
     *
     * @param saveParam 保存参数
     * @param employee  当前登录用户
     */
    WeaResult<FormBuilderDto> saveFormAndLayout(FormBuilderParam saveParam,
                                                SimpleEmployee employee);

    /**
     * 获取表单设计器表单布局相关信息
     *
     * @param param
     * @param employee
     * @return
     */
    WeaResult<FormBuilderDto> getFormLayout(FormBuilderParam param,
                                            SimpleEmployee employee);

    /**
     * 启用页面布局
     *
     * @param param
     * @param employee
     * @return
     */
    WeaResult<FormBuilderDto> enablePageLayout(FormParam param,
                                               SimpleEmployee employee);

    /**
     * 查询表单控件是否存在
     *
     * @param param
     * @param employee
     * @return
     */
    WeaResult<List<FormFieldExistComps>> getFormFieldExist(FormBuilderParam param,
                                                           SimpleEmployee employee);

    /**
     * 获取第一个页面,不存在新建
     *
     * @param param
     * @param employee
     * @return
     */
    WeaResult<FormBuilderDto> getFirstEntry(FormBuilderParam param,
                                            SimpleEmployee employee);

    /**
     * 保存第一个页面
     *
     * @param param
     * @param employee
     */
    void saveFirstEntry(FormBuilderParam param,
                        SimpleEmployee employee);

    /**
     * 设计器-流程表单关联配置-查询字段
     *
     * @param builderParam
     * @param employee
     * @return
     */
    WeaResult<FormBuilderDto> queryRelateConfigField(FormBuilderParam builderParam,
                                                     SimpleEmployee employee);

    /**
     * 设计器-流程表单获取子表信息
     *
     * @param param
     * @param employee
     * @return
     */
    WeaResult<FormBuilderDto> queryFormFieldByFormId(FormBuilderParam param,
                                                     SimpleEmployee employee);

    /**
     * 设计器-列表页-获取所有查询字段
     *
     * @param param    表单参数
     * @param employee 当前登录用户
     * @return 返回字段信息
     */
    WeaResult<FormBuilderDto> findAllSearchField(FormBuilderParam param,
                                                 SimpleEmployee employee);


    /**
     * 获取布局设计器地址
     *
     * @param param
     * @param employee
     * @return
     */
    WeaResult<FormLayoutDesignerDto> listFormLayoutDesignerUrl(FormLayoutDesignerParam param,
                                                               SimpleEmployee employee);
}
