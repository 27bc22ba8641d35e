/*
 * Shared HRM helpers, registered as a Spring bean: null-safe number conversions, emptiness checks,
 * virtual-organization request flags, SQL fragment builders, and the split between main employee
 * ids and part-time (extra-organization) ids. The static methods keep no state. The instance
 * methods share `comInfoCache` and resolve employees from cached HRM records. A part-time id is
 * recognised by `isExtraOrgId`, then resolved first through the `HrmExtraOrgComInfo` cache and,
 * when that misses, through `HrmCommonExtraOrganizationService`, before the main employee's cached
 * record is copied and adjusted.
 */
package com.zalmevel.common.hrm.util;

import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Lists;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmAvatarComInfo;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmExtraOrgComInfo;
import com.zalmevel.common.hrm.cache.HrmGradeComInfo;
import com.zalmevel.common.hrm.cache.HrmPositionComInfo;
import com.zalmevel.common.hrm.domain.browsercondition.HrmSimpleCondition;
import com.zalmevel.common.hrm.domain.organization.HrmExtraOrganization;
import com.zalmevel.common.hrm.entity.HrmAvatarInfos;
import com.zalmevel.common.hrm.manage.HrmComInfoCacheHandler;
import com.zalmevel.common.hrm.service.extra.HrmCommonExtraOrganizationService;
import com.zalmevel.common.hrm.transformation.HrmEmployeeTransProcessor;
import com.zalmevel.common.hrm.util.extraorg.HrmFanweiExtraUtil;
import com.zalmevel.common.hrm.util.sql.HrmDepartmentSqlBuilderUtil;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.api.user.Sex;
import com.zalmevel.teams.api.user.UserStatus;
import com.zalmevel.teams.domain.department.SimpleDepartment;
import com.zalmevel.teams.domain.position.SimplePosition;
import com.zalmevel.teams.domain.user.Avatar;
import com.zalmevel.teams.domain.user.EmployeeType;
import com.zalmevel.teams.domain.user.Grade;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.hrm.util.HrmExceptionUtil;
import com.zalmevel.teams.remote.wechat.RemoteAuthorizitionApplicationService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("hrmCommonUtil")
public class HrmCommonUtil {
    @RpcReference
    private RemoteAuthorizitionApplicationService remoteAuthorizitionApplicationService;

    /**
     * Main lookup source for the cached employee, department, position, grade, avatar and
     * part-time records that the instance methods read.
     */
    @Autowired
    private ComInfoCache comInfoCache;

    @Autowired
    private HrmCommonExtraOrganizationService hrmCommonExtraOrganizationService;

    @Autowired
    private HrmEmployeeTransProcessor hrmEmployeeTransProcessor;

    /**
     * Used only by `getEmpComInfoNew`, which reads and copies the main employee record through
     * this handler rather than through `comInfoCache`.
     */
    @Autowired
    private HrmComInfoCacheHandler hrmComInfoCacheHandler;

    private static final Logger logger = LoggerFactory.getLogger(HrmCommonUtil.class);

    /**
     * Exact negation of `isEmptyObject`, so null and whitespace-only strings are "empty" and every
     * other object is non-empty.
     */
    public static boolean nonEmptyObject(Object v) {
        return !isEmptyObject(v);
    }

    /**
     * Only null and strings that are blank after trimming count as empty; numbers, empty lists and
     * empty maps all return false here.
     */
    public static boolean isEmptyObject(Object v) {
        if (v == null) {
            return true;
        }
        if (v instanceof String) {
            return Util.null2String(v).trim().length() == 0;
        } else {
            return false;
        }
    }

    /**
     * Adds empty `List` and `Map` to the `isEmptyObject` rules; other collection types, such as a
     * `Set`, still return false even when empty.
     */
    public static boolean isEmptyObjectIncludeListAndMap(Object v) {
        if (isEmptyObject(v)) {
            return true;
        }
        if (v instanceof List) {
            return CollectionUtil.isEmpty((List) v);
        } else if (v instanceof Map) {
            return MapUtils.isEmpty((Map) v);
        }
        return false;
    }

    /**
     * 获取人员ID
     *
     */
    public static Long getCurrentIdIncludeExtraOrg(SimpleEmployee employee) {
        // A null employee yields null rather than an exception, so callers must handle a null id.
        if (employee == null) {
            return null;
        }
        //如果是兼职人员，用人员ID反而不对
        if (Boolean.TRUE.equals(employee.getIsPartTime()) && employee.getCurrentExtraId() != null) {
            return employee.getCurrentExtraId();
        }
        return employee.getEmployeeId();
    }

    /**
     * 返回从1到num+1的整数列表，num为空或小于1时返回null
     *
     * @param num
     * @return
     */
    public static List<Integer> spreadoutInt(Integer num) {
        // Null, zero and negative counts all return null, not an empty list.
        if (num == null || num < 1) {
            return null;
        }
        List<Integer> list = new ArrayList<>();
        // The loop runs num+1 times, so num=3 produces [1, 2, 3, 4].
        for (int i = 0; i <= num; i++) {
            list.add(i + 1);
        }
        return list;
    }

    /**
     * 条件中是否包含虚拟组织条件
     *
     * @param simpleConditions
     * @return
     */
    public static boolean hasVirtualCondition(List<HrmSimpleCondition> simpleConditions) {
        // Null or empty condition lists return false; the match on the condition id is
        // case-insensitive, so "VirtualId" also counts.
        return CollectionUtils.isNotEmpty(simpleConditions)
                && simpleConditions.stream().anyMatch(s -> "virtualid".equalsIgnoreCase(s.getId()));
    }

