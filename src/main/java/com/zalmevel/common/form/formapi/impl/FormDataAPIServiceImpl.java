/*
 * Answers form-data queries for other modules: it reads field values, counts and aggregates
 * values, collects file and document ids, loads ordered or filtered form data, and finds
 * change-log references. Most methods delegate to the detail, data, physical-table, field, log or
 * browser services and reshape what comes back. Count and aggregate queries first ask
 * formTableDynamicService whether a field is stored in a physical table, then call either the
 * physical-table service or the detail service with the same arguments. Aggregates resolve a
 * decimal scale before querying and use it to format the result. Many entry points call
 * FormContext.clean() in a finally block, so per-call context is cleared on every exit, including
 * early returns and exceptions.
 */
package com.zalmevel.common.form.formapi.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.browser.FdBrowserDataDto;
import com.zalmevel.common.form.browser.FdBrowserDataService;
import com.zalmevel.common.form.browser.FdBrowserDto;
import com.zalmevel.common.form.browser.data.FormBrowserEntityDto;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataRowNumberDto;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.FormDataDetailService;
import com.zalmevel.common.form.data.detail.SimpleFormDataDetail;
import com.zalmevel.common.form.data.log.FormDataLogSearchParam;
import com.zalmevel.common.form.data.log.FormDataRecordLogService;
import com.zalmevel.common.form.data.log.FormDataSubRecordLog;
import com.zalmevel.common.form.data.log.FormDataSubRecordLogService;
import com.zalmevel.common.form.data.log.SubFormDataLog;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.option.SimpleFormDataOption;
import com.zalmevel.common.form.data.service.FormDataBaseService;
import com.zalmevel.common.form.data.text.SimpleFormDataText;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.dto.data.FormDataOptionDto;
import com.zalmevel.common.form.dto.data.FormDataSearchDto;
import com.zalmevel.common.form.dto.data.FormDataSearchDtoParam;
import com.zalmevel.common.form.dto.field.FormFieldTypeDto;
import com.zalmevel.common.form.dto.field.pointsize.PointSizeDTO;
import com.zalmevel.common.form.fieldmanage.encrypt.FormFieldEncryptService;
import com.zalmevel.common.form.formapi.FormDataAPIService;
import com.zalmevel.common.form.formapi.impl.rest.FormDataRestImpl;
import com.zalmevel.common.form.mappers.FormDataDetailMapper;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldDao;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.option.FieldOptionService;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.param.FormDataFileParam;
import com.zalmevel.common.form.param.FormDataSimpleParam;
import com.zalmevel.common.form.param.FormDataShowContentParam;
import com.zalmevel.common.form.physical.service.FormTableDataService;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.common.form.util.FormBaseUtils;
import com.zalmevel.common.form.util.FormDataUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

// The form API implementations (034 holds defaults that give nothing): these are served.
@Primary
@Service
@AopClass
public class FormDataAPIServiceImpl extends FormDataRestImpl implements FormDataAPIService {
    /**
     * Within this class it is used only by the error paths of
     * listFormDataDetailsByDataIdsAndComponentKeys and listFormDataLogRefIds.
     */
    protected static final Logger logger = LoggerFactory.getLogger(FormDataAPIServiceImpl.class);

    /**
     * Used by convertFormDataDetail to load the selected options of a select field, so it can find
     * the option flagged as "other".
     */
    @Autowired
    private FieldOptionService fieldOptionService;

    @Autowired
    private FormDataDetailService formDataDetailService;

    /**
     * Decides, for each field id, whether that field's values are read from a physical table
     * instead of the generic detail store.
     */
    @Autowired
    private FormTableDynamicService formTableDynamicService;

    /**
     * Serves the physical-table side of counts and aggregates, as well as sub-form index lookups
     * and conversion of raw table rows into FormData.
     */
    @Autowired
    private FormTableDataService formTableDataService;

    /**
     * Used only to tell new-style forms from older ones when the decimal scale is resolved.
     */
    @Resource
    private FormService formService;

    /**
     * Loads the raw field by id so that its otherProperties JSON can be read for a configured
     * pointSize.
     */
    @Resource
    private FormFieldDao formFieldDao;

    @Autowired
    private FormDataService formDataService;

    @Autowired
    FormFieldService formFieldService;

    /**
     * Encrypts or desensitizes aggregate strings, and batch-decrypts loaded FormData when callers
     * ask for it.
     */
    @Autowired
    FormFieldEncryptService formFieldEncryptService;

    @Autowired
    private FormDataBaseService formDataBaseService;
    /**
     * Supplies the main-form change-log reference ids and parses sub-form log detail JSON.
     */
    @Autowired
    private FormDataRecordLogService formDataRecordLogService;
    /**
     * Supplies the sub-form change logs that are scanned for matching field ids.
     */
    @Autowired
    private FormDataSubRecordLogService formDataSubRecordLogService;
    @Autowired
    private FdBrowserDataService fdBrowserDataService;

    @Override
    public List<FormDataDetail> listFieldDetail(FormDataDto formDataDto, SimpleEmployee employee) {
        // Runs the full DTO-to-FormData conversion with no extra content argument and keeps only
        // the details; the FormData itself is discarded, and no context cleanup happens here.
        FormData formData = convertFormDataDtoByContent(formDataDto, null, employee);

        return formData.getDataDetails();
    }

    @Override
    public FormData convertFormDataDto(FormDataDto formDataDto, SimpleEmployee employee) {
        // Forwards unchanged to the inherited conversion; the override exists only to satisfy the
        // API interface.
        return super.convertFormDataDto(formDataDto, employee);
    }

