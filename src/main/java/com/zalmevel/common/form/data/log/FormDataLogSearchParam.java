package com.zalmevel.common.form.data.log;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * Which change logs of a record to list: the record and its form, and, when the reader's view is
 * limited, the field-permission ids that give it and the base fields always shown.
 */
@Data
public class FormDataLogSearchParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long formId;

    private Long dataId;

    private List<Long> permissionIds;

    private List<Long> baseFormFieldIdList;
}
