/*
 * Backs a selection dialog for personnel statuses, registered under the hrm_personnelStatus
 * browser type. Each data method loads the current tenant's displayable HrmStatus list from
 * HrmCommonHrmStatusService, filters it by the search keyword, and returns it through a result map
 * keyed by WeaBrowserConstant. The list and echo methods rewrite each status id to its codeId. The
 * echo method can therefore resolve a selected value by either id or codeId. Name lookups are
 * delegated to a shared template helper.
 */
package com.zalmevel.common.hrm.service.browser.common;

import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.rest.domain.BrowserQueryNameParam;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.elog.util.Util;
import com.zalmevel.common.hrm.domain.employee.HrmStatus;
import com.zalmevel.common.hrm.service.employee.HrmCommonHrmStatusService;
import com.zalmevel.common.hrm.util.HrmCommonBrowserUtil;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.StringUtils;
import com.zalmevel.common.hrm.util.browsercondition.HrmBrowserUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
@WeaBrowserTypeLink(type = "hrm_personnelStatus",module = "hrm")
public class HrmpersonnelStatusImpl extends AbstractWeaBrowserBaseService {

    /**
     * 初始化
     *
     * @param map
     * @return
     * @throws Exception
     */
    @Override
    public WeaBrowserBaseBean init(Map<String, Object> map) throws Exception {
        // The dialog has no advanced search, and its title is the localized label 105326.
        WeaBrowserBaseBean browserBean = new WeaBrowserBaseBean();
        // 没有高级查询框
        browserBean.setHasAdvanceSearch(false);
        //设置弹框名字
        HrmBrowserUtil.initProps(browserBean,SystemEnv.getHtmlLabelName(105326L, "人事状态"));
        return browserBean;
    }


    /**
     * 浏览框校验
     *
     * @param browserQueryNameParam
     * @return
     */
    @Override
    @SneakyThrows
    public List<BrowserEntity> queryBrowserDataIdsByName(BrowserQueryNameParam browserQueryNameParam) {
        // The shared template resolves names back to entities, presumably through this service's
        // own data methods, since it receives this instance.
        return HrmCommonBrowserUtil.templateNameQuery(browserQueryNameParam,this);
    }


    /**
     * 批量查询 [已选列表、相关选项]
     *
     * @param params
     * @return
     */
    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        // Builds one page of the status list; the keyword, page size and page number all come from
        // the request params.
        Map<String, Object> result = new HashMap<>();
        // 获取查询关键词
        String cond = HrmCommonBrowserUtil.findSearchValue(params);
        // 获取每页页大小
        int pageSize = HrmCommonBrowserUtil.findPageSize(params);
        // 获取当前页
        int current = HrmCommonBrowserUtil.findCurrent(params);
        HrmCommonHrmStatusService hrmStatusService = I18nContextUtil.getBean(HrmCommonHrmStatusService.class);
        String tenantKey = TenantRpcContext.getCurrentTenantKey();

        // The full list is loaded for every request and filtered and paged in memory, not in the
        // query.
        List<HrmStatus> statusList = hrmStatusService.listDisplay(tenantKey);

        List<HrmStatus> fitlerLIst = statusList.stream().filter(t -> {
            if (StringUtils.isBlank(cond)) {
                return true;
            } else {
                // Because && binds tighter than ||, a status matches on its name, or on a
                // shortname that is non-null and contains the keyword. For example, keyword
                // "leave" matches the name "Annual leave" even when shortname is null.
                return t.getName().contains(cond) || t.getShortname() != null && t.getShortname().contains(cond);
            }
        }).collect(Collectors.toList());
        // 给id赋值
        if(CollectionUtils.isNotEmpty(fitlerLIst)){
            fitlerLIst.forEach(hrmStatus -> {
                // When id and codeId differ, the id sent to the client becomes the codeId, e.g. id
                // 17 with codeId 3 is sent as 3. getMultBrowserDestData relies on this and falls
                // back to codeId lookup.
                if (!Objects.equals(hrmStatus.getCodeId(), hrmStatus.getId())){
                    hrmStatus.setId(hrmStatus.getCodeId());
                }
            });
        }

