/*
 * Supplies the data behind the "grade" selection dialog: dialog setup, the search form, the list,
 * autocomplete, display of chosen ids, lookup of grades by name and creation of a new grade. The
 * list and autocomplete both filter the DAO search to grades with status 1, wrap a non-blank
 * keyword in % for a partial match, and localize names in place through the org multi-language
 * service. Each grade is then mapped to an id, name, code, title and content map. Chosen ids are
 * instead read from the cache and translated in batch. The new-grade button is offered by
 * associate, and by init on mobile only, and only when checkPermission passes and the caller sends
 * showAddBtn "1".
 */
package com.zalmevel.common.hrm.service.impl;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Lists;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.entity.WeaBrowserTabBean;
import com.zalmevel.common.component.browser.rest.domain.BrowserQueryNameParam;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemUtil;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.hrm.cache.HrmGradeComInfo;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.dao.HrmGradeBrowserDao;
import com.zalmevel.common.hrm.domain.HrmGrade;
import com.zalmevel.common.hrm.dto.jobset.condition.HrmComGradeCondition;
import com.zalmevel.common.hrm.entity.HrmGradeBrowserCondition;
import com.zalmevel.common.hrm.remote.HrmRemotingService;
import com.zalmevel.common.hrm.service.HrmCommonGradePlusService;
import com.zalmevel.common.hrm.service.HrmCommonGradeService;
import com.zalmevel.common.hrm.service.browser.custom.HrmBrowserFieldService;
import com.zalmevel.common.hrm.service.multilang.HrmCommonOrgMultiLangNameService;
import com.zalmevel.common.hrm.util.HrmCommonBrowserUtil;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmDTOBeanMapTool;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.ImmutableMapUtil;
import com.zalmevel.common.hrm.util.StringUtils;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.grade.SimpleGrade;
import com.zalmevel.teams.domain.user.Grade;
import com.zalmevel.teams.security.context.TenantContext;
import com.zalmevel.teams.security.context.UserContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.EnumUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * 职级浏览按钮返回数据实现类
 */
@Component
@WeaBrowserTypeLink(type = "grade")
public class HrmGradeBrowserImpl extends AbstractWeaBrowserBaseService {

    /**
     * Runs the paged grade search used by both the dialog list and autocomplete.
     */
    @Lazy
	@Autowired
    private HrmGradeBrowserDao hrmGradeBrowserDao;

	@Lazy
	@Autowired
	private HrmCommonGradeService gradeService;

	/**
	 * Remote service used here only by addBrowserData to create a grade.
	 */
	@RpcReference
	private HrmRemotingService hrmRemotingService;

	/**
	 * Resolves the selected ids to cached grade records in getMultBrowserDestData.
	 */
	@Lazy
	@Autowired
	private ComInfoCache comInfoCache;

	/**
	 * Fills localized names into SimpleGrade lists before they are turned into maps.
	 */
	@Autowired
	private HrmCommonOrgMultiLangNameService orgMultiLangNameService;

	@Autowired
	private HrmBrowserFieldService hrmBrowserFieldService;

	@Lazy
	@Autowired
	private HrmCommonOrgMultiLangNameService commonOrgNameService;

	/**
	 * Finds grades by an exact list of names for queryBrowserDataIdsByName.
	 */
	@Autowired
	private HrmCommonGradePlusService commonGradePlusService;

	/**
	 * Checks admin status and permission sets before the add button is shown.
	 */
	@Autowired
	private AuthorityService authorityService;

