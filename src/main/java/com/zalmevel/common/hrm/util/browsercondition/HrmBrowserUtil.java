/*
 * Static helpers for the organization and employee selector dialogs. They read flags and values
 * out of a loose request parameter map. They turn departments and employees into TreeNode
 * hierarchies. They also build, for each department, a path string of names or ids joined by a
 * separator, as set by an HrmOrgBrowserLevelConfig. The path builders share one shape: a public
 * dispatcher switches on the level type. "Current" types map each id to its own name or id. The
 * "all...Path" types ask HrmCommonDepartmentService for ancestor ids, load those from a cache, and
 * walk parent links upward from each department. The class has no fields; service beans are looked
 * up through I18nContextUtil.getBean on every call.
 */
package com.zalmevel.common.hrm.util.browsercondition;

import com.google.common.collect.Maps;
import com.zalmevel.common.authority.service.role.RoleMaintainerCacheService;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.costant.enums.FullPathOrderTypeEnum;
import com.zalmevel.common.hrm.costant.enums.TreeNodeTypeEnums;
import com.zalmevel.common.hrm.domain.browsercondition.HrmEmployeeDefaultOpenConfig;
import com.zalmevel.common.hrm.domain.browsercondition.HrmOrgBrowserLevelConfig;
import com.zalmevel.common.hrm.domain.browsercondition.HrmOrgDefaultOpenConfig;
import com.zalmevel.common.hrm.domain.browsercondition.type.HrmOrgBrowserLevelType;
import com.zalmevel.common.hrm.domain.employee.HrmStatus;
import com.zalmevel.common.hrm.domain.multilang.HrmMultiLangType;
import com.zalmevel.common.hrm.domain.organization.HrmOrgCondition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationCodition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import com.zalmevel.common.hrm.dto.browser.ext.HrmCommonContent;
import com.zalmevel.common.hrm.dto.browser.tree.HrmOrgTreeCondition;
import com.zalmevel.common.hrm.entity.BrowserData;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.hrm.entity.TreeNode;
import com.zalmevel.common.hrm.entity.browser.filterdata.HrmBrowserFilterComb;
import com.zalmevel.common.hrm.entity.browser.filterdata.HrmBrowserFilterDataConfig;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.exception.HrmBizException;
import com.zalmevel.common.hrm.manage.HrmComInfoCacheHandler;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentPlusService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.service.browser.common.HrmCommonEnum;
import com.zalmevel.common.hrm.service.seconddev.HrmCommonInterFaceHook;
import com.zalmevel.common.hrm.service.seconddev.HrmWeaHookProcessor;
import com.zalmevel.common.hrm.service.seconddev.HrmWeaHookType;
import com.zalmevel.common.hrm.service.virtual.HrmCommonCompanyVirtualPlusService;
import com.zalmevel.common.hrm.util.AvatarTransferUtil;
import com.zalmevel.common.hrm.util.HrmCollectionUtil;
import com.zalmevel.common.hrm.util.HrmComWeaResultUtil;
import com.zalmevel.common.hrm.util.HrmCommonBrowserUtil;
import com.zalmevel.common.hrm.util.HrmCommonIconUtil;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmDbUtils;
import com.zalmevel.common.hrm.util.HrmDepartmentUtil;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.ImmutableMapUtil;
import com.zalmevel.common.hrm.util.JacksonUtils;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.hrm.util.browser.HrmEmployeeBrowserUtil;
import com.zalmevel.common.hrm.util.browser.filterdata.HrmBrowserFilterDataUtil;
import com.zalmevel.common.hrm.util.hook.HrmComHookUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.configuration.SimpleConfiguration;
import com.zalmevel.teams.domain.department.SimpleDepartment;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.service.config.CommonConfigurationService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.Data;
import lombok.experimental.Accessors;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Stateless utility; every member is static and callers use it without an instance.
 */
public class HrmBrowserUtil {

    /**
     * Only a real Boolean TRUE under "onlyName" counts, so the string "true", a missing key or a
     * null map all give false.
     */
    public static boolean isOnlyName(Map<String, Object> params) {
        if(params == null) {
            return false;
        }
        return Boolean.TRUE.equals(params.get("onlyName"));
    }

    /**
     * Reads the "showNoAccount" key, the same key findNoAccount reads, so the two methods always
     * agree.
     */
    public static boolean showAccount (Map<String, Object> params) {
        if(params == null) {
            return false;
        }
        return Boolean.TRUE.equals(params.get("showNoAccount"));
    }

    /**
     * Boolean.TRUE.equals keeps a null or non-Boolean "noActive" value from throwing and treats it
     * as false.
     */
    public static boolean noActive(Map<String, Object> params) {
        if(params == null) {
            return false;
        }
        return Boolean.TRUE.equals(params.get("noActive"));
    }

    /**
     * Same rule as the other flag readers: only a Boolean TRUE under "noAccount" returns true.
     */
    public static boolean noAccount(Map<String, Object> params) {
        if(params == null) {
            return false;
        }
        return Boolean.TRUE.equals(params.get("noAccount"));
    }

    /**
     * Builds one department node without children; leaf status comes wholly from hasSub, not from
     * any data loaded here. A root department (null parent) gets a null parentId rather than the
     * string "null". The icon is chosen from three facts: whether the type is a subcompany, the
     * enabled status and the delete flag.
     */
    public static TreeNode treeToTreeNodeSimple(HrmDepartment department,boolean hasSub){
        TreeNode treeNode = new TreeNode();
        treeNode.setId(String.valueOf(department.getId()));
        treeNode.setContent(department.getName());
        treeNode.setIsLeaf(!hasSub);
        treeNode.setRank(department.getDatarank());
        treeNode.setParentId(department.getParent() == null ? null : String.valueOf(department.getParent()));
        treeNode.setIcon(HrmCommonIconUtil.findOrgIconContainDel(HrmDepartmentUtil.isSubcompany(department.getType()), department.isStatus(), department.getIsDelete()));
        treeNode.setType(department.getType());
        return treeNode;
    }

    /**
     * Same as the two-argument version, with an optional count suffix. With loadCount true,
     * countMap {5 → 12} and department 5 named "Sales", the label becomes "Sales (12)". A
     * department missing from countMap shows "Sales (0)". A null countMap falls back to the plain
     * name.
     */
    public static TreeNode treeToTreeNodeSimple(HrmDepartment department,boolean hasSub, boolean loadCount, Map<Long, Integer> countMap){
        TreeNode treeNode = new TreeNode();
        treeNode.setId(String.valueOf(department.getId()));
        if(loadCount && countMap != null) {
            Integer count = Optional.ofNullable(countMap.get(department.getId())).orElse(0);
            treeNode.setContent(department.getName() + (" (" + count + ")"));
        }else {
            treeNode.setContent(department.getName());
        }
        treeNode.setIsLeaf(!hasSub);
        treeNode.setRank(department.getDatarank());
        treeNode.setParentId(department.getParent() == null ? null : String.valueOf(department.getParent()));
        treeNode.setIcon(HrmCommonIconUtil.findOrgIconContainDel(HrmDepartmentUtil.isSubcompany(department.getType()), department.isStatus(), department.getIsDelete()));
        treeNode.setType(department.getType());
        return treeNode;
    }

    /**
     * Options carried unchanged through every level of the recursive transToTreeNode. Lombok
     * generates getters and setters, and chain = true makes each setter return this, so options
     * can be set in one expression.
     */
    @Data
    @Accessors(chain = true)
    public static class ToTreeNodeParam {
        /**
         * Turns on the " (n)" count suffix, but only together with a non-null deptUserCountMap.
         */
        private boolean setDeptUserCount;

        /**
         * Department id to member count; a missing id is shown as 0.
         */
        private Map<Long, Integer> deptUserCountMap;

        /**
         * When non-null, employee nodes come from these prebuilt entries, keyed by the employee id
         * as a string, and employees without an entry are left out of the tree.
         */
        private Map<String, BrowserData> idBrowserDataMap;
    }

