/*
 * Holds the input for formatting one piece of content under a display-format configuration: the
 * content text, a format type and four switches for number, color, negative-value and date-time
 * handling. The switches default to number off, color off, negative on and time off in both the
 * class and its Builder. Because of this, an object from build with no switch set matches one made
 * with new. build copies every builder field onto a fresh instance through the setters.
 */
package com.zalmevel.common.form.param.form.format;

import com.zalmevel.common.form.relate.format.FormDisplayFormatConfig;

import java.io.Serializable;

/**
 * 格式化解析参数
 */
public class FormDisplayFormatParseParam implements Serializable {

	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 2034645222909196293L;

	/**
	 * 表单显示格式设置
	 */
	private FormDisplayFormatConfig displayFormatConfig;

	/**
	 * 需要解析的内容
	 */
	private String content;

	/**
	 * 是否需要数字格式解析
	 */
	private Boolean needNumberFormat = false;

	/**
	 * 解析类型
	 */
	private Integer formatType;

	/**
	 * 是否需要颜色格式解析
	 */
	private Boolean needColorFormat = false;

	/**
	 * 负值格式处理
	 */
	private Boolean needNegativeFormat = true;

	/**
	 * 是否需要时间日期格式解析
	 */
	private Boolean needTimeFormat = false;

	public FormDisplayFormatConfig getDisplayFormatConfig() {
		return displayFormatConfig;
	}

	public void setDisplayFormatConfig(FormDisplayFormatConfig displayFormatConfig) {
		this.displayFormatConfig = displayFormatConfig;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * The switch getters return Boolean wrappers. Passing null to a setter or builder method
	 * replaces the default with null, and a caller that unboxes the result then throws
	 * NullPointerException.
	 */
	public Boolean getNeedNumberFormat() {
		return needNumberFormat;
	}

	public void setNeedNumberFormat(Boolean needNumberFormat) {
		this.needNumberFormat = needNumberFormat;
	}

	public Integer getFormatType() {
		return formatType;
	}

	public void setFormatType(Integer formatType) {
		this.formatType = formatType;
	}

	public Boolean getNeedColorFormat() {
		return needColorFormat;
	}

	public void setNeedColorFormat(Boolean needColorFormat) {
		this.needColorFormat = needColorFormat;
	}

	public Boolean getNeedNegativeFormat() {
		return needNegativeFormat;
	}

	public void setNeedNegativeFormat(Boolean needNegativeFormat) {
		this.needNegativeFormat = needNegativeFormat;
	}

	public Boolean getNeedTimeFormat() {
		return needTimeFormat;
	}

	public void setNeedTimeFormat(Boolean needTimeFormat) {
		this.needTimeFormat = needTimeFormat;
	}

	public static final class Builder {
		private FormDisplayFormatConfig displayFormatConfig;
		private String content;
		private Boolean needNumberFormat = false;
    	/**
    	 * formatType has no default, unlike the switches, so it stays null unless formatType is
    	 * called.
    	 */
    	private Integer formatType;
    	private Boolean needColorFormat = false;
    	/**
    	 * needNegativeFormat is the only switch that defaults to true. These builder initializers
    	 * must match the class field initializers, or objects from build would differ from ones
    	 * made with new.
    	 */
    	private Boolean needNegativeFormat = true;
    	private Boolean needTimeFormat = false;

		public FormDisplayFormatParseParam.Builder displayFormatConfig(FormDisplayFormatConfig displayFormatConfig) {
			this.displayFormatConfig = displayFormatConfig;
			return this;
		}

		public FormDisplayFormatParseParam.Builder content(String content) {
			this.content = content;
			return this;
		}

		public FormDisplayFormatParseParam.Builder needNumberFormat(Boolean needNumberFormat) {
			this.needNumberFormat = needNumberFormat;
			return this;
		}

		public FormDisplayFormatParseParam.Builder formatType(Integer formatType) {
			this.formatType = formatType;
			return this;
		}

		public FormDisplayFormatParseParam.Builder needColorFormat(Boolean needColorFormat) {
			this.needColorFormat = needColorFormat;
			return this;
		}

		public FormDisplayFormatParseParam.Builder needNegativeFormat(Boolean needNegativeFormat) {
			this.needNegativeFormat = needNegativeFormat;
			return this;
		}

		public FormDisplayFormatParseParam.Builder needTimeFormat(Boolean needTimeFormat) {
			this.needTimeFormat = needTimeFormat;
			return this;
		}

		/**
		 * The setters store values as given without validation, so content or displayFormatConfig
		 * can be null on the result, and the config object is shared by reference with the
		 * builder.
		 */
		public FormDisplayFormatParseParam build() {
			FormDisplayFormatParseParam formDisplayFormatParseParam = new FormDisplayFormatParseParam();
			formDisplayFormatParseParam.setDisplayFormatConfig(
                    this.displayFormatConfig);
			formDisplayFormatParseParam.setContent(this.content);
			formDisplayFormatParseParam.setNeedNumberFormat(this.needNumberFormat);
			formDisplayFormatParseParam.setFormatType(this.formatType);
			formDisplayFormatParseParam.setNeedColorFormat(this.needColorFormat);
			formDisplayFormatParseParam.setNeedNegativeFormat(this.needNegativeFormat);
			formDisplayFormatParseParam.setNeedTimeFormat(this.needTimeFormat);

			return formDisplayFormatParseParam;
		}
	}
}
