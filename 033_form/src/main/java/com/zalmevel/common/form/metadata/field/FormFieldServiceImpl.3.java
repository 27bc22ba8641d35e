package com.zalmevel.common.form.metadata.field;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.ebuilder.component.service.FormComponentPropertyService;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageService;
import com.zalmevel.common.form.layout.FieldLayout;
import com.zalmevel.common.form.layout.FieldLayoutService;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.layout.LayoutType;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.complex.ComplexFieldService;
import com.zalmevel.common.form.metadata.panel.PanelField;
import com.zalmevel.common.form.metadata.panel.PanelFieldService;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.metadata.subform.SubFormService;
import com.zalmevel.common.form.param.FieldManageParam;
import com.zalmevel.common.form.redis.fieldlanguage.FieldCacheable;
import com.zalmevel.common.form.redis.fieldlanguage.FieldLanguageCacheable;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Layout details come from two sources. New forms use layout version config maps. Other forms use
 * per-field FieldLayout records, falling back to the pc layout version.
 */
@Service("formFieldService")
@AopClass
public class FormFieldServiceImpl extends FormFieldBaseServiceImpl implements FormFieldService {

    protected static final Logger logger = LoggerFactory.getLogger(FormFieldServiceImpl.class);

    @Autowired
    private FormFieldDao formFieldDao;

    @Autowired
    private FormLayoutVersionService formLayoutVersionService;

    @Autowired
    private ComplexFieldService complexFieldService;

    @Autowired
    private FieldLayoutService fieldLayoutService;

    @Autowired
    private PanelFieldService panelFieldService;

    @Autowired
    private FormService formService;

    @Autowired
    private FormLayoutMultipleService formLayoutMultipleService;

    @Autowired
    private SubFormService subFormService;

    @Autowired
    private FormFieldManageService formFieldManageService;

    @Resource
    private FormComponentPropertyService formComponentPropertyService;

    /**
     * 将复合字段下的子字段合并到对应的复合字段中，并追加面板字段
     *
     * @return List<FormField>
     */
    private List<FormField> restFormFieldList(List<FormField> formFields, List<ComplexField> complexFields, List<PanelField> panelFields) {
        List<FormField> newList = new ArrayList<>();
        // Used as a set of complex-field ids already seen. The string values are never read.
        Map<Long, String> hasMergeComplexId = new HashMap<>(16);
        if (formFields != null && formFields.size() > 0) {
            for (FormField formField : formFields) {
                if (formField.getComplexField() != null && formField.getComplexField().getId() != null
                        && CollectionUtils.isNotEmpty(complexFields)) {
                    // Sub-fields of one complex field must be consecutive in formFields. Only the
                    // first one creates the wrapper, and every later one is appended to the last
                    // element of newList.
                    if (!hasMergeComplexId.containsKey(formField.getComplexField().getId())) {
                        Long newComplexId = formField.getComplexField().getId();
                        hasMergeComplexId.put(newComplexId, "");
                        ComplexField newComplexField = null;

                        if (complexFields != null && complexFields.size() > 0) {
                            for (ComplexField co : complexFields) {
                                if (co.getId().longValue() == newComplexId.longValue()) {
                                    newComplexField = co;
                                    break;
                                }
                            }
                        }
                        // If the complex id is not found in complexFields, no wrapper is added.
                        // The id stays marked, so its later sub-fields go to whatever entry is
                        // last in newList.
                        if (newComplexField != null) {
                            FormField formField2 = new FormField();
                            formField2.setComponentKey(newComplexField.getComponentKey());
                            formField2.setDelete(newComplexField.isDelete());
                            formField2.setForm(newComplexField.getForm());
                            formField2.setFormId(newComplexField.getFormId());
                            formField2.setId(newComplexId);
                            formField2.setTitle(newComplexField.getTitle());
                            formField2.setSubForm(formField.getSubForm());
                            formField2.setOtherProperties(newComplexField.getOtherProperties());

                            // Order comes from the complex field. Group and subForm are taken from
                            // the first sub-field seen.
                            formField2.setShowOrder(newComplexField.getShowOrder());
                            if (formField.getGroup() != null) {
                                formField2.setGroup(formField.getGroup());
                            }

                            // The wrapper's dataKey is the sub-field's dataKey without its last
                            // "_" segment. For example, "field_12_3" becomes "field_12". A dataKey
                            // with no "_" leaves the wrapper's dataKey unset.
                            if (formField.getDataKey() != null && formField.getDataKey().contains("_")) {
                                String nDK = formField.getDataKey();
                                nDK = nDK.substring(0, nDK.lastIndexOf("_"));
                                formField2.setDataKey(nDK);
                            }
                            List<FormField> formFields2 = new ArrayList<>();
                            formFields2.add(formField);
                            formField2.setFields(formFields2);
                            newList.add(formField2);
                        }
                    } else {
                        // If newList is still empty, or the last entry has no fields list, the
                        // exception is logged and this sub-field is left out of the result.
                        try {
                            newList.get(newList.size() - 1).getFields().add(formField);
                        } catch (Exception e) {
                            logger.error("error", e);
                        }
                    }
                } else {
                    newList.add(formField);
                }
            }
        }

        // Panel fields are always appended after all form fields, whatever their showOrder.
        if (panelFields != null && panelFields.size() > 0) {
            for (PanelField form : panelFields) {
                FormField formField2 = new FormField();
                formField2.setComponentKey(form.getComponentKey());
                formField2.setDelete(form.isDelete());
                formField2.setForm(form.getForm());
                formField2.setId(form.getId());
                formField2.setTitle(form.getTitle());
                formField2.setOtherProperties(form.getOtherProperties());
                formField2.setShowOrder(form.getShowOrder());
                formField2.setDataKey(form.getDataKey());
                formField2.setGroup(form.getGroup());
                newList.add(formField2);
            }
        }
        return newList;
    }

