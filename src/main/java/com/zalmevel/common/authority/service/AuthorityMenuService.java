/*
 * Decides which menus an employee of a tenant may see or open. Every menu comes from getAllMenu,
 * and the employee's permission sets come from the user role cache. markMenuList sets a menu's
 * filter flag when its code is in a permission set or an extension list, after hidden codes and
 * their descendants are removed. The tree builders group menus by parent code, with a null parent
 * grouped under "", and recurse from a root code. They keep only nodes that are flagged or that
 * have kept descendants, setting each node's level and children. Names that parse as label ids are
 * then translated.
 */
package com.zalmevel.common.authority.service;

import com.zalmevel.authority.api.entity.AuthMenu;
import com.zalmevel.authority.api.entity.AuthPermissionSet;
import com.zalmevel.common.authority.cache.UserRoleCache;
import com.zalmevel.common.authority.service.menu.AuthorityMenuCache;
import com.zalmevel.common.authority.service.menu.MenuExtService;
import com.zalmevel.common.authority.service.menu.MenuHideService;
import com.zalmevel.common.authority.util.AuthorityI18nUtil;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

/**
 * 菜单权限验证
 */
@Service
public class AuthorityMenuService {

    /**
     * Supplies the per-tenant, per-employee role cache. Each caller replaces a null result with an
     * empty UserRoleCache.
     */
    @Autowired
    private AuthorityCacheService authorityCacheService;

    /**
     * Source of the full menu list read by getAllMenu.
     */
    @Autowired
    private AuthorityMenuCache authorityMenuCache;

    /**
     * Looked up on each currentMenuTree call to collect every MenuExtService and MenuHideService
     * bean.
     */
    @Autowired
    private ApplicationContext applicationContext;

    /**
     * 判断菜单是否有权限(默认返回列表对象,不包含子级树对象)<br/>
     *
     * 根据菜单编码查询菜单权限<br/>
     * 根据租户、人员查询获取权限菜单<br/>
     * 判断配置菜单关联权限,标识菜单,根据展现顺序排序<br/>
     *
     */
    public List<AuthMenu> checkMenu(String menuCode, Long employeeId, String tenantKey) {
        // The list holds the root menu and all its descendants in pre-order, already flagged. The
        // flat result drops every unflagged node, even a parent of flagged children, which the
        // tree form keeps.
        List<AuthMenu> menuList = getMarkedMenuList(tenantKey, employeeId, menuCode, null);
        // Empty when menuCode is empty or matches no menu.
        if(menuList.isEmpty()) {
            return menuList;
        }
        // 过滤可以显示的菜单
        menuList = menuList.stream().filter(AuthMenu::isFilterFlag).sorted(Comparator.comparing(AuthMenu::getShoworder)).collect(Collectors.toList());
        convertI18n(menuList, tenantKey, employeeId);
        return menuList;
    }

    /**
     * 判断菜单是否有权限(是否生成子级树对象)<br/>
     */
    public List<AuthMenu> checkMenu(String menuCode, Long employeeId, String tenantKey, boolean isTree) {
        // true builds a tree that keeps unflagged ancestors of flagged menus; false returns the
        // flat list of flagged menus only.
        if (isTree) {
            return checkMenuTree(tenantKey, employeeId, menuCode, null);
        }
        return checkMenu(menuCode, employeeId, tenantKey);
    }

    /**
     * 扩展菜单
     * @param extMenuList 需要处理的扩展菜单CODE
     */
    public List<AuthMenu> checkMenu(String menuCode, Long employeeId, String tenantKey, boolean isTree, List<String> extMenuList) {
        // Codes in extMenuList count as permitted in both branches, added to the employee's
        // permission sets.
        if (isTree) {
            return checkMenuTree(tenantKey, employeeId, menuCode, extMenuList);
        }
        List<AuthMenu> menuList = getMarkedMenuList(tenantKey, employeeId, menuCode, extMenuList);
        if(menuList.isEmpty()) {
            return menuList;
        }
        // 过滤可以显示的菜单
        menuList = menuList.stream().filter(AuthMenu::isFilterFlag).sorted(Comparator.comparing(AuthMenu::getShoworder)).collect(Collectors.toList());
        convertI18n(menuList, tenantKey, employeeId);
        return menuList;
    }

