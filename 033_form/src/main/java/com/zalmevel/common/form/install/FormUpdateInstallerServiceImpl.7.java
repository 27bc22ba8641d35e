package com.zalmevel.common.form.install;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.ei.config.ExportConfig;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.dto.field.physical.ext.PhysicalFieldExtDto;
import com.zalmevel.common.form.ebuilder.component.service.FormComponentPropertyService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.ebuilder.common.installer.common.bean.CommonRecordParams;
import com.zalmevel.ebuilder.common.installer.common.enmus.CommonColumnTypeEnum;
import com.zalmevel.ebuilder.common.installer.common.enmus.CustomSqlTypeEnum;
import com.zalmevel.ebuilder.common.installer.common.sql.ddl.CustomDdlSqlContext;
import com.zalmevel.ebuilder.common.installer.common.sql.ddl.DdlColumnContext;
import com.zalmevel.ebuilder.common.installer.common.sql.ddl.DdlTableContext;
import com.zalmevel.ebuilder.common.installer.dto.EbuilderInstallerContext;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPreInstallerServiceContext;
import com.zalmevel.ebuilder.common.installer.handle.parent.EbInstallerHandleService;
import com.zalmevel.ebuilder.common.installer.service.InstallerCommonService;
import com.zalmevel.ebuilder.common.installer.service.InstallerExecuteSqlService;
import com.zalmevel.framework.spring.annotation.AopClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.map.CaseInsensitiveMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Installer handle service that renames form columns whose names collide during an install, and
 * marks the displaced field records with delete markers.
 */
@Service("formUpdateInstallerServiceImpl")
@AopClass
public class FormUpdateInstallerServiceImpl implements EbInstallerHandleService {
    private static final Logger logger = LoggerFactory.getLogger(FormUpdateInstallerServiceImpl.class);
    @Autowired
    private FormTableDynamicService formTableDynamicService;
    @Autowired
    private InstallerExecuteSqlService executeSqlService;
    @Autowired
    private FormComponentPropertyService formComponentPropertyService;
    @Resource
    private InstallerCommonService installerCommonService;

