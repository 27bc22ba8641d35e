/*
 * Builds advanced-search conditions for form fields. Each field gets an input item, a
 * comparison-term item and its own layout row, and the kind of item depends on the field's
 * component key; all of them are written into one shared WeaSearchCondition. The map-based entry
 * parses a "formParam" JSON string into a FormParam, loads the form's fields, and hands them to
 * the five-argument builder. Layout-detail JSON is resolved per field from the field itself, then
 * a prefetched map, then the field service; date formats and relate-browser targets are read from
 * it. Helpers also report whether a field layout has filter params, map form-data fields to
 * display strings, and add a cascader item for a template.
 */
package com.zalmevel.common.form.browser;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.form.FreeFormAssistService;
import com.zalmevel.common.form.browser.domain.BrowserCustomerFieldParam;
import com.zalmevel.common.form.browser.service.option.FormOptionDataService;
import com.zalmevel.common.form.browser.util.BrowserFieldUtil;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.datasource.FormdataTemplateDetails;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.mybatis.baseConfig.WeaDatabaseIdProvider;
import com.zalmevel.publishkit.PublishkitBaseConfigService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BrowserServiceImpl implements BrowserService {

    protected static final Logger log = LoggerFactory.getLogger(BrowserServiceImpl.class);

    @Autowired
    private FormDataService formDataService;

    @Autowired
    private FormFieldService formFieldService;


    @Autowired
    private FreeFormAssistService freeFormAssistService;

    @Autowired
    private PublishkitBaseConfigService publishkitBaseConfigService;

    @Autowired
    private FormOptionDataService formOptionDataService;

    /**
     * 根据表单的类型初始高级搜索框
     */
    @Override
    @Deprecated
    public WeaSearchCondition initFormFieldItem(WeaSearchCondition weaSearchCondition,
                                                Map<String, Object> params,
                                                SimpleEmployee employee) {
        // initFormParam returns null when params has no "formParam" or it fails to parse, and the
        // condition is then returned unchanged.
        FormParam formParam = initFormParam(params, employee);
        if (formParam != null && formParam.getFormId() != null) {
            Long formId = formParam.getFormId();
            String type = formParam.getType();
            // Only a type equal to "search" (any case) loads fields in explicit display order; a
            // blank or any other type loads fields by status instead.
            if (StringUtils.isNotBlank(type) && type.equalsIgnoreCase("search")) {
                // Sorts by sub-form order, then sub-form id, then the complex-field order with the
                // field order as fallback, then complex id, with field id as the final tiebreak;
                // the SF, FF and CF aliases must match the query that receives this fragment.
                String orderSql = " SF.SHOW_ORDER,FF.SUB_FORM_ID,COALESCE(CF.SHOW_ORDER,FF.SHOW_ORDER),FF.COMPLEX_ID,FF.ID ";
                // PostgreSQL and Oracle put NULLs last in ascending order by default, so "nulls
                // first" is added to keep fields with no sub-form or complex parent at the top, as
                // the plain clause does on databases that sort NULLs first.
                if (WeaDatabaseIdProvider.databaseId.equals("postgresql") || WeaDatabaseIdProvider.databaseId.equals("oracle")) {
                    orderSql = " SF.SHOW_ORDER nulls first,FF.SUB_FORM_ID nulls first,COALESCE(CF.SHOW_ORDER,FF.SHOW_ORDER) nulls first,FF.COMPLEX_ID nulls first,FF.ID ";
                }
                List<FormField> fieldList = formFieldService.listFormFieldOrderBySubFormIdAndShowOrder(formId, null, orderSql, employee);
                return initFormFieldItem(weaSearchCondition, fieldList, formParam.getModule(), employee);
            } else {
                List<FormField> fieldList = formFieldService.getFieldByStatus(formId, null, employee);
                return initFormFieldItem(weaSearchCondition, fieldList, formParam.getModule(), employee);
            }
        }
        return weaSearchCondition;
    }

    @Override
    @Deprecated
    public WeaSearchCondition initFormFieldItem(WeaSearchCondition weaSearchCondition,
                                                List<FormField> formFieldList,
                                                ModuleSource module,
                                                SimpleEmployee employee) {
        // Passing null for the customer parameter means date items get no caller overrides, and
        // browser fields always receive the standard formParam built from the field and module.
        return initFormFieldItem(weaSearchCondition, formFieldList, module, null, employee);
    }

    @Override
    public WeaSearchCondition initFormFieldItem(WeaSearchCondition weaSearchCondition,
                                                List<FormField> formFieldList,
                                                ModuleSource module,
                                                BrowserCustomerFieldParam browserCustomerFieldParam,
                                                SimpleEmployee employee) {
        // A null or empty field list, or a null module, leaves the condition as it was. Existing
        // items and layout rows are never cleared; new ones are added on top.
        if (formFieldList != null && formFieldList.size() > 0 && module != null) {
            //自定义字段的布局是在另外一张表里 这里需要转换处理下
            Map<Long, String> fieldLayoutMap = findFormFieldLayout(formFieldList, employee);
            // Items are added to this map and set back on the condition after the loop; term items
            // are also given the condition's data map.
            Map<String, WeaSearchConditionItem> itemMap = weaSearchCondition.getItems();
            Map<String, Object> data = weaSearchCondition.getData();
            //发布项目的配置
            List<String> runtimeAppIds = publishkitBaseConfigService.getPublishkitBaseConfig().getPublishRuntimeAppIds();
            if (runtimeAppIds == null) {
                runtimeAppIds = new ArrayList<>();
            }
            for (FormField formField : formFieldList) {
                Long fieldId = formField.getId();
                String fieldIdStr = Long.toString(fieldId);
                String componentKey = formField.getComponentKey();
                // The same custom-parameter map, holding component key, field id, optional
                // sub-form id and, for dates, the format, goes into every item built for this
                // field.
                Map<String, Object> customParameters = findCustomParameters(formField, fieldLayoutMap, employee);
                // Stays empty unless the field is an Employee. It is still put into the cascade
                // rule under the operatorType key for every field whose term rule is non-empty.
                Map<String, List<String>> cascadeRuleValueForEmployee = new HashMap<>();
                Map<String, Object> cascadeRuleValue;
                // Text-like, position and serial-number fields share one text input with like,
                // not-like, equal, not-equal, null and not-null terms.
                if (ComponentConfig.isTextComponent(formField.getComponentKey()) || ComponentType.PositionComponent.toString().equalsIgnoreCase(formField.getComponentKey())
                        || ComponentType.SerialNumber.toString().equalsIgnoreCase(formField.getComponentKey())) {
                    WeaBrowserUtils.initTextItem(itemMap, fieldIdStr, "content", customParameters);
                    WeaBrowserUtils.initItemTerm(itemMap, data, BrowserItemTermEnum.LIKE_NOTLIKE_EQ_NEQ_NULL_NOTNULL_ITEM, fieldIdStr, customParameters);
                    cascadeRuleValue = WeaBrowserUtils.findCascadeRuleValue(BrowserItemTermEnum.LIKE_NOTLIKE_EQ_NEQ_NULL_NOTNULL_ITEM, fieldIdStr, null);
                } else if (ComponentConfig.isNumberComponent(formField.getComponentKey())) {
                    WeaBrowserUtils.initNumberItem(itemMap, fieldIdStr, "numberContent", customParameters);
                    WeaBrowserUtils.initItemTerm(itemMap, data, BrowserItemTermEnum.LIKE_NULL_NOTNULL_ITEM, fieldIdStr, customParameters);
                    cascadeRuleValue = WeaBrowserUtils.findCascadeRuleValue(BrowserItemTermEnum.LIKE_NULL_NOTNULL_ITEM, fieldIdStr, null);
                } else if (ComponentConfig.isDateComponent(formField.getComponentKey())) {
                    Map<String, Object> otherParams = findDateOtherParam(formField, fieldLayoutMap, employee);
                    WeaBrowserUtils.initDateItem(itemMap, fieldIdStr, "dateContent", customParameters, otherParams, browserCustomerFieldParam);
                    WeaBrowserUtils.initItemTerm(itemMap, data, BrowserItemTermEnum.LIKE_NULL_NOTNULL_ITEM, fieldIdStr, customParameters);
                    cascadeRuleValue = WeaBrowserUtils.findCascadeRuleValue(BrowserItemTermEnum.LIKE_NULL_NOTNULL_ITEM, fieldIdStr, null);
                } else if (ComponentConfig.isSelectComponent(formField.getComponentKey())) {
                    WeaBrowserUtils.initBrowserItem(itemMap, fieldIdStr, "relateContent", customParameters, BrowserFieldUtil.selectComponentDataParamMap(formField, module), "form", "field_option");
                    WeaBrowserUtils.initItemTerm(itemMap, data, BrowserItemTermEnum.EQ_NEQ_NULL_NOTNULL_ITEM, fieldIdStr, customParameters);
                    cascadeRuleValue = WeaBrowserUtils.findCascadeRuleValue(BrowserItemTermEnum.EQ_NEQ_NULL_NOTNULL_ITEM, fieldIdStr, null);
                } else if (ComponentType.DataSource.toString().equalsIgnoreCase(componentKey)) {
                    if (formField.getSourceModule() != null) {
                        BrowserFieldTypeConfig browserFieldTypeConfig = FreeFormUtil.findBrowserFieldTypeConfig(formField.getSourceModule().toString());
                        if (browserFieldTypeConfig == null) {
                            continue;
                        }
                        //初始化的数据
                        Map<String, Object> dataParamMap = new HashMap<>();
                        JSONObject dataParamJson = BrowserFieldUtil.findFormParamJson(formField, module);
                        // Data-template sources identify themselves by templateId; every other
                        // source module is sent as "type" with the module's name.
                        if (formField.getSourceModule() == ModuleSource.dataTemplate) {
                            if (formField.getDataTemplateId() != null) {
                                dataParamJson.put("templateId", Long.toString(formField.getDataTemplateId()));
                            } else {
                                continue;
                            }
                        } else {
                            dataParamJson.put("type", formField.getSourceModule().toString());
                        }
                        dataParamMap.put("formParam", dataParamJson.toJSONString());
                        WeaBrowserUtils.initBrowserItem(itemMap, fieldIdStr, "relateContent", customParameters, dataParamMap, browserFieldTypeConfig.getModule(), browserFieldTypeConfig.getType());
                        WeaBrowserUtils.initItemTerm(itemMap, data, BrowserItemTermEnum.EQ_NEQ_NULL_NOTNULL_ITEM, fieldIdStr, customParameters);
                        cascadeRuleValue = WeaBrowserUtils.findCascadeRuleValue(BrowserItemTermEnum.EQ_NEQ_NULL_NOTNULL_ITEM, fieldIdStr, null);
                    } else {
                        continue;
                    }
                } else {
                    // Any other component key must have a browser type config. Unknown keys are
                    // skipped with continue, so such fields get no layout row at all.
                    BrowserFieldTypeConfig browserFieldTypeConfig = FreeFormUtil.findBrowserFieldTypeConfig(componentKey);
                    if (browserFieldTypeConfig == null) {
                        continue;
                    }
                    //初始化的数据
                    Map<String, Object> dataParamMap = new HashMap<>();
                    // A null customer parameter, or one with moduleSearch set, gets the standard
                    // formParam. Without moduleSearch, only the biaoge module sets anything: the
                    // field id, a formParam of source "advSearch" with dataFilter false, and the
                    // caller's browser config. Other modules get no formParam.
                    if (browserCustomerFieldParam != null) {
                        if (browserCustomerFieldParam.getModuleSearch()) {
                            dataParamMap.put("formParam", BrowserFieldUtil.findFormParam(formField, module));
                        } else {
                            if (ModuleSource.biaoge == module) {
                                dataParamMap.put("fieldId", formField.getId() + "");
                                JSONObject formParam = new JSONObject();
                                formParam.put("source", "advSearch");
                                formParam.put("dataFilter", false);
                                dataParamMap.put("formParam", formParam.toJSONString());
                                // From here on the browser module and type passed to
                                // initBrowserItem come from the caller's config, not the one
                                // looked up by component key.
                                browserFieldTypeConfig = browserCustomerFieldParam.getBrowserFieldTypeConfig();
                            }
                        }
                    } else {
                        dataParamMap.put("formParam", BrowserFieldUtil.findFormParam(formField, module));
                    }
                    // Only entries keyed Department or Subcompany (any case) whose value is a
                    // non-empty Map are merged. They are merged after formParam is set, so a key
                    // such as "formParam" inside them replaces the value put above.
                    if (browserCustomerFieldParam != null && browserCustomerFieldParam.getCustomParams() != null
                            && browserCustomerFieldParam.getCustomParams().size() > 0) {
                        Map<String, Object> customParams = browserCustomerFieldParam.getCustomParams();
                        customParams.forEach((key, obj) -> {
                            if (ComponentType.Department.name().equalsIgnoreCase(key)) {
                                if (obj instanceof Map) {
                                    Map<String, Object> obj1 = (Map) obj;
                                    if (obj1.size() > 0) {
                                        dataParamMap.putAll(obj1);
                                    }
                                }
                            } else if (ComponentType.Subcompany.name().equalsIgnoreCase(key)) {
                                if (obj instanceof Map) {
                                    Map<String, Object> obj1 = (Map) obj;
                                    if (obj1.size() > 0) {
                                        dataParamMap.putAll(obj1);
                                    }
                                }
                            }
                        });
                    }
                    // TreeSelect fields ask the browser to include archived entries, and Workflow
                    // fields ask for rich content; other keys add neither flag.
                    if (ComponentType.TreeSelect.toString().equals(componentKey)) {
                        dataParamMap.put("needArchive", true);
                    }
                    if (ComponentType.Workflow.toString().equals(componentKey)) {
                        dataParamMap.put("needRichContent", true);
                    }
                    // RelateBrowser targets are read from the layout's browserType object. A
                    // missing layout, or a browserType without module or type, skips the field. If
                    // the layout has no browserType key, no browser item is built, but the term
                    // item and layout row are still added.
                    if (ComponentType.RelateBrowser.toString().equals(componentKey)) {
                        //获取布局中browserType的值
                        String layoutDetail = findFormFieldLayoutDetail(formField, fieldLayoutMap, employee);
                        if (ObjectUtil.isEmpty(layoutDetail)) {
                            continue;
                        }
                        // A layout string that is not a JSON object makes parseObject throw, and
                        // nothing in this method catches it.
                        JSONObject jsonObject = JSONObject.parseObject(layoutDetail);
                        if (jsonObject.containsKey("browserType")) {
                            JSONObject browserType = jsonObject.getJSONObject("browserType");
                            if (!browserType.containsKey("module") || !browserType.containsKey("type")) {
                                continue;
                            }
                            String relateModule = browserType.getString("module");
                            String relateType = browserType.getString("type");
                            //考勤排班浏览按钮需要设置params进行特殊的请求数据处理
                            if ("attend/web".equals(relateModule) && "attendShiftBrowser".equals(relateType)) {
                                dataParamMap.put("params", "{\"shiftType\":\"fixed\",\"source\":\"formComponent\"}");
                            } else {
                                // For other relate browsers, params are copied as a string, and
                                // only when the layout holds a non-empty value.
                                if (browserType.get("params") != null && StringUtils.isNotEmpty(browserType.getString("params"))) {
                                    dataParamMap.put("params", browserType.getString("params"));
                                }
                            }
                            WeaBrowserUtils.initBrowserItem(itemMap, fieldIdStr, "relateContent", customParameters, dataParamMap, relateModule, relateType);
                        }
                    } else {
                        // For Ebuilder fields whose appId is in the runtime list, the module
                        // becomes an app-specific path. For example, appId 123 gives
                        // "ebuilder123/form". Otherwise the config's module is kept.
                        String relateFieldBelongModule = browserFieldTypeConfig.getModule();
                        if (ComponentType.Ebuilder.name().equalsIgnoreCase(componentKey) && StringUtils.isNotEmpty(formField.getOtherProperties())) {
                            JSONObject otherPropertiesObject = JSONObject.parseObject(formField.getOtherProperties());
                            if (otherPropertiesObject.containsKey("appId") && otherPropertiesObject.get("appId") != null) {
                                if (runtimeAppIds.contains(otherPropertiesObject.getString("appId"))) {
                                    relateFieldBelongModule = "ebuilder" + otherPropertiesObject.get("appId") + "/form";
                                }
                            }
                        }
                        log.info("browserService==relateFieldBelongModule==>" + relateFieldBelongModule);
                        WeaBrowserUtils.initBrowserItem(itemMap, fieldIdStr, "relateContent", customParameters, dataParamMap, relateFieldBelongModule, browserFieldTypeConfig.getType());
                    }
                    // Every browser-backed field gets the equal, not-equal, null and not-null term
                    // set, including the RelateBrowser case where no browser item was built.
                    WeaBrowserUtils.initItemTerm(itemMap, data, BrowserItemTermEnum.EQ_NEQ_NULL_NOTNULL_ITEM, fieldIdStr, customParameters);
                    // Employee fields get an extra select keyed "<fieldId>_operatorType" that
                    // chooses between a named user and the current login user. It defaults to
                    // targetUser and is marked as not a condition; the labels come from SystemEnv,
                    // with the given text as fallback.
                    if (ComponentType.Employee.toString().equals(componentKey)) {
                        WeaSearchConditionItem userTerm = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
                        List<WeaSearchConditionOption> userOption = new ArrayList<>();
                        userOption.add(new WeaSearchConditionOption("targetUser", SystemEnv.getHtmlLabelName(22102L, "指定人员")));
                        userOption.add(new WeaSearchConditionOption("currentUser", SystemEnv.getHtmlLabelName(91851L, "当前登录人")));
                        userTerm.setOptions(userOption);
                        userTerm.setCustomParameterName("operatorType");
                        userTerm.setValue("targetUser");
                        userTerm.setCondition(false);
                        itemMap.put(fieldIdStr + "_operatorType", userTerm);
                        cascadeRuleValueForEmployee = WeaBrowserUtils.findCascadeRuleValueForEmployee(fieldIdStr);
                    }
                    // Only this branch passes the component key to the cascade lookup; every other
                    // branch passes null.
                    cascadeRuleValue = WeaBrowserUtils.findCascadeRuleValue(BrowserItemTermEnum.EQ_NEQ_NULL_NOTNULL_ITEM, fieldIdStr, componentKey);
                }
                WeaSearchConditionLayout weaSearchConditionLayout;
                // The row lists the item keys it shows. Employee rows put the operator select
                // between the term item and the content item.
                if (ComponentType.Employee.toString().equals(componentKey)) {
                    weaSearchConditionLayout = new WeaSearchConditionLayout(fieldIdStr, formField.getTitle(), new String[]{fieldIdStr + "_item", fieldIdStr + "_operatorType", fieldIdStr + "Content"}, true);
                } else {
                    weaSearchConditionLayout = new WeaSearchConditionLayout(fieldIdStr, formField.getTitle(), new String[]{fieldIdStr + "_item", fieldIdStr + "Content"}, true);
                }
                // The default parameter name is "filterFormDatas"; a non-empty customDefineKey
                // from the caller replaces it.
                weaSearchConditionLayout.setCustomParameterName("filterFormDatas");
                if (browserCustomerFieldParam != null && StringUtils.isNotEmpty(browserCustomerFieldParam.getCustomDefineKey())) {
                    weaSearchConditionLayout.setCustomParameterName(browserCustomerFieldParam.getCustomDefineKey());
                }
                // Every generated row starts hidden, without quick search, in group "otherGroup",
                // and carries the field's delete flag.
                weaSearchConditionLayout.setNeedQuickSearch(false);
                weaSearchConditionLayout.setHide(true);
                weaSearchConditionLayout.setGroupId("otherGroup");
                weaSearchConditionLayout.setDelete(formField.isDelete());

                if (browserCustomerFieldParam != null) {
                    // The label span is copied only when a customer parameter is given, and then
                    // even if that span is unset.
                    weaSearchConditionLayout.setLabelSpan(browserCustomerFieldParam.getLabelSpan());
                }

                // Cascade rules are attached only when the term rule is non-empty. The
                // operatorType entry is added even for non-Employee fields, where it is an empty
                // map.
                if (!cascadeRuleValue.isEmpty()) {
                    Map<String, Object> cascadeRule = new HashMap<>();
                    cascadeRule.put(fieldIdStr + "_item", cascadeRuleValue);
                    cascadeRule.put(fieldIdStr + "_operatorType", cascadeRuleValueForEmployee);
                    weaSearchConditionLayout.setCascadeRules(cascadeRule);
                }
                // Each field gets its own single-element row in a mutable list, appended in
                // field-list order, so the layout follows the order in which the fields were
                // loaded.
                weaSearchCondition.getLayout().add(new ArrayList<>(Collections.singletonList(weaSearchConditionLayout)));
            }
            // Writes the item map back so the condition holds the items added above.
            weaSearchCondition.setItems(itemMap);
        }
        return weaSearchCondition;
    }


    /**
     * 获取自定义字段的样式
     */
    private Map<Long, String> findFormFieldLayout(List<FormField> formFields, SimpleEmployee employee) {
        // Returns as soon as the first date or RelateBrowser field is found, querying layout
        // details for that one field id and its form id. If there is no such field, the empty map
        // simply makes every lookup fall through.
        for (FormField formField : formFields) {
            if (ComponentConfig.isDateComponent(formField.getComponentKey())
                    || ComponentType.RelateBrowser.toString().equals(formField.getComponentKey())) {
                List<Long> fieldIds = new ArrayList<>();
                fieldIds.add(formField.getId());
                return formFieldService.getFieldLayoutDetails(fieldIds, formField.getFormId(), employee);
            }
        }
        return new HashMap<>();
    }

    @Override
    public FormParam initFormParam(Map<String, Object> params, SimpleEmployee employee) {
        FormParam formParam = null;
        try {
            // The "formParam" value must be a String holding a JSON object. A failed cast or bad
            // JSON is caught and logged, and null is returned. The JSON is parsed twice: first to
            // an object, then from its text into FormParam.
            if (params != null && params.containsKey("formParam")) {
                JSONObject formParamJson = JSONObject.parseObject((String) params.get("formParam"));
                formParam = JSONObject.parseObject(formParamJson.toString(), FormParam.class);
            }
        } catch (Exception exception) {
            log.error("initFormParam error:", exception);
        }
        return formParam;
    }

    /**
     * 高级搜索是否自定义
     */
    @Override
    public boolean checkHasAdvanceSearch(Map<String, Object> params, SimpleEmployee employee) {
        // Returns false when there is no formParam, no module, or an empty layout detail. With a
        // layout present, it returns true unless filterParams is a non-empty object.
        FormParam formParam = initFormParam(params, employee);
        if (formParam != null && formParam.getModule() != null) {
            // The form service is chosen by the module's name, and the layout is looked up by the
            // layout id and field id carried in formParam.
            String layoutDetail = freeFormAssistService.buildFreeFormService(formParam.getModule().toString())
                    .getFieldLayoutDetail(formParam.getLayoutId(), formParam.getFieldId(), employee);
            if (StringUtils.isNotEmpty(layoutDetail)) {
                JSONObject layoutDetailObj = JSONObject.parseObject(layoutDetail);
                if (layoutDetailObj.containsKey("filterParams")) {
                    JSONObject filterParams = layoutDetailObj.getJSONObject("filterParams");
                    if (filterParams != null) {
                        return filterParams.isEmpty();
                    }
                    return true;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public Map<String, String> findFormDataShowFieldMap(Map<String, Object> params, Long formDataId, SimpleEmployee employee) {
        Map<String, String> map = new HashMap<>();
        try {
            // All failures, including a null params map, a non-list customFields value or a
            // non-numeric id, are caught and logged, and whatever the map holds at that point is
            // returned.
            if (params.containsKey("customFields")) {
                List<String> customFields = (List<String>) params.get("customFields");
                if (customFields.size() > 0) {
                    List<Long> fieldIds = new ArrayList<>();
                    for (String customField : customFields) {
                        // Keys look like "<fieldId>_<suffix>". A key with no underscore, or one
                        // that starts with it, is skipped; for example, "1024_item" yields field
                        // 1024. A non-numeric prefix throws before any query, so the result is an
                        // empty map.
                        if (customField.indexOf("_") > 0) {
                            String id = customField.substring(0, customField.indexOf("_"));
                            if (StringUtils.isNotEmpty(id)) {
                                fieldIds.add(Long.parseLong(id));
                            }
                        }
                    }
                    if (fieldIds.size() > 0) {
                        FormData formData = formDataService.findAllFormDataFields(formDataId, fieldIds, employee);
                        if (formData != null && CollectionUtils.isNotEmpty(formData.getDataDetails())) {
                            List<FormDataDetail> dataDetails = formData.getDataDetails();
                            for (FormDataDetail dataDetail : dataDetails) {
                                String content = dataDetail.getContent();
                                // Content falls back from the detail's own content to its data
                                // text, then to its options joined by commas. For example, options
                                // "A" and "B" give "A,B", because the trailing comma is cut off;
                                // an option with null content is appended as "null".
                                if (StringUtils.isEmpty(content) && dataDetail.getDataText() != null) {
                                    content = dataDetail.getDataText().getContent();
                                }
                                if (StringUtils.isEmpty(content) && dataDetail.getDataOptions() != null && dataDetail.getDataOptions().size() > 0) {
                                    StringBuilder tempContent = new StringBuilder();
                                    for (FormDataOption dataOption : dataDetail.getDataOptions()) {
                                        tempContent.append(dataOption.getContent()).append(",");
                                    }
                                    content = tempContent.substring(0, tempContent.length() - 1);
                                }
                                // Entries are keyed by field id string, so a later detail for the
                                // same field replaces an earlier one.
                                map.put(Long.toString(dataDetail.getFormField().getId()), content);
                            }
                        }
                    }
                }
            }
        } catch (Exception exception) {
            log.error("error", exception);
        }
        return map;
    }


    /**
     * The format text is upper-cased in parts: y becomes Y, d becomes D and h becomes HH. For
     * example, "yyyy-MM-dd HH:mm" becomes "YYYY-MM-DD HH:mm", which matches the date-time branch
     * with type "day" and timeFormat "HH:mm". A missing format defaults to YYYY-MM-DD.
     */
    private Map<String, Object> findDateOtherParam(FormField formField, Map<Long, String> dateComponentFormField, SimpleEmployee employee) {
        Map<String, Object> otherParam = new HashMap<>();
        String dateType = getFormatString(formField, dateComponentFormField, employee);
        if (StringUtils.isNotEmpty(dateType)) {
            dateType = dateType.replaceAll("y", "Y").replaceAll("d", "D").replaceAll("h", "HH");
        } else {
            dateType = "YYYY-MM-DD";
        }
        otherParam.put("format", dateType);
        // Year, month and day formats select a plain date picker. Anything else switches to a
        // date-time picker, and only the three listed hour, minute and second patterns also set
        // type and time format.
        if ("YYYY".equalsIgnoreCase(dateType)) {
            otherParam.put("type", "year");
        } else if ("YYYY-MM".equalsIgnoreCase(dateType)) {
            otherParam.put("type", "month");
        } else if ("YYYY-MM-DD".equalsIgnoreCase(dateType)) {
            otherParam.put("type", "day");
        } else {
            otherParam.put("itemType_adv", "DATETIMEPICKER");
            //日期时间需要指定具体时间格式
            if ("yyyy-MM-dd HH".equalsIgnoreCase(dateType)) {
                otherParam.put("type", "day");
                otherParam.put("timeFormat", "HH");
            } else if ("yyyy-MM-dd HH:mm".equalsIgnoreCase(dateType)) {
                otherParam.put("type", "day");
                otherParam.put("timeFormat", "HH:mm");
            } else if ("yyyy-MM-dd HH:mm:ss".equalsIgnoreCase(dateType)) {
                otherParam.put("type", "day");
                otherParam.put("timeFormat", "HH:mm:ss");
            }
        }

        return otherParam;
    }

    /**
     * Returns the "format" string from the field's layout JSON. It returns null for a null field,
     * an empty layout or a layout without that key.
     */
    private String getFormatString(FormField formField, Map<Long, String> dateComponentFormField, SimpleEmployee employee) {
        if (formField != null) {
            String layoutDetail = findFormFieldLayoutDetail(formField, dateComponentFormField, employee);
            log.info("findDateOtherParam================>" + layoutDetail);
            if (StringUtils.isNotEmpty(layoutDetail)) {
                JSONObject jsonObject = JSONObject.parseObject(layoutDetail);
                if (jsonObject.containsKey("format")) {
                    return jsonObject.getString("format");
                }
            }
        }
        return null;
    }


    /**
     * Lookup order is the field's own layout detail, then the prefetched map, then a per-field
     * service call, so fields missed by the single-field prefetch still resolve.
     */
    private String findFormFieldLayoutDetail(FormField formField, Map<Long, String> fieldLayoutMap, SimpleEmployee employee) {
        String layoutDetail = formField.getLayoutDetail();
        if (StringUtils.isEmpty(layoutDetail)) {
            layoutDetail = fieldLayoutMap.get(formField.getId());
        }

        if (StringUtils.isEmpty(layoutDetail)) {
            layoutDetail = formFieldService.getFieldLayoutDetail(formField.getId());
        }
        return layoutDetail;
    }


    /**
     * Every field gets its component key and id. The sub-form id is added only when the field
     * belongs to a sub-form.
     */
    private Map<String, Object> findCustomParameters(FormField formField, Map<Long, String> dateComponentFormField, SimpleEmployee employee) {
        Map<String, Object> customParameters = new HashMap<>();
        customParameters.put("componentKey", formField.getComponentKey());
        customParameters.put("fieldId", Long.toString(formField.getId()));
        if (formField.getSubForm() != null) {
            customParameters.put("subFormId", Long.toString(formField.getSubForm().getId()));
        }
        // Date fields fall back to "yyyy-MM-dd" here in its lower-case form, while
        // findDateOtherParam uses "YYYY-MM-DD" for the same missing format.
        if (ComponentConfig.isDateComponent(formField.getComponentKey())) {
            String format = getFormatString(formField, dateComponentFormField, employee);
            if (StringUtils.isEmpty(format)) {
                format = "yyyy-MM-dd";
            }
            customParameters.put("format", format);
        }
        return customParameters;
    }


    public void initCascaderItem(Map<String, WeaSearchConditionItem> map, String itemKey, String customParameterName, Long templateId, SimpleEmployee employee) {
        // Nothing is done when the key is empty, the map is null, or a content item for this key
        // already exists, so the first call for a key wins.
        if (StringUtils.isNotEmpty(itemKey) && map != null && !map.containsKey(itemKey + "Content")) {
            WeaSearchConditionItem weaSearchConditionItem = new WeaSearchConditionItem(WeaSearchConditionItemType.CASCADER);
            weaSearchConditionItem.setCustomParameterName(customParameterName);
            weaSearchConditionItem.setMultiple(true);
            FormdataTemplateDetails formdataTemplateDetails = new FormdataTemplateDetails();
            formdataTemplateDetails.setTemplateId(templateId);
            List<FormdataTemplateDetails> labelValueList = new ArrayList<>();
            // Template options are queried only when a template id is given; otherwise the
            // cascader gets an empty option list.
            if (templateId != null) {
                labelValueList = formOptionDataService.queryAllDetailsByTemplateIdAndEmployee(formdataTemplateDetails, employee);
            }

            Map<String, Object> otherParams = new HashMap<>();
            otherParams.put("options", labelValueList);
            otherParams.put("showSearch", true);
            // Tells the cascader to read labels from "name", values from "valueKey" and nested
            // options from "children" in each option object.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("label", "name");
            jsonObject.put("value", "valueKey");
            jsonObject.put("children", "children");
            otherParams.put("fieldNames", jsonObject);
            otherParams.put("changeOnSelect", true);
            otherParams.put("templateId", templateId);

            weaSearchConditionItem.setOtherParams(otherParams);
            map.put(itemKey + "Content", weaSearchConditionItem);
        }
    }
}
