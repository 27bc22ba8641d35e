/*
 * Models one selectable option of a form field, optionally linked to a parent option, with
 * defaults that keep score, extra, archive and defOption non-null on new instances. toFieldOption
 * builds an option from a template detail and stores a JSON snapshot of it in extra, while
 * toFieldOptionDto flattens an option to a DTO that keeps only ids for its field and parent.
 * getValueKey falls back to the id, and equality pairs BaseEntity's equality with the id.
 */
package com.zalmevel.common.form.metadata.option;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.datasource.FormdataTemplateDetails;
import com.zalmevel.common.form.dto.field.option.FieldOptionDto;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import io.swagger.annotations.ApiModelProperty;

import java.util.Date;
import java.util.Objects;

/**
 * 选项实体(枚举值)
 */
public class FieldOption extends BaseEntity {
	
	
	private static final long serialVersionUID = 6287997496892921657L;
	private FormField formField;
	/**
	 * A parent reference lets options form a tree; the DTO conversion keeps only the parent's id.
	 */
	private FieldOption parent;
	private String name;
	private Long order;
	private boolean other;
	private boolean isDelete;
	private SimpleEmployee operator;
	private Date createTime;
	/** -- 分值 -- */
	private Double score = 0.0d;
	/** -- 唯一标识 -- */
	private String uid;

	/**-- UI配置 --**/
	private String styleConfig;

	/**-- 是否重复 --**/
	private Boolean isRepeat;

	/**
	 * json结构，主要用来存放 门牌需要数据
	 * */
	private String extra = "";

	/**
	 * 是否为历史数据
	 * */
	private Boolean archive = false;

	/**
	 * 选项值
	 */
	private String valueKey;

	/**-- 默认选项 --**/
	@ApiModelProperty("选项-默认选项")
	private Boolean defOption = false;

	private String targetId;

	public FieldOption() {
		super();
	}

	public FieldOption(Long id) {
		super();
		this.id = id;
	}

	public Boolean getIsRepeat() {
		return isRepeat;
	}

	public void setIsRepeat(Boolean isRepeat) {
		this.isRepeat = isRepeat;
	}

	public FormField getFormField() {
		return formField;
	}

	public void setFormField(FormField formField) {
		this.formField = formField;
	}

	public FieldOption getParent() {
		return parent;
	}

	public void setParent(FieldOption parent) {
		this.parent = parent;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getOrder() {
		return order;
	}

	public void setOrder(Long order) {
		this.order = order;
	}

	public boolean isOther() {
		return other;
	}

	public void setOther(boolean other) {
		this.other = other;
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

	public boolean isDelete() {
		return isDelete;
	}

	/**
	 * The accessor pair is isDelete/setDelete, so bean tools see this property as delete.
	 */
	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	public Double getScore() {
		return score;
	}

	public void setScore(Double score) {
		this.score = score;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getStyleConfig() {
		return styleConfig;
	}

	public void setStyleConfig(String styleConfig) {
		this.styleConfig = styleConfig;
	}

	public String getExtra() {
		return extra;
	}

	/**
	 * Null is turned into an empty string, so together with the field's initial value extra is
	 * never null.
	 */
	public void setExtra(String extra) {
		if(extra == null) {
			this.extra = "";
		}else {
			this.extra = extra;
		}
	}

	public Boolean getArchive() {
		return archive;
	}

	/**
	 * Null becomes false, so archive is never null.
	 */
	public void setArchive(Boolean archive) {
		if(archive == null) {
			this.archive = false;
		}else {
			this.archive = archive;
		}
	}

	/**
	 * Falls back to the id when the stored key fails isNotEmpty: with no key and id 42 it returns
	 * "42"; with neither, it returns the stored key unchanged.
	 */
	public String getValueKey() {
		if(StringUtils.isNotEmpty(valueKey)){
			return valueKey;
		}else if(this.id != null){
			return String.valueOf(this.id);
		}else{
			return valueKey;
		}
	}

	public void setValueKey(String valueKey) {
		this.valueKey = valueKey;
	}

	/**
	 * 把模板明细的属性配置组装到FieldOption结构上
	 */
	public static FieldOption toFieldOption(FormdataTemplateDetails templateDetails){
		FieldOption option = new FieldOption();
        option.setId(templateDetails.getId());
		option.setName(templateDetails.getName());
		option.setScore(templateDetails.getScore());
        option.setStyleConfig(templateDetails.getStyleConfig());
		// templateDetails must be non-null, and when it has no usable value key its id must be
		// set, or toString throws NullPointerException.
		if(StringUtils.isNotEmpty(templateDetails.getValueKey())){
			option.setValueKey(templateDetails.getValueKey());
		}else{
			option.setValueKey(templateDetails.getId().toString());
		}
		option.setOther(templateDetails.isOther());

		// 属性配置同时序列化存到extra上
		JSONObject jsonObject = (JSONObject) JSONObject.toJSON(option);

		// 有标签时附加labelObj
		JSONObject labelObj = new JSONObject();
		// With labelId 7 the JSON gains "labelObj":{"name":"7"}; without a label no labelObj key
		// is added.
		if(templateDetails.getLabelId() != null){
			labelObj.put("name",templateDetails.getLabelId().toString());
			jsonObject.put("labelObj",labelObj);
		}
		option.setExtra(jsonObject.toJSONString());

		option.setDelete(templateDetails.getIsDelete());
		option.setArchive(templateDetails.isArchive());
        return option;
    }

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public Boolean getDefOption() {
		return defOption;
	}

	public void setDefOption(Boolean defOption) {
		this.defOption = defOption;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// Uses getClass rather than instanceof, so a subclass instance never equals a plain
		// FieldOption.
		if (o == null || getClass() != o.getClass())
			return false;
		if (!super.equals(o))
			return false;
		FieldOption that = (FieldOption) o;
		return Objects.equals(id, that.id);
	}

	@Override
	public int hashCode() {
		// Hashes the same parts equals compares, so equal options get equal hashes as long as
		// BaseEntity keeps its own equals and hashCode consistent.
		return Objects.hash(super.hashCode(), id);
	}

	public static FieldOptionDto toFieldOptionDto(FieldOption fieldOption) {
		FieldOptionDto fieldOptionDto = new FieldOptionDto();
		fieldOptionDto.setSelectionId(fieldOption.getId());
		fieldOptionDto.setName(fieldOption.getName());
		// Score and order are copied only when set; score 2.5 becomes "2.5" and order 3 becomes
		// 3.0.
		if(fieldOption.getScore() != null) {
			fieldOptionDto.setScore(fieldOption.getScore().toString());
		}
		// Goes through getValueKey, so the DTO gets the id as its value key when no key is stored.
		fieldOptionDto.setValueKey(fieldOption.getValueKey());
		fieldOptionDto.setOther(fieldOption.isOther());
		fieldOptionDto.setDefOption(fieldOption.getDefOption());
		fieldOptionDto.setArchive(fieldOption.getArchive());
		fieldOptionDto.setUid(fieldOption.getUid());
		if(fieldOption.getOrder() != null) {
			fieldOptionDto.setOrder(fieldOption.getOrder().doubleValue());
		}
		if(fieldOption.getFormField() != null) {
			fieldOptionDto.setFieldId(fieldOption.getFormField().getId());
		}
		if(fieldOption.getParent() != null) {
			fieldOptionDto.setParent(fieldOption.getParent().getId());
		}
		return fieldOptionDto;
	}


}
