/*
 * A reduced form of a FormData: the id, a simplified detail list, the update timestamp, formula
 * results, the record ID, custom data and a formatted log time. convertToSimple reads a FormData,
 * formats its log date as text and feeds every value through the nested Builder. The Builder's
 * build call then creates the object through the setters.
 */
package com.zalmevel.common.form.data;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.data.detail.SimpleFormDataDetail;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 表单数据提交简化对象
 */
public class SimpleFormData implements Serializable {

	/**
	 * 序列号
	 */
	private static final long serialVersionUID = 6288157046754446924L;

	/**
	 * 表单数据ID
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long id;

	/**
	 * 主表数据
	 */
	private List<SimpleFormDataDetail> dataDetails;

	/**
	 * 更新时间戳
	 */
	private String updateTimeStamp;

	/**
	 * 公式 包含id:公式结果
	 */
	private Map<String, String> costTime;

	/**
	 * Like id, written to JSON as a string by ToStringSerializer.
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long recordId;

	//自定义数据
	private Map<String,Object> customDatas;

	/**
	 * Held as already formatted text rather than a Date; convertToSimple fills it from
	 * FormData.logDate.
	 */
	private String logDate;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public List<SimpleFormDataDetail> getDataDetails() {
		return dataDetails;
	}

	public void setDataDetails(List<SimpleFormDataDetail> dataDetails) {
		this.dataDetails = dataDetails;
	}

	public String getUpdateTimeStamp() {
		return updateTimeStamp;
	}

	public void setUpdateTimeStamp(String updateTimeStamp) {
		this.updateTimeStamp = updateTimeStamp;
	}

	public Map<String, String> getCostTime() {
		return costTime;
	}

	public void setCostTime(Map<String, String> costTime) {
		this.costTime = costTime;
	}

	public Long getRecordId() {
		return recordId;
	}

	public void setRecordId(Long recordId) {
		this.recordId = recordId;
	}

	public Map<String, Object> getCustomDatas() {
		return customDatas;
	}

	public void setCustomDatas(Map<String, Object> customDatas) {
		this.customDatas = customDatas;
	}

	public String getLogDate() {
		return logDate;
	}

	public void setLogDate(String logDate) {
		this.logDate = logDate;
	}

	/**
	 * Each method stores one value and returns the same builder, so calls can chain. One builder
	 * can build several objects, and all of them share the same list and map references.
	 */
	public static final class Builder {
		private Long id;
		private List<SimpleFormDataDetail> dataDetails;
		private String updateTimeStamp;
		private Map<String, String> costTime;
		private Long recordId;
		private Map<String,Object> customDatas;
		private String logDate;
		public Builder() {
		}
		public Builder id(Long id) {this.id = id;return this;}
		public Builder dataDetails(List<SimpleFormDataDetail> dataDetails) {this.dataDetails = dataDetails;return this;}
		public Builder updateTimeStamp(String updateTimeStamp) {this.updateTimeStamp = updateTimeStamp;return this;}
		public Builder costTime(Map<String, String> costTime) {this.costTime = costTime;return this;}
		public Builder recordId(Long recordId) {this.recordId = recordId;return this;}
		public Builder customDatas(Map<String,Object> customDatas) {this.customDatas = customDatas;return this;}
		public Builder logDate(String logDate) {this.logDate = logDate;return this;}
		/**
		 * Copies the builder's current values into a new SimpleFormData; values never set stay
		 * null.
		 */
		public SimpleFormData build() {
			SimpleFormData simpleFormData = new SimpleFormData();
			simpleFormData.setId(this.id);
			simpleFormData.setDataDetails(this.dataDetails);
			simpleFormData.setUpdateTimeStamp(this.updateTimeStamp);
			simpleFormData.setCostTime(this.costTime);
			simpleFormData.setRecordId(this.recordId);
			simpleFormData.setCustomDatas(this.customDatas);
			simpleFormData.setLogDate(this.logDate);
			return simpleFormData;
		}
	}

	/**
	 * A null FormData gives null. Otherwise costTime and customDatas are passed by reference, so
	 * the result shares those maps with the source, while dataDetails goes through
	 * SimpleFormDataDetail.convertToSimpleList.
	 */
	public static SimpleFormData convertToSimple(FormData data) {
		if (data != null) {
			Date logD = data.getLogDate();
			String logDate = null;
			if (logD!=null) {
				try{
					// SimpleFormDataFormat keeps state while formatting and is not synchronized,
					// so a local instance per call avoids sharing one across threads. HH is the
					// 24-hour clock, so 3 pm prints as 15.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					logDate = sdf.format(logD);
				}catch (Exception e) {
					// 格式化失败时日志时间保持为空
				}
			}
			return new Builder()
					.id(data.getId())
					.dataDetails(SimpleFormDataDetail.convertToSimpleList(data.getDataDetails()))
					.updateTimeStamp(data.getUpdateTimeStamp())
					.costTime(data.getCostTime())
					.recordId(data.getRecordId())
					.customDatas(data.getCustomDatas())
					.logDate(logDate)
					.build();
		}
		return null;
	}
}
