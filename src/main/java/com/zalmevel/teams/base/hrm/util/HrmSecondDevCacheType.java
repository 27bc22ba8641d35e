/*
 * Holds three cache entries with the same shape as HrmCacheType. All three read
 * hrm_seconddev_config with the same prefix, no cache styles and no config type. Keys built by
 * buildCacheKey have the form constant name, underscore, tenant key.
 */
package com.zalmevel.teams.base.hrm.util;

import com.zalmevel.common.hrm.costant.enums.HrmConfigType;
import com.zalmevel.common.hrm.domain.queue.HrmComCacheStyle;

import java.util.List;

public enum HrmSecondDevCacheType {

    /**
     * 同步送审表单数据到矩阵相关配置
     */
    LONGJI_MATRIX_EB_CONFIG("hrm_seconddev_config", "hrm_seconddev_config", null),
    /**
     * 同步员工操作日志
     */
    FANGDA_OP_LOG_EB_CONFIG("hrm_seconddev_config", "hrm_seconddev_config", null),
    /**
     * ETeams开放接口配置项
     */
    ETEAMS_API_OPEN_CONFIG("hrm_seconddev_config", "hrm_seconddev_config", null);

    private String tableNames;

    private String indexPrix;

    private List<HrmComCacheStyle> cacheStyles;

    private HrmConfigType configType;

    private String preTeamsCheckKey;


    HrmSecondDevCacheType(String tableNames, String indexPrix, List<HrmComCacheStyle> cacheStyles) {
        this.tableNames = tableNames;
        this.indexPrix = indexPrix;
        this.cacheStyles = cacheStyles;
    }

    HrmSecondDevCacheType(String tableNames, String indexPrix, List<HrmComCacheStyle> cacheStyles, HrmConfigType configType) {
        this.tableNames = tableNames;
        this.indexPrix = indexPrix;
        this.cacheStyles = cacheStyles;
        this.configType = configType;
    }

    HrmSecondDevCacheType(String tableNames, String indexPrix, List<HrmComCacheStyle> cacheStyles, HrmConfigType configType, String preTeamsCheckKey) {
        this.tableNames = tableNames;
        this.indexPrix = indexPrix;
        this.cacheStyles = cacheStyles;
        this.configType = configType;
        this.preTeamsCheckKey = preTeamsCheckKey;
    }

    public String getIndexPrix() {
        return indexPrix;
    }

    public String getTableNames() {
        return tableNames;
    }

    public List<HrmComCacheStyle> getCacheStyles() {
        return cacheStyles;
    }

    /**
     * The constant name is the only thing that separates these entries' keys, e.g.
     * LONGJI_MATRIX_EB_CONFIG with "t1" gives "LONGJI_MATRIX_EB_CONFIG_t1". A null tenantKey
     * throws NullPointerException.
     */
    public String buildCacheKey(String tenantKey) {
        return this.name().concat("_").concat(tenantKey);
    }

    public HrmConfigType getConfigType() {
        return configType;
    }

    public String getPreTeamsCheckKey() {
        return preTeamsCheckKey;
    }
}
