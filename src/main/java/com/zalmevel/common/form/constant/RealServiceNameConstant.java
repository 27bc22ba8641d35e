/*
 * Service names as plain strings, each value equal to the name without underscores in PascalCase.
 */
package com.zalmevel.common.form.constant;

public class RealServiceNameConstant {
    public static final String FORM_AUTHENTICATION_SERVICE = "FormAuthenticationService";
    public static final String FORM_EXTEND_API_SERVICE = "FormExtendApiService";
    public static final String FORM_SERVICE = "FormService";
    /**
     * The constant name ends in SERVICE_NAME, unlike the others, but its value follows the same
     * pattern.
     */
    public static final String FORM_LAYOUT_VERSION_API_SERVICE_NAME = "FormLayoutVersionApiService";

}
