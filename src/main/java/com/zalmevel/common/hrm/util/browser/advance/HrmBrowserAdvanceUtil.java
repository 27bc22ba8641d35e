/*
 * Turns browser search parameters into filter conditions for department, subcompany and
 * organization lookups, and renders them either as raw SQL where-text or as MyBatis-Plus
 * QueryWrapper clauses. The loadConditionFor methods read the quick-search name and the formDatas
 * map into HrmSimpleCondition lists. formatSimpleCondition groups those lists by enum constant.
 * The build SqlWhere methods turn each group into a parenthesized clause and join the groups with
 * the given joiner, while buildOrganizationSqlWhere adds each group to a query wrapper instead.
 * initFilterComb chains these steps for one data type and stores the result in a filter
 * combination.
 */
package com.zalmevel.common.hrm.util.browser.advance;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.google.common.collect.Lists;
import com.zalmevel.common.hrm.domain.browsercondition.HrmDepartmentBrowserConditionType;
import com.zalmevel.common.hrm.domain.browsercondition.HrmOrgBrowserConditionType;
import com.zalmevel.common.hrm.domain.browsercondition.HrmSimpleCondition;
import com.zalmevel.common.hrm.domain.browsercondition.HrmSubcompanyBrowserConditionType;
import com.zalmevel.common.hrm.domain.multilang.HrmMultiLangType;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationDataType;
import com.zalmevel.common.hrm.entity.browser.filterdata.HrmBrowserFilterComb;
import com.zalmevel.common.hrm.entity.browser.filterdata.HrmBrowserFilterDataConfig;
import com.zalmevel.common.hrm.entity.browser.filterdata.HrmBrowserFilterDataScopeListType;
import com.zalmevel.common.hrm.entity.browser.filterdata.HrmBrowserFilterDataScopeType;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmDbUtils;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.StringUtils;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.hrm.util.browsercondition.HrmConditionLayoutUtil;
import com.zalmevel.common.hrm.util.sql.HrmSqlParamsUtil;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.EnumUtils;

public class HrmBrowserAdvanceUtil {

    /**
     * Picks a single search string by precedence: keywords, then name, then userName inside
     * quickSearchDatas. For example, keywords " " and name "Sales" returns "Sales". The top-level
     * searchValue is read only when quickSearchDatas is absent, never as a fallback when all three
     * inner values are blank.
     */
    public static String loadDefualtQuickSearchDatas(Map<String, Object> params) {
        Map<String, Object> quickSearchDatas = (Map<String, Object>) params.get("quickSearchDatas");
        if (quickSearchDatas != null) {
            String keywords = Util.null2String(quickSearchDatas.get("keywords"));
            if (StringUtils.isNotBlank(keywords)) {
                return keywords;
            }


            String name = Util.null2String(quickSearchDatas.get("name"));
            if (StringUtils.isNotBlank(name)) {
                return name;
            }
            /**员工浏览框*/
            return Util.null2String(quickSearchDatas.get("userName"));
        }
        // Reached only when params carries no quickSearchDatas map.
        return Util.null2String(params.get("searchValue"));
    }

    /**
     * Returns null when there is no quickSearchDatas map at all, so callers can tell that case
     * apart from a present map that lacks the key.
     */
    public static String loadQuickSearchDatas(Map<String, Object> params, String key) {
        Map<String, Object> quickSearchDatas = (Map<String, Object>) params.get("quickSearchDatas");
        if (quickSearchDatas == null) {
            return null;
        }
        return Util.null2String(quickSearchDatas.get(key));
    }

