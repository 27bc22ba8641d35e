package com.zalmevel.common.form.formmanage.service;

import com.zalmevel.common.form.dto.field.simple.FormFieldDisplayDto;
import com.zalmevel.common.form.dto.form.FormConfigDto;
import com.zalmevel.common.form.dto.form.FormTableDto;
import com.zalmevel.common.form.dto.form.FormTableRecoveryDto;
import com.zalmevel.common.form.formmanage.entity.FormCopyParamEntity;
import com.zalmevel.common.form.formmanage.entity.FormDeleteCheckInfo;
import com.zalmevel.common.form.formsystemconfig.FormSystemConfigParam;
import com.zalmevel.common.form.interfaces.BaseDefaultInterface;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.catagory.FormCategory;
import com.zalmevel.common.form.metadata.setting.BaseSettingPartType;
import com.zalmevel.common.form.metadata.setting.FormBaseSetting;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.log.FormTableLog;
import com.zalmevel.common.form.searchentity.FormSearchEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * Form management operations. Implementations are obtained through
 * FormManageAssistService.buildFormManageService, and most methods take a customParam map for
 * per-module options.
 */
public interface FormManageService extends BaseDefaultInterface {


    /**
     * 含分页查询表单
     *
     * @param formManageLiftSearchBean
     * @param employee
     * @return
     */
    Page<Form> getManageFormPage(FormSearchEntity formManageLiftSearchBean, SimpleEmployee employee, Page<Form> page);

    /**
     * 保存表单
     *
     * @param manageForm
     * @param employee
     * @return 含错误信息,也含有formId
     */
    Form saveManageForm(Form manageForm, SimpleEmployee employee);


    /**
     * 保存表单包含参数
     *
     * @param manageForm
     * @param employee
     * @param customParam
     * @return
     */
    Form saveManageForm(Form manageForm, SimpleEmployee employee, Map<String, Object> customParam);

    /**
     * 获取表单 获取表单基本信息+布局物理表+附属模块信息
     *
     * @param manageForm
     * @param employee
     * @return
     */
    FormTable getForm(Form manageForm, SimpleEmployee employee);


    /**
     * 保存表单相关 表单信息包含表单物理表、子表信息、附属模块信息
     *
     * @param formTable
     * @param employee
     * @return
     */
    Form saveManageFormTable(FormTable formTable, SimpleEmployee employee);

    /**
     * 复制表单
     *
     * @param baseParam
     * @return
     */
    Form copyManageForm(FormCopyParamEntity baseParam);

    /**
     * 删除表单
     *
     * @param formIds
     * @param employee
     */
    void deleteManageForm(List<Long> formIds, SimpleEmployee employee);

    /**
     * 修改表单状态
     *
     * @param manageForm
     * @param employee
     */
    String updateManageFormStatus(Form manageForm, SimpleEmployee employee);

    /**
     * 批量删除表单时的校验
     *
     * @param formIds
     * @param employee
     * @return
     */
    FormDeleteCheckInfo deleteCheckInfo(List<Long> formIds, SimpleEmployee employee);


    /**
     * 查询表单分类
     *
     * @param manageFormCategory
     * @return
     */
    List<FormCategory> getFormCategory(FormCategory manageFormCategory);

    /**
     * 表单名称重复校验
     *
     * @param manageFormCategory
     * @param employee
     * @return
     */
    boolean checkFormNameRepeat(Form manageFormCategory, SimpleEmployee employee);


    /**
     * 根据模块获取系统基础设置
     *
     * @param module
     * @param employee
     * @param customParam        此值目前包含(isUrlType_Type) 值为true 则查询单文档类型表单(默认false 查询个文档模块表单)
     *                           1.表单系统基础组件回显查询，需要根据添加isUrlType_,如此参数，自动剥离值  参数值部传则为false
     *                           2.单文档同步是需要单文档类型表单设置
     * @return
     */
    FormBaseSetting getSystemBaseSetting(String module, SimpleEmployee employee, Map<String, Object> customParam);

    /**
     * 表单存储设置-ES-索引创建集群等信息
     *
     * @param employee
     * @return
     */
    List<String> queryFormStorageSetting(SimpleEmployee employee);


    /**
     * 保存系统基础设置
     *
     * @param modules
     * @param baseSetting
     * @param employee
     * @param customParam
     * @return
     */
    FormBaseSetting saveSystemBaseSetting(String modules, FormBaseSetting baseSetting, SimpleEmployee employee, Map<String, Object> customParam);


