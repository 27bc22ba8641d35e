/*
 * Models one stored value of a form field: the field, sub-form, row and data index it belongs to,
 * plus its text, options, rich text, location and operator. It also carries working data such as
 * child details and layout flags. Equality and hashing identify a detail by field id, data index
 * and row id, so hash-based collections merge values at the same position whatever their database
 * id. clone gives an id-less copy with its text and option objects cloned as well.
 * toSimpleFormDataDetail flattens a detail, its options and its children, recursively, into a
 * SimpleFormDataDetail. The setters for content, oldContent and tenantKey trim their input.
 */
package com.zalmevel.common.form.data.detail;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.base.FormBaseEntity;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.option.SimpleFormDataOption;
import com.zalmevel.common.form.data.text.FormDataText;
import com.zalmevel.common.form.data.text.SimpleFormDataText;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 表单数据详情
 * 
 */
public class FormDataDetail extends FormBaseEntity implements Cloneable {

	private static final long serialVersionUID = 5838226818574335686L;

	private static final Logger logger = LoggerFactory
			.getLogger(FormDataDetail.class);

	/**
	 * Also part of equals and hashCode, so two details of the same field and index in different
	 * rows are not equal.
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long rowId; // 针对普通字段中的数据与子表数据中数据的关联
	private FormData formData;
	private FormField formField;
	private SubForm subForm;
	private FormLayoutVersion formLayout;
	/**
	 * A null dataIndex counts as 0 in equals and adds nothing in hashCode; because Long 0 hashes
	 * to 0, the two stay consistent.
	 */
	private Long dataIndex;
	private String content;
	private String optionId;
	private String richContent;
	private SimpleEmployee operator;
	private Date createTime;
	private FieldDescribeType type;
	private String statDescribe;
	private Double longitude;
	private Double latitude;

	private FormDataText dataText;
	private List<FormDataOption> dataOptions;
	private String oldContent;
	private Boolean needCopy;// 是否复制

	/**
	 * Null by default, not an empty list. toSimpleFormDataDetail keys each child by its field id,
	 * so every child needs a formField.
	 */
	private List<FormDataDetail> childDatas = null;

	/**
	 * Left out of JSON output, unlike oldContent.
	 */
	@JsonIgnore
	private String newContent;

	private String optContent;
	private Long optId;

	// 针对arithmetic类型计算公式来确定依赖输入的field，不是必填的
	private List<Long> fieldIds;

	// 主要用于存储当前表单中附加是否可编辑，是否可见，由于表单数据会使用内存存储，因此不关联数据库
	private String layoutDetail;
	
	//多选用子表复写时，用于记录右移的数据类型
	private Integer deleteType;
	//处理从ITEM数据转机到文本框的类型
	private Object contentObj;
	/**
	 * 新附加支持多附件，fileDetail进行附加展示不返回前端
	 */
	@Deprecated
	private List<FileDetail> fileDetails;
	
	public List<FileDetail> getFileDetails() {
		return fileDetails;
	}

	public void setFileDetails(List<FileDetail> fileDetails) {
		this.fileDetails = fileDetails;
	}

	public FormDataDetail() {
	}

	public FormDataDetail(Long Id) {
		this.setId(Id);
	}

	public String getLayoutDetail() {
		return layoutDetail;
	}

	public void setLayoutDetail(String layoutDetail) {
		this.layoutDetail = layoutDetail;
	}

	public FormField getFormField() {
		return formField;
	}

	public void setFormField(FormField formField) {
		this.formField = formField;
	}

	public SubForm getSubForm() {
		return subForm;
	}

	public void setSubForm(SubForm subForm) {
		this.subForm = subForm;
	}

	public Long getDataIndex() {
		return dataIndex;
	}

	public void setDataIndex(Long dataIndex) {
		this.dataIndex = dataIndex;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		// Strips surrounding whitespace, so "  12 " is stored as "12"; null stays null.
		this.content = content == null ? null : content.trim();
	}

	public String getOptionId() {
		return optionId;
	}

