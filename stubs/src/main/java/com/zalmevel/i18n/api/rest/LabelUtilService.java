// Stands in for the i18n service's label API (the i18n service is another program of the suite): there is no label
// service here to take default-language texts, so none is taken.
package com.zalmevel.i18n.api.rest;

import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * The i18n service's label calls that the form module makes.
 */
@Component
public class LabelUtilService {

    /**
     * Makes each name the default-language text of its label (label id to name) for the module
     * and tenant; true when the service took them (never here).
     */
    public boolean syncMultilangLabelDefaultValue(Map<Long, String> labelIdRelateNameMap, String module, String tenantKey, Long employeeId) {
        return false;
    }
}
