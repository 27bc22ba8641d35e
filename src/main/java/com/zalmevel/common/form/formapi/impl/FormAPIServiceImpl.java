/*
 * Serves as the primary form API service: it creates, copies and queries forms, physical tables,
 * fields, layout versions, form data, field permissions, options, cross-module links, attached
 * files and redundancy rows, handing most calls straight to an injected service. The methods that
 * do more work fill defaults before creating forms and layout versions, filter field and sub-form
 * lists by a layout version's configured ids or by permission details, and derive required-field
 * checks and relevance links. Besides the injected collaborators, the only shared state is three
 * configuration strings, read by form creation and by the new-version tenant check. Creating a
 * multi-version layout runs in a fixed order: store the version record, create its layout version,
 * cross-link the two ids, save the page layouts, then save the style.
 */
package com.zalmevel.common.form.formapi.impl;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.FreeFormService;
import com.zalmevel.common.form.base.FormStatus;
import com.zalmevel.common.form.browser.service.option.FormOptionDataService;
import com.zalmevel.common.form.builder.FormBuilderService;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.FormDataStatus;
import com.zalmevel.common.form.data.detail.FormCheckDataService;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.FormDataDetailService;
import com.zalmevel.common.form.data.entity.FormDataRedundancy;
import com.zalmevel.common.form.data.layoutrel.FormDataLayoutRelevanceService;
import com.zalmevel.common.form.data.log.FormDataLog;
import com.zalmevel.common.form.data.log.FormDataLogParam;
import com.zalmevel.common.form.data.log.FormDataLogService;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.option.FormDataOptionService;
import com.zalmevel.common.form.data.service.FormDataRedundancyService;
import com.zalmevel.common.form.datasource.FormdataTemplate;
import com.zalmevel.common.form.dto.data.FormDataCopyDto;
import com.zalmevel.common.form.dto.form.FormInitDto;
import com.zalmevel.common.form.dto.form.FormInitLayoutMultipleDto;
import com.zalmevel.common.form.dto.form.FormLocalDto;
import com.zalmevel.common.form.dto.form.FormTableDto;
import com.zalmevel.common.form.dto.layout.component.AppendCompsDto;
import com.zalmevel.common.form.dto.layout.dynamic.FormDynamicLayoutDto;
import com.zalmevel.common.form.exception.FormDataException;
import com.zalmevel.common.form.fieldmanage.encrypt.FormFieldEncryptService;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageService;
import com.zalmevel.common.form.fieldpermission.FieldPermission;
import com.zalmevel.common.form.fieldpermission.FieldPermissionDetail;
import com.zalmevel.common.form.fieldpermission.FieldPermissionDetailService;
import com.zalmevel.common.form.fieldpermission.FieldPermissionService;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.formapi.FormDataAPIService;
import com.zalmevel.common.form.formapi.FormFieldAPIService;
import com.zalmevel.common.form.formapi.FormLayoutMultipleAPIService;
import com.zalmevel.common.form.formapi.impl.rest.FormRestImpl;
import com.zalmevel.common.form.layout.FieldLayout;
import com.zalmevel.common.form.layout.FieldLayoutService;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.layout.LayoutType;
import com.zalmevel.common.form.layout.component.impl.LayoutComponentServiceImpl;
import com.zalmevel.common.form.mappers.FormFieldMapper;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.FormType;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.complex.ComplexFieldService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.option.FieldOptionService;
import com.zalmevel.common.form.metadata.panel.PanelField;
import com.zalmevel.common.form.metadata.panel.PanelFieldService;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.metadata.subform.SubFormService;
import com.zalmevel.common.form.param.ComponentRelevanceParam;
import com.zalmevel.common.form.param.FormDataFileParam;
import com.zalmevel.common.form.param.FormDataShowContentParam;
import com.zalmevel.common.form.param.FormTableParam;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.common.form.param.SubFormParam;
import com.zalmevel.common.form.param.layout.component.FormCompsInitParam;
import com.zalmevel.common.form.param.table.FormTableDeleteParam;
import com.zalmevel.common.form.param.table.FormTableSaveParam;
import com.zalmevel.common.form.param.table.FormTableUpdateParam;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.entity.SimpleFormTable;
import com.zalmevel.common.form.physical.entity.dto.FormTableSaveDto;
import com.zalmevel.common.form.physical.exception.FormTableException;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.common.form.physical.service.FormTableService;
import com.zalmevel.common.form.physical.util.FormTableI18nUtil;
import com.zalmevel.common.form.physical.util.FormTableUtil;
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
import com.zalmevel.common.form.service.RedundancyToolService;
import com.zalmevel.common.form.util.FormI18NUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.mybatis.baseConfig.WeaDatabaseIdProvider;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.designer.sdk.dto.PageLayoutUpdateDto;
import com.zalmevel.ebuilder.designer.sdk.service.PageLayoutService;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.form.api.rest.RemoteDataSourcesService;
import com.zalmevel.form.api.rest.RemoteLayoutTemplateService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.i18n.api.rest.LabelUtilService;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.relevance.RemoteRelevanceService;
import com.zalmevel.teams.domain.relevance.SimpleRelevance;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 功能描述: <br>
 * 单据的对外接口服务
 */
// The form API implementations (034 holds defaults that give nothing): these are served.
@Primary
@Service("formAPIService")
@AopClass
public class FormAPIServiceImpl extends FormRestImpl implements FormAPIService {

    protected static final Logger logger = LoggerFactory.getLogger(FormAPIServiceImpl.class);
    //新版本开启配置
    @Value ("${form.newform.tenantkey:''}")
    private String newFormTenantKey;
    //部署模式配置
    @Value ("${weaver.deploy}")
    private String deploy;

    //物理表租户配置
    @Value ("${form.physical.tenantkey:''}")
    private String formRunEnv;

    /**
     * Form metadata service; most form-level methods here delegate to it, and it also answers the
     * new-or-old form check and supplies the cached form used when syncing labels.
     */
    @Autowired
    private FormService formService;

    /**
     * Resolves the physical tables of a form and its sub-forms for the table listing methods.
     */
    @Autowired
    private FormTableDynamicService formTableDynamicService;

    @Autowired
    private FormFieldService formFieldService;

    @Autowired
    private FormTableFieldService formTableFieldService;

    /**
     * Despite its name this is the layout version service: it creates versions, loads them by id
     * or by form, builds the field config maps used for layout filtering and supplies dynamic
     * layouts.
     */
    @Autowired
    private FormLayoutVersionService formLayoutService;


    /**
     * Looks up the default multi-version layout of a form and turns component lists into layout
     * components.
     */
    @Autowired
    private FormLayoutMultipleAPIService formLayoutMultipleAPIService;

    /**
     * As this class is the primary FormAPIService bean, this field refers back to this service as
     * the container hands it out; createFormLayoutMultiple reads the form through it rather than
     * by a direct call.
     */
    @Autowired
    private FormAPIService formApiService;

    /**
     * Persists page layouts with their components as the last storage step of
     * createFormLayoutMultiple.
     */
    @Autowired
    private PageLayoutService pageLayoutService;

    @Autowired
    private FormDataService formDataService;

    @Autowired
    private FormDataDetailService formDataDetailService;

    @Autowired
    private FieldOptionService fieldOptionService;

    @Autowired
    private SubFormService subFormService;

    @Autowired
    private FieldPermissionService fieldPermissionService;

    @Autowired
    private FieldPermissionDetailService fieldPermissionDetailService;

    /**
     * Runs the required-field checks for one form data item and returns the outcome as a
     * WeaResult.
     */
    @Autowired
    private FormCheckDataService formCheckDataService;

    @Autowired
    private FieldLayoutService fieldLayoutService;

    @Autowired
    private FormDataOptionService formDataOptionService;

    @Autowired
    private FormDataLogService formDataLogService;

    @RpcReference
    private RemoteDataSourcesService remoteDataSourcesService;

    /**
     * Remote store of links between business objects; it is asked whether a link already exists
     * and then receives all new links in one batch.
     */
    @RpcReference
    private RemoteRelevanceService remoteRelevanceService;

    /**
     * Remote form service of the formdatareport group, used only to turn a form data id into the
     * report object id it belongs to.
     */
    @RpcReference(group = "formdatareport")
    private FreeFormService remoteReportFreeFormService;

    /**
     * File centre client that changes the status of files, or deletes them, by their ids.
     */
    @RpcReference
    private FileClientService fileClientService;

    @Autowired
    private FormLayoutMultipleService formLayoutMultipleService;

    /**
     * Concrete layout component service, used to append components and to remap component field
     * ids onto real form fields.
     */
    @Autowired
    private LayoutComponentServiceImpl layoutComponentService;

    @Autowired
    private ComplexFieldService complexFieldService;

    /**
     * Gives the layout version id bound to a form data item; a result of "-1" is handled apart
     * when that item's layout is loaded.
     */
    @Autowired
    private FormDataLayoutRelevanceService formDataLayoutRelevanceService;

    @Autowired
    private FormBuilderService formBuilderService;

    @Autowired
    private HrmCommonDepartmentService hrmCommonDepartmentService;

    @Autowired
    private FormDataAPIService formDataApiService;

    @Autowired
    private FormFieldAPIService formFieldApiService;

    @Autowired
    private FormDataRedundancyService formDataRedundancyService;

    /**
     * Merges the redundancy rows of multi-value fields after queryRedundancyByFormData has split
     * their stored option ids.
     */
    @Autowired
    RedundancyToolService redundancyToolService;

    @Resource
    private PanelFieldService panelFieldService;

    @RpcReference
    private RemoteLayoutTemplateService remoteLayoutTemplateService;

    @Resource
    private FormFieldManageService formFieldManageService;

    /**
     * Decrypts or desensitizes form data details when a caller asks for it.
     */
    @Autowired
    FormFieldEncryptService formFieldEncryptService;

    /**
     * Key of the inline option array inside a field layout's JSON detail.
     */
    private static final String OPTIONS = "options";
    /**
     * Key of a data source template id inside a field layout's JSON detail; when present, the
     * template's rows replace the inline options.
     */
    private static final String TEMPLATE_ID = "templateId";

    @Resource
    private FormOptionDataService formOptionDataService;

    /**
     * Reads and batch-updates physical table records and reports whether a form has more than one
     * physical table.
     */
    @Resource
    private FormTableService formTableService;

    /**
     * Remote label service that receives a renamed table name as the new default value of its
     * multilingual label.
     */
    @RpcReference
    private LabelUtilService labelUtilService;

    /**
     * Repoints a tenant's forms whose organization id is no longer valid to the given orgId, in
     * one transaction. It reads every org id used by the tenant's forms, asks the HRM department
     * service which of them are invalid and batch-updates only those. A null orgId throws a
     * FormDataException with a localized message before anything is read.
     */
    @Override
    @Transactional
    public void syncFormOrgId(Long orgId, String tenantKey) {
        if (orgId != null) {
            //查询表单数据所有的orgId
            List<Long> orgIdList = formService.selectOrgIdList(tenantKey);
            //数据过滤，获取失效的orgId
            List<Long> invalidIds = hrmCommonDepartmentService.getInvalidIds(orgIdList, tenantKey);
            //批量更新组织orgId
            formService.updateOrgValid(tenantKey, invalidIds, orgId);
        } else {
            throw new FormDataException("orgId" + SystemEnv.getHtmlLabelName(119785, "不能为空"));
        }
    }

    /**
     * 保存表单
     *
     * @param form     表单对象
     * @param employee 当前用户信息
     */
    @Override
    @Transactional
    public Form saveForm(Form form, SimpleEmployee employee) {
        // The argument itself is returned, so the caller gets the same instance that save worked
        // on.
        formService.save(form, employee);
        return form;
    }

    /**
     * 由组件列表构建表单，并保存
     *
     * @param components 组件列表
     * @param formName   表单名称
     * @param module     模块来源
     * @param employee   当前用户信息
     */
    @Override
    @Transactional
    public Form buildForm(List<Component> components, String formName, ModuleSource module, SimpleEmployee employee) {
        return formService.buildForm(components, formName, module, employee);
    }

    /**
     * 根据ID获取指定的表单
     *
     * @param formId   表单ID
     * @param employee 当前用户信息
     */
    @Override
    public Form getFormById(Long formId, SimpleEmployee employee) {
        return formService.getById(formId, employee);
    }

    @Override
    public void appendComps(AppendCompsDto appendCompsDto, SimpleEmployee currentEmployee) {
        layoutComponentService.appendComps(appendCompsDto,currentEmployee);
    }


    /**
     * 根据名称，租户信息查询表单信息
     *
     * @param formName        表单名称
     * @param currentEmployee 当前用户信息
     */
    @Override
    public List<Form> listFormByNameAndTenantKey(String formName, SimpleEmployee currentEmployee) {
        return formService.listFormByNameAndTenantKey(formName, currentEmployee.getTenantKey());
    }

    /**
     * 根据entity搜索表单信息
     *
     * @param entity         搜索实体
     * @param currentEmployee 当前用户信息
     */
    @Override
    public List<Form> listFormBySearchEntity(FormSearchEntity entity, SimpleEmployee currentEmployee) {
        return formService.listBySearchEntity(entity, currentEmployee);
    }

    /**
     * 复制表单
     *
     * @param formId       表单Id
     * @param formName     表单名称
     * @param ownership    表单归属
     * @param module       子表来源
     * @param formNew      复制后待保存的表单
     * @param simpleEmployee 当前用户信息
     * @param sourceModule     源表单来源
     */
    @Override
    @Transactional
    public Form copyForm(Long formId, String formName, FormType ownership, ModuleSource module, Form formNew, SimpleEmployee simpleEmployee, ModuleSource sourceModule) {
        return  formService.copyForm(formId,formName,ownership,module,formNew,simpleEmployee,sourceModule);
    }

    @Override
    @Transactional
    public Form copyForm(Long formId, String formName, FormType ownership, ModuleSource module, Form formNew, SimpleEmployee simpleEmployee, ModuleSource sourceModule, Map<String, Object> customParam) {
        return formService.copyForm(formId,formName,ownership,module,formNew,simpleEmployee,sourceModule,customParam);
    }

    /**
     * 复制表单（不保存）
     *
     * @param formId       表单Id
     * @param formName     表单名称
     * @param simpleEmployee 当前用户信息
     */
    @Override
    @Transactional
    public Form copyFormUnSave(Long formId, String formName, SimpleEmployee simpleEmployee) {
        return  formService.copyFormUnSave(formId,formName,simpleEmployee);
    }

    /**
     * 复制表单保存并生成索引
     *
     * @param form           复制好的表单
     * @param simpleEmployee 当前用户信息
     */
    @Override
    @Transactional
    public Form copyFormSave(Form form, SimpleEmployee simpleEmployee) {
        return formService.copyFormSave(form,simpleEmployee);
    }

    /**
     * 创建表单，并初始化布局
     *
     * @param form           表单对象
     * @param simpleEmployee 当前用户信息
     */
    @Override
    @Transactional
    public Form createFormAndInitFormLayout(Form form, SimpleEmployee simpleEmployee) {
        // New-style creation through the layout builder, passing the form's own physical-table
        // flag; see the common method for how a non-null flag meets the deploy mode.
        return createFormAndInitFormLayoutCommon(form, true, form.isPhysicalTable(), simpleEmployee);
    }

