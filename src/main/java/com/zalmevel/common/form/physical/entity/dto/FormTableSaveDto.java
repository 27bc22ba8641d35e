/*
 * Carries the inputs for saving a physical table: its module, the table definition, custom
 * parameters, a layout-creation flag, layout data and several ids. An instance is filled either
 * through its setters or through the nested Builder, whose build() copies each builder field into
 * a new instance via those setters. The Builder has no field for layoutMultipleId, so that value
 * can only be given through setLayoutMultipleId and is null on any instance straight from build().
 */
package com.zalmevel.common.form.physical.entity.dto;

import com.zalmevel.common.form.dto.form.FormInitLayoutMultipleDto;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.physical.entity.FormTable;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * @Description 保存物理表数据
 */
public class FormTableSaveDto implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable across recompiles as long as
     * this value is not changed.
     */
    private static final long serialVersionUID = 2899018621763255025L;

    private ModuleSource module;

    /**
     * 物理表信息
     */
    private FormTable formTable;

    /**
     * 自定义参数
     */
    private Map<String, Object> customParam;

    /**
     * 是否创建表单布局
     */
    private Boolean createFormLayout;

    private FormInitLayoutMultipleDto layoutMultipleDto;

    /**
     * 物理表id列表
     */
    private List<Long> formTableIds;

    /**
     * Not carried by the Builder, so it stays null unless setLayoutMultipleId is called after
     * build().
     */
    private Long layoutMultipleId;

    private Long sourceLayoutMultipleId;

    public Long getSourceLayoutMultipleId() {
        return sourceLayoutMultipleId;
    }

    public void setSourceLayoutMultipleId(Long sourceLayoutMultipleId) {
        this.sourceLayoutMultipleId = sourceLayoutMultipleId;
    }

    public ModuleSource getModule() {
        return module;
    }

    public void setModule(ModuleSource module) {
        this.module = module;
    }

    public FormTable getFormTable() {
        return formTable;
    }

    public void setFormTable(FormTable formTable) {
        this.formTable = formTable;
    }

    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }

    public Boolean getCreateFormLayout() {
        return createFormLayout;
    }

    public void setCreateFormLayout(Boolean createFormLayout) {
        this.createFormLayout = createFormLayout;
    }

    public FormInitLayoutMultipleDto getLayoutMultipleDto() {
        return layoutMultipleDto;
    }

    public void setLayoutMultipleDto(FormInitLayoutMultipleDto layoutMultipleDto) {
        this.layoutMultipleDto = layoutMultipleDto;
    }

    public List<Long> getFormTableIds() {
        return formTableIds;
    }

    public void setFormTableIds(List<Long> formTableIds) {
        this.formTableIds = formTableIds;
    }

    public Long getLayoutMultipleId() {
        return layoutMultipleId;
    }

    public void setLayoutMultipleId(Long layoutMultipleId) {
        this.layoutMultipleId = layoutMultipleId;
    }

    /**
     * Each call returns a new Builder, so separate builds never share builder state.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Its fields mirror the DTO except layoutMultipleId, and any left unset arrive as null in the
     * built DTO, including createFormLayout, which is a Boolean and so may be null rather than
     * false.
     */
    public static final class Builder {

        private ModuleSource module;

        private FormTable formTable;

        private Boolean createFormLayout;

        private FormInitLayoutMultipleDto layoutMultipleDto;

        private Long sourceLayoutMultipleId;

        private Map<String, Object> customParam;

        private List<Long> formTableIds;

        /**
         * Private, so builder() is the only way to obtain a Builder.
         */
        private Builder() {
        }

        public Builder module(ModuleSource module) {
            this.module = module;
            return this;
        }

        public Builder formTable(FormTable formTable) {
            this.formTable = formTable;
            return this;
        }

        public Builder createFormLayout(Boolean createFormLayout) {
            this.createFormLayout = createFormLayout;
            return this;
        }

        public Builder layoutMultipleDto(FormInitLayoutMultipleDto layoutMultipleDto) {
            this.layoutMultipleDto = layoutMultipleDto;
            return this;
        }

        public Builder sourceLayoutMultipleId(Long sourceLayoutMultipleId) {
            this.sourceLayoutMultipleId = sourceLayoutMultipleId;
            return this;
        }

        public Builder customParam(Map<String, Object> customParam) {
            this.customParam = customParam;
            return this;
        }

        public Builder formTableIds(List<Long> formTableIds) {
            this.formTableIds = formTableIds;
            return this;
        }

        /**
         * Each call makes a new DTO but hands over the same list, map and object references held
         * by the builder, so two DTOs built from one builder share customParam and formTableIds
         * and see each other's changes to them.
         */
        public FormTableSaveDto build() {
            FormTableSaveDto formTableSaveDto = new FormTableSaveDto();
            formTableSaveDto.setModule(module);
            formTableSaveDto.setFormTable(formTable);
            formTableSaveDto.setCreateFormLayout(createFormLayout);
            formTableSaveDto.setLayoutMultipleDto(layoutMultipleDto);
            formTableSaveDto.setSourceLayoutMultipleId(sourceLayoutMultipleId);
            formTableSaveDto.setCustomParam(customParam);
            formTableSaveDto.setFormTableIds(formTableIds);
            return formTableSaveDto;
        }
    }
}
