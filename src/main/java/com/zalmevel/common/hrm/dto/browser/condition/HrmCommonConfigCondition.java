/*
 * Holds the flags and lists that configure a common browser. HrmCommonConfigParser.parse fills it
 * from request parameters, and it is read by HrmCommonConfigParser.loadHelper and
 * WeaBrowserBaseBeanWapper.combinationResource. Flags start false, and lists and the string start
 * null. The parser only ever turns flags on, and it sets a list only when it is non-empty. A null
 * list therefore means the parameter was absent, was not a List, or was empty.
 */
package com.zalmevel.common.hrm.dto.browser.condition;

import java.util.List;

public class HrmCommonConfigCondition {
    private boolean recentlyFromIm = false;
    private List<String> disableTabs;
    private boolean showHelper = false;
    private List<String> selectTypes;
    private String channelDataType;
    private boolean showTargetMember = false;
    /**
     * Unlike the other flags, this one is a boxed Boolean, though it starts as false.
     * combinationResource unboxes it with !getHideTargetMember(), so storing null here would throw
     * a NullPointerException there.
     */
    private Boolean hideTargetMember = false;
    /**
     * The parser sets this from the notAll key, not a key named nullAll. When it is true, the
     * mobile menu leaves out the all button.
     */
    private boolean nullAll = false;
    /**
     * The parser never sets this flag. When it is true, combinationResource adds neither mobile
     * menu button.
     */
    private boolean externalLogin = false;


    public boolean isRecentlyFromIm() {
        return recentlyFromIm;
    }

    public void setRecentlyFromIm(boolean recentlyFromIm) {
        this.recentlyFromIm = recentlyFromIm;
    }

    public List<String> getDisableTabs() {
        return disableTabs;
    }

    public void setDisableTabs(List<String> disableTabs) {
        this.disableTabs = disableTabs;
    }

    public boolean isShowHelper() {
        return showHelper;
    }

    public void setShowHelper(boolean showHelper) {
        this.showHelper = showHelper;
    }

    public List<String> getSelectTypes() {
        return selectTypes;
    }

    public void setSelectTypes(List<String> selectTypes) {
        this.selectTypes = selectTypes;
    }

    public String getChannelDataType() {
        return channelDataType;
    }

    public void setChannelDataType(String channelDataType) {
        this.channelDataType = channelDataType;
    }

    public boolean isShowTargetMember() {
        return showTargetMember;
    }

    public void setShowTargetMember(boolean showTargetMember) {
        this.showTargetMember = showTargetMember;
    }

    public boolean isNullAll() {
        return nullAll;
    }

    public void setNullAll(boolean nullAll) {
        this.nullAll = nullAll;
    }

    public Boolean getHideTargetMember() {
        return hideTargetMember;
    }

    /**
     * This setter and setExternalLogin return this. The other setters return void.
     */
    public HrmCommonConfigCondition setHideTargetMember(Boolean hideTargetMember) {
        this.hideTargetMember = hideTargetMember;
        return this;
    }

    public boolean isExternalLogin() {
        return externalLogin;
    }

    public HrmCommonConfigCondition setExternalLogin(boolean externalLogin) {
        this.externalLogin = externalLogin;
        return this;
    }

}
