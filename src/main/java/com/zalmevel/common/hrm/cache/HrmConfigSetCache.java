/*
 * Reads per-tenant HR settings and turns the raw stored strings into booleans, lists, integers and
 * security-level ranges, filling in a default when a value is blank. Most values come from
 * HrmConfigSetCacheInner.getConfigValue. HrmBaseCache supplies the ESB switch, the add-employee
 * types and the AES key, and HrmBcResourceCache supplies the browser flags. Only the
 * isSupport-based checks and the two remove methods catch exceptions; they print the error and
 * fall back to false or to doing nothing. Every other accessor lets failures propagate.
 * HrmModuleService.isPrivate() decides the defaults of several flags when the tenant has stored no
 * value.
 */
package com.zalmevel.common.hrm.cache;

import com.google.common.collect.Lists;
import com.zalmevel.common.hrm.cache.innerface.HrmBaseCache;
import com.zalmevel.common.hrm.cache.innerface.HrmConfigSetCacheInner;
import com.zalmevel.common.hrm.costant.enums.HrmAddEmpType;
import com.zalmevel.common.hrm.costant.enums.HrmConfigType;
import com.zalmevel.common.hrm.domain.seclevel.HrmSeclevelRange;
import com.zalmevel.common.hrm.dto.browser.HrmBcResourceCacheDto;
import com.zalmevel.common.hrm.dto.enums.browser.HrmBcSwitch;
import com.zalmevel.common.hrm.dto.enums.position.HrmPositionShowType;
import com.zalmevel.common.hrm.service.HrmModuleService;
import com.zalmevel.common.hrm.util.HrmConfigSetUtil;
import com.zalmevel.common.hrm.util.HrmDbUtils;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.teams.base.hrm.util.HrmCacheType;
import com.zalmevel.teams.hrm.util.HrmExceptionUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Keeps no state of its own beyond the injected collaborators, so each call reads the caches again
 * and picks up any value cleared by removeConfig.
 */
@Component
public class HrmConfigSetCache {
	/**
	 * 人力资源配置缓存
	 */
	@Autowired
	private HrmConfigSetCacheInner hrmConfigSetCacheInner;

	/**
	 * Used only through isPrivate(), which flips the blank-value defaults in isAddEmployeeSupport,
	 * isInviteEmpSupport and isOrgTreeShowEmpCount.
	 */
	@Autowired
	private HrmModuleService hrmModuleService;
	/**
	 * Returns map-shaped entries rather than plain strings; isOpenEsbActionSwitch reads the
	 * "value" key of such a map.
	 */
	@Autowired
	private HrmBaseCache hrmBaseCache;
	/**
	 * Source of the browser settings DTO read by the two deprecated resource flags.
	 */
	@Autowired
	private HrmBcResourceCache hrmBcResourceCache;

	/**
	 * An exception from the inner cache is printed and reported as unsupported, so callers get
	 * false instead of an error.
	 */
	public boolean isSubcompanySupport(String tenantKey) {
		try {
			return hrmConfigSetCacheInner.isSupport(tenantKey, HrmConfigType.ORG_SUBCOMPANY);
		} catch (Exception exception) {
			HrmExceptionUtil.printStackTrace(exception);
		}
		return false;
	}

	/**
	 * Reads the virtual_switch flag, which is a separate entry from the COMPANY_VIRTUAL flag read
	 * by isCompanyVirtual.
	 */
	public boolean isOpenCompanyVirtual(String tenantKey) {
		try {
			return hrmConfigSetCacheInner.isSupport(tenantKey, HrmConfigType.virtual_switch);
		} catch (Exception exception) {
			HrmExceptionUtil.printStackTrace(exception);
		}
		return false;
	}