	/**
	 * Maps names back to grades. The names are cleaned and de-duplicated first, and an empty
	 * result returns an empty list without querying. Otherwise the grades of the given tenant are
	 * matched by name, and each one is converted to a BrowserEntity tagged with the enum resolved
	 * from browserType.
	 */
	@Override
	public List<BrowserEntity> queryBrowserDataIdsByName(BrowserQueryNameParam nameParam) {
		try {
			List<String> formatList = HrmStreamsUtil.listToNonAndDictinct(nameParam.getNames());
			if (CollectionUtils.isEmpty(formatList)) {
				return Lists.newArrayList();
			}
			String tenantKey = nameParam.getTenantKey();
			List<HrmGrade> list = commonGradePlusService.listByCondition(new HrmComGradeCondition().setNameList(formatList).setTenantKey(tenantKey));
			// EnumUtils.getEnum returns null when browserType is null or matches no constant name,
			// and that null is passed on to the converter.
			HrmBrowserTypeEnums typeEnums = EnumUtils.getEnum(HrmBrowserTypeEnums.class, nameParam.getBrowserType());
			return HrmStreamsUtil.listToNonAndDictinct(list, (dept) -> HrmDTOBeanMapTool.transToBrowserEntity(dept, typeEnums));
		} catch (Throwable ex) {
			throw ex;
		}
	}

