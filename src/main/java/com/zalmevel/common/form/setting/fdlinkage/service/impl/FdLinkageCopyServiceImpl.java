/*
 * Copies a form's data-linkage configurations onto a target form. Linkages are loaded through
 * FdLinkageService and deep-cloned by a JSON round trip, with old ids rewritten to new ones from
 * each copy DTO's relate map, and the clones' own ids are cleared. Linked resources are then
 * copied in a fixed order: Excel formulas, then simple ESB flows, then SQL datasets. Each step
 * rewrites the clones' reference ids in place. The clones are saved in one batch only after all
 * three steps, so the stored records point at the copied resources.
 */
package com.zalmevel.common.form.setting.fdlinkage.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.entity.esb.param.FormEsbCopyParam;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.service.FormDataSourceApiService;
import com.zalmevel.common.form.setting.effect.po.FdEffect;
import com.zalmevel.common.form.setting.effect.po.FdEffectValue;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageCopyDto;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageDto;
import com.zalmevel.common.form.setting.fdlinkage.enums.FdLinkageESBConfigType;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageExt;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageMonitorAction;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageMonitorField;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSource;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceConfig;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceConfigColumn;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceConfigTable;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceEsb;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceExcel;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceMapping;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceSql;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceSqlColumn;
import com.zalmevel.common.form.setting.fdlinkage.service.FdLinkageCopyService;
import com.zalmevel.common.form.setting.fdlinkage.service.FdLinkageService;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.form.util.handler.HandlerPushData;
import com.zalmevel.common.form.util.handler.HandlerVoid;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.common.form.util.list.ListBuilder;
import com.zalmevel.common.form.util.map.MapBuilder;
import com.zalmevel.dw.pubapi.sqlView.OutSqlToolService;
import com.zalmevel.excel.formula.api.entity.ExportExcelConfig;
import com.zalmevel.excel.formula.api.entity.ExpressFormula;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Stateless apart from the injected services, so it can be shared as a Spring singleton. All
 * per-copy state travels in the FdLinkageCopyDto objects passed through the private helpers.
 */
@Service
@AopClass
public class FdLinkageCopyServiceImpl implements FdLinkageCopyService {

    protected final static Logger logger = LoggerFactory.getLogger(FdLinkageCopyServiceImpl.class);

    /**
     * Used only to copy Excel formulas in one batched call.
     */
    @Resource
    private FormService formService;
    /**
     * Supplies both the initial full query of linkages and the final batch save of the clones.
     */
    @Resource
    private FdLinkageService fdLinkageService;
    /**
     * Copies simple ESB flows and returns a map from old flow id to new flow id, both as strings.
     */
    @Resource
    private FormDataSourceApiService formDataSourceApiService;
    /**
     * Remote service that copies SQL datasets and returns a map from old dataset id to new dataset
     * id.
     */
    @RpcReference
    private OutSqlToolService outSqlToolService;


    @Override
    public FdLinkage getFdLinkageClearKeyById(FdLinkageDto param, SimpleEmployee employee) {
        // Without ids there is nothing to look up, so the method returns null.
        if (CollectionUtils.isNotEmpty(param.getIdList())) {
            List<FdLinkage> fdLinkageList = fdLinkageService.fullQueryByParam(new FdLinkageDto.Builder().idList(param.getIdList()).formId(param.getFormId()).builder(), employee);
            if (CollectionUtils.isNotEmpty(fdLinkageList)) {
                // Only the first match is returned, even when several ids are given; its ids and
                // all child ids are cleared so that saving it creates new rows.
                FdLinkage fdLinkage = fdLinkageList.get(0);
                this.removeId(fdLinkage);
                return fdLinkage;
            }
        }
        return null;
    }

    @Override
    @Transactional
    public List<FdLinkage> copyFormDataLinkageByFormId(FdLinkageDto param, SimpleEmployee employee) {
        // Loads every linkage of the source form with children filled in; the copy settings come
        // from param.getFdLinkageCopy() inside copyFormDataLinkage.
        List<FdLinkage> linkageList = fdLinkageService.fullQueryByParam(new FdLinkageDto.Builder().formId(param.getFormId()).builder(), employee);
        return copyFormDataLinkage(linkageList, param, employee);
    }

