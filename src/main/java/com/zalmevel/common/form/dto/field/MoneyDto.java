/*
 * Describes the configuration of a money form field: numeric bounds, decimal places, thousands
 * separator, uppercase display with its position and precision, currency choice and a default
 * value. There is no logic beyond getters and setters. Field initialisers give most switches and
 * text settings a starting value, so a new instance already has "sel" decimal places, "outside"
 * capital position and "currency" display. Both Jackson and fastjson annotations sit on the
 * BigDecimal bounds, so either library writes them as JSON strings.
 */
package com.zalmevel.common.form.dto.field;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.common.form.data.detail.FieldDescribeType;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
* @Description: 金额控件类型
**/
@ApiModel("金额控件类型")
public class MoneyDto extends FormFieldDto {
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
    private BigDecimal maxNum;
    /**
     * 字段-数字范围最小值
     */
    @ApiModelProperty("字段-数字范围最小值")
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing= com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private BigDecimal minNum;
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
    private FieldDescribeType  typeShort;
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
     * 字段-显示方式
     */
    @ApiModelProperty("字段-显示方式")
    private String displayMethod= "currency";

    /**
     * 字段-大写“整”精度
     */
    @ApiModelProperty("字段-大写“整”精度")
    private String capitalPrecision = "yuan";

    /**
     * 字段-精度设置
     */
    @ApiModelProperty("字段-精度设置")
    private String  capitalSetting;



    /**
     * Both serializers write this bound with toString, so new BigDecimal("1000.50") travels as
     * "1000.50" with its scale kept, while new BigDecimal("1E+3") comes out as "1E+3". Either
     * bound may be null, and this class does not compare them.
     */
    public BigDecimal getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(BigDecimal maxNum) {
        this.maxNum = maxNum;
    }

    public BigDecimal getMinNum() {
        return minNum;
    }

    public void setMinNum(BigDecimal minNum) {
        this.minNum = minNum;
    }

    /**
     * Kept as text, not a number, and starts as "sel".
     */
    public String getPointSize() {
        return pointSize;
    }

    public void setPointSize(String pointSize) {
        this.pointSize = pointSize;
    }

    /**
     * The get/setIsDelimiter names make the bean property, and so the JSON key, isDelimiter;
     * renaming these methods renames the key. The same holds for isCapital and isDefault.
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

    /**
     * Default value text; it is stored whatever isDefault holds.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Has no initial value here, so it is null until set.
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
     * Returns the stored list of maps itself; this class does not fix the map keys.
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

    /**
     * Starts as "currency".
     */
    public String getDisplayMethod() {
        return displayMethod;
    }

    public void setDisplayMethod(String displayMethod) {
        this.displayMethod = displayMethod;
    }

    /**
     * Starts as "yuan".
     */
    public String getCapitalPrecision() {
        return capitalPrecision;
    }

    public void setCapitalPrecision(String capitalPrecision) {
        this.capitalPrecision = capitalPrecision;
    }

    /**
     * Starts null, unlike capitalPrecision.
     */
    public String getCapitalSetting() {
        return capitalSetting;
    }

    public void setCapitalSetting(String capitalSetting) {
        this.capitalSetting = capitalSetting;
    }
}
