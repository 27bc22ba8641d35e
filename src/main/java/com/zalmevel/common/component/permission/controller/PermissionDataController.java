/*
 * Serves table and form endpoints for shared-permission entries under four URL prefixes that embed
 * a module and optionally a child module. The list endpoints turn the request into a MyBatis-Plus
 * Page plus a parameter map with one fixed "type" display column, then let
 * PermissionDataFrontService build the WeaTable. Add, delete, update and sort hand their body to
 * the same service and map a false result to a 500. The two form endpoints take no path variable;
 * they recover the module from the request URI with a regex and pass it to
 * PermissionDataFormService.
 */
package com.zalmevel.common.component.permission.controller;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.permission.service.PermissionDataFormService;
import com.zalmevel.common.component.permission.service.PermissionDataFrontService;
import com.zalmevel.common.component.permission.table.model.PermissionFormListParam;
import com.zalmevel.common.component.permission.table.model.ShowColumn;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

/**
 * No handler declares a PathVariable, so {module} and {childmodule} only widen the routes;
 * getModuleFromUrl later extracts the same segment from the URI text.
 */
@RestController
@RequestMapping({"/api/app/{module}/component/data/permission",
        "/api/{module}/component/data/permission",
        "/api/app/{module}/{childmodule}/component/data/permission",
        "/api/{module}/{childmodule}/component/data/permission",})
public class PermissionDataController {

    @Autowired
    private PermissionDataFrontService permissionDataFrontService;

    @Autowired
    private PermissionDataFormService permissionDataFormService;

    /**
     * 表格查询
     * <p>
     * 1、页面入参：页码、数量、共享条目的id、筛选条件
     * 2、返回：组件约束展示的表格数据
     */
    @PostMapping("/table/list")
    @WeaPermission(publicPermission = true)
    public WeaResult tableList(@RequestBody PermissionFormListParam permissionFormListParam) {
        //入参获取
        String permissionId = permissionFormListParam.getPermissionId();
        // A missing permissionId is rejected with the third fail flag set to false, while service
        // failures below use true.
        if (StringUtils.isEmpty(permissionId)) {
            return WeaResult.fail(500, "入参不全", false);
        }

        // MyBatis-Plus Page numbers pages from 1, so current is the 1-based page index.
        long current = permissionFormListParam.getCurrent();
        int pageSize = permissionFormListParam.getPageSize();
        Integer permissionType = permissionFormListParam.getPermissionType();
        //组织id
        long id = permissionFormListParam.getId();
        String keywords = permissionFormListParam.getKeywords();

        //1、初始化分页 映射传入
        Page<PermissionShareBean> page = new Page<>(current, pageSize);
        Map<String, Object> map = new HashMap<>();
        //必填
        map.put("permissionId", permissionId);
        //附加查询参数
        map.putAll(permissionFormListParam.getParams());
        // Because the request's params were merged just before, id and keywords override any
        // same-named params entries, while a params entry named permissionId replaces the value
        // set above.
        map.put("id", id);
        //关键字模糊查询
        map.put("keywords", keywords);

        //共享类型
        if (permissionType != null) {
            // When the request omits permissionType the map has no such key at all, rather than a
            // null value.
            map.put("permissionType", permissionType);
        }

        //增加共享类型展示列
        List<ShowColumn> showColumnList = new ArrayList<>();
        // One extra column is always sent: dataIndex "type", header "共享类型", 100px wide, stored
        // under the "showColumns" key.
        ShowColumn columnType = new ShowColumn();
        columnType.setDataIndex("type");
        columnType.setShowColumnName("共享类型");
        columnType.setShowColumnWidth("100px");
        showColumnList.add(columnType);

        map.put("showColumns", showColumnList);

        // The service signals failure by returning null rather than throwing.
        WeaTable result = permissionDataFrontService.query(page, map);
        if (result == null) {
            return WeaResult.fail(500, "程序内部错误", true);
        }

        return WeaResult.success(result);
    }

    /**
     * 表格添加权限共享条目（新增共享）
     */
    @PostMapping("/table/add")
    @WeaPermission(publicPermission = true)
    public WeaResult tableAdd(@RequestBody PermissionShareBean permissionShareBean) {
        // The body goes to the service unchecked; only a false result is turned into an error.
        boolean result = permissionDataFrontService.add(permissionShareBean);
        if (!result) {
            return WeaResult.fail(500, "程序内部错误", true);
        }

        return WeaResult.success(null);
    }

    /**
     * 删除共享条目
     */
    @PostMapping("/table/delete")
    @WeaPermission(publicPermission = true)
    public WeaResult tableDelete(@RequestBody PermissionFormListParam permissionFormListParam) {
        //入参获取
        String permissionId = permissionFormListParam.getPermissionId();
        String ids = permissionFormListParam.getIds();
        // Both values are required, and ids stays a single string that is passed on as-is without
        // being split here.
        if (StringUtils.isEmpty(permissionId) || StringUtils.isEmpty(ids)) {
            return WeaResult.fail(500, "入参不全", false);
        }


        boolean result = permissionDataFrontService.delete(permissionId, ids);
        if (!result) {
            return WeaResult.fail(500, "程序内部错误", true);
        }

        return WeaResult.success(null);
    }

