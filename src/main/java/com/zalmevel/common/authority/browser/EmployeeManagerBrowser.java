/*
 * Backs a selection dialog for graded-administrator records (EmployeeManager). init supplies
 * dialog settings and a quick-search field named roleName, and getBrowserConditionInfo supplies an
 * advanced-search form with that one input. browserAutoComplete, getBrowserData and getTotal each
 * build the same filter: it is scoped to the current tenant and uses the search text as a username
 * filter. When isAdminByE10 is false for the current employee, the filter is also restricted to
 * records that employee created. All three methods query through selectEmployeeManagerByPage.
 * getBrowserEntities turns selected ids back into display names with one primary-key lookup per
 * id.
 */
package com.zalmevel.common.authority.browser;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.authority.api.entity.EmployeeManager;
import com.zalmevel.common.authority.mapper.AuthorityEmployeeMapper;
import com.zalmevel.common.authority.mapper.AuthorityMapper;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.entity.WeaBrowserTabBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.hrm.entity.BrowserData;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.security.context.TenantContext;
import com.zalmevel.teams.security.context.UserContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 功能描述：分级管理角色浏览按钮
 */
@Component
@WeaBrowserTypeLink(module = "authority", type = "employeeManager")
public class EmployeeManagerBrowser extends AbstractWeaBrowserBaseService {

    @Autowired
    private AuthorityMapper authorityMapper;
    @Autowired
    private AuthorityService authorityService;

    @Autowired
    private AuthorityEmployeeMapper authorityEmployeeMapper;


    @Override
    public WeaBrowserBaseBean init(Map<String, Object> map) throws Exception {
        WeaBrowserBaseBean weaBrowserBaseBean = new WeaBrowserBaseBean();
        WeaBrowserBaseBean browserControlProps = new WeaBrowserBaseBean();
        Map<String, Object> dataParams = new HashMap<>();
        dataParams.put("cmd", "list");
        browserControlProps.setDataParams(dataParams);
        //设置高级搜索按钮
        browserControlProps.setHasAdvanceSearch(true);
        List<WeaBrowserTabBean> tabBeanList = new ArrayList<>();
        Map<String, Object> browserControlPropsDialogProps = new HashMap<>();
        browserControlPropsDialogProps.put("icon", "Icon-Organization-Center-Authority-o");
        browserControlPropsDialogProps.put("width", 800);
        browserControlPropsDialogProps.put("iconBgcolor", "#4ba9f2");
        browserControlProps.setBrowserDialogProps(browserControlPropsDialogProps);

        Map<String, Object> dialogProps = new HashMap<>();
        dialogProps.put("title", SystemEnv.getHtmlLabelName(87557L, "选择分级管理员"));
        dialogProps.put("icon", "Icon-Organization-Center-Authority-o");
        dialogProps.put("width", 800);
        dialogProps.put("iconBgcolor", "#4ba9f2");

        weaBrowserBaseBean.setBrowserDialogProps(dialogProps);
        weaBrowserBaseBean.setTabs(tabBeanList);
        weaBrowserBaseBean.setHasAdvanceSearch(false);
        // The key "roleName" must match what getBrowserData and getTotal read from
        // quickSearchDatas, where its value filters on username, not on a role name.
        weaBrowserBaseBean.setQuickSearchName("roleName");
        weaBrowserBaseBean.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(61565L, "请输入关键字"));

