/*
 * Manages each form field's display format settings. It reads them through a per-form Redis hash
 * cache, pages them with field titles filled in, saves and deletes them in batches with operation
 * logs, and removes configs whose field changed component type. Reads go through listConfigByParam
 * and getFieldMap, which try the cache hash first, fall back to the DAO or field service, and
 * write the result back with an expiry. The batch writes first load the current configs and the
 * affected fields and build one log context per config. They then write to the database, clear the
 * form cache and write the logs last. checkFieldType feeds the private batchDelete a map of
 * component key changes, so deletion logs describe the type change.
 */
package com.zalmevel.common.form.relate.format;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.dto.relate.FormDisplayFormatConfigDto;
import com.zalmevel.common.form.formmanage.entity.FormFieldCheckRewriteResultDto;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.param.FieldManageParam;
import com.zalmevel.common.form.param.form.format.FormDisplayFormatConfigParam;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.relate.log.FormDisplayFormatConfigLogUtil;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.common.form.util.FormI18NUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.form.util.field.FormDisplayFormatConfigUtil;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.i18n.service.I18nService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 字段显示格式设置业务接口实现类
 */
@Service("formDisplayFormatConfigService")
public class FormDisplayFormatConfigServiceImpl extends BaseOpenEntityService<FormDisplayFormatConfig> implements FormDisplayFormatConfigService {

    /**
     * Used only by checkFieldType, at info level, to record a failed automatic deletion together
     * with the field ids involved.
     */
    protected static final Logger logger = LoggerFactory.getLogger(FormDisplayFormatConfigServiceImpl.class);

    /**
     * Fixed prefix of every cache key built here, so keys from this service don't collide with
     * other entries in the same Redis hash.
     */
    private static final String CURRENT_CLASS_SIMPLE_NAME = "FormDisplayFormatConfigServiceImpl";

    @Resource
    private FormDisplayFormatConfigDao formDisplayFormatConfigDao;
    @Resource
    private FormFieldService formFieldService;
    @Resource
    private I18nService i18nService;
    @Resource
    private FormService formService;

    @Resource
    private FormRedisGenericCacheManager formCacheManager;

    /**
     * Gives the base entity service its DAO. The inherited batchInsert, batchUpdate and
     * listPartitionsVoid calls below depend on it.
     */
    public EntityDao<FormDisplayFormatConfig> getEntityDao() { return formDisplayFormatConfigDao; }

    @Override
    @SuppressWarnings("unchecked")
    public List<FormDisplayFormatConfig> listConfigByParam(FormDisplayFormatConfigParam param, SimpleEmployee employee) {
        // Every filter that goes into the cache key. Two calls that differ only in a value not
        // listed here (for example fieldName) share one cache entry.
        Object[] paramList = new Object[]{param.getFormId(), param.getFieldIds(), param.getDisplayFormatIds(),
                param.getStatus(), param.getNeedComplexChild()};
        String key = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "listConfigByParam", paramList).toString();

