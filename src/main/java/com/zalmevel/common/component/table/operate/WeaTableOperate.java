/*
 * A serializable bean describing one operation of a data table: a key, display text, position
 * index, visibility, an outer flag, icon settings and nested child operations of the same type.
 * The constructors fill common subsets of the first five fields. Every other field is read and
 * written through plain getters and setters that do no checking and store references as given.
 */
package com.zalmevel.common.component.table.operate;

import java.io.Serializable;
import java.util.List;

/**
 * 数据表格操作
 */
public class WeaTableOperate implements Serializable {
    private static final long serialVersionUID = 4882212393382858165L;
    /**
     * 操作标识
     */
    private String key;

    /**
     * 操作名称
     */
    private String text;
    private int index;
    /**
     * 是否可见
     */
    private boolean visible = Boolean.TRUE;
    private boolean outer;
    /**
     * 是否仅显示图标,0是都显示,默认0,1是仅图标显示
     */
    private int onlyIcon;
    /**
     * 图标路径,文字和图标为二选一
     */
    private String iconPath;
    /**
     * 选中的图标路径,文字和图标为二选一
     */
    private String iconSelectedPath;
    /**
     * 按钮里面的子按钮
     */
    private List<WeaTableOperate> children;

    /**
     * Leaves key, text, icon paths and children null, index and onlyIcon at 0, outer false and
     * visible true.
     */
    public WeaTableOperate() {
    }

    public WeaTableOperate(String text, int index) {
        this.text = text;
        this.index = index;
    }

    /**
     * The visible argument is a Boolean that is unboxed into the primitive field, so passing null
     * throws a NullPointerException.
     */
    public WeaTableOperate(String text, Boolean visible) {
        this.text = text;
        this.visible = visible;
    }

    public WeaTableOperate(String key, String text, int index) {
        this.key = key;
        this.text = text;
        this.index = index;
    }

    public WeaTableOperate(String text, int index, boolean visible) {
        this.text = text;
        this.index = index;
        this.visible = visible;
    }

    public WeaTableOperate(String key, String text, int index, boolean visible) {
        this.key = key;
        this.text = text;
        this.index = index;
        this.visible = visible;
    }

    /**
     * The only constructor that sets outer; the others leave it false.
     */
    public WeaTableOperate(String key, String text, int index, boolean visible, boolean outer) {
        this.key = key;
        this.text = text;
        this.index = index;
        this.visible = visible;
        this.outer = outer;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isOuter() {
        return outer;
    }

    public void setOuter(boolean outer) {
        this.outer = outer;
    }

    public int getOnlyIcon() {
        return onlyIcon;
    }

    public void setOnlyIcon(int onlyIcon) {
        this.onlyIcon = onlyIcon;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getIconSelectedPath() {
        return iconSelectedPath;
    }

    public void setIconSelectedPath(String iconSelectedPath) {
        this.iconSelectedPath = iconSelectedPath;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through it alter this
     * operation's children; it is null until set.
     */
    public List<WeaTableOperate> getChildren() {
        return children;
    }

    public void setChildren(List<WeaTableOperate> children) {
        this.children = children;
    }
}
