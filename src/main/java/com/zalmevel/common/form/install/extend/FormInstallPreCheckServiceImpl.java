/*
 * Runs the pre-install conflict check for a form import package and returns the conflicts as a
 * two-column table. importPreModuleCustomCheck rebuilds the cached package through
 * ModulePreCheckUtils and requires its data map, export configs and both id-mapping record maps.
 * It then collects package-level conflicts from installBaseCheck and rewrites imported form-table
 * fields to installed ids with transFormTableFieldList. Next it runs the field check service once
 * per installed form and attaches related package rows to each failure through
 * getConflictFormInfo. Finally it drops repeated field conflicts, appends data_key clashes from
 * preCheckPanelFieldDataKey, and gives each conflict an id and msg table row.
 */
package com.zalmevel.common.form.install.extend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.ei.config.ExportConfig;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.enums.field.FormFieldCheckEnum;
import com.zalmevel.common.form.fieldmanage.check.FormFieldCheckService;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageBaseService;
import com.zalmevel.common.form.install.FormUpdateInstallerServiceImpl;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.panel.PanelField;
import com.zalmevel.common.form.metadata.panel.PanelFieldService;
import com.zalmevel.common.form.param.FieldManageParam;
import com.zalmevel.common.form.param.FormFieldCheckParam;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.installer.dto.Conflict.ConflictInfoDetail;
import com.zalmevel.ebuilder.common.installer.dto.Conflict.ModulePreCheckConflict;
import com.zalmevel.ebuilder.common.installer.dto.IdMappingRecordDTO;
import com.zalmevel.ebuilder.common.installer.dto.ImportPreCheckResultRpcDto;
import com.zalmevel.ebuilder.common.installer.dto.ImportPreCheckRpcDto;
import com.zalmevel.ebuilder.common.installer.handle.util.EbInstallUpdateUtils;
import com.zalmevel.ebuilder.common.installer.interaction.rpc.InstallerModulePreChecKRpcService;
import com.zalmevel.ebuilder.common.installer.utils.ModulePreCheckUtils;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

/**
 * Spring bean registered as formInstallPreCheckService that implements the installer's pre-check
 * RPC interface. Its fields hold only the logger, a constant and injected services, so every call
 * builds its own maps and results.
 */
@Service("formInstallPreCheckService")
@AopClass
public class FormInstallPreCheckServiceImpl implements InstallerModulePreChecKRpcService {
    private static final Logger logger = LoggerFactory.getLogger(FormInstallPreCheckServiceImpl.class);

    /**
     * Suffix that getRealService appends to a module name to find the module-specific extend
     * service. For module ebuilder the first name it tries is
     * "ebuilder_FormInstallerHandleExtendService".
     */
    private static final String SERVICE_NAME = "FormInstallerHandleExtendService";

    /**
     * Default extend service used by the version and physical-table checks in installBaseCheck.
     * The shared-table check instead uses the module-specific bean that getRealService resolves.
     */
    @Autowired
    private FormInstallerHandleExtendService formInstallerHandleExtendService;

    /**
     * Reads stored form-table-field rows. installBaseCheck uses it to find orphan rows, and
     * getConflictFormInfo uses it to find the installed table fields of changed complex
     * sub-fields.
     */
    @Autowired
    private FormTableFieldService formTableFieldService;

    /**
     * Compares imported fields with stored fields using the rules selected by FormFieldCheckEnum.
     * Its map result is read only through the code and result keys.
     */
    @Autowired
    private FormFieldCheckService formFieldCheckService;

    /**
     * Rebuilds the complete ImportPreCheckRpcDto (data map, export configs, id mapping records)
     * from the incoming task dto.
     */
    @Autowired
    private ModulePreCheckUtils modulePreCheckUtils;

    /**
     * Loads the existing panel fields of already installed forms for the data_key clash check.
     */
    @Autowired
    private PanelFieldService panelFieldService;

    /**
     * Supplies a form's stored fields as JSON objects, which form the old side of the field
     * comparison.
     */
    @Autowired
    private FormFieldManageBaseService formFieldManageBaseService;

