package com.zalmevel.common.form.fieldmanage.service.impl;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.service.FormDataRedundancyService;
import com.zalmevel.common.form.dto.form.FormLocalDto;
import com.zalmevel.common.form.dto.msg.FormFieldBindRelDto;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.exception.FormFieldException;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageBaseService;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.complex.ComplexFieldService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldGroup;
import com.zalmevel.common.form.metadata.field.FormFieldGroupService;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.panel.PanelField;
import com.zalmevel.common.form.metadata.panel.PanelFieldService;
import com.zalmevel.common.form.mq.FormAsyncClient;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.common.form.service.FormCommonBaseService;
import com.zalmevel.common.form.util.FormDataUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.i18n.api.rest.LabelDataService;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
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
    private FormFieldGroupService formFieldGroupService;
    @Autowired
    protected FormService formService;
    @Autowired
    private ComplexFieldService complexFieldService;
    @Autowired
    private PanelFieldService panelFieldService;
    @Autowired
    protected FormAsyncClient formAsyncClient;
    @Resource
    private FormDataRedundancyService formDataRedundancyService;
    @Resource
    private FormCommonBaseService formCommonBaseService;
    @RpcReference
    private LabelDataService labelDataService;


    /**
     * 批量恢复表单字段
     *
     * @param formId
     * @param fieldIds
     * @param employee
     */
    @Override
    public void batchRestoreFormFields(Long formId, List<Long> fieldIds, SimpleEmployee employee) {
        //字段
        panelFieldService.batchUpdateIsDelete(formId, 0, fieldIds);

        //特殊字段
        List<ComplexField> complexFieldList = complexFieldService.queryByIds(fieldIds);
        if (CollectionUtils.isNotEmpty(complexFieldList)) {
            // This is passed every requested id, not only the ids of the complex fields found, so
            // plain fields in the list go through this update too.
            complexFieldService.batchUpdateDelete(formId, fieldIds, 0);
            //如果有选项模版字段，恢复模版引用关系
            for (ComplexField complexField : complexFieldList) {
                if (ComponentType.ComboSelect.name().equalsIgnoreCase(complexField.getComponentKey())) {
                    try {
                        String otherProperties = complexField.getOtherProperties();
                        if (StringUtils.isNotEmpty(otherProperties)) {
                            JSONObject jsonObject = JSONObject.parseObject(otherProperties);
                            if (jsonObject.containsKey("templateId") && jsonObject.getLong("templateId") != null) {
                                Long templateId = jsonObject.getLong("templateId");
                                FormField formFieldRel = new FormField();
                                formFieldRel.setId(complexField.getId());
                                formFieldRel.setTitle(complexField.getTitle());
                                addDataSourceRel(complexField.getFormId(), formFieldRel, templateId, false, employee);
                            }
                        }
                    } catch (Exception e) {
                        logger.error("删除字段移除选项模版引用关系异常" + complexField.getTitle(), e.getMessage(), e);
                    }

                }
            }
        }

        //如果有明细表的复杂字段，也要恢复
        List<FormField> formFields = formFieldService.listComplexFieldByIds(fieldIds, 1, employee);
        if (CollectionUtils.isNotEmpty(formFields)) {
            // This appends to the caller's list, so fieldIds must be mutable, and the caller sees
            // the extra ids afterwards. The panel and complex-field restores above ran on the
            // original ids only; just the physical column restore below also covers the
            // detail-table complex fields.
            formFields.forEach(t -> fieldIds.add(t.getId()));
        }

        //数据库字段
        formTableFieldService.batchDeleteFormFieldByIds(fieldIds, 0, employee);
    }

    /**
     * 彻底删除特殊字段
     *
     * @param formId
     * @param fieldIds
     * @param employee
     */
    @Override
    public void batchCompletelyDeleteFormFields(Long formId, List<Long> fieldIds, SimpleEmployee employee) {
        // The delete type is read from configuration on every call, so a config change applies
        // without a restart.
        int type = formCommonBaseService.getFormFieldDeleteTypeByNacos();
        this.batchDeleteFormField(fieldIds, type, employee);
    }

    /**
     * 彻底删除基础字段
     *
     * @param formId
     * @param fieldIds
     * @param employee
     */
    @Override
    public void batchCompletelyDeleteBaseFields(Long formId, List<Long> fieldIds, SimpleEmployee employee) {

        //关联字段先置空
        this.batchDeleteFormField(fieldIds, 1, true, employee);

        // 删除原表字段
        int type = formCommonBaseService.getFormFieldDeleteTypeByNacos();
        this.batchDeleteFormField(fieldIds, type, true, employee);
    }

    /**
     * 清理表单数据冗余数据(字段、选项)
     *
     * @param fieldIds  字段id
     * @param optionIds 字段选项id
     * @param user      用户
     */
    @Override
    public void cleanFormDataRedundancy(List<Long> fieldIds, List<String> optionIds, SimpleEmployee user) {
        //清理表单数据冗余数据(字段、选项)
        formDataRedundancyService.cleanFormDataRedundancy(fieldIds, optionIds, user);
    }

    /**
     * 检验行大小
     *
     * @param formId
     * @param oldFieldList 表单原字段是否已经存在
     * @param fieldList    表单新字段
     * @param user         当前用户
     * @return
     */
    protected boolean checkRowLen(Long formId, List<JSONObject> oldFieldList, List<FormTableField> fieldList, SimpleEmployee user) {
        // Returns true if any table would grow past the row-size limit. Only growth is summed per
        // table: new fields add their full size, changed fields add the difference, and a
        // shrinking field never offsets another field's growth.
        Map<Long, Integer> tableColumnLenMap = new HashMap<>();

        for (FormTableField field : fieldList) {
            Long formTableId = field.getFormTableId();
            String columnType = field.getColumnType();
            if (columnType == null) {
                continue;
            }
            int typeLenNew = field.getTypeLen();

            //表示新增字段，不表示修改，只累计叠加容量即可
            JSONObject oldField = null;
            if (CollectionUtils.isNotEmpty(oldFieldList)) {
                // Every old entry must have a fieldId, and every field must have a FormField, or
                // this throws. Each field is matched by a linear scan, so the cost is fields times
                // old fields.
                oldField = oldFieldList.stream().filter(old -> old.getLong("fieldId").equals(field.getFormField().getId())).findAny().orElse(null);
            }

            //表示修改
            int oldLen = 0;
            if (oldField != null) {
                String oldColumnType = oldField.getString("columnType");
                int oldTypeLen = oldField.getIntValue("typeLen");
                // A field whose type and length are both unchanged adds nothing, even if other
                // attributes changed.
                if (columnType.equalsIgnoreCase(oldColumnType) && oldTypeLen == typeLenNew) {
                    continue;
                }
                oldLen = FormDataUtils.getRowLen(oldColumnType, oldTypeLen);
            }

            int len = FormDataUtils.getRowLen(columnType, typeLenNew) - oldLen;
            if (len <= 0) {
                continue;
            }

            // Fields without a table id are left out of the check entirely.
            if (ObjectUtil.isNotEmpty(formTableId)) {
                Integer lenSum = tableColumnLenMap.getOrDefault(formTableId, 0);
                lenSum += len;
                tableColumnLenMap.put(formTableId, lenSum);
            }
        }
        if (ObjectUtil.isNotEmpty(tableColumnLenMap)) {
            for (Map.Entry<Long, Integer> entry : tableColumnLenMap.entrySet()) {
                long rowLen = formTableDynamicService.getRowLen(formId, entry.getKey(), user);
                // Strictly greater than the limit fails. For example, a current length of 62,500
                // plus 600 of growth gives 63,100, so this returns true; a sum of exactly 63,000
                // passes.
                if ((rowLen + entry.getValue()) > 63000) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检验数据块大小
     *
     * @param formId
     * @param oldFieldList 表单原字段是否已经存在
     * @param fieldList    表单新字段
     * @param user         当前用户
     * @return
     */
    protected boolean checkPageLen(Long formId, List<JSONObject> oldFieldList, List<FormTableField> fieldList, SimpleEmployee user) {
        // This is the same algorithm as checkRowLen, measured in page size with doubles, and it
        // has the same preconditions on fieldId and FormField.
        Map<Long, Double> tableColumnPageLenMap = new HashMap<>();

        for (FormTableField field : fieldList) {
            Long formTableId = field.getFormTableId();
            String columnType = field.getColumnType();
            if (columnType == null) {
                continue;
            }
            int typeLenNew = field.getTypeLen();

            //表示新增字段，不表示修改，只累计叠加容量即可
            JSONObject oldField = null;
            if (CollectionUtils.isNotEmpty(oldFieldList)) {
                oldField = oldFieldList.stream().filter(old -> old.getLong("fieldId").equals(field.getFormField().getId())).findAny().orElse(null);
            }

            //表示修改
            double oldPageLen = 0d;
            if (oldField != null) {
                String oldColumnType = oldField.getString("columnType");
                int oldTypeLen = oldField.getIntValue("typeLen");
                if (columnType.equalsIgnoreCase(oldColumnType) && oldTypeLen == typeLenNew) {
                    continue;
                }
                oldPageLen = FormDataUtils.getPageLen(oldColumnType, oldTypeLen);
            }

            double pageLen = FormDataUtils.getPageLen(columnType, typeLenNew) - oldPageLen;
            if (pageLen <= 0) {
                continue;
            }

            if (ObjectUtil.isNotEmpty(formTableId)) {
                Double pageLenSum = tableColumnPageLenMap.getOrDefault(formTableId, 0d);
                pageLenSum += pageLen;
                tableColumnPageLenMap.put(formTableId, pageLenSum);
            }
        }
        if (ObjectUtil.isNotEmpty(tableColumnPageLenMap)) {
            for (Map.Entry<Long, Double> entry : tableColumnPageLenMap.entrySet()) {
                double rowLen = formTableDynamicService.getPageLen(formId, entry.getKey(), user);
                //8k按8100算
                if ((rowLen + entry.getValue()) > 8100) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 字段保存报错信息
     *
     * @param result
     * @param type
     */
    protected void changeErrorMsgToReturn(Map<String, Object> result, int type) {
        // Any result that is not shaped as a list of maps returns silently. A recognised shape
        // always ends in an exception, and only the first entry is reported.
        if (MapUtils.isEmpty(result)) return;
        if (!result.containsKey("result")) return;
        Object result1 = result.get("result");
        if (!(result1 instanceof List)) {
            return;
        }
        if (((List) result1).isEmpty()) return;
        Object object = ((List) result1).get(0);
        if (!(object instanceof Map)) {
            return;
        }
        Map<String, Object> msgMap = (Map) ((List) result1).get(0);
        if (MapUtils.isEmpty(msgMap)) return;

        String fieldId = null;
        if (msgMap.containsKey("newFieldId") && msgMap.get("newFieldId") != null) {
            fieldId = msgMap.get("newFieldId").toString();
        }
        String subFormId = null;
        if (msgMap.containsKey("newSubFormId") && msgMap.get("newSubFormId") != null) {
            subFormId = msgMap.get("newSubFormId").toString();
        }
        String msg = "";
        if (msgMap.containsKey("msg") && msgMap.get("msg") != null) {
            msg = msgMap.get("msg").toString();
        }

        List<Map<String, Object>> dataCode = new ArrayList<>();
        // The map holds subFormId mapped to fieldId, and fieldId may be null here.
        if (subFormId != null) {
            Map<String, Object> codeMap = new HashMap<>();
            codeMap.put(subFormId, fieldId);
            dataCode.add(codeMap);
        }

        // Only type 0 carries the sub-form and field code with the message; every other type keeps
        // the message alone.
        if (type == 0) {
            throw new FormFieldException(msg, dataCode.isEmpty() ? null : dataCode);
        } else {
            throw new FormFieldException(msg);
        }
    }

    /**
     * 批量清理字段相关冗余数据
     *
     * @param customMap
     * @param user
     */
    public void batchCleanFormDataRedundancy(Map<String, Object> customMap, SimpleEmployee user) {
        // customMap must not be null. A missing key or an empty list does nothing.
        if (customMap.containsKey("needCleanFormDataRedundancyFields")) {
            // The list is cast without any check. Only field ids are cleaned here, and option ids
            // are passed as null.
            List<Long> needCleanFormDataRedundancyFields = (List<Long>) customMap.getOrDefault("needCleanFormDataRedundancyFields", new ArrayList<>());
            //清理表单字段冗余数据(字段、选项)
            if (CollectionUtils.isNotEmpty(needCleanFormDataRedundancyFields)) {
                formDataRedundancyService.cleanFormDataRedundancy(needCleanFormDataRedundancyFields, null, user);
            }
        }
    }

    /**
     * 发送至Eb相关调用方
     *
     * @param bindRelList
     */
    protected void sendFieldBindMsgToEb(List<FormFieldBindRelDto> bindRelList) {
        // A failed send is only logged, so the caller's save is not affected. An empty or null
        // list sends no message.
        try {
            if (CollectionUtils.isEmpty(bindRelList)) {
                return;
            }
            formAsyncClient.sendMsg("EBuilderBrowserListQuoteSyncQueue", true, bindRelList);
        } catch (Exception e) {
            logger.error("sendFieldBindMsgToEb 发送mq消息，异步处理异常---send-->{}", e.getMessage(), e);
        }
    }

    /**
     * 校验所属国家字段是否唯一
     *
     * @param formId
     * @param field
     * @param employee
     */
    private void checkSourceCountryUnion(Long formId, FormField field, SimpleEmployee employee) {
        try {
            FormField sourceCountryField = formFieldService.listSourceCountryField(formId, employee);
            // The field itself may already be the country field, which lets an edit pass. A
            // deleted one still in the recycle bin also blocks adding.
            if (sourceCountryField != null && !sourceCountryField.getId().equals(field.getId())) {
                if (sourceCountryField.isDelete()) {
                    throw new FormException(SystemEnv.getHtmlLabelName(284886L, "所属国家字段已存在于回收站，不可重复添加"));
                } else {
                    throw new FormException(SystemEnv.getHtmlLabelName(284887L, "所属国家字段已存在，不可重复添加"));
                }
            }
        } catch (Exception e) {
            logger.error("校验所属国家是否唯一出现异常", e);
            if (e instanceof FormException) {
                throw e;
            }
        }
    }


    /**
     * 同步字段名称到分组中
     */
    protected void synFieldGroupName(Long formId, List<PanelField> panelFields, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(panelFields)) {
            return;
        }
        try {
            List<Long> fieldIdList = panelFields.stream().map(IdEntity::getId).collect(Collectors.toList());
            List<FormFieldGroup> groupList = formFieldGroupService.getByRefFieldIds(formId, fieldIdList, employee);
            if (CollectionUtils.isEmpty(groupList)) {
                return;
            }
            //查询是否已存在多语言词条,需要进行复制
            Map<Long, Long> replaceLabelIds = new HashMap<>();
            for (FormFieldGroup group : groupList) {
                PanelField panelField = panelFields.stream().filter(field -> field.getId().equals(group.getRefFieldId())).findAny().orElse(null);
                if (panelField != null && StringUtils.isNotEmpty(panelField.getOtherProperties())) {
                    JSONObject panelProperties = JSON.parseObject(panelField.getOtherProperties());
                    if (panelProperties.containsKey("labelObj")) {
                        // The value is round-tripped through JSON so it can be read as a
                        // JSONObject whatever type is stored.
                        JSONObject panelLabelObj = JSONObject.parseObject(JSON.toJSONString(panelProperties.get("labelObj")));
                        replaceLabelIds.put(panelLabelObj.getLong("title"), -1L);
                    }
                }
            }

            //需进行分组词条复制
            Map<Long, Long> newLabelIds = new HashMap<>();
            if (!replaceLabelIds.isEmpty()) {
                FormLocalDto form = formService.getByIdCache(formId, employee);
                newLabelIds = labelDataService.copyCusLabel(replaceLabelIds, form.getModule().name(), employee.getTenantKey(), employee.getId());
            }

            //更新分组名称
            List<FormFieldGroup> groupUpdateList = new ArrayList<>();
            for (FormFieldGroup group : groupList) {
                PanelField panelField = panelFields.stream().filter(field -> field.getId().equals(group.getRefFieldId())).findAny().orElse(null);
                // Groups whose referenced field is not in panelFields are left unchanged.
                if (panelField == null) {
                    continue;
                }
                group.setGroupName(panelField.getTitle());
                // When no labels were copied, only groupName changes and the group's
                // otherProperties stay as they are.
                if (StringUtils.isNotEmpty(panelField.getOtherProperties()) && !newLabelIds.isEmpty()) {
                    JSONObject panelProperties = JSON.parseObject(panelField.getOtherProperties());
                    if (panelProperties.containsKey("labelObj")) {
                        JSONObject panelLabelObj = JSON.parseObject(JSON.toJSONString(panelProperties.get("labelObj")));
                        Long oldLabelId = panelLabelObj.getLong("title");
                        JSONObject groupProperties;
                        if (StringUtils.isNotEmpty(group.getOtherProperties())) {
                            groupProperties = JSON.parseObject(group.getOtherProperties());
                            // Any existing group label is replaced; the new one is keyed by
                            // groupName, not title.
                            groupProperties.remove("labelObj");
                        } else {
                            groupProperties = new JSONObject();
                        }
                        JSONObject groupLabelObj = new JSONObject();
                        groupLabelObj.put("groupName", newLabelIds.get(oldLabelId).toString());
                        groupProperties.put("labelObj", groupLabelObj);
                        group.setOtherProperties(JSON.toJSONString(groupProperties));
                        group.setLabelObj(groupLabelObj.getInnerMap());
                    }

                }
                groupUpdateList.add(group);
            }
            if (!groupUpdateList.isEmpty()) {
                this.batchSaveFieldGroups(groupUpdateList, new ArrayList<>(), formId, employee);
            }

        } catch (Exception e) {
            logger.error("同步分组字段名称到分组异常 {}", e, e.getMessage());
        }
    }
}
