/*
 * Collects business field definitions for a form module, caches filtered lists in one Redis hash,
 * and relays business data reads, writes and related-data lookups to the module's business
 * service. listBusinessField asks the module's BusinessRest through callStrategy, merges the
 * result with the default field service's list, then applies every filter set on the parameter.
 * The two cached list methods share a hash and differ in the method name in their item key.
 * clearCache and the startup run both delete that hash and the system cache uid. The data methods
 * add the default values from BusinessDataDefService to what the module returns.
 */
package com.zalmevel.common.form.biz;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.api.rest.FormRestFactory;
import com.zalmevel.common.form.api.rest.biz.BusinessRest;
import com.zalmevel.common.form.biz.def.BusinessDataDefService;
import com.zalmevel.common.form.biz.def.BusinessFieldDefService;
import com.zalmevel.common.form.biz.field.browser.BusinessBrowserParam;
import com.zalmevel.common.form.biz.local.BusinessLocalFactory;
import com.zalmevel.common.form.biz.param.BaseBusinessFieldParam;
import com.zalmevel.common.form.common.FormCommonService;
import com.zalmevel.common.form.excel.model.RelateData;
import com.zalmevel.common.form.excel.model.SearchRelateEntity;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Service;

@Service
public class BusinessServiceImpl implements BusinessService, ApplicationRunner {

    /**
     * Shared by every method here to log failures from the business services.
     */
    protected static final Logger logger = LoggerFactory.getLogger(BusinessServiceImpl.class);

    /**
     * Used as the class part of each RedisCacheKey, so the items built by this service are told
     * apart by method name and parameters.
     */
    private static final String CURRENT_CLASS_SIMPLE_NAME = "BusinessServiceImpl";

    @Autowired
    private FormRestFactory formRestFactory;

    @Autowired
    private BusinessFieldDefService businessFieldDefault;

    @Autowired
    private BusinessDataDefService businessDataDefService;

    @Autowired
    private FormRedisGenericCacheManager formRedisGenericCacheManager;

    @Autowired
    private FormCommonService formCommonService;

    @Autowired
    private BusinessLocalFactory businessLocalFactory;


    /**
     * 通过模块对应的业务接口获取业务字段
     */
    private List<BusinessField> callStrategy(BusinessFieldParam param) {
        // The module normalization writes back into the caller's parameter, so the default field
        // service called afterwards in listBusinessField sees the same first segment, e.g.
        // "biaoge/sub" becomes "biaoge" and then formdatareport.
        try {
            // 取模块名首段，biaoge映射为formdatareport
            param.setModule(param.getModule().contains("/") ? param.getModule().split("/")[0] : param.getModule());
            param.setModule(ModuleSource.biaoge.toString().equals(param.getModule()) ?
                    ModuleSource.formdatareport.toString() : param.getModule());
            BusinessRest businessRest = formRestFactory.getBusinessRest(param.getModule(),
                    FreeFormUtil.long4String(param.getAppId()));
            // A module with no BusinessRest for this module and app id yields null rather than an
            // empty list.
            if (!Objects.nonNull(businessRest)) {
                return null;
            }
            BaseBusinessFieldParam businessParam = param.toBusinessParam();
            return businessRest.listBusinessField(businessParam);
        } catch (Exception e) {
            // Any failure while calling the module is logged and turned into a null result, so
            // listBusinessField still goes on to merge the default fields.
            logger.error("BusinessService##listBusinessField：" + e.getMessage(), e);
        }
        return null;
    }