    /**
     * Builds a department node and, recursively, every sub-department and employee found in
     * parentAndSubMap and deptUserMap. Leaf status is decided from hasDeptSubSet and
     * deptIdsWithEmployees, not from the maps used for children. A node can therefore be marked
     * expandable while no children are attached here, so the client can fetch them later. Among
     * children, departments come first, then subcompanies, then employees, as buildTreeList orders
     * them.
     */
    public static TreeNode transToTreeNode(HrmDepartment department, Map<Long, List<HrmDepartment>> parentAndSubMap, Set<Long> hasDeptSubSet, Set<Long> deptIdsWithEmployees, Map<Long, List<SimpleEmployee>> deptUserMap, int langId, ToTreeNodeParam param) {
        Long id = department.getId();
        TreeNode treeNode = new TreeNode();
        treeNode.setId(String.valueOf(department.getId()));

        if(param.isSetDeptUserCount() && param.getDeptUserCountMap() != null) {
            Integer count = Optional.ofNullable(param.getDeptUserCountMap().get(department.getId())).orElse(0);
            treeNode.setContent(department.getName() + (" (" + count + ")"));
        }else {
            treeNode.setContent(department.getName());
        }
        // A department counts as having children when it has sub-departments or members, even if
        // neither appears in the maps passed in.
        boolean hasSub = hasDeptSubSet.contains(id) || deptIdsWithEmployees.contains(id);
        treeNode.setIsLeaf(!hasSub);
        treeNode.setRank(department.getDatarank());
        treeNode.setParentId(department.getParent() == null ? null : String.valueOf(department.getParent()));
        treeNode.setIcon(HrmCommonIconUtil.findOrgIconContainDel(HrmDepartmentUtil.isSubcompany(department.getType()), department.isStatus(), department.getIsDelete()));
        treeNode.setType(department.getType());
        // Invisible departments stay in the tree but their check box is disabled.
        treeNode.setDisabledCheck(department.isInvisible());
        List<HrmDepartment> departmentList = parentAndSubMap.get(id);
        List<SimpleEmployee> simpleEmployees = deptUserMap.get(id);
        // Children are set only when there is at least one sub-department or employee; otherwise
        // the node keeps whatever children value TreeNode starts with.
        if(CollectionUtils.isNotEmpty(departmentList) || CollectionUtils.isNotEmpty(simpleEmployees)) {

            List<TreeNode> subcompanyList = new ArrayList<>();
            List<TreeNode> deptList = new ArrayList<>();
            List<TreeNode> empList = new ArrayList<>();

            if(CollectionUtils.isNotEmpty(departmentList)) {
                for (HrmDepartment sub : departmentList) {
                    // Each recursive call shares the same maps, langId and param object, so
                    // options set once apply to the whole subtree.
                    TreeNode subTreeNode = transToTreeNode(sub, parentAndSubMap, hasDeptSubSet, deptIdsWithEmployees, deptUserMap, langId, param);
                    // Children are split by type so subcompanies and plain departments can be
                    // placed in a fixed order in the final list.
                    if (HrmDepartmentUtil.isSubcompany(sub.getType())) {
                        subcompanyList.add(subTreeNode);
                    }
                    else {
                        deptList.add(subTreeNode);
                    }
                }
            }
            if(CollectionUtils.isNotEmpty(simpleEmployees)) {
                for (SimpleEmployee simpleEmployee : simpleEmployees) {
                    if(param.getIdBrowserDataMap() != null) {
                        // Lookups use getEmployeeId as a string, while the SimpleEmployee overload
                        // below takes its node id from getId.
                        BrowserData browserData = param.getIdBrowserDataMap().get(simpleEmployee.getEmployeeId().toString());
                        if(browserData == null) {
                            continue;
                        }
                        empList.add(transToTreeNode(browserData, null));
                    }else {
                        empList.add(transToTreeNode(simpleEmployee, langId));
                    }
                }
            }
            // Arguments are passed as (departments, subcompanies, employees);
            // HrmEmployeeBrowserUtil.buildTreeList sets the final child order.
            treeNode.setChildren(HrmEmployeeBrowserUtil.buildTreeList(deptList, subcompanyList, empList));
        }
        return treeNode;
    }

    /**
     * Defaults to an empty ToTreeNodeParam: the flag is false and both maps are null, so labels
     * carry no counts and employees are built from SimpleEmployee.
     */
    public static TreeNode transToTreeNode(HrmDepartment department, Map<Long, List<HrmDepartment>> parentAndSubMap, Set<Long> hasDeptSubSet, Set<Long> deptIdsWithEmployees, Map<Long, List<SimpleEmployee>> deptUserMap, int langId) {
        return transToTreeNode(department, parentAndSubMap, hasDeptSubSet, deptIdsWithEmployees, deptUserMap, langId, new ToTreeNodeParam());
    }

    /**
     * Concatenates into a new list in the order departments, subcompanies, employees, skipping any
     * null list; the inputs are not changed.
     */
    public static List<TreeNode> buildTreeList(List<TreeNode> deptList, List<TreeNode> subList, List<TreeNode> employeeList) {
        List<TreeNode> list = new ArrayList<>();
        if (deptList != null) {
            list.addAll(deptList);
        }
        if (subList != null) {
            list.addAll(subList);
        }
        if(employeeList != null) {
            list.addAll(employeeList);
        }
        return list;
    }

    /**
     * Works out which organizations to expand on first display. For an employee config, the start
     * is that employee's cached department. For any other type, the config id is used directly as
     * an organization id. The result holds the start org plus all of its ancestors (containCurrent
     * true with the org_allSuper_org query). It is null when the config is null or the employee is
     * not in the cache.
     */
    public static List<Long> initOpenConfigTreeData(HrmEmployeeDefaultOpenConfig openConfig, String tenantKey, Long targetId) {

        if(openConfig == null) {
            return null;
        }

        TreeNodeTypeEnums type = openConfig.getType();
        Long id = openConfig.getId();

        ComInfoCache comInfoCache = I18nContextUtil.getBean(ComInfoCache.class);
        HrmCommonDepartmentService commonDepartmentService = I18nContextUtil.getBean(HrmCommonDepartmentService.class);

        Long currentDepartment = null;
        if(TreeNodeTypeEnums.employee.equals(type)) {
            // The employee is read from ComInfoCache, so an employee missing from the cache ends
            // the method with null instead of a query.
            HrmEmployeeComInfo info = comInfoCache.getCacheById(HrmEmployeeComInfo.class, id);
            if(info == null) {
                return null;
            }
            Long department = info.getDepartment();
            currentDepartment = department;
        }else {
            currentDepartment = id;
        }

        List<Long> deptList = commonDepartmentService.findRelationOrgIdByCondition(new HrmOrgRelationCodition().setIds(Arrays.asList(currentDepartment))
                .setTenantKey(tenantKey).setContainCurrent(true).setQueryType(HrmOrgRelationQueryType.org_allSuper_org));
        return deptList;
    }

    /**
     * Only top-level queries honour "treeDefaultOpen"; child loads always get null. The value must
     * be a Map, or the cast throws ClassCastException. The type string must match a
     * TreeNodeTypeEnums constant name exactly, because EnumUtils.getEnum returns null for any
     * other text. For example {"type":"employee","id":12} yields type employee and id 12, while
     * {"type":"Employee"} yields null.
     */
    public static HrmEmployeeDefaultOpenConfig loadDefaultOpenConfig(Map<String, Object> params, boolean isTopQuery) {
        if(!isTopQuery) {
            return null;
        }
        Map<String, Object> configMap = (Map<String, Object>) params.get("treeDefaultOpen");
        if(configMap == null) {
            return null;
        }
        HrmEmployeeDefaultOpenConfig config = new HrmEmployeeDefaultOpenConfig();
        String type = Util.null2String(configMap.get("type"));
        TreeNodeTypeEnums anEnum = EnumUtils.getEnum(TreeNodeTypeEnums.class, type);
        if(anEnum == null) {
            return null;
        }
        Long id = Util.getLongValue(configMap.get("id"));
        // A missing or unparsable id leaves no target to open, so the whole config is dropped.
        if(id == null) {
            return null;
        }
        return config.setType(anEnum)
                .setId(id);
    }

    /**
     * Builds an employee leaf from precomputed BrowserData, copying its display fields as they
     * are. Both leaf flags are set, expansion is turned off and the user flag is set. templateType
     * "default" is attached as a custom parameter.
     */
    public static TreeNode transToTreeNode(BrowserData browserData, Map<String, Object> transParam) {
        TreeNode treeNode = new TreeNode();
        treeNode.setId(browserData.getId());
        treeNode.setContent(browserData.getName());
        treeNode.setIsLeaf(true);
        treeNode.setLeaf(true);
        treeNode.setExpandable(false);
        treeNode.setUser(true);
        treeNode.setContentDesc(browserData.getContentDesc());
        treeNode.setAvatar(browserData.getAvatar());
        treeNode.setPosition(browserData.getPosition());
        treeNode.setTitle(browserData.getTitle());
        treeNode.setCustomParameters(Collections.singletonMap("templateType", "default"));
        treeNode.setMainId(browserData.getMainId());
        return treeNode;
    }

    /**
     * Builds an employee leaf straight from a SimpleEmployee. The title joins username and
     * position name with "|", skipping blank parts. Username "Alice" with position "Engineer"
     * gives "Alice|Engineer"; without a position it gives "Alice". The description comes from
     * HrmCommonBrowserUtil.getContentDesc in the given language, and the avatar from
     * AvatarTransferUtil.
     */
    public static TreeNode transToTreeNode(SimpleEmployee simpleEmployee, int langId) {
        List<String> titleList = new ArrayList<>(4);
        if(StringUtils.isNotBlank(simpleEmployee.getUsername())) {
            titleList.add(simpleEmployee.getUsername());
        }
        TreeNode treeNode = new TreeNode();
        treeNode.setId(simpleEmployee.getId().toString());
        treeNode.setContent(simpleEmployee.getUsername());
        treeNode.setIsLeaf(true);
        treeNode.setLeaf(true);
        treeNode.setExpandable(false);
        treeNode.setUser(true);
        treeNode.setContentDesc(HrmCommonBrowserUtil.getContentDesc(simpleEmployee, langId, simpleEmployee.getTenantKey()));
        treeNode.setAvatar(AvatarTransferUtil.transferBySimpleEmployee(simpleEmployee));
        // Position is written to the node and to the title only when the position object exists
        // and its name is not blank.
        if(simpleEmployee.getPosition() != null && StringUtils.isNotBlank(simpleEmployee.getPosition().getName())) {
            treeNode.setPosition(simpleEmployee.getPosition().getName());
            titleList.add(simpleEmployee.getPosition().getName());
        }
        treeNode.setTitle(String.join("|", titleList));
        treeNode.setCustomParameters(Collections.singletonMap("templateType","default"));
        return treeNode;
    }

    /**
     * Visits nodes depth-first in pre-order: each node goes to func before its children. func's
     * return value is ignored, so it is used only for side effects such as changing nodes in
     * place. A null list or null children simply stops that branch.
     */
    public static void loopTree(List<TreeNode> treeNodes, Function<TreeNode, Object> func) {
        if(treeNodes == null) {
            return;
        }
        treeNodes.forEach((treeNode) -> {
            func.apply(treeNode);

            List<TreeNode> children = treeNode.getChildren();
            loopTree(children, func);
        });
    }

