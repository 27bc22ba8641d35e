/*
 * Holds an app id, a special code and a form config string. A nested Builder collects the same
 * three values through chained calls, each returning the builder, and build copies them into a new
 * instance through the setters, so any value never set stays null.
 */
package com.zalmevel.common.form.install.config;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

public class FormInstallAuthConfig implements Serializable {
    private static final long serialVersionUID = 4946893757642029334L;

    /** 应用id*/
    @ApiModelProperty("应用id")
    private Long appId;

    /** 专项标识*/
    @ApiModelProperty("专项标识")
    private String specialCode;

    /** 表单配置*/
    @ApiModelProperty("表单配置")
    private String config;

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public String getSpecialCode() {
        return specialCode;
    }

    public void setSpecialCode(String specialCode) {
        this.specialCode = specialCode;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    /**
     * Reachable only through the static builder() method, since the constructor is private; build
     * may be called more than once, each time giving a new separate instance with the values set
     * so far.
     */
    public static final class Builder {
        private Long appId;
        private String specialCode;
        private String config;

        private Builder() {
        }

        public static Builder builder() {
            return new Builder();
        }

        public Builder appId(Long appId) {
            this.appId = appId;
            return this;
        }

        public Builder specialCode(String specialCode) {
            this.specialCode = specialCode;
            return this;
        }

        public Builder config(String config) {
            this.config = config;
            return this;
        }

        /**
         * Later builder calls do not affect an instance already built, since its fields were
         * copied at build time.
         */
        public FormInstallAuthConfig build() {
            FormInstallAuthConfig formInstallAuthConfig = new FormInstallAuthConfig();
            formInstallAuthConfig.setAppId(appId);
            formInstallAuthConfig.setSpecialCode(specialCode);
            formInstallAuthConfig.setConfig(config);
            return formInstallAuthConfig;
        }
    }
}