    /**
     * 判断菜单是否有权限<br/>
     *
     * 根据菜单编码查询菜单权限<br/>
     * 根据租户、人员查询获取权限菜单<br/>
     * 判断配置菜单关联权限,标识菜单,根据展现顺序排序<br/>
     *
     */
    private List<AuthMenu> checkMenuTree(String tenantKey, Long employeeId, String menuCode, List<String> extMenuList) {
        // Hidden-menu services are not consulted on this path, since no hide list is passed.
        List<AuthMenu> menuList = getMarkedMenuList(tenantKey, employeeId, menuCode, extMenuList);
        if (menuList.isEmpty()) {
            return menuList;
        }

        // 过滤可以显示的菜单
        Map<String, List<AuthMenu>> childrenMenuMap = menuList
                .stream()
                .sorted(Comparator.comparing(AuthMenu::getShoworder))
                .collect(Collectors.groupingBy(item -> Optional.ofNullable(item.getParentCode()).orElseGet(() -> "")));
        // Sorting before grouping keeps each child list in show order. The result holds the root's
        // children at level 2, not the root itself. For example, root R with flagged child X gives
        // [X] with level 2.
        List<AuthMenu> resultList = getFilterChildrenMenuList(menuCode, childrenMenuMap, 1);
        convertI18n(resultList, tenantKey, employeeId);
        return resultList;
    }

    /**
     * 获取当前用户当前租户下可操作菜单
     */
    public List<AuthMenu> currentMenuTree() {
        // Uses the tenant and employee of the current request context.
        return currentMenuTree(HrmContextUtil.getCurrentTenantKey(), HrmContextUtil.getCurrentEmployeeId());
    }

    /**
     * 获取当前用户当前租户下可操作菜单
     */
    public List<AuthMenu> currentMenuTree(String tenantKey, Long employeeId) {
        // A missing cache becomes an empty one, so only extension codes can still grant menus.
        UserRoleCache userRoleCache = Optional.ofNullable(authorityCacheService.getUserRoleListCache(tenantKey, employeeId)).orElse(new UserRoleCache());
        List<String> menuExtList= new ArrayList<>();
        List<String> menuHideList= new ArrayList<>();
        // Null or empty code lists from a service are skipped. Duplicates are harmless because
        // markMenuList folds codes into a set.
        Map<String, MenuExtService> menuExtServicemap = applicationContext.getBeansOfType(MenuExtService.class);
        menuExtServicemap.forEach((key, service) -> {
            List<String> extMenuCode = service.getExtMenuCode(tenantKey, employeeId);
            if (CollectionUtils.isNotEmpty(extMenuCode)) {
                menuExtList.addAll(extMenuCode);
            }
        });
        // Hide codes are collected the same way, from every hide service bean.
        Map<String, MenuHideService> menuHideServicemap = applicationContext.getBeansOfType(MenuHideService.class);
        menuHideServicemap.forEach((key, service) -> {
            List<String> hideMenuCode = service.getHideMenuCode(tenantKey, employeeId);
            if (CollectionUtils.isNotEmpty(hideMenuCode)) {
                menuHideList.addAll(hideMenuCode);
            }
        });
        // Returns empty only when there are neither permission sets nor extension codes. Hide
        // codes alone never yield menus.
        if (CollectionUtils.isEmpty(userRoleCache.getPermissionSetList()) && CollectionUtils.isEmpty(menuExtList)) {
            return new ArrayList<>();
        }
        List<AuthMenu> allMenuList = getAllMenu();
        // Marks over the whole menu list, so the hide cascade finds descendants anywhere.
        markMenuList(userRoleCache, allMenuList, menuExtList,menuHideList);

        Map<String, List<AuthMenu>> childrenMenuMap = allMenuList
                .stream()
                .sorted(Comparator.comparing(AuthMenu::getShoworder))
                .collect(Collectors.groupingBy(item -> Optional.ofNullable(item.getParentCode()).orElseGet(() -> "")));
        // "" is the group of menus with a null parent code, so top-level menus become the roots of
        // the result at level 2.
        List<AuthMenu> resultList = getFilterChildrenMenuList("", childrenMenuMap, 1);
        List<AuthMenu> flatMenuList = new ArrayList<>();
        // Flattening gathers every name in the tree so that labels are looked up in one batch.
        treeToList(flatMenuList, resultList);
        List<String> menuNameList = flatMenuList.stream().map(AuthMenu::getMenuName).collect(Collectors.toList());
        // The returned map is keyed by the original menu name.
        Map<String, String> labelNameMap = AuthorityI18nUtil.getLabelNameMap(tenantKey, I18nLanguageUtil.getLangId(employeeId), menuNameList);
        convertI18n(resultList, labelNameMap);
        return resultList;
    }