    @Override
    public List<BusinessField> listBusinessField(BusinessFieldParam param) {
        try {
            List<BusinessField> businessFields = callStrategy(param);
            // callStrategy may return null here; the module's fields and the defaults are combined
            // by FormUtils.listMerge before any filtering.
            businessFields = FormUtils.listMerge(businessFields, businessFieldDefault.listBusinessField(param));
            // An empty or null merged list is returned as it is, skipping the filter.
            if (!CollectionUtils.isNotEmpty(businessFields)) {
                return businessFields;
            }
            // The predicate returns true as soon as a field fails one of the set criteria, and
            // false only when it meets all of them; criteria left null or empty are ignored.
            return FormUtils.listFilter(businessFields, param, (bizField, fieldParam) -> {
                // Single scenario: the field's scenario list must contain the requested scenario.
                if (fieldParam.getScenario() != null &&
                        !FormUtils.listInclude(bizField.getScenarios(), fieldParam.getScenario(),
                                (enumArg, scenarioArg) -> scenarioArg.equals(enumArg))) {
                    return true;
                }
                if (fieldParam.getViewType() != null && !fieldParam.getViewType().equals(bizField.getViewType())) {
                    return true;
                }
                if (fieldParam.getValueType() != null && !fieldParam.getValueType().equals(
                        bizField.getValueType())) {
                    return true;
                }
                // Name filtering is a substring test, so a requested name "Date" matches a field
                // named "Create Date".
                if (StringUtils.isNotEmpty(fieldParam.getName()) && !bizField.getName().contains(fieldParam.getName())) {
                    return true;
                }
                if (StringUtils.isNotEmpty(fieldParam.getScenarioEvent()) &&
                        !FormUtils.listInclude(bizField.getScenarioEvents(), fieldParam.getScenarioEvent(),
                                (bizFieldEventObj, fieldEventObj) -> fieldEventObj.equals(bizFieldEventObj))) {
                    return true;
                }
                // The single browser-param type is only compared when both sides carry a browser
                // param; a field without one is not rejected by this check.
                if (Objects.nonNull(fieldParam.getScenarioBrowserParam()) &&
                        Objects.nonNull(bizField.getScenarioBrowserParam()) && !StringUtils.equals(
                        fieldParam.getScenarioBrowserParam().getType(),
                        bizField.getScenarioBrowserParam().getType())) {
                    return true;
                }
                // 以下为批量参数判断
                if (CollectionUtils.isNotEmpty(fieldParam.getScenarios())) {
                    // scenarios转字符串
                    String context = "," + FormUtils.listJoinString(fieldParam.getScenarios(), ",", scenarioItem ->
                            scenarioItem.toString()) + ",";
                    // Batch criteria are matched against the comma-joined parameter list, entry by
                    // whole entry. For example, scenarios [A, B] become ",A,B,", and a field passes
                    // if any of its scenario names is one of those entries.
                    if (!FormUtils.listInclude(bizField.getScenarios(), context,
                            (scenarioObj, contextObj) -> contextObj.contains(
                                    "," + scenarioObj.toString() + ","))) {
                        return true;
                    }
                }
                if (CollectionUtils.isNotEmpty(fieldParam.getViewTypes())) {
                    // viewTypes转字符串
                    String context = "," + FormUtils.listJoinString(fieldParam.getViewTypes(), ",", scenarioItem ->
                            scenarioItem.toString()) + ",";
                    // A field with no view type fails whenever a list of view types is requested;
                    // the same holds for value types below.
                    if (Objects.isNull(bizField.getViewType()) ||
                            !context.contains("," + bizField.getViewType().toString() + ",")) {
                        return true;
                    }
                }
                if (CollectionUtils.isNotEmpty(fieldParam.getValueTypes())) {
                    // valueTypes转字符串
                    String context = "," + FormUtils.listJoinString(fieldParam.getValueTypes(), ",", scenarioItem ->
                            scenarioItem.toString()) + ",";
                    if (Objects.isNull(bizField.getValueType()) ||
                            !context.contains("," + bizField.getValueType().toString() + ",")) {
                        return true;
                    }
                }
                if (CollectionUtils.isNotEmpty(fieldParam.getScenarioEvents())) {
                    // scenarioEvents转字符串
                    String context = FormUtils.listJoinString(fieldParam.getScenarioEvents(), ",", eventItem-> eventItem);
                    if (!FormUtils.listInclude(bizField.getScenarioEvents(), context,
                            (scenarioEventObj, contextObj)
                                    -> contextObj.contains(scenarioEventObj))) {
                        return true;
                    }
                }
                if (CollectionUtils.isNotEmpty(fieldParam.getScenarioBrowserParams())) {
                    // scenarioBrowserParams参数类型转字符串
                    String context = FormUtils.listJoinString(fieldParam.getScenarioBrowserParams(), ",",
                            browserParamItem -> browserParamItem.getType());
                    // Browser-param types are likewise matched by containment in the comma-joined
                    // type text, and a field without a browser param fails.
                    if (Objects.isNull(bizField.getScenarioBrowserParam()) ||
                            !context.contains(bizField.getScenarioBrowserParam().getType())) {
                        return true;
                    }
                }
                if (CollectionUtils.isNotEmpty(fieldParam.getValueKeys())) {
                    // valueKeys转字符串
                    String context = "," + FormUtils.listJoinString(fieldParam.getValueKeys(), ",", String::toString) + ",";
                    // This is the last criterion, so its outcome decides the field: keys [a, b]
                    // give ",a,b,", where key "a" passes and "ab" fails.
                    return Objects.isNull(bizField.getValueKey()) || !context.contains("," + bizField.getValueKey() + ",");
                }
                return false;
            });
        } catch (Exception e) {
            // Exceptions thrown while merging or filtering are logged and give a null result.
            logger.error("The module is not connected to businessRest, please go to "
                    + "https://docs.example/system-field/part-2-guide.html#%E4%B8%9A%E5%8A%A1%E5%AF%B9%E6%8E%A5", e);
        }
        return null;
    }