    /**
     * Each converter below maps null to null and otherwise uses the standard Java narrowing or
     * widening conversion.
     */
    public static Float getFloatValueByDouble(Double dsporder) {
        if (dsporder == null) {
            return null;
        }
        return dsporder.floatValue();
    }

    /**
     * `intValue` drops the fractional part, so 2.9 becomes 2, and values outside the int range
     * keep only their low-order bits.
     */
    public static Integer getIntegerValueByDecimal(BigDecimal decimal) {
        if (decimal == null) {
            return null;
        }
        return decimal.intValue();
    }

    public static Float getFloatValueByDouble(BigDecimal dsporder) {
        if (dsporder == null) {
            return null;
        }
        return dsporder.floatValue();
    }

    public static Double getDoubleValueByFloat(Float dsporder) {
        if (dsporder == null) {
            return null;
        }
        return dsporder.doubleValue();
    }

    /**
     * Integers convert exactly, so 5 becomes a BigDecimal of 5 with scale 0.
     */
    public static BigDecimal getBigDecimalValueByInteger(Integer dsporder) {
        if (dsporder == null) {
            return null;
        }
        return BigDecimal.valueOf(dsporder.intValue());
    }

    /**
     * The float is widened to double before `BigDecimal.valueOf`, so 0.1f becomes
     * 0.10000000149011612 rather than 0.1.
     */
    public static BigDecimal getBigDecimalValueByFloat(Float dsporder) {
        if (dsporder == null) {
            return null;
        }
        return BigDecimal.valueOf(dsporder.floatValue());
    }

    public static float getFloatValue(Object dsporder) {
        return Util.getFloatValue(dsporder);
    }

    public static Double getDoubleValue(Object dsporder) {
        return Util.getDouleValue(dsporder);
    }

    /**
     * 根据ID获取人员信息，兼职ID返回兼职人员信息
     *
     * @param id 人员ID或兼职ID
     * @return
     */
    public SimpleEmployee getSimpleEmployee(Long id) {
        // The id kind decides the source: main ids are built from cached records by
        // `getMainOrgSimpleEmployee`, and part-time ids are delegated to the extra-organization
        // service.
        if (!ifExtraOrgId(id)) {
            return getMainOrgSimpleEmployee(id);
        }
        return hrmCommonExtraOrganizationService.getPartTimeEmployeeInfo(id);
    }