    /**
     * 验证是否有权限访问该菜单<br/>
     *
     * 验证该菜单是否有权限访问<br/>
     * 根据菜单编码读取菜单<br/>
     * 读取自己的子菜单<br/>
     * 读取所有权限集合<br/>
     * 遍历菜单遍历权限<br/>
     * 匹配子级菜单操作权限<br/>
     *
     */
    public boolean checkMenuPermission(@NotEmpty String tenantKey, @NotNull Long employeeId, @NotEmpty String menuCode) {
        // 返回map
        Map<String, Boolean> checkMap = checkMenuPermission(tenantKey, employeeId, Arrays.asList(menuCode));
        // The map always contains menuCode, defaulting to false, so unboxing never meets a missing
        // entry.
        return checkMap.get(menuCode);
    }

    /**
     * 验证是否有权限访问该菜单<br/>
     *
     * 读取所有权限集合<br/>
     * 遍历菜单遍历权限<br/>
     * 匹配子级菜单操作权限<br/>
     *
     */
    public Map<String, Boolean> checkMenuPermission(@NotEmpty String tenantKey, @NotNull Long employeeId, @NotEmpty List<String> menuCodeList) {
        // Every requested code starts as false. A duplicate code just overwrites its own entry.
        Map<String, Boolean> checkPermissionMap = new HashMap<>(menuCodeList.size());
        // 默认无权限
        menuCodeList.forEach(menuCode -> checkPermissionMap.put(menuCode, false));
        // 读取所有菜单
        List<AuthMenu> allMenuList = getAllMenu();
        // With no menus, or no permission sets below, every code stays false. Extension codes play
        // no part in this check.
        if (CollectionUtils.isEmpty(allMenuList)) {
            return checkPermissionMap;
        }
        // 获取缓存
        UserRoleCache userRoleCache = Optional.ofNullable(authorityCacheService.getUserRoleListCache(tenantKey, employeeId)).orElse(new UserRoleCache());
        if (CollectionUtils.isEmpty(userRoleCache.getPermissionSetList())) {
            return checkPermissionMap;
        }
        // 获取有权限的集合
        Set<String> hasMenuCodeSet = userRoleCache.getPermissionSetList().stream().map(item -> item.getMenuCode()).collect(Collectors.toSet());
        // 菜单编码转map
        Map<String, AuthMenu> menuMap = allMenuList.stream().collect(Collectors.toMap(AuthMenu::getMenuCode, Function.identity()));
        // 按父级编码分组子菜单
        Map<String, List<AuthMenu>> childrenMenuMap = allMenuList.stream().collect(Collectors.groupingBy(item -> Optional.ofNullable(item.getParentCode()).orElseGet(() -> "")));
        // 遍历菜单遍历权限
        for (String menuCode : menuCodeList) {
            // 匹配子级菜单操作权限
            List<String> checkCodeList = getMenuCodeList(menuCode, menuMap, childrenMenuMap);
            // An unknown menu code stays false. Otherwise the code passes if any menu in its
            // subtree is permitted. For example, with A→B→C and permission only on C, checking A
            // tests [A, B, C] and gives true.
            if (CollectionUtils.isEmpty(checkCodeList)) {
                continue;
            }
            // 匹配所有权限集合
            checkPermissionMap.put(menuCode, checkPermission(checkCodeList, hasMenuCodeSet));
        }
        return checkPermissionMap;

    }

    /**
     * A null cache result becomes an empty list, so callers never see null.
     */
    public List<AuthMenu> getAllMenu() {
        return Optional.ofNullable(authorityMenuCache.getAllMenuCache()).orElse(Collections.emptyList());
    }

