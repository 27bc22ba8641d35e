/*
 * Converts HR organization records (subcompanies and departments) into tree-node objects for
 * browse dialogs and the organization-settings tree, and computes each node's list of permission
 * codes. The three build*Tree methods take flat lists, index them by id, link each node under its
 * parent in place and return only the direct children of a given id. buildChildren and
 * loopTreeData are generic recursive builders that turn a parent-keyed map, or an existing tree,
 * into a tree of another type. Permission codes come from AuthorityService and are then adjusted
 * by the parent's codes and by enabled status.
 */
package com.zalmevel.common.hrm.util.tree;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.zalmevel.common.authority.annotation.ModuleType;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.authority.service.MenuPermissionSetDTO;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.costant.enums.TreeNodeTypeEnums;
import com.zalmevel.common.hrm.dto.browser.data.HrmCommonBrowserData;
import com.zalmevel.common.hrm.dto.result.HrmCommonSimpleTreeNode;
import com.zalmevel.common.hrm.entity.TreeNode;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.entity.lefttree.HrmLefTreeRightType;
import com.zalmevel.common.hrm.util.HrmCommonIconUtil;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.HrmDepartmentUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.StringUtils;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Every helper here is static. The AuthorityService bean used by the permission methods is fetched
 * through I18nContextUtil, not through this class.
 */
public class HrmTreeNodeUtil implements ApplicationContextAware {
    /**
     * Used by the tree builders to warn about a node whose parent id is neither currentId nor any
     * known id; such a node is left out of the tree.
     */
    protected final static Logger logger = LoggerFactory.getLogger(HrmTreeNodeUtil.class);

    /**
     * The parent id is set to null and children are not filled in, so the caller places the node.
     * A disabled department (status false) is marked as stopped, and its icon is chosen from
     * whether its type is a subcompany and whether it is enabled.
     */
    public static TreeNode toTreeNode(HrmDepartment root, boolean isLeaf, boolean disablecheck, Function<HrmDepartment, String> titleFunc) {
        TreeNode node = new TreeNode();
        // Util.null2String turns the id into the string form that TreeNode uses.
        node.setId(Util.null2String(root.getId()));
        if (titleFunc != null) {
            node.setTitle(titleFunc.apply(root));
        } else {
            node.setTitle(root.getName());
        }
        node.setContent(root.getName());
        node.setIsLeaf(isLeaf);
        node.setParentId(null);
        node.setStopDepartment(!root.isStatus());
        node.setDisabledCheck(disablecheck);
        node.setIcon(HrmCommonIconUtil.findOrgIcron(HrmDepartmentUtil.isSubcompany(root.getType()), root.isStatus()));
        node.setCode(root.getCode());
        node.setRemark(root.getDescription());
        return node;
    }


    /**
     * @param browserData 通用参照数据
     * @param titleFunc 标题的值
     * @return treeNode
     */
    public static TreeNode toTreeNode(HrmCommonBrowserData browserData, Function<HrmCommonBrowserData, String> titleFunc) {
        // Copies every display field straight from the browse record. Only the title can differ,
        // when titleFunc is given.
        TreeNode node = new TreeNode();
        node.setId(browserData.getId());
        if (titleFunc != null) {
            node.setTitle(titleFunc.apply(browserData));
        } else {
            node.setTitle(browserData.getName());
        }
        node.setContent(browserData.getContent());
        node.setIsLeaf(browserData.getIsLeaf());
        node.setParentId(browserData.getParentId());
        node.setStopDepartment(browserData.isStopDepartment());
        node.setDisabledCheck(browserData.isDisabledCheck());
        node.setIcon(browserData.getIcon());
        node.setCode(browserData.getCode());
        node.setRemark(browserData.getRemark());
        return node;
    }

    /**
     * Splits the flat list by HrmDepartmentUtil.isSubcompany on each record's type. The left side
     * holds subcompanies and the right side holds departments, and the two are passed to the
     * three-argument builder.
     */
    public static List<HrmCommonBrowserData> buildBrowserDataTree(String currentId, List<HrmCommonBrowserData> dataList) {
        Pair<List<HrmCommonBrowserData>, List<HrmCommonBrowserData>> pair = HrmStreamsUtil.pair(dataList, t -> HrmDepartmentUtil.isSubcompany(t.getType()), t -> !HrmDepartmentUtil.isSubcompany(t.getType()));
        return buildBrowserDataTree(currentId, pair.getLeft(), pair.getRight());
    }