	public void setOptionId(String optionId) {
		this.optionId = optionId;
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

	public FormDataText getDataText() {
		return dataText;
	}

	public void setDataText(FormDataText dataText) {
		this.dataText = dataText;
	}

	public List<FormDataOption> getDataOptions() {
		return dataOptions;
	}

	public void setDataOptions(List<FormDataOption> dataOptions) {
		this.dataOptions = dataOptions;
	}

	public FormData getFormData() {
		return formData;
	}

	public void setFormData(FormData formData) {
		this.formData = formData;
	}

	@Override
	public void setTenantKey(String tenantKey) {
		// Trims the inherited tenantKey the same way the content setters do.
		this.tenantKey = tenantKey == null ? null : tenantKey.trim();
	}

	public void setOldContent(String oldContent) {
		this.oldContent = oldContent == null ? null : oldContent.trim();
	}

	public String getOldContent() {
		return oldContent;
	}

	public String getOptContent() {
		return optContent;
	}

	public void setOptContent(String optContent) {
		this.optContent = optContent;
	}

	public Long getOptId() {
		return optId;
	}

	public void setOptId(Long optId) {
		this.optId = optId;
	}

	public List<Long> getFieldIds() {
		return fieldIds;
	}

	public void setFieldIds(List<Long> fieldIds) {
		this.fieldIds = fieldIds;
	}

	public FormLayoutVersion getFormLayout() {
		return formLayout;
	}

	public void setFormLayout(FormLayoutVersion formLayout) {
		this.formLayout = formLayout;
	}

	public String getNewContent() {
		return newContent;
	}

	public void setNewContent(String newContent) {
		this.newContent = newContent;
	}

	public FieldDescribeType getType() {
		return type;
	}

	public void setType(FieldDescribeType type) {
		this.type = type;
	}

	/**
	 * Hides the value "money" in any letter case, so "MONEY" returns null. Any other value,
	 * including empty, is returned as stored.
	 */
	public String getStatDescribe() {
		if (StringUtils.isNotEmpty(statDescribe)
				&& statDescribe.equalsIgnoreCase("money")) {
			return null;
		}
		return statDescribe;
	}

	public void setStatDescribe(String statDescribe) {
		this.statDescribe = statDescribe;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public String getRichContent() {
		return richContent;
	}

	public void setRichContent(String richContent) {
		this.richContent = richContent;
	}

	public Boolean getNeedCopy() {
		return needCopy;
	}

	public void setNeedCopy(Boolean needCopy) {
		this.needCopy = needCopy;
	}

	public Integer getDeleteType() {
		return deleteType;
	}

	public void setDeleteType(Integer deleteType) {
		this.deleteType = deleteType;
	}

	public Object getContentObj() {
		return contentObj;
	}

	public void setContentObj(Object contentObj) {
		this.contentObj = contentObj;
	}

	@Override
	public boolean equals(Object obj) {
		// A detail compares by position and returns false when either side lacks a formField.
		// Otherwise it checks dataIndex (null as 0), the field id by value, and rowId with
		// Objects.equals, where two nulls match. Example: index null against 0, both field 5, both
		// rows null, gives equal. Other object types fall back to the inherited equals.
		if (obj instanceof FormDataDetail) {
			FormDataDetail detail = (FormDataDetail) obj;
			if (formField == null || detail.getFormField() == null) {
				return false;
			}

			long curIndex = 0;
			if (getDataIndex() != null) {
				curIndex = getDataIndex().longValue();
			}

			long objIndex = 0;
			if (detail.getDataIndex() != null) {
				objIndex = detail.getDataIndex().longValue();
			}
			//dataIndex和fieldId不能同时重复，rowId不为空时还要判断rowId是否相同
			boolean equal = curIndex == objIndex
					&& (formField.getId().longValue() == detail.getFormField()
							.getId().longValue())
							&& Objects.equals(rowId, detail.getRowId());

			return equal;
		}
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		// Sums the hash of the field id with the hashes of dataIndex and rowId where present. For
		// example, field 5, index 2 and no row give 5 + 2 = 7.
		int hashCode = 0;
		if (formField != null) {
			if (dataIndex != null) {
				if (rowId != null) {
					hashCode = formField.getId().hashCode()
							+ dataIndex.hashCode() + rowId.hashCode();
				} else {
					hashCode = formField.getId().hashCode()
							+ dataIndex.hashCode();
				}
			} else {
				if (rowId != null) {
					hashCode = formField.getId().hashCode() + rowId.hashCode();
				} else {
					hashCode = formField.getId().hashCode();
				}
			}
		} else {
			hashCode = super.hashCode();
		}
		return hashCode;
	}

	@Override
	public FormDataDetail clone() {
		FormDataDetail detail = null;
		try {
			// super.clone is shallow, so after the id is cleared, dataText and each option are
			// cloned to detach them from the source. formField, childDatas, fileDetails and an
			// empty option list stay shared.
			detail = (FormDataDetail) super.clone();
			detail.setId(null);
			if (dataText != null) {
				detail.setDataText(this.dataText.clone());
			}
			if (dataOptions != null && dataOptions.size() > 0) {
				List<FormDataOption> options = new ArrayList<FormDataOption>();
				for (FormDataOption opt : dataOptions) {
					options.add(opt.clone());
				}
				detail.setDataOptions(options);
			}
		} catch (CloneNotSupportedException e) {
			// On failure the error is logged and null is returned, so callers must handle a null
			// copy.
			logger.error("error", e);
		}
		return detail;
	}

	public Long getRowId() {
		return rowId;
	}

	public void setRowId(Long rowId) {
		this.rowId = rowId;
	}

	public List<FormDataDetail> getChildDatas() {
		return childDatas;
	}

	public void setChildDatas(List<FormDataDetail> childDatas) {
		this.childDatas = childDatas;
	}

	/**
	 * A null detail gives null.
	 */
	public static SimpleFormDataDetail toSimpleFormDataDetail(FormDataDetail detail) {
		if (detail == null) {
			return null;
		}
		SimpleFormDataDetail simpleFormDataDetail = new SimpleFormDataDetail();
		simpleFormDataDetail.setId(detail.getId());
		simpleFormDataDetail.setDataIndex(detail.getDataIndex());
		simpleFormDataDetail.setContent(detail.getContent());
		simpleFormDataDetail.setContentObj(detail.getContentObj());
		simpleFormDataDetail.setRowId(detail.getRowId());
		simpleFormDataDetail.setLatitude(detail.getLatitude());
		simpleFormDataDetail.setLongitude(detail.getLongitude());
		simpleFormDataDetail.setType(detail.getType());
		// Read through the getter, so "money" arrives as null.
		simpleFormDataDetail.setStatDescribe(detail.getStatDescribe());

		if (detail.getFormField() != null) {
			simpleFormDataDetail.setFieldId(detail.getFormField().getId());
		}
		if (detail.getSubForm() != null) {
			simpleFormDataDetail.setSubFormId(detail.getSubForm().getId());
		}

		List<FormDataOption> dataOptions = detail.getDataOptions();
		// An empty list leaves the simple detail's options unset rather than empty.
		if (CollectionUtils.isNotEmpty(dataOptions)) {
			List<SimpleFormDataOption> options = new ArrayList<>();
			for (FormDataOption dataOption : dataOptions) {
				options.add(FormDataOption.toSimpleFormDataOption(dataOption));
			}
			simpleFormDataDetail.setDataOptions(options);
		}

		List<FormDataDetail> childDatas = detail.getChildDatas();
		if (CollectionUtils.isNotEmpty(childDatas)) {
			// Children are converted recursively and keyed by field id string. Two children of the
			// same field overwrite each other, and the last one wins.
			Map<String, SimpleFormDataDetail> childDataMap = new HashMap<>();
			for (FormDataDetail dataDetail : childDatas) {
				SimpleFormDataDetail simpleFormDataDetail1 = toSimpleFormDataDetail(dataDetail);
				childDataMap.put(dataDetail.getFormField().getId().toString(), simpleFormDataDetail1);
			}
			simpleFormDataDetail.setOtherDatas(childDataMap);
		}

		// Runs after the plain content copy, so when dataText exists its rich content replaces
		// content. A SimpleFormDataText is attached only when dataText has a contentObj.
		if (detail.getDataText() != null) {
			FormDataText dataText = detail.getDataText();
			simpleFormDataDetail.setContent(dataText.getRichContent());
			if (dataText.getContentObj() != null) {
				SimpleFormDataText text = new SimpleFormDataText();
				text.setContent(dataText.getContent());
				text.setContentObj(dataText.getContentObj());
				simpleFormDataDetail.setDataText(text);
			}
		}

		return simpleFormDataDetail;
	}
}
