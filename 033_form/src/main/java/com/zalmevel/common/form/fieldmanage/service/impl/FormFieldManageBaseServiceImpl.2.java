package com.zalmevel.common.form.fieldmanage.service.impl;

import cn.hutool.core.util.ObjectUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.dto.data.OrderDataDto;
import com.zalmevel.common.form.dto.form.FormTableDto;
import com.zalmevel.common.form.exception.FormFieldException;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageBaseService;
import com.zalmevel.common.form.formmanage.item.permission.service.FormItemPermissionInternalService;
import com.zalmevel.common.form.formmanage.permission.FormItemPermissionConfig;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.RelateDataTable;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.metadata.subform.SubFormService;
import com.zalmevel.common.form.param.form.item.permission.FormItemPermissionParam;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.mapper.FormTableMapper;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.physical.service.FormTableService;
import com.zalmevel.common.form.physical.util.FormTableUtil;
import com.zalmevel.common.form.relate.data.FormDataRelateConfigService;
import com.zalmevel.common.form.searchentity.FormFieldManageSearchEntity;
import com.zalmevel.common.form.util.FormI18NUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("formFieldManageBaseService")
@AopClass
public class FormFieldManageBaseServiceImpl implements FormFieldManageBaseService{
    private static final Logger logger = LoggerFactory.getLogger(FormFieldManageBaseServiceImpl.class);
    @Autowired
    protected FormTableDynamicService formTableDynamicService;

    @Autowired
    protected SubFormService subFormService;

    @Autowired
    protected FormService formService;

    @Autowired
    private FormDataService formDataService;

    @Autowired
    private FormTableService formTableService;

    @Autowired
    protected FormDataRelateConfigService formDataRelateConfigService;

    @Resource
    private FormItemPermissionInternalService formItemPermissionInternalService;

    /**
     * Looks up the permission by the form field id. Only complex components fall back to the table
     * field id. Any exception is logged and leaves jsonObject unchanged.
     */
    protected void restBuildFieldJsonByPermission(FormTableField tableField, JSONObject jsonObject, Map<String, FormItemPermissionConfig> permissionConfigMap) {
        try {
            FormField formField = tableField.getFormField();
            String fieldIdStr = FreeFormUtil.long4String(formField.getId());
            if (permissionConfigMap.containsKey(fieldIdStr)) {
                jsonObject.put("permission", permissionConfigMap.get(fieldIdStr));
            } else {
                String componentKey = jsonObject.getString("componentKey");
                if (ComponentConfig.isComPlexComponent(componentKey)) {
                    fieldIdStr = FreeFormUtil.long4String(tableField.getId());
                    restBuildFieldJsonByPermission(fieldIdStr, jsonObject, permissionConfigMap);
                }
            }
        }catch (Exception e){
            logger.error("字段权限添加异常：{}",e.getMessage(),e);
        }
    }

    /**
     * Puts the permission only when the map holds this id. Otherwise jsonObject is unchanged.
     */
    protected void restBuildFieldJsonByPermission(String fieldIdStr, JSONObject jsonObject, Map<String, FormItemPermissionConfig> permissionConfigMap) {
        try {
            if (permissionConfigMap.containsKey(fieldIdStr)) {
                jsonObject.put("permission", permissionConfigMap.get(fieldIdStr));
            }
        }catch (Exception e){
            logger.error("字段权限添加异常：{}",e.getMessage(),e);
        }
    }

    /**
     * Complex components are keyed by the table field id ("complexId") and other components by the
     * form field id ("fieldId"), matching the keys read back in buildFieldMapByJSON. An empty
     * input or any exception gives an empty map.
     */
    protected Map<String,FormItemPermissionConfig> buildFieldMapByEntity(String module, Long formId, Map<String, Object> customParam, List<FormTableField> result, SimpleEmployee employee) {

        if(CollectionUtils.isEmpty(result)){
            return new HashMap<>();
        }
        List<JSONObject> resultData = new ArrayList<>();
        try{
            for(FormTableField formTableField : result){
                FormField formField = formTableField.getFormField();
                String componentKey = formField.getComponentKey();
                Boolean systemField = formTableField.getSystemField();
                Long tableId = formTableField.getFormTableId();
                Long itemId = formField.getId();
                JSONObject jsonObject = JSONObject.parseObject(formField.getOtherProperties());
                if(ComponentConfig.isComPlexComponent(componentKey)){
                    jsonObject.put("complexId",formTableField.getId());
                }else {
                    jsonObject.put("fieldId",itemId);
                }
                if(tableId != null) {
                    jsonObject.put("formTableId", tableId);
                }
                if(systemField != null) {
                    jsonObject.put("systemField", systemField);
                }
                resultData.add(jsonObject);
            }
            return buildFieldMapByJSON(module, formId, customParam, resultData, employee);
        }catch (Exception e){
            logger.error("字段权限添加异常：{}",e.getMessage(),e);
            return new HashMap<>();
        }
    }