    /**
     * 构建浏览框数据
     * @param currentId 当前id
     * @param subcompanyList 所有的分部
     * @param departmentList 所有的部门
     * @return 构建的tree
     */
    public static List<HrmCommonBrowserData> buildBrowserDataTree(String currentId, List<HrmCommonBrowserData> subcompanyList, List<HrmCommonBrowserData> departmentList) {
        // A blank currentId gives an empty list, and the inputs are not touched.
        if (StringUtils.isBlank(currentId)) {
            return new ArrayList<>();
        }
        // Both lists are indexed by id so a parent can be found in constant time. Collectors.toMap
        // throws IllegalStateException on a duplicate id, and a null list becomes an empty map.
        Map<String, HrmCommonBrowserData> subSet = Optional.ofNullable(subcompanyList).map(l -> l.stream().collect(Collectors.toMap(HrmCommonBrowserData::getId, Function.identity()))).orElse(new HashMap<>());
        Map<String, HrmCommonBrowserData> deptSet = Optional.ofNullable(departmentList).map(l -> l.stream().collect(Collectors.toMap(HrmCommonBrowserData::getId, Function.identity()))).orElse(new HashMap<>());
        // 当前节点的直接子节点
        List<HrmCommonBrowserData> list = new ArrayList<>();

        // Departments are linked first. A department may sit directly under currentId, under a
        // subcompany or under another department, and the checks run in that order.
        if (CollectionUtils.isNotEmpty(departmentList)) {
            departmentList.forEach(dept -> {
               String parentId = dept.getParentId();
               if (currentId.equalsIgnoreCase(parentId)) {
                   list.add(dept);
               } else if (subSet.containsKey(parentId)) {
                   HrmCommonBrowserData parentNode = subSet.get(parentId);
                   // An existing children list is appended to, not reset. The map values are the
                   // caller's own objects, so the input records come back with their children
                   // filled in.
                   if (parentNode.getChildren() == null) {
                       parentNode.setChildren(new ArrayList<>());
                   }
                   parentNode.getChildren().add(dept);
               } else if (deptSet.containsKey(parentId)) {
                   HrmCommonBrowserData parentNode = deptSet.get(parentId);
                   if (parentNode.getChildren() == null) {
                       parentNode.setChildren(new ArrayList<>());
                   }
                   parentNode.getChildren().add(dept);
               } else {
                   logger.warn("数据错误》》" + JSONObject.toJSON(dept) + ";" + currentId);
               }
            });
        }

        // Subcompanies can attach only under currentId or another subcompany. A subcompany whose
        // parent is a department is logged and dropped. Because departments are handled first, a
        // subcompany's children list holds its departments before its sub-subcompanies.
        if (CollectionUtils.isNotEmpty(subcompanyList)) {
            subcompanyList.forEach(sub -> {
                String parentId = sub.getParentId();
                if (currentId.equalsIgnoreCase(parentId)) {
                    list.add(sub);
                } else if (subSet.containsKey(parentId)) {
                    HrmCommonBrowserData parentNode = subSet.get(parentId);
                    if (parentNode.getChildren() == null) {
                        parentNode.setChildren(new ArrayList<>());
                    }
                    parentNode.getChildren().add(sub);
                } else {
                    logger.warn("数据错误》》" + JSONObject.toJSON(sub) + ";" + currentId);
                }
            });
        }
        // Holds only the top level, departments before subcompanies. Example: with currentId "1",
        // subcompanies S2 (parent 1) and S3 (parent 2), and department D10 (parent 3), the result
        // is [S2], with S2.children = [S3] and S3.children = [D10].
        return list;
    }

