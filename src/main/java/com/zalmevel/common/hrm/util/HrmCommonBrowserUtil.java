/*
 * Static helpers for the browser-selection component. They build display-template maps that say
 * which data keys go in which row, append coloured status tags to an employee's display text, and
 * read paging, search and tree-filter values from a request parameter map. Template builders put
 * their result under "default", and one variant also under "outer". When more than three keys are
 * given, the flat theme map is replaced by a list of HrmBrowserTemplateDto rows. The status
 * overloads all end in one getContentDesc that picks the tag, and those without language arguments
 * take language and tenant from the current user. templateNameQuery combines buildNameQueryMap
 * with a Browser autocomplete call to look names up.
 */
package com.zalmevel.common.hrm.util;

import com.google.common.collect.Lists;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.rest.domain.BrowserQueryNameParam;
import com.zalmevel.common.component.browser.service.Browser;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.domain.employee.HrmCommonStatusType;
import com.zalmevel.common.hrm.dto.HrmBrowserTemplateRowDto;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserTemplateDto;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.department.SimpleDepartment;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.user.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;

public class HrmCommonBrowserUtil {

    /**
     * The throwing private constructor blocks instantiation, even through reflection, because the
     * class holds only static methods.
     */
    private HrmCommonBrowserUtil() throws InstantiationException {
        throw new InstantiationException("Utilities are not allowed to be instantiated");
    }

