/*
 * Decides, field by field, whether a viewing employee may see another employee's private contact
 * data, and masks the values they may not see. desensitizeMap loads the tenant's active privacy
 * settings once. For every other employee's row and each setting, it asks needDesensitized whether
 * the viewer falls outside that field's public range, then overwrites the field with the output of
 * desensitize. needDesensitized results are cached per viewer, employee and field until
 * removeDesensitizationCache clears them all. The static helpers mask a single string by kind, and
 * desensitized dispatches to them by DesensitizedType.
 */
package com.zalmevel.common.hrm.util;

import cn.hutool.core.text.CharSequenceUtil;

import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.common.authority.cache.UserRoleCache;
import com.zalmevel.common.authority.service.AuthorityCacheService;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCache;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheEvict;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.costant.enums.HrmFilterRelationEnum;
import com.zalmevel.common.hrm.costant.enums.HrmPrivacyFieldName;
import com.zalmevel.common.hrm.costant.enums.HrmPrivacyPublicRangeOption;
import com.zalmevel.common.hrm.domain.privacy.HrmPrivacyRangeDetails;
import com.zalmevel.common.hrm.domain.privacy.HrmPrivacySetting;
import com.zalmevel.common.hrm.service.privacy.HrmCommonPrivacyRangeDetailsService;
import com.zalmevel.common.hrm.service.privacy.HrmCommonPrivacySettingService;
import com.zalmevel.framework.spring.annotation.AopClass;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @description: 人员隐私字段脱敏工具类
 **/
@Component
@AopClass
public class HrmPrivacyDesensitizedUtil {
  private static final Logger logger = LoggerFactory.getLogger(HrmPrivacyDesensitizedUtil.class);

  @Autowired
  private HrmCommonPrivacySettingService hrmCommonPrivacySettingService;
  @Autowired
  private HrmCommonPrivacyRangeDetailsService hrmCommonPrivacyRangeDetailsService;

  @Autowired
  private HrmCommonUtil hrmCommonUtil;

  @Autowired
  private ComInfoCache comInfoCache;

  @Autowired
  private AuthorityCacheService authorityCacheService;

  /**
   * Rows are changed in place and the same list is returned. Each row's "id" must be a Long and
   * privacy values must be Strings, or the casts throw. currentEmployeeId must be non-null because
   * equals is called on it.
   */
  public List<Map<String, Object>> desensitizeMap(String currentTenantKey, Long currentEmployeeId,
      List<Map<String, Object>> employeeInfos) {
    // Settings are read once per call, not per row, and kept only when isDelete equals the
    // character '0'.
    List<HrmPrivacySetting> privacySettingList = hrmCommonPrivacySettingService.lambdaQuery()
        .eq(HrmPrivacySetting::getTenantKey, currentTenantKey)
        .eq(HrmPrivacySetting::getIsDelete, '0').list();
    for (Map<String, Object> employeeInfo : employeeInfos) {
      Long employeeId = (Long) employeeInfo.get("id");
      // The continue also skips the contact rebuild below, so the viewer's own row and every row
      // of a tenant with no settings keep contact as given.
      if (currentEmployeeId.equals(employeeId) || CollectionUtils.isEmpty(privacySettingList)) {
        continue;
      }
      for (HrmPrivacySetting hrmPrivacySetting : privacySettingList) {
        // 获取默认隐私设置
        List<HrmPrivacyRangeDetails> defaultPrivacyRangeDetails = Collections.emptyList();
        boolean defaultsLoaded = false;
        try {
          // Defaults are fetched for every employee and setting pair. On failure the field is
          // masked.
          defaultPrivacyRangeDetails = hrmCommonPrivacyRangeDetailsService
                  .defaultPrivacyRangeDetails(currentTenantKey, hrmPrivacySetting.getId());
          defaultsLoaded = true;
        } catch (Exception e) {
          logger.error("隐私设置异常：{}", e.getMessage());
        }
        Boolean needDesensitized = defaultsLoaded
            ? needDesensitized(hrmPrivacySetting.getId(), currentEmployeeId, employeeId, currentTenantKey, defaultPrivacyRangeDetails)
            : Boolean.TRUE;
        // Only an explicit FALSE skips masking, so a TRUE or null answer both mask the field.
        if (Boolean.FALSE.equals(needDesensitized)) {
          continue;
        }
        // fieldName must match an HrmPrivacyFieldName constant, otherwise valueOf throws and the
        // whole call fails; the constant's value is the map key.
        HrmPrivacyFieldName hrmPrivacyFieldName = HrmPrivacyFieldName.valueOf(hrmPrivacySetting.getFieldName());
        String fieldValue = (String) employeeInfo.get(hrmPrivacyFieldName.getValue());
        if (StringUtils.isNotEmpty(fieldValue)) {
          // The enum name, not the map key, is passed because desensitize chooses its routine from
          // the name.
          employeeInfo.put(hrmPrivacyFieldName.getValue(), desensitize(hrmPrivacyFieldName.name(), fieldValue));
        }
      }
      // 联系方式默认优先手机号，手机号为空时取邮箱
      if(null != employeeInfo.get("contact") ) {
        // contact is rebuilt from mobile and email as they stand after masking, so it mirrors
        // their masked form. With an empty mobile and email "a****@x.com", contact becomes that
        // email.
        employeeInfo.put("contact", StringUtils.isEmpty(Util.null2String(employeeInfo.get("mobile"))) ? Util.null2String(employeeInfo.get("email"))
            : Util.null2String(employeeInfo.get("mobile")));
      }
    }
    return employeeInfos;
  }

