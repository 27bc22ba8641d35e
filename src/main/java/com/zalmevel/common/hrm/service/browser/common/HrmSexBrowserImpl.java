/*
 * Serves the sex choice in the generic browser framework, building its options from the enum class
 * registered under hrm_sex rather than from a table. Listing and autocomplete both turn each
 * constant into a content item in the current language, filter the items by name or by the pinyin
 * of the name, and page the filtered list in memory. Selected values are resolved back from
 * comma-separated constant names. Name lookups are handed to a shared template helper together
 * with this bean.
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
import com.zalmevel.common.hrm.dto.browser.ext.HrmCommonContent;
import com.zalmevel.common.hrm.util.HrmCommonBrowserUtil;
import com.zalmevel.common.hrm.util.StringUtils;
import com.zalmevel.common.hrm.util.browsercondition.HrmBrowserUtil;
import com.zalmevel.common.hrm.util.pinyin.HrmCommonPinyinUtil;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.EnumUtils;
import org.springframework.stereotype.Component;

/**
 * 人员性别
 *
 *
 */

@Component
@WeaBrowserTypeLink(module = "hrm",type = "hrm_sex")
public class HrmSexBrowserImpl extends AbstractWeaBrowserBaseService {

    /**
     * The shared template helper receives this bean along with the name parameters.
     */
    @Override
    @SneakyThrows
    public List<BrowserEntity> queryBrowserDataIdsByName(final BrowserQueryNameParam nameParam) {
        return HrmCommonBrowserUtil.templateNameQuery(nameParam,this);
    }

    @Override
    public WeaBrowserBaseBean init(final Map<String, Object> params) throws Exception {
        WeaBrowserBaseBean bean = new WeaBrowserBaseBean();
        // No advanced search is offered; the heading is the enum's title localized for the current
        // request language.
        bean.setHasAdvanceSearch(false);
        HrmCommonBrowserEnum hrm_sex = HrmCommonBrowserEnum.hrm_sex;
        HrmBrowserUtil.initProps(bean,hrm_sex.getTitle(I18nLanguageUtil.getLangId()));
        return bean;
    }


    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        Map<String, Object> result = new HashMap<String, Object>();
        String searchValue = HrmCommonBrowserUtil.findSearchValue(params);
        int pageSize = HrmCommonBrowserUtil.findPageSize(params);
        int current = HrmCommonBrowserUtil.findCurrent(params);
        HrmCommonBrowserEnum hrm_sex = HrmCommonBrowserEnum.hrm_sex;
        // EnumUtils returns the constants in declaration order, so male comes before female.
        List<?> enumList = EnumUtils.getEnumList(hrm_sex.getThisEnumClass());
        int langId = I18nLanguageUtil.getLangId();
        // A blank search keeps every option. Otherwise an option stays when either its localized
        // name or its pinyin contains the search text. null2String turns a null pinyin into an
        // empty string, so the contains check cannot fail on null.
        List<HrmCommonContent> allList = enumList.stream().map(e -> HrmBrowserUtil.build((HrmCommonEnum) e,langId)).filter(t -> {

            String pingyin = Util.null2String(HrmCommonPinyinUtil.getpinyin(t.getName()));
            return StringUtils.isBlank(searchValue) || t.getName().contains(searchValue) || pingyin.contains(searchValue);
        }).collect(Collectors.toList());
        // Paging runs after filtering and uses the current page and page size read from params.
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, HrmBrowserUtil.generatePage(current, pageSize, allList));
        // The total is reported as 0 here, the same as getTotal returns.
        result.put(WeaBrowserConstant.BROWSER_RESULT_TOTAL, 0);
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        // The raw value is concatenated into a string, so a missing key becomes "null"; 1 is the
        // default handed to getIntValue.
        result.put(WeaBrowserConstant.BROWSER_RESULT_CURRENT_PAGE, Util.getIntValue(params.get("current") + "", 1));
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, HrmCommonBrowserUtil.initResourceTemplate(getDataKeys()));
        return result;
    }

    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        Map<String, Object> result = new HashMap<String, Object>();
        String searchValue = HrmCommonBrowserUtil.findSearchValue(params);
        // When a name list is present it wins: an option survives only on an exact name match, and
        // the search text is ignored.
        List<String> nameList = HrmCommonBrowserUtil.findNameList(params);
        int pageSize = HrmCommonBrowserUtil.findPageSize(params);
        int current = HrmCommonBrowserUtil.findCurrent(params);
        HrmCommonBrowserEnum hrm_sex = HrmCommonBrowserEnum.hrm_sex;
        List<?> enumList = EnumUtils.getEnumList(hrm_sex.getThisEnumClass());
        int langId = I18nLanguageUtil.getLangId();
        List<HrmCommonContent> allList = enumList.stream().map(e -> HrmBrowserUtil.build((HrmCommonEnum) e,langId))
                .filter(t -> {
                    if(CollectionUtils.isNotEmpty(nameList)){
                        return nameList.contains(t.getName());
                    }
                    String pingyin = Util.null2String(HrmCommonPinyinUtil.getpinyin(t.getName()));
                    return StringUtils.isBlank(searchValue) || t.getName().contains(searchValue) || pingyin.contains(searchValue);
                }).collect(Collectors.toList());
        // The autocomplete result carries only the data and the template, with no total or page
        // fields.
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, HrmBrowserUtil.generatePage(current, pageSize, allList));
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, HrmCommonBrowserUtil.initResourceTemplate(getDataKeys()));
        return result;
    }

    /**
     * Always 0, whatever the params hold.
     */
    @Override
    public int getTotal(Map<String, Object> params) throws Exception {
        return 0;
    }

    private List<String> getSelectedData(final Map<String, Object> params) {

        String selectIds = Util.null2String(params.get("selectIds"));
        if (org.apache.commons.lang3.StringUtils.isNotBlank(selectIds)) {

            // Splits on commas without trimming. For example, "male,female" gives
            // ["male","female"], while " male" keeps its leading space. Blank or missing selectIds
            // give an empty list.
            return Arrays.asList(selectIds.split("[,]"));
        }

        return new ArrayList<>();
    }


    @Override
    public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {
        List<String> selectedData = getSelectedData(params);
        Map<String, Object> map = new HashMap<>();
        HrmCommonBrowserEnum hrm_sex = HrmCommonBrowserEnum.hrm_sex;
        int langId = I18nLanguageUtil.getLangId();
        List<HrmCommonContent> list = selectedData.stream().map(v -> {
            // Each value must match a constant name exactly. EnumUtils.getEnum returns null for an
            // unknown name, and the filter below drops any null item.
            Enum anEnum = EnumUtils.getEnum(hrm_sex.getThisEnumClass(), v);
            return HrmBrowserUtil.build((HrmCommonEnum) anEnum, langId);
        }).filter(t-> t != null).collect(Collectors.toList());
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, list);
        map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, HrmCommonBrowserUtil.initResourceTemplate(getDataKeys()));
        return map;
    }


    /**
     * The template shows only the name column. getBrowserData, browserAutoComplete and
     * getMultBrowserDestData all pass this list to the template helper.
     */
    private List<String> getDataKeys() {
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("name");
        return dataKeys;
    }
}