	/**
	 * 更新是否支持开启分部的缓存
	 *
	 * @param tenantKey
	 */
	public void removeSubcompany(String tenantKey) {
		try {
			// Clears only the support-flag entry, unlike removeConfig, which also clears the
			// stored value.
			hrmConfigSetCacheInner.removeCache(tenantKey, HrmConfigType.ORG_SUBCOMPANY);
		} catch (Exception exception) {
			HrmExceptionUtil.printStackTrace(exception);
		}
	}

	/**
	 * 移除相应的缓存
	 *
	 * @param tenantKey     租户key
	 * @param hrmConfigType 对应的配置
	 */
	public void removeConfig(String tenantKey, HrmConfigType hrmConfigType) {
		try {
			// Both entries are removed so that later isSupport and getConfigValue calls reload;
			// clearing only one would leave the other stale. A failure in the first call skips the
			// second.
			hrmConfigSetCacheInner.removeCache(tenantKey, hrmConfigType);
			hrmConfigSetCacheInner.removeCacheValue(tenantKey, hrmConfigType);
		} catch (Exception exception) {
			HrmExceptionUtil.printStackTrace(exception);
		}
	}

	public boolean isSeclevelSupport(String tenantKey) {
		try {
			return hrmConfigSetCacheInner.isSupport(tenantKey, HrmConfigType.SECLEVEL);
		} catch (Exception exception) {
			HrmExceptionUtil.printStackTrace(exception);
		}
		return false;
	}

	/**
	 * 是否开启员工名重复校验
	 *
	 * @param tenantKey
	 * @return
	 */
	public boolean isOpenEmployeeRepeat(String tenantKey) {
		// No exception handling here, unlike the isSupport wrappers. The value counts as on only
		// when getIntegerByBooleanField maps it to 1.
		String businessValue = hrmConfigSetCacheInner.getConfigValue(tenantKey, HrmConfigType.employee_repeat);
		Integer useContractEnableLimit = HrmDbUtils.getIntegerByBooleanField(businessValue);
		return Objects.equals(1, useContractEnableLimit);
	}

	public List<String> listEmployeeRepeatType(String tenantKey) {
		String businessValue = hrmConfigSetCacheInner.getConfigValue(tenantKey, HrmConfigType.employee_repeat_type);
		// Blank gives null rather than an empty list, so callers must null-check.
		if (StringUtils.isBlank(businessValue)) {
			return null;
		}
		// Splits on commas without trimming; for example "a, b" gives "a" and " b".
		return Arrays.stream(businessValue.split(",")).collect(Collectors.toList());
	}

	public HrmSeclevelRange getConfigRange(String tenantKey) {
		String seclevel = hrmConfigSetCacheInner.getConfigValue(tenantKey, HrmConfigType.DEFAULT_SECLEVEL);
		return HrmConfigSetUtil.parseSeclevel(seclevel);
	}

	/**
	 * 从配置中获取岗位模版相应的字段
	 *
	 * @param tenantKey
	 * @return
	 */
	public List<String> getPositionTemplateFileds(String tenantKey) {
		String templateFiledString = hrmConfigSetCacheInner.getConfigValue(tenantKey, HrmConfigType.POSITION_TEMPLATE_FILED);
		// A blank value gives a one-element mutable list holding the whole enum default, which is
		// not split. A stored value is split on ';' into a fixed-size list that rejects add and
		// remove.
		return StringUtils.isBlank(templateFiledString) ? Lists.newArrayList(HrmConfigType.POSITION_TEMPLATE_FILED.getDefaultValue()) : Arrays.asList(templateFiledString.split(";"));
	}

	/**
	 * 获取人员快速搜索配置
	 *
	 * @param tenantKey
	 * @return
	 */
	public List<String> getResourceFastSearch(String tenantKey) {
		String name = hrmConfigSetCacheInner.getConfigValue(tenantKey, HrmConfigType.RESOURCE_FAST_SEARCH);
		// A blank value gives an empty list, which is what makes isResourceFastSearch false. A
		// non-blank value gives a fixed-size list.
		return StringUtils.isBlank(name) ? Lists.newArrayList() : Arrays.asList(name.split(";"));
	}

