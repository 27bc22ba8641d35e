package com.zalmevel.common.form.formapi;

import com.alibaba.fastjson.JSONArray;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.api.rest.form.FormRest;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataStatus;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.entity.FormDataRedundancy;
import com.zalmevel.common.form.data.log.FormDataLog;
import com.zalmevel.common.form.data.log.FormDataLogParam;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.dto.data.FormDataCopyDto;
import com.zalmevel.common.form.dto.form.FormInitDto;
import com.zalmevel.common.form.dto.form.FormInitLayoutMultipleDto;
import com.zalmevel.common.form.dto.form.FormTableDto;
import com.zalmevel.common.form.dto.layout.component.AppendCompsDto;
import com.zalmevel.common.form.fieldpermission.FieldPermission;
import com.zalmevel.common.form.fieldpermission.FieldPermissionDetail;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormType;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.param.ComponentRelevanceParam;
import com.zalmevel.common.form.param.FormDataFileParam;
import com.zalmevel.common.form.param.FormDataShowContentParam;
import com.zalmevel.common.form.param.FormTableParam;
import com.zalmevel.common.form.param.SubFormParam;
import com.zalmevel.common.form.param.table.FormTableDeleteParam;
import com.zalmevel.common.form.param.table.FormTableSaveParam;
import com.zalmevel.common.form.param.table.FormTableUpdateParam;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.entity.SimpleFormTable;
import com.zalmevel.common.form.physical.entity.dto.FormTableSaveDto;
import com.zalmevel.common.form.result.form.table.FormTableDeleteResult;
import com.zalmevel.common.form.result.form.table.FormTableSaveResult;
import com.zalmevel.common.form.result.form.table.FormTableUpdateResult;
import com.zalmevel.common.form.searchentity.FormDataCheckEntity;
import com.zalmevel.common.form.searchentity.FormDataDeatilSearchEntity;
import com.zalmevel.common.form.searchentity.FormDataOptionSearchEntity;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.searchentity.FormLayoutVersionSearchEntity;
import com.zalmevel.common.form.searchentity.FormSearchEntity;
import com.zalmevel.common.form.searchentity.SubFormSearchEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 表单管理业务类，包含所有表单管理相关功能
 * */
public interface FormAPIService extends FormRest {
    /**
     * 初始化表单的orgId
     *
     * @param formId
     * @param orgId
     */
    void syncFormOrgId(Long formId, String orgId);

    /**
     * 新建表单api权限校验
     *
     * @param form
     * @param employee
     * @return
     */
    Form saveForm(Form form, SimpleEmployee employee);

    /**
     * 根据传入builder参数保存数据。
     * 注：限流插件使用，其他系统请慎重使用
     */
    public Form buildForm(List<Component> components, String name, ModuleSource source, SimpleEmployee employee);

    /**
     * 根据表单id查询表单基础信息
     *
     * @param formId
     * @param employee
     * @return
     */
    Form getFormById(Long formId, SimpleEmployee employee);

    /**
     * 动态追加组件方法，根据传入的组件列表追加组件
     *
     * @param appendCompsDto 追加组件参数封装对象
     * @param employee       操作人
     */
    void appendComps(AppendCompsDto appendCompsDto, SimpleEmployee employee);

    /**
     * 查询tenantKey命名相关的form，用于tenantKey重复性判断
     *
     * @param tenantKey
     * @param employee
     * @return
     */
    List<Form> listFormByNameAndTenantKey(String tenantKey, SimpleEmployee employee);

    /**
     * 根据条件查询表单信息
     * */
    List<Form> listFormBySearchEntity(FormSearchEntity formSearchEntity, SimpleEmployee employee);


    /**
     * 根据表单id复制表单，复制后会在数据库新增一条数据
     *
     * @param formId
     * @param code
     * @param employee
     * @param target
     * @return
     */
    Form copyForm(Long formId, String code, FormType formType, ModuleSource source, Form form, SimpleEmployee employee, ModuleSource target);

    /**
     * 复制表单，在要复制的表单外加了一层业务标识的外套
     *
     * @param formId
     * @param code
     * @param employee
     * @param target
     * @param customParam
     * @return
     */
    Form copyForm(Long formId, String code, FormType formType, ModuleSource source, Form form, SimpleEmployee employee, ModuleSource target, Map<String, Object> customParam);

    /**
     * 复制表单的数据但是不保存表单数据，此方法用于展示表单的布局（表单设置页面或者展示表单数据详情页面）
     *
     * @param formId
     * @param word
     * @param employee
     * @return
     */
    Form copyFormUnSave(Long formId, String word, SimpleEmployee employee);

    /**
     * 复制表单数据并保存
     *
     * @param form
     * @param employee
     * @return
     */
    Form copyFormSave(Form form, SimpleEmployee employee);

    /**
     * 根据传入的表单数据创建表单并初始化表单布局，用于表单模板和websheet模板的创建
     *
     * @param form
     * @param employee
     * @return
     */
    Form createFormAndInitFormLayout(Form form, SimpleEmployee employee);

    /**
     * 旧版本创建表单，版本号为0.0,url中有sysid
     *
     * @param form
     * @param employee
     * @return
     */
    Form createOldFormAndInitFormLayout(Form form, SimpleEmployee employee);

