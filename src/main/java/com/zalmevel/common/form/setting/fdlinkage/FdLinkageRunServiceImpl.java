/*
 * Runs a form's field linkages for one client request and returns the merged field values they
 * produce. runByParams loads the linkage configurations through a per-form Redis hash and orders
 * the requested run list. It runs each linkage in that order through its data sources, and after
 * each linkage the merged values are fed forward as input to the next one. Each data source is
 * either an ESB flow or another source whose result map is turned into form data details by field
 * component type or from Excel formula results. The result is then filtered and trimmed, and a
 * timed run log is sent asynchronously. Timing entries and the field map for the request live in
 * the per-form FormContext, which is cleared in the finally block whether the run succeeds or
 * fails.
 */
package com.zalmevel.common.form.setting.fdlinkage;

import cn.hutool.core.util.NumberUtil;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.biz.BusinessField;
import com.zalmevel.common.form.biz.enums.BusinessValueTypeEnum;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.config.FormBaseConfig;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.layoutrel.FormDataLayoutRelevanceService;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.dto.field.option.FieldOptionDto;
import com.zalmevel.common.form.dto.setting.FormBaseSettingDto;
import com.zalmevel.common.form.entity.esb.dto.FormDataSourceDto;
import com.zalmevel.common.form.entity.esb.dto.FormEsbApiDto;
import com.zalmevel.common.form.entity.esb.param.FormEsbApiParam;
import com.zalmevel.common.form.excel.validator.Validator;
import com.zalmevel.common.form.exception.FdLinkageException;
import com.zalmevel.common.form.formapi.FormDataAPIService;
import com.zalmevel.common.form.formmanage.basesetting.FormBaseSettingService;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.metadata.option.FieldOptionBaseService;
import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.common.form.param.real.FdRealDetailOptionParam;
import com.zalmevel.common.form.physical.util.PhysicalTableDataUtils;
import com.zalmevel.common.form.real.FdRealDetailOptionService;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.service.FormDataSourceApiService;
import com.zalmevel.common.form.setting.fdlinkage.context.FdLinkageLogContext;
import com.zalmevel.common.form.setting.fdlinkage.context.FdLinkageLogContextDetail;
import com.zalmevel.common.form.setting.fdlinkage.context.enums.FdLinkageLogRunStateEnum;
import com.zalmevel.common.form.setting.fdlinkage.context.enums.FdLinkageSourceTypeEnum;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageDto;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageParam;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageRunData;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageRunParam;
import com.zalmevel.common.form.setting.fdlinkage.dto.order.FdLinkageOrderParam;
import com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageFieldOptionDto;
import com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageRunFieldDto;
import com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageRunResultDto;
import com.zalmevel.common.form.setting.fdlinkage.enums.FdLinkageESBConfigType;
import com.zalmevel.common.form.setting.fdlinkage.enums.FdLinkageESBOperationType;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageExt;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSource;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceEsb;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceMapping;
import com.zalmevel.common.form.setting.fdlinkage.run.builder.FdLinkagePerfectInfoService;
import com.zalmevel.common.form.setting.fdlinkage.run.check.FdLinkageRunCheckDataService;
import com.zalmevel.common.form.setting.fdlinkage.run.log.FdLinkageLogAsyncListener;
import com.zalmevel.common.form.setting.fdlinkage.run.merge.FdLinkageMergeService;
import com.zalmevel.common.form.setting.fdlinkage.run.order.FdLinkageRunOrderService;
import com.zalmevel.common.form.setting.fdlinkage.run.permission.FdLinkagePermissionService;
import com.zalmevel.common.form.setting.fdlinkage.run.source.FdLinkageRunSourceService;
import com.zalmevel.common.form.setting.fdlinkage.service.FdLinkageService;
import com.zalmevel.common.form.setting.fdlinkage.simple.util.FdLinkageSimpleUtils;
import com.zalmevel.common.form.setting.fdlinkage.utils.FdLinkageUtils;
import com.zalmevel.common.form.util.FormBaseUtils;
import com.zalmevel.common.form.util.FormCostTimeUtil;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.exeption.FormExceptionTool;
import com.zalmevel.common.form.util.handler.HandlerObject;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.common.form.util.list.ListBuilder;
import com.zalmevel.common.form.util.map.MapBuilder;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.security.util.StringUtil;
import com.zalmevel.excel.formula.api.entity.SimpleExcuteResult;
import com.zalmevel.excel.formula.entity.parameter.standard.ExcelResult;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring service whose fields are only injected collaborators and constants. All per-request state
 * travels in FdLinkageParam, the FdLinkageRunParam objects built from it and the FormContext entry
 * for the form.
 */
@Service
public class FdLinkageRunServiceImpl implements FdLinkageRunService {


    /**
     * Shared by every method to log failures and timings; each error entry includes the exception
     * so its stack trace is kept.
     */
    protected static final Logger logger = LoggerFactory.getLogger(FdLinkageRunServiceImpl.class);
    /**
     * Used as the class part of the Redis cache key for linkage configurations, together with the
     * method name runByParams.
     */
    private static final String CURRENT_CLASS_SIMPLE_NAME = "FdLinkageRunServiceImpl";

    @Autowired
    private FormService formService;
    @Autowired
    private FormBaseConfig formBaseConfig;
    @Autowired
    private FormDataLayoutRelevanceService formDataLayoutRelevanceService;
    /**
     * Loads linkage configurations by form id and id list; it is called only from the cache loader
     * lambda in runByParams.
     */
    @Autowired
    private FdLinkageService fdlLinkageService;
    @Autowired
    private FdLinkageRunCheckDataService fdlRunCheckDataService;
    @Autowired
    private FdLinkageRunSourceService fdlRunSourceService;
    @Autowired
    private FdLinkageLogAsyncListener fdLinkageLogAsyncListener;
    @Autowired
    private FormDataAPIService formDataApiService;
    @Autowired
    private FdLinkageMergeService fdLinkageMergeService;
    @Autowired
    private FormDataSourceApiService formDataSourceApiService;
    @Autowired
    private FdLinkagePermissionService fdLinkagePermissionService;
    @Autowired
    private FdRealDetailOptionService fdRealDetailOptionService;
    @Autowired
    private FdLinkagePerfectInfoService fdLinkagePerfectInfoService;
    /**
     * Holds linkage configurations in a Redis hash per form, so repeated runs of the same id set
     * can skip the configuration query.
     */
    @Autowired
    private FormRedisGenericCacheManager formRedisGenericCacheManager;
    @Autowired
    private FormLayoutVersionService formLayoutVersionService;
    /**
     * Decides the order in which run data entries are executed; the configurations are then
     * rearranged to match that order.
     */
    @Autowired
    private FdLinkageRunOrderService fdLinkageRunOrderService;

    @Resource
    private FormBaseSettingService formBaseSettingService;
    @Autowired
    private FieldOptionBaseService fieldOptionBaseService;

