/*
 * Rebuilds the form data of an advanced search condition from a saved search snapshot.
 * transformation is the entry point. It first calls injectRules, which copies mapping rules from a
 * remote service into the inherited layout, item and value maps. If the snapshot has no stored
 * content, transformationCustomContent builds JSON content from the stored condition rows.
 * transformationContent then walks the condition's layout groups and items, finds the old JSON
 * array for each group through the mapping maps, and converts each entry according to the item
 * type. Finally it sets the data on the condition and serializes it. The static methods reach the
 * injected DAO and RPC beans through the static factory field, so init must have run first.
 */
package com.zalmevel.common.component.util;

import cn.hutool.json.JSONUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalmevel.common.component.dao.component.CustomQueryConditionDao;
import com.zalmevel.common.component.entity.history.CustomQueryCondition;
import com.zalmevel.common.component.entity.search.SnapsEntity;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.component.util.rest.AdvancedSearchTransFormationMapping;
import com.zalmevel.common.component.util.rest.AdvancedSearchTransFormationMappingRest;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.security.context.TenantContext;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring component so that its injected fields can be published through the static
 * factory field. All the conversion logic is static and reads the mapping maps inherited from
 * ModuleMapping.
 */
@Component
public class AdvancedSearchHistoryTransformationUtil extends ModuleMapping {

    /**
     * Holds the Spring-managed instance so that static methods can use the injected DAO and RPC
     * beans. It is null until init runs.
     */
    private static AdvancedSearchHistoryTransformationUtil factory;  // 工具类方法中使用

    private static final Logger logger = LoggerFactory.getLogger(AdvancedSearchHistoryTransformationUtil.class);

    /**
     * Source of the stored condition rows that transformationCustomContent turns into JSON when a
     * snapshot has no content.
     */
    @Autowired
    private CustomQueryConditionDao customQueryConditionDao;

    /**
     * Used for the tag lookups during content building, and for the local lookup of browser values
     * by property type.
     */
    @Autowired
    private AdvanceSearchHistoryRpcService rpcService;

    /**
     * Remote source of mapping rules. injectRules returns early when this reference is null.
     */
    @RpcReference
    private AdvancedSearchTransFormationMappingRest mappingRest;

    @PostConstruct
    public void init() {
        // Runs once after injection and publishes this bean for the static helpers. Static calls
        // made before this point would find factory null.
        factory = this;
    }

    /**
     * Returns null when the condition or the snapshot is null. Returns an empty string if any
     * exception escapes, and otherwise returns the serialized condition with its data filled in.
     * Mapping rules are refreshed on every call, before anything else.
     */
    public static String transformation(SnapsEntity snapsEntity, WeaSearchCondition weaSearchCondition, EntityType module) {
        injectRules();
        try {
            if (weaSearchCondition == null || snapsEntity == null) {
                return null;
            }
            String convertContent = snapsEntity.getContent();
            // An empty or blank snapshot content means the search was stored as rows, so it is
            // rebuilt first. The caller's module is passed at this point, before the crm
            // substitution below, so the crm-specific naming inside transformationCustomContent
            // applies.
            if (StringUtils.isBlank(convertContent)) {
                convertContent = AdvancedSearchHistoryTransformationUtil.transformationCustomContent(snapsEntity, module, snapsEntity.getCreator());
            }
            // Keeps the module as the caller gave it, because module may be swapped below.
            // transformationContent still needs to know that the request came through crm.
            EntityType rawModule = module;
            if (EntityType.crm.equals(module)) {
                // For crm, the snapshot's own module name chooses the mapping rules. A name that
                // is not an EntityType constant makes valueOf throw, and the catch below turns
                // that into an empty result.
                module = EntityType.valueOf(snapsEntity.getModule());   // 转换
            }
            return AdvancedSearchHistoryTransformationUtil.transformationContent(convertContent, weaSearchCondition, module, snapsEntity, rawModule);
        } catch (Exception e) {  // 有异常的先打印下。
            // The error is logged with its stack trace. An empty string, rather than null, tells
            // the caller that conversion was attempted and failed.
            AdvancedSearchHistoryTransformationUtil.logger.error(e.getMessage(), e);
            return "";
        }
    }

    /**
     * Fetches rule entries, groups them by type and then by module, and writes rulesKey to
     * rulesValue into the matching inherited map. Existing keys are overwritten. The maps are
     * static and shared by every call, so injected rules stay in place after the call.
     */
    private static void injectRules() {
        try {
            if (factory.mappingRest == null) {
                return;
            }
            List<AdvancedSearchTransFormationMapping> advancedSearchTransFormationMapping = new ArrayList<>();
            try {
                WeaverSentinelContext.setDowngradeType(false);
                // A failed remote call is only logged. The list stays empty, and nothing is
                // injected on this call.
                advancedSearchTransFormationMapping = factory.mappingRest.getAdvancedSearchTransFormationMapping();
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            }
            Map<String, List<AdvancedSearchTransFormationMapping>> typeAndMappingList = advancedSearchTransFormationMapping.stream().collect(Collectors.groupingBy(AdvancedSearchTransFormationMapping::getType));
            for (Map.Entry<String, List<AdvancedSearchTransFormationMapping>> entry : typeAndMappingList.entrySet()) {
                String type = entry.getKey();
                List<AdvancedSearchTransFormationMapping> mappingList = entry.getValue();
                Map<EntityType, Map<String, String>> mapping = null;
                // The type string picks the target map. "layout" maps a layout id to the old JSON
                // key, "item" maps a form item key to the old key or path, and "value" maps an old
                // select value to a comma-separated list of candidate option ids.
                switch (type) {
                    case "layout":
                        mapping = moduleLayOutMapping;
                        break;
                    case "item":
                        mapping = moduleItemMapping;
                        break;
                    case "value":
                        mapping = moduleItemValueMapping;
                        break;
                    default:
                        break;
                }
                if (mapping == null) {
                    return;
                }
                Map<String, List<AdvancedSearchTransFormationMapping>> moduleAndMappingList = mappingList.stream().collect(Collectors.groupingBy(AdvancedSearchTransFormationMapping::getModule));
                for (Map.Entry<String, List<AdvancedSearchTransFormationMapping>> stringListEntry : moduleAndMappingList.entrySet()) {
                    String module = stringListEntry.getKey();
                    List<AdvancedSearchTransFormationMapping> value = stringListEntry.getValue();
                    // The module string must be an EntityType constant name. Otherwise valueOf
                    // throws, and the outer catch logs the failure and stops the injection. A
                    // missing module map is created empty before the rules are added.
                    Map<String, String> ruleKeyAndRuleValue = mapping.get(EntityType.valueOf(module));
                    if (ruleKeyAndRuleValue == null) {
                        mapping.put(EntityType.valueOf(module), new HashMap<>());
                        ruleKeyAndRuleValue = mapping.get(EntityType.valueOf(module));
                    }
                    // Within one module, a later entry with the same rulesKey replaces an earlier
                    // one.
                    for (AdvancedSearchTransFormationMapping mappingEntity : value) {
                        ruleKeyAndRuleValue.put(mappingEntity.getRulesKey(), mappingEntity.getRulesValue());
                    }
                }
            }
        } catch (Exception e) {
            logger.error("注入高级搜素自定义规则失败!", e);
        }
    }

