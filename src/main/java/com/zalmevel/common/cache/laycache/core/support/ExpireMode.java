/*
 * Sets when first-level entries expire: a time after the last write, or after the last access.
 */
package com.zalmevel.common.cache.laycache.core.support;

/**
 * 一级缓存缓存时间配置模式
 *
 */

public enum ExpireMode {
    /**
     * 最后一次写入后到期失效
     */
    WRITE("最后一次写入后到期失效"),
    /**
     * 最后一次访问后到期失效
     */
    ACCESS("最后一次访问后到期失效");

    private String label;

    private ExpireMode(String label) {
        this.label = label;
    }
}
