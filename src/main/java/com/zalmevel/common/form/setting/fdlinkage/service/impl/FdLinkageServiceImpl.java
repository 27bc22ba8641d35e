/*
 * Reads, assembles, saves and deletes the data-linkage settings of a form. Each setting is a main
 * FdLinkage row plus child monitor actions, data sources, one extension record and one effect
 * scope, each stored through its own service. Queries build a tenant-scoped MyBatis-Plus wrapper
 * in buildQueryParam. listQueryByEntityList then attaches the children, fullQueryByEntityList
 * derives in/out field options for each SQL, Excel-formula or ESB data source, and
 * appFieldCfgByEntityList turns those options into display labels and attaches item permissions.
 * Updates replace children by deleting and re-inserting them. Saves, state updates and "delete"
 * deletions remove the form's settings hash in Redis, which getLinkageResultFields uses as its
 * cache.
 */
package com.zalmevel.common.form.setting.fdlinkage.service.impl;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.elog.annotation.Elog;
import com.zalmevel.common.elog.annotation.ElogPrimaryKey;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.form.biz.BusinessField;
import com.zalmevel.common.form.biz.BusinessFieldParam;
import com.zalmevel.common.form.biz.BusinessService;
import com.zalmevel.common.form.biz.enums.BusinessScenarioEnum;
import com.zalmevel.common.form.biz.field.BusinessFieldOption;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.formmanage.item.permission.service.FormItemPermissionInternalService;
import com.zalmevel.common.form.formmanage.permission.FormItemPermissionConfig;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.param.form.item.permission.FormItemPermissionParam;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.service.FormDataSourceApiService;
import com.zalmevel.common.form.setting.effect.po.FdEffect;
import com.zalmevel.common.form.setting.effect.service.FdEffectCrudService;
import com.zalmevel.common.form.setting.excel.FdExcelFormulaService;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageDto;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageParam;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageSourceDto;
import com.zalmevel.common.form.setting.fdlinkage.enums.FdLinkageESBConfigType;
import com.zalmevel.common.form.setting.fdlinkage.enums.FdLinkageParamTypeEnum;
import com.zalmevel.common.form.setting.fdlinkage.mapper.FdLinkageMapper;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageExt;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageMonitorAction;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageMonitorField;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSource;
import com.zalmevel.common.form.setting.fdlinkage.service.FdLinkageExtService;
import com.zalmevel.common.form.setting.fdlinkage.service.FdLinkageMonitorActionService;
import com.zalmevel.common.form.setting.fdlinkage.service.FdLinkageService;
import com.zalmevel.common.form.setting.fdlinkage.service.FdLinkageSourceService;
import com.zalmevel.common.form.setting.fdlinkage.simple.util.FdLinkageSimpleUtils;
import com.zalmevel.common.form.setting.log.FormSettingLog;
import com.zalmevel.common.form.setting.log.enumtype.ElogGroupEnum;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.common.form.util.list.ListBuilder;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.mybatis.baseConfig.WeaDatabaseIdProvider;
import com.zalmevel.esb.common.sdk.businessForm.dto.setting.OutFormDto;
import com.zalmevel.esb.common.sdk.formCalculation.FormatDataUtil;
import com.zalmevel.excel.formula.api.entity.ExpressFormula;
import com.zalmevel.excel.formula.entity.FormulaAnalysisVars;
import com.zalmevel.excel.formula.excute.ExcelRunService;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Extends MyBatis-Plus ServiceImpl, so the inherited list, page, getById and update run against
 * the FdLinkage table. The injected fdLinkageMapper is used only for the custom statements
 * (run-param query, batch insert/update, state update).
 */
@Service
@AopClass
public class FdLinkageServiceImpl extends ServiceImpl<FdLinkageMapper, FdLinkage> implements FdLinkageService {

    /**
     * Used only to record the failures that fullQueryByEntityList catches and swallows while
     * deriving Excel and ESB field options.
     */
    protected static final Logger logger = LoggerFactory.getLogger(FdLinkageServiceImpl.class);

    /**
     * First part of the RedisCacheKey built in getLinkageResultFields; changing it means existing
     * cached entries are no longer found under the new key.
     */
    private static final String CURRENT_CLASS_SIMPLE_NAME = "FdLinkageServiceImpl";

    @Autowired
    private FdLinkageMapper fdLinkageMapper;

    @Autowired
    private FdLinkageExtService fdlExtService;

    @Autowired
    private FormAPIService formApiService;

    @Autowired
    private BusinessService businessService;

    @Autowired
    private FormFieldService formFieldService;

    @Autowired
    private FdLinkageMonitorActionService fdlMonitorActionService;

    @Autowired
    private FdLinkageSourceService fdlDataSourceService;

    @Autowired
    private FdEffectCrudService fdEffectCrudService;

    @Autowired
    private FdExcelFormulaService fdExcelFormulaService;

    /**
     * Owns the per-form hash "form:hash:setting:common:key:{formId}". getLinkageResultFields reads
     * it, and the write paths delete it so cached field lists do not outlive a settings change.
     */
    @Autowired
    private FormRedisGenericCacheManager formRedisGenericCacheManager;

    @Autowired
    private FormDataSourceApiService formDataSourceApiService;

    @Autowired
    private ExcelRunService excelRunService;

    @Autowired
    private FormItemPermissionInternalService formItemPermissionInternalService;

    @Override
    @Deprecated
    public List<FdLinkage> fullQueryByRunParam(FdLinkageParam param, SimpleEmployee employee) {
        // Uses the mapper's custom run-param query rather than buildQueryParam; only the form id
        // is passed on, so children are filled but labels and permissions are not resolved.
        List<FdLinkage> fdLinkages = fdLinkageMapper.queryByRunParam(param, employee);
        // The return value is ignored because fullQueryByEntityList fills the same list objects in
        // place.
        fullQueryByEntityList(new FdLinkageDto.Builder().formId(param.getFormId()).builder(), fdLinkages, employee);
        return fdLinkages;
    }


