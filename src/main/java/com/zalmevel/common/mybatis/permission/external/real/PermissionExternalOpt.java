/*
 * Routes permission-share add, delete and find calls to one of four RPC references, each injected
 * for its own group. Each public method resolves a reference from either an EntityType or a group
 * string, then passes the bean or list straight to it and returns its answer; exceptions from the
 * remote call are not caught here. If no reference matches, it logs a warning and returns false
 * for add and delete, or null for find. Every lookup first sets WeaverSentinelContext's downgrade
 * type to false, whether or not a reference is found.
 */
package com.zalmevel.common.mybatis.permission.external.real;

import com.zalmevel.common.mybatis.permission.external.PermissionExternal;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.EntityType;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 外部数据权限处理类，按模块或分组选择对应的dubbo引用进行调用。
 */
public class PermissionExternalOpt {


    @RpcReference(group = "weaver.data.permission.document")
    private PermissionExternal permissionExternalDoc;

    @RpcReference(group = "weaver.data.permission.workflow")
    private PermissionExternal permissionExternalWfc;

    /**
     * Reached through the group name "weaver.data.permission.workflow.list", not through its own
     * RPC group "workflow".
     */
    @RpcReference(group = "workflow")
    private PermissionExternal permissionExternalWfcList;

    /**
     * Only the group-string overloads can reach this reference.
     */
    @RpcReference(group = "weaver.data.permission.mainline")
    private PermissionExternal permissionExternalMainline;

    private static final Logger logger = LoggerFactory.getLogger(PermissionExternalOpt.class);

    /**
     * Works for document and workflow only; any other module gets the warning and false.
     */
    public boolean addPermission(EntityType module, PermissionShareBean permissionShareBean) {
        PermissionExternal permissionExternal = getPermissionExternal(module);
        if(permissionExternal == null) {
            logger.warn("调用外部 addPermission 接口失败: {} 未提供dubbo接口服务", module);
            return false;
        }
        return permissionExternal.addPermission(permissionShareBean);
    }

    /**
     * Accepts the four group names matched in getPermissionExternal(String); any other name gets
     * the warning and false.
     */
    public boolean addPermission(String group, PermissionShareBean permissionShareBean) {
        PermissionExternal permissionExternal = getPermissionExternal(group);
        if(permissionExternal == null) {
            logger.warn("调用外部 addPermission 接口失败: {} 未提供dubbo接口服务", group);
            return false;
        }
        return permissionExternal.addPermission(permissionShareBean);
    }

    /**
     * Sends the whole list in one remote call.
     */
    public boolean addPermission(EntityType module, List<PermissionShareBean> permissionShareBeans) {
        PermissionExternal permissionExternal = getPermissionExternal(module);
        if(permissionExternal == null) {
            logger.warn("调用外部 addPermissions 接口失败: {} 未提供dubbo接口服务", module);
            return false;
        }
        return permissionExternal.addPermission(permissionShareBeans);
    }

    public boolean addPermission(String group, List<PermissionShareBean> permissionShareBeans) {
        PermissionExternal permissionExternal = getPermissionExternal(group);
        if(permissionExternal == null) {
            logger.warn("调用外部 addPermissions 接口失败: {} 未提供dubbo接口服务", group);
            return false;
        }
        return permissionExternal.addPermission(permissionShareBeans);
    }

    public boolean deletePermission(EntityType module, PermissionShareBean permissionShareBean) {
        PermissionExternal permissionExternal = getPermissionExternal(module);
        if(permissionExternal == null) {
            logger.warn("调用外部 deletePermission 接口失败: {} 未提供dubbo接口服务", module);
            return false;
        }
        return permissionExternal.deletePermission(permissionShareBean);
    }

    public boolean deletePermission(String group, PermissionShareBean permissionShareBean) {
        PermissionExternal permissionExternal = getPermissionExternal(group);
        if(permissionExternal == null) {
            logger.warn("调用外部 deletePermission 接口失败: {} 未提供dubbo接口服务", group);
            return false;
        }
        return permissionExternal.deletePermission(permissionShareBean);
    }

    /**
     * Returns null, not an empty list, when no reference matches, so callers must check for null.
     */
    public List<PermissionShareBean> findPermission(EntityType module, PermissionShareBean permissionShareBean) {
        PermissionExternal permissionExternal = getPermissionExternal(module);
        if(permissionExternal == null) {
            logger.warn("调用外部 findPermission 接口失败: {} 未提供dubbo接口服务", module);
            return null;
        }
        return permissionExternal.findPermission(permissionShareBean);
    }

    public List<PermissionShareBean> findPermission(String group, PermissionShareBean permissionShareBean) {
        PermissionExternal permissionExternal = getPermissionExternal(group);
        if(permissionExternal == null) {
            logger.warn("调用外部 findPermission 接口失败: {} 未提供dubbo接口服务", group);
            return null;
        }
        return permissionExternal.findPermission(permissionShareBean);
    }

    /**
     * Maps document and workflow to their references and anything else, including null, to null.
     * The try only guards the context call and the comparisons; on an exception it logs and
     * returns null, which the caller then reports as a missing service.
     */
    private PermissionExternal getPermissionExternal(EntityType module) {
        try {
            WeaverSentinelContext.setDowngradeType(false);
            if(EntityType.document.equals(module)) {
                return permissionExternalDoc;
            } else if(EntityType.workflow.equals(module)) {
                return permissionExternalWfc;
            }
            return null;
        }catch (Exception e){
            logger.error(e.getMessage(),e);
        }
        return null;
    }

    /**
     * Group names are compared exactly, case included; a null group falls through to null.
     */
    private PermissionExternal getPermissionExternal(String group) {
        try {
            WeaverSentinelContext.setDowngradeType(false);
            if("weaver.data.permission.document".equals(group)) {
                return permissionExternalDoc;
            } else if("weaver.data.permission.workflow".equals(group)) {
                return permissionExternalWfc;
            } else if ("weaver.data.permission.workflow.list".equals(group)) {
                return permissionExternalWfcList;
            } else if ("weaver.data.permission.mainline".equals(group)) {
                return permissionExternalMainline;
            }
            return null;
        }catch (Exception e){
            logger.error(e.getMessage(),e);
        }
        return null;
    }
}
