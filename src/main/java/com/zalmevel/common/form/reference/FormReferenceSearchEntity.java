package com.zalmevel.common.form.reference;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * Which references of a form's fields to read or refresh: the form, one field or several, the
 * reference type (1 = browser), the intercept asked about, and the page to show.
 */
@Data
public class FormReferenceSearchEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long formId;

    private Long fieldId;

    private List<Long> fieldIds;

    private Integer referenceType;

    /** The operation whose interception is asked about (e.g. fieldDelete). */
    private String fieldIntercept;

    private int pageNo = 1;

    private int pageSize = 10;
}