    @Override
    @Deprecated
    public List<FdLinkage> fullQueryByIdList(List<Long> idList, SimpleEmployee employee) {
        // Only enabled (linkage_state 1), non-deleted rows of the caller's tenant are loaded.
        List<FdLinkage> fdLinkages = this.list(new QueryWrapper<FdLinkage>()
                .eq("tenant_key", employee.getTenantKey())
                .in("id", idList)
                .eq("linkage_state", 1)
                .eq("delete_type", 0));

        if (CollectionUtils.isNotEmpty(fdLinkages)) {
            // The form id is read from the first row and applied to the whole result, so the ids
            // are expected to belong to one form.
            Long formId = fdLinkages.get(0).getFormId();
            return fullQueryByEntityList(new FdLinkageDto.Builder().formId(formId).builder(), fdLinkages, employee);
        }

        // Returns null, not an empty list, when no enabled row matches; callers must check for
        // null.
        return null;
    }

    @Override
    @Deprecated
    public List<FdLinkage> fullQueryByIdList(FdLinkageDto param, SimpleEmployee employee) {
        // Unlike the list-based overload, an empty or null id list yields an empty list without
        // touching the database.
        if (CollectionUtils.isNotEmpty(param.getIdList())) {
            List<FdLinkage> fdLinkages = this.list(new QueryWrapper<FdLinkage>()
                    .eq("tenant_key", employee.getTenantKey())
                    .in("id", param.getIdList())
                    .eq("linkage_state", 1)
                    .eq("delete_type", 0));
            return fullQueryByEntityList(param, fdLinkages, employee);
        }
        return new ArrayList<>();
    }

    @Override
    public List<FdLinkage> simpleQueryByRunParam(FdLinkageDto param, SimpleEmployee employee) {
        // Loads fully with children and derived options, then reduces each linkage through
        // FdLinkageSimpleUtils.
        List<FdLinkage> fdLinkages = fullQueryByParam(param, employee);
        return FdLinkageSimpleUtils.toSimpleByLinkage(fdLinkages);
    }

    @Override
    public List<FdLinkage> fullQueryByParam(FdLinkageDto param, SimpleEmployee employee) {
        // Children and field options are attached, but labels and permissions are not; getFullById
        // and fullPageQueryByParam add those.
        List<FdLinkage> fdLinkages = list(buildQueryParam(param, employee));
        fullQueryByEntityList(param, fdLinkages, employee);
        return fdLinkages;
    }

    @Override
    public Page<FdLinkage> pageQueryByParam(FdLinkageDto param, Page<FdLinkage> page, SimpleEmployee employee) {
        // ServiceImpl.page fills the given Page in place with main rows only; no children are
        // loaded.
        page(page, buildQueryParam(param, employee));
        return page;
    }

    @Override
    public Page<FdLinkage> fullPageQueryByParam(FdLinkageDto param, Page<FdLinkage> page, SimpleEmployee employee) {
        page(page, buildQueryParam(param, employee));
        // Enrichment works on page.getRecords(), so only the current page's rows trigger child
        // queries.
        fullQueryByEntityList(param, page.getRecords(), employee);
        appFieldCfgByEntityList(param, page.getRecords(), employee);
        return page;
    }

    private QueryWrapper<FdLinkage> buildQueryParam(FdLinkageDto param, SimpleEmployee employee) {
        // Tenant, form and delete_type = 0 are always applied; a null form id becomes an equality
        // on null and matches nothing.
        QueryWrapper<FdLinkage> queryParam = new QueryWrapper<FdLinkage>()
                .eq("tenant_key", employee.getTenantKey())
                .eq("form_id", param.getFormId())
                .eq("delete_type", 0);

        if (CollectionUtils.isNotEmpty(param.getIdList())) {
            queryParam.in("id", param.getIdList());
        }

        // MyBatis-Plus like wraps the keyword in % on both sides, so "ord" matches "Order sync".
        if (StringUtils.isNotEmpty(param.getKeyword())) {
            queryParam.like("linkage_name", param.getKeyword());
        }

        // A null state returns enabled and disabled rows alike; TRUE maps to 1 and FALSE to 0.
        if (null != param.getLinkageState()) {
            queryParam.eq("linkage_state", Boolean.TRUE.equals(param.getLinkageState()) ? 1 : 0);
        }
        if (CollectionUtils.isNotEmpty(param.getLinkageTypeList())) {
            queryParam.in("linkage_type", param.getLinkageTypeList());
        }
        // Checks by substring, with "asc" tested first: "name asc" sorts ascending, "desc" sorts
        // descending, and any other text leaves linkage_name unsorted.
        if (param.getOrderData() != null) {
            if (param.getOrderData().contains("asc")) {
                queryParam.orderByAsc("linkage_name");
            } else if (param.getOrderData().contains("desc")) {
                queryParam.orderByDesc("linkage_name");
            }
        }

        // Appended after any name order, so name sorting wins when present; newest first by
        // create_time, with id ascending as a stable tiebreak for paging.
        queryParam.orderByDesc("create_time").orderByAsc("id");

        // 判断是否传递生效范围-过滤
        List<String> effectValues = FormListTool.listObjToList(param.getFdEffectValues(), value -> {
            // Only all-digit values are kept as themselves; anything else maps to null, so only
            // digit strings reach the SQL literal list below.
            return StringUtils.isNumeric(value) ? value : null;
        });
        if (CollectionUtils.isNotEmpty(effectValues)) {
            // The database type chooses the cast because fd_effect.ref_id holds the linkage id as
            // text (see setRefId(String.valueOf(...)) in saveBatchLinkage) and must be compared
            // with the numeric id column.
            String dbType = WeaDatabaseIdProvider.Mockdbtype;

            // MySQL casts to unsigned, Oracle to number, and every other type to bigint.
            String castFun = "mysql".equalsIgnoreCase(dbType) ? "cast(ref_id as unsigned)" : (
                    "oracle".equalsIgnoreCase(dbType) ? "cast(ref_id as number)" : "cast(ref_id as bigint)");

            // Builds a quoted IN list: effect values ["12", "34"] become '12','34'.
            String effectValue = "'" + FormListTool.listJoin(effectValues, "','", item -> item) + "'";
            // Keeps only linkages referenced by a non-deleted fd_effect that owns a non-deleted
            // fd_effect_value in the list, with both tables restricted to the caller's tenant.
            queryParam.inSql("id", String.format("select %s from fd_effect where id in (select effect_id from fd_effect_value where effect_value in (%s) and tenant_key = '%s' and delete_type = 0) and tenant_key = '%s' and delete_type = 0", castFun, effectValue, employee.getTenantKey(), employee.getTenantKey()));
        }

        return queryParam;
    }

