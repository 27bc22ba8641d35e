package com.zalmevel.common.cache.laycache.core.setting;

import java.io.Serializable;

/**
 * The settings of one layered cache: its two levels, what it caches (depict), whether the first
 * level is used, and the tables its values are read from (comma separated), recorded so that a
 * change of the table can clear them.
 */
public class LayeringCacheSetting implements Serializable {

    private static final long serialVersionUID = 1L;

    private final FirstCacheSetting firstCacheSetting;

    private final SecondaryCacheSetting secondaryCacheSetting;

    private final String depict;

    private boolean enableFirstCache;

    private String tableNames;

    public LayeringCacheSetting(FirstCacheSetting firstCacheSetting, SecondaryCacheSetting secondaryCacheSetting,
                                String depict, boolean enableFirstCache) {
        this.firstCacheSetting = firstCacheSetting;
        this.secondaryCacheSetting = secondaryCacheSetting;
        this.depict = depict;
        this.enableFirstCache = enableFirstCache;
    }

    public FirstCacheSetting getFirstCacheSetting() {
        return firstCacheSetting;
    }

    public SecondaryCacheSetting getSecondaryCacheSetting() {
        return secondaryCacheSetting;
    }

    public String getDepict() {
        return depict;
    }

    public boolean isEnableFirstCache() {
        return enableFirstCache;
    }

    public void setEnableFirstCache(boolean enableFirstCache) {
        this.enableFirstCache = enableFirstCache;
    }

    public String getTableNames() {
        return tableNames;
    }

    public void setTableNames(String tableNames) {
        this.tableNames = tableNames;
    }

    /**
     * True for the settings of a cache made only to evict or clear entries (both levels built
     * with their no-argument constructors).
     */
    public boolean isDefaults() {
        return firstCacheSetting.isDefaults() && secondaryCacheSetting.isDefaults();
    }
}
