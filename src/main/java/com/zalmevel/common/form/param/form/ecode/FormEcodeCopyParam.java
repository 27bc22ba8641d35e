/*
 * Carries the inputs for copying a form's QR-code setup from one form to another: a source and a
 * target form id, a map from original to new id strings, and extra caller-defined values. An
 * instance can be filled through the no-argument constructor and setters, or by chaining the
 * nested Builder and calling build. build copies each builder field onto a fresh instance through
 * the setters.
 */
package com.zalmevel.common.form.param.form.ecode;

import java.io.Serializable;
import java.util.Map;

/**
 * 表单二维码复制参数
 */
public class FormEcodeCopyParam  implements Serializable{
	
	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 6339192280318858883L;

	/**
	 * 来源表单id
	 */
	private Long sourceFormId;
	
	/**
	 * 目标表单id
	 */
	private Long targetFormId;
	
	/**
	 * 替换ID对象
	 * 
	 * Map<S, T>
	 * 
	 * <S: 原值, T: 新值>
	 */
	private Map<String, String> replaceIds;
	
	/**
	 * 自定义参数
	 */
	private Map<String, Object> customParam;

	public Long getSourceFormId() {
		return sourceFormId;
	}

	public void setSourceFormId(Long sourceFormId) {
		this.sourceFormId = sourceFormId;
	}

	public Long getTargetFormId() {
		return targetFormId;
	}

	public void setTargetFormId(Long targetFormId) {
		this.targetFormId = targetFormId;
	}

	public Map<String, String> getReplaceIds() {
		return replaceIds;
	}

	public void setReplaceIds(Map<String, String> replaceIds) {
		this.replaceIds = replaceIds;
	}

	public Map<String, Object> getCustomParam() {
		return customParam;
	}

	public void setCustomParam(Map<String, Object> customParam) {
		this.customParam = customParam;
	}

	public static final class Builder {
		
		private Long sourceFormId;

		private Long targetFormId;

		private Map<String, String> replaceIds;

		private Map<String, Object> customParam;

		public FormEcodeCopyParam.Builder sourceFormId(Long sourceFormId) {
			this.sourceFormId = sourceFormId;
			return this;
		}

		public FormEcodeCopyParam.Builder targetFormId(Long targetFormId) {
			this.targetFormId = targetFormId;
			return this;
		}

		public FormEcodeCopyParam.Builder replaceIds(Map<String, String> replaceIds) {
			this.replaceIds = replaceIds;
			return this;
		}

		public FormEcodeCopyParam.Builder customParam(Map<String, Object> customParam) {
			this.customParam = customParam;
			return this;
		}

		/**
		 * Each call returns a new instance, but the two maps are passed by reference, so later
		 * changes to them show in every object built from this builder.
		 */
		public FormEcodeCopyParam build() {
			FormEcodeCopyParam formEcodeCopyParam = new FormEcodeCopyParam();
			formEcodeCopyParam.setSourceFormId(this.sourceFormId);
			formEcodeCopyParam.setTargetFormId(this.targetFormId);
			formEcodeCopyParam.setReplaceIds(this.replaceIds);
			formEcodeCopyParam.setCustomParam(this.customParam);

			return formEcodeCopyParam;
		}
	}
}