    @Override
    public List<FdLinkage> fullQueryByEntityList(List<FdLinkage> dataLinkages, SimpleEmployee employee) {
        if (CollectionUtils.isNotEmpty(dataLinkages)) {
            // The form id of the first element is used as the context for all elements; a null or
            // empty list is returned unchanged.
            Long formId = dataLinkages.get(0).getFormId();
            return fullQueryByEntityList(new FdLinkageDto.Builder().formId(formId).builder(), dataLinkages, employee);
        }

        return dataLinkages;
    }

    @Override
    public List<FdLinkage> listQueryByParam(FdLinkageDto param, SimpleEmployee employee) {
        List<FdLinkage> fdLinkages = list(buildQueryParam(param, employee));
        // Attaches child records only; no field options are derived, which keeps this cheaper than
        // fullQueryByParam.
        return listQueryByEntityList(param, fdLinkages, employee);
    }

    @Override
    public FdLinkage getFullById(FdLinkageDto param, SimpleEmployee employee) {
        // A null id returns null without querying.
        if (Objects.nonNull(param.getId())) {
            // Only id, form id and module are carried over, so keyword, state, type and effect
            // filters in the incoming param do not narrow this lookup.
            FdLinkageDto builder = new FdLinkageDto.Builder()
                    .idList(Collections.singletonList(param.getId()))
                    .formId(param.getFormId())
                    .module(param.getModule())
                    .builder();
            List<FdLinkage> linkages = fullQueryByParam(builder, employee);
            // Labels and permissions use the original param, whose form id and module drive the
            // sub-form, business-field and permission lookups.
            appFieldCfgByEntityList(param, linkages, employee);

            // Returns null when the id is missing, deleted or belongs to another tenant or form.
            return CollectionUtils.isNotEmpty(linkages) ? linkages.get(0) : null;
        }

        return null;
    }