        // One Redis hash per form, with one entry per distinct parameter set. The cast holds
        // because only this method writes entries under this key shape.
        List<FormDisplayFormatConfig> configs = (List<FormDisplayFormatConfig>) formCacheManager.hgetGeneric("form:hash:setting:common:key:" + param.getFormId(), key);
        // An empty list counts as a miss, so a form with no configs goes to the DAO on every call
        // even after an empty list was stored.
        if (CollectionUtils.isEmpty(configs)) {
            configs = formDisplayFormatConfigDao.listConfigByParam(param, employee);
            // Child configs are added before caching, so the cached list already holds the derived
            // date interval entries when needComplexChild is true.
            if (CollectionUtils.isNotEmpty(configs) && param.getNeedComplexChild() != null && param.getNeedComplexChild()) {
                addComplexChildToList(param.getFormId(), configs, employee);
            }

            // Caches the result, including derived children, with the one-unit expiry constant.
            formCacheManager.hsetGeneric("form:hash:setting:common:key:" + param.getFormId(), key, configs, RedisConstant.KEY_EXPIRE_TIME_ONE.longValue());
        }
        return configs;
    }

    /**
     * Appends, in place, a config for the start and end sub-fields of each DateInterval field that
     * has its own config. Each appended config copies the parent's display format and has no id or
     * form id. These entries live only in the returned and cached list and are never persisted.
     */
    private void addComplexChildToList(Long formId, List<FormDisplayFormatConfig> configs, SimpleEmployee employee) {
        // 处理字段显示格式设置，增加展示日期区间子字段
        Map<Long, FormDisplayFormatConfig> displayFormatConfigMap = FormListTool.listObjToMapKey(configs, FormDisplayFormatConfig::getFieldId);
        // Looks up only the fields that have a config, so fields without one are never parsed.
        FieldManageParam param = new FieldManageParam();
        param.setFormId(formId);
        param.setFieldIds(new ArrayList<>(displayFormatConfigMap.keySet()));
        List<FormTableField> fieldList = formFieldService.getAllFormFieldJsonByFieldIds(param, employee);
        if (CollectionUtils.isNotEmpty(fieldList)) {
            for (FormTableField formTableField : fieldList) {
                FormField field = formTableField.getFormField();
                // Fields with no otherProperties JSON can't be date intervals and are skipped.
                if (field != null && StringUtils.isNotEmpty(field.getOtherProperties())) {
                    String otherProperties = field.getOtherProperties();
                    JSONObject configJson = JSONObject.parseObject(otherProperties);
                    // The componentKey check is a plain string match. Any other component type
                    // leaves the list unchanged.
                    if (configJson.containsKey("componentKey")
                            && "DateInterval".equals(configJson.getString("componentKey"))
                            && displayFormatConfigMap.containsKey(field.getId())) {
                        // 日期区间数据存储在起始字段和截止字段上，为子字段补充配置，新生成的配置不保存
                        FormDisplayFormatConfig config = displayFormatConfigMap.get(field.getId());
                        // start is optional. When it is missing, or has no fieldId, no start
                        // config is added.
                        if (configJson.containsKey("start")) {
                            // Nested objects parsed by fastjson come back as JSONObject, which
                            // makes this cast valid.
                            JSONObject start = (JSONObject) configJson.get("start");
                            if (start.containsKey("fieldId")) {
                                Long fieldId = start.getLong("fieldId");
                                FormDisplayFormatConfig startConfig = new FormDisplayFormatConfig();
                                startConfig.setDisplayFormat(config.getDisplayFormat());
                                startConfig.setFieldId(fieldId);
                                configs.add(startConfig);
                            }
                        }
                        // end may be null here. The containsKey("end") test on the next line runs
                        // first and short-circuits, so end is dereferenced only when the key
                        // exists.
                        JSONObject end = (JSONObject) configJson.get("end");
                        // With both start and end present, one DateInterval parent adds two
                        // configs. For example, a parent on field 100 with start.fieldId 101 and
                        // end.fieldId 102 adds entries for 101 and 102, each using field 100's
                        // format.
                        if (configJson.containsKey("end") && end.containsKey("fieldId")) {
                            Long fieldId = end.getLong("fieldId");
                            FormDisplayFormatConfig endConfig = new FormDisplayFormatConfig();
                            endConfig.setDisplayFormat(config.getDisplayFormat());
                            endConfig.setFieldId(fieldId);
                            configs.add(endConfig);
                        }
                    }
                }
            }
        }
    }

    @Override
    public List<FormDisplayFormatConfigDto> listConfigDtoByParam(FormDisplayFormatConfigParam param,
                                                                 SimpleEmployee employee) {
        // Goes through the cached path, so the DTOs include the derived child configs whenever the
        // param asks for them.
        List<FormDisplayFormatConfig> displayFormatConfigs = listConfigByParam(param, employee);
        return FormDisplayFormatConfigDto.convertToList(displayFormatConfigs);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<String> listFieldIdByParam(FormDisplayFormatConfigParam param,
                                                                 SimpleEmployee employee) {
        // The cache key is built from formId alone, so for a given form every call reads the same
        // cached entry whatever else the param holds.
        Object[] paramList = new Object[]{param.getFormId()};
        String key = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "listFieldIdByParam", paramList).toString();

        // Shares the per-form settings hash with listConfigByParam. Only the method name in the
        // key keeps the two entries apart.
        List<String> fieldIds = (List<String>) formCacheManager.hgetGeneric("form:hash:setting:common:key:" + param.getFormId(), key);
        if (CollectionUtils.isEmpty(fieldIds)) {
            // The DAO returns Long ids. They are turned into strings before caching and returning.
            List<Long> fieldIdList = formDisplayFormatConfigDao.listFieldIdByParam(param, employee);

            // A null or empty DAO result becomes an empty list. Like any empty list, it is treated
            // as a miss on the next call.
            fieldIds = CollectionUtils.isNotEmpty(fieldIdList) ? fieldIdList.stream().map(String::valueOf).collect(Collectors.toList()) : new ArrayList<>();
            formCacheManager.hsetGeneric("form:hash:setting:common:key:" + param.getFormId(), key, fieldIds, RedisConstant.KEY_EXPIRE_TIME_ONE.longValue());
        }
        return fieldIds;
    }

    @Override
    public void pageByParam(FormDisplayFormatConfigParam param, SimpleEmployee employee, Page<FormDisplayFormatConfig> page) {
        // 字段模糊搜索
        Map<String, FormField> fieldMap = getFieldMap(param.getFormId(), new ArrayList<>(), param.getFieldName(), employee);
        // No matching field means no configs. The page is returned untouched, with no result set.
        if (MapUtils.isEmpty(fieldMap)) { return; }
        // The field map is keyed by string ids. They are turned back into Longs so the DAO filters
        // by the matched fields.
        param.setFieldIds(new ArrayList<>(fieldMap.keySet()).stream().map(Long::valueOf).collect(Collectors.toList()));
        // 总条数和页数查询
        List<FormDisplayFormatConfig> formatConfigs = formDisplayFormatConfigDao.listConfigByParam(param, employee);
        // Turns a null DAO result into a count of zero.
        int total = CollectionUtils.isNotEmpty(formatConfigs) ? formatConfigs.size() : 0;
        // Ceiling division on ints. With total 45 and pageSize 20, this gives 1 + 44/20 = 3. With
        // total 0, -1/20 truncates to 0, giving one page.
        int totalPage = 1 + (total - 1) / page.getPageSize();
        // A page number past the end, for example 5 when totalPage is 3, is pulled back to the
        // last page so the paged query still returns rows.
        if (page.getPageNo() > totalPage) {
            page.setPageNo(totalPage);
            page.setPageSize(page.getPageSize());
        }
        // 分页查询
        formDisplayFormatConfigDao.pageByParam(param, employee, page);
        List<FormDisplayFormatConfig> configs = page.getResult();
        if (CollectionUtils.isNotEmpty(configs)) {
            for (FormDisplayFormatConfig config : configs) {
                // Rows whose field isn't in the map keep fieldName and dataKey unset.
                if (fieldMap.containsKey(config.getFieldId().toString())) {
                    FormField field = fieldMap.get(config.getFieldId().toString());
                    config.setFieldName(field.getTitle());
                    config.setDataKey(field.getDataKey());
                }
            }
        }
    }

    @Override
    @Transactional
    public void batchSave(FormDisplayFormatConfigParam params, SimpleEmployee employee) {
        Long formId = params.getFormId();
        // Nothing to save means no reads, writes or logs.
        if (CollectionUtils.isEmpty(params.getDisplayFormatConfigs())) { return; }

        List<Long> fieldIds = new ArrayList<>();
        List<FormDisplayFormatConfig> configs = new ArrayList<>();
        for (FormDisplayFormatConfig config : params.getDisplayFormatConfigs()) {
            // A config with no format, or no formatter inside it, is dropped without being saved,
            // updated or logged.
            if(config.getDisplayFormat()==null || config.getDisplayFormat().getFormatter()==null){
                // 未配置显示格式的跳过
                continue;
            }
            // The form id always comes from the request, whatever form id each config carried.
            config.setFormId(formId);
            configs.add(config);
            fieldIds.add(config.getFieldId());
        }
        // All configs may have been dropped by the filter above, so this checks again.
        if (CollectionUtils.isEmpty(configs)) { return; }

        Map<Long, FormDisplayFormatConfig> oldConfigMap = new HashMap<>();
        Map<Long, FormDisplayFormatConfigLog> oldConfigLogMap = new HashMap<>();
        // The existing configs are read with the same param object, so its filters (form, fields,
        // format ids, status) decide which stored configs can be matched for update.
        List<FormDisplayFormatConfig> oldConfigs = listConfigByParam(params, employee);
        if (CollectionUtils.isNotEmpty(oldConfigs)) {
            for (FormDisplayFormatConfig oldConfig : oldConfigs) {
                oldConfigMap.put(oldConfig.getId(), oldConfig);
                oldConfigLogMap.put(oldConfig.getId(), FormDisplayFormatConfigLog.transLogEntity(oldConfig));
                // Adds the old field ids so the field map covers the field an update moves away
                // from. Without it, the change log would have no old title or dataKey.
                if (!fieldIds.contains(oldConfig.getFieldId())) {
                    fieldIds.add(oldConfig.getFieldId());
                }
            }
        }

        // Fields are looked up by id across both new and old fields, in the employee's language.
        Map<String, FormField> fieldMap = getFieldMap(formId, fieldIds, null, employee);
        List<FormDisplayFormatConfig> insertConfigs = new ArrayList<>();
        List<FormDisplayFormatConfig> updateConfigs = new ArrayList<>();
        List<LoggerContext> loggerContexts = new ArrayList<>();
        for (FormDisplayFormatConfig config : configs) {
            String fieldId;
            // Only an id that matches a stored config counts as an update. Any other id, including
            // one from another form, falls through to insert and is replaced by a generated id.
            if (oldConfigMap.containsKey(config.getId())) {
                //更新操作 记录日志
                FormDisplayFormatConfig updateConfig = oldConfigMap.get(config.getId());
                // Captured before setFieldId overwrites it, so the log can compare old and new
                // field.
                String oldFieldId = String.valueOf(updateConfig.getFieldId());
                updateConfig.setFieldId(config.getFieldId());
                updateConfig.setStatus(config.getStatus());
                updateConfig.setDisplayFormat(config.getDisplayFormat());
                updateConfigs.add(updateConfig);
                FormDisplayFormatConfigLog newConfig = FormDisplayFormatConfigLog.transLogEntity(config);
                // processFieldChange returns null when the field is unchanged, so an update on the
                // same field carries no field detail.
                newConfig.setFieldDetail(processFieldChange(fieldMap, oldFieldId, config.getFieldId().toString()));
                loggerContexts.add(FormDisplayFormatConfigLogUtil.buildConfigLogContext(
                        oldFieldId.equals(String.valueOf(config.getFieldId())) ? "update" : "change",
                        oldFieldId.equals(String.valueOf(config.getFieldId())) ? SystemEnv.getHtmlLabelName(29540, "更新") : SystemEnv.getHtmlLabelName(284064, "替换"),
                        formId.toString(),
                        config.getFieldId().toString(),
                        fieldMap.containsKey(oldFieldId) ? fieldMap.get(oldFieldId).getDataKey() : "",
                        fieldMap.containsKey(oldFieldId) ? fieldMap.get(oldFieldId).getTitle() : "",
                        oldConfigLogMap.get(config.getId()), newConfig, employee));
            } else {
                // Kept as a string to look the new field up in the string-keyed field map.
                fieldId = String.valueOf(config.getFieldId());
                // Each new config gets a fresh distributed id before insert.
                config.setId(IdGenerator.generate());
                insertConfigs.add(config);
                FormDisplayFormatConfigLog newConfig = FormDisplayFormatConfigLog.transLogEntity(config);
                // A null old field id gives the "add" form of the field detail, listing only the
                // new field.
                newConfig.setFieldDetail(processFieldChange(fieldMap, null, fieldId));
                loggerContexts.add(FormDisplayFormatConfigLogUtil.buildConfigLogContext("add", SystemEnv.getHtmlLabelName(67053, "新增"), formId.toString(),
                        config.getFieldId().toString(),
                        fieldMap.containsKey(fieldId) ? fieldMap.get(fieldId).getDataKey() : "",
                        fieldMap.containsKey(fieldId) ? fieldMap.get(fieldId).getTitle() : "", null, newConfig, employee));
            }
        }

        // Inserts run before updates. Both run only when there is something to write.
        if (CollectionUtils.isNotEmpty(insertConfigs)) { batchInsert(insertConfigs, employee); }
        if (CollectionUtils.isNotEmpty(updateConfigs)) { batchUpdate(updateConfigs, employee); }
        // The form cache is cleared once, and only if a database write happened.
        if (CollectionUtils.isNotEmpty(insertConfigs) || CollectionUtils.isNotEmpty(updateConfigs)) {
            formService.deleteFormCache(formId, employee);
        }

        // Logs are written after the writes, so a failed write inside the transaction leaves no
        // log of it.
        if (CollectionUtils.isNotEmpty(loggerContexts)) { FormDisplayFormatConfigLogUtil.writeBatchConfigLogs(loggerContexts); }
    }

    @SuppressWarnings("unchecked")
    private Map<String, FormField> getFieldMap(Long formId, List<Long> fieldIds, String fieldName, SimpleEmployee employee) {
        Object[] paramList = new Object[]{formId, fieldIds, fieldName, FreeFormUtil.getEmployeeLanType(employee, i18nService)};
        String key = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "getFieldMap", paramList).toString();

        // Fields use their own per-form hash, apart from the settings hash used for configs.
        Map<String, FormField> fieldMap = (Map<String, FormField>) formCacheManager.hgetGeneric("form:hash:field:common:key:" + formId, key);
        if (MapUtils.isEmpty(fieldMap)) {
            FormFieldSearchEntity fieldEntity = new FormFieldSearchEntity();
            fieldEntity.setFormId(formId);
            // Empty fieldIds or a blank name add no filter, so the lookup then covers every
            // non-deleted field of the form.
            if (CollectionUtils.isNotEmpty(fieldIds)) { fieldEntity.setFieldIds(fieldIds); }
            if (StringUtils.isNotEmpty(fieldName)) { fieldEntity.setFieldName(fieldName); }
            // Only non-deleted fields with otherProperties are loaded. Complex sub-fields are
            // included and panel fields are left out.
            fieldEntity.setIsDelete(0);
            fieldEntity.setNeedOtherProperties(true);
            fieldEntity.setContainsComplex(true);
            fieldEntity.setContainsPanel(false);
            List<FormField> fieldList = formFieldService.listBySearchEntity(fieldEntity, employee);
            // Titles are localized before caching, which is why the language is part of the cache
            // key.
            FormI18NUtils.dealFieldI18n(fieldList, employee);
            fieldMap = new HashMap<>();
            if (CollectionUtils.isNotEmpty(fieldList)) {
                for (FormField field : fieldList) {
                    // Fields are keyed by id string to match the string lookups done by callers.
                    fieldMap.put(field.getId().toString(), field);
                }
            }
            // 字段属性缓存到redis
            formCacheManager.hsetGeneric("form:hash:field:common:key:" + formId, key, fieldMap, RedisConstant.KEY_EXPIRE_TIME_ONE.longValue());
        }
        return fieldMap;
    }

    @Override
    @Transactional
    public void batchDelete(FormDisplayFormatConfigParam params, SimpleEmployee employee) {
        // An empty change map marks this as a manual deletion, so the log uses the "field deleted"
        // wording.
        batchDelete(params, new HashMap<>(), employee);
    }

    /**
     * Deletes configs by field id and logs each deleted config. componentKeyChangeMap, when not
     * empty, makes the logs explain an automatic removal caused by a component type change.
     */
    private void batchDelete(FormDisplayFormatConfigParam params, Map<Long, List<String>> componentKeyChangeMap, SimpleEmployee employee) {
        Long formId = params.getFormId();
        List<Long> displayFormatIds = params.getDisplayFormatIds();
        List<Long> fieldIds = params.getFieldIds();
        List<LoggerContext> loggerContexts = new ArrayList<>();

        // With neither field ids nor config ids, nothing is read or deleted.
        if (CollectionUtils.isNotEmpty(fieldIds) || CollectionUtils.isNotEmpty(displayFormatIds)) {
            List<FormDisplayFormatConfig> oldConfigs = listConfigByParam(params, employee);
            if (CollectionUtils.isNotEmpty(oldConfigs)) {
                // When only config ids were given, the field ids of the matched configs are used,
                // because the DAO deletes by field id.
                if (CollectionUtils.isEmpty(fieldIds)) {
                    fieldIds = oldConfigs.stream().map(FormDisplayFormatConfig::getFieldId).collect(Collectors.toList());
                }
                Map<String, FormField> fieldMap = getFieldMap(formId, fieldIds, null, employee);
                for (FormDisplayFormatConfig oldConfig : oldConfigs) {
                    FormDisplayFormatConfigLog oldLogConfig = FormDisplayFormatConfigLog.transLogEntity(oldConfig);
                    // Status is cleared in the old-value log entry, so the deletion log shows no
                    // status.
                    oldLogConfig.setStatus(null);
                    // Builds the field detail text, which includes the old and new component types
                    // when this is an automatic removal.
                    oldLogConfig.setFieldDetail(processDeleteFieldChange(fieldMap, oldConfig.getFieldId().toString(), componentKeyChangeMap));
                    loggerContexts.add(FormDisplayFormatConfigLogUtil.buildConfigLogContext("delete", SystemEnv.getHtmlLabelName(21778, "删除"), formId.toString(),
                            oldConfig.getFieldId().toString(),
                            fieldMap.containsKey(oldConfig.getFieldId().toString()) ? fieldMap.get(oldConfig.getFieldId().toString()).getDataKey() : "",
                            fieldMap.containsKey(oldConfig.getFieldId().toString()) ? fieldMap.get(oldConfig.getFieldId().toString()).getTitle() : "",
                            oldLogConfig, null, employee));
                }

                // listPartitionsVoid passes fieldIds to the callback, which deletes each idList
                // for this form.
                listPartitionsVoid(fieldIds, idList -> {
                    formDisplayFormatConfigDao.batchDelete(formId, (List<Long>) idList, employee);
                    return null;
                });
                // The cache is cleared and logs are written only when stored configs existed. If
                // none match, nothing is deleted.
                formService.deleteFormCache(formId, employee);
                if (CollectionUtils.isNotEmpty(loggerContexts)) { FormDisplayFormatConfigLogUtil.writeBatchConfigLogs(loggerContexts); }
            }
        }
    }

    @Override
    @Transactional
    public Map<String, Object> checkFieldType(Map<String, Object> param, SimpleEmployee simpleEmployee) {
        Map<String, Object> result = new HashMap<>();
        FormFieldCheckRewriteResultDto checkResult = new FormFieldCheckRewriteResultDto();
        checkResult.setStatus(true);
        // Missing input is not an error. The result reports success and nothing is checked.
        if(!param.containsKey("formId") || !param.containsKey("fieldInfo")){
            //必要的检查（缺少表单id或fieldInfo信息）
            result.put("checkResult",checkResult);
            return result;
        }
        // formId may arrive as a number or a string. Going through String.valueOf accepts both,
        // and a non-numeric value throws NumberFormatException.
        Long formId = Long.parseLong(String.valueOf(param.get("formId")));
        @SuppressWarnings("unchecked")
        Map<Long,Map<String,Object>> fieldInfo = (Map<Long,Map<String,Object>>) param.get("fieldInfo");
        if(org.apache.commons.collections.MapUtils.isEmpty(fieldInfo)){
            //必要的检查（缺少fieldInfo信息）
            result.put("checkResult",checkResult);
            return result;
        }
        FormDisplayFormatConfigParam configParam = new FormDisplayFormatConfigParam();
        configParam.setFormId(formId);
        // Loads every config of the form, with no field filter, so any changed field can be
        // matched.
        List<FormDisplayFormatConfig> displayFormatConfigList = listConfigByParam(configParam,simpleEmployee);
        if(CollectionUtils.isNotEmpty(displayFormatConfigList)){
            // Keyed by field id string, because fieldInfo keys are compared through
            // String.valueOf.
            Map<String,FormDisplayFormatConfig> displayFormatConfigMap = FormListTool.listObjToMapKey(displayFormatConfigList, config -> String.valueOf(config.getFieldId()));
            List<Long> deleteFieldIds = new ArrayList<>();
            Map<Long, List<String>> componentKeyChangeMap = new HashMap<>();
            for(Map.Entry<Long,Map<String,Object>> entry : fieldInfo.entrySet()){
                // Changed fields that have no display format config are skipped.
                if(displayFormatConfigMap.containsKey(String.valueOf(entry.getKey()))){
                    Map<String, Object> map = entry.getValue();
                    // Both keys must be present. A field that reports only one of them is left
                    // alone.
                    if(map.containsKey("oldComponentKey") && map.containsKey("newComponentKey")){
                        String oldComponentKey = String.valueOf(map.get("oldComponentKey")), newComponentKey = String.valueOf(map.get("newComponentKey"));
                        // FormDisplayFormatConfigUtil decides from the stored config and the two
                        // keys whether the config must go.
                        if(FormDisplayFormatConfigUtil.checkNeedDelete(displayFormatConfigMap.get(String.valueOf(entry.getKey())), oldComponentKey, newComponentKey)){
                            deleteFieldIds.add(entry.getKey());
                            // Records the old and new keys in that order. processDeleteFieldChange
                            // reads index 0 as the old type and index 1 as the new one.
                            componentKeyChangeMap.put(entry.getKey(), Arrays.asList(oldComponentKey, newComponentKey));
                        }
                    }

                }
            }
            if(CollectionUtils.isNotEmpty(deleteFieldIds)){
                // A failed removal is caught, so the caller gets status false and a message
                // instead of an exception.
                try {
                    FormDisplayFormatConfigParam deleteParam = new FormDisplayFormatConfigParam();
                    deleteParam.setFormId(formId);
                    deleteParam.setFieldIds(deleteFieldIds);
                    batchDelete(deleteParam, componentKeyChangeMap, simpleEmployee);
                }catch (Exception e){

                    // Localized "display format config removal failed" message, sent back to the
                    // caller and logged.
                    String erorMessage = SystemEnv.getHtmlLabelName(285714,"显示格式配置移除失败");
                    checkResult.setStatus(false);
                    checkResult.setMsg(erorMessage);
                    // The failure and the field ids are logged only when info logging is enabled.
                    if(logger.isInfoEnabled()){
                        logger.info(erorMessage+":"+ JSON.toJSONString(deleteFieldIds),e);
                    }
                }
            }
        }
        result.put("checkResult",checkResult);
        return result;
    }

    private String processFieldChange(Map<String, FormField> fieldMap,
                                      String oldFieldId, String newFieldId) {
        // A blank old id never counts as unchanged, so new configs always get a detail text.
        if (StringUtils.isNotBlank(oldFieldId) && oldFieldId.equals(newFieldId)) {
            return null;
        } else {
            String field = "【" + SystemEnv.getHtmlLabelName(274569, "字段id") + "】";
            String fieldName = "【" + SystemEnv.getHtmlLabelName(119644, "字段名称") + "】";
            String dataKey = "【" + SystemEnv.getHtmlLabelName(120584, "数据key") + "】";
            // The blank old id comes from the insert branch of batchSave, which passes null.
            if (StringUtils.isBlank(oldFieldId)) {
                FormField newField = fieldMap.get(newFieldId);
                return "【" + SystemEnv.getHtmlLabelName(199610, "字段信息") + "】：" +
                        SystemEnv.getHtmlLabelName(285220, "详情如下：") + "\n\n" +
                        "-" + field + "：" + newField.getId() + "\n" +
                        "-" + fieldName + "：" + newField.getTitle() + "\n" +
                        "-" + dataKey + "：" + newField.getDataKey();
            } else {
                FormField oldField = fieldMap.get(oldFieldId);
                FormField newField = fieldMap.get(newFieldId);
                // Each line compares one property. For example, field ids 12 and 15 give
                // "由【12】改为【15】" with the default labels.
                return "【" + SystemEnv.getHtmlLabelName(199610, "字段信息") + "】：" +
                        SystemEnv.getHtmlLabelName(285223, "变更如下：") + "\n\n" +
                        "-" + field + "：" + getCompareText(String.valueOf(oldField.getId()), String.valueOf(newField.getId())) + "\n" +
                        "-" + fieldName + "：" + getCompareText(String.valueOf(oldField.getTitle()), String.valueOf(newField.getTitle())) + "\n" +
                        "-" + dataKey + "：" + getCompareText(String.valueOf(oldField.getDataKey()), String.valueOf(newField.getDataKey()));
            }
        }
    }

    /**
     * Builds the field detail for a deletion log from the field being deleted. The field must be
     * in fieldMap. When componentKeyChangeMap holds an entry for it, the old and new component
     * type descriptions are appended.
     */
    private String processDeleteFieldChange(Map<String, FormField> fieldMap, String fieldId, Map<Long, List<String>> componentKeyChangeMap) {
        // Any entry in the map marks the whole batch as automatic, and that switches the heading
        // text for every deleted config.
        boolean autoDelete = MapUtils.isNotEmpty(componentKeyChangeMap);
        String field = "【" + SystemEnv.getHtmlLabelName(274569, "字段id") + "】";
        String fieldName = "【" + SystemEnv.getHtmlLabelName(119644, "字段名称") + "】";
        String dataKey = "【" + SystemEnv.getHtmlLabelName(120584, "数据key") + "】";
        String deleteType = autoDelete ? SystemEnv.getHtmlLabelName(285229, "由于变更字段类型、系统自动删除原显示格式配置。字段类型变更信息如下：") :
                SystemEnv.getHtmlLabelName(285225, "删除字段，被删除的字段信息如下：");

        FormField formField = fieldMap.get(fieldId);
        String fieldChange = "【" + SystemEnv.getHtmlLabelName(199610, "字段信息") + "】：" + deleteType + "\n\n" +
                "-" + field + "：" + formField.getId() + "\n" +
                "-" + fieldName + "：" + formField.getTitle() + "\n" +
                "-" + dataKey + "：" + formField.getDataKey();
        // The map is keyed by Long, so this lookup relies on getId returning a Long-valued id.
        if (autoDelete && componentKeyChangeMap.containsKey(formField.getId())) {
            List<String> changeTypes = componentKeyChangeMap.get(formField.getId());
            // Enum.valueOf throws IllegalArgumentException if a stored key doesn't name a
            // ComponentType constant, and checkFieldType catches and reports it.
            String oldFieldType = Enum.valueOf(ComponentType.class, changeTypes.get(0)).getDescription(true);
            String newFieldType = Enum.valueOf(ComponentType.class, changeTypes.get(1)).getDescription(true);
            String oldType = SystemEnv.getHtmlLabelName(285230, "变更前【字段类型】");
            String newType = SystemEnv.getHtmlLabelName(285231, "变更后【字段类型】");
            fieldChange += "\n-" + oldType + "：" + oldFieldType + "\n-" + newType + "：" + newFieldType;
        }
        return fieldChange;
    }

    private String getCompareText(String oldConfig, String newConfig) {
        // Returns "由【old】改为【new】" (from ... to ...), with the two connecting words taken from
        // localized labels.
        return SystemEnv.getHtmlLabelName(119748, "由") + "【" + oldConfig + "】" + SystemEnv.getHtmlLabelName(119617, "改为") + "【" + newConfig + "】";
    }
}