  /**
   * The SpEL index joins the ids with the literal ':+', so viewer 12, employee 34 and field 5 give
   * "12:+34:+5". Tenant key and the defaults list are not part of the index, so calls that differ
   * only in those share one entry.
   */
  @WeaverCache(cacheModule = "HRM",
          cacheKey = "hrmPrivacyNeedDesensitized",
          index = "#currentEmployeeId+':+'+#employeeId+':+'+#fieldId", depict = "脱敏校验缓存",
          ignoreIndexCase = true)
  public Boolean needDesensitized(Long fieldId,Long currentEmployeeId, Long employeeId, String currentTenantKey, List<HrmPrivacyRangeDetails> defaultPrivacyRangeDetails) {
    // A missing viewer, range details, range option or CONTAIN row returns false, so the value is
    // shown unmasked.
    if (Objects.equals(currentEmployeeId, employeeId)) {
      return false;
    }
    HrmEmployeeComInfo currentEmployeeCache =
            comInfoCache.getCacheById(HrmEmployeeComInfo.class, currentEmployeeId);
    if (null == currentEmployeeCache) {
      return false;
    }
    Long departmentId = null;
    // A department id of 0 is treated as no department, so departmentId stays null for the lookup
    // and the checks below.
    if (null != currentEmployeeCache.getDepartment() && 0 != currentEmployeeCache.getDepartment()) {
      departmentId = currentEmployeeCache.getDepartment();
    }
    int secLevel = currentEmployeeCache.getSec_level();
    // 部门信息cache
    HrmDepartmentComInfo departmentComInfo =
            comInfoCache
                    .getCacheById(HrmDepartmentComInfo.class, departmentId);
    // 分部id
    Long branchId = null == departmentComInfo || departmentComInfo.findSubcompanyId() == null
            ? 0L : departmentComInfo.findSubcompanyId().getId();
    List<HrmPrivacyRangeDetails> privacyRangeDetails = Collections.emptyList();
    // Personal ranges are keyed by the viewed employee and field. A failure is logged and leaves
    // the list empty, so the defaults are used instead.
    try {
      privacyRangeDetails = hrmCommonPrivacyRangeDetailsService
              .personalPrivacyRangeDetails(currentTenantKey, employeeId, fieldId);
    } catch (Exception e) {
      logger.error("隐私设置异常：{}", e.getMessage());
    }
    if (org.apache.commons.collections4.CollectionUtils.isEmpty(privacyRangeDetails)) {
      privacyRangeDetails = defaultPrivacyRangeDetails;
    }
    if (org.apache.commons.collections4.CollectionUtils.isEmpty(privacyRangeDetails)) {
      return false;
    }
    // Only the first PUBLIC_RANGE_OPTION row counts, and its targetType names the range option.
    HrmPrivacyRangeDetails targetTypeDetail = privacyRangeDetails.stream().filter(rangeDetail ->
            HrmFilterRelationEnum.PUBLIC_RANGE_OPTION.name().equals(rangeDetail.getDataType())).findFirst()
            .orElse(null);
    if (null == targetTypeDetail) {
      return false;
    }
    String targetType = targetTypeDetail.getTargetType();
    HrmPrivacyPublicRangeOption hrmPrivacyPublicRangeOption = HrmPrivacyPublicRangeOption.valueOf(targetType);
    HrmPrivacyRangeDetails targetIdDetail = privacyRangeDetails.stream().filter(rangeDetail ->
            HrmFilterRelationEnum.CONTAIN.name().equals(rangeDetail.getDataType())).findFirst()
            .orElse(null);
    if (null == targetIdDetail) {
      return false;
    }
    // The CONTAIN row's targetId is a comma list: "3, 7,12" parses to [3, 7, 12] after trimming. A
    // non-numeric entry throws NumberFormatException, which is not caught here.
    String containTargetId = targetIdDetail.getTargetId();
    boolean flag;
    switch (hrmPrivacyPublicRangeOption) {
      case PUBLIC_TO_ALL:
        flag = false;
        break;
      case CONFIDENTIAL_TO_ALL:
        flag = true;
        break;
      case PUBLIC_TO_SPECIFIED_PERSON:
        List<Long> containIds = Arrays.stream(containTargetId.split(",")).map(s
                -> Long.parseLong(s.trim())).collect(Collectors.toList());
        // flag true means mask, so the value is hidden unless the viewer's id is listed.
        flag =  !containIds.contains(currentEmployeeId);
        break;
      case PUBLIC_TO_SPECIFIED_SEC_LEVEL:
        containIds = Arrays.stream(containTargetId.split(",")).map(s
                -> Long.parseLong(s.trim())).collect(Collectors.toList());
        // The first two ids are read as an inclusive [min, max] security-level range and must both
        // be present. With "10,50", level 5 is masked and levels 30 and 50 are shown.
        flag = secLevel < containIds.get(0) || secLevel > containIds.get(1);
        break;
      case PUBLIC_TO_SPECIFIED_DEPARTMENT:
        containIds = Arrays.stream(containTargetId.split(",")).map(s
                -> Long.parseLong(s.trim())).collect(Collectors.toList());
         // A null departmentId never equals a parsed id, so a viewer without a department is
         // masked.
         flag = !containIds.contains(departmentId);
        break;
      case PUBLIC_TO_SPECIFIED_BRANCH:
        containIds = Arrays.stream(containTargetId.split(",")).map(s
                -> Long.parseLong(s.trim())).collect(Collectors.toList());
        // Branch 0 from the fallback above matches only if 0 is listed.
        flag = !containIds.contains(branchId);
        break;
      case PUBLIC_TO_SPECIFIED_ROLE:
        containIds = Arrays.stream(containTargetId.split(",")).map(s
                -> Long.parseLong(s.trim())).collect(Collectors.toList());
        // Mask when none of the viewer's role ids is listed. A missing role cache leaves an empty
        // role list, which always masks.
        UserRoleCache userRoleListCache = authorityCacheService
                .getUserRoleListCache(currentTenantKey, currentEmployeeId);
        List<AuthRole> roleList = Collections.emptyList();
        if (userRoleListCache != null) {
          roleList = userRoleListCache.getRoleList();
        }
        List<Long> roleIds = roleList.stream().map(AuthRole::getId).collect(Collectors.toList());
        flag = containIds.stream().noneMatch(roleIds::contains);
        break;
      // Every option not handled above shows the value unmasked.
      default:
        flag = false;
      }
    return flag;
  }