    /**
     * Returns null when the detail or its field is null. The content holds the comma-joined option
     * ids if there are any; otherwise the rich text when a text record exists; otherwise the plain
     * content. extendParams is always set, and stays empty for components that have no extra
     * values.
     */
    @Override
    public FormDataDetailDto convertFormDataDetail(FormDataDetail formDataDetail, SimpleEmployee employee) {
        if (formDataDetail != null) {
            FormField formField = formDataDetail.getFormField();
            if (formField != null) {
                FormDataDetailDto formDataDetailDto = new FormDataDetailDto();

                String content;
                if (CollectionUtils.isNotEmpty(formDataDetail.getDataOptions())) {
                    StringBuilder optionContent = new StringBuilder();
                    formDataDetail.getDataOptions().forEach(dataOption -> optionContent.append(dataOption.getOptionId()).append(","));
                    // At least one id plus comma has been appended because the list is not empty,
                    // so removing the last character drops only the trailing comma; for options 11
                    // and 12 the content becomes "11,12".
                    content = optionContent.deleteCharAt(optionContent.length() - 1).toString();
                } else if (formDataDetail.getDataText() != null) {
                    // A text record takes priority over the plain content, and its rich form is
                    // returned, not its plain text.
                    content = formDataDetail.getDataText().getRichContent();
                } else {
                    content = formDataDetail.getContent();
                }

                Map<String, String> extendParams = new HashMap<>(16);
                // The position component is matched by name without regard to case, and its
                // coordinates are sent as strings under the latitude and longitude keys.
                if (ComponentType.PositionComponent.toString().equalsIgnoreCase(formField.getComponentKey())) {
                    extendParams.put("latitude", FreeFormUtil.parseString(formDataDetail.getLatitude()));
                    extendParams.put("longitude", FreeFormUtil.parseString(formDataDetail.getLongitude()));
                } else if (ComponentConfig.isMoneyComponent(formField.getComponentKey())) {
                    // For money fields the stored type is passed as a string, or as null when no
                    // type is set.
                    extendParams.put("moneyType", formDataDetail.getType() != null ? formDataDetail.getType().toString() : null);
                } else if (ComponentConfig.isSelectComponent(formField.getComponentKey())) {
                    if (CollectionUtils.isNotEmpty(formDataDetail.getDataOptions())) {
                        List<String> fieldOptions = new ArrayList<>();
                        formDataDetail.getDataOptions().forEach(dataOption -> fieldOptions.add(dataOption.getOptionId()));
                        // The lookup is limited to the ids chosen in this detail, so each call
                        // costs one option query.
                        List<FieldOption> optionList = fieldOptionService.listForFieldIdAndIds(formField.getId(), fieldOptions, employee);
                        if (CollectionUtils.isNotEmpty(optionList)) {
                            String otherOptionId = null;
                            // Only the first option flagged as "other" is used, and the loop stops
                            // once it is found.
                            for (FieldOption fieldOption : optionList) {
                                if (fieldOption.isOther()) {
                                    otherOptionId = FreeFormUtil.parseString(fieldOption.getId());
                                    break;
                                }
                            }
                            if (otherOptionId != null) {
                                for (FormDataOption dataOption : formDataDetail.getDataOptions()) {
                                    // Chosen option ids are compared with the other option's id
                                    // string without regard to case; the matching option's own
                                    // content is the free text.
                                    if (dataOption.getOptionId().equalsIgnoreCase(otherOptionId)) {
                                        extendParams.put("optionOther", dataOption.getContent());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } else if (CollectionUtils.isNotEmpty(formDataDetail.getDataOptions())) {
                    List<FormDataOptionDto> optionDtos = new ArrayList<>();
                    for (FormDataOption dataOption : formDataDetail.getDataOptions()) {
                        optionDtos.add(FormDataDetailMapper.INSTANCE.dataOption2Dto(dataOption));
                    }
                    formDataDetailDto.setDataOptions(optionDtos);
                }

                formDataDetailDto.setContent(content);
                formDataDetailDto.setFieldId(formField.getId());
                formDataDetailDto.setDataIndex(formDataDetail.getDataIndex());
                formDataDetailDto.setExtendParams(extendParams);

                return formDataDetailDto;
            }
        }

        return null;
    }

    @Override
    public Set<Long> listFileByDataId(FormDataFileParam formDataFileParam, SimpleEmployee employee) {
        // Both queries add into one set, so an entity id that appears in both file and image
        // fields is returned only once.
        Set<Long> entityIds = new HashSet<>();

        // filterDataDetail applies the sub-form rule to each component's details and turns their
        // option ids into entity ids.
        entityIds.addAll(filterDataDetail(formDataDetailService.getByFormDataAndKeyNew(formDataFileParam.getFormId(), formDataFileParam.getDataId(), ComponentType.FileComponent.name(), employee), formDataFileParam.getSubFormId()));
        entityIds.addAll(filterDataDetail(formDataDetailService.getByFormDataAndKeyNew(formDataFileParam.getFormId(), formDataFileParam.getDataId(), ComponentType.ImageComponent.name(), employee), formDataFileParam.getSubFormId()));

        return entityIds;
    }

    @Override
    public Set<Long> listFileByDataId(Long formDataId, Long subFormId, SimpleEmployee employee) {
        Set<Long> entityIds = new HashSet<>();
        // Same as the parameter-object overload, but no form id is passed, so the detail lookup
        // works from the data id alone.
        entityIds.addAll(filterDataDetail(formDataDetailService.getByFormDataAndKeyNew(null, formDataId, ComponentType.FileComponent.name(), employee), subFormId));
        entityIds.addAll(filterDataDetail(formDataDetailService.getByFormDataAndKeyNew(null, formDataId, ComponentType.ImageComponent.name(), employee), subFormId));

        return entityIds;
    }

    @Override
    public Set<Long> listDocByDataId(Long formDataId, Long subFormId, SimpleEmployee employee) {
        // Only document-component details are read; the same sub-form rule and option-id
        // extraction apply.
        return filterDataDetail(formDataDetailService.getByFormDataAndKeyNew(null, formDataId, ComponentType.Document.name(), employee), subFormId);
    }

    @Override
    public Long getFieldValueUsedTimes(List<Long> formDataIds, Long formId, Long fieldId, List<String> fieldValues, SimpleEmployee employee) {
        // Counts uses over all the given data ids; the sibling method below passes true to exclude
        // them instead.
        return getFieldValueUsedTime(formDataIds, formId, fieldId, fieldValues, employee, false);
    }

    @Override
    public Long getFieldUsedTimesExcludeDataIds(List<Long> formDataIds, Long formId, Long fieldId, List<String> fieldValues, SimpleEmployee employee) {
        return getFieldValueUsedTime(formDataIds, formId, fieldId, fieldValues, employee, true);
    }

    /**
     * When fieldId is null the storage check is skipped and the detail service is used with
     * formId. The result from either service is returned as it comes, with no conversion.
     */
    private Long getFieldValueUsedTime(List<Long> formDataIds, Long formId, Long fieldId, List<String> fieldValues, SimpleEmployee employee, boolean isExcludeDataId) {
        boolean isPhysical = false;
        if (fieldId != null) {
            isPhysical = formTableDynamicService.isPhysicalTableByFieldId(fieldId, employee);
        }
        Long usedTimes;
        if (isPhysical){
            usedTimes = formTableDataService.getPhysicalFieldValueUsedTimes(formDataIds, fieldId, fieldValues, employee, isExcludeDataId);
        } else {
            usedTimes = formDataDetailService.getFieldValueUsedTimes(formDataIds, formId, fieldId, fieldValues, employee, isExcludeDataId);
        }
        return usedTimes;
    }

    @Override
    public Double getFieldValuesFun(List<Long> formDataIds, Long formId, Long fieldId, String funType, SimpleEmployee employee) {
        // Aggregate over the given data ids; the ExcludeDataIds variant passes true to leave them
        // out.
        return queryFieldValuesFun(formDataIds, formId, fieldId, funType, employee, false);
    }

    @Override
    public Double getFieldValuesFunExcludeDataIds(List<Long> formDataIds, Long formId, Long fieldId, String funType, SimpleEmployee employee) {
        return queryFieldValuesFun(formDataIds, formId, fieldId, funType, employee, true);
    }

    private Double queryFieldValuesFun(List<Long> formDataIds, Long formId, Long fieldId, String funType, SimpleEmployee employee, boolean isExcludeDataId) {
        // The scale is resolved before storage is chosen, so a new-style form whose field cannot
        // be found raises an exception before any aggregate query runs.
        PointSizeDTO pointSizeDTO = getFieldPointSize(formId,fieldId,employee);
        boolean isPhysical = false;
        if (fieldId != null) {
            isPhysical = formTableDynamicService.isPhysicalTableByFieldId(fieldId, employee);
        }
        BigDecimal value;
        if (isPhysical){
            value = formTableDataService.getPhysicalFieldValuesFun(funType, pointSizeDTO.getPointSize(), formDataIds, fieldId, employee, isExcludeDataId);
        } else {
            value = formDataDetailService.getFieldValuesFun(formDataIds, pointSizeDTO.getPointSize(), formId, fieldId, funType, employee, isExcludeDataId);
        }
        // The BigDecimal result is narrowed to a double, so digits beyond double precision are
        // rounded.
        double fieldValues = value.doubleValue();
        return fieldValues;
    }

    @Override
    public String getFieldValuesFunAsStr(List<Long> formDataIds, Long formId, Long fieldId, String funType, Integer length, SimpleEmployee employee) {
        // Convenience overload with neither encryption nor desensitization.
        return getFieldValuesFunAsStr(formDataIds, formId, fieldId, funType, length, false, false, employee);
    }

    /**
     * An explicit length is clamped to the range 0 to 15 and counts as configured; for example, 20
     * becomes 15 and -3 becomes 0. With no length, the field's own scale and configured flag are
     * used.
     */
    @Override
    public String getFieldValuesFunAsStr(List<Long> formDataIds, Long formId, Long fieldId, String funType, Integer length, Boolean needEncrypt, Boolean needDesensitization, SimpleEmployee employee) {
        //获取最小最大值
        PointSizeDTO pointSizeDTO = new PointSizeDTO();
        Integer lengthMax = 15;
        Integer lengthMin = 0;
        if(length != null){
            pointSizeDTO.setHasConfig(true);
            if(length > lengthMax) {
                pointSizeDTO.setPointSize(lengthMax);
            } else if(length < lengthMin) {
                pointSizeDTO.setPointSize(lengthMin);
            } else {
                pointSizeDTO.setPointSize(length);
            }
        } else {
            // Without an explicit length, the scale comes from field configuration, the number
            // component default, or 5 for older forms.
            pointSizeDTO = getFieldPointSize(formId,fieldId,employee);
        }
        boolean isPhysical = false;
        if (fieldId != null) {
            isPhysical = formTableDynamicService.isPhysicalTableByFieldId(fieldId, employee);
        }
        BigDecimal value;
        if (isPhysical) {
            value = formTableDataService.getPhysicalFieldValuesFun(funType, pointSizeDTO.getPointSize(), formDataIds, fieldId, employee, false);
        } else {
            value = formDataDetailService.getFieldValuesFun(formDataIds, pointSizeDTO.getPointSize(), formId, fieldId, funType, employee, false);
        }
        String fieldValues ;
        // 如果 没有 小数点配置， 且有小数位数，忽略尾数0，转String
        if(!pointSizeDTO.getHasConfig()) {
            // Without a configured scale, 12.500 becomes "12.5" and 10.00 becomes "10", since
            // toPlainString avoids the exponent form that stripTrailingZeros would otherwise show.
            fieldValues = value.stripTrailingZeros().toPlainString();
        } else {
            // With a configured scale, the service's own scale is kept as it is.
            fieldValues = value.toPlainString();
           // Only the exact string "0" is padded; with pointSize 2 it becomes "0.00". A zero that
           // already carries a scale, such as "0.0", is left as it is.
           if(fieldValues.equals("0") && pointSizeDTO.getPointSize()!=0){
                StringBuilder stringBuilder = new StringBuilder(fieldValues);
                stringBuilder.append(".");
                for(int i=0;i<pointSizeDTO.getPointSize();i++){
                    stringBuilder.append("0");
                }
                fieldValues = stringBuilder.toString();
            }
        }

        // Null flags count as false; the resulting string, encrypted or not, is what is returned.
        fieldValues = formFieldEncryptService.getEncryptValue(fieldId, fieldValues, Boolean.TRUE.equals(needEncrypt),  Boolean.TRUE.equals(needDesensitization), employee);

        return fieldValues;
    }

    /**
     * Resolves the scale from three sources. On a new-style form, a pointSize in the field's
     * otherProperties JSON is used and marked configured, with "sel" mapped to 15. Without that
     * entry, the number component's default "scale" is used and marked unconfigured. On an older
     * form, the scale is fixed at 5 and marked unconfigured.
     */
    private PointSizeDTO getFieldPointSize(Long formId,Long fieldId,SimpleEmployee employee) {
        PointSizeDTO dto = new PointSizeDTO();
        boolean newForm = formService.checkNewForm(formId, employee);
        if (newForm){
            FormField formField = (FormField) formFieldDao.getById(fieldId,employee);
            if(formField == null){
                // An unchecked exception that the aggregate callers do not catch; its message is
                // "fieldId" followed by a localized label.
                throw new RuntimeException("fieldId"+ SystemEnv.getHtmlLabelName(18665L,"不存在"));
            }
            String fieldPointSizePropertyName = "pointSize";
            JSONObject jsonObject = JSON.parseObject(formField.getOtherProperties());
            // A null parse result, or an empty pointSize entry, falls through to the component
            // default.
            if (jsonObject != null && StringUtils.isNotEmpty(jsonObject.getString(fieldPointSizePropertyName))) {
                String pointSizeValue = jsonObject.getString(fieldPointSizePropertyName);
                if("sel".equalsIgnoreCase(pointSizeValue)){
                    dto.setPointSize(15);
                } else {
                    // Any value other than "sel" must parse as an integer; otherwise
                    // Integer.valueOf throws NumberFormatException.
                    dto.setPointSize(Integer.valueOf(pointSizeValue));
                }
                dto.setHasConfig(true);
                return dto;
            } else {
                Map<Object, Object> numberComponentProperties = ComponentConfig.getComponentProperties(ComponentType.NumberComponent.name());
                // The default comes from the number component's shared properties, not from this
                // field.
                dto.setPointSize((Integer) numberComponentProperties.get("scale"));
                dto.setHasConfig(false);
                return dto;
            }
        } else {
            // Older forms do not go through field configuration at all and always use five decimal
            // places.
            Integer oldFormPointSize = 5;
            dto.setPointSize(oldFormPointSize);
            dto.setHasConfig(false);
            return dto;
        }
    }

    @Override
    public List<FormDataDetail> listFormDataDetailsByRowIds(FormDataSearchEntity entity, SimpleEmployee employee) {
        try {
            // If the form id, the data id or the row ids are missing, an empty mutable list is
            // returned; the finally block still clears the context.
            if (entity.getFormId() == null || entity.getDataId() == null || CollectionUtils.isEmpty(entity.getRowIds())){
                return new ArrayList<>();
            }

            List<Long> rowIds = entity.getRowIds();

            List<FormDataDetail> detailsByRowIds = formDataDetailService.getDetailsByRowIds(entity, employee);
            if (CollectionUtils.isNotEmpty(detailsByRowIds)) {
                // Details from other rows are removed because the service result may not be
                // limited to the requested rows, and removeIf needs the returned list to be
                // mutable.
                detailsByRowIds.removeIf(detail -> !rowIds.contains(detail.getRowId()));
            }

            return detailsByRowIds;
        }finally {
            FormContext.clean();
        }
    }
    /**
     * Same guard, filtering and cleanup as listFormDataDetailsByRowIds, but the details come from
     * the variant that also takes delete types into account.
     */
    @Override
    public List<FormDataDetail> listFormDataDetailsByRowIdsAndDeleteTypes(FormDataSearchEntity entity, SimpleEmployee employee) {
        try {
            if (entity.getFormId() == null || entity.getDataId() == null || CollectionUtils.isEmpty(entity.getRowIds())){
                return new ArrayList<>();
            }

            List<Long> rowIds = entity.getRowIds();

            List<FormDataDetail> detailsByRowIds = formDataDetailService.getDetailsByRowIdsAndDeleteTypes(entity, employee);
            if (CollectionUtils.isNotEmpty(detailsByRowIds)) {
                detailsByRowIds.removeIf(detail -> !rowIds.contains(detail.getRowId()));
            }

            return detailsByRowIds;
        }finally {
            FormContext.clean();
        }
    }

    /**
     * The result map carries status and either msg or dataList plus costTime. Data rows are
     * grouped by form; for each form the matching fields and their details are loaded. Details are
     * then grouped under componentKey#browserModule#browserType and attached to the request DTO
     * with the same key. Any exception sets status false and puts its message in msg.
     */
    @Override
    public Map<String, Object> listFormDataDetailsByDataIdsAndComponentKeys(List<Long> formDataIds,
                                                                            List<FormFieldTypeDto> formFieldTypeDtoList,
                                                                            SimpleEmployee employee) {
        // LinkedHashMap keeps entries and timing steps in insertion order, so costTime reads in
        // the order the work was done.
        Map<String, Object> result = new LinkedHashMap<>();
        Map<String, Object> costTime = new LinkedHashMap<>();
        List<FormDataDetail> formDataDetailList = new ArrayList<>();
        try {
            long startTime = System.currentTimeMillis();

            String DATA_KEY_SEPARATOR = "#";
            // Wrapping the ids in a HashSet removes duplicates before the single bulk load.
            List<FormData> formDatas = formDataService.getFormDatasByIds(new HashSet<>(formDataIds), employee);
            costTime.put("[formDataService.getFormDatasByIds]", String.format("(%s)ms", System.currentTimeMillis() - startTime));

            // Grouping needs each loaded row's form; a row without one would throw, and the catch
            // block below would report it.
            Map<Long, List<FormData>> formDataMap = formDatas.stream().collect(Collectors.groupingBy(formData -> formData.getForm().getId()));

            // Relate-browser requests that lack either module or type are dropped here, so they
            // never reach the per-form field query.
            List<FormFieldTypeDto> newFormFieldTypeDtoList = formFieldTypeDtoList.stream()
                    // 获取组件标识 不为空
                    .filter(formFieldTypeDto -> StringUtils.isNotEmpty(formFieldTypeDto.getComponentKey()))
                    // 过滤 是否 组件key
                    .filter(formFieldTypeDto -> ComponentConfig.isComponent(formFieldTypeDto.getComponentKey()))
                    // 过滤 是关联组件 和 有关联参数的
                    .filter(formFieldTypeDto -> !isRelateComponent(formFieldTypeDto.getComponentKey()) || (isRelateComponent(formFieldTypeDto.getComponentKey()) && StringUtils.isNotEmpty(formFieldTypeDto.getBrowserType()) && StringUtils.isNotEmpty(formFieldTypeDto.getBrowserModule())))
                    .collect(Collectors.toList());

            // The early return carries no costTime, only status false and an English message.
            if (CollectionUtils.isEmpty(newFormFieldTypeDtoList)) {
                result.put("status", false);
                result.put("msg", "No field components that meet the query criteria!");
                return result;
            }

            startTime = System.currentTimeMillis();
            formDataMap.forEach((formId, formDataList)->{
                // Built from the filtered requests and identical for every form; it holds
                // "module#type" pairs, which decide later which relate-browser fields are kept.
                List<String> browserTypeList = newFormFieldTypeDtoList.stream()
                        .filter(formFieldTypeDto -> StringUtils.isNotEmpty(formFieldTypeDto.getBrowserModule()) && StringUtils.isNotEmpty(formFieldTypeDto.getBrowserType()))
                        .map(formFieldTypeDto -> formFieldTypeDto.getBrowserModule() + DATA_KEY_SEPARATOR + formFieldTypeDto.getBrowserType())
                        .collect(Collectors.toList());
                List<String> componentKeyList = newFormFieldTypeDtoList.stream()
                        .map(FormFieldTypeDto::getComponentKey)
                        .collect(Collectors.toList());
                long startTime2 = System.currentTimeMillis();
                // Each form's query is timed under a key that includes the form id, so costTime
                // has one entry per form.
                List<FormField> formFieldList = formFieldService.queryFieldsByComponentKeys(formId, componentKeyList, employee);
                costTime.put("[formFieldService.queryFieldsByComponentKeys] [" + formId + "]", String.format("(%s)ms", System.currentTimeMillis() - startTime2));

                if (CollectionUtils.isNotEmpty(formFieldList)) {
                    // Collectors.toMap needs unique field ids; a duplicate raises
                    // IllegalStateException, which ends up as status false.
                    Map<Long, FormField> formFieldMap = formFieldList.stream().collect(Collectors.toMap(IdEntity::getId, formField -> formField));

                    List<Long> dataIds = formDataList.stream().map(IdEntity::getId).collect(Collectors.toList());
                    // A relate-browser field is kept only when its own module#type pair is among
                    // the requested pairs; other component fields pass on their key alone.
                    List<Long> fieldIdList = formFieldList.stream()
                            // 获取组件标识 不为空
                            .filter(formField-> StringUtils.isNotEmpty(formField.getComponentKey()))
                            // 过滤 是否 组件key
                            .filter(formField-> ComponentConfig.isComponent(formField.getComponentKey()))
                            // 过滤 是关联组件的 和 有关联参数的
                            .filter(formField-> !isRelateComponent(formField.getComponentKey()) || (isRelateComponent(formField.getComponentKey()) && browserTypeList.contains(formField.getBrowserModule() + DATA_KEY_SEPARATOR + formField.getBrowserType())))
                            .map(IdEntity::getId)
                            .collect(Collectors.toList());
                    startTime2 = System.currentTimeMillis();
                    // The details of all this form's data rows and selected fields are loaded in
                    // one query.
                    List<FormDataDetail> detailList = formDataDetailService.getByFormDataIdsAndField(new HashSet(dataIds), new HashSet(fieldIdList), employee);

                    // Each detail's field is swapped for the loaded field, so its component key
                    // and browser settings are filled in before the keys are built below.
                    for (FormDataDetail dataDetail : detailList) {
                        FormField formField = dataDetail.getFormField();
                        Long fieldId = formField.getId();
                        if (formFieldMap.containsKey(fieldId)){
                            dataDetail.setFormField(formFieldMap.get(fieldId));
                        }
                    }
                    costTime.put("[formDataDetailService.getByFormDataIdsAndField] [" + formId + "]", String.format("(%s)ms", System.currentTimeMillis() - startTime2));

                    formDataDetailList.addAll(detailList);
                }
            });

            // Total time of the per-form loop, added to the per-form entries.
            costTime.put("[formDataDetail Package]", String.format("(%s)ms", System.currentTimeMillis() - startTime));


            startTime = System.currentTimeMillis();
            // 过滤 FormField 为空的 集合
            List<FormDataDetail> newFormDataDetailList = formDataDetailList.stream().filter(formDataDetail -> formDataDetail.getFormField() != null).collect(Collectors.toList());

            // Builds the same key as the requests use. A relate-browser field with no module or
            // type falls back to module and type from the browserType object in its
            // otherProperties JSON, so a field configured there as module m and type t groups
            // under "K#m#t" for component key K.
            Map<String, List<FormDataDetail>> formDataDetailMap = FormUtils.listObjToMapGroup(newFormDataDetailList, String.class,
                    formDataDetail -> {
                        FormField formField = formDataDetail.getFormField();
                        String componentKey = formField.getComponentKey();
                        String browserModule = FormBaseUtils.null2String(formDataDetail.getFormField().getBrowserModule());
                        String browserType = FormBaseUtils.null2String(formDataDetail.getFormField().getBrowserType());
                        if (isRelateComponent(componentKey) && (StringUtils.isEmpty(browserModule) || StringUtils.isEmpty(browserType))) {
                            String otherProperties = formField.getOtherProperties();
                            JSONObject jsonObject = JSONObject.parseObject(otherProperties);
                            if (jsonObject.containsKey("browserType")) {
                                JSONObject browserTypeJson = jsonObject.getJSONObject("browserType");
                                if (browserTypeJson != null && browserTypeJson.containsKey("module") && browserTypeJson.containsKey("type")) {
                                    browserModule = browserTypeJson.getString("module");
                                    browserType = browserTypeJson.getString("type");
                                }
                            }
                        }
                        return componentKey + DATA_KEY_SEPARATOR + browserModule + DATA_KEY_SEPARATOR + browserType;
                    }
            );

            // Walks the original request list, not the filtered one, so every request is returned;
            // requests dropped earlier or matching no group simply get no detail list from this
            // call.
            formFieldTypeDtoList.forEach(
                    formFieldTypeDto -> {
                        // 组件key#browserModule#browserType
                        String key = formFieldTypeDto.getComponentKey() + DATA_KEY_SEPARATOR + FormBaseUtils.null2String(formFieldTypeDto.getBrowserModule()) + DATA_KEY_SEPARATOR + FormBaseUtils.null2String(formFieldTypeDto.getBrowserType());
                        if (formDataDetailMap.containsKey(key)) {
                            formFieldTypeDto.setDataDetailList(formDataDetailMap.get(key));
                        }
                    }
            );
            costTime.put("[formFieldTypeDto Package]", String.format("(%s)ms", System.currentTimeMillis() - startTime));

            // The request DTOs themselves are returned, changed in place, under dataList.
            result.put("dataList", formFieldTypeDtoList);
            result.put("costTime", costTime);

            result.put("status", true);
        } catch (Exception e){
            logger.error("[{}] 查询字段值数据异常  {}", "listFormDataDetailsByDataIdsAndComponentKeys", e.getMessage(), e);
            result.put("status", false);
            result.put("msg", e.getMessage());
        }
        return result;
    }

    private boolean isRelateComponent(String componentKey) {
        // Null is never a relate component; the name is compared without regard to case.
        return componentKey != null && componentKey.equalsIgnoreCase(ComponentType.RelateBrowser.toString());
    }


    /**
     * A sub-form id that is null or 0 keeps only main-form details, 1 keeps every detail, and any
     * other id keeps only details of that sub-form. The option ids of the kept details are then
     * parsed as Long entity ids; empty input gives an empty set.
     */
    private Set<Long> filterDataDetail(List<FormDataDetail> dataDetails, Long subFormId) {
        List<FormDataDetail> newDetails = null;
        Set<Long> entityIds = new HashSet<>();

        if (CollectionUtils.isNotEmpty(dataDetails)){
            if (subFormId == null || subFormId == 0){
                // Null entries are dropped here, and details that belong to any sub-form are
                // excluded.
                newDetails = dataDetails.stream().filter(detail -> detail != null && detail.getSubForm() == null).collect(Collectors.toList());
            } else if (subFormId != 1){
                // Sub-form ids are compared as long values, because comparing two Long objects
                // with == would test identity.
                newDetails = dataDetails.stream().filter(detail -> detail != null && detail.getSubForm() != null && detail.getSubForm().getId().longValue() == subFormId.longValue()).collect(Collectors.toList());
            } else {
                // With 1, the list is used unfiltered, so null entries are skipped later by the
                // loop's null check.
                newDetails = dataDetails;
            }
        }

        if (CollectionUtils.isNotEmpty(newDetails)){
            for (FormDataDetail detail : newDetails){
                if (detail != null && detail.getDataOptions() != null){
                    detail.getDataOptions().forEach(formDataOption -> entityIds.add(FreeFormUtil.parseLong(formDataOption.getOptionId())));
                }
            }
        }

        return entityIds;
    }

    @Override
    public void updateManagerData(Long formId, Set<Long> dataIds, SimpleEmployee employee) {
        try {
            // Pure delegation; the finally block clears the context even if the update throws.
            formDataService.updateManagerData(formId, dataIds, employee);
        }finally {
            FormContext.clean();
        }
    }

    /**
     * If fieldIds is not empty and none of those fields belongs to a sub-form, only those fields'
     * details are loaded into a minimal FormData that holds just the form, the id and the details.
     * Otherwise the full data is loaded and, when fieldIds is given, reduced to those fields. With
     * no fieldIds, the full data is returned unfiltered and unsorted.
     */
    @Override
    public FormData getFormDataByOrder(Long formId, Long dataId, Set<Long> fieldIds, SimpleEmployee employee){
        try {
            // 尝试判断字段里面是否有子表字段,有的话则全部查询,没有的话,则只查询主表字段
            if(CollectionUtils.isNotEmpty(fieldIds)){
                // Fields are loaded without i18n, since only their sub-form membership is checked.
                List<FormField> fieldByIdsWithNoI18n = formFieldService.getFieldByIdsWithNoI18n(new ArrayList<>(fieldIds), null, employee);
                if (CollectionUtils.isNotEmpty(fieldByIdsWithNoI18n)){
                    List<FormField> subFormFields = fieldByIdsWithNoI18n.stream().filter(field -> field.getSubForm() != null).collect(Collectors.toList());
                    if (CollectionUtils.isEmpty(subFormFields)){
                        // The detail query is limited to this data id and the requested fields,
                        // which avoids loading the full form.
                        List<FormDataDetail> formDataDetails = formDataDetailService.getByFormDataIdAndField(dataId, new ArrayList(fieldIds), null, employee);
                        FormData data = new FormData();
                        data.setForm(new Form(formId));
                        data.setId(dataId);
                        // Missing row ids are filled in before sorting, so main-form and sub-form
                        // details can be ordered.
                        sortDataDetails(formDataDetails, dataId);
                        data.setDataDetails(formDataDetails);
                        return data;
                    }
                }
            }
            FormData fullFormData = formDataService.getFullFormData(formId, dataId, employee);
            // 使用fieldIds进行过滤
            if (fullFormData != null && CollectionUtils.isNotEmpty(fieldIds)){
                // An identity map used only for lookups; the keys come from a Set, so toMap meets
                // no duplicates.
                Map<Long, Long> fieldMap = fieldIds.stream().collect(Collectors.toMap(fieldId -> fieldId, fId -> fId));
                List<FormDataDetail> dataDetails = new ArrayList<>();

                for (FormDataDetail dataDetail : fullFormData.getDataDetails()){
                    // Each detail's field must be set, because its id decides whether the detail
                    // is kept.
                    if (fieldMap.containsKey(dataDetail.getFormField().getId())){
                        dataDetails.add(dataDetail);
                    }
                }

                // Sorting happens only on the filtered path; the unfiltered full data keeps the
                // order it was loaded in.
                sortDataDetails(dataDetails, dataId);
                fullFormData.setDataDetails(dataDetails);
            }
            return fullFormData;
        }finally {
            FormContext.clean();
        }
    }

    @Override
    public FormData getFormDataByOrder(Long formId, Long dataId, Set<Long> fieldIds, Boolean needEncrypt, Boolean needDesensitization, SimpleEmployee employee) {
        // Loads through the ordering overload first, so its fast path, filtering and context
        // cleanup apply before any decryption.
        FormData formData = getFormDataByOrder(formId, dataId, fieldIds, employee);
        if (Boolean.TRUE.equals(needEncrypt)) {
            // Both flags can be set; decryption then runs first with false and afterwards with
            // true for desensitization, each on a one-element list.
            formFieldEncryptService.batchTransDecrypts(FormUtils.newArrayList(formData), false, employee);
        }
        if (Boolean.TRUE.equals(needDesensitization)) {
            formFieldEncryptService.batchTransDecrypts(FormUtils.newArrayList(formData), true, employee);
        }
        return formData;
    }

    @Override
    public Map<String, Object> convertPhysicalDataId(Long formId, Map<Long, Long> dataIdMaps, SimpleEmployee employee){
        return formDataService.convertPhysicalDataId(formId, dataIdMaps, employee);
    }

    /**
     * Fills in missing row ids: a main-form detail takes the data id, and a sub-form detail takes
     * its data index. A sub-form detail with data index 3 and no row id gets row id 3. Existing
     * row ids are kept, and all details then go to the shared sort, which also sets data indexes.
     */
    private void sortDataDetails(List<FormDataDetail> formDataDetails, Long dataId) {
        if (CollectionUtils.isEmpty(formDataDetails)) { return; }

        for (FormDataDetail formDataDetail : formDataDetails) {
            SubForm subForm = formDataDetail.getSubForm();
            Long rowId = formDataDetail.getRowId();

            if (subForm == null && rowId == null) {
                formDataDetail.setRowId(dataId);
            } else if (subForm != null && rowId == null) {
                formDataDetail.setRowId(formDataDetail.getDataIndex());
            }
        }
        FormDataUtils.sortDataDetailsAndSetDataIndex(formDataDetails);
    }

    @Override
    public List<FormDataDetail> getByFormDataIdsAndField(FormDataShowContentParam param, SimpleEmployee employee) {
        try {
            // Returns the service result unchanged; only the context cleanup is added.
            return formDataDetailService.getByFormDataIdsAndField(param, employee);
        } finally {
            FormContext.clean();
        }
    }

    @Override
    public FormDataSearchDto listFormDataIdsByFieldIdAndFieldValue(FormDataSearchDtoParam formDataSearchDtoParam, SimpleEmployee employee) {
        return formDataService.listFormDataIdsByFieldIdAndFieldValue(formDataSearchDtoParam, employee);
    }

    /**
     * Groups details by their data id into simplified details. When needSimpleContent is true,
     * option ids are folded into content and the options list is cleared, except for multi-type
     * employee components; details without options get their text content instead. An empty query
     * result gives an empty map.
     */
    @Override
    public Map<Long, List<SimpleFormDataDetail>> getFormDataByIdsAndFieldIds(FormDataShowContentParam param, SimpleEmployee employee) {
        try {
            List<FormDataDetail> datas = formDataDetailService.getByFormDataIdsAndField(param, employee);
            if (CollectionUtils.isEmpty(datas)) {
                return new HashMap<>();
            }

            Map<Long, List<SimpleFormDataDetail>> simpleDatas = new HashMap<>();
            for (FormDataDetail data : datas) {
                Long dataId = data.getFormData().getId();
                // getOrDefault gives a new list the first time, and the put below stores it, so
                // later details for the same data id go into that list.
                List<SimpleFormDataDetail> dataDetails = simpleDatas.getOrDefault(dataId, new ArrayList<>());
                SimpleFormDataDetail simpleFormDataDetail = SimpleFormDataDetail.convertToSimple(data);
                FormField formField = data.getFormField();
                String componentKey = formField.getComponentKey();
                if (Boolean.TRUE.equals(param.getNeedSimpleContent())) {
                    List<SimpleFormDataOption> dataOptions = simpleFormDataDetail.getDataOptions();
                    SimpleFormDataText dataText = simpleFormDataDetail.getDataText();

                    if (CollectionUtils.isNotEmpty(dataOptions)
                            && !ComponentConfig.isMultiTypeEmployeeComponent(componentKey)) {
                        StringBuilder content = new StringBuilder();
                        for (SimpleFormDataOption dataOption : dataOptions) {
                            String optionId = dataOption.getOptionId();
                            content.append(optionId);
                            // Cascader ids are joined with ";" and all others with ","; options 1
                            // and 2 of a cascader become "1;2".
                            if (ComponentConfig.isCascaderComponent(componentKey)) {
                                content.append(";");
                            } else {
                                content.append(",");
                            }
                        }
                        // The options are cleared after joining, so callers see the ids only in
                        // content.
                        dataOptions.clear();
                        // The list was not empty, so exactly one trailing separator is removed.
                        content.deleteCharAt(content.length() - 1);
                        simpleFormDataDetail.setContent(content.toString());
                    } else if (dataText != null) {
                        simpleFormDataDetail.setContent(dataText.getContent());
                    }
                }
                dataDetails.add(simpleFormDataDetail);
                simpleDatas.put(dataId, dataDetails);
            }

            return simpleDatas;
        } finally {
            FormContext.clean();
        }
    }

    /**
     * 通过相关配置查询数据对应id
     *
     * @param rowIds     行ID
     * @param formId     表单id
     * @param subFormId  子表单id
     * @param employee
     * @return key 行id  value 主表数据id
     */
    @Override
    public Map<Long, Long> listDataIdByRowIdAndFormId(List<Long> rowIds, Long formId, Long subFormId, SimpleEmployee employee) {
        return formDataBaseService.listDataIdByRowIdAndFormId(rowIds, formId, subFormId, employee);
    }


    @Override
    public List<Long> listFormDataLogRefIds(FormDataLogSearchParam formDataLogSearchParam, SimpleEmployee employee) {
        // A missing parameter, data id or form id gives an empty mutable list.
        if (formDataLogSearchParam == null || formDataLogSearchParam.getDataId() == null || formDataLogSearchParam.getFormId() == null) {
            return new ArrayList<>();
        }
        List<Long> permissionIds = formDataLogSearchParam.getPermissionIds();
        List<Long> fieldIds = new ArrayList<>();
        // Field filtering applies only when permission ids are given; without them fieldIds stays
        // empty, and the sub-form scan then accepts every field.
        if (CollectionUtils.isNotEmpty(permissionIds)) {
            // The result is grouped by permission kind, and only the "read" group counts here; a
            // missing group gives no ids.
            Map<String, List<FormField>> permissionMap = formFieldService.listFormFieldByFormIdAndPermissionIdContainsChild(formDataLogSearchParam.getFormId(), permissionIds, null, employee);
            String read = "read";
            List<Long> readFieldIds = Optional.ofNullable(permissionMap.get(read)).orElse(Collections.emptyList()).stream().map(IdEntity::getId).collect(Collectors.toList());
            fieldIds.addAll(readFieldIds);
            // 处理基础字段
            List<Long> baseFormFieldIdList = Optional.ofNullable(formDataLogSearchParam.getBaseFormFieldIdList()).orElse(Collections.emptyList());
            fieldIds.addAll(baseFormFieldIdList);

            // If permissions were given but no readable or base fields remain, an empty list is
            // returned without querying any log.
            if (fieldIds.isEmpty()) {
                return Collections.emptyList();
            }
        }
        // 处理主表
        Set<Long> refIds = new HashSet<>(formDataRecordLogService.listFormDataLogRefIds(formDataLogSearchParam.getDataId(), fieldIds, employee));
        // 处理子表
        try {
            // A failure while reading or parsing sub-form logs is only logged, and the main-form
            // reference ids are still returned.
            List<FormDataSubRecordLog> formDataSubRecordLogs = formDataSubRecordLogService.listFormDataSubRecordLog(formDataLogSearchParam.getDataId(), employee);
            if (CollectionUtils.isNotEmpty(formDataSubRecordLogs)) {
                processSubRecordLogs(formDataSubRecordLogs, fieldIds, refIds);
            }
        } catch (Exception e) {
            logger.error("Error processing sub record logs", e);
        }

        return new ArrayList<>(refIds);
    }

    /**
     * 按id查询数据
     * @param param {"dataIds": ["1", "2", "3"], "useMobile": true}
     * @param dataDtoMap 数据id -> 字段数据集合
     * @param employee 当前用户
     * @return 数据id -> (字段id或关联key -> 浏览框数据集合)
     */
    @Override
    public Map<String, Map<String, List<FormBrowserEntityDto>>> queryBrowserDataByDataMap(FdBrowserDto param, Map<String, List<FdBrowserDataDto>> dataDtoMap, SimpleEmployee employee){
        try {
            // The browser lookup is delegated unchanged; the finally block adds context cleanup.
            return fdBrowserDataService.queryBrowserDataByDataMap(param, dataDtoMap, employee);
        } finally {
            FormContext.clean();
        }
    }

    /**
     * 根据dataIds查询最大行号
     *
     * @param formId 表单Id
     * @param dataIds 主表数据id集合
     */
    @Override
    public FormDataRowNumberDto getMaxRowNumberByDataIds(Long formId, List<Long> dataIds, SimpleEmployee employee) {
        return formDataService.getMaxRowNumberByDataIds(formId, dataIds, employee);
    }


    @Override
    public FormData changePhysicalTableDataToFormData(Long formId, Long dataId, Map<String, List<Map<String, Object>>> physicalTableDataMap, SimpleEmployee employee) {
        return formTableDataService.changePhysicalTableDataToFormData(formId, dataId, physicalTableDataMap, employee);
    }

    private  void processSubRecordLogs(List<FormDataSubRecordLog> formDataSubRecordLogs, List<Long> fieldIds, Set<Long> refIds) {
        // Both the new and the previous detail JSON of each log are checked, so a log counts
        // whether the field appears after the change or before it.
        for (FormDataSubRecordLog formDataSubRecordLog : formDataSubRecordLogs) {
            addRefIdsIfMatch(formDataSubRecordLog.getNewDetails(), formDataSubRecordLog.getRefId(), fieldIds, refIds);
            addRefIdsIfMatch(formDataSubRecordLog.getDetails(), formDataSubRecordLog.getRefId(), fieldIds, refIds);
        }
    }

    /**
     * Blank details are skipped. Otherwise the parsed entries are scanned, and the reference id is
     * added when any entry's field id is in fieldIds, or for any entry at all when fieldIds is
     * empty. Repeated additions collapse in the set.
     */
    private void addRefIdsIfMatch(String details, Long refId, List<Long> fieldIds, Set<Long> refIds) {
        if (StringUtils.isNotBlank(details)) {
            List<SubFormDataLog.FormData> formData = formDataRecordLogService.compatibleRichEditor(details);
            for (SubFormDataLog.FormData formDataDetail : formData) {
                if (fieldIds.isEmpty() || fieldIds.contains(formDataDetail.getFieldId())) {
                    refIds.add(refId);
                }
            }
        }
    }

    @Override
    public List<Map<String, String>> getMaxSubFormIndex(Long formId, Long dataId, SimpleEmployee user) {
        // The physical-table service supplies the maximum sub-form index rows as it returns them.
        return formTableDataService.getMaxSubFormIndex(formId, dataId, user);
    }

    @Override
    public FormData getFullFormData(FormDataSimpleParam formDataSimpleParam, SimpleEmployee operationUser) {
        // The main form and data id of the parameter, as the (form id, data id) overload takes them.
        return getFullFormData(formDataSimpleParam.getMainFormId(), formDataSimpleParam.getDataId(), operationUser);
    }
}