    /**
     * 表单查询
     */
    @PostMapping("/form/query")
    @WeaPermission(publicPermission = true)
    public WeaResult formQuery(@RequestBody PermissionFormListParam permissionFormListParam) {
        //当前请求路由
        String endpoint = ServletUriComponentsBuilder.fromCurrentRequestUri().toUriString();
        //获取程序模块标识
        String module = getModuleFromUrl(endpoint);

        // The module comes from the URI rather than a path variable; the integer argument is 6
        // here and 0 in appletFormQuery, which is the only difference between them, and the form
        // is returned without a null check.
        WeaForm weaForm = permissionDataFormService.query(module, permissionFormListParam.getPermissionId(), permissionFormListParam.getFiltration(), 6, permissionFormListParam.isOpenDisableAll());
        return WeaResult.success(weaForm);
    }

    // Applet variant of the form query that passes 0 instead of 6 as the fourth service argument.
    @PostMapping("/applet/form/query")
    @WeaPermission(publicPermission = true)
    public WeaResult appletFormQuery(@RequestBody PermissionFormListParam permissionFormListParam) {
        //当前请求路由
        String endpoint = ServletUriComponentsBuilder.fromCurrentRequestUri().toUriString();
        //获取程序模块标识
        String module = getModuleFromUrl(endpoint);

        WeaForm weaForm = permissionDataFormService.query(module, permissionFormListParam.getPermissionId(), permissionFormListParam.getFiltration(), 0, permissionFormListParam.isOpenDisableAll());
        return WeaResult.success(weaForm);
    }


    /**
     * 表格查询
     * <p>
     * 1、页面入参：页码、数量、共享条目的id、筛选条件
     * 2、返回：组件约束展示的表格数据
     */
    @PostMapping("/new/table/list")
    @WeaPermission(publicPermission = true)
    public WeaResult newTableList(@RequestBody PermissionFormListParam permissionFormListParam) {
        //入参获取
        String permissionId = permissionFormListParam.getPermissionId();
        if (StringUtils.isEmpty(permissionId)) {
            return WeaResult.fail(500, "入参不全", false);
        }

        long current = permissionFormListParam.getCurrent();
        int pageSize = permissionFormListParam.getPageSize();
        Integer permissionType = permissionFormListParam.getPermissionType();
        //组织id
        long id = permissionFormListParam.getId();
        String keywords = permissionFormListParam.getKeywords();

        //1、初始化分页 映射传入
        Page<PermissionShareBean> page = new Page<>(current, pageSize);
        Map<String, Object> map = new HashMap<>();
        //必填
        map.put("permissionId", permissionId);
        //附加查询参数
        map.putAll(permissionFormListParam.getParams());
        map.put("id", id);
        //关键字模糊查询
        map.put("keywords", keywords);

        //共享类型
        if (permissionType != null) {
            map.put("permissionType", permissionType);
        }

        //增加共享类型展示列
        List<ShowColumn> showColumnList = new ArrayList<>();
        ShowColumn columnType = new ShowColumn();
        columnType.setDataIndex("type");
        columnType.setShowColumnName("共享类型");
        columnType.setShowColumnWidth("100px");
        showColumnList.add(columnType);

        map.put("showColumns", showColumnList);

        // Builds the same page and map as tableList and differs only in calling queryNew instead
        // of query.
        WeaTable result = permissionDataFrontService.queryNew(page, map);
        if (result == null) {
            return WeaResult.fail(500, "程序内部错误", true);
        }

        return WeaResult.success(result);
    }

    /**
     * 表单修改
     */
    @PostMapping("/form/update")
    @WeaPermission(publicPermission = true)
    public WeaResult formQuery(@RequestBody PermissionShareBean permissionShareBean) {
        // This overload of formQuery is reached only through /form/update; Spring chooses the
        // handler by path, not by Java overloading.
        boolean result = permissionDataFrontService.update(permissionShareBean);
        if (!result) {
            return WeaResult.fail(500, "程序内部错误", true);
        }

        // On this path result is always true, so the payload is the boolean true.
        return WeaResult.success(result);
    }

    /**
     * 表格排序
     */
    @PostMapping("/table/sort")
    @WeaPermission(publicPermission = true)
    public WeaResult tableSort(@RequestBody PermissionShareBean permissionShareBean) {
        List<Long> idList = permissionShareBean.getIdList();
        Long id = permissionShareBean.getId();
        // A request fails only when both are absent: either a non-empty idList or a non-empty id
        // is enough to go on to sort.
        if (CollectionUtils.isEmpty(idList) && ObjectUtils.isEmpty(id)) {
            return WeaResult.fail(500, "入参不全", false);
        }

        boolean result = permissionDataFrontService.sort(permissionShareBean);
        if (!result) {
            return WeaResult.fail(500, "程序内部错误", true);
        }

        return WeaResult.success(result);

    }

    /**
     * 获取请求对应的模块标识
     */
    private String getModuleFromUrl(String endpoint) {
        // A null URI yields an empty module instead of a NullPointerException in the matcher.
        if (endpoint == null) {
            return "";
        }

        // The lookbehind anchors right after /api/, /sapi/ or /papi/, and the lazy .*? stops at
        // the first /component/data/permission: for a URI ending in
        // /api/app/crm/component/data/permission/form/query it captures "app/crm", and for
        // /api/hr/leave/component/... it captures "hr/leave".
        String reg = "(?<=/(api|sapi|papi)/).*?(?=/component/data/permission)";
        // The pattern is compiled again on every call.
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(endpoint);
        String module = "";
        // The loop breaks after the first find, so only the earliest match counts; with no match
        // the module stays "".
        while (matcher.find()) {
            String route = matcher.group();
            // Strips the "app/" prefix, turning "app/crm" into "crm"; a child module stays
            // attached, as in "crm/sub".
            if (route.startsWith("app")) {
                route = route.replace("app/", "");
            }

            module = route;
            break;
        }

        return module;
    }
}
