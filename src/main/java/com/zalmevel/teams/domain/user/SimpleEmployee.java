package com.zalmevel.teams.domain.user;

import java.io.Serializable;

/**
 * The current user as the suite hands it to a module: held by BrowserParam, which is Serializable,
 * so this is too.
 */
public class SimpleEmployee implements Serializable {
    private Long id;
    private Long employeeId;
    private Long userId;
    private String tenantKey;
    private String username;
    private String lang;
    private String name;
    private EmployeeType type;

    private static final long serialVersionUID = 1L;

    public SimpleEmployee() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public EmployeeType getType() {
        return type;
    }

    public void setType(EmployeeType type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
