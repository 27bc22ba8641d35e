// Stands in for the print service's template-type helper (the print service is another program of the suite).
package com.zalmevel.print.bean.util.template;

/**
 * Print template types: "designExcel" (a sheet layout) and "designFlow" (a flowing page).
 */
public class TemplateTypeUtil {

    public static final String DESIGN_FLOW = "designFlow";

    private TemplateTypeUtil() {
    }

    public static boolean isDesignFlow(String templateType) {
        return DESIGN_FLOW.equals(templateType);
    }
}
