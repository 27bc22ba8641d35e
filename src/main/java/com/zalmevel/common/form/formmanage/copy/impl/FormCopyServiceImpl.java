/*
 * Copies a form's definition from a source form into a target form that already exists, reading
 * the source either inside this module or through another module's FormRest service.
 * copyFormRelevantData runs ordered stages. Each build step takes source rows from a
 * caller-supplied source entity or from a fetch, gives them fresh ids, and records the old-to-new
 * pairs in shared maps that later stages look up. For that reason layouts come before configs,
 * fields, physical tables and other settings. The maps are merged into replaceIdMap, and the rows
 * are rewritten with it and batch inserted. Layout-bound data then goes through copyLayoutData,
 * either synchronously or as an async message, and the get*SourceData methods are the read side.
 */
package com.zalmevel.common.form.formmanage.copy.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.FreeFormAssistService;
import com.zalmevel.common.form.api.rest.form.FormRest;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.dto.form.FormCopyDto;
import com.zalmevel.common.form.dto.form.FormTableDto;
import com.zalmevel.common.form.dto.setting.FormDataCopyDetailDto;
import com.zalmevel.common.form.dto.setting.FormDataCopyDto;
import com.zalmevel.common.form.ecode.FormEcode;
import com.zalmevel.common.form.ecode.FormEcodeConfig;
import com.zalmevel.common.form.ecode.FormEcodeDetail;
import com.zalmevel.common.form.ecode.FormEcodeService;
import com.zalmevel.common.form.excel.validator.Validator;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageService;
import com.zalmevel.common.form.fieldmanage.service.impl.FormFieldManageBaseServiceImpl;
import com.zalmevel.common.form.formmanage.basesetting.FormDataCopyService;
import com.zalmevel.common.form.formmanage.copy.FormCopyService;
import com.zalmevel.common.form.formmanage.copy.async.FormCopyAsyncClient;
import com.zalmevel.common.form.formmanage.copy.handler.FormCopyHandler;
import com.zalmevel.common.form.formmanage.entity.FormCopyEntity;
import com.zalmevel.common.form.formmanage.entity.FormCopyMessage;
import com.zalmevel.common.form.formmanage.entity.FormCopySourceDataEntity;
import com.zalmevel.common.form.formmanage.entity.FormManageCopyConfigDto;
import com.zalmevel.common.form.formsystemconfig.FormSysConfigService;
import com.zalmevel.common.form.formsystemconfig.FormSystemConfigParam;
import com.zalmevel.common.form.formsystemconfig.SystemTypeConfig;
import com.zalmevel.common.form.layout.FieldLayout;
import com.zalmevel.common.form.layout.FieldLayoutService;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.layout.component.LayoutComponentService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.complex.ComplexFieldService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldGroup;
import com.zalmevel.common.form.metadata.field.FormFieldGroupService;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.option.FieldOptionService;
import com.zalmevel.common.form.metadata.panel.PanelField;
import com.zalmevel.common.form.metadata.panel.PanelFieldService;
import com.zalmevel.common.form.metadata.setting.FormBaseSetting;
import com.zalmevel.common.form.metadata.setting.FormBaseSettingDao;
import com.zalmevel.common.form.metadata.style.FormStyle;
import com.zalmevel.common.form.metadata.style.FormStyleService;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.metadata.subform.SubFormService;
import com.zalmevel.common.form.param.FormCopyParam;
import com.zalmevel.common.form.param.form.copy.FormCopyLayoutParam;
import com.zalmevel.common.form.param.form.ecode.FormEcodeParam;
import com.zalmevel.common.form.param.form.format.FormDisplayFormatConfigParam;
import com.zalmevel.common.form.param.layout.component.FormCompsOperateParam;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.entity.FormTableCopyEntity;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.common.form.physical.util.FormTableUtil;
import com.zalmevel.common.form.relate.data.FormDataRelateConfig;
import com.zalmevel.common.form.relate.data.FormDataRelateConfigService;
import com.zalmevel.common.form.relate.format.FormDisplayFormatConfig;
import com.zalmevel.common.form.relate.format.FormDisplayFormatConfigService;
import com.zalmevel.common.form.relate.subform.SubFormConfig;
import com.zalmevel.common.form.relate.subform.SubFormConfigService;
import com.zalmevel.common.form.relate.view.FormViewRelateConfig;
import com.zalmevel.common.form.relate.view.FormViewRelateConfigService;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.common.form.setting.attachment.param.FormAttachmentParam;
import com.zalmevel.common.form.setting.attachment.po.FormAttachmentConfig;
import com.zalmevel.common.form.setting.attachment.service.FormAttachmentConfigService;
import com.zalmevel.common.form.setting.fdlinkage.FdLinkageApiService;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageDto;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.common.form.setting.validate.po.FormDataValidate;
import com.zalmevel.common.form.setting.validate.service.FormDataValidateService;
import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkage;
import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkageApiService;
import com.zalmevel.common.form.setting.viewlinkage.param.FdViewLinkageParam;
import com.zalmevel.common.form.util.FormSpringUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.form.util.formsystemconfig.SystemTypeConfigUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nUtil;
import com.zalmevel.ebuilder.common.enums.BelongModule;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.designer.sdk.service.PageLayoutService;
import com.zalmevel.ecode.api.execption.EcodeServiceRpcRtException;
import com.zalmevel.excel.formula.api.entity.ExportExcelConfig;
import com.zalmevel.excel.formula.api.entity.ExpressFormula;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.i18n.api.rest.LabelDataService;
import com.zalmevel.publishkit.api.util.PublishKitRuntimeUtil;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Resource;

import jdk.nashorn.internal.ir.debug.ObjectSizeCalculator;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("formCopyService")
@AopClass
public class FormCopyServiceImpl implements FormCopyService {
    /**
     * 日志工具
     */
    protected final static Logger logger = LoggerFactory.getLogger(FormCopyServiceImpl.class);
    /**
     * Threshold for the multi-layout copy message: 5 * 1024 * 1024 = 5,242,880 bytes.
     * copyFormRelevantData sends the message when its estimated size is below this value and
     * otherwise runs copyLayoutData in the calling thread with the same parameters.
     */
    public static final long FIVE_MB_IN_BYTES = 5 * 1024 * 1024; // 5MB 用于异步表单多布局复制
    @Resource
    private FormBaseSettingDao formBaseSettingDao;
    @Resource
    private FormDataCopyService formDataCopyService;
    @Resource
    private FormLayoutVersionService formLayoutService;
    @Resource
    private FormLayoutMultipleService formLayoutMultipleService;
    @Resource
    private FormFieldService formFieldService;
    @Resource
    private ComplexFieldService complexFieldService;
    @Resource
    private PanelFieldService panelFieldService;
    @Resource
    private SubFormService subFormService;
    @Resource
    private FormFieldManageService formFieldManageService;
    @Resource
    private FieldOptionService fieldOptionService;
    @Resource
    private FormDataRelateConfigService formDataRelateConfigService;
    @Resource
    private FormViewRelateConfigService formViewRelateConfigService;
    @Resource
    private SubFormConfigService subFormConfigService;
    @Resource
    private FormDisplayFormatConfigService formDisplayFormatConfigService;
    @Resource
    private FormEcodeService formEcodeService;
    @Resource
    private FormFieldGroupService formFieldGroupService;
    @Resource
    private PageLayoutService pageLayoutService;
    @Resource
    private LayoutComponentService layoutComponentService;
    @Resource
    private FormService formService;
    @Resource
    private FormTableDynamicService formTableDynamicService;
    @Resource
    private FormTableFieldService formTableFieldService;
    @Resource
    private FreeFormAssistService freeFormAssistService;
    @Resource(name = "formAttachmentConfigService")
    private FormAttachmentConfigService formAttachmentConfigService;
    @Resource
    private FormDataValidateService formDataValidateService;
    @Resource
    private FormStyleService formStyleService;
    @Resource
    private FieldLayoutService fieldLayoutService;
    @Resource
    private FormFieldManageBaseServiceImpl formFieldManageBaseService;
    @Resource
    private FormCopyAsyncClient formCopyAsyncClient;

    /**
     * One remote FormRest client per source module group. buildFormRest picks among them by module
     * name whenever a copy reads its source data across modules.
     */
    @RpcReference(group = "cloud")
    protected FormRest remoteCloudFormRest;
    @RpcReference(group = "workflow")
    protected FormRest remoteWorkFlowFormRest;
    @RpcReference(group = "formdatareport")
    protected FormRest remoteFormReportFormRest;
    @RpcReference(group = "odoc")
    protected FormRest remoteOdocFormRest;
    @RpcReference(group = "fna")
    protected FormRest remoteFnaFormRest;

    /**
     * Used once, near the end of copyFormRelevantData, to create the custom labels recorded in
     * replaceLabelIds under the target module and the operator's tenant.
     */
    @RpcReference
    private LabelDataService labelDataService;

    @Resource
    protected PublishKitRuntimeUtil publishKitRuntimeUtil;

    @Resource
    protected FormSysConfigService formSysConfigService;

    /**
     * Identity used by getFormSourceData when the source module is cloud: employee id 0 under this
     * tenant key replaces the caller's identity for reading the source form.
     */
    private static final Long CLOUD_EMPLOYEE_ID = 0L;
    private static final String CLOUD_TENANT_KEY = "all_teams";

    @Override
    @Transactional
    public Form copyFormRelevantData(FormCopyDto formCopyDto, SimpleEmployee employee) {
        return null;
    }

