/*
 * Builds the option list and browser map behind a combined "types" browser, where each option id
 * (task, document, crm entries, reports, and so on) is paired with a WeaBrowserBean of the same
 * key. Option labels are resolved in one batch in the caller's language. Every bean's common
 * params then get the same open-from marker. The result is narrowed to the ids the caller asks
 * for, pulling in each option's previous browser too. Last, options that the remote service
 * reports as disabled are dropped, using a per-tenant cache that a background task refreshes on
 * each call.
 */
package com.zalmevel.common.component.browser.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.combination.TypesBrowser;
import com.zalmevel.common.component.browser.combination.TypesBrowserOption;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.browser.remote.RemoteBrowserTypesService;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserTypesService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.component.utils.cache.CacheManager;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * Registered under the type link commonBrowserTypes, so browser requests of that type reach
 * getTypesBrowser.
 */
@Component
@WeaBrowserTypeLink(type = "commonBrowserTypes")
public class CommonBrowserTypesServiceImpl extends AbstractWeaBrowserTypesService {

    private static final Logger log = LoggerFactory.getLogger(CommonBrowserTypesServiceImpl.class);

    /**
     * Params key holding the selected option ids. If it is absent, every option is returned; if it
     * is an empty string, none are.
     */
    private static final String OPTION_IDS = "optionIds";

    /**
     * Remote service that returns the ids of options disabled under the current service mode.
     */
    @RpcReference
    RemoteBrowserTypesService browserTypesService;

    /**
     * Holds the disabled-option list per tenant, so most calls can skip the remote query.
     */
    @Autowired
    private CacheManager cacheManager;

    @Lazy
    @Resource(name = "componentExecutor")
    private Executor commonExecutor;


