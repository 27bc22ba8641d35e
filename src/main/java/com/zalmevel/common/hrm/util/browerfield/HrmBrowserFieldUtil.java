/*
 * Builds display titles for organisation pickers and puts person fields into a fixed order. A
 * department or subcompany title is the values of its enabled fields, joined with "|". The public
 * overloads wrap HrmDepartment or HrmDepartmentComInfo getters in an HrmComDepartBeanConfig and
 * pass it to generic builders; the department overloads also set orgIsDepartment. Title builders
 * that receive no superior map first call buildSubcompanySupTitle for the enabled superior field.
 * They then pass its id-to-text map to the five-argument builder, which reads it by each item's
 * id. Superior text comes either from cached direct parents or from a service query of all
 * superiors walked by findSuperName, with names translated into the current language.
 */
package com.zalmevel.common.hrm.util.browerfield;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.costant.enums.FullPathOrderTypeEnum;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserDepartmentFieldEnums;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserSubDeptFieldEnums;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.domain.multilang.HrmMultiLangType;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationCodition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import com.zalmevel.common.hrm.dto.department.HrmComDepartBeanConfig;
import com.zalmevel.common.hrm.entity.browser.custom.HrmBrowserField;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.manage.HrmComInfoCacheHandler;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.util.HrmDbUtils;
import com.zalmevel.common.hrm.util.HrmDepartmentUtil;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.StringUtils;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Every member is static; the only shared state is the fixed resourceList order.
 */
public class HrmBrowserFieldUtil {

    /**
     * Upper-case field names in the order resetResource returns person fields; its result is built
     * only from lookups of these names, so an enabled field whose name is absent here cannot
     * appear in it.
     */
    private static List<String> resourceList = Lists.newArrayList("NAME", "NUMBER", "ALIAS", "SEX", "SUB_DEPARTMENT",
        "DEPARTMENT", "ORGANIZATION", "POSITION", "STATUS", "MOBILE", "OFFICE_PHONE", "EMAIL", "SUPERIOR", "GRADE");

    public static List<HrmBrowserField> resetResource(List<HrmBrowserField> list, HrmBrowserTypeEnums typeEnums) {
        // Field lists of every other browser type are returned unchanged, in the caller's order.
        if (!typeEnums.equals(HrmBrowserTypeEnums.RESOURCE)) {
            return list;
        }
        // Keys are upper-cased so a field named "name" matches the "NAME" entry; two fields whose
        // names differ only in case compete for one key.
        Map<String, HrmBrowserField> map = HrmStreamsUtil.listToMap(list, b -> b.getFieldName().toUpperCase());
        // Each name is looked up in resourceList order, and a name with no enabled field yields
        // null from map::get before the lookups go through listToNonAndDictinct.
        return HrmStreamsUtil.listToNonAndDictinct(resourceList, map::get);
    }


    public static Map<Long, String> buildSubcompanyTitleForComInfoBean(List<HrmBrowserField> enableFields, List<HrmDepartmentComInfo> list,
                                                                       String tenantKey) {
        // Unlike the department overloads, orgIsDepartment is not set here, so the direct-parent
        // lookup uses the config's own value of that flag.
        return buildSubcompanyTitle(enableFields, list, tenantKey,
            new HrmComDepartBeanConfig<HrmDepartmentComInfo>().setIdGetter(HrmDepartmentComInfo::getId)
                .setParentIdGetter(HrmDepartmentComInfo::getParent)
                .setCodeGetter(HrmDepartmentComInfo::getCode)
                .setNameGetter(HrmDepartmentComInfo::getName)
                .setDescriptionGetter(HrmDepartmentComInfo::getDescription));
    }

    public static Map<Long, String> buildSubcompanyTitleForDeparmentBean(List<HrmBrowserField> enableFields, List<HrmDepartment> list,
                                                                         Map<Long, String> superSubTitleMap, String tenantKey) {
        // The caller's superior map is used as given; no superior lookup runs in this overload.
        return buildSubcompanyTitle(enableFields, list, tenantKey, superSubTitleMap,
            new HrmComDepartBeanConfig<HrmDepartment>().setIdGetter(HrmDepartment::getId)
                .setParentIdGetter(HrmDepartment::getParent)
                .setCodeGetter(HrmDepartment::getCode)
                .setNameGetter(HrmDepartment::getName)
                .setDescriptionGetter(HrmDepartment::getDescription));
    }


