/*
 * Imports a form definition from an XML file held by the file service. The file is downloaded by
 * id and read into an XmlNode tree, and each top-level section under the root is dispatched on its
 * "id" property to a parser that fills one shared FormCopySourceDataEntity. That entity travels on
 * a FormCopyEntity, together with copy flags on a FormManageCopyConfigDto and old-to-new id
 * mappings, into the target module's FormExtendApiService, which is looked up by module name and
 * called in a fixed order: prepareFormPostProcessor, copyFormByEntity, createFormPostProcessor.
 * Most parsers read id/value column pairs, skip blank or "null" values and keep a row only when a
 * key column was present. parseFormTable and the table-field title alignment depend on what
 * parseForm produced, and the cloud entry point may afterwards move a non-physical result into a
 * physical table according to the target module's storage setting.
 */
package com.zalmevel.common.form.formmanage.xmlimport;

import cn.hutool.core.io.IoUtil;
import cn.hutool.core.util.EnumUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.base.FormStatus;
import com.zalmevel.common.form.condition.FormCondition;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.core.FormCompService;
import com.zalmevel.common.form.dto.form.FormTableDto;
import com.zalmevel.common.form.dto.formmanage.FormXmlImportDto;
import com.zalmevel.common.form.dto.formmanage.XmlDto;
import com.zalmevel.common.form.dto.setting.FormDataCopyDetailDto;
import com.zalmevel.common.form.dto.setting.FormDataCopyDto;
import com.zalmevel.common.form.ecode.FormEcode;
import com.zalmevel.common.form.ecode.FormEcodeConfig;
import com.zalmevel.common.form.ecode.FormEcodeDetail;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.formapi.FormExtendApiService;
import com.zalmevel.common.form.formapi.FormLayoutVersionApiService;
import com.zalmevel.common.form.formmanage.entity.FormCopyEntity;
import com.zalmevel.common.form.formmanage.entity.FormCopySourceDataEntity;
import com.zalmevel.common.form.formmanage.entity.FormManageCopyConfigDto;
import com.zalmevel.common.form.formmanage.xml.FormXmlNodeEnum;
import com.zalmevel.common.form.formmanage.xml.XmlConfig;
import com.zalmevel.common.form.formmanage.xml.XmlException;
import com.zalmevel.common.form.formmanage.xml.XmlNode;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.LayoutType;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.FormType;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.field.DepartmentDisplayLevel;
import com.zalmevel.common.form.metadata.field.FieldDataType;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldGroup;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.panel.PanelField;
import com.zalmevel.common.form.metadata.setting.BaseSettingType;
import com.zalmevel.common.form.metadata.setting.CheckShowType;
import com.zalmevel.common.form.metadata.setting.ConflictMethod;
import com.zalmevel.common.form.metadata.setting.FormBaseSetting;
import com.zalmevel.common.form.metadata.setting.H5LayoutBaseSettingType;
import com.zalmevel.common.form.metadata.style.FormStyle;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.param.FormCompParam;
import com.zalmevel.common.form.param.form.imports.FormImportPrepareXmlParam;
import com.zalmevel.common.form.param.form.imports.FormImportProcessXmlParam;
import com.zalmevel.common.form.param.form.imports.FormRestParam;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.enums.FormTableType;
import com.zalmevel.common.form.physical.service.FormTableAdvanceService;
import com.zalmevel.common.form.relate.data.FormDataRelateConfig;
import com.zalmevel.common.form.relate.format.FormDisplayFormat;
import com.zalmevel.common.form.relate.format.FormDisplayFormatConfig;
import com.zalmevel.common.form.relate.subform.SubFormConfig;
import com.zalmevel.common.form.relate.view.FormViewRelateConfig;
import com.zalmevel.common.form.setting.attachment.po.FormAttachmentConfig;
import com.zalmevel.common.form.setting.effect.po.FdEffect;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageExt;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageMonitorAction;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSource;
import com.zalmevel.common.form.setting.validate.enums.RemindEnum;
import com.zalmevel.common.form.setting.validate.enums.SubFormValidateMethodEnum;
import com.zalmevel.common.form.setting.validate.enums.TreatmentMethodEnum;
import com.zalmevel.common.form.setting.validate.po.FormDataValidate;
import com.zalmevel.common.form.setting.validate.po.ValidationField;
import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkage;
import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkageDetail;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.form.util.XmlUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.eteams.file.client.file.FileData;
import com.zalmevel.file.ud.api.FileDownloadService;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring service whose public entry points are declared transactional; the private parsers below
 * keep no state of their own between calls and only fill the objects handed to them, so a fresh
 * FormCopyEntity per import is what isolates one import from another.
 */
@Service
@AopClass
public class FormXmlImportServiceImpl implements FormXmlImportService {

    /**
     * Service name handed, together with the module name, to SpringContext.getRealService when
     * parseFormLayoutVersion resolves the module's FormLayoutVersionApiService for resetting page
     * layout components.
     */
    private final static String FORM_LAYOUT_VERSION_API_SERVICE_NAME = "FormLayoutVersionApiService";

    /**
     * 日志
     */
    private final static Logger log = LoggerFactory.getLogger(FormXmlImportServiceImpl.class);
    /**
     * Literal strings compared against XML column values. TRUE and FALSE are matched
     * case-insensitively in boolean columns; NULL is matched exactly by isNotBlank to drop a
     * column, and case-insensitively in the tri-state boolean columns, where it maps to a null
     * Boolean.
     */
    private static final String TRUE = "true";
    private static final String FALSE = "false";
    private static final String NULL = "null";
    /**
     * Used to fetch the uploaded XML file by its id in both import entry points; a null FileData
     * result is turned into a FormException by the callers.
     */
    @Resource
    private FileDownloadService fileDownloadService;

    @Resource
    private FormService formService;

    /**
     * Moves existing form data into the physical table after the cloud import has converted a
     * copied form to physical storage.
     */
    @Autowired
    private FormTableAdvanceService formTableAdvanceService;

    /**
     * Imports into the same module the file is read for: the target module is copied from the
     * module before delegating, so formXmlImport's parameter check fails only on a missing file id
     * or a missing module. The FormXmlImportDto that formXmlImport returns is discarded here.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void xmlImport(XmlDto dto, SimpleEmployee employee) {
        dto.setTargetModule(dto.getModule());
        formXmlImport(dto, employee);
    }

    /**
     * Validates the request, downloads the file and builds a FormCopyEntity tagged with operate
     * type "xml" from the dto's source and target modules, target form name, target form type and
     * custom parameters. Parsing and copying happen in importXmlConfig, whose result is returned
     * unchanged, with no later storage conversion as in the cloud path.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public FormXmlImportDto formXmlImport(XmlDto dto, SimpleEmployee employee) {
        // ObjectUtil.isEmpty treats null and, for strings, the empty string as empty, so a missing
        // file id or a missing target module aborts before any download with the parameter-error
        // label.
        if (ObjectUtil.isEmpty(dto.getFileId()) || ObjectUtil.isEmpty(dto.getTargetModule())) {
            throw new FormException(SystemEnv.getHtmlLabelName(199989L, "参数错误"));
        }
        //获取文件流
        FileData fd = fileDownloadService.downloadFile(dto.getFileId());
        // A missing file is reported as a labelled FormException here, before importXmlConfig
        // would try to open a stream on it.
        if (fd == null) {
            throw new FormException(SystemEnv.getHtmlLabelName(300838L, "查询到的文件数据为空"));
        }
        // A new entity is built for each call, so nothing from an earlier import, such as replace
        // ids or copy flags, carries over into this one.
        FormCopyEntity formCopyEntity = new FormCopyEntity();
        formCopyEntity.setSourceModule(dto.getModule());
        formCopyEntity.setTargetModule(dto.getTargetModule());
        formCopyEntity.setTargetFormName(dto.getTargetFormName());
        formCopyEntity.setTargetFormType(dto.getTargetFormType());
        formCopyEntity.setCustomParam(dto.getCustomParam());
        // Marks this call as the XML-file path; the cloud entry point sets "cloud" on its own
        // entity instead, and the mark travels with the entity into copyFormByEntity.
        formCopyEntity.setOperateType("xml");
        return importXmlConfig(fd, formCopyEntity, employee);
    }

    /**
     * Cloud import: the caller supplies a FormCopyEntity holding the file id, the target module
     * and optional custom parameters. After the shared import, a form copied as non-physical is
     * converted to physical storage when the target module's storage setting says so, and the dto
     * is updated with the converted form.
     */
    @Override
    @Transactional
    public FormXmlImportDto xmlImport(FormCopyEntity formCopyEntity, SimpleEmployee employee) {
        // Same check as formXmlImport, but on the entity: an empty file id or target module aborts
        // with the parameter-error label before anything is downloaded or parsed.
        if (ObjectUtil.isEmpty(formCopyEntity.getFileId()) || ObjectUtil.isEmpty(formCopyEntity.getTargetModule())) {
            throw new FormException(SystemEnv.getHtmlLabelName(199989L, "参数错误"));
        }
        //获取文件流
        FileData fd = fileDownloadService.downloadFile(formCopyEntity.getFileId());
        if (fd == null) {
            throw new FormException(SystemEnv.getHtmlLabelName(300838L, "查询到的文件数据为空"));
        }
        // Set before importXmlConfig so the operate type is already on the entity when
        // copyFormByEntity receives it.
        formCopyEntity.setOperateType("cloud");
        FormXmlImportDto formXmlImportDto = importXmlConfig(fd, formCopyEntity, employee);
        Form form = formXmlImportDto.getForm();
        //非物理表时, 按目标模块的存储设置转为物理表
        if (form != null && BooleanUtils.isFalse(form.isPhysicalTable())) {
            // Only the custom parameters are filled in; the target module's FormCompService
            // decides the storage setting from them and the employee.
            FormCompParam compParam = new FormCompParam();
            compParam.setCustomParam(formCopyEntity.getCustomParam());
            // The FormCompService is resolved from the target module's string form and the
            // interface's simple class name, so each module can answer with its own storage rule.
            WeaResult<List<String>> weaResult = SpringContext.getRealService(formCopyEntity.getTargetModule().toString(),
                    FormCompService.class.getSimpleName(), FormCompService.class).queryFormStorageSetting(compParam, employee);
            // A failed status aborts the import with the form-type error after the form has
            // already been copied within this transactional method.
            if (!weaResult.isStatus()) {
                throw new FormException(SystemEnv.getHtmlLabelName(300609L, "获取表单类型失败"));
            }
            // Only the first entry of the returned list is read. The string "physical" selects
            // conversion; any other string, for example a data list whose first entry differs from
            // "physical", leaves the copied form as it is.
            List<String> formStorageSettingList = weaResult.getData();
            String formStorageSetting = formStorageSettingList.get(0);
            boolean isPhysicalTable = "physical".equals(formStorageSetting);
            if (isPhysicalTable) {
                // resetForm receives the copied form with physicalTable set to true and returns
                // the form that replaces it in the dto; saveDataToPhysical then uses the returned
                // form's id and table name, which is why the reset has to come before moving the
                // data.
                FormRestParam formRestParam = new FormRestParam.Builder().physicalTable(isPhysicalTable).form(form)
                        .customParam(formCopyEntity.getCustomParam()).build();
                form = SpringContext.getRealService(formCopyEntity.getTargetModule().name(), "FormExtendApiService",
                        FormExtendApiService.class).resetForm(formRestParam, employee);
                formTableAdvanceService.saveDataToPhysical(form.getId(), form.getTableName(), employee, true);
                formXmlImportDto.setForm(form);
            }
        }
        // The returned dto holds the reset form when the conversion branch ran, otherwise the form
        // as copied.
        return formXmlImportDto;
    }