    /**
     * Loads the child records of the linkages and fills in the in/out field options of each data source.
     */
    private List<FdLinkage> fullQueryByEntityList(FdLinkageDto param, List<FdLinkage> dataLinkages, SimpleEmployee employee) {
        // Children must be attached first, because the options below are derived from each
        // linkage's data sources.
        listQueryByEntityList(param, dataLinkages, employee);

        // source补充对应字段信息
        if (!CollectionUtils.isEmpty(dataLinkages)) {
            long startTime = System.currentTimeMillis();
            // Timings are recorded into the form's FormContext when one exists; otherwise they go
            // into a throwaway map and are lost.
            Map<String, String> costTime = Optional.ofNullable(FormContext.get(param.getFormId()))
                    .map(FormContextParam::getCostTime)
                    .orElse(new HashMap<>());

            // Flattens the data sources of all linkages, so one pass and one remote call per kind
            // serve the whole list.
            List<FdLinkageSource> sources = FormUtils.listObjToListNest(dataLinkages, FdLinkageSource.class, item -> item.getDataSources());
            List<FdLinkageSource> sourceSqlList = new ArrayList<>();
            List<FdLinkageSource> sourceExcels = new ArrayList<>();
            List<FdLinkageSource> sourceEsbs = new ArrayList<>();

            // Classification is exclusive and ordered: a template or SQL wins over Excel, and
            // Excel needs an excelId, ESB a data source id. A source matching none of these keeps
            // whatever options it already had.
            FormListTool.listForEach(sources, source -> {

                if (Objects.nonNull(source.getTemplate()) || Objects.nonNull(source.getSourceSql())) {
                    sourceSqlList.add(source);
                } else if (Objects.nonNull(source.getSourceExcel()) && Objects.nonNull(source.getSourceExcel().getExcelId())) {
                    sourceExcels.add(source);
                } else if (Objects.nonNull(source.getSourceEsb()) && Objects.nonNull(source.getDataSourceId())) {
                    sourceEsbs.add(source);
                }
            });

            if (CollectionUtils.isNotEmpty(sourceSqlList)) {
                FormListTool.listForEach(sourceSqlList, source -> {
                    // Out options come from the data mappings' target field and name; in options
                    // come from the template columns, or from the SQL variables when there is no
                    // template.
                    source.setOutFields(FormListTool.listObjToList(source.getDataMappings(), mapping -> BusinessFieldOption.createOption(mapping.getTargetField(), mapping.getTargetName())));

                    if (Objects.nonNull(source.getTemplate())) {
                        source.setInFields(FormListTool.listObjToList(source.getTemplate().getColumns(), column -> BusinessFieldOption.createOption(column.getSourceField(), column.getSourceName())));
                    } else if (Objects.nonNull(source.getSourceSql())) {
                        source.setInFields(FormListTool.listObjToList(source.getSourceSql().getVariables(), column -> BusinessFieldOption.createOption(column.getSourceField(), column.getSourceName())));
                    }
                });
            }

            if (CollectionUtils.isNotEmpty(sourceExcels)) {
                try {
                    // Reset so the recorded cost covers only the formula and variable lookups.
                    startTime = System.currentTimeMillis();
                    // Excel ids are turned into strings because the formula service and the
                    // variables map are keyed by string formula id.
                    List<String> formulaIds = FormUtils.listObjToList(sourceExcels, String.class, item -> String.valueOf(item.getSourceExcel().getExcelId()));
                    List<ExpressFormula> formulas = fdExcelFormulaService.listExpressFormulaByIds(formulaIds, employee);
                    // Variables of all formulas are analysed in one call and keyed by formula id,
                    // so each source's lookup below is a map read.
                    Map<String, FormulaAnalysisVars> varsMap = FormListTool.listObjToMapKey(excelRunService.findAllField(formulas, employee), item -> item.getFormulaId());
                    costTime.put(Thread.currentThread().getName() + " [ listExpressFormulaByIds ] findAllField cost", String.format("(%s)ms", System.currentTimeMillis() - startTime));

                    // Pairs each formula with the Excel sources whose excelId equals the formula
                    // id; the formula is stored on the source, and option labels stay null until
                    // appFieldCfgByEntityList resolves them.
                    FormListTool.buildListAppendObj(formulas, sourceExcels, item -> item.getId(), item -> item.getSourceExcel().getExcelId(), (formula, sourceExcel) -> {
                        sourceExcel.getSourceExcel().setData(formula);
                        FormulaAnalysisVars analysisVars = varsMap.get(String.valueOf(sourceExcel.getSourceExcel().getExcelId()));
                        if (Objects.nonNull(analysisVars)) {
                            sourceExcel.setInFields(FormListTool.listObjToList(analysisVars.getVarFields(), var -> BusinessFieldOption.createOption(var, null)));
                            sourceExcel.setOutFields(FormListTool.listObjToList(analysisVars.getTargetFields(), var -> BusinessFieldOption.createOption(var, null)));
                        }
                    });
                } catch (Exception e) {
                    logger.error("fdLinkage excel error", e);
                }
            }

            if (CollectionUtils.isNotEmpty(sourceEsbs)) {
                try {
                    // Sources whose configType equals SIMPLE.name() form the simple set; the
                    // mapper returns null for all others.
                    List<FdLinkageSource> simpleEsbs = FormListTool.listObjToList(sourceEsbs, item -> Objects.equals(FdLinkageESBConfigType.SIMPLE.name(), item.getSourceEsb().getConfigType()) ? item : null);
                    if (CollectionUtils.isNotEmpty(simpleEsbs)) {
                        startTime = System.currentTimeMillis();
                        List<Long> simpleEsbIds = FormListTool.listObjToList(simpleEsbs, item -> item.getDataSourceId());
                        // One call returns, per data source id, a map from parameter direction
                        // (IN/OUT names) to field names.
                        Map<Long, Map<String, List<String>>> esbFieldParams = formDataSourceApiService.queryEsbFieldParams(simpleEsbIds, employee.getTenantKey());
                        costTime.put(Thread.currentThread().getName() + " [ queryEsbFieldParams ] queryEsbFieldParams cost", String.format("(%s)ms", System.currentTimeMillis() - startTime));

                        FormListTool.listForEach(simpleEsbs, source -> {
                            Map<String, List<String>> listMap = esbFieldParams.get(source.getDataSourceId());
                            // When the service has no entry for a source, its options are left
                            // untouched rather than cleared.
                            if (MapUtils.isNotEmpty(listMap)) {
                                source.setInFields(FormListTool.listObjToList(listMap.get(FdLinkageParamTypeEnum.IN.name()), var -> BusinessFieldOption.createOption(var, null)));
                                source.setOutFields(FormListTool.listObjToList(listMap.get(FdLinkageParamTypeEnum.OUT.name()), var -> BusinessFieldOption.createOption(var, null)));
                            }
                        });
                    }
                } catch (Exception e) {
                    logger.error("fdLinkage esb simple error", e);
                }

                // Kept in its own try so a failure in the simple ESB lookup does not skip the
                // advanced sources.
                try {
                    // Any config type other than SIMPLE, including null, is handled as advanced,
                    // whose field ids are stored as JSON on the source itself.
                    List<FdLinkageSource> advancedEsbs = FormListTool.listObjToList(sourceEsbs, item -> !Objects.equals(FdLinkageESBConfigType.SIMPLE.name(), item.getSourceEsb().getConfigType()) ? item : null);
                    if (CollectionUtils.isNotEmpty(advancedEsbs)) {
                        FormListTool.listForEach(advancedEsbs, source -> {

                            // Parsed only when the stored text passes the fastjson format check;
                            // otherwise in options are left as they were.
                            if (Objects.nonNull(source.getSourceEsb().getInParamData()) && FormUtils.isFastJsonFormat(source.getSourceEsb().getInParamData())) {
                                OutFormDto outFormDto = JSON.parseObject(source.getSourceEsb().getInParamData(), OutFormDto.class);
                                List<String> fieldIdList = FormatDataUtil.getBusinessFormFieldId(outFormDto);
                                source.setInFields(FormListTool.listObjToList(fieldIdList, id -> BusinessFieldOption.createOption(id, null)));
                            }

                            // Same treatment for the output mapping: field ids extracted from the
                            // parsed OutFormDto become out options with no label.
                            if (Objects.nonNull(source.getSourceEsb().getOutParamData()) && FormUtils.isFastJsonFormat(source.getSourceEsb().getOutParamData())) {
                                OutFormDto outFormDto = JSON.parseObject(source.getSourceEsb().getOutParamData(), OutFormDto.class);
                                List<String> outFieldIds = FormatDataUtil.getBusinessFormFieldId(outFormDto);
                                source.setOutFields(FormListTool.listObjToList(outFieldIds, id -> BusinessFieldOption.createOption(id, null)));
                            }
                        });
                    }
                } catch (Exception e) {
                    logger.error("fdLinkage esb adv error", e);
                }
            }
        }

        return dataLinkages;
    }