    @Override
    @Transactional
    public Form createOldFormAndInitFormLayout(Form form, SimpleEmployee simpleEmployee) {
        // Old-style creation: newForm is false, so the physical-table flag is ignored and the form
        // with its pc layout goes through saveCompleteForm.
        return createFormAndInitFormLayoutCommon(form, false, form.isPhysicalTable(), simpleEmployee);
    }
    @Override
    @Transactional
    public Form createShareFormAndInitFormLayout(Form form, SimpleEmployee simpleEmployee) {
        // Shared forms pass a null physical-table flag, which in the new path sets physicalTable
        // to false whatever the tenant setting says.
        return createFormAndInitFormLayoutCommon(form, true, null, simpleEmployee);
    }
    /**
     * @param form           表单对象
     * @param simpleEmployee 当前用户信息
     */
    private Form createFormAndInitFormLayoutCommon(Form form, boolean newForm, Boolean isPhysicalTable, SimpleEmployee simpleEmployee) {
        // Fills missing form attributes, builds an empty pc layout version and saves both, through
        // the form builder when newForm is true or through saveCompleteForm otherwise. The module
        // is the only required attribute and is checked before anything on the form changes.
        if (form.getModule() == null) {
            throw new FormDataException("module" + SystemEnv.getHtmlLabelName(119785, "不能为空"));
        }
        // Each default applies only while the attribute is null, so caller values win: enabled
        // status, personal ownership, the employee's tenant, the employee as operator and the
        // current time.
        if (form.getStatus() == null) {
            form.setStatus(FormStatus.enable);
        }
        if (form.getOwnership() == null) {
            form.setOwnership(FormType.personal);
        }
        if (form.getTenantKey() == null) {
            form.setTenantKey(simpleEmployee.getTenantKey());
        }
        if (form.getOperator() == null) {
            form.setOperator(simpleEmployee);
        }
        if (form.getCreateTime() == null) {
            form.setCreateTime(new Date());
        }
        // The initial layout version has no detail text and is a pc layout; its tenant always
        // comes from the employee, even when the form already carries another tenant key.
        FormLayoutVersion formLayout = new FormLayoutVersion();
        formLayout.setName(form.getName());
        formLayout.setDescribe(form.getDescribe());
        formLayout.setLayoutType(LayoutType.pc);
        formLayout.setLayoutDetail("");
        formLayout.setCreateTime(new Date());
        formLayout.setOperator(simpleEmployee);
        formLayout.setTenantKey(simpleEmployee.getTenantKey());

        // New path: the physical-table flag is settled first, then the page layout type, then the
        // builder saves form and layout together.
        if (newForm){
            //物理表场景只需要判断配置的租户，配置包括私有化租户，或者注释
            boolean isAllPhysical=StringUtils.isNotBlank(formRunEnv)&&(formRunEnv.contains(simpleEmployee.getTenantKey().toLowerCase())||formRunEnv.contains("allteams"));
            // The tenant switch is on when the physical-table setting contains the lower-cased
            // tenant key or "allteams"; matching is by substring on the raw setting text, so a
            // setting "t1,t2" matches tenant "T1", and a blank setting matches nothing.
            if (isAllPhysical) {
                form.setPhysicalTable(true);
            }
            // 自建化场景上传参数指定物理表,或者私有化场景，默认开启物理表
            boolean isPrivate =isPhysicalTable!=null&& (deploy==null||"private".equals(deploy));
            // Order matters: this runs after the tenant switch, so a null flag resets
            // physicalTable to false even when the switch set it. Private mode needs a non-null
            // flag and a deploy value that is null or "private"; the flag's value is not read, so
            // a false flag also turns physical tables on in that mode.
            if (isPhysicalTable==null){
                form.setPhysicalTable(false);
            }else if (isPrivate){
                form.setPhysicalTable(true);
            }

            // Plain forms get a FLOW page layout, advanced forms an EXCEL one.
            com.zalmevel.ebuilder.common.module.page.enums.LayoutType ebLayoutType = com.zalmevel.ebuilder.common.module.page.enums.LayoutType.FLOW;
            if (form.getIsAdvance()) {
                ebLayoutType = com.zalmevel.ebuilder.common.module.page.enums.LayoutType.EXCEL;
            }
            // The builder returns the saved layout version, and the form is read back from it, so
            // the caller gets the form as the builder left it.
            formLayout = formBuilderService.saveFormAndLayout(form, formLayout, ebLayoutType, TerminalType.PC, simpleEmployee);
            return formLayout.getForm();
        }else {
            // Old path: the form and its pc layout version are saved in one call and that call's
            // form is returned.
            return formService.saveCompleteForm(form, formLayout, simpleEmployee);
        }
    }

    /**
     * 校验是不是开启新版本
     *
     * @param tenantKey 租户信息
     */
    @Override
    public boolean checkNewFormTenantKey(String tenantKey) {
        // A blank tenant key gives false even in private deploy mode, because this return comes
        // before the deploy test.
        if (StringUtils.isBlank(tenantKey)) {
            return false;
        }

        // True when the switch lists the lower-cased tenant key or "allteams", or when deploy is
        // unset or "private". Example: switch "abc", tenant "ABC", deploy "public" gives true; an
        // empty switch with deploy "private" also gives true, as the deploy test stands on its
        // own.
        return (StringUtils.isNotEmpty(newFormTenantKey) && (newFormTenantKey.contains(tenantKey.toLowerCase()) || newFormTenantKey.contains("allteams"))) || deploy==null||"private".equals(deploy);
    }

    /**
     * 根据实体信息统计表单数量
     *
     * @param form 表单
     */
    @Override
    public int countByForm(Form form) {
        return formService.getFormNameCount(form);
    }

    /**
     * 表单更新
     *
     * @param form           表单对象
     * @param simpleEmployee 当前用户信息
     */
    @Override
    @Transactional
    public void updateForm(Form form, SimpleEmployee simpleEmployee) {
        formService.updateForm(form,simpleEmployee);
    }

    /**
     * 彻底删除表单
     *
     * @param formId         表单ID
     * @param simpleEmployee 当前用户信息
     */
    @Override
    @Transactional
    public void completelyDeleteForm(Long formId, SimpleEmployee simpleEmployee) {
        formService.completelyDeleteForm(formId,simpleEmployee);
    }

    /**
     * 根据表单来源初始化表单所携带的子表
     *
     * @param sourceId       来源ID
     * @param module         来源模块
     * @param simpleEmployee 当前用户信息
     */
    @Override
    @Transactional
    public Form initFormBySource(Long sourceId, ModuleSource module, SimpleEmployee simpleEmployee) {
        return formService.initFormBySource(sourceId,module,simpleEmployee);
    }

    //表名称部分
    @Override
    public List<FormTable> findAllFormTableName(Long formId, SimpleEmployee employee) {
        return formTableDynamicService.findAllTableName(formId, employee);
    }

    /**
     * Turns each physical table into a slim record of id, form id, table name and display name; a
     * null table list gives an empty list, and a table without a form gets a null form id.
     */
    @Override
    public List<SimpleFormTable> findAllFormTableName(Long formId, Integer isDelete, SimpleEmployee employee) {
        // The tables of the form and its sub-forms in the given delete state (all when none is given).
        List<FormTable> formTables = formTableDynamicService.findAllTableName(formId,
                isDelete == null ? null : Collections.singletonList(isDelete), employee);
        List<SimpleFormTable> result = new ArrayList<>();
        if (formTables != null) {
            for (FormTable formTable : formTables) {
                SimpleFormTable simpleFormTable = new SimpleFormTable();
                simpleFormTable.setId(formTable.getId());
                simpleFormTable.setFormId(formTable.getForm() == null ? null : formTable.getForm().getId());
                simpleFormTable.setTableName(formTable.getTableName());
                simpleFormTable.setFormName(formTable.getFormName());
                result.add(simpleFormTable);
            }
        }
        return result;
    }

    /**
     * With a formTableId the result holds exactly that one table, looked up under the given form;
     * otherwise every table of the form is converted, and a form without tables gives an empty
     * list.
     */
    @Override
    public List<FormTableDto> listFormTable(FormTableParam param, SimpleEmployee simpleEmployee) {
        //根据formTableId获取对应的
        if (ObjectUtil.isNotEmpty(param.getFormTableId())) {
            FormTable formTable = formTableDynamicService.findFormTable(param.getFormId(), param.getFormTableId(), simpleEmployee);

            return Collections.singletonList(FormTableUtil.toFormTableDto(formTable));

        }
        List<FormTable> allTableName = formTableDynamicService.findAllTableName(param.getFormId(), simpleEmployee);
        if (CollectionUtils.isEmpty(allTableName)) {
            return Collections.emptyList();
        }
        return allTableName.stream().map(FormTableUtil::toFormTableDto).collect(Collectors.toList());

    }

    /**
     * Builds the physical table from only four request attributes (type, table name, name, form)
     * and hands it, with the layout options, to the field manage service. A missing table in the
     * request or an empty service result both give null.
     */
    @Override
    public FormTableSaveResult saveFormTable(FormTableSaveParam param, SimpleEmployee simpleEmployee) {
        FormTableDto formTableDto = param.getFormTable();
        if (formTableDto == null) {
            return null;
        }
        FormTable formTable = FormTable.builder()
                .tableType(formTableDto.getTableType())
                .tableName(formTableDto.getTableName())
                .name(formTableDto.getName())
                .form(formTableDto.getForm())
                .build();
        FormTableSaveDto dto = FormTableSaveDto.builder()
                .module(param.getModule())
                .formTable(formTable)
                .createFormLayout(param.getCreateFormLayout())
                .layoutMultipleDto(param.getLayoutMultipleDto())
                .sourceLayoutMultipleId(param.getSourceLayoutMultipleId())
                .build();

        // The service gets the caller's custom parameters and the module packed in one map under
        // "customParam" and "module".
        Map<String, Object> customMap = new HashMap<>();
        customMap.put("customParam", param.getCustomParam());
        customMap.put("module", param.getModule());
        dto.setCustomParam(customMap);

        Map<String, Object> map = formFieldManageService.saveFormTable(dto, simpleEmployee);
        if (ObjectUtil.isEmpty(map)) {
            return null;
        }
        // The ids come back as strings in the result map and are parsed to Long; a missing key
        // leaves that id null.
        return FormTableSaveResult.builder()
                .formTableId(map.containsKey("formTableId") ? FreeFormUtil.parseLong((String) map.get("formTableId")) : null)
                .layoutMultipleId(map.containsKey("layoutMultipleId") ? FreeFormUtil.parseLong((String) map.get("layoutMultipleId")) : null)
                .build();

    }

    /**
     * Raw variant: the caller builds the save DTO itself and gets the service's result map
     * unchanged.
     */
    @Override
    @Transactional
    public Map<String, Object> saveFormTable(FormTableSaveDto dto, SimpleEmployee simpleEmployee) {
        return formFieldManageService.saveFormTable(dto, simpleEmployee);
    }

    @Override
    public FormTableDeleteResult deleteFormTable(FormTableDeleteParam param, SimpleEmployee simpleEmployee) {
        // Nothing is deleted when no ids are given and null is returned; otherwise the returned
        // result object carries no data and only shows that the delete call returned.
        if (param == null || CollectionUtils.isEmpty(param.getFormTableIds())) {
            return null;
        }

        FormTableSaveDto formTableSaveDto = FormTableSaveDto.builder().formTableIds(param.getFormTableIds()).build();
        formFieldManageService.deleteFormTable(
                formTableSaveDto, simpleEmployee
        );
        return new FormTableDeleteResult();
    }

    /**
     * Renames physical tables: only formName comes from the request, while form and
     * otherProperties are taken from the stored record. After the batch update each new name is
     * pushed to the multilingual label named in otherProperties, and the cache of every affected
     * form is cleared.
     */
    @Override
    public FormTableUpdateResult batchUpdateFormTable(FormTableUpdateParam param, SimpleEmployee simpleEmployee) {
        if (param == null || CollectionUtils.isEmpty(param.getFormTableList())) {
            return null;
        }
        //取出前端传递过来的formTableId数据
        List<FormTable> list = formTableService.listFormTableByIds(
                param.getFormTableList().stream().map(FormTableDto::getId).collect(Collectors.toList()),
                simpleEmployee
        );

        // Every requested table must exist: if 3 ids are sent and only 2 records come back, a
        // FormTableException is thrown before anything is written.
        if (CollectionUtils.isEmpty(list) || list.size() != param.getFormTableList().size()) {
            throw new FormTableException("FormTable does not exist");
        }
        //组装更新数据
        Map<Long, FormTable> formTableMap = list.stream().collect(Collectors.toMap(IdEntity::getId, Function.identity()));
        List<FormTable> formTableList = new ArrayList<>();
        param.getFormTableList().forEach(formTable -> {
            if (formTableMap.containsKey(formTable.getId())) {
                FormTable oldFormTable = formTableMap.get(formTable.getId());
                // The rebuilt record holds the id, stored form, stored otherProperties and the new
                // name; other request attributes are dropped.
                FormTable build = FormTable.builder()
                        .form(oldFormTable.getForm())
                        .id(formTable.getId())
                        .otherProperties(oldFormTable.getOtherProperties())
                        .formName(formTable.getFormName())
                        .build();
                formTableList.add(build);
            }
        });
        //批量更新数据
        formTableService.batchUpdate(formTableList, simpleEmployee);
        // Collected in a set so a form with several renamed tables has its cache cleared once.
        Set<Long> formIdSet = new HashSet<>();
        for (FormTable formTable : formTableList) {
            if (ObjectUtil.isNotEmpty(formTable.getOtherProperties())) {
                // Label sync failures are only logged, so the rename already written stays in
                // place when the label service call fails.
                try {
                    //通过 otherProperties 取出 labelId
                    String labelId = FormTableI18nUtil.findLabelId(formTable.getOtherProperties());
                    if (ObjectUtil.isNotEmpty(labelId)) {
                        // The label id found in otherProperties maps to the new name, which
                        // becomes that label's default value for the form's module and the
                        // employee's tenant.
                        Map<Long, String> langLabelMap = new HashMap<>(8);
                        langLabelMap.put(FreeFormUtil.parseLong(labelId), formTable.getFormName());

                        // The cached form supplies the module; without it the label is left
                        // unchanged.
                        FormLocalDto formLocalDto = formService.getByIdCache(formTable.getForm().getId(), simpleEmployee);
                        if (formLocalDto != null) {
                            //标签同步多语言
                            labelUtilService.syncMultilangLabelDefaultValue(
                                    langLabelMap,
                                    formLocalDto.getModule().toString(),
                                    simpleEmployee.getTenantKey(),
                                    simpleEmployee.getEmployeeId()
                            );
                        }

                    }
                } catch (Exception e) {
                    logger.error("formApiService batchUpdateFormTable，调用国际化方法异常", e);
                }
            }
           //记录需要删除缓存的单据
           formIdSet.add(formTable.getForm().getId());
        }
        // Cache entries are removed only after all updates and label syncs, one call per distinct
        // form id.
        if(CollectionUtils.isNotEmpty(formIdSet)){
            formIdSet.forEach((formId -> {
                //删除单据缓存
                formService.deleteFormCache(formId, simpleEmployee);
            }));
        }


        return new FormTableUpdateResult();
    }