    /**
     * Shared core of both entry points: parses the file into a FormCopySourceDataEntity, lets the
     * target module prepare the copy, copies the form and runs the module's post-processor. The
     * returned dto carries the copied form and, for ebuilderform, any extraData; when the XML has
     * no root node nothing is copied and the dto's form is null.
     */
    private FormXmlImportDto importXmlConfig(FileData fd, FormCopyEntity formCopyEntity, SimpleEmployee employee) {

        // The result starts empty and only receives a form and extraData further down, so callers
        // must handle a dto whose fields are null.
        FormXmlImportDto result = new FormXmlImportDto();
        FormCopySourceDataEntity sourceDataEntity = new FormCopySourceDataEntity();
        FormManageCopyConfigDto copyConfigDto = new FormManageCopyConfigDto();
        // The copy config and source data objects are attached before parsing because the linkage,
        // view-linkage and attachment parsers switch on copy flags through
        // formCopyEntity.getCopyConfigDto() while they run.
        formCopyEntity.setCopyConfigDto(copyConfigDto);
        formCopyEntity.setSourceDataEntity(sourceDataEntity);
        // Local copy of the target module; it can be remapped below without changing the target
        // module stored on formCopyEntity.
        ModuleSource module = formCopyEntity.getTargetModule();
        Map<String, Object> customParam = formCopyEntity.getCustomParam();

        XmlConfig xmlConfig;
        InputStream is = null;
        // Both the InputStream and the FileData's own stream are closed in finally, on success and
        // failure alike. XML parse errors and any other read failure are logged with their cause
        // and mapped to two different labelled FormExceptions.
        try {
            is = fd.getInputStream();
            xmlConfig = XmlUtil.xmlRead(is);
        } catch (XmlException e) {
            log.error("XmlUtil文件流解析失败：", e);
            throw new FormException(SystemEnv.getHtmlLabelName(299819L, "XmlUtil文件流解析失败"));
        } catch (Exception e) {
            log.error("获取文件流失败：", e);
            throw new FormException(SystemEnv.getHtmlLabelName(262648L, "获取文件流失败"));
        } finally {
            if (is != null) IoUtil.close(is);
            fd.closeStream();
        }

        Form form = null;
        // Forms imported into formdatareport are handled as biaoge: every service lookup by module
        // name, the ownership rule in parseForm and the source module given to parsed fields use
        // biaoge, while formCopyEntity keeps the original target module.
        if(ModuleSource.formdatareport.equals(module)){
            module = ModuleSource.biaoge;
        }
        //读取rootNode, 判断是否有效
        XmlNode rootNode = xmlConfig.getRootNode();
        // Without a root node no section is read and no module service is called, so the method
        // falls through and returns a dto whose form is null.
        if(rootNode != null){
            //获取租户id
            String tenantKey = XmlUtil.findProperValue(rootNode, "tenantKey");
            // Collects the otherProperties of parsed fields, panels, complex fields and sub-forms
            // keyed by their source id as a string. The four parsers share this map, so an entry
            // written by one section is overwritten by a later section that has the same id.
            Map<String, String> otherPropertiesMap = new HashMap<>(8);
            //读取复制必须数据, 重新组装数据结构
            List<XmlNode> elementList = rootNode.getChildNode();
            // Starts as an empty holder and is replaced by the value parseForm returns when the
            // formInfo section is met; parseFormTable and the title alignment after the loop both
            // read it.
            XmlFormVo xmlFormVo = new XmlFormVo();
            // Filled only by a formTableField section; if the file has none it stays empty and no
            // table-field titles are adjusted or stored.
            List<FormTableField> formTableFieldList = new ArrayList<>();
            if(CollectionUtils.isNotEmpty(elementList)){
                // Sections are handled in file order and dispatched by comparing the node's "id"
                // property with each FormXmlNodeEnum constant's string form. A repeated section
                // runs its parser again, and parsers that assign a list or a single setting
                // replace what the earlier run stored.
                for (XmlNode xmlNode : elementList) {
                    String id = XmlUtil.findProperValue(xmlNode, "id");
                    // A child without an id, or with an id that matches no branch, is skipped
                    // entirely and has no effect on the copy.
                    if(ObjectUtil.isNotEmpty(id)){
                        if(FormXmlNodeEnum.formInfo.toString().equals(id)){
                            //先处理form基本信息
                            xmlFormVo = parseForm(xmlNode, sourceDataEntity, formCopyEntity, tenantKey, module);
                        }else if(FormXmlNodeEnum.formBaseSetting.toString().equals(id)){
                            // The base setting and data-copy sections each produce a single object
                            // on sourceDataEntity rather than a list.
                            parseFormBaseSetting(xmlNode, sourceDataEntity);
                        }else if(FormXmlNodeEnum.formDataCopy.toString().equals(id)){
                            parseFormDataCopy(xmlNode, sourceDataEntity);
                        }else if(FormXmlNodeEnum.panelField.toString().equals(id)){
                            // Panel, complex-field, sub-form and form-field parsers all write into
                            // the shared otherPropertiesMap in the order their sections appear.
                            parsePanelField(xmlNode, sourceDataEntity, otherPropertiesMap);
                        }else if(FormXmlNodeEnum.complexField.toString().equals(id)){
                            parseComplexField(xmlNode, sourceDataEntity, otherPropertiesMap);
                        }else if(FormXmlNodeEnum.subForm.toString().equals(id)){
                            parseSubForm(xmlNode, sourceDataEntity, otherPropertiesMap);
                        }else if(FormXmlNodeEnum.formFieldGroup.toString().equals(id)){
                            parseFormFieldGroup(xmlNode, sourceDataEntity);
                        }else if(FormXmlNodeEnum.formTable.toString().equals(id)){
                            // parseFormTable reads xmlFormVo as assigned so far, so whether it
                            // reads anything depends on the formInfo section having come earlier
                            // in the file.
                            parseFormTable(xmlNode, xmlFormVo, sourceDataEntity);
                        }else if(FormXmlNodeEnum.formTableField.toString().equals(id)){
                            // The parsed table fields are held in this local list and stored on
                            // sourceDataEntity only after the loop, once the form field titles are
                            // known.
                            formTableFieldList = parseFormTableField(xmlNode);
                        }else if(FormXmlNodeEnum.formField.toString().equals(id)){
                            // Receives the possibly remapped module, which becomes each kept
                            // field's source module.
                            parseFormField(xmlNode, sourceDataEntity, module, otherPropertiesMap);
                        }else if(FormXmlNodeEnum.fieldOption.toString().equals(id)){
                            parseFieldOption(xmlNode, sourceDataEntity);
                        }else if(FormXmlNodeEnum.formLayoutMultiple.toString().equals(id)){
                            parseFormLayoutMultiple(xmlNode, sourceDataEntity);
                        }else if(FormXmlNodeEnum.formLayoutVersion.toString().equals(id)){
                            // The module and employee are passed on so page layouts are reset
                            // through the module's layout-version service while this section is
                            // parsed.
                            parseFormLayoutVersion(xmlNode, sourceDataEntity, module, employee);
                        }else if(FormXmlNodeEnum.formStyle.toString().equals(id)){
                            parseFormStyle(xmlNode, sourceDataEntity);
                        } else if (FormXmlNodeEnum.formViewRelateConfig.toString().equals(id)) {
                            parseFormViewRelateConfig(xmlNode, sourceDataEntity);
                        } else if (FormXmlNodeEnum.formDataRelateConfig.toString().equals(id)) {
                            parseFormDataRelateConfig(xmlNode, sourceDataEntity);
                        } else if (FormXmlNodeEnum.formDisplayFormatConfig.toString().equals(id)) {
                            parseFormDisplayFormatConfig(xmlNode, sourceDataEntity);
                        } else if (FormXmlNodeEnum.formEcode.toString().equals(id)) {
                            parseFormEcode(xmlNode, sourceDataEntity);
                        } else if (FormXmlNodeEnum.subFormConfig.toString().equals(id)) {
                            parseSubFormConfig(xmlNode, sourceDataEntity);
                        } else if (FormXmlNodeEnum.fdLinkage.toString().equals(id)) {
                            // The three parsers that take formCopyEntity switch on a copy flag,
                            // for field linkage, view linkage or attachment settings, when they
                            // keep at least one row.
                            parseFDLinkage(xmlNode, formCopyEntity, sourceDataEntity, employee);
                        } else if (FormXmlNodeEnum.formViewLinkage.toString().equals(id)) {
                            parseFormViewLinkage(xmlNode, formCopyEntity, sourceDataEntity, employee);
                        } else if (FormXmlNodeEnum.formDataValidate.toString().equals(id)) {
                            // Data validation rules are parsed with the employee only to restamp
                            // nested check fields with the importing tenant; no copy flag is set
                            // for them.
                            parseFormDataValidate(xmlNode, sourceDataEntity, employee);
                        } else if (FormXmlNodeEnum.formAttachmentConfig.toString().equals(id)) {
                            parseFormAttachmentConfig(xmlNode, formCopyEntity, sourceDataEntity, employee);
                        }
                    }
                }
            }
            //对应表的字段描述与表单字段名称统一
            if (ObjectUtil.isNotEmpty(xmlFormVo) && ObjectUtil.isNotEmpty(xmlFormVo.getFormId()) && ObjectUtil.isNotEmpty(xmlFormVo.getFormList())) {
                // The outer check needs a form id and at least one physical-table form from
                // formInfo; this one needs both table fields and form fields. Each table field
                // holds a stub FormField with only an id, and when a parsed field has that id its
                // title is copied onto the stub. Example: table field with fieldId 101 and parsed
                // field 101 titled "Amount" ends with stub title "Amount"; a stub whose id matches
                // no parsed field keeps a null title.
                if (CollectionUtils.isNotEmpty(formTableFieldList) && CollectionUtils.isNotEmpty(sourceDataEntity.getFieldList())) {
                    List<FormField> fieldList = sourceDataEntity.getFieldList();
                    Map<Long, FormField> fieldMap = new HashMap<>();
                    // Keyed by the field's source id; if two parsed fields share an id, the later
                    // one wins.
                    fieldList.forEach(formField -> fieldMap.put(formField.getId(), formField));
                    // Every table field reaching here has a non-null FormField, because
                    // parseFormTableField keeps only rows that had a fieldId column.
                    formTableFieldList.forEach(formTableField -> {
                        FormField formField = formTableField.getFormField();
                        if (fieldMap.containsKey(formField.getId())) {
                            formField.setTitle(fieldMap.get(formField.getId()).getTitle());
                        }
                    });
                }
                // Stored whenever the outer form check passed, even if no title was aligned; for a
                // source form that is not on a physical table the parsed table fields are never
                // stored.
                sourceDataEntity.setFormTableFieldList(formTableFieldList);
            }
            // Left empty for every module except ebuilderform, yet it is still handed to the
            // module's prepare hook below.
            FormImportPrepareXmlParam formImportPrepareXmlParam = new FormImportPrepareXmlParam();

            // sourceDataEntity.getForm() is set by parseForm, so this branch relies on the file's
            // formInfo section containing a form with a name.
            if (ModuleSource.ebuilderform.equals(module)) {
                Form sourceForm = sourceDataEntity.getForm();
                // 跨租户导入时不保留源targetId
                boolean isCreateByBuildGen = sourceForm.getTenantKey().equalsIgnoreCase(employee.getTenantKey());
                // The form's tenant key is the source tenant read from the root node; the
                // comparison ignores letter case, so "T1" and "t1" count as the same tenant and
                // the targetId is kept.
                if (!isCreateByBuildGen) {
                    sourceForm.setTargetId(null);
                }
                formImportPrepareXmlParam.setForm(sourceForm);
                formImportPrepareXmlParam.setCustomParam(customParam);
            }
            // The prepare hook is resolved from the module name and called for every module; its
            // returned map is consulted only for ebuilderform.
            Map<String, Object> formImportPrepare = SpringContext.getRealService(module.name(),
                    "FormExtendApiService",
                    FormExtendApiService.class).prepareFormPostProcessor(formImportPrepareXmlParam, employee);

            //对于EB
            //1. 需要同步设置表名
            //2. 需要同步targetId
            if (ModuleSource.ebuilderform.equals(module) && formImportPrepare != null && !formImportPrepare.isEmpty()) {
                // Each key in the returned map is optional; a missing tableName or targetId leaves
                // the entity's current value in place.
                if (formImportPrepare.containsKey("tableName")) {
                    String tableName = (String) formImportPrepare.get("tableName");
                    formCopyEntity.setTargetTableName(tableName);
                }
                if (formImportPrepare.containsKey("targetId")) {
                    // The value is read through toString, so a Long, an Integer or a numeric
                    // String are all accepted; a non-numeric string makes Long.parseLong throw
                    // NumberFormatException.
                    Long targetId = Long.parseLong(formImportPrepare.get("targetId").toString());
                    formCopyEntity.setTargetId(targetId);
                }
                // 同步旧ID到新ID的映射关系
                if (formImportPrepare.containsKey("replaceIds")) {
                    // The module's old-to-new id pairs are merged into the entity's existing map;
                    // a key present in both ends with the module's value.
                    Map<String, String> moduleReplaceIds = (Map<String, String>) formImportPrepare.get("replaceIds");
                    Map<String, String> replaceIds = formCopyEntity.getReplaceIds();
                    replaceIds.putAll(moduleReplaceIds);
                    formCopyEntity.setReplaceIds(replaceIds);
                }
            }

            // The source employee carries only the tenant key read from the root node; no other
            // employee data comes from the file.
            SimpleEmployee sourceEmployee = new SimpleEmployee();
            sourceEmployee.setTenantKey(tenantKey);
            formCopyEntity.setSourceEmployee(sourceEmployee);
            // The same object was attached at the start; by now it holds everything the parsers
            // filled in.
            formCopyEntity.setSourceDataEntity(sourceDataEntity);

            // The copy itself happens in the target module's service, which receives everything
            // gathered on formCopyEntity so far: source data, copy flags, source employee, replace
            // ids and, for ebuilderform, the table name and targetId from the prepare hook.
            form = SpringContext.getRealService(module.name(),
                    "FormExtendApiService",
                    FormExtendApiService.class).copyFormByEntity(formCopyEntity, employee);

            // 调用创建表单的后处理器
            FormImportProcessXmlParam formImportProcessXmlParam = new FormImportProcessXmlParam();
            // For ebuilderform the post-processor gets the entity's target form, which parseForm
            // sets with the source describe label id when no target form name was given.
            if (ModuleSource.ebuilderform.equals(module)) {
                formImportProcessXmlParam.setForm(formCopyEntity.getTargetForm());
                formImportProcessXmlParam.setCustomParam(customParam);
            }
            Map<String, Object> formImportProcess =
                    SpringContext.getRealService(module.name(), "FormExtendApiService",
                            FormExtendApiService.class).createFormPostProcessor(formImportProcessXmlParam, employee);

            // Only extraData from an ebuilderform result is passed to the caller; other keys, and
            // results from other modules, are ignored.
            if (ModuleSource.ebuilderform.equals(module) && formImportProcess != null && !formImportProcess.isEmpty()) {
                if (formImportProcess.containsKey("extraData")) {
                    Map<String, Object> extraData = (Map<String, Object>) formImportProcess.get("extraData");
                    result.setExtraData(extraData);
                }
            }
        }
        // form is still null here when the file had no root node, and the cloud entry point then
        // skips its storage conversion.
        result.setForm(form);
        return result;
    }

