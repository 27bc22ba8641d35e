package com.zalmevel.common.form.formapi.impl.rest;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.api.rest.data.FormDataRest;
import com.zalmevel.common.form.browser.FdBrowserDataDto;
import com.zalmevel.common.form.browser.FdBrowserDataService;
import com.zalmevel.common.form.browser.FdBrowserDto;
import com.zalmevel.common.form.browser.data.FormBrowserEntityDto;
import com.zalmevel.common.form.browser.service.option.FormOptionDataService;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.detail.FieldDescribeType;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.datasource.FormdataTemplate;
import com.zalmevel.common.form.datasource.FormdataTemplateDetails;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.dto.data.FormDataDtoParam;
import com.zalmevel.common.form.dto.data.FormDataOptionDto;
import com.zalmevel.common.form.dto.datasource.FormDataTemplateDetailDto;
import com.zalmevel.common.form.dto.datasource.FormDataTemplateDto;
import com.zalmevel.common.form.exception.FormDataException;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.physical.util.PhysicalTableDataUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * Turns incoming form data DTOs into FormData: option, money, time and date conversion plus batch
 * saving.
 */
@AopClass
public abstract class FormDataRestImpl implements FormDataRest {

    private static final Logger logger = LoggerFactory.getLogger(FormDataRestImpl.class);

    @Autowired
    private FormDataService formDataService;

    @Resource
    private FdBrowserDataService fdBrowserDataService;

    @Autowired
    private FormOptionDataService formOptionDataService;

    // 选项不查名称，内容取自扩展参数
    private List<FormDataOption> convertOptionsDetailDtoNoName(String componentKey, FormDataDto formDataDto,
                                                               FormDataDetailDto dto) {
        String[] opts;
        // Cascader and gov components other than Country split on the caller's separator, default
        // ";". All others split on ",".
        if (componentKey.equalsIgnoreCase(ComponentType.Cascader.toString()) || (ComponentConfig.isGovComponent(componentKey) && !ComponentType.Country.name().equalsIgnoreCase(componentKey))) {
            opts = dto.getContent().split(formDataDto.getMultiContentSplit() == null ? ";" : formDataDto.getMultiContentSplit());
        } else {
            opts = dto.getContent().split(",");
        }
        List<String> optionIdList = FormUtils.listBasicRepeat(FormUtils.newArrayList(opts));
        List<FormDataOption> options = new ArrayList<>();
        for (String opt : optionIdList) {
            FormDataOption option = new FormDataOption();
            option.setOptionId(opt);
            Map<String, String> extendParams = dto.getExtendParams();
            String optionContent = null;
            // "optionOther" wins over the per-option key, so with {optionOther:"x", a:"y"} every
            // option, "a" included, gets content "x".
            if (extendParams != null && extendParams.containsKey("optionOther") && StringUtils.isNotEmpty(extendParams.get("optionOther"))) {
                optionContent = extendParams.get("optionOther");
            } else if (extendParams != null && extendParams.containsKey(option.getOptionId()) && StringUtils.isNotEmpty(extendParams.get(option.getOptionId()))) {
                optionContent = extendParams.get(option.getOptionId());
            }
            option.setContent(optionContent);
            // optionObj is set only when content was found; it maps the option id to that content.
            if (StringUtils.isNotEmpty(optionContent)) {
                JSONObject optionObj = new JSONObject();
                optionObj.put(opt, option.getContent());
                option.setOptionObj(optionObj);
            }
            options.add(option);
        }
        return options;
    }

