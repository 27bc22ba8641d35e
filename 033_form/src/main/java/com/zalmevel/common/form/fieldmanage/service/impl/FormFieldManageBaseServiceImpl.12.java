package com.zalmevel.common.form.fieldmanage.service.impl;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.dto.field.ext.FieldChangeDto;
import com.zalmevel.common.form.dto.layout.multiple.FormLayoutMultipleDto;
import com.zalmevel.common.form.enums.field.FormFieldCheckEnum;
import com.zalmevel.common.form.exception.FormFieldException;
import com.zalmevel.common.form.fieldmanage.check.FormFieldCheckService;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageBaseService;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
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
import com.zalmevel.common.form.physical.exception.FormTableFieldException;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.common.form.physical.util.PhysicalTableDataUtils;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.common.form.service.FormCommonBaseService;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service("formFieldManageBaseService")
@AopClass
public class FormFieldManageBaseServiceImpl implements FormFieldManageBaseService {

    private static final Logger logger = LoggerFactory.getLogger(FormFieldManageBaseServiceImpl.class);

    @Autowired
    private FormTableFieldService formTableFieldService;

    @Autowired
    private FormFieldService formFieldService;

    @Autowired
    protected FormTableDynamicService formTableDynamicService;

    @Autowired
    protected SubFormService subFormService;

    @Autowired
    private FormFieldGroupService formFieldGroupService;

    @Autowired
    protected FormService formService;

    @Autowired
    private FormDataService formDataService;

    @Autowired
    private PanelFieldService panelFieldService;

    @Autowired
    @Qualifier("formFieldTrashService")
    private FormFieldTrashService formFieldTrashService;

    @Autowired
    protected FormFieldCheckService formFieldCheckService;

    @Resource
    private FormCommonBaseService formCommonBaseService;

    @Autowired
    private FormLayoutMultipleService formLayoutMultipleService;

