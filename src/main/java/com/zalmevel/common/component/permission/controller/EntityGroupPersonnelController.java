/*
 * Exposes two POST endpoints that take the same EntityGroupPersonnelParam body and each read only
 * the fields they need. Both hand those values to EntityGroupPersonnelListService and wrap the
 * returned WeaTable in a WeaResult. A null table is the only failure signal checked here, and it
 * becomes a 500 response whose message is looked up through SystemEnv with the tenant key and a
 * Chinese default text. Both endpoints are marked as public permission through WeaPermission.
 */
package com.zalmevel.common.component.permission.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.permission.service.EntityGroupPersonnelListService;
import com.zalmevel.common.component.permission.table.model.EntityGroupPersonnelParam;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/sapi/app/data/permission/entity/group")
public class EntityGroupPersonnelController {
    @Autowired
    private EntityGroupPersonnelListService entityGroupPersonnelListService;

    /**
     * 根据module获取其所有角色
     * */
    @PostMapping("/get/module/role")
    @WeaPermission(publicPermission = true)
    public WeaResult getmoduleRole(@RequestBody EntityGroupPersonnelParam entityGroupPersonnelParam) {
        //入参
        //当前程序模块
        String module = entityGroupPersonnelParam.getModule();
        //实体id
        String entityId = entityGroupPersonnelParam.getEntityId();
        //租户key
        String tenantKey = entityGroupPersonnelParam.getTenantKey();
        //微搭应用id
        String ebAppId = entityGroupPersonnelParam.getEbAppId();

        // The service takes ebAppId before entityId, the reverse of the order they are read above,
        // and the last argument is fixed to null here.
        WeaTable result = entityGroupPersonnelListService.getModuleRole(module, ebAppId, entityId, tenantKey, null);
        // Exceptions are not caught here, so only a null table takes this branch.
        if (result == null) {
            // The label text is resolved per tenant, so the same failure can read differently for
            // each tenant; the literal string is passed as the default text.
            String msg = SystemEnv.getHtmlLabelName(210800L, 0, tenantKey, "程序内部错误");
            return WeaResult.fail(500, msg, true);
        }

        return WeaResult.success(result);
    }

    /**
     * 获取人员列表
     * */
    @PostMapping("/get/personnel")
    @WeaPermission(publicPermission = true)
    public WeaResult getPersonnelIdList(@RequestBody EntityGroupPersonnelParam entityGroupPersonnelParam) {
        //入参
        //当前程序模块
        String module = entityGroupPersonnelParam.getModule();
        //微搭应用id
        String ebAppId = entityGroupPersonnelParam.getEbAppId();
        //实体id
        String entityId = entityGroupPersonnelParam.getEntityId();
        //微搭实体组
        Long groupId = entityGroupPersonnelParam.getGroupId();
        //角色id
        List<String> roles = entityGroupPersonnelParam.getRoles();
        //条目对应实体的主键id
        String permissionId = entityGroupPersonnelParam.getPermissionId();
        //人员所属类型
        Integer permissionType = entityGroupPersonnelParam.getPermissionType();
        //共享源id
        Long sourceId = entityGroupPersonnelParam.getSourceId();
        //租户key
        String tenantKey = entityGroupPersonnelParam.getTenantKey();
        //分页
        int pageNum = entityGroupPersonnelParam.getPageNum();
        // Page number and size are passed through unchanged, with no bounds check in this
        // controller.
        int pageSize = entityGroupPersonnelParam.getPageSize();

        // Every parameter read above is forwarded positionally, so the order must match the
        // service signature exactly, since several neighbours share a type (module, ebAppId and
        // entityId are all strings).
        WeaTable result = entityGroupPersonnelListService.getPersonnelList(module, ebAppId, entityId, groupId, roles, permissionId, permissionType, sourceId, tenantKey, pageNum, pageSize);
        // Same failure handling as getmoduleRole: a null table becomes a 500 with the
        // tenant-localized message.
        if (result == null) {
            String msg = SystemEnv.getHtmlLabelName(210800L, 0, tenantKey, "程序内部错误");
            return WeaResult.fail(500, msg, true);
        }

        return WeaResult.success(result);
    }
}
