package com.zalmevel.common.form.layout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.dto.form.FormLocalDto;
import com.zalmevel.common.form.dto.setting.FormBaseSettingStyleTemplateDto;
import com.zalmevel.common.form.formmanage.basesetting.FormBaseSettingService;
import com.zalmevel.common.form.layout.business.FormLayoutBusinessService;
import com.zalmevel.common.form.layout.flowtemplate.FlowTemplateEntity;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.metadata.style.FormModuleStyleService;
import com.zalmevel.common.form.metadata.style.FormStyle;
import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.common.form.param.layout.business.FormLayoutBusinessParam;
import com.zalmevel.common.form.param.layout.style.FormModuleStyleParam;
import com.zalmevel.common.form.param.layout.template.FormLayoutTemplateParam;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.form.api.rest.RemoteFlowLayoutTemplateService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("formLayoutVersionService")
@AopClass
public class FormLayoutVersionServiceImpl extends BaseOpenEntityService<FormLayoutVersion> implements FormLayoutVersionService {

    protected static final Logger logger = LoggerFactory.getLogger(FormLayoutVersionServiceImpl.class);

    @Resource
    private FormLayoutVersionDao formLayoutDao;

    @Resource
    private FormRedisGenericCacheManager formCacheManager;

    @RpcReference
    private RemoteFlowLayoutTemplateService remoteFlowLayoutTemplateService;

    @Resource
    private FormLayoutMultipleService formLayoutMultipleService;

    @Resource
    private FormService formService;

    @Resource
    private FormBaseSettingService formBaseSettingService;

    @Autowired
    private FormFieldService formFieldService;

    @Autowired
    private FormLayoutBusinessService formLayoutBusinessService;

    @Override
    public Set<Long> getFieldIdByLayoutId(FormParam param, SimpleEmployee employee) {
        Set<Long> fieldIds = new HashSet<>();
        Long formId = param.getFormId();
        Boolean dataCrossLayout = param.getDataCrossLayout();
        Boolean fromRuntimeDisplayData = param.getFromRuntimeDisplayData();
        // A cross-layout request ignores layouts and returns every field from
        // getSimpleFieldByStatus. When it also comes from runtime display data, the result stays
        // empty.
        if (Boolean.TRUE.equals(dataCrossLayout)) {
            if (!Boolean.TRUE.equals(fromRuntimeDisplayData)) {
                List<SimpleFormField> formFields = formFieldService.getSimpleFieldByStatus(formId, null, employee);
                if (CollectionUtils.isNotEmpty(formFields)) {
                    for (SimpleFormField formField : formFields) {
                        fieldIds.add(formField.getId());
                    }
                }
            }
        } else {
            FormLayoutBusinessParam formLayoutBusinessParam = new FormLayoutBusinessParam();
            formLayoutBusinessParam.setFormId(formId);
            formLayoutBusinessParam.setNewLayout(param.isNewLayout());
            formLayoutBusinessParam.setSubLayoutIds(param.getSubLayoutMultiIds());
            formLayoutBusinessParam.setLayoutId(param.getLayoutMultiId());
            formLayoutBusinessParam.setVersionId(param.getLayoutId());
            formLayoutBusinessParam.setDataId(param.getDataId());
            formLayoutBusinessParam.setTerminalType(param.getTerminalType());
            formLayoutBusinessParam.setMobileNoDefLayout(param.getMobileNoDefLayout());
            // Outside runtime display, the lookup is asked for the pre version instead of the
            // runtime one.
            if (!Boolean.TRUE.equals(fromRuntimeDisplayData)) {
                formLayoutBusinessParam.setPreVersion(true);
            }
            if (logger.isInfoEnabled()) {
                logger.info("listLayoutFieldIdByParam  params={} ", JSON.toJSONString(formLayoutBusinessParam));
            }
            fieldIds = formLayoutBusinessService.listLayoutFieldIdByParam(formLayoutBusinessParam, employee);
            if (logger.isInfoEnabled()) {
                logger.info("listLayoutFieldIdByParam  returnObj={} ", JSON.toJSONString(fieldIds));
            }
        }
        return fieldIds;
    }