    /**
     * Builds the department condition list: an optional quick-search name condition first, then
     * every form entry whose key matches a HrmDepartmentBrowserConditionType constant. Keys in
     * formDatas that match no constant are ignored.
     */
    public static List<HrmSimpleCondition> loadConditionForDepartment(Map<String, Object> params) {
        String quick = loadQuickSearchDatas(params, "name");
        Map<String, List<Map<String, Object>>> formDatas = (Map<String, List<Map<String, Object>>>) params.get("formDatas");
        // A missing formDatas returns null even when a quick-search name was supplied, so that
        // name is then dropped too.
        if (formDatas == null) {
            return null;
        }
        List<HrmSimpleCondition> simpleConditions = new ArrayList<>();
        // The quick name uses operate "in", which getDbOpt and buildCondition later turn into a
        // LIKE match rather than a SQL IN.
        if (StringUtils.isNotBlank(quick)) {
            simpleConditions.add(HrmSimpleCondition.builder().id(HrmDepartmentBrowserConditionType.name.name()).operate("in").value(quick).build());
        }
        // Walks the enum constants in declaration order, so conditions come out grouped by type in
        // that order. Entries that HrmConditionLayoutUtil cannot turn into a condition (a null
        // result) are skipped.
        Arrays.stream(HrmDepartmentBrowserConditionType.values())
                .forEach(type -> {
                    final String name = type.name();
                    List<Map<String, Object>> list = formDatas.get(name);
                    if (list != null) {
                        list.forEach(m -> {
                            HrmSimpleCondition simpleCondition = HrmConditionLayoutUtil.loadSimpleCondition(m, name);
                            if (simpleCondition != null) {
                                simpleConditions.add(simpleCondition);
                            }
                        });
                    }
                });
        return simpleConditions;
    }

    /**
     * Groups conditions by the enum constant whose name equals the condition id. Ids matching no
     * constant, including null ids, are dropped. For example, ids name, name, code, foo give
     * {name: two items, code: one item}. Null or empty input returns null, not an empty map, and
     * Collectors.groupingBy guarantees no iteration order, so callers must not rely on the order
     * of the groups.
     */
    public static <T extends Enum<T>> Map<T, List<HrmSimpleCondition>> formatSimpleCondition(List<HrmSimpleCondition> simpleConditions, Class<T> cls) {
        if (CollectionUtils.isEmpty(simpleConditions)) {
            return null;
        }
        Map<T, List<HrmSimpleCondition>> listMap = simpleConditions.stream().filter(h -> EnumUtils.getEnum(cls, h.getId()) != null).collect(Collectors.groupingBy(h -> EnumUtils.getEnum(cls, h.getId())));
        return listMap;
    }

    /**
     * Same shape as buildDepartmentSqlWhere but keyed by the organization condition types. It is
     * reached only from initFilterComb for organization data.
     */
    private static String buildOrganizationSqlWhereForCommon(Map<HrmOrgBrowserConditionType, List<HrmSimpleCondition>> condMap, String tenatKey, String joinType) {
        if (condMap == null) {
            return null;
        }
        List<String> sqlwhereList = new ArrayList<>();
        // The language id is read once from the request context and shared by every name clause
        // built in this call.
        int langId = HrmContextUtil.getLangId();
        condMap.forEach((type, list) -> {
            if (CollectionUtils.isEmpty(list)) {
                return;
            }
            String sqlwhere = null;
            // Each type maps to a column: name goes through the multi-language lookup, code is
            // compared as a quoted literal, and subcompany, parent and virtualid are id-list
            // comparisons. Types without a case add nothing.
            switch (type) {
                case name:
                    sqlwhere = buildCommonMulti("name", list, joinType, langId, tenatKey, HrmMultiLangType.DEPARTMENT_NAME);
                    break;
                case code:
                    sqlwhere = buildCommonInput("code", list, joinType);
                    break;
                case subcompany:
                    sqlwhere = buildCommonByBrowser("subcompanyid", list, joinType);
                    break;
                case parent:
                    sqlwhere = buildCommonByBrowser("parent", list, joinType);
                    break;
                case virtualid:
                    sqlwhere = buildCommonByBrowser("virtualid", list, joinType);
                    break;
                default:

            }
            if (sqlwhere != null) {
                // Each group is parenthesized so OR-joined items inside a group keep their
                // precedence when the groups are combined with AND.
                sqlwhereList.add(String.format("(%s)", sqlwhere));
            }

        });
        // With joinType " and ", groups name and code give "(nameSql) and (codeSql)". A null or
        // empty result signals that nothing was built.
        return HrmStreamsUtil.listToNonAndDistinctJoin(sqlwhereList, joinType);
    }

