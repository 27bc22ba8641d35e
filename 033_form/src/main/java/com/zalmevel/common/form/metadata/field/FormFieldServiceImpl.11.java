package com.zalmevel.common.form.metadata.field;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.datasource.FormdataTemplate;
import com.zalmevel.common.form.dto.layout.multiple.FormLayoutMultipleDto;
import com.zalmevel.common.form.exception.FormFieldException;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.complex.ComplexFieldService;
import com.zalmevel.common.form.metadata.panel.PanelField;
import com.zalmevel.common.form.metadata.panel.PanelFieldService;
import com.zalmevel.common.form.param.FormDataTemplateParam;
import com.zalmevel.common.form.publishkit.PublishKitUtil;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.common.form.searchentity.FormSearchEntity;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.module.designer.entity.ComponentEntity;
import com.zalmevel.form.api.rest.RemoteDataSourcesService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.util.CastUtils;
import org.springframework.stereotype.Service;

@Service("formFieldService")
@AopClass
public class FormFieldServiceImpl extends FormFieldBaseServiceImpl implements FormFieldService {

    @Autowired
    private FormFieldDao formFieldDao;
    @Autowired
    private ComplexFieldService complexFieldService;
    @Autowired
    private PanelFieldService panelFieldService;
    @Autowired
    private FormLayoutMultipleService formLayoutMultipleService;
    @Resource
    private FormRedisGenericCacheManager formCacheManager;
    @RpcReference
    private RemoteDataSourcesService remoteDataSourcesService;

