package com.zalmevel.common.form.fieldmanage.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.dto.field.ext.FieldChangeDto;
import com.zalmevel.common.form.dto.subform.SubFormDto;
import com.zalmevel.common.form.enums.field.FormFieldCheckEnum;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.exception.FormFieldException;
import com.zalmevel.common.form.fieldmanage.check.FormFieldCheckService;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageBaseService;
import com.zalmevel.common.form.mappers.FormFieldMapper;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.complex.ComplexFieldService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldGroup;
import com.zalmevel.common.form.metadata.field.FormFieldGroupService;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.formtrash.FormFieldTrashService;
import com.zalmevel.common.form.metadata.panel.PanelField;
import com.zalmevel.common.form.metadata.panel.PanelFieldService;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.metadata.subform.SubFormService;
import com.zalmevel.common.form.param.FormFieldCheckParam;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.util.FormI18NUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@AopClass
@Service("formFieldManageBaseService")
public class FormFieldManageBaseServiceImpl implements FormFieldManageBaseService {

    private static final Logger logger = LoggerFactory.getLogger(FormFieldManageBaseServiceImpl.class);

    @Autowired
    private FormFieldService formFieldService;
    @Autowired
    protected SubFormService subFormService;
    @Autowired
    private FormFieldGroupService formFieldGroupService;
    @Autowired
    protected FormService formService;
    @Autowired
    private ComplexFieldService complexFieldService;
    @Autowired
    private PanelFieldService panelFieldService;

    @Autowired
    @Qualifier("formFieldTrashService")
    private FormFieldTrashService formFieldTrashService;

    @Autowired
    protected FormFieldCheckService formFieldCheckService;

    @Override
    @Transactional
    public void delSubForm(FormTable formTable, boolean clearCache, SimpleEmployee employee) {

        // The two ids are swapped against what the names suggest: formTable.getId() is the main
        // form id, and formTable.getForm().getId() is the sub-form id. Both must be present and
        // the form id non-zero.
        if (formTable.getId() == null || formTable.getId() == 0L || formTable.getForm() == null || formTable.getForm().getId() == null) {
            throw new FormFieldException(SystemEnv.getHtmlLabelName(181400, "表单ID 不能为空"));
        }

        long subFormId = formTable.getForm().getId();
        long formId = formTable.getId();

        SubForm subForm = (SubForm) subFormService.getById(subFormId, employee);
        if (subForm == null) {
            throw new FormFieldException(SystemEnv.getHtmlLabelName(240925, "明细表不存在"));
        }

        //检查修改修改是否合法
        List<JSONObject> newDatas = new ArrayList<>();
        List<JSONObject> oldDatas = new ArrayList<>();
        // The JSON round trip gives a copy detached from the entity. The clone keeps the old
        // state, and only the new copy is flagged isDelete, so the check sees a delete of this
        // sub-form.
        JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(subForm));
        JSONObject clone = jsonObject.clone();
        jsonObject.put("isDelete", true);
        newDatas.add(jsonObject);
        oldDatas.add(clone);
        FormFieldCheckParam formFieldCheckParam = new FormFieldCheckParam();
        formFieldCheckParam.setNeedIgnoreDataKeyMaxLenCheck(true);
        formFieldCheckParam.setOldDataObjList(oldDatas);
        formFieldCheckParam.setNewDataObjList(newDatas);
        formFieldCheckParam.setFormId(formId);
        formFieldCheckParam.setCheckEnumList(Collections.singletonList(FormFieldCheckEnum.FORM_SUB_FORM_CHECK_DELETE));
        formFieldCheckParam.setOldDataList(new ArrayList<>());
        formFieldCheckParam.setNeedSubFormList(false);
        Map<String, Object> checkMap = formFieldCheckService.checkSubFormTableObjs(formFieldCheckParam, employee);
        // changeErrorMsgToReturn is called only when the check returned a non-empty "result" list.
        if(checkMap.containsKey("result") && !((List<String>)checkMap.get("result")).isEmpty()) {
            changeErrorMsgToReturn(checkMap, 1);
        }

        subFormService.batchUpdateIsDelete(formId, new ArrayList<Long>(1) {
            private static final long serialVersionUID = 7258023061060326044L;
            {
                add(subFormId);
            }
        }, employee);

        // Collects the distinct complex-field ids used by this sub-form's fields. A null field
        // list becomes an empty id list.
        List<Long> complexFieldIds = Optional.ofNullable(formFieldService.getBySubFormId(subForm.getId(), employee)).map(
                list -> list.stream()
                        .filter(field -> field.getComplexField() != null && field.getComplexField().getId() != null)
                        .map(FormField::getComplexField).map(IdEntity::getId).distinct()
                        .collect(Collectors.toList())).orElse(new ArrayList<>());
        complexFieldService.batchUpdateDelete(formId, complexFieldIds, 1);

