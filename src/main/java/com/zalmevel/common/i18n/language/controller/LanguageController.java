/*
 * Serves three HTTP GET endpoints under /api/i18n/common: the language catalog, the signed-in
 * employee's language, and a change to that language. Each endpoint wraps its data in a small map
 * and returns it through WeaResult.success with the message "success". The employee comes from
 * TenantRpcContext. Reading and saving the language go through LanguageService, which keeps each
 * employee's value in BaseCache.
 */
package com.zalmevel.common.i18n.language.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.i18n.language.entity.Language;
import com.zalmevel.common.i18n.language.service.LanguageService;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/i18n/")
public class LanguageController {
	private static final Logger logger=LoggerFactory.getLogger(LanguageController.class);
    
	@Lazy
    @Autowired
    BaseCache baseCache;
	
	@Lazy
	@Autowired
	LanguageService languageService;
	
	/*
	取得所有语系
	 */
    @GetMapping("/common/getLanguageBase")
    @WeaPermission(publicPermission = true)
    public WeaResult<Map> getLanguageBase(){
        // The response body is a single entry, languageBase, holding the list from
        // I18nLanguageUtil.getAllLangs as returned.
        Map<String, List<Language>> LanguageBase = new HashMap<>();
        List<Language> langs = I18nLanguageUtil.getAllLangs();
        LanguageBase.put("languageBase", langs);
        return WeaResult.success(LanguageBase, "success");
    }
	
	/*
	取得登入人员所用语系
	 */
    @GetMapping("/common/getUserLang")
    @WeaPermission(publicPermission = true)
    public WeaResult<Map> getUserLang(){
    	// A null employee id is passed on as is; getLangType then ends at zh_CN, so a caller with
    	// no employee still gets a language.
    	String langtype = languageService.getLangType(TenantRpcContext.getEmployeeIdLong());
    	int langid = I18nLanguageUtil.langType2Id(langtype);
    	// Only langtype and langid are filled in; the other fields keep their defaults, null or 0.
    	Language lang = new Language();
    	lang.setLangtype(langtype);
    	lang.setLangid(langid);
        Map<String, Language> userLang = new HashMap<>();
        userLang.put("userLang",lang);
        return WeaResult.success(userLang, "success");
    }
    
	/*
	修改登入人员语系并回传
	 */
    @GetMapping("/common/updateUserLang")
    @WeaPermission(publicPermission = true)
    public WeaResult<Map> updateUserLang(@RequestParam(value = "langtype") String langtype){
    	// A failed save throws from the service, so this response echoes only a stored langtype.
    	languageService.updateUserLang(langtype);
    	Map<String, String> langData = new HashMap<>();
    	langData.put("langtype", langtype);
    	// langid goes out as a string here, while getUserLang sends it as an int inside a Language
    	// object.
    	langData.put("langid", I18nLanguageUtil.langType2Id(langtype)+"");
    	return WeaResult.success(langData, "success");
    }
    
}