    @Override
    public Map<String, SimpleFormField> listSimpleFieldByLayoutId(Long formId, Long layoutId, SimpleEmployee employee) {
        long startTime = System.currentTimeMillis();
        FormContextParam formContextParam = FormContext.get(formId);
        // A flag already set on the form context avoids a lookup. Otherwise checkNewForm decides.
        boolean newForm = formContextParam.getNewForm() != null ? formContextParam.getNewForm() : formService.checkNewForm(formId, employee);
        Map<String, SimpleFormField> simpleFormFields;
        if (newForm) {
            logger.info("listSimpleFieldByLayoutId  checkNewForm  耗时={} ", System.currentTimeMillis() - startTime);
            startTime = System.currentTimeMillis();
            List<SimpleFormField> formFields = formFieldService.listSimpleFieldsByFormId(formId, null, employee);
            logger.info("listSimpleFieldByLayoutId   listSimpleFieldsByFormId 耗时={} ", System.currentTimeMillis() - startTime);
            startTime = System.currentTimeMillis();
            // The map is keyed by the id as a string. On a duplicate id the first field wins, and
            // LinkedHashMap keeps the list order.
            simpleFormFields = formFields.stream().collect(Collectors.toMap(simpleFormField -> String.valueOf(simpleFormField.getId()), simpleFormField -> simpleFormField, (o1, o2) -> o1, LinkedHashMap::new));
            logger.info("listSimpleFieldByLayoutId   listSimpleFieldsByFormId toMap 耗时={} ", System.currentTimeMillis() - startTime);
        } else {
            if (layoutId == null) {
                // A null layoutId falls back to the form's default layout version. The resolved id
                // goes into the cache key, so it must be settled before the key is built.
                layoutId = new Long(formLayoutMultipleService.getDefaultByFormId(formId, employee).getVersionId());
            }
            String key = new RedisCacheKey("FormLayoutVersionServiceImpl", "listSimpleFieldByLayoutId", new Object[]{
                    formId,
                    layoutId,
                    false,
                    employee
            }).toString();

            // Entries live in one hash per form, keyed by method, form, layout and employee. A
            // miss rebuilds and stores the map. Nothing here invalidates the hash.
            simpleFormFields = (Map<String, SimpleFormField>) formCacheManager.hgetGeneric(String.format("%s%s", "form:hash:layout:common:key:v1:", formId), key);
            if (simpleFormFields == null) {
                List<SimpleFormField> formFields = new ArrayList<>();

                Map<String, String> fieldConfigMap = this.buildFormFieldDetailMap(layoutId, false);
                Set<Long> removeFieldIdMap = new HashSet<>();

                if (MapUtils.isNotEmpty(fieldConfigMap)) {
                    for (Map.Entry<String, String> entry : fieldConfigMap.entrySet()) {
                        try {
                            // Config keys must be numeric field ids. Other keys are logged and
                            // skipped rather than failing the whole map.
                            Long fieldId = Long.valueOf(entry.getKey());
                            this.parseSimpleFormField(removeFieldIdMap, formFields, entry.getValue(), fieldId);
                        } catch (NumberFormatException e) {
                            logger.error("Invalid fieldId: {}", entry.getKey(), e);
                        }
                    }
                }
                List<SimpleFormField> simpleFieldByStatus = formFieldService.getSimpleFieldByStatus(formId, null, employee);
                if (simpleFieldByStatus != null) {
                    // Only fields the layout config already produced are dropped from the status
                    // list, so layout-derived settings win. Combo-select children are not recorded
                    // in this set, so a duplicate id from both sources is settled by the toMap
                    // merge below, which keeps the first entry, the layout one.
                    simpleFieldByStatus.removeIf(simpleFormField -> removeFieldIdMap.contains(simpleFormField.getId()));
                    formFields.addAll(simpleFieldByStatus);
                }
                simpleFormFields = formFields.stream().collect(Collectors.toMap(simpleFormField -> String.valueOf(simpleFormField.getId()), simpleFormField -> simpleFormField, (o1, o2) -> o1, LinkedHashMap::new));
                formCacheManager.hsetGeneric(String.format("%s%s", "form:hash:layout:common:key:v1:", formId), key, simpleFormFields);
            }

        }
        return simpleFormFields;
    }

    @Override
    @Deprecated
    public Map<String, SimpleFormField> listSimpleFieldByLayoutId(Long formId, Long layoutId, boolean containLayout, boolean needAllField, SimpleEmployee employee) {

        // This overload always returns an empty mutable map, whatever the arguments.
        return new HashMap<>();
    }