    private List<FormDataOption> convertTemplateOptions(String componentKey, String[] opts, Long templateId,
                                                        boolean ignore, SimpleFormField field, SimpleEmployee employee) {
        List<FormDataOption> options = new ArrayList<>();
        List<String> optionList = Arrays.asList(opts);
        List<String> optionIds = new ArrayList<>();
        if (CollectionUtils.isEmpty(optionList)) {
            return options;
        }
        FormdataTemplate formdataTemplate = new FormdataTemplate();
        formdataTemplate.setId(templateId);
        try {
            // A Cascader entry may hold a comma-joined path, so entries are flattened for one
            // query: ["1,2","3"] queries [1,2,3].
            if (ComponentType.Cascader.name().equalsIgnoreCase(componentKey)) {
                for (String optionStr : optionList) {
                    if (optionStr != null) {
                        if (optionStr.contains(",")) {
                            optionIds.addAll(Arrays.asList(optionStr.split(",")));
                        } else {
                            optionIds.add(optionStr);
                        }
                    }
                }
            } else {
                optionIds.addAll(Arrays.asList(opts));
            }
            FormDataTemplateDto formDataTemplateDto =
                    formOptionDataService.queryDetailsByIdsAndValueKeys(templateId, false, optionIds, null, null);
            List<FormDataTemplateDetailDto> detailsList = formDataTemplateDto.getDetailsList();

            // Here a missing option is reported only when nothing at all matched; partial matches
            // pass. The fallback below also reports a count mismatch.
            boolean hasOptions = CollectionUtils.isEmpty(detailsList) && !ignore;
            if (hasOptions) {
                packageErrorMsg("%s " + SystemEnv.getHtmlLabelName(300809L, "选项未找到！"), field, employee);
            }
            if (CollectionUtils.isNotEmpty(detailsList)) {
                if (ComponentType.Cascader.name().equalsIgnoreCase(componentKey)) {
                    // Builds one option per input entry. Matched ids are joined with "," and names
                    // with "/", so "p,c" matching P and C gives id "p,c" and content "P/C".
                    // Unmatched keys are dropped silently, and an entry with no match gives empty
                    // id and content.
                    for (String optionOrder : optionList) {
                        StringBuilder optionId = new StringBuilder();
                        StringBuilder optionName = new StringBuilder();
                        String[] split = optionOrder.split(",");
                        for (String optionKey : split) {
                            for (FormDataTemplateDetailDto templateDetail : detailsList) {
                                boolean hasOptionValueKey = (optionKey != null) && (optionKey.equalsIgnoreCase(templateDetail.getValueKey()) || optionKey.equalsIgnoreCase(templateDetail.getId()));
                                if (hasOptionValueKey) {
                                    String valueKey = templateDetail.getValueKey();
                                    String id =
                                            StringUtils.isNotEmpty(valueKey) ? valueKey : templateDetail.getId();
                                    String name = templateDetail.getName();
                                    if (optionId.length() > 0) {
                                        optionId.append(",");
                                    }
                                    optionId.append(id);
                                    if (optionName.length() > 0) {
                                        optionName.append("/");
                                    }
                                    optionName.append(name);
                                }
                            }
                        }
                        FormDataOption option = new FormDataOption();
                        option.setOptionId(optionId.toString());
                        option.setContent(optionName.toString());
                        options.add(option);
                    }
                } else {
                    // The result follows the order of detailsList, not the input order, and has no
                    // entry for ids that were not found.
                    for (FormDataTemplateDetailDto templateDetail : detailsList) {
                        FormDataOption option = new FormDataOption();
                        if (StringUtils.isNotEmpty(templateDetail.getValueKey())) {
                            option.setOptionId(templateDetail.getValueKey());
                        } else {
                            option.setOptionId(templateDetail.getId());
                        }
                        option.setContent(templateDetail.getName());
                        options.add(option);
                    }
                }
            }
        } catch (Exception e) {
            logger.error("调用新开数据源rpc接口异常{}", e.getMessage(), e);
            // 新开数据源接口异常时，改用当前版本的查询
            formdataTemplate = formOptionDataService.queryDetailsByIdsOrName(formdataTemplate, optionList);
            List<FormdataTemplateDetails> detailsList = formdataTemplate.getDetailsList();
            boolean hasOptions = (CollectionUtils.isEmpty(detailsList) || !(detailsList.size() == opts.length)) && !ignore;
            if (hasOptions) {
                packageErrorMsg("%s " + SystemEnv.getHtmlLabelName(300809L, "选项未找到！"), field, employee);
            }
            if (CollectionUtils.isNotEmpty(detailsList)) {
                for (FormdataTemplateDetails templateDetail : detailsList) {
                    FormDataOption option = new FormDataOption();
                    if (StringUtils.isNotEmpty(templateDetail.getValueKey())) {
                        option.setOptionId(templateDetail.getValueKey());
                    } else {
                        option.setOptionId(FreeFormUtil.parseString(templateDetail.getId()));
                    }
                    option.setContent(templateDetail.getName());
                    options.add(option);
                }
            }
        }
        return options;
    }