  /**
   * The body is empty because the annotation evicts every cached needDesensitized answer. Without
   * calling this, cached decisions persist after privacy settings change.
   */
  @WeaverCacheEvict(cacheModule = "HRM",
          cacheKey = "hrmPrivacyNeedDesensitized",
          allEntries = true, ignoreIndexCase = true)
  public void removeDesensitizationCache() {
  }

  /**
   * 脱敏字段
   *
   */
  public String desensitize(String fieldType, String fieldValue) {
    // An empty fieldType falls back to OTHER_FIELD, which takes the default branch and keeps only
    // the first character.
    if (StringUtils.isEmpty(fieldType)) {
      fieldType = HrmPrivacyFieldName.OTHER_FIELD.name();
    }
    HrmPrivacyFieldName hrmPrivacyFieldName = HrmPrivacyFieldName.valueOf(fieldType);
    String desensitizeValue;
    try {
      switch (hrmPrivacyFieldName) {
        case MOBILE:
          desensitizeValue = mobilePhone(fieldValue);
          break;
        case TELEPHONE:
          // A telephone with '-' goes through fixedPhone: "010-12345678" becomes "010-******78".
          // Without '-', everything after the first character is hidden, so "88888" becomes
          // "8****".
          if(StringUtils.isNotEmpty(fieldValue) && fieldValue.contains("-")) {
            desensitizeValue = fixedPhone(fieldValue);
          }else{
            desensitizeValue = CharSequenceUtil.hide(fieldValue, 1, fieldValue.length());
          }
          return desensitizeValue;
        case EMAIL:
          desensitizeValue = email(fieldValue);
          break;
        case WECHAT_ACCOUNT:
          // WeChat accounts hide their last 5 characters: "wxid_abc123" becomes "wxid_a*****".
          desensitizeValue = address(fieldValue, 5);
          break;
        default:
          desensitizeValue = CharSequenceUtil.hide(fieldValue, 1, fieldValue.length());
      }
    } catch (Exception e) {
      // Any failure replaces the whole value with stars of the same length. A null value comes
      // back as null, because the default branch throws on length().
      logger.error("脱敏异常：" + e.getMessage(), e);
      desensitizeValue = StringUtils.isEmpty(fieldValue) ? fieldValue
          : CharSequenceUtil.repeat('*', fieldValue.length());
    }
    return desensitizeValue;
  }


