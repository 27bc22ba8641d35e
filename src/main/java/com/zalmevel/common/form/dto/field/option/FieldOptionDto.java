/*
 * Describes one selectable option of a form field: ids, display name, score, ordering, quota
 * counts, catalogue links and nested child options, as a bean that both Jackson and fastjson
 * serialize. Both libraries write the Long ids and the Integer counts as JSON strings. A few
 * getters fill gaps instead of returning null: subCompanyCatalogues and styleConfig yield fresh
 * empty containers, and getValueKey falls back to the selection id. toOption copies a subset of
 * these values into the component-level Option and turns ids into strings.
 */
package com.zalmevel.common.form.dto.field.option;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.util.StringUtils;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The Boolean flags other, archive, defOption, divisionBranch and isLimit start as false. Every
 * setter stores whatever it is given, including null, so callers cannot assume a non-null flag.
 */
@ApiModel("字段选项控件")
public class FieldOptionDto implements Serializable {

    /**
     * Kept fixed so serialized instances stay readable while the value is unchanged.
     */
    private static final long serialVersionUID = 2704354880992378157L;

    /**
     * 选项ID
     */
    @JsonSerialize(using= ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    @ApiModelProperty("选项-ID")
    private Long selectionId;
    /**
     * 选项-字段ID
     */
    @JsonSerialize(using= ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    @ApiModelProperty("选项-字段ID")
    private Long fieldId;
    /**
     * 选项-名称
     */
    @ApiModelProperty("选项-名称")
    private String name;

    /**
     * 选项-UID
     */
    @ElogTransform(name = "选项-UID", ignore = true)
    private String uid;

    /**
     * 选项-样式类型
     */
    @ApiModelProperty("选项-样式类型")
    private JSONObject styleConfig;
    /**
     * 选项-分数
     */
    @ApiModelProperty("选项-分数")
    private String score;
    /**
     * 选项-是否是其他
     */
    @ApiModelProperty("选项-是否是其他")
    private Boolean other = false;
    /**
     * 选项-顺序
     */
    @ApiModelProperty("选项-顺序")
    private Double order;
    /**
     * 选项-父选项
     */
    @ApiModelProperty("选项-父选项")
    @JsonSerialize(using= ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Long parent;
    /**
     * 选项-是否封存
     */
    @ApiModelProperty("选项-是否封存")
    private Boolean archive = false;
    /**
     * 选项-名额
     */
    @ApiModelProperty("选项-名额")
    @JsonSerialize(using= ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Integer optionNum;

    /**
     * 选项-名额
     */
    @ApiModelProperty("选项-名额")
    @JsonSerialize(using= ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Integer optionNumber;
    /**
     * 选项-剩余名额
     */
    @ApiModelProperty("选项-剩余名额")
    @JsonSerialize(using= ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Integer overNum;
    /**
     * 选项-默认选项
     */
    @ApiModelProperty("选项-默认选项")
    private Boolean defOption = false;
    /**
     * 选项-关联的文件的ID
     */
    @ApiModelProperty("选项-关联的文件的ID")
    private String objId;
    /**
     * 选项-关联分部目录
     */
    @ApiModelProperty("选项-关联分部目录")
    private List<FieldOptionSubCompanyRelateDirDto> subCompanyCatalogues;
    /**
     * 选项-关联目录
     */
    @ApiModelProperty("选项-关联目录")
    private FieldOptionSubCompanyRelateDirDto catalogue;
    /**
     * 选项-是否区分分部
     */
    @ApiModelProperty("选项-是否区分分部")
    private Boolean divisionBranch = false;

    /**
     * 选项-扩展属性
     */
    @ApiModelProperty("选项-扩展属性")
    private JSONObject extra;

    /**
     * 选项-子选项集合
     */
    @ApiModelProperty("选项-子选项集合")
    private List<FieldOptionDto> children;

    /**
     * 字段-是否控制选项次数
     */
    @ApiModelProperty("字段-是否控制选项次数")
    private Boolean isLimit = false;

    /**
     * 字段-父选项ids
     */
    @ApiModelProperty("字段-父选项ids")
    private List<String> parentOptionIds;

    /**
     * 字段-选项valueKey
     */
    @ApiModelProperty("字段-选项valueKey")
    private String valueKey;

    /**
     * Map of label values keyed by string. The getter and setter hand over the map itself without
     * copying it.
     */
    @ElogTransform(name = "多语言标签对象", ignore = true)
    private Map<String, Object> labelObj;

    /**
     * Returns a new empty list when nothing is stored, without saving it, so items added to that
     * returned list are lost. After setSubCompanyCatalogues(null), the stored empty list is
     * returned instead and is shared.
     */
    public List<FieldOptionSubCompanyRelateDirDto> getSubCompanyCatalogues() {
        if (subCompanyCatalogues == null) {
            return new ArrayList<>();
        }
        return subCompanyCatalogues;
    }

    /**
     * Replaces null with a new empty list, so after any call to this setter the field is non-null.
     */
    public void setSubCompanyCatalogues(List<FieldOptionSubCompanyRelateDirDto> subCompanyCatalogues) {
        if (subCompanyCatalogues == null) {
            this.subCompanyCatalogues = new ArrayList<>();
            return;
        }
        this.subCompanyCatalogues = subCompanyCatalogues;
    }

    public FieldOptionSubCompanyRelateDirDto getCatalogue() {
        return catalogue;
    }

    public void setCatalogue(FieldOptionSubCompanyRelateDirDto catalogue) {
        this.catalogue = catalogue;
    }

    public Boolean getDivisionBranch() {
        return divisionBranch;
    }

    public void setDivisionBranch(Boolean divisionBranch) {
        this.divisionBranch = divisionBranch;
    }
    public Integer getOptionNum() {
        return optionNum;
    }

    public void setOptionNum(Integer optionNum) {
        this.optionNum = optionNum;
    }
    public Boolean getDefOption() {
        return defOption;
    }

    public void setDefOption(Boolean defOption) {
        this.defOption = defOption;
    }

    public String getObjId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public Long getSelectionId() {
        return selectionId;
    }

    public void setSelectionId(Long selectionId) {
        this.selectionId = selectionId;
    }

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Like getSubCompanyCatalogues, this returns a new JSONObject when none is stored and does not
     * keep it, so writes into it never reach this option. Unlike the list setter, setStyleConfig
     * stores null as given.
     */
    public JSONObject getStyleConfig() {
        if (styleConfig == null) {
            return new JSONObject();
        }
        return styleConfig;
    }

    public void setStyleConfig(JSONObject styleConfig) {
        this.styleConfig = styleConfig;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * Starts as false, but setOther(null) leaves it null, so unboxing the result can throw.
     */
    public Boolean getOther() {
        return other;
    }

    public void setOther(Boolean other) {
        this.other = other;
    }

    public Double getOrder() {
        return order;
    }

    public void setOrder(Double order) {
        this.order = order;
    }

    public Long getParent() {
        return parent;
    }

    public void setParent(Long parent) {
        this.parent = parent;
    }

    public Boolean getArchive() {
        return archive;
    }

    public void setArchive(Boolean archive) {
        this.archive = archive;
    }

    public JSONObject getExtra() {
        return extra;
    }

    public void setExtra(JSONObject extra) {
        this.extra = extra;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public List<FieldOptionDto> getChildren() {
        return children;
    }

    public void setChildren(List<FieldOptionDto> children) {
        this.children = children;
    }

    public Integer getOptionNumber() {
        return optionNumber;
    }

    public void setOptionNumber(Integer optionNumber) {
        this.optionNumber = optionNumber;
    }

    public Integer getOverNum() {
        return overNum;
    }

    public void setOverNum(Integer overNum) {
        this.overNum = overNum;
    }

    /**
     * Starts as false. The setter's parameter is named limit, and it writes the isLimit field
     * without a null check.
     */
    public Boolean getIsLimit() {
        return isLimit;
    }

    public void setIsLimit(Boolean limit) {
        isLimit = limit;
    }

    public List<String> getParentOptionIds() {
        return parentOptionIds;
    }

    public void setParentOptionIds(List<String> parentOptionIds) {
        this.parentOptionIds = parentOptionIds;
    }

    /**
     * An explicit valueKey that StringUtils.isNotEmpty accepts wins. Otherwise the selection id is
     * used as text: valueKey null with selectionId 42 gives "42". With neither value present, the
     * raw valueKey is returned unchanged.
     */
    public String getValueKey() {
        if (StringUtils.isNotEmpty(this.valueKey)) {
            return this.valueKey;
        }
        return this.selectionId != null ? String.valueOf(this.selectionId) : this.valueKey;
    }

    public void setValueKey(String valueKey) {
        this.valueKey = valueKey;
    }

    public Map<String, Object> getLabelObj() {
        return labelObj;
    }

    public void setLabelObj(Map<String, Object> labelObj) {
        this.labelObj = labelObj;
    }

    /**
     * Builds a new Option on each call. Long ids go through toString, so 42L becomes "42" and null
     * stays null. Order, styleConfig, extra, children, the catalogue values and the quota counts
     * are not carried over.
     */
    public Option toOption() {
        Option option = new Option();
        option.setSelectionId(this.selectionId != null ? this.selectionId.toString() : null);
        // Reads the field directly rather than getValueKey, so an unset valueKey stays unset in
        // the Option instead of falling back to the selection id.
        option.setValueKey(this.valueKey);
        option.setFieldId(this.fieldId != null ? this.fieldId.toString() : null);
        option.setParent(this.parent != null ? this.parent.toString() : null);
        option.setArchive(this.archive);
        option.setScore(score);
        option.setOther(other);
        option.setObjId(this.objId);
        option.setName(this.name);
        option.setDefOption(this.defOption);
        option.setIsLimit(this.isLimit);
        return option;
    }

    /**
     * Declared after the methods but part of the same bean. It has no initial value, so it is null
     * until set.
     */
    private Boolean deleteType;

    public Boolean getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Boolean deleteType) {
        this.deleteType = deleteType;
    }
}