    /**
     * Runs the whole copy for a prepared FormCopyEntity and returns its target form with the id
     * maps and stage timings attached. The entity must already hold the source and target forms,
     * both modules, the flags and the replace maps. Rows are inserted stage by stage, and this
     * overload declares no transaction of its own, so an exception midway stops the remaining
     * stages after the earlier inserts have been issued.
     */
    @Override
    public Form copyFormRelevantData(FormCopyEntity formCopyEntity, SimpleEmployee employee) {
        Map<String, String> costTime = new HashMap<>(8);
        Form targetForm = formCopyEntity.getTargetForm();
        Form sourceForm = formCopyEntity.getSourceForm();
        // With isSource set, every stage reads its rows from formCopyEntity.getSourceDataEntity,
        // which getSourceData assembles in one go. Otherwise each stage fetches its own part:
        // through the source module's FormRest when crossModule is set, or from the local
        // get*SourceData methods.
        Boolean isSource = formCopyEntity.getIsSource();
        Boolean crossModule = formCopyEntity.getCrossModule();
        ModuleSource sourceModule = formCopyEntity.getSourceModule();
        ModuleSource targetModule = formCopyEntity.getTargetModule();
        FormManageCopyConfigDto copyConfigDto = formCopyEntity.getCopyConfigDto();
        // Tenant keys are compared ignoring case, so "T1" and "t1" count as the same team. When
        // this is false, the build steps below drop or reset labels, images, default values and
        // templates, and no data relate configs or formulas are copied.
        boolean sameTeam = sourceForm.getTenantKey().equalsIgnoreCase(employee.getTenantKey());
        Map<String, Object> customParam = formCopyEntity.getCustomParam();
        SimpleEmployee sourceEmployee = formCopyEntity.getSourceEmployee();
        // Stripped copy of the operator that carries only the id and the tenant key. The build
        // steps, copyLayoutData and the async message all receive this copy, while the batch
        // inserts in this method use the full employee.
        SimpleEmployee simpleEmployee = new SimpleEmployee();
        simpleEmployee.setId(employee.getId());
        simpleEmployee.setTenantKey(employee.getTenantKey());
        // Three-field Form (id, multi flag and module). The layout, subform and field builders set
        // it as the owning form of each copied row instead of the full targetForm. The physical
        // table stage gets targetForm itself.
        Form simpleTargetForm = new Form(targetForm.getId(), targetForm.isMulti(), targetForm.getModule());
        // These maps come from the entity, and the builders fill them in place. replaceIds gets
        // every old-to-new id as strings, replaceMultipleIds gets the multi-layout ids,
        // replaceOptionIds gets the option ids and replaceLabelIds gets the label ids. replaceIds,
        // replaceOptionIds and replaceMultipleIds are set on targetForm before returning.
        Map<Long, Long> replaceLabelIds = formCopyEntity.getReplaceLabelIds();
        Map<String, String> replaceIds = formCopyEntity.getReplaceIds();
        Map<String, String> replaceMultipleIds = formCopyEntity.getReplaceMultipleIds();
        Map<String, String> replaceOptionIds = formCopyEntity.getReplaceOptionIds();
        FormSystemConfigParam systemConfigParam = new FormSystemConfigParam();
        systemConfigParam.setFormId(targetForm.getId());
        systemConfigParam.setCustomParam(customParam);
        // System-type settings looked up by the target module and target form id. The builders
        // copy its sysLayout flag onto the multi-layout rows, and its system-field flag onto
        // fields, panel fields and physical table columns, but only when those values are not
        // null.
        SystemTypeConfig systemTypeConfig = formSysConfigService.getSystemTypeConfig(targetForm.getModule().toString(), systemConfigParam, employee);


        /**************************************begin  复制版本布局数据 ***************************************/

        long start = System.currentTimeMillis();

        // Old version ids of every rewritten multi-layout row, filled by
        // buildFormLayoutMultipleList. The config fetch and all layout-bound copies query source
        // data by these ids, and a later step splits them between the synchronous and asynchronous
        // paths.
        List<Long> sourceVersionIdList = new ArrayList<>();
        // 复制多布局副本 排除pc上默认布局
        List<Long> sourceDefaultVersionIdList = new ArrayList<>();
        // Maps each old version id to its rewritten FormLayoutVersion. For workflow, odoc and fna
        // targets, the page-layout step of a multi-layout copy hands these objects to the module
        // extension service.
        Map<Long, FormLayoutVersion> sourceVersionMap = new HashMap<>();
        List<FormLayoutMultiple> formLayoutMultipleList = new ArrayList<>();
        List<FormLayoutVersion> layoutVersionList = new ArrayList<>();
        List<FieldLayout> fieldLayoutList = new ArrayList<>();
        // Field ids that a fetched source reports as deleted. They travel in the async layout
        // parameters so that the page-layout fetch can remove the components of these fields with
        // DELETE_COMPS.
        List<String> deleteFieldIdList = new ArrayList<>();

        // Layouts are built first because they put the version and multi-layout ids into
        // replaceIds and fill sourceVersionIdList. The config step fetches by those version ids,
        // and the version, field-layout, style and page-layout rewrites all look the mappings up.
        buildLayoutSourceData(formCopyEntity, simpleTargetForm, replaceIds,
                replaceMultipleIds, replaceLabelIds, sourceVersionIdList, sourceDefaultVersionIdList, sourceVersionMap,
                formLayoutMultipleList, layoutVersionList, fieldLayoutList, systemTypeConfig, sameTeam, simpleEmployee);
        // Each stage stores its elapsed milliseconds in costTime under a fixed label. The map
        // travels back to the caller through targetForm.setCostTime.
        costTime.put("耗时记录：buildLayoutSourceData ", String.format("%s", System.currentTimeMillis() - start) + " ms");
        /**********************************end 复制版本布局数据，准备源复制数据 ***************************************/

        /**********************************begin 复制配置数据，准备源复制数据 ***************************************/
        start = System.currentTimeMillis();
        // Data relate configs of the source after buildFormDataRelateConfigList has rewritten
        // them. This list stays empty across teams. sourceFormulaIds collects the formula ids
        // these configs reference, and handleExpressFormula copies those formulas later.
        List<FormDataRelateConfig> dataConfigList = new ArrayList<>();
        List<Long> sourceFormulaIds = new ArrayList<>();
        // Ids of fields that appear on the source layouts. Only a fetched source (isSource false)
        // fills this set. The field fetch uses it to choose which fields to copy, and the
        // field-layout insert below keeps only entries whose field id is in it.
        Set<Long> layoutFieldIdList = new HashSet<>();

        // Must follow the layout stage, because for a fetched source it puts sourceVersionIdList
        // on the entity before asking for configs.
        buildConfigSourceData(formCopyEntity, sameTeam, sourceFormulaIds, sourceVersionIdList,
                layoutFieldIdList, dataConfigList, simpleEmployee);
        costTime.put("耗时记录：buildConfigSourceData ", String.format("%s", System.currentTimeMillis() - start) + " ms");
        /**********************************end 复制配置数据，准备源复制数据 ***************************************/

        /******************************** begin 复制表单字段、选项等源复制数据 ***************************************/
        start = System.currentTimeMillis();
        // Old ids of every copied field, complex field and panel field. The option builder
        // requires it to be non-empty, and the physical table fetch reads only the columns of
        // these fields.
        List<Long> sourceFieldIdList = new ArrayList<>();
        // Source field ids, as strings, whose options must not be copied to another team. The
        // field builder and the panel builder add to this list and the option builder reads it, so
        // those two builders must run before the option builder.
        List<String> clearOptionFieldList = new ArrayList<>();
        List<SubForm> subFormList = new ArrayList<>();
        List<FormField> fieldList = new ArrayList<>();
        List<ComplexField> complexFieldList = new ArrayList<>();
        List<PanelField> panelFieldList = new ArrayList<>();
        List<FieldOption> fieldOptionList = new ArrayList<>();
        List<FormFieldGroup> fieldGroupList = new ArrayList<>();

        // Runs after the config stage because a fetched source filters its fields by
        // layoutFieldIdList. It also fills sourceFieldIdList, which the physical table stage below
        // needs.
        buildFieldSourceData(formCopyEntity, sameTeam, simpleTargetForm, replaceIds, replaceOptionIds, replaceLabelIds, copyConfigDto,
                sourceFieldIdList, layoutFieldIdList, deleteFieldIdList, clearOptionFieldList, subFormList, fieldList, complexFieldList,
                panelFieldList, fieldOptionList, fieldGroupList, systemTypeConfig, simpleEmployee);
        costTime.put("耗时记录：buildFieldSourceData ", String.format("%s", System.currentTimeMillis() - start) + " ms");
        /******************************** end 复制表单字段、选项等源复制数据 ***************************************/

        /********************************* begin 复制关联的物理表等源复制数据 ***************************************/
        start = System.currentTimeMillis();
        // Physical table DTOs and their column rows. The column list stays empty unless the target
        // form uses a physical table.
        List<FormTableDto> formTableList = new ArrayList<>();
        List<FormTableField> formTableFieldList = new ArrayList<>();

        // Table ids get their new ids here through computeIfAbsent, so a table id that a
        // multi-layout row already mapped keeps that same new id.
        buildFormTableSourceData(formCopyEntity, targetForm, replaceIds, replaceLabelIds, sourceFieldIdList,
                formTableList, formTableFieldList, systemTypeConfig, sameTeam, simpleEmployee);
        costTime.put("耗时记录：buildFormTableSourceData ", String.format("%s", System.currentTimeMillis() - start) + " ms");
        /********************************* end 复制关联的物理表等源复制数据 ***************************************/

        //1.构建表单公式复制映射关系
        Map<String, String> replaceIdMap = new HashMap<>();
        //1.1 构建表单公式复制映射关系 ----租户关系
        replaceIdMap.put(sourceForm.getTenantKey(), employee.getTenantKey());
        // Merge order is tenant key, then replaceIds, then option ids, then multi-layout ids, and
        // a later map overwrites an earlier one on an equal key. The first pair maps the source
        // tenant key to the operator's tenant key. handleExpressFormula and every replaceList call
        // below receive this merged map.
        if (MapUtils.isNotEmpty(replaceIds)) {
            //添加字段id
            replaceIdMap.putAll(replaceIds);
        }
        if (MapUtils.isNotEmpty(replaceOptionIds)) {
            //添加选项id
            replaceIdMap.putAll(replaceOptionIds);
        }
        if (MapUtils.isNotEmpty(replaceMultipleIds)) {
            //添加布局id
            replaceIdMap.putAll(replaceMultipleIds);
        }
        //2.复制公式
        start = System.currentTimeMillis();
        // Runs before dataConfigList is rewritten and inserted, because it swaps each config's
        // expressId for the id of the copied formula.
        handleExpressFormula(sourceForm, targetForm, sourceEmployee, sourceFormulaIds, dataConfigList, replaceIdMap, employee);
        costTime.put("耗时记录：handleExpressFormula ", String.format("%s", System.currentTimeMillis() - start) + " ms");
        /****************************** begin 复制添加多布局，准备复制布局等其他数据 ***************************************/
        start = System.currentTimeMillis();
        //添加多布局
        formLayoutMultipleService.batchInsert(formLayoutMultipleList, employee);
        // The multi-layout rows are inserted just above, ahead of versions and fields.
        // buildFormLayoutMultipleList already gave them their new ids and version ids, so they
        // skip the replaceList pass.
        costTime.put("耗时记录：formLayoutMultipleService.batchInsert ", String.format("%s", System.currentTimeMillis() - start) + " ms");
        /****************************** end 复制添加多布局，准备复制布局等其他数据 ***************************************/

        /****************************** begin 制表单分组数据复制  ***************************************/
        start = System.currentTimeMillis();
        //添加表单分组
        formFieldGroupService.batchSaveFormFieldGroups(targetForm.getId(), fieldGroupList, employee);
        // Field groups are saved as built. The fold panel fields generated for them were appended
        // to panelFieldList, so they are inserted together with the panel fields further down.
        costTime.put("耗时记录：formFieldGroupService.batchSaveFormFieldGroups ", String.format("%s", System.currentTimeMillis() - start) + " ms");
        /****************************** end 表单分组数据复制 ***************************************/

        /****************************** begin 复制布局实例  ***************************************/
        start = System.currentTimeMillis();
        //将布局实例id替换掉
        layoutVersionList = FreeFormUtil.replaceList(layoutVersionList, FormLayoutVersion.class, 200, replaceIdMap);
        // Each replaceList result replaces the local list, and only the returned list is inserted.
        // The same pattern repeats for subforms, fields, complex fields, panel fields, options,
        // data configs, field layouts and table columns.
        costTime.put("耗时记录：replace FormLayoutVersion ", String.format("%s", System.currentTimeMillis() - start) + " ms");
        start = System.currentTimeMillis();
        //  添加布局实例
        formLayoutService.batchInsert(layoutVersionList, employee);
        costTime.put("耗时记录：formLayoutService.batchInsert ", String.format("%s", System.currentTimeMillis() - start) + " ms");
        /****************************** end ***************************************/

        /****************************** begin 复制子表信息 ***************************************/
        start = System.currentTimeMillis();
        //将子表id替换掉
        subFormList = FreeFormUtil.replaceList(subFormList, SubForm.class, 200, replaceIdMap);
        costTime.put("耗时记录：replace SubForm ", String.format("%s", System.currentTimeMillis() - start) + " ms");
        start = System.currentTimeMillis();
        // 添加子表
        subFormService.batchInsert(subFormList, employee);
        costTime.put("耗时记录：subFormService.batchInsert ", String.format("%s", System.currentTimeMillis() - start) + " ms");
        /****************************** end ***************************************/

        /****************************** begin 复制表单字段信息 ***************************************/
        start = System.currentTimeMillis();
        //将字段id替换掉
        fieldList = FreeFormUtil.replaceList(fieldList, FormField.class, 200, replaceIdMap);
        costTime.put("耗时记录：replace FormField ", String.format("%s", System.currentTimeMillis() - start) + " ms");
        // 添加字段
        start = System.currentTimeMillis();
        formFieldService.batchInsert(fieldList, employee);
        costTime.put("耗时记录：formFieldService.batchInsert ", String.format("%s", System.currentTimeMillis() - start) + " ms");
        /****************************** end ***************************************/

        /****************************** begin 复制表格类字段信息 ***************************************/
        start = System.currentTimeMillis();
        complexFieldList= FreeFormUtil.replaceList(complexFieldList, ComplexField.class, 200, replaceIdMap);
        costTime.put("耗时记录：replace ComplexField ", String.format("%s", System.currentTimeMillis() - start) + " ms");
        start = System.currentTimeMillis();
        complexFieldService.batchInsert(complexFieldList, employee);
        costTime.put("耗时记录：complexFieldService.batchInsert ", String.format("%s", System.currentTimeMillis() - start) + " ms");
        /****************************** end***************************************/

        /****************************** begin 复制字段容器 ***************************************/
        start = System.currentTimeMillis();
        //将字段容器id替换掉
        panelFieldList = FreeFormUtil.replaceList(panelFieldList, PanelField.class, 200, replaceIdMap);
        costTime.put("耗时记录：replace PanelField ", String.format("%s", System.currentTimeMillis() - start) + " ms");
        start = System.currentTimeMillis();
        panelFieldService.batchInsert(panelFieldList, employee);
        costTime.put("耗时记录：panelFieldService.batchInsert ", String.format("%s", System.currentTimeMillis() - start) + " ms");
        /****************************** end ***************************************/

        /****************************** begin 复制选项值信息 ***************************************/
        start = System.currentTimeMillis();
        //将选项id替换
        fieldOptionList = FreeFormUtil.replaceList(fieldOptionList, FieldOption.class, 200, replaceIdMap);
        costTime.put("耗时记录：replace FieldOption ", String.format("%s", System.currentTimeMillis() - start) + " ms");
        start = System.currentTimeMillis();
        // 复制所有选项信息
        fieldOptionService.batchInsert(fieldOptionList, employee);
        costTime.put("耗时记录：fieldOptionService.batchInsert ", String.format("%s", System.currentTimeMillis() - start) + " ms");
        /****************************** end ***************************************/

        /****************************** begin 数据联动复制，只复制同租户的 ***************************************/
        start = System.currentTimeMillis();
        //表单配置id替换
        dataConfigList = FreeFormUtil.replaceList(dataConfigList, FormDataRelateConfig.class, 200, replaceIdMap);
        costTime.put("耗时记录：replace FormDataRelateConfig ", String.format("%s", System.currentTimeMillis() - start) + " ms");
        start = System.currentTimeMillis();
        // Across teams the list is empty, so this insert receives nothing.
        formDataRelateConfigService.batchInsert(dataConfigList, employee);
        costTime.put("耗时记录：formDataRelateConfigService.batchInsert ", String.format("%s", System.currentTimeMillis() - start) + " ms");
        /****************************** end ***************************************/

        /****************************** begin 复制布局字段配置属性 ***************************************/
        start = System.currentTimeMillis();
        // fieldLayoutList is filled only for a single-layout target, and layoutFieldIdList only
        // for a fetched source. With isSource set, or with a multi-layout target, nothing is
        // inserted here.
        if (CollectionUtils.isNotEmpty(fieldLayoutList) && CollectionUtils.isNotEmpty(layoutFieldIdList)) {
            //只保留布局中存在的字段的配置属性
            List<FieldLayout> filterFieldLayouts = new ArrayList<>();
            for (FieldLayout fieldLayout : fieldLayoutList) {
                // Entries with a null field id, or for a field that is on no source layout, are
                // dropped. For example, with layout fields {1, 2}, entries for fields 1 and 3
                // leave only the entry for field 1.
                if (fieldLayout != null && fieldLayout.getFieldId() != null && layoutFieldIdList.contains(fieldLayout.getFieldId())) {
                    filterFieldLayouts.add(fieldLayout);
                }
            }
            if (CollectionUtils.isNotEmpty(filterFieldLayouts)) {
                //批量新增字段配置属性
                start = System.currentTimeMillis();
                filterFieldLayouts = FreeFormUtil.replaceList(filterFieldLayouts, FieldLayout.class, 30, replaceIdMap);
                costTime.put("耗时记录：replace FieldLayout ", String.format("%s", System.currentTimeMillis() - start) + " ms");
                fieldLayoutService.batchInsert(filterFieldLayouts, employee);
            }
        }
        // start is reset inside the block, so after an insert this timing covers only the replace
        // and the insert. When no entry survived the filter, it covers the filter loop.
        costTime.put("耗时记录：fieldLayoutService.batchInsert ", String.format("%s", System.currentTimeMillis() - start) + " ms");
        /****************************** end ***************************************/

        /*****************************复制基础设置等其他设置 begin **********************************/
        start = System.currentTimeMillis();
        // Runs after the field stage, so replaceIds already holds the field ids that the data-copy
        // details and the display format configs look up. It also stores a fetched source entity
        // back on formCopyEntity for the copy handlers.
        buildOtherSourceData(formCopyEntity, targetForm, sameTeam, simpleEmployee);
        costTime.put("耗时记录：buildOtherSourceData ", String.format("%s", System.currentTimeMillis() - start) + " ms");
        /*****************************复制基础设置等其他设置 end **********************************/

        /****************************** begin 复制自定义标签数据 ***************************************/
        start = System.currentTimeMillis();
        //存在标签替换关系时复制自定义标签
        if (MapUtils.isNotEmpty(replaceLabelIds)) {
            // replaceLabelObj filled replaceLabelIds each time it rewrote a same-team label
            // object. This call creates those new custom labels under the target module and
            // tenant.
            labelDataService.copyCusLabel(replaceLabelIds, targetModule.toString(), employee.getTenantKey(), employee.getId());
        }
        costTime.put("耗时记录：labelDataService.copyCusLabel ", String.format("%s", System.currentTimeMillis() - start) + " ms");
        /****************************** end ***************************************/

        /****************************** begin 复制物理表字段数据 ***************************************/
        start = System.currentTimeMillis();
        //物理表字段id替换掉
        formTableFieldList = FreeFormUtil.replaceList(formTableFieldList, FormTableField.class, 200, replaceIdMap);
        costTime.put("耗时记录：replace FormTableField ", String.format("%s", System.currentTimeMillis() - start) + " ms");
        // The column list is rewritten either way, but the physical copy runs only for a
        // physical-table target. For any other target, buildFormTableFieldList already returned an
        // empty list.
        if (targetForm.isPhysicalTable()) {
            start = System.currentTimeMillis();
            // 如果开启物理表，则执行物理表部分相关复制
            FormTableCopyEntity formTableCopyEntity = new FormTableCopyEntity();
            formTableCopyEntity.setNewForm(targetForm);
            formTableCopyEntity.setFormTableFieldList(formTableFieldList);
            formTableCopyEntity.setFormTableDtoList(formTableList);
            formTableCopyEntity.setSourceFormId(formCopyEntity.getSourceFormId());
            formTableCopyEntity.setReplaceIds(replaceIds);
            formTableCopyEntity.setModule(targetModule.name());
            // Receives the rewritten columns, the table DTOs and replaceIds. The DTOs still carry
            // their source table ids, and their new ids are found through replaceIds.
            formTableDynamicService.copyPhysicalForm(formTableCopyEntity, employee);
            costTime.put("耗时记录：formTableDynamicService.copyPhysicalForm ", String.format("%s", System.currentTimeMillis() - start) + " ms");
        }
        /****************************** end ***************************************/

        /****************************** begin 复制布局面板数据，表单样式、容器（子布局、折叠面板、整合布局）、章节标题数据  ***************************************/
        FormCopyLayoutParam param = new FormCopyLayoutParam();
        // Parameters shared by every layout copy path. The multi-layout fields below are set only
        // for a multi-layout target, which is the only case in which copyLayoutData reads them.
        param.setSourceVersionIdList(sourceVersionIdList);
        param.setSourceEmployee(sourceEmployee);
        param.setCrossModule(crossModule);
        param.setSourceModule(sourceModule);
        param.setTargetForm(targetForm);
        param.setReplaceIds(replaceIds);
        param.setReplaceIdMap(replaceIdMap);
        param.setIsSource(isSource);
        param.setSameTeam(sameTeam);
        if (targetForm.isMulti()) {
            param.setSourceVersionMap(sourceVersionMap);
            param.setReplaceMultipleIds(replaceMultipleIds);
            param.setReplaceOptionIds(replaceOptionIds);
            param.setCustomParam(customParam);
            param.setOverrideModule(formCopyEntity.getOverrideModule());
        }
        // With isSource set, the layout data comes from the supplied source entity, so the whole
        // layout copy runs here in one synchronous call.
        if (isSource) {
            // 同步
            start = System.currentTimeMillis();
            // The supplied entity carries the styles and, for multi-layout targets, the page
            // layouts and the view and subform configs. copyLayoutData reads these instead of
            // fetching.
            param.setSourceFormStyleList(formCopyEntity.getSourceDataEntity().getFormStyleList());
            if (targetForm.isMulti()) {
                param.setSourcePageLayoutMap(formCopyEntity.getSourceDataEntity().getPageLayoutMap());
                param.setSourceViewConfigList(formCopyEntity.getSourceDataEntity().getViewConfigList());
                param.setSourceSubFormConfigList(formCopyEntity.getSourceDataEntity().getSubFormConfigList());
            }
            copyLayoutData(param, simpleEmployee);
            costTime.put("耗时记录：copyLayoutData 外部传入数据，同步复制 ", String.format("%s", System.currentTimeMillis() - start) + " ms");
        } else {
            // 选择异步或同步复制
            if (targetForm.isMulti()) {
                // 多布局异步复制
                param.setDeleteFieldIds(deleteFieldIdList);
                // The PC default layouts are copied in this thread before the message is built, so
                // the target's default PC layout is complete when this method returns.
                if(CollectionUtils.isNotEmpty(sourceDefaultVersionIdList)){
                    // pc布局同步复制
                    FormCopyLayoutParam syncParam = new FormCopyLayoutParam();
                    // Spring's BeanUtils.copyProperties copies property values by reference.
                    // syncParam therefore shares the maps and the target form with param, and only
                    // its version id list differs.
                    BeanUtils.copyProperties(param, syncParam);
                    syncParam.setSourceVersionIdList(sourceDefaultVersionIdList);
                    copyLayoutData(syncParam, simpleEmployee);
                    // removeAll changes the same list that param already holds. For example, with
                    // versions [A, B, C] and B as the PC default, B is copied now and the message
                    // carries [A, C].
                    sourceVersionIdList.removeAll(sourceDefaultVersionIdList);
                    param.setSourceVersionIdList(sourceVersionIdList);
                }
                // The message carries param with the remaining version ids and the stripped
                // operator. Every map inside param was filled by the stages above.
                FormCopyMessage message = new FormCopyMessage();
                message.setLayoutParam(param);
                message.setEmployee(simpleEmployee);
                // objectSize stays 0 when the estimate throws, and a size of 0 sends the message
                // asynchronously.
                long objectSize = 0;
                try {
                    // 估算数据量大小，其中“message”是需要发送的消息对象
                    start = System.currentTimeMillis();
                    // ObjectSizeCalculator, from the JDK's internal Nashorn package, estimates the
                    // deep size of message. The catch takes Throwable, so an error from it only
                    // gets logged and does not stop the copy.
                    objectSize = ObjectSizeCalculator.getObjectSize(message);
                    costTime.put("耗时记录：copyLayoutData 异步复制校验文件大小 ", String.format("%s", System.currentTimeMillis() - start) + " ms");
                } catch (Throwable e) {
                    logger.info("异步复制表单获取消息大小异常：{}" ,e.getMessage(), e);
                }
                try {
                    // Only estimates strictly below 5,242,880 bytes go out as a message. For
                    // example, 3 MB (3,145,728 bytes) is sent, while 6 MB (6,291,456 bytes) is
                    // copied here instead.
                    if (objectSize < FIVE_MB_IN_BYTES) {
                        // 小于 5MB，发送异步消息
                        start = System.currentTimeMillis();
                        formCopyAsyncClient.sendMsg(message);
                        costTime.put("耗时记录：copyLayoutData 异步复制发送消息 ", String.format("%s", System.currentTimeMillis() - start) + " ms");
                    } else {
                        // 大于 5MB，同步复制
                        start = System.currentTimeMillis();
                        // An oversized payload skips the message, and the remaining layouts are
                        // copied in this thread with the same param.
                        copyLayoutData(param, simpleEmployee);
                        costTime.put("耗时记录：copyLayoutData 异步消息超过限制，同步复制 ", String.format("%s", System.currentTimeMillis() - start) + " ms");
                    }
                }catch (Throwable e) {
                    // A failure in the send or in the oversized synchronous copy is logged and
                    // rethrown, so the copy fails instead of returning targetForm without the
                    // layout data of the remaining versions.
                    logger.info("异步复制表单处理异常：{}", e.getMessage(), e);
                    throw e;
                }
            } else {
                // 单布局同步复制
                start = System.currentTimeMillis();
                // For a single-layout target, copyLayoutData only copies styles, so this path
                // always runs synchronously.
                copyLayoutData(param, simpleEmployee);
                costTime.put("耗时记录：copyLayoutData 同步复制 ", String.format("%s", System.currentTimeMillis() - start) + " ms");
            }
        }
        // The builders filled these maps in place, so the caller receives every pairing produced
        // above. That includes the pairs merged in by the page-layout step when that step ran
        // synchronously.
        targetForm.setReplaceIds(replaceIds);
        targetForm.setOptionRelateIds(replaceOptionIds);
        // layout_multiple_ids
        targetForm.setLayoutMultipleIdMap(replaceMultipleIds);
        targetForm.setCostTime(costTime);
        /****************************** end ***************************************/
        return targetForm;
    }

    /**
     * Copies the layout-bound data for the versions in param. Styles are copied for every target;
     * for multi-layout targets, page layouts follow, then view and subform configs. That order
     * matters because the page-layout step can add pairs to param's replaceIds, and the view
     * config builder then uses those pairs for field ids.
     */
    @Override
    public void copyLayoutData(FormCopyLayoutParam param, SimpleEmployee employee) {
        Form targetForm = param.getTargetForm();
        // 复制表单样式
        buildFormStyleSourceData(param, employee);
        if (targetForm.isMulti()) {
            // 多布局复制
            // 复制整合布局、子布局、章节标题数据
            buildPageLayoutSourceData(param, employee);
            // 复制视图关联、子表配置
            buildViewAndSubFormConfigSourceData(param, employee);
        }
    }

