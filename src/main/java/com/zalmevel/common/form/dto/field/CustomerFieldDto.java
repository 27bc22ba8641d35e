/*
 * Holds the settings of a linked-contact form control as a plain serializable bean extending
 * BaseRelateFieldDto. It carries the single-choice and default-value flags, the default value as a
 * list of maps, and flags for linking to a customer control along with that control's id as a
 * string. It also holds a multi-select display type and switches for voice search and detail view.
 * Every accessor reads or writes its field directly with no checks, so any rule tying the fields
 * together lies with the callers.
 */
package com.zalmevel.common.form.dto.field;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Map;

/**
 * @describe 关联联系人控件类型
 */
@ApiModel("关联联系人控件类型")
public class CustomerFieldDto extends BaseRelateFieldDto {

	private static final long serialVersionUID = 7228908156084681171L;

	@ApiModelProperty(value = "字段-是否单选")
	private Boolean isSingle = false;

	@ApiModelProperty(value = "字段-是否开启默认值")
	private Boolean isDefault = Boolean.FALSE;

    @ApiModelProperty(value = "字段-默认值")
    private List<Map<String, Object>> content;

	/**
	 * The Boolean flags here start FALSE, except viewDataDetail, which starts TRUE.
	 * enableVoiceSearch has no initializer and stays null until it is set.
	 */
	@ApiModelProperty(value = "字段-是否是新增")
	private Boolean isAddForRelation = Boolean.FALSE;

	@ApiModelProperty(value = "字段-是否与客户控件联动")
	private Boolean isLinkCustomer = Boolean.FALSE;

	@ApiModelProperty(value = "字段-未选择客户时为空")
	private Boolean isLinkCustomerNoData = Boolean.FALSE;

	/**
	 * A plain string. Nothing here ties it to isLinkCustomer or isLinkCustomerNoData, so callers
	 * must keep the three consistent, for example by leaving it empty while linking is off.
	 */
	@ApiModelProperty(value = "字段-关联客户控件ID")
	private String relatedCustomer;

	@ApiModelProperty(value = "字段-多选显示方式")
	private String displayType;

	@ApiModelProperty(value = "字段-是否开启语音搜索")
	private Boolean enableVoiceSearch;

    @ApiModelProperty(value = "字段-是否开启显示详情")
    private Boolean viewDataDetail = Boolean.TRUE;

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
     * Stores the caller's list reference without copying it. Edits made to that list later change
     * this bean's default value too.
     */
    public void setContent(List<Map<String, Object>> content) {
        this.content = content;
    }

    public Boolean getIsAddForRelation() {
        return isAddForRelation;
    }

    public void setIsAddForRelation(Boolean addForRelation) {
        isAddForRelation = addForRelation;
    }

    public String getRelatedCustomer() {
        return relatedCustomer;
    }

    public void setRelatedCustomer(String relatedCustomer) {
        this.relatedCustomer = relatedCustomer;
    }

    public Boolean getIsLinkCustomer() {
        return isLinkCustomer;
    }

    public void setIsLinkCustomer(Boolean linkCustomer) {
        isLinkCustomer = linkCustomer;
    }

    public Boolean getIsLinkCustomerNoData() {
        return isLinkCustomerNoData;
    }

    public void setIsLinkCustomerNoData(Boolean linkCustomerNoData) {
        isLinkCustomerNoData = linkCustomerNoData;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public Boolean getEnableVoiceSearch() {
        return enableVoiceSearch;
    }

    public void setEnableVoiceSearch(Boolean enableVoiceSearch) {
        this.enableVoiceSearch = enableVoiceSearch;
    }

    public Boolean getViewDataDetail() {
        return viewDataDetail;
    }

    public void setViewDataDetail(Boolean viewDataDetail) {
        this.viewDataDetail = viewDataDetail;
    }
}