    /**
     * Collects every id into one list. System-field ids are also added to a separate list, and ids
     * are grouped per formTableId. Entries without a formTableId still go into the flat list. Any
     * exception is logged and yields an empty map.
     */
    protected Map<String,FormItemPermissionConfig> buildFieldMapByJSON(String module, Long formId, Map<String, Object> customParam, List<JSONObject> result, SimpleEmployee employee) {
        if(CollectionUtils.isEmpty(result)){
            return new HashMap<>();
        }
        try{
            List<Long> itemIdLis = new ArrayList<>();
            List<Long> sysItemIdLis = new ArrayList<>();
            Map<Long,List<Long>> itemTableMap = new HashMap<>();
            for(JSONObject jsonObject : result){
                String componentKey = jsonObject.getString("componentKey");
                Boolean systemField = jsonObject.getBoolean("systemField");
                Long tableId = jsonObject.getLong("formTableId");
                List<Long> itemIdList = new ArrayList<>();
                Long itemId = jsonObject.getLong("fieldId");
                itemIdList.add(itemId);
                if(ComponentConfig.isComPlexComponent(componentKey)){
                    Long complexItemId = jsonObject.getLong("complexId");
                    if(complexItemId != null){
                        itemIdList.add(complexItemId);
                    }
                }

                if(jsonObject.containsKey("formTableId")) {
                    tableId = jsonObject.getLong("formTableId");
                }
                // Uses a null check because systemField may be absent from the JSON.
                if(systemField != null && systemField){
                    sysItemIdLis.addAll(itemIdList);
                }
                if(tableId != null){
                    if(itemTableMap.containsKey(tableId)){
                        itemTableMap.get(tableId).addAll(itemIdList);
                    }else {
                        // Each item gets a fresh itemIdList, so the first list seen for a table
                        // becomes the map entry and later lists for that table are appended to it.
                        itemTableMap.put(tableId, itemIdList);
                    }
                }
                itemIdLis.addAll(itemIdList);
            }
            // Keys of the returned map are id strings, so callers must look up with
            // FreeFormUtil.long4String.
            return formItemPermissionInternalService.mapByParam(FormItemPermissionParam.Builder.builder()
                    .module(module).formId(formId).itemIdLis(itemIdLis)
                    .sysItemIdLis(sysItemIdLis).itemTableMap(itemTableMap).customParam(customParam)
                    .build(),employee);
        }catch (Exception e){
            logger.error("字段权限添加异常：{}",e.getMessage(),e);
            return new HashMap<>();
        }
    }


    /**
     * A null deleteState is passed through unchanged to the search entity.
     */
    @Override
    public List<FormTableDto> getFormList(Long formId, SimpleEmployee employee) {
        return getFormList(formId,null,employee);
    }

    @Override
    public List<FormTableDto> getFormList(Long formId, List<Integer> deleteState, SimpleEmployee employee) {
        return listFormByParam(FormFieldManageSearchEntity.Builder.builder()
                .formId(formId)
                .deleteState(deleteState)
                .build(), employee);
    }

