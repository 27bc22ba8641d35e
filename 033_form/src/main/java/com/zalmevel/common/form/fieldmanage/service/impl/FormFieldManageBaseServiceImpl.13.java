package com.zalmevel.common.form.fieldmanage.service.impl;
import cn.hutool.core.util.RandomUtil;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.dto.field.ComboSelectFieldDto;
import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.dto.field.option.FieldOptionDto;
import com.zalmevel.common.form.exception.FormFieldException;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageBaseService;
import com.zalmevel.common.form.fieldmanage.service.FormFieldTemplateService;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.complex.ComplexFieldService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.option.FieldOptionService;
import com.zalmevel.common.form.param.FieldManageParam;
import com.zalmevel.common.form.param.FormTableParam;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.service.FormCommonBaseService;
import com.zalmevel.common.form.util.CommonsUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Resource;
import javax.validation.constraints.NotNull;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("formFieldManageBaseService")
@AopClass
public class FormFieldManageBaseServiceImpl implements FormFieldManageBaseService {

    private static final Logger logger = LoggerFactory.getLogger(FormFieldManageBaseServiceImpl.class);

    @Autowired
    private FieldOptionService fieldOptionService;
    @Autowired
    protected FormTableDynamicService formTableDynamicService;
    @Autowired
    private ComplexFieldService complexFieldService;
    @Autowired
    private FormFieldTemplateService formFieldTemplateService;
    @Resource
    private FormCommonBaseService formCommonBaseService;




    /**
     * 删除复合字段
     *
     * @param complexFieldsIds
     * @param complexForms
     * @param deleteType
     */
    private void deleteComplexField(List<Long> complexFieldsIds, List<FormField> complexForms, List<Long> fieldIds, int deleteType, SimpleEmployee empl) {
        if (CollectionUtils.isEmpty(complexFieldsIds)) {
            return;
        }
        if (CollectionUtils.isEmpty(complexForms)) {
            return;
        }
        for (FormField complexForm : complexForms) {
            if (fieldIds != null && fieldIds.contains(complexForm.getId())) {
                // The id is a Long, so this removes the matching value, not an index. It also
                // shrinks the caller's list. Complex fields whose owning form field is in fieldIds
                // are left out of this delete.
                complexFieldsIds.remove(complexForm.getComplexField().getId());
            }
        }
        if (CollectionUtils.isNotEmpty(complexFieldsIds)) {
            List<ComplexField> complexFields = complexFieldService.queryByIds(complexFieldsIds);
            if (CollectionUtils.isNotEmpty(complexFields)) {
                // Only the first returned field's form id is passed to batchUpdateDelete, so every
                // id in complexFieldsIds is treated as belonging to that one form.
                Long formId = complexFields.get(0).getForm().getId();
                complexFieldService.batchUpdateDelete(formId, complexFieldsIds, deleteType);
                // Matrix options are marked deleted only when deleteType equals the configured
                // field delete type. Other delete types leave the options untouched.
                if (deleteType == formCommonBaseService.getFormFieldDeleteTypeByNacos()){
                    complexFields.forEach(po ->{
                        if (ComponentType.MatrixComponent.name().equals(po.getComponentKey())){
                            fieldOptionService.updateIsDeleteByIds(null, Collections.singletonList(po.getId()), deleteType, empl);
                        }

                    });
                }
                // Logging and template-relation cleanup share one try block. A failure here is
                // only logged. It does not undo the delete status already written, and an
                // exception while logging skips the relation cleanup.
                try {
                    complexFields.forEach(field -> {
                        FormFieldDto formFieldDto = new FormFieldDto();
                        formFieldDto.setFieldId(field.getId());
                        formFieldDto.setTitle(field.getTitle());
                        // When the field has no form or form id, the log records the form as "-1".
                        this.addLogDetails(field.getId().toString(), field.getTitle(),
                                field.getForm() != null && field.getForm().getId() != null ? field.getForm().getId().toString() : "-1",
                                "delete", "删除", empl, "batchDeleteFormField", formFieldDto, null,
                                JSONObject.toJSONString(formFieldDto));
                    });
                    if (deleteType == formCommonBaseService.getFormFieldDeleteTypeByNacos()){
                        deleteComplexFormFieldFormDataTemplateRel(complexFields, empl);
                    }

                } catch (Exception e) {
                    logger.error("添加复合字段删除日志失败 e=", e);
                }
            }
        }

    }

