/*
 * Exposes deployment and form settings read from Spring properties through typed getters, and
 * gives defaults where a property is missing or empty. Each flag is kept as raw text and becomes
 * true only for the exact lowercase string "true". The cross-layout tenant list is parsed again on
 * every call, so each call returns a new list.
 */
package com.zalmevel.common.form.config;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class FormBaseConfig {

    @Value("${weaver.deploy}")
    private String deploy;

    @Value("${weaver.form.linkage.cache.key:CACHE}")
    private String linkageCacheKey;

    @Value("${weaver.form.linkage.run.log.close:false}")
    private String linkageRunLogClose;

    @Value("${weaver.form.linkage.run.order.close:false}")
    private String linkageRunOrderClose;

    @Value("${weaver.form.linkage.run.excel.table.close:false}")
    private String linkageRunExcelTableClose;

    @Value("${weaver.form.linkage.run.excel.table.row:true}")
    private String linkageRunExcelTableRow;

    @Value("${weaver.form.field.excel.log.run.close:false}")
    private String formFieldExcelLogRunClose;

    @Value("${weaver.form.field.excel.log.run.blacklist:weaver}")
    private String formFieldExcelLogRunBlackList;

    /** Tenants (comma-separated) whose data may move across layouts. */
    @Value("${weaver.form.layout.cross.tenant.keys:}")
    private String crossLayoutTenantKeys;

    public String getLinkageCacheKey() {
        // The annotation default covers only an absent property; a property set to an empty value
        // injects "" and falls back to "CACHE" here.
        return StringUtils.isNotEmpty(this.linkageCacheKey) ? this.linkageCacheKey : "CACHE";
    }

    public boolean isPrivate() {
        // Deployment counts as private when the value is null or exactly "private"; any other
        // value, including "PRIVATE", gives false.
        return deploy == null || "private".equals(this.deploy);
    }

    public boolean isLinkageRunLogClose() {
        // Exact, case-sensitive match: "TRUE", " true" or "yes" all read as false.
        return "true".equals(linkageRunLogClose);
    }

    public boolean isLinkageRunOrderClose() {
        return "true".equals(linkageRunOrderClose);
    }

    public boolean getLinkageRunExcelTableClose() {
        return "true".equals(linkageRunExcelTableClose);
    }
    public boolean getLinkageRunExcelTableRow() {
        return "true".equals(linkageRunExcelTableRow);
    }

    public boolean getFormFieldExcelLogRunClose() {
        return "true".equals(formFieldExcelLogRunClose);
    }

    public String getFormFieldExcelLogRunBlackList() {
        // Like the cache key, an explicitly empty property value falls back to "weaver".
        return StringUtils.isNotEmpty(this.formFieldExcelLogRunBlackList) ? formFieldExcelLogRunBlackList : "weaver";
    }

    /** The tenants whose data may move across layouts, in lower case. */
    public java.util.List<String> getCrossLayoutTenantKeys() {
        // A new list is built per call, so callers may change it without touching the config.
        java.util.List<String> keys = new java.util.ArrayList<>();
        if (crossLayoutTenantKeys != null) {
            // Example: " A, ,b " splits into " A", " ", "b " and yields ["a", "b"]; the default ""
            // splits to a single blank entry and gives an empty list, and duplicates are kept.
            for (String key : crossLayoutTenantKeys.split(",")) {
                if (!key.trim().isEmpty()) {
                    keys.add(key.trim().toLowerCase());
                }
            }
        }
        return keys;
    }
}
