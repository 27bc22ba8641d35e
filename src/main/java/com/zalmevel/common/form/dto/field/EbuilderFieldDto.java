/*
 * Describes a form field that links to records of another form, on top of BaseRelateFieldDto. It
 * holds the linked form's name and id, the application id, filter conditions and default entries.
 * It also holds display, ordering and column settings, PC and app link addresses, a relation view
 * and quick-add options. appId carries serializer annotations for both Jackson and fastjson, so
 * either library writes it as a JSON string. Apart from setOpenLevels, which clamps its input,
 * every accessor copies values straight in and out.
 */
package com.zalmevel.common.form.dto.field;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.dto.field.ext.RelateFieldExtDto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Map;

/**
 * 关联ebuilder控件类型
 */
@ApiModel("关联ebuilder控件类型")
public class EbuilderFieldDto extends BaseRelateFieldDto {

	private static final long serialVersionUID = 7228908156084681171L;

	/**
	 * Starts false; like every Boolean here, the setter accepts null and stores it as is.
	 */
	@ApiModelProperty(value = "字段-是否单选")
	private Boolean isSingle = false;

	@ApiModelProperty(value = "字段-是否开启默认值")
	private Boolean isDefault = false;

	/**
	 * Default entries are loose key-value maps, stored by reference without any check of their
	 * keys.
	 */
	@ApiModelProperty(value = "字段-默认值")
	private List<Map<String, Object>> content;

	@ApiModelProperty(value = "字段-关联表名称")
	private String formName;

	/**
	 * Kept as a String, whereas appId is a Long.
	 */
	@ApiModelProperty(value = "字段-关联表ID")
	private String sformId;

	@ApiModelProperty(value = "字段-统计时间")
	private String attendDateType;

	/**
	 * This switch and isAllFormData both start false.
	 */
	@ApiModelProperty(value = "字段-是否是新增")
	private Boolean isAddForRelation = false;

	@ApiModelProperty(value = "字段-是否选择全部数据")
	private Boolean isAllFormData = false;

	@ApiModelProperty(value = "字段-关联客户控件ID")
	private String relatedCustomer;

	@ApiModelProperty(value = "字段-多选显示方式")
	private String displayType;

	/**
	 * Filter conditions are an untyped map whose keys are not validated in this class.
	 */
	@ApiModelProperty(value = "字段-筛选条件")
	private Map<String, Object> formEntity;

	@ApiModelProperty(value = "默认值扩展")
	private Map<String, Object> defaultExtend;

	@ApiModelProperty(value = "字段-是否开启语音搜索")
	private Boolean enableVoiceSearch;

	@ApiModelProperty(value = "字段-关联扩展属性")
	private RelateFieldExtDto relateExt;

	/**
	 * Holds only null, -1 or 0 to 20 when written through setOpenLevels.
	 */
	@ApiModelProperty(value = "字段-树形列表展开级数")
	private Integer openLevels;

	@ApiModelProperty(value = "字段-数据标题")
	private String dataTitle;

	@ApiModelProperty(value = "字段-是否开启显示详情")
	private Boolean viewDataDetail = true;

	/**
	 * Both serializers write the number as a JSON string, so 9007199254740993 is sent as
	 * "9007199254740993". A client that reads JSON numbers as doubles then keeps every digit
	 * instead of rounding past 2^53.
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	@JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
	@ApiModelProperty(value = "字段-关联EB控件关联应用ID")
	private Long appId;

	@ApiModelProperty(value = "字段-自定义主键")
	private String customPrimaryKey;

	@ApiModelProperty(value = "字段-PC端链接地址")
	private String pcLink;

	@ApiModelProperty(value = "字段-app端链接地址")
	private String appLink;

	@ApiModelProperty(value = "字段-虚拟表标识")
	private Boolean virtualTable;

	/**
	 * Declared as Object, so this and the two related settings keep whatever shape the JSON
	 * library built for them, and callers must cast before use.
	 */
	@ApiModelProperty(value = "字段-排序设置")
	private Object ffOrderContent;
	@ApiModelProperty(value = "字段-显示列设置")
	private Object ffDisplayColumns;
	/**
	 * Starts false, whereas quickAdd below has no initializer and stays null until set.
	 */
	@ApiModelProperty(value = "字段-启用关联视图")
	private Boolean openRelateView = false;
	@ApiModelProperty(value = "字段-关联视图数据")
	private Object relateViewData;

