/*
 * Translates form metadata into a user's language and writes the texts back onto the objects in
 * place. The metadata covers form names and descriptions, field groups, fields, sub-forms, field
 * templates and options. The form methods read label ids from getters and resolve them with one
 * SystemEnv batch call. The field, group, sub-form, template and option methods read a JSON config
 * string (otherProperties or extra), whose labelObj maps property names to label ids, and pass
 * these configs to getI18nLabel. getI18nLabel parses the configs, gathers the ids found in them,
 * fetches all texts in one call and rewrites the parsed JSON. The callers then copy those texts to
 * the objects by reflection and store the rewritten JSON. The id-to-JSON map they return can feed
 * dealComplexFieldChildField, which builds child entries for composite controls.
 */
package com.zalmevel.common.form.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.dto.field.i18n.FormFieldI18nDto;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldGroup;
import com.zalmevel.common.form.metadata.field.FormFieldTemplate;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.common.i18n.tool.util.I18nMultilangsetUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.i18n.api.rest.LabelUtilService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The static methods need no instance, but setDefaultLanguage and getMultiLanguageByLabelMap are
 * instance methods; setDefaultLanguage reads the labelUtilService field.
 */
public class FormI18NUtils {

    @RpcReference
    private LabelUtilService labelUtilService;

    private static final Logger logger = LoggerFactory.getLogger(FormI18NUtils.class);

    /**
     * Key in a config JSON whose value maps a property name of the same JSON to a label id, e.g.
     * {"title":"Old","labelObj":{"title":1001}}.
     */
    public static final String LABEL_I18N_KEY = "labelObj";
    /**
     * Key of the option array that getI18nLabel walks, including nested children.
     */
    public static final String FIELD_OPTION_OTHER = "options";

    /**
     *
     * 处理  表单模板列表 国际化
     * @param forms 表单模板信息实体
     * @param employee 用户信息
     * @return void
     */
    public static void dealFormI18n(List<Form> forms, SimpleEmployee employee) {
        // 表单模板数据为空 不处理
        if (!CollectionUtils.isNotEmpty(forms)) {
            return;
        }
        // 表单模板名称ID
        List<Long> nameLabelIds = FormListTool.listObjToList(forms, Form::getNameLabelId);
        // Ids come from FormListTool over getNameLabelId; with none to resolve, every form keeps
        // its stored name.
        if (!CollectionUtils.isNotEmpty(nameLabelIds)) {
            return;
        }
        // 根据用户信息获取 用户对应的语言Id
        String langId = CommonUtils.getLanId(employee);

        // Returning on a blank language id avoids Integer.parseInt below; this method has no
        // try/catch, so a non-blank but non-numeric id still throws to the caller.
        if (org.apache.commons.lang3.StringUtils.isBlank(langId)) {
            return;
        }
        // 国际化 名称
        Map<String, String> labelNameMap = SystemEnv.getHtmlLabelNames(nameLabelIds, Integer.parseInt(langId),
                employee.getTenantKey());
        // Without a result map there is nothing to apply, so names stay unchanged.
        if (!Objects.nonNull(labelNameMap)) {
            return;
        }
        FormListTool.listForEach(forms, form -> {
            // 名称标签
            if (Objects.nonNull(form.getNameLabelId())) {
                // The lookup key is the label id as decimal text, e.g. id 1001 gives key "1001".
                // Unlike dealFormI18nNameAndDesc, an id of -1 is not skipped here, so whatever
                // text the batch holds under "-1" would be applied.
                String nameI18n = labelNameMap.get(String.valueOf(form.getNameLabelId()));
                if (org.apache.commons.lang3.StringUtils.isNotEmpty(nameI18n)) {
                    // Only a non-empty translation replaces the name; a missing or empty one
                    // leaves the stored name as it is.
                    form.setName(nameI18n);
                }
            }
        });
    }

    /**
     *
     * 处理 表单模板名称和描述  国际化（列表）
     * @param forms 表单模板信息实体
     * @param employee 用户信息
     * @return void
     */
    public static void dealFormI18nNameAndDesc(List<Form> forms, SimpleEmployee employee){
        // Any exception, such as a non-numeric language id, is logged and swallowed; forms changed
        // before the failure keep their new values.
        try {
            // 表单模板数据为空 不处理
            if (!CollectionUtils.isNotEmpty(forms)) {
                return;
            }
            // Name and description ids share one list, so a single SystemEnv call serves both. For
            // example, two forms with name ids 11 and 12 and description ids 21 and 22 make one
            // request for all four ids.
            List<Long> labelIds = new ArrayList<>();

            // 1.表单模板名称ID
            List<Long> nameLabelIds = FormListTool.listObjToList(forms, Form::getNameLabelId);
            if (CollectionUtils.isNotEmpty(nameLabelIds)) {
                labelIds.addAll(nameLabelIds);
            }

            // 2.表单模板描述ID
            List<Long> descLabelIds = FormListTool.listObjToList(forms, Form::getDescribeLabelId);
            if (CollectionUtils.isNotEmpty(descLabelIds)) {
                labelIds.addAll(descLabelIds);
            }

            // Both getters gave nothing, so there is nothing to resolve.
            if (!CollectionUtils.isNotEmpty(labelIds)) {
                return;
            }
            // 根据用户信息获取 用户对应的语言Id
            String langId = CommonUtils.getLanId(employee);

            if (org.apache.commons.lang3.StringUtils.isBlank(langId)) {
                return;
            }
            // 国际化 名称
            Map<String, String> labelNameMap = SystemEnv.getHtmlLabelNames(labelIds, Integer.parseInt(langId),
                    employee.getTenantKey());
            if (!Objects.nonNull(labelNameMap)) {
                return;
            }
            // Every form is checked against the same map, so one batch result covers the whole
            // list.
            FormListTool.listForEach(forms, form -> {
                // 名称标签
                if (Objects.nonNull(form.getNameLabelId()) && !"-1".equalsIgnoreCase(form.getNameLabelId().toString())) {
                    String nameI18n = labelNameMap.get(String.valueOf(form.getNameLabelId()));
                    if (org.apache.commons.lang3.StringUtils.isNotEmpty(nameI18n)) {
                        form.setName(nameI18n);
                    }
                }
                // 描述标签
                if (Objects.nonNull(form.getDescribeLabelId()) && !"-1".equalsIgnoreCase(form.getDescribeLabelId().toString())) {
                    // Descriptions are looked up in the same map as names; two forms sharing one
                    // description id get the same text.
                    String descI18n = labelNameMap.get(String.valueOf(form.getDescribeLabelId()));
                    if (org.apache.commons.lang3.StringUtils.isNotEmpty(descI18n)) {
                        form.setDescribe(descI18n);
                    }
                }
            });
        }catch (Exception e){
            logger.error("表单名称描述批量国际化异常{}", e.getMessage(), e);
        }
    }