    /**
     * Writes into the caller's map under WeaBrowserConstant.BROWSER_RESULT_TEMPLATE and replaces
     * any template already there. It uses three fixed keys in the col1_row2 theme.
     */
    public static void initNameDepartmentPositionTemplate(Map<String, Object> map){
        HashMap<String, Object> basemap = new HashMap<>();
        //姓名 部门 岗位
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("contentDesc");
        dataKeys.add("department");
        dataKeys.add("position");

        HashMap<String, Object> defaultMap = new HashMap<>();
        defaultMap.put("theme", "col1_row2");
        defaultMap.put("dataKeys", dataKeys);
        basemap.put("default", defaultMap);
        map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, basemap);
    }

    /**
     * 构造浏览框内容
     * @param dataKeys
     * @return
     */
    public static Map<String, Object> initResourceTemplate(List<String> dataKeys){
        HashMap<String, Object> basemap = new HashMap<>();
        Map<String, Object> defaultMap = new HashMap<>();
        defaultMap.put("theme", "col1_row2");
        defaultMap.put("dataKeys", dataKeys);
        basemap.put("default", defaultMap);
        // With four or more keys, the plain map under "default" is replaced by the three-row list
        // from buildCustomFieldTemplate. Consumers of "default" therefore get either a Map or a
        // List, depending on the key count.
        if(CollectionUtils.isNotEmpty(dataKeys) && dataKeys.size() > 3){
            basemap.put("default", buildCustomFieldTemplate(dataKeys));
        }
        return basemap;
    }


    /**
     * 构造浏览框内容
     * @param dataKeys
     * @return
     */
    public static Map<String, Object> initEmployeeTemplate(List<String> dataKeys){
        HashMap<String, Object> basemap = new HashMap<>();
        Map<String, Object> defaultMap = new HashMap<>();
        defaultMap.put("theme", "col1_row2");
        defaultMap.put("dataKeys", dataKeys);
        basemap.put("default", defaultMap);
        // The size test runs on the list before "avatar" is removed. So
        // ["avatar","name","dept","post"] still counts as four and takes this branch.
        if (CollectionUtils.isNotEmpty(dataKeys) && dataKeys.size() > 3) {
            //构造模板数据
            List<HrmBrowserTemplateDto> templates = new ArrayList<>();
            HrmBrowserTemplateDto template = new HrmBrowserTemplateDto();
            template.setKey("col1");
            List<HrmBrowserTemplateRowDto> configs = new ArrayList<>();
            HrmBrowserTemplateRowDto row1 = new HrmBrowserTemplateRowDto();
            row1.setKey("col1_row1");
            List<HashMap<String, Object>> row1Configs = new ArrayList<>();
            HrmBrowserTemplateRowDto row2 = new HrmBrowserTemplateRowDto();
            row2.setKey("col1_row2");
            List<HashMap<String, Object>> row2Configs = new ArrayList<>();
            //移除头像
            dataKeys = dataKeys.stream().filter(e-> !StringUtils.equals(e,"avatar")).collect(Collectors.toList());
            // Unlike buildCustomFieldTemplate, there is no cap here, so every key after the first
            // lands in the second row.
            for (int i = 0; i < dataKeys.size(); i++) {
                if(i == 0){
                    HashMap<String, Object> rowConfig = new HashMap<>(16);
                    rowConfig.put("key", dataKeys.get(i));
                    row1Configs.add(rowConfig);
                }else{
                    HashMap<String, Object> rowConfig = new HashMap<>(16);
                    rowConfig.put("key", dataKeys.get(i));
                    row2Configs.add(rowConfig);

                }
            }
            row1.setConfigs(row1Configs);
            row2.setConfigs(row2Configs);
            configs.add(row1);
            configs.add(row2);
            template.setConfigs(configs);
            templates.add(template);
            // This list replaces the flat map put earlier, so "default" holds the list whenever
            // this branch runs.
            basemap.put("default" , templates);
        }
        return basemap;
    }


    /**
     * 构造浏览框内容
     * @param dataKeys
     * @return
     */
    public static Map<String, Object> initResourceWithOuterTemplate(List<String> dataKeys,List<String> outerDataKeys){
        HashMap<String, Object> basemap = new HashMap<>();
        Map<String, Object> defaultMap = new HashMap<>();
        defaultMap.put("theme", "col1_row2");
        defaultMap.put("dataKeys", dataKeys);
        basemap.put("default", defaultMap);
        if(CollectionUtils.isNotEmpty(dataKeys) && dataKeys.size() > 3){
            basemap.put("default", buildCustomFieldTemplate(dataKeys));
        }

        // The "outer" entry is added in every case. It holds outerDataKeys as given, in the plain
        // col1_row2 theme without the row split.
        Map<String, Object> outerMap = new HashMap<>();
        outerMap.put("theme", "col1_row2");
        outerMap.put("dataKeys", outerDataKeys);
        basemap.put("outer", outerMap);
        return basemap;
    }

    /**
     * Writes into the caller's map in the same way as initNameDepartmentPositionTemplate, using
     * the content and team keys.
     */
    public static void initEmployeeExtend(Map<String, Object> map){

        HashMap<String, Object> defaultMap = new HashMap<>();
        HashMap<String, Object> basemap = new HashMap<>();
        //内容 团队
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("content");
        dataKeys.add("team");

        defaultMap.put("theme", "col1_row2");
        defaultMap.put("dataKeys", dataKeys);
        basemap.put("default", defaultMap);
        map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, basemap);

    }

    public static String getContentExtraDesc(String desc, SimpleEmployee simpleEmployee,
                                             HrmQueryParam queryParam,int lanId,String tenantKey){
        // The part-time tag is considered only when the query targets a department with a positive
        // id and the employee's own department is known and different.
        if(queryParam.getType().equals(EntityType.department)){
            Long queryId  = queryParam.getTargetId();
            if(null != queryId && queryId > 0L){
                Long userDepartmentId = Optional.ofNullable(simpleEmployee.getDepartment()).map(SimpleDepartment::getId).orElse(null);
                // A missing department id falls back to queryId, so the values compare equal and
                // no tag is added. Only a known, different department passes.
                if(!Optional.ofNullable(userDepartmentId).orElse(queryId).equals(queryId)){
                    if(simpleEmployee.getIsPartTime() != null
                            && simpleEmployee.getIsPartTime()){
                        desc += "<span style='color:red'>(" + SystemEnv.getHtmlLabelName(34116L, lanId,tenantKey,"兼职") + ")</span>";
                    }
                }
            }
        }
        return desc;
    }

    public static String getContentDesc(String desc, String loginStatus, String personalStatus, Boolean isPartTime,int lanId,String tenantKey){
        HrmCommonStatusType statusType = HrmCommonStatusType.findById(personalStatus);
        // Only one tag is appended, in priority order: part-time, then unavailable personnel
        // status, then the "invited" login status. A part-time employee who has left shows only
        // the part-time tag.
        if(isPartTime != null
                && isPartTime.equals(Boolean.TRUE)){
            desc += "<span style='color:red'>(" + SystemEnv.getHtmlLabelName(34116L, lanId,tenantKey,"兼职") + ")</span>";
        }else if(HrmCommonStatusType.unavailable.equals(statusType)) {
            desc += "<span style='color:red'>(" + SystemEnv.getHtmlLabelName(15247L, lanId,tenantKey,"离职") + ")</span>";
        }else if ("invited".equalsIgnoreCase(loginStatus)) {
            desc += "<span style='color:red'>(" + SystemEnv.getHtmlLabelName(40242L, lanId,tenantKey,"未激活") + ")</span>";
        }
        return desc;
    }
    /**
     * Passes false for part-time, so this overload can add only the left or not-activated tag.
     * Language and tenant come from the current user.
     */
    public static String getContentDesc(String desc, String loginStatus, String personalStatus){
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        return getContentDesc(desc,loginStatus,personalStatus,false,HrmLanUtil.getLanId(currentUser.getEmployeeId()),currentUser.getTenantKey());
    }

    public static String getContentDesc(SimpleEmployee employee,int lanId,String tenantKey){
        return getContentDesc(employee.getUsername(), employee.getLoginStatus(),employee.getPersonnelStatus(),employee.getIsPartTime(),lanId,tenantKey);
    }

    /**
     * Same as the overload above, but the language id and tenant key come from the logged-in user
     * through HrmContextUtil and HrmLanUtil.
     */
    public static String getContentDesc(SimpleEmployee employee){
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        return getContentDesc(employee.getUsername(), employee.getLoginStatus(),employee.getPersonnelStatus(),employee.getIsPartTime(),HrmLanUtil.getLanId(currentUser.getEmployeeId()),currentUser.getTenantKey());
    }

    /**
     * 获取分页页码
     * @param params 入参
     * @return 页码
     */
    public static int findCurrent(Map<String,Object> params){
        // The value goes through String.valueOf and then Integer.valueOf, so both 2 and "2" give
        // 2. A missing map or key gives 1, and text that is not an integer throws
        // NumberFormatException.
        return Optional.ofNullable(params).map(p -> p.get("current"))
                .map(String::valueOf).map(Integer::valueOf).orElse(1);
    }

    /**
     * 获取分页大小
     * @param params
     * @return
     */
    public static int findPageSize(Map<String,Object> params){
        // Uses the same conversion as findCurrent, with 10 as the default page size.
        return Optional.ofNullable(params).map(p -> p.get("pageSize"))
                .map(String::valueOf).map(Integer::valueOf).orElse(10);
    }

    /**
     * SneakyThrows lets any checked exception from the browser call propagate without a throws
     * clause.
     */
    @lombok.SneakyThrows
    public static List<BrowserEntity> templateNameQuery(BrowserQueryNameParam nameParam, Browser browser){
        Map<String, Object> queryMap = buildNameQueryMap(nameParam.getNames());
        // With no usable names, an empty list comes back and the browser is never called.
        if(queryMap == null){
            return Lists.newArrayList();
        }
        Map<String, Object> map = browser.browserAutoComplete(queryMap);

        // The autocomplete result is expected to hold its rows in a raw list under "data".
        List dataList = (List) map.get("data");

        // EnumUtils.getEnum returns null when the browser type matches no constant, and that null
        // is passed on to the row conversion.
        HrmBrowserTypeEnums typeEnums = EnumUtils.getEnum(HrmBrowserTypeEnums.class, nameParam.getBrowserType());

        // Each row is converted to a BrowserEntity, and the results pass through
        // HrmStreamsUtil.listToNonAndDictinct.
        return HrmStreamsUtil.listToNonAndDictinct(dataList, d-> (HrmDTOBeanMapTool.transToBrowserEntity(d,typeEnums)));
    }

    public static Map<String, Object> buildNameQueryMap(List<String> names){
        // Names first go through HrmStreamsUtil.listToNonAndDictinct. Null is returned when
        // nothing remains, so templateNameQuery can stop early.
        List<String> formatList = HrmStreamsUtil.listToNonAndDictinct(names);
        if(CollectionUtils.isEmpty(formatList)){
            return null;
        }
        // Requests page 1 with a page size of 500 for the cleaned name list.
        return ImmutableMapUtil.of("nameList", formatList,
                "pageSize", 500,
                "current",1,
                "searchValue", ""
        );
    }

    public static String findSearchValue(Map<String,Object> params){
        // Keywords from the quick-search object take precedence. searchValue is read only when
        // they are blank, and null params give null.
        String name = Optional.ofNullable(params).map(p-> p.get("quickSearchDatas"))
                .map(o-> Util.null2String(Util.getPropertyValue(o,"keywords")))
                .orElse(null);
        if(StringUtils.isBlank(name)){
            name = Optional.ofNullable(params).map(p->Util.null2String(p.get("searchValue")))
                    .orElse(null);
        }
        return name;
    }

    public static List<String> findNameList(Map<String,Object> params){
        // Unchecked cast: the stored value must be a List of strings, or callers fail when they
        // read elements.
        return (List<String>) params.get("nameList");
    }

    /**
     * Splits keys into at most three rows under column "col1". Index 0 goes to row one, indexes 1
     * and 2 to row two, index 3 to row three, and any key from index 4 on is dropped. For
     * [a,b,c,d,e] the rows are [a], [b,c] and [d].
     */
    public static List<HrmBrowserTemplateDto> buildCustomFieldTemplate(List<String> dataKeys){
        //构造模板数据
        List<HrmBrowserTemplateDto> templates = new ArrayList<>();
        HrmBrowserTemplateDto template = new HrmBrowserTemplateDto();
        template.setKey("col1");
        List<HrmBrowserTemplateRowDto> configs = new ArrayList<>();
        HrmBrowserTemplateRowDto row1 = new HrmBrowserTemplateRowDto();
        row1.setKey("col1_row1");
        List<HashMap<String, Object>> row1Configs = new ArrayList<>();
        HrmBrowserTemplateRowDto row2 = new HrmBrowserTemplateRowDto();
        row2.setKey("col1_row2");
        List<HashMap<String, Object>> row2Configs = new ArrayList<>();

        HrmBrowserTemplateRowDto row3 = new HrmBrowserTemplateRowDto();
        List<HashMap<String, Object>> row3Configs = new ArrayList<>();
        row3.setKey("col1_row3");
        for (int i = 0; i < dataKeys.size(); i++) {
            if(i == 0){
                HashMap<String, Object> rowConfig = new HashMap<>(16);
                rowConfig.put("key", dataKeys.get(i));
                row1Configs.add(rowConfig);
            }else if(i < 3){
                HashMap<String, Object> rowConfig = new HashMap<>(16);
                rowConfig.put("key", dataKeys.get(i));
                row2Configs.add(rowConfig);
            }else if(i < 4){
                HashMap<String, Object> rowConfig = new HashMap<>(16);
                rowConfig.put("key", dataKeys.get(i));
                row3Configs.add(rowConfig);
            }

        }
        row1.setConfigs(row1Configs);
        row2.setConfigs(row2Configs);
        row3.setConfigs(row3Configs);
        configs.add(row1);
        configs.add(row2);
        configs.add(row3);
        template.setConfigs(configs);
        templates.add(template);
        return templates;
    }

    /**
     * 是否calandar-loadData请求
     * @param params
     * @return
     */
    public static boolean fromCalandar(Map<String,Object> params){
        if(params == null){
            return false;
        }
        // Only a real Boolean true counts. The string "true" or a missing key gives false.
        return Boolean.TRUE.equals(params.get("fromCalandar"));
    }

    /**
     * 获取onlyVirtualId
     * @param params
     * @return
     */
    public static Long getOnlyVirtualId(Map<String,Object> params){
        return Util.getLongValue(params.get("onlyVirtualId"));
    }

    /**
     * getSelectVirtualId
     * @param params
     * @return
     */
    public static Long getSelectVirtualId(Map<String,Object> params){
        // leftCompanyId is passed first and companyId second to
        // HrmStreamsUtil.ofNullValueWithDefValue.
        return HrmStreamsUtil.ofNullValueWithDefValue(Util.getLongValue(params.get("leftCompanyId")),Util.getLongValue(params.get("companyId")));
    }

    /**
     *
     * 获取查询子组织数据
     * 是否包含下级组织
     * @param params
     * @return
     */
    public static boolean isLeftContainSub(Map<String,Object> params){
        if(params == null){
            return false;
        }
        // As with fromCalandar, only a Boolean TRUE under leftAllLevel means sub-organisations are
        // included.
        return Boolean.TRUE.equals(params.get("leftAllLevel"));
    }

    /**
     * 获取左侧树的组织筛选项
     * @param params
     * @return
     */
    public static Long getSelectOrgId(Map<String,Object> params){
        return Util.getLongValue(params.get("leftTreeSelectedId"));
    }

    /**
     * 判断当前页面是否为移动端
     * @param params
     * @return
     */
    public static boolean checkCurrentIsMobile(Map<String,Object> params){
        // Only a Boolean TRUE under isMobile counts as a mobile page.
        return Boolean.TRUE.equals(params.get("isMobile"));
    }
}
