/*
 * Serializable description of one form field for the front end: widget type, display flags,
 * options, browser beans, extra parameters and value. The constructors set only the type and
 * optionally browserBean, and setters fill in the rest. With NON_NULL, null object fields are left
 * out of the JSON. Primitive booleans are always written, and the two maps start empty, so they
 * appear as empty objects unless replaced with null.
 */
package com.zalmevel.common.component.form.item;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.browser.entity.WeaTypesBrowserBean;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Leaves null fields such as options, placeholder or value out of the JSON; false booleans are
 * still written.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class WeaFormItem implements Serializable {

	/**
	 * A fixed id keeps earlier serialized instances readable after compatible field changes;
	 * changing it breaks them.
	 */
	private static final long serialVersionUID = 344837790375206781L;

	public WeaFormItem() {
	}

	/**
	 * Leaves browserBean null, so it is omitted from the JSON until set.
	 */
	public WeaFormItem(WeaFormItemType itemType) {
		this.itemType = itemType;
	}

	/**
	 * Only for types that need a browser bean; the constructor does not check that itemType
	 * matches.
	 */
	public WeaFormItem(WeaFormItemType itemType, WeaBrowserBean browserBean) {
		this.itemType = itemType;
		this.browserBean = browserBean;
	}
	/**
	 * 组件类型
	 */
	private WeaFormItemType itemType;

	/**
	 * 是否显示
	 */
	private boolean visible = Boolean.TRUE;
	/**
	 * 是否禁用 只适用与输入框
	 */
	private boolean disable = Boolean.FALSE;
	/**
	 * 选择组件的 option
	 */
	private List<WeaFormOption> options;

	/**
	 * 输入组件的长度 如： "xs"，只适用与输入框
	 */
	private String maxLength;

	/**
	 * 是否必填
	 */
	private boolean required;

	/**
	 * 是否只读
	 */
	private boolean readOnly;

	/**
	 * 选择组件的宽度
	 */
	private String selectWidth;

	/**
	 * 是否多选 这里只适用于 自定义 和 浏览按钮类 是更具 multiple 显示为多选
	 */
	private boolean multiple = false;

	/**
	 * Defaults to false and, as a primitive, is always present in the JSON.
	 */
	private boolean common = false;

	/**
	 * 帮助捷信
	 */
	private String helpfulTip;
	/**
	 * 输入框类型 暂用
	 */
	private String placeholder;
	/**
	 * 浏览按钮
	 */
	private WeaBrowserBean browserBean;

	/**
	 * 共享的浏览按钮
	 */
	private WeaBrowserBean shareBrowserBean;
	/**
	 * 组合的浏览按钮
	 */
	private WeaTypesBrowserBean typesBrowserBean;

	/**
	 * 其他参数 比如 filterButtons 这些特殊的，以后再定义类
	 */
	private Map<String, Object> otherParams = new HashMap<String, Object>();

	/**
	 * Starts as an empty mutable map, so callers can put entries through getPluginParams without a
	 * null check.
	 */
	@ApiModelProperty("插件配置")
	private Map<String, Object> pluginParams = new HashMap<String, Object>();

	/**
	 * 值
	 */
	private Object value;

	public WeaFormItemType getItemType() {
		return itemType;
	}

	public void setItemType(WeaFormItemType itemType) {
		this.itemType = itemType;
	}

	public String getSelectWidth() {
		return selectWidth;
	}

	public void setSelectWidth(String selectWidth) {
		this.selectWidth = selectWidth;
	}

	public String getHelpfulTip() {
		return helpfulTip;
	}

	public void setHelpfulTip(String helpfulTip) {
		this.helpfulTip = helpfulTip;
	}

	public WeaBrowserBean getBrowserBean() {
		return browserBean;
	}

	public void setBrowserBean(WeaBrowserBean browserBean) {
		this.browserBean = browserBean;
	}

	/**
	 * Defaults to true, so an item shows unless a caller sets it false.
	 */
	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public List<WeaFormOption> getOptions() {
		return options;
	}

	public void setOptions(List<WeaFormOption> options) {
		this.options = options;
	}

	public String getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(String maxLength) {
		this.maxLength = maxLength;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public boolean isMultiple() {
		return multiple;
	}

	public void setMultiple(boolean multiple) {
		this.multiple = multiple;
	}

	/**
	 * Typed Object, so the JSON shape depends on what the caller stores for the chosen itemType.
	 */
	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	/**
	 * Returns the live map, so entries put on it are serialized with this item.
	 */
	public Map<String, Object> getOtherParams() {
		return otherParams;
	}

	/**
	 * Passing null drops the field from the JSON and makes the getter return null.
	 */
	public void setOtherParams(Map<String, Object> otherParams) {
		this.otherParams = otherParams;
	}

	public WeaTypesBrowserBean getTypesBrowserBean() {
		return typesBrowserBean;
	}

	public void setTypesBrowserBean(WeaTypesBrowserBean typesBrowserBean) {
		this.typesBrowserBean = typesBrowserBean;
	}

	public boolean isCommon() {
		return common;
	}

	public void setCommon(boolean common) {
		this.common = common;
	}

	public boolean isDisable() {
		return disable;
	}

	public void setDisable(boolean disable) {
		this.disable = disable;
	}

	public String getPlaceholder() {
		return placeholder;
	}

	public void setPlaceholder(String placeholder) {
		this.placeholder = placeholder;
	}

	public WeaBrowserBean getShareBrowserBean() {
		return shareBrowserBean;
	}

	public void setShareBrowserBean(WeaBrowserBean shareBrowserBean) {
		this.shareBrowserBean = shareBrowserBean;
	}

	/**
	 * Returns the stored map, not a copy, just like getOtherParams.
	 */
	public Map<String, Object> getPluginParams() {
		return pluginParams;
	}

	public void setPluginParams(Map<String, Object> pluginParams) {
		this.pluginParams = pluginParams;
	}
}
