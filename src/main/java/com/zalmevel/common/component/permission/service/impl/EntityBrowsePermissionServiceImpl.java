/*
 * Routes a browse-permission request to a remote per-module service chosen by module name, and
 * returns that service's string result. getBrowsePermission first resolves the target through the
 * private lookup, which maps module strings onto the injected RPC references; "workflow" and
 * "odoc" share one reference, and "crm" plus its sub-business names share the crm reference. An
 * unrecognised module resolves to null, and the method then returns an empty string without making
 * any remote call. Before calling out, it sets the sentinel context downgrade type to false, and
 * it wraps any exception from the remote call in HrmBizException.
 */
package com.zalmevel.common.component.permission.service.impl;

import com.zalmevel.common.component.permission.service.EntityBrowsePermissionService;
import com.zalmevel.common.hrm.exception.HrmBizException;
import com.zalmevel.common.mybatis.permission.transfer.service.EntityGroupBrowsePermissionService;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;

import org.springframework.stereotype.Service;

/**
 * 模块上面获取权限的方法
 */
@Service
public class EntityBrowsePermissionServiceImpl implements EntityBrowsePermissionService {

    /**
     * Each field is bound to the remote group named in its annotation and is read only through the
     * lookup method, so supporting a new module needs both a field here and a branch there.
     */
    @RpcReference(group = "weaver.permission.transfer.crm")
    private EntityGroupBrowsePermissionService entityGroupBrowsePermissionCrmService;
    @RpcReference(group = "weaver.permission.transfer.workflow")
    private EntityGroupBrowsePermissionService entityGroupBrowsePermissionWorkflowService;
    @RpcReference(group = "weaver.permission.transfer.meeting")
    private EntityGroupBrowsePermissionService entityGroupBrowsePermissionMeetingService;
    @RpcReference(group = "weaver.permission.transfer.cowork")
    private EntityGroupBrowsePermissionService entityGroupBrowsePermissionCoworkService;
    @RpcReference(group = "weaver.permission.transfer.fna")
    private EntityGroupBrowsePermissionService entityGroupBrowsePermissionFnaService;
    @RpcReference(group = "weaver.permission.transfer.mail")
    private EntityGroupBrowsePermissionService entityGroupBrowsePermissionMailService;
    @RpcReference(group = "weaver.permission.transfer.performance")
    private EntityGroupBrowsePermissionService entityGroupBrowsePermissionPerformanceService;
    @RpcReference(group = "weaver.permission.transfer.goal")
    private EntityGroupBrowsePermissionService entityGroupBrowsePermissionGoalService;
    @RpcReference(group = "weaver.permission.transfer.calendar")
    private EntityGroupBrowsePermissionService entityGroupBrowsePermissionCalendarService;
    /**
     * This project-group reference is returned for module "mainline"; the string "project" itself
     * matches no branch and resolves to null.
     */
    @RpcReference(group = "weaver.permission.transfer.project")
    private EntityGroupBrowsePermissionService entityGroupBrowsePermissionMainlineService;
    @RpcReference(group = "weaver.permission.transfer.portal")
    private EntityGroupBrowsePermissionService entityGroupBrowsePermissionPortalService;
    @RpcReference(group = "weaver.permission.transfer.document")
    private EntityGroupBrowsePermissionService entityGroupBrowsePermissionDocumentService;
    @RpcReference(group = "weaver.permission.transfer.task")
    private EntityGroupBrowsePermissionService entityGroupBrowsePermissionTaskService;
    @RpcReference(group = "weaver.permission.transfer.ebproject")
    private EntityGroupBrowsePermissionService entityGroupPersonnelebprojectService;
    @Override
    public String getBrowsePermission(String bodyObj, Integer type, String module, String entityId, Long employeeId,String tenantKey) {
        // The lookup runs first; a null module matches nothing because every test calls equals on
        // a literal, so it yields null instead of throwing.
        EntityGroupBrowsePermissionService service = getentityGroupBrowsePermissionService(module);
        // Default result, returned unchanged when no service matched, e.g. module "hr" gives "".
        String resultStr = "";
        if(service!=null){
            try {
                // Sets the downgrade type on the sentinel context right before the remote call,
                // and nothing in this method resets it afterwards.
                WeaverSentinelContext.setDowngradeType(false);
                // All six arguments pass through unchanged, so one remote service can receive both
                // "workflow" and "odoc", or "crm" and "clue".
                resultStr = service.getBrowsePermission(bodyObj, type, module, entityId, employeeId,tenantKey);
            }catch (Exception e){
                // Any failure from the module is rethrown as HrmBizException, with the caught
                // exception itself attached.
                throw new HrmBizException("getBrowsePermission:调用模块接口异常",new Object[]{e});
            }
        }
        // Holds either the remote service's result or the empty default.
        return resultStr;
    }

    /**
     * 根据模块字符串获取对应模块接口
     * @param module
     * @return
     */
    private EntityGroupBrowsePermissionService getentityGroupBrowsePermissionService(String module){
        // Matching is exact and case-sensitive, so "Workflow" or " workflow" falls through to
        // null.
        if("workflow".equals(module)||"odoc".equals(module)){
            return entityGroupBrowsePermissionWorkflowService;
        }else if("meeting".equals(module)){
            return entityGroupBrowsePermissionMeetingService;
        }else if("cowork".equals(module)){
            return entityGroupBrowsePermissionCoworkService;
        }else if("fna".equals(module)){
            return entityGroupBrowsePermissionFnaService;
        }else if("mail".equals(module)){
            return entityGroupBrowsePermissionMailService;
        }else if("performance".equals(module)){
            return entityGroupBrowsePermissionPerformanceService;
        }else if("goal".equals(module)){
            return entityGroupBrowsePermissionGoalService;
        }else if("calendar".equals(module)){
            return entityGroupBrowsePermissionCalendarService;
        }else if("mainline".equals(module)){
            return entityGroupBrowsePermissionMainlineService;
        }else if("crm".equals(module)){
            return entityGroupBrowsePermissionCrmService;
        }else if ("portal".equals(module)) {
            return entityGroupBrowsePermissionPortalService;
        }else if ("document".equals(module)) {
            return entityGroupBrowsePermissionDocumentService;
        }else if ("task".equals(module)) {
            return entityGroupBrowsePermissionTaskService;
        } else if ("ebproject".equals(module)){
            // The ebproject reference uses a differently named field but is chosen the same way,
            // by exact match on "ebproject".
            return entityGroupPersonnelebprojectService;
        }else if("saleChance".equals(module)||"customer".equals(module)||"contact".equals(module)
                ||"production".equals(module)||"contract".equals(module)||"competitor".equals(module)
                ||"clue".equals(module)){
            // crm下属业务使用crm服务
            return entityGroupBrowsePermissionCrmService;
        }
        // Reached for any unlisted or null module, which makes getBrowsePermission return ""
        // silently rather than report an error.
        return null;
    }
}
