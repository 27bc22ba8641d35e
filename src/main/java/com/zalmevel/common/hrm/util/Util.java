/*
 * Static helpers for HRM code. They convert loosely typed values into strings, integers, longs,
 * doubles and floats, falling back to null or a default. They turn SimpleEmployee records into
 * EMUser views and request privacy formatting of phone fields. They also reformat dates through
 * Date.toString, check WeChat-converted names for markers, copy bean properties and check field
 * types by reflection, make random numeric keys and merge lists. The methods share no mutable
 * state apart from the logger, and none needs another to be called first.
 */
package com.zalmevel.common.hrm.util;

import com.zalmevel.common.hrm.entity.EMAvatar;
import com.zalmevel.common.hrm.entity.EMUser;
import com.zalmevel.common.hrm.util.privacy.HrmPrivacyUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.lang.reflect.Field;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Util {

	private static final Logger logger = LoggerFactory.getLogger(Util.class);

	/**
	 * Pattern strings for SimpleDateFormat, usable for example as the formatType of
	 * formatDate(Date, String).
	 */
	public static final String FULLDATE = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE = "yyyy-MM-dd";

	/**
	 * Null becomes the empty string, a String is returned as it is, and anything else goes through
	 * its toString, so the number 12 gives "12".
	 */
	public static String null2String(Object s) {
		if (s == null) {
			return "";
		}
		if (s instanceof String) {
			return (String) s;
		}
		return s.toString();
	}

	/**
	 * s可能为null的情况下，不会出现空指针 null返回""，不为null调用toString().trim()
	 *
	 * @param s
	 * @return
	 */
	public static String trim(Object s) {
		return null2String(s).trim();
	}

	/**
	 * Blank input, including null, comes back unchanged; a longer value is cut to its first 900
	 * characters, so a 1200-character string returns 900 characters and an 800-character one is
	 * returned whole.
	 */
	public static String substring1000(String value) {
		if (org.apache.commons.lang3.StringUtils.isBlank(value)) {
			return value;
		}
		return value.length() > 900 ? value.substring(0, 900) : value;
	}

	/**
	 * Null or blank text gives null; other values go through String.valueOf and getIntValue, so
	 * text that is not a plain int gives -1 rather than null, e.g. "abc" gives -1 and " 5" also
	 * gives -1 because parseInt does not trim.
	 */
	public static Integer intValue(Object objVal) {
		if (objVal == null)
			return null;

		if (org.apache.commons.lang3.StringUtils.isBlank(String.valueOf(objVal)))
			return null;

		return getIntValue(String.valueOf(objVal));
	}

	public static Integer getIntByObjectValue(Object intObj) {
		return getIntByObjectValue(intObj, null);
	}

	/**
	 * An Integer is returned directly; null or blank text gives defaultVal; other text goes to
	 * Integer.parseInt, so "1.5" or a Long beyond int range throws NumberFormatException instead
	 * of falling back.
	 */
	public static Integer getIntByObjectValue(Object intObj, Integer defaultVal) {
		if (intObj == null)
			return defaultVal;

		if (intObj instanceof Integer)
			return (Integer) intObj;

		String strV = String.valueOf(intObj);
		if (org.apache.commons.lang3.StringUtils.isBlank(strV))
			return defaultVal;

		return Integer.parseInt(strV);
	}

	public static int getIntValue(String s) {
		return getIntValue(s, -1);
	}

	/**
	 * Any parse failure, including null input, returns defaultVal instead of throwing.
	 */
	public static int getIntValue(String s, int defaultVal) {
		try {
			return Integer.parseInt(s);
		} catch (Exception ex) {
			return defaultVal;
		}
	}

	/**
	 * Null or blank gives null; otherwise the text form is parsed, and unparsable text is logged
	 * and becomes 0.0, the same result as "0".
	 */
	public static Double getDouleValue(Object objVal) {
		if (objVal == null)
			return null;

		if (org.apache.commons.lang3.StringUtils.isBlank(String.valueOf(objVal)))

			return null;
		try {

			return Double.valueOf(String.valueOf(objVal));
		} catch (Exception e) {
			logger.error("getDouleValue:" + objVal, e);
		}
		return 0d;
	}

	public static Long getLongValue(Object objVal) {
		return getLongValue(objVal, null);
	}

	/**
	 * A Long is returned directly and a BigDecimal is truncated toward zero by longValue (12.9
	 * gives 12); null or blank text gives defaultVal, while text that Long.valueOf rejects ends
	 * with null whatever defaultVal is.
	 */
	public static Long getLongValue(Object objVal, Long defaultVal) {
		if (objVal == null)
			return defaultVal;

		if (objVal instanceof Long)
			return (Long) objVal;

		if (objVal instanceof java.math.BigDecimal)
			return ((java.math.BigDecimal) objVal).longValue();

		String vStr = String.valueOf(objVal);
		if (org.apache.commons.lang3.StringUtils.isBlank(vStr))
			return defaultVal;
		try {
			return Long.valueOf(vStr);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Each employee is converted in order, then the whole list goes to HrmPrivacyUtil with the
	 * current tenant and employee from HrmContextUtil. Every format flag is cleared except mobile
	 * and telephone, so only those two are requested. The list argument must not be null.
	 */
	public static List<EMUser> parseEMUser(List<SimpleEmployee> employees) {
		List<EMUser> emUsers = new ArrayList<EMUser>();
		for (int i = 0; i < employees.size(); i++) {
			emUsers.add(parseEMUser(employees.get(i)));
		}
		Long employeeId = HrmContextUtil.getCurrentEmployeeId();
		String tenantKey = HrmContextUtil.getCurrentTenantKey();

		HrmPrivacyUtil.FormatParam formatParam = new HrmPrivacyUtil.FormatParam();
		formatParam.setAllFormatFieldToFalse();
		formatParam.setFormatMobile(true).setFormatTelephone(true);
		HrmPrivacyUtil.formatWithPrivacySetting(tenantKey, employeeId, emUsers, formatParam);
		return emUsers;
	}

	/**
	 * Id 10000 maps to a fixed assistant entry: a localized label, with its built-in fallback, as
	 * name and avatar text, fixed pinyin and logogram, and a static avatar image. No other field
	 * is set.
	 */
	public static EMUser parseEMUser(SimpleEmployee employee) {
		EMUser emUser = new EMUser();
		EMAvatar avatarInfos = new EMAvatar();

		if (10000L == employee.getId()) {
			emUser.setId(employee.getId());
			emUser.setName(SystemEnv.getHtmlLabelName(53292L, "eteams小助手"));
			emUser.setPinyin("eteamsxiaozhushou");
			emUser.setLogogram("eteamsxzs");
			avatarInfos.setShowName(SystemEnv.getHtmlLabelName(53292L, "eteams小助手"));
			avatarInfos.setPath("/build/hrm/static/img/avatar-assistant.png");
			emUser.setAvatar(avatarInfos);
			return emUser;
		}

		// Nullable nested values (sex, avatar and its P3, position, department, sub-company id)
		// are checked before use, so a missing one leaves the matching EMUser field null instead
		// of failing.
		emUser.setId(employee.getId());
		emUser.setName(employee.getName());
		emUser.setGender(Optional.ofNullable(employee.getSex()).map(Enum::name).orElse(null));
		avatarInfos.setShowName(employee.getName());
		if (employee.getAvatar() != null && employee.getAvatar().getP3() != null)
			avatarInfos.setPath(String.valueOf(employee.getAvatar().getP3()));
		emUser.setHrmAvatarInfos(AvatarTransferUtil.transferBySimpleEmployee(employee));
		emUser.setAvatar(avatarInfos);
		emUser.setImCid(employee.getImCid());
		emUser.setPinyin(employee.getPinyin());
		emUser.setLogogram(employee.getLogogram());
		emUser.setPosition(employee.getPosition() == null ? null : employee.getPosition().getName());
		emUser.setDepartment(employee.getDepartment() == null ? null : employee.getDepartment().getName());
		emUser.setDepartmentId(employee.getDepartment() == null ? null : employee.getDepartment().getId());
		if (employee.getDepartment() != null)
			emUser.setSubCompany(employee.getDepartment().getSubCompanyId() == null ? null : String.valueOf(employee.getDepartment().getSubCompanyId()));

		emUser.setStatus(employee.getStatus());
		emUser.setTenantKey(employee.getTenantKey());
		// Regular employees always get send 1; the assistant branch leaves it unset.
		emUser.setSend(1);
		emUser.setMobile(employee.getMobile());
		emUser.setTelephone(employee.getTelephone());

		emUser.setSysId(employee.getSysId());
		emUser.setBelongto(employee.getBelongto());
		emUser.setJobNum(employee.getJobNum());
		return emUser;
	}

	/**
	 * Sorts the given list in place by natural String order and returns that same list; lists with
	 * fewer than two entries come back untouched.
	 */
	public static List<String> sortPinyinList(List<String> indexes) {
		if (indexes.size() < 2) {
			return indexes;
		}
		Collections.sort(indexes);
		return indexes;
	}

	/**
	 * Parses the date's Date.toString text with the matching US-locale pattern, then prints it as
	 * yyyy-MM-dd HH:mm:ss in the default time zone. A null date is parsed from "", fails, is
	 * logged and yields "".
	 */
	public static String formatDate(java.util.Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String result = "";
		try {
			result = df.format(sdf.parse(null2String(date)));
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Same toString round trip as the one-argument version, but printing with the caller's
	 * pattern; an invalid formatType throws IllegalArgumentException from the constructor, which
	 * is outside the try block.
	 */
	public static String formatDate(java.util.Date date, String formatType) {
		SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
		SimpleDateFormat df = new SimpleDateFormat(formatType);
		String result = "";
		try {
			result = df.format(sdf.parse(null2String(date)));
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return result;
	}

	/**
	 * 判断部门是否是微信通讯录
	 * 
	 * @param name
	 * @return
	 */
	public static boolean isDepartmentWechatConvert(String name) {
		// True only for non-blank names containing the literal marker anywhere in the string.
		return org.apache.commons.lang3.StringUtils.isNotBlank(name) && (name.indexOf("$departmentName=") >= 0);
	}

	/**
	 * 判断人员名称是否是微信通讯录
	 * 
	 * @param name
	 * @return
	 */
	public static boolean isUserNameWechatConvert(String name) {
		return org.apache.commons.lang3.StringUtils.isNotBlank(name) && (name.indexOf("$userName=") >= 0);
	}

	/**
	 * Reads a bean property through commons-beanutils, and any failure, such as a missing getter,
	 * is rethrown wrapped in RuntimeException.
	 */
	public static Object getPropertyValue(Object target, String name) {
		try {
			return PropertyUtils.getProperty(target, name);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Copies the same-named property from source to target without type conversion, so both beans
	 * need compatible property types.
	 */
	public static void setPropertyValue(Object target, Object source, String name) {
		try {
			Object propertyValue = getPropertyValue(source, name);
			PropertyUtils.setProperty(target, name, propertyValue);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void setValue(Object target, String name, Object value) {
		try {
			PropertyUtils.setProperty(target, name, value);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 判断字段是否是boolean类型
	 * 
	 * @param cls
	 * @param name
	 * @return
	 */
	public static boolean isBooleanField(Class cls, String name) {
		try {
			// getDeclaredField sees only fields declared on cls itself, so an inherited or absent
			// field gives false.
			Field declaredField = cls.getDeclaredField(name);
			return Boolean.class.equals(declaredField.getType()) || boolean.class.equals(declaredField.getType());
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isIntegerField(Class cls, String name) {
		try {
			// Same lookup rule as isBooleanField: only fields declared directly on cls count.
			Field declaredField = cls.getDeclaredField(name);
			return Integer.class.equals(declaredField.getType()) || int.class.equals(declaredField.getType());
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 生成八位随机数 10000000 ~ 99999999
	 * 
	 * @return
	 */
	public static String randomKey() {
		String result = null;
		// Math.random lies in [0,1), so the scaled value lies in [10000000, 99999999) and rounding
		// can reach 99999999, keeping the result at eight digits.
		long Temp = Math.round(Math.random() * 89999999 + 10000000);
		result = Long.toString(Temp);
		return result;
	}

	/**
	 * 生成六位随机数 100000 ~ 999999
	 * 
	 * @return
	 */
	public static String getPassword() {
		String result = null;
		// nextInt(900000) gives 0 to 899999, so the sum spans 100000 to 999999 and always has six
		// digits.
		long Temp = 100000 + new SecureRandom().nextInt(900000);
		result = Long.toString(Temp);
		return result;
	}

	public static boolean isLongField(Class cls, String name) {
		try {
			// Same lookup rule as isBooleanField, matching Long or long.
			Field declaredField = cls.getDeclaredField(name);
			return Long.class.equals(declaredField.getType()) || long.class.equals(declaredField.getType());
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 合并两个或多个集合（返回结果集是新产生的）
	 *
	 * @param a
	 * @param <T>
	 * @return
	 */
	public static <T> List<T> merge(List<T>... a) {
		// Appends each argument in order to a fresh list, skipping null or empty ones. Duplicates
		// are kept, and with no arguments the result is empty.
		List<T> allList = new ArrayList<>();
		Arrays.stream(a).forEach((c) -> {
			if (CollectionUtils.isNotEmpty(c)) {
				allList.addAll(c);
			}
		});
		return allList;
	}

	/**
	 * Random UUID in its 36-character hyphenated text form.
	 */
	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * 强转为float
	 * 
	 * @param obj
	 * @return
	 */
	public static float getFloatValue(Object obj) {
		// Null or unparsable values give 0, with the parse failure logged. A Float is returned
		// directly and a Double is narrowed, possibly losing precision. Anything else is parsed
		// from its text, so Integer 3 gives 3.0f.
		if (obj == null)
			return 0;

		if (obj instanceof Float)
			return (Float) obj;

		if (obj instanceof Double)
			return ((Double) obj).floatValue();

		try {
			return Float.valueOf(String.valueOf(obj));
		} catch (Exception e) {
			logger.error("getFloatValue err:" + obj, e);
			return 0;
		}
	}

}
