package com.zalmevel.common.form.builder;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.dto.builder.FormPreviewDto;
import com.zalmevel.common.form.dto.form.FormInitDto;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.param.FormBuilderParam;
import com.zalmevel.common.form.param.layout.multiple.FormLayoutMultipleSaveParam;
import com.zalmevel.common.form.relate.FormRelateConfig;
import com.zalmevel.common.form.relate.data.FormDataRelateConfig;
import com.zalmevel.common.form.relate.subform.SubFormConfig;
import com.zalmevel.common.form.relate.view.FormViewRelateConfig;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * @desc: 表单设计器 接口
 */
public interface FormBuilderDeprecatedService {

    /**
     * 保存表单及布局
     *
     * @param form
     * @param formLayout
     * @param employee
     * @return
     */
    FormLayoutVersion saveFormAndLayout(Form form,
                                        FormLayoutVersion formLayout,
                                        SimpleEmployee employee);

    /**
     * 保存表单及布局
     *
     * @param form
     * @param formLayout
     * @param layoutType
     * @param terminalType
     * @param employee
     * @return
     */
    FormLayoutVersion saveFormAndLayout(Form form,
                                        FormLayoutVersion formLayout,
                                        LayoutType layoutType,
                                        TerminalType terminalType,
                                        SimpleEmployee employee);

    /**
     * 保存表单及布局
     *
     * @param saveParam
     * @param employee
     * @return
     */
    FormLayoutVersion saveFormAndLayout(FormLayoutMultipleSaveParam saveParam,
                                        SimpleEmployee employee);

    /**
     * 新建表单布局
     * 新表单
     *
     * @param form
     * @param layout
     * @param formLayoutUrl
     * @param employee
     * @return
     */
    @Deprecated
    FormLayoutVersion createFormLayout(Form form,
                                       FormLayoutVersion layout,
                                       String formLayoutUrl,
                                       SimpleEmployee employee);

    /**
     * 新建表单布局
     * 新表单
     *
     * @param form
     * @param layout
     * @param ebuilderSource
     * @param setDefaultModuleId
     * @param employee
     * @return
     */
    FormLayoutVersion createFormLayout(Form form,
                                       FormLayoutVersion layout,
                                       String ebuilderSource,
                                       Long setDefaultModuleId,
                                       SimpleEmployee employee);

    /**
     * 保存表单布局
     * 新表单
     *
     * @param saveParam
     * @param employee
     * @return
     */
    FormLayoutVersion createFormLayout(FormLayoutMultipleSaveParam saveParam,
                                       SimpleEmployee employee);

    /**
     * 新建表单布局
     * 新表单
     *
     * @param builderParam
     * @param employee
     * @return
     */
    FormLayoutVersion createFormLayout(FormBuilderParam builderParam,
                                       SimpleEmployee employee);

    /**
     * 保存多版本表单布局
     *
     * @param formLayout
     * @param form
     * @param layoutType
     * @param terminalType
     * @param employee
     * @return
     */
    FormLayoutMultiple saveFormLayoutMultiple(FormLayoutVersion formLayout,
                                              Form form,
                                              LayoutType layoutType,
                                              TerminalType terminalType,
                                              SimpleEmployee employee);

    /**
     * 保存多版本表单布局
     *
     * @param formLayout
     * @param form
     * @param layoutType
     * @param terminalType
     * @param ebuilderSource
     * @param employee
     * @return
     */
    FormLayoutMultiple saveFormLayoutMultiple(FormLayoutVersion formLayout,
                                              Form form,
                                              LayoutType layoutType,
                                              TerminalType terminalType,
                                              String ebuilderSource,
                                              SimpleEmployee employee);

    /**
     * 保存多版本表单布局
     *
     * @param saveParam
     * @param employee
     * @return
     */
    FormLayoutMultiple saveFormLayoutMultiple(FormLayoutMultipleSaveParam saveParam,
                                              SimpleEmployee employee);

    /**
     * 仅生成预览表单
     *
     * @param param
     * @param employee
     * @return
     */
    FormPreviewDto findPreviewForm(FormBuilderParam param,
                                   SimpleEmployee employee);

    /**
     * 导出新建表单布局
     * 新表单
     *
     * @param formInitDto
     * @param employee
     * @return
     */
    FormLayoutVersion createFormByInitDto(FormInitDto formInitDto,
                                          SimpleEmployee employee);

    /**
     * 导出更新表单布局控件
     *
     * @param formInitDto
     * @param employee
     * @return
     */
    FormLayoutVersion updateCompsByInitDto(FormInitDto formInitDto,
                                           SimpleEmployee employee);

    /**
     * 单独编辑表单布局组件样式
     *
     * @param updateCompsStyle
     * @param formId
     * @param pageId
     * @param employee
     */
    void updateStyle(String updateCompsStyle,
                     long formId,
                     long pageId,
                     SimpleEmployee employee);

    /**
     * 保存表单布局
     * 表单设计器
     *
     * @param formLayout
     * @param employee
     */
    void saveFormLayout(FormLayoutVersion formLayout,
                        SimpleEmployee employee);

    /**
     * 保存表单布局
     * 单独保存（报表）
     *
     * @param saveParam
     * @param employee
     */
    void saveFormLayout(FormLayoutMultipleSaveParam saveParam,
                        SimpleEmployee employee);