    /**
     * 根据参数获取列表
     *
     * @param param 搜索实体
     * @param employee
     * @return 结果
     */
    @Override
    public List<FormTableDto> listFormByParam(FormFieldManageSearchEntity param, SimpleEmployee employee) {
        Long formId = param.getFormId();
        Form form = formService.getById(formId, employee);

        // An unknown form id fails right away, before any tables are queried.
        if (form == null) {
            throw new FormFieldException(SystemEnv.getHtmlLabelName(240906, "表单不存在，请确认表单ID是否正确。"));
        }

        // An explicit table id list skips the physical and virtual assembly below and returns only
        // those tables, still with table permissions.
        if(CollectionUtils.isNotEmpty(param.getFormTableIdList())){
            return listFormByIdList(param, form, employee);
        }

        List<FormTableDto> forms = new ArrayList<>();

        // Sub-form ids come from both the physical table list and the sub-form query, so the set
        // drops duplicates and keeps first-seen order.
        Set<Long> subFormIds = new LinkedHashSet<>();// 这里需要去重

        List<FormTable> allTableName = null;
        // 如果是物理表,查询表单和所有子表
        if (form.isPhysicalTable()) {
            allTableName = formTableDynamicService.findAllTableName(formId, param.getDeleteState(), employee);
        } else{
            // 将拼音字段设置进去
            Map<String, Object> pinyin = this.getPinyin(form.getName(), employee);
            // With no pinyin result the table name keeps its current value. A result without
            // "key2" sets it to an empty string.
            if(pinyin != null)
                form.setTableName((String) pinyin.getOrDefault("key2",""));

            FormI18NUtils.dealFormI18n( FormUtils.newArrayList(form), employee );
            // 将虚拟表单输出
            forms.add( FormTableMapper.INSTANCE.form2Dto(form) );
        }
        // 将所有子表对应的子表id记录
        if(allTableName != null) {
            // Only sub-form tables whose form and form id are both set add an id.
            for (FormTable formTable : allTableName) {
                if (formTable.getForm() != null) {
                    if(formTable.getForm().getId() != null) {
                        if (formTable.isSubForm()) {
                            Long subFormId = formTable.getForm().getId();
                            subFormIds.add(subFormId);
                        }
                    }
                }
            }
        }

        Long countByFormId = formDataService.getFormDataCount(formId, null, 1, new ArrayList<Integer>(){
            private static final long serialVersionUID = -5075885319177827509L;
            {
                add(1);
                add(0);
            }
        }, employee);


        List<SubForm> subForms = subFormService.getSubFormListbyFormId(formId, Integer.valueOf(0), employee); // 查询主表下的所有有效的子表
        // 记录主表的子表id
        if (subForms != null) {
            for (SubForm subForm : subForms) {
                subFormIds.add(subForm.getId());
            }
        }

        // 获取表单全局明细表配置 及 级联字段配置
        Map<Long, JSONObject> fieldConfigMap = formDataRelateConfigService.getFieldConfigMap( formId, new ArrayList<>(subFormIds), employee );
        // 非物理表表单的明细表
        if (ObjectUtil.isNotEmpty(subForms) && !form.isPhysicalTable()) {
            FormI18NUtils.dealSubFormI18n(subForms,employee);
            for(int i=0; i<subForms.size(); i++){
                SubForm subForm = subForms.get(i);
                if(!subForm.isDelete()){
                    JSONObject jsonObject1 = fieldConfigMap.get(subForm.getId());

                    FormTableDto form1 = new FormTableDto();
                    form1.setId(subForm.getId());
                    // The suffix is the loop index, so it starts at 0 and also counts deleted
                    // sub-forms that are skipped.
                    form1.setName(StringUtils.isBlank(subForm.getTitle()) ? SystemEnv.getHtmlLabelName(32420, "明细表")+i : subForm.getTitle());
                    form1.setDescribe(subForm.getDescribe());
                    form1.setDataKey(subForm.getDataKey());

                    // 是否启用级联
                    if( jsonObject1 != null && jsonObject1.containsKey("ffRelateDataTable") )
                        form1.setFfRelateDataTable( jsonObject1.getObject("ffRelateDataTable", RelateDataTable.class) );

                    // This is a presence flag taken from the main form's count, not a per-table
                    // count: every listed detail table gets 1 once the form has any data.
                    if(countByFormId != null && countByFormId > 0)
                        form1.setDataCount(1);
                    form1.setShowOrder(subForm.getShowOrder());
                    // Sort columns are parsed only when non-blank, so a blank value leaves
                    // orderConfig unset.
                    if(StringUtils.isNotBlank(subForm.getSortColumns()))
                        form1.setOrderConfig(JSONArray.parseArray(subForm.getSortColumns(),OrderDataDto.class));

                    // Only a non-null otherProperties value is parsed. With null, these display
                    // and relation settings stay unset.
                    if(subForm.getOtherProperties() != null){
                        JSONObject jsonObject = JSONObject.parseObject(subForm.getOtherProperties());
                        form1.setLabelObj(jsonObject.getJSONObject("labelObj"));
                        form1.setParentSubFormId(jsonObject.getLong("parentSubFormId"));
                        form1.setParentRelateField(jsonObject.getString("parentRelateField"));
                        form1.setSubRelateField(jsonObject.getString("subRelateField"));
                        form1.setEnableSubDetail(jsonObject.getBoolean("enableSubDetail"));
                        form1.setDialogEditConfig(jsonObject.getJSONObject("dialogEditConfig"));
                    }
                    // This runs after the otherProperties block, so the sub-form's getSubFormId()
                    // always replaces any subRelateField read from otherProperties.
                    form1.setSubRelateField(subForm.getSubFormId());
                    forms.add(form1);
                }
            }
        }

        //单独明细表
        if(allTableName != null) {
            // Counts only sub-form tables, starting at 1, so main tables do not shift the
            // numbering passed to toFormTableDto.
            int subIndex = 0;
            for (FormTable formTable : allTableName) {
                if (formTable.isSubForm()) {
                    subIndex++;
                    FormTableDto formTableDto = FormTableUtil.toFormTableDto(formTable, subForms, subIndex,countByFormId);
                    // toFormTableDto may return null here, and such tables are left out of the
                    // result.
                    if (formTableDto != null) {
                        // 是否启用级联
                        JSONObject jsonObject = fieldConfigMap.get(formTableDto.getId());
                        if(jsonObject != null && jsonObject.containsKey("ffRelateDataTable"))
                            formTableDto.setFfRelateDataTable( jsonObject.getObject("ffRelateDataTable", RelateDataTable.class) );
                        forms.add(formTableDto);
                    }
                } else {
                    forms.add(FormTableUtil.toFormTableDto(formTable, form));
                }
            }
        }
        // Table permissions are added as the last step, after all main and detail tables are
        // collected.
        return buildTableMapByEntity(param, forms, employee);
    }

