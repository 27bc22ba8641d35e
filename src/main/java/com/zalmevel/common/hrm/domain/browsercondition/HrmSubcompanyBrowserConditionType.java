/*
 * Lists the search conditions of a subcompany browser as enum constants. Each wraps an
 * HrmConditionItem holding a label id, default label text and either a ready item or a function
 * from a map to an item. The constant name also yields the condition and variable option keys.
 */
package com.zalmevel.common.hrm.domain.browsercondition;

import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.browsercondition.HrmBrowserUtil;
import com.zalmevel.common.hrm.util.browsercondition.HrmConditionLayoutUtil;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;

public enum HrmSubcompanyBrowserConditionType {
    /**
     * Only this constant sets a fixed item; the others use setFuncItem so their item is built from
     * the map argument.
     */
    name(new HrmConditionItem().setLabel(83884,"分部名称").setItem(new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT))),
    code(new HrmConditionItem().setLabel(96297,"分部编号").setFuncItem(m -> new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT))),
    parent(new HrmConditionItem().setLabel(83887,"上级分部").setFuncItem(m -> HrmConditionLayoutUtil.initSubcompany(true))),
    virtualid(new HrmConditionItem().setLabel(101607,"组织维度").setFuncItem(m -> {
        // Only a Boolean TRUE value counts, so a missing key, null or the string "true" gives
        // false.
        boolean openVirtual = Boolean.TRUE.equals(m.get("openVirtual"));
        boolean onlyVirtual = Boolean.TRUE.equals(m.get("onlyVirtual"));

        String currentTenantKey = HrmContextUtil.getCurrentTenantKey();

        List<Map<String, String>> list = HrmBrowserUtil.getVirtualListByCondition(currentTenantKey, openVirtual, onlyVirtual);

        // With no virtual dimensions the function returns null instead of an empty select item.
        if (CollectionUtils.isEmpty(list)){
            return null;
        }

        WeaSearchConditionItem weaSearchConditionItem = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
        // Each map becomes one option, its "id" and "content" entries used as id and text.
        weaSearchConditionItem.setOptions(list.stream().map(map -> {
            WeaSearchConditionOption option = new WeaSearchConditionOption();
            option.setId(map.get("id"));
            option.setContent(map.get("content"));
            return option;
        }).collect(Collectors.toList()));

        return weaSearchConditionItem;
    }));

    /**
     * For example, the constant code gives "codeCondition" here and "codeVariableOpt" below.
     */
    public String getOptName(){
        return this.name().concat("Condition");
    }

    public String getVariableOpt(){
        return this.name().concat("VariableOpt");
    }

    HrmSubcompanyBrowserConditionType(HrmConditionItem hrmConditionItem) {
        this.hrmConditionItem = hrmConditionItem;
    }

    private HrmConditionItem hrmConditionItem;

    public HrmConditionItem getHrmConditionItem() {
        return hrmConditionItem;
    }
}
