package com.zalmevel.common.mybatis.sqlinjection.interceptor;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * @Description: 字符串相关方法
 *
 */
public class StringUtil {
	
	private static final int MAX_SIZE= 20000;
	
	
	//正则表达式缓存池
	private static Map<String, Pattern> patternMap = new LRUCache<String, Pattern>(MAX_SIZE);
	
	/**
	 * 设置pattern Map
	 * @param cachePatternMap
	 */
	public static void setPatternMap(Map<String, Pattern> cachePatternMap) {
		// Replaces the map for all threads, so the given map must be safe for concurrent get and
		// put.
		patternMap = cachePatternMap;
	}
	
	/**
	 * 获取pattern Map
	 * @return
	 */
	public static Map<String, Pattern> getPatternMap() {
		return patternMap;
	}

	/** 
	 * 把字符串转为全角（数字保持不变） 
	 * @param input 
	 * @return 全角字符串. 
	 */  
	public static String toSBC(String input) {  
	    return toSBC(input, true);
	}

	/** 
	 * 把字符串转为全角（数字保持不变） 
	 * @param input 
	 * @param isApos 是否转换单引号 
	 * @return 全角字符串. 
	 */  
	public static String toSBC(String input, boolean isApos) {  
	    // Spaces become U+3000 and ASCII digits stay. Other characters below 0x7F move up by
	    // 65248, so 'A' (0x41) becomes 0xFF21. The apostrophe moves only when isApos is true.
	    char[] c = input.toCharArray();  
	    for (int i = 0; i < c.length; i++) {
	    	if (c[i] == ' ') {  
	            c[i] = '\u3000';  
	        } else if (c[i] >= 0x30 && c[i] <= 0x39) {
	        	continue;
	        } else if (c[i] < '\177') {
	        	if (c[i] != '\'' || isApos) {
	        		c[i] = (char) (c[i] + 65248);
            	}
	        }  
	    }  
	    return new String(c);  
	}

	/** 
	 * 把字符串转为半角 ──>  !"#$%&'()*+,-./0123456789:;......ABCCD......
	 * @param input 
	 * @return 半角字符串 
	 */  
	public static String toDBC(String input) {  
		char[] c = input.toCharArray();  
	    for (int i = 0; i < c.length; i++) {  
	        if (c[i] == '\u3000') {  
	            c[i] = ' ';  
	        } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
	            c[i] = (char) (c[i] - 65248);  
	        }
	    }  
	    String returnString = new String(c);  
	    return returnString;  
	}

	/**
	 * 
	 * @param s - The String to search.
	 * @param regexp - String
	 * @return - s String
	 */
	public static String replace(String s, String regexp) {
		return replace(s, regexp, null, true);
	}
	
	/**
	 * 
	 * @param s - The String to search.
	 * @param regexp - String
	 * @return - s String
	 */
	public static String replace(String s, String regexp, String newChar) {
		return replace(s, regexp, newChar, true);
	}
	
	/**
	 * 
	 * @param s - The String to search.
	 * @param regexp - String
	 * @return - s String
	 */
	public static String replace(String s, String regexp, boolean isCache) {
		return replace(s, regexp, null, true, isCache);
	}
	
	/**
	 * 
	 * @param s - The String to search.
	 * @param regexp - String
	 * @return - s String
	 */
	public static String replace(String s, String regexp, String newChar, boolean isRegexp) {
		return replace(s, regexp, newChar, isRegexp, true);
	}

	/**
	 * 
	 * @param s - The String to search.
	 * @param regexp - String
	 * @return - s String
	 */
	public static String replace(String s, String regexp, String newChar, boolean isRegexp, boolean isCache) {
		// A null or empty s or regexp returns s unchanged.
		if (regexp != null && !"".equals(regexp) && s != null && !"".equals(s)) {
			if (isRegexp) {
				// A lone "*" does not compile as a regex, so it is escaped to match a literal
				// asterisk.
				if (regexp.equals("*")) {
					 regexp = "\\*";
				}
				Pattern p = patternMap.get(regexp);
				if (p == null) {
					// Case-insensitive, and . also matches line breaks.
					p = Pattern.compile(regexp, Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
					if (isCache) {
						patternMap.put(regexp, p);
					}
				}
				Matcher m = p.matcher(s);
				StringBuffer sb = new StringBuffer();
				String str = "";
				while (m.find()) {
					str = m.group();
					if (newChar == null) {
						// Each match becomes its full-width form, so "--" turns into "－－". $ and \
						// are shifted too, so appendReplacement does not read them as group
						// references.
						m.appendReplacement(sb, toSBC(str));
					} else {
						// newChar goes through appendReplacement as given, so any $ or \ in it is
						// read as a group reference or an escape.
						m.appendReplacement(sb, newChar);
					}
				}
				m.appendTail(sb);
				return sb.toString();
			} else {
				// The literal path replaces every occurrence and is case-sensitive, unlike the
				// regex path.
				if (newChar == null) {
					return s.replace(regexp, toSBC(regexp));
				} else {
					return s.replace(regexp, newChar);
				}
			}
		}
		return s;
	}

	/**
	 * 
	 * @param s
	 * @param regexp
	 * @return
	 */
	public static boolean matches(String s, String regexp) {
		return matches(s, regexp, true);
	}
	

	/**
	 * 
	 * @param s
	 * @param regexp
	 * @param isRegexp
	 * @return
	 */
	public static boolean matches(String s, String regexp, boolean isRegexp) {
		return matches(s, regexp, isRegexp, true);
	}
	

	/**
	 * 
	 * @param s
	 * @param regexp
	 * @param isRegexp
	 * @param isCache
	 * @return
	 */
	public static boolean matches(String s, String regexp, boolean isRegexp, boolean isCache) {
		// Empty input never matches, and an empty pattern matches any non-empty input.
		if (s == null || "".equals(s)) {
            return false;
        } else if (regexp == null || "".equals(regexp)) {
            return true;
        } else {
        	if (isRegexp) {
	            Pattern p = patternMap.get(regexp);
				if (p == null) {
					p = Pattern.compile(regexp, Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
					if (isCache) {
						patternMap.put(regexp, p);
					}
				}
				Matcher m = p.matcher(s);
				// find() counts a match anywhere in s; it does not have to cover the whole string.
				return m.find();
        	} else {
        		return s.contains(regexp);
        	}
        }
	}

	/**
	 * 
	 * @param obj
	 * @return
	 */
	public static String null2String(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	
	
	public static void main(String[] args) {
		String str = "name between a and b, or in next!";
		System.out.println(replace(str, str));
		System.out.println(replace(str, "--", null, false));
	}
	
}