        // One FormField object carries the form id, the sub-form id and delete=true, and it is
        // passed as the only argument to updateFieldByCondition.
        formFieldService.updateFieldByCondition(new FormField() {
            private static final long serialVersionUID = -7524998831891236576L;

            {
                setForm(new Form() {
                    private static final long serialVersionUID = 2879333060066764621L;

                    {
                        setId(formId);
                    }
                });
                setSubForm(new SubForm() {
                    private static final long serialVersionUID = 8511818676833239929L;

                    {
                        setId(subFormId);
                    }
                });
                setDelete(true);
            }
        });
        Map<String, Object> sendToEsbMsg = new HashMap<>();

        // The map was just created, so this always starts a new list holding the single
        // "subFormDel" entry.
        List<FieldChangeDto> fieldIdList = (List<FieldChangeDto>) sendToEsbMsg.getOrDefault("fieldChangeList", new ArrayList<>());
        fieldIdList.add(new FieldChangeDto(subForm.getId(), subForm.getTitle(), "subFormDel"));
        sendToEsbMsg.put("fieldChangeList", fieldIdList);
        sendToEsbMsg.put("formId", formId);
        sendFieldChangeMsgToEsb(sendToEsbMsg, employee);
        //加入表单字段回收站
        formFieldTrashService.batchAddSubForms(Collections.singletonList(subFormId), employee);
        //记录日志
        try {
            // Exceptions from the trash and log steps are logged and not rethrown to the caller.
            List<FormField> formFieldList = formFieldService.queryBySubFormIdAndFields(subFormId, null, employee);
            if(CollectionUtils.isNotEmpty(formFieldList)){
                formFieldTrashService.batchAddFormFields(formId, formFieldList.stream().map(IdEntity::getId).collect(Collectors.toList()), employee);
            }
            SubFormDto subFormDto = new SubFormDto();
            subFormDto.setSubFormId(subFormId);
            subFormDto.setTitle(subForm.getTitle());
            // The log uses "-1" as the form id when the loaded sub-form carries none.
            addLogDetails(subForm.getId().toString(), subForm.getTitle(), subForm.getForm() != null && subForm.getForm().getId() != null ? subForm.getForm().getId().toString() : "-1", "delete", "删除", employee, "delSubForm", subFormDto, null, JSONObject.toJSONString(subFormDto));
        }catch (Exception e) {
            logger.error("添加明细表日志保存异常：{}", e.getMessage(), e);
        } finally {
            // Runs even when logging fails, but only if clearCache is set. It uses the form id
            // stored on the sub-form, not formId.
            if(subForm.getForm() != null && subForm.getForm().getId() != null && clearCache) {
                formService.deleteFormCache(subForm.getForm().getId(), employee);
            }
        }
    }

    @Override
    public List<FormFieldGroup> getFormFieldGroupList(Long formId, SimpleEmployee employee) {
        List<FormFieldGroup> fieldGroupList = new ArrayList<>();
        List<FormFieldGroup> groupList = formFieldGroupService.getFieldGroupList(formId, employee);

        // A synthetic "ungrouped" entry with id -1 always comes first. The same -1 id is used when
        // fields are moved out of a deleted group and in update logs. Its "{}" properties skip the
        // labelObj parsing below.
        FormFieldGroup group = new FormFieldGroup();
        group.setId(-1L);
        group.setGroupName(SystemEnv.getHtmlLabelName(163397, "未分组"));
        group.setOtherProperties("{}");
        fieldGroupList.add(group);
        fieldGroupList.addAll(groupList);

        // A failed translation is only logged, and the list is returned untranslated.
        try {
            //字段分组国际化
            FormI18NUtils.dealFieldGroupI18n(fieldGroupList, employee);
        } catch (Exception e) {
            logger.error("字段管理--字段分组列表国际化异常：{}", e.getMessage(), e);
        }

        for (FormFieldGroup formFieldGroup : fieldGroupList) {
            String otherProperties = formFieldGroup.getOtherProperties();
            // A substring test avoids parsing for most groups. getJSONObject gives null when the
            // key is missing, leaving labelObj null.
            if (otherProperties != null && otherProperties.contains("labelObj")) {
                JSONObject jsonObject = JSONObject.parseObject(otherProperties);
                JSONObject labelObj = jsonObject.getJSONObject("labelObj");
                formFieldGroup.setLabelObj(labelObj);
            }
        }
        return fieldGroupList;
    }

    @Override
    @Transactional
    public void addFormFieldGroup(FormFieldGroup group, SimpleEmployee employee) {
        if (Objects.isNull(group)) {
            throw new FormFieldException(SystemEnv.getHtmlLabelName(240874, "字段分组添加失败，分组对象不能为空！"));
        }
        if (StringUtils.isBlank(group.getGroupName())) {
            throw new FormFieldException(SystemEnv.getHtmlLabelName(240865, "字段分组添加失败，分组名称不能为空！"));
        }
        // The blank check above guarantees a non-null name. The limit of 60 applies to the trimmed
        // name, so surrounding spaces are not counted.
        if(group.getGroupName().trim().length() > 60){
            //字段分组名称字符长度不能超过60个字符
            throw new FormFieldException(SystemEnv.getHtmlLabelName(240899, "字段分组添加失败，分组名称长度超限！"));
        }

        // Whether the group has an id decides between add and update, both for logging and for the
        // panel-field handling below.
        String operateType = "add", operateTypeSpan = "新增";
        if(group.getId() != null){
            operateType = "update";
            operateTypeSpan = "更新";
        }
        String otherProperties = group.getOtherProperties();
        JSONObject jsonObject = new JSONObject();
        // Existing properties are kept, but groupName and labelObj always overwrite their keys.
        if (!StringUtils.isBlank(otherProperties)) {
            jsonObject.putAll(JSONObject.parseObject(otherProperties));
        }
        jsonObject.put("groupName", group.getGroupName());
        jsonObject.put("labelObj", group.getLabelObj());
        group.setOtherProperties(jsonObject.toJSONString());

        boolean isAdd = false;
        if (group.getId() == null) {
            isAdd = true;
            // Only new groups get a generated refFieldId, set before saving.
            group.setRefFieldId(IdGenerator.generate());
        }
        formFieldGroupService.addFormFieldGroup(group, employee);

        if (group.getLabelObj() != null) {
            FormField formField = new FormField();
            // Runs only when a labelObj was given, and passes the merged properties.
            updateI18nDefaultValue(jsonObject, formField, group.getFormId(), employee);
        }

        // A new group gets a fold panel field when the builder returns one. An existing group only
        // has its panel field name synced.
        if (isAdd) {
            PanelField groupField = formFieldGroupService.buildFlodPanelField(group, employee);
            if(groupField != null){
                panelFieldService.create(groupField);
            }
        } else {
            formFieldGroupService.synPanelFieldName(group.getFormId(), new ArrayList<>(Collections.singletonList(group)),
                    employee);
        }
        //记录日志
        try {
            // group.getId() here relies on the save having assigned an id to new groups. Any
            // failure is only logged.
            addLogDetails(group.getId().toString(), group.getGroupName(), group.getFormId() != null ? group.getFormId().toString() : "-1", operateType, operateTypeSpan, employee, "addFormFieldGroup", group, null, SystemEnv.getHtmlLabelName(19426, "分组"));
        } catch (Exception e) {
            logger.error("添加分组日志保存异常：{}", e.getMessage(), e);
        }
    }

    @Override
    @Transactional
    public void batchSaveFieldGroups(List<FormFieldGroup> groups, List<Long> delGroupIds, Long formId, SimpleEmployee employee) {
        if (CollectionUtils.isNotEmpty(groups)) {
            //循环逐个保存
            double i = 0;
            for (FormFieldGroup group : groups) {
                group.setFormId(formId);
                group.setShowOrder(i);
                // A call through this does not pass the Spring proxy, so every save runs inside
                // this method's transaction.
                this.addFormFieldGroup(group, employee);
                i++;
            }
        }

        if (CollectionUtils.isNotEmpty(delGroupIds)) {
            // Deletions run after all saves.
            this.batchDelFieldGroups(delGroupIds, formId, employee);
        }
    }

    @Override
    @Transactional
    public void batchDelFieldGroups(List<Long> groupIds, Long formId, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(groupIds)) {
            return;
        }
        //循环逐个删除分组
        for (Long groupId : groupIds) {
            this.deleteFormFieldGroup(new FormFieldGroup() {
                private static final long serialVersionUID = -8199614462868426594L;

                {
                    setFormId(formId);
                    setId(groupId);
                }
            }, formId, employee);
        }
    }

    @Override
    @Transactional
    public void deleteFormFieldGroup(FormFieldGroup group, Long formId, SimpleEmployee employee) {
        if (Objects.isNull(group) || Objects.isNull(group.getId()) || Objects.isNull(formId)) {
            throw new FormFieldException(SystemEnv.getHtmlLabelName(250875, "字段分组删除失败，分组对象不能为空！"));
        }

        // The group is reloaded from storage. If none is found, nothing is deleted, but the cache
        // is still cleared for formId.
        group = formFieldGroupService.getById(group.getId(), employee);
        //记录日志
        try {
            if(group != null){
                formFieldGroupService.deleteFormFieldGroup(group, employee);
                // Fields of the deleted group move to the ungrouped id -1.
                formFieldService.changeGroupId(group.getId(), -1L, formId, null);
                addLogDetails(group.getId().toString(), group.getGroupName(),
                        group.getFormId() != null ? group.getFormId().toString() : formId.toString(), "delete", "删除", employee, "deleteFormFieldGroup", group, null, SystemEnv.getHtmlLabelName(19426, "分组"));
            }
        } catch (Exception e) {
            logger.error("删除分组日志保存异常：{}", e.getMessage(), e);
            // A FormException is rethrown. Other exceptions, including ones from the delete
            // itself, are only logged.
            if (e instanceof FormException) {
                throw e;
            }
        } finally {
            //清理表单缓存
            Long id = group != null && group.getFormId() != null ? group.getFormId() : formId;
            formService.deleteFormCache(id, employee);
        }
    }

    @Override
    @Transactional
    public void updateFormFieldGroup(List<FormField> fieldList, FormFieldGroup group, Form form, SimpleEmployee employee) {
        if (Objects.isNull(group) || Objects.isNull(group.getId()) || CollectionUtils.isEmpty(fieldList)) {
            throw new FormFieldException(SystemEnv.getHtmlLabelName(240894, "字段分组更新失败，分组对象或字段不能为空！"));
        }
        if (Objects.isNull(form) || Objects.isNull(form.getId())) {
            throw new FormFieldException(SystemEnv.getHtmlLabelName(240923, "字段分组更新失败，Form对象不能为空！"));
        }
        List<Long> ids = new ArrayList<>();
        for (FormField formField : fieldList) {
            ids.add(formField.getId());
        }
        List<FormField> formFields = formFieldService.getByIds(ids, employee);
        FormFieldGroup fieldGroup = formFieldGroupService.getById(group.getId(), employee);
        // Id -1 (ungrouped) is accepted without a stored group. Any other id must exist and not be
        // flagged deleted.
        if((group.getId() != -1) && (fieldGroup == null || (fieldGroup.isDelete() != null && fieldGroup.isDelete()))){
            throw new FormFieldException(SystemEnv.getHtmlLabelName(240908, "字段分组更新失败，分组不存在！"));
        }
        FormFieldSearchEntity entity;
        // When some ids are not plain form fields, they are looked up as panel fields and complex
        // fields. The call fails only if neither lookup finds anything.
        if(CollectionUtils.isEmpty(formFields) || (formFields.size() < fieldList.size())) {
            List<ComplexField> complexFields = complexFieldService.queryByIds(ids);

            entity = new FormFieldSearchEntity();
            entity.setFieldIdList(fieldList.stream().map(IdEntity::getId).collect(Collectors.toList()));
            List<PanelField> panelFields = panelFieldService.listByFormFieldSearchEntity(entity, employee);
            if(CollectionUtils.isEmpty(panelFields) && CollectionUtils.isEmpty(complexFields)) {
                throw new FormFieldException(SystemEnv.getHtmlLabelName(240885, "字段分组更新失败，字段不存在。"));
            }

            for (PanelField field : panelFields) {
                FormField formField = FormFieldMapper.INSTANCE.panelField2FormField(field);
                formFields.add(formField);
            }

            if(CollectionUtils.isNotEmpty(complexFields)) {
                List<Long> complexFieldIds = new ArrayList<>();
                complexFields.forEach(m -> complexFieldIds.add(m.getId()));
                List<FormField> formFields1 = formFieldService.listComplexFieldByIds(complexFieldIds, employee);
                if(formFields == null) {
                    formFields = new ArrayList<>();
                }
                formFields.addAll(formFields1);
            }
        }
        // When there are no fields to move, the method returns without logging or clearing the
        // cache.
        if(formFields.isEmpty()) {
            return;
        }

        // Moves every collected field to the target group within the given form.
        formFieldService.changeGroupId(null, group.getId(), form.getId(), formFields);
        //记录日志
        try {
            for (FormField formField : formFields) {
                FormFieldGroup oldGroup = new FormFieldGroup();
                // A field with no group is logged as coming from the ungrouped entry, id -1.
                if (formField.getGroup() != null) {
                    oldGroup = formField.getGroup();
                } else {
                    oldGroup.setId(-1L);
                    oldGroup.setGroupName(SystemEnv.getHtmlLabelName(163397, "未分组"));
                }
                addLogDetails(formField.getId().toString(), formField.getTitle(), form.getId().toString(), "update", "更新", employee, "updateFormFieldGroup", fieldGroup, oldGroup, null);
            }
        } catch (Exception e) {
            logger.error("修改分组日志保存异常：{}", e.getMessage(), e);
        } finally {
            //清理表单缓存
            formService.deleteFormCache(form.getId(), employee);
        }
    }
}
