/*
 * Serializable request to change an external ID within a tenant, from externalId to newExternalId;
 * Lombok setters return the object for chaining.
 */
package com.zalmevel.common.hrm.dto.external;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * @description: 更新externalReq
 */
@Data
@Accessors(chain = true)
public class HrmUpdateExternalReqDto implements Serializable {
    private static final long serialVersionUID = 791174512439887485L;
    private String tenantKey;
    private String externalId;
    private String newExternalId;
}