    public static Map<Long, String> buildDepartmentTitleForDeparmentBean(List<HrmBrowserField> enableFields,
                                                                         List<HrmDepartment> list,
                                                                         Map<Long, String> superTitleMap,
                                                                         String tenantKey) {
        // orgIsDepartment is set so that a direct-parent lookup done by the caller for this config
        // keeps department parents.
        return buildDepartmentTitle(enableFields, list, tenantKey, superTitleMap,
            new HrmComDepartBeanConfig<HrmDepartment>().setIdGetter(HrmDepartment::getId)
                .setParentIdGetter(HrmDepartment::getParent)
                .setCodeGetter(HrmDepartment::getCode)
                .setNameGetter(HrmDepartment::getName)
                .setDescriptionGetter(HrmDepartment::getDescription).setOrgIsDepartment(true));
    }


    public static Map<Long, String> buildDepartmentTitleForComInfotBean(List<HrmBrowserField> enableFields,
                                                                        List<HrmDepartmentComInfo> list,
                                                                        Map<Long, String> superTitleMap,
                                                                        String tenantKey) {

        return buildDepartmentTitle(enableFields, list, tenantKey, superTitleMap,
            new HrmComDepartBeanConfig<HrmDepartmentComInfo>().setIdGetter(HrmDepartmentComInfo::getId)
                .setParentIdGetter(HrmDepartmentComInfo::getParent)
                .setCodeGetter(HrmDepartmentComInfo::getCode)
                .setNameGetter(HrmDepartmentComInfo::getName)
                .setDescriptionGetter(HrmDepartmentComInfo::getDescription).setOrgIsDepartment(true));
    }


    public static Map<Long, String> buildDepartmentTitleForComInfotBean(List<HrmBrowserField> enableFields,
                                                                        List<HrmDepartmentComInfo> list,
                                                                        String tenantKey) {
        // Without a superior map, the four-argument builder computes one from the enabled
        // SUP_DEPARTMENT field before building titles.
        return buildDepartmentTitle(enableFields, list, tenantKey,
            new HrmComDepartBeanConfig<HrmDepartmentComInfo>().setIdGetter(HrmDepartmentComInfo::getId)
                .setParentIdGetter(HrmDepartmentComInfo::getParent)
                .setCodeGetter(HrmDepartmentComInfo::getCode)
                .setNameGetter(HrmDepartmentComInfo::getName)
                .setDescriptionGetter(HrmDepartmentComInfo::getDescription).setOrgIsDepartment(true));
    }

    public static Map<Long, String> buildDepartmentTitleForDeparmentBean(List<HrmBrowserField> enableFields,
                                                                         List<HrmDepartment> list, String tenantKey) {
        return buildDepartmentTitle(enableFields, list, tenantKey,
            new HrmComDepartBeanConfig<HrmDepartment>().setIdGetter(HrmDepartment::getId)
                .setParentIdGetter(HrmDepartment::getParent)
                .setCodeGetter(HrmDepartment::getCode)
                .setNameGetter(HrmDepartment::getName)
                .setDescriptionGetter(HrmDepartment::getDescription).setOrgIsDepartment(true));
    }


    public static <T> Map<Long, String> buildDepartmentTitle(List<HrmBrowserField> enableFields,
                                                             List<T> list,
                                                             String tenantKey,
                                                             HrmComDepartBeanConfig<T> beanConfig) {
        // Only the SUP_DEPARTMENT entry of this map is used; if that field is not enabled, get
        // returns null and the superior lookup returns an empty map.
        Map<String, HrmBrowserField> fieldNameBrowserFieldMap =
            HrmStreamsUtil.listToMap(enableFields, HrmBrowserField::getFieldName);
        HrmBrowserField supSubBrowserField = fieldNameBrowserFieldMap.get(HrmBrowserDepartmentFieldEnums.SUP_DEPARTMENT.name());
        Map<Long, String> supSubTitleMap = buildSubcompanySupTitle(supSubBrowserField, list, tenantKey, beanConfig);
        // The superior map is keyed by item id, which is how the five-argument builder reads it.
        return buildDepartmentTitle(enableFields, list, tenantKey, supSubTitleMap, beanConfig);
    }