    /**
     * Issues a MODIFY_COLUMN_NAME DDL that renames the dropped field's column to installColumnName
     * in the table named by getTempContent(). The new column keeps the old column's type and
     * length.
     */
    private void handleComplexFieldChangeColumnName(FormTableField formTableFieldDrop,
            EbPreInstallerServiceContext ebPreInstallerContext, String installColumnName) {
        List<DdlColumnContext> ddlColumnContextList = new ArrayList<>();
        DdlColumnContext ddlColumnContext = new DdlColumnContext();
        DdlColumnContext ddlColumnContextInstall = new DdlColumnContext();
        ddlColumnContext.setColumnName(formTableFieldDrop.getColumnName());
        ddlColumnContextInstall.setColumnName(installColumnName);
        // Only VARCHAR, MEDIUMTEXT and TEXT are mapped, compared case-insensitively. Any other
        // type leaves the column type null, and no DDL is issued.
        if ("VARCHAR".equalsIgnoreCase(formTableFieldDrop.getColumnType())) {
            ddlColumnContext.setColumnType(CommonColumnTypeEnum.VARCHAR);
            ddlColumnContext.setCharLength(formTableFieldDrop.getTypeLen());
        } else if ("MEDIUMTEXT".equalsIgnoreCase(formTableFieldDrop.getColumnType())) {
            ddlColumnContext.setColumnType(CommonColumnTypeEnum.MEDIUM_TEXT);
            ddlColumnContext.setCharLength(formTableFieldDrop.getTypeLen());
        } else if ("TEXT".equalsIgnoreCase(formTableFieldDrop.getColumnType())) {
            ddlColumnContext.setColumnType(CommonColumnTypeEnum.TEXT);
            ddlColumnContext.setCharLength(formTableFieldDrop.getTypeLen());
        }

        // A RadioBox or CheckBox with tempType -9 is forced to MEDIUM_TEXT whatever its stored
        // type, so these columns are always renamed.
        if (-9 == formTableFieldDrop.getTempType() && (ComponentType.RadioBox.name()
                .equalsIgnoreCase(formTableFieldDrop.getFormField().getComponentKey()) || (ComponentType.CheckBox.name()
                        .equalsIgnoreCase(formTableFieldDrop.getFormField().getComponentKey())))) {
            ddlColumnContext.setColumnType(CommonColumnTypeEnum.MEDIUM_TEXT);
            ddlColumnContext.setCharLength(formTableFieldDrop.getTypeLen());
            if (logger.isInfoEnabled()) {
                logger.info("执行字段回滚 执行信息====handleComplexFieldChange==setColumnType==选项矩阵1==>{}",
                        JSON.toJSONString(ddlColumnContext));
            }
        }
        // The install side copies type and length from the drop side, so the rename does not
        // change the column definition.
        ddlColumnContextInstall.setColumnType(ddlColumnContext.getColumnType());
        ddlColumnContextInstall.setCharLength(ddlColumnContext.getCharLength());
        ddlColumnContext.setModifyColumnContext(ddlColumnContextInstall);
        ddlColumnContextList.add(ddlColumnContext);
        if (logger.isInfoEnabled()) {
            logger.info("执行字段回滚 执行信息====handleComplexFieldChange==setCharLength=>{}",
                    JSON.toJSONString(ddlColumnContext));
        }
        // A null type means the stored type was not one of the mapped ones; the method then does
        // nothing.
        if (ddlColumnContext.getColumnType() != null) {
            CustomDdlSqlContext tableOperation = new CustomDdlSqlContext();
            tableOperation.setCustomSqlType(CustomSqlTypeEnum.MODIFY_COLUMN_NAME);
            tableOperation.setInstallerContext(ebPreInstallerContext.getInstallerContext());
            DdlTableContext ddlTableContext = new DdlTableContext();
            ddlTableContext.setTableName(formTableFieldDrop.getTempContent());
            ddlTableContext.setColumnContexts(ddlColumnContextList);
            tableOperation.setDdlTableContext(ddlTableContext);
            // Workflow installs run their DDL through the workflow core service. Every other
            // ietype uses the executor's default service.
            if ("workflow".equalsIgnoreCase(ebPreInstallerContext.getIetype())) {
                tableOperation.setExecuteSqlServiceName("weaver-workflow-core-service");
            }
            if (logger.isInfoEnabled()) {
                logger.info("执行字段回滚 执行信息====handleComplexFieldChange===>{}",
                        JSON.toJSONString(ddlColumnContextList));
                logger.info("执行字段回滚 执行信息==handleComplexFieldChange==ddlTableContext===>{}",
                        JSON.toJSONString(ddlTableContext));
            }
            executeSqlService.executeCustomDdlSql(tableOperation);
        }
    }

    /**
     * Builds a replacement column name from the old name, an underscore and the last four digits
     * of System.nanoTime(), e.g. "amount" becomes "amount_4821".
     */
    private String getNewColumnName(String oldColumnName) {
        String nanoTime = String.valueOf(System.nanoTime());
        if (nanoTime.length() > 4) {
            nanoTime = nanoTime.substring(nanoTime.length() - 4);
        }
        String newColumnName = oldColumnName + "_" + nanoTime;
        // Caps the name at 29 characters. For an old name of 27 characters or more, the cut
        // removes part or all of the time suffix, so the result can end in "_" or equal the old
        // name plus an underscore.
        if (newColumnName.length() > 29) {
            newColumnName = newColumnName.substring(0, 29);
        }
        return newColumnName;
    }

