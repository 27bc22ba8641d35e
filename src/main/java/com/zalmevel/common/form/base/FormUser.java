/*
 * Represents a form user by id, tenant key and username, and converts to and from SimpleEmployee
 * by copying exactly those three values; the id and tenant key are read and written through
 * accessors inherited from FormBaseEntity.
 */
package com.zalmevel.common.form.base;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Objects;

public class FormUser extends FormBaseEntity{
    private static final long serialVersionUID = 3131231151370677187L;
    private String username;
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public SimpleEmployee toEmployee(){
        return toEmployee(this);
    }

    /**
     * Expects a non-null user; a null argument throws NullPointerException at the first getter.
     */
    public static SimpleEmployee toEmployee(FormUser formUser){
        SimpleEmployee employee = new SimpleEmployee();
        employee.setId(formUser.getId());
        employee.setTenantKey(formUser.getTenantKey());
        employee.setUsername(formUser.getUsername());
        return employee;
    }

    /**
     * Returns null for a null employee instead of throwing, so callers must check the result.
     */
    public static FormUser createFormUser(SimpleEmployee simpleEmployee){
        if(Objects.nonNull(simpleEmployee)){
            FormUser formUser = new FormUser();
            formUser.setId(simpleEmployee.getId());
            formUser.setTenantKey(simpleEmployee.getTenantKey());
            formUser.setUsername(simpleEmployee.getUsername());
            return formUser;
        }
        return null;
    }

    /**
     * Leaves username null; use the three-argument overload to set it.
     */
    public static FormUser createFormUser(Long id, String tenantKey){
        FormUser formUser = new FormUser();
        formUser.setId(id);
        formUser.setTenantKey(tenantKey);
        return formUser;
    }

    public static FormUser createFormUser(Long id, String tenantKey, String username){
        FormUser formUser = new FormUser();
        formUser.setId(id);
        formUser.setUsername(username);
        formUser.setTenantKey(tenantKey);
        return formUser;
    }
}