    /**
     * 创建websheet自动建表的表单，单应用单表单，没有布局，表单名和tableName都用websheet的安全编码，唯一标识用业务标识
     *
     * @param form
     * @param employee
     * @return
     */
    Form createShareFormAndInitFormLayout(Form form, SimpleEmployee employee);

    /**
     * 根据表单的tenantKey查询该表单是否有重复记录
     *
     * @param form
     * @return
     */
    int countByForm(Form form);

    /**
     * 修改表单
     *
     * @param form
     * @param employee
     */
    void updateForm(Form form, SimpleEmployee employee);

    /**
     * 彻底删除表单
     *
     * @param formId
     * @param employee
     */
    void completelyDeleteForm(Long formId, SimpleEmployee employee);

    /**
     * 根据传入的表单来源初始化表单别表数据以及字段数据
     * */
    Form initFormBySource(Long formId, ModuleSource source, SimpleEmployee employee);

    /**
     * 更新form是否多表单
     */
    void updateFormIsMultiple(Long formId, boolean isMultiple);

    /**
     * 根据FormInitDto里的来源创建表单并且初始化表单字段数据
     * FormInitDto里面 有表单名称、contextId、模板来源、定制化参数（lock为锁定模板字段）
     */
    Form createFormByInitDto(FormInitDto initDto, SimpleEmployee employee);

    /**
     * 根据条件新建一个多布局
     * 若默认布局类型为json的话 会将子表的单行文本组件初始化为一个明细表组件
     */
    FormLayoutMultiple createFormLayoutMultiple(FormInitLayoutMultipleDto layoutMultipleDto, SimpleEmployee employee);

    /**
     * 将layoutMultipleDto 转化为 list<LayoutComponentEntity> 主表单和子表单统一的布局表示
     * 新增表单时 表单内子表 为一行文本格式 / 明细表 由后台根据type字段做判断处理
     */
    List<LayoutComponentEntity> covertToComps(FormInitLayoutMultipleDto layoutMultipleDto, SimpleEmployee employee);

    /**
     * 创建/复制表单时根据最新规则判断key是否重复
     */
    boolean checkNewFormTenantKey(String tenantKey);

    /**
     * 根据表单id查询物理表名
     *
     * @param formId
     * @param employee
     * @return
     */
    List<FormTable> findAllFormTableName(Long formId, SimpleEmployee employee);

    /**
     * 根据表单id查询并且分页展示物理表名
     *
     * @param param
     * @param employee
     * @return
     */
    List<FormTableDto> listFormTable(FormTableParam param, SimpleEmployee employee);

    /**
     * 新建物理表
     *
     * @param saveParam
     * @param employee
     * @return
     */
    FormTableSaveResult saveFormTable(FormTableSaveParam saveParam, SimpleEmployee employee);

    /**
     * 物理表新增字段接口
     *
     * @param saveDto
     * @param employee
     * @return
     */
    @Deprecated
    Map<String, Object> saveFormTable(FormTableSaveDto saveDto, SimpleEmployee employee);

    /**
     * 删除物理表
     *
     * @param deleteParam
     * @param employee
     * @return
     */
    FormTableDeleteResult deleteFormTable(FormTableDeleteParam deleteParam, SimpleEmployee employee);

    /**
     * 批量修改物理表字段属性
     *
     * @param updateParam
     * @param employee
     */
    FormTableUpdateResult batchUpdateFormTable(FormTableUpdateParam updateParam, SimpleEmployee employee);

    /**
     * 根据表单字段id查询表单字段
     *
     * @param fieldId
     * @param employee
     * @return
     */
    FormField getFormFieldById(Long fieldId, SimpleEmployee employee);

    /**
     * 根据fieldIds查询表单字段
     *
     * @param fieldIds
     * @param employee
     * @return
     */
    List<FormField> listFormFieldByIds(List<Long> fieldIds, SimpleEmployee employee);

    /**
     * 根据表单id查询所有表单字段
     *
     * @param formId
     * @param isDelete
     * @param employee
     * @return
     */
    List<FormField> listAllFormFieldByFormId(Long formId, Integer isDelete, SimpleEmployee employee);

    /**
     * 根据表单id查询所有表单字段
     *
     * @param formIds
     * @param isDelete
     * @param employee
     * @return
     */
    List<FormField> listAllFormFieldByFormIds(List<Long> formIds, Integer isDelete, SimpleEmployee employee);

    /**
     * 根据表单id和子表单id查询子表单的表单字段
     *
     * @param formId
     * @param isDelete
     * @param employee
     * @return
     */
    List<FormField> listFormFieldByFormIdAndSubFormId(Long formId, Long subFormId, Integer isDelete, SimpleEmployee employee);

    /**
     * 根据条件查询表单字段
     * 注：表单字段全部从数据库取出，不进行权限过滤，仅用于在表单配置界面展示表单字段或表单设计器控件类型组件展示数据
     *
     * @param formFieldSearchEntity
     * @param employee
     * @return
     */
    List<FormField> listFormFieldBySearchEntity(FormFieldSearchEntity formFieldSearchEntity, SimpleEmployee employee);

