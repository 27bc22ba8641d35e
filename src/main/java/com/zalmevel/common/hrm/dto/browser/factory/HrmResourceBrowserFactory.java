/*
 * Builds fixed sets of personnel browser tabs for the mobile, mobile combination and desktop
 * combination pickers, and converts any such tab list into browser tab beans for the client. The
 * combination builders read an HrmCommonConfigCondition: external login cuts the set down to the
 * recently and all tabs, and disableTabs removes tabs whose enum name it lists. buildTabs then
 * maps every tab to a WeaBrowserTabBeanWapper with a localized label, optional icon and either
 * leaf browser properties or recursively converted children. Only the channel tabs carry the data,
 * count and other service URLs; the others leave them null.
 */
package com.zalmevel.common.hrm.dto.browser.factory;

import com.google.common.collect.Lists;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.entity.WeaBrowserTabBean;
import com.zalmevel.common.hrm.dto.browser.HrmCommonIcon;
import com.zalmevel.common.hrm.dto.browser.HrmCommonLabel;
import com.zalmevel.common.hrm.dto.browser.HrmCommonTabType;
import com.zalmevel.common.hrm.dto.browser.HrmCommonTreeProp;
import com.zalmevel.common.hrm.dto.browser.condition.HrmCommonConfigCondition;
import com.zalmevel.common.hrm.dto.browser.ext.WeaBrowserTabBeanWapper;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationStatusButtonData;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;

public class HrmResourceBrowserFactory {

    /**
     * Returns five top-level tabs, the last being a "more" group with channel, all, myfollow and
     * external children; it differs from buildMobile only by that external child. Arrays.asList
     * gives a fixed-size list, so callers cannot add or remove tabs from it.
     */
    public static List<HrmCommonResourceTab> buildMobileExternal(){

        // The recently tab is hidden and given empty icon strings, so the client receives it
        // without showing it.
        List<HrmCommonResourceTab> hrmCommonResourceTabs = Arrays.asList(
                HrmCommonResourceTab.build(HrmCommonTabType.recently)
                        .setHide(true)
                        .setIcon(HrmCommonIcon.build("", "")),
                HrmCommonResourceTab.build(HrmCommonTabType.teams)
                        .setIcon(HrmCommonIcon.build("#FFCD50", "Icon-department-o")),
                HrmCommonResourceTab.build(HrmCommonTabType.department)
                        .setIcon(HrmCommonIcon.build("#24CEF6", "Icon-integrate-o")),
                HrmCommonResourceTab.build(HrmCommonTabType.mySubordinate)
                        .setIcon(HrmCommonIcon.build("#68A5FF", "Icon-My-subordinates-o")),
                HrmCommonResourceTab.build(HrmCommonTabType.more)
                        .setIcon(HrmCommonIcon.build("#FFCD50", "Icon-more-o"))
                        .setChildren(Arrays.asList(
                                HrmCommonResourceTab.build(HrmCommonTabType.channel)
                                        .setDataURL("/api/app/hrm/common/browser/data/{type}")
                                        .setCountURL("/api/app/hrm/common/browser/count/{type}")
                                        .setDestURL("/api/app/hrm/common/browser/destData/{type}")
                                        .setConditionURL("/api/app/hrm/common/browser/condition/{type}")
                                        .setCompleteURL("/api/app/hrm/common/browser/complete/{type}")
                                        .setLeftDataURL("/api/app/hrm/common/browser/leftData/{type}")
                                        .setPropURL("/api/app/hrm/common/browser/prop/{type}")
                                        .setHistoryURL("/api/app/hrm/common/browser/history/{type}")
                                        .setAddDataURL("/api/app/hrm/common/browser/addData/{type}")
                                        .setDisabledTabCache(true)
                                        .setIcon(HrmCommonIcon.build("", "Icon-Message-file-o")),
                                HrmCommonResourceTab.build(HrmCommonTabType.all)
                                        .setIcon(HrmCommonIcon.build("", "Icon-Group-portrait-o")),
                                HrmCommonResourceTab.build(HrmCommonTabType.myfollow)
                                        .setIcon(HrmCommonIcon.build("", "Icon-News-collection-o")),
                                HrmCommonResourceTab.build(HrmCommonTabType.external)
                                        .setIcon(HrmCommonIcon.build("", "Icon-External-Contacts-o"))

                        ))
        );
        return hrmCommonResourceTabs;
    }