  /**
   * These types feed only the static desensitized dispatcher; the instance desensitize path uses
   * HrmPrivacyFieldName instead.
   */
  public enum DesensitizedType {

    /**
     * 用户id
     */
    USER_ID,

    /**
     * 中文姓名
     */
    CHINESE_NAME,

    /**
     * 身份证号
     */
    ID_CARD,

    /**
     * 座机号
     */
    FIXED_PHONE,

    /**
     * 手机号
     */
    MOBILE_PHONE,

    /**
     * 地址
     */
    ADDRESS,

    /**
     * 电子邮件
     */
    EMAIL,

    /**
     * 密码
     */
    PASSWORD,

    /**
     * 中国车牌，包含普通车辆、新能源车辆
     */
    CAR_LICENSE,

    /**
     * 银行卡
     */
    BANK_CARD

  }

  /**
   * Blank input returns "" for every type. USER_ID ignores the input and yields "0".
   */
  public static String desensitized(CharSequence str, DesensitizedType desensitizedType) {
    if (CharSequenceUtil.isBlank(str)) {
      return "";
    }

    String newStr = String.valueOf(str);
    switch (desensitizedType) {
      case USER_ID:
        newStr = String.valueOf(userId());
        break;
      case CHINESE_NAME:
        newStr = chineseName(String.valueOf(str));
        break;
      case ID_CARD:
        // ID numbers keep the first character and the last two: "110101199001011234" becomes
        // "1***************34".
        newStr = idCardNum(String.valueOf(str), 1, 2);
        break;
      case FIXED_PHONE:
        newStr = fixedPhone(String.valueOf(str));
        break;
      case MOBILE_PHONE:
        newStr = mobilePhone(String.valueOf(str));
        break;
      case ADDRESS:
        // Addresses hide their last 8 characters: a 15-character address keeps its first 7.
        newStr = address(String.valueOf(str), 8);
        break;
      case EMAIL:
        newStr = email(String.valueOf(str));
        break;
      case PASSWORD:
        newStr = password(String.valueOf(str));
        break;
      case CAR_LICENSE:
        newStr = carLicense(String.valueOf(str));
        break;
      case BANK_CARD:
        newStr = bankCard(String.valueOf(str));
        break;
      default:
        break;
    }
    return newStr;
  }

  /**
   * <p>
   * 用户id，固定返回0
   * </p>
   */
  public static Long userId() {
    return 0L;
  }

  /**
   * <p>
   * 中文姓名，只保留第一个字
   * </p>
   */
  public static String chineseName(String fullName) {
    if (CharSequenceUtil.isBlank(fullName)) {
      return "";
    }
    // Only the first character stays visible, so a three-character name becomes that character
    // followed by "**".
    return CharSequenceUtil.hide(fullName, 1, fullName.length());
  }

