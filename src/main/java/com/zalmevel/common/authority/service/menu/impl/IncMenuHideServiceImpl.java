/*
 * Returns the menu code "inc" as hidden when authorityService.checkPermissionSet returns false for
 * "inc-corpinc" and "inc-corpinc.default"; otherwise it returns an empty list.
 */
package com.zalmevel.common.authority.service.menu.impl;

import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.authority.service.menu.MenuHideService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 企业管理员权限控制
 */
@Service
public class IncMenuHideServiceImpl implements MenuHideService {

    private static final Logger log = LoggerFactory.getLogger(IncMenuHideServiceImpl.class);

    @Autowired
    private AuthorityService authorityService;

    @Override
    public List<String> getHideMenuCode(String tenantKey, Long employeeId) {
        List<String> menuCodeList = new ArrayList<>();
        boolean flag = authorityService.checkPermissionSet(tenantKey, employeeId, "inc-corpinc",
                "inc-corpinc.default");
        if (!flag) {
            // Arrays.asList gives a fixed-size list, so callers cannot add to the result in this
            // case, whereas the empty ArrayList can grow.
            menuCodeList = Arrays.asList("inc");
        }
        return menuCodeList;
    }
}
