package com.zalmevel.common.form.fieldmanage.service.impl;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.browser.service.option.FormOptionDataService;
import com.zalmevel.common.form.datasource.FormdataTemplate;
import com.zalmevel.common.form.exception.FormFieldException;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageBaseService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.option.FieldOptionService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Validates cascading option fields: the template depth, and that default options agree along the
 * parent-child field chain. Every rejection throws FormFieldException carrying one map. The map's
 * key is the owning sub-form id, or the form id when there is no sub-form id, and its value is the
 * offending field id.
 */
@Service(value = "formFieldManageBaseService")
@AopClass
public class FormFieldManageBaseServiceImpl implements FormFieldManageBaseService {
    @Autowired
    private FieldOptionService fieldOptionService;

    @Autowired
    private FormOptionDataService formOptionDataService;

    /**
     * 校验父级选项模板层级
     */
    private void checkParentTemplateLevel(int levels, Long templateId, String title, FormField formField) {
        // Only the id is set, because the template is looked up by id. If no template is found, or
        // it has no drop-down level, the depth check is skipped.
        FormdataTemplate formdataTemplate = new FormdataTemplate();
        formdataTemplate.setId(templateId);
        FormdataTemplate formTemplate = formOptionDataService.queryDataSourcesByTemplate(formdataTemplate);
        if (formTemplate != null && formTemplate.getDropDownLevel() != null) {
            // The template must offer one level more than the number of levels above this field.
            // For example, levels 2 needs a drop-down level of at least 3, so a level of 2 throws.
            if (Integer.parseInt(formTemplate.getDropDownLevel()) < levels + 1) {
                List<Map<String, Object>> error = new ArrayList<>();
                error.add(new HashMap<String, Object>() {
                    // HashMap is Serializable, so this double-brace subclass declares its own
                    // serialVersionUID. As an anonymous inner class it also keeps a reference to
                    // this service.
                    private static final long serialVersionUID = -4775560548977647149L;

                    {
                        put(formField.getSubForm() != null && formField.getSubForm().getId() != null ? formField.getSubForm().getId().toString() : formField.getForm().getId().toString(), formField.getId().toString());
                    }
                });
                throw new FormFieldException("【" + title + "】" + SystemEnv.getHtmlLabelName(240907L, "字段选项模板失败，选项模板层级不足，请选择正确的选项模板。"), error);
            }
        }
    }