    /**
     * Dispatcher for SimpleDepartment input. It returns null for a null list, a null config, a
     * null level type or any level type not listed. "Current" types map each id to its own name;
     * "all" types map it to a joined ancestor path.
     */
    public static Map<Long, String> buildBrowserWholePathSimpleDepartmentName(List<SimpleDepartment> list, String tenantKey, HrmOrgBrowserLevelConfig config) {

        if(list == null) {
            return null;
        }
        if(config == null) {
            return null;
        }

        HrmOrgBrowserLevelType levelType = config.getLevelType();
        if(levelType == null) {
            return null;
        }

        switch (levelType) {
            case currentDepartment:
            case currentSubCompany: {
                return buildCurrentSimpleDepartmentName(list, config);
            }
            case allSubCompanyPath:
            case allDepartmentPath:
            case allorganizationPath: {
                return buildAllPathSimpleDepartmentName(list, tenantKey, config);
            }
            default:return null;
        }
    }

    /**
     * Loads the departments, rewrites their names into the current language, then builds path
     * strings. Translation happens first, so the department's own segment in the path is already
     * localized; ancestor names are translated later, inside the path formatter.
     */
    public static Map<Long, String> buildOrgPathName(List<Long> idslist, String tenantKey, HrmOrgBrowserLevelConfig config) {
        HrmCommonDepartmentPlusService service = I18nContextUtil.getBean(HrmCommonDepartmentPlusService.class);
        List<HrmDepartment> departmentList = service.listByIds(idslist);
        HrmI18nUtil.batchCovertCommonNameByTableName(departmentList, I18nLanguageUtil.getLangId(), tenantKey, HrmMultiLangType.DEPARTMENT_NAME, HrmDepartment::getId, HrmDepartment::getName, HrmDepartment::setName);
        return buildBrowserWholePathName(departmentList, tenantKey, config);
    }

    /**
     * 构造id路径
     */
    public static Map<Long, String> buildOrgPathIds(List<Long> idslist, String tenantKey, HrmOrgBrowserLevelConfig config) {
        // No name translation is needed here, because the result is built from ids only.
        HrmCommonDepartmentPlusService service = I18nContextUtil.getBean(HrmCommonDepartmentPlusService.class);
        List<HrmDepartment> departmentList = service.listByIds(idslist);
        return buildBrowserWholePathId(departmentList, tenantKey, config);
    }


    /**
     * 获取当前部门及其上级的名称 List, 以部门id为key
     */
    public static Map<Long, List<String>> buildOrgPathNameWithoutNameJoin(List<Long> idslist, String tenantKey,
                                                                          HrmOrgBrowserLevelConfig config) {
        // Names are translated with the tenant from the request context, while the ancestor query
        // below uses the tenantKey argument.
        HrmCommonDepartmentPlusService service = I18nContextUtil.getBean(HrmCommonDepartmentPlusService.class);
        List<HrmDepartment> departmentList = service.listByIds(idslist);
        HrmI18nUtil.batchCovertCommonNameByTableName(departmentList, I18nLanguageUtil.getLangId(), HrmContextUtil.getCurrentTenantKey(),
                HrmMultiLangType.DEPARTMENT_NAME,
                HrmDepartment::getId,
                HrmDepartment::getName,
                HrmDepartment::setName
        );
        return buildBrowserWholePathNameWithoutNameJoin(departmentList, tenantKey, config);
    }


    /**
     * Same dispatch as buildBrowserWholePathName, but each id maps to the ordered list of segments
     * instead of a joined string, so callers can format the path themselves.
     */
    public static Map<Long, List<String>> buildBrowserWholePathNameWithoutNameJoin(List<HrmDepartment> list, String tenantKey, HrmOrgBrowserLevelConfig config) {

        if(list == null) {
            return null;
        }
        if(config == null) {
            return null;
        }

        HrmOrgBrowserLevelType levelType = config.getLevelType();
        if(levelType == null) {
            return null;
        }

        switch (levelType) {
            case currentDepartment:
            case currentSubCompany: {
                return buildCurrentNameWithoutNameJoin(list, config);
            }
            case allSubCompanyPath:
            case allDepartmentPath:
            case allorganizationPath: {
                return buildAllPathNameWithoutNameJoin(list, tenantKey, config);
            }
            default:return null;
        }
    }

    /**
     * 当前名称需要进行翻译, 需要注意
     */
    private static Map<Long, List<String>> buildCurrentNameWithoutNameJoin(List<HrmDepartment> list, HrmOrgBrowserLevelConfig config) {
        // Each value is a one-element list holding the name as given. If the list holds a
        // duplicate id, the later department overwrites the earlier one.
        Map<Long, List<String>> idNameMap = new HashMap<>(list.size() * 2);
        for (HrmDepartment department : list) {
            idNameMap.put(department.getId(), Collections.singletonList(department.getName()));
        }
        return idNameMap;
    }

    /**
     * Turns the level type into an ancestor query and then walks each department's parents through
     * the returned set. allDepartmentPath maps to org_allSuper_department, allSubCompanyPath to
     * org_allSuper_subcompany, and allorganizationPath to org_allSuper_org. Which ancestors come
     * back decides how far each walk can climb.
     */
    private static Map<Long, List<String>> buildAllPathNameWithoutNameJoin(List<HrmDepartment> list, String tenantKey, HrmOrgBrowserLevelConfig config) {
        HrmOrgBrowserLevelType levelType = config.getLevelType();
        HrmCommonDepartmentService departmentService = I18nContextUtil.getBean(HrmCommonDepartmentService.class);

        // Ids are de-duplicated so the relation query receives each department once.
        List<Long> ids = list.stream().map(HrmDepartment::getId).distinct().collect(Collectors.toList());

        HrmOrgRelationQueryType queryType = null;
        if(HrmOrgBrowserLevelType.allDepartmentPath.equals(levelType)) {
            queryType = HrmOrgRelationQueryType.org_allSuper_department;
        }else if(HrmOrgBrowserLevelType.allSubCompanyPath.equals(levelType)) {
            queryType = HrmOrgRelationQueryType.org_allSuper_subcompany;
        }else if(HrmOrgBrowserLevelType.allorganizationPath.equals(levelType)) {
            queryType = HrmOrgRelationQueryType.org_allSuper_org;
        }

        // The ancestor ids are de-duplicated before the cache lookup, because the toMap step in
        // the formatter throws IllegalStateException on a repeated key.
        List<Long> superIds = departmentService.findRelationOrgIdByCondition(new HrmOrgRelationCodition()
                .setIds(ids)
                .setTenantKey(tenantKey)
                .setQueryType(queryType)).stream().distinct().collect(Collectors.toList());
        return formartDepartmentAllPathWithoutNameJoin(superIds, list, config);
    }

    private static Map<Long, List<String>> formartDepartmentAllPathWithoutNameJoin(List<Long> idList, List<HrmDepartment> orginList, HrmOrgBrowserLevelConfig config) {
        ComInfoCache comInfoCache = I18nContextUtil.getBean(ComInfoCache.class);
        // Ancestor records come from ComInfoCache; a null cache answer makes the whole result null
        // rather than a map of bare names.
        List<HrmDepartmentComInfo> infoCacheCacheList = comInfoCache.getCacheList(HrmDepartmentComInfo.class, idList);
        if(infoCacheCacheList == null) {
            return null;
        }
        // Ancestor names are translated into the current language before the walk reads them.
        HrmI18nUtil.batchCovertCommonNameByTableName(infoCacheCacheList, I18nLanguageUtil.getLangId(), HrmContextUtil.getCurrentTenantKey(), HrmMultiLangType.DEPARTMENT_NAME,
                HrmDepartmentComInfo::getId,
                HrmDepartmentComInfo::getName,
                HrmDepartmentComInfo::setName
        );
        Map<Long, HrmDepartmentComInfo> infoMap = infoCacheCacheList.stream().collect(Collectors.toMap(HrmDepartmentComInfo::getId, Function.identity()));

        Map<Long, List<String>> resultMap = new HashMap<>();

        orginList.forEach((orgin) -> {
            Long id = orgin.getId();
            Long parent = orgin.getParent();
            String name = orgin.getName();

            // The path starts with the department's own name and then adds each ancestor found in
            // infoMap. Example: Dev (parent 2) → Eng (id 2, parent 1) → HQ (id 1, no parent) gives
            // [Dev, Eng, HQ]. The walk stops at a null parent or at a parent the query did not
            // return.
            List<String> nameList = new ArrayList<>();
            nameList.add(name);

            HrmDepartmentComInfo parentInfo = parent == null ? null : infoMap.get(parent);

            int times = 0;
            while (parentInfo != null) {
                // At most 20 ancestors are added, so a path holds at most 21 names no matter what
                // the parent links contain.
                if (times >= 20) {
                    break;
                }
                String parentName = parentInfo.getName();
                Long loopParent = parentInfo.getParent();

                nameList.add(parentName);

                parentInfo = loopParent == null ? null : infoMap.get(loopParent);
                times++;
            }

            // Only DESC reverses the list, giving root first, as in [HQ, Eng, Dev]; any other
            // order type keeps the department first.
            if(FullPathOrderTypeEnum.DESC.equals(config.getOrderType())) {
                Collections.reverse(nameList);
            }

            resultMap.put(id, nameList);
        });

        return resultMap;
    }