        return weaBrowserBaseBean;
    }

    @Override
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> map) throws Exception {
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("234332452435435249");
        Map<String, WeaSearchConditionItem> items = weaSearchCondition.getItems();
        WeaSearchConditionItem item = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
        // Keyed "roleName", the same field name the quick search uses.
        items.put("roleName", item);
        List<WeaSearchConditionLayout> conditionLayout = new ArrayList<>();
        WeaSearchConditionLayout layout = new WeaSearchConditionLayout("roleName", SystemEnv.getHtmlLabelName(59933L, "角色名称"), new String[]{"roleName"});
        conditionLayout.add(layout);
        weaSearchCondition.getLayout().add(conditionLayout);

        return weaSearchCondition;
    }

    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> autoCompleteMap) throws Exception {
        Map<String, Object> result = new HashMap<>();

        EmployeeManager employeeManager = new EmployeeManager();

        employeeManager.setTenantKey(TenantContext.getCurrentTenantKey());
        // The typed autocomplete text, under "searchValue", is matched as username.
        employeeManager.setUsername(Util.null2String(autoCompleteMap.get("searchValue")));

        // Fixed to the first page of 10 rows, so at most ten suggestions come back whatever the
        // total.
        Page<EmployeeManager> pageData = new Page<>(1, 10);
        //高级 分级管理员查询 只查询当前用户添加的
        if (!authorityService.isAdminByE10(UserContext.getCurrentEmployeeId(), TenantContext.getCurrentTenantKey())) {
            employeeManager.setCreator(UserContext.getCurrentEmployeeId());
        }

        List<EmployeeManager> employeeManagerList = authorityMapper.selectEmployeeManagerByPage(pageData, employeeManager);
        List<BrowserData> dataList = new ArrayList<>();

        // 转化为browserData
        if (CollectionUtils.isNotEmpty(employeeManagerList)) {
            employeeManagerList.forEach(item -> {
                BrowserData browserData = new BrowserData();
                // The numeric id is sent as a string; getBrowserEntities parses it back with
                // Long.valueOf, so these ids must stay numeric.
                browserData.setId(String.valueOf(item.getId()));
                browserData.setName(item.getUsername());
                browserData.setContent(item.getUsername());
                browserData.setIcon("Icon-mail-list-o");
                dataList.add(browserData);
            });
        }
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, dataList);

        return result;
    }

    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> dataMap) throws Exception {
        Map<String, Object> result = new HashMap<>();

        EmployeeManager employeeManager = new EmployeeManager();
        employeeManager.setTenantKey(TenantContext.getCurrentTenantKey());
        // The name filter comes from "roleName" inside "quickSearchDatas"; without that map no
        // name filter is applied.
        if (dataMap.get("quickSearchDatas") != null) {
            Map<String, Object> quickSearchDatas = (Map<String, Object>) dataMap.get("quickSearchDatas");
            employeeManager.setUsername(Util.null2String(quickSearchDatas.get("roleName")));
        }
        // current and pageSize come straight from the request, and Integer.valueOf throws
        // NumberFormatException unless each is a decimal integer. With current=2 and pageSize=20
        // the query asks for the second page of 20 rows, i.e. rows 21 to 40.
        Page<EmployeeManager> pageData = new Page<>(Integer.valueOf(Util.null2String(dataMap.get("current"))), Integer.valueOf(Util.null2String(dataMap.get("pageSize"))));
        //高级 分级管理员查询 只查询当前用户添加的
        if (!authorityService.isAdminByE10(UserContext.getCurrentEmployeeId(), TenantContext.getCurrentTenantKey())) {
            employeeManager.setCreator(UserContext.getCurrentEmployeeId());
        }

        List<EmployeeManager> employeeManagerList = authorityMapper.selectEmployeeManagerByPage(pageData, employeeManager);
        List<BrowserData> dataList = new ArrayList<>();

        // 转化为browserData
        if (CollectionUtils.isNotEmpty(employeeManagerList)) {
            employeeManagerList.forEach(item -> {
                BrowserData browserData = new BrowserData();
                browserData.setId(String.valueOf(item.getId()));
                browserData.setName(item.getUsername());
                browserData.setContent(item.getUsername());
                browserData.setIcon("Icon-mail-list-o");
                dataList.add(browserData);
            });
        }
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, dataList);

        // Marks the payload as plain list data for the browser component.
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());

        return result;
    }

    @Override
    public int getTotal(Map<String, Object> params) throws Exception {
        EmployeeManager employeeManager = new EmployeeManager();
        // The filter is built exactly as in getBrowserData, minus paging, so the count agrees with
        // the rows that method lists.
        if (params.get("quickSearchDatas") != null) {
            Map<String, Object> quickSearchDatas = (Map<String, Object>) params.get("quickSearchDatas");
            employeeManager.setUsername(Util.null2String(quickSearchDatas.get("roleName")));
        }
        employeeManager.setTenantKey(TenantContext.getCurrentTenantKey());

        // The page size is arbitrary here; only the total recorded in pageData is used.
        Page<EmployeeManager> pageData = new Page<>(1, 10);
        //高级 分级管理员查询 只查询当前用户添加的
        if (!authorityService.isAdminByE10(UserContext.getCurrentEmployeeId(), TenantContext.getCurrentTenantKey())) {
            employeeManager.setCreator(UserContext.getCurrentEmployeeId());
        }

        // The returned rows are discarded. The call is made for its effect on pageData, whose
        // total is read next, so it must run before that read.
        authorityMapper.selectEmployeeManagerByPage(pageData, employeeManager);

        // The long total is narrowed to int, and any negative value is reported as 0.
        int total = (int) pageData.getTotal();
        if (total < 0) {
            total = 0;
        }
        return total;
    }

    @Override
    public List<BrowserEntity> getBrowserEntities(Map<String, Object> params) {
        // A null or empty map yields an empty list; otherwise "ids" is expected to hold a list of
        // numeric id strings.
        if (params == null || params.isEmpty()) {
            return new ArrayList<>(0);
        }
        List<String> ids = (List<String>) params.get("ids");
        // The tenant key here comes from TenantRpcContext, unlike the TenantContext used by the
        // other methods.
        String tenantKey = TenantRpcContext.getCurrentTenantKey();
        List<BrowserEntity> browserEntityList = new ArrayList<>(ids.size());
        for (String id : ids) {
            BrowserEntity browserEntity = new BrowserEntity();
            browserEntity.setDataId(id);
            // One database lookup per id; Long.valueOf throws NumberFormatException on a
            // non-numeric id.
            EmployeeManager employeeManager = authorityEmployeeMapper.selectByPrimaryKey(Long.valueOf(id), tenantKey);
            // Unknown ids are skipped, so the result may be shorter than ids and keeps only found
            // records in input order.
            if (employeeManager == null) {
                continue;
            }
            browserEntity.setContent(employeeManager.getUsername());
            browserEntity.setIcon("Icon-mail-list-o");
            browserEntityList.add(browserEntity);
        }
        return browserEntityList;
    }
}
