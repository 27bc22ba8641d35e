/*
 * Links an option to a catalogue for one sub-company, holding the sub-company id and the
 * catalogue's id, title, parent id and content. FieldOptionDto keeps a list of these as
 * subCompanyCatalogues and a single one as catalogue. Only subCompanyId is a Long, and both
 * Jackson and fastjson write it as a JSON string. Each property is a plain getter and setter pair
 * with no defaults or checks.
 */
package com.zalmevel.common.form.dto.field.option;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel("关联目录")
public class FieldOptionSubCompanyRelateDirDto implements Serializable {
    /**
     * Kept fixed so serialized instances stay readable while the value is unchanged.
     */
    private static final long serialVersionUID = -5294587444275114565L;
    /**
     * 选项-关联目录-分部
     */
    @ApiModelProperty("选项-关联目录-分部")
    @JsonSerialize(using= ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Long subCompanyId;
    /**
     * 选项-关联目录-内容
     */
    @ApiModelProperty("选项-关联目录-内容")
    private String catalogueContent;
    /**
     * 选项-关联目录-目录ID
     */
    @ApiModelProperty("选项-关联目录-目录ID")
    private String catalogueId;
    /**
     * 选项-关联目录-目录全名
     */
    @ApiModelProperty("选项-关联目录-目录全名")
    private String catalogueTitle;
    /**
     * 选项-关联目录-父目录ID
     */
    @ApiModelProperty("选项-关联目录-父目录ID")
    private String catalogueParentId;

    /**
     * Returns the Long as stored. The string form applies only in JSON output, not to Java
     * callers.
     */
    public Long getSubCompanyId() {
        return subCompanyId;
    }

    public void setSubCompanyId(Long subCompanyId) {
        this.subCompanyId = subCompanyId;
    }

    public String getCatalogueContent() {
        return catalogueContent;
    }

    public void setCatalogueContent(String catalogueContent) {
        this.catalogueContent = catalogueContent;
    }
    public String getCatalogueId() {
        return catalogueId;
    }

    public void setCatalogueId(String catalogueId) {
        this.catalogueId = catalogueId;
    }
    public String getCatalogueTitle() {
        return catalogueTitle;
    }

    public void setCatalogueTitle(String catalogueTitle) {
        this.catalogueTitle = catalogueTitle;
    }

    /**
     * Held as text like catalogueId, so the two compare as strings without conversion.
     */
    public String getCatalogueParentId() {
        return catalogueParentId;
    }

    public void setCatalogueParentId(String catalogueParentId) {
        this.catalogueParentId = catalogueParentId;
    }
}