    /**
     *
     * 处理 表单模板名称和描述  国际化（详情）
     * @param form 表单模板信息实体
     * @param employee 用户信息
     * @return void
     */
    public static void dealFormI18nNameAndDesc(Form form, SimpleEmployee employee){
        // Single-form variant with the same steps as the list version; any failure is only logged.
        try {
            // 表单模板数据为空 不处理
            if (form == null) {
                return;
            }
            // Null ids are left out of the request; -1 ids are still sent but ignored when the
            // texts are applied below.
            List<Long> labelIds = new ArrayList<>();

            // 1.表单模板名称ID
            if (form.getNameLabelId() != null) {
                labelIds.add(form.getNameLabelId());
            }
            // 2.表单模板描述ID
            if (form.getDescribeLabelId() != null) {
                labelIds.add(form.getDescribeLabelId());
            }
            // A form with neither id needs no lookup.
            if (!CollectionUtils.isNotEmpty(labelIds)) {
                return;
            }
            // 根据用户信息获取 用户对应的语言Id
            String langId = CommonUtils.getLanId(employee);

            // A blank language id returns before Integer.parseInt below is reached.
            if (org.apache.commons.lang3.StringUtils.isBlank(langId)) {
                return;
            }
            // 国际化 名称
            Map<String, String> labelNameMap = SystemEnv.getHtmlLabelNames(labelIds, Integer.parseInt(langId),
                    employee.getTenantKey());
            // Without a result map both the name and the description keep their stored values.
            if (!Objects.nonNull(labelNameMap)) {
                return;
            }
            // 名称标签
            if (Objects.nonNull(form.getNameLabelId()) && !"-1".equalsIgnoreCase(form.getNameLabelId().toString())) {
                String nameI18n = labelNameMap.get(String.valueOf(form.getNameLabelId()));
                if (org.apache.commons.lang3.StringUtils.isNotEmpty(nameI18n)) {
                    form.setName(nameI18n);
                }
            }
            // 描述标签
            if (Objects.nonNull(form.getDescribeLabelId()) && !"-1".equalsIgnoreCase(form.getDescribeLabelId().toString())) {
                // The description is only replaced by a non-empty translation.
                String descI18n = labelNameMap.get(String.valueOf(form.getDescribeLabelId()));
                if (org.apache.commons.lang3.StringUtils.isNotEmpty(descI18n)) {
                    form.setDescribe(descI18n);
                }
            }
        }catch (Exception e){
            logger.error("表单名称没描述国际化异常{}", e.getMessage(), e);
        }
    }

    /**
     * 处理字段组名称国际化
     *
     * @param groups   字段组信息
     * @param employee 用户信息
     */
    public static Map<String, JSONObject> dealFieldGroupI18n(List<FormFieldGroup> groups, SimpleEmployee employee) {
        // A null language id makes the three-argument version resolve the language from the
        // employee; the same holds for the three wrappers below.
        return dealFieldGroupI18n(groups, null, employee);
    }

    /**
     * 处理字段名称国际化
     *
     * @param fields   字段信息
     * @param employee 用户信息
     */
    public static Map<String, JSONObject> dealFieldI18n(List<FormField> fields, SimpleEmployee employee) {
        // Same as calling the three-argument version with a null language id.
        return dealFieldI18n(fields, null, employee);
    }

    /**
     * 处理子表名称国际化
     *
     * @param forms   子表信息
     * @param employee 用户信息
     */
    public static Map<String, JSONObject> dealSubFormI18n(List<SubForm> forms, SimpleEmployee employee) {
        // Sub-forms resolved in the employee's language.
        return dealSubFormI18n(forms, null, employee);
    }

    /**
     * 处理字段模板名称国际化
     *
     * @param fields   字段模板信息
     * @param employee 用户信息
     */
    public static Map<String, JSONObject> dealFieldTemplateI18n(List<FormFieldTemplate> fields, SimpleEmployee employee) {
        // Templates resolved in the employee's language.
        return dealFieldTemplateI18n(fields, null, employee);
    }

