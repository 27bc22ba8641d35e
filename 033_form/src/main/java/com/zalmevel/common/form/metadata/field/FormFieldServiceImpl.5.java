package com.zalmevel.common.form.metadata.field;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.common.FormCommonService;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.fieldpermission.FieldPermissionDetail;
import com.zalmevel.common.form.fieldpermission.FieldPermissionDetailService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.complex.ComplexFieldService;
import com.zalmevel.common.form.metadata.panel.PanelField;
import com.zalmevel.common.form.metadata.panel.PanelFieldDao;
import com.zalmevel.common.form.metadata.panel.PanelFieldService;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.relate.view.FormViewRelateConfig;
import com.zalmevel.common.form.relate.view.FormViewRelateConfigService;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.util.CommonUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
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
    private FieldPermissionDetailService fieldPermissionDetailService;

    @Autowired
    private FormCommonService formCommonService;

    @Autowired
    private PanelFieldDao panelFieldDao;

    @Autowired
    private FormViewRelateConfigService formViewRelateConfigService;

    /**
     * 按权限明细构建字段读写权限MAP，组合控件的子字段不可读/不可写时同步到组合控件
     *
     * @param permissionIds     权限ID
     * @param comboComponentMap 子字段ID -> 组合控件字段ID
     * @param permissionMap     字段权限MAP
     * @param employee          用户相关的参数
     */
    private void buildPermissionMapByPermission(List<Long> permissionIds, Map<Long, Long> comboComponentMap,
                                                Map<Long, Map<String, Boolean>> permissionMap, SimpleEmployee employee) {
        List<FieldPermissionDetail> permissionDetails = fieldPermissionDetailService.listByPermissionIds(permissionIds, employee);
        if (CollectionUtils.isNotEmpty(permissionDetails)) {
            for (FieldPermissionDetail permissionDetail : permissionDetails) {
                Long fieldId = permissionDetail.getFieldId();
                if (fieldId == null) {
                    continue;
                }
                Map<String, Boolean> detailMap = new HashMap<>();
                detailMap.put("fieldRead", permissionDetail.isFieldRead());
                detailMap.put("fieldWrite", permissionDetail.isFieldWrite());
                permissionMap.put(fieldId, detailMap);

                // A child field's false read or write flag is copied onto its combo control, but a
                // true flag never widens it. So the combo stays readable only if it and every
                // listed child are readable. Example: combo read=true and child read=false leave
                // the combo at read=false. The combo's entry is fetched here, not created, so it
                // must already be in permissionMap when the child is reached. A later detail for
                // the combo itself would replace its map at the put above.
                if (comboComponentMap.get(fieldId) != null) {
                    Long comboFieldId = comboComponentMap.get(fieldId);
                    Map<String, Boolean> comboMap = permissionMap.get(comboFieldId);
                    if (!permissionDetail.isFieldRead()) {
                        comboMap.put("fieldRead", permissionDetail.isFieldRead());
                    }
                    if (!permissionDetail.isFieldWrite()) {
                        comboMap.put("fieldWrite", permissionDetail.isFieldWrite());
                    }
                    permissionMap.put(comboFieldId, comboMap);
                }
            }
        }
    }

    /**
     * 创建可读、可写权限的字段ids
     *
     * @param permissionMap 字段权限MAP
     * @param readFieldIds  可读字段id
     * @param writeFieldIds 可写字段Id
     */
    private void buildFieldIdListByPermission(Map<Long, Map<String, Boolean>> permissionMap, List<Long> readFieldIds, List<Long> writeFieldIds) {
        // A field can land in the read list, the write list, both or neither. The lists are
        // appended to, never cleared.
        if (MapUtils.isNotEmpty(permissionMap)) {
            for (Map.Entry<Long, Map<String, Boolean>> entry : permissionMap.entrySet()) {
                Map<String, Boolean> map = entry.getValue();
                if (map.get("fieldRead")) {
                    readFieldIds.add(entry.getKey());
                }

                if (map.get("fieldWrite")) {
                    writeFieldIds.add(entry.getKey());
                }
            }
        }
    }

    /**
     * 按视图关联配置移除不显示的可读字段和只读的可写字段
     *
     * @param formId                   表单ID
     * @param examineViewRelateConfig  是否检查视图关联配置
     * @param layoutId                 布局ID
     * @param isDelete                 删除状态
     * @param readFieldIds             可读字段id
     * @param writeFieldIds            可写字段id
     * @param employee                 用户相关的参数
     */
    private void buildFieldIdListByViewRelateConfig(Long formId, boolean examineViewRelateConfig, final Long layoutId, Integer isDelete, List<Long> readFieldIds, List<Long> writeFieldIds, SimpleEmployee employee) {
        // View config only narrows the permission lists: display=false takes a field out of the
        // read list, and readOnly takes it out of the write list. A hidden field that is not
        // readOnly stays writable. Nothing is ever added.
        if (examineViewRelateConfig && layoutId != null) {
            Map<Long, FormViewRelateConfig> viewRelateMap = formViewRelateConfigService.getViewRelateMapByVersionId(formId, layoutId, isDelete, employee);
            for (Map.Entry<Long, FormViewRelateConfig> entry : viewRelateMap.entrySet()) {
                Long fieldId = entry.getKey();
                FormViewRelateConfig formViewRelateConfig = entry.getValue();
                boolean display = formViewRelateConfig.getDisplay();
                if (!display) {
                    // fieldId is a Long, so this is List.remove(Object) and removes by value. With
                    // a primitive long it would call remove(int) and drop an element by index.
                    readFieldIds.remove(fieldId);
                }
                boolean readOnly = formViewRelateConfig.getReadOnly();
                if (readOnly) {
                    writeFieldIds.remove(fieldId);
                }
            }
        }
    }

    @Override
    @Transactional
    public void batchUpdateIsDelete(final Long formId, List<Long> ids) {

        // A null or empty id list does nothing.
        if (ids != null && ids.size() > 0) {
            listPartitionsVoid(ids, idList -> _lambda$batchUpdateIsDelete$28(formId, (List) idList));
        }
    }

    @Override
    @Transactional
    public int updateFieldByCondition(FormField formField) {
        return formFieldDao.updateByCondition(formField);
    }

    @Override
    @Transactional
    public int changeGroupId(Long oldGroupId, Long newGroupId, Long formId, List<FormField> fieldList) {
        // With no field list, every field in the old group for this form is moved, panel fields
        // and form fields alike. Otherwise only the listed fields are moved, in partitions.
        if (CollectionUtils.isEmpty(fieldList)) {
            panelFieldDao.changeGroupId(oldGroupId, newGroupId, formId, null);
            formFieldDao.changeGroupId(oldGroupId, newGroupId, formId, null);
        } else {
            listPartitions(fieldList, fieldPartition ->
                    _lambda$changeGroupId$29(oldGroupId, newGroupId, formId, (List) fieldPartition));
            listPartitions(fieldList, fieldPartition ->
                    _lambda$changeGroupId$30(oldGroupId, newGroupId, formId, (List) fieldPartition));

        }
        // Always 1, not a count of updated rows.
        return 1;
    }

    @Override
    @Transactional
    public int deleteById(Long formFieldId) {
        return formFieldDao.deleteById(formFieldId);
    }

    @Override
    @Transactional
    public List<FormField> copyFormFieldByFormId(Long oldFormId, Long newFormId, SimpleEmployee employee) {
        List<FormField> formFieldList = getByForm(oldFormId, employee);
        // The fields are changed in place: each gets the new form and a new id through
        // copyFormField. The returned list therefore holds the copies, not the originals.
        for (FormField field : formFieldList) {
            Form form = new Form();
            form.setId(newFormId);
            field.setForm(form);
            copyFormField(field, employee);
        }
        return formFieldList;
    }

    @Override
    @Transactional
    public FormField copyFormField(FormField field, SimpleEmployee simpleEmployee) {
        // This overwrites the id on the caller's object, which then represents the newly created
        // row.
        field.setId(IdGenerator.generate());
        return create(field);
    }

    @Override
    @Transactional
    public FormField saveFormFieldByLayoutConfig(JSONObject configObject, String layoutComponentId, Form form, ComplexField complexField, SubForm subForm, boolean isCopy, SimpleEmployee employee) {
        boolean isCreate = false;
        String fieldId = configObject.getString("fieldId");
        // The lookup always runs, even for copies, so configObject must carry a numeric fieldId.
        // new Long throws on a missing or non-numeric value.
        FormField formField = getById(new Long(fieldId), employee);
        if (isCopy || formField == null) {
            formField = new FormField();
            isCreate = true;
            if (isCopy) {
                // A copy gets a fresh id and is created, so the source row is left untouched.
                fieldId = IdGenerator.generate() + "";
            }
        }
        String componentKey = configObject.getString("componentKey");

        String title = configObject.getString("title");
        String describe = configObject.getString("describe");
        String sourceStr = "";

        if (FreeFormUtil.checkValueIsNotEmpty(configObject, "sourceModule")) {
            sourceStr = configObject.getString("sourceModule");
        }
        String dataKey = "";
        if (FreeFormUtil.checkValueIsNotEmpty(configObject, "dataKey")) {
            dataKey = configObject.getString("dataKey");
        }
        String dataTemplateId = "";
        // templateId takes precedence over dataTemplateId.
        if (FreeFormUtil.checkValueIsNotEmpty(configObject, "templateId")) {
            dataTemplateId = configObject.getString("templateId");
        } else if (FreeFormUtil.checkValueIsNotEmpty(configObject, "dataTemplateId")) {
            dataTemplateId = configObject.getString("dataTemplateId");
        }
        boolean required = false;
        if (FreeFormUtil.checkValueIsNotEmpty(configObject, "required")) {
            required = Boolean.parseBoolean(configObject.getString("required"));
        }

        FieldDataType fieldDataType = formCommonService.getFieldDataTypeByComponentKey(componentKey);

        // A file component whose config carries "files" gets no data type here. The data type
        // setter below is then skipped.
        if (ComponentType.FileComponent.name().equals(componentKey)) {
            if (configObject.containsKey("files")) {
                fieldDataType = null;
            }
        }

        formField.setId(new Long(fieldId));
        formField.setTenantKey(employee.getTenantKey());
        formField.setForm(form);
        formField.setComponentKey(componentKey);
        formField.setTitle(title);
        formField.setDescribe(describe);
        formField.setRequired(required);
        formField.setOperator(employee);
        // The create time is reset on every save, updates included.
        formField.setCreateTime(new Date());
        formField.setDelete(false);

        formField.setLayoutComponentId(layoutComponentId);
        formField.setDataKey(dataKey);

        if (subForm != null && subForm.getId() != null) {
            formField.setSubForm(subForm);
        }
        if (complexField != null && complexField.getId() != null) {
            formField.setComplexField(complexField);

        }
        if (sourceStr != null && sourceStr.length() > 0) {
            // The name must match a ModuleSource constant exactly, or valueOf throws
            // IllegalArgumentException.
            formField.setSourceModule(ModuleSource.valueOf(sourceStr));
        }
        // isNumeric is false for "", "-1" and "1.5", so those values clear the template id.
        if (StringUtils.isNumeric(dataTemplateId)) {
            formField.setDataTemplateId(Long.valueOf(dataTemplateId));
        } else {
            formField.setDataTemplateId(null);
        }

        // "express" must be a JSON object for this cast.
        if (FreeFormUtil.checkValueIsNotEmpty(configObject, "express") && FreeFormUtil.checkValueIsNotEmpty((JSONObject) configObject.get("express"), "id")) {
            formField.setExpressId(((JSONObject) configObject.get("express")).getLong("id"));
        } else {
            formField.setExpressId(null);
        }

        if (fieldDataType != null) {
            formField.setDataType(fieldDataType);
        }
        if (isCreate) {
            create(formField);
        } else {
            update(formField);
        }
        return formField;
    }

    @Override
    @Transactional
    public void saveChildFormFieldByLayoutConfig(JSONArray childFieldArray, String layoutComponentId, Form form, ComplexField complexField, SubForm subForm, SimpleEmployee employee) {
        // Null and empty entries are skipped. Each element is re-parsed from its string form, so
        // it may be a JSON string or an object.
        for (Object o : childFieldArray) {
            if (o == null || StringUtils.isEmpty(o.toString())) {
                continue;
            }
            JSONObject selectObject = JSONObject.parseObject(o.toString());
            saveFormFieldByLayoutConfig(selectObject, layoutComponentId, form, complexField, subForm, false, employee);

        }
    }

    @Override
    public List<FormField> queryFieldAndSubFieldByFormId(Long formId, FormFieldSearchEntity fieldSearchEntity, String tenantKey) {
        List<FormField> formFields = formFieldDao.queryFieldAndSubFieldByEntity(formId, fieldSearchEntity, tenantKey);
        List<Long> complexChildIds = new ArrayList<>(formFields.size());
        for (FormField field : formFields) {
            if (field.getComplexField() == null || field.getComplexField().getId() == null) {
                continue;
            }
            //复合控件的子字段
            complexChildIds.add(field.getId());
        }
        if (!complexChildIds.isEmpty()) {
            FormFieldSearchEntity searchEntity = new FormFieldSearchEntity();
            searchEntity.setFormId(formId);
            searchEntity.setFieldIdList(complexChildIds);
            SimpleEmployee employee = new SimpleEmployee();
            employee.setTenantKey(tenantKey);
            List<ComplexField> complexFields = complexFieldService.listByFormFieldSearchEntity(searchEntity, employee);
            Map<Long, Long> formTableIdMaps = new HashMap<>(complexFields.size());
            for (ComplexField complexField : complexFields) {
                if (complexField.getOtherProperties() == null) {
                    continue;
                }
                JSONObject object = JSON.parseObject(complexField.getOtherProperties());
                // getLongValue gives 0 when the key is absent, so only a positive formTableId is
                // recorded.
                Long formTableId = object.getLongValue("formTableId");
                if (formTableId > 0) {
                    formTableIdMaps.put(complexField.getId(), formTableId);
                }
            }
            // Complex children take the parent's formTableId into their own otherProperties and
            // overwrite any value of their own. Children without otherProperties are left as they
            // are.
            for (FormField field : formFields) {
                if (field.getComplexField() != null && field.getComplexField().getId() != null && field.getOtherProperties() != null && formTableIdMaps.containsKey(field.getComplexField().getId())) {
                    Long formTableId = formTableIdMaps.get(field.getComplexField().getId());
                    JSONObject object = JSON.parseObject(field.getOtherProperties());
                    object.put("formTableId", formTableId);
                    field.setOtherProperties(object.toJSONString());
                }
            }
        }
        return formFields;

    }

    @Override
    public List<FormField> listFieldAndSubFieldByEntity(FormFieldSearchEntity fieldSearchEntity, SimpleEmployee employee) {
        if (Objects.nonNull(fieldSearchEntity) && Objects.nonNull(fieldSearchEntity.getFormId())) {
            // A page size of 999999 fetches every match in one page. A null entity or formId
            // yields an empty list.
            Page<FormField> formPage = new Page<>(1, 999999);
            this.pageFieldAndSubFieldByFormId(fieldSearchEntity.getFormId(), fieldSearchEntity, employee.getTenantKey(), formPage);
            return formPage.getResult();
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public List<FormField> ListFieldAndSubFieldByFormId(FormFieldSearchEntity fieldSearchEntity, SimpleEmployee employee) {
        return null;
    }

    @Override
    public Page<FormField> pageFieldAndSubFieldByFormId(Long formId, FormFieldSearchEntity fieldSearchEntity, String tenantKey, Page<FormField> page) {
        listPartitionsNotInPageEmptyExecByObj(FormFieldSearchEntity.class,
                "fieldIds",
                "notFieldIds",
                fieldSearchEntity,
                page,
                (searchEntity, fieldPage) -> _lambda$pageFieldAndSubFieldByFormId$31(formId, tenantKey,
                        (FormFieldSearchEntity) searchEntity, (Page) fieldPage),
                result -> _lambda$pageFieldAndSubFieldByFormId$33(fieldSearchEntity, (List) result));
        return page;
    }


    @Override
    public List<FormField> listConfiguredTemplate(Long formId, Long fieldId, SimpleEmployee user) {
        FormField formField = getById(fieldId, user);

        // A field without a sub-form looks up templates of the main form, with a null sub-form id.
        return formFieldDao.listConfiguredTemplate(formId, formField.getSubForm() == null ? null : formField.getSubForm().getId());
    }

    @Override
    public List<FormField> listFieldByDataKey(Long formId, Long subFormId, final String dataKey, SimpleEmployee employee) {
        return formFieldDao.listFieldByDataKey(formId, subFormId, dataKey, employee);
    }

    @Override
    public Map<String, Object> checkDataKey(String dataKey, Long formId, Long subFormId, SimpleEmployee employee, FormField field, String componentKey, Map<String, Object> customMap) {
        Map<String, Object> map = new HashMap<>();
        // The result is empty when the key passes. A "msg" entry means it was rejected.
        if (field == null) {
            map.put("msg", SystemEnv.getHtmlLabelName(199540L, "数据key校验，field对象不能为空。"));
            return map;
        }
        String fieldName = field.getTitle() == null ? "" : field.getTitle();
        //数据key较长时，若与字段原有的数据key相同，直接通过校验
        if (dataKey != null && dataKey.trim().length() > 20) {
            List<FormField> fieldIds = getFieldByIdsWithNoI18n(FormUtils.newArrayList(field.getId()), -999, employee);
            if (fieldIds != null && fieldIds.size() > 0) {
                FormField oldField = fieldIds.get(0);
                if (oldField != null && oldField.getDataKey() != null && oldField.getDataKey().equalsIgnoreCase(dataKey)) {
                    return map;
                }
            } else {
                //兼容复合字段
                List<FormField> complexFieldList = this.getByComplexId(field.getId(), employee);
                if (CollectionUtils.isNotEmpty(complexFieldList)) {
                    String dataKey1 = complexFieldList.get(0).getDataKey();
                    dataKey1 = dataKey1.substring(0, dataKey1.lastIndexOf("_"));
                    if (dataKey1.equalsIgnoreCase(dataKey)) {
                        return map;
                    }
                }
            }
        }

        //数据量大于0不能修改dataKey
        if (customMap != null && customMap.containsKey("dataCount") && (int) customMap.getOrDefault("dataCount", 0) > 0) {
            List<FormField> fieldIds = getFieldByIdsWithNoI18n(FormUtils.newArrayList(field.getId()), -999, employee);
            if (fieldIds != null && fieldIds.size() > 0) {
                if (!fieldIds.get(0).getDataKey().equalsIgnoreCase(dataKey)) {
                    map.put("msg", SystemEnv.getHtmlLabelName(199794L, "数据key校验，【") + fieldName + SystemEnv.getHtmlLabelName(199818L, "】当前字段已存在数据不可修改数据key。"));
                }
                return map;
            }
        }

        map.putAll(CommonUtils.checkDataKey(dataKey, fieldName));
        if (map.containsKey("msg")) {
            return map;
        }

        List<FormField> fieldList = listFieldByDataKey(formId, subFormId, dataKey, employee);
        if (fieldList.size() > 0) {
            // A conflict is either another field with the same key, ignoring case, or a child of
            // another complex control whose key prefix before the last "_" matches. The loop stops
            // at the first hit. Deleted fields count as well.
            int j = 0;
            FormField isDeleteField = null;
            for (FormField formField : fieldList) {
                String dataKey1 = formField.getDataKey();
                ComplexField complexField = formField.getComplexField();
                if (dataKey1.equalsIgnoreCase(dataKey) && !formField.getId().equals(field.getId())) {
                    j++;
                    isDeleteField = formField;
                    break;
                } else if (complexField != null && complexField.getId() != null && !complexField.getId().equals(field.getId())) {
                    String tempDataKey = dataKey1.substring(0, dataKey1.lastIndexOf("_"));
                    if (tempDataKey.equalsIgnoreCase(dataKey)) {
                        j++;
                        isDeleteField = formField;
                        break;
                    }
                }
            }
            // For complex components, each proposed child key is also checked against children of
            // other complex controls, but only when no conflict was found yet. The break leaves
            // only the inner loop, so j can exceed 1; only j > 0 matters.
            if (ComponentConfig.isComPlexComponent(componentKey) && customMap != null && customMap.containsKey("dataKeys") && j == 0) {
                List<String> dataKeys = (List<String>) customMap.get("dataKeys");
                for (String key : dataKeys) {
                    for (FormField formField : fieldList) {
                        String dataKey1 = formField.getDataKey();
                        if (dataKey1.equalsIgnoreCase(key) && formField.getComplexField() != null && !formField.getComplexField().getId().equals(field.getId())) {
                            j++;
                            isDeleteField = formField;
                            break;
                        }
                    }
                }
            }
            if (j > 0) {
                map.put("msg", "【" + fieldName + SystemEnv.getHtmlLabelName(199725L, "】数据key 单表内不能重复,请修改后再保存。"));
                // Each put replaces the previous msg, so the most specific message wins. The plain
                // duplicate message is replaced by the deleted-field one, and that by the deleted
                // complex child's parent one.
                if (isDeleteField != null && isDeleteField.isDelete()) {
                    map.put("msg", "【" + fieldName + "】" + SystemEnv.getHtmlLabelName(280187L, "数据key 与回收站内已删除字段【<fieldName>】相同,请修改后再保存")
                            .replace("<fieldName>", isDeleteField.getTitle()));
                    if (isDeleteField.getComplexField() != null) {
                        map.put("msg", "【" + fieldName + "】" + SystemEnv.getHtmlLabelName(280289L, "数据key 与回收站内已删除字段【<fieldName>】的父控件的相同,请修改后再保存")
                                .replace("<fieldName>", isDeleteField.getTitle()));
                    }
                }
            }
        }

        // Panel (read-only) fields are checked even after a form-field conflict was found. A hit
        // here replaces the earlier message.
        List<PanelField> oldPanelFields = panelFieldService.queryListByFormId(formId, null, employee);
        if (oldPanelFields.size() > 0) {
            int j = 0;
            PanelField isDeleteField = null;
            for (PanelField formField : oldPanelFields) {
                String dataKey1 = formField.getDataKey();
                if (dataKey1 != null && dataKey1.equalsIgnoreCase(dataKey) && !formField.getId().equals(field.getId())) {
                    j++;
                    isDeleteField = formField;
                    break;
                }
            }
            if (j > 0) {
                map.put("msg", "【" + fieldName + SystemEnv.getHtmlLabelName(284885L, "】数据key和只读字段的数据key重复。"));
                if (isDeleteField != null && isDeleteField.isDelete()) {
                    map.put("msg", "【" + fieldName + "】" + SystemEnv.getHtmlLabelName(280187L, "数据key 与回收站内已删除字段【<fieldName>】相同,请修改后再保存")
                            .replace("<fieldName>", isDeleteField.getTitle()));
                }
            }
        }
        return map;
    }


}
