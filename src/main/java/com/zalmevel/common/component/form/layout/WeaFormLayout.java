/*
 * Holds one group of a form's layout: its id, label, the ids of the entries it contains, the id of
 * its parent group, a render order and display settings such as a help tip, an icon and class-name
 * strings. It is a plain bean whose constructors fill the identifying fields and whose getters and
 * setters expose every field. compareTo orders groups by their order value, so sorting a list of
 * groups puts them in ascending render order. The Jackson annotation keeps null fields out of the
 * serialized JSON.
 */
package com.zalmevel.common.component.form.layout;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Null reference fields are left out of the JSON. labelSpan, order and hide are primitives, so
 * they are always written. otherParams starts as an empty map, so it is written as an empty object
 * unless a caller sets it to null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class WeaFormLayout implements Comparable<WeaFormLayout>, Serializable {
	private static final long serialVersionUID = -7108179947197966406L;
	/**
     * 唯一标识ID
     */
    private String id;
    /**
     * 组名称
     */
    private String label;
    /**
     * label跨矩形长度
     */
    private int labelSpan = 6;
    /**
     * 顺序
     */
    private int order; //组中的渲染顺序
    private String groupId; //父组的id
    /**
     * 是否隐藏 默认false
     */
    private boolean hide = Boolean.FALSE;
    private String helpTip; //帮助文本提示
    private Map<String, Object> helpTipProps;
    private String helpTipPostion;
    private String icon;
    private String className;


    /**
     * The array is stored and handed out by reference in the constructors, getItems and setItems,
     * so a caller who changes the array afterwards changes this layout too.
     */
    private String[] items; //包含条件uuid
    /**
     * Starts as an empty mutable map so callers can put entries without a null check;
     * setOtherParams may replace it, including with null.
     */
    private Map<String, Object> otherParams = new HashMap<>(); //其他参数
    private Object cascadeRules;
    private Object cascadeRulesOuter;
    private String colClassName;
    /**
     * Each constructor sets only the fields it takes; the rest keep their initial values:
     * labelSpan 6, order 0, hide false, otherParams an empty map, and null for everything else.
     */
    public WeaFormLayout(String id, String label, String[] items) {
        this.id = id;
        this.label = label;
        this.items = items;
    }

    public WeaFormLayout(String id, String label, String groupId, String[] items) {
        this.id = id;
        this.label = label;
        this.groupId = groupId;
        this.items = items;
    }

    public WeaFormLayout(String id, String label, String groupId, String icon, String[] items) {
        this.id = id;
        this.label = label;
        this.groupId = groupId;
        this.icon = icon;
        this.items = items;
    }


    /**
     * The only constructor that sets order, the value compareTo sorts on; the others leave it at
     * 0.
     */
    public WeaFormLayout(String id, String label, String groupId, String icon, String[] items, int order) {
        this.id = id;
        this.label = label;
        this.groupId = groupId;
        this.icon = icon;
        this.items = items;
        this.order = order;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getLabelSpan() {
        return labelSpan;
    }

    public void setLabelSpan(int labelSpan) {
        this.labelSpan = labelSpan;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public String[] getItems() {
        return items;
    }

    public void setItems(String[] items) {
        this.items = items;
    }

    public String getHelpTip() {
        return helpTip;
    }

    public void setHelpTip(String helpTip) {
        this.helpTip = helpTip;
    }

    public Map<String, Object> getHelpTipProps() {
		return helpTipProps;
	}

	public void setHelpTipProps(Map<String, Object> helpTipProps) {
		this.helpTipProps = helpTipProps;
	}

	public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public Object getCascadeRules() {
        return cascadeRules;
    }

    public void setCascadeRules(Object cascadeRules) {
        this.cascadeRules = cascadeRules;
    }

    public Object getCascadeRulesOuter() {
        return cascadeRulesOuter;
    }

    public void setCascadeRulesOuter(Object cascadeRulesOuter) {
        this.cascadeRulesOuter = cascadeRulesOuter;
    }

    public String getColClassName() {
        return colClassName;
    }

    public void setColClassName(String colClassName) {
        this.colClassName = colClassName;
    }

    public String getHelpTipPostion() {
        return helpTipPostion;
    }

    public void setHelpTipPostion(String helpTipPostion) {
        this.helpTipPostion = helpTipPostion;
    }

    @Override
    public int compareTo(WeaFormLayout o) {
        // Returns this order minus the other's. With orders 2 and 5 the result is -3, so a sort
        // places the order-2 group first. Equal orders give 0 with no further tie-break, and a
        // null argument throws NullPointerException.
        return this.order - o.order;
    }

    /**
     * Leaves every field at its initial value, including a null id, label and items.
     */
    public WeaFormLayout() {
    }

}