    /**
     * 处理字段名称（拓展属性） 国际化
     *
     * @param fields 字段信息
     * @param employee 用户信息
     *
     */
    public static Map<String, JSONObject> dealFieldI18n(List<FormField> fields, Integer languageId, SimpleEmployee employee) {
        // Any exception while collecting, looking up or applying is logged and an empty map is
        // returned; fields already updated before the failure keep their new values.
        try {
            // Only the first field's otherProperties is tested: if it is blank the whole list is
            // skipped, even when later fields carry labels. A null employee or employee id also
            // gives an empty map.
            if (CollectionUtils.isEmpty(fields)
                    || org.apache.commons.lang3.StringUtils.isBlank(fields.get(0).getOtherProperties())
                    || employee == null || employee.getEmployeeId() == null) {
                return new HashMap<>();
            }
            // 根据用户信息获取 用户对应的语言Id
            String langId = (languageId == null ? CommonUtils.getLanId(employee) : languageId.toString());

            // Maps field id text to raw config, only for configs whose text contains "labelObj";
            // this is a substring test on the string, not a check of parsed keys.
            Map<String, String> maps = new HashMap<>();
            // Keyed by field id, not group id, so a group shared by several fields appears once
            // per field in the list handed on. dealFieldGroupI18n keys its own request by group
            // id, so such duplicates are resolved once.
            Map<String, FormFieldGroup> groups = new HashMap<>();
            fields.forEach(option -> {
                if(org.apache.commons.lang3.StringUtils.isNotBlank(option.getOtherProperties())
                        && option.getOtherProperties().contains(LABEL_I18N_KEY)){
                    maps.put(option.getId().toString(), option.getOtherProperties());
                }
                // A group is included when its config mentions labelObj or when its id is -1; a -1
                // group gets a generated config in dealFieldGroupI18n.
                if(option.getGroup() != null&& ((org.apache.commons.lang3.StringUtils.isNotBlank(option.getGroup().getOtherProperties())
                        && option.getGroup().getOtherProperties().contains(LABEL_I18N_KEY) ) || option.getGroup().getId().equals(-1L))){
                    groups.put(option.getId().toString(), option.getGroup());
                }
            });

            // Groups are translated in place in the same language as the fields. The returned map
            // is discarded.
            dealFieldGroupI18n(new ArrayList(groups.values()), languageId, employee);

            // 名称 国际化
            Map<String, JSONObject> i18nLabel = getI18nLabel(maps, langId, true, employee.getTenantKey());
            // Fields whose id is absent from the result, because their config lacked labelObj or
            // was blank, are left untouched.
            fields.forEach(option -> {
                if (i18nLabel.containsKey(option.getId().toString())) {
                    JSONObject jsonObject = i18nLabel.get(option.getId().toString());
                    // These are the property-to-label pairs; their values in jsonObject have
                    // already been replaced by getI18nLabel.
                    Map<String, Object> labelObj = jsonObject.getJSONObject(LABEL_I18N_KEY);
                    // Suffix added to every translated property of a composite child; it stays
                    // empty for plain fields.
                    String prefixName = "";

                    if (labelObj != null && !labelObj.isEmpty()) {
                        /**
                         * 处理日期区间：时间区间名称后（开始时间）和（结束时间）
                         * 多级下拉框名称后（一级）（二级）（三级）
                         */
                        if (option.getComplexField() != null && ComponentType.DateComponent.name().equalsIgnoreCase(jsonObject.getString("componentKey"))) {
                            String[] dataKeys = jsonObject.getString("dataKey").split("_");
                            if (dataKeys[dataKeys.length -1].equals("0")) {
                                prefixName = "(" + SystemEnv.getHtmlLabelName(220871L, "开始时间") + ")";
                            }else{
                                prefixName = "(" + SystemEnv.getHtmlLabelName(220869L, "结束时间") + ")";
                            }
                        }else if(option.getComplexField() != null && ComponentType.Select.name().equalsIgnoreCase(jsonObject.getString("componentKey"))){
                            String[] dataKeys = jsonObject.getString("dataKey").split("_");
                            switch (dataKeys[dataKeys.length -1]){
                                case "1":
                                    prefixName = "(" + SystemEnv.getHtmlLabelName(220989L, "一级") + ")";
                                    break;
                                case "2":
                                    prefixName = "(" + SystemEnv.getHtmlLabelName(220990L, "二级") + ")";
                                    break;
                                case "3":
                                    prefixName = "(" + SystemEnv.getHtmlLabelName(220991L, "三级") + ")";
                                    break;
                                case "4":
                                    prefixName = "(" + SystemEnv.getHtmlLabelName(120596L, "四级") + ")";
                                    break;
                                case "5":
                                    prefixName = "(" + SystemEnv.getHtmlLabelName(120561L, "五级") + ")";
                                    break;
                            }
                        }
                        // Copied to an effectively final local because the lambda below cannot
                        // capture prefixName, which is reassigned above.
                        String finalPrefixName = prefixName;
                        labelObj.forEach((k, v) -> {
                            try {
                                // Each labelObj key is handed to ReflectionUtils.setFieldValue
                                // with the JSON's translated text plus the suffix. For example,
                                // {"title":1001} with title "Name" and suffix "(End)" gives
                                // "Name(End)". Exceptions are swallowed per key, so a key the
                                // object can't take doesn't stop the others.
                                ReflectionUtils.setFieldValue(option, k, jsonObject.getString(k) + finalPrefixName);
                            } catch (Exception ignore) {

                            }
                        });
                        // The stored config and the returned map hold the translated JSON without
                        // the suffix; the suffix exists only on the object's properties.
                        option.setOtherProperties(jsonObject.toJSONString());
                    }
                }
            });
            // Keyed by field id text, the shape dealComplexFieldChildField looks up.
            return i18nLabel;
        } catch (Exception e) {
            logger.error(" 字段国际化异常，{}", e.getMessage(), e);
            return new HashMap<>();
        }
    }

    /**
     * 处理子表名称国际化
     *
     * @param fields   子表信息
     * @param employee 用户信息
     */
    public static Map<String, JSONObject> dealSubFormI18n(List<SubForm> fields, Integer languageId, SimpleEmployee employee) {
        try {
            // Same guard as dealFieldI18n: a blank config on the first sub-form skips the whole
            // list, and a missing employee id returns an empty map.
            if (CollectionUtils.isEmpty(fields)
                    || org.apache.commons.lang3.StringUtils.isBlank(fields.get(0).getOtherProperties())
                    || employee == null || employee.getEmployeeId() == null) {
                return new HashMap<>();
            }
            // 根据用户信息获取 用户对应的语言Id
            String langId = (languageId == null?CommonUtils.getLanId(employee):languageId.toString());

            // Sub-forms have no group or suffix handling; only the labelObj properties are
            // translated.
            Map<String, String> maps = new HashMap<>();
            fields.forEach(option -> {
                if(org.apache.commons.lang3.StringUtils.isNotBlank(option.getOtherProperties())
                        && option.getOtherProperties().contains(LABEL_I18N_KEY)){
                    maps.put(option.getId().toString(), option.getOtherProperties());
                }
            });
            // 名称 国际化
            Map<String, JSONObject> i18nLabel = getI18nLabel(maps, langId, true, employee.getTenantKey());
            fields.forEach(option -> {
                if (i18nLabel.containsKey(option.getId().toString())) {
                    JSONObject jsonObject = i18nLabel.get(option.getId().toString());
                    Map<String, Object> labelObj = jsonObject.getJSONObject(LABEL_I18N_KEY);
                    if (labelObj != null && !labelObj.isEmpty()) {
                        labelObj.forEach((k, v) -> {
                            try {
                                // Sets the plain translated text; a property that can't be set is
                                // silently skipped.
                                ReflectionUtils.setFieldValue(option, k, jsonObject.getString(k));
                            } catch (Exception ignore) {

                            }
                        });
                        // The rewritten JSON replaces the stored config, so later reads of
                        // otherProperties see the translated values.
                        option.setOtherProperties(jsonObject.toJSONString());
                    }
                }
            });
            return i18nLabel;
        } catch (Exception e) {
            logger.error(" 字段国际化异常，{}", e.getMessage(), e);
            return new HashMap<>();
        }
    }

