/*
 * Carries the name and depict of one cache as a plain serializable bean for stats reporting.
 */
package com.zalmevel.common.cache.laycache.core.stats;

import java.io.Serializable;

/**
 * The figures of one cache handed to CacheStatsReportService.
 */
public class CacheStatsInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Both fields stay null until set, since no constructor fills them.
     */
    private String cacheName;

    private String depict;

    public String getCacheName() {
        return cacheName;
    }

    public void setCacheName(String cacheName) {
        this.cacheName = cacheName;
    }

    public String getDepict() {
        return depict;
    }

    public void setDepict(String depict) {
        this.depict = depict;
    }
}
