/*
 * Resolves form browse-button and dropdown content by routing each request to one of three backing
 * services by its data type. A single request is routed directly. Batched requests are flattened,
 * grouped by type, handed group by group to FormThreadPoolUtils, merged into one field-keyed map
 * and then split back under the caller's keys. Timing notes go into the form context's cost map
 * when one is found. The list overload wraps its input under a fixed key and reuses the map
 * overload.
 */
package com.zalmevel.common.form.browser.service.api;

import com.zalmevel.common.form.browser.data.FormBrowserDataDto;
import com.zalmevel.common.form.browser.data.FormBrowserDataTypeEnum;
import com.zalmevel.common.form.browser.data.FormBrowserEntityDto;
import com.zalmevel.common.form.browser.data.FormOptionDataDto;
import com.zalmevel.common.form.browser.data.FormOptionDto;
import com.zalmevel.common.form.browser.service.data.FormBrowserDataService;
import com.zalmevel.common.form.browser.service.file.FormBrowserFileService;
import com.zalmevel.common.form.browser.service.option.FormOptionDataService;
import com.zalmevel.common.form.browser.util.FormBrowserUtil;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.util.FormThreadPoolUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * description: 浏览按钮接口服务类
 *
 */
@Service
public class FormBrowserApiServiceImpl implements FormBrowserApiService {
    /**
     * 日志引入
     */
    protected final static Logger logger = LoggerFactory.getLogger(FormBrowserApiServiceImpl.class);
    /**
     * Fixed outer key used by the list overload to wrap its input and then read the result back
     * out.
     */
    private final static String DEF_DATA_ID = "100";
    /**
     * Field id written into a single request that arrives without one.
     */
    private final static String DEF_FIELD_ID = "1000";

    //下拉选项接口服务类
    @Autowired
    private FormOptionDataService formOptionDataService;

    //基本浏览按钮服务类
    @Autowired
    private FormBrowserDataService formBrowserDataService;

    //文件浏览按钮服务类
    @Autowired
    private FormBrowserFileService formBrowserFileService;

    @Override
    public List<FormBrowserEntityDto> listBrowserDataByDto(FormBrowserDataDto dataParam, SimpleEmployee operator) {
        // Mutates the caller's dto, so the default field id stays on the object after the call.
        if (Objects.isNull(dataParam.getFieldId())) {
            dataParam.setFieldId(DEF_FIELD_ID);
        }
        if (Objects.isNull(dataParam.getDataTypeEnum())) {
            // The type can still be null here if the component key maps to nothing; such a request
            // falls through to the basic service below.
            dataParam.setDataTypeEnum(FormBrowserUtil.getDataTypeEnum(dataParam.getComponentKey()));
        }
        // The branches are checked in order; anything unmatched, including null, goes to the basic
        // service.
        if (FormBrowserDataTypeEnum.BROWSER_FILE_TYPE.equals(dataParam.getDataTypeEnum())) {
            return formBrowserFileService.listFileDataByDto(dataParam, operator);
        } else if (FormBrowserDataTypeEnum.BROWSER_BASIC_TYPE.equals(dataParam.getDataTypeEnum())) {
            return formBrowserDataService.listBrowserDataByDto(dataParam, operator);
        } else if (FormBrowserDataTypeEnum.BROWSER_OPTION_TYPE.equals(dataParam.getDataTypeEnum())) {
            return formOptionDataService.listOptionDataByDto(dataParam, operator);
        } else {
            //其他类型默认按基本浏览按钮处理
            return formBrowserDataService.listBrowserDataByDto(dataParam, operator);
        }
    }