    /**
     * Builds one JSON object from the snapshot's stored condition rows. Each key is a property
     * name and each value is an array of condition objects, so several rows with the same name add
     * several entries. If there are no rows, the result is "{}".
     */
    public static String transformationCustomContent(SnapsEntity snapsEntity,
                                                     EntityType module, Long creator) {
        JSONObject object = new JSONObject();
        List<CustomQueryCondition> list;
        // 文档模块数据在不同的表中
        if (module.equals(EntityType.document)) {
            // Document snapshots keep their rows in a separate store, so they are looked up with a
            // different DAO query under the same snapshot id.
            list = factory.customQueryConditionDao.queryDocumentConditionList(String.valueOf(snapsEntity.getId()));
        } else {
            list = factory.customQueryConditionDao.queryCustomConditionList(String.valueOf(snapsEntity.getId()));
        }
        if (list != null && !list.isEmpty()) {
            for (CustomQueryCondition queryCondition : list) {
                String property_name = queryCondition.getPropertyName();
                String property_type = queryCondition.getPropertyType();
                String property_value = queryCondition.getPropertyValue();
                String compare_type = queryCondition.getCompareType();
                JSONArray array = null;
                JSONObject conditionObject = new JSONObject();

                // 去掉自定义字段的 custom_ 前缀
                if (property_name.startsWith("custom_")) {
                    // replace removes every occurrence of the text, not only the prefix. For
                    // example, "custom_a_custom_b" becomes "a_b".
                    String temp = property_name.replace("custom_", "");
                    try {
                        property_name = temp;
                    } catch (Exception e) {
                    }
                }

                // If an earlier row already created an array under this name, that array is
                // reused, so this row's condition is appended to it.
                if (object.get(property_name) != null) {
                    array = object.getJSONArray(property_name);
                }
                if (array == null) {
                    array = new JSONArray();
                }
                // 关联组件
                if (relevanceComponentKey.contains(property_type)) {
                    conditionObject.put("componentKey", property_type);
                    conditionObject.put("term", compare_type);
                    JSONArray ids = new JSONArray();
                    String[] values = property_value.split(",");
                    for (String value : values) {
                        JSONObject temp = new JSONObject();
                        if (value.contains(":")) {
                            String[] valueAndName = value.split(":");
                            temp.put("id", valueAndName[0]);
                            temp.put("text", valueAndName[1]);
                        } else {
                            temp.put("id", value);
                        }
                        ids.add(temp);
                    }
                    conditionObject.put("ids", ids);
                }
                // tree
                if ("ComboTree".equalsIgnoreCase(property_type)) {
                    conditionObject.put("term", compare_type);
                    // A tree value must have exactly three colon-separated parts,
                    // "fieldId:id:text", to produce a children entry. Any other shape keeps only
                    // the term.
                    String[] values = property_value.split(":");   // 按冒号切割
                    if (values.length == 3) {
                        JSONArray children = new JSONArray();
                        JSONObject fieldObject = new JSONObject();
                        fieldObject.put("fieldId", values[0]);
                        JSONArray ids = new JSONArray();
                        JSONObject valueObject = new JSONObject();
                        valueObject.put("id", values[1]);
                        valueObject.put("text", values[2]);
                        ids.add(valueObject);
                        fieldObject.put("ids", ids);
                        children.add(fieldObject);
                        conditionObject.put("children", children);
                    }
                }
                // The type checks are separate ifs, not an else-if chain. A type that matches none
                // of them still adds an empty condition object further down.
                if ("string".equalsIgnoreCase(property_type)) {
                    conditionObject.put("content", property_value);
                    if (StringUtils.isNotEmpty(compare_type)) {
                        conditionObject.put("term", compare_type);
                    }
                }
                if ("array".equalsIgnoreCase(property_type) || "select".equalsIgnoreCase(property_type)) {
                    // The ids are stored as a plain String array split on commas. For example,
                    // "a,b" gives ["a","b"].
                    conditionObject.put("ids", property_value.split(","));
                    if (StringUtils.isNotEmpty(compare_type)) {
                        conditionObject.put("term", compare_type);
                    }
                }
                // 可以是选择的数组
                if ("stringAry".equalsIgnoreCase(property_type)) {
                    if (StringUtils.isNotEmpty(property_value)) {
                        // The value must be JSON array text. A parse failure escapes this method
                        // and reaches the catch in transformation.
                        conditionObject.put("ids", JSON.parseArray(property_value));
                    }
                    if (StringUtils.isNotEmpty(compare_type)) {
                        conditionObject.put("term", compare_type);
                    }
                }
                if ("number".equalsIgnoreCase(property_type)) {
                    if (StringUtils.isNotEmpty(compare_type)) {
                        conditionObject.put("term", compare_type);
                    }
                    conditionObject.put("content", property_value);
                    // A range value is split on "~". For example, "10~20" gives content "10" and
                    // endContent "20". Any other shape keeps the whole value as content, with an
                    // empty endContent.
                    if ("range".equalsIgnoreCase(compare_type)) {  // 区间，按 ~ 拆分起止值
                        conditionObject.put("endContent", "");
                        String[] range = property_value.split("~");
                        if (range.length == 2) {
                            conditionObject.put("content", range[0]);
                            conditionObject.put("endContent", range[1]);
                        }
                    }
                }
                if ("date".equalsIgnoreCase(property_type)) {
                    if (StringUtils.isNotEmpty(property_value)) {
                        // A value with exactly one "~" splits into start and end. A value without
                        // "~" is a keyword stored as dateType, which transformationContent later
                        // looks up in the dateType map. If no compare type is given, the term
                        // defaults to "like".
                        if (property_value.contains("~")) {
                            String[] dateStr = property_value.split("~");
                            if (dateStr.length == 2) {
                                conditionObject.put("content", dateStr[0]);
                                conditionObject.put("endContent", dateStr[1]);
                            }
                        } else {
                            conditionObject.put("dateType", property_value);
                        }
                    }
                    if (StringUtils.isNotEmpty(compare_type)) {
                        conditionObject.put("term", compare_type);
                    } else {
                        conditionObject.put("term", "like");
                    }
                }
                // 相关数据默认放入的都是对象
                if ("relevance".equalsIgnoreCase(property_type) && StringUtils.isNotEmpty(property_value)) {
                    if (object.get("releOthers") != null) {
                        array = object.getJSONArray("releOthers");
                    } else {
                        array = new JSONArray();
                    }
                    conditionObject = JSON.parseObject(property_value);  // 此时属于JSONObject类型放入的是里面的内容。componentKey
                    if (StringUtils.isNotEmpty(compare_type)) {
                        conditionObject.put("term", compare_type);
                    }
                    conditionObject.put("componentKey", property_name.split("_")[1]);
                    property_name = "releOthers";
                }
                if ("employee".equalsIgnoreCase(property_type) && StringUtils.isNotEmpty(property_value)) {
                    // Each comma-separated id must parse as a Long. A NumberFormatException
                    // escapes this method and ends the conversion with an empty result.
                    List<Long> ids = Arrays.stream(property_value.split(",")).map(s -> Long.parseLong(s.trim())).collect(Collectors.toList());
                    List<BrowserDataDto> hrms = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.RESOURCE, ids, "");
                    conditionObject.put("ids", hrms);
                    if (StringUtils.isNotEmpty(compare_type)) {
                        conditionObject.put("term", compare_type);
                    }
                }
                if ("department".equalsIgnoreCase(property_type) && StringUtils.isNotEmpty(property_value)) {
                    List<Long> ids = Arrays.stream(property_value.split(",")).map(s -> Long.parseLong(s.trim())).collect(Collectors.toList());
                    List<BrowserDataDto> departments = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.DEPARTMENT, ids, "");
                    conditionObject.put("ids", departments);
                    if (StringUtils.isNotEmpty(compare_type)) {
                        conditionObject.put("term", compare_type);
                    }
                }
                // tag历史数据 处理
                if ("tag".equalsIgnoreCase(property_name)) {
                    List<Long> ids = Arrays.stream(property_value.split(",")).map(s -> Long.parseLong(s.trim())).collect(Collectors.toList());
                    JSONArray tags = factory.rpcService.queryTags(ids, TenantContext.getCurrentTenantKey(), creator);
                    conditionObject.put("ids", tags);
                    if (StringUtils.isNotEmpty(compare_type)) {
                        conditionObject.put("term", compare_type);
                    }
                    JSONArray commonTags = factory.rpcService.queryCommonTags(ids, TenantContext.getCurrentTenantKey(), creator);
                    JSONObject commonTag = new JSONObject();
                    commonTag.put("ids", commonTags);
                    if (StringUtils.isNotEmpty(compare_type)) {
                        commonTag.put("term", compare_type);
                    }
                    JSONArray additionalArray = new JSONArray();
                    additionalArray.add(commonTag);
                    object.put("additional_common_tag", additionalArray);
                    JSONArray personalTags = factory.rpcService.queryPersonalTags(ids, TenantContext.getCurrentTenantKey(), creator);
                    JSONObject personalTag = new JSONObject();
                    personalTag.put("ids", personalTags);
                    if (StringUtils.isNotEmpty(compare_type)) {
                        personalTag.put("term", compare_type);
                    }
                    JSONArray additionalArray2 = new JSONArray();
                    additionalArray2.add(personalTag);
                    object.put("additional_personal_tag", additionalArray2);
                }
                // The condition object is appended even when no branch filled it, so every row
                // adds one entry to its array.
                array.add(conditionObject);
                if (EntityType.crm.equals(module)) {
                    // 处理关联条件|处理全部的自定义字段
                    if (property_name.startsWith("typefield_")) {
                        property_name = property_name.replace("typefield_", "customer_");
                    }
                    if (property_name.equals("other_connection")) {
                        object.put("condition", property_value);
                    }
                }
                object.put(property_name, array);
                if (EntityType.crm.equals(module)) {
                    // crm数据 需要一个 小分类与总分类
                    JSONArray clone = (JSONArray) array.clone();
                    if (StringUtils.isNotBlank(queryCondition.getModule())) {
                        object.put(queryCondition.getModule() + "_" + property_name, clone);
                        object.remove(property_name);
                    } else { // crm 的搜索 saleChance_总分类_,...
                        object.put(snapsEntity.getModule() + "_" + property_name, clone);
                        object.remove(property_name);
                    }
                }
            }
        }
        return object.toString();
    }

    /**
     * @param content：自定义的json数据
     * @param weaSearchCondition ：高级搜索的模多
     * @return
     */
    public static String transformationContent(String content, WeaSearchCondition weaSearchCondition,
                                               EntityType module, SnapsEntity snapsEntity, EntityType rawModule) {
        // Logs the input content, the module and the incoming condition at info level. The
        // condition is serialized with circular reference detection turned off.
        logger.info("content:" + content);
        logger.info("module:" + module.name());
        logger.info("weaSearchCondition:" + JSON.toJSONString(weaSearchCondition, SerializerFeature.DisableCircularReferenceDetect));
        // Null or empty content is returned unchanged, and the condition is left untouched.
        if (content == null || content.length() == 0 || weaSearchCondition == null) {
            return content;
        }

        // Content must be a JSON object. Other text throws back to transformation.
        // preHandelFilterFormDatas then regroups the filterFormDatas and releOthers entries under
        // their own keys before the layout walk.
        JSONObject beforeTransformation = JSON.parseObject(content);  // 原来的json

        // 处理条件
        preHandelFilterFormDatas(beforeTransformation);
        logger.info("finalBeforeTransformation:" + beforeTransformation.toJSONString());

        // Collects form item key to converted value. After the walk it becomes the condition's
        // data.
        Map<String, Object> newContent = new HashMap<>();  // 万能的json

        // Layout groups and their items are visited in order. This order matters for two reasons:
        // the key for a repeated entry depends on what newContent already holds, and the crm
        // cascade rules read the operate values that earlier items stored.
        weaSearchCondition.getLayout().forEach(weaSearchConditionLayout -> weaSearchConditionLayout.forEach(
                layout -> {
                    // 处理映射规则
                    String key1 = moduleLayOutMapping.get(module) != null && moduleLayOutMapping.get(module).get(layout.getId()) != null ? moduleLayOutMapping.get(module).get(layout.getId()) : layout.getId();
                    // The JSON key for a group is the layout id, or its mapped key when
                    // moduleLayOutMapping has one for this module. Only a JSON array under that
                    // key is converted; any other value skips the group.
                    JSONArray jsonArray = null;
                    try {
                        Object o1 = beforeTransformation.get(key1);
                        if (o1 != null && o1 instanceof JSONArray) {
                            jsonArray = (JSONArray) o1;
                        }
                    } catch (Exception e) {

                    }
                    String[] layoutItems = layout.getItems();
                    //从beforeTransformation取值
                    if (jsonArray != null && jsonArray.size() > 0) {
                        List<Object> convertData = new ArrayList<>();
                        for (Object oldData : jsonArray) {
                            JSONObject temp = (JSONObject) oldData;   // 此处对应json
                            // One suffix is drawn for each old entry. When an item key is already
                            // in newContent, as happens for the second entry of the same group,
                            // the value goes under the key plus the suffix. For example, "status"
                            // and then "status_customFieldAb3x" keep both values.
                            String randomCode = "_customField" + getFourRandomCode();
                            for (String layoutItem : layoutItems) {   // 此处对应条件组件
                                Map<String, Object> convert = new HashMap<>();
                                WeaSearchConditionItem weaSearchConditionItem = weaSearchCondition.getItems().get(layoutItem);
                                // The old key may carry encodings that later branches decode. A
                                // "$" separates a componentKey prefix, a comma joins the ids and
                                // names fields, and STRING_SPLIT marks a path followed by a
                                // strategy. With no mapping, the old key is the form item key
                                // itself.
                                String oldItemKey = moduleItemMapping.get(module) != null && moduleItemMapping.get(module).get(layoutItem) != null ? moduleItemMapping.get(module).get(layoutItem) : layoutItem; // 此处为新高级搜索对应的组件
                                String newItemKey = newContent.get(layoutItem) == null ? layoutItem : (layoutItem + randomCode);

                                // Layout items that have no entry in the condition's item map are
                                // skipped.
                                if (temp != null && weaSearchConditionItem != null) {
                                    // 输入框

                                    if (WeaSearchConditionItemType.INPUT.equals(weaSearchConditionItem.getItemType()) || WeaSearchConditionItemType.INPUTNUMBER.equals(weaSearchConditionItem.getItemType())) {
                                        // An input takes the value under the old key first.
                                        // Otherwise it falls back to content. If endContent is
                                        // also present, the value becomes a range: content 10 with
                                        // endContent 20 gives {min:10,max:20}.
                                        Object o1 = temp.get(oldItemKey);   // 需要按照内容类型，然后取值
                                        if (o1 == null) {
                                            o1 = temp.get("content");

                                            if (temp.get("endContent") != null) {
                                                JSONObject object = new JSONObject();
                                                object.put("min", o1);
                                                object.put("max", temp.get("endContent"));
                                                o1 = object;
                                            }
                                        }
                                        // 增加特殊的公式强制搜索组件类型
                                        if (EntityType.crm.equals(rawModule)) {   // 为 crm 的模块，需要特殊处理

                                            try {
                                                // crm only. If the operate item of this layout id
                                                // already stored a value, the cascade rule map for
                                                // "<id>|operate" is looked up with it. The first
                                                // element of the String array found there becomes
                                                // the key for this input. Any cast or lookup failure
                                                // is ignored, and the computed key is kept.
                                                Map<String, Object> cascadeRules = (Map<String, Object>) layout.getCascadeRules();
                                                if (cascadeRules != null) {
                                                    //取出当前规则key 强制转化为operate
                                                    String id = layout.getId();

                                                    WeaSearchConditionItem operate = weaSearchCondition.getItems().get(id + "|" + "operate");

                                                    //取出当前规则key
                                                    if (operate != null && cascadeRules.get(id + "|operate") != null) {
                                                        HashMap ruleMap = (HashMap) cascadeRules.get(id + "|operate");
                                                        if (newContent.get(id + "|operate") != null && ruleMap.get(newContent.get(id + "|operate")) != null) {

                                                            Object arr = ruleMap.get(newContent.get(id + "|operate"));

                                                            if ((arr instanceof String[]) && ((String[]) arr).length > 0) {
                                                                newItemKey = ((String[]) arr)[0];
                                                            }
                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {

                                            }
                                        }
                                        newContent.put(newItemKey, o1);

                                    } else if (WeaSearchConditionItemType.SELECT.equals(weaSearchConditionItem.getItemType())) {
                                        // The entry is converted to a hutool JSON object so that
                                        // values can be read with getByPath expressions.
                                        cn.hutool.json.JSONObject object = JSONUtil.parseObj(temp.toString());
                                        List<String> optionIds = weaSearchConditionItem.getOptions().stream().map(WeaSearchConditionOption::getId).collect(Collectors.toList());
                                        Object oldItemValue = null;
                                        // A mapped key is read as a path, optionally followed by a
                                        // strategy after STRING_SPLIT. The strategy then reshapes
                                        // the value that the path returns.
                                        if (!layoutItem.equalsIgnoreCase(oldItemKey)) {
                                            // 旧版本组件到新版本组件的key映射
                                            // oldItemKey 有特殊的映射关系了，因此走  path | 策略 来获取。
                                            String[] keyAndStrategy = oldItemKey.split(STRING_SPLIT);
                                            String actualKey = keyAndStrategy[0];
                                            oldItemValue = object.getByPath(actualKey);   // 根据映射的key获取旧值
                                            if (keyAndStrategy.length == 2) {
                                                oldItemValue = handleByStrategy(oldItemValue, keyAndStrategy[1]);  // 通过映射关系来修改值。
                                            }
                                        } else {
                                            // An unmapped select reads from the item's custom
                                            // parameter path. For crm, the "value" parameter is
                                            // read from "ids" instead.
                                            if (StringUtils.isNotEmpty(weaSearchConditionItem.getCustomParameterName())) {
                                                oldItemKey = weaSearchConditionItem.getCustomParameterName();  // 有自定义的使用自定义的
                                                if ("value".equals(weaSearchConditionItem.getCustomParameterName()) && EntityType.crm.equals(rawModule)) {  // CRM 模块状态比较特殊，需要获取ids
                                                    oldItemKey = "ids";
                                                }
                                                Object o1 = object.getByPath(oldItemKey);
                                                if (o1 instanceof cn.hutool.json.JSONArray) {
                                                    // Only the first array element decides how the array
                                                    // is read. String elements are used as they are,
                                                    // while object elements need the field that holds an
                                                    // option id.
                                                    Object template = ((cn.hutool.json.JSONArray) o1).get(0);  // 多选的值为数组,判断数组元素
                                                    if (template instanceof String) {
                                                        oldItemValue = ((cn.hutool.json.JSONArray) o1).toList(String.class);
                                                    } else if (template instanceof cn.hutool.json.JSONObject) {
                                                        // The field of the first element whose value is one
                                                        // of the item's option ids is chosen, and that field
                                                        // is read from every element. For example,
                                                        // [{id:"open",name:"Open"}] with the option "open"
                                                        // gives ["open"].
                                                        Set<String> templateKeys = ((cn.hutool.json.JSONObject) template).keySet();
                                                        String actualKey = "";
                                                        for (String templateKey : templateKeys) {
                                                            String tempOldItemKey = oldItemKey + ".[0]." + templateKey;
                                                            Object byPath = object.getByPath(tempOldItemKey);
                                                            if (byPath instanceof String && optionIds.contains(byPath)) {
                                                                actualKey = templateKey;
                                                            }
                                                        }
                                                        List<String> values = new ArrayList<>();
                                                        for (int i = 0; i < ((cn.hutool.json.JSONArray) o1).size(); i++) {
                                                            String value = ((cn.hutool.json.JSONArray) o1).getJSONObject(i).getStr(actualKey);
                                                            values.add(value);
                                                        }
                                                        oldItemValue = values;
                                                    }
                                                } else if (o1 instanceof String) {  //  不是数组
                                                    oldItemValue = o1;
                                                }
                                            }
                                            // 没有取到值时按 term 取值
                                            if (oldItemValue == null) {
                                                // If nothing was found, the compare term is used as
                                                // the select value.
                                                oldItemKey = "term";
                                                oldItemValue = object.getByPath(oldItemKey);
                                            }
                                        }

                                        // 转换并校验下拉框的值

                                        oldItemValue = checkAndconvertSelectValueToNew(module, oldItemValue, optionIds);
                                        // The value passes through the value mapping and is
                                        // checked against the option ids before it is stored. A
                                        // value that does not match can be replaced by the first
                                        // option.
                                        newContent.put(newItemKey, oldItemValue);
                                    } else if (WeaSearchConditionItemType.CHECKBOX.equals(weaSearchConditionItem.getItemType())) {
                                        // A checkbox copies the ids array as it is. If the entry
                                        // has no ids, null is stored.
                                        JSONArray array = temp.getJSONArray("ids");
                                        newContent.put(newItemKey, array);
                                    } else if (WeaSearchConditionItemType.DATEPICKER.equals(weaSearchConditionItem.getItemType()) || WeaSearchConditionItemType.DATETIMEPICKER.equals(weaSearchConditionItem.getItemType())) {
                                        // A dateType keyword is stored as its mapped value from
                                        // the dateType map, or as it is when unmapped. Otherwise
                                        // the value is a list of content and endContent with every
                                        // "all" removed, so content "all" becomes "".
                                        List<String> timeConvert = new ArrayList<>();
                                        if (temp.get("dateType") != null) {
                                            if (AdvancedSearchHistoryTransformationUtil.dateType.get((String) temp.get("dateType")) != null) {
                                                newContent.put(newItemKey, AdvancedSearchHistoryTransformationUtil.dateType.get((String) temp.get("dateType")));
                                            } else {
                                                newContent.put(newItemKey, temp.get("dateType"));
                                            }
                                        } else {
                                            if (temp.get("content") != null) {
                                                timeConvert.add(temp.getString("content").replace("all", ""));
                                            }
                                            if (temp.get("endContent") != null) {
                                                timeConvert.add(temp.getString("endContent").replace("all", ""));
                                            }
                                            newContent.put(newItemKey, timeConvert);
                                        }
                                    } else if (WeaSearchConditionItemType.BROWSER.equals(weaSearchConditionItem.getItemType())) {  // DB 的数据没有key.所以需要组装成新的组件
                                        Object object = null;
                                        // 获取浏览按钮的类型
                                        JSONArray browserConvert = transformationBrowser(temp, layoutItem, oldItemKey, weaSearchConditionItem.getBrowserBean().getType());  // 先按通用规则转换，不匹配时按自定义规则转换
                                        try {
                                            Object commonParams = weaSearchConditionItem.getBrowserBean().getCommonParams();
                                            if (browserConvert.get(0) instanceof String && commonParams != null) {
                                                HashMap commonParams1 = (HashMap) commonParams;
                                                if (commonParams1.get("propertyType") != null) {
                                                    List<String> ids = browserConvert.stream().map(Object::toString).collect(Collectors.toList());
                                                    object = factory.rpcService.queryLocalByType(ids, commonParams1.get("propertyType").toString());
                                                }
                                            }
                                            // 考虑MD 组件默认类型的异常情况
                                            if (object == null && "hrm".equals(weaSearchConditionItem.getBrowserBean().getModule()) && !browserConvert.isEmpty()) {
                                                if (browserConvert.get(0) instanceof String) {
                                                    List<Long> ids = browserConvert.stream().map((idText) -> {
                                                        return Long.parseLong(idText.toString());
                                                    }).collect(Collectors.toList());
                                                    object = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.RESOURCE, ids, "");
                                                }
                                            }
                                        } catch (Exception e) {

                                        }
                                        // 如果没有查询到，使用默认的数据类型
                                        if (object == null) {
                                            // If no lookup succeeded, the converted array itself
                                            // is stored.
                                            object = browserConvert;
                                        }
                                        if (browserConvert != null) {
                                            newContent.put(newItemKey, object);
                                        }
                                    } else if (WeaSearchConditionItemType.TYPESBROWSER.equals(weaSearchConditionItem.getItemType())) {
                                        // Types browser values keep their raw converted form
                                        // unless the hrm handling below completes without an
                                        // exception.
                                        List<Object> browserConvert = transformationBrowser(temp, layoutItem, oldItemKey, weaSearchConditionItem.getTypesBrowserBean().getType());
                                        Object object = browserConvert;
                                        try {
                                            // 特殊处理hrm数据
                                            if ("hrm".equals(weaSearchConditionItem.getTypesBrowserBean().getModule())) {
                                                List<Object> objects = new ArrayList<>();
                                                for (Object o1 : browserConvert) {
                                                    if (o1 instanceof String) {
                                                        String s = o1.toString();
                                                        if (s.contains("_")) {
                                                            String[] s1 = s.split("_");
                                                            String type = s1[0];
                                                            Long id = Long.parseLong(s1[1]);
                                                            if ("user".equals(type)) {
                                                                objects.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.RESOURCE, Collections.singletonList(id), ""));
                                                            } else if ("department".equals(type)) {
                                                                objects.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.DEPARTMENT, Collections.singletonList(id), ""));
                                                            } else if ("group".equals(type)) {
                                                                objects.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.CHANNEL, Collections.singletonList(id), ""));
                                                            } else if ("all".equals(type)) {
                                                                objects.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.ALL, new ArrayList<>(), ""));
                                                            }
                                                        } else if ("all".equals(s)) {  // 全部的情况
                                                            objects.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.ALL, new ArrayList<>(), ""));
                                                        }
                                                    }

                                                    // 兼容历史数据，有情况走老格式数据处理
                                                    if (o1 instanceof JSONObject) {
                                                        String id = ((JSONObject) o1).getString("id");
                                                        // The id must parse as a Long. A failure abandons
                                                        // the whole hrm conversion, and the raw array is
                                                        // stored instead.
                                                        List<BrowserDataDto> browserData = getHrmInfoWhenNotKnowType(Long.parseLong(id), "");
                                                        if (browserData != null) {
                                                            objects.addAll(browserData);
                                                        }
                                                    }
                                                }
                                                object = objects;
                                            }
                                        } catch (Exception e) {

                                        }
                                        if (browserConvert != null) {
                                            newContent.put(newItemKey, object);
                                        }
                                    } else if (WeaSearchConditionItemType.SCOPE.equals(weaSearchConditionItem.getItemType())) {
                                        // A scope item stores {min:content,max:endContent}, but
                                        // only when the entry has a content key.
                                        if (temp.containsKey("content")) {
                                            JSONObject range = new JSONObject();
                                            range.put("min", temp.get("content"));
                                            range.put("max", temp.get("endContent"));
                                            newContent.put(newItemKey, range);
                                        }
                                    }
                                    convertData.add(convert);
                                }
                            }
                        }
                    }
                }
        ));
        // Applies a top-level string "condition" from the old content as the condition's free-text
        // condition.
        handleCondition(weaSearchCondition, beforeTransformation);

        // For workflow, the existing data is kept and updated. Each existing key that starts with
        // a new key takes that key's value, so "title" also updates "title_1". All new keys are
        // then added. Every other module replaces the data completely.
        if (EntityType.workflow.equals(module)) {   // 特殊处理流程数据
            Map<String, Object> data = weaSearchCondition.getData();
            for (Map.Entry<String, Object> stringObjectEntry : data.entrySet()) {
                String key = stringObjectEntry.getKey();
                for (Map.Entry<String, Object> objectEntry : newContent.entrySet()) {
                    if (key.startsWith(objectEntry.getKey())) {
                        data.put(key, objectEntry.getValue());
                    }
                }
            }
            data.putAll(newContent);  // 整合数据
            weaSearchCondition.setData(data);

        } else {
            weaSearchCondition.setData(newContent);
        }
        logger.info("weaSearchCondition after:" + JSON.toJSONString(weaSearchCondition, SerializerFeature.DisableCircularReferenceDetect));
        // Jackson serialization is tried first. If it throws, the error is logged and fastjson
        // produces the result with circular reference detection turned off.
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            return objectMapper.writeValueAsString(weaSearchCondition);
        } catch (Exception e) {
            logger.error("===> objectMapper.writeValueAsString fail: ", e);
            return JSON.toJSONString(weaSearchCondition, SerializerFeature.DisableCircularReferenceDetect);
        }
    }

    //     获取hrm其他类型
    private static List<BrowserDataDto> getHrmInfoWhenNotKnowType(Long id, String tenantKey) {
        // 0 -> 说明是查的是全部
        if (id == 0) {
            // An id of 0 means everything, so the ALL listing is returned without checking the
            // other types.
            return HrmBrowserDataFormat.format(HrmBrowserTypeEnums.ALL, new ArrayList<>(), tenantKey);
        }
        // Tries the id as a resource, then a department, then a channel, then under ALL. The first
        // non-empty result wins, and null is returned if none matches.
        List<BrowserDataDto> format = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.RESOURCE, Collections.singletonList(id), tenantKey);
        if (format != null && !format.isEmpty()) {
            return format;
        }
        format = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.DEPARTMENT, Collections.singletonList(id), tenantKey);
        if (format != null && !format.isEmpty()) {
            return format;
        }
        format = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.CHANNEL, Collections.singletonList(id), tenantKey);
        if (format != null && !format.isEmpty()) {
            return format;
        }
        format = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.ALL, Collections.singletonList(id), tenantKey);
        if (format != null && !format.isEmpty()) {
            return format;
        }
        return null;
    }

    /**
     * 根据不同的策略获取不同的数据值，目前支持取数组中的属性
     *
     * @param itemValue
     * @param strategy
     * @return java.lang.Object
     **/
    private static Object handleByStrategy(Object itemValue, String strategy) {
        // The strategy has the form "fun:key", and a strategy without ":" throws. Only a hutool
        // array input gives a result: if fun equals STRATEGY_ARRAY_PICK, key is read from each
        // element, for example [{id:1},{id:2}] gives [1,2]. Any other fun gives an empty array,
        // and a non-array input gives null.
        Object result = null;
        if (itemValue instanceof cn.hutool.json.JSONArray) {
            String[] strategyArr = strategy.split(":");
            String fun = strategyArr[0]; // 方法 取数组中的属性值
            String key = strategyArr[1];
            JSONArray array = new JSONArray();
            if (STRATEGY_ARRAY_PICK.equals(fun)) {
                for (int i = 0; i < ((cn.hutool.json.JSONArray) itemValue).size(); i++) {
                    cn.hutool.json.JSONObject jsonObject = ((cn.hutool.json.JSONArray) itemValue).getJSONObject(i);
                    Object o = jsonObject.get(key);
                    array.add(o);
                }
            }
            result = array;
        }
        return result;
    }

    /**
     * 处理仅一个输入框的条件
     *
     * @param weaSearchCondition
     * @param beforeTransformation
     * @return void
     **/
    private static void handleCondition(WeaSearchCondition weaSearchCondition, JSONObject beforeTransformation) {
        // Only a String value is applied. Any other type, and any exception, leaves the condition
        // unchanged.
        try {
            if (beforeTransformation == null) {
                return;
            }
            if (beforeTransformation.get("condition") == null) {
                return;
            }
            Object condition = beforeTransformation.get("condition");
            if (condition instanceof String) {
                weaSearchCondition.setCondition(condition.toString());
            }
        } catch (Exception e) {

        }
    }

    /**
     * 处理条件框的值
     *
     * @param beforeTransformation
     * @return void
     **/
    private static void preHandelFilterFormDatas(JSONObject beforeTransformation) {
        // Moves each filterFormDatas entry that has a fieldId into an array under that fieldId,
        // appending after any entries already there. The array is walked backwards so that
        // remove(i) never shifts entries not yet visited. As a result, entries are appended in
        // reverse order.
        JSONArray filterFormDatas = null;
        try {
            if (beforeTransformation.containsKey("filterFormDatas")) {
                filterFormDatas = beforeTransformation.getJSONArray("filterFormDatas");
            }
        } catch (Exception e) {
            AdvancedSearchHistoryTransformationUtil.logger.error(e.getMessage(), e);
        }
        if (filterFormDatas != null && filterFormDatas.size() > 0) {
            for (int i = filterFormDatas.size() - 1; i >= 0; i--) {
                JSONObject temp = (JSONObject) filterFormDatas.get(i);
                String fieldId = (String) temp.get("fieldId");
                if (fieldId != null) {
                    JSONArray array = null;
                    if (beforeTransformation.containsKey(fieldId)) {
                        array = beforeTransformation.getJSONArray(fieldId);
                    }
                    if (array == null) {
                        array = new JSONArray();
                    }
                    array.add(temp);
                    beforeTransformation.put(fieldId, array);
                    filterFormDatas.remove(i);
                }
            }
            // The filterFormDatas key is dropped even if some entries lacked a fieldId and stayed
            // behind in it.
            beforeTransformation.remove("filterFormDatas");
        }
        JSONArray releOthers = null;
        try {
            if (beforeTransformation.containsKey("releOthers")) {
                releOthers = beforeTransformation.getJSONArray("releOthers");
            }
        } catch (JSONException e) {
            AdvancedSearchHistoryTransformationUtil.logger.error(e.getMessage(), e);
        }
        // Each releOthers entry is appended under both "rele-<componentKey>" and
        // "relevance_<componentKey>". For example, componentKey "task" gives "rele-task" and
        // "relevance_task". The same JSONObject instance is placed in both arrays, and the "rele-"
        // form is the one commonHandle checks.
        if (releOthers != null && releOthers.size() > 0) {
            for (int i = releOthers.size() - 1; i >= 0; i--) {
                // 按 rele- 前缀归入组合条件
                JSONObject temp = (JSONObject) releOthers.get(i);
                String fieldId = "rele-" + temp.getString("componentKey");
                JSONArray array = null;
                if (beforeTransformation.containsKey(fieldId)) {
                    array = beforeTransformation.getJSONArray(fieldId);
                }
                if (array == null) {
                    array = new JSONArray();
                }
                array.add(temp);
                beforeTransformation.put(fieldId, array);

                // 同时按 relevance_ 前缀再存一份
                temp = (JSONObject) releOthers.get(i);
                fieldId = "relevance_" + temp.getString("componentKey");
                array = new JSONArray();
                if (beforeTransformation.containsKey(fieldId)) {
                    array = beforeTransformation.getJSONArray(fieldId);
                }
                if (array == null) {
                    array = new JSONArray();
                }
                array.add(temp);
                beforeTransformation.put(fieldId, array);


                releOthers.remove(i);
            }
            beforeTransformation.remove("releOthers");
        }
    }

    /**
     * 检查并转换下拉框的值
     *
     * @param oldItemValue
     * @return java.lang.Object
     **/
    private static Object checkAndconvertSelectValueToNew(EntityType module, Object oldItemValue, List<String> optionIds) {
        // Maps an old select value through the module's value map. Each mapped value is a
        // comma-separated list, and the last listed id that is a current option wins. For a List
        // input, the last match across all elements becomes a single String. For example, "2"
        // mapped to "open,closed" with the options [closed,draft] gives "closed".
        String convertValue = "";
        if (oldItemValue instanceof String) {
            Map<String, String> map = moduleItemValueMapping.get(module);
            if (map != null) {
                String newItemValue = map.get(oldItemValue);
                if (newItemValue != null) {
                    String[] split = newItemValue.split(",");
                    for (String s : split) {
                        if (s != null && !s.isEmpty() && optionIds.contains(s)) {
                            convertValue = s;
                        }
                    }
                }
            }
        }
        if (oldItemValue instanceof List) {
            Map<String, String> map = moduleItemValueMapping.get(module);
            if (map != null) {
                for (Object value : (List) oldItemValue) {
                    String newItemValue = map.get(value.toString());
                    if (newItemValue != null) {
                        String[] split = newItemValue.split(",");
                        for (String s : split) {
                            if (s != null && !s.isEmpty() && optionIds.contains(s)) {
                                convertValue = s;
                            }
                        }
                    }
                }
            }
        }
        if (!convertValue.isEmpty()) {
            oldItemValue = convertValue;
        }
        // 存在选项时，判断选项是否包含旧值，不包含的话取第一个选项的值
        if (null != optionIds && !optionIds.isEmpty()
                && (oldItemValue == null || oldItemValue instanceof String)
                && !optionIds.contains(oldItemValue)) {
            oldItemValue = optionIds.get(0);
        }
        return oldItemValue;
    }


    /**
     * 根据类型转换浏览框
     *
     * @param browser
     * @param itemKey
     * @param browserType
     * @return com.alibaba.fastjson.JSONArray
     **/
    private static JSONArray transformationBrowser(JSONObject browser, String layoutItem, String itemKey, String browserType) {
        // Returns null if the entry or the browser type is null. The generic rules for unmapped
        // keys are tried first, and the mapped-key rules are used only when those give null.
        if (browser == null || browserType == null) {
            return null;
        }
        JSONArray result = commonHandle(browser, layoutItem, itemKey);
        if (result != null) {
            return result;
        }
        return customHandle(browser, itemKey);

    }

    /**
     * 自定义的处理规则
     *
     * @param browser
     * @param itemKey
     * @return com.alibaba.fastjson.JSONArray
     **/
    private static JSONArray customHandle(JSONObject browser, String itemKey) {
        // Handles mapped keys. A "$" prefix must equal the entry's componentKey, or the result is
        // null. A comma key "idsKey,namesKey" pairs the two arrays into {id,content} by index. Any
        // other key reads its array and renames "text" to "content" through a string replace. Any
        // exception, such as a missing array or fewer names than ids, gives null.
        try {
            if (itemKey.contains("$")) {
                String[] keys = itemKey.split("\\$");
                String componentKey = keys[0];
                if (!componentKey.equalsIgnoreCase(browser.getString("componentKey"))) {
                    return null;
                }
                itemKey = keys[1];  // 把真实的key传递下去
            }
            if (itemKey.contains(",")) {
                String[] keys = itemKey.split(",");
                JSONArray idsArray = (JSONArray) browser.get(keys[0]);
                JSONArray namesArray = (JSONArray) browser.get(keys[1]);
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < idsArray.size(); i++) {
                    String id = idsArray.getString(i);
                    String name = namesArray.getString(i);
                    JSONObject object = new JSONObject();
                    object.put("id", id);
                    object.put("content", name);
                    jsonArray.add(object);
                }
                return jsonArray;
            } else {
                JSONArray array = (JSONArray) browser.get(itemKey);
                String replace = array.toString().replace("\"text\":", "\"content\":");
                return JSON.parseArray(replace);
            }

        } catch (Exception e) {

        }
        return null;
    }

    /**
     * 通用的处理规则
     *
     * @param browser
     * @param layoutItem
     * @param itemKey
     * @return com.alibaba.fastjson.JSONArray
     **/
    private static JSONArray commonHandle(JSONObject browser, String layoutItem, String itemKey) {
        // Applies only when the item key was not remapped. A "rele-" key is checked against the
        // entry's componentKey, so "rele-task" matches only "task". The ids and names arrays are
        // then paired by index. If that fails or gives nothing, the ids array is used with "text"
        // renamed to "content", and an empty result gives null.
        if (layoutItem.equalsIgnoreCase(itemKey)) {
            // 处理组合条件
            if (itemKey.contains("rele-")) {
                String componentKey = itemKey.split("-")[1];
                if (!componentKey.equalsIgnoreCase(browser.getString("componentKey"))) {
                    return null;
                }
            }

            JSONArray jsonArray = null;
            try {
                JSONArray idsArray = (JSONArray) browser.get("ids");
                JSONArray namesArray = (JSONArray) browser.get("names");
                jsonArray = new JSONArray();
                for (int i = 0; i < idsArray.size(); i++) {
                    String id = idsArray.getString(i);
                    String name = namesArray.getString(i);
                    JSONObject object = new JSONObject();
                    object.put("id", id);
                    object.put("content", name);
                    jsonArray.add(object);
                }
                if (jsonArray.size() > 0) {
                    return jsonArray;
                }
            } catch (Exception e) {

            }
            try {
                JSONArray array = (JSONArray) browser.get("ids");
                String replace = array.toString().replace("\"text\":", "\"content\":");
                jsonArray = JSON.parseArray(replace);
                if (jsonArray.size() > 0) {
                    return jsonArray;
                }
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * 按给定的 id 字段与名称字段组装浏览框数据
     *
     * @param browser
     * @param ids
     * @param names
     * @return com.alibaba.fastjson.JSONArray
     **/
    private static JSONArray commonHandle01(JSONObject browser, String ids, String names) {
        // Pairs the two named arrays by index into {id,content} objects. The names array must be
        // at least as long as the ids array, and a missing array throws to the caller.
        JSONArray idsArray = (JSONArray) browser.get(ids);
        JSONArray namesArray = (JSONArray) browser.get(names);
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < idsArray.size(); i++) {
            String id = idsArray.getString(i);
            String name = namesArray.getString(i);
            JSONObject object = new JSONObject();
            object.put("id", id);
            object.put("content", name);
            jsonArray.add(object);
        }
        return jsonArray;
    }

    /**
     * 转换时间
     *
     * @param times
     * @param startTime
     * @param endTime
     * @return java.util.List<java.lang.Object>
     **/
    private static List<Object> transformationTime(JSONArray times, String itemKey, String startTime, String endTime) {
        // Returns null if any argument except itemKey is null. Each element must be JSON object
        // text. Each element gives a one-entry map from itemKey, or from the startTime field name
        // when itemKey is null, to [start,end]. For example, "{\"s\":\"a\",\"e\":\"b\"}" with s
        // and e gives {s:[a,b]}.
        if (times == null || startTime == null || endTime == null) {
            return null;
        }
        List<Object> transformationTimeResult = new ArrayList<>();
        for (Object object : times) {
            JSONObject convertTime = JSON.parseObject((String) object);
            String convertStartTime = (String) convertTime.get(startTime);
            String convertEndTime = (String) convertTime.get(endTime);
            Map<String, List<String>> conversionTime = new HashMap<>();
            conversionTime.put(itemKey == null ? startTime : itemKey, Arrays.asList(convertStartTime, convertEndTime));
            transformationTimeResult.add(conversionTime);
        }
        return transformationTimeResult;
    }


    /**
     * Draws four characters from the 62 letters and digits, which allows 62^4 = 14,776,336 codes.
     * A new Random is created for each draw.
     */
    public static String getFourRandomCode() {
        String characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

        StringBuilder sb = new StringBuilder(4);

        for (int i = 0; i < 4; i++) {
            char ch = characters.charAt(new Random().nextInt(characters.length()));
            sb.append(ch);
        }

        return sb.toString();
    }


    /**
     * Lines starting with "#" are skipped, and each kept line ends with "\n". If reading fails,
     * the error is logged and the text read so far is returned.
     */
    public static String getStringFromFile(String filePath) {
        StringBuffer buffer = new StringBuffer();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(filePath));
            String line = reader.readLine();
            while (line != null) {
                /**
                 * 使用#号作为注释标记
                 */
                if (!line.startsWith("#")) {
                    buffer.append(line + "\n");
                }
                line = reader.readLine();
            }
            reader.close();
        } catch (Exception e) {
            AdvancedSearchHistoryTransformationUtil.logger.error(e.getMessage(), e);
        }
        return buffer.toString();

    }


    /**
     * Parses a search condition from a text file read with getStringFromFile, and builds a sample
     * snapshot with id 1 and the module name "saleChance".
     */
    public static void main(String[] args) {
        // 测试例子
        String old = "{\"names\":[{\"content\":\"通用的字段\",\"term\":\"like\"},{\"content\":\"的呃呃呃over\",\"term\":\"like\"}],\"description\":[{\"content\":\"222\",\"term\":\"eq\"}],\"createdates\":[{\"content\":\"2021-09-21\",\"endContent\":null,\"term\":\"none\"}],\"duedates\":[{\"content\":\"2021-09-01\",\"endContent\":\"2021-09-01\",\"term\":\"today\",\"dateType\":\"today\"}],\"startTime\":[{\"content\":\"2021-08-31\",\"endContent\":\"2021-09-08\",\"term\":\"none\"}],\"progress\":[{\"content\":\"45\",\"term\":\"eq\"}],\"managers\":[{\"ids\":[\"1361743187657210880\"],\"term\":\"eq\",\"names\":[\"user1\"]}],\"participants\":[{\"ids\":[\"1361743187699310882\"],\"term\":\"neq\",\"names\":[\"user2\"]}],\"creator\":[{\"ids\":[\"1361743187699310882\",\"1361743187751710884\"],\"term\":\"neq\",\"names\":[\"user2\",\"user3\"]}],\"shareMan\":[{\"ids\":[\"1361743187899210888\",\"1361743187939910890\"],\"term\":\"eq\",\"names\":[\"user4\",\"user5\"]}],\"isFinished\":[{\"ids\":[\"finished\",\"todo\"],\"term\":\"eq\"}],\"personalTags\":[{\"ids\":[\"1362970842048468419\"],\"term\":\"eq\",\"names\":[\"标签tag01\"]}],\"publicTags\":[{\"ids\":[\"1362752749051326117\"],\"term\":\"neq\",\"names\":[\"123213\"]}],\"releOthers\":[{\"componentKey\":\"task\",\"ids\":[\"8851769764442097927\",\"8852579889271936226\"],\"term\":\"eq\",\"names\":[\"测试\",\"@\"]},{\"componentKey\":\"mainline\",\"ids\":[\"8851743321662503152\",\"8853046400687679136\"],\"term\":\"eq\",\"names\":[\"2222\",\"我的项目九二二二\"]},{\"componentKey\":\"calendar\",\"ids\":[\"8853046403890323124\",\"8852133306558118754\"],\"term\":\"eq\",\"names\":[\"呃呃呃呃呃呃\",\"测试\"]},{\"componentKey\":\"workflow\",\"ids\":[],\"term\":\"eq\",\"names\":[]},{\"componentKey\":\"biaoge\",\"ids\":[\"4602933921024886488\",\"4601743245995677962\"],\"term\":\"eq\",\"names\":[\"表单全字段fieldtest-user5\",\"测试表单出\"]}],\"filterFormDatas\":[]}";
        String fileContent = AdvancedSearchHistoryTransformationUtil.getStringFromFile("E:\\projects\\microservices\\weaver-common\\weaver-common-component\\test.txt");
        WeaSearchCondition weaSearchCondition = JSON.parseObject(fileContent, WeaSearchCondition.class);
        SnapsEntity entity = new SnapsEntity();
        entity.setId(1L);
        entity.setModule("saleChance");
    }
}