    /**
     * Dispatcher for HrmDepartment name paths. Null list, config or level type, and unlisted level
     * types, all give null. "All" types pass through the hook-aware formatDepartmentAllPath.
     */
    public static Map<Long, String> buildBrowserWholePathName(List<HrmDepartment> list, String tenantKey, HrmOrgBrowserLevelConfig config) {

        if(list == null) {
            return null;
        }
        if(config == null) {
            return null;
        }

        HrmOrgBrowserLevelType levelType = config.getLevelType();
        if(levelType == null) {
            return null;
        }

        switch (levelType) {
            case currentDepartment:
            case currentSubCompany: {
                return buildCurrentName(list, config);
            }
            case allSubCompanyPath:
            case allDepartmentPath:
            case allorganizationPath: {
                return buildAllPathName(list, tenantKey, config);
            }
            default:return null;
        }
    }

    /**
     * Dispatcher for id paths: "current" types map each id to itself as a string, and "all" types
     * map it to the joined ancestor id chain.
     */
    public static Map<Long, String> buildBrowserWholePathId(List<HrmDepartment> list, String tenantKey, HrmOrgBrowserLevelConfig config) {

        if(list == null) {
            return null;
        }
        if(config == null) {
            return null;
        }

        HrmOrgBrowserLevelType levelType = config.getLevelType();
        if(levelType == null) {
            return null;
        }

        switch (levelType) {
            case currentDepartment:
            case currentSubCompany: {
                return buildCurrentId(list);
            }
            case allSubCompanyPath:
            case allDepartmentPath:
            case allorganizationPath: {
                return buildAllPathId(list, tenantKey, config);
            }
            default:return null;
        }
    }

    /**
     * Dispatcher for HrmDepartmentComInfo input, with the same null rules and level grouping as
     * the other dispatchers.
     */
    public static Map<Long, String> buildBrowserWholePathNameForComInfo(List<HrmDepartmentComInfo> list, String tenantKey, HrmOrgBrowserLevelConfig config) {

        if(list == null) {
            return null;
        }
        if(config == null) {
            return null;
        }

        HrmOrgBrowserLevelType levelType = config.getLevelType();
        if(levelType == null) {
            return null;
        }

        switch (levelType) {
            case currentDepartment:
            case currentSubCompany: {
                return buildCurrentNameForComInfo(list, config);
            }
            case allSubCompanyPath:
            case allDepartmentPath:
            case allorganizationPath: {
                return buildAllPathNameForComInfo(list, tenantKey, config);
            }
            default:return null;
        }
    }


    /**
     * Same query building as buildAllPathName, but for SimpleDepartment input and the
     * SimpleDepartment formatter.
     */
    private static Map<Long, String> buildAllPathSimpleDepartmentName(List<SimpleDepartment> list, String tenantKey, HrmOrgBrowserLevelConfig config) {
        HrmOrgBrowserLevelType levelType = config.getLevelType();
        HrmCommonDepartmentService departmentService = I18nContextUtil.getBean(HrmCommonDepartmentService.class);

        List<Long> ids = list.stream().map(SimpleDepartment::getId).distinct().collect(Collectors.toList());

        HrmOrgRelationQueryType queryType = null;
        if(HrmOrgBrowserLevelType.allDepartmentPath.equals(levelType)) {
            queryType = HrmOrgRelationQueryType.org_allSuper_department;
        }else if(HrmOrgBrowserLevelType.allSubCompanyPath.equals(levelType)) {
            queryType = HrmOrgRelationQueryType.org_allSuper_subcompany;
        }else if(HrmOrgBrowserLevelType.allorganizationPath.equals(levelType)) {
            queryType = HrmOrgRelationQueryType.org_allSuper_org;
        }

        List<Long> superIds = departmentService.findRelationOrgIdByCondition(new HrmOrgRelationCodition()
                .setIds(ids)
                .setTenantKey(tenantKey)
                .setQueryType(queryType)).stream().distinct().collect(Collectors.toList());
        return formartSimpleDepartmentAllPath(superIds, list, config);
    }


    /**
     * Maps the level type to an ancestor query, fetches de-duplicated ancestor ids, and hands them
     * to the hook-aware name formatter.
     */
    private static Map<Long, String> buildAllPathName(List<HrmDepartment> list, String tenantKey, HrmOrgBrowserLevelConfig config) {
        HrmOrgBrowserLevelType levelType = config.getLevelType();
        HrmCommonDepartmentService departmentService = I18nContextUtil.getBean(HrmCommonDepartmentService.class);

        List<Long> ids = list.stream().map(HrmDepartment::getId).distinct().collect(Collectors.toList());

        HrmOrgRelationQueryType queryType = null;
        if(HrmOrgBrowserLevelType.allDepartmentPath.equals(levelType)) {
            queryType = HrmOrgRelationQueryType.org_allSuper_department;
        }else if(HrmOrgBrowserLevelType.allSubCompanyPath.equals(levelType)) {
            queryType = HrmOrgRelationQueryType.org_allSuper_subcompany;
        }else if(HrmOrgBrowserLevelType.allorganizationPath.equals(levelType)) {
            queryType = HrmOrgRelationQueryType.org_allSuper_org;
        }

        List<Long> superIds = departmentService.findRelationOrgIdByCondition(new HrmOrgRelationCodition()
                .setIds(ids)
                .setTenantKey(tenantKey)
                .setQueryType(queryType)).stream().distinct().collect(Collectors.toList());
        return formartDepartmentAllPath(superIds, list, config);
    }

    /**
     * Same ancestor query as buildAllPathName; the difference is that the formatter joins ids, not
     * names.
     */
    private static Map<Long, String> buildAllPathId(List<HrmDepartment> list, String tenantKey, HrmOrgBrowserLevelConfig config) {
        HrmOrgBrowserLevelType levelType = config.getLevelType();
        HrmCommonDepartmentService departmentService = I18nContextUtil.getBean(HrmCommonDepartmentService.class);

        List<Long> ids = list.stream().map(HrmDepartment::getId).distinct().collect(Collectors.toList());

        HrmOrgRelationQueryType queryType = null;
        if(HrmOrgBrowserLevelType.allDepartmentPath.equals(levelType)) {
            queryType = HrmOrgRelationQueryType.org_allSuper_department;
        }else if(HrmOrgBrowserLevelType.allSubCompanyPath.equals(levelType)) {
            queryType = HrmOrgRelationQueryType.org_allSuper_subcompany;
        }else if(HrmOrgBrowserLevelType.allorganizationPath.equals(levelType)) {
            queryType = HrmOrgRelationQueryType.org_allSuper_org;
        }

        List<Long> superIds = departmentService.findRelationOrgIdByCondition(new HrmOrgRelationCodition()
                .setIds(ids)
                .setTenantKey(tenantKey)
                .setQueryType(queryType)).stream().distinct().collect(Collectors.toList());
        return formartDepartmentIdAllPath(superIds, list, config);
    }

    /**
     * Same ancestor query for HrmDepartmentComInfo input; the ancestors are then loaded through
     * HrmComInfoCacheHandler.
     */
    private static Map<Long, String> buildAllPathNameForComInfo(List<HrmDepartmentComInfo> list, String tenantKey, HrmOrgBrowserLevelConfig config) {
        HrmOrgBrowserLevelType levelType = config.getLevelType();
        HrmCommonDepartmentService departmentService = I18nContextUtil.getBean(HrmCommonDepartmentService.class);

        List<Long> ids = list.stream().map(HrmDepartmentComInfo::getId).distinct().collect(Collectors.toList());

        HrmOrgRelationQueryType queryType = null;
        if(HrmOrgBrowserLevelType.allDepartmentPath.equals(levelType)) {
            queryType = HrmOrgRelationQueryType.org_allSuper_department;
        }else if(HrmOrgBrowserLevelType.allSubCompanyPath.equals(levelType)) {
            queryType = HrmOrgRelationQueryType.org_allSuper_subcompany;
        }else if(HrmOrgBrowserLevelType.allorganizationPath.equals(levelType)) {
            queryType = HrmOrgRelationQueryType.org_allSuper_org;
        }

        List<Long> superIds = departmentService.findRelationOrgIdByCondition(new HrmOrgRelationCodition()
                .setIds(ids)
                .setTenantKey(tenantKey)
                .setQueryType(queryType)).stream().distinct().collect(Collectors.toList());
        return formartDepartmentAllPathForComInfo(superIds, list, config);
    }

