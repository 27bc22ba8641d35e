/*
 * Holds the settings of a numeric form field and checks and formats its values. The static
 * checkValue(CheckContext) runs the inherited EditableComponent check first and, only if that
 * passes, applies the numeric and range rules with the bounds taken from the field metadata. The
 * instance checkValue() applies the same rules to this component's content with its own minNum and
 * maxNum. formatValue turns raw content into display text, returning an empty string for
 * non-numeric or out-of-range content and choosing the decimal count from the content or from
 * pointSize.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.CheckMessage;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.dto.field.ext.FieldDisplayFormatDto;
import com.zalmevel.common.form.excel.ExcelI18nUtil;
import com.zalmevel.common.form.excel.validator.Validator;
import com.zalmevel.common.form.metadata.CheckContext;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.i18n.label.SystemEnv;

import io.swagger.annotations.ApiModelProperty;

import org.apache.commons.lang3.StringUtils;

public class Number extends EditableComponent {
    private static final long serialVersionUID = -2238906770976698878L;
    private String size = "large";             // 大小
    private String numberType = "number";      // 数据类型
    /**
     * Bounds are kept as text, and a null or empty bound means no limit on that side. When set,
     * they are parsed with Double.parseDouble in both checkValue and formatValue, so they must be
     * numeric text.
     */
    private String minNum;                     // 数据最小值
    private String maxNum;                     // 数据最大值
    /**
     * formatValue reads this through getPointSize(). Any value other than null, empty or "sel"
     * goes to Integer.parseInt, so it must be integer text.
     */
    private String pointSize = "0";            // 保留小数位数，"sel"时按内容自身的小数位
    private Boolean isDelimiter = false;        // 是否使用千分位分隔符号
    private Boolean isCapital = false;         // 是否显示中文大写
    private String capitalPosition = "outside";   // 显示位置
    private Boolean isExchangeRates = false;    // 是否使用间接汇率相关设置
    @ApiModelProperty("字段-本币")
    private String localCurrency;   //本币
    @ApiModelProperty("字段-外币")
    private String foreignCurrency; //外币
    private String exchangeRatesType;       //汇率类型
    private String timePeriod;              //时段
    private String readOnlyType;
    private Boolean financialFormat;
    private String financialDigit;
    private String capitalPrecision = "yuan"; // 中文大写精度，默认为yuan(元)
    private String capitalSetting = "system"; // 大写人民币默认系统设置
    private FieldDisplayFormatDto displayFormat;
    private Boolean stepMode;
    private String step;
    private String capitalFormat = "onlyUpperCase";//大写数字格式

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.NumberComponent;
    }

    /**
     * The bounds come from SimpleFormField through FreeFormUtil.parseString and are passed max
     * first, then min, which matches the order of the three-argument overload.
     */
    public static CheckMessage checkValue(CheckContext context) {
        CheckMessage msg = EditableComponent.checkValue(context);
        if (msg.isSuccess()) {
            SimpleFormField simpleFormField = context.getSimpleFormField();
            return checkValue(context.getContent(), FreeFormUtil.parseString(simpleFormField.getMaxNum()), FreeFormUtil.parseString(simpleFormField.getMinNum()));
        }
        return msg;
    }

    /**
     * Null or empty input passes without a range check, so whether the field is required is left
     * to the base check. Other input is first normalized by getNewContent, then must pass
     * Validator.isFloat and Validator.checkNumRange, and only then is compared with the bounds as
     * doubles.
     */
    public static CheckMessage checkValue(String value, String maxNum, String minNum) {
        CheckMessage msg = new CheckMessage();
        if (value == null || value.length() == 0) {
            msg.setSuccess(true);
        } else {
            value = getNewContent(value);
            if (Validator.isFloat(value) && Validator.checkNumRange(value)) {
                msg.setSuccess(true);
                try {
                    // With both bounds set, one message names the whole range. Otherwise only the
                    // bound that is present is checked. The comparisons are strict, so a value
                    // equal to a bound passes: with min "0" and max "100", "100" passes and
                    // "100.5" fails.
                    if (StringUtils.isNotEmpty(maxNum) && StringUtils.isNotEmpty(minNum)) {
                        if ((Double.parseDouble(value) > Double.parseDouble(maxNum)) || (Double.parseDouble(value) < Double.parseDouble(minNum))) {
                            msg.setSuccess(false);
                            msg.setMessage(SystemEnv.getHtmlLabelName(12311L, "请输入") + minNum + SystemEnv.getHtmlLabelName(35143L, "到") + maxNum + SystemEnv.getHtmlLabelName(200105L, "之间的数值"));
                        }
                    } else if (StringUtils.isNotEmpty(maxNum)) {
                        if (Double.parseDouble(value) > Double.parseDouble(maxNum)) {
                            msg.setSuccess(false);
                            msg.setMessage(SystemEnv.getHtmlLabelName(122951L, "请输入小于") + maxNum + SystemEnv.getHtmlLabelName(199900L, "的数值"));
                        }
                    } else if (StringUtils.isNotEmpty(minNum)) {
                        if (Double.parseDouble(value) < Double.parseDouble(minNum)) {
                            msg.setSuccess(false);
                            msg.setMessage(SystemEnv.getHtmlLabelName(122923L, "请输入大于") + minNum + SystemEnv.getHtmlLabelName(199900L, "的数值"));
                        }

                    }
                } catch (Exception e) {
                    msg.setSuccess(false);
                    msg.setMessage(ExcelI18nUtil.getMsgErrorFormat());
                }
            } else {
                msg.setSuccess(false);
                msg.setMessage(ExcelI18nUtil.getMsgErrorFormat());
            }
        }
        return msg;
    }

    /**
     * Uses the same rules as the static overload, but with this component's own minNum and maxNum
     * as stored, without FreeFormUtil.parseString. The content is turned into text with
     * toString().
     */
    @Override
    public CheckMessage checkValue() {
        CheckMessage msg = super.checkValue();
        if (msg.isSuccess()) {
            return checkValue(getContent() != null ? getContent().toString() : null, maxNum, minNum);
        }
        return msg;
    }

    /**
     * Out-of-range content is blanked rather than clamped, using the same inclusive bounds as
     * checkValue. For example, "150" with maxNum "100" returns "".
     */
    @Override
    public String formatValue(String content) {
        if (Validator.isFloat(content)) {
            if (StringUtils.isNotEmpty(maxNum) && Double.parseDouble(content) > Double.parseDouble(maxNum)) {
                return "";
            }
            if (StringUtils.isNotEmpty(minNum) && Double.parseDouble(content) < Double.parseDouble(minNum)) {
                return "";
            }
            // This local pointSize shadows the field. It starts as the number of decimals already
            // in the content, capped at 10, and is used when no fixed pointSize is configured.
            int pointSize = 0;
            boolean hasPonitSize = false;
            // The test is > 0, so a dot at index 0 is not counted. For "12.34567" the dot is at
            // index 2 and the length is 8, so 8 - 3 = 5 decimals. For "5." the result is 0.
            if (content.indexOf(".") > 0) {
                int pointSizeTemp = content.length() - (content.indexOf(".") + 1);
                // pointSize is 0 here, so counts from 0 to 10 are kept as they are, and a longer
                // tail is capped: 12 decimals become 10.
                if (pointSizeTemp >= pointSize && pointSizeTemp <= 10) {
                    pointSize = pointSizeTemp;
                } else if (pointSizeTemp > 10) {
                    pointSize = 10;
                }
            }
            // A configured value replaces the content's own count and sets hasPonitSize. For
            // "3.14159", a pointSize of "2" passes (2, true) to formatNum, while "sel" passes (5,
            // false).
            String pointSizeStr = getPointSize();
            if (pointSizeStr != null && !"".equals(pointSizeStr) && !"sel".equals(pointSizeStr)) {
                pointSize = Integer.parseInt(pointSizeStr);
                hasPonitSize = true;
            }
            return Validator.formatNum(content, pointSize, hasPonitSize, false);
        }
        return "";
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getNumberType() {
        return numberType;
    }

    public void setNumberType(String numberType) {
        this.numberType = numberType;
    }

    public String getMinNum() {
        return minNum;
    }

    public void setMinNum(String minNum) {
        this.minNum = minNum;
    }

    public String getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(String maxNum) {
        this.maxNum = maxNum;
    }

    public String getPointSize() {
        return pointSize;
    }

    public void setPointSize(String pointSize) {
        this.pointSize = pointSize;
    }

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

    public String getCapitalPosition() {
        return capitalPosition;
    }

    public void setCapitalPosition(String capitalPosition) {
        this.capitalPosition = capitalPosition;
    }

    public Boolean getIsExchangeRates() {
        return isExchangeRates;
    }

    public void setIsExchangeRates(Boolean exchangeRates) {
        isExchangeRates = exchangeRates;
    }

    public String getLocalCurrency() {
        return localCurrency;
    }

    public void setLocalCurrency(String localCurrency) {
        this.localCurrency = localCurrency;
    }

    public String getForeignCurrency() {
        return foreignCurrency;
    }

    public void setForeignCurrency(String foreignCurrency) {
        this.foreignCurrency = foreignCurrency;
    }

    public String getExchangeRatesType() {
        return exchangeRatesType;
    }

    public void setExchangeRatesType(String exchangeRatesType) {
        this.exchangeRatesType = exchangeRatesType;
    }

    public String getTimePeriod() {
        return timePeriod;
    }

    public void setTimePeriod(String timePeriod) {
        this.timePeriod = timePeriod;
    }

    @Override
    public String getReadOnlyType() {
        return readOnlyType;
    }

    @Override
    public void setReadOnlyType(String readOnlyType) {
        this.readOnlyType = readOnlyType;
    }

    public Boolean getFinancialFormat() {
        return financialFormat;
    }

    public void setFinancialFormat(Boolean financialFormat) {
        this.financialFormat = financialFormat;
    }

    public String getFinancialDigit() {
        return financialDigit;
    }

    public void setFinancialDigit(String financialDigit) {
        this.financialDigit = financialDigit;
    }

    public String getCapitalPrecision() {
        return capitalPrecision;
    }

    public void setCapitalPrecision(String capitalPrecision) {
        this.capitalPrecision = capitalPrecision;
    }

    public String getCapitalSetting() {
        return capitalSetting;
    }

    public void setCapitalSetting(String capitalSetting) {
        this.capitalSetting = capitalSetting;
    }

    public FieldDisplayFormatDto getDisplayFormat() {
        return displayFormat;
    }

    public void setDisplayFormat(FieldDisplayFormatDto displayFormat) {
        this.displayFormat = displayFormat;
    }

    public Boolean getStepMode() {
        return stepMode;
    }

    public void setStepMode(Boolean stepMode) {
        this.stepMode = stepMode;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getCapitalFormat() {
        return capitalFormat;
    }

    public void setCapitalFormat(String capitalFormat) {
        this.capitalFormat = capitalFormat;
    }
}