    /**
     * Resolves field ids into labels and attaches permissions. It collects numeric monitor target
     * fields and numeric out-option ids, and does nothing at all, permissions included, when the
     * form id is null or no numeric id is found.
     */
    private void appFieldCfgByEntityList(FdLinkageDto param, List<FdLinkage> dataLinkages, SimpleEmployee employee) {
        if (CollectionUtils.isNotEmpty(dataLinkages)) {
            List<FdLinkageMonitorAction> monitorActions = FormUtils.listObjToListNest(dataLinkages, FdLinkageMonitorAction.class, item -> item.getMonitorActions());
            List<FdLinkageMonitorField> monitorFields = FormUtils.listObjToListNest(monitorActions, FdLinkageMonitorField.class, item -> item.getMonitorFields());

            // Non-numeric target fields map to null; the numeric ones become Long ids for the
            // field lookup.
            List<Long> monitorFieldIds = FormUtils.listObjToList(monitorFields, Long.class, item -> StringUtils.isNumeric(item.getTargetField()) ? Long.valueOf(item.getTargetField()) : null);
            Set<Long> allFieldIds = new HashSet<>(monitorFieldIds);

            List<FdLinkageSource> sources = FormListTool.listObjToListNest(dataLinkages, item -> item.getDataSources());
            allFieldIds.addAll(FormListTool.listObjToListNest(sources, item -> FormListTool.listObjToList(item.getOutFields(), option -> StringUtils.isNumeric(option.getId()) ? Long.valueOf(option.getId()) : null)));

            if (Objects.nonNull(param.getFormId()) && CollectionUtils.isNotEmpty(allFieldIds)) {
                // Sub-forms of the form are loaded so each field can report which sub-form it
                // belongs to.
                List<SubForm> subForms = formApiService.listSubFormByFormId(param.getFormId(), null, employee);

                List<FormField> fieldList = formFieldService.listFieldAndComplexByIds(new ArrayList<>(allFieldIds), employee);
                // Replaces each field's sub-form reference with the loaded SubForm whose id
                // matches, so its title is available; fields without a sub-form keep null.
                FormListTool.buildListAppendObj(subForms, fieldList, item -> item.getId(), item -> Optional.ofNullable(item.getSubForm()).map(IdEntity::getId).orElse(null), (item, other) -> other.setSubForm(item));

                // Keyed by the id as a string to match targetField and option ids; the value is a
                // trimmed copy carrying id, component key, title and sub-form.
                Map<String, FormField> fieldMap = FormListTool.listObjToMapKey(fieldList, item -> String.valueOf(item.getId()), formField -> {
                    FormField simple = new FormField(formField.getId(), formField.getComponentKey(), formField.getTitle());
                    simple.setSubForm(formField.getSubForm());
                    return simple;
                });

                // Business fields for the DATA_LINKAGE_TARGET scenario cover targets that are not
                // form fields, mapped from value key to display name.
                List<BusinessField> businessFields = businessService.listBusinessFieldBySimpleCache(new BusinessFieldParam.Builder()
                        .scenario(BusinessScenarioEnum.DATA_LINKAGE_TARGET)
                        .module(param.getModule())
                        .employeeId(employee.getId())
                        .tenantKey(employee.getTenantKey())
                        .builder());
                Map<String, String> busFieldMap = FormListTool.listObjToMapKey(businessFields, item -> item.getValueKey(), item -> item.getName());

                // Target fields with no matching form field, for example non-numeric keys, get a
                // null field object.
                FormListTool.listForEach(monitorFields, (monitorField, index) -> {
                    monitorField.setFieldObj(fieldMap.get(monitorField.getTargetField()));
                });

                // Form fields take priority over business fields. Field 1001 titled "Amount" in
                // sub-form "Items" becomes "Items.Amount", a main-table field gets the localized
                // main-table label as prefix, and unmatched options keep their content.
                FormListTool.listForEach(sources, source -> {
                    FormListTool.listForEach(source.getOutFields(), businessOption -> {
                        if (fieldMap.containsKey(businessOption.getId())) {
                            businessOption.setContent(
                                    Optional.ofNullable(fieldMap.get(businessOption.getId()))
                                            .map(field ->
                                                    String.format("%s.%s",
                                                            Optional.ofNullable(field.getSubForm()).map(SubForm::getTitle).orElse(SystemEnv.getHtmlLabelName(120391L, "主表")),
                                                            field.getTitle()))
                                            .orElse(businessOption.getContent()));
                        } else if (busFieldMap.containsKey(businessOption.getId())) {
                            businessOption.setContent(Optional.ofNullable(busFieldMap.get(businessOption.getId())).orElse(businessOption.getContent()));
                        }
                    });
                });

                // Permissions are requested for all linkage ids in one call and attached where a
                // config's id equals a linkage id; linkages without a config keep their current
                // perm.
                List<Long> idList = FormListTool.listObjToList(dataLinkages, item -> item.getId());
                List<FormItemPermissionConfig> perms = formItemPermissionInternalService.listByParam(new FormItemPermissionParam.Builder()
                        .module(param.getModule())
                        .formId(param.getFormId())
                        .itemIdLis(idList)
                        .build(), employee);
                FormListTool.buildListAppendObj(dataLinkages, perms, item -> item.getId(), item -> item.getId(), (item, other) -> item.setPerm(other));
            }
        }
    }

    private List<FdLinkage> listQueryByEntityList(FdLinkageDto param, List<FdLinkage> dataLinkages, SimpleEmployee employee) {
        // A null param or an empty list skips loading and returns the list as given.
        if (Objects.nonNull(param) && CollectionUtils.isNotEmpty(dataLinkages)) {
            // Each partition runs its own four child queries, so the IN lists grow only with the
            // partition size; the partition arrives untyped and is cast back to FdLinkage.
            FormListTool.listPartitions(dataLinkages, partition -> {
                List linkages = (List) partition;
                List<Long> mainIds = FormUtils.listObjToList(linkages, Long.class, item -> ((FdLinkage) item).getId());

                List<FdLinkageMonitorAction> monitorActions = fdlMonitorActionService.fullQueryByEntityIds(mainIds, employee);
                // Monitor actions are matched by entityId and appended to the linkage's list,
                // which is created on the first match, so a linkage with no actions keeps a null
                // list.
                FormUtils.buildListAppendObjs(linkages, monitorActions, Long.class, item -> ((FdLinkage) item).getId(), item -> ((FdLinkageMonitorAction) item).getEntityId(), item -> {
                    FdLinkage target = (FdLinkage) item;
                    if (target.getMonitorActions() == null) {
                        target.setMonitorActions(new ArrayList<>());
                    }
                    return target.getMonitorActions();
                });

                List<FdLinkageSource> dataSources = fdlDataSourceService.fullQueryByEntityIds(mainIds, employee);
                // Data sources are attached the same way; fullQueryByEntityList and
                // appFieldCfgByEntityList then read them from here.
                FormUtils.buildListAppendObjs(linkages, dataSources, Long.class, item -> ((FdLinkage) item).getId(), item -> ((FdLinkageSource) item).getEntityId(), item -> {
                    FdLinkage target = (FdLinkage) item;
                    if (target.getDataSources() == null) {
                        target.setDataSources(new ArrayList<>());
                    }
                    return target.getDataSources();
                });

                List<FdLinkageExt> linkageExts = fdlExtService.fullQueryByEntityIds(mainIds, employee);
                // The extension is one-to-one, so it is set rather than appended.
                FormUtils.buildListAppendObj(linkages, linkageExts, Long.class, item -> ((FdLinkage) item).getId(), item -> ((FdLinkageExt) item).getEntityId(), (item, other) -> ((FdLinkage) item).setLinkageExt((FdLinkageExt) other));

                List<FdEffect> fdEffectList = fdEffectCrudService.queryFullFdEffectByRefIdList(mainIds, employee);
                // refId is stored as text and parsed with Long.valueOf to match the linkage id; a
                // non-numeric refId throws NumberFormatException and aborts the query.
                FormUtils.buildListAppendObj(linkages, fdEffectList, Long.class, item -> ((FdLinkage) item).getId(), item -> Long.valueOf(((FdEffect) item).getRefId()), (item, other) -> ((FdLinkage) item).setFdEffect((FdEffect) other));
            });
        }

        return dataLinkages;
    }