    /********************只查看字段数据Start****************************/
    /**
     * @param field 字段
     * @return {@linkplain FormTableField}
     */
    @Override
    public FormTableField getFormField(FormTableField field, SimpleEmployee employee) {
        return getFormField(field, 0, employee);
    }

    /**
     * times limits recovery to a single retry. After checkFormField repairs a physical table, the
     * lookup runs once more with times 1. A second failure throws FormFieldException.
     */
    private FormTableField getFormField(FormTableField field, int times, SimpleEmployee employee) {
        // Missing ids return an empty FormTableField, while an empty query result returns null, so
        // callers must handle both.
        if (field.getFormField() == null || field.getFormField().getForm() == null || field.getFormField().getId() == null || field.getFormField().getForm().getId() == null) {
            return new  FormTableField();
        }
        FieldManageParam param = new FieldManageParam();
        param.setFormId(field.getFormField().getForm().getId());
        param.setFieldIds(new ArrayList<Long>() {
            // ArrayList is Serializable, so this anonymous subclass declares its own
            // serialVersionUID.
            private static final long serialVersionUID = 1071092830921055115L;

            {
                add(field.getFormField().getId());
            }
        });
        param.setNeedDataCount(true);
        param.setNeedOrderProperties(true);
        param.setNeedSubForm(false);
        param.setNeedI18N(true);
        param.setNeedParentRel(true);
        param.setDeleteType(false);
        param.setSetting(true);
        param.setModule(field.getFormField().getSourceModule());
        param.setNeedRelateFieldDefaultValueNewName(true);
        param.setNeedFieldRelateProperties(true);
        try {
            List<FormTableField> list = getFormFieldByParams(param, employee);
            if (list.isEmpty()) {
                return  null;
            }
            // 获取字段详情
            return list.get(0);
        } catch (Exception e) {
            if (formTableDynamicService.isPhysicalTable(param.getFormId(), employee) && times == 0) {
                FormTableParam formTableParam = new FormTableParam();
                formTableParam.setFormId(param.getFormId());
                formTableDynamicService.checkFormField(formTableParam, employee);
                return getFormField(field, 1, employee);
            } else {
                logger.error(" 获取字段信息失败 {} ", e.getMessage(), e);
                throw new FormFieldException(SystemEnv.getHtmlLabelName(240895L, "获取字段信息失败。"));
            }
        }
    }

    /**
     * 只获取字段数据
     * @param field
     * @param employee
     * @return
     */
    @Override
    public JSONObject getFormFieldJson(FormTableField field, Map<String, Object> customParam, SimpleEmployee employee) {
        return this.getFormFieldJson(field, null,customParam, employee);
    }

    @Override
    public JSONObject getFormFieldJson(FormTableField field, String module, Map<String, Object> customParam, SimpleEmployee employee) {
        FieldManageParam fieldManageParam = new FieldManageParam();
        // The field must carry a form field and a form with ids. Unlike getFormField, nothing is
        // checked here, and a missing link throws NullPointerException.
        fieldManageParam.setFormId(field.getFormField().getForm().getId());
        fieldManageParam.setFieldIds(FormUtils.newArrayList(field.getFormField().getId()));
        fieldManageParam.setNeedDataCount(true);
        fieldManageParam.setNeedOrderProperties(true);
        fieldManageParam.setNeedSubForm(false);

        fieldManageParam.setNeedI18N(true);

        fieldManageParam.setNeedParentRel(true);
        fieldManageParam.setDeleteType(false);
        fieldManageParam.setSetting(true);

        fieldManageParam.setModule(field.getFormField().getSourceModule());

        fieldManageParam.setNeedRelateFieldDefaultValueNewName(true);
        fieldManageParam.setNeedFieldRelateProperties(true);
        List<JSONObject> formFieldObjs = this.getFormFieldObjByParams(fieldManageParam, employee);
        if (CollectionUtils.isEmpty(formFieldObjs)) {
            return new JSONObject();
        }
        try {
            JSONObject fieldJson = formFieldObjs.get(0);
            // A complex component that also keeps a panel data key always gets formTableId "-1",
            // whatever value it held before.
            if(ComponentConfig.isComPlexComponent(fieldJson.getString("componentKey"))
                && ComponentConfig.isPanelHasDataKeyComponent(fieldJson.getString("componentKey"))){
                if(!fieldJson.containsKey("formTableId") || !"-1".equals(fieldJson.getString("formTableId"))) {
                    fieldJson.put("formTableId", "-1");
                }
            }
            // Every field returned here is flagged for single-field editing.
            fieldJson.put("singleEdit", true);
            return fieldJson;
        } catch (Exception e) {
            throw new FormFieldException(SystemEnv.getHtmlLabelName(240895L, "获取字段信息失败。"));
        }
    }

