/*
 * Turns package rows for custom browser definitions and browser trees into data-source link
 * descriptors, then asks a remote packing endpoint to format them. handleWithResult gathers links
 * from buildCustomBrowserInfo (custom_browser_info rows, each with relation entries for its
 * custom_browser_field_info rows) and from buildCustomBrowserTree (custom_browser_tree rows). Both
 * builders keep only rows whose source_group is listed in supportGroup. If no link is built, an
 * empty result is returned and no remote call is made. Each builder and the remote call catch and
 * log their own exceptions, so failures give partial or empty lists instead of propagating.
 */
package com.zalmevel.common.component.browser.immi;

import cn.hutool.core.collection.CollUtil;

import com.google.common.collect.Lists;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.rest.requestservice.RestBrowserRequest;
import com.zalmevel.component.utils.base.Utils;
import com.zalmevel.component.utils.spring.IOCContext;
import com.zalmevel.framework.remote.client.rest.RestClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;

/**
 * 自定义浏览按钮迁移到数据管理台脚本
 *
 */
public class CustomBrowserImmigrationHandler {
    private static final Logger log = LoggerFactory.getLogger(CustomBrowserImmigrationHandler.class);


    /**
     * The only source_group values that produce links; a row is kept when its group's string form
     * equals one of these exactly, and any other group is skipped.
     */
    private static final List<String> supportGroup = Arrays.asList("weaver-ebuilder-form-service", "weaver-workflow-report-serviceworkflowreport", "weaver-esb-setting-serviceesbCustom");


    /**
     * 根据数据构建打包数据源信息
     *
     * @param map         安装包数据信息
     * @param serviceName 服务名称
     * @return
     */
    public static CustomBrowserImmigrationResult handleWithResult(Map<String, List<Map<String, Object>>> map, String serviceName) {
        // In the early return below a fresh result is returned whose formatDataSourceLinkConfig is
        // left null, while a failed remote call gives an empty list instead, so callers see null
        // for no input and empty for a failed request.
        CustomBrowserImmigrationResult customBrowserImmigrationResult = new CustomBrowserImmigrationResult();
        List<Map<String, Object>> dataSourceLinks = new ArrayList<>();
        // Info links are added before tree links, so that is their order in the posted list.
        CollUtil.addAll(dataSourceLinks, buildCustomBrowserInfo(map, serviceName));
        CollUtil.addAll(dataSourceLinks, buildCustomBrowserTree(map, serviceName));

        if (CollUtil.isEmpty(dataSourceLinks)) {
            return new CustomBrowserImmigrationResult();
        }

        List<Map<String, Object>> formatDataSourceLinkConfig;
        try {
            // The client is looked up from the Spring context on each call, so this static method
            // works only once that context is running.
            RestClient restClient = IOCContext.getBean(RestClient.class);
            Map<String, Object> params = new HashMap<>();
            params.put("dataSourceLinks", dataSourceLinks);
            HttpHeaders httpHeaders = RestBrowserRequest.getHttpHeaders();
            // The body is a single map whose key is dataSourceLinks; the response is read as a raw
            // WeaResult, so the element type of its data is not checked here.
            WeaResult<List<Map<String, Object>>> weaResult =
                    restClient.postForObject(httpHeaders, "/sapi/packing/public/formatDataSourceLinkConfig",
                            params, WeaResult.class);
            formatDataSourceLinkConfig = weaResult.getData();
        } catch (Exception e) {
            // Any failure, including a null response whose getData throws, is logged and turns
            // into an empty list rather than an exception.
            log.error(e.getMessage(), e);
            formatDataSourceLinkConfig = Lists.newArrayList();

        }
        customBrowserImmigrationResult.formatDataSourceLinkConfig = formatDataSourceLinkConfig;
        return customBrowserImmigrationResult;
    }