    @Elog(module = "form", function = "setting_", operateType = "3", operateTypeName = "更新", infoMethod = "getFdLinkage")
    @Override
    public boolean updateFormDataLinkageState(@ElogPrimaryKey("id") FdLinkage dataLinkage, SimpleEmployee employee) {
        // Returns false without touching anything when the entity or its id is null.
        if (dataLinkage == null || dataLinkage.getId() == null) {
            return false;
        }
        // Only id and state are copied into a fresh entity, so the state update cannot carry any
        // other field the caller set.
        FdLinkage updateFdLinkage = new FdLinkage();
        updateFdLinkage.setId(dataLinkage.getId());
        updateFdLinkage.setLinkageState(dataLinkage.getLinkageState());
        this.updateLinkageStateById(updateFdLinkage);

        //清除联动设置缓存
        FdLinkage linkage = this.getById(dataLinkage.getId());
        if (Objects.nonNull(linkage)) {
            Long formId = linkage.getFormId();
            formRedisGenericCacheManager.del(new String[]{"form:hash:setting:common:key:" + formId});
        }

        return true;
    }

    @Elog(module = "form", function = "setting_", operateType = "3", operateTypeName = "更新", infoMethod = "getFdLinkage")
    @Override
    public FdLinkage updateFormDataLinkage(@ElogPrimaryKey(value = "id") FdLinkage dataLinkage, SimpleEmployee employee) {
        // A null entity or id returns the input unchanged and saves nothing.
        if (dataLinkage == null || dataLinkage.getId() == null) {
            return dataLinkage;
        }
        //删除关联详情
        deleteBatchChildLink(Collections.singletonList(dataLinkage.getId()), employee);
        //重新保存
        saveBatchLinkage(FormUtils.newArrayList(dataLinkage), employee);

        return dataLinkage;
    }

    @Elog(module = "form", function = "setting_", operateType = "1", operateTypeName = "新增", infoMethod = "getFdLinkage")
    @Override
    public FdLinkage saveFormDataLinkage(@ElogPrimaryKey(value = "id") FdLinkage dataLinkage, SimpleEmployee employee) {
        // A null id makes saveBatchLinkage generate one and insert; an entity that already has an
        // id is updated instead. The same object is returned with its id filled.
        saveBatchLinkage(FormUtils.newArrayList(dataLinkage), employee);
        return dataLinkage;
    }

    @Override
    public void saveBatchLinkage(List<FdLinkage> fdLinkages, SimpleEmployee employee) {
        // One timestamp is shared by every row and child saved in this call.
        Date currentDate = new Date();
        String tenantKey = employee.getTenantKey();

        if (CollectionUtils.isNotEmpty(fdLinkages)) {
            // Rows are handled in batches; each batch collects its children and writes them with
            // one batch call per kind.
            FormListTool.listPartitionByBatch(fdLinkages, batch -> {
                List linkages = (List) batch;

                List<FdLinkage> createLinkages = new ArrayList<>();
                List<FdLinkage> updateLinkages = new ArrayList<>();

                List<FdEffect> fdEffectList = new ArrayList<>();
                List<FdLinkageExt> linkageExtList = new ArrayList<>();
                List<FdLinkageMonitorAction> linkageMonitorActions = new ArrayList<>();
                List<FdLinkageSource> linkageSourceList = new ArrayList<>();

                for (FdLinkage fdLinkage : (List<FdLinkage>) linkages) {
                    // A missing id marks a new linkage: it gets a generated id and create time
                    // now, and the id is set before the children below copy it as their entityId.
                    if (Objects.isNull(fdLinkage.getId())) {
                        fdLinkage.setId(IdGenerator.generate());
                        fdLinkage.setCreateTime(currentDate);
                        createLinkages.add(fdLinkage);
                    } else {
                        // An existing linkage keeps the create time the caller supplied, so the
                        // caller must send it back or it is written as null by the batch update.
                        fdLinkage.setCreateTime(fdLinkage.getCreateTime());
                        updateLinkages.add(fdLinkage);
                    }

                    fdLinkage.setUpdateTime(currentDate);
                    // The creator is overwritten with the current employee on updates as well as
                    // inserts.
                    fdLinkage.setCreator(employee.getId());
                    fdLinkage.setTenantKey(tenantKey);

                    // The extension gets the linkage id and fresh create and update times, because
                    // children are always inserted again rather than updated.
                    FdLinkageExt linkageExt = fdLinkage.getLinkageExt();
                    if (linkageExt != null) {
                        linkageExt.setEntityId(fdLinkage.getId());
                        linkageExt.setTenantKey(tenantKey);
                        linkageExt.setUpdateTime(currentDate);
                        linkageExt.setCreateTime(currentDate);
                        linkageExt.setCreator(employee.getId());
                    }

                    FdEffect fdEffect = fdLinkage.getFdEffect();
                    if (null != fdEffect) {
                        fdEffect.setTenantKey(tenantKey);
                        // The effect is linked through refId as the linkage id in text form;
                        // listQueryByEntityList parses it back and buildQueryParam casts it in
                        // SQL.
                        fdEffect.setRefId(String.valueOf(fdLinkage.getId()));
                    }

                    List<FdLinkageMonitorAction> monitorActions = fdLinkage.getMonitorActions();
                    if (!CollectionUtils.isEmpty(monitorActions)) {
                        for (FdLinkageMonitorAction monitorAction : monitorActions) {
                            monitorAction.setEntityId(fdLinkage.getId());
                            monitorAction.setUpdateTime(currentDate);
                            monitorAction.setCreateTime(currentDate);
                            monitorAction.setCreator(employee.getId());
                            monitorAction.setTenantKey(tenantKey);
                        }
                    }

                    List<FdLinkageSource> dataSources = fdLinkage.getDataSources();
                    if (!CollectionUtils.isEmpty(dataSources)) {
                        for (FdLinkageSource dataSource : dataSources) {
                            dataSource.setEntityId(fdLinkage.getId());
                            dataSource.setTenantKey(tenantKey);
                            dataSource.setUpdateTime(currentDate);
                            dataSource.setCreateTime(currentDate);
                            dataSource.setCreator(employee.getId());
                        }
                    }

                    if (!CollectionUtils.isEmpty(monitorActions)) {
                        linkageMonitorActions.addAll(monitorActions);
                    }

                    if (!CollectionUtils.isEmpty(dataSources)) {
                        linkageSourceList.addAll(dataSources);
                    }

                    if (linkageExt != null) {
                        linkageExtList.add(linkageExt);
                    }

                    if (null != fdEffect) {
                        fdEffectList.add(fdEffect);
                    }
                }

                // Children are written first, in the order monitor actions, data sources,
                // extensions and effects; the main rows follow, updates before inserts.
                if (!CollectionUtils.isEmpty(linkageMonitorActions)) {
                    fdlMonitorActionService.saveBatchMonitorActions(linkageMonitorActions, employee);
                }

                if (!CollectionUtils.isEmpty(linkageSourceList)) {
                    fdlDataSourceService.saveBatchDataSources(linkageSourceList, employee);
                }

                // 批量保存扩展设置
                if (CollectionUtils.isNotEmpty(linkageExtList)) {
                    fdlExtService.saveBatchExts(linkageExtList, employee);
                }

                // 批量保存生效范围
                if (CollectionUtils.isNotEmpty(fdEffectList)) {
                    fdEffectCrudService.batchInsertEffect(fdEffectList, employee);
                }

                if (CollectionUtils.isNotEmpty(updateLinkages)) {
                    fdLinkageMapper.updateBatch(updateLinkages, employee);
                }

                if (CollectionUtils.isNotEmpty(createLinkages)) {
                    saveFdLinkageList(createLinkages, employee);
                }
            });
        }

        //清除联动设置缓存
        if( CollectionUtils.isNotEmpty( fdLinkages ) ){
            // The cache is cleared after all batches using the first linkage's form id, so a list
            // spanning several forms clears only one form's hash.
            Long formId = fdLinkages.get(0).getFormId();
            formRedisGenericCacheManager.del(new String[]{"form:hash:setting:common:key:" + formId});
        }

    }

