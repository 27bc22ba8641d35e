/*
 * Reads a saved page size from page settings stored per page, user and tenant. The Spring
 * container creates the bean, and init copies the injected DAO into a static field so the static
 * lookups can reach it. Those lookups work only after init has run. Each builds a query object
 * from a page identifier, a creator and a tenant, and returns the stored size, or 0 when no
 * setting is found.
 */
package com.zalmevel.common.component.util;

import com.zalmevel.common.component.dao.page.CommonPageSettingsDao;
import com.zalmevel.common.component.entity.pageSetting.Page;
import com.zalmevel.teams.security.context.TenantContext;
import com.zalmevel.teams.security.context.UserContext;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CommonPageUtil {

    private static final Logger logger = LoggerFactory.getLogger(CommonPageUtil.class);

    @Autowired
    private CommonPageSettingsDao commonPageSettingsDao;

    private static CommonPageSettingsDao dao;

    /**
     * Runs once after injection; until then the static dao is null and both lookups throw a
     * NullPointerException.
     */
    @PostConstruct
    public void init(){
        //静态变量赋值
        dao = commonPageSettingsDao;
    }
    
    /**
     * Takes tenant and creator from the current security context, so the size is the one the
     * current user saved for this page.
     */
    public static int getPageSize(String pageUid){
        Page page = new Page();
        page.setTenantKey(TenantContext.getCurrentTenantKey());
        page.setCreator(UserContext.getCurrentEmployeeId());
        page.setPageUid(pageUid);
        Page res = dao.queryPageSettings(page);
        if (res == null) {
            // 0 means no setting exists, and callers must treat it as "no preference" rather than
            // as a page size.
            return 0;
        } else {
            return res.getSize();
        }
    }

    /**
     * Same lookup, but creator and tenant come from the arguments instead of the security context.
     */
    public static int getPageSizeForm(String pageUid,long creator,String tenantKey){
        Page page = new Page();
        page.setPageUid(pageUid);
        page.setCreator(creator);
        page.setTenantKey(tenantKey);
        Page res = dao.queryPageSettings(page);
        if (res == null) {
            return 0;
        } else {
            return res.getSize();
        }
    }
}
