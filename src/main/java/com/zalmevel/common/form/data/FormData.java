/*
 * Holds one record of a dynamic form together with its context: form metadata and layout, status,
 * operator, timing and source details, field values as a detail list or a main-data map, sub-table
 * rows keyed by table name, rows to delete, report and sharing targets, and logging data. Nearly
 * every member is a getter and setter pair that stores or returns references as given, so lists
 * and maps are shared with whoever set them. The only logic is isDelete and setDelete, which fold
 * deleteType into a boolean, and clone, which makes a shallow copy.
 */
package com.zalmevel.common.form.data;

import com.baomidou.mybatisplus.annotation.TableField;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.base.FormBaseEntity;
import com.zalmevel.common.form.data.compare.FormDataCompareLog;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.SimpleFormDataDetail;
import com.zalmevel.common.form.data.log.OperationType;
import com.zalmevel.common.form.data.log.SimpleFormDataLog;
import com.zalmevel.common.form.dto.data.FormDataDelDto;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 表单数据提交对象
 */
public class FormData extends FormBaseEntity implements Cloneable {

	/**
	 * 序列号
	 */
	private static final long serialVersionUID = 5838226818574335686L;

	/**
	 * Used only by clone, to log a CloneNotSupportedException before returning null.
	 */
	private static final Logger logger = LoggerFactory.getLogger(FormData.class);

	/**
	 * 表单元数据对象
	 */
	private Form form;

	/**
	 * 表单布局信息
	 */
	private FormLayoutVersion formLayout;

	/**
	 * 表单数据状态
	 */
	private FormDataStatus dataStatus;

	/**
	 * 创建人/更新人
	 */
	private SimpleEmployee operator;

	/**
	 * 创建时间
	 */
	private Date createTime;

	/**
	 * 更新时间
	 */
	private Date updateTime;

	/**
	 * 更新时间戳
	 */
	private String updateTimeStamp;

	/**
	 * 花费时间
	 */
	private Long spentTime;

	/**
	 * ip
	 */
	private String ip;

	/**
	 * 模块名字和来源
	 */
	private ModuleSource module;

	/**
	 * 客户端
	 */
	private String client;

	/**
	 * 表单版本号
	 */
	private String version;

	/**
	 * 名字
	 */
	@Deprecated
	private String name;

	/**
	 * 对象ID
	 */
	private Long objectId;

	/**
	 * 表单数据明细
	 */
	private List<FormDataDetail> dataDetails;

	/**
	 * 主表信息
	 */
	private Map<String, SimpleFormDataDetail> mainData;

	/**
	 * 明细表格数据，key ：表名，value：明细数据
	 */
	private Map<String, List<Map<String,Object>>> tableDatas;

	/**
	 * 表单项删除数据，用于批量删除
	 */
	private List<FormDataDelDto> dataDelRows;

	/**
	 * 临时map key
	 */
	private String tenantKeyTemp;

	/**
	 * 最大的行号
	 */
	private Long maxIndex;

	/**
	 * 明细表最大行号
	 */
	private List<Map<String, String>> maxSubFormIndexs;

	/**
	 * 报表ID
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long reportId;

	/**
	 * 报表名称
	 */
	private String reportName;

	/**
	 * 报表来源
	 */
	private String reportSource;

	/**
	 * 组ID
	 */
	private String groupId;

	/**
	 * 目标ID
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long targetId;

	/**
	 * 分享目标ID
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long externalId;

	private String externalName;

	private String externalAvatar;

	/**
	 *分享名称
	 */
	private String shareName;

	/**
	 * 临时状态
	 */
	private FormDataStatus tempStatus;

	/**
	 * 自定义节点开启监控
	 */
	private Boolean execMonitor;

	/**
	 * 自定义节点开启关联
	 */
	private Boolean execRelate;

    /**
     * 原始formdataId
     */
	@TableField(exist = false)
    private String refId;

	/**
	 * Excluded from table mapping by MyBatis-Plus. Like reportId, targetId and externalId, it is
	 * written to JSON as a string by ToStringSerializer, so IDs above 2^53 keep every digit in
	 * JavaScript clients.
	 */
	@TableField(exist = false)
	@JsonSerialize(using = ToStringSerializer.class)
	private Long recordId;

    /**
     * 类型
     */
	@TableField(exist = false)
	private OperationType type;

	private SimpleFormDataLog simpleFormDataLog;

    private String userName;

	/**
	 * startTime and endTime are held as raw strings; nothing in this class parses or checks their
	 * format.
	 */
	private String startTime;

    private String endTime;

	private Long multipleLayoutId;

	/**
	 * A primitive, so it defaults to false. The Boolean flags such as execMonitor, execRelate,
	 * customSerialNumber and asyncTableData stay null until set and must be null-checked before
	 * unboxing.
	 */
	private boolean newLayout;

	// 0未删除，其余都是删除
	private Integer deleteType;

	// 动态表单关联的数据ID
	private Long relationId;

	//自定义数据
	private Map<String,Object> customDatas;

	//每条数据的计算公式结果
	private Map<String,String> costTime;

