/*
 * Holds one field's settings within a permission record (read, write, required, disable-edit,
 * delete flag, option valueKey, JSON config and display order) and converts them to and from
 * FormViewRelateConfig. Both directions go through builders. fieldRead maps to display, fieldWrite
 * to the negation of readOnly, permissionId to layoutVersionId, creator to operator and config to
 * otherProperties. The list converters apply the single converters element by element.
 */
package com.zalmevel.common.form.fieldpermission;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.relate.view.FormViewRelateConfig;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Inherits id and other state from BaseEntity; build sets id through setId, while the overrides
 * below keep tenantKey in this class's own field.
 */
public class FieldPermissionDetail extends BaseEntity {

	private static final long serialVersionUID = 1L;
    /**
     * 字段ID
     */
	@JsonSerialize(using= ToStringSerializer.class)
    private Long fieldId;
    /**
     * 字段查看权限
     */
    private boolean fieldRead;
    /**
     * 字段编辑权限
     */
    private boolean fieldWrite;
    /**
     * 删除权限
     */
    private boolean delete;
    /**
     * 租户key
     */
    private String tenantKey;
	/**
	 * Like fieldId, written to JSON as a string, which keeps 64-bit ids exact in JavaScript
	 * clients whose numbers lose precision above 2^53.
	 */
	@JsonSerialize(using= ToStringSerializer.class)
    private Long permissionId;

    /**
     *必填
     */
    private boolean required;

    /**
     *禁用
     */
    private boolean disableEdit;

    /**
     *选项valueKey
     */
    private String valueKey;

    /**
     * 组件的扩展信息，json格式，用于组件的一些配置
     */
    private String config;

    /**
     * 显示顺序
     */
    private Double showOrder = 0D;

    /**
     * 创建人
     */
    @JsonIgnore
    private SimpleEmployee creator;

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public boolean isFieldRead() {
        return fieldRead;
    }

    public void setFieldRead(boolean fieldRead) {
        this.fieldRead = fieldRead;
    }

    public boolean isFieldWrite() {
        return fieldWrite;
    }