    /**
     * 字段联动运行
     *
     * @param linkageParam 联动执行参数
     * @return 联动结果
     */
    @Override
    public FdLinkageRunResultDto runByParams(FdLinkageParam linkageParam, SimpleEmployee employee) {
        // The whole run sits in one try so any exception is logged and, once the log context
        // exists, returned as a FAIL log instead of thrown; the finally block always clears
        // FormContext.
        try {
            Long formId = linkageParam.getFormId();
            String module = linkageParam.getModule();
            // The context entry for this form collects cost-time lines, the field map and form
            // flags for the request; later timing calls reach the same entry through the form id.
            FormContextParam formContextParam = FormContext.get(formId);
            FormCostTimeUtil.createCostTime(formContextParam);

            // The log starts in SUCCESS state with a CLIENT source type; only the catch block
            // switches it to FAIL.
            FdLinkageLogContext logContext = new FdLinkageLogContext.Builder().sourceModule(linkageParam.getModule())
                    .formId(linkageParam.getFormId())
                    .startTime(System.currentTimeMillis())
                    .createTime(new Date()).stateTypeEnum(FdLinkageLogRunStateEnum.SUCCESS)
                    .sourceTypeEnum(FdLinkageSourceTypeEnum.CLIENT).build();

            // Records a simplified copy of the incoming field values, module values, run
            // configuration and data id as the request part of the log, tagged with version v3.
            logContext.setRequestDataMap(MapBuilder.create().put("fldData",
                            FdLinkageSimpleUtils.toSimpleByFieldDto(linkageParam.getDataList()))
                    .put("modData", FdLinkageSimpleUtils.toSimpleByFieldDto(linkageParam.getModuleDataList()))
                    .put("runCfg", linkageParam.getRunDataList())
                    .put("dataId", linkageParam.getDataId())
                    .put("version", "v3").builder());

            // Stored on the parameter before any early return or risky step, so the catch block
            // can find it and report the failure.
            linkageParam.setLogContext(logContext);

            long startTime = System.currentTimeMillis();

            // A null run list ends the run with a null result, and no log is sent on this path
            // because sending happens only at the end or in the catch block.
            List<FdLinkageRunData> runDataList = linkageParam.getRunDataList();
            if (runDataList == null) {
                return null;
            }

            // Gathers the linkage ids from every run data entry into one flat list; when no entry
            // names an id, the method returns null.
            List<Long> linkageIds = FormUtils.listBasicRepeat(FormUtils.listObjToListNest(runDataList, Long.class, (item) -> item.getLinkageIds()));
            if (CollectionUtils.isEmpty(linkageIds)) {
                return null;
            }

            // The cache item joins a fixed prefix, the configured linkage cache key and the ids
            // separated by underscores. For ids 3 then 7 it ends in 3_7, so the same ids in
            // another order map to a different item.
            String redisItem = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "runByParams",
                    new Object[]{String.join("_", "FD_LINKAGE_RUN_V3", formBaseConfig.getLinkageCacheKey(),
                            FormUtils.listJoinString(linkageIds, "_", (i) -> i))}).toString();

            // The hash name carries the form id, and the lambda loads the configurations for this
            // form and id list through the linkage service.
            List<FdLinkage> fdLinkages = formRedisGenericCacheManager.getEntityByRedis(
                    "form:hash:setting:common:key:" + linkageParam.getFormId(),
                    redisItem, (key, item) -> fdlLinkageService.simpleQueryByRunParam(new FdLinkageDto.Builder().formId(linkageParam.getFormId()).idList(linkageIds).builder(), employee));

            // Each timing entry has the form "(12)ms:  step"; the same pattern is used for every
            // step below.
            FormCostTimeUtil.addCostTime(formContextParam, String.format("(%s)ms", (System.currentTimeMillis() - startTime)) + ":  " + "queryLinkageConfig");

            //开始执行,开始排序
            //重向排序
            startTime = System.currentTimeMillis();
            // The order service receives the configurations, the raw run list and the custom
            // parameters and returns the run data in execution order.
            runDataList = fdLinkageRunOrderService.orderRunData(new FdLinkageOrderParam.Builder().formId(formId)
                    .linkages(fdLinkages)
                    .runDataList(runDataList)
                    .customParam(linkageParam.getCustomParam())
                    .build(), employee);

            FormCostTimeUtil.addCostTime(formContextParam, String.format("(%s)ms", (System.currentTimeMillis() - startTime)) + ":  " + "orderRunData");

            // Writing the ordered list back keeps linkageParam and fdLinkages in the same order
            // for the rest of the run.
            linkageParam.setRunDataList(runDataList);
            //重写设置runDataList，保证runDataList和fdLinkages一致,省的后面又混乱了
            List<Long> orderLinkageIds = FormUtils.listObjToListNest(runDataList, Long.class, (item) -> item.getLinkageIds());
            // Indexes the loaded configurations by id so they can be rearranged to follow the
            // ordered run data.
            Map<Long, FdLinkage> orderMap = FormListTool.listObjToMapKey(fdLinkages, (item) -> item.getId());
            // Rebuilds the list in run order. Ordered run data [{ids 5,2},{ids 9}] gives
            // configurations 5, 2, 9.
            fdLinkages = FormListTool.listObjToList(orderLinkageIds, (item) -> orderMap.get(item));

            // A second filter by the check service may drop linkages for this employee; when none
            // remain, the method returns null.
            fdLinkages = fdlRunCheckDataService.runSecondFilter(fdLinkages, employee);
            if (CollectionUtils.isEmpty(fdLinkages)) {
                return null;
            }

            startTime = System.currentTimeMillis();
            //build fields
            Map<String, SimpleFormField> fieldMap = formLayoutVersionService.listSimpleFieldByLayoutId(formId, StringUtils.isNumeric(linkageParam.getLayoutId()) ? Long.valueOf(linkageParam.getLayoutId()) : null, employee);
            linkageParam.setFieldMap(fieldMap);

            //选项预处理
            List<Long> allFieldIds = FdLinkageUtils.builderFieldIdByLinkage(fdLinkages);
            Map<String, List<FieldOptionDto>> fieldOptionsMap =
                    CollectionUtils.isNotEmpty(allFieldIds) ? fieldOptionBaseService.listFieldOptions(formId, allFieldIds, employee) : new HashMap<>();
            // Later steps that read the context rather than the parameter see the same field map.
            formContextParam.setSimpleFormFieldMap(fieldMap);

            FormParam param = new FormParam();
            param.setFormId(formId);
            // The new-form, physical-table and version flags are set on the context before any
            // linkage runs, so the sources that read the context see them.
            formContextParam.setNewForm(formService.checkNewForm(formId, employee));
            formContextParam.setIsPhysical(formService.checkIsPhysical(param, employee));
            formContextParam.setVersionId(formDataLayoutRelevanceService.getVersionId(formId, null,
                    null, true, employee));
            FormCostTimeUtil.addCostTime(formContextParam, String.format("(%s)ms", (System.currentTimeMillis() - startTime)) + ":  "
                    + "getFieldByStatusWithOutI18n、buildFieldConfigMapJSONObject");


            startTime = System.currentTimeMillis();
            //开始执行联动
            FdLinkageRunResultDto resultDto = runByFdLinkage(runDataList,
                    fdLinkages, linkageParam, fieldMap, fieldOptionsMap, employee);

            FormCostTimeUtil.addCostTime(formContextParam, String.format("(%s)ms", (System.currentTimeMillis() - startTime)) + ": [ALL_SUM] "
                    + "runAllLinkage");


            startTime = System.currentTimeMillis();
            Map<String, Object> customParam = linkageParam.getCustomParam();

            //基础设置
            FormBaseSettingDto baseSetting = formBaseSettingService.getBaseSettingSimple(formId, module, FormUser.createFormUser(employee), null);
            // False when no setting exists or the flag is null or false; only an explicit TRUE
            // turns the filter on.
            boolean needFilePermission = Objects.nonNull(baseSetting) && Boolean.TRUE.equals(baseSetting.getLinkageFilePermission());
            //处理权限和数据
            if (needFilePermission) {
                // Filters the computed values through the employee's file permissions before they
                // are returned.
                fdLinkagePermissionService.filterDataAfterFilePermission(linkageParam, resultDto, employee);
                FormCostTimeUtil.addCostTime(formContextParam, String.format("(%s)ms", (System.currentTimeMillis() - startTime)) + ": [needFilePermission] "
                        + "filterDataAfterFilePermission");
            }

            startTime = System.currentTimeMillis();

            // Appends option details only to the linkage values, built from every field in the
            // field map; a query is forced and nothing is reserved.
            FdRealDetailOptionParam detailOptionParam = new FdRealDetailOptionParam.Builder().formId(formId).module(module)
                    .simpleFormFields(new ArrayList<>(fieldMap.values()))
                    .needReserve(false)
                    .needForceQuery(true)
                    // DO NOT SET MODULE DATA LIST
                    .dataDetailList(resultDto.getLinkageDataList())
                    .build();
            // Runs with the FormUser built from the employee, the same user wrapper used for the
            // base setting lookup.
            fdRealDetailOptionService.appendRealDetailOption(detailOptionParam, FormUser.createFormUser(employee));

            //处理浏览按钮等选择框名称
            fdLinkagePerfectInfoService.perfectFdLinkageBrowserDataDetail(resultDto.getModuleDataList(), linkageParam.getBusinessFields(), module, employee);

            FormCostTimeUtil.addCostTime(formContextParam, String.format("(%s)ms", (System.currentTimeMillis() - startTime)) + ": [appendBrowserDataName] "
                    + "buildBrowserDataToDetail");

            // 过滤数据库中不存在的选项
            List<Map<Object, Object>> unExistsContList = null;
            // Option filtering defaults to on. It is skipped only when customParam holds
            // needOptionFilter set to false.
            Boolean needOptionFilter = Objects.nonNull(customParam) && Objects.nonNull(customParam.get("needOptionFilter")) ? (Boolean) customParam.get("needOptionFilter") : true;
            if (needOptionFilter) {
                try {
                    // Collects, for the log, each option that has an id but no content, as maps of
                    // field id, field name and option id. A missing field is recorded as -1. An
                    // error here is only logged, so the filter below still runs.
                    unExistsContList = FormListTool.listObjToListNest(resultDto.getLinkageDataList(), (detail) -> {
                        FormField formField = detail.getFormField();
                        if (CollectionUtils.isNotEmpty(detail.getDataOptions())) {
                            String fieldId = Objects.nonNull(formField) ? formField.getId() + "" : "-1";
                            String fieldName = Objects.nonNull(formField) ? formField.getTitle() : "-1";
                            return FormListTool.listObjToList(detail.getDataOptions(), (option) -> {
                                return Objects.nonNull(option.getOptionId()) && Objects.isNull(option.getContent()) ? MapBuilder.create()
                                        .put("fldId", fieldId).put("fldName", fieldName).put("optId", option.getOptionId()).builder() : null;
                            });
                        }

                        return null;
                    });

                    // Only a non-empty list of missing options is written to the timing trace, as
                    // JSON.
                    if (CollectionUtils.isNotEmpty(unExistsContList)) {
                        FormCostTimeUtil.addCostTime(formContextParam, "[needOptionFilter] " + "unExistsContentList：" + JSON.toJSONString(unExistsContList));
                    }

                } catch (Exception e) {
                    logger.error("needOptionFilter:" + e.getMessage(), e);
                }

                //过滤数据库不存在的选项
                FormUtils.listForEach(resultDto.getLinkageDataList(), (detail, index) -> {
                    if (CollectionUtils.isNotEmpty(detail.getDataOptions())) {
                        detail.setDataOptions(
                                FormUtils.listObjToList(detail.getDataOptions(), FormDataOption.class, (option) -> {
                                    return Objects.nonNull(option.getOptionId()) && Objects.isNull(option.getContent()) ? null : option;
                                }));
                    }
                });
                // Module values follow the matching rule on their own option type: an option with
                // an id but a null name is dropped.
                FormUtils.listForEach(resultDto.getModuleDataList(), (detail, index) -> {
                    if (CollectionUtils.isNotEmpty(detail.getOptionList())) {
                        detail.setOptionList(FormUtils.listObjToList(detail.getOptionList(), FdLinkageFieldOptionDto.class, (optionDto) -> {
                            return Objects.nonNull(optionDto.getId()) && Objects.isNull(optionDto.getName()) ? null : optionDto;
                        }));

                    }
                });
            }

            // The result carries the context's custom map, so the cost times added to it below are
            // returned to the caller with the result.
            resultDto.setCustomParam(formContextParam.getCustomParam());
            if (Objects.nonNull(formContextParam.getCustomParam())) {
                formContextParam.getCustomParam().put("costTime", formContextParam.getCostTime());
                // The full run log is added only when the request's customParam contains the key
                // needSqlResult; the key's value is not checked.
                if ((Objects.nonNull(linkageParam.getCustomParam()) && linkageParam.getCustomParam().containsKey("needSqlResult"))) {
                    formContextParam.getCustomParam().put("runLog", logContext);
                }
            }
            // The per-source run parameters were needed only to feed one linkage into the next, so
            // they are not returned.
            resultDto.setRunParamList(null);

            //由于返回值，是fdLinkage
            if (Objects.nonNull(resultDto.getFdLinkage())) {
                // When several linkages ran, the first run entry has no data index and the last
                // result came from an excel linkage, the reported linkage is the last non-excel
                // one. For linkages [A esb, B excel] ending on B, A is reported. In every case a
                // new FdLinkage holding only id, type and ext is returned.
                HandlerObject<String, Boolean> checkExcel = (value) -> "excel".equals(value);
                // 重新给个fdLinkage
                if (fdLinkages.size() > 1 && CollectionUtils.isNotEmpty(linkageParam.getRunDataList()) &&
                        Objects.isNull(linkageParam.getRunDataList().get(0).getDataIndex()) && checkExcel.handler(resultDto.getFdLinkage().getLinkageType())) {
                    // Searches the ordered linkages from the end for the first one whose type is
                    // not excel.
                    FdLinkage lastLinkage = FormListTool.listFindReversal(fdLinkages, (linkage) -> {
                        return !checkExcel.handler(linkage.getLinkageType());
                    });
                    // If all linkages are excel, the result's own linkage is kept, reduced to id,
                    // type and ext.
                    if (Objects.nonNull(lastLinkage)) {
                        resultDto.setFdLinkage(new FdLinkage(lastLinkage.getId(), lastLinkage.getLinkageType(), lastLinkage.getLinkageExt()));
                    } else {
                        resultDto.setFdLinkage(new FdLinkage(resultDto.getFdLinkage().getId(),
                                resultDto.getFdLinkage().getLinkageType(), resultDto.getFdLinkage().getLinkageExt()));
                    }
                } else {
                    resultDto.setFdLinkage(new FdLinkage(resultDto.getFdLinkage().getId(),
                            resultDto.getFdLinkage().getLinkageType(), resultDto.getFdLinkage().getLinkageExt()));
                }
            }

            // Each returned field is replaced by a FormField holding only its id, which keeps the
            // response small; the full field stays available to the client through the layout.
            if (CollectionUtils.isNotEmpty(resultDto.getLinkageDataList())) {
                FormUtils.listForEach(resultDto.getLinkageDataList(), (detail, index) -> {
                    if (Objects.nonNull(detail.getFormField())) {
                        detail.setFormField(new FormField(detail.getFormField().getId()));
                    }
                });
            }

            // The end time is set before the response snapshot, so the logged duration covers
            // everything up to this point.
            logContext.setEndTime(System.currentTimeMillis());
            // Ext values are logged only when the result carries a linkage; otherwise the three
            // ext entries are null.
            FdLinkageExt linkageExt = Optional.ofNullable(resultDto.getFdLinkage()).map(FdLinkage::getLinkageExt).orElse(null);

            // The response part of the log holds the simplified values, the missing-option list
            // (null when filtering was off) and the subform like type, subform add type and
            // fission state from the ext.
            logContext.setResponseDataMap(MapBuilder.create()
                    .put("fldData", FdLinkageSimpleUtils.toSimple(resultDto.getLinkageDataList()))
                    .put("unCont", unExistsContList)
                    .put("ext", MapBuilder.create()
                            .put("sfLikeType", Optional.ofNullable(linkageExt).map(FdLinkageExt::getSubFormLikeType).orElse(null))
                            .put("sfAddType", Optional.ofNullable(linkageExt).map(FdLinkageExt::getSubFormAddType).orElse(null))
                            .put("fState", Optional.ofNullable(linkageExt).map(FdLinkageExt::getFissionState).orElse(null))
                            .builder()
                    )
                    .builder());

            startTime = System.currentTimeMillis();

            FormCostTimeUtil.addCostTime(formContextParam, String.format("(%s)ms", (System.currentTimeMillis() - startTime)) + ": [appendBrowserDataName] "
                    + "buildBrowserDataToDetail");

            // A successful run is logged unless the base setting has fdLinkageErrLog set to TRUE;
            // the catch block sends its failure log without checking this setting.
            if (Objects.isNull(baseSetting) || !Boolean.TRUE.equals(baseSetting.getFdLinkageErrLog())) {
                fdLinkageLogAsyncListener.sendLogContext(logContext, employee);
            }

            return resultDto;
        } catch (Exception e) {
            // Any failure in the run lands here, including the exception thrown when converting
            // source data fails.
            logger.error("FdLinkageRunService##error:" + e.getMessage(), e);
            // The log context is set early, so almost every failure is reported as a FAIL log with
            // the message and stack text. The caller then gets a result that carries only runLog;
            // without a log context the exception is rethrown.
            if (Objects.nonNull(linkageParam.getLogContext())) {
                FdLinkageLogContext logContext = linkageParam.getLogContext();
                logContext.setEndTime(System.currentTimeMillis());
                logContext.setStateTypeEnum(FdLinkageLogRunStateEnum.FAIL);
                logContext.setResponseDataMap(MapBuilder.create().put("excp", e.getMessage())
                        .put("stack", FormExceptionTool.getStackText(e))
                        .builder());

                fdLinkageLogAsyncListener.sendLogContext(logContext, employee);

                FdLinkageRunResultDto errorResult = new FdLinkageRunResultDto();
                errorResult.setCustomParam(MapBuilder.create().put("runLog", logContext).builder());
                return errorResult;
            }
            throw e;
        } finally {
            // Clears the context whether the run returned normally, returned an error result or
            // threw.
            FormContext.clean();
        }
    }

    /**
     * Runs the linkages in run-data order and feeds each result forward. Before each run, copies
     * of the values and business fields produced so far are put on linkageParam. After each run
     * the new values are merged into the running totals. When another linkage follows, the merged
     * data list and module data become the next linkage's input.
     */
    private FdLinkageRunResultDto runByFdLinkage(List<FdLinkageRunData> runDataList, List<FdLinkage> fdLinkages, FdLinkageParam linkageParam, Map<String, SimpleFormField> fieldMap, Map<String, List<FieldOptionDto>> fieldOptionDtoMap, SimpleEmployee employee) {
        FdLinkageRunResultDto fdLinkageRunResultDto = new FdLinkageRunResultDto();

        // Indexes configurations by id; run data ids that have no configuration are skipped below.
        Map<Long, FdLinkage> longFdLinkageMap = FormUtils.listObjToMapKey(fdLinkages, Long.class, (item) -> item.getId());

        List<FormDataDetail> allLinkageDataList = new ArrayList<>();
        List<FdLinkageRunFieldDto> allBusinessLinkageDataList = new ArrayList<>();
        // Iterators are used so hasNext can tell whether any linkage still follows the current
        // one, in this run entry or a later one.
        Iterator<FdLinkageRunData> fdLinkageIterator = runDataList.iterator();
        while (fdLinkageIterator.hasNext()) {
            FdLinkageRunData runData = fdLinkageIterator.next();
            List<Long> runDataLinkageIds = runData.getLinkageIds();
            if (CollectionUtils.isNotEmpty(runDataLinkageIds)) {
                Iterator<Long> fdLinkageIdIterator = runDataLinkageIds.iterator();
                while (fdLinkageIdIterator.hasNext()) {
                    Long fdLinkageId = fdLinkageIdIterator.next();
                    FdLinkage fdLinkage = longFdLinkageMap.get(fdLinkageId);
                    if(fdLinkage == null){
                        continue;
                    }
                    // Fresh copies are set, so later merges into the accumulated lists do not
                    // change what this linkage was given.
                    linkageParam.setAllLinkageDataList(new ArrayList<>(allLinkageDataList));
                    linkageParam.setAllBusinessFields(new ArrayList<>(allBusinessLinkageDataList));
                    FdLinkageRunResultDto resultDto = this.runByFdLinkageInfo(runData, fdLinkage,
                            linkageParam, fieldMap, fieldOptionDtoMap, employee);
                    // Holds the most recent call's result, including null. The accumulated lists
                    // are attached to it only after the loop.
                    fdLinkageRunResultDto = resultDto;
                    if(resultDto == null){
                        continue;
                    }
                    //合并数据集合
                    List<FormDataDetail> mergeLinkageDataList = resultDto.getLinkageDataList();
                    // New values are put first, then the earlier ones, and duplicates are removed
                    // with equals, so repeated details appear once.
                    allLinkageDataList =  (List<FormDataDetail>) FormUtils.listMerge(new ArrayList<>(mergeLinkageDataList), allLinkageDataList).stream().distinct().collect(Collectors.toList());
                    List<FdLinkageRunFieldDto> mergeBusinessFields = resultDto.getModuleDataList();
                    allBusinessLinkageDataList = (List<FdLinkageRunFieldDto>) FormUtils.listMerge(mergeBusinessFields, allBusinessLinkageDataList).stream().distinct().collect(Collectors.toList());
                    // For run data [{ids 1,2}], the merged values are fed forward after linkage 1
                    // but not after linkage 2, since nothing follows it.
                    if(fdLinkageIterator.hasNext() || fdLinkageIdIterator.hasNext()){
                        List<FormDataDetail> linkageDataList = resultDto.getLinkageDataList();
                        List<FdLinkageRunParam> runParamList = resultDto.getRunParamList();
                        // Every parameter built for this linkage carries its configuration, so the
                        // lookup by the current id finds a parameter for it.
                        Map<Long, FdLinkageRunParam> longFdLinkageRunParamMap = FormUtils.listObjToMapKey(runParamList, Long.class, (runParam) -> {
                            return runParam.getFdLinkage().getId();
                        });
                        FdLinkageRunParam linkageRunParam = longFdLinkageRunParamMap.get(fdLinkageId);
                        // The merge service turns the new values into the next data list; the
                        // module data is always extended with the parameter's module values.
                        if (Objects.nonNull(linkageDataList)) {
                            //采用新的合并逻辑跟执行逻辑保持一直
                            List<FdLinkageRunFieldDto> fdLinkageRunFieldDtoList = fdLinkageMergeService.newMergeDataList(linkageParam, linkageRunParam, linkageDataList);
                            linkageParam.setDataList(fdLinkageRunFieldDtoList);
                        }
                        // The parameter's module values are added to this result's module list,
                        // which is deduplicated and becomes the next linkage's module input.
                        List<FdLinkageRunFieldDto> businessFields = linkageRunParam.getModuleDataList();
                        mergeBusinessFields.addAll(businessFields);//每次合并业务引擎字段
                        mergeBusinessFields = mergeBusinessFields.stream().distinct().collect(Collectors.toList());
                        linkageParam.setModuleDataList(mergeBusinessFields);
                    }
                }
            }
        }
        // When the last call returned null there is nothing to attach the totals to, and null is
        // returned.
        if(fdLinkageRunResultDto != null){
            fdLinkageRunResultDto.setLinkageDataList(allLinkageDataList);
            fdLinkageRunResultDto.setModuleDataList(allBusinessLinkageDataList);
        }
        return fdLinkageRunResultDto;
    }

    /**
     * Runs one linkage for one run data entry. It builds a run parameter for each source, running
     * a source once per submitted row where needed. It runs every source, logs the simplified
     * output, and lets the merge service combine the source results into one result that also
     * carries the parameters.
     */
    private FdLinkageRunResultDto runByFdLinkageInfo(FdLinkageRunData runData, FdLinkage linkage, FdLinkageParam linkageParam, Map<String, SimpleFormField> formFieldMap, Map<String, List<FieldOptionDto>> fieldOptionDtoMap, SimpleEmployee employee) {
        Long linkageId = linkage.getId();
        FormContextParam contextParam = FormContext.get(linkageParam.getFormId());

        // The monitored field comes from deduceDescMap under the linkage id as a string. When the
        // map is null or has no entry for the linkage, the run data's target field is used
        // instead.
        List<FdLinkageRunFieldDto> dataParamList = linkageParam.getDataList();
        //定位主字段ID
        String monitorField = (String) Optional.ofNullable(runData.getDeduceDescMap()).map(map -> map.getOrDefault(linkageId + "", null)).orElse(runData.getTargetField());
        // tableId is the subform id of the monitored field, or null when that field is not a
        // detail field or is not in the field map.
        Long tableId = Optional.ofNullable(formFieldMap.get(monitorField)).map(SimpleFormField::getSubFormId).orElse(null);

        // Each unnamed source gets a localized label followed by its 1-based position; the third
        // source without a name ends in 3.
        FormListTool.listForEach(linkage.getDataSources(), (linkageSource, i) -> {
            linkageSource.setSourceName(Optional.ofNullable(linkageSource.getSourceName()).map(String::toString).orElse(SystemEnv.getHtmlLabelName(120462L, "联动设置") + (i + 1)));
        });

        // Each source yields one or more run parameters, which are flattened into one list in
        // source order.
        List<FdLinkageRunParam> sourceRunParams = FormListTool.listObjToListNest(linkage.getDataSources(), (linkageSource) -> {
            // A source is run once per submitted row only when it is neither excel nor a
            // simple-config ESB RUN_TABLE source, the monitored field is inside a subform, and the
            // run data has neither row id nor data index.
            boolean noExcel = !"excel".equals(linkageSource.getLinkageType());
            boolean noEsbRow = !("esb".equals(linkageSource.getLinkageType())) || !Optional.of(linkageSource).map(FdLinkageSource::getSourceEsb).map((sourceEsb) ->
                    Objects.equals(FdLinkageESBConfigType.SIMPLE.name(), sourceEsb.getConfigType()) &&
                            Objects.equals(FdLinkageESBOperationType.RUN_TABLE.name(), sourceEsb.getOperationType())
            ).orElse(false);
            //如果非逐行 ESB逐行，且这里引用的是明细选中行
            if (noExcel && noEsbRow && Objects.nonNull(tableId) && StringUtils.isBlank(runData.getRowId()) && Objects.isNull(runData.getDataIndex())) {
                // Submitted values are grouped by field id to find every row of the monitored
                // field; three rows of that field give three parameters.
                Map<String, List<FdLinkageRunFieldDto>> excelDataListGroup = FormListTool.listObjToMapGroup(dataParamList, (item2) -> item2.getFieldId());
                List<FdLinkageRunFieldDto> targetFdLinkageRunFieldDto = excelDataListGroup.get(monitorField);

                if (CollectionUtils.isNotEmpty(targetFdLinkageRunFieldDto)) {
                    return FormListTool.listObjToList(targetFdLinkageRunFieldDto, (fdLinkageRunFieldDto2) -> {
                        FdLinkageRunParam linkageRunParam = buildFdLinkageRunParam(MapBuilder.create().put(linkageId, linkage).builder(),
                                linkageParam, runData, linkageId, dataParamList, monitorField, formFieldMap);
                        // Each per-row parameter takes its row id and data index from that row's
                        // submitted value; a null becomes null.
                        linkageRunParam.setRowId(fdLinkageRunFieldDto2.getRowId() == null ? null : String.valueOf(fdLinkageRunFieldDto2.getRowId()));
                        linkageRunParam.setDataIndex(fdLinkageRunFieldDto2.getDataIndex() == null ? null : fdLinkageRunFieldDto2.getDataIndex());
                        linkageRunParam.setLinkageSource(linkageSource);//此rowId 为酬金额表的，汇总的时候，再取真实的明细行
                        return linkageRunParam;
                    });
                }
            }

            // In the default case one parameter uses the run data's own row id and data index;
            // this path is also taken when the per-row case finds no values for the monitored
            // field.
            FdLinkageRunParam linkageRunParam = buildFdLinkageRunParam(MapBuilder.create().put(linkageId, linkage).builder(),
                    linkageParam, runData, linkageId, dataParamList, monitorField, formFieldMap);
            linkageRunParam.setRowId(runData.getRowId());
            linkageRunParam.setDataIndex(runData.getDataIndex());
            linkageRunParam.setLinkageSource(linkageSource); //此rowId 为ESB的
            return Collections.singletonList(linkageRunParam);
        });

        // One log detail is created per linkage and shared by all its parameters; ESB sources add
        // child entries under it.
        FdLinkageLogContextDetail runContextDetail = linkageParam.getLogContext().generateDetail(
                new FdLinkageLogContextDetail.Builder().targetId(linkageId).targetName(linkage.getLinkageName())
                .linkageType(linkage.getLinkageType())
                .startTime(System.currentTimeMillis()).build());

        long startTime = System.currentTimeMillis();
        // Each parameter gets the shared option map before its source runs, and stores the
        // returned details in a new list, so a null result is wrapped rather than kept.
        for (FdLinkageRunParam sourceRunParam : sourceRunParams) {
            sourceRunParam.setLogContextDetail(runContextDetail);
            sourceRunParam.setFieldOptionDtoMap(fieldOptionDtoMap);
            List<FormDataDetail> dataDetails = runByFdLinkage(sourceRunParam, linkage, sourceRunParam.getLinkageSource(), employee);
            sourceRunParam.setListFormDataDetail(ListBuilder.newArrayList(dataDetails));
        }
        //暂存联动Ext参数
        FdLinkageExt linkageExt = !"excel".equals(linkage.getLinkageType()) ? null : linkage.getLinkageExt();
        // Logs per-parameter simplified details; the three ext values are logged only for excel
        // linkages.
        runContextDetail.setEndTime(System.currentTimeMillis());
        runContextDetail.setResponseDataMap(MapBuilder.create().put("fldData",
                        FormListTool.listObjToList(sourceRunParams, (obj) -> {
                            return FormListTool.listObjToListNest(obj.getListFormDataDetail(),
                                    (listItem) -> FdLinkageSimpleUtils.toSimple(listItem));
                        })
                )
                .put("ext", Objects.nonNull(linkageExt) ? MapBuilder.create()
                        .put("sfLikeType", linkageExt.getSubFormLikeType())
                        .put("sfAddType", linkageExt.getSubFormAddType())
                        .put("fState", linkageExt.getFissionState())
                        .builder() : null)
                .builder());

        // A separator line follows each linkage's total, grouping its source timings in the trace.
        FormCostTimeUtil.addCostTime(contextParam, "  " + String.format("(%s)ms", (System.currentTimeMillis() - startTime))
                + ": [LINKAGE][SUM] runLinkage: param:{linkageId: " + linkage.getId() + ", type: " + linkage.getLinkageType() + ", name: " + linkage.getLinkageName() + "} ");
        FormCostTimeUtil.addCostTime(contextParam, "  -------------------------------------------[LINKAGE]----------------------------------------------");


        // Combines the outputs of all parameters into one linkage result, using linkageParam as
        // the base.
        FdLinkageRunResultDto fdLinkageRunResultDto = fdLinkageMergeService.mergeLinkageDataList(linkageParam, sourceRunParams, employee);

        // The parameters are attached so the caller can find the one for this linkage and feed its
        // module values forward.
        if(fdLinkageRunResultDto != null){
            fdLinkageRunResultDto.setRunParamList(sourceRunParams);
        }
        return fdLinkageRunResultDto;

    }

    /**
     * Copies the request-wide values as they stand when called into a new run parameter. The
     * linkage map holds one entry, so the configuration set is always the linkage being run.
     */
    private FdLinkageRunParam buildFdLinkageRunParam(Map<Long, FdLinkage> longFdLinkageMap, FdLinkageParam linkageParam, FdLinkageRunData runData, Long linkageId,
                                                     List<FdLinkageRunFieldDto> dataList, String targetField, Map<String, SimpleFormField> fieldMap) {
        FdLinkageRunParam linkageRunParam = new FdLinkageRunParam();
        // Row id, data index and source are not set here; each caller sets them after building.
        linkageRunParam.setFdLinkage(longFdLinkageMap.get(linkageId));
        linkageRunParam.setDataList(dataList);
        linkageRunParam.setModuleDataList(linkageParam.getModuleDataList());
        linkageRunParam.setTargetField(targetField);
        linkageRunParam.setBusinessFields(linkageParam.getBusinessFields());
        linkageRunParam.setActionType(runData.getActionType());
        linkageRunParam.setModule(linkageParam.getModule());
        linkageRunParam.setFormId(linkageParam.getFormId());
        linkageRunParam.setCustomParam(linkageParam.getCustomParam());
        linkageRunParam.setFieldMap(fieldMap);
        return linkageRunParam;
    }

    /**
     * 执行
     */
    public List<FormDataDetail> runByFdLinkage(FdLinkageRunParam runParam,
                                               FdLinkage linkage, FdLinkageSource linkageSource, SimpleEmployee employee) {
        // ESB sources go through the ESB flow service and other source types through the data
        // source service. An ESB source without ESB settings returns null.
        if ("esb".equals(linkageSource.getLinkageType())) {
            //封装走ESBAPI
            FdLinkageSourceEsb sourceEsb = linkageSource.getSourceEsb();
            if (sourceEsb != null) {
                // The full submitted value list is the default input; for a subform target it may
                // be narrowed to a filtered copy.
                List<FdLinkageRunFieldDto> dataList = runParam.getDataList();
                List<FdLinkageRunFieldDto> subDataList = null;

                // A target field that is not all digits becomes 0, which matches no field key, so
                // no filtering or row stamping happens.
                Long fieldId = StringUtils.isNumeric(runParam.getTargetField()) ? Long.parseLong(runParam.getTargetField()) : 0L;
                Map<String, SimpleFormField> formFieldMap = runParam.getFieldMap();
                SimpleFormField formField = formFieldMap.get(fieldId.toString());
                // Filtering applies only when the target field is inside a subform.
                if (formField != null && formField.getSubFormId() != null) {
                    subDataList = new ArrayList<>();
                    for (FdLinkageRunFieldDto detail : dataList) {
                        // With a data index set, values of the target subform are kept only for
                        // that row; all other values are kept. For subform 20 and index 2, row 2
                        // of table 20 and every main field survive, and row 1 does not.
                        if (Objects.nonNull(runParam.getDataIndex()) && detail.getSubFormId() != null &&
                                String.valueOf(formField.getSubFormId()).equals(detail.getSubFormId())) { //明细字段，做一次明细数据过滤
                            if (detail.getDataIndex() != null && detail.getDataIndex().equals(runParam.getDataIndex())) {
                                subDataList.add(detail);
                            }
                        } else {
                            subDataList.add(detail);
                        }
                    }
                }
                // The same subform id is passed to the ESB call, or null when the target is a main
                // field or unknown.
                Long tableId = Optional.ofNullable(formField).map(SimpleFormField::getSubFormId).orElse(null);
                // A child log entry is created for this source under the linkage's log detail and
                // travels to the ESB call in customParam.
                FdLinkageLogContextDetail logContextDetail = runParam.getLogContextDetail().generateChild(
                        new FdLinkageLogContextDetail.Builder().targetId(linkageSource.getId()).targetName(linkageSource.getSourceName())
                        .linkageType(linkageSource.getLinkageType()).build());

                // The flow gets the filtered values when a subform target was found and the full
                // list otherwise. It also gets a marker that it runs inside a field linkage and
                // the log detail, merged with the run's custom parameters.
                FormEsbApiParam apiParam = new FormEsbApiParam.Builder()
                        .formId(runParam.getFormId())
                        .configType(Objects.toString(sourceEsb.getConfigType(), null))
                        .operationType(sourceEsb.getOperationType())
                        .esbFlowId(linkageSource.getDataSourceId())
                        .inParamData(sourceEsb.getInParamData())
                        .outParamData(sourceEsb.getOutParamData())
                        .dataDetailList(subDataList != null ? subDataList : runParam.getDataList())
                        .moduleDataList(runParam.getModuleDataList())
                        .businessFields(runParam.getBusinessFields())
                        .tableId(tableId)
                        .rowId(runParam.getRowId())
                        .customParam(
                                FormUtils.mapMerge(FormUtils.newHashMap()
                                        .put("SOURCE_IN_FD_LINKAGE", true)
                                        .put("LOG_DETAIL_FD_LINKAGE", logContextDetail)
                                        .builder(), runParam.getCustomParam()))
                        .build();

                // The timing line for this source includes the ESB data source name next to the
                // linkage and source ids.
                long startTime = System.currentTimeMillis();
                FormEsbApiDto formEsbApiDto = formDataSourceApiService.executeEsbFlow(new FormDataSourceDto.Builder()
                                .formId(runParam.getFormId())
                                .module(runParam.getModule())
                                .esbApiParam(apiParam)
                                .fieldMap(formFieldMap)
                                .fieldOptionMap(runParam.getFieldOptionDtoMap())
                                .build()
                        , FormUser.createFormUser(employee));
                FormCostTimeUtil.addCostTime(runParam.getFormId(), "  " +
                        String.format("(%s)ms", (System.currentTimeMillis() - startTime)) + ": [LINKAGE][SOURCE][SUM] runLinkage: param:{linkageId: " +
                        linkage.getId() + ", sourceId: " + linkageSource.getId() + ", type: " + linkageSource.getLinkageType() + ", esbName: " + linkageSource.getDataSourceName() + "} ");
                // Row stamping applies unless the operation is RUN_TABLE with no row id. It then
                // gathers the returned details for the target's subform, grouping by the subform
                // id or, for main fields, the field id.
                if (Objects.nonNull(formEsbApiDto)) {
                    List<FormDataDetail> dataDetailList = formEsbApiDto.getDataDetailList();
                    //明细行判断
                    boolean isEsbRow = !Objects.equals(FdLinkageESBOperationType.RUN_TABLE.name(), apiParam.getOperationType()) || !Objects.isNull(apiParam.getRowId());
                    if (isEsbRow && formField != null && formField.getSubFormId() != null) {
                        Map<Long, List<FormDataDetail>> longListMap = FormUtils.listObjToMapGroup(dataDetailList, Long.class, (data) -> {
                            return data.getSubForm() != null ? data.getSubForm().getId() : data.getFormField().getId();
                        });
                        // Only the target subform's group is changed; details of other tables are
                        // returned as they came.
                        List<FormDataDetail> dataDetails = longListMap.get(formField.getSubFormId());
                        if (CollectionUtils.isNotEmpty(dataDetails)) {
                            // When a row is known, those details get the parameter's data index
                            // and row id, so the values land on the row that triggered the run.
                            if (Objects.nonNull(tableId) && (Objects.nonNull(runParam.getDataIndex()) || Objects.nonNull(runParam.getRowId()))) {
                                for (FormDataDetail formDataDetail : dataDetails) {
                                    formDataDetail.setDataIndex(
                                            runParam.getDataIndex() == null ? null : Long.valueOf(runParam.getDataIndex())
                                    );
                                    formDataDetail.setRowId(
                                            runParam.getRowId() == null ? null : Long.valueOf(runParam.getRowId())
                                    );
                                }
                            }
                        }
                    }
                    // Returns the whole list, including the stamped details, in the order the
                    // service gave them.
                    return dataDetailList;
                }

            }
            // Reached when the source has no ESB settings or the service returned null.
            return null;
        } else {

            long startTime = System.currentTimeMillis();
            // Non-ESB sources return a raw result map that is converted into form details below.
            Map<String, Object> resultMap = fdlRunSourceService.runFdlLinkageByDataSource(runParam, linkage, linkageSource, employee);

            long timeMillis = System.currentTimeMillis();
            // Conversion is timed on its own, then again as part of the source total.
            List<FormDataDetail> formDataDetails = convertFormDataDetail(runParam, linkageSource, resultMap, employee);
            FormCostTimeUtil.addCostTime(runParam.getFormId(), "      " +
                    String.format("(%s)ms", (System.currentTimeMillis() - timeMillis)) + ": [LINKAGE][SOURCE] build_" +
                    "result_sum convertFormDataDetail");
            FormCostTimeUtil.addCostTime(runParam.getFormId(), "  " +
                    String.format("(%s)ms", (System.currentTimeMillis() - startTime)) + ": [LINKAGE][SOURCE][SUM] runLinkage: param:{linkageId: " +
                    linkage.getId() + ", sourceId: " + linkageSource.getId() + ", type: " + linkageSource.getLinkageType() + "} ");
            return formDataDetails;

        }
    }


    /**
     * Turns a source result map into form details. Excel results, and record mappings that target
     * form fields, become detail DTOs resolved in one call to the form data API. Mappings that
     * target module fields become business details appended at the end. A null map or missing
     * records give an empty list.
     */
    private List<FormDataDetail> convertFormDataDetail(FdLinkageRunParam runParam, FdLinkageSource dataSource,
                                                       Map<String, Object> resultMap, SimpleEmployee employee) {
        // Form-field details come first in the returned list and business-field details after
        // them.
        List<FormDataDetail> formDataDetails = new ArrayList<>();
        List<FormDataDetail> businessFieldDataDetails = new ArrayList<>();
        if (resultMap == null) {
            return formDataDetails;
        }
        FormDataDto formDataDto = new FormDataDto();
        List<FdLinkageSourceMapping> dataMappings = dataSource.getDataMappings();
        Long formId = runParam.getFormId();
        // 明细位置
        Integer dataIndex = runParam.getDataIndex();
        String rowId = runParam.getRowId();
        // 业务引擎字段
        List<BusinessField> businessFields = runParam.getBusinessFields();
        Map<String, BusinessField> businessFieldMap = FormUtils.listObjToMapKey(businessFields, String.class, (item) -> item.getValueKey());

        List<FormDataDetailDto> formDataDetailDtoList = new ArrayList<>();
        // Excel sources read the excel and rowIdByIndex entries; other sources read the records
        // list.
        if ("excel".equals(dataSource.getLinkageType())) {
            assembleExcelFormData(runParam.getFieldMap(), rowId, resultMap, formDataDetailDtoList, businessFieldDataDetails, businessFieldMap);
        } else {
            // Each record maps source column names to text values; every mapping reads the same
            // records.
            List<Map<String, String>> recordsList = (List<Map<String, String>>) resultMap.get("records");
            if (recordsList == null) {
                return formDataDetails;
            }
            // Each mapping takes one source column to one target, either a business field by value
            // key or a form field by id.
            for (FdLinkageSourceMapping fdlDataMapping : dataMappings) {
                // 目标字段ID
                String targetType = fdlDataMapping.getTargetType();
                String targetField = fdlDataMapping.getTargetField();
                // Module targets skip the form-field path and are matched by value key; an unknown
                // key adds nothing.
                if ("moduleField".equals(targetType)) {
                    BusinessField businessField = businessFieldMap.get(targetField);
                    assembleModuleDataDetails(businessFieldDataDetails, recordsList, fdlDataMapping, targetField, businessField);
                    continue;
                }
                // Adds a detail DTO for the mapped field, or one per record for a subform field
                // when no row is given.
                List<FormDataDetail> eInvoiceDetail = assembleSubFormDataDetailDto(formDataDetailDtoList, dataIndex, rowId,
                        runParam.getFieldMap(), fdlDataMapping, recordsList);
                if (eInvoiceDetail != null) {
                    formDataDetails.addAll(eInvoiceDetail);
                }

            }
        }

        // The DTOs are resolved through the form data API with default money type, money type
        // ignored, existing option names and client FD_LINKAGE.
        if (!CollectionUtils.isEmpty(formDataDetailDtoList)) {
            // 封装dto 重新查询最新
            formDataDto.setFormId(formId);
            formDataDto.setModule(runParam.getModule());
            formDataDto.setDataDetails(formDataDetailDtoList);
            formDataDto.setMoneyTypeUseDefault(true);
            formDataDto.setGetOptionNewName(false);
            formDataDto.setMoneyTypeIgnore(true);
            formDataDto.setClient("FD_LINKAGE");
            long startTime = System.currentTimeMillis();
            // A failure here is rethrown as FdLinkageException with a localized message. The
            // finally block still records the timing, so runByParams ends in its FAIL path.
            try {
                List<FormDataDetail> formDataDetailList = formDataApiService.listFieldDetail(formDataDto, employee);
                formDataDetails.addAll(formDataDetailList);
                logger.info("字段联动调用简化接口耗时 （{}）ms ", (System.currentTimeMillis() - startTime));
            } catch (Exception e) {
                logger.error("封装字段最新FormDataDetail 异常[{}]", e.getMessage(), e);
                throw new FdLinkageException(SystemEnv.getHtmlLabelName(225977L, "字段联动封装表单数据详情失败") + ":" + e.getMessage());
            } finally {
                FormCostTimeUtil.addCostTime(runParam.getFormId(), "          " +
                        String.format("(%s)ms", (System.currentTimeMillis() - startTime)) + ": [LINKAGE][SOURCE] build_" +
                        "result formDataApiService.listFieldDetail");
            }
        }

        // Business details are appended after the resolved form details.
        formDataDetails.addAll(businessFieldDataDetails);

        return formDataDetails;
    }

    /**
     * Builds one business detail for a module target. Nothing is added for an unknown business
     * field or empty records.
     */
    private void assembleModuleDataDetails(List<FormDataDetail> businessFieldDataDetails, List<Map<String, String>> recordsList,
                                           FdLinkageSourceMapping fdlDataMapping, String targetField, BusinessField businessField) {
        if (businessField == null) {
            return;
        }
        if (CollectionUtils.isNotEmpty(recordsList)) {
            FormDataDetail fieldDto = new FormDataDetail();
            FormField formField = new FormField();
            BusinessValueTypeEnum valueType = businessField.getValueType();
            formField.setDataKey(targetField);
            formField.setComponentKey(ComponentType.BaseField.toString());

            formField.setTitle(valueType.toString());//简单存贮一下类型
            fieldDto.setFormField(formField);
            if (BusinessValueTypeEnum.LIST == valueType || BusinessValueTypeEnum.OBJECT == valueType) {

                // LIST uses every record and OBJECT only the first. Each record gives one option
                // whose id is the source column value; the exact key is tried first, then the
                // upper-case key.
                List<Map<String, String>> ts = BusinessValueTypeEnum.OBJECT == valueType ? FormUtils.newArrayList(recordsList.get(0)) : recordsList;
                List<FormDataOption> dataOptions = FormUtils.listObjToList(ts, FormDataOption.class, (record) -> {
                    FormDataOption option = new FormDataOption();
                    Object object = record.get(fdlDataMapping.getSourceField()) == null ? record.get(fdlDataMapping.getSourceField().toUpperCase()) : record.get(fdlDataMapping.getSourceField());
                    option.setOptionId(object == null ? null : object.toString());
                    return option;
                });
                // The option list is filtered by option id before it is set on the detail.
                FormUtils.listFilterRemove(dataOptions, (item) -> item.getOptionId());
                fieldDto.setDataOptions(dataOptions);
            } else {
                // Other value types get plain text from all records, joined as in getTextContent.
                fieldDto.setContent(getTextContent(fdlDataMapping, recordsList));
            }
            businessFieldDataDetails.add(fieldDto);
        }
    }

    /**
     * Reads Excel formula results into detail DTOs. A result with row data yields one DTO per row;
     * any other result yields one DTO and possibly a business detail. When runRowId is given, only
     * the matching row key is used.
     */
    private void assembleExcelFormData(Map<String, SimpleFormField> formFieldMap, String runRowId, Map<String,
            Object> resultMap, List<FormDataDetailDto> formDataDetailDtoList, List<FormDataDetail> businessFieldDataDetails, Map<String, BusinessField> businessFieldMap) {
        // rowIdByIndex maps row ids to data indexes for row keys that are row ids.
        Object excelObject = resultMap.get("excel");
        Object rowIdByIndex = resultMap.get("rowIdByIndex");
        List<ExcelResult> excel = (List<ExcelResult>) excelObject;
        Map<Long, Long> longLongMap = (Map<Long, Long>) rowIdByIndex;

        if (CollectionUtils.isNotEmpty(excel)) {
            for (ExcelResult excelResult : excel) {
                // A result with nested results is replaced by them; otherwise the result itself is
                // used alone.
                List<ExcelResult> resultList = CollectionUtils.isNotEmpty(excelResult.getExcelResultList()) ?
                        excelResult.getExcelResultList() : FormUtils.newArrayList(excelResult);
                for (ExcelResult result : resultList) {
                    String fieldId = result.getFieldId();
                    SimpleFormField formField = formFieldMap.get(fieldId);
                    // 明细逐行
                    if (result.isHasRowData()) {
                        // Row data is keyed by row id or data index.
                        Map<String, SimpleExcuteResult> rowData = result.getRowData();
                        for (String rowId : rowData.keySet()) {
                            SimpleExcuteResult executeResult = rowData.get(rowId);
                            FormDataDetailDto formDataDetailDto = new FormDataDetailDto();
                            //由于rowId 存在要不是key 要不就是value，这里明细开关为key为主，且更匹配外层传入的rowId，明细逐行为value，key 是一直变化的windowID，对于准确性有一定影响
                            if (!StringUtils.isEmpty(runRowId) && !runRowId.equals(rowId)) {
                                // A row key other than the requested row id is skipped.
                                continue;
                            }
                            // Keys longer than ten characters are read as row ids, with the index
                            // looked up in rowIdByIndex. Shorter keys are indexes, so key 3 gives
                            // data index 3.
                            if (rowId.length() > 10) {
                                formDataDetailDto.setRowId(FormBaseUtils.getLongValue(rowId));
                                formDataDetailDto.setDataIndex(longLongMap.get(FormBaseUtils.getLongValue(rowId)));
                            } else {
                                formDataDetailDto.setDataIndex(FormBaseUtils.getLongValue(rowId));
                            }
                            // A null result becomes an empty string, so the field is set to empty
                            // rather than skipped.
                            String content = Objects.nonNull(executeResult.getData()) ? executeResult.getData() + "" : "";
                            buildExcelDetail(formDataDetailDtoList, formField, content, formDataDetailDto);
                        }
                    } else {
                        // 非逐行
                        String content = Objects.nonNull(result.getData()) ? result.getData() + "" : "";
                        // Non-row results do not set row id or index, so for a subform field
                        // buildExcelDetail adds nothing.
                        FormDataDetailDto formDataDetailDto = new FormDataDetailDto();
                        buildExcelDetail(formDataDetailDtoList, formField, content, formDataDetailDto);
                        // The same content is also offered as a business detail keyed by the field
                        // id.
                        FdLinkageRunFieldDto.buildBusinessDataDetails(businessFieldDataDetails, fieldId, content, businessFieldMap.get(fieldId));
                    }
                }
            }

        }
    }

    /**
     * Adds the DTO only for a known field. Subform fields also need a data index or row id, since
     * without one there is no row to write to.
     */
    private void buildExcelDetail(List<FormDataDetailDto> formDataDetailDtoList, SimpleFormField formField, String content, FormDataDetailDto formDataDetailDto) {
        if (formField != null) {
            if (formField.getSubFormId() != null) {//明细字段如果没有明细行号或者明细id就不处理
                if (formDataDetailDto.getDataIndex() != null || formDataDetailDto.getRowId() != null) {
                    formDataDetailDto.setContent(content);
                    formDataDetailDto.setFieldId(formField.getId());
                    formDataDetailDtoList.add(formDataDetailDto);
                }
            } else {
                formDataDetailDto.setContent(content);
                formDataDetailDto.setFieldId(formField.getId());
                formDataDetailDtoList.add(formDataDetailDto);
            }
        }
    }

    /**
     * Adds detail DTOs for one form-field mapping. Unknown targets give null. A subform field
     * without a data index is spread over rows by record order. A subform field with an index
     * gives one DTO for that row, and a main field gives one DTO.
     */
    private List<FormDataDetail> assembleSubFormDataDetailDto(List<FormDataDetailDto> formDataDetailDtoList, Integer dataIndex,
                                                              String rowId, Map<String, SimpleFormField> formFieldMap,
                                                              FdLinkageSourceMapping fdlDataMapping, List<Map<String, String>> recordsList) {
        // The mapping's target field is read as a number and looked up by its string form in the
        // field map.
        Long fieldId = FormBaseUtils.getLongValue(fdlDataMapping.getTargetField());
        SimpleFormField formField = formFieldMap.get(fieldId.toString());
        if (formField == null) {
            return null;
        }
        String formFieldConfig = getFormFieldConfig(formField);
        if (formField.getSubFormId() != null) {
            // Without a data index there is no row to target.
            if (!Objects.nonNull(dataIndex)) {
                // 明细位置没有传递，特殊处理一下，按顺序循环赋值
                return getFormDataDetails(formDataDetailDtoList, fdlDataMapping, recordsList, fieldId, formField, formFieldConfig);
            }
            // The content comes from all records combined by type, for the given index and row id.
            FormDataDetailDto formDataDetailDto = new FormDataDetailDto();
            String content = convertMainContent(fdlDataMapping, recordsList, formField, formFieldConfig);
            formDataDetailDto.setContent(content);
            formDataDetailDto.setFieldId(fieldId);
            formDataDetailDto.setDataIndex(FormBaseUtils.getLongValue(dataIndex));
            formDataDetailDto.setRowId(rowId == null ? null : Long.valueOf(FormBaseUtils.getLongValue(rowId)));
            formDataDetailDtoList.add(formDataDetailDto);
        } else {
            // Main fields have no row, so only field id and content are set.
            FormDataDetailDto formDataDetailDto = new FormDataDetailDto();
            String content = convertMainContent(fdlDataMapping, recordsList, formField, formFieldConfig);
            formDataDetailDto.setContent(content);
            formDataDetailDto.setFieldId(fieldId);
            formDataDetailDtoList.add(formDataDetailDto);
        }

        return null;
    }

    /**
     * Maps records to subform rows by position, each row holding only its own record's value:
     * record i goes to data index i plus 1, so three records fill rows 1, 2 and 3.
     */
    private List<FormDataDetail> getFormDataDetails(List<FormDataDetailDto> formDataDetailDtoList, FdLinkageSourceMapping fdlDataMapping, List<Map<String, String>> recordsList, Long fieldId, SimpleFormField formField, String formFieldConfig) {
        if (CollectionUtils.isNotEmpty(recordsList)) {
            for (int i = 0; i < recordsList.size(); i++) {
                FormDataDetailDto formDataDetailDto = new FormDataDetailDto();
                formDataDetailDto.setFieldId(fieldId);
                formDataDetailDto.setDataIndex(i + 1L);
                Map<String, String> map = recordsList.get(i);
                // A one-record list lets convertMainContent combine only this record's value.
                List<Map<String, String>> maps = new ArrayList<>(Collections.singletonList(map));
                String content = convertMainContent(fdlDataMapping, maps, formField, formFieldConfig);
                formDataDetailDto.setContent(content);
                formDataDetailDtoList.add(formDataDetailDto);
            }
        }
        return null;
    }

    /**
     * Builds a field's text from the records, choosing the method by component key. Each check
     * runs in turn, so a later match replaces an earlier result. An error is logged and the
     * content built so far is kept.
     */
    private String convertMainContent(FdLinkageSourceMapping fdlDataMapping, List<Map<String, String>> recordsList,
                                      SimpleFormField formField, String formFieldConfig) {
        String content = "";
        try {
            //日期 节点
            String componentKey = formField.getComponentKey();
            // Dates use the first record, formatted by the field's date format.
            if (ComponentConfig.isDateTimeComponent(componentKey)) {
                content = getDateTimeContent(fdlDataMapping, recordsList, formFieldConfig, content);
            }
            if (ComponentConfig.isNumberComponent(componentKey)) {
                content = getNumberString(fdlDataMapping, recordsList, formFieldConfig, content, componentKey);
            }

            // Multi-row components use the option rules, where the single flag selects
            // first-record-only.
            if (ComponentConfig.isMultiRowsComponent(componentKey)) {

                content = getOptionString(fdlDataMapping, recordsList, formFieldConfig);
            }
            // Text components join every non-blank value with commas.
            if (ComponentConfig.isTextComponent(componentKey)) {
                content = getTextContent(fdlDataMapping, recordsList);
            }

            // Position components take the first record's value, trying the upper-case key before
            // the exact key, and give an empty string when both are null.
            if (ComponentConfig.isPositionComponent(componentKey)) {
                if (!recordsList.isEmpty()) {
                    if (recordsList.get(0).get(fdlDataMapping.getSourceField().toUpperCase()) == null) {
                        content = StringUtil.null2String(recordsList.get(0).get(fdlDataMapping.getSourceField()));
                    } else {
                        content = StringUtil.null2String(recordsList.get(0).get(fdlDataMapping.getSourceField().toUpperCase()));
                    }
                }
            }
        } catch (Exception e) {
            // The error is logged and the method goes on with the content it has.
            logger.error("触发执行赋值转化 出现异常：content=" + content + " msg=" + e.getMessage(), e);
        }

        // Every standalone word null is removed from the value; letters inside other words stay.
        return content.replaceAll("\\bnull\\b", "");
    }

    /**
     * With config "true", which getFormFieldConfig gives for a single-select relate field, only
     * the first record's value is used. Otherwise all non-blank values are joined with commas.
     * Empty records give "".
     */
    private String getOptionString(FdLinkageSourceMapping fdlDataMapping, List<Map<String, String>> recordsList, String formFieldConfig) {

        String content = "";
        //联动优化 如果ID 也必须取 ID
        if (!recordsList.isEmpty()) {
            if (!StringUtils.isEmpty(formFieldConfig) && "true".equals(formFieldConfig)) {
                if (recordsList.get(0).get(fdlDataMapping.getSourceField().toUpperCase()) == null) {
                    content = StringUtil.null2String(recordsList.get(0).get(fdlDataMapping.getSourceField()));
                } else {
                    content = StringUtil.null2String(recordsList.get(0).get(fdlDataMapping.getSourceField().toUpperCase()));
                }
            } else {
                content = getTextContent(fdlDataMapping, recordsList);
            }

        }
        return content;
    }

    /**
     * Sums every numeric source value across records, skipping blank and non-numeric ones; for
     * 1.5, 2 and abc the sum is 3.5. When nothing is numeric, the incoming content is returned
     * unchanged.
     */
    private String getNumberString(FdLinkageSourceMapping fdlDataMapping, List<Map<String, String>> recordsList, String pointSize, String content, String componentKey) {
        //数值，金额
        BigDecimal numberContent = new BigDecimal("0");
        // flag records that at least one value was numeric, so an all-empty source is not written
        // as 0.
        boolean flag = false;
        if (CollectionUtils.isNotEmpty(recordsList)) {
            for (Map<String, String> record : recordsList) {
                String sourceContent;
                if (record.get(fdlDataMapping.getSourceField().toUpperCase()) == null) {
                    sourceContent = StringUtil.null2String(record.get(fdlDataMapping.getSourceField()));
                } else {
                    sourceContent = StringUtil.null2String(record.get(fdlDataMapping.getSourceField().toUpperCase()));
                }
                if (!StringUtils.isBlank(sourceContent)) {
                    if (NumberUtil.isNumber(sourceContent)) {
                        flag = true;
                        BigDecimal bigDecimal = new BigDecimal(sourceContent);
                        numberContent = numberContent.add(bigDecimal);
                    }
                }
            }
        }
        if (flag) {
            content = numberContent.toString();
            // The field's point size is used unless it is null, empty or sel; in those cases two
            // decimals are used.
            boolean pointSizeFlag = pointSize != null && !pointSize.isEmpty() && !"sel".equals(pointSize);
            // Money and Number components are formatted with different flags; other numeric
            // components keep the plain BigDecimal text of the sum.
            if (componentKey.equalsIgnoreCase(ComponentType.Money.toString())) {
                //格式化数据
                if (pointSizeFlag) {
                    content = Validator.formatNum(content, Integer.parseInt(pointSize), true, true);
                } else {
                    content = Validator.formatNum(content, 2, false, true);
                }

            } else if (componentKey.equalsIgnoreCase(ComponentType.NumberComponent.toString())) {
                if (pointSizeFlag) {
                    content = Validator.formatNum(content, Integer.parseInt(pointSize), true, false);
                } else {
                    content = Validator.formatNum(content, 2, true, false);
                }
            }
        }
        return content;
    }

    /**
     * Uses only the first record, trying the upper-case key before the exact key. A date format
     * and a value of at least ten characters are needed to convert: all digits are read as an
     * epoch value, anything else is reformatted. Otherwise the raw value is kept.
     */
    private String getDateTimeContent(FdLinkageSourceMapping fdlDataMapping, List<Map<String, String>> recordsList, String formFieldConfig, String content) {
        //日期类型，取日期
        if (!recordsList.isEmpty()) {
            String sourceContent;
            if (recordsList.get(0).get(fdlDataMapping.getSourceField().toUpperCase()) == null) {
                sourceContent = StringUtil.null2String(recordsList.get(0).get(fdlDataMapping.getSourceField()));
            } else {
                sourceContent = StringUtil.null2String(recordsList.get(0).get(fdlDataMapping.getSourceField().toUpperCase()));
            }
            // An empty value counts as numeric, but with fewer than ten characters it is not
            // converted.
            boolean numeric = StringUtils.isNumeric(sourceContent);
            try {
                if (!StringUtils.isEmpty(formFieldConfig) && sourceContent.length() >= 10) {
                    if (numeric) {
                        content = PhysicalTableDataUtils.getLongToDate(Long.parseLong(sourceContent), formFieldConfig);
                    } else {
                        content = PhysicalTableDataUtils.getFormatTime(sourceContent, formFieldConfig);
                    }
                } else {
                    // The value is passed through unformatted when there is no format or it is too
                    // short.
                    content = sourceContent;
                }
            } catch (Exception e) {
                // The failure is logged and the content stays what was passed in, an empty string
                // from convertMainContent.
                logger.error("格式化时间到时间戳 出现异常：time=" + content + " msg=" + e.getMessage(), e);
            }
        }
        return content;
    }

    /**
     * Reads each record with the upper-case key first, falling back to the exact key when the
     * upper-case value is null; nulls become empty strings.
     */
    private String getTextContent(FdLinkageSourceMapping fdlDataMapping, List<Map<String, String>> recordsList) {
        StringBuilder contentBuff = new StringBuilder();
        if (CollectionUtils.isNotEmpty(recordsList)) {
            for (Map<String, String> next : recordsList) {

                String sourceContent;
                if (next.get(fdlDataMapping.getSourceField().toUpperCase()) == null) {
                    sourceContent = StringUtil.null2String(next.get(fdlDataMapping.getSourceField()));
                } else {
                    sourceContent = StringUtil.null2String(next.get(fdlDataMapping.getSourceField().toUpperCase()));
                }
                // Blank values are skipped, and a comma separates non-blank values only.
                // Values a, b and blank therefore give a,b.
                if (!StringUtils.isBlank(sourceContent)) {
                    if (contentBuff.length() > 0) {
                        contentBuff.append(",");
                    }
                    contentBuff.append(sourceContent);
                }
            }
        }
        String content = contentBuff.toString();
        return content;
    }

    /**
     * Returns the setting that controls content conversion for the field, or null; the first
     * matching check wins.
     */
    private String getFormFieldConfig(SimpleFormField formField) {
        String componentKey = formField.getComponentKey();
        // Radio boxes and selects always give null, so option content uses the comma join.
        if (componentKey.equals(ComponentType.RadioBox.name()) || componentKey.equals(ComponentType.Select.name())) {
            return null;
        }
        // Relate components give their single flag as "true" or "false"; getOptionString reads
        // only "true".
        if (ComponentConfig.isRelateComponent(componentKey) && formField.getSingle() != null) {
            return formField.getSingle().toString();
        }
        // Date components give their format, which getDateTimeContent needs before it converts.
        if (ComponentConfig.isDateTimeComponent(componentKey) && formField.getFormat() != null) {
            return formField.getFormat();
        }
        // Numeric components give their point size, which getNumberString uses for decimals.
        if (ComponentConfig.isNumComponent(componentKey) && formField.getPointSize() != null) {
            return formField.getPointSize();
        }
        // Any other component, or a setting that is null, gives null.
        return null;
    }
}
