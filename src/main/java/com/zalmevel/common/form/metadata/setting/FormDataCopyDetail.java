/*
 * Maps one row of form_data_copy_detail, a field-level entry naming a field id and the source its
 * data is filled from, plus a mainId that convertToBeanBuilder leaves unset.
 * CopyDataFieldDetailBuilder gathers values and build() applies them through setters, with the
 * tenant key going to the inherited BaseEntity setter. convertToBeanBuilder turns a
 * FormDataCopyDetailDto and the acting SimpleEmployee into an entity stamped with the current
 * time, employee id and tenant.
 */
package com.zalmevel.common.form.metadata.setting;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.dto.setting.FormDataCopyDetailDto;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

/**
 * @Description 复制表单数据
 */
@TableName(value = "form_data_copy_detail")
public class FormDataCopyDetail extends BaseEntity {

	private static final long serialVersionUID = 5815027274308907975L;

    /**
     * id
     */
    @TableId(type = IdType.NONE)
    @JsonSerialize(using= ToStringSerializer.class)
    private Long id;

    /**
     * 创建人
     */
    @ApiModelProperty(value = "创建人")
    private Long creator;

    /**
     * 创建时间
     */
    @ApiModelProperty(value = "创建时间")
    private Date createTime;

    /**
     * 更新时间
     */
    @ApiModelProperty(value = "更新时间")
    private Date updateTime;

    /**
     * 是否删除
     */
    private int deleteType;

    /**
     * 字段id
     */
    private String fieldId;

    /**
     * 数据来源
     */
    private String dataSource;

    /**
     * convertToBeanBuilder never fills mainId, so it stays null until a caller calls setMainId.
     */
    private Long mainId;

	public String getFieldId() {
		return fieldId;
	}

	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public Long getCreator() {
		return creator;
	}

	public void setCreator(Long creator) {
		this.creator = creator;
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

	public int getDeleteType() {
		return deleteType;
	}

	public void setDeleteType(int deleteType) {
		this.deleteType = deleteType;
	}

	public Long getMainId() {
		return mainId;
	}

	public void setMainId(Long mainId) {
		this.mainId = mainId;
	}

	/**
	 * Overrides BaseEntity's id accessors to use this class's id field, the table key that Jackson
	 * writes as a JSON string.
	 */
	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Chainable builder with a public default constructor and no static factory; each with* call
	 * stores one value and returns this, and a repeated call overwrites the earlier value.
	 */
	public static final class CopyDataFieldDetailBuilder {
		private Long creator;
		private Date createTime;
		private Date updateTime;
		private int deleteType;
		private String fieldId;
		private String dataSource;
		private Long mainId;
		private String tenantKey;
		private Long id;

		public CopyDataFieldDetailBuilder withCreator(Long creator) {
			this.creator = creator;
			return this;
		}

		public CopyDataFieldDetailBuilder withCreateTime(Date createTime) {
			this.createTime = createTime;
			return this;
		}

		public CopyDataFieldDetailBuilder withUpdateTime(Date updateTime) {
			this.updateTime = updateTime;
			return this;
		}

		public CopyDataFieldDetailBuilder withDeleteType(int deleteType) {
			this.deleteType = deleteType;
			return this;
		}

		public CopyDataFieldDetailBuilder withFieldId(String fieldId) {
			this.fieldId = fieldId;
			return this;
		}

		public CopyDataFieldDetailBuilder withDataSource(String dataSource) {
			this.dataSource = dataSource;
			return this;
		}

		public CopyDataFieldDetailBuilder withMainId(Long mainId) {
			this.mainId = mainId;
			return this;
		}

		public CopyDataFieldDetailBuilder withTenantKey(String tenantKey) {
			this.tenantKey = tenantKey;
			return this;
		}

		public CopyDataFieldDetailBuilder withId(Long id) {
			this.id = id;
			return this;
		}

		/**
		 * Makes a new entity per call and copies every gathered field via setters, including
		 * tenantKey through the inherited setter; unset references stay null and deleteType stays
		 * 0.
		 */
		public FormDataCopyDetail build() {
			FormDataCopyDetail copyDataFieldDetail = new FormDataCopyDetail();
			copyDataFieldDetail.setCreator(creator);
			copyDataFieldDetail.setCreateTime(createTime);
			copyDataFieldDetail.setUpdateTime(updateTime);
			copyDataFieldDetail.setDeleteType(deleteType);
			copyDataFieldDetail.setFieldId(fieldId);
			copyDataFieldDetail.setDataSource(dataSource);
			copyDataFieldDetail.setMainId(mainId);
			copyDataFieldDetail.setTenantKey(tenantKey);
			copyDataFieldDetail.setId(id);
			return copyDataFieldDetail;
		}
	}

    /**
     * 初始化属性
     */
	public static FormDataCopyDetail convertToBeanBuilder(FormDataCopyDetailDto fieldDetail,SimpleEmployee employee) {
		// A null DTO yields null; otherwise employee is dereferenced, so a null employee throws
		// NullPointerException.
		if(fieldDetail != null){
			// fieldId comes from the DTO's getId() while the row id comes from getPrimaryKey(), so
			// swapping these would store the field identifier as the table key. dataSource is
			// turned into text with toString, but a null source stays null rather than becoming
			// the string "null"; updateTime, deleteType and mainId stay unset.
			FormDataCopyDetail detail = new CopyDataFieldDetailBuilder()
					.withFieldId(fieldDetail.getId())
                    .withId(fieldDetail.getPrimaryKey())
		            .withDataSource(fieldDetail.getDataSource() == null ? null : fieldDetail.getDataSource().toString())
					.withCreateTime(new Date())
                    .withCreator(employee.getId())
                    .withTenantKey(employee.getTenantKey())
					.build();
			return detail;
		}
		return null;
	}
}
