/*
 * Supplies installer task queue settings: the maximum number of executing tasks, default 2, and a
 * flag to limit by tenant key, default false. The fields are primitives, so the getters never
 * return null.
 */
package com.zalmevel.common.ei.configuration;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

@Configuration
public class EiTaskQueueConfig {

    @Value("${weaver.ebuilder.installer.task.queue.maxSize:2}")
    private int exeTaskMaxSize;

    @Value("${weaver.ebuilder.installer.task.queue.limitTk:false}")
    private boolean limitTenantKey;

    public int getExeTaskMaxSize() {
        return exeTaskMaxSize;
    }

    public void setExeTaskMaxSize(int exeTaskMaxSize) {
        this.exeTaskMaxSize = exeTaskMaxSize;
    }

    public boolean isLimitTenantKey() {
        return limitTenantKey;
    }

    public void setLimitTenantKey(boolean limitTenantKey) {
        this.limitTenantKey = limitTenantKey;
    }
}