    /**
     * 处理字段组名称（拓展属性）国际化
     *
     * @param fields 字段信息
     * @param employee 用户信息
     *
     */
    public static Map<String, JSONObject> dealFieldGroupI18n(List<FormFieldGroup> fields, Integer languageId, SimpleEmployee employee) {
        try {
            // There is no blank-config test on the first element here, because a -1 group may have
            // no config of its own and gets one generated below.
            if (CollectionUtils.isEmpty(fields)
                    || employee == null || employee.getEmployeeId() == null) {
                return new HashMap<>();
            }
            // 根据用户信息获取 用户对应的语言Id
            String langId = (languageId == null ? CommonUtils.getLanId(employee) : languageId.toString());

            Map<String, String> maps = new HashMap<>();
            fields.forEach(option -> {
                // Groups with id -1 never reach this branch; the else branch replaces their config
                // whatever it held.
                if(org.apache.commons.lang3.StringUtils.isNotBlank(option.getOtherProperties()) && option.getOtherProperties().contains(LABEL_I18N_KEY) && !option.getId().equals(-1L)){
                    maps.put(option.getId().toString(), option.getOtherProperties());
                }else if(option.getId().equals(-1L)){
                    // Builds {"labelObj":{"groupName":163397}} and stores it on the group, so
                    // getI18nLabel resolves that label and the reflection step below sets the
                    // group's groupName from it.
                    JSONObject jsonObject = new JSONObject();
                    JSONObject labelObj = new JSONObject();
                    labelObj.put("groupName", 163397);
                    jsonObject.put(LABEL_I18N_KEY, labelObj);
                    option.setOtherProperties(jsonObject.toJSONString());
                    maps.put(option.getId().toString(), option.getOtherProperties());
                }
            });
            // 名称 国际化
            Map<String, JSONObject> i18nLabel = getI18nLabel(maps, langId, true, employee.getTenantKey());
            fields.forEach(option -> {
                if (i18nLabel.containsKey(option.getId().toString())) {
                    JSONObject jsonObject = i18nLabel.get(option.getId().toString());
                    Map<String, Object> labelObj = jsonObject.getJSONObject(LABEL_I18N_KEY);
                    if (labelObj != null && !labelObj.isEmpty()) {
                        // Properties are named by labelObj keys, e.g. groupName for the generated
                        // -1 group; a key the group can't take is skipped.
                        labelObj.forEach((k, v) -> {
                            try {
                                ReflectionUtils.setFieldValue(option, k, jsonObject.getString(k));
                            } catch (Exception ignore) {

                            }
                        });
                        // Stores the translated JSON on the group, replacing the generated or
                        // original config.
                        option.setOtherProperties(jsonObject.toJSONString());
                    }
                }
            });
            return i18nLabel;
        } catch (Exception e) {
            logger.error(" 字段国际化异常，{}", e.getMessage(), e);
            return new HashMap<>();
        }
    }

    /**
     * 处理字段模板名称（拓展属性）国际化
     *
     * @param fields 字段模板信息
     * @param employee 用户信息
     *
     */
    public static Map<String, JSONObject> dealFieldTemplateI18n(List<FormFieldTemplate> fields, Integer languageId, SimpleEmployee employee) {
        try {
            // A blank config on the first template skips the list, as in the other entity methods.
            if (CollectionUtils.isEmpty(fields)
                    || org.apache.commons.lang3.StringUtils.isBlank(fields.get(0).getOtherProperties())
                    || employee == null || employee.getEmployeeId() == null) {
                return new HashMap<>();
            }
            // 根据用户信息获取 用户对应的语言Id
            String langId = (languageId == null ? CommonUtils.getLanId(employee) : languageId.toString());

            Map<String, String> maps = new HashMap<>();
            fields.forEach(option -> {
                // Only configs that mention labelObj as text are sent for translation.
                if(org.apache.commons.lang3.StringUtils.isNotBlank(option.getOtherProperties()) && option.getOtherProperties().contains(LABEL_I18N_KEY)){
                    maps.put(option.getId().toString(), option.getOtherProperties());
                }
            });

            // 名称 国际化
            Map<String, JSONObject> i18nLabel = getI18nLabel(maps, langId, true, employee.getTenantKey());
            fields.forEach(option -> {
                if (i18nLabel.containsKey(option.getId().toString())) {
                    JSONObject jsonObject = i18nLabel.get(option.getId().toString());
                    Map<String, Object> labelObj = jsonObject.getJSONObject(LABEL_I18N_KEY);
                    if (labelObj != null && !labelObj.isEmpty()) {
                        labelObj.forEach((k, v) -> {
                            try {
                                ReflectionUtils.setFieldValue(option, k, jsonObject.getString(k));
                            } catch (Exception ignore) {

                            }
                        });
                        // fieldTitle is taken from the JSON's title even when labelObj has no
                        // title key, so it becomes whatever title the config holds, or null if it
                        // has none.
                        option.setFieldTitle(jsonObject.getString("title"));
                        option.setOtherProperties(jsonObject.toJSONString());
                    }
                }
            });
            return i18nLabel;
        } catch (Exception e) {
            logger.error(" 字段国际化异常，{}", e.getMessage(), e);
            return new HashMap<>();
        }
    }

    /**
     * 处理选项名称国际化
     *
     * @param options 选项信息
     * @param employee 用户信息
     *
     */
    public static Map<String, JSONObject> dealOptionI18n(List<FieldOption> options, SimpleEmployee employee) {
        // A null language id makes the three-argument version use the employee's language.
        return dealOptionI18n(options, null, employee);
    }

