/*
 * Pairs two string settings for a module, stored and returned unchanged.
 */
package com.zalmevel.common.form.dto.field.ext;

import java.io.Serializable;

/**
 * 模块设置
 */
public class ModuleSettingDto implements Serializable {
    private static final long serialVersionUID = -3353013859480642508L;

    /**
     * Both values have no default and stay null until set.
     */
    private String module;
    private String apiModule;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getApiModule() {
        return apiModule;
    }

    public void setApiModule(String apiModule) {
        this.apiModule = apiModule;
    }
}
