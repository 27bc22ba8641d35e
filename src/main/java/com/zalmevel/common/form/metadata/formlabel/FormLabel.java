/*
 * Models a form-grouping label as a mutable bean. Labels form a tree through parentId, parent and
 * child, and carry their attached forms, a form count, a label type and an ordering clause. Apart
 * from plain getters and setters, only getSortType transforms data: it normalizes the stored sort
 * clause each time it is read. Three Long ids are written to JSON as strings by Jackson's
 * ToStringSerializer.
 */
package com.zalmevel.common.form.metadata.formlabel;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 表单分组标签
 */
public class FormLabel extends BaseEntity {
	private static final long serialVersionUID = 1L;
	private String name;
	private Long parentId;
	private Integer rank;
	private SimpleEmployee operator;
	private Date createTime;
	/**
	 * The parent label object is set separately from parentId, and nothing in this class keeps the
	 * two in agreement.
	 */
	private FormLabel parent;
	private Long sort;
	private List<FormLabel> child;
	/**
	 * 标签标识
	 */
	private String Code;
	/**
	 * 表单数量
	 */
	private Integer formCounts;
	
	private List<Form> forms;
	
	private String sortType;
	/**
	 * This is a primitive, so it reads false until setHasChildren is called, whether or not child
	 * has been filled.
	 */
	private boolean hasChildren;
	
	private FormLabelType labelType;
	
	private String keywords;
	
	/**
	 * Jackson's ToStringSerializer writes this id to JSON as a string, so large ids stay exact for
	 * clients that read numbers as doubles; formId and formlableId below work the same way.
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long formlabellinkId;
	
	@JsonSerialize(using = ToStringSerializer.class)
	private Long formId;
	
	@JsonSerialize(using = ToStringSerializer.class)
	private Long formlableId;

	
	

	public FormLabel() {}

	/**
	 * Passes the id to BaseEntity; every other field keeps its default.
	 */
	public FormLabel(Long id) {
		super(id);
	}
	

	
	public Long getFormId() {
		return formId;
	}
	public void setFormId(Long formId) {
		this.formId = formId;
	}
	public Long getFormlabellinkId() {
		return formlabellinkId;
	}
	public void setFormlabellinkId(Long formlabellinkId) {
		this.formlabellinkId = formlabellinkId;
	}
	public String getKeywords() {
		return keywords;
	}
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
	public FormLabelType getLabelType() {
		return labelType;
	}
	public void setLabelType(FormLabelType labelType) {
		this.labelType = labelType;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Long getParentId() {
		return parentId;
	}
	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}
	public Integer getRank() {
		return rank;
	}
	public void setRank(Integer rank) {
		this.rank = rank;
	}
	public SimpleEmployee getOperator() {
		return operator;
	}
	public void setOperator(SimpleEmployee operator) {
		this.operator = operator;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public FormLabel getParent() {
		return parent;
	}
	public void setParent(FormLabel parent) {
		this.parent = parent;
	}
	public List<FormLabel> getChild() {
		return child;
	}
	public void setChild(List<FormLabel> child) {
		this.child = child;
	}
	public Long getSort() {
		return sort;
	}
	public void setSort(Long sort) {
		this.sort = sort;
	}

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	public Integer getFormCounts() {
		return formCounts;
	}

	public void setFormCounts(Integer formCounts) {
		this.formCounts = formCounts;
	}

	public List<Form> getForms() {
		return forms;
	}

	public void setForms(List<Form> forms) {
		this.forms = forms;
	}


	/**
	 * @return the sortType, upper-cased with whitespace removed except before ASC / DESC
	 */
	public String getSortType() {
		String str = this.sortType;
		// Null or empty values are returned unchanged, without upper-casing.
		if(StringUtils.isEmpty(str)){
			return str;
		}
		str = str.toUpperCase();
		String asc = " ASC";
		String desc = " DESC";
		// The label texts fetched through SystemEnv serve as temporary markers. Swapping the
		// upper-cased, space-prefixed keywords for them lets the whitespace deletion below run
		// without gluing a column name to its direction.
		String tempAsc = SystemEnv.getHtmlLabelName(19993L,"升序");
		String tempDesc = SystemEnv.getHtmlLabelName(120707L,"降序");
		str = str.replaceAll(asc, tempAsc).replaceAll(desc, tempDesc);
		str = StringUtils.deleteWhitespace(str);
		// Restores each keyword with its single leading space. For example, "name asc,  id desc"
		// is upper-cased, marked as NAME<asc-marker>,  ID<desc-marker>, stripped to
		// NAME<asc-marker>,ID<desc-marker>, and returned as "NAME ASC,ID DESC".
		str = str.replaceAll(tempAsc, asc).replaceAll(tempDesc, desc);
		return str;
	}
	/**
	 * @param sortType the sortType to set
	 */
	public void setSortType(String sortType) {
		this.sortType = sortType;
	}
	/**
	 * @return the hasChildren
	 */
	public boolean isHasChildren() {
		return hasChildren;
	}
	/**
	 * @param hasChildren the hasChildren to set
	 */
	public void setHasChildren(boolean hasChildren) {
		this.hasChildren = hasChildren;
	}
	public Long getFormlableId() {
		return formlableId;
	}
	public void setFormlableId(Long formlableId) {
		this.formlableId = formlableId;
	}
	
}