    /**
     * Builds joined name paths for HrmDepartmentComInfo input. A null orginList returns null
     * before any cache access. Ancestors are loaded through HrmComInfoCacheHandler and indexed by
     * id with HrmStreamsUtil.listToMap. The department's own name is taken from orginList as it
     * is, while ancestor names pass through translation.
     */
    private static Map<Long, String> formartDepartmentAllPathForComInfo(List<Long> idList, List<HrmDepartmentComInfo> orginList, HrmOrgBrowserLevelConfig config) {

        if(orginList == null) {
            return null;
        }

        HrmComInfoCacheHandler hrmComInfoCacheHandler = I18nContextUtil.getBean(HrmComInfoCacheHandler.class);
        List<HrmDepartmentComInfo> infoCacheHandlerCacheList = hrmComInfoCacheHandler.getCacheList(HrmDepartmentComInfo.class, idList);
        Map<Long, HrmDepartmentComInfo> infoMap = HrmStreamsUtil.listToMap(infoCacheHandlerCacheList, HrmDepartmentComInfo::getId);
        HrmI18nUtil.batchCovertCommonNameByTableName(infoCacheHandlerCacheList, I18nLanguageUtil.getLangId(), HrmContextUtil.getCurrentTenantKey(), HrmMultiLangType.DEPARTMENT_NAME,
                HrmDepartmentComInfo::getId,
                HrmDepartmentComInfo::getName,
                HrmDepartmentComInfo::setName
        );

        Map<Long, String> resultMap = new HashMap<>();

        orginList.forEach((orgin) -> {
            Long id = orgin.getId();
            Long parent = orgin.getParent();
            String name = orgin.getName();

            List<String> nameList = new ArrayList<>();
            nameList.add(name);

            HrmDepartmentComInfo parentInfo = parent == null ? null : infoMap.get(parent);

            // Ancestor steps are capped at 20, matching the other name formatters.
            int times = 0;

            while (parentInfo != null) {
                if (times >= 20) {
                    break;
                }
                String parentName = parentInfo.getName();
                Long loopParent = parentInfo.getParent();

                nameList.add(parentName);

                parentInfo = loopParent == null ? null : infoMap.get(loopParent);
                times++;
            }

            // DESC puts the root first; the list is then joined with the configured separator.
            if(FullPathOrderTypeEnum.DESC.equals(config.getOrderType())) {
                Collections.reverse(nameList);
            }

            resultMap.put(id, joinAllPathName(nameList, config));
        });

        return resultMap;
    }

    /**
     * Builds joined name paths for SimpleDepartment input. The parent id is read from the nested
     * parent object, and a missing parent means no ancestors. No name translation is done here,
     * and the walk ends only when a parent is null or not in infoMap.
     */
    private static  Map<Long, String> formartSimpleDepartmentAllPath(List<Long> idList, List<SimpleDepartment> orginList, HrmOrgBrowserLevelConfig config) {
        ComInfoCache comInfoCache = I18nContextUtil.getBean(ComInfoCache.class);
        List<HrmDepartmentComInfo> infoCacheCacheList = comInfoCache.getCacheList(HrmDepartmentComInfo.class, idList);
        if(infoCacheCacheList == null) {
            return null;
        }
        // Collectors.toMap throws IllegalStateException on a repeated id, which is why the
        // ancestor ids are de-duplicated upstream.
        Map<Long, HrmDepartmentComInfo> infoMap = infoCacheCacheList.stream().collect(Collectors.toMap(HrmDepartmentComInfo::getId, Function.identity()));

        Map<Long, String> resultMap = new HashMap<>();

        orginList.forEach((orgin) -> {
            Long id = orgin.getId();
            Long parent = Optional.ofNullable(orgin.getParent())
                    .map(IdEntity::getId)
                    .orElse(null);
            String name = orgin.getName();

            List<String> nameList = new ArrayList<>();
            nameList.add(name);

            HrmDepartmentComInfo parentInfo = parent == null ? null : infoMap.get(parent);

            while (parentInfo != null) {
                String parentName = parentInfo.getName();
                Long loopParent = parentInfo.getParent();

                nameList.add(parentName);

                parentInfo = loopParent == null ? null : infoMap.get(loopParent);
            }

            if(FullPathOrderTypeEnum.DESC.equals(config.getOrderType())) {
                Collections.reverse(nameList);
            }

            resultMap.put(id, joinAllPathName(nameList, config));
        });

        return resultMap;
    }

    /**
     * Maps each id to the nearest entry, itself or an ancestor, whose type string equals
     * "subcompany". Example: 7 (department, parent 3) and 3 (subcompany) give {7 → 3}, and 3 alone
     * gives {3 → 3}. Ids with no such entry reachable in the map are left out. An empty id list or
     * empty map returns a new empty HashMap.
     */
    public static <T> Map<Long, Long> circleSubcompanyIdUsingAllDeptMap(Map<Long, T> map, List<Long> ids
            , Function<T, Long> idGetter
            , Function<T, Long> parentGetter
            , Function<T, String> typeGetter) {
        if(CollectionUtils.isEmpty(ids)) {
            return Maps.newHashMap();
        }
        if(MapUtils.isEmpty(map)) {
            return Maps.newHashMap();
        }
        Map<Long, Long> idAndSubcompanyMap = new HashMap<>();

        ids.forEach((id) -> {
            T t = map.get(id);
            Long subcompanyId = findSubcompanyByTimes(map, id, parentGetter, typeGetter, 0);
            if(subcompanyId != null) {
                idAndSubcompanyMap.put(id, subcompanyId);
            }
        });

        return idAndSubcompanyMap;
    }

    /**
     * Recursive upward search. The times check runs before the increment, so calls with times 0
     * through 20 are processed and at most 21 entries are examined before null is returned. A
     * missing entry or a null parent also ends the search with null.
     */
    private static <T> Long findSubcompanyByTimes(Map<Long, T> map, Long id
            , Function<T, Long> parentGetter
            , Function<T, String> typeGetter, int times) {

        if(times > 20) {
            return null;
        }
        times ++;

        T t = map.get(id);
        if(t == null) {
            return null;
        }
        String type = typeGetter.apply(t);
        if(TreeNodeTypeEnums.subcompany.name().equals(type)) {
            return id;
        }
        Long parent = parentGetter.apply(t);
        if(parent == null) {
            return null;
        }
        return findSubcompanyByTimes(map, parent, parentGetter, typeGetter, times);
    }

     /**
      * Generic version of the path walk, returning the ordered objects themselves. The config
      * supplies the id and parent getters. The element itself is included only when infoMap holds
      * its id and ignoreSelf is false. Ancestors follow, at most 20 of them, and the walk stops at
      * the first parent missing from infoMap. Null elements are skipped. A repeated id overwrites
      * the earlier entry.
      */
     public static <T> Map<Long, List<T>> orderOrgPath(Map<Long, T> infoMap, List<T> orginList, HrmOrgBrowserLevelConfig<T> config) {

        if(infoMap == null) {
            return null;
        }


        Function<T, Long> idGetter = config.getIdGetter();
        Function<T, Long> parentGetter = config.getParentGetter();
        boolean ignoreSelf = config.isIgnoreSelf();

        Map<Long, List<T>> resultMap = new HashMap<>();

        orginList.forEach((orgin) -> {

            if(orgin == null) {
                return;
            }

            Long id = idGetter.apply(orgin);

            List<T> orderList = new ArrayList<>();

            // Inclusion is checked against infoMap but the object added is orgin itself, not the
            // cached copy.
            if(infoMap.containsKey(id) && !ignoreSelf) {
                orderList.add(orgin);
            }

            Long parent = parentGetter.apply(orgin);

            int times = 0;
            while (parent != null) {
                if (times >= 20) {
                    break;
                }
                T parentInfo = infoMap.get(parent);
                if(parentInfo != null) {
                    orderList.add(parentInfo);
                    Long loopParent = parentGetter.apply(parentInfo);
                    parent = loopParent;
                }else {
                    parent = null;
                }
                times++;
            }

            // DESC reverses to root-first order, as in the name formatters.
            if(FullPathOrderTypeEnum.DESC.equals(config.getOrderType())) {
                Collections.reverse(orderList);
            }

            resultMap.put(id, orderList);
        });

        return resultMap;
    }

    /**
     * List overload: indexes the candidate objects by the config's id getter, then delegates. A
     * null list returns null.
     */
    public static <T> Map<Long, List<T>> orderOrgPath(List<T> infoCacheCacheList, List<T> orginList, HrmOrgBrowserLevelConfig<T> config) {

         if(infoCacheCacheList == null) {
             return null;
         }

         Function<T, Long> idGetter = config.getIdGetter();

         Map<Long, T> infoMap = HrmStreamsUtil.listToMap(infoCacheCacheList, idGetter);

         return orderOrgPath(infoMap, orginList, config);
    }