    /**
     * Resolves a name conflict by moving the old field to the new field's column name. The order
     * is: update the metadata, rename the main column, then rename each sub-column.
     */
    private void handleConflictFieldUpdateName(FormTableField formTableFieldDropNew,
            FormTableField formTableFieldDropOld, EbPreInstallerServiceContext ebPreInstallerContext) {
        formTableDynamicService.updateFormTableFieldColumnName(formTableFieldDropOld.getTempContent(),
                formTableFieldDropNew, formTableFieldDropOld, false);
        FormField formFieldConflict = formTableFieldDropOld.getFormField();
        List<DdlColumnContext> ddlColumnContextList = new ArrayList<>();
        this.getDdlColumnContextList(ddlColumnContextList, formTableFieldDropOld.getColumnName(),
                formTableFieldDropNew.getColumnName(), formTableFieldDropOld, formTableFieldDropOld.getFormField(),
                formTableFieldDropNew, formTableFieldDropNew.getFormField());
        Map<String, List<DdlColumnContext>> handleBothAddFieldDdlMap = new HashMap<>();
        handleBothAddFieldDdlMap.put(formTableFieldDropOld.getTempContent(), ddlColumnContextList);
        rollBackFormTableFieldExecute(handleBothAddFieldDdlMap, ebPreInstallerContext,
                CustomSqlTypeEnum.MODIFY_COLUMN_NAME);
        Map<Object, Object> componentProperties = ComponentConfig
                .getComponentProperties(formFieldConflict.getComponentKey());
        if (logger.isInfoEnabled()) {
            logger.info("handleBothAddField subColumnName componentProperties{}",
                    JSON.toJSONString(componentProperties));
        }
        List<PhysicalFieldExtDto> physicalFieldExtDtoList = new ArrayList<>();
        Map<String, List<Map<String, Object>>> componentSubColumnName = formComponentPropertyService
                .getComponentProperty(formFieldConflict.getComponentKey(), "subColumnName",
                        new HashMap<>());
        // Sub-column definitions from ComponentConfig take precedence. The property service list
        // is used only when ComponentConfig has no "subColumnName" entry.
        if ((componentProperties != null && componentProperties.containsKey("subColumnName")) 
                || (componentSubColumnName.containsKey(formFieldConflict.getComponentKey()) 
                        && org.apache.commons.collections.CollectionUtils.isNotEmpty(componentSubColumnName.get(formFieldConflict.getComponentKey())))) {
            if (componentProperties != null && componentProperties.containsKey("subColumnName")) {
                Object subColumnName = componentProperties.get("subColumnName");
                // A "subColumnName" value that is not a List is ignored, which leaves no
                // sub-columns to rename.
                if (subColumnName instanceof List) {
                    physicalFieldExtDtoList.addAll((List) subColumnName);
                }
            } else if (CollectionUtils.isNotEmpty(componentSubColumnName.get(formFieldConflict.getComponentKey()))) {
                String jsonString = JSONObject
                        .toJSONString(componentSubColumnName.get(formFieldConflict.getComponentKey()));
                List<PhysicalFieldExtDto> physicalFieldExtDtos = JSONArray.parseArray(jsonString,
                        PhysicalFieldExtDto.class);
                if (CollectionUtils.isNotEmpty(physicalFieldExtDtos)) {
                    physicalFieldExtDtoList.addAll(physicalFieldExtDtos);
                }
            }
        }
        if (logger.isInfoEnabled()) {
            logger.info("handleBothAddField physicalFieldExtDtoList:" + JSON.toJSONString(physicalFieldExtDtoList));
        }
        if (CollectionUtils.isNotEmpty(physicalFieldExtDtoList)) {
            List<DdlColumnContext> ddlColumnContextListExt = new ArrayList<>();
            try {
                for (PhysicalFieldExtDto physicalFieldExtDto : physicalFieldExtDtoList) {
                    // Works on clones so the old field object passed in keeps its own column name
                    // and type.
                    FormTableField formTableFieldExtOld = formTableFieldDropOld.clone();
                    // Each sub-column is named "<main column>_<suffix>", built from the old
                    // field's column name.
                    String columnName = formTableFieldExtOld.getColumnName() + "_" + physicalFieldExtDto.getSuffix();
                    formTableFieldExtOld.setColumnName(columnName);
                    formTableFieldExtOld.setColumnType(physicalFieldExtDto.getType());
                    formTableFieldExtOld.setTypeLen(physicalFieldExtDto.getLen());
                    formTableFieldExtOld.setScale(physicalFieldExtDto.getScale());

                    FormTableField formTableFieldExtNew = formTableFieldExtOld.clone();
                    // The new sub-column name comes from getNewColumnName, not from the new
                    // field's column, so it carries the same 29-character cap.
                    String newColumnNameExt =  getNewColumnName(columnName);
                    formTableFieldExtNew.setColumnName(newColumnNameExt);
                    formTableDynamicService.updateFormTableFieldColumnName(formTableFieldDropOld.getTempContent(),
                            formTableFieldExtNew, formTableFieldExtOld, false);
                    DdlColumnContext ddlColumnContextExt = new DdlColumnContext();
                    ddlColumnContextExt.setColumnName(formTableFieldExtOld.getColumnName());
                    getPhysicalExtDdlColumnContextExtra(physicalFieldExtDto, ddlColumnContextExt);
                    DdlColumnContext ddlColumnContextExtNew = new DdlColumnContext();
                    ddlColumnContextExtNew.setColumnName(formTableFieldExtNew.getColumnName());
                    getPhysicalExtDdlColumnContextExtra(physicalFieldExtDto, ddlColumnContextExtNew);
                    ddlColumnContextExt.setModifyColumnContext(ddlColumnContextExtNew);
                    ddlColumnContextListExt.add(ddlColumnContextExt);
                }
            } catch (Exception e) {
                logger.error("附属列冲突合并处理异常{}", e.getMessage(), e);
            } finally {
                Map<String, List<DdlColumnContext>> handleBothAddFieldDdlExtMap = new HashMap<>();
                handleBothAddFieldDdlExtMap.put(formTableFieldDropOld.getTempContent(), ddlColumnContextListExt);
                rollBackFormTableFieldExecute(handleBothAddFieldDdlExtMap, ebPreInstallerContext,
                        CustomSqlTypeEnum.MODIFY_COLUMN_NAME);
            }
        }
    }