    /**
     * Subcompany variant; it has no subcompany case, so only parent, name, code and virtualid
     * conditions produce SQL.
     */
    private static String buildSubcompanySqlwhere(Map<HrmSubcompanyBrowserConditionType, List<HrmSimpleCondition>> condMap, String tenatKey, String joinType) {
        if (condMap == null) {
            return null;
        }
        List<String> sqlwhereList = new ArrayList<>();
        int langId = HrmContextUtil.getLangId();
        condMap.forEach((type, list) -> {
            if (CollectionUtils.isEmpty(list)) {
                return;
            }
            String sqlwhere = null;
            switch (type) {
                case parent:
                    sqlwhere = buildCommonByBrowser("parent", list, joinType);
                    break;
                case name:
                    sqlwhere = buildCommonMulti("name", list, joinType, langId, tenatKey, HrmMultiLangType.DEPARTMENT_NAME);
                    break;
                case code:
                    sqlwhere = buildCommonInput("code", list, joinType);
                    break;
                case virtualid:
                    sqlwhere = buildCommonByBrowser("virtualid", list, joinType);
                    break;
                default:

            }
            if (sqlwhere != null) {
                sqlwhereList.add(String.format("(%s)", sqlwhere));
            }

        });
        return HrmStreamsUtil.listToNonAndDistinctJoin(sqlwhereList, joinType);
    }

    /**
     * Public entry used by initFilterComb for department data. It returns null for a null map and
     * otherwise whatever HrmStreamsUtil yields for the collected group clauses.
     */
    public static String buildDepartmentSqlWhere(Map<HrmDepartmentBrowserConditionType, List<HrmSimpleCondition>> condMap, String tenatKey, String joinType) {
        if (condMap == null) {
            return null;
        }
        List<String> sqlwhereList = new ArrayList<>();
        int langId = HrmContextUtil.getLangId();
        condMap.forEach((type, list) -> {
            if (CollectionUtils.isEmpty(list)) {
                return;
            }
            String sqlwhere = null;
            switch (type) {
                case subcompany:
                    sqlwhere = buildCommonByBrowser("subcompanyid", list, joinType);
                    break;
                case parent:
                    sqlwhere = buildCommonByBrowser("parent", list, joinType);
                    break;
                case name:
                    sqlwhere = buildCommonMulti("name", list, joinType, langId, tenatKey, HrmMultiLangType.DEPARTMENT_NAME);
                    break;
                case code:
                    sqlwhere = buildCommonInput("code", list, joinType);
                    break;
                case virtualid:
                    sqlwhere = buildCommonByBrowser("virtualid", list, joinType);
                    break;
                default:

            }
            if (sqlwhere != null) {
                sqlwhereList.add(String.format("(%s)", sqlwhere));
            }

        });
        return HrmStreamsUtil.listToNonAndDistinctJoin(sqlwhereList, joinType);
    }

    /**
     * Renders each condition as a comparison against a single-quoted literal, then joins the
     * comparisons with joinType.
     */
    private static String buildCommonInput(String fieldAlias, List<HrmSimpleCondition> list, String joinType) {
        List<String> sqlwhereList = new ArrayList<>();
        list.forEach(hrmSimpleCondition -> {
            Object value = hrmSimpleCondition.getValue();
            String operate = hrmSimpleCondition.getOperate();
            String formatValue = buildValueByOpt(value, operate, false);
            String dbOpt = getDbOpt(operate, false);
            // Example: code with operate "eq" and value X gives "code = 'X'". With operate "in",
            // the operator is LIKE and the value comes from wrapperAllLikeParam.
            sqlwhereList.add(String.format("%s %s '%s'", fieldAlias, dbOpt, formatValue));

        });
        return HrmStreamsUtil.listToNonAndDistinctJoin(sqlwhereList, joinType);
    }