    //金额字段格式
    private void convertMoneyDetailDto(SimpleFormField field, FormDataDetail detail, FormDataDetailDto dto,
                                       boolean crossLayout, boolean moneyTypeUseDefault, FormDataDto dataDto,
                                       SimpleEmployee employee) {
        // Money type is handled only when moneyTypeIgnore is exactly FALSE; null behaves like TRUE
        // and skips it.
        Boolean moneyTypeIgnore = dataDto.getMoneyTypeIgnore();
        if (field != null) {
            Boolean submitSel = field.getSubmitSel();
            String typeShort = field.getMoneyType();
            // With submitSel on, the "moneyType" extend param overrides the field's type. If it is
            // missing, that is an error unless moneyTypeUseDefault is set, in which case the
            // field's own type is kept.
            if (Boolean.TRUE.equals(submitSel) && Boolean.FALSE.equals(moneyTypeIgnore)) {
                Map<String, String> extendParams = dto.getExtendParams();
                if (extendParams != null && extendParams.containsKey("moneyType") && StringUtils.isNotEmpty(extendParams.get("moneyType"))) {
                    typeShort = extendParams.get("moneyType");
                } else if (!moneyTypeUseDefault) {
                    packageErrorMsg("%s " + SystemEnv.getHtmlLabelName(300811L, "未传递金额类型！"), field, employee);
                }
            }
            if (StringUtils.isNotBlank(typeShort) && Boolean.FALSE.equals(moneyTypeIgnore)) {
                try {
                    // valueOf needs the exact enum constant name; case and spacing must match.
                    detail.setType(FieldDescribeType.valueOf(typeShort));
                } catch (Exception e) {
                    packageErrorMsg("%s " + SystemEnv.getHtmlLabelName(300812L, "的金额类型有误！"), field, employee);
                }
                logger.info("type ===> {} Describe ===> {}", detail.getType().toString(),
                        detail.getType().getDescription());
                detail.setStatDescribe(detail.getType().getDescription());
            }
        } else {
            // 无字段配置时，跨布局的金额类型取自扩展参数
            if (crossLayout && Boolean.FALSE.equals(moneyTypeIgnore)) {
                Map<String, String> extendParams = dto.getExtendParams();
                if (extendParams != null && extendParams.containsKey("moneyType") && StringUtils.isNotEmpty(extendParams.get("moneyType"))) {
                    String typeShort = extendParams.get("moneyType");
                    detail.setType(FieldDescribeType.valueOf(typeShort));
                    detail.setStatDescribe(detail.getType().getDescription());
                }
                return;
            }
            // Every other field-less case is reported as a missing layout.
            packageErrorMsg("%s " + SystemEnv.getHtmlLabelName(300808L, "未找到布局配置！"), null, employee);
        }
    }

    // 时间字段
    private void convertTimeDetailDto(FormDataDetail detail, SimpleFormField field, FormDataDto formDataDto,
                                      SimpleEmployee employee) {
        String content = detail.getContent();
        try {
            // A null field leaves the content unchanged. Without a format, the content is parsed
            // as "HH:mm:ss".
            if (field != null) {
                String formatTime;
                if (field.getFormat() != null) {
                    formatTime = PhysicalTableDataUtils.getFormatTime(content, field.getFormat());
                } else {
                    formatTime = PhysicalTableDataUtils.getFormatTime(content, "HH:mm:ss");
                }
                detail.setContent(formatTime);
            }
        } catch (Exception e) {
            // Only reachable with a non-null field, since parsing happens only inside that branch.
            logger.error(" convertTimeDetailDto 时间、日期格式异常 {} fieldId={}", e.getMessage(), field.getId(), e);
            // With dataKeyNoFindIgnore TRUE the error is swallowed and the original content is
            // kept.
            if (!Boolean.TRUE.equals(formDataDto.getDataKeyNoFindIgnore())) {
                packageErrorMsg(SystemEnv.getHtmlLabelName(257858L, "当前字段") + field.getId() + " %s "
                        + SystemEnv.getHtmlLabelName(0L, " 格式不正确，异常值=") + content, field, employee);
            }
        }
    }