    @Override
    @Transactional
    public List<FdLinkage> copyFormDataLinkageByIds(FdLinkageDto param, SimpleEmployee employee) {
        // An empty id list returns null instead of falling back to copying the whole form.
        if (CollectionUtils.isNotEmpty(param.getIdList())) {
            List<FdLinkage> linkages = fdLinkageService.fullQueryByParam(new FdLinkageDto.Builder()
                .formId(param.getFormId())
                .idList(param.getIdList()).builder(), employee);
            return copyFormDataLinkage(linkages, param, employee);
        }
        return null;
    }

    /**
     * 带入关联关系，拷贝表单联动信息
     * relateMap的  key  是旧表单字段，值是关联后的新表单字段
     */
    @Override
    @Transactional
    public List<FdLinkage> copyFormDataLinkage(List<FdLinkage> linkages, FdLinkageDto param, SimpleEmployee employee) {
        // Returns null unless param carries copy settings and at least one linkage was found, so
        // callers must handle null as well as a list.
        if (Objects.nonNull(param) && Objects.nonNull(param.getFdLinkageCopy()) && CollectionUtils.isNotEmpty(linkages)) {
            FdLinkageCopyDto linkageCopyDto = param.getFdLinkageCopy();
            // The caller's copy DTO is mutated here. Its linkage list is replaced and its target
            // module is set from param, and that module later becomes the entity module of the
            // Excel copy config.
            linkageCopyDto.setLinkageList(linkages);
            linkageCopyDto.setTargetModule(param.getModule());
            //copy数据
            return copyDataList(linkageCopyDto, employee);
        }
        return null;
    }

    /**
     * copy数据
     */
    @Override
    public List<FdLinkage> copyDataList(FdLinkageCopyDto linkageCopyDto, SimpleEmployee employee) {
        // Any exception is logged and rethrown, so a failure is not mistaken for empty input.
        try {
            // Wrapping the single DTO in a one-element list lets it share the multi-layout clone
            // path below.
            if(!Objects.nonNull(linkageCopyDto) || !CollectionUtils.isNotEmpty(linkageCopyDto.getLinkageList())) {
                return null;
            }
            //克隆
            List<FdLinkage> cloneList = this.cloneEntityDataList(ListBuilder.newArrayList(linkageCopyDto), employee);
            if(!CollectionUtils.isNotEmpty(cloneList)) {
                return null;
            }
            //保存
            this.fdLinkageService.saveBatchLinkage(cloneList, employee);
            return cloneList;
        } catch (Exception e) {
            logger.error("copyDataList error {}", e.getMessage(), e);
            throw e;
        }
    }

    /**
     * copy数据
     * 多布局,多数据列表发生变化
     */
    @Override
    public List<FdLinkage> copyDataListByMultipleLayout(List<FdLinkage> linkages, List<FdLinkageCopyDto> linkageCopyDtoList, SimpleEmployee employee) {
    	try {
            // Returns null when either list is empty, before anything is cloned or saved.
            if(!CollectionUtils.isNotEmpty(linkages) || !CollectionUtils.isNotEmpty(linkageCopyDtoList)) {
                return null;
            }
            // Every DTO gets the same source linkages, so each layout's relate map produces its
            // own full set of clones. Two DTOs and three linkages give six saved clones.
            linkageCopyDtoList.forEach(linkageCopyDto -> linkageCopyDto.setLinkageList(linkages));
            //克隆
            List<FdLinkage> cloneList = this.cloneEntityDataList(linkageCopyDtoList, employee);
            // Unlike copyDataList, an empty or null clone result is handed back as is rather than
            // turned into null, and nothing is saved.
            if(!CollectionUtils.isNotEmpty(cloneList)) {
                return cloneList;
            }
            //保存
            this.fdLinkageService.saveBatchLinkage(cloneList, employee);
            return cloneList;
        } catch (Exception e) {
            logger.error("copyDataList error {}", e.getMessage(), e);
            throw e;
        }
    }

