package com.zalmevel.common.form.formapi.impl.rest;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.api.rest.data.FormDataRest;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.FormDataDetailService;
import com.zalmevel.common.form.data.log.OperationType;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.dto.data.FormDataDtoParam;
import com.zalmevel.common.form.dto.data.FormDataUpdateDto;
import com.zalmevel.common.form.dto.data.FormDataUpdateParam;
import com.zalmevel.common.form.dto.data.SubFormMatchDto;
import com.zalmevel.common.form.dto.enums.DataUpdatePolicy;
import com.zalmevel.common.form.exception.FormDataException;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.formapi.FormDataImportAPIService;
import com.zalmevel.common.form.formdataimport.FormDataImportCheckEntity;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@AopClass
public abstract class FormDataRestImpl implements FormDataRest {

    @Autowired
    private FormDataImportAPIService formDataImportApiService;

    private static final Logger logger = LoggerFactory.getLogger(FormDataRestImpl.class);

    @Autowired
    private FormDataService formDataService;

    @Autowired
    private FormFieldService formFieldService;

    @Autowired
    private FormDataDetailService formDataDetailService;

    @Autowired
    private FormLayoutVersionService formLayoutService;

    /**
     * 按条件批量新增或更新表单数据，无dataId的数据新增，有dataId的数据更新
     * @param param 批量参数
     * @param employee 当前用户
     * @return 处理后的数据列表
     */
    @Override
    public List<FormDataDto> saveFormDatasByCondition(FormDataDtoParam param, SimpleEmployee employee) {
        List<FormDataDto> formDataDtos = param.getFormDataDtos();
        if (CollectionUtils.isEmpty(formDataDtos)) {
            return new ArrayList<>();
        }

        // 前置处理
        formDataDtos = formDataService.checkFormDataListValidate(param, formDataDtos, employee);

        // Validation can remove every record, in which case an empty list is returned.
        if (CollectionUtils.isEmpty(formDataDtos)) {
            return new ArrayList<>();
        }

        Long formId = param.getFormId();
        boolean execMonitor = param.getExecMonitor();
        boolean execRelate = param.getExecRelate();
        Map<Long, SubFormMatchDto> subFormMatchFields = param.getSubFormMatchFields();

        //开始创建上下文
        FormDataDto formDataDto = formDataDtos.get(0);
        this.getLayoutId(formDataDto, formId, employee);
        try {
            if (Boolean.TRUE.equals(param.getNeedCheckData())) {
                // Any check result filled here returns the original records before anything is
                // converted or saved.
                this.checkIds(param, employee);

                if (param.getCheckResult() != null && !param.getCheckResult().isEmpty()) {
                    return param.getFormDataDtos();
                }
            }

            formDataDtos = this.coverSubFormDataKeyToSubFormId(formId, param, employee);
            for (FormDataDto dataDto : formDataDtos) {
                // Every record must belong to the param's form. A null form id is accepted and set
                // to the param's form.
                if (dataDto.getFormId() != null && !dataDto.getFormId().equals(formId)) {
                    throw new FormDataException(SystemEnv.getHtmlLabelName(271045L, "批量接口必须是同表数据"));
                } else {
                    dataDto.setExecIgnoreParam(param.getExecIgnoreParam());
                    dataDto.setFormId(formId);
                    dataDto.setModule(param.getModule());
                    // A non-blank client on the record wins over the param's client.
                    dataDto.setClient(StringUtils.isBlank(dataDto.getClient()) ? param.getClient() : dataDto.getClient());
                    dataDto.setNewLayout(param.isNewLayout());
                    dataDto.setLayoutMultiId(param.getLayoutMultiId());
                    // The log and the name override a record's values only when the param supplies
                    // them.
                    if (param.getSimpleFormDataLog() != null) {
                        dataDto.setSimpleFormDataLog(param.getSimpleFormDataLog());
                    }

                    if (StringUtils.isNotBlank(param.getName())) {
                        dataDto.setName(param.getName());
                    }

                    dataDto.setOptionNoFindIgnore(param.getOptionNoFindIgnore());
                    dataDto.setGetOptionNewName(param.getGetOptionNewName());
                    dataDto.setMoneyTypeUseDefault(param.getMoneyTypeUseDefault());
                    dataDto.setDataKeyNoFindIgnore(param.getDataKeyNoFindIgnore());
                    dataDto.setNeedUpdateDataUpdateTime(param.getNeedUpdateDataUpdateTime());
                }
            }

            // From here on, formDataList is the list that gets processed and returned, not
            // formDataDtos.
            List<FormDataDto> formDataList = this.getDataIdByFieldIds(param, employee);
            FormContextParam formContextParam = FormContext.get(formId);
            Boolean newForm = formContextParam.getNewForm();
            Boolean needCheckDataDetail = formContextParam.getNeedCheckDataDetail();

            // Detail checking and old-data loading are switched off in the shared context for the
            // whole batch. The earlier detail-check value was saved just above so it can be
            // restored.
            formContextParam.setNeedCheckDataDetail(false);
            formContextParam.setNeedOldData(false);
            formContextParam.setNeedUpdateDataUpdateTime(param.getNeedUpdateDataUpdateTime());
            this.getRowIdByFieldIds(param, formDataList, employee);
            this.needReplaceSubFormNewDataDetailWhenCreateData(formId, formDataList, employee);
            this.getDeleteRowIdsByFieldIds(param, formDataList, employee);
            Set<Long> dataIds = new HashSet<>();
            // Starts with the configured match sub-forms and adds every sub-form named in an
            // existing record's coverMap. Records without a dataId add nothing.
            Set<Long> subFormIds = new HashSet<>(subFormMatchFields.keySet());

            for (FormDataDto updateFormData : formDataList) {
                if (updateFormData.getDataId() != null) {
                    dataIds.add(updateFormData.getDataId());
                    Map<Long, Boolean> coverMap = updateFormData.getCoverMap();
                    if (coverMap != null) {
                        subFormIds.addAll(coverMap.keySet());
                    }
                }
            }

            Map<String, Map<String, Set<Long>>> dataRowMaps = new HashMap<>();
            Map<Long, List<FormDataDetail>> dataDetailsMap = new HashMap<>();
            // Old detail rows are loaded only when newForm is not explicitly FALSE, so a null
            // newForm also loads them. Only detail rows with status 0 are read.
            if (!Boolean.FALSE.equals(newForm)) {
                FormDataSearchEntity entity = new FormDataSearchEntity();
                entity.setFtStatusList(FormUtils.newArrayList(new Integer[]{0}));
                entity.setFormId(formId);
                dataDetailsMap.putAll(this.formDataDetailService.listSimpleDataDetailsBySubFormIds(new ArrayList<>(subFormIds), new ArrayList<>(dataIds), entity, employee));
                dataRowMaps.putAll(this.getOldDataDetail(dataDetailsMap));
            }

            List<FormData> addFormDataList = new ArrayList<>();
            List<FormData> updateFormDataList = new ArrayList<>();
            List<FormDataDto> updateFormDataDtoList = new ArrayList<>();

            Map<String, Object> defaultFormDataDetailMap = new HashMap<>();
            if (BooleanUtils.isTrue(param.getNeedDefaultValue())) {
                defaultFormDataDetailMap = formDataService.getDefaultFormDataDetailMap(formId,formContextParam.getVersionId(),employee);
            }
            for (FormDataDto updateFormData : formDataList) {
                FormData data;

                if (updateFormData.getDataId() == null) {
                    final long newDataId;
                    // A preset id takes priority over a generated one. The id is fixed before
                    // setNewRowId so the detail rows are keyed to the final data id.
                    if (updateFormData.getPresetDataId() != null) {
                        newDataId = updateFormData.getPresetDataId();
                    } else {
                        newDataId = IdGenerator.generate();
                    }
                    this.setNewRowId(updateFormData.getDataDetails(), newDataId, formId);
                    this.needReplaceNewDataDetailWhenCreateData(updateFormData);
                    try {
                        data = convertFormDataDtoByContent(updateFormData, null, employee);
                    } catch (Exception e) {
                        // When a record fails to convert, its problem is recorded and the record
                        // is skipped. This happens whenever the check result is non-empty, even if
                        // only earlier records filled it. If the result is still empty, the
                        // original exception is rethrown.
                        this.checkDatas(param, updateFormData);
                        if (CollectionUtils.isNotEmpty(param.getCheckResult())) {
                            continue;
                        }
                        throw e;
                    }
                    /**补充默认值**/
                    if (BooleanUtils.isTrue(param.getNeedDefaultValue()) && MapUtils.isNotEmpty(defaultFormDataDetailMap)) {
                        Map<String, Object> customParams = new HashMap<>();
                        customParams.put("versionId", formContextParam.getVersionId());
                        // Defaults are added after versionId, so a "versionId" key in the default
                        // map replaces the context version id.
                        customParams.putAll(defaultFormDataDetailMap);

                        if (updateFormData.getCustomParams() != null) {
                            // Copies only this one key from the record's own custom params. It is
                            // put even when that key is absent, in which case the value is null.
                            customParams.put("execIgnoreParamAndRemoveFieldIds", updateFormData.getCustomParams().get("execIgnoreParamAndRemoveFieldIds"));
                        }

                        formDataService.appendDefaultData(formId, Collections.singletonList(data), customParams, employee);
                    }


                    // The id is assigned only after conversion and default filling. Each record
                    // also gets a fresh record id, and both ids are copied back to the dto so the
                    // returned list carries them.
                    data.setId(newDataId);
                    updateFormData.setDataId(data.getId());
                    data.setRecordId(IdGenerator.generate());
                    updateFormData.setRecordId(data.getRecordId());
                    // For a form whose newForm flag is FALSE, the row ids set by setNewRowId are
                    // cleared again after conversion.
                    if (Boolean.FALSE.equals(newForm)) {
                        for (FormDataDetail dataDetail : data.getDataDetails()) {
                            dataDetail.setRowId(null);
                        }
                    }
                    addFormDataList.add(data);
                } else {
                    if (!Boolean.FALSE.equals(newForm)) {
                        this.cleanWrongSubFormRowIds(param, updateFormData, subFormMatchFields, updateFormData.getDataId(), dataRowMaps.get(updateFormData.getDataId().toString()), employee);
                    }
                    this.dealDelSubFormRowIds(updateFormData, subFormMatchFields);
                    this.setNewRowId(updateFormData.getDataDetails(), updateFormData.getDataId(), formId);
                    try {
                        data = convertFormDataDtoByContent(updateFormData, dataDetailsMap.get(updateFormData.getDataId()), employee);
                    } catch (Exception e) {
                        this.checkDatas(param, updateFormData);
                        if (CollectionUtils.isNotEmpty(param.getCheckResult())) {
                            continue;
                        }
                        throw e;
                    }
                    // An update with no details left after conversion is skipped without saving
                    // and gets no record id, but it stays in the returned list.
                    if (CollectionUtils.isEmpty(data.getDataDetails())) {
                        continue;
                    }
                    if (Boolean.FALSE.equals(newForm)) {
                        for (FormDataDetail dataDetail : data.getDataDetails()) {
                            dataDetail.setRowId(null);
                        }
                    }
                    updateFormDataDtoList.add(updateFormData);
                    data.setRecordId(IdGenerator.generate());
                    updateFormDataList.add(data);
                    updateFormData.setRecordId(data.getRecordId());
                }
            }
            // If any record produced a check result, nothing is saved, and the caller gets the
            // original param list rather than the processed one.
            if (CollectionUtils.isNotEmpty(param.getCheckResult())) {
                return param.getFormDataDtos();
            }
            Map<String, SimpleFormField> fieldMap = formContextParam.getSimpleFormFieldMap();
            FormLayoutVersion formLayout;
            Map<String, Component> componentMap;
            if (!addFormDataList.isEmpty()) {
                // Only the first record's layout decides whether components are built. If it has
                // no layout, the whole batch uses an empty map.
                formLayout = addFormDataList.get(0).getFormLayout();
                componentMap = new HashMap<>(16);
                if (formLayout != null) {
                    componentMap = this.formLayoutService.buildAllComponentMap(formId, employee);
                }
                addFormDataList = this.formDataService.executeRelateAndMonitors(addFormDataList, execRelate, execMonitor, true, componentMap, employee);
                this.formDataDetailService.checkFormDataDetailsBySimpleFields(addFormDataList, fieldMap, false);
            }

            if (!updateFormDataList.isEmpty()) {
                formLayout = updateFormDataList.get(0).getFormLayout();
                componentMap = new HashMap<>(16);
                if (formLayout != null) {
                    componentMap = this.formLayoutService.buildAllComponentMap(formId, employee);
                }
                updateFormDataList = this.formDataService.executeRelateAndMonitors(updateFormDataList, execRelate, execMonitor, componentMap, employee);
                this.formDataDetailService.checkFormDataDetailsBySimpleFields(updateFormDataList, fieldMap, true);

                List<FormDataImportCheckEntity> checkEntities = new ArrayList<>();
                this.formDataImportApiService.checkImportDataValidateDB(formId, param.getValidate(), checkEntities, updateFormDataDtoList, employee);
                if (CollectionUtils.isNotEmpty(checkEntities)) {
                    param.setCheckEntities(checkEntities);
                    List<String> errorIndexList = FormUtils.listObjToList(checkEntities, String.class,
                            checkEntity -> _lambda$saveFormDatasByCondition$40((FormDataImportCheckEntity) checkEntity));
                    // Updates that failed the database check are dropped from the save by matching
                    // each record's refId. They still appear in the returned list, and the
                    // failures are left on param.
                    updateFormDataList.removeIf((updateFormDataDto) -> {
                        return errorIndexList.contains(updateFormDataDto.getRefId());
                    });
                }
            }
            if (!addFormDataList.isEmpty()) {
                this.formDataService.batchSaveFormDatas(addFormDataList, execRelate, execMonitor, employee);
            }

            if (!updateFormDataList.isEmpty()) {
                this.formDataService.batchSaveFieldDatas(updateFormDataList, execRelate, execMonitor, employee);
            }

            // Puts back the needCheckDataDetail value saved before it was switched off. This runs
            // only on the normal return; on an exception or the check-result return, the finally
            // block clears the whole context instead.
            formContextParam.setNeedCheckDataDetail(needCheckDataDetail);
            return formDataList;
        } catch (Exception e) {
            // The full param is written as JSON at info level before the error is logged.
            if (logger.isInfoEnabled()) {
                logger.info("saveFormDatasByCondition param ==> {}", JSONObject.toJSONString(param));
            }
            logger.error(" saveFormDatasByCondition 异常 {}", e.getMessage(), e);
            // Anything that is a FormException is rethrown as a FormException with the same
            // message. All other errors are wrapped with the localized batch-failure prefix.
            if (e instanceof FormException) {
                throw new FormException(e.getMessage());
            }
            throw new FormDataException(SystemEnv.getHtmlLabelName(257857L, "批量修改数据失败") + ":" + e.getMessage());
        } finally {
            // Runs on every exit, including the early returns and thrown exceptions, so the
            // context read below through FormContext.get(formId) is always cleared after the
            // batch.
            FormContext.clean();
        }
    }

