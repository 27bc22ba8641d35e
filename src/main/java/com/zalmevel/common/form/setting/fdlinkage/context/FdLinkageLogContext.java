/*
 * Records one linkage run as a row in table fd_linkage_log_context and as fastjson output under
 * short keys such as req, resp, cost, st, src and rls; alternateNames also let fastjson read the
 * longer field names. Fields marked TableField(exist = false) are kept in memory only and are not
 * mapped to columns: the raw request and response JSON, the detail list, the start and end times
 * and the operator. Cost is derived, because setting the start or end time recomputes it once both
 * are present. Details are appended through generateDetail, and the nested Builder gathers values
 * and hands them to the setters in build().
 */
package com.zalmevel.common.form.setting.fdlinkage.context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.base.FormBaseMainEntity;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.setting.fdlinkage.context.enums.FdLinkageLogRunStateEnum;
import com.zalmevel.common.form.setting.fdlinkage.context.enums.FdLinkageLogValPtyEnum;
import com.zalmevel.common.form.setting.fdlinkage.context.enums.FdLinkageSourceTypeEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 联动流程日志记录主表
 */
@TableName("fd_linkage_log_context")
public class FdLinkageLogContext extends FormBaseMainEntity {

	private static final long serialVersionUID = 149956602527455873L;
	
	/**
	 * Hidden from fastjson; the Jackson annotation asks for string output so that large ids keep
	 * full precision in JavaScript.
	 */
	@JSONField(serialize = false)
	@JsonSerialize(using = ToStringSerializer.class)
	protected Long id;
	
	@JSONField(serialize = false)
	protected String tenantKey;

	/**
	 * 表单id
	 */
	@JSONField(serialize = false)
	protected Long formId;

	@JSONField(serialize = false)
	private Long creator;
	
	@JSONField(serialize = false)
	private Date createTime;
	
	@JSONField(serialize = false)
	private Date updateTime;
	
	/**
	 * Defaults to 0 on every new instance, including those from the Builder, which never sets it;
	 * hidden from both Jackson and fastjson output.
	 */
	@JsonIgnore
	@JSONField(serialize = false)
	private Integer deleteType = 0;

	/**
	 * 插入数据ID
	 */
	@JSONField(name = "dataId",alternateNames = {"dataId"})
	private String dataId;

	/**
	 * 触发模块
	 */
	@JSONField(name = "module",alternateNames = {"sourceModule"})
	private String sourceModule;
	
	/**
	 * 请求参数,需要反序列化
	 */
	@TableField(exist = false)
	@JSONField(jsonDirect = true,name = "req",alternateNames = {"requestData"})
	private String requestData;
	
	/**
	 * 响应结果,需要反序列化
	 */
	@TableField(exist = false)
	@JSONField(jsonDirect = true,name = "resp",alternateNames = {"responseData"})
	private String responseData;
	
