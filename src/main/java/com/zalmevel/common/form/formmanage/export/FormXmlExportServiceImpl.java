/*
 * Serializes a form definition and its related settings into one XML document, uploads it as a
 * file and returns the upload result. A public entry point gets the form and a
 * FormCopySourceDataEntity, either taken ready-made from the request or loaded by form id through
 * the copy service, and passes both to a private builder. The builder makes one section per kind
 * of setting, each through its own parse method. Each section is an element wrapper holding record
 * nodes, and each record holds column name/value nodes. The finished tree is size-checked, written
 * to a temporary file and uploaded, and a finally block then deletes the temporary file. A second
 * entry point also returns the form's layout as JSON next to the uploaded file id.
 */
package com.zalmevel.common.form.formmanage.export;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.dto.form.FormTableDto;
import com.zalmevel.common.form.dto.formmanage.FormXmlExportDto;
import com.zalmevel.common.form.dto.formmanage.XmlDto;
import com.zalmevel.common.form.dto.setting.FormDataCopyDto;
import com.zalmevel.common.form.ecode.FormEcode;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.formmanage.copy.FormCopyService;
import com.zalmevel.common.form.formmanage.entity.FormCopyEntity;
import com.zalmevel.common.form.formmanage.entity.FormCopySourceDataEntity;
import com.zalmevel.common.form.formmanage.xml.FormXmlNodeEnum;
import com.zalmevel.common.form.formmanage.xml.NodeAttr;
import com.zalmevel.common.form.formmanage.xml.XmlConfig;
import com.zalmevel.common.form.formmanage.xml.XmlNode;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.layout.LayoutType;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldGroup;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.panel.PanelField;
import com.zalmevel.common.form.metadata.setting.FormBaseSetting;
import com.zalmevel.common.form.metadata.style.FormStyle;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.service.FormTableService;
import com.zalmevel.common.form.relate.data.FormDataRelateConfig;
import com.zalmevel.common.form.relate.format.FormDisplayFormatConfig;
import com.zalmevel.common.form.relate.subform.SubFormConfig;
import com.zalmevel.common.form.relate.view.FormViewRelateConfig;
import com.zalmevel.common.form.setting.attachment.po.FormAttachmentConfig;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.common.form.setting.validate.po.FormDataValidate;
import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkage;
import com.zalmevel.common.form.util.CommonUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.form.util.XmlUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.param.RemoteUploadParam;
import com.zalmevel.file.ud.api.FileUploadService;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring service behind FormXmlExportService. Both public methods end in the same private builder,
 * which does the serializing, the size check, the temp file and the upload. Apart from the
 * injected services and the whitelist string, the class holds no state between calls. Entities
 * passed in are changed in place during an export: the form's table name, name and ownership, and
 * the page layouts on each layout version.
 */
@Service
@AopClass
public class FormXmlExportServiceImpl implements FormXmlExportService {

    /**
     * Both catch blocks in the builder and the catch block in uploadFile log through this logger
     * before they rethrow.
     */
    protected final static Logger log = LoggerFactory.getLogger(FormXmlExportServiceImpl.class);

    /**
     * Comma-separated tenant keys that are exempt from the export size limit. The value comes from
     * the form.xmlExport.tenantkey.whitelist property, with a built-in default list when the
     * property is unset. validateXmlSize runs String.contains against this whole raw string. The
     * list is never split, so a lower-cased tenant key passes if it appears anywhere in the text.
     */
    @Value("${form.xmlExport.tenantkey.whitelist:t82kg113nu,tm5l4h7m04,t0ct3x9c5c}")
    private String whitelistConfig;

    /**
     * Used only on the path without a prefilled source entity, to load the form by id for the
     * calling employee.
     */
    @Resource
    private FormService formService;
    /**
     * Looks up the physical table of a physical-table form, so the builder can copy its real table
     * name onto the form before serializing.
     */
    @Resource
    private FormTableService formTableService;
    /**
     * Receives the finished XML file in uploadFile. The FileObj it returns is passed back to
     * callers unchanged.
     */
    @Resource
    private FileUploadService fileUploadService;
    /**
     * Collects every related setting of a form into one FormCopySourceDataEntity, based on a
     * FormCopyEntity that describes the source and target.
     */
    @Resource
    private FormCopyService formCopyService;
    /**
     * Used only by the FormCopyEntity entry point, to resolve and load the form layout that is
     * returned alongside the file id.
     */
    @Resource
    private FormLayoutVersionService formLayoutService;

    @Override
    @Transactional
    public FileObj xmlExport(XmlDto dto, SimpleEmployee employee) {
        // Both variables are assigned on either branch below before use. The builder needs the
        // form for ids and names, and the source data for every section after the form info.
        FormCopySourceDataEntity sourceData;
        Form form;
        // When a caller supplies a prefilled source entity, its embedded form is used as-is. The
        // target name, type and custom parameters in the dto are not applied to it, and the form
        // id in the dto is ignored.
        if (dto.getSourceDataEntity() != null) {
            sourceData = dto.getSourceDataEntity();
            form = sourceData.getForm();
        } else {
            // The form id is only required when no source entity is given. ObjectUtil.isEmpty
            // treats null as empty, so a missing id fails here with the parameter-error label
            // before any service call.
            if (ObjectUtil.isEmpty(dto.getFormId())) {
                throw new FormException(SystemEnv.getHtmlLabelName(199989L, "参数错误"));
            }
            // The form is loaded with the employee's context. The overrides below change this
            // in-memory object.
            form = formService.getById(dto.getFormId(), employee);
            // A non-empty target name replaces the form name. The builder later writes that name
            // into the formInfo section and uses it for the uploaded file name. Example: with
            // target name "Orders", the file is uploaded as "Orders.xml".
            if (StringUtils.isNotEmpty(dto.getTargetFormName())) {
                form.setName(dto.getTargetFormName());
            }
            // A target form type, when given, becomes the form's ownership. That value is written
            // into the formInfo ownership column.
            if (dto.getTargetFormType() != null) {
                form.setOwnership(dto.getTargetFormType());
            }
            // Describes the copy for the copy service: source form, custom parameters, source
            // module, and target module and type.
            FormCopyEntity formCopyEntity = new FormCopyEntity();
            formCopyEntity.setSourceFormId(form.getId());
            formCopyEntity.setCustomParam(dto.getCustomParam());
            formCopyEntity.setSourceModule(form.getModule());
            // Each target value falls back to the form's own value when the request leaves it
            // null. The form's ownership here may already hold the target type set above.
            formCopyEntity.setTargetModule(dto.getTargetModule() != null ? dto.getTargetModule() : form.getModule());
            formCopyEntity.setTargetFormType(dto.getTargetFormType() != null ? dto.getTargetFormType() : form.getOwnership());
            // Gathers all related settings (fields, options, layouts, linkages and so on) in one
            // object. The builder reads every section from it.
            sourceData = formCopyService.getSourceData(formCopyEntity, employee);
        }
        // The module name used for the upload. It is the requested target module's toString when
        // one is given, otherwise the name of the form's module enum. Later the builder runs
        // EntityType.valueOf on it. A string that matches no EntityType constant throws there, and
        // the builder turns that into the generic generation failure.
        String targetModule = dto.getTargetModule() != null ? dto.getTargetModule().toString() : form.getModule().name();
        // The tempFile flag from the dto is passed through unchanged. In uploadFile, null counts
        // as a temporary upload.
        return xmlExport(form, sourceData, dto.getTempFile(), targetModule,employee);
    }

    /**
     * Copy-oriented entry point. It exports the form as a permanent (non-temporary) file and also
     * loads the form's layout. The result holds the uploaded file id together with that layout
     * serialized to JSON.
     */
    @Override
    public FormXmlExportDto xmlExport(FormCopyEntity formCopyEntity, SimpleEmployee employee) {
        // tempFile(false) is the only value that makes uploadFile take the permanent branch. That
        // branch sets the tenant key and secret level, and it can switch a cloud module to
        // cloudstore. If the copy entity carries a source entity, the form id check and the form
        // lookup in the delegate are skipped.
        FileObj fileObj = xmlExport(new XmlDto.Builder()
                .formId(formCopyEntity.getSourceFormId())
                .module(formCopyEntity.getSourceModule())
                .targetModule(formCopyEntity.getTargetModule())
                .targetFormName(formCopyEntity.getTargetFormName())
                .targetFormType(formCopyEntity.getTargetFormType())
                .customParam(formCopyEntity.getCustomParam())
                .sourceDataEntity(formCopyEntity.getSourceDataEntity())
                .tempFile(false)
                .build(), employee);
        // The layout query uses the source form, module and custom parameters. Any target
        // overrides are ignored, so the layout returned belongs to the source form.
        FormParam params = new FormParam();
        params.setFormId(formCopyEntity.getSourceFormId());
        params.setModule(formCopyEntity.getSourceModule());
        params.setCustomParam(formCopyEntity.getCustomParam());
        // The layout id is resolved first and then stored back into the same params.
        // getFormLayoutByParams uses it to pick which layout to load.
        Long layoutId = formLayoutService.getLayoutIdByParam(params, employee);
        params.setLayoutId(layoutId);
        FormLayoutVersion formLayout = formLayoutService.getFormLayoutByParams(params, false, false, employee);
        FormXmlExportDto result = new FormXmlExportDto();
        // The file id comes from the FileObj that the upload returned.
        result.setFileId(fileObj.getId());
        // The layout is returned as a fastjson string, not as an object, so the caller gets it in
        // serialized form.
        result.setFormLayout(JSON.toJSONString(formLayout));
        return result;
    }

