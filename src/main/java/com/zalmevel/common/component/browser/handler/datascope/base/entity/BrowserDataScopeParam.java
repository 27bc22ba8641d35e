/*
 * Serializable carrier for a browser's request parameters and its data-scope entries; Lombok
 * generates the accessors.
 */
package com.zalmevel.common.component.browser.handler.datascope.base.entity;

import com.zalmevel.common.component.browser.search.BrowserDataScope;
import com.zalmevel.component.utils.base.Utils;
import com.zalmevel.teams.security.StringUtils;
import lombok.Data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@Data
public class BrowserDataScopeParam implements Serializable {

	Map<String, Object> browserParam;

	List<BrowserDataScope> browserDataScopeList;

	public boolean isCustomBrowser() {
		String browserType = getBrowserType();
		// The check is a prefix match on the browser type.
		return StringUtils.startsWith(browserType, "customBrowser_");
	}

	private String getBrowserType() {
		// browserParam must be set, or this throws NullPointerException; a missing key becomes a
		// string through null2String.
		return Utils.null2String(browserParam.get("browserType"));
	}

}