    public void setFieldWrite(boolean fieldWrite) {
        this.fieldWrite = fieldWrite;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public Long getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(Long permissionId) {
        this.permissionId = permissionId;
    }

    /**
     * Overrides BaseEntity's accessors so tenantKey is read from and written to this class's
     * field, not the parent's.
     */
    @Override
    public String getTenantKey() {
        return tenantKey;
    }

    @Override
    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public boolean getRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public boolean getDisableEdit() {
		return disableEdit;
	}

	public void setDisableEdit(boolean disableEdit) {
		this.disableEdit = disableEdit;
	}

	public String getValueKey() {
		return valueKey;
	}

	public void setValueKey(String valueKey) {
		this.valueKey = valueKey;
	}

	public String getConfig() {
		return config;
	}

	public void setConfig(String config) {
		this.config = config;
	}

    public Double getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(Double showOrder) {
		this.showOrder = showOrder;
	}

    public SimpleEmployee getCreator() {
        return creator;
    }

    public void setCreator(SimpleEmployee creator) {
        this.creator = creator;
    }

	/**
	 * Mutable builder that mirrors every field plus the inherited id; unset booleans stay false
	 * and unset objects stay null.
	 */
	public static final class Builder {
		private Long id;
		private Long fieldId;
		private boolean fieldRead;
		private boolean fieldWrite;
		private boolean delete;
		private String tenantKey;
		private Long permissionId;
		private boolean required;
		private boolean disableEdit;
		private String valueKey;
		private String config;
		private Double showOrder;
		private SimpleEmployee creator;

		/**
		 * Private, so only code inside FieldPermissionDetail, such as
		 * convertViewConfigToPermission, can start a builder.
		 */
		private Builder() {
		}

		public Builder id(Long id) {
			this.id = id;
			return this;
		}

		public Builder fieldId(Long fieldId) {
			this.fieldId = fieldId;
			return this;
		}

		public Builder fieldRead(boolean fieldRead) {
			this.fieldRead = fieldRead;
			return this;
		}

		public Builder fieldWrite(boolean fieldWrite) {
			this.fieldWrite = fieldWrite;
			return this;
		}

		public Builder delete(boolean delete) {
			this.delete = delete;
			return this;
		}

		public Builder tenantKey(String tenantKey) {
			this.tenantKey = tenantKey;
			return this;
		}

		public Builder permissionId(Long permissionId) {
			this.permissionId = permissionId;
			return this;
		}

		public Builder required(boolean required) {
			this.required = required;
			return this;
		}

		public Builder disableEdit(boolean disableEdit) {
			this.disableEdit = disableEdit;
			return this;
		}

		public Builder valueKey(String valueKey) {
			this.valueKey = valueKey;
			return this;
		}

		public Builder config(String config) {
			this.config = config;
			return this;
		}

		public Builder showOrder(Double showOrder) {
			this.showOrder = showOrder;
			return this;
		}

		public Builder creator(SimpleEmployee creator) {
			this.creator = creator;
			return this;
		}

		/**
		 * Copies each builder value through the setters, so every field is overwritten: a builder
		 * never given showOrder yields null, not the field's default of 0.
		 */
		public FieldPermissionDetail build() {
			FieldPermissionDetail fieldPermissionDetail = new FieldPermissionDetail();
			fieldPermissionDetail.setFieldId(fieldId);
			fieldPermissionDetail.setFieldRead(fieldRead);
			fieldPermissionDetail.setFieldWrite(fieldWrite);
			fieldPermissionDetail.setDelete(delete);
			fieldPermissionDetail.setTenantKey(tenantKey);
			fieldPermissionDetail.setPermissionId(permissionId);
			fieldPermissionDetail.setRequired(required);
			fieldPermissionDetail.setDisableEdit(disableEdit);
			fieldPermissionDetail.setValueKey(valueKey);
			fieldPermissionDetail.setConfig(config);
			fieldPermissionDetail.setShowOrder(showOrder);
			fieldPermissionDetail.setTenantKey(tenantKey);
			fieldPermissionDetail.setId(id);
			fieldPermissionDetail.setCreator(creator);
			return fieldPermissionDetail;
		}
	}

	/**
	 * Returns null for null input. Writability is inverted on the way: fieldRead true and
	 * fieldWrite false give display true and readOnly true, and delete becomes isDelete.
	 */
	public static FormViewRelateConfig convertPermissionToViewConfig(FieldPermissionDetail permissionDetail){
    	if(permissionDetail != null){
			return new FormViewRelateConfig.Builder()
					.id(permissionDetail.getId())
					.fieldId(permissionDetail.getFieldId())
					.display(permissionDetail.isFieldRead())
					.readOnly(!permissionDetail.isFieldWrite())
					.required(permissionDetail.getRequired())
					.layoutVersionId(permissionDetail.getPermissionId())
					.operator(permissionDetail.getCreator())
					.tenantKey(permissionDetail.getTenantKey())
					.isDelete(permissionDetail.isDelete())
					.disableEdit(permissionDetail.getDisableEdit())
					.showOrder(permissionDetail.getShowOrder())
					.valueKey(permissionDetail.getValueKey())
					.otherProperties(permissionDetail.getConfig())
					.build();
		}
    	return null;
	}

	/**
	 * A null or empty input gives a new empty list. Otherwise order is kept, and a null element
	 * becomes a null entry because the single converter returns null for it.
	 */
	public static List<FormViewRelateConfig> convertPermissionToViewConfigList(List<FieldPermissionDetail> permissionDetailList){
		if(CollectionUtils.isNotEmpty(permissionDetailList)){
			List<FormViewRelateConfig> list = new ArrayList<>();
			permissionDetailList.forEach(item -> {
				list.add(convertPermissionToViewConfig(item));
			});
			return list;
		}
		return new ArrayList<>();
	}

	/**
	 * Reverse of convertPermissionToViewConfig, with null in giving null out; readOnly true
	 * becomes fieldWrite false.
	 */
	public static FieldPermissionDetail convertViewConfigToPermission(FormViewRelateConfig config){
    	if(config != null){
    		return new Builder().id(config.getId())
					.fieldId(config.getFieldId())
					.fieldRead(config.getDisplay())
					.fieldWrite(!config.getReadOnly())
					.delete(config.getDelete())
					.permissionId(config.getLayoutVersionId())
					.tenantKey(config.getTenantKey())
					.required(config.getRequired())
					.disableEdit(config.getDisableEdit())
					.valueKey(config.getValueKey())
					.creator(config.getOperator())
					.showOrder(config.getShowOrder())
					.config(config.getOtherProperties())
					.build();
		}
    	return null;
	}

	/**
	 * Same empty-list and null-element rules as convertPermissionToViewConfigList, in the opposite
	 * direction.
	 */
	public static List<FieldPermissionDetail> convertViewConfigToPermissionList(List<FormViewRelateConfig> configList){
		if(CollectionUtils.isNotEmpty(configList)){
			List<FieldPermissionDetail> list = new ArrayList<>();
			configList.forEach(item -> list.add(convertViewConfigToPermission(item)));
			return list;
		}
		return new ArrayList<>();
	}


}