    /**
     * 校验父级字段默认值
     */
    private void checkParentFieldDefOption(List<FormField> parentList, List<FormField> childList, List<FieldOption> options, Map<String, Object> customMap, SimpleEmployee employee) {
        // There is nothing to check without options, or without a default among them.
        if (CollectionUtils.isEmpty(options)) {
            return;
        }

        FieldOption defOption = null;
        // Only the first option flagged as default is used. Later defaults are ignored.
        for (FieldOption option : options) {
            if (option != null && option.getDefOption() != null && option.getDefOption()) {
                defOption = option;
                break;
            }
        }
        if (defOption == null) {
            return;
        }

        Map<String, Object> newDatas = new HashMap<>();
        // newDatas holds unsaved option configs, each either a JSONObject or a JSON string. The
        // keys are not used; entries are matched by their fieldId.
        if (customMap != null && customMap.containsKey("newDatas")) {
            newDatas = (Map<String, Object>) customMap.get("newDatas");
        }
        // A missing extra is read as an empty object, so the option then has no parentOptionIds.
        JSONObject jsonObject = JSONObject.parseObject(defOption.getExtra() == null ? "{}" : defOption.getExtra());
        JSONArray jsonArray = jsonObject.containsKey("parentOptionIds") ? jsonObject.getJSONArray("parentOptionIds") : new JSONArray();
        // 校验父级字段默认值必须要为该字段父级字段下选项默认值的子级
        if (!parentList.isEmpty()) {
            // Only the first listed parent option id is compared with the pending parent configs
            // below.
            Long parentOptionId = CollectionUtils.isNotEmpty(jsonArray) ? Long.parseLong(jsonArray.get(0).toString()) : null;
            // Only the first entry of parentList is checked. getParentField adds the direct parent
            // before its ancestors.
            FormField formField = parentList.get(0);
            List<FieldOption> parentOptions = fieldOptionService.getByFieldId(formField.getId(), employee);
            if (CollectionUtils.isNotEmpty(parentOptions)) {
                int errorData = 0;
                for (FieldOption parentOption : parentOptions) {
                    JSONObject parent = JSONObject.parseObject(parentOption.getExtra() == null ? "{}" : parentOption.getExtra());
                    // A stored parent default must appear among this default option's
                    // parentOptionIds. If none are listed, every parent default fails.
                    if (BooleanUtils.isTrue(parent.getBoolean("defOption"))
                            && !jsonArray.contains(parentOption.getValueKey())) {
                        List<Map<String, Object>> error = new ArrayList<>();
                        error.add(new HashMap<String, Object>() {
                            private static final long serialVersionUID = 5180582437373487700L;

                            {
                                put(formField.getSubForm() != null && formField.getSubForm().getId() != null ? formField.getSubForm().getId().toString() : formField.getForm().getId().toString(), formField.getId().toString());
                            }
                        });
                        throw new FormFieldException(SystemEnv.getHtmlLabelName(240883L, "当前字段的默认值，不是父级字段选中的默认值") + "【" + parentOption.getName() + "】" + SystemEnv.getHtmlLabelName(240896L, "的子级"), error);
                    }
                    // Options without a defOption key are not counted. So the "parent has no
                    // default" error fires only when every stored parent option sets defOption to
                    // false explicitly.
                    if (parent.containsKey("defOption") && !parent.getBoolean("defOption")) {
                        errorData++;
                    }
                }
                if (errorData == parentOptions.size()) {
                    List<Map<String, Object>> error = new ArrayList<>();
                    error.add(new HashMap<String, Object>() {
                        private static final long serialVersionUID = 5180582437373487700L;

                        {
                            put(formField.getSubForm() != null && formField.getSubForm().getId() != null ? formField.getSubForm().getId().toString() : formField.getForm().getId().toString(), formField.getId().toString());
                        }
                    });
                    throw new FormFieldException(SystemEnv.getHtmlLabelName(266675L, "当前字段所在父级未设置默认值，父级字段：") + formField.getTitle(), error);
                }

                // Pending configs for the parent field are checked as well, so a parent default
                // changed in the same save is also seen.
                if (newDatas != null && !newDatas.isEmpty()) {
                    newDatas.forEach((s, o) -> {
                        JSONObject config = null;
                        if (o instanceof JSONObject) {
                            config = (JSONObject) o;
                        } else {
                            config = JSONObject.parseObject(o.toString());
                        }

                        // Field ids are compared as strings, ignoring case.
                        if (config.containsKey("fieldId") && config.getString("fieldId").equalsIgnoreCase(formField.getId().toString())) {
                            JSONArray parentOps = config.getJSONArray("options");

                            int errorCount = 0;
                            for (Object option : parentOps) {
                                JSONObject parent = (JSONObject) option;
                                // A pending parent default must carry the same selectionId as this
                                // option's first parent id. When this option lists no parent ids,
                                // the comparison is against null, so any pending default fails.
                                if (parent.containsKey("defOption")
                                        && parent.getBoolean("defOption") != null
                                        && parent.getBoolean("defOption")
                                        && !parent.getString("selectionId").equals(parentOptionId != null ? parentOptionId.toString() : null)) {
                                    List<Map<String, Object>> error = new ArrayList<>();
                                    error.add(new HashMap<String, Object>() {
                                        private static final long serialVersionUID = -7397015350897162981L;

                                        {
                                            put(formField.getSubForm() != null && formField.getSubForm().getId() != null ? formField.getSubForm().getId().toString() : formField.getForm().getId().toString(), formField.getId().toString());
                                        }
                                    });
                                    throw new FormFieldException(SystemEnv.getHtmlLabelName(240883L, "当前字段的默认值，不是父级字段选中的默认值") + "【" + parent.getString("name") + "】" + SystemEnv.getHtmlLabelName(240896L, "的子级"), error);
                                }
                                if (parent.containsKey("defOption") && !parent.getBoolean("defOption")) {
                                    errorCount++;
                                }
                            }
                            if (errorCount == parentOptions.size()) {
                                List<Map<String, Object>> error = new ArrayList<>();
                                error.add(new HashMap<String, Object>() {
                                    private static final long serialVersionUID = 5180582437373487700L;

                                    {
                                        put(formField.getSubForm() != null && formField.getSubForm().getId() != null ? formField.getSubForm().getId().toString() : formField.getForm().getId().toString(), formField.getId().toString());
                                    }
                                });
                                throw new FormFieldException(SystemEnv.getHtmlLabelName(266675L, "当前字段所在父级未设置默认值，父级字段：") + formField.getTitle(), error);
                            }
                        }
                    });
                }
            } else if (newDatas != null && !newDatas.isEmpty()) {
                // With no stored options for the parent field, only the pending configs are
                // checked.
                newDatas.forEach((s, o) -> {
                    JSONObject config = null;
                    if (o instanceof JSONObject) {
                        config = (JSONObject) o;
                    } else {
                        config = JSONObject.parseObject(o.toString());
                    }

                    if (config.containsKey("fieldId") && config.getString("fieldId").equalsIgnoreCase(formField.getId().toString())) {
                        JSONArray parentOps = config.getJSONArray("options");

                        int errorCount = 0;
                        for (Object option : parentOps) {
                            JSONObject parent = (JSONObject) option;
                            if (parent.containsKey("defOption")
                                    && parent.getBoolean("defOption") != null
                                    && parent.getBoolean("defOption")
                                    && !parent.getString("selectionId").equals(parentOptionId != null ? parentOptionId.toString() : null)) {
                                List<Map<String, Object>> error = new ArrayList<>();
                                error.add(new HashMap<String, Object>() {
                                    private static final long serialVersionUID = -6412187618856269851L;

                                    {
                                        put(formField.getSubForm() != null && formField.getSubForm().getId() != null ? formField.getSubForm().getId().toString() : formField.getForm().getId().toString(), formField.getId().toString());
                                    }
                                });
                                throw new FormFieldException(SystemEnv.getHtmlLabelName(240883L, "当前字段的默认值，不是父级字段选中的默认值") + "【" + parent.getString("name") + "】" + SystemEnv.getHtmlLabelName(240896L, "的子级"), error);
                            }
                            if (parent.containsKey("defOption") && !parent.getBoolean("defOption")) {
                                errorCount++;
                            }
                        }
                        if (errorCount == parentOptions.size()) {
                            List<Map<String, Object>> error = new ArrayList<>();
                            error.add(new HashMap<String, Object>() {
                                private static final long serialVersionUID = 5180582437373487700L;

                                {
                                    put(formField.getSubForm() != null && formField.getSubForm().getId() != null ? formField.getSubForm().getId().toString() : formField.getForm().getId().toString(), formField.getId().toString());
                                }
                            });
                            throw new FormFieldException(SystemEnv.getHtmlLabelName(266675L, "当前字段所在父级未设置默认值，父级字段：") + formField.getTitle(), error);
                        }
                    }
                });
            }
        }

        // 校验子级字段默认值必须要该字段父级的子级
        if (childList != null && !childList.isEmpty()) {
            // Only the first child field is checked against this field's default.
            FormField formField = childList.get(0);
            List<FieldOption> childOptions = fieldOptionService.getByFieldId(formField.getId(), employee);
            if (CollectionUtils.isNotEmpty(childOptions)) {
                for (FieldOption parentOption : childOptions) {
                    JSONObject parent = JSONObject.parseObject(parentOption.getExtra() == null ? "{}" : parentOption.getExtra());
                    JSONArray parentOptionIds = parent.getJSONArray("parentOptionIds");
                    // Child default options with no parentOptionIds are skipped, so they never
                    // conflict. A child default that lists parent ids must include this field's
                    // default valueKey.
                    if (parent.containsKey("defOption")
                            && parent.getBoolean("defOption") != null
                            && parent.getBoolean("defOption")
                            && CollectionUtils.isNotEmpty(parentOptionIds)) {
                        int i = 0;
                        for (Object parentOptionId : parentOptionIds) {
                            // Ids match as strings, ignoring case.
                            if (parentOptionId.toString().equalsIgnoreCase(defOption.getValueKey())) {
                                i++;
                            }
                        }
                        if (i == 0) {
                            List<Map<String, Object>> error = new ArrayList<>();
                            error.add(new HashMap<String, Object>() {
                                private static final long serialVersionUID = 1889839964153540719L;

                                {
                                    put(formField.getSubForm() != null && formField.getSubForm().getId() != null ? formField.getSubForm().getId().toString() : formField.getForm().getId().toString(), formField.getId().toString());
                                }
                            });
                            throw new FormFieldException(SystemEnv.getHtmlLabelName(240890L, "当前字段的默认值，不是子级字段选中的默认值") + "【" + parentOption.getName() + "】" + SystemEnv.getHtmlLabelName(255636L, "的父级"), error);
                        }
                    }
                }
            } else if (newDatas != null && !newDatas.isEmpty()) {
                // This is a new local because defOption is reassigned in the loop above, and the
                // lambda needs an effectively final variable.
                FieldOption finalDefOption = defOption;
                // These pending configs are used only when the child field has no stored options.
                newDatas.forEach((s, o) -> {
                    JSONObject config = null;
                    if (o instanceof JSONObject) {
                        config = (JSONObject) o;
                    } else {
                        config = JSONObject.parseObject(o.toString());
                    }

                    if (config.containsKey("fieldId") && config.getString("fieldId").equalsIgnoreCase(formField.getId().toString())) {
                        JSONArray parentOps = config.getJSONArray("options");

                        for (Object option : parentOps) {
                            JSONObject parent = (JSONObject) option;
                            JSONArray parentOptionIds = parent.getJSONArray("parentOptionIds");
                            if (parent.containsKey("defOption")
                                    && parent.getBoolean("defOption") != null
                                    && parent.getBoolean("defOption")
                                    && CollectionUtils.isNotEmpty(parentOptionIds)) {
                                int i = 0;
                                for (Object parentOptionId : parentOptionIds) {
                                    if (parentOptionId.toString().equalsIgnoreCase(finalDefOption.getValueKey())) {
                                        i++;
                                    }
                                }
                                if (i == 0) {
                                    List<Map<String, Object>> error = new ArrayList<>();
                                    error.add(new HashMap<String, Object>() {
                                        private static final long serialVersionUID = -2006029014111465957L;

                                        {
                                            put(formField.getSubForm() != null && formField.getSubForm().getId() != null ? formField.getSubForm().getId().toString() : formField.getForm().getId().toString(), formField.getId().toString());
                                        }
                                    });
                                    throw new FormFieldException(SystemEnv.getHtmlLabelName(240890L, "当前字段的默认值，不是子级字段选中的默认值") + "【" + parent.getString("name") + "】" + SystemEnv.getHtmlLabelName(255636L, "的父级"), error);
                                }
                            }
                        }
                    }
                });
            }


        }
    }

