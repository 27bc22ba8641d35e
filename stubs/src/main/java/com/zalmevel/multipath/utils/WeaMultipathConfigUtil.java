// Stands in for the suite's multi-path deployment settings: the context path that back-end URLs carry, from the setting weaver.multipath.back-url (empty by default, as on a plain deployment).
package com.zalmevel.multipath.utils;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class WeaMultipathConfigUtil {

    private static volatile String backUrl = "";

    @Value("${weaver.multipath.back-url:}")
    public void setBackUrl(String value) {
        backUrl = value == null ? "" : value;
    }

    /** The path prefix of the back-end services, e.g. "" or "/oa". */
    public static String getBackUrl() {
        return backUrl;
    }
}