    /**
     * 根据类型类型返回对应的setting
     * 注意:此方法只能获取已实现的设置，如获取单文档同步,同步中间表设置在当前为null,不代表原实体无
     *
     * @param formId
     * @param module
     * @param employee
     * @param customParam
     * @return
     */
    FormBaseSetting getBaseSetting(Long formId, String module, SimpleEmployee employee, Map<String, Object> customParam);


    /**
     * 主子表恢复
     *
     * @param mainRest
     * @param subRestList
     * @param employee
     * @param customParam
     * @return
     */
    List<String> recoveryFormAndSubForm(FormTableRecoveryDto mainRest, List<FormTableRecoveryDto> subRestList, SimpleEmployee employee, Map<String, Object> customParam);

    /**
     * 查询表名以及字段映射关系
     * <p>
     * 注意：
     * - 自定义表与系统表都适用（类似SimpleFormTable）
     * - 自定义表：returnType="自定义表数据名称,字段关系"
     * - 字段关系：sql_datatype,dbattribute,sys_column,design_column,fieldid,viewtype,createDb
     * - 系统表：returnType="系统表名称，字段关系"
     * - 字段关系：sql_datatype,dbattribute,sys_column,design_column,fieldid,createDb
     * <p>
     * 注意：当前方式返回存在内存溢出风险，所以仅允许使用有上限操作
     *
     * @param formIds
     * @param employee
     * @param customParam
     * @return
     */
    List<FormTableLog> listFormTableNameRel(List<Long> formIds, SimpleEmployee employee, Map<String, Object> customParam);


    /**
     * 根据类型类型返回对应的setting
     * 注意:此方法只能获取已实现的设置，如获取单文档同步,同步中间表设置在当前为null,不代表原实体无
     *
     * @param partType
     * @param employee
     * @param customParam
     * @return
     */
    FormTableDto getForm(Form manageForm, BaseSettingPartType partType, SimpleEmployee employee, Map<String, Object> customParam);

    /**
     * 表单配置获取
     *
     * @param module         业务模块
     * @param formConfigDto  表单配置参数
     * @param configParam    表单配置参数
     * @param employee       用户基本信息
     * @return
     */
    FormConfigDto getFormConfigDto(String module, FormConfigDto formConfigDto, FormSystemConfigParam configParam, SimpleEmployee employee);

    /**
     * 根据组件是否启用/关闭筛选表单 并返回表单主表信息
     * @param searchEntity
     * @param employee
     * @param customParam
     * @return
     */
    List<Form> listFormListFilterByComponent(FormSearchEntity searchEntity, SimpleEmployee employee,
                                             Map<String, Object> customParam);


    /**
     * 根据组件是否启用/关闭筛选表单 并返回表单基本信息
     * @param page
     * @param searchEntity
     * @param employee
     * @param customParam
     * @return
     */
    Page<Form> pageFormListFilterByComponent(Page<Form> page, FormSearchEntity searchEntity,
                                             SimpleEmployee employee, Map<String, Object> customParam);


    /**
     * 根据组件是否启用等信息 组装各表单指定的字段结果列表
     *
     * @param page                            分页结构
     * @param formSearchEntity                表单基础主表查询条件
     * @param componentFormFieldDto           组件接口层的入参信息
     * @param employee                        用户基本信息
     * @return
     */
    Page<FormFieldDisplayDto> pageFormFieldFilterByComponent(Page<FormFieldDisplayDto> page,
                                                             FormSearchEntity formSearchEntity,
                                                             List<List<Long>> componentFormFieldDto,
                                                             SimpleEmployee employee,
                                                             Map<String, Object> customParam);

    /**
     * 共享表单转换为物理表
     *
     * @param formId
     * @param employee
     * @param customParam
     * @return
     */
    Map<String, Object> convertShareFormToPhysical(Long formId, SimpleEmployee employee, Map<String, Object> customParam);


    /**
     * Records an update log for a single form, with the form before and after the change. The
     * arguments match the fields set on a LoggerContext: uuid, operate type and name, target id
     * and interface name.
     */
    void addFormUpdateLogs(String uuid, String operateTypeName,
                           String operateType, String targetId, SimpleEmployee employee,
                           String interfaceName, Form oldDto,
                           Form newDto);
}
