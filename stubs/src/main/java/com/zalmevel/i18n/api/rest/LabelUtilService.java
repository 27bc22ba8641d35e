// Stands in for the i18n service's label API (the i18n service is another program of the suite).
package com.zalmevel.i18n.api.rest;

import java.util.Map;

/**
 * The i18n service's label calls that the form module makes.
 */
public interface LabelUtilService {

    /**
     * Makes each name the default-language text of its label (label id to name) for the module
     * and tenant; true when the service took them.
     */
    boolean syncMultilangLabelDefaultValue(Map<Long, String> labelIdRelateNameMap, String module, String tenantKey, Long employeeId);
}