	/**
	 * 查看浏览按钮是否忽略 sql 长度限制
	 *
	 * @param tenantKey
	 * @return
	 */
	public boolean getBrffSqlLimit(String tenantKey) {
		String name = hrmConfigSetCacheInner.getConfigValue(tenantKey, HrmConfigType.Brff_SQL_LIMIT);
		// Only the exact lower-case "true" enables it; "TRUE", blank or null give false.
		return StringUtils.isNotBlank(name) && name.equals("true");
	}

	/**
	 * 获取扩展岗位是否校验名称
	 *
	 * @param tenantKey
	 * @return
	 */
	public boolean getPositionCheckName(String tenantKey) {
		String name = hrmConfigSetCacheInner.getConfigValue(tenantKey, HrmConfigType.POSITION_ADD_CHECK_NAME);
		// Inverted default: a blank value counts as enabled, and only an explicit value other than
		// "true" disables it.
		return StringUtils.isBlank(name) || name.equals("true");
	}

	/**
	 * 公共频道人员选择默认去掉自己
	 *
	 * @param tenantKey
	 * @return
	 */
	public boolean getPublicChannelDetach(String tenantKey) {
		String name = hrmConfigSetCacheInner.getConfigValue(tenantKey, HrmConfigType.PUBLIC_CHANNEL_DETACH);
		return StringUtils.isNotBlank(name) && name.equals("true");
	}


	/**
	 * 是否开启人员快速搜索
	 *
	 * @param tenantKey
	 * @return
	 */
	public boolean isResourceFastSearch(String tenantKey) {
		List<String> result = getResourceFastSearch(tenantKey);
		// Non-blank values can still yield no entries; for example ";" splits to an empty array
		// because trailing empty strings are dropped, so the result is false.
		return CollectionUtils.isNotEmpty(result);
	}

	/**
	 * 获取可见安全性的相应配置
	 *
	 * @param tenantKey
	 * @return
	 */
	public HrmSeclevelRange getExternalConfigRange(String tenantKey) {
		String seclevel = hrmConfigSetCacheInner.getConfigValue(tenantKey, HrmConfigType.external_default_seclevel);
		return HrmConfigSetUtil.parseEXteanlSeclevel(seclevel);
	}

	/**
	 * 外部联系人安全性范围
	 *
	 * @param tenantKey
	 * @return
	 */
	public HrmSeclevelRange getExternalLimitRange(String tenantKey) {
		// The tenant is ignored; the range is always the constant -999 to 0.
		return new HrmSeclevelRange().setFrom(-999).setTo(0);
	}

	/**
	 * 获取限制的其他配置
	 *
	 * @param tenantKey
	 * @return
	 */
	public HrmSeclevelRange getLimitRange(String tenantKey) {
		// isSeclevelSupport returns false on an error, so a failing lookup gives the narrower 0 to
		// 999 range, not -999 to 999.
		if (isSeclevelSupport(tenantKey)) {
			return new HrmSeclevelRange().setFrom(-999).setTo(999);
		} else {
			return new HrmSeclevelRange().setFrom(0).setTo(999);
		}
	}

	/**
	 * 是否单位虚拟
	 *
	 * @param tenantKey
	 * @return
	 */
	public boolean isCompanyVirtual(String tenantKey) {
		try {
			return hrmConfigSetCacheInner.isSupport(tenantKey, HrmConfigType.COMPANY_VIRTUAL);
		} catch (Exception exception) {
			HrmExceptionUtil.printStackTrace(exception);
		}
		return false;
	}

	public boolean isOpenEsbActionSwitch(String tenantKey) {
		// The map must be non-null; a missing "value" entry becomes a string that is not "1", so
		// the switch is off.
		Map<String, Object> esbActionSwitchConfig = hrmBaseCache.getHrmConfigValue(tenantKey, HrmCacheType.ESB_ACTION_SWITCH);
		return ("1").equalsIgnoreCase(Util.null2String(esbActionSwitchConfig.get("value")));
	}

