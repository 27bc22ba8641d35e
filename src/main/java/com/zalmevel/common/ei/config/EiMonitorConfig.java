/*
 * Spring configuration exposing the attachment-monitoring switch, read from a property that
 * defaults to true; the class is marked deprecated.
 */
package com.zalmevel.common.ei.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

/**
 * ei 文件监控开关
 */
@Configuration
@Deprecated
public class EiMonitorConfig {
    /**
     * 是否开启附件监控，默认是开启状态
     */
    @Value("${weaver.ebuilder.installer.fileMonitor:true}")
    private Boolean fileMonitor;

    public Boolean getFileMonitor() {
        // A null value, as after setFileMonitor(null), still counts as enabled.
        return fileMonitor == null || fileMonitor;
    }

    public void setFileMonitor(Boolean fileMonitor) {
        this.fileMonitor = fileMonitor;
    }
}