    /**
     * 根据表单id和字段权限配置查询出所有可读的字段（字段可见）
     * 注 ：1 不支持分表显示一个组件，数据如果是多表单 在筛选布局组件的时候需要经过多表单的规则
     * 2.1 如果是不允许合并的可见组件，需要确保字段是所有布局组件的字段，多表单经过多表单的规则
     * 2.2 如果是允许合并的可见组件，直接判断字段是否都可见，只要只不可见就不在结果集中
     * 3. 假如标准布局没有可见布局则直接使用多表单布局
     * 4. 调用方所需满足条件：（1）所有可见布局组件内都存在相同的字段，（2）字段可见和明细表组件可见要保持一致
     *
     * @param formId
     * @param permissionIds 所需要做校验的字段权限ids
     * @param employee
     */
    List<FormField> listReadFormFieldByFormIdAndPermissionIds(
            Long formId,
            List<Long> permissionIds,
            Integer deleteType,
            SimpleEmployee employee);

    /**
     * 根据表单id和字段权限配置查询出所有可读的字段（字段可见）
     *
     * @param formId        字段所属表单id
     * @param permissionIds 所需要做校验的字段权限ids
     * @param employee      当前用户
     * @param isMultiple    是否是多组件布局
     * @param deleteType    删除校验类型
     */
    List<FormField> listReadFormFieldByFormIdAndPermissionIds(Long formId, List<Long> permissionIds, Integer deleteType,
                                                              boolean isMultiple, SimpleEmployee employee);

    /**
     * 根据表单id和字段权限配置查询出所有可读的字段（字段可见）
     * @param formId        字段所属表单id
     * @param permissionIds 所需要做校验的字段权限ids
     * @param employee      当前用户
     * @param isMultiple    是否是多组件布局
     * @param deleteType    删除校验类型
     * @param customParam 自定义参数：
     *                    FIELD_VIEW 是否进行字段权限校验 如果传了isView但是没有传permissionIds则catch不作处理
     *                    LAYOUT_IDS 使用id数组 可以跳过计算布局组件ids的流程
     */
    List<FormField> listReadFormFieldByFormIdAndPermissionIds(Long formId, List<Long> permissionIds, Integer deleteType,
                                                              boolean isMultiple, Map<String, Object> customParam,
                                                              SimpleEmployee employee);

    /**
     * 根据表单id和字段权限配置查询出所有可编辑的字段
     * 注：1.不支持多布局组件，限流插件支持
     * 2.不支持明细表单元格可写
     *
     * @param formId
     * @param permissionId 所需要做校验的字段权限id
     * @param employee
     */
    List<FormField> listWriteFormFieldByFormIdAndPermissionId(Long formId, Long permissionId, Integer deleteType, SimpleEmployee employee);

    /**
     * 根据可读可写布局组件 过滤出所有可读可写字段
     * 注： 1 当多布局组件为true 设置了多表单需要以多表单的哪一个为准
     * 2：需要返回可写字段时需要判断明细表组件是否允许改变行列 且是否可写 明细表字段也可以单独设置可写和不可写
     */
    List<FormField> listWriteFormFieldByLayoutMultiple(FormFieldSearchEntity fieldSearchEntity, SimpleEmployee employee);

    /**
     * 根据表单id筛选出所有被所配置项使用到的字段
     * 查询结果项：被联动字段主键、联动字段主键、被联动字段是否是固定字段（判断的时候需要用到）
     * 注：1.不支持多布局组件，限流插件使用
     */
    List<FormField> listRuleConfigField(Long formId, SimpleEmployee employee);

    /**
     * 根据表单id筛选出所有被所配置项使用到的字段
     * 查询结果项：被联动字段主键、联动字段主键、被联动字段是否是固定字段（判断的时候需要用到）
     * 注：1.不支持多布局组件，限流插件使用
     * @param formId 字段所属表单id
     * @param isDelete 查询删除形式
     * @param employee 当前用户
     */
    List<FormField> listRuleConfigField(Long formId, boolean isDelete, SimpleEmployee employee);

    /**
     * 根据明细表组件id查询明细表组件下的表单字段
     * 注：1.返回的字段包含子表单对应的字段
     *
     * @param complexId
     * @param employee
     * @return
     */
    List<FormField> listFormFieldByComplexId(Long complexId, SimpleEmployee employee);

    /**
     * 根据表单id和字段权限参数查询出所有可读字段（包含可见明细表下的）
     * 注：1.支持多布局组件，限流插件以外的组件暂时不支持，部分字段可读，只保留可读字段
     * @param formId
     * @param permissionIds
     * @param employee
     * @return
     */
    List<FormField> listReadFormFieldByFormIdAndPermissionIdsContainsComplex(
            Long formId,
            List<Long> permissionIds,
            Integer deleteType,
            Boolean isMultiple,
            SimpleEmployee employee);

    /**
     * 根据表单id和字段权限参数查询出所有可读字段（包含可见明细表下的）
     * 注：1.支持多布局组件，限流插件以外的组件暂时不支持，部分字段可读，只保留可读字段
     * @param formId
     * @param permissionIds
     * @param employee
     * @return
     */
    List<FormField> listReadFormFieldByFormIdAndPermissionIdsContainsComplex(
            Long formId,
            List<Long> permissionIds,
            Integer deleteType,
            Boolean isMultiple,
            boolean containsComplex,
            SimpleEmployee employee);

