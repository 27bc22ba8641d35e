// Stands in for the message center's user of a message (another service of the suite): employee, name, phone, tenant, language.
package com.zalmevel.mc.api.entity;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

@Data
@NoArgsConstructor
@Accessors(chain = true)
public class UserEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The system as sender. */
    public static final UserEntity SYSTEM_USER = new UserEntity(0L, "system", null, null);

    private Long employeeId;

    private String name;

    private String phone;

    private String tenantKey;

    private Integer language;

    public UserEntity(Long employeeId, String name, String phone, String tenantKey) {
        this.employeeId = employeeId;
        this.name = name;
        this.phone = phone;
        this.tenantKey = tenantKey;
    }
}
