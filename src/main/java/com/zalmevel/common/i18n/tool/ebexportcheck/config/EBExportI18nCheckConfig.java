/*
 * Spring configuration that reads two packing.check.i18n properties: an export check switch, which
 * is false when the property is absent, and a comma-separated tenant list. The getters handle null
 * values.
 */
package com.zalmevel.common.i18n.tool.ebexportcheck.config;

import com.alibaba.nacos.common.utils.Objects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

@Configuration
public class EBExportI18nCheckConfig {

    @Value("${packing.check.i18n.exportCheckSwitch:false}")
    private Boolean exportI18nCheckSwitch;

    @Value("${packing.check.i18n.exportCheckTenantArray}")
    private String exportCheckTenantArray;

    public List<String> getExportCheckTenantArray() {
        if (Objects.isNull(exportCheckTenantArray)) {
            return new ArrayList<>();
        }
        // The split does not trim, so "a, b" gives "a" and " b"; the result is a fixed-size list
        // that cannot be added to.
        List<String> tenantKeys = Arrays.asList(exportCheckTenantArray.split(","));
        return tenantKeys;
    }

    public Boolean getExportI18nCheckSwitch() {
        if (Objects.isNull(exportI18nCheckSwitch)) {
            // Only a null field gives true, e.g. after setExportI18nCheckSwitch(null); an absent
            // property already defaults to false.
            return true;
        }
        return exportI18nCheckSwitch;
    }

    public void setExportI18nCheckSwitch(Boolean exportI18nCheckSwitch) {
        this.exportI18nCheckSwitch = exportI18nCheckSwitch;
    }

}