    /**
     * Reads the formTable section into FormTableDto objects, each taking formTableId from the row
     * node's id and its own id from the formId column. Nothing is read unless parseForm already
     * yielded a form id and at least one physical-table form.
     */
    private void parseFormTable(XmlNode xmlNode, XmlFormVo xmlFormVo, FormCopySourceDataEntity sourceDataEntity) {
        //对应表单链接表信息
        if (ObjectUtil.isNotEmpty(xmlFormVo) && ObjectUtil.isNotEmpty(xmlFormVo.getFormId()) && ObjectUtil.isNotEmpty(xmlFormVo.getFormList())) {
            // A fresh list per call; when the section has rows it replaces any table list stored
            // by an earlier formTable section.
            List<FormTableDto> formTableDtoList = new ArrayList<>();
            List<XmlNode> list = xmlNode.getChildNode();
            if(ObjectUtil.isNotEmpty(list)) {
                // Every row node is kept whether or not its columns were recognised, unlike most
                // parsers here, which drop rows lacking a key column.
                list.forEach(node -> {
                    FormTableDto entity = new FormTableDto();
                    List<XmlNode> columnList = node.getChildNode();
                    String oldId = XmlUtil.findProperValue(node, "id");
                    if (CollectionUtils.isNotEmpty(columnList)) {
                        columnList.forEach(column -> {
                            String id = XmlUtil.findProperValue(column, "id");
                            String value = XmlUtil.findProperValue(column, "value");
                            // Columns whose id or value is blank or exactly "null" are skipped, so
                            // an absent column and a column holding null both leave the entity's
                            // default; unknown column ids fall through to default and are ignored.
                            // The same filter is used by every parser in this class.
                            if (isNotBlank(id) && isNotBlank(value)) {
                                switch (id) {
                                    case "formId":
                                        entity.setId(FreeFormUtil.parseLong(value));
                                        break;
                                    case "tableName":
                                        entity.setTableName(value);
                                        break;
                                    case "tableType":
                                        // fromStringQuietly returns null instead of throwing when
                                        // the name matches no FormTableType constant.
                                        entity.setTableType(EnumUtil.fromStringQuietly(FormTableType.class, value));
                                        break;
                                    case "formName":
                                        entity.setName(value);
                                        break;
                                    case "labelObj":
                                        entity.setLabelObj(JSON.parseObject(value, new FormTypeReference<Map<String, Object>>()));
                                        break;
                                    case "deleteType":
                                        // Only the exact lowercase "true" marks the table deleted
                                        // with state 1; "TRUE" or any other value gives 0.
                                        entity.setDeleteState("true".equals(value) ? 1 : 0);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    }
                    // The row node's id attribute is the old table id, while the formId column
                    // becomes the dto's own id.
                    entity.setFormTableId(FreeFormUtil.parseLong(oldId));
                    // Every imported table is marked as a non-system table, whatever the source
                    // said.
                    entity.setSystemTable(false);
                    formTableDtoList.add(entity);
                });
                sourceDataEntity.setFormTableList(formTableDtoList);
            }
        }
    }

    /**
     * Reads per-field view settings. A row is kept only when its fieldId column parsed, and the
     * list is stored only when at least one row was kept, so an empty or fully filtered section
     * leaves an earlier list in place.
     */
    private void parseFormViewRelateConfig(XmlNode xmlNode, FormCopySourceDataEntity sourceDataEntity) {
        List<XmlNode> list = xmlNode.getChildNode();
        if (ObjectUtil.isNotEmpty(list)) {
            List<FormViewRelateConfig> configList = new ArrayList<>();
            list.forEach(node -> {
                FormViewRelateConfig entity = new FormViewRelateConfig();
                List<XmlNode> columnList = node.getChildNode();
                if (CollectionUtils.isNotEmpty(columnList)) {
                    columnList.forEach(column -> {
                        String id = XmlUtil.findProperValue(column, "id");
                        String value = XmlUtil.findProperValue(column, "value");
                        // Numeric columns here use Long.parseLong or Double.parseDouble directly,
                        // so a non-numeric value throws NumberFormatException and aborts the whole
                        // import.
                        if (isNotBlank(id) && isNotBlank(value)) {
                            switch (id) {
                                case "fieldId":
                                    entity.setFieldId(Long.parseLong(value));
                                    break;
                                case "display":
                                    // Boolean columns are true only for "true" in any letter case;
                                    // "yes", "1" or any other text gives false.
                                    entity.setDisplay(TRUE.equalsIgnoreCase(value));
                                    break;
                                case "readOnly":
                                    entity.setReadOnly(TRUE.equalsIgnoreCase(value));
                                    break;
                                case "required":
                                    entity.setRequired(TRUE.equalsIgnoreCase(value));
                                    break;
                                case "layoutVersionId":
                                    entity.setLayoutVersionId(Long.parseLong(value));
                                    break;
                                case "disableEdit":
                                    entity.setDisableEdit(TRUE.equalsIgnoreCase(value));
                                    break;
                                case "showOrder":
                                    entity.setShowOrder(Double.parseDouble(value));
                                    break;
                                // The XML column componentKey is stored as the config's dataKey.
                                case "componentKey":
                                    entity.setDataKey(value);
                                    break;
                                case "valueKey":
                                    entity.setValueKey(value);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
                // fieldId is the row's key; a row that names only a layout version or flags is
                // discarded.
                if (entity.getFieldId() != null) {
                    configList.add(entity);
                }
            });
            if (ObjectUtil.isNotEmpty(configList)) {
                sourceDataEntity.setViewConfigList(configList);
            }
        }
    }

    /**
     * Reads data-relation configs with the same row layout as the view settings, adding
     * expression, monitor, date and format columns; rows without fieldId are dropped and the list
     * is stored only when non-empty.
     */
    private void parseFormDataRelateConfig(XmlNode xmlNode, FormCopySourceDataEntity sourceDataEntity) {
        List<XmlNode> list = xmlNode.getChildNode();
        if (ObjectUtil.isNotEmpty(list)) {
            List<FormDataRelateConfig> configList = new ArrayList<>();
            list.forEach(node -> {
                FormDataRelateConfig entity = new FormDataRelateConfig();
                List<XmlNode> columnList = node.getChildNode();
                if (CollectionUtils.isNotEmpty(columnList)) {
                    columnList.forEach(column -> {
                        String id = XmlUtil.findProperValue(column, "id");
                        String value = XmlUtil.findProperValue(column, "value");
                        if (isNotBlank(id) && isNotBlank(value)) {
                            switch (id) {
                                case "fieldId":
                                    entity.setFieldId(Long.parseLong(value));
                                    break;
                                case "expressId":
                                    entity.setExpressId(Long.parseLong(value));
                                    break;
                                case "monitorFields":
                                    entity.setMonitorFields(value);
                                    break;
                                case "relateField":
                                    entity.setRelateField(value);
                                    break;
                                case "relateDataTable":
                                    entity.setRelateDataTable(value);
                                    break;
                                case "relateMultiple":
                                    entity.setRelateMultiple(TRUE.equalsIgnoreCase(value));
                                    break;
                                case "layoutVersionId":
                                    entity.setLayoutVersionId(Long.parseLong(value));
                                    break;
                                case "formId":
                                    entity.setFormId(Long.parseLong(value));
                                    break;
                                case "expressName":
                                    entity.setExpressName(value);
                                    break;
                                case "monitorType":
                                    entity.setMonitorType(value);
                                    break;
                                case "dateType":
                                    entity.setDateType(value);
                                    break;
                                case "format":
                                    entity.setFormat(value);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
                // Same fieldId rule as the view settings; expressId, layoutVersionId and formId
                // alone do not keep a row.
                if (entity.getFieldId() != null) {
                    configList.add(entity);
                }
            });
            if (ObjectUtil.isNotEmpty(configList)) {
                sourceDataEntity.setDataConfigList(configList);
            }
        }
    }

    /**
     * Reads display-format configs whose displayFormat column holds JSON that fastjson binds to
     * FormDisplayFormat; rows without fieldId are dropped.
     */
    private void parseFormDisplayFormatConfig(XmlNode xmlNode, FormCopySourceDataEntity sourceDataEntity) {
        List<XmlNode> list = xmlNode.getChildNode();
        if (ObjectUtil.isNotEmpty(list)) {
            List<FormDisplayFormatConfig> configs = new ArrayList<>();
            list.forEach(node -> {
                FormDisplayFormatConfig entity = new FormDisplayFormatConfig();
                List<XmlNode> columnList = node.getChildNode();
                if (CollectionUtils.isNotEmpty(columnList)) {
                    columnList.forEach(column -> {
                        String id = XmlUtil.findProperValue(column, "id");
                        String value = XmlUtil.findProperValue(column, "value");
                        if (isNotBlank(id) && isNotBlank(value)) {
                            switch (id) {
                                case "fieldId":
                                    entity.setFieldId(Long.parseLong(value));
                                    break;
                                case "status":
                                    entity.setStatus(TRUE.equalsIgnoreCase(value));
                                    break;
                                case "formId":
                                    entity.setFormId(Long.parseLong(value));
                                    break;
                                case "displayFormat": {
                                    // fastjson throws on malformed JSON in this column, which
                                    // aborts the import like a bad number would.
                                    FormDisplayFormat displayFormat = JSONObject.parseObject(value, FormDisplayFormat.class);
                                    entity.setDisplayFormat(displayFormat);
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    });
                }
                // A config with a display format but no fieldId is discarded together with its
                // format.
                if (entity.getFieldId() != null) {
                    configs.add(entity);
                }
            });
            if (ObjectUtil.isNotEmpty(configs)) {
                sourceDataEntity.setDisplayFormatConfigList(configs);
            }
        }
    }

    /**
     * Reads ecode bindings. Unlike most config parsers a row is kept by its ecodeId column rather
     * than by formId or fieldId.
     */
    private void parseFormEcode(XmlNode xmlNode, FormCopySourceDataEntity sourceDataEntity) {
        List<XmlNode> list = xmlNode.getChildNode();
        if (ObjectUtil.isNotEmpty(list)) {
            List<FormEcode> configs = new ArrayList<>();
            list.forEach(node -> {
                FormEcode entity = new FormEcode();
                List<XmlNode> columnList = node.getChildNode();
                if (CollectionUtils.isNotEmpty(columnList)) {
                    columnList.forEach(column -> {
                        String id = XmlUtil.findProperValue(column, "id");
                        String value = XmlUtil.findProperValue(column, "value");
                        if (isNotBlank(id) && isNotBlank(value)) {
                            switch (id) {
                                case "formId":
                                    entity.setFormId(Long.parseLong(value));
                                    break;
                                case "ecodeId":
                                    entity.setEcodeId(Long.parseLong(value));
                                    break;
                                case "ecodeName":
                                    entity.setEcodeName(value);
                                    break;
                                case "effectType":
                                    entity.setEffectType(value);
                                    break;
                                case "showOrder":
                                    entity.setShowOrder(Double.parseDouble(value));
                                    break;
                                case "status":
                                    entity.setStatus(TRUE.equalsIgnoreCase(value));
                                    break;
                                case "ecodeConfig":
                                    // ecodeConfig is a JSON object and ecodeDetails a JSON array,
                                    // each bound to its class by fastjson without any restamping
                                    // of tenant or time.
                                    entity.setEcodeConfig(JSONObject.parseObject(value, FormEcodeConfig.class));
                                    break;
                                case "ecodeDetails":
                                    entity.setEcodeDetails(JSONArray.parseArray(value, FormEcodeDetail.class));
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
                // A row with formId but no ecodeId is dropped; the list is stored only when at
                // least one binding remains.
                if (entity.getEcodeId() != null) {
                    configs.add(entity);
                }
            });
            if (ObjectUtil.isNotEmpty(configs)) {
                sourceDataEntity.setFormEcodeList(configs);
            }
        }
    }

    /**
     * Reads sub-form configs, kept by their layoutVersionId column; a config that names a sub-form
     * but no layout version is dropped.
     */
    private void parseSubFormConfig(XmlNode xmlNode, FormCopySourceDataEntity sourceDataEntity) {
        List<XmlNode> list = xmlNode.getChildNode();
        if (ObjectUtil.isNotEmpty(list)) {
            List<SubFormConfig> configList = new ArrayList<>();
            list.forEach(node -> {
                SubFormConfig entity = new SubFormConfig();
                List<XmlNode> columnList = node.getChildNode();
                if (CollectionUtils.isNotEmpty(columnList)) {
                    columnList.forEach(column -> {
                        String id = XmlUtil.findProperValue(column, "id");
                        String value = XmlUtil.findProperValue(column, "value");
                        if (isNotBlank(id) && isNotBlank(value)) {
                            switch (id) {
                                case "subFormId":
                                    entity.setSubFormId(Long.parseLong(value));
                                    break;
                                case "defaultRows":
                                    // Row counts use Integer.parseInt, so decimals or values
                                    // beyond int range throw NumberFormatException.
                                    entity.setDefaultRows(Integer.parseInt(value));
                                    break;
                                case "maxRows":
                                    entity.setMaxRows(Integer.parseInt(value));
                                    break;
                                case "requiredRows":
                                    entity.setRequiredRows(Integer.parseInt(value));
                                    break;
                                case "filterCondition":
                                    entity.setFilterCondition(value);
                                    break;
                                case "otherProperties":
                                    entity.setOtherProperties(value);
                                    break;
                                case "layoutVersionId":
                                    entity.setLayoutVersionId(Long.parseLong(value));
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
                if (entity.getLayoutVersionId() != null) {
                    configList.add(entity);
                }
            });
            if (ObjectUtil.isNotEmpty(configList)) {
                sourceDataEntity.setSubFormConfigList(configList);
            }
        }
    }

    /**
     * Reads field linkages, kept by formId. Nested JSON objects and lists are bound by fastjson
     * and each is restamped with the current time as creation time, a cleared update time and the
     * importing employee's tenant key.
     */
    private void parseFDLinkage(XmlNode xmlNode, FormCopyEntity formCopyEntity, FormCopySourceDataEntity sourceDataEntity, SimpleEmployee employee) {
        List<XmlNode> list = xmlNode.getChildNode();
        if (ObjectUtil.isNotEmpty(list)) {
            List<FdLinkage> fdLinkageList = new ArrayList<>();
            list.forEach(node -> {
                FdLinkage entity = new FdLinkage();
                List<XmlNode> columnList = node.getChildNode();
                if (CollectionUtils.isNotEmpty(columnList)) {
                    columnList.forEach(column -> {
                        String id = XmlUtil.findProperValue(column, "id");
                        String value = XmlUtil.findProperValue(column, "value");
                        if (isNotBlank(id) && isNotBlank(value)) {
                            switch (id) {
                                case "formId":
                                    entity.setFormId(Long.parseLong(value));
                                    break;
                                case "refId":
                                    entity.setRefId(value);
                                    break;
                                case "linkageName":
                                    entity.setLinkageName(value);
                                    break;
                                case "linkageModule":
                                    entity.setLinkageModule(value);
                                    break;
                                case "linkageState":
                                    entity.setLinkageState(TRUE.equalsIgnoreCase(value));
                                    break;
                                case "linkageType":
                                    entity.setLinkageType(value);
                                    break;
                                case "linkageExt": {
                                    // An empty or null parse result leaves linkageExt unset
                                    // instead of storing an object with only the restamped values.
                                    FdLinkageExt linkageExt = JSONObject.parseObject(value, FdLinkageExt.class);
                                    if (linkageExt != null) {
                                        // The exported timestamps and tenant are replaced, so
                                        // every nested record is dated to this import and owned by
                                        // the importing tenant.
                                        linkageExt.setCreateTime(new Date());
                                        linkageExt.setUpdateTime(null);
                                        linkageExt.setTenantKey(employee.getTenantKey());
                                        entity.setLinkageExt(linkageExt);
                                    }
                                    break;
                                }
                                case "fdEffect": {
                                    FdEffect fdEffect = JSONObject.parseObject(value, FdEffect.class);
                                    if (fdEffect != null) {
                                        fdEffect.setCreateTime(new Date());
                                        fdEffect.setUpdateTime(null);
                                        fdEffect.setTenantKey(employee.getTenantKey());
                                        entity.setFdEffect(fdEffect);
                                    }
                                    break;
                                }
                                case "monitorActions": {
                                    List<FdLinkageMonitorAction> fdLinkageMonitorActions = JSONArray.parseArray(value,
                                        FdLinkageMonitorAction.class);
                                    // An empty JSON array leaves monitorActions unset instead of
                                    // storing an empty list; the same holds for dataSources below.
                                    if (CollectionUtils.isNotEmpty(fdLinkageMonitorActions)) {
                                        for (FdLinkageMonitorAction detail : fdLinkageMonitorActions) {
                                            detail.setCreateTime(new Date());
                                            detail.setUpdateTime(null);
                                            detail.setTenantKey(employee.getTenantKey());
                                        }
                                        entity.setMonitorActions(fdLinkageMonitorActions);
                                    }
                                    break;
                                }
                                case "dataSources": {
                                    List<FdLinkageSource> fdLinkageSources = JSONArray.parseArray(value, FdLinkageSource.class);
                                    if (CollectionUtils.isNotEmpty(fdLinkageSources)) {
                                        for (FdLinkageSource detail : fdLinkageSources) {
                                            detail.setCreateTime(new Date());
                                            detail.setUpdateTime(null);
                                            detail.setTenantKey(employee.getTenantKey());
                                        }
                                        entity.setDataSources(fdLinkageSources);
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    });
                }
                // Linkages are keyed by formId; refId or linkageName alone does not keep a row.
                if (entity.getFormId() != null) {
                    fdLinkageList.add(entity);
                }
            });
            // The fieldLink copy flag is switched on only when at least one linkage was kept, so a
            // section with no usable rows leaves it as constructed.
            if (ObjectUtil.isNotEmpty(fdLinkageList)) {
                formCopyEntity.getCopyConfigDto().setFieldLink(true);
                sourceDataEntity.setFdLinkageList(fdLinkageList);
            }
        }
    }

    /**
     * Reads view linkages with the field-linkage pattern: nested condition, details and effect are
     * restamped for the importing tenant, rows are kept by formId and the showAttrLink copy flag
     * is set when any row was kept.
     */
    private void parseFormViewLinkage(XmlNode xmlNode, FormCopyEntity formCopyEntity, FormCopySourceDataEntity sourceDataEntity, SimpleEmployee employee) {
        List<XmlNode> list = xmlNode.getChildNode();
        if (ObjectUtil.isNotEmpty(list)) {
            List<FormViewLinkage> fdLinkageList = new ArrayList<>();
            list.forEach(node -> {
                FormViewLinkage entity = new FormViewLinkage();
                List<XmlNode> columnList = node.getChildNode();
                if (CollectionUtils.isNotEmpty(columnList)) {
                    columnList.forEach(column -> {
                        String id = XmlUtil.findProperValue(column, "id");
                        String value = XmlUtil.findProperValue(column, "value");
                        if (isNotBlank(id) && isNotBlank(value)) {
                            switch (id) {
                                case "formId":
                                    entity.setFormId(Long.parseLong(value));
                                    break;
                                case "refId":
                                    entity.setRefId(value);
                                    break;
                                case "conditionId":
                                    entity.setConditionId(Long.parseLong(value));
                                    break;
                                case "condition": {
                                    // The condition gets fresh timestamps and the importing
                                    // tenant.
                                    FormCondition formCondition = JSONObject.parseObject(value, FormCondition.class);
                                    if (formCondition != null) {
                                        formCondition.setCreateTime(new Date());
                                        formCondition.setUpdateTime(null);
                                        formCondition.setTenantKey(employee.getTenantKey());
                                        entity.setCondition(formCondition);
                                    }
                                    break;
                                }
                                case "effectRangeShowValue":
                                    entity.setEffectRangeShowValue(value);
                                    break;
                                case "conditionShowValue":
                                    entity.setConditionShowValue(value);
                                    break;
                                case "linkageDetailShowValue":
                                    entity.setLinkageDetailShowValue(value);
                                    break;
                                case "enableState":
                                    // enableState and sortOrder are integers; a value such as
                                    // "1.0" throws NumberFormatException.
                                    entity.setEnableState(Integer.parseInt(value));
                                    break;
                                case "sortOrder":
                                    entity.setSortOrder(Integer.parseInt(value));
                                    break;
                                case "linkageDetails": {
                                    // Each linkage detail is restamped individually; an empty
                                    // array leaves linkageDetails unset.
                                    List<FormViewLinkageDetail> fdLinkageSources = JSONArray.parseArray(value, FormViewLinkageDetail.class);
                                    if (CollectionUtils.isNotEmpty(fdLinkageSources)) {
                                        for (FormViewLinkageDetail detail : fdLinkageSources) {
                                            detail.setCreateTime(new Date());
                                            detail.setUpdateTime(null);
                                            detail.setTenantKey(employee.getTenantKey());
                                        }
                                        entity.setLinkageDetails(fdLinkageSources);
                                    }
                                    break;
                                }
                                case "fdEffect": {
                                    FdEffect fdEffect = JSONObject.parseObject(value, FdEffect.class);
                                    if (fdEffect != null) {
                                        fdEffect.setCreateTime(new Date());
                                        fdEffect.setUpdateTime(null);
                                        fdEffect.setTenantKey(employee.getTenantKey());
                                        entity.setFdEffect(fdEffect);
                                    }
                                    break;
                                }
                                case "linkageName":
                                    entity.setLinkageName(value);
                                    break;
                                case "labelId":
                                    entity.setLabelId(Long.parseLong(value));
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
                if (entity.getFormId() != null) {
                    fdLinkageList.add(entity);
                }
            });
            // Flag and list are set together, only when the section produced at least one linkage.
            if (ObjectUtil.isNotEmpty(fdLinkageList)) {
                formCopyEntity.getCopyConfigDto().setShowAttrLink(true);
                sourceDataEntity.setFormViewLinkageList(fdLinkageList);
            }
        }
    }

    /**
     * Reads data validation rules, kept by formId. Enum columns resolve quietly to null for an
     * unknown name, and the checkFields list is restamped with the importing tenant; no copy flag
     * is set here.
     */
    private void parseFormDataValidate(XmlNode xmlNode, FormCopySourceDataEntity sourceDataEntity, SimpleEmployee employee) {
        List<XmlNode> list = xmlNode.getChildNode();
        if (ObjectUtil.isNotEmpty(list)) {
            List<FormDataValidate> formDataValidates = new ArrayList<>();
            list.forEach(node -> {
                FormDataValidate entity = new FormDataValidate();
                List<XmlNode> columnList = node.getChildNode();
                if (CollectionUtils.isNotEmpty(columnList)) {
                    columnList.forEach(column -> {
                        String id = XmlUtil.findProperValue(column, "id");
                        String value = XmlUtil.findProperValue(column, "value");
                        if (isNotBlank(id) && isNotBlank(value)) {
                            switch (id) {
                                case "formId":
                                    entity.setFormId(Long.parseLong(value));
                                    break;
                                case "treatmentMethod":
                                    // TreatmentMethodEnum, RemindEnum and
                                    // SubFormValidateMethodEnum names are matched by
                                    // fromStringQuietly, so a misspelt name yields null rather
                                    // than an error.
                                    entity.setTreatmentMethod(EnumUtil.fromStringQuietly(TreatmentMethodEnum.class, value));
                                    break;
                                case "remindTime":
                                    entity.setRemindTime(EnumUtil.fromStringQuietly(RemindEnum.class, value));
                                    break;
                                case "taggingColour":
                                    entity.setTaggingColour(value);
                                    break;
                                case "subFieldCheckType":
                                    entity.setSubFieldCheckType(EnumUtil.fromStringQuietly(SubFormValidateMethodEnum.class, value));
                                    break;
                                // Check fields lose their exported times and tenant; an empty
                                // array leaves checkFields unset.
                                case "checkFields": {
                                    List<ValidationField> checkFields = JSONArray.parseArray(value, ValidationField.class);
                                    if (CollectionUtils.isNotEmpty(checkFields)) {
                                        for (ValidationField checkField : checkFields) {
                                            checkField.setCreateTime(new Date());
                                            checkField.setUpdateTime(null);
                                            checkField.setTenantKey(employee.getTenantKey());
                                        }
                                        entity.setCheckFields(checkFields);
                                    }
                                    break;
                                }
                                case "helpContent":
                                    entity.setHelpContent(value);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
                // A rule without formId is discarded even if it lists check fields.
                if (entity.getFormId() != null) {
                    formDataValidates.add(entity);
                }
            });
            if (ObjectUtil.isNotEmpty(formDataValidates)) {
                sourceDataEntity.setFormDataValidates(formDataValidates);
            }
        }
    }

    /**
     * Reads attachment settings, kept by formId, and switches on the fileSet copy flag when any
     * were kept. Several boolean columns are tri-state: "true" or "false" in any case set the
     * value, a case variant of "null" such as "NULL" sets null, and anything else leaves the field
     * as constructed.
     */
    private void parseFormAttachmentConfig(XmlNode xmlNode, FormCopyEntity formCopyEntity, FormCopySourceDataEntity sourceDataEntity, SimpleEmployee employee) {
        List<XmlNode> list = xmlNode.getChildNode();
        if (ObjectUtil.isNotEmpty(list)) {
            List<FormAttachmentConfig> formAttachmentConfigs = new ArrayList<>();
            list.forEach(node -> {
                FormAttachmentConfig entity = new FormAttachmentConfig();
                List<XmlNode> columnList = node.getChildNode();
                if (CollectionUtils.isNotEmpty(columnList)) {
                    columnList.forEach(column -> {
                        String id = XmlUtil.findProperValue(column, "id");
                        String value = XmlUtil.findProperValue(column, "value");
                        if (isNotBlank(id) && isNotBlank(value)) {
                            switch (id) {
                                case "formId":
                                    entity.setFormId(Long.parseLong(value));
                                    break;
                                case "refId":
                                    entity.setRefId(Long.parseLong(value));
                                    break;
                                case "folderSelectType":
                                    entity.setFolderSelectType(Integer.parseInt(value));
                                    break;
                                case "folderId":
                                    entity.setFolderId(Long.parseLong(value));
                                    break;
                                case "folderIdValueForLog":
                                    entity.setFolderIdValueForLog(value);
                                    break;
                                case "optionId":
                                    entity.setOptionId(Long.parseLong(value));
                                    break;
                                case "optionIdValueForLog":
                                    entity.setOptionIdValueForLog(value);
                                    break;
                                case "customLimitFormat":
                                    entity.setCustomLimitFormat(value);
                                    break;
                                case "attmentSizeLimit":
                                    entity.setAttmentSizeLimit(Integer.parseInt(value));
                                    break;
                                case "customAttmentSize":
                                    entity.setCustomAttmentSize(value);
                                    break;
                                case "customLimitFormatValueForLog":
                                    entity.setCustomLimitFormatValueForLog(value);
                                    break;
                                // Because isNotBlank already drops the exact string "null", this
                                // null branch is reached only by other casings such as "NULL" or
                                // "Null".
                                case "forbinBatchDownload":
                                    if (TRUE.equalsIgnoreCase(value)) {
                                        entity.setForbinBatchDownload(true);
                                    } else if (FALSE.equalsIgnoreCase(value)) {
                                        entity.setForbinBatchDownload(false);
                                    } else if (NULL.equalsIgnoreCase(value)) {
                                        entity.setForbinBatchDownload(null);
                                    }
                                    break;
                                case "secLevel":
                                    if (TRUE.equalsIgnoreCase(value)) {
                                        entity.setSecLevel(true);
                                    } else if (FALSE.equalsIgnoreCase(value)) {
                                        entity.setSecLevel(false);
                                    } else if (NULL.equalsIgnoreCase(value)) {
                                        entity.setSecLevel(null);
                                    }
                                    break;
                                case "showFormat":
                                    entity.setShowFormat(Integer.parseInt(value));
                                    break;
                                // attachUploadUser and attachUploadTime accept only true or false;
                                // a "NULL" value leaves them as constructed.
                                case "attachUploadUser":
                                    if (TRUE.equalsIgnoreCase(value)) {
                                        entity.setAttachUploadUser(true);
                                    } else if (FALSE.equalsIgnoreCase(value)) {
                                        entity.setAttachUploadUser(false);
                                    }
                                    break;
                                case "attachUploadTime":
                                    if (TRUE.equalsIgnoreCase(value)) {
                                        entity.setAttachUploadTime(true);
                                    } else if (FALSE.equalsIgnoreCase(value)) {
                                        entity.setAttachUploadTime(false);
                                    }
                                    break;
                                case "attachFileSize":
                                    if (TRUE.equalsIgnoreCase(value)) {
                                        entity.setAttachFileSize(true);
                                    } else if (FALSE.equalsIgnoreCase(value)) {
                                        entity.setAttachFileSize(false);
                                    } else if (NULL.equalsIgnoreCase(value)) {
                                        entity.setAttachFileSize(null);
                                    }
                                    break;
                                case "displayTip":
                                    if (TRUE.equalsIgnoreCase(value)) {
                                        entity.setDisplayTip(true);
                                    } else if (FALSE.equalsIgnoreCase(value)) {
                                        entity.setDisplayTip(false);
                                    } else if (NULL.equalsIgnoreCase(value)) {
                                        entity.setDisplayTip(null);
                                    }
                                    break;
                                case "configType":
                                    entity.setConfigType(Integer.parseInt(value));
                                    break;
                                case "sizeType":
                                    entity.setSizeType(Integer.parseInt(value));
                                    break;
                                case "fieldId":
                                    entity.setFieldId(Long.parseLong(value));
                                    break;
                                case "folderType":
                                    entity.setFolderType(Integer.parseInt(value));
                                    break;
                                case "limitType":
                                    entity.setLimitType(Integer.parseInt(value));
                                    break;
                                case "otherType":
                                    entity.setOtherType(Integer.parseInt(value));
                                    break;
                                case "fieldName":
                                    entity.setFieldName(value);
                                    break;
                                case "type":
                                    entity.setType(value);
                                    break;
                                // Nested attachment configs are restamped like the linkage
                                // details: current creation time, cleared update time, importing
                                // tenant.
                                case "formAttachmentConfigEntities": {
                                    List<FormAttachmentConfig> formAttachmentConfigsList = JSON.parseArray(value, FormAttachmentConfig.class);
                                    if (CollectionUtils.isNotEmpty(formAttachmentConfigsList)) {
                                        for (FormAttachmentConfig config : formAttachmentConfigsList) {
                                            config.setCreateTime(new Date());
                                            config.setUpdateTime(null);
                                            config.setTenantKey(employee.getTenantKey());
                                        }
                                        entity.setFormAttachmentConfigEntities(formAttachmentConfigsList);
                                    }
                                    break;
                                }
                                // Bound as a list of maps through FormTypeReference and stored
                                // without any restamping.
                                case "folderIdBrowserValue": {
                                    List<Map<String, Object>> folderIdBrowserValue = JSON.parseObject(value, new FormTypeReference<List<Map<String, Object>>>());
                                    entity.setFolderIdBrowserValue(folderIdBrowserValue);
                                    break;
                                }
                                // Embedded form fields get a new creation time and the importing
                                // tenant, but unlike the other nested lists their update time is
                                // left as exported.
                                case "formFields": {
                                    List<FormField> formFields = JSON.parseArray(value, FormField.class);
                                    if (CollectionUtils.isNotEmpty(formFields)) {
                                        for (FormField field : formFields) {
                                            field.setCreateTime(new Date());
                                            field.setTenantKey(employee.getTenantKey());
                                        }
                                        entity.setFormFields(formFields);
                                    }
                                    break;
                                }
                                case "showFormatValue": {
                                    List<String> showFormatValue = JSON.parseArray(value, String.class);
                                    entity.setShowFormatValue(showFormatValue);
                                    break;
                                }
                                case "fieldType":
                                    entity.setFieldType(value);
                                    break;
                                case "enableState":
                                    entity.setEnableState(Integer.parseInt(value));
                                    break;
                                case "fileMenuValue":
                                    entity.setFileMenuValue(value);
                                    break;
                                case "fileMenuList": {
                                    List<String> fileMenuList = JSON.parseArray(value, String.class);
                                    entity.setFileMenuList(fileMenuList);
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    });
                }
                // Only formId keeps a row; a row holding just a fieldId or folder settings is
                // discarded.
                if (entity.getFormId() != null) {
                    formAttachmentConfigs.add(entity);
                }
            });
            // fileSet is switched on only together with storing a non-empty list.
            if (ObjectUtil.isNotEmpty(formAttachmentConfigs)) {
                formCopyEntity.getCopyConfigDto().setFileSet(true);
                sourceDataEntity.setFormAttachmentConfigList(formAttachmentConfigs);
            }
        }
    }

    /**
     * Reads layout versions, kept by their formId column, each taking its id from the row node's
     * id. When a row carries pageLayouts, the layouts are first passed through the module's
     * resetPageLayoutComps, and the result is stored on the version and recorded in the source
     * data's page layout map under the old layout id.
     */
    private void parseFormLayoutVersion(XmlNode xmlNode, FormCopySourceDataEntity sourceDataEntity, ModuleSource module, SimpleEmployee employee) {
        //对应表单布局信息
        List<XmlNode> list = xmlNode.getChildNode();
        if (ObjectUtil.isNotEmpty(list)) {
            List<FormLayoutVersion> formLayoutVersionList = new ArrayList<>();
            list.forEach(node -> {
                FormLayoutVersion entity = new FormLayoutVersion();
                List<XmlNode> columnList = node.getChildNode();
                // The row's id attribute is the old layout version id; it must parse as a long
                // whenever the row has a formId or non-empty pageLayouts, otherwise Long.parseLong
                // throws.
                String oldId = XmlUtil.findProperValue(node, "id");
                if (CollectionUtils.isNotEmpty(columnList)) {
                    columnList.forEach(column -> {
                        String id = XmlUtil.findProperValue(column, "id");
                        String value = XmlUtil.findProperValue(column, "value");
                        if (isNotBlank(id) && isNotBlank(value)) {
                            switch (id) {
                                // Only the form id is known here, so a stub Form holding just that
                                // id is attached.
                                case "formId": {
                                    Form form = new Form();
                                    form.setId(Long.parseLong(value));
                                    entity.setForm(form);
                                    break;
                                }
                                case "name":
                                    entity.setName(value);
                                    break;
                                case "describe":
                                    entity.setDescribe(value);
                                    break;
                                case "layoutType":
                                    entity.setLayoutType(EnumUtil.fromStringQuietly(LayoutType.class, value));
                                    break;
                                case "multipleLayoutId":
                                    entity.setMultipleLayoutId(FreeFormUtil.parseString(value));
                                    break;
                                // The JSON array is bound to PageLayoutEntity before the module
                                // service sees it.
                                case "pageLayouts":
                                    List<PageLayoutEntity> pageLayoutEntityList = JSON.parseArray(value, PageLayoutEntity.class);
                                    // A version with no layouts adds no entry to the page layout
                                    // map and keeps its pageLayouts unset.
                                    if (CollectionUtils.isNotEmpty(pageLayoutEntityList)) {
                                        // 重置布局组件
                                        pageLayoutEntityList = SpringContext.getRealService(module.name(),
                                                FORM_LAYOUT_VERSION_API_SERVICE_NAME,
                                                FormLayoutVersionApiService.class)
                                            .resetPageLayoutComps(pageLayoutEntityList, employee);
                                        entity.setPageLayouts(pageLayoutEntityList);

                                        // 记录旧的布局ID与页面布局的对应关系
                                        Map<Long, List<PageLayoutEntity>> pageLayoutMap = sourceDataEntity.getPageLayoutMap() == null ?
                                                new HashMap<>() : sourceDataEntity.getPageLayoutMap();
                                        // The map is shared across rows and created on first use;
                                        // a later row with the same old id replaces the earlier
                                        // entry. Example: rows 11 and 12 with layouts give a map
                                        // holding 11 and 12, each with its own reset layouts.
                                        pageLayoutMap.put(Long.parseLong(oldId), pageLayoutEntityList);
                                        sourceDataEntity.setPageLayoutMap(pageLayoutMap);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
                if (entity.getForm() != null) {
                    entity.setId(Long.parseLong(oldId));
                    formLayoutVersionList.add(entity);
                }
            });
            if (ObjectUtil.isNotEmpty(formLayoutVersionList)) {
                sourceDataEntity.setLayoutVersionList(formLayoutVersionList);
            }
        }
    }

    /**
     * Reads form styles. Every row is kept regardless of its columns, with its id taken from the
     * row node; the text columns are passed through FreeFormUtil.parseString before storing.
     */
    private void parseFormStyle(XmlNode xmlNode, FormCopySourceDataEntity sourceDataEntity) {
        List<XmlNode> list = xmlNode.getChildNode();
        if (ObjectUtil.isNotEmpty(list)) {
            List<FormStyle> formStyles = new ArrayList<>();
            list.forEach(node -> {
                FormStyle entity = new FormStyle();
                List<XmlNode> columnList = node.getChildNode();
                String oldId = XmlUtil.findProperValue(node, "id");
                if (CollectionUtils.isNotEmpty(columnList)) {
                    columnList.forEach(column -> {
                        String id = XmlUtil.findProperValue(column, "id");
                        String value = XmlUtil.findProperValue(column, "value");
                        if (isNotBlank(id) && isNotBlank(value)) {
                            switch (id) {
                                case "formId":
                                    entity.setFormId(Long.parseLong(value));
                                    break;
                                case "layoutId":
                                    entity.setLayoutId(Long.parseLong(value));
                                    break;
                                case "styleDetail":
                                    entity.setStyleDetail(FreeFormUtil.parseString(value));
                                    break;
                                case "styleConfig":
                                    entity.setStyleConfig(FreeFormUtil.parseString(value));
                                    break;
                                case "formHeader":
                                    entity.setFormHeader(FreeFormUtil.parseString(value));
                                    break;
                                case "styleFieldConfig":
                                    entity.setStyleFieldConfig(FreeFormUtil.parseString(value));
                                    break;
                                case "layoutStyle":
                                    entity.setLayoutStyle(FreeFormUtil.parseString(value));
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
                // No filter runs before this line, so a row without a numeric id makes
                // Long.parseLong throw and aborts the import.
                entity.setId(Long.parseLong(oldId));
                formStyles.add(entity);
            });
            if (ObjectUtil.isNotEmpty(formStyles)) {
                sourceDataEntity.setFormStyleList(formStyles);
            }
        }
    }

    /**
     * Reads multiple-layout entries, kept by formId and taking their id from the row node.
     */
    private void parseFormLayoutMultiple(XmlNode xmlNode, FormCopySourceDataEntity sourceDataEntity) {
        List<XmlNode> list = xmlNode.getChildNode();
        if (ObjectUtil.isNotEmpty(list)) {
            List<FormLayoutMultiple> multipleList = new ArrayList<>();
            list.forEach(node -> {
                FormLayoutMultiple entity = new FormLayoutMultiple();
                List<XmlNode> columnList = node.getChildNode();
                String oldId = XmlUtil.findProperValue(node, "id");
                if (CollectionUtils.isNotEmpty(columnList)) {
                    columnList.forEach(column -> {
                        String id = XmlUtil.findProperValue(column, "id");
                        String value = XmlUtil.findProperValue(column, "value");
                        if (isNotBlank(id) && isNotBlank(value)) {
                            switch (id) {
                                case "formId": {
                                    Form form = new Form();
                                    form.setId(Long.parseLong(value));
                                    entity.setForm(form);
                                    break;
                                }
                                case "name":
                                    entity.setName(value);
                                    break;
                                case "describe":
                                    entity.setDescribe(value);
                                    break;
                                case "isDefault":
                                    entity.setDefault(TRUE.equalsIgnoreCase(value));
                                    break;
                                // versionId must parse as a long and is then stored in string form
                                // through FreeFormUtil.parseString; a non-numeric value throws
                                // NumberFormatException.
                                case "versionId":
                                    entity.setVersionId(FreeFormUtil.parseString(Long.parseLong(value)));
                                    break;
                                // This layoutType is the ebuilder page enum, a different type from
                                // the LayoutType used for layout versions; an unknown name gives
                                // null.
                                case "layoutType":
                                    entity.setLayoutType(EnumUtil.fromStringQuietly(
                                        com.zalmevel.ebuilder.common.module.page.enums.LayoutType.class, value));
                                    break;
                                case "terminalType":
                                    entity.setTerminalType(EnumUtil.fromStringQuietly(TerminalType.class, value));
                                    break;
                                case "formTableId":
                                    entity.setFormTableId(Long.parseLong(value));
                                    break;
                                case "parentId":
                                    entity.setParentId(Long.parseLong(value));
                                    break;
                                case "labelObj":
                                    entity.setLabelObj(value);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
                // The row node's id is parsed only for kept rows, so a row without formId may lack
                // a numeric id without aborting.
                if (entity.getForm() != null) {
                    entity.setId(Long.parseLong(oldId));
                    multipleList.add(entity);
                }
            });
            if (ObjectUtil.isNotEmpty(multipleList)) {
                sourceDataEntity.setFormLayoutMultipleList(multipleList);
            }
        }
    }

    /**
     * Returns the parsed table fields instead of storing them, so importXmlConfig can align titles
     * first. Rows are kept when a fieldId column was present, which also guarantees the stub
     * FormField that the title alignment reads.
     */
    private List<FormTableField> parseFormTableField(XmlNode xmlNode) {
        List<FormTableField> formTableFieldList = new ArrayList<>();
        List<XmlNode> list = xmlNode.getChildNode();
        if (ObjectUtil.isNotEmpty(list)) {
            list.forEach(node -> {
                FormTableField entity = new FormTableField();
                // Defaults dynamic to the empty string, so a row without a dynamic column never
                // leaves it null.
                entity.setDynamic("");
                List<XmlNode> columnList = node.getChildNode();
                String oldId = XmlUtil.findProperValue(node, "id");
                if (CollectionUtils.isNotEmpty(columnList)) {
                    columnList.forEach(column -> {
                        String id = XmlUtil.findProperValue(column, "id");
                        String value = XmlUtil.findProperValue(column, "value");
                        if (isNotBlank(id) && isNotBlank(value)) {
                            switch (id) {
                                // Stub FormField carrying only the source field id; its title is
                                // filled later from the parsed form fields.
                                case "fieldId": {
                                    FormField formField = new FormField();
                                    formField.setId(Long.parseLong(value));
                                    entity.setFormField(formField);
                                    break;
                                }
                                case "isIndex":
                                    entity.setIndex(value);
                                    break;
                                case "columnName":
                                    entity.setColumnName(value);
                                    break;
                                case "typeLen":
                                    entity.setTypeLen(Integer.parseInt(value));
                                    break;
                                case "columnType":
                                    entity.setColumnType(value);
                                    break;
                                case "dynamic":
                                    entity.setDynamic(value);
                                    break;
                                case "formTableId":
                                    entity.setFormTableId(FreeFormUtil.parseLong(value));
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
                // Kept rows take their id from the row node, which must then be numeric.
                if (entity.getFormField() != null) {
                    entity.setId(Long.parseLong(oldId));
                    formTableFieldList.add(entity);
                }
            });
        }
        // An empty or absent section yields an empty list, never null.
        return formTableFieldList;
    }

    /**
     * Reads the single form-level settings object. Each row with formId replaces the previous one
     * on sourceDataEntity, so with several rows the last kept row wins. Most flags are tri-state
     * as in the attachment parser, and most Type columns resolve quietly to BaseSettingType or
     * their own enum.
     */
    private void parseFormBaseSetting(XmlNode xmlNode, FormCopySourceDataEntity sourceDataEntity) {
        //对应表单级别信息
        List<XmlNode> list = xmlNode.getChildNode();
        if (ObjectUtil.isNotEmpty(list)) {
            list.forEach(node -> {
                // A new settings object per row; nothing is merged between rows.
                FormBaseSetting entity = new FormBaseSetting();
                List<XmlNode> columnList = node.getChildNode();
                String oldId = XmlUtil.findProperValue(node, "id");
                if (CollectionUtils.isNotEmpty(columnList)) {
                    columnList.forEach(column -> {
                        String id = XmlUtil.findProperValue(column, "id");
                        String value = XmlUtil.findProperValue(column, "value");
                        if (isNotBlank(id) && isNotBlank(value)) {
                            switch (id) {
                                case "formId":
                                    entity.setFormId(Long.parseLong(value));
                                    break;
                                case "departmentLevel":
                                    entity.setDepartmentLevel(EnumUtil.fromStringQuietly(DepartmentDisplayLevel.class, value));
                                    break;
                                case "subCompanyLevel":
                                    entity.setSubCompanyLevel(EnumUtil.fromStringQuietly(DepartmentDisplayLevel.class, value));
                                    break;
                                case "levelSeparator":
                                    entity.setLevelSeparator(value);
                                    break;
                                // Example: "false" sets false, "NULL" sets null, and "no" leaves
                                // textAutoFill as the constructor left it.
                                case "textAutoFill":
                                    if (TRUE.equalsIgnoreCase(value)) {
                                        entity.setTextAutoFill(true);
                                    } else if (FALSE.equalsIgnoreCase(value)) {
                                        entity.setTextAutoFill(false);
                                    } else if (NULL.equalsIgnoreCase(value)) {
                                        entity.setTextAutoFill(null);
                                    }
                                    break;
                                case "deleteType":
                                    entity.setDeleteType(Integer.parseInt(value));
                                    break;
                                case "belongModule":
                                    entity.setBelongModule(value);
                                    break;
                                case "baseSettingType":
                                    entity.setBaseSettingType(EnumUtil.fromStringQuietly(BaseSettingType.class, value));
                                    break;
                                case "orgType":
                                    entity.setOrgType(EnumUtil.fromStringQuietly(BaseSettingType.class, value));
                                    break;
                                case "completeTextType":
                                    entity.setCompleteTextType(EnumUtil.fromStringQuietly(BaseSettingType.class, value));
                                    break;
                                case "transType":
                                    entity.setTransType(EnumUtil.fromStringQuietly(BaseSettingType.class, value));
                                    break;
                                case "autoTrans":
                                    if (TRUE.equalsIgnoreCase(value)) {
                                        entity.setAutoTrans(true);
                                    } else if (FALSE.equalsIgnoreCase(value)) {
                                        entity.setAutoTrans(false);
                                    } else if (NULL.equalsIgnoreCase(value)) {
                                        entity.setAutoTrans(null);
                                    }
                                    break;
                                case "mobileLayoutType":
                                    entity.setMobileLayoutType(EnumUtil.fromStringQuietly(BaseSettingType.class, value));
                                    break;
                                case "mobileLayout":
                                    entity.setMobileLayout(EnumUtil.fromStringQuietly(H5LayoutBaseSettingType.class, value));
                                    break;
                                case "currentRelDetailType":
                                    entity.setCurrentRelDetailType(EnumUtil.fromStringQuietly(BaseSettingType.class, value));
                                    break;
                                case "multiConflictType":
                                    entity.setMultiConflictType(EnumUtil.fromStringQuietly(BaseSettingType.class, value));
                                    break;
                                case "conflictMethod":
                                    entity.setConflictMethod(EnumUtil.fromStringQuietly(ConflictMethod.class, value));
                                    break;
                                case "currentRelDetail":
                                    if (TRUE.equalsIgnoreCase(value)) {
                                        entity.setCurrentRelDetail(true);
                                    } else if (FALSE.equalsIgnoreCase(value)) {
                                        entity.setCurrentRelDetail(false);
                                    } else if (NULL.equalsIgnoreCase(value)) {
                                        entity.setCurrentRelDetail(null);
                                    }
                                    break;
                                case "dataCrossLayoutType":
                                    entity.setDataCrossLayoutType(EnumUtil.fromStringQuietly(BaseSettingType.class, value));
                                    break;
                                case "dataCrossLayout":
                                    if (TRUE.equalsIgnoreCase(value)) {
                                        entity.setDataCrossLayout(true);
                                    } else if (FALSE.equalsIgnoreCase(value)) {
                                        entity.setDataCrossLayout(false);
                                    } else if (NULL.equalsIgnoreCase(value)) {
                                        entity.setDataCrossLayout(null);
                                    }
                                    break;
                                case "selectedDataShowAvatar":
                                    if (TRUE.equalsIgnoreCase(value)) {
                                        entity.setSelectedDataShowAvatar(true);
                                    } else if (FALSE.equalsIgnoreCase(value)) {
                                        entity.setSelectedDataShowAvatar(false);
                                    } else if (NULL.equalsIgnoreCase(value)) {
                                        entity.setSelectedDataShowAvatar(null);
                                    }
                                    break;
                                case "columnNamePrefix":
                                    entity.setColumnNamePrefix(value);
                                    break;
                                case "tableNamePrefix":
                                    entity.setTableNamePrefix(value);
                                    break;
                                case "prefixSyn":
                                    entity.setPrefixSyn(Integer.parseInt(value));
                                    break;
                                case "generateLayoutVersionType":
                                    entity.setGenerateLayoutVersionType(EnumUtil.fromStringQuietly(BaseSettingType.class, value));
                                    break;
                                case "generateLayoutVersion":
                                    if (TRUE.equalsIgnoreCase(value)) {
                                        entity.setGenerateLayoutVersion(true);
                                    } else if (FALSE.equalsIgnoreCase(value)) {
                                        entity.setGenerateLayoutVersion(false);
                                    } else if (NULL.equalsIgnoreCase(value)) {
                                        entity.setGenerateLayoutVersion(null);
                                    }
                                    break;
                                case "linkageFilePermissionType":
                                    entity.setLinkageFilePermissionType(EnumUtil.fromStringQuietly(BaseSettingType.class, value));
                                    break;
                                case "linkageFilePermission":
                                    if (TRUE.equalsIgnoreCase(value)) {
                                        entity.setLinkageFilePermission(true);
                                    } else if (FALSE.equalsIgnoreCase(value)) {
                                        entity.setLinkageFilePermission(false);
                                    } else if (NULL.equalsIgnoreCase(value)) {
                                        entity.setLinkageFilePermission(null);
                                    }
                                    break;
                                case "intelligentFillEdit":
                                    if (TRUE.equalsIgnoreCase(value)) {
                                        entity.setIntelligentFillEdit(true);
                                    } else if (FALSE.equalsIgnoreCase(value)) {
                                        entity.setIntelligentFillEdit(false);
                                    } else if (NULL.equalsIgnoreCase(value)) {
                                        entity.setIntelligentFillEdit(null);
                                    }
                                    break;
                                case "intelligentFillOpen":
                                    if (TRUE.equalsIgnoreCase(value)) {
                                        entity.setIntelligentFillOpen(true);
                                    } else if (FALSE.equalsIgnoreCase(value)) {
                                        entity.setIntelligentFillOpen(false);
                                    } else if (NULL.equalsIgnoreCase(value)) {
                                        entity.setIntelligentFillOpen(null);
                                    }
                                    break;
                                case "checkType":
                                    entity.setCheckType(EnumUtil.fromStringQuietly(BaseSettingType.class, value));
                                    break;
                                case "checkShowType":
                                    entity.setCheckShowType(EnumUtil.fromStringQuietly(CheckShowType.class, value));
                                    break;
                                case "checkAutoDisappear":
                                    if (TRUE.equalsIgnoreCase(value)) {
                                        entity.setCheckAutoDisappear(true);
                                    } else if (FALSE.equalsIgnoreCase(value)) {
                                        entity.setCheckAutoDisappear(false);
                                    } else if (NULL.equalsIgnoreCase(value)) {
                                        entity.setCheckAutoDisappear(null);
                                    }
                                    break;
                                case "checkShowTime":
                                    // Blank and exact "null" never reach here, so this null branch
                                    // covers other casings such as "NULL"; any other non-integer
                                    // text throws NumberFormatException.
                                    if (StringUtils.isEmpty(value) || NULL.equalsIgnoreCase(value)) {
                                        entity.setCheckShowTime(null);
                                    } else {
                                        entity.setCheckShowTime(Integer.parseInt(value));
                                    }
                                    break;
                                case "subTableImportType":
                                    entity.setSubTableImportType(EnumUtil.fromStringQuietly(BaseSettingType.class, value));
                                    break;
                                case "subRelateField":
                                    if (TRUE.equalsIgnoreCase(value)) {
                                        entity.setSubRelateField(true);
                                    } else if (FALSE.equalsIgnoreCase(value)) {
                                        entity.setSubRelateField(false);
                                    } else if (NULL.equalsIgnoreCase(value)) {
                                        entity.setSubRelateField(null);
                                    }
                                    break;
                                case "subDataLinkage":
                                    if (TRUE.equalsIgnoreCase(value)) {
                                        entity.setSubDataLinkage(true);
                                    } else if (FALSE.equalsIgnoreCase(value)) {
                                        entity.setSubDataLinkage(false);
                                    } else if (NULL.equalsIgnoreCase(value)) {
                                        entity.setSubDataLinkage(null);
                                    }
                                    break;
                                case "subExecMonitor":
                                    if (TRUE.equalsIgnoreCase(value)) {
                                        entity.setSubExecMonitor(true);
                                    } else if (FALSE.equalsIgnoreCase(value)) {
                                        entity.setSubExecMonitor(false);
                                    } else if (NULL.equalsIgnoreCase(value)) {
                                        entity.setSubExecMonitor(null);
                                    }
                                    break;
                                case "subMatchingDimission":
                                    if (TRUE.equalsIgnoreCase(value)) {
                                        entity.setSubMatchingDimission(true);
                                    } else if (FALSE.equalsIgnoreCase(value)) {
                                        entity.setSubMatchingDimission(false);
                                    } else if (NULL.equalsIgnoreCase(value)) {
                                        entity.setSubMatchingDimission(null);
                                    }
                                    break;
                                case "loadTriggerLinkageType":
                                    entity.setLoadTriggerLinkageType(EnumUtil.fromStringQuietly(BaseSettingType.class, value));
                                    break;
                                case "loadTriggerLinkage":
                                    if (TRUE.equalsIgnoreCase(value)) {
                                        entity.setLoadTriggerLinkage(true);
                                    } else if (FALSE.equalsIgnoreCase(value)) {
                                        entity.setLoadTriggerLinkage(false);
                                    } else if (NULL.equalsIgnoreCase(value)) {
                                        entity.setLoadTriggerLinkage(null);
                                    }
                                    break;
                                case "padZeroType":
                                    entity.setPadZeroType(EnumUtil.fromStringQuietly(BaseSettingType.class, value));
                                    break;
                                case "padZero":
                                    if (TRUE.equalsIgnoreCase(value)) {
                                        entity.setPadZero(true);
                                    } else if (FALSE.equalsIgnoreCase(value)) {
                                        entity.setPadZero(false);
                                    } else if (NULL.equalsIgnoreCase(value)) {
                                        entity.setPadZero(null);
                                    }
                                    break;
                                case "fillDefaultRowType":
                                    entity.setFillDefaultRowType(EnumUtil.fromStringQuietly(BaseSettingType.class, value));
                                    break;
                                case "fillDefaultRow":
                                    if (TRUE.equalsIgnoreCase(value)) {
                                        entity.setFillDefaultRow(true);
                                    } else if (FALSE.equalsIgnoreCase(value)) {
                                        entity.setFillDefaultRow(false);
                                    } else if (NULL.equalsIgnoreCase(value)) {
                                        entity.setFillDefaultRow(null);
                                    }
                                    break;
                                case "permissionOrViewConfigType":
                                    entity.setPermissionOrViewConfigType(EnumUtil.fromStringQuietly(BaseSettingType.class, value));
                                    break;
                                case "permissionOrViewConfig":
                                    if (TRUE.equalsIgnoreCase(value)) {
                                        entity.setPermissionOrViewConfig(true);
                                    } else if (FALSE.equalsIgnoreCase(value)) {
                                        entity.setPermissionOrViewConfig(false);
                                    } else if (NULL.equalsIgnoreCase(value)) {
                                        entity.setPermissionOrViewConfig(null);
                                    }
                                    break;
                                case "tableRowTriggerType":
                                    entity.setTableRowTriggerType(EnumUtil.fromStringQuietly(BaseSettingType.class, value));
                                    break;
                                case "tableRowTrigger":
                                    if (TRUE.equalsIgnoreCase(value)) {
                                        entity.setTableRowTrigger(true);
                                    } else if (FALSE.equalsIgnoreCase(value)) {
                                        entity.setTableRowTrigger(false);
                                    } else if (NULL.equalsIgnoreCase(value)) {
                                        entity.setTableRowTrigger(null);
                                    }
                                    break;
                                case "fdLinkageVarFillType":
                                    entity.setFdLinkageVarFillType(EnumUtil.fromStringQuietly(BaseSettingType.class, value));
                                    break;
                                case "fdLinkageVarFill":
                                    if (TRUE.equalsIgnoreCase(value)) {
                                        entity.setFdLinkageVarFill(true);
                                    } else if (FALSE.equalsIgnoreCase(value)) {
                                        entity.setFdLinkageVarFill(false);
                                    } else if (NULL.equalsIgnoreCase(value)) {
                                        entity.setFdLinkageVarFill(null);
                                    }
                                    break;
                                case "insertDataLogType":
                                    entity.setInsertDataLogType(EnumUtil.fromStringQuietly(BaseSettingType.class, value));
                                    break;
                                case "insertDataLog":
                                    if (TRUE.equalsIgnoreCase(value)) {
                                        entity.setInsertDataLog(true);
                                    } else if (FALSE.equalsIgnoreCase(value)) {
                                        entity.setInsertDataLog(false);
                                    } else if (NULL.equalsIgnoreCase(value)) {
                                        entity.setInsertDataLog(null);
                                    }
                                    break;
                                case "readOnlySimpleType":
                                    entity.setReadOnlySimpleType(EnumUtil.fromStringQuietly(BaseSettingType.class, value));
                                    break;
                                case "readOnlySimple":
                                    if (TRUE.equalsIgnoreCase(value)) {
                                        entity.setReadOnlySimple(true);
                                    } else if (FALSE.equalsIgnoreCase(value)) {
                                        entity.setReadOnlySimple(false);
                                    } else if (NULL.equalsIgnoreCase(value)) {
                                        entity.setReadOnlySimple(null);
                                    }
                                    break;
                                case "subRequiredCheck":
                                    if (TRUE.equalsIgnoreCase(value)) {
                                        entity.setSubRequiredCheck(true);
                                    } else if (FALSE.equalsIgnoreCase(value)) {
                                        entity.setSubRequiredCheck(false);
                                    } else if (NULL.equalsIgnoreCase(value)) {
                                        entity.setSubRequiredCheck(null);
                                    }
                                    break;
                                case "subDuplicatedCheck":
                                    if (TRUE.equalsIgnoreCase(value)) {
                                        entity.setSubDuplicatedCheck(true);
                                    } else if (FALSE.equalsIgnoreCase(value)) {
                                        entity.setSubDuplicatedCheck(false);
                                    } else if (NULL.equalsIgnoreCase(value)) {
                                        entity.setSubDuplicatedCheck(null);
                                    }
                                    break;
                                case "subAutoFillDefault":
                                    if (TRUE.equalsIgnoreCase(value)) {
                                        entity.setSubAutoFillDefault(true);
                                    } else if (FALSE.equalsIgnoreCase(value)) {
                                        entity.setSubAutoFillDefault(false);
                                    } else if (NULL.equalsIgnoreCase(value)) {
                                        entity.setSubAutoFillDefault(null);
                                    }
                                    break;
                                case "subCustomSeparator":
                                    entity.setSubCustomSeparator(value);
                                    break;
                                case "subImportType":
                                    entity.setSubImportType(value);
                                    break;
                                case "subExportType":
                                    entity.setSubExportType(value);
                                    break;
                                case "displayDivider":
                                    if (TRUE.equalsIgnoreCase(value)) {
                                        entity.setDisplayDivider(true);
                                    } else if (FALSE.equalsIgnoreCase(value)) {
                                        entity.setDisplayDivider(false);
                                    } else if (NULL.equalsIgnoreCase(value)) {
                                        entity.setDisplayDivider(null);
                                    }
                                    break;
                                case "displayDividerType":
                                    entity.setDisplayDividerType(EnumUtil.fromStringQuietly(BaseSettingType.class, value));
                                    break;
                                case "fdLinkageErrLog":
                                    if (TRUE.equalsIgnoreCase(value)) {
                                        entity.setFdLinkageErrLog(true);
                                    } else if (FALSE.equalsIgnoreCase(value)) {
                                        entity.setFdLinkageErrLog(false);
                                    } else if (NULL.equalsIgnoreCase(value)) {
                                        entity.setFdLinkageErrLog(null);
                                    }
                                    break;
                                case "fixBatchOperate":
                                    if (TRUE.equalsIgnoreCase(value)) {
                                        entity.setFixBatchOperate(true);
                                    } else if (FALSE.equalsIgnoreCase(value)) {
                                        entity.setFixBatchOperate(false);
                                    } else if (NULL.equalsIgnoreCase(value)) {
                                        entity.setFixBatchOperate(null);
                                    }
                                    break;
                                case "rowActionPosition":
                                    entity.setRowActionPosition(value);
                                    break;
                                case "subBtnType":
                                    entity.setSubBtnType(EnumUtil.fromStringQuietly(BaseSettingType.class, value));
                                    break;
                                case "subScrollBarType":
                                    entity.setSubScrollBarType(EnumUtil.fromStringQuietly(BaseSettingType.class, value));
                                    break;
                                case "subScrollBarHighLight":
                                    if (TRUE.equalsIgnoreCase(value)) {
                                        entity.setSubScrollBarHighLight(true);
                                    } else if (FALSE.equalsIgnoreCase(value)) {
                                        entity.setSubScrollBarHighLight(false);
                                    } else if (NULL.equalsIgnoreCase(value)) {
                                        entity.setSubScrollBarHighLight(null);
                                    }
                                    break;
                                case "defaultStyleTemplateType":
                                    entity.setDefaultStyleTemplateType(EnumUtil.fromStringQuietly(BaseSettingType.class, value));
                                    break;
                                case "flowPCStyleTemplateId":
                                    // Style template ids must be numeric; a value that is not a
                                    // long throws NumberFormatException.
                                    entity.setFlowPCStyleTemplateId(StringUtils.isEmpty(value) ?
                                            null : Long.valueOf(Long.parseLong(value)));
                                    break;
                                case "flowMobileStyleTemplateId":
                                    entity.setFlowMobileStyleTemplateId(StringUtils.isEmpty(value) ?
                                            null : Long.valueOf(Long.parseLong(value)));
                                    break;
                                case "excelPCStyleTemplateId":
                                    entity.setExcelPCStyleTemplateId(StringUtils.isEmpty(value) ?
                                            null : Long.valueOf(Long.parseLong(value)));
                                    break;
                                case "excelMobileStyleTemplateId":
                                    entity.setExcelMobileStyleTemplateId(StringUtils.isEmpty(value) ?
                                            null : Long.valueOf(Long.parseLong(value)));
                                    break;
                                case "customDefaultStyleTemplate":
                                    if (TRUE.equalsIgnoreCase(value)) {
                                        entity.setCustomDefaultStyleTemplate(true);
                                    } else if (FALSE.equalsIgnoreCase(value)) {
                                        entity.setCustomDefaultStyleTemplate(false);
                                    } else if (NULL.equalsIgnoreCase(value)) {
                                        entity.setCustomDefaultStyleTemplate(null);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
                // The row node's id becomes the setting's id only for a kept row; a row without
                // formId is discarded entirely.
                if (entity.getFormId() != null) {
                    entity.setId(Long.parseLong(oldId));
                    sourceDataEntity.setBaseSetting(entity);
                }
            });
        }
    }

    /**
     * Reads data-copy settings; like the base setting a single object is stored, so the last row
     * with formId wins. detailDtoList is a JSON array bound to FormDataCopyDetailDto without
     * restamping.
     */
    private void parseFormDataCopy(XmlNode xmlNode, FormCopySourceDataEntity sourceDataEntity) {
        List<XmlNode> list = xmlNode.getChildNode();
        if (ObjectUtil.isNotEmpty(list)) {
            list.forEach(node -> {
                FormDataCopyDto entity = new FormDataCopyDto();
                List<XmlNode> columnList = node.getChildNode();
                String oldId = XmlUtil.findProperValue(node, "id");
                if (CollectionUtils.isNotEmpty(columnList)) {
                    columnList.forEach(column -> {
                        String id = XmlUtil.findProperValue(column, "id");
                        String value = XmlUtil.findProperValue(column, "value");
                        if (isNotBlank(id) && isNotBlank(value)) {
                            switch (id) {
                                case "formId":
                                    entity.setFormId(Long.parseLong(value));
                                    break;
                                case "refId":
                                    entity.setRefId(Long.parseLong(value));
                                    break;
                                case "copyFile":
                                    if (TRUE.equalsIgnoreCase(value)) {
                                        entity.setCopyFile(true);
                                    } else if (FALSE.equalsIgnoreCase(value)) {
                                        entity.setCopyFile(false);
                                    } else if (NULL.equalsIgnoreCase(value)) {
                                        entity.setCopyFile(null);
                                    }
                                    break;
                                case "execRelate":
                                    if (TRUE.equalsIgnoreCase(value)) {
                                        entity.setExecRelate(true);
                                    } else if (FALSE.equalsIgnoreCase(value)) {
                                        entity.setExecRelate(false);
                                    } else if (NULL.equalsIgnoreCase(value)) {
                                        entity.setExecRelate(null);
                                    }
                                    break;
                                case "execMonitor":
                                    if (TRUE.equalsIgnoreCase(value)) {
                                        entity.setExecMonitor(true);
                                    } else if (FALSE.equalsIgnoreCase(value)) {
                                        entity.setExecMonitor(false);
                                    } else if (NULL.equalsIgnoreCase(value)) {
                                        entity.setExecMonitor(null);
                                    }
                                    break;
                                case "detailDtoList": {
                                    List<FormDataCopyDetailDto> formDataCopyDetailDtos = JSON.parseArray(value, FormDataCopyDetailDto.class);
                                    entity.setDetailDtoList(formDataCopyDetailDtos);
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    });
                }
                // Rows without formId neither replace the stored object nor need a numeric id.
                if (entity.getFormId() != null) {
                    entity.setId(Long.parseLong(oldId));
                    sourceDataEntity.setFormDataCopyDto(entity);
                }
            });
        }
    }

    /**
     * Reads field groups, kept when they have a group name. Unlike the config parsers the list is
     * stored even when nothing was kept, so a section whose rows all lack names clears earlier
     * groups; an absent or empty section changes nothing.
     */
    private void parseFormFieldGroup(XmlNode xmlNode, FormCopySourceDataEntity sourceDataEntity) {
        List<XmlNode> nodeList = xmlNode.getChildNode();
        List<FormFieldGroup> fieldGroupList = new ArrayList<>();
        if(ObjectUtil.isNotEmpty(nodeList)){
            nodeList.forEach(node -> {
                String oldFieldId = XmlUtil.findProperValue(node, "id");
                FormFieldGroup formFieldGroup = new FormFieldGroup();
                // The id is parsed before any column is read, so every row node needs a numeric id
                // or the import aborts.
                formFieldGroup.setId(Long.parseLong(oldFieldId));
                List<XmlNode> columnList = node.getChildNode();
                if(CollectionUtils.isNotEmpty(columnList)){
                    columnList.forEach(column -> {
                        String id = XmlUtil.findProperValue(column, "id");
                        String value = XmlUtil.findProperValue(column, "value");
                        if(isNotBlank(id) && isNotBlank(value)){
                            switch (id) {
                                case "groupName":
                                    formFieldGroup.setGroupName(value);
                                    break;
                                case "icon":
                                    formFieldGroup.setIcon(value);
                                    break;
                                case "formId":
                                    formFieldGroup.setFormId(Long.parseLong(value));
                                    break;
                                case "showOrder":
                                    formFieldGroup.setShowOrder(Double.parseDouble(value));
                                    break;
                                case "refFieldId":
                                    formFieldGroup.setRefFieldId(Long.parseLong(value));
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
                // Groups are kept by name rather than by form id.
                if(ObjectUtil.isNotEmpty(formFieldGroup.getGroupName())){
                    fieldGroupList.add(formFieldGroup);
                }
            });
            sourceDataEntity.setFieldGroupList(fieldGroupList);
        }
    }

    /**
     * Reads sub-forms, kept by title. Each kept sub-form's raw otherProperties string is recorded
     * in the shared map under its id, without the systemField removal applied to fields, panels
     * and complex fields.
     */
    private void parseSubForm(XmlNode xmlNode, FormCopySourceDataEntity sourceDataEntity, Map<String, String> otherPropertiesMap) {
        List<XmlNode> fieldNodeList = xmlNode.getChildNode();
        List<SubForm> subFormList = new ArrayList<>();
        if(ObjectUtil.isNotEmpty(fieldNodeList)){
            fieldNodeList.forEach(node -> {
                String oldFieldId = XmlUtil.findProperValue(node, "id");
                SubForm subForm = new SubForm();
                subForm.setId(Long.parseLong(oldFieldId));
                List<XmlNode> columnList = node.getChildNode();
                if(CollectionUtils.isNotEmpty(columnList)){
                    columnList.forEach(column -> {
                        String id = XmlUtil.findProperValue(column, "id");
                        String value = XmlUtil.findProperValue(column, "value");
                        if(isNotBlank(id) && isNotBlank(value)){
                            switch (id) {
                                case "formId": {
                                    Form form = new Form();
                                    form.setId(Long.parseLong(value));
                                    subForm.setForm(form);
                                    break;
                                }
                                case "title":
                                    subForm.setTitle(value);
                                    break;
                                case "describe":
                                    subForm.setDescribe(value);
                                    break;
                                case "defaultRows":
                                    subForm.setDefaultRows(FreeFormUtil.parseLong(value));
                                    break;
                                case "showOrder":
                                    subForm.setShowOrder(Double.parseDouble(value));
                                    break;
                                case "otherProperties":
                                    subForm.setOtherProperties(value);
                                    break;
                                case "dataKey":
                                    subForm.setDataKey(value);
                                    break;
                                case "delete":
                                    // Only the exact lowercase "true" marks a sub-form deleted.
                                    subForm.setDelete("true".equals(value));
                                    break;
                                case "sortColumns":
                                    subForm.setSortColumns(value);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
                if(ObjectUtil.isNotEmpty(subForm.getTitle())){
                    subFormList.add(subForm);
                    // FreeFormUtil.parseString turns the Long id into the map key; a sub-form
                    // without otherProperties is recorded with a null value.
                    otherPropertiesMap.put(FreeFormUtil.parseString(subForm.getId()), subForm.getOtherProperties());
                }
            });
            sourceDataEntity.setSubFormList(subFormList);
        }
    }

    /**
     * Reads panel fields, kept by title; their otherProperties JSON has the systemField key
     * removed before it is stored and recorded in the shared map.
     */
    private void parsePanelField(XmlNode xmlNode, FormCopySourceDataEntity sourceDataEntity, Map<String, String> otherPropertiesMap) {
        List<XmlNode> fieldNodeList = xmlNode.getChildNode();
        List<PanelField> panelFieldList = new ArrayList<>();
        if(ObjectUtil.isNotEmpty(fieldNodeList)){
            fieldNodeList.forEach(node -> {
                String oldFieldId = XmlUtil.findProperValue(node, "id");
                PanelField panelField = new PanelField();
                panelField.setId(Long.parseLong(oldFieldId));
                List<XmlNode> columnList = node.getChildNode();
                if(CollectionUtils.isNotEmpty(columnList)){
                    columnList.forEach(column -> {
                        String id = XmlUtil.findProperValue(column, "id");
                        String value = XmlUtil.findProperValue(column, "value");
                        if(isNotBlank(id) && isNotBlank(value)) {
                            switch (id) {
                                case "formId": {
                                    Form form = new Form();
                                    form.setId(Long.parseLong(value));
                                    panelField.setForm(form);
                                    break;
                                }
                                case "title":
                                    panelField.setTitle(value);
                                    break;
                                case "describe":
                                    panelField.setDescribe(value);
                                    break;
                                case "componentKey":
                                    panelField.setComponentKey(value);
                                    break;
                                case "showOrder":
                                    panelField.setShowOrder(Double.parseDouble(value));
                                    break;
                                case "otherProperties":
                                    // Cleaned through parseOtherProperties, so malformed JSON here
                                    // makes fastjson throw and aborts the import.
                                    panelField.setOtherProperties(parseOtherProperties(value));
                                    break;
                                case "dataKey":
                                    panelField.setDataKey(value);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
                if(ObjectUtil.isNotEmpty(panelField.getTitle())){
                    panelFieldList.add(panelField);
                    otherPropertiesMap.put(FreeFormUtil.parseString(panelField.getId()), panelField.getOtherProperties());
                }
            });
            sourceDataEntity.setPanelFieldList(panelFieldList);
        }
    }

    /**
     * Reads complex fields with the panel pattern: kept by title, otherProperties cleaned of
     * systemField and recorded in the shared map.
     */
    private void parseComplexField(XmlNode xmlNode, FormCopySourceDataEntity sourceDataEntity, Map<String, String> otherPropertiesMap) {
        List<XmlNode> fieldNodeList = xmlNode.getChildNode();
        List<ComplexField> complexFields = new ArrayList<>();
        if(ObjectUtil.isNotEmpty(fieldNodeList)){
            fieldNodeList.forEach(node -> {
                String oldFieldId = XmlUtil.findProperValue(node, "id");
                ComplexField complexField = new ComplexField();
                complexField.setId(Long.parseLong(oldFieldId));
                List<XmlNode> columnList = node.getChildNode();
                if(CollectionUtils.isNotEmpty(columnList)){
                    columnList.forEach(column -> {
                        String id = XmlUtil.findProperValue(column, "id");
                        String value = XmlUtil.findProperValue(column, "value");
                        if(isNotBlank(id) && isNotBlank(value)){
                            switch (id) {
                                case "formId": {
                                    Form form = new Form();
                                    form.setId(Long.parseLong(value));
                                    complexField.setForm(form);
                                    break;
                                }
                                case "title":
                                    complexField.setTitle(value);
                                    break;
                                case "describe":
                                    complexField.setDescribe(value);
                                    break;
                                case "componentKey":
                                    complexField.setComponentKey(value);
                                    break;
                                case "required":
                                    // required and delete are set only by the exact lowercase
                                    // "true"; "TRUE" gives false.
                                    complexField.setRequired("true".equals(value));
                                    break;
                                case "showOrder":
                                    complexField.setShowOrder(Double.parseDouble(value));
                                    break;
                                case "delete":
                                    complexField.setDelete("true".equals(value));
                                    break;
                                case "otherProperties":
                                    complexField.setOtherProperties(parseOtherProperties(value));
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
                if(ObjectUtil.isNotEmpty(complexField.getTitle())){
                    complexFields.add(complexField);
                    otherPropertiesMap.put(FreeFormUtil.parseString(complexField.getId()), complexField.getOtherProperties());
                }
            });
            sourceDataEntity.setComplexFieldList(complexFields);
        }
    }

    /**
     * Reads field options, kept by name. Each option's owning field and parent option are stubs
     * holding only source ids.
     */
    private void parseFieldOption(XmlNode xmlNode, FormCopySourceDataEntity sourceDataEntity) {
        List<XmlNode> optionNodeList = xmlNode.getChildNode();
        List<FieldOption> fieldOptionList = new ArrayList<>();
        if(ObjectUtil.isNotEmpty(optionNodeList)){
            optionNodeList.forEach(node -> {
                String oldFieldId = XmlUtil.findProperValue(node, "id");
                FieldOption fieldOption = new FieldOption();
                fieldOption.setId(Long.parseLong(oldFieldId));
                List<XmlNode> columnList = node.getChildNode();
                if(CollectionUtils.isNotEmpty(columnList)){
                    columnList.forEach(column -> {
                        String id = XmlUtil.findProperValue(column, "id");
                        String value = XmlUtil.findProperValue(column, "value");
                        if(isNotBlank(id) && isNotBlank(value)){
                            switch (id) {
                                case "fieldId": {
                                    FormField formField = new FormField();
                                    formField.setId(Long.parseLong(value));
                                    fieldOption.setFormField(formField);
                                    break;
                                }
                                // Parent option stub for nested options; a row without parentId
                                // leaves the parent unset.
                                case "parentId":{
                                    FieldOption parent = new FieldOption();
                                    parent.setId(Long.parseLong(value));
                                    fieldOption.setParent(parent);
                                    break;
                                }
                                case "name":
                                    fieldOption.setName(value);
                                    break;
                                case "order":
                                    fieldOption.setOrder(FreeFormUtil.parseLong(value));
                                    break;
                                case "other":
                                    fieldOption.setOther("true".equals(value));
                                    break;
                                case "uid":
                                    fieldOption.setUid(value);
                                    break;
                                case "styleConfig":
                                    fieldOption.setStyleConfig(value);
                                    break;
                                case "extra":
                                    fieldOption.setExtra(value);
                                    break;
                                case "archive":
                                    fieldOption.setArchive("true".equals(value));
                                    break;
                                case "valueKey":
                                    fieldOption.setValueKey(value);
                                    break;
                                case "isDelete":
                                    fieldOption.setDelete("true".equals(value));
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
                // Options without a name are dropped even when they carry a field id or uid.
                if(ObjectUtil.isNotEmpty(fieldOption.getName())){
                    fieldOptionList.add(fieldOption);
                }
            });
            sourceDataEntity.setFieldOptionList(fieldOptionList);
        }
    }

    /**
     * Reads the formInfo section. For each form node the node's id becomes the entity's source
     * form id, and a form with a name is stored as the source form after being tagged with the
     * source tenant, a source-tenant operator, the target module, its old id and the current time.
     * Physical-table forms are also collected, and the returned XmlFormVo holds them with the id
     * of the last node read.
     */
    private XmlFormVo parseForm(XmlNode xmlNode, FormCopySourceDataEntity sourceDataEntity, FormCopyEntity formCopyEntity, String tenantKey, ModuleSource module) {
        List<XmlNode> formInfoList = xmlNode.getChildNode();
        List<Form> formList = new ArrayList<>();
        String formId = null;
        // A non-blank target name replaces the source name; only a null target name lets the
        // source describe label id be carried over further down.
        String targetFormName = formCopyEntity.getTargetFormName();
        if(ObjectUtil.isNotEmpty(formInfoList)){
            //解析formInfo
            for (XmlNode formNode : formInfoList) {
                Form form = new Form();
                List<XmlNode> columnList = formNode.getChildNode();
                // formId is shared across iterations, so with several nodes the returned XmlFormVo
                // carries the last node's id.
                formId = XmlUtil.findProperValue(formNode, "id");
                // Parsed before any column, so a form node without a numeric id aborts the import.
                formCopyEntity.setSourceFormId(Long.parseLong(formId));
                if(CollectionUtils.isNotEmpty(columnList)){
                    columnList.forEach(column -> {
                        String id = XmlUtil.findProperValue(column, "id");
                        String value = XmlUtil.findProperValue(column, "value");
                        if(isNotBlank(id) && isNotBlank(value)){
                            switch (id) {
                                case "name":
                                    // Example: targetFormName "Orders copy" with source name
                                    // "Orders" yields "Orders copy"; a blank target name keeps
                                    // "Orders".
                                    form.setName(StringUtils.isNotBlank(targetFormName) ? targetFormName : value);
                                    break;
                                case "describe":
                                    form.setDescribe(value);
                                    break;
                                case "physicalTable":
                                    form.setPhysicalTable("true".equals(value));
                                    break;
                                case "tableName":
                                    form.setTableName(value);
                                    break;
                                case "isMulti":
                                    form.setMulti("true".equals(value));
                                    break;
                                case "isAdvance":
                                    form.setIsAdvance("true".equals(value));
                                    break;
                                case "status":
                                    form.setStatus(EnumUtil.fromStringQuietly(FormStatus.class, value));
                                    break;
                                // Only biaoge keeps the exported ownership, null for an unknown
                                // name; every other module forces company. If the column is
                                // absent, ownership stays unset whatever the module.
                                case "ownership":
                                    if(module==ModuleSource.biaoge) {
                                        form.setOwnership(EnumUtil.fromStringQuietly(FormType.class, value));
                                    }else {
                                        form.setOwnership(FormType.company);
                                    }
                                    break;
                                case "orgId":
                                    form.setOrgId(Long.parseLong(value));
                                    break;
                                case "targetId":
                                    form.setTargetId(Long.parseLong(value));
                                    break;
                                case "module":
                                    form.setModule(EnumUtil.fromStringQuietly(ModuleSource.class, value));
                                    break;
                                case "describeLabelId":
                                    form.setDescribeLabelId(Long.parseLong(value));
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
                // A node without a name column is not stored, and sourceDataEntity keeps any form
                // stored by an earlier node.
                if(form.getName() != null) {
                    //使用源租户的tenantKey
                    form.setTenantKey(tenantKey);
                    // The operator carries only the source tenant key.
                    SimpleEmployee simpleEmployee = new SimpleEmployee();
                    simpleEmployee.setTenantKey(tenantKey);
                    form.setOperator(simpleEmployee);

                    // The exported module is captured before it is overwritten with the target; if
                    // the file had no module column, the target module stands in as the source
                    // module.
                    ModuleSource sourceModule = form.getModule() == null ? module : form.getModule();
                    // 目标模块覆盖源模块
                    form.setModule(module);
                    form.setId(Long.parseLong(formId));
                    //创建时间取当前时间
                    form.setCreateTime(new Date());
                    // With several named nodes, the last one stored is the form the rest of the
                    // import uses.
                    sourceDataEntity.setForm(form);

                    // Only a null target name triggers this; an empty string keeps the source name
                    // in the name column but creates no target form.
                    if (targetFormName == null && form.getDescribeLabelId() != null) {
                        // 未指定目标表单名时, 沿用源表单的描述标签
                        Form targetForm = new Form();
                        targetForm.setDescribeLabelId(form.getDescribeLabelId());
                        formCopyEntity.setTargetForm(targetForm);
                    }
                    if(formCopyEntity.getSourceFormId() == null){
                        formCopyEntity.setSourceFormId(Long.parseLong(formId));
                    }

                    // Caller-supplied values take precedence: a null source module becomes the
                    // exported or target module, and a null target form type becomes the form's
                    // ownership.
                    if (formCopyEntity.getSourceModule() == null) {
                        formCopyEntity.setSourceModule(sourceModule);
                    }
                    if (formCopyEntity.getTargetFormType() == null) {
                        formCopyEntity.setTargetFormType(form.getOwnership());
                    }

                    // Only physical-table forms enter formList, which is why the table and
                    // table-field sections are ignored for a non-physical source.
                    if (form.isPhysicalTable()) {
                        formList.add(form);
                    }
                }
            }
        }

        // formId stays null when the section had no nodes.
        return new XmlFormVo(formList, FreeFormUtil.parseLong(formId));
    }

    private String findFormName(String name, ModuleSource module, String tenantKey) {
        Form form = new Form();
        form.setName(name);
        form.setModule(module);
        form.setTenantKey(tenantKey);
        int count = formService.getFormNameCount(form);
        if(count > 0){
            return name + System.currentTimeMillis();
        }
        return name;
    }

    /**
     * Reads form fields, kept by title. Each kept field gets the possibly remapped module as its
     * source module and records its cleaned otherProperties in the shared map; the list is stored
     * whenever the section had nodes, even if none was kept.
     */
    private void parseFormField(XmlNode xmlNode, FormCopySourceDataEntity sourceDataEntity, ModuleSource module, Map<String, String> otherPropertiesMap) {
        List<XmlNode> fieldNodeList = xmlNode.getChildNode();
        List<FormField> formFields = new ArrayList<>();
        if (ObjectUtil.isNotEmpty(fieldNodeList)) {
            //解析FormField
            fieldNodeList.forEach(node -> {
                String oldFieldId = XmlUtil.findProperValue(node, "id");
                FormField formField = new FormField();
                formField.setId(Long.parseLong(oldFieldId));
                List<XmlNode> columnList = node.getChildNode();
                if (CollectionUtils.isNotEmpty(columnList)) {
                    // A field with no columns is still created but then dropped for lacking a
                    // title.
                    parseFormFieldXmlNode(formField, columnList);
                }
                // Title is the only column that decides whether a field survives.
                if (ObjectUtil.isNotEmpty(formField.getTitle())) {
                    formField.setSourceModule(module);
                    formFields.add(formField);
                    otherPropertiesMap.put(FreeFormUtil.parseString(formField.getId()), formField.getOtherProperties());
                }
            });
            sourceDataEntity.setFieldList(formFields);
        }
    }

    /**
     * Fills one FormField from its columns with the same blank and "null" filter as the other
     * parsers; form, sub-form, complex field and group are stubs carrying source ids.
     */
    private void parseFormFieldXmlNode(FormField formField, List<XmlNode> columnList) {
        columnList.forEach(column -> {
            String id = XmlUtil.findProperValue(column, "id");
            String value = XmlUtil.findProperValue(column, "value");
            if(isNotBlank(id) && isNotBlank(value)){
                switch (id) {
                    case "formId":
                        formField.setForm(new Form(Long.parseLong(value)));
                        break;
                    case "subFormId":
                        formField.setSubForm(new SubForm(Long.parseLong(value)));
                        break;
                    case "title":
                        formField.setTitle(value);
                        break;
                    case "describe":
                        formField.setDescribe(value);
                        break;
                    case "dataType":
                        formField.setDataType(EnumUtil.fromStringQuietly(FieldDataType.class, value));
                        break;
                    case "componentKey":
                        formField.setComponentKey(value);
                        break;
                    case "showOrder":
                        // showOrder is read as a long here, unlike the Double used for panels and
                        // sub-forms.
                        formField.setShowOrder(FreeFormUtil.parseLong(value));
                        break;
                    case "complexFieldId":{
                        ComplexField complexField = new ComplexField();
                        complexField.setId(Long.parseLong(value));
                        formField.setComplexField(complexField);
                        break;
                    }
                    // -1 has its own branch and becomes -1L; any other value must parse as a long
                    // or the import aborts.
                    case "groupId": {
                        FormFieldGroup formFieldGroup = new FormFieldGroup();
                        if ("-1".equals(value)) {
                            formFieldGroup.setId(-1L);
                        } else {
                            formFieldGroup.setId(Long.parseLong(value));
                        }
                        formField.setGroup(formFieldGroup);
                        break;
                    }
                    case "otherProperties":
                        formField.setOtherProperties(parseOtherProperties(value));
                        break;
                    case "dataKey":
                        formField.setDataKey(value);
                        break;
                    // single is the only flag read as "1" rather than "true"; the text "true"
                    // gives false here.
                    case "single":
                        formField.setSingle("1".equals(value));
                        break;
                    case "dataTemplateId":
                        formField.setDataTemplateId(FreeFormUtil.parseLong(value));
                        break;
                    case "browserModule":
                        formField.setBrowserModule(value);
                        break;
                    case "browserType":
                        formField.setBrowserType(value);
                        break;
                    case "delete":
                        formField.setDelete("true".equals(value));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Removes a systemField key, if present, from an otherProperties JSON object and re-serialises
     * the rest. Empty or null input gives "". Example: {"systemField":true,"width":2} becomes
     * {"width":2}; malformed JSON makes fastjson throw.
     */
    private static String parseOtherProperties(String otherProperties) {
        if (StringUtils.isNotEmpty(otherProperties)) {
            JSONObject jsonObject = JSONObject.parseObject(otherProperties);
            if (jsonObject != null) {
                if (jsonObject.containsKey("systemField")) {
                    jsonObject.remove("systemField");
                }
                return jsonObject.toJSONString();
            }
        }
        // Reached for empty input or when fastjson yields no object.
        return "";
    }

    /**
     * Column filter used by every parser: true only for text with a non-whitespace character that
     * is not exactly "null". Examples: "  " gives false, "null" gives false, "NULL" gives true.
     */
    private boolean isNotBlank(String value) {
        return StringUtils.isNotBlank(value) && !NULL.equals(value);
    }

    /**
     * TypeReference subclass passed to JSON.parseObject for the labelObj map and the folder
     * browser value list; getType only delegates to TypeReference.
     */
    static class FormTypeReference<T> extends TypeReference<T> {
        @Override
        public Type getType() {
            return super.getType();
        }
    }
}
