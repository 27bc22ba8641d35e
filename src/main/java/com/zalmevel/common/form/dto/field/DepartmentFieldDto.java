/*
 * Holds the settings of a department-type form field as a serializable bean that adds to
 * BaseRelateFieldDto. The settings cover single or multiple choice, the default-value switch and
 * its extension map, department levels, how multi-select values are displayed and ordered, voice
 * search, tree expansion depth and the organization ids on offer. Values go in and out only
 * through the getters and setters. Of these, only setOpenLevels changes what it receives, clamping
 * it before storing.
 */
package com.zalmevel.common.form.dto.field;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Map;

/**
 * 部门类型
 */
@ApiModel("部门类型")
public class DepartmentFieldDto extends BaseRelateFieldDto {

	private static final long serialVersionUID = 7228908156084681171L;

	/**
	 * Starts false, but the setter stores whatever it is given, so passing null replaces the
	 * default with null.
	 */
	@ApiModelProperty(value = "字段-是否单选")
	private Boolean isSingle = false;

	@ApiModelProperty(value = "字段-是否开启默认值")
	private Boolean isDefault = false;

	@ApiModelProperty(value = "字段-部门层级")
	private String levels;

	@ApiModelProperty(value = "字段-多选显示方式")
	private String displayType;

	/**
	 * Starts as the string "order" rather than null, so a bean that never has setDisplayOrder
	 * called still carries an ordering value.
	 */
	@ApiModelProperty(value = "字段-多选内容显示顺序")
	private String displayOrder = "order";

	@ApiModelProperty(value = "默认值扩展")
	private Map<String, Object> defaultExtend;

	@ApiModelProperty(value = "字段-是否开启语音搜索")
	private Boolean enableVoiceSearch;

	/**
	 * Holds only null, -1 or a value from 0 to 20 when written through setOpenLevels.
	 */
	private Integer openLevels;

	/**
	 * Unlike the other switches in this class, this one starts true.
	 */
	@ApiModelProperty(value = "字段-是否开启显示详情")
	private Boolean viewDataDetail = true;

	@ApiModelProperty(value = "字段-是否展示组织维度")
	private Boolean showDimension;

	@ApiModelProperty(value = "字段-组织id列表")
	private List<String> virtualOrganizationIds;

	/**
	 * Set independently of virtualOrganizationIds; nothing here checks that this id appears in
	 * that list.
	 */
	@ApiModelProperty(value = "字段-默认组织id")
	private String defaultVirtualOrganizationId;

	public DepartmentFieldDto() {

	}

	public Boolean getIsSingle() {
		return isSingle;
	}

	public void setIsSingle(Boolean isSingle) {
		this.isSingle = isSingle;
	}

	public Boolean getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(Boolean isDefault) {
		this.isDefault = isDefault;
	}

	public String getLevels() {
		return levels;
	}

	public void setLevels(String levels) {
		this.levels = levels;
	}

	public String getDisplayType() {
		return displayType;
	}

	public void setDisplayType(String displayType) {
		this.displayType = displayType;
	}

	public Map<String, Object> getDefaultExtend() {
		return defaultExtend;
	}

	public void setDefaultExtend(Map<String, Object> defaultExtend) {
		this.defaultExtend = defaultExtend;
	}

	public Boolean getEnableVoiceSearch() {
		return enableVoiceSearch;
	}

	public void setEnableVoiceSearch(Boolean enableVoiceSearch) {
		this.enableVoiceSearch = enableVoiceSearch;
	}

	public Integer getOpenLevels() {
		return openLevels;
	}

	/**
	 * Clamps before storing: 25 becomes 20, 7 stays 7, -1 stays -1, -3 becomes 0, and null is
	 * stored as null.
	 */
	public void setOpenLevels(Integer openLevels) {
		// 展开级数上限为20，除-1外的负数按0处理
		if (openLevels != null && openLevels > 20) {
			openLevels = 20;
		} else if (openLevels != null && openLevels < 0) {
			// -1 is the one negative value exempt from the floor, so it stays distinct from 0.
			if (openLevels != -1) {
				openLevels = 0;
			}
		}
		this.openLevels = openLevels;
	}

	public String getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(String displayOrder) {
		this.displayOrder = displayOrder;
	}

	public Boolean getViewDataDetail() {
		return viewDataDetail;
	}

	public void setViewDataDetail(Boolean viewDataDetail) {
		this.viewDataDetail = viewDataDetail;
	}

	public Boolean getShowDimension() {
		return showDimension;
	}

	public void setShowDimension(Boolean showDimension) {
		this.showDimension = showDimension;
	}

	public List<String> getVirtualOrganizationIds() {
		return virtualOrganizationIds;
	}

	/**
	 * The list is kept by reference, so later changes the caller makes to it also show through
	 * this bean.
	 */
	public void setVirtualOrganizationIds(List<String> virtualOrganizationIds) {
		this.virtualOrganizationIds = virtualOrganizationIds;
	}

	public String getDefaultVirtualOrganizationId() {
		return defaultVirtualOrganizationId;
	}

	public void setDefaultVirtualOrganizationId(String defaultVirtualOrganizationId) {
		this.defaultVirtualOrganizationId = defaultVirtualOrganizationId;
	}
}
