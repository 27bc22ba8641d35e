/*
 * Declares the operations on form layout controls: appending and operating on controls for a user,
 * resolving control field ids against field and sub-form lookups, registering controls in field
 * management, saving page layouts with their controls, and removing or validating them. The return
 * types show which calls give a WeaResult wrapper, which give a FormLayoutVersion, and which give
 * lists of page layout or component entities. Several operations come as overload families in
 * which the shorter forms carry fewer options, and some older forms are marked deprecated.
 */
package com.zalmevel.common.form.layout.component;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.dto.formmanage.FormLayoutBatchSettingDto;
import com.zalmevel.common.form.dto.layout.component.AppendCompsDto;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.param.layout.component.FormCompsInitParam;
import com.zalmevel.common.form.param.layout.component.FormCompsOperateParam;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * @description: 表单控件服务类
 **/

public interface LayoutComponentService {

    void appendComps(AppendCompsDto appendCompsPara, SimpleEmployee employee);

    /**
     * Takes the same FormCompsOperateParam and employee as batchOperateComps but declares no
     * return value, whereas the batch form hands back a FormLayoutBatchSettingDto wrapped in a
     * WeaResult.
     */
    void  operateComps(FormCompsOperateParam param, SimpleEmployee employee);

    WeaResult<FormLayoutBatchSettingDto> batchOperateComps(FormCompsOperateParam param, SimpleEmployee employee);

    /**
     * Overload that works on in-memory data: it takes the Component list, FormField and SubForm
     * lookup maps keyed by String, and a key string, and returns a Component list. Unlike the
     * overload below, it takes no employee and does not return LayoutComponentEntity records.
     */
    List<Component> processComponentsFiledId(List<Component> list, Map<String, FormField> fieldMap,
                                             Map<String, SubForm> subFormMap, String key);

    List<LayoutComponentEntity> processComponentsFiledId(FormCompsInitParam param, SimpleEmployee employee);

    /**
     * 初始化时处理控件关联字段信息（只针对明细）
     *
     * @param param
     */
    void addCompsToFieldManage(FormCompsInitParam param, SimpleEmployee employee);

    /**
     * Overload that takes an already loaded Form and its LayoutComponentEntity list directly,
     * instead of the FormCompsInitParam used by the form above.
     */
    void addCompsToFieldManage(Form form, List<LayoutComponentEntity> compList, SimpleEmployee employee);

    /**
     * Deprecated form that takes a flat page layout list and a separate list of layout ids for
     * deletion; the forms below take layouts grouped in a map keyed by Long.
     */
    @Deprecated
    void modifyAndCreateWithComps(List<PageLayoutEntity> pageLayoutEntities, List<Long> deleteLayoutId);

    /**
     * Shortest of the map-based overloads; it passes neither the isInit flag nor addAuth.
     */
    void modifyAndCreateWithComps(Map<Long, List<PageLayoutEntity>> paraMap);

    void modifyAndCreateWithComps(Map<Long, List<PageLayoutEntity>> paraMap, boolean isInit);

    /**
     * addAuth is a boxed Boolean, so unlike the primitive isInit it can be passed as null.
     */
    void modifyAndCreateWithComps(Map<Long, List<PageLayoutEntity>> paraMap, boolean isInit, Boolean addAuth);

    /**
     * 控件跨组件移动，只做类型变更
     *
     * @param mergeCompMap
     */
    void batchChangeComponentType(Map<Long, String> mergeCompMap, SimpleEmployee employee);

    /**
     * @param existingComps 移除配置
     * @deprecated 已废弃，等于版本
     */
    @Deprecated
    List<LayoutComponentEntity> removeComponentConfig(List<LayoutComponentEntity> existingComps);

    /**
     * 移除配置
     *
     * @param layoutId
     * @param layouts
     */
    List<PageLayoutEntity> removeConfigAttr(Long layoutId, List<PageLayoutEntity> layouts, SimpleEmployee employee);

    /**
     * 控件管理旧数据编辑返回的列表数据
     * 1：vueJson保存到新页面
     * 2：vueJson保存到新控件
     * 3: layout保存到新数据
     * 4：layout保存到所有的关联的控件中
     *
     * @param param          参数
     * @param simpleEmployee 用户
     * @return
     */
    FormLayoutVersion operateLayoutComps(FormCompsOperateParam param, SimpleEmployee simpleEmployee);

    /**
     * 新增数据，删除全部数据的
     * @param param
     * @param simpleEmployee
     * @return
     */
    FormLayoutVersion deleteLayoutComps(FormCompsOperateParam param, SimpleEmployee simpleEmployee);

    /**
     * 附属页面删除之后，判断是否含有no_ref的控件，若有，则进行删除
     * @param formId
     * @param simpleEmployee
     * @return
     */
    List<String> queryDeleteFormFieldIds(Long formId, SimpleEmployee simpleEmployee);

    /**
     * 附属页面删除之后，获取的layout的versionIds，然后进行删除
     * @param formId
     * @param simpleEmployee
     * @return
     */
    List<Long> queryDeleteFormLayoutMultipleIds(Long formId, SimpleEmployee simpleEmployee);

    /**
     * Deprecated single-argument form; the overload below adds a String param when checking a
     * component JSON object.
     */
    @Deprecated
    Boolean isValidFormComponent(JSONObject componentJson);

    Boolean isValidFormComponent(JSONObject componentJson, String param);

    /**
     * 往页面插入控件数据
     * 尝试使用在存量数据中open，给容器设置权限数据
     * @param param
     * @param simpleEmployee
     * @return
     */
    List<PageLayoutEntity> addCompsToLayout(FormCompsOperateParam param, SimpleEmployee simpleEmployee);

    /**
     * 批量删除控件
     * 流程表单使用
     * @param param
     * @param simpleEmployee
     */
    void batchDeleteLayoutComps(FormCompsOperateParam param, SimpleEmployee simpleEmployee);
}