    private List<FormTableDto> listFormByIdList(FormFieldManageSearchEntity param, Form form, SimpleEmployee employee){
        List<FormTableDto> formTableList = new ArrayList<>();
        List<FormTable> formTables = formTableService.listFormTableByIds(param.getFormTableIdList(),employee);

        if(CollectionUtils.isNotEmpty(formTables)){
          for(FormTable table : formTables){
              formTableList.add(FormTableUtil.toFormTableDto(table,form));
          }
        }
        return buildTableMapByEntity(param,formTableList,employee);
    }

    /**
     * Tables without a formTableId are neither sent for lookup nor given a permission. The same
     * list is returned after being changed in place. An empty list is returned without calling the
     * permission service.
     */
    private List<FormTableDto> buildTableMapByEntity(FormFieldManageSearchEntity entity,List<FormTableDto> result,SimpleEmployee employee){
        // 添加表权限标识
        List<Long> itemIdLis = new ArrayList<>();
        List<Long> sysItemIdLis = new ArrayList<>();
        if(CollectionUtils.isNotEmpty(result)) {
            for(FormTableDto formTable : result){
                if(formTable.getFormTableId() != null){
                    itemIdLis.add(formTable.getFormTableId());
                    if(formTable.isSystemTable()){
                        sysItemIdLis.add(formTable.getFormTableId());
                    }
                }
            }
            Map<String,FormItemPermissionConfig> map = formItemPermissionInternalService.mapByParam(FormItemPermissionParam.Builder.builder()
                    .module(entity.getModule()).formId(entity.getFormId()).itemIdLis(itemIdLis)
                    .sysItemIdLis(sysItemIdLis).customParam(entity.getCustomParam())
                    .build(),employee);
            // An empty permission map leaves every table without a permission.
            if(ObjectUtil.isNotEmpty(map)) {
                for(FormTableDto formTable : result){
                    if(formTable.getFormTableId() != null){
                        String formTableIdStr = FreeFormUtil.long4String(formTable.getFormTableId());
                        if(map.containsKey(formTableIdStr)) {
                            formTable.setPermission(map.get(formTableIdStr));
                        }
                    }
                }
            }
        }

        return result;
    }


    /**
     * 保存明细表
     */
    @Transactional
    @Override
    public SubForm saveSubForm(FormTable formTable, SimpleEmployee employee) {
        // This delegates with an empty custom parameter map. Because the call stays inside this
        // object, the transaction comes from this method's annotation.
        return saveSubForm(formTable,new HashMap<>(),employee);
    }

}