    /**
     * Builds ordered name lists, lets an interface hook adjust them, and only then joins them. The
     * hook receives, under the resultRest data key, the id-to-list map and the config. When the
     * hook result reports success, its map is merged back into idAndOrderdNameListInfo. Keys are
     * converted with Util.getLongValue and values are cast to List<String>. Joining comes after
     * the hook, so changed lists get the same separator.
     */
    private static Map<Long, String> formartDepartmentAllPath(List<Long> idList, List<HrmDepartment> orginList, HrmOrgBrowserLevelConfig config) {
        ComInfoCache comInfoCache = I18nContextUtil.getBean(ComInfoCache.class);
        List<HrmDepartmentComInfo> infoCacheCacheList = comInfoCache.getCacheList(HrmDepartmentComInfo.class, idList);
        if(infoCacheCacheList == null) {
            return null;
        }
        // Ancestor names are localized before the walk so every ancestor segment is in the current
        // language.
        HrmI18nUtil.batchCovertCommonNameByTableName(infoCacheCacheList, I18nLanguageUtil.getLangId(), HrmContextUtil.getCurrentTenantKey(), HrmMultiLangType.DEPARTMENT_NAME,
                HrmDepartmentComInfo::getId,
                HrmDepartmentComInfo::getName,
                HrmDepartmentComInfo::setName
        );

        Map<Long, HrmDepartmentComInfo> infoMap = infoCacheCacheList.stream().collect(Collectors.toMap(HrmDepartmentComInfo::getId, Function.identity()));

        Map<Long, List<String>> idAndOrderdNameListInfo = new HashMap<>();

        orginList.forEach((orgin) -> {
            Long id = orgin.getId();
            Long parent = orgin.getParent();
            String name = orgin.getName();

            List<String> nameList = new ArrayList<>();
            nameList.add(name);

            HrmDepartmentComInfo parentInfo = parent == null ? null : infoMap.get(parent);

            int times = 0;
            // Same 20-step cap and stop rules as the other name walks; the department's own name
            // comes first.
            while (parentInfo != null) {
                if (times >= 20) {
                    break;
                }
                String parentName = parentInfo.getName();
                Long loopParent = parentInfo.getParent();

                nameList.add(parentName);

                parentInfo = loopParent == null ? null : infoMap.get(loopParent);
                times++;
            }

            if(FullPathOrderTypeEnum.DESC.equals(config.getOrderType())) {
                Collections.reverse(nameList);
            }

            idAndOrderdNameListInfo.put(id, nameList);
        });

        Map<Long, String> resultMap = new HashMap<>();

        HrmWeaHookType hookType = HrmWeaHookType.resultRest;
        HrmWeaHookProcessor hookProcessor = I18nContextUtil.getBean(HrmWeaHookProcessor.class);
        Map<String, Object> secondParams = ImmutableMapUtil.of(hookType.getDataKey(), ImmutableMapUtil.of("data", idAndOrderdNameListInfo, "config", config));

        // The tenant key comes from the config, falling back to the current context tenant;
        // config.getOptId() and HRM_Inter_ORG_001 are passed through to the hook processor.
        hookProcessor.excuteLocalAndSecond(secondParams, HrmStreamsUtil.ofNullValueWithDefValue(config.getTenantKey(), HrmContextUtil.getCurrentTenantKey()), hookType, config.getOptId(), HrmCommonInterFaceHook.HRM_Inter_ORG_001, (result) -> {
            if (HrmComHookUtil.hookSuccess(result)) {
                Map<String, Object> hookParams = (Map<String, Object>) result.get(hookType.getDataKey());
                JacksonUtils.mergeMapForKVFunc(hookParams, idAndOrderdNameListInfo, Util::getLongValue, (o) -> (List<String>) o);
            }
        });

        // Each list, whether from the walk or merged in by the hook, is joined with the configured
        // separator.
        idAndOrderdNameListInfo.forEach((id, nameList) -> {
            resultMap.put(id, joinAllPathName(nameList, config));
        });

        return resultMap;
    }

    /**
     * 构造id路径
     */
    private static Map<Long, String> formartDepartmentIdAllPath(List<Long> idList, List<HrmDepartment> orginList, HrmOrgBrowserLevelConfig config) {
        // Builds id chains, own id first. Example: 9 (parent 4) → 4 (parent 1) → 1 gives "9/4/1"
        // with separator "/", or "1/4/9" with DESC. Only ancestors in the cache answer are
        // followed, up to 20 of them. No translation or hook is applied.
        ComInfoCache comInfoCache = I18nContextUtil.getBean(ComInfoCache.class);
        List<HrmDepartmentComInfo> infoCacheCacheList = comInfoCache.getCacheList(HrmDepartmentComInfo.class, idList);
        if(infoCacheCacheList == null) {
            return null;
        }
        Map<Long, HrmDepartmentComInfo> infoMap = infoCacheCacheList.stream().collect(Collectors.toMap(HrmDepartmentComInfo::getId, Function.identity()));

        Map<Long, String> resultMap = new HashMap<>();

        orginList.forEach((orgin) -> {
            Long id = orgin.getId();
            Long parent = orgin.getParent();
            List<String> idTempList = new ArrayList<>();
            idTempList.add(id.toString());

            HrmDepartmentComInfo parentInfo = parent == null ? null : infoMap.get(parent);

            int times = 0;
            while (parentInfo != null) {
                if (times >= 20) {
                    break;
                }
                Long parentId = parentInfo.getId();
                Long loopParent = parentInfo.getParent();

                idTempList.add(parentId.toString());

                parentInfo = loopParent == null ? null : infoMap.get(loopParent);
                times++;
            }

            if(FullPathOrderTypeEnum.DESC.equals(config.getOrderType())) {
                Collections.reverse(idTempList);
            }
            resultMap.put(id, joinAllPathName(idTempList, config));
        });

        return resultMap;
    }

    /**
     * A null or empty list gives an empty string. Otherwise the segments are joined with the
     * config's separator, which Collectors.joining requires to be non-null.
     */
    private static String joinAllPathName(List<String> nameList, HrmOrgBrowserLevelConfig config) {
        if(CollectionUtils.isEmpty(nameList)) {
            return "";
        }
        String levelSeparator = config.getLevelSeparator();
        return nameList.stream().collect(Collectors.joining(levelSeparator));
    }

    /**
     * Collectors.toMap throws IllegalStateException on a repeated id and NullPointerException on a
     * null name.
     */
    private static Map<Long, String> buildCurrentSimpleDepartmentName(List<SimpleDepartment> list, HrmOrgBrowserLevelConfig config) {
        return list.stream().collect(Collectors.toMap(SimpleDepartment::getId, SimpleDepartment::getName));
    }
    /**
     * Same toMap rules apply: every id must be unique and every name non-null.
     */
    private static Map<Long, String> buildCurrentName(List<HrmDepartment> list, HrmOrgBrowserLevelConfig config) {
        return list.stream().collect(Collectors.toMap(HrmDepartment::getId, HrmDepartment::getName));
    }

    /**
     * Mapping is delegated to HrmStreamsUtil.listToMap; id becomes the key and name the value.
     */
    private static Map<Long, String> buildCurrentNameForComInfo(List<HrmDepartmentComInfo> list, HrmOrgBrowserLevelConfig config) {
        return HrmStreamsUtil.listToMap(list, HrmDepartmentComInfo::getId, HrmDepartmentComInfo::getName);
    }

    /**
     * 构造id, 只包含自己
     */
    private static Map<Long, String> buildCurrentId(List<HrmDepartment> list) {
        // A repeated id writes the same key and value twice, so repeats do no harm here.
        Map<Long, String> map = Maps.newHashMap();
        for (HrmDepartment department: list) {
            map.put(department.getId(), department.getId().toString());
        }
        return map;
    }

    /**
     * Returns null when the "levelType" key is absent, and data must not be null. The level type
     * must match an HrmOrgBrowserLevelType name exactly. Unknown text gives a null level type,
     * which makes every path dispatcher return null. Order type is not read here, so paths built
     * from this config are never reversed by DESC.
     */
    public static HrmOrgBrowserLevelConfig buildOrgBrowserLevelConfig(Map<String, Object> data) {
        if(!data.containsKey("levelType")) {
            return null;
        }
        HrmOrgBrowserLevelConfig config = new HrmOrgBrowserLevelConfig();
        config.setLevelType(EnumUtils.getEnum(HrmOrgBrowserLevelType.class, Util.null2String(data.get("levelType"))));
        config.setLevelSeparator(Util.null2String(data.get("levelSeparator")));
        return config;
    }

    public static List<String> getSelectedData(Map<String, Object> params) {
        // Reads the value through the Util class in the elog package, not the hrm Util imported
        // above.
        String selectIds = com.zalmevel.common.elog.util.Util.null2String(params.get("selectIds"));
        if(StringUtils.isNotBlank(selectIds)) {
            // Splits on commas. String.split keeps inner empty segments and drops trailing ones,
            // so "1,2,,3," gives ["1","2","","3"]. The list is fixed-size, while the blank case
            // returns a mutable empty ArrayList.
            return Arrays.asList(selectIds.split("[,]"));
        }else {
            return new ArrayList<>();
        }
    }

    /**
     * Uses the status code id, as a string, as the option id and the status name as its label.
     */
    public static HrmCommonContent build(HrmStatus e) {
        if(e == null) {
            return null;
        }
        HrmCommonContent hrmCommonContent = new HrmCommonContent();
        hrmCommonContent.setId(String.valueOf(e.getCodeId()));
        hrmCommonContent.setName(e.getName());
        return hrmCommonContent;
    }

    /**
     * The enum constant name becomes the option id and the localized title for langId becomes the
     * label.
     */
    public static HrmCommonContent build(HrmCommonEnum e, int langId) {
        if(e == null) {
            return null;
        }
        String title = e.getTitle(langId);
        HrmCommonContent hrmCommonContent = new HrmCommonContent();
        hrmCommonContent.setId(e.name());
        hrmCommonContent.setName(title);
        return hrmCommonContent;
    }

    /**
     * current is 1-based and must be at least 1; neither argument may be null. Example: current 2,
     * pageSize 10, 15 items gives indexes 10 to 14; with exactly 10 items it gives an empty list.
     * The result is a subList view backed by dataList.
     */
    public static <T> List<T> generatePage(Integer current, Integer pageSize, List<T> dataList) {
        int start = (current - 1) * pageSize;
        int end = current * pageSize;

        if (dataList.size() <= start) {
            return Collections.emptyList();
        }
        // 截取当前页数据
        return dataList.subList(start, Math.min(end, dataList.size()));
    }

    /**
     * Default placeholder text comes from a SystemEnv label lookup.
     */
    public static void initProps(WeaBrowserBaseBean weaBrowserBaseBean, String title) {

        initProps(weaBrowserBaseBean, title, SystemEnv.getHtmlLabelName(66893L, "请输入"));
    }

    /**
     * Uses "keywords" as the quick-search field name, which findSearchValue also reads from
     * quickSearchDatas.
     */
    public static void initProps(WeaBrowserBaseBean weaBrowserBaseBean, String title, String placeHolder) {

        initProps(weaBrowserBaseBean, title, placeHolder, "keywords");
    }

