/*
 * Holds one data source template as a BaseEntity: a name, an integer type, a delete flag, its
 * detail rows and a dropDownLevel string, all with plain accessors and no checks.
 */
package com.zalmevel.common.form.datasource;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;

import java.util.List;

/**
 * A data source template: a named, shared list of options (its details) that option fields of
 * many forms take their options from. type is the template's kind (plain list, cascade levels...).
 */
public class FormdataTemplate extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private String name;

    private Integer type;

    private Boolean isDelete;

    /**
     * Null until set; nothing here loads the details together with the template.
     */
    private List<FormdataTemplateDetails> detailsList;

    public FormdataTemplate() {
    }

    /**
     * Passes the id to BaseEntity, for a template known only by its id.
     */
    public FormdataTemplate(Long id) {
        super(id);
    }

    /**
     * Jackson writes the id as a JSON string through ToStringSerializer. This keeps every digit of
     * long ids for JavaScript clients, whose numbers lose precision past 2^53.
     */
    @Override
    @JsonSerialize(using = ToStringSerializer.class)
    public Long getId() {
        return super.getId();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Boolean getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(Boolean isDelete) {
        this.isDelete = isDelete;
    }

    public List<FormdataTemplateDetails> getDetailsList() {
        return detailsList;
    }

    public void setDetailsList(List<FormdataTemplateDetails> detailsList) {
        this.detailsList = detailsList;
    }

    private String dropDownLevel;

    public String getDropDownLevel() {
        return dropDownLevel;
    }

    public void setDropDownLevel(String dropDownLevel) {
        this.dropDownLevel = dropDownLevel;
    }
}