    /**
     * 生成树唯一菜单节点<br/>
     *
     * 根据菜单编码读取菜单<br/>
     * 查询读取所有菜单<br/>
     * 设置菜单层级<br/>
     * 读取自己的子菜单<br/>
     *
     */
    private List<AuthMenu> buildMenuTree(@NotEmpty String menuCode) {
        // 查询读取所有菜单
        List<AuthMenu> allMenuList = getAllMenu();
        // No menus at all means no tree.
        if (CollectionUtils.isEmpty(allMenuList)) {
            return new ArrayList<>();
        }
        // Collectors.toMap throws IllegalStateException if two menus share a code.
        Map<String, AuthMenu> menuMap = allMenuList.stream().collect(Collectors.toMap(AuthMenu::getMenuCode, Function.identity()));
        AuthMenu authMenu = menuMap.get(menuCode);
        if (null == authMenu) {
            return new ArrayList<>();
        }
        // 设置菜单层级
        authMenu.setMenuLevel(1);
        Map<String, List<AuthMenu>> childrenMenuMap = allMenuList.stream().collect(Collectors.groupingBy(item -> Optional.ofNullable(item.getParentCode()).orElseGet(() -> "")));
        // 读取自己的子菜单
        authMenu.setChildren(getChildrenMenuList(menuCode, childrenMenuMap, 1));
        // A single-element, fixed-size list holding the root.
        return Arrays.asList(authMenu);
    }

    /**
     * 查询当前节点下子树所有数据<br/>
     *
     * 查询读取子级菜单列表<br/>
     * 设置子节点层级<br/>
     * 设置子节点下层节点<br/>
     * 返回子级菜单列表<br/>
     *
     */
    private List<AuthMenu> getChildrenMenuList(String menuCode, Map<String, List<AuthMenu>> childrenMenuMap, int level) {
        // 查询读取子级菜单列表
        List<AuthMenu> childrenMenuList = childrenMenuMap.get(menuCode);
        // A leaf gets a fresh empty list, so every child list set here is non-null. Parent codes
        // must form a tree, or the recursion has no end.
        if (CollectionUtils.isEmpty(childrenMenuList)) {
            return new ArrayList<>();
        }
        List<AuthMenu> authMenuList = new ArrayList<>(childrenMenuList.size());
        // Every child is kept; permission filtering happens later in getFilterChildrenMenuList.
        for (AuthMenu authMenu : childrenMenuList) {
            // 设置子节点层级
            authMenu.setMenuLevel(level + 1);
            // 设置子节点下层节点
            authMenu.setChildren(getChildrenMenuList(authMenu.getMenuCode(), childrenMenuMap, level + 1));
            authMenuList.add(authMenu);
        }
        // 返回子级菜单列表
        return authMenuList;
    }

    /**
     *
     * 获取标记过的菜单列表<br/>
     *
     * 验证该菜单是否有权限访问<br/>
     * 生成树唯一菜单节点<br/>
     * 转换树为列表结构<br/>
     * 根据租户、人员查询获取权限菜单<br/>
     * 标注权限标记<br/>
     *
     */
    private List<AuthMenu> getMarkedMenuList(String tenantKey, Long employeeId, String menuCode, List<String> extMenuList) {
        // 验证该菜单是否有权限访问
        if (StringUtils.isEmpty(menuCode)) {
            // An empty code yields no menus rather than an error.
            return new ArrayList<>();
        }
        // 生成树唯一菜单节点
        List<AuthMenu> authMenuTree = buildMenuTree(menuCode);
        // 转换树为列表结构
        List<AuthMenu> authMenuList = new ArrayList<>();
        // Pre-order flattening: the root first, then each child followed by its own subtree.
        treeToList(authMenuList, authMenuTree);
        // Empty when the root code is unknown.
        if (CollectionUtils.isEmpty(authMenuList)) {
            return new ArrayList<>();
        }
        // 根据租户、人员查询获取权限菜单
        UserRoleCache userRoleCache = Optional.ofNullable(authorityCacheService.getUserRoleListCache(tenantKey, employeeId)).orElse(new UserRoleCache());
        // 标注权限标记
        markMenuList(userRoleCache, authMenuList, extMenuList, null);
        // Returns the same objects that sit in the tree, now carrying filter flags.
        return authMenuList;
    }

