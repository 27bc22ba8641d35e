/*
 * Bundles the arguments a QR-code operation on a form may take: paging values, form and code ids,
 * one or many code objects, a code configuration, several yes/no flags, id lists, an old/new code
 * id map, extra values, the client IP and an operation type. Every field is an object type with no
 * initializer, so any field that is not set stays null. Objects are made either with setters or
 * through the nested Builder, whose build copies its fields onto a new instance through the
 * setters.
 */
package com.zalmevel.common.form.param.form.ecode;

import com.zalmevel.common.form.ecode.FormEcode;
import com.zalmevel.common.form.ecode.FormEcodeConfig;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 表单二维码相关查询参数
 */
public class FormEcodeParam implements Serializable {

	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = -8765817532457705888L;

	/**
	 * 来源模块
	 */
	private String module;
	
	/**
	 * 当前页
	 */
	private Integer pageNo;

	/**
	 * 页大小
	 */
	private Integer pageSize;

	/**
	 * 表单id
	 */
	private Long formId;

	/**
	 * 是否二维码已变更
	 */
	private Boolean ecodeChange;

	/**
	 * 二维码配置
	 */
	private FormEcodeConfig ecodeConfig;

	/**
	 * 二维码id
	 */
	private Long ecodeId;

	/**
	 * 表单二维码对象
	 */
	private FormEcode formEcode;

	/**
	 * 表单二维码对象列表
	 */
	private List<FormEcode> formEcodes;

	/**
	 * 是否需要返回二维码信息
	 */
	private Boolean needEcode;

	/**
	 * 是否需要权限
	 */
	private Boolean needPermission;
	
	/**
	 * 是否生效状态
	 */
	private Boolean status;

	/**
	 * 表单二维码id集合
	 */
	private List<Long> formEcodeIds;

	/**
	 * 批量操作二维码id集合
	 */
	private List<Long> effectIds;

	/**
	 * 旧新二维码关系id
	 */
	private Map<Long, Long> replaceEcodeIdMap;

	/**
	 * 自定义参数
	 */
	private Map<String, Object> customParam;
	
	/**
	 * 操作IP
	 */
	private String clientIp;

	/**
	 * 操作类型
	 */
	private String optType;

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	/**
	 * pageNo and pageSize are Integer with no default, so they return null until set, and nothing
	 * in this class checks that they are positive.
	 */
	public Integer getPageNo() {
		return pageNo;
	}