    /**
     * Deletes a batch of fields, their layout entries, sub-forms and sub-fields. Base fields are
     * skipped unless deleteBaseField is set. The delete is refused if a field is encrypted or
     * desensitized, referenced by a layout, bound to a field group, or already has data. The form
     * cache is cleared in the finally block, even when a check throws.
     */
    protected void batchDeleteFormField(List<Long> fieldIds, int deleteType, boolean deleteBaseField, Boolean isSingleEdit, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(fieldIds)) {
            return;
        }
        // The deleted flag passed to the lookup is 1 only when deleteType matches the configured
        // delete type, otherwise 0.
        final List<FormField> formFields = formFieldService.getFieldByIds(fieldIds, deleteType == formCommonBaseService.getFormFieldDeleteTypeByNacos() ? 1 : 0, employee);//删除类型与配置的删除类型一致时为1，否为0
        Map<String, Object> sendToEsbMsg = new HashMap<>();
        List<JSONObject> newDelDatas = new ArrayList<>();
        Long formId = null;
        try {
            FormFieldSearchEntity entity = new FormFieldSearchEntity();
            entity.setFieldIdList(fieldIds);
            // Layout fields are searched with isDelete 1 only when deleteType is greater than 1.
            entity.setIsDelete(deleteType > 1 ? 1 : 0);
            List<PanelField> panelFields = panelFieldService.listByFormFieldSearchEntity(entity, employee);
            List<FormField> systemKeyFields = new ArrayList<>();//系统自动生成的字段集合
            List<Long> normalFieldId = new ArrayList<>();
            Set<Long> complexFieldIdSet = new HashSet<>();
            for (FormField formField : formFields) {
                if (ComponentType.BaseField.name().equalsIgnoreCase(formField.getComponentKey()) && !deleteBaseField) {
                    continue;//过滤基础字段
                }
                normalFieldId.add(formField.getId());
                String otherProperties = formField.getOtherProperties();
                //子字段被删除
                if (formField.getComplexField() != null && formField.getComplexField().getId() != null && !fieldIds.contains(formField.getComplexField().getId())) {
                    complexFieldIdSet.add(formField.getComplexField().getId());
                }
                // A stored literal "null" is skipped, because parsing it would give no object to
                // mark.
                if (com.zalmevel.common.form.util.StringUtils.isNotBlank(otherProperties) && !"null".equalsIgnoreCase(otherProperties)) {
                    JSONObject jsonObject = JSONObject.parseObject(otherProperties);
                    jsonObject.put("isDelete", true);
                    newDelDatas.add(jsonObject);
                    if ((jsonObject.containsKey("isEncrypted") && jsonObject.getBoolean("isEncrypted"))
                            || (jsonObject.containsKey("isDesensitized") && jsonObject.getBoolean("isDesensitized"))) {
                        // Thrown before anything is written, so no field in the batch is deleted.
                        throw new FormTableFieldException(formField.getTitle() + SystemEnv.getHtmlLabelName(299924L, " 此列已存加密、脱敏设置不能删除，请先取消."));
                    }
                    if (jsonObject.containsKey("columnName") && jsonObject.getString("columnName") != null) {
                        String columnName = jsonObject.getString("columnName");
                        // Fields mapped to a fixed column are collected here and rejected later,
                        // but only for physical tables.
                        for (String fixColumnName : PhysicalTableDataUtils.FIX_COLUMN_NAMES) {
                            if (fixColumnName.equalsIgnoreCase(columnName)) {
                                systemKeyFields.add(formField);
                            }
                        }
                    }
                }
            }
            if (CollectionUtils.isNotEmpty(panelFields)) {//获取formId
                // The form id is taken from the first layout field. The layout and group checks
                // below are scoped to that form.
                formId = panelFields.get(0).getForm().getId();
                //获取字段魔方的相关信息
                FormLayoutMultipleSearchEntity layoutEntity = new FormLayoutMultipleSearchEntity();
                layoutEntity.setFormId(formId);
                layoutEntity.setFieldIds(fieldIds);
                Map<Long, List<FormLayoutMultipleDto>> mapByEntity = formLayoutMultipleService.getMapByEntity(layoutEntity, employee);
                if (MapUtils.isNotEmpty(mapByEntity)) {
                    // 布局优先检查魔方布局引用
                    if (Boolean.TRUE.equals(isSingleEdit)) {
                        throw new FormFieldException(SystemEnv.getHtmlLabelName(240924L, "当前") + SystemEnv.getHtmlLabelName(291381L, "字段已被布局引用，不允许删除"));
                    }
                    for (PanelField p : panelFields) {
                        if (fieldIds.contains(p.getId())) {
                            throw new FormFieldException("【" + p.getTitle() + "】" + SystemEnv.getHtmlLabelName(291381L, "字段已被布局引用，不允许删除"));
                        }
                    }
                }
                //不允许删除绑定了字段分组的字段
                List<FormFieldGroup> formFieldGroupList = formFieldGroupService.getByRefFieldIds(null, fieldIds, employee);
                if (CollectionUtils.isNotEmpty(formFieldGroupList)) {
                    // In a single edit the first bound group is named. In a batch, the first
                    // layout field that has a bound group is named.
                    if (Boolean.TRUE.equals(isSingleEdit)) {
                        FormFieldGroup formFieldGroup = formFieldGroupList.get(0);
                        throw new FormFieldException(SystemEnv.getHtmlLabelName(240924L, "当前") + SystemEnv.getHtmlLabelName(291734L, "字段绑定了字段分组:") + "【" + formFieldGroup.getGroupName() + "】" + SystemEnv.getHtmlLabelName(291718L, "请先删除分组"));
                    }
                    for (PanelField p : panelFields) {
                        if (fieldIds.contains(p.getId())) {
                            FormFieldGroup formFieldGroup =
                                    formFieldGroupList.stream().filter(f -> p.getId().equals(f.getRefFieldId())).findAny().orElse(null);
                            if (formFieldGroup != null) {
                                throw new FormFieldException("【" + p.getTitle() + "】" + SystemEnv.getHtmlLabelName(291734L, "字段绑定了字段分组:") + "【" + formFieldGroup.getGroupName() + "】" + SystemEnv.getHtmlLabelName(291718L, "请先删除分组"));
                            }
                        }
                    }
                }
                // Layout entries are marked deleted before the sub-form removal and the field
                // checks below.
                panelFieldService.batchUpdateIsDelete(formId, deleteType, fieldIds);//更新布局字段为删除
                panelFields.forEach(p -> {
                    FormFieldDto fieldDto = new FormFieldDto();
                    fieldDto.setFieldId(p.getId());
                    fieldDto.setTitle(p.getTitle());
                    addLogDetails(p.getId().toString(), p.getTitle(),
                            p.getForm() == null || p.getForm().getId() == null ? "-1" : p.getForm().getId().toString(),
                            "delete", "删除",
                            employee, "batchDeleteFormField", fieldDto, null, JSONObject.toJSONString(fieldDto));
                });
            }
            // 删除子表单
            List<SubForm> subForms = subFormService.listSubFormByIds(fieldIds, employee);
            if (CollectionUtils.isNotEmpty(subForms)) {
                for (SubForm subForm : subForms) {
                    // The table id is the owning form's id, and its nested Form carries the
                    // sub-form's own id.
                    FormTable formTable = new FormTable();
                    formTable.setId(subForm.getForm().getId());
                    Form form = new Form();
                    form.setId(subForm.getId());
                    formTable.setForm(form);
                    delSubForm(formTable, employee);
                }
            }

            List<Long> complexFieldIds = null;
            List<FormField> complexIds = null;
            // The first loaded field's form takes precedence over the form found through the
            // layout.
            formId = CollectionUtils.isNotEmpty(formFields) ? formFields.get(0).getForm().getId() : formId;
            // Counts the ids that were found as ordinary or layout fields. Example: 5 ids with 2
            // ordinary and 1 layout field gives 3 < 5, so the ids left over are looked up as
            // sub-fields. An id that is both ordinary and layout is counted twice.
            int queryFieldSize = panelFields != null ? (normalFieldId.size() + panelFields.size()) : normalFieldId.size();
            if (CollectionUtils.isEmpty(formFields) || queryFieldSize < fieldIds.size() || CollectionUtils.isNotEmpty(complexFieldIdSet)) {
                // The cast relies on collections4 returning a new list. That lets parent ids be
                // appended below without touching fieldIds.
                complexFieldIds = (List<Long>) CollectionUtils.removeAll(fieldIds, normalFieldId);//补充查询子字段信息
                if (CollectionUtils.isNotEmpty(complexFieldIdSet)) {
                    complexFieldIds.addAll(new HashSet<>(complexFieldIdSet));
                }
                complexIds = formFieldService.listComplexFieldByIds(complexFieldIds, deleteType == formCommonBaseService.getFormFieldDeleteTypeByNacos() ? 1 : 0, employee);//删除类型与配置的删除类型一致时为1，否为0
                for (FormField f : complexIds) {
                    normalFieldId.add(f.getId());
                    String otherProperties = f.getOtherProperties();
                    if (com.zalmevel.common.form.util.StringUtils.isNotBlank(otherProperties) && !"null".equalsIgnoreCase(otherProperties)) {
                        JSONObject jsonObject = JSONObject.parseObject(otherProperties);
                        jsonObject.put("isDelete", true);
                        // Sub-field entries carry their parent's id so the delete check can relate
                        // them.
                        jsonObject.put("complexId", f.getComplexField().getId());
                        newDelDatas.add(jsonObject);
                    }
                }
                // When sub-fields were found, the form id comes from the first of them.
                formId = CollectionUtils.isNotEmpty(complexIds) ? complexIds.get(0).getForm().getId() : formId;
            }

            // No form could be resolved. Only layout fields are recorded in the trash, and the
            // checks and physical deletion are skipped.
            if (formId == null) {
                if (CollectionUtils.isNotEmpty(panelFields)) {
                    formFieldTrashService.batchAddFormFields(panelFields.get(0).getForm().getId(), panelFields.stream().map(IdEntity::getId).collect(Collectors.toList()), employee);//添加删除表中的信息
                }
                return;
            }
            FormFieldCheckParam formFieldCheckParam = new FormFieldCheckParam();
            formFieldCheckParam.setNewDataObjList(newDelDatas);
            // 这个需要返回错误异常，在校验时新老值不能一致
            List<JSONObject> oldDatas = new ArrayList<>();
            for (JSONObject jsonObject : newDelDatas) {
                JSONObject clone = jsonObject.clone();
                clone.remove("isDelete");
                oldDatas.add(clone);
            }
            formFieldCheckParam.setOldDataObjList(oldDatas);
            formFieldCheckParam.setFormId(formId);
            formFieldCheckParam.setNeedCheckTableIndex(true);
            Map<String, Object> checkExtendParams = new HashMap<>(1);
            checkExtendParams.put("isSingleEdit", isSingleEdit);
            formFieldCheckParam.setExtendParams(checkExtendParams);
            // Only the delete check is requested.
            formFieldCheckParam.setCheckEnumList(FormUtils.newArrayList(new FormFieldCheckEnum[]{FormFieldCheckEnum.FORM_FIELD_CHECK_DELETE}));
            Map<String, Object> map = formFieldCheckService.checkFormFieldObjs(formFieldCheckParam, employee);
            if (map.containsKey("result") && !((List) map.get("result")).isEmpty()) {
                changeErrorMsgToReturn(map, 1);
            }
            // Binding relations are published only for the configured delete type.
            if (map.containsKey("formFieldBindRelList") && deleteType == formCommonBaseService.getFormFieldDeleteTypeByNacos()) {
                sendFieldBindMsgToEb((List) map.get("formFieldBindRelList"));
            }
            List<Long> longs;
            try {
                // A failed data lookup is logged and treated as "no field has data", so deletion
                // proceeds.
                longs = formDataService.listFormFieldHasData(formId, normalFieldId, false, employee);//查询字段是否存在数据
            } catch (Exception e) {
                logger.error(" 删除字段获取字段是否存在数据异常 {} ", e.getMessage(), e);
                longs = new ArrayList<>();
            }
            // Only the first id that has data is reported. If its title is found in neither list,
            // no exception is thrown and deletion goes on.
            if (CollectionUtils.isNotEmpty(longs)) {
                Long aLong = longs.get(0);
                String name = "";
                if (CollectionUtils.isNotEmpty(formFields)) {
                    for (FormField f : formFields) {
                        if (aLong.equals(f.getId())) {
                            name = f.getTitle();
                            break;
                        }
                    }
                }
                if (StringUtils.isBlank(name) && CollectionUtils.isNotEmpty(complexIds)) {
                    for (FormField f : complexIds) {
                        if (aLong.equals(f.getId())) {
                            name = f.getTitle();
                            break;
                        }
                    }
                }
                if (StringUtils.isNotBlank(name)) {
                    throw new FormFieldException(SystemEnv.getHtmlLabelName(240924L, "当前") + "【" + name + "】" + SystemEnv.getHtmlLabelName(240870L, "字段存在已填数据不允许删除"));
                }
            }

            //先删除子字段
            deleteComplexField(complexFieldIds, complexIds, longs, deleteType, employee);
            if (!normalFieldId.isEmpty()) {
                //修改物理表
                boolean isPhysical = formTableDynamicService.isPhysicalTable(formId, employee);
                if (isPhysical) {
                    // System columns block deletion only on physical tables. By this point the
                    // sub-fields have already been deleted.
                    if (!systemKeyFields.isEmpty()) {
                        for (FormField systemKeyField : systemKeyFields) {
                            if (normalFieldId.contains(systemKeyField.getId())) {
                                throw new FormFieldException(SystemEnv.getHtmlLabelName(299928L, "存在系统字段不允许删除。"));
                            }
                        }
                    }
                    // Row counting is switched off only while the columns are dropped, and the
                    // previous flag is put back afterwards.
                    FormContextParam formContextParam = FormContext.get(formId);
                    Boolean needDataCount = formContextParam.getNeedDataCount();
                    formContextParam.setNeedDataCount(false);
                    formTableDynamicService.batchDeleteColumnPhysical(formId, normalFieldId, deleteType, employee);
                    formContextParam.setNeedDataCount(needDataCount);
                } else {
                    formTableFieldService.batchDeleteFormFieldByIds(normalFieldId, deleteType, employee);
                }
            }
            // A failure in logging or messaging is only logged. The deletion itself is not undone
            // by this block.
            try {
                List<FieldChangeDto> fieldChangeDtos = new ArrayList<>();
                if (CollectionUtils.isNotEmpty(complexIds)) {//子字段更新日志
                    complexIds.forEach(p -> {
                        FormFieldDto fieldDto = new FormFieldDto();
                        fieldDto.setFieldId(p.getId());
                        fieldDto.setTitle(p.getTitle());
                        fieldChangeDtos.add(new FieldChangeDto(p.getId(), p.getTitle(), "delete"));
                        addLogDetails(p.getId().toString(), p.getTitle(),
                                p.getForm() == null || p.getForm().getId() == null ? "-1" : p.getForm().getId().toString(),
                                "delete", "删除",
                                employee, "batchDeleteFormField", fieldDto, null, JSONObject.toJSONString(fieldDto));
                    });
                    sendToEsbMsg.put("fieldChangeList", fieldChangeDtos);
                    sendToEsbMsg.put("formId", complexIds.get(0).getForm().getId());
                    sendFieldChangeMsgToEsb(sendToEsbMsg, employee);
                }
                if (CollectionUtils.isNotEmpty(formFields)) {//普通字段更新日志
                    formFields.forEach(p -> {
                        FormFieldDto fieldDto = new FormFieldDto();
                        fieldDto.setFieldId(p.getId());
                        fieldDto.setTitle(p.getTitle());
                        // fieldChangeDtos and sendToEsbMsg are shared with the sub-field block.
                        // This second message therefore carries sub-field entries as well, and
                        // formId is overwritten.
                        fieldChangeDtos.add(new FieldChangeDto(p.getId(), p.getTitle(), "delete"));
                        addLogDetails(p.getId().toString(), p.getTitle(),
                                p.getForm() == null || p.getForm().getId() == null ? "-1" : p.getForm().getId().toString(),
                                "delete", "删除",
                                employee, "batchDeleteFormField", fieldDto, null, JSONObject.toJSONString(fieldDto));
                    });
                    sendToEsbMsg.put("fieldChangeList", fieldChangeDtos);
                    sendToEsbMsg.put("formId", formFields.get(0).getForm().getId());
                    sendFieldChangeMsgToEsb(sendToEsbMsg, employee);
                }
            } catch (Exception e) {
                logger.error("添加删除日志失败 e=", e);
            }
            // Template relations are removed only for the configured delete type, and only for the
            // fields loaded at the start.
            if (deleteType == formCommonBaseService.getFormFieldDeleteTypeByNacos()) {
                deleteFormFieldFormDataTemplateRel(formFields, employee);
            }
            // Trash entries are written only for deleteType 1. Layout ids are appended after field
            // ids, so an id may appear twice.
            if (deleteType == 1) {
                List<Long> addLogFieldIds = new ArrayList<>();
                if (CollectionUtils.isNotEmpty(normalFieldId)) {
                    addLogFieldIds.addAll(normalFieldId);
                }
                if (CollectionUtils.isNotEmpty(panelFields)) {
                    addLogFieldIds.addAll(panelFields.stream().map(IdEntity::getId).collect(Collectors.toList()));
                }
                formFieldTrashService.batchAddFormFields(formId, addLogFieldIds, employee);//添加删除表中的信息
            }
        } finally {
            // Runs even when a check throws. If formId is missing or not positive, the first
            // loaded field's form id is used.
            if (!formFields.isEmpty() || (formId != null && formId > 0)) {
                Long id = (formId == null || formId <= 0) ? formFields.get(0).getForm().getId() : formId;
                formService.deleteFormCache(id, employee);
            }
        }
    }

}
