/*
 * Lets a form send a plain field together with a companion named __multilangpre_ plus the same
 * name, which holds every language in one ~`~`...`~`~ block. When the companion holds a block,
 * getParameter, getParameterMap and getParameterValues return it instead of the plain value.
 * Single-value lookups first rebuild the block with the plain value as the language 7 segment when
 * the two differ. transLang reads one segment, splitMultilangData breaks a block into a map for
 * ids 7, 8 and 9, and stitchMultilangData joins such a map back into a block.
 */
package com.zalmevel.common.i18n.filter;

import com.zalmevel.common.i18n.tool.util.I18nUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class MultiLangHttpRequestForWebLogic extends HttpServletRequestWrapper {

	public MultiLangHttpRequestForWebLogic(
			HttpServletRequest request) {
		super(request);
	}

	/**
	 * Fixed id list used when splitting a block, so segments for any other id are dropped.
	 */
	private static List<String> getActiveLanguageIds() {
		List<String> activeLanguageIds = new ArrayList<>();
		activeLanguageIds.add("7");
		activeLanguageIds.add("8");
		activeLanguageIds.add("9");
		return activeLanguageIds;

	}

	/**
	 * Text without an opening marker is stored whole under currentLang. Otherwise each listed id
	 * is looked up with transLang and kept only if non-empty, so an id missing from the block gets
	 * no entry.
	 */
	private static Map<String, String> splitMultilangData(String data,
			String currentLang) {
		List<String> activeLanguageIds = MultiLangHttpRequestForWebLogic.getActiveLanguageIds();

		Map<String, String> multiLanguageMap = new HashMap<String, String>();
		if (data.indexOf("~`~`") < 0) {
			multiLanguageMap.put(currentLang, data);
		} else {
			Iterator<String> iterator = activeLanguageIds.iterator();
			while (iterator.hasNext()) {
				String id = iterator.next();
				String tmpdata = transLang(data, id);
				if(!"".equals(tmpdata)){
					multiLanguageMap.put(id, tmpdata);
				}
			}
		}

		return multiLanguageMap;
	}

	/**
	 * One-character ids are padded with a space as segments are written, though an unpadded prefix
	 * is also accepted. Example: ~`~`7 Red`~`8 Rouge`~`~ with lang 8 splits the inner text into 7
	 * Red and 8 Rouge and returns Rouge. Null or empty input, a misplaced closing marker or no
	 * matching segment gives an empty string; text without an opening marker comes back unchanged.
	 */
	private static String transLang(String multiLangText, String lang) {
		if (multiLangText == null || "".equals(multiLangText)) {
			return "";
		}
		String oriLang = lang;
		if (lang.length() < 2) {
			lang = lang + " ";
		}

		int from = multiLangText.indexOf("~`~`");
		if (from < 0) {
			return multiLangText;
		}
		int to = multiLangText.lastIndexOf("`~`~");

		if (from == -1 || to == -1 || from + 4 >= to)
			return "";

		String[] ls = multiLangText.substring(from + 4, to).split("`~`");
		for (String lg : ls) {
			if (lg.startsWith(lang)) {
				return lg.substring(lang.length());
			} else if (lg.startsWith(oriLang)) {
				return lg.substring(oriLang.length());
			}
		}
		return "";
	}


	/**
	 * With fewer than two entries the sole text is returned plain. Otherwise each non-empty text
	 * adds its id, a space for ids below 10, the text and `~`, and the final ~ turns the last `~`
	 * into `~`~. Example: {7=Blue, 8=Rouge} gives ~`~`7 Blue`~`8 Rouge`~`~, in HashMap iteration
	 * order. If fewer than two texts survive, the last one is returned plain, or an empty string
	 * if none do.
	 */
	private static String stitchMultilangData(Map<String, String> data) {
		if (data.size() < 2) {
			Iterator iterator = data.keySet().iterator();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				return MultiLangHttpRequestForWebLogic.transLang(data.get(key), key);
			}
		}
		String tmp = "~`~`";
		int count = 0;
		String strOri = "";
		for (String key : data.keySet()) {
			int id = I18nUtil.getIntValue(key, -1);
			String trans = MultiLangHttpRequestForWebLogic.transLang(data.get(key), key);
			if(trans !=null && !"".equals(trans)){
				strOri = trans;
				if (id < 10) {
					tmp += id + " " + trans + "`~`";
				} else {
					tmp += id + trans + "`~`";
				}
				count ++;
			}
		}
		if(count < 2){
			return strOri;
		}
		tmp += "~";
		return tmp;
	}

	/**
	 * Same block shape as the response filter's pattern but without its lookbehind; find accepts a
	 * block anywhere in the value.
	 */
	private static Pattern inputRegP = Pattern
			.compile("~`~`(([\\d ]{1,2}[^`]{0,2000}?`~`)+[\\d ]{1,2}[^`]{0,2000}?)`~`~");

	/**
	 * Example: companion ~`~`7 Red`~`8 Rouge`~`~ with plain value Blue gives ~`~`7 Blue`~`8
	 * Rouge`~`~; when the plain value is Red the companion is returned as is. Companion names
	 * themselves are answered from the request unchanged.
	 */
	@Override
	public String getParameter(String key) {
		super.getSession(true).getAttribute(
				"weaver_user@bean");
		String retValue = null;
		if (key != null && !(key.startsWith("__multilangpre_"))) {
			String newValue = super.getParameter("__multilangpre_" + key);
			if (newValue != null) {
				Matcher m = inputRegP.matcher(newValue);
				if (m.find()) {
					retValue = newValue;
				}
			}
		}

		String oriValue = super.getParameter(key);
		if (retValue == null) {
			return oriValue;
		}

		String currentLang = "7";
		if (!MultiLangHttpRequestForWebLogic.transLang(retValue, currentLang).equals(oriValue)) {
			Map<String, String> map = MultiLangHttpRequestForWebLogic.splitMultilangData(retValue,
					currentLang);
			// An absent plain value puts null here, which stitchMultilangData skips, so segment 7
			// is dropped from the rebuilt block.
			map.put(currentLang, oriValue);
			retValue = MultiLangHttpRequestForWebLogic.stitchMultilangData(map);
		}
		return retValue;
	}

	/**
	 * Builds an unmodifiable copy of the parameters with block substitution; array values are
	 * matched one by one, and other values follow the getParameter rules or are stored as their
	 * String.valueOf text.
	 */
	@Override
	public Map getParameterMap() {
		Map map = new HashMap();
		Map parameters = super.getParameterMap();
		super.getSession(true).getAttribute(
				"weaver_user@bean");
		// langId starts empty, so this always yields 7 and the comparison below uses the `~`7
		// form.
		String langId = "";
		if (langId == null || "".equals(langId) || Integer.parseInt(langId)<7)
			langId = "7";
		if (parameters != null) {
			String currentUrl = super.getRequestURI();
			Iterator itKeys = parameters.keySet().iterator();
			while (itKeys.hasNext()) {
				String key = (String) itKeys.next();
				Object value = parameters.get(key);
				if (value instanceof String[]) {
					String[] values = (String[]) value;
					String[] mulvalues = super
							.getParameterValues("__multilangpre_" + key);
					List<String> mullist = null;
					if(mulvalues != null){
						mullist = Arrays.asList(mulvalues);
					}else{
						mullist = new ArrayList<String>();
					}
					boolean regexp = false;
					Vector retValuesVector = new Vector();
					// Each plain value is swapped for the first companion value containing its
					// segment: Red matches ~`~`7 Red`~`8 Rouge`~`~ through `~`7 Red`~`, since the
					// opening and closing markers also supply `~`. Values with no match stay
					// plain.
					if (key != null && !(key.startsWith("__multilangpre_"))
							&& mulvalues != null && mulvalues.length != 0) {
						regexp = true;
						for (int i = 0; i < values.length; i++) {
							String curValue = values[i];
							String retValue = null;
							for (int j = 0;j < mullist.size();j++) {
								String newValue = mullist.get(j);
								
								if (newValue != null) {
									String cmpcurvalue = "";
									if (Integer.parseInt(langId) == 7) {
										cmpcurvalue = "`~`7 " + curValue + "`~`";
									} else {
										// Ids above 9 take no space after the id, in line with how
										// segments are written.
										if (Integer.parseInt(langId)>9) {
											cmpcurvalue = "`~`" + langId + curValue + "`~`";
										} else {
											cmpcurvalue = "`~`" + langId + " " + curValue + "`~`";
										}

									}
									if (newValue.indexOf(cmpcurvalue) != -1) {
										retValue = newValue;
										break;
									}
								}
							}
							if (retValue == null) {
								retValuesVector.add(curValue);
							} else {
								retValuesVector.add(retValue);
							}
						}
					}
					// When matching ran, the vector holds one entry per plain value, so copyInto
					// fills the array exactly.
					String[] valuesArray = new String[values.length];
					if (regexp)
						retValuesVector.copyInto(valuesArray);
					else
						valuesArray = values;
					map.put(key, valuesArray);
					continue;
				}
				String retValue = null;
				if (key != null && !(key.startsWith("__multilangpre_"))) {
					String curValue = super.getParameter(key);
					String newValue = super.getParameter("__multilangpre_"
							+ key);
					if (newValue != null) {
						Matcher m = inputRegP.matcher(newValue);
						if (m.find()) {
							String currentLang = "7";
							if (!MultiLangHttpRequestForWebLogic.transLang(newValue,
									currentLang).equals(curValue)) {
								Map<String, String> maps = MultiLangHttpRequestForWebLogic
										.splitMultilangData(newValue,
												currentLang);
								maps.put(currentLang, curValue);
								newValue = MultiLangHttpRequestForWebLogic
										.stitchMultilangData(maps);
							}
							retValue = newValue;
						}
					}
				}
				if (retValue == null) {
					retValue = "" + value;
				}
				map.put(key, retValue);
			}
		}
		return Collections.unmodifiableMap(map);
	}

	@Override
	public Enumeration getParameterNames() {
		return super.getParameterNames();
	}

	/**
	 * Uses the same per-value matching as the array branch of getParameterMap; any exception,
	 * including an absent plain parameter leaving values null, returns null.
	 */
	@Override
	public String[] getParameterValues(String name) {
		try {
			super.getSession(true).getAttribute(
					"weaver_user@bean");
			String langId = "";
			if (langId == null || "".equals(langId) || Integer.parseInt(langId)<7)
				langId = "7";
			String values[] = super.getParameterValues(name);
			String[] mulvalues = super
					.getParameterValues("__multilangpre_" + name);
			List<String> mullist = null;
			if(mulvalues != null){
				mullist = Arrays.asList(mulvalues);
			}else{
				mullist = new ArrayList<String>();
			}

			boolean regexp = false;
			Vector retValuesVector = new Vector();
			if (name != null && !(name.startsWith("__multilangpre_"))
					&& mulvalues != null && mulvalues.length != 0) {
				regexp = true;
				for (int i = 0; i < values.length; i++) {
					String curValue = values[i];
					String retValue = null;
					for (int j = 0;j < mullist.size();j++) {
						String newValue = mullist.get(j);
						if (newValue != null) {
							String cmpcurvalue = "";
							if (Integer.parseInt(langId) == 7) {
								cmpcurvalue = "`~`7 " + curValue + "`~`";
							} else {
								if (Integer.parseInt(langId)>9) {
									cmpcurvalue = "`~`" + langId + curValue + "`~`";
								} else {
									cmpcurvalue = "`~`" + langId + " " + curValue + "`~`";
								}

							}
							if (newValue.indexOf(cmpcurvalue) != -1) {
								retValue = newValue;
								break;
							}
						}
					}
					if (retValue == null) {
						retValuesVector.add(curValue);
					} else {
						retValuesVector.add(retValue);
					}
				}
			}
			String[] valuesArray = new String[values.length];
			if (regexp)
				retValuesVector.copyInto(valuesArray);
			else
				valuesArray = values;
			return valuesArray;
		} catch (Exception e) {
			return null;
		}
	}
}
