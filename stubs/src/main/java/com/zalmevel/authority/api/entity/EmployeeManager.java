// Stands in for the authority service's API record EmployeeManager (the authority service is a separate host): a customer manager (an account managed by the authority service).
package com.zalmevel.authority.api.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class EmployeeManager implements Serializable {
    private Long id;
    private String tenantKey;
    private String username;
    private Long creator;
}
