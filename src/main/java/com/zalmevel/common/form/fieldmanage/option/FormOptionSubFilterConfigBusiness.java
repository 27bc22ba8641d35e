/*
 * Groups the configs that share one main field, sub field and form into one object, with one
 * OptionConfigBusiness entry per main option. of and the config constructor split a stored config
 * into its per-option entry and its shared part. toConfig expands the group back into one config
 * per entry. Group equality uses only the three ids and entry equality only the main option id, so
 * both can serve as keys when merging configs.
 */
package com.zalmevel.common.form.fieldmanage.option;

import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.teams.core.entity.IdEntity;

import io.swagger.annotations.ApiModelProperty;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class FormOptionSubFilterConfigBusiness {

    @ApiModelProperty(value = "主字段")
    private FormField mainField;
    @ApiModelProperty(value = "子字段")
    private FormField subField;
    @ApiModelProperty(value = "FORMID")
    private Form form;
    /**
     * A set, so entries with the same main option id are kept only once.
     */
    @ApiModelProperty(value = "OptionConfigBusiness")
    private Set<OptionConfigBusiness> optionConfigBusinessList;

    @SuppressWarnings("unused")
    public void addOptionBusiness(OptionConfigBusiness business) {
        // Created lazily. A later entry whose main option id is already present is ignored,
        // because HashSet.add keeps the existing element.
        if (optionConfigBusinessList == null) {
            optionConfigBusinessList = new HashSet<>();
        }
        optionConfigBusinessList.add(business);
    }

    @SuppressWarnings("unused")
    public List<FormOptionSubFilterConfig> toConfig() {
        // A null set yields an empty list. Each entry becomes a new config with the group's shared
        // fields plus the entry's own id, main option and options; the list follows the set's
        // iteration order.
        return Optional.ofNullable(optionConfigBusinessList).orElse(new HashSet<>()).stream().map(optionBusiness -> {
            FormOptionSubFilterConfig config = new FormOptionSubFilterConfig();
            config.setOptionsList(optionBusiness.optionsList);
            config.setMainOption(optionBusiness.mainOption);
            config.setMainField(mainField);
            config.setSubField(subField);
            config.setForm(form);
            config.setId(optionBusiness.getId());
            return config;
        }).collect(Collectors.toList());
    }

    @SuppressWarnings("unused")
    public static OptionConfigBusiness of(FormOptionSubFilterConfig config) {
        OptionConfigBusiness optionConfigBusiness = new OptionConfigBusiness();
        optionConfigBusiness.setId(config.getId());
        optionConfigBusiness.mainOption = config.getMainOption();
        optionConfigBusiness.optionsList = config.getOptionsList();
        return optionConfigBusiness;
    }

    public FormOptionSubFilterConfigBusiness() {
    }

    /**
     * Copies only the shared field and form references; option entries must be added separately,
     * for example with addOptionBusiness(of(config)).
     */
    public FormOptionSubFilterConfigBusiness(FormOptionSubFilterConfig config) {
        this.mainField = config.getMainField();
        this.subField = config.getSubField();
        this.form = config.getForm();
    }

    public FormField getMainField() {
        return mainField;
    }

    public void setMainField(FormField mainField) {
        this.mainField = mainField;
    }

    public FormField getSubField() {
        return subField;
    }

    public void setSubField(FormField subField) {
        this.subField = subField;
    }

    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
    }


    public Set<OptionConfigBusiness> getOptionConfigBusinessList() {
        return optionConfigBusinessList;
    }

    public void setOptionConfigBusinessList(Set<OptionConfigBusiness> optionConfigBusinessList) {
        this.optionConfigBusinessList = optionConfigBusinessList;
    }

    /**
     * Per-main-option entry: its id is the stored config's id, and optionsList holds that config's
     * selectable options.
     */
    public static class OptionConfigBusiness extends IdEntity {
        @ApiModelProperty(value = "主字段选项ID")
        private FieldOption mainOption;
        @ApiModelProperty(value = "可选择的选项列表")
        private List<FieldOption> optionsList;

        public FieldOption getMainOption() {
            return mainOption;
        }

        public void setMainOption(FieldOption mainOption) {
            this.mainOption = mainOption;
        }

        public List<FieldOption> getOptionsList() {
            return optionsList;
        }

        public void setOptionsList(List<FieldOption> optionsList) {
            this.optionsList = optionsList;
        }

        /**
         * Compares main option ids only, so two entries for the same main option are equal even
         * when their ids or option lists differ.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            OptionConfigBusiness that = (OptionConfigBusiness) o;
            return Objects.equals(mainOption.getId(), that.mainOption.getId());
        }

        @Override
        public int hashCode() {
            return Objects.hash(mainOption.getId());
        }
    }


    /**
     * Equal when the main field, sub field and form ids all match. For example, configs for main
     * field 1, sub field 2 and form 9 with different main options produce equal groups.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FormOptionSubFilterConfigBusiness that = (FormOptionSubFilterConfigBusiness) o;
        return Objects.equals(mainField.getId(), that.mainField.getId()) && Objects.equals(subField.getId(), that.subField.getId()) && Objects.equals(form.getId(), that.form.getId());
    }

    @Override
    public int hashCode() {
        return Objects.hash(mainField.getId(), subField.getId(), form.getId());
    }
}