    /**
     * 获取父级字段
     * 校验是否存在循环引用 不能引用当前字段
     * @param parentList     父级字段集合
     * @param fieldList      字段集合
     * @param parentId       父级字段id
     * @param currentFieldId 当前字段id
     */
    private void getParentField(List<FormField> parentList, List<FormField> fieldList, Long parentId, Long currentFieldId) {
        // Walks up from parentId, appending each ancestor in order, nearest first. A null parentId
        // ends the walk, since every entry is then skipped. Reaching currentFieldId means the
        // chain loops back to the field being saved, so the save is rejected.
        for (FormField formField : fieldList) {
            if (formField.getId() == null || parentId == null) {
                continue;
            }

            if (formField.getId().equals(parentId)) {
                // currentFieldId must be non-null once a matching field is found.
                if (!currentFieldId.equals(formField.getId())) {
                    parentList.add(formField);
                    this.getParentField(parentList, fieldList, formField.getParentId(), currentFieldId);
                } else {
                    List<Map<String, Object>> error = new ArrayList<>();
                    error.add(new HashMap<String, Object>() {
                        private static final long serialVersionUID = -4663505162334587210L;

                        {
                            put(formField.getSubForm() != null && formField.getSubForm().getId() != null ? formField.getSubForm().getId().toString() : formField.getForm().getId().toString(), formField.getId().toString());
                        }
                    });
                    throw new FormFieldException(SystemEnv.getHtmlLabelName(250876L, "当前字段选择的父字段，存在循环引用，不能保存。"), error);
                }
            }
        }
    }


