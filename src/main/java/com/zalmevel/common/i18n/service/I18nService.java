/*
 * Contract for looking up translated values by id, returned as a map.
 */
package com.zalmevel.common.i18n.service;

import java.util.List;
import java.util.Map;

public interface I18nService {
    Map<String, String> getLangValues(String tenantKey,int langId, String field, List<String> ids);
}