    /**
     * Each item's title is built from the enabled fields in their list order, so reordering
     * enableFields reorders the segments.
     */
    public static <T> Map<Long, String> buildDepartmentTitle(List<HrmBrowserField> enableFields, List<T> list,
                                                             String tenantKey, Map<Long, String> supSubTitleMap,
                                                             HrmComDepartBeanConfig<T> beanConfig) {
        Map<Long, String> alltitleMap = new HashMap<>();
        list.forEach(dept -> {
            List<String> allTitleList = new ArrayList<>();
            for (HrmBrowserField enableField : enableFields) {
                String fieldTitle = "";
                // valueOf is exact and case-sensitive and throws IllegalArgumentException for a
                // name that is not a HrmBrowserDepartmentFieldEnums constant, so enableFields must
                // hold only department field names.
                HrmBrowserDepartmentFieldEnums hrmBrowserResourceFieldEnums =
                    HrmBrowserDepartmentFieldEnums.valueOf(enableField.getFieldName());
                switch (hrmBrowserResourceFieldEnums) {
                    case DEPARTMENT_NAME:
                        fieldTitle = beanConfig.getNameGetter().apply(dept);
                        break;
                    case SUP_DEPARTMENT:
                        // The superior text is found by the item's own id, not its parent id,
                        // because the superior map is keyed by the item whose superiors it
                        // describes.
                        fieldTitle = supSubTitleMap.get(beanConfig.getIdGetter().apply(dept));
                        break;
                    case CODE:
                        // null2String turns a missing code into a string, which the blank check
                        // below then skips.
                        fieldTitle = Util.null2String(beanConfig.getCodeGetter().apply(dept));
                        break;
                    case REMARK:
                        // REMARK falls into default, which only breaks, so the description set
                        // here is kept.
                        fieldTitle = Util.null2String(beanConfig.getDescriptionGetter().apply(dept));
                    default:
                        break;
                }
                // Skipping blank values keeps empty segments such as "Sales||S01" out of the
                // joined title.
                if (StringUtils.isNotBlank(fieldTitle)) {
                    allTitleList.add(fieldTitle);
                }
            }
            // For example, fields DEPARTMENT_NAME, CODE and REMARK with name "Sales", code "S01"
            // and no description give "Sales|S01"; if two items share an id, the later put
            // replaces the earlier title.
            alltitleMap.put(beanConfig.getIdGetter().apply(dept), String.join("|", allTitleList));
        });
        return alltitleMap;
    }


    public static Map<Long, String> buildSubcompanyTitleForDeparmentBean(List<HrmBrowserField> enableFields,
                                                                         List<HrmDepartment> list, String tenantKey) {
        return buildSubcompanyTitle(enableFields, list, tenantKey,
            new HrmComDepartBeanConfig<HrmDepartment>().setIdGetter(HrmDepartment::getId)
                .setParentIdGetter(HrmDepartment::getParent)
                .setCodeGetter(HrmDepartment::getCode)
                .setNameGetter(HrmDepartment::getName)
                .setDescriptionGetter(HrmDepartment::getDescription));
    }

    public static Map<Long, String> buildDepartmentSupTitleForComInfoBean(HrmBrowserField hrmBrowserField, List<HrmDepartmentComInfo> list,
                                                                          String tenantKey) {
        return buildSubcompanySupTitle(hrmBrowserField, list, tenantKey,
            new HrmComDepartBeanConfig<HrmDepartmentComInfo>().setIdGetter(HrmDepartmentComInfo::getId)
                .setParentIdGetter(HrmDepartmentComInfo::getParent)
                .setCodeGetter(HrmDepartmentComInfo::getCode)
                .setNameGetter(HrmDepartmentComInfo::getName)
                .setDescriptionGetter(HrmDepartmentComInfo::getDescription).setOrgIsDepartment(true));
    }

    public static Map<Long, String> buildDepartmentSupTitleForDepartmentBean(HrmBrowserField hrmBrowserField, List<HrmDepartment> list,
                                                                             String tenantKey) {
        return buildSubcompanySupTitle(hrmBrowserField, list, tenantKey,
            new HrmComDepartBeanConfig<HrmDepartment>().setIdGetter(HrmDepartment::getId)
                .setParentIdGetter(HrmDepartment::getParent)
                .setCodeGetter(HrmDepartment::getCode)
                .setNameGetter(HrmDepartment::getName)
                .setDescriptionGetter(HrmDepartment::getDescription).setOrgIsDepartment(true));
    }

    public static Map<Long, String> buildSubcompanySupTitleForDeparmentBean(HrmBrowserField hrmBrowserField,
                                                                            List<HrmDepartment> list, String tenantKey) {
        return buildSubcompanySupTitle(hrmBrowserField, list, tenantKey,
            new HrmComDepartBeanConfig<HrmDepartment>().setIdGetter(HrmDepartment::getId)
                .setParentIdGetter(HrmDepartment::getParent)
                .setCodeGetter(HrmDepartment::getCode)
                .setNameGetter(HrmDepartment::getName)
                .setDescriptionGetter(HrmDepartment::getDescription));
    }


