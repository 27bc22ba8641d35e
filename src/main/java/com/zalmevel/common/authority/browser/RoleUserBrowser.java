/*
 * Serves a picker dialog that lists the members of one role in the current tenant. init builds the
 * dialog shell with a quick search on userName, and getBrowserConditionInfo supplies the single
 * name field for the search form. browserAutoComplete, getBrowserData and getTotal each expand the
 * roleId into its user ids through authorityService, then pass those ids and the name filter to
 * the same paged mapper query. Rows and total come from separate calls, so each runs its own
 * query.
 */
package com.zalmevel.common.authority.browser;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.authority.mapper.AuthorityMapper;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.entity.WeaBrowserTabBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.hrm.entity.BrowserData;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.security.context.TenantContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 角色成员浏览按钮
 */
@Component
@WeaBrowserTypeLink(module = "authority", type = "roleUser")
public class RoleUserBrowser extends AbstractWeaBrowserBaseService {

    /**
     * Runs the paged employee query that filters by tenant, a set of user ids and a user name.
     */
    @Autowired
    private AuthorityMapper authorityMapper;
    /**
     * Expands a role id into the ids of all users that hold it.
     */
    @Autowired
    private AuthorityService authorityService;

    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        WeaBrowserBaseBean weaBrowserBaseBean = new WeaBrowserBaseBean();

        WeaBrowserBaseBean weaBrowserBaseBean1 = new WeaBrowserBaseBean();

        HashMap<Object, Object> dataParams = new HashMap<>();
        dataParams.put("cmd", "list");
        weaBrowserBaseBean1.setDataParams(dataParams);
        weaBrowserBaseBean1.setHasAdvanceSearch(true);

        List<WeaBrowserTabBean> weaBrowserTabBeans = new ArrayList<>();

        Map<String, Object> browserDialogProps1 = new HashMap<>();
        browserDialogProps1.put("icon", "Icon-Organization-Center-Authority-o");
        browserDialogProps1.put("width", 800);
        browserDialogProps1.put("iconBgcolor", "#4ba9f2");
        weaBrowserBaseBean1.setBrowserDialogProps(browserDialogProps1);

        Map<String, Object> browserDialogProps = new HashMap<>();
        browserDialogProps.put("title", SystemEnv.getHtmlLabelName(119225L, "角色成员"));
        browserDialogProps.put("icon", "Icon-Organization-Center-Authority-o");
        browserDialogProps.put("width", 800);
        browserDialogProps.put("iconBgcolor", "#4ba9f2");

        weaBrowserBaseBean.setBrowserDialogProps(browserDialogProps);

        // The tab list is empty, so the dialog shows a single plain list.
        weaBrowserBaseBean.setTabs(weaBrowserTabBeans);
        // Advanced search is off on the returned bean, so filtering goes through the quick search
        // field below.
        weaBrowserBaseBean.setHasAdvanceSearch(false);