	private  List<Long> layoutIds;

	//插入数据库指定ID 预设
	private Long presetDataId;

	//是否自定义序列号(true:需要自定义序列号，false:保持原值)
	private Boolean customSerialNumber;

	//日志时间
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private Date logDate;

    private Boolean asyncTableData;

    /**
     * 日志比较新旧数据集合
     */
    private List<FormDataCompareLog> compareLogs;



    public String getShareName() {
        return shareName;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    /**
     * Leaves every field null, or false for newLayout; Jackson needs this no-argument constructor
     * to build the object from JSON.
     */
    public FormData() {
    }

	/**
	 * Sets only the id, through the inherited setter; all other fields keep their defaults.
	 */
	public FormData(Long id) {
		this.setId(id);
	}

	public Form getForm() {
		return form;
	}

	public void setForm(Form form) {
		this.form = form;
	}

	public SimpleEmployee getOperator() {
		return operator;
	}

	public void setOperator(SimpleEmployee operator) {
		this.operator = operator;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through it reach this object and
	 * every shallow clone of it.
	 */
	public List<FormDataDetail> getDataDetails() {
		return dataDetails;
	}

	public void setDataDetails(List<FormDataDetail> dataDetails) {
		this.dataDetails = dataDetails;
	}

	public FormLayoutVersion getFormLayout() {
		return formLayout;
	}

	public void setFormLayout(FormLayoutVersion formLayout) {
		this.formLayout = formLayout;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * dataStatus and tempStatus are separate fields of the same enum; setting one never changes
	 * the other.
	 */
	public FormDataStatus getDataStatus() {
		return dataStatus;
	}

	public void setDataStatus(FormDataStatus dataStatus) {
		this.dataStatus = dataStatus;
	}

	public Long getMaxIndex() {
		return maxIndex;
	}

	public void setMaxIndex(Long maxIndex) {
		this.maxIndex = maxIndex;
	}

	public ModuleSource getModule() {
		return module;
	}

	public void setModule(ModuleSource module) {
		this.module = module;
	}

	public String getClient() {
		return client;
	}

	public void setClient(String client) {
		this.client = client;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Deprecated
    public String getName() {
		return name;
	}

    public void setName(String name) {
		this.name = name;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public Long getSpentTime() {
		return spentTime;
	}

	public void setSpentTime(Long spentTime) {
		this.spentTime = spentTime;
	}
	public String getTenantKeyTemp() {
		return tenantKeyTemp;
	}

	public void setTenantKeyTemp(String tenantKeyTemp) {
		this.tenantKeyTemp = tenantKeyTemp;
	}

	/**
	 * Each entry maps string to string, so these row numbers are text, unlike the Long maxIndex.
	 */
	public List<Map<String, String>> getMaxSubFormIndexs() {
		return maxSubFormIndexs;
	}

	public void setMaxSubFormIndexs(List<Map<String, String>> maxSubFormIndexs) {
		this.maxSubFormIndexs = maxSubFormIndexs;
	}

	/**
	 * Returns the raw code, which may be null; isDelete turns it into a boolean.
	 */
	public Integer getDeleteType() {
		return deleteType;
	}

	public void setDeleteType(Integer deleteType) {
		this.deleteType = deleteType;
	}

	/**
	 * Null and 0 give false; any other code, for example 1, 2 or -1, gives true.
	 */
	public boolean isDelete() {
		return deleteType != null && deleteType!=0 ? true : false;
	}

	/**
	 * Writes only 1 or 0, so an earlier code such as 2 is replaced; after setDelete(true),
	 * getDeleteType returns 1. Together with isDelete, this pair also appears to Jackson as a
	 * boolean property named delete, next to deleteType.
	 */
	public void setDelete(boolean isDelete) {
		if (isDelete) {
			deleteType = 1;
		} else {
			deleteType = 0;
		}
	}

	public Long getReportId() {
		return reportId;
	}

	public void setReportId(Long reportId) {
		this.reportId = reportId;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public String getReportSource() {
		return reportSource;
	}

	public void setReportSource(String reportSource) {
		this.reportSource = reportSource;
	}


	public Long getTargetId() {
		return targetId;
	}

	public void setTargetId(Long targetId) {
		this.targetId = targetId;
	}

	/**
	 * The timestamp is kept as text; this class neither parses nor compares it.
	 */
	public String getUpdateTimeStamp() {
		return updateTimeStamp;
	}

	public void setUpdateTimeStamp(String updateTimeStamp) {
		this.updateTimeStamp = updateTimeStamp;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}


	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Long getExternalId() {
		return externalId;
	}

	public void setExternalId(Long externalId) {
		this.externalId = externalId;
	}

	public String getExternalName() {
		return externalName;
	}

	public void setExternalName(String externalName) {
		this.externalName = externalName;
	}

	public String getExternalAvatar() {
		return externalAvatar;
	}

	public void setExternalAvatar(String externalAvatar) {
		this.externalAvatar = externalAvatar;
	}

	public FormDataStatus getTempStatus() {
		return tempStatus;
	}

	public void setTempStatus(FormDataStatus tempStatus) {
		this.tempStatus = tempStatus;
	}

	public Long getMultipleLayoutId() {
		return multipleLayoutId;
	}

	public void setMultipleLayoutId(Long multipleLayoutId) {
		this.multipleLayoutId = multipleLayoutId;
	}

	/**
	 * Object.clone makes a shallow copy. Scalar and boxed values are copied, but form, formLayout
	 * and every list and map are shared, so editing dataDetails or tableDatas in the copy also
	 * edits the original.
	 */
	@Override
	public FormData clone() {
		try {
			return (FormData)super.clone();
		} catch (CloneNotSupportedException e) {
			// If the superclass clone refuses, the error is logged and execution falls through to
			// return null, so callers must check the result.
			logger.error("error", e);
		}
		return null;
	}

	/**
	 * Jackson treats this isX getter as the boolean property newLayout.
	 */
	public boolean isNewLayout() {
		return newLayout;
	}

	public void setNewLayout(boolean newLayout) {
		this.newLayout = newLayout;
	}

	public Long getObjectId() {
		return objectId;
	}

	public void setObjectId(Long objectId) {
		this.objectId = objectId;
	}

	public String getRefId() {
		return refId;
	}

	public void setRefId(String refId) {
		this.refId = refId;
	}

    /**
     * type, like refId and recordId, is marked as not being a table column for MyBatis-Plus.
     */
    public OperationType getType() {
        return type;
    }

    public void setType(OperationType type) {
        this.type = type;
    }

	public Boolean getExecMonitor() {
		return execMonitor;
	}

	public void setExecMonitor(Boolean execMonitor) {
		this.execMonitor = execMonitor;
	}

	public Boolean getExecRelate() {
		return execRelate;
	}

	public void setExecRelate(Boolean execRelate) {
		this.execRelate = execRelate;
	}

    public List<FormDataDelDto> getDataDelRows() {
		return dataDelRows;
	}

	public void setDataDelRows(List<FormDataDelDto> dataDelRows) {
		this.dataDelRows = dataDelRows;
	}

	/**
	 * Maps a string key to one simple detail; the map is stored and returned by reference.
	 */
	public Map<String, SimpleFormDataDetail> getMainData() {
		return mainData;
	}

	public void setMainData(Map<String, SimpleFormDataDetail> mainData) {
		this.mainData = mainData;
	}

	/**
	 * The outer key is the table name, and each row is a map of string keys to values. The map is
	 * returned by reference.
	 */
	public Map<String, List<Map<String, Object>>> getTableDatas() {
		return tableDatas;
	}

	public void setTableDatas(Map<String, List<Map<String, Object>>> tableDatas) {
		this.tableDatas = tableDatas;
	}

	public Map<String, Object> getCustomDatas() {
		return customDatas;
	}

	public void setCustomDatas(Map<String, Object> customDatas) {
		this.customDatas = customDatas;
	}

	public Long getRecordId() {
		return recordId;
	}

	public void setRecordId(Long recordId) {
		this.recordId = recordId;
	}

	/**
	 * Formula results as string to string; SimpleFormData.convertToSimple passes this same map on
	 * unchanged.
	 */
	public Map<String, String> getCostTime() {
		return costTime;
	}

	public void setCostTime(Map<String, String> costTime) {
		this.costTime = costTime;
	}

	public SimpleFormDataLog getSimpleFormDataLog() {
		return simpleFormDataLog;
	}

	public void setSimpleFormDataLog(SimpleFormDataLog simpleFormDataLog) {
		this.simpleFormDataLog = simpleFormDataLog;
	}

	public Long getRelationId() {
		return relationId;
	}

	public void setRelationId(Long relationId) {
		this.relationId = relationId;
	}

	public List<Long> getLayoutIds() {
		return layoutIds;
	}

	public void setLayoutIds(List<Long> layoutIds) {
		this.layoutIds = layoutIds;
	}

	public Long getPresetDataId() {
		return presetDataId;
	}

	public void setPresetDataId(Long presetDataId) {
		this.presetDataId = presetDataId;
	}

	public Boolean getCustomSerialNumber() {
		return customSerialNumber;
	}

	public void setCustomSerialNumber(Boolean customSerialNumber) {
		this.customSerialNumber = customSerialNumber;
	}

	/**
	 * The field's JsonFormat makes Jackson write and read this value as yyyy-MM-dd HH:mm:ss, the
	 * same pattern convertToSimple uses for its text form.
	 */
	public Date getLogDate() {
		return logDate;
	}

	public void setLogDate(Date logDate) {
		this.logDate = logDate;
	}

	/**
	 * Returns null when never set, so unboxing the result directly throws NullPointerException.
	 */
	public Boolean getAsyncTableData() {
		return asyncTableData;
	}

	public void setAsyncTableData(Boolean asyncTableData) {
		this.asyncTableData = asyncTableData;
	}

    public List<FormDataCompareLog> getCompareLogs() {
        return compareLogs;
    }

    public void setCompareLogs(List<FormDataCompareLog> compareLogs) {
        this.compareLogs = compareLogs;
    }

}
