/*
 * Describes a form control that refers to records of another form, identified by its name and ID
 * and narrowed by filter conditions. It carries the selection mode, an optional default value as a
 * list of maps, tree expansion depth, and display options for multi-selected content. It is a
 * plain bean on FormFieldDto whose setters store arguments as given, with one exception:
 * setOpenLevels normalizes the depth before storing it. Lists and maps are held by reference, so a
 * caller's later changes to them show through the getters.
 */
package com.zalmevel.common.form.dto.field;

import com.zalmevel.common.form.dto.field.ext.RelateFieldExtDto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Map;

@ApiModel(value = "收发文单位类型")
public class ODocReceiveFieldDto extends FormFieldDto {

	private static final long serialVersionUID = 7228908156084681171L;
	
    /**
     * 是否单选
     */
    @ApiModelProperty(value = "字段-是否单选")
    private Boolean isSingle = false;
    
    /**
     * 是否开启默认值
     */
    @ApiModelProperty(value = "字段-是否开启默认值")
    private Boolean isDefault = false;
    
    /**
     * 默认值
     */
    @ApiModelProperty(value = "字段-默认值")
    private List<Map<String, Object>> content;
    
    /**
     * 关联表名称
     */
    @ApiModelProperty(value = "字段-关联表名称")
    private String formName;
    
    /**
     * 关联表ID
     */
    @ApiModelProperty(value = "字段-关联表ID")
    private String sformId;
    
    /**
     * 统计时间
     */
    @ApiModelProperty(value = "字段-统计时间")
    private String attendDateType;
    
    /**
     * 是否是新增
     */
    @ApiModelProperty(value = "字段-是否是新增")
    private Boolean isAddForRelation = false;
    
    /**
     * 是否选择全部数据
     */
    @ApiModelProperty(value = "字段-是否选择全部数据")
    private Boolean isAllFormData = false;
    
    /**
     * 关联客户控件ID
     */
    @ApiModelProperty(value = "字段-关联客户控件ID")
    private String relatedCustomer;
    
    /**
     * 多选显示方式
     */
    @ApiModelProperty(value = "字段-多选显示方式")
    private String displayType;
    
    /**
     * 筛选条件
     */
    @ApiModelProperty(value = "字段-筛选条件")
    private Map<String,Object> formEntity;
    
    /**
     * 默认值扩展
     */
    @ApiModelProperty(value = "默认值扩展")
    private Map<String,Object> defaultExtend;
    
    /**
     * 是否开启语音搜索
     */
    @ApiModelProperty(value = "字段-是否开启语音搜索")
    private Boolean enableVoiceSearch;
    
    /**
     * 关联扩展属性
     */
    @ApiModelProperty(value = "字段-关联扩展属性")
    private RelateFieldExtDto relateExt;
    
    /**
     * 树形列表展开级数
     */
    @ApiModelProperty(value = "字段-树形列表展开级数")
    private Integer openLevels;
    
    /**
     * 数据标题
     */
    @ApiModelProperty(value = "字段-数据标题")
    private String dataTitle;
    
    /**
     * 多选内容显示顺序
     */
    @ApiModelProperty(value = "字段-多选内容显示顺序")
    private String displayOrder = "order";
    
    /**
     * 开启多行文本显示
     */
    @ApiModelProperty(value = "字段-开启多行文本显示")
    private Boolean isTextarea = false;
    
    /**
     * 间隔符
     */
    @ApiModelProperty(value = "字段-间隔符")
    private String textBlockType = "sign";
    
    /**
     * 是否开启显示详情
     */
    @ApiModelProperty(value = "字段-是否开启显示详情")
    private Boolean viewDataDetail = true;

	public Boolean getIsSingle() {
		return isSingle;
	}

	public void setIsSingle(Boolean single) {
		isSingle = single;
	}

	public Boolean getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(Boolean aDefault) {
		isDefault = aDefault;
	}

	public List<Map<String, Object>> getContent() {
		return content;
	}

