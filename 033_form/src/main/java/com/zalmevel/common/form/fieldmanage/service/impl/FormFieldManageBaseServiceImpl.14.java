package com.zalmevel.common.form.fieldmanage.service.impl;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.dto.subform.SubFormDto;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageBaseService;
import com.zalmevel.common.form.metadata.RelateDataTable;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.subform.SubFormService;
import com.zalmevel.common.form.param.FieldManageParam;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.redis.fieldlanguage.FieldLanguageUtil;
import com.zalmevel.common.form.relate.data.FormDataRelateConfigService;
import com.zalmevel.common.form.util.CommonUtils;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Field-management service that loads a form's fields, adds data counts and sub form rows, and
 * applies ordering and translation as the request asks.
 */
@Service("formFieldManageBaseService")
@AopClass
public class FormFieldManageBaseServiceImpl implements FormFieldManageBaseService {

    private static final Logger logger = LoggerFactory.getLogger(FormFieldManageBaseServiceImpl.class);

    @Autowired
    private FormFieldService formFieldService;
    @Autowired
    protected SubFormService subFormService;
    @Autowired
    protected FormRedisGenericCacheManager formRedisGenericCacheManager;
    @Autowired
    protected FormDataRelateConfigService formDataRelateConfigService;

    /**
     * Returns the form's fields, plus one row per sub form unless needSubForm is false. With no
     * main fields, only the sub form rows are returned.
     */
    @Override
    public List<FormTableField> getFormFieldByParams(FieldManageParam param, SimpleEmployee employee) {
        Long formId = param.getFormId();
        boolean needDataCount = param.isNeedDataCount();
        boolean needOrderProperties = param.isNeedOrderProperties();
        Boolean needSubForm = param.getNeedSubForm();
        Boolean needRelateFieldDefaultValueNewName = param.getNeedRelateFieldDefaultValueNewName();
        List<FormTableField> fieldList;
        // redis缓存处理
        try {
            // The key is built from the whole param and employee, so each request variant gets its
            // own entry inside the per-form hash.
            RedisCacheKey redisCacheKey = new RedisCacheKey("FormFieldManageBaseServiceImpl",
                    "getFormFieldByParams", new Object[]{param, employee});
            String key = redisCacheKey.toString();
            List<FormTableField> cachedFieldList = (List<FormTableField>) formRedisGenericCacheManager
                    .hgetGeneric("form:hash:field:common:key:" + formId, key);
            // An empty cached list counts as a miss, so a form with no fields is reloaded from the
            // service on every call.
            if (CollectionUtils.isNotEmpty(cachedFieldList)) {
                fieldList = cachedFieldList;
                // Translation runs here only on a cache hit. A freshly loaded list is cached and
                // returned without this pass.
                if (param.getNeedI18N() != null && param.getNeedI18N() && !fieldList.isEmpty()) {
                    try {
                        String langId;
                        // A language of "-999" is resolved without the employee.
                        if ("-999".equalsIgnoreCase(employee.getLang())) {
                            langId = CommonUtils.getLanId(null);
                        } else {
                            langId = CommonUtils.getLanId(employee);
                        }

                        FieldLanguageUtil.dealI18N(fieldList, employee, langId, param.getSetting() != null && param.getSetting(), param.getModule() != null ? param.getModule().name() : null);
                    } catch (Exception e) {
                        logger.error("字段属性-国际化异常：{}", e.getMessage(), e);
                    }
                }
            } else {
                fieldList = formFieldService.getAllFormFieldJsonByFieldIds(param, employee);
                // The list is stored as loaded, before the type backfill, data counts and sub form
                // rows below are applied. Entries expire after twelve hours.
                formRedisGenericCacheManager.hsetGeneric("form:hash:field:common:key:" + formId, key, fieldList, RedisConstant.KEY_EXPIRE_TIME_TWELVE_HOUR.longValue());
            }
        } catch (Throwable e) {
            // Any cache failure, including errors, falls back to a direct load, and that result is
            // not cached.
            logger.error("getFormFieldByParams 缓存读取数据异常{}", e.getMessage(), e);
            fieldList = formFieldService.getAllFormFieldJsonByFieldIds(param, employee);
        }

        if (!fieldList.isEmpty()) {
            for (FormTableField formTableField : fieldList) {
                FormField formField = formTableField.getFormField();
                // Fills a missing type from the component key so later steps always see a type.
                if (StringUtils.isEmpty(formField.getType()) && formField.getComponentKey() != null) {
                    formField.setType(ComponentConfig.getComponentType(formField.getComponentKey()));
                }
            }

            // Real counts win over the editor variant when both flags are set.
            if (needDataCount) {
                listFormFieldDataCount(fieldList, formId, employee);
            } else if (Boolean.TRUE.equals(param.getIsEdit())) {
                listFormFieldDataCountForEditor(fieldList);
            }


            Set<Long> subFormIds = new HashSet<>();
            // A null needSubForm means sub forms are included.
            if (needSubForm == null || needSubForm) {
                // 提前处理字段关联信息
                Map<Long, JSONObject> fieldRelateConfigMap = param.getFieldRelateConfigMap();
                // deleteType maps true to 1, false to 0, and null stays null.
                List<SubFormDto> subFormListbyFormId = subFormService.getSubFormsByFormId(formId, param.getDeleteType() != null ? param.getDeleteType() ? 1 : 0 : null, employee);
                Map<String, Integer> subFormDataCounts = new HashMap<>();
                for (FormTableField field : fieldList) {
                    if (field.getFormField() != null && field.getFormField().getSubForm() != null && field.getFormField().getSubForm().getId() != null) {
                        Long subId = field.getFormField().getSubForm().getId();
                        // dataCount 为null默认为0
                        int dataCount = field.getDataCount() == null ? 0 : field.getDataCount();
                        // 存在，累加
                        if (subFormDataCounts.getOrDefault(subId.toString(), 0) > 0) {
                            subFormDataCounts.put(subId.toString(), dataCount + subFormDataCounts.get(subId.toString()));
                        } else {
                            // 不存在，直接添加
                            subFormDataCounts.put(subId.toString(), dataCount);
                        }
                    }
                }
                if (CollectionUtils.isNotEmpty(subFormListbyFormId)) {
                    subFormListbyFormId.forEach(subForm -> subFormIds.add(subForm.getSubFormId()));

                    // 提前关联
                    if (MapUtils.isEmpty(fieldRelateConfigMap)) {
                        // Relate config is loaded only when the caller supplied none.
                        fieldRelateConfigMap = formDataRelateConfigService.getFieldConfigMap(formId, new ArrayList<>(subFormIds), employee);
                    }

                    Map<Long, JSONObject> finalFieldRelateConfigMap = fieldRelateConfigMap;
                    subFormListbyFormId.forEach(subForm -> {
                        JSONObject jsonObject = finalFieldRelateConfigMap.get(subForm.getSubFormId());
                        // Only sub forms whose config has ffRelateDataTable get it set. Others are
                        // left as they are.
                        if (jsonObject != null && jsonObject.get("ffRelateDataTable") != null) {
                            RelateDataTable javaObject = JSONObject.parseObject(jsonObject.getJSONObject("ffRelateDataTable").toJSONString(), RelateDataTable.class);
                            subForm.setFfRelateDataTable(javaObject);
                        }
                    });
                }

                // Empty when no sub forms exist for the form, so no sub form rows are added.
                if (!subFormIds.isEmpty()) {
                    if (needDataCount) {
                        fieldList.addAll(listSubFormDataCounts(formId, subFormIds, subFormListbyFormId, subFormDataCounts));
                    } else if (Boolean.TRUE.equals(param.getIsEdit())) {
                        // 编辑状态下明细数据量统一置为1
                        for (Long subFormId : subFormIds) {
                            // In edit mode every sub form's count becomes 1, overriding the sums
                            // above.
                            subFormDataCounts.put(subFormId.toString(), 1);
                        }
                        fieldList.addAll(listSubFormDataCounts(formId, subFormIds, subFormListbyFormId, subFormDataCounts));
                    } else {
                        fieldList.addAll(listSubFormDataCounts(formId, subFormIds, subFormListbyFormId, new HashMap<>()));
                    }
                    // 存在明细，这里需要单独做一次国际化
                    if (param.getNeedI18N() != null && param.getNeedI18N() && !fieldList.isEmpty()) {
                        try {
                            String langId;
                            if ("-999".equalsIgnoreCase(employee.getLang())) {
                                langId = CommonUtils.getLanId(null);
                            } else {
                                langId = CommonUtils.getLanId(employee);
                            }
                            FieldLanguageUtil.dealI18N(fieldList, employee, langId, param.getSetting() != null && param.getSetting(), param.getModule() != null ? param.getModule().name() : null);
                        } catch (Exception e) {
                            logger.error("字段属性-国际化异常：{}", e.getMessage(), e);
                        }
                    }
                }
            }

            // 排序
            if (needOrderProperties) {
                // Main fields come first, then each sub form's fields as a group, groups kept in
                // order of first appearance. Fields whose sub form id is not in subFormIds are
                // left out of the result.
                if (!subFormIds.isEmpty()) {
                    List<FormTableField> mainTable = new ArrayList<>();
                    Map<Long, List<FormTableField>> subFormChirden = new LinkedHashMap<>();
                    for (FormTableField formTableField : fieldList) {
                        if (formTableField.getFormField().getSubForm() == null) {
                            mainTable.add(formTableField);
                        } else {
                            for (Long subFormId : subFormIds) {
                                if (formTableField.getFormField().getSubForm().getId().equals(subFormId)) {
                                    if (subFormChirden.containsKey(subFormId)) {
                                        subFormChirden.get(subFormId).add(formTableField);
                                    } else {
                                        List<FormTableField> subChirden = new ArrayList<>();
                                        subChirden.add(formTableField);
                                        subFormChirden.put(subFormId, subChirden);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    sortList(mainTable);
                    if (!subFormChirden.isEmpty()) {
                        subFormChirden.forEach((k, v) -> {
                            List<FormTableField> tableFields = subFormChirden.get(k);
                            sortList(tableFields);
                            mainTable.addAll(tableFields);
                        });
                    }
                    // The regrouped list is returned here, so the update below is not reached in
                    // this branch.
                    if (needRelateFieldDefaultValueNewName != null && needRelateFieldDefaultValueNewName) {
                        updateFieldDefaultValue(formId, mainTable, employee);
                    }
                    return mainTable;
                } else {
                    sortList(fieldList);
                }
            }
            if (needRelateFieldDefaultValueNewName != null && needRelateFieldDefaultValueNewName) {
                updateFieldDefaultValue(formId, fieldList, employee);
            }
            return fieldList;
        } else {
            // An explicit false returns the empty list without building sub form rows.
            if (needSubForm != null && !needSubForm) {
                return fieldList;
            }
            // With no fields, each sub form is turned into a DataTable field whose otherProperties
            // carries its settings.
            List<SubFormDto> subFormList = subFormService.getSubFormsByFormId(formId, param.getDeleteType() != null ? param.getDeleteType() ? 1 : 0 : null, employee);
            for (SubFormDto subForm : subFormList) {
                Long subFormId = subForm.getSubFormId();
                FormTableField field = new FormTableField();
                FormField formField = new FormField();
                formField.setId(subFormId);
                formField.setShowOrder(subForm.getShowOrder());
                SubFormDto subFormDto = new SubFormDto();
                if (subForm.getOtherProperties() != null && !subForm.getOtherProperties().trim().isEmpty()) {
                    // Stored otherProperties are the base, and the columns set below override
                    // them.
                    subFormDto = JSONObject.parseObject(subForm.getOtherProperties(), SubFormDto.class);
                }
                subFormDto.setSubFormId(subFormId);
                subFormDto.setFormId(formId);
                subFormDto.setDataKey(subForm.getDataKey());
                subFormDto.setDescribe(subForm.getDescribe());
                subFormDto.setOrder(subForm.getShowOrder());
                subFormDto.setShowOrder(subForm.getShowOrder());
                subFormDto.setTitle(subForm.getTitle());
                // Name is copied after the title is set, so it always equals the sub form's title.
                subFormDto.setName(subFormDto.getTitle());
                subFormDto.setComponentKey(ComponentType.DataTable);
                subFormDto.setTableName(subForm.getTableName());
                subFormDto.setOrderConfig(subForm.getOrderConfig());
                formField.setComponentKey(ComponentType.DataTable.name());
                formField.setOtherProperties(JSONObject.toJSONString(subFormDto));
                field.setFormField(formField);
                fieldList.add(field);
            }
            if (needOrderProperties) {
                // Orders by showOrder, with ties broken by createTime. If either createTime is
                // null, the two count as equal. For example, 2.5 against 2 gives 1.
                fieldList.sort((o1, o2) -> {
                    double result = o1.getFormField().getShowOrder() - o2.getFormField().getShowOrder();
                    if (result > 0) {
                        return 1;
                    }
                    if (result < 0) {
                        return -1;
                    }
                    if (o1.getFormField().getCreateTime() == null || o2.getFormField().getCreateTime() == null) {
                        return 0;
                    }
                    return o1.getFormField().getCreateTime().compareTo(o2.getFormField().getCreateTime());
                });
            }
            // 存在明细，这里需要单独做一次国际化
            if (param.getNeedI18N() != null && param.getNeedI18N() && !fieldList.isEmpty()) {
                try {
                    // Unlike the other translation passes, there is no "-999" check here, so the
                    // employee is always used.
                    String langId = CommonUtils.getLanId(employee);
                    FieldLanguageUtil.dealI18N(fieldList, employee, langId, param.getSetting() != null && param.getSetting(), param.getModule() != null ? param.getModule().name() : null);
                } catch (Exception e) {
                    logger.error("字段属性-国际化异常：{}", e.getMessage(), e);
                }
            }
            return fieldList;
        }
    }

}
