/*
 * Defines a read-only form field whose value is taken from the components listed in componentIds,
 * with the source kind in watchType. It also carries display settings for precision, capital-form
 * amounts, thousands separators and font size, plus a parallel ff set of type, format, date type
 * and fields. checkValue first applies the parent's checks, then requires any content to be a
 * number that Validator accepts and finds in range. formatValue turns raw content into a number
 * string whose decimal count comes from the content unless pointSize fixes it.
 */
package com.zalmevel.common.form.component.monitor;

import com.zalmevel.common.form.component.base.CheckMessage;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.excel.validator.Validator;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class Monitor extends EditableComponent {

    private static final long serialVersionUID = -8735370796079281854L;

    /**
     * Starts true and must stay non-null, because getReadOnly unboxes it to a primitive boolean.
     */
    private Boolean readOnly = true;
    /**
     * 字段-取数来源
     */
    private ComponentType watchType;
    /**
     * 字段id
     */
    private List<Long> componentIds;

    private String value;

    /**
     * 格式化的 ¥00.00
     */
    private String format;

    /**
     * Primitive, so it reads false until setIsEdit is called.
     */
    private boolean isEdit;

    /**
     * Both field lists start empty rather than null, so callers can iterate them at once; the
     * setters may still put null in.
     */
    private List<MonitorField> monitorFields = new ArrayList<>();
    /**
     * 精度
     */
    private String pointSize = "2";
    /**
     * 公式结果 ： number-数字 ， date - 日期
     */
    private String monitorType;
    /**
     * 监控取值方式 ： average-平均值,max-最大值,min-最小值,sum-合计值,new-最新值,old-最小值 ,change-最新值与前值差',
     */
    private String dateType;
    // 是否显示大写
    @ApiModelProperty("字段-是否显示大写")
    private Boolean isCapital = false;
    // 是否显示千分位
    @ApiModelProperty("字段-是否显示千分位")
    private Boolean isDelimiter = false;
    // 字体大小 big-大 large-较大 middle-中等 small-较小
    private String size = "large";
    // 大写显示位置： outside-右侧 inside-内嵌
    private String capitalPosition = "outside";

    // 大写保存精度 ： jiao-角 yuan-元
    private String capitalPrecision = "yuan";
    // 大写是否设置位系统字段 ： system-系统 custom - 自定义
    private String capitalSetting = "system";

    // 是否有浮动字段监控类型
    private String ffMonitorType = "number";

    /**
     * These two have no default and stay null until set, unlike ffMonitorType, which starts as
     * number.
     */
    private String ffFormat;
    private String ffDateType;

    private List<MonitorField> ffMonitorFields = new ArrayList<>();

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.Monitor;
    }

    /**
     * Runs the parent checks first and returns their failure unchanged. Only when they pass is the
     * content, as its toString text or null, handed to the static check.
     */
    @Override
    public CheckMessage checkValue() {
        CheckMessage msg = super.checkValue();
        if (msg.isSuccess()) {
            return checkValue(getContent() != null ? getContent().toString() : null);
        }
        return msg;
    }

    /**
     * Null or empty input counts as valid, so an unfilled field passes. Otherwise the text must
     * pass both Validator.isFloat and Validator.checkNumRange, or the result fails with a
     * wrong-format message.
     */
    public static CheckMessage checkValue(String value) {
        CheckMessage msg = new CheckMessage();
        if (value == null || value.length() == 0) {
            msg.setSuccess(true);
            return msg;
        }
        if (Validator.isFloat(value) && Validator.checkNumRange(value)) {
            msg.setSuccess(true);
        } else {
            msg.setSuccess(false);
            msg.setMessage("此项格式不正确");
        }
        return msg;
    }

    /**
     * Blank or non-numeric content is treated as 0. Decimals follow the content: at least 2 and at
     * most 10. For example, 3.14159 gives 5, 1.5 gives 2, and a 12-digit fraction gives 10. A
     * pointSize other than null, empty or sel replaces that count and sets the flag passed to
     * Validator.formatNum. Since pointSize starts as "2", this override applies unless the field
     * is cleared or set to sel. A non-numeric pointSize makes parseInt throw
     * NumberFormatException.
     */
    @Override
    public String formatValue(String content) {
        int pointSize = 2;
        boolean hasPonitSize = false;
        if (StringUtils.isBlank(content) || !Validator.isFloat(content)) {
            content = "0";
        }
        // indexOf > 0 skips content whose dot is its first character, leaving the count at 2
        // before any override.
        if (content.indexOf(".") > 0) {
            int pointSizeTemp = content.length() - (content.indexOf(".") + 1);
            if (pointSizeTemp >= pointSize && pointSizeTemp <= 10) {
                pointSize = pointSizeTemp;
            } else {
                if (pointSizeTemp > 10) {
                    pointSize = 10;
                }
            }
        }
        String pointSizeStr = getPointSize();
        if (pointSizeStr != null && !"".equals(pointSizeStr) && !"sel".equals(pointSizeStr)) {
            pointSize = Integer.parseInt(pointSizeStr);
            hasPonitSize = true;
        }
        return Validator.formatNum(content, pointSize, hasPonitSize, true);
    }

    @Override
    public boolean getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(Boolean readOnly) {
        this.readOnly = readOnly;
    }

    public ComponentType getWatchType() {
        return watchType;
    }

    public void setWatchType(ComponentType watchType) {
        this.watchType = watchType;
    }

    public List<Long> getComponentIds() {
        return componentIds;
    }

    public void setComponentIds(List<Long> componentIds) {
        this.componentIds = componentIds;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public boolean getIsEdit() {
        return isEdit;
    }

    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public List<MonitorField> getMonitorFields() {
        return monitorFields;
    }

    public void setMonitorFields(List<MonitorField> monitorFields) {
        this.monitorFields = monitorFields;
    }

    public String getPointSize() {
        return pointSize;
    }

    public void setPointSize(String pointSize) {
        this.pointSize = pointSize;
    }

    public String getMonitorType() {
        return monitorType;
    }

    public void setMonitorType(String monitorType) {
        this.monitorType = monitorType;
    }

    public String getDateType() {
        return dateType;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public Boolean getIsCapital() {
        return isCapital;
    }

    public void setIsCapital(Boolean capital) {
        isCapital = capital;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getCapitalPosition() {
        return capitalPosition;
    }

    public void setCapitalPosition(String capitalPosition) {
        this.capitalPosition = capitalPosition;
    }

    public Boolean getIsDelimiter() {
        return isDelimiter;
    }

    public void setIsDelimiter(Boolean delimiter) {
        isDelimiter = delimiter;
    }

    public String getFfMonitorType() {
        return ffMonitorType;
    }

    public void setFfMonitorType(String ffMonitorType) {
        this.ffMonitorType = ffMonitorType;
    }

    public String getFfFormat() {
        return ffFormat;
    }

    public void setFfFormat(String ffFormat) {
        this.ffFormat = ffFormat;
    }

    public String getFfDateType() {
        return ffDateType;
    }

    public void setFfDateType(String ffDateType) {
        this.ffDateType = ffDateType;
    }

    public List<MonitorField> getFfMonitorFields() {
        return ffMonitorFields;
    }

    public void setFfMonitorFields(List<MonitorField> ffMonitorFields) {
        this.ffMonitorFields = ffMonitorFields;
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

}
