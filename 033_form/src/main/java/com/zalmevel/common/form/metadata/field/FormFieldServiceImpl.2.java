package com.zalmevel.common.form.metadata.field;
import com.zalmevel.common.form.browser.service.option.FormOptionDataService;
import com.zalmevel.common.form.dto.datasource.FormTemplateRelateFieldDto;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.complex.ComplexFieldService;
import com.zalmevel.common.form.metadata.panel.PanelField;
import com.zalmevel.common.form.metadata.panel.PanelFieldService;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.metadata.subform.SubFormService;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.redis.fieldlanguage.FieldCacheable;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.i18n.service.I18nService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;
import javax.validation.constraints.NotNull;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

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
    private SubFormService subFormService;

    @Resource
    private FormRedisGenericCacheManager formCacheManager;

    @Resource
    private I18nService i18nService;

    @Resource
    private FormOptionDataService formOptionDataService;

    /**
     * 列表是否需要包含复合字段的默认值
     */
    @Value("${form.field.complex.default:true}")
    private Boolean needComplexDefaultValue;

    /**
     * 列表是否需要包含表单大布局的默认值
     */
    @Value("${form.field.panel.default:true}")
    private Boolean needPanelDefaultValue;

    /**
     * 列表是否需要包含其他基础字段(控件类型\自定义字段配置)的默认值
     */
    @Value("${form.field.other.default:}")
    private Boolean needOtherPropertiesDefaultValue;

    @FieldCacheable(attrName = "formId")
    @Override
    public List<FormField> getFieldByStatusOrderByCreateTime(Long formId, Integer isDel, SimpleEmployee employee) {
        Object[] paramList = {formId, FreeFormUtil.getEmployeeLanType(employee, i18nService)};
        // The key holds only formId and the employee's language type. isDel is applied after
        // loading, so one cached list serves every isDel value. All keys sit in one hash per form.
        String key = new RedisCacheKey(FormFieldServiceImpl.class.getSimpleName(), "getFieldByStatusOrderByCreateTime", paramList).toString();
        List<FormField> formfields = (List<FormField>) formCacheManager.hgetGeneric("form:hash:field:common:key:" + formId, key);
        // An empty result counts as a miss, so a form with no fields reaches the DAO on every
        // call. The methods further down test for null instead, so a cached empty list is reused
        // there.
        if (CollectionUtils.isEmpty(formfields)) {
            // The DAO is called with null status so that the cached list holds deleted and live
            // fields alike.
            formfields = formFieldDao.getFieldByStatusOrderByCreateTime(formId, null);
            formCacheManager.hsetGeneric("form:hash:field:common:key:" + formId, key, formfields, RedisConstant.KEY_EXPIRE_TIME_ONE);
        }
        // A value of 0 keeps live fields. Any other non-null value keeps only deleted ones. Null
        // returns the loaded list unfiltered.
        if (isDel != null) {
            List<FormField> fields = new ArrayList<>();
            if (isDel == 0) {
                for (FormField field : formfields) {
                    if (!field.isDelete()) {
                        fields.add(field);
                    }
                }
            }
            else {
                for (FormField field : formfields) {
                    if (field.isDelete()) {
                        fields.add(field);
                    }
                }
            }
            return fields;
        }
        return formfields;
    }

    public List<FormField> getFieldByFormIdsAndStatus(List<Long> formIds, Integer isDel, SimpleEmployee employee) {
        if (employee != null) {
            employee.getTenantKey();
        }
        return listPartitions(formIds, e -> formFieldDao.getFieldByFormIdsAndStatus(e, isDel));
    }

    @Override
    public List<FormField> findAllFieldByFormId(Long formId, Integer isDel, SimpleEmployee employee) {
        List<FormField> formFields = getFieldByStatus(formId, isDel, employee);
        List<ComplexField> complexFields = complexFieldService.getByFormId(formId, isDel);
        List<PanelField> panelFields = panelFieldService.queryListByFormId(formId, isDel, employee);
        return restFormFieldList(formFields, complexFields, panelFields);
    }

    @Override
    public List<FormField> findAllFieldByFormId(Long formId, Integer isDel, Map<String, Object> params, SimpleEmployee employee) {
        // The flag is passed on as a string, and null when absent.
        String orderBySubFormIdAndShowOrder = params != null && params.get("orderBySubFormIdAndShowOrder") != null ?
                params.get("orderBySubFormIdAndShowOrder").toString() : null;
        List<FormField> formFields = listFormFieldOrderBySubFormIdAndShowOrder(formId, isDel, orderBySubFormIdAndShowOrder, employee);
        List<ComplexField> complexFields = new ArrayList<>();
        List<PanelField> panelFields = new ArrayList<>();
        // Boolean.parseBoolean accepts only "true", ignoring case. Any other value, such as "1" or
        // "yes", leaves the list empty.
        if (params != null && params.containsKey("needComplex") && BooleanUtils.isTrue(Boolean.parseBoolean(params.get("needComplex").toString()))) {
            complexFields = complexFieldService.getByFormId(formId, isDel);
        }
        if (params != null && params.containsKey("needPanel") && BooleanUtils.isTrue(Boolean.parseBoolean(params.get("needPanel").toString()))) {
            panelFields = panelFieldService.queryListByFormId(formId, isDel, employee);
        }
        return restFormFieldList(formFields, complexFields, panelFields);
    }

    @Override
    public List<FormField> findAllFieldByFormIds(List<Long> formIds, Integer isDel, SimpleEmployee employee) {
        // An empty or null id list returns at once without touching any of the three services.
        if (CollectionUtils.isEmpty(formIds)) {
            return new ArrayList<>();
        }
        List<FormField> formFields = getFieldByFormIdsAndStatus(formIds, isDel, employee);
        List<ComplexField> complexFields = complexFieldService.getByFormIds(formIds, isDel);
        List<PanelField> panelFields = panelFieldService.queryListByFormIds(formIds, isDel, employee);
        return restFormFieldList(formFields, complexFields, panelFields);
    }

    @Override
    public Map<String, FormField> getExitFormFieldMap(long formId, SimpleEmployee employee) {
        Map<String, FormField> map = new HashMap<>();
        // Params are null here, so complex fields and panels are never included. Only plain fields
        // and their children are mapped.
        List<FormField> formFields = findAllFieldByFormId(formId, 0, null, employee);
        if (CollectionUtils.isNotEmpty(formFields)) {
            for (FormField field : formFields) {
                if (field.getDataKey() != null) {
                    // Child fields go into the same map, so a child replaces a parent that has the
                    // same dataKey. Fields without a dataKey are left out, and only one level of
                    // children is read.
                    map.put(field.getDataKey(), field);
                }
                List<FormField> childFields = field.getFields();
                if (CollectionUtils.isNotEmpty(childFields)) {
                    for (FormField childField : childFields) {
                        if (childField.getDataKey() != null) {
                            map.put(childField.getDataKey(), childField);
                        }
                    }
                }

            }
        }
        return map;
    }

    @FieldCacheable(attrName = "formId")
    @Override
    public List<FormField> listFormFieldByFormIdAndSubFormId(Long formId, Long subFormId, Integer isDelete, SimpleEmployee employee) {
        List<FormField> formFields = formFieldDao.listFormFieldByFormIdAndSubFormId(formId, subFormId, isDelete);
        List<ComplexField> complexFields = complexFieldService.listByFormIdAndSubFormId(formId, subFormId, isDelete);
        List<PanelField> panelFields = new ArrayList<>();
        // Panels are read only when no subform is given, that is, for the main form.
        if (subFormId == null) {
            panelFields = panelFieldService.queryListByFormId(formId, isDelete, employee);
        }
        // The plain and complex lists are both limited to the given subform, or to the main form
        // when subFormId is null.
        return restFormFieldList(formFields, complexFields, panelFields);
    }

    @FieldCacheable(attrName = "formFieldSearchEntity")
    @Override
    public List<FormField> listBySearchEntity(FormFieldSearchEntity formFieldSearchEntity, SimpleEmployee employee) {
        return listBySearchEntityWithOutI18n(formFieldSearchEntity, employee);
    }

    @Override
    public List<FormField> listBySearchEntityWithOutI18n(FormFieldSearchEntity formFieldSearchEntity, SimpleEmployee employee) {
        // A null entity yields an empty list instead of an unfiltered query.
        if (formFieldSearchEntity == null) {
            return new ArrayList<>();
        }

        if (formFieldSearchEntity.getTenantKey() == null) {
            // employee must not be null when the entity carries no tenant key.
            formFieldSearchEntity.setTenantKey(employee.getTenantKey());
        }

        // If containsComplexAndPanel is set, neither configured default is applied. These setters
        // change the caller's entity.
        if (formFieldSearchEntity.getContainsComplexAndPanel() == null && formFieldSearchEntity.getContainsComplex() == null) {
            formFieldSearchEntity.setContainsComplex(needComplexDefaultValue);
        }
        if (formFieldSearchEntity.getContainsComplexAndPanel() == null && formFieldSearchEntity.getContainsPanel() == null) {
            formFieldSearchEntity.setContainsPanel(needPanelDefaultValue);
        }
        // This runs only when the property has a value. The empty default leaves
        // needOtherProperties as the caller set it.
        if (formFieldSearchEntity.getNeedOtherProperties() == null && needOtherPropertiesDefaultValue != null) {
            formFieldSearchEntity.setNeedOtherProperties(needOtherPropertiesDefaultValue);
        }

        //字段基础信息数据
        List<FormField> formFields = listPartitionsEmptyExecByObj(FormFieldSearchEntity.class, "fieldIdList", formFieldSearchEntity, e -> formFieldDao.listBySearchEntity(e));
        filterField(formFieldSearchEntity, formFields);

        //复合字段、表单大布局数据处理
        if (Boolean.TRUE.equals(formFieldSearchEntity.getContainsComplex()) && Boolean.TRUE.equals(formFieldSearchEntity.getContainsPanel())) {
            List<ComplexField> complexFields = complexFieldService.listByFormFieldSearchEntity(formFieldSearchEntity, employee);
            List<PanelField> panelFields = panelFieldService.listByFormFieldSearchEntity(formFieldSearchEntity, employee);
            return restFormFieldList(formFields, complexFields, panelFields);
        }
        else if (Boolean.TRUE.equals(formFieldSearchEntity.getContainsComplex())) {
            List<ComplexField> complexFields = complexFieldService.listByFormFieldSearchEntity(formFieldSearchEntity, employee);
            return restFormFieldList(formFields, complexFields, null);
        }
        else if (Boolean.TRUE.equals(formFieldSearchEntity.getContainsPanel())) {
            List<PanelField> panelFields = panelFieldService.listByFormFieldSearchEntity(formFieldSearchEntity, employee);
            return restFormFieldList(formFields, null, panelFields);
        }
        else {
            return formFields;
        }
    }

    @Transactional
    @Override
    public void updateDuringConvertForm(List<FormField> entitys, SimpleEmployee employee) {
        // An empty or null list skips the DAO call. Otherwise the update runs inside the
        // surrounding transaction.
        if (CollectionUtils.isNotEmpty(entitys)) {
            formFieldDao.updateDuringConvertForm(entitys, employee);
        }
    }

    @Override
    public List<FormField> listByIds(List<Long> ids, SimpleEmployee employee) {
        // Each id is looked up as a plain field, a complex field and a panel, and the results are
        // merged by restFormFieldList.
        if (CollectionUtils.isNotEmpty(ids)) {
            List<FormField> formFields = listPartitions(ids, e -> formFieldDao.listByIds(e, employee));
            List<ComplexField> complexFields = complexFieldService.listByIds(ids, employee);
            List<PanelField> panelFields = panelFieldService.listByIds(ids, employee);
            return restFormFieldList(formFields, complexFields, panelFields);
        }
        return new ArrayList<FormField>();
    }

    @Override
    public Page<FormField> pageBySearchEntity(FormFieldSearchEntity entity, Page<FormField> page, SimpleEmployee employee) {
        formFieldDao.pageBySearchEntity(entity, page);
        return page;
    }

    @Override
    public Page<FormField> pageBySearchEntityFilter(FormFieldSearchEntity entity, Page<FormField> page, SimpleEmployee employee) {
        listPartitionsPageEmptyExecByObj(FormFieldSearchEntity.class, "fieldIdList", null, entity, page, (e, p) -> formFieldDao.pageBySearchEntityFilter(e, p));
        return page;
    }

    @Override
    public List<FormField> listBySearchEntityFilter(FormFieldSearchEntity entity, SimpleEmployee employee) {
        return listPartitionsEmptyExecByObj(FormFieldSearchEntity.class, "fieldIdList", entity, e -> formFieldDao.listBySearchEntityFilter(e, employee));
    }

    @Override
    public Page<FormTemplateRelateFieldDto> pageDataTemplateRelateField(FormFieldSearchEntity entity, Page<FormTemplateRelateFieldDto> page, SimpleEmployee employee) {
        listPartitionsPageEmptyExecByObj(FormFieldSearchEntity.class, "fieldIdList", null, entity, page, (e, p) -> formFieldDao.pageDataTemplateRelateField(e, employee, p));
        return page;
    }

    /**
     * Deleted complex fields that have no plain-field match are still added, carrying their delete
     * flag.
     */
    @Override
    public List<FormField> listFieldAllTypeByIds(List<Long> ids, SimpleEmployee employee) {
        /*
         * 获取字段、复合字段、大布局字段、附表,的扁平化id-entity
         */
        if (CollectionUtils.isNotEmpty(ids)) {
            int size = ids.size();
            List<FormField> formFields = getByIds(ids, employee);
            Map<Long, FormField> resultMap = FormListTool.listObjToCustomMapKey(new LinkedHashMap<>(size), formFields, m -> m.getId(), f -> f);
            //1、判断是否需要补全复合字段
            if (size > resultMap.size()) {
                List<ComplexField> complexFields = complexFieldService.queryByIds(ids);
                if (CollectionUtils.isNotEmpty(complexFields)) {
                    for (ComplexField complexField : complexFields) {
                        //该字段不存在 或 ComplexField删除状态不以FormField为准
                        if (resultMap.containsKey(complexField.getId()) && complexField.isDelete()) {
                            continue;
                        }
                        FormField newField = new FormField();
                        newField.setId(complexField.getId());
                        newField.setForm(complexField.getForm());
                        newField.setTitle(complexField.getTitle());
                        newField.setDelete(complexField.isDelete());
                        newField.setShowOrder(complexField.getShowOrder());
                        newField.setComponentKey(complexField.getComponentKey());
                        newField.setOtherProperties(complexField.getOtherProperties());
                        resultMap.put(newField.getId(), newField);
                    }
                }
            }
            //2、判断是否需要补全大布局
            if (size > resultMap.size()) {
                FormFieldSearchEntity panelFieldEntity = new FormFieldSearchEntity();
                panelFieldEntity.setFieldIdList(ids);
                List<PanelField> panelFieldList = panelFieldService.listByFormFieldSearchEntity(panelFieldEntity, employee);
                if (CollectionUtils.isNotEmpty(panelFieldList)) {
                    for (PanelField panelField : panelFieldList) {
                        FormField newField = new FormField();
                        newField.setId(panelField.getId());
                        newField.setForm(panelField.getForm());
                        newField.setTitle(panelField.getTitle());
                        newField.setDelete(panelField.isDelete());
                        newField.setShowOrder(panelField.getShowOrder());
                        newField.setComponentKey(panelField.getComponentKey());
                        newField.setOtherProperties(panelField.getOtherProperties());
                        resultMap.put(newField.getId(), newField);
                    }
                }
            }
            //3、判断是否需要补全附表类型字段
            if (size > resultMap.size()) {
                List<SubForm> subFormList = subFormService.listSubFormByIds(ids, employee);
                if (CollectionUtils.isNotEmpty(subFormList)) {
                    for (SubForm subForm : subFormList) {
                        FormField newField = new FormField();
                        newField.setId(subForm.getId());
                        newField.setForm(subForm.getForm());
                        newField.setTitle(subForm.getTitle());
                        newField.setDelete(subForm.isDelete());
                        newField.setShowOrder(subForm.getShowOrder());
                        newField.setOtherProperties(subForm.getOtherProperties());
                        resultMap.put(newField.getId(), newField);
                    }
                }
            }
            // LinkedHashMap keeps insertion order: plain fields first, then complex fields, panels
            // and subforms. An id that is replaced keeps its first position.
            return new ArrayList<>(resultMap.values());
        }
        return new ArrayList<FormField>();
    }

    @Override
    public List<FormField> listFieldAndComplexByIds(List<Long> ids, SimpleEmployee employee) {
        /*
         * 获取字段、复合字段同一类型的扁平化
         */
        if (CollectionUtils.isNotEmpty(ids)) {
            List<FormField> formFields = getByIds(ids, employee);
            List<ComplexField> complexFields = complexFieldService.queryByIds(ids);
            // Plain fields and complex fields are merged without removing duplicates by id.
            return FormUtils.listMerge(formFields, FormUtils.listObjToList(complexFields, FormField.class, c -> c));
        }
        return new ArrayList<FormField>();
    }

    @Override
    public List<FormField> listFieldAndComplexByEntity(FormFieldSearchEntity entity, SimpleEmployee employee) {
        // The call needs at least a formId or fieldIds. Without them it returns an empty list
        // rather than running an unrestricted query.
        if (Objects.nonNull(entity) && (Objects.nonNull(entity.getFormId()) || Objects.nonNull(entity.getFieldIds()))) {
            // A single page of 999999 rows sends the list call through the paged, partition-aware
            // path and still returns everything in one result.
            Page<FormField> formPage = new Page<FormField>(1, 999999);
            pageFieldAndComplexByEntity(entity, employee, formPage);
            return formPage.getResult();
        }
        return new ArrayList<>();
    }

    /**
     * 分页获取字段和复合字段
     */
    @Override
    public Page<FormField> pageFieldAndComplexByEntity(FormFieldSearchEntity entity, SimpleEmployee employee, Page<FormField> formPage) {
        listPartitionsNotInPageEmptyExecByObj(FormFieldSearchEntity.class, "fieldIds", "notFieldIds", entity, formPage, (e, p) -> formFieldDao.pageFieldAndComplexByEntity(e, employee, p),
                list -> FormUtils.listMerge(list, FormUtils.listObjToList(FreeFormUtil.getFreeFields(entity.getFieldIds(), list, FormField::getId), FormField.class, c -> c)));
        return formPage;
    }

    @Override
    public Page<FormField> pageFieldByEntity(FormFieldSearchEntity entity, SimpleEmployee employee, Page<FormField> formPage) {
        // With no form id, form ids or field ids, the page is returned untouched and no query
        // runs. employee must not be null when one of them is present.
        if (Objects.nonNull(entity.getFormId()) || CollectionUtils.isNotEmpty(entity.getFormIds()) || CollectionUtils.isNotEmpty(entity.getFieldIds())) {
            formFieldDao.pageFieldByEntity(entity, employee.getTenantKey(), formPage);
        }
        return formPage;
    }

    /**
     * 获取字段扩展信息
     */
    @Override
    public FormField getFormFieldById(Long fieldId, SimpleEmployee employee) {
        return formFieldDao.getFormFieldById(fieldId, employee);
    }

    @Override
    public List<FormField> listFormFieldHasEncByFormId(@NotNull Long formId, List<Long> fieldIds, Boolean enc, SimpleEmployee employee) {
        // The key includes fieldIds, enc and employee, so each combination is cached apart within
        // the form's hash.
        String key = new RedisCacheKey(FormFieldServiceImpl.class.getSimpleName(), "listFormFieldHasEncByFormId", new Object[]{formId, fieldIds, enc, employee}).toString();
        List<FormField> fieldList = (List<FormField>) formCacheManager.hgetGeneric("form:hash:field:common:key:" + formId, key);
        if (fieldList == null) {
            // Empty or null fieldIds mean the whole form in one DAO call. Otherwise the ids are
            // split through listPartitions.
            fieldList = CollectionUtils.isEmpty(fieldIds) ?
                    formFieldDao.listFormFieldHasEncByFormId(formId, fieldIds, enc, employee) :
                    listPartitions(fieldIds, e -> formFieldDao.listFormFieldHasEncByFormId(formId, e, enc, employee));
            // Unlike the first method, this entry is written without an expiry argument.
            formCacheManager.hsetGeneric("form:hash:field:common:key:" + formId, key, fieldList);
        }
        return fieldList;
    }

    @Override
    public List<FormField> listFormFieldByEncType(@NotNull Long formId, List<Long> fieldIds, int encFlag, SimpleEmployee employee) {
        String key = new RedisCacheKey(FormFieldServiceImpl.class.getSimpleName(), "listFormFieldByEncType", new Object[]{formId, fieldIds, encFlag, employee}).toString();
        List<FormField> fieldList = (List<FormField>) formCacheManager.hgetGeneric("form:hash:field:common:key:" + formId, key);
        if (fieldList == null) {
            fieldList = CollectionUtils.isEmpty(fieldIds) ?
                    formFieldDao.listFormFieldByEncType(formId, fieldIds, encFlag, employee) :
                    listPartitions(fieldIds, e -> formFieldDao.listFormFieldByEncType(formId, e, encFlag, employee));
            formCacheManager.hsetGeneric("form:hash:field:common:key:" + formId, key, fieldList);
        }
        return fieldList;
    }

    @Override
    public Map<String, Map<String, String>> listFieldTemplateOptions(Long formId, SimpleEmployee employee, Map<String, Object> customPrams) {
        Map<String, Map<String, String>> result = new HashMap<>();
        if (formId == null) {
            return result;
        }
        List<FormField> formFields = formFieldDao.listTemplateIdsByFormId(formId, employee);
        List<Long> templateIds = new ArrayList<>();
        Map<String, String> fieldIdAndTemMap = new HashMap<>();
        if (formFields != null && formFields.size() > 0) {
            for (FormField field : formFields) {
                templateIds.add(field.getDataTemplateId());
                // Each returned field must have a non-null id and dataTemplateId, or toString
                // throws. Keys on both sides are strings, so templateMap must be keyed by the
                // template id as text.
                fieldIdAndTemMap.put(field.getId().toString(), field.getDataTemplateId().toString());
            }
        }
        if (CollectionUtils.isNotEmpty(templateIds)) {
            Map<String, Map<String, String>> templateMap = formOptionDataService.listOptionStyleConfig(templateIds);
            for (String key : fieldIdAndTemMap.keySet()) {
                String templateId = fieldIdAndTemMap.get(key);
                // Fields whose template has no style config are left out of the result instead of
                // mapping to null.
                if (templateMap.containsKey(templateId)) {
                    Map<String, String> optionMap = templateMap.get(templateId);
                    result.put(key, optionMap);
                }
            }
        }
        return result;
    }

    @Override
    public void deleteByIds(List<Long> ids, SimpleEmployee employee) {
        listPartitionsVoid(ids, e -> formFieldDao.deleteByIds(e, employee));
    }
}
