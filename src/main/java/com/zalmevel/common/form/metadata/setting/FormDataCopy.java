/*
 * Maps one row of the form_data_copy table, the per-form settings for copying form data: the
 * source module, the form and external ids, and three int flags for copying files, data drill-down
 * and data calculation. The nested FormDataCopyBuilder collects values, and build() pushes them
 * through the entity's setters, including a tenant key that only the inherited BaseEntity setter
 * stores. convertToBeanBuilder turns a FormDataCopyDto plus the acting SimpleEmployee into an
 * entity stamped with the current time and the employee's id and tenant.
 */
package com.zalmevel.common.form.metadata.setting;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.dto.setting.FormDataCopyDto;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

/**
 * @Description 复制表单数据设置
 */
@ApiModel("复制表单数据设置")
@TableName(value = "form_data_copy")
public class FormDataCopy extends BaseEntity {

	private static final long serialVersionUID = 5002898468627156313L;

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
	 * 来源类型，从哪个模块复制的表单数据
	 */
    private String sourceModule;


    /**
     * 表单id
     */
    @ApiModelProperty(value = "表单id")
    private Long formId;

    /**
     * 外部id
     */
    @ApiModelProperty(value = "外部id")
    private Long refId;

    /**
     * 是否生成新的文件
     */
    @ApiModelProperty(value = "是否生成新的文件")
    private int copyFile;

    /**
     * 是否进行数据钻取
     */
    @ApiModelProperty(value = "是否进行数据钻取")
    private int execRelate;

    /**
     * 是否进行数据运算
     */
    @ApiModelProperty(value = "是否进行数据运算")
    private int execMonitor;


    /**
     * Overrides BaseEntity's id accessors, so callers of getId on a BaseEntity get this class's
     * own id field, the one annotated as table key and written to JSON as a string by
     * ToStringSerializer.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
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

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getRefId() {
        return refId;
    }

    public void setRefId(Long refId) {
        this.refId = refId;
    }

    /**
     * copyFile is stored as an int flag; convertToBeanBuilder fills it, and the two exec flags,
     * from DTO booleans via FormUtils.booleanToInt.
     */
    public int getCopyFile() {
        return copyFile;
    }

    public void setCopyFile(int copyFile) {
        this.copyFile = copyFile;
    }

    public int getExecRelate() {
        return execRelate;
    }

    public void setExecRelate(int execRelate) {
        this.execRelate = execRelate;
    }

    public int getExecMonitor() {
        return execMonitor;
    }

    public void setExecMonitor(int execMonitor) {
        this.execMonitor = execMonitor;
    }

	/**
	 * convertToBeanBuilder never sets deleteType, so a converted entity carries 0 until a caller
	 * changes it.
	 */
	public int getDeleteType() {
		return deleteType;
	}

	public void setDeleteType(int deleteType) {
		this.deleteType = deleteType;
	}

	/**
	 * sourceModule records which module the data is copied from and is passed straight through
	 * from the DTO.
	 */
	public String getSourceModule() {
		return sourceModule;
	}

	public void setSourceModule(String sourceModule) {
		this.sourceModule = sourceModule;
	}

	/**
	 * Mutable builder with the entity's fields plus tenantKey; each with* method stores one value
	 * and returns this, so calls chain in any order and a later call for the same field overwrites
	 * an earlier one.
	 */
	public static final class FormDataCopyBuilder {
		private Long id;
		private Long creator;
		private Date createTime;
		private Date updateTime;
		private int deleteType;
		private String sourceModule;
		private Long formId;
		private Long refId;
		private int copyFile;
		private int execRelate;
		private int execMonitor;
		private String tenantKey;

		/**
		 * The constructor is private, so outside code starts a chain with aFormDataCopy();
		 * convertToBeanBuilder can call it directly because it sits in the enclosing class.
		 */
		private FormDataCopyBuilder() {
		}

		public static FormDataCopyBuilder aFormDataCopy() {
			return new FormDataCopyBuilder();
		}

		public FormDataCopyBuilder withId(Long id) {
			this.id = id;
			return this;
		}

		public FormDataCopyBuilder withCreator(Long creator) {
			this.creator = creator;
			return this;
		}

		public FormDataCopyBuilder withCreateTime(Date createTime) {
			this.createTime = createTime;
			return this;
		}

		public FormDataCopyBuilder withTenantKey(String tenantKey) {
			this.tenantKey = tenantKey;
			return this;
		}

		public FormDataCopyBuilder withUpdateTime(Date updateTime) {
			this.updateTime = updateTime;
			return this;
		}

		public FormDataCopyBuilder withDeleteType(int deleteType) {
			this.deleteType = deleteType;
			return this;
		}

		public FormDataCopyBuilder withSourceModule(String sourceModule) {
			this.sourceModule = sourceModule;
			return this;
		}

		public FormDataCopyBuilder withFormId(Long formId) {
			this.formId = formId;
			return this;
		}

		public FormDataCopyBuilder withRefId(Long refId) {
			this.refId = refId;
			return this;
		}

		public FormDataCopyBuilder withCopyFile(int copyFile) {
			this.copyFile = copyFile;
			return this;
		}

		public FormDataCopyBuilder withExecRelate(int execRelate) {
			this.execRelate = execRelate;
			return this;
		}

		public FormDataCopyBuilder withExecMonitor(int execMonitor) {
			this.execMonitor = execMonitor;
			return this;
		}

		/**
		 * Creates a fresh entity on each call and copies every collected field through its
		 * setters; unset Long, Date and String fields stay null and unset int flags stay 0.
		 * Calling build twice yields two separate entities with the same values.
		 */
		public FormDataCopy build() {
			FormDataCopy formDataCopy = new FormDataCopy();
			formDataCopy.setId(id);
			formDataCopy.setCreator(creator);
			formDataCopy.setCreateTime(createTime);
			formDataCopy.setUpdateTime(updateTime);
			formDataCopy.setDeleteType(deleteType);
			formDataCopy.setSourceModule(sourceModule);
			formDataCopy.setFormId(formId);
			formDataCopy.setRefId(refId);
			formDataCopy.setCopyFile(copyFile);
			formDataCopy.setExecRelate(execRelate);
			formDataCopy.setExecMonitor(execMonitor);
			// setTenantKey is not declared in this class, so this is the inherited BaseEntity
			// setter.
			formDataCopy.setTenantKey(tenantKey);
			return formDataCopy;
		}
	}

    /**
     * 初始化属性
     */
	public static FormDataCopy convertToBeanBuilder(FormDataCopyDto installDto, SimpleEmployee employee) {
		// A null DTO returns null before the employee is touched; with a non-null DTO, a null
		// employee throws NullPointerException at employee.getId().
		if(installDto != null){
			// updateTime and deleteType are left unset, createTime is the moment of conversion
			// rather than a DTO value, and the id is taken from the DTO as is.
			FormDataCopy setting = new FormDataCopyBuilder()
                    .withId(installDto.getId())
					.withFormId(installDto.getFormId())
					.withRefId(installDto.getRefId())
					.withCopyFile(FormUtils.booleanToInt(installDto.getCopyFile()))
					.withExecRelate(FormUtils.booleanToInt(installDto.getExecRelate()))
					.withExecMonitor(FormUtils.booleanToInt(installDto.getExecMonitor()))
					.withSourceModule(installDto.getSourceModule())
					.withCreateTime(new Date())
                    .withCreator(employee.getId())
                    .withTenantKey(employee.getTenantKey())
					.build();
			return setting;
		}
		return null;
	}
}
