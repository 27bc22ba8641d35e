package com.zalmevel.common.form.formapi.impl.rest;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.api.rest.data.FormDataRest;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.option.FormDataOptionService;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.dto.data.FormDataDtoParam;
import com.zalmevel.common.form.excel.model.RelateData;
import com.zalmevel.common.form.excel.model.SearchRelateEntity;
import com.zalmevel.common.form.excel.validator.PhoneLocale;
import com.zalmevel.common.form.excel.validator.Validator;
import com.zalmevel.common.form.exception.FormDataException;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.physical.util.PhysicalTableDataUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@AopClass
public abstract class FormDataRestImpl implements FormDataRest {

    private static final Logger logger = LoggerFactory.getLogger(FormDataRestImpl.class);

    @Autowired
    private FormFieldService formFieldService;

    @Autowired
    private FormDataOptionService formDataOptionService;

    /**
     * Validates every detail value against its field's otherProperties and rewrites time, date and
     * option contents in place. On failure it throws FormDataException carrying only the first
     * collected message.
     */
    private void checkFormDataDetailDto(FormDataDtoParam formDataDtoParam, SimpleEmployee current) {
        long time = System.currentTimeMillis();

        List<FormDataDto> formDataDtos = formDataDtoParam.getFormDataDtos();
        if (CollectionUtils.isEmpty(formDataDtos)) {
            return;
        }
        List<FormField> fieldList = formDataDtoParam.getFieldList();
        if (CollectionUtils.isEmpty(fieldList)) {
            // Used only when the caller supplied no field list. An empty result is treated as a
            // form without custom fields.
            fieldList = formFieldService.getFieldByStatus(formDataDtoParam.getFormId(), 0, current);
        }

        if (CollectionUtils.isEmpty(fieldList)) {
            throw new FormDataException(SystemEnv.getHtmlLabelName(199732L, "暂无自定义字段"));
        }

        // Collectors.toMap throws IllegalStateException if the field list holds two fields with
        // the same id.
        Map<Long, FormField> fieldMapByFormId = fieldList.stream().collect(Collectors.toMap(IdEntity::getId, Function.identity()));

        List<String> errorMsgList = new ArrayList<>();

        Map<Long, Set<String>> optionFieldMap = new HashMap<>(16);

        Map<Long, Map<String, String>> extendParamsMap = new HashMap<>(16); // 按字段存储扩展参数

        List<FormDataDetailDto> formDataDetailDtos = new ArrayList<>();


        logger.info("kai-->checkFormDataDetailDto 校验耗时-- 基础参数 --> " + (System.currentTimeMillis() - time));
        time = System.currentTimeMillis();

        // 多类型人员组件去掉
        for (FormDataDto formDataDto : formDataDtos) {
            if (CollectionUtils.isNotEmpty(formDataDto.getDataDetails())) {
                // Every detail's fieldId must be present in the field list, because get() here and
                // later is dereferenced without a null check. Multi-type employee details are
                // removed before grouping, so they are never validated or option-matched.
                formDataDto.getDataDetails().removeIf(t -> ComponentConfig.isMultiTypeEmployeeComponent(fieldMapByFormId.get(t.getFieldId()).getComponentKey()));
            }
        }

        // 按字段分组明细数据
        Map<Long, List<FormDataDetailDto>> formDataDetailMap = formDataDtos.stream()
                .map(FormDataDto::getDataDetails)
                .filter(CollectionUtils::isNotEmpty)
                .flatMap(Collection::stream)
                .collect(Collectors.groupingBy(FormDataDetailDto::getFieldId));

        logger.info("kai-->checkFormDataDetailDto 校验耗时-- 组装formDataDetailMap --> " + (System.currentTimeMillis() - time));
        time = System.currentTimeMillis();

        if (MapUtils.isNotEmpty(formDataDetailMap)) {
            formDataDetailMap.keySet().forEach(fieldId -> {
                // Once any field has produced an error, the remaining fields are skipped. Within
                // one field every row is still checked.
                if (CollectionUtils.isNotEmpty(errorMsgList)) {
                    return;
                }
                FormField formField = fieldMapByFormId.get(fieldId);

                // Applies to every component type, including options, before any type-specific
                // check runs.
                if (StringUtils.isEmpty(formField.getOtherProperties())) {
                    errorMsgList.add(SystemEnv.getHtmlLabelName(240881L, "字段") + "[" + formField.getTitle() + "]" + SystemEnv.getHtmlLabelName(271044L, "没有配置其他属性"));
                    return;
                }
                if (ComponentConfig.isOptionComponent(formField.getComponentKey())) {
                    formDataDetailMap.get(fieldId).forEach(dataDetail -> {
                        // Only rows marked for name matching that have content take part in option
                        // lookup. Other option rows pass through unchanged.
                        if (dataDetail.getMatchByName() && StringUtils.isNotEmpty(dataDetail.getContent())) {
                            // A set per field, so a name repeated across rows is looked up once.
                            optionFieldMap.computeIfAbsent(dataDetail.getFieldId(), k -> new HashSet<>()).add(dataDetail.getContent());
                            if (dataDetail.getExtendParams() != null) {
                                extendParamsMap.computeIfAbsent(dataDetail.getFieldId(), k -> new HashMap<>(3)).putAll(dataDetail.getExtendParams());
                            }
                            formDataDetailDtos.add(dataDetail);
                        }
                    });
                } else if (ComponentType.Text.name().equalsIgnoreCase(formField.getComponentKey())) {
                    JSONObject jsonObject = JSONObject.parseObject(formField.getOtherProperties());
                    // Defaults to 100 when maxLen is absent or null. Length counts UTF-16 units,
                    // so with maxLen 5 the value "abcdef" is rejected.
                    int maxLen = 100;
                    if (jsonObject.containsKey("maxLen") && jsonObject.getInteger("maxLen") != null) {
                        maxLen = jsonObject.getInteger("maxLen");
                    }
                    int finalMaxLen = maxLen;
                    formDataDetailMap.get(fieldId).forEach(dataDetail -> {
                        if (StringUtils.isNotEmpty(dataDetail.getContent()) && (dataDetail.getContent().length() > finalMaxLen)) {
                            errorMsgList.add(SystemEnv.getHtmlLabelName(240881L, "字段") + "[" + formField.getTitle() + "]" + SystemEnv.getHtmlLabelName(271042L, "最大长度为") + finalMaxLen + "，" + SystemEnv.getHtmlLabelName(271039L, "超过限制") + "，" + SystemEnv.getHtmlLabelName(271037L, "异常数据") + "：" + dataDetail.getContent());
                        }
                    });
                } else if (ComponentType.NumberComponent.name().equalsIgnoreCase(formField.getComponentKey())) {
                    // The default of "0" allows integers only, so "1.5" (scale 1) is rejected
                    // unless pointSize is configured.
                    String pointSize = "0";
                    JSONObject jsonObject = JSONObject.parseObject(formField.getOtherProperties());
                    if (jsonObject.containsKey("pointSize") && jsonObject.get("pointSize") != null && StringUtils.isNumeric(jsonObject.getString("pointSize"))) {
                        pointSize = jsonObject.getString("pointSize");
                    }
                    Integer maxNum = null;
                    // StringUtils.isNumeric accepts only plain digits, so a configured "-5" or
                    // "1.5" is ignored and the bound stays unset.
                    if (jsonObject.containsKey("maxNum") && jsonObject.get("maxNum") != null && StringUtils.isNumeric(jsonObject.getString("maxNum"))) {
                        maxNum = jsonObject.getInteger("maxNum");
                    }
                    Integer minNum = null;
                    if (jsonObject.containsKey("minNum") && jsonObject.get("minNum") != null && StringUtils.isNumeric(jsonObject.getString("minNum"))) {
                        minNum = jsonObject.getInteger("minNum");
                    }
                    Integer finalMaxNum = maxNum;
                    Integer finalMinNum = minNum;
                    String finalPointSize = pointSize;
                    // 小数位数 pointSize【intValue】

                    formDataDetailMap.get(fieldId).forEach(dataDetail -> {

                        if (StringUtils.isEmpty(dataDetail.getContent())) {
                            return;
                        }
                        // 数字格式校验
                        if (!dataDetail.getContent().matches("[-+]?\\d*\\.?\\d+")) {
                            errorMsgList.add(SystemEnv.getHtmlLabelName(240881L, "字段") + "[" + formField.getTitle() + "]" + SystemEnv.getHtmlLabelName(271038L, "输入值格式不正确") + "，" + SystemEnv.getHtmlLabelName(271037L, "异常数据") + "：" + dataDetail.getContent());
                            return;
                        }
                        BigDecimal bigDecimal = new BigDecimal(dataDetail.getContent());
                        // 数字小数位校验
                        if (StringUtils.isNumeric(finalPointSize) && bigDecimal.scale() > Integer.parseInt(finalPointSize)) {
                            errorMsgList.add(SystemEnv.getHtmlLabelName(240881L, "字段") + "[" + formField.getTitle() + "]" + SystemEnv.getHtmlLabelName(271124L, "小数位数不正确") + "，" + SystemEnv.getHtmlLabelName(271037L, "异常数据") + "：" + dataDetail.getContent());
                        }
                        // Bounds are inclusive: a value equal to maxNum or minNum passes. One
                        // value can add several messages, such as both a scale error and a range
                        // error.
                        if (finalMaxNum != null && bigDecimal.compareTo(new BigDecimal(finalMaxNum)) > 0) {
                            errorMsgList.add(SystemEnv.getHtmlLabelName(240881L, "字段") + "[" + formField.getTitle() + "]" + SystemEnv.getHtmlLabelName(271041L, "最大值为") + finalMaxNum + "，" + SystemEnv.getHtmlLabelName(271039L, "超过限制") + "，" + SystemEnv.getHtmlLabelName(271037L, "异常数据") + "：" + dataDetail.getContent());
                        }
                        if (finalMinNum != null && bigDecimal.compareTo(new BigDecimal(finalMinNum)) < 0) {
                            errorMsgList.add(SystemEnv.getHtmlLabelName(240881L, "字段") + "[" + formField.getTitle() + "]" + SystemEnv.getHtmlLabelName(271040L, "最小值为") + finalMinNum + "，" + SystemEnv.getHtmlLabelName(271039L, "超过限制") + "，" + SystemEnv.getHtmlLabelName(271037L, "异常数据") + "：" + dataDetail.getContent());
                        }

                    });
                } else if (ComponentType.Money.name().equalsIgnoreCase(formField.getComponentKey())) {
                    // Money defaults to two decimal places: "3.14" passes, "3.141" is rejected.
                    String pointSize = "2";
                    JSONObject jsonObject = JSONObject.parseObject(formField.getOtherProperties());
                    if (jsonObject.containsKey("pointSize") && jsonObject.get("pointSize") != null && StringUtils.isNumeric(jsonObject.getString("pointSize"))) {
                        pointSize = jsonObject.getString("pointSize");
                    }

                    Integer maxNum = null;
                    if (jsonObject.containsKey("maxNum") && jsonObject.get("maxNum") != null && StringUtils.isNumeric(jsonObject.getString("maxNum"))) {
                        maxNum = jsonObject.getInteger("maxNum");
                    }
                    Integer minNum = null;
                    if (jsonObject.containsKey("minNum") && jsonObject.get("minNum") != null && StringUtils.isNumeric(jsonObject.getString("minNum"))) {
                        minNum = jsonObject.getInteger("minNum");
                    }
                    Integer finalMaxNum = maxNum;
                    Integer finalMinNum = minNum;
                    String finalPointSize = pointSize;
                    // 小数位数 pointSize【intValue】

                    formDataDetailMap.get(fieldId).forEach(dataDetail -> {

                        if (StringUtils.isEmpty(dataDetail.getContent())) {
                            return;
                        }
                        // Money has no regex check, so any BigDecimal syntax is accepted. "1E+3"
                        // parses with scale -3 and passes the decimal-place check. A parse failure
                        // lands in the catch and is reported as a format error.
                        try {
                            BigDecimal bigDecimal = new BigDecimal(dataDetail.getContent());
                            // 数字小数位校验
                            if (StringUtils.isNumeric(finalPointSize) && bigDecimal.scale() > Integer.parseInt(finalPointSize)) {
                                errorMsgList.add(SystemEnv.getHtmlLabelName(240881L, "字段") + "[" + formField.getTitle() + "]" + SystemEnv.getHtmlLabelName(271124L, "小数位数不正确") + "，" + SystemEnv.getHtmlLabelName(271037L, "异常数据") + "：" + dataDetail.getContent());
                            }
                            if (finalMaxNum != null && bigDecimal.compareTo(new BigDecimal(finalMaxNum)) > 0) {
                                errorMsgList.add(SystemEnv.getHtmlLabelName(240881L, "字段") + "[" + formField.getTitle() + "]" + SystemEnv.getHtmlLabelName(271041L, "最大值为") + finalMaxNum + "，" + SystemEnv.getHtmlLabelName(271039L, "超过限制") + "，" + SystemEnv.getHtmlLabelName(271037L, "异常数据") + "：" + dataDetail.getContent());
                            }
                            if (finalMinNum != null && bigDecimal.compareTo(new BigDecimal(finalMinNum)) < 0) {
                                errorMsgList.add(SystemEnv.getHtmlLabelName(240881L, "字段") + "[" + formField.getTitle() + "]" + SystemEnv.getHtmlLabelName(271040L, "最小值为") + finalMinNum + "，" + SystemEnv.getHtmlLabelName(271039L, "超过限制") + "，" + SystemEnv.getHtmlLabelName(271037L, "异常数据") + "：" + dataDetail.getContent());
                            }
                        } catch (Exception e) {
                            String message = SystemEnv.getHtmlLabelName(240881L, "字段") + "[" + formField.getTitle() + "]" + SystemEnv.getHtmlLabelName(271038L, "输入值格式不正确") + "，" + SystemEnv.getHtmlLabelName(271037L, "异常数据") + "：" + dataDetail.getContent();
                            logger.info(message, e);
                            errorMsgList.add(message);
                        }
                    });
                } else if (ComponentType.TimeComponent.name().equalsIgnoreCase(formField.getComponentKey())) {
                    JSONObject jsonObject = JSONObject.parseObject(formField.getOtherProperties());
                    formDataDetailMap.get(fieldId).forEach(dataDetail -> {
                        if (StringUtils.isNotEmpty(dataDetail.getContent())) {
                            String content = dataDetail.getContent();
                            try {
                                // If the key is absent, seconds are kept. If it is present but
                                // null or false, the time is formatted without seconds. The
                                // content is replaced by the formatted result, not just checked.
                                if (jsonObject.containsKey("showSeconds")) {
                                    String formatTime;
                                    Boolean showSeconds = jsonObject.getBoolean("showSeconds");
                                    if (showSeconds != null && showSeconds) {
                                        formatTime = PhysicalTableDataUtils.getFormatTime(content, "HH:mm:ss");
                                    } else {
                                        formatTime = PhysicalTableDataUtils.getFormatTime(content, "HH:mm");
                                    }
                                    dataDetail.setContent(formatTime);
                                } else {
                                    String formatTime = PhysicalTableDataUtils.getFormatTime(content, "HH:mm:ss");
                                    dataDetail.setContent(formatTime);
                                }
                            } catch (Exception e) {
                                String message = SystemEnv.getHtmlLabelName(240881L, "字段") + "[" + formField.getTitle() + "]" + SystemEnv.getHtmlLabelName(271038L, "输入值格式不正确") + "，" + SystemEnv.getHtmlLabelName(271037L, "异常数据") + "：" + dataDetail.getContent();
                                logger.info(message, e);
                                errorMsgList.add(message);
                            }
                        }
                    });
                } else if (ComponentType.DateComponent.name().equalsIgnoreCase(formField.getComponentKey())) {
                    JSONObject jsonObject = JSONObject.parseObject(formField.getOtherProperties());
                    // Empty content is not skipped here. Nothing changes when the format key is
                    // missing or blank, and any exception from formatting is reported as a format
                    // error.
                    formDataDetailMap.get(fieldId).forEach(dataDetail -> {
                        String content = dataDetail.getContent();
                        try {
                            if (jsonObject.containsKey("format")) {
                                String format = jsonObject.getString("format");
                                if (StringUtils.isNotBlank(format)) {
                                    dataDetail.setContent(PhysicalTableDataUtils.getFormatTime(content, format));
                                }
                            }
                        } catch (Exception e) {
                            // Appends the configured format to the message, or nothing when the
                            // key is absent.
                            String message = SystemEnv.getHtmlLabelName(240881L, "字段") + "[" + formField.getTitle() + "]" + SystemEnv.getHtmlLabelName(271038L, "输入值格式不正确") + jsonObject.getOrDefault("format", "") + "，" + SystemEnv.getHtmlLabelName(271037L, "异常数据") + "：" + dataDetail.getContent();
                            logger.info(message, e);
                            errorMsgList.add(message);
                        }
                    });
                } else if (ComponentType.Email.name().equalsIgnoreCase(formField.getComponentKey())) {
                    formDataDetailMap.get(fieldId).forEach(dataDetail -> {
                        if (StringUtils.isNotEmpty(dataDetail.getContent())) {
                            //校验邮箱格式
                            if (!Validator.isEmail(dataDetail.getContent())) {
                                errorMsgList.add(SystemEnv.getHtmlLabelName(240881L, "字段") + "[" + formField.getTitle() + "]" + SystemEnv.getHtmlLabelName(271038L, "输入值格式不正确") + "，" + SystemEnv.getHtmlLabelName(271037L, "异常数据") + "：" + dataDetail.getContent());
                            }
                        }
                    });
                } else if (ComponentType.Mobile.name().equalsIgnoreCase(formField.getComponentKey())) {
                    formDataDetailMap.get(fieldId).forEach(dataDetail -> {
                        if (StringUtils.isNotEmpty(dataDetail.getContent())) {
                            //校验手机格式
                            if (!Validator.isMobilePhone(dataDetail.getContent(), PhoneLocale.zh_CN)) {
                                errorMsgList.add(SystemEnv.getHtmlLabelName(240881L, "字段") + "[" + formField.getTitle() + "]" + SystemEnv.getHtmlLabelName(271038L, "输入值格式不正确") + "，" + SystemEnv.getHtmlLabelName(271037L, "异常数据") + "：" + dataDetail.getContent());
                            }
                        }
                    });
                } else if (ComponentType.Phone.name().equalsIgnoreCase(formField.getComponentKey())) {
                    formDataDetailMap.get(fieldId).forEach(dataDetail -> {
                        if (StringUtils.isNotEmpty(dataDetail.getContent())) {
                            if (!Validator.isPhone(dataDetail.getContent())) {
                                errorMsgList.add(SystemEnv.getHtmlLabelName(240881L, "字段") + "[" + formField.getTitle() + "]" + SystemEnv.getHtmlLabelName(271038L, "输入值格式不正确") + "，" + SystemEnv.getHtmlLabelName(271037L, "异常数据") + "：" + dataDetail.getContent());
                            }
                        }
                    });
                } else if (ComponentType.IDCard.name().equalsIgnoreCase(formField.getComponentKey())) {
                    formDataDetailMap.get(fieldId).forEach(dataDetail -> {
                        if (StringUtils.isNotEmpty(dataDetail.getContent())) {
                            if (!Validator.isIDCard(dataDetail.getContent())) {
                                errorMsgList.add(SystemEnv.getHtmlLabelName(240881L, "字段") + "[" + formField.getTitle() + "]" + SystemEnv.getHtmlLabelName(271038L, "输入值格式不正确") + "，" + SystemEnv.getHtmlLabelName(271037L, "异常数据") + "：" + dataDetail.getContent());
                            }
                        }
                    });
                }
            });
        }
        logger.info("kai-->checkFormDataDetailDto 校验耗时-- 基础数据校验 --> " + (System.currentTimeMillis() - time));

        // Failing here avoids the option lookup for a batch that is already invalid. Time and date
        // contents have already been rewritten by this point.
        if (CollectionUtils.isNotEmpty(errorMsgList)) {
            throw new FormDataException(errorMsgList.get(0));
        }
        // With no rows to match by name, no lookup is made.
        if (MapUtils.isEmpty(optionFieldMap)) {
            return;
        }
        time = System.currentTimeMillis();
        List<SearchRelateEntity> searchRelateEntities = optionFieldMap.entrySet().parallelStream().map(entry -> {
            Set<String> value = entry.getValue();
            FormField formField = fieldMapByFormId.get(entry.getKey());

            SearchRelateEntity searchRelateEntity = new SearchRelateEntity();
            searchRelateEntity.setFormField(formField);

            // A radio value is looked up as one name even if it contains commas. Other option
            // values are split on "," and deduplicated across rows, so "a,b" and "b,c" query a, b
            // and c.
            if (ComponentConfig.isRadioComponent(formField.getComponentKey())) {
                searchRelateEntity.setNames(new ArrayList<>(value));
            } else {
                List<String> names = value.stream().flatMap(s -> Arrays.stream(s.split(","))).distinct().collect(Collectors.toList());
                searchRelateEntity.setNames(names);
            }
            return searchRelateEntity;
        }).collect(Collectors.toList());
        // Keys of the result are field ids as strings, and each inner map's values supply the
        // option id and name.
        Map<String, Map<String, RelateData>> optionInfoByParam = formDataOptionService.getOptionInfoByParam(searchRelateEntities, current);
        Map<Long, List<FormDataOption>> fielOptionMap = new HashMap<>();
        if (MapUtils.isNotEmpty(optionInfoByParam)) {
            // Long.parseLong throws NumberFormatException if a returned key is not a numeric field
            // id.
            fielOptionMap = optionInfoByParam.entrySet().parallelStream().collect(Collectors.toMap(t -> Long.parseLong(t.getKey()), entry -> {
                return entry.getValue().values().stream().map(t -> {
                    FormDataOption formDataOption = new FormDataOption();
                    formDataOption.setOptionId(t.getRelateId());
                    formDataOption.setContent(t.getName());
                    return formDataOption;
                }).collect(Collectors.toList());
            }
            ));
        }

        logger.info("kai-->checkFormDataDetailDto 校验耗时-- 查询option值 --> " + (System.currentTimeMillis() - time));
        time = System.currentTimeMillis();

        boolean optionNoFindIgnore = formDataDtoParam.getOptionNoFindIgnore();
        Map<Long, List<FormDataOption>> finalFielOptionMap = fielOptionMap;
        // Only details collected for name matching are rewritten. They are the same objects held
        // in formDataDtos, so the caller sees the resolved ids.
        formDataDetailDtos.stream().collect(Collectors.groupingBy(FormDataDetailDto::getFieldId)).forEach((fieldId, dataDetails) -> {
            if (CollectionUtils.isNotEmpty(errorMsgList)) {
                return;
            }
            FormField field = fieldMapByFormId.get(fieldId);
            // A field whose options came back empty keeps its names unresolved, raises no error
            // and stays matchByName.
            if (field != null && CollectionUtils.isNotEmpty(dataDetails) && finalFielOptionMap.containsKey(fieldId)) {
                // Collectors.toMap throws IllegalStateException if two options of one field share
                // a name, and NullPointerException if an option id is null.
                Map<String, String> map = finalFielOptionMap.get(fieldId).stream().collect(Collectors.toMap(FormDataOption::getContent, FormDataOption::getOptionId));
                for (FormDataDetailDto formDataDetailDto : dataDetails) {
                    Map<String, String> extendParams = formDataDetailDto.getExtendParams();
                    if (ComponentConfig.isRadioComponent(field.getComponentKey())) {
                        for (String optionName : new String[]{formDataDetailDto.getContent()}) {
                            // With optionNoFindIgnore, an unknown radio name becomes "" instead of
                            // an error.
                            if (map.containsKey(optionName) || optionNoFindIgnore) {
                                formDataDetailDto.setContent(map.getOrDefault(optionName, ""));
                                if (extendParams != null && extendParams.containsKey(optionName)) {
                                    String s = extendParams.get(optionName);
                                    // The extend parameter is copied under the option id. The
                                    // entry keyed by the name is kept too.
                                    extendParams.put(map.get(optionName), s);
                                    formDataDetailDto.setExtendParams(extendParams);
                                }
                                formDataDetailDto.setMatchByName(false);
                            } else {
                                // Errors are only collected here. Later rows of this field are
                                // still rewritten, and the throw below reports the first message.
                                errorMsgList.add("[" + field.getTitle() + "]：" + SystemEnv.getHtmlLabelName(10754L, "选项") + "[" + optionName + "]" + SystemEnv.getHtmlLabelName(18665L, "不存在"));
                            }
                        }
                    } else {
                        // 级联和行政区划组件（国家除外）用 ; 拼接选项
                        String contentSplit = ",";
                        // Input is always split on ",", but ids are joined with ";" for Cascader
                        // and for government-division components other than Country.
                        if (field.getComponentKey().equalsIgnoreCase(ComponentType.Cascader.toString()) || (ComponentConfig.isGovComponent(field.getComponentKey()) && !ComponentType.Country.name().equalsIgnoreCase(field.getComponentKey()))) {
                            contentSplit = ";";
                        }
                        StringBuilder sb = new StringBuilder();
                        for (String optionName : formDataDetailDto.getContent().split(",")) {
                            if (map.containsKey(optionName) || optionNoFindIgnore) {
                                if (map.get(optionName) != null) {
                                    sb.append(map.get(optionName)).append(contentSplit);

                                    if (extendParams != null && extendParams.containsKey(optionName)) {
                                        String s = extendParams.get(optionName);
                                        extendParams.put(map.get(optionName), s);
                                        formDataDetailDto.setExtendParams(extendParams);
                                    }
                                } else {
                                    // The empty content set here is replaced at the end by the
                                    // joined ids, so with optionNoFindIgnore an unknown name is
                                    // dropped. For example, "a,x,b" with x unknown becomes
                                    // "idA,idB".
                                    formDataDetailDto.setContent("");
                                }
                            } else {
                                errorMsgList.add("[" + field.getTitle() + "]：" + SystemEnv.getHtmlLabelName(10754L, "选项") + "[" + optionName + "]" + SystemEnv.getHtmlLabelName(18665L, "不存在"));
                            }
                        }
                        // deleteCharAt removes one character, which is enough because both
                        // separators are single characters.
                        if (sb.toString().endsWith(contentSplit)) {
                            sb.deleteCharAt(sb.length() - 1);
                        }
                        // Clearing matchByName marks the content as ids rather than names.
                        formDataDetailDto.setContent(sb.toString());
                        formDataDetailDto.setMatchByName(false);
                    }
                }
            }
        });
        logger.info("kai-->checkFormDataDetailDto 校验耗时-- 选项回填 --> " + (System.currentTimeMillis() - time));
        // 没有对应的option值时 报错
        if (CollectionUtils.isNotEmpty(errorMsgList)) {
            throw new FormDataException(errorMsgList.get(0));
        }
    }
}