    // 日期字段
    private void convertDateDetailDto(FormDataDetail detail, SimpleFormField field, FormDataDto formDataDto,
                                      SimpleEmployee employee) {
        String content = detail.getContent();
        try {
            // Needs a non-null field. An empty or whitespace-only format leaves the content as
            // sent.
            if (StringUtils.isNotEmpty(field.getFormat())) {
                String format = field.getFormat();
                if (StringUtils.isNotBlank(format)) {
                    detail.setContent(PhysicalTableDataUtils.getFormatTime(content, format));
                }
            }
        } catch (Exception e) {
            logger.error(" convertTimeDetailDto 时间、日期格式异常 {} fieldId={}", e.getMessage(), field.getId(),
                    e);
            if (!Boolean.TRUE.equals(formDataDto.getDataKeyNoFindIgnore())) {
                packageErrorMsg(SystemEnv.getHtmlLabelName(257858L, "当前字段") + field.getId() + " %s "
                        + SystemEnv.getHtmlLabelName(0L, " 格式不正确，异常值=") + content, field, employee);
            }
        }
    }

    // 选择类型
    private void convertOptionDetailDto(String componentKey, SimpleFormField field, FormDataDto formDataDto,
                                        FormDataDetail detail, FormDataDetailDto dto, SimpleEmployee employee) {
        if (ComponentType.FileComponent.toString().equals(componentKey) || ComponentType.ImageComponent.toString().equals(componentKey)) {
            // Copying a file or image needs the owning object id.
            if (dto.getNeedCopy() && formDataDto.getObjectId() == null) {
                packageErrorMsg("%s" + SystemEnv.getHtmlLabelName(300806L, " 附件不能复制，未传递事项ID"), field,
                        employee);
            }
            detail.setNeedCopy(dto.getNeedCopy());
        }
        List<FormDataOption> options = new ArrayList<>();
        for (FormDataOptionDto dataOptionDto : dto.getDataOptions()) {
            FormDataOption dataOption = new FormDataOption();
            // Spring copies each same-named property that is readable on the source and writable
            // on the target.
            BeanUtils.copyProperties(dataOptionDto, dataOption);
            options.add(dataOption);
        }
        detail.setDataOptions(options);
    }