    /**
     * Configures a selector bean: the data request is sent with cmd "list", and the quick-search
     * field name and placeholder are set. The dialog gets the given title, a fixed icon and color,
     * and a width of 680.
     */
    public static void initProps(WeaBrowserBaseBean weaBrowserBaseBean, String title, String placeHolder, String keywords) {
        Map dataParams = new HashMap();
        dataParams.put("cmd", "list");
        weaBrowserBaseBean.setDataParams(dataParams);
        weaBrowserBaseBean.setQuickSearchName(keywords);
        weaBrowserBaseBean.setQuickSearchPlaceHolder(placeHolder);
        Map<String, Object> browserDialogProps = new HashMap<>();
        browserDialogProps.put("title", title);
        browserDialogProps.put("icon", "Icon-Organization-Center-Authority-o");
        browserDialogProps.put("iconBgcolor", "#4ba9f2");
        browserDialogProps.put("width", 680);
        weaBrowserBaseBean.setBrowserDialogProps(browserDialogProps);
    }

    /**
     * Unlike the other flag readers, this one does not check params for null and calls get on it
     * directly.
     */
    public static boolean showStop(Map<String, Object> params) {
        // 显示已停用的
        boolean showDisableDept = Boolean.TRUE.equals(params.get("stopDepartment"));
        return showDisableDept;
    }

    /**
     * True only when the params turn on virtual organizations and the current tenant has at least
     * one entry from viewVirtualList(tenant, false).
     */
    public static boolean hasVirtualIdCondition(Map<String, Object> params) {
        boolean openVirtual = HrmCommonUtil.openVirtual(params);
        if(!Boolean.TRUE.equals(openVirtual)) {
            return false;
        }
        HrmCommonCompanyVirtualPlusService virtualPlusService = I18nContextUtil.getBean(HrmCommonCompanyVirtualPlusService.class);
        List<Map<String, String>> list = virtualPlusService .viewVirtualList(HrmContextUtil.getCurrentTenantKey(), false);
        if(CollectionUtils.isEmpty(list)) {
            return false;
        }
        return true;
    }

    public static Long findVirtualId(Map<String, Object> params) {
        // Reads "companyId" and falls back to 1L when it is missing or cannot be read as a number.
        Long companyId = Util.getLongValue(params.get("companyId"), 1L);
        return companyId;
    }

    /**
     * Starts from the requested companyId. When HrmCommonUtil.needResetVirtualId says the id must
     * be replaced, it switches to the id of the first entry from loadVirtualList. An empty list
     * throws HrmBizException rather than returning a default.
     */
    public static Long findVirtualIdByOnlyVirtual(Map<String, Object> params, String currentTenantKey) {
        boolean onlyVirtual = HrmCommonUtil.isOnlyVirtual(params);
        Long companyId = findVirtualId(params);
        if(HrmCommonUtil.needResetVirtualId(onlyVirtual, companyId)) {
            HrmCommonCompanyVirtualPlusService service = I18nContextUtil.getBean(HrmCommonCompanyVirtualPlusService.class);
            List<Map<String, String>> virtualList = service.loadVirtualList(currentTenantKey);
            if(CollectionUtils.isEmpty(virtualList)) {
                throw new HrmBizException("不存在多维组织！");
            }
            companyId = Util.getLongValue(virtualList.get(0).get("id"));
        }
        return companyId;
    }

    /**
     * Shorthand with openVirtual true and isVirtual false.
     */
    public static void initVirtualList(Map<String, Object> resultMap, String tenantKey, Long defaultValue){
        initVirtualList(resultMap, tenantKey, defaultValue, true, false);
    }

    /**
     * Adds a "dropdowns" entry only when at least one virtual company comes back; otherwise
     * resultMap is left unchanged. The entry is a one-element list holding key "companyId", the
     * default value as a string and the company list. A null defaultValue becomes the text "null"
     * through String.valueOf.
     */
    public static void initVirtualList(Map<String, Object> resultMap, String tenantKey, Long defaultValue, boolean openVirtual, boolean isVirtual){
        List<Map<String, String>> virtualListByCondition = getVirtualListByCondition(tenantKey, openVirtual, isVirtual);
        if(CollectionUtils.isNotEmpty(virtualListByCondition)) {
            resultMap.put("dropdowns", Arrays.asList(ImmutableMapUtil.of("key", "companyId", "defaultValue", String.valueOf(defaultValue), "data", virtualListByCondition)));
        }
    }

    /**
     * Returns null when neither flag is set; otherwise isVirtual is passed on to viewVirtualList.
     */
    public static List<Map<String, String>> getVirtualListByCondition(String tenantKey, boolean openVirtual, boolean isVirtual) {
        if(!openVirtual && !isVirtual) {
            return null;
        }
        HrmCommonCompanyVirtualPlusService service = I18nContextUtil.getBean(HrmCommonCompanyVirtualPlusService.class);
        List<Map<String, String>> list = service.viewVirtualList(tenantKey, isVirtual);
        return list;
    }

    public static String findIndexes(Map<String, Object> params) {
        if(params == null) {
            return null;
        }
        // A null map gives null, while a missing key gives whatever Util.null2String returns.
        return Util.null2String(params.get("indexKey"));
    }

    public static boolean findNoAccount(Map<String, Object> params) {
        if(params == null) {
            return false;
        }
        // Same key and result as showAccount.
        return Boolean.TRUE.equals(params.get("showNoAccount"));
    }

    public static boolean findAllLevel(Map<String, Object> params) {
        if (params == null) {
            return false;
        }
        // Only a Boolean TRUE under "allLevel" counts.
        return Boolean.TRUE.equals(params.get("allLevel"));
    }


    /**
     * Looks for the search text in two places. First is "quickSearchDatas": if it is a Map its
     * "keywords" entry is used, and any other value is turned into a string. If that gives nothing
     * or blank text, it falls back to "searchValue". For example
     * {"quickSearchDatas":{"keywords":"ann"}} gives "ann", and {"searchValue":"bob"} gives "bob".
     * A null params map gives null.
     */
    public static String findSearchValue(Map<String, Object> params) {

        String name = Optional.ofNullable(params)
                .map(p -> p.get("quickSearchDatas"))
                .map(o -> {
                    if(o instanceof Map) {
                        return Util.null2String(((Map<?, ?>) o).get("keywords"));
                    }else {
                        return String.valueOf(o);
                    }
                })
                .orElse(null);

        if(StringUtils.isBlank(name)) {
            name = Optional.ofNullable(params).map(p -> Util.null2String(p.get("searchValue"))).orElse(null);
        }
        return name;
    }

    /**
     * Admins always get true. Otherwise the result is false only when the current tenant's
     * "dimission_admin" setting exists with value "1". Any exception during the lookup is
     * swallowed and leaves the default of true.
     */
    public static boolean isAuthShowAccount(boolean isAdmin) {
        boolean showAccount = true;
        try {
            if(isAdmin) {
                return true;
            }
            CommonConfigurationService configurationService = I18nContextUtil.getBean(CommonConfigurationService.class);
            SimpleConfiguration dimission_admin = configurationService.getConfigByKey("dimission_admin", HrmContextUtil.getCurrentUser().getTenantKey());
            if(dimission_admin != null && dimission_admin.getConfigValue().equals("1")) {
                showAccount = false;
            }
        }catch (Exception e) {

        }
        return showAccount;
    }

    /**
     * A non-blank "tenantKey" in params wins over the tenant in the RPC context.
     */
    public static String findTenantKey(Map<String, Object> params) {
        if(params != null) {
            String tenantKey = Util.null2String(params.get("tenantKey"));
            if (StringUtils.isNotBlank(tenantKey)) {
                return tenantKey;
            }
        }
        return TenantRpcContext.getCurrentTenantKey();
    }

    /**
     * A readable "currentEmployeeId" in params wins over the employee id in the RPC context.
     */
    public static Long findCurrentEmployeeId(Map<String, Object> params) {
        if(params != null) {
            Long currentEmployeeId = Util.getLongValue(params.get("currentEmployeeId"));
            if (currentEmployeeId != null) {
                return currentEmployeeId;
            }
        }
        return TenantRpcContext.getEmployeeIdLong();
    }

    public static List<String> findIncludeList(Map<String, Object> params) {
        if(params == null) {
            return null;
        }
        // A value that is not a List throws ClassCastException here; the element types are not
        // checked.
        return (List<String>) params.get("includeList");
    }

    public static boolean isOnlyTree(Map<String, Object> params) {
        if(params == null) {
            return false;
        }
        // Only a Boolean TRUE under "onlyTree" counts.
        return Boolean.TRUE.equals(params.get("onlyTree"));
    }

    public static boolean isLoadUser(Map<String, Object> params) {
        if(params == null) {
            return false;
        }
        // Compares "othertype" to "loadUser" ignoring case, so "LOADUSER" also matches.
        return "loadUser".equalsIgnoreCase(Util.null2String(params.get("othertype")));
    }

    /**
     * 层级大于0时多加一层
     */
    public static HrmOrgDefaultOpenConfig buildDefaultOpenConfig(HrmQueryParam queryParam) {
        // A null param or a null level gives null. Example: level 2 becomes 3, while 0 or a
        // negative level is passed on unchanged.
        if(queryParam == null) {
            return null;
        }
        Integer browserTreeDefaultExpandedLevel = queryParam.getBrowserTreeDefaultExpandedLevel();
        if(browserTreeDefaultExpandedLevel == null) {
            return null;
        }
        if(browserTreeDefaultExpandedLevel > 0) {
            browserTreeDefaultExpandedLevel += 1;
        }
        return new HrmOrgDefaultOpenConfig()
                .setDefaultExpandedLevel(browserTreeDefaultExpandedLevel);
    }

