/*
 * Static helpers that look up the I18nHandle bean by name on each call and delegate label
 * translation to it. getLan returns the id unchanged when no language type is given.
 */
package com.zalmevel.teams.common.i18n;

import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.teams.i18n.controller.I18nHandle;

public class I18n {
	public static String getLan(String idLang,String langType){
		I18nHandle i18nHandle = I18nContextUtil.getBean("com.zalmevel.teams.i18n.controller.I18nHandle",I18nHandle.class);
		// A null language type skips translation, so the caller receives the raw idLang.
		if (langType == null) {
			return idLang;
		}
		return i18nHandle.getLanStr(idLang,langType);
	}
	
	public static String getLanFind(String str,String lanType){
		I18nHandle i18nHandle = I18nContextUtil.getBean("com.zalmevel.teams.i18n.controller.I18nHandle",I18nHandle.class);
   
		// There is no null guard here, so lanType and str are passed to the handler exactly as
		// received.
		return i18nHandle.getLanFindStr(str,lanType);
	}

}
