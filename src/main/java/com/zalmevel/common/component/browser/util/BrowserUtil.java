/*
 * Static helpers for browser components: they resolve a browser implementation for a type through
 * a registry, and they fill a search condition's data map from configured condition items.
 * generateConditionValue turns each item's constant or variable value into an entry, together with
 * read-only, visible and sort flags. Runtime variables, such as the current operator's department
 * or subcompany and all their descendants, are built from the employee cache and the department
 * service. Those two services sit in static fields that Spring fills in init, so
 * generateConditionValue only works after this component has been created. Smaller helpers build a
 * variable browser item and the date-range select, and substitute ${key} placeholders in JSON
 * text.
 */
package com.zalmevel.common.component.browser.util;

import cn.hutool.core.collection.CollectionUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.browser.register.WeaBrowserContainer;
import com.zalmevel.common.component.browser.register.WeaBrowserRegister;
import com.zalmevel.common.component.browser.register.WeaBrowserTypeLinkBean;
import com.zalmevel.common.component.browser.search.WeaBrowserSearchCondition;
import com.zalmevel.common.component.browser.search.WeaBrowserSearchConditionEntity;
import com.zalmevel.common.component.browser.search.WeaBrowserSearchConditionItemEntity;
import com.zalmevel.common.component.browser.service.Browser;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.component.util.DateTypeUtil;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationCodition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.component.utils.base.Utils;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class BrowserUtil {
    private static final Logger logger = LoggerFactory.getLogger(BrowserUtil.class);

    public static final String BROWSER_SETTING = "browserSetting";
    public static final String DATA_SCOPE_SETTING = "dataScopeSetting";
    public static final String TAB_SETTING = "tabSetting";
    /**
     * Suffixes appended to an item name to build the per-item flag keys in the condition data, for
     * example "dept_readonly", "dept_visible" and "dept_sort".
     */
    public static final String READ_ONLY_SUFFIX = "_readonly";
    public static final String VISIBLE_SUFFIX = "_visible";
    public static final String SORT_SUFFIX = "_sort";

    @Autowired
    private HrmCommonDepartmentService hrmCommonDepartmentService;
    @Autowired
    private ComInfoCache comInfoCache;
    /**
     * Static copies of the injected beans, so the static methods can reach them; they stay null
     * until init runs.
     */
    private static HrmCommonDepartmentService localHrmCommonDepartmentService;
    private static ComInfoCache localComInfoCache;

    @PostConstruct
    public void init() {
        localHrmCommonDepartmentService = hrmCommonDepartmentService;
        localComInfoCache = comInfoCache;
    }


    /**
     * 获取浏览框
     *
     * @param browserType 浏览框类型
     * @return 浏览框实现
     */
    public static Browser getBrowser(String browserType) {
        // The container lookup decides the result: an unregistered type logs and returns null, and
        // a bean that fails to be created also logs and returns null.
        WeaBrowserTypeLinkBean linkBean = getLinkBean(browserType);
        if (Objects.nonNull(linkBean)) {
            try {
                return WeaBrowserRegister.getBean(linkBean);
            } catch (Exception e) {
                logger.error("create class error :{}", e.getMessage(), e);
                return null;
            }
        } else {
            logger.error("browser not found type: {}", browserType);
            return null;
        }
    }

    /**
     * 获取浏览框
     *
     * @param browserModule 浏览框模块
     * @param browserType   浏览框类型
     * @return 浏览框实现
     */
    public static Browser getBrowser(String browserModule, String browserType) {
        // Resolves through the module-qualified lookup, so a module-specific registration wins
        // over a plain one; a failure is logged and null is returned.
        WeaBrowserTypeLinkBean linkBean = getLinkBean(browserModule, browserType);
        if (Objects.nonNull(linkBean)) {
            try {
                return WeaBrowserRegister.getBean(linkBean);
            } catch (Exception e) {
                logger.error("create class error :{}", e.getMessage());
                return null;
            }
        } else {
            logger.error("browser not found type: {}", browserType);
            return null;
        }
    }

    /**
     * 获取浏览框对应的类
     *
     * @param browserModule 浏览框模块
     * @param browserType   浏览框类型
     * @return 浏览框bean
     */
    public static WeaBrowserTypeLinkBean getLinkBean(String browserModule, String browserType) {
        // Tries the key "module_type" first and falls back to the plain type; for example ("hrm",
        // "dept") tries "hrm_dept" and then "dept".
        WeaBrowserTypeLinkBean linkBean = getLinkBean(browserModule + "_" + browserType);
        if (Objects.nonNull(linkBean)) {
            return linkBean;
        }
        return getLinkBean(browserType);
    }

    /**
     * 获取浏览框对应的类
     *
     * @param browserType 浏览框类型
     * @return 浏览框bean
     */
    public static WeaBrowserTypeLinkBean getLinkBean(String browserType) {
        return WeaBrowserContainer.getBrowserBean(browserType);
    }


    /**
     * 生成搜索条件查询参数及值
     *
     * @param items                  当前配置存在的条件项
     * @param browserConditionInfo   自定义配置生成的所有搜索项
     * @param page                   当前自定义搜索配置
     * @param variableMap            可动态替换的变量
     * @param weaBrowserConditionDTO 生成的最终物件，此处用其条件项按名称查找类型
     */
    public static void generateConditionValue(List<WeaBrowserSearchConditionItemEntity> items,
                                              WeaSearchCondition browserConditionInfo, WeaBrowserSearchConditionEntity page,
                                              Map<String, Object> variableMap, WeaBrowserSearchCondition weaBrowserConditionDTO) {
        // Returns with no changes when there is nothing to apply; page and weaBrowserConditionDTO
        // are dereferenced below, so they must not be null.
        if (Objects.isNull(items) || Objects.isNull(browserConditionInfo)) {
            return;
        }

        // Starts from a copy of the existing data, so keys not touched by these items survive; the
        // copy replaces the original only at the very end.
        Map<String, Object> data = new HashMap<>();
        if (Objects.nonNull(browserConditionInfo.getData())) {
            data.putAll(browserConditionInfo.getData());
        }

        // Sort counters for common-line items and for the other group; both advance on every item,
        // and an operator key adds one more step to its own group's counter.
        int commonSort = 1;
        int anotherSort = 1;


        // Item definitions keyed by the unsuffixed item name; they are used to look up each item's
        // type.
        Map<String, WeaSearchConditionItem> typeMap = weaBrowserConditionDTO.getItems();
        // Flattens the nested layout rows into an id-to-layout index, skipping empty rows and null
        // cells; a later layout with the same id replaces an earlier one.
        Map<String, WeaSearchConditionLayout> layoutMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(browserConditionInfo.getLayout())) {
            List<List<WeaSearchConditionLayout>> layoutList = browserConditionInfo.getLayout();
            for (List<WeaSearchConditionLayout> weaSearchConditionLayouts : layoutList) {
                if (CollectionUtils.isEmpty(weaSearchConditionLayouts)) {
                    continue;
                }
                for (WeaSearchConditionLayout weaSearchConditionLayout : weaSearchConditionLayouts) {
                    if (Objects.isNull(weaSearchConditionLayout)) {
                        continue;
                    }
                    layoutMap.put(weaSearchConditionLayout.getId(), weaSearchConditionLayout);
                }
            }
        }


        // 处理置灰字段
        String disableList = page.getDisableList();
        if (StringUtils.isNotBlank(disableList) && !CollectionUtils.isEmpty(layoutMap)) {
            // disableList is a JSON object of name to boolean; each key is matched to a layout id
            // exactly first, then with "Content" appended, so "dept" can disable "deptContent".
            Map<String, Boolean> map = (Map) JSONObject.parse(disableList);
            for (String s : map.keySet()) {
                if (!layoutMap.containsKey(s) && !layoutMap.containsKey(s + "Content")) {
                    continue;
                }
                WeaSearchConditionLayout disableLayout = layoutMap.containsKey(s) ? layoutMap.get(s) : layoutMap.get(s + "Content");
                disableLayout.setDisable(map.get(s));
            }
        }
        //处理可以变量的部分
        try {
            // The current employee comes from the tenant RPC context, and their department is
            // resolved through the cache; any failure in this block is logged, and the loop below
            // still runs without those variables.
            HrmEmployeeComInfo currentEmployeeInfo = localComInfoCache.getCacheById(HrmEmployeeComInfo.class, TenantRpcContext.getCurrentEmployeeId());
            Long departmentId = currentEmployeeInfo.getDepartment();
            HrmDepartmentComInfo currentDepartment = localComInfoCache.getCacheById(HrmDepartmentComInfo.class, departmentId);

            // 将部门对象的非空字段转为字符串映射
            Function<HrmDepartmentComInfo, Map<String, Object>> parseToMapFunction = obj -> {
                Map<String, Object> map = new HashMap<>();
                Class<?> clazz = obj.getClass();
                Field[] fields = clazz.getDeclaredFields();
                for (Field field : fields) {
                    try {
                        field.setAccessible(true);
                        Object value = null;
                        try {
                            value = field.get(obj);
                        } catch (IllegalAccessException e) {
                            logger.error(e.getMessage(), e);
                        }
                        if (value != null) {
                            if (value instanceof Long) {
                                value = String.valueOf(value);
                            }
                            map.put(field.getName(), String.valueOf(value));
                        }
                    } catch (Exception e) {
                        logger.error(e.getMessage(), e);
                    }
                }
                return map;
            };

            if (currentDepartment != null) {
                //判断依据
                boolean existbrowserCurrentOperaterDepartIncludeSubConfig = items.stream().anyMatch(item -> "variable".equals(item.getConstants()) && "browserCurrentOperaterDepartIncludeSub".equals(item.getVariableValue()));
                if (existbrowserCurrentOperaterDepartIncludeSubConfig) {
                    List<HrmDepartmentComInfo> departmentList = new ArrayList<>();
                    // The current org unit is included itself only when its type is "department";
                    // every descendant department from the org_all_child_department query is then
                    // added.
                    if (currentDepartment.getType().equals("department")) {
                        departmentList.add(currentDepartment);
                    }
                    List<HrmDepartmentComInfo> orgRelationByCondition = localHrmCommonDepartmentService.findOrgRelationByCondtion(new HrmOrgRelationCodition().setIds(Collections.singletonList(departmentId)).setTenantKey(TenantRpcContext.getCurrentTenantKey()).setQueryType(HrmOrgRelationQueryType.org_all_child_department));
                    if (!CollectionUtils.isEmpty(orgRelationByCondition)) {
                        //儿孙部门
                        departmentList.addAll(orgRelationByCondition);
                    }
                    variableMap.put("browserCurrentOperaterDepartIncludeSub", departmentList.stream().map(parseToMapFunction).collect(Collectors.toList()));
                }
                boolean browserCurrentOperaterSubIncludeSubConfig = items.stream().anyMatch(item -> "variable".equals(item.getConstants()) && "browserCurrentOperaterSubIncludeSub".equals(item.getVariableValue()));
                if (browserCurrentOperaterSubIncludeSubConfig) {
                    List<HrmDepartmentComInfo> subDepartmentList = new ArrayList<>();
                    // A subcompany is used as is; otherwise its parent subcompany is loaded and
                    // departmentId is reassigned, so the child query below starts from the
                    // subcompany rather than the department.
                    if (currentDepartment.getType().equals("subcompany")) {
                        subDepartmentList.add(currentDepartment);
                    } else {
                        departmentId = currentDepartment.getSubcompanyid();
                        HrmDepartmentComInfo currentSubDepartment = localComInfoCache.getCacheById(HrmDepartmentComInfo.class, departmentId);
                        subDepartmentList.add(currentSubDepartment);
                    }
                    List<HrmDepartmentComInfo> orgRelationByCondition = localHrmCommonDepartmentService.findOrgRelationByCondtion(new HrmOrgRelationCodition().setIds(Collections.singletonList(departmentId)).setTenantKey(TenantRpcContext.getCurrentTenantKey()).setQueryType(HrmOrgRelationQueryType.org_all_child_subcompany));
                    if (!CollectionUtils.isEmpty(orgRelationByCondition)) {
                        //儿孙公司
                        subDepartmentList.addAll(orgRelationByCondition);
                    }
                    // Each variable value is a list of field maps, one per org unit, which later
                    // becomes an item's data value.
                    variableMap.put("browserCurrentOperaterSubIncludeSub", subDepartmentList.stream().map(parseToMapFunction).collect(Collectors.toList()));
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }


        // 处理值以及是否输入框填充
        for (int i = 0; i < items.size(); i++) {
            WeaBrowserSearchConditionItemEntity item = items.get(i);

            if (Objects.isNull(item)) {
                continue;
            }

            // Only items outside the common lines get this random suffix, for example
            // "dept_customFieldAb3x9Z"; specialHandleForCustomBrowser later strips it to find the
            // item definition again.
            String suffix = "_customField" + BrowserUtil.getXRandomCode(6);
            boolean isAnotherGroup = !item.getCommonLines();
            boolean readonly = item.getReadOnly();
            boolean visible = item.getVisible();
            // Drops a trailing "Constant" or "Variable" from the name; originName keeps that
            // unsuffixed name for the type lookups, while itemName becomes the data key.
            String itemName = tripItemName(item.getItemName());
            String originName = itemName;
            itemName = isAnotherGroup ? itemName + suffix : itemName;

            // 输入框的值处理
            String value = item.getValue();

            // 是否变量
            if ("variable".equals(item.getConstants())) {
                String variableValue = item.getVariableValue();
                // 先处理变量部分，此处就先不使用默认类型处理了
                if (Objects.nonNull(item.getVariableValue()) && Objects.nonNull(variableMap) && variableMap.containsKey(variableValue)) {

                    Object obj = variableMap.get(variableValue);
                    obj = specialHandleForCustomBrowser(browserConditionInfo, itemName, obj);

                    if (obj instanceof List) {
                        try {
                            // Copies the list before appending, so the shared list stored in
                            // variableMap is not changed for later items.
                            obj = new ArrayList<>((List<?>) obj);
                            JSONArray valueArray = JSONArray.parseArray(item.getValue());
                            // The item's stored value is read as a JSON array, and its first entry
                            // whose id contains "subBrowserData_fromBrowserConfig" is carried over
                            // into the variable's values; a parse failure is logged and the list
                            // is kept as it is.
                            Object o = valueArray.stream().filter(n -> JSONObject.parseObject(n.toString()).getString("id").contains("subBrowserData_fromBrowserConfig")).findFirst().orElse(null);
                            if (o != null) {
                                ((List<Object>) obj).add(o);
                            }
                        } catch (Exception e) {
                            logger.error("subBrowserData_fromBrowserConfig添加失败", e);
                        }
                    }
                    data.put(itemName, obj);

                    //单行输入框默认取第一个值
                    WeaSearchConditionItem weaSearchConditionItem = typeMap.get(originName);
                    if (Objects.isNull(weaSearchConditionItem)) {
                        weaSearchConditionItem = browserConditionInfo.getItems().get(originName);
                    }
                    if (Objects.nonNull(weaSearchConditionItem) && WeaSearchConditionItemType.INPUT.equals(weaSearchConditionItem.getItemType())) {
                        // An input shows a single value: a min/max map gives that value only when
                        // both ends are equal, for example min "5" and max "5" give "5", while min
                        // "1" and max "9" give "".
                        if (obj instanceof Map) {
                            Map<String, String> map = (Map<String, String>) obj;
                            String max = map.getOrDefault("max", "");
                            String min = map.getOrDefault("min", "");
                            data.put(itemName, max.equals(min) ? max : "");
                        }
                        // For a list, an empty one clears the input to null, and a list whose
                        // elements are all equal collapses to its first element; a mixed list
                        // stays as stored above.
                        if (obj instanceof List) {
                            List<?> list = (List<?>) obj;
                            if (list.isEmpty()) {
                                data.put(itemName, null);
                            } else {
                                Object first = list.get(0);
                                boolean isSame = true;
                                for (int index = 1; index < list.size(); index++) {
                                    if (!Objects.equals(first,list.get(index))) {
                                        isSame = false;
                                    }
                                }
                                if (isSame) {
                                    data.put(itemName, first);
                                }
                            }
                        }
                    }
                }
            } else if (StringUtils.isNotBlank(value)) {
                WeaSearchConditionItem weaSearchConditionItem = typeMap.get(originName);
                if (Objects.isNull(weaSearchConditionItem)) {
                    logger.error("weaSearchConditionItem is null, itemName: {}", itemName);
                } else {
                    logger.info("weaSearchConditionItem type: {}, name: {}", weaSearchConditionItem.getItemType(), itemName);
                }

                // A JSON object value is stored already parsed, so min/max style values reach the
                // data as maps.
                if (JSONObject.isValidObject(value)) {
                    JSONObject jsonObject = JSON.parseObject(value);

                    data.put(itemName, jsonObject);
                } else {
                    // A select with exactly 18 options is treated as the date select that
                    // getDateItem builds (17 fixed periods plus one custom option), and its value
                    // is resolved through DateTypeUtil.
                    if (Objects.nonNull(weaSearchConditionItem) && WeaSearchConditionItemType.SELECT.equals(weaSearchConditionItem.getItemType())
                            && !CollectionUtils.isEmpty(weaSearchConditionItem.getOptions()) && weaSearchConditionItem.getOptions().size() == 18) {
                        // A relative period resolves to a two-element list of yyyy-MM-dd dates;
                        // any other result falls through to parsing the explicit bracketed part.
                        List<String> dateByType = DateTypeUtil.getDateByType(item.getValue(), "yyyy-MM-dd");
                        if (Objects.nonNull(dateByType) && dateByType.size() == 2) {
                            data.put(itemName, dateByType);
                        } else {
                            // Takes the text from its first '[' and quotes each comma-separated
                            // part, so "custom[a,b]" becomes the JSON array ["a","b"].
                            String s = value.substring(value.indexOf('['))
                                    .replaceAll("\\[", "[\"")
                                    .replaceAll("]", "\"]")
                                    .replaceAll(",", "\",\"");
                            data.put(itemName, JSONArray.parseArray(s));
                        }
                    } else if (JSONObject.isValidArray(value)) {
                        JSONArray jsonArray = JSONArray.parseArray(value);
                        data.put(itemName, jsonArray);
                    }else if(Objects.nonNull(item.getItemType()) && item.getItemType().contains("NUMBER")){
                        //数值类型是number
                        Object num;
                        if(value.contains(".")){
                            num = Double.parseDouble(value);
                        }else {
                            num = Long.parseLong(value);
                        }
                        data.put(itemName, num);
                    } else {
                        data.put(itemName, value);
                    }
                }
            }

            // The layout is looked up by the final, possibly suffixed, name and gets the item's
            // read-only state.
            if(layoutMap.containsKey(itemName)){
                WeaSearchConditionLayout conditionLayout = layoutMap.get(itemName);
                conditionLayout.setReadonly(readonly);
            }

            data.put(itemName + READ_ONLY_SUFFIX, readonly);
            data.put(itemName + VISIBLE_SUFFIX, visible);
            // The sort value is the group counter before this item's increments; for example, the
            // first common item with an operator gets sort 1.
            data.put(itemName + SORT_SUFFIX, isAnotherGroup ? anotherSort : commonSort);

            // 操作符处理
            String operateKey = item.getOperateKey();
            if (Objects.nonNull(operateKey)) {
                // The operator key takes the same suffix and flags as its item; the post-increment
                // gives it the item's sort number and then moves that group's counter on, so the
                // first common item and its operator share 1 and the next item gets 3.
                data.put((isAnotherGroup ? operateKey + suffix : operateKey) + READ_ONLY_SUFFIX, readonly);
                data.put((isAnotherGroup ? operateKey + suffix : operateKey) + VISIBLE_SUFFIX, visible);
                data.put((isAnotherGroup ? operateKey + suffix : operateKey) + SORT_SUFFIX, isAnotherGroup ? anotherSort++ : commonSort++);
                data.put(isAnotherGroup ? operateKey + suffix : operateKey, item.getOperateValue());
            }
            // Both counters advance for every item, whatever its group, so sort numbers follow the
            // item's position in the list.
            anotherSort++;
            commonSort++;
        }
        // Replaces the condition's data with the merged map.
        browserConditionInfo.setData(data);
    }

    /**
     * 自定义浏览框特殊处理
     *
     * @param browserConditionInfo 请求的浏览框请求项
     * @param itemName             条件名称
     * @param obj                  条件值
     * @return obj
     */
    private static Object specialHandleForCustomBrowser(WeaSearchCondition browserConditionInfo, String itemName, Object obj) {
        try {
            // Applies only to conditions whose id starts with "custom-browser-"; for any other
            // condition the value passes through unchanged.
            if (!StringUtils.startsWith(browserConditionInfo.getConditionId(), "custom-browser-")) {
                return obj;
            }

            // Removes the trailing "_customField…" segment added in generateConditionValue, so
            // "dept_customFieldAb3x9Z" looks up the item "dept".
            String[] arr = itemName.split("_");
            if (arr[arr.length - 1].startsWith("customField")) {
                itemName = itemName.replace("_" + arr[arr.length - 1], "");
            }
            // Any exception here, such as no item with that name, is caught below, logged, and obj
            // is returned unchanged.
            WeaSearchConditionItemType itemType = browserConditionInfo.getItems().get(itemName).getItemType();

            if (Objects.equals(WeaSearchConditionItemType.SELECT, itemType)) {

                // For a select, the non-blank "id" of each map element is collected; exactly one
                // id is returned as a plain string, and otherwise the id list is returned,
                // possibly empty.
                List<String> ids = new ArrayList<>();
                if (obj instanceof List) {
                    for (Object o : (List) obj) {
                        if (o instanceof Map) {
                            String id = Utils.null2String(((Map) o).get("id"));
                            if (StringUtils.isNotBlank(id)) {
                                ids.add(id);
                            }
                        }
                    }
                }
                if (CollectionUtil.size(ids) == 1) {
                    return ids.get(0);
                } else {
                    return ids;
                }

            } else if (Objects.equals(WeaSearchConditionItemType.INPUT, itemType)) {
                // For an input, a single id is likewise reduced to its string, but with zero or
                // several ids the original value is returned instead of the id list.
                List<String> ids = new ArrayList<>();
                if (obj instanceof List) {
                    for (Object o : (List) obj) {
                        if (o instanceof Map) {
                            String id = Utils.null2String(((Map) o).get("id"));
                            if (StringUtils.isNotBlank(id)) {
                                ids.add(id);
                            }
                        }
                    }
                }
                if (CollectionUtil.size(ids) == 1) {
                    return ids.get(0);
                } else {
                    return obj;
                }
            } else {
                return obj;
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return obj;
        }
    }

    /**
     * 根据itemName得到配置项，并且增加字段变量标识
     *
     * @param item     原配置字段
     * @param itemName 条件名称
     * @param params   请求参数
     * @return 找到的配置项
     */
    public static WeaSearchConditionItem getVariableItem(WeaSearchConditionItem item, String itemName, Map<String, Object> params) {
        // Builds a new item rather than changing the passed one: a browser marked as a variable
        // field, whose common params describe the field it stands for.
        WeaSearchConditionItem tempItem = new WeaSearchConditionItem();
        tempItem.setIsVariableFields(true);
        tempItem.setItemType(WeaSearchConditionItemType.BROWSER);
        String browserSourceModule = (String) params.getOrDefault("browserSourceModule", "");
        String browserSourceType = (String) params.getOrDefault("browserSourceType", "");
        boolean isBrowser = Objects.nonNull(item.getBrowserBean());

        WeaBrowserBean weaBrowserBean;
        // Falls back to the ("form", "advSearchField") browser when either source param is blank
        // or absent.
        if (StringUtils.isBlank(browserSourceModule) || StringUtils.isBlank(browserSourceType)) {
            weaBrowserBean = new WeaBrowserBean("form", "advSearchField");
        } else {
            weaBrowserBean = new WeaBrowserBean(browserSourceModule, browserSourceType);
        }

        Map<String, Object> commonParams = new HashMap<>();
        commonParams.put("fieldKey", itemName);
        // A browser field is reported as BROWSER together with its browser module and type; any
        // other field reports its own item type and empty module and type.
        commonParams.put("fieldType", isBrowser ? WeaSearchConditionItemType.BROWSER : item.getItemType());
        commonParams.put("browserSourceModule", isBrowser ? item.getBrowserBean().getModule() : "");
        commonParams.put("browserSourceType", isBrowser ? item.getBrowserBean().getType() : "");
        weaBrowserBean.setCommonParams(commonParams);

        tempItem.setBrowserBean(weaBrowserBean);
        return tempItem;
    }

    /**
     * Returns x characters drawn uniformly from the 62 letters and digits, or "" for zero or a
     * negative x.
     */
    public static String getXRandomCode(int x) {
        if (x <= 0) {
            return "";
        }
        String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder(x);
        for (int i = 0; i < x; i++) {
            char ch = str.charAt(new Random().nextInt(str.length()));
            sb.append(ch);
        }
        return sb.toString();
    }

    /**
     * 替换动态值
     *
     * @param searchValue 需要替换的值
     * @param variableMap 可以替换的值
     * @return jsonObject
     */
    public static JSONObject replaceVariables(String searchValue, Map<String, Object> variableMap) {
        // String values replace "${key}" anywhere as escaped JSON string text. Other values replace the quoted
        // placeholder with their JSON, so {"a":"${x}"} with x = 5 becomes {"a":5}, while x = "5"
        // gives {"a":"5"}.
        if (variableMap != null && variableMap.size() > 0) {
            for (Map.Entry<String, Object> e : variableMap.entrySet()) {
                if (e.getValue() instanceof String) {
                    // Stripping the first and last characters removes the JSON quotes but keeps
                    // the escaping, so text spliced inside an existing JSON string stays valid;
                    // for example a"b is inserted as a\"b.
                    String quoted = JSON.toJSONString(e.getValue());
                    searchValue = searchValue.replace("${" + e.getKey() + "}", quoted.substring(1, quoted.length() - 1));
                } else {
                    searchValue = searchValue.replace("\"${" + e.getKey() + "}\"", com.alibaba.fastjson.JSONObject.toJSONString(e.getValue()));
                }
            }
        }
        // The text is parsed only after every substitution, so a placeholder left unreplaced stays
        // as literal text in the result.
        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(searchValue);
        return jsonObject;
    }

    /**
     * "Constant" and "Variable" both have 8 characters, so removing 8 strips either one, for
     * example "deptConstant" becomes "dept"; originStr must not be null.
     */
    private static String tripItemName(String originStr) {
        if (originStr.endsWith("Constant") || originStr.endsWith("Variable")) {
            return originStr.substring(0, originStr.length() - 8);
        }
        return originStr;
    }


    /**
     * 获取日期类型的默认选项
     *
     * @param paramId 编号
     * @param paramContent 内容
     * @return 日期item
     */
    public static WeaSearchConditionItem getDateItem(String paramId, String paramContent) {
        // The 17 fixed relative periods plus one option whose id is paramId make 18 options, which
        // is the count generateConditionValue checks to recognise a date select.
        WeaSearchConditionItem item = new WeaSearchConditionItem();
        item.setItemType(WeaSearchConditionItemType.SELECT);

        item.setOptions(Lists.newArrayList(
                new WeaSearchConditionOption("today", SystemEnv.getHtmlLabelName(30091L, "今天")),
                new WeaSearchConditionOption("yesterday", SystemEnv.getHtmlLabelName(58169L, "昨天")),
                new WeaSearchConditionOption("tomorrow", SystemEnv.getHtmlLabelName(58170L, "明天")),
                new WeaSearchConditionOption("thisWeek", SystemEnv.getHtmlLabelName(28591L, "本周")),
                new WeaSearchConditionOption("lastWeek", SystemEnv.getHtmlLabelName(27554L, "上周")),
                new WeaSearchConditionOption("nextWeek", SystemEnv.getHtmlLabelName(58171L, "下周")),
                new WeaSearchConditionOption("thisMonth", SystemEnv.getHtmlLabelName(30242L, "本月")),
                new WeaSearchConditionOption("lastMonth", SystemEnv.getHtmlLabelName(214751L, "上个月")),
                new WeaSearchConditionOption("nextMonth", SystemEnv.getHtmlLabelName(214752L, "下个月")),
                new WeaSearchConditionOption("thisSeason", SystemEnv.getHtmlLabelName(65560L, "本季度")),
                new WeaSearchConditionOption("lastSeason", SystemEnv.getHtmlLabelName(214753L, "上个季度")),
                new WeaSearchConditionOption("nextSeason", SystemEnv.getHtmlLabelName(214754L, "下一季度")),
                new WeaSearchConditionOption("thisYear", SystemEnv.getHtmlLabelName(30573L, "今年")),
                new WeaSearchConditionOption("firstHalfYear", SystemEnv.getHtmlLabelName(164070L, "上半年")),
                new WeaSearchConditionOption("nextHalfYear", SystemEnv.getHtmlLabelName(164071L, "下半年")),
                new WeaSearchConditionOption("lastYear", SystemEnv.getHtmlLabelName(21195L, "去年")),
                new WeaSearchConditionOption("nextYear", SystemEnv.getHtmlLabelName(58186L, "明年")),
                new WeaSearchConditionOption(paramId, SystemEnv.getHtmlLabelName(214755L, "指定时间"))
        ));
        return item;
    }


    /**
     * True only for the "bcw" module with a type beginning "customBrowser_", for example ("bcw",
     * "customBrowser_orders"); a null type gives false.
     */
    public static boolean isCustomBrowser(String browserModuleRoute, String browserType) {
        return Objects.equals(browserModuleRoute, "bcw") && StringUtils.startsWith(browserType, "customBrowser_");
    }
}