    /**
     * Works on the source entity's own DTO objects and returns that same list, or a new empty list
     * when the source has no tables.
     */
    private List<FormTableDto> buildFormTable(boolean sameTeam, FormCopySourceDataEntity sourceDataEntity, Map<String, String> replaceIds, Map<Long, Long> replaceLabelIds) {
        List<FormTableDto> formTableList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(sourceDataEntity.getFormTableList())) {
            formTableList = sourceDataEntity.getFormTableList();
            //循环准备表信息，以及替换表id
            for (FormTableDto formTableDto : formTableList) {
                //同租户下复制表标签
                if (sameTeam && MapUtils.isNotEmpty(formTableDto.getLabelObj())) {
                    // Across teams, otherProperties is left as it came. Within the team, it is
                    // replaced by a JSON object that holds only the rewritten labelObj.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("labelObj", replaceLabelObj(formTableDto.getLabelObj(), replaceLabelIds));
                    formTableDto.setOtherProperties(jsonObject.toJSONString());
                }
                String oldId = FreeFormUtil.parseString(formTableDto.getFormTableId());
                // computeIfAbsent keeps any table id mapped earlier, for example from a layout's
                // formTableId. Layouts and the physical copy therefore agree on the new table id.
                replaceIds.computeIfAbsent(oldId, k -> FreeFormUtil.parseString(IdGenerator.generate()));
            }
        }
        return formTableList;
    }

    /**
     * 构建布局源数据
     */
    private void buildLayoutSourceData(FormCopyEntity formCopyEntity, Form targetForm, Map<String, String> replaceIds,
                                                              Map<String, String> replaceMultipleIds, Map<Long, Long> replaceLabelIds,
                                                              List<Long> sourceVersionIdList,List<Long> sourceDefaultVersionIdList, Map<Long, FormLayoutVersion> sourceVersionMap,
                                                              List<FormLayoutMultiple> formLayoutMultipleList, List<FormLayoutVersion> layoutVersionList,
                                                              List<FieldLayout> fieldLayoutList, SystemTypeConfig systemTypeConfig, boolean sameTeam, SimpleEmployee employee) {
        // Picks the layout source: the supplied entity with isSource, otherwise a FormRest fetch
        // across modules or getLayoutSourceData locally. The local fetch also sets the source
        // version id list and the multi-layout id list on formCopyEntity, and the field fetch
        // later reads the multi-layout id list.
        Boolean isSource = formCopyEntity.getIsSource();
        FormCopySourceDataEntity sourceDataEntity;
        if (isSource) {
            sourceDataEntity = formCopyEntity.getSourceDataEntity();
        } else {
            Boolean crossModule = formCopyEntity.getCrossModule();
            if (crossModule) {
                sourceDataEntity = buildFormRest(formCopyEntity.getSourceModule().toString()).getLayoutSourceData(formCopyEntity, employee);
            } else {
                sourceDataEntity = getLayoutSourceData(formCopyEntity, employee);
            }
        }
        // The multi-layout builder must run before the version builder. It maps each version id
        // and multi-layout id in replaceIds, and buildFormLayoutVersionList reads both mappings.
        formLayoutMultipleList.addAll(buildFormLayoutMultipleList(sourceDataEntity, targetForm, sourceVersionIdList, sourceDefaultVersionIdList, replaceIds,
                replaceMultipleIds, replaceLabelIds, systemTypeConfig, sameTeam, employee));

        layoutVersionList.addAll(buildFormLayoutVersionList(sourceDataEntity, targetForm, replaceIds, sourceVersionMap, employee));
        //若为单布局则处理布局关联的字段数据
        if (!targetForm.isMulti()) {
            // buildFieldLayoutList maps each field layout's layoutId through replaceIds, so it
            // needs the version ids added by the two calls above.
            fieldLayoutList.addAll(buildFieldLayoutList(sourceDataEntity, replaceIds, employee));
        }
    }
    /**
     * 构建表单样式源数据
     */
    private void buildFormStyleSourceData(FormCopyLayoutParam param, SimpleEmployee employee) {
        // Style source is the list in param with isSource, otherwise a fetch by the version ids in
        // param. An empty id list or an empty result inserts nothing.
        Boolean isSource = param.getIsSource();
        List<FormStyle> sourceFormStyleList = new ArrayList<>();
        if (isSource) {
            sourceFormStyleList = param.getSourceFormStyleList();
        } else {
            List<Long> sourceVersionIdList = param.getSourceVersionIdList();
            if (CollectionUtils.isNotEmpty(sourceVersionIdList)) {
                FormCopyEntity formCopyEntity = new FormCopyEntity();
                formCopyEntity.setSourceVersionIdList(sourceVersionIdList);
                formCopyEntity.setSourceEmployee(param.getSourceEmployee());
                FormCopySourceDataEntity sourceDataEntity;
                if (param.getCrossModule()) {
                    sourceDataEntity = buildFormRest(param.getSourceModule().toString()).getFormStyleSourceData(formCopyEntity, employee);
                } else {
                    sourceDataEntity = getFormStyleSourceData(formCopyEntity, employee);
                }
                // A null entity or a null list becomes an empty list, so the emptiness check below
                // skips the insert.
                sourceFormStyleList = sourceDataEntity != null && sourceDataEntity.getFormStyleList() != null ? sourceDataEntity.getFormStyleList() : new ArrayList<>();
            }
        }
        if (CollectionUtils.isNotEmpty(sourceFormStyleList)) {
            List<FormStyle> formStyleList = new ArrayList<>(buildFormStyleList(param.getSameTeam(), sourceFormStyleList, param.getTargetForm(), param.getReplaceIds(), employee));
            // Styles pass through replaceIdMap only after buildFormStyleList has given them new
            // ids, the target form id and mapped layout ids.
            formStyleList = FreeFormUtil.replaceList(formStyleList, FormStyle.class, 10, param.getReplaceIdMap());
            formStyleService.batchInsert(formStyleList, employee);
        }
    }
    /**
     * 构建视图关联和子表配置源数据
     */
    private void buildViewAndSubFormConfigSourceData(FormCopyLayoutParam param,SimpleEmployee employee) {
        // Same source choice as the style step. View configs and subform configs are fetched
        // together by the version ids in param.
        Boolean isSource = param.getIsSource();
        List<Long> sourceVersionIdList = param.getSourceVersionIdList();
        List<FormViewRelateConfig> sourceViewConfigList = new ArrayList<>();
        List<SubFormConfig> sourceSubFormConfigList = new ArrayList<>();
        if (isSource) {
            sourceViewConfigList = param.getSourceViewConfigList();
            sourceSubFormConfigList = param.getSourceSubFormConfigList();
        } else {
            if (CollectionUtils.isNotEmpty(sourceVersionIdList)) {
                FormCopyEntity formCopyEntity = new FormCopyEntity();
                formCopyEntity.setSourceVersionIdList(sourceVersionIdList);
                formCopyEntity.setSourceEmployee(param.getSourceEmployee());
                FormCopySourceDataEntity sourceDataEntity;
                if (param.getCrossModule()) {
                    sourceDataEntity = buildFormRest(param.getSourceModule().toString()).getViewAndSubFormConfigSourceData(formCopyEntity, employee);
                } else {
                    sourceDataEntity = getViewAndSubFormConfigSourceData(formCopyEntity, employee);
                }
                sourceViewConfigList = sourceDataEntity != null && sourceDataEntity.getViewConfigList() != null ? sourceDataEntity.getViewConfigList() : new ArrayList<>();
                sourceSubFormConfigList = sourceDataEntity != null && sourceDataEntity.getSubFormConfigList() != null ? sourceDataEntity.getSubFormConfigList() : new ArrayList<>();
            }
        }
        if (CollectionUtils.isNotEmpty(sourceViewConfigList)) {
            List<FormViewRelateConfig> viewConfigList = new ArrayList<>(buildFormViewRelateConfigList(sourceViewConfigList, param.getReplaceIds(), employee));
            // View configs are inserted as built, with no replaceIdMap pass.
            // buildFormViewRelateConfigList rewrites their field, value and version ids itself.
            formViewRelateConfigService.batchInsert(viewConfigList, employee);
        }
        if (CollectionUtils.isNotEmpty(sourceSubFormConfigList)) {
            // buildSubFormConfigList assigns new ids only when sourceVersionIdList is not empty.
            // The remaining references are rewritten by the replaceIdMap pass on the next line.
            List<SubFormConfig> subFormConfigList = new ArrayList<>(buildSubFormConfigList(sourceSubFormConfigList, sourceVersionIdList, employee));
            subFormConfigList = FreeFormUtil.replaceList(subFormConfigList, SubFormConfig.class, 200, param.getReplaceIdMap());
            subFormConfigService.batchInsert(subFormConfigList, employee);
        }
    }

    /**
     * 构建配置源数据
     */
    private void buildConfigSourceData(FormCopyEntity formCopyEntity, boolean sameTeam, List<Long> sourceFormulaIds,
                                       List<Long> sourceVersionIdList, Set<Long> layoutFieldIdList,
                                       List<FormDataRelateConfig> dataConfigList, SimpleEmployee employee) {
        // For a fetched source, the version ids go on the entity first because getConfigSourceData
        // queries by them. The layout field ids it returns feed the field stage.
        Boolean isSource = formCopyEntity.getIsSource();
        FormCopySourceDataEntity sourceDataEntity;
        if (isSource) {
            sourceDataEntity = formCopyEntity.getSourceDataEntity();
        } else {
            formCopyEntity.setSourceVersionIdList(sourceVersionIdList);
            Boolean crossModule = formCopyEntity.getCrossModule();
            if (crossModule) {
                sourceDataEntity = buildFormRest(formCopyEntity.getSourceModule().toString()).getConfigSourceData(formCopyEntity, employee);
            } else {
                sourceDataEntity = getConfigSourceData(formCopyEntity, employee);
            }
            // Only the fetched path fills layoutFieldIdList. With isSource set, the set stays
            // empty.
            layoutFieldIdList.addAll(CollectionUtils.isNotEmpty(sourceDataEntity.getLayoutFieldIdList()) ? sourceDataEntity.getLayoutFieldIdList() : new HashSet<>());
        }
        // Across teams this adds nothing and leaves sourceFormulaIds empty.
        dataConfigList.addAll(buildFormDataRelateConfigList(sourceDataEntity, sourceFormulaIds, sameTeam, employee));
    }

    /**
     * 构建字段源数据
     */
    private void buildFieldSourceData(FormCopyEntity formCopyEntity, boolean sameTeam, Form targetForm, Map<String, String> replaceIds,
                                      Map<String, String> replaceOptionIds, Map<Long, Long> replaceLabelIds, FormManageCopyConfigDto copyConfigDto,
                                      List<Long> sourceFieldIdList, Set<Long> layoutFieldIdList,List<String> deleteFieldIdList,
                                      List<String> clearOptionFieldList, List<SubForm> subFormList, List<FormField> fieldList,
                                      List<ComplexField> complexFieldList, List<PanelField> panelFieldList,
                                      List<FieldOption> fieldOptionList, List<FormFieldGroup> fieldGroupList,
                                      SystemTypeConfig systemTypeConfig, SimpleEmployee employee){
        // Field stage source choice. For a fetched source, layoutFieldIdList goes on the entity
        // first because the field fetch filters by it.
        Boolean isSource = formCopyEntity.getIsSource();
        FormCopySourceDataEntity sourceDataEntity;
        if (isSource) {
            sourceDataEntity = formCopyEntity.getSourceDataEntity();
        } else {
            formCopyEntity.setLayoutFieldIdList(layoutFieldIdList);
            Boolean crossModule = formCopyEntity.getCrossModule();
            if (crossModule) {
                sourceDataEntity = buildFormRest(formCopyEntity.getSourceModule().toString()).getFieldSourceData(formCopyEntity, employee);
            } else {
                sourceDataEntity = getFieldSourceData(formCopyEntity, employee);
            }
            // Deleted field ids come only from a fetched source. They later reach the async layout
            // copy as deleteFieldIds.
            if (CollectionUtils.isNotEmpty(sourceDataEntity.getDeleteFieldIdList())) {
                deleteFieldIdList.addAll(sourceDataEntity.getDeleteFieldIdList());
            }
        }
        // Builder order matters here. The field and panel builders add to clearOptionFieldList and
        // sourceFieldIdList before the option builder reads both, and the group builder appends
        // fold panel fields to the panelFieldList filled just before it.
        subFormList.addAll(buildSubFormList(sourceDataEntity, targetForm, replaceIds, replaceLabelIds, sameTeam, employee));
        fieldList.addAll(buildFormFieldList(sourceDataEntity, targetForm, replaceIds, replaceLabelIds,
                sourceFieldIdList, copyConfigDto, sameTeam, clearOptionFieldList, systemTypeConfig, employee));
        complexFieldList.addAll(buildComplexFieldList(sourceDataEntity, targetForm, replaceIds, replaceLabelIds, sourceFieldIdList, sameTeam, employee));
        panelFieldList.addAll(buildPanelFieldList(sourceDataEntity, targetForm, replaceIds, replaceLabelIds, sourceFieldIdList, sameTeam, clearOptionFieldList, systemTypeConfig, employee));
        fieldOptionList.addAll(buildFieldOptionList(sourceDataEntity, sourceFieldIdList, replaceOptionIds, replaceLabelIds, sameTeam, clearOptionFieldList, employee));
        fieldGroupList.addAll(buildFormFieldGroupList(sourceDataEntity, targetForm, replaceIds, replaceLabelIds, panelFieldList, sameTeam, employee));
    }

    /**
     * 构建物理表源数据
     */
    private void buildFormTableSourceData(FormCopyEntity formCopyEntity, Form targetForm, Map<String, String> replaceIds, Map<Long, Long> replaceLabelIds,
                                          List<Long> sourceFieldIdList, List<FormTableDto> formTableList,
                                          List<FormTableField> formTableFieldList, SystemTypeConfig systemTypeConfig, boolean sameTeam, SimpleEmployee employee) {
        // Table stage source choice. The fetched path sets sourceFieldIdList first, so only the
        // columns of copied fields are read.
        Boolean isSource = formCopyEntity.getIsSource();
        FormCopySourceDataEntity sourceDataEntity;
        if (isSource) {
            sourceDataEntity = formCopyEntity.getSourceDataEntity();
        } else {
        formCopyEntity.setSourceFieldIdList(sourceFieldIdList);
            Boolean crossModule = formCopyEntity.getCrossModule();
            if (crossModule) {
                sourceDataEntity = buildFormRest(formCopyEntity.getSourceModule().toString()).getFormTableSourceData(formCopyEntity, employee);
            } else {
                sourceDataEntity = getFormTableSourceData(formCopyEntity, employee);
            }
        }
        formTableList.addAll(buildFormTable(sameTeam,sourceDataEntity, replaceIds, replaceLabelIds));
        formTableFieldList.addAll(buildFormTableFieldList(sourceDataEntity, targetForm, replaceIds, systemTypeConfig, employee));
    }

    /**
     * 构建其他源数据
     */
    private void buildOtherSourceData(FormCopyEntity formCopyEntity, Form targetForm, boolean sameTeam, SimpleEmployee employee) {
        // Copies the base setting, the data-copy setting, the display formats and the ecode
        // bindings. After that, each FormCopyHandler bean copies its own part from formCopyEntity.
        Map<String, String> replaceIds = formCopyEntity.getReplaceIds();
        Boolean isSource = formCopyEntity.getIsSource();
        Boolean crossModule = formCopyEntity.getCrossModule();
        FormCopySourceDataEntity sourceDataEntity;
        if (isSource) {
            sourceDataEntity = formCopyEntity.getSourceDataEntity();
        } else {
            if (crossModule) {
                sourceDataEntity = buildFormRest(formCopyEntity.getSourceModule().toString()).getOtherSourceData(formCopyEntity, employee);
            } else {
                sourceDataEntity = getOtherSourceData(formCopyEntity, employee);
            }
            // Storing the fetched entity lets the handlers read the same source data that was
            // copied here.
            formCopyEntity.setSourceDataEntity(sourceDataEntity);
        }
        copyFormBaseSetting(sourceDataEntity, targetForm, employee);
        copyFormDataCopyDto(sourceDataEntity, formCopyEntity.getRefId(), targetForm, replaceIds, employee);
        copyFormDisplayFormatConfig(sourceDataEntity, targetForm, replaceIds, employee);
        copyFormEcode(sourceDataEntity,isSource,targetForm, replaceIds, employee);
        ObjectProvider<FormCopyHandler> objectProvider = FormSpringUtils.getBeanProvider(FormCopyHandler.class);
        if (objectProvider != null) {
            //跨租户或者跨模块去除的配置项
            if ((!sameTeam || crossModule) && formCopyEntity.getCopyConfigDto() != null) {
                formCopyEntity.getCopyConfigDto().setFieldLink(false);
                formCopyEntity.getCopyConfigDto().setShowAttrLink(false);
            }
            //跨租户去除的配置项
            if (!sameTeam && formCopyEntity.getCopyConfigDto() != null) {
                formCopyEntity.getCopyConfigDto().setFileSet(false);
            }
            // Each handler gets the same entity and operator, in the provider's stream order. An
            // exception from one handler stops the rest.
            objectProvider.stream().forEach(formCopyHandler -> formCopyHandler.copyFormHandler(formCopyEntity, employee));
        }
    }

    /**
     * 构建页面同步多版本布局源数据
     */
    private void buildPageLayoutSourceData(FormCopyLayoutParam param, SimpleEmployee employee) {
        // Fetches and copies page layouts in batches of three version ids. For example, seven ids
        // give the batches [1, 2, 3], [4, 5, 6] and [7], and fewer than three ids go in a single
        // call.
        List<Long> sourceVersionIdList = param.getSourceVersionIdList();
        if (CollectionUtils.isNotEmpty(sourceVersionIdList)) {
            if(sourceVersionIdList.size() < 3){
                buildPageLayoutSourceDataCommon(param, sourceVersionIdList, employee);
            } else {
                List<Long> splitVersionIdList = new ArrayList<>();
                for(Long sourceVersionId: sourceVersionIdList) {
                    splitVersionIdList.add(sourceVersionId);
                    if(splitVersionIdList.size()%3 == 0) {
                        buildPageLayoutSourceDataCommon(param, splitVersionIdList, employee);
                        // The same list object is cleared and refilled for the next batch. Each
                        // batch call has finished its work with the list before it is cleared.
                        splitVersionIdList.clear();
                    }
                }
                if (CollectionUtils.isNotEmpty(splitVersionIdList)) {
                    buildPageLayoutSourceDataCommon(param, splitVersionIdList, employee);
                }
            }
        }
    }

    /**
     * Copies the page layouts of one batch. It reads them from param or from the source, lets some
     * modules adjust the copy, and strips team-bound settings from the components when the teams
     * differ. It then points each page at its new version and saves the batch in one call.
     */
    private void buildPageLayoutSourceDataCommon(FormCopyLayoutParam param, List<Long> splitVersionIdList, SimpleEmployee employee) {
        Boolean isSource = param.getIsSource();
        Map<Long, List<PageLayoutEntity>> sourcePageLayoutMap = new HashMap<>();
        if (isSource) {
            sourcePageLayoutMap = param.getSourcePageLayoutMap();
        } else {
            if (CollectionUtils.isNotEmpty(splitVersionIdList)) {
                Boolean crossModule = param.getCrossModule();
                FormCopyEntity formCopyEntity = new FormCopyEntity();
                formCopyEntity.setDeleteFieldIds(param.getDeleteFieldIds());
                formCopyEntity.setSourceVersionIdList(splitVersionIdList);
                formCopyEntity.setSourceEmployee(param.getSourceEmployee());
                FormCopySourceDataEntity sourceDataEntity;
                if (crossModule) {
                    sourceDataEntity = buildFormRest(param.getSourceModule().toString()).getPageLayoutSourceData(formCopyEntity, employee);
                } else {
                    sourceDataEntity = getPageLayoutSourceData(formCopyEntity, employee);
                }
                // A null fetch result becomes an empty map, which skips the whole batch.
                sourcePageLayoutMap = sourceDataEntity == null ? new HashMap<>() : sourceDataEntity.getPageLayoutMap();
            }
        }
        if (CollectionUtils.isNotEmpty(splitVersionIdList) && MapUtils.isNotEmpty(sourcePageLayoutMap)) {
            Form targetForm = param.getTargetForm();
            Map<Long, List<PageLayoutEntity>> splitSourceVersionMap = new HashMap<>();
            // sourceVersionMap is set only for multi-layout targets, and this method is reached
            // only through copyLayoutData for those targets.
            Map<Long, FormLayoutVersion> sourceVersionMap = param.getSourceVersionMap();
            Map<String, String> replaceIds = param.getReplaceIds();
            for (Long sourceVersionId : splitVersionIdList) {
                if (CollectionUtils.isNotEmpty(sourcePageLayoutMap.get(sourceVersionId))) {
                    List<PageLayoutEntity> sourcePageLayouts = sourcePageLayoutMap.get(sourceVersionId);
                    if (CollectionUtils.isNotEmpty(sourcePageLayouts)) {
                        // 处理源布局中的内容，根据不同模块进行处理
                        if (ModuleSource.workflow.equals(targetForm.getModule()) || ModuleSource.odoc.equals(targetForm.getModule()) ||
                                ModuleSource.fna.equals(targetForm.getModule()) || (param.getOverrideModule() != null && ModuleSource.ebuildercard.equals(param.getOverrideModule()))) {
                            // For workflow, odoc and fna targets, or when the override module is
                            // ebuildercard, the rewritten target version receives the source
                            // pages. It then goes, together with every id map and customParam, to
                            // that module's extension service through resetCopyForm.
                            FormLayoutVersion targetLayoutVersion = sourceVersionMap.get(sourceVersionId);
                            targetLayoutVersion.setPageLayouts(sourcePageLayouts);
                            FormCopyParam copyParam = new FormCopyParam();
                            copyParam.setForm(targetForm);
                            copyParam.setLayout(targetLayoutVersion);
                            copyParam.setReplaceIds(replaceIds);
                            copyParam.setLayoutMultipleIds(param.getReplaceMultipleIds());
                            copyParam.setOptionIds(param.getReplaceOptionIds());
                            copyParam.setCustomParam(param.getCustomParam());
                            // 根据覆盖模块或目标表单模块进行相应的处理
                            if (param.getOverrideModule() != null && ModuleSource.ebuildercard.equals(param.getOverrideModule())) {
                                // 如果覆盖模块是 ebuildercard
                                freeFormAssistService.getFormEngineExtendService(ModuleSource.ebuildercard.name()).resetCopyForm(copyParam, employee);
                            } else {
                                // 否则根据目标表单模块进行处理
                                freeFormAssistService.getFormEngineExtendService(targetForm.getModule().name()).resetCopyForm(copyParam, employee);
                            }
                            //将扩展出的新的映射替换继续使用
                            if (MapUtils.isNotEmpty(copyParam.getReplaceIds())) {
                                // Pairs returned by the extension are merged into param's
                                // replaceIds. The newPageId lookup in this batch and the view
                                // config builder both read that map.
                                param.getReplaceIds().putAll(copyParam.getReplaceIds());
                            }
                        }
                        // 遍历源布局中的每个布局实例
                        sourcePageLayouts.forEach(sourcePageLayout -> {
                            List<LayoutComponentEntity> comps = sourcePageLayout.getComps();
                            // Component configs are cleaned only when the target belongs to
                            // another team. Within the team, they keep their content apart from
                            // the replaceIdMap pass below.
                            if (CollectionUtils.isNotEmpty(comps) && !param.getSameTeam()) {
                                // 遍历组件列表
                                for (LayoutComponentEntity comp : comps) {
                                    String config = comp.getConfig();
                                    // Each config is parsed and written back whole, so every key
                                    // removed or reset below is gone from the copied component.
                                    JSONObject configObject = JSONObject.parseObject(config);
                                    //过滤折叠面板默认分组的图片
                                    if ("Collapse".equalsIgnoreCase(comp.getType())) {
                                        configObject.remove("groupIcon");
                                        if (FreeFormUtil.checkValueIsNotEmpty(configObject, "styles")) {
                                            JSONArray styles = JSONObject.parseArray(configObject.getString("styles"));
                                            for (int i = 0; i < styles.size(); i++) {
                                                JSONObject style = JSONObject.parseObject(String.valueOf(styles.get(i)));
                                                if (FreeFormUtil.checkValueIsNotEmpty(style, "customStyle")) {
                                                    JSONObject customStyle = JSONObject.parseObject(String.valueOf(style.get("customStyle")));
                                                    customStyle.remove("groupIconSetting");
                                                    style.put("customStyle", customStyle);
                                                    styles.set(i, style);
                                                }
                                            }
                                            configObject.put("styles", styles);
                                        }
                                    }
                                    //过滤整合布局分组里关联的字段组件
                                    if (configObject.containsKey("fieldIds")) {
                                        // Field and sub-layout links keep their keys but get empty
                                        // lists, while orderContent is removed from every
                                        // component whether or not it is present.
                                        configObject.put("fieldIds", new ArrayList<Long>());
                                    }
                                    //过滤整合布局分组里关联的子布局
                                    if (configObject.containsKey("customFields")) {
                                        configObject.put("customFields", new ArrayList<Map<String, Object>>());
                                    }
                                    //过滤子表组件里关联的复杂字段组件
                                    configObject.remove("orderContent");

                                    // 处理选中字段配置项
                                    // 过滤复杂字段视图表格、浏览按钮和子布局组件里关联的字段组件
                                    if(configObject.containsKey("selectColumn")){
                                        configObject.put("selectColumn", new ArrayList<Long>());
                                    }

                                    // 处理子布局关联浏览框组件
                                    if(configObject.containsKey("filterParams")){
                                        // filterParams and filterQueryParams become the string
                                        // "{}", not a JSON object.
                                        configObject.put("filterParams","{}");
                                        configObject.put("filterQueryParams","{}");
                                    }

                                    if(configObject.containsKey("conditionOperate")){
                                        configObject.remove("conditionOperate");
                                    }

                                    String componentKey = configObject.getString("componentKey");
                                    //过滤人员选择组件里默认选中人员
                                    if (ComponentType.Employee.toString().equalsIgnoreCase(componentKey) && configObject.containsKey("allList")) {
                                        configObject.put("allList", new ArrayList<>());
                                    }
                                    //过滤文档组件里是否归档
                                    if (ComponentType.Document.toString().equalsIgnoreCase(componentKey) && configObject.containsKey("fixedDirectory")) {
                                        configObject.remove("fixedDirectory");
                                    }
                                    comp.setConfig(configObject.toJSONString());
                                }
                            }
                            // The page id becomes the new version id that
                            // buildFormLayoutMultipleList put in replaceIds, so the page attaches
                            // to the copied version.
                            Long newPageId = new Long(replaceIds.get(sourceVersionId.toString()));
                            sourcePageLayout.setPageId(newPageId);
                            sourcePageLayout.setTenantKey(employee.getTenantKey());
                            sourcePageLayout.setCreator(employee.getId());

                            BelongModule belongModule;
                            // The override module decides the belong module when it is set;
                            // otherwise the target form's module does.
                            if (param.getOverrideModule() != null) {
                                belongModule = FreeFormUtil.convertToBelongModule(param.getOverrideModule());
                            } else {
                                belongModule = FreeFormUtil.convertToBelongModule(targetForm.getModule());
                            }
                            sourcePageLayout.setBelongModule(belongModule);
                        });
                        // The rewritten list becomes this version's entry, so the saved pages are
                        // the replaceIdMap output.
                        sourcePageLayouts = FreeFormUtil.replaceList(sourcePageLayouts, PageLayoutEntity.class, 3, param.getReplaceIdMap());
                        splitSourceVersionMap.put(sourceVersionId, sourcePageLayouts);
                    }
                }
            }
            // All versions of the batch go to the layout component service in a single call.
            layoutComponentService.modifyAndCreateWithComps(splitSourceVersionMap, true);
        }
    }

    /**
     * 复制表单基础设置
     *
     * @param sourceDataEntity 复制数据源
     * @param targetForm       目标表单
     * @param employee         操作人
     */
    private void copyFormBaseSetting(FormCopySourceDataEntity sourceDataEntity, Form targetForm, SimpleEmployee employee) {
        // Skipped when the source has no base setting or the setting has no id. Otherwise the
        // fetched object itself is reused with a new id, the target form id, the operator as
        // creator and the operator's tenant key. Its create time is set to now and its update time
        // is cleared.
        FormBaseSetting baseSetting = sourceDataEntity.getBaseSetting();
        if (baseSetting != null && baseSetting.getId() != null) {
            Long replaceBaseSettingId = IdGenerator.generate();
            FormUser user = new FormUser();
            user.setId(employee.getId());
            user.setTenantKey(employee.getTenantKey());
            user.setUsername(employee.getUsername());
            baseSetting.setId(replaceBaseSettingId);
            baseSetting.setFormId(targetForm.getId());
            baseSetting.setCreator(user);
            baseSetting.setTenantKey(employee.getTenantKey());
            baseSetting.setCreateTime(new Date());
            baseSetting.setUpdateTime(null);
            formBaseSettingDao.insert(baseSetting);
        }
    }

    /**
     * 复制数据提取设置
     *
     * @param sourceDataEntity 复制数据源
     * @param targetForm       目标表单
     * @param employee         操作人
     * @param replaceIds       替换id
     */
    private void copyFormDataCopyDto(FormCopySourceDataEntity sourceDataEntity, Long refId, Form targetForm, Map<String, String> replaceIds, SimpleEmployee employee) {
        // Runs only when the source has a data-copy setting with an id, and getOtherSourceData
        // reads that setting only for multi-layout sources.
        FormDataCopyDto formDataCopyDto = sourceDataEntity.getFormDataCopyDto();
        if (formDataCopyDto != null && formDataCopyDto.getId() != null) {
            List<FormDataCopyDetailDto> detailDtoList = formDataCopyDto.getDetailDtoList();
            if (detailDtoList != null) {
                detailDtoList.forEach(formDataCopyDetailDto -> {
                    // Detail ids are strings. Ids found in replaceIds are swapped for the new id
                    // and unknown ones are kept; for example, detail "101" with the pair "101" ->
                    // "901" becomes "901".
                    if (replaceIds.containsKey(FreeFormUtil.parseString(formDataCopyDetailDto.getId()))) {
                        formDataCopyDetailDto.setId(replaceIds.get(FreeFormUtil.parseString(formDataCopyDetailDto.getId())));
                    }
                });
            }
            formDataCopyDto.setSourceModule(targetForm.getModule().toString());
            formDataCopyDto.setFormId(targetForm.getId());
            // The id is cleared rather than replaced with a generated one. refId falls back to the
            // target form id when the entity has none.
            formDataCopyDto.setId(null);
            formDataCopyDto.setRefId(refId == null ? targetForm.getId() : refId);
            formDataCopyService.saveCopyDataInstall(formDataCopyDto, employee);
        }
    }

    /**
     * 复制数据展现格式设置
     *
     * @param sourceDataEntity 复制数据源
     * @param targetForm       目标表单
     * @param replaceIds       替换id
     * @param employee         操作人
     */
    private void copyFormDisplayFormatConfig(FormCopySourceDataEntity sourceDataEntity, Form targetForm,
                                             Map<String, String> replaceIds, SimpleEmployee employee) {
        // Each display format config gets a new id and the target form. Its field id comes from
        // replaceIds, or, when missing, from a fresh id that is also stored so later lookups
        // agree. For example, field 101 already mapped to 901 gets 901, while unmapped field 102
        // gets a fresh id recorded under "102".
        if (CollectionUtils.isNotEmpty(sourceDataEntity.getDisplayFormatConfigList())) {
            List<FormDisplayFormatConfig> displayFormatConfigs = sourceDataEntity.getDisplayFormatConfigList();
            displayFormatConfigs.forEach(displayFormatConfig -> {
                Long replaceConfigId = IdGenerator.generate();
                displayFormatConfig.setId(replaceConfigId);
                displayFormatConfig.setFormId(targetForm.getId());
                Long replaceFieldId;
                if (replaceIds.containsKey(displayFormatConfig.getFieldId().toString())) {
                    replaceFieldId = new Long(replaceIds.get(displayFormatConfig.getFieldId().toString()));
                } else {
                    replaceFieldId = IdGenerator.generate();
                    replaceIds.put(displayFormatConfig.getFieldId().toString(), replaceFieldId.toString());
                }
                displayFormatConfig.setFieldId(replaceFieldId);
                displayFormatConfig.setTenantKey(employee.getTenantKey());
            });
            formDisplayFormatConfigService.batchInsert(displayFormatConfigs, employee);
        }
    }

    /**
     * Copies the source's ecode bindings. The rows pass through replaceList with replaceIds, and
     * each row gets a new id. Every distinct source ecodeId gets one new ecode id, shared by all
     * rows that use it. The rows are saved first; the ecode bodies are then created from their
     * configs for a supplied source, or copied by id pairs otherwise.
     */
    private void copyFormEcode(FormCopySourceDataEntity sourceDataEntity, Boolean isSource, Form targetForm,
                               Map<String, String> replaceIds, SimpleEmployee employee) {
        if (CollectionUtils.isNotEmpty(sourceDataEntity.getFormEcodeList())) {
            List<FormEcodeConfig> formEcodeConfigs = new ArrayList<>();
            List<FormEcode> formEcodes = sourceDataEntity.getFormEcodeList();
            formEcodes = FreeFormUtil.replaceList(formEcodes, FormEcode.class, 10, replaceIds);
            // For example, two rows with ecodeId 5 and one row with ecodeId 7 produce two new ids,
            // {5 -> G1, 7 -> G2}. The first two rows both end up with G1.
            Map<Long, Long> replaceEcodeIdMap = new HashMap<>();
            formEcodes.forEach(formEcode -> {
                Long replaceEcodeId;
                if (replaceEcodeIdMap.containsKey(formEcode.getEcodeId())) {
                    //如果替换映射里已经有了则不用重新生成新的id
                    replaceEcodeId = new Long(replaceEcodeIdMap.get(formEcode.getEcodeId()));
                } else {
                    //生成新的代码块id，同一个ecode复制为同一个新ecode
                    replaceEcodeId = IdGenerator.generate();
                    replaceEcodeIdMap.put(formEcode.getEcodeId(), replaceEcodeId);
                }
                // The details and the config are linked to this row's new id, so the id is
                // generated before they are updated.
                Long formEcodeId = IdGenerator.generate();
                //基本数据替换
                formEcode.setId(formEcodeId);
                formEcode.setFormId(targetForm.getId());
                formEcode.setEcodeId(replaceEcodeId);
                formEcode.setCreator(employee);
                formEcode.setTenantKey(employee.getTenantKey());
                //处理复制明细
                if (CollectionUtils.isNotEmpty(formEcode.getEcodeDetails())) {
                    for (FormEcodeDetail ecodeDetail : formEcode.getEcodeDetails()) {
                        ecodeDetail.setId(IdGenerator.generate());
                        ecodeDetail.setFormEcodeId(formEcodeId);
                        ecodeDetail.setTenantKey(employee.getTenantKey());
                    }
                }
                if (formEcode.getEcodeConfig() != null) {
                    FormEcodeConfig ecodeConfig1 = formEcode.getEcodeConfig();
                    ecodeConfig1.setFormEcodeId(formEcodeId);
                    // The config keeps the new row id and the new ecode id, so createEcode builds
                    // each ecode under the copied binding when the source was supplied.
                    ecodeConfig1.setEcodeId(replaceEcodeId);
                    formEcodeConfigs.add(ecodeConfig1);
                }
            });
            FormEcodeParam formEcodeParam = new FormEcodeParam();
            formEcodeParam.setFormId(targetForm.getId());
            formEcodeParam.setFormEcodes(formEcodes);
            // The rows are saved outside the try, so an exception here propagates as thrown
            // instead of being wrapped in a FormException.
            formEcodeService.batchSaveFormEcode(formEcodeParam, employee);
            //调用api接口处理同步的数据
            try {
                //外部传入数据源时按配置创建代码块
                if (isSource) {
                    if (CollectionUtils.isNotEmpty(formEcodeConfigs)) {
                        for (FormEcodeConfig ecodeConfig : formEcodeConfigs) {
                            FormEcodeParam saveEcodeParam = new FormEcodeParam();
                            saveEcodeParam.setFormId(targetForm.getId());
                            saveEcodeParam.setEcodeConfig(ecodeConfig);
                            formEcodeService.createEcode(saveEcodeParam, employee);
                        }
                    }
                } else {
                    // The non-source path copies the existing ecode bodies from the pairs in
                    // replaceEcodeIdMap, instead of creating them from configs.
                    if (MapUtils.isNotEmpty(replaceEcodeIdMap)) {
                        //复制已经存在的ecode
                        FormEcodeParam ecodeParam = new FormEcodeParam.Builder().replaceEcodeIdMap(replaceEcodeIdMap).build();
                        formEcodeService.copyFormEcode(ecodeParam, employee);
                    }
                }
            } catch (EcodeServiceRpcRtException e) {
                // RPC errors from the ecode service keep their own message. Any other exception is
                // logged with the target form id and replaced by a generic copy-failed
                // FormException.
                throw new FormException(e.getMsg());
            } catch (Exception e) {
                logger.error("copy form Ecode error: {}", targetForm.getId(), e);
                throw new FormException(SystemEnv.getHtmlLabelName(289813L, "复制ecode失败"));
            }
        }
    }

    /**
     * 构建表单多布局
     *
     * @param sourceDataEntity 复制数据源
     * @param targetForm       目标表单
     * @param replaceIds       替换id集合
     * @param employee         操作人
     */
    private List<FormLayoutMultiple> buildFormLayoutMultipleList(FormCopySourceDataEntity sourceDataEntity,
                                                                 Form targetForm,
                                                                 List<Long> sourceVersionIdList,
                                                                 List<Long> sourceDefaultVersionIdList,
                                                                 Map<String, String> replaceIds,
                                                                 Map<String, String> replaceMultipleIds,
                                                                 Map<Long, Long> replaceLabelIds,
                                                                 SystemTypeConfig systemTypeConfig,
                                                                 boolean sameTeam, SimpleEmployee employee) {
        // Reuses the source entity's rows and rewrites them in list order; rows without a version
        // id stay unchanged. Each rewritten row gets its new id, version id, table id and parent
        // id from replaceIds or from fresh ids, and adds its old version id to
        // sourceVersionIdList.
        List<FormLayoutMultiple> formLayoutMultipleList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(sourceDataEntity.getFormLayoutMultipleList())) {
            formLayoutMultipleList = sourceDataEntity.getFormLayoutMultipleList();
            formLayoutMultipleList.forEach(formLayoutMultiple -> {
                if (formLayoutMultiple.getVersionId() != null) {
                    String formLayoutMultipleId = formLayoutMultiple.getId().toString();
                    String replaceMultipleLayoutId;
                    // An id already in replaceIds is reused and not added to replaceMultipleIds
                    // again. This covers an id that came from a child row's parentId, which was
                    // put in replaceMultipleIds at that time.
                    if (replaceIds.containsKey(formLayoutMultipleId)) {
                        replaceMultipleLayoutId = replaceIds.get(formLayoutMultipleId);
                    } else {
                        replaceMultipleLayoutId = IdGenerator.generate() + "";
                        replaceIds.put(formLayoutMultipleId, replaceMultipleLayoutId);
                        replaceMultipleIds.put(formLayoutMultipleId, replaceMultipleLayoutId);
                    }
                    // Version ids are held as strings. An unmapped one gets a fresh id, which is
                    // stored right after.
                    String replaceLayoutId = replaceIds.containsKey(formLayoutMultiple.getVersionId()) ?
                            replaceIds.get(formLayoutMultiple.getVersionId()) :
                            IdGenerator.generate() + "";
                    if (!replaceIds.containsKey(formLayoutMultiple.getVersionId())) {
                        replaceIds.put(formLayoutMultiple.getVersionId(), replaceLayoutId);
                    }
                    //记录PC端默认布局，后续单独同步复制
                    if(formLayoutMultiple.isDefault() && TerminalType.PC.equals(formLayoutMultiple.getTerminalType())){
                        // Only default layouts of the PC terminal go to
                        // sourceDefaultVersionIdList. copyFormRelevantData copies those
                        // synchronously before it sends the async message.
                        sourceDefaultVersionIdList.add(new Long(formLayoutMultiple.getVersionId()));
                    }

                    // Every rewritten row's old version id is collected here, PC defaults
                    // included.
                    sourceVersionIdList.add(new Long(formLayoutMultiple.getVersionId()));

                    formLayoutMultiple.setId(new Long(replaceMultipleLayoutId));
                    formLayoutMultiple.setForm(targetForm);
                    formLayoutMultiple.setTenantKey(employee.getTenantKey());
                    formLayoutMultiple.setOperator(employee);
                    formLayoutMultiple.setCreator(employee);
                    formLayoutMultiple.setCreateTime(new Date());
                    formLayoutMultiple.setUpdateTime(new Date());
                    //生成新的布局id
                    formLayoutMultiple.setVersionId(replaceLayoutId);
                    //处理布局是否系统布局
                    if (systemTypeConfig != null && systemTypeConfig.getSysLayout() != null) {
                        // isSys is overwritten only when the target module's config has a
                        // sysLayout value. The refId that follows is kept only when it is already
                        // in replaceIds, for example a reference to a row earlier in the list;
                        // otherwise it becomes null.
                        formLayoutMultiple.setIsSys(systemTypeConfig.getSysLayout());
                    }
                    // 是否是其他来源新增的布局数据
                    formLayoutMultiple.setRefId(formLayoutMultiple.getRefId() != null && replaceIds.containsKey(formLayoutMultiple.getRefId().toString()) ?
                            new Long(replaceIds.get(formLayoutMultiple.getRefId().toString())) : null);

                    // A layout's physical table id gets the same new id that buildFormTable later
                    // finds through computeIfAbsent.
                    if(formLayoutMultiple.getFormTableId() != null){
                        //被copy的布局关联的物理表id，新用替换好的tableId
                        String formTableId = formLayoutMultiple.getFormTableId().toString();
                        String replaceFormTableId;
                        if (replaceIds.containsKey(formTableId)) {
                            replaceFormTableId = replaceIds.get(formTableId);
                        } else {
                            replaceFormTableId = IdGenerator.generate() + "";
                            replaceIds.put(formTableId, replaceFormTableId);
                        }
                        formLayoutMultiple.setFormTableId(new Long(replaceFormTableId));
                    }
                    //处理主次
                    if (formLayoutMultiple.getParentId() != null && !"0".equals(formLayoutMultiple.getParentId().toString())) {
                        // A non-zero parent id gets its new id here and is also recorded as a
                        // multi-layout id, so the parent row reuses it when processed later. For
                        // example, a child with parent 10 maps 10 -> P, and row 10 then becomes P.
                        String parentId = formLayoutMultiple.getParentId().toString();
                        String replaceParentId;
                        if (replaceIds.containsKey(parentId)) {
                            replaceParentId = replaceIds.get(parentId);
                        } else {
                            replaceParentId = IdGenerator.generate() + "";
                            replaceIds.put(parentId, replaceParentId);
                            replaceMultipleIds.put(parentId, replaceParentId);
                        }
                        formLayoutMultiple.setParentId(new Long(replaceParentId));
                    }
                    // 同租户下复制多布局标签，不同租户清空
                    String labelObj = formLayoutMultiple.getLabelObj();
                    // A blank labelObj is left alone. Across teams, a present labelObj is cleared;
                    // within the team, it is rewritten to new label ids.
                    if (StringUtils.isNotBlank(labelObj)) {
                        if (!sameTeam) {
                            formLayoutMultiple.setLabelObj(null);
                        } else {
                            formLayoutMultiple.setLabelObj(JSONObject.toJSONString(replaceLabelObj(labelObj, replaceLabelIds)));
                        }
                    }
                }
            });

        }
        return formLayoutMultipleList;
    }


    /**
     * 构建表单布局实例
     *
     * @param sourceDataEntity 复制数据源
     * @param targetForm       目标表单
     * @param replaceIds       替换id集合
     * @param employee         操作人
     */
    private List<FormLayoutVersion> buildFormLayoutVersionList(FormCopySourceDataEntity sourceDataEntity, Form targetForm,
                                                               Map<String, String> replaceIds, Map<Long, FormLayoutVersion> sourceVersionMap, SimpleEmployee employee) {
        // Rewrites the source versions in place. Both the version id and its multipleLayoutId must
        // already be in replaceIds, and buildFormLayoutMultipleList puts them there for the
        // layouts it rewrote.
        List<FormLayoutVersion> layoutVersionList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(sourceDataEntity.getLayoutVersionList())) {
            layoutVersionList = sourceDataEntity.getLayoutVersionList();
            layoutVersionList.forEach(layoutVersion -> {
                Long sourceVersionId = layoutVersion.getId();
                Long replaceMultipleLayoutId = new Long(replaceIds.get(layoutVersion.getMultipleLayoutId()));
                Long replaceLayoutId = new Long(replaceIds.get(sourceVersionId.toString()));
                layoutVersion.setId(replaceLayoutId);
                layoutVersion.setForm(targetForm);
                layoutVersion.setTenantKey(employee.getTenantKey());
                layoutVersion.setOperator(employee);
                layoutVersion.setCreateTime(new Date());
                layoutVersion.setUpdateTime(null);
                layoutVersion.setMultipleLayoutId(replaceMultipleLayoutId.toString());
                // The key is the old version id and the value is the rewritten object itself. The
                // page-layout step looks entries up by the source version id.
                sourceVersionMap.put(sourceVersionId, layoutVersion);
            });
        }
        return layoutVersionList;
    }

    /**
     * 构建表单子表
     *
     * @param sourceDataEntity 复制数据源
     * @param targetForm       目标表单
     * @param replaceIds       替换id集合
     * @param employee         操作人
     */
    private List<SubForm> buildSubFormList(FormCopySourceDataEntity sourceDataEntity, Form targetForm,
                                           Map<String, String> replaceIds, Map<Long, Long> replaceLabelIds, boolean sameTeam, SimpleEmployee employee) {
        // Subform ids reuse any existing mapping in replaceIds and otherwise get a fresh id, which
        // is recorded.
        List<SubForm> subFormList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(sourceDataEntity.getSubFormList())) {
            // The builder works on the result of FormUtils.deepCopy instead of on the source
            // entity's list.
            subFormList = FormUtils.deepCopy(sourceDataEntity.getSubFormList());
            subFormList.forEach(subForm -> {
                String subFormId = subForm.getId().toString();
                Long replaceSubFormId;
                if (replaceIds.containsKey(subFormId)) {
                    replaceSubFormId = new Long(replaceIds.get(subFormId));
                } else {
                    replaceSubFormId = IdGenerator.generate();
                    replaceIds.put(subFormId, replaceSubFormId.toString());
                }
                subForm.setId(replaceSubFormId);
                subForm.setForm(targetForm);
                subForm.setTenantKey(employee.getTenantKey());
                subForm.setCreateTime(new Date());
                //同租户下替换子表标签，不同租户移除标签
                String otherProperties = subForm.getOtherProperties();
                if(StringUtils.isNotBlank(otherProperties)){
                    JSONObject jsonObject = JSONObject.parseObject(otherProperties);
                    // Labels are removed across teams and rewritten to new label ids within the
                    // team.
                    processLabelObj(sameTeam, jsonObject, replaceLabelIds);
                    subForm.setOtherProperties(jsonObject.toJSONString());
                }
            });
        }
        return subFormList;
    }


    /**
     * 构建表单字段
     *
     * @param sourceDataEntity     复制数据源
     * @param targetForm           目标表单
     * @param replaceIds           替换id集合
     * @param sourceFieldIdList    源字段id集合
     * @param clearOptionFieldList 清除的选项字段ids，不同团队下，枚举选项需要重置
     * @param copyConfigDto        复制设置
     * @param employee             操作人
     */
    private List<FormField> buildFormFieldList(FormCopySourceDataEntity sourceDataEntity, Form targetForm,
                                               Map<String, String> replaceIds, Map<Long, Long> replaceLabelIds,
                                               List<Long> sourceFieldIdList, FormManageCopyConfigDto copyConfigDto,
                                               boolean sameTeam, List<String> clearOptionFieldList,
                                               SystemTypeConfig systemTypeConfig, SimpleEmployee employee) {
        // Rewrites the source field rows in place. Every field's old id goes into
        // sourceFieldIdList and gets its new id from replaceIds or a fresh one. The
        // otherProperties JSON is then cleaned of labels, of file settings when fileSet is off,
        // and of editor bindings, plus defaults, templates, relations and image options across
        // teams. Fields with a blank otherProperties skip all JSON handling, including the
        // cross-team dataTemplateId reset.
        List<FormField> fieldList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(sourceDataEntity.getFieldList())) {
            // sysField may be null, and then systemField is left as copied.
            Boolean sysField = SystemTypeConfigUtil.isSySField(systemTypeConfig);
            fieldList = sourceDataEntity.getFieldList();
            fieldList.forEach(field -> {
                Long sourceId = field.getId();
                sourceFieldIdList.add(sourceId);
                Long replaceFieldId;
                if (replaceIds.containsKey(sourceId.toString())) {
                    replaceFieldId = new Long(replaceIds.get(sourceId.toString()));
                } else {
                    replaceFieldId = IdGenerator.generate();
                    replaceIds.put(sourceId.toString(), replaceFieldId.toString());
                }
                field.setId(replaceFieldId);
                field.setForm(targetForm);
                field.setTenantKey(employee.getTenantKey());
                field.setOperator(employee);
                field.setCreateTime(new Date());

                String componentKey = field.getComponentKey();
                String properties = field.getOtherProperties();
                if (StringUtils.isNotBlank(properties)) {
                    JSONObject jsonObject = JSONObject.parseObject(properties);
                    processLabelObj(sameTeam, jsonObject, replaceLabelIds);
                    //是否拷贝文档配置
                    if (ComponentConfig.isHasMaxNumComponent(componentKey) && copyConfigDto != null && !copyConfigDto.isFileSet()) {
                        if (jsonObject.containsKey("folderType")) {
                            jsonObject.put("folderType", "0");
                            jsonObject.put("folderSelectType", "0");
                            jsonObject.remove("folderId");
                            jsonObject.remove("folderIdValueForLog");
                            jsonObject.remove("optionId");
                            jsonObject.remove("optionIdValueForLog");
                        }
                        if (jsonObject.containsKey("limitType")) {
                            jsonObject.put("limitType", "0");
                        }
                        if (jsonObject.containsKey("otherType")) {
                            jsonObject.put("otherType", "0");
                        }
                    }
                    //多行文本编辑器数据
                    if (ComponentType.Editor.toString().equalsIgnoreCase(componentKey)) {
                        //重置保存为默认值
                        if(jsonObject.containsKey("saveAsDefaultValue")){
                            // Editor fields, for any team, lose their saved-default flag, bound
                            // editor ids and applied template ids whenever those keys exist.
                            jsonObject.put("saveAsDefaultValue", false);
                        }
                        //绑定编辑器id列表
                        if(jsonObject.containsKey("editorIdList")){
                            jsonObject.remove("editorIdList");
                        }
                        //应用模板id列表
                        if(jsonObject.containsKey("applyTemplateList")){
                            jsonObject.remove("applyTemplateList");
                        }
                    }

                    // Everything in this block runs only when the target belongs to another team.
                    if (!sameTeam) {
                        field.setDataTemplateId(null);
                        // Image checkbox and image radio fields lose their inline options and are
                        // listed in clearOptionFieldList, so buildFieldOptionList also skips their
                        // option rows. For example, source field 7 adds "7".
                        if (ComponentType.ImageCheckBox.toString().equalsIgnoreCase(componentKey) || ComponentType.ImageRadioBox.toString().equalsIgnoreCase(componentKey)) {
                            //同租户下复制图片字段選項，不同租户不复制
                            if (jsonObject.containsKey("options")) {
                                jsonObject.put("options", new JSONArray());
                            }
                            clearOptionFieldList.add(String.valueOf(sourceId));
                        }
                        // 重置使用次数
                        jsonObject.put("dataCount", 0);
                        // 清理外部接口
                        if(jsonObject.containsKey("customInterfaces")){
                            jsonObject.put("customInterfaces", "");
                        }
                        //清理模板ID相关内容
                        if (jsonObject.containsKey("templateId")) {
                            // A template link is emptied, hasTemplate is dropped, parentId is
                            // reset to an empty array and defaultExtend is emptied if present.
                            jsonObject.put("templateId", "");
                            jsonObject.remove("hasTemplate");
                            jsonObject.put("parentId",new JSONArray());
                            if(jsonObject.containsKey("defaultExtend")) {
                                jsonObject.put("defaultExtend", "");
                            }
                        }
                        if (jsonObject.containsKey("sformId")) {
                            jsonObject.put("sformId", "");
                        }
                        if (jsonObject.containsKey("formName")) {
                            jsonObject.put("formName", "");
                        }
                        if (jsonObject.containsKey("formEntity")) {
                            jsonObject.remove("formEntity");
                        }
                        if (jsonObject.containsKey("allList")) {
                            jsonObject.put("allList", new ArrayList<>());
                        }
                        if (jsonObject.containsKey("detailDefaultId")) {
                            jsonObject.put("detailDefaultId", new ArrayList<>());
                        }
                        if (jsonObject.containsKey("relateExt")) {
                            // relateExt is replaced by a new object holding only these two flags,
                            // so any other keys it had are dropped.
                            JSONObject relateExt = new JSONObject();
                            relateExt.put("displayOccupyDetail", false);
                            relateExt.put("filterConflicts", false);
                            jsonObject.put("relateExt", relateExt);
                        }
                        //不同团队：清空文件字段的默认附件
                        if (ComponentType.FileComponent.toString().equalsIgnoreCase(componentKey) && jsonObject.containsKey("files")) {
                            jsonObject.put("files", new JSONArray());
                            jsonObject.put("isDefault", false);
                        }
                        //不同团队：清空文档字段的默认设置
                        if (ComponentConfig.isHasMaxNumComponent(componentKey)) {
                            // Components for which isHasMaxNumComponent holds are reset here
                            // across teams whether or not fileSet is on. The folder keys are
                            // written even when they were absent.
                            jsonObject.put("folderType", "0");
                            jsonObject.put("folderSelectType", "0");
                            jsonObject.remove("folderId");
                            jsonObject.remove("folderIdValueForLog");
                            jsonObject.remove("optionId");
                            jsonObject.remove("optionIdValueForLog");
                        }
                        //不同团队：清空图片字段的默认值
                        if (ComponentType.ImageComponent.toString().equalsIgnoreCase(componentKey) && jsonObject.containsKey("images")) {
                            jsonObject.put("images", new JSONArray());
                        }
                        //不同团队：关联类组件
                        if (ComponentConfig.isRelateComponent(componentKey)) {
                            //处理人员选择，部门选择字段默认值
                            if (jsonObject.containsKey("content")) {
                                // Relation components lose their default content, their default
                                // related entries and the related form name.
                                jsonObject.put("content", new JSONArray());
                                jsonObject.put("isDefault", false);
                            }
                            //关联表单处理默认值
                            if (jsonObject.containsKey("defaultExtend")) {
                                jsonObject.remove("defaultExtend");
                                jsonObject.put("isDefault", false);
                            }
                            //同租户下复制视图关系字段关联，不同租户需要去除
                            if (jsonObject.containsKey("formName")) {
                                jsonObject.remove("formName");
                                jsonObject.remove("name");
                            }
                            //外关联字段需要去除的关联配置
                            if (ComponentType.Ebuilder.toString().equalsIgnoreCase(componentKey)) {
                                //关联表单字段
                                if (jsonObject.containsKey("dataTitle")) {
                                    // Ebuilder relation fields also lose their title, primary key,
                                    // links and relate-view settings.
                                    jsonObject.remove("dataTitle");
                                }
                                if (jsonObject.containsKey("customPrimaryKey")) {
                                    jsonObject.remove("customPrimaryKey");
                                }
                                if (jsonObject.containsKey("pcLink")) {
                                    jsonObject.remove("pcLink");
                                }
                                if (jsonObject.containsKey("appLink")) {
                                    jsonObject.remove("appLink");
                                }
                                //关联源视图
                                if (jsonObject.containsKey("virtualTable")) {
                                    jsonObject.remove("virtualTable");
                                }
                                if (jsonObject.containsKey("ffDisplayColumns")) {
                                    jsonObject.remove("ffDisplayColumns");
                                }
                                if (jsonObject.containsKey("ffOrderContent")) {
                                    jsonObject.remove("ffOrderContent");
                                }
                                if (jsonObject.containsKey("openRelateView")) {
                                    jsonObject.remove("openRelateView");
                                }
                                if (jsonObject.containsKey("relateViewData")) {
                                    jsonObject.remove("relateViewData");
                                }
                            }


                        }
                    }
                    //移除前端临时添加的属性
                    jsonObject.remove("isDesensitized");
                    // These two keys are removed for every field, whatever the team.
                    jsonObject.remove("isEncrypted");
                    // systemField is overwritten only when the key exists and the target module's
                    // config supplies a value.
                    if (sysField != null && jsonObject.containsKey("systemField")) {
                        jsonObject.put("systemField", sysField);
                    }
                    field.setOtherProperties(jsonObject.toJSONString());
                }
            });
        }
        return fieldList;
    }

    /**
     * 构建表格类字段
     *
     * @param sourceDataEntity  复制数据源
     * @param targetForm        目标表单
     * @param replaceIds        替换id集合
     * @param sourceFieldIdList 源字段id集合
     * @param employee          操作人
     */
    private List<ComplexField> buildComplexFieldList(FormCopySourceDataEntity sourceDataEntity, Form targetForm,
                                                     Map<String, String> replaceIds, Map<Long, Long> replaceLabelIds,
                                                     List<Long> sourceFieldIdList,
                                                     boolean sameTeam, SimpleEmployee employee) {
        // Same id handling as fields, and the old ids join sourceFieldIdList. Across teams, the
        // template link and the default detail ids are cleared. The new id is set after the JSON
        // has been handled.
        List<ComplexField> complexFieldList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(sourceDataEntity.getComplexFieldList())) {
            complexFieldList = sourceDataEntity.getComplexFieldList();
            complexFieldList.forEach(complexField -> {
                Long complexFieldId = complexField.getId();
                sourceFieldIdList.add(complexFieldId);
                Long replaceComplexFieldId;
                if (replaceIds.containsKey(complexFieldId.toString())) {
                    replaceComplexFieldId = new Long(replaceIds.get(complexFieldId.toString()));
                } else {
                    replaceComplexFieldId = IdGenerator.generate();
                    replaceIds.put(complexFieldId.toString(), replaceComplexFieldId.toString());
                }
                String otherProperties = complexField.getOtherProperties();
                if (StringUtils.isNotBlank(otherProperties)) {
                    JSONObject jsonObject = JSONObject.parseObject(otherProperties);
                    processLabelObj(sameTeam, jsonObject, replaceLabelIds);
                    if (!sameTeam) {
                        //清空复杂字段（视图表格）默认值
                        if (jsonObject.containsKey("templateId")) {
                            jsonObject.put("templateId", "");
                            jsonObject.remove("hasTemplate");
                        }
                        if (jsonObject.containsKey("detailDefaultId")) {
                            jsonObject.put("detailDefaultId", new ArrayList<>());
                        }
                    }
                    complexField.setOtherProperties(jsonObject.toJSONString());
                }
                complexField.setId(replaceComplexFieldId);
                complexField.setForm(targetForm);
                complexField.setTenantKey(employee.getTenantKey());
                complexField.setOperator(employee);
                complexField.setCreateTime(new Date());
            });
        }
        return complexFieldList;
    }

    /**
     * 构建表单字段容器（包括子布局，折叠面板，整合布局）
     *
     * @param sourceDataEntity  复制数据源
     * @param targetForm        目标表单
     * @param replaceIds        替换id集合
     * @param sourceFieldIdList 源字段id集合
     * @param employee          操作人
     */
    private List<PanelField> buildPanelFieldList(FormCopySourceDataEntity sourceDataEntity, Form targetForm,
                                                 Map<String, String> replaceIds, Map<Long, Long> replaceLabelIds,
                                                 List<Long> sourceFieldIdList, boolean sameTeam,
                                                 List<String> clearOptionFieldList, SystemTypeConfig systemTypeConfig, SimpleEmployee employee) {
        // Panel fields get the same id handling as fields, and systemField is set directly on the
        // row when the config supplies it. Across teams, slider panel fields lose their options
        // and are listed in clearOptionFieldList.
        List<PanelField> panelFieldList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(sourceDataEntity.getPanelFieldList())) {
            Boolean sysField = SystemTypeConfigUtil.isSySField(systemTypeConfig);
            panelFieldList = sourceDataEntity.getPanelFieldList();
            panelFieldList.forEach(panelField -> {
                Long sourceId = panelField.getId();
                sourceFieldIdList.add(sourceId);
                Long replacePanelFieldId;
                if (replaceIds.containsKey(sourceId.toString())) {
                    replacePanelFieldId = new Long(replaceIds.get(sourceId.toString()));
                } else {
                    replacePanelFieldId = IdGenerator.generate();
                    replaceIds.put(sourceId.toString(), replacePanelFieldId.toString());
                }
                String componentKey = panelField.getComponentKey();
                panelField.setId(replacePanelFieldId);
                panelField.setForm(targetForm);
                panelField.setTenantKey(employee.getTenantKey());
                if (sysField != null) {
                    panelField.setSystemField(sysField);
                }
                String otherProperties = panelField.getOtherProperties();
                if (StringUtils.isNotBlank(otherProperties)) {
                    JSONObject jsonObject = JSONObject.parseObject(otherProperties);
                    processLabelObj(sameTeam, jsonObject, replaceLabelIds);
                    if (!sameTeam && ComponentType.SliderComponent.toString().equalsIgnoreCase(componentKey)) {
                        //同租户下复制滑块选项，不同租户不复制
                        if (jsonObject.containsKey("options")) {
                            jsonObject.put("options", new JSONArray());
                        }
                        // This builder runs before buildFieldOptionList, which then skips the
                        // slider's option rows for another team.
                        clearOptionFieldList.add(String.valueOf(sourceId));
                    }
                    panelField.setOtherProperties(jsonObject.toJSONString());
                }
            });
        }
        return panelFieldList;
    }

    /**
     * 构建物理表单表字段
     *
     * @param sourceDataEntity 复制数据源
     * @param targetForm       目标表单
     * @param replaceIds       替换id集合
     * @param employee         操作人
     */
    private List<FormTableField> buildFormTableFieldList(FormCopySourceDataEntity sourceDataEntity, Form targetForm, Map<String, String> replaceIds, SystemTypeConfig systemTypeConfig, SimpleEmployee employee) {
        // Returns an empty list unless the target uses a physical table. Otherwise each column row
        // gets its new id and the system-field flag, and its nested field is mapped through the
        // same replaceIds so that it points at the copied field.
        List<FormTableField> formTableFieldList = new ArrayList<>();
        if (targetForm.isPhysicalTable() && CollectionUtils.isNotEmpty(sourceDataEntity.getFormTableFieldList())) {
            Boolean sysField = SystemTypeConfigUtil.isSySField(systemTypeConfig);
            formTableFieldList = sourceDataEntity.getFormTableFieldList();
            formTableFieldList.forEach(formTableField -> {
                String formTableFieldId = formTableField.getId().toString();
                Long replaceTableFieldId;
                if (replaceIds.containsKey(formTableFieldId)) {
                    replaceTableFieldId = new Long(replaceIds.get(formTableFieldId));
                } else {
                    replaceTableFieldId = IdGenerator.generate();
                    replaceIds.put(formTableFieldId, replaceTableFieldId.toString());
                }
                formTableField.setId(replaceTableFieldId);
                formTableField.setTenantKey(employee.getTenantKey());
                if (sysField != null) {
                    formTableField.setSystemField(sysField);
                }
                FormField formField = formTableField.getFormField();
                if (formField != null) {
                    Long replaceFieldId;
                    if (replaceIds.containsKey(formField.getId().toString())) {
                        replaceFieldId = new Long(replaceIds.get(formField.getId().toString()));
                    } else {
                        replaceFieldId = IdGenerator.generate();
                        replaceIds.put(formField.getId().toString(), replaceFieldId.toString());
                    }
                    // Same map as the field builder, so a column of field 101 mapped to 901 points
                    // at 901. An unmapped field gets a fresh id, which is recorded for later
                    // lookups.
                    formTableField.getFormField().setId(replaceFieldId);
                }
                String columnName = formTableField.getColumnName();
                //引用字段，仅保留字段id、组件类型、标题和数据key
                if (StringUtils.isNotBlank(columnName) && targetForm.getModule() != null && formField != null) {
                    // formField still refers to the object that just received its new id, so the
                    // slimmed FormField keeps the new id along with the component key, title and
                    // data key.
                    formTableField.setFormField(new FormField(formField.getId(), formField.getComponentKey(), formField.getTitle(), formField.getDataKey()));
                }
            });
        }
        return formTableFieldList;
    }

    /**
     * Only checks that sourceFieldIdList is non-empty, because the local fetch already limits
     * options to those fields. Every kept option gets a fresh id recorded in replaceOptionIds;
     * existing pairs are not reused.
     */
    private List<FieldOption> buildFieldOptionList(FormCopySourceDataEntity sourceDataEntity, List<Long> sourceFieldIdList, Map<String, String> replaceOptionIds, Map<Long, Long> replaceLabelIds, boolean sameTeam, List<String> clearOptionFieldList, SimpleEmployee employee) {
        List<FieldOption> newFieldOptionList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(sourceFieldIdList) && CollectionUtils.isNotEmpty(sourceDataEntity.getFieldOptionList())) {
            List<FieldOption> fieldOptionList = sourceDataEntity.getFieldOptionList();
            fieldOptionList.forEach(fieldOption -> {
                // Within the team, all options are kept. Across teams, options of fields in
                // clearOptionFieldList are dropped; for example, field "7", added by the image
                // checkbox rule, loses its options here.
                if (sameTeam || !clearOptionFieldList.contains(fieldOption.getFormField().getId().toString())) {
                    Long replaceFieldOptionId = IdGenerator.generate();
                    replaceOptionIds.put(fieldOption.getId().toString(), replaceFieldOptionId.toString());
                    fieldOption.setId(replaceFieldOptionId);
                    fieldOption.setTenantKey(employee.getTenantKey());
                    fieldOption.setOperator(employee);
                    fieldOption.setCreateTime(new Date());
                    String extra = fieldOption.getExtra();
                    if (StringUtils.isNotBlank(extra)) {
                        JSONObject jsonObject = JSONObject.parseObject(extra);
                        if (sameTeam) {
                            // Option labels follow the same rule as processLabelObj: rewritten
                            // within the team and removed across teams.
                            if (FreeFormUtil.checkValueIsNotEmpty(jsonObject, "labelObj")) {
                                jsonObject.put("labelObj", replaceLabelObj(jsonObject.getString("labelObj"), replaceLabelIds));
                            }
                        } else {
                            jsonObject.remove("labelObj");
                        }
                        fieldOption.setExtra(jsonObject.toJSONString());
                    }
                    newFieldOptionList.add(fieldOption);
                }
            });
        }
        return newFieldOptionList;
    }

    /**
     * 构建表单配置
     *
     * @param sourceDataEntity 复制数据源
     * @param sourceFormulaIds 公式id集合
     * @param employee         操作人
     */
    private List<FormDataRelateConfig> buildFormDataRelateConfigList(FormCopySourceDataEntity sourceDataEntity, List<Long> sourceFormulaIds, boolean isSameTeam, SimpleEmployee employee) {
        // Across teams this returns an empty list, so no data relate configs or formulas are
        // copied. Otherwise the source configs are reused with new ids, the operator, the
        // operator's tenant and fresh timestamps, and every non-null expressId is collected for
        // handleExpressFormula.
        List<FormDataRelateConfig> dataConfigList = new ArrayList<>();
        if (!isSameTeam) {
            return dataConfigList;
        }
        if (CollectionUtils.isNotEmpty(sourceDataEntity.getDataConfigList())) {
            dataConfigList = sourceDataEntity.getDataConfigList();
            dataConfigList.forEach(dataConfig -> {
                Long replaceDataConfigId = IdGenerator.generate();
                if (dataConfig.getExpressId() != null && StringUtils.isNotEmpty(dataConfig.getExpressId().toString())) {
                    sourceFormulaIds.add(dataConfig.getExpressId());
                }
                dataConfig.setId(replaceDataConfigId);
                dataConfig.setOperator(employee);
                dataConfig.setTenantKey(employee.getTenantKey());
                dataConfig.setOperator(employee);
                dataConfig.setCreateTime(new Date());
                dataConfig.setUpdateTime(null);
            });
        }
        return dataConfigList;
    }

    /**
     * 构建同步其他视图关联配置
     *
     * @param sourceViewConfigList 源视图关联数据
     * @param replaceIds           替换id集合
     * @param employee             操作人
     */
    private List<FormViewRelateConfig> buildFormViewRelateConfigList(List<FormViewRelateConfig> sourceViewConfigList,
                                                                     Map<String, String> replaceIds, SimpleEmployee employee) {
        // Rewrites the list in place and returns the same list. Each config gets a new id; its
        // field id comes from replaceIds or a fresh recorded id, and a numeric valueKey is mapped
        // when known. Its layoutVersionId is mapped through replaceIds, which must contain that
        // source version id.
        if (CollectionUtils.isNotEmpty(sourceViewConfigList)) {
            sourceViewConfigList.forEach(viewConfig -> {
                Long replaceViewConfigId = IdGenerator.generate();
                //视图关联配置（处理配置表字段）
                Long fieldId = viewConfig.getFieldId();
                if (fieldId != null) {
                    Long replaceFieldId;
                    if (replaceIds.containsKey(fieldId.toString())) {
                        replaceFieldId = new Long(replaceIds.get(fieldId.toString()));
                    } else {
                        replaceFieldId = IdGenerator.generate();
                        replaceIds.put(fieldId.toString(), replaceFieldId.toString());
                    }
                    viewConfig.setFieldId(replaceFieldId);
                }
                //数值型的valueKey按替换关系替换
                String valueKey = viewConfig.getValueKey();
                // valueKey is replaced only when it parses as a long and has a mapping. For
                // example, "12345" with the pair "12345" -> "67890" becomes "67890", while "name"
                // or an unmapped number stays as it is.
                if (StringUtils.isNotEmpty(valueKey) &&
                        Validator.isLong(valueKey, Long.MIN_VALUE, Long.MAX_VALUE) &&
                        replaceIds.containsKey(valueKey)) {
                    viewConfig.setValueKey(replaceIds.get(valueKey));
                }
                viewConfig.setId(replaceViewConfigId);
                viewConfig.setLayoutVersionId(new Long(replaceIds.get(viewConfig.getLayoutVersionId().toString())));
                viewConfig.setOperator(employee);
                viewConfig.setTenantKey(employee.getTenantKey());
                viewConfig.setOperator(employee);
                viewConfig.setCreateTime(new Date());
                viewConfig.setUpdateTime(null);
            });
        }
        return sourceViewConfigList;
    }

    /**
     * 构建表单子表配置
     *
     * @param sourceSubFormConfigList 子表配置集合
     * @param sourceVersionIdList     版本id集合
     * @param employee                操作人
     */
    private List<SubFormConfig> buildSubFormConfigList(List<SubFormConfig> sourceSubFormConfigList,
                                                       List<Long> sourceVersionIdList,
                                                       SimpleEmployee employee) {
        // Sets only the id, creator, tenant and timestamps; buildViewAndSubFormConfigSourceData
        // leaves the other references to its replaceIdMap pass. With an empty version id list, the
        // configs are returned untouched.
        if (CollectionUtils.isNotEmpty(sourceVersionIdList) && CollectionUtils.isNotEmpty(sourceSubFormConfigList)) {
            sourceSubFormConfigList.forEach(config -> {
                Long replaceConfigId = IdGenerator.generate();
                config.setId(replaceConfigId);
                config.setCreator(employee);
                config.setTenantKey(employee.getTenantKey());
                config.setCreateTime(new Date());
                config.setUpdateTime(null);
            });
        }
        return sourceSubFormConfigList;
    }

    /**
     * 构建表单字段分组
     *
     * @param sourceDataEntity 复制数据源
     * @param targetForm       目标表单
     * @param replaceIds       替换id集合
     * @param panelFieldList   容器字段集合
     * @param employee         操作人
     */
    private List<FormFieldGroup> buildFormFieldGroupList(FormCopySourceDataEntity sourceDataEntity, Form targetForm,
                                                         Map<String, String> replaceIds, Map<Long, Long> replaceLabelIds, List<PanelField> panelFieldList,
                                                         boolean sameTeam, SimpleEmployee employee) {
        // Each group always gets a fresh id, which is recorded in replaceIds. The icon is dropped
        // across teams, and refFieldId is mapped or allocated in the same way as field ids.
        List<FormFieldGroup> fieldGroupList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(sourceDataEntity.getFieldGroupList())) {
            fieldGroupList = sourceDataEntity.getFieldGroupList();
            fieldGroupList.forEach(fieldGroup -> {
                Long replaceGroupId = IdGenerator.generate();
                replaceIds.put(fieldGroup.getId().toString(), replaceGroupId.toString());
                // BEGIN 处理不同团队不同租户，分组数据处理
                if (!sameTeam) {
                    fieldGroup.setIcon(null);
                }
                if (fieldGroup.getRefFieldId() != null) {
                    Long refFieldId;
                    if (replaceIds.containsKey(fieldGroup.getRefFieldId().toString())) {
                        refFieldId = Long.parseLong(replaceIds.get(fieldGroup.getRefFieldId().toString()));
                    } else {
                        refFieldId = IdGenerator.generate();
                        replaceIds.put(fieldGroup.getRefFieldId().toString(), String.valueOf(refFieldId));
                    }
                    fieldGroup.setRefFieldId(refFieldId);
                }
                // END
                fieldGroup.setId(replaceGroupId);
                fieldGroup.setOperator(employee);
                fieldGroup.setTenantKey(employee.getTenantKey());
                fieldGroup.setCreateTime(new Date());
                fieldGroup.setUpdateTime(null);
                fieldGroup.setFormId(targetForm.getId());
                String otherProperties = fieldGroup.getOtherProperties();
                if (StringUtils.isNotBlank(otherProperties)) {
                    JSONObject jsonObject = JSONObject.parseObject(otherProperties);
                    processLabelObj(sameTeam, jsonObject, replaceLabelIds);
                    fieldGroup.setOtherProperties(jsonObject.toJSONString());
                }
            });
            //需要复制相应的折叠面板容器
            List<PanelField> panelFields = formFieldGroupService.batchBuildFlodPanelField(fieldGroupList, employee);
            // The fold panel fields are built from the groups after their ids were rewritten. They
            // are appended to the caller's panelFieldList, so they are inserted with the other
            // panel fields.
            if (CollectionUtils.isNotEmpty(panelFields)) {
                panelFieldList.addAll(panelFields);
            }
        }
        return fieldGroupList;
    }

    /**
     * 构建表单标题样式
     *
     * @param sourceFormStyleList 源样式集合
     * @param targetForm          目标表单
     * @param replaceIds          替换id集合
     * @param employee            操作人
     */
    private List<FormStyle> buildFormStyleList(boolean sameTeam, List<FormStyle> sourceFormStyleList, Form targetForm,
                                               Map<String, String> replaceIds, SimpleEmployee employee) {
        // Each style gets a new id, the operator's tenant and the target form id, and its layoutId
        // is mapped through replaceIds, which must hold that version id. Across teams, collapse
        // icon settings and image backgrounds are removed from styleConfig. This covers the
        // collapse background, the collapse title and the form layout background.
        sourceFormStyleList.forEach(formStyle -> {
            Long replaceStyleId = IdGenerator.generate();
            // BEGIN 处理不同团队不同租户，样式数据处理
            if (BooleanUtils.isFalse(sameTeam) && StringUtils.isNotEmpty(formStyle.getStyleConfig())) {
                JSONObject styleConfig = JSONObject.parseObject(formStyle.getStyleConfig());
                if (FreeFormUtil.checkValueIsNotEmpty(styleConfig, "layout")) {
                    JSONObject layout = JSONObject.parseObject(styleConfig.getString("layout"));
                    if (FreeFormUtil.checkValueIsNotEmpty(layout, "collapse")) {
                        JSONObject collapse = JSONObject.parseObject(layout.getString("collapse"));
                        if (FreeFormUtil.checkValueIsNotEmpty(collapse, "groupIconSetting")) {
                            collapse.remove("groupIconSetting");
                        }
                        if (FreeFormUtil.checkValueIsNotEmpty(collapse, "background")) {
                            JSONObject background = JSONObject.parseObject(collapse.getString("background"));
                            processImage(background);
                            collapse.put("background", background);
                        }
                        if (FreeFormUtil.checkValueIsNotEmpty(collapse,"title")) {
                            JSONObject title = JSONObject.parseObject(collapse.getString("title"));
                            processImage(title);
                            collapse.put("title", title);
                        }
                        layout.put("collapse", collapse);
                        styleConfig.put("layout", layout);
                    }
                }
                //处理布局背景
                if(FreeFormUtil.checkValueIsNotEmpty(styleConfig, "formLayout")){
                    JSONObject formLayout = JSONObject.parseObject(styleConfig.getString("formLayout"));
                    if (FreeFormUtil.checkValueIsNotEmpty(formLayout, "background")) {
                        JSONObject background = JSONObject.parseObject(formLayout.getString("background"));
                        processImage(background);
                        formLayout.put("background", background);
                        styleConfig.put("formLayout", formLayout);
                    }
                }

                String configString = JSONObject.toJSONString(styleConfig);
                formStyle.setStyleConfig(configString);
            }
            formStyle.setId(replaceStyleId);
            formStyle.setTenantKey(employee.getTenantKey());
            formStyle.setUpdateTime(null);
            formStyle.setFormId(targetForm.getId());
            formStyle.setLayoutId(formStyle.getLayoutId() == null ? null : new Long(replaceIds.get(formStyle.getLayoutId().toString())));
        });
        return sourceFormStyleList;
    }


    /**
     * 移除图片类型的背景配置，保留其他类型
     */
    private void processImage(JSONObject jsonObject) {
        // Keeps only imageAndGradient entries that pass the configType check and whose configType
        // is not "image". For example, [{configType: image}, {configType: gradient}] becomes
        // [{configType: gradient}]. An entry that fails the configType check is dropped too.
        if (FreeFormUtil.checkValueIsNotEmpty(jsonObject, "imageAndGradient")) {
            JSONArray newImageAndGradient = new JSONArray();
            JSONArray imageAndGradient = JSONObject.parseArray(jsonObject.getString("imageAndGradient"));
            if(imageAndGradient != null && !imageAndGradient.isEmpty()){
                for(Object object :imageAndGradient){
                    // This cast requires each element to be a JSON object.
                    JSONObject imageAndGradientDetail = (JSONObject) object;
                    if(FreeFormUtil.checkValueIsNotEmpty(imageAndGradientDetail, "configType")){
                        String configType = imageAndGradientDetail.getString("configType");
                        if(!"image".equals(configType)){
                            newImageAndGradient.add(imageAndGradientDetail);
                        }
                    }
                }
            }
            jsonObject.put("imageAndGradient", newImageAndGradient);
        }
    }

    /**
     * 构建表单布局数据
     *
     * @param sourceDataEntity 复制数据源
     * @param replaceIds       替换id集合
     * @param employee         操作人
     */
    private List<FieldLayout> buildFieldLayoutList(FormCopySourceDataEntity sourceDataEntity, Map<String, String> replaceIds, SimpleEmployee employee) {
        // Each field layout gets a fresh id recorded in replaceIds. Its layoutId is mapped to the
        // new version id that the layout builders added earlier in buildLayoutSourceData.
        List<FieldLayout> fieldLayoutList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(sourceDataEntity.getFieldLayoutList())) {
            fieldLayoutList = sourceDataEntity.getFieldLayoutList();
            fieldLayoutList.forEach(fieldLayout -> {
                Long replaceLayoutId = IdGenerator.generate();
                replaceIds.put(fieldLayout.getId().toString(), replaceLayoutId.toString());
                fieldLayout.setId(replaceLayoutId);
                fieldLayout.setOperator(employee);
                fieldLayout.setTenantKey(employee.getTenantKey());
                fieldLayout.setCreateTime(new Date());
                fieldLayout.setUpdateTime(null);
                fieldLayout.setLayoutId(fieldLayout.getLayoutId() == null ? null : new Long(replaceIds.get(fieldLayout.getLayoutId().toString())));
            });
        }
        return fieldLayoutList;
    }

    /**
     * 处理公式问题
     *
     * @param sourceForm       复制数据源
     * @param targetForm       目标表单
     * @param sourceEmployee   源表单创建人
     * @param sourceFormulaIds 公式id集合
     * @param employee         操作人
     */
    private void handleExpressFormula(Form sourceForm, Form targetForm, SimpleEmployee sourceEmployee,
                                      List<Long> sourceFormulaIds,
                                      List<FormDataRelateConfig> dataConfigList,
                                      Map<String, String> replaceIdMap,
                                      SimpleEmployee employee) {
        // Copies the collected formulas through formService.copyExcelFormula, passing the old and
        // new form ids, names, users and the merged id map. Each data config is then pointed at
        // its copied formula. For example, a config with expressId 11 and a result {11 -> formula
        // 22} gets 22, while configs whose id is missing from the result keep their id.
        if (CollectionUtils.isNotEmpty(sourceFormulaIds)) {
            ExportExcelConfig excelConfig = new ExportExcelConfig();
            excelConfig.setOldEntityId(sourceForm.getId().toString());
            excelConfig.setOldEntityName(sourceForm.getName());
            excelConfig.setSourceUser(sourceEmployee);
            excelConfig.setNewEntityId(targetForm.getId().toString());
            excelConfig.setNewEntityName(targetForm.getName());
            excelConfig.setEntityModule(targetForm.getModule().name());
            excelConfig.setCurrUser(employee);
            excelConfig.setFormulaIds(sourceFormulaIds);
            excelConfig.setLinkIdMap(replaceIdMap);
            Map<Long, ExpressFormula> formulaMap = formService.copyExcelFormula(excelConfig);
            if (MapUtils.isNotEmpty(formulaMap)) {
                dataConfigList.forEach(dataConfig -> {
                    if (dataConfig.getExpressId() != null && formulaMap.containsKey(dataConfig.getExpressId())) {
                        ExpressFormula formula = formulaMap.get(dataConfig.getExpressId());
                        dataConfig.setExpressId(formula.getId());
                    }
                });
            }
        }
    }

    /**
     * Assembles every part of the source into one entity, the form that copyFormRelevantData later
     * takes with isSource. The calls run in this order because each writes to formCopyEntity what
     * later ones read: the form and source employee first, then the layout ids. The field fetch
     * sets the deleted field ids before the page layout fetch uses them.
     */
    @Override
    public FormCopySourceDataEntity getSourceData(FormCopyEntity formCopyEntity, SimpleEmployee employee) {
        FormCopySourceDataEntity sourceDataEntity = new FormCopySourceDataEntity();
        FormCopySourceDataEntity formDataEntity = getFormSourceData(formCopyEntity, employee);
        formCopyEntity.setSourceForm(formDataEntity.getForm());
        formCopyEntity.setSourceEmployee(formDataEntity.getSourceEmployee());
        //获取布局版本信息
        FormCopySourceDataEntity layoutDataEntity = getLayoutSourceData(formCopyEntity, employee);
        //获取表单标题样式
        FormCopySourceDataEntity formStyleDataEntity = getFormStyleSourceData(formCopyEntity, employee);
        //获取字段信息
        FormCopySourceDataEntity fieldDataEntity = getFieldSourceData(formCopyEntity, employee);
        //获取整合布局，子布局，章节标题相关数据
        FormCopySourceDataEntity pageLayoutDataEntity = getPageLayoutSourceData(formCopyEntity, employee);
        //获取关联、联动配置数据
        FormCopySourceDataEntity configDataEntity = getConfigSourceData(formCopyEntity, employee);
        //获取视图关联、子表联动配置数据
        formCopyEntity.setLayoutFieldIdList(configDataEntity.getLayoutFieldIdList());
        // The layout field ids from the config fetch go on the entity before this call and before
        // the table fetch.
        FormCopySourceDataEntity viewAndSubFormDataEntity = getViewAndSubFormConfigSourceData(formCopyEntity, employee);
        //获取物理表数据
        formCopyEntity.setSourceFieldIdList(fieldDataEntity.getSourceFieldIdList());
        FormCopySourceDataEntity formTableDataEntity = getFormTableSourceData(formCopyEntity, employee);
        //获取后台代码块
        formCopyEntity.setNeedEcode(true);
        // needEcode is set first, so getOtherSourceData passes it on to the ecode query.
        FormCopySourceDataEntity otherDataDataEntity = getOtherSourceData(formCopyEntity, employee);

        sourceDataEntity.setForm(formDataEntity.getForm());
        sourceDataEntity.setSourceEmployee(formDataEntity.getSourceEmployee());
        sourceDataEntity.setFormLayoutMultipleList(layoutDataEntity.getFormLayoutMultipleList());
        sourceDataEntity.setLayoutVersionList(layoutDataEntity.getLayoutVersionList());
        sourceDataEntity.setFieldLayoutList(layoutDataEntity.getFieldLayoutList());

        sourceDataEntity.setFormStyleList(formStyleDataEntity.getFormStyleList());
        sourceDataEntity.setPageLayoutMap(pageLayoutDataEntity.getPageLayoutMap());

        sourceDataEntity.setDataConfigList(configDataEntity.getDataConfigList());
        sourceDataEntity.setViewConfigList(viewAndSubFormDataEntity.getViewConfigList());
        sourceDataEntity.setSubFormConfigList(viewAndSubFormDataEntity.getSubFormConfigList());

        sourceDataEntity.setSubFormList(fieldDataEntity.getSubFormList());
        sourceDataEntity.setFieldList(fieldDataEntity.getFieldList());
        sourceDataEntity.setComplexFieldList(fieldDataEntity.getComplexFieldList());
        sourceDataEntity.setPanelFieldList(fieldDataEntity.getPanelFieldList());
        sourceDataEntity.setFieldOptionList(fieldDataEntity.getFieldOptionList());
        sourceDataEntity.setFieldGroupList(fieldDataEntity.getFieldGroupList());

        sourceDataEntity.setFormTableFieldList(formTableDataEntity.getFormTableFieldList());
        sourceDataEntity.setFormTableList(formTableDataEntity.getFormTableList());

        sourceDataEntity.setBaseSetting(otherDataDataEntity.getBaseSetting());
        sourceDataEntity.setFormDataCopyDto(otherDataDataEntity.getFormDataCopyDto());
        sourceDataEntity.setFdLinkageList(otherDataDataEntity.getFdLinkageList());
        sourceDataEntity.setFormViewLinkageList(otherDataDataEntity.getFormViewLinkageList());
        sourceDataEntity.setFormAttachmentConfigList(otherDataDataEntity.getFormAttachmentConfigList());
        sourceDataEntity.setFormDataValidates(otherDataDataEntity.getFormDataValidates());
        sourceDataEntity.setDisplayFormatConfigList(otherDataDataEntity.getDisplayFormatConfigList());
        sourceDataEntity.setFormEcodeList(otherDataDataEntity.getFormEcodeList());
        return sourceDataEntity;
    }

    /**
     * Cloud sources are read under the fixed cloud identity. Other sources are read under the
     * caller, and the source employee is built from the form's creator, falling back to its
     * operator, plus the form's tenant key. With neither creator nor operator set, the source
     * employee has only a tenant key.
     */
    @Override
    public FormCopySourceDataEntity getFormSourceData(FormCopyEntity formCopyEntity, SimpleEmployee employee) {
        FormCopySourceDataEntity sourceDataEntity = new FormCopySourceDataEntity();
        Long sourceFormId = formCopyEntity.getSourceFormId();
        SimpleEmployee sourceEmployee = new SimpleEmployee();
        Form form;
        // BEGIN 特殊处理云表单复制
        if (ModuleSource.cloud.equals(formCopyEntity.getSourceModule())) {
            sourceEmployee.setId(CLOUD_EMPLOYEE_ID);
            sourceEmployee.setTenantKey(CLOUD_TENANT_KEY);
            form = (Form) formService.getById(sourceFormId, sourceEmployee);
        } else {
            form = (Form) formService.getById(sourceFormId, employee);
            if (form.getCreator() != null) {
                sourceEmployee.setId(form.getCreator());
            } else if (form.getOperator() != null) {
                sourceEmployee.setId(form.getOperator().getId());
            }
            sourceEmployee.setTenantKey(form.getTenantKey());
        }
        // END
        sourceDataEntity.setForm(form);
        sourceDataEntity.setSourceEmployee(sourceEmployee);
        return sourceDataEntity;
    }

    /**
     * Lists non-deleted multi-layouts of the source form without filtering child or print layouts.
     * A copy request limits them to the chosen layout ids and ref ids; otherwise default or
     * ref-less layouts are taken. It also sets the multi-layout and version id lists on
     * formCopyEntity for later fetches.
     */
    @Override
    public FormCopySourceDataEntity getLayoutSourceData(FormCopyEntity formCopyEntity, SimpleEmployee employee) {
        FormCopySourceDataEntity sourceDataEntity = new FormCopySourceDataEntity();
        Long sourceFormId = formCopyEntity.getSourceFormId();
        Form sourceForm = formCopyEntity.getSourceForm();
        SimpleEmployee sourceEmployee = formCopyEntity.getSourceEmployee();
        List<Long> sourceLayoutMultipleIdList = new ArrayList<>();
        List<Long> sourceVersionIdList = new ArrayList<>();
        FormLayoutMultipleSearchEntity multipleSearchEntity = new FormLayoutMultipleSearchEntity();
        multipleSearchEntity.setFormId(sourceFormId);
        multipleSearchEntity.setIsDelete(0);
        multipleSearchEntity.setFilterChild(false);
        multipleSearchEntity.setFilterPrint(false);
        if (formCopyEntity.getIsCopy()) {
            multipleSearchEntity.setIsCopy(true);
            multipleSearchEntity.setCopyLayoutIds(formCopyEntity.getCopyLayoutIds());
            multipleSearchEntity.setCopyRefIds(formCopyEntity.getRefIds());
        } else {
            multipleSearchEntity.setIsDefaultOrRefNull(true);
        }
        // Layouts and versions are read under the source employee, not the caller.
        List<FormLayoutMultiple> formLayoutMultipleList = formLayoutMultipleService.listFormLayoutMultipleByEntity(multipleSearchEntity, sourceEmployee);
        List<FormLayoutVersion> layoutVersionList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(formLayoutMultipleList)) {
            formLayoutMultipleList.forEach(formLayoutMultiple -> {
                sourceLayoutMultipleIdList.add(formLayoutMultiple.getId());
                if (formLayoutMultiple.getVersionId() != null) {
                    sourceVersionIdList.add(new Long(formLayoutMultiple.getVersionId()));
                }
            });
            if (CollectionUtils.isNotEmpty(sourceVersionIdList)) {
                layoutVersionList = formLayoutService.findFormLayoutByIds(sourceVersionIdList, sourceEmployee);
            }
        }
        List<FieldLayout> fieldLayoutList = new ArrayList<>();
        // Field layouts are read only for single-layout sources, and they are read under the
        // caller rather than the source employee.
        if(!sourceForm.isMulti()){
            //单布局表单也需要复制字段配置属性
            fieldLayoutList = fieldLayoutService.listByVersionIdList(sourceVersionIdList, employee);
        }
        sourceDataEntity.setFormLayoutMultipleList(formLayoutMultipleList);
        sourceDataEntity.setLayoutVersionList(layoutVersionList);
        sourceDataEntity.setFieldLayoutList(fieldLayoutList);
        formCopyEntity.setSourceLayoutMultipleIdList(sourceLayoutMultipleIdList);
        formCopyEntity.setSourceVersionIdList(sourceVersionIdList);
        return sourceDataEntity;
    }

    @Override
    public FormCopySourceDataEntity getFormStyleSourceData(FormCopyEntity formCopyEntity, SimpleEmployee employee) {
        FormCopySourceDataEntity sourceDataEntity = new FormCopySourceDataEntity();
        SimpleEmployee sourceEmployee = formCopyEntity.getSourceEmployee();
        List<Long> sourceVersionIdList = formCopyEntity.getSourceVersionIdList();
        List<FormStyle> formStyleList = new ArrayList<>();
        // Returns an empty style list when the entity has no version ids.
        if (CollectionUtils.isNotEmpty(sourceVersionIdList)) {
            formStyleList = formStyleService.batchQueryByLayoutIds(sourceVersionIdList, sourceEmployee);
        }
        sourceDataEntity.setFormStyleList(formStyleList);
        return sourceDataEntity;
    }

    @Override
    public FormCopySourceDataEntity getPageLayoutSourceData(FormCopyEntity formCopyEntity, SimpleEmployee employee) {
        FormCopySourceDataEntity sourceDataEntity = new FormCopySourceDataEntity();
        SimpleEmployee sourceEmployee = formCopyEntity.getSourceEmployee();
        List<Long> sourceVersionIdList = formCopyEntity.getSourceVersionIdList();
        Map<Long, List<PageLayoutEntity>> pageLayoutMap = new HashMap<>();
        // For each version id, reads its page layouts under the source employee's tenant and id,
        // and runs the DELETE_COMPS operation with the entity's deleteFieldIds on them before
        // storing them. Versions with no pages are left out of the map.
        if (CollectionUtils.isNotEmpty(sourceVersionIdList)) {
            sourceVersionIdList.forEach(sourceVersionId -> {
                List<PageLayoutEntity> sourcePageLayouts = pageLayoutService.listLayoutByPageId(sourceVersionId, sourceEmployee.getTenantKey(), sourceEmployee.getId());
                if (CollectionUtils.isNotEmpty(sourcePageLayouts)) {
                    FormCompsOperateParam param = new FormCompsOperateParam.Builder()
                            .formLayout(new FormLayoutVersion.Builder().pageLayouts(sourcePageLayouts).build())
                            .type(FormCompsOperateParam.DELETE_COMPS)
                            .fieldIds(formCopyEntity.getDeleteFieldIds())
                            .build();
                    layoutComponentService.operateLayoutComps(param, employee);
                    pageLayoutMap.put(sourceVersionId, sourcePageLayouts);
                }
            });
        }
        sourceDataEntity.setPageLayoutMap(pageLayoutMap);
        return sourceDataEntity;
    }

    /**
     * Builds layoutFieldIdList. For multi-layout sources it uses the field ids of non-deleted view
     * relate configs; for single-layout sources, the field keys parsed out of each layout detail.
     * Data relate configs are read only for multi-layout sources, by version id plus the form's
     * field-level configs.
     */
    @Override
    public FormCopySourceDataEntity getConfigSourceData(FormCopyEntity formCopyEntity, SimpleEmployee employee) {
        FormCopySourceDataEntity sourceDataEntity = new FormCopySourceDataEntity();
        Form sourceForm = formCopyEntity.getSourceForm();
        SimpleEmployee sourceEmployee = formCopyEntity.getSourceEmployee();
        List<Long> sourceVersionIdList = formCopyEntity.getSourceVersionIdList();
        Set<Long> layoutFieldIdList = new HashSet<>();
        // BEGIN 处理联动配置
        if (CollectionUtils.isNotEmpty(sourceVersionIdList)) {
            if (sourceForm.isMulti()) {
                // 多布局相应的布局关联配置也要复制
                List<FormViewRelateConfig> viewConfigList = formViewRelateConfigService.listByVersionIdList(sourceVersionIdList, sourceEmployee);
                if (CollectionUtils.isNotEmpty(viewConfigList)) {
                    viewConfigList.forEach(viewConfig -> {
                        if (viewConfig.getFieldId() != null && !viewConfig.getDelete()) {
                            layoutFieldIdList.add(viewConfig.getFieldId());
                        }
                    });
                }
            } else {
                // 只需要获取当前的表单布局存在的字段即可
                List<FormLayoutVersion> sourceLayoutVersionList = formLayoutService.findFormLayoutByIds(sourceVersionIdList, sourceEmployee);
                if (CollectionUtils.isNotEmpty(sourceLayoutVersionList)) {
                    sourceLayoutVersionList.forEach(layout -> {
                        if (layout != null && StringUtils.isNotEmpty(layout.getLayoutDetail())) {
                            Map<String, String> fieldDetailMap = new HashMap<>();
                            // 解析布局详情中的字段
                            formLayoutService.complexJsonProcessFieldLayoutDetail(layout.getLayoutDetail(), fieldDetailMap, true, true);
                            if (MapUtils.isNotEmpty(fieldDetailMap)) {
                                // Keys of fieldDetailMap are field ids as strings, converted to
                                // Long here.
                                fieldDetailMap.keySet().forEach(key -> layoutFieldIdList.add(new Long(key)));
                            }
                        }
                    });
                }
            }
        }
        List<FormDataRelateConfig> dataConfigList = new ArrayList<>();
        if (sourceForm.isMulti()) {
            if (CollectionUtils.isNotEmpty(sourceVersionIdList)) {
                dataConfigList = formDataRelateConfigService.listByVersionIdList(sourceVersionIdList, sourceEmployee);
            }
            List<FormDataRelateConfig> fieldRelateConfigList = formDataRelateConfigService.listFieldConfigByCondition(sourceForm.getId(), 0, new ArrayList<>(), new ArrayList<>(), sourceEmployee);
            if (CollectionUtils.isNotEmpty(fieldRelateConfigList)) {
                // When the version query returned nothing, a new list takes its place so that the
                // field-level configs can be appended.
                dataConfigList = CollectionUtils.isEmpty(dataConfigList) ? new ArrayList<>() : dataConfigList;
                dataConfigList.addAll(fieldRelateConfigList);
            }
        }
        sourceDataEntity.setDataConfigList(dataConfigList);
        sourceDataEntity.setLayoutFieldIdList(layoutFieldIdList);
        // END
        return sourceDataEntity;
    }

    @Override
    public FormCopySourceDataEntity getViewAndSubFormConfigSourceData(FormCopyEntity formCopyEntity, SimpleEmployee employee) {
        FormCopySourceDataEntity sourceDataEntity = new FormCopySourceDataEntity();
        SimpleEmployee sourceEmployee = formCopyEntity.getSourceEmployee();
        List<Long> sourceVersionIdList = formCopyEntity.getSourceVersionIdList();
        List<FormViewRelateConfig> viewConfigList = new ArrayList<>();
        List<SubFormConfig> subFormConfigList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(sourceVersionIdList)) {
            viewConfigList = formViewRelateConfigService.listByVersionIdList(sourceVersionIdList, sourceEmployee);
            subFormConfigList = subFormConfigService.listByVersionIdList(sourceVersionIdList, 0, sourceEmployee);
        }
        sourceDataEntity.setViewConfigList(viewConfigList);
        sourceDataEntity.setSubFormConfigList(subFormConfigList);
        return sourceDataEntity;
    }

    /**
     * Reads subforms, fields, complex fields and panel fields with isDelete 0. For a single-layout
     * source, only rows whose id is in layoutFieldIdList are kept, and nothing when that set is
     * empty. For a multi-layout source, non-deleted rows are kept, plus deleted ones still
     * referenced there. Kept ids go into sourceFieldIdList for the option fetch.
     */
    @Override
    public FormCopySourceDataEntity getFieldSourceData(FormCopyEntity formCopyEntity, SimpleEmployee employee) {
        FormCopySourceDataEntity sourceDataEntity = new FormCopySourceDataEntity();
        Long sourceFormId = formCopyEntity.getSourceFormId();
        Form sourceForm = formCopyEntity.getSourceForm();
        SimpleEmployee sourceEmployee = formCopyEntity.getSourceEmployee();
        Set<Long> layoutFieldIdList = formCopyEntity.getLayoutFieldIdList();

        List<Long> sourceFieldIdList = new ArrayList<>();
        Set<String> deleteFieldIdList = new HashSet<>();

        // 构建子表信息
        // 是否删除标志 0：正常，1：删除 -999查询全部
        Integer findDeleteField = 0;
        List<SubForm> subFormList = new ArrayList<>();
        List<SubForm> subFormTempList = subFormService.getSubFormListbyFormId(sourceFormId, findDeleteField, sourceEmployee);
        if (CollectionUtils.isNotEmpty(subFormTempList)) {
            if (!sourceForm.isMulti()) {
                // 只需要获取当前的表单布局存在的字段即可
                if (CollectionUtils.isNotEmpty(layoutFieldIdList)) {
                    subFormTempList.forEach(subForm -> {
                        if (layoutFieldIdList.contains(subForm.getId())) {
                            subFormList.add(subForm);
                        }
                    });
                }
            } else {
                // 多布局仅过滤掉已经删除的，仍需要获取被删除的部分字段处理
                for (SubForm subForm : subFormTempList) {
                    if (!subForm.isDelete() || (subForm.isDelete() && layoutFieldIdList.contains(subForm.getId()))) {
                        subFormList.add(subForm);
                    }
                }
            }
        }

        // 构建字段信息，包括字段配置属性
        FormFieldSearchEntity entity = new FormFieldSearchEntity();
        entity.setFormId(sourceFormId);
        entity.setIsDelete(findDeleteField);
        entity.setNeedOtherProperties(true);
        entity.setContainsComplex(false);
        entity.setContainsPanel(false);
        // 组装字段数据
        List<FormField> fieldList = new ArrayList<>();
        List<FormField> fieldTempList = formFieldService.listBySearchEntity(entity, sourceEmployee);
        if (CollectionUtils.isNotEmpty(fieldTempList)) {
            if (!sourceForm.isMulti()) {
                // 只需要获取当前的表单布局存在的字段即可
                if (CollectionUtils.isNotEmpty(layoutFieldIdList)) {
                    fieldTempList.forEach(field -> {
                        if (layoutFieldIdList.contains(field.getId())) {
                            fieldList.add(field);
                            // A kept field's complex field id joins layoutFieldIdList. The complex
                            // field pass below runs afterwards, so it picks that complex field up.
                            if (field.getComplexField() != null && field.getComplexField().getId() != null) {
                                layoutFieldIdList.add(field.getComplexField().getId());
                            }
                            sourceFieldIdList.add(field.getId());
                        }
                    });
                }
            } else {
                // 多布局未删除的字段都要获取，删除的部分字段也要获取处理
                for (FormField field : fieldTempList) {
                    if (!field.isDelete() || (field.isDelete() &&
                            (layoutFieldIdList.contains(field.getId()) ||
                                    (field.getComplexField() != null && field.getComplexField().getId() != null && layoutFieldIdList.contains(field.getComplexField().getId()))))) {
                        sourceFieldIdList.add(field.getId());
                        fieldList.add(field);
                    }
                }
            }
        }

        // 组装复杂字段
        List<ComplexField> complexFieldList = new ArrayList<>();
        List<ComplexField> complexFieldTempList = complexFieldService.listByFormFieldSearchEntity(entity, sourceEmployee);
        if (CollectionUtils.isNotEmpty(complexFieldTempList)) {
            if (!sourceForm.isMulti()) {
                // 只需要获取当前的表单布局存在的字段即可
                if (CollectionUtils.isNotEmpty(layoutFieldIdList)) {
                    complexFieldTempList.forEach(complexField -> {
                        if (layoutFieldIdList.contains(complexField.getId())) {
                            complexFieldList.add(complexField);
                            sourceFieldIdList.add(complexField.getId());
                        }
                    });
                }
            } else {
                // 多布局未删除的字段都要获取，删除的部分字段也要获取处理
                for (ComplexField complexField : complexFieldTempList) {
                    if (!complexField.isDelete() || (complexField.isDelete() && layoutFieldIdList.contains(complexField.getId()))) {
                        sourceFieldIdList.add(complexField.getId());
                        complexFieldList.add(complexField);
                    }
                }
            }
        }
        // 组装容器字段
        List<PanelField> panelFieldList = new ArrayList<>();
        entity.setNeedOtherProperties(true);
        List<PanelField> panelFieldTempList = panelFieldService.listByFormFieldSearchEntity(entity, sourceEmployee);
        if (CollectionUtils.isNotEmpty(panelFieldTempList)) {
            if (!sourceForm.isMulti()) {
                // 只需要获取当前的表单布局存在的字段即可
                if (CollectionUtils.isNotEmpty(layoutFieldIdList)) {
                    panelFieldTempList.forEach(panelField -> {
                        if (layoutFieldIdList.contains(panelField.getId())) {
                            panelFieldList.add(panelField);
                            sourceFieldIdList.add(panelField.getId());
                        }
                    });
                }
            } else {
                // 多布局仅过滤掉已经删除的，仍需要获取被删除的部分字段处理
                for (PanelField panelField : panelFieldTempList) {
                    if (!panelField.isDelete() || (panelField.isDelete() && layoutFieldIdList.contains(panelField.getId()))) {
                        sourceFieldIdList.add(panelField.getId());
                        panelFieldList.add(panelField);

                        // 子布局组件，关联的布局不在复制范围内时清空
                        List<Long> layoutMultipleIds = formCopyEntity.getSourceLayoutMultipleIdList();
                        if (CollectionUtils.isNotEmpty(layoutMultipleIds)) {
                            String otherProperties = panelField.getOtherProperties();
                            JSONObject jsonObject = JSONObject.parseObject(otherProperties);
                            if (StringUtils.isNotBlank(otherProperties)
                                    && jsonObject.containsKey("type")
                                    && "SubLayout".equals(jsonObject.getString("type"))
                                    && jsonObject.containsKey("layoutMultiId")) {
                                if (!layoutMultipleIds.contains(jsonObject.getLong("layoutMultiId"))) {
                                    deleteFieldIdList.add(String.valueOf(panelField.getId()));
                                    jsonObject.put("layoutMultiId", "");
                                }
                            }
                            // The JSON is written back even when nothing in it changed.
                            if (jsonObject != null) {
                                panelField.setOtherProperties(jsonObject.toJSONString());
                            }
                        }
                    }
                }
            }
        }

        // 组装字段选项值，包括删除字段的选项
        List<FieldOption> fieldOptionList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(sourceFieldIdList)) {
            fieldOptionList = fieldOptionService.listFieldOptionByFieldIds(sourceFieldIdList, sourceEmployee);
        }
        // 组装字段分组
        List<FormFieldGroup> fieldGroupList = new ArrayList<>();
        // Field groups are read only for multi-layout sources.
        if (sourceForm.isMulti()) {
            fieldGroupList = formFieldGroupService.getFieldGroupList(sourceFormId, sourceEmployee);
        }
        // BEGIN 获取删除字段标识
        if (formCopyEntity.getSourceForm().isMulti()) {
            // For multi-layout sources, the field ids reported by the layout component service are
            // merged into the same deleted set.
            List<String> deleteFormFieldIds = layoutComponentService.queryDeleteFormFieldIds(formCopyEntity.getSourceFormId(), employee);
            if (CollectionUtils.isNotEmpty(deleteFormFieldIds)) {
                deleteFieldIdList.addAll(deleteFormFieldIds);
            }
        }

        sourceDataEntity.setSubFormList(subFormList);
        sourceDataEntity.setFieldList(fieldList);
        sourceDataEntity.setComplexFieldList(complexFieldList);
        sourceDataEntity.setPanelFieldList(panelFieldList);
        sourceDataEntity.setFieldOptionList(fieldOptionList);
        sourceDataEntity.setFieldGroupList(fieldGroupList);
        sourceDataEntity.setSourceFieldIdList(sourceFieldIdList);
        // The deleted ids go both on the result and on formCopyEntity, where the page layout fetch
        // reads them.
        sourceDataEntity.setDeleteFieldIdList(new ArrayList<>(deleteFieldIdList));
        formCopyEntity.setDeleteFieldIds(new ArrayList<>(deleteFieldIdList));
        // END
        return sourceDataEntity;
    }

    /**
     * 获取物理表的源数据
     *
     * @param formCopyEntity formCopyEntity
     * @param employee       employee
     * @return com.zalmevel.common.form.formmanage.entity.FormCopySourceDataEntity
     */
    @Override
    public FormCopySourceDataEntity getFormTableSourceData(FormCopyEntity formCopyEntity, SimpleEmployee employee) {
        // Reads data only for physical-table sources: column rows with isDelete -999, limited to
        // sourceFieldIdList when that list is non-empty, and every table of the form converted to
        // a DTO.
        FormCopySourceDataEntity sourceDataEntity = new FormCopySourceDataEntity();
        Long sourceFormId = formCopyEntity.getSourceFormId();
        Form sourceForm = formCopyEntity.getSourceForm();
        SimpleEmployee sourceEmployee = formCopyEntity.getSourceEmployee();
        List<Long> sourceFieldIdList = formCopyEntity.getSourceFieldIdList();
        List<FormTableDto> formTableDtoList = new ArrayList<>();
        List<FormTableField> formTableFieldList = new ArrayList<>();
        if (sourceForm.isPhysicalTable()) {
            Map<String, Object> param = new HashMap<>(3);
            param.put("isDelete", -999);
            if (CollectionUtils.isNotEmpty(sourceFieldIdList)) {
                param.put("fieldIdList", sourceFieldIdList);
            }
            formTableFieldList = formTableFieldService.getTableFieldInfoByFormId(sourceFormId, null, param, sourceEmployee);
            List<FormTable> formTableList = formTableDynamicService.findAllTableName(sourceFormId, null, sourceEmployee);
            for (FormTable formTable : formTableList) {
                formTableDtoList.add(FormTableUtil.toFormTableDto(formTable, sourceForm));
            }
        }
        sourceDataEntity.setFormTableFieldList(formTableFieldList);
        sourceDataEntity.setFormTableList(formTableDtoList);
        return sourceDataEntity;
    }

    /**
     * The base setting is read for every source. The data-copy setting, linkages, attachments,
     * validations, display formats and ecode rows are read only for multi-layout sources, so a
     * single-layout source returns empty lists and a new FormDataCopyDto for them.
     */
    @Override
    public FormCopySourceDataEntity getOtherSourceData(FormCopyEntity formCopyEntity, SimpleEmployee employee) {
        FormCopySourceDataEntity sourceDataEntity = new FormCopySourceDataEntity();
        // 获取需要处理的外部的自定义参数
        Map<String, Object> customParam = formCopyEntity.getCustomParam();
        Long sourceFormId = formCopyEntity.getSourceFormId();
        Form sourceForm = formCopyEntity.getSourceForm();
        SimpleEmployee sourceEmployee = formCopyEntity.getSourceEmployee();
        String sourceModule = formCopyEntity.getSourceModule().toString();
        // sourceRefId is taken from customParam as a string when present, and it is passed to the
        // attachment config query.
        String sourceRefId = Objects.nonNull(customParam) && Objects.nonNull(customParam.get("sourceRefId"))
                ? String.valueOf(customParam.get("sourceRefId")) :
                null;
        List<FdLinkage> fdLinkageList = new ArrayList<>();
        List<FormViewLinkage> formViewLinkageList = new ArrayList<>();
        List<FormAttachmentConfig> formAttachmentConfigList = new ArrayList<>();
        List<FormDataValidate> dataValidates = new ArrayList<>();
        List<FormDisplayFormatConfig> displayFormatConfigList = new ArrayList<>();
        List<FormEcode> formEcodeList = new ArrayList<>();
        FormBaseSetting baseSetting = new FormBaseSetting();
        FormDataCopyDto dataCopyDto = new FormDataCopyDto();
        // 获取基础设置
        baseSetting.setFormId(sourceFormId);
        baseSetting = formBaseSettingDao.getByFormId(baseSetting);
        // BEGIN 处理复制数据抽取配置
        if (sourceForm.isMulti()) {
            FormDataCopyDto copyParam = new FormDataCopyDto();
            copyParam.setFormId(sourceFormId);
            dataCopyDto = formDataCopyService.getCopyDataInstallDto(copyParam, sourceEmployee);
            String module;
            // When an override module is set, it replaces the source module for choosing the
            // linkage services and in their query parameters.
            if (formCopyEntity.getOverrideModule() != null) {
                module = formCopyEntity.getOverrideModule().toString();
            } else {
                module = sourceModule;
            }
            // 组装联动规则
            FdLinkageApiService linkageApiService = (FdLinkageApiService)
                    SpringContext.getRealService(module, FdLinkageApiService.class.getSimpleName(), FdLinkageApiService.class);
            // The linkage services are looked up by module name through
            // SpringContext.getRealService, so the implementation used depends on the module.
            fdLinkageList = linkageApiService.listQueryByParam(new FdLinkageDto.Builder().formId(sourceFormId).module(module).customParam(customParam).builder(), sourceEmployee);

            // 组装可见性规则
            FormViewLinkageApiService formViewLinkageApiService = (FormViewLinkageApiService)
                    SpringContext.getRealService(module, FormViewLinkageApiService.class.getSimpleName(), FormViewLinkageApiService.class);
            formViewLinkageList = formViewLinkageApiService.listFullViewLinkageList(new FdViewLinkageParam.Builder().formId(sourceFormId).module(module).customParam(customParam).build(), sourceEmployee);

            // 组装附件类设置
            formAttachmentConfigList = formAttachmentConfigService.getConfigByRefAndForm(new FormAttachmentParam.Builder()
                    .formId(sourceFormId)
                    .refId(sourceRefId)
                    .build(), sourceEmployee);

            // 数据校验配置
            dataValidates = formDataValidateService.listFormDataValidates(sourceFormId, sourceEmployee);

            // 组装表单数据格式配置
            FormDisplayFormatConfigParam param = new FormDisplayFormatConfigParam();
            param.setFormId(sourceFormId);
            displayFormatConfigList = formDisplayFormatConfigService.listConfigByParam(param, sourceEmployee);

            // 后台代码块
            FormEcodeParam formEcodeParam = new FormEcodeParam();
            formEcodeParam.setFormId(sourceFormId);
            if (BooleanUtils.isTrue(formCopyEntity.getNeedEcode())) {
                formEcodeParam.setNeedEcode(true);
            }
            // Ecode rows are read under the caller rather than the source employee. needEcode is
            // passed only when the entity's flag is true, as getSourceData sets it.
            formEcodeList = formEcodeService.listFormEcode(formEcodeParam, employee);
        }
        // END
        sourceDataEntity.setBaseSetting(baseSetting);
        sourceDataEntity.setFormDataCopyDto(dataCopyDto);
        sourceDataEntity.setFdLinkageList(fdLinkageList);
        sourceDataEntity.setFormViewLinkageList(formViewLinkageList);
        sourceDataEntity.setFormAttachmentConfigList(formAttachmentConfigList);
        sourceDataEntity.setFormDataValidates(dataValidates);
        sourceDataEntity.setDisplayFormatConfigList(displayFormatConfigList);
        sourceDataEntity.setFormEcodeList(formEcodeList);
        return sourceDataEntity;
    }

    /**
     * 根据模块，选择服务 -- 数据获取
     *
     * @param sourceModule 源模块
     * @return 对应模块的表单服务
     */
    @Override
    public FormRest buildFormRest(String sourceModule) {
        //选择云表单服务
        if (ModuleSource.cloud.name().equals(sourceModule)) {
            // Maps source module names to remote FormRest clients: cloud; biaoge or
            // formdatareport; workflow; odoc; fna; and ebuilder or ebuilderform. The last pair is
            // built through publishKitRuntimeUtil under the ebuilderform name. Any other name
            // throws a FormException with the module name appended.
            return remoteCloudFormRest;
        }
        //选择报表服务（表单设计器）
        if (ModuleSource.biaoge.name().equals(sourceModule) || ModuleSource.formdatareport.name().equals(sourceModule)) {
            return remoteFormReportFormRest;
        }
        //选择流程服务
        if (ModuleSource.workflow.name().equals(sourceModule)) {
            return remoteWorkFlowFormRest;
        }
        //选择公文
        if (ModuleSource.odoc.name().equals(sourceModule)) {
            return remoteOdocFormRest;
        }
        //选择财务服务
        if (ModuleSource.fna.name().equals(sourceModule)) {
            return remoteFnaFormRest;
        }
        //选择低代码服务
        if (ModuleSource.ebuilder.name().equals(sourceModule) || ModuleSource.ebuilderform.name().equals(sourceModule)) {
            return (FormRest) publishKitRuntimeUtil.buildRpcService(FormRest.class, ModuleSource.ebuilderform.name());
        }
        throw new FormException(SystemEnv.getHtmlLabelName(299866L, "复制表单buildFormRest失败，sourceModule：") + sourceModule);
    }

    /**
     * 处理标签对象
     *
     * @param sameTeam         是否同租户
     * @param jsonObject       配置对象
     * @param replaceLabelIds  标签替换map
     */
    private void processLabelObj(boolean sameTeam, JSONObject jsonObject, Map<Long, Long> replaceLabelIds) {
        // Across teams, labelObj is removed. Within the team, a non-empty labelObj is replaced by
        // a map of new label ids, and each pair is recorded in replaceLabelIds.
        if (!sameTeam) {
            jsonObject.remove("labelObj");
        } else {
            if (FreeFormUtil.checkValueIsNotEmpty(jsonObject, "labelObj")) {
                jsonObject.put("labelObj", replaceLabelObj(jsonObject.getString("labelObj"), replaceLabelIds));
            }
        }
    }

    private Map<String, Object> replaceLabelObj(String labelObj, Map<Long, Long> replaceLabelIds) {
        // Parses labelObj as a JSON object before rewriting its values.
        Map<String, Object> labelObject = (Map<String, Object>) JSONObject.parse(labelObj);
        return replaceLabelObj(labelObject, replaceLabelIds);
    }

    /**
     * 创建自定义标签名称和复制关系
     * @param labelObject     标签对象
     * @param replaceLabelIds 标签替换关系map
     * @return 替换为新标签id后的标签对象
     */
    private Map<String, Object> replaceLabelObj(Map<String, Object> labelObject, Map<Long, Long> replaceLabelIds) {
        // For each key, the value is read as a label id and a new custom label id is taken from
        // I18nUtil.getCusLabelId. The pair is recorded, and the value becomes the new id as a
        // string. For example, {"k": 1001} becomes {"k": "N"} with 1001 -> N added. A null or
        // empty object gives a new empty map.
        if (MapUtils.isEmpty(labelObject)) {
            return new HashMap<>();
        }

        for (String key : labelObject.keySet()) {
            // Every value must parse as a long.
            Long label = Long.parseLong(String.valueOf(labelObject.get(key)));
            Long newLabelId = I18nUtil.getCusLabelId();
            // Replacing the value of an existing key while iterating keySet is not a structural
            // change, so the loop continues normally.
            replaceLabelIds.put(label, newLabelId);
            // 生成新的自定义标签id并记录复制关系
            labelObject.put(key, String.valueOf(newLabelId));
        }
        return labelObject;
    }
}
