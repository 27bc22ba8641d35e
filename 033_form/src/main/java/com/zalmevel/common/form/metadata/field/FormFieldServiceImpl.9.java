package com.zalmevel.common.form.metadata.field;
import com.alibaba.fastjson.JSONArray;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.datasource.FormdataTemplate;
import com.zalmevel.common.form.enums.component.FormComponentCategory;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.option.FieldOptionService;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.util.PhysicalTableDataUtils;
import com.zalmevel.common.form.setting.attachment.impl.FormAttachmentConfigServiceImpl;
import com.zalmevel.common.form.setting.attachment.param.FormAttachmentParam;
import com.zalmevel.common.form.setting.attachment.po.FormAttachmentConfig;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("formFieldService")
@AopClass
public class FormFieldServiceImpl extends FormFieldBaseServiceImpl implements FormFieldService {

    @Autowired
    private FieldOptionService fieldOptionService;

    @Autowired
    private FormAttachmentConfigServiceImpl formAttachmentConfigService;

    /**
     * Rewrites each field's otherProperties JSON in place for display or copying. The option,
     * parent-field and attachment-config lookups are batched before the per-field loop, so that
     * loop does not query these per field. The params key "formComponentCategory" maps a component
     * key to a category name, and "fieldRelatePropertiesMap" maps a field id to JSON that is
     * merged over the stored properties.
     */
    private void listNormalComponents(List<FormTableField> allFieldList, Long formId, boolean needArchive, boolean copyField, Boolean needParentRel, List<FormdataTemplate> templateList, List<FormField> formFields, SimpleEmployee employee, Map<String, Object> params) {
        //取出所有选择框的id 与此有关联的附表行
        Set<Long> optionFieldIds = new HashSet<>();
        Set<Long> parentFieldIds = new HashSet<>();
        Set<Long> fileFieldIds = new HashSet<>();
        Map<String, String> formComponentCategoryMap = new HashMap<>();
        for (FormTableField formTableField : allFieldList) {
            FormField formField = formTableField.getFormField();
            if (ComponentConfig.isSelectComponent(formField.getComponentKey())) {
                // Sub-controls of a complex field share option rows with the complex field, so
                // options are queried by the complex field's id. Line 338 must derive the id the
                // same way, or the lookup in fieldOptionMap finds nothing.
                Long fieldId = (formField.getComplexField() != null) ? formField.getComplexField().getId() : formField.getId();
                optionFieldIds.add(fieldId);
            }
            if (params.containsKey("formComponentCategory") && params.get("formComponentCategory") != null) {
                // This map is declared outside the loop because the second loop also reads it to
                // treat custom categories as select components. It stays empty when the param is
                // absent or null.
                formComponentCategoryMap = (Map<String, String>) params.get("formComponentCategory");
                if (formComponentCategoryMap.containsKey(formField.getComponentKey()) && FormComponentCategory.Select.name().equalsIgnoreCase(formComponentCategoryMap.get(formField.getComponentKey()))) {
                    // Custom select categories are keyed by the field's own id, even for
                    // sub-controls of a complex field.
                    optionFieldIds.add(formField.getId());
                }
            }
            if (formField.getParentId() != null) {
                parentFieldIds.add(formField.getParentId());
            }
            if (formField.getComponentKey().equalsIgnoreCase(ComponentType.ImageComponent.name()) ||
                    formField.getComponentKey().equalsIgnoreCase(ComponentType.AudioRecord.name()) ||
                    formField.getComponentKey().equalsIgnoreCase(ComponentType.VideoRecord.name()) ||
                    formField.getComponentKey().equalsIgnoreCase(ComponentType.FileComponent.name())) {
                fileFieldIds.add(formField.getId());
            }
        }

        Map<Long, List<FieldOption>> fieldOptionMap = new HashMap<>();
        // 批量从数据库查询一遍根据字段id查表单选项
        if (CollectionUtils.isNotEmpty(optionFieldIds)) {
            List<FieldOption> fieldOptionsList = fieldOptionService.listFieldOptionByFieldIds(new ArrayList<>(optionFieldIds), employee);
            if (CollectionUtils.isNotEmpty(fieldOptionsList)) {
                for (FieldOption fieldOption : fieldOptionsList) {
                    List<FieldOption> optionList = fieldOptionMap.getOrDefault(fieldOption.getFormField().getId(), new ArrayList<>());
                    optionList.add(fieldOption);
                    fieldOptionMap.put(fieldOption.getFormField().getId(), optionList);
                }
            }
        }
        Map<Long, FormField> parentIdMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(parentFieldIds)) {
            List<FormField> parentFieldList = listPartitions(new ArrayList<>(parentFieldIds),
                    subFieldIds -> _lambda$listNormalComponents$44(employee, (ArrayList) subFieldIds));
            if (CollectionUtils.isNotEmpty(parentFieldList)) {
                for (FormField field : parentFieldList) {
                    parentIdMap.put(field.getId(), field);
                }
            }
        }
        Map<Long, FormAttachmentConfig> fileConfigMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(fileFieldIds)) {
            FormAttachmentParam param = new FormAttachmentParam();
            param.setFormId(formId);
            // Only attachment configs of type 1 for this form and tenant are fetched.
            param.setConfigType(1);
            param.setTenantKey(employee.getTenantKey());
            List<FormAttachmentConfig> configList = formAttachmentConfigService.getConfigListByParam(param, employee);
            if (CollectionUtils.isNotEmpty(configList)) {
                for (FormAttachmentConfig config : configList) {
                    Long fieldId = config.getFieldId();
                    // When two configs share a field id, the later one in the list wins.
                    fileConfigMap.put(fieldId, config);
                }
            }
        }
        // 取出需要对控件属性值做个别调整的字段
        Map<Long, com.alibaba.fastjson.JSONObject> fieldRelatePropertiesMap = params.containsKey("fieldRelatePropertiesMap") ? (Map<Long, com.alibaba.fastjson.JSONObject>) params.get("fieldRelatePropertiesMap") : new HashMap<>();
        for (FormTableField formTableField : allFieldList) {
            FormField formField = formTableField.getFormField();
            String otherProperties = formField.getOtherProperties();
            boolean hasTemplate = false;
            //没有配置属性，就不管 || 没有组件类型，就不管
            if (!com.zalmevel.common.form.util.StringUtils.isBlank(otherProperties) && formField.getComponentKey() != null) {
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(otherProperties);
                Long fieldId = formField.getId();
                if (fieldRelatePropertiesMap.containsKey(fieldId)) {
                    // Overrides are merged before the column type check, so an override can switch
                    // the column type. A key present in both places takes the override's value.
                    jsonObject.putAll(fieldRelatePropertiesMap.get(fieldId));
                }
                if (jsonObject.containsKey("columnTypeSwitch") && jsonObject.getBoolean("columnTypeSwitch") && jsonObject.containsKey("columnType")) {
                    String columnTypeStr = String.valueOf(jsonObject.get("columnType"));
                    // The column type is applied only when the switch is true and columnType is
                    // present. It is stored upper-cased, so "varchar" becomes "VARCHAR".
                    formTableField.setColumnType(columnTypeStr.toUpperCase());
                }

                //把需要的属性加回去
                jsonObject.put("title", formField.getTitle());
                //复合控件的子控件不写入排序字段
                if(formField.getComplexField() == null){
                    // Sub-controls of a complex field get no showOrder key.
                    jsonObject.put("showOrder", formField.getShowOrder());
                }
                jsonObject.put("formId", formId.toString());
                //设置控件id
                jsonObject.put("fieldId", formField.getId().toString());
                jsonObject.put("componentKey", formField.getComponentKey());
                jsonObject.put("type", formField.getType() == null ? ComponentConfig.getComponentType(formField.getComponentKey()) : formField.getType());
                if (formField.getDataKey() != null) {
                    jsonObject.put("dataKey", formField.getDataKey());
                }
                // isSingle is refreshed only when the stored JSON already has the key.
                if (jsonObject.containsKey("isSingle")) {
                    jsonObject.put("isSingle", formField.getSingle());
                }
                if (formTableField.getSystemField() != null && formTableField.getSystemField().booleanValue()) {
                    jsonObject.put("systemField", true);
                }
                supplementFormTableId(formTableField, jsonObject, null, new HashMap<>());
                //流水号处理，前缀、后缀转为数组
                if (formField.getComponentKey().equalsIgnoreCase(ComponentType.SerialNumber.name())) {
                    // A serial number's prefix and suffix stored as JSON text become arrays, and
                    // an integer length becomes a string, so 4 becomes "4".
                    Object before = jsonObject.get("before");
                    Object after = jsonObject.get("after");
                    Object length = jsonObject.get("length");
                    if (before instanceof String) {
                        JSONArray jsonObject1 = JSONArray.parseArray(before.toString());
                        jsonObject.put("before", jsonObject1);
                    }
                    if (after instanceof String) {
                        JSONArray jsonObject1 = JSONArray.parseArray(after.toString());
                        jsonObject.put("after", jsonObject1);
                    }
                    if (length instanceof Integer) {
                        jsonObject.put("length", length.toString());
                    }
                }
                //关联数据处理展示配置转json
                else if (ComponentConfig.isRelateComponent(formField.getComponentKey())) {
                    Object content = jsonObject.get("content");
                    if (content instanceof String) {
                        JSONArray jsonObject1 = JSONArray.parseArray(content.toString());
                        jsonObject.put("content", jsonObject1);
                    }
                }
                // 评分控件星级转为字符串
                else if (formField.getComponentKey().equalsIgnoreCase(ComponentType.score.name()) || formField.getComponentKey().equalsIgnoreCase(ComponentType.Raty.name())) {
                    // Star counts are sent as strings, so 5 becomes "5". A missing key is left
                    // absent.
                    Object maxStar = jsonObject.get("maxStar");
                    if (maxStar != null) {
                        jsonObject.put("maxStar", maxStar.toString());
                    }
                    Object defaultStar = jsonObject.get("defaultStar");
                    if (defaultStar != null) {
                        jsonObject.put("defaultStar", defaultStar.toString());
                    }

                } else if (formField.getComponentKey().equalsIgnoreCase(ComponentType.Text.name())) {
                    Object maxLen = jsonObject.get("maxLen");
                    jsonObject.put("maxLen", maxLen);
                } else if (formField.getComponentKey().equalsIgnoreCase(ComponentType.ImageComponent.name()) || formField.getComponentKey().equalsIgnoreCase(ComponentType.AudioRecord.name()) || formField.getComponentKey().equalsIgnoreCase(ComponentType.VideoRecord.name())) {
                    //图片、录音、录像控件取附件配置
                    FormAttachmentConfig formAttachmentConfig = fileConfigMap.get(formField.getId());
                    if (formAttachmentConfig != null) {
                        // These keys are always overwritten with the config's value, or with null
                        // when the config has none.
                        jsonObject.put("folderId", formAttachmentConfig.getFolderId() != null ? formAttachmentConfig.getFolderId().toString() : null);
                        jsonObject.put("optionId", formAttachmentConfig.getOptionId() != null ? formAttachmentConfig.getOptionId().toString() : null);
                        if (formAttachmentConfig.getFolderSelectType() != null) {
                            jsonObject.put("folderSelectType", formAttachmentConfig.getFolderSelectType().toString());
                        }
                        if (formAttachmentConfig.getFolderType() != null) {
                            jsonObject.put("folderType", formAttachmentConfig.getFolderType().toString());
                        }
                        if (formAttachmentConfig.getFolderId() != null) {
                            // Only the first folder's title is used as the log label. When the
                            // config has no folder, a stale label is removed.
                            List<BrowserEntity> forderList = formAttachmentConfigService.getFolderList(formAttachmentConfig.getFolderId());
                            if (CollectionUtils.isNotEmpty(forderList)) {
                                jsonObject.put("folderIdValueForLog", forderList.get(0).getTitle());
                            }
                        } else {
                            jsonObject.remove("folderIdValueForLog");
                        }
                        if (formAttachmentConfig.getOptionId() != null) {
                            // The optionId is looked up as a form field, and that field's title
                            // becomes the log label. When the config has no optionId, a stale
                            // label is removed.
                            FormField field = (FormField) getById(formAttachmentConfig.getOptionId(), employee);
                            if (field != null) {
                                jsonObject.put("optionIdValueForLog", field.getTitle());
                            }
                        } else {
                            jsonObject.remove("optionIdValueForLog");
                        }
                    }
                    if (formField.getComponentKey().equalsIgnoreCase(ComponentType.ImageComponent.name())) {
                        // A missing or zero picture width or height defaults to 100.
                        if (!jsonObject.containsKey("picWidth") || jsonObject.getInteger("picWidth") == 0) {
                            jsonObject.put("picWidth", 100);
                        }
                        if (!jsonObject.containsKey("picHeight") || jsonObject.getInteger("picHeight") == 0) {
                            jsonObject.put("picHeight", 100);
                        }
                    }
                    //最大附件数量为0时默认为200
                    if (jsonObject.containsKey("maxNum")) {
                        int maxNum = jsonObject.getInteger("maxNum");
                        if (maxNum == 0) {
                            jsonObject.put("maxNum", 200);
                        }
                    }
                } else if (formField.getComponentKey().equalsIgnoreCase(ComponentType.FileComponent.name())) {
                    //文件设置
                    FormAttachmentConfig formAttachmentConfig = fileConfigMap.get(formField.getId());
                    if (formAttachmentConfig != null) {
                        jsonObject.put("folderId", formAttachmentConfig.getFolderId() != null ? formAttachmentConfig.getFolderId().toString() : null);
                        jsonObject.put("optionId", formAttachmentConfig.getOptionId() != null ? formAttachmentConfig.getOptionId().toString() : null);
                        if (formAttachmentConfig.getFolderSelectType() != null) {
                            jsonObject.put("folderSelectType", formAttachmentConfig.getFolderSelectType().toString());
                        }
                        if (formAttachmentConfig.getFolderType() != null) {
                            jsonObject.put("folderType", formAttachmentConfig.getFolderType().toString());
                        }
                        jsonObject.put("forbinBatchDownload", formAttachmentConfig.isForbinBatchDownload());
                        // Unset limit, other and size types default to "0".
                        jsonObject.put("limitType", formAttachmentConfig.getLimitType() != null ? formAttachmentConfig.getLimitType().toString() : "0");
                        jsonObject.put("otherType", formAttachmentConfig.getOtherType() != null ? formAttachmentConfig.getOtherType().toString() : "0");
                        jsonObject.put("sizeType", formAttachmentConfig.getSizeType() != null ? formAttachmentConfig.getSizeType().toString() : "0");
                        jsonObject.put("customLimitFormat", formAttachmentConfig.getCustomLimitFormat());
                        jsonObject.put("configType", formAttachmentConfig.getConfigType() != null ? formAttachmentConfig.getConfigType().toString() : null);
                        jsonObject.put("attmentSizeLimit", formAttachmentConfig.getAttmentSizeLimit());
                        jsonObject.put("attachUploadTime", formAttachmentConfig.isAttachUploadTime());
                        jsonObject.put("attachUploadUser", formAttachmentConfig.isAttachUploadUser());
                        jsonObject.put("attachFileSize", formAttachmentConfig.getAttachFileSize());
                        jsonObject.put("displayTip", formAttachmentConfig.getDisplayTip());
                        jsonObject.put("secLevel", formAttachmentConfig.isSecLevel());
                        jsonObject.put("showFormat", formAttachmentConfig.getShowFormat());
                        jsonObject.put("customAttmentSize", formAttachmentConfig.getCustomAttmentSize());
                        jsonObject.put("fileMenuValue", formAttachmentConfig.getFileMenuValue());

                        List<String> typeList = new ArrayList<>();
                        if (formAttachmentConfig.isAttachUploadUser() != null && formAttachmentConfig.isAttachUploadUser()) {
                            typeList.add("0");
                        }
                        if (formAttachmentConfig.isAttachUploadTime() != null && formAttachmentConfig.isAttachUploadTime()) {
                            typeList.add("1");
                        }
                        // The file size flag counts as on when it is null, so "2" is shown unless
                        // the size is explicitly turned off. For example, user on, time off and
                        // size unset gives ["0", "2"].
                        if (Objects.isNull(formAttachmentConfig.getAttachFileSize()) || Boolean.TRUE.equals(formAttachmentConfig.getAttachFileSize())) {
                            typeList.add("2");
                        }
                        jsonObject.put("showFormatValue", typeList);

                        jsonObject.put("customLimitFormatValueForLog", formAttachmentConfig.getCustomLimitFormatValueForLog());
                        if (formAttachmentConfig.getFolderId() != null) {
                            List<BrowserEntity> forderList = formAttachmentConfigService.getFolderList(formAttachmentConfig.getFolderId());
                            if (CollectionUtils.isNotEmpty(forderList)) {
                                jsonObject.put("folderIdValueForLog", forderList.get(0).getTitle());
                            }
                        } else {
                            jsonObject.remove("folderIdValueForLog");
                        }
                        if (formAttachmentConfig.getOptionId() != null) {
                            FormField field = (FormField) getById(formAttachmentConfig.getOptionId(), employee);
                            if (field != null) {
                                jsonObject.put("optionIdValueForLog", field.getTitle());
                            }
                        } else {
                            jsonObject.remove("optionIdValueForLog");
                        }
                    }
                    //最大附件数量为0时默认为200
                    if (jsonObject.containsKey("maxNum")) {
                        int maxNum = jsonObject.getInteger("maxNum");
                        if (maxNum == 0) {
                            jsonObject.put("maxNum", 200);
                        }
                    }
                } else if (ComponentType.Select.name().equalsIgnoreCase(formField.getComponentKey()) || ComponentType.RadioBox.name().equalsIgnoreCase(formField.getComponentKey()) || ComponentType.CheckBox.name().equalsIgnoreCase(formField.getComponentKey()) || ComponentType.ImageCheckBox.name().equalsIgnoreCase(formField.getComponentKey()) || ComponentType.ImageRadioBox.name().equalsIgnoreCase(formField.getComponentKey()) || ComponentType.SelectMultiple.name().equalsIgnoreCase(formField.getComponentKey()) || (formComponentCategoryMap.containsKey(formField.getComponentKey()) && FormComponentCategory.Select.name().equalsIgnoreCase(formComponentCategoryMap.get(formField.getComponentKey())))) {
                    //检测数据源模板引用情况，是引用还是直接存了个模板字段属性参数
                    if (jsonObject.containsKey("templateScore") && jsonObject.get("templateScore").toString().startsWith("[")) {
                        com.alibaba.fastjson.JSONObject careerImageTemplatePropValMap = new com.alibaba.fastjson.JSONObject();
                        jsonObject.put("templateScore", careerImageTemplatePropValMap);
                    }
                    if (jsonObject.containsKey("templateOptionNum") && jsonObject.get("templateOptionNum").toString().startsWith("[")) {
                        com.alibaba.fastjson.JSONObject careerImageTemplatePropValMap = new com.alibaba.fastjson.JSONObject();
                        jsonObject.put("templateOptionNum", careerImageTemplatePropValMap);
                    }
                    // The key's presence alone counts, so a stored "hasTemplate": false also
                    // routes this field to the template branch at line 391.
                    if (jsonObject.containsKey("hasTemplate")) {
                        hasTemplate = true;
                    }
                } else if (formField.getComponentKey().equalsIgnoreCase(ComponentType.TextArea.name())) {
                    // The height defaults to 3 when it is missing or 0, so "5" becomes 5. A value
                    // that is not numeric throws NumberFormatException.
                    int height = jsonObject.containsKey("height") ? Integer.parseInt(jsonObject.getOrDefault("height", 3).toString()) : 3;
                    if (height == 0) {
                        height = 3;
                    }
                    jsonObject.put("height", height);
                }
                if (formField.getDataKey() != null) {
                    jsonObject.put("dataKey", formField.getDataKey());
                }
                if (formTableField.getColumnName() != null) {
                    jsonObject.put("columnName", formTableField.getColumnName());
                }

                // Fields without a group get "-1" only when they are not on a sub form. Sub form
                // fields without a group keep whatever groupId is stored.
                if (formField.getGroup() != null && formField.getGroup().getId() != null) {
                    jsonObject.put("groupId", formField.getGroup().getId().toString());
                } else if (formField.getSubForm() == null) {
                    //非明细表
                    jsonObject.put("groupId", "-1");
                }
                // A copy carries no form, field or group ids. Option ids and templateId are
                // cleared further down for the same reason.
                if (copyField) {
                    jsonObject.put("formId", "");
                    jsonObject.put("fieldId", "");
                    jsonObject.put("groupId", "");
                }

                //选择框类控件
                if (ComponentConfig.isSelectComponent(formField.getComponentKey()) || (formComponentCategoryMap.containsKey(formField.getComponentKey()) && FormComponentCategory.Select.name().equalsIgnoreCase(formComponentCategoryMap.get(formField.getComponentKey())))) {
                    if (!hasTemplate) {
                        JSONArray options = new JSONArray();
                        //复合子控件取复合控件的id查选项
                        Long id = formField.getComplexField() != null ? formField.getComplexField().getId() : formField.getId();
                        // Options of a template-backed select come from the template, so the
                        // inline list is emptied. templateName is reset and then filled from the
                        // first entry in templateList with a matching id.
                        if (FreeFormUtil.checkValueIsNotEmpty(jsonObject, "templateId") || FreeFormUtil.checkValueIsNotEmpty(jsonObject, "dataTemplateId")) {
                            jsonObject.put("options", new JSONArray());
                            if(copyField) {
                                jsonObject.put("templateId", "");
                                jsonObject.put("templateName", "");
                            }
                            //从数据模板中取模板名称
                            jsonObject.put("templateName","");
                            if (CollectionUtils.isNotEmpty(templateList)) {
                                for (FormdataTemplate formdataTemplate : templateList) {
                                    if (formdataTemplate.getId().equals(Long.parseLong(jsonObject.get("templateId").toString()))) {
                                        jsonObject.put("templateName", formdataTemplate.getName());
                                        break;
                                    }
                                }
                            }
                        } else {
                            //取批量查询出的选项
                            List<FieldOption> fieldOptions = fieldOptionMap.getOrDefault(id, new ArrayList<>());
                            // The field gets every option, deleted ones included, while the JSON
                            // below lists only options not marked deleted. With copyField,
                            // setId(null) changes the same option objects that were handed to
                            // setOptions.
                            formTableField.setOptions(fieldOptions);
                            for (FieldOption fieldOption : fieldOptions) {
                                if (fieldOption.isDelete()) {
                                    continue;
                                }
                                if(copyField){
                                    fieldOption.setId(null);
                                }
                                options.add(PhysicalTableDataUtils.optionToJson(fieldOption, needArchive, copyField));
                            }
                            jsonObject.put("options", options);
                            jsonObject.put("hasChild", false);
                            jsonObject.put("childName", "");
                            // hasChild and childName come from the first field in formFields whose
                            // parent is this field. Only one child name is recorded.
                            if (CollectionUtils.isNotEmpty(formFields)) {
                                for (FormField field : formFields) {
                                    //父控件id为当前控件，是子控件
                                    if (field.getParentId() != null && field.getParentId().equals(formField.getId())) {
                                        jsonObject.put("hasChild", true);
                                        jsonObject.put("childName", field.getTitle());
                                        break;
                                    }
                                }
                            }

                            jsonObject.put("parentName", "");
                            // parentName comes from the batched parent map and stays empty when
                            // the parent was not loaded.
                            if (formField.getParentId() != null) {
                                FormField parent = parentIdMap.get(formField.getParentId());
                                if (parent != null) {
                                    jsonObject.put("parentName", parent.getTitle());
                                }
                            }
                        }

                    } else {
                        //引用 做好模板名称字段的设置
                        jsonObject.put("options", new JSONArray());
                        // For template-backed selects, the relation and template names are filled
                        // only when needParentRel is true. Otherwise only the options are emptied.
                        // Here the template is matched by the field's dataTemplateId, not by the
                        // JSON templateId.
                        if (needParentRel != null && needParentRel) {
                            jsonObject.put("hasChild", false);
                            jsonObject.put("childName", "");
                            jsonObject.put("parentName", "");
                            jsonObject.put("templateName", "");

                            if (CollectionUtils.isNotEmpty(formFields)) {
                                for (FormField field : formFields) {
                                    //父控件id为当前控件，是子控件
                                    if (field.getParentId() != null && field.getParentId().equals(formField.getId())) {
                                        jsonObject.put("hasChild", true);
                                        jsonObject.put("childName", field.getTitle());
                                        break;
                                    }
                                }
                            }

                            if (formField.getParentId() != null) {
                                FormField parent = parentIdMap.get(formField.getParentId());
                                if (parent != null) {
                                    jsonObject.put("parentName", parent.getTitle());
                                }
                            }

                            if (formField.getDataTemplateId() != null && CollectionUtils.isNotEmpty(templateList)) {
                                for (FormdataTemplate formdataTemplate : templateList) {
                                    if (formdataTemplate.getId().equals(formField.getDataTemplateId())) {
                                        jsonObject.put("templateName", formdataTemplate.getName());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                // Written back only for fields that passed the blank and component key check at
                // line 114.
                formField.setOtherProperties(jsonObject.toJSONString());
            }
        }
    }
}
