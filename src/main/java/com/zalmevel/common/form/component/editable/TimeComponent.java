/*
 * A time-picker form component that validates and formats time strings. Both checkValue() on an
 * instance and the static checkValue(CheckContext) first run the base EditableComponent check. If
 * a format is set, they use the format-aware isValidTime; otherwise they use the seconds-flag
 * variant. Null or empty content passes at that stage. Parsing splits on ":" and builds a
 * LocalTime, so a missing part, a non-number or an out-of-range value gives false instead of
 * throwing. formatValue delegates to Validator.checkDateAndFormat, passing the component's format
 * or, when that is empty, HH:mm:ss or HH:mm chosen by showSeconds.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.CheckMessage;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.excel.ExcelI18nUtil;
import com.zalmevel.common.form.excel.validator.Validator;
import com.zalmevel.common.form.metadata.CheckContext;
import com.zalmevel.common.form.metadata.field.SimpleFormField;

import io.swagger.annotations.ApiModelProperty;

import java.time.LocalTime;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class TimeComponent extends EditableComponent {

	private static final long serialVersionUID = 409418475114111723L;

	/**
	 * Picker settings are kept as given; no setter or constructor range-checks them.
	 */
	private int maxHours = 24;

	private int minuteStep = 1;

	private boolean showSeconds = true;

	private int secondStep = 1;

	private String defaultTime;

	private boolean showMeridian;
	
	@ApiModelProperty("字段-日期格式类型")
	private String format;

	@Override
	public ComponentType getComponentKey() {
		return ComponentType.TimeComponent;
	}

	/**
	 * 默认值扩展
	 */
	@ApiModelProperty("默认值扩展")
	private Map<String, Object> defaultExtend = new HashMap<String, Object>(4) {
		// Anonymous HashMap subclass, so it declares its own serialVersionUID; the instance
		// initializer below seeds the entry.
		private static final long serialVersionUID = -3366958678140537475L;

		{
			// A new component starts with type "custom"; setDefaultExtend replaces the whole map,
			// seeded entry included.
			this.put("type", "custom");
		}

	};

	@ApiModelProperty("字段-时间面板样式")
	private Map<String, Object> timePanelStyle = new HashMap<String, Object>(4) {
		private static final long serialVersionUID = 6113378923291372268L;
		{
			// Panel style starts as type "system".
			this.put("type", "system");
		}

	};

	/**
	 * Overrides the inherited title with this default; getTitle and setTitle below use this field.
	 */
	private String title = "时间";

	private String placeholder;
	
	@ApiModelProperty("字段-最早时间")
	private Map<String, Object> min;
	
	@ApiModelProperty("字段-最晚时间")
	private Map<String, Object> max;
	
	@ApiModelProperty("字段-是否设置最早日期")
	private Boolean earlyDate = false;
	
	@ApiModelProperty("字段-是否设置最晚日期")
	private Boolean lateDate = false;

	public TimeComponent() {
	}

	public TimeComponent(int maxHours, int minuteStep, boolean showSeconds, int secondStep, String defaultTime, boolean showMeridian) {
		this.maxHours = maxHours;
		this.minuteStep = minuteStep;
		this.showSeconds = showSeconds;
		this.secondStep = secondStep;
		this.defaultTime = defaultTime;
		this.showMeridian = showMeridian;
	}
 

    /**
     * 验证时间格式:HH:mm:ss 或 HH:mm
     */
    public static boolean isValidTime(final String content, boolean showSeconds) {
        // Examples: "08:30:15" with seconds gives LocalTime.of(8,30,15), which is true. "08:30"
        // with seconds has no times[2], so the exception makes it false. "25:00" fails the hour
        // range and gives false. Parts beyond those read are ignored, so "08:30:15" passes without
        // seconds. Null content throws inside the try and gives false.
        try {
            String[] times = content.split(":"); //判断处理后的结果(小时，分钟，秒)
            if (showSeconds) {
            	LocalTime.of(Integer.parseInt(times[0]), Integer.parseInt(times[1]), Integer.parseInt(times[2]));
            } else {
            	LocalTime.of(Integer.parseInt(times[0]), Integer.parseInt(times[1]), 0);
            } 
            return true;
        } catch (Exception e) {
            return false;
        }
    } 
    /**
     * format不为空时校验的方法
     */
    public static boolean isValidTime(final String content, String format) {
        // "HH" reads only the hour, and any unrecognised format is checked like "HH:mm". parseInt
        // does not require two digits, so "9:5" passes "HH:mm".
        try {
            String[] times = content.split(":"); //判断处理后的结果(小时，分钟，秒)
            if("HH:mm:ss".equals(format)) {
            	LocalTime.of(Integer.parseInt(times[0]), Integer.parseInt(times[1]), Integer.parseInt(times[2]));
            }else if("HH:mm".equals(format)) {
            	LocalTime.of(Integer.parseInt(times[0]), Integer.parseInt(times[1]), 0);
            }else if("HH".equals(format)){
            	LocalTime.of(Integer.parseInt(times[0]), 0, 0);
            }else {
            	LocalTime.of(Integer.parseInt(times[0]), Integer.parseInt(times[1]), 0);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    
	/**
	 * 检查上传的内容是否正确
	 *
	 * @return 检测结果
	 */
	public static CheckMessage  checkValue(CheckContext context) {  
		// A failed base check is returned unchanged, and no time parsing happens.
		CheckMessage msg = EditableComponent.checkValue(context);
		if (!msg.isSuccess()) {
			return msg;
		} 
		SimpleFormField simpleFormField = context.getSimpleFormField();
		/**format不为空逻辑*/
		if(StringUtils.isNotEmpty(simpleFormField.getFormat())){
			return checkValue(context.getContent(), simpleFormField.getFormat());
		}
		boolean showSeconds = true;
		if(com.zalmevel.common.form.util.StringUtils.isNotEmpty(simpleFormField.getFormat())) {
			showSeconds = simpleFormField.getFormat().contains(":ss");
		}
		return checkValue(context.getContent(), showSeconds);
	}
	
	public static CheckMessage checkValue(String value, boolean showSeconds) {
		
		CheckMessage msg = new CheckMessage();

		// Null or empty content passes; whether a value is required is left to the base check.
		if (null == value || value.isEmpty()) {
			msg.setSuccess(true);
			return msg;
		}
		// The string that is parsed is the result of the inherited getNewContent, not the raw
		// value.
		value = getNewContent(value);
		if (isValidTime(value, showSeconds)) {
			msg.setSuccess(true);
		} else {
			msg.setSuccess(false);
			// Every parse failure carries the same localized error-format message.
			msg.setMessage(ExcelI18nUtil.getMsgErrorFormat());
		} 
		return msg;
	}
	
	public static CheckMessage checkValue(String value, String format) {
		// Same flow as the seconds-flag variant, except the format string chooses how many parts
		// are parsed.
		CheckMessage msg = new CheckMessage();
		if (null == value || value.isEmpty()) {
			msg.setSuccess(true);
			return msg;
		}
		value = getNewContent(value);
		if (isValidTime(value, format)) {
			msg.setSuccess(true);
		} else {
			msg.setSuccess(false);
			msg.setMessage(ExcelI18nUtil.getMsgErrorFormat());
		} 
		return msg;
	}
	
	@Override
	public String formatValue(String content) {
		// The component's own format wins; otherwise showSeconds picks the pattern, e.g. no format
		// and showSeconds false gives "HH:mm".
		if(StringUtils.isNotEmpty(format)){
			return Validator.checkDateAndFormat(content,format);
		}
		if(showSeconds) {
			return Validator.checkDateAndFormat(content,"HH:mm:ss");
		}else {
			return Validator.checkDateAndFormat(content,"HH:mm");
		}
	}

	/**
	 * 检查上传的内容是否正确
	 *
	 * @return 检测结果
	 */
	@Override
	public CheckMessage checkValue() {
		// The base check runs first; content is converted with toString, and null stays null,
		// which then passes as empty.
		CheckMessage msg = super.checkValue();
		if (msg.isSuccess()) {
			if(StringUtils.isNotEmpty(format)) {
				return checkValue(getContent() != null ? getContent().toString() : null, format);
			}else {
				return checkValue(getContent()!=null?getContent().toString():null, isShowSeconds());
			}
		}

		return msg;
	} 

	public int getMaxHours() {
		return maxHours;
	}

	public void setMaxHours(int maxHours) {
		this.maxHours = maxHours;
	}

	public int getMinuteStep() {
		return minuteStep;
	}

	public void setMinuteStep(int minuteStep) {
		this.minuteStep = minuteStep;
	}

	public boolean isShowSeconds() {
		return showSeconds;
	}

	public void setShowSeconds(boolean showSeconds) {
		this.showSeconds = showSeconds;
	}

	public int getSecondStep() {
		return secondStep;
	}

	public void setSecondStep(int secondStep) {
		this.secondStep = secondStep;
	}

	public String getDefaultTime() {
		return defaultTime;
	}

	public void setDefaultTime(String defaultTime) {
		this.defaultTime = defaultTime;
	}

	public boolean isShowMeridian() {
		return showMeridian;
	}

	public void setShowMeridian(boolean showMeridian) {
		this.showMeridian = showMeridian;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public Map<String, Object> getDefaultExtend() {
		return defaultExtend;
	}

	public void setDefaultExtend(Map<String, Object> defaultExtend) {
		this.defaultExtend = defaultExtend;
	}

	public Map<String, Object> getTimePanelStyle() {
		return timePanelStyle;
	}

	public void setTimePanelStyle(Map<String, Object> timePanelStyle) {
		this.timePanelStyle = timePanelStyle;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String getPlaceholder() {
		return placeholder;
	}

	@Override
	public void setPlaceholder(String placeholder) {
		this.placeholder = placeholder;
	} 
	
	public Map<String, Object> getMin() {
		return min;
	}

	public void setMin(Map<String, Object> min) {
		this.min = min;
	}

	public Map<String, Object> getMax() {
		return max;
	}

	public void setMax(Map<String, Object> max) {
		this.max = max;
	}

	public Boolean getEarlyDate() {
		return earlyDate;
	}

	public void setEarlyDate(Boolean earlyDate) {
		this.earlyDate = earlyDate;
	}

	public Boolean getLateDate() {
		return lateDate;
	}

	public void setLateDate(Boolean lateDate) {
		this.lateDate = lateDate;
	}
	
	
}
