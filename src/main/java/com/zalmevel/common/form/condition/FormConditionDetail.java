/*
 * Persisted row for one comparison in a form condition: a left-hand target, a comparison symbol
 * and a right-hand constant or variable, tied to its parent through conditionId. Fields marked
 * @TableField(exist = false) carry display text that is not stored. toString joins that text with
 * localized labels from SystemEnv into a phrase shaped like {left}symbol{kind:right}. toString
 * depends on sourceType and detailSymbol being set, and the private helpers turn ranges, symbols
 * and source kinds into label text.
 */
package com.zalmevel.common.form.condition;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.condition.enums.ConditionDetailRangeEnum;
import com.zalmevel.common.form.condition.enums.ConditionDetailSourceTypeEnum;
import com.zalmevel.common.form.condition.enums.ConditionDetailSymbolEnum;
import com.zalmevel.common.form.condition.enums.ConditionDetailTypeEnum;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

/**
 * MyBatis-Plus maps this class to the form_condition_detail table, and every non-static field
 * without exist = false is treated as a column.
 */
@TableName("form_condition_detail")
public class FormConditionDetail implements Serializable {

	private static final long serialVersionUID = -2154214884618987273L;

	/**
	 * IdType.NONE leaves id generation to the global MyBatis-Plus setting, and ToStringSerializer
	 * makes Jackson write the Long as a JSON string instead of a number.
	 */
	@TableId(type = IdType.NONE)
	@JsonSerialize(using = ToStringSerializer.class)
	private Long id;

	/**
	 * 修改时间
	 */
	private Date updateTime;

	/**
	 * 创建时间
	 */
	private Date createTime;

	/**
	 * 创建人
	 */
	private Long creator;

	/**
	 * 租户Key
	 */
	private String tenantKey;

	/**
	 * 是否删除
	 */
	private boolean deleteType;

	private String targetId; // 左侧对象的数据
	/**
	 * Not a table column, so only its setter fills it; toString prints it as the left-hand text.
	 */
	@TableField(exist = false)
	private String targetName;// 左侧节点对应组件名称
	private ConditionDetailRangeEnum targetRangeEnum; //左侧选值范围

	private ConditionDetailTypeEnum detailType; // 计算类型
	private ConditionDetailSymbolEnum detailSymbol; // 比对符
	private ConditionDetailSourceTypeEnum sourceType; // 值类型
	private String sourceContent;
	/**
	 * Not a column. toString prints this as the right-hand value for constants and for source
	 * types with a blank description, and it never prints the stored sourceContent.
	 */
	@TableField(exist = false)
	private String content;// 值的内容 根据类型判断

	private String sourceId;  // 右侧对象的数据
	/**
	 * Not a column; toString prints it as the right-hand name for every source type other than
	 * CONSTANT.
	 */
	@TableField(exist = false)
	private String sourceName;// 右侧节点对应组件名称
	private ConditionDetailRangeEnum sourceRangeEnum;//右侧选值范围

	/**
	 * Id of the owning condition row; nothing in this class checks it or fills it.
	 */
	private Long conditionId;


	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public String getSourceContent() {
		return sourceContent;
	}

	public void setSourceContent(String sourceContent) {
		this.sourceContent = sourceContent;
	}

	public Long getConditionId() {
		return conditionId;
	}

	public void setConditionId(Long conditionId) {
		this.conditionId = conditionId;
	}

	public ConditionDetailTypeEnum getDetailType() {
		return detailType;
	}

	public void setDetailType(ConditionDetailTypeEnum detailType) {
		this.detailType = detailType;
	}

	public ConditionDetailSourceTypeEnum getSourceType() {
		return sourceType;
	}

	public void setSourceType(ConditionDetailSourceTypeEnum sourceType) {
		this.sourceType = sourceType;
	}

	public ConditionDetailSymbolEnum getDetailSymbol() {
		return detailSymbol;
	}

