/*
 * Works out which form fields depend on which others, and computes the values of the dependent
 * fields when form data is submitted. A RelateConfig for each form and layout is built in one of
 * two ways: from stored relate configs when formService reports a new-engine form, or otherwise
 * from the layout's component map. The config is then kept in a Redis hash per form for eight
 * hours. getRelateDetails takes the submitted data and loads any stored details the dependencies
 * need. It passes "relate" funcs to RelateService and computes "monitor" funcs itself, one rank
 * group after another, through batch formula runs, arithmetic expressions over field values, date
 * differences and attendance-time queries. Each computed detail is appended to the working detail
 * list, so later funcs and later groups read earlier results.
 */
package com.zalmevel.common.form.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.ComplexComponent;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.component.base.RelateConfig;
import com.zalmevel.common.form.component.base.RelateFunc;
import com.zalmevel.common.form.component.base.RelateFuncGroup;
import com.zalmevel.common.form.component.complex.DateInterval;
import com.zalmevel.common.form.component.monitor.Monitor;
import com.zalmevel.common.form.component.monitor.MonitorField;
import com.zalmevel.common.form.component.panel.DataTable;
import com.zalmevel.common.form.config.FormBaseConfig;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.FormDataDetailService;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.text.FormDataText;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.RelateDataTable;
import com.zalmevel.common.form.metadata.RelateField;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.relate.FormRelateConfigService;
import com.zalmevel.common.form.relate.data.FormDataRelateConfig;
import com.zalmevel.common.form.relate.data.FormDataRelateConfigService;
import com.zalmevel.common.form.util.BigDecimalUtil;
import com.zalmevel.common.form.util.CommonUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.excel.formula.api.entity.FormulaVar;
import com.zalmevel.excel.formula.api.entity.SimpleExcuteResult;
import com.zalmevel.excel.formula.api.rest.RemoteExcelformulaService;
import com.zalmevel.excel.formula.entity.parameter.standard.ExcelResult;
import com.zalmevel.excel.formula.excute.ExcelRunService;
import com.zalmevel.excel.formula.util.standard.ExcelTransUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.attend.remote.RemoteAttendService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Holds no state of its own besides the injected collaborators. All intermediate data lives in
 * locals and in the detail lists passed between the private methods, and several of those methods
 * add to or remove from the lists in place.
 */
@Service
public class RelateFuncServiceImpl implements RelateFuncService {
    protected static final Logger logger = LoggerFactory.getLogger(RelateFuncServiceImpl.class);


    /**
     * First part of every Redis field key built here. Both getRelateConfig overloads pair it with
     * the same method name, so their keys differ only by the argument array: {formId, layoutId} in
     * one, {layoutId} in the other.
     */
    private static final String CURRENT_CLASS_SIMPLE_NAME = "RelateFuncServiceImpl";

    /**
     * Produces the details for funcs of type "relate". getRelateDetails hands it only those funcs
     * and feeds its output into the monitor computation.
     */
    @Resource
    private RelateService relateService;

    /**
     * Used on the old-engine path only: for a formula id it returns a JSON array whose entries
     * carry the "fieldId" of each field the formula reads.
     */
    @RpcReference
    private RemoteExcelformulaService remoteExcelformulaService;

    /**
     * Supplies layouts, component maps, field config maps and the simple field map used by both
     * engines.
     */
    @Resource
    private FormLayoutVersionService formLayoutService;

    /**
     * Queried by getDifferenceValue for working, business-trip and outside time between two date
     * strings, when a date monitor uses an attendance date type.
     */
    @RpcReference
    private RemoteAttendService remoteAttendService;

    /**
     * Loads the stored details of a saved record by field id, and filters a detail list by field
     * and row for the date-difference helpers.
     */
    @Resource
    private FormDataDetailService formDataDetailService;

    /**
     * Turns the new engine's stored relate configs and field configs into a map from field id to
     * relate config.
     */
    @Resource
    private FormRelateConfigService formRelateConfigService;

    /**
     * Lists the stored relate configs for a form and layout on the new-engine path.
     */
    @Resource
    private FormDataRelateConfigService formDataRelateConfigService;

    /**
     * Runs formulas in two ways: in batch, one call per rank group over all current details, and
     * singly for the arithmetic strings that monitor components build.
     */
    @Resource
    private ExcelRunService excelRunService;

    /**
     * Converts the working detail list into formula variables for each batch run.
     */
    @Resource
    private ExcelTransUtil excelTransUtil;

    /**
     * Supplies the switches that decide the needRunLog flag sent with each batch formula run.
     */
    @Resource
    private FormBaseConfig formBaseConfig;

    /**
     * Decides through checkNewForm which of the two config builders a form uses.
     */
    @Resource
    private FormService formService;

    /**
     * Redis hash store. Every cached RelateConfig lives under one hash per form id, so all layouts
     * of a form share that hash.
     */
    @Resource
    private FormRedisGenericCacheManager formCacheManager;

    /**
     * Returns the cached or freshly built config for a layout, then trims its relate ids to those
     * that parse as a long found in the config's field ids. A non-numeric relate id makes
     * Long.parseLong throw NumberFormatException. Trimming happens only when both sets are
     * non-empty, and it changes the set held by the returned config object. Example: field ids
     * {10, 11} and relate ids {"10", "12"} leave {"10"}.
     */
    @Override
    public RelateConfig getRelateConfigByLayout(Long layoutId, ModuleSource module, SimpleEmployee employee) {
        RelateConfig relateConfig = getRelateConfig(null,layoutId, employee);
        if (relateConfig != null) {
            Set<Long> fieldIds = relateConfig.getFieldIds();
            if (CollectionUtils.isNotEmpty(fieldIds)) {
                // 剔除无用的关联字段IDS
                Set<String> relateIds = relateConfig.getRelateIds();
                if (CollectionUtils.isNotEmpty(relateIds)) {
                    relateIds.removeIf(relateId -> !fieldIds.contains(Long.parseLong(relateId)));
                }
            }
        }
        return relateConfig;
    }

    @Override
    public RelateConfig getRelateConfig(Long formId, Long layoutId, SimpleEmployee employee) {
        // The cache key is built from the arguments as passed, before a null formId is resolved. A
        // call with formId null and a call with the real form id for the same layout therefore use
        // different hash fields.
        Object[] paramList={formId,layoutId};
        String  key = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME,"getRelateConfig",paramList).toString();
        // Without a form id, the layout is looked up to find its form. An unknown layout returns
        // null and nothing is cached; the layout's form must be set, or getForm().getId() throws.
        if (formId == null) {
            FormLayoutVersion simpleLayout = formLayoutService.getSimpleById(layoutId);
            if (simpleLayout == null) {
                return null;
            }
            formId = simpleLayout.getForm().getId();
        }

        RelateConfig relateConfig = (RelateConfig) formCacheManager.hgetGeneric("form:hash:layout:common:key:v1:" + formId, key);

