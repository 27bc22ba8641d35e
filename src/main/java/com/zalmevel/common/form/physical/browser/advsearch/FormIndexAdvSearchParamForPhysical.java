package com.zalmevel.common.form.physical.browser.advsearch;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The advanced search of the index-column browser, by layout key: names ({name}), columnNames
 * ({columnName}) and columnTypes ({columnType: [component types]}).
 */
@Getter
@Setter
public class FormIndexAdvSearchParamForPhysical implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Map<String, Object>> names;

    private List<Map<String, Object>> columnNames;

    private List<Map<String, Object>> columnTypes;
}