    /**
     * 标注菜单列表<br/>
     *
     * 流处理权限节点<br/>
     * 拼接获取扩展菜单编码<br/>
     * 标注权限标记<br/>
     *
     */
    private void markMenuList(UserRoleCache userRoleCache, List<AuthMenu> menuList, List<String> extMenuList,List<String> hideMenuList) {
        // Starts from the codes of all the employee's permission sets.
        Set<String> menuCodeSet = new HashSet<>();
        // getPermissionSetList is streamed without a null check, unlike the CollectionUtils checks
        // used elsewhere in this class.
        Set<String> collect = userRoleCache.getPermissionSetList().stream().map(AuthPermissionSet::getMenuCode).collect(Collectors.toSet());
        menuCodeSet.addAll(collect);
        if (CollectionUtils.isNotEmpty(extMenuList)) {
            menuCodeSet.addAll(extMenuList);
        }
        // Hiding cascades one tree level per pass. For example, with hide [A] and A→B→C, pass 1
        // drops A and finds [B], pass 2 drops B and finds [C], and pass 3 drops C and finds
        // nothing.
        while (CollectionUtils.isNotEmpty(hideMenuList)) {
            menuCodeSet.removeAll(hideMenuList);
            List<String> finalHideMenuList = hideMenuList;
            hideMenuList = menuList.stream().filter(menu -> finalHideMenuList.contains(menu.getParentCode())).map(AuthMenu::getMenuCode).collect(Collectors.toList());
            // Removes codes of the previous pass from the next one, so a menu whose parent is
            // itself does not repeat endlessly.
            hideMenuList.removeAll(finalHideMenuList);
        }
        // Only sets the flag to true; a menu outside the set keeps whatever flag it already
        // carries.
        menuList.forEach(menu -> {
            if (menuCodeSet.contains(menu.getMenuCode())) {
                menu.setFilterFlag(true);
            }
        });
    }

    /**
     *
     * 获取过滤的子级节点列表<br/>
     *
     * 递归设置过滤标记<br/>
     * 返回所标记节点<br/>
     *
     */
    private List<AuthMenu> getFilterChildrenMenuList(String menuCode, Map<String, List<AuthMenu>> childrenMenuMap, int level) {
        // 递归设置过滤标记
        List<AuthMenu> childrenMenuList = childrenMenuMap.get(menuCode);
        // A leaf returns an empty list, which the caller treats as having no kept children.
        if (CollectionUtils.isEmpty(childrenMenuList)) {
            return new ArrayList<>();
        }
        List<AuthMenu> authMenuList = new ArrayList<>();
        for (AuthMenu authMenu : childrenMenuList) {
            // 递归子级菜单
            List<AuthMenu> childList = getFilterChildrenMenuList(authMenu.getMenuCode(), childrenMenuMap, level + 1);
            // A node survives if it is flagged or has any kept child. For example, unflagged A
            // with flagged child B is kept as A[B], while unflagged A with only unflagged children
            // is dropped.
            if (!authMenu.isFilterFlag() && CollectionUtils.isEmpty(childList)) {
                continue;
            }
            // 设置菜单层级
            authMenu.setMenuLevel(level + 1);
            // 设置递归子级菜单
            authMenu.setChildren(childList);
            // 返回所标记节点
            authMenuList.add(authMenu);
        }
        return authMenuList;
    }

    /**
     * 树转list<br/>
     *
     * 自身转换list,循环自树菜单列表,获取读取子级菜单树<br/>
     * 递归子级菜单列表转换list<br/>
     *
     */
    private void treeToList(List<AuthMenu> authMenuList, List<AuthMenu> authMenuTree) {
        // Null or empty input adds nothing, which ends the recursion at leaves.
        if (CollectionUtils.isNotEmpty(authMenuTree)) {
            authMenuTree.forEach(authMenu -> {
                // 自身转换list
                authMenuList.add(authMenu);
                // 循环自树菜单列表,获取读取子级菜单树
                treeToList(authMenuList, authMenu.getChildren());
            });
        }
    }

