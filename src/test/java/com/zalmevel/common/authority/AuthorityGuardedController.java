package com.zalmevel.common.authority;

import com.zalmevel.common.authority.AuthorityPermissionTest.ScopedDocMapper;
import com.zalmevel.common.authority.annotation.ModuleType;
import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.authority.context.PermissionContext;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Routes of AuthorityPermissionTest: one guarded by a permission of module HRM (its documents are read
 * through a @DataScope query; the menu rights the interceptor found are shown), one public.
 */
@RestController
public class AuthorityGuardedController {

    @Autowired
    private ScopedDocMapper mapper;

    @GetMapping("/api/t011/guarded/docs")
    @WeaPermission(moduleType = ModuleType.HRM)
    public Map<String, Object> docs(String tenant) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("ids", mapper.docs(tenant));
        answer.put("sets", PermissionContext.getCurrentPermissionMetadata().getMenuPermissionSetDTOList());
        return answer;
    }

    @GetMapping("/api/t011/guarded/open")
    @WeaPermission(publicPermission = true)
    public String open() {
        return "open";
    }
}
