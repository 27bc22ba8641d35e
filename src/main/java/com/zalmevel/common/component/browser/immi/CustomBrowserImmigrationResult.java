/*
 * Holds the formatted link list built by CustomBrowserImmigrationHandler; Lombok generates the
 * accessors.
 */
package com.zalmevel.common.component.browser.immi;

import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * 自定义浏览按钮迁移返回结果
 *
 */
@Data
public class CustomBrowserImmigrationResult {

    /**
     * Set directly by the handler; null when no link was built.
     */
    List<Map<String, Object>> formatDataSourceLinkConfig;
}
