/*
 * Configures a relation field on top of FormFieldDto: the target form, selection mode, default
 * records and their extension map, filters, display flags, a tree expansion depth and an app id.
 * Almost every accessor is a bare getter or setter; the exception is setOpenLevels, which clamps
 * its input into a fixed range before storing it. appId is written to JSON as a string by both
 * Jackson and fastjson.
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
 * @Description: 关联控件类型
 */
@ApiModel("关联控件类型")
public class RelationFieldDto extends FormFieldDto {

    private static final long serialVersionUID = 7228908156084681171L;

    @ApiModelProperty("字段-是否单选")
    private Boolean isSingle = false;

    @ApiModelProperty("字段-是否开启默认值")
    private Boolean isDefault = false;

    @ApiModelProperty("字段-默认值")
    private List<Map<String, Object>> content;

    @ApiModelProperty("字段-关联表名称")
    private String formName;

    @ApiModelProperty("字段-关联表ID")
    private String sformId;

    @ApiModelProperty("字段-统计时间")
    private String attendDateType;

    @ApiModelProperty("字段-是否是新增")
    private Boolean isAddForRelation = false;

    @ApiModelProperty("字段-是否选择全部数据")
    private Boolean isAllFormData = false;

    @ApiModelProperty("字段-关联客户控件ID")
    private String relatedCustomer;

    @ApiModelProperty("字段-多选显示方式")
    private String displayType;

    @ApiModelProperty("字段-筛选条件")
    private Map<String, Object> formEntity;

    /**
     * Extra default-value data kept beside content as a separate string-keyed map; this class does
     * not relate the two.
     */
    @ApiModelProperty("默认值扩展")
    private Map<String, Object> defaultExtend;

    @ApiModelProperty("字段-是否开启语音搜索")
    private Boolean enableVoiceSearch;

    /**
     * Nested extension DTO stored by reference; it starts null and nothing here creates one.
     */
    @ApiModelProperty("字段-关联扩展属性")
    private RelateFieldExtDto relateExt;

    /**
     * Set through setOpenLevels, which keeps it to null, -1, or a value from 0 to 20.
     */
    @ApiModelProperty("字段-树形列表展开级数")
    private Integer openLevels;

    @ApiModelProperty("字段-数据标题")
    private String dataTitle;

    /**
     * Starts true, so detail viewing stays on unless a caller turns it off.
     */
    @ApiModelProperty("字段-是否开启显示详情")
    private Boolean viewDataDetail=true;

    /**
     * Both annotations emit the Long as a JSON string, e.g. 123 becomes "123", so clients that
     * parse JSON numbers as doubles keep every digit of large ids.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    @ApiModelProperty("字段-关联EB控件关联应用ID")
    private Long appId;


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
     * Clamps before storing: values above 20 become 20, e.g. 25 gives 20; negatives become 0
     * except -1, which is kept, e.g. -5 gives 0 while -1 stays -1; values from 0 to 20 and null
     * pass through unchanged. The null checks come first because the comparisons unbox the Integer
     * and would throw on null.
     */
    public void setOpenLevels(Integer openLevels) {
        if (openLevels!=null && openLevels>20){
            openLevels = 20;
        }else if(openLevels!=null && openLevels<0){
            // -1 is the one negative value let through, compared by intValue since the parameter
            // is boxed.
            if(openLevels.intValue() != -1){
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

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }
}
