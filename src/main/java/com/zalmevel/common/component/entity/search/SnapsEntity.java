/*
 * Saved search snapshot tied to a condition id. It holds a name, content, range content, search
 * value and description, plus an ordering number and sharing permissions. The public and default
 * flags are stored as int 0/1, set through boolean setters and written to JSON by
 * NumericBooleanSerializer. formId is written as a JSON string. Two snapshots are equal when both
 * name and id match.
 */
package com.zalmevel.common.component.entity.search;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.base.entity.base.BaseEntity;
import com.zalmevel.teams.domain.serializer.NumericBooleanSerializer;

import java.util.List;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(value = {"deleteType"})
public class SnapsEntity extends BaseEntity {
    private String name;
    private String content;
    private String rangeContent;
    private String searchValue;
    private String conditionId;

    /**
     * 排序 默认快照排序为0 顺延下来
     */
    private int sequence = 0;

    @JsonSerialize(using = NumericBooleanSerializer.class)
    private int isPublic;

    private List<PermissionEntity> permissions;

    // Unlike the public and default flags, this int is set directly and serialized as a plain
    // number.
    private int isOld;

    // ToStringSerializer writes the Long as a JSON string, which keeps ids above 2^53 exact for
    // JavaScript readers.
    @JsonSerialize(using = ToStringSerializer.class)
    private Long formId;

    private String module;

    private String info;

    // Starts as an empty string rather than null, so NON_NULL still writes it unless a caller sets
    // null.
    private String snapDescription = "";

    @JsonSerialize(using = NumericBooleanSerializer.class)
    private int isDefault;

    public int getIsDefault() {
        return isDefault;
    }

    // Takes a boolean but stores 1 or 0. For example, setIsDefault(true) makes getIsDefault()
    // return 1.
    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault ? 1 : 0;
    }

    public List<PermissionEntity> getPermissions() {
        return permissions;
    }

    public String getRangeContent() {
        return rangeContent;
    }

    public void setRangeContent(String rangeContent) {
        this.rangeContent = rangeContent;
    }

    public void setPermissions(List<PermissionEntity> permissions) {
        this.permissions = permissions;
    }

    public int getIsPublic() {
        return isPublic;
    }

    // Same conversion as setIsDefault: true stores 1 and false stores 0.
    public void setIsPublic(boolean isPublic) {
        this.isPublic = isPublic ? 1 : 0;
    }


    public String getConditionId() {
        return conditionId;
    }

    public void setConditionId(String conditionId) {
        this.conditionId = conditionId;
    }



    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsOld() {
        return isOld;
    }

    public void setIsOld(int isOld) {
        this.isOld = isOld;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public String getSearchValue() {
        return searchValue;
    }

    public void setSearchValue(String searchValue) {
        this.searchValue = searchValue;
    }

    public String getSnapDescription() {
        return snapDescription;
    }

    public void setSnapDescription(String snapDescription) {
        this.snapDescription = snapDescription;
    }

    // Returns false for null or a non-SnapsEntity. Otherwise it needs the other object's name and
    // id to be non-null and equal to this one's. For example, two snapshots named A with ids 5 and
    // 6 are not equal, and a snapshot with a null name equals nothing.
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SnapsEntity)) {
            return false;
        }
        SnapsEntity snaps = (SnapsEntity) obj;
        return snaps.getName() != null && snaps.getName().equals(this.name)
                && snaps.getId() != null && snaps.getId().equals(this.getId());
    }
}
