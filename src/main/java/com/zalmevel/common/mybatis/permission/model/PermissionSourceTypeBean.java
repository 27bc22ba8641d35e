/*
 * Describes one source type of a permission module as an entity built on BaseEntity. It records
 * the module it belongs to, a numeric type with a display label, and the parts of a lookup against
 * a sub table: the table name, the field returned, the mapped and unmapped where fields, and a
 * where value or where id. The isNeedJoin flag marks whether that lookup must be joined into SQL,
 * and sourceCreateTime records when the source was created. The class has only getters and
 * setters, so every field is filled by whoever builds the bean.
 */
package com.zalmevel.common.mybatis.permission.model;

import com.zalmevel.common.base.entity.base.BaseEntity;

import java.sql.Timestamp;

/**
 * 权限模型，来源类型
 */
public class PermissionSourceTypeBean extends BaseEntity {
    /**
     * 模块id
     */
    private String moduleId;

    /**
     * 来源类型
     */
    private int sourceType;

    /**
     * 来源类型（中文）
     */
    private String sourceTypeLabel;

    /**
     * 来源信息（getBackField注解）里面的WHERE条件的  映射必填
     */
    private String sourceMainWhereField;

    /**
     * 来源信息表getBackField 必填
     */
    private String sourceSubTableName;

    /**
     * 来源id表（getBackField注解）里面的backField  必填
     */
    private String sourceSubBackField;

    /**
     * 来源信息（getBackField注解）里面的WHERE条件的  非映射必填
     */
    private String sourceSubWhereField;

    /**
     * 来源信息（getBackField注解）里面的WHERE条件值
     */
    private String sourceSubWhereFieldValue;

    /**
     * 来源信息（getBackField注解）里面的WHERE条件id
     */
    private Long sourceMainWhereId;

    /**
     * 是否需要关联sql
     */
    private boolean isNeedJoin;

    /**
     * 来源创建时间
     */
    private Timestamp sourceCreateTime;

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    /**
     * sourceType is a primitive int, so it reads 0 when it was never set. The providers in this
     * package treat a type of 0 as "no type filter", so 0 should not be used as a real type value.
     */
    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getSourceTypeLabel() {
        return sourceTypeLabel;
    }

    public void setSourceTypeLabel(String sourceTypeLabel) {
        this.sourceTypeLabel = sourceTypeLabel;
    }

    public String getSourceMainWhereField() {
        return sourceMainWhereField;
    }

    public void setSourceMainWhereField(String sourceMainWhereField) {
        this.sourceMainWhereField = sourceMainWhereField;
    }

    public String getSourceSubTableName() {
        return sourceSubTableName;
    }

    public void setSourceSubTableName(String sourceSubTableName) {
        this.sourceSubTableName = sourceSubTableName;
    }

    public String getSourceSubBackField() {
        return sourceSubBackField;
    }

    public void setSourceSubBackField(String sourceSubBackField) {
        this.sourceSubBackField = sourceSubBackField;
    }

    public String getSourceSubWhereField() {
        return sourceSubWhereField;
    }

    public String getSourceSubWhereFieldValue() {
        return sourceSubWhereFieldValue;
    }

    public void setSourceSubWhereFieldValue(String sourceSubWhereFieldValue) {
        this.sourceSubWhereFieldValue = sourceSubWhereFieldValue;
    }

    public void setSourceSubWhereField(String sourceSubWhereField) {
        this.sourceSubWhereField = sourceSubWhereField;
    }

    /**
     * This is a boxed Long, so unlike sourceType it stays null rather than 0 when it was never
     * set.
     */
    public Long getSourceMainWhereId() {
        return sourceMainWhereId;
    }

    public void setSourceMainWhereId(Long sourceMainWhereId) {
        this.sourceMainWhereId = sourceMainWhereId;
    }

    /**
     * The field is named isNeedJoin, but the accessors follow the boolean bean pattern. Bean
     * introspection therefore sees a property called needJoin, not isNeedJoin, and renaming the
     * field alone does not change that property name.
     */
    public boolean isNeedJoin() {
        return isNeedJoin;
    }

    public void setNeedJoin(boolean needJoin) {
        isNeedJoin = needJoin;
    }

    /**
     * A java.sql.Timestamp, so the value maps directly to a SQL timestamp column.
     */
    public Timestamp getSourceCreateTime() {
        return sourceCreateTime;
    }

    public void setSourceCreateTime(Timestamp sourceCreateTime) {
        this.sourceCreateTime = sourceCreateTime;
    }
}