    /**
     * 获取子级字段
     * 校验是否存在循环引用 不能引用当前字段
     * @param parentChildMap 父级字段id与其子级字段集合
     * @param fieldList      字段集合
     * @param currentFieldId 当前字段id
     * @param parentId       父级字段id
     */
    private void getChildField(Map<Long, List<FormField>> parentChildMap, List<FormField> fieldList, Long currentFieldId, Long parentId) {
        // Walks down from currentFieldId, grouping each descendant under its parent id. A null
        // parentId skips every entry, so no children are collected. If a descendant's parent
        // equals parentId, the starting field's own parent also sits below it, which is a loop and
        // is rejected.
        for (FormField formField : fieldList) {
            if (parentId == null || formField.getId() == null || formField.getParentId() == null) {
                continue;
            }

            if (formField.getParentId().equals(currentFieldId)) {
                if (!parentId.equals(formField.getParentId())) {
                    // getOrDefault followed by put keeps the children already collected for the
                    // same parent and appends the new one.
                    List<FormField> formFields = parentChildMap.getOrDefault(formField.getParentId(), new ArrayList<>());
                    formFields.add(formField);
                    parentChildMap.put(formField.getParentId(), formFields);
                    this.getChildField(parentChildMap, fieldList, formField.getId(), parentId);
                } else {
                    List<Map<String, Object>> error = new ArrayList<>();
                    error.add(new HashMap<String, Object>() {
                        private static final long serialVersionUID = 4634735652568328676L;

                        {
                            put(formField.getSubForm() != null && formField.getSubForm().getId() != null ? formField.getSubForm().getId().toString() : formField.getForm().getId().toString(), formField.getId().toString());
                        }
                    });
                    throw new FormFieldException(SystemEnv.getHtmlLabelName(240911L, "当前字段选择的子字段，存在循环引用，不能保存。"), error);
                }
            }
        }
    }

}