        // On a miss the config is built and stored for eight hours. buildRelateConfig never
        // returns null, so an empty config is cached too and is not rebuilt until it expires.
        if(relateConfig==null){
            relateConfig = buildRelateConfig(formId , layoutId, employee);
            formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId,
                    key, relateConfig, RedisConstant.KEY_EXPIRE_TIME_EIGHT_HOUR.longValue());
        }

        return relateConfig;
    }

    @Override
    public RelateConfig getRelateConfig(FormLayoutVersion formLayout,
                                        SimpleEmployee employee) {
        // Keyed by the layout id alone, so this overload caches separately from the two-argument
        // one even for the same layout. formLayout and its form must both be non-null.
        Object[] paramList={formLayout.getId()};
        String  key = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME,"getRelateConfig",paramList).toString();
        Long formId = formLayout.getForm().getId();

        RelateConfig relateConfig = (RelateConfig) formCacheManager.hgetGeneric("form:hash:layout:common:key:v1:" + formId, key);


        if(relateConfig==null){
            relateConfig = buildRelateConfig(formId , formLayout.getId(), employee);
            formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId,
                    key, relateConfig, RedisConstant.KEY_EXPIRE_TIME_EIGHT_HOUR.longValue());
        }
        return relateConfig;
    }

    /**
     * Chooses the engine by formService.checkNewForm. A new-engine form with no stored relate
     * configs for this form and layout gets an empty RelateConfig whose ids and funcs are never
     * set here. An old-engine form always goes through the component-map builder, which sets both,
     * possibly to empty collections.
     */
    private RelateConfig buildRelateConfig(Long formId, Long layoutId,
                                           SimpleEmployee employee) {

        // 检测当前表单是新旧引擎表单
        RelateConfig relateConfig = new RelateConfig();
        boolean newForm = formService.checkNewForm(formId,employee);
        if(newForm){
            // 新引擎处理
            List<FormDataRelateConfig> allRelateConfigList = formDataRelateConfigService.listConfigContainsFormAndLayout(formId,layoutId,0,employee);
            if(CollectionUtils.isNotEmpty(allRelateConfigList)){
                //新引擎关联处理
                getRelateFuncs(formId, relateConfig,layoutId, allRelateConfigList,employee);
            }
        }else {
            // 老引擎处理：获取组件集合
            Map<String, Component> componentMap = formLayoutService.buildComponentMap(layoutId);
            // 组装关联关系
            getRelateFuncs(relateConfig, componentMap, employee);
        }
        return relateConfig;
    }




    /**
     * 新引擎 关联处理
     * @param formId
     * @param relateConfig
     * @param layoutId
     * @param formDataRelateConfigList
     * @param employee
     */
    private void getRelateFuncs(Long formId, RelateConfig relateConfig, Long layoutId, List<FormDataRelateConfig> formDataRelateConfigList, SimpleEmployee employee) {

        // 构建表单字段配置
        Map<String, JSONObject> configMap = formLayoutService.buildFieldConfigMapJSONObject(formId,layoutId, false,employee);
        // 合并页面布局相关的字段配置
        Map<String, JSONObject> layoutConfigMap = formLayoutService.buildNewFormFieldConfigMapByPageLayouts(layoutId, employee);
        // Page-layout configs are merged over the form field configs, so an entry with the same
        // field id key replaces the form-level one. The field-level map is swapped for a new
        // HashMap only when it came back null or empty.
        if(MapUtils.isNotEmpty(layoutConfigMap)){
            if(MapUtils.isEmpty(configMap)){
                configMap = new HashMap<>(8);
            }
            configMap.putAll(layoutConfigMap);
        }
        // With no field configs the method returns early.
        if(configMap.isEmpty()){ // 关联相关的配置数据集合
            return;
        }

        // 构建表单数据关联集合
        Map<Long, FormDataRelateConfig> dataRelateMap = formRelateConfigService.buildFormDataRelateConfigMap(
                formId, formDataRelateConfigList, configMap,layoutId,employee);

        // An empty relation map likewise ends the method without touching relateConfig.
        if(dataRelateMap.isEmpty()){
            return;
        }

        // relateIds gathers the dependency ids of every config that has a field config, including
        // configs that end up with no func because they match neither type branch below.
        Set<String> relateIds = new HashSet<>();
        List<RelateFunc> relateFuncs = new ArrayList<>();
        // 遍历获取组件
        for(Map.Entry<Long, FormDataRelateConfig> entry: dataRelateMap.entrySet()){
            // Keys are field ids. Each value supplies the dependency ids, rank, formula id,
            // monitor fields or relate target for that field.
            Long fieldId = entry.getKey();
            FormDataRelateConfig dataRelateConfig = entry.getValue();
            // Field configs are keyed by the field id as a string. A relation whose field has no
            // config, or an empty one, is skipped before its dependency ids are recorded.
            JSONObject configObject = configMap.get(fieldId.toString());
            if(configObject == null || configObject.isEmpty()){
                // 配置信息不存在
                continue;
            }
            String componentKey = configObject.getString("componentKey");
            // The component class comes from the configured componentKey and decides the branch
            // below. Editable components can become monitor or relate funcs; complex components
            // and data tables can become only relate funcs.
            Class<?> c = ComponentConfig.getComponentClass(componentKey);
            // 区分相关指标与相关公式
            RelateFunc relateFunc = new RelateFunc();
            relateFunc.setFieldId(fieldId.toString());
            // 组装表格内关联情况
            if(FreeFormUtil.checkValueIsNotEmpty(configObject,"subFormId")){
                relateFunc.setSubFormId(configObject.getString("subFormId"));
            }
            // 组装字段id集合
            relateFunc.setFieldIds(dataRelateConfig.getFieldIds());
            // 顺序
            relateFunc.setRank(dataRelateConfig.getRank());
            if(CollectionUtils.isNotEmpty(dataRelateConfig.getFieldIds())){
                // 组装全局相关
                relateIds.addAll(dataRelateConfig.getFieldIds());
            }

            // The component is rebuilt by reflection: a fresh instance of the class is created and
            // its public toComponent(String) is invoked with the config JSON. If that fails, the
            // error is logged and the func may still be added without a component. A formula id or
            // monitor fields make it a "monitor" func, and this is checked before the relate
            // field. With none of the three, the field gets no func.
            if (EditableComponent.class.isAssignableFrom(c)) {
                // 可编辑组件
                try {
                    Method method = c.getMethod("toComponent", String.class);
                    EditableComponent component = (EditableComponent) method.invoke(c.newInstance(), configObject.toJSONString());
                    // 组装组件
                    relateFunc.setComponent(component);
                } catch (Exception e) {
                    logger.error("error", e);
                }
                if(FreeFormUtil.checkIsNotEmpty(dataRelateConfig.getExpressId())
                        || FreeFormUtil.checkIsNotEmpty(dataRelateConfig.getMonitorFields())){
                    relateFunc.setType("monitor");
                    relateFuncs.add(relateFunc);
                }else if(FreeFormUtil.checkIsNotEmpty(dataRelateConfig.getRelateField())){
                    relateFunc.setType("relate");
                    relateFuncs.add(relateFunc);
                }
            } else {
                // Non-editable components produce a func only when a complex component has a
                // relate field or a data table has a relate table; any other component class is
                // dropped. Both kinds go through the same reflective toComponent call and are
                // always typed "relate".
                if((ComplexComponent.class.isAssignableFrom(c) && FreeFormUtil.checkIsNotEmpty(dataRelateConfig.getRelateField()))
                    || (DataTable.class.isAssignableFrom(c) && FreeFormUtil.checkIsNotEmpty(dataRelateConfig.getRelateDataTable()))){
                    // 复合组件
                    try {
                        Method method = c.getMethod("toComponent", String.class);
                        if (ComplexComponent.class.isAssignableFrom(c)) {
                            ComplexComponent component = (ComplexComponent) method.invoke(c.newInstance(), configObject.toJSONString());
                            // 组装组件
                            relateFunc.setComponent(component);
                        } else {
                            DataTable component = (DataTable) method.invoke(c.newInstance(), configObject.toJSONString());
                            // 组装组件
                            relateFunc.setComponent(component);
                        }
                    } catch (Exception e) {
                        logger.error("error", e);
                    }
                    relateFunc.setType("relate");
                    relateFuncs.add(relateFunc);
                }
            }
        }

        // Funcs are put in RelateFunc's natural order. The computation later groups them by rank
        // in this list order.
        if (!relateFuncs.isEmpty()) {
            Collections.sort(relateFuncs);
        }

        // relateIds and relateFuncs are set only here, so the early returns above leave both as
        // the new RelateConfig had them.
        relateConfig.setRelateIds(relateIds);
        relateConfig.setRelateFuncs(relateFuncs);
    }

    /**
     * Clones the data and puts a new ArrayList of its details on the clone, so details added or
     * removed below change only that copy, not the list of the data passed in. The result holds
     * the details from RelateService plus the computed monitor values, not the submitted ones. It
     * is empty when the layout has no funcs. A null funcIds means every func; an empty non-null
     * list matches none, since a func is kept only if its id is contained.
     */
    @Override
    public List<FormDataDetail> getRelateDetails(FormData sourceData,List<Long> funcIds, List<Long> dataIndexs, boolean isAll, boolean isSaveFieldData, SimpleEmployee employee) {
        // 克隆数据，并复制一份明细集合，避免修改原数据的明细集合
        sourceData = sourceData.clone();
        if(sourceData.getDataDetails() == null){
            sourceData.setDataDetails(new ArrayList<>());
        }else{
            List<FormDataDetail> dataDetails = new ArrayList<>(sourceData.getDataDetails());
            sourceData.setDataDetails(dataDetails);
        }
        Long formId = sourceData.getForm() != null?sourceData.getForm().getId():null;
        // The form id may be null here, in which case getRelateConfig resolves it from the layout.
        // The layout itself must be set.
        RelateConfig relateConfig = this.getRelateConfig(formId,sourceData.getFormLayout().getId(), employee);

        if (relateConfig == null || CollectionUtils.isEmpty(relateConfig.getRelateFuncs())) {
            return new ArrayList<>();
        }
        // 获取关联关系

        List<RelateFunc> funcs = relateConfig.getRelateFuncs();
        //  过滤条件关联的公式
        Set<Long> fieldSet = new HashSet<>();
        // fieldSet is what counts as already available: all field ids of the config when isAll,
        // otherwise the fields of the submitted details. Each submitted detail must carry a form
        // field.
        if(isAll){
            fieldSet = relateConfig.getFieldIds();
        }else{
            for(FormDataDetail dataDetail: sourceData.getDataDetails()){
                fieldSet.add(dataDetail.getFormField().getId());
            }
        }
        // 当前主表对应的布局字段相关集合
        Map<String,SimpleFormField> simpleFormFieldMap = formLayoutService.listSimpleFieldByLayoutId(formId,sourceData.getFormLayout().getId(), employee);
        // 最终获得的必要的关联字段集合
        List<RelateFunc> monitorFuncs = new ArrayList<>();
        List<RelateFunc> relateFuncs = new ArrayList<>();

        List<Long> fieldIds = new ArrayList<>();
        // 对 funcs 中的 RelateFuncs 继续进行筛选
        for(RelateFunc func: funcs){
            // When funcIds is given, only funcs whose own field id appears in it are kept. Monitor
            // and relate funcs are both filtered this way.
            if (funcIds != null && !funcIds.contains(Long.parseLong(func.getFieldId()))) {
                // 当前指标与当前触发的公式的关联关系不符合
                continue;
            }

            // 记录参与运算但不在当前数据集及 funcIds 中的字段，后续从数据库中获取
            if(CollectionUtils.isNotEmpty(fieldSet) && CollectionUtils.isNotEmpty(funcIds) && CollectionUtils.isNotEmpty(func.getFieldIds())){
                for (String id : func.getFieldIds()) {
                    Long fieldId = Long.parseLong(id);
                    if (!fieldSet.contains(fieldId) && !funcIds.contains(fieldId)) {
                        if (!fieldIds.contains(fieldId)) {
                            fieldIds.add(fieldId);
                        }
                    }
                }
            }

            // Funcs of any type other than "monitor" or "relate" are ignored.
            if ("monitor".equals(func.getType())) {
                // 计算类型指标
                monitorFuncs.add(func);
            } else if ("relate".equals(func.getType())) {
                // 关联类型组件
                relateFuncs.add(func);
            }
        }
        if (sourceData.getDataDetails() == null) {
            sourceData.setDataDetails(new ArrayList<>());
        }
        // When saving, the stored rows of every table field the submission touched are loaded.
        // This lets computations over a table see rows the client did not send.
        if (isSaveFieldData) {
            // 获取下子表信息
            List<Long> subfieldIds = new ArrayList<>();
            // 记录下已经存在表单明细集合的子表字段IDS信息，避免多次查询
            Map<String, FormDataDetail> detailMap = new HashMap<>(8);
            List<FormDataDetail> sourceDetails = sourceData.getDataDetails();
            for (FormDataDetail detail : sourceDetails) {
                // Only details with a sub-form that has an id, and with a form field, count as
                // table rows here.
                if (detail != null && detail.getSubForm() != null && detail.getSubForm().getId() != null && detail.getFormField() != null) {
                    if (!subfieldIds.contains(detail.getFormField().getId())) {
                        subfieldIds.add(detail.getFormField().getId());
                    }
                    // Every submitted sub-form row is recorded, so its stored copy is not added
                    // again. The key is fieldId_dataIndex, for example "15_2".
                    detailMap.put((detail.getFormField().getId() + "_" + detail.getDataIndex()), detail);
                }
            }
            if (CollectionUtils.isNotEmpty(subfieldIds)) {
                List<FormDataDetail> subFormDetails = formDataDetailService.getByFormDataIdAndField(sourceData.getId(), subfieldIds,
                        employee);
                for (FormDataDetail detail : subFormDetails) {
                    if (detail != null && !detailMap.containsKey((detail.getFormField().getId() + "_" + detail.getDataIndex()))) {
                        sourceDetails.add(detail);
                    }
                }
            }
        }
        // Queued dependencies are read only for a saved record. For data without an id they stay
        // absent from the working list.
        if(!fieldIds.isEmpty() && sourceData.getId() != null){
            // 被筛掉的参与运算字段，需再次从数据库中获取
            sourceData.getDataDetails().addAll(formDataDetailService.getByFormDataIdAndField(sourceData.getId(), fieldIds, employee));
        }
        // 获取需要更新的数据集
        List<FormDataDetail> dataDetails = new ArrayList<>();
        // RelateService gets only the relate funcs, and its result list becomes the base of the
        // returned list.
        if (!relateFuncs.isEmpty()) {
            // 关联关系不为空，进行另一个关联处理
            dataDetails = relateService.getRelateDetailsBySimpleFormField(sourceData, relateFuncs,simpleFormFieldMap,funcIds,dataIndexs, employee);
        }
        // 对 monitorFuncs 中的 RelateFuncs 中对应的组件值进行匹配
        if (!monitorFuncs.isEmpty()) {
            sourceData.getDataDetails().addAll(dataDetails);
            // 记录子表行（子表id_行标）对应的 rowId
            Map<String, Long> indexByRowId = FormListTool.listObjToMapKey(sourceData.getDataDetails(),
                    dataDetail -> {
                        if(Objects.nonNull(dataDetail.getSubForm())){
                            return dataDetail.getSubForm().getId() + "_" + dataDetail.getDataIndex();
                        }else{
                            return null;
                        }
                    },
                    dataDetail -> {
                        if(Objects.nonNull(dataDetail.getSubForm()) && Objects.nonNull(dataDetail.getRowId())){
                            return dataDetail.getRowId();
                        }else{
                            return null;
                        }
                    });
            // 为缺少 rowId 的子表明细补齐 rowId，并按行标分组记录未找到 rowId 的明细
            Map<Long, List<FormDataDetail>> adapterRowDetailMap = FormUtils.listObjToMapGroup(sourceData.getDataDetails(), Long.class
                    ,item -> Objects.nonNull(item.getSubForm()) && Objects.isNull(item.getRowId())
                            ? item.getDataIndex() : null
                    ,item -> {
                if(Objects.nonNull(item.getSubForm()) && Objects.isNull(item.getRowId())){
                    String rowKey = item.getSubForm().getId() + "_" + item.getDataIndex();
                    Long rowId = indexByRowId.get(rowKey);
                    if(!Objects.nonNull(rowId)){
                        // 未找到对应行的 rowId，用行标作为 rowId
                        item.setRowId(item.getDataIndex());
                        return item;
                    }else{
                        item.setRowId(rowId);
                    }

                }
                        return null;
            });

            // 根据关联关系计算字段
            List<FormDataDetail> monitorDetails = getRelateDetails(sourceData, monitorFuncs, funcIds, dataIndexs,employee);
            // Where a relate result and a computed result cover the same field and row, the relate
            // one is dropped and the computed value wins. Table details are matched by
            // "fieldId_dataIndex", others by field id alone. Example: a monitor detail for field
            // 40 row 2 removes a relate detail keyed "40_2".
            if (CollectionUtils.isNotEmpty(dataDetails) && CollectionUtils.isNotEmpty(monitorDetails)) {
                // 进行合并数据集
                Map<String, FormDataDetail> monitorDetailMap = new HashMap<>(8);
                for (FormDataDetail monitorDetail : monitorDetails) {
                    if (monitorDetail != null && monitorDetail.getFormField() != null) {
                        if (monitorDetail.getSubForm() != null && monitorDetail.getSubForm().getId() != null) {
                            monitorDetailMap.put((monitorDetail.getFormField().getId() + "_" + monitorDetail.getDataIndex()), monitorDetail);
                        } else {
                            monitorDetailMap.put(monitorDetail.getFormField().getId().toString(), monitorDetail);
                        }
                    }
                }
                Iterator<FormDataDetail> iterator = dataDetails.iterator();
                while (iterator.hasNext()) {
                    FormDataDetail dataDetail = iterator.next();
                    if (dataDetail != null && dataDetail.getFormField() != null) {
                        if (dataDetail.getSubForm() != null && dataDetail.getSubForm().getId() != null) {
                            if (monitorDetailMap.containsKey((dataDetail.getFormField().getId() + "_" + dataDetail.getDataIndex()))) {
                                iterator.remove();
                            }
                        } else {
                            if (monitorDetailMap.containsKey(dataDetail.getFormField().getId().toString())) {
                                iterator.remove();
                            }
                        }
                    }
                }

            }
            // Computed details follow the kept relate details, so the returned list has relate
            // results first.
            dataDetails.addAll(monitorDetails);
            // 子表明细的 rowId 若存在于补齐分组中，则置空
            FormUtils.listForEach(dataDetails, (item, index) -> {
                if(Objects.nonNull(item)
                        && Objects.nonNull(item.getSubForm())
                        && Objects.nonNull(item.getRowId())
                        && adapterRowDetailMap.containsKey(item.getRowId())){
                    item.setRowId(null);
                }
            });
        }
        return dataDetails;
    }

    /**
     * 计算字段整理完关联关系后再次进行数据集计算
     * @param formData
     * @param relateFuncs
     *
     * @return java.util.List<com.zalmevel.common.form.data.detail.FormDataDetail>
     */
    private List<FormDataDetail> getRelateDetails(FormData formData, List<RelateFunc> relateFuncs, List<Long> funcIds, List<Long> dataIndexs
                                                    , SimpleEmployee employee) {
        // Re-applies the funcIds filter to the monitor funcs: null keeps all of them, otherwise
        // only funcs whose field id is listed. With funcIds null the caller's list itself is
        // passed on, and getMonitorValues may remove entries from it.
        List<RelateFunc> funcs = new ArrayList<>();
        if (funcIds != null) {// 非空则过滤出当前触发的公式进行相关计算
            for (RelateFunc func : relateFuncs) {
                if (funcIds.contains(Long.parseLong(func.getFieldId()))) {
                    funcs.add(func);
                }
            }
        } else {
            funcs = relateFuncs;
        }

        return getMonitorValueByFuncs(funcs, dataIndexs, formData, employee);

    }

    /**
     * 根据关联关系计算字段
     * @param funcs
     *
     * @return java.util.List<com.zalmevel.common.form.data.detail.FormDataDetail>
     */
    private List<FormDataDetail> getMonitorValueByFuncs(List<RelateFunc> funcs, List<Long> dataIndexs,
                                                        FormData sourceData, SimpleEmployee employee) {
        // Stays null, and is returned as null, when there are no funcs.
        List<FormDataDetail> monitorDetails = null;
        if (CollectionUtils.isNotEmpty(funcs)) {
            // 从原主表数据集中去掉被关联的字段
            List<FormDataDetail> dataDetails = sourceData.getDataDetails();
            // 存储计算字段IDS
            List<Long> moniterIds = new ArrayList<>();
            // Ids of the fields about to be computed. Their existing details are removed from the
            // working list so that the computations below do not read their old values.
            for(RelateFunc func : funcs){
                moniterIds.add(Long.parseLong(func.getFieldId()));
            }
            // 使用迭代器遍历并移除
            Iterator<FormDataDetail> it = dataDetails.iterator();
            while(it.hasNext()){
                FormDataDetail formDataDetail = it.next();
                // When data indexes are given, only rows in those indexes are removed, and details
                // with no data index are removed in every case. Example: dataIndexs [2] and field
                // 40 with rows 1, 2 and 3 removes only row 2. Each detail must carry a form field.
                if(moniterIds.contains(formDataDetail.getFormField().getId())){
                    // 如果传入的行标集合不为空，则只移除属于这些行标的数据
                    if(CollectionUtils.isNotEmpty(dataIndexs)){
                        if(Objects.nonNull(formDataDetail.getDataIndex()) && !dataIndexs.contains(formDataDetail.getDataIndex())){
                            continue;
                        }
                    }
                    it.remove();
                }
            }
            // The form and layout of sourceData must be set here, since their ids go into the
            // formula run.
            monitorDetails = getMonitorValues(dataDetails, funcs, sourceData.getForm().getId(),
                    sourceData.getFormLayout().getId(), sourceData.getId(), dataIndexs, sourceData.getModule(), employee);
        }
        return monitorDetails;
    }

    /**
     * 老引擎 根据组件集合组装关联关系
     * @param relateConfig
     * @param componentMap
     * @param employee
     *
     * @return void
     */
    private void getRelateFuncs(RelateConfig relateConfig, Map<String, Component> componentMap, SimpleEmployee employee) {
        // Old-engine path: dependencies are read from each component's own settings, and
        // referenced components are looked up in the map by field id.
        List<RelateFunc> relateFuncs = new ArrayList<>();
        if (componentMap != null && !componentMap.isEmpty()) {
            for (Map.Entry<String, Component> entry : componentMap.entrySet()) {
                Component component = entry.getValue();
                // 区分相关指标与相关公式
                if (component instanceof EditableComponent) {
                    // 可编辑组件
                    EditableComponent editableComponent = (EditableComponent) component;
                    // A component with a formula id becomes a "monitor" func whose dependencies
                    // are the formula's variables as reported by the remote formula service. This
                    // check comes before the Monitor branch, so a Monitor with a formula is
                    // treated as a formula.
                    if (editableComponent.getExpress() != null && editableComponent.getExpress().getId() != null) {
                        // 通过公式ID关联出当前组件及公式需要进行运算的字段集合
                        Long expressId = editableComponent.getExpress().getId();
                        JSONArray resultJsonArray = remoteExcelformulaService.showExcelDetail(expressId, employee);
                        // 存储运算公式关联组件集合
                        Set<String> fieldIds = new HashSet<>();
                        if (CollectionUtils.isNotEmpty(resultJsonArray)) {
                            for (Object o : resultJsonArray) {
                                JSONObject resultJson = (JSONObject) o;
                                if (resultJson != null && resultJson.containsKey("fieldId")) {
                                    if (StringUtils.isNotEmpty(resultJson.getString("fieldId"))) {
                                        String fieldId = resultJson.getString("fieldId");
                                        fieldIds.add(fieldId);
                                        // 处理表格内公式集合联动情况
                                        try {
                                            // For each variable field, the component in the map is
                                            // asked by reflection for getSubFormId and
                                            // getComplexId, and non-empty results are added as
                                            // dependencies too. If the map has no component for
                                            // the variable, or its class lacks those methods, the
                                            // call throws inside the try. The error is logged and
                                            // only what was added before the failure is kept.
                                            EditableComponent componentObj = (EditableComponent) componentMap.get(fieldId);
                                            Method subFormMethod =  componentObj.getClass().getMethod("getSubFormId");
                                            String tempSubFormId = (String)subFormMethod.invoke(componentObj);
                                            if(StringUtils.isNotEmpty(tempSubFormId)){
                                                // 被关联组件在子表内，需要添加对应的 subFormId
                                                fieldIds.add(tempSubFormId);
                                            }
                                            // 记录下复合组件id信息
                                            Method method = componentObj.getClass().getMethod("getComplexId");
                                            String complexId = (String)method.invoke(componentObj);
                                            if(StringUtils.isNotEmpty(complexId)){
                                                fieldIds.add(complexId);
                                            }
                                        }catch (Exception e){
                                            logger.error("数据反射异常 {} {}",e.getMessage(),e.getMessage());
                                        }
                                    }
                                }
                            }
                        }
                        // 增加处理公式所在子表ID信息
                        String subFormId = editableComponent.getSubFormId();
                        if(StringUtils.isNotEmpty(subFormId)){
                            fieldIds.add(subFormId);
                        }
                        // 生成关联组件
                        RelateFunc relateFunc = buildRelateFunc(fieldIds, component, "monitor");
                        relateFuncs.add(relateFunc);
                    }else if(component instanceof Monitor && CollectionUtils.isNotEmpty(((Monitor)component).getMonitorFields())){
                        // 计算类型关联关系
                        Set<String> fieldIds = new HashSet<>();
                        for(MonitorField monitorField: ((Monitor)component).getMonitorFields()){
                            Set<String> tempIds = new HashSet<>();
                            // A "field" entry names its field in value when numeric, plus optional
                            // numeric start, end and vacation field ids. Non-numeric ids are
                            // skipped.
                            if("field".equals(monitorField.getType())){
                                if(StringUtils.isNumeric(monitorField.getValue())){
                                    tempIds.add(monitorField.getValue());
                                    // 日期区间组件需要记录开始和结束字段
                                    Component componentObj = componentMap.get(monitorField.getValue());
                                    // For a date-interval field, the entry's start and end are
                                    // overwritten with the interval's start and end field ids.
                                    // This changes the MonitorField held by the component, which
                                    // the date computation later reads through getStart and
                                    // getEnd.
                                    if(componentObj instanceof DateInterval){
                                        DateInterval dateInterval = (DateInterval)componentObj;
                                        monitorField.setStart(dateInterval.getStart().getFieldId());
                                        monitorField.setEnd(dateInterval.getEnd().getFieldId());
                                    }
                                }
                                if(StringUtils.isNumeric(monitorField.getStart())){
                                    tempIds.add(monitorField.getStart());
                                }
                                if(StringUtils.isNumeric(monitorField.getEnd())){
                                    tempIds.add(monitorField.getEnd());
                                }
                                if(StringUtils.isNumeric(monitorField.getVacation())){
                                    tempIds.add(monitorField.getVacation());
                                }
                            }else if("function".equalsIgnoreCase(monitorField.getType())){
                                // A "function" entry lists its field ids comma-separated in value,
                                // e.g. "10,11,12". These ids are taken as they are, without the
                                // numeric check.
                                String[] ids = monitorField.getValue().split(",");
                                if(ids.length>0){
                                    tempIds.addAll(Arrays.asList(ids));
                                }
                            }
                            if(!tempIds.isEmpty()){
                                fieldIds.addAll(tempIds);
                                // 记录被关联字段所在的子表ID
                                for(String id: tempIds){
                                    Component componentObj = componentMap.get(id);
                                    try {
                                        Method method = componentObj.getClass().getMethod("getSubFormId");
                                        String tempSubFormId = (String)method.invoke(componentObj);
                                        if(StringUtils.isNotEmpty(tempSubFormId)){
                                            // 如果是被关联计算字段在子表中，则需要添加上对应的subFormId
                                            fieldIds.add(tempSubFormId);
                                        }
                                    }catch (Exception e){
                                        logger.error("数据反射异常 {} {}",e.getMessage(),e.getMessage());
                                    }
                                }
                            }
                        }
                        // 增加处理公式所在子表ID信息
                        String subFormId = editableComponent.getSubFormId();
                        if(StringUtils.isNotEmpty(subFormId)){
                            fieldIds.add(subFormId);
                        }
                        // 生成关联组件
                        RelateFunc relateFunc = buildRelateFunc(fieldIds, component, "monitor");
                        relateFuncs.add(relateFunc);
                    }else if (editableComponent.getRelateField() != null) {
                        // 相关字段联动
                        RelateField relateField = editableComponent.getRelateField();
                        // A relate field makes a "relate" func with one dependency, the relate
                        // field's own fieldId. Before the func is stored, the relate field's id is
                        // set to this component's field id.
                        relateField.setId( editableComponent.getFieldId());
                        Set<String> fieldIds = new HashSet<>();
                        fieldIds.add(relateField.getFieldId());
                        // 生成关联组件
                        RelateFunc relateFunc = buildRelateFunc(fieldIds, component, "relate");
                        relateFuncs.add(relateFunc);
                    }
                } else {
                    // 复合组件（表格不是组件）
                    if (component instanceof ComplexComponent) {
                        // Complex components and data tables produce only "relate" funcs. A data
                        // table is identified by its sub-form id, which also becomes the relate
                        // table's id, and it depends on the table named by relateId.
                        if (((ComplexComponent) component).getRelateField() != null) {
                            // 相关字段联动
                            RelateField relateField = ((ComplexComponent) component).getRelateField();
                            relateField.setId(((ComplexComponent) component).getFieldId());
                            Set<String> fieldIds = new HashSet<>();
                            fieldIds.add(relateField.getFieldId());
                            // 生成关联组件
                            RelateFunc relateFunc = buildRelateFunc(fieldIds, component, "relate");
                            relateFuncs.add(relateFunc);
                        }
                    }else if(component instanceof DataTable){
                        // 表格联动
                        if ((((DataTable) component)).getRelateDataTable() != null) {
                            // 相关数据表格联动
                            RelateDataTable relateTable = (((DataTable) component)).getRelateDataTable();
                            relateTable.setId(((DataTable) component).getSubFormId());
                            Set<String> fieldIds = new HashSet<>();
                            fieldIds.add(relateTable.getRelateId());
                            // 生成关联组件
                            RelateFunc relateFunc = buildRelateFunc(fieldIds, component, "relate");
                            relateFuncs.add(relateFunc);
                        }
                    }
                }
            }
        }
        // Old-engine ranks are computed from the dependency graph before sorting. orderRelateFunc
        // also widens each func's field ids with those of the funcs it depends on.
        if (!relateFuncs.isEmpty()) {
            // 计算公式权重排序
            this.orderRelateFunc(relateFuncs);
            Collections.sort(relateFuncs);
        }

        // relateIds is the union of all funcs' field ids after that widening, so only funcs that
        // were created contribute.
        Set<String> relateIds = new HashSet<>();
        if(CollectionUtils.isNotEmpty(relateFuncs)){
            for (RelateFunc func : relateFuncs) {
                relateIds.addAll(func.getFieldIds());
            }
        }

        relateConfig.setRelateIds(relateIds);
        relateConfig.setRelateFuncs(relateFuncs);
    }

    /**
     * 组件转关联关系实体类
     * @param fieldIds
     * @param component
     * @param type

     * @return com.zalmevel.common.form.component.base.RelateFunc
     */
    private RelateFunc buildRelateFunc(Set<String> fieldIds, Component component, String type) {
        // Fills the func according to the component type. Editable and complex components give
        // their field id and table id; a data table gives its sub-form id as the field id and no
        // table id. Every func also keeps the component itself and its componentKey as a string.
        RelateFunc relateFunc = new RelateFunc();
        if(component instanceof EditableComponent){
            relateFunc.setFieldId(((EditableComponent) component).getFieldId());
            relateFunc.setSubFormId(((EditableComponent) component).getSubFormId());
        }else if(component instanceof ComplexComponent){
            relateFunc.setFieldId(((ComplexComponent) component).getFieldId());
            relateFunc.setSubFormId(((ComplexComponent) component).getSubFormId());
        }else if(component instanceof DataTable){
            relateFunc.setFieldId(((DataTable) component).getSubFormId());
        }
        relateFunc.setFieldIds(fieldIds);
        relateFunc.setType(type);
        relateFunc.setComponentKey(component.getComponentKey().toString());
        relateFunc.setComponent(component);
        return relateFunc;
    }

    /**
     * 对关联函数优先级进行排序   设置属性 rank 值
     * @param relateFuncs
     *
     * @return void
     */
    private void orderRelateFunc(List<RelateFunc> relateFuncs) {
        // 记录计算顺序，避免先计算了父级函数，然后子级函数计算后更新了父级函数对应的字段的最终结果，如未再次触发父级函数，结果就显示错误
        // 记录下公式与被计算字段集合映射map
        Map<String, Set<String>> funcFieldsMap = new HashMap<>(8);
        // funcFieldsMap maps each func's field id to a copy of its dependency ids taken before any
        // widening, so growing relateFunc.getFieldIds() in getFuncRank does not change the map
        // being walked. Example: A on field 50 depends on {10, 40}, B on 40 depends on {10, 20},
        // and C on 20 depends on {5}. The ranks come out as A 2, B 1 and C 0.
        for(RelateFunc relateFunc: relateFuncs){
            Set<String> fieldIds = new HashSet<>(relateFunc.getFieldIds());
            funcFieldsMap.put(relateFunc.getFieldId(),fieldIds);
        }
        for(RelateFunc relateFunc: relateFuncs){
            // 默认rank 为 0
            int rank = 0;
            // rank 取决于递归的层次
            relateFunc.setRank(getFuncRank(rank, funcFieldsMap.get(relateFunc.getFieldId()), funcFieldsMap, relateFunc));
        }
    }

    /**
     * 通过比较 fieldIds 集合中同时也存在于 funcFieldsMap 中的数据并且该数据的 fieldIds 中含有当前的 fieldIds 中的数据（说明是子集与父级的关系），递归比对其父级的 rank 值，
     * 进行权重值的更新（父级权重值要大于等于子集的权重值）
     * @param rank
     * @param fieldIds
     * @param funcFieldsMap
     * @param relateFunc
     *
     * @return int
     */
    private int getFuncRank(int rank, Set<String> fieldIds, Map<String, Set<String>> funcFieldsMap, RelateFunc relateFunc){
        // 获取 fieldIds 集合中的子集集合
        Set<String> tempFieldIds = new HashSet<>();
        // 是否还需要向下递归
        boolean hasChildFunc = false;
        // Each level looks for dependency ids that are themselves computed fields, collects their
        // dependencies as the next level, and adds them to relateFunc's ids. Tracing A above: {10,
        // 40} finds 40 and moves to {10, 20} at rank 1. That set finds 20 and moves to {5} at rank
        // 2, which finds nothing, so 2 is returned and A's ids become {10, 40, 20, 5}.
        if(CollectionUtils.isNotEmpty(fieldIds)){
            for(String fieldId: fieldIds){
                if(funcFieldsMap.containsKey(fieldId)){
                    hasChildFunc = true;
                    tempFieldIds.addAll(funcFieldsMap.get(fieldId));
                    // 将子集的字段集合并入当前函数的字段集合
                    relateFunc.getFieldIds().addAll(funcFieldsMap.get(fieldId));
                }
            }
        }
        // Depth stops at 20, so a cycle, such as two funcs depending on each other, ends with rank
        // 20 rather than recursing without end.
        if(hasChildFunc && rank < 20){ // 递归层级上限为20
            // 从当前权重位置向上叠加一层 rank 值
            rank = getFuncRank(rank+1, tempFieldIds, funcFieldsMap, relateFunc);
        }
        return rank;
    }

    /**
     * 计算复合组件和日期控件控件值
     * @param formDataDetails
     * @param funcs
     *
     * @return java.util.List<com.zalmevel.common.form.data.detail.FormDataDetail>
     */
    private List<FormDataDetail> getMonitorValues(List<FormDataDetail> formDataDetails,
                                                  List<RelateFunc> funcs, Long formId,
                                                  Long layoutId, Long formDataId, List<Long> dataIndexs,
                                                  ModuleSource module, SimpleEmployee employee) {
        // Returns null for an empty func list, otherwise a list of new details, one per computed
        // field and table row. Each new detail is also appended to formDataDetails, which
        // therefore grows during the call.
        if(!funcs.isEmpty()){
            FormData formData = new FormData();
            formData.setDataDetails(formDataDetails);
            formData.setFormLayout(new FormLayoutVersion(layoutId));
            formData.setForm(new Form(formId));
            formData.setModule(module);
            formData.setId(formDataId);
            List<FormDataDetail> monitorDetails = new ArrayList<>();
            // 行标集合为空时，去掉明细中已存在数据的计算字段
            if(CollectionUtils.isEmpty(dataIndexs)){
                Iterator<RelateFunc> it = funcs.iterator();
                while(it.hasNext()){
                    String fieldId = it.next().getFieldId();
                    for(FormDataDetail detail: formDataDetails){
                        if(Long.parseLong(fieldId) == detail.getFormField().getId()){
                            it.remove();
                            break;
                        }
                    }
                }
            }
            // 获取原始集合中子表字段的最大序号
            Map<String,Long> subIndexMap = getSubMaxIndex(formDataDetails);
            // 记录下每个子表下主键rowId 和 dataIndex 的对应关系
            Map<String,Map<Long,Long>> subRowIdMap = FreeFormUtil.getDataTableIndexRowIdMap(formDataDetails);
            FormLayoutVersion layout = new FormLayoutVersion(layoutId);
            FormData tempData = new FormData(formDataId);
            // Scores are keyed by field id and option id joined without a separator; e.g. field 12
            // and option 3 give "123". Each option of each working detail gets its score, or "0"
            // when none is known, so getOptionScore can sum them when the field feeds an
            // expression.
            Map<String, String> scoreMap = this.buildOptionScoreMap(formId, employee);
            for(FormDataDetail dataDetail: formDataDetails){
                FormField formField = dataDetail.getFormField();
                String fieldId = "";
                if(formField != null && formField.getId() != null){
                    fieldId = formField.getId().toString();
                }
                // 获取数组选项集合
                List<FormDataOption> dataOptions = dataDetail.getDataOptions();
                if(CollectionUtils.isNotEmpty(dataOptions)){
                    for(FormDataOption dataOption: dataOptions){
                        String optionId = dataOption.getOptionId();
                        dataOption.setScore(StringUtils.isNotEmpty(scoreMap.get((fieldId + optionId)))?scoreMap.get((fieldId + optionId)):"0");
                    }
                }
            }
            // Groups run in the order in which their first func appears. Each group's results are
            // appended to formDataDetails before the next group's batch run, so a group reads
            // values computed by earlier groups. Within a group, the formulas run together before
            // any of its results exist; only the non-formula funcs, computed one by one, can read
            // earlier funcs of the same group.
            Map<Integer, RelateFuncGroup> funcGroupMap = buildFuncGroupMap(funcs);
            if(!MapUtils.isEmpty(funcGroupMap)){
                for(Map.Entry<Integer, RelateFuncGroup> entry: funcGroupMap.entrySet()){
                    RelateFuncGroup funcGroup = entry.getValue();
                    List<RelateFunc> relateFuncList = funcGroup.getRelateFuncList();
                    // 用于存储计算公式运算结果
                    Map<String, ExcelResult> excelResultMap = new HashMap<>(16);
                    List<Long> expressIdList = funcGroup.getExpressIdList();
                    List<Long> subFormExpressIdList = funcGroup.getSubFormExpressIdList();
                    if(CollectionUtils.isNotEmpty(expressIdList)){
                        // All formulas of the group run in one call over every current detail
                        // converted to formula variables. Table formulas are also listed under
                        // subFormExpressIdList in the run config.
                        List<FormulaVar> formulaVarList = excelTransUtil.transFieldForForm(formDataDetails,layoutId,formId,module, employee);
                        Map<String, Object> runConfig = new HashMap<>();
                        if(CollectionUtils.isNotEmpty(subFormExpressIdList)){
                            runConfig.put("subFormExpressIdList", subFormExpressIdList);
                        }
                        // 运算公式日志配置（全局关闭/黑名单）
                        runConfig.put("needRunLog", formBaseConfig.getFormFieldExcelLogRunClose()?
                                Boolean.FALSE.toString():Optional.ofNullable(formBaseConfig.getFormFieldExcelLogRunBlackList())
                                .filter(blackList->blackList.contains(formId+""))
                                .map(blackList->Boolean.FALSE.toString()).orElse(Boolean.TRUE.toString()));
                        List<ExcelResult> excelResultList = excelRunService.batchRunByAllData(
                                expressIdList, formulaVarList, runConfig, employee);
                        // Results are looked up later by formula id string. A formula missing from
                        // the results leaves its field's content empty before formatting.
                        excelResultMap = FormUtils.listObjToMapKey(excelResultList, String.class,
                                ExcelResult::getFormulaId);
                    }
                    for(RelateFunc func: relateFuncList){
                        if(func!=null){
                            // The new detail's field is built from the func's field id, which must
                            // parse as a long. The func's component must be an EditableComponent
                            // for the cast that follows.
                            FormField field = new FormField(Long.parseLong(func.getFieldId()));
                            EditableComponent component = (EditableComponent)func.getComponent();
                            // 当前字段为子表（表格）内的字段，需要获取对应行标计算的值
                            if(StringUtils.isNotEmpty(component.getSubFormId())){
                                // A table field is computed once per row. Without data indexes
                                // that means rows 1 up to the table's highest index in the working
                                // list; e.g. a highest index of 3 gives rows 1, 2 and 3, and a
                                // table with no detail there gives nothing. With data indexes it
                                // means exactly those indexes, even past the highest one.
                                String subFormId = component.getSubFormId();
                                // A table with no recorded rowIds gets an empty map, so its rows
                                // keep a null rowId and their results are looked up by data index.
                                Map<Long,Long> subRowIds = subRowIdMap.getOrDefault(subFormId, new HashMap<>(8));
                                if(CollectionUtils.isEmpty(dataIndexs)){
                                    // 为空则从表格内第一条开始到原值的最大坐标值遍历运算
                                    if(subIndexMap.containsKey(subFormId)){
                                        long maxIndex = subIndexMap.get(subFormId);

                                        SubForm subForm = new SubForm();
                                        subForm.setId(Long.parseLong(subFormId));
                                        for(long i =0;i<maxIndex;i++){
                                            Long dataIndex = i+1;
                                            FormDataDetail dataDetail = buildDataDetail(layout, tempData, field, subForm, dataIndex, employee);
                                            // 子表字段锚点写回
                                            if(subRowIds.containsKey(dataIndex)){
                                                // 写入该字段行数据当前行标对应的主键ID
                                                dataDetail.setRowId(subRowIds.get(dataIndex));
                                            }
                                            // 获取对应的计算结果
                                            String content = getFuncValue(func, dataDetail, formDataDetails, excelResultMap,employee);
                                            resetDataDetailFormDataText(component, dataDetail, content);
                                            monitorDetails.add(dataDetail);
                                            // 加入明细集合，供后续计算控件使用
                                            formDataDetails.add(dataDetail);
                                        }
                                    }
                                }else{
                                    // 不为空，则获取对应行标
                                    for(Long dataIndex: dataIndexs){
                                        FormDataDetail dataDetail = buildDataDetail(layout, tempData, field,
                                                new SubForm(Long.parseLong(subFormId)) , dataIndex, employee);
                                        // 子表字段锚点写回
                                        if(subRowIds.containsKey(dataIndex)){
                                            // 写入该字段行数据当前行标对应的主键ID
                                            dataDetail.setRowId(subRowIds.get(dataIndex));
                                        }
                                        // 获取对应的计算结果
                                        String content = getFuncValue(func, dataDetail, formDataDetails, excelResultMap,employee);
                                        resetDataDetailFormDataText(component, dataDetail, content);
                                        monitorDetails.add(dataDetail);
                                        formDataDetails.add(dataDetail);
                                    }
                                }
                            }else{
                                // 不在子表内字段
                                FormDataDetail dataDetail = buildDataDetail(layout, tempData, field, null, null, employee);
                                // 获取对应的计算结果
                                String content = getFuncValue(func, dataDetail, formDataDetails, excelResultMap ,employee);
                                resetDataDetailFormDataText(component, dataDetail, content);
                                monitorDetails.add(dataDetail);
                                formDataDetails.add(dataDetail);
                            }
                        }
                    }
                }
            }
            return monitorDetails;
        }else{
            return null;
        }

    }

    /**
     * 按照计算公式的rank值，将计算公式分组
     * @param funcs
     *
     * @return java.util.Map<java.lang.Integer,com.zalmevel.common.form.component.base.RelateFuncGroup>
     */
    private Map<Integer, RelateFuncGroup> buildFuncGroupMap(List<RelateFunc> funcs) {
        // The LinkedHashMap keeps groups in the order in which each rank is first met in funcs.
        Map<Integer, RelateFuncGroup> funcGroupMap = new LinkedHashMap<>(16);
        for(RelateFunc func: funcs){
            if(func!=null){
                RelateFuncGroup funcGroup = new RelateFuncGroup();
                Integer rank = func.getRank();
                if(funcGroupMap.containsKey(rank)){
                    funcGroup = funcGroupMap.get(rank);
                }
                if(funcGroup == null){
                    funcGroup = new RelateFuncGroup();
                }
                List<RelateFunc> relateFuncList = new ArrayList<>();
                List<Long> expressIdList = new ArrayList<>();
                List<Long> subFormExpressIdList = new ArrayList<>();
                if(CollectionUtils.isNotEmpty(funcGroup.getRelateFuncList())){
                    relateFuncList = funcGroup.getRelateFuncList();
                }
                if(CollectionUtils.isNotEmpty(funcGroup.getExpressIdList())){
                    expressIdList = funcGroup.getExpressIdList();
                }
                if(CollectionUtils.isNotEmpty(funcGroup.getSubFormExpressIdList())){
                    subFormExpressIdList = funcGroup.getSubFormExpressIdList();
                }

                // Every func must hold an EditableComponent. Only components with a formula id add
                // to the group's formula lists, and table formulas go into both lists. Funcs
                // without a formula id are still listed and are computed one by one in
                // getFuncValue. Example: ranks 0, 1, 0 give two groups, with rank 0 holding the
                // first and third funcs.
                EditableComponent component = (EditableComponent) func.getComponent();
                if (component.getExpress() != null && component.getExpress().getId() != null) {
                    // 符合计算公式类型才被处理
                    expressIdList.add(component.getExpress().getId());
                    if (StringUtils.isNotEmpty(component.getSubFormId())) {
                        // 计算公式在表格内，单独记录
                        subFormExpressIdList.add(component.getExpress().getId());
                    }
                }

                relateFuncList.add(func);
                funcGroup.setRelateFuncList(relateFuncList);
                funcGroup.setExpressIdList(expressIdList);
                funcGroup.setSubFormExpressIdList(subFormExpressIdList);

                funcGroupMap.put(rank, funcGroup);
            }
        }
        return funcGroupMap;
    }

    /**
     * 对提交的明细显示文本重新赋值
     * @param component
     * @param dataDetail
     * @param content
     */
    private void resetDataDetailFormDataText(EditableComponent component, FormDataDetail dataDetail, String content) {
        // The content is stored as given. Text-area components also get a FormDataText whose plain
        // and rich content are both the component's formatValue of it; an existing text object on
        // the detail is reused.
        dataDetail.setContent(content);
        if(component != null && component.getComponentKey() != null
                && ComponentConfig.isTextAreaComponent(component.getComponentKey().name())){
            // 如果为多行文本类型，则需要设置 dataText 信息对应的content 字段
            FormDataText dataText = new FormDataText();
            if(dataDetail.getDataText() != null){
                dataText = dataDetail.getDataText();
            }
            dataText.setContent(component.formatValue(content));
            // 同步设置富文本内容
            dataText.setRichContent(component.formatValue(content));
            dataDetail.setDataText(dataText);
        }
    }

    /**
     * 根据传入的内容构建一条明细
     * @param layout
     * @param formData
     * @param formField
     * @param dataIndex
     *
     * @return com.zalmevel.common.form.data.detail.FormDataDetail
     */
    private FormDataDetail buildDataDetail(FormLayoutVersion layout, FormData formData,
                                           FormField formField, SubForm subForm, Long dataIndex, SimpleEmployee employee) {
        // Builds an unsaved detail with empty content, the current time and the employee's tenant,
        // so employee must be non-null. The record is linked only when it has an id. Sub-form and
        // data index are set only for a sub-form with an id; otherwise a passed dataIndex is
        // dropped.
        FormDataDetail dataDetail = new FormDataDetail();
        dataDetail.setContent("");
        // 设置创建时间
        dataDetail.setCreateTime(new Date());
        dataDetail.setTenantKey(employee.getTenantKey());
        dataDetail.setFormLayout(layout);
        dataDetail.setFormField(formField);
        if (formData != null && formData.getId() != null) {
            dataDetail.setFormData(formData);
        }
        if (subForm != null && subForm.getId() != null) {
            dataDetail.setSubForm(subForm);
            dataDetail.setDataIndex(dataIndex);
        }
        return dataDetail;
    }

    /**
     * 根据组件类型获取其对应计算结果
     * @param func
     * @param monitorDetail
     * @param allDetails
     * @param excelResultMap
     *
     * @return java.lang.String
     */
    private String getFuncValue(RelateFunc func, FormDataDetail monitorDetail, List<FormDataDetail> allDetails,
                                Map<String, ExcelResult> excelResultMap, SimpleEmployee employee) {
        // The return type matters in one place below: an empty formula result for a "Number" type
        // becomes "0". Formula funcs read the batch result, while Monitor components without a
        // formula are computed here from the working details.
        String content = "";
        EditableComponent component = (EditableComponent) func.getComponent();
        // 获取组件计算结果数据类型，需要根据该类型，对计算结果进行处理
        String excelReturnType = getExcelReturnType(component.getComponentKey().toString());
        if (component.getExpress() != null && component.getExpress().getId() != null) {
            // 当前控件试执行运算公式
            String formulaId = component.getExpress().getId().toString();
            //将公式的运算结果
            if (excelResultMap.containsKey(formulaId)) {
                ExcelResult result = excelResultMap.get(formulaId);
                if (result != null) {
                    // For table details, a row-wise result is read by rowId when set, otherwise by
                    // data index, used as a string key. Example: row data {"901": 5} and a detail
                    // with rowId 901 give "5"; a missing row leaves the content empty. A detail
                    // outside a table, or a result without row data, takes the single result
                    // value.
                    if(result.isHasRowData() && Objects.nonNull(monitorDetail.getSubForm()) && Objects.nonNull(monitorDetail.getSubForm().getId())){
                        Long dataIndex = monitorDetail.getRowId() != null && StringUtils.isNotEmpty(monitorDetail.getRowId().toString())?monitorDetail.getRowId(): monitorDetail.getDataIndex();
                        Map<String, SimpleExcuteResult> rowData = result.getRowData();
                        if(MapUtils.isNotEmpty(rowData) && rowData.containsKey(dataIndex.toString())){
                            SimpleExcuteResult simpleExcuteResult = rowData.get(dataIndex.toString());
                            if(Objects.nonNull(simpleExcuteResult) && simpleExcuteResult.getData()!=null){
                                content = simpleExcuteResult.getData().toString();
                            }
                        }
                    }else if(result.getData()!=null){
                        content = result.getData().toString();
                    }
                }
                // 处理是数字，但是返回数字为空的情况，需要赋值为0
                if (StringUtils.isEmpty(content) && "Number".equals(excelReturnType)) {
                    content = "0";
                }
                logger.info("Excel函数公式Id：" + formulaId);
                logger.info("Excel函数计算结果：" + content);
            }
        } else if (component instanceof Monitor) {
            // Date monitors build a date-difference expression and all others an arithmetic one.
            // Both receive the row's data index, so values are read from the same table row.
            if ("date".equalsIgnoreCase(((Monitor) component).getMonitorType())) {
                // 日期时间运算
                content = changeDateMonitorDetail(allDetails, func, monitorDetail.getDataIndex(), employee);
            } else {
                // 指标或加或减运算
                content = changeMonitorDetail(allDetails, func, monitorDetail.getDataIndex(), employee);
            }

        }
        // The result always passes through the component's formatValue, including the empty string
        // when nothing was computed.
        return component.formatValue(content);
    }


    /**
     * 统计集合中每个子表的最大数据量（获取到每个子表对应的行标最大数据）
     * @param formDataDetails
     *
     * @return java.util.Map<java.lang.String,java.lang.Long>
     */
    private Map<String,Long> getSubMaxIndex(List<FormDataDetail> formDataDetails) {
        // 子表id对应最大行标
        Map<String, Long> map = new HashMap<>(8);
        // A table detail with no data index counts as row 1, and keys are table ids as strings.
        // Example: table 7 with indexes 1, 4 and null maps "7" to 4.
        if(CollectionUtils.isNotEmpty(formDataDetails)){
            for(FormDataDetail detail: formDataDetails){
                SubForm subForm = detail.getSubForm();
                if(subForm!=null && subForm.getId()!=null){
                    Long dataIndex = detail.getDataIndex()==null?1:detail.getDataIndex();
                    if(map.containsKey(subForm.getId() + "")){
                        if(dataIndex > map.get(subForm.getId() + "")){
                            map.put(subForm.getId() + "", dataIndex);
                        }
                    }else{
                        map.put(subForm.getId() + "", dataIndex);
                    }
                }
            }
        }
        return map;
    }

    /**
     * 判断数据集里面是否存在指定id的字段
     * @param formDataDetails
     * @param fieldId
     *
     * @return boolean
     */
    private boolean isContainField(List<FormDataDetail> formDataDetails, String fieldId) {
        // Compares each detail's field id, as a string, with fieldId. Every detail must carry a
        // form field, and fieldId must be non-null.
        if(CollectionUtils.isNotEmpty(formDataDetails)){
            for(FormDataDetail detail: formDataDetails){
                if(fieldId.equalsIgnoreCase(detail.getFormField().getId() + "")){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 框架日期格式转换成long型
     * @param dateStr
     * @return
     */
    private Long dateToLong(String dateStr) {
        // The pattern is chosen by length: 4 characters parse as a year, up to 7 as year-month, up
        // to 10 as a day, up to 13 with the hour, up to 16 with minutes, and anything longer with
        // seconds. Strings shorter than 4 also use the year-month pattern. Parsing uses the JVM's
        // default time zone, and a parse failure is logged and gives null.
        SimpleDateFormat sdf = null;
        if(dateStr!=null){
            if(dateStr.length()==4){
                sdf = new SimpleDateFormat("yyyy");
            }else if(dateStr.length()<8){
                sdf = new SimpleDateFormat("yyyy-MM");
            }else if(dateStr.length()<11){
                sdf = new SimpleDateFormat("yyyy-MM-dd");
            }else if(dateStr.length()<14){
                sdf = new SimpleDateFormat("yyyy-MM-dd HH");
            }else if(dateStr.length()<17){
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            }else{
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            }
            try {
                return sdf.parse(dateStr).getTime();
            } catch (ParseException e) {
                logger.error("error",e);
            }
        }else{
            return null;
        }
        return null;
    }


    /**
     * 得到两时间时间差
     * @param begin
     * @param end
     * @param format
     * @return
     */
    private Double getDateValue(String begin, String end, String format) {
        // The millisecond difference, end minus begin, is divided by the unit for format d, h, m
        // or s to five decimals. If either date fails to parse the difference is 0, and any other
        // format also gives 0. Example: 36 hours with "d" gives 129600000 / 86400000 = 1.5. An end
        // before the begin gives a negative value.
        double dateStr = 0;
        double nd = 1000*24*60*60;//一天的毫秒数
        double nh = 1000*60*60;//一小时的毫秒数
        double nm = 1000*60;//一分钟的毫秒数
        double ns = 1000;//一秒钟的毫秒数
        double diff = 0;
        Long beginTime = dateToLong(begin);
        Long endTime = dateToLong(end);
        if(beginTime!=null && endTime!=null){
            diff = endTime - beginTime;
        }
        try {
            switch (format){
                case "d":
                    dateStr = BigDecimalUtil.div(diff, nd, 5);
                    break;
                case "h":
                    dateStr = BigDecimalUtil.div(diff, nh, 5);
                    break;
                case "m":
                    dateStr = BigDecimalUtil.div(diff, nm, 5);
                    break;
                case "s":
                    dateStr = BigDecimalUtil.div(diff, ns, 5);
                    break;
                default:
                    break;
            }
        }catch (IllegalAccessException e){
            logger.error("error",e);
        }
        // BigDecimal is built from the exact binary value of the double quotient before the
        // half-up rounding to five places.
        BigDecimal b = new BigDecimal(dateStr);
        return b.setScale(5, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 修改时间计算结果
     * @param formDataDetails
     * @param func
     * @param dataIndex
     * @return
     */
    private String changeDateMonitorDetail(List<FormDataDetail> formDataDetails,
                                           RelateFunc func, Long dataIndex, SimpleEmployee employee) {
        // Concatenates the monitor's entries into an expression. "field" entries become the
        // bracketed date difference for this row and "number" entries a bracketed constant; other
        // entries are appended as operators when CommonUtils accepts them. Example: a difference
        // of 1.5, an accepted "-" and the number 0.5 give "(1.5)-(0.5)", which is run with no
        // variables. An empty expression or any failure gives "".
        Component component = func.getComponent();
        if(Objects.nonNull(component) && component instanceof Monitor &&
                ((Monitor)component).getMonitorFields() != null){
            StringBuilder operateStr = new StringBuilder();
            Monitor monitor = (Monitor)component ;
            for(MonitorField monitorField: monitor.getMonitorFields()){
                if ("field".equalsIgnoreCase(monitorField.getType())) {
                    String value = getDateFieldValue(formDataDetails, monitorField, dataIndex,
                            monitor.getFormat(), monitor.getDateType(), employee);
                    if (CommonUtils.checkDataIsNum(value)) {
                        operateStr.append("(").append(value).append(")");
                    }
                } else if ("number".equalsIgnoreCase(monitorField.getType())) {
                    if (StringUtils.isNotEmpty(monitorField.getValue())) {
                        if (CommonUtils.checkDataIsNum(monitorField.getValue())) {
                            operateStr.append("(").append(monitorField.getValue()).append(")");
                        }
                    }
                } else {
                    if (StringUtils.isNotEmpty(monitorField.getValue())) {
                        if (CommonUtils.checkDataIsOperation(monitorField.getValue())) {
                            operateStr.append(monitorField.getValue());
                        }
                    }
                }
            }
            try {
                logger.info("the monitor(" + monitor.getFieldId() + ") expression is " + operateStr);
                if (!StringUtils.isNotBlank(operateStr.toString())) {
                    return "";
                } else {//计算结果
                    ExcelResult excelResult = excelRunService.run(operateStr.toString(), new ArrayList<>(), employee);

                    logger.info("the monitor(" + monitor.getFieldId() + ") result is " + JSON.toJSONString(excelResult));

                    // The result data is returned in its string form, or "" when null, without the
                    // 15-digit limit the arithmetic variant applies.
                    return Objects.toString(excelResult.getData(), "");
                }
            } catch (Exception e) {
                logger.error("运算控件计算失败", e);
            }
        }
      return  "";
    }

    /**
     * 获取指标运算的值
     * @param formDataDetails
     * @param relateFunc
     * @param dataIndex
     * @return
     */
    private String changeMonitorDetail(List<FormDataDetail> formDataDetails,
                                       RelateFunc relateFunc, Long dataIndex, SimpleEmployee simpleEmployee) {
        // Builds the same kind of bracketed expression as the date variant, but from numbers:
        // field values of this row, aggregates over several fields, constants and operators.
        Component component = relateFunc.getComponent();
        if(Objects.nonNull(component) && component instanceof Monitor &&
                ((Monitor)component).getMonitorFields() != null){
            List<MonitorField> monitorFields = ((Monitor)component).getMonitorFields();
            StringBuilder operateStr = new StringBuilder();
            for(MonitorField monitorField: monitorFields){
                // An entry with nested monitor fields reads the field named by its value, or
                // contributes (0) when the working list has no detail for that field.
                if(monitorField.getMonitorFields() != null){
                    if (isContainField(formDataDetails, monitorField.getValue())) {
                        String value = getValueByFieldId(formDataDetails, monitorField.getValue(), dataIndex);
                        if (CommonUtils.checkDataIsNum(value)) {
                            operateStr.append("(").append(value).append(")");
                        } else {
                            operateStr.append("(").append(0).append(")");
                        }
                    } else {
                        operateStr.append("(").append(0).append(")");
                    }
                }else if("field".equalsIgnoreCase(monitorField.getType())){
                    // getValueByFieldId returns "0" when the field has no detail, so a missing
                    // field counts as zero here.
                    String value = getValueByFieldId(formDataDetails, monitorField.getValue(), dataIndex);
                    if(CommonUtils.checkDataIsNum(value)){
                        operateStr.append("(").append(value).append(")");
                    }
                }else if("function".equalsIgnoreCase(monitorField.getType())){
                    // 函数运算 支持功能（最小值，最大值，平均值，求和）
                    String[] fieldIds = monitorField.getValue().split(",");
                    // 记录下集合中所有的值
                    List<Double> values  = new ArrayList<>();
                    // Each listed field is read for this row and parsed as a double. Avg divides
                    // the sum by the number of ids, Sum returns the sum, and Max and Min return
                    // the extremes; any other type contributes (0.0). Example: "10,11" with values
                    // 4 and 6 under Avg gives (5.0).
                    for(String s: fieldIds){
                        Double val = Double.parseDouble(getValueByFieldId(formDataDetails, s, dataIndex));
                        values.add(val);
                    }
                    Double value = 0d;
                    if("Avg".equalsIgnoreCase(monitorField.getMonitorType())
                            || "Sum".equalsIgnoreCase(monitorField.getMonitorType())
                    ){
                        Double sum = 0d;
                        for(Double v: values){
                            sum += v;
                        }
                        if("Avg".equalsIgnoreCase(monitorField.getMonitorType())){
                            value = sum/values.size();
                        }else{
                            value = sum;
                        }
                    }else if("Max".equalsIgnoreCase(monitorField.getMonitorType())){
                        value = Collections.max(values);
                    }else if("Min".equalsIgnoreCase(monitorField.getMonitorType())){
                        value = Collections.min(values);
                    }
                    operateStr.append("(").append(value).append(")");
                }else if("number".equalsIgnoreCase(monitorField.getType())){
                    if (StringUtils.isNotEmpty(monitorField.getValue())) {
                        if (CommonUtils.checkDataIsNum(monitorField.getValue())) {
                            operateStr.append("(").append(monitorField.getValue()).append(")");
                        }
                    }
                }else{
                    if (StringUtils.isNotEmpty(monitorField.getValue())) {
                        if (CommonUtils.checkDataIsOperation(monitorField.getValue())) {
                            operateStr.append(monitorField.getValue());
                        }
                    }
                }
            }
            try {
                logger.info("the monitor (" + relateFunc.getFieldId() + ") expression is " + operateStr);
                if (!StringUtils.isNotBlank(operateStr.toString())) {
                    return "";
                } else {
                    // 开始计算
                    ExcelResult excelResult = excelRunService.run(operateStr.toString(), new ArrayList<>(), simpleEmployee);

                    logger.info("the monitor (" + relateFunc.getFieldId() + ") result is " + JSON.toJSONString(excelResult));

                    // 获取运算结果
                    Object result = excelResult.getData();
                    // The result becomes a BigDecimal when it is a Double, Integer, BigDecimal,
                    // Long or String, and stays 0 for null or any other type. A String that is not
                    // a number throws, which is caught below and returns "".
                    String content = "0";
                    BigDecimal bigDecimal = new BigDecimal(content);
                    if (result instanceof Double) {
                        Double value = (Double) result;
                        bigDecimal = new BigDecimal(value + "");
                    } else if (result instanceof Integer) {
                        Integer value = (Integer) result;
                        bigDecimal = new BigDecimal(value + "");
                    } else if (result instanceof BigDecimal) {
                        bigDecimal = (BigDecimal) result;
                    } else if (result instanceof Long) {
                        Long value = (Long) result;
                        bigDecimal = new BigDecimal(value);
                    } else if (result instanceof String) {
                        String value = result.toString();
                        bigDecimal = new BigDecimal(value);
                    }
                    content = bigDecimal.toString();
                    String left = content;
                    if (content.indexOf(".") > 0) {
                        left = content.substring(0, content.indexOf("."));
                    }

                    // An integer part longer than 15 digits gives "0". Example:
                    // "1234567890123456.7" has 16 digits before the point and becomes "0", while
                    // "12.5" is returned as is.
                    if (left.length() <= 15) {
                        content = bigDecimal.toString();
                    } else {// 防止出现值溢出
                        content = "0";
                    }
                    return content;
                }
            } catch (Exception e) {
                logger.error("运算控件计算失败", e);
            }
        }
        return "";
    }

    /**
     * 获取两个日期差值
     * @param dataDetails
     * @param monitorField
     * @param dataIndex
     * @param format
     * @param dateType
     * @return
     */
    private String getDateFieldValue(List<FormDataDetail> dataDetails, MonitorField monitorField, Long dataIndex,
                                     String format, String dateType, SimpleEmployee employee) {
        // Sums the difference over every start detail found for the row that has content and a
        // same-row end detail with content; rows missing either side add nothing. The vacation
        // option, when the entry names a vacation field, is read from the same row. Returns the
        // sum as a double string such as "1.5", or "0" when the start or end ids or details are
        // missing.
        if (CollectionUtils.isNotEmpty(dataDetails) && monitorField != null) {
            String start = monitorField.getStart();
            String end = monitorField.getEnd();
            if(StringUtils.isNotEmpty(start) && StringUtils.isNotEmpty(end)){
                List<FormDataDetail> starts = formDataDetailService.getFormDataDetailByFieldId(dataDetails,
                        Long.parseLong(start), dataIndex);
                List<FormDataDetail> ends = formDataDetailService.getFormDataDetailByFieldId(dataDetails,
                        Long.parseLong(end), dataIndex);
                if(CollectionUtils.isNotEmpty(starts) && CollectionUtils.isNotEmpty(ends)){
                    Double sum = 0d;
                    for(FormDataDetail dataDetail: starts){
                        String startContent = dataDetail.getContent();
                        String endContent = "";
                        if(StringUtils.isNotEmpty(startContent)){
                            FormDataDetail enddetail = getDataDetailByDataIndex(ends, dataDetail.getDataIndex());
                            if(enddetail!=null){
                                endContent = enddetail.getContent();
                            }
                        }
                        if(StringUtils.isNotEmpty(startContent) && StringUtils.isNotEmpty(endContent)){
                            sum += getDifferenceValue(startContent, endContent, dateType, format,
                                    getVacationId(dataDetails,monitorField.getVacation(), dataDetail.getDataIndex()), employee);
                        }
                    }
                    return sum + "";
                }
            }
        }
        return "0";
    }

    /**
     * 获取所选请假类型字段对应的选项id
     * @param dataDetails
     * @param fieldId
     * @return
     */
    private Long getVacationId(List<FormDataDetail> dataDetails, String fieldId, Long dataIndex) {
        // Takes the first option of the first detail of the named field in this row, parsed as a
        // long by FreeFormUtil. Returns null when the field id is empty or nothing is selected.
        if(StringUtils.isNotEmpty(fieldId) && CollectionUtils.isNotEmpty(dataDetails)){
            List<FormDataDetail> details = formDataDetailService.getFormDataDetailByFieldId(dataDetails,
                    Long.parseLong(fieldId), dataIndex);
            if(CollectionUtils.isNotEmpty(details)){
                FormDataDetail detail = details.get(0);
                if(CollectionUtils.isNotEmpty(detail.getDataOptions())){
                    return FreeFormUtil.parseLong(detail.getDataOptions().get(0).getOptionId());
                }
            }
        }
        return null;
    }

    /**
     * 根据序号获取明细
     * @param dataDetails
     * @param dataIndex
     * @return
     */
    private FormDataDetail getDataDetailByDataIndex(List<FormDataDetail> dataDetails, Long dataIndex) {
        // Both indexes null count as a match, as do two non-null indexes with the same long value.
        // The first matching detail in list order is returned, or null when none matches.
        if(CollectionUtils.isNotEmpty(dataDetails)){
            for(FormDataDetail detail: dataDetails){
                if(dataIndex == null && detail.getDataIndex() == null){
                    return detail;
                }else if(dataIndex != null &&
                        detail.getDataIndex() != null &&
                        dataIndex.longValue() == detail.getDataIndex().longValue()){
                    return detail;
                }else if(Objects.nonNull(dataIndex) && dataIndex.equals(detail.getDataIndex())){
                    return detail;
                }
            }
        }
        return null;
    }

    /**
     * 获取两个日期时间差值
     * @param begin
     * @param end
     * @param dateType
     * @param format
     * @param vacationId
     * @return
     */
    private Double getDifferenceValue(String begin, String end, String dateType, String format, Long vacationId, SimpleEmployee employee) {
       // The attendance date types ask the attendance service, mapping format h to hour, m to
       // minute and any other format to day. attend and vacation use working time with the
       // vacation option, while business and outside use their own queries. The reply's string
       // form is parsed as a double, and any failure gives 0. Other date types use the plain
       // millisecond difference.
       if("attend".equalsIgnoreCase(dateType) || "business".equalsIgnoreCase(dateType)
               || "outside".equalsIgnoreCase(dateType) || "vacation".equalsIgnoreCase(dateType)){
           // 考勤内容计算时间差值
           String resultType = "day";
           if("d".equals(format)){
               resultType = "day";
           }else if("h".equals(format)){
               resultType = "hour";
           }else if("m".equals(format)){
               resultType = "minute";
           }
           try {
               if ("attend".equalsIgnoreCase(dateType) || "vacation".equalsIgnoreCase(dateType)) {
                   return Double.parseDouble(remoteAttendService.queryWorkingTimeNewEngine(begin, end,
                           employee, resultType, vacationId) + "");
               } else if ("business".equalsIgnoreCase(dateType)) {
                   return Double.parseDouble(remoteAttendService.queryBusinessTripTime(begin, end,
                           employee, resultType) + "");
               } else if ("outside".equalsIgnoreCase(dateType)) {
                   return Double.parseDouble(remoteAttendService.queryOutsideTime(begin, end,
                           employee, resultType) + "");
               } else {
                   return 0d;
               }
           } catch (Exception e) {
               logger.error("error",e);
           }
           return 0d;
       }else{
           // 普通日期计算
           return getDateValue(begin, end, format);
       }
    }

    /**
     * 根据组件类型获取其对应结果
     * @param formDataDetails
     * @param fieldId
     * @param dataIndex
     * @return
     */
    private String getValueByFieldId(List<FormDataDetail> formDataDetails, String fieldId, Long dataIndex) {
        // With a data index, the loop takes whichever comes first in the list: a detail of the
        // field in that row, or one of the field with no data index. A main-table field read from
        // a table row therefore yields its single value. Without a data index every detail of the
        // field is summed; e.g. a column with 2, 3 and 5 gives 10. A field with no detail gives 0.
        BigDecimal value = new BigDecimal(0);
        if(CollectionUtils.isNotEmpty(formDataDetails)){
            for(FormDataDetail detail: formDataDetails){
                if(dataIndex!=null){
                    if(detail.getDataIndex()!=null){
                        if(fieldId.equalsIgnoreCase(detail.getFormField().getId() + "")
                                && detail.getDataIndex().longValue() == dataIndex){
                            value = BigDecimalUtil.add(value, getValueByComponentType(detail));
                            break;
                        }
                    }else{
                        if(fieldId.equalsIgnoreCase(detail.getFormField().getId() + "")){
                            value = BigDecimalUtil.add(value, getValueByComponentType(detail));
                            break;
                        }
                    }
                }else {
                    if(fieldId.equalsIgnoreCase(detail.getFormField().getId() + "")){
                        value = BigDecimalUtil.add(value, getValueByComponentType(detail));
                    }
                }

            }
        }
        // 判断运算结果 value 值，如果整数部分长度大于15，则需要将结果赋值为 0
        String content = value.toString();
        // A sum whose integer part has more than 15 digits is replaced by 0, the same limit used
        // for single values; e.g. a 16-digit sum returns "0".
        if(content.indexOf(".")>0){
            String left = content.substring(0, content.indexOf("."));
            if(left.length()<=15){
                value = new BigDecimal(content);
            }else{// 避免出现超长
                value = new BigDecimal(0);
            }
        }else{
            if(content.length()<=15){
                value = new BigDecimal(content);
            }else{// 避免出现超长
                value = new BigDecimal(0);
            }
        }
        return value + "";
    }

    /**
     * A detail with options counts as the sum of their scores, which getMonitorValues set earlier.
     * Otherwise its content is read with thousands separators removed; e.g. "1,234.50" gives
     * 1234.50. An integer part over 15 digits, or empty content, gives 0. Non-numeric content
     * makes the BigDecimal constructor throw NumberFormatException, which is not caught here.
     */
    private BigDecimal getValueByComponentType(FormDataDetail detail) {
        BigDecimal value = new BigDecimal(0);
        // 有选项时按选项分数累计，否则取内容数值
        if (CollectionUtils.isNotEmpty(detail.getDataOptions())) {
            value = getOptionScore(detail);
        } else if (!StringUtils.isEmpty(detail.getContent())) {
            String content = detail.getContent();
            if (content.contains(",")) {
                content = content.replaceAll(",", "");
            }
            if (content.indexOf(".") > 0) {
                String left = content.substring(0, content.indexOf("."));
                if (left.length() <= 15) {
                    value = new BigDecimal(content);
                }
            } else {
                if (content.length() <= 15) {
                    value = new BigDecimal(content);
                }
            }
        }
        return value;
    }

    /**
     * 构建每个组件所含选项的分数
     * @param formId
     * @param employee
     *
     * @return java.util.Map<java.lang.String,java.lang.String>
     */
    private Map<String, String> buildOptionScoreMap(Long formId, SimpleEmployee employee) {
        // Scores come from the component map built from the form id alone, with no layout. Only
        // the six choice types are read, and their options are fetched through getOptions declared
        // on the component's own class. A class lacking that method, or any other failure, is
        // logged and skipped. Each option is keyed by the field id followed by its valueKey, or
        // its selectionId when valueKey is empty, and scores default to "0".
        Map<String, String> scoreMap = new HashMap<>(8);
        Map<String, Component> componentsMap = formLayoutService.buildAllComponentMap(formId, employee);
        if(componentsMap != null){
            for(Map.Entry<String, Component> entry: componentsMap.entrySet()){
                try{
                    Component component = entry.getValue();
                    if(component != null){
                        ComponentType componentKey = component.getComponentKey();
                        if(componentKey.equals(ComponentType.RadioBox) || componentKey.equals(ComponentType.CheckBox)
                                || componentKey.equals(ComponentType.Select) || componentKey.equals(ComponentType.SelectMultiple)
                                || componentKey.equals(ComponentType.ImageRadioBox) || componentKey.equals(ComponentType.ImageCheckBox)
                        ){
                            Method method = component.getClass().getDeclaredMethod("getOptions");
                            EditableComponent editableComponent = (EditableComponent)component;
                            List<Option> options = (List<Option>)method.invoke(component);
                            for(Option option: options){
                                String selectionId = StringUtils.isNotEmpty(option.getValueKey())? option.getValueKey(): option.getSelectionId();
                                String fieldId = editableComponent.getFieldId();
                                String score = StringUtils.isNotEmpty(option.getScore())?option.getScore():"0";
                                scoreMap.put(fieldId==null?selectionId:(fieldId + selectionId), score);
                            }
                        }
                    }
                }catch(Exception e){
                    logger.error("error", e);
                }
            }
        }
        return scoreMap;
    }

    /**
     * 对单选或多选或下拉项执行分数累计
     * @param detail
     * @return
     */
    private BigDecimal getOptionScore(FormDataDetail detail) {
        // Adds up the option scores. A score that is not a number stops the loop; the error is
        // logged and the sum of the options before it is returned. Example: scores "2", "x" and
        // "5" give 2.
        BigDecimal value = new BigDecimal(0);
        List<FormDataOption> dataOptions = detail.getDataOptions();
        if(CollectionUtils.isNotEmpty(dataOptions)){
            try{
                for(FormDataOption dataOption: dataOptions){
                    value = BigDecimalUtil.add(value, new BigDecimal(dataOption.getScore()));
                }
            }catch(Exception e){
                logger.error("error", e);
            }
        }
        return value;
    }

    /**
     * 获取控件类型当前组件计算结果类型
     * @param componentKey
     *
     * @return java.lang.String
     */
    private String getExcelReturnType(String componentKey) {
        // Unlisted keys also give "Number". getFuncValue acts only on "Number", turning an empty
        // formula result into "0", so the String and Date types only prevent that default.
        switch (componentKey){
            case "Monitor":
            case "NumberComponent":
            case "Money":
            case "Raty":
            case "ProgressBar":
                return "Number";
            case "Text":
            case "TextArea":
            case "Email":
            case "Phone":
            case "Mobile":
            case "IDCard":
                return "String";
            case "DateComponent":
            case "TimeComponent":
                return "Date";
            default:
                return "Number";
        }
    }

}