	/**
	 * Keeps the caller's list itself. Nothing here limits it to one entry when isSingle is true or
	 * ties it to isDefault.
	 */
	public void setContent(List<Map<String, Object>> content) {
		this.content = content;
	}

	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public String getSformId() {
		return sformId;
	}

	public void setSformId(String sformId) {
		this.sformId = sformId;
	}

	public String getAttendDateType() {
		return attendDateType;
	}

	public void setAttendDateType(String attendDateType) {
		this.attendDateType = attendDateType;
	}

	public Boolean getIsAddForRelation() {
		return isAddForRelation;
	}

	public void setIsAddForRelation(Boolean addForRelation) {
		isAddForRelation = addForRelation;
	}

	public Boolean getIsAllFormData() {
		return isAllFormData;
	}

	public void setIsAllFormData(Boolean allFormData) {
		isAllFormData = allFormData;
	}

	public String getRelatedCustomer() {
		return relatedCustomer;
	}

	public void setRelatedCustomer(String relatedCustomer) {
		this.relatedCustomer = relatedCustomer;
	}

	public String getDisplayType() {
		return displayType;
	}

	public void setDisplayType(String displayType) {
		this.displayType = displayType;
	}

	public Map<String, Object> getFormEntity() {
		return formEntity;
	}

	/**
	 * The filter conditions are an untyped map stored as given. No keys or values are checked
	 * here.
	 */
	public void setFormEntity(Map<String, Object> formEntity) {
		this.formEntity = formEntity;
	}

	public Map<String, Object> getDefaultExtend() {
		return defaultExtend;
	}

	public void setDefaultExtend(Map<String, Object> defaultExtend) {
		this.defaultExtend = defaultExtend;
	}

	/**
	 * Unlike the other flags here, this one has no default, so a new object returns null. Unboxing
	 * that result straight into a boolean would throw NullPointerException.
	 */
	public Boolean getEnableVoiceSearch() {
		return enableVoiceSearch;
	}

	public void setEnableVoiceSearch(Boolean enableVoiceSearch) {
		this.enableVoiceSearch = enableVoiceSearch;
	}

	public RelateFieldExtDto getRelateExt() {
		return relateExt;
	}

	public void setRelateExt(RelateFieldExtDto relateExt) {
		this.relateExt = relateExt;
	}

	public Integer getOpenLevels() {
		return openLevels;
	}

	/**
	 * 展开级数限制在0到20之间，-1保留不变
	 */
	public void setOpenLevels(Integer openLevels) {
		// The null checks come first because the comparisons unbox the Integer. Without them, a
		// null argument would throw instead of being stored. For example, 25 becomes 20 and 20
		// stays 20.
		if(openLevels!=null && openLevels>20){
			openLevels = 20;
		}else if(openLevels!=null && openLevels<0 && openLevels!=-1){
			// Negatives other than -1 are raised to 0. For example, -5 becomes 0, while -1 and any
			// value from 0 to 20 pass through unchanged.
			openLevels = 0;
		}
		// Stores null, -1 or a value in 0..20. The field starts null, so getOpenLevels returns
		// null until this setter is called.
		this.openLevels = openLevels;
	}

	public String getDataTitle() {
		return dataTitle;
	}

	public void setDataTitle(String dataTitle) {
		this.dataTitle = dataTitle;
	}

	public String getDisplayOrder() {
		return displayOrder;
	}

	/**
	 * Defaults to "order". Any string, or null, is accepted.
	 */
	public void setDisplayOrder(String displayOrder) {
		this.displayOrder = displayOrder;
	}

	public Boolean getIsTextarea() {
		return isTextarea;
	}

	public void setIsTextarea(Boolean textarea) {
		isTextarea = textarea;
	}

	public String getTextBlockType() {
		return textBlockType;
	}

	/**
	 * Defaults to "sign". Nothing checks it against isTextarea or displayType.
	 */
	public void setTextBlockType(String textBlockType) {
		this.textBlockType = textBlockType;
	}

	public Boolean getViewDataDetail() {
		return viewDataDetail;
	}

	public void setViewDataDetail(Boolean viewDataDetail) {
		this.viewDataDetail = viewDataDetail;
	}
	
}