    /**
     * 检查FormDataUpdateParam参数的合法性
     *
     * @param formDataUpdateParam 包含表单数据更新信息的参数
     * @param employee            当前用户
     * @return 校验通过返回true
     */
    public boolean checkFormDataUpdateDtos(FormDataUpdateParam formDataUpdateParam, SimpleEmployee employee) {
        FormDataDtoParam formDataDtoParam = this.coverFormDataUpdateDtoToFormDataDtoParam(formDataUpdateParam, employee);
        this.checkFormDataDetailDto(formDataDtoParam, employee);
        // Always returns true, because failures surface as exceptions from the conversion or the
        // detail check.
        return true;
    }

    public List<FormDataDto> batchUpdateOrCreateByParam(FormDataUpdateParam formDataUpdateParam, SimpleEmployee employee) {
        FormDataDtoParam formDataDtoParam = this.coverFormDataUpdateDtoToFormDataDtoParam(formDataUpdateParam, employee);
        // The detail check runs only when needCheckData is explicitly TRUE; null skips it.
        if (Boolean.TRUE.equals(formDataUpdateParam.getNeedCheckData())) {
            this.checkFormDataDetailDto(formDataDtoParam, employee);
        }
        return this.saveFormDatasByCondition(formDataDtoParam, employee);
    }

