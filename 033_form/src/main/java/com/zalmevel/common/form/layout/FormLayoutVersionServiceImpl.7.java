package com.zalmevel.common.form.layout;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.form.browser.service.option.FormOptionDataService;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.RelateComponent;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.text.FormDataText;
import com.zalmevel.common.form.datasource.FormdataTemplateDetails;
import com.zalmevel.common.form.dto.datasource.FormDataTemplateDetailDto;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.service.HrmCommonEmployeePlusService;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.i18n.service.I18nService;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Builds default field values for a form layout. Old-style forms read them from the layout's
 * per-field JSON config. That result is cached in Redis only when no value depends on the current
 * user or the clock.
 */
@AopClass
@Service("formLayoutVersionService")
public class FormLayoutVersionServiceImpl extends
        BaseOpenEntityService<FormLayoutVersion> implements
        FormLayoutVersionService {

    protected static final Logger logger = LoggerFactory
            .getLogger(FormLayoutVersionServiceImpl.class);
    @Resource
    private FormRedisGenericCacheManager formCacheManager;
    @Resource
    private FormService formService;

    @Resource
    private HrmCommonEmployeePlusService hrmCommonEmployeePlusService;
    @Resource
    private ComInfoCache comInfoCache;
    @Resource
    private I18nService i18nService;
    @Resource
    private FormOptionDataService formOptionDataService;

    /**
     * Picks how to build the default details. Layout id -1 is always treated as a new form;
     * otherwise formService decides. Only the old-form path uses the cache.
     */
    private List<FormDataDetail> createDataDetailCommon(Long formId, FormLayoutVersion layout, boolean readOnlyValue,
                                                        List<Long> defaultFieldIds, List<FormField> formFields, boolean noSubForm, boolean onlySubForm,
                                                        boolean needDataIndex, boolean crossLayout, Map<String, Long> subFormMaxIndexMap, SimpleEmployee employee) {
        List<FormDataDetail> metaDataDetail;
        boolean newForm;
        if ("-1".equalsIgnoreCase(layout.getId().toString())) {
            newForm = true;
        } else {
            newForm = formService.checkNewForm(formId, employee);
        }
        if (newForm) {
            metaDataDetail = createDataDetailByLayoutConfig(formId, layout, readOnlyValue, defaultFieldIds, formFields,
                    noSubForm, onlySubForm, needDataIndex, crossLayout, subFormMaxIndexMap, employee);
        } else {
            // Every argument that changes the output is part of the hash field, including the
            // user's language type. Each combination therefore gets its own entry under the form's
            // hash key.
            Object[] paramList = {layout.getId(), readOnlyValue, defaultFieldIds, formFields,
                    FreeFormUtil.getEmployeeLanType(employee, i18nService)};
            String key = new RedisCacheKey("FormLayoutVersionServiceImpl", "createOldFormDefaultData", paramList)
                    .toString();
            List<FormDataDetail> details = (List<FormDataDetail>) formCacheManager
                    .hgetGeneric("form:hash:layout:common:key:v1:" + formId, key);
            // Null means a cache miss. A cached empty list counts as a hit and is returned as it
            // is.
            if (details == null) {
                details = new ArrayList<>();
                Boolean isCache = createOldFormDefaultData(details, layout, readOnlyValue, defaultFieldIds,
                        formFields, employee);
                // False means at least one default came from the current employee, department,
                // subcompany or the clock. Storing it would hand one user's or one moment's values
                // to later callers.
                if (isCache) {
                    formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key, details,
                            RedisConstant.KEY_EXPIRE_TIME_ONE);
                }

            }
            metaDataDetail = details;
        }
        return metaDataDetail;
    }

    /**
     * Appends defaults for each configured field of an old-style layout to details, which the
     * caller owns. Returns whether the result may be cached: true unless a user- or time-dependent
     * value was added. An empty layout config returns true and adds nothing.
     */
    private Boolean createOldFormDefaultData(List<FormDataDetail> details, FormLayoutVersion layout,
                                             boolean readOnlyValue, List<Long> defaultFieldIds, List<FormField> formFields, SimpleEmployee employee) {
        boolean isCache = true;
        Map<String, String> layoutDetailMap = buildFieldConfigMapByPageLayouts(layout.getId(), false, employee);
        if (MapUtils.isEmpty(layoutDetailMap)) {
            return isCache;
        }
        for (Map.Entry<String, String> entry : layoutDetailMap.entrySet()) {
            // Each field is handled in its own try. A malformed config, an unparsable number or an
            // unknown enum name drops only that field's default, and the loop goes on.
            try {
                Long fieldId = Long.parseLong(entry.getKey());
                JSONObject obj = JSONObject.parseObject(entry.getValue());
                if (obj.containsKey("subFormId")) {
                    continue;// 明细默认值不返回
                }
                // In read-only mode, a field listed in formFields gets its default only when its
                // config marks it read-only; both spellings of the key are accepted. Fields not in
                // formFields are not filtered here.
                if (readOnlyValue) {
                    boolean writeField = false;
                    if (CollectionUtils.isNotEmpty(formFields)) {
                        writeField = FormUtils.listInclude(formFields, fieldId, (FormField formField, Long compareId) -> {
                            return formField.getId().equals(compareId);
                        });
                    }
                    if (writeField) {
                        if (!("true".equals(obj.get("isReadonly"))
                                || "true".equals(obj.get("isReadOnly")))) {
                            // 可编辑字段不返回默认值
                            continue;
                        }
                    }
                }
                // A non-empty defaultFieldIds limits output to those fields; null or empty means
                // all fields. Fields whose express carries an id are skipped either way.
                if ((org.apache.commons.collections.CollectionUtils.isNotEmpty(defaultFieldIds)
                        && !defaultFieldIds.contains(fieldId))
                        || (obj != null && obj.containsKey("express")
                        && obj.get("express") != null
                        && !"".equals(obj.get("express").toString())
                        && ((JSONObject) obj.get("express")).containsKey("id")
                        && ((JSONObject) obj.get("express")).get("id") != null)) {
                    continue;
                }
                String componentKey = obj.getString("componentKey");
                List<String> componentKeyList = Arrays.asList("RadioBox", "CheckBox", "Select", "ImageCheckBox",
                        "ImageRadioBox", "TreeSelect");
                if ("Employee".equalsIgnoreCase(componentKey)) {// 默认本人
                    if (obj.getBoolean("isCurrentEmployee")) {
                        FormDataDetail detail = buildDetail(fieldId, layout.getId(), null, null, employee);
                        detail.getFormField().setComponentKey(componentKey);
                        FormDataOption opt = new FormDataOption();
                        opt.setContent(employee.getName());
                        opt.setOptionId(FreeFormUtil.parseString(employee.getId()));
                        List<FormDataOption> optionList = new ArrayList<>();
                        optionList.add(opt);
                        detail.setDataOptions(optionList);
                        details.add(detail);
                        // This is a per-user value, so the whole result is marked as not
                        // cacheable.
                        isCache = false;
                    }
                } else if ("Department".equalsIgnoreCase(componentKey)) {// 默认本人组织
                    if (obj.getBoolean("isCurrentDepartment")) {
                        // The department default needs both a department id on the employee and a
                        // cached entry for it; otherwise the field gets nothing.
                        if (employee.getDepartment() != null && employee.getDepartment().getId() != null) {
                            HrmDepartmentComInfo orgInfo = comInfoCache
                                    .getCacheById(HrmDepartmentComInfo.class, employee.getDepartment().getId());
                            if (orgInfo != null) {
                                FormDataDetail detail = buildDetail(fieldId, layout.getId(), null, null, employee);
                                detail.getFormField().setComponentKey(componentKey);
                                FormDataOption opt = new FormDataOption();
                                opt.setContent(orgInfo.getName());
                                opt.setOptionId(FreeFormUtil.parseString(orgInfo.getId()));
                                List<FormDataOption> optionList = new ArrayList<>();
                                optionList.add(opt);
                                detail.setDataOptions(optionList);
                                details.add(detail);
                                isCache = false;
                            }
                        }
                    }
                } else if ("Subcompany".equalsIgnoreCase(componentKey)) {
                    if (obj.getBoolean("isCurrentSubcompany")) {
                        WeaResult<Long> weaResult = hrmCommonEmployeePlusService.getSubcompanyIdByEmployee(employee,
                                employee.getTenantKey());
                        // A failed lookup is treated like a missing subcompany, so the field gets
                        // no default.
                        Long subcompanyId = weaResult.isStatus() ? weaResult.getData() : null;
                        if (subcompanyId == null) {
                            continue;
                        }
                        HrmDepartmentComInfo info = comInfoCache.getCacheById(HrmDepartmentComInfo.class, subcompanyId);
                        if (info == null) {
                            continue;
                        }
                        FormDataDetail detail = buildDetail(fieldId, layout.getId(), null, null, employee);
                        detail.getFormField().setComponentKey(componentKey);
                        FormDataOption opt = new FormDataOption();
                        opt.setContent(info.getName());
                        opt.setOptionId(info.getId().toString());
                        List<FormDataOption> optionList = new ArrayList<>();
                        optionList.add(opt);
                        detail.setDataOptions(optionList);
                        details.add(detail);
                        isCache = false;
                    }
                } else if ("DateComponent".equalsIgnoreCase(componentKey)) {// 默认系统时间
                    if (obj.getBoolean("isSystemDate")) {
                        FormDataDetail detail = buildDetail(fieldId, layout.getId(), null, null, employee);
                        detail.getFormField().setComponentKey(componentKey);
                        // The pattern comes from the field config and the time is taken now, which
                        // is why this result is never cached.
                        SimpleDateFormat format = new SimpleDateFormat(obj.getString("format"));
                        detail.setContent(format.format(new Date()));
                        details.add(detail);
                        isCache = false;
                    }
                } else if ("TextArea".equalsIgnoreCase(componentKey)) {// 文本框
                    // Content defaults come from the config alone, so they leave the result
                    // cacheable.
                    if (obj.getBoolean("isDefault") && obj.containsKey("content")) {
                        String content = obj.getString("content");
                        if (StringUtils.isNotEmpty(content)) {
                            FormDataDetail detail = buildDetail(fieldId, layout.getId(), null, null, employee);
                            detail.getFormField().setComponentKey(componentKey);
                            FormDataText text = new FormDataText();
                            text.setContent(content);
                            detail.setDataText(text);
                            details.add(detail);
                        }
                    }
                } else if ("FileComponent".equalsIgnoreCase(componentKey)) {// 附件
                    if (obj.getBoolean("isDefault") && obj.containsKey("files")) {
                        JSONArray files = obj.getJSONArray("files");
                        // The detail is built first but is added only when the list has at least
                        // one file. An empty array adds nothing.
                        FormDataDetail detail = buildDetail(fieldId, layout.getId(), null, null, employee);
                        detail.getFormField().setComponentKey(componentKey);
                        if (CollectionUtils.isNotEmpty(files)) {
                            List<FormDataOption> list = new ArrayList<>();
                            for (Object file : files) {
                                JSONObject contentObj = (JSONObject) file;
                                FormDataOption opt = new FormDataOption();
                                opt.setContent(contentObj.getString("content"));
                                opt.setOptionId(contentObj.getString("optionId"));
                                // ModuleSource.valueOf throws for a type name that is not an enum
                                // constant, which drops this field through the catch below.
                                opt.setType(ModuleSource.valueOf(contentObj.getString("type")));
                                list.add(opt);
                            }
                            detail.setDataOptions(list);
                            details.add(detail);
                        }
                    }
                } else if ("ImageComponent".equalsIgnoreCase(componentKey)) {// 图片
                    if (obj.getBoolean("isDefault") && obj.containsKey("images")) {
                        JSONArray images = obj.getJSONArray("images");
                        FormDataDetail detail = buildDetail(fieldId, layout.getId(), null, null, employee);
                        detail.getFormField().setComponentKey(componentKey);
                        if (CollectionUtils.isNotEmpty(images)) {
                            List<FormDataOption> list = new ArrayList<>();
                            for (Object image : images) {
                                JSONObject contentObj = (JSONObject) image;
                                FormDataOption opt = new FormDataOption();
                                opt.setContent(contentObj.getString("content"));
                                opt.setOptionId(contentObj.getString("optionId"));
                                opt.setType(ModuleSource.imageFile);
                                list.add(opt);
                            }
                            detail.setDataOptions(list);
                            details.add(detail);
                        }
                    }
                } else if ("PositionComponent".equalsIgnoreCase(componentKey)) {// 定位
                    if (obj.getBoolean("isDefault") && obj.containsKey("defaultAddress")
                            && obj.containsKey("defaultLng") && obj.containsKey("defaultLat")) {
                        String defaultAddress = obj.getString("defaultAddress");
                        String defaultLng = obj.getString("defaultLng");
                        String defaultLat = obj.getString("defaultLat");
                        // Only the address is checked for emptiness. The coordinates must still
                        // parse as doubles, or the field is skipped by the catch.
                        if (StringUtils.isNotEmpty(defaultAddress)) {
                            FormDataDetail detail = buildDetail(fieldId, layout.getId(), null, null, employee);
                            detail.getFormField().setComponentKey(componentKey);
                            detail.setContent(defaultAddress);
                            detail.setLongitude(Double.parseDouble(defaultLng));
                            detail.setLatitude(Double.parseDouble(defaultLat));
                            details.add(detail);
                        }
                    }
                } else if ("Raty".equalsIgnoreCase(componentKey)) {// 评星
                    if (obj.containsKey("defaultstar")) {
                        String content = obj.getString("defaultstar");
                        if (StringUtils.isNotEmpty(content)) {
                            FormDataDetail detail = buildDetail(fieldId, layout.getId(), null, null, employee);
                            detail.getFormField().setComponentKey(componentKey);
                            detail.setContent(content);
                            details.add(detail);
                        }
                    }
                } else if (ComponentConfig.getComponentClass(componentKey) != null
                        && RelateComponent.class.isAssignableFrom(ComponentConfig.getComponentClass(componentKey))) { // 关联
                    String isDefault = obj.getString("isDefault");
                    if ("true".equalsIgnoreCase(isDefault) && obj.containsKey("content")) {
                        JSONArray array = obj.getJSONArray("content");
                        if (CollectionUtils.isNotEmpty(array)) {
                            FormDataDetail detail = buildDetail(fieldId, layout.getId(), null, null, employee);
                            detail.getFormField().setComponentKey(componentKey);
                            List<FormDataOption> list = new ArrayList<>();
                            for (Object o : array) {
                                JSONObject contentObj = (JSONObject) o;
                                FormDataOption opt = new FormDataOption();
                                opt.setContent(contentObj.getString("content"));
                                opt.setOptionId(contentObj.getString("optionId"));
                                list.add(opt);
                            }
                            detail.setDataOptions(list);
                            details.add(detail);
                        }
                    }
                } else if (componentKeyList.contains(componentKey)) {
                    // Inline options are used by default. Select and TreeSelect with a templateId
                    // replace them with options assembled from the option data source.
                    JSONArray options = obj.getJSONArray("options");
                    if ("Select".equals(componentKey)) {
                        String templateId = obj.getString("templateId");
                        if (StringUtils.isNotBlank(templateId)) {
                            FormdataTemplateDetails templateDetails = new FormdataTemplateDetails();
                            templateDetails.setTemplateId(Long.parseLong(templateId));
                            // Select reads only the first level of the template and takes at most
                            // one default id.
                            templateDetails.setDetailsLevel("1");
                            List<String> detailDefaultIds = new ArrayList<>();
                            String detailDefaultId = obj.getString("detailDefaultId");
                            if (StringUtils.isNotEmpty(detailDefaultId)) {
                                detailDefaultIds.add(detailDefaultId);
                            }
                            List<FormdataTemplateDetails> detailsList = formOptionDataService
                                    .queryDataDetailsByDetails(templateDetails, null);
                            options = assembleOptions(detailsList, detailDefaultIds, componentKey, false);
                        }
                    } else if ("TreeSelect".equalsIgnoreCase(componentKey)) {
                        String templateId = obj.getString("templateId");
                        if (StringUtils.isNotBlank(templateId)) {
                            List<String> detailDefaultIds = new ArrayList<>();
                            List<FormdataTemplateDetails> detailsList = new ArrayList<>();
                            List<FormDataTemplateDetailDto> detailsDtoList = new ArrayList<>();
                            String detailDefaultId = obj.getString("detailDefaultId");
                            boolean newDataInferFlag = false;
                            // detailDefaultId is a bracketed list of quoted ids. The outer
                            // characters are stripped first, then each element's first and last
                            // characters. Example: ["12","34"] becomes "12","34", splits into two
                            // items, and parses as 12 and 34. Requiring a length above 2 ensures
                            // something lies between the brackets.
                            if (StringUtils.isNotBlank(detailDefaultId) && detailDefaultId.length() > 2) {
                                detailDefaultId = detailDefaultId.substring(1, detailDefaultId.length() - 1);
                                detailDefaultIds = Arrays.asList(detailDefaultId.split(","));
                                List<Long> ids = new ArrayList<>();
                                List<String> valueKeys = new ArrayList<>();
                                try {
                                    if (CollectionUtils.isNotEmpty(detailDefaultIds)) {
                                        for (String defaultId : detailDefaultIds) {
                                            ids.add(Long
                                                    .valueOf(Long.parseLong(defaultId.substring(1, defaultId.length() - 1))));
                                        }
                                        detailsDtoList = formOptionDataService.queryDetailsByTemplateIdAndIds(Long.parseLong(templateId),
                                                valueKeys, employee, null);
                                        newDataInferFlag = true;
                                    }
                                } catch (Exception e) {
                                    logger.error("调用数据源新接口报错", e);
                                    if (CollectionUtils.isNotEmpty(detailDefaultIds)) {
                                        for (String defaultId : detailDefaultIds) {
                                            ids.add(Long
                                                    .valueOf(Long.parseLong(defaultId.substring(1, defaultId.length() - 1))));
                                        }
                                        detailsList = formOptionDataService.queryDetailsByIds(ids);
                                    }
                                }

                            }
                            // The two lookups return different types, so each has its own
                            // assembler.
                            if (newDataInferFlag) {
                                options = assembleOptionsForValueKey(detailsDtoList, detailDefaultIds, componentKey,
                                        false);
                            } else {
                                options = assembleOptions(detailsList, detailDefaultIds, componentKey, false);
                            }
                        }
                    }
                    if (CollectionUtils.isNotEmpty(options)) {
                        List<FormDataOption> list = new ArrayList<>();
                        for (Object o : options) {
                            JSONObject option = (JSONObject) o;
                            // Only options flagged defOption become selected values. If none are
                            // flagged, no detail is added.
                            if (FreeFormUtil.checkValueIsNotEmpty(option, "defOption")
                                    && option.getBoolean("defOption")) {
                                FormDataOption opt = new FormDataOption();
                                opt.setContent(option.getString("name"));
                                opt.setOptionId(option.getString("selectionId"));
                                // Image choices also carry objId as the target id, which must
                                // parse as a long.
                                if ("ImageCheckBox".equals(componentKey) || "ImageRadioBox".equals(componentKey)) {
                                    opt.setTargetId(Long.parseLong(option.getString("objId")));
                                }
                                list.add(opt);
                            }
                        }
                        if (CollectionUtils.isNotEmpty(list)) {
                            FormDataDetail detail = buildDetail(fieldId, layout.getId(), null, null, employee);
                            detail.getFormField().setComponentKey(componentKey);
                            detail.setDataOptions(list);
                            details.add(detail);
                        }
                    }
                } else if ("ComboSelect".equalsIgnoreCase(componentKey)) {
                    JSONArray options = obj.getJSONArray("options");
                    JSONArray selects = obj.getJSONArray("selects");
                    String templateId = obj.getString("templateId");
                    List<String> detailDefaultIds;
                    if (StringUtils.isNotBlank(templateId)) {
                        detailDefaultIds = new ArrayList<>();
                        String detailDefaultId = obj.getString("detailDefaultId");
                        // Unlike TreeSelect, only the outer brackets are removed here; the
                        // elements keep any quotes they have.
                        if (StringUtils.isNotBlank(detailDefaultId) && detailDefaultId.length() > 2) {
                            detailDefaultId = detailDefaultId.substring(1,
                                    detailDefaultId.length() - 1);
                            detailDefaultIds = Arrays.asList(detailDefaultId.split(","));
                        }
                        FormdataTemplateDetails templateDetails = new FormdataTemplateDetails();
                        templateDetails.setTemplateId(Long.parseLong(templateId));
                        // ComboSelect uses every level of the template, not just the first.
                        List<FormdataTemplateDetails> detailsLists = formOptionDataService
                                .queryAllDetailsByTemplateId(templateDetails);
                        options = assembleOptions(detailsLists, detailDefaultIds, componentKey, false);
                    }
                    // Values are built only when the first select is not bound to a subform,
                    // meaning it has no subFormId or an empty one. Building starts at level 0.
                    if (CollectionUtils.isNotEmpty(selects)
                            && (!selects.getJSONObject(0).containsKey("subFormId") || !StringUtils
                            .isNotEmpty(selects.getJSONObject(0).getString("subFormId")))) {
                        buildComboSelectValue(options, selects, details, employee, layout.getId(), 0, null, null);
                    }
                } else if (obj.containsKey("content") && obj.containsKey("isDefault")
                        && obj.getBoolean("isDefault")) {
                    // 输入框、长文本等
                    String content = obj.getString("content");
                    if (StringUtils.isNotEmpty(content)) {
                        FormDataDetail detail = buildDetail(fieldId, layout.getId(), null, null, employee);
                        detail.getFormField().setComponentKey(componentKey);
                        detail.setContent(content);
                        details.add(detail);
                    }
                }
            } catch (Exception e) {
                FormLayoutVersionServiceImpl.logger.error("error", e);
            }
        }

        return isCache;
    }

}