    /**
     * Marks the displaced field as rolled back. The form_field row gets the new column name as
     * data_key and 3 for both is_delete and delete_type. The form_table_field row gets the new
     * column_name.
     */
    public void updateRollBackExecute(EbPreInstallerServiceContext ebPreInstallerContext, Map<String, ExportConfig> exportConfigMap, Long currentFieldId,
            Long currentFormTableFieldId, String newColumnName, FormField formField, FormTableField formTableFieldCurrent) {
        EbuilderInstallerContext installerContext = ebPreInstallerContext.getInstallerContext();
        // Both the form_field and form_table_field export configs must be present in
        // exportConfigMap under these exact keys.
        ExportConfig exportConfigFormField = exportConfigMap.get("form_field");
        List<Map<String, String>> formFieldFields = executeSqlService.executeQueryFieldsSql(installerContext,
                exportConfigFormField);
        ExportConfig exportConfigFormTableField = exportConfigMap.get("form_table_field");
        List<Map<String, String>> formTableFieldFields = executeSqlService.executeQueryFieldsSql(installerContext,
                exportConfigFormTableField);

        logger.info("updateRollBackExecute===newColumnName:" + newColumnName);
        // The map is case-insensitive so these lower-case keys match the column names returned by
        // executeQueryFieldsSql whatever their case.
        Map<String, Object> recordFormField = new CaseInsensitiveMap();
        recordFormField.put("id", currentFieldId);
        recordFormField.put("data_key", newColumnName);
        recordFormField.put("is_delete", 3);
        recordFormField.put("delete_type", 3);
        // form_id gets a freshly generated id, so the row no longer carries its original form id.
        // sub_form_id and complex_id are replaced the same way, but only when the field has them.
        recordFormField.put("form_id", IdGenerator.generate());
        if (formField != null) {
            if (formField.getSubForm() != null && formField.getSubForm().getId() != null) {
                recordFormField.put("sub_form_id", IdGenerator.generate());
            }
            if (formField.getComplexField() != null && formField.getComplexField().getId() != null) {
                recordFormField.put("complex_id", IdGenerator.generate());
            }
        }
        recordFormField.put("update_time", new Date());
        if (logger.isInfoEnabled()) {
            logger.info("updateRollBackExecute===recordFormField:" + JSON.toJSONString(recordFormField));
        }
        List<Map<String, Object>> recordFormFieldList = new ArrayList<>();
        recordFormFieldList.add(recordFormField);
        executeSqlService.executeUpdateSql(installerContext, exportConfigFormField, formFieldFields,
                recordFormFieldList, new ArrayList<>());

        Map<String, Object> recordFormTableField = new CaseInsensitiveMap();
        recordFormTableField.put("id", currentFormTableFieldId);
        recordFormTableField.put("column_name", newColumnName);
        recordFormTableField.put("delete_type", 3);
        recordFormTableField.put("update_time", new Date());
        if (logger.isInfoEnabled()) {
            logger.info("updateRollBackExecute===recordFormTableField:" + JSON.toJSONString(recordFormTableField));
        }
        List<Map<String, Object>> recordFormTableFieldList = new ArrayList<>();
        recordFormTableFieldList.add(recordFormTableField);
        executeSqlService.executeUpdateSql(installerContext, exportConfigFormTableField, formTableFieldFields,
                recordFormTableFieldList, new ArrayList<>());
        // The complex_field row is updated only when the current table field has a form field
        // whose complex field has an id. The "complex_field" config is read only in that case.
        if (formTableFieldCurrent != null && formTableFieldCurrent.getFormField() != null
                && formTableFieldCurrent.getFormField().getComplexField() != null
                && formTableFieldCurrent.getFormField().getComplexField().getId() != null) {
            Long complexFieldId = formTableFieldCurrent.getFormField().getComplexField().getId();
            ExportConfig exportConfigComplexField = exportConfigMap.get("complex_field");
            List<Map<String, String>> complexFieldFields = executeSqlService.executeQueryFieldsSql(installerContext,
                    exportConfigComplexField);
            Map<String, Object> recordComplexField = new CaseInsensitiveMap();
            recordComplexField.put("id", complexFieldId);
            recordComplexField.put("is_delete", 3);
            recordComplexField.put("delete_type", 3);
            recordComplexField.put("form_id", IdGenerator.generate());
            recordComplexField.put("update_time", new Date());
            if (logger.isInfoEnabled()) {
                logger.info("updateRollBackExecute===recordComplexField:" + JSON.toJSONString(recordComplexField));
            }
            List<Map<String, Object>> recordComplexFieldList = new ArrayList<>();
            recordComplexFieldList.add(recordComplexField);
            executeSqlService.executeUpdateSql(installerContext, exportConfigComplexField, complexFieldFields,
                    recordComplexFieldList, new ArrayList<>());
        }

    }

