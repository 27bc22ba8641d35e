/*
 * Support code for multilingual HRM data, built around the hrm_multilangset store that keeps
 * translated values per target id, language and "table.field" key. One group of methods configures
 * LOCALE form items so the client reads and saves translations through GET_URL and SAVE_URL. A
 * second group translates stored values: the batch forms collect a targetId-to-original map from
 * the beans, send it to I18nMultilangsetUtil in one call, then write the returned values back onto
 * the same beans. A third group builds SQL WHERE fragments through buildCommonSql and
 * buildMultiLangSql, so a keyword matches both the base column and the translated values. The
 * class holds only constants and a logger, with no mutable state.
 */
package com.zalmevel.common.hrm.util;

import com.google.common.collect.Lists;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.hrm.domain.multilang.HrmMultiLangType;
import com.zalmevel.common.hrm.entity.BrowserData;
import com.zalmevel.common.hrm.entity.channel.HrmChannel;
import com.zalmevel.common.hrm.entity.company.HrmCompanyVirtual;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.common.hrm.entity.sql.HrmI18nCondition;
import com.zalmevel.common.hrm.exception.HrmBizException;
import com.zalmevel.common.hrm.util.sql.HrmDepartmentSqlBuilderUtil;
import com.zalmevel.common.hrm.util.sql.HrmSqlParamsUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nMultilangsetUtil;
import com.zalmevel.common.i18n.tool.util.I18nUtil;
import com.zalmevel.teams.domain.channel.SimpleChannel;
import com.zalmevel.teams.domain.department.SimpleDepartment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HrmI18nUtil {
    /**
     * Used only by the two catch blocks, which log a translation failure instead of letting it
     * reach the caller.
     */
    private static final Logger log = LoggerFactory.getLogger(HrmI18nUtil.class);

    /**
     * Private so the class is used only through its static members.
     */
    private HrmI18nUtil() {
    }

    /**
     * GET_URL and SAVE_URL are the read and save endpoints placed in otherParams by both form item
     * builders.
     */
    public static final String GET_URL = "/api/bs/hrm/multilangset/getdata";

    public static final String SAVE_URL = "/api/bs/hrm/multilangset/savedata";

    /**
     * The "table.field" constants are the values stored in the tablefield column. Each one says
     * which translated field a target id belongs to, and the same key must be used for saving,
     * converting and searching one field.
     */
    public static final String EMPLOYEE_USERNAME = "employee.username";

    public static final String DEPARTMENT_NAME = "department.name";
    public static final String DEPARTMENT_FULLNAME = "department.fullname";

    public static final String POSITION_NAME = "position.name";
    public static final String POSITION_FULL_NAME = "position.fullName";

    public static final String POSITION_DUTY = "position.duty";

    public static final String POSITION_QUALIFICATION = "position.qualification";

    public static final String POSITION_DESCRIPTION = "position.description";

    public static final String GRADE_NAME = "grade.name";

    public static final String GRADE_DESCRIPTION = "grade.description";

    public static final String HRM_COMPANY_VIRTUAL_NAME = "hrm_company_virtual.name";


    public static final String HRM_COMPANY_VIRTUAL_DESCRIPTION = "hrm_company_virtual.description";

    /**
     * Channels are stored under the "channel.name" key, although the constant is named for groups.
     */
    public static final String HRM_GROUP_NAME = "channel.name";

    public static final String HRM_CARD_SETTING_NICKNAME = "hrm_card_setting.nickname";


    /**
     * This table name is written into the SQL text of buildMultiLangSql unchanged, placeholder
     * prefix included.
     */
    private static final String HRM_I18N_TABLE = "{$publicdb}.hrm_multilangset";

    /**
     * 组织群组-群组名称
     */
    public static final String DEPARTMENT_GROUP_NAME = "organization_group.group_name";

    /**
     * 自定义的人力资源名称
     */
    public static final String BT_RESOURCE_CUSTOM_NAME = "btResource.customName";

    /**
     * 自定义的人力资源部门名称
     */
    public static final String BT_DEPARTMENT_CUSTOM_NAME = "btDepartment.customName";

    /**
     * 自定义的人力资源子公司名称
     */
    public static final String BT_SUBCOMPANY_CUSTOM_NAME = "btSubcompany.customName";
    /**
     * 职务等级描述 hrm_jobset_level.description
     */
    public static final String JOBSETLEVEL_DESCRIPTION = "hrm_jobset_level.description";
    /**
     * MATRIX 名称
     */
    public static final String MATRIX_NAME = "matrix.name";

    /**
     * MATRIX 描述
     */
    public static final String MATRIX_DESCRIPTION = "matrix.description";

    /**
     * MATRIX 生效用户条件设置 字段名称
     */
    public static final String MATRIX_CONDITION_FIELD_NAME = "matrix.conditionFieldName";

    /**
     * MATRIX 返回值的字段名称
     */
    public static final String MATRIX_VALUE_FIELD_NAME = "matrix.valueFieldName";

    /**
     * PERSON_MATRIX 名称
     */
    public static final String PERSON_MATRIX_NAME = "personMatrix.name";

    /**
     * PERSON_MATRIX 描述
     */
    public static final String PERSON_MATRIX_DESCRIPTION = "personMatrix.description";

    /**
     * PERSON_MATRIX 记录表字段名称（过滤）
     */
    public static final String PERSON_MATRIX_FIELD_NAME = "personMatrix.fieldName";


    /**
     * 从参数里面获取数据id
     *
     * @param formDataMap
     * @return
     */
    public static Long getTargetIdFromMap(Map<String, Object> formDataMap) {
        // A null map returns null instead of throwing, so callers must allow for a null id.
        if (formDataMap == null) {
            return null;
        }
        return Util.getLongValue(formDataMap.get("targetId"));
    }

    /**
     * 配置多语言按钮
     *
     * @param wfi            表单对象
     * @param tableFieldName 多语言字段，表名.字段名
     * @param targetId       数据ID
     */
    public static void setMultiLangForm(WeaFormItem wfi, String tableFieldName, Long targetId) {
        // Mutates the given item: its type becomes LOCALE and its whole otherParams map is
        // replaced, so any params set on it earlier are lost.
        wfi.setItemType(WeaFormItemType.LOCALE);
        Map<String, Object> otherParams = new HashMap<>();
        // The save and get payloads are separate maps with the same content, so changing one later
        // does not change the other.
        Map<String, Object> saveUrlData = new HashMap<>();
        Map<String, Object> getUrlData = new HashMap<>();
        saveUrlData.put("tablefield", tableFieldName);
        // String.valueOf on a null Long gives the text "null", so a new record without an id sends
        // targetId "null" to both endpoints.
        saveUrlData.put("targetId", String.valueOf(targetId));
        getUrlData.put("tablefield", tableFieldName);
        getUrlData.put("targetId", String.valueOf(targetId));
        otherParams.put("getUrl", GET_URL);
        otherParams.put("saveUrl", SAVE_URL);
        otherParams.put("saveUrlData", saveUrlData);
        otherParams.put("getUrlData", getUrlData);
        otherParams.put("useDefaultLangConfig", true);
        wfi.setOtherParams(otherParams);
    }


    /**
     * 生成多语言表单项
     *
     * @param tableFieldName
     * @param targetId
     * @param isRequire
     * @param isTextArea
     * @return
     */
    public static WeaFormItem generateLocaleFormItem(String tableFieldName, Long targetId, boolean isRequire, boolean isTextArea) {
        // Builds the same otherParams as setMultiLangForm on a new item, adding the required flag
        // and an optional text-area hint.
        WeaFormItem localeItem = new WeaFormItem(WeaFormItemType.LOCALE);
        // The item is marked required only when asked, so an unrequired item keeps the item's
        // default.
        if (isRequire) {
            localeItem.setRequired(true);
        }
        Map<String, Object> otherParams = new HashMap<>();
        Map<String, Object> saveUrlData = new HashMap<>();
        Map<String, Object> getUrlData = new HashMap<>();
        saveUrlData.put("tablefield", tableFieldName);
        saveUrlData.put("targetId", String.valueOf(targetId));
        getUrlData.put("tablefield", tableFieldName);
        getUrlData.put("targetId", String.valueOf(targetId));
        otherParams.put("getUrl", GET_URL);
        otherParams.put("saveUrl", SAVE_URL);
        otherParams.put("saveUrlData", saveUrlData);
        otherParams.put("getUrlData", getUrlData);
        otherParams.put("useDefaultLangConfig", true);
        if (isTextArea) {
            // The key "filedType" with value TEXTAREA is added only for text areas, and is absent
            // otherwise.
            otherParams.put("filedType", "TEXTAREA");
        }
        localeItem.setOtherParams(otherParams);

        return localeItem;
    }

    /**
     * * 解析数据库查出来的多语言字段
     *
     * @param str            原始值
     * @param tableFieldName 表名.字段名
     * @param tenantKey      租户
     * @param id
     */
    public static String covertMultiLangData(String str, String tableFieldName, String tenantKey, Long id) {
        // The language comes from the current request context. The five-argument overload does the
        // actual conversion.
        int langid = HrmContextUtil.getLangId();
        return covertMultiLangData(langid, str, tableFieldName, tenantKey, id);
    }

    /**
     * 解析数据库查出来的多语言字段
     *
     * @param langid         语言id
     * @param str            原始值
     * @param tableFieldName 表名.字段名
     * @param tenantKey      租户
     * @param id
     */
    public static String covertMultiLangData(int langid, String str, String tableFieldName, String tenantKey, Long id) {
        // The raw value passes through I18nUtil.null2String before replacement, so a null database
        // value is normalized before the lookup under module "hrm".
        return I18nMultilangsetUtil.replaceMultilangsetData(I18nUtil.null2String(str), "hrm", tableFieldName, langid, tenantKey, id);
    }

    /**
     * 根据名字查询的sql
     *
     * @param selectField
     * @param selectTable
     * @param searchValue
     * @return
     */
    public static String getMultiLangMatchSql(List<String> selectField, String selectTable, String searchValue) {
        List<String> selectStr = new ArrayList<>();
        selectStr.add("username");
        Map<String, String> map = new HashMap<>(16);
        map.put(EMPLOYEE_USERNAME, "zhangsan");
        return I18nMultilangsetUtil.getFieldsOrMatchIdSql(selectStr, "employee", "hrm_multilangset", map, null);
    }

    /**
     * 同步多语言的默认值---根据操作默认语言的结果，同步其他语言的
     *
     * @param tableField 字段名称，如：employee.username
     * @param targetId   数据的id
     * @param value      数据的值
     */
    public static void syncMultiLangDefaultValue(String tableField, Long targetId, String value) {
        // Sends a one-entry map keyed by the id's string form, for example targetId 42 becomes key
        // "42". A null id becomes the key "null".
        Map<String, String> values = new HashMap<>(16);
        values.put(String.valueOf(targetId), value);
        I18nMultilangsetUtil.syncMultilangsetDefaultValue("hrm", tableField, values);
    }

    /**
     * 批量转换人员有关的map 多语言
     *
     * @param targetIdValues
     * @param tenant_key
     * @return
     */
    public static Map<Long, String> batchCovertEmployee(Map<Long, String> targetIdValues, String tenant_key) {
        // The batchCovertEmployee, Position, Department and DepartmentFullName helpers differ only
        // in the fixed field key. Each takes the language from the context and does not catch
        // failures, unlike batchCovertMultiLang below.
        int langid = HrmContextUtil.getLangId();
        return I18nMultilangsetUtil.replaceMultilangsetData(targetIdValues, "hrm", EMPLOYEE_USERNAME, langid, tenant_key);
    }

    /**
     * 批量转换职位相关的map 多语言
     *
     * @param targetIdValues
     * @param tenant_key
     * @return
     */
    public static Map<Long, String> batchCovertPosition(Map<Long, String> targetIdValues, String tenant_key) {
        int langid = HrmContextUtil.getLangId();
        return I18nMultilangsetUtil.replaceMultilangsetData(targetIdValues, "hrm", POSITION_NAME, langid, tenant_key);
    }

    /**
     * 批量转换部门相关的map 多语言
     *
     * @param targetIdValues
     * @param tenant_key
     * @return
     */
    public static Map<Long, String> batchCovertDepartment(Map<Long, String> targetIdValues, String tenant_key) {
        int langid = HrmContextUtil.getLangId();
        return I18nMultilangsetUtil.replaceMultilangsetData(targetIdValues, "hrm", DEPARTMENT_NAME, langid, tenant_key);
    }

    /**
     * 批量转换部门全称相关的map 多语言
     *
     * @param targetIdValues
     * @param tenant_key
     * @return
     */
    public static Map<Long, String> batchCovertDepartmentFullName(Map<Long, String> targetIdValues, String tenant_key) {
        int langid = HrmContextUtil.getLangId();
        return I18nMultilangsetUtil.replaceMultilangsetData(targetIdValues, "hrm", DEPARTMENT_FULLNAME, langid, tenant_key);
    }

    /**
     * 转换多语言信息
     *
     * @param targetId2Original 原始信息
     * @param tenantKey         租户
     * @param langId            多语言的id
     * @param multiLangType     多语言信息
     * @return key为targetId，value为翻译之后的值
     */
    public static Map<Long, String> batchCovertMultiLang(Map<Long, String> targetId2Original, String tenantKey, int langId, HrmMultiLangType multiLangType) {
        // Any exception from the lookup is caught, so a translation failure never breaks the
        // caller's business flow.
        try {
            return I18nMultilangsetUtil.replaceMultilangsetData(targetId2Original, "hrm", multiLangType.getTableAndFieldname(), langId, tenantKey);
        } catch (Exception e) {
            // 若多语言失败，不影响业务正常走
            log.error("batchCovertMultiLang error", e);
            // Returns the very input map, so on failure callers write back their original values.
            return targetId2Original;
        }
    }


    /**
     * 批量转换频道多语言 SimpleChannel、HrmChannel 和 BrowserData
     *
     * @param channelBeanList
     * @param langId
     * @param tenantKey
     */
    public static <T> void batchCovertChannelNameByBean(List<T> channelBeanList, int langId, String tenantKey) {
        // Works in two passes: it first gathers id-to-name from each supported bean, then, after
        // one batch lookup, sets the translated name back by the same id.
        Map<Long, String> targetId2Original = new HashMap<>();
        channelBeanList.stream().forEach(b -> {
            if (b instanceof SimpleChannel) {
                SimpleChannel channel = (SimpleChannel) b;
                targetId2Original.put(channel.getId(), channel.getName());
            } else if (b instanceof HrmChannel) {
                HrmChannel channel = (HrmChannel) b;
                targetId2Original.put(channel.getId(), channel.getName());
            } else if (b instanceof BrowserData) {
                BrowserData channel = (BrowserData) b;
                targetId2Original.put(Util.getLongValue(channel.getId()), channel.getName());
            } else {
                // An unsupported bean type throws during the first pass, before any lookup, so no
                // bean in the list has been changed yet.
                throw new HrmBizException("不支持bean:" + b.getClass() + ";;" + b);
            }
        });
        // When two beans share an id, the HashMap keeps the last original name, and every bean
        // with that id receives the same translated name.
        Map<Long, String> map = I18nMultilangsetUtil.replaceMultilangsetData(targetId2Original, "hrm", HRM_GROUP_NAME, langId, tenantKey);
        channelBeanList.stream().forEach(b -> {
            if (b instanceof SimpleChannel) {
                SimpleChannel channel = (SimpleChannel) b;
                channel.setName(map.get(channel.getId()));
            } else if (b instanceof HrmChannel) {
                HrmChannel channel = (HrmChannel) b;
                channel.setName(map.get(channel.getId()));
            } else if (b instanceof BrowserData) {
                BrowserData channel = (BrowserData) b;
                String name = map.get(Util.getLongValue(channel.getId()));
                channel.setName(name);
                // For BrowserData the translated name is written to both name and content, so the
                // displayed content follows the translation.
                channel.setContent(name);
            }
        });
    }


    /**
     * 获取多语言
     *
     * @param contentMaps
     * @return
     */
    public static List<Map<String, String>> covertCompanyVirtualMapsToMultiLang(List<Map<String, String>> contentMaps, String currentTenantKey) {
        // Converts each row with its own covertMultiLangData call instead of one batch, and
        // rewrites the "content" entry of each map in place.
        if (CollectionUtils.isNotEmpty(contentMaps)) {
            contentMaps.forEach(m -> {
                String content = m.get("content");
                // The id is read from the string "id" entry of the row and becomes the target id
                // for the lookup.
                Long id = Util.getLongValue(m.get("id"));
                m.put("content", covertMultiLangData(content, HRM_COMPANY_VIRTUAL_NAME, currentTenantKey, id));
            });
        }
        // Returns the same list it received. A null or empty list comes back untouched.
        return contentMaps;
    }

    /**
     * 转换多语言
     *
     * @param list
     * @return
     */
    public static List<HrmCompanyVirtual> covertHrmCompanyVirtualToMultiLang(List<HrmCompanyVirtual> list, String currentTenantKey) {
        // Renames each HrmCompanyVirtual in place with one lookup per element, using the context
        // language and the virtual-company name key.
        if (CollectionUtils.isNotEmpty(list)) {
            list.stream().forEach(hrmCompanyVirtual -> hrmCompanyVirtual
                    .setName(covertMultiLangData(hrmCompanyVirtual.getName(), HRM_COMPANY_VIRTUAL_NAME, currentTenantKey, hrmCompanyVirtual.getId())));
        }
        return list;
    }


    /**
     * 在 名称为nameField的地方，根据关键字搜索，除了匹配到名称为nameField的地方还需要去匹配多语言的地方；
     *
     * @param condition
     * @param langId
     * @param tenantKey
     * @return
     */
    private static String buildCommonSql(HrmI18nCondition condition, int langId, String tenantKey, String alias) {
        // Takes every search setting from the condition. The alias is applied to each column
        // through HrmDbUtils.buildAliasAndField.
        String keywords = condition.getKeywords();
        String idField = condition.getIdField();
        String nameField = condition.getNameField();
        List<String> otherNameFields = condition.getOtherNameFields();
        String i18nFieldName = condition.getI18nFieldName();
        String oprt = condition.getOpt();
        boolean onlyRightLike = condition.isOnlyRightLike();
        // A blank keyword yields null, meaning "no condition", so callers can skip the filter
        // completely.
        if (StringUtils.isBlank(keywords)) {
            return null;
        }

        List<String> conditonList = new ArrayList<>();
        String nameFieldAndAlias = HrmDbUtils.buildAliasAndField(alias, nameField);
        String idFieldAndAlias = HrmDbUtils.buildAliasAndField(alias, idField);
        // 搜索条件，默认 in
        String opt = " like ";
        String formatKeywords = quoteLiteralValue(keywords);
        boolean isForward = true;
        boolean isLike = true;
        if (StringUtils.isNotBlank(oprt)) {
            // in，notIn，eq，neq
            if ("in".equalsIgnoreCase(oprt)) {
                opt = " like ";
                formatKeywords = HrmSqlParamsUtil.wrapperAllLikeParam(keywords, onlyRightLike);
            } else if ("notIn".equalsIgnoreCase(oprt)) {
                opt = " not like ";
                formatKeywords = HrmSqlParamsUtil.wrapperAllLikeParam(keywords, onlyRightLike);
                isForward = false;
            } else if ("eq".equalsIgnoreCase(oprt)) {
                opt = "=";
                formatKeywords = quoteLiteralValue(keywords);
                isLike = false;

            } else if ("neq".equalsIgnoreCase(oprt)) {
                opt = "!=";
                formatKeywords = quoteLiteralValue(keywords);
                isForward = false;
                isLike = false;
            }
        } else {
            formatKeywords = HrmSqlParamsUtil.wrapperAllLikeParam(keywords, onlyRightLike);
        }
        // The base column condition is always added, so the result always has at least one clause.
        conditonList.add(String.format("%s%s'%s'", nameFieldAndAlias, opt, formatKeywords));
        // The translated-value subquery reuses the same formatted keyword, so it gets the same
        // wildcard pattern. isLike picks like or = inside it.
        String multiLangSql = buildMultiLangSql(i18nFieldName, formatKeywords, langId, tenantKey, isLike);
        // When multilang is off or the value is blank, no subquery is added and only the base and
        // extra columns are matched.
        if (StringUtils.isNotBlank(multiLangSql)) {
            if (isForward) {
                conditonList.add(String.format("%s in (%s)", idFieldAndAlias, multiLangSql));
            } else {
                conditonList.add(String.format("%s not in (%s)", idFieldAndAlias, multiLangSql));
            }
        }
        // Extra columns such as shortname or pinyin use the same operator and keyword as the main
        // name column.
        if (CollectionUtils.isNotEmpty(otherNameFields)) {
            for (String otherNameField : otherNameFields) {
                conditonList.add(String.format("%s%s'%s'", HrmDbUtils.buildAliasAndField(alias, otherNameField), opt, formatKeywords));
            }
        }
        if (conditonList.size() == 0) {
            return null;
        }
        // Positive matching joins with or (any column may match), and negative matching joins with
        // and (every column must fail). For example, opt "neq" with keyword Li gives (name!='Li'
        // and id not in (select target_id ... fieldvalue='Li')), with aliases applied to the
        // columns.
        return String.format("(%s)", conditonList.stream().collect(Collectors.joining(isForward ? " or " : " and ")));
    }


    /**
     * 生成查询 除了名称额外的查询SQL
     *
     * @param keywords
     * @param langId
     * @param tenantKey
     * @return
     */
    public static String buildResourceNameSql(String keywords, String opt, int langId, String tenantKey, String alias) {
        // Defaults to matching wildcards on both sides and no pinyin columns.
        return buildResourceNameSql(keywords, opt, langId, tenantKey, alias, false);

    }

    /**
     * @param keywords    关键字
     * @param opt         匹配操作符
     * @param langId      语言id
     * @param tenantKey
     * @param alias       表别名
     * @param isRightLike 是否是右like
     * @return
     */
    public static String buildResourceNameSql(String keywords, String opt, int langId, String tenantKey, String alias, boolean isRightLike) {
        // Adds the right-like choice and keeps pinyin matching off.
        return buildResourceNameSql(keywords, opt, langId, tenantKey, alias, isRightLike, false);
    }

    /**
     * @param keywords      关键字
     * @param opt           匹配操作符
     * @param langId        语言id
     * @param tenantKey
     * @param alias         表别名
     * @param isRightLike   是否是右like
     * @param supportPinyin 是否同时匹配简拼和拼音字段
     * @return
     */
    public static String buildResourceNameSql(String keywords, String opt, int langId, String tenantKey, String alias, boolean isRightLike, boolean supportPinyin) {
        // Employee search matches the username column and ids whose translated EMPLOYEE_USERNAME
        // value matches.
        HrmI18nCondition i18nCondition = new HrmI18nCondition().setKeywords(keywords).setNameField("username").setIdField("id").setOpt(opt)
                .setOnlyRightLike(isRightLike).setI18nFieldName(EMPLOYEE_USERNAME);
        if (supportPinyin) {
            // With pinyin on, the logogram and pinyin columns are also compared with the same
            // operator and keyword.
            i18nCondition.setOtherNameFields(Lists.newArrayList("logogram", "pinyin"));
        }
        return buildCommonSql(i18nCondition, langId, tenantKey, alias);
    }

    /**
     * 通用的根据多语言字段表查询
     * @param keywords 关键字
     * @param opt 操作符
     * @param langId 语言  ---HrmContextUtil.getLangId()获取
     * @param tenantKey
     * @param fieldName 条件字段名
     * @param multiLangType
     * @param alias
     * @return
     */
    public static String buildCommonTableNameSql(String keywords, String opt, int langId, String tenantKey, String fieldName, HrmMultiLangType multiLangType, String alias) {
        // Generic search for any entity whose translations are stored under the HrmMultiLangType
        // key. The id column is always "id".
        return buildCommonSql(
                new HrmI18nCondition().setKeywords(keywords).setNameField(fieldName).setIdField("id").setOpt(opt)
                        .setI18nFieldName(multiLangType.getTableAndFieldname()), langId, tenantKey, alias);
    }

    /**
     * Same as the overload above, but takes the "table.field" key as a plain string.
     */
    public static String buildCommonTableNameSql(String keywords, String opt, int langId, String tenantKey, String fieldName, String tableAndFieldname, String alias) {
        return buildCommonSql(
                new HrmI18nCondition().setKeywords(keywords).setNameField(fieldName).setIdField("id").setOpt(opt)
                        .setI18nFieldName(tableAndFieldname), langId, tenantKey, alias);
    }


    /**
     * 生成部门搜索sql
     * @param keywords
     * @param opt
     * @param langId
     * @param tenantKey
     * @param alias
     * @return
     */
    public static String buildDepartmentNameSql(String keywords, String opt, int langId, String tenantKey, String alias) {
        // Department search also matches shortname, and uses the DEPARTMENT_NAME key for
        // translations.
        return buildCommonSql(
                new HrmI18nCondition().setKeywords(keywords).setIdField("id").setNameField("name")
                        .setOtherNameFields(Lists.newArrayList("shortname")).setI18nFieldName(DEPARTMENT_NAME).setOpt(opt), langId, tenantKey, alias);
    }


    /**
     * 生成频道的搜索sql
     *
     * @param keywords
     * @param langId
     * @param tenantKey
     * @param alias
     * @return
     */
    public static String buildChannelNameSql(String keywords, int langId, String tenantKey, String alias) {
        // No operator is set on this condition, unlike the department builder. The channel name
        // and shortname are matched, with translations under the "channel.name" key.
        return buildCommonSql(new HrmI18nCondition().setI18nFieldName(HRM_GROUP_NAME)
                .setNameField("name").setOtherNameFields(Lists.newArrayList("shortname"))
                .setIdField("id").setKeywords(keywords), langId, tenantKey, alias);
    }

    /**
     * 生成组织群组的搜索sql
     *
     * @param keywords
     * @param langId
     * @param tenantKey
     * @param alias
     * @return
     */
    public static String buildOrgGroupNameSql(String keywords, int langId, String tenantKey, String alias) {
        // Matches only group_name and its translations, with no extra columns.
        return buildCommonSql(new HrmI18nCondition().setI18nFieldName(DEPARTMENT_GROUP_NAME)
                .setNameField("group_name")
                .setIdField("id").setKeywords(keywords), langId, tenantKey, alias);
    }

    /**
     * All literal escaping in this class goes through the department SQL builder's escape routine.
     */
    private static String quoteLiteralValue(String value) {
        return HrmDepartmentSqlBuilderUtil.escapeSqlValue(value);
    }

    private static String buildMultiLangSql(String fieldName, String value, int langId, String tenantKey, boolean isLike) {
        // Null means "no subquery". buildCommonSql checks for it before adding the id in or not in
        // clause.
        if (StringUtils.isBlank(value)) {
            return null;
        }
        // When multilang is disabled, keyword search uses only the base columns.
        if (!I18nUtil.isEnableMultiLang()) {
            return null;
        }

        String opt = isLike ? " like " : "=";
        // Selects target ids of non-deleted rows (delete_type=0) for the tenant, language and
        // field key whose value matches. The value arrives already formatted by buildCommonSql, so
        // it is not formatted again here.
        return String.format("select target_id from %s where tenant_key='%s'  and delete_type=0 and langid=%s and tablefield='%s' and fieldvalue%s'%s'", HRM_I18N_TABLE, tenantKey, langId, fieldName, opt, value);
    }


    /**
     * 以批量方式来获取labelId对应的名字，而非逐个调用方法
     *
     * @param beans
     * @param langId
     * @param tenantkey
     * @param getLabelId 获取labelID
     * @param setvalue   设置转换后的名字
     * @param <T>
     * @param <U>
     */
    public static <T, U> void batchCovertCommonNameByLabelId(List<T> beans, int langId, String tenantkey, Function<T, ?> getLabelId, BiConsumer<T, U> setvalue) {
        // Resolves label ids to label texts with one SystemEnv call for the whole list instead of
        // one call per bean.
        if (CollectionUtils.isEmpty(beans)) {
            return;
        }
        // Label ids are turned into Longs, with nulls dropped and duplicates removed, so each
        // label is requested once.
        List<Long> labelIds = beans.stream().map(getLabelId).map(Util::getLongValue).filter(Objects::nonNull).distinct().collect(Collectors.toList());

        if (CollectionUtils.isEmpty(labelIds)) {
            return;
        }
        Map<String, String> labelNameMap = SystemEnv.getHtmlLabelNames(labelIds, langId, tenantkey);
        beans.forEach(b -> {
            String labelIdStr = Util.null2String(getLabelId.apply(b));
            // When no name is found the setter is skipped, so the bean keeps its current value.
            U value = (U) labelNameMap.get(labelIdStr);
            if (value != null) {
                setvalue.accept(b, value);
            }
        });
    }

    /**
     * 按多语言字段批量转换，失败时只记录日志
     *
     * @param beans
     * @param langId
     * @param tenantKey
     * @param tableAndFieldName 表名.字段名
     * @param getId             获取数据id
     * @param getvalue          获取原始值
     * @param setvalue          设置转换后的值
     * @param customer          额外处理，可为空
     * @param <T>
     * @param <U>
     */
    public static <T, U> void batchCovertMultiLang(List<T> beans, int langId, String tenantKey, String tableAndFieldName, Function<T, ?> getId,
                                                   Function<T, ?> getvalue,
                                                   BiConsumer<T, U> setvalue, BiConsumer<T, Object> customer) {
        // A null or empty list returns at once without touching the translation service.
        if (CollectionUtils.isEmpty(beans)) {
            return;
        }
        try {
            Map<Long, String> targetId2Original = new HashMap<>();
            // Values pass through Util.null2String. When two beans share an id, the last bean's
            // value is the one sent.
            beans.forEach(b -> targetId2Original.put(Util.getLongValue(getId.apply(b)), Util.null2String(getvalue.apply(b))));
            Map<Long, String> map = I18nMultilangsetUtil.replaceMultilangsetData(targetId2Original, "hrm", tableAndFieldName, langId, tenantKey);
            beans.forEach(b -> {
                U value = (U) map.get(Util.getLongValue(getId.apply(b)));
                // The setter runs even when the lookup returns null for an id, so that bean's
                // field is overwritten with null.
                setvalue.accept(b, value);
                // The optional customer callback gets the same translated value, for side updates
                // such as a second display field.
                if (customer != null) {
                    customer.accept(b, value);
                }
            });
        } catch (Exception e) {
            log.error("多语言格式化失败：", e);
        }
    }


    /**
     * 获取多语言，使用map存储，避免二次查询
     *
     * @param beanMap
     * @param langId
     * @param tenantKey
     * @param multiLangType 多语言对应
     * @param getId         获取判断的id
     * @param getvalue      判断的值
     * @param <T>
     * @param <U>
     */
    public static <T, U> void batchCovertCommonNameByTableName(Map<Long, List<T>> beanMap, int langId, String tenantKey, HrmMultiLangType multiLangType,
                                                               Function<T, ?> getId, Function<T, ?> getvalue, BiConsumer<T, U> setvalue) {
        // Flattens every list in the map into one batch, so all groups are translated with a
        // single lookup.
        if (beanMap == null) {
            return;
        }
        batchCovertCommonNameByTableName(HrmStreamsUtil.flatMap(beanMap.values()), langId, tenantKey, multiLangType, getId, getvalue, setvalue);

    }

    public static <T, U> void batchCovertCommonNameByTableName(List<T> beans, int langId, String tenantKey, HrmMultiLangType multiLangType,
                                                               Function<T, ?> getId, Function<T, ?> getvalue,
                                                               BiConsumer<T, U> setvalue, BiConsumer<T, Object> customer) {
        // A null or empty list returns without doing anything.
        if (CollectionUtils.isEmpty(beans)) {
            return;
        }
        Map<Long, String> targetId2Original = new HashMap<>();
        beans.stream()
                .forEach(b -> targetId2Original.put(Util.getLongValue(getId.apply(b)), Util.null2String(getvalue.apply(b))));

        // Goes through the catching batchCovertMultiLang, so on failure the original values,
        // normalized by null2String, are written back instead of failing.
        Map<Long, String> map = batchCovertMultiLang(targetId2Original, tenantKey, langId, multiLangType);
        beans.stream().forEach(b -> {
            // Beans with the same id receive the same translated value. The setter is called even
            // when the result is null.
            U value = (U) map.get(Util.getLongValue(getId.apply(b)));
            setvalue.accept(b, value);
            if (customer != null) {
                customer.accept(b, value);
            }
        });
    }

    public static <T, U> void batchCovertCommonNameByTableName(List<T> beans, int langId, String tenantKey, HrmMultiLangType multiLangType, Function<T, ?> getId, Function<T, ?> getvalue,
                                                               BiConsumer<T, U> setvalue) {
        // Convenience overload with no extra callback.
        batchCovertCommonNameByTableName(beans, langId, tenantKey, multiLangType, getId, getvalue, setvalue, null);
    }

    /**
     * 批量通过bean转化名字
     *
     * @param hrmEmployees
     * @param langId
     * @param tenantKey
     * @param <T>
     */
    public static <T> void batchCovertEmployeeNameByBean(List<T> hrmEmployees, int langId, String tenantKey) {
        // Accepts only HrmEmployee. Any other type throws in the first pass, so no username has
        // been changed yet.
        Map<Long, String> targetId2Original = new HashMap<>();
        hrmEmployees.stream().forEach(b -> {
            if (b instanceof HrmEmployee) {
                HrmEmployee employee = (HrmEmployee) b;
                targetId2Original.put(employee.getId(), employee.getUsername());
            } else {
                throw new HrmBizException("不支持bean:" + b.getClass() + ";;" + b);
            }
        });
        Map<Long, String> map = I18nMultilangsetUtil.replaceMultilangsetData(targetId2Original, "hrm", EMPLOYEE_USERNAME, langId, tenantKey);
        hrmEmployees.stream().forEach(b -> {
            if (b instanceof HrmEmployee) {
                HrmEmployee employee = (HrmEmployee) b;
                // The username is replaced by the value the lookup returns for the employee's id.
                employee.setUsername(map.get(employee.getId()));
            }
        });
    }

    /**
     * Same two-pass pattern as the channel and employee helpers, for HrmDepartment and
     * SimpleDepartment. Null elements are skipped in both passes, and other types throw before
     * anything is changed.
     */
    public static <T> void batchCovertOrgNameByBean(List<T> departments, int langId, String tenantKey) {
        Map<Long, String> targetId2Original = new HashMap<>();
        departments.stream().forEach(b -> {
            if (b == null) {
                return;
            }
            if (b instanceof HrmDepartment) {
                HrmDepartment department = (HrmDepartment) b;
                targetId2Original.put(department.getId(), department.getName());
            } else if (b instanceof SimpleDepartment) {
                SimpleDepartment department = (SimpleDepartment) b;
                targetId2Original.put(department.getId(), department.getName());
            } else {
                throw new HrmBizException("不支持bean:" + b.getClass() + ";;" + b);
            }
        });
        // Uses the short-name key DEPARTMENT_NAME, not DEPARTMENT_FULLNAME, so only the name field
        // is translated.
        Map<Long, String> map = I18nMultilangsetUtil.replaceMultilangsetData(targetId2Original, "hrm", DEPARTMENT_NAME, langId, tenantKey);
        departments.stream().forEach(b -> {
            if (b == null) {
                return;
            }
            if (b instanceof HrmDepartment) {
                HrmDepartment department = (HrmDepartment) b;
                department.setName(map.get(department.getId()));
            } else if (b instanceof SimpleDepartment) {
                SimpleDepartment department = (SimpleDepartment) b;
                department.setName(map.get(department.getId()));
            }
        });
    }
}