    /**
     * 处理选项名称国际化
     *
     * @param options 选项信息
     * @param employee 用户信息
     *
     */
    public static Map<String, JSONObject> dealOptionI18n(List<FieldOption> options, Integer languageId, SimpleEmployee employee) {
        // This guard sits outside the try and does not test the employee; a null employee fails
        // inside the try and is handled by its catch.
        if (CollectionUtils.isEmpty(options) || org.apache.commons.lang3.StringUtils.isBlank(options.get(0).getExtra())) {
            return new HashMap<>();
        }
        try {
            // 根据用户信息获取 用户对应的语言Id
            String langId = (languageId == null ? CommonUtils.getLanId(employee) : languageId.toString());
            // A blank language id returns an empty map before any lookup.
            if (org.apache.commons.lang3.StringUtils.isBlank(langId)) {
                return new HashMap<>();
            }
            Map<String, String> maps = new HashMap<>();
            options.forEach(option -> {
                // Options keep their label config in extra rather than otherProperties; the same
                // labelObj substring test applies.
                if(org.apache.commons.lang3.StringUtils.isNotBlank(option.getExtra()) && option.getExtra().contains(LABEL_I18N_KEY)){
                    maps.put(option.getId().toString(), option.getExtra());
                }
            });
            // 名称 国际化
            Map<String, JSONObject> i18nLabel = getI18nLabel(maps, langId, true, employee.getTenantKey());
            options.forEach(option -> {
                if (i18nLabel.containsKey(option.getId().toString())) {
                    JSONObject jsonObject = i18nLabel.get(option.getId().toString());
                    Map<String, Object> labelObj = jsonObject.getJSONObject(LABEL_I18N_KEY);
                    if (labelObj != null && labelObj.size() > 0) {
                        labelObj.forEach((k, v) -> {
                            try {
                                ReflectionUtils.setFieldValue(option, k, jsonObject.getString(k));
                            } catch (Exception ignore) {

                            }
                        });
                        // The translated JSON replaces extra, so the option carries both
                        // translated properties and a translated config.
                        option.setExtra(jsonObject.toJSONString());
                    }
                }
            });
            return i18nLabel;
        } catch (Exception e) {
            logger.error(" 选项国际化异常，{}", e.getMessage(), e);
            // On error this returns null, not an empty map as the other deal methods do, so
            // callers must handle null.
            return null;
        }
    }

    /**
     * Parses each id's config, gathers every label id found in it, fetches all texts in one
     * SystemEnv call, writes them into the parsed JSON and returns id to JSON. Parse errors and
     * non-numeric ids are not caught here; they reach the caller's catch.
     */
    public static Map<String, JSONObject> getI18nLabel(Map<String, String> map, String lanId, boolean needJsonObj, String tenantKey) {
        Map<String, JSONObject> maps = new HashMap<>();
        // needJsonObj makes no difference to the result: an empty input map returns an empty map
        // through either this branch or the next.
        if(map.isEmpty() && needJsonObj){
            return maps;
        }
        // A blank language id gives an empty map, so callers change nothing.
        if (map.isEmpty() || org.apache.commons.lang3.StringUtils.isBlank(lanId)) {
            return new HashMap<>();
        }
        // Ids are collected without removing duplicates; configs sharing a label send it more than
        // once.
        List<Long> labelIds = new ArrayList<>();
        map.forEach((id, config) -> {
            // Blank configs get no entry in the result, so callers treat them like fields without
            // labels.
            if (config == null || config.trim().isEmpty()) {
                return;
            }
            JSONObject jsonObject = JSONObject.parseObject(config);
            if (jsonObject.containsKey(LABEL_I18N_KEY)) {
                Map<String, Object> labelObj = jsonObject.getJSONObject(LABEL_I18N_KEY);
                labelObj.forEach((k, v) -> {
                    // Only top-level labels filter out -1; ids in options, check boxes, date
                    // ranges and toolbars are parsed as they are. A value that is not a number
                    // makes Long.parseLong throw.
                    if (!"-1".equals(v.toString())) {
                        labelIds.add(Long.parseLong(v.toString()));
                    }
                });
            }
            if (jsonObject.containsKey(FIELD_OPTION_OTHER)) {
                JSONArray options = jsonObject.getJSONArray(FIELD_OPTION_OTHER);
                if (CollectionUtils.isNotEmpty(options)) {
                    // Option ids are gathered recursively, so cascading options of any depth are
                    // included.
                    dealOptionI18N(options, labelIds);
                }
            }
            // 多选框选项
            if (jsonObject.containsKey("checkBoxs")) {
                // Check boxes are read one level deep; unlike options, their children are not
                // followed.
                JSONArray options = jsonObject.getJSONArray("checkBoxs");
                if (CollectionUtils.isNotEmpty(options)) {
                    options.forEach(option -> {
                        // 处理选项自身的名称
                        JSONObject optionObj = (JSONObject) option;
                        if (optionObj.containsKey(LABEL_I18N_KEY)) {
                            Map<String, Object> labelObjOption1 = optionObj.getJSONObject(LABEL_I18N_KEY);
                            labelObjOption1.forEach((k, v) -> labelIds.add(Long.parseLong(v.toString())));
                        }
                    });
                }
            }
            /**
             * 时间区间字段国际化标签id解析
             */
            if (jsonObject.containsKey("start") && jsonObject.containsKey("end")) {
                // Both start and end keys must exist; each half of the range may carry its own
                // labelObj.
                JSONObject start = jsonObject.getJSONObject("start");
                if(start.containsKey(LABEL_I18N_KEY)){
                    Map<String, Object> labelObjOption = start.getJSONObject(LABEL_I18N_KEY);
                    labelObjOption.forEach((k, v) -> labelIds.add(Long.parseLong(v.toString())));
                }
                JSONObject end = jsonObject.getJSONObject("end");
                if(end.containsKey(LABEL_I18N_KEY)){
                    Map<String, Object> labelObjOption = end.getJSONObject(LABEL_I18N_KEY);
                    labelObjOption.forEach((k, v) -> labelIds.add(Long.parseLong(v.toString())));
                }
            }
            /**
             * 明细表字段国际化标签id解析
             */
            if (jsonObject.containsKey("toolbarList")) {
                // Each toolbar entry is cast to a JSON object; after this block the parsed config
                // is stored under its id whether or not it held any labels.
                JSONArray toolbarList = jsonObject.getJSONArray("toolbarList");
                for (Object o : toolbarList) {
                    JSONObject start = (JSONObject) o;
                    if (start.containsKey(LABEL_I18N_KEY)) {
                        Map<String, Object> labelObjOption = start.getJSONObject(LABEL_I18N_KEY);
                        labelObjOption.forEach((k, v) -> labelIds.add(Long.parseLong(v.toString())));
                    }
                }
            }
            /**
             * 为了混合型控件子控件国际化,存储字段标签值
             */
            maps.put(id, jsonObject);
        });
        // 增加其他
        long startTime = System.currentTimeMillis();
        // Label 217654 is added to every batch; it is also looked up on its own below, with "其他"
        // as fallback, for the names of other options.
        labelIds.add(217654L);
        // One call for all ids; a non-numeric lanId throws NumberFormatException here.
        Map<String, String> datas = SystemEnv.getHtmlLabelNames(labelIds, Integer.parseInt(lanId), tenantKey);
        long endTime = System.currentTimeMillis();
        // Logs how long the batch lookup took.
        logger.info("国际化耗时：{} ms", endTime - startTime);
        // If the batch returns nothing, the parsed configs are still returned untranslated, and
        // callers store them as is.
        if (datas != null && !datas.isEmpty()) {
            // 其他国际化
            String otherI18Name = SystemEnv.getHtmlLabelName(217654L, Integer.parseInt(lanId), "其他");
            maps.forEach((fieldId, jsonObject) -> {
                // 替换字段自身的标签值
                if (jsonObject.containsKey(LABEL_I18N_KEY)) {
                    // Rewrites the config's own labelled properties, such as its title.
                    replaceValue(jsonObject, datas);
                }
                // 选项
                if (jsonObject.containsKey(FIELD_OPTION_OTHER)) {
                    JSONArray options = jsonObject.getJSONArray(FIELD_OPTION_OTHER);
                    // Options are rewritten recursively, in the same shape in which their ids were
                    // gathered.
                    dealOptionDataReplace(options, datas, otherI18Name);
                }
                if (jsonObject.containsKey("checkBoxs")) {
                    JSONArray options = jsonObject.getJSONArray("checkBoxs");
                    if (CollectionUtils.isNotEmpty(options)) {
                        // Check boxes are rewritten one level deep, matching how their ids were
                        // collected.
                        options.forEach(option -> {

                            JSONObject obj = (JSONObject) option;
                            // 处理选项自身的名称
                            if (obj.containsKey(LABEL_I18N_KEY)) {
                                replaceValue(obj, datas);
                            }
                            // 是否是其他选项
                            if (obj.containsKey("other") && obj.get("other") != null && obj.getBoolean("other")) {
                                // An option counts as other only when the key holds a non-null
                                // true value; its name becomes the translated other-text
                                // regardless of its own label.
                                obj.put("name", otherI18Name);
                            }
                        });
                    }
                }
                // 明细表
                if (jsonObject.containsKey("toolbarList")) {
                    JSONArray toolbarList = jsonObject.getJSONArray("toolbarList");
                    if (CollectionUtils.isNotEmpty(toolbarList)) {
                        // Each toolbar entry with labelObj gets its labelled properties replaced.
                        toolbarList.forEach(option -> {
                            JSONObject obj = (JSONObject) option;
                            // 处理明细表组件
                            if (obj.containsKey(LABEL_I18N_KEY)) {
                                replaceValue(obj, datas);
                            }
                        });
                    }
                }
            });
        }
        // Entries are the same JSON objects callers read translated values from and serialize back
        // into their configs.
        return maps;
    }