    /**
     * Builds the full set of options and beans, then filters them by params. Params may be null,
     * which behaves like an empty request and returns everything.
     */
    @Override
    public TypesBrowser getTypesBrowser(String module, Map<String, Object> params) {
        // This one map is set on both the biaoge and prefrptreport beans, so a change made through
        // either bean is seen by both.
        Map<String, Object> commonParams = new HashMap<>(1);
        commonParams.put("isList", true);
        //页面展示语言
        Long uid = TenantRpcContext.getEmployeeIdLong();
        // Language id 7 is used when the RPC context carries no employee id.
        int languageid = 7;
        if (uid != null) {
            languageid = I18nLanguageUtil.getLangId(uid);
        }

        // All label ids are looked up in one call, and the returned map is keyed by the id as a
        // string, so 34217L is read back as "34217" for the task option. An id with no translation
        // gives a null label.
        Long[] labelids = {
                34217L, 34218L, 34219L, 33193L, 32726L, 28908L, 32863L, 32864L, 29329L, 21533L, 32711L, 34221L, 15065L, 65572L, 50100L,
                34220L, 65582L, 15940L, 97421L, 32713L, 102777L, 173941L, 71654L, 250775L, 265485L, 98259L
        };

        List<Long> labelidsList = Arrays.asList(labelids);
        Map<String, String> htmlLabelNames = SystemEnv.getHtmlLabelNames(labelidsList, languageid, TenantRpcContext.getCurrentTenantKey());
        //基础浏览框类型数据
        TypesBrowser typesBrowser = new TypesBrowser();

        typesBrowser.getOptions().add(new TypesBrowserOption("task", htmlLabelNames.get("34217"), 111));//任务
        typesBrowser.getOptions().add(new TypesBrowserOption("document", htmlLabelNames.get("34218"), 113));//文档
        typesBrowser.getOptions().add(new TypesBrowserOption("mainline", htmlLabelNames.get("34219"), 112));//项目
        typesBrowser.getOptions().add(new TypesBrowserOption("workflow", htmlLabelNames.get("33193"), 114));//流程
        typesBrowser.getOptions().add(new TypesBrowserOption("customer", htmlLabelNames.get("32726"), 115));//客户
        typesBrowser.getOptions().add(new TypesBrowserOption("clue", htmlLabelNames.get("28908"), 123));//线索
        typesBrowser.getOptions().add(new TypesBrowserOption("saleChance", htmlLabelNames.get("32863"), 119));//销售机会
        typesBrowser.getOptions().add(new TypesBrowserOption("contract", htmlLabelNames.get("32864"), 125));//合同
        typesBrowser.getOptions().add(new TypesBrowserOption("production", htmlLabelNames.get("29329"), 120));//产品
        typesBrowser.getOptions().add(new TypesBrowserOption("competitor", htmlLabelNames.get("21533"), 122));//竞争对手
        typesBrowser.getOptions().add(new TypesBrowserOption("contact", htmlLabelNames.get("32711"), 131));//联系人
        typesBrowser.getOptions().add(new TypesBrowserOption("marketactivity", htmlLabelNames.get("34221"), 130));//市场活动
        typesBrowser.getOptions().add(new TypesBrowserOption("orderform", htmlLabelNames.get("15065"), 140));//订单
        // The formdatareport option names prefrptreport as its previous browser. Because of that,
        // filtering by id later also copies the prefrptreport bean, even though prefrptreport has
        // no option of its own.
        TypesBrowserOption formdatareport = new TypesBrowserOption("formdatareport", htmlLabelNames.get("65572"), 121);
        formdatareport.setPrevBrowser("prefrptreport");
        typesBrowser.getOptions().add(formdatareport);//报表
        typesBrowser.getOptions().add(new TypesBrowserOption("biaoge", htmlLabelNames.get("50100"), 121));//电脑版表单报表
        typesBrowser.getOptions().add(new TypesBrowserOption("calendar", htmlLabelNames.get("34220"), 116));//日程
        typesBrowser.getOptions().add(new TypesBrowserOption("kpiFlow", htmlLabelNames.get("65582"), 132));// KPI信息
        typesBrowser.getOptions().add(new TypesBrowserOption("workreport", htmlLabelNames.get("15940"), 117));//工作汇报
        typesBrowser.getOptions().add(new TypesBrowserOption("odoc", htmlLabelNames.get("97421"), 205));//公文
        typesBrowser.getOptions().add(new TypesBrowserOption("mail", htmlLabelNames.get("32713"), 135));//邮件
        typesBrowser.getOptions().add(new TypesBrowserOption("fnaAdWf", htmlLabelNames.get("173941"), 237));//差旅报销流程
        // Only the cowork label has a fallback: the literal text is used when the lookup returns
        // null or an empty string.
        final String coworkLabel = StringUtils.isEmpty(htmlLabelNames.get("102777")) ? "协作" : htmlLabelNames.get("102777");
        typesBrowser.getOptions().add(new TypesBrowserOption("cowork", coworkLabel, 208));//协作
        typesBrowser.getOptions().add(new TypesBrowserOption("blog", htmlLabelNames.get("71654"), 126));//微博
        typesBrowser.getOptions().add(new TypesBrowserOption("meeting", htmlLabelNames.get("250775"), 157));//会议
        typesBrowser.getOptions().add(new TypesBrowserOption("ebuilder", htmlLabelNames.get("265485"), 156));//现场搭建

        //-----基础------TASK
        typesBrowser.getBrowsers().put("task", new WeaBrowserBean("task", "taskBrowser", true));
        //-----基础------DOC
        WeaBrowserBean docWeaBrowserBean = new WeaBrowserBean("doc", "document", true);
        // The document browser alone is asked to return its data as a tree.
        Map<String, Object> docParams = new HashMap<>();
        docParams.put("dataType", "tree");
        docWeaBrowserBean.setCommonParams(docParams);
        typesBrowser.getBrowsers().put("document", docWeaBrowserBean);
        //-----基础------PRJ
        typesBrowser.getBrowsers().put("mainline", new WeaBrowserBean("project", "mainlineBrowser", true));
        //-----基础------WORKFLOW
        typesBrowser.getBrowsers().put("workflow", new WeaBrowserBean("workflow/list", "wflRequest", true));
        //-----基础------CRM
        typesBrowser.getBrowsers().put("customer", new WeaBrowserBean("crm", "customer", true));
        typesBrowser.getBrowsers().put("clue", new WeaBrowserBean("crm", "clue", true));
        typesBrowser.getBrowsers().put("saleChance", new WeaBrowserBean("crm", "saleChance", true));
        typesBrowser.getBrowsers().put("contract", new WeaBrowserBean("crm", "contract", true));
        typesBrowser.getBrowsers().put("competitor", new WeaBrowserBean("crm", "competitor", true));
        typesBrowser.getBrowsers().put("contact", new WeaBrowserBean("crm", "contact", true));
        typesBrowser.getBrowsers().put("production", new WeaBrowserBean("crm", "production", true));
        typesBrowser.getBrowsers().put("marketactivity", new WeaBrowserBean("crm", "marketactivity", true));
        typesBrowser.getBrowsers().put("orderform", new WeaBrowserBean("crm", "orderform", true));
        //------协作-------
        typesBrowser.getBrowsers().put("cowork", new WeaBrowserBean("cowork", "coworkItemsBrowser", true));
        //------邮箱-----
        typesBrowser.getBrowsers().put("mail", new WeaBrowserBean("mail/base", "mailResource", true));

        // The mobile flag has to be exactly Boolean.TRUE. A string "true" leaves hasLeftData
        // unset.
        WeaBrowserBean formdatareportBean = new WeaBrowserBean("formdatareport", "frpt_report", true);
        // 判断是否从移动端请求
        if (params != null && Boolean.TRUE.equals(params.get("isMobile"))) {
            // 移动端显示左侧数据
            formdatareportBean.setHasLeftData(true);
        }
        //------报表-----
        typesBrowser.getBrowsers().put("formdatareport", formdatareportBean);
        //------电脑版表单报表-----
        WeaBrowserBean biaogeBrowserBean = new WeaBrowserBean("formdatareport", "frpt_form", true);
        biaogeBrowserBean.setCommonParams(commonParams);
        typesBrowser.getBrowsers().put("biaoge", biaogeBrowserBean);
        //-----上一版报表-------
        WeaBrowserBean prefrptreportBrowserBean = new WeaBrowserBean("formdatareport", "frpt_form", true);
        prefrptreportBrowserBean.setCommonParams(commonParams);
        typesBrowser.getBrowsers().put("prefrptreport", prefrptreportBrowserBean);
        //-----日程-----
        typesBrowser.getBrowsers().put("calendar", new WeaBrowserBean("calendar", "calendarBrowser", true));
        // -----kpi信息----
        typesBrowser.getBrowsers().put("kpiFlow", new WeaBrowserBean("performance", "performanceBrowser", true));
        //-----工作汇报-----
        typesBrowser.getBrowsers().put("workreport", new WeaBrowserBean("plan", "planBrowser", true));
        //-----公文-----
        typesBrowser.getBrowsers().put("odoc", new WeaBrowserBean("odoc", "odocRequest", true));
        typesBrowser.getBrowsers().put("fnaAdWf", new WeaBrowserBean("fna/workflow", "wflRequest", true));
        // -----微博----
        typesBrowser.getBrowsers().put("blog", new WeaBrowserBean("blog", "blogBrowser", true));
        // -----会议----
        typesBrowser.getBrowsers().put("meeting", new WeaBrowserBean("meeting", "mt", true));
        // -----现场搭建----
        typesBrowser.getBrowsers().put("ebuilder", new WeaBrowserBean("ebuilder/form", "ebuilderMatter", true));

        /*=============按照上层业务的配置进行返回============*/
        String optionIds = params == null ? null : (String) params.get(OPTION_IDS);
        // 用于标签这里，特殊处理下
        if (CollUtil.isNotEmpty(params) && ObjectUtil.isNotEmpty(params.get("needTagData")) && (Boolean) params.get("needTagData")) {
            // Added only when params is non-empty and needTagData is non-empty and true. It
            // appends a "my" option and bean after all the others.
            typesBrowser.getBrowsers().put("my", new WeaBrowserBean("my", "common", true));
            typesBrowser.getOptions().add(new TypesBrowserOption("my", htmlLabelNames.get("98259"), 0L));// 公共标签
        }
        TypesBrowser result = null;
        // Stamps browser_open_from=relevance on every bean whose common params are non-null. This
        // runs before filtering, so both the full result and the filtered result carry the marker.
        // The shared map is written twice with the same value.
        for (Map.Entry<String, WeaBrowserBean> browserBean : typesBrowser.getBrowsers().entrySet()) {
            WeaBrowserBean bean = browserBean.getValue();
            Object param = bean.getCommonParams();
            if (param != null) {
                ((Map<String, Object>) param).put("browser_open_from", "relevance");
            }
        }
        // A null optionIds means no selection, so the complete browser is returned.
        if (optionIds == null) {
            result = typesBrowser;
        } else {
            TypesBrowser filterTypesBrowser = new TypesBrowser();
            //根据配置过滤浏览器
            if ("".equals(optionIds)) {
                // An empty string returns an empty browser right away, so the service-mode filter
                // is skipped here; there are no options for it to remove anyway.
                return filterTypesBrowser;
            } else {
                // For example, if the ids split into task and formdatareport, the result has two
                // options and three browsers: task, formdatareport, and its previous browser
                // prefrptreport.
                String[] split = optionIds.split(WeaBrowserConstant.BROWSER_SPLIT);
                List<TypesBrowserOption> options = typesBrowser.getOptions();
                for (String optionId : split) {
                    for (TypesBrowserOption typesBrowserOption : options) {
                        // The outer loop walks the requested ids, so the result keeps the caller's
                        // order, not the default order. An id that matches no option is skipped
                        // without error. A repeated id adds its option twice, while its map entry
                        // is just overwritten.
                        if (typesBrowserOption.getId().equals(optionId)) {
                            filterTypesBrowser.getOptions().add(typesBrowserOption);
                            filterTypesBrowser.getBrowsers().put(optionId, typesBrowser.getBrowsers().get(optionId));
                            if (StringUtils.isNotBlank(typesBrowserOption.getPrevBrowser())) {
                                filterTypesBrowser.getBrowsers().put(typesBrowserOption.getPrevBrowser(), typesBrowser.getBrowsers().get(typesBrowserOption.getPrevBrowser()));
                            }
                        }
                    }
                }
            }

            // The service-mode filter that follows removes options only, so the browsers map still
            // holds the beans of any disabled options.
            result = filterTypesBrowser;
        }
        // 通过服务模式过滤选项
        filterOptionsByServiceMode(result.getOptions());
        return result;
    }