    /**
     * 根据表单id和字段权限配置查询出所有可读的字段（字段可见）
     * @param formId        字段所属表单id
     * @param permissionIds 所需要做校验的字段权限ids
     * @param employee      当前用户
     * @param isMultiple    是否是多组件布局
     * @param deleteType    删除校验类型
     * @param containsComplex 是否校验明细表
     * @param customParam 自定义参数：
     *                    FIELD_VIEW 是否进行字段权限校验 如果传了isView但是没有传permissionIds则catch不作处理
     *                    LAYOUT_IDS 使用id数组 可以跳过计算布局组件ids的流程
     */
    List<FormField> listReadFormFieldByFormIdAndPermissionIdsContainsComplex(Long formId, List<Long> permissionIds,
                                                                             Integer deleteType, Boolean isMultiple,
                                                                             boolean containsComplex,
                                                                             Map<String, Object> customParam,
                                                                             SimpleEmployee employee);

    /**
     * 根据表单id和字段权限配置查询出所有可读的字段（字段可见）
     * @param formId        字段所属表单id
     * @param permissionIds 所需要做校验的字段权限ids
     * @param employee      当前用户
     * @param isMultiple    是否是多组件布局
     * @param deleteType    删除校验类型
     * @param containsComplex 是否校验明细表
     * @param containsRelation 用来表示是否计算明细表里明细字段的字段关联关系
     *                         考虑到多表单组件允许被选中关联域属性，而允许被关联的字段一定是字段可见和字段权限里可读的字段 就算使明细表允许被选中
     *                         因此这里提供了这个参数用来切换联动逻辑中计算明细字段关联关系中的明细表是否返回
     *
     */
    public List<FormField> listReadFormFieldByFormIdAndPermissionIdsContainsComplex(
            Long formId, List<Long> permissionIds,
            Integer deleteType,
            Boolean isMultiple,
            boolean containsComplex,
            Boolean containsSubForm,
            Boolean containsRelation,
            SimpleEmployee employee);

    /**
     * 根据明细表组件id、子表单明细表id查询标准布局下明细表和子表单组件字段（包含明细表明细字段）
     *
     * @param fieldSearchEntity
     * @param employee
     * @return
     */
    List<FormField> listFormFieldFilterByLayoutMultiple(FormFieldSearchEntity fieldSearchEntity, SimpleEmployee employee);

    /**
     * 根据明细表组件id、子表单明细表id查询标准布局下明细表和子表单组件字段（领取定位插件使用）
     *
     * @param formId
     * @param layoutMultipleId
     * @param dataSourceList
     * @param employee
     * @return
     */
    List<FormField> listFormFieldFilterByLayoutMultiple(Long formId, Long layoutMultipleId, List<FormField> dataSourceList, SimpleEmployee employee);

    /**
     * 根据条件查询当前布局下可读字段（非标准布局的布局下可读字段配置什么就展示）
     * 注：如果是使用原有的可见字段，需要添加上包括明细表组件下的可见字段，查询时请查询明细字段onlyRead时特殊处理，此方法是明细字段可见就展示，如果明细字段可见组件ids是空的话就都展示
     * @param fieldSearchEntity 业务参数，其中标准参数可见字段ids为多表单组件下所有可见布局中的可见字段，非标准布局参数可见字段为当前布局管理下可读的字段
     * @param employee 限流客户使用，其他用户请忽略使用，目前用在没有布局id时
     * @return
     */
    List<FormField> listReadFormFieldFilterByLayoutMultiple(FormFieldSearchEntity fieldSearchEntity, SimpleEmployee employee);

    /**
     * 根据条件查询当前布局下可写字段（非标准布局的布局下可写字段配置什么就展示）
     * 注：如果是使用原有的可见字段和可读字段，需要添加上包括明细表组件下的可见字段，查询时请查询明细字段onlyRead时特殊处理，此方法是明细字段可见就展示，如果明细字段可见组件ids是空的话就都展示
     * @param fieldSearchEntity 业务参数，其中标准参数可读字段ids和可见字段ids为多表单组件下所有可见布局中的可见字段和可读字段，非标准布局参数可见字段和可读字段为当前布局管理下可读的字段和可见的字段
     * @param employee 限流客户使用，其他用户请忽略使用，目前用在没有布局id时
     * @return
     */
    List<FormField> listWriteFormFieldFilterByLayoutMultiple(FormFieldSearchEntity fieldSearchEntity, SimpleEmployee employee);

    /**
     * 根据布局id查询表单布局
     *
     * @param layoutId
     * @param employee
     * @return
     */
    FormLayoutVersion getFormLayoutById(Long layoutId, SimpleEmployee employee);

    /**
     * 获取指定表单的最新布局管理
     *
     * @param formId
     * @param employee
     * @return
     */
    FormLayoutVersion getLatestFormLayoutByFormId(Long formId, SimpleEmployee employee);

    /**
     * 根据条件查询表单布局
     * 注：1.返回的表单布局中没有布局内容，请调用getFormLayoutById查询详情得到完整布局，此方法仅提供基础信息查询
     * 2.按照信息添加次序倒序排序，最新版本在第一
     *
     * @param formLayoutVersionSearchEntity
     * @param employee
     * @return
     */
    List<FormLayoutVersion> listFormLayoutBySearchEntity(FormLayoutVersionSearchEntity formLayoutVersionSearchEntity, SimpleEmployee employee);