        // The key "userName" must match the key that getBrowserData and getTotal read from
        // quickSearchDatas, or the typed text never reaches the query.
        weaBrowserBaseBean.setQuickSearchName("userName");
        weaBrowserBaseBean.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(61565L, "请输入关键字"));
        return weaBrowserBaseBean;
    }

    @Override
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("234332452435435249");

        // 默认条件 人员名称
        weaSearchCondition.getItems().put("userName", new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));
        // Each inner list is one row of the form; this row holds only the userName field, under
        // the same key as the item above.
        List<WeaSearchConditionLayout> firstLine = new ArrayList<>();
        firstLine.add(new WeaSearchConditionLayout("userName",
                SystemEnv.getHtmlLabelName(212097L, "人员名称"),
                new String[]{"userName"}));
        weaSearchCondition.getLayout().add(firstLine);


        return weaSearchCondition;
    }

    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        HashMap<String, Object> map = new HashMap<>();

        String username = Util.null2String(params.get("searchValue"));
        // Asks the MyBatis-Plus pagination for page 1 with 10 rows, so suggestions stop at the
        // first ten matches.
        Page<HrmEmployee> page = new Page<>(1, 10);

        // A roleId that is not a decimal number makes Long.parseLong throw NumberFormatException,
        // which ends the call with no result.
        Long roleId = Long.parseLong(Util.null2String(params.get("roleId")));

        // These ids restrict the query to members of the role; the typed text only narrows within
        // them.
        List<Long> roleAllUser = authorityService.getRoleAllUser(roleId, TenantContext.getCurrentTenantKey());

        List<HrmEmployee> hrmEmployees = authorityMapper.selectEmployeeByRolePage(page,
                TenantContext.getCurrentTenantKey(), roleAllUser, username);
        List<BrowserData> result = new ArrayList<>();

        // With no matches, the result list stays empty, so the caller still gets a list under the
        // result key.
        if (CollectionUtils.isNotEmpty(hrmEmployees)) {
            hrmEmployees.forEach((e) -> {

                // Both name and content carry the username, so the list and the chosen value show
                // the same text.
                BrowserData browserData = new BrowserData();
                browserData.setId(String.valueOf(e.getId()));
                browserData.setName(e.getUsername());
                browserData.setContent(e.getUsername());
                browserData.setIcon("Icon-mail-list-o");
                result.add(browserData);

            });
        }
        // Unlike getBrowserData, no data-type entry is added here.
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, result);
        return map;
    }


    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        String username = "";
        // Without quickSearchDatas the name filter stays empty, and the query then covers every
        // member of the role.
        if (params.get("quickSearchDatas") != null) {
            Map<String, Object> quickSearchDatas = (Map<String, Object>) params.get("quickSearchDatas");
            username = Util.null2String(quickSearchDatas.get("userName"));
        }

        // The client sends the page number and size, for example current=2 and pageSize=20 gives
        // rows 21 to 40; a non-numeric value makes Integer.valueOf throw NumberFormatException.
        Page<HrmEmployee> page = new Page<>(
                Integer.valueOf(Util.null2String(params.get("current"))).intValue(),
                Integer.valueOf(Util.null2String(params.get("pageSize"))).intValue());

        Long roleId = Long.parseLong(Util.null2String(params.get("roleId")));

        List<Long> roleAllUser = authorityService.getRoleAllUser(roleId, TenantContext.getCurrentTenantKey());

        List<HrmEmployee> hrmEmployees = authorityMapper.selectEmployeeByRolePage(page,
                TenantContext.getCurrentTenantKey(), roleAllUser, username);
        List<BrowserData> result = new ArrayList<>();

        if (CollectionUtils.isNotEmpty(hrmEmployees)) {
            hrmEmployees.forEach((e) -> {
                BrowserData browserData = new BrowserData();
                browserData.setId(String.valueOf(e.getId()));
                browserData.setName(e.getUsername());
                browserData.setContent(e.getUsername());
                browserData.setIcon("Icon-mail-list-o");
                result.add(browserData);
            });
        }

        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, result);
        // Marks the result as a flat list instead of a tree.
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return map;
    }

    @Override
    public int getTotal(Map<String, Object> params) throws Exception {
        String username = "";
        if (params.get("quickSearchDatas") != null) {
            Map<String, Object> quickSearchDatas = (Map<String, Object>) params.get("quickSearchDatas");
            username = Util.null2String(quickSearchDatas.get("userName"));
        }

        // Only the total is read afterwards, so the page number and size here do not change the
        // count.
        Page<HrmEmployee> page = new Page<>(1, 10);

        Long roleId = Long.parseLong(Util.null2String(params.get("roleId")));

        List<Long> roleAllUser = authorityService.getRoleAllUser(roleId, TenantContext.getCurrentTenantKey());

        // 分页查询后由page带回总数
        authorityMapper.selectEmployeeByRolePage(page,
                TenantContext.getCurrentTenantKey(), roleAllUser, username);

        // The long total is narrowed to int; for example, 37 matching members gives 37.
        int count = (int) page.getTotal();

        // A negative total is reported as 0.
        if (count < 0) {
            count = 0;
        }
        return count;
    }
}
