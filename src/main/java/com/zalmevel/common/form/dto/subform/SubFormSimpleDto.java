/*
 * Reduced view of a SubForm carrying only its id, title and description, built by copying those
 * three values in the static converter.
 */
package com.zalmevel.common.form.dto.subform;

import com.zalmevel.common.form.metadata.subform.SubForm;
import java.io.Serializable;

/**
 * The few columns of a detail form.
 */
public class SubFormSimpleDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String title;
    private String describe;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    /**
     * The id, title and description of the detail form; null for null.
     */
    public static SubFormSimpleDto convertToSimpleDtoBuilder(SubForm subForm) {
        // A null input yields null rather than an empty DTO, so callers must check the result
        // before using it; otherwise the three values are copied as the getters return them and
        // all other SubForm data is dropped.
        if (subForm == null) {
            return null;
        }
        SubFormSimpleDto dto = new SubFormSimpleDto();
        dto.setId(subForm.getId());
        dto.setTitle(subForm.getTitle());
        dto.setDescribe(subForm.getDescribe());
        return dto;
    }
}