    /**
     * Returns null when all levels are requested. Otherwise "browserTreeDefaultExpandedLevel" is
     * read first, and "browserLeftTreeDefaultExpandedLevel" is used only when the first is missing
     * or below 1. If both are missing or below 1 the result is null. A usable level is raised by
     * one, so 2 becomes 3.
     */
    public static HrmOrgDefaultOpenConfig buildDefaultOpenConfig(Map<String, Object> params, boolean allLevel) {
        if(allLevel) {
            return null;
        }

        if(params == null) {
            return null;
        }
        Integer defaultExpandedLevel = Util.getIntByObjectValue(params.get("browserTreeDefaultExpandedLevel"));
        if(defaultExpandedLevel == null || defaultExpandedLevel < 1) {
             defaultExpandedLevel = Util.getIntByObjectValue(params.get("browserLeftTreeDefaultExpandedLevel"));
        }
        if(defaultExpandedLevel == null || defaultExpandedLevel < 1) {
            return null;
        }

        if(defaultExpandedLevel != null && defaultExpandedLevel > 0) {
            defaultExpandedLevel += 1;
        }

        return new HrmOrgDefaultOpenConfig()
                .setDefaultExpandedLevel(defaultExpandedLevel);
    }

    /**
     * 根据全路径匹配部门
     */
    public static Map<String, WeaResult<HrmDepartment>> findOrgIdByAllPath(List<String> allPathList, String split, String tenantKey) {
        // Resolves "A<split>B<split>C" style paths to single departments. Every path is split into
        // name segments, and all distinct names are fetched in one query. Each path then narrows
        // its candidates one segment at a time. Each path string maps to a WeaResult, success or a
        // business failure whose message names the failing segment and its index.
        List<String> nameList = new ArrayList<>();

        Map<String, WeaResult<HrmDepartment>> map = new HashMap<>();

        if(CollectionUtils.isEmpty(allPathList)) {
            return map;
        }

        Map<String, List<String>> allPathtoNameListMap = new HashMap<>();

        allPathList.forEach((allpath) -> {
            // Repeated path strings share one map entry, so each distinct path is resolved once in
            // the result.
            List<String> stringList = HrmDbUtils.splitStr(allpath, split);
            allPathtoNameListMap.put(allpath, stringList);
            nameList.addAll(stringList);
        });

        List<String> distinctNameList = HrmStreamsUtil.listToNonAndDictinct(nameList);

        if(CollectionUtils.isEmpty(distinctNameList)) {
            return map;
        }

        HrmCommonDepartmentService commonDepartmentService = I18nContextUtil.getBean(HrmCommonDepartmentService.class);
        // One query covers every name from every path, and the results are grouped by name for the
        // per-path walk.
        List<HrmDepartment> departList = commonDepartmentService.queryOrgsByCondidtion(new HrmOrgCondition().setNameList(distinctNameList).setTenantKey(tenantKey), "BEAN");

        Map<String, List<HrmDepartment>> nameGroupMap = HrmStreamsUtil.listGroupBy(departList, HrmDepartment::getName);

        allPathList.forEach((allPath) -> {
            List<String> list = allPathtoNameListMap.get(allPath);

            // A path that splits into no segments fails at once.
            if(CollectionUtils.isEmpty(list)) {
                map.put(allPath, HrmComWeaResultUtil.businessFail(allPath + " parse err:" + list));
                return;
            }

            // 第一组是父级(父级可以重复)
            Set<Long> currentOrgSet = null;
            for (int i = 0; i < list.size(); i++) {
                // 每次遍历下一级的时候, 要求他的父级id必须在这个set中
                Set<Long> loopOrgSet = currentOrgSet;
                currentOrgSet = new HashSet<>();
                String name = list.get(i);
                // Example for "HQ/Sales" split on "/": HQ gives {1}; Sales matches 5 (parent 1)
                // and 8 (parent 3), and only 5 survives. A name with no department, or no child of
                // the previous set, fails at that segment's index.
                List<HrmDepartment> departments = nameGroupMap.get(name);
                if(CollectionUtils.isEmpty(departments)) {
                    map.put(allPath, HrmComWeaResultUtil.businessFail(allPath + " find err:;name:" + name + ";index:" + i));
                    return;
                }
                if (loopOrgSet == null) {
                    currentOrgSet.addAll(HrmStreamsUtil.listToNonAndDictinct(departments, HrmDepartment::getId));
                } else {
                    currentOrgSet.addAll(HrmStreamsUtil.listToNonAndDictinct(departments, hrmDepartment -> {
                        if (loopOrgSet.contains(hrmDepartment.getParent())) {
                            return hrmDepartment.getId();
                        }
                        return null;
                    }));
                }
                if(CollectionUtils.isEmpty(currentOrgSet)) {
                    map.put(allPath, HrmComWeaResultUtil.businessFail(allPath + " find err:;name:" + name + ";index:" + i));
                    return;
                }
            }
            // Success needs exactly one department left. Two HQs that each own a Sales department
            // leave two candidates and fail with the remaining set in the message.
            if(!CollectionUtils.isEmpty(currentOrgSet) && currentOrgSet.size() <= 1) {
                Map<Long, HrmDepartment> idMap = HrmStreamsUtil.listToMap(departList, HrmDepartment::getId);
                Long first = HrmCollectionUtil.getFirst(currentOrgSet);
                map.put(allPath, WeaResult.success(idMap.get(first)));
            }else {
                map.put(allPath, HrmComWeaResultUtil.businessFail(allPath + " find err:;last size:" + currentOrgSet));
            }
        });

        return map;
    }

    /**
     * 当前角色的限制的数据
     */
    public static List<Long> getRoleMaintainerLimitIds(Map<String, Object> params, String type) {
        // Applies only when "isRoleMaintainer" turns into exactly "true" as a string, from a
        // Boolean true or the text "true". Then the target ids come from
        // RoleMaintainerCacheService for the current tenant, employee, role and type. A missing
        // roleId becomes -1, and a non-numeric roleId throws NumberFormatException. Otherwise the
        // result is an empty list.
        String tenantKey = HrmContextUtil.getCurrentTenantKey();
        Long employeeId = HrmContextUtil.getCurrentEmployeeId();
        boolean isRoleMaintainer = Objects.toString(params.get("isRoleMaintainer"), "false").equals("true");

        if(isRoleMaintainer) {
            Long roleId = Long.valueOf(Objects.toString(params.get("roleId"), "-1"));
            RoleMaintainerCacheService roleMaintainerCacheService = I18nContextUtil.getBean(RoleMaintainerCacheService.class);
            return roleMaintainerCacheService.getTargetIdList(tenantKey, employeeId,
                    roleId, type);
        }

        return new ArrayList<>();
    }

    /**
     * Builds the query for one org-tree load. An absent "id" marks a top-level query. The virtual
     * company id may be replaced by the first entry from loadVirtualList, and the method returns
     * null when none exists instead of throwing as findVirtualIdByOnlyVirtual does. Filter
     * configs, the default expansion level and the stopped-department flag are then copied into
     * the condition.
     */
    public static HrmOrgTreeCondition loadOrgTreeCondition(Map<String, Object> params, Boolean allLevel, String tenantKey, Long optId) {
        HrmOrgTreeCondition condition = new HrmOrgTreeCondition();
        Long id = Util.getLongValue(params.get("id"));

        Long virtualId = HrmBrowserUtil.findVirtualId(params);
        boolean openVirtual = HrmCommonUtil.openVirtual(params);
        boolean onlyVirtual = HrmCommonUtil.isOnlyVirtual(params);

        if(HrmCommonUtil.needResetVirtualId(onlyVirtual, virtualId)) {
            HrmCommonCompanyVirtualPlusService hrmCommonCompanyVirtualPlusService = I18nContextUtil.getBean(HrmCommonCompanyVirtualPlusService.class);
            List<Map<String, String>> virtualList = hrmCommonCompanyVirtualPlusService.loadVirtualList(tenantKey);
            if(CollectionUtils.isEmpty(virtualList)) {
                return null;
            }
            virtualId = Util.getLongValue(virtualList.get(0).get("id"));
        }

        // A top-level query starts from the top department of the chosen virtual company, and
        // findTopByVirtualId must return one.
        boolean isTopQuery = id == null;
        if(isTopQuery) {
            HrmCommonDepartmentPlusService service = I18nContextUtil.getBean(HrmCommonDepartmentPlusService.class);
            HrmDepartment topByVirtualId = service.findTopByVirtualId(virtualId, tenantKey);
            id = topByVirtualId.getId();
        }
        Boolean stopDepartment = HrmBrowserUtil.showStop(params);
        condition.setTargetId(id);
        condition.setTopQuery(isTopQuery);
        condition.setVirtualId(virtualId);
        HrmBrowserFilterComb filterComb = HrmBrowserFilterDataUtil.buildBrowerFilterDataConfigComb(params, virtualId, tenantKey, optId);
        // The nested filter config groups are flattened into one list; a missing filter
        // combination is passed to HrmStreamsUtil.flatMap as null.
        List<HrmBrowserFilterDataConfig> configs = HrmStreamsUtil.flatMap(Optional.ofNullable(filterComb).map(HrmBrowserFilterComb::getConfigComb).orElse(null));
        condition.setFilterDataConfigs(configs);
        condition.setDefaultOpenConfig(HrmBrowserUtil.buildDefaultOpenConfig(params, allLevel));
        condition.setShowStopDepartment(stopDepartment);
        HrmOrgBrowserLevelConfig config = HrmBrowserUtil.buildOrgBrowserLevelConfig(params);
        return condition;
    }
}