    /**
     * 此方法不要再使用
     * 根据表单布局组件信息重置表单布局管理
     */
    @Deprecated
    void resetFormLayoutByFormIdAndPermissionIds(FormLayoutVersion formLayout, Long formId, List<Long> permissionIds, SimpleEmployee employee);

    /**
     * 根据表单id与多组件布局id查询表单最新布局
     *
     * @param formId
     * @param employee
     * @return
     */
    FormLayoutVersion getLatestFormLayoutByMultipleLayoutId(Long formId, Long multipleLayoutId, SimpleEmployee employee);

    /**
     * 根据表单id及当前登录的用户，获取布局版本数据（分别具体实现，申请流程、表单设计器、展示表单）
     *
     * @param formId      表单id
     * @param tableDataId 展示表单数据详情时：表单数据id
     * @param queryId     获取布局时用来区分具体实现（申请流程、表单设计器、展示表单（未获取到布局时为官方模板））
     * @param employee
     * @return
     */
    FormLayoutVersion getFormLayoutVersionByFormIdAndFormDataId(Long formId, Long tableDataId,
                                                                Long queryId, boolean isTemplate,
                                                                SimpleEmployee employee);

    /**
     * 根据传过来的initDto里的可填可见组件ids、固定组件ids、模板id来更新表单布局
     */
    FormLayoutVersion updateCompsByInitDto(FormInitDto initDto, SimpleEmployee employee);

    /**
     * 保存表单数据接口。
     * k频道的数据使用该接口，其他地方请使用 saveFormDataAndCheckRequired 或 内部校验逻辑
     */
    FormData saveFormData(FormData formData, SimpleEmployee employee);

    /**
     * 保存表单数据之前，适用于k频道以外的产品
     *
     * @param formData
     * @param employee 当前操作人
     * @return
     */
    FormData saveFormDataAndCheckRequired(FormData formData, List<Long> requiredDetailKeys, SimpleEmployee employee);

    /**
     * 该接口目前被作为部分字段更新入口，如果解决了部分数据的问题。上面两个接口可以合并
     */
    FormData saveFieldData(FormData formData, SimpleEmployee employee);

    /**
     * 根据表单布局和ismultiple创建一个默认的表单数据
     */
    FormData createFormDataDefaultValueByFormLayout(FormLayoutVersion layout, boolean isMultiple, SimpleEmployee employee);

    /**
     * 根据表单数据id查询表单数据详情
     *
     * @param formDataId
     * @param employee
     * @return
     */
    FormData getFormDataContainsDataDetailsById(Long formDataId, SimpleEmployee employee);

    /**
     * 根据表单数据id批量查询表单数据明细
     *
     * @param formDataIds
     * @return
     */
    List<FormData> listFormDataContainsDataDetailsByIds(List<Long> formDataIds, Long formId, SimpleEmployee employee);

    /**
     * 根据表单数据查询条件查询表单数据明细（返回无分页）
     * 注：信息添加时间升序排序
     *
     * @param formDataSearchEntity
     * @param employee
     * @return
     */
    List<FormData> listFormDataBySearchEntity(FormDataSearchEntity formDataSearchEntity, SimpleEmployee employee);

    /**
     * 该接口用来创建一个 空 formData 对象并保存
     */
    FormData createFormDataByFormId(Long formId, FormData formData, SimpleEmployee employee);

    /**
     * 该接口用来批量创建的 空 formData 对象并保存
     *
     * @param formDataList 绑定好 layoutId
     */
    List<FormData> batchSaveFormData(List<FormData> formDataList, SimpleEmployee employee);

    /**
     * 根据条件校验必填
     * 此校验的是只有是否包含表头布局组件为true时调用此校验方法才能使用，否则请使用原有的必填校验方法
     * 注：1.明细字段必填无法校验，明细部分字段可见部分字段不可见需要单独校验处理
     */
    WeaResult checkRequiredByCheckEntity(FormDataCheckEntity formDataCheckEntity, SimpleEmployee employee);

    /**
     * 根据工作流data_id批量更新表单状态信息
     *
     * @param dataIds
     * @param status
     */
    @Deprecated
    void batchUpdateStatusByDataIds(List<Long> dataIds, FormDataStatus status, SimpleEmployee employee);

    /**
     * 根据表单数据id修改删除状态
     *
     * @param formDataIds 表单数据id集合
     * @param status      删除状态 0:未删除,1:已删除
     */
    void batchUpdateDeleteTypeByDataIds(List<Long> formDataIds, Integer status, SimpleEmployee employee);

    /**
     * 根据表单数据id和权限Id复制表单数据
     * 只复制原有的数据，不创建关联关系，如果其中存在附件或者长文本组件的话，组件也会被复制
     *
     * @param sourceDataId
     * @return
     */
    FormData copyFormDataByIdAndPermissionId(Long sourceDataId, Long permissionId, Integer formDataVersion,
                                             SimpleEmployee employee);

    /**
     * 根据原表单数据id和目标表单数据id及当前登录用户复制复制日志到对应的目标数据上
     *
     * @param sourceDataId
     * @param targetDataId
     * @return
     */
    List<FormDataLog> copyFormDataLogByFormData(Long sourceDataId, Long targetDataId, SimpleEmployee employee);