    /**
     * Delegates each condition to HrmI18nUtil, which builds the name predicate for the given
     * language, tenant and multi-language type. Blank results are left out before joining.
     */
    private static String buildCommonMulti(String name, List<HrmSimpleCondition> list, String joinType, int langId, String tenantKey, HrmMultiLangType multiLangType) {
        List<String> sqlwhereList = new ArrayList<>();
        list.forEach(hrmSimpleCondition -> {
            String operate = hrmSimpleCondition.getOperate();
            Object value = hrmSimpleCondition.getValue();
            String sql = HrmI18nUtil.buildCommonTableNameSql(Util.null2String(value), operate, langId, tenantKey, name, multiLangType, "");
            if (StringUtils.isNotBlank(sql)) {
                sqlwhereList.add(sql);
            }

        });
        return HrmStreamsUtil.listToNonAndDistinctJoin(sqlwhereList, joinType);
    }

    /**
     * Renders each condition as a column compared against a parenthesized id list; the value is
     * parsed to longs by buildValueByOpt.
     */
    private static String buildCommonByBrowser(String fieldAlias, List<HrmSimpleCondition> list, String joinType) {
        List<String> sqlwhereList = new ArrayList<>();
        list.forEach(hrmSimpleCondition -> {
            Object value = hrmSimpleCondition.getValue();
            String operate = hrmSimpleCondition.getOperate();
            String formatValue = buildValueByOpt(value, operate, true);
            String dbOpt = getDbOpt(operate, true);
            // Example: parent with operate "eq" and ids 3 and 7 gives parent, the IN operator,
            // then the joined ids in parentheses. getDbOpt returns null for any array operator
            // other than eq and neq.
            sqlwhereList.add(String.format("%s %s (%s)", fieldAlias, dbOpt, formatValue));

        });
        return HrmStreamsUtil.listToNonAndDistinctJoin(sqlwhereList, joinType);
    }

    /**
     * QueryWrapper counterpart of the SQL-text builders. Each type's list goes into its own nested
     * and(...) on the wrapper, so different types are always ANDed together. joinType only decides
     * how items within one type are combined.
     */
    public static void buildOrganizationSqlWhere(Map<HrmOrgBrowserConditionType, List<HrmSimpleCondition>> conditionMap, QueryWrapper<HrmDepartment> queryWrapper, String joinType) {
        if (conditionMap == null) {
            return;
        }
        conditionMap.forEach((type, list) -> {
            switch (type) {
                case name:
                    buildNameConditionMultiList(type.name(), list, joinType, queryWrapper);
                    break;
                case code:
                    buildBaseCondtionList(type.name(), list, joinType, queryWrapper);
                    break;
                case subcompany:
                    buildSubcompanyListFromDepartment(list, joinType, queryWrapper);
                    break;
                case parent:
                    buildParentListFromDepartment(list, joinType, queryWrapper);
                    break;
                case virtualid:
                    buildVirtualListFromDepartment(list, joinType, queryWrapper);
                    break;
                default:
            }
        });
    }

