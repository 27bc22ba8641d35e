/*
 * Carries one form layout between the persistence entity FormLayoutMultiple and its callers as a
 * mutable bean that both Jackson and Java serialization can handle, with each annotated Long
 * identifier written to JSON as a string through ToStringSerializer. Instances come either from
 * the nested Builder, whose build passes every collected value through the matching setter, or
 * from the static convert methods, each of which reads a different subset of entity getters into a
 * Builder. The reverse path, convertToEntity and its list form, writes a subset of DTO fields onto
 * a new entity. Layouts can form a tree through parentId, isParent and children, where each child
 * is the same type.
 */
package com.zalmevel.common.form.dto.layout.multiple;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.formmanage.permission.FormItemPermissionConfig;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.metadata.setting.H5LayoutBaseSettingType;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

public class FormLayoutMultipleDto implements Serializable {

    /**
     * Fixed version stamp for Java serialization; changing it makes instances serialized under the
     * current value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -2874265264269712840L;

    /**
     * 主键
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    /**
     * 表单id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long formId;

    /**
     * 名称
     */
    private String name;

    /**
     * 描述
     */
    private String describe;

    /**
     * 使用设备，默认PC
     */
    private TerminalType terminalType = TerminalType.PC;

    /**
     * 最后修改人
     */
    private FormUser operator;

    /**
     * 创建人
     */
    private FormUser creator;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 修改时间
     */
    private Date updateTime;

    /**
     * 是否默认
     */
    private Boolean isDefault;

    /**
     * 版本id
     */
    private String versionId;

    /**
     * 布局类型
     */
    private LayoutType layoutType = LayoutType.FLOW;

    /**
     * 标签库
     */
    private String labelObj = "";

    /**
     * 关联设计id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long refId;

    /**
     * 关联设计类型
     */
    private String refType;

    /**
     * 无代码id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long multipleLayoutId;

    /**
     * 手机端是否使用默认布局
     */
    private H5LayoutBaseSettingType mobileNoDefLayout;

    /**
     * 自定义变量
     */
    private Map<String, Object> customParam = new HashMap<>();

    /**
     * Starts as false rather than null, so getIsSys on a bean made with the no-arg constructor
     * returns false until something sets it.
     */
    private Boolean isSys = false;

    /**
     * 关联id
     */
    private Long relationId;

    /**
     * 关联主表id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long formTableId;

    /**
     * 关联主表名称
     */
    private String formTableName;

    /**
     * 父id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long parentId;

    /**
     * 是否目录
     */
    private Boolean isParent;

    /**
     * 子级布局
     */
    private List<FormLayoutMultipleDto> children;

    /**
     * 是否只读
     */
    private Boolean readOnly;

    /**
     * Defaults to false like isSys, and the Builder keeps the same default, so this is one of the
     * few initial values that survives build when its builder method is never called.
     */
    private Boolean simple = false;


    /**
     * 无代码应用内id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long ecodeId;


    /**
     * 项权限配置信息
     */
    private FormItemPermissionConfig itemPermissionConfig;

    /**
     * 映射信息ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long mappingId;

    /**
     * 映射信息名称
     */
    private String mappingName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public TerminalType getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(TerminalType terminalType) {
        this.terminalType = terminalType;
    }

    public FormUser getOperator() {
        return operator;
    }

    public void setOperator(FormUser operator) {
        this.operator = operator;
    }

    public FormUser getCreator() {
        return creator;
    }