    /**
     * 根据表单数据id生成新数据并且复制日志
     * 此接口功能为copyFormDataByIdAndPermissionId和copyFormDataLogByFormData的封装
     * 如非必要请不要拆开使用，因此接口包含复制日志的保存，如果使用拆开接口可能会导致日志重复保存
     *
     * @param copyDto
     * @param employee
     * @return
     */
    WeaResult<Long> getCopyFormDataId(FormDataCopyDto copyDto, SimpleEmployee employee);

    /**
     * 此接口功能为copyFormDataByIdAndPermissionId和copyFormDataLogByFormData的封装
     * 不同的是拿到id后还会查询返回完整的数据
     * 如非必要请使用此接口，因为接口包含复制日志的保存，如果使用拆开接口可能会导致日志重复保存
     * @param copyDto
     * @param employee
     * @return
     */
    WeaResult<FormData> getCopyFormDataIdReturnFormData(FormDataCopyDto copyDto, SimpleEmployee employee);

    /**
     * 根据表单数据id集合修改表单数据是否删除
     *
     * @param formDataIds 表单数据id
     * @param isDelete    是否删除，1为删除，0为未删除
     */
    void batchUpdateFormDataIsDelete(Set<Long> formDataIds, int isDelete, SimpleEmployee employee);

    /**
     * 根据多布局ID生成空大表记录
     * 注意：多表单区域的空的记录
     *
     * @param formId           formId
     * @param multipleLayoutId 多布局ID
     * @return
     */
    FormData createFormDataByMultipleLayoutId(Long formId, Long multipleLayoutId, FormData formData, SimpleEmployee employee);

    /**
     * 根据表单数据id和组件key集合查询表单数据明细
     * 注：无法查询到新控件内的数据
     *
     * @param formDataId
     * @param componentKeys
     * @param employee
     * @return
     */
    List<FormDataDetail> listFormDataDetailByFormDataIdAndFieldIds(Long formDataId, List<Long> componentKeys, SimpleEmployee employee);

    /**
     * 根据表单数据id和组件key集合查询表单数据明细
     * 注：无法查询到新控件内的数据
     *
     * @param formDataId
     * @param componentKeys
     * @param deleteTypes
     * @param employee
     * @return
     */
    List<FormDataDetail> listFormDataDetailByFormDataIdAndFieldIdsAndDeleteTypes(Long formDataId, List<Long> componentKeys, List<Integer> deleteTypes, SimpleEmployee employee);

    /**
     * 查询表单挂载的数据 包含明细表
     *
     * @param formDataId 表单数据id
     * @param fieldIds 需要查询字段列表
     * @param deleteTypes 查询数据类型
     * @param containsRestore 是否包含挂载删除后还原的数据,如果fieldIds=false 那么也会被过滤掉
     * @param containsComplex 是否包含明细表组件类型
     * @param employee 当前用户
     * @return 表单挂载的数据
     */
    List<FormDataDetail> listFormDataDetailByFormDataIdAndFieldIdsAndDeleteTypes(Long formDataId, List<Long> fieldIds,
                                                                                 List<Integer> deleteTypes,
                                                                                 Boolean containsRestore,
                                                                                 Boolean containsComplex,
                                                                                 SimpleEmployee employee);

    /**
     * 直接根据条件批量查询表单数据明细表的挂载
     * @param formDataShowContentParam 查询数据组件参数
     * @param employee 当前用户
     * @return
     */
    List<FormDataDetail> listDataDetailShowContentAndDeleteTypes(FormDataShowContentParam formDataShowContentParam,
                                                                 SimpleEmployee employee);

    /**
     * 根据条件查询表单数据明细
     *
     * @param searchEntity
     * @param employee
     * @return
     */
    List<FormDataDetail> listFormDataDetailBySearchEntity(FormDataDeatilSearchEntity searchEntity, SimpleEmployee employee);

    /**
     * 根据表单数据id和组件key查询表单数据明细, 分表状态下取的是挂到原始id下的数据，不是最新的id
     *
     * @param formDataDetail
     * @return
     */
    String getFormDataDetailContent(FormDataDetail formDataDetail, SimpleEmployee employee);

    /**
     * 获取数据中的明细组件内具体字段的值
     *
     * @param formDataId
     * @param compKeys
     * @param employee
     * @return
     */
    Map<Long, List<FormDataDetail>> getFormDataDetailByFormDataIdAndFieldIds(Long formDataId, List<Long> compKeys, SimpleEmployee employee);

    /**
     * 用于特殊产品申请流程查询新控件内挂载数据
     *
     * @param formDataId
     * @param compKeys
     * @param deleteType
     * @param employee
     * @return
     */
    List<FormDataDetail> getNewFormDataDetails(Long formDataId, List<Long> compKeys, Integer deleteType,
                                               SimpleEmployee employee);


    /**
     * 根据子表单id查询
     *
     * @param subFormId
     * @param employee
     * @return
     */
    SubForm getSubFormById(Long subFormId, SimpleEmployee employee);

    /**
     * 根据表单id查询子表单
     *
     * @param formId
     * @param isDelete
     * @param employee
     * @return
     */
    List<SubForm> listSubFormByFormId(Long formId, Integer isDelete, SimpleEmployee employee);