	/**
	 * 虚拟部门卡片是否开启
	 *
	 * @param tenantKey
	 * @return
	 */
	public boolean isVirtualDepartmentCardOpen(String tenantKey) {
		String value = hrmConfigSetCacheInner.getConfigValue(tenantKey, HrmConfigType.VIRTUAL_DEPARTMENT_CARD);
		return "1".equals(value);
	}

	/**
	 * 虚拟分部卡片是否开启
	 *
	 * @param tenantKey
	 * @return
	 */
	public boolean isVirtualSubcompanyCardOpen(String tenantKey) {
		String value = hrmConfigSetCacheInner.getConfigValue(tenantKey, HrmConfigType.VIRTUAL_SUBCOMPANY_CARD);
		return "1".equals(value);
	}

	/**
	 * 人员新增是否支持：新增
	 *
	 * @param tenantKey
	 * @return
	 */
	public boolean isAddEmployeeSupport(String tenantKey) {
		// The bean is fetched from the application context here, not through the injected
		// hrmBaseCache field.
		Map<String, Object> hrmConfigValue = I18nContextUtil.getBean(HrmBaseCache.class).getADDEMPTYPE(tenantKey);
		// Only a Boolean TRUE counts as "has a stored value"; a string "true" does not.
		boolean haveTag = Boolean.TRUE.equals(hrmConfigValue.get("haveValue"));
		String value = Util.null2String(hrmConfigValue.get("value"));
		// With no stored value, a private module allows adding by default. This is the reverse of
		// isInviteEmpSupport, so a tenant with nothing stored gets exactly one of the two modes.
		if (!haveTag && hrmModuleService.isPrivate()) {
			return true;
		}
		if (StringUtils.isBlank(value)) {
			return false;
		}
		// The value is a comma list of type codes; for example, a value listing both the ADD and
		// INVITE codes enables both modes.
		return Arrays.asList(value.split(",")).contains(HrmAddEmpType.ADD.code);
	}

	/**
	 * 人员新增是否支持：邀请
	 *
	 * @param tenantKey
	 * @return
	 */
	public boolean isInviteEmpSupport(String tenantKey) {
		Map<String, Object> hrmConfigValue = I18nContextUtil.getBean(HrmBaseCache.class).getADDEMPTYPE(tenantKey);
		boolean haveTag = Boolean.TRUE.equals(hrmConfigValue.get("haveValue"));
		String value = Util.null2String(hrmConfigValue.get("value"));
		// With no stored value, inviting is the default only when the module is not private.
		if (!haveTag && !hrmModuleService.isPrivate()) {
			return true;
		}
		if (StringUtils.isBlank(value)) {
			return false;
		}
		return Arrays.asList(value.split(",")).contains(HrmAddEmpType.INVITE.code);
	}

	/**
	 * 获取职权管理模块中维护分部在下拉框及选择框显示类型
	 *
	 * @param tenantKey
	 * @return
	 */
	public String getSubcompanyLevelSet(String tenantKey) {
		String value = hrmConfigSetCacheInner.getConfigValue(tenantKey, HrmConfigType.subcomshowlevel);
		// Blank falls back to "0".
		if (StringUtils.isBlank(value)) {
			return "0";
		}
		return value;
	}

	/**
	 * 获取职权管理模块中维护部门在下拉框及选择框显示类型
	 *
	 * @param tenanKey
	 * @return
	 */
	public String getDepartmentLevelSet(String tenanKey) {
		String value = hrmConfigSetCacheInner.getConfigValue(tenanKey, HrmConfigType.deptshowlevel);
		if (StringUtils.isBlank(value)) {
			return "0";
		}
		return value;
	}

