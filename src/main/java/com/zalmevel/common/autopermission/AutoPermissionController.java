/*
 * Exposes the automatic-sharing rules over HTTP. Each handler reads the current user from the
 * security context and passes the request to AutoPermissionService along with that user, so the
 * service can scope the work to the user's tenant. The outcome is wrapped in a WeaResult. Any
 * exception raised inside a handler's try block is logged and returned as a failure result
 * carrying its message, instead of propagating.
 */
package com.zalmevel.common.autopermission;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.context.UserContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/crm/autopermission")
public class AutoPermissionController {
    @Autowired
    private AutoPermissionService autoPermissionService;

    private static final Logger logger = LoggerFactory.getLogger(AutoPermissionController.class);

    /**
     * 根据租户key，获取自定义字段及已选中的自动共享权限
     */
    @RequestMapping("/getAutoPermissionByTenantKey")
    public WeaResult getAutoPermissionByTenantKey(String module) {
        SimpleEmployee employee = UserContext.getCurrentUser();
        try {
        	// The map holds the matched rules and the full list of candidate fields under two
        	// string keys set by the service.
        	Map<String, List<AutoPermission>> map = autoPermissionService.getAutoPermissionMapByTenantKey(module,employee);
            return WeaResult.success(map);
        } catch (Exception e) {
            logger.error("自动权限", e);
            return WeaResult.fail(e.getMessage(), e);
        }
    }

    /**
     * 添加自动共享权限
     */
    @RequestMapping("/addAutoPermission")
    public WeaResult addAutoPermission(String entity) {
        SimpleEmployee employee = UserContext.getCurrentUser();
        
        try {
        	// The entity parameter arrives as a JSON string, not as a bound object. A parse error
        	// falls into the catch below and comes back as a failure result.
        	ObjectMapper mapper = new ObjectMapper();
        	AutoPermission entity1 = mapper.readValue(entity, AutoPermission.class);
            AutoPermission ap = autoPermissionService.addAutoPermission(entity1,employee);
            return WeaResult.success(ap);
        } catch (Exception e) {
            logger.error("自动异常", e);
            return WeaResult.fail(e.getMessage(), e);
        }
    }

    /**
     * 根据权限类型批量插入自动共享权限列表，未传字段时按类型删除
     */
    @RequestMapping("/createAutoPermissions")
    public WeaResult createAutoPermissions(String entity,String permissionType,String module) {
        SimpleEmployee employee = UserContext.getCurrentUser();
        try {
        	// With no entity parameter, nothing is inserted. Instead, every rule of this
        	// permission type in the module is deleted.
        	if(null != entity) {
        		 List<AutoPermission> list = new ArrayList<AutoPermission>();
        		 
        		 // The entity value is a comma-separated list of field ids that share one type and
        		 // module. For example, "12,34" yields two records with fieldId 12 and 34, while
        		 // an empty inner item, as in "12,,34", yields a record with an empty fieldId.
        		 if(entity.indexOf(",") > -1) {
        			 String [] es = entity.split(",");
                     for (int i = 0; i < es.length; i++) {
                     	AutoPermission ap = new AutoPermission();
                     	ap.setFieldId(es[i]);
                     	ap.setPermissionType(permissionType);
                     	ap.setTargetModule(module);
                     	list.add(ap);
                     }
        		 }else {
        			AutoPermission ap = new AutoPermission();
                 	ap.setFieldId(entity);
                 	ap.setPermissionType(permissionType);
                 	ap.setTargetModule(module);
                 	list.add(ap);
        		 }
        		 // The service first deletes by these field ids and the type, then inserts the
        		 // batch. It returns the same list with generated ids and stamps filled in.
        		 return WeaResult.success(autoPermissionService.createAutoPermissions(list,employee));
        	}else {
        		autoPermissionService.deleteAutoPermissionByType(module,permissionType,employee);
        		// The 1 is a fixed success marker, not a count of deleted rows.
        		return WeaResult.success(1);
        	}
        } catch (Exception e) {
            logger.error("自动异常", e);
            return WeaResult.fail(e.getMessage(), e);
        }
    }

    /**
     * 根据id删除自动共享权限
     */
    @RequestMapping("/deleteAutoPermission")
    public WeaResult deleteAutoPermission(@RequestParam(value = "id") Long id) {
        SimpleEmployee employee = UserContext.getCurrentUser();
        try {
            autoPermissionService.deleteAutoPermission(id,employee);
            return WeaResult.success(1);
        } catch (Exception e) {
            logger.error("自动异常", e);
            return WeaResult.fail(e.getMessage(), e);
        }
    }

    /**
     * 根据fieldId删除自动共享权限
     */
    @RequestMapping("/deleteAutoPermissionByFieldId")
    public WeaResult deleteAutoPermissionByFieldId(@RequestParam(value = "fieldId") String fieldId,@RequestParam(value = "permissionType") String permissionType,@RequestParam(value = "targetModule")  String targetModule) {
        SimpleEmployee employee = UserContext.getCurrentUser();
        try {
        	autoPermissionService.deleteAutoPermissionByFieldId(fieldId,permissionType,targetModule,employee);
            return WeaResult.success(1);
        } catch (Exception e) {
            logger.error("自动异常", e);
            return WeaResult.fail(e.getMessage(), e);
        }
    }
}