    @Override
    public String checkFormFieldUsedLayoutName(Long formId, Map<String, Object> paramMap, SimpleEmployee employee) {
        // Returns null without any check when there is no form or nothing to check. The method
        // never returns anything but null: it either passes or throws FormFieldException.
        if (formId == null || paramMap == null || paramMap.isEmpty()) {
            return null;
        }
        Map<Long, String> fieldNameMap = new HashMap<>();
        // 获取需要检测表单字段名
        if (paramMap.containsKey("fieldIds") && paramMap.get("fieldIds") != null) {
            List<Long> fieldIds = CastUtils.cast(paramMap.get("fieldIds"));
            List<FormField> fieldByIds = getFieldByIds(fieldIds, null, employee);
            if (CollectionUtils.isNotEmpty(fieldByIds)) {
                // Collectors.toMap throws IllegalStateException on a repeated id and
                // NullPointerException on a null title. Every source below has the same behaviour.
                fieldNameMap.putAll(fieldByIds.stream().collect(Collectors.toMap(FormField::getId, FormField::getTitle)));
            }
        }
        if (paramMap.containsKey("panelFieldIds") && paramMap.get("panelFieldIds") != null) {
            List<Long> fieldIds = CastUtils.cast(paramMap.get("panelFieldIds"));
            FormFieldSearchEntity entity = new FormFieldSearchEntity();
            entity.setFormId(formId);
            entity.setFieldIdList(fieldIds);
            List<PanelField> panelFields = panelFieldService.listByFormFieldSearchEntity(entity, employee);
            if (CollectionUtils.isNotEmpty(panelFields)) {
                fieldNameMap.putAll(panelFields.stream().collect(Collectors.toMap(PanelField::getId, PanelField::getTitle)));
            }
        }
        if (paramMap.containsKey("complexFieldIds") && paramMap.get("complexFieldIds") != null) {
            List<Long> complexFieldIds = CastUtils.cast(paramMap.get("complexFieldIds"));
            FormFieldSearchEntity entity = new FormFieldSearchEntity();
            entity.setFormId(formId);
            entity.setFieldIds(complexFieldIds);
            List<ComplexField> complexFields = complexFieldService.listByFormFieldSearchEntity(entity, employee);
            if (CollectionUtils.isNotEmpty(complexFields)) {
                fieldNameMap.putAll(complexFields.stream().collect(Collectors.toMap(ComplexField::getId, ComplexField::getTitle)));
            }
        }
        if (paramMap.containsKey("formFields") && paramMap.get("formFields") != null) {
            List<FormField> formFields = CastUtils.cast(paramMap.get("formFields"));
            fieldNameMap.putAll(formFields.stream().collect(Collectors.toMap(FormField::getId, FormField::getTitle)));
        }
        if (paramMap.containsKey("panelFields") && paramMap.get("panelFields") != null) {
            List<PanelField> panelFields = CastUtils.cast(paramMap.get("panelFields"));
            fieldNameMap.putAll(panelFields.stream().collect(Collectors.toMap(PanelField::getId, PanelField::getTitle)));
        }
        if (paramMap.containsKey("complexFields") && paramMap.get("complexFields") != null) {
            List<ComplexField> complexFields = CastUtils.cast(paramMap.get("complexFields"));
            fieldNameMap.putAll(complexFields.stream().collect(Collectors.toMap(ComplexField::getId, ComplexField::getTitle)));
        }
        // If none of the ids resolved to a field, the layout lookup is skipped.
        if (fieldNameMap.isEmpty()) {
            return null;
        }
        // 判断字段是否被默认布局和打印布局使用
        FormLayoutMultipleSearchEntity entity = new FormLayoutMultipleSearchEntity();
        entity.setFormId(formId);
        // A single layout query covers every collected field id. The result maps a field id to the
        // layouts that reference it.
        entity.setFieldIds(new ArrayList<>(fieldNameMap.keySet()));
        Map<Long, List<FormLayoutMultipleDto>> mapByEntity = formLayoutMultipleService.getMapByEntity(entity, employee);
        if (MapUtils.isNotEmpty(mapByEntity)) {
            // The lambda throws on the first field found in any layout, so only that one field is
            // reported. HashMap iteration order decides which field that is when several are in
            // use.
            mapByEntity.keySet().forEach(fieldId -> {
                List<FormLayoutMultipleDto> formLayoutMultipleDtos = mapByEntity.get(fieldId);
                List<FormLayoutMultipleDto> print = new ArrayList<>(formLayoutMultipleDtos.size());
                List<FormLayoutMultipleDto> layout = new ArrayList<>(formLayoutMultipleDtos.size());
                for (FormLayoutMultipleDto formLayoutMultipleDto : formLayoutMultipleDtos) {
                    // Only refType "print" counts as a print layout. Any other value, including
                    // null, is treated as a form layout.
                    String refType = formLayoutMultipleDto.getRefType();
                    if ("print".equals(refType)) {
                        print.add(formLayoutMultipleDto);
                    } else {
                        layout.add(formLayoutMultipleDto);
                    }
                }
                // With layouts "A" and "B" and print layout "P", the message reads 字段【title】 +
                // form-layout label + ":【A、B】" + 和 + print label + ":【P】" + the closing label. The
                // 和 joiner appears only when both kinds are present.
                String errorMessage = SystemEnv.getHtmlLabelName(240881L, "字段") + "【" + fieldNameMap.get(fieldId) + "】";
                if (CollectionUtils.isNotEmpty(layout)) {
                    errorMessage += SystemEnv.getHtmlLabelName(274182L, "在表单布局：");
                    errorMessage += ":【" +
                            layout.stream().map(FormLayoutMultipleDto::getName).collect(Collectors.joining("、")) +
                            "】";
                }
                if (CollectionUtils.isNotEmpty(layout) && CollectionUtils.isNotEmpty(print)) {
                    errorMessage += SystemEnv.getHtmlLabelName(274184L, "和");
                }
                if (CollectionUtils.isNotEmpty(print)) {
                    errorMessage += SystemEnv.getHtmlLabelName(274183L, "打印布局：");
                    errorMessage += ":【" +
                            print.stream().map(FormLayoutMultipleDto::getName).collect(Collectors.joining("、")) +
                            "】";
                }
                errorMessage += SystemEnv.getHtmlLabelName(274063L, "中被使用，请在布局中删除后再操作");
                throw new FormFieldException(errorMessage);
            });
        }
        return null;
    }

    @Override
    public List<FormField> listByFreshAppId(String componentKey, Long objId, String tenantKey) {
        // A null objId yields null here, not an empty list.
        if (objId == null) {
            return null;
        }
        return this.formFieldDao.listForFreshAppId(componentKey, FreeFormUtil.long4String(objId), tenantKey);
    }

    @Override
    public List<FormField> listAllFieldIdsByDeleteType(Long formId, List<Integer> deleteTypes, SimpleEmployee employee) {
        // A missing tenant key gives an empty list rather than a query across tenants.
        if (formId == null || employee == null || StringUtils.isBlank(employee.getTenantKey())) {
            return Collections.emptyList();
        }
        // An absent or empty deleteTypes list means only type 0 is listed.
        if (CollectionUtils.isEmpty(deleteTypes)) {
            deleteTypes = Collections.singletonList(0);
        }
        return this.formFieldDao.listAllFieldIdsByDeleteType(formId, deleteTypes, employee);
    }