    /**
     * 自定义对象导入之前的校验
     */
    @Override
    public WeaResult<ImportPreCheckResultRpcDto> importPreModuleCustomCheck(ImportPreCheckRpcDto importPreCheckRpcDto) {
        // Only the task id and ieType are read from the incoming dto up front. They label the log
        // lines, the conflict table page id and the ieType of every conflict built below.
        Long taskId = importPreCheckRpcDto.getTaskId();
        String ieType = importPreCheckRpcDto.getIeType();
        logger.info("importPreModuleCustomCheck:taskId:"+taskId+":ieType:"+ieType);


        // One StopWatch times each phase. Every start must be followed by a stop before the next
        // start, because Spring's StopWatch throws IllegalStateException when started while it is
        // already running.
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        // The returned dto, not the incoming one, carries the cached package content. Each part is
        // copied onto importPreCheckRpcDto, because every helper below reads from that object.
        ImportPreCheckRpcDto dataMapDto  = modulePreCheckUtils.buildImportPreCheckRpcDto(importPreCheckRpcDto);
        logger.info("importPreModuleCustomCheck=dataMapDto=:结果");
        // The four package parts are required in turn: a non-empty dataMap, exportConfigList,
        // tableImportIeRecord and tableCurrIeRecord. The first one missing ends the call with a
        // failure result naming it, which is what the nested else branches at the bottom return.
        if(dataMapDto.getDataMap()!=null && dataMapDto.getDataMap().size()!=0) {

        logger.info("importPreModuleCustomCheck=dataMapDto=:结果不为空");
        Map<String,List<Map<String, Object>>> dataMap = dataMapDto.getDataMap();
        importPreCheckRpcDto.setDataMap(dataMap);
        stopWatch.stop();
        logger.info("importPreModuleCustomCheck==costTime 获取 dataMap 缓存数据解析耗时："
                + String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
        stopWatch.start();
        if (dataMapDto.getExportConfigList() != null){

            // The guard avoids serializing the whole list to JSON when info logging is off. The
            // same pattern is used for every large log line in this class.
            if (logger.isInfoEnabled()) {
                logger.info("redis exportConfig" + JSONObject.toJSONString(dataMapDto.getExportConfigList()));
            }
            List<ExportConfig> exportConfigList = dataMapDto.getExportConfigList();
            importPreCheckRpcDto.setExportConfigList(exportConfigList);
            stopWatch.stop();
            logger.info("importPreModuleCustomCheck==costTime 获取 exportConfig缓存数据解析耗时："
                    + String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
            stopWatch.start();
            if (dataMapDto.getTableImportIeRecordList() != null){

                if (logger.isInfoEnabled()) {
                    logger.info("redis importIeRecordMap" + JSONObject.toJSONString(dataMapDto.getTableImportIeRecordList()));
                }
                Map<String, List<IdMappingRecordDTO>> importIeRecordMap = dataMapDto.getTableImportIeRecordList();
                importPreCheckRpcDto.setTableImportIeRecordList(importIeRecordMap);
                stopWatch.stop();
                logger.info("importPreModuleCustomCheck==costTime 获取 importIeRecordMap 缓存数据解析耗时："
                        + String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                stopWatch.start();
                if (dataMapDto.getTableCurrIeRecordList() != null){
                    if (logger.isInfoEnabled()) {
                        logger.info("redis currIeRecordMap" + JSONObject.toJSONString(dataMapDto.getTableCurrIeRecordList()));
                    }
                    Map<String, List<IdMappingRecordDTO>> currIeRecordMap = dataMapDto.getTableCurrIeRecordList();
                    importPreCheckRpcDto.setTableCurrIeRecordList(currIeRecordMap);
                    stopWatch.stop();
                    logger.info("importPreModuleCustomCheck==costTime 获取 currIeRecordMap 缓存数据解析耗时："
                            + String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));

                    // Result object for the success path. Showing conflicts is switched on whether
                    // or not any conflict is found.
                    ImportPreCheckResultRpcDto importPreCheckResultRpcDto = new ImportPreCheckResultRpcDto();

                    importPreCheckResultRpcDto.setIShowConflict(true);
                    WeaTable weaTable = new WeaTable();
                    // The page uid joins ieType, a fixed tag and the task id, so each task gets
                    // its own table. For example, ieType "ebuilder" and task 42 give
                    // "ebuilderFormInstallPreCheck42".
                    weaTable.setPageUid(ieType + "FormInstallPreCheck" + taskId);

                    // The table has two columns, id and msg. Their dataIndex values must match the
                    // keys written into each conflict's conflictTableData at the end of this
                    // method.
                    List<WeaTableColumn> columns = new ArrayList<>();
                    WeaTableColumn weaTableColumnId = new WeaTableColumn();

                    weaTableColumnId.setTitle("id");
                    weaTableColumnId.setDataIndex("id");
                    columns.add(weaTableColumnId);

                    WeaTableColumn weaTableColumnMsg = new WeaTableColumn();

                    weaTableColumnMsg.setTitle(SystemEnv.getHtmlLabelName(289883L,"校验信息"));
                    weaTableColumnMsg.setDataIndex("msg");
                    weaTableColumnMsg.setWidth("80%");
                    columns.add(weaTableColumnMsg);

                    weaTable.setColumns(columns);
                    importPreCheckResultRpcDto.setConflictTable(weaTable);
                    stopWatch.start();
                    // Base checks come first. This list is then extended in place with field-check
                    // failures, which works because formInstallPreCheckConflict returns a new
                    // ArrayList.
                    List<ModulePreCheckConflict> modulePreCheckConflicts = formInstallPreCheckConflict(importPreCheckRpcDto);
                    stopWatch.stop();
                    logger.info("importPreModuleCustomCheck==costTime 获取 formInstallPreCheckConflict 总耗时："
                            + String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                    // formTableFieldListMap groups remapped package fields by installed form id.
                    // findImportIdMap maps a remapped field id back to its package field id.
                    // findImportFieldColumnNameMap maps a package field id to "table column" text
                    // used as a message prefix.
                    Map<Long, List<FormTableField>> formTableFieldListMap = new HashMap<>();

                    Map<String,String> findImportIdMap = new HashMap<>();
                    Map<String,String> findImportFieldColumnNameMap = new HashMap<>();
                    stopWatch.start();
                    // Must run before the check loop, because it fills the three maps that the
                    // loop and the conflict tracing read.
                    transFormTableFieldList(importPreCheckRpcDto,formTableFieldListMap,findImportIdMap,findImportFieldColumnNameMap);
                    stopWatch.stop();
                    if (logger.isInfoEnabled()) {
                        logger.info("transFormTableFieldList 获取 findImportIdMap:" + JSON.toJSONString(findImportIdMap));
                        logger.info("importPreModuleCustomCheck==costTime 获取 formTableFieldListMap 解析 总耗时："
                                + String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                    }
                    // Maps package field id to (current database field id to merged message).
                    // getConflictFormInfo fills it for every traced failure, and the filtering
                    // step in the catch block reads it to replace conflict messages.
                    Map<String,Map<String,String>> fieldIdRelateMsg = new HashMap<>();
                    // Field checks run only when at least one imported field belongs to a form
                    // that already has an installed id. Otherwise only base and panel conflicts
                    // are returned.
                    if (formTableFieldListMap.size() >0){
                        logger.info("importPreModuleCustomCheck formTableFieldList:size:"+formTableFieldListMap.size());
                        String tenantKey = importPreCheckRpcDto.getTenantKey();
                        // A bare employee carrying just the tenant key is passed to both the
                        // stored-field lookup and the check service.
                        SimpleEmployee employee = new SimpleEmployee();
                        employee.setTenantKey(tenantKey);

                        FormFieldCheckParam formFieldCheckParam = new FormFieldCheckParam();

                        // These three flags are fixed for install checks: every rule is checked,
                        // the comparison is physical, and the dataKey maximum-length check is
                        // skipped.
                        formFieldCheckParam.setNeedCheckAllRule(true);
                        formFieldCheckParam.setIsPhysical(true);
                        formFieldCheckParam.setNeedIgnoreDataKeyMaxLenCheck(true);

                        // The list holds eleven rules. It is built once and shared by every form
                        // checked in the loop below.
                        List<FormFieldCheckEnum> checkEnumList = new ArrayList<>();
                        // 表单字段主副表删除
                        checkEnumList.add(FormFieldCheckEnum.FORM_FIELD_CHECK_DELETE);
                        // 表单字段类型变更
                        checkEnumList.add(FormFieldCheckEnum.FORM_FIELD_CHECK_TYPE_CHANGE);
                        // 单行文本加唯一
                        checkEnumList.add(FormFieldCheckEnum.FORM_FIELD_CHECK_SINGLE_CHANGE);
                        // 明细合计字段长度小数但位删减
                        checkEnumList.add(FormFieldCheckEnum.FORM_FIELD_CHECK_SCALE_CHANGE);
                        // 多行文本长度删减
                        checkEnumList.add(FormFieldCheckEnum.FORM_FIELD_CHECK_LEN_CHANGE);
                        // 关联单据多选框变单选
                        checkEnumList.add(FormFieldCheckEnum.FORM_FIELD_CHECK_RELATION_SINGLE_TYPE_CHANGE);
                        // 多级联动和多选按钮关闭选择和大小修改
                        checkEnumList.add(FormFieldCheckEnum.FORM_FIELD_CHECK_MULTIPLE_SELECT_LEVELS_CHANGE);
                        //FORM_TABLE_CHECK_COLUMN_NAME_CHANGE:"物理列名改变"
                        checkEnumList.add(FormFieldCheckEnum.FORM_TABLE_CHECK_COLUMN_NAME_CHANGE);
                        //FIELD_CHECK_COLUMN_NAME_SAME:物理列名称一样
                        checkEnumList.add(FormFieldCheckEnum.FORM_TABLE_CHECK_COLUMN_NAME_SAME);
                        //FORM_FIELD_CHECK_DATE_TIME_FORMAT : 日期类型格式不一致
                        checkEnumList.add(FormFieldCheckEnum.FORM_FIELD_CHECK_DATE_TIME_FORMAT);
                        //FORM_FIELD_SOURCECOUNTRY_UNIQUE : 预置省市只能添加一个
                        checkEnumList.add(FormFieldCheckEnum.FORM_FIELD_SOURCECOUNTRY_UNIQUE);
                        formFieldCheckParam.setCheckEnumList(checkEnumList);

                        // Each installed form is checked separately against its own stored fields,
                        // reusing the same parameter object.
                        for(Long formId:formTableFieldListMap.keySet()){

                            // formId and the new data are overwritten on the shared parameter
                            // before each check. The old data list is replaced only when formId is
                            // positive.
                            formFieldCheckParam.setFormId(formId);
                            List<FormTableField> formTableFieldListCheck = formTableFieldListMap.get(formId);
                            if (logger.isInfoEnabled()) {
                                logger.info("importPreModuleCustomCheck formTableFieldListCheck:"+ JSON.toJSONString(formTableFieldListCheck));
                            }
                            formFieldCheckParam.setNewDataList(formTableFieldListCheck);

                            if (formId >0){
                                // The stored field list is requested without order properties,
                                // sub-forms, i18n or relate properties, but with deleteType set.
                                FieldManageParam param = new FieldManageParam();
                                param.setFormId(formId);
                                param.setNeedOrderProperties(false);
                                param.setNeedSubForm(false);
                                param.setNeedI18N(false);
                                param.setNeedFieldRelateProperties(false);
                                param.setDeleteType(true);
                                // Database fields are the old side and the remapped package fields
                                // are the new side. findImportIdMap is keyed by the remapped ids,
                                // so a newFieldId reported by the check can be traced back to the
                                // package.
                                List<JSONObject> oldDataList = formFieldManageBaseService.getFormFieldObjByParams(param,employee);
                                formFieldCheckParam.setOldDataObjList(oldDataList);
                            }

                            Map<String, Object> checkResult = formFieldCheckService.checkFormFields(formFieldCheckParam,employee);
                            if (logger.isInfoEnabled()) {
                                logger.info("冲突校验结果：formId:"+formId+":checkResult:"+ JSON.toJSONString(checkResult));
                            }
                            // Only a code equal to CHECK_FAIL, ignoring case, produces conflicts.
                            // The result entry is then cast to a list of message maps.
                            if (checkResult!=null && checkResult.get("code") !=null && "CHECK_FAIL".equalsIgnoreCase(checkResult.get("code").toString())){
                                if (checkResult.get("result") !=null){
                                    List<Map<String, Object>> checkResultMsg = (List<Map<String, Object>>) checkResult.get("result");
                                    if (CollectionUtils.isNotEmpty(checkResultMsg)){
                                        for(Map<String, Object> msgMap:checkResultMsg){
                                            // msg is read with toString directly, so every entry
                                            // of a failed result must carry it.
                                            String errorMsg = msgMap.get("msg").toString();
                                            // Each failure first gets a generated id. The id is
                                            // replaced by the package field id when the failing
                                            // field can be traced back to the package.
                                            ModulePreCheckConflict importPreCheckResultRpcDtoFormTableField = new ModulePreCheckConflict();
                                            Long tempId = IdGenerator.generate();
                                            importPreCheckResultRpcDtoFormTableField.setId(tempId.toString());
                                            importPreCheckResultRpcDtoFormTableField.setIeType(ieType);
                                            // Tracing needs both ids. For example, if package
                                            // field 100 was remapped to installed 200,
                                            // findImportIdMap holds {"200":"100"}, so newFieldId
                                            // 200 resolves to package field 100.
                                            if (msgMap.get("oldFieldId") !=null && msgMap.get("newFieldId") !=null){
                                                String oldFieldId = msgMap.get("oldFieldId").toString();
                                                String newFieldId = msgMap.get("newFieldId").toString();
                                                logger.info("校验结果获取 oldFieldId："+oldFieldId);
                                                logger.info("校验结果获取 findImportIdMap.containsKey(newFieldId)："+findImportIdMap.containsKey(newFieldId));
                                                if (findImportIdMap.containsKey(newFieldId)){
                                                    String importOldFieldId = findImportIdMap.get(newFieldId);
                                                    logger.info("校验结果获取 importOldFieldId："+importOldFieldId);
                                                    // The column prefix is keyed by package field id.
                                                    // For example, table "ft_main" and column "name"
                                                    // turn the message into "ft_main name" followed by
                                                    // the check text.
                                                    if (findImportFieldColumnNameMap.containsKey(importOldFieldId)){
                                                        errorMsg = findImportFieldColumnNameMap.get(importOldFieldId)+errorMsg;
                                                    }
                                                    logger.info("校验结果获取 importOldFieldId errorMsg："+errorMsg);
                                                    // The package field id becomes the conflict id, so
                                                    // the filter and the conflict table refer to the
                                                    // imported field instead of a generated number.
                                                    importPreCheckResultRpcDtoFormTableField.setId(importOldFieldId);
                                                    // oldFieldId is passed both as the conflict's
                                                    // current id and as the key under which this message
                                                    // is merged in fieldIdRelateMsg. No complex
                                                    // sub-field ids and no rollback id are passed.
                                                    List<ConflictInfoDetail> conflictInfoDetails = getConflictFormInfo(importPreCheckRpcDto, importOldFieldId,checkResult.get("code").toString(),oldFieldId,new ArrayList<>(),"",fieldIdRelateMsg,errorMsg,oldFieldId);
                                                    if (logger.isInfoEnabled()) {
                                                        logger.info("校验结果获取 importOldFieldId conflictInfoDetails："+ JSON.toJSONString(conflictInfoDetails));
                                                    }
                                                    if (CollectionUtils.isNotEmpty(conflictInfoDetails)){
                                                        importPreCheckResultRpcDtoFormTableField.setConflictInfoList(conflictInfoDetails);
                                                    }
                                                }
                                            }
                                            // The message is set after tracing so that it includes
                                            // the column prefix when one was found. Untraced
                                            // failures keep the raw message and the generated id.
                                            importPreCheckResultRpcDtoFormTableField.setMsg(errorMsg);
                                            modulePreCheckConflicts.add(importPreCheckResultRpcDtoFormTableField);
                                        }
                                    }
                                }
                            }
                        }

                    }
                    //此处判断,判断modulePreCheckConflicts 是否有关联信息，没有则加入具体信息

                    try {
                        // The exception is caught right away, so the catch block below always
                        // runs. That block holds the whole result assembly and the only success
                        // return; the throw's message is only logged.
                        throw new RuntimeException(SystemEnv.getHtmlLabelName(300009L,"抛出校验结果"));
                    }catch (Exception e){

                        if (logger.isInfoEnabled()) {
                            logger.info("modulePreCheckConflicts:" + JSON.toJSONString(modulePreCheckConflicts), e.getMessage(), e);
                        }

                        // The filter keeps only the first conflict for each pairing of package
                        // field and database field. The first kept conflict takes over the merged
                        // message stored in fieldIdRelateMsg.
                        if (CollectionUtils.isNotEmpty(modulePreCheckConflicts)){
                            List<ModulePreCheckConflict> filterResult = new ArrayList<>();
                            // Maps package field id to the current database id last kept for it.
                            // This lets a later conflict with the same pairing be recognised and
                            // dropped.
                            Map<String,String> formFieldIdMap = new HashMap<>();
                            for(ModulePreCheckConflict modulePreCheckConflict:modulePreCheckConflicts){

                                // Conflicts without detail rows always pass the filter. These are
                                // the base checks and the failures that could not be traced.
                                if (CollectionUtils.isNotEmpty(modulePreCheckConflict.getConflictInfoList())) {

                                    List<ConflictInfoDetail> filterConflictInfoList = modulePreCheckConflict.getConflictInfoList();

                                    // Stays true unless a form_field detail repeats a field and
                                    // current-id pairing that an earlier conflict already kept.
                                    boolean hadNotContainFormFieldId = true;

                                    for (ConflictInfoDetail conflictInfoDetail : filterConflictInfoList) {
                                        // Only form_field details carrying conflictCurrentId count
                                        // here. That excludes complex, layout and option details,
                                        // and also the is_delete 5 child rows, which have no
                                        // conflictCurrentId.
                                        if ("form_field".equalsIgnoreCase(conflictInfoDetail.getTableName())) {
                                            String formFieldId = conflictInfoDetail.getId();
                                            Map<String, Object> otherMap = conflictInfoDetail.getOtherMap();
                                            String conflictCurrentId = "";
                                            if (otherMap != null && otherMap.containsKey("conflictCurrentId")) {

                                                conflictCurrentId = otherMap.get("conflictCurrentId").toString();
                                                logger.info("conflictCurrentId====>:" + conflictCurrentId);
                                                // May be null when getConflictFormInfo stored
                                                // nothing for this field; both uses below test for
                                                // that.
                                                Map<String,String> currentDatabaseIdMsgMap = fieldIdRelateMsg.get(formFieldId);
                                                if (logger.isInfoEnabled()) {
                                                    logger.info("formFieldIdMap====>:" + JSON.toJSONString(formFieldIdMap));
                                                    logger.info("formFieldIdMap.containsKey(formFieldId)====>:" + formFieldIdMap.containsKey(formFieldId) + "formFieldId:");
                                                }
                                                // Worked example: two failures "A" and "B" for
                                                // package field 100 against database field 300 leave
                                                // {"100":{"300":"A     B"}}. The first conflict
                                                // takes "A     B" and records 100→300. The second
                                                // finds 300 again and is dropped.
                                                if (formFieldIdMap.containsKey(formFieldId)) {
                                                    String currentDatabaseId = formFieldIdMap.get(formFieldId);
                                                    logger.info("currentDatabaseId===:" + currentDatabaseId);
                                                    logger.info("conflictCurrentId===:" + conflictCurrentId);
                                                    logger.info("currentDatabaseId.equalsIgnoreCase(conflictCurrentId)====>:" + currentDatabaseId.equalsIgnoreCase(conflictCurrentId));
                                                    if (currentDatabaseId.equalsIgnoreCase(conflictCurrentId)) {
                                                        hadNotContainFormFieldId = false;
                                                    // 当前数据库也有数据
                                                        logger.info("conflictCurrentId====>:" + conflictCurrentId);
                                                    } else if (currentDatabaseIdMsgMap !=null && currentDatabaseIdMsgMap.containsKey(conflictCurrentId)) {
                                                        // Same field but a different database field: the
                                                        // message is replaced by the merged text for the new
                                                        // pairing, which becomes the pairing remembered for
                                                        // this field. The conflict is still kept.
                                                        logger.info(" else if conflictCurrentId====>:" + conflictCurrentId);
                                                        modulePreCheckConflict.setMsg(currentDatabaseIdMsgMap.get(conflictCurrentId));
                                                        formFieldIdMap.put(formFieldId, conflictCurrentId);
                                                    }
                                                } else {

                                                    logger.info("不包含  conflictCurrentId====>:" + conflictCurrentId);
                                                    if (currentDatabaseIdMsgMap !=null && currentDatabaseIdMsgMap.containsKey(conflictCurrentId)) {
                                                        logger.info("不包含  currentDatabaseIdMsgMap.get(conflictCurrentId)====>:" + currentDatabaseIdMsgMap.get(conflictCurrentId));
                                                        modulePreCheckConflict.setMsg(currentDatabaseIdMsgMap.get(conflictCurrentId));
                                                    }

                                                    // First sighting of this field: the pairing is
                                                    // remembered even when no merged message exists for
                                                    // it.
                                                    formFieldIdMap.put(formFieldId, conflictCurrentId);
                                                }
                                            }
                                        }
                                    }
                                    logger.info("不包含  hadNotContainFormFieldId====>:" + hadNotContainFormFieldId);
                                    if (hadNotContainFormFieldId) {
                                        filterResult.add(modulePreCheckConflict);
                                    }
                                }else {
                                    filterResult.add(modulePreCheckConflict);
                                }
                            }
                            // Set only when there were conflicts. Otherwise the conflict list is
                            // left unset here, and the code below checks it with isEmpty.
                            importPreCheckResultRpcDto.setModuleConflictInfoList(filterResult);
                        }


                        // The panel data_key check has its own try, so a failure there is only
                        // logged and the field conflicts found so far are still returned.
                        try {
                            List<ModulePreCheckConflict> panelFieldConflictData = preCheckPanelFieldDataKey(importPreCheckRpcDto);

                            if (CollectionUtils.isNotEmpty(panelFieldConflictData)) {
                                // Panel conflicts are appended after the filtered list and never
                                // go through the filter above. A new list is created when none was
                                // set yet.
                                List<ModulePreCheckConflict> tempList = importPreCheckResultRpcDto.getModuleConflictInfoList();

                                if (CollectionUtils.isEmpty(tempList)) {
                                    tempList = new ArrayList<>();
                                }
                                tempList.addAll(panelFieldConflictData);
                                importPreCheckResultRpcDto.setModuleConflictInfoList(tempList);
                            }
                        } catch (Exception e1) {
                            logger.error("只读dataKey校验异常" + e1.getMessage(), e1);
                        }
                        // Every remaining conflict gets a table row keyed id and msg, matching the
                        // two columns built earlier.
                        if (CollectionUtils.isNotEmpty(importPreCheckResultRpcDto.getModuleConflictInfoList())) {
                            for (ModulePreCheckConflict modulePreCheckConflict : importPreCheckResultRpcDto.getModuleConflictInfoList()) {
                                Map<String, Object> conflictTableMap = new HashMap<>();
                                conflictTableMap.put("id", modulePreCheckConflict.getId());
                                conflictTableMap.put("msg", modulePreCheckConflict.getMsg());
                                modulePreCheckConflict.setConflictTableData(conflictTableMap);
                            }
                        }
                        // This is the only success return. The conflict list may be empty or unset
                        // when nothing was found.
                        return WeaResult.success(importPreCheckResultRpcDto);
                    }

                }else{
                    return WeaResult.fail("miss tableCurrIeRecord data",true);
                }
            }else{
                return WeaResult.fail("miss tableImportIeRecord data",true);
            }
        }else {
            return WeaResult.fail("miss exportConfigList data",true);
        }
        } else{
            logger.info("importPreModuleCustomCheck=dataMapDto=:结果为空");
            return WeaResult.fail("miss  dataMap data",true);
        }

    }

    @Override
    public List<ImportPreCheckResultRpcDto> formInstallPreCheck(ImportPreCheckRpcDto checkData) {
        List<ImportPreCheckResultRpcDto> result = new ArrayList<>();
        return result;
    }

    @Override
    public List<ModulePreCheckConflict> formInstallPreCheckConflict(ImportPreCheckRpcDto checkData) {
        List<ModulePreCheckConflict> formConflicts = new ArrayList<>(installBaseCheck(checkData));
        return formConflicts;
    }

    /**
     * Runs independent package-level checks, each in its own try so that one failure does not stop
     * the others. A check reports a problem by throwing, and the exception becomes a conflict with
     * a generated id and a localized message. A null or empty data map gives an empty list.
     */
    private List<ModulePreCheckConflict> installBaseCheck(ImportPreCheckRpcDto checkData){
        List<ModulePreCheckConflict> baseCheck = new ArrayList<>();
        Map<String,List<Map<String, Object>>> dataMap = checkData.getDataMap();
        String ieType = checkData.getIeType();
        String tenantKey = checkData.getTenantKey();
        // belongModule selects the extend-service bean. "workflow" in any case stays workflow, any
        // ieType containing ebuilder becomes ebuilder (e.g. "ebuilder_form" → "ebuilder"), and
        // other values are used as is. ieType must not be null, since contains is called on it.
        String belongModule = ieType;
        if("workflow".equalsIgnoreCase(ieType)){
            belongModule = "workflow";
        }else if(ieType.contains("ebuilder")){
            belongModule = "ebuilder";
        }
        if (!(dataMap ==null || dataMap.size() <= 0)){
            // 判断表单是否包含共享表,如果物理是私有化环境则均不允许导入
            StopWatch stopWatchBaseCheck = new StopWatch();
            // The start and stop calls sit outside the try blocks, so a check that throws still
            // stops the timer before the next start.
            stopWatchBaseCheck.start();
            try {
                // If getRealService finds no bean, its exception is caught by this same block and
                // reported as the shared-table conflict.
                FormInstallerHandleExtendService formInstallerPExtendService = getRealService(belongModule, SERVICE_NAME, FormInstallerHandleExtendService.class);
                formInstallerPExtendService.checkPrivateEnvNotAllowedSharedTable(dataMap);
            }catch (Exception e){
                logger.error("私有化环境不支持迁入共享表校验异常抛出{}",e.getMessage(),e);
                ModulePreCheckConflict importPreCheckResultRpcDto = new ModulePreCheckConflict();
                Long tempId = IdGenerator.generate();
                importPreCheckResultRpcDto.setId(tempId.toString());
                importPreCheckResultRpcDto.setIeType(checkData.getIeType());
                importPreCheckResultRpcDto.setMsg(SystemEnv.getHtmlLabelName(236786L,"私有化环境不支持迁入共享表"));
                baseCheck.add(importPreCheckResultRpcDto);
            }
            stopWatchBaseCheck.stop();
            logger.info("importPreModuleCustomCheck==costTime 获取 私有化不允许共享表导入 总耗时："
                    + String.format("(%s)ms", stopWatchBaseCheck.getLastTaskTimeMillis()));
            stopWatchBaseCheck.start();
            try {

                // The next four checks use the injected default service. Their conflicts share one
                // label, with :physicalTable, :switch, :dateType or :Editor appended so the
                // failing check can be told apart.
                formInstallerHandleExtendService.checkPhysicalTableWithoutFormTable(dataMap);
            }catch (Exception e){

                logger.error("迁入包版本过低，请重新迁出最新包迁入{}",e.getMessage(),e);
                ModulePreCheckConflict importPreCheckResultRpcDto = new ModulePreCheckConflict();
                Long tempId = IdGenerator.generate();
                importPreCheckResultRpcDto.setId(tempId.toString());
                importPreCheckResultRpcDto.setIeType(checkData.getIeType());
                importPreCheckResultRpcDto.setMsg(SystemEnv.getHtmlLabelName(247623L,"迁入包版本过低，请重新迁出最新包迁入")+":physicalTable");
                baseCheck.add(importPreCheckResultRpcDto);
            }
            stopWatchBaseCheck.stop();
            logger.info("importPreModuleCustomCheck==costTime 获取 校验物理表是否含有formTable数据 总耗时："
                    + String.format("(%s)ms", stopWatchBaseCheck.getLastTaskTimeMillis()));
            stopWatchBaseCheck.start();
            try {
                formInstallerHandleExtendService.checkSwitchFieldVersion(dataMap);
            }catch (Exception e){
                logger.error("迁入包版本过低，请重新迁出最新包迁入{}",e.getMessage(),e);
                ModulePreCheckConflict importPreCheckResultRpcDto = new ModulePreCheckConflict();
                Long tempId = IdGenerator.generate();
                importPreCheckResultRpcDto.setId(tempId.toString());
                importPreCheckResultRpcDto.setIeType(checkData.getIeType());
                importPreCheckResultRpcDto.setMsg(SystemEnv.getHtmlLabelName(247623L,"迁入包版本过低，请重新迁出最新包迁入")+":switch");
                baseCheck.add(importPreCheckResultRpcDto);
            }
            stopWatchBaseCheck.stop();
            logger.info("importPreModuleCustomCheck==costTime 获取 校验开关控件是否含有选项 总耗时："
                    + String.format("(%s)ms", stopWatchBaseCheck.getLastTaskTimeMillis()));
            stopWatchBaseCheck.start();
            try {
                formInstallerHandleExtendService.checkDateFieldPhysicalType(dataMap);
            }catch (Exception e){
                logger.error("迁入包版本过低，请重新迁出最新包迁入{}",e.getMessage(),e);
                ModulePreCheckConflict importPreCheckResultRpcDto = new ModulePreCheckConflict();
                Long tempId = IdGenerator.generate();
                importPreCheckResultRpcDto.setId(tempId.toString());
                importPreCheckResultRpcDto.setIeType(checkData.getIeType());
                importPreCheckResultRpcDto.setMsg(SystemEnv.getHtmlLabelName(247623L,"迁入包版本过低，请重新迁出最新包迁入")+":dateType");
                baseCheck.add(importPreCheckResultRpcDto);
            }
            stopWatchBaseCheck.stop();
            logger.info("importPreModuleCustomCheck==costTime 获取 校验日期控件格式 总耗时："
                    + String.format("(%s)ms", stopWatchBaseCheck.getLastTaskTimeMillis()));
            stopWatchBaseCheck.start();
            try {
                formInstallerHandleExtendService.checkNotAllowedEditorLowInstallHigh(dataMap);
            }catch (Exception e){
                logger.error("迁入包版本过低,内容编辑器，请重新迁出最新包迁入{}",e.getMessage(),e);
                ModulePreCheckConflict importPreCheckResultRpcDto = new ModulePreCheckConflict();
                Long tempId = IdGenerator.generate();
                importPreCheckResultRpcDto.setId(tempId.toString());
                importPreCheckResultRpcDto.setIeType(checkData.getIeType());
                importPreCheckResultRpcDto.setMsg(SystemEnv.getHtmlLabelName(247623L,"迁入包版本过低，请重新迁出最新包迁入")+":Editor");
                baseCheck.add(importPreCheckResultRpcDto);
            }
            stopWatchBaseCheck.stop();
            logger.info("importPreModuleCustomCheck==costTime 获取 校验内容编辑器低导高 总耗时："
                    + String.format("(%s)ms", stopWatchBaseCheck.getLastTaskTimeMillis()));
            stopWatchBaseCheck.start();
            //校验formTableField有数据，fieldId不在formField表数据异常
            try {

                // This check reads the tenant's stored rows, not the package, and runs only when a
                // tenant key is present. Any returned row yields one conflict that does not list
                // the rows. A failing query is only logged, unlike the checks above.
                if (StringUtils.isNotEmpty(tenantKey)){
                    List<FormTableField> formTableFieldList = formTableFieldService.installCheckNoFormFieldData(tenantKey);
                    if (CollectionUtils.isNotEmpty(formTableFieldList)){
                        ModulePreCheckConflict importPreCheckResultRpcDto = new ModulePreCheckConflict();
                        Long tempId = IdGenerator.generate();
                        importPreCheckResultRpcDto.setId(tempId.toString());
                        importPreCheckResultRpcDto.setIeType(checkData.getIeType());
                        importPreCheckResultRpcDto.setMsg(SystemEnv.getHtmlLabelName(268242L,"物理表字段信息,存在未回滚的数据"));
                        baseCheck.add(importPreCheckResultRpcDto);
                    }
                }
            }catch (Exception e){
                logger.error("校验formTableField有数据，fieldId不在formField表数据异常{}",e.getMessage(),e);
            }
            stopWatchBaseCheck.stop();
            logger.info("importPreModuleCustomCheck==costTime 获取 校验formTableField不含有formField数据 总耗时："
                    + String.format("(%s)ms", stopWatchBaseCheck.getLastTaskTimeMillis()));
        }
        return baseCheck;
    }


    /**
     * Turns the package's form_table_field rows into FormTableField objects with ids rewritten to
     * installed ids and groups them by installed form id. It also fills the two lookup maps passed
     * in. Nothing is added for a null or empty data map.
     */
    private void transFormTableFieldList(ImportPreCheckRpcDto checkData,Map<Long, List<FormTableField>> formTableFieldListMap,Map<String,String> findImportIdMap,Map<String,String> findImportFieldColumnNameMap){
        String tenantKey = checkData.getTenantKey();

        Map<String,List<Map<String, Object>>> dataMap = checkData.getDataMap();
        List<ExportConfig> exportConfigList = checkData.getExportConfigList();
        // Both record maps were checked non-null by importPreModuleCustomCheck; the get calls
        // below rely on that.
        Map<String, List<IdMappingRecordDTO>> importIeRecordMap = checkData.getTableImportIeRecordList();
        Map<String, List<IdMappingRecordDTO>> currIeRecordMap = checkData.getTableCurrIeRecordList();

        // Export configs are indexed by getEId and looked up by table names such as form, sub_form
        // and form_field. A repeated eId keeps the last config.
        Map<String, ExportConfig> exportConfigMap = new HashMap<>(16);
        if (exportConfigList != null){
            for(ExportConfig exportConfig:exportConfigList){
                exportConfigMap.put(exportConfig.getEId(),exportConfig);
            }
        }

        if (!(dataMap ==null || dataMap.size() <= 0)){
            // Rows are read per exported table name. Any of these lists may be null, and it is
            // passed to the mapping helper as is.
            List<Map<String, Object>> mainFormMaps = dataMap.get("form");
            List<Map<String, Object>> subFormMaps = dataMap.get("sub_form");
            List<Map<String, Object>> mainFormTableMaps = dataMap.get("form_table");

            // Maps form_table id to table_name for prefixing column names. Every form_table row
            // needs a non-null id and table_name.
            Map<String,String> fieldIdBelongFormTableNameMap = new HashMap<>();
            if (CollectionUtils.isNotEmpty(mainFormTableMaps)){
                for(Map<String, Object> formTableMap:mainFormTableMaps){
                    String formTableFormId = formTableMap.get("id").toString();
                    String formTableName = formTableMap.get("table_name").toString();
                    fieldIdBelongFormTableNameMap.put(formTableFormId,formTableName);
                }
            }

            List<Map<String, Object>> formFieldMaps = dataMap.get("form_field");
            List<Map<String, Object>> formTableFieldMaps = dataMap.get("form_table_field");
            List<Map<String, Object>> formDataTemplateMaps = dataMap.get("formdata_template");

            StopWatch stopWatchTransFormTableField = new StopWatch();
            stopWatchTransFormTableField.start();
            // Each table's mapping gives package primary key → installed primary key.
            // changeTypeToLong is applied so that the maps can be probed with the Long ids read
            // from FormTableField below.
            Map<Object, Object> mainFormIdUpdateRel = EbInstallUpdateUtils.getCurrIePkValueMapNonNull(mainFormMaps, exportConfigMap.get("form"), importIeRecordMap.get("form"), currIeRecordMap.get("form"));
            mainFormIdUpdateRel = FormUpdateInstallerServiceImpl.changeTypeToLong(mainFormIdUpdateRel);
            if (logger.isInfoEnabled()) {
                logger.info("mainFormIdUpdateRel ===:" + JSON.toJSONString(mainFormIdUpdateRel));
            }
            stopWatchTransFormTableField.stop();
            logger.info("importPreModuleCustomCheck==costTime 获取 mainFormIdUpdateRel 总耗时："
                    + String.format("(%s)ms", stopWatchTransFormTableField.getLastTaskTimeMillis()));
            stopWatchTransFormTableField.start();
            // The sub-form mapping decides below whether a field on a sub-form is processed at
            // all.
            Map<Object, Object> subFormIdUpdateRel = EbInstallUpdateUtils.getCurrIePkValueMapNonNull(subFormMaps, exportConfigMap.get("sub_form"), importIeRecordMap.get("sub_form"), currIeRecordMap.get("sub_form"));
            subFormIdUpdateRel = FormUpdateInstallerServiceImpl.changeTypeToLong(subFormIdUpdateRel);
            if (logger.isInfoEnabled()) {
                logger.info("subFormIdUpdateRel ===:" + JSON.toJSONString(subFormIdUpdateRel));
            }
            stopWatchTransFormTableField.stop();
            logger.info("importPreModuleCustomCheck==costTime 获取 subFormIdUpdateRel 总耗时："
                    + String.format("(%s)ms", stopWatchTransFormTableField.getLastTaskTimeMillis()));
            stopWatchTransFormTableField.start();
            Map<Object, Object> formFieldUpdateRel = EbInstallUpdateUtils.getCurrIePkValueMapNonNull(formFieldMaps, exportConfigMap.get("form_field"), importIeRecordMap.get("form_field"), currIeRecordMap.get("form_field"));
            formFieldUpdateRel = FormUpdateInstallerServiceImpl.changeTypeToLong(formFieldUpdateRel);
            if (logger.isInfoEnabled()) {
                logger.info("formFieldUpdateRel ===:" + JSON.toJSONString(formFieldUpdateRel));
            }
            stopWatchTransFormTableField.stop();
            logger.info("importPreModuleCustomCheck==costTime 获取 formFieldUpdateRel 总耗时："
                    + String.format("(%s)ms", stopWatchTransFormTableField.getLastTaskTimeMillis()));
            stopWatchTransFormTableField.start();
            Map<Object, Object> formTableFieldUpdateRel = EbInstallUpdateUtils.getCurrIePkValueMapNonNull(formTableFieldMaps, exportConfigMap.get("form_table_field"), importIeRecordMap.get("form_table_field"), currIeRecordMap.get("form_table_field"));
            formTableFieldUpdateRel = FormUpdateInstallerServiceImpl.changeTypeToLong(formTableFieldUpdateRel);
            if (logger.isInfoEnabled()) {
                logger.info("formTableFieldUpdateRel ===:" + JSON.toJSONString(formTableFieldUpdateRel));
            }
            stopWatchTransFormTableField.stop();
            logger.info("importPreModuleCustomCheck==costTime 获取 formTableFieldUpdateRel 总耗时："
                    + String.format("(%s)ms", stopWatchTransFormTableField.getLastTaskTimeMillis()));
            stopWatchTransFormTableField.start();
            Map<Object, Object> formTableUpdateRel = EbInstallUpdateUtils.getCurrIePkValueMapNonNull(mainFormTableMaps, exportConfigMap.get("form_table"), importIeRecordMap.get("form_table"), currIeRecordMap.get("form_table"));
            formTableUpdateRel = FormUpdateInstallerServiceImpl.changeTypeToLong(formTableUpdateRel);
            if (logger.isInfoEnabled()) {
                logger.info("formTableUpdateRel ===:" + JSON.toJSONString(formTableUpdateRel));
            }

            stopWatchTransFormTableField.stop();
            logger.info("importPreModuleCustomCheck==costTime 获取 formTableUpdateRel 总耗时："
                    + String.format("(%s)ms", stopWatchTransFormTableField.getLastTaskTimeMillis()));
            stopWatchTransFormTableField.start();
            // Only the template mapping is wrapped in a try. If it fails, this empty map is kept
            // and template ids stay unmapped instead of stopping the conversion.
            Map<Object, Object> formDataTemplateUpdateRel = new HashMap<>();
            try {
                formDataTemplateUpdateRel = EbInstallUpdateUtils.getCurrIePkValueMapNonNull(formDataTemplateMaps, exportConfigMap.get("formdata_template"), importIeRecordMap.get("formdata_template"), currIeRecordMap.get("formdata_template"));
                //选项模板更新后的id
                formDataTemplateUpdateRel = FormUpdateInstallerServiceImpl.changeTypeToLong(formDataTemplateUpdateRel);
                if (logger.isInfoEnabled()) {
                    logger.info("formDataTemplateUpdateRel ===:" + JSON.toJSONString(formDataTemplateUpdateRel));
                }
            } catch (Exception e) {
                if (logger.isInfoEnabled()) {
                    logger.info("获取选项模板更新后的id异常 formDataTemplateMaps: {}", JSON.toJSONString(formDataTemplateMaps), e);
                    logger.info("获取选项模板更新后的id异常 exportConfigMap:{}", JSON.toJSONString(exportConfigMap.get("formdata_template")), e);
                    logger.info("获取选项模板更新后的id异常 importIeRecordMap: {}", JSON.toJSONString(importIeRecordMap.get("formdata_template")), e);
                    logger.info("获取选项模板更新后的id异常 currIeRecordMap: {}", JSON.toJSONString(currIeRecordMap.get("formdata_template")), e);
                }
                logger.error("获取选项模板更新后的id异常{}", e.getMessage(), e);
            }
            stopWatchTransFormTableField.stop();
            logger.info("importPreModuleCustomCheck==costTime 获取 formDataTemplateUpdateRel 总耗时："
                    + String.format("(%s)ms", stopWatchTransFormTableField.getLastTaskTimeMillis()));
            stopWatchTransFormTableField.start();
            // 获取 formFieldList
            List<FormField> formFieldList = FormUpdateInstallerServiceImpl.transFormField(formFieldMaps);
            stopWatchTransFormTableField.stop();
            logger.info("importPreModuleCustomCheck==costTime 获取 transFormField 总耗时："
                    + String.format("(%s)ms", stopWatchTransFormTableField.getLastTaskTimeMillis()));
            // Indexed by package field id. transFormTableField uses it to attach fields, and the
            // loop below looks fields up in it again.
            Map<Long, FormField> formFieldMap = new HashMap<>(16);
            if (formFieldList.size()>0){
                for(FormField formField: formFieldList){
                    formFieldMap.put(formField.getId(),formField);
                }
            }
            stopWatchTransFormTableField.start();
            // 获取 formTableFieldList
            List<FormTableField> formTableFieldList = FormUpdateInstallerServiceImpl.transFormTableField(formTableFieldMaps, formFieldMap);
            stopWatchTransFormTableField.stop();
            logger.info("importPreModuleCustomCheck==costTime 获取 transFormTableField批量转化 总耗时："
                    + String.format("(%s)ms", stopWatchTransFormTableField.getLastTaskTimeMillis()));
            stopWatchTransFormTableField.start();
            // Per field: set the tenant key, record the table-qualified column name, then rewrite
            // ids only when the owning form has an installed id.
            if (CollectionUtils.isNotEmpty(formTableFieldList)){
                for (FormTableField formTableField : formTableFieldList) {
                    formTableField.setTenantKey(tenantKey);
                    Long formTableFieldId = formTableField.getId();
                    // Reads the package field id from the object attached by transFormTableField.
                    // The same id is also the findImportIdMap value.
                    Long formFieldId = formTableField.getFormField().getId();
                    String importFormFieldId = formFieldId.toString();
                    Long formTableId = formTableField.getFormTableId();
                    // The field from formFieldMap is set back on the table field before its form,
                    // sub-form and template id are read.
                    FormField formField = formFieldMap.get(formFieldId);
                    formTableField.setFormField(formField);
                    //判断字段所在主表是否是新增
                    Long formId = formTableField.getFormField().getForm().getId();
                    Long subFormId = null;
                    String columnName = formTableField.getColumnName();
                    // Example: form_table 7 named "ft_main" with column "name" gives "ft_main
                    // name". Without a form_table row for the id, the bare column name is kept.
                    if (fieldIdBelongFormTableNameMap.containsKey(formTableId.toString())){
                        columnName = fieldIdBelongFormTableNameMap.get(formTableId.toString())+" "+formTableField.getColumnName();
                    }
                    // Recorded for every field, including those later skipped or belonging to new
                    // forms.
                    findImportFieldColumnNameMap.put(formFieldId.toString(),columnName);
                    if (formTableField.getFormField().getSubForm() !=null) {
                        subFormId = formTableField.getFormField().getSubForm().getId();
                    }
                    // A form without an installed id is treated as new: its fields are not
                    // grouped, so the field check never compares them.
                    if (mainFormIdUpdateRel.containsKey(formId)) {
                        // For example, package form 10 mapped to installed 900 groups this field
                        // under 900.
                        formId = Long.parseLong(mainFormIdUpdateRel.get(formId).toString());
                        // A field on a sub-form that has no installed id is skipped with continue
                        // after the log. It is neither grouped nor added to findImportIdMap.
                        if (subFormId !=null && subFormIdUpdateRel.containsKey(subFormId)){
                            subFormId = Long.parseLong(subFormIdUpdateRel.get(subFormId).toString());
                        }else if(subFormId !=null && !subFormIdUpdateRel.containsKey(subFormId)){
                            try {
                                throw new RuntimeException(SystemEnv.getHtmlLabelName(300010L, "表单字段判断字段所在主表是否是新增") +" subFormId:"+subFormId);
                            }catch (Exception e){
                                logger.error("transFormTableFieldList 表单字段判断字段所在明细表是否是新增{}",e.getMessage(),e);
                                subFormId = -subFormId;
                                continue;
                            }
                        }
                        // Template ids are mapped when a mapping exists and kept as they are
                        // otherwise.
                        if (formTableField.getFormField().getDataTemplateId() != null) {
                            Long dataTemplateId = formTableField.getFormField().getDataTemplateId();
                            if (formDataTemplateUpdateRel.containsKey(dataTemplateId)) {
                                dataTemplateId = Long.parseLong(formDataTemplateUpdateRel.get(dataTemplateId).toString());
                            }
                            formTableField.getFormField().setDataTemplateId(dataTemplateId);
                        }
                        // Field and table-field ids are rewritten only as a pair. If either lacks
                        // a mapping, both are negated: package ids 100 and 500 become -100 and
                        // -500, and findImportIdMap gets key "-100".
                        if (formTableFieldUpdateRel.containsKey(formTableFieldId) && formFieldUpdateRel.containsKey(formFieldId)) {
                            formFieldId = Long.parseLong(formFieldUpdateRel.get(formFieldId).toString());
                            formTableFieldId = Long.parseLong(formTableFieldUpdateRel.get(formTableFieldId).toString());
                        } else {
                            formFieldId = -formFieldId;
                            formTableFieldId = -formTableFieldId;
                        }
                        // The form table id follows the same rule on its own: mapped when known,
                        // negated otherwise.
                        if (formTableUpdateRel.containsKey(formTableId)) {
                            formTableId = Long.parseLong(formTableUpdateRel.get(formTableId).toString());
                        } else {
                            formTableId = -formTableId;
                        }
                        // The rewritten ids are written back onto the same objects, so the
                        // attached FormField and Form instances change in place.
                        formTableField.setId(formTableFieldId);
                        formTableField.getFormField().setId(formFieldId);
                        formTableField.getFormField().getForm().setId(formId);
                        formTableField.setFormTableId(formTableId);
                        // The sub-form id is written back only when the field still has a sub-form
                        // object.
                        if (subFormId != null && formTableField.getFormField().getSubForm()!=null) {
                            formTableField.getFormField().getSubForm().setId(subFormId);
                        }
                        logger.info("transFormTableFieldList findImportIdMap:formFieldId"+formFieldId+" importFormFieldId:"+importFormFieldId);
                        // The key is the rewritten field id and the value the package field id.
                        // importPreModuleCustomCheck uses this map to trace a failure back to the
                        // imported field.
                        findImportIdMap.put(formFieldId.toString(),importFormFieldId);

                        if (logger.isInfoEnabled()) {
                            logger.info("transFormTableFieldList formTableField:" + JSON.toJSONString(formTableField));
                        }
                        //将表结构分类存放好
                        if (formTableFieldListMap.containsKey(formId)){
                            List<FormTableField> formTableFieldListTemp = formTableFieldListMap.get(formId);
                            formTableFieldListTemp.add(formTableField);
                            formTableFieldListMap.put(formId,formTableFieldListTemp);
                        }else {
                            List<FormTableField> formTableFieldListTempNew = new ArrayList<>();
                            formTableFieldListTempNew.add(formTableField);
                            formTableFieldListMap.put(formId,formTableFieldListTempNew);
                        }
                    } else {
                        // Fields of forms without an installed id stop here after logging. Apart
                        // from the column name recorded earlier, nothing is added to the output
                        // maps for them.
                        logger.info( " 表单字段判断字段所在主表是否是新增1 formId:"+formId);
                        try {
                            throw new RuntimeException(SystemEnv.getHtmlLabelName(300010L, "表单字段判断字段所在主表是否是新增") +" formId:"+formId);
                        }catch (Exception e){
                            logger.error("transFormTableFieldList 表单字段判断字段所在主表是否是新增{}",e.getMessage(),e);
                            formId = -formId;
                            logger.info( " 表单字段判断字段所在主表是否是新增2 formId："+formId);
                        }

                    }
                }

            }
            stopWatchTransFormTableField.stop();
            logger.info("importPreModuleCustomCheck==costTime 获取 formTableField封装更新后的id 总耗时："
                    + String.format("(%s)ms", stopWatchTransFormTableField.getLastTaskTimeMillis()));


        }
    }


    /**
     * Collects the package rows related to one failing field: its form_field row, its
     * complex_field parent, and form_field children with is_delete "5" plus their installed table
     * fields. It also collects form_table_field, ebdd_layout_component, field_option and
     * form_data_relate_config rows that reference the field. As a side effect it merges errorMsg
     * into fieldIdRelateMsg.
     */
    private List<ConflictInfoDetail> getConflictFormInfo(ImportPreCheckRpcDto checkData,String formFieldId,String errorCode,String conflictCurrentId,List<String> complexSubFieldIds,String complexFieldIdRollBack
            ,Map<String,Map<String,String>> fieldIdRelateMsg,String errorMsg,String currentDataBaseFieldId){
        List<ConflictInfoDetail> result = new ArrayList<>();
        Map<String,List<Map<String, Object>>> dataMap = checkData.getDataMap();
        List<ExportConfig> exportConfigList = checkData.getExportConfigList();
        Map<String, List<IdMappingRecordDTO>> importIeRecordMap = checkData.getTableImportIeRecordList();
        Map<String, List<IdMappingRecordDTO>> currIeRecordMap = checkData.getTableCurrIeRecordList();
        String tenantKey = checkData.getTenantKey();

        // This employee carries only the tenant key and is used only for the installed table-field
        // lookup at the end.
        SimpleEmployee employee = new SimpleEmployee();
        employee.setTenantKey(tenantKey);

        Map<String, ExportConfig> exportConfigMap = new HashMap<>(16);
        if (exportConfigList != null){
            for(ExportConfig exportConfig:exportConfigList){
                exportConfigMap.put(exportConfig.getEId(),exportConfig);
            }
        }
        //存储拆分为单行多行后的变更类型的数据
        List<Long> installedFieldIdList = new ArrayList<>();
        if (!(dataMap ==null || dataMap.size() <= 0)) {

            List<Map<String, Object>> formFieldTempMaps = dataMap.get("form_field");
            // Package → installed id mapping for form_field. It is used only to find the installed
            // ids of is_delete "5" children.
            Map<Object, Object> formFieldUpdateRel = EbInstallUpdateUtils.getCurrIePkValueMapNonNull(formFieldTempMaps, exportConfigMap.get("form_field"), importIeRecordMap.get("form_field"), currIeRecordMap.get("form_field"));
            formFieldUpdateRel = FormUpdateInstallerServiceImpl.changeTypeToLong(formFieldUpdateRel);
            if (logger.isInfoEnabled()) {
                logger.info("getConflictFormInfo formFieldUpdateRel ===:" + JSON.toJSONString(formFieldUpdateRel));
                logger.info("校验结果获取 getConflictFormInfo dataMap不为空");
            }
            List<Map<String, Object>> formFieldList = dataMap.get("form_field");
            // Set only when the failing field's own row has a complex_id. The form_field loop runs
            // first, so the later loops know it when they also match rows tied to that parent.
            String complexFieldId = null;
            if (formFieldList != null && formFieldList.size() > 0) {

                logger.info("校验结果获取 getConflictFormInfo：formFieldId："+formFieldId);

                // One pass serves two matches: the failing field's own row, and the rows whose
                // complex_id points at it.
                for (Map<String, Object> formFieldMap : formFieldList) {
                    String fieldId = formFieldMap.get("id").toString();
                    // Ids are compared as strings ignoring case, so each row's id is converted
                    // with toString first. Every form_field row must have an id.
                    if (formFieldId.equalsIgnoreCase(fieldId)) {
                        ConflictInfoDetail conflictInfoDetail = new ConflictInfoDetail();
                        conflictInfoDetail.setTableName("form_field");
                        conflictInfoDetail.setId(fieldId);
                        Map<String,String> currentIdMsgMap = new HashMap<>();
                        String mergeErrorMsg ;
                        //根据fieldId、当前数据中的字段id、错误描述信息  一一对应关系
                        if (fieldIdRelateMsg.containsKey(fieldId)){
                            currentIdMsgMap = fieldIdRelateMsg.get(fieldId);
                            if (currentIdMsgMap == null){
                                currentIdMsgMap = new HashMap<>();
                            }
                            if (currentIdMsgMap.containsKey(currentDataBaseFieldId)){
                                mergeErrorMsg = currentIdMsgMap.get(currentDataBaseFieldId)+"     "+errorMsg;
                            }else {
                                mergeErrorMsg = errorMsg;
                            }
                        }else {
                            mergeErrorMsg = errorMsg;
                        }
                        // The merged text is always written back, so the first call for a pairing
                        // creates the entry.
                        currentIdMsgMap.put(currentDataBaseFieldId,mergeErrorMsg);
                        fieldIdRelateMsg.put(fieldId,currentIdMsgMap);
                        Map<String, Object> conflictFormField = new HashMap<>();
                        // errorCode is the check service's code, which every call from
                        // importPreModuleCustomCheck passes as a case variant of CHECK_FAIL.
                        conflictFormField.put("errorCode", errorCode);
                        conflictFormField.put("conflictCurrentId", conflictCurrentId);
                        // The optional keys are added only when supplied. The one call in this
                        // class passes no sub-field ids and no rollback id, so neither key
                        // appears.
                        if (CollectionUtils.isNotEmpty(complexSubFieldIds)) {
                            conflictFormField.put("complexSubFieldIds", complexSubFieldIds);
                        }
                        if (StringUtils.isNotEmpty(complexFieldIdRollBack)) {
                            conflictFormField.put("complexFieldIdRollBack", complexFieldIdRollBack);
                        }
                        conflictInfoDetail.setOtherMap(conflictFormField);
                        result.add(conflictInfoDetail);

                        // The parent complex field is added with errorCode only and no
                        // conflictCurrentId.
                        if (formFieldMap.containsKey("complex_id") && formFieldMap.get("complex_id") != null) {
                            ConflictInfoDetail conflictComplexInfoDetail = new ConflictInfoDetail();
                            complexFieldId = formFieldMap.get("complex_id").toString();
                            conflictComplexInfoDetail.setTableName("complex_field");
                            conflictComplexInfoDetail.setId(complexFieldId);
                            Map<String, Object> conflictComplexFormField = new HashMap<>();
                            conflictComplexFormField.put("errorCode", errorCode);
                            conflictComplexInfoDetail.setOtherMap(conflictComplexFormField);
                            result.add(conflictComplexInfoDetail);
                        }
                    }
                    // Independently of the id match above, any row whose complex_id equals the
                    // failing field and whose is_delete is "5" is reported. When such a child has
                    // an installed id, that id is queued for the table lookup at the end.
                    if (formFieldMap.containsKey("complex_id") && formFieldMap.get("complex_id") !=null && formFieldMap.get("is_delete") !=null){
                        if (formFieldId.equalsIgnoreCase(formFieldMap.get("complex_id").toString())){
                            if ("5".equalsIgnoreCase(formFieldMap.get("is_delete").toString())){
                                ConflictInfoDetail conflictChangeTypeInfoDetail = new ConflictInfoDetail();
                                conflictChangeTypeInfoDetail.setTableName("form_field");
                                conflictChangeTypeInfoDetail.setId(fieldId);
                                Map<String, Object> conflictChangeTypeFormField = new HashMap<>();
                                conflictChangeTypeFormField.put("errorCode", errorCode);
                                conflictChangeTypeInfoDetail.setOtherMap(conflictChangeTypeFormField);
                                result.add(conflictChangeTypeInfoDetail);

                                // The child's id must be numeric, because the mapping is probed
                                // with a Long key.
                                Long installFieldId = Long.parseLong(fieldId);

                                // Children without an installed id are reported from the package
                                // only and are not queried.
                                if (formFieldUpdateRel.containsKey(installFieldId) && formFieldUpdateRel.get(installFieldId) !=null){
                                    Long installedFieldId = Long.parseLong(formFieldUpdateRel.get(installFieldId).toString());
                                    installedFieldIdList.add(installedFieldId);
                                }
                            }
                        }
                    }

                }
            }

            // complex_field rows match by their own id, so they are reported only when the failing
            // id is itself a complex field with is_delete "5".
            List<Map<String, Object>> complexFieldList = dataMap.get("complex_field");
            if (complexFieldList != null && complexFieldList.size() > 0) {
                for (Map<String, Object> complexFieldMap : complexFieldList) {
                    String fieldId = complexFieldMap.get("id").toString();
                    if (formFieldId.equalsIgnoreCase(fieldId)) {

                        if ( complexFieldMap.get("is_delete") !=null && "5".equalsIgnoreCase(complexFieldMap.get("is_delete").toString())){
                            ConflictInfoDetail conflictInfoDetail = new ConflictInfoDetail();
                            conflictInfoDetail.setTableName("complex_field");
                            conflictInfoDetail.setId(fieldId);
                            Map<String, Object> conflictComplexField = new HashMap<>();
                            conflictComplexField.put("errorCode", errorCode);
                            conflictInfoDetail.setOtherMap(conflictComplexField);
                            result.add(conflictInfoDetail);
                        }
                    }
                }
            }

            // Only rows of the failing field itself match here, not rows of its complex parent.
            // Every row must have field_id and id.
            List<Map<String, Object>> formTableFieldList = dataMap.get("form_table_field");
            if (formTableFieldList != null && formTableFieldList.size() > 0) {
                for (Map<String, Object> formTableFieldMap : formTableFieldList) {
                    String fieldId = formTableFieldMap.get("field_id").toString();
                    if (formFieldId.equalsIgnoreCase(fieldId)) {
                        String formTableFieldId = formTableFieldMap.get("id").toString();
                        ConflictInfoDetail conflictInfoDetail = new ConflictInfoDetail();
                        conflictInfoDetail.setTableName("form_table_field");
                        conflictInfoDetail.setId(formTableFieldId);
                        Map<String, Object> conflictFormTableField = new HashMap<>();
                        conflictFormTableField.put("errorCode", errorCode);
                        conflictInfoDetail.setOtherMap(conflictFormTableField);
                        result.add(conflictInfoDetail);
                    }
                }
            }
            List<Map<String, Object>> ebddLayoutComponentList = dataMap.get("ebdd_layout_component");
            if (ebddLayoutComponentList != null && ebddLayoutComponentList.size() > 0) {
                for (Map<String, Object> ebddLayoutComponentMap : ebddLayoutComponentList) {
                    // Layout components without ref_business_id are skipped. The others match
                    // either the failing field or its complex parent.
                    if (ebddLayoutComponentMap.get("ref_business_id") !=null){
                        String refBusinessId = ebddLayoutComponentMap.get("ref_business_id").toString();
                        logger.info("ebdd_layout_component===:refBusinessId:"+refBusinessId);
                        logger.info("ebdd_layout_component===:formFieldId:"+formFieldId);
                        logger.info("ebdd_layout_component===:complexFieldId:"+complexFieldId);
                        if (formFieldId.equalsIgnoreCase(refBusinessId) || (StringUtils.isNotEmpty(complexFieldId) && complexFieldId.equalsIgnoreCase(refBusinessId))){
                            String ebddLayoutComponentId = ebddLayoutComponentMap.get("id").toString();
                            ConflictInfoDetail conflictInfoDetail = new ConflictInfoDetail();
                            conflictInfoDetail.setTableName("ebdd_layout_component");
                            conflictInfoDetail.setId(ebddLayoutComponentId);
                            Map<String, Object> conflictEbddLayoutComponentMap = new HashMap<>();
                            conflictEbddLayoutComponentMap.put("errorCode", errorCode);
                            conflictInfoDetail.setOtherMap(conflictEbddLayoutComponentMap);
                            result.add(conflictInfoDetail);
                        }

                    }
                }
            }


            // Option rows tied to the field or its complex parent are reported with errorCode
            // only. Every option row must have field_id and id.
            List<Map<String, Object>> fieldOptionList = dataMap.get("field_option");
            if (fieldOptionList != null && fieldOptionList.size() > 0) {
                for (Map<String, Object> fieldOptionMap : fieldOptionList) {
                    String fieldOptionFieldId = fieldOptionMap.get("field_id").toString();
                      if (formFieldId.equalsIgnoreCase(fieldOptionFieldId) || (StringUtils.isNotEmpty(complexFieldId) && complexFieldId.equalsIgnoreCase(fieldOptionFieldId))){
                            String fieldOptionId = fieldOptionMap.get("id").toString();
                            ConflictInfoDetail conflictInfoDetail = new ConflictInfoDetail();
                            conflictInfoDetail.setTableName("field_option");
                            conflictInfoDetail.setId(fieldOptionId);
                            Map<String, Object> conflictFieldOptionMap = new HashMap<>();
                            conflictFieldOptionMap.put("errorCode", errorCode);
                            conflictInfoDetail.setOtherMap(conflictFieldOptionMap);
                            result.add(conflictInfoDetail);
                        }
                }
            }
            // Relate-config rows follow the same matching rule as the field options above.
            List<Map<String, Object>> formDataRelateConfigList = dataMap.get("form_data_relate_config");
            if (formDataRelateConfigList != null && formDataRelateConfigList.size() > 0) {
                for (Map<String, Object> formDataRelateConfigMap : formDataRelateConfigList) {
                    String relateConfigFieldId = formDataRelateConfigMap.get("field_id").toString();
                    if (formFieldId.equalsIgnoreCase(relateConfigFieldId) ||  (StringUtils.isNotEmpty(complexFieldId) && complexFieldId.equalsIgnoreCase(relateConfigFieldId))) {
                            String relateConfigId = formDataRelateConfigMap.get("id").toString();
                            ConflictInfoDetail conflictInfoDetail = new ConflictInfoDetail();
                            conflictInfoDetail.setTableName("form_data_relate_config");
                            conflictInfoDetail.setId(relateConfigId);
                            Map<String, Object> conflictFieldOptionMap = new HashMap<>();
                            conflictFieldOptionMap.put("errorCode", errorCode);
                            conflictInfoDetail.setOtherMap(conflictFieldOptionMap);
                            result.add(conflictInfoDetail);
                        }
                }
            }
        }

        if (logger.isInfoEnabled()) {
            logger.info("getConflictFormInfo==installedFieldIdList==:" + JSON.toJSONString(installedFieldIdList));
        }
        // Installed table fields of the is_delete "5" children are fetched in one call, and rows
        // with tempType -9 are left out. A lookup failure is only logged, so the details collected
        // so far are still returned.
        if (CollectionUtils.isNotEmpty(installedFieldIdList)){
            try {
                List<FormTableField> installedComplexSubFormTableFields = formTableFieldService.getFieldAndTableInfoByFieldIds(installedFieldIdList,employee,false,0);
                if (CollectionUtils.isNotEmpty(installedComplexSubFormTableFields)) {
                    for (FormTableField formTableField : installedComplexSubFormTableFields) {

                        if (formTableField.getTempType() !=-9) {
                            ConflictInfoDetail conflictChangeTypeTableFieldInfoDetail = new ConflictInfoDetail();
                            conflictChangeTypeTableFieldInfoDetail.setTableName("form_table_field");
                            conflictChangeTypeTableFieldInfoDetail.setId(formTableField.getId().toString());
                            logger.info("getConflictFormInfo==installedFieldIdList==id==:"+formTableField.getId().toString());
                            Map<String, Object> conflictChangeTypeFormTableField = new HashMap<>();
                            conflictChangeTypeFormTableField.put("errorCode", errorCode);
                            conflictChangeTypeTableFieldInfoDetail.setOtherMap(conflictChangeTypeFormTableField);
                            result.add(conflictChangeTypeTableFieldInfoDetail);
                        }

                    }
                }
            }catch (Exception e){
                logger.error("getConflictFormInfo==getFieldAndTableInfoByFieldIds==异常{}",e.getMessage(),e);
            }
        }

        return result;
    }


    /**
     * Resolves a bean by trying three names in order, catching BeansException between tries:
     * module_serviceName, then moduleserviceName, then serviceName with its first letter
     * lower-cased. biaoge and formdatareport both resolve as formdatareport. For example, ebuilder
     * tries "ebuilder_FormInstallerHandleExtendService", then
     * "ebuilderFormInstallerHandleExtendService", then "formInstallerHandleExtendService".
     */
    public <T> T getRealService(String module, String serviceName, Class<T> tClass) {

        try {
            if (ModuleSource.biaoge.name().equalsIgnoreCase(module) || ModuleSource.formdatareport.name().equalsIgnoreCase(module)) {
                module = ModuleSource.formdatareport.name();
            }
            return SpringContext.getBean(module + "_" + serviceName, tClass);
        } catch (BeansException e) {
            try {
                if (ModuleSource.biaoge.name().equalsIgnoreCase(module) || ModuleSource.formdatareport.name().equalsIgnoreCase(module)) {
                    module = ModuleSource.formdatareport.name();
                }
                return SpringContext.getBean(module + serviceName, tClass);
            } catch (BeansException e1) {
                // The third try needs a service name of at least two characters. Otherwise a
                // localized RuntimeException naming the expected @Service bean name is thrown. A
                // BeansException from the third try itself is not caught.
                if (serviceName != null && serviceName.length() > 1) {
                    String start = serviceName.substring(0, 1).toLowerCase(Locale.ROOT);
                    String end = serviceName.substring(1);
                    return SpringContext.getBean(start + end, tClass);
                } else {
                    throw new RuntimeException(SystemEnv.getHtmlLabelName(299970L,"未找到名为") + serviceName + SystemEnv.getHtmlLabelName(299971L,"的实例对象, 请实现") + tClass.getName()
                            + SystemEnv.getHtmlLabelName(299972L,"接口并添加") + "@Service(" + '"' + module + '_' + serviceName + '"' + ")"+SystemEnv.getHtmlLabelName(299973L,"注解"));
                }
            }
        }
    }


    /**
     * Reports package panel_field rows whose data_key equals, ignoring case, the data_key of an
     * existing panel field on the same installed form. A package row that maps to that very panel
     * field is not reported. Each clash becomes a conflict from getModulePreCheckConflict, and a
     * null data map gives an empty list.
     */
    private List<ModulePreCheckConflict> preCheckPanelFieldDataKey(ImportPreCheckRpcDto checkData){
        List<ModulePreCheckConflict> panelFieldConflictData = new ArrayList<>();
        SimpleEmployee employee = new SimpleEmployee();
        String tenantKey = checkData.getTenantKey();
        Long employeeId = checkData.getOperatorId();

        // Unlike the other helpers, this employee also carries the operator id from the dto.
        employee.setTenantKey(tenantKey);
        employee.setId(employeeId);

        Map<String,List<Map<String, Object>>> dataMap = checkData.getDataMap();
        List<ExportConfig> exportConfigList = checkData.getExportConfigList();
        Map<String, List<IdMappingRecordDTO>> importIeRecordMap = checkData.getTableImportIeRecordList();
        Map<String, List<IdMappingRecordDTO>> currIeRecordMap = checkData.getTableCurrIeRecordList();
        Map<String, ExportConfig> exportConfigMap = new HashMap<>(16);

        if (exportConfigList != null){
            for(ExportConfig exportConfig:exportConfigList){
                exportConfigMap.put(exportConfig.getEId(),exportConfig);
            }
        }

        // Only null is tested here, so an empty map still passes. The record maps must be
        // non-null, because get is called on them.
        if (!(dataMap ==null )) {
            List<Map<String, Object>> formDataMap = dataMap.get("form");
            // Maps form id to form name, used as the first part of the message. Forms without a
            // name are left out and get no prefix.
            Map<Long,String> formIdAndNameMap = new HashMap<>();
            if (CollectionUtils.isNotEmpty(formDataMap)){
                for(Map<String, Object> formMap:formDataMap){
                    // Every form row needs a numeric id; names are optional.
                    Long id = Long.parseLong(formMap.get("id").toString());
                    if (formMap.get("name") != null){
                        String name = formMap.get("name").toString();
                        formIdAndNameMap.put(id,name);
                    }
                }
            }
            // 获取表单id替换后的信息
            Map<Object, Object> mainFormIdUpdateRel = EbInstallUpdateUtils.getCurrIePkValueMapNonNull(formDataMap, exportConfigMap.get("form"), importIeRecordMap.get("form"), currIeRecordMap.get("form"));
            mainFormIdUpdateRel = FormUpdateInstallerServiceImpl.changeTypeToLong(mainFormIdUpdateRel);
            if (logger.isInfoEnabled()) {
                logger.info("preCheckPanelFieldDataKey:mainFormIdUpdateRel ===:" + JSON.toJSONString(mainFormIdUpdateRel));
            }
            // Installed ids of every mapped form, queried together in one call.
            List<Long> installedFormIdList = new ArrayList<>();
            for(Object installFormId:mainFormIdUpdateRel.keySet()){
                Long installedFormId = Long.parseLong(mainFormIdUpdateRel.get(installFormId).toString());
                installedFormIdList.add(installedFormId);
            }
            if (logger.isInfoEnabled()) {
                logger.info("preCheckPanelFieldDataKey:installedFormIdList ===:" + JSON.toJSONString(installedFormIdList));
            }

            //已经存在要迁入表单ID的数据 key=formId，value=panelField
            Map<Long,List<PanelField>> formIdAndPanelFieldsMap = new HashMap<>();

            if (CollectionUtils.isNotEmpty(installedFormIdList)){

                //查询已经存在的panelField中的控件信息
                List<PanelField> installedPanelFields =  panelFieldService.queryListByFormIds(installedFormIdList,null,employee);
                if (CollectionUtils.isNotEmpty(installedPanelFields)){
                    for(PanelField panelField:installedPanelFields){

                        // Existing panel fields are grouped by their form id, so each package row
                        // is compared only with its own installed form.
                        Long formId = panelField.getForm().getId();
                        List<PanelField> panelFieldsTemp ;
                        if (formIdAndPanelFieldsMap.containsKey(formId)){
                            panelFieldsTemp = formIdAndPanelFieldsMap.get(formId);
                        }else{
                            panelFieldsTemp = new ArrayList<>();
                        }
                        panelFieldsTemp.add(panelField);
                        formIdAndPanelFieldsMap.put(formId,panelFieldsTemp);
                    }
                }
            }
            List<Map<String, Object>> panelFieldDataMap = dataMap.get("panel_field");
            //panelFieldId信息
            Map<Object, Object> panelFieldIdUpdateRel = EbInstallUpdateUtils.getCurrIePkValueMapNonNull(panelFieldDataMap, exportConfigMap.get("panel_field"), importIeRecordMap.get("panel_field"), currIeRecordMap.get("panel_field"));
            panelFieldIdUpdateRel = FormUpdateInstallerServiceImpl.changeTypeToLong(panelFieldIdUpdateRel);
            if (logger.isInfoEnabled()) {
                logger.info("preCheckPanelFieldDataKey:panelFieldIdUpdateRel ===:" + JSON.toJSONString(panelFieldIdUpdateRel));
            }

            if (CollectionUtils.isNotEmpty(panelFieldDataMap)){
                for(Map<String, Object> panelFieldMap:panelFieldDataMap){

                    // form_id and id of each panel row must be numeric; title and data_key are
                    // optional.
                    Long installFormId = Long.parseLong(panelFieldMap.get("form_id").toString());

                    String installTableName = "";
                    if (formIdAndNameMap.containsKey(installFormId)){
                        installTableName = formIdAndNameMap.get(installFormId);
                    }

                    Long installPanelFieldId = Long.parseLong(panelFieldMap.get("id").toString());
                    String panelFieldName = "";
                    if (panelFieldMap.get("title") !=null){
                        panelFieldName = panelFieldMap.get("title").toString();
                    }
                    String installDataKey = "";
                     // Rows without a data_key are never compared, because the match below first
                     // requires a non-empty key.
                     if (panelFieldMap.get("data_key") != null && !"".equals(panelFieldMap.get("data_key").toString())){
                         installDataKey = panelFieldMap.get("data_key").toString();
                     }
                     if (logger.isInfoEnabled()) {
                        logger.info("preCheckPanelFieldDataKey:installDataKey ===:" + JSON.toJSONString(installDataKey));
                     }

                    logger.info("preCheckPanelFieldDataKey:mainFormIdUpdateRel.containsKey(installFormId) ===:" + mainFormIdUpdateRel.containsKey(installFormId));
                    // Rows of forms without an installed id are not compared.
                    if (mainFormIdUpdateRel.containsKey(installFormId)) {

                        Long installedFormId = Long.parseLong(mainFormIdUpdateRel.get(installFormId).toString());
                        logger.info("preCheckPanelFieldDataKey:installedFormId ===:" + installedFormId);

                        logger.info("preCheckPanelFieldDataKey:formIdAndPanelFieldsMap.containsKey(installedFormId): ===:" + formIdAndPanelFieldsMap.containsKey(installedFormId));
                        if (formIdAndPanelFieldsMap.containsKey(installedFormId)) {
                            List<PanelField> panelFieldList = formIdAndPanelFieldsMap.get(installedFormId);
                            logger.info("preCheckPanelFieldDataKey:panelFieldList.size(): ===:" + panelFieldList.size());

                            for (PanelField panelFieldCheck : panelFieldList) {

                                logger.info("preCheckPanelFieldDataKey:installDataKey.equalsIgnoreCase(panelFieldCheck.getDataKey()): ===:" + installDataKey.equalsIgnoreCase(panelFieldCheck.getDataKey()));
                                // Matching ignores case, so keys "Amt" and "amt" clash.
                                if (StringUtils.isNotEmpty(installDataKey) && installDataKey.equalsIgnoreCase(panelFieldCheck.getDataKey())) {
                                    logger.info("preCheckPanelFieldDataKey:panelFieldIdUpdateRel.containsKey(installPanelFieldId): ===:" + panelFieldIdUpdateRel.containsKey(installPanelFieldId));
                                    // The message names the package form and panel title, the
                                    // data_key, the existing panel title, and both form ids. The
                                    // two joining words are localized labels.
                                    String errorMsg =
                                            installTableName + ":  " + panelFieldName + ":dataKey:" + installDataKey + "  " + SystemEnv.getHtmlLabelName(272096L,"与") + "  " + panelFieldCheck.getTitle() + "  " + SystemEnv.getHtmlLabelName(240902L,"相同") + "  " +
                                                    "installFormId:" + installFormId + ": currentFormId:" + installedFormId;
                                    // A row mapped to the same existing panel field, with ids
                                    // compared as strings, is skipped. Unmapped rows are always
                                    // reported.
                                    if (panelFieldIdUpdateRel.containsKey(installPanelFieldId)) {

                                        Long currentInstalledId = Long.parseLong(panelFieldIdUpdateRel.get(installPanelFieldId).toString());
                                        if (!panelFieldCheck.getId().toString().equals(currentInstalledId.toString())) {
                                            panelFieldConflictData.add(getModulePreCheckConflict(checkData.getIeType(),installPanelFieldId.toString(),panelFieldCheck.getId().toString(),errorMsg,dataMap));
                                        }
                                    } else {
                                        panelFieldConflictData.add(getModulePreCheckConflict(checkData.getIeType(),installPanelFieldId.toString(),panelFieldCheck.getId().toString(),errorMsg,dataMap));
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
        return panelFieldConflictData;
    }

    /**
     * Builds one panel-field conflict. Its details list the package panel_field row, carrying the
     * existing panel field id as conflictCurrentId, plus every layout component whose
     * ref_business_id equals the panel field id.
     */
    private ModulePreCheckConflict getModulePreCheckConflict(String ieType,String installId,String conflictId,String errorMsg, Map<String,List<Map<String, Object>>> dataMap){
        ModulePreCheckConflict importPreCheckResultRpcDtoPanelField = new ModulePreCheckConflict();
        Long tempId = IdGenerator.generate();
        // The package id is used as the conflict id. A generated id is used only when installId is
        // empty, though the generator is called either way.
        if (StringUtils.isNotEmpty(installId)){
            importPreCheckResultRpcDtoPanelField.setId(installId);
        }else {
            importPreCheckResultRpcDtoPanelField.setId(tempId.toString());
        }

        importPreCheckResultRpcDtoPanelField.setIeType(ieType);
        importPreCheckResultRpcDtoPanelField.setMsg(errorMsg);
        List<ConflictInfoDetail> conflictInfoDetails = new ArrayList<>();
        ConflictInfoDetail conflictInfoDetail = new ConflictInfoDetail();
        conflictInfoDetail.setTableName("panel_field");
        conflictInfoDetail.setId(installId);
        Map<String, Object> conflictPanelFieldMap = new HashMap<>();
        // Uses the same CHECK_FAIL errorCode as the field-check conflicts, with the existing panel
        // field as conflictCurrentId.
        conflictPanelFieldMap.put("errorCode", "CHECK_FAIL");
        conflictPanelFieldMap.put("conflictCurrentId", conflictId);
        conflictInfoDetail.setOtherMap(conflictPanelFieldMap);
        conflictInfoDetails.add(conflictInfoDetail);
        //只读控件id
        List<Map<String, Object>> ebddLayoutComponentDataList = dataMap.get("ebdd_layout_component");
        if (CollectionUtils.isNotEmpty(ebddLayoutComponentDataList)) {
            for (Map<String, Object> ebddLayoutComponentMap : ebddLayoutComponentDataList) {

                // Each layout component row must have an id, because it is read before the
                // ref_business_id test.
                String ebddLayoutComponentId = ebddLayoutComponentMap.get("id").toString();

                if (ebddLayoutComponentMap.containsKey("ref_business_id") && ebddLayoutComponentMap.get("ref_business_id") != null) {

                    // installId must be non-null here; both callers pass the toString of a Long.
                    if ((installId.equals(ebddLayoutComponentMap.get("ref_business_id").toString()))) {
                        ConflictInfoDetail conflictEbddInfoDetail = new ConflictInfoDetail();
                        conflictEbddInfoDetail.setTableName("ebdd_layout_component");
                        conflictEbddInfoDetail.setId(ebddLayoutComponentId);
                        Map<String, Object> conflictEbddMap = new HashMap<>();
                        conflictEbddMap.put("errorCode", "CHECK_FAIL");
                        conflictEbddInfoDetail.setOtherMap(conflictEbddMap);
                        conflictInfoDetails.add(conflictEbddInfoDetail);
                    }
                }
            }
        }
        importPreCheckResultRpcDtoPanelField.setConflictInfoList(conflictInfoDetails);
        
        return importPreCheckResultRpcDtoPanelField;
    }

}
