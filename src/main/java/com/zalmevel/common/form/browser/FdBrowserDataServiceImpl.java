/*
 * Resolves display data, such as names, file objects and link data, for the values of browse,
 * option and file fields on form records, and writes the results back onto the records' data
 * options. buildBrowserDataToData groups each record's details by field into FdBrowserDataDto
 * requests keyed by record id. The public queryBrowserDataByDataMap fills the module, base-setting
 * flags and component category maps into the shared FdBrowserDto, and buildBrowserParamByDto then
 * completes every request from field metadata. The private overload sends part of the requests to
 * the redundancy store and the rest to a live query through FormBrowserApiService, then merges the
 * two results into a map of record id to field id to entity list. Custom relate browsers then
 * receive link data from CommonCustomBrowserService, and the timing of each stage goes into the
 * cost map of the FormContext entry for the form id.
 */
package com.zalmevel.common.form.browser;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.util.CommonCustomBrowserService;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.browser.data.FormBrowserDataDto;
import com.zalmevel.common.form.browser.data.FormBrowserDataTypeEnum;
import com.zalmevel.common.form.browser.data.FormBrowserEntityDto;
import com.zalmevel.common.form.browser.service.api.FormBrowserApiService;
import com.zalmevel.common.form.browser.util.FormBrowserUtil;
import com.zalmevel.common.form.common.FormCommonService;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.service.FormDataRedundancyService;
import com.zalmevel.common.form.dto.setting.FormBaseSettingDto;
import com.zalmevel.common.form.ebuilder.component.service.FormComponentPropertyService;
import com.zalmevel.common.form.enums.component.FormComponentCategory;
import com.zalmevel.common.form.formmanage.basesetting.FormBaseSettingService;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.param.FormDataRedundancyParam;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.searchentity.FormComponentSearchEntity;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.handler.HandlerEntity;
import com.zalmevel.common.form.util.handler.HandlerObject;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.common.form.util.map.MapBuilder;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.core.entity.IdGenerator;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

/**
 * Spring bean shared by all callers. Per-call state lives only in the FdBrowserDto argument, the
 * request maps and the FormContext entry for the form id, never in fields, so the bean itself
 * holds no request data between calls.
 */
@Service
public class FdBrowserDataServiceImpl implements FdBrowserDataService {

    final protected static Logger logger = LoggerFactory.getLogger(FdBrowserDataServiceImpl.class);

    @Resource
    private IdGenerator<Long> idGenerator;

    @Resource
    private FormService formService;

    @Resource
    private FormFieldService formFieldService;

    @Resource
    private FormCommonService formCommonService;

    /**
     * Performs the live lookups in queryBrowserDataByList; every request that the redundancy store
     * does not answer ends up here.
     */
    @Resource
    private FormBrowserApiService formBrowserApiService;

    /**
     * Loads the form's base setting when the FormContext entry has none cached; needReserve and
     * needAvatar defaults are derived from it.
     */
    @Resource
    private FormBaseSettingService formBaseSettingService;

    /**
     * Returns per-item link data for custom relate browsers, grouped by browser configuration id;
     * used only in appendCustomBrowserUrl.
     */
    @Resource
    private CommonCustomBrowserService commonCustomBrowserService;

    /**
     * Answers browser requests from stored redundant data and reports, under NotMatchFieldIdMap,
     * the fields it could not answer.
     */
    @Resource
    private FormDataRedundancyService formDataRedundancyService;

    /**
     * In this class it backs only listFormFieldByBrowserCache, which keeps a reduced field list
     * per form in a Redis hash.
     */
    @Resource
    private FormRedisGenericCacheManager formRedisGenericCacheManager;


    /**
     * Key under which Ebuilder and FormComponent requests carry a fastjson string of fieldId,
     * formId and module inside their browser custom parameters.
     */
    private static final String CUSTOM_FORM_PARAM_ATTR = "formParam";
    /**
     * First part of the Redis item key built in listFormFieldByBrowserCache, so the item this
     * class stores in a form's hash gets a name distinct from other items in that hash.
     */
    private static final String CURRENT_CLASS_SIMPLE_NAME = FdBrowserDataServiceImpl.class.getSimpleName();

    /**
     * Supplies the component-key-to-category map and the map of component keys whose option
     * objects must be returned. Both are fetched again on every call and are not cached in this
     * class.
     */
    @Resource
    private FormComponentPropertyService formComponentPropertyService;

    // 需要返回的浏览框类型  以及选项对多多中类型，需要返回全部类型
    private static final Map<String, String> COMPONENT_KEY_OPTION_LIST = FormUtils.listObjToMapKey(Arrays.asList(
            ComponentType.EmployeeScope,
            ComponentType.EmployeeOrganization,
            ComponentType.Employee,
            ComponentType.Department,
            ComponentType.Subcompany,
            ComponentType.DrivingRecord,
            ComponentType.EinvoiceComponent,
            ComponentType.CashBook,
            ComponentType.FileComponent,
            ComponentType.ImageComponent,
            ComponentType.AudioRecord,
            ComponentType.VideoRecord,
            ComponentType.SignatureComponent
    ), String.class, item -> item.toString(), item -> item.toString());

    /**
     * Adapter for callers that hold FormBrowserDataDto lists. It copies each DTO into an
     * FdBrowserDataDto with the same browser, module, field, template and component values, keeps
     * the same record-id keys, and delegates. needReserve is forced to FALSE first, so the public
     * entry keeps that value and the private overload sends every request straight to the live
     * query, without the redundancy store. Returns null when param is null or the map is empty.
     */
    @Override
    public Map<String, Map<String, List<FormBrowserEntityDto>>> queryBrowserDataByMap(
            FdBrowserDto param,
            Map<String, List<FormBrowserDataDto>> dataDtoMap,
            SimpleEmployee employee
    ) {
        if (Objects.nonNull(param) && MapUtils.isNotEmpty(dataDtoMap)) {
            // Set before delegating because the public entry only derives needReserve from the
            // base setting when it is null; a FALSE set here therefore survives.
            param.setNeedReserve(Boolean.FALSE);
            // The copy carries neither needAvatar nor rowId. needAvatar and customParam are filled
            // later by buildBrowserParamByDto, but only for fields found in the form's field list.
            Map<String, List<FdBrowserDataDto>> realDataDtoMap = FormUtils.listObjToMapKey(
                    new ArrayList<>(dataDtoMap.entrySet()),
                    String.class,
                    entry -> entry.getKey(),
                    entry -> FormUtils.listObjToList(entry.getValue(), FdBrowserDataDto.class, dataDto -> new FdBrowserDataDto.Builder()
                            .browserModule(dataDto.getBrowserModule())
                            .browserType(dataDto.getBrowserType())
                            .browserDataIds(dataDto.getBrowserDataIds())
                            .module(dataDto.getModule())
                            .fieldId(dataDto.getFieldId())
                            .browserCustomParam(dataDto.getBrowserCustomParam())
                            .dataTypeEnum(dataDto.getDataTypeEnum())
                            .templateId(dataDto.getTemplateId())
                            .componentKey(dataDto.getComponentKey())
                            .build()
                    )
            );

            return queryBrowserDataByDataMap(param, realDataDtoMap, employee);
        }
        // Missing input gives null rather than an empty map, so callers have to check the result
        // before reading it.
        return null;
    }

