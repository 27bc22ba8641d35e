/*
 * Turns stored form field values into display data. Browser field ids are sent as BrowserParam
 * requests through CommonBrowserService, and the returned entities are matched back by outer key,
 * field id and data id. Option field ids are resolved from each field's own local option list, or
 * else from a data template via FormOptionDataService. The list and single-dto browser and option
 * methods wrap their input into the batch call and unwrap one key, so every browser lookup goes
 * through queryBrowserDataByMap and then queryBrowserByParam.
 */
package com.zalmevel.common.form.browser.service.data;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.BrowserParam;
import com.zalmevel.common.component.browser.rest.CommonBrowserService;
import com.zalmevel.common.form.browser.data.FormBrowserDataDto;
import com.zalmevel.common.form.browser.data.FormBrowserEntityDto;
import com.zalmevel.common.form.browser.data.FormOptionDataDto;
import com.zalmevel.common.form.browser.data.FormOptionDto;
import com.zalmevel.common.form.browser.service.option.FormOptionDataService;
import com.zalmevel.common.form.browser.util.FormBrowserUtil;
import com.zalmevel.common.form.dto.datasource.FormDataTemplateDto;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.form.api.rest.RemoteDataSourcesService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 访问浏览框的代理服务
 **/
@Service
public class FormBrowserDataServiceImpl implements FormBrowserDataService {
    private static final Logger logger = LoggerFactory.getLogger(FormBrowserDataServiceImpl.class);
    @Autowired
    private CommonBrowserService commonBrowserService;
    @RpcReference
    private RemoteDataSourcesService remoteDataSourcesService;
    @Autowired
    private FormOptionDataService formOptionDataService;

    /**
     * Outer map key used to wrap a plain list into the map shape queryBrowserDataByMap expects;
     * the same key is read back out of the result.
     */
    private static final String DEF_DATA_ID = "100";

    /**
     * Result shape is outer key, then fieldId, then a list with one entry per requested
     * browserDataId. Returns null when the input map is empty or the browser query yields an empty
     * map.
     */
    @Override
    public Map<String, Map<String, List<FormBrowserEntityDto>>> queryBrowserDataByMap(Map<String, List<FormBrowserDataDto>> dataParamMap, SimpleEmployee employee) {
        if (MapUtils.isNotEmpty(dataParamMap)) {
            // The entries are copied once and used twice, first to build the request params and
            // again to rebuild the result, so both passes see the same keys and dtos.
            List<Map.Entry<String, List<FormBrowserDataDto>>> entryList = new ArrayList<>(dataParamMap.entrySet());

            List<BrowserParam> browserParams = FormUtils.listObjToListNest(entryList, BrowserParam.class, entry -> {
                return FormUtils.listObjToList(entry.getValue(), BrowserParam.class, dataParam -> {
                    // A dto without data ids yields null instead of a BrowserParam, so no request
                    // is built for it.
                    return CollectionUtils.isNotEmpty(dataParam.getBrowserDataIds()) ? FormBrowserUtil.createBrowserParam(dataParam, employee) : null;
                });
            });
            //请求浏览框或自定义浏览框的结果集
            Map<String, List<BrowserEntity>> browserEntityMap = queryBrowserByParam(browserParams, employee);
            if (MapUtils.isNotEmpty(browserEntityMap)) {
                // Indexes the response as browser type, then lookup key, then entity, so each
                // requested id is found by map lookup instead of a list scan.
                Map<String, Map<String, FormBrowserEntityDto>> browserTypeByEntityMap = FormUtils.listObjToMapKey(new ArrayList<>(browserEntityMap.entrySet()), String.class, Map.Entry::getKey, entry -> {
                    return FormUtils.listObjToMapKey(entry.getValue(), String.class, browserEntity -> {
                        // For browser types in DOU_KEY_BROWSER_TYPE_MAP whose entity has a data
                        // key, the lookup key joins both parts, e.g. dataId "12" and dataKey "f1"
                        // give "12_f1"; otherwise it is just "12".
                        if(FormBrowserUtil.DOU_KEY_BROWSER_TYPE_MAP.containsKey(entry.getKey()) && Objects.nonNull(browserEntity.getDataKey())){
                            return String.join("_", browserEntity.getDataId(), browserEntity.getDataKey());
                        }else {
                            return browserEntity.getDataId();
                        }
                    }, browserEntity -> {
                        // Keeps the raw BrowserEntity inside the dto next to its id and display
                        // content.
                        return FormBrowserEntityDto.createRealDto(browserEntity.getDataId(), browserEntity.getContent(), browserEntity);
                    });
                });
                // Rebuilds the answer from the original entries, not from the response, so output
                // keys follow the request and ids the service did not return still get a slot.
                return FormUtils.listObjToMapKey(entryList, String.class, Map.Entry::getKey, entry -> {
                    return FormUtils.listObjToLinkedMapGroupNest(entry.getValue(), String.class, dataObj -> dataObj.getFieldId(), dataParam -> {
                        String fieldId = dataParam.getFieldId();

                        // The index is looked up by the type from getBrowserTypeByQueryAfter. If
                        // the service returned nothing for that type, the field maps to null.
                        Map<String, FormBrowserEntityDto> browserDataMap = browserTypeByEntityMap.get(FormBrowserUtil.getBrowserTypeByQueryAfter(dataParam));

                        return Objects.nonNull(browserDataMap) ? FormUtils.listObjToList(dataParam.getBrowserDataIds(), FormBrowserEntityDto.class, browserDataId -> {
                            // The compound key uses the field id, so for a double-key type, id
                            // "12" on field "f1" matches only an entity indexed as "12_f1".
                            String dataKey = String.join("_", browserDataId, fieldId);
                            // When the compound key is absent, or the type is not double-keyed,
                            // this falls back to the plain id. An id missing from both gives null
                            // at that position.
                            return FormBrowserUtil.DOU_KEY_BROWSER_TYPE_MAP.containsKey(dataParam.getBrowserType()) && browserDataMap.containsKey(dataKey) ? browserDataMap.get(dataKey) : browserDataMap.get(browserDataId);
                        }) : null;
                    });
                });
            }
            return null;
        }
        return null;
    }