    /**
     * 将FormDataUpdateParam转换成FormDataDtoParam
     *
     * @param formDataUpdateParam 包含表单数据更新信息的参数
     * @param employee            当前用户
     * @return 转换后的批量参数
     */
    private FormDataDtoParam coverFormDataUpdateDtoToFormDataDtoParam(FormDataUpdateParam formDataUpdateParam, SimpleEmployee employee) {
        // The update list, user, user id, tenant key and form id are all required.
        if (CollectionUtils.isEmpty(formDataUpdateParam.getFormDataUpdateDtos()) || employee == null || employee.getId() == null || employee.getTenantKey() == null || formDataUpdateParam.getFormId() == null) {
            throw new FormDataException("formDataDtos、employee、employeeId、tenantKey、formId " + SystemEnv.getHtmlLabelName(256822L, "参数不能为空"));
        }

        List<FormField> fieldByStatus = this.formFieldService.getFieldByStatus(formDataUpdateParam.getFormId(), 0, employee);

        // The form must have at least one field with status 0. Only those fields count as valid
        // field ids below.
        if (CollectionUtils.isEmpty(fieldByStatus)) {
            throw new FormDataException("formId" + SystemEnv.getHtmlLabelName(199732L, "暂无自定义字段"));
        }

        List<FormDataUpdateDto> formDataUpdateDtos = formDataUpdateParam.getFormDataUpdateDtos();

        Map<Long, Long> subFields = new HashMap<>(formDataUpdateDtos.size() * 5);
        Map<Long, FormField> fieldByIds = new HashMap<>(fieldByStatus.size() * 5);

        for (FormField field : fieldByStatus) {
            fieldByIds.put(field.getId(), field);
            // Maps field id to sub-form id, only for fields that belong to a sub-form.
            if (field.getSubForm() != null && field.getSubForm().getId() != null) {
                subFields.put(field.getId(), field.getSubForm().getId());
            }
        }
        List<FormDataDto> formDataDtos = new ArrayList<>(formDataUpdateParam.getFormDataUpdateDtos().size());
        //按照格式进行FormDataDto构造
        for (FormDataUpdateDto formDataUpdateDto : formDataUpdateDtos) {
            FormDataDto formData = new FormDataDto();
            formData.setFormId(formDataUpdateParam.getFormId());
            formData.setDataId(formDataUpdateDto.getDataId());
            formData.setPresetDataId(formDataUpdateDto.getPresetDataId());
            formData.setModule(formDataUpdateParam.getModule());
            formData.setDataDetails(formDataUpdateDto.getDataDetails());
            //是否在创建时忽略无法找到的选项
            formData.setOptionNoFindIgnore(Boolean.TRUE.equals(formDataUpdateParam.getOptionNoFindIgnore()));
            formData.setType(OperationType.BATCH_SAVE);
            //校验fieldId是否与字段对应
            if (CollectionUtils.isNotEmpty(formDataUpdateDto.getDataDetails())) {
                formDataUpdateDto.getDataDetails().forEach(t -> {
                    // A detail in a sub-form needs both rowId and dataIndex. Every detail needs a
                    // fieldId from the status-0 field set. The first violation throws, and no
                    // param is built.
                    if (t.getSubFormId() != null) {
                        if (t.getRowId() == null || t.getDataIndex() == null) {
                            throw new FormDataException("[" + t.getContent() + "]" + SystemEnv.getHtmlLabelName(271043L, "所在明细表的rowId或dataIndex") + SystemEnv.getHtmlLabelName(12737L, "不能为空"));
                        }
                    }
                    if (t.getFieldId() == null || !fieldByIds.containsKey(t.getFieldId())) {
                        throw new FormDataException("fieldId" + SystemEnv.getHtmlLabelName(18665L, "不存在"));
                    }
                });
            }
            formDataDtos.add(formData);
        }

        Map<Long, SubFormMatchDto> subFormMatchFields = new HashMap<>(formDataUpdateDtos.size() * 5);
        // One shared policy object is used for every sub-form. Only sub-forms that appear in at
        // least one submitted detail get an entry.
        SubFormMatchDto subFormMatchDto = new SubFormMatchDto();
        subFormMatchDto.setSubFormMatchMore(DataUpdatePolicy.ZERO);
        subFormMatchDto.setSubFormNoMatch(DataUpdatePolicy.ADD);

        for (FormDataUpdateDto formDataDto : formDataUpdateDtos) {
            if (CollectionUtils.isNotEmpty(formDataDto.getDataDetails())) {
                for (FormDataDetailDto dataDetail : formDataDto.getDataDetails()) {
                    if (subFields.containsKey(dataDetail.getFieldId()) && subFields.get(dataDetail.getFieldId()) != null) {
                        subFormMatchFields.put(subFields.get(dataDetail.getFieldId()), subFormMatchDto);
                    }
                }
            }
        }

        FormDataDtoParam param = new FormDataDtoParam();
        param.setModule(formDataUpdateParam.getModule());
        param.setFormId(formDataUpdateParam.getFormId());
        param.setFieldList(fieldByStatus);
        param.setFormDataDtos(formDataDtos);
        // Policies for matching main records; these are separate from the per-sub-form policies
        // above.
        param.setNoMatch(DataUpdatePolicy.ZERO);
        param.setMatchMore(DataUpdatePolicy.ALL);
        param.setSubFormMatchFields(subFormMatchFields);
        param.setOptionNoFindIgnore(formDataUpdateParam.getOptionNoFindIgnore());
        return param;
    }

}