	public void setDetailSymbol(ConditionDetailSymbolEnum detailSymbol) {
		this.detailSymbol = detailSymbol;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Long getCreator() {
		return creator;
	}

	public void setCreator(Long creator) {
		this.creator = creator;
	}

	public String getTenantKey() {
		return tenantKey;
	}

	public void setTenantKey(String tenantKey) {
		this.tenantKey = tenantKey;
	}

	public boolean isDeleteType() {
		return deleteType;
	}

	public void setDeleteType(boolean deleteType) {
		this.deleteType = deleteType;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ConditionDetailRangeEnum getSourceRangeEnum() {
		return sourceRangeEnum;
	}

	public void setSourceRangeEnum(ConditionDetailRangeEnum sourceRangeEnum) {
		this.sourceRangeEnum = sourceRangeEnum;
	}

	public ConditionDetailRangeEnum getTargetRangeEnum() {
		return targetRangeEnum;
	}

	public void setTargetRangeEnum(ConditionDetailRangeEnum targetRangeEnum) {
		this.targetRangeEnum = targetRangeEnum;
	}

	@Override
	public String toString() {
		// Empty defaults mean a null range adds nothing, while a set range adds a comma and its
		// label next to its side's text.
		String rangeText_1 = "";
		String rangeText_2 = "";
		if (Objects.nonNull(targetRangeEnum)) {
			rangeText_1 = "," + i18nDetailType(targetRangeEnum);
		}

		if (Objects.nonNull(sourceRangeEnum)) {
			rangeText_2 = "," + i18nDetailType(sourceRangeEnum);
		}


		// sourceType must be set, because its description is read directly. A blank description
		// selects the last branch, which leaves out the source-kind label.
		if (StringUtils.isNotBlank(sourceType.getDescription())) {
			// NULL and NOT_NULL need no right-hand side, so for those two symbols the phrase ends
			// at the symbol label.
			if (!ConditionDetailSymbolEnum.NULL.equals(detailSymbol) && !ConditionDetailSymbolEnum.NOT_NULL.equals(detailSymbol)) {
				if (sourceType.equals(ConditionDetailSourceTypeEnum.CONSTANT)) {
					// Example: targetName Age, no target range, GREATER, CONSTANT and content 18
					// give {Age}, then the GREATER label, then {constant label:18}.
					return "{" + attrToString(targetName)+rangeText_1 + "}" + detailSymbolToString(detailSymbol) + "{" + i18nSourceType(ConditionDetailSourceTypeEnum.CONSTANT) + ":" + attrToString(content) + "}";
				} else {
					// Every source type other than CONSTANT is printed with the VARIABLE label and
					// sourceName, with the right-hand range label inside the braces.
					return "{" + attrToString(targetName)+rangeText_1 + "}" + detailSymbolToString(detailSymbol) + "{" + i18nSourceType(ConditionDetailSourceTypeEnum.VARIABLE) + ":" + attrToString(sourceName) + rangeText_2 + "}";
				}
			} else {
				return "{" + attrToString(targetName)+rangeText_1 + "}" + detailSymbolToString(detailSymbol);
			}


		} else {
			// In this branch the right-hand range text follows the closing brace instead of
			// sitting inside it.
			return "{" + attrToString(targetName)+rangeText_1 + "}" + detailSymbolToString(detailSymbol) + "{" + attrToString(content) + "}"+rangeText_2;
		}


	}

	/**
	 * Returns the text when StringUtils.isNotEmpty accepts it and an empty string otherwise, so a
	 * rejected value adds nothing to the phrase.
	 */
	private String attrToString(String content) {
		return (StringUtils.isNotEmpty(content)) ? content : "";
	}

	/**
	 * detailSymbol must be non-null, because a switch on a null enum throws NullPointerException;
	 * any symbol without a case below returns an empty string.
	 */
	private String detailSymbolToString(ConditionDetailSymbolEnum detailSymbol) {
		String context = "";
		switch (detailSymbol) {
			case EQUAL:
				context = SystemEnv.getHtmlLabelName(15112L,"等于");
				break;
			case UN_EQUAL:
				context = SystemEnv.getHtmlLabelName(14897L,"不等于");
				break;
			case IN:
				context = SystemEnv.getHtmlLabelName(18422L,"包含");
				break;
			case NOT_IN:
				context = SystemEnv.getHtmlLabelName(18417L,"不包含");
				break;
			case NULL:
				context = SystemEnv.getHtmlLabelName(31510L,"为空");
				break;
			case NOT_NULL:
				context = SystemEnv.getHtmlLabelName(31496L,"不为空");
				break;
			case GREATER:
				context = SystemEnv.getHtmlLabelName(12132L,"大于");
				break;
			case GREATER_EQUAL:
				context = SystemEnv.getHtmlLabelName(27694L,"大于等于");
				break;
			case LESS:
				context = SystemEnv.getHtmlLabelName(20009L,"小于");
				break;
			case LESS_EQUAL:
				context = SystemEnv.getHtmlLabelName(15251L,"小于等于");
				break;
		}
		return context;
	}

	/**
	 * i18n 值范围
	 */
	private String i18nDetailType(ConditionDetailRangeEnum detailType) {
		// Passes the range's getI18n() number and description to SystemEnv.getHtmlLabelName. A
		// null range gives an empty string, though both callers in toString already check for
		// null.
		return Objects.nonNull(detailType) ? SystemEnv.getHtmlLabelName(detailType.getI18n().longValue(), detailType.getDescription()) : "";
	}

	/**
	 * i18n  右边值类型
	 */
	private String i18nSourceType(ConditionDetailSourceTypeEnum sourceType) {
		// Same lookup for source kinds; toString only calls it with CONSTANT or VARIABLE, so the
		// null branch is not reached from there.
		return Objects.nonNull(sourceType) ? SystemEnv.getHtmlLabelName(sourceType.getI18n().longValue(), sourceType.getDescription()) : "";
	}
}
