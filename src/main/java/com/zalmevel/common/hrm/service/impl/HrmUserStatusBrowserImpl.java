/*
 * Turns the constants of HrmCommonDataRuleUserStatus into entries for the hrm browser selector of
 * type employeeStatus. init sets up the dialog, quick search on the name key and no advanced
 * search. getBrowserData and browserAutoComplete filter the constants by their localized label or
 * its pinyin form. getMultBrowserDestData resolves a comma-separated selection back into entries.
 * In each list entry, id is the status id as a string and content is the localized label.
 */
package com.zalmevel.common.hrm.service.impl;

import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.rest.domain.BrowserQueryNameParam;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemUtil;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.hrm.dto.HrmCommonDataRuleUserStatus;
import com.zalmevel.common.hrm.dto.browser.HrmCommonBrowserDialogProps;
import com.zalmevel.common.hrm.util.HrmCommonBrowserUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.ImmutableMapUtil;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.hrm.util.pinyin.HrmCommonPinyinUtil;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 人事行政通用 用户状态浏览按钮（人员状态属性）
 */
@Component
@WeaBrowserTypeLink(module = "hrm", type = "employeeStatus")
public class HrmUserStatusBrowserImpl extends AbstractWeaBrowserBaseService {
    private static final Logger logger = LoggerFactory.getLogger(HrmUserStatusBrowserImpl.class);

    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        WeaBrowserBaseBean weaBrowserBaseBean = new WeaBrowserBaseBean();
        WeaBrowserBaseBean dataSource = new WeaBrowserBaseBean();
        Map dataParams = new HashMap<>();
        dataParams.put("cmd", "list");
        dataSource.setDataParams(dataParams);

