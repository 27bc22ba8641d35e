/*
 * Binds connection settings for two datasources and two demotion settings from Spring properties
 * into one component that other beans can inject. The first datasource group's fields end in
 * "Tenant". The other group's fields have no suffix. Every value is read once, when the bean is
 * created. The setters let code replace a value after injection, and each setter changes only that
 * one field.
 */
package com.zalmevel.common.baseserver.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Order(1)
@Component
public class WeaverBaseInfoProperties {
    /**
     * These four keys have no default, so each placeholder must resolve when the bean is created
     * or the bean fails to start.
     */
    @Value("${weaver.datasource.tenant.driver-class-name}")
    private String driverTenant;
    @Value("${weaver.datasource.tenant.url}")
    private String urlTenant;
    @Value("${weaver.datasource.tenant.username}")
    private String usernameTenant;
    @Value("${weaver.datasource.tenant.password}")
    private String passwordTenant;


    /**
     * Second datasource group, bound from the eteams keys; like the tenant group, none of these
     * keys has a default.
     */
    @Value("${weaver.datasource.eteams.driver-class-name}")
    private String driver;
    @Value("${weaver.datasource.eteams.url}")
    private String url;
    @Value("${weaver.datasource.eteams.username}")
    private String username;
    @Value("${weaver.datasource.eteams.password}")
    private String password;

    /**
     * The trailing colon gives an empty default, so an absent key yields an empty string rather
     * than null; the same holds for the module key below.
     */
    @Value("${weaver.demotion.switch:}")
    private String demotionSwitch;
    @Value("${weaver.demotion.module:}")
    private String demotionModule;

    public String getDriverTenant() {
        return driverTenant;
    }

    public void setDriverTenant(String driverTenant) {
        this.driverTenant = driverTenant;
    }

    public String getUrlTenant() {
        return urlTenant;
    }

    public void setUrlTenant(String urlTenant) {
        this.urlTenant = urlTenant;
    }

    public String getUsernameTenant() {
        return usernameTenant;
    }

    public void setUsernameTenant(String usernameTenant) {
        this.usernameTenant = usernameTenant;
    }

    public String getPasswordTenant() {
        return passwordTenant;
    }

    public void setPasswordTenant(String passwordTenant) {
        this.passwordTenant = passwordTenant;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDemotionSwitch() {
        return demotionSwitch;
    }

    public void setDemotionSwitch(String demotionSwitch) {
        this.demotionSwitch = demotionSwitch;
    }

    public String getDemotionModule() {
        return demotionModule;
    }

    public void setDemotionModule(String demotionModule) {
        this.demotionModule = demotionModule;
    }
}
