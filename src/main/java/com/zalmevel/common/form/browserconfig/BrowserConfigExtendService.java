/*
 * Declares one check: whether a browser setting exists for a target within a form.
 */
package com.zalmevel.common.form.browserconfig;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Map;

public interface BrowserConfigExtendService {
    boolean checkHadSetBrowserConfig(Long targetId, Long formId,Map<String, Object> params, SimpleEmployee employee);
}
