package com.zalmevel.common.form.formapi.impl.rest;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.api.rest.data.FormDataRest;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.FormFunc;
import com.zalmevel.common.form.config.FormBaseConfig;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.data.MonitorService;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.excel.validator.PhoneLocale;
import com.zalmevel.common.form.excel.validator.Validator;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * 表单数据服务
 */
@AopClass
public abstract class FormDataRestImpl implements FormDataRest {

    private static final Logger logger = LoggerFactory.getLogger(FormDataRestImpl.class);

    @Autowired
    private FormLayoutVersionService formLayoutVersionService;

    @Autowired
    private FormService formService;

    @Autowired
    private MonitorService monitorService;

    @Autowired
    private FormBaseConfig formBaseConfig;

    /**
     * 选项值匹配方式：配置为 name 或包含当前租户标识时按名称匹配
     */
    @Value("${weaver.form.field.option.match.type:value}")
    private String fieldOptionMatchType = "value";

    /**
     * 处理数据明细（从FormDataDetailDto中提取，填充到DetailList中）
     *
     * @param formDataDetails 数据明细List（填充此List）
     * @param dataDetailDtoList 数据明细DtoList（填充上面的List）
     */
    private void dealDataDtailDto(List<FormDataDetail> formDataDetails, FormDataDto formDataDto,
      List<FormDataDetailDto> dataDetailDtoList, Long formId, Long layoutVersionId, Map<String, SimpleFormField> fieldMap,
      boolean crossLayout, boolean newForm, boolean physical, SimpleEmployee employee) {
        // The counter is incremented before the body runs, so it is 1-based inside it and is used
        // only for error marks.
        int i = 0;
        FormException firstException = null;
        for (FormDataDetailDto dataDetailDto : dataDetailDtoList) {
            i++;
            SimpleFormField field = null;
            if (dataDetailDto.getFieldId() != null) {
                field = fieldMap.get(dataDetailDto.getFieldId().toString());
            }
            try {
                // A detail with a null fieldId, or one missing from fieldMap, is skipped with no
                // error and never reaches formDataDetails.
                if (field != null) {//非法的fieldId会导致返回空
                    String componentKey = field.getComponentKey();
                    String client = formDataDto.getClient();
                    String content = dataDetailDto.getContent();
                    FormDataDetail formDataDetail = new FormDataDetail();
                    formDataDetail.setFormField(new FormField(field.getId(), componentKey));
                    if(field.getSubFormId() != null) {
                        formDataDetail.setSubForm(new SubForm(field.getSubFormId()));
                    }
                    formDataDetail.setDataIndex(dataDetailDto.getDataIndex());
                    formDataDetail.setRowId(dataDetailDto.getRowId());
                    String tenantKey = employee != null ? employee.getTenantKey() : "";
                    if (dataDetailDto.getDataOptions() != null
                            && (ComponentConfig.isOptionComponent(componentKey) || ComponentType.EmployeeAuthShare.name().equals(componentKey))) {
                        // Name-based option matching is never used for the FD_LINKAGE client.
                        // Otherwise it applies when the configured match type is "name" or
                        // contains the tenant key, when either DTO asks for it, or when the config
                        // is not private and the form is not physical.
                        if (!"FD_LINKAGE".equalsIgnoreCase(client)
                                && ("name".equalsIgnoreCase(fieldOptionMatchType)
                                || (fieldOptionMatchType != null && fieldOptionMatchType.contains(tenantKey))
                                || formDataDto.getGetOptionNewName() || dataDetailDto.getMatchByName() || (!formBaseConfig.isPrivate() && !physical))) {
                            // This must run before the overload below, which builds the stored
                            // options from the same dataDetailDto.
                            convertOptionDetailDto(formId, dataDetailDto, field, employee);
                        }
                        convertOptionDetailDto(componentKey, field, formDataDto, formDataDetail, dataDetailDto, employee);
                    } else if (StringUtils.isNotEmpty(content)) {
                        if (ComponentConfig.isOptionComponent(componentKey)) {
                            List<FormDataOption> options;
                            if (!"FD_LINKAGE".equalsIgnoreCase(client)
                                    && ("name".equalsIgnoreCase(fieldOptionMatchType)
                                    || (fieldOptionMatchType != null && fieldOptionMatchType.contains(tenantKey))
                                    || formDataDto.getGetOptionNewName() || dataDetailDto.getMatchByName() || (!formBaseConfig.isPrivate() && !physical))) {
                                options = convertOptionsDetailDto(formId, componentKey, formDataDto, dataDetailDto, field, layoutVersionId, employee);
                                formDataDetail.setDataOptions(options);
                            } else {
                                options = convertOptionsDetailDtoNoName(componentKey, formDataDto, dataDetailDto);
                                formDataDetail.setDataOptions(options);
                            }
                            boolean needCopy = dataDetailDto.getNeedCopy();
                            // File and image fields are handled only inside the option-component
                            // branch, so only that path checks the copy rule.
                            if (ComponentType.FileComponent.toString().equals(componentKey)
                                    || ComponentType.ImageComponent.toString().equals(componentKey)) { //附件字段
                                // Copying attachments needs the owning object id. With needCopy
                                // set and no objectId, an error message is built.
                                if (needCopy && formDataDto.getObjectId() == null) {//必须指定文件所属的事项ID,否则不能复制
                                    packageErrorMsg("%s " + SystemEnv.getHtmlLabelName(300806L, " 附件不能复制，未传递事项ID "), field, employee);
                                }
                                formDataDetail.setNeedCopy(dataDetailDto.getNeedCopy());

                            }
                        } else if (ComponentConfig.isTextAreaComponent(componentKey)) {
                            formDataDetail.setDataText(convertTextAreaDetailDto(field, content, crossLayout, newForm, employee));
                        } else if (ComponentConfig.isPositionComponent(componentKey)) {
                            formDataDetail.setContent(content);
                            convertPositionDetailDto(dataDetailDto, formDataDetail, content, employee);
                        } else if (ComponentConfig.isMoneyComponent(componentKey)) {
                            Integer pointSizeInt = null;
                            try{
                                if (field.getPointSize() != null){
                                    String pointSize = field.getPointSize().trim();
                                    if(StringUtils.isNotEmpty(pointSize) && !pointSize.equalsIgnoreCase("sel")){
                                        pointSizeInt = Integer.parseInt(field.getPointSize());
                                        // The value is rounded HALF_UP to the field's scale, e.g.
                                        // pointSize "2" turns "3.456" into "3.46". A blank or
                                        // "sel" pointSize only checks that the value parses.
                                        content = new BigDecimal(content).setScale(pointSizeInt, RoundingMode.HALF_UP).toPlainString();
                                    } else {
                                        new BigDecimal(content);
                                    }
                                }else{
                                    new BigDecimal(content);
                                }
                            }catch (Exception e){
                                if (!Boolean.TRUE.equals(formDataDto.getDataKeyNoFindIgnore())) {
                                    logger.error(" 金额控件 field_id={} 异常值={} 小数位={} 格式异常 {} ", field.getId(), content, pointSizeInt , e.getMessage(), e);
                                    packageErrorMsg(SystemEnv.getHtmlLabelName(257858L, "当前字段") + field.getId() + " %s " + SystemEnv.getHtmlLabelName(300807L, " 格式不正确，异常值=") + content, field, employee);
                                }
                            }

                            // This runs even after a parse failure, so when
                            // getDataKeyNoFindIgnore() is TRUE the raw, unrounded content is
                            // stored.
                            formDataDetail.setContent(content);
                            convertMoneyDetailDto(field, formDataDetail, dataDetailDto, crossLayout, formDataDto.getMoneyTypeUseDefault(), formDataDto, employee);
                        } else if (ComponentType.TimeComponent.name().equalsIgnoreCase(componentKey)) {
                            formDataDetail.setContent(content);
                            convertTimeDetailDto(formDataDetail, field, formDataDto, employee);
                        } else if (ComponentType.DateComponent.name().equalsIgnoreCase(componentKey)) {
                            formDataDetail.setContent(content);
                            convertDateDetailDto(formDataDetail, field, formDataDto, employee);
                        } else if (ComponentConfig.isNumberComponent(componentKey)) {
                            Integer pointSizeInt = null;
                            try{
                                if (field.getPointSize() != null){
                                    String pointSize = field.getPointSize().trim();
                                    if(StringUtils.isNotEmpty(pointSize) && !pointSize.equalsIgnoreCase("sel")){
                                        pointSizeInt = Integer.parseInt(pointSize);
                                        content = new BigDecimal(content).setScale(pointSizeInt, RoundingMode.HALF_UP).toPlainString();
                                    } else {
                                        new BigDecimal(content);
                                    }
                                }else{
                                    new BigDecimal(content);
                                }
                                // Clamping happens after scaling, e.g. "120" becomes "100" and
                                // "-5" becomes "0".
                                if (ComponentType.ProgressBar.name().equalsIgnoreCase(componentKey)) {
                                    if (new BigDecimal(content).compareTo(new BigDecimal("100")) > 0) {
                                        content = "100";
                                    }else if (new BigDecimal(content).compareTo(new BigDecimal("0")) < 0) {
                                        content = "0";
                                    }
                                }
                                // Content is set only on success. When the ignore flag is TRUE, an
                                // invalid number leaves the detail without content, but the detail
                                // is still added.
                                formDataDetail.setContent(content);
                            } catch (Exception e){
                                logger.error(" 数字控件 field_id={} 异常值={} 小数位={} 格式异常 {} ", field.getId(), content, pointSizeInt , e.getMessage(), e);
                                if (!Boolean.TRUE.equals(formDataDto.getDataKeyNoFindIgnore())) {
                                    packageErrorMsg(SystemEnv.getHtmlLabelName(257858L, "当前字段") + field.getId() + " %s " + SystemEnv.getHtmlLabelName(300807L, " 格式不正确，异常值=") + content, field, employee);
                                }
                            }
                        } else if (ComponentType.Phone.name().equalsIgnoreCase(componentKey)) {
                            // An invalid value is never stored. With getDataKeyNoFindIgnore()
                            // TRUE, the detail is still added without content. The same rule holds
                            // for the ID card, email and mobile branches.
                            if (!Validator.isPhone(content)) {
                                logger.info(" 手机控件 field_id={} 异常值={} ", field.getId(), content);
                                if (!Boolean.TRUE.equals(formDataDto.getDataKeyNoFindIgnore())) {
                                    packageErrorMsg(SystemEnv.getHtmlLabelName(257858L, "当前字段") + field.getId() + " %s " + SystemEnv.getHtmlLabelName(300807L, " 格式不正确，异常值=") + content, field, employee);
                                }
                            } else {
                                formDataDetail.setContent(content);
                            }
                        } else if (ComponentType.IDCard.name().equalsIgnoreCase(componentKey)) {
                            if (!Validator.isIDCard(content)) {
                                logger.info(" 身份证控件 field_id={} 异常值={} ", field.getId(), content);
                                if (!Boolean.TRUE.equals(formDataDto.getDataKeyNoFindIgnore())) {
                                    packageErrorMsg(SystemEnv.getHtmlLabelName(257858L, "当前字段") + field.getId() + " %s " + SystemEnv.getHtmlLabelName(300807L, " 格式不正确，异常值=") + content, field, employee);
                                }
                            } else {
                                formDataDetail.setContent(content);
                            }
                        } else if (ComponentType.Email.name().equalsIgnoreCase(componentKey)) {
                            if (!Validator.isEmail(content)) {
                                logger.info(" 邮箱控件 field_id={} 异常值={} ", field.getId(), content);
                                if (!Boolean.TRUE.equals(formDataDto.getDataKeyNoFindIgnore())) {
                                    packageErrorMsg(SystemEnv.getHtmlLabelName(257858L, "当前字段") + field.getId() + " " + " %s " + SystemEnv.getHtmlLabelName(300807L, " 格式不正确，异常值=") + content, field, employee);
                                }
                            } else {
                                formDataDetail.setContent(content);
                            }
                        } else if (ComponentType.Mobile.name().equalsIgnoreCase(componentKey)) {
                            // Mobile numbers are validated against the zh_CN format only.
                            if (!Validator.isMobilePhone(content, PhoneLocale.zh_CN)) {
                                logger.info(" 电话控件 field_id={} 异常值={} ", field.getId(), content);
                                if (!Boolean.TRUE.equals(formDataDto.getDataKeyNoFindIgnore())) {
                                    packageErrorMsg(SystemEnv.getHtmlLabelName(257858L, "当前字段") + field.getId() + " %s " + SystemEnv.getHtmlLabelName(300807L, " 格式不正确，异常值=") + content, field, employee);
                                }
                            } else {
                                formDataDetail.setContent(content);
                            }
                        }
                        else {
                            formDataDetail.setContent(content);
                        }
                    } else {
                        // In this branch content is null or empty. Null leaves the detail with no
                        // value. An empty string clears text-area and option fields and is stored
                        // as-is for number, text and date-time fields. Other component types keep
                        // no value.
                        if (content != null) {
                            if (ComponentConfig.isTextAreaComponent(componentKey) && StringUtils.isBlank(content)) {
                                formDataDetail.setDataText(convertTextAreaDetailDto(field, content, crossLayout, newForm, employee));
                            } else if (ComponentConfig.isOptionComponent(componentKey) && StringUtils.isBlank(content)) {
                                formDataDetail.setDataOptions(new ArrayList<>());
                            } else if (ComponentConfig.isNumberComponent(componentKey) || ComponentConfig.isTextComponent(componentKey)) {
                                formDataDetail.setContent(content);
                            } else if (ComponentConfig.isDateTimeComponent(componentKey)) {
                                formDataDetail.setContent(content);
                            }
                        }
                    }
                    // The operate marker and contentObj are copied for every detail whose field
                    // resolves, including those left without a value.
                    formDataDetail.setStatDescribe(dataDetailDto.getOperate());
                    formDataDetail.setContentObj(dataDetailDto.getContentObj());
                    formDataDetails.add(formDataDetail);
                }
            } catch (Exception e) {
                // A FormException from one detail does not stop the loop. Its context goes into
                // that detail's extendParams, and the remaining details are still processed. The
                // exception thrown after the loop is the one from the last failing detail.
                if (e instanceof FormException) {
                    Map<String, String> extendParams = dataDetailDto.getExtendParams();
                    if (extendParams == null) {
                        extendParams = new HashMap<>();
                    }
                    extendParams.put("errorInfo_dataMark", formDataDto.getDataMark() == null ? (i + 1) + "" : formDataDto.getDataMark().toString());
                    // The row is identified by rowId if present, otherwise by dataIndex, otherwise
                    // by an empty string.
                    extendParams.put("errorInfo_dataIndex", dataDetailDto.getRowId() == null ? (dataDetailDto.getDataIndex() == null ? "" : dataDetailDto.getDataIndex() + "") : dataDetailDto.getRowId() + "");
                    extendParams.put("errorInfo_fieldId", dataDetailDto.getFieldId() == null ? "" : dataDetailDto.getFieldId() + "");
                    extendParams.put("errorInfo_message", e.getMessage());
                    // When options were sent, they are recorded as JSON in place of the raw
                    // content.
                    extendParams.put("errorInfo_content", CollectionUtils.isNotEmpty(dataDetailDto.getDataOptions()) ? JSON.toJSONString(dataDetailDto.getDataOptions()) : dataDetailDto.getContent());
                    dataDetailDto.setExtendParams(extendParams);
                    firstException = (FormException) e;
                } else {
                    // Any other exception stops processing at once. Details added so far stay in
                    // formDataDetails.
                    throw e;
                }
            }
        }
        if (firstException != null) {
            throw firstException;
        }
    }

