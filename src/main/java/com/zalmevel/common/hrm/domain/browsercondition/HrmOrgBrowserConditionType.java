/*
 * Lists the search fields of an organization picker. Name and code use fixed input widgets;
 * subcompany, parent organization and dimension are built on demand by factories reading a flag
 * map. Each constant also derives a condition key and a variable key from its own name. A factory
 * returning null drops its field: subcompany when subcompanySupport is not true, and dimension
 * when the tenant has no dimensions matching openVirtual and onlyVirtual.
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
 * @description：hrm org browser condition type
 * @title: HrmOrgBrowserConditionType
 */
public enum HrmOrgBrowserConditionType {

    /**
     * 名称
     */
    name(new HrmConditionItem()
            .setLabel(131928, "名称")
            .setItem(new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT))),
    /**
     * 分部
     */
    subcompany(new HrmConditionItem()
            .setLabel(83881, "分部")
            .setFuncItem(m -> {
                // Strings or other non-Boolean values never enable the field; only Boolean.TRUE
                // does.
                if (!Boolean.TRUE.equals(m.get("subcompanySupport"))) {
                    return null;
                }
                return HrmConditionLayoutUtil.initSubcompany(true);
            })),
    /**
     * 编码
     */
    code(new HrmConditionItem()
            .setLabel(208372, "组织编号")
            .setItem(new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT))),
    /**
     * 上级组织
     */
    parent(new HrmConditionItem()
            .setLabel(208373, "上级组织")
            .setFuncItem(m -> HrmConditionLayoutUtil.initDepartmentItem(true))),
    /**
     * 组织维度
     */
    virtualid(new HrmConditionItem()
            .setLabel(101607, "组织维度")
            .setFuncItem(m -> {
                // A missing or non-Boolean flag reads as false; both flags and the current tenant
                // decide which dimensions come back.
                boolean openVirtual = Boolean.TRUE.equals(m.get("openVirtual"));
                boolean onlyVirtual = Boolean.TRUE.equals(m.get("onlyVirtual"));
                String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
                List<Map<String, String>> list = HrmBrowserUtil.getVirtualListByCondition(currentTenantKey, openVirtual, onlyVirtual);
                // Null or empty results give no widget, so the field is left out.
                if (CollectionUtils.isEmpty(list)) {
                    return null;
                }
                WeaSearchConditionItem weaSearchConditionItem = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
                // Each map becomes one option, with id taken from key id and text from key
                // content.
                weaSearchConditionItem.setOptions(list.stream().map(x -> {
                    WeaSearchConditionOption option = new WeaSearchConditionOption();
                    option.setId(x.get("id"));
                    option.setContent(x.get("content"));
                    return option;
                }).collect(Collectors.toList()));
                return weaSearchConditionItem;
            }));

    /**
     * Fixed widgets for name and code are single instances held here and handed to every caller.
     */
    private HrmConditionItem hrmConditionItem;

    public String getOptName() {
        // For example, subcompany gives subcompanyCondition.
        return this.name().concat("Condition");
    }

    public String getVariableOpt() {
        // For example, name gives nameVariableOpt.
        return this.name().concat("VariableOpt");
    }

    public HrmConditionItem getHrmConditionItem() {
        return hrmConditionItem;
    }

    private HrmOrgBrowserConditionType(HrmConditionItem hrmConditionItem) {
        this.hrmConditionItem = hrmConditionItem;
    }
}