    /**
     * 构建树结构
     * @param currentId 当前的所在位置
     * @param subcompanyList 所有的分部
     * @param departmentList 所有的部门
     * @return tree
     */
    public static List<HrmCommonSimpleTreeNode> buildHrmCommonSimpleTreeNodeTree(String currentId, List<HrmCommonSimpleTreeNode> subcompanyList, List<HrmCommonSimpleTreeNode> departmentList) {
        // Same algorithm as buildBrowserDataTree on HrmCommonSimpleTreeNode. Parent matching
        // against currentId ignores case, and a null parentId falls through to the warning branch.
        if (StringUtils.isBlank(currentId)) {
            return new ArrayList<>();
        }
        // Duplicate ids make toMap throw, so each id must appear at most once in each list.
        Map<String, HrmCommonSimpleTreeNode> subSet = Optional.ofNullable(subcompanyList).map(l -> l.stream().collect(Collectors.toMap(HrmCommonSimpleTreeNode::getId, Function.identity()))).orElse(new HashMap<>());
        Map<String, HrmCommonSimpleTreeNode> deptSet = Optional.ofNullable(departmentList).map(l -> l.stream().collect(Collectors.toMap(HrmCommonSimpleTreeNode::getId, Function.identity()))).orElse(new HashMap<>());
        // 当前节点的直接子节点
        List<HrmCommonSimpleTreeNode> list = new ArrayList<>();

        // Departments are placed under currentId first, then under a subcompany, then under a
        // department.
        if (CollectionUtils.isNotEmpty(departmentList)) {
            departmentList.forEach(dept -> {
                String parentId = dept.getParentId();
                if (currentId.equalsIgnoreCase(parentId)) {
                    list.add(dept);
                } else if (subSet.containsKey(parentId)) {
                    HrmCommonSimpleTreeNode parentNode = subSet.get(parentId);
                    if (parentNode.getChildren() == null) {
                        parentNode.setChildren(new ArrayList<>());
                    }
                    parentNode.getChildren().add(dept);
                } else if (deptSet.containsKey(parentId)) {
                    HrmCommonSimpleTreeNode parentNode = deptSet.get(parentId);
                    if (parentNode.getChildren() == null) {
                        parentNode.setChildren(new ArrayList<>());
                    }
                    parentNode.getChildren().add(dept);
                } else {
                    logger.warn("数据错误》》" + JSONObject.toJSON(dept) + ";" + currentId);
                }
            });
        }

        // Subcompanies are never placed under departments; one whose parent is only in the
        // department list is logged and skipped.
        if (CollectionUtils.isNotEmpty(subcompanyList)) {
            subcompanyList.forEach(sub -> {
                String parentId = sub.getParentId();
                if (currentId.equalsIgnoreCase(parentId)) {
                    list.add(sub);
                } else if (subSet.containsKey(parentId)) {
                    HrmCommonSimpleTreeNode parentNode = subSet.get(parentId);
                    if (parentNode.getChildren() == null) {
                        parentNode.setChildren(new ArrayList<>());
                    }
                    parentNode.getChildren().add(sub);
                } else {
                    logger.warn("数据错误》》" + JSONObject.toJSON(sub) + ";" + currentId);
                }
            });
        }
        return list;
    }

    /**
     * 构建树结构
     * @param currentId 当前的所在位置
     * @param subcompanyList 所有的分部
     * @param departmentList 所有的部门
     * @return tree
     */
    public static List<TreeNode> buildOrgNodeTree(String currentId, List<TreeNode> subcompanyList, List<TreeNode> departmentList) {
        // Same linking rules as the two builders above, applied to TreeNode. The nodes passed in
        // are mutated, and the returned list holds the direct children of currentId.
        if (StringUtils.isBlank(currentId)) {
            return new ArrayList<>();
        }
        // Indexing by getId means duplicate ids throw IllegalStateException, and a null list
        // yields an empty map.
        Map<String, TreeNode> subSet = Optional.ofNullable(subcompanyList).map(l -> l.stream().collect(Collectors.toMap(TreeNode::getId, Function.identity()))).orElse(new HashMap<>());
        Map<String, TreeNode> deptSet = Optional.ofNullable(departmentList).map(l -> l.stream().collect(Collectors.toMap(TreeNode::getId, Function.identity()))).orElse(new HashMap<>());
        // 当前节点的直接子节点
        List<TreeNode> list = new ArrayList<>();

        // Departments go first, so at the top level they come before subcompanies in the returned
        // list.
        if (CollectionUtils.isNotEmpty(departmentList)) {
            departmentList.forEach(dept -> {
                String parentId = dept.getParentId();
                if (currentId.equalsIgnoreCase(parentId)) {
                    list.add(dept);
                } else if (subSet.containsKey(parentId)) {
                    TreeNode parentNode = subSet.get(parentId);
                    if (parentNode.getChildren() == null) {
                        parentNode.setChildren(new ArrayList<>());
                    }
                    parentNode.getChildren().add(dept);
                } else if (deptSet.containsKey(parentId)) {
                    TreeNode parentNode = deptSet.get(parentId);
                    if (parentNode.getChildren() == null) {
                        parentNode.setChildren(new ArrayList<>());
                    }
                    parentNode.getChildren().add(dept);
                } else {
                    logger.warn("数据错误》》" + JSONObject.toJSON(dept) + ";" + currentId);
                }
            });
        }

        // Subcompanies look only at currentId and the subcompany index.
        if (CollectionUtils.isNotEmpty(subcompanyList)) {
            subcompanyList.forEach(sub -> {
                String parentId = sub.getParentId();
                if (currentId.equalsIgnoreCase(parentId)) {
                    list.add(sub);
                } else if (subSet.containsKey(parentId)) {
                    TreeNode parentNode = subSet.get(parentId);
                    if (parentNode.getChildren() == null) {
                        parentNode.setChildren(new ArrayList<>());
                    }
                    parentNode.getChildren().add(sub);
                } else {
                    logger.warn("数据错误》》" + JSONObject.toJSON(sub) + ";" + currentId);
                }
            });
        }
        return list;
    }