    @Override
    public void delBatchFormDataLink(List<Long> idList, String operateType, SimpleEmployee employee) {
        // An empty or null id list does nothing.
        if (!CollectionUtils.isEmpty(idList)) {
            if ("delete".equals(operateType)) {
                // Logging and cache clearing happen only for operateType "delete", before any row
                // changes, so the log can still read the old values.
                this.saveLog(idList, employee);
                //清除联动设置缓存
                FdLinkage linkage = this.getById(idList.get(0));
                if (Objects.nonNull(linkage)) {
                    Long formId = linkage.getFormId();
                    formRedisGenericCacheManager.del(new String[]{"form:hash:setting:common:key:" + formId});
                }

            }

            // Runs before deleteBatchChildLink removes the data source rows of these linkages.
            fdlDataSourceService.deleteSourceEsbSimple(idList, employee);

            deleteBatchChildLink(idList, employee);

            // A soft delete: delete_type 1 hides the rows from every query here, since they all
            // require delete_type = 0.
            this.update(new UpdateWrapper<FdLinkage>()
                    .set("delete_type", 1)
                    .set("update_time", new Date())
                    .in("id", idList));

        }
    }

    /**
     * Child rows are removed by owning linkage id; the effects are addressed by the linkage ids in
     * text form, matching how saveBatchLinkage stores refId.
     */
    private void deleteBatchChildLink(List<Long> idList, SimpleEmployee employee) {
        if (!CollectionUtils.isEmpty(idList)) {
            fdlExtService.deleteByEntityIds(idList, employee);

            fdlMonitorActionService.deleteByEntityIds(idList, employee);

            fdlDataSourceService.deleteByEntityIds(idList, employee);

            List<String> refIdList = FormUtils.listObjToList(idList, String.class, item -> String.valueOf(item));

            // 删除生效范围
            fdEffectCrudService.deleteEffectByRefIdList(refIdList, employee);
        }
    }

    private void saveLog(List<Long> idList, SimpleEmployee employee) {
        // The logger bean is looked up at call time; when none exists, deletion proceeds without
        // any log.
        FormSettingLog formSettingLog = SpringContext.getBean(FormSettingLog.class);

        if (Objects.nonNull(formSettingLog)) {
            // Rows are read in one query and keyed by id; an id with no row still gets a log entry
            // with null old values.
            List<FdLinkage> fdLinkages = fdLinkageMapper.selectBatchIds(idList);
            Map<Long,FdLinkage> longFdLinkageMap = FormUtils.listObjToMapKey(fdLinkages, Long.class, item -> item.getId());

            for (Long id : idList) {
                LoggerContext<?> loggerContext = new LoggerContext<>();
                loggerContext.setModuleName("form");

                FdLinkage fdLinkage = longFdLinkageMap.get(id);

                loggerContext.setTargetId(id + "");
                loggerContext.setOperateType("delete");
                loggerContext.setOperateTypeName(SystemEnv.getHtmlLabelName(21778L, "删除"));

                loggerContext.setOldValues(fdLinkage);
                // An "excel" linkage type is logged under the Excel linkage group; any other type,
                // or a missing row, goes to the data-linkage group.
                loggerContext.setGroupId(Objects.nonNull(fdLinkage) ? "excel".equals(fdLinkage.getLinkageType()) ?
                        ElogGroupEnum.EXCEL_LINKAGE.toString() : ElogGroupEnum.FD_LINKAGE.toString() : ElogGroupEnum.FD_LINKAGE.toString());

                //删除新值为null
                loggerContext.setNewValues(null);
                if (fdLinkage != null) {
                    loggerContext.setTargetName(fdLinkage.getLinkageName());
                    loggerContext.setGroupNameLabel(fdLinkage.getFormId() + "");
                }
                loggerContext.setInterfaceName("deleteFormDataLinkage");
                loggerContext.setOperator(String.valueOf(employee.getId()));
                loggerContext.setTenant_key(employee.getTenantKey());
                loggerContext.setOperatorName(employee.getName());
                formSettingLog.write(loggerContext);
            }
        }
    }

