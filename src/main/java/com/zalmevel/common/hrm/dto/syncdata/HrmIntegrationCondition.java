/*
 * Lombok-generated, chainable query criteria that combine a tenant key, a list of record ids, a
 * data type and the fields to return.
 */
package com.zalmevel.common.hrm.dto.syncdata;

import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationDataType;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class HrmIntegrationCondition implements Serializable {
    private String tenantKey;

    private List<Long> ids;

    private HrmIntegrationDataType dataType;

    private List<String> fieldList;

}