        // generatePage receives the whole filtered list and cuts out the page for current and
        // pageSize.
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, HrmBrowserUtil.generatePage(current, pageSize, fitlerLIst));
        // The total is reported as 0, the same value getTotal returns.
        result.put(WeaBrowserConstant.BROWSER_RESULT_TOTAL, 0);
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        // The current page is read again from the raw "current" param, defaulting to 1 when it
        // cannot be parsed.
        result.put(WeaBrowserConstant.BROWSER_RESULT_CURRENT_PAGE, Util.getIntValue(params.get("current")+"",1));
        //循环展示template
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, HrmCommonBrowserUtil.initResourceTemplate(getDataKeys()));
        return result;
    }

    /**
     * 数据总数
     *
     * @param map
     * @return
     * @throws Exception
     */
    @Override
    public int getTotal(Map<String, Object> map) throws Exception {
        // Always 0; getBrowserData reports the same value in its result.
        return 0;
    }


    /**
     * 已选框根据name模糊查询
     *
     * @param params
     * @return
     */
    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        // Autocomplete uses the same keyword filter as getBrowserData, but it maps each status
        // through HrmBrowserUtil.build and does not rewrite ids to codeId.
        Map<String, Object> result = new HashMap<>();
        // 获取查询关键词
        String cond = HrmCommonBrowserUtil.findSearchValue(params);
        // Optional list of exact names; when it is non-empty, it narrows the keyword matches
        // further.
        List<String> nameList = HrmCommonBrowserUtil.findNameList(params);
        // 获取每页页大小
        int pageSize = HrmCommonBrowserUtil.findPageSize(params);
        // 获取当前页
        int current = HrmCommonBrowserUtil.findCurrent(params);
        HrmCommonHrmStatusService hrmStatusService = I18nContextUtil.getBean(HrmCommonHrmStatusService.class);
        String tenantKey = TenantRpcContext.getCurrentTenantKey();

        List<HrmStatus> statusList = hrmStatusService.listDisplay(tenantKey);

        List<HrmStatus> fitlerLIst = statusList.stream().filter(t -> {
            if (StringUtils.isBlank(cond)) {
                return true;
            } else {
                return t.getName().contains(cond) || t.getShortname() != null && t.getShortname().contains(cond);
            }
        }).collect(Collectors.toList());
        // Applies HrmStreamsUtil.filterToNonAndDictinct with the predicate "name is in nameList";
        // an empty or absent nameList leaves the keyword matches as they are.
        if (CollectionUtils.isNotEmpty(nameList)){
            fitlerLIst =
                HrmStreamsUtil.filterToNonAndDictinct(fitlerLIst, hrmStatus -> nameList.contains(hrmStatus.getName()));
        }

        // Paging is applied after the build mapping, so build runs for every match, not just the
        // current page.
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, HrmBrowserUtil.generatePage(current, pageSize,
            fitlerLIst.stream().map(hrmStatus -> {
                return HrmBrowserUtil.build(hrmStatus);
            }).collect(Collectors.toList())));
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, HrmCommonBrowserUtil.initResourceTemplate(getDataKeys()));

        return result;
    }



    /**
     * 初始化回显的数据，主要作用于异步加载
     *
     * @param params
     * @return
     * @throws Exception
     */
    public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {
        // The selected values are strings that may hold either a status id or a codeId, parsed as
        // longs below.
        List<String>  selectedData = HrmBrowserUtil.getSelectedData(params);
        Map<String, Object> result = new HashMap<>();
        I18nLanguageUtil.getLangId();
        //从ioc容器中获取class实例
        HrmCommonHrmStatusService hrmCommonHrmStatusService = I18nContextUtil.getBean(HrmCommonHrmStatusService.class);
        String tenantKey = HrmContextUtil.getCurrentTenantKey();
        List<HrmStatus> hrmStatuses = hrmCommonHrmStatusService.listDisplay(tenantKey);
        // Collectors.toMap requires each id to be unique; a repeated id makes the collection
        // throw.
        Map<Long, HrmStatus> idStatusMap =
            hrmStatuses.stream().collect(Collectors.toMap(HrmStatus::getId, Function.identity()));
        // groupingBy needs a non-null codeId on every status; several statuses can share one
        // codeId.
        Map<Long, List<HrmStatus>> codeIdStatusMap =
            hrmStatuses.stream().collect(Collectors.groupingBy(HrmStatus::getCodeId));
        List<HrmStatus> resultList = new ArrayList<>();
        selectedData.forEach(selectId -> {
            Long idOfLong = Util.getLongValue(selectId);
            HrmStatus hrmStatus = idStatusMap.get(idOfLong);
            // Id lookup takes priority. Only when no status has that id is the value treated as a
            // codeId, which covers ids rewritten by getBrowserData.
            if (hrmStatus == null){
                List<HrmStatus> statusList = codeIdStatusMap.get(idOfLong);
                if (CollectionUtils.isNotEmpty(statusList)){
                    // Among statuses sharing the codeId, the first one in listDisplay order is
                    // chosen.
                    hrmStatus = statusList.get(0);
                }
            }
            // Values that match neither an id nor a codeId are dropped silently, so the result can
            // be shorter than the selection.
            if (hrmStatus != null){
                resultList.add(hrmStatus);
            }
        });
        if (CollectionUtils.isNotEmpty(resultList)) {
            // Same codeId rewrite as getBrowserData, so an echoed entry carries the value the
            // client originally selected. For example, selecting 3 resolves status 17 and returns
            // it with id 3.
            resultList.forEach(hrmStatus -> {
                if (!Objects.equals(hrmStatus.getCodeId(), hrmStatus.getId())){
                    hrmStatus.setId(hrmStatus.getCodeId());
                }
            });
        }
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, resultList);
        //循环展示template
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, HrmCommonBrowserUtil.initResourceTemplate(getDataKeys()));
        return result;
    }


    /**
     * Only the name field is shown per row in the display template built from these keys.
     */
    private List<String> getDataKeys() {
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("name");
        return dataKeys;
    }






}
