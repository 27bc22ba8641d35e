package com.zalmevel.common.form.layout;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.component.editable.Select;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.datasource.FormdataTemplateDetails;
import com.zalmevel.common.form.dto.layout.dynamic.FormDynamicLayoutDto;
import com.zalmevel.common.form.interfaces.BaseDefaultInterface;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.param.FormDataDefaultParam;
import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.common.form.param.layout.version.FormLayoutQueryParam;
import com.zalmevel.common.form.searchentity.FormLayoutVersionSearchEntity;
import com.zalmevel.common.form.service.BaseService;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * (表单布局版本）表单布局版本表 服务类
 * </p>
 */

public interface FormLayoutVersionService extends BaseService<FormLayoutVersion, Long>, BaseDefaultInterface {

    /**
     * 保存布局，创建新的版本
     *
     * @param formLayout
     * @param user
     * @return
     */
    FormLayoutVersion create(FormLayoutVersion formLayout, SimpleEmployee user);

    /**
     * 更新布局，创建新的版本
     *
     * @param formLayout
     * @param user
     * @return
     */
    FormLayoutVersion update(FormLayoutVersion formLayout, SimpleEmployee user);

    /**
     * 根据Id获取表单布局，基本信息
     *
     * @param formLayoutId
     * @return
     */
    FormLayoutVersion getSimpleById(Long formLayoutId);

    /**
     * 根据表单id和版本类型获取最新表单布局
     *
     * @param formId
     * @param layoutType
     * @return
     */
    FormLayoutVersion getByFormIdAndType(Long formId, LayoutType layoutType, SimpleEmployee current);
    /**
     * 根据表单params获取最新表单布局
     *
     * @param param  FormLayoutQueryParam
     * @param version
     * @return
     */
    FormLayoutVersion getByParam(FormLayoutQueryParam param, SimpleEmployee version);

    /**
     * 根据表单id获取最新表单布局
     * @param formId
     * @param terminalType
     * @param current
     * @return
     */
    FormLayoutVersion getByFormIdAndTerminalType(Long formId, TerminalType terminalType, SimpleEmployee current);

    /**
     * 根据表单id和版本类型获取最新表单布局(外层含有表单基础数据)
     *
     * @param formId
     * @param layoutType
     * @param current
     * @return
     */
    FormLayoutVersion getEBFormLayoutByFormIdAndType(Long formId, LayoutType layoutType, SimpleEmployee current);

    /**
     * 根据表单id获取最新表单布局(外层含有表单基础数据)
     * @param formId
     * @param terminalType
     * @param current
     * @return
     */
    FormLayoutVersion getEBFormLayoutByFormIdAndTerminalType(Long formId, TerminalType terminalType, SimpleEmployee current);
    /**
     * 根据表单id和版本类型获取最新表单布局
     *
     * @param formId
     * @param layoutType
     * @param current
     * @return
     */
    FormLayoutVersion getByFormIdAndTypeNotCache(Long formId, LayoutType layoutType, SimpleEmployee current);

    /**
     * 根据表单id获取最新表单布局，不使用redis缓存
     * @param formId
     * @param terminalType
     * @param current
     * @return
     */
    FormLayoutVersion getByFormIdAndTerminalTypeNotCache(Long formId, TerminalType terminalType, SimpleEmployee current);
    /**
     * 根据表单id和版本类型获取最新表单布局
     * @param formId
     * @param layoutType
     * @param current
     * @return
     */
    FormLayoutVersion getByFormIdAndTypeEdit(Long formId, LayoutType layoutType, SimpleEmployee current);

    /**
     * 根据表单id和终端类型获取最新表单布局
     * @param formId
     * @param terminalType
     * @param current
     * @return
     */
    FormLayoutVersion getByFormIdAndTerminalTypeEdit(Long formId, TerminalType terminalType, SimpleEmployee current);

    /**
     * 根据表单id获取最新布局
     *
     * @param formId
     * @return
     */
    FormLayoutVersion getByFormId(Long formId);


    /**
     * This overload of getByFormId adds a terminal type and a user. The one-argument form takes
     * neither.
     */
    FormLayoutVersion getByFormId(Long formId, TerminalType terminal, SimpleEmployee current);

    /**
     * Interface methods are implicitly public, so this modifier changes nothing in the contract.
     */
    public FormLayoutVersion getByFormIdRewrite(Long formId, SimpleEmployee current);

    /**
     * 根据表单id获取最新布局(外层含有表单基础数据)
     *
     * @param formId
     * @return
     */
    FormLayoutVersion getEBFormLayoutByFormId(Long formId);


    /**
     * This is the terminal-type-and-user overload of getEBFormLayoutByFormId.
     */
    FormLayoutVersion getEBFormLayoutByFormId(Long formId, TerminalType terminalType, SimpleEmployee current);

    /**
     * This looks up by layout id rather than form id, and takes no user.
     */
    FormLayoutVersion getEBFormLayoutById(Long formLayoutId);
    /**
     * 获取表单最新的布局
     *
     * @param searchEntity
     * @param user
     * @return
     */
    List<FormLayoutVersion> listBySearchEntity(FormLayoutVersionSearchEntity searchEntity, SimpleEmployee user);

    /**
     * 获取表单的所有布局
     *
     * @param formId
     * @param user
     * @return
     */
    List<FormLayoutVersion> getAllByFormId(Long formId, SimpleEmployee user);

    /**
     * 根据表单id删除整个表单布局
     *
     * @param formId
     */
    void deleteByFormId(Long formId);

    /**
     * 查询随机数据，用于判断是否为通用表单
     *
     * @return
     */
    List<FormLayoutVersion> getPerfectForm();

    /**
     * 根据布局id类型获取所有历史版本
     *
     * @param layoutId
     * @param layoutType
     * @param maxVersion
     * @return
     */
    List<FormLayoutVersion> findHistoryVersions(Long layoutId,LayoutType layoutType, int maxVersion);
    /**
     * This differs from the (Long, LayoutType, int) overload only in its third parameter. A null
     * third argument cannot bind to int, so it resolves to this method. The first argument is
     * named formId here but layoutId in the other two overloads, so check which id is passed.
     * LayoutType is the unimported type from this package, not the ebuilder LayoutType that the
     * template update methods spell out in full.
     */
    List<FormLayoutVersion> findHistoryVersions(Long formId,LayoutType layoutType, SimpleEmployee user);

    /**
     * This two-argument form has no int cap and no user, so it cannot be confused with either
     * three-argument overload.
     */
    List<FormLayoutVersion> findHistoryVersions(Long layoutId, LayoutType layoutType);

    /**
     * 根据布局id获取所有历史版本(可获取明细数据)
     * @param layoutId
     * @param maxVersion
     * @param current
     * @return
     */
    List<FormLayoutVersion> findHistoryVersionsContainDetail(Long layoutId, int maxVersion, SimpleEmployee current);

    /**
     * 根据formLayoutId和版本类获取表单布局型
     * @param formLayoutId FormLayoutId
     * @param layoutType 版本类型（0，新建时，1，编辑中，2，发布（草稿），3，正式）
     * @return 返回布局
     */
    FormLayoutVersion getByLayoutIdAndType(Long formLayoutId, LayoutType layoutType, SimpleEmployee user);

    /**
     * 根据formLayoutId和版本类获取表单布局型
     * @param param FormLayoutQueryParam
     * @param user
     * @return 返回布局
     */
    FormLayoutVersion getByLayoutIdAndType(FormLayoutQueryParam param, SimpleEmployee user);

    /**
     * 根据formLayoutId和版本类获取核心表单布局型
     * @param formLayoutId FormLayoutId
     * @param layoutType 版本类型（0，新建时，1，编辑中，2，发布（草稿），3，正式）
     * @return 返回布局
     */
    FormLayoutVersion getByLayoutIdAndTypeCore(Long formLayoutId, LayoutType layoutType,SimpleEmployee user);
    /**
     * 根据formLayoutId和版本类获取核心表单布局型
     * @param param FormLayoutQueryParam
     * @param user
     * @return 返回布局
     */
    FormLayoutVersion getByLayoutIdAndTypeCore(FormLayoutQueryParam param, SimpleEmployee user);

    /**
     * 根据formId,type或者templateId,type或者layoutId,type(三者任意之一)获取表单布局型
     * @param params FormParam
     * @param needChangeToCache
     * @param printRelated
     * @param user
     * @return FormLayout
     */
    FormLayoutVersion getFormLayoutByParams(FormParam params, boolean needChangeToCache,boolean printRelated,SimpleEmployee user);

    /**
     * Returns only a Long id for a FormParam, the same parameter type getFormLayoutByParams takes.
     */
    Long getLayoutIdByParam(FormParam param, SimpleEmployee employee);

    /**
     * 根据formLayoutId和版本类获取表单布局型不使用缓存
     * @param formLayoutId
     * @param layoutType
     * @param user
     * @return
     */
    FormLayoutVersion getByLayoutIdAndTypeNotCache(Long formLayoutId, LayoutType layoutType, SimpleEmployee user);
    /**
     * Deprecated. Callers get a compiler warning. The overload with the same name that takes a
     * FormLayoutQueryParam is the undeprecated form.
     */
    @Deprecated
    FormLayoutVersion getByLayoutIdAndTypeEdit(Long formLayoutId, LayoutType layoutType, SimpleEmployee user);

    /**
     * This is the parameter-object form of getByLayoutIdAndTypeEdit, the same pattern
     * getByLayoutIdAndType and getByLayoutIdAndTypeCore follow.
     */
    FormLayoutVersion getByLayoutIdAndTypeEdit(FormLayoutQueryParam param, SimpleEmployee user);

    /**
     * 恢复布局历史版本时修改布局的创建时间
     * @param layout
     */
    void updateCreateTimeById(FormLayoutVersion layout);

    /**
     * 根据formid获取最新的布局
     * @param formId
     * @return 最新的一个表单布局对象FormLayout。
     */
    FormLayoutVersion getNewestLayoutByFormId(Long formId,LayoutType layoutType);

    /**
     * 根据formid查找下面所有的布局
     * @param formId
     * @return
     */
    List<FormLayoutVersion> getFormLayoutListByForm(Long formId);


    /**
     * This overload adds a terminal type and a user to getFormLayoutListByForm(Long).
     */
    List<FormLayoutVersion> getFormLayoutListByForm(Long formId,TerminalType terminalType,SimpleEmployee current);

    /**
     * 根据formid查找下面所有的布局(需要权限控制，包含表单基础信息)
     * @param formId
     * @return
     */
    List<FormLayoutVersion> getEBFormLayoutListByForm(Long formId);

    /**
     * This overload adds a terminal type and a user to getEBFormLayoutListByForm(Long).
     */
    List<FormLayoutVersion> getEBFormLayoutListByForm(Long formId,TerminalType terminalType,SimpleEmployee current);

    /**
     * This takes a list of form ids. An empty list is still a legal argument at compile time.
     */
    List<FormLayoutVersion> getFormLayoutListByForms(List<Long> formIds);



    /**
     * This overload adds a terminal type and a user to getFormLayoutListByForms(List).
     */
    List<FormLayoutVersion> getFormLayoutListByForms(List<Long> formIds,TerminalType terminalType,SimpleEmployee current);

    /**
     * 获取新的表单布局和原有的映射关系
     * @param layoutIds
     * @return
     */
    List<FormLayoutVersion> getNewByFormIds(List<Long> layoutIds);


    /**
     * This overload adds a terminal type and a user to getNewByFormIds(List). The parameter is
     * named layoutIds although the method name says form ids.
     */
    List<FormLayoutVersion> getNewByFormIds(List<Long> layoutIds,TerminalType terminalType,SimpleEmployee current);
    /**
     * 根据formLayoutIds获取FormLayoutId和formId基本数据
     *
     * @param formLayoutIds
     * @return
     */
    List<FormLayoutVersion> findFormLayoutIds(List<Long> formLayoutIds);

    /**
     * The flag is a primitive boolean, so it cannot be null. The one-argument findFormLayoutIds
     * passes no flag at all.
     */
    List<FormLayoutVersion> findFormLayoutIds(List<Long> formLayoutIds, boolean isContailsIsDelete);
    /**
     * 根据formLayoutIds获取布局基本数据
     *
     * @param formLayoutIds
     * @return
     */
    List<FormLayoutVersion> findFormLayoutByIds(List<Long> formLayoutIds, SimpleEmployee user);

    /**
     * 插入去重
     */
    void insertDistinct(Long layoutId);

    /**
     * 生成符合transferdf的fieldMap
     *
     * @param layoutId
     * @return
     */
    Map<String, String> buildFormFieldDetailMap(Long layoutId);

    /**
     * isOldLayout is a boxed Boolean, so null compiles here. Overloads without it take one
     * argument fewer.
     */
    Map<String, String> buildFormFieldDetailMap(Long layoutId, Boolean isOldLayout);

    /**
     * This builds the same String map from a loaded FormLayoutVersion instead of a layout id.
     */
    Map<String, String> buildFormFieldDetailMap(FormLayoutVersion formLayout);

    /**
     * This is the loaded-layout form with isOldLayout. A four-argument sibling, with a primitive
     * isNeedNew and a SimpleEmployee, returns JSONObject values instead of Strings.
     */
    Map<String, String> buildFormFieldDetailMap(FormLayoutVersion formLayout, Boolean isOldLayout);

    /**
     * @param newFormLayout : 新版本字段详情和布局详情
     * @param isOldLayout : 布局属性
     * @param isNeedNew  true表示布局顺序为新版，false表示布局顺序为旧版 （主要针对字段排序规则问题）
     * @return java.util.Map<java.lang.String,com.alibaba.fastjson.JSONObject> key：字段id  value：布局详情
     */
    Map<String, JSONObject> buildFormFieldDetailMap(FormLayoutVersion newFormLayout, Boolean isOldLayout, boolean isNeedNew, SimpleEmployee mobileLayout);

    /**
     * 生成符合transferdf的layoutMap
     *
     * @param layoutId
     * @return
     */
    Map<String, JSONObject> buildLayoutDetailMap(Long layoutId);

    /**
     * This overload adds a boxed isOldLayout to buildLayoutDetailMap(Long).
     */
    Map<String, JSONObject> buildLayoutDetailMap(Long layoutId, Boolean isOldLayout);

    /**
     * 生成表单布局html数据
     *
     * @param layoutId
     * @return
     */
    String buildLayoutHtml(Long layoutId);

    /**
     * 布局上的多行明细的内部字段的对应关系
     *
     * @param newLayoutId
     * @param oldLayoutId
     * @return oldSubFieldId : newSubFieldId
     */
    Map<Long, Long> layoutSubFieldId(Long newLayoutId, Long oldLayoutId);

    /**
     * Both parameters have the same type, so the compiler will not catch a swapped new/old pair.
     * The order matches layoutSubFieldId: new first, then old.
     */
    Map<Long, Long> layoutSubFieldIdByFormLayout(FormLayoutVersion newFormLayout, FormLayoutVersion oldFormLayout);

    /**
     * The return type is plain Map, so the signature promises no iteration order. Any order
     * callers need comes from the returned instance.
     */
    Map<String, String> buildFormFieldDetailLinkedMap(FormLayoutVersion formLayout);

    /**
     * This returns the same Map<String, String> shape as buildFormFieldDetailLinkedMap, for the
     * same FormLayoutVersion input.
     */
    Map<String, String> buildOldFormFieldDetailLinkedMap(FormLayoutVersion formLayout);

    /**
     * This overload adds a boxed isOldLayout. The four-argument buildFormFieldDetailLinkedMap also
     * takes a boxed isNeedNew, unlike the primitive isNeedNew in buildFormFieldDetailMap.
     */
    Map<String, String> buildOldFormFieldDetailLinkedMap(FormLayoutVersion formLayout, Boolean isOldLayout);

    /**
     * @param newFormLayout
     * @param isOldLayout
     * @param isNeedNew  true表示布局顺序为新版，false表示布局顺序为旧版 （主要针对字段排序规则问题）
     * @return
     */
    Map<String, String> buildFormFieldDetailLinkedMap(FormLayoutVersion newFormLayout, Boolean isOldLayout, Boolean isNeedNew);

    /**
     * 全量处理
     *
     * @param layoutDetail
     * @param formLayoutMap
     * @param isNeedNew  true表示布局顺序为新版，false表示布局顺序为旧版 （主要针对字段排序规则问题）
     * @param isOldLayout 表示sourceFormLayout 是否为旧版本布局
     */
    void complexJsonProcessFieldLayoutDetail(String layoutDetail, Map<String, String> formLayoutMap, Boolean isNeedNew, Boolean isOldLayout);

    /**
     * 对移动端顺序下标重新排序
     * 如果没有移动端顺序，实时计算移动端字段顺序
     * 有实时计算的情况下不用返回给前端，如果实时计算的话字段没有覆盖，需要返回给前端让其覆盖本地
     *
     * @param formLayout 布局
     * @return
     */
    FormLayoutVersion sortMobileIndex(FormLayoutVersion formLayout);

    /**
     * 将旧的布局数据上的 布局 转化成 EBApp 新的端可以解析的数据格式
     *
     * @param formLayout
     * @return
     */
    FormLayoutVersion converFormLayoutForApp(FormLayoutVersion formLayout);

    /**
     * 处理EB默认模板遗漏 语言包字段
     *
     * @return true 成功  false 失败
     */
    boolean handleOldLanguageData();
    /**
     * 用于消息代办和查看消息链接
     *
     * @param formLayoutId
     * @return
     */
    Map<String, Component> buildComponentMap(Long formLayoutId);

    /**
     * @param formLayoutId
     * @param user
     * @return
     */
    Map<String, Component> buildComponentMap(Long formLayoutId, SimpleEmployee user);

    /**
     * 用于实现获取某个表单数据条目的decoration shadowTemplate value功能
     *
     * @param formLayoutId
     * @param formDataId
     * @return java.util.Map<java.lang.String                                                                                               ,com.zalmevel.common.form.component.base.Component>
     */
    Map<String, Component> buildComponentMap(Long formLayoutId, Long formDataId, SimpleEmployee user);
    /**
     * 生成组件数据的map
     *
     * @param formLayout
     * @return
     */
    Map<String, Component> buildComponentMap(FormLayoutVersion formLayout);

    /**
     * This sits beside the buildComponentMap overloads with the same Long and SimpleEmployee
     * arguments and the same result type.
     */
    Map<String, Component> buildAllComponentMap(Long formLayoutId, SimpleEmployee user);

    /**
     * 组装下拉绑定字段选项
     *
     * @param fdds     下拉绑定字段的映射关系
     * @param oldValue 下拉绑定字段原值 例：{"12":"2184","6":"2183","9":"2185"}
     * @return
     */
    List<Option> assembleOptions(List<FormdataTemplateDetails> fdds, JSONObject oldValue);

    /**
     * 组装下拉绑定字段 当前下拉字段和绑定字段的映射关系。避免不必要的查询
     *
     * @param selectField   当前下拉字段
     * @param fieldMapValue 当前下拉字段和绑定字段的映射关系
     */
    void assembleSelects(List<Select> selectField, List<Option> fieldMapValue);

    /**
     * This is the shortest createDataDetail overload: a layout and a user, with no flags.
     */
    List<FormDataDetail> createDataDetail(FormLayoutVersion formLayout, SimpleEmployee user);

    /**
     * This overload adds a primitive isNew flag.
     */
    List<FormDataDetail> createDataDetail(FormLayoutVersion formLayout, boolean isNew, SimpleEmployee user);

    /**
     * This overload adds isSign after isNew. Both are primitive booleans of the same type, so
     * swapping them compiles.
     */
    List<FormDataDetail> createDataDetail(FormLayoutVersion formLayout, boolean isNew, boolean isSign, SimpleEmployee user);

    /**
     * This overload takes explicit read-only field ids and detail fields plus a fillDataValue
     * flag. Its List<Long> matches what getReadonlyFieldId returns.
     */
    List<FormDataDetail> createDataDetail(FormLayoutVersion formLayout, List<Long> readOnlyFieldId, List<FormField> detailFields, boolean fillDataValue, SimpleEmployee user);

    /**
     * This overload takes all inputs through one FormDataDefaultParam instead of separate
     * arguments.
     */
    List<FormDataDetail> createDataDetail(FormDataDefaultParam param, SimpleEmployee user);

    /**
     * The List<Long> result has the shape of the readOnlyFieldId argument of the five-argument
     * createDataDetail.
     */
    List<Long> getReadonlyFieldId(FormLayoutVersion formLayout, SimpleEmployee user);

    /**
     * Field configuration arrives as a String-to-String map, alongside both a form id and a loaded
     * FormLayoutVersion.
     */
    List<FormDataDetail> createDataDetailByFieldLayout(Long formId, FormLayoutVersion formLayoutVersion, Map<String, String> fieldConfigMap, SimpleEmployee user);

    /**
     * This takes org.json.JSONObject, not the fastjson JSONObject imported above. The simple name
     * JSONObject already refers to fastjson in this file, so the full name is required here.
     */
    void filterProperties(org.json.JSONObject jb, String language);
    /**
     * @param formId
     * @param user
     * @return boolean - true: 表示正常数据（props兼容性较好）
     *                - false: 表示表格数据异常，需要修复props
     */
    boolean checkNewForm(Long formId, SimpleEmployee user);
    /**
     * 构建表单所有字段的字段配置信息字符串
     *
     * @param layoutId
     * @param formId
     * @param isFormLayout
     * @param mUser
     * @return
     */
    Map<Long, String> buildFieldConfigStringMap(Long layoutId, Long formId, Boolean isFormLayout, SimpleEmployee mUser);

    Map<Long, String> buildFieldConfigStringMap(Long layoutId, SimpleEmployee user);

    /**
     * 构建表单所有字段的字段配置信息jsonObject
     *
     * @param layoutId
     * @param formId
     * @param isFormLayout
     * @param mUser
     * @return
     */
    Map<Long, JSONObject> buildFieldConfigJSONObjectMap(Long layoutId, Long formId, Boolean isFormLayout, SimpleEmployee mUser);

    /**
     * 构建表单所有字段的字段配置信息词条
     *
     * @param layoutId
     * @param formId
     * @param isOldLanguage
     * @param mUser
     * @return
     */
    Map<String, String> buildFieldConfigMapString(Long layoutId, Long formId, Boolean isOldLanguage, SimpleEmployee mUser);

    /**
     * 构建表单所有字段的字段配置信息词条
     *
     * @param detailViewId
     * @param formId
     * @param isPublish
     * @param mUser
     * @return
     */
    Map<String, JSONObject> buildFieldConfigMapJSONObject(Long detailViewId, Long formId, Boolean isPublish, SimpleEmployee mUser);

    /**
     * 构建布局的字段、按钮、字段权限、按钮权限所有配置信息字符串
     * 用于复制
     *
     * @param layoutId
     * @return
     */
    Map<String, String> buildFieldConfigMapByPageLayouts(Long layoutId, Boolean isFormLayout, SimpleEmployee mUser);

    /**
     * 构建布局的字段、按钮、字段权限、按钮权限所有配置信息字符串
     * 用于复制，需要更换detail view忽略字段的oldFieldId为该布局下的newFieldId
     *
     * @param layoutId     表单布局Id
     * @return
     */
    Map<String, String> buildNewFieldConfigMapByPageLayouts(Long layoutId, Boolean isFormLayout, SimpleEmployee mUser);

    /**
     * 构建布局的字段、按钮、字段权限、按钮权限所有配置信息字符串
     * 用于复制，需要更换detail view忽略字段的oldFieldId为该布局下的newFieldId
     *
     * @param layoutId     表单布局Id
     * @return
     */
    Map<String, JSONObject> buildNewFormFieldConfigMapByPageLayouts(Long layoutId, SimpleEmployee mUser);

    /**
     * 构建字段配置等信息
     * 用于新增
     *
     * @param layoutId
     * @param formId
     * @param pageLayoutId
     * @param isNeedNew    true表示布局顺序为新版，false表示布局顺序为旧版 （主要针对字段排序规则问题）
     * @return
     */
    Map<String, String> buildNewFormFieldConfigMap(Long layoutId, Long formId, Long pageLayoutId, boolean isNeedNew, SimpleEmployee user);

    /**
     * 构建字段配置等信息
     * 用于新增
     *
     * @param layoutId
     * @param formId
     * @param pageLayoutId
     * @param isNeedNew    true表示布局顺序为新版，false表示布局顺序为旧版 （主要针对字段排序规则问题）、
     * @param user
     * @return
     */
    Map<Long, JSONObject> buildNewFormFieldConfigJSONObjectMap(Long layoutId, Long formId, Long pageLayoutId, boolean isNeedNew, SimpleEmployee user);

    /**
     * 布局和字段类型， 布局保存时，返回的FieldConfigMap
     *
     * @param layoutId
     * @param formId
     * @param user
     * @return
     */
    Map<Long, JSONObject> buildFormFieldConfigMap(Long layoutId, Long formId, SimpleEmployee user);

    /**
     * 构建字段和按钮所有默认配置信息字符串
     *
     * @param layoutId
     * @return
     */
    Map<String, String> buildPageLayoutConfigMap(Long layoutId, SimpleEmployee mUser);

    /**
     * 构建字段和按钮默认配置信息字符串
     * 作为复制使用时，是复制整个table的copy
     * 作为云继承使用时，是部分复制，只复制权限配置copy
     *
     * @param layoutId      表单布局Id
     * @return
     */
    Map<String, String> buildPageLayoutConfigMap(Long layoutId, boolean isTableCopy, SimpleEmployee mUser);

    /**
     * 构建布局上层字段和面板的复合有序字段列表
     *
     * @param id
     * @param pageLayoutId
     * @param user
     * @return
     */
    Map<String, List<String>> getLayoutFieldIdAndValueKey(Long id, Long pageLayoutId, SimpleEmployee user);
    /**
     * 更新布局名称和描述
     *  @param layoutId
     * @param layoutName
     * @param layoutDiscription
     */
    void updateNameAndDescribeById(Long layoutId, String layoutName, String layoutDiscription);
    /**
     * 查询布局下细粒度的pageLayoutId
     *
     * @param pageId
     * @param employee
     * @return
     */
    List<PageLayoutEntity> listLayoutByPageIdCore(Long pageId, SimpleEmployee employee);

    /**
     * 编辑布局时同时更新布局下各模块的id
     * 用于更新pageLayout和FormLayoutVersion等日志表中的布局id。更新前更新FormLayoutVersionLog，删除用以合表的暂存的布局控件单元
     *
     * @param dbPageLayouts
     * @param oldLayoutId
     * @param newLayoutId
     * @param editLog
     * @param employee
     */
    @Deprecated
    void resetPageLayouts(List<PageLayoutEntity> dbPageLayouts, Long oldLayoutId, Long newLayoutId, boolean editLog, SimpleEmployee employee);

    /**
     * 编辑布局时同时更新布局下各模块的id
     * 用于更新pageLayout和FormLayoutVersion等日志表中的布局id。更新前更新FormLayoutVersionLog，删除用以合表的暂存的布局控件单元
     *
     * @param dbPageLayouts
     * @param oldLayoutId
     * @param newLayoutId
     * @param editLog
     * @param employee
     */

    List<PageLayoutEntity> resetPageLayoutsRewrite(List<PageLayoutEntity> dbPageLayouts, Long oldLayoutId, Long newLayoutId, boolean editLog, SimpleEmployee employee);


    /**
     * 编辑布局时同时更新布局下各模块的id
     * 用于更新pageLayout和FormLayoutVersion等日志表中的布局id。更新前更新FormLayoutVersionLog，删除用以合表的暂存的布局控件单元
     * 缓存优化：1. 删除layoutId相关的缓存 2. 删除linkLayoutId相关的缓存
     *
     * @param dbPageLayouts
     * @param oldLayoutId
     * @param newLayoutId
     * @param editLog
     * @param employee
     * @param cache
     */

    List<PageLayoutEntity> resetPageLayoutsCache(List<PageLayoutEntity> dbPageLayouts, Long oldLayoutId, Long newLayoutId, boolean editLog, boolean cache, SimpleEmployee employee);


    /**
     * 编辑布局时同时更新布局下各模块的id
     * 用于更新pageLayout和FormLayoutVersion等日志表中的布局id。更新前更新FormLayoutVersionLog，删除用以合表的暂存的布局控件单元
     *
     * @param oldLayout
     * @param dbPageLayouts
     * @param oldLayoutId
     * @param newLayoutId
     * @param editLog
     * @param employee
     */
    @Deprecated
    void resetPageLayouts(FormLayoutVersion oldLayout, List<PageLayoutEntity> dbPageLayouts, Long oldLayoutId, Long newLayoutId, boolean editLog, SimpleEmployee employee);

    /**
     * 编辑布局时同时更新布局下各模块的id
     * 用于更新pageLayout和FormLayoutVersion等日志表中的布局id。更新前更新FormLayoutVersionLog，删除用以合表的暂存的布局控件单元
     *
     * @param oldLayout
     * @param dbPageLayouts
     * @param oldLayoutId
     * @param newLayoutId
     * @param editLog
     * @param employee
     */
    FormLayoutVersion resetPageLayoutsRewrite(FormLayoutVersion oldLayout, List<PageLayoutEntity> dbPageLayouts, Long oldLayoutId, Long newLayoutId, boolean editLog, SimpleEmployee employee);


    /**
     * 通过编辑器编辑保存布局, 如果布局类型为编辑态，需要把编辑态下线，修改为发布态
     *
     * @param param
     * @param employee
     * @return
     */
    FormLayoutVersion initLayoutByEditorSave(FormViewAttrParam param, SimpleEmployee employee);

    /**
     * 设置明细展示形态等信息
     * @param param
     * @param employee
     * @return
     */
    FormLayoutVersion initLayoutByViewAttr(FormViewAttrParam param, SimpleEmployee employee);
    /**
     *
     * 处理pageLayout的明细展示形态,字段宽度，独立展示等参数
     * @param pageLayout
     * @param param
     * @param employee
     * @return
     */
    PageLayoutEntity resetPageLayout(PageLayoutEntity pageLayout, FormViewAttrParam param,SimpleEmployee employee);

    /**
     * 处理面板类型的表单布局
     * @param param
     * @param employee
     * @return
     */
    FormLayoutVersion initStyleLayoutByViewAttr(FormViewAttrParam param, SimpleEmployee employee);

    /**
     * 根据动态布局查询相应的pageLayout
     * @param dyLayoutDto
     * @param employee
     * @return
     */
    FormLayoutVersion getDynamicLayout(FormDynamicLayoutDto dyLayoutDto, SimpleEmployee employee);

    /**
     * 构建动态布局的pageLayout
     * @param dyLayoutDto
     * @param employee
     * @return
     */
    List<PageLayoutEntity> buildPageLayouts(FormDynamicLayoutDto dyLayoutDto, SimpleEmployee employee);

    /**
     * 构建字段配置表，包括只读 可见等
     */
    Map<Long, String> buildFieldConfigMap(Long currLayoutId, Integer formId, SimpleEmployee currUser);

    /**
     * 构建字段配置表，包括是否编辑 可见等
     */
    Map<Long, String> buildFieldConfigMap(Long layoutId, Integer fieldId, List<Long> formDataIds, SimpleEmployee currUser);

    /**
     * 构建FormLayoutVersion
     * 如果没有可以保存，返回默认布局
     * @param form
     * @param layoutId
     * @param viewId
     * @param employee
     * @return
     */
    FormLayoutVersion buildFormLayoutVersion(Form form, Long layoutId, FormLayoutMultiple viewId, SimpleEmployee employee);
    /**
     * 按需加载和流程表单布局信息
     * @param layoutType  表单布局类型
     * @param formLayout 工作流表单布局详情信息
     * @param params     FormViewAttrParam
     * @param user       登录用户
     */
    void updateByFlowLayoutTemplate(com.zalmevel.ebuilder.common.module.page.enums.LayoutType layoutType, FormLayoutVersion formLayout, FormViewAttrParam params, SimpleEmployee user);

    /**
     * 按需加载表单布局信息
     * @param layoutType  表单布局类型
     * @param formLayout  表单布局详情信息
     * @param params     FormViewAttrParam
     * @param user       登录用户
     */
    void updateByLayoutTemplate(com.zalmevel.ebuilder.common.module.page.enums.LayoutType layoutType, FormLayoutVersion formLayout, FormViewAttrParam params, SimpleEmployee user);
    /**
     * 增加布局标题组件（标题，审批流程，报告，脚注）
     */
    List<LayoutComponentEntity> addTitleComps(List<LayoutComponentEntity> comps);

    /**
     * printPageLayouts has the same List<PageLayoutEntity> type that buildPrintPageLayouts
     * returns, so that output can be passed straight in.
     */
    FormLayoutVersion enablePageLayout(FormLayoutVersion formLayout, List<PageLayoutEntity> printPageLayouts, SimpleEmployee employee);

    /**
     * This builds from a FormViewAttrParam, the parameter type the initLayoutBy methods also take.
     */
    List<PageLayoutEntity> buildPrintPageLayouts(FormViewAttrParam param, SimpleEmployee employee);

    /**
     * @param layouts
     * @param moduleSource
     * @param employee
     * @Description 批量添加表单布局
     **/

    void batchInsert(List<FormLayoutVersion> layouts,ModuleSource moduleSource, SimpleEmployee employee);
    /**
     * 更新布局删除状态
     *
     * @param formId
     * @param isDelete
     * @param employee
     */
    void updateDeleteTypeByFormId(Long formId, int isDelete, SimpleEmployee employee);

    /**
     * 根据版本id查询formid下所有字段
     *
     */
    Set<Long> getFieldIdByLayoutId(FormParam param, SimpleEmployee employee);

    /**
     * 根据版本id查询formid下所有字段simpleformfield）
     * @param closeLanguage true:不返回多语言，false:返回多语言数据
     *
     */
    Map<String, SimpleFormField> listSimpleFieldByLayoutId(Long layoutId, Long formId, boolean needMainTableFlag, boolean closeLanguage, SimpleEmployee employee);

    /**
     * @Description 根据版本id查询formid下所有字段simpleformfield）
     */
    Map<String, SimpleFormField> listSimpleFieldByLayoutId(Long layoutId, Long formId, SimpleEmployee employee);

    /** A per-module cache token (renewed when it expires or the system token changes); null for no module. */
    String buildModuleCacheUid(String module, SimpleEmployee employee);

    /** Drops the module's cache tokens. */
    void deleteModuleCacheUid(String module, SimpleEmployee employee);

    /** A layout built from a layout template for the form. */
    FormLayoutVersion buildLayoutTemplate(com.zalmevel.common.form.param.layout.template.FormLayoutTemplateParam param,
                                          SimpleEmployee employee);

    /** Marks the layout while the form is converted. */
    void updateDuringConvertLayout(Long formId, String layoutId, SimpleEmployee employee);
}