    /**
     * Main entry for resolving requests grouped by record id. It fills defaults into param,
     * derives needReserve and needAvatar from the form's base setting when the caller left them
     * null, publishes the component category maps in param's customParam, completes each request
     * with buildBrowserParamByDto, runs the private overload with the employee in both user roles,
     * and then tries to attach custom-browser links. Returns null for a null param or an empty
     * map.
     */
    @Override
    public Map<String, Map<String, List<FormBrowserEntityDto>>> queryBrowserDataByDataMap(FdBrowserDto param, Map<String, List<FdBrowserDataDto>> dataDtoMap, SimpleEmployee employee) {

        if (Objects.nonNull(param) && MapUtils.isNotEmpty(dataDtoMap)) {
            // The FormContext entry for the form id is expected to exist here, because its cost
            // map is read straight away. The same entry is read again below for the cached base
            // setting.
            Map<String, String> costTime = FormContext.get(param.getFormId()).getCostTime();
            // One StopWatch is reused for a series of unnamed tasks; getLastTaskTimeMillis reports
            // each finished task separately.
            StopWatch stopWatch = new StopWatch("[PERFORMANCE][TIME]1、 FdBrowserDataService##：" + param.getFormId());
            stopWatch.start();
            // The module is looked up from the cached form only when the caller left it null; a
            // form without a module leaves it null.
            if (Objects.isNull(param.getModule())) {
                param.setModule(
                        FormUtils.objTernaryGet(
                                formService.getByIdCache(param.getFormId(), employee),
                                item -> Objects.nonNull(item.getModule()) ? item.getModule().toString() : null
                        )
                );
            }
            // A base setting already placed in the context is reused, which avoids a second
            // getBaseSettingSimple call for the same form.
            FormContextParam formContextParam = FormContext.get(param.getFormId());
            // 全局配置
            FormBaseSettingDto baseSetting = (formContextParam.getFormBaseSettingDto() != null) ? formContextParam.getFormBaseSettingDto() : formBaseSettingService.getBaseSettingSimple(
                    param.getFormId(),
                    param.getModule(),
                    FormUser.createFormUser(employee),
                    null
            );
            // 如果不传，按全局配置的倒序/正序查询
            if (Objects.isNull(param.getNeedReserve())) {
                // needReserve defaults to the inverse of currentRelDetail. A setting value of TRUE
                // gives false, so every request goes to the live query. FALSE, null or no setting
                // at all gives true, so the redundancy store is tried first.
                boolean currentRelDetail = Objects.nonNull(baseSetting) && Boolean.TRUE.equals(baseSetting.getCurrentRelDetail());
                param.setNeedReserve(!currentRelDetail);
            }
            // 如果不传，按全局配置决定是否显示头像
            if (Objects.isNull(param.getNeedAvatar())) {
                // needAvatar defaults to false unless selectedDataShowAvatar is TRUE; a missing
                // base setting also gives false.
                boolean selectedDataShowAvatar = Objects.nonNull(baseSetting)
                        && Boolean.TRUE.equals(baseSetting.getSelectedDataShowAvatar());
                param.setNeedAvatar(selectedDataShowAvatar);
            }
            stopWatch.stop();
            // Cost keys start with the thread name, so two threads working on the same form id
            // write separate entries instead of overwriting each other.
            costTime.put(Thread.currentThread().getName() + " [getBaseSettingSimple] queryBrowserDataByDataMap cost", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
            stopWatch.start();
            // 翻译 组织架构类型浏览框 文件 图片 组件key
            // KEY: 组件标识 value: 返回对象类型
            FormComponentSearchEntity entity = new FormComponentSearchEntity();
            entity.setFormComponentCategory(FormComponentCategory.File);
            // The returned map is read under categoryMap and needReturnOptionObjTypeMap. Both
            // values are copied into customParam under the names that buildBrowserParamByDto and
            // the private overload read back.
            Map<String, Object> componentCategoryMap = formComponentPropertyService.getComponentPropertyAndCategory();
            // An existing customParam gets the two entries added to it. A null one is replaced by
            // a new map that holds only these two entries.
            if (param.getCustomParam() != null) {
                param.getCustomParam().put("componentCategoryMap", componentCategoryMap.get("categoryMap"));
                param.getCustomParam().put("needReturnOptionObjTypeMap", componentCategoryMap.get("needReturnOptionObjTypeMap"));
            } else {
                Map<String, Object> customParamComponent = new HashMap<>();
                customParamComponent.put("componentCategoryMap", componentCategoryMap.get("categoryMap"));
                customParamComponent.put("needReturnOptionObjTypeMap", componentCategoryMap.get("needReturnOptionObjTypeMap"));
                param.setCustomParam(customParamComponent);
            }
            // Must run before the query. It sets componentKey, dataTypeEnum, browser type, module
            // and refId on each request, and the split between redundancy and live lookup below is
            // decided by componentKey.
            buildBrowserParamByDto(param, dataDtoMap, employee);
            stopWatch.stop();
            costTime.put(Thread.currentThread().getName() + " [buildBrowserParamByDto] queryBrowserDataByDataMap cost", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
            stopWatch.start(" [queryBrowserDataByDataMap] queryBrowserDataByDataMap cost ");
            // Calls the private four-argument overload with the same employee for both roles, so
            // the shortcut path and the live query after the redundancy lookup run as the same
            // user.
            Map<String, Map<String, List<FormBrowserEntityDto>>> resultMap = queryBrowserDataByDataMap(param, dataDtoMap, employee, employee);
            stopWatch.stop();
            stopWatch.start(" [appendCustomBrowserUrl] queryBrowserDataByDataMap cost ");
            // 自定义浏览框通过中间层接口追加链接
            try {
                appendCustomBrowserUrl(param, dataDtoMap, resultMap, employee);
            } catch (Exception e) {
                logger.error("appendCustomBrowserUrl" + e.getMessage(), e);
            }
            stopWatch.stop();
            // prettyPrint returns several lines; newlines are replaced by a pipe so the whole
            // breakdown fits in one cost entry.
            costTime.put("   queryBrowserDataByDataMap 明细耗时  ", stopWatch.prettyPrint().replaceAll("\n", "|"));
            return resultMap;

        }
        return null;
    }

    /**
     * Splits requests between the redundancy store and the live browser query. With needReserve
     * FALSE every request goes straight to queryBrowserDataByList as currentUser. Otherwise,
     * requests whose component key is not live-routed are sent to the redundancy store first.
     * Live-routed requests, requests whose field id is in the store's NotMatchFieldIdMap, and
     * every request of a record missing from the store's result are then queried live as employee,
     * and the two results are merged per record.
     */
    private Map<String, Map<String, List<FormBrowserEntityDto>>> queryBrowserDataByDataMap(FdBrowserDto param, Map<String, List<FdBrowserDataDto>> dataDtoMap, SimpleEmployee employee, SimpleEmployee currentUser) {
        if (Objects.nonNull(param) && MapUtils.isNotEmpty(dataDtoMap)) {
            // Needs the same FormContext entry as the public entry, which has already used it, so
            // it exists on this path.
            Map<String, String> costTime = FormContext.get(param.getFormId()).getCostTime();
            StopWatch stopWatch = new StopWatch("[PERFORMANCE][TIME]2、 FdBrowserDataService##queryBrowserDataByDataMap:" + param.getFormId());
            // The entry list is taken once, so every map derived below walks the same record ids.
            List<Map.Entry<String, List<FdBrowserDataDto>>> dataDtoEntryList = new ArrayList<>(dataDtoMap.entrySet());
            // Only an explicit FALSE takes this shortcut. The public entry never passes null,
            // because it fills needReserve before calling.
            if (Objects.nonNull(param.getNeedReserve()) && Boolean.FALSE.equals(param.getNeedReserve())) {
                stopWatch.start("开关开启全部查最新");
                // Converts each request back to FormBrowserDataDto, the shape the browser API
                // service accepts.
                Map<String, List<FormBrowserDataDto>> browserDataDtoMap = FormUtils.listObjToMapKey(
                        dataDtoEntryList,
                        String.class,
                        Map.Entry::getKey,
                        entry -> FormUtils.listObjToList(entry.getValue(), FormBrowserDataDto.class, FdBrowserDataDto::toFormBrowserDataDto)
                );
                // Uses currentUser, not employee; the public entry passes the same employee for
                // both.
                Map<String, Map<String, List<FormBrowserEntityDto>>> mapMap = queryBrowserDataByList(browserDataDtoMap, currentUser);
                stopWatch.stop();
                costTime.put(Thread.currentThread().getName() + " [ queryBrowserDataByList ] queryBrowserDataByDataMap cost", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                return mapMap;
            }

            stopWatch.start("build equalRealHandler");
            // 查询数据库 -> 不包含
            Map<String, Object> customParam = param.getCustomParam();
            // KEY: 组件标识 value: 返回对象类型
            Map<String, String> needReturnOptionObjTypeMap = new HashMap<>();
            // Starts from the static list and then overlays the configured map from customParam. A
            // configured key can add to the live-routed set but can never remove a built-in one.
            needReturnOptionObjTypeMap.putAll(COMPONENT_KEY_OPTION_LIST);
            // customParam is not null here, because the public entry always attaches one before
            // calling this overload.
            if (customParam.containsKey("needReturnOptionObjTypeMap") && customParam.get("needReturnOptionObjTypeMap") != null) {
                Map<String, String> optionObjTypeMap = (Map<String, String>) customParam.get("needReturnOptionObjTypeMap");
                if (optionObjTypeMap != null && optionObjTypeMap.size() > 0) {
                    needReturnOptionObjTypeMap.putAll(optionObjTypeMap);
                }
            }
            // Component keys in componentKeyAddObjList are also treated as live-only; they are put
            // into a map keyed by themselves so the handler below can test membership.
            Map<String, String> realOptionKeyMap = FormUtils.listObjToMapKey(param.getComponentKeyAddObjList(), String.class, item -> item);
            // 查询数据库 -> 不包含
            HandlerObject<String, Boolean> equalRealHandler = componentKey ->
                    needReturnOptionObjTypeMap.containsKey(componentKey)
                            || FormBrowserUtil.isBrowserFile(componentKey) || realOptionKeyMap.containsKey(componentKey);

            // Merges live and redundancy results per record. When both are non-empty, the map is
            // rebuilt over the request record ids, and each record's two field maps are combined
            // with FormUtils.mapMerge, redundancy map first. When only the live map is non-empty
            // it is returned as is; in every other case the redundancy map is returned unchanged.
            HandlerEntity<Map<String, Map<String, List<FormBrowserEntityDto>>>,
                    Map<String, Map<String, List<FormBrowserEntityDto>>>,
                    Map<String, Map<String, List<FormBrowserEntityDto>>>> resultMapMergeHandler = (realMap, redundancyMap) -> {
                if (MapUtils.isNotEmpty(realMap) && MapUtils.isNotEmpty(redundancyMap)) {
                    return FormUtils.listObjToMapKey(
                            dataDtoEntryList,
                            String.class,
                            entry -> entry.getKey(),
                            entry -> {
                                Map<String, List<FormBrowserEntityDto>> realFieldMap = realMap.get(entry.getKey());
                                Map<String, List<FormBrowserEntityDto>> redundancyFieldMap = redundancyMap.get(entry.getKey());
                                return FormUtils.mapMerge(redundancyFieldMap, realFieldMap);
                            }
                    );
                } else if (MapUtils.isNotEmpty(realMap)) {
                    return realMap;
                }
                return redundancyMap;
            };
            stopWatch.stop();
            costTime.put(Thread.currentThread().getName() + " [build equalRealHandler] queryBrowserDataByDataMap cost", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
            stopWatch.start("查询冗余数据redundancyResultMap");

            // Copies only requests whose component key is not live-routed; live-routed requests
            // are mapped to null instead of a copy. Unlike the copy in queryBrowserDataByMap, this
            // one keeps needAvatar and rowId.
            Map<String, List<FdBrowserDataDto>> redundancyDataDtoMap = FormUtils.listObjToMapKey(
                    dataDtoEntryList,
                    String.class,
                    Map.Entry::getKey,
                    entry -> FormUtils.listObjToList(entry.getValue(), FdBrowserDataDto.class, fieldDto -> {
                        return !equalRealHandler.handler(fieldDto.getComponentKey())
                                ?
                                new FdBrowserDataDto.Builder()
                                        .browserModule(fieldDto.getBrowserModule())
                                        .browserType(fieldDto.getBrowserType())
                                        .browserDataIds(fieldDto.getBrowserDataIds())
                                        .module(fieldDto.getModule())
                                        .fieldId(fieldDto.getFieldId())
                                        .browserCustomParam(fieldDto.getBrowserCustomParam())
                                        .dataTypeEnum(fieldDto.getDataTypeEnum())
                                        .templateId(fieldDto.getTemplateId())
                                        .componentKey(fieldDto.getComponentKey())
                                        .needAvatar(fieldDto.getNeedAvatar())
                                        .rowId(fieldDto.getRowId())
                                        .build()
                                : null;
                    })
            );
            // Besides record-id entries, the redundancy service puts the field ids it could not
            // answer into the same result map under the key NotMatchFieldIdMap.
            Map<String, Map<String, List<FormBrowserEntityDto>>> redundancyResultMap = queryBrowserDataByRedundancy(param, redundancyDataDtoMap, employee);
            stopWatch.stop();
            costTime.put(Thread.currentThread().getName() + " [query-redundancyResultMap] queryBrowserDataByDataMap cost", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
            stopWatch.start("冗余未命中的筛选build realDataDtoMap");
            // Defaults to an empty map so the field-id checks below still work when the store
            // reported nothing unanswered.
            Map<String, List<FormBrowserEntityDto>> notMatchFieldIdMap = redundancyResultMap.getOrDefault("NotMatchFieldIdMap", new HashMap<>());
            // For each record the redundancy result covers, only live-routed requests and requests
            // whose field id the store left unanswered are kept, and an empty list becomes null. A
            // record that the store did not return at all has every one of its requests queried
            // live.
            Map<String, List<FormBrowserDataDto>> realDataDtoMap = FormListTool.listObjToMapKey(
                    dataDtoEntryList,
                    item -> item.getKey(),
                    item -> {
                        if (Objects.nonNull(redundancyDataDtoMap) && redundancyResultMap.containsKey(item.getKey())) {
                            List<FormBrowserDataDto> dataDtoList = FormListTool.listObjToList(item.getValue(), dataDto -> {
                                // Example: a Department field is live-routed and is kept. A field
                                // whose key is not live-routed and that the store answered is
                                // dropped. The same field is kept for the live query if its id
                                // appears in NotMatchFieldIdMap.
                                if (!(Boolean) equalRealHandler.handler(dataDto.getComponentKey()) && !notMatchFieldIdMap.containsKey(dataDto.getFieldId())) {
                                    return null;
                                }
                                return dataDto.toFormBrowserDataDto();
                            });
                            return CollectionUtils.isNotEmpty(dataDtoList) ? dataDtoList : null;
                        } else {
                            return FormListTool.listObjToList(item.getValue(), dataDto -> dataDto.toFormBrowserDataDto());
                        }
                    }
            );
            stopWatch.stop();
            costTime.put(Thread.currentThread().getName() + " [other-build realDataDtoMap] queryBrowserDataByDataMap cost", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
            logger.info("  other-build realDataDtoMap 耗时 {}  ", stopWatch.prettyPrint().replaceAll("\n", "|"));
            // If no record still needs a live lookup, the redundancy result is returned as is,
            // NotMatchFieldIdMap entry included.
            if (MapUtils.isNotEmpty(realDataDtoMap)) {
                stopWatch.start("补充查询realResultMap");
                // A failed live query comes back as an empty map from queryBrowserDataByList, so
                // the merge below falls back to the redundancy result.
                Map<String, Map<String, List<FormBrowserEntityDto>>> realResultMap = queryBrowserDataByList(realDataDtoMap, employee);
                stopWatch.stop();
                costTime.put(Thread.currentThread().getName() + " [queryBrowserDataByList] queryBrowserDataByDataMap cost", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                stopWatch.start("marge realResultMap");
                // When both maps are non-empty, the merged map is keyed only by the request record
                // ids, so the NotMatchFieldIdMap entry does not carry over into the result.
                Map<String, Map<String, List<FormBrowserEntityDto>>> resultMap = resultMapMergeHandler.handler(realResultMap, redundancyResultMap);
                stopWatch.stop();
                costTime.put(Thread.currentThread().getName() + " [marge realResultMap] queryBrowserDataByDataMap cost", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                return resultMap;
            }
            return redundancyResultMap;
        }
        return null;
    }

    /**
     * Attaches per-item link data for custom relate browsers. It selects RelateBrowser fields
     * whose browser type starts with customBrowser_, that have a refId, and where at least one
     * entity still lacks data. Entity ids are grouped by refId across all records, and one
     * getLinkUrl call covers all of them. Each entity whose id has a HashMap in the reply under
     * its refId gets a BrowserEntity with its content, id and that map as custom data.
     */
    @SuppressWarnings("unchecked")
    private void appendCustomBrowserUrl(
            FdBrowserDto param,
            Map<String, List<FdBrowserDataDto>> dataDtoMap,
            Map<String, Map<String, List<FormBrowserEntityDto>>> resultMap,
            SimpleEmployee employee) {
        // Read before the null checks, so the FormContext entry must exist even when there is
        // nothing to enrich.
        Map<String, String> costTime = FormContext.get(param.getFormId()).getCostTime();
        if (Objects.nonNull(resultMap) && Objects.nonNull(dataDtoMap)) {
            long startMillis;
            try {
                startMillis = System.currentTimeMillis();
                Map<String, List<String>> browserIdAndDataIdMap = new HashMap<>();
                Map<String, List<FormBrowserEntityDto>> browserContainerMap = new HashMap<>();
                for (Map.Entry<String, Map<String, List<FormBrowserEntityDto>>> entry : resultMap.entrySet()) {
                    // Records missing from the request map are skipped, because the request
                    // carries the componentKey, browser type and refId these checks need.
                    if (Objects.nonNull(entry.getValue()) && dataDtoMap.containsKey(entry.getKey())) {
                        List<FdBrowserDataDto> dataDtoList = dataDtoMap.get(entry.getKey());
                        // Indexes this record's requests by field id so each can be paired with a
                        // field entry of the result map.
                        Map<String, FdBrowserDataDto> toDataDtoMap = FormListTool.listObjToMapKey(
                                dataDtoList, item -> item.getFieldId());
                        for (Map.Entry<String, List<FormBrowserEntityDto>> listEntry : entry.getValue().entrySet()) {
                            List<FormBrowserEntityDto> entityDtoList = listEntry.getValue();
                            if (CollectionUtils.isNotEmpty(entityDtoList)) {
                                FdBrowserDataDto dataDto = toDataDtoMap.get(listEntry.getKey());
                                // 自定义浏览框调用中间层接口生成链接
                                if (Objects.nonNull(dataDto)
                                        // 关联浏览框
                                        && (ComponentType.RelateBrowser.toString().equals(dataDto.getComponentKey()))
                                        // 判断是否是自定义浏览框的类型
                                        && (Objects.nonNull(dataDto.getBrowserType()) && dataDto.getBrowserType().startsWith("customBrowser_"))
                                        // 存在refId（浏览框配置id）
                                        && (Objects.nonNull(dataDto.getRefId()))
                                        // 存在未返回data的数据
                                        && FormListTool.listSome(entityDtoList, item -> Objects.isNull(item.getData()))
                                ) {
                                    // Fields that share a refId, in the same record or in
                                    // different ones, append to one list, so a single call covers
                                    // every id for that configuration. Example: fields with refId
                                    // 7 and entity ids [1, 2] and [3] give 7 -> [1, 2, 3]. Every
                                    // entity of a qualifying field is added, including entities
                                    // that already have data.
                                    if (browserIdAndDataIdMap.containsKey(dataDto.getRefId())) {
                                        // The lists are new ArrayList copies, so appending never
                                        // changes the lists held in resultMap. The entity objects
                                        // themselves are shared, and that is how setData below
                                        // reaches the returned result.
                                        browserContainerMap.get(dataDto.getRefId()).addAll(new ArrayList<>(entityDtoList));
                                        browserIdAndDataIdMap.get(dataDto.getRefId())
                                                .addAll(
                                                        FormListTool.listObjToList(
                                                                entityDtoList,
                                                                item -> item.getId()
                                                        )
                                                );
                                    } else {
                                        browserContainerMap.put(dataDto.getRefId(), new ArrayList<>(entityDtoList));
                                        browserIdAndDataIdMap.put(
                                                dataDto.getRefId(),
                                                FormListTool.listObjToList(
                                                        entityDtoList,
                                                        item -> item.getId()
                                                )
                                        );
                                    }
                                }
                            }
                        }
                    }
                }
                costTime.put(Thread.currentThread().getName() + " [other-build getLinkUrl before] commonCustomBrowserService.getLinkUrl cost", String.format("(%s)ms", (System.currentTimeMillis() - startMillis)));
                // No remote call is made when no field qualified.
                if (MapUtils.isNotEmpty(browserIdAndDataIdMap)) {
                    startMillis = System.currentTimeMillis();
                    // 通过浏览框中间层返回个性化url
                    Map<String, Object> linkUrl = commonCustomBrowserService.getLinkUrl(browserIdAndDataIdMap, employee.getTenantKey());
                    if (MapUtils.isNotEmpty(linkUrl)) {
                        for (Map.Entry<String, List<FormBrowserEntityDto>> entry : browserContainerMap.entrySet()) {
                            Object object = linkUrl.get(entry.getKey());
                            // A refId with no entry, or with a value that is not a Map, leaves all
                            // its entities unchanged.
                            if (Objects.nonNull(object) && object instanceof Map) {
                                Map<String, Object> dataUrlMap = (Map<String, Object>) object;
                                FormUtils.listForEach(entry.getValue(), (dto, index) -> {
                                    // Only a java.util.HashMap value for the id is used. Any other
                                    // Map type or null leaves that entity's data as it was.
                                    Object urlObj = dataUrlMap.get(dto.getId());
                                    if (Objects.nonNull(urlObj) && urlObj instanceof HashMap) {
                                        HashMap<String, Object> urlObjMap = (HashMap<String, Object>) urlObj;
                                        // Replaces the entity's data even if it already had some,
                                        // because entities with data were gathered along with
                                        // those without.
                                        BrowserEntity data = new BrowserEntity();
                                        data.setContent(dto.getContent());
                                        data.setDataId(dto.getId());
                                        data.setCustom(urlObjMap);
                                        dto.setData(data);
                                    }
                                });
                            }
                        }
                    } else {
                        costTime.put(Thread.currentThread().getName() + " [other-build getLinkUrl] commonCustomBrowserService.getLinkUrl result is null", "null");
                    }
                    costTime.put(Thread.currentThread().getName() + " [other-build getLinkUrl] commonCustomBrowserService.getLinkUrl cost", String.format("(%s)ms", (System.currentTimeMillis() - startMillis)));
                }
            } catch (Exception e) {
                // Entities updated before the failure keep their new data; the error message, or
                // the word error when there is none, goes into the cost map.
                logger.error("[commonCustomBrowserService]error:", e);
                costTime.put(Thread.currentThread().getName() + " [other-build getLinkUrl] commonCustomBrowserService.getLinkUrl error", Objects.nonNull(e.getMessage()) ? e.getMessage() : "error");
            }
        }
    }

    /**
     * Wraps the request map and the form id into a FormDataRedundancyParam for the redundancy
     * service. param must not be null, since its form id is read without a check. Besides record
     * results, the returned map carries the NotMatchFieldIdMap entry that the private overload
     * uses.
     */
    @Override
    public Map<String, Map<String, List<FormBrowserEntityDto>>> queryBrowserDataByRedundancy(FdBrowserDto param, Map<String, List<FdBrowserDataDto>> dataDtoMap, SimpleEmployee employee) {
        FormDataRedundancyParam redundancyParam = new FormDataRedundancyParam();
        redundancyParam.setDataDtoMap(dataDtoMap);
        redundancyParam.setFormId(param.getFormId());
        return formDataRedundancyService.queryRedundancyForBrowserByFdBrowserDataDto(redundancyParam, employee);
    }

    /**
     * Errors from the browser API service are logged and turned into an empty map, so callers
     * treat a failed live query the same as one that found nothing.
     */
    private Map<String, Map<String, List<FormBrowserEntityDto>>> queryBrowserDataByList(
            Map<String, List<FormBrowserDataDto>> dataParamMap,
            SimpleEmployee employee) {
        try {
            return formBrowserApiService.queryBrowserDataByList(dataParamMap, employee);
        } catch (Exception e) {
            logger.error("[Exception]FdBrowserDataService_queryBrowserDataByList:" + e.getMessage(), e);
        }
        return new HashMap<>();
    }

    /***
     * @description 按表单字段补全浏览数据参数
     */
    private void buildBrowserParamByDto(FdBrowserDto param, Map<String, List<FdBrowserDataDto>> dataDtoMap, SimpleEmployee employee) {
        // Completes each request in place from its field's metadata; requests whose field id is
        // not in the form's field list are left untouched. The resolved field list is stored back
        // on param, so later calls in the same flow reuse it instead of loading the fields again.
        if (Objects.nonNull(param) && MapUtils.isNotEmpty(dataDtoMap)) {
            Long formId = param.getFormId();
            // Same module fallback as the public entry: the form is looked up only when param's
            // module is null.
            String module = Objects.nonNull(param.getModule()) ? param.getModule()
                    : FormUtils.objTernaryGet(
                    formService.getByIdCache(formId, employee),
                    item -> Objects.nonNull(item.getModule()) ? item.getModule().toString() : null
            );
            // A caller-supplied field list wins; an empty list counts as absent, and then all
            // simple fields of the form are loaded.
            List<SimpleFormField> formFieldList = CollectionUtils.isNotEmpty(param.getSimpleFormFields())
                    ? param.getSimpleFormFields()
                    : listFormFieldByBrowser(param, employee);
            // Field ids are turned into strings to match the String fieldId on each request.
            Map<String, SimpleFormField> fieldMap = FormUtils.listObjToMapKey(formFieldList, String.class, item -> String.valueOf(item.getId()));
            param.setSimpleFormFields(formFieldList);
            for (Map.Entry<String, List<FdBrowserDataDto>> entry : dataDtoMap.entrySet()) {
                if (CollectionUtils.isNotEmpty(entry.getValue())) {
                    for (FdBrowserDataDto dataDto : entry.getValue()) {
                        String fieldId = dataDto.getFieldId();
                        SimpleFormField formField = fieldMap.get(fieldId);
                        if (Objects.nonNull(formField)) {
                            String componentKey = formField.getComponentKey();
                            // module, formId, componentKey and needAvatar are overwritten from the
                            // form and from param, replacing any values the caller set on the
                            // request.
                            dataDto.setModule(module);
                            dataDto.setFormId(formId);
                            dataDto.setComponentKey(componentKey);
                            dataDto.setNeedAvatar(param.getNeedAvatar());
                            Map<String, Object> customParam = param.getCustomParam();
                            // Prefers the category map published by the public entry, so
                            // configured components also get a data type; without it, the
                            // utility's built-in mapping decides alone.
                            if (customParam.containsKey("componentCategoryMap") && customParam.get("componentCategoryMap") != null) {
                                Map<String, String> componentCategoryMap = (Map<String, String>) customParam.get("componentCategoryMap");
                                dataDto.setDataTypeEnum(FormBrowserUtil.getDataTypeEnum(componentKey, componentCategoryMap));
                            } else {
                                dataDto.setDataTypeEnum(FormBrowserUtil.getDataTypeEnum(componentKey));
                            }
                            // The request's customParam is merged with param's. For
                            // browserCustomParam, the builder adds the request's own entries first
                            // and param's entries after them.
                            dataDto.setCustomParam(FormUtils.mapMerge(dataDto.getCustomParam(), param.getCustomParam()));
                            // 与传入的参数合并
                            dataDto.setBrowserCustomParam(
                                    MapBuilder.create()
                                            .putAll(dataDto.getBrowserCustomParam())
                                            .putAll(param.getBrowserCustomParam())
                                            .builder()
                            );
                            // Basic browser requests get a browser type and module: relate
                            // browsers from the field's browserTypeParams, all others from the
                            // static browser field config. Option requests get only the field's
                            // data template id. Other data types keep just the common values set
                            // above.
                            if (FormBrowserDataTypeEnum.BROWSER_BASIC_TYPE.equals(dataDto.getDataTypeEnum())) {
                                //浏览框类型
                                dataDto.setDataTypeEnum(FormBrowserDataTypeEnum.BROWSER_BASIC_TYPE);
                                //关联浏览框处理
                                if (ComponentType.RelateBrowser.toString().equals(componentKey)) {
                                    if (fieldMap.containsKey(fieldId)) {
                                        String browserTypeAttr = "type";
                                        String browserModuleAttr = "module";
                                        SimpleFormField jsonObject = fieldMap.get(fieldId);
                                        Map<String, Object> browserTypeJson = jsonObject.getBrowserTypeParams();
                                        // Type and module are read only when both keys exist, and
                                        // the id becomes the refId that appendCustomBrowserUrl
                                        // groups links by. A params value is turned into text and
                                        // parsed only when FormUtils judges it to be JSON;
                                        // otherwise null is merged in.
                                        if (browserTypeJson != null && browserTypeJson.containsKey(browserModuleAttr) && browserTypeJson.containsKey(browserTypeAttr)) {
                                            dataDto.setRefId(browserTypeJson.get("id") != null ? browserTypeJson.get("id").toString() : null);
                                            dataDto.setBrowserType(browserTypeJson.get(browserTypeAttr) != null ? browserTypeJson.get(browserTypeAttr).toString() : null);
                                            dataDto.setBrowserModule(browserTypeJson.get(browserModuleAttr) != null ? browserTypeJson.get(browserModuleAttr).toString() : null);
                                            if (Objects.nonNull(browserTypeJson.get("params"))) {
                                                String params = String.valueOf(browserTypeJson.get("params"));
                                                Map<String, Object> browserCustomParam = FormUtils.isFastJsonFormat(params)
                                                        ? (Map<String, Object>) FormUtils.fastJsonParseObject(
                                                        params, Map.class, "Exception in custom parameter of browsing field. componentKey:" + componentKey + ",params:" + params)
                                                        : null;
                                                // 合并自定义参数
                                                dataDto.setBrowserCustomParam(FormUtils.mapMerge(browserCustomParam, dataDto.getBrowserCustomParam()));
                                            }
                                        }
                                    }
                                } else {//标准浏览框处理
                                    // Standard browsers take type and module from
                                    // FormBrowserUtil's config for the component key. A key
                                    // without a config keeps whatever type and module the request
                                    // already had.
                                    BrowserFieldTypeConfig config = FormBrowserUtil.findBrowserFieldTypeConfig(componentKey);
                                    if (Objects.nonNull(config)) {
                                        dataDto.setBrowserType(config.getType());
                                        dataDto.setBrowserModule(config.getModule());
                                        //电子表单处理
                                        if (ComponentType.Ebuilder.toString().equals(componentKey) || ComponentType.FormComponent.toString().equals(componentKey)) {
                                            // appId and sFormId are null when the field lacks
                                            // them. formParam holds fieldId, formId and module,
                                            // and is serialized with fastjson into one string
                                            // stored under CUSTOM_FORM_PARAM_ATTR.
                                            String appId = Optional.ofNullable(fieldMap.get(fieldId)).map(SimpleFormField::getAppid).map(String::valueOf).orElse(null);
                                            String sFormId = (fieldMap.get(fieldId) != null && fieldMap.get(fieldId).getsFormId() != null) ? fieldMap.get(fieldId).getsFormId().toString() : null;
                                            Map<String, Object> formParam = FormUtils.newHashMap()
                                                    .put("fieldId", fieldId)
                                                    .put("formId", String.valueOf(formId))
                                                    .put("module", module)
                                                    .builder();
                                            dataDto.setBrowserCustomParam(
                                                    FormUtils.mapMerge(
                                                            FormUtils.newHashMap()
                                                                    .put(CUSTOM_FORM_PARAM_ATTR, JSON.toJSONString(formParam))
                                                                    .put("appId", appId)
                                                                    .put("objId", sFormId)
                                                                    .builder(),
                                                            dataDto.getBrowserCustomParam()
                                                    )
                                            );
                                        } else if (ComponentType.Workflow.toString().equals(componentKey)) {
                                            // Workflow requests are tagged with needRichContent
                                            // true and with the form id as businessId; these
                                            // entries are passed to mapMerge ahead of the existing
                                            // browser params.
                                            dataDto.setBrowserCustomParam(
                                                    FormUtils.mapMerge(
                                                            FormUtils.newHashMap()
                                                                    .put("needRichContent", true)
                                                                    .put("businessId", String.valueOf(formId))
                                                                    .builder(),
                                                            dataDto.getBrowserCustomParam()
                                                    )
                                            );
                                        }
                                    }
                                }
                            } else if (FormBrowserDataTypeEnum.BROWSER_OPTION_TYPE.equals(dataDto.getDataTypeEnum())) {//选择框处理
                                // 取字段的数据模板id
                                dataDto.setTemplateId(Objects.nonNull(formField.getDataTemplateId()) ? String.valueOf(formField.getDataTemplateId()) : null);
                            }
                        }
                    }
                }
            }
        }
    }

    /***
     * @description 返回数据填写到detail
     */
    @Override
    public void buildBrowserDataToDetail(FdBrowserDto param, List<FormDataDetail> dataDetailList, SimpleEmployee employee) {
        // Wraps the detail list into one temporary FormData built from the current time in
        // milliseconds, so the shared path can key it as a record. The details are the same
        // objects, so the names and option objects filled in reach the caller's list. A null or
        // empty list does nothing.
        if (CollectionUtils.isNotEmpty(dataDetailList)) {
            FormData defFormData = new FormData(System.currentTimeMillis());
            defFormData.setDataDetails(dataDetailList);
            buildBrowserDataToData(param, FormUtils.newArrayList(new FormData[]{defFormData}), employee);
        }
    }

    /***
     * @description 返回数据填写到detail
     */
    @Override
    public void buildBrowserDataToData(FdBrowserDto param, List<FormData> formDataList, SimpleEmployee employee) {
        // Created outside the try, so the tasks recorded so far can still be printed after an
        // exception.
        StopWatch stopWatch = new StopWatch();
        try {
            stopWatch.start("  buildBrowserDataToData start 0 ");

            // 翻译 组织架构类型浏览框 组件key
            // KEY: 组件标识 value: 组件类型
            Map<String, String> componentCategoryMap = formComponentPropertyService.getComponentCategory();
            // KEY: 组件标识 value: 返回对象类型
            Map<String, String> needReturnOptionObjTypeMap = formComponentPropertyService.getNeedReturnOptionObjType();

            // The static keys are added on top of the configured ones. This map then decides both
            // which options keep their stored names in the grouping step and which components get
            // option objects written back.
            needReturnOptionObjTypeMap.putAll(COMPONENT_KEY_OPTION_LIST);

            // 上下文标记无需重新取名称时直接返回
            if (Objects.nonNull(param) && Objects.nonNull(param.getFormId()) && !param.isNeedForceQuery()) {
                FormContextParam contextParam = FormContext.get(param.getFormId());
                if (Objects.nonNull(contextParam) && Boolean.FALSE.equals(contextParam.getNeedNewName())) {
                    if (Objects.nonNull(contextParam.getCostTime())) {
                        contextParam.getCostTime().put(Thread.currentThread().getName() + " [build-browser needNewName] buildBrowserDataToData cost", "FALSE");
                    }
                    return;
                }
            }
            stopWatch.stop();
            // A null param or an empty record list queries nothing, but the stopwatch summary
            // after the try is still recorded.
            if (Objects.nonNull(param) && CollectionUtils.isNotEmpty(formDataList)) {
                stopWatch.start("  buildBrowserDataToData start 1 ");
                if (Objects.isNull(param.getModule())) {
                    param.setModule(
                            FormUtils.objTernaryGet(formService.getByIdCache(param.getFormId(), employee),
                                    item -> Objects.nonNull(item.getModule()) ? item.getModule().toString() : null)
                    );
                }
                // A caller-supplied field list wins; an empty one counts as absent, and then the
                // form's simple fields are loaded.
                List<SimpleFormField> formFieldList = CollectionUtils.isNotEmpty(param.getSimpleFormFields())
                        ? param.getSimpleFormFields() : listFormFieldByBrowser(param, employee);
                Map<String, SimpleFormField> fieldMap = FormUtils.listObjToMapKey(formFieldList, String.class, item -> String.valueOf(item.getId()));
                // With needDefComponentKey set, the configured-plus-static option map acts as the
                // component filter; otherwise the caller's componentKeyList does. An empty filter
                // lets every component through.
                Map<String, String> componentKeyList = param.getNeedDefComponentKey() ? needReturnOptionObjTypeMap
                        : FormUtils.listObjToMapKey(param.getComponentKeyList(), String.class, item -> item);
                Map<String, String> componentKeyAddObjList = FormUtils.listObjToMapKey(param.getComponentKeyAddObjList(), String.class, item -> item);
                // The FormContext entry for the form id is read without a null check, so it has to
                // exist once a non-empty record list reaches this point.
                FormContextParam formContextParam = FormContext.get(param.getFormId());
                // 全局配置
                FormBaseSettingDto baseSetting = (formContextParam.getFormBaseSettingDto() != null) ? formContextParam.getFormBaseSettingDto() : formBaseSettingService.getBaseSettingSimple(
                        param.getFormId(),
                        param.getModule(),
                        FormUser.createFormUser(employee),
                        null
                );
                // A set needReserve wins;
                // otherwise it is true unless the base setting's currentRelDetail is TRUE. E.g.
                // needReserve null and no setting gives true; needReserve null and setting TRUE
                // gives false.
                boolean needReserve = Objects.nonNull(param.getNeedReserve()) ? param.getNeedReserve()
                        : !Optional.ofNullable(baseSetting).map(set -> Boolean.TRUE.equals(set.getCurrentRelDetail())).orElse(false);


                stopWatch.stop();
                stopWatch.start("  buildBrowserDataToData start 2 ");
                // Builds one request per field per record, keyed by the record id as a string;
                // records without details map to null.
                Map<String, List<FdBrowserDataDto>> dataDtoMap = FormUtils.listObjToMapKey(
                        formDataList,
                        String.class,
                        item -> String.valueOf(item.getId()),
                        item -> {
                            if (CollectionUtils.isEmpty(item.getDataDetails())) {
                                return null;
                            }
                            // Details are grouped by their field's id; details without a form
                            // field get null as both key and value.
                            Map<String, List<FormDataDetail>> mapGroup = FormListTool.listObjToMapGroup(item.getDataDetails(),
                                    detail -> Optional.ofNullable(detail.getFormField())
                                            .map(IdEntity::getId)
                                            .map(String::valueOf)
                                            .orElse(null),
                                    detail -> Objects.nonNull(detail.getFormField()) ? detail : null
                            );
                            return FormListTool.listObjToList(new ArrayList<>(mapGroup.entrySet()), entry -> {
                                SimpleFormField formField = fieldMap.get(entry.getKey());
                                if (Objects.nonNull(formField)) {
                                    String fieldId = String.valueOf(formField.getId());
                                    String componentKey = formField.getComponentKey();
                                    // When needReserve is true and the component is not
                                    // live-routed, options that already have content are dropped,
                                    // so only nameless options are resolved again.
                                    List<FormDataOption> dataOptions = FormListTool.listObjRepeats(
                                            FormListTool.listObjToListNest(entry.getValue(), detail ->
                                                    needReserve
                                                            && !needReturnOptionObjTypeMap.containsKey(componentKey)
                                                            && !componentKeyAddObjList.containsKey(componentKey)
                                                            && !FormBrowserUtil.isBrowserFile(componentKey)
                                                            ? FormListTool.listObjToList(detail.getDataOptions(), item2 -> Objects.nonNull(item2.getContent()) ? null : item2)
                                                            : detail.getDataOptions()
                                            ), FormDataOption::getOptionId);
                                    // A field yields a request only when some option survives the
                                    // filtering and the component passes the filter. Example: with
                                    // needReserve true, a field of a key that is not live-routed
                                    // and whose options all have content produces no request, so
                                    // its stored names stay as they are.
                                    if (CollectionUtils.isNotEmpty(dataOptions) && (MapUtils.isEmpty(componentKeyList) || componentKeyList.containsKey(componentKey) || componentKeyAddObjList.containsKey(componentKey))) {
                                        // unExistName records whether any remaining option has
                                        // empty content.
                                        boolean unExistName = FormListTool.listSome(dataOptions, dataOption -> StringUtils.isEmpty(dataOption.getContent()));
                                        FdBrowserDataDto dataDto = new FdBrowserDataDto.Builder().fieldId(fieldId).unExistName(unExistName).build();
                                        dataDto.setCustomParam(param.getCustomParam());
                                        // 级联/树形选择需要返回其他选项数据
                                        if (ComponentType.Cascader.toString().equalsIgnoreCase(componentKey) || ComponentType.TreeSelect.toString().equalsIgnoreCase(componentKey)) {
                                            dataDto.setCustomParam(
                                                    FormUtils.mapMerge(
                                                            MapBuilder
                                                                    .create()
                                                                    .put("needOther", true)
                                                                    .builder(),
                                                            dataDto.getCustomParam()
                                                    )
                                            );
                                        }
                                        // Multi-level components store comma-joined ids in one
                                        // option, so each option is split and the parts are
                                        // flattened. Example: options "1,2" and "3" give ids [1,
                                        // 2, 3]; a blank option id adds nothing.
                                        if (FormBrowserUtil.isComponentMultiLevelType(componentKey)) {
                                            List<String> dataIds = FormUtils.listObjToListNest(dataOptions, String.class, dataOption -> FormUtils.listObjToList(StringUtils.isNotBlank(dataOption.getOptionId()) ? Arrays.asList(dataOption.getOptionId().split(",")) : null, String.class, String::toString));
                                            dataDto.setBrowserDataIds(dataIds);
                                        } else if (ComponentConfig.isRelateComponent(componentKey)
                                                || (componentCategoryMap.containsKey(componentKey)
                                                && FormComponentCategory.Relate.name().equalsIgnoreCase(componentCategoryMap.get(componentKey)))) { //浏览框
                                            //浏览框类型
                                            List<String> dataIds = FormUtils.listObjToList(dataOptions, String.class, FormDataOption::getOptionId);
                                            dataDto.setBrowserDataIds(dataIds);
                                            // For these four employee-range keys, ids are grouped
                                            // by the option's type under dataType. Example: type A
                                            // with ids 1 and 2 and type B with id 3 give {A: [1,
                                            // 2], B: [3]}. buildBrowserParamByDto later merges
                                            // param's browser params into this map.
                                            if (ComponentType.EmployeeScope.toString().equals(componentKey)
                                                    || ComponentType.EmployeeOrganization.toString().equals(componentKey)
                                                    || ComponentType.EmployeeShare.toString().equals(componentKey)
                                                    || ComponentType.EmployeeAuthShare.toString().equals(componentKey)) {
                                                Map<String, List<String>> dataTypeMap = FormUtils.listObjToMapGroup(dataOptions, String.class,
                                                        item2 -> Objects.nonNull(item2.getType()) ? item2.getType().toString() : null,
                                                        item2 -> Objects.nonNull(item2.getType()) ? item2.getOptionId() : null);
                                                dataDto.setBrowserCustomParam(
                                                        FormUtils.newHashMap()
                                                                .put("dataType", dataTypeMap)
                                                                .builder()
                                                );
                                            }
                                        } else if (ComponentConfig.isOptionComponent(componentKey)
                                                || (componentCategoryMap.containsKey(componentKey)
                                                && (FormComponentCategory.Select.name().equalsIgnoreCase(componentCategoryMap.get(componentKey))
                                                || FormComponentCategory.File.name().equalsIgnoreCase(componentCategoryMap.get(componentKey))))) { // 选择框
                                            // Select, option and file-category components send
                                            // their option ids as they are, one id per option.
                                            List<String> dataIds = FormUtils.listObjToList(dataOptions, String.class, FormDataOption::getOptionId);
                                            dataDto.setBrowserDataIds(dataIds);
                                        } else {
                                            // A component that is neither multi-level, relate nor
                                            // option-like gets no request, even when it passed the
                                            // filter.
                                            return null;
                                        }
                                        return dataDto;
                                    }
                                }
                                return null;
                            });
                        }
                );
                stopWatch.stop();
                stopWatch.start("  buildBrowserDataToData start 3 ");
                // Stored before the query, so buildBrowserParamByDto reuses this list instead of
                // loading the fields again.
                param.setSimpleFormFields(formFieldList);
                // 浏览框需要回名称的值
                Map<String, Map<String, List<FormBrowserEntityDto>>> browserDataByMap = queryBrowserDataByDataMap(param, dataDtoMap, employee);
                stopWatch.stop();
                if (MapUtils.isNotEmpty(browserDataByMap)) {
                    stopWatch.start("  buildBrowserDataToData start 4 ");
                    for (FormData formData : formDataList) {
                        String dataId = String.valueOf(formData.getId());
                        if (CollectionUtils.isNotEmpty(formData.getDataDetails())) {
                            // Results are matched back by the same string record id used as the
                            // request key.
                            Map<String, List<FormBrowserEntityDto>> dataGroupEntityMap = browserDataByMap.get(dataId);
                            if (MapUtils.isNotEmpty(dataGroupEntityMap)) {
                                // 遍历data一对多
                                for (FormDataDetail dataDetail : formData.getDataDetails()) {
                                    // 遍历detail字段
                                    if (Objects.nonNull(dataDetail.getFormField()) && CollectionUtils.isNotEmpty(dataDetail.getDataOptions())) {
                                        SimpleFormField formField = fieldMap.get(String.valueOf(dataDetail.getFormField().getId()));
                                        if (Objects.nonNull(formField)) {
                                            String fieldId = String.valueOf(formField.getId());
                                            String componentKey = formField.getComponentKey();
                                            // Uses the same component filter as the grouping step,
                                            // so fields skipped there are not touched here.
                                            if (!MapUtils.isEmpty(componentKeyList) && !componentKeyList.containsKey(componentKey) && !componentKeyAddObjList.containsKey(componentKey)) {
                                                continue;
                                            }
                                            List<FormBrowserEntityDto> fieldDataEntityList = dataGroupEntityMap.get(fieldId);
                                            if (CollectionUtils.isNotEmpty(fieldDataEntityList)) {
                                                // Entities are indexed by their id so each option
                                                // can find its entity by optionId.
                                                Map<String, FormBrowserEntityDto> fieldDataEntityMap = FormUtils.listObjToMapKey(fieldDataEntityList, String.class, item2 -> item2.getId());
                                                //政务组件填写名称
                                                if (FormBrowserUtil.isComponentMultiLevelType(componentKey)) {
                                                    Map<String, String> optionNameMap = FormUtils.listObjToMapKey(new ArrayList<>(fieldDataEntityMap.entrySet()), String.class, Map.Entry::getKey,
                                                            item2 -> Objects.nonNull(item2.getValue()) ? item2.getValue().getContent() : null);
                                                    // Multi-level options hold joined ids, so names are
                                                    // filled by formCommonService from the id-to-content
                                                    // map for the whole detail rather than option by
                                                    // option.
                                                    formCommonService.dealGovComponentDataDetail(dataDetail, formField, optionNameMap);
                                                } else {
                                                    for (FormDataOption dataOption : dataDetail.getDataOptions()) {
                                                        // Options of select components whose optionObj map
                                                        // has other set to TRUE keep their content and
                                                        // optionObj unchanged.
                                                        if (Objects.nonNull(dataOption.getOptionObj()) && ComponentConfig.isSelectComponent(componentKey) && dataOption.getOptionObj() instanceof Map && Objects.equals(Boolean.TRUE, ((Map<?, ?>) dataOption.getOptionObj()).get("other"))) {
                                                            continue;
                                                        }
                                                        FormBrowserEntityDto entityDto = fieldDataEntityMap.get(dataOption.getOptionId());
                                                        if (Objects.nonNull(entityDto)) {
                                                            // File and signature components keep stored content
                                                            // that is not blank. Other components take any
                                                            // non-null content from the result, even when
                                                            // content is already set.
                                                            if (ComponentConfig.isFileSignatureComponent(componentKey)) {
                                                                if (StringUtils.isBlank(dataOption.getContent())) {
                                                                    dataOption.setContent(entityDto.getContent());
                                                                }
                                                            } else if (Objects.nonNull(entityDto.getContent())) {
                                                                dataOption.setContent(entityDto.getContent());
                                                            }
                                                            // 系统文件(图片, 音|视频)
                                                            if (FormBrowserUtil.isBrowserFile(componentKey) || (componentCategoryMap.containsKey(componentKey) && FormComponentCategory.File.name().equalsIgnoreCase(componentCategoryMap.get(componentKey)))) {
                                                                // File components always get the entity's data as
                                                                // optionObj, even when it is null. The type is
                                                                // inferred only when it is unset and the data is a
                                                                // FileObj; for example, a FileComponent whose
                                                                // FileObj isImage gets ModuleSource.image, and
                                                                // otherwise file.
                                                                dataOption.setOptionObj(entityDto.getData());
                                                                if (Objects.isNull(dataOption.getType()) && Objects.nonNull(entityDto.getData()) && entityDto.getData() instanceof FileObj) {
                                                                    if (ComponentType.FileComponent.toString().equals(componentKey)) {
                                                                        dataOption.setType(((FileObj) entityDto.getData()).isImage() ? ModuleSource.image : ModuleSource.file);
                                                                    } else if (ComponentType.ImageComponent.toString().equals(componentKey)) {
                                                                        dataOption.setType(ModuleSource.imageFile);
                                                                    } else if (ComponentType.VideoRecord.toString().equals(componentKey)) {
                                                                        dataOption.setType(ModuleSource.video);
                                                                    } else if (ComponentType.AudioRecord.toString().equals(componentKey)) {
                                                                        dataOption.setType(ModuleSource.audio);
                                                                    }
                                                                }
                                                            } else {

                                                                // Image-select components get only the target id,
                                                                // parsed from the FieldOption's targetId. A
                                                                // non-numeric value is logged, and the option keeps
                                                                // its old target id.
                                                                if (ComponentConfig.isImageSelectComponents(componentKey)) {
                                                                    try {
                                                                        if (entityDto.getData() instanceof FieldOption) {
                                                                            String targetId = ((FieldOption) entityDto.getData()).getTargetId();
                                                                            if (StringUtils.isNotBlank(targetId)) {
                                                                                dataOption.setTargetId(Long.parseLong(targetId));
                                                                            }
                                                                        }
                                                                    } catch (Exception e) {
                                                                        logger.error(" setTargetId error msg = {} ", e.getMessage(), e);
                                                                    }
                                                                } else if (needReturnOptionObjTypeMap.containsKey(componentKey)) {
                                                                    if (FormBrowserUtil.isHrmBrowserType(componentKey)) {
                                                                        // HRM browser data is attached unless needAvatar is
                                                                        // exactly false: null or true sets optionObj, while
                                                                        // false leaves the existing optionObj as it was.
                                                                        if (Objects.isNull(param.getNeedAvatar()) || param.getNeedAvatar()) {
                                                                            dataOption.setOptionObj(entityDto.getData());
                                                                        }
                                                                    } else {
                                                                        dataOption.setOptionObj(entityDto.getData());
                                                                    }
                                                                } else if (componentKeyAddObjList.containsKey(componentKey)) {
                                                                    // Keys the caller listed in componentKeyAddObjList
                                                                    // always get the entity's data, null included.
                                                                    dataOption.setOptionObj(entityDto.getData());
                                                                } else if (ComponentType.RelateBrowser.toString().equals(componentKey)) {
                                                                    // Null data never clears an existing optionObj here,
                                                                    // so link data from appendCustomBrowserUrl is
                                                                    // written only when present.
                                                                    if (Objects.nonNull(entityDto.getData())) {
                                                                        dataOption.setOptionObj(entityDto.getData());
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    stopWatch.stop();
                }
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed; details written before it keep their changes.
            logger.error("error:" + e.getMessage(), e);
        }
        // Written after the try, so it also runs after an exception; it is recorded only when the
        // context for formId and its cost map exist.
        FormContextParam costContext = Objects.nonNull(param) ? FormContext.get(param.getFormId()) : null;
        if (Objects.nonNull(costContext) && Objects.nonNull(costContext.getCostTime())) {
            Map<String, String> costTime = costContext.getCostTime();
            costTime.put(" buildBrowserDataToData 耗时明细 ", stopWatch.prettyPrint().replaceAll("\n", "|"));
        }
    }

    /***
     * @description 获取表单字段
     */
    private List<SimpleFormField> listFormFieldByBrowser(FdBrowserDto param, SimpleEmployee employee) {
        // Loads the simple fields for param's form id as the given employee, with null passed as
        // the service's second argument.
        return formFieldService.listSimpleFieldsByFormId(param.getFormId(), null, employee);
    }

    /**
     * Caches, per form, a reduced copy of the fields that browsers use: basic browser, option and
     * file components, each holding only id, component key, data template id and other properties.
     * The hash key is fixed per form id, and the item key combines this class name, this method's
     * label and the form id.
     */
    private List<FormField> listFormFieldByBrowserCache(FdBrowserDto param, SimpleEmployee employee) {
        Long formId = param.getFormId();
        // The item key is built from the class name, a label and the form id, so it stays the same
        // across calls for one form.
        String redisItem = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "listFormFieldByBrowserCache", new Object[]{formId}).toString();

        // The loader runs on a cache miss and reads the form's fields without i18n through the
        // field service.
        return (List<FormField>) formRedisGenericCacheManager.getEntityByRedis(
                // useKEY 格式 固定前缀+表单ID
                "form:hash:field:common:key:" + formId,
                // itemKey 格式 当前类名+当前调用方法名称（自定义）
                redisItem,
                // 缓存未命中时查询浏览相关字段
                (cacheKey, cacheField) -> {
                    List<FormField> fields = formFieldService.getFieldByStatusWithOutI18n(formId, null, employee);
                    return FormListTool.listObjToList(fields, item -> {
                        String componentKey = item.getComponentKey();
                        // Fields of any other component type are mapped to null instead of a
                        // reduced copy.
                        if (FormBrowserUtil.isBrowserBasic(componentKey) || FormBrowserUtil.isBrowserOption(componentKey) || FormBrowserUtil.isBrowserFile(componentKey)) {
                            FormField formField = new FormField();
                            formField.setId(item.getId());
                            formField.setComponentKey(item.getComponentKey());
                            formField.setDataTemplateId(item.getDataTemplateId());
                            formField.setOtherProperties(item.getOtherProperties());
                            return formField;
                        } else {
                            return null;
                        }
                    });
                }
        );
    }

}
