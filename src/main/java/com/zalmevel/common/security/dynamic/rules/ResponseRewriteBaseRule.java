/*
 * Contract for rules that return a rewritten response body for a request.
 */
package com.zalmevel.common.security.dynamic.rules;

import javax.servlet.http.HttpServletRequest;

public interface ResponseRewriteBaseRule {

    String filter(HttpServletRequest requestWrapper, String body);

}