    /**
     * 根据详情传递的选项集合，查询浏览按钮类型的数据
     */
    private void convertOptionDetailDto(Long formId, FormDataDetailDto dto, SimpleFormField formField, SimpleEmployee employee) {
        // Runs only for multi-type employee components whose detail carries options.
        if (dto == null || CollectionUtils.isEmpty(dto.getDataOptions()) || !ComponentConfig.isMultiTypeEmployeeComponent(formField.getComponentKey())) {
            return;
        }
        List<FormDataOptionDto> dataOptions = dto.getDataOptions();
        // Row key precedence: rowId, then dataIndex, then -1.
        long rowId =
                dto.getRowId() == null ? (dto.getDataIndex() == null ? -1 : dto.getDataIndex()) : dto.getRowId();
        Map<String, List<FdBrowserDataDto>> dataDtoMap = new LinkedHashMap<>();
        Map<String, Object> typeOptions = new HashMap<>();
        Set<String> allOptionIds = new LinkedHashSet<>();
        for (FormDataOptionDto dataOption : dataOptions) {
            // Options that already have content are not looked up.
            if (StringUtils.isNotBlank(dataOption.getContent())) {
                continue;
            }
            String optionId = dataOption.getOptionId();
            ModuleSource type = dataOption.getType();
            // Ids are grouped by ModuleSource name and sent as the "dataType" custom param.
            List<String> optionIds = (List<String>) typeOptions.getOrDefault(type.name(), new ArrayList<>());
            optionIds.add(optionId);
            typeOptions.put(type.name(), optionIds);
            // The whole per-type list is added again on every pass; the LinkedHashSet drops
            // repeats and keeps first-seen order, so ids "a","b" of one type give {a,b}.
            allOptionIds.addAll(optionIds);
        }
        // dataDtoMap is new here, so it always holds exactly one row entry.
        List<FdBrowserDataDto> optionDatas = dataDtoMap.getOrDefault(Long.toString(rowId), new ArrayList<>());
        optionDatas.add(new FdBrowserDataDto.Builder().rowId(Long.toString(rowId)).fieldId(formField.getId().toString()).browserDataIds(new ArrayList<>(allOptionIds)).browserCustomParam(FormUtils.newHashMap().put("dataType", typeOptions).builder()).build());
        dataDtoMap.put(Long.toString(rowId), optionDatas);
        Map<String, Map<String, List<FormBrowserEntityDto>>> browserDataByMap = fdBrowserDataService.queryBrowserDataByDataMap(new FdBrowserDto.Builder().formId(formId).needReserve(false).build(), dataDtoMap, employee);
        if (MapUtils.isEmpty(browserDataByMap)) {
            return;
        }
        for (Map.Entry<String, Map<String, List<FormBrowserEntityDto>>> entry : browserDataByMap.entrySet()) {
            //rowId
            Map<String, List<FormBrowserEntityDto>> fieldIdAndOptions = entry.getValue();
            List<FormBrowserEntityDto> formBrowserEntityDtos = fieldIdAndOptions.get(formField.getId().toString());
            if (CollectionUtils.isEmpty(formBrowserEntityDtos)) {
                // This is a return, not a continue: the first row with no entries for this field
                // ends the whole method.
                return;
            }
            // Collectors.toMap throws IllegalStateException when the lookup returns the same id
            // twice, and NullPointerException when any content is null.
            Map<String, String> optionIdMap = formBrowserEntityDtos.stream().collect(Collectors.toMap(FormBrowserEntityDto::getId, FormBrowserEntityDto::getContent));
            // Writes into the caller's option objects, setting content on every option in the
            // list.
            for (FormDataOptionDto dataOption : dataOptions) {
                String optionId = dataOption.getOptionId();
                dataOption.setContent(optionIdMap.get(optionId));
            }
        }
    }

    @Transactional
    public List<FormDataDto> saveFormDatas(List<FormDataDto> formDataDtos, SimpleEmployee employee) {
        // A null or empty list is returned as is. All records are saved inside one transaction.
        if (formDataDtos != null && !formDataDtos.isEmpty()) {
            for (FormDataDto formData : formDataDtos) {
                saveFormData(formData, employee);
            }
        }
        return formDataDtos;
    }

