/*
 * Holds a tree widget's node list together with its display settings: grouping by type,
 * checkboxes, expansion, checked and disabled keys, and a shared style. It is an abstract base
 * that concrete results such as JobPostTreeResult extend without adding members. The key lists are
 * typed List<Object>, so they can hold whatever key type the nodes use. The boolean and int
 * settings read as false and 0 until set.
 */
package com.zalmevel.common.hrm.dto.result;

import io.swagger.annotations.ApiModel;

import java.util.List;

@ApiModel("抽象树类")
public abstract class AbstractTree {

    /**
     * 数据
     */
    private List<? extends AbstractTreeNode> data;

    /**
     * 数据是否需要按照type进行分组展示
     */
    private boolean showDataGroupByType;

    /**
     * 节点前是否添加 checkbox 复选框
     */
    private boolean checkable;

    /**
     * 默认展开所有树节点
     */
    private boolean expandAll;

    /**
     * 默认展开指定的树节点
     */
    private List<Object> defaultExpandedKeys;

    /**
     * 默认展开第N层
     */
    private int defaultExpandedLevel;

    /**
     * 自动展开勾选数据的第一级
     */
    private List<Object> defaultExpandedAutoByChecked;

    /**
     * 默认勾选
     */
    private List<Object> checkedKeys;

    /**
     * 禁用的勾选
     */
    private List<Object> disabledCheckedKeys;

    /**
     * 是否是根节点
     */
    private boolean isRoot;

    /**
     * 是否是目录节点
     */
    private boolean isDirectory;

    /**
     * 公共样式
     */
    private Object commonStyle;

    /**
     * 当前选中时是否自动展开节点
     */
    private boolean autoExpandOnSelect;

    /**
     * Because of the wildcard, readers can treat items only as AbstractTreeNode and cannot add
     * elements to the returned list, except null, without a cast.
     */
    public List<? extends AbstractTreeNode> getData() {
        return data;
    }

    public void setData(List<? extends AbstractTreeNode> data) {
        this.data = data;
    }

    public boolean isShowDataGroupByType() {
        return showDataGroupByType;
    }

    public void setShowDataGroupByType(boolean showDataGroupByType) {
        this.showDataGroupByType = showDataGroupByType;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public boolean isExpandAll() {
        return expandAll;
    }

    public void setExpandAll(boolean expandAll) {
        this.expandAll = expandAll;
    }

    public List<Object> getDefaultExpandedKeys() {
        return defaultExpandedKeys;
    }

    public void setDefaultExpandedKeys(List<Object> defaultExpandedKeys) {
        this.defaultExpandedKeys = defaultExpandedKeys;
    }

    /**
     * This is a primitive int, so an unset level reads as 0, and consumers cannot tell an explicit
     * 0 from an omitted value.
     */
    public int getDefaultExpandedLevel() {
        return defaultExpandedLevel;
    }

    public void setDefaultExpandedLevel(int defaultExpandedLevel) {
        this.defaultExpandedLevel = defaultExpandedLevel;
    }

    public List<Object> getDefaultExpandedAutoByChecked() {
        return defaultExpandedAutoByChecked;
    }

    public void setDefaultExpandedAutoByChecked(List<Object> defaultExpandedAutoByChecked) {
        this.defaultExpandedAutoByChecked = defaultExpandedAutoByChecked;
    }

    public List<Object> getCheckedKeys() {
        return checkedKeys;
    }

    public void setCheckedKeys(List<Object> checkedKeys) {
        this.checkedKeys = checkedKeys;
    }

    public List<Object> getDisabledCheckedKeys() {
        return disabledCheckedKeys;
    }

    public void setDisabledCheckedKeys(List<Object> disabledCheckedKeys) {
        this.disabledCheckedKeys = disabledCheckedKeys;
    }

    /**
     * The field isRoot is exposed through isRoot and setRoot, so bean-based tools such as Jackson
     * name the property root rather than isRoot. isDirectory follows the same pattern and appears
     * as directory.
     */
    public boolean isRoot() {
        return isRoot;
    }

    public void setRoot(boolean root) {
        isRoot = root;
    }

    public boolean isDirectory() {
        return isDirectory;
    }

    public void setDirectory(boolean directory) {
        isDirectory = directory;
    }

    /**
     * commonStyle is typed Object, so any style structure passes through without a type check.
     */
    public Object getCommonStyle() {
        return commonStyle;
    }

    public void setCommonStyle(Object commonStyle) {
        this.commonStyle = commonStyle;
    }

    public boolean isAutoExpandOnSelect() {
        return autoExpandOnSelect;
    }

    public void setAutoExpandOnSelect(boolean autoExpandOnSelect) {
        this.autoExpandOnSelect = autoExpandOnSelect;
    }
}
