/*
 * A serializable holder for one field's relation settings: the related field ids, the field and
 * detail-table ids, a key, per-detail drill settings and a flag choosing drill-down or
 * calculation. It is nested inside FormFieldConfig and has only plain accessors.
 */
package com.zalmevel.common.form.metadata.field;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.metadata.RelateDetail;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

public class RelateConfigInfo implements Serializable {

    private static final long serialVersionUID = -2440322976549571690L;

    /**
     * 运算钻取关联字段id
     */
    @ApiModelProperty(value = "运算钻取关联字段")
    private Set<String> relateFieldId;

    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty(value = "字段id")
    private Long fieldId;

    @ApiModelProperty(value = "关联key")
    private String key;

    /**
     * 明细表id
     */
    @ApiModelProperty(value = "明细表id")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long subFormId;

    /**
     * Declared without private, so classes in this package can read and write it directly as well
     * as through the accessors.
     */
    @ApiModelProperty(value = "明细表钻取详情")
    List<RelateDetail> relateDetails;

    /**
     * 钻取or运算
     * <p>
     * true：钻取；
     * false：运算
     */
    @ApiModelProperty(value = "true：钻取；false：运算")
    private Boolean relate;

    /**
     * monitorValue carries no ApiModelProperty, so it gets no description in the generated API
     * docs.
     */
    private String monitorValue;

    /**
     * A Set, so each related field id appears at most once; these ids are kept as strings, while
     * fieldId is a Long.
     */
    public Set<String> getRelateFieldId() {
        return relateFieldId;
    }

    public void setRelateFieldId(Set<String> relateFieldId) {
        this.relateFieldId = relateFieldId;
    }

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public Long getSubFormId() {
        return subFormId;
    }

    public void setSubFormId(Long subFormId) {
        this.subFormId = subFormId;
    }


    /**
     * Being a wrapper, the flag can also be null, meaning neither mode has been set.
     */
    public Boolean getRelate() {
        return relate;
    }

    public void setRelate(Boolean relate) {
        this.relate = relate;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<RelateDetail> getRelateDetails() {
        return relateDetails;
    }

    public void setRelateDetails(List<RelateDetail> relateDetails) {
        this.relateDetails = relateDetails;
    }

    public String getMonitorValue() {
        return monitorValue;
    }

    public void setMonitorValue(String monitorValue) {
        this.monitorValue = monitorValue;
    }
}