    @Override
    public void saveFdLinkage(FdLinkage dataLinkage) {
        fdLinkageMapper.insertFdLinkage(dataLinkage);
    }

    @Override
    public void saveFdLinkageList(List<FdLinkage> fdLinkageList, SimpleEmployee employee) {
        // Inserts in partitions so one insert statement never carries the whole list.
        FormListTool.listPartitions(fdLinkageList, partition -> fdLinkageMapper.batchInsertFdLinkage(partition, employee));
    }

    @Override
    public void updateLinkageStateById(FdLinkage fdLinkage) {
        fdLinkageMapper.updateLinkageStateById(fdLinkage);
    }

    @Override
    public void updateLinkageById(FdLinkage fdLinkage) {
        fdLinkageMapper.updateLinkageById(fdLinkage);
    }

    @Override
    public FdLinkage getFdLinkageById(Long id, SimpleEmployee employee) {
        // Unlike the wrapper-based queries, this passes the employee to a custom mapper statement.
        return fdLinkageMapper.getFdLinkageById(id, employee);
    }

    @Override
    public boolean isExistFdLinkageSetting(FdLinkageDto param, SimpleEmployee employee) {
        // Returns false when the param or its form id is null.
        if (Objects.nonNull(param) && Objects.nonNull(param.getFormId())) {
            // Only the id column is read, since the result serves just as an existence test on
            // non-deleted rows of the form.
            QueryWrapper<FdLinkage> queryWrapper = new QueryWrapper<FdLinkage>()
                    .select("id")
                    .eq("form_id", param.getFormId())
                    .eq("delete_type", 0);
            if (CollectionUtils.isNotEmpty(param.getLinkageTypeList())) {
                queryWrapper.in("linkage_type", param.getLinkageTypeList());
            }

            List<FdLinkage> linkages = list(queryWrapper);
            return CollectionUtils.isNotEmpty(linkages);
        }

        return false;
    }

    @Override
    public List<String> getLinkageResultFields(FdLinkageDto param, SimpleEmployee employee) {
        if (Objects.nonNull(param) && Objects.nonNull(param.getFormId())) {
            Long formId = param.getFormId();
            // The cache key is built from form id, linkage types, effect values and ids. For
            // example, form 5, type "excel" and id 7 give "FD_LINKAGE_CONFIG_5_excel_7". Keyword,
            // state and order are not part of it, so params differing only there share one cached
            // result.
            List<String> builder = ListBuilder.create()
                    .add(String.valueOf(formId))
                    .addAll(param.getLinkageTypeList())
                    .addAll(param.getFdEffectValues())
                    .addAll(FormListTool.listObjToList(param.getIdList(), item -> String.valueOf(item)))
                    .builder();
            String redisItem = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "getLinkageResultFields",
                    new Object[]{String.join("_",
                            "FD_LINKAGE_CONFIG",
                            FormUtils.listJoinString(builder, "_", item -> item)
                    )})
                    .toString();
            // Stored under the form's hash, so deleting that hash after a save drops every cached
            // variant for the form at once.
            return (List<String>) formRedisGenericCacheManager.getEntityByRedis("form:hash:setting:common:key:" + formId, redisItem, (key, item) -> {
                // On a miss, the loader runs the full query and returns the out-option ids of
                // every data source, flattened and passed through FormUtils.listBasicRepeat.
                List<FdLinkage> linkageList = fullQueryByParam(param, employee);
                return FormUtils.listBasicRepeat(FormListTool.listObjToListNest(linkageList, linkage -> FormListTool.listObjToListNest(linkage.getDataSources(), source -> FormListTool.listObjToList(source.getOutFields(), option -> option.getId()))));
            });
        }

        // A null param or form id returns null, not an empty list.
        return null;
    }

    @Override
    public List<FdLinkage> queryLinkageBySourceCfg(FdLinkageDto param, SimpleEmployee employee) {
        if (Objects.nonNull(param) && Objects.nonNull(param.getSourceParam())) {
            String module = param.getModule();
            String tenantKey = employee.getTenantKey();
            FdLinkageSourceDto sourceDto = param.getSourceParam();
            // The data source service returns the ids of linkages whose sources match the given
            // source configuration.
            List<Long> longList = fdlDataSourceService.queryEntityIdBySourceCfg(sourceDto, employee);

            if (CollectionUtils.isNotEmpty(longList)) {
                if (CollectionUtils.isNotEmpty(sourceDto.getFormIds())) {
                    // With form ids given, both the form-id and linkage-id lists are partitioned
                    // and every pair is queried; listObjRepeats, keyed by linkage id, combines the
                    // per-pair results.
                    return FormListTool.listObjRepeats(FormListTool.listPartitionToEntity(sourceDto.getFormIds(), formIds -> FormListTool.listPartitionToEntity(longList, ids -> this.list(new QueryWrapper<FdLinkage>()
                            .lambda()
                            .select(FdLinkage::getId, FdLinkage::getLinkageName, FdLinkage::getFormId)
                            .in(FdLinkage::getId, (List) ids)
                            .eq(FdLinkage::getLinkageModule, module)
                            .eq(FdLinkage::getTenantKey, tenantKey)
                            .eq(FdLinkage::getDeleteType, 0)
                            .in(FdLinkage::getFormId, (List) formIds)))), item -> item.getId());
                } else {
                    // Without form ids, only the linkage ids are partitioned. Either way only id,
                    // name and form id are selected, limited to the module, the tenant and
                    // non-deleted rows.
                    return FormListTool.listPartitionToEntity(longList, partition -> this.list(new QueryWrapper<FdLinkage>()
                            .lambda()
                            .select(FdLinkage::getId, FdLinkage::getLinkageName, FdLinkage::getFormId)
                            .in(FdLinkage::getId, (List) partition)
                            .eq(FdLinkage::getLinkageModule, module)
                            .eq(FdLinkage::getTenantKey, tenantKey)
                            .eq(FdLinkage::getDeleteType, 0)));
                }
            }
        }
        // Reached when the param or source config is null or no linkage id matched; null is
        // returned rather than an empty list.
        return null;
    }
}