  /**
   * <p>
   * 身份证号，保留前front位和后end位
   * </p>
   */
  public static String idCardNum(String idCardNum, int front, int end) {
    //身份证不能为空
    if (CharSequenceUtil.isBlank(idCardNum)) {
      return "";
    }
    //需要截取的长度不能大于身份证号长度
    if ((front + end) > idCardNum.length()) {
      // Bad bounds return "" rather than the input. Front 1 and end 2 need at least 3 characters.
      return "";
    }
    //需要截取的不能小于0
    if (front < 0 || end < 0) {
      return "";
    }
    return CharSequenceUtil.hide(idCardNum, front, idCardNum.length() - end);
  }

  /**
   * <p>
   * 固定电话，保留前4位和后2位
   * </p>
   */
  public static String fixedPhone(String num) {
    if (CharSequenceUtil.isBlank(num)) {
      return "";
    }
    // Keeps 4 leading and 2 trailing characters, for example "010-12345678" becomes
    // "010-******78".
    return CharSequenceUtil.hide(num, 4, num.length() - 2);
  }

  /**
   * <p>
   * 手机号
   * 194****1472
   * </p>
   */
  public static String mobilePhone(String num) {
    if (CharSequenceUtil.isBlank(num)) {
      return "";
    }
    // Keeps 3 leading and 4 trailing characters: "13812345678" becomes "138****5678".
    return CharSequenceUtil.hide(num, 3, num.length() - 4);
  }

  /**
   * <p>
   * 地址，隐藏最后sensitiveSize位
   * </p>
   */
  public static String address(String address, int sensitiveSize) {
    if (CharSequenceUtil.isBlank(address)) {
      return "";
    }
    int length = address.length();
    // Masking starts sensitiveSize characters before the end and runs to the end of the string.
    return CharSequenceUtil.hide(address, length - sensitiveSize, length);
  }

  /**
   * <p>
   * 电子邮箱，@前只保留第一个字符
   * </p>
   */
  public static String email(String email) {
    if (CharSequenceUtil.isBlank(email)) {
      return "";
    }

    int index = CharSequenceUtil.indexOf(email, '@');
    if (index <= 1) {
      return email;
    } else {
      return CharSequenceUtil.hide(email, 1, index);
    }
  }

  /**
   * <p>
   * 密码，全部用 * 代替
   * </p>
   */
  public static String password(String password) {
    if (CharSequenceUtil.isBlank(password)) {
      return "";
    }
    // The output keeps the input's length, so the length of the original value can still be read
    // from it.
    return CharSequenceUtil.repeat('*', password.length());
  }

  /**
   * <p>
   * 中国车牌，包含普通车辆、新能源车辆
   * 车牌中间用 * 代替
   * </p>
   */
  public static String carLicense(String carLicense) {
    if (CharSequenceUtil.isBlank(carLicense)) {
      return "";
    }
    // 普通车牌
    if (carLicense.length() == 7) {
      // Seven-character plates hide positions 3 to 5: "京A12345" becomes "京A1***5". Eight-character
      // plates hide 3 to 6: "京AD12345" becomes "京AD****5". Other lengths return unchanged.
      carLicense = CharSequenceUtil.hide(carLicense, 3, 6);
    } else if (carLicense.length() == 8) {
      // 新能源车牌
      carLicense = CharSequenceUtil.hide(carLicense, 3, 7);
    }
    return carLicense;
  }

  /**
   * <p>
   * 银行卡号脱敏，保留前4位和后4位，中间每4位一组用 * 代替
   * </p>
   */
  public static String bankCard(String bankCardNo) {
    if (CharSequenceUtil.isBlank(bankCardNo)) {
      // Unlike the other helpers, a blank card number returns the input itself, so null stays
      // null.
      return bankCardNo;
    }
    bankCardNo = CharSequenceUtil.trim(bankCardNo);
    // Trimmed numbers shorter than 9 characters are returned trimmed but unmasked.
    if (bankCardNo.length() < 9) {
      return bankCardNo;
    }
    final int length = bankCardNo.length();
    // Everything between the first and last 4 characters is starred, with a space before each
    // group of up to 4. A 19-digit "6222021234567890123" has midLength 11 and becomes "6222 ****
    // **** *** 0123".
    final int midLength = length - 8;
    final StringBuilder buf = new StringBuilder();

    buf.append(bankCardNo, 0, 4);
    for (int i = 0; i < midLength; i++) {
      if (i % 4 == 0) {
        buf.append(' ');
      }
      buf.append('*');
    }

    buf.append(' ').append(bankCardNo, length - 4, length);
    return buf.toString();
  }
}
