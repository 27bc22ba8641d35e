/*
 * Builds search-form condition layouts for HRM browsers and reads submitted values back.
 * builderCondition registers a field's item in a WeaSearchCondition, optionally with a companion
 * operator select stored under the key name + "Condition", and returns the field's layout.
 * loadSimpleCondition later reads the same two keys from submitted data to build an
 * HrmSimpleCondition. The operator ids offered by getConditionOptions ("in", "eq", "neq") are what
 * loadSimpleCondition passes on as the operate value.
 */
package com.zalmevel.common.hrm.util.browsercondition;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.hrm.domain.browsercondition.HrmConditionItem;
import com.zalmevel.common.hrm.domain.browsercondition.HrmSimpleCondition;
import com.zalmevel.common.hrm.dto.browser.HrmCommonLabel;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class HrmConditionLayoutUtil {

    /**
     * Input fields get three operators in the order in, eq, neq. Every other item type gets only
     * eq and neq, so the preselected first option depends on the item type.
     */
    public static List<WeaSearchConditionOption> getConditionOptions(WeaSearchConditionItemType itemType) {
        List<WeaSearchConditionOption> options = new ArrayList<>();
        if(WeaSearchConditionItemType.INPUT.equals(itemType)) {
            options.add(new WeaSearchConditionOption("in", SystemEnv.getHtmlLabelName(18422L, "包含")));
        }
        options.add(new WeaSearchConditionOption("eq", SystemEnv.getHtmlLabelName(15112L, "等于")));
        options.add(new WeaSearchConditionOption("neq", SystemEnv.getHtmlLabelName(14897L, "不等于")));
        return options;
    }

    public static WeaSearchConditionLayout builderCondition(WeaSearchCondition weaSearchCondition, String name, HrmConditionItem info, String groupId, boolean isCustom, Map<String, Object> paramMap) {
        // init must run first, because the label, item, option flag and default value read below
        // come from info after it has processed paramMap. A null item returns before anything is
        // written into weaSearchCondition.
        info.init(paramMap);
        HrmCommonLabel label = info.getLabel();
        WeaSearchConditionItem item = info.getItem();
        if (item == null) {
            return null;
        }

        weaSearchCondition.getItems().put(name, item);

        // 非日期条件需要获取条件选项和默认条件
        boolean needOption = info.isNeedOption();
        // Date pickers never get an operator select, even when the item asks for options.
        boolean needOptions = needOption && !WeaSearchConditionItemType.DATEPICKER.equals(item.getItemType());
        String[] layoutsArr = new String[]{name};

        // 需要条件项
        if (needOptions) {
            // For name "dept" the select is stored as "deptCondition". Its first option (in for
            // inputs, eq otherwise) is preset in the data map, and the layout lists the select
            // before the field.
            String conditionName = name + "Condition";
            WeaSearchConditionItem conditionItem = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
            conditionItem.setCondition(true);
            List<WeaSearchConditionOption> conditionOptions = getConditionOptions(item.getItemType());
            if (conditionOptions != null && conditionOptions.size() > 0) {
                weaSearchCondition.getData().put(conditionName, conditionOptions.get(0));
            }
            conditionItem.setOptions(conditionOptions);
            weaSearchCondition.getItems().put(conditionName, conditionItem);

            layoutsArr = new String[]{conditionName, name};
        }

        WeaSearchConditionLayout weaSearchConditionLayout = new WeaSearchConditionLayout(
                name, SystemEnv.getHtmlLabelName(label.getLabel(), label.getDefname()), groupId, layoutsArr);
        weaSearchConditionLayout.setNeedQuickSearch(false);
        weaSearchConditionLayout.setCustom(isCustom);

        Object defaultValue = info.getDefaultValue();
        // A default value is written only when present, so otherwise any existing data entry for
        // this name is left as it was.
        if (defaultValue != null) {
            weaSearchCondition.getData().put(name, defaultValue);
        }
        return weaSearchConditionLayout;
    }

    /**
     * Builds a subcompany browser item, setting the multiple flag on both the form item and its
     * browser bean so the two match.
     */
    public static WeaSearchConditionItem initSubcompany(boolean isMultiple) {
        WeaSearchConditionItem weaFormItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        weaFormItem.setMultiple(isMultiple);
        WeaBrowserBean weaBrowserBean = new WeaBrowserBean("hrm", "subcompany");
        weaBrowserBean.setMultiple(isMultiple);
        weaFormItem.setBrowserBean(weaBrowserBean);
        return weaFormItem;
    }

    /**
     * Same shape as initSubcompany, but browsing departments.
     */
    public static WeaSearchConditionItem initDepartmentItem(boolean isMultiple) {
        WeaSearchConditionItem weaFormItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        weaFormItem.setMultiple(isMultiple);
        WeaBrowserBean weaBrowserBean = new WeaBrowserBean("hrm", "department");
        weaBrowserBean.setMultiple(isMultiple);
        weaFormItem.setBrowserBean(weaBrowserBean);

        return weaFormItem;
    }

    public static HrmSimpleCondition loadSimpleCondition(Map<String, Object> data, String name) {
        // Returns null when data is null or the value is null or blank text. A list value always
        // passes this check, since an empty list prints as "[]", and it then yields an empty id
        // list.
        if (data == null) {
            return null;
        }
        Object v = data.get(name);
        Object condition = data.get(name + "Condition");
        if (v == null || StringUtils.isBlank(String.valueOf(v))) {
            return null;
        }
        boolean arrayValue = false;
        // List entries are reduced to their "id" properties. For example, [{id:5},{id:7}] becomes
        // [5, 7] with arrayValue true.
        if (v instanceof List) {
            v = ((List<?>) v).stream().map(o -> Util.getPropertyValue(o, "id")).collect(Collectors.toList());
            arrayValue = true;
        }
        String optId = "eq";
        // The operator defaults to eq. A map such as {"id":"neq"} contributes its id; any other
        // object contributes its string form.
        if (condition != null) {
            if (condition instanceof Map) {
                Map<String, Object> mapLoop = (Map<String, Object>) condition;
                optId = Util.null2String(mapLoop.get("id"));
            } else {
                optId = String.valueOf(condition);
            }
        }

        return HrmSimpleCondition.builder()
                .id(name)
                .operate(optId)
                .value(v)
                .arrayValue(arrayValue)
                .build();
    }


}