    /**
     * 菜单国际化<br/>
     *
     * 根据翻译id获取标签名称,替换展示<br/>
     * 菜单名称不一定是翻译id,所以需要转换判断<br/>
     *
     */
    private void convertI18n(List<AuthMenu> menuList, String tenantKey, Long employeeId) {
        // Children are translated before their parent, so the whole subtree is covered.
        if (CollectionUtils.isEmpty(menuList)) {
            return;
        }
        for (AuthMenu menu : menuList) {
            if (menu == null) {
                continue;
            }
            convertI18n(menu.getChildren(), tenantKey, employeeId);
            Long menuLabel;
            try {
                // Only names that parse as a long are treated as label ids. For example, "12345"
                // is looked up, while "Home" is left unchanged.
                menuLabel = Long.parseLong(menu.getMenuName());
            } catch (Exception e) {
                // menuName不是标签id, 转换跳过
                continue;
            }
            // 根据翻译id获取标签名称,替换展示
            String htmlLabelName = SystemEnv.getHtmlLabelName(menuLabel, I18nLanguageUtil.getLangId(employeeId), tenantKey, menu.getMenuName());
            // The original name is passed to getHtmlLabelName as the last argument.
            menu.setMenuName(htmlLabelName);
        }
    }

    /**
     * Map-based variant used by currentMenuTree; it does not parse names, so any name found in the
     * map is replaced.
     */
    private void convertI18n(List<AuthMenu> menuList, Map<String, String> labelNameMap) {
        if (CollectionUtils.isEmpty(menuList)) {
            return;
        }
        menuList.forEach(menu -> {
            convertI18n(menu.getChildren(), labelNameMap);
            // A name that is no label id, or has no label, stays as it is.
            menu.setMenuName(labelNameMap.getOrDefault(menu.getMenuName(), menu.getMenuName()));
        });
    }

    /**
     * 获取被验证的菜单以及子级所有菜单列表<br/>
     *
     * 检索所有菜单集合,构建当前菜单结构<br/>
     * 获取当前菜单编码,向里递归查询子级菜单<br/>
     * 构建当前菜单结构<br/>
     * 递归获取子级菜单结构<br/>
     * 自身添加被校验的菜单代码<br/>
     * 查询被添加的菜单的子级菜单列表<br/>
     * 添加子级菜单列表数据<br/>
     *
     */
    private List<String> getMenuCodeList(String menuCode, Map<String, AuthMenu> menuMap, Map<String, List<AuthMenu>> childrenMenuMap) {
        // 构建当前菜单结构
        AuthMenu authMenu = menuMap.get(menuCode);
        // An unknown code gives an empty list, which the caller leaves as false.
        if (null == authMenu) {
            return Collections.emptyList();
        }

        // 递归获取子级菜单结构
        List<String> menuCodeList = new ArrayList<>();
        // The checked code comes first, followed by its descendants in pre-order.
        menuCodeList.add(menuCode);
        addChildMenuCodeList(menuCode, childrenMenuMap, menuCodeList);
        return menuCodeList;
    }

    /**
     * 添加子级的菜单组<br/>
     *
     * 获取子菜单列表<br/>
     * 循环当前菜单列表,存在子级,添加子级菜单列表<br/>
     * 循环递归调用子级菜单列表<br/>
     *
     */
    private void addChildMenuCodeList(String menuCode, Map<String, List<AuthMenu>> childrenMenuMap, List<String> menuCodeList) {
        // No children ends this branch of the recursion.
        if (CollectionUtils.isEmpty(childrenMenuMap.get(menuCode))) {
            return;
        }

        // 循环当前菜单列表,存在子级,添加子级菜单列表
        for (AuthMenu authMenu : childrenMenuMap.get(menuCode)) {
            menuCodeList.add(authMenu.getMenuCode());
            addChildMenuCodeList(authMenu.getMenuCode(), childrenMenuMap, menuCodeList);
        }
    }

    /**
     * An any-match test that returns true at the first permitted code. An empty list gives false.
     */
    private boolean checkPermission(List<String> checkCodeList, Set<String> hasSet) {
        for (String checkCode : checkCodeList) {
            if (hasSet.contains(checkCode)) {
                return true;
            }
        }
        return false;
    }





}