    /**
     * Builds the XML tree in a fixed section order, checks its size, serializes it, writes it to a
     * temp file and uploads it. It returns the upload result, or null when serialization yields
     * nothing. A FormException is logged and raised again with the same message. Any other
     * exception becomes a FormException with the generic generation-failure label. The temp file
     * reference is handed to a delete call in finally whatever the outcome.
     */
    private FileObj xmlExport(Form form, FormCopySourceDataEntity sourceData, Boolean tempFile, String uploadModule, SimpleEmployee employee) {
        // Declared outside the try so the finally block can reach it. It stays null if the failure
        // happens before the temp file is created.
        File file = null;
        try {
            // For a physical-table form, the stored table name is copied onto the form before
            // parseForm runs, so the tableName column of formInfo reflects that table. If no table
            // is found, the form keeps its current table name.
            if (form.isPhysicalTable()) {
                FormTable formTable = formTableService.getByFormId(form.getId(), employee);
                if (formTable != null) {
                    form.setTableName(formTable.getTableName());
                }
            }
            // XmlConfig holds a single root node named root. The tenant key of the form becomes an
            // attribute of that root, and each section built below is added as one of its
            // children.
            XmlConfig xmlData = new XmlConfig();
            XmlNode rootNode = new XmlNode("root");

            List<XmlNode> rootNodeList = new ArrayList<>();

            // Sections are appended in this order: form info, base setting, data copy, panels,
            // complex fields, sub-forms, field groups, then the two physical-table sections when
            // they apply, then fields and options, and last the layout-related sections. Every
            // section is a wrapper node whose id attribute names the section.
            if (ObjectUtil.isNotNull(form)) {
                //表单基础信息
                rootNode.addNodeAttrList(new NodeAttr("tenantKey", form.getTenantKey()));
                XmlNode formInfoNode = parseForm(form);
                rootNodeList.add(formInfoNode);
                // The base setting section is always added. It is empty when the setting is null
                // or has no id.
                FormBaseSetting baseSetting = sourceData.getBaseSetting();
                XmlNode baseSettingNode = parseFormBaseSetting(baseSetting, form);
                rootNodeList.add(baseSettingNode);
                //表单数据复制
                FormDataCopyDto formDataCopyDto = sourceData.getFormDataCopyDto();
                // Like the base setting, this section is added even when there is no data-copy
                // configuration; in that case it is empty.
                XmlNode dataCopyNode = parseFormDataCopyDto(formDataCopyDto);
                rootNodeList.add(dataCopyNode);

                List<PanelField> panelFieldList = sourceData.getPanelFieldList();
                // Panels, complex fields, sub-forms and field groups each take the form, so their
                // formId column carries the exported form's id, not the id stored on each entity.
                XmlNode panelNode = parsePanelField(panelFieldList, form);
                rootNodeList.add(panelNode);

                List<ComplexField> complexFieldList = sourceData.getComplexFieldList();
                XmlNode complexNode = parseComplexField(complexFieldList, form);
                rootNodeList.add(complexNode);

                List<SubForm> subFormList = sourceData.getSubFormList();
                XmlNode subFormInfoNode = parseSubForm(subFormList, form);
                rootNodeList.add(subFormInfoNode);

                List<FormFieldGroup> formFieldGroupList = sourceData.getFieldGroupList();
                XmlNode groupNode = parseFieldGroup(formFieldGroupList, form);
                rootNodeList.add(groupNode);

                //物理表
                if (form.isPhysicalTable()) {
                    // The table and table-field sections appear only for physical-table forms. For
                    // other forms they are left out completely; they do not appear as empty
                    // wrappers.
                    List<FormTableDto> formTableList = sourceData.getFormTableList();
                    XmlNode formTableListNode = parseFormTable(formTableList);
                    rootNodeList.add(formTableListNode);

                    List<FormTableField> formTableFieldList = sourceData.getFormTableFieldList();
                    XmlNode formTableFieldListNode = parseFormTableField(formTableFieldList);
                    rootNodeList.add(formTableFieldListNode);
                }

                //表单字段
                List<FormField> formFieldList = sourceData.getFieldList();
                // Field records point to their complex field, group and sub-form by id only. Those
                // parents are serialized in their own sections above.
                XmlNode formFieldListNode = parseField(formFieldList, form);
                rootNodeList.add(formFieldListNode);

                List<FieldOption> fieldOptionList = sourceData.getFieldOptionList();
                // Options refer to their field and parent option by id, so the hierarchy can be
                // rebuilt from the flat list.
                XmlNode fieldOptionListNode = parseFieldOption(fieldOptionList);
                rootNodeList.add(fieldOptionListNode);

                List<FormLayoutMultiple> formLayoutMultipleList = sourceData.getFormLayoutMultipleList();
                // A null multi-layout list skips every section from here through attachment
                // config, so none of those wrappers appear in the XML. An empty but non-null list
                // still adds all of them, and the multi-layout wrapper is then empty.
                if (ObjectUtil.isNotNull(formLayoutMultipleList)) {
                    XmlNode formLayoutMultipleNode = parseFormLayoutMultiple(formLayoutMultipleList, form.getId());
                    rootNodeList.add(formLayoutMultipleNode);

                    // Page layouts come in a separate map keyed by layout version id. They are
                    // attached to each version object before parseFormLayoutVersion runs, because
                    // that method reads getPageLayouts for its pageLayouts column. Example: with
                    // the map {7: [A, B]} and versions 7 and 8, version 7 receives [A, B] and
                    // version 8 keeps whatever it already held.
                    List<FormLayoutVersion> layoutVersionList = sourceData.getLayoutVersionList();
                    Map<Long, List<PageLayoutEntity>> pageLayoutMap = sourceData.getPageLayoutMap();
                    if (CollectionUtils.isNotEmpty(layoutVersionList)) {
                        for (FormLayoutVersion formLayoutVersion : layoutVersionList) {
                            // The null and key checks mean a version with no map entry is left as
                            // it is and is never given a null list.
                            if (pageLayoutMap != null && pageLayoutMap.containsKey(formLayoutVersion.getId())) {
                                List<PageLayoutEntity> pageLayoutEntities = pageLayoutMap.get(formLayoutVersion.getId());
                                formLayoutVersion.setPageLayouts(pageLayoutEntities);
                            }
                        }
                    }

                    // A null or empty version list still produces an empty formLayoutVersion
                    // wrapper, because the parse method checks for emptiness itself.
                    XmlNode formLayoutVersionNode = parseFormLayoutVersion(layoutVersionList, form.getId());
                    rootNodeList.add(formLayoutVersionNode);

                    List<FormStyle> formStyleList = sourceData.getFormStyleList();
                    // The style records take the exported form's id as their formId, like the
                    // multi-layout and version records.
                    XmlNode formStyleNode = parseFormStyle(formStyleList, form.getId());
                    rootNodeList.add(formStyleNode);

                    List<FormViewRelateConfig> viewConfigList = sourceData.getViewConfigList();
                    // From here on, no parse method receives the form. Where one of these sections
                    // writes a formId column, the value comes from the entity's own field.
                    XmlNode viewConfigNode = parseFormViewRelateConfig(viewConfigList);
                    rootNodeList.add(viewConfigNode);

                    List<FormDataRelateConfig> dataConfigList = sourceData.getDataConfigList();
                    XmlNode dataConfigNode = parseFormDataRelateConfig(dataConfigList);
                    rootNodeList.add(dataConfigNode);

                    List<SubFormConfig> subFormConfigList = sourceData.getSubFormConfigList();
                    XmlNode subFormConfigNode = parseSubFormRelateConfig(subFormConfigList);
                    rootNodeList.add(subFormConfigNode);

                    List<FormDisplayFormatConfig> displayFormatConfigList = sourceData.getDisplayFormatConfigList();
                    XmlNode displayFormatConfigNode = parseFormDisplayFormatConfig(displayFormatConfigList);
                    rootNodeList.add(displayFormatConfigNode);

                    List<FormEcode> formEcodeList = sourceData.getFormEcodeList();
                    XmlNode formEcodeListNode = parseFormEcodeList(formEcodeList);
                    rootNodeList.add(formEcodeListNode);

                    List<FdLinkage> fdLinkageList = sourceData.getFdLinkageList();
                    XmlNode fdLinkageNode = parseFdLinkage(fdLinkageList);
                    rootNodeList.add(fdLinkageNode);

                    List<FormViewLinkage> formViewLinkageList = sourceData.getFormViewLinkageList();
                    XmlNode formViewLinkageNode = parseFormViewLinkage(formViewLinkageList);
                    rootNodeList.add(formViewLinkageNode);

                    List<FormDataValidate> formDataValidateList = sourceData.getFormDataValidates();
                    XmlNode formDataValidateNode = parseFormDataValidate(formDataValidateList);
                    rootNodeList.add(formDataValidateNode);

                    List<FormAttachmentConfig> formAttachmentConfigList = sourceData.getFormAttachmentConfigList();
                    XmlNode formAttachmentConfigNode = parseFormAttachmentConfig(formAttachmentConfigList);
                    rootNodeList.add(formAttachmentConfigNode);

                }
            }
            // The collected sections become the root's children in one call, after every section
            // is built, so the order of the add calls above is the order in the XML.
            rootNode.setChildNode(rootNodeList);
            xmlData.setRootNode(rootNode);

            // The size check runs on the in-memory tree before serialization. An oversized export
            // therefore fails before any file is written or uploaded.
            validateXmlSize(xmlData, employee);

            // Serializes the tree into an in-memory byte stream. The temp file and upload below
            // happen only if that stream is non-null.
            ByteArrayOutputStream bot = XmlUtil.xmlCreate(xmlData);
            if (ObjectUtil.isNotNull(bot)) {
                // The temp file goes in the default temp directory, with the form id as prefix and
                // .xml as suffix. File.createTempFile rejects a prefix of fewer than three
                // characters, so this step needs an id of at least three digits.
                file = File.createTempFile(form.getId() + "", ".xml");
                // try-with-resources closes the file stream before the upload reads the file, so
                // all bytes are on disk by then.
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    bot.writeTo(fos);
                }
                bot.close();
                // Uploads under the possibly overridden form name plus ".xml", with the form id as
                // reference id. EntityType.valueOf requires uploadModule to be an exact constant
                // name. Otherwise it throws IllegalArgumentException, which the generic catch
                // below turns into the generation-failure label.
                FileObj outObj = uploadFile(file, form.getId(), form.getName() + ".xml", EntityType.valueOf(uploadModule).name(), tempFile,employee);
                return outObj;

            }
            // Reached only when serialization returned null. The caller then gets null and nothing
            // is uploaded.
            return null;
        } catch (FormException e) {
            // A FormException, such as the size-limit error, is logged with its stack trace. It is
            // then raised again as a new FormException that carries only the original message, so
            // the user-facing text is kept.
            log.error("xmlExport error", e);
            throw new FormException(e.getMessage());
        } catch (Exception e) {
            // Any other failure (I/O, serialization, an unknown module name, the upload) is
            // logged. The caller then gets a FormException with the localized generation-failure
            // label instead of the original exception.
            log.error("xmlExport error", e);
            throw new FormException(SystemEnv.getHtmlLabelName(235470L, "生成xml失败"));
        } finally {
            // Runs on success, on failure and on a null return alike. The log text given here is
            // used if the delete fails. When the failure came before the temp file was created,
            // file is still null.
            CommonUtils.deleteFile("FormXmlExportServiceImpl xmlExport delete file error", file);
        }
    }

    /**
     * Rejects exports over the limit unless the employee's tenant is on the whitelist.
     */
    private void validateXmlSize(Object object, SimpleEmployee employee) {
        // FormUtils.exceedMaxValue judges the tree against 5 * 1024 = 5120. The fallback text of
        // the error label gives the limit as 5 MB. Because of short-circuit evaluation, the
        // whitelist and the tenant key are read only when the limit is exceeded. The key is
        // lower-cased and looked for inside the raw whitelist string.
        if (FormUtils.exceedMaxValue(object, 5 * 1024) && !whitelistConfig.contains(employee.getTenantKey().toLowerCase())) {
            throw new FormException(SystemEnv.getHtmlLabelName(235469L, "导出文件大小不能超过5MB"));
        }
    }

    /**
     * Same shape as every other parse method. One record node is built per entity, tagged with the
     * section name and with the entity id as its id attribute. Under it sits one column node per
     * property, with the property name as id and the value as text. All records then go into an
     * element wrapper. A null or empty list gives an empty wrapper, never null.
     */
    private XmlNode parseFormViewRelateConfig(List<FormViewRelateConfig> configList) {
        List<XmlNode> nodeList = new ArrayList<>();
        if (ObjectUtil.isNotEmpty(configList)) {
            configList.forEach(entity -> {
                // The string array gives attribute names and values in turn. parseString turns a
                // null id into an empty string, so such a record still appears, with id="".
                XmlNode node = XmlUtil.createXmlNode(FormXmlNodeEnum.formViewRelateConfig.toString(), new String[]{"id", parseString(entity.getId())});
                List<XmlNode> child = new ArrayList<>();
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "fieldId", "value", parseString(entity.getFieldId())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "display", "value", parseString(entity.getDisplay())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "readOnly", "value", parseString(entity.getReadOnly())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "required", "value", parseString(entity.getRequired())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "layoutVersionId", "value", parseString(entity.getLayoutVersionId())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "disableEdit", "value", parseString(entity.getDisableEdit())}));
                // showOrder is written only when present. longValue drops any fraction, so 2.75 is
                // exported as 2.
                if (entity.getShowOrder() != null)
                    child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "showOrder", "value", parseString(entity.getShowOrder().longValue())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "componentKey", "value", parseString(entity.getComponentKey())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "dataKey", "value", parseString(entity.getDataKey())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "valueKey", "value", parseString(entity.getValueKey())}));
                node.setChildNode(child);
                nodeList.add(node);
            });
        }
        // The wrapper is always returned, even without records, so the section is present in the
        // XML whenever the builder reaches this call.
        XmlNode element = XmlUtil.createXmlNode(FormXmlNodeEnum.element.toString(), new String[]{"id", FormXmlNodeEnum.formViewRelateConfig.toString()});
        element.setChildNode(nodeList);
        return element;
    }

    /**
     * Writes each data-relation configuration, including its expression, monitored fields and
     * related table, as plain-text columns. Every property is always written, and a null value
     * becomes an empty string.
     */
    private XmlNode parseFormDataRelateConfig(List<FormDataRelateConfig> configList) {
        List<XmlNode> nodeList = new ArrayList<>();
        if (ObjectUtil.isNotEmpty(configList)) {
            configList.forEach(entity -> {
                XmlNode node = XmlUtil.createXmlNode(FormXmlNodeEnum.formDataRelateConfig.toString(), new String[]{"id", parseString(entity.getId())});
                List<XmlNode> child = new ArrayList<>();
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "fieldId", "value", parseString(entity.getFieldId())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "expressId", "value", parseString(entity.getExpressId())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "monitorFields", "value", parseString(entity.getMonitorFields())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "relateField", "value", parseString(entity.getRelateField())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "relateDataTable", "value", parseString(entity.getRelateDataTable())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "relateMultiple", "value", parseString(entity.getRelateMultiple())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "layoutVersionId", "value", parseString(entity.getLayoutVersionId())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "formId", "value", parseString(entity.getFormId())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "expressName", "value", parseString(entity.getExpressName())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "monitorType", "value", parseString(entity.getMonitorType())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "dateType", "value", parseString(entity.getDateType())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "format", "value", parseString(entity.getFormat())}));
                node.setChildNode(child);
                nodeList.add(node);
            });
        }
        XmlNode element = XmlUtil.createXmlNode(FormXmlNodeEnum.element.toString(), new String[]{"id", FormXmlNodeEnum.formDataRelateConfig.toString()});
        element.setChildNode(nodeList);
        return element;
    }

    /**
     * Writes each sub-form configuration: row limits, filter condition and other properties. Each
     * value goes through parseString, so complex values appear as their toString output, not as
     * JSON.
     */
    private XmlNode parseSubFormRelateConfig(List<SubFormConfig> configList) {
        List<XmlNode> nodeList = new ArrayList<>();
        if (ObjectUtil.isNotEmpty(configList)) {
            configList.forEach(entity -> {
                XmlNode node = XmlUtil.createXmlNode(FormXmlNodeEnum.subFormConfig.toString(), new String[]{"id", parseString(entity.getId())});
                List<XmlNode> child = new ArrayList<>();
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "subFormId", "value", parseString(entity.getSubFormId())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "defaultRows", "value", parseString(entity.getDefaultRows())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "maxRows", "value", parseString(entity.getMaxRows())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "requiredRows", "value", parseString(entity.getRequiredRows())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "filterCondition", "value", parseString(entity.getFilterCondition())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "otherProperties", "value", parseString(entity.getOtherProperties())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "layoutVersionId", "value", parseString(entity.getLayoutVersionId())}));
                node.setChildNode(child);
                nodeList.add(node);
            });
        }
        XmlNode element = XmlUtil.createXmlNode(FormXmlNodeEnum.element.toString(), new String[]{"id", FormXmlNodeEnum.subFormConfig.toString()});
        element.setChildNode(nodeList);
        return element;
    }

    /**
     * Display-format records keep status and field id as plain text. Only the display format
     * itself is written as JSON.
     */
    private XmlNode parseFormDisplayFormatConfig(List<FormDisplayFormatConfig> displayFormatConfigList) {
        List<XmlNode> nodeList = new ArrayList<>();
        if (ObjectUtil.isNotEmpty(displayFormatConfigList)) {
            displayFormatConfigList.forEach(entity -> {
                XmlNode node = XmlUtil.createXmlNode(FormXmlNodeEnum.formDisplayFormatConfig.toString(), new String[]{"id", parseString(entity.getId())});
                List<XmlNode> child = new ArrayList<>();
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "formId", "value", parseString(entity.getFormId())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "status", "value", parseString(entity.getStatus())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "fieldId", "value", parseString(entity.getFieldId())}));
                // parseJsonString serializes with fastjson but returns an empty string for empty
                // values. An empty list or map therefore becomes "", not "[]" or "{}".
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "displayFormat", "value", parseJsonString(entity.getDisplayFormat())}));
                node.setChildNode(child);
                nodeList.add(node);
            });
        }
        XmlNode element = XmlUtil.createXmlNode(FormXmlNodeEnum.element.toString(), new String[]{"id", FormXmlNodeEnum.formDisplayFormatConfig.toString()});
        element.setChildNode(nodeList);
        return element;
    }

    /**
     * Ecode records combine scalar columns with two JSON columns for configuration and details.
     */
    private XmlNode parseFormEcodeList(List<FormEcode> formEcodeList) {
        List<XmlNode> nodeList = new ArrayList<>();
        if (ObjectUtil.isNotEmpty(formEcodeList)) {
            formEcodeList.forEach(entity -> {
                XmlNode node = XmlUtil.createXmlNode(FormXmlNodeEnum.formEcode.toString(), new String[]{"id", parseString(entity.getId())});
                List<XmlNode> child = new ArrayList<>();
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "formId", "value", parseString(entity.getFormId())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "ecodeName", "value", parseString(entity.getEcodeName())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "ecodeId", "value", parseString(entity.getEcodeId())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "effectType", "value", parseString(entity.getEffectType())}));
                // Unlike the panel, group and sub-form sections, showOrder is always written here.
                // A null order becomes an empty value, and the number is not truncated to a long.
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "showOrder", "value", parseString(entity.getShowOrder())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "status", "value", parseString(entity.getStatus())}));
                // Configuration and details are nested structures, so they are stored as JSON text
                // inside the column value.
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "ecodeConfig", "value", parseJsonString(entity.getEcodeConfig())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "ecodeDetails", "value", parseJsonString(entity.getEcodeDetails())}));
                node.setChildNode(child);
                nodeList.add(node);
            });
        }
        XmlNode element = XmlUtil.createXmlNode(FormXmlNodeEnum.element.toString(), new String[]{"id", FormXmlNodeEnum.formEcode.toString()});
        element.setChildNode(nodeList);
        return element;
    }

    /**
     * Linkage records keep name, module, state and type as text, and store the extension, effect,
     * monitored actions and data sources as JSON.
     */
    private XmlNode parseFdLinkage(List<FdLinkage> fdLinkageList) {
        List<XmlNode> nodeList = new ArrayList<>();
        if (ObjectUtil.isNotEmpty(fdLinkageList)) {
            fdLinkageList.forEach(entity -> {
                XmlNode node = XmlUtil.createXmlNode(FormXmlNodeEnum.fdLinkage.toString(), new String[]{"id", parseString(entity.getId())});
                List<XmlNode> child = new ArrayList<>();
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "formId", "value", parseString(entity.getFormId())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "refId", "value", parseString(entity.getRefId())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "linkageName", "value", parseString(entity.getLinkageName())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "linkageModule", "value", parseString(entity.getLinkageModule())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "linkageState", "value", parseString(entity.getLinkageState())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "linkageType", "value", parseString(entity.getLinkageType())}));
                // These four properties go through fastjson. An empty collection among them is
                // written as an empty string.
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "linkageExt", "value", parseJsonString(entity.getLinkageExt())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "fdEffect", "value", parseJsonString(entity.getFdEffect())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "monitorActions", "value", parseJsonString(entity.getMonitorActions())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "dataSources", "value", parseJsonString(entity.getDataSources())}));
                node.setChildNode(child);
                nodeList.add(node);
            });
        }
        XmlNode element = XmlUtil.createXmlNode(FormXmlNodeEnum.element.toString(), new String[]{"id", FormXmlNodeEnum.fdLinkage.toString()});
        element.setChildNode(nodeList);
        return element;
    }

    /**
     * View-linkage records mix scalar columns, three prepared display strings and three JSON
     * structures: condition, linkage details and field effect.
     */
    private XmlNode parseFormViewLinkage(List<FormViewLinkage> formViewLinkageList) {
        List<XmlNode> nodeList = new ArrayList<>();
        if (ObjectUtil.isNotEmpty(formViewLinkageList)) {
            formViewLinkageList.forEach(entity -> {
                XmlNode node = XmlUtil.createXmlNode(FormXmlNodeEnum.formViewLinkage.toString(), new String[]{"id", parseString(entity.getId())});
                List<XmlNode> child = new ArrayList<>();
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "formId", "value", parseString(entity.getFormId())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "refId", "value", parseString(entity.getRefId())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "conditionId", "value", parseString(entity.getConditionId())}));
                // The condition is stored as JSON. The neighbouring show-value columns are plain
                // strings and go through parseString.
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "condition", "value", parseJsonString(entity.getCondition())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "effectRangeShowValue", "value", parseString(entity.getEffectRangeShowValue())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "conditionShowValue", "value", parseString(entity.getConditionShowValue())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "linkageDetailShowValue", "value", parseString(entity.getLinkageDetailShowValue())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "enableState", "value", parseString(entity.getEnableState())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "sortOrder", "value", parseString(entity.getSortOrder())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "linkageDetails", "value", parseJsonString(entity.getLinkageDetails())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "fdEffect", "value", parseJsonString(entity.getFdEffect())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "linkageName", "value", parseString(entity.getLinkageName())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "labelId", "value", parseString(entity.getLabelId())}));
                node.setChildNode(child);
                nodeList.add(node);
            });
        }
        XmlNode element = XmlUtil.createXmlNode(FormXmlNodeEnum.element.toString(), new String[]{"id", FormXmlNodeEnum.formViewLinkage.toString()});
        element.setChildNode(nodeList);
        return element;
    }

    /**
     * Validation rules store their scalar settings as text. The list of checked fields is stored
     * as JSON.
     */
    private XmlNode parseFormDataValidate(List<FormDataValidate> formDataValidateList) {
        List<XmlNode> nodeList = new ArrayList<>();
        if (ObjectUtil.isNotEmpty(formDataValidateList)) {
            formDataValidateList.forEach(entity -> {
                XmlNode node = XmlUtil.createXmlNode(FormXmlNodeEnum.formDataValidate.toString(), new String[]{"id", parseString(entity.getId())});
                List<XmlNode> child = new ArrayList<>();
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "formId", "value", parseString(entity.getFormId())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "treatmentMethod", "value", parseString(entity.getTreatmentMethod())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "remindTime", "value", parseString(entity.getRemindTime())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "taggingColour", "value", parseString(entity.getTaggingColour())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "subFieldCheckType", "value", parseString(entity.getSubFieldCheckType())}));
                // checkFields is serialized as JSON, so the field list keeps its structure inside
                // a single attribute value.
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "checkFields", "value", parseJsonString(entity.getCheckFields())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "helpContent", "value", parseString(entity.getHelpContent())}));
                node.setChildNode(child);
                nodeList.add(node);
            });
        }
        XmlNode element = XmlUtil.createXmlNode(FormXmlNodeEnum.element.toString(), new String[]{"id", FormXmlNodeEnum.formDataValidate.toString()});
        element.setChildNode(nodeList);
        return element;
    }

    /**
     * Attachment settings are the widest record. Scalars go through parseString, and nested config
     * entities, browser values, field lists, display values and menu lists go through
     * parseJsonString.
     */
    private XmlNode parseFormAttachmentConfig(List<FormAttachmentConfig> formAttachmentConfigList) {
        List<XmlNode> nodeList = new ArrayList<>();
        if (ObjectUtil.isNotEmpty(formAttachmentConfigList)) {
            formAttachmentConfigList.forEach(entity -> {
                XmlNode node = XmlUtil.createXmlNode(FormXmlNodeEnum.formAttachmentConfig.toString(), new String[]{"id", parseString(entity.getId())});
                List<XmlNode> child = new ArrayList<>();
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "formId", "value", parseString(entity.getFormId())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "refId", "value", parseString(entity.getRefId())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "folderSelectType", "value", parseString(entity.getFolderSelectType())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "folderId", "value", parseString(entity.getFolderId())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "folderIdValueForLog", "value", parseString(entity.getFolderIdValueForLog())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "optionId", "value", parseString(entity.getOptionId())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "optionIdValueForLog", "value", parseString(entity.getOptionIdValueForLog())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "customLimitFormat", "value", parseString(entity.getCustomLimitFormat())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "attmentSizeLimit", "value", parseString(entity.getAttmentSizeLimit())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "customAttmentSize", "value", parseString(entity.getCustomAttmentSize())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "customLimitFormatValueForLog", "value", parseString(entity.getCustomLimitFormatValueForLog())}));
                // String.valueOf writes boolean flags as the text true or false. A Boolean false
                // is not empty to ObjectUtil, so it is kept as "false".
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "forbinBatchDownload", "value", parseString(entity.isForbinBatchDownload())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "secLevel", "value", parseString(entity.isSecLevel())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "showFormat", "value", parseString(entity.getShowFormat())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "attachUploadUser", "value", parseString(entity.isAttachUploadUser())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "attachUploadTime", "value", parseString(entity.isAttachUploadTime())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "displayTip", "value", parseString(entity.getDisplayTip())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "attachFileSize", "value", parseString(entity.getAttachFileSize())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "configType", "value", parseString(entity.getConfigType())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "sizeType", "value", parseString(entity.getSizeType())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "fieldId", "value", parseString(entity.getFieldId())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "folderType", "value", parseString(entity.getFolderType())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "limitType", "value", parseString(entity.getLimitType())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "otherType", "value", parseString(entity.getOtherType())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "fieldName", "value", parseString(entity.getFieldName())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "type", "value", parseString(entity.getType())}));
                // The nested attachment config entities are written as one JSON string inside this
                // record. They do not become record nodes of their own.
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "formAttachmentConfigEntities", "value", parseJsonString(entity.getFormAttachmentConfigEntities())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "folderIdBrowserValue", "value", parseJsonString(entity.getFolderIdBrowserValue())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "formFields", "value", parseJsonString(entity.getFormFields())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "showFormatValue", "value", parseJsonString(entity.getShowFormatValue())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "fieldType", "value", parseString(entity.getFieldType())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "enableState", "value", parseString(entity.getEnableState())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "fileMenuValue", "value", parseString(entity.getFileMenuValue())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "fileMenuList", "value", parseJsonString(entity.getFileMenuList())}));
                node.setChildNode(child);
                nodeList.add(node);
            });
        }
        XmlNode element = XmlUtil.createXmlNode(FormXmlNodeEnum.element.toString(), new String[]{"id", FormXmlNodeEnum.formAttachmentConfig.toString()});
        element.setChildNode(nodeList);
        return element;
    }

    /**
     * Takes the form id as a parameter, so every record carries the exported form's id whatever
     * the entity holds.
     */
    private XmlNode parseFormLayoutMultiple(List<FormLayoutMultiple> list, Long formId) {
        List<XmlNode> nodeList = new ArrayList<>();
        if (ObjectUtil.isNotEmpty(list)) {
            list.forEach(entity -> {
                // Entities without an id are skipped completely. The wrapper can then hold fewer
                // records than the list has entries.
                if (entity.getId() != null) {
                    XmlNode node = XmlUtil.createXmlNode(FormXmlNodeEnum.formLayoutMultiple.toString(), new String[]{"id", parseString(entity.getId())});
                    List<XmlNode> child = new ArrayList<>();
                    // The formId column uses the method argument, not a property of the entity.
                    child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "formId", "value", parseString(formId)}));
                    child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "name", "value", parseString(entity.getName())}));
                    child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "describe", "value", parseString(entity.getDescribe())}));
                    child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "isDefault", "value", parseString(entity.isDefault())}));
                    child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "versionId", "value", parseString(entity.getVersionId())}));
                    child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "layoutType", "value", parseString(entity.getLayoutType())}));
                    child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "terminalType", "value", parseString(entity.getTerminalType())}));
                    child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "formTableId", "value", parseString(entity.getFormTableId())}));
                    child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "parentId", "value", parseString(entity.getParentId())}));
                    child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "labelObj", "value", parseString(entity.getLabelObj())}));
                    node.setChildNode(child);
                    nodeList.add(node);
                }
            });
        }
        XmlNode element = XmlUtil.createXmlNode(FormXmlNodeEnum.element.toString(), new String[]{"id", FormXmlNodeEnum.formLayoutMultiple.toString()});
        element.setChildNode(nodeList);
        return element;
    }

    /**
     * Each record's children come from the version itself, including the page layouts that the
     * builder attached just before this call.
     */
    private XmlNode parseFormLayoutVersion(List<FormLayoutVersion> layoutVersionList, Long formId) {
        List<XmlNode> nodeList = new ArrayList<>();
        if (ObjectUtil.isNotEmpty(layoutVersionList)) {
            layoutVersionList.forEach(entity -> {
                // Records in this section are tagged element, the same tag as the wrapper, not a
                // tag named after the section. Only the wrapper's id attribute says which section
                // it is.
                XmlNode node = XmlUtil.createXmlNode(FormXmlNodeEnum.element.toString(), new String[]{"id", parseString(entity.getId())});
                List<XmlNode> child = new ArrayList<>();
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "formId", "value", parseString(formId)}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "name", "value", parseString(entity.getName())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "describe", "value", parseString(entity.getDescribe())}));
                // A null layout type is exported as the name of LayoutType.pc. Otherwise the enum
                // name is used, so this column is never empty.
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "layoutType", "value", entity.getLayoutType() == null ? LayoutType.pc.name() : entity.getLayoutType().name()}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "multipleLayoutId", "value", parseString(entity.getMultipleLayoutId())}));
                // The page layouts are serialized as one JSON string. A version with no or empty
                // page layouts gets an empty value.
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "pageLayouts", "value", parseJsonString(entity.getPageLayouts())}));
                node.setChildNode(child);
                nodeList.add(node);
            });
        }
        XmlNode element = XmlUtil.createXmlNode(FormXmlNodeEnum.element.toString(), new String[]{"id", FormXmlNodeEnum.formLayoutVersion.toString()});
        element.setChildNode(nodeList);
        return element;
    }

    /**
     * Style records, like layout versions, are tagged element. Their formId column comes from the
     * parameter.
     */
    private XmlNode parseFormStyle(List<FormStyle> formStyles, Long formId) {
        List<XmlNode> nodeList = new ArrayList<>();
        if (ObjectUtil.isNotEmpty(formStyles)) {
            formStyles.forEach(entity -> {
                XmlNode node = XmlUtil.createXmlNode(FormXmlNodeEnum.element.toString(), new String[]{"id", parseString(entity.getId())});
                List<XmlNode> child = new ArrayList<>();
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "formId", "value", parseString(formId)}));
                // Style detail, config, header, field config and layout style go through
                // parseString. They are written as their string form, not re-serialized as JSON.
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "layoutId", "value", parseString(entity.getLayoutId())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "styleDetail", "value", parseString(entity.getStyleDetail())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "styleConfig", "value", parseString(entity.getStyleConfig())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "formHeader", "value", parseString(entity.getFormHeader())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "styleFieldConfig", "value", parseString(entity.getStyleFieldConfig())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "layoutStyle", "value", parseString(entity.getLayoutStyle())}));
                node.setChildNode(child);
                nodeList.add(node);
            });
        }
        XmlNode element = XmlUtil.createXmlNode(FormXmlNodeEnum.element.toString(), new String[]{"id", FormXmlNodeEnum.formStyle.toString()});
        element.setChildNode(nodeList);
        return element;
    }

    /**
     * Records are keyed by formTableId, and entries without one are skipped. Uses CollectionUtils,
     * so null and empty lists both yield an empty wrapper.
     */
    private XmlNode parseFormTable(List<FormTableDto> list) {
        List<XmlNode> nodeList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(list)) {
            list.forEach(entity -> {
                if (entity.getFormTableId() != null) {
                    XmlNode node = XmlUtil.createXmlNode(FormXmlNodeEnum.formTable.toString(), new String[]{"id", parseString(entity.getFormTableId())});
                    List<XmlNode> child = new ArrayList<>();
                    child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "formId", "value", parseString(entity.getFormId())}));
                    child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "tableName", "value", parseString(entity.getTableName())}));
                    child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "tableType", "value", parseString(entity.getTableType())}));
                    // The column ids do not match the getters for two columns: formName holds
                    // getName and deleteType holds getDelete. Consumers must read these ids, not
                    // the property names.
                    child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "formName", "value", parseString(entity.getName())}));
                    child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "deleteType", "value", parseString(entity.getDelete())}));
                    // labelObj is the only JSON column in this section.
                    child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "labelObj", "value", parseJsonString(entity.getLabelObj())}));
                    node.setChildNode(child);
                    nodeList.add(node);
                }
            });
        }
        XmlNode element = XmlUtil.createXmlNode(FormXmlNodeEnum.element.toString(), new String[]{"id", FormXmlNodeEnum.formTable.toString()});
        element.setChildNode(nodeList);
        return element;
    }

    /**
     * Each physical column maps back to its form field through fieldId. Entries without an id are
     * skipped.
     */
    private XmlNode parseFormTableField(List<FormTableField> list) {
        List<XmlNode> nodeList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(list)) {
            list.forEach(entity -> {
                if (entity.getId() != null) {
                    XmlNode node = XmlUtil.createXmlNode(FormXmlNodeEnum.formTableField.toString(), new String[]{"id", parseString(entity.getId())});
                    List<XmlNode> child = new ArrayList<>();
                    // fieldId is written only when a form field is linked. If it is not, the
                    // column is left out, not written empty.
                    if (entity.getFormField() != null)
                        child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "fieldId", "value", parseString(entity.getFormField().getId())}));
                    // The isIndex column holds getIndex.
                    child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "isIndex", "value", parseString(entity.getIndex())}));
                    child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "columnName", "value", parseString(entity.getColumnName())}));
                    child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "typeLen", "value", parseString(entity.getTypeLen())}));
                    child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "columnType", "value", parseString(entity.getColumnType())}));
                    child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "dynamic", "value", parseString(entity.getDynamic())}));
                    child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "formTableId", "value", parseString(entity.getFormTableId())}));
                    node.setChildNode(child);
                    nodeList.add(node);
                }
            });
        }
        XmlNode element = XmlUtil.createXmlNode(FormXmlNodeEnum.element.toString(), new String[]{"id", FormXmlNodeEnum.formTableField.toString()});
        element.setChildNode(nodeList);
        return element;
    }

    /**
     * Holds at most one record, because the base setting is a single object. Without an entity or
     * an id, the wrapper is returned empty.
     */
    private XmlNode parseFormBaseSetting(FormBaseSetting entity, Form form) {
        List<XmlNode> nodeList = new ArrayList<>();
        if (entity != null && entity.getId() != null) {
            XmlNode node = XmlUtil.createXmlNode(FormXmlNodeEnum.formBaseSetting.toString(), new String[]{"id", parseString(entity.getId())});
            List<XmlNode> child = new ArrayList<>();
            // formId comes from the exported form, not from the setting entity.
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "formId", "value", parseString(form.getId())}));
            // The many setting flags and their companion Type properties are each written as their
            // own plain-text column through parseString.
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "departmentLevel", "value", parseString(entity.getDepartmentLevel())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "subCompanyLevel", "value", parseString(entity.getSubCompanyLevel())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "levelSeparator", "value", parseString(entity.getLevelSeparator())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "textAutoFill", "value", parseString(entity.getTextAutoFill())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "deleteType", "value", parseString(entity.getDeleteType())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "belongModule", "value", parseString(entity.getBelongModule())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "baseSettingType", "value", parseString(entity.getBaseSettingType())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "orgType", "value", parseString(entity.getOrgType())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "completeTextType", "value", parseString(entity.getCompleteTextType())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "transType", "value", parseString(entity.getTransType())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "mobileLayoutType", "value", parseString(entity.getMobileLayoutType())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "mobileLayout", "value", parseString(entity.getMobileLayout())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "currentRelDetailType", "value", parseString(entity.getCurrentRelDetailType())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "currentRelDetail", "value", parseString(entity.getCurrentRelDetail())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "multiConflictType", "value", parseString(entity.getMultiConflictType())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "conflictMethod", "value", parseString(entity.getConflictMethod())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "dataCrossLayoutType", "value", parseString(entity.getDataCrossLayoutType())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "dataCrossLayout", "value", parseString(entity.getDataCrossLayout())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "selectedDataShowAvatar", "value", parseString(entity.getSelectedDataShowAvatar())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "columnNamePrefix", "value", parseString(entity.getColumnNamePrefix())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "tableNamePrefix", "value", parseString(entity.getTableNamePrefix())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "prefixSyn", "value", parseString(entity.getPrefixSyn())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "generateLayoutVersionType", "value", parseString(entity.getGenerateLayoutVersionType())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "generateLayoutVersion", "value", parseString(entity.getGenerateLayoutVersion())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "linkageFilePermissionType", "value", parseString(entity.getLinkageFilePermissionType())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "linkageFilePermission", "value", parseString(entity.getLinkageFilePermission())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "intelligentFillEdit", "value", parseString(entity.getIntelligentFillEdit())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "intelligentFillOpen", "value", parseString(entity.getIntelligentFillOpen())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "checkType", "value", parseString(entity.getCheckType())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "checkShowType", "value", parseString(entity.getCheckShowType())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "checkAutoDisappear", "value", parseString(entity.getCheckAutoDisappear())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "checkShowTime", "value", parseString(entity.getCheckShowTime())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "subTableImportType", "value", parseString(entity.getSubTableImportType())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "subRelateField", "value", parseString(entity.getSubRelateField())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "subDataLinkage", "value", parseString(entity.getSubDataLinkage())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "subExecMonitor", "value", parseString(entity.getSubExecMonitor())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "subMatchingDimission", "value", parseString(entity.getSubMatchingDimission())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "loadTriggerLinkageType", "value", parseString(entity.getLoadTriggerLinkageType())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "loadTriggerLinkage", "value", parseString(entity.getLoadTriggerLinkage())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "padZeroType", "value", parseString(entity.getPadZeroType())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "padZero", "value", parseString(entity.getPadZero())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "fillDefaultRowType", "value", parseString(entity.getFillDefaultRowType())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "fillDefaultRow", "value", parseString(entity.getFillDefaultRow())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "permissionOrViewConfigType", "value", parseString(entity.getPermissionOrViewConfigType())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "permissionOrViewConfig", "value", parseString(entity.getPermissionOrViewConfig())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "tableRowTriggerType", "value", parseString(entity.getTableRowTriggerType())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "tableRowTrigger", "value", parseString(entity.getTableRowTrigger())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "fdLinkageVarFillType", "value", parseString(entity.getFdLinkageVarFillType())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "fdLinkageVarFill", "value", parseString(entity.getFdLinkageVarFill())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "insertDataLogType", "value", parseString(entity.getInsertDataLogType())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "insertDataLog", "value", parseString(entity.getInsertDataLog())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "readOnlySimpleType", "value", parseString(entity.getReadOnlySimpleType())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "readOnlySimple", "value", parseString(entity.getReadOnlySimple())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "subRequiredCheck", "value", parseString(entity.getSubRequiredCheck())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "subDuplicatedCheck", "value", parseString(entity.getSubDuplicatedCheck())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "subAutoFillDefault", "value", parseString(entity.getSubAutoFillDefault())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "subCustomSeparator", "value", parseString(entity.getSubCustomSeparator())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "subImportType", "value", parseString(entity.getSubImportType())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "subExportType", "value", parseString(entity.getSubExportType())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "autoTrans", "value", parseString(entity.getAutoTrans())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "displayDivider", "value", parseString(entity.getDisplayDivider())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "displayDividerType", "value", parseString(entity.getDisplayDividerType())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "fdLinkageErrLog", "value", parseString(entity.getFdLinkageErrLog())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "fixBatchOperate", "value", parseString(entity.getFixBatchOperate())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "rowActionPosition", "value", parseString(entity.getRowActionPosition())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "subBtnType", "value", parseString(entity.getSubBtnType())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "subScrollBarType", "value", parseString(entity.getSubScrollBarType())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "subScrollBarHighLight", "value", parseString(entity.getSubScrollBarHighLight())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "defaultStyleTemplateType", "value", parseString(entity.getDefaultStyleTemplateType())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "flowPCStyleTemplateId", "value", parseString(entity.getFlowPCStyleTemplateId())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "flowMobileStyleTemplateId", "value", parseString(entity.getFlowMobileStyleTemplateId())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "excelPCStyleTemplateId", "value", parseString(entity.getExcelPCStyleTemplateId())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "excelMobileStyleTemplateId", "value", parseString(entity.getExcelMobileStyleTemplateId())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "customDefaultStyleTemplate", "value", parseString(entity.getCustomDefaultStyleTemplate())}));
            node.setChildNode(child);
            nodeList.add(node);
        }
        XmlNode element = XmlUtil.createXmlNode(FormXmlNodeEnum.element.toString(), new String[]{"id", FormXmlNodeEnum.formBaseSetting.toString()});
        element.setChildNode(nodeList);
        return element;
    }

    /**
     * Holds at most one record. It is written only when the data-copy config exists and has an id.
     */
    private XmlNode parseFormDataCopyDto(FormDataCopyDto entity) {
        List<XmlNode> nodeList = new ArrayList<>();
        if (entity != null && entity.getId() != null) {
            XmlNode node = XmlUtil.createXmlNode(FormXmlNodeEnum.formDataCopy.toString(), new String[]{"id", parseString(entity.getId())});
            List<XmlNode> child = new ArrayList<>();
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "formId", "value", parseString(entity.getFormId())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "refId", "value", parseString(entity.getRefId())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "copyFile", "value", parseString(entity.getCopyFile())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "execRelate", "value", parseString(entity.getExecRelate())}));
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "execMonitor", "value", parseString(entity.getExecMonitor())}));
            // The copy detail list is kept as JSON in a single column.
            child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "detailDtoList", "value", parseJsonString(entity.getDetailDtoList())}));
            node.setChildNode(child);
            nodeList.add(node);
        }
        XmlNode element = XmlUtil.createXmlNode(FormXmlNodeEnum.element.toString(), new String[]{"id", FormXmlNodeEnum.formDataCopy.toString()});
        element.setChildNode(nodeList);
        return element;
    }

    /**
     * Group records take their formId from the exported form. showOrder is written only when set
     * and is truncated to a long.
     */
    private XmlNode parseFieldGroup(List<FormFieldGroup> list, Form form) {
        List<XmlNode> nodeList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(list)) {
            list.forEach(entity -> {
                XmlNode node = XmlUtil.createXmlNode(FormXmlNodeEnum.formFieldGroup.toString(), new String[]{"id", parseString(entity.getId())});
                List<XmlNode> child = new ArrayList<>();
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "groupName", "value", parseString(entity.getGroupName())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "icon", "value", parseString(entity.getIcon())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "formId", "value", parseString(form.getId())}));
                // Example: a show order of 1.5 is exported as 1; a null order leaves the column
                // out.
                if (entity.getShowOrder() != null)
                    child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "showOrder", "value", parseString(entity.getShowOrder().longValue())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "refFieldId", "value", parseString(entity.getRefFieldId())}));
                node.setChildNode(child);
                nodeList.add(node);
            });
        }
        XmlNode element = XmlUtil.createXmlNode(FormXmlNodeEnum.element.toString(), new String[]{"id", FormXmlNodeEnum.formFieldGroup.toString()});
        element.setChildNode(nodeList);
        return element;
    }

    /**
     * Sub-form records. The delete flag is written as true or false through String.valueOf.
     */
    private XmlNode parseSubForm(List<SubForm> list, Form form) {
        List<XmlNode> nodeList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(list)) {
            list.forEach(entity -> {
                XmlNode node = XmlUtil.createXmlNode(FormXmlNodeEnum.subForm.toString(), new String[]{"id", parseString(entity.getId())});
                List<XmlNode> child = new ArrayList<>();
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "formId", "value", parseString(form.getId())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "title", "value", parseString(entity.getTitle())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "describe", "value", parseString(entity.getDescribe())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "defaultRows", "value", parseString(entity.getDefaultRows())}));
                // showOrder follows the same rule as the other sections: written only when present
                // and truncated with longValue.
                if (entity.getShowOrder() != null)
                    child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "showOrder", "value", parseString(entity.getShowOrder().longValue())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "otherProperties", "value", parseString(entity.getOtherProperties())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "dataKey", "value", parseString(entity.getDataKey())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "sortColumns", "value", parseString(entity.getSortColumns())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "delete", "value", parseString(entity.isDelete())}));
                node.setChildNode(child);
                nodeList.add(node);
            });
        }
        XmlNode element = XmlUtil.createXmlNode(FormXmlNodeEnum.element.toString(), new String[]{"id", FormXmlNodeEnum.subForm.toString()});
        element.setChildNode(nodeList);
        return element;
    }

    /**
     * Panel records carry the exported form's id, their component key and their data key.
     */
    private XmlNode parsePanelField(List<PanelField> list, Form form) {
        List<XmlNode> nodeList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(list)) {
            list.forEach(entity -> {
                XmlNode node = XmlUtil.createXmlNode(FormXmlNodeEnum.panelField.toString(), new String[]{"id", parseString(entity.getId())});
                List<XmlNode> child = new ArrayList<>();
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "formId", "value", parseString(form.getId())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "title", "value", parseString(entity.getTitle())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "describe", "value", parseString(entity.getDescribe())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "componentKey", "value", parseString(entity.getComponentKey())}));
                if (entity.getShowOrder() != null)
                    child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "showOrder", "value", parseString(entity.getShowOrder().longValue())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "otherProperties", "value", parseString(entity.getOtherProperties())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "dataKey", "value", parseString(entity.getDataKey())}));
                node.setChildNode(child);
                nodeList.add(node);
            });
        }
        XmlNode element = XmlUtil.createXmlNode(FormXmlNodeEnum.element.toString(), new String[]{"id", FormXmlNodeEnum.panelField.toString()});
        element.setChildNode(nodeList);
        return element;
    }

    /**
     * Complex-field records. The required and delete flags are written as true or false.
     */
    private XmlNode parseComplexField(List<ComplexField> list, Form form) {
        List<XmlNode> nodeList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(list)) {
            list.forEach(entity -> {
                XmlNode node = XmlUtil.createXmlNode(FormXmlNodeEnum.complexField.toString(), new String[]{"id", parseString(entity.getId())});
                List<XmlNode> child = new ArrayList<>();
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "formId", "value", parseString(form.getId())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "title", "value", parseString(entity.getTitle())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "describe", "value", parseString(entity.getDescribe())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "componentKey", "value", parseString(entity.getComponentKey())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "required", "value", parseString(entity.isRequired())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "delete", "value", parseString(entity.isDelete())}));
                if (entity.getShowOrder() != null)
                    child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "showOrder", "value", parseString(entity.getShowOrder().longValue())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "otherProperties", "value", parseString(entity.getOtherProperties())}));
                node.setChildNode(child);
                nodeList.add(node);
            });
        }
        XmlNode element = XmlUtil.createXmlNode(FormXmlNodeEnum.element.toString(), new String[]{"id", FormXmlNodeEnum.complexField.toString()});
        element.setChildNode(nodeList);
        return element;
    }

    /**
     * Options are flat records. The field and parent links are written as ids so the tree can be
     * rebuilt.
     */
    private XmlNode parseFieldOption(List<FieldOption> list) {
        List<XmlNode> nodeList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(list)) {
            list.forEach(option -> {
                XmlNode node = XmlUtil.createXmlNode(FormXmlNodeEnum.fieldOption.toString(), new String[]{"id", parseString(option.getId())});
                List<XmlNode> child = new ArrayList<>();
                // fieldId is written only for options linked to a field.
                if (option.getFormField() != null)
                    child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "fieldId", "value", parseString(option.getFormField().getId())}));
                // parentId is written only for child options. A top-level option has no parentId
                // column at all.
                if (option.getParent() != null)
                    child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "parentId", "value", parseString(option.getParent().getId())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "name", "value", parseString(option.getName())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "order", "value", parseString(option.getOrder())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "other", "value", parseString(option.isOther())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "uid", "value", parseString(option.getUid())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "styleConfig", "value", parseString(option.getStyleConfig())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "extra", "value", parseString(option.getExtra())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "archive", "value", parseString(option.getArchive())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "valueKey", "value", parseString(option.getValueKey())}));
                child.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "isDelete", "value", parseString(option.isDelete())}));
                node.setChildNode(child);
                nodeList.add(node);
            });
        }
        XmlNode element = XmlUtil.createXmlNode(FormXmlNodeEnum.element.toString(), new String[]{"id", FormXmlNodeEnum.fieldOption.toString()});
        element.setChildNode(nodeList);
        return element;
    }

    /**
     * The largest per-entity section. Each field links to its optional complex field, group and
     * sub-form by id, and carries display, data and browser settings.
     */
    private XmlNode parseField(List<FormField> list, Form form) {
        List<XmlNode> nodeList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(list)) {
            list.forEach(formField -> {
                XmlNode fieldNode = XmlUtil.createXmlNode(FormXmlNodeEnum.formField.toString(), new String[]{"id", parseString(formField.getId())});
                List<XmlNode> fieldNodeChild = new ArrayList<>();
                fieldNodeChild.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "formId", "value", parseString(form.getId())}));
                fieldNodeChild.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "title", "value", parseString(formField.getTitle())}));
                fieldNodeChild.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "describe", "value", parseString(formField.getDescribe())}));
                fieldNodeChild.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "dataType", "value", parseString(formField.getDataType())}));
                fieldNodeChild.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "componentKey", "value", parseString(formField.getComponentKey())}));
                // The complexFieldId, groupId and subFormId columns appear only when the field has
                // that parent.
                if (formField.getComplexField() != null)
                    fieldNodeChild.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "complexFieldId", "value", parseString(formField.getComplexField().getId())}));
                if (formField.getGroup() != null)
                    fieldNodeChild.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "groupId", "value", parseString(formField.getGroup().getId())}));
                if (formField.getSubForm() != null)
                    fieldNodeChild.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "subFormId", "value", parseString(formField.getSubForm().getId())}));
                fieldNodeChild.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "otherProperties", "value", parseString(formField.getOtherProperties())}));
                // Unlike the other sections, showOrder is always written. It is boxed into a
                // Double and truncated with longValue, so 3.9 becomes "3".
                fieldNodeChild.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "showOrder", "value", parseString(new Double(formField.getShowOrder()).longValue())}));

                fieldNodeChild.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "dataKey", "value", parseString(formField.getDataKey())}));
                // single is written as "1" or "0", not true or false, and only when the flag is
                // set.
                if (formField.getSingle() != null)
                    fieldNodeChild.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "single", "value", formField.getSingle() ? "1" : "0"}));

                fieldNodeChild.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "dataTemplateId", "value", parseString(formField.getDataTemplateId())}));
                fieldNodeChild.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "browserModule", "value", parseString(formField.getBrowserModule())}));
                fieldNodeChild.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "browserType", "value", parseString(formField.getBrowserType())}));
                fieldNodeChild.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "delete", "value", parseString(formField.isDelete())}));

                fieldNode.setChildNode(fieldNodeChild);
                nodeList.add(fieldNode);
            });
        }
        XmlNode element = XmlUtil.createXmlNode(FormXmlNodeEnum.element.toString(), new String[]{"id", FormXmlNodeEnum.formField.toString()});
        element.setChildNode(nodeList);
        return element;
    }

    /**
     * 上传生成的文件
     */
    private FileObj uploadFile(File file, Long refId, String name, String module, Boolean tempFile,SimpleEmployee employee) {
        // A failure anywhere in here is logged and replaced by a FormException with a fixed
        // literal message, not a localized label.
        try {
            // BooleanUtils.isNotFalse is true for null and true, so this condition holds only when
            // tempFile is exactly false. A permanent upload to the cloud module is redirected to
            // cloudstore. Temporary uploads keep the module they were given.
            if (ModuleSource.cloud.toString().equals(module) && !BooleanUtils.isNotFalse(tempFile)) {
                module = ModuleSource.cloudstore.toString();
            }
            // The upload parameters take the display name, the temp file's last-modified time as
            // text, and the module. createDoc is turned off just below.
            RemoteUploadParam remoteUploadParam = new RemoteUploadParam(name, String.valueOf(file.lastModified()), module);
            remoteUploadParam.setCreateDoc(false);
            // A null or true tempFile marks a temporary upload with a temp time of 1.
            if (BooleanUtils.isNotFalse(tempFile)) {
                remoteUploadParam.setTempFileFlag(true);
                remoteUploadParam.setTempFileTime(1L);
            } else {
                // A permanent upload instead sets secret level 0 and attaches the employee's
                // tenant key.
                remoteUploadParam.setSecretLevel(0);
                remoteUploadParam.setTenantKey(employee.getTenantKey());
            }
            // The form id becomes the reference id of the uploaded file.
            remoteUploadParam.setRefId(refId);
            // Uploads the local temp file as the employee, with an .xml extension. The returned
            // FileObj is what the public methods return or read the id from.
            FileObj fileObj = fileUploadService.uploadLocalFile(file, employee.getEmployeeId(), ".xml", remoteUploadParam);
            return fileObj;
        } catch (Exception e) {
            log.error("error", e);
            throw new FormException("生成xml失败");
        }
    }


    /**
     * Builds the formInfo section: one record keyed by the form id, holding the form's own
     * properties. Unlike the list sections it always contains exactly one record, because it is
     * built directly from the form.
     */
    private XmlNode parseForm(Form form) {
        XmlNode formInfo = XmlUtil.createXmlNode(FormXmlNodeEnum.formInfo.toString(), new String[]{"id", parseString(form.getId())});
        List<XmlNode> formInfoChild = new ArrayList<>();
        formInfoChild.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "describe", "value", parseString(form.getDescribe())}));
        formInfoChild.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "physicalTable", "value", parseString(form.isPhysicalTable())}));
        // Contains the physical table name set by the builder when one was found, or the form's
        // own value otherwise.
        formInfoChild.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "tableName", "value", parseString(form.getTableName())}));
        formInfoChild.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "isMulti", "value", parseString(form.isMulti())}));
        formInfoChild.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "isAdvance", "value", parseString(form.getIsAdvance())}));
        formInfoChild.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "name", "value", parseString(form.getName())}));
        formInfoChild.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "status", "value", parseString(form.getStatus())}));
        // ownership can already hold the requested target type, and the name can hold the target
        // name, because the public entry point overrides both first.
        formInfoChild.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "ownership", "value", parseString(form.getOwnership())}));
        formInfoChild.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "orgId", "value", parseString(form.getOrgId())}));
        formInfoChild.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "targetId", "value", parseString(form.getTargetId())}));
        formInfoChild.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "module", "value", parseString(form.getModule())}));
        formInfoChild.add(XmlUtil.createXmlNode(FormXmlNodeEnum.column.toString(), new String[]{"id", "describeLabelId", "value", parseString(form.getDescribeLabelId())}));
        formInfo.setChildNode(formInfoChild);
        // The single formInfo record is wrapped like the list sections, so every section has the
        // same wrapper-then-record shape.
        List<XmlNode> nodeList = new ArrayList<>();
        nodeList.add(formInfo);
        XmlNode element = XmlUtil.createXmlNode(FormXmlNodeEnum.element.toString(), new String[]{"id", FormXmlNodeEnum.formInfo.toString()});
        element.setChildNode(nodeList);
        return element;
    }

    /**
     * Turns any value into column text. Null and empty values (an empty string, collection, map or
     * array) become "", and everything else goes through String.valueOf. Example: 0 becomes "0",
     * false becomes "false", null becomes "".
     */
    private String parseString(Object value) {
        return ObjectUtil.isNotEmpty(value) ? String.valueOf(value) : "";
    }

    /**
     * Same emptiness rule as parseString, but a non-empty value is serialized with fastjson. An
     * empty list therefore becomes "", while a list with one element becomes its JSON array text.
     */
    private String parseJsonString(Object value) {
        return ObjectUtil.isNotEmpty(value) ? JSONObject.toJSONString(value) : "";
    }
}