    /**
     * 根据表单id与明细表组件id复用子表单名称并翻译
     * 注：主要用于子表单顺序显示
     *
     * @param subFormSearchEntity
     * @param employee
     * @return
     */
    List<SubForm> listSubFormFilterByLayoutMultiple(SubFormSearchEntity subFormSearchEntity, SimpleEmployee employee);

    /**
     * 保存字段权限，两种情况：
     * 1.添加字段权限 id=0 此种情况下需要保存所有数据（包含子表数据）
     * 2.保存字段权限的编辑操作，前端只传输子表数据中值发生变化的字段
     *
     * @param fieldPermission
     * @return
     */
    FieldPermission saveFieldPermission(FieldPermission fieldPermission, SimpleEmployee employee);

    /**
     * 根据表单ID和字段权限ID 查询表单所有字段根据配置计算出可见、可编辑属性
     * @param deleteType 查询删除类型
     */
    Map<String, Object> getFieldPermissionViewDataById(Long fieldPermissionId, Long formId, Integer deleteType, SimpleEmployee employee);

    /**
     * 根据表单ID和字段权限ID 查询表单所有字段根据配置计算出可见、可编辑属性
     * @param fieldPermissionId 复制的字段权限id
     * @param formId 目标表单id
     * @param deleteType 字段删除类型
     * @param customParam 自定义参数：
     *                    HAS_FIELD 是否还有其他权限方案有该字段,相同形式的字段不查询中英文和布局翻译 使用方案的时候
     * @param employee 当前用户
     * @return 表单字段可见属性
     */
    Map<String, Object> getFieldPermissionViewDataById(Long fieldPermissionId, Long formId, Integer deleteType,
                                                       Map<String, Object> customParam, SimpleEmployee employee);

    /**
     * 复制一套字段权限 只复制配置，存在使用方案时 可能为复制字段过滤掉现在不属于的字段
     * @param fieldPermissionId 复制的字段权限id
     * @return 复制的字段权限
     */
    FieldPermission copyFieldPermission(Long fieldPermissionId, SimpleEmployee employee);

    /**
     * 复制一套字段权限 并且将字段权限的字段id 改为指定的字段id
     * @param fieldPermissionId 复制的字段权限id
     * @param formFieldMap 指定的目标字段id<源字段id, 目标字段id>
     * @return 复制的字段权限
     */
    FieldPermission copyFieldPermissionAndUpdateFieldId(Long fieldPermissionId, Map<String, String> formFieldMap,
                                                        SimpleEmployee employee);

    /**
     * 单独获取字段权限及具体的权限，需返回可见和可编辑字段
     */
    FieldPermission getFieldPermissionContainsDetailsById(Long id, SimpleEmployee employee);

    /**
     *  根据id和字段权限详情获取字段权限详情,旧版本的sub id 将会根据当前多组件布局获取对应布局下的sub id
     *
     * @param fieldPermissionDetail 字段权限详情
     * @param employee 当前用户
     */
    FieldPermissionDetail getFieldPermissionDetail(FieldPermissionDetail fieldPermissionDetail, SimpleEmployee employee);

    /**
     * 根据字段id和表单id查询该字段所有选项内容,只需要展示
     *
     * @param fieldId
     * @param formId
     * @param employee
     * @return
     */
    public List<FieldOption> listFieldOptionByFieldIdAndFormId(Long fieldId, Long formId, SimpleEmployee employee);

    /**
     * 根据字段ID值向表单布局中返回options属性的json
     */
    JSONArray getFieldLayoutOptionsByFiledId(Long fieldId, SimpleEmployee employee);

    /**
     * 根据条件查询字段选项值，只需要展示
     *
     * @param fieldId
     * @param formId
     * @param deleteType
     * @param employee
     * @return
     */
    List<FieldOption> listFieldOptionByFieldIdAndFormId(Long fieldId, Long formId, Integer deleteType, SimpleEmployee employee);

    /**
     * 根据条件分页查询表单字段联动默认值所查询的placeholder选项数据
     * @param optionSearchEntity 条件参数
     * @param page 分页属性
     * @return
     */
    @Deprecated
    List<FormDataOption> pageFormDataOptionBySearchEntity(FormDataOptionSearchEntity optionSearchEntity,
                                                          Page<FormDataOption> page,
                                                          SimpleEmployee employee);

    /** 添加组件关联关系
     * @param formId  表单id
     * @param entityType 实体类型（自定义元素如考勤、大屏模板、工作流等）
     * @param entityId 实体id
     * */
    void addComponentRelevance(Long formId, EntityType entityType, Long entityId, SimpleEmployee employee);

    /** 批量添加组件关联关系
     * @param formId 表单id
     * @param entityType 实体类型
     * @param entityIds 实体id
     * */
    void addComponentRelevance(Long formId, EntityType entityType, List<Object> entityIds, SimpleEmployee employee);

    /**
     * 添加组件的关联关系
     *
     * @param relevanceParam
     * @param employee
     */
    void addComponentRelevance(ComponentRelevanceParam relevanceParam, SimpleEmployee employee);

    /**
     * 获取明细内最大顺序值的那项，用于复制行时新数据排序值
     */
    Long getDataTableMaxIndexByFormDataDetailList(List<FormDataDetail> formDataDetailList);