    /**
     * Wraps the list under DEF_DATA_ID and returns just that group, keyed by fieldId. Returns null
     * for empty input or when nothing came back.
     */
    @Override
    public Map<String, List<FormBrowserEntityDto>> queryBrowserDataByList(List<FormBrowserDataDto> dataParamList, SimpleEmployee employee) {
        if (CollectionUtils.isNotEmpty(dataParamList)) {
            Map<String, Map<String, List<FormBrowserEntityDto>>> dataIdGroupMap = queryBrowserDataByMap(FormUtils
                    .<String, List<FormBrowserDataDto>>newHashMap().put(DEF_DATA_ID, dataParamList)
                    .builder(), employee);
            // The batch call can return null, so the check avoids a NullPointerException before
            // the key is read.
            if (Objects.nonNull(dataIdGroupMap) && dataIdGroupMap.size() > 0 && dataIdGroupMap.containsKey(DEF_DATA_ID)) {
                return dataIdGroupMap.get(DEF_DATA_ID);
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Runs a single dto through the list path and picks out its own fieldId. Returns null for a
     * null dto or when that field has no result.
     */
    @Override
    public List<FormBrowserEntityDto> listBrowserDataByDto(FormBrowserDataDto dataParam, SimpleEmployee employee) {
        if (Objects.nonNull(dataParam)) {
            Map<String, List<FormBrowserEntityDto>> fieldIdGroup = queryBrowserDataByList(FormUtils.newArrayList(dataParam), employee);
            if (Objects.nonNull(fieldIdGroup) && fieldIdGroup.containsKey(dataParam.getFieldId())) {
                return fieldIdGroup.get(dataParam.getFieldId());
            }
        }
        return null;
    }

    /**
     * 发送浏览框请求，返回浏览框数据
     *
     * @param browserParams 浏览框请求参数
     * @param employee      员工对象
     * @return 返回浏览框前端显示内容字段
     */
    @Override
    public Map<String, List<BrowserEntity>> queryBrowserByParam(List<BrowserParam> browserParams, SimpleEmployee employee) {
        // Any exception from the remote call or the logging below is caught, and an empty map is
        // returned instead.
        try {
            if (CollectionUtils.isNotEmpty(browserParams)) {
                // The employee is dereferenced only when params exist; a null employee then throws
                // and falls into the catch, giving an empty map.
                int langId = I18nLanguageUtil.getLangId(employee.getEmployeeId());
                // Every param carries the employee's language id as a string, so the service can
                // return content in that language.
                FormUtils.listForEach(browserParams, (browserParam, index) -> {
                    browserParam.setLanguageId(String.valueOf(langId));
                });
                long begin = System.currentTimeMillis();
                Map<String, List<BrowserEntity>> stringListMap = commonBrowserService.queryBrowserByParam(browserParams);
                long end = System.currentTimeMillis();
                logger.info("[PERFORMANCE][TIME]commonBrowserService##queryBrowserByParam：" + (end - begin));
                //用于输出浏览框数据高问题的排查日志
                if (Optional.of(browserParams).map(a -> a.get(0)).map(BrowserParam::getCustomParam).map(a -> a.containsKey("testBrowser")).orElse(false)) {
                    // When the first param's custom map contains "testBrowser", the serialized
                    // request and response are written back into that same map, where callers
                    // holding the params list can read them.
                    browserParams.get(0).getCustomParam().put("testBrowserParam", JSON.toJSONString(browserParams));
                    browserParams.get(0).getCustomParam().put("testBrowserData", JSON.toJSONString(stringListMap));
                }
                // 返回的浏览框数据中存在异常时输出日志
                if (Objects.nonNull(stringListMap) && stringListMap.containsKey("error")) {
                    // The service reports failures as entities under the "error" key of the result
                    // map.
                    List<BrowserEntity> errorList = stringListMap.get("error");
                    // Builds one line per error entity, e.g. type "user", message "not found" and
                    // ids [1,2] give "user:not found,dataIds:1,2", joined by spaces.
                    String exceptionMessage = FormUtils.listJoinString(errorList," ", browserEntity -> {
                        HashMap<String, Object> customError = browserEntity.getCustom();
                        if(Objects.nonNull(customError)){
                            String browserType = String.valueOf(customError.get("browserType"));
                            String errorMessage = String.valueOf(customError.get("errorMessage"));
                            String dataIdText = FormUtils.listJoinString((List<String>)customError.get("dataIds"), ",", dataIdObj -> dataIdObj);
                            return String.join("", browserType, ":", errorMessage, ",dataIds:", dataIdText);
                        }
                        // Error entities without a custom map contribute null to the joined
                        // message.
                        return null;
                    });
                    // Logs the request params and the error text only when at least one error
                    // produced non-blank text; the map is returned with its "error" entry in
                    // either case.
                    if(CollectionUtils.isNotEmpty(errorList) && StringUtils.isNotBlank(exceptionMessage) && logger.isInfoEnabled()){
                        logger.info("FormBrowserDataService_queryBrowserByParam:" + JSON.toJSONString(browserParams));
                        logger.info("FormBrowserDataService_queryBrowserByParam:" + exceptionMessage);
                        return stringListMap;
                    }
                }
                return stringListMap;
            }
            // An empty or null param list makes no remote call and gives an empty map.
            return new HashMap<>();
        } catch (Exception e) {
            // Params are serialized only when info logging is on, since the list may be large.
            if (logger.isInfoEnabled()) {
                logger.info("FormBrowserDataService_queryBrowserByParam:" + JSON.toJSONString(browserParams));
            }
            logger.error("FormBrowserDataService_queryBrowserByParam:" + e.getMessage(), e);
            logger.error("error", e);
            return new HashMap<>();
        }
    }

    //*****************************************************************************************************
    //****************************************处理下拉框（选项字段）数据******************************************
    //*****************************************************************************************************
    /**
     * 获取选项字段的数据
     *
     * @param optionDataDto 选项字段数据获取对象
     * @param employee      员工对象
     * @return 返回获取的选项字段对象
     */
    @Override
    public List<FormOptionDto> listOptionData(FormOptionDataDto optionDataDto, SimpleEmployee employee) {
        // Wraps one dto into the batch call and returns the options for its fieldId. Returns null
        // when the dto is null or when the batch call failed.
        if (Objects.nonNull(optionDataDto)) {
            String fieldId = optionDataDto.getFieldId();
            Map<String, List<FormOptionDto>> resultMap = queryOptionData(FormUtils.newArrayList(optionDataDto), employee);
            return Objects.nonNull(resultMap) ? resultMap.get(fieldId) : null;
        }
        return null;
    }

    /**
     * 获取选项字段的数据
     *
     * @param optionDataDtoList 选项字段数据获取对象集合
     * @return 返回获取的选项字段对象集合
     */
    @Override
    public Map<String, List<FormOptionDto>> queryOptionData(List<FormOptionDataDto> optionDataDtoList, SimpleEmployee employee) {
        try {
            // 筛选出需要从本地数据中获取的
            List<FormOptionDataDto> localOptionList = FormUtils.listObjToList(optionDataDtoList, FormOptionDataDto.class, optionDataDto -> {
                // Dtos carrying their own non-empty option list are resolved locally, with no
                // service call.
                return CollectionUtils.isNotEmpty(optionDataDto.getLocalOptionDtoList()) ? optionDataDto : null;
            });
            // 根据fieldId将本地数据的结果分组
            Map<String, List<FormOptionDto>> localResultMap = FormUtils.listObjToMapKey(localOptionList, String.class, optionObj -> optionObj.getFieldId(), optionDataDto -> {
                // 分组并返回
                Map<String, FormOptionDto> localOptionDtoMap = FormUtils.listObjToMapKey(optionDataDto.getLocalOptionDtoList(), String.class, dtoObj -> dtoObj.getId());
                // Each requested option id maps to the local option with the same id, in request
                // order. E.g. ids ["a","c"] against local options a and b give [a, null].
                return FormUtils.listObjToList(optionDataDto.getOptionIdList(), FormOptionDto.class, optionIdObj -> localOptionDtoMap.getOrDefault(optionIdObj, null));
            });


            // 筛选出需要从模板获取的
            List<FormOptionDataDto> templateOptionList = FormUtils.listObjToList(optionDataDtoList, FormOptionDataDto.class, optionDataDto -> {
                // A dto goes to the template branch only if it has no local list and a non-empty
                // templateId, so no dto is resolved twice. Dtos with neither produce no entry.
                return CollectionUtils.isEmpty(optionDataDto.getLocalOptionDtoList()) && StringUtils.isNotEmpty(optionDataDto.getTemplateId()) ? optionDataDto : null;
            });
            // 根据fieldId将模板数据的结果分组
            Map<String, List<FormOptionDto>> templateResultMap = FormUtils.listObjToMapKey(templateOptionList, String.class, optionObj -> optionObj.getFieldId(), optionDataDto -> {
                // Long.valueOf throws on a non-numeric templateId; the catch then discards the
                // results for all fields, local ones included.
                FormDataTemplateDto templateDto = formOptionDataService.queryDetailsByIdsAndValueKeysForCascader(Long.valueOf(optionDataDto.getTemplateId()),
                        false,
                        optionDataDto.getOptionIdList(),
                        false,
                        null,
                        null);
                return Objects.nonNull(templateDto) ? FormUtils.listObjToList(templateDto.getDetailsList(), FormOptionDto.class, detailDto -> {
                    // The option id is the detail's valueKey when present, otherwise the detail
                    // id, and no third value is set.
                    return new FormOptionDto(Objects.nonNull(detailDto.getValueKey()) ? detailDto.getValueKey() : detailDto.getId(), detailDto.getName(), null);
                }) : null;
            });
            // Local and template results are merged into one map keyed by fieldId.
            return FormUtils.mapMerge(localResultMap, templateResultMap);
        }catch(Exception e){
            // Unlike the browser query, a failure here returns null, not an empty map, so callers
            // must check for null.
            if (logger.isInfoEnabled()) {
                logger.info("FormBrowserDataService##queryOptionData:" + JSON.toJSONString(optionDataDtoList));
            }
            logger.error("error", e);
            return null;
        }
    }

    //*****************************************************************************************************
    //****************************************处理文件******************************************
    //*****************************************************************************************************
    /**
     * 获取文件字段的数据
     *
     * @param browserDataDto 文件字段数据获取对象
     * @param employee      员工对象
     * @return 返回文件对象
     */
    @Override
    public List<FileObj> listFileData(FormBrowserDataDto browserDataDto, SimpleEmployee employee) {
        return null;
    }

    /**
     * 获取文件字段的数据
     *
     * @param optionDataDtoList 文件字段数据获取对象集合
     * @param employee      员工对象
     * @return 返回文件对象集合
     */
    @Override
    public Map<String, List<FileObj>> queryFileData(List<FormBrowserDataDto> optionDataDtoList, SimpleEmployee employee) {
        return null;
    }


    @Override
    public Map<String, List<BrowserEntity>> queryBrowserData(List<FormBrowserDataDto> dataParamList, SimpleEmployee employee) {
        return null;
    }

    @Override
    public List<BrowserEntity> listBrowserData(FormBrowserDataDto dataParam, SimpleEmployee employee) {
        return null;
    }
}