	/**
	 * 耗时
	 */
	@JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class,name = "cost",alternateNames = {"costTime"})
	private Long costTime;
	
	/**
	 * 结果状态正常-错误
	 */
	@JSONField(name = "st",alternateNames = {"stateTypeEnum"})
	private FdLinkageLogRunStateEnum stateTypeEnum;
	
	/**
	 * 触发源
	 */
	@JSONField(name = "src",alternateNames = {"sourceTypeEnum"})
	private FdLinkageSourceTypeEnum sourceTypeEnum;

	/**
	 * 动态数据源设置的 valPty
	 */
	@JSONField(name = "valPty",alternateNames = {"valPtyEnum"})
	private FdLinkageLogValPtyEnum valPtyEnum;
	
	/**
	 * 联动执行明细
	 */
	@TableField(exist = false)
	@JSONField(name = "rls",alternateNames = {"runLinkageList"})
	private List<FdLinkageLogContextDetail> runLinkageList;
	
	/**
	 * Memory-only stamp, not a column and not in fastjson output; together with endTime it derives
	 * costTime, in whatever unit both stamps use.
	 */
	@TableField(exist = false)
	@JSONField(serialize = false)
	private Long startTime;
	
	@TableField(exist = false)
	@JSONField(serialize = false)
	private Long endTime;

	/**
	 * Memory-only operator, left out of fastjson output and never set by the Builder.
	 */
	@TableField(exist = false)
	@JSONField(serialize = false)
	private FormUser operatorEmp;
	
	/**
	 * Kept only for older callers. The Builder's operatorId method writes creator instead, so this
	 * stays null unless setOperatorId is called.
	 */
	@Deprecated
	@JsonIgnore
	@TableField(exist = false)
	@JSONField(serialize = false)
	private Long operatorId;

	public FdLinkageLogContext() {
	}
	
	
	
	public String getRequestData() {
		return requestData;
	}
	
	public void setRequestData(String requestData) {
		this.requestData = requestData;	
	}
	
	public String getResponseData() {
		return responseData;
	}
	
	public void setResponseData(String responseData) {
		this.responseData = responseData;
	}
	
	public List<FdLinkageLogContextDetail> getRunLinkageList() {
		return runLinkageList;
	}
	
	public void setRunLinkageList(List<FdLinkageLogContextDetail> runLinkageList) {
		this.runLinkageList = runLinkageList;
	}
	
	public Date getCreateTime() {
		return createTime;
	}
	
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	
	public Date getUpdateTime() {
		return updateTime;
	}
	
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	@Deprecated
	public Long getOperatorId() {
		return operatorId;
	}

	@Deprecated
	public void setOperatorId(Long operatorId) {
		this.operatorId = operatorId;
	}


	public Long getCostTime() {
		return costTime;
	}
	
	public void setCostTime(Long costTime) {
		this.costTime = costTime;
	}
	
	public Long getStartTime() {
		return startTime;
	}
	
	/**
	 * Recomputes the cost right away, so start and end may be set in either order: start 1000 then
	 * end 1250 gives a cost of 250 on the second call. Passing null leaves the previous cost
	 * untouched.
	 */
	public void setStartTime(Long startTime) {
		this.startTime = startTime;
		this.buildCostTime();
	}
	
	public Long getEndTime() {
		return endTime;
	}
	
	public void setEndTime(Long endTime) {
		this.endTime = endTime;
		this.buildCostTime();
	}
	
	public Integer getDeleteType() {
		return deleteType;
	}
	
	public void setDeleteType(Integer deleteType) {
		this.deleteType = deleteType;
	}
	
	public String getSourceModule() {
		return sourceModule;
	}
	
	public void setSourceModule(String sourceModule) {
		this.sourceModule = sourceModule;
	}
	
	public FdLinkageLogRunStateEnum getStateTypeEnum() {
		return stateTypeEnum;
	}
	
	public void setStateTypeEnum(FdLinkageLogRunStateEnum stateTypeEnum) {
		this.stateTypeEnum = stateTypeEnum;
	}
	
	public FormUser getOperatorEmp() {
		return operatorEmp;
	}
	
	public void setOperatorEmp(FormUser operatorEmp) {
		this.operatorEmp = operatorEmp;
	}
	
	
	/**
	 * Serializes the map with fastjson at call time and keeps only the string, so later changes to
	 * the map do not reach the log. Because of jsonDirect, the string is written raw under req
	 * rather than as a quoted value.
	 */
	public void setRequestDataMap(Map<String, Object> requestData) {
		this.requestData = JSON.toJSONString(requestData);
	}
	
	/**
	 * Same as setRequestDataMap, for the response under resp.
	 */
	public void setResponseDataMap(Map<String, Object> responseData) {
		this.responseData = JSON.toJSONString(responseData);
	}
	
	
	public FdLinkageSourceTypeEnum getSourceTypeEnum() {
		return sourceTypeEnum;
	}
	
	public void setSourceTypeEnum(FdLinkageSourceTypeEnum sourceTypeEnum) {
		this.sourceTypeEnum = sourceTypeEnum;
	}
	
	public Long getCreator() {
		return creator;
	}
	
	public void setCreator(Long creator) {
		this.creator = creator;
	}

	public FdLinkageLogValPtyEnum getValPtyEnum() {
		return valPtyEnum;
	}

	public void setValPtyEnum(FdLinkageLogValPtyEnum valPtyEnum) {
		this.valPtyEnum = valPtyEnum;
	}

	public String getDataId() {
		return dataId;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	/**
	 * Writes only when both stamps are non-null and otherwise keeps the old value. An end earlier
	 * than the start gives a negative cost: start 500 and end 400 give -100.
	 */
	public void buildCostTime() {
		if (null != startTime && null != endTime) {
			this.costTime = endTime - startTime;
		}
	}
	
	/**
	 * Appends the given detail, or a fresh empty one when null, to runLinkageList, creating the
	 * list on first use. It returns that same instance so the caller can keep filling it after it
	 * is already in the log. Passing the same instance twice adds it twice.
	 */
	public FdLinkageLogContextDetail generateDetail(FdLinkageLogContextDetail childInit) {
		FdLinkageLogContextDetail child = Objects.nonNull(childInit) ? childInit : new FdLinkageLogContextDetail();
		if (this.runLinkageList == null) {
			this.runLinkageList = new ArrayList<>();
		}
		this.runLinkageList.add(child);
		return child;
	}
	
	/**
	 * Collects values for a log record. build() leaves valPtyEnum, operatorEmp and operatorId
	 * unset, and has no way to set costTime directly; the cost comes only from the start and end
	 * times.
	 */
	public static final class Builder {
		protected Long id;
		protected String tenantKey;
		protected Long formId;
		/**
		 * Not declared on the log class itself; build() passes these to setRefId and
		 * setCustomParam, which it inherits from FormBaseMainEntity.
		 */
		protected String refId;
		protected Map<String, Object> customParam;
		private Long creator;
		private String dataId;
		private String sourceModule;
		private FdLinkageLogRunStateEnum stateTypeEnum;
		private FdLinkageSourceTypeEnum sourceTypeEnum;
		private String requestData;
		private String responseData;
		private Long startTime;
		private Long endTime;
		private List<FdLinkageLogContextDetail> contextDetailList;
		private Date createTime;
		private Date updateTime;
		
		public static Builder aFdLinkageLogContext() {
			return new Builder();
		}
		
		public Builder id(Long id) {
			this.id = id;
			return this;
		}
		
		public Builder tenantKey(String tenantKey) {
			this.tenantKey = tenantKey;
			return this;
		}
		
		public Builder formId(Long formId) {
			this.formId = formId;
			return this;
		}
		
		public Builder refId(String refId) {
			this.refId = refId;
			return this;
		}
		
		public Builder customParam(Map<String, Object> customParam) {
			this.customParam = customParam;
			return this;
		}
		
		/**
		 * Kept for older callers; despite its name, it fills creator, the same as creator(Long).
		 */
		@Deprecated
		public Builder operatorId(Long creator) {
			this.creator = creator;
			return this;
		}

		public Builder creator(Long creator) {
			this.creator = creator;
			return this;
		}
		
		/**
		 * Serializes the map now, so later edits to the map are not captured.
		 */
		public Builder requestDataMap(Map<String, Object> requestData) {
			this.requestData = JSON.toJSONString(requestData);
			return this;
		}
		
		public Builder responseDataMap(Map<String, Object> responseData) {
			this.responseData = JSON.toJSONString(responseData);
			return this;
		}
		
		public Builder startTime(Long startTime) {
			this.startTime = startTime;
			return this;
		}
		
		public Builder endTime(Long endTime) {
			this.endTime = endTime;
			return this;
		}
		
		public Builder contextDetailList(List<FdLinkageLogContextDetail> contextDetailList) {
			this.contextDetailList = contextDetailList;
			return this;
		}
		
		public Builder createTime(Date createTime) {
			this.createTime = createTime;
			return this;
		}
		
		public Builder updateTime(Date updateTime) {
			this.updateTime = updateTime;
			return this;
		}
		
		public Builder dataId(String dataId) {
			this.dataId = dataId;
			return this;
		}
		
		public Builder sourceModule(String sourceModule) {
			this.sourceModule = sourceModule;
			return this;
		}
		
		public Builder stateTypeEnum(FdLinkageLogRunStateEnum stateTypeEnum) {
			this.stateTypeEnum = stateTypeEnum;
			return this;
		}
		
		public Builder sourceTypeEnum(FdLinkageSourceTypeEnum sourceTypeEnum) {
			this.sourceTypeEnum = sourceTypeEnum;
			return this;
		}
		
		/**
		 * Creates a new record on each call. The detail list is handed over by reference, so two
		 * records built from one Builder share it, and a generateDetail on one shows up in the
		 * other.
		 */
		public FdLinkageLogContext build() {
			FdLinkageLogContext fdLinkageLogContext = new FdLinkageLogContext();
			fdLinkageLogContext.setId(id);
			fdLinkageLogContext.setTenantKey(tenantKey);
			fdLinkageLogContext.setFormId(formId);
			fdLinkageLogContext.setRefId(refId);
			fdLinkageLogContext.setCustomParam(customParam);
			fdLinkageLogContext.setCreator(creator);
			fdLinkageLogContext.setRequestData(requestData);
			fdLinkageLogContext.setResponseData(responseData);
			// Start goes in before end, but since each setter recomputes the cost, the cost is set
			// whenever both were given: startTime 2000 and endTime 2600 give 600.
			fdLinkageLogContext.setStartTime(startTime);
			fdLinkageLogContext.setEndTime(endTime);
			fdLinkageLogContext.setRunLinkageList(contextDetailList);
			fdLinkageLogContext.setCreateTime(createTime);
			fdLinkageLogContext.setUpdateTime(updateTime);
			fdLinkageLogContext.setDataId(dataId);
			fdLinkageLogContext.setSourceModule(sourceModule);
			fdLinkageLogContext.setStateTypeEnum(stateTypeEnum);
			fdLinkageLogContext.setSourceTypeEnum(sourceTypeEnum);
			return fdLinkageLogContext;
		}
	}
}