    /**
     * Same layout as buildMobileExternal except the "more" group holds three children, with no
     * external tab.
     */
    public static List<HrmCommonResourceTab> buildMobile(){

        List<HrmCommonResourceTab> hrmCommonResourceTabs = Arrays.asList(
                HrmCommonResourceTab.build(HrmCommonTabType.recently)
                        .setHide(true)
                        .setIcon(HrmCommonIcon.build("", "")),
                HrmCommonResourceTab.build(HrmCommonTabType.teams)
                        .setIcon(HrmCommonIcon.build("#FFCD50", "Icon-department-o")),
                HrmCommonResourceTab.build(HrmCommonTabType.department)
                        .setIcon(HrmCommonIcon.build("#24CEF6", "Icon-integrate-o")),
                HrmCommonResourceTab.build(HrmCommonTabType.mySubordinate)
                        .setIcon(HrmCommonIcon.build("#68A5FF", "Icon-My-subordinates-o")),
                HrmCommonResourceTab.build(HrmCommonTabType.more)
                        .setIcon(HrmCommonIcon.build("#FFCD50", "Icon-more-o"))
                        .setChildren(Arrays.asList(
                                HrmCommonResourceTab.build(HrmCommonTabType.channel)
                                        .setDataURL("/api/app/hrm/common/browser/data/{type}")
                                        .setCountURL("/api/app/hrm/common/browser/count/{type}")
                                        .setDestURL("/api/app/hrm/common/browser/destData/{type}")
                                        .setConditionURL("/api/app/hrm/common/browser/condition/{type}")
                                        .setCompleteURL("/api/app/hrm/common/browser/complete/{type}")
                                        .setLeftDataURL("/api/app/hrm/common/browser/leftData/{type}")
                                        .setPropURL("/api/app/hrm/common/browser/prop/{type}")
                                        .setHistoryURL("/api/app/hrm/common/browser/history/{type}")
                                        .setAddDataURL("/api/app/hrm/common/browser/addData/{type}")
                                        .setDisabledTabCache(true)
                                        .setIcon(HrmCommonIcon.build("", "Icon-Message-file-o")),
                                HrmCommonResourceTab.build(HrmCommonTabType.all)
                                        .setIcon(HrmCommonIcon.build("", "Icon-Group-portrait-o")),
                                HrmCommonResourceTab.build(HrmCommonTabType.myfollow)
                                        .setIcon(HrmCommonIcon.build("", "Icon-News-collection-o"))
                                ))
        );
        return hrmCommonResourceTabs;
    }

    public static List<HrmCommonResourceTab> buildCombinationMobile(){
        // Uses a freshly constructed condition, so the result depends on that object's default
        // external-login flag and disable list.
        return buildCombinationMobile(new HrmCommonConfigCondition());
    }