    /**
     * 获取字段唯一标识key
     * @param keyWord
     * @param empl
     * @return
     */
    @Override
    public Map<String, Object> getPinyin(String keyWord, SimpleEmployee empl) {
        // By default three is passed as num to buildPinyin.
        return this.getPinyin(keyWord, 3, empl);
    }

    @Override
    public Map<String, Object> getPinyin(String keyWord, int num, SimpleEmployee empl) {
        final Map<String, Object> map = new HashMap<>();
        try {
            String key = CommonsUtils.buildPinyin(keyWord, num);
            // An empty pinyin falls back to "f" plus 6 random characters, for example "f" +
            // "k3x9qa", giving 7 characters.
            if (StringUtils.isEmpty(key)) {
                key = "f" + RandomUtil.randomString(6);
            } else if (key.length() > 20) {
                // Keys are capped at 20 characters, so a 26-character pinyin keeps only its first
                // 20.
                key = key.substring(0, 20);
            }
            map.put("key", key);
            // Locale.ROOT keeps case conversion independent of the server's default locale.
            map.put("key1", key.toUpperCase(Locale.ROOT));
            map.put("key2", key.toLowerCase(Locale.ROOT));
        } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
            logger.error(" getPinyin 异常：", badHanyuPinyinOutputFormatCombination);
            // 随机生成fxxxxxx
            String key = "f" + RandomUtil.randomString(6);
            map.put("key", key);
            map.put("key1", key);
            map.put("key2", key);
        }
        return map;
    }

    /**
     * 保存字段到模板
     * @param formId
     * @param fieldIds
     * @param empl
     */
    @Transactional
    @Override
    public void saveFieldToTemplate(@NotNull Long formId, List<Long> fieldIds, SimpleEmployee empl){
        // Null or empty fieldIds save nothing, and no query is made.
        if(CollectionUtils.isEmpty(fieldIds)){
            return;
        }
        FieldManageParam param = new FieldManageParam();
        param.setFormId(formId);
        param.setFieldIds(fieldIds);
        // The fields are loaded in copy mode without sub-forms, and their otherProperties JSON
        // becomes the template content.
        param.setCopyField(true);
        param.setNeedSubForm(false);
        //获取字段json
        List<FormTableField> formFieldByParams = this.getFormFieldByParams(param, empl);
        List<String> jsonObjs = new ArrayList<>();
        //获取otherProperties
        for (FormTableField formFieldByParam : formFieldByParams){
            // Fields other than ComboSelect are saved with their otherProperties unchanged. Fields
            // with blank otherProperties are skipped.
            if(formFieldByParam.getFormField() != null
                    && StringUtils.isNotBlank(formFieldByParam.getFormField().getOtherProperties())
                    && !ComponentType.ComboSelect.name().equalsIgnoreCase(formFieldByParam.getFormField().getComponentKey())
            ){
                String otherProperties = formFieldByParam.getFormField().getOtherProperties();
                jsonObjs.add(otherProperties);
            } else if(ComponentType.ComboSelect.name().equalsIgnoreCase(formFieldByParam.getFormField().getComponentKey())
                    && StringUtils.isNotBlank(formFieldByParam.getFormField().getOtherProperties())
            ){
                String otherProperties = formFieldByParam.getFormField().getOtherProperties();
                ComboSelectFieldDto dto = JSONObject.parseObject(otherProperties, ComboSelectFieldDto.class);
                Map<String, String> optionIds = new HashMap<>();
                List<FieldOptionDto> options = dto.getOptions();
                for (FieldOptionDto select : options){
                    optionIds.put(select.getSelectionId().toString(), IdGenerator.generate() + "");
                }
                // Every occurrence of each option's selection id text is stripped from the
                // ComboSelect JSON, so the saved template keeps no selection ids.
                for (String key : optionIds.keySet()){
                    otherProperties = otherProperties.replaceAll(key, "");
                }
                jsonObjs.add(otherProperties);
            }
        }
        // Runs even when no JSON was collected, inside the same transaction as the reads above.
        formFieldTemplateService.batchSaveFieldTemplate(jsonObjs, empl);
    }

}
