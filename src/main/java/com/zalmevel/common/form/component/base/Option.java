/*
 * Represents one selectable entry of a choice field as an editable component. Options nest through
 * children, a list of the same type, which forms a tree, while parent is held separately as a
 * plain string. Flags use Boolean wrappers and stay null until set, and no field is validated or
 * given a default.
 */
package com.zalmevel.common.form.component.base;

import com.alibaba.fastjson.JSONObject;
import java.util.List;

/**
 * One option of a choice field (radio, check box, select, switch, tree).
 */
public class Option extends EditableComponent {

    private static final long serialVersionUID = 1L;

    private String selectionId;
    private String parent;
    private Boolean archive;
    /**
     * Stored as a string, so any arithmetic on the score must parse it first and handle null or
     * non-numeric text.
     */
    private String score;
    private Boolean other;
    private String objId;
    private Boolean defOption;
    private Boolean isLimit;
    /**
     * A fastjson JSONObject, so the style settings are a free-form JSON map.
     */
    private JSONObject styleConfig;
    private String optionNum;
    private String uid;
    /**
     * An Integer wrapper, null until set. Unboxing an unset count throws NullPointerException.
     */
    private Integer count;
    /**
     * Null until set. A leaf may therefore have either null or an empty list, and code walking the
     * tree must handle both.
     */
    private List<Option> children;

    public String getSelectionId() {
        return selectionId;
    }

    public void setSelectionId(String selectionId) {
        this.selectionId = selectionId;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public Boolean getArchive() {
        return archive;
    }

    public void setArchive(Boolean archive) {
        this.archive = archive;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public Boolean getOther() {
        return other;
    }

    public void setOther(Boolean other) {
        this.other = other;
    }

    public String getObjId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public Boolean getDefOption() {
        return defOption;
    }

    public void setDefOption(Boolean defOption) {
        this.defOption = defOption;
    }

    public Boolean getIsLimit() {
        return isLimit;
    }

    public void setIsLimit(Boolean isLimit) {
        this.isLimit = isLimit;
    }

    public JSONObject getStyleConfig() {
        return styleConfig;
    }

    public void setStyleConfig(JSONObject styleConfig) {
        this.styleConfig = styleConfig;
    }

    public String getOptionNum() {
        return optionNum;
    }

    public void setOptionNum(String optionNum) {
        this.optionNum = optionNum;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public List<Option> getChildren() {
        return children;
    }

    public void setChildren(List<Option> children) {
        this.children = children;
    }

    /**
     * Every Option reports ComponentType.Option, whatever its fields hold.
     */
    @Override
    public ComponentType getComponentKey() {
        return ComponentType.Option;
    }
}
