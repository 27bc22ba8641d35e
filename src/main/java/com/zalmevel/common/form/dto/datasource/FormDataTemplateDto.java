/*
 * Bundles a template's string id, name, Integer type code and a list of detail DTOs. Each accessor
 * reads or writes one field directly, so a null or empty detailsList passes through unchanged.
 */
package com.zalmevel.common.form.dto.datasource;

import java.io.Serializable;
import java.util.List;

/**
 * A data source template as the form front end receives it, with the details (options) asked for.
 */
public class FormDataTemplateDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String name;

    private Integer type;

    /**
     * Stored and returned as the same list reference, so a caller that changes the returned list
     * changes this DTO.
     */
    private List<FormDataTemplateDetailDto> detailsList;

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

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public List<FormDataTemplateDetailDto> getDetailsList() {
        return detailsList;
    }

    public void setDetailsList(List<FormDataTemplateDetailDto> detailsList) {
        this.detailsList = detailsList;
    }
}