    /**
     * typeName is not read. Every item's predicate comes from buildDepartmentNameSql and is added
     * as a raw fragment through apply.
     */
    private static void buildNameConditionMultiList(String typeName, List<HrmSimpleCondition> list, String joinType, QueryWrapper<HrmDepartment> queryWrapper) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        // Language and tenant are captured before the lambda so every item in the group uses the
        // same values.
        final int langId = HrmContextUtil.getLangId();
        final String tenantKey = TenantRpcContext.getTenantKey();
        // The first item is applied without a joiner and each later one is preceded by
        // buildJoinType. This keeps an or() call from ever being the first thing in the nested
        // group.
        queryWrapper.and(t -> {
            HrmSimpleCondition hrmSimpleCondition = list.get(0);
            String operate = hrmSimpleCondition.getOperate();
            Object value = hrmSimpleCondition.getValue();
            String sql = HrmI18nUtil.buildDepartmentNameSql(Util.null2String(value), operate, langId, tenantKey, "");
            t.apply(sql);
            list.stream().skip(1).forEach(condition -> {
                buildJoinType(t, joinType);
                String loopSql = HrmI18nUtil.buildDepartmentNameSql(Util.null2String(condition.getValue()), condition.getOperate(), langId, tenantKey, "");
                t.apply(loopSql);
            });


        });
    }

    private static void buildParentListFromDepartment(List<HrmSimpleCondition> list, String joinType, QueryWrapper<HrmDepartment> queryWrapper) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        String fieldName = "parent";
        buildBaseCondtionList(fieldName, list, joinType, queryWrapper);
    }

    private static void buildVirtualListFromDepartment(List<HrmSimpleCondition> list, String joinType, QueryWrapper<HrmDepartment> queryWrapper) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        String fieldName = "virtualid";
        buildBaseCondtionList(fieldName, list, joinType, queryWrapper);
    }

    private static void buildDepartmentListFromDepartment(List<HrmSimpleCondition> list, String joinType, QueryWrapper<HrmDepartment> queryWrapper) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        String fieldName = "id";
        buildBaseCondtionList(fieldName, list, joinType, queryWrapper);
    }

    private static void buildSubcompanyListFromDepartment(List<HrmSimpleCondition> list, String joinType, QueryWrapper<HrmDepartment> queryWrapper) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        String fieldName = "subcompanyid";
        buildBaseCondtionList(fieldName, list, joinType, queryWrapper);
    }


    /**
     * Adds one nested group for the given column, combining the items with joinType. An empty or
     * null list leaves the wrapper untouched.
     */
    private static void buildBaseCondtionList(String typeName, List<HrmSimpleCondition> list, String joinType, QueryWrapper<HrmDepartment> queryWrapper) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        // Same first-item-then-rest order as the name builder, so a join call is only made between
        // two conditions.
        queryWrapper.and(t -> {
            HrmSimpleCondition hrmSimpleCondition = list.get(0);
            String operate = hrmSimpleCondition.getOperate();
            boolean arrayValue = hrmSimpleCondition.isArrayValue();
            Object value = hrmSimpleCondition.getValue();
            buildCondition(t, operate, arrayValue, value, typeName);
            list.stream().skip(1).forEach(condition -> {
                buildJoinType(t, joinType);
                buildCondition(t, condition.getOperate(), condition.isArrayValue(), condition.getValue(), typeName);
            });
        });
    }

    /**
     * Only the exact lower-case string "or" switches to OR. Any other value, including " and "
     * with spaces, leaves MyBatis-Plus's default of ANDing consecutive conditions.
     */
    private static void buildJoinType(QueryWrapper<HrmDepartment> t, String joinType) {
        if ("or".equals(joinType)) {
            t.or();
        }
    }

    /**
     * Maps the condition operator to SQL text. For arrays, eq becomes IN and neq becomes NOT IN.
     * For single values, eq becomes =, in becomes LIKE and neq becomes !=. Every other
     * combination, including in for arrays, returns null.
     */
    private static String getDbOpt(String operate, boolean arrayValue) {
        if (arrayValue) {
            if ("eq".equalsIgnoreCase(operate)) {
                return " in ";
            } else if ("neq".equalsIgnoreCase(operate)) {
                return " not in ";
            }
        } else {
            if ("eq".equalsIgnoreCase(operate)) {
                return "=";
            } else if ("in".equalsIgnoreCase(operate)) {
                return " like ";
            } else if ("neq".equalsIgnoreCase(operate)) {
                return "!=";
            }
        }
        return null;
    }

    /**
     * Produces the value text that goes after the operator from getDbOpt.
     */
    private static String buildValueByOpt(Object value, String operate, boolean arrayValue) {
        if (arrayValue) {
            // For arrays, the value is parsed into longs and joined into the text placed inside
            // the parentheses.
            List<Long> ids = HrmDbUtils.parseToLongList(value);
            return HrmStreamsUtil.listToNonAndDistinctJoin(ids);
        }
        // For single values, in is a substring match, so the value is prepared by
        // wrapperAllLikeParam before being quoted.
        if ("in".equalsIgnoreCase(operate)) {
            return HrmSqlParamsUtil.wrapperAllLikeParam(value);
        }
        // escape single quotes, the value is placed inside a quoted SQL literal
        return Util.null2String(value).replace("'", "''");
    }

    /**
     * Adds one wrapper condition on column name. If an operator has no matching branch, no
     * condition is added.
     */
    private static void buildCondition(QueryWrapper<HrmDepartment> t, String operate, boolean arrayValue, Object value, String name) {
        if (arrayValue) {
            if ("eq".equalsIgnoreCase(operate)) {
                // value must be a List here; a non-list value fails the cast at runtime.
                t.in(name, (List) value);
            } else if ("neq".equalsIgnoreCase(operate)) {
                t.notIn(name, (List) value);
            }
        } else {
            if ("eq".equalsIgnoreCase(operate)) {
                t.eq(name, value);
            } else if ("in".equalsIgnoreCase(operate)) {
                // MyBatis-Plus like wraps the value in wildcards on both sides, so in means
                // "contains".
                t.like(name, value);
            } else if ("neq".equalsIgnoreCase(operate)) {
                t.ne(name, value);
            }
        }
    }

    /**
     * Converts the conditions for one data type into a single where clause joined with " and ",
     * and appends it as a one-element inner list to filterComb's configComb. Null or empty
     * conditions return before anything changes.
     */
    public static void initFilterComb(HrmBrowserFilterComb filterComb, List<HrmSimpleCondition> hrmSimpleConditions, String tenantKey, HrmIntegrationDataType dataType) {
        if (CollectionUtils.isEmpty(hrmSimpleConditions)) {
            return;
        }
        List<List<HrmBrowserFilterDataConfig>> configComb = filterComb.getConfigComb();
        // configComb is created before the switch, so an unsupported data type or a blank clause
        // still leaves filterComb with an empty list instead of null.
        if (configComb == null) {
            configComb = new ArrayList<>();
            filterComb.setConfigComb(configComb);
        }
        String sqlWhere = null;
        // A null dataType makes this switch throw a NullPointerException. Types other than
        // department, subcompany and organization add nothing.
        switch (dataType) {
            case department:
                sqlWhere = HrmBrowserAdvanceUtil.buildDepartmentSqlWhere(HrmBrowserAdvanceUtil.formatSimpleCondition(hrmSimpleConditions, HrmDepartmentBrowserConditionType.class), tenantKey, " and ");
                if (StringUtils.isNotBlank(sqlWhere)) {
                    // The clause is stored with scope list type searchCondition and scope type
                    // andSqlwhere, tagged with the tenant. Each call appends a new inner list and
                    // keeps existing ones.
                    configComb.add(Lists.newArrayList(new HrmBrowserFilterDataConfig().setSqlwhere(sqlWhere).setTenantKey(tenantKey).setScopeListType(HrmBrowserFilterDataScopeListType.searchCondition).setScopeType(HrmBrowserFilterDataScopeType.andSqlwhere)));
                }
                break;
            case subcompany:
                sqlWhere = HrmBrowserAdvanceUtil.buildSubcompanySqlwhere(HrmBrowserAdvanceUtil.formatSimpleCondition(hrmSimpleConditions, HrmSubcompanyBrowserConditionType.class), tenantKey, " and ");
                if (StringUtils.isNotBlank(sqlWhere)) {
                    configComb.add(Lists.newArrayList(new HrmBrowserFilterDataConfig().setSqlwhere(sqlWhere).setTenantKey(tenantKey).setScopeListType(HrmBrowserFilterDataScopeListType.searchCondition).setScopeType(HrmBrowserFilterDataScopeType.andSqlwhere)));
                }
                break;
            case organization:
                sqlWhere = HrmBrowserAdvanceUtil.buildOrganizationSqlWhereForCommon(HrmBrowserAdvanceUtil.formatSimpleCondition(hrmSimpleConditions, HrmOrgBrowserConditionType.class), tenantKey, " and ");
                if (StringUtils.isNotBlank(sqlWhere)) {
                    configComb.add(Lists.newArrayList(new HrmBrowserFilterDataConfig().setSqlwhere(sqlWhere).setTenantKey(tenantKey).setScopeListType(HrmBrowserFilterDataScopeListType.searchCondition).setScopeType(HrmBrowserFilterDataScopeType.andSqlwhere)));
                }
                break;
            default:

        }
    }


    /**
     * Same flow as loadConditionForDepartment, with keys matched against
     * HrmOrgBrowserConditionType. It returns null when formDatas is missing, even with a
     * quick-search name.
     */
    public static List<HrmSimpleCondition> loadConditionForOrganization(Map<String, Object> params) {
        String quick = loadQuickSearchDatas(params, "name");
        Map<String, List<Map<String, Object>>> formDatas = (Map<String, List<Map<String, Object>>>) params.get("formDatas");
        if (formDatas == null) {
            return null;
        }
        List<HrmSimpleCondition> simpleConditions = new ArrayList<>();
        if (StringUtils.isNotBlank(quick)) {
            simpleConditions.add(HrmSimpleCondition.builder().id(HrmOrgBrowserConditionType.name.name()).operate("in").value(quick).build());
        }
        Arrays.stream(HrmOrgBrowserConditionType.values())
                .forEach(type -> {
                    final String name = type.name();
                    List<Map<String, Object>> list = formDatas.get(name);
                    if (list != null) {
                        list.forEach(m -> {
                            HrmSimpleCondition simpleCondition = HrmConditionLayoutUtil.loadSimpleCondition(m, name);
                            if (simpleCondition != null) {
                                simpleConditions.add(simpleCondition);
                            }
                        });
                    }
                });
        return simpleConditions;
    }

    /**
     * Same flow again for subcompanies. The quick-search name becomes a name condition with
     * operate "in", ahead of the form entries, which follow in enum declaration order.
     */
    public static List<HrmSimpleCondition> loadConditionForSubcompany(Map<String, Object> params) {
        String quick = loadQuickSearchDatas(params, "name");
        Map<String, List<Map<String, Object>>> formDatas = (Map<String, List<Map<String, Object>>>) params.get("formDatas");
        if (formDatas == null) {
            return null;
        }
        List<HrmSimpleCondition> simpleConditions = new ArrayList<>();
        if (StringUtils.isNotBlank(quick)) {
            simpleConditions.add(HrmSimpleCondition.builder().id(HrmSubcompanyBrowserConditionType.name.name()).operate("in").value(quick).build());
        }
        Arrays.stream(HrmSubcompanyBrowserConditionType.values())
                .forEach(type -> {
                    final String name = type.name();
                    List<Map<String, Object>> list = formDatas.get(name);
                    if (list != null) {
                        list.forEach(m -> {
                            HrmSimpleCondition simpleCondition = HrmConditionLayoutUtil.loadSimpleCondition(m, name);
                            if (simpleCondition != null) {
                                simpleConditions.add(simpleCondition);
                            }
                        });
                    }
                });
        return simpleConditions;
    }
}
