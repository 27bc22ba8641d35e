/*
 * Bundles the inputs for writing form data logs: the operation type, the submitted FormData list,
 * earlier detail lists and compare-log lists each in a Long-keyed map, the log source and its ID,
 * a decryption flag and the log time. It holds no logic; the constructors and setters store their
 * arguments as given.
 */
package com.zalmevel.common.form.data;

import com.zalmevel.common.form.data.compare.FormDataCompareLog;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.log.OperationType;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 记录formData日志数据
 */
public class FormDataLogParamDto {
	/**
	 * 操作类型
	 */
	private OperationType operationType;

	/**
	 * 提交的数据
	 */
	private List<FormData> formDataList;

	/**
	 * 原始数据
	 */
	private Map<Long, List<FormDataDetail>> oldFormDataDetailMap;

	/**
	 * 日志来源
	 */
	private String sources;

	/**
	 * 日志来源ID
	 */
	private Long sourceId;

	/**
	 * 是否需要解密
	 */
	private boolean needDecrypt;

	/**
	 * A plain Date with no JsonFormat, unlike FormData.logDate, so any JSON form comes from the
	 * mapper's own settings.
	 */
	private Date logDate;

	private Map<Long, List<FormDataCompareLog>> compareLogListMap;

	/**
	 * Leaves needDecrypt false and every reference null.
	 */
	public FormDataLogParamDto() {
	}

	/**
	 * Seven-argument form: compareLogListMap stays null, so readers of getCompareLogListMap must
	 * allow for that.
	 */
	public FormDataLogParamDto(OperationType operationType, List<FormData> formDataList, Map<Long, List<FormDataDetail>> oldFormDataDetailMap, String sources, Long sourceId, boolean needDecrypt, Date logDate) {
		this.operationType = operationType;
		this.formDataList = formDataList;
		this.oldFormDataDetailMap = oldFormDataDetailMap;
		this.sources = sources;
		this.sourceId = sourceId;
		this.needDecrypt = needDecrypt;
		this.logDate = logDate;
	}

    /**
     * Same as the constructor above plus compareLogListMap, so every field is set.
     */
    public FormDataLogParamDto(OperationType operationType, List<FormData> formDataList, Map<Long, List<FormDataDetail>> oldFormDataDetailMap, String sources, Long sourceId, boolean needDecrypt, Date logDate, Map<Long, List<FormDataCompareLog>> compareLogListMap) {
        this.operationType = operationType;
        this.formDataList = formDataList;
        this.oldFormDataDetailMap = oldFormDataDetailMap;
        this.sources = sources;
        this.sourceId = sourceId;
        this.needDecrypt = needDecrypt;
        this.logDate = logDate;
        this.compareLogListMap = compareLogListMap;
    }

    public OperationType getOperationType() {
        return operationType;
    }

	public void setOperationType(OperationType operationType) {
		this.operationType = operationType;
	}

	/**
	 * Returns the list itself; adding or removing entries changes what this object carries.
	 */
	public List<FormData> getFormDataList() {
		return formDataList;
	}

	public void setFormDataList(List<FormData> formDataList) {
		this.formDataList = formDataList;
	}

	/**
	 * Keyed by Long, like compareLogListMap; a missing key yields null from Map.get, not an empty
	 * list.
	 */
	public Map<Long, List<FormDataDetail>> getOldFormDataDetailMap() {
		return oldFormDataDetailMap;
	}

	public void setOldFormDataDetailMap(Map<Long, List<FormDataDetail>> oldFormDataDetailMap) {
		this.oldFormDataDetailMap = oldFormDataDetailMap;
	}

	public String getSources() {
		return sources;
	}

	public void setSources(String sources) {
		this.sources = sources;
	}

	public Long getSourceId() {
		return sourceId;
	}

	public void setSourceId(Long sourceId) {
		this.sourceId = sourceId;
	}

	/**
	 * Primitive flag, false unless set.
	 */
	public boolean isNeedDecrypt() {
		return needDecrypt;
	}

	public void setNeedDecrypt(boolean needDecrypt) {
		this.needDecrypt = needDecrypt;
	}

	public Date getLogDate() {
		return logDate;
	}

	public void setLogDate(Date logDate) {
		this.logDate = logDate;
	}

    public Map<Long, List<FormDataCompareLog>> getCompareLogListMap() {
        return compareLogListMap;
    }

    public void setCompareLogListMap(Map<Long, List<FormDataCompareLog>> compareLogListMap) {
        this.compareLogListMap = compareLogListMap;
    }
}
