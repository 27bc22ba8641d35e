/*
 * Represents one field's copy setting and converts a stored FormDataCopyDetail entity into that
 * shape. The static convertToDtoBuilder methods drive the nested builder: they map the entity's
 * field id to id, its id to primaryKey and its data source string to the enum, then overwrite name
 * from a field title map when the map has an entry. Fields the converter does not set, such as
 * isParent, parentId, readOnly and elogContent, stay null unless setters fill them later.
 */
package com.zalmevel.common.form.dto.setting;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.common.form.metadata.setting.DataSourceEnum;
import com.zalmevel.common.form.metadata.setting.FormDataCopyDetail;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections.MapUtils;

@ElogTransform(tablename = "form_data_copy_detail", name = "复制表单数据设置", labelId = 237672)
public class FormDataCopyDetailDto implements Serializable {

    private static final long serialVersionUID = 5815027274308907975L;

    /**
     * The converter fills this from the entity's own id, while id below holds the entity's field
     * id, so the two identify different things.
     */
    @ApiModelProperty(value = "主键")
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "", ignore = true)
    private Long primaryKey;

    /**
     * Field id string; it is the only value hashCode reads and the key used to look up name in the
     * title map.
     */
    @ApiModelProperty(value = "字段id")
    @ElogTransform(name = "", ignore = true)
    private String id;

    @ApiModelProperty(value = "字段名称")
    @ElogTransform(name = "字段名称", ignore = true, labelId = 18298)
    private String name;

    @ApiModelProperty(value = "是否父级节点")
    @ElogTransform(name = "", ignore = true)
    private Boolean isParent;

    @ApiModelProperty(value = "所属根节点Id")
    @ElogTransform(name = "", ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private Long parentId;

    @ApiModelProperty("是否只读字段")
    @ElogTransform(name = "", ignore = true)
    private Boolean readOnly;

    /**
     * Built from the entity's string by DataSourceEnum.valueOf, so a stored value that matches no
     * constant name exactly, case included, makes conversion throw IllegalArgumentException; a
     * null string gives null.
     */
    @ApiModelProperty("复制数据来源")
    @ElogTransform(name = "复制数据来源", ignore = true, labelId = 237671, valuesKVPairs = "{\"dataSources\":\"237673\",\"defaultValue\":\"120028\",\"none\":\"237670\"}")
    private DataSourceEnum dataSource;
    /**
     * Neither the builder nor the converters set this, so it is null until setElogContent is
     * called.
     */
    @ElogTransform(name = "复制数据来源", labelId = 237671)
    private String elogContent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getIsParent() {
        return isParent;
    }

    public void setIsParent(Boolean parent) {
        isParent = parent;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public Long getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(Long primaryKey) {
        this.primaryKey = primaryKey;
    }

    public DataSourceEnum getDataSource() {
        return dataSource;
    }

    public void setDataSource(DataSourceEnum dataSource) {
        this.dataSource = dataSource;
    }

    public Boolean getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(Boolean readOnly) {
        this.readOnly = readOnly;
    }

    public String getElogContent() {
        return elogContent;
    }

    public void setElogContent(String elogContent) {
        this.elogContent = elogContent;
    }

    @Override
    public String toString() {
        // Joins name and dataSource into one string; a null name or source prints as the word
        // null.
        return "{" + name + ":\"" + dataSource + '}';
    }

    /**
     * Mutable builder holding the same values as the dto except elogContent, with no validation,
     * so null or missing values pass straight through.
     */
    public static final class CopyDataFieldDetailDtoBuilder {
        private Long primaryKey;
        private String name;
        private Boolean isParent;
        private Boolean readOnly;
        private Long parentId;
        private DataSourceEnum dataSource;
        private String id;

        private CopyDataFieldDetailDtoBuilder() {
        }

        public static CopyDataFieldDetailDtoBuilder aCopyDataFieldDetailDto() {
            return new CopyDataFieldDetailDtoBuilder();
        }

        public CopyDataFieldDetailDtoBuilder withName(String name) {
            this.name = name;
            return this;
        }

        public CopyDataFieldDetailDtoBuilder withIsParent(Boolean isParent) {
            this.isParent = isParent;
            return this;
        }

        public CopyDataFieldDetailDtoBuilder withParentId(Long parentId) {
            this.parentId = parentId;
            return this;
        }

        public CopyDataFieldDetailDtoBuilder withPrimaryKey(Long primaryKey) {
            this.primaryKey = primaryKey;
            return this;
        }

        public CopyDataFieldDetailDtoBuilder withReadOnly(Boolean readOnly) {
            this.readOnly = readOnly;
            return this;
        }

        public CopyDataFieldDetailDtoBuilder withDataSource(DataSourceEnum dataSource) {
            this.dataSource = dataSource;
            return this;
        }

        public CopyDataFieldDetailDtoBuilder withId(String id) {
            this.id = id;
            return this;
        }

        /**
         * Each call creates a fresh dto from the builder's current values, so one builder can
         * yield several independent objects, and later with calls do not change ones already
         * built.
         */
        public FormDataCopyDetailDto build() {
            FormDataCopyDetailDto formDataCopyDetailDto = new FormDataCopyDetailDto();
            formDataCopyDetailDto.setId(id);
            formDataCopyDetailDto.setName(name);
            formDataCopyDetailDto.setPrimaryKey(primaryKey);
            formDataCopyDetailDto.setReadOnly(readOnly);
            formDataCopyDetailDto.setIsParent(isParent);
            formDataCopyDetailDto.setParentId(parentId);
            formDataCopyDetailDto.setDataSource(dataSource);
            return formDataCopyDetailDto;
        }
    }

    /**
     * Returns null for a null entity. Otherwise name is replaced only when the map is non-empty
     * and holds a non-null title for the field id; for example field id f1 with map {f1=Amount}
     * gives name Amount, while an empty, null or unrelated map leaves name null.
     */
    public static FormDataCopyDetailDto convertToDtoBuilder(FormDataCopyDetail fieldDetail, Map<String, String> longFormFieldMap) {
        if (fieldDetail != null) {
            FormDataCopyDetailDto build = new CopyDataFieldDetailDtoBuilder().withId(fieldDetail.getFieldId())
                    .withPrimaryKey(fieldDetail.getId())
                    .withDataSource(fieldDetail.getDataSource() == null ? null : DataSourceEnum.valueOf(fieldDetail.getDataSource()))
                    .build();
            // MapUtils.isNotEmpty treats a null map as empty, which lets the one-argument overload
            // pass null without a NullPointerException.
            if (MapUtils.isNotEmpty(longFormFieldMap) && longFormFieldMap.get(fieldDetail.getFieldId()) != null) {
                String title = longFormFieldMap.get(fieldDetail.getFieldId());
                build.setName(title);
            }
            return build;
        }
        return null;
    }

    /**
     * Same conversion without titles, so name stays null.
     */
    public static FormDataCopyDetailDto convertToDtoBuilder(FormDataCopyDetail fieldDetail) {
        return convertToDtoBuilder(fieldDetail, null);
    }

    /**
     * Hashes id alone, so dtos with the same field id share a hash, and a null id hashes to 31;
     * equals is not overridden, so hash sets still compare by identity.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}