    /**
     * For each labelObj entry (property k, label id v), sets k to the fetched text for v, or keeps
     * k's current value if v wasn't fetched. A null result or the text "-1" leaves k unchanged.
     * For example, {"title":1001} with datas {"1001":"Name"} gives title "Name".
     */
    private static void replaceValue(JSONObject jsonObject, Map<String, String> datas) {
        Map<String, Object> labelObj = jsonObject.getJSONObject(LABEL_I18N_KEY);
        labelObj.forEach((k, v) -> {
            // The key is v.toString(), so ids stored as JSON numbers or strings both match the
            // text keys returned by SystemEnv.
            String newVal = datas.getOrDefault(v.toString(), jsonObject.getString(k));
            if (newVal == null) {
                return;
            }
            if (!"-1".equals(newVal)) {
                jsonObject.put(k, newVal);
            }
        });
    }

    /**
     * Adds each option's labelObj ids to labelIds and recurses into children, so nested cascades
     * of any depth are covered.
     */
    private static void dealOptionI18N(JSONArray options, List<Long> labelIds) {
        if (CollectionUtils.isEmpty(options)) {
            return;
        }
        options.forEach(option -> {
            // 处理选项自身的名称
            JSONObject optionObj = (JSONObject) option;
            // Options without labelObj add nothing but are still searched for children.
            if (optionObj.containsKey(LABEL_I18N_KEY)) {
                Map<String, Object> labelObjOption = optionObj.getJSONObject(LABEL_I18N_KEY);
                labelObjOption.forEach((k, v) -> labelIds.add(Long.parseLong(v.toString())));
            }
            // 选项加级联
            if (optionObj.containsKey("children")) {
                dealOptionI18N(optionObj.getJSONArray("children"), labelIds);
            }
        });
    }

    /**
     * Write-side twin of dealOptionI18N: replaces labelled values, renames other options and
     * recurses into children in the same shape.
     */
    private static void dealOptionDataReplace(JSONArray options, Map<String, String> datas, String otherI18Name) {
        if (CollectionUtils.isNotEmpty(options)) {
            options.forEach(option -> {
                JSONObject obj = (JSONObject) option;
                // 处理选项自身的名称
                if (obj.containsKey(LABEL_I18N_KEY)) {
                    replaceValue(obj, datas);
                }
                // 是否是其他选项
                if (obj.containsKey("other") && obj.get("other") != null && obj.getBoolean("other")) {
                    // Same other-option rule as for check boxes: a non-null true flag replaces the
                    // name.
                    obj.put("name", otherI18Name);
                }
                // 选项加级联
                if (obj.containsKey("children")) {
                    // Recursion keeps cascading options translated at every depth.
                    dealOptionDataReplace(obj.getJSONArray("children"), datas, otherI18Name);
                }
            });
        }
    }

    /**
     * <p>
     * 默认语言同步
     *
     * @param labelIdRelateNameMap
     * @param module               模块名
     * @return boolean
     *
     */
    public boolean setDefaultLanguage(Map<Long, String> labelIdRelateNameMap, String module, SimpleEmployee employee) {
        // Passes the id-to-name map and module with the employee's tenant key and employee id; a
        // null employee throws.
        return labelUtilService.syncMultilangLabelDefaultValue(labelIdRelateNameMap, module, employee.getTenantKey(), employee.getEmployeeId());
    }