    @Override
    @Transactional
    public void updateFormIsMultiple(Long formId, boolean isMulti) {
        formService.updateIsMultiple(formId,isMulti);
    }

    /**
     * Creates a form from an init DTO: the same form defaults as in
     * createFormAndInitFormLayoutCommon apply, a layout version is prepared unless only the form
     * is wanted, and the form builder saves both; the form is read back from the returned layout.
     */
    @Transactional
    @Override
    public Form createFormByInitDto(FormInitDto formInitDto, SimpleEmployee simpleEmployee) {
        Form form = formInitDto.getForm();
        if (form.getModule() == null) {
            throw new FormDataException("module" + SystemEnv.getHtmlLabelName(119785,"不能为空"));
        }
        if (form.getStatus() == null) {
            form.setStatus(FormStatus.enable);
        }
        if (form.getOwnership() == null) {
            form.setOwnership(FormType.personal);
        }
        if (form.getTenantKey() == null) {
            form.setTenantKey(simpleEmployee.getTenantKey());
        }
        if (form.getOperator() == null) {
            form.setOperator(simpleEmployee);
        }
        if (form.getCreateTime() == null) {
            form.setCreateTime(new Date());
        }
        // When onlyCreateForm is true the DTO still gets this blank layout object, with no name,
        // type or tenant set.
        FormLayoutVersion formLayout = new FormLayoutVersion();
        // isNotTrue treats null like false, so the layout is prepared unless the flag is
        // explicitly true.
        if (BooleanUtils.isNotTrue(formInitDto.getOnlyCreateForm())) {
            TerminalType terminalType = formInitDto.getTerminalType();
            Long layoutId = formInitDto.getLayoutId();
            // With a layout id the layout is either loaded as stored or, for a preset id, only
            // given that id plus the form's name and describe; without an id a new layout takes
            // the form's name and describe.
            if(layoutId != null){
                if(!formInitDto.getPresetLayoutId()) {
                    formLayout = formLayoutService.getByLayoutIdAndType(layoutId, null, simpleEmployee);
                } else {
                    formLayout.setId(layoutId);
                    formLayout.setName(form.getName());
                    formLayout.setDescribe(form.getDescribe());
                }
            } else {
                formLayout.setName(form.getName());
                formLayout.setDescribe(form.getDescribe());
            }
            // Any terminal type other than PC, including null, gives a mobile layout.
            if (TerminalType.PC.equals(terminalType)) {
                formLayout.setLayoutType(LayoutType.pc);
            } else {
                formLayout.setLayoutType(LayoutType.mobile);
            }
            // These also apply to a loaded layout, so its stored detail, creation time, operator
            // and tenant are replaced before the builder sees it.
            formLayout.setLayoutDetail("");
            formLayout.setCreateTime(new Date());
            formLayout.setOperator(simpleEmployee);
            formLayout.setTenantKey(simpleEmployee.getTenantKey());
        }
        // The builder reads the layout from the DTO, so it has to be set before the call.
        formInitDto.setFormLayout(formLayout);
        formLayout = formBuilderService.createFormByInitDto(formInitDto, simpleEmployee);
        return formLayout.getForm();
    }

    @Transactional
    @Override
    public FormLayoutMultiple createFormLayoutMultiple(FormInitLayoutMultipleDto initDto, SimpleEmployee simpleEmployee) {

        // Three preconditions, each raising a FormDataException with a localized message: a formId
        // is given, the form is found, and the form is multi-version.
        if (initDto.getFormId() == null) {
            throw new FormDataException(SystemEnv.getHtmlLabelName(181389, "formId不能为空。"));
        }
        //校验表单
        Long formId = initDto.getFormId();
        // Read through the injected API service instead of a direct call, so the lookup goes
        // through the bean the container hands out.
        Form form = formApiService.getFormById(formId, simpleEmployee);
        if (form == null) {
            throw new FormDataException(SystemEnv.getHtmlLabelName(270599, "未查询到对应表单"));
        }
        if (!form.isMulti()) {
            throw new FormDataException(SystemEnv.getHtmlLabelName(299899, "老表单暂不支持"));
        }
        //初始化多版本布局
        FormLayoutMultiple formLayoutMultiple = new FormLayoutMultiple();

        // Non-PC terminal types, including null, map to a mobile layout version.
        LayoutType layoutType;
        if (TerminalType.PC.equals(initDto.getTerminalType())) {
            layoutType = LayoutType.pc;
        } else {
            layoutType = LayoutType.mobile;
        }
        TerminalType terminalType = initDto.getTerminalType();
        com.zalmevel.ebuilder.common.module.page.enums.LayoutType ebLayoutType = initDto.getEbLayoutType();
        // Without a name, the form name followed by the current epoch millisecond count is used,
        // so a form named Orders gives Orders plus a thirteen-digit number; names are cut to 100
        // characters and descriptions to 2000.
        String formMultipleName = (initDto.getFormMultipleName() == null ? form.getName() + System.currentTimeMillis() : initDto.getFormMultipleName());
        formMultipleName = FreeFormUtil.substringContent(formMultipleName, 100);
        String formMultipleDescribe = FreeFormUtil.substringContent(initDto.getFormMultipleDescribe(), 2000);
        Boolean isDefault = initDto.getDefault();
        String formStyleDetail = initDto.getFormStyleDetail();
        List<LayoutComponentEntity> comps = initDto.getComps();
        List<Component> components = initDto.getComponents();
        // Explicit comps win; components are converted only when no comps were given but
        // components were.
        if(CollectionUtils.isEmpty(comps)&& CollectionUtils.isNotEmpty(components)){
            // 由components转换出comps
            comps = covertToComps(initDto, simpleEmployee);
        }

        /*设置当前场景是否为默认版本*/
        if (isDefault) {
            // Only one multiple stays default: the current default loses its flag first, unless
            // there is none or its id reads "-1", which is not treated as a stored record.
            FormLayoutMultiple defaultLayoutMultiple = formLayoutMultipleAPIService.getDefaultByFormId(formId, simpleEmployee);
            if (defaultLayoutMultiple != null && defaultLayoutMultiple.getId() != null && !"-1".equalsIgnoreCase(defaultLayoutMultiple.getId().toString())) {
                defaultLayoutMultiple.setDefault(false);
                formLayoutMultipleService.updateIsDefault(defaultLayoutMultiple, simpleEmployee);
            }
        }

        formLayoutMultiple.setDefault(isDefault);
        formLayoutMultiple.setName(formMultipleName);
        formLayoutMultiple.setDescribe(formMultipleDescribe);
        formLayoutMultiple.setCreateTime(new Date());
        formLayoutMultiple.setUpdateTime(new Date());
        formLayoutMultiple.setForm(form);
        formLayoutMultiple.setTenantKey(simpleEmployee.getTenantKey());
        formLayoutMultiple.setOperator(simpleEmployee);
        formLayoutMultiple.setCreator(simpleEmployee);
        formLayoutMultiple.setDelete(false);
        formLayoutMultiple.setLayoutType(ebLayoutType);
        formLayoutMultiple.setTerminalType(terminalType);
        formLayoutMultiple.setIsSys(initDto.getIsSys());
        formLayoutMultiple.setFormTableId(initDto.getFormTableId());

        //设置各种默认属性后，存储这个Layout
        formLayoutMultipleService.create(formLayoutMultiple);

        // The layout version is created after the multiple because it stores the multiple's id,
        // which the multiple holds once create has run.
        FormLayoutVersion formLayout = new FormLayoutVersion();
        formLayout.setForm(form);
        formLayout.setName(formMultipleName);
        formLayout.setDescribe(formMultipleDescribe);
        formLayout.setLayoutType(layoutType);
        formLayout.setLayoutDetail("");
        formLayout.setCreateTime(new Date());
        formLayout.setOperator(simpleEmployee);
        formLayout.setTenantKey(simpleEmployee.getTenantKey());
        formLayout.setMultipleLayoutId(formLayoutMultiple.getId().toString());
        formLayout = formLayoutService.create(formLayout, simpleEmployee);

        //两个ID需要进行交叉关联，方便查询
        formLayoutMultipleService.updateVersionId(formLayoutMultiple.getId(), formLayout.getId(), simpleEmployee);
        // The version id is also set on the returned object, since the stored record was updated
        // by a separate call.
        formLayoutMultiple.setVersionId(formLayout.getId().toString());
        //根据comps列表，生成布局属性
        if (comps == null) {
            //如果comps是空对象，说明用户并未配置comps，也没有传递components过来，只是简单创建一下版本
            comps = new ArrayList<>();
        }
        // The page layout uses the new version id as its page id; with neither comps nor
        // components, an empty component list still yields a page layout.
        PageLayoutEntity pageLayout = new PageLayoutEntity();
        pageLayout.setPageId(formLayout.getId());
        pageLayout.setLayoutType(ebLayoutType);
        pageLayout.setBelongModule(FreeFormUtil.convertToBelongModule(form.getModule()));
        pageLayout.setTerminalType(terminalType);
        pageLayout.setComps(comps);
        pageLayout.setTenantKey(simpleEmployee.getTenantKey());
        pageLayout.setCreator(simpleEmployee.getId());
        List<PageLayoutEntity> pageLayouts = new ArrayList<>();
        pageLayouts.add(pageLayout);
        // Kept on the layout version so both the relation save and, for EXCEL, the template call
        // work from it.
        formLayout.setPageLayouts(pageLayouts);

        // 保存布局与表单之间的关系
        formBuilderService.saveFormRelateConfig(formLayout, simpleEmployee);

        //处理 排版信息
        if (com.zalmevel.ebuilder.common.module.page.enums.LayoutType.EXCEL.equals(formLayoutMultiple.getLayoutType())) {
            // EXCEL layouts are regenerated through the remote template service with one column,
            // and the result replaces the page layouts built above.
            FormViewAttrParam viewAttrParam = new FormViewAttrParam();
            viewAttrParam.setFormLayout(formLayout);
            viewAttrParam.setColNum(1);
            //转为新的布局格式
            List<PageLayoutEntity> resetPageLayouts = remoteLayoutTemplateService.generateLayoutByTemplate(viewAttrParam, simpleEmployee);
            formLayout.setPageLayouts(resetPageLayouts);
        }
        PageLayoutUpdateDto updateDto = new PageLayoutUpdateDto();
        updateDto.setPageLayouts(formLayout.getPageLayouts());
        // Only an explicit false keeps the e-code check; null or true skips it.
        updateDto.setIgnoreECodeCheck(!BooleanUtils.isFalse(initDto.getIgnoreECodeCheck()));
        pageLayoutService.createWithComps(updateDto);
        //保存 style 的内容
        formBuilderService.updateStyle(formStyleDetail, form.getId() , formLayout.getId(), simpleEmployee);

        return formLayoutMultiple;
    }

    @Override
    public List<LayoutComponentEntity> covertToComps(FormInitLayoutMultipleDto initDto, SimpleEmployee simpleEmployee) {
        // Maps the DTO's components onto real form fields: the form's existing fields and
        // sub-forms are loaded as maps, component field ids are rewritten against them for this
        // form id, and the remapped components become layout components without assigning
        // positions.
        Long formId = initDto.getFormId();
        List<Component> components = initDto.getComponents();
        com.zalmevel.ebuilder.common.module.page.enums.LayoutType ebLayoutType = initDto.getEbLayoutType();
        //获取当前的所有字段信息
        Map<String, FormField> formFieldMap = formFieldService.getExitFormFieldMap(formId, simpleEmployee);
        //获取所有子表对象
        Map<String, SubForm> subFormMap = subFormService.getExitSubFormMap(formId);
        //处理fieldId的对应关系
        components = layoutComponentService.processComponentsFiledId(components, formFieldMap, subFormMap, formId.toString());
        return formLayoutMultipleAPIService.initComponent(new FormCompsInitParam.Builder().components(components).layoutType(ebLayoutType).assignPosition(false).versionId(initDto.getVersionId()).build(), simpleEmployee);
    }

    @Override
    public FormField getFormFieldById(Long fieldId, SimpleEmployee simpleEmployee) {
        return formFieldService.getById(fieldId, simpleEmployee);
    }

    @Override
    public List<FormField> listFormFieldByIds(List<Long> fieldIds, SimpleEmployee simpleEmployee) {
        return formFieldApiService.listFormFieldAndI18n(fieldIds, simpleEmployee);
    }

    @Override
    public List<FormField> listAllFormFieldByFormId(Long formId, Integer isDeleted, SimpleEmployee simpleEmployee) {
        return formFieldService.findAllFieldByFormId(formId,isDeleted,simpleEmployee);
    }

    @Override
    public List<FormField> listAllFormFieldByFormIds(List<Long> formIds , Integer isDeleted, SimpleEmployee simpleEmployee) {
        return formFieldService.findAllFieldByFormIds(formIds,isDeleted,simpleEmployee);
    }

    @Override
    public List<FormField> listFormFieldByFormIdAndSubFormId(Long formId, Long subFormId, Integer isDelete, SimpleEmployee simpleEmployee) {
        return formFieldService.listFormFieldByFormIdAndSubFormId(formId,subFormId,isDelete,simpleEmployee);
    }

    @Override
    public List<FormField> listFormFieldBySearchEntity(FormFieldSearchEntity entity, SimpleEmployee simpleEmployee) {
        Boolean needTableName = entity.getNeedTableName();
        List<FormField> fieldList;
        // Only an explicit FALSE skips translation; null gives translated fields.
        if (Boolean.FALSE.equals(entity.getNeedI18n())) {
            fieldList = formFieldService.listBySearchEntityWithOutI18n(entity, simpleEmployee);
        } else {
            fieldList = formFieldService.listBySearchEntity(entity, simpleEmployee);
        }
        // Table names are added only for an explicit TRUE, set by the table field service on the
        // same field objects that are returned.
        if (!Boolean.TRUE.equals(needTableName)) {
            return fieldList;
        }
        formTableFieldService.setTableNameInField(fieldList, simpleEmployee);
        return fieldList;
    }

    /**
     * 根据表单ID以及权限ID查询表单字段
     *
     * @param formId        表单ID
     * @param permissionIds 权限ID集合
     * @param isDelete      是否删除
     */
    @Override
    public List<FormField> listReadFormFieldByFormIdAndPermissionIds(Long formId, List<Long> permissionIds, Integer isDelete, SimpleEmployee simpleEmployee) {
        // The service groups fields under "read" and "write"; this variant returns the read list,
        // which is null when the map holds no such key.
        Map<String, List<FormField>> formFieldMap = formFieldService.listFormFieldByFormIdAndPermissionId(formId, permissionIds, isDelete, simpleEmployee);
        return formFieldMap.get("read");
    }

    /**
     * 根据表单ID以及权限ID查询表单字段
     *
     * @param formId        表单ID
     * @param permissionIds 权限ID集合
     * @param isDelete      是否删除
     * @param readFlag      是否仅查询可读数据-true表示仅查询可读字段，否则全量查询
     */
    @Override
    public List<FormField> listReadFormFieldByFormIdAndPermissionIds(Long formId, List<Long> permissionIds, Integer isDelete, boolean readFlag, SimpleEmployee simpleEmployee) {
        // As above, with readFlag choosing between readable fields only and all fields in the read
        // list.
        Map<String, List<FormField>> formFieldMap = formFieldService.listFormFieldByFormIdAndPermissionId(formId, permissionIds, isDelete, readFlag, simpleEmployee);
        return formFieldMap.get("read");
    }

