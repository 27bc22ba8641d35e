/*
 * Extends the shared browser bean with multi-select, tab-search, placeholder and menu-button
 * properties, and builds the combination resource browser configuration. combinationResource fills
 * a new instance with fixed search settings. It adds a placeholder derived from the selectable
 * types that HrmCombinationResourceBrowserUtil chooses from the condition. On mobile, it also adds
 * a menu button list built from person types, with labels resolved through SystemEnv.
 */
package com.zalmevel.common.hrm.dto.browser.condition;

import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.hrm.dto.browser.ext.HrmCommonContent;
import com.zalmevel.common.hrm.util.browsercondition.HrmCombinationResourceBrowserUtil;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class WeaBrowserBaseBeanWapper extends WeaBrowserBaseBean {
    private boolean multiple;
    /**
     * combinationResource never sets this field, so beans it builds report false. The value has
     * two getters, isMultType and getIsMultType, and both return the same value.
     */
    private boolean isMultType;
    private boolean searchAtTab;
    private String quickSearchPlaceHolder;
    private List<HrmCommonBrowserMenuButton> menuButtons;

    public boolean isMultType() {
        return isMultType;
    }

    public String getQuickSearchPlaceHolder() {
        return quickSearchPlaceHolder;
    }

    /**
     * Writes into this subclass's own field without calling super, and getQuickSearchPlaceHolder
     * reads that field.
     */
    @Override
    public void setQuickSearchPlaceHolder(String quickSearchPlaceHolder) {
        this.quickSearchPlaceHolder = quickSearchPlaceHolder;
    }

    public static WeaBrowserBaseBeanWapper combinationResource(boolean ismobile, HrmCommonConfigCondition configCondition,
                                                               boolean subcompanySupport) {
        WeaBrowserBaseBeanWapper wapper = new WeaBrowserBaseBeanWapper();
        wapper.setMultiple(true);
        wapper.setSearchAtTab(true);
        Map<String, String> searchParams = new HashMap<>();
        // Every bean built here carries the single search parameter cmd=mult-type. Searches use
        // the keywords field.
        searchParams.put("cmd", "mult-type");
        wapper.setSearchParams(searchParams);
        wapper.setQuickSearchName("keywords");
        wapper.setDefaultCheckStrictly(true);
        // The types must be resolved first, because the placeholder text is built from them.
        List<String> types = HrmCombinationResourceBrowserUtil.findAndInitSelectTypes(configCondition,
                subcompanySupport);
        String placeHolder = HrmCombinationResourceBrowserUtil.buildPlaceHolderBySelectTypes(types);
        wapper.setQuickSearchPlaceHolder(placeHolder);
        //多选强行赋值false
        wapper.setShowCheckStrictly(false);
        // Menu buttons are set only on mobile. On desktop, menuButtons stays null.
        if (ismobile) {
            List<HrmCommonBrowserPersonType> personTypes = new ArrayList<>();
            // Example: with nullAll false, externalLogin false and hideTargetMember false, the
            // result is two buttons, all and then targetMember. With externalLogin true, the
            // result is an empty list, not null.
            if (!configCondition.isNullAll() && !configCondition.isExternalLogin()) {
                personTypes.add(HrmCommonBrowserPersonType.all);
            }
            if(!configCondition.getHideTargetMember() && !configCondition.isExternalLogin()) {
                personTypes.add(HrmCommonBrowserPersonType.targetMember);
            }
            // Each person type becomes a button. Its id, icon and localized label are also copied
            // into the addData content, so the label lookup runs twice for each type.
            wapper.setMenuButtons(personTypes.stream().map(type -> {
                HrmCommonBrowserMenuButton hrmCommonBrowserMenuButton = new HrmCommonBrowserMenuButton(type.getId());
                hrmCommonBrowserMenuButton.setContent(SystemEnv.getHtmlLabelName(type.getLabel().getLabel(), type.getLabel().getDefname()));
                hrmCommonBrowserMenuButton.setIcon(type.getIcon());
                hrmCommonBrowserMenuButton.setAddData(HrmCommonContent.build(type.getId(), SystemEnv.getHtmlLabelName(type.getLabel().getLabel(), type.getLabel().getDefname())).setIcon(type.getIcon()));
                return hrmCommonBrowserMenuButton;
            }).collect(Collectors.toList()));
        }
        return wapper;
    }

    /**
     * Overrides the base getter and returns this subclass's own list of
     * HrmCommonBrowserMenuButton.
     */
    @Override
    public List<HrmCommonBrowserMenuButton> getMenuButtons() {
        return menuButtons;
    }

    public void setMenuButtons(List<HrmCommonBrowserMenuButton> menuButtons) {
        this.menuButtons = menuButtons;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    public boolean getIsMultType() {
        return isMultType;
    }

    public void setMultType(boolean multType) {
        isMultType = multType;
    }

    public boolean isSearchAtTab() {
        return searchAtTab;
    }

    public void setSearchAtTab(boolean searchAtTab) {
        this.searchAtTab = searchAtTab;
    }
}