        weaBrowserBaseBean.setBrowserDialogProps(HrmCommonBrowserDialogProps.build(SystemEnv.getHtmlLabelName(235745, "人事状态属性")).setWith(500));
        weaBrowserBaseBean.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(61565, "请输入关键字"));
        // Quick search sends its text under the key name, which getBrowserData reads back out of
        // quickSearchDatas.
        weaBrowserBaseBean.setQuickSearchName("name");
        weaBrowserBaseBean.setHasAdvanceSearch(false);

        return weaBrowserBaseBean;
    }

    @Override
    public List<BrowserEntity> queryBrowserDataIdsByName(BrowserQueryNameParam param) {
        List<BrowserEntity> browserEntities = HrmCommonBrowserUtil.templateNameQuery(param, this);
        return browserEntities;
    }

    @Override
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {
        // Builds one condition row under the localized name label, with the include-type item
        // nameCondition laid out before the text input name.
        WeaSearchCondition searchCondition = new WeaSearchCondition("234332452435435245");
        searchCondition.getItems().put("name", new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));
        searchCondition.getItems().put("nameCondition", WeaSearchConditionItemUtil.getIncludeItem());
        List<WeaSearchConditionLayout> rows = new ArrayList<>();
        rows.add(new WeaSearchConditionLayout("name", SystemEnv.getHtmlLabelName(139873, "名称"), new String[]{"nameCondition", "name"}));
        searchCondition.getLayout().add(rows);
        return searchCondition;
    }

    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        Map<String, Object> map = new HashMap<>();
        // The text is trimmed here but not in getBrowserData, so leading or trailing spaces only
        // affect matching there.
        String name = Util.null2String(params.get("searchValue")).trim();

        // When this list is non-empty, only statuses whose localized label equals one of its
        // entries are kept (checked below).
        List<String> nameList = HrmCommonBrowserUtil.findNameList(params);

        List<HrmCommonDataRuleUserStatus> orgList = Arrays.stream(HrmCommonDataRuleUserStatus.values()).collect(Collectors.toList());

        // The mapper returns null for a status that fails a filter. A status passes when the
        // search text is blank or appears in its label or in the string getpinyin returns for that
        // label. If nameList has entries, the label must also be one of them.
        List<Map<String, Object>> list = HrmStreamsUtil.listToNonAndDictinct(orgList, userStatus -> {
            String labelName = Util.null2String(SystemEnv.getHtmlLabelName(userStatus.getLabel().getLabel(), userStatus.getLabel().getDefname()));
            String getpinyin = Util.null2String(HrmCommonPinyinUtil.getpinyin(labelName));
            if (StringUtils.isNotBlank(name) && !(labelName.contains(name) || getpinyin.contains(name))) {
                return null;
            }
            if (CollectionUtils.isNotEmpty(nameList) && !nameList.contains(labelName)) {
                return null;
            }
            Map<String, Object> data = new HashMap<>();
            data.put("id", String.valueOf(userStatus.getId()));
            data.put("content", SystemEnv.getHtmlLabelName(userStatus.getLabel().getLabel(), userStatus.getLabel().getDefname()));
            return data;
        });
        // Unlike getBrowserData, this result carries only the data list and no data-type key.
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, list);
        return map;
    }

    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        Map<String, Object> map = new HashMap<>();
        String name = Util.null2String(params.get("searchValue"));

        // A quickSearchDatas payload replaces searchValue entirely; its name entry is used even
        // when searchValue was also sent.
        if (params.get("quickSearchDatas") != null) {
            Map<String, Object> quickSearchDatas = (Map<String, Object>) params.get("quickSearchDatas");
            name = Util.null2String(quickSearchDatas.get("name"));
        }
        // Copied into an effectively final variable because name is reassigned above and the
        // lambda below must capture it.
        String theName = name;
        // Walks every constant in declaration order. An empty search keeps them all. Otherwise the
        // same label-or-pinyin containment test as autocomplete applies, without any nameList
        // restriction. Because isEmpty is used without trimming, a searchValue of two spaces keeps
        // only labels that contain two spaces.
        List<Map<String, Object>> list = Arrays.stream(HrmCommonDataRuleUserStatus.values())
                .filter((userStatus) -> {
                    String labelName = Util.null2String(SystemEnv.getHtmlLabelName(userStatus.getLabel().getLabel(), userStatus.getLabel().getDefname()));
                    String getpinyin = Util.null2String(HrmCommonPinyinUtil.getpinyin(labelName));
                    return StringUtils.isEmpty(theName) || labelName.contains(theName) || getpinyin.contains(theName);
                }).map(userStatus -> {
                    Map<String, Object> data = new HashMap<>();
                    data.put("id", String.valueOf(userStatus.getId()));
                    data.put("content", SystemEnv.getHtmlLabelName(userStatus.getLabel().getLabel(), userStatus.getLabel().getDefname()));
                    return data;
                }).collect(Collectors.toList());

        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, list);
        // LIST_DATA marks the result as a flat list rather than a paged one.
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return map;
    }

    @Override
    public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {
        Map<String, Object> map = new HashMap<>();
        String selectedIds = Util.null2String(params.get(WeaBrowserConstant.BROWSER_MULT_DEST_SELECTIDS));
        // A missing or empty selection returns an empty map with neither the data key nor the type
        // key.
        if (selectedIds.length() <= 0) {
            return map;
        }

        // Each comma-separated piece is looked up on its own, so output order follows the order of
        // the selection.
        List<String> selectIdList = Arrays.stream(selectedIds.split(",")).filter(Objects::nonNull).collect(Collectors.toList());

        List<Map<String, String>> dataList = selectIdList.stream().map(id -> {
            // Pieces that findByIdOrName cannot resolve are dropped by the nonNull filter after
            // the map step.
            HrmCommonDataRuleUserStatus status = HrmCommonDataRuleUserStatus.findByIdOrName(id);
            if (status == null) {
                return null;
            }
            // The id written out comes from the resolved status, not from the input piece.
            return ImmutableMapUtil.of("id", String.valueOf(status.getId()), "content", SystemEnv.getHtmlLabelName(status.getLabel().getLabel(), status.getLabel().getDefname()));
        }).filter(Objects::nonNull).collect(Collectors.toList());
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, dataList);
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return map;
    }

    @Override
    public int getTotal(Map<String, Object> params) throws Exception {
        // Always reports 0, whatever the params.
        return 0;
    }

    @Override
    public Map<String, Object> saveBrowserHistoryData(Map<String, Object> map) throws Exception {
        // Stores nothing and returns an empty map.
        return new HashMap<>();
    }
}