	@ApiModelProperty(value = "字段-快速新增")
	private Boolean quickAdd;

	/**
	 * Each quick-add parameter is a loose map, stored by reference.
	 */
	@ApiModelProperty(value = "字段-快速新增参数")
	private List<Map<String, Object>> quickAddParams;

	public EbuilderFieldDto() {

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

	public List<Map<String, Object>> getContent() {
		return content;
	}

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

	public void setIsAddForRelation(Boolean isAddForRelation) {
		this.isAddForRelation = isAddForRelation;
	}

	public Boolean getIsAllFormData() {
		return isAllFormData;
	}

	public void setIsAllFormData(Boolean isAllFormData) {
		this.isAllFormData = isAllFormData;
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

	public void setFormEntity(Map<String, Object> formEntity) {
		this.formEntity = formEntity;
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
	 * Clamps before storing: 30 becomes 20, 5 stays 5, -1 stays -1, -8 becomes 0, and null stays
	 * null.
	 */
	public void setOpenLevels(Integer openLevels) {
		// 展开级数上限为20，除-1外的负数按0处理
		if (openLevels != null && openLevels > 20) {
			openLevels = 20;
		} else if (openLevels != null && openLevels < 0) {
			// Only -1 escapes the floor of 0 among negative values.
			if (openLevels != -1) {
				openLevels = 0;
			}
		}
		this.openLevels = openLevels;
	}

	public String getDataTitle() {
		return dataTitle;
	}

	public void setDataTitle(String dataTitle) {
		this.dataTitle = dataTitle;
	}

	public Boolean getViewDataDetail() {
		return viewDataDetail;
	}

	public void setViewDataDetail(Boolean viewDataDetail) {
		this.viewDataDetail = viewDataDetail;
	}

	/**
	 * Returns the plain Long; the string form applies only when the bean is serialized.
	 */
	public Long getAppId() {
		return appId;
	}

	public void setAppId(Long appId) {
		this.appId = appId;
	}

	public String getCustomPrimaryKey() {
		return customPrimaryKey;
	}

	public void setCustomPrimaryKey(String customPrimaryKey) {
		this.customPrimaryKey = customPrimaryKey;
	}

	public String getPcLink() {
		return pcLink;
	}

	public void setPcLink(String pcLink) {
		this.pcLink = pcLink;
	}

	public String getAppLink() {
		return appLink;
	}

	public void setAppLink(String appLink) {
		this.appLink = appLink;
	}

	public Boolean getVirtualTable() {
		return virtualTable;
	}

	public void setVirtualTable(Boolean virtualTable) {
		this.virtualTable = virtualTable;
	}

	public Object getFfOrderContent() {
		return ffOrderContent;
	}

	public void setFfOrderContent(Object ffOrderContent) {
		this.ffOrderContent = ffOrderContent;
	}

	public Object getFfDisplayColumns() {
		return ffDisplayColumns;
	}

	public void setFfDisplayColumns(Object ffDisplayColumns) {
		this.ffDisplayColumns = ffDisplayColumns;
	}

	public Boolean getOpenRelateView() {
		return openRelateView;
	}

	public void setOpenRelateView(Boolean openRelateView) {
		this.openRelateView = openRelateView;
	}

	public Object getRelateViewData() {
		return relateViewData;
	}

	public void setRelateViewData(Object relateViewData) {
		this.relateViewData = relateViewData;
	}

	public Boolean getQuickAdd() {
		return quickAdd;
	}

	public void setQuickAdd(Boolean quickAdd) {
		this.quickAdd = quickAdd;
	}

	public List<Map<String, Object>> getQuickAddParams() {
		return quickAddParams;
	}

	/**
	 * Keeps the caller's list itself, so later edits to it show through this bean.
	 */
	public void setQuickAddParams(List<Map<String, Object>> quickAddParams) {
		this.quickAddParams = quickAddParams;
	}
}
