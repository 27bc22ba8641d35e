/*
 * Gathers what a form table save needs: the module source, the table description and a custom map.
 * It also holds a flag for creating a layout, multi-version layout settings and related ids.
 * Fields can be set one by one, or the nested Builder can fill just the table and custom map.
 * Every value is stored by reference and none is checked.
 */
package com.zalmevel.common.form.param.table;

import com.zalmevel.common.form.dto.form.FormInitLayoutMultipleDto;
import com.zalmevel.common.form.dto.form.FormTableDto;
import com.zalmevel.common.form.metadata.ModuleSource;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 表单保存参数
 *
 */
public class FormTableSaveParam implements Serializable {


    private static final long serialVersionUID = -7095649346341077623L;

    /**
     * 关联module
     */
    private ModuleSource module;
    /**
     * 表信息
     */
    private FormTableDto formTable;


    /**
     * Free-form extra parameters; only this map and formTable can be set through the Builder.
     */
    private Map<String, Object> customParam;


    /**
     * 是否创建表单布局
     */
    private Boolean createFormLayout;

    /**
     * 多版本表单布局参数
     */
    private FormInitLayoutMultipleDto layoutMultipleDto;

    /**
     * 表单ids
     */
    private List<Long> formTableIds;

    /**
     * 多版本布局id
     */
    private Long layoutMultipleId;

    /**
     * 源多版本布局id
     */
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

    public FormTableDto getFormTable() {
        return formTable;
    }

    public void setFormTable(FormTableDto formTable) {
        this.formTable = formTable;
    }

    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }

    /**
     * Boolean, so this returns null when never set, which callers must handle apart from false.
     */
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

    /**
     * layoutMultipleId and sourceLayoutMultipleId are independent fields; nothing here links or
     * compares them.
     */
    public Long getLayoutMultipleId() {
        return layoutMultipleId;
    }

    public void setLayoutMultipleId(Long layoutMultipleId) {
        this.layoutMultipleId = layoutMultipleId;
    }

    /**
     * Narrow builder: it covers only formTable and customParam, so every other field must be set
     * on the built object afterwards.
     */
    public static final class Builder {
        private FormTableDto formTable;
        private Map<String, Object> customParam;

        /**
         * Private, so Builder.builder() is the only way to get an instance from outside.
         */
        private Builder() {
        }

        public static Builder builder() {
            return new Builder();
        }

        public Builder formTable(FormTableDto formTable) {
            this.formTable = formTable;
            return this;
        }

        public Builder customParam(Map<String, Object> customParam) {
            this.customParam = customParam;
            return this;
        }

        /**
         * Returns a new object per call. For example, builder().formTable(t).build() gives
         * formTable t and leaves customParam, module, createFormLayout, the layout ids and
         * formTableIds null.
         */
        public FormTableSaveParam build() {
            FormTableSaveParam formTableSaveDto = new FormTableSaveParam();
            formTableSaveDto.setFormTable(formTable);
            formTableSaveDto.setCustomParam(customParam);
            return formTableSaveDto;
        }
    }
}