    /**
     * 通过服务模式过滤选项列表
     *
     * @param options 要过滤的选项列表，如果为null则不进行任何操作
     */
    private void filterOptionsByServiceMode(List<TypesBrowserOption> options) {
        // A null list is left untouched.
        if(options == null){
            return;
        }
        try {
            // This fires a refresh on the executor and does not wait for it. The fresh list is
            // written to the cache only when it is non-null, so it helps later calls rather than
            // this one. Any error from the refresh is logged and dropped.
            CompletableFuture.runAsync(() -> {
                try {
                    List<String> disableOptionList = browserTypesService.queryServiceMode(null);
                    if(disableOptionList != null){
                        cacheManager.putCache("filterOptionsByServiceMode", "odocAndFna"+TenantRpcContext.getCurrentTenantKey(), disableOptionList);
                    }
                } catch (Exception e) {
                    log.error("Error querying service mode: ",e);
                }
            }, commonExecutor);
            // This is a synchronous read of the tenant-suffixed key. On a cache miss,
            // getCacheOrGet queries the remote service inline, so the first call for a tenant
            // waits for that remote call.
            List<String> disableOptionList = (List<String>) cacheManager.getCacheOrGet("filterOptionsByServiceMode", "odocAndFna"+TenantRpcContext.getCurrentTenantKey(), () -> {
                return browserTypesService.queryServiceMode(null);
            });
            // Options are removed from the passed list itself, matched by id, so the caller's list
            // has to be mutable. A null or empty disabled list leaves every option in place.
            if (disableOptionList != null && !disableOptionList.isEmpty()) {
                // 移除被禁用的选项
                options.removeIf(option ->
                        disableOptionList.contains(option.getId())
                );
            }
        } catch (Exception e) {
            // Any failure, whether in the cache, the remote call or the removal, is logged, and
            // the options stay unfiltered rather than the call failing.
            log.error("filterOptions failed : ", e);
        }
    }
}
