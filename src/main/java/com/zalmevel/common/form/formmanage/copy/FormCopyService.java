package com.zalmevel.common.form.formmanage.copy;

import com.zalmevel.common.form.api.rest.form.FormRest;
import com.zalmevel.common.form.dto.form.FormCopyDto;
import com.zalmevel.common.form.formmanage.entity.FormCopyEntity;
import com.zalmevel.common.form.formmanage.entity.FormCopySourceDataEntity;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.param.form.copy.FormCopyLayoutParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

/**
 * 表单复制相关
 *
 */
public interface FormCopyService {

    /**
     * 【注意当前接口只是为了兼容过渡用途】,后续应该使用copyFormRelevantData(FormCopyEntity, user);
     * 1.获取参数通过formCopyEntity
     * 2.远程获取表单
     * 3.copy表单表结构
     * 4.copy表所有数据：主表信息，明细表信息(多表情况以jsonString)
     * 5.迁移权限
     * 6.迁移主表明细表约束规则（正则）
     * 7.迁移主表明细表汇总设置
     *
     * @param formCopyEntity
     */
    @Deprecated
    Form copyFormRelevantData(FormCopyDto formCopyEntity, SimpleEmployee user);

    /**
     * 复制表单相关数据
     *
     * @param formCopyEntity
     * @param user
     * @return
     */
    Form copyFormRelevantData(FormCopyEntity formCopyEntity, SimpleEmployee user);

    /**
     * 获取复制来源数据
     *
     * @param formCopyEntity
     * @param user
     * @return
     */
    FormCopySourceDataEntity getSourceData(FormCopyEntity formCopyEntity, SimpleEmployee user);

    /**
     * 表单原始代码 （基础设置，表单字段，表单布局，表单配置） 都需要基于该结构来获取
     *
     * @param formCopyEntity
     * @param user
     * @return
     */
    FormCopySourceDataEntity getFormSourceData(FormCopyEntity formCopyEntity, SimpleEmployee user);

    /**
     * 获取表单布局
     * 表单基础设置，表单分析存储
     *
     * @param formCopyEntity
     * @param user
     * @return
     */
    FormCopySourceDataEntity getLayoutSourceData(FormCopyEntity formCopyEntity, SimpleEmployee user);

    /**
     * 表单样式，
     * 打印样式
     *
     * @param formCopyEntity
     * @param user
     * @return
     */
    FormCopySourceDataEntity getFormStyleSourceData(FormCopyEntity formCopyEntity, SimpleEmployee user);
    /**
     * 表单页面布局，
     *
     * @param formCopyEntity
     * @param user
     * @return
     */
    FormCopySourceDataEntity getPageLayoutSourceData(FormCopyEntity formCopyEntity, SimpleEmployee user);

    /**
     * 获取表单基础设置，
     * 主要集成方法配置信息以及分析存储信息
     *
     * @param formCopyEntity
     * @param user
     * @return
     */
    FormCopySourceDataEntity getConfigSourceData(FormCopyEntity formCopyEntity, SimpleEmployee user);

    /**
     * 获取表单视图配置信息
     *
     * @param formCopyEntity
     * @return
     */
    FormCopySourceDataEntity getViewAndSubFormConfigSourceData(FormCopyEntity formCopyEntity, SimpleEmployee user);

    /**
     * 获取表单字段以及自定义下拉信息
     *
     * @param formCopyEntity
     * @return
     */
    FormCopySourceDataEntity getFieldSourceData(FormCopyEntity formCopyEntity, SimpleEmployee user);

    /**
     * 获取表单所有的表结构（根据主数据表，明细表）
     * key是表结构真实表名：demo_form123_1, demo_form123_2
     *
     * @param formCopyEntity
     * @param user
     * @return
     */
    FormCopySourceDataEntity getFormTableSourceData(FormCopyEntity formCopyEntity, SimpleEmployee user);

    /**
     * 获取复制来源其它相关数据
     *
     * @param formCopyEntity
     * @param user
     * @return
     */
    FormCopySourceDataEntity getOtherSourceData(FormCopyEntity formCopyEntity, SimpleEmployee user);


    /**
     * 复制表单布局相关信息
     *
     * @param layoutParam
     * @param user
     */
    void copyLayoutData(FormCopyLayoutParam layoutParam, SimpleEmployee user);

    /**
     * Returns a FormRest for the given module name. Copy steps that need to reach a form service
     * per module can get their client here instead of building one themselves. The module string
     * is passed on unchanged; nothing in this interface checks it for null or blank.
     */
    FormRest buildFormRest(String module);
}