    /**
     * Chooses between a six-tab internal set and a two-tab external set; the disable list is
     * applied only to the internal set.
     */
    public static List<HrmCommonResourceTab> buildCombinationMobile(HrmCommonConfigCondition configCondition){
        if (!configCondition.isExternalLogin()) {
            // The all tab here uses its other label, teams has check-strictly switched off, and
            // channel alone gets service URLs with tab caching disabled.
            List<HrmCommonResourceTab> hrmCommonResourceTabs = Arrays.asList(
                    HrmCommonResourceTab.build(HrmCommonTabType.recently)
                            .setHide(true)
                            .setIcon(HrmCommonIcon.build("", "")),
                    HrmCommonResourceTab.build(HrmCommonTabType.all)
                            .setIcon(HrmCommonIcon.build("", "Icon-My-subordinates-o"))
                            .setTypeOtherLabel(true),
                    HrmCommonResourceTab.build(HrmCommonTabType.teams)
                            .setIcon(HrmCommonIcon.build("#FFCD50", "Icon-department-o"))
                            .setShowCheckStrictly(false),
                    HrmCommonResourceTab.build(HrmCommonTabType.channel)
                            .setDataURL("/api/app/hrm/common/browser/data/{type}")
                            .setCountURL("/api/app/hrm/common/browser/count/{type}")
                            .setDestURL("/api/app/hrm/common/browser/destData/{type}")
                            .setConditionURL("/api/app/hrm/common/browser/condition/{type}")
                            .setCompleteURL("/api/app/hrm/common/browser/complete/{type}")
                            .setLeftDataURL("/api/app/hrm/common/browser/leftData/{type}")
                            .setPropURL("/api/app/hrm/common/browser/prop/{type}")
                            .setHistoryURL("/api/app/hrm/common/browser/history/{type}")
                            .setAddDataURL("/api/app/hrm/common/browser/addData/{type}")
                            .setDisabledTabCache(true)
                            .setIcon(HrmCommonIcon.build("", "Icon-structure")),
                    HrmCommonResourceTab.build(HrmCommonTabType.mySubordinate)
                            .setIcon(HrmCommonIcon.build("", "Icon-My-subordinates-o")),
                    HrmCommonResourceTab.build(HrmCommonTabType.external)
                            .setIcon(HrmCommonIcon.build("", "Icon-more-o"))
            );
            // The predicate below keeps a tab whenever the disable list is null or empty
            // (CollectionUtils.isEmpty), otherwise drops it if the list contains its enum name;
            // for example, a list ["teams"] removes only the teams tab and leaves five.
            return HrmStreamsUtil.filterToNonAndDictinct(hrmCommonResourceTabs,
                            tab -> {
                                HrmCommonTabType type = tab.getType();
                                return CollectionUtils.isEmpty(configCondition.getDisableTabs())
                                        || !configCondition.getDisableTabs().contains(type.name());
                            });
        }
        // External login returns just the hidden recently tab and the all tab with its other
        // label, as a mutable list, and disabled tabs are not applied.
        return Lists.newArrayList(
                HrmCommonResourceTab.build(HrmCommonTabType.recently)
                        .setHide(true)
                        .setIcon(HrmCommonIcon.build("", "")),
                HrmCommonResourceTab.build(HrmCommonTabType.all)
                        .setIcon(HrmCommonIcon.build("", "Icon-My-subordinates-o"))
                        .setTypeOtherLabel(true));

    }

    /**
     * Returns only the hidden recently tab, in a fixed-size list.
     */
    public static List<HrmCommonResourceTab> buildCombinationMobileByModel(){
        List<HrmCommonResourceTab> hrmCommonResourceTabs = Arrays.asList(
                HrmCommonResourceTab.build(HrmCommonTabType.recently)
                        .setHide(true)
                        .setIcon(HrmCommonIcon.build("", ""))
        );
        return hrmCommonResourceTabs;
    }

    /**
     * Desktop variant: no icons are set, and teams and channel get a tree marker so the converter
     * turns on asynchronous tree loading for them.
     */
    public static List<HrmCommonResourceTab> buildCombination(HrmCommonConfigCondition configCondition) {
        List<String> disableTabs = configCondition.getDisableTabs();
        List<HrmCommonResourceTab> tabs = null;
        if (!configCondition.isExternalLogin()) {
            tabs =
                    Lists.newArrayList(
                            HrmCommonResourceTab.build(HrmCommonTabType.recently),
                            HrmCommonResourceTab.build(HrmCommonTabType.all),
                            HrmCommonResourceTab.build(HrmCommonTabType.teams)
                                    .setTreeProp(HrmCommonTreeProp.build(true)),
                            HrmCommonResourceTab.build(HrmCommonTabType.channel)
                                    .setDataURL("/api/app/hrm/common/browser/data/{type}")
                                    .setCountURL("/api/app/hrm/common/browser/count/{type}")
                                    .setDestURL("/api/app/hrm/common/browser/destData/{type}")
                                    .setConditionURL("/api/app/hrm/common/browser/condition/{type}")
                                    .setCompleteURL("/api/app/hrm/common/browser/complete/{type}")
                                    .setLeftDataURL("/api/app/hrm/common/browser/leftData/{type}")
                                    .setPropURL("/api/app/hrm/common/browser/prop/{type}")
                                    .setHistoryURL("/api/app/hrm/common/browser/history/{type}")
                                    .setAddDataURL("/api/app/hrm/common/browser/addData/{type}")
                                    .setDisabledTabCache(true)
                                    .setTreeProp(HrmCommonTreeProp.build(true)),
                            HrmCommonResourceTab.build(HrmCommonTabType.external));
        } else {
            // External login keeps only recently and all, but unlike the mobile version these
            // still pass through the disable filter below.
            tabs =
                    Lists.newArrayList(
                            HrmCommonResourceTab.build(HrmCommonTabType.recently),
                            HrmCommonResourceTab.build(HrmCommonTabType.all));
        }
        // A new list is collected, so the filter never changes tabs in place; an empty disable
        // list keeps every tab because contains is then false.
        List<HrmCommonResourceTab> hrmCommonResourceTabs =
                tabs.stream()
                        .filter(
                                h -> {
                                    if (disableTabs == null) {
                                        return true;
                                    }
                                    // The match is on the exact enum name, so a disable entry with
                                    // different case does not remove the tab.
                                    if (disableTabs.contains(h.getType().name())) {
                                        return false;
                                    }

                                    return true;
                                })
                        .collect(Collectors.toList());
        return hrmCommonResourceTabs;
    }

