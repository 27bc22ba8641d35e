/*
 * Persisted setting that links, within a form, a main field and one of its options to a list of
 * sub field options. The option list is stored only as a comma-separated id string in optionIds.
 * getOptionIdsForLong, setOptionIdsForLong, getOptionsList and setOptionsList are typed views that
 * parse and rebuild that string.
 */
package com.zalmevel.common.form.fieldmanage.option;

import cn.hutool.core.collection.CollectionUtil;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class FormOptionSubFilterConfig extends BaseEntity {

	@ApiModelProperty(value = "创建时间")
	private Date createTime;
	@ApiModelProperty(value = "修改时间")
	private Date updateTime;
	@ApiModelProperty(value = "创建人id")
	private SimpleEmployee creator;
	@ApiModelProperty(value = "是否删除")
	private Boolean deleteType;
	@ApiModelProperty(value = "主字段")
	private FormField mainField;
	@ApiModelProperty(value = "子字段")
	private FormField subField;
	@ApiModelProperty(value = "FORMID")
	private Form form;
	@ApiModelProperty(value = "主字段选项ID")
	private FieldOption mainOption;
	/**
	 * Comma-separated option ids; this is the only storage behind the typed option accessors
	 * below.
	 */
	@ApiModelProperty(value = "可选择的选项列表")
	private String optionIds;

	public FormOptionSubFilterConfig(){}

	public FormOptionSubFilterConfig(Long id){
		super(id);
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public SimpleEmployee getCreator() {
		return creator;
	}

	public void setCreator(SimpleEmployee creator) {
		this.creator = creator;
	}

	public Boolean getDeleteType() {
		return deleteType;
	}

	public void setDeleteType(Boolean deleteType) {
		this.deleteType = deleteType;
	}

	public FormField getMainField() {
		return mainField;
	}

	public void setMainField(FormField mainField) {
		this.mainField = mainField;
	}

	public FormField getSubField() {
		return subField;
	}

	public void setSubField(FormField subField) {
		this.subField = subField;
	}

	public Form getForm() {
		return form;
	}

	public void setForm(Form form) {
		this.form = form;
	}

	public String getOptionIds() {
		return optionIds;
	}

	public void setOptionIds(String optionIds) {
		this.optionIds = optionIds;
	}

	public FieldOption getMainOption() {
		return mainOption;
	}

	public void setMainOption(FieldOption mainOption) {
		this.mainOption = mainOption;
	}

	/**
	 * Parses optionIds into a set. Null gives an empty set, empty tokens are dropped by the split,
	 * and duplicates collapse, so "3,5,3" gives {3, 5}. A non-numeric token throws
	 * NumberFormatException.
	 */
	public Set<Long> getOptionIdsForLong() {
		if (optionIds == null) {
			return new HashSet<>();
		}
		return Arrays.stream(StringUtils.split(getOptionIds(), ",")).map(Long::new).collect(Collectors.toSet());
	}

	/**
	 * Stores null, never an empty string, for a null or empty set. Join order follows the set's
	 * iteration order, so the stored string keeps no particular order. JsonIgnore keeps this typed
	 * property out of JSON.
	 */
	@JsonIgnore
	public void setOptionIdsForLong(Set<Long> optionIds) {
		if (CollectionUtil.isEmpty(optionIds)) {
			this.optionIds = null;
			return;
		}
		this.optionIds = StringUtils.join(optionIds, ",");
	}

	/**
	 * Builds one FieldOption per stored id, each constructed from the id alone.
	 */
	public List<FieldOption> getOptionsList() {
		return getOptionIdsForLong().stream().map(FieldOption::new).collect(Collectors.toList());
	}

	/**
	 * Keeps only the options' ids, so duplicates and all other option data are dropped; a null or
	 * empty list clears optionIds to null.
	 */
	public void setOptionsList(List<FieldOption> optionsList) {
		this.setOptionIdsForLong(Optional.ofNullable(optionsList).orElse(new ArrayList<>()).stream().map(IdEntity::getId).collect(Collectors.toSet()));
	}
}