    /**
     * Delegates with isVirtual false, so the rights always come from the node's own id and its
     * parent.
     */
    @Deprecated
    public static List<String> buildOrgRightList(Long id, Long parent, boolean status) {
        return buildOrgRightList(id, parent, status, false);
    }

    /**
     * Virtual nodes get the organizationSetting codes that are not tied to any org id, then the
     * disabled-status filter is applied.
     */
    public static List<String> buildVirutalRightList(boolean status) {
        List<String> rightList = buildVirutalRightListAllStatus();
        return filterRightListWithStatus(rightList, status);
    }

    /**
     * Removes the deactivate and delete codes for both subcompany and department. An empty or null
     * list is returned as it was.
     */
    public static List<String> filterRightListWithRoot(List<String> rightList) {
        if (CollectionUtils.isNotEmpty(rightList)) {
            return rightList.stream().filter(code -> !Arrays.asList("deactivate-subcompany", "deactivate-department", "delete-subcompany", "delete-department").contains(code)).collect(Collectors.toList());
        }
        return rightList;
    }
    /**
     * For a disabled node (status false), removes the add and edit codes for both subcompany and
     * department. Enabled nodes and empty or null lists are returned unchanged. Example:
     * [edit-department, delete-department] with status false becomes [delete-department].
     */
    public static List<String> filterRightListWithStatus(List<String> rightList, boolean status) {
        if (CollectionUtils.isNotEmpty(rightList) && !status) {
            return rightList.stream().filter(code -> !Arrays.asList("add-subcompany", "edit-subcompany","add-department", "edit-department").contains(code)).collect(Collectors.toList());
        }
        return rightList;
    }

    /**
     * Asks AuthorityService for the organizationSetting permission set with no org id and keeps
     * only each entry's code.
     */
    public static List<String> buildVirutalRightListAllStatus() {
        AuthorityService authorityService = I18nContextUtil.getBean(AuthorityService.class);
        List<String> rightList = authorityService.checkMenuPermissionSet("organizationSetting", null).stream().map(MenuPermissionSetDTO::getCode).collect(Collectors.toList());
        if (rightList == null) {
            return new ArrayList<>();
        }
        return rightList;
    }

    /**
     * 构建左侧树的权限的
     *
     * @param id
     * @param parent
     * @param status
     * @param isVirtual
     * @return 权限列表
     */
    public static List<String> buildOrgRightList(Long id, Long parent, boolean status, boolean isVirtual) {
        // Virtual organizations skip the per-id lookup entirely.
        if (isVirtual) {
            return buildVirutalRightList(status);
        }
        AuthorityService authorityService = I18nContextUtil.getBean(AuthorityService.class);
        // 构造本级的权限的list
        List<String> rightList = authorityService.checkMenuPermissionSet(ModuleType.HRM, "organizationSetting", null, id).stream().map(MenuPermissionSetDTO::getCode).collect(Collectors.toList());
        // 父级的权限list
        if (parent != null) {
            // The parent's codes are used only to add the same-level add rights. The result of
            // that merge then goes through the status filter.
            List<String> parentList = authorityService.checkMenuPermissionSet(ModuleType.HRM, "organizationSetting", null, parent).stream().map(MenuPermissionSetDTO::getCode).collect(Collectors.toList());
            rightList = findOrganizationSettingTreeRight(rightList, parentList);
        }
        return filterRightListWithStatus(rightList, status);
    }

