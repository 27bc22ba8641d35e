/*
 * Fills mergeParams' "formDatas" with default values from a stored quick-search condition page.
 * supply loads the page by controlId, businessId and tenant, and continues only if the page's
 * config enables quick search. It then builds a per-call instance that holds searchValue as JSON
 * text. parse runs three passes that each parse and rewrite searchValue. The first indexes item
 * types by layout, the second rewrites date and input items from variableMap, and the last
 * substitutes ${...} variables, drops leftover placeholders and applies __transMethod conversions.
 * Any exception is logged, and mergeParams then keeps no formDatas from this call.
 */
package com.zalmevel.common.component.browser.handler.advancesearch;

import cn.hutool.core.collection.CollectionUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.zalmevel.common.component.browser.search.WeaBrowserSearchConditionEntity;
import com.zalmevel.common.component.browser.service.Browser;
import com.zalmevel.common.component.browser.util.BrowserUtil;
import com.zalmevel.common.component.dao.browser.BrowserConditionPageDao;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.component.util.DateTypeUtil;
import com.zalmevel.common.hrm.entity.BrowserData;
import com.zalmevel.common.hrm.service.HrmOrgBrowserHasBelowService;
import com.zalmevel.component.utils.spring.IOCContext;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.security.context.TenantContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class ConditionFormDataSupplier {

  private static final Logger log = LoggerFactory
    .getLogger(ConditionFormDataSupplier.class);

  private Map<String, Object> params;
  private String searchValue;
  private Map<String, Object> variableMap;
  private Browser browser;

  /**
   * Only the first matching page is used; a blank controlId makes this a no-op, and casting errors
   * on the params are caught below.
   */
  public static void supply(Map<String, Object> mergeParams, Browser browser) {
    try {
      String controlId = (String) mergeParams.get("controlId");
      String businessId = (String) mergeParams.get("businessId");
      if (StringUtils.isNotBlank(controlId)) {
        BrowserConditionPageDao pageDao = IOCContext.getBean(BrowserConditionPageDao.class);
        List<WeaBrowserSearchConditionEntity> pages = pageDao
          .getPageByControlId(controlId, businessId, TenantContext.getCurrentTenantKey());
        WeaBrowserSearchConditionEntity page = CollectionUtils.isEmpty(pages) ? null
          : pages.get(0);
        if (page != null) {
          String config = page.getConfig();
          if (StringUtils.isNotBlank(config)) {
            JSONObject configMap = JSON.parseObject(config);
            if (configMap.getBooleanValue("enableQuickSearch")) {
              ConditionFormDataSupplier conditionFormDataSupplier = new ConditionFormDataSupplier();
              conditionFormDataSupplier.searchValue = page.getSearchValue();
              conditionFormDataSupplier.variableMap = (Map<String, Object>) mergeParams
                .get("variableMap");
              conditionFormDataSupplier.params = mergeParams;
              conditionFormDataSupplier.browser = browser;
              JSONObject map = conditionFormDataSupplier.parse();
              // If the rewritten searchValue has no formDatas key, null is stored.
              mergeParams.put("formDatas", map.get("formDatas"));
            }
          }
        }
      }
    } catch (Exception e) {
      log.error(e.getMessage(), e);
    }
  }

  /**
   * Order matters: the type index must exist before special items are rewritten, and those items
   * must still see their raw "${...}" text, which the common pass would substitute or remove.
   */
  private JSONObject parse() throws Exception {
    parseWeaSearchCondition();
    replaceSpecialVariableItem();
    replaceCommonVariables();
    return JSON.parseObject(this.searchValue);
  }

  /**
   * Keys join layoutId and item key with no separator, so "ab"+"c" and "a"+"bc" share an entry and
   * the later put wins.
   */
  Map<String, WeaSearchConditionItemType> layout_itemAndItemType = new HashMap<>();

  /**
   * An item is keyed by its customParameterName when that is not blank, else by its layout item
   * id, to match the field names used in formDatas; layout ids with no item are skipped.
   */
  private void parseWeaSearchCondition() throws Exception {
    WeaSearchCondition weaSearchCondition = browser.getBrowserConditionInfo(params);
    Map<String, WeaSearchConditionItem> itemMap = weaSearchCondition.getItems();
    List<List<WeaSearchConditionLayout>> layout = weaSearchCondition.getLayout();
    for (List<WeaSearchConditionLayout> weaSearchConditionLayouts : layout) {
      for (WeaSearchConditionLayout weaSearchConditionLayout : weaSearchConditionLayouts) {
        String layoutId = weaSearchConditionLayout.getId();
        String[] items = weaSearchConditionLayout.getItems();
        for (String item : items) {
          WeaSearchConditionItem weaSearchConditionItem = itemMap.get(item);
          if (weaSearchConditionItem != null) {
            String itemKey = StringUtils.isNotBlank(weaSearchConditionItem.getCustomParameterName())
              ? weaSearchConditionItem.getCustomParameterName() : item;
            layout_itemAndItemType.put(layoutId + itemKey, weaSearchConditionItem.getItemType());
          }
        }
      }
    }
  }


  /**
   * formDatas maps a layout id to a list of field objects; only String-valued fields are examined.
   * setValue on these entries writes through to the parsed JSONObject, which is why the changes
   * survive reserialization.
   */
  private void replaceSpecialVariableItem() {
    JSONObject map = JSONObject.parseObject(this.searchValue);
    Object formDatas = map.get("formDatas");
    if (formDatas instanceof Map) {
      for (Map.Entry<String, Object> entry : ((Map<String, Object>) formDatas).entrySet()) {
        String layoutId = entry.getKey();
        Object value = entry.getValue();
        if (value instanceof List) {
          List<?> jsonArray = (List<?>) value;
          for (Object next : jsonArray) {
            if (next instanceof JSONObject) {
              for (Map.Entry<String, Object> itemEntry : ((JSONObject) next).entrySet()) {
                if (itemEntry.getValue() instanceof String) {
                  // Filter rows are looked up by their own fieldId first, then by the
                  // "filterFormDatas" layout id as well.
                  if (Objects.equals(layoutId, "filterFormDatas")) {
                    replaceSpecialVariableItem(((JSONObject) next).getString("fieldId"), itemEntry);
                  }
                  replaceSpecialVariableItem(layoutId, itemEntry);
                }
              }
            }
          }
        }
      }
    }
    this.searchValue = JSON.toJSONString(map);
  }

  /**
   * Only DATEPICKER and INPUT items are rewritten; fields without an indexed type are left as they
   * are.
   */
  private void replaceSpecialVariableItem(String layoutId, Map.Entry<String, Object> itemEntry) {
    String itemKey = itemEntry.getKey();
    WeaSearchConditionItemType weaSearchConditionItemType = layout_itemAndItemType
      .get(layoutId + itemKey);
    if (Objects.equals(weaSearchConditionItemType, WeaSearchConditionItemType.DATEPICKER)) {
      String itemValue = (String) itemEntry.getValue();
      // A date-type keyword that DateTypeUtil resolves to exactly two dates becomes that
      // two-element list.
      List<String> dateByType = DateTypeUtil.getDateByType(itemValue, "yyyy-MM-dd");
      if (CollectionUtil.size(dateByType) == 2) {
        itemEntry.setValue(dateByType);
      } else if (itemValue.startsWith("${") && itemValue.endsWith("}")) {
        // Every "${" and "}" is removed, so "${range}" gives the key "range".
        String variableKey = itemValue.replace("${", "").replace("}", "");
        Object o = variableMap == null ? null : variableMap.get(variableKey);
        if (o instanceof List && CollectionUtil.size(o) == 2) {
          itemEntry.setValue(o);
        }
      }
    }

    // INPUT values are stripped of "${" and "}" even without the full placeholder form, so "abc"
    // looks up key "abc".
    if (Objects.equals(weaSearchConditionItemType, WeaSearchConditionItemType.INPUT)) {
      String itemValue = (String) itemEntry.getValue();
      String variableKey = itemValue.replace("${", "").replace("}", "");
      Object o = variableMap == null ? null : variableMap.get(variableKey);
      // A map variable yields its max only when max equals min: {min "5", max "5"} gives "5", {min
      // "1", max "5"} gives "", and missing keys count as "".
      if (o instanceof Map) {
        Map<String, String> map = (Map<String, String>) o;
        String max = map.getOrDefault("max", "");
        String min = map.getOrDefault("min", "");
        itemEntry.setValue(max.equals(min) ? max : "");
      }
    }
  }

  public void replaceCommonVariables() {
    // String variables are spliced in as escaped JSON string text, even inside longer strings. Other values
    // replace the quoted placeholder, quotes included, with their JSON. For example,
    // "\"${ids}\"" with ids [1,2] becomes the array [1,2].
    JSONObject jsonObject = BrowserUtil.replaceVariables(this.searchValue, variableMap);
    // After substitution, a field whose whole value is still "${...}" is removed, so it is not
    // sent as literal text. A __transMethod object names a sibling key and a function to apply to
    // that key's value in the same object.
    travelObject(jsonObject, (raw, key) -> {
      Object o = raw.get(key);
      if (o instanceof String && ((String) o).startsWith("${") && ((String) o).endsWith("}")) {
        raw.remove(key);
      }
      if (Objects.equals(key, "__transMethod") && o instanceof JSONObject) {
        String transKey = ((JSONObject) o).getString("key");
        String function = ((JSONObject) o).getString("function");
        transObj(raw, transKey, function);
      }
    });
    this.searchValue = jsonObject.toJSONString();
  }

  /**
   * Only "convertSub" on an array of objects is handled. Each element's id is read with
   * getLongValue, so a missing id becomes 0. The array is replaced by a flat list of the
   * department and sub-company nodes returned with their subordinates. Nothing is put when that
   * list is empty or a call fails.
   */
  private void transObj(JSONObject raw, String transKey, String function) {
    try {
      Object o = raw.get(transKey);
      if (Objects.equals("convertSub", function) && o instanceof JSONArray) {
        List<Long> departmentIds = ((JSONArray) o).stream()
          .map(a -> ((JSONObject) a).getLongValue("id")).collect(Collectors.toList());
        if (CollectionUtil.isNotEmpty(departmentIds)) {
          List<BrowserData> finalResult = Lists.newArrayList();
          HashMap<String, List<Long>> params = Maps.newHashMap();
          params.put("result", departmentIds);
          HrmOrgBrowserHasBelowService hrmOrgBrowserHasBelowService = IOCContext
            .getBean(HrmOrgBrowserHasBelowService.class);
          //部门
          List<BrowserData> values = Lists.newArrayList();
          // Optional.of throws when the service returns null, which lands in the catch; a missing
          // "result" entry yields an empty list.
          List<BrowserData> result = Optional.of(
              hrmOrgBrowserHasBelowService
                .queryDeptHasBelow(params, 7,
                  TenantRpcContext.getEmployeeIdLong(),
                  TenantRpcContext.getCurrentTenantKey())).map(a -> (Map<Long, BrowserData>) a.get("result"))
            .map(a -> Lists.newArrayList(a.values())).orElse(new ArrayList<>());
          if (CollectionUtil.isNotEmpty(result)) {
            List<BrowserData> collect = result.stream().filter(Objects::nonNull)
              .collect(Collectors.toList());
            values.addAll(collect);
          }
          //分部
          List<BrowserData> result2 = Optional.of(
              hrmOrgBrowserHasBelowService
                .querySubComHasBelow(params, 7,
                  TenantRpcContext.getEmployeeIdLong(),
                  TenantRpcContext.getCurrentTenantKey())).map(a -> (Map<Long, BrowserData>) a.get("result"))
            .map(a -> Lists.newArrayList(a.values())).orElse(new ArrayList<>());
          if (CollectionUtil.isNotEmpty(result2)) {
            List<BrowserData> collect = result2.stream().filter(Objects::nonNull)
              .collect(Collectors.toList());
            values.addAll(collect);
          }
          // The breadth-first walk places each parent before its children in finalResult.
          treeVisitor(values, BrowserData::getChildren, (node, treeContext) -> {
            finalResult.add(node);
          });
          // Children are cleared after flattening so each node appears once in the flat list
          // instead of also nested under its parent; this mutates the objects the service
          // returned.
          for (BrowserData browserData : finalResult) {
            browserData.setChildren(null);
          }
          if (CollectionUtil.isNotEmpty(finalResult)) {
            raw.put(transKey, finalResult);
          }
        }
      }
    } catch (Exception e) {
      log.error(e.getMessage(), e);
    }
  }

  /**
   * Visits String and Number values and every __transMethod value, whatever its type. It recurses
   * into nested objects and into objects inside arrays; plain values in arrays are not visited. An
   * exception ends only the current object's loop, because each recursive call catches its own.
   */
  public static void travelObject(JSONObject raw, BiConsumer<JSONObject, String> visitor) {
    try {
      // iterate over a snapshot, the visitor may remove keys from raw
      for (Map.Entry<String, Object> entry : new ArrayList<>(raw.entrySet())) {
        if (entry.getValue() instanceof String || entry.getValue() instanceof Number || Objects
          .equals(entry.getKey(), "__transMethod")) {
          visitor.accept(raw, entry.getKey());
        } else if (entry.getValue() instanceof JSONObject) {
          JSONObject object = (JSONObject) entry.getValue();
          travelObject(object, visitor);
        } else if (entry.getValue() instanceof JSONArray) {
          JSONArray jsonArray = (JSONArray) entry.getValue();
          if (CollectionUtil.isNotEmpty(jsonArray)) {
            for (Object o : jsonArray) {
              if (o instanceof JSONObject) {
                travelObject((JSONObject) o, visitor);
              }
            }
          }
        }
      }
    } catch (Exception e) {
      log.error(e.getMessage(), e);
    }
  }

  // breadth-first walk; the consumer can end it by putting "stopLoop" = true into the context
  public <T> void treeVisitor(List<T> tree, Function<T, List<T>> childrenSupplier,
    BiConsumer<T, Map<String, Boolean>> consumer) {
    // One context map is shared by the whole walk, so a stop flag set on any node ends it.
    Map<String, Boolean> treeContext = new HashMap<>();
    // The copy keeps the caller's list intact, since this list is cleared between levels.
    List<T> cloneTree = new ArrayList<>(tree);
    while (CollectionUtil.isNotEmpty(cloneTree)) {
      List<T> nextLoopList = new ArrayList<>();
      for (T node : cloneTree) {
        // Children are collected before the consumer runs, so nodes are gathered from the tree as
        // it was when the level started.
        List<T> children = childrenSupplier.apply(node);
        if (CollectionUtil.isNotEmpty(children)) {
          nextLoopList.addAll(children);
        }
        consumer.accept(node, treeContext);
        if (treeContext.get("stopLoop") != null && treeContext.get("stopLoop")) {
          return;
        }
      }
      // Moves to the next level; a node reachable through two parents is visited once per parent.
      cloneTree.clear();
      cloneTree.addAll(nextLoopList);
    }
  }
}