    @Override
    public Map<String, List<FormBrowserEntityDto>> queryBrowserDataByList(List<FormBrowserDataDto> dataParamList, SimpleEmployee operator) {
        if (CollectionUtils.isNotEmpty(dataParamList)) {
            // Example: a list of two dtos becomes {"100": [dto1, dto2]}, and the reply's "100"
            // entry is the fieldId-to-content map returned below.
            Map<String, Map<String, List<FormBrowserEntityDto>>> resultMap = queryBrowserDataByList(FormUtils.<String, List<FormBrowserDataDto>>newHashMap().put(DEF_DATA_ID, dataParamList).builder(), operator);
            // The map overload can return null, which this check turns into an empty map.
            if (MapUtils.isNotEmpty(resultMap) && resultMap.containsKey(DEF_DATA_ID)) {
                return resultMap.getOrDefault(DEF_DATA_ID, new HashMap<>());
            }
        }
        // An empty or null input list, or no "100" entry in the reply, yields an empty map rather
        // than null.
        return new HashMap<>();
    }

    @Override
    public Map<String, Map<String, List<FormBrowserEntityDto>>> queryBrowserDataByList(Map<String, List<FormBrowserDataDto>> dataParamMap, SimpleEmployee operator) {
        if (MapUtils.isNotEmpty(dataParamMap)) {
            // Accumulates content from every type group, keyed by field id, before it is split
            // back per outer key.
            Map<String, List<FormBrowserEntityDto>> resultMap = new LinkedHashMap<>(16);
            // The same entry list is used for flattening, for the cost-map lookup and for the
            // final regrouping, so outer keys come back from it.
            List<Map.Entry<String, List<FormBrowserDataDto>>> entryList = new ArrayList<>(dataParamMap.entrySet());
            //数据分组
            Map<String, List<FormBrowserDataDto>> dataDtoGroup = FormUtils.listObjToMapGroup(FormUtils.listObjToListNest(entryList, FormBrowserDataDto.class, Map.Entry::getValue),
                    String.class, (given) -> Objects.nonNull(given.getDataTypeEnum()) ? given.getDataTypeEnum().toString() : Objects.toString(FormBrowserUtil.getDataTypeEnum(given.getComponentKey()), FormBrowserDataTypeEnum.BROWSER_BASIC_TYPE.toString()));
            try {
                // The cost map is taken only from the first dto of the first entry; if any link in
                // that chain is null, timing is not recorded.
                Map<String, String> costTime = CollectionUtils.isNotEmpty(entryList) && Objects.nonNull(entryList.get(0)) && CollectionUtils.isNotEmpty(entryList.get(0).getValue()) && Objects.nonNull(entryList.get(0).getValue().get(0))
                        ? (Objects.nonNull(entryList.get(0).getValue().get(0).getFormId()) ? FormContext.get(entryList.get(0).getValue().get(0).getFormId()).getCostTime() : null) :
                        null;
                if (Objects.nonNull(dataDtoGroup) && dataDtoGroup.size() > 0) {
                    // Each type group is handled by the lambda, and the list collects one map, or
                    // null, per group.
                    List<Map<String, List<FormBrowserEntityDto>>> dataMapList = FormThreadPoolUtils.executorHandlerByFuture(new ArrayList<>(dataDtoGroup.entrySet()),
                            (given) -> {
                                // Measured per group, so each recorded cost covers only that
                                // group's service call.
                                long startTime = System.currentTimeMillis();
                                try {
                                    //文件浏览按钮
                                    if (FormBrowserDataTypeEnum.BROWSER_FILE_TYPE.toString().equals(given.getKey())) {
                                        Map<String, List<FormBrowserEntityDto>> listMap = formBrowserFileService.queryFileDataByList(given.getValue(), operator);
                                        if (Objects.nonNull(costTime)) {
                                            // The key includes the thread name, so entries written
                                            // for different groups do not overwrite each other.
                                            costTime.put(Thread.currentThread().getName() + " [query-file] fileClientService.findFileObjs cost", String.format("(%s)ms", System.currentTimeMillis() - startTime));
                                        }
                                        return listMap;
                                    } else if (FormBrowserDataTypeEnum.BROWSER_BASIC_TYPE.toString().equals(given.getKey())) {
                                        Map<String, List<FormBrowserEntityDto>> listMap = formBrowserDataService.queryBrowserDataByList(given.getValue(), operator);
                                        if (Objects.nonNull(costTime)) {
                                            costTime.put(Thread.currentThread().getName() + " [query_browser] commonBrowserService.queryBrowserByParam cost", String.format("(%s)ms", System.currentTimeMillis() - startTime));
                                        }
                                        return listMap;
                                    } else if (FormBrowserDataTypeEnum.BROWSER_OPTION_TYPE.toString().equals(given.getKey())) {
                                        Map<String, List<FormBrowserEntityDto>> listMap = formOptionDataService.listOptionDataByList(given.getValue(), operator);
                                        if (Objects.nonNull(costTime)) {
                                            costTime.put(Thread.currentThread().getName() + " [query-option BROWSER_OPTION_TYPE] listOptionDataByList cost", String.format("(%s)ms", System.currentTimeMillis() - startTime));
                                        }
                                        return listMap;
                                    }
                                } catch (Exception e) {
                                    logger.error("FormBrowserApiService_dataMapList_queryBrowserDataByList:" + e.getMessage(), e);
                                } finally {
                                    // Runs for every group, including ones that failed or had an
                                    // unknown type key.
                                    logger.info(" queryBrowserDataByList 耗时  {} 耗时={}", given.getKey(), (System.currentTimeMillis() - startTime));
                                }
                                // Reached for an unrecognised type key or after a caught
                                // exception; such null maps are skipped when merging.
                                return null;
                            });
                    if (CollectionUtils.isNotEmpty(dataMapList)) {
                        for (Map<String, List<FormBrowserEntityDto>> dataMap : dataMapList) {
                            // Null or empty group results add nothing to resultMap.
                            if (MapUtils.isNotEmpty(dataMap)) {
                                // Each group result's field-id keys are merged into resultMap with
                                // their entity lists.
                                FormUtils.listObjToCustomMapGroupNest(resultMap, new ArrayList<>(dataMap.entrySet()), String.class, Map.Entry::getKey, (given) -> {
                                    return FormUtils.listObjToList(given.getValue(), FormBrowserEntityDto.class, item -> item);
                                });
                            }
                        }
                    }
                    // If no group produced content, nothing is regrouped and the method ends with
                    // null.
                    if (MapUtils.isNotEmpty(resultMap)) {
                        // Builds an index of field id to (entity id to entity) so each requested
                        // data id can be found directly.
                        Map<String, Map<String, FormBrowserEntityDto>> resultDataMap = FormUtils.listObjToMapKey(new ArrayList<>(resultMap.entrySet()), String.class, Map.Entry::getKey, (given) -> {
                            return FormUtils.listObjToMapKey(given.getValue(), String.class, FormBrowserEntityDto::getId, item -> item);
                        });
                        //数据分组返回
                        return FormUtils.listObjToMapKey(entryList, String.class, Map.Entry::getKey, (given) -> {
                            return FormUtils.listObjToLinkedMapGroupNest(given.getValue(), String.class, FormBrowserDataDto::getFieldId, (item) -> {
                                // Content is looked up by the dto's field id alone, whichever
                                // outer key the dto came from.
                                Map<String, FormBrowserEntityDto> entityMap = resultDataMap.get(item.getFieldId());
                                if (MapUtils.isNotEmpty(entityMap)) {
                                    // The dto's browserDataIds are mapped through the index in the
                                    // order they were requested, so output follows request order
                                    // rather than service order.
                                    return FormUtils.listObjToList(item.getBrowserDataIds(), FormBrowserEntityDto.class, entityMap::get);
                                }
                                // A field with no fetched content maps to null instead of an empty
                                // list.
                                return null;
                            });
                        });
                    }
                }
            } catch (Exception e) {
                // Any failure in grouping, dispatch or regrouping is logged here and the method
                // returns null.
                logger.error("[EXCEPTION]FormBrowserApiService_queryBrowserDataByList:" + e.getMessage(), e);
            }
        }
        // Null covers an empty input map, no type groups, no merged content, or an exception.
        return null;
    }

    @Override
    public List<FormOptionDto> listOptionData(FormOptionDataDto optionDataDto, SimpleEmployee operator) {
        // Option data is served by the basic browser service, not the option service used for
        // option-type browse requests.
        return formBrowserDataService.listOptionData(optionDataDto, operator);
    }
    
    
}