    public static List<String> buildOrgRightList(HrmDepartment department) {
        // The department's virtualid decides, through HrmCommonUtil.isVirtual, whether the per-id
        // or the virtual rights path is used.
        return buildOrgRightList(department.getId(), department.getParent(), department.isStatus(), HrmCommonUtil.isVirtual(department.getVirtualid()));
    }

    /**
     * 获取组织设置树中的正确的权限点
     *
     * @param currentRightList 当前绑定的权限
     * @param parentRightList  父级的权限
     * @return 当前权限加上由父级权限得到的同级新增权限
     */
    public static List<String> findOrganizationSettingTreeRight(List<String> currentRightList, List<String> parentRightList) {
        // If the node has no rights of its own, it gets no same-level add rights either, whatever
        // the parent holds.
        if (CollectionUtils.isEmpty(currentRightList)) {
            return currentRightList;
        }
        if (CollectionUtils.isEmpty(parentRightList)) {
            return currentRightList;
        }
        // A parent that may add subcompanies lets this node add a sibling subcompany, and the same
        // holds for departments.
        boolean isParentAddSubcompanyRight = parentRightList.contains(HrmLefTreeRightType.add_subcompany.getRightCode());
        boolean isParentAddDepartRight = parentRightList.contains(HrmLefTreeRightType.add_department.getRightCode());
        if (isParentAddSubcompanyRight) {
            // The list passed in is modified and returned, so the caller's list gains the new
            // codes.
            currentRightList.add(HrmLefTreeRightType.add_same_subcompany.getRightCode());
        }

        if (isParentAddDepartRight) {
            currentRightList.add(HrmLefTreeRightType.add_same_department.getRightCode());
        }
        // Example: current [edit-department] and a parent holding the add_department code gives
        // [edit-department, add_same_department code].
        return currentRightList;
    }

    /**
     * 获取父级的top
     *
     * @param parent        父级
     * @param infoMap       select * from xxtab where id = parent之类的
     * @param getfunc       get
     * @return {@link Long  }
     */
    public static <T> Long findTop(Long parent, Map<Long, T> infoMap, Function<T, Long> getfunc, int times) {
        // times counts lookups, so a caller starting at 0 gets at most 21 steps up the chain
        // before the current id is returned as is.
        if (times > 20) {
            // 防止死循环
            return parent;
        }
        times++;
        // An id missing from the map is treated as the top and returned.
        T info = infoMap.get(parent);
        if (info == null) {
            return parent;
        }
        Long superOfParent = getfunc.apply(info);
        // Climbs one level only while the parent's parent does not count as a top org for
        // HrmCommonUtil.isTopOrg. Example: 5→3→top returns 3.
        if (HrmCommonUtil.isTopOrg(superOfParent)) {
            return parent;
        }
        return findTop(superOfParent, infoMap, getfunc, times);
    }

    public static TreeNode toTreeNode(HrmCommonSimpleTreeNode hrmCommonSimpleTreeNode) {
        // Passes no rights and no consumer, so the node gets an empty right list.
        return toTreeNode(hrmCommonSimpleTreeNode, null, null);
    }

    public static TreeNode toTreeNode(HrmCommonSimpleTreeNode hrmCommonSimpleTreeNode, List<String> rightList, BiConsumer<TreeNode, HrmCommonSimpleTreeNode> consumer) {
        TreeNode treeNode = new TreeNode();
        // The consumer runs before the standard fields are set. Any field it writes that is also
        // set below gets overwritten; only other fields survive.
        if (consumer != null) {
            consumer.accept(treeNode, hrmCommonSimpleTreeNode);
        }
        String id = hrmCommonSimpleTreeNode.getId();
        treeNode.setId(id);
        treeNode.setCode(hrmCommonSimpleTreeNode.getCode());
        treeNode.setContent(hrmCommonSimpleTreeNode.getName());
        // A node is a leaf only when it reports no subs and has no children attached. Either
        // signal alone makes it a branch.
        treeNode.setIsLeaf(!hrmCommonSimpleTreeNode.isHasSubs() && !CollectionUtils.isNotEmpty(hrmCommonSimpleTreeNode.getChildren()));
        treeNode.setRank(hrmCommonSimpleTreeNode.getRank());
        treeNode.setParentId(hrmCommonSimpleTreeNode.getParentId());
        // The external flag is computed twice from the same name, once from the source name and
        // once from the content copied from it.
        treeNode.setExternal(Util.isDepartmentWechatConvert(hrmCommonSimpleTreeNode.getName()));
        // 待同步到企业微信的部门
        treeNode.setExternal(Util.isDepartmentWechatConvert(treeNode.getContent()));
        treeNode.setStatus(hrmCommonSimpleTreeNode.isStatus());
        // EnumUtils.getEnum returns null when type is not the exact name of a TreeNodeTypeEnums
        // constant.
        treeNode.setNodeType(EnumUtils.getEnum(TreeNodeTypeEnums.class, hrmCommonSimpleTreeNode.getType()));
        treeNode.setRightList(rightList);
        // A null right list is replaced by the shared immutable empty list, so callers must copy
        // it before adding codes.
        if (treeNode.getRightList() == null) {
            treeNode.setRightList(Collections.EMPTY_LIST);
        }
        // detachRight is always true for nodes built here.
        treeNode.setDetachRight(true);
        treeNode.setWholePathName(hrmCommonSimpleTreeNode.getWholePathName());
        return treeNode;
    }

