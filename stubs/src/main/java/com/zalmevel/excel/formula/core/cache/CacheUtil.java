// Stands in for com.zalmevel.excel.formula.core.cache.CacheUtil of the suite (outside code).
package com.zalmevel.excel.formula.core.cache;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class CacheUtil {

    public void removeCache(List<String> expressIds) {
    }

    public void removeCache(String tenantKey, boolean arg1, boolean arg2) {
    }
}