    /**
     * Applies the same rollback markers and a fresh form_id to a complex_field row. Here
     * currentFieldId is a complex_field id, despite the form-field variable names.
     */
    public void updateRollBackComplexFieldExecute(EbPreInstallerServiceContext ebPreInstallerContext,Map<String, ExportConfig> exportConfigMap, Long currentFieldId){
        EbuilderInstallerContext installerContext = ebPreInstallerContext.getInstallerContext();
        ExportConfig exportConfigFormField = exportConfigMap.get("complex_field");
        List<Map<String, String>> formFieldFields = executeSqlService.executeQueryFieldsSql(installerContext,
                exportConfigFormField);
        Map<String, Object> recordFormField = new CaseInsensitiveMap();
        recordFormField.put("id", currentFieldId);
        recordFormField.put("is_delete", 3);
        recordFormField.put("delete_type", 3);
        recordFormField.put("form_id", IdGenerator.generate());
        recordFormField.put("update_time", new Date());
        executeSqlService.executeUpdateSql(installerContext, exportConfigFormField, formFieldFields,
                Collections.singletonList(recordFormField),null);
    }

    /**
     * Returns true only for workflow installs where at least one form in dataMap's "form" list has
     * its id among the task's supplement common records. Every other ietype returns false without
     * querying.
     */
    private boolean batchInstallMergeTag(String ieTypeBatchMerge, Long taskId,String newExportId,String serviceName,Map<String, List<Map<String, Object>>> dataMap ){
        List<String> supplementCommonRecord = new ArrayList<>();
        boolean batchInstallMerge = false;
        if ("workflow".equalsIgnoreCase(ieTypeBatchMerge)) {
            logger.info("prePrimaryKeyHandle supplementCommonRecord 开始------");
            // The taskId is passed as a string and the lookup is scoped by export id and module
            // name.
            supplementCommonRecord = installerCommonService.getSupplementCommonRecord(CommonRecordParams.builder()
                    .taskId(String.valueOf(taskId)).exportId(newExportId).moduleName(serviceName).build());
            if (logger.isInfoEnabled()) {
                logger.info("prePrimaryKeyHandle supplementCommonRecord 结束------:" + JSON.toJSONString(supplementCommonRecord));
            }
            if(dataMap!=null&&dataMap.size()>0){
                List<Map<String, Object>> formMaps = dataMap.get("form");
                if(formMaps!=null&&formMaps.size()>0){
                    for(Map<String, Object> formMap: formMaps){
                        // Each form row must carry a non-null "id"; its string form is compared
                        // with the supplement record ids.
                        String mainFormId = formMap.get("id").toString();
                        logger.info("batchInstallMergeTag mainFormId:" + mainFormId);
                        // The loop runs to the end rather than stopping at the first match, so
                        // every form id is logged.
                        if(supplementCommonRecord.contains(mainFormId)){
                            batchInstallMerge = true;
                        }
                    }
                }
            }
        }
        return batchInstallMerge;
    }

}
