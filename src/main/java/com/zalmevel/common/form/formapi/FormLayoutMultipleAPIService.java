/*
 * Declares the service for a form's multiple layout views. It covers looking up a view by id, or
 * the default view of a form for a terminal type. It covers creating a view and initializing its
 * layout from a Form and optional layout component entities, copying one view or a batch of views,
 * setting a deleted flag on one or many views, and paged search. It also covers building layout
 * component entities from form components and merging a view's configuration with field
 * permissions. It extends FormLayoutRest, so an implementation must also fulfil that contract.
 * Every method except the one-argument getById and update takes a SimpleEmployee for the acting
 * user.
 */
package com.zalmevel.common.form.formapi;

import com.zalmevel.common.form.api.rest.layout.FormLayoutRest;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.dto.layout.component.FormCompsInitDto;
import com.zalmevel.common.form.dto.layout.multiple.FormLayoutMultipleCopyDto;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.param.layout.component.FormCompsInitParam;
import com.zalmevel.common.form.param.layout.multiple.FormLayoutMultipleCopyParam;
import com.zalmevel.common.form.param.layout.multiple.FormLayoutMultipleInitParam;
import com.zalmevel.common.form.param.layout.multiple.FormLayoutMultipleSaveParam;
import com.zalmevel.common.form.relate.view.FormViewRelateConfig;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public interface FormLayoutMultipleAPIService extends FormLayoutRest {

    /**
     * 通过表单id获取默认显示视图
     * @param id 表单id
     * @return  显示视图
     */
    FormLayoutMultiple getById(Long id);

    /**
     * 通过表单id获取默认显示视图
     * @param id 表单id
     * @param employee 登录人员
     * @return  显示视图
     */
    FormLayoutMultiple getById(Long id, SimpleEmployee employee);


    /**
     * Takes the whole view object and no acting user, so nothing outside the passed object
     * identifies which view is changed.
     */
    void update(FormLayoutMultiple formViewFormInfo);

    /**
     * 根据formId返回表单视图
     * @param formId 表单id
     * @param employee 登录人员
     * @return
     */
    FormLayoutMultiple getDefaultByFormId(Long formId, SimpleEmployee employee);

    /**
     * 根据formId返回表单视图
     * @param formId 表单id
     * @param ignorePermission 是否校验权限
     * @param terminalType
     * @return 根据formId返回表单视图
     */
    FormLayoutMultiple getDefaultByFormId(Long formId, TerminalType terminalType,  Boolean ignorePermission,SimpleEmployee employee);

    /**
     * 根据入参创建视图
     * @param createFormMultipleParam 视图信息
     * @return 视图
     */
    FormLayoutMultiple createFormLayoutMultipleAndInitFormLayout(FormLayoutMultiple createFormMultipleParam, Form form, SimpleEmployee employee);

    /**
     * 根据入参创建视图
     * @param createFormMultipleParam 视图信息
     * @param componentEntityList  视图组件信息
     * @return  视图
     */
    FormLayoutMultiple createFormLayoutMultipleAndInitFormLayout(FormLayoutMultiple createFormMultipleParam,
                                                               Form form, List<LayoutComponentEntity> componentEntityList, SimpleEmployee employee);

    /**
     * Parameter-object variant of the two creating overloads above; it receives no separate Form
     * or layout component list, so whatever those supply must come through the param.
     */
    FormLayoutMultiple createFormLayoutMultipleAndInitFormLayout(FormLayoutMultipleInitParam param, SimpleEmployee simpleEmployee);

    // copy  1
    FormLayoutMultiple copyFormLayoutMultipleById(Long id, FormLayoutMultiple createFormMultipleParam, SimpleEmployee employee);
    // copy 2
    FormLayoutMultiple copyFormLayoutMultipleById(Long id, FormLayoutMultiple createFormMultipleParam, Map<String, Object> importMessage, SimpleEmployee employee);
    // copy 3
    FormLayoutMultiple copyFormLayoutMultipleById(FormLayoutMultipleSaveParam formViewFormInfoSaveParam, SimpleEmployee employee);

    /**
     * 批量复制视图
     */
    Map<Long, Long> batchCopyFormLayoutMultiple(FormLayoutMultipleCopyParam formViewCopyParam, SimpleEmployee loginUser);

    /**
     * Takes the same FormLayoutMultipleCopyParam as the other batch copy methods but returns a
     * FormLayoutMultipleCopyDto instead of an id collection.
     */
    FormLayoutMultipleCopyDto batchCopy(FormLayoutMultipleCopyParam formViewCopyParam, SimpleEmployee loginUser);

    /**
     * Returns a flat List of ids rather than the Long-to-Long Map returned by
     * batchCopyFormLayoutMultiple, so callers get no key-to-value pairing here.
     */
    List<Long> batchCopyFormLayoutMultiples(FormLayoutMultipleCopyParam formViewCopyParam, SimpleEmployee loginUser);

    /**
     * 批量复制视图-带上批量新建的任务中心
     * @param formViewCopyParam
     * @param loginUser
     * @return
     */
    IdentityHashMap<Long, Long> batchCopyDuplicateFormLayoutMultiple(FormLayoutMultipleCopyParam formViewCopyParam, SimpleEmployee loginUser);

    /**
     * 批量复制视图-新建时支持重复创建
     * @param formViewCopyParam
     * @param loginUser
     * @return
     */
    @Deprecated()
    List<Long> batchCopyFormLayoutMultipleSupportRepeat(FormLayoutMultipleCopyParam formViewCopyParam, SimpleEmployee loginUser);

    /**
     * 自定义explorer复制表单图层
     * @param param
     * @param loginEmployee
     */
    FormLayoutMultipleCopyDto batchCopyByParam(FormLayoutMultipleCopyParam param, SimpleEmployee loginEmployee);


    /**
     * The deleted state is passed as an Integer flag rather than a boolean; batchUpdateIsDelete
     * below applies the same kind of flag to a list of view ids.
     */
    void updateIsDelete(Long id, Integer deleted, SimpleEmployee employee);

    /**
     * The caller supplies the Page object, which carries the paging input, and gets back a Page of
     * the same element type filled with matches for the search entity.
     */
    Page<FormLayoutMultiple> getFormLayoutMultiplePageByEntity(FormLayoutMultipleSearchEntity param, Page<FormLayoutMultiple> page, SimpleEmployee loginEmployee);

    /**
     * 批量状态修改
     */
    void batchUpdateIsDelete(List<Long> viewIds, Integer deleted, SimpleEmployee loginEmployee);

    /**
     * Builds designer layout component entities from form Components, shaped by the given
     * LayoutType.
     */
    List<LayoutComponentEntity> initComponent(List<Component> components, LayoutType layoutType, SimpleEmployee employee);

    /**
     * Same result type as the overload above, but the components and options come bundled in a
     * FormCompsInitParam.
     */
    List<LayoutComponentEntity> initComponent(FormCompsInitParam formCompsInitParams, SimpleEmployee employee);

    /**
     * Takes the same FormCompsInitParam as initComponent but returns a FormCompsInitDto rather
     * than a bare list of entities.
     */
    FormCompsInitDto initLayoutComponent(FormCompsInitParam initParam, SimpleEmployee loginEmployee);


    /**
     * 根据视图信息获取视图可读字段和视图配置.
     * @param formViewId
     * @param formId
     * @param relateType
     * @param dataIds
     * @param employee
     * @return
     */
    Map<String, FormViewRelateConfig> getViewConfigMergeFieldPermission(Long formViewId, Long formId, Integer relateType, List<Long> dataIds, SimpleEmployee employee);

    /**
     * 根据布局id获取布局和单据权限合并可写字段的计数
     */
    Long countWriteFieldByLayoutId(Long layoutId, Long dataId, SimpleEmployee loginEmployee);

}