    @Override
    public List<FormField> queryFieldsByComponentKeys(Long formId, List<String> componentKeys, SimpleEmployee employee) {
        return formFieldDao.queryFieldsByComponentKeys(formId, componentKeys);
    }

    /**
     * 查询日期组件
     */
    @Override
    @FieldCacheable(attrName = "formId")
    public List<FormField> queryDateComponent(Long formId, SimpleEmployee employee) {
        return formFieldDao.queryDateComponent(formId);
    }

    /**
     * 动态表单 - 根据单个字段获取其配置数据
     */
    @Override
    public String getFieldLayoutDetail(Long fieldId) {
        FormField formField = (FormField) formFieldDao.getById(fieldId, null);
        if (formField == null || formField.getForm() == null || formField.getForm().getId() == null) {
            return null;
        }
        // A per-field layout record takes precedence. The layout version maps are only searched
        // when none exists.
        FieldLayout fieldLayout = fieldLayoutService.getNewByFieldId(fieldId);
        if (fieldLayout != null) {
            return fieldLayout.getLayoutDetail();
        } else {
            // Fallback searches pc history versions of the form, with 5 passed as the limit, and
            // returns the first version whose map holds this field id.
            List<FormLayoutVersion> layoutList = formLayoutVersionService.findHistoryVersions(formField.getForm().getId(), LayoutType.pc, 5);
            if (layoutList != null && layoutList.size() > 0) {
                for (FormLayoutVersion l : layoutList) {
                    Map<String, String> map = formLayoutVersionService.buildFormFieldDetailMap(l);
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        if (Long.parseLong(entry.getKey()) == fieldId || fieldId.equals(Long.parseLong(entry.getKey()))) {
                            return entry.getValue();
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public Map<Long, String> getFieldLayoutDetails(List<Long> fieldIds, Long formId, SimpleEmployee employee) {
        // For new forms the config map for the whole form is built, and fieldIds is not used to
        // narrow it.
        boolean isNewForm = formService.checkNewForm(formId, employee);
        if (isNewForm) {
            return formLayoutVersionService.buildFieldConfigStringMap(formId, null, true, employee);
        } else {
            Map<Long, String> map = fieldLayoutService.getNewByFieldIds(formId, fieldIds, employee);
            // The layout version is consulted only when no per-field record exists for any of the
            // ids. An id missing from that layout maps to null.
            if (map == null || map.isEmpty()) {
                map = new HashMap<>();
                FormLayoutVersion layout = formLayoutVersionService.getByFormIdAndType(formId, LayoutType.pc, employee);
                Map<String, String> map2 = formLayoutVersionService.buildFormFieldDetailMap(layout);
                for (Long fieldId : fieldIds) {
                    // buildFormFieldDetailMap keys are ids as strings, so the Long is converted
                    // with + "".
                    map.put(fieldId, map2.get(fieldId + ""));
                }
            }
            return map;
        }
    }

    @Override
    @FieldCacheable(attrName = "formId")
    public List<FormField> findFieldByFormId(Long formId, SimpleEmployee employee) {
        return formFieldDao.findFieldByFormIdAndTenantKey(formId, employee != null ? employee.getTenantKey() : null);
    }

    @Override
    @FieldCacheable(attrName = "formId")
    public List<FormField> getFieldPageByFormId(Long formId, Boolean filterZero, Page<FormField> page, SimpleEmployee employee) {
        return formFieldDao.getFieldPageByFormId(formId, filterZero, page);
    }

    @Override
    @FieldCacheable(attrName = "formId")
    public List<FormField> getFieldPageByFormId(Long formId, Boolean filterZero, SimpleEmployee employee) {
        return formFieldDao.getFieldPageByFormId(formId, filterZero);
    }

    /**
     * 动态表单 - 获取单字段在指定布局下的配置
     */
    @Override
    public String getFieldLayoutDetail(Long layoutId, Long fieldId, SimpleEmployee employee) {
        boolean isNewForm = false;
        Long formIdByFieldId = null;
        // With a layout id, the new-form check uses the layout. Without one, the id is tried as a
        // form field, then a sub-form, then a complex field, then a panel field, and the first
        // match gives the owning form.
        if (layoutId != null) {
            isNewForm = formLayoutVersionService.checkNewForm(layoutId, employee);
        } else {
            FormField formField = (FormField) getById(fieldId, employee);
            if (formField != null) {
                formIdByFieldId = formField.getForm().getId();
            } else {
                SubForm subForm = (SubForm) subFormService.getById(fieldId, employee);
                if (subForm != null) {
                    formIdByFieldId = subForm.getForm().getId();
                } else {
                    ComplexField complexField = (ComplexField) complexFieldService.getById(fieldId, employee);
                    if (complexField != null) {
                        formIdByFieldId = complexField.getForm().getId();
                    } else {
                        PanelField panelField = (PanelField) panelFieldService.getById(fieldId, employee);
                        if (panelField != null) {
                            formIdByFieldId = panelField.getForm().getId();
                        }
                    }
                }
            }
            // If none of the four lookups matches, isNewForm stays false and the old-form branch
            // runs with a null layoutId.
            if (formIdByFieldId != null) {
                isNewForm = formService.checkNewForm(formIdByFieldId, employee);
            }
        }

        if (isNewForm) {
            if (layoutId == null) {
                // The default layout is looked up with a null multiple-layout id. Its versionId
                // must be a numeric string, or parseLong throws.
                FormLayoutMultiple layoutMultiple = formLayoutMultipleService.getByFormIdAndMultipleLayoutId(formIdByFieldId, null, employee);
                layoutId = Long.parseLong(layoutMultiple.getVersionId());
            }

            Map<String, String> layoutConfigMap = formLayoutVersionService.buildPageLayoutConfigMap(layoutId, true, employee);
            if (layoutConfigMap != null) {
                return layoutConfigMap.get(fieldId.toString());
            }
        } else {
            FieldLayout fieldLayout = fieldLayoutService.getByFieldAndLayout(fieldId, layoutId);
            if (fieldLayout != null) {
                return fieldLayout.getLayoutDetail();
            } else {
                FormLayoutVersion layout = formLayoutVersionService.getByLayoutIdAndType(layoutId, LayoutType.pc, employee);
                if (layout != null) {
                    Map<String, String> map2 = formLayoutVersionService.buildFormFieldDetailMap(layout);
                    for (String key : map2.keySet()) {
                        // Keys of the detail map are field ids as decimal strings. A non-numeric
                        // key throws NumberFormatException.
                        if (Long.parseLong(key) == fieldId) {
                            return map2.get(key);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取模板中的人员控件
     */
    @Override
    @FieldCacheable(attrName = "formId")
    public List<FormField> getEmployeeField(Long formId, String keyword, Page<FormField> page) {
        return formFieldDao.queryEmployeeField(formId, keyword, page);
    }

    @Override
    @FieldCacheable(attrName = "formId")
    public List<FormField> getRelateConfigField(Long formId, SimpleEmployee employee) {
        // A null sub-form id is passed for the whole-form variant.
        return getRelateConfigField(formId, null, employee);
    }

    @Override
    public List<FormField> getRelateConfigField(Long formId, Long subform, SimpleEmployee employee) {
        List<ComplexField> cfs = new ArrayList<>();
        List<FormField> fields = formFieldDao.getRelateConfigFieldAndSubFormId(formId, subform);
        if (CollectionUtils.isNotEmpty(fields)) {
            List<Long> cfsIds = new ArrayList<>();
            for (FormField formField : fields) {
                if (formField.getComplexField() != null && formField.getComplexField().getId() != null) {
                    // Each complex field is loaded once. Its sub-fields still stay in the list.
                    if (cfsIds.contains(formField.getComplexField().getId())) {
                        continue;
                    } else {
                        cfsIds.add(formField.getComplexField().getId());
                        ComplexField complexField = (ComplexField) complexFieldService.getById(formField.getComplexField().getId(), employee);
                        cfs.add(complexField);
                    }
                }
                // Only DataSource fields sourced from a data template get dataTemplateId. It is
                // read from the field's layout detail JSON.
                if ("DataSource".equals(formField.getComponentKey()) && ModuleSource.dataTemplate.equals(formField.getSourceModule())) {
                    String layoutDetail = getFieldLayoutDetail(formField.getId());
                    if (StringUtils.isNotEmpty(layoutDetail)) {
                        try {
                            JSONObject jsonObject = new JSONObject(layoutDetail);
                            // getString throws JSONException when "dataTemplateId" is absent. It
                            // is caught below, so the field keeps no template id.
                            String templateId = jsonObject.getString("dataTemplateId");
                            if (StringUtils.isNotEmpty(templateId)) {
                                formField.setDataTemplateId(Long.valueOf(templateId));
                            }
                        } catch (JSONException e) {
                            logger.error("error", e);
                        }
                    }
                }
            }
        }

        // Complex fields are appended after the queried fields as bare entries carrying only
        // componentKey, id, title and the delete flag.
        if (CollectionUtils.isNotEmpty(cfs)) {
            if (CollectionUtils.isEmpty(fields)) {
                fields = new ArrayList<>();
            }
            FormField newField;
            for (ComplexField cf : cfs) {
                newField = new FormField();
                newField.setComponentKey(cf.getComponentKey());
                newField.setId(cf.getId());
                newField.setTitle(cf.getTitle());
                newField.setDelete(cf.isDelete());
                fields.add(newField);
            }
        }
        return fields;
    }

    @Override
    @FieldCacheable(attrName = "formId")
    public List<FormField> queryFieldForTitle(Long formId, SimpleEmployee employee) {
        return formFieldDao.queryFieldForTitle(formId);
    }

    @Override
    public List<FormField> getByComplexId(Long complexId, SimpleEmployee employee) {
        return formFieldDao.getByComplexId(complexId, employee != null ? employee.getTenantKey() : null);
    }

    @Override
    public List<FormField> listComplexFieldByIds(List<Long> complexIdList, SimpleEmployee employee) {
        return listPartitions(complexIdList, idList -> _lambda$listComplexFieldByIds$19(employee, (List) idList));
    }

    @Override
    public List<FormField> listComplexFieldByIds(List<Long> complexIdList, Integer deleteType, SimpleEmployee employee) {
        return listPartitions(complexIdList, idList -> _lambda$listComplexFieldByIds$20(deleteType, employee, (List) idList));
    }

    @Override
    public List<FormField> listFieldByIdsAndComplexIds(FormFieldSearchEntity searchEntity, SimpleEmployee employee) {
        List<Long> fieldIds = searchEntity.getFieldIdList();
        // Copy of the caller's ids. The additions below go into the copy, which then replaces the
        // search entity's list.
        List<Long> arrayListFieldIds = new ArrayList<>(fieldIds);

        List<FormField> fieldsByComplexIds = listPartitions(arrayListFieldIds, idList -> _lambda$listFieldByIdsAndComplexIds$21(employee, (List) idList));
        List<Long> fieldIdsByComplexIds = FormUtils.listObjToList(fieldsByComplexIds, Long.class, IdEntity::getId);

        // The id list is extended only when both the given ids and the looked-up ids are
        // non-empty.
        if (!CollectionUtils.isEmpty(arrayListFieldIds) && !CollectionUtils.isEmpty(fieldIdsByComplexIds)) {
            arrayListFieldIds.addAll(fieldIdsByComplexIds);
            searchEntity.setFieldIdList(arrayListFieldIds);
        }

        // needOtherProperties defaults to true only when the caller left it null. An explicit
        // false is kept.
        if (searchEntity.getNeedOtherProperties() == null) {
            searchEntity.setNeedOtherProperties(true);
        }
        return listBySearchEntity(searchEntity, employee);
    }

    @Override
    public List<FormField> getByComplexId(Long complexId, Integer isDelete, SimpleEmployee employee) {
        return formFieldDao.getAllByComplexId(complexId, isDelete, employee != null ? employee.getTenantKey() : null);
    }

    @Override
    @FieldCacheable(attrName = "formId")
    public List<FormField> selectFormFieldByKey(Long formId, String componentKey, SimpleEmployee employee) {
        // employee must not be null here, since the tenant key is read without a check.
        // findFieldByFormId tolerates null.
        return formFieldDao.selectFormFieldByKey(formId, componentKey, employee.getTenantKey());
    }

    @Override
    @FieldLanguageCacheable(attrName = "formId", returnType = "Page<FormField>")
    public Page<FormField> queryFormFieldByKey(Long formId, String componentKey, SimpleEmployee employee, String keyword, Page<FormField> page) {
        // The DAO fills the given page, and that same page object is returned.
        formFieldDao.queryFormFieldByKey(formId, componentKey, employee.getTenantKey(), keyword, page);
        return page;
    }

    @Override
    @FieldCacheable(attrName = "formId")
    public List<FormField> selectRelateFormField(Long formId, String displayType, SimpleEmployee employee) {
        List<FormField> formFields = formFieldDao.selectRelateFormField(formId, displayType, employee.getTenantKey());
        if (formFields != null && formFields.size() > 0) {
            buildFieldLayout(formFields, formId, employee);
        }
        return formFields;
    }

    @Override
    @FieldCacheable(attrName = "formId")
    public List<FormField> selectFormField(Long formId, Long subFormId, SimpleEmployee employee) {
        List<FormField> formFields = formFieldDao.selectFormField(formId, subFormId, employee.getTenantKey());
        if (formFields != null && formFields.size() > 0) {
            // Select components that belong to a complex field are dropped. The key is compared
            // with the enum name ignoring case.
            formFields.removeIf(f -> f.getComponentKey().equalsIgnoreCase(ComponentType.Select.toString()) && f.getComplexField() != null);
        }

        return buildFieldLayout(formFields, formId, employee);
    }

    @Override
    @FieldCacheable(attrName = "formId")
    public List<FormField> selectRuleField(Long formId, Long subFormId, SimpleEmployee employee) {
        return selectRuleField(formId, false, subFormId, employee);
    }

    @Override
    @FieldCacheable(attrName = "formId")
    public List<FormField> selectRuleField(Long formId, boolean hasFreeForm, Long subFormId, SimpleEmployee employee) {
        List<FormField> formFields = formFieldDao.selectFormField(formId, subFormId, employee.getTenantKey());
        // Unless hasFreeForm is true, fields whose componentKey is a form component type are
        // removed. If the type list is empty, nothing is removed.
        if (!hasFreeForm) {
            // 过滤掉表单组件类型的字段
            List<String> allTypes = formComponentPropertyService.listAllFormComponentType();
            if (CollectionUtils.isNotEmpty(allTypes) && CollectionUtils.isNotEmpty(formFields)) {
                List<FormField> filterFormFieldList = new ArrayList<>();
                for (FormField formField : formFields) {
                    if (!allTypes.contains(formField.getComponentKey())) {
                        filterFormFieldList.add(formField);
                    }
                }
                formFields = filterFormFieldList;
            }
        }
        return buildFieldLayout(formFields, formId, employee);
    }

    @Override
    @FieldCacheable(attrName = "formId")
    public List<FormField> selectFormFieldContainsLayoutDetail(Long formId, Long subFormId, SimpleEmployee employee) {
        // New forms take each field's config from the field-manage service with all fields and
        // i18n requested. Old forms go through selectRuleField, which filters form component types
        // and builds layouts.
        if (formService.checkNewForm(formId, employee)) {
            List<FormField> formFields = formFieldDao.selectFormField(formId, subFormId, employee.getTenantKey());
            if (CollectionUtils.isNotEmpty(formFields)) {
                Map<Long, String> fieldConfigMap = new LinkedHashMap<>();
                FieldManageParam param = new FieldManageParam();
                param.setFormId(formId);
                param.setNeedAllFields(true);
                param.setNeedDataCount(false);
                param.setNeedOrderProperties(false);
                param.setNeedI18N(true);
                Map<Long, com.alibaba.fastjson.JSONObject> fieldConfigList = formFieldManageService.getAllFormFieldConfigByFieldIds(param, employee);
                if (fieldConfigList != null && fieldConfigList.size() > 0) {
                    for (Map.Entry<Long, com.alibaba.fastjson.JSONObject> o : fieldConfigList.entrySet()) {
                        // Fields whose config is null get no entry, so their layoutDetail stays as
                        // loaded.
                        if (o.getValue() != null) {
                            // The config object is stored in its string form as the field's
                            // layoutDetail.
                            fieldConfigMap.put(o.getKey(), o.getValue().toString());
                        }
                    }
                }
                if (MapUtils.isNotEmpty(fieldConfigMap)) {
                    formFields.forEach(formField -> {
                        if (fieldConfigMap.containsKey(formField.getId())) {
                            formField.setLayoutDetail(fieldConfigMap.get(formField.getId()));
                        }
                    });
                }
            }
            return formFields;
        } else {
            return selectRuleField(formId, subFormId, employee);
        }
    }

    @Override
    @FieldCacheable(attrName = "ids")
    public List<FormField> getByIds(List<Long> ids, SimpleEmployee employee) {
        return listPartitions(ids, idList -> _lambda$getByIds$24(employee, (List) idList));
    }

    @Override
    @FieldCacheable(attrName = "ids")
    public List<FormField> getFieldByIds(List<Long> ids, Integer isDelete, SimpleEmployee employee) {
        return listPartitions(ids, idList -> _lambda$getFieldByIds$25(isDelete, employee, (List) idList));
    }

    /**
     * 根据字段id分批查询字段，不做多语言处理
     */
    @Override
    public List<FormField> getFieldByIdsWithNoI18n(List<Long> ids, Integer isDelete, SimpleEmployee employee) {
        return listPartitions(ids, idList -> _lambda$getFieldByIdsWithNoI18n$26(isDelete, employee, (List) idList));
    }
}