    /**
     * 清空id
     */
    @Override
    public void removeId(FdLinkage fdLinkage) {
        // Clears the root id first, then the ids of every nested child, so a batch save inserts
        // new rows instead of updating the source rows.
        fdLinkage.setId(null);
        this.remoteChildId(fdLinkage);
    }

    /**
     * 清空子类数据ID
     */
    @Override
    public void remoteChildId(FdLinkage fdLinkage) {
        //关联数据源ID集合
        List<FdLinkageSource> dataSources = fdLinkage.getDataSources();
        FdEffect fdEffect = fdLinkage.getFdEffect();
        if (fdEffect != null) {
            fdEffect.setId(null);
            List<FdEffectValue> optionList = fdEffect.getOptionList();
            if (!CollectionUtils.isEmpty(optionList)) {
                optionList.forEach(option -> option.setId(null));
            }
        }
        //数据对接
        if (dataSources != null) {
            dataSources.forEach(dataSource -> {
                dataSource.setId(null);
                FdLinkageSourceExcel sourceExcel = dataSource.getSourceExcel();
                if (sourceExcel != null) {
                    sourceExcel.setId(null);
                }
                FdLinkageSourceSql sourceSql = dataSource.getSourceSql();
                if (sourceSql != null) {
                    sourceSql.setId(null);
                    List<FdLinkageSourceSqlColumn> variables = sourceSql.getVariables();
                    if (variables != null) {
                        variables.forEach(variable -> variable.setId(null));
                    }
                }
                //基础配置
                FdLinkageSourceConfig template = dataSource.getTemplate();
                if (template != null) {
                    template.setId(null);
                    List<FdLinkageSourceConfigColumn> columns = template.getColumns();
                    if (columns != null) {
                        columns.forEach(column -> column.setId(null));
                    }
                    List<FdLinkageSourceConfigTable> tables = template.getTables();
                    if (tables != null) {
                        tables.forEach(table -> table.setId(null));
                    }
                }
                //集成流程中心
                FdLinkageSourceEsb sourceEsb = dataSource.getSourceEsb();
                if (Objects.nonNull(sourceEsb)) {
                    sourceEsb.setId(null);
                }
                //数据映射关系
                List<FdLinkageSourceMapping> dataMappings = dataSource.getDataMappings();
                if (dataMappings != null) {
                    dataMappings.forEach(dataMapping -> dataMapping.setId(null));
                }
            });
        }
        //监控动作
        List<FdLinkageMonitorAction> monitorActions = fdLinkage.getMonitorActions();
        if (monitorActions != null) {
            monitorActions.forEach(monitorAction -> {
                monitorAction.setId(null);
                //监控字段
                List<FdLinkageMonitorField> monitorFields = monitorAction.getMonitorFields();
                if (monitorFields != null) {
                    monitorFields.forEach(monitorField -> monitorField.setId(null));
                }
            });
        }
        FdLinkageExt linkageExt = fdLinkage.getLinkageExt();
        if (linkageExt != null) {
            linkageExt.setId(null);
        }
    }

    private List<FdLinkage> cloneEntityDataList(List<FdLinkageCopyDto> linkageCopyDtoList, SimpleEmployee employee) {
    	if(CollectionUtils.isNotEmpty(linkageCopyDtoList)) {
            // Used only for the timing log line written after all three resource-copy steps.
            long startTime = System.currentTimeMillis();
            //将linkages转化为字符串
            List<FdLinkageCopyDto> cloneCopyDtoList = FormListTool.listObjToList(linkageCopyDtoList, linkageCopyDto -> {
                if(CollectionUtils.isNotEmpty(linkageCopyDto.getLinkageList()) && Objects.nonNull(linkageCopyDto.getRelateMap())) {
                    linkageCopyDto.setLinkageList(cloneEntityData(linkageCopyDto.getLinkageList(), linkageCopyDto.getRelateMap()));
                    return linkageCopyDto;
                }
                return null;
            });
            //3，处理excel公式数据
            this.copyExcelDataList(cloneCopyDtoList, employee);
            //4,处理传记流程数据
            this.copyEsbDataList(cloneCopyDtoList, employee);
            //5,处理sql数据集
            this.copySqlDataList(cloneCopyDtoList, employee);
            logger.info("copyFormDataLinkage耗时：" + (System.currentTimeMillis() - startTime));
            // Flattens the clone lists of all DTOs into one list for the batch save.
            return FormListTool.listObjToListNest(cloneCopyDtoList, linkageCopyDto -> linkageCopyDto.getLinkageList());
        }
        return null;
    }