    /**
     * Same steps as the five-argument buildDepartmentTitle, but field names must be
     * HrmBrowserSubDeptFieldEnums constants, and SUP_SUB_DEPARTMENT reads the superior map.
     */
    public static <T> Map<Long, String> buildSubcompanyTitle(List<HrmBrowserField> enableFields, List<T> list, String tenantKey,
                                                             Map<Long, String> supSubTitleMap, HrmComDepartBeanConfig<T> beanConfig) {
        Map<Long, String> alltitleMap = new HashMap<>();
        list.forEach(dept -> {
            List<String> allTitleList = new ArrayList<>();
            for (HrmBrowserField enableField : enableFields) {
                String fieldTitle = "";
                HrmBrowserSubDeptFieldEnums hrmBrowserResourceFieldEnums =
                    HrmBrowserSubDeptFieldEnums.valueOf(enableField.getFieldName());
                switch (hrmBrowserResourceFieldEnums) {
                    case SUB_DEPARTMENT_NAME:
                        fieldTitle = beanConfig.getNameGetter().apply(dept);
                        break;
                    case SUP_SUB_DEPARTMENT:
                        fieldTitle = supSubTitleMap.get(beanConfig.getIdGetter().apply(dept));
                        break;
                    case CODE:
                        fieldTitle = Util.null2String(beanConfig.getCodeGetter().apply(dept));
                        break;
                    case REMARK:
                        // As in the department builder, REMARK falls into default, which only
                        // breaks, so the description is kept.
                        fieldTitle = Util.null2String(beanConfig.getDescriptionGetter().apply(dept));
                    default:
                        break;
                }
                if (StringUtils.isNotBlank(fieldTitle)) {
                    allTitleList.add(fieldTitle);
                }
            }
            // The title is keyed by item id, so items with equal ids keep only the last title
            // built.
            alltitleMap.put(beanConfig.getIdGetter().apply(dept), String.join("|", allTitleList));
        });
        return alltitleMap;
    }


    public static <T> Map<Long, String> buildSubcompanyTitle(List<HrmBrowserField> enableFields, List<T> list, String tenantKey,
                                                             HrmComDepartBeanConfig<T> beanConfig) {
        Map<String, HrmBrowserField> fieldNameBrowserFieldMap =
            HrmStreamsUtil.listToMap(enableFields, HrmBrowserField::getFieldName);
        // If SUP_SUB_DEPARTMENT is not enabled, the lookup gets null and returns an empty map, so
        // that segment is then missing from every title.
        HrmBrowserField supSubBrowserField = fieldNameBrowserFieldMap.get(HrmBrowserSubDeptFieldEnums.SUP_SUB_DEPARTMENT.name());
        Map<Long, String> supSubTitleMap = buildSubcompanySupTitle(supSubBrowserField, list, tenantKey, beanConfig);
        return buildSubcompanyTitle(enableFields, list, tenantKey, supSubTitleMap, beanConfig);
    }