    @Override
    public List<BusinessField> listBusinessFieldByCache(BusinessFieldParam param) {
        // The cache item key distinguishes entries by module, tenant, scenario, app id and every
        // other filter field on the parameter. Scenario names are joined with commas, or a single
        // scenario is used, or the value is empty when neither is set.
        String otherString = CollectionUtils.isNotEmpty(param.getScenarios()) ?
                FormListTool.listJoin(param.getScenarios(), ",", scenarioItem -> scenarioItem.name()) :
                Objects.nonNull(param.getScenario()) ? param.getScenario().name() : "";
        String redisItem = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "listBusinessFieldByCache",
                cacheItemParams(param, otherString)).toString();
        // The loader lambda computes the full filtered list from listBusinessField; entries are
        // kept for six hours, and the stored object is cast back to a list of fields.
        return (List<BusinessField>) formRedisGenericCacheManager.getEntityByRedis(
                "form:hash:setting:common:key:BUSINESS_FIELD", redisItem,
                (key, item) -> listBusinessField(param), RedisConstant.KEY_EXPIRE_TIME_SIX_HOUR.longValue());
    }

    // The parts of a cached list's item key: module, tenant, the scenario text, every filter that
    // listBusinessField applies and the app id, so calls that differ in any of them get their own
    // entries.
    private static Object[] cacheItemParams(BusinessFieldParam param, String otherString) {
        // The fixed "BUSINESS_FIELD" tag comes first, followed by the varying parameter values in
        // a fixed order.
        return new Object[]{"BUSINESS_FIELD", param.getModule(), param.getTenantKey(), otherString, param.getScenario(),
                param.getName(), param.getViewType(), param.getValueType(), param.getScenarioEvent(),
                param.getScenarioBrowserParam(), param.getViewTypes(), param.getValueTypes(), param.getScenarioEvents(),
                param.getScenarioBrowserParams(), param.getValueKeys(), param.getAppId()};
    }

    /**
     * 缓存精简后的业务字段信息（名称、取值键、类型、场景等）
     *
     * @param param -
     * @return List
     **/
    @Override
    public List<BusinessField> listBusinessFieldBySimpleCache(BusinessFieldParam param) {
        // Built the same way as in listBusinessFieldByCache; only the method name in the key
        // separates these slimmer entries from the full ones in the shared hash.
        String otherString = CollectionUtils.isNotEmpty(param.getScenarios()) ?
                FormListTool.listJoin(param.getScenarios(), ",", scenarioItem -> scenarioItem.name()) :
                Objects.nonNull(param.getScenario()) ? param.getScenario().name() : "";
        String redisItem = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "listBusinessFieldBySimpleCache",
                cacheItemParams(param, otherString)).toString();
        return (List<BusinessField>) formRedisGenericCacheManager.getEntityByRedis(
                "form:hash:setting:common:key:BUSINESS_FIELD", redisItem,
                (key, item) -> {
                    List<BusinessField> businessFields = listBusinessField(param);
                    // Each field is rebuilt with only name, value key, value type, view type,
                    // scenarios, scenario field options and browser param; other properties, such
                    // as scenario events, are not copied into the cached copy.
                    return FormUtils.listObjToList(businessFields, BusinessField.class, fieldObj ->
                            {
                                BusinessField field = (BusinessField) fieldObj;
                                return new BusinessField.Builder()
                                        .name(field.getName())
                                        .valueKey(field.getValueKey())
                                        .valueType(field.getValueType())
                                        .viewType(field.getViewType())
                                        .scenarios(field.getScenarios())
                                        .scenarioFieldOptions(field.getScenarioFieldOptions())
                                        .scenarioBrowserParam(field.getScenarioBrowserParam())
                                        .build();
                            }
                    );
                }, RedisConstant.KEY_EXPIRE_TIME_SIX_HOUR.longValue());
    }

    @Override
    public BusinessData getBusinessData(BusinessDataParam param) {
        // A module whose business service this program holds answers through it; one that answers nothing gives a record of the default values alone.
        BusinessData businessData = Optional.ofNullable((businessLocalFactory.hasInstance(param.getModule()) ? businessLocalFactory.getInstance(param.getModule())
                : formRestFactory.getBusinessRest(param.getModule(), FreeFormUtil.long4String(param.getAppId()))).getBusinessData(param))
                .orElseGet(BusinessData::new);
        // The module's values and the default values for this parameter are combined with
        // FormUtils.mapMerge, and the record is changed in place.
        businessData.setValueMap(FormUtils.mapMerge(businessData.getValueMap(),
                businessDataDefService.getBusinessDataDef(param)));
        return businessData;
    }

    @Override
    public List<BusinessData> listBusinessDatas(BusinessDataParam param) {
        BusinessRest businessRest = formRestFactory.getBusinessRest(param.getModule(),
                FreeFormUtil.long4String(param.getAppId()));
        List<BusinessData> businessDataList = businessRest.listBusinessDatas(param);
        // The defaults are fetched once and then merged into each returned record.
        Map<String, BusinessValue> defValueMap = businessDataDefService.getBusinessDataDef(param);
        FormUtils.listForEach(businessDataList, (businessData, indexObj) -> {
            businessData.setValueMap(FormUtils.mapMerge(businessData.getValueMap(), defValueMap));
        });
        return businessDataList;
    }

    @Override
    public WeaResult<?> updateBusinessData(BusinessDataParam param, BusinessData businessData) {
        // Writes go straight to the module's BusinessRest, and its result is returned unchanged.
        return formRestFactory.getBusinessRest(param.getModule(), FreeFormUtil.long4String(param.getAppId()))
                .updateBusinessData(param, businessData);
    }

    @Override
    public WeaResult<?> updateBusinessDatas(BusinessDataParam param, List<BusinessData> businessDatas) {
        return formRestFactory.getBusinessRest(param.getModule(), FreeFormUtil.long4String(param.getAppId()))
                .updateBusinessDatas(param, businessDatas);
    }

    /**
     * 清除系统字段信息缓存
     */
    @Override
    public void clearCache() {
        // Deleting the whole hash drops both the full and the slim cached lists for every module
        // and tenant at once.
        formRedisGenericCacheManager.del(new String[]{"form:hash:setting:common:key:BUSINESS_FIELD"});
        formCommonService.deleteSystemCacheUid();
    }

    /**
     * 启动时清理系统字段信息缓存
     *
     * @param args
     */
    @Override
    public void run(ApplicationArguments args) throws Exception {
        // Spring calls this once after the application starts, so lists cached by an earlier run
        // are discarded before any request reads them.
        formRedisGenericCacheManager.del(new String[]{"form:hash:setting:common:key:BUSINESS_FIELD"});
        formCommonService.deleteSystemCacheUid();
    }

    /**
     * 查询关联数据信息
     *
     * @param entity 查询条件
     * @param employee 当前人员
     * @return 结果
     */
    @Override
    public Map<String, RelateData> getRelateDataInfo(SearchRelateEntity entity, SimpleEmployee employee) {
        BusinessRest businessRest = formRestFactory.getBusinessRest(entity.getModule(),
                FreeFormUtil.long4String(entity.getAppId()));
        Map<String, Object> customParam = entity.getCustomParam();

        // A missing custom parameter map is replaced by a new one so the employee fields can
        // always be added.
        if (customParam == null) {
            customParam = new HashMap<>(4);
        }
        // Map.put overwrites any employeeId or tenantKey already sent by the caller with the
        // current employee's values.
        customParam.put("employeeId", employee.getId());
        customParam.put("tenantKey", employee.getTenantKey());
        // The map is set back on the entity so that the module's getRelateDataInfo receives it.
        entity.setCustomParam(customParam);

        return businessRest.getRelateDataInfo(entity, employee);
    }

    @Override
    public WeaResult<Long> getRelateSourceFormId(BusinessDataParam param, SimpleEmployee employee) {
        // The module's BusinessRest resolves the source form id; this method only picks that
        // service by module and app id.
        return formRestFactory.getBusinessRest(param.getModule(), FreeFormUtil.long4String(param.getAppId()))
                .getRelateSourceFormId(param, employee);
    }

    /**
     * 获取业务表字段、系统表相关人员字段
     *
     * @param businessFields 是业务表人员字段，
     * @param param
     * @param employee
     * @return
     */
    @Override
    public List<BusinessField> listAllRelateField(List<BusinessField> businessFields, BusinessFieldParam param,
                                                  SimpleEmployee employee) {
        BusinessBrowserParam browserParam = param.getBrowserParam();
        // Only an hrm or hr browser module adds fields; other modules, or a missing browser param,
        // leave the given list as it is apart from sorting.
        if (browserParam != null) {
            String module = browserParam.getModule();
            if ("hrm".equals(module) || "hr".equals(module)) {
                // The employee id and tenant key are written into the caller's parameter before
                // the hrm or hr service is asked for its form fields.
                param.setEmployeeId(employee.getEmployeeId());
                param.setTenantKey(employee.getTenantKey());
                // That service is looked up with a null app id, unlike the app-scoped lookups
                // elsewhere in this class.
                List<BusinessField> businessFormField = formRestFactory.getBusinessRest(module, null)
                        .listBusinessFormField(param);
                if (CollectionUtils.isNotEmpty(businessFormField)) {
                    // The returned fields are appended to the caller's own list, which is changed
                    // in place and also returned.
                    businessFields.addAll(businessFormField);
                }
            }
        }
        // 已删除的字段排在后面
        businessFields
                .sort(Comparator.comparingInt(field -> field
                        .getDelete() ? 1 : 0));
        // After sorting, fields whose getDelete is true follow all others, and the others keep the
        // order they had.
        return businessFields;
    }
}