    /**
     * Same as the three-argument version, and it also fills the count from countMap.
     */
    public static TreeNode toTreeNode(HrmCommonSimpleTreeNode hrmCommonSimpleTreeNode, List<String> rightList, BiConsumer<TreeNode, HrmCommonSimpleTreeNode> consumer, Map<Long, Integer> countMap) {
        TreeNode treeNode = new TreeNode();
        if (consumer != null) {
            consumer.accept(treeNode, hrmCommonSimpleTreeNode);
        }
        String id = hrmCommonSimpleTreeNode.getId();
        treeNode.setId(id);
        treeNode.setCode(hrmCommonSimpleTreeNode.getCode());
        treeNode.setContent(hrmCommonSimpleTreeNode.getName());
        treeNode.setIsLeaf(!hrmCommonSimpleTreeNode.isHasSubs() && !CollectionUtils.isNotEmpty(hrmCommonSimpleTreeNode.getChildren()));
        treeNode.setRank(hrmCommonSimpleTreeNode.getRank());
        treeNode.setParentId(hrmCommonSimpleTreeNode.getParentId());
        treeNode.setExternal(Util.isDepartmentWechatConvert(hrmCommonSimpleTreeNode.getName()));
        // 待同步到企业微信的部门
        treeNode.setExternal(Util.isDepartmentWechatConvert(treeNode.getContent()));
        treeNode.setStatus(hrmCommonSimpleTreeNode.isStatus());
        treeNode.setNodeType(EnumUtils.getEnum(TreeNodeTypeEnums.class, hrmCommonSimpleTreeNode.getType()));
        treeNode.setRightList(rightList);
        if (treeNode.getRightList() == null) {
            treeNode.setRightList(Collections.EMPTY_LIST);
        }
        // The id must be numeric or Long.valueOf throws NumberFormatException, and countMap must
        // not be null. An id missing from the map gives a count of 0.
        Integer count = countMap.get(Long.valueOf(id));
        treeNode.setCount(count == null ? 0 : count);
        treeNode.setDetachRight(true);
        treeNode.setWholePathName(hrmCommonSimpleTreeNode.getWholePathName());
        return treeNode;
    }

    /**
     * Builds the flat node that the tree builders and toTreeNode take as input. Children are left
     * empty here.
     */
    public static HrmCommonSimpleTreeNode toSimpleNode(HrmDepartmentComInfo departmentComInfo, Map<Long, String> wholePathMap) {
        HrmCommonSimpleTreeNode simpleTreeNode = new HrmCommonSimpleTreeNode();
        simpleTreeNode.setId(String.valueOf(departmentComInfo.getId()));
        // null2String turns a missing parent into the string form used for parent matching in the
        // tree builders.
        simpleTreeNode.setParentId(Util.null2String(departmentComInfo.getParent()));
        // Enabled only when status equals the integer 1. Any other value, or null, means disabled.
        simpleTreeNode.setStatus(Objects.equals(departmentComInfo.getStatus(), 1));
        simpleTreeNode.setCode(departmentComInfo.getCode());
        simpleTreeNode.setName(departmentComInfo.getName());
        simpleTreeNode.setRank(Util.getIntByObjectValue(departmentComInfo.getDatarank(), 1));
        simpleTreeNode.setType(departmentComInfo.getType());
        simpleTreeNode.setDepartmentOutKey(departmentComInfo.getOutkey());
        // The whole path name is looked up by the numeric id and set only when a map is given.
        if (wholePathMap != null) {
            simpleTreeNode.setWholePathName(wholePathMap.get(departmentComInfo.getId()));
        }
        return simpleTreeNode;
    }

