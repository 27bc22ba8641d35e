/*
 * Translates role names for the current language by passing the role id-to-name map, with module
 * "auth" and field "role.roleName", to the multilingual replacement utility.
 */
package com.zalmevel.common.authority.service;

import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.common.i18n.tool.util.I18nMultilangsetUtil;

import java.util.Map;

public class AuthI18Util {


    /**
     * 批量转换角色名称
     */
    public static Map<Long, String> batchCovertRole(Map<Long, String> targetId2Original, String tenant_key) {
        // The language comes from the request context.
        int langId = I18nLanguageUtil.getLangId();

        return I18nMultilangsetUtil.replaceMultilangsetData(targetId2Original, "auth", "role.roleName", langId, tenant_key);
    }

}