    /**
     * 获取人员信息，次账号填充主账号的userId
     *
     * @param id 人员ID
     * @return
     */
    public SimpleEmployee getSimpleEmployeeFillMainAccountUserId(Long id) {
        // The result comes from `hrmEmployeeTransProcessor`, not from `getMainOrgSimpleEmployee`,
        // so its field mapping may differ from `getSimpleEmployee`.
        HrmEmployeeComInfo info = comInfoCache.getCacheById(HrmEmployeeComInfo.class, id);
        if (info == null) {
            return null;
        }
        Long belongto = info.getBelongto();
        Integer accounttype = info.getAccounttype();
        SimpleEmployee simpleEmployee = hrmEmployeeTransProcessor.transToSimple(info);
        // Account type 1 marks a secondary account: its `userId` is replaced by the `user_id` of
        // the record named in `belongto`, and stays as converted when that record is not cached.
        if (Objects.equals(Integer.valueOf(1), accounttype)) {
            HrmEmployeeComInfo belongInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, belongto);
            if (belongInfo != null) {
                simpleEmployee.setUserId(belongInfo.getUser_id());
            }
        }
        return simpleEmployee;
    }

    /**
     * 判断是否理虚拟组织
     *
     * @param virtualId
     * @return
     */
    public static boolean isVirtual(Long virtualId) {
        // Null and 1 both mean the default, non-virtual organization; every other value, including
        // -100 and 0, is treated as virtual.
        if (virtualId == null) {
            return false;
        }
        if (virtualId.equals(1L)) {
            return false;
        }
        return true;
    }

    /**
     * 判断是否为顶级
     *
     * @param orgId
     * @return
     */
    public static boolean isTopOrg(Long orgId) {
        // Null and -100 both mean the top level, so a missing parent id is read as the root.
        return orgId == null || Long.valueOf(-100).equals(orgId);
    }

    /**
     * 参数中大小写不敏感包含某个值
     *
     * @param params
     * @return
     */
    public static boolean openVirtual(Map<String, Object> params) {
        // Only the exact value "all" in any letter case enables the mixed view; a missing key
        // gives false.
        String virtualType = Util.null2String(params.get("virtualType"));
        return "all".equalsIgnoreCase(virtualType);
    }

    /**
     * 是否强制虚拟树组织
     *
     * @param params
     * @return
     */
    public static boolean isOnlyVirtual(Map<String, Object> params) {
        // Only "onlyVirtual" in any letter case selects the virtual-only mode, which
        // `needResetVirtualId` then checks against the chosen id.
        String virtualType = Util.null2String(params.get("virtualType"));
        return "onlyVirtual".equalsIgnoreCase(virtualType);
    }

    /**
     * 获取弹窗传递过来的虚拟组织id
     *
     * @param params
     * @return
     */
    public static Long findBrowserVirtualId(Map<String, Object> params) {
        // 1 is passed as the fallback for a missing or unusable `companyId`, the same value
        // `isVirtual` treats as the non-virtual organization.
        return Util.getLongValue(params.get("companyId"), Long.valueOf(1L));
    }

    public static boolean isVirtualOrgId(Long id) {
        // Goes by the decimal digit count alone: 1234567890123456 (16 digits) is true, 100 is
        // false, and null becomes "null" (4 characters), so it is false.
        return String.valueOf(id).length() == 16;
    }

    /**
     * 编辑模式的处理逻辑
     *
     * @param onlyVirtual
     * @param virtualId
     * @return
     */
    public static boolean needResetVirtualId(boolean onlyVirtual, Long virtualId) {
        // True only when virtual-only mode is requested but the id is null or 1, meaning the
        // caller has not yet picked a real virtual organization.
        return onlyVirtual && !isVirtual(virtualId);
    }

    /**
     * 从参数中获取leftCompanyId字段的值，不存在，取companyId字段的值，不存在则取默认值1
     *
     * @param params
     * @return
     */
    public static Long findLeftVirtualId(Map<String, Object> params) {
        // `leftCompanyId` takes precedence whenever it yields a non-null Long; only then is
        // `companyId` consulted, with 1 as the final fallback.
        Long leftCompanyId = Util.getLongValue(params.get("leftCompanyId"));
        if (leftCompanyId != null) {
            return leftCompanyId;
        }
        return Util.getLongValue(params.get("companyId"), Long.valueOf(1L));
    }

    public static Long formartVirtaulId(Long virtualId) {
        // Maps null to 1, the value `isVirtual` reads as the non-virtual organization, and returns
        // any other id unchanged.
        if (virtualId == null) {
            return 1L;
        }
        return virtualId;
    }

    /**
     * 根据ID查询人员缓存信息，会根据ID判断是否是兼职
     */
    public HrmEmployeeComInfo getEmployeeComInfo(Long userId) {
        //判断是否是兼职ID
        if (ifExtraOrgId(userId)) {
            // An id that passes the part-time test but has no part-time cache entry falls through
            // to the main-employee lookup with the same id.
            HrmExtraOrgComInfo hrmExtraOrgComInfo = comInfoCache.getCacheById(HrmExtraOrgComInfo.class, userId);
            if (hrmExtraOrgComInfo != null) {
                // A null here means the part-time record exists but its main employee is not
                // cached; it is returned as-is, with no fallback.
                HrmEmployeeComInfo hrmEmployeeComInfo = getPartTimeHrmEmployeeComInfo(hrmExtraOrgComInfo);
                return hrmEmployeeComInfo;
            }
        }
        // Reached for main ids and for part-time ids missing from the part-time cache.
        HrmEmployeeComInfo hrmEmployeeComInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, userId);
        return hrmEmployeeComInfo;
    }

    /**
     * 组装兼职人员信息
     *
     * @param hrmExtraOrgComInfo
     * @return
     */
    private HrmEmployeeComInfo getPartTimeHrmEmployeeComInfo(HrmExtraOrgComInfo hrmExtraOrgComInfo) {
        // The main employee's cached record provides every field that the part-time record does
        // not override.
        long mainUserId = hrmExtraOrgComInfo.getEmployee_id();
        HrmEmployeeComInfo hrmEmployeeComInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, mainUserId);
        if (hrmEmployeeComInfo == null) {
            return null;
        }
        HrmEmployeeComInfo hrmEmployeeComInfoNew = new HrmEmployeeComInfo();
        try {
            // Commons BeanUtils takes the destination first. If the copy throws, the error is
            // printed and the method goes on with a partly filled object, then applies the
            // explicit setters below.
            BeanUtils.copyProperties(hrmEmployeeComInfoNew, hrmEmployeeComInfo);
        } catch (Exception e) {
            HrmExceptionUtil.printStackTrace(e);
        }
        // The id becomes the part-time id, and department, position and superior come from the
        // part-time record, so callers see the part-time assignment under the main person's
        // identity.
        hrmEmployeeComInfoNew.setId(hrmExtraOrgComInfo.getId());
        hrmEmployeeComInfoNew.setUsername(hrmEmployeeComInfo.getUsername());
        hrmEmployeeComInfoNew.setDepartment(hrmExtraOrgComInfo.getDepartment_id());
        hrmEmployeeComInfoNew.setPosition(hrmExtraOrgComInfo.getPosition_id());
        hrmEmployeeComInfoNew.setSuperior(hrmExtraOrgComInfo.getSuperior_id());
        hrmEmployeeComInfoNew.setSecLevel(hrmEmployeeComInfo.getSec_level());
        hrmEmployeeComInfoNew.setTenantKey(hrmEmployeeComInfo.getTenant_key());
        hrmEmployeeComInfoNew.setPermanentlyDelete(hrmEmployeeComInfo.getPermanently_delete());
        hrmEmployeeComInfoNew.setJobNum(hrmEmployeeComInfo.getJob_num());
        return hrmEmployeeComInfoNew;
    }

    public static String wrapperSqlwhere(String sqlwhere, String addCondition) {
        // With "a=1" and "b=2" the result is "a=1 and (b=2) "; with a blank base it is " (b=2) ";
        // a blank addition returns the base unchanged, even when that is null.
        if (StringUtils.isNotBlank(addCondition) && StringUtils.isNotBlank(sqlwhere)) {
            sqlwhere = sqlwhere + " and (" + addCondition + ") ";
        } else if (StringUtils.isNotBlank(addCondition)) {
            sqlwhere = " (" + addCondition + ") ";
        }
        return sqlwhere;
    }

    public static String wrapperSqlwhere(List<String> list) {
        // Blank entries are dropped and the rest joined with " and ", so ["a=1", "", "b=2"] gives
        // "a=1 and b=2" and an all-blank list gives "".
        return list.stream().filter(s -> StringUtils.isNotBlank(s)).collect(Collectors.joining(" and "));
    }

    public static String wrapperSqlwhere(String... sqlwhereArr) {
        // Same joining rule as the List overload, applied to the varargs array.
        return Arrays.stream(sqlwhereArr).filter(s -> StringUtils.isNotBlank(s)).collect(Collectors.joining(" and "));
    }

    /**
     * 将传入的人员id分批次调用function
     *
     * @param function
     */
    public static <T> List<T> exeWithPartition(List<Long> idList, int partitionSize, Function<List<Long>, List<T>> function) {
        // Null or empty input returns a new empty list without calling the function.
        if (CollectionUtil.isEmpty(idList)) {
            return new ArrayList<>();
        }
        // Guava splits the list into consecutive chunks of `partitionSize`, with a shorter last
        // chunk; 2,000 ids with size 900 give three calls of 900, 900 and 200. The size must be
        // positive.
        List<List<Long>> idGroupList = Lists.partition(idList, partitionSize);
        List<T> dataList = new ArrayList<>(idList.size());
        for (List<Long> idTmpList : idGroupList) {
            List<T> dataTmpList = function.apply(idTmpList);
            // Batch results are appended in batch order; null or empty batch results are skipped.
            if (CollectionUtil.isNotEmpty(dataTmpList)) {
                dataList.addAll(dataTmpList);
            }
        }
        return dataList;
    }

    /**
     * 匹配查询实现，会自动适配当前数据库
     *
     * @param fieldNameList 被搜索的字段名称的List
     * @param keyword       搜索关键字
     * @param matchType     搜索类型：full:全匹配，right：右（前）匹配，left：左（后）匹配，equal：完全匹配
     * @param withLogical   搜索关键字的连接符号逻辑:AND:所有都符合，OR：符合其中之一
     * @return 返回拼接的查询like sql代码
     */
    public static String generateSuitableLikeSql(List<String> fieldNameList, String keyword
            , String matchType, String withLogical) {
        //如果关键字为空或字段列表为空，则返回“”
        if (StringUtils.isBlank(keyword) || CollectionUtils.isEmpty(fieldNameList)) {
            return "";
        }
        // Any value other than "OR" (case-insensitive), including null, joins the field conditions
        // with AND.
        String logical = " AND ";
        if ("OR".equalsIgnoreCase(withLogical)) {
            logical = " OR ";
        }
        String matchContent;
        // 转义单引号，防止拼接的SQL被注入 (on mysql the backslash too)
        keyword = HrmDepartmentSqlBuilderUtil.escapeSqlValue(keyword.toLowerCase());
        // "full", "left" and "right" add wildcards as shown; "equal" and any other value fall to
        // the last branch and match the escaped keyword without wildcards.
        if (matchType.equals("full")) {
            matchContent = "%" + keyword + "%";
        } else if (matchType.equals("left")) {
            matchContent = "%" + keyword;
        } else if (matchType.equals("right")) {
            matchContent = keyword + "%";
        } else {
            matchContent = keyword;
        }
        // Only the keyword passes through escaping; field names are inserted into the SQL exactly
        // as given.
        String likeContent = " LIKE '" + matchContent + "'";
        String databaseId = DatabaseUtil.getDatabaseId();
        List<String> sqlList = new ArrayList<>(fieldNameList.size());
        // 除mysql/sqlserver外，字段按小写比较
        boolean fieldCamelCase = !("mysql".equalsIgnoreCase(databaseId)
                || "sqlserver".equalsIgnoreCase(databaseId));
        // Fields [name, pinyin] with keyword "Ab", "full" and "OR" give "(LOWER(name) LIKE '%ab%'
        // OR LOWER(pinyin) LIKE '%ab%')" outside MySQL and SQL Server, and the same text without
        // LOWER on those two.
        fieldNameList.forEach(fieldName ->
                sqlList.add(fieldCamelCase ? "LOWER(" + fieldName + ")" + likeContent : fieldName + likeContent)
        );
        // The parentheses keep an OR group intact when the caller appends the fragment with AND.
        return "(" + String.join(logical, sqlList) + ")";
    }

    /**
     * 根据id列表排序数据
     *
     * @param idList 排序的ID列表
     * @param dataList 待排序的数据列表
     * @param getIdFunc 获取ID的lambda
     */
    public static <T> List<T> sortByIdList(List<Long> idList, List<T> dataList, Function<T, Long> getIdFunc) {
        // If either list is empty, `dataList` is returned as given and is not reordered.
        if (CollectionUtil.isEmpty(idList) || CollectionUtil.isEmpty(dataList)) {
            return dataList;
        }
        List<T> sortedDataList = new ArrayList<>(idList.size());
        Map<Long, T> idDataMap = HrmStreamsUtil.listToMap(dataList, getIdFunc);
        // The output follows `idList`: ids with no matching element are skipped, elements whose id
        // is not in `idList` are dropped, and an id listed twice repeats its element.
        idList.forEach(idTmp -> {
            T dataTmp = idDataMap.get(idTmp);
            if (dataTmp != null) {
                sortedDataList.add(dataTmp);
            }
        });
        return sortedDataList;
    }

    /**
     * 将Object转换为字符串列表
     */
    public static List<String> getStrListFromObj(Object value) {
        List<String> strList = null;
        // A List input always yields a list, possibly empty, of its non-blank string forms, with
        // null elements removed through the "" default.
        if (value instanceof List) {
            strList = (List) ((List<Object>) value).stream().map(val -> Objects.toString(val, ""))
                    .filter(StringUtils::isNotBlank).collect(Collectors.toList());
        } else {
            // Any non-list value becomes a one-element list of its string form; null or blank
            // input leaves the result null rather than empty.
            String valStr = Objects.toString(value, "");
            if (StringUtils.isNotBlank(valStr)) {
                strList = Collections.singletonList(valStr);
            }
        }
        return strList;
    }

    /**
     * 生成分批生成查询sql，主要应对in传入人员id过多，导致sql报错的问题
     */
    public static String generatePartitionSql(String tbColName, String optVal, List<Long> idList) {
        // For "in", ids are split into chunks of at most 900 and the chunks are ORed together, so
        // a value matches if it appears in any chunk.
        if ("in".equals(optVal)) {
            List<List<Long>> idGroupList = Lists.partition(idList, 900);
            return " ( " + idGroupList.stream().map(idListTmp ->
                    String.format(tbColName + " IN (%s)", idListTmp.stream()
                            .map(Objects::toString).collect(Collectors.joining(",")))
            ).collect(Collectors.joining(" OR ")) + " ) ";
        } else if ("nin".equals(optVal)) {
            // For "nin", the NOT IN chunks are ANDed, and rows whose column is NULL are explicitly
            // added back with OR.
            List<List<Long>> idGroupList = Lists.partition(idList, 900);
            return " ( " + idGroupList.stream().map(idListTmp ->
                    String.format(tbColName + " NOT IN (%s)", idListTmp.stream()
                            .map(Objects::toString).collect(Collectors.joining(",")))
            ).collect(Collectors.joining(" AND ")) + " OR " + tbColName + " IS NULL ) ";
        }
        // Any other operator, including null, yields null, so callers must check for it.
        return null;
    }

    /**
     * Instance wrapper around the static check, which lets it be passed as `this::ifExtraOrgId` or
     * called from stream lambdas.
     */
    public boolean ifExtraOrgId(Long id) {
        return isExtraOrgId(id);
    }

    /**
     * Ids of up to 17 decimal digits are taken as part-time ids without any lookup; longer ids
     * count as part-time only if `HrmFanweiExtraUtil` reports them in its extra data; null is
     * false.
     */
    public static boolean isExtraOrgId(Long id) {
        // 长度不超过17位的ID视为兼职ID
        int maxPartTimeIdLength = 17;
        if (null != id) {
            boolean is16 = id.toString().length() <= maxPartTimeIdLength;
            if (is16) {
                return true;
            }
            // 其余ID判断是否存在于兼职数据中
            return HrmFanweiExtraUtil.isContainExtra(id);
        }
        return false;
    }

    /**
     * The left side holds main employee ids and the right side part-time ids, each in input order
     * with duplicates kept; null or empty input gives two empty lists.
     */
    public Pair<List<Long>, List<Long>> pairExtraOrgIds(List<Long> employeeOrPartimeIds) {
        List<Long> employeeIds = new ArrayList<>();
        List<Long> partimeIds = new ArrayList<>();
        if (CollectionUtils.isEmpty(employeeOrPartimeIds)) {
            return Pair.of(employeeIds, partimeIds);
        }
        employeeOrPartimeIds.forEach(id -> {
            if (ifExtraOrgId(id)) {
                partimeIds.add(id);
            } else {
                employeeIds.add(id);
            }
        });
        return Pair.of(employeeIds, partimeIds);
    }

    /**
     * Uses only the 17-digit length rule, never the `HrmFanweiExtraUtil` lookup, so longer ids are
     * always treated as main ids here.
     */
    public static boolean ifStatusExtraOrgId(Long id) {
        // 长度不超过17位的ID视为兼职ID
        int maxPartTimeIdLength = 17;
        if (null != id) {
            return id.toString().length() <= maxPartTimeIdLength;
        }
        return false;
    }

    /**
     * 当前页与实际页不一致时，清空结果并重置当前页
     *
     * @param page
     */
    public static <T> void checkMybatisPLusPageBug(Page<T> page, long actCurrentPage) {
        // The two branches do the same thing, so any mismatch between the page's current number
        // and `actCurrentPage` clears the records and sets the current page to `actCurrentPage`.
        if (page.getCurrent() < actCurrentPage) {
            page.setRecords(Lists.newArrayList());
            page.setCurrent(actCurrentPage);
        }

        if (page.getCurrent() > actCurrentPage) {
            page.setRecords(Lists.newArrayList());
            page.setCurrent(actCurrentPage);
        }
    }

    /**
     * 根据ID查询人员缓存信息，会根据ID判断是否是兼职
     *
     * @param id 人员ID或兼职ID
     * @return
     */
    public HrmEmployeeComInfo getEmpComInfoNew(Long id) {
        // Main ids are returned straight from the cache, without copying.
        if (!ifExtraOrgId(id)) {
            // 不是兼职ID
            return comInfoCache.getCacheById(HrmEmployeeComInfo.class, id);
        }
        Long empId = null;
        Long posiId = null;
        Long deptId = null;
        // 如果是兼职ID
        HrmExtraOrgComInfo extraOrgComInfo = comInfoCache.getCacheById(HrmExtraOrgComInfo.class, id);
        if (extraOrgComInfo != null) {
            empId = extraOrgComInfo.getEmployee_id();
            posiId = extraOrgComInfo.getPosition_id();
            deptId = extraOrgComInfo.getDepartment_id();
        } else {
            HrmExtraOrganization extraOrganization = hrmCommonExtraOrganizationService.getById(id);
            if (extraOrganization != null) {
                empId = extraOrganization.getEmployeeId();
                posiId = extraOrganization.getPositionId();
                deptId = extraOrganization.getDepartmentId();
            }
        }
        // Null when the part-time id is known to neither source.
        if (empId == null) {
            return null;
        }
        // The main employee is read through `hrmComInfoCacheHandler` and copied, and the setters
        // below apply to the copy. Only position and department are replaced with the part-time
        // values.
        HrmEmployeeComInfo cpInfo = hrmComInfoCacheHandler
                .copy(hrmComInfoCacheHandler.getCacheById(HrmEmployeeComInfo.class, empId), HrmEmployeeComInfo.class);
        cpInfo.setPosition(posiId);
        cpInfo.setDepartment(deptId);
        return cpInfo;
    }

    /**
     * 根据ID查询人员缓存信息，会根据ID判断是否是兼职
     *
     * @param id 人员ID或兼职ID
     * @return
     */
    @Deprecated
    public HrmEmployeeComInfo getEmpComInfo(Long id) {
        // Same resolution as `getEmpComInfoNew`, except that the cache handler is fetched from the
        // application context on each call instead of being injected.
        if (ifExtraOrgId(id)) {
            // 兼职获取转还主人员
            Long empId = null;
            Long posiId = null;
            Long deptId = null;
            HrmExtraOrgComInfo extraOrgComInfo = comInfoCache.getCacheById(HrmExtraOrgComInfo.class, id);
            if (extraOrgComInfo != null) {
                empId = extraOrgComInfo.getEmployee_id();
                posiId = extraOrgComInfo.getPosition_id();
                deptId = extraOrgComInfo.getDepartment_id();
            } else {
                HrmExtraOrganization extraOrganization = hrmCommonExtraOrganizationService.getById(id);
                if (extraOrganization != null) {
                    empId = extraOrganization.getEmployeeId();
                    posiId = extraOrganization.getPositionId();
                    deptId = extraOrganization.getDepartmentId();
                }
            }
            if (empId == null) {
                return null;
            }
            HrmComInfoCacheHandler cacheHandler = I18nContextUtil.getBean(HrmComInfoCacheHandler.class);
            HrmEmployeeComInfo cpInfo = cacheHandler.copy(cacheHandler.getCacheById(HrmEmployeeComInfo.class, empId), HrmEmployeeComInfo.class);
            cpInfo.setPosition(posiId);
            cpInfo.setDepartment(deptId);
            return cpInfo;
        }
        return comInfoCache.getCacheById(HrmEmployeeComInfo.class, id);
    }

    /**
     * 转换入兼职ID主要人id
     * @param id
     */
    public Long convertEmployeeId(Long id) {
        // If the part-time cache entry exists but has no employee id, the service lookup is still
        // tried.
        if (ifExtraOrgId(id)) {
            HrmExtraOrgComInfo extraOrgComInfo = comInfoCache.getCacheById(HrmExtraOrgComInfo.class, id);
            if (null != extraOrgComInfo && null != extraOrgComInfo.getEmployee_id()) {
                return extraOrgComInfo.getEmployee_id();
            } else {
                HrmExtraOrganization byId = hrmCommonExtraOrganizationService.getById(id);
                if (null != byId) {
                    return byId.getEmployeeId();
                }
            }
        }
        // Reached for main ids and for part-time ids that neither source knows, so unknown ids
        // come back unchanged rather than null.
        return id;
    }

    /**
     * 转换人员ID列表
     * @param empIdList
     */
    public Map<Long, Long> convertEmpIdList(List<Long> empIdList){
        if (CollectionUtils.isEmpty(empIdList)) {
            return Collections.emptyMap();
        }
        // Every input id starts mapped to itself, so main ids and unresolved part-time ids stay in
        // the map as identity entries.
        Map<Long, Long> covertMap = new HashMap<>(empIdList.size() * 2);
        empIdList.forEach(empId -> covertMap.put(empId, empId));
        // 真正需要转换的兼职人员ID列表
        List<Long> needConvertEmpIdList = empIdList.stream().filter(HrmCommonUtil::ifStatusExtraOrgId).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(needConvertEmpIdList)) {
            return covertMap;
        }
        List<HrmExtraOrgComInfo> cacheList = comInfoCache.getCacheList(HrmExtraOrgComInfo.class, needConvertEmpIdList);
        // 首先遍历缓存
        needConvertEmpIdList.forEach(empId -> {
            HrmExtraOrgComInfo extraOrgComInfo = cacheList.stream()
                    .filter(comInfo -> comInfo.getId().equals(empId)).findFirst().orElse(null);
            if (extraOrgComInfo != null) {
                covertMap.put(empId, extraOrgComInfo.getEmployee_id());
            } else {
                HrmExtraOrganization extraOrganization = hrmCommonExtraOrganizationService.getById(empId);
                if (extraOrganization != null) {
                    covertMap.put(empId, extraOrganization.getEmployeeId());
                }
            }
        });
        return covertMap;
    }

    /**
     * 转换人员id，主要是把兼职id转换为mainid，遍历本方法的所有id并进行判断
     * @param ids
     * @return
     */
    public List<Long> convertEmployeeIdList(List<Long> ids) {
        // Candidates are picked with `ifExtraOrgId`, so the over-17-digit `HrmFanweiExtraUtil`
        // check applies here, unlike in `convertEmpIdList`.
        List extOrgIds = ids.stream().filter(id -> ifExtraOrgId(id)).collect(Collectors.toList());
        List<HrmExtraOrgComInfo> cacheList = null;
        List<Long> convertIds = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(extOrgIds)) {
            cacheList = comInfoCache.getCacheList(HrmExtraOrgComInfo.class, extOrgIds);
            //extendInfo key为兼职尾缀id，value为主人员id
            Map<Long, Long> extendInfo = cacheList.stream().collect(Collectors.toMap(HrmExtraOrgComInfo::getId, HrmExtraOrgComInfo::getEmployee_id));
            ids.forEach(id -> {
                Long extraEmployeeId = extendInfo.get(id);
                if (extraEmployeeId != null) {
                    //如果是兼职尾缀,赋值下主人员id
                    convertIds.add(extraEmployeeId);
                } else {
                    convertIds.add(id);
                }
            });
        } else {
            convertIds.addAll(ids);
        }
        // Duplicates are removed after conversion, keeping first occurrences, so two part-time ids
        // of the same person, or a person's main and part-time ids together, collapse into one
        // entry.
        return convertIds.stream().distinct().collect(Collectors.toList());
    }

    /**
     * 转换人员id，主要是把兼职id转换为mainid，遍历本方法的所有id并进行判断
     * @param ids
     * @return key：原始id，value：兼职返回主人员id，正式人员原样返回
     */
    public Map<Long, Long> convertEmployeeIdMap(List<Long> ids) {
        List extOrgIds = ids.stream().filter(id -> ifExtraOrgId(id)).collect(Collectors.toList());
        List<HrmExtraOrgComInfo> cacheList = null;
        Map<Long, Long> convertMapIds = new HashMap<>();
        Map<Long, Long> tmpConvertMapIds = new HashMap<>();
        if (CollectionUtils.isNotEmpty(extOrgIds)) {
            // Only cached part-time records are converted; candidates missing from the cache map
            // to themselves.
            cacheList = comInfoCache.getCacheList(HrmExtraOrgComInfo.class, extOrgIds);
            //extendInfo key为兼职尾缀id，value为主人员id
            Map<Long, Long> extendInfo = cacheList.stream().collect(Collectors.toMap(HrmExtraOrgComInfo::getId, HrmExtraOrgComInfo::getEmployee_id));
            // Each original id appears once as a key. Repeated ids simply overwrite the same
            // entry, so several part-time ids may map to one main id.
            ids.forEach(id -> {
                Long extraEmployeeId = extendInfo.get(id);
                if (extraEmployeeId != null) {
                    //如果是兼职尾缀,赋值下主人员id
                    tmpConvertMapIds.put(id, extraEmployeeId);
                } else {
                    tmpConvertMapIds.put(id, id);
                }
            });
            convertMapIds = tmpConvertMapIds;
        } else {
            // When no ID is part-time, the identity map is built with Collectors.toMap. A repeated
            // ID maps to itself once.
            convertMapIds = ids.stream().collect(Collectors.toMap(Function.identity(), Function.identity(), (first, second) -> first));
        }
        return convertMapIds;
    }


    /**
     * 获取人员缓存
     *
     * @param id 人员ID
     * @return 人员缓存
     */
    private SimpleEmployee getMainOrgSimpleEmployee(Long id) {
        // The department object is always set, and left empty when no department is found, while
        // position, grade, superior and assistant stay null unless their cached record exists.
        SimpleEmployee simpleEmployee = new SimpleEmployee();
        Avatar avatar = new Avatar();
        SimpleDepartment simpleDepartment = new SimpleDepartment();
        SimplePosition simplePosition = null;
        Grade simpleGrade = null;
        SimpleEmployee superior = null;
        SimpleEmployee assistant = null;

        // Null ids, and ids missing from the employee cache, both yield null.
        if (id == null) {
            return null;
        }
        HrmEmployeeComInfo hrmEmployeeComInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, id);
        if (null == hrmEmployeeComInfo) {
            return null;
        }

        // 填充部门信息
        if (null != hrmEmployeeComInfo.getDepartment() && hrmEmployeeComInfo.getDepartment() > 0) {
            HrmDepartmentComInfo hrmDepartmentComInfo =
                            comInfoCache.getCacheById(HrmDepartmentComInfo.class, hrmEmployeeComInfo.getDepartment());
            if (hrmDepartmentComInfo != null) {
                simpleDepartment.setId(hrmDepartmentComInfo.getId());
                simpleDepartment.setName(hrmDepartmentComInfo.getName());
                simpleDepartment.setSubCompanyId(hrmDepartmentComInfo.getSubcompanyid());
            }
        }

        // 填充岗位信息
        if (null != hrmEmployeeComInfo.getPosition() && hrmEmployeeComInfo.getPosition() > 0) {
            HrmPositionComInfo hrmPositionComInfo =
                            comInfoCache.getCacheById(HrmPositionComInfo.class, hrmEmployeeComInfo.getPosition());
            if (hrmPositionComInfo != null) {
                simplePosition = new SimplePosition();
                simplePosition.setId(hrmPositionComInfo.getId());
                simplePosition.setName(hrmPositionComInfo.getName());
            }
        }

        // 填充职级信息
        if (null != hrmEmployeeComInfo.getGrade() && hrmEmployeeComInfo.getGrade() > 0) {
            HrmGradeComInfo hrmGradeComInfo =
                            comInfoCache.getCacheById(HrmGradeComInfo.class, hrmEmployeeComInfo.getGrade());
            if (hrmGradeComInfo != null) {
                simpleGrade = new Grade();
                simpleGrade.setId(hrmGradeComInfo.getId());
                simpleGrade.setName(hrmGradeComInfo.getName());
            }

        }

        // 填充直属上级信息
        if (null != hrmEmployeeComInfo.getSuperior() && hrmEmployeeComInfo.getSuperior() > 0) {
            HrmEmployeeComInfo superiorComInfo =
                            comInfoCache.getCacheById(HrmEmployeeComInfo.class, hrmEmployeeComInfo.getSuperior());
            if (superiorComInfo != null) {
                // Superior and assistant carry only id and username, not a full employee.
                superior = new SimpleEmployee();
                superior.setId(superiorComInfo.getId());
                superior.setUsername(superiorComInfo.getUsername());
            }
        }

        // 填充助理信息
        if (null != hrmEmployeeComInfo.getAssistant() && hrmEmployeeComInfo.getAssistant() > 0) {
            HrmEmployeeComInfo assistantComInfo =
                            comInfoCache.getCacheById(HrmEmployeeComInfo.class, hrmEmployeeComInfo.getAssistant());
            if (assistantComInfo != null) {
                assistant = new SimpleEmployee();
                assistant.setId(assistantComInfo.getId());
                assistant.setUsername(assistantComInfo.getUsername());
            }
        }

        // 填充人员信息
        simpleEmployee.setId(hrmEmployeeComInfo.getId());
        simpleEmployee.setUsername(hrmEmployeeComInfo.getUsername());
        simpleEmployee.setDepartment(simpleDepartment);
        simpleEmployee.setPosition(simplePosition);
        simpleEmployee.setGrade(simpleGrade);
        simpleEmployee.setSuperior(superior);
        simpleEmployee.setAssistant(assistant);
        simpleEmployee.setPersonnelStatus(hrmEmployeeComInfo.getPersonnelStatus());
        simpleEmployee.setDepartmentId(hrmEmployeeComInfo.getDepartment());
        simpleEmployee.setTenantKey(hrmEmployeeComInfo.getTenant_key());
        // Only the exact value "inside" gives an internal employee; any other value, including
        // null, gives external.
        simpleEmployee.setType("inside".equals(hrmEmployeeComInfo.getType()) ? EmployeeType.inside : EmployeeType.external);
        simpleEmployee.setImCid(hrmEmployeeComInfo.getIm_cid());
        simpleEmployee.setImUid(hrmEmployeeComInfo.getIm_uid());
        simpleEmployee.setUserId(hrmEmployeeComInfo.getUser_id());
        simpleEmployee.setWechatEmployee(hrmEmployeeComInfo.getWechat_employee());

        simpleEmployee.setMobile(hrmEmployeeComInfo.getMobile());
        simpleEmployee.setTelephone(hrmEmployeeComInfo.getTelephone());
        simpleEmployee.setJobNum(hrmEmployeeComInfo.getJob_num());
        simpleEmployee.setAlias(hrmEmployeeComInfo.getAlias());
        simpleEmployee.setEmail(hrmEmployeeComInfo.getEmail());
        simpleEmployee.setPinyin(hrmEmployeeComInfo.getPinyin());
        simpleEmployee.setLogogram(hrmEmployeeComInfo.getLogogram());
        // A missing security level becomes 0 rather than null.
        simpleEmployee.setSecLevel(Optional.ofNullable(hrmEmployeeComInfo.getSec_level()).orElse(0));
        simpleEmployee.setOpenId(hrmEmployeeComInfo.getOpenid());
        simpleEmployee.setOpenUserId(hrmEmployeeComInfo.getOpen_userid());
        simpleEmployee.setActiveDate(hrmEmployeeComInfo.getActive_Date());
        simpleEmployee.setHiredate(hrmEmployeeComInfo.getHireDate());
        simpleEmployee.setLocation(hrmEmployeeComInfo.getLocation());
        simpleEmployee.setClassification(hrmEmployeeComInfo.getClassification());
        simpleEmployee.setAccounttype(hrmEmployeeComInfo.getAccounttype());
        simpleEmployee.setBelongto(hrmEmployeeComInfo.getBelongto());
        // A sex value that does not match the `Sex` enum is logged as a warning and left unset, so
        // building the employee still succeeds.
        if (StringUtils.isNotEmpty(hrmEmployeeComInfo.getSex())) {
            try {
                simpleEmployee.setSex(Sex.valueOf(hrmEmployeeComInfo.getSex()));
            } catch (Exception e) {
                logger.warn("没有对应的性别ENUM",e);
            }
        }

        try {
            // A null or unknown status makes `valueOf` throw; the exception is logged at info
            // level and the status stays unset.
            UserStatus status = UserStatus.valueOf(hrmEmployeeComInfo.getStatus());
            simpleEmployee.setStatus(status);
        } catch (Exception e) {
            logger.info(e.getMessage());
        }

        // The avatar is built from the cached avatar record together with username and sex, which
        // `AvatarTransferUtil` receives even when no avatar record is found.
        HrmAvatarComInfo hrmAvatarComInfo =
                        comInfoCache.getCacheById(HrmAvatarComInfo.class, hrmEmployeeComInfo.getAvatar());
        HrmAvatarInfos hrmAvatarInfos
                        = AvatarTransferUtil.transfer(hrmAvatarComInfo, hrmEmployeeComInfo.getUsername(), hrmEmployeeComInfo.getSex());

        simpleEmployee.setAvatar(hrmAvatarInfos);
        simpleEmployee.setSysId(hrmEmployeeComInfo.getSysId());
        return simpleEmployee;
    }

    /**
     * Always returns true; there is no setting to check, so disabled departments are always shown.
     */
    public boolean showDisableDept() {
        boolean showDisableDept = true;
        return showDisableDept;
    }

}