	/**
	 * 层级名称分隔符
	 *
	 * @param tenantKey
	 * @return
	 */
	public String getHrmLevelSplitSet(String tenantKey) {
		String value = hrmConfigSetCacheInner.getConfigValue(tenantKey, HrmConfigType.hrm_level_split);
		if (StringUtils.isBlank(value)) {
			// Level names are joined with "/" unless a separator is configured.
			return "/";
		}
		return value;
	}

	/**
	 * 设置人员新增时默认安全级别
	 *
	 * @param tenantKey
	 * @return
	 */
	public int getAddEmpDefSeclevel(String tenantKey) {
		String value = hrmConfigSetCacheInner.getConfigValue(tenantKey, HrmConfigType.ADD_EMP_DEF_SECLEVEL);
		// NumberUtils.isCreatable also accepts forms such as "1.5" or hex that parseInt rejects,
		// so the catch below is still reached.
		if (StringUtils.isBlank(value) || !NumberUtils.isCreatable(value)) {
			return Integer.parseInt(HrmConfigType.ADD_EMP_DEF_SECLEVEL.getDefaultValue());
		}
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException exception) {
			return Integer.parseInt(HrmConfigType.ADD_EMP_DEF_SECLEVEL.getDefaultValue());
		}
	}

	/**
	 * 邀请成员是否被禁用
	 *
	 * @param tenantKey
	 * @return
	 */
	public boolean isInviteForbid(String tenantKey) {
		String value = hrmConfigSetCacheInner.getConfigValue(tenantKey, HrmConfigType.inviteForbid);
		// Exact case-sensitive "1"; blank means disabled.
		return "1".equals(value);
	}

	/**
	 * 是否支持好友功能
	 *
	 * @param tenantKey
	 * @return
	 */
	public boolean isSupportFriend(String tenantKey) {
		String value = hrmConfigSetCacheInner.getConfigValue(tenantKey, HrmConfigType.supportFriend);
		return "1".equals(value);
	}

	/**
	 * 组织树是否显示人数
	 *
	 * @param tenantKey
	 * @return
	 */
	public boolean isOrgTreeShowEmpCount(String tenantKey) {
		String value = hrmConfigSetCacheInner.getConfigValue(tenantKey, HrmConfigType.orgTreeShowEmpCount);
		if (StringUtils.isBlank(value)) {
			// Blank defaults to showing counts, except in private mode.
			return !hrmModuleService.isPrivate();
		}
		return "1".equals(value);
	}

	/**
	 * 选择人员框支持参数拼装
	 *
	 * @param tenantKey
	 * @return
	 */
	public boolean isOpenAtRightLike(String tenantKey) {
		String value = hrmConfigSetCacheInner.getConfigValue(tenantKey, HrmConfigType.AT_RIGHT_LIKE);
		return "1".equalsIgnoreCase(value);
	}

	/**
	 * 频道列表是否无"IM聊天"
	 *
	 * @param tenantKey
	 * @return
	 */
	public boolean channelsContainIm(String tenantKey) {
		String value = hrmConfigSetCacheInner.getConfigValue(tenantKey, HrmConfigType.CHANNEL_LIST_NO_IM);
		// True when the value is empty or equals the enum default; any other stored value gives
		// false.
		return StringUtils.isEmpty(value) || StringUtils.equals(HrmConfigType.CHANNEL_LIST_NO_IM.getDefaultValue(), value);
	}

	/**
	 * 是否在会话列表显示会话总数
	 *
	 * @param tenantKey
	 * @return
	 */
	public boolean showChatTotal(String tenantKey) {
		String value = hrmConfigSetCacheInner.getConfigValue(tenantKey, HrmConfigType.SHOW_CHAT_TOTAL);
		// Same rule: empty or default means show the total.
		return StringUtils.isEmpty(value) || StringUtils.equals(HrmConfigType.SHOW_CHAT_TOTAL.getDefaultValue(), value);
	}

	/**
	 * 是否主副账号
	 *
	 * @return
	 */
	public boolean masterSlaveAccount(String tenantKey) {
		String value = hrmConfigSetCacheInner.getConfigValue(tenantKey, HrmConfigType.MASTER_SLAVE_ACCOUNT);
		return "1".equalsIgnoreCase(value);
	}

	/**
	 * 接口中，姓名是否展示全称
	 *
	 * @return
	 */
	public boolean showFullName(String tenantKey) {
		String value = hrmConfigSetCacheInner.getConfigValue(tenantKey, HrmConfigType.SHOW_FULL_NAME);
		return "1".equalsIgnoreCase(value);
	}

	public String virtualSubOldForm(String tenantKey) {
		// Returns the raw string with no default; it can be passed to virtualUseOldForm.
		return hrmConfigSetCacheInner.getConfigValue(tenantKey, HrmConfigType.VIRTUAL_SUBCOMPANY_FORM);
	}

	public String virtualDepOldForm(String tenantKey) {
		return hrmConfigSetCacheInner.getConfigValue(tenantKey, HrmConfigType.VIRTUAL_DEPARTMENT_FORM);
	}

	/**
	 * Pure string check with no lookup; null or any value other than "1" gives false.
	 */
	public boolean virtualUseOldForm(String config) {
		return StringUtils.equals("1", config);
	}

	public boolean orgSyncOpen(String tenantKey) {
		String value = hrmConfigSetCacheInner.getConfigValue(tenantKey, HrmConfigType.org_sync_switch);
		return "1".equalsIgnoreCase(value);
	}


	public boolean recentlyNoUser(String tenantKey) {
		String value = hrmConfigSetCacheInner.getConfigValue(tenantKey, HrmConfigType.RECENTLY_NO_USER);
		return "1".equalsIgnoreCase(value);
	}

	/**
	 * 浏览按钮兼职人员默认是否查询兼职人员
	 *
	 * @param tenantKey
	 * @return
	 */
	@Deprecated
	public boolean resourceDefaultPartTime(String tenantKey) {
		HrmBcResourceCacheDto browserCfg = hrmBcResourceCache.getBrowserCfg(tenantKey);
		// The browser config must be non-null; only the exact enum name "TRUE" enables part-time
		// search.
		return HrmBcSwitch.TRUE.name().equals(browserCfg.getContainParttime());
	}

	/**
	 * 员人浏览按钮默认是否搜索无账号人员
	 *
	 * @param tenantKey
	 * @return
	 */
	@Deprecated
	public boolean resourceDefaultNoneAccount(String tenantKey) {
		HrmBcResourceCacheDto browserCfg = hrmBcResourceCache.getBrowserCfg(tenantKey);
		// Same exact match against the enum name "TRUE" as resourceDefaultPartTime.
		return HrmBcSwitch.TRUE.name().equals(browserCfg.getContainNoneAccount());
	}


	/**
	 * 组织树是否从大到小排序
	 *
	 * @param tenantKey
	 * @return
	 */
	public boolean orgTreeDescOrder(String tenantKey) {
		String value = hrmConfigSetCacheInner.getConfigValue(tenantKey, HrmConfigType.ORGTREE_DESC_ORDER);
		return "1".equalsIgnoreCase(value);
	}

	/**
	 * 外部联系人新增默认保密级别
	 *
	 * @param tenantKey
	 * @return
	 */
	public Integer defaultAddExternalSeclevel(String tenantKey) {
		String value = hrmConfigSetCacheInner.getConfigValue(tenantKey, HrmConfigType.external_addDefSeclevel);
		// Only empty falls back to the default. A non-numeric stored value throws
		// NumberFormatException here, unlike getAddEmpDefSeclevel, which falls back.
		if (StringUtils.isEmpty(value)) {
			return Integer.valueOf(HrmConfigType.external_addDefSeclevel.getDefaultValue());
		}
		return Integer.valueOf(value);
	}

	/**
	 * 开启更改组织树排序
	 *
	 * @param tenantKey
	 * @return
	 */
	public boolean openUpdateOrgTreeOrder(String tenantKey) {
		String value = hrmConfigSetCacheInner.getConfigValue(tenantKey, HrmConfigType.updateOrgTreeOrder);
		return "1".equalsIgnoreCase(value);
	}

	/**
	 * 获取aesKey
	 *
	 * @param tenantKey
	 * @return
	 */
	public String getAesKey(String tenantKey) {
		String configValue = hrmBaseCache.getAES_KEY(tenantKey);
		// Reads the key from HrmBaseCache, not from the inner config cache.
		return Util.null2String(configValue);
	}

	/**
	 * 是否支持扩展好友功能
	 *
	 * @param tenantKey
	 * @return
	 */
	public boolean isSupportExterndFriend(String tenantKey) {
		String value = hrmConfigSetCacheInner.getConfigValue(tenantKey, HrmConfigType.supportExtendFriend);
		return "1".equalsIgnoreCase(value);
	}

	/**
	 * 创建用户名时是否生成随机账号
	 *
	 * @param tenantKey
	 * @return
	 */
	public boolean isRandAccount(String tenantKey){
		String value = hrmConfigSetCacheInner.getConfigValue(tenantKey, HrmConfigType.randAccount);
		return "1".equalsIgnoreCase(value);
	}

	/**
	 * 岗位展示类型
	 * @param tenantKey
	 * @return
	 */
	public String getPositionShowType(String tenantKey){
		String value = hrmConfigSetCacheInner.getConfigValue(tenantKey, HrmConfigType.positionShowType);
		// An unknown or blank name maps to null and then to POSITION_TREE, so the result is always
		// a valid enum name.
		HrmPositionShowType positionShowType = HrmPositionShowType.getByName(value);
		return positionShowType == null ? HrmPositionShowType.POSITION_TREE.name() : positionShowType.name();
	}


	/**
	 * 离职时是否删除账号信息
	 * @param tenantKey
	 * @return 默认开启-true
	 */
	public boolean openDimissionRemoveAccountInfo(String tenantKey){
		String value = hrmConfigSetCacheInner.getConfigValue(tenantKey, HrmConfigType.DIMISSION_REMOVE_ACCOUNT_INFO);
		// A missing value counts as enabled, as the Javadoc's default says.
		return StringUtils.isEmpty(value) || StringUtils.equals(HrmConfigType.DIMISSION_REMOVE_ACCOUNT_INFO.getDefaultValue(), value);
	}

	/**
	 * 离职时是否删除角色信息
	 * @param tenantKey
	 * @return 默认开启-true
	 */
	public boolean openDimissionRemoveRoleInfo(String tenantKey){
		String value = hrmConfigSetCacheInner.getConfigValue(tenantKey, HrmConfigType.DIMISSION_REMOVE_ROLE_INFO);
		// Same default-on rule as the account-info flag.
		return StringUtils.isEmpty(value) || StringUtils.equals(HrmConfigType.DIMISSION_REMOVE_ROLE_INFO.getDefaultValue(), value);
	}

	/**
	 * 是否开启设置组织名称版本
	 * @param tenantKey
	 * @return
	 */
	public boolean isOpenOrgNameVersion(String tenantKey){
		String value = hrmConfigSetCacheInner.getConfigValue(tenantKey, HrmConfigType.orgNameVersion);
		return "1".equalsIgnoreCase(value);
	}

	public boolean isOpenOrganizationVersion(String tenantKey){
		// Separate entry from orgNameVersion; the two flags are independent.
		String value = hrmConfigSetCacheInner.getConfigValue(tenantKey, HrmConfigType.organizationVersion);
		return "1".equalsIgnoreCase(value);
	}

	/**
	 * Raw passthrough for settings without a typed accessor: no default and no exception handling.
	 */
	public String getConfigValue(String tenantKey, HrmConfigType hrmConfigType) {
		return hrmConfigSetCacheInner.getConfigValue(tenantKey, hrmConfigType);
	}
}