    /**
     * Defaults isCommonBinationMobile to false, and through the next overloads showAccount to true
     * and isExternal to false.
     */
    public static List<WeaBrowserTabBean> buildTabs(List<HrmCommonResourceTab> tabs){
        return buildTabs(tabs, false);
    }

    public static List<WeaBrowserTabBean> buildTabs(List<HrmCommonResourceTab> tabs, boolean isCommonBinationMobile){
        return buildTabs(tabs, isCommonBinationMobile, true);
    }

    public static List<WeaBrowserTabBean> buildTabs(List<HrmCommonResourceTab> tabs, boolean isCommonBinationMobile, boolean showAccount){
        return buildTabs(tabs, isCommonBinationMobile, showAccount, false);
    }

    /**
     * Maps each tab, in order, to one browser tab bean; the list and every tab's type must be
     * non-null, since both are dereferenced.
     */
    public static List<WeaBrowserTabBean> buildTabs(List<HrmCommonResourceTab> tabs, boolean isCommonBinationMobile, boolean showAccount, boolean isExternal){
        return tabs.stream().map(resourceTab->{
            HrmCommonTabType type = resourceTab.getType();
            HrmCommonIcon icon = resourceTab.getIcon();
            boolean typeOtherLabel = resourceTab.isTypeOtherLabel();
            HrmCommonTreeProp treeProp = resourceTab.getTreeProp();
            List<HrmCommonResourceTab> children = resourceTab.getChildren();
            Map<String,Object> otherParams = resourceTab.getOtherParams();
            String name = type.name();
            // The label supplies an id and default name to SystemEnv.getHtmlLabelName, which
            // returns the display text placed in the bean.
            HrmCommonLabel label = typeOtherLabel ? type.getOtherLabel() : type.getLabel();
            WeaBrowserTabBeanWapper weaBrowserTabBean =
                    new WeaBrowserTabBeanWapper(name, SystemEnv.getHtmlLabelName(label.getLabel(), label.getDefname()));
            if (icon != null) {
                weaBrowserTabBean.setColor(icon.getColor());
                weaBrowserTabBean.setIcon(icon.getIcon());
            }
            weaBrowserTabBean.setHide(resourceTab.isHide());
            // Only a null children list yields a leaf; a group bean gets no browser properties of
            // its own.
            if (children == null) {
                WeaBrowserBaseBean browserProps = new WeaBrowserBaseBean();
                browserProps.setHasAdvanceSearch(true);
                Map<String,Object> dataParams = new HashMap<>();
                // The enum name is sent as "cmd", so the server sees, for example, cmd=channel for
                // the channel tab.
                dataParams.put("cmd", name);
                browserProps.setDataParams(dataParams);
                browserProps.setQuickSearchName("keywords");
                // For the desktop teams tab this map later also gains hideRoot, ending as
                // {async=true, hideRoot=true}; the mobile teams tab, with no tree marker, gets
                // only {hideRoot=true}.
                if (treeProp != null) {
                    Map<String,Object> browserTreeProps = new HashMap<>();
                    browserTreeProps.put("async", true);
                    browserProps.setBrowserTreeProps(browserTreeProps);
                }
                // External tabs always get an empty showAccount, even when showAccount is true.
                if(resourceTab.getType().equals(HrmCommonTabType.external)){//不展示主账号从账号标识
                    browserProps.setShowAccount("");
                }else{
                    browserProps.setShowAccount(showAccount ? "true" : "");
                }
                // Channel is forced off here, whatever the tab's own showCheckStrictly flag says.
                if (resourceTab.getType().equals(HrmCommonTabType.channel)) {
                    browserProps.setShowCheckStrictly(false);
                }
                if (resourceTab.getType().equals(HrmCommonTabType.teams))
                {
                    Map<String, Object>  browserTreeProps = new HashMap<>();
                    if (browserProps.getBrowserTreeProps() != null)
                    {
                        // Reuses the map set just above when there is one, so the async entry is
                        // kept instead of being replaced.
                        browserTreeProps = (Map<String, Object>) browserProps.getBrowserTreeProps();
                    }

                    browserTreeProps.put("hideRoot", true);
                    browserProps.setBrowserTreeProps(browserTreeProps);
                }
                // Adds the part-time button for teams or all tabs with otherParams present, unless
                // showPartTime is Boolean.FALSE and its Util.null2String form is non-empty; a
                // missing key passes because Boolean.FALSE.equals(null) is false, and the string
                // "false" passes too because it is not a Boolean. No builder in this file sets
                // otherParams, so callers must add it to get the button.
                if ((resourceTab.getType().equals(HrmCommonTabType.teams) ||
                        resourceTab.getType().equals(HrmCommonTabType.all)) &&
                        (otherParams != null &&
                                (Util.null2String(otherParams.get("showPartTime")).length() == 0 ||
                                !Boolean.FALSE.equals(otherParams.get(
                                        "showPartTime")))
                        )) {
                    HrmIntegrationStatusButtonData statusButton =
                            new HrmIntegrationStatusButtonData();
                    statusButton.setKey("containsPartTimeEmployee");
                    // The button starts in the false state, keyed "containsPartTimeEmployee" in
                    // the client's request.
                    statusButton.setDefaultStatus(Boolean.FALSE);
                    // Titles and icons are two-element lists kept in the same order, so each index
                    // pairs one title with one icon.
                    statusButton.setTitle(
                            Lists.newArrayList(
                                    SystemEnv.getHtmlLabelName(228479L, "隐藏兼职身份"),
                                    SystemEnv.getHtmlLabelName(228478L, "显示兼职身份")));
                    statusButton.setIcon(
                            Lists.newArrayList("Icon-Show-part-time", "Icon-Do-not-show-part-time-jobs"));
                    browserProps.setStatusButtons(Lists.newArrayList(statusButton));
                }

                // Tabs that never set URLs pass nulls here, leaving the browser's own defaults in
                // charge of where data comes from.
                browserProps.setDataURL(resourceTab.getDataURL());
                browserProps.setCountURL(resourceTab.getCountURL());
                browserProps.setDestURL(resourceTab.getDestURL());
                browserProps.setConditionURL(resourceTab.getConditionURL());
                browserProps.setCompleteURL(resourceTab.getCompleteURL());
                browserProps.setLeftDataURL(resourceTab.getLeftDataURL());
                browserProps.setPropURL(resourceTab.getPropURL());
                browserProps.setHistoryURL(resourceTab.getHistoryURL());
                browserProps.setAddDataURL(resourceTab.getAddDataURL());
                browserProps.setDisabledTabCache(resourceTab.getDisabledTabCache());
                // Check-strictly is on by default for every leaf, and the next step only hides the
                // control when the tab asks for that.
                browserProps.setDefaultCheckStrictly(true);
                if(resourceTab.isShowCheckStrictly() == false) {
                    browserProps.setShowCheckStrictly(false);
                }
                weaBrowserTabBean.setBrowserProps(browserProps);
            } else {
                // Children are converted with the same isCommonBinationMobile and showAccount
                // values, so the account and part-time rules apply to them exactly as to top-level
                // tabs.
                weaBrowserTabBean.setChildren(
                        buildTabs(children, isCommonBinationMobile, showAccount));
            }
            return weaBrowserTabBean;
        }).collect(Collectors.toList());
    }

}