    /**
     * 多组件布局，获取当前布局下的明细表
     *
     * @param formId
     * @param isDelete
     * @param multipleLayoutId
     * @return
     */
    List<ComplexField> getComplexFieldListFilterByLayoutMultiple(Long formId, Integer isDelete, Long multipleLayoutId, SimpleEmployee employee);

    /**
     * 更新文档状态和启用时间
     *
     * @param fileParam 文档参数
     * @return
     */
    int changeFileDocStatusByDataId(FormDataFileParam fileParam, SimpleEmployee employee);

    /**
     * 删除Kmdoc（真实删除）
     *
     * @param fileParam
     * @param employee
     * @return
     */
    int deleteFileDocByDataId(FormDataFileParam fileParam, SimpleEmployee employee);

    /**
     * 指定类型的表单的分页查询
     *
     * @param page
     * @param einvoiceType
     * @return
     */
    public Page<Long> pageFormByEinvoice(Page<Long> page, String einvoiceType);

    /**
     * 查询指定类型的表单的组件id
     *
     * @param einvoiceType
     * @return
     */
    List<Long> pageFormByEinvoice(String einvoiceType, String tenantKey);

    /**
     * 查询指定类型的tenantKey
     *
     * @param einvoiceType
     * @return
     */
    public List<Long> listFormByEinvoice(String einvoiceType);

    /**
     * 校验表单内是否存在例如发票分段类型
     * @param formIds
     * @param employee
     * @return
     */
    boolean checkComponentKeyInvoiceByFormId(List<Long> formIds, SimpleEmployee employee);

    /**
     * 根据字段主键或明细表主键列表查询字段
     * 注：注：地址联动插件使用，其余业务系统请忽调用
     *
     * @param ids      list<Long>
     * @param employee 当前登录人
     * @return
     */
    List<FormField> listFieldAndComplexByIds(List<Long> ids, SimpleEmployee employee);

    /**
     * 根据指定的formId、fieldKey查询表单数据
     *
     * @param formIds
     * @param fieldKeys
     * @return
     * @deprecated 该方法已过期
     */
    @Deprecated
    public List<FormDataRedundancy> queryFormDataRedundancy(List<Long> formIds, List<String> fieldKeys, String keyword, SimpleEmployee employee);

    /**
     * 根据表单数据查找冗余表对应的值
     *
     * @param formId
     * @param fieldIds 冗余字段的fieldid
     * @param dataIds  表单数据的id
     * @param keyword  搜索
     * @return
     */
    List<FormDataRedundancy> queryRedundancyByFormData(Long formId,
                                                       List<Long> fieldIds,
                                                       List<Long> dataIds,
                                                       String keyword,
                                                       SimpleEmployee employee);

    /**
     * 刷新表单冗余数据
     * <p>
     * 表单冗余数据产生条件：
     * 1. formId is not null && startTime, endTime is not null;
     * 2. formId in (...) && startTime, endTime is  null;
     * 3. formId in (...) && startTime, endTime is not null;
     * 4. formDataIds is not null && formId is not null;
     * 5. formDataIds is not null && formId is null;
     * 6. fieldIds not null && formId is not null;
     *
     * @param formDataIds 表单数据Id列表
     * @param formId      表单Id
     * @param startTime   表单数据建立时间起点
     * @param endTime     表单数据建立时间
     * @param fieldIds    需要刷新的字段id
     * @param employee    当前登录人
     */
    void refreshFormDataRedundancy(List<Long> formDataIds, Long formId, Date startTime, Date endTime, List<Long> fieldIds, SimpleEmployee employee);

    /**
     * 根据多组件布局id查询子表单列表
     *
     * @param subFormSearchEntity
     * @param employee
     * @return
     */
    List<SubForm> listSubFormByOrder(SubFormParam subFormSearchEntity, SimpleEmployee employee);

    /**
     * 根据配置项复制表单数据
     */
    WeaResult<FormData> copyFormDataByFormDataCopySetting(FormDataCopyDto copyDto, SimpleEmployee employee);

    /**
     * 获取当前数据的日志快照
     * <p>
     * 根据日志参数封装类对象进行查询及封装
     *
     * @param logParam
     * @param employee
     * @return
     */
    WeaResult<List<FormDataLog>> listFormDataLogByFormDataLogParam(FormDataLogParam logParam, SimpleEmployee employee);

    /**
     * 该表单是否为分表
     */
    boolean isMultiPhysicalTable(Long formId, SimpleEmployee employee);

    /**
     * 根据form 批量查询子表单信息
     */
    List<SubForm> ListSubFormByFormIdsWithOutI18n(List<Long> formIds, Integer deleteType, SimpleEmployee employee);

    /**
     * 根据form 查询子表单，并且展示多语
     */
    List<SubForm> ListSubFormByFormIdWithI18n(Long formId, Integer deleteType, SimpleEmployee employee);

    /**
     * Overload that adds an isDelete argument and returns SimpleFormTable elements instead of the
     * FormTable list returned by findAllFormTableName(Long, SimpleEmployee). Because the element
     * types differ, callers cannot swap one overload for the other without changing types.
     */
    List<SimpleFormTable> findAllFormTableName(Long formId, Integer isDelete, SimpleEmployee employee);
}
