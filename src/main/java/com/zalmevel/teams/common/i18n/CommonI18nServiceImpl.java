/*
 * Maps a request locale string to one of twelve language codes: zh_CN, zh_TW, en_US, es_ES, fr_FR,
 * pt_PT, ar_AE, ru_RU, ja_JP, de_DE, ko_KR and th_TH. Each language has an explicit list of
 * accepted codes, compared case-insensitively as whole strings, with no splitting on separators.
 * Null or empty input yields zh_CN, and anything not listed yields en_US.
 */
package com.zalmevel.teams.common.i18n;

import com.zalmevel.teams.i18n.service.I18nService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CommonI18nServiceImpl implements CommonI18nService {

	@Autowired
	I18nService i18nService;

	/**
	 * 根据语言 获取推送需要用的最终语言
	 */
	@Override
	public String getLangTypeByRequestLocale(String requestLocale) {
		// 空值时默认中文，无法识别的语言默认英文
		String langType = "zh_CN";
		// Only null and the exact empty string take this early return. A whitespace-only value
		// such as " " matches no list and ends up as en_US.
		if (requestLocale == null || "".equals(requestLocale)) {
			return langType;
		}

		// 以最终结果看如下
		// zh_CN, zh_TW, en_US, es_ES,
		// fr_FR,pt_PT, ar_AE, ru_RU, ja_JP, de_DE, ko_KR,th_TH
		// 对应语言如下
		// 中文、英文、西班牙文、法文、葡萄牙文、阿拉伯文、俄文、日文、德文、韩文、泰文

		// 中文
		if ("zh".equalsIgnoreCase(requestLocale)
				|| "zh_CN".equalsIgnoreCase(requestLocale)) {
			// Both "zh" and mixed-case forms like "ZH_cn" land here, since every comparison
			// ignores case.
			langType = "zh_CN";
		}
		// 中文-台湾等
		else if ("zh_TW".equalsIgnoreCase(requestLocale)
				|| "zh_HK".equalsIgnoreCase(requestLocale)
				|| "zh_SG".equalsIgnoreCase(requestLocale)) {
			// The Hong Kong and Singapore codes resolve to zh_TW rather than zh_CN.
			langType = "zh_TW";
		}
		// 英文
		else if ("en".equalsIgnoreCase(requestLocale)
				|| "en_AU".equalsIgnoreCase(requestLocale)
				|| "en_CA".equalsIgnoreCase(requestLocale)
				|| "en_GB".equalsIgnoreCase(requestLocale)
				|| "en_IE".equalsIgnoreCase(requestLocale)
				|| "en_IE_EURO".equalsIgnoreCase(requestLocale)
				|| "en_NZ".equalsIgnoreCase(requestLocale)
				|| "en_US".equalsIgnoreCase(requestLocale)
				|| "en_ZA".equalsIgnoreCase(requestLocale)) {
			// Includes the _EURO-suffixed Irish code. en_US is also what the final else returns,
			// so an unlisted English variant still gets the same result.
			langType = "en_US";
		}
		// 西班牙文
		else if ("es".equalsIgnoreCase(requestLocale)
				|| "es_BO".equalsIgnoreCase(requestLocale)
				|| "es_AR".equalsIgnoreCase(requestLocale)
				|| "es_CL".equalsIgnoreCase(requestLocale)
				|| "es_CO".equalsIgnoreCase(requestLocale)
				|| "es_CR".equalsIgnoreCase(requestLocale)
				|| "es_DO".equalsIgnoreCase(requestLocale)
				|| "es_EC".equalsIgnoreCase(requestLocale)
				|| "es_ES".equalsIgnoreCase(requestLocale)
				|| "es_ES_EURO".equalsIgnoreCase(requestLocale)
				|| "es_GT".equalsIgnoreCase(requestLocale)
				|| "es_HN".equalsIgnoreCase(requestLocale)
				|| "es_MX".equalsIgnoreCase(requestLocale)
				|| "es_NI".equalsIgnoreCase(requestLocale)
				|| "es_PA".equalsIgnoreCase(requestLocale)
				|| "es_PE".equalsIgnoreCase(requestLocale)
				|| "es_PR".equalsIgnoreCase(requestLocale)
				|| "es_PY".equalsIgnoreCase(requestLocale)
				|| "es_SV".equalsIgnoreCase(requestLocale)
				|| "es_UY".equalsIgnoreCase(requestLocale)
				|| "es_VE".equalsIgnoreCase(requestLocale)
				|| "et_EE".equalsIgnoreCase(requestLocale)) {
			// et_EE is in this list as well, so it resolves to es_ES along with every listed
			// Spanish region code.
			langType = "es_ES";
		}
		// 法文
		else if ("fr".equalsIgnoreCase(requestLocale)
				|| "fr_BE".equalsIgnoreCase(requestLocale)
				|| "fr_BE_EURO".equalsIgnoreCase(requestLocale)
				|| "fr_CA".equalsIgnoreCase(requestLocale)
				|| "fr_CH".equalsIgnoreCase(requestLocale)
				|| "fr_FR".equalsIgnoreCase(requestLocale)
				|| "fr_FR_EURO".equalsIgnoreCase(requestLocale)
				|| "fr_LU".equalsIgnoreCase(requestLocale)
				|| "fr_LU_EURO".equalsIgnoreCase(requestLocale)) {
			// Every listed French region code, including the _EURO-suffixed ones, collapses to
			// fr_FR.
			langType = "fr_FR";
		}
		// 葡萄牙文
		else if ("pt".equalsIgnoreCase(requestLocale)
				|| "pt_BR".equalsIgnoreCase(requestLocale)
				|| "pt_PT".equalsIgnoreCase(requestLocale)
				|| "pt_PT_EURO".equalsIgnoreCase(requestLocale)) {
			// pt_BR is folded into pt_PT here, so Brazilian requests get the same code as
			// Portugal.
			langType = "pt_PT";
		}
		// 阿拉伯文
		else if ("ar".equalsIgnoreCase(requestLocale)
				|| "ar_AE".equalsIgnoreCase(requestLocale)
				|| "ar_BH".equalsIgnoreCase(requestLocale)
				|| "ar_DZ".equalsIgnoreCase(requestLocale)
				|| "ar_EG".equalsIgnoreCase(requestLocale)
				|| "ar_IQ".equalsIgnoreCase(requestLocale)
				|| "ar_JO".equalsIgnoreCase(requestLocale)
				|| "ar_KW".equalsIgnoreCase(requestLocale)
				|| "ar_LB".equalsIgnoreCase(requestLocale)
				|| "ar_LY".equalsIgnoreCase(requestLocale)
				|| "ar_MA".equalsIgnoreCase(requestLocale)
				|| "ar_OM".equalsIgnoreCase(requestLocale)
				|| "ar_QA".equalsIgnoreCase(requestLocale)
				|| "ar_SA".equalsIgnoreCase(requestLocale)
				|| "ar_SD".equalsIgnoreCase(requestLocale)
				|| "ar_SY".equalsIgnoreCase(requestLocale)
				|| "ar_TN".equalsIgnoreCase(requestLocale)
				|| "ar_YE".equalsIgnoreCase(requestLocale)) {
			// All seventeen listed Arabic codes, from "ar" through ar_YE, resolve to ar_AE.
			langType = "ar_AE";
		}
		// 俄文
		else if ("ru".equalsIgnoreCase(requestLocale)
				|| "ru_RU".equalsIgnoreCase(requestLocale)) {
			langType = "ru_RU";
		}
		// 日文
		else if ("ja".equalsIgnoreCase(requestLocale)
				|| "ja_JP".equalsIgnoreCase(requestLocale)) {
			langType = "ja_JP";
		}
		// 德文
		else if ("de".equalsIgnoreCase(requestLocale)
				|| "de_AT".equalsIgnoreCase(requestLocale)
				|| "de_AT_EURO".equalsIgnoreCase(requestLocale)
				|| "de_CH".equalsIgnoreCase(requestLocale)
				|| "de_DE".equalsIgnoreCase(requestLocale)
				|| "de_DE_EURO".equalsIgnoreCase(requestLocale)
				|| "de_LU".equalsIgnoreCase(requestLocale)
				|| "de_LU_EURO".equalsIgnoreCase(requestLocale)) {
			// The Austrian, Swiss and Luxembourg codes, including their _EURO forms, all resolve
			// to de_DE.
			langType = "de_DE";
		}
		// 韩文
		else if ("ko".equalsIgnoreCase(requestLocale)
				|| "ko_KR".equalsIgnoreCase(requestLocale)) {
			langType = "ko_KR";
		}
		// 泰文
		else if ("th".equalsIgnoreCase(requestLocale)
				|| "th_TH".equalsIgnoreCase(requestLocale)) {
			langType = "th_TH";
		}
		// 其他语言默认英文
		else {
			// Any unlisted input gets en_US. For example, "it_IT" lands here, and so does a
			// hyphenated "zh-TW", because underscores are required for a match.
			langType = "en_US";
		}

		return langType;
	}

}