    /**
     * Builds the dialog configuration. Data requests carry cmd=list, and the dialog is 800 wide
     * with a fixed title, icon and icon colour. Advanced search is off and quick search uses the
     * name field. A pageSize of 9999 makes the whole list load as one page that scrolls.
     */
    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        WeaBrowserBaseBean weaBrowserBaseBean = new WeaBrowserBaseBean();
        WeaBrowserBaseBean weaBrowserBaseBean1 = new WeaBrowserBaseBean();
        // 设置数据定位配置
        HashMap<Object, Object> dataParams = new HashMap<>();
        dataParams.put("cmd","list");
        weaBrowserBaseBean.setDataParams(dataParams);
        List<String> adjustableKeys = new ArrayList<>();
        WeaBrowserTabBean weaBrowserTabBean1 = new WeaBrowserTabBean("1", SystemEnv.getHtmlLabelName(40027L, "按列表"));
        weaBrowserTabBean1.setBrowserProps(weaBrowserBaseBean1);
        //设置对话框的标题，宽度，图标，图标背景色
        Map<String, Object> browserDialogProps = new HashMap<>();
        browserDialogProps.put("title", SystemEnv.getHtmlLabelName(63159L, "选择职级"));
        browserDialogProps.put("icon", "Icon-Organization-Center-Authority-o");
        browserDialogProps.put("iconBgcolor", "#4ba9f2");
        browserDialogProps.put("width", 800);
        //设置是否分页 关闭分页并且滚动条加载
        Map<String, Object> browserListProps = new HashMap<>();
        browserListProps.put("pageSize", 9999);
        weaBrowserBaseBean.setBrowserDialogProps(browserDialogProps);
        // 设置是否启用高级搜索
        weaBrowserBaseBean.setHasAdvanceSearch(false);
        weaBrowserBaseBean.setBrowserListProps(browserListProps);
        // 设置快速搜索框名称，默认不填写，将展示为名称
        weaBrowserBaseBean.setQuickSearchName("name");
        //设置id input上placeHolder
        weaBrowserBaseBean.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(61565L,"请输入关键字"));
        // 处理特殊按钮控制
        setExtraButtons(weaBrowserBaseBean, params);
        return weaBrowserBaseBean;
    }

    /**
     * Declares a one-row search form: a text input "name", preceded by an include-style condition
     * item, laid out together under the localized label for name.
     */
    @Override
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {
        //id:唯一标识，用作缓存key
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("234332452435435245");
        weaSearchCondition.getItems().put("name", new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));
        weaSearchCondition.getItems().put("nameCondition", WeaSearchConditionItemUtil.getIncludeItem());
        List<WeaSearchConditionLayout> firstLine = new ArrayList<>();
        firstLine.add(new WeaSearchConditionLayout("name",SystemEnv.getHtmlLabelName(139873L,"名称"),new String[]{"nameCondition","name"}));
        weaSearchCondition.getLayout().add(firstLine);
        return weaSearchCondition;
    }

    /**
     * Returns at most 10 active grades, the first page of size 10, whose name contains the trimmed
     * searchValue. For example, " P3 " becomes "%P3%". A blank value is set as it is, with no
     * wildcards.
     */
    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        HrmGradeBrowserCondition hrmGradeBrowserCondition = new HrmGradeBrowserCondition();
        hrmGradeBrowserCondition.setGradeStatus(1);
        String searchValue = Util.null2String(params.get("searchValue")).trim();
        if (StringUtils.isNotBlank(searchValue)) {
            searchValue = "%" + searchValue + "%";
        }
        hrmGradeBrowserCondition.setName(searchValue);
        Page<SimpleGrade> page = new Page<>(1L, 10L);
        Page<SimpleGrade> pageList = hrmGradeBrowserDao.searchList(hrmGradeBrowserCondition,page);
        List<SimpleGrade> lsGrade = pageList.getRecords();
        // Names are localized in place for the current user before mapping, so name, title and
        // content all carry the translated text.
        orgMultiLangNameService.buildSimpleGradesOrgName(lsGrade,HrmContextUtil.getCurrentUser());
        List<Map<String,Object>> list1 = lsGrade.stream().map(e -> {
                Map<String,Object> userMap = new HashMap<>();
                userMap.put("id",String.valueOf(e.getId()));
                userMap.put("name",e.getName());
                userMap.put("code",e.getCode());
                // For example, a grade named "Senior" with code "P5" gets the title "Senior|P5".
                userMap.put("title", getTitle(e,SimpleGrade::getName,SimpleGrade::getCode));
                userMap.put("content",e.getName());
                return userMap;
        }).collect(Collectors.toList());
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA,list1);
        HashMap<String, Object> map1 = new HashMap<>();
        return map;
    }

	/**
	 * Collects name and code in that order, skipping any that is blank, and joins them with "|". A
	 * grade with a blank code therefore gets just its name as the title.
	 */
	private <T> String getTitle(T bean,Function<T,String> nameGetter,Function<T,String> codeGetter) {
		List<String> titleList = new ArrayList<>();
		String name = nameGetter.apply(bean);
		String code = codeGetter.apply(bean);
		if(StringUtils.isNotBlank(name)){
			titleList.add(name);
		}
		if(StringUtils.isNotBlank(code)){
			titleList.add(code);
		}
		return HrmStreamsUtil.listToNonAndDistinctJoin(titleList,"|");
	}

    /**
     * Serves the dialog list: grades with status 1, optionally filtered by quickSearchDatas.name
     * with % wildcards, then localized and mapped the same way as autocomplete. The rows are
     * returned together with the display template and the list data type.
     */
    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        HrmGradeBrowserCondition hrmGradeBrowserCondition = new HrmGradeBrowserCondition();
        hrmGradeBrowserCondition.setGradeStatus(1);
        // When quickSearchDatas is present it must be a Map, or the unchecked cast fails. When it
        // is absent, no name filter is set.
        if(params.get("quickSearchDatas") != null){
            Map<String,Object> quickSearchDatas = (Map<String, Object>) params.get("quickSearchDatas");
            String name = Util.null2String(quickSearchDatas.get("name"));
            if (StringUtils.isNotBlank(name)) {
                name = "%" + name + "%";
            }
            hrmGradeBrowserCondition.setName(name);
        }
        // Only the first page of up to 3000 matching rows is fetched, whatever pageSize the dialog
        // itself declares.
        Page<SimpleGrade> simpleGradePage = hrmGradeBrowserDao.searchList(hrmGradeBrowserCondition,new Page<>(1L,3000L));
        List<SimpleGrade> lsGrade = simpleGradePage.getRecords();
		orgMultiLangNameService.buildSimpleGradesOrgName(lsGrade,HrmContextUtil.getCurrentUser());
        List<Map<String,Object>> list1 = lsGrade.stream().map(e -> {
			Map<String,Object> userMap = new HashMap<>();
			userMap.put("id",String.valueOf(e.getId()));
			userMap.put("name",e.getName());
			userMap.put("code",e.getCode());
			userMap.put("title", getTitle(e,SimpleGrade::getName,SimpleGrade::getCode));
			userMap.put("content",e.getName());
			return userMap;
        }).collect(Collectors.toList());

        // 获取回显模版数据
        map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE,initResourceTemplate());
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA,list1);
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return map;
    }

    /**
     * Builds the display template: the default entry uses theme col1_row2 and shows the keys
     * content and code. A custom field template from HrmCommonBrowserUtil replaces it only when
     * more than three keys are listed.
     */
    public static Map<String, Object> initResourceTemplate() {
        List<String> dataKeys = Lists.newArrayList("content", "code");
        HashMap<String, Object> basemap = new HashMap<>();
        Map<String, Object> defaultMap = new HashMap<>();
        defaultMap.put("theme", "col1_row2");
        defaultMap.put("dataKeys", dataKeys);
        basemap.put("default", defaultMap);
        if (CollectionUtils.isNotEmpty(dataKeys) && dataKeys.size() > 3) {
            basemap.put("default", HrmCommonBrowserUtil.buildCustomFieldTemplate(dataKeys));
        }
        return basemap;
    }

    /**
     * Browsing history is not stored; an empty map is returned.
     */
    @Override
    public Map<String, Object> saveBrowserHistoryData(Map<String, Object> params) throws Exception {
        return new HashMap<>();
    }

    /**
     * Counts by running the full getBrowserData query and taking the size of its result list. The
     * total is therefore capped by that 3000-row page, and a result that is not a list counts as
     * 0.
     */
    @Override
    public int getTotal(Map<String, Object> params) throws Exception {
        Map<String, Object> data = this.getBrowserData(params);
        Object resultData = data.get(WeaBrowserConstant.BROWSER_RESULT_DATA);
        int count = resultData instanceof List ? ((List<?>) resultData).size() : 0;
        if(count < 0) {
            count = 0;
        }
        return count;
    }

    /**
     * Creates a grade named by addValue, which becomes an empty string when null, through the
     * remote service for the current user and tenant. The new grade's id is returned under "data",
     * with the entered name used as both name and content.
     */
    @Override
    public Map<String, Object> addBrowserData(Map<String, Object> params) throws Exception {
		String name = Util.null2String(params.get("addValue"));
		Grade grade = new Grade();
		grade.setName(name);
		final Grade newGrade = hrmRemotingService.createGrade(grade,HrmContextUtil.getCurrentUser(), HrmContextUtil.getCurrentTenantKey());
		Map<String, Object> data = new HashMap<>();
		Map<String, Object> map = new HashMap<>();
		map.put("id",String.valueOf(newGrade.getId()));
		map.put("name",name);
		map.put("content",name);
		data.put("data", map);
		return data;
    }

    /**
     * Resolves a comma-separated id string such as "3,7" into display maps. An empty id string
     * returns an empty map, with neither data nor template.
     */
    @Override
    public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        String selectedIds = Util.null2String(params.get(WeaBrowserConstant.BROWSER_MULT_DEST_SELECTIDS));
        if(selectedIds.length() == 0) {
            return map;
        }
        String[] arrSelectedIds = selectedIds.split(",");
        List<Object> list = new ArrayList<>();
        List<Object> selectIds = Arrays.stream(arrSelectedIds).collect(Collectors.toList());
		// The ids go to the cache as strings, and the output has one entry per record the cache
		// returns.
		List<HrmGradeComInfo> cacheList = comInfoCache.getCacheList(HrmGradeComInfo.class, selectIds);
		//转换多语言
		HrmI18nUtil.batchCovertMultiLang(cacheList,I18nLanguageUtil.getLangId(),HrmContextUtil.getCurrentTenantKey(),"grade.name",
				HrmGradeComInfo::getId,HrmGradeComInfo::getName,HrmGradeComInfo::setName,null);
        // Names were already translated for the current language and tenant in the previous step,
        // so content, name and title show the localized name.
        for (HrmGradeComInfo cacheById : cacheList) {
            Map<String,String> deptMap = new HashMap<>();
            Long id = cacheById.getId();
			deptMap.put("id",String.valueOf(id));
			deptMap.put("content",cacheById.getName());
			deptMap.put("code",cacheById.getCode());
			deptMap.put("title",getTitle(cacheById,HrmGradeComInfo::getName,HrmGradeComInfo::getCode));
			deptMap.put("name",cacheById.getName());
            list.add(deptMap);
        }
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA,list);
        // 获取回显模版数据
        map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE,initResourceTemplate());
        return map;
    }

	/**
	 * Grants access when the current employee is an admin of the current tenant. Otherwise it
	 * returns true on the first code found in the jobGradeSetting permission set, and false when
	 * none matches or no codes are given.
	 */
	private boolean checkPermission(String ...permissSetCodes) {
		boolean isE10Admin = authorityService.isAdminByE10(UserContext.getCurrentEmployeeId(), TenantContext.getCurrentTenantKey());
		if (isE10Admin) {
			return true;
		} else {
			for (String code : permissSetCodes) {
				if (authorityService.checkPermissionSet("jobGradeSetting",code)) {
					return true;
				}
			}
		}
		return false;
	}

    /**
     * Returns an addButton config that opens CreateJobGradeCom in a dialog destroyed on close. It
     * does so only when the user may add or edit grades and showAddBtn is "1"; in every other case
     * an empty map is returned.
     */
    @Override
    public Map<String, Object> associate(Map<String, Object> params) throws Exception {
        boolean hasPermission = checkPermission("addGrade","editGrade");
        String showAddBtn = Util.null2String(params.get("showAddBtn"));
        if(hasPermission && "1".equals(showAddBtn)){
            Map<String, Object> addBtn = new HashMap<>();
            addBtn.put("content", SystemEnv.getHtmlLabelName(69L,"新建"));
            addBtn.put("destoryDialogOnClose",true);
            addBtn.put("icon", "Icon-add-to01");
            addBtn.put("position", "inContent");
            addBtn.put("dialog", ImmutableMapUtil.of("app","@weapp/hrm","compName","CreateJobGradeCom"));
            return ImmutableMapUtil.of("addButton", addBtn);
        }
        return new HashMap<>();
    }

    /**
     * Uses the same rule as associate, plus a mobile check. When all three hold, the new-grade
     * button is placed outside the list (mPosition "outer"); otherwise no extra buttons are set.
     */
    private void setExtraButtons(WeaBrowserBaseBean weaBrowserBaseBean, Map<String, Object> params) {
        boolean isMobile = HrmCommonBrowserUtil.checkCurrentIsMobile(params);
        boolean hasPermission = checkPermission("addGrade","editGrade");
        String showAddBtn = Util.null2String(params.get("showAddBtn"));
        if (isMobile && hasPermission && "1".equals(showAddBtn)) {
            Map<String,Object> browserExtraButtonProps = new HashMap<>();
            Map<String, Object> extraDialogProps = new HashMap<>();
            extraDialogProps.put("app", "@weapp/hrm");
            extraDialogProps.put("compName", "CreateJobGradeCom");
            browserExtraButtonProps.put("dialog", extraDialogProps);
            browserExtraButtonProps.put("content", SystemEnv.getHtmlLabelName(69L,"新建"));
            browserExtraButtonProps.put("icon", "Icon-add-to01");
            browserExtraButtonProps.put("mPosition", "outer");
            weaBrowserBaseBean.setExtraButtons(browserExtraButtonProps);
        }
    }
}
