/*
 * Describes one tab of a personnel browser picker as a mutable bean whose setters return the same
 * instance, so a tab can be built in one chained expression starting from either static build
 * method. HrmResourceBrowserFactory assembles lists of these tabs and later turns each one into a
 * browser tab bean, reading the type, label choice, icon, hide flag, children, tree marker, URLs
 * and check-strictly settings. A tab with a null children list becomes a leaf with its own browser
 * properties, while a non-null list makes it a group whose children are converted the same way.
 */
package com.zalmevel.common.hrm.dto.browser.factory;

import com.zalmevel.common.hrm.dto.browser.HrmCommonIcon;
import com.zalmevel.common.hrm.dto.browser.HrmCommonTabType;
import com.zalmevel.common.hrm.dto.browser.HrmCommonTreeProp;

import java.util.List;
import java.util.Map;

/**
 * Defaults that matter downstream are typeOtherLabel false, disabledTabCache false and
 * showCheckStrictly true; every other field starts as null or false.
 */
public class HrmCommonResourceTab {

    /**
     * Supplies the tab's name, its label pair and the "cmd" data parameter through its enum name,
     * and it is what the factory's disable-tab filters compare against.
     */
    private HrmCommonTabType type;

    /**
     * When true, the converter shows the type's other label instead of its normal label.
     */
    private boolean typeOtherLabel = false;

    /**
     * May stay null, in which case the converted tab gets no color or icon at all.
     */
    private HrmCommonIcon icon;

    /**
     * Only tested for null by the converter: any non-null value turns on asynchronous tree
     * loading, whatever it holds.
     */
    private HrmCommonTreeProp treeProp;

    private boolean hide;

    /**
     * Null marks a leaf that receives browser properties; a non-null list, even an empty one,
     * makes the tab a group and its own URLs and flags are then ignored.
     */
    private List<HrmCommonResourceTab> children;

    private boolean hasCmd;
    private boolean hasLeftData;

    /**
     * Each URL is copied unchanged into the browser properties; the "{type}" placeholder in the
     * factory's values is not filled in here, and an unset URL is passed on as null.
     */
    private String dataURL;
    private String countURL;
    private String destURL;
    private String conditionURL;
    private String completeURL;
    private String leftDataURL;
    private String propURL;
    private String historyURL;
    private String addDataURL;

    private boolean disabledTabCache = false;
    /**
     * Only the "showPartTime" entry is read by the converter, and only for teams and all tabs; a
     * null map means no part-time status button.
     */
    private Map<String,Object> otherParams;

    /**
     * Only a false value has an effect, switching the check-strictly control off; true leaves the
     * browser default alone.
     */
    private boolean showCheckStrictly = true;

    public boolean isDisabledTabCache() {
        return disabledTabCache;
    }

    public boolean isShowCheckStrictly() {
        return showCheckStrictly;
    }

    public HrmCommonResourceTab setShowCheckStrictly(boolean showCheckStrictly) {
        this.showCheckStrictly = showCheckStrictly;
        return this;
    }

    public static HrmCommonResourceTab build(HrmCommonTabType type){
        return new HrmCommonResourceTab().setType(type);
    }

    public HrmCommonTabType getType() {
        return type;
    }

    public HrmCommonResourceTab setType(HrmCommonTabType type) {
        this.type = type;
        return this;
    }

    public HrmCommonTreeProp getTreeProp() {
        return treeProp;
    }

    public HrmCommonResourceTab setTreeProp(HrmCommonTreeProp treeProp) {
        this.treeProp = treeProp;
        return this;
    }

    public boolean isTypeOtherLabel() {
        return typeOtherLabel;
    }

    public HrmCommonResourceTab setTypeOtherLabel(boolean typeOtherLabel) {
        this.typeOtherLabel = typeOtherLabel;
        return this;
    }

    public boolean isHide() {
        return hide;
    }

    public HrmCommonResourceTab setHide(boolean hide) {
        this.hide = hide;
        return this;
    }

    public HrmCommonIcon getIcon() {
        return icon;
    }

    public HrmCommonResourceTab setIcon(HrmCommonIcon icon) {
        this.icon = icon;
        return this;
    }

    public List<HrmCommonResourceTab> getChildren() {
        return children;
    }

    public HrmCommonResourceTab setChildren(
            List<HrmCommonResourceTab> children) {
        this.children = children;
        return this;
    }

    /**
     * Leaves type null, and the converter calls type.name(), so a tab made this way needs setType
     * before it is converted.
     */
    public static HrmCommonResourceTab build(boolean hasCmd){
        return new HrmCommonResourceTab().setHasCmd(hasCmd);
    }

    public boolean isHasCmd() {
        return hasCmd;
    }

    public HrmCommonResourceTab setHasCmd(boolean hasCmd) {
        this.hasCmd = hasCmd;
        return this;
    }

    public boolean isHasLeftData() {
        return hasLeftData;
    }

    public HrmCommonResourceTab setHasLeftData(boolean hasLeftData) {
        this.hasLeftData = hasLeftData;
        return this;
    }

    public String getDataURL() {
        return dataURL;
    }

    public HrmCommonResourceTab setDataURL(String dataURL) {
        this.dataURL = dataURL;
        return this;
    }

    public String getCountURL() {
        return countURL;
    }

    public HrmCommonResourceTab setCountURL(String countURL) {
        this.countURL = countURL;
        return this;
    }

    public String getDestURL() {
        return destURL;
    }

    public HrmCommonResourceTab setDestURL(String destURL) {
        this.destURL = destURL;
        return this;
    }

    public String getConditionURL() {
        return conditionURL;
    }

    public HrmCommonResourceTab setConditionURL(String conditionURL) {
        this.conditionURL = conditionURL;
        return this;
    }

    public String getCompleteURL() {
        return completeURL;
    }

    public HrmCommonResourceTab setCompleteURL(String completeURL) {
        this.completeURL = completeURL;
        return this;
    }

    public String getLeftDataURL() {
        return leftDataURL;
    }

    public HrmCommonResourceTab setLeftDataURL(String leftDataURL) {
        this.leftDataURL = leftDataURL;
        return this;
    }

    public String getPropURL() {
        return propURL;
    }

    public HrmCommonResourceTab setPropURL(String propURL) {
        this.propURL = propURL;
        return this;
    }

    public String getHistoryURL() {
        return historyURL;
    }

    public HrmCommonResourceTab setHistoryURL(String historyURL) {
        this.historyURL = historyURL;
        return this;
    }

    public String getAddDataURL() {
        return addDataURL;
    }

    public HrmCommonResourceTab setAddDataURL(String addDataURL) {
        this.addDataURL = addDataURL;
        return this;
    }

    /**
     * Reads the same field as isDisabledTabCache.
     */
    public boolean getDisabledTabCache() {
        return disabledTabCache;
    }

    public HrmCommonResourceTab setDisabledTabCache(boolean disabledTabCache) {
        this.disabledTabCache = disabledTabCache;
        return this;
    }
    public Map<String, Object> getOtherParams() {
        return otherParams;
    }
    /**
     * Returns void rather than this, so it has to be called as a separate statement and cannot sit
     * inside a setter chain.
     */
    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }

}