    /**
     * The first argument collects the ids emitted from layout config so the caller can drop those
     * ids from the status-based field list. A date interval or combo select is not emitted itself;
     * only its parts are, with complexId set to the composite's id.
     */
    private void parseSimpleFormField(Set<Long> sortFieldIdList, List<SimpleFormField> formFields, String fieldConfig, Long fieldId) {
        JSONObject jsonObject = JSONObject.parseObject(fieldConfig);
        SimpleFormField simpleFormField = getSimpleFormField(fieldId, jsonObject, null);
        if (ComponentType.DateInterval.name().equalsIgnoreCase(simpleFormField.getComponentKey())) {
            JSONObject start = jsonObject.getJSONObject("start");
            sortFieldIdList.add(start.getLong("fieldId"));
            formFields.add(getSimpleFormField(start.getLong("fieldId"), start, fieldId));
            JSONObject end = jsonObject.getJSONObject("end");
            sortFieldIdList.add(end.getLong("fieldId"));
            formFields.add(getSimpleFormField(end.getLong("fieldId"), end, fieldId));
        } else if (ComponentType.ComboSelect.name().equalsIgnoreCase(simpleFormField.getComponentKey())) {
            JSONArray selects = jsonObject.getJSONArray("selects");
            if (CollectionUtils.isNotEmpty(selects)) {
                // Each combo-select child is parented to the previous child, so selects [a, b, c]
                // give b.parentId = a and c.parentId = b. The first child keeps any parentId from
                // its own JSON.
                Long parentId = null;
                for (Object select : selects) {
                    JSONObject obj = (JSONObject) select;
                    SimpleFormField child = getSimpleFormField(obj.getLong("fieldId"), obj, fieldId);
                    if (parentId != null) {
                        child.setParentId(parentId);
                    }
                    formFields.add(child);
                    parentId = child.getId();
                }
            }
        } else if (!sortFieldIdList.contains(fieldId)) {
            sortFieldIdList.add(fieldId);
            formFields.add(simpleFormField);
        }
    }

    private static SimpleFormField getSimpleFormField(Long fieldId, JSONObject jsonObject, Long complexId) {
        SimpleFormField simpleFormField = new SimpleFormField();
        simpleFormField.setId(fieldId);
        simpleFormField.setComponentKey(jsonObject.getString("componentKey"));
        simpleFormField.setSubFormId(jsonObject.getLong("subFormId"));
        simpleFormField.setComplexId(complexId);
        simpleFormField.setSingle(jsonObject.getBoolean("isUnique"));
        simpleFormField.setSubmitSel(jsonObject.getBoolean("submitSel"));
        simpleFormField.setIsCapital(jsonObject.getBoolean("isCapital"));
        simpleFormField.setIsDelimiter(jsonObject.getBoolean("isDelimiter"));
        simpleFormField.setMinNum(jsonObject.getBigDecimal("minNum"));
        simpleFormField.setMaxNum(jsonObject.getBigDecimal("maxNum"));
        if (jsonObject.containsKey("sourceModule")) {
            // Enum.valueOf throws on a name that ModuleSource does not define.
            simpleFormField.setSourceModule(ModuleSource.valueOf(jsonObject.getString("sourceModule")));
        }
        if (jsonObject.containsKey("maxstar")) {
            simpleFormField.setMaxStar(jsonObject.getInteger("maxstar"));
        }
        if (jsonObject.containsKey("maxlen")) {
            simpleFormField.setMaxLen(jsonObject.getInteger("maxlen"));
        }
        if (jsonObject.containsKey("parentId")) {
            simpleFormField.setParentId(jsonObject.getLong("parentId"));
        }
        simpleFormField.setNumberType(jsonObject.getString("numberType"));

        //金额

        if (ComponentType.Money.name().equalsIgnoreCase(simpleFormField.getComponentKey())) {
            if (jsonObject.containsKey("typeShort")) {
                simpleFormField.setMoneyType(jsonObject.getString("typeShort"));
            }
            if (jsonObject.containsKey("type")) {
                simpleFormField.setFormat(jsonObject.getString("type"));
            }
        }

        // 富文本
        simpleFormField.setRichEditor(jsonObject.getBoolean("richEditor"));

        //日期

        if (ComponentConfig.isDateComponent(simpleFormField.getComponentKey())) {
            simpleFormField.setFormat(jsonObject.getString("format"));
        } else if (ComponentType.TimeComponent.name().equalsIgnoreCase(simpleFormField.getComponentKey())) {
            if (jsonObject.containsKey("format")) {
                simpleFormField.setFormat(jsonObject.getString("format"));
            } else if (Boolean.TRUE.equals(jsonObject.getBoolean("showSeconds"))) {
                simpleFormField.setFormat("HH:mm:ss");
            } else {
                simpleFormField.setFormat("HH:mm");
            }
        }
        simpleFormField.setPointSize(jsonObject.getString("pointSize"));

        //模板ID

        if (jsonObject.containsKey("templateId")) {
            simpleFormField.setDataTemplateId(jsonObject.getLong("templateId"));
        } else {
            simpleFormField.setDataTemplateId(jsonObject.getLong("dataTemplateId"));
        }

        if (jsonObject.containsKey("regular")) {
            JSONObject regular = jsonObject.getJSONObject("regular");
            simpleFormField.setRegular(regular.getString("express"));
        }
        if (jsonObject.containsKey("attendDateType")) {
            simpleFormField.setAttendDateType(jsonObject.getString("attendDateType"));
        }

        simpleFormField.setTitle(jsonObject.getString("title"));
        return simpleFormField;
    }

