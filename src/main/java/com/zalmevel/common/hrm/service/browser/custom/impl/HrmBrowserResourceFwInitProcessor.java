/*
 * After the person browser is built, adds a status button keyed "containsDls" to the browser props
 * of each eligible tab, titled with the hide and show agent labels. The button is added only for
 * tenants in HrmDlsUtil.dlsTenantKeyList, and not when the current user's cached security level is
 * below zero. Its default state comes from hrmEmployeeBrowserUtil and is worked out once per call.
 * The "more" tab passes the button down to its child tabs. HrmBrowserResourceFwQueryProcessor
 * reads a query parameter with the same name, "containsDls".
 */
package com.zalmevel.common.hrm.service.browser.custom.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.google.common.collect.Lists;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.entity.WeaBrowserTabBean;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.dto.browser.custom.HrmBrInitProcessorAfterParam;
import com.zalmevel.common.hrm.dto.browser.custom.HrmBrInitProcessorBeforeParam;
import com.zalmevel.common.hrm.dto.browser.ext.WeaBrowserTabBeanWapper;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationStatusButtonData;
import com.zalmevel.common.hrm.service.browser.custom.HrmBrowserResourceInitProcessor;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmDlsUtil;
import com.zalmevel.common.hrm.util.browser.HrmEmployeeBrowserUtil;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HrmBrowserResourceFwInitProcessor implements HrmBrowserResourceInitProcessor {

    @Autowired
    private ComInfoCache comInfoCache;

    @Autowired
    private HrmEmployeeBrowserUtil hrmEmployeeBrowserUtil;

    @Override
    public void postProcessBeforeInit(String tenantKey, Long employeeId, Map<String, Object> params, HrmBrInitProcessorBeforeParam beforeParam) {
    }

    @Override
    public void postProcessAfterInit(String tenantKey, Long employeeId, Map<String, Object> params, WeaBrowserBaseBean weaBrowserBaseBean, HrmBrInitProcessorAfterParam afterParam) {
        //添加状态按钮
        List<WeaBrowserTabBean> tabBeanList = weaBrowserBaseBean.getTabs();
        // With no tabs there is nothing to attach a button to; this check also comes before the
        // tenant lookup.
        if (CollectionUtil.isEmpty(tabBeanList)) {
            return ;
        }
        // The tenant key is lowercased before the lookup, so the list must hold lowercase keys; a
        // null tenantKey would throw here.
        if (!HrmDlsUtil.dlsTenantKeyList.contains(tenantKey.toLowerCase())) {
            return ;
        }
        HrmEmployeeComInfo curEmp = comInfoCache.getCacheById(HrmEmployeeComInfo.class, employeeId);
        // A missing cache entry (null) does not block the button; only a known user with sec_level
        // below 0 is skipped, the same rule the query processor uses to skip filtering.
        if (curEmp != null && curEmp.getSec_level() < 0) {
            return ;
        }
        boolean ignoreAllCfg = hrmEmployeeBrowserUtil.ignoreAllCfg(params ,tenantKey);
        // Computed once and shared by every tab's button, so all tabs start in the same toggle
        // state.
        boolean dlsDefaultShow = hrmEmployeeBrowserUtil.dlsDefaultShow(tenantKey, employeeId, afterParam.getShowCfg(), Collections.emptyMap() ,ignoreAllCfg);

        //处理分享类型的 more
        tabBeanList.forEach(tabBean -> {
            // The "more" tab only gets special handling when it is a WeaBrowserTabBeanWapper; a
            // plain "more" tab falls through and gets a button itself.
            if ("more".equals(tabBean.getId()) && tabBean instanceof WeaBrowserTabBeanWapper) {
                WeaBrowserTabBeanWapper tabBeanWapper = (WeaBrowserTabBeanWapper) tabBean;
                if (CollectionUtil.isEmpty(tabBeanWapper.getChildren())) {
                    // Return inside the lambda only skips this tab; the forEach goes on with the
                    // next one.
                    return ;
                }
                tabBeanWapper.getChildren().forEach(ctabBean -> {
                    handleAddDlsBtn(tenantKey, employeeId, ctabBean, Collections.singletonMap("defaultStatus", dlsDefaultShow));
                });
                // The "more" wrapper itself gets no button, only its children do.
                return ;
            }
            handleAddDlsBtn(tenantKey, employeeId, tabBean, Collections.singletonMap("defaultStatus", dlsDefaultShow));
        });
    }

    @Deprecated
    private static void handleAddDlsBtn(String tenantKey, Long employeeId, WeaBrowserTabBean tabBean) {
    }

    private static void handleAddDlsBtn(String tenantKey, Long employeeId, WeaBrowserTabBean tabBean, Map<String, Object> param) {
        // Tabs with id "8", "9", "external" or "friend" never get the button; every other id does.
        if (!"8".equals(tabBean.getId()) && !"external".equals(tabBean.getId()) && !"9".equals(tabBean.getId()) && !"friend".equals(tabBean.getId())) {
            //添加状态按钮
            if (tabBean.getBrowserProps() == null) {
                // Creates empty props when none exist, so the button list below has somewhere to
                // live.
                tabBean.setBrowserProps(new WeaBrowserBaseBean());
            }
            Object statusButtonObj = tabBean.getBrowserProps().getStatusButtons();
            // If statusButtons already holds something other than a List, the tab is left
            // untouched rather than overwritten.
            if (statusButtonObj != null && !(statusButtonObj instanceof List)) {
                return ;
            }
            List<HrmIntegrationStatusButtonData> statusButtonList = statusButtonObj == null ? (new ArrayList()) : (List)statusButtonObj;
            // A newly created list is stored before the add, so the later add shows up through the
            // props. An existing list is appended to, so running this twice on the same tab adds a
            // second button.
            if (statusButtonObj == null) {
                tabBean.getBrowserProps().setStatusButtons(statusButtonList);
            }

            boolean defaultStatus = false;
            if (param.containsKey("defaultStatus")) {
               // A missing key gives false; a key present with a null value would throw on
               // unboxing.
               defaultStatus = (Boolean)param.get("defaultStatus");
            }

            HrmIntegrationStatusButtonData dlsBtn = new HrmIntegrationStatusButtonData();
            dlsBtn.setKey("containsDls");
            dlsBtn.setDefaultStatus(defaultStatus);
            // Index 0 is the hide label (227851) and index 1 the show label (227850), each with
            // Chinese fallback text; the icon list below uses the same two-entry order.
            dlsBtn.setTitle(Lists.newArrayList(SystemEnv.getHtmlLabelName(227851L, HrmContextUtil.getLangId(employeeId), tenantKey, "隐藏代理商"), SystemEnv.getHtmlLabelName(227850L, (HrmContextUtil.getLangId(employeeId)), tenantKey, "显示代理商")));
            // Added before the icon and affectLeft setters; the list holds the same object, so
            // those later settings still appear on the stored button.
            statusButtonList.add(dlsBtn);
            dlsBtn.setIcon(Lists.newArrayList("Icon-Show-part-time", "Icon-Do-not-show-part-time-jobs"));
            dlsBtn.setAffectLeft(true);
        }
    }

}