    /**
     * 单独保存布局表单
     *
     * @param formLayout
     * @param form
     * @param layoutType
     * @param terminalType
     * @param hiddenDetail
     */
    void savePageLayout(FormLayoutVersion formLayout,
                        Form form,
                        LayoutType layoutType,
                        TerminalType terminalType,
                        boolean hiddenDetail);

    /**
     * 单独保存布局表单
     *
     * @param formLayout
     * @param form
     * @param layoutType
     * @param terminalType
     * @param hiddenDetail
     * @param employee
     */
    void savePageLayout(FormLayoutVersion formLayout,
                        Form form,
                        LayoutType layoutType,
                        TerminalType terminalType,
                        boolean hiddenDetail,
                        SimpleEmployee employee);

    /**
     * 保存表单及布局
     * 表单关联配置
     * 表单设计器
     *
     * @param layout
     * @param employee
     */
    void saveFormRelateConfig(FormLayoutVersion layout,
                              SimpleEmployee employee);

    /**
     * 保存表单及布局
     * 表单关联配置
     * 表单设计器&&单独保存（报表）
     *
     * @param saveParam
     * @param employee
     */
    void saveFormRelateConfig(FormLayoutMultipleSaveParam saveParam,
                              SimpleEmployee employee);

    /**
     * 保存表单及布局
     * 表单关联配置
     * 改写
     *
     * @param layout
     * @param rewrite
     * @param employee
     */
    void saveFormRelateConfigRewrite(FormLayoutVersion layout,
                                     boolean rewrite,
                                     SimpleEmployee employee);

    /**
     * 保存表单及布局
     * 表单关联配置
     * 改写
     *
     * @param saveParam
     * @param employee
     */
    void saveFormRelateConfigRewrite(FormLayoutMultipleSaveParam saveParam,
                                     SimpleEmployee employee);

    /**
     * 构建表单关联配置集合
     *
     * @param layout
     * @param employee
     * @return
     */
    List<FormRelateConfig> buildFormRelateConfigList(FormLayoutVersion layout,
                                                     SimpleEmployee employee);

    /**
     * 构建表单关联配置集合
     * 改写
     *
     * @param layout
     * @param rewrite
     * @param employee
     * @return
     */
    List<FormRelateConfig> buildFormRelateConfigListRewrite(FormLayoutVersion layout,
                                                            boolean rewrite,
                                                            SimpleEmployee employee);

    /**
     * 构建表单关联配置集合
     * 改写
     *
     * @param saveParam
     * @param employee
     * @return
     */
    List<FormRelateConfig> buildFormRelateConfigListRewrite(FormLayoutMultipleSaveParam saveParam,
                                                            SimpleEmployee employee);

    /**
     * 构建表单视图关联配置
     *
     * @param formRelateJson
     * @param executeType :1初始建模 2导出应用 3复制布局
     * @param oldIdMap
     * @return
     */
    @Deprecated
    FormViewRelateConfig buildViewRelateConfig(JSONObject formRelateJson,
                                               int executeType,
                                               Map<Long, FormViewRelateConfig> oldIdMap);

    /**
     * 构建表单视图关联配置
     * 改写
     *
     * @param formRelateJson
     * @param executeType :1初始建模 2导出应用 3复制布局
     * @param oldIdMap
     * @return
     */
    FormViewRelateConfig buildViewRelateConfigRewrite(JSONObject formRelateJson,
                                                      int executeType,
                                                      Map<String, FormViewRelateConfig> oldIdMap);

    /**
     * 递归构建表单视图关联配置
     *
     * @param viewRelateConfig
     * @param oldViewRelateConfigs
     * @param setFamily
     * @param executeType:1初始建模2导出应用3复制布局
     * @param employee
     */
    void buildViewRelateConfigList(FormViewRelateConfig viewRelateConfig,
                                   List<FormViewRelateConfig> oldViewRelateConfigs,
                                   List<FormViewRelateConfig> setFamily,
                                   Long executeType,
                                   SimpleEmployee employee);

    /**
     * 构建表单数据关联配置集合
     *
     * @param parent
     * @param oldDataRelateConfigs
     * @param setFamily
     * @param executeType:1初始建模2导出应用3复制布局
     * @param employee
     */
    @Deprecated
    void buildDataRelateConfigList(FormDataRelateConfig parent,
                                   List<FormDataRelateConfig> oldDataRelateConfigs,
                                   List<FormDataRelateConfig> setFamily,
                                   Long executeType,
                                   SimpleEmployee employee);

    /**
     * 构建明细表关联配置
     *
     * @param formRelateJson
     * @param setMainTabId
     * @param oldIdMap
     * @return
     */
    SubFormConfig buildSubFormConfig(JSONObject formRelateJson,
                                     boolean setMainTabId,
                                     Map<Long, SubFormConfig> oldIdMap);

    /**
     * 构建明细表关联配置
     * 改写
     *
     * @param formRelateJson
     * @param isForm
     * @param setMainTabId
     * @param oldIdMap
     * @return
     */
    SubFormConfig buildSubFormConfig(JSONObject formRelateJson,
                                     boolean isForm,
                                     boolean setMainTabId,
                                     Map<Long, SubFormConfig> oldIdMap);

    /**
     * 递归构建明细主子表关联配置
     *
     * @param parent
     * @param oldSubFormConfigs
     * @param setFamily
     * @param executeType:1初始建模2导出应用3复制布局
     * @param employee
     */
    void buildSubFormConfigList(SubFormConfig parent,
                                List<SubFormConfig> oldSubFormConfigs,
                                List<SubFormConfig> setFamily,
                                Long executeType,
                                SimpleEmployee employee);

}
