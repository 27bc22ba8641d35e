/*
 * Lists the search fields offered for a combined condition form. Each constant holds a label and a
 * factory that builds its input or select widget when asked. Every constant here uses a factory
 * rather than a fixed item, so widgets are rebuilt on each call from the flag map passed in, the
 * current tenant and services looked up at that moment. The status field reads the showAccount
 * flag and defaults to the normal user status. The dimension field returns null when the tenant
 * has no dimensions, so callers must treat null as an absent field.
 */
package com.zalmevel.common.hrm.domain.browsercondition;

import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.hrm.domain.employee.HrmStatus;
import com.zalmevel.common.hrm.service.employee.HrmCommonHrmStatusService;
import com.zalmevel.common.hrm.service.virtual.HrmCommonCompanyVirtualPlusService;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.browsercondition.HrmConditionLayoutUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.teams.api.user.UserStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;

/**
 * @description：hrm common combination condition type
 * @title: HrmCombinationConditionType
 */
public enum HrmCombinationConditionType {

    /**
     * name
     */
    name(new HrmConditionItem()
            .setLabel(1252, "名称")
            .setFuncItem(m -> {
                // A fresh input widget is built on every call, so each caller gets its own
                // instance.
                WeaSearchConditionItem item = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
                return item;
            })),
    /**
     * 状态
     */
    personnelStatus(new HrmConditionItem()
            .setLabel(1249, "状态")
            .setFuncItem(m -> {
                // The status service is looked up at call time and queried for the current tenant,
                // so the options follow that tenant's status list in the order the service returns
                // it.
                HrmCommonHrmStatusService service = I18nContextUtil.getBean(HrmCommonHrmStatusService.class);
                List<HrmStatus> list = service.list(HrmContextUtil.getCurrentTenantKey());

                WeaSearchConditionItem item = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
                // Each option's value is the status code id as a string, and its text is the
                // status name.
                item.setOptions(list.stream()
                        .map(hrmStatus -> new WeaSearchConditionOption(String.valueOf(hrmStatus.getCodeId()), hrmStatus.getName()))
                        .collect(Collectors.toList()));
                return item;
            })),
    /**
     * 状态属性
     */
    status(new HrmConditionItem()
            .setLabel(108940, "状态属性")
            .setFuncItem(m -> {
                // Only a Boolean true counts; a missing key or a string such as "true" leaves the
                // account options out.
                boolean showAccount = Boolean.TRUE.equals(m.get("showAccount"));
                WeaSearchConditionItem item = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
                List<WeaSearchConditionOption> options = new ArrayList<>();
                // With showAccount the options are blank, normal and unavailable (three entries);
                // without it only normal remains, which matches the default value set below.
                if (showAccount) {
                    options.add(new WeaSearchConditionOption("", ""));
                }
                options.add(new WeaSearchConditionOption(UserStatus.normal.name(), SystemEnv.getHtmlLabelName(11153L, "在职")));
                if (showAccount) {
                    options.add(new WeaSearchConditionOption(UserStatus.unavailable.name(), SystemEnv.getHtmlLabelName(105500L, "非在职")));
                }
                item.setOptions(options);
                return item;
            }).setDefaultValue(UserStatus.normal.name())),
    /**
     * 分部
     */
    subcompany(new HrmConditionItem()
            .setLabel(83881, "分部")
            .setFuncItem(m -> HrmConditionLayoutUtil.initSubcompany(true))),
    /**
     * 部门
     */
    department(new HrmConditionItem()
            .setLabel(96295, "部门")
            .setFuncItem(m -> HrmConditionLayoutUtil.initDepartmentItem(true))),
    /**
     * 维度
     */
    virtualid(new HrmConditionItem().setLabel(127544, "维度").setFuncItem(m -> {
        // 获取维度列表数据
        HrmCommonCompanyVirtualPlusService virtualPlusService = I18nContextUtil.getBean(HrmCommonCompanyVirtualPlusService.class);
        List<Map<String, String>> list = virtualPlusService.viewVirtualList(HrmContextUtil.getCurrentTenantKey(), false);
        if (CollectionUtils.isEmpty(list)) {
            // An empty or null list yields no widget rather than an empty select.
            return null;
        }
        WeaSearchConditionItem weaSearchConditionItem = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
        // Each map supplies the option id and text under the keys id and content; a missing key
        // leaves that part null.
        weaSearchConditionItem.setOptions(list.stream().map(map -> {
            WeaSearchConditionOption option = new WeaSearchConditionOption();
            option.setId(map.get("id"));
            option.setContent(map.get("content"));
            return option;
        }).collect(Collectors.toList()));
        return weaSearchConditionItem;
    }));

    /**
     * One condition item per constant, shared by every caller; only the widget built by its
     * factory is kept per thread.
     */
    private HrmConditionItem hrmConditionItem;

    HrmCombinationConditionType(HrmConditionItem hrmConditionItem) {
        this.hrmConditionItem = hrmConditionItem;
    }

    public HrmConditionItem getHrmConditionItem() {
        return hrmConditionItem;
    }
}
