/*
 * Lists the search fields of a department picker. Name and code use fixed input widgets, while
 * subcompany, parent department and dimension use factories that build their widgets from a flag
 * map. Each constant also yields two derived keys from its name. Factories return null to hide a
 * field: subcompany unless subcompanySupport is true, and dimension when no dimensions match the
 * openVirtual and onlyVirtual flags.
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

/**
 * @description：hrm department browser condition type
 * @title: HrmDepartmentBrowserConditionType
 */
public enum HrmDepartmentBrowserConditionType {

    /**
     * 名称
     */
    name(new HrmConditionItem()
            .setLabel(1353, "部门名称")
            .setItem(new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT))),
    /**
     * 分部
     */
    subcompany(new HrmConditionItem()
            .setLabel(83881, "分部")
            .setFuncItem(m -> {
                // Only Boolean.TRUE enables the field; an absent, false or non-Boolean value hides
                // it by returning null.
                if (!Boolean.TRUE.equals(m.get("subcompanySupport"))) {
                    return null;
                }
                return HrmConditionLayoutUtil.initSubcompany(true);
            })),
    /**
     * 编码
     */
    code(new HrmConditionItem()
            .setLabel(1354, "部门编码")
            .setItem(new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT))),
    /**
     * 上级部门
     */
    parent(new HrmConditionItem()
            .setLabel(1356, "上级部门")
            .setFuncItem(m -> HrmConditionLayoutUtil.initDepartmentItem(true))),
    /**
     * 维度
     */
    virtualid(new HrmConditionItem()
            .setLabel(101607, "组织维度")
            .setFuncItem(m -> {
                // Both flags count as false when absent or not a Boolean; together with the tenant
                // they select which dimensions are listed.
                boolean openVirtual = Boolean.TRUE.equals(m.get("openVirtual"));
                boolean onlyVirtual = Boolean.TRUE.equals(m.get("onlyVirtual"));
                String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
                List<Map<String, String>> list = HrmBrowserUtil.getVirtualListByCondition(currentTenantKey, openVirtual, onlyVirtual);
                // No matching dimensions means no widget at all, not an empty select.
                if (CollectionUtils.isEmpty(list)) {
                    return null;
                }
                WeaSearchConditionItem weaSearchConditionItem = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
                // Options take their id and text from the id and content keys of each map; a
                // missing key leaves that part null.
                weaSearchConditionItem.setOptions(list.stream().map(x -> {
                    WeaSearchConditionOption option = new WeaSearchConditionOption();
                    option.setId(x.get("id"));
                    option.setContent(x.get("content"));
                    return option;
                }).collect(Collectors.toList()));
                return weaSearchConditionItem;
            }));

    /**
     * The name and code items hold a single fixed widget, so every caller receives that same
     * instance from getItem.
     */
    private HrmConditionItem hrmConditionItem;

    public String getOptName() {
        // For example, parent gives parentCondition.
        return this.name().concat("Condition");
    }

    public String getVariableOpt() {
        // For example, code gives codeVariableOpt.
        return this.name().concat("VariableOpt");
    }

    public HrmConditionItem getHrmConditionItem() {
        return hrmConditionItem;
    }

    private HrmDepartmentBrowserConditionType(HrmConditionItem hrmConditionItem) {
        this.hrmConditionItem = hrmConditionItem;
    }
}