    /**
     * 根据表单ID以及权限ID查询表单字段
     *
     * @param formId        表单ID
     * @param permissionIds 权限ID集合
     * @param isDelete      是否删除
     * @param readFlag      是否仅查询可读数据-true表示仅查询可读字段，否则全量查询
     * @param params     map 入参可以控制是否需要复合组件
     */
    @Override
    public List<FormField> listReadFormFieldByFormIdAndPermissionIds(Long formId, List<Long> permissionIds, Integer isDelete, boolean readFlag,Map<String,Object> params, SimpleEmployee simpleEmployee) {
        Map<String, List<FormField>> formFieldMap = formFieldService.listFormFieldByFormIdAndPermissionId(formId, permissionIds, isDelete, readFlag,params, simpleEmployee);
        return formFieldMap.get("read");
    }

    /**
     * 根据表单ID以及权限ID查询可写表单字段
     *
     * @param formId       表单ID
     * @param permissionId 权限ID
     * @param isDelete     是否删除
     */
    @Override
    public List<FormField> listWriteFormFieldByFormIdAndPermissionId(Long formId, Long permissionId, Integer isDelete, SimpleEmployee simpleEmployee) {
        // The single permission id is wrapped in a list and the "write" list of the result is
        // returned.
        List<Long> permissionIds = new ArrayList<>();
        permissionIds.add(permissionId);
        Map<String, List<FormField>> formFieldMap = formFieldService.listFormFieldByFormIdAndPermissionId(formId, permissionIds, isDelete, simpleEmployee);
        return formFieldMap.get("write");
    }

    /**
     * 根据表单以及布局信息查询可写字段
     * @param entity simpleEmployee
     */
    @Override
    public List<FormField> listWriteFormFieldByLayoutMultiple(FormFieldSearchEntity entity, SimpleEmployee simpleEmployee) {
        // 兼容旧表单，通过isNewFrom判断是否新表单
        boolean newForm = formService.checkNewForm(entity.getFormId(), simpleEmployee);
        // New forms are filtered by the fields their layout version configures, old forms by the
        // entity's permission ids; both paths return the "write" list.
        Map<String, List<FormField>> formFieldMap;
        if (newForm) {
            //根据权限过滤
            formFieldMap = formFieldService.listFormFieldFilterByLayoutMultiple(entity, simpleEmployee);
        } else {
            //根据权限过滤
            formFieldMap = formFieldService.listFormFieldByFormIdAndPermissionId(entity.getFormId(), entity.getPermissionIds(), entity.getIsDelete(), simpleEmployee);
        }
        return formFieldMap.get("write");
    }

    /**
     * 查询业务规则配置的字段（包含布局字段；含滑块组件，面板组件）
     *
     * @param formId       表单ID
     * @param simpleEmployee
     */
    @Override
    public List<FormField> listRuleConfigField(Long formId, SimpleEmployee simpleEmployee) {
        // Defaults to a flat list rather than a parent-child one.
        return listRuleConfigField(formId, false, simpleEmployee);
    }

    /**
     * 查询业务规则配置的字段（包含布局字段；含滑块组件，面板组件）
     *
     * @param formId       表单ID
     * @param needFormComponent true-查询按照父子级关系返回给 前端
     * @param simpleEmployee
     */
    @Override
    public List<FormField> listRuleConfigField(Long formId, boolean needFormComponent, SimpleEmployee simpleEmployee) {
        // Panel fields come first, then the form's rule fields. Sub-form titles on the rule fields
        // are replaced by localized titles; panel fields are left as they are. The same field
        // objects sit in the result, so the new titles show there too.
        List<FormField> resList = new ArrayList<>(10);
        List<FormField> panelFields = selectPanelField(formId, simpleEmployee);
        List<FormField> formFields = formFieldService.selectRuleField(formId, needFormComponent, 0L, simpleEmployee);
        resList.addAll(panelFields);
        resList.addAll(formFields);
        // Ordered set, so each sub-form is looked up once, in the order first seen.
        Set<Long> subFormIds = new LinkedHashSet<>();
        // 字段明细列字段名称中文特殊处理
        for (FormField formField : formFields) {
            if (formField.getSubForm() != null && formField.getSubForm().getId() != null) {
                subFormIds.add(formField.getSubForm().getId());
            }
        }
        List<SubForm> subForms = subFormService.listSubFormByIds(new ArrayList<>(subFormIds), simpleEmployee);
        // Without sub-forms the list is returned with titles as stored.
        if (CollectionUtils.isEmpty(subForms)) {
            return resList;
        }
        FormI18NUtils.dealSubFormI18n(subForms, simpleEmployee);
        // Title per sub-form id, used to overwrite the title on each field's sub-form object.
        Map<Long, String> subFormTitleMap = subForms.stream().collect(Collectors.toMap(SubForm::getId, SubForm::getTitle));
        for (FormField formField : formFields) {
            if (formField.getSubForm() != null && formField.getSubForm().getId() != null && subFormTitleMap.containsKey(formField.getSubForm().getId())) {
                formField.getSubForm().setTitle(subFormTitleMap.get(formField.getSubForm().getId()));
            }
        }

        return resList;
    }


    /**
     * Turns each panel of the form into a FormField through the mapper, so panels can sit in the
     * same list as real fields.
     */
    private List<FormField> selectPanelField(Long formId, SimpleEmployee simpleEmployee) {
        List<FormField> formFields = new ArrayList<>(10);
        List<PanelField> panelFields = panelFieldService.queryListByFormId(formId, 0, simpleEmployee);
        for (PanelField panelField : panelFields) {
            FormField formField = FormFieldMapper.INSTANCE.panelField2FormField(panelField);
            formFields.add(formField);
        }
        return formFields;
    }

    /**
     * 根据复合字段ID回显字段信息
     *
     * @param complexId
     * @param simpleEmployee
     */
    @Override
    public List<FormField> listFormFieldByComplexId(Long complexId, SimpleEmployee simpleEmployee) {
        return formFieldService.getByComplexId(complexId, simpleEmployee);
    }

    /**
     * 根据表单ID以及权限ID查询表单字段  true-表示查询结果中不包含多值类型字段-如复合字段、组合选择框、日期区间
     *
     * @param formId 表单ID
     * @param permissionIds 权限Id集合
     * @param isDelete 是否删除 当前删除-1，历史删除-非-1，未删除-0
     * @param containsComplex true-表示查询结果中不包含多值类型字段-如复合字段、组合选择框、日期区间
     * @param simpleEmployee 当前用户
     * @return 表单字段列表
     */
    @Override
    public List<FormField> listReadFormFieldByFormIdAndPermissionIdsContainsComplex(Long formId, List<Long> permissionIds, Integer isDelete, Boolean containsComplex, SimpleEmployee simpleEmployee) {
        // Defaults readFlag to true, i.e. only readable fields.
        return this.listReadFormFieldByFormIdAndPermissionIdsContainsComplex(formId,permissionIds,isDelete,containsComplex,true,simpleEmployee);
    }

    @Override
    public List<FormField> listReadFormFieldByFormIdAndPermissionIdsContainsComplex(Long formId, List<Long> permissionIds, Integer isDelete, Boolean containsComplex, boolean readFlag, SimpleEmployee simpleEmployee) {
        // With containsComplex the plain permission query is used; otherwise fields are loaded
        // with their child fields and the three multi-value component types are dropped from the
        // read list, e.g. a DateInterval field is removed while a text field stays.
        if (containsComplex) {
            //readFlag为true的时候查询可读取字段（包括只读），false查询全部字段
            return this.listReadFormFieldByFormIdAndPermissionIds(formId, permissionIds, isDelete, readFlag, simpleEmployee);
        }
        Map<String, List<FormField>> formFieldMap = formFieldService.listFormFieldByFormIdAndPermissionIdContainsChild(formId, permissionIds, isDelete, readFlag, simpleEmployee);
        List<FormField> readFormFieldList = formFieldMap.get("read");
        List<FormField> newFormFieldList = new ArrayList<>();

        for (FormField field : readFormFieldList) {
            String componentKey = field.getComponentKey();

            // Dropped by component key text: ComboSelect, DateInterval and MatrixComponent.
            if (!componentKey.equals(ComponentType.ComboSelect.toString()) && !componentKey.equals(ComponentType.DateInterval.toString()) && !componentKey.equals(ComponentType.MatrixComponent.toString())) {
                newFormFieldList.add(field);
            }
        }

        return newFormFieldList;
    }

    /**
     * 根据表单ID以及权限ID查询表单字段  true-表示查询结果中不包含多值类型字段-如复合字段、组合选择框、日期区间，可以增加参数控制复合组件
     *
     * @param formId 表单ID
     * @param permissionIds 权限Id集合
     * @param isDelete 是否删除 当前删除-1，历史删除-非-1，未删除-0
     * @param containsComplex true-表示查询结果中不包含多值类型字段-如复合字段、组合选择框、日期区间
     * @param params map 可以控制参数使用
     * @param simpleEmployee 当前用户
     * @return 表单字段列表
     */
    @Override
    public List<FormField> listReadFormFieldByFormIdAndPermissionIdsContainsComplex(Long formId, List<Long> permissionIds, Integer isDelete, Boolean containsComplex, boolean readFlag,Map<String,Object> params, SimpleEmployee simpleEmployee) {
        // Fills query defaults without overriding caller entries: complex and panel fields
        // included, plus an ordering clause. A non-null params map is changed in place and keeps
        // the added keys.
        if (params == null) {
            params = new HashMap<>();
        }
        // 顺序设置
        if(!params.containsKey("needComplex")){
            params.put("needComplex",true);
        }
        if(!params.containsKey("needPanel")){
            params.put("needPanel",true);
        }
        if(!params.containsKey("orderBySubFormIdAndShowOrder")){
            // Orders by sub-form order, sub-form id, then the complex field's order when present,
            // else the field's own order, then complex id and field id. PostgreSQL and Oracle sort
            // nulls last in ascending order by default, so "nulls first" is added there to put
            // rows with null order columns first.
            String orderSql=" SF.SHOW_ORDER,FF.SUB_FORM_ID,COALESCE(CF.SHOW_ORDER,FF.SHOW_ORDER),FF.COMPLEX_ID,FF.ID ";
            if(WeaDatabaseIdProvider.databaseId.equals("postgresql")||WeaDatabaseIdProvider.databaseId.equals("oracle")){
                orderSql=" SF.SHOW_ORDER nulls first,FF.SUB_FORM_ID nulls first,COALESCE(CF.SHOW_ORDER,FF.SHOW_ORDER) nulls first,FF.COMPLEX_ID nulls first,FF.ID ";
            }
            params.put("orderBySubFormIdAndShowOrder",orderSql);
        }
        if (containsComplex) {
            //readFlag为true的时候查询可读取字段（包括只读），false查询全部字段
            return this.listReadFormFieldByFormIdAndPermissionIds(formId, permissionIds, isDelete, readFlag, params, simpleEmployee);
        }
        // Same filtering as the variant without params, with the params passed on to the query.
        Map<String, List<FormField>> formFieldMap = formFieldService.listFormFieldByFormIdAndPermissionIdContainsChild(formId, permissionIds, isDelete, readFlag, params, simpleEmployee);
        List<FormField> readFormFieldList = formFieldMap.get("read");
        List<FormField> newFormFieldList = new ArrayList<>();

        for (FormField field : readFormFieldList) {
            String componentKey = field.getComponentKey();

            if (!componentKey.equals(ComponentType.ComboSelect.toString()) && !componentKey.equals(ComponentType.DateInterval.toString()) && !componentKey.equals(ComponentType.MatrixComponent.toString())) {
                newFormFieldList.add(field);
            }
        }

        return newFormFieldList;
    }

    /**
     * 根据表单ID以及权限ID查询表单字段  true-表示查询结果返回的字段结果  过滤掉加密字段或者 脱敏字段
     * @param formId  表单ID
     * @param permissionIds 权限Id集合
     * @param isDelete 是否删除 当前删除-1，历史删除-非-1，未删除-0
     * @param containsComplex true-表示查询结果中不包含多值类型字段-如复合字段、组合选择框、日期区间
     * @param readFlag true-表示查询仅返回可读
     * @param filterEncrypt true-表示过滤 加密字段 否则不处理
     * @param filterDesensitized true-表示过滤脱敏字段 否则不处理
     * @param simpleEmployee 当前用户
     * @return 表单字段列表
     */
    @Override
    public List<FormField> listReadFormFieldByFormIdAndPermissionIdsContainsComplex(Long formId, List<Long> permissionIds, Integer isDelete, Boolean containsComplex, boolean readFlag,Boolean filterEncrypt, Boolean filterDesensitized, SimpleEmployee simpleEmployee) {
        // Starts from the readFlag variant's list and removes, in place, fields whose
        // otherProperties JSON has isEncrypted true (when filterEncrypt is TRUE) or isDesensitized
        // true (when filterDesensitized is TRUE); fields without otherProperties stay. Example:
        // with filterEncrypt TRUE, {"isEncrypted":true} is removed and {"isEncrypted":false}
        // stays.
        List<FormField> formFields = this.listReadFormFieldByFormIdAndPermissionIdsContainsComplex(formId, permissionIds, isDelete, containsComplex, readFlag, simpleEmployee);
        // A null or empty list is returned as it is.
        if(formFields== null|| formFields.isEmpty()){
            return formFields;
        }

        for (Iterator<FormField> it = formFields.iterator(); it.hasNext(); ) {
            FormField field = it.next();
            if(field.getOtherProperties() == null){
                continue;
            }
            JSONObject obj = JSON.parseObject(field.getOtherProperties());
            if(Boolean.TRUE.equals(filterEncrypt) && Boolean.TRUE.equals(obj.getBoolean("isEncrypted"))){
                //如果 只想查询非加密字段
                it.remove();
                // Skips the second test, since calling remove twice on the same iterator element
                // throws IllegalStateException.
                continue;
            }
            if(Boolean.TRUE.equals(filterDesensitized) && Boolean.TRUE.equals(obj.getBoolean("isDesensitized"))){
                //如果 脱敏字段
                it.remove();
            }

        }

        return formFields;
    }

    @Override
    public List<FormField> listFormFieldFilterByLayoutMultiple(FormFieldSearchEntity entity, SimpleEmployee simpleEmployee) {
        // Fields are searched with the entity's own flags, then kept only when the entity's layout
        // version configures them.
        List<FormField> fieldList = listFormFieldBySearchEntity(entity, simpleEmployee);
        return listFormFieldFilterByLayoutMultiple(entity.getFormId(), entity.getMultipleLayoutId(), fieldList, simpleEmployee);
    }