    /**
     * <p>
     * 获取多语言配置值
     *
     * @param isSetting 是否为设置态获取
     * @param module    模块名
     * @return java.util.Map<java.lang.String, java.lang.String>
     *
     */
    public Map<String, String> getMultiLanguageByLabelMap(Map<Long, String> labelIdAndNameMap, boolean isSetting, String module, SimpleEmployee employee) {
        // Result maps label id text to translated text; empty translations are never added.
        Map<String, String> labelMap = new HashMap<>(16);
        // Any null argument gives an empty map without calling a service.
        if (labelIdAndNameMap == null || employee == null || module == null) {
            return labelMap;
        }
        try {
            if (isSetting) {
                // Setting mode translates through I18nMultilangsetUtil with the module; the
                // language comes from employee.getId(), not getEmployeeId as elsewhere.
                Map<Long, String> transLabelMap = I18nMultilangsetUtil.replaceLabel4Set(labelIdAndNameMap, module,
                        I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey());
                for (Long key : transLabelMap.keySet()) {
                    String transLabel = transLabelMap.get(key);
                    // Empty translations are dropped, so callers fall back to their own names for
                    // those ids.
                    if (org.apache.commons.lang3.StringUtils.isNotEmpty(transLabel)) {
                        labelMap.put(key.toString(), transLabel);
                    }
                }
            } else {
                List<Long> labelIdList = new ArrayList<>(16);
                labelIdList.addAll(labelIdAndNameMap.keySet());
                // Runtime mode resolves only the ids; the names in the input map are not used.
                if(labelIdList.size() > 0){
                    Map<String, String> transLabelMap = SystemEnv.getHtmlLabelNames(labelIdList, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey());
                    for (String key : transLabelMap.keySet()) {
                        String transLabel = transLabelMap.get(key);
                        if (org.apache.commons.lang3.StringUtils.isNotEmpty(transLabel)) {
                            labelMap.put(key, transLabel);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Errors are logged and whatever was collected before the failure is returned.
            logger.error("调用国际化接口异常，国际化失败", e);
        }
        return labelMap;
    }


    /**
     * For each DTO whose id has an entry in fieldIdJsonMapping, builds child DTOs for composite
     * controls and records the child ids in selectIds. A null or empty list does nothing. One try
     * wraps the whole loop, so an error stops processing and DTOs handled earlier keep their
     * changes.
     */
    public static void dealComplexFieldChildField(Map<String, JSONObject> fieldIdJsonMapping, List<FormFieldI18nDto> formFieldI18nDtoList) {
        if (formFieldI18nDtoList != null && formFieldI18nDtoList.size() > 0) {
            try {
                for (FormFieldI18nDto formFieldI18nDto : formFieldI18nDtoList) {
                    Long fieldId = formFieldI18nDto.getId();
                    String componentKey = formFieldI18nDto.getComponentKey();
                    // Keys are field ids as text, matching the deal methods' result maps; a null
                    // id becomes "null".
                    if (fieldIdJsonMapping.containsKey(fieldId + "")) {
                        JSONObject jsonObject = fieldIdJsonMapping.get(fieldId + "");
                        if (jsonObject != null) {
                            // Every matched DTO gets this list, and it stays empty for component
                            // types not handled below.
                            List<Long> selectIds = new ArrayList<>();
                            /**
                             * 处理组合多选框子控件
                             */
                            if (ComponentType.MatrixComponent.name().equalsIgnoreCase(componentKey) && jsonObject.containsKey("checkBoxIds")) {
                                JSONArray checkBoxIdArray = jsonObject.getJSONArray("checkBoxIds");
                                if (checkBoxIdArray != null) {
                                    checkBoxIdArray.forEach(checkBoxId -> {
                                        // Ids must be strings in the JSON; a numeric element fails
                                        // the cast and ends the whole loop in the catch.
                                        String checkBoxIdObj = (String) checkBoxId;
                                        Long checkBoxIdTemp = Long.parseLong(checkBoxIdObj);
                                        selectIds.add(checkBoxIdTemp);
                                    });
                                    // The child list is built only when checkBoxs exists, and it
                                    // replaces any children the DTO already had.
                                    if (jsonObject.containsKey("checkBoxs")) {
                                        List<FormFieldI18nDto> addFormFieldI18nDtoList = new ArrayList<>();
                                        JSONArray boxArray = jsonObject.getJSONArray("checkBoxs");
                                        if (CollectionUtils.isNotEmpty(boxArray)) {
                                            boxArray.forEach(option -> {
                                                // 处理选项自身的名称
                                                JSONObject checkBox = (JSONObject) option;
                                                FormFieldI18nDto formFieldI18nDtoCheck = new FormFieldI18nDto();
                                                Long checkBoxId = checkBox.getLong("fieldId");
                                                String checkBoxName = checkBox.getString("title");
                                                formFieldI18nDtoCheck.setId(checkBoxId);
                                                formFieldI18nDtoCheck.setTitleI18n(checkBoxName);
                                                // A null or empty title becomes "" as title while
                                                // titleI18n keeps the raw value.
                                                if (org.apache.commons.lang3.StringUtils.isEmpty(checkBoxName)) {
                                                    // 国际化错误，展示标签为空
                                                    formFieldI18nDtoCheck.setTitle("");
                                                } else {
                                                    formFieldI18nDtoCheck.setTitle(checkBoxName);
                                                }
                                                // Children inherit the parent's sub-form id and
                                                // titles so they group with the parent.
                                                formFieldI18nDtoCheck.setSubFormId(formFieldI18nDto.getSubFormId());
                                                formFieldI18nDtoCheck.setSubFormTitle(formFieldI18nDto.getSubFormTitle());
                                                formFieldI18nDtoCheck.setSubFormTitleI18n(formFieldI18nDto.getSubFormTitleI18n());
                                                addFormFieldI18nDtoList.add(formFieldI18nDtoCheck);
                                            });
                                        }
                                        formFieldI18nDto.setChild(addFormFieldI18nDtoList);
                                    }
                                }
                            }
                            /**
                             * 处理组合下拉框子控件
                             */
                            if (ComponentType.ComboSelect.name().equalsIgnoreCase(componentKey) && jsonObject.containsKey("selectIds")) {
                                JSONArray selectIdArray = jsonObject.getJSONArray("selectIds");
                                if (selectIdArray != null) {
                                    selectIdArray.forEach(selectId -> {
                                        String selectIdObj = (String) selectId;
                                        Long selectIdTemp = Long.parseLong(selectIdObj);
                                        selectIds.add(selectIdTemp);
                                    });
                                    if (jsonObject.containsKey("selects")) {
                                        List<FormFieldI18nDto> addFormFieldI18nDtoList = new ArrayList<>();
                                        JSONArray selectsArray = jsonObject.getJSONArray("selects");
                                        if (CollectionUtils.isNotEmpty(selectsArray)) {
                                            selectsArray.forEach(select -> {
                                                // 处理选项自身的名称
                                                JSONObject selectObject = (JSONObject) select;
                                                FormFieldI18nDto formFieldI18nDtoSelect = new FormFieldI18nDto();
                                                Long selectId = selectObject.getLong("fieldId");
                                                String selectName = selectObject.getString("title");
                                                formFieldI18nDtoSelect.setId(selectId);
                                                formFieldI18nDtoSelect.setTitle(selectName);
                                                String parentName;
                                                // The translated parent title is preferred; the
                                                // plain title is used only when no translation is
                                                // set.
                                                if (formFieldI18nDto.getTitleI18n() != null) {
                                                    parentName = formFieldI18nDto.getTitleI18n();
                                                } else {
                                                    parentName = formFieldI18nDto.getTitle();
                                                }
                                                // 处理多级下拉
                                                if (org.apache.commons.lang3.StringUtils.isNotEmpty(selectName)) {
                                                    // Each level marker rebuilds the name from the
                                                    // parent name plus the translated level. The checks
                                                    // run in order, so a title with several markers ends
                                                    // with the last match. For example, parent "Region"
                                                    // and child "Region(二级)" give "Region(" + level-two
                                                    // text + ")".
                                                    if (selectName.contains("(一级)")) {
                                                        selectName = parentName + "(" + SystemEnv.getHtmlLabelName(220989L, "一级") + ")";
                                                    }
                                                    if (selectName.contains("(二级)")) {
                                                        selectName = parentName + "(" + SystemEnv.getHtmlLabelName(220990L, "二级") + ")";
                                                    }
                                                    if (selectName.contains("(三级)")) {
                                                        selectName = parentName + "(" + SystemEnv.getHtmlLabelName(220991L, "三级") + ")";
                                                    }
                                                    if (selectName.contains("(四级)")) {
                                                        selectName = parentName + "(" + SystemEnv.getHtmlLabelName(120596L, "四级") + ")";
                                                    }
                                                    if (selectName.contains("(五级)")) {
                                                        selectName = parentName + "(" + SystemEnv.getHtmlLabelName(120561L, "五级") + ")";
                                                    }
                                                } else {
                                                    // Empty or null titles become "", so child titles
                                                    // are never null.
                                                    selectName = "";
                                                }
                                                // Title and titleI18n receive the same rebuilt name.
                                                formFieldI18nDtoSelect.setTitle(selectName);
                                                formFieldI18nDtoSelect.setTitleI18n(selectName);
                                                formFieldI18nDtoSelect.setSubFormId(formFieldI18nDto.getSubFormId());
                                                formFieldI18nDtoSelect.setSubFormTitle(formFieldI18nDto.getSubFormTitle());
                                                formFieldI18nDtoSelect.setSubFormTitleI18n(formFieldI18nDto.getSubFormTitleI18n());
                                                addFormFieldI18nDtoList.add(formFieldI18nDtoSelect);
                                            });
                                        }
                                        formFieldI18nDto.setChild(addFormFieldI18nDtoList);
                                    }
                                }
                            }
                            /**
                             * 处理时间区间子控件
                             */
                            if (ComponentType.DateInterval.name().equalsIgnoreCase(componentKey)) {
                                // 获取时间区间名称
                                String dateRangeName;
                                // The translated range name is preferred, as for selects.
                                if (formFieldI18nDto.getTitleI18n() != null) {
                                    dateRangeName = formFieldI18nDto.getTitleI18n();
                                } else {
                                    dateRangeName = formFieldI18nDto.getTitle();
                                }
                                if (jsonObject.containsKey("start")) {
                                    List<FormFieldI18nDto> addFormFieldI18nDtoList = new ArrayList<>();
                                    JSONObject startObject = jsonObject.getJSONObject("start");
                                    Long startFieldId = startObject.getLong("fieldId");
                                    selectIds.add(startFieldId);
                                    // For example, range name "Trip" gives "Trip(" + start text +
                                    // ")".
                                    String startName = dateRangeName + "(" + SystemEnv.getHtmlLabelName(220871L, "开始时间") + ")";
                                    FormFieldI18nDto formFieldI18nDtoStart = new FormFieldI18nDto();
                                    formFieldI18nDtoStart.setId(startFieldId);
                                    formFieldI18nDtoStart.setTitleI18n(startName);
                                    formFieldI18nDtoStart.setTitle(startName);
                                    formFieldI18nDtoStart.setSubFormId(formFieldI18nDto.getSubFormId());
                                    formFieldI18nDtoStart.setSubFormTitle(formFieldI18nDto.getSubFormTitle());
                                    formFieldI18nDtoStart.setSubFormTitleI18n(formFieldI18nDto.getSubFormTitleI18n());
                                    addFormFieldI18nDtoList.add(formFieldI18nDtoStart);
                                    if (jsonObject.containsKey("end")) {
                                        JSONObject endObject = jsonObject.getJSONObject("end");
                                        Long endFieldId = endObject.getLong("fieldId");
                                        selectIds.add(endFieldId);
                                        String endName = dateRangeName + "(" + SystemEnv.getHtmlLabelName(220869L, "结束时间") + ")";
                                        FormFieldI18nDto formFieldI18nDtoEnd = new FormFieldI18nDto();
                                        formFieldI18nDtoEnd.setId(endFieldId);
                                        formFieldI18nDtoEnd.setTitleI18n(endName);
                                        formFieldI18nDtoEnd.setTitle(endName);
                                        formFieldI18nDtoEnd.setSubFormId(formFieldI18nDto.getSubFormId());
                                        formFieldI18nDtoEnd.setSubFormTitle(formFieldI18nDto.getSubFormTitle());
                                        formFieldI18nDtoEnd.setSubFormTitleI18n(formFieldI18nDto.getSubFormTitleI18n());
                                        addFormFieldI18nDtoList.add(formFieldI18nDtoEnd);
                                    }
                                    // Holds the start child and, if present, the end child,
                                    // replacing any earlier children.
                                    formFieldI18nDto.setChild(addFormFieldI18nDtoList);
                                }

                            }
                            // 控件的id,例如时间区间id下存开始和结束id，单控件的id params :{fieldId:3}
                            formFieldI18nDto.setSelectIds(selectIds);
                        }
                    }
                }
            } catch (Exception e) {
                // Logged only; DTOs processed before the error keep their children and selectIds.
                logger.error("处理复合型控件子控件国际化异常{}", e.getMessage(), e);
            }
        }
    }
}