    @Override
    public Map<String, List<String>> resetTemplateValue(FormDataTemplateParam formDataTemplateParam, SimpleEmployee employee,
                                                        Map<String, Object> params) {
        // The template option keys are updated remotely first, and the templates it returns drive
        // the SQL that is built.
        List<FormdataTemplate> formDataTemplateList = remoteDataSourcesService.updateTemplateOptionValueKeys(formDataTemplateParam, employee, null);
        // 获取需要重置的模版级别的字段值SQL语句
        return getResetTemplateValueExecuteSql(formDataTemplateParam, formDataTemplateList, employee, null);
    }

    @Override
    public Map<String, List<String>> getResetTemplateValueExecuteSql(FormDataTemplateParam formDataTemplateParam,
                                                                        List<FormdataTemplate> formdataTemplates,
                                                                        SimpleEmployee employee, Map<String, Object> params) {
        // If no templates are given, or neither rule applies, the result is an empty map and
        // nothing runs.
        Map<String, List<String>> executeSqlMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(formdataTemplates)) {
            List<String> finalExecuteSql = new ArrayList<>();
            // The default rule builds SQL for levels two to five over every template id. Each
            // level's list is stored under its own key, even when null. finalExecuteSql
            // concatenates them in level order, so statements run level by level.
            if (formDataTemplateParam.isDefaultRule() && CollectionUtils.isNotEmpty(formdataTemplates)) {
                List<Long> formDataTemplateIds = new ArrayList<>();
                for (FormdataTemplate formdataTemplate : formdataTemplates) {
                    formDataTemplateIds.add(formdataTemplate.getId());
                }
                // 获取模版级别SQL语句
                // 2、第二级
                List<String> secondExecuteSql = this.formFieldDao.getSecondLevelExecuteSql(formDataTemplateIds, employee.getTenantKey());
                executeSqlMap.put("secondExecuteSql", secondExecuteSql);
                if (CollectionUtils.isNotEmpty(secondExecuteSql)) {
                    finalExecuteSql.addAll(secondExecuteSql);
                }
                // 3、第三级
                List<String> thirdExecuteSql = this.formFieldDao.getThirdLevelExecuteSql(formDataTemplateIds, employee.getTenantKey());
                executeSqlMap.put("thirdExecuteSql", thirdExecuteSql);
                if (CollectionUtils.isNotEmpty(thirdExecuteSql)) {
                    finalExecuteSql.addAll(thirdExecuteSql);
                }
                // 4、第四级
                List<String> fourthExecuteSql = this.formFieldDao.getFourthLevelExecuteSql(formDataTemplateIds, employee.getTenantKey());
                executeSqlMap.put("fourthExecuteSql", fourthExecuteSql);
                if (CollectionUtils.isNotEmpty(fourthExecuteSql)) {
                    finalExecuteSql.addAll(fourthExecuteSql);
                }
                // 5、第五级
                List<String> fifthExecuteSql = this.formFieldDao.getFifthLevelExecuteSql(formDataTemplateIds, employee.getTenantKey());
                executeSqlMap.put("fifthExecuteSql", fifthExecuteSql);
                if (CollectionUtils.isNotEmpty(fifthExecuteSql)) {
                    finalExecuteSql.addAll(fifthExecuteSql);
                }

                executeSqlMap.put("finalExecuteSql", finalExecuteSql);
                // The SQL is only executed when isResetFormDataValue is set. Otherwise the
                // statements are just returned, for example as a preview.
                if (CollectionUtils.isNotEmpty(finalExecuteSql) && formDataTemplateParam.isResetFormDataValue()) {
                    // 更新db中的模版字段值
                    this.formFieldDao.batchUpdateFormFieldData(finalExecuteSql);
                }
            } else if (formDataTemplateParam.isPreciseRule() && formDataTemplateParam.getTemplateId() != null
                           && CollectionUtils.isNotEmpty(formDataTemplateParam.getFormDataTemplateParams())) {
                // 精确模式
                List<FormDataTemplateParam> formDataTemplateParams = formDataTemplateParam.getFormDataTemplateParams();
                for (FormDataTemplateParam param : formDataTemplateParams) {
                    // 获取模版级别SQL语句
                    if (param.getDetailsLevel() == null) {
                        // A child with no level is skipped. A level other than "1" to "5" is
                        // ignored without error.
                        continue;
                    }
                    // 1、第一级
                    if ("1".equalsIgnoreCase(param.getDetailsLevel())) {
                        List<String> firstExecuteSql = this.formFieldDao.getPreciseFirstLevelExecuteSql(formDataTemplateParam.getTemplateId(),
                                employee.getTenantKey(), param.getOldValueKey(), param.getNewValueKey());
                        if (CollectionUtils.isNotEmpty(firstExecuteSql)) {
                            finalExecuteSql.addAll(firstExecuteSql);
                        }
                    } else if ("2".equalsIgnoreCase(param.getDetailsLevel())) {
                        // 2、第二级
                        List<String> secondExecuteSql = this.formFieldDao.getPreciseSecondLevelExecuteSql(formDataTemplateParam.getTemplateId(), employee.getTenantKey(), param.getOldValueKey(), param.getNewValueKey());
                        if (CollectionUtils.isNotEmpty(secondExecuteSql)) {
                            finalExecuteSql.addAll(secondExecuteSql);
                        }
                    } else if ("3".equalsIgnoreCase(param.getDetailsLevel())) {
                        // 3、第三级
                        List<String> thirdExecuteSql = this.formFieldDao.getPreciseThirdLevelExecuteSql(formDataTemplateParam.getTemplateId(), employee.getTenantKey(), param.getOldValueKey(), param.getNewValueKey());
                        if (CollectionUtils.isNotEmpty(thirdExecuteSql)) {
                            finalExecuteSql.addAll(thirdExecuteSql);
                        }
                    } else if ("4".equalsIgnoreCase(param.getDetailsLevel())) {
                        // 4、第四级
                        List<String> fourthExecuteSql = this.formFieldDao.getPreciseFourthLevelExecuteSql(formDataTemplateParam.getTemplateId(), employee.getTenantKey(), param.getOldValueKey(), param.getNewValueKey());
                        if (CollectionUtils.isNotEmpty(fourthExecuteSql)) {
                            finalExecuteSql.addAll(fourthExecuteSql);
                        }
                    } else if ("5".equalsIgnoreCase(param.getDetailsLevel())) {
                        // 5、第五级
                        List<String> fifthExecuteSql = this.formFieldDao.getPreciseFourthLevelExecuteSql(formDataTemplateParam.getTemplateId(), employee.getTenantKey(), param.getOldValueKey(), param.getNewValueKey());
                        if (CollectionUtils.isNotEmpty(fifthExecuteSql)) {
                            finalExecuteSql.addAll(fifthExecuteSql);
                        }
                    }
                }
                // In the precise rule the result holds only the finalExecuteSql key, not per-level
                // lists.
                executeSqlMap.put("finalExecuteSql", finalExecuteSql);
                if (CollectionUtils.isNotEmpty(finalExecuteSql) && formDataTemplateParam.isResetFormDataValue()) {
                    // 更新db中的模版字段值
                    this.formFieldDao.batchUpdateFormFieldData(finalExecuteSql);
                }
            }
        }
        return executeSqlMap;
    }

    @Override
    public void updateDeleteTypeByFormId(Long formId, int deleteType, SimpleEmployee employee) {
        this.formFieldDao.updateDeleteTypeByFormId(formId, deleteType, employee);
    }

    /**
     * The given name always overwrites "title" inside the parsed config. Without a component
     * entity, only the config is wrapped. With one, type, package, prop and formComponent are
     * added beside it.
     */
    private String getFieldConfig(String name, String type, String configJson, ComponentEntity componentEntity) {
        JSONObject dataObject = new JSONObject();
        JSONObject configObject = JSONObject.parseObject(configJson);
        configObject.put("title", name);
        if (componentEntity == null) {
            dataObject.put("config", configObject);
            return dataObject.toJSONString();
        }
        dataObject.put("type", type);
        dataObject.put("package", componentEntity.getCompPackage());
        dataObject.put("prop", componentEntity.getProp());
        dataObject.put("formComponent", componentEntity.getFormComponent());
        dataObject.put("config", configObject);
        return dataObject.toJSONString();
    }

    /**
     * Filters the caller's list in place through the iterator. Fields without otherProperties are
     * always kept. An encrypted field is removed when encrypted filtering is on, and the
     * desensitized flag is only consulted otherwise.
     */
    private void filterField(FormFieldSearchEntity searchEntity, List<FormField> fields) {
        if (fields == null || fields.isEmpty()) {
            return;
        }
        Iterator<FormField> it = fields.iterator();
        while (it.hasNext()) {
            FormField field = it.next();
            if (field.getOtherProperties() == null) {
                continue;
            }
            JSONObject obj = JSON.parseObject(field.getOtherProperties());
            if (Boolean.TRUE.equals(searchEntity.getFilterEncryptField()) && Boolean.TRUE.equals(obj.getBoolean("isEncrypted"))) {
                it.remove();
            } else if (Boolean.TRUE.equals(searchEntity.getFilterDesensitizedField()) && Boolean.TRUE.equals(obj.getBoolean("isDesensitized"))) {
                it.remove();
            }
        }
    }

    @Override
    public FormField listSourceCountryField(Long formId, SimpleEmployee employee) {
        return this.formFieldDao.listSourceCountryField(formId, employee);
    }

    @Override
    public Long listSourceCountryFieldId(Long formId, SimpleEmployee employee) {
        // Cache entries live in one Redis hash per form id. The tenant key is part of the hash
        // field, so tenants sharing a form id do not collide.
        String key = new RedisCacheKey("FormFieldServiceImpl", "listSourceCountryFieldId",
                new Object[]{formId, employee.getTenantKey()}).toString();
        String fieldId = (String)this.formCacheManager.hgetGeneric("form:hash:field:common:key:" + formId, key);
        if (StringUtils.isEmpty(fieldId)) {
            Long sourceCountryFieldId = this.formFieldDao.listSourceCountryFieldId(formId, employee);
            // An empty string is cached when the form has no source-country field. Because an
            // empty value is read as a miss, such forms go to the DAO on every call.
            fieldId = (sourceCountryFieldId == null) ? "" : sourceCountryFieldId.toString();
            this.formCacheManager.hsetGeneric("form:hash:field:common:key:" + formId, key, fieldId);
        }
        return StringUtils.isEmpty(fieldId) ? null : Long.valueOf(Long.parseLong(fieldId));
    }

    @Override
    public Page<FormField> listFormFieldBySearchEntity(List<List<Long>> formIdGroupList,
            List<FormFieldSearchEntity> entityList, int deleteType,
            SimpleEmployee employee, Page<FormField> page) {
        // The DAO fills the passed page in place, and the same instance is returned.
        this.formFieldDao.listFormFieldBySearchEntity(page, formIdGroupList, entityList, deleteType, employee);
        return page;
    }

    @Override
    public Page<FormField> listFormFieldBySearchEntity(List<List<Long>> formIdGroupList,
            FormSearchEntity formSearchEntity,
            List<FormFieldSearchEntity> entityList, int deleteType,
            SimpleEmployee employee, Page<FormField> page) {
        // Same as the overload above, with the form search entity passed on as an extra filter.
        this.formFieldDao.listFormFieldBySearchEntityFilter(page, formIdGroupList, formSearchEntity, entityList, deleteType, employee);
        return page;
    }

    @Override
    public Long getAppIdByFieldId(Long formId, Long fieldId, SimpleEmployee employee) {
        // The tenant key is read without a null check, so employee must not be null here.
        if (formId == null || fieldId == null) {
            return null;
        }
        String key = new RedisCacheKey("FormFieldServiceImpl", "",
                new Object[]{formId, fieldId, employee.getTenantKey()}).toString();
        Long appId = (Long)this.formCacheManager.hgetGeneric("form:hash:field:common:key:" + formId, key);
        // A null cached value is a miss. The app id parsed from otherProperties is cached even
        // when the lookup yields null.
        if (ObjectUtil.isEmpty(appId)) {
            FormField formField = (FormField) getById(fieldId, employee);
            if (formField == null) {
                return null;
            }
            appId = PublishKitUtil.getAppIdByConfig(formField.getOtherProperties());
            this.formCacheManager.hsetGeneric("form:hash:field:common:key:" + formId, key, appId);
        }
        return appId;
    }

    @Override
    public Map<String, com.alibaba.fastjson.JSONObject> listSerialNumberByFormId(Long formId, SimpleEmployee employee) {
        if (formId == null || employee == null) {
            return new HashMap<>();
        }
        String key = new RedisCacheKey("FormFieldServiceImpl", "listSerialNumberByFormId",
                new Object[]{formId, employee.getTenantKey()}).toString();
        Map<String, com.alibaba.fastjson.JSONObject> serialNumberComponent = (Map<String, com.alibaba.fastjson.JSONObject>)this.formCacheManager.hgetGeneric("form:hash:field:common:key:" + formId, key);
        // Only a null lookup counts as a miss. An empty map, cached when the form has no
        // serial-number fields, is a hit and avoids the DAO.
        if (serialNumberComponent == null) {
            serialNumberComponent = new HashMap<>();
            List<FormField> formFields = this.formFieldDao.listSerialNumberByFormId(formId, employee);
            if (CollectionUtils.isNotEmpty(formFields)) {
                for (FormField field : formFields) {
                    // Keys are field ids as strings, and values are each field's otherProperties
                    // parsed as JSON.
                    serialNumberComponent.put(field.getId().toString(), com.alibaba.fastjson.JSONObject.parseObject(field.getOtherProperties()));
                }
            }
            this.formCacheManager.hsetGeneric("form:hash:field:common:key:" + formId, key, serialNumberComponent);
        }
        return serialNumberComponent;
    }
}