    @Override
    public List<FormField> listFormFieldFilterByLayoutMultiple(Long formId, Long multipleLayoutId, List<FormField> fieldList, SimpleEmployee simpleEmployee) {
        List<FormField> resultFieldList = new ArrayList<>();
        // Without a multiple or its version id the result is empty, not the unfiltered list.
        FormLayoutMultiple formLayoutMultiple = formLayoutMultipleService.getByFormIdAndMultipleLayoutId(formId, multipleLayoutId, simpleEmployee);
        if (formLayoutMultiple == null || formLayoutMultiple.getVersionId() == null) {
            return resultFieldList;
        }
        // Keys of this map are field ids as strings; a field is kept when its id has a non-null
        // entry, and the input order is preserved.
        Map<String, String> formFieldMap = formLayoutService.buildNewFieldConfigMapByPageLayouts(new Long(formLayoutMultiple.getVersionId()), false, simpleEmployee);
        if (formFieldMap != null) {
            for (FormField formField : fieldList) {
                if (formFieldMap.get(formField.getId().toString()) != null) {
                    resultFieldList.add(formField);
                }
            }
        }

        return resultFieldList;
    }
    /**
     * 根据表单以及布局信息查询可读字段
     * @param entity simpleEmployee
     */
    @Override
    public List<FormField> listReadFormFieldFilterByLayoutMultiple(FormFieldSearchEntity entity, SimpleEmployee simpleEmployee){
        // Same layout-filtered grouping as the write variant below, returning the "read" list.
        Map<String, List<FormField>> formFieldMap=formFieldService.listFormFieldFilterByLayoutMultiple(entity, simpleEmployee);
        return formFieldMap.get("read");
    }

    /**
     * 根据表单以及布局信息查询可写字段
     * @param entity simpleEmployee
     */
    @Override
    public List<FormField> listWriteFormFieldFilterByLayoutMultiple(FormFieldSearchEntity entity, SimpleEmployee simpleEmployee) {
        // Returns the "write" list of the layout-filtered grouping.
        Map<String, List<FormField>> formFieldMap=formFieldService.listFormFieldFilterByLayoutMultiple(entity, simpleEmployee);
        return formFieldMap.get("write");
    }

    @Override
    public FormLayoutVersion getFormLayoutById(Long layoutId, SimpleEmployee simpleEmployee) {
        return formLayoutService.getById(layoutId, simpleEmployee);
    }

    @Override
    public FormLayoutVersion getLatestFormLayoutByFormId(Long formId, SimpleEmployee simpleEmployee) {
        return formLayoutService.getByFormId(formId);
    }

    @Override
    public List<FormLayoutVersion> listFormLayoutBySearchEntity(FormLayoutVersionSearchEntity entity, SimpleEmployee simpleEmployee) {
        return formLayoutService.listBySearchEntity(entity, simpleEmployee);
    }

    /**
     * 根据表单ID以及权限查询重置表单配置信息
     * @param layout
     * @param formId
     * @param permissionIds
     * @param simpleEmployee
     */
    @Override
    public void resetFormLayoutByFormIdAndPermissionIds(FormLayoutVersion layout,Long formId,List<Long> permissionIds,SimpleEmployee simpleEmployee){
        // Computes four per-field flag maps for a layout from the form's fields and the given
        // permissions, then sets them on the layout. Every field starts readable, writable, not
        // required and not disabled; permission details then overwrite their own field, and a
        // detail on a child of a ComboSelect, DateInterval or MatrixComponent field can only
        // tighten its parent.
        Map<Long, Boolean> fieldReads = new HashMap<>(16);
        Map<Long, Boolean> fieldWrites = new HashMap<>(16);
        Map<Long, Boolean> fieldRequires = new HashMap<>(16);
        Map<Long, Boolean> fieldDisableEdits = new HashMap<>(16);
        //所有明细的map
        List<FormField> allList = formFieldService.findAllFieldByFormId(formId,null,simpleEmployee);
        //先将所有字段置为可读可写，不显示必填，不置灰
        Map<Long, Long> comboComponentMap = new HashMap<>(16);
        // 如果不存在情况下，不操作变量
        if (allList!=null&&allList.size()>0) {
            for (FormField field : allList) {
                String componentKey = field.getComponentKey();
                // Layout-only components (table layout, tabs, fold, divider, slider, button) and
                // fields without a key get no flags at all.
                if(componentKey==null || StringUtils.isEmpty(componentKey)
                        || componentKey.equals(ComponentType.TableLayout.toString())
                        || componentKey.equals(ComponentType.TabControl.toString())
                        || componentKey.equals(ComponentType.Fold.toString())
                        || componentKey.equals(ComponentType.DividingLine.toString())
                        || componentKey.equals(ComponentType.SliderComponent.toString())
                        || componentKey.equals(ComponentType.Button.toString())){
                    continue;
                }
                fieldReads.put(field.getId(), true);
                fieldWrites.put(field.getId(), true);
                fieldRequires.put(field.getId(),false);
                fieldDisableEdits.put(field.getId(),false);

                //处理组合选择框、日期区间、矩阵组件的子字段
                List<FormField> fields = field.getFields();
                // Children of the three multi-value types get the same defaults and are remembered
                // with their parent id.
                boolean b = (componentKey.equals(ComponentType.ComboSelect.toString()) || componentKey.equals(ComponentType.DateInterval.toString()) || componentKey.equals(ComponentType.MatrixComponent.toString())) && fields!=null && fields.size()>0;
                if(b){
                    for (FormField childField : fields) {
                        comboComponentMap.put(childField.getId(), field.getId());
                        fieldReads.put(childField.getId(), true);
                        fieldWrites.put(childField.getId(), true);
                        fieldRequires.put(childField.getId(),false);
                        fieldDisableEdits.put(childField.getId(),false);
                    }
                }
            }
        }
        // Details apply in the order returned, so for the same field the last detail wins.
        List<FieldPermissionDetail> permissionDetails = fieldPermissionDetailService.listByPermissionIds(permissionIds,simpleEmployee);
        // 如果不存在情况下，不操作变量该取值
        if (permissionDetails!=null&&permissionDetails.size()>0) {
            for (FieldPermissionDetail permissionDetail : permissionDetails) {
                Long fieldId = permissionDetail.getFieldId();
                // Details without a field id are skipped.
                if(fieldId == null){
                    continue;
                }
                // A detail for a field missing from the form list still adds entries, as put is
                // unconditional.
                fieldReads.put(fieldId, permissionDetail.isFieldRead());
                fieldWrites.put(fieldId, permissionDetail.isFieldWrite());
                fieldRequires.put(fieldId,permissionDetail.getRequired());
                fieldDisableEdits.put(fieldId,permissionDetail.getDisableEdit());
                // A child can clear its parent's read or write flag and set its required or
                // disabled flag, never the reverse. Example: ComboSelect 10 with children 11 and
                // 12; a detail making 11 unreadable sets 10 unreadable, and a later detail making
                // 12 readable leaves 10 unreadable, though a later detail on 10 itself overwrites
                // it.
                if (comboComponentMap.get(fieldId) != null) {
                    Long comboFieldId = comboComponentMap.get(fieldId);
                    if (!permissionDetail.isFieldRead()){
                        fieldReads.put(comboFieldId, permissionDetail.isFieldRead());
                    }
                    if (!permissionDetail.isFieldWrite()) {
                        fieldWrites.put(comboFieldId, permissionDetail.isFieldWrite());
                    }
                    if (permissionDetail.getRequired()) {
                        fieldRequires.put(comboFieldId,permissionDetail.getRequired());
                    }
                    if (permissionDetail.getDisableEdit()) {
                        fieldDisableEdits.put(comboFieldId,permissionDetail.getDisableEdit());
                    }
                }
            }
        }
        // The maps replace whatever flags the layout carried before.
        layout.setFieldReads(fieldReads);
        layout.setFieldWrites(fieldWrites);
        layout.setFieldRequires(fieldRequires);
        layout.setFieldDisableEdits(fieldDisableEdits);
    }

    @Override
    public FormLayoutVersion getLatestFormLayoutByMultipleLayoutId(Long formId, Long multipleLayoutId, SimpleEmployee simpleEmployee) {
        // Prefers the layout version bound to the multiple; when the multiple, its version id or
        // the version is missing, falls back to the form's latest layout.
        FormLayoutMultiple formLayoutMultiple=formLayoutMultipleService.getByFormIdAndMultipleLayoutId(formId, multipleLayoutId, simpleEmployee);
        if (formLayoutMultiple!=null&&formLayoutMultiple.getVersionId()!=null) {
            FormLayoutVersion formLayoutVersion=formLayoutService.getById(new Long(formLayoutMultiple.getVersionId()), simpleEmployee);
            if (formLayoutVersion!=null) {
                return formLayoutVersion;
            }
        }
        return formLayoutService.getByFormId(formId);
    }

    @Override
    public FormLayoutVersion getFormLayoutVersionByFormIdAndFormDataId(Long formId, Long formDataId, Long multipleLayoutId, boolean newLayout, SimpleEmployee simpleEmployee) {
        // A version id of "-1" is not loaded by id; a dynamic PC layout of FLOW type is built for
        // the form instead.
        Long versionId=formDataLayoutRelevanceService.getVersionId(formId, formDataId, multipleLayoutId, newLayout, simpleEmployee);
        //处理场景：数据patchVersion时，切换模板场景
        if("-1".equals(versionId.toString())) {
            //使用动态获取布局方式获取
            FormDynamicLayoutDto layoutDto = new FormDynamicLayoutDto();
            layoutDto.setFormId(formId);
            layoutDto.setLayoutType(com.zalmevel.ebuilder.common.module.page.enums.LayoutType.FLOW);
            layoutDto.setTerminalType(TerminalType.PC);
            return formLayoutService.getDynamicLayout(layoutDto,simpleEmployee);
        }
        return formLayoutService.getById(versionId, simpleEmployee);
    }

    @Transactional
    @Override
    public FormLayoutVersion updateCompsByInitDto(FormInitDto formInitDto, SimpleEmployee simpleEmployee) {
        return formBuilderService.updateCompsByInitDto(formInitDto,simpleEmployee);
    }

    /**
     * 保存表单数据
     *
     * @param formData       表单数据对象
     * @param employee 当前用户信息
     */
    @Override
    @Transactional
    public FormData saveFormData(FormData formData, SimpleEmployee employee) {
        // No second argument is passed, and the argument object is returned after saving.
        formDataService.saveFormData(formData, null, employee);
        return formData;
    }

    /**
     * 保存表单数据并校验必输字段
     *
     * @param formData       表单数据对象
     * @param fieldIds 字段列表
     * @param employee 当前用户信息
     */
    @Override
    @Transactional
    public FormData saveFormDataAndCheckRequired(FormData formData, List<Long> fieldIds, SimpleEmployee employee) {
        formDataService.saveFormDataAndCheck(formData,fieldIds,employee);
        return formData;
    }

    /**
     * 保存数据明细
     *
     * @param formData 表单数据对象
     * @param employee 当前用户信息
     */
    @Override
    @Transactional
    public FormData saveFieldData(FormData formData, SimpleEmployee employee){
        formDataService.saveFieldData(formData,employee);
        return formData;
    }

    /**
     * 根据表单布局按默认值初始化表单数据
     *
     * @param layout         布局版本对象
     * @param isSave         是否保存
     * @param simpleEmployee 当前用户信息
     */
    @Override
    @Transactional
    public FormData createFormDataDefaultValueByFormLayout(FormLayoutVersion layout, boolean isSave, SimpleEmployee simpleEmployee) {
        // The service takes layout, employee, isSave in that order, unlike this method's
        // signature.
        return formDataService.createFormData(layout,simpleEmployee,isSave);
    }

    /**
     * 根据表单数据ID获取完整的表单数据对象（含表单明细）
     *
     * @param dataId         表单数据ID
     * @param simpleEmployee 当前用户信息
     */
    @Override
    public FormData getFormDataContainsDataDetailsById(Long dataId, SimpleEmployee simpleEmployee) {
        // Returns the full data with its details, or null when nothing is found; data without
        // details is returned as it is.
        FormData fullFormData = formDataService.getFullFormData(dataId, simpleEmployee);
        if(fullFormData==null|| CollectionUtils.isEmpty(fullFormData.getDataDetails())){
            //处理脏数据场景
            return fullFormData;
        }

        return fullFormData;
    }

    /**
     * 根据表单数据ID列表批量获取完整的表单数据对象（含表单明细）
     *
     * @param dataIds        表单数据ID列表
     * @param formId         表单ID
     * @param simpleEmployee 当前用户信息
     */
    @Override
    public List<FormData> listFormDataContainsDataDetailsByIds(List<Long> dataIds, Long formId, SimpleEmployee simpleEmployee) {
        return formDataService.getFullFormDatasByIds(dataIds, formId, simpleEmployee);
    }

    /**
     * 表单数据搜索
     *
     * @param entity         表单数据搜索实体
     * @param simpleEmployee 当前用户信息
     */
    @Override
    public List<FormData> listFormDataBySearchEntity(FormDataSearchEntity entity, SimpleEmployee simpleEmployee) {
        return formDataService.listBySearchEntity(entity, simpleEmployee);
    }

    /**
     * 根据表单ID创建表单数据
     *
     * @param formId         表单ID
     * @param formData       表单数据
     * @param simpleEmployee 当前用户信息
     */
    @Override
    @Transactional
    public FormData createFormDataByFormId(Long formId, FormData formData, SimpleEmployee simpleEmployee) {
        return formDataService.createFormData(formId, formData, simpleEmployee);
    }

    /**
     * 表单数据的批量保存方法，传入数据列表逐条保存
     *
     * @param formDataList   表单数据列表
     * @param simpleEmployee 当前用户信息
     */
    @Override
    @Transactional
    public List<FormData> batchSaveFormData(List<FormData> formDataList, SimpleEmployee simpleEmployee) {
        // Items are saved one by one in list order, and null or empty input is returned unchanged.
        // Inside the method's transaction a runtime exception from one save rolls back the earlier
        // ones.
        if (formDataList != null && formDataList.size() > 0) {
            for (FormData formData : formDataList) {
                formDataService.saveFormData(formData, null, simpleEmployee);
            }
        }
        return formDataList;
    }