    /**
     * 构建一个tree
     *
     * @param map
     * @return
     */
    private static List<Map<String, Object>> buildCustomBrowserTree(Map<String, List<Map<String, Object>>> map, String serviceName) {
        // Each tree row in a supported group becomes one link naming the custom_browser_tree
        // record by id; unlike info links these carry no relationDataList.
        List<Map<String, Object>> dataSourceLinks = Lists.newArrayList();
        try {
            List<Map<String, Object>> customBrowserTreeObj = map.get("custom_browser_tree");
            if (Objects.nonNull(customBrowserTreeObj)) {
                for (Map<String, Object> jsonObject : customBrowserTreeObj) {
                    // Converted to a string so the contains check against the string list can
                    // match; the same value is then stored as groupId.
                    Object sourceGroup = Utils.null2String(jsonObject.get("source_group"));
                    if (supportGroup.contains(sourceGroup)) {
                        Map<String, Object> dataSourceLink = new HashMap<>();
                        dataSourceLink.put("serviceName",serviceName);
                        dataSourceLink.put("tableService", "weaver-bcw-service");
                        dataSourceLink.put("tableName", "{$publicdb}.custom_browser_tree");
                        // data holds the row id, groupId and tableId hold its group and source
                        // ids, and the two FieldName entries name the columns those values come
                        // from.
                        dataSourceLink.put("data", jsonObject.get("id"));
                        dataSourceLink.put("groupId", sourceGroup);
                        dataSourceLink.put("groupFieldName", "source_group");
                        dataSourceLink.put("tableId", jsonObject.get("source_id"));
                        dataSourceLink.put("tableFieldName", "source_id");
                        dataSourceLink.put("sourceType", "LOGIC");
                        // The tree's columns go as one comma-separated string, not a list.
                        dataSourceLink.put("fieldName", "primary_field,sup_field,show_name,node_icon_field,node_field,sup_node_field");
                        dataSourceLinks.add(dataSourceLink);
                    }
                }
            }

        } catch (Exception e) {
            // An exception ends the loop, but links built before it are still returned.
            log.error(e.getMessage(), e);
        }
        return dataSourceLinks;
    }

    /**
     * 构建数据源基本信息
     * 需要包括字段信息
     *
     * @param map
     * @param serviceName
     * @return
     */
    private static List<Map<String, Object>> buildCustomBrowserInfo(Map<String, List<Map<String, Object>>> map, String serviceName) {
        // Each supported info row becomes one link, plus one relation entry for every field-info
        // row that belongs to that browser.
        List<Map<String, Object>> dataSourceLinks = Lists.newArrayList();
        try {
            List<Map<String, Object>> customBrowserObj = map.get("custom_browser_info");
            List<Map<String, Object>> customBrowserFieldInfo = map.get("custom_browser_field_info");
            // A missing field-info table is treated as empty, so browsers still get a link with an
            // empty relationDataList.
            if (Objects.isNull(customBrowserFieldInfo)) {
                customBrowserFieldInfo = Lists.newArrayList();
            }
            if (Objects.nonNull(customBrowserObj)) {
                for (Map<String, Object> jsonObject : customBrowserObj) {
                    Object sourceGroup = Utils.null2String(jsonObject.get("source_group"));
                    if (supportGroup.contains(sourceGroup)) {
                        Map<String, Object> dataSourceLink = new HashMap<>();
                        dataSourceLink.put("serviceName", serviceName);
                        dataSourceLink.put("tableService", "weaver-bcw-service");
                        dataSourceLink.put("tableName", "{$publicdb}.custom_browser_info");
                        Object browserId = jsonObject.get("id");
                        dataSourceLink.put("data", browserId);
                        dataSourceLink.put("groupId", sourceGroup);
                        dataSourceLink.put("groupFieldName", "source_group");
                        dataSourceLink.put("tableId", jsonObject.get("source_id"));
                        dataSourceLink.put("tableFieldName", "source_id");
                        dataSourceLink.put("sourceType", "LOGIC");
                        dataSourceLink.put("fieldName", "fixed_condition,image_field_value");
                        List<Map<String, Object>> relationDataList = Lists.newArrayList();
                        String browserIdStr = Utils.null2String(browserId);
                        // Ids are compared by string form, so a browser id 5 stored as a number
                        // matches field rows whose browser_id is 5 or "5"; each matching field row
                        // contributes its own id. All field rows are scanned once per browser.
                        List<Object> fieldInfoIds = customBrowserFieldInfo.stream().filter(field -> Utils.null2String(field.get("browser_id")).equals(browserIdStr)).map(field -> field.get("id")).collect(Collectors.toList());
                        for (Object fieldInfoId : fieldInfoIds) {
                            Map<String, Object> relationData = new HashMap<>();
                            relationData.put("relationTableName", "{$publicdb}.custom_browser_field_info");
                            relationData.put("relationServiceName", "weaver-bcw-service");
                            relationData.put("relationFieldName", "field_name");
                            // mainId is the field-info row id, and relationFieldName names the
                            // field_name column of that row.
                            relationData.put("mainId", fieldInfoId);
                            relationDataList.add(relationData);
                        }
                        // Always set, even when empty, so every info link carries this key.
                        dataSourceLink.put("relationDataList", relationDataList);
                        dataSourceLinks.add(dataSourceLink);
                    }
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return dataSourceLinks;
    }

    /**
     * Its body is empty, so calling it has no effect; handleWithResult holds the working logic.
     */
    @Deprecated
    public static void handle(Map<String, List<Map<String, Object>>> map) {
    }


}
