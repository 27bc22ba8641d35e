/*
 * Transfer object holding the comparison fields of FormConditionDetail without its id, audit
 * fields, tenant key, conditionId or display-only names and content. It is filled either through
 * setters or through the nested Builder: chained builder calls collect values, and build copies
 * them into a new instance. No field is validated, so any value left unset stays null.
 */
package com.zalmevel.common.form.condition.dto;

import com.zalmevel.common.form.condition.enums.ConditionDetailRangeEnum;
import com.zalmevel.common.form.condition.enums.ConditionDetailSourceTypeEnum;
import com.zalmevel.common.form.condition.enums.ConditionDetailSymbolEnum;
import com.zalmevel.common.form.condition.enums.ConditionDetailTypeEnum;

import java.io.Serializable;

/**
 * Plain Serializable bean that inherits equals and hashCode from Object, so two DTOs with equal
 * fields still compare unequal.
 */
public class FormConditionDetailDto implements Serializable{

    private static final long serialVersionUID = 7977721780114889573L;

    private String targetId; // 左侧对象的数据

    private ConditionDetailRangeEnum targetRangeEnum; //左侧范围

    private ConditionDetailTypeEnum detailType; // 计算类型
    private ConditionDetailSymbolEnum detailSymbol; // 比对符

    private ConditionDetailSourceTypeEnum sourceType; // 值类型
    /**
     * Stored right-hand value, copied as is; the class sets no rule tying it to sourceType or
     * sourceId.
     */
    private String sourceContent;
    private String sourceId;  // 右侧对象的数据

    private ConditionDetailRangeEnum sourceRangeEnum;//右侧范围




    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public ConditionDetailTypeEnum getDetailType() {
        return detailType;
    }

    public void setDetailType(ConditionDetailTypeEnum detailType) {
        this.detailType = detailType;
    }

    public ConditionDetailSymbolEnum getDetailSymbol() {
        return detailSymbol;
    }

    public void setDetailSymbol(ConditionDetailSymbolEnum detailSymbol) {
        this.detailSymbol = detailSymbol;
    }

    public ConditionDetailSourceTypeEnum getSourceType() {
        return sourceType;
    }

    public void setSourceType(ConditionDetailSourceTypeEnum sourceType) {
        this.sourceType = sourceType;
    }

    public String getSourceContent() {
        return sourceContent;
    }

    public void setSourceContent(String sourceContent) {
        this.sourceContent = sourceContent;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public ConditionDetailRangeEnum getTargetRangeEnum() {
        return targetRangeEnum;
    }

    public void setTargetRangeEnum(ConditionDetailRangeEnum targetRangeEnum) {
        this.targetRangeEnum = targetRangeEnum;
    }

    public ConditionDetailRangeEnum getSourceRangeEnum() {
        return sourceRangeEnum;
    }

    public void setSourceRangeEnum(ConditionDetailRangeEnum sourceRangeEnum) {
        this.sourceRangeEnum = sourceRangeEnum;
    }

    /**
     * Mutable builder that mirrors the eight DTO fields. Each setter-style method stores its
     * argument and returns the same builder so calls can be chained.
     */
    public static final class Builder {
        private String targetId;
        private ConditionDetailTypeEnum detailType;
        private ConditionDetailSymbolEnum detailSymbol;
        private ConditionDetailSourceTypeEnum sourceType;
        private String sourceContent;
        private String sourceId;
        private ConditionDetailRangeEnum targetRangeEnum;
        private ConditionDetailRangeEnum sourceRangeEnum;

        /**
         * Static factory returning a fresh, empty builder, equivalent to new Builder().
         */
        public static Builder aFormConditionDetailDto() {
            return new Builder();
        }

        public Builder targetId(String targetId) {
            this.targetId = targetId;
            return this;
        }

        public Builder detailType(ConditionDetailTypeEnum detailType) {
            this.detailType = detailType;
            return this;
        }

        public Builder detailSymbol(ConditionDetailSymbolEnum detailSymbol) {
            this.detailSymbol = detailSymbol;
            return this;
        }

        public Builder sourceType(ConditionDetailSourceTypeEnum sourceType) {
            this.sourceType = sourceType;
            return this;
        }

        public Builder sourceContent(String sourceContent) {
            this.sourceContent = sourceContent;
            return this;
        }

        public Builder sourceId(String sourceId) {
            this.sourceId = sourceId;
            return this;
        }

        /**
         * The order of builder calls does not matter, and calling the same method twice keeps the
         * last value.
         */
        public Builder targetRangeEnum(ConditionDetailRangeEnum targetRangeEnum) {
            this.targetRangeEnum = targetRangeEnum;
            return this;
        }

        public Builder sourceRangeEnum(ConditionDetailRangeEnum sourceRangeEnum) {
            this.sourceRangeEnum = sourceRangeEnum;
            return this;
        }

        /**
         * Creates a new DTO on each call and copies all eight fields through the setters. One
         * builder can therefore produce several DTOs, and later builder changes leave those
         * already built untouched, since the fields hold only strings and enums.
         */
        public FormConditionDetailDto build() {
            FormConditionDetailDto formConditionDetailDto = new FormConditionDetailDto();
            formConditionDetailDto.setTargetId(targetId);
            formConditionDetailDto.setDetailType(detailType);
            formConditionDetailDto.setDetailSymbol(detailSymbol);
            formConditionDetailDto.setSourceType(sourceType);
            formConditionDetailDto.setSourceContent(sourceContent);
            formConditionDetailDto.setSourceId(sourceId);
            formConditionDetailDto.setTargetRangeEnum(targetRangeEnum);
            formConditionDetailDto.setSourceRangeEnum(sourceRangeEnum);
            return formConditionDetailDto;
        }
    }
}
