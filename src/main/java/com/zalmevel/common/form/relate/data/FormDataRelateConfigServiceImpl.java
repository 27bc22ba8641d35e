/*
 * Spring service that stores and reads per-field data-relate rows (relate field, relate table,
 * formula, monitor settings) through its DAO and turns them into maps, JSON views and DTOs. Saving
 * goes from batchSaveFieldConfig, which matches incoming JSON against the form's existing rows by
 * field id, to batchSaveConfig, which splits the built rows into inserts and updates.
 * getFieldConfigMap fills in formula names through one remote lookup. listByRelateFieldId and
 * buildDtoList cache their results in a Redis hash named after the form id, with a field key built
 * from this class's simple name, the method label and the arguments.
 */
package com.zalmevel.common.form.relate.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.dto.relate.FormDataRelateConfigDto;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.relate.FormRelateConfigService;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.layout.FormLayoutConfigUtil;
import com.zalmevel.excel.formula.api.entity.ExpressFormula;
import com.zalmevel.excel.formula.api.rest.RemoteExcelformulaService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.i18n.service.I18nService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class FormDataRelateConfigServiceImpl extends BaseOpenEntityService<FormDataRelateConfig>
    implements FormDataRelateConfigService {

    protected static final Logger logger = LoggerFactory.getLogger(FormDataRelateConfigServiceImpl.class);

    /**
     * Prefix for the Redis field keys, so cached entries from this class do not collide with other
     * services' entries in the same per-form hash.
     */
    private static final String CURRENT_CLASS_SIMPLE_NAME = FormDataRelateConfigServiceImpl.class.getSimpleName();

    @Resource
    private FormDataRelateConfigDao formDataRelateConfigDao;

    @Resource
    private I18nService i18nService;

    @Resource
    private FormLayoutVersionService formLayoutVersionService;

    /**
     * Used only by buildDtoList, to merge stored rows with the layout's field configs.
     */
    @Resource
    private FormRelateConfigService formRelateConfigService;

    @Resource
    private FormRedisGenericCacheManager formCacheManager;

    /**
     * Remote formula service, used only to look up formula names for rows that store a formula id
     * without a name.
     */
    @RpcReference
    private RemoteExcelformulaService remoteExcelformulaService;

    @Override
    public EntityDao<FormDataRelateConfig> getEntityDao() {
        return this.formDataRelateConfigDao;
    }

    /**
     * An empty or null list is a no-op, so callers need not check before calling; the same holds
     * for the other batch methods below.
     */
    @Override
    @Transactional
    public void batchInsert(List<FormDataRelateConfig> relateFuncList) {
        if (CollectionUtils.isNotEmpty(relateFuncList)) {
            this.formDataRelateConfigDao.batchInsert(relateFuncList);
        }
    }

    @Override
    @Transactional
    public void batchUpdate(List<FormDataRelateConfig> relateFuncList) {
        if (CollectionUtils.isNotEmpty(relateFuncList)) {
            this.formDataRelateConfigDao.batchUpdate(relateFuncList);
        }
    }

    @Override
    @Transactional
    public void batchDelete(List<Long> ids, SimpleEmployee simpleEmployee) {
        if (CollectionUtils.isNotEmpty(ids)) {
            // Ids are deleted in partitions, each partition with its own DAO call and the same
            // employee, all inside one transaction.
            listPartitionsVoid(ids, idList -> {
                this.formDataRelateConfigDao.batchDelete(idList, simpleEmployee);
                return null;
            });
        }
    }

    @Override
    @Transactional
    public void batchDeleteByVersionIds(List<Long> versionIds, SimpleEmployee simpleEmployee) {
        if (CollectionUtils.isNotEmpty(versionIds)) {
            this.formDataRelateConfigDao.batchDeleteByVersionIds(versionIds, simpleEmployee);
        }
    }

    @Override
    public List<FormDataRelateConfig> listByVersionId(Long versionId, SimpleEmployee simpleEmployee) {
        return this.formDataRelateConfigDao.listByVersionId(versionId);
    }

    @Override
    public List<FormDataRelateConfig> listByVersionIdAndDeleteType(Long versionId, Integer isDelete,
        SimpleEmployee simpleEmployee) {
        return this.formDataRelateConfigDao.listByVersionIdAndDeleteType(versionId, isDelete);
    }

    @Override
    public List<FormDataRelateConfig> listFieldConfigByCondition(Long formId, Integer isDelete,
        List<Long> filterFieldIds, List<Long> fieldIds, SimpleEmployee simpleEmployee) {
        return this.formDataRelateConfigDao.listFieldConfigByCondition(formId, isDelete, filterFieldIds, fieldIds,
            simpleEmployee);
    }

    @Override
    public List<FormDataRelateConfig> listByRelateFieldId(Long formId,Long relateFieldId, SimpleEmployee simpleEmployee) {
        // The cache key holds only relateFieldId, because the form id already picks the hash.
        if (formId!= null && relateFieldId != null) {
            Object[] paramList = new Object[]{relateFieldId,};
            String key = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME,"listByRelateFieldId", paramList).toString();
            // A hit returns the cached list as it is, including a cached empty list.
            List<FormDataRelateConfig> configs = (List<FormDataRelateConfig>) this.formCacheManager.hgetGeneric("form:hash:layout:common:key:v1:" + formId, key);
            if(configs == null) {
                // For relateFieldId 42 this builds the text "fieldId":"42" with the quotes
                // included; the DAO gets this fragment instead of the bare id.
                String relateFieldIdStr = "\"fieldId\":\""+relateFieldId+"\"";
                configs = this.formDataRelateConfigDao.listByRelateFieldId(formId, relateFieldIdStr, simpleEmployee);
                // A null DAO result is stored as an empty list, so a field with no referencing
                // rows is answered from the cache until the entry expires.
                if(configs == null){
                    configs = new ArrayList<>();
                }
                this.formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key, configs, RedisConstant.KEY_EXPIRE_TIME_ONE);
            }
            return configs;
        }
        return new ArrayList<>();
    }

    @Override
    public void batchSaveConfig(Long formId, List<FormDataRelateConfig> configs, SimpleEmployee simpleEmployee) {
        // Does nothing unless a form id is given and the list has rows.
        if (formId != null && CollectionUtils.isNotEmpty(configs)) {
            List<FormDataRelateConfig> dataRelateInsertList = new ArrayList<>();
            List<FormDataRelateConfig> dataRelateUpdateList = new ArrayList<>();
            for (FormDataRelateConfig formDataRelateConfig : configs) {
                // The util sorts each row into the insert or the update list; the form id is
                // passed and the version id is null, so these are saved as form-level rows.
                FormLayoutConfigUtil.buildDataRelateConfigList(formDataRelateConfig, true, dataRelateInsertList,
                    dataRelateUpdateList, formId, null, simpleEmployee);
            }
            if (CollectionUtils.isNotEmpty(dataRelateInsertList)) {
                // Calls the two-argument batchInsert and batchUpdate overloads, which take the
                // employee, not the single-argument methods defined above.
                this.batchInsert(dataRelateInsertList, simpleEmployee);
            }
            if (CollectionUtils.isNotEmpty(dataRelateUpdateList)) {
                this.batchUpdate(dataRelateUpdateList, simpleEmployee);
            }
        }
    }

    @Override
    public List<FormDataRelateConfig> listConfigContainsFormAndLayout(Long formId, Long versionId,
        Integer isDelete, SimpleEmployee simpleEmployee) {
        // Collects layout-version rows first, then form-level rows; only rows whose
        // checkContainsConfig is true are kept.
        List<FormDataRelateConfig> allRelateConfigList = new ArrayList<>();
        // 查询全部关联配置
        List<FormDataRelateConfig> dataRelateConfigList = new ArrayList<>();
        // A null version id or -1 skips the version lookup, so the result then holds only
        // form-level rows.
        if (versionId != null && !"-1".equalsIgnoreCase(versionId.toString())) {
            dataRelateConfigList = this.listByVersionId(versionId, simpleEmployee);
        }
        List<Long> layoutFieldIdList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(dataRelateConfigList)) {
            dataRelateConfigList.forEach(item -> {
                if (item.checkContainsConfig()) {
                    allRelateConfigList.add(item);
                    // Field ids of the kept version rows are passed to the form-level query as
                    // filterFieldIds.
                    layoutFieldIdList.add(item.getFieldId());
                }
            });
        }
        List<FormDataRelateConfig> fieldDataRelateConfigList = this
            .listFieldConfigByCondition(formId, 0, layoutFieldIdList, new ArrayList<>(), simpleEmployee);
        if (CollectionUtils.isNotEmpty(fieldDataRelateConfigList)) {
            fieldDataRelateConfigList.forEach(item -> {
                if (item.checkContainsConfig()) {
                    allRelateConfigList.add(item);
                }
            });
        }
        return allRelateConfigList;
    }

    @Override
    public void batchSaveFieldConfig(Long formId, Map<Long, JSONObject> configMap,
        SimpleEmployee simpleEmployee) {
        // Does nothing for a null form id or an empty map.
        if (formId != null && MapUtils.isNotEmpty(configMap)) {
            List<FormDataRelateConfig> configs = new ArrayList<>();
            // Existing form-level rows by field id, queried with a null delete flag; the util uses
            // them when building each row from the incoming JSON.
            Map<Long, FormDataRelateConfig> fieldDataRelateMap = this
                .getFieldConfigMapByFormId(formId, null, simpleEmployee);
            for (Entry<Long, JSONObject> entry : configMap.entrySet()) {
                FormDataRelateConfig formDataRelateConfig = FormLayoutConfigUtil
                    .buildDataRelateConfig(entry.getValue(), true, fieldDataRelateMap);
                configs.add(formDataRelateConfig);
            }
            this.batchSaveConfig(formId, configs, simpleEmployee);
        }
    }

    @Override
    public Map<Long, JSONObject> getFieldConfigMap(Long formId,List<Long> fieldIds,
        SimpleEmployee simpleEmployee) {
        // Returns an empty map for a null form id or when no rows match.
        Map<Long, JSONObject> configMap = new HashMap<>();
        if (formId != null) {
            List<FormDataRelateConfig> dataRelateList = this
                .listFieldConfigByCondition(formId, 0, new ArrayList<>(), fieldIds, simpleEmployee);
            if (CollectionUtils.isNotEmpty(dataRelateList)) {
                List<Long> expressIds = new ArrayList<>();
                List<FormDataRelateConfig> expressRelateList = new ArrayList<>();
                for (FormDataRelateConfig item : dataRelateList) {
                    Long fieldId = item.getFieldId();
                    Long expressId = item.getExpressId();
                    // Rows without a field id are skipped, since the result is keyed by field id.
                    if (fieldId != null) {
                        // Rows with a formula id but no stored formula name are held back so that
                        // all missing names can be fetched in one remote call.
                        if (expressId != null && StringUtils.isNotEmpty(expressId.toString()) && StringUtils.isEmpty(item.getExpressName())) {
                            expressIds.add(item.getExpressId());
                            expressRelateList.add(item);
                        } else {
                            JSONObject express = null;
                            // For rows that already hold a name, the formula object is built from
                            // stored values; with no formula id, ffExpress stays null.
                            if (expressId != null && StringUtils.isNotEmpty(expressId.toString())) {
                                express = new JSONObject();
                                express.put("id", expressId.toString());
                                express.put("name", item.getExpressName());
                            }
                            this.buildConfigDetail(item, express, configMap);
                        }
                    }
                }
                if (CollectionUtils.isNotEmpty(expressIds)){
                    // This call needs a non-null simpleEmployee, because its tenant key selects
                    // the formulas.
                    List<ExpressFormula> expressList = this.remoteExcelformulaService.queryByIds(expressIds,simpleEmployee.getTenantKey());
                    // Fetched formulas are keyed by id, so each held-back row can find its name
                    // directly.
                    Map<Long, ExpressFormula> formulaMap = FormUtils.listObjToMapKey(expressList,Long.class,ExpressFormula::getId,expressFormula -> expressFormula);
                    for (FormDataRelateConfig item : expressRelateList){
                        Long expressId = item.getExpressId();
                        JSONObject express = new JSONObject();
                        express.put("id", expressId.toString());
                        // If the remote service does not return a formula, ffExpress still carries
                        // the id but has no name. These rows are written after the others, so for
                        // a duplicate field id a held-back row replaces an earlier entry.
                        if (MapUtils.isNotEmpty(formulaMap) && formulaMap.containsKey(expressId)){
                            ExpressFormula formula = formulaMap.get(expressId);
                            express.put("name", formula.getName());
                        }
                        this.buildConfigDetail(item, express, configMap);
                    }
                }
            }
        }
        return configMap;
    }

    /**
     * Writes one JSON value under the row's field id, replacing any earlier entry for that id.
     * Monitor fields are parsed as a JSON array; relate field and relate table are parsed as JSON
     * objects; empty or null strings become null. For example, a row with monitorFields "[]" and
     * an empty relateField gives ffMonitorFields [] and ffRelateField null.
     */
    private void buildConfigDetail(FormDataRelateConfig item,JSONObject express,Map<Long, JSONObject> configMap){
        JSONObject value = new JSONObject();
        value.put("ffExpress", express);
        value.put("ffMonitorFields", StringUtils.isNotEmpty(item.getMonitorFields()) ? JSON.parseArray(item.getMonitorFields()) : null);
        value.put("ffRelateField", StringUtils.isNotEmpty(item.getRelateField()) ? JSON.parseObject(item.getRelateField())
                : null);
        value.put("ffRelateDataTable", StringUtils.isNotEmpty(item.getRelateDataTable()) ? JSON.parseObject(item.getRelateDataTable())
                : null);
        value.put("ffMonitorType", item.getMonitorType());
        value.put("ffDateType", item.getDateType());
        value.put("ffFormat", item.getFormat());
        configMap.put(item.getFieldId(), value);
    }

    @Override
    public Map<Long, FormDataRelateConfig> getDataRelateMapByVersionId(Long versionId,
        SimpleEmployee simpleEmployee) {
        List<FormDataRelateConfig> dataRelateList = this.listByVersionId(versionId, simpleEmployee);
        return this.buildConfigMap(dataRelateList);
    }

    /**
     * Keys rows by field id; if two rows share a field id, the later one in the list wins, and a
     * null or empty list gives an empty map.
     */
    private Map<Long, FormDataRelateConfig> buildConfigMap(List<FormDataRelateConfig> dataRelateList) {
        Map<Long, FormDataRelateConfig> dataRelateMap = new HashMap<>(8);
        if (CollectionUtils.isNotEmpty(dataRelateList)) {
            for (FormDataRelateConfig dataRelate : dataRelateList) {
                dataRelateMap.put(dataRelate.getFieldId(), dataRelate);
            }
        }
        return dataRelateMap;
    }

    @Override
    public Map<Long, FormDataRelateConfig> getMapByVersionIdAndDeleteType(Long versionId, Integer isDelete,
        SimpleEmployee simpleEmployee) {
        List<FormDataRelateConfig> dataRelateList = this
            .listByVersionIdAndDeleteType(versionId, isDelete, simpleEmployee);
        return buildConfigMap(dataRelateList);
    }

    @Override
    public Map<Long, FormDataRelateConfig> getFieldConfigMapByFormId(Long formId, Integer isDelete,
        SimpleEmployee simpleEmployee) {
        List<FormDataRelateConfig> dataRelateList = this
            .listFieldConfigByCondition(formId, isDelete, new ArrayList<>(), new ArrayList<>(), simpleEmployee);
        return this.buildConfigMap(dataRelateList);
    }

    @Override
    @Transactional
    public void deleteByVersionId(Long versionId, SimpleEmployee simpleEmployee) {
        this.formDataRelateConfigDao.deleteByVersionId(versionId, simpleEmployee);
    }

    @Override
    public Map<Long, JSONObject> buildFormDataRelateConfig(Long versionId, SimpleEmployee simpleEmployee) {
        // Unlike getFieldConfigMap, the keys here have no ff prefix, and only relateField and
        // relateDataTable are kept.
        Map<Long, JSONObject> dataConfigMap = new HashMap<>();
        List<FormDataRelateConfig> dataRelateList = this.listByVersionId(versionId, simpleEmployee);
        if (CollectionUtils.isNotEmpty(dataRelateList)) {
            for (FormDataRelateConfig dataRelate : dataRelateList) {
                JSONObject dataConfig = new JSONObject();
                if (dataRelate.getRelateField() != null && !dataRelate.getRelateField().isEmpty()) {
                    dataConfig.put("relateField", JSONObject.parseObject(dataRelate.getRelateField()));
                }
                if (dataRelate.getRelateDataTable() != null && !dataRelate.getRelateDataTable().isEmpty()) {
                    dataConfig.put("relateDataTable", JSONObject.parseObject(dataRelate.getRelateDataTable()));
                }
                // Fields whose row has neither a relate field nor a relate table get no entry at
                // all, not an empty object.
                if (!dataConfig.isEmpty()) {
                    dataConfigMap.put(dataRelate.getFieldId(), dataConfig);
                }
            }
        }
        return dataConfigMap;
    }

    @Override
    public List<FormDataRelateConfig> listByVersionIdList(List<Long> versionIdList,
        SimpleEmployee simpleEmployee) {
        if (CollectionUtils.isNotEmpty(versionIdList)) {
            // Version ids are queried in partitions, and listPartitions joins the partial results
            // into one list.
            return listPartitions(versionIdList,
                idList -> formDataRelateConfigDao.listByVersionIdList(idList, simpleEmployee));
        }
        return new ArrayList<>();
    }

    @Override
    public List<FormDataRelateConfigDto> buildDtoList(Long formId, Long versionId, Boolean simple, SimpleEmployee simpleEmployee) {
        // The cache key holds only versionId; formId picks the hash.
        Object[] paramList = new Object[]{versionId};
        String key = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME,"buildDtoListAllConfig", paramList).toString();
        List<FormDataRelateConfigDto> formDataRelateConfigDtoList = (List<FormDataRelateConfigDto>) this.formCacheManager.hgetGeneric("form:hash:layout:common:key:v1:" + formId, key);
        // The check is for empty, not null, so an empty cached list is rebuilt on every call,
        // whereas listByRelateFieldId keeps its cached empty list.
        if(CollectionUtils.isEmpty(formDataRelateConfigDtoList)){
            formDataRelateConfigDtoList = new ArrayList<>();
            // Field configs of the layout version are built here, then passed with the merged
            // version and form rows to the relate-config service, which returns one row per field
            // id.
            Map<String, JSONObject> configMap = this.formLayoutVersionService
                    .buildFieldConfigMapJSONObject(formId, versionId, false,
                            simpleEmployee);
            List<FormDataRelateConfig> allRelateConfigList = this
                    .listConfigContainsFormAndLayout(formId, versionId, 0, simpleEmployee);
            Map<Long, FormDataRelateConfig> dataRelateMap = this.formRelateConfigService
                    .buildFormDataRelateConfigMap(formId, allRelateConfigList, configMap, versionId,
                            simpleEmployee);
            if (!dataRelateMap.isEmpty()) {
                for (Entry<Long, FormDataRelateConfig> entry : dataRelateMap.entrySet()) {
                    FormDataRelateConfigDto formDataRelateConfigDto = new FormDataRelateConfigDto();
                    // Properties whose names match are copied from the row into the DTO; the list
                    // follows the map's iteration order, which a HashMap does not fix.
                    BeanUtils.copyProperties(entry.getValue(), formDataRelateConfigDto);
                    formDataRelateConfigDtoList.add(formDataRelateConfigDto);
                }
            }
            // The result is cached even when empty, but per the check above an empty entry does
            // not stop a rebuild.
            this.formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key, formDataRelateConfigDtoList, RedisConstant.KEY_EXPIRE_TIME_ONE);
        }
        return formDataRelateConfigDtoList;
    }

}
