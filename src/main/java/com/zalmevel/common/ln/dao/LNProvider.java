/*
 * Provider class whose getLicenseCode method returns its SQL text, here an empty string.
 */
package com.zalmevel.common.ln.dao;

public class LNProvider {
    public String getLicenseCode() {
        String sql = "";
        return sql;
    }
}
