/*
 * Holds one switchable browse-box feature: whether it is supported, whether its switch is on, and
 * the id of its stored configuration.
 */
package com.zalmevel.common.form.dto.browser.config;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

/**
 * Description:浏览框配置dto,表单管理-当前选择项右侧tab页/高级配置
 **/
public class BrowserConfigSetDto implements Serializable {
    private static final long serialVersionUID = -1389848276197386676L;

    /**
     * 是否打开开关
     */
    private boolean openConfig;

    /**
     * 是否支持
     */
    private boolean support;

    /**
     * 配置ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long configId;

    /**
     * Both flags are primitives that start false, while configId stays null until set and is
     * written to JSON as a string.
     */
    public boolean isOpenConfig() {
        return openConfig;
    }

    public void setOpenConfig(boolean openConfig) {
        this.openConfig = openConfig;
    }

    public boolean isSupport() {
        return support;
    }

    public void setSupport(boolean support) {
        this.support = support;
    }

    public Long getConfigId() {
        return configId;
    }

    public void setConfigId(Long configId) {
        this.configId = configId;
    }
}
