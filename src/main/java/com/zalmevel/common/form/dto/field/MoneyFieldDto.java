/*
 * Money field configuration marked @Deprecated. Compared with MoneyDto, it uses Integer bounds and
 * has no displayMethod, capitalPrecision or capitalSetting. It also starts typeShort at
 * FieldDescribeType.RMB instead of null. There is no logic beyond getters, setters and field
 * initialisers.
 */
package com.zalmevel.common.form.dto.field;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.common.form.data.detail.FieldDescribeType;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Map;

/**
* @Description: 金额控件类型
**/
@ApiModel("金额控件类型")
@Deprecated
public class MoneyFieldDto extends FormFieldDto {
    /**
     * Fixed version for Java serialization; changing it breaks reading instances serialized with
     * the old value.
     */
    private static final long serialVersionUID = 7894364637085500962L;
    /**
     * 字段-数字范围最大值
     */
    @ApiModelProperty("字段-数字范围最大值")
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing= com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Integer maxNum;
    /**
     * 字段-数字范围最小值
     */
    @ApiModelProperty("字段-数字范围最小值")
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing= com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Integer minNum;
    /**
     * 字段-小数位
     */
    @ApiModelProperty("字段-小数位")
    private String pointSize = "sel";
    /**
     * 字段-是否显示千分位
     */
    @ApiModelProperty("字段-是否显示千分位")
    private Boolean isDelimiter = false;
    /**
     *  字段-是否显示大写
     */
    @ApiModelProperty("字段-是否显示大写")
    private Boolean isCapital = false;
    /**
     * 字段-提交时选择币种
     */
    @ApiModelProperty("字段-提交时选择币种")
    private Boolean submitSel = false;
    /**
     *  字段-是否开启默认值
     */
    @ApiModelProperty("字段-是否开启默认值")
    private Boolean isDefault = false;
    /**
     *  字段-默认值
     */
    @ApiModelProperty("字段-默认值")
    private String content;
    /**
     * 字段-币种简称
     */
    @ApiModelProperty("字段-币种简称")
    private FieldDescribeType  typeShort = FieldDescribeType.RMB;
    /**
     * 字段-标记是否存在扩展字段
     */
    @ApiModelProperty("字段-标记是否存在扩展字段")
    private Boolean hasExtendColumn =true;
    /**
     * 字段-金额币种集合
     */
    @ElogTransform(name = "字段-金额币种集合",ignore = true)
    private  List<Map<String,Object>> typesArray;

    /**
     * 字段-大写显示位置
     */
    @ApiModelProperty("字段-大写显示位置")
    private String capitalPosition = "outside";

    /**
     * Jackson and fastjson both write the bound as a string, so 500 becomes "500". As an Integer
     * it holds whole numbers up to 2147483647 only, and it may be null.
     */
    public Integer getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(Integer maxNum) {
        this.maxNum = maxNum;
    }

    /**
     * Same string output and range as maxNum; nothing here checks it against maxNum.
     */
    public Integer getMinNum() {
        return minNum;
    }

    public void setMinNum(Integer minNum) {
        this.minNum = minNum;
    }

    /**
     * Kept as text and starts as "sel".
     */
    public String getPointSize() {
        return pointSize;
    }

    public void setPointSize(String pointSize) {
        this.pointSize = pointSize;
    }

    /**
     * The method names fix the bean property and JSON key as isDelimiter; the same holds for
     * isCapital and isDefault.
     */
    public Boolean getIsDelimiter() {
        return isDelimiter;
    }

    public void setIsDelimiter(Boolean delimiter) {
        isDelimiter = delimiter;
    }

    public Boolean getIsCapital() {
        return isCapital;
    }

    public void setIsCapital(Boolean capital) {
        isCapital = capital;
    }

    public Boolean getSubmitSel() {
        return submitSel;
    }

    public void setSubmitSel(Boolean submitSel) {
        this.submitSel = submitSel;
    }

    public Boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Boolean aDefault) {
        isDefault = aDefault;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Starts as FieldDescribeType.RMB, so an instance that is never set keeps that value;
     * setTypeShort(null) clears it.
     */
    public FieldDescribeType getTypeShort() {
        return typeShort;
    }

    public void setTypeShort(FieldDescribeType typeShort) {
        this.typeShort = typeShort;
    }

    public Boolean getHasExtendColumn() {
        return hasExtendColumn;
    }

    public void setHasExtendColumn(Boolean hasExtendColumn) {
        this.hasExtendColumn = hasExtendColumn;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<Map<String, Object>> getTypesArray() {
        return typesArray;
    }

    public void setTypesArray(List<Map<String, Object>> typesArray) {
        this.typesArray = typesArray;
    }

    /**
     * Starts as "outside".
     */
    public String getCapitalPosition() {
        return capitalPosition;
    }

    public void setCapitalPosition(String capitalPosition) {
        this.capitalPosition = capitalPosition;
    }
}
