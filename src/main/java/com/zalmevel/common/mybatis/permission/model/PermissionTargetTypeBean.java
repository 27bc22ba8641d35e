/*
 * Describes one target type of a permission module, mirroring the source type bean field for field
 * on the target side. It records the module, a numeric type with a display label, and the parts of
 * a lookup on a sub table: the table name, the returned field, the where fields, and a where value
 * or where id. It also carries a flag for whether the lookup needs a SQL join. Unlike the source
 * bean it has no creation time. It has only getters and setters.
 */
package com.zalmevel.common.mybatis.permission.model;

import com.zalmevel.common.base.entity.base.BaseEntity;

/**
 * 权限模型，目标类型
 */
public class PermissionTargetTypeBean extends BaseEntity {
    /**
     * 模块id
     */
    private String moduleId;

    /**
     * 目标类型
     */
    private int targetType;

    /**
     * 目标类型（中文）
     */
    private String targetTypeLabel;

    /**
     * 目标信息（getBackField注解）里面的WHERE条件的  映射必填
     */
    private String targetMainWhereField;

    /**
     * 目标信息表getBackField 必填
     */
    private String targetSubTableName;

    /**
     * 目标id表（getBackField注解）里面的backField  必填
     */
    private String targetSubBackField;

    /**
     * 目标信息（getBackField注解）里面的WHERE条件的  非映射必填
     */
    private String targetSubWhereField;

    /**
     * 目标信息（getBackField注解）里面的WHERE条件值
     */
    private String targetSubWhereFieldValue;

    /**
     * 目标信息（getBackField注解）里面的WHERE条件id
     */
    private Long targetMainWhereId;

    /**
     * 是否需要关联sql
     */
    private boolean isNeedJoin;

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    /**
     * targetType is a primitive int that defaults to 0. PermissionModuleTargetDynaSqlProvider
     * reads a target type of 0 as "any type", so 0 should not stand for a real type.
     */
    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public String getTargetTypeLabel() {
        return targetTypeLabel;
    }

    public void setTargetTypeLabel(String targetTypeLabel) {
        this.targetTypeLabel = targetTypeLabel;
    }

    public String getTargetMainWhereField() {
        return targetMainWhereField;
    }

    public void setTargetMainWhereField(String targetMainWhereField) {
        this.targetMainWhereField = targetMainWhereField;
    }

    public String getTargetSubTableName() {
        return targetSubTableName;
    }

    public void setTargetSubTableName(String targetSubTableName) {
        this.targetSubTableName = targetSubTableName;
    }

    public String getTargetSubBackField() {
        return targetSubBackField;
    }

    public void setTargetSubBackField(String targetSubBackField) {
        this.targetSubBackField = targetSubBackField;
    }

    public String getTargetSubWhereField() {
        return targetSubWhereField;
    }

    public void setTargetSubWhereField(String targetSubWhereField) {
        this.targetSubWhereField = targetSubWhereField;
    }

    public String getTargetSubWhereFieldValue() {
        return targetSubWhereFieldValue;
    }

    public void setTargetSubWhereFieldValue(String targetSubWhereFieldValue) {
        this.targetSubWhereFieldValue = targetSubWhereFieldValue;
    }

    /**
     * A Long rather than a long, so the value is null, not 0, when it was never set.
     */
    public Long getTargetMainWhereId() {
        return targetMainWhereId;
    }

    public void setTargetMainWhereId(Long targetMainWhereId) {
        this.targetMainWhereId = targetMainWhereId;
    }

    /**
     * The accessor pair isNeedJoin and setNeedJoin exposes a bean property named needJoin, even
     * though the field is called isNeedJoin.
     */
    public boolean isNeedJoin() {
        return isNeedJoin;
    }

    public void setNeedJoin(boolean needJoin) {
        isNeedJoin = needJoin;
    }
}