    /**
     * 根据内容转换成数据明细
     */
    private List<FormDataDetail> convertDataDetailDtoByContent(FormDataDto formDataDto, Long layoutVersionId, List<FormDataDetail> dataDetailsMap, SimpleEmployee employee) {
        List<FormDataDetailDto> dataDetailDtoList = formDataDto.getDataDetails();
        Long formId = formDataDto.getFormId();
	    FormContextParam formContext = FormContext.get(formId);
        Map<String, Object> customParams = formDataDto.getCustomParams();
        if (customParams == null) {
            customParams = new HashMap<>(3);
        }
        // A flag is on only when its key is present and its value's string form equals "true",
        // ignoring case.
        boolean crossLayout = customParams.containsKey("crossLayout") && "true".equalsIgnoreCase(customParams.get("crossLayout").toString());
        //无rowId接口新增或编辑传递相同的行标识，后台转换rowId
        boolean convertNeedRowId = customParams.containsKey("convertNeedRowId") && "true".equalsIgnoreCase(customParams.get("convertNeedRowId").toString());
        boolean addNotNeedOldData = customParams.containsKey("addNotNeedOldData") && "true".equalsIgnoreCase(customParams.get("addNotNeedOldData").toString());
        List<String> removeFieldIds = new ArrayList<>();
        if(addNotNeedOldData || formDataDto.getExecIgnoreParam()){
            List<FormFunc> formFuncs = monitorService.buildFormFuncs(formId, layoutVersionId, employee);
            if(CollectionUtils.isNotEmpty(formFuncs)) {
                for(FormFunc formFunc : formFuncs){
                    String fieldId = formFunc.getFieldId();
                    removeFieldIds.add(fieldId);
                }
            }
        }
        if(formDataDto.getExecIgnoreParam()) {
            // Ignore mode always implies that old data is not needed, even when the
            // addNotNeedOldData param is absent.
            addNotNeedOldData = true;
            // This removes entries from the caller's own detail list in place. Field ids are
            // compared as strings, so a null fieldId is compared as "null".
            dataDetailDtoList.removeIf(formDataDetail ->
                    removeFieldIds.contains(formDataDetail.getFieldId()+""));
            // The removed field ids are written back through customParams so later steps can see
            // which fields were dropped.
            customParams.put("execIgnoreParamAndRemoveFieldIds", removeFieldIds);
        }
        // This writes back the map even when it was created here, so formDataDto never keeps a
        // null customParams after this call.
        formDataDto.setCustomParams(customParams);
        List<FormDataDetail> formDataDetails = new ArrayList<>();
	    Map<String, SimpleFormField> formFieldMap = formContext.getSimpleFormFieldMap();
	    // When the context holds no fields, every field of the form is loaded, which makes subform
	    // fields resolvable.
	    if (MapUtils.isEmpty(formFieldMap)) {
            //上下文中没有字段时，按表单获取全量字段
	        formFieldMap = formLayoutVersionService.listSimpleFieldByLayoutId(formId, null, employee);
        }
	    // Values cached in the form context take priority. The services are queried only when the
	    // context has no value.
	    boolean newForm = formContext.getNewForm() != null ?  formContext.getNewForm() : formService.checkNewForm(formId, employee);
        FormParam param = new FormParam();
        param.setFormId(formId);
	    boolean physical = formContext.getIsPhysical() != null ? formContext.getIsPhysical() : formService.checkIsPhysical(param, employee);
	    //默认需要老数据，除非参数明确不需要老数据
        boolean needAddOldData = formContext.getNeedOldData() == null || formContext.getNeedOldData();
        Boolean needNewName = formContext.getNeedNewName();
	    Boolean needOptionName = formContext.getNeedOptionName();
	    //处理数据期间暂时设置不返回名称，处理完成后恢复
	    formContext.setNeedOptionName(false);
	    formContext.setNeedNewName(false);

	    logger.info("layoutVersionId ===> {}", layoutVersionId);

        if (CollectionUtils.isNotEmpty(dataDetailDtoList)) {
            dealDataDtailDto(formDataDetails, formDataDto, dataDetailDtoList, formId, layoutVersionId, formFieldMap, crossLayout, newForm, physical, employee);
        }
        Map<Long, Boolean> coverMap = formDataDto.getCoverMap();
        if (coverMap != null && !coverMap.isEmpty()) {
            List<Long> addSubforms = new ArrayList<>();
            List<Long> covertSubforms = new ArrayList<>();
            for (Map.Entry<Long, Boolean> cover : coverMap.entrySet()) {
                // A false value means rows are appended and matched by data index. True or null
                // means rows are matched by rowId, but only when convertNeedRowId or newForm
                // holds. Otherwise the subform is not aligned at all.
                if (cover.getValue() != null && !cover.getValue()) {
                    addSubforms.add(cover.getKey());
                } else if (convertNeedRowId || newForm) {
                    covertSubforms.add(cover.getKey());
                }
            }
            if (!addSubforms.isEmpty()){
                compareAndSetDataIndex(formDataDetails, formDataDto.getDataId(), addSubforms, coverMap, addNotNeedOldData, needAddOldData, removeFieldIds, newForm, dataDetailsMap, employee);
            }
            if (!covertSubforms.isEmpty()) {
                compareAndSetRowId(formId, formDataDetails, formDataDto.getDataId(), covertSubforms, dataDetailsMap, employee);
            }
        } else {
            // Without a coverMap, every subform that appears among the details is matched by
            // rowId. The set collapses repeated subform ids.
            Set<Long> covertSubforms = new HashSet<>();
            formDataDetails.forEach(formDataDetail -> {
                if (formDataDetail.getSubForm()!=null && formDataDetail.getSubForm().getId() != null) {
                    covertSubforms.add(formDataDetail.getSubForm().getId());
                }
            });
            compareAndSetRowId(formId, formDataDetails, formDataDto.getDataId(), new ArrayList<>(covertSubforms), dataDetailsMap, employee);
        }
        // New-form row ids and the per-detail operations are applied only after the rows have been
        // aligned with existing data.
        dealNewFormRowId(newForm, formDataDto, formDataDetails);
        operateDetailDto(formDataDto.getDataId(), formDataDetails,employee);
	    formContext.setNeedOptionName(needOptionName);
	    formContext.setNeedNewName(needNewName);
        return formDataDetails;
    }

}
