// Stands in for the suite sign-in's user details (its CAS sign-in service is a separate host): the employee id,
// the employee and the tenant of a signed-in session.
package com.zalmevel.teams.security.cas;

import com.zalmevel.teams.api.tenant.Tenant;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Collection;
import java.util.Collections;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * The username is the employee id as text. The authorities are fixed empty, the password is empty
 * and all four account flags are true. The user and tenant stay null until they are set.
 */
public class TeamsUserDetails implements UserDetails {

    private static final long serialVersionUID = 1L;

    private final Long employeeId;
    private SimpleEmployee user;
    private Tenant tenant;

    public TeamsUserDetails(Long employeeId) {
        this.employeeId = employeeId;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public SimpleEmployee getUser() {
        return user;
    }

    public void setUser(SimpleEmployee user) {
        this.user = user;
    }

    public Tenant getTenant() {
        return tenant;
    }

    public void setTenant(Tenant tenant) {
        this.tenant = tenant;
    }

    @Override
    public Collection<? extends GrantedAuthority> getAuthorities() {
        return Collections.emptyList();
    }

    @Override
    public String getPassword() {
        return "";
    }

    @Override
    public String getUsername() {
        return String.valueOf(employeeId);
    }

    @Override
    public boolean isAccountNonExpired() {
        return true;
    }

    @Override
    public boolean isAccountNonLocked() {
        return true;
    }

    @Override
    public boolean isCredentialsNonExpired() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