    /**
     * 构建树节点
     *
     * @param id                父级id
     * @param parentGyInfoMap   以父节点为key的所有的子节点
     * @param transFunc         如何把T的节点变为 R的节点
     * @param getIdFunc         getId
     * @param setChildrenFunc   setChildren（R的设置子节点方法）
     * @param times             防止死循环
     * @param <T>               源
     * @param <R>               目标
     * @return {@link List<R>}
     */
    public static <T, R> List<R> buildChildren(Long id, Map<Long, List<T>> parentGyInfoMap,
                                               Function<T, R> transFunc, Function<T, Long> getIdFunc,
                                               BiConsumer<R, List<R>> setChildrenFunc, int times) {
        // times grows by one for each level and is shared by siblings, so nodes deeper than 21
        // levels below the first call (starting at 0) get empty children.
        if (times > 20) {
            // 防止死循环
            return Lists.newArrayList();
        }
        times++;
        // A null id, or an id with no entry in the map, ends that branch with an empty list.
        if (id == null) {
            return Lists.newArrayList();
        }
        List<T> childrenList = parentGyInfoMap.get(id);
        if (CollectionUtils.isEmpty(childrenList)) {
            return Lists.newArrayList();
        }
        List<R> chRs = new ArrayList<>();
        for (T t : childrenList) {
            R apply = transFunc.apply(t);
            Long childId = getIdFunc.apply(t);
            // Recurses depth-first. Each converted node receives its own fully built child list,
            // possibly empty, through setChildrenFunc before it is added.
            List<R> childrenOfR = buildChildren(childId, parentGyInfoMap, transFunc, getIdFunc, setChildrenFunc, times);
            setChildrenFunc.accept(apply, childrenOfR);
            chRs.add(apply);
        }
        return chRs;
    }

    /**
     * 通用的树转换方法，把T的树转为X的树，转换结果为null的节点会被跳过
     *
     * @param treeNodes        源树
     * @param tranFunc         节点转换方法
     * @param getTChildFunc    获取源节点的子节点
     * @param setXChildrenSumer 目标节点的set子节点方法
     * @param <X>               目标源
     * @param <T>               输入源
     * @return List<X>
     */
    public static <X, T> List<X> loopTreeData(List<T> treeNodes, Function<T, X> tranFunc, Function<T, List<T>> getTChildFunc, BiConsumer<X, List<X>> setXChildrenSumer) {
        // A node whose conversion returns null is skipped together with its whole subtree.
        List<X> list = new ArrayList<>();
        for (T t : treeNodes) {
            X x = tranFunc.apply(t);
            if (x == null) {
                continue;
            }
            List<T> cdTs = getTChildFunc.apply(t);
            // The children setter is called only when the source node has children, so converted
            // leaves keep whatever children value tranFunc gave them.
            if (CollectionUtils.isNotEmpty(cdTs)) {
                List<X> cdXs = loopTreeData(cdTs, tranFunc, getTChildFunc, setXChildrenSumer);
                setXChildrenSumer.accept(x, cdXs);
            }
            list.add(x);
        }
        return list;
    }

    /**
     * Walks the tree the same way as the four-argument overload. Nested levels are converted by
     * that overload.
     */
    public static <X, T> List<X> loopTreeData(List<T> treeNodes, Function<T, X> tranFunc, Function<T, List<T>> getTChildFunc, BiConsumer<X, List<X>> setXChildrenSumer, Map<Long, Integer> countMap) {
        List<X> list = new ArrayList<>();
        for (T t : treeNodes) {
            X x = tranFunc.apply(t);
            if (x == null) {
                continue;
            }
            List<T> cdTs = getTChildFunc.apply(t);
            if (CollectionUtils.isNotEmpty(cdTs)) {
                List<X> cdXs = loopTreeData(cdTs, tranFunc, getTChildFunc, setXChildrenSumer);
                setXChildrenSumer.accept(x, cdXs);
            }
            list.add(x);
        }
        return list;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {

    }
}