    /**
     * Returns item id to superior text: either the name of the direct parent or the joined names
     * of all superiors, chosen by the field's full-path setting.
     */
    public static <T> Map<Long, String> buildSubcompanySupTitle(HrmBrowserField hrmBrowserField, List<T> list, String tenantKey, HrmComDepartBeanConfig<T> beanConfig) {
        // Without an enabled superior field or without items there is nothing to look up, so no
        // cache or service call is made.
        if (hrmBrowserField == null) {
            return Maps.newHashMap();
        }
        if (CollectionUtils.isEmpty(list)) {
            return Maps.newHashMap();
        }
        final boolean orgIsDepartment = beanConfig.isOrgIsDepartment();
        // Only a FALSE result takes the direct-parent path; TRUE or any other result, including
        // null, falls through to the full-path query below.
        if (Boolean.FALSE.equals(HrmDbUtils.getBooleanByIntegerField(hrmBrowserField.getFieldFullPath()))) {
            // Parents are collected once for all items so the cache is read in one batch call.
            List<Long> parentIds = HrmStreamsUtil.listToNonAndDictinct(list, beanConfig.getParentIdGetter());
            HrmComInfoCacheHandler cacheHandler = I18nContextUtil.getBean(HrmComInfoCacheHandler.class);
            List<HrmDepartmentComInfo> parentSubCompanyInfoList =
                HrmStreamsUtil.filterToNonAndDictinct(cacheHandler.getCacheList(HrmDepartmentComInfo.class, parentIds),
                    info -> {
                        boolean subcompany = HrmDepartmentUtil.isSubcompany(info.getType());

                        // A parent is kept only when its subcompany status differs from
                        // orgIsDepartment; for example, a department title whose parent is a
                        // subcompany drops that parent, and the item then maps to null below.
                        if (orgIsDepartment && !subcompany) {
                            return true;
                        }
                        if (!orgIsDepartment && subcompany) {
                            return true;
                        }
                        return false;
                    });
            // Names are translated through setName before the map is built, so the map values are
            // in the language getLangId returns.
            int langId = I18nLanguageUtil.getLangId();
            // 多语言转换
            HrmI18nUtil.batchCovertCommonNameByTableName(parentSubCompanyInfoList,
                langId, tenantKey, HrmMultiLangType.DEPARTMENT_NAME,
                HrmDepartmentComInfo::getId, HrmDepartmentComInfo::getName, HrmDepartmentComInfo::setName);

            Map<Long, HrmDepartmentComInfo> parentInfoMap = HrmStreamsUtil.listToMap(parentSubCompanyInfoList,
                HrmDepartmentComInfo::getId);
            // An item with no parent, or whose parent was filtered out or not in the cache, maps
            // to null, and the title builders then find no superior text for it.
            return HrmStreamsUtil.listToMap(list, beanConfig.getIdGetter(), info -> {
                Long parent = beanConfig.getParentIdGetter().apply(info);
                if (parent == null) {
                    return null;
                }
                HrmDepartmentComInfo departmentComInfo = parentInfoMap.get(parent);
                if (departmentComInfo == null) {
                    return null;
                }
                return departmentComInfo.getName();
            });
        }

        // The delimiter defaults to "/" when the field sets none.
        String delimiter = StringUtils.isEmpty(hrmBrowserField.getFullPathDelimiter()) ? "/" :
            hrmBrowserField.getFullPathDelimiter();

        List<Long> ids = HrmStreamsUtil.listToNonAndDictinct(list, beanConfig.getIdGetter());
        HrmCommonDepartmentService commonDepartmentService = I18nContextUtil.getBean(HrmCommonDepartmentService.class);
        // All superiors of all items are fetched in one query, and disabled organisations are
        // included, so disabled superiors still appear in a path.
        List<HrmDepartmentComInfo> allSuperInfoList =
            commonDepartmentService.findOrgRelationByCondtion(new HrmOrgRelationCodition()
                .setIds(ids).setTenantKey(tenantKey).setConstainDisableOrg(true)
                .setQueryType(HrmOrgRelationQueryType.org_allSuper_org));
        int langId = I18nLanguageUtil.getLangId();
        // 多语言转换
        HrmI18nUtil.batchCovertCommonNameByTableName(allSuperInfoList,
            langId, tenantKey, HrmMultiLangType.DEPARTMENT_NAME,
            HrmDepartmentComInfo::getId, HrmDepartmentComInfo::getName, HrmDepartmentComInfo::setName);
        // One id index serves every item's walk, so findSuperName works in memory without further
        // queries.
        Map<Long, HrmDepartmentComInfo> idInfoMap = HrmStreamsUtil.listToMap(allSuperInfoList, HrmDepartmentComInfo::getId);


        Map<Long, String> titleMap = new HashMap<>();

        list.forEach(d -> {
            List<String> superNameList = new ArrayList<>();
            // The walk starts at the parent, so an item's own name is never part of its path.
            findSuperName(superNameList, beanConfig.getParentIdGetter().apply(d), idInfoMap, 0);
            // findSuperName collects names nearest first; for an item under B, with B under A, the
            // list is [B, A], so ASC gives "B/A" and any other order type gives "A/B".
            if (!FullPathOrderTypeEnum.ASC.name().equals(hrmBrowserField.getFullPathOrderType())) {
                Collections.reverse(superNameList);
            }
            // The joined path is stored under the item's own id, which is the key the title
            // builders read.
            titleMap.put(beanConfig.getIdGetter().apply(d), HrmStreamsUtil.listToNonJoin(superNameList, delimiter));
        });
        return titleMap;

    }

    /**
     * Adds the name of parent and then of each further superior to superNameList, nearest first,
     * stopping at a null parent, at an id missing from idInfoMap, or once times exceeds 30; this
     * bound ends the walk even if parent links form a loop.
     */
    private static void findSuperName(List<String> superNameList, Long parent, Map<Long, HrmDepartmentComInfo> idInfoMap, int times) {
        // 限制递归深度
        if (times > 30) {
            return;
        }
        if (parent == null) {
            return;
        }
        HrmDepartmentComInfo departmentComInfo = idInfoMap.get(parent);
        if (departmentComInfo == null) {
            return;
        }
        superNameList.add(departmentComInfo.getName());
        // times counts the names already added, so starting at 0 a path holds at most 31 names.
        times++;
        // 递归查找上级部门
        findSuperName(superNameList, departmentComInfo.getParent(), idInfoMap, times);


    }



}
