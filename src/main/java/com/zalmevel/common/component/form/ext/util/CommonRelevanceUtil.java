/*
 * Wraps RelevanceLayout.getRelevanceModuleI18nMap for callers that have a language id, have only
 * the current user, or want a single module's name.
 */
package com.zalmevel.common.component.form.ext.util;

import com.zalmevel.common.component.form.ext.comp.RelevanceLayout;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.teams.security.context.UserContext;

import java.util.Map;

public class CommonRelevanceUtil {

    public static Map<String, String> getModuleI18nMap(int langId) {
        return RelevanceLayout.getRelevanceModuleI18nMap(langId);
    }

    public static Map<String, String> getModuleI18nMap() {
        Long employeeId = UserContext.getCurrentEmployeeId();
        // Language 7 is used when UserContext holds no employee.
        int languageid = 7;
        if (employeeId != null) {
            languageid = I18nLanguageUtil.getLangId(employeeId);
        }
        return RelevanceLayout.getRelevanceModuleI18nMap(languageid);
    }

    /**
     * Builds the whole map on every call; an unknown module name returns null.
     */
    public static String getI18nByModule(String module, int langId) {
        Map<String, String> relevanceModuleI18nMap = RelevanceLayout.getRelevanceModuleI18nMap(langId);
        return relevanceModuleI18nMap.get(module);
    }

}