    public void setCreator(FormUser creator) {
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

    /**
     * The boxed field has no initial value, so this can return null; unboxing the result straight
     * into a boolean throws NullPointerException in that case.
     */
    public Boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Boolean aDefault) {
        isDefault = aDefault;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public LayoutType getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(LayoutType layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * Starts as an empty string on a no-arg bean, but build sets it to null unless
     * Builder.labelObj was called.
     */
    public String getLabelObj() {
        return labelObj;
    }

    public void setLabelObj(String labelObj) {
        this.labelObj = labelObj;
    }

    public Long getRefId() {
        return refId;
    }

    public void setRefId(Long refId) {
        this.refId = refId;
    }

    public String getRefType() {
        return refType;
    }

    public void setRefType(String refType) {
        this.refType = refType;
    }

    public Long getMultipleLayoutId() {
        return multipleLayoutId;
    }

    public void setMultipleLayoutId(Long multipleLayoutId) {
        this.multipleLayoutId = multipleLayoutId;
    }

    public H5LayoutBaseSettingType getMobileNoDefLayout() {
        return mobileNoDefLayout;
    }

    public void setMobileNoDefLayout(H5LayoutBaseSettingType mobileNoDefLayout) {
        this.mobileNoDefLayout = mobileNoDefLayout;
    }

    /**
     * Returns the map this bean holds, not a copy, so entries a caller puts into it change this
     * DTO; a bean made by the Builder returns null here unless customParam was given.
     */
    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    /**
     * Stores the given reference as is; passing null replaces the empty map created at
     * construction.
     */
    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }

    public Boolean getIsSys() {
        return isSys;
    }

    public void setIsSys(Boolean sys) {
        isSys = sys;
    }

    public Long getRelationId() {
        return relationId;
    }

    public void setRelationId(Long relationId) {
        this.relationId = relationId;
    }

    public Long getFormTableId() {
        return formTableId;
    }

    public void setFormTableId(Long formTableId) {
        this.formTableId = formTableId;
    }

    public String getFormTableName() {
        return formTableName;
    }

    public void setFormTableName(String formTableName) {
        this.formTableName = formTableName;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    /**
     * Nothing in this class ties this flag to children or parentId, so a caller building a tree
     * must keep the three consistent.
     */
    public Boolean getIsParent() {
        return isParent;
    }

    public void setIsParent(Boolean parent) {
        isParent = parent;
    }

    /**
     * Can be null: the field has no initial value and none of the convert methods fill it, so only
     * setChildren or Builder.children set it.
     */
    public List<FormLayoutMultipleDto> getChildren() {
        return children;
    }

    public void setChildren(List<FormLayoutMultipleDto> children) {
        this.children = children;
    }

    public Boolean getSimple() {
        return simple;
    }

    public void setSimple(Boolean simple) {
        this.simple = simple;
    }

    public Long getEcodeId() {
        return ecodeId;
    }

    public void setEcodeId(Long ecodeId) {
        this.ecodeId = ecodeId;
    }

    /**
     * Filled by convertToManage from the entity's isSys value; convertToEntity does not write it
     * back to the entity.
     */
    public Boolean getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(Boolean readOnly) {
        this.readOnly = readOnly;
    }

    public FormItemPermissionConfig getItemPermissionConfig() {
        return itemPermissionConfig;
    }

    public void setItemPermissionConfig(FormItemPermissionConfig itemPermissionConfig) {
        this.itemPermissionConfig = itemPermissionConfig;
    }

    public Long getMappingId() {
        return mappingId;
    }

    public void setMappingId(Long mappingId) {
        this.mappingId = mappingId;
    }

    public String getMappingName() {
        return mappingName;
    }

    public void setMappingName(String mappingName) {
        this.mappingName = mappingName;
    }

    /**
     * Collects values in its own fields and hands them all to a fresh DTO in build; each
     * setter-style method returns this same Builder so calls can be chained, and one Builder can
     * produce several DTOs because build reads its fields without clearing them.
     */
    public static final class Builder {
        private Long id;
        private Long formId;
        private String name;
        private String describe;
        private TerminalType terminalType;
        private FormUser operator;
        private FormUser creator;
        private Date createTime;
        private Date updateTime;
        private Boolean isDefault;
        private String versionId;
        private LayoutType layoutType;
        private String labelObj;
        private Long refId;
        private String refType;
        private Long multipleLayoutId;
        private H5LayoutBaseSettingType mobileNoDefLayout;
        private Map<String, Object> customParam;
        /**
         * Mirrors the DTO's false default so that build does not turn isSys into null when
         * isSys(...) is never called.
         */
        private Boolean isSys = false;
        private Long formTableId;
        private Long parentId;
        private Boolean isParent;
        private List<FormLayoutMultipleDto> children;
        private Boolean readOnly;
        private Boolean simple = false;
        private FormItemPermissionConfig itemPermissionConfig;
        private Long mappingId;
        private String mappingName;

        public Builder() {
        }

        public Builder id(Long id) {
            this.id = id;
            return this;
        }

        public Builder formId(Long formId) {
            this.formId = formId;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder describe(String describe) {
            this.describe = describe;
            return this;
        }

        public Builder terminalType(TerminalType terminalType) {
            this.terminalType = terminalType;
            return this;
        }

        public Builder operator(FormUser operator) {
            this.operator = operator;
            return this;
        }

        public Builder creator(FormUser creator) {
            this.creator = creator;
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

        public Builder isDefault(Boolean isDefault) {
            this.isDefault = isDefault;
            return this;
        }

        public Builder versionId(String versionId) {
            this.versionId = versionId;
            return this;
        }

        public Builder layoutType(LayoutType layoutType) {
            this.layoutType = layoutType;
            return this;
        }

        public Builder labelObj(String labelObj) {
            this.labelObj = labelObj;
            return this;
        }

        public Builder refId(Long refId) {
            this.refId = refId;
            return this;
        }

        public Builder refType(String refType) {
            this.refType = refType;
            return this;
        }

        public Builder multipleLayoutId(Long multipleLayoutId) {
            this.multipleLayoutId = multipleLayoutId;
            return this;
        }

        public Builder mobileNoDefLayout(H5LayoutBaseSettingType mobileNoDefLayout) {
            this.mobileNoDefLayout = mobileNoDefLayout;
            return this;
        }

        public Builder customParam(Map<String, Object> customParam) {
            this.customParam = customParam;
            return this;
        }

        public Builder isSys(Boolean isSys) {
            this.isSys = isSys;
            return this;
        }

        public Builder formTableId(Long formTableId) {
            this.formTableId = formTableId;
            return this;
        }

        public Builder parentId(Long parentId) {
            this.parentId = parentId;
            return this;
        }

        public Builder isParent(Boolean isParent) {
            this.isParent = isParent;
            return this;
        }

        public Builder children(List<FormLayoutMultipleDto> children) {
            this.children = children;
            return this;
        }

        public Builder readOnly(Boolean readOnly){
            this.readOnly = readOnly;
            return this;
        }

        public Builder simple(Boolean simple) {
            this.simple = simple;
            return this;
        }

        public Builder itemPermissionConfig(FormItemPermissionConfig itemPermissionConfig) {
            this.itemPermissionConfig = itemPermissionConfig;
            return this;
        }

        public Builder mappingId(Long mappingId) {
            this.mappingId = mappingId;
            return this;
        }

        public Builder mappingName(String mappingName) {
            this.mappingName = mappingName;
            return this;
        }

        /**
         * Creates the bean with the no-arg constructor, then calls every setter with the builder's
         * value, including values that were never set. Example: new Builder().id(5L).build() gives
         * terminalType null, layoutType null, labelObj null and customParam null, replacing the
         * PC, FLOW, empty-string and empty-map initial values, while isSys and simple stay false.
         * relationId, formTableName and ecodeId have no builder method and keep their null initial
         * values.
         */
        public FormLayoutMultipleDto build() {
            FormLayoutMultipleDto formLayoutMultipleDto = new FormLayoutMultipleDto();
            formLayoutMultipleDto.setId(id);
            formLayoutMultipleDto.setFormId(formId);
            formLayoutMultipleDto.setName(name);
            formLayoutMultipleDto.setDescribe(describe);
            formLayoutMultipleDto.setTerminalType(terminalType);
            formLayoutMultipleDto.setOperator(operator);
            formLayoutMultipleDto.setCreator(creator);
            formLayoutMultipleDto.setCreateTime(createTime);
            formLayoutMultipleDto.setUpdateTime(updateTime);
            formLayoutMultipleDto.setIsDefault(isDefault);
            formLayoutMultipleDto.setVersionId(versionId);
            formLayoutMultipleDto.setLayoutType(layoutType);
            formLayoutMultipleDto.setLabelObj(labelObj);
            formLayoutMultipleDto.setRefId(refId);
            formLayoutMultipleDto.setRefType(refType);
            formLayoutMultipleDto.setMultipleLayoutId(multipleLayoutId);
            formLayoutMultipleDto.setMobileNoDefLayout(mobileNoDefLayout);
            // Passes on the reference the caller gave to Builder.customParam, so that caller and
            // the built DTO share the same map instance.
            formLayoutMultipleDto.setCustomParam(customParam);
            formLayoutMultipleDto.setIsSys(isSys);
            formLayoutMultipleDto.setFormTableId(formTableId);
            formLayoutMultipleDto.setParentId(parentId);
            formLayoutMultipleDto.setIsParent(isParent);
            // The children list is shared in the same way and is not copied.
            formLayoutMultipleDto.setChildren(children);
            formLayoutMultipleDto.setReadOnly(readOnly);
            formLayoutMultipleDto.setSimple(simple);
            formLayoutMultipleDto.setItemPermissionConfig(itemPermissionConfig);
            formLayoutMultipleDto.setMappingId(mappingId);
            formLayoutMultipleDto.setMappingName(mappingName);
            return formLayoutMultipleDto;
        }
    }

    /**
     * 布局实体类转成 Dto
     *
     * @param layoutMultiple layoutMultiple
     * @return FormLayoutMultipleDto
     */
    public static  FormLayoutMultipleDto  convertToDto(FormLayoutMultiple layoutMultiple) {
        // Fills only id, name and describe; every other field follows the Builder defaults
        // described at build, so terminalType and layoutType come back null. A null entity gives
        // null, not an empty DTO.
        if (layoutMultiple != null) {
            return new Builder().id(layoutMultiple.getId())
                    .name(layoutMultiple.getName())
                    .describe(layoutMultiple.getDescribe()).build();
        }
        return null;
    }

    /**
     * 布局实体类转成 Dto
     *
     * @param layoutMultiple layoutMultiple
     * @return FormLayoutMultipleDto
     */
    public static  FormLayoutMultipleDto convertToDtoBuilder(FormLayoutMultiple layoutMultiple) {
        // Reads, in addition to convertToDto's fields, the terminal type, layout type, default and
        // system flags and the main table id. isDefault is read through the entity's isDefault()
        // method, and a null from getIsSys replaces the Builder's false with null.
        if (layoutMultiple != null) {
            return new Builder().id(layoutMultiple.getId())
                    .name(layoutMultiple.getName())
                    .describe(layoutMultiple.getDescribe())
                    .terminalType(layoutMultiple.getTerminalType())
                    .layoutType(layoutMultiple.getLayoutType())
                    .isDefault(layoutMultiple.isDefault())
                    .isSys(layoutMultiple.getIsSys())
                    .formTableId(layoutMultiple.getFormTableId())
                    .build();
        }
        return null;
    }

    /**
     * 布局实体类转成 Dto
     *
     * @param layoutMultiple layoutMultiple
     * @return FormLayoutMultipleDto
     */
    public static  FormLayoutMultipleDto  convertToDtoSimple(FormLayoutMultiple layoutMultiple) {
        // Reads id, name and refType only; unlike convertToDto, describe stays null here.
        if (layoutMultiple != null) {
            return new Builder().id(layoutMultiple.getId())
                    .name(layoutMultiple.getName())
                    .refType(layoutMultiple.getRefType()).build();
        }
        return null;
    }

    /**
     * 布局实体类转成 Dto
     *
     * @param layoutMultiple layoutMultiple
     * @return FormLayoutMultipleDto
     */
    public static FormLayoutMultipleDto convertToDtoDesignerUrl(FormLayoutMultiple layoutMultiple) {
        // Reads the name alone, so even the id of the returned DTO is null; a null entity returns
        // null.
        if (layoutMultiple != null) {
            return new Builder().name(layoutMultiple.getName())
                    .build();
        }
        return null;
    }

    /**
     * 布局实体类列表转成 Dto 列表
     *
     * @param list list
     * @return List<FormLayoutMultipleDto>
     */
    public static  List<FormLayoutMultipleDto>  convertToManageList(List<FormLayoutMultiple> list) {
        // CollectionUtils.isNotEmpty treats both null and an empty list as empty, so either one
        // yields a new mutable empty list and never null.
        if(CollectionUtils.isNotEmpty(list)){
            List<FormLayoutMultipleDto> dtoList = new ArrayList<>();
            // Keeps the source order; a null element becomes a null entry because convertToManage
            // returns null for it.
            list.forEach(item -> dtoList.add(convertToManage(item)));
            return dtoList;
        }
        return new ArrayList<>();
    }

    /**
     * 布局实体类转成 Dto
     *
     * @param layoutMultiple layoutMultiple
     * @return FormLayoutMultipleDto
     */
    public static  FormLayoutMultipleDto  convertToManage(FormLayoutMultiple layoutMultiple) {
        if (layoutMultiple != null) {
            // The fullest entity-to-DTO mapping, applied to each element by convertToManageList.
            // Users are converted through FormUser.createFormUser, and readOnly takes the entity's
            // getIsSys value, so a system layout is marked read-only. Fields not read here, such
            // as multipleLayoutId, mobileNoDefLayout, mappingName, children and customParam, come
            // back null.
            return new Builder().id(layoutMultiple.getId())
                    .name(layoutMultiple.getName())
                    .describe(layoutMultiple.getDescribe())
                    .terminalType(layoutMultiple.getTerminalType())
                    .operator(FormUser.createFormUser(layoutMultiple.getOperator()))
                    .creator(FormUser.createFormUser(layoutMultiple.getCreator()))
                    .createTime(layoutMultiple.getCreateTime())
                    .updateTime(layoutMultiple.getUpdateTime())
                    .layoutType(layoutMultiple.getLayoutType())
                    .isDefault(layoutMultiple.isDefault())
                    .versionId(layoutMultiple.getVersionId())
                    .labelObj(layoutMultiple.getLabelObj())
                    .refId(layoutMultiple.getRefId())
                    .refType(layoutMultiple.getRefType())
                    .isSys(layoutMultiple.getIsSys())
                    .formTableId(layoutMultiple.getFormTableId())
                    .parentId(layoutMultiple.getParentId())
                    .readOnly(layoutMultiple.getIsSys())
                    .mappingId(layoutMultiple.getMappingId())
                    .build();
        }
        return null;
    }

    /**
     * Dto 列表转成 form 布局实体类
     *
     * @param dtoList dtoList
     * @return List<FormLayoutMultiple>
     */
    public static  List<FormLayoutMultiple>  convertToEntityList(List<FormLayoutMultipleDto> dtoList) {
        // Same null-or-empty rule as convertToManageList: the result is always a new list and
        // never null.
        if(CollectionUtils.isNotEmpty(dtoList)){
            List<FormLayoutMultiple> list = new ArrayList<>();
            // Order is kept, and each null DTO maps to a null entry through convertToEntity.
            dtoList.forEach(item -> list.add(convertToEntity(item)));
            return list;
        }
        return new ArrayList<>();
    }

    /**
     * Dto 对象转成 form 布局实体类
     *
     * @param dto 对象
     * @return FormLayoutMultiple
     */
    public static FormLayoutMultiple convertToEntity(FormLayoutMultipleDto dto) {
        if (dto != null) {
            // Writes a subset of fields onto a new entity. refType, multipleLayoutId,
            // mobileNoDefLayout, customParam, relationId, formTableName, isParent, children,
            // readOnly, simple, ecodeId, itemPermissionConfig and mappingName are not carried
            // over, so a DTO taken to an entity and back through convertToManage does not keep
            // them.
            FormLayoutMultiple layoutMultiple = new FormLayoutMultiple();
            layoutMultiple.setId(dto.getId());
            layoutMultiple.setName(dto.getName());
            layoutMultiple.setDescribe(dto.getDescribe());
            layoutMultiple.setTerminalType(dto.getTerminalType());
            // Users go back through FormUser.toEmployee, the reverse of the createFormUser calls
            // in convertToManage.
            layoutMultiple.setOperator(FormUser.toEmployee(dto.getOperator()));
            layoutMultiple.setCreator(FormUser.toEmployee(dto.getCreator()));
            layoutMultiple.setCreateTime(dto.getCreateTime());
            layoutMultiple.setUpdateTime(dto.getUpdateTime());
            // The DTO's boxed isDefault, which may be null, is handed to the entity's setDefault.
            layoutMultiple.setDefault(dto.getIsDefault());
            layoutMultiple.setVersionId(dto.getVersionId());
            layoutMultiple.setLayoutType(dto.getLayoutType());
            layoutMultiple.setLabelObj(dto.getLabelObj());
            layoutMultiple.setRefId(dto.getRefId());
            layoutMultiple.setIsSys(dto.getIsSys());
            layoutMultiple.setFormTableId(dto.getFormTableId());
            layoutMultiple.setParentId(dto.getParentId());
            layoutMultiple.setMappingId(dto.getMappingId());
            return layoutMultiple;
        }
        // A null DTO maps to null, matching the null handling of the entity-to-DTO conversions.
        return null;
    }

}
