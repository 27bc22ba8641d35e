/*
 * Contract shared by the field-mapping enums: each constant gives a key name, a display label and
 * a value type.
 */
package com.zalmevel.common.hrm.dto.hrmintegration;

public interface HrmIntegrationBaseType {

    String getname();

    String getfName();

    default String getfName(String orgtype) {
        return getfName();
    }

    HrmIntegrationDataType getType();

}