    @Override
    public FormLayoutVersion buildLayoutTemplate(FormLayoutTemplateParam param, SimpleEmployee employee) {
        Long formId = param.getFormId();
        String module = param.getModule();
        FormLayoutVersion formLayout = param.getFormLayout();
        // When the param carries no module, the form's cached module is used. If neither has one,
        // module stays empty and the style template lookup gets that value.
        if (StringUtils.isEmpty(module)) {
            FormLocalDto form = formService.getByIdCache(formId, employee);
            if (form != null && form.getModule() != null) {
                module = form.getModule().name();
            }
        }
        if (StringUtils.isNotEmpty(module)) {
            module = SpringContext.<FormModuleStyleService>getRealService(param.getModule(), "FormModuleStyleService", FormModuleStyleService.class).restFormModule(new FormModuleStyleParam.Builder().module(module).build(), employee);
        }
        // Without a style template setting the layout is returned unchanged.
        FormBaseSettingStyleTemplateDto templateSetting = formBaseSettingService.getLayoutStyleTemplateSetting(formId, module, FormUser.createFormUser(employee), null);
        if (templateSetting != null) {
            Long templateId = null;
            String templateType = null;
            // Template ids are picked per layout type and terminal. Other layout types or
            // terminals leave templateId null.
            com.zalmevel.ebuilder.common.module.page.enums.LayoutType layoutType = param.getLayoutType();
            TerminalType terminalType = param.getTerminalType();
            if (com.zalmevel.ebuilder.common.module.page.enums.LayoutType.FLOW.equals(layoutType)) {
                if (TerminalType.PC.equals(terminalType)) {
                    templateId = templateSetting.getFlowPCStyleTemplateId();
                    templateType = "flowPc";
                } else if (TerminalType.MOBILE.equals(terminalType)) {
                    templateId = templateSetting.getFlowMobileStyleTemplateId();
                    templateType = "flowMobile";
                }
            } else if (com.zalmevel.ebuilder.common.module.page.enums.LayoutType.EXCEL.equals(layoutType)) {
                if (TerminalType.PC.equals(terminalType)) {
                    templateId = templateSetting.getExcelPCStyleTemplateId();
                    templateType = "excelPc";
                } else if (TerminalType.MOBILE.equals(terminalType)) {
                    templateId = templateSetting.getExcelMobileStyleTemplateId();
                    templateType = "excelMobile";
                }
            }
            if (templateId != null) {
                // Only flow templates are fetched and applied to the layout. The style is rebound
                // to this layout's id and the caller's tenant, and formLayout must then be
                // non-null.
                if ("flowPc".equals(templateType) || "flowMobile".equals(templateType)) {
                    FlowTemplateEntity flowTemplateEntity = remoteFlowLayoutTemplateService.getById(templateId, employee);
                    if (flowTemplateEntity != null) {
                        String styleJson = flowTemplateEntity.getStyleJson();
                        if (StringUtils.isNotEmpty(styleJson)) {
                            FormStyle formStyle = JSON.parseObject(styleJson, FormStyle.class);
                            formStyle.setLayoutId(formLayout.getId());
                            formStyle.setTenantKey(employee.getTenantKey());
                            formLayout.setFormStyle(formStyle);
                        }
                    }
                }
            }
        }
        // The same layout object from the param is returned, possibly with its style replaced.
        return formLayout;
    }

    @Override
    public void updateDuringConvertLayout(Long formId, String layoutId, SimpleEmployee employee) {
        // The update runs only when both ids are present. Otherwise the call does nothing.
        if (formId != null && layoutId != null) {
            formLayoutDao.updateDuringConvertLayout(formId, layoutId, employee);
        }

    }
}