	public void setPageNo(Integer pageNo) {
		this.pageNo = pageNo;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	public Long getFormId() {
		return formId;
	}

	public void setFormId(Long formId) {
		this.formId = formId;
	}

	/**
	 * ecodeChange, needEcode, needPermission and status are Boolean wrappers, so each returns null
	 * when never set; a check such as if (getNeedEcode()) unboxes the value and throws
	 * NullPointerException on null.
	 */
	public Boolean getEcodeChange() {
		return ecodeChange;
	}

	public void setEcodeChange(Boolean ecodeChange) {
		this.ecodeChange = ecodeChange;
	}

	public FormEcodeConfig getEcodeConfig() {
		return ecodeConfig;
	}

	public void setEcodeConfig(FormEcodeConfig ecodeConfig) {
		this.ecodeConfig = ecodeConfig;
	}

	public Long getEcodeId() {
		return ecodeId;
	}

	public void setEcodeId(Long ecodeId) {
		this.ecodeId = ecodeId;
	}

	public FormEcode getFormEcode() {
		return formEcode;
	}

	public void setFormEcode(FormEcode formEcode) {
		this.formEcode = formEcode;
	}

	/**
	 * Returns the stored list itself, not a copy, so adding or removing through it changes this
	 * object.
	 */
	public List<FormEcode> getFormEcodes() {
		return formEcodes;
	}

	public void setFormEcodes(List<FormEcode> formEcodes) {
		this.formEcodes = formEcodes;
	}

	public Boolean getNeedEcode() {
		return needEcode;
	}

	public void setNeedEcode(Boolean needEcode) {
		this.needEcode = needEcode;
	}

	public Boolean getNeedPermission() {
		return needPermission;
	}

	public void setNeedPermission(Boolean needPermission) {
		this.needPermission = needPermission;
	}

	public Boolean getStatus() {
		return status;
	}

	public void setStatus(Boolean status) {
		this.status = status;
	}

	public List<Long> getFormEcodeIds() {
		return formEcodeIds;
	}

	public void setFormEcodeIds(List<Long> formEcodeIds) {
		this.formEcodeIds = formEcodeIds;
	}

	public List<Long> getEffectIds() {
		return effectIds;
	}

	public void setEffectIds(List<Long> effectIds) {
		this.effectIds = effectIds;
	}

	/**
	 * Returns the stored map itself, so entries put through it change this object and any other
	 * holder of the same map.
	 */
	public Map<Long, Long> getReplaceEcodeIdMap() {
		return replaceEcodeIdMap;
	}

	public void setReplaceEcodeIdMap(Map<Long, Long> replaceEcodeIdMap) {
		this.replaceEcodeIdMap = replaceEcodeIdMap;
	}

	public Map<String, Object> getCustomParam() {
		return customParam;
	}

	public void setCustomParam(Map<String, Object> customParam) {
		this.customParam = customParam;
	}

	public String getClientIp() {
		return clientIp;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	public String getOptType() {
		return optType;
	}

	public void setOptType(String optType) {
		this.optType = optType;
	}

	/**
	 * Holds values until build is called and can be reused: changing a field and calling build
	 * again gives a second, independent instance. Lists, maps and FormEcode objects are still
	 * shared by reference between the builds.
	 */
	public static final class Builder {
		private String module;
		private Integer pageNo;
		private Integer pageSize;
		private Long formId;
		private Boolean ecodeChange;
		private Boolean needPermission;
		private FormEcodeConfig ecodeConfig;
		private Long ecodeId;
		private FormEcode formEcode;
		private List<FormEcode> formEcodes;
		private Boolean needEcode;
		private List<Long> formEcodeIds;
		private List<Long> effectIds;
		private Map<Long, Long> replaceEcodeIdMap;
		private Map<String, Object> customParam;
		private String clientIp;
		private String optType;

		public FormEcodeParam.Builder module(String module) {
			this.module = module;
			return this;
		}

		public FormEcodeParam.Builder pageNo(Integer pageNo) {
			this.pageNo = pageNo;
			return this;
		}

		public FormEcodeParam.Builder pageSize(Integer pageSize) {
			this.pageSize = pageSize;
			return this;
		}

		public FormEcodeParam.Builder formId(Long formId) {
			this.formId = formId;
			return this;
		}

		public FormEcodeParam.Builder ecodeChange(Boolean ecodeChange) {
			this.ecodeChange = ecodeChange;
			return this;
		}

		public FormEcodeParam.Builder ecodeConfig(FormEcodeConfig ecodeConfig) {
			this.ecodeConfig = ecodeConfig;
			return this;
		}

		public FormEcodeParam.Builder ecodeId(Long ecodeId) {
			this.ecodeId = ecodeId;
			return this;
		}

		public FormEcodeParam.Builder formEcode(FormEcode formEcode) {
			this.formEcode = formEcode;
			return this;
		}

		public FormEcodeParam.Builder formEcodes(List<FormEcode> formEcodes) {
			this.formEcodes = formEcodes;
			return this;
		}

		public FormEcodeParam.Builder needEcode(Boolean needEcode) {
			this.needEcode = needEcode;
			return this;
		}

		public FormEcodeParam.Builder needPermission(Boolean needPermission) {
			this.needPermission = needPermission;
			return this;
		}

		public FormEcodeParam.Builder formEcodeIds(List<Long> formEcodeIds) {
			this.formEcodeIds = formEcodeIds;
			return this;
		}

		public FormEcodeParam.Builder effectIds(List<Long> effectIds) {
			this.effectIds = effectIds;
			return this;
		}

		public FormEcodeParam.Builder replaceEcodeIdMap(Map<Long, Long> replaceEcodeIdMap) {
			this.replaceEcodeIdMap = replaceEcodeIdMap;
			return this;
		}

		/**
		 * Sets customParam and returns this builder, so it chains like the other methods even
		 * though its name has the set prefix.
		 */
		public FormEcodeParam.Builder setCustomParam(Map<String, Object> customParam) {
			this.customParam = customParam;
			return this;
		}

		public FormEcodeParam.Builder clientIp(String clientIp) {
			this.clientIp = clientIp;
			return this;
		}

		public FormEcodeParam.Builder optType(String optType) {
			this.optType = optType;
			return this;
		}

		/**
		 * Copies the builder's seventeen fields one by one. status is not among them, so it is
		 * null on the result until setStatus is called on the built object. No field is validated,
		 * so a missing formId or ecodeId only shows up in code that reads it later.
		 */
		public FormEcodeParam build() {
			FormEcodeParam formEcodeParam = new FormEcodeParam();

			formEcodeParam.setModule(this.module);
			formEcodeParam.setPageNo(this.pageNo);
			formEcodeParam.setPageSize(this.pageSize);
			formEcodeParam.setFormId(this.formId);
			formEcodeParam.setEcodeChange(this.ecodeChange);
			formEcodeParam.setEcodeConfig(this.ecodeConfig);
			formEcodeParam.setEcodeId(this.ecodeId);
			formEcodeParam.setFormEcode(this.formEcode);
			formEcodeParam.setFormEcodes(this.formEcodes);
			formEcodeParam.setNeedEcode(this.needEcode);
			formEcodeParam.setNeedPermission(this.needPermission);
			formEcodeParam.setFormEcodeIds(this.formEcodeIds);
			formEcodeParam.setEffectIds(this.effectIds);
			formEcodeParam.setReplaceEcodeIdMap(this.replaceEcodeIdMap);
			formEcodeParam.setCustomParam(this.customParam);
			formEcodeParam.setClientIp(this.clientIp);
			formEcodeParam.setOptType(this.optType);

			return formEcodeParam;
		}
	}
}