    @Transactional
    public List<FormDataDto> saveFormDatas(FormDataDtoParam param, SimpleEmployee employee) {
        List<FormDataDto> formDataDtos = param.getFormDataDtos();
        Long formId = param.getFormId();
        // Returns the input as is (possibly null) before any context is set up.
        if (CollectionUtils.isEmpty(formDataDtos)) {
            return formDataDtos;
        }
        try {
            // Validation may drop records; if none remain, an empty list is returned.
            formDataDtos = formDataService.checkFormDataListValidate(param, formDataDtos, employee);
            if (CollectionUtils.isEmpty(formDataDtos)) {
                return new ArrayList<>();
            }
            List<FormData> formDataList = new ArrayList<>();
            // Only the first record is used to look up the layout.
            getLayoutId(formDataDtos.get(0), formId, employee);
            FormContextParam formContextParam = FormContext.get(formId);
            // From here the loop uses what coverSubFormDataKeyToSubFormId builds from param; the
            // validated list above is used only for the emptiness check and the layout lookup.
            formDataDtos = coverSubFormDataKeyToSubFormId(formId, param, employee);
            // 需要默认值时，先取表单的默认数据
            Map<String, Object> defaultFormDataDetailMap = new HashMap<>();
            // Defaults are fetched once and then reused for every record.
            if (BooleanUtils.isTrue(param.getNeedDefaultValue())) {
                defaultFormDataDetailMap = formDataService.getDefaultFormDataDetailMap(formId,
                        formContextParam.getVersionId(), employee);
            }
            for (FormDataDto formDataDto : formDataDtos) {
                //判断集合中的formId 不相等的时候需要抛出异常
                if (formDataDto.getFormId() != null && !formDataDto.getFormId().equals(formId)) {
                    throw new FormDataException(
                            SystemEnv.getHtmlLabelName(271045L, "批量接口必须是同表数据"));
                }
                formDataDto.setFormId(formId);
                formDataDto.setModule(param.getModule());
                formDataDto.setClient(param.getClient());
                formDataDto.setNewLayout(param.isNewLayout());
                formDataDto.setLayoutMultiId(param.getLayoutMultiId());
                if (param.getSimpleFormDataLog() != null) {
                    formDataDto.setSimpleFormDataLog(param.getSimpleFormDataLog());
                }
                if (StringUtils.isNotBlank(param.getName())) {
                    formDataDto.setName(param.getName());
                }
                formDataDto.setOptionNoFindIgnore(param.getOptionNoFindIgnore());
                formDataDto.setDataKeyNoFindIgnore(param.getDataKeyNoFindIgnore());
                formDataDto.setGetOptionNewName(param.getGetOptionNewName());
                formDataDto.setMoneyTypeUseDefault(param.getMoneyTypeUseDefault());
                needReplaceNewDataDetailWhenCreateData(formDataDto);
                FormData formData = convertFormDataDtoByContent(formDataDto, null, employee);
                // Id precedence: existing id, then preset id, then a generated one. It is written
                // back so the caller sees it.
                if (formData.getId() == null) {
                    if (formData.getPresetDataId() != null) {
                        formData.setId(formData.getPresetDataId());
                    } else {
                        formData.setId(IdGenerator.generate());
                    }
                    formDataDto.setDataId(formData.getId()); // 设置返回值的ID
                }
                // 追加默认值
                if (BooleanUtils.isTrue(param.getNeedDefaultValue()) && MapUtils.isNotEmpty(defaultFormDataDetailMap)) {
                    Map<String, Object> customParams = new HashMap<>();
                    customParams.put("versionId", formContextParam.getVersionId());
                    // Defaults are put after versionId, so a default keyed "versionId" would
                    // replace it.
                    customParams.putAll(defaultFormDataDetailMap);
                    if (formDataDto.getCustomParams() != null) {
                        // May store null when the record's customParams lack this key.
                        customParams.put("execIgnoreParamAndRemoveFieldIds",
                                formDataDto.getCustomParams().get("execIgnoreParamAndRemoveFieldIds"));
                    }
                    formDataService.appendDefaultData(formId, Collections.singletonList(formData), customParams,
                            employee);
                }
                formDataList.add(formData);
            }
            // Must be set before the batch save below, which runs in the same context.
            formContextParam.setNeedUpdateDataUpdateTime(param.getNeedUpdateDataUpdateTime());
            // Saving happens only after every record converts, so a failure in any record saves
            // none of the batch.
            formDataService.batchSaveFormDatas(formDataList, param.getExecRelate(), param.getExecMonitor(), employee);
        } catch (Exception e) {
            // The full payload is logged only when info logging is on.
            if (logger.isInfoEnabled()) {
                logger.info("saveFormDatas formData ==> {}", JSONObject.toJSONString(formDataDtos));
            }
            logger.error(" saveFormDatas 异常 {}", e.getMessage(), e);
            if (e instanceof FormException) {
                // The FormException is rethrown with its message only; its cause and subtype are
                // lost.
                throw new FormException(e.getMessage());
            }
            // Any other failure reaches the caller only as this generic message.
            throw new FormDataException(SystemEnv.getHtmlLabelName(257859L, "批量数据保存失败"));
        } finally {
            // Runs on every path once the try has started, including the empty-after-validation
            // return.
            FormContext.clean();
        }
        return formDataDtos;
    }

}