    /**
     * 根据表单ID以及数据ID校验必输项
     * 待校验数据优先取 formData，其次 formDataList、formDataId、formDataIds；
     * 未传 fieldIdList 时按布局取全部字段，老表单再按权限去除不可写字段
     *
     * @param entity         校验实体
     * @param simpleEmployee 当前用户信息
     */
    @Override
    public WeaResult<?> checkRequiredByCheckEntity(FormDataCheckEntity entity, SimpleEmployee simpleEmployee) {
        // Starts as success with no data, which is what the caller receives when there is nothing
        // to check.
        WeaResult<?> result = WeaResult.success(null);
        Long formId = entity.getFormId();
        List<FormData> formDataList = new ArrayList<>();
        List<Long> fieldIdList = new ArrayList<>();
        //处理待校验的formDataList
        if (entity.getFormData() != null) {
            formDataList.add(entity.getFormData());
        } else if (entity.getFormDataList() != null && entity.getFormDataList().size() > 0) {
            formDataList.addAll(entity.getFormDataList());
        } else if (entity.getFormDataId() != null) {
            // An id that finds no data adds nothing, so the check then passes.
            FormData fullFormData = formDataService.getFullFormData(entity.getFormDataId(), simpleEmployee);
            if (fullFormData != null) {
                formDataList.add(fullFormData);
            }
        } else if (entity.getFormDataIds() != null && entity.getFormDataIds().size() > 0) {
            List<FormData> fullFormDataList = formDataService.getFullFormDatasByIds(entity.getFormDataIds(), entity.getFormId(), simpleEmployee);
            if (fullFormDataList != null && fullFormDataList.size() > 0) {
                formDataList.addAll(fullFormDataList);
            }
        }
        //处理待校验的字段idList
        if (entity.getFieldIdList() != null && entity.getFieldIdList().size() > 0) {
            fieldIdList.addAll(entity.getFieldIdList());
        } else {
            //从数据库获取所有字段
            FormFieldSearchEntity fieldEntity = new FormFieldSearchEntity();
            // Default field set: undeleted fields of the form except BaseField components, complex
            // fields included, without otherProperties, filtered by the given layout version.
            fieldEntity.setFormId(formId);
            fieldEntity.setIsDelete(0);
            fieldEntity.setNotComponentKeyList(Collections.singletonList(ComponentType.BaseField.toString()));
            fieldEntity.setMultipleLayoutId(entity.getMultipleLayoutId());
            fieldEntity.setContainsComplex(true);
            fieldEntity.setNeedOtherProperties(false);
            List<FormField> allList = listFormFieldFilterByLayoutMultiple(fieldEntity, simpleEmployee);
            //组合筛选框组件，日期区间组件 or 矩阵组件   放在fields字段
            Map<Long, Long> comboComponentMap = new HashMap<>(16);
            // Every top-level field id is checked; children of ComboSelect, DateInterval and
            // MatrixComponent fields are only mapped to their parent, so a permission on a child
            // can drop the parent.
            for (FormField field : allList) {
                fieldIdList.add(field.getId());
                String componentKey = field.getComponentKey();
                List<FormField> fields = field.getFields();
                boolean b = (componentKey.equals(ComponentType.ComboSelect.toString()) || componentKey.equals(ComponentType.DateInterval.toString()) || componentKey.equals(ComponentType.MatrixComponent.toString())) && fields!=null && fields.size()>0;
                if(b){
                    for (FormField childField : fields) {
                        comboComponentMap.put(childField.getId(), field.getId());
                    }
                }
            }
            // New forms rely on the layout filter alone; old forms with permission ids also drop
            // fields that are not writable.
            boolean isNewFrom = formService.checkNewForm(formId, simpleEmployee);
            // 老表单使用实际权限过滤
            if (!isNewFrom && org.apache.commons.collections4.CollectionUtils.isNotEmpty(entity.getPermissionIds())) {
                List<FieldPermissionDetail> permissionDetails = fieldPermissionDetailService.listByPermissionIds(entity.getPermissionIds(), simpleEmployee);
                if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(permissionDetails)) {
                    for (FieldPermissionDetail permissionDetail : permissionDetails) {
                        Long fieldId = permissionDetail.getFieldId();
                        if (fieldId == null) {
                            continue;
                        }
                        //校验逻辑除去不可写字段
                        if (!permissionDetail.isFieldWrite()) {
                            // fieldId is a Long, so List.remove(Object) removes that value rather
                            // than an index, and only its first occurrence.
                            fieldIdList.remove(fieldId);
                        }
                        // Example: child 11 of ComboSelect 10 is not writable, so 10 leaves the
                        // list too and is not checked as required.
                        if (comboComponentMap.get(fieldId) != null) {
                            Long comboFieldId = comboComponentMap.get(fieldId);
                            if (!permissionDetail.isFieldWrite()) {
                                fieldIdList.remove(comboFieldId);
                            }
                        }
                    }
                }
            }
        }
        //校验方法
        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(fieldIdList) && org.apache.commons.collections4.CollectionUtils.isNotEmpty(formDataList)) {
            // Each data item is checked against the layout version bound to it, reusing its own
            // layout object when one is present. The first item that fails ends the check and its
            // result is returned. With no fields or no data, the method returns success with no
            // data.
            for (FormData formData : formDataList) {
                // The version id bound to each item replaces the id on the item's own layout
                // object, or on a new one when it has none; the item is changed in place before
                // the check.
                Long versionId = formDataLayoutRelevanceService.getVersionId(formId, formData.getId(), entity.getMultipleLayoutId(), entity.isNewLayout(), simpleEmployee);
                FormLayoutVersion formLayout = formData.getFormLayout();
                if (formLayout != null) {
                    formLayout.setId(versionId);
                } else {
                    formLayout = new FormLayoutVersion();
                    formLayout.setId(versionId);
                }
                formData.setFormLayout(formLayout);
                result = formCheckDataService.checkFormDataByFieldIdListAndReturn(formData, fieldIdList, entity.getPermissionIds(), simpleEmployee);
                if (!result.isStatus()) {
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 根据表单数据ID批量更新数据状态
     *
     * @param ids            表单数据ID列表
     * @param dataStatus     数据状态状态
     * @param simpleEmployee 当前用户信息
     */
    @Override
    @Transactional
    public void batchUpdateStatusByDataIds(List<Long> ids, FormDataStatus dataStatus, SimpleEmployee simpleEmployee) {
        formDataService.batchUpdateStatusByDataIds(ids, dataStatus, simpleEmployee);
    }

    /**
     * 根据表单数据ID批量更新数据删除状态
     *
     * @param ids            表单数据ID列表
     * @param deleteType     删除状态
     * @param simpleEmployee 当前用户信息
     */
    @Override
    @Transactional
    public void batchUpdateDeleteTypeByDataIds(List<Long> ids, Integer deleteType, SimpleEmployee simpleEmployee) {
        formDataService.batchUpdateDeleteTypeByDataIds(ids, deleteType, simpleEmployee);
    }

    /**
     * 根据表单ID和权限ID复制一份数据,深拷贝
     *
     * @param dataId         表单数据ID
     * @param permissionId   权限ID
     * @param simpleEmployee 当前用户信息
     */
    @Override
    @Transactional
    public FormData copyFormDataByIdAndPermissionId(Long dataId, Long permissionId, Integer type, SimpleEmployee simpleEmployee) {
        return formDataService.copyFormDataByIdAndPermissionId(dataId, permissionId, type, simpleEmployee);
    }

    /**
     * 复制id下的数据日志到指定数据上
     * @param dataId
     * @param newDataId
     * @param simpleEmployee
     */
    @Override
    @Transactional
    public List<FormDataLog> copyFormDataLogByFormData(Long dataId, Long newDataId, SimpleEmployee simpleEmployee) {
        return formDataLogService.copyFormDataLogByFormData(dataId,newDataId,simpleEmployee);
    }

    /**
     * 复制一份表单数据并保存，返回新数据ID
     *
     * @param formDataCopyDto    表单复制信息
     * @param simpleEmployee 当前用户信息
     */
    @Override
    public WeaResult<Long> getCopyFormDataId(FormDataCopyDto formDataCopyDto , SimpleEmployee simpleEmployee) {
        //根据布局、复制权限 返回数据
        FormData formData = formDataService.copyFormDataByIdFilterLayoutAndField(formDataCopyDto,simpleEmployee);
        // Both copy variants throw a FormDataException when the filtered copy is null and
        // otherwise save it as new data; this one returns only the saved id, the next one the
        // saved object.
        if (formData==null) {
            throw new FormDataException(SystemEnv.getHtmlLabelName(199677, "请求参数dataId未获取到表单数据"));
        }
        formData = formDataService.saveFormData(formData, null, simpleEmployee);
        return WeaResult.success(formData.getId());
    }
    /**
     * 复制保存并返回表单数据对象
     *
     * @param formDataCopyDto    表单复制信息
     * @param simpleEmployee 当前用户信息
     */
    @Override
    public WeaResult<FormData> getCopyFormDataIdReturnFormData(FormDataCopyDto formDataCopyDto, SimpleEmployee simpleEmployee) {
        FormData formData = formDataService.copyFormDataByIdFilterLayoutAndField(formDataCopyDto,simpleEmployee);
        if (formData==null) {
            throw new FormDataException(SystemEnv.getHtmlLabelName(199677, "请求参数dataId未获取到表单数据"));
        }
        formData = formDataService.saveFormData(formData, null, simpleEmployee);
        return WeaResult.success(formData);
    }

    /**
     * 根据表单数据id更新删除标志
     *
     * @param dataIds   数据id
     * @param isDelete  删除标志 0-恢复，1-删除，2-彻底删除，大于2-更新删除类型
     * @param simpleEmployee simpleEmployee
     */
    @Override
    @Transactional
    public void batchUpdateFormDataIsDelete(Set<Long> dataIds, int isDelete, SimpleEmployee simpleEmployee) {
        // 0 restores, 1 deletes, 2 deletes completely, and larger values are stored as the delete
        // type; negative values do nothing.
        if (isDelete == 0) {
            formDataService.restoreFormData(dataIds, simpleEmployee);
        } else if (isDelete == 1) {
            formDataService.deleteFormData(dataIds, simpleEmployee);
        } else if (isDelete == 2) {
            formDataService.thorougDeleteFormData(dataIds, simpleEmployee);
        } else if (isDelete > 2) {
            // The set is copied into a list in the set's iteration order.
            batchUpdateDeleteTypeByDataIds(new ArrayList<>(dataIds), isDelete, simpleEmployee);
        }
    }

    /**
     * 根据表单ID以及多版本布局ID创建表单数据
     *
     * @param formId         表单ID
     * @param multipleLayoutId         多版本布局id
     * @param formData       表单数据
     * @param simpleEmployee 当前用户信息
     */
    @Override
    @Transactional
    public FormData createFormDataByMultipleLayoutId(Long formId,  Long multipleLayoutId, FormData formData, SimpleEmployee simpleEmployee) {
        return formDataService.createFormData(formId, multipleLayoutId, formData, simpleEmployee);
    }

    @Override
    public List<FormDataDetail> listFormDataDetailByFormDataIdAndFieldIds(Long dataId, List<Long> fieldIds, SimpleEmployee simpleEmployee) {
        return formDataDetailService.getByFormDataIdAndField(dataId, fieldIds, simpleEmployee);
    }

    /**
     * 根据dataId物理删除状态及字段id列表获取明细
     *
     * @param dataId   数据id
     * @param fieldIds  字段id列表
     * @param deleteTypes  物理删除状态列表
     * @param simpleEmployee 当前用户信息
     */
    @Override
    public List<FormDataDetail> listFormDataDetailByFormDataIdAndFieldIdsAndDeleteTypes(Long dataId, List<Long> fieldIds,List<Integer> deleteTypes,SimpleEmployee simpleEmployee) {
        List<FormDataDetail> formDataDetails = formDataDetailService.getByFormDataIdAndField(dataId, fieldIds,deleteTypes, simpleEmployee);
        // Null or empty results become a fresh empty list, so callers never receive null.
        if(CollectionUtils.isEmpty(formDataDetails)){
            return new ArrayList<>();
        }
        return formDataDetails;
    }

    /**
     * 根据dataId物理删除状态及字段id列表获取明细
     *
     * @param needDesensitization  是否需要数据脱敏
     * @param needEncrypt 是否需要数据解密
     * @param deleteTypes 物理删除状态列表
     * @param dataId   数据id
     * @param fieldIds 字段id列表
     * @param simpleEmployee 当前用户信息
     */
    @Override
    public List<FormDataDetail> listFormDataDetailByFormDataIdAndFieldIdsAndDeleteTypes(Long dataId, List<Long> fieldIds, List<Integer> deleteTypes, Boolean needEncrypt, Boolean needDesensitization, SimpleEmployee simpleEmployee){
        // Loads the details, then decrypts and then desensitizes them when asked; a temporary
        // FormData only carries the list to the encrypt service, and the same list is returned.
        List<FormDataDetail> dataDetails = listFormDataDetailByFormDataIdAndFieldIdsAndDeleteTypes(dataId, fieldIds, deleteTypes, simpleEmployee);
        FormData formData = new FormData();
        formData.setDataDetails(dataDetails);
        if(Boolean.TRUE.equals(needEncrypt)){
            formFieldEncryptService.batchTransDecrypts(FormUtils.newArrayList(formData), false, simpleEmployee);
        }
        if(Boolean.TRUE.equals(needDesensitization)) {
            formFieldEncryptService.batchTransDecrypts(FormUtils.newArrayList(formData), true, simpleEmployee);
        }
        return dataDetails;
    }

    /**
     * 根据dataId物理删除状态及字段id列表获取明细 FormDataShowContentParam 暂存 业务参数包装
     *
     * @param param  FormDataShowContentParam
     * @param simpleEmployee 当前用户信息
     */
    @Override
    public List<FormDataDetail> listDataDetailShowContentAndDeleteTypes(FormDataShowContentParam param, SimpleEmployee simpleEmployee) {
        return formDataDetailService.getByFormDataIdAndField(param, simpleEmployee);
    }

    /**
     * 表单数据明细搜索
     *
     * @param entity         表单数据明细搜索实体
     * @param simpleEmployee 当前用户信息
     */
    @Override
    public List<FormDataDetail> listFormDataDetailBySearchEntity(FormDataDeatilSearchEntity entity, SimpleEmployee simpleEmployee) {
        return formDataDetailService.listBySearchEntity(entity, simpleEmployee);
    }

    /**
     * 根据表单数据明细获取数据明细内容
     *
     * @param dataDetail     表单数据明细对象
     * @param simpleEmployee 当前用户信息
     */
    @Override
    public String getFormDataDetailContent(FormDataDetail dataDetail, SimpleEmployee simpleEmployee) {
        // The employee is not passed on; the content comes from the detail alone, with null as the
        // second argument.
        return formDataService.getDetailContent(dataDetail, null);
    }

    /**
     * 根据表单数据ID和字段ID集合获取表单数据明细
     *
     * @param formDataId     表单数据id
     * @param fieldIdList    字段ID集合
     * @param simpleEmployee 当前用户信息
     */
    @Override
    public Map<Long, List<FormDataDetail>> getFormDataDetailByFormDataIdAndFieldIds(Long formDataId, List<Long> fieldIdList, SimpleEmployee simpleEmployee) {
        List<FormDataDetail> formDataDetailList = formDataDetailService.getByFormDataIdAndField(formDataId, fieldIdList, simpleEmployee);
        // Groups details by field id; a field with several details, e.g. rows 1 and 2 of one
        // column, gets one list holding both in input order.
        return formDataDetailList.stream().collect(Collectors.toMap(
                formDataDetail -> formDataDetail.getFormField().getId(),
                formDataDetail -> {
                    // A mutable list, so the merge function can append to it.
                    List<FormDataDetail> list = new ArrayList<>(Collections.singletonList(formDataDetail));
                    return list;
                },
                (oldList, newList) -> {
                    oldList.addAll(newList);
                    return oldList;
                }
        ));
    }

    @Override
    public List<FormDataDetail> getNewFormDataDetails(Long formDataId, List<Long> formFields, Integer langId, SimpleEmployee simpleEmployee){
        return formDataDetailService.getNewFormDataDetails(formDataId,formFields,langId,simpleEmployee);
    }

    /**
     * 根据子表ID获取SubForm
     *
     * @param subFormId      当前子表ID
     * @param simpleEmployee 当前用户信息
     */
    @Override
    public SubForm getSubFormById(Long subFormId, SimpleEmployee simpleEmployee) {
        return subFormService.getById(subFormId, simpleEmployee);
    }

    /**
     * 根据表单ID获取子表列表
     *
     * @param formId     表单id
     * @param isDelete   删除标志
     */
    @Override
    public List<SubForm> listSubFormByFormId(Long formId, Integer isDelete, SimpleEmployee employee) {
        return subFormService.getSubFormListbyFormId(formId, isDelete);
    }

    /**
     * 根据表单以及布局信息查询子表
     * @param entity employee
     */
    @Override
    public List<SubForm> listSubFormFilterByLayoutMultiple(SubFormSearchEntity entity, SimpleEmployee employee) {
        // Keeps sub-forms whose id has an entry in the layout version's config map; with no
        // sub-forms, no multiple, no version id or no map, the result is empty.
        List<SubForm> resultList=new ArrayList<>();
        List<SubForm> subFormList=subFormService.getSubFormListbyFormId(entity.getFormId(), entity.getIsDelete());
        if (subFormList!=null&&subFormList.size()>0) {
            FormLayoutMultiple formLayoutMultiple=formLayoutMultipleService.getByFormIdAndMultipleLayoutId(entity.getFormId(), entity.getMultipleLayoutId(), employee);
            if (formLayoutMultiple!=null&&formLayoutMultiple.getVersionId()!=null) {
                Map<String, String> fieldMap=formLayoutService.buildNewFieldConfigMapByPageLayouts(new Long(formLayoutMultiple.getVersionId()), true, employee);
                if (fieldMap!=null) {
                    for (SubForm subForm : subFormList) {
                        if (fieldMap.get(subForm.getId().toString())!=null) {
                            resultList.add(subForm);
                        }
                    }
                }
            }
        }
        return resultList;
    }

    /**
     * 保存字段权限
     *
     * @param fieldPermission 字段权限对象
     * @return FieldPermission
     */
    @Override
    @Transactional
    public FieldPermission saveFieldPermission(FieldPermission fieldPermission, SimpleEmployee simpleEmployee) {
        return fieldPermissionService.saveFieldPermission(fieldPermission, simpleEmployee);
    }

    /**
     * 根据表单信息以及字段权限信息查询表单的权限设置
     *
     * @param formId       表单ID
     * @param permissionId 权限ID
     * @param isDelete     删除标志
     * @param simpleEmployee simpleEmployee
     */
    @Override
    public  Map<String, Object> getFieldPermissionViewDataById(Long formId, Long permissionId, Integer isDelete, SimpleEmployee simpleEmployee) {
        return fieldPermissionService.getFieldPermissionViewDataById(formId, permissionId, isDelete, simpleEmployee);
    }

    /**
     * 根据表单信息以及字段权限信息查询表单的权限设置
     *
     * @param formId       表单ID
     * @param permissionId 权限ID
     * @param isDelete     删除标志
     * @param params       map 控制参数
     * @param simpleEmployee simpleEmployee
     */
    @Override
    public  Map<String, Object> getFieldPermissionViewDataById(Long formId, Long permissionId, Integer isDelete, Map<String,Object> params,SimpleEmployee simpleEmployee){
        // Same defaults as the params variant of
        // listReadFormFieldByFormIdAndPermissionIdsContainsComplex, except the order uses the
        // field's own show order without the complex field's order.
        if (params == null) {
            params = new HashMap<>();
        }
        // 顺序设置
        if(!params.containsKey("needComplex")){
            params.put("needComplex",true);
        }
        if(!params.containsKey("needPanel")){
            params.put("needPanel",true);
        }
        if(!params.containsKey("orderBySubFormIdAndShowOrder")){
            String orderSql=" SF.SHOW_ORDER,FF.SUB_FORM_ID,FF.SHOW_ORDER,FF.COMPLEX_ID,FF.ID ";
            if(WeaDatabaseIdProvider.databaseId.equals("postgresql")||WeaDatabaseIdProvider.databaseId.equals("oracle")){
                orderSql=" SF.SHOW_ORDER nulls first,FF.SUB_FORM_ID nulls first,FF.SHOW_ORDER nulls first,FF.COMPLEX_ID nulls first,FF.ID ";
            }
            params.put("orderBySubFormIdAndShowOrder",orderSql);
        }
        return fieldPermissionService.getFieldPermissionViewDataById(formId, permissionId, isDelete, params, simpleEmployee);
    }

    /**
     * 根据权限IDcopy FieldPermission
     *
     * @param permissionId      权限ID
     * @param simpleEmployee 当前用户信息
     */
    @Override
    @Transactional
    public FieldPermission copyFieldPermission(Long permissionId, SimpleEmployee simpleEmployee) {
        return fieldPermissionService.copyFieldPermission(permissionId, simpleEmployee);
    }

    /**
     * 根据权限IDcopy FieldPermission并且根据字段id进行ID的替换
     *
     * @param permissionId      权限ID
     * @param fieldIdMap        新老字段id映射
     * @param simpleEmployee 当前用户信息
     */
    @Override
    @Transactional
    public FieldPermission copyFieldPermissionAndUpdateFieldId(Long permissionId, Map<String, String> fieldIdMap, SimpleEmployee simpleEmployee) {
        return fieldPermissionService.copyFieldPermissionAndUpdateFieldId(permissionId, fieldIdMap, simpleEmployee);
    }



    /**
     * 根据权限ID获取含有权限明细的权限对象
     *
     * @param permissionId   权限ID
     * @param simpleEmployee 当前用户信息
     */
    @Override
    public FieldPermission getFieldPermissionContainsDetailsById(Long permissionId, SimpleEmployee simpleEmployee) {
        return fieldPermissionService.getFieldPermissionContainsDetailsById(permissionId, simpleEmployee);
    }

    /**
     * 根据权限ID和字段ID获取表单权限明细
     *
     * @param fieldPermissionDetail 权限明细
     * @return 权限明细
     */
    @Override
    public FieldPermissionDetail getFieldPermissionDetail(FieldPermissionDetail fieldPermissionDetail, SimpleEmployee simpleEmployee) {
        return fieldPermissionDetailService.queryFieldPermissionDetail(fieldPermissionDetail, simpleEmployee);
    }

    /**
     * 根据字段ID获取表单字段选择框选项
     *
     * @param fieldId        字段ID
     * @param formId         表单ID
     * @param simpleEmployee 当前用户信息
     */
    @Override
    public List<FieldOption> listFieldOptionByFieldIdAndFormId(Long fieldId, Long formId, SimpleEmployee simpleEmployee) {
        return fieldOptionService.getByFieldIdAndFormId(fieldId, formId, simpleEmployee);
    }

    /**
     * 根据字段ID获取字段布局中的选项
     *
     * @param fieldId        字段ID
     * @param simpleEmployee 当前用户信息
     */
    @Override
    public JSONArray getFieldLayoutOptionsByFiledId(Long fieldId, SimpleEmployee simpleEmployee) {
        // Starts with an empty array, so a missing layout or empty detail gives [].
        JSONArray jsonArray = new JSONArray();
        FieldLayout fieldLayout = fieldLayoutService.getNewByFieldId(fieldId);
        if (fieldLayout != null && StringUtils.isNotEmpty(fieldLayout.getLayoutDetail())) {
			JSONObject jsonObject = JSONObject.parseObject(fieldLayout.getLayoutDetail());
			// The inline options array becomes the result.
			if (jsonObject.containsKey(FormAPIServiceImpl.OPTIONS) && jsonObject.get(FormAPIServiceImpl.OPTIONS) != null) {
				jsonArray = (JSONArray) jsonObject.get(FormAPIServiceImpl.OPTIONS);
			}
			// A non-empty template id overrides the inline options with the template's rows turned
			// into JSON; a template with no rows leaves the inline options. Example:
			// {"options":[...],"templateId":"7"} returns the rows of template 7 when it has any.
			if (jsonObject.containsKey(FormAPIServiceImpl.TEMPLATE_ID) && jsonObject.get(FormAPIServiceImpl.TEMPLATE_ID) != null && StringUtils.isNotEmpty(jsonObject.get(FormAPIServiceImpl.TEMPLATE_ID).toString())) {
				String templateId = (String) jsonObject.get(FormAPIServiceImpl.TEMPLATE_ID);
				FormdataTemplate formdataTemplate = new FormdataTemplate();
				formdataTemplate.setId(new Long(templateId));
				FormdataTemplate template = formOptionDataService.queryDataSourcesByTemplate(formdataTemplate);
				if (template != null && template.getDetailsList() != null && template.getDetailsList().size() > 0) {
					jsonArray = JSONArray.parseArray(JSON.toJSONString(template.getDetailsList()));
				}
			}
		}
        return jsonArray;
    }

    /**
     * 根据字段ID获取表单字段选择框选项
     *
     * @param fieldId        字段ID
     * @param formId         表单ID
     * @param isDelete       删除标志
     * @param simpleEmployee 当前用户信息
     */
    @Override
    public List<FieldOption> listFieldOptionByFieldIdAndFormId(Long fieldId, Long formId, Integer isDelete, SimpleEmployee simpleEmployee) {
        return fieldOptionService.getByFieldIdAndFormId(fieldId, formId, isDelete, simpleEmployee);
    }

    /**
     * 分页查找表单数据选项
     *
     * @param entity         表单数据选项查询实体
     * @param page           分页对象
     * @param simpleEmployee 当前用户信息
     */
    @Override
    public List<FormDataOption> pageFormDataOptionBySearchEntity(FormDataOptionSearchEntity entity, Page<FormDataOption> page, SimpleEmployee simpleEmployee) {
        return formDataOptionService.pageFormDataOptionBySearchEntity(entity, page, simpleEmployee);
    }

	@Override
	public void addComponentRelevance(Long objectId, EntityType objectModule, Long dataId, SimpleEmployee employee) {
		// Links an object to everything a form data item refers to: the item's options are loaded
		// and passed to the list variant; a null dataId or no options ends without any link call.
		if (dataId == null) {
			return;
		}
		List<Object> dataOptions = formDataOptionService.getDataOptionByFormData(null, dataId, employee);
		logger.debug("同步关联事项objectId" + objectId);
		if (logger.isDebugEnabled()) {
			logger.debug(dataId + "同步关联事项查询关联项" + JSON.toJSONString(dataOptions));
		}
        if (dataOptions == null || dataOptions.size() == 0) {
            return;
        }
        addComponentRelevance(objectId, objectModule, dataOptions, employee);
    }

    @Override
    public void addComponentRelevance(Long objectId, EntityType objectModule, List<Object> dataOptions, SimpleEmployee employee) {
        // Packs the arguments into a param without an app id and uses the param variant.
        ComponentRelevanceParam param = ComponentRelevanceParam.builder().objectId(objectId).objectModule(objectModule.toString()).dataOptions(dataOptions).build();
        this.addComponentRelevance(param, employee);
    }

    @Override
    public void addComponentRelevance(ComponentRelevanceParam param, SimpleEmployee employee) {
        // Links objectId to each target option. The whole body sits in a try, so any failure is
        // only logged, and nothing is created when the batch call is not reached.
        if (param == null || param.getObjectId() == null) {
            return;
        }
        try {
            List<Object> dataOptions = param.getDataOptions();
            if (CollectionUtils.isNotEmpty(dataOptions)) {
                Long objectId = param.getObjectId();
                String objectModule = param.getObjectModule();
                String appId = param.getAppId();
                List<SimpleRelevance> relevanceList = new ArrayList<>();
                for (Object option : dataOptions) {
                    // Each option must be a FormDataOption; another type raises a
                    // ClassCastException, which the outer catch logs, ending the loop with no
                    // links created.
                    FormDataOption dataOption = (FormDataOption) option;
                    EntityType entityType = FreeFormUtil.getEntityTypeByModuleSource(dataOption.getType());
                    // Options whose type maps to no entity type are skipped.
                    if (null == entityType) {
                        continue;
                    }
                    SimpleRelevance relevance = new SimpleRelevance();
                    relevance.setId(IdGenerator.generate());
                    relevance.setObjectId(objectId);
                    relevance.setObjectModule(objectModule);
                    relevance.setTenantKey(employee.getTenantKey());
                    relevance.setEmployeeId(employee.getId());
                    relevance.setTargetModule(entityType.toString());
                    if (StringUtils.isNotEmpty(appId)) {
                        relevance.setAppId(appId);
                    }
                    Long reportId = null;
                    // For form data report targets the option id is a form data id, which the
                    // report service turns into the report object id; a failed or empty lookup
                    // skips the option.
                    if (EntityType.formdatareport.toString().equals(entityType.toString())) {
                        try {
                            reportId = remoteReportFreeFormService.getObjectIdByFormData(FreeFormUtil.parseLong(dataOption.getOptionId()));
                        } catch (Exception e) {
                            logger.error("error", e);
                        }
                        if (reportId == null) {
                            continue;
                        }
                        relevance.setTargetId(reportId);
                    } else {
                        relevance.setTargetId(FreeFormUtil.parseLong(dataOption.getOptionId()));
                    }
                    // When a link from object to target already exists the option is skipped, and
                    // no reverse link is added for it either.
                    SimpleRelevance tempRelevance = remoteRelevanceService.getSimpleByLink(relevance.getObjectId(), relevance.getTargetId());
                    logger.info(relevance.getObjectId() + "同步关联事项数据查询SimpleRelevance开始" + relevance.getTargetId());
                    if (tempRelevance != null && tempRelevance.getId() != null) {
                        continue;
                    }
                    relevanceList.add(relevance);
                    //兼容标签互相关联场景
                    if (EntityType.tag == entityType) {
                        continue;
                    }
                    //建立反向关联
                    SimpleRelevance relevanceNew = new SimpleRelevance();
                    relevanceNew.setId(IdGenerator.generate());
                    relevanceNew.setObjectId(relevance.getTargetId());
                    relevanceNew.setObjectModule(relevance.getTargetModule());
                    relevanceNew.setTargetId(relevance.getObjectId());
                    relevanceNew.setTargetModule(relevance.getObjectModule());
                    relevanceNew.setTenantKey(employee.getTenantKey());
                    relevanceNew.setEmployeeId(employee.getId());
                    relevanceList.add(relevanceNew);
                }
                if (logger.isDebugEnabled()) {
                    logger.debug("同步关联事项数据" + JSON.toJSONString(relevanceList));
                }
                // All new links go to the remote store in one batch call.
                if (CollectionUtils.isNotEmpty(relevanceList)) {
                    remoteRelevanceService.batchCreateSimpleRelevance(relevanceList);
                }
            }
        } catch (Exception e) {
            logger.error("error", e);
        }
    }

    /**
     * 根据表单数据明细获取表单数据中的最大行
     *
     * @param formDataDetails
     */
    @Override
    public Long getDataTableMaxIndexByFormDataDetailList(List<FormDataDetail> formDataDetails) {
        return FreeFormUtil.getDataTableMaxIndex(formDataDetails);
    }

    @Override
    public List<ComplexField> getComplexFieldListFilterByLayoutMultiple(Long formId, Integer isDel, Long multipleLayoutId, SimpleEmployee simpleEmployee) {
        // Complex fields of the form are kept only when the layout version's detail map has an
        // entry for their id; without a multiple or version id the list is empty.
        List<ComplexField> resultComplexFieldList=new ArrayList<>();
        List<ComplexField> complexFieldList=complexFieldService.getByFormId(formId, isDel);
        FormLayoutMultiple formLayoutMultiple=formLayoutMultipleService.getByFormIdAndMultipleLayoutId(formId, multipleLayoutId, simpleEmployee);
        if (formLayoutMultiple!=null&&formLayoutMultiple.getVersionId()!=null) {
            Map<String, String> formFieldMap=formLayoutService.buildFormFieldDetailMap(new Long(formLayoutMultiple.getVersionId()));
            if (formFieldMap!=null) {
                for (ComplexField complexField : complexFieldList) {
                    if (formFieldMap.get(complexField.getId().toString())!=null) {
                        resultComplexFieldList.add(complexField);
                    }
                }
            }
        }
        return resultComplexFieldList;
    }

    @Override
    public int changeFileDocStatusByDataId(FormDataFileParam formDataFileParam, SimpleEmployee simpleEmployee) {
        // Changes the status of files attached to a data item and returns the file service's
        // count; it returns 0 without calling the file service when no file is left.
        int DEFAULT_VALUE=0;
        Set<Long> options=formDataApiService.listFileByDataId(formDataFileParam, simpleEmployee);
        if (CollectionUtils.isEmpty(options)) {
            return DEFAULT_VALUE;
        }
        List<Long> optionList=new ArrayList<>(options);

        Boolean filterFile = formDataFileParam.getFilterFile();
        if (Boolean.TRUE.equals(filterFile)) {
            // Default files are compared as strings, e.g. file 42 is dropped when the form lists
            // "42" as a default file.
            List<String> strings = formFieldService.listDefaultFileByFormId(formDataFileParam.getFormId(), simpleEmployee);
            //转为正式 ，这里移除文件group字段对应默认file
            optionList=optionList.stream().filter(option -> !strings.contains(option.toString())).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(optionList)) {
                return DEFAULT_VALUE;
            }
        }


        return fileClientService.changeFileDocStatusByFileIds(optionList, formDataFileParam.getModule(), formDataFileParam.getStatus(), simpleEmployee.getId(), formDataFileParam.getCustomParam());

    }

    @Override
    public int deleteFileDocByDataId(FormDataFileParam formDataFileParam, SimpleEmployee simpleEmployee) {
        //清理所有草稿文件，文件中心接口
        //获取文件id
        int DEFAULT_VALUE=0;
        // Same selection as the status change above, but the remaining files are deleted; 0 when
        // none is left.
        Set<Long> options=formDataApiService.listFileByDataId(formDataFileParam, simpleEmployee);
        //如果返回值是空则不需要删除
        if (CollectionUtils.isEmpty(options)) {
            return DEFAULT_VALUE;
        }
        List<Long> optionList=new ArrayList<>(options);
        //按需排除默认文件
        if (Boolean.TRUE.equals(formDataFileParam.getFilterFile())) {
            List<String> strings = formFieldService.listDefaultFileByFormId(formDataFileParam.getFormId(), simpleEmployee);
            //这里移除文件group字段对应默认file
            optionList=optionList.stream().filter(option -> !strings.contains(option.toString())).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(optionList)) {
                return DEFAULT_VALUE;
            }
        }

        return fileClientService.deleteFileDocByFileIds(optionList, simpleEmployee.getId());
    }

    @Override
    public Page<Long> pageFormByEinvoice(Page<Long> formPage, String tenantKey) {
        return formService.listFormByEinvoice(tenantKey,formPage);
    }

    @Override
    public  List<Long> pageFormByEinvoice(String tenantKey, String module) {
        return  formService.listFormByEinvoice(tenantKey, module);
    }

    @Override
    public List<Long> listFormByEinvoice(String tenantKey) {
        return formService.listFormByEinvoice(tenantKey);
    }

    @Override
    public boolean checkComponentKeyInvoiceByFormId(List<Long> formIds,SimpleEmployee simpleEmployee) {
        // True when at least one given form passes the e-invoice query for the employee's tenant;
        // an empty list gives false without a query.
        if (CollectionUtils.isEmpty(formIds)) {
            return false;
        }
        //源formIds 是否包含在 满足特定条件的formIds中
        List<Long> listForm = formService.listFormByEinvoiceAndFormIds(formIds, simpleEmployee.getTenantKey());
        return listForm != null && listForm.size()>0;
    }

    @Override
    public List<FormField> listFieldAndComplexByIds(List<Long> ids, SimpleEmployee simpleEmployee) {
        return formFieldService.listFieldAndComplexByIds(ids, simpleEmployee);
    }

    /**
     * 根据字段ID集合和选项ID以及表单数据内容获取表单数据
     * @param fieldIdList 字段ID集合
     * @param optionIdList 选项ID集合
     * @param content 表单数据内容列表
     */
    @Override
    public List<FormDataRedundancy> queryFormDataRedundancy(List<Long> fieldIdList,List<String> optionIdList,String content,SimpleEmployee simpleEmployee)
    {
        return formDataRedundancyService.queryFormDataRedundancy(fieldIdList, optionIdList, content, simpleEmployee);
    }
    
	@Override
	public List<FormDataRedundancy> queryRedundancyByFormData(Long formId,List<Long> formDataIds,List<Long> fieldIds,String content,SimpleEmployee simpleEmployee) {
		 // Finds redundancy rows for the options stored on given form data: loads the data with
		 // details, gathers option ids (and field ids when none were given), splits comma-joined
		 // option ids when a multi-value field is involved, queries the rows and merges those of
		 // the multi-value fields.
		 List<FormDataRedundancy> rtnList=Lists.newArrayList();
		 // A missing form id or data id list gives an empty list.
		 if(formId==null || CollectionUtils.isEmpty(formDataIds)) {
			 logger.info("***queryRedundancyByFormData接收到的表单ID:{}或表单数据ID:{}为空,已return***",formId,formDataIds);
			 return rtnList;
		 }
		 // Taken before fieldIds is replaced below, so a null or empty argument means every field
		 // met in the details is collected.
		 boolean queryAllField=CollectionUtils.isEmpty(fieldIds);
		 FormDataSearchEntity entity=new FormDataSearchEntity();
		 // Details are loaded without option content, limited to fieldIds when given.
		 entity.setContainsOptionContent(false);
		 entity.setFormId(formId);
		 entity.setDataIds(formDataIds);
		 entity.setContainsDataDetails(true);
		 entity.setFieldIds(fieldIds);
		 List<FormData> formDatas=formDataService.listBySearchEntity(entity, simpleEmployee);
		 if(CollectionUtils.isEmpty(formDatas)) {
			 if (logger.isInfoEnabled()) {
				 logger.info("***queryRedundancyByFormData查询到的表单明细数据为空,已return,参数entity:{}",JSONArray.toJSONString(entity));
			 }
			 return rtnList;
		 }
		//需要处理的字段,处理redundancy.OPTION_ID存入多个选项值的兼容 ,如人力资源选择框，组织类自定义组件保存为：22,23,24
		List<String> optionIds=Lists.newArrayList();
		List<Long> rowIds=Lists.newArrayList();
		List<String> findKeys=Lists.newArrayList();
		Map<String,FormDataDetail> rowFieldDetailMap=Maps.newHashMap();
		//需要处理的多选字段列表
		List<Long> mutiFields=Lists.newArrayList();
		Map<Long,FormField> mutiFieldMap=Maps.newHashMap();
		//entity中未传字段ID来源处理（搜索全字段数据的明细）
		if(CollectionUtils.isEmpty(fieldIds)) {
			// A new list, so the caller's empty list is not filled.
			fieldIds=Lists.newArrayList();
		}
		for(FormData formData:formDatas) {
			List<FormDataDetail> details=formData.getDataDetails();
			if(CollectionUtils.isNotEmpty(details)) {
				for(FormDataDetail detail:details) {
					List<FormDataOption> options=detail.getDataOptions();
					FormField field=detail.getFormField();
					//entity中未传字段ID来源处理（搜索全字段数据的明细）
					if(queryAllField && field!=null && !fieldIds.contains(field.getId())) {
						fieldIds.add(field.getId());
					}
					if(field!=null) {
						rowFieldDetailMap.put(detail.getRowId()+"_"+field.getId(), detail);
					}
					
					if(CollectionUtils.isNotEmpty(options)) {
						for(FormDataOption option:options) {
							// Options are deduplicated by option id across all fields, so a
							// findKey of fieldId_optionId is recorded only for the field where
							// that option id is seen first.
							if(option==null || optionIds.contains(option.getOptionId())) {
								continue;
							}
							optionIds.add(option.getOptionId());
							if(field!=null) {
								findKeys.add(field.getId()+"_"+option.getOptionId());
							}
							if(!rowIds.contains(detail.getRowId())) {
								rowIds.add(detail.getRowId());
							}
						}
					}
					//如果字段为人力资源，组织类，自定义组件，javabrowser等，需要特殊处理
					if(field!=null
							&& StringUtils.isNotEmpty(field.getComponentKey())
							&&(ComponentConfig.isGovComponent(field.getComponentKey())
									|| field.getComponentKey().equalsIgnoreCase(ComponentType.Cascader.name())
					)) {
						// Fields accepted by ComponentConfig.isGovComponent and Cascader fields
						// are collected for splitting and merging; the same field can be added
						// once per detail.
						mutiFields.add(field.getId());
						mutiFieldMap.put(field.getId(),field);
					}
				}
			}
		}
		// Without any option id there is nothing to query.
		if(CollectionUtils.isEmpty(optionIds)) {
			logger.info("***queryRedundancyByFormData查询到的表单明细数据的选项ID为空,已return,参数optionIds:{}",optionIds);
			return rtnList;
		}
		//拆分多值存储的选项
		List<String> optionStrs;
		// Splitting happens only when such a field exists, and then applies to every option id:
		// "22,23,24" becomes 22, 23 and 24, a single id stays and empty ids are dropped; otherwise
		// the ids are used unchanged.
		if(CollectionUtils.isNotEmpty(optionIds)&& CollectionUtils.isNotEmpty(mutiFields)) {
			optionStrs=Lists.newArrayList();
			for(String optionId:optionIds) {
				if(com.zalmevel.common.form.util.StringUtils.isEmpty(optionId)) {
					continue;
				}else if(optionId.contains(",")) {
					String[] optionArr=optionId.split(",");
					if(optionArr.length>0) {
						optionStrs.addAll(Arrays.asList(optionArr));
					}
				}else {
					optionStrs.add(optionId);
				}
			}
		}else {
			optionStrs=optionIds;
		}
		 // Rows are looked up by field ids, split option ids and content, then merged for the
		 // collected fields using their findKeys.
		 List<FormDataRedundancy> redds=formDataRedundancyService.queryFormDataRedundancy(fieldIds, optionStrs, content, simpleEmployee);
		redds=redundancyToolService.mergeWithSeparator(mutiFields, mutiFieldMap, findKeys, redds);
		return redds;
	}

	 @Override
	public void refreshFormDataRedundancy(List<Long> dataIds,Long formId,Date beginTime,Date endTime,List<Long> fieldIds,SimpleEmployee user){
	        // Rebuilds redundancy rows for the given data items; an empty id list ends at once.
	        if(CollectionUtils.isEmpty(dataIds)){
	            logger.info("refreshFormDataRedundancy接收到的dataIds为空,已return");
	            return;
	        }
	        List<FormData> formdatas;
	        // With field ids only those fields' details are loaded; the two overloads take form id
	        // and data ids in different orders.
	        if(CollectionUtils.isNotEmpty(fieldIds)){
	            formdatas=formDataService.getFullFormDatasByIds(formId,dataIds,fieldIds,user);
			}else {
				formdatas=formDataService.getFullFormDatasByIds(dataIds, formId, user);
			}

	        List<FormData> refreshDatas= Lists.newArrayList();
	        if(CollectionUtils.isNotEmpty(formdatas)){
	            // With both bounds, only data created within the whole days spanned is kept: a
	            // begin at 15:30 becomes 00:00:00.000 of that day, the end becomes 23:59:59.999 of
	            // its day, both inclusive, and data without creation time is skipped. With a
	            // missing bound all loaded data is refreshed.
	            if (beginTime != null && endTime != null){
	                beginTime = getOnedayStart(beginTime);
	                endTime = getOnedayEnd(endTime);
	                for(FormData formdata:formdatas){
	                	if(formdata.getCreateTime()==null) {
	                		continue;
	                	}else if(formdata.getCreateTime().compareTo(beginTime)>=0 && formdata.getCreateTime().compareTo(endTime)<=0) {
	                		refreshDatas.add(formdata);
	                	}
	                }
	            }else {
	                refreshDatas=formdatas;
	            }
	        }

	        if(CollectionUtils.isNotEmpty(refreshDatas)){
	            formDataRedundancyService.refreshFormDataRedundancy(refreshDatas,user);
	        }
	    }

    @Override
    public List<SubForm> listSubFormByOrder(SubFormParam param, SimpleEmployee employee) {
        return subFormService.listSubFormByOrder(param, employee);
    }

    @Override
    public WeaResult<FormData> copyFormDataByFormDataCopySetting(FormDataCopyDto formDataCopyDto, SimpleEmployee employee) {
        return formDataService.copyFormDataByFormDataCopySetting(formDataCopyDto,employee);
    }

    @Override
    public WeaResult<List<FormDataLog>> listFormDataLogByFormDataLogParam(FormDataLogParam param, SimpleEmployee employee) {
        // A missing param or record id gives a failed result with code 500 and a localized
        // message, not an exception.
        if (param == null || param.getRecordId() == null) {
            return WeaResult.fail(500, SystemEnv.getHtmlLabelName(16090, "参数错误"), true);
        }
        Long recordId = param.getRecordId();
        List<Long> recordIds = new ArrayList<>();
        recordIds.add(recordId);
        // Logs are read for the single record with an empty second list, then processed against
        // the field map of the given form.
        List<FormDataLog> formDataLogs = formDataLogService.listAllFormDataLogByRecordIds(recordIds, new ArrayList<>());
        Map<Long, FormField> fieldMapByFormId = formFieldService.getFieldMapByFormId(param.getFormId(), employee);
        formDataLogService.processMainRecordLogs(formDataLogs, fieldMapByFormId);
        return WeaResult.success(formDataLogs);
    }

    @Override
    public boolean isMultiPhysicalTable(Long formId, SimpleEmployee employee) {
        return formTableService.isMultiPhysicalTable(formId, employee);
    }

    @Override
    public List<SubForm> ListSubFormByFormIdsWithOutI18n(List<Long> formIds, Integer isDelete, SimpleEmployee employee) {
        return subFormService.ListSubFormByFormIds(formIds, isDelete, employee);
    }

    @Override
    public List<SubForm> ListSubFormByFormIdWithI18n(Long formId, Integer isDelete, SimpleEmployee employee) {
        // otherProperties is cleared on each sub-form before the list is returned.
        List<SubForm> subFormListbyFormId = subFormService.getSubFormListbyFormId(formId, isDelete, employee);
        if (CollectionUtils.isNotEmpty(subFormListbyFormId)) {
            for (SubForm subForm : subFormListbyFormId) {
                subForm.setOtherProperties(null);
            }
        }
        return subFormListbyFormId;
    }


    /**
     * Start of the date's day, 00:00:00.000, in the JVM default time zone that
     * Calendar.getInstance uses.
     */
    public static Date getOnedayStart(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();

	}

    /**
     * Last millisecond of the date's day, 23:59:59.999, in the default time zone.
     */
    public static Date getOnedayEnd(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);
		return calendar.getTime();
	}

}
