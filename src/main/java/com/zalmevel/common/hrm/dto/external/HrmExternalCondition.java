/*
 * Serializable condition holding user IDs and a tenant key; Lombok-generated setters return the
 * object, so calls can chain.
 */
package com.zalmevel.common.hrm.dto.external;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

@Data
@Accessors(chain = true)
public class HrmExternalCondition implements Serializable {

    /**
     * 用户ID
     */
    private List<Long> userList;

    /**
     * 租戶Key
     */
    private String tenantKey;
}
