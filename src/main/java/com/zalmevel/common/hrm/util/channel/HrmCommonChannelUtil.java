/*
 * Supplies channel helpers: a fixed dropdown for picking a channel group, and a SQL subquery that
 * selects the ids of the channels an employee belongs to within one tenant.
 */
package com.zalmevel.common.hrm.util.channel;

import com.zalmevel.common.hrm.dto.browser.ext.HrmCommonContent;
import com.zalmevel.common.hrm.util.ImmutableMapUtil;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.Arrays;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class HrmCommonChannelUtil {

    /**
     * Puts one dropdown under "dropdowns", keyed "groupSelected" with default "0" and options "0",
     * "1" and "2", whose labels come from SystemEnv with built-in fallback text; any earlier
     * "dropdowns" entry is replaced.
     */
    public static void loadChannelGroup(Map<String, Object> resultMap) {
        resultMap.put("dropdowns", Arrays.asList(ImmutableMapUtil.of("key", "groupSelected", "defaultValue", "0", "data", Arrays.asList(
                HrmCommonContent.build("0", SystemEnv.getHtmlLabelName(52421L, "公共组")),
                HrmCommonContent.build("1", SystemEnv.getHtmlLabelName(52422L, "私人组")),
                HrmCommonContent.build("2", SystemEnv.getHtmlLabelName(52423L, "群聊"))
        ))));
    }

	
	public static String getChannelSqlStr(boolean containIm, String tenantKey, Long employeeId) {
		// A blank tenant key or a null employee yields an empty string instead of a subquery.
		if (StringUtils.isBlank(tenantKey) || employeeId == null) {
			return "";
		}
		String channelSql = "(SELECT C.ID FROM {$publicdb}.channel C INNER JOIN {$publicdb}.channel_user_link L ON C.ID = L.CHANNEL WHERE C.DELETED='0' AND L.EMPLOYEE = %s AND C.TENANT_KEY = '%s')";
		// With chat channels excluded, the same query gains the condition is_chat = 0.
		if (!containIm) {
			channelSql = "(SELECT C.ID FROM {$publicdb}.channel C INNER JOIN {$publicdb}.channel_user_link L ON C.ID = L.CHANNEL WHERE C.DELETED='0' AND L.EMPLOYEE = %s AND C.TENANT_KEY = '%s' and C.is_chat = 0)";
		}
		// escape quotes so the tenant key stays inside the SQL string literal
		return String.format(channelSql, employeeId, tenantKey.replace("'", "''"));
	}
}