    private List<FdLinkage> cloneEntityData(List<FdLinkage> linkages, Map<String, String> relateKvMap) {
    	if(CollectionUtils.isNotEmpty(linkages) && Objects.nonNull(relateKvMap)) {
            return FormListTool.listObjToList(linkages, linkage -> {
                // Serializing with fastjson and parsing back gives a deep copy, so the source
                // linkages are never modified. The id rewrite runs on the whole JSON text, so a
                // matching number anywhere, including inside strings such as SQL text or formulas,
                // is replaced.
                String replaceJsonString = JSONObject.toJSONString(linkage);
                // Each key is matched literally, longest first, in a single pass and never inside a
                // longer number, and each value is inserted literally.
                replaceJsonString = replaceRelated(replaceJsonString, relateKvMap);
                FdLinkage clone = JSON.parseObject(replaceJsonString, FdLinkage.class);
                // Applied to the parsed clone, so the ids cleared are the clone's and not the
                // source's.
                this.removeId(clone);
                return clone;
            });
        }
        return null;
    }

    public static String replaceRelated(String text, Map<String, String> relateKvMap) {
        // Null and empty keys are dropped, because an empty alternative would match at every
        // position.
        List<String> keys = new ArrayList<>();
        for (String key : relateKvMap.keySet()) {
            if (key != null && !key.isEmpty()) {
                keys.add(key);
            }
        }
        if (keys.isEmpty()) {
            // With no usable keys the text is returned unchanged, and no pattern is compiled.
            return text;
        }
        // Sorting longest first lets the longer key win where keys overlap at one position. With
        // keys "12" and "123", the text "a123b" matches "123" as a whole rather than "12".
        keys.sort((a, b) -> b.length() - a.length());
        StringBuilder regex = new StringBuilder();
        for (String key : keys) {
            if (regex.length() > 0) {
                regex.append('|');
            }
            // Pattern.quote makes regex metacharacters in keys literal.
            regex.append(Pattern.quote(key));
        }
        // The digit lookarounds stop a key from matching inside a longer number. With key "123",
        // the text "1123" and "1234" stay unchanged, but "x123y" and "\"123\"" match because
        // letters and quotes are not digits.
        Matcher matcher = Pattern.compile("(?<!\\d)(?:" + regex + ")(?!\\d)").matcher(text);
        StringBuffer sb = new StringBuffer();
        // Replacement happens in one left-to-right pass, and replaced text is never rescanned.
        // With the map 1→2 and 2→3, the text "1,2" becomes "2,3" and not "3,3".
        while (matcher.find()) {
            // The matched text always equals one of the keys exactly, so the lookup finds its
            // value. quoteReplacement keeps any $ or \ in the value literal.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(relateKvMap.get(matcher.group())));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    private void copyExcelDataList(List<FdLinkageCopyDto> linkageCopyDtoList, SimpleEmployee employee) {
    	if(CollectionUtils.isNotEmpty(linkageCopyDtoList)) {
            //待复制的excel表格
            Map<String, ExportExcelConfig> excelConfigMap = new HashMap<String, ExportExcelConfig>();
            Map<String, List<FdLinkageSourceExcel>> sourceExcelGroupMap = new HashMap<>();
            // Builds one ExportExcelConfig per DTO that references Excel formulas. The config and
            // its source list are stored under the same string group key, so the results can later
            // be matched back to the right sources.
            FormListTool.listForEach(linkageCopyDtoList, (HandlerPushData<FdLinkageCopyDto, Integer>) (linkageCopyDto, groupKey) -> {
                //获取excel数据
                List<FdLinkageSourceExcel> sourceExcels = FormListTool.listObjToListNest(linkageCopyDto.getLinkageList(), linkage -> {
                    // Only linkages of type "excel" contribute, even if other linkages carry a
                    // sourceExcel. The SQL step, by contrast, does not filter by linkage type.
                    if ("excel".equals(linkage.getLinkageType())){
                        return FormListTool.listObjToList(linkage.getDataSources(), source -> source.getSourceExcel());
                    }
                    return null;
                });
                //excel附件id
                List<Long>  excelIds = FormListTool.listObjToList(sourceExcels, sourceExcel -> sourceExcel.getExcelId());
                if(CollectionUtils.isNotEmpty(excelIds)) {
                    ExportExcelConfig excelConfig =  new ExportExcelConfig();
                    excelConfig.setFormulaIds(excelIds);
                    excelConfig.setLinkIdMap(linkageCopyDto.getRelateMap());
                    excelConfig.setNewEntityName(linkageCopyDto.getTargetFormName());
                    excelConfig.setOldEntityName(linkageCopyDto.getSourceFormName());
                    // Form ids are passed as strings. A null id stays null instead of becoming the
                    // text "null".
                    excelConfig.setNewEntityId(Optional.ofNullable(linkageCopyDto.getTargetFormId()).map(n -> String.valueOf(n)).orElse(null));
                    excelConfig.setOldEntityId(Optional.ofNullable(linkageCopyDto.getSourceFormId()).map(n -> String.valueOf(n)).orElse(null));
                    excelConfig.setEntityModule(linkageCopyDto.getTargetModule());
                    excelConfig.setSourceUser(linkageCopyDto.getSourceEmployee());
                    excelConfig.setCurrUser(employee);
                    excelConfigMap.put(String.valueOf(groupKey), excelConfig);
                    sourceExcelGroupMap.put(String.valueOf(groupKey), sourceExcels);
                }
            });
            if(MapUtils.isNotEmpty(excelConfigMap)) {
                //执行复制excel公式
                Map<String, Map<Long, ExpressFormula>> copyExcelGroupMap = formService.copyExcelFormula(excelConfigMap);
                if(MapUtils.isNotEmpty(copyExcelGroupMap)) {
                    for (Map.Entry<String, List<FdLinkageSourceExcel>> listEntry : sourceExcelGroupMap.entrySet()) {
                        Map<Long, ExpressFormula> copyExcelMap = copyExcelGroupMap.get(listEntry.getKey());
                        if(Objects.nonNull(copyExcelMap)) {
                            FormListTool.listForEach(listEntry.getValue(), (HandlerPushData<FdLinkageSourceExcel, Integer>) (sourceExcel, index) -> {
                                // A source whose old excelId has no copied formula in the result
                                // keeps its old excelId.
                                ExpressFormula expressFormula = copyExcelMap.get(sourceExcel.getExcelId());
                                if(Objects.nonNull(expressFormula)) {
                                    sourceExcel.setExcelId(expressFormula.getId());
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    private void  copyEsbDataList(List<FdLinkageCopyDto> linkageCopyDtoList, SimpleEmployee employee) {
        if(CollectionUtils.isNotEmpty(linkageCopyDtoList)) {
            //linkageCopy.getRelateMap() 字段映射关系
            FormListTool.listForEach(linkageCopyDtoList, (HandlerVoid<FdLinkageCopyDto>) linkageCopyDto -> {
                //获取简单流程数据
                List<FdLinkageSource> simpleEsbs = FormListTool.listObjToListNest(linkageCopyDto.getLinkageList(), linkage -> {
                    return FormListTool.listObjToList(linkage.getDataSources(), source -> {
                        // Only sources with a non-null dataSourceId whose ESB config type is
                        // SIMPLE are copied. Other ESB sources keep their ids unchanged.
                        if(Objects.nonNull(source.getDataSourceId()) && Optional.ofNullable(source.getSourceEsb())
                                .map(esb -> FdLinkageESBConfigType.SIMPLE.name().equals(esb.getConfigType())).orElse(false)) {
                            return source;
                        }
                        return null;
                    });
                });
                if(CollectionUtils.isNotEmpty(simpleEsbs)) {
                    Long sourceFormId = linkageCopyDto.getSourceFormId();
                    Long targetFormId = linkageCopyDto.getTargetFormId();
                    // Keyed by the old data source id and used by the flow copy to look up each
                    // flow's display name.
                    Map<Long, String> esbNameMap = FormListTool.listObjToMapKey(simpleEsbs, source->source.getDataSourceId(), source->source.getDataSourceName());
                    //需要复制的流程
                    List<String> esbFlowIds = FormListTool.listObjToList(simpleEsbs, source -> String.valueOf(source.getDataSourceId()));
                    //表单、子表、字段的关联关系
                    Map<String, Map<Object, Object>> mapMap = MapBuilder.create()
                            .put("form", MapBuilder.<Object, Object>create().put(sourceFormId+"", targetFormId+"").builder())
                            .put("sub_form", new HashMap<>(linkageCopyDto.getRelateMap()))
                            .put("form_field", new HashMap<>(linkageCopyDto.getRelateMap()))
                            .builder();
                    //批量拷贝流程
                    Map<String, String> esbIdMap = formDataSourceApiService.copyEsbFlow(new FormEsbCopyParam.Builder()
                            .formId(targetFormId)
                            .esbIds(esbFlowIds)
                            .relateMap(mapMap)
                            .esbIdByNameMap(esbNameMap).build(), employee);
                    // Unlike the SQL step, a flow that cannot be remapped is cleared rather than
                    // kept. If the result maps "77" to "901", source 77 becomes 901. A null
                    // result, a missing entry or a value that fails StringUtils.isNumeric sets
                    // dataSourceId to null.
                    FormListTool.listForEach(simpleEsbs, (HandlerVoid<FdLinkageSource>) source -> {
                        if (Objects.nonNull(esbIdMap)) {
                            String newEsbId = esbIdMap.get(String.valueOf(source.getDataSourceId()));
                            if(Objects.nonNull(newEsbId) && StringUtils.isNumeric(newEsbId)) {
                                source.setDataSourceId(Long.valueOf(newEsbId));
                            }else {
                                source.setDataSourceId(null);
                            }
                        }else {
                            source.setDataSourceId(null);
                        }
                    });
                }
            });
        }
    }

    private void copySqlDataList(List<FdLinkageCopyDto> linkageCopyDtoList, SimpleEmployee employee) {
        if(CollectionUtils.isNotEmpty(linkageCopyDtoList)) {
            // Makes one remote dataset copy per DTO, passing that DTO's relate map with the
            // dataset ids.
            FormListTool.listForEach(linkageCopyDtoList, (HandlerVoid<FdLinkageCopyDto>) linkageCopyDto -> {
                //获取sql数据
                List<FdLinkageSourceSql> sourceSqls = FormListTool.listObjToListNest(linkageCopyDto.getLinkageList(), linkage -> {
                    return FormListTool.listObjToList(linkage.getDataSources(), source -> {
                        // Any linkage type qualifies, as long as the source has a SQL config with
                        // a non-null dbSqlId.
                        return Objects.nonNull(source.getSourceSql()) && Objects.nonNull(source.getSourceSql().getDbSqlId()) ? source.getSourceSql() : null;
                    });
                });
                //字段映射关系
                Map<String, String> relateMap = linkageCopyDto.getRelateMap();
                if (CollectionUtils.isNotEmpty(sourceSqls)) {
                    //需要复制的SQL数据集id
                    List<Long> dbSqlIds = FormListTool.listObjToList(sourceSqls, sourceSql -> sourceSql.getDbSqlId());
                    //执行复制
                    Map<Long, Long> dbSqlMap = outSqlToolService.copyDatasetForWorkFlow(dbSqlIds, relateMap, employee);
                    if (Objects.nonNull(dbSqlMap)) {
                        for (FdLinkageSourceSql sourceSql : sourceSqls) {
                            // A dataset id absent from the returned map keeps its original id. If
                            // the call returns null, every source keeps its original dataset id.
                            sourceSql.setDbSqlId(dbSqlMap.getOrDefault(sourceSql.getDbSqlId(), sourceSql.getDbSqlId()));
                        }
                    }
                }
            });
        }
    }
}
