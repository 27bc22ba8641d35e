/*
 * Resolves the selectable options of form fields and puts a Redis hash cache in front of a remote
 * data-source service. Option lookups start in listOptionDataByList or listOptionDataByDto. These
 * build FormOptionDataDto search params and pass them to listFieldOptionByFieldIdAndParam, which
 * loads each field, takes options from a data-source template or the local option store, filters
 * them and groups them by field id. Many template queries share one read-through pattern: build a
 * hash field from this class name, the method name and the arguments, read it from a hash named
 * after the template id, and on a miss call the remote service and write the answer back. The
 * remaining methods call the remote service directly, without caching.
 */
package com.zalmevel.common.form.browser.service.option;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.browser.data.FormBrowserDataDto;
import com.zalmevel.common.form.browser.data.FormBrowserEntityDto;
import com.zalmevel.common.form.browser.data.FormOptionDataDto;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.datasource.FormDataTemplateRel;
import com.zalmevel.common.form.datasource.FormdataTemplate;
import com.zalmevel.common.form.datasource.FormdataTemplateDetails;
import com.zalmevel.common.form.dto.datasource.FormDataTemplateDetailDto;
import com.zalmevel.common.form.dto.datasource.FormDataTemplateDetailExtraDto;
import com.zalmevel.common.form.dto.datasource.FormDataTemplateDto;
import com.zalmevel.common.form.excel.model.SearchRelateEntity;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldDao;
import com.zalmevel.common.form.metadata.field.complex.ComplexFieldDao;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.option.FieldOptionDao;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.searchentity.FormDataTemplateSearchEntity;
import com.zalmevel.common.form.util.FormI18NUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.form.api.rest.RemoteDataSourcesService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring singleton with no mutable fields of its own. Each lookup map used while resolving options
 * is a local of one call, so concurrent calls share only the Redis cache and the injected
 * collaborators.
 */
@Service
public class FormOptionDataServiceImpl implements FormOptionDataService {
    private static final Logger logger = LoggerFactory.getLogger(FormOptionDataServiceImpl.class);
    /**
     * Lifetime passed with most hsetGeneric writes in this class. The write in the four-argument
     * listDataDetailsByTemplateIdAndParam at the end of the class does not pass it.
     */
    private static final Long EXPIRE_TIME = RedisConstant.KEY_EXPIRE_TIME_EIGHT_HOUR;
    /**
     * First component of every RedisCacheKey built here. Together with a method name and that
     * method's argument array, it forms the hash field stored under the per-template hash key.
     */
    private static final String CURRENT_CLASS_SIMPLE_NAME = "FormOptionDataServiceImpl";

    /**
     * Loads a FormField by numeric id for the employee. Option resolution reads its component key
     * and its linked complex field from the result.
     */
    @Autowired
    private FormFieldDao formFieldDao;
    /**
     * 选项值
     */
    @Autowired
    private FieldOptionDao fieldOptionDao;
    /**
     * Remote data-source service reached through the RPC framework. Every cache miss and every
     * uncached method in this class ends in a call on it.
     */
    @RpcReference
    private RemoteDataSourcesService remoteDataSourcesService;
    /**
     * Used only in the combo-select fallback, to fetch the complex field whose otherProperties
     * JSON names a data-source template.
     */
    @Autowired
    private ComplexFieldDao complexFieldDao;
    /**
     * Redis hash cache. The hash key is a shared prefix plus a template id, and the hash field is
     * a RedisCacheKey string, so all cached answers for one template sit in one hash.
     */
    @Resource
    private FormRedisGenericCacheManager formCacheManager;

    /**
     * Batch entry point. Each browser data param becomes a search param that carries its field id,
     * template id, the browser data ids as the requested valueKeys, and its customParam. The
     * resolved options are then turned into browser entities grouped by the caller's field id
     * string.
     */
    @Override
    public Map<String, List<FormBrowserEntityDto>> listOptionDataByList(List<FormBrowserDataDto> dataDtoList,
                                                                        SimpleEmployee employee) {
        // Null or empty input skips all work and falls through to the null return.
        if(CollectionUtils.isNotEmpty(dataDtoList)){
            // One search param per input, in input order. Params with the same fieldId are merged
            // by the lookup rather than kept apart.
            List<FormOptionDataDto> optionDataDtoList = FormUtils.listObjToList(dataDtoList, FormOptionDataDto.class, dataParam ->{
                return new FormOptionDataDto.Builder()
                        .fieldId(dataParam.getFieldId())
                        .templateId(dataParam.getTemplateId())
                        .optionIdList(dataParam.getBrowserDataIds())
                        .customParam(dataParam.getCustomParam())
                        .build();
            });
            // needMultiTrans is fixed to true here. Template details are therefore requested with
            // needMultiLanguage set, and local options are passed through FormI18NUtils.
            Map<String, List<FieldOption>> optionMap = listFieldOptionByFieldIdAndParam(optionDataDtoList,
                    true, employee);
            // An empty result map is handled like a missing one, so the caller gets null rather
            // than an empty map.
            if(Objects.nonNull(optionMap) && optionMap.size() > 0){
                // Keeps the same field id strings as keys. Each FieldOption becomes a
                // FormBrowserEntityDto whose id is the valueKey or, when that is null, the numeric
                // id as text. For example, valueKey null and id 42 give "42".
                return FormUtils.listObjToMapKey(new ArrayList<>(optionMap.entrySet()), String.class, Map.Entry::getKey,
                        entry ->{
                            return FormUtils.listObjToList(entry.getValue(), FormBrowserEntityDto.class,
                                    optionData -> {
                                        return FormBrowserEntityDto.createRealDto(Objects.nonNull(optionData
                                                .getValueKey()) ? optionData.getValueKey() : String.valueOf(optionData
                                                .getId()), optionData.getName(), optionData);
                                    });
                        });
            }
        }
        // Null, not an empty map, is returned for empty input or when no field produced any
        // options, so callers must check for it.
        return null;
    }


    /**
     * Single-field variant of the batch lookup. It wraps one search param in a list and returns
     * only that field's options as browser entities.
     */
    @Override
    public List<FormBrowserEntityDto> listOptionDataByDto(FormBrowserDataDto dataDto, SimpleEmployee employee) {
        if(Objects.nonNull(dataDto)){
            // No customParam is copied here, unlike the batch variant. needOther therefore stays
            // false downstream, and options flagged as other are always dropped for this path.
            FormOptionDataDto optionDataDto = new FormOptionDataDto.Builder()
                    .fieldId(dataDto.getFieldId())
                    .templateId(dataDto.getTemplateId())
                    .optionIdList(dataDto.getBrowserDataIds())
                    .build();
            Map<String, List<FieldOption>> optionMap = listFieldOptionByFieldIdAndParam(FormUtils.newArrayList(optionDataDto),
                    true, employee);
            // The lookup keys its result by the param's fieldId string exactly as given, so the
            // same string retrieves it. A field whose lookup failed, for example because its id is
            // not numeric, has no entry, and this yields null.
            List<FieldOption> fieldOptionList = Objects.nonNull(optionMap) ? optionMap
                    .get(optionDataDto.getFieldId()) : null;
            // Same id rule as the batch variant: the valueKey when present, otherwise
            // String.valueOf(id).
            return FormUtils.listObjToList(fieldOptionList, FormBrowserEntityDto.class, optionDto -> {
                return FormBrowserEntityDto.createRealDto(Objects.nonNull(optionDto.getValueKey()) ? optionDto
                        .getValueKey() : String.valueOf(optionDto.getId()),optionDto.getName(), optionDto);
            });
        }
        // A null dto gives null.
        return null;
    }


    /**
     * Walks the search params in order and maps each param's fieldId string to its options. For
     * each param it loads the field, redirects CheckBox and RadioBox fields that have a complex
     * field to that complex field's id, and loads options from the template or the local store. It
     * then drops other options unless needOther is set, falls back to a combo-select template for
     * an empty Select field, and keeps only the requested valueKeys. Params sharing a fieldId are
     * merged. An exception in one param is logged and that param adds nothing.
     */
    @Override
    public Map<String, List<FieldOption>> listFieldOptionByFieldIdAndParam(List<FormOptionDataDto> searchParams,
                                                                           boolean needMultiTrans, SimpleEmployee employee) {
        // Start time for the elapsed-time line logged at the end.
        long begin = System.currentTimeMillis();
        // Keyed by the caller's fieldId string, never by the redirected complex field id.
        Map<String, List<FieldOption>> resultMap = new HashMap<>(16);
        //记录已经出来过的
        Map<Long, List<FieldOption>> fieldIdFieldOptionListMap = new HashMap<>(16);
        // Memo of fields already loaded, keyed by their original numeric id. The option memo just
        // above is keyed by the effective id instead, which can be a complex field id, and
        // receives only non-empty lists.
        Map<Long, FormField> fieldIdAndFormFieldMap = new HashMap<>(16);
        for (FormOptionDataDto searchParam : searchParams) {
            try {
                // A fieldId that is not a decimal long throws NumberFormatException here. The
                // catch at the end of the loop logs it, and this param adds no entry to resultMap.
                Long fieldId = Long.parseLong(searchParam.getFieldId());

                FormField formField = null;
                // Only non-null fields are memoised, so a field that cannot be found is looked up
                // again for each param that names it.
                if (fieldIdAndFormFieldMap.containsKey(fieldId) && fieldIdAndFormFieldMap.get(fieldId) != null) {
                    formField = fieldIdAndFormFieldMap.get(fieldId);
                } else {
                    formField = formFieldDao.getById(Long.parseLong(searchParam.getFieldId()), employee);
                }
                if(formField!=null){
                    fieldIdAndFormFieldMap.put(fieldId, formField);
                }


                //校验单选框组件和多选框组件复合控件是否存在
                boolean checkCondition = formField != null && (ComponentType.CheckBox.name().equals(formField
                                .getComponentKey()) || ComponentType.RadioBox.name().equals(formField
                                .getComponentKey())) && formField.getComplexField() != null && formField
                                .getComplexField().getId() != null;


                // CheckBox and RadioBox fields backed by a complex field share the complex field's
                // option list. From here on, the option memo and the local store are keyed by that
                // complex field id, while formField remains the original field.
                if (checkCondition) {
                    fieldId = formField.getComplexField().getId();
                }
                // Requested valueKeys. Null or empty means every option that survives the filters
                // is returned.
                List<String> valueKeys = searchParam.getOptionIdList();
                // Passed empty to the template query below, and nothing in this method ever adds
                // to it.
                List<String> optionNames = new ArrayList<>();
                List<FieldOption> fieldOptions = new ArrayList<>();
                //记录已经获取到
                if (fieldIdFieldOptionListMap.containsKey(fieldId) && fieldIdFieldOptionListMap.get(fieldId) != null) {
                    // Memo hit: reuses the list loaded for an earlier param with the same
                    // effective id, whatever templateId that earlier param carried.
                    fieldOptions = fieldIdFieldOptionListMap.get(fieldId);
                } else {
                    //从数据源模板中获取
                    if (StringUtils.isNotEmpty(searchParam.getTemplateId())) {
                        // needMultiLanguage carries the caller's translation flag into the
                        // template query. Because this map is part of the cache key there,
                        // translated and untranslated results are cached separately.
                        Map<String, Object> param = new HashMap<>(16);
                        param.put("needMultiLanguage", needMultiTrans);
                        // A non-numeric templateId throws here and is handled by the outer catch
                        // in the same way as a bad fieldId.
                        Long templateId = Long.parseLong(searchParam.getTemplateId());
                        // Goes through the four-argument overload at the end of the class, which
                        // caches per template, option names, this param map and the user's
                        // language.
                        List<FormdataTemplateDetails> formDataTemplateDetailsList = listDataDetailsByTemplateIdAndParam(templateId,
                                 optionNames, param, employee);
                        for (FormdataTemplateDetails detail : formDataTemplateDetailsList) {
                            // Template details marked as deleted never become options.
                            if (detail.getIsDelete()) {
                                continue;
                            }
                            // Appends to the list created for this param, which is empty at this
                            // point, so template options start from nothing.
                            fieldOptions.add(FieldOption.toFieldOption(detail));
                        }
                    }
                    //从选项库中获取
                    if (StringUtils.isEmpty(searchParam.getTemplateId())) {

                        // With no template id, options come from the local store for the effective
                        // id with state 0. This replaces the empty list created above. Later steps
                        // tolerate a null result here.
                        fieldOptions = fieldOptionDao.getByFieldIdByState(fieldId, 0, employee);
                        if (fieldOptions != null && needMultiTrans) {
                            // Translation runs only when options came back and the caller asked
                            // for it.
                            FormI18NUtils.dealOptionI18n(fieldOptions,employee);
                        }
                        // For image-select components, each option's extra JSON may name an object
                        // id, which is copied into the option's targetId.
                        if (formField != null && ComponentConfig.isImageSelectComponents(formField.getComponentKey())
                                && fieldOptions != null) {
                            for (FieldOption fieldOption : fieldOptions) {
                                String extra = fieldOption.getExtra();
                                // indexOf must be greater than 0, not merely zero or more, so
                                // objId has to appear after the first character. A JSON object
                                // string such as {"objId":7} meets this because the opening brace
                                // comes first. Blank extras are skipped before any parsing.
                                if (StringUtils.isNotBlank(extra) && extra.indexOf("objId") > 0) {
                                    com.alibaba.fastjson.JSONObject jsonObject = JSONObject.parseObject(extra);
                                    Object objId = jsonObject.get("objId");
                                    if (objId != null) {
                                        // Any JSON value type is turned into text, so a numeric 7
                                        // becomes "7".
                                        fieldOption.setTargetId(objId.toString());
                                    }
                                }
                            }
                        }
                    }
                    // Only non-empty lists are memoised. An empty or null result is loaded again
                    // for the next param with the same effective id.
                    if (fieldOptions != null && fieldOptions.size() > 0) {
                        //将获取到的选项进行放
                        fieldIdFieldOptionListMap.put(fieldId, fieldOptions);
                    }
                }
                //是否需要获取其他
                Map<String, Object> customParam = searchParam.getCustomParam();
                // Defaults to false. Only an explicit needOther entry in customParam keeps options
                // flagged as other.
                Boolean needOther = false;
                if (customParam != null && customParam.containsKey("needOther") && customParam.get("needOther") !=
                        null) {
                    // A value that is not a Boolean makes this cast throw ClassCastException,
                    // which the outer catch turns into a logged skip of this param.
                    needOther = (Boolean) customParam.get("needOther");
                }
                //去除是否为其他的数据
                if (fieldOptions != null && fieldOptions.size() > 0) {
                    // Filtering builds a new list, so the memoised list is left intact and can be
                    // filtered again with a different needOther. For example, options A, B (other)
                    // and C give [A, C] when needOther is false and [A, B, C] when it is true.
                    List<FieldOption> fieldOptionList = new ArrayList<>();
                    for (FieldOption fieldOption : fieldOptions) {
                        if (!fieldOption.isOther()) {
                            fieldOptionList.add(fieldOption);
                            continue;
                        }
                        if (needOther) {
                            fieldOptionList.add(fieldOption);
                        }
                    }
                    fieldOptions = fieldOptionList;
                } else {
                    // A null from the local store is turned into an empty list before the
                    // combo-select fallback may append to it.
                    if (fieldOptions == null) {
                        fieldOptions = new ArrayList<>();
                    }
                    //兼容组合下拉框+表单建模复合控件
                    boolean checkComboSelect = formField != null && ComponentType.Select.name().equals(formField
                                    .getComponentKey()) && formField	.getComplexField() != null && formField
                                    .getComplexField().getId() != null;
                    // Fallback for Select fields that have a complex field and found no options.
                    // The options come from the template named in the complex field's
                    // otherProperties JSON, provided its component key is ComboSelect, compared
                    // case-insensitively.
                    if (checkComboSelect) {
                        // Memo keyed by the complex field id. Options taken on this path, whether
                        // from the memo or the template, do not pass through the needOther filter
                        // above.
                        if (fieldIdFieldOptionListMap.containsKey(formField.getComplexField().getId())) {
                            fieldOptions = fieldIdFieldOptionListMap.get(formField.getComplexField().getId());
                        } else {
                            ComplexField complexField = complexFieldDao.getById(formField.getComplexField().getId(),
                                    employee);
                            if (complexField != null && ComponentType.ComboSelect.name().equalsIgnoreCase
                                    (complexField.getComponentKey()) && StringUtils.isNotEmpty(complexField.getOtherProperties
                                    ())) {
                                String otherProperties = complexField.getOtherProperties();
                                com.alibaba.fastjson.JSONObject otherJson = JSONObject.parseObject(otherProperties);
                                // Both checks are needed: containsKey alone would accept a key
                                // whose JSON value is null, for which getLong returns null.
                                if (otherJson.containsKey("templateId") && otherJson.getLong("templateId") != null) {
                                    Long templateId = otherJson.getLong("templateId");

                                    Map<String, Object> param = new HashMap<>(16);
                                    param.put("needMultiLanguage", needMultiTrans);
                                    // Same cached template query and language flag as the template
                                    // path above. Details are appended to the empty list, skipping
                                    // deleted ones.
                                    List<FormdataTemplateDetails> formDataTemplateDetailsList =
                                            listDataDetailsByTemplateIdAndParam(templateId, optionNames, param, employee);
                                    for (FormdataTemplateDetails detail : formDataTemplateDetailsList) {
                                        if (detail.getIsDelete()) {
                                            continue;
                                        }
                                        fieldOptions.add(FieldOption.toFieldOption(detail));
                                    }
                                    //将获取到的选项进行放
                                    if (CollectionUtils.isNotEmpty(fieldOptions)) {
                                        // Memoised under the complex field id, so later Select
                                        // fields that share that complex field skip the remote
                                        // lookup.
                                        fieldIdFieldOptionListMap.put(formField.getComplexField().getId(), fieldOptions);
                                    }
                                }
                            }
                        }
                    }
                }
                //是否只取指定的选项值
                if (valueKeys != null && valueKeys.size() > 0) {
                    // Index of the available options by valueKey. When valueKeys repeat, the later
                    // option overwrites the earlier one. Options with a null valueKey are indexed
                    // under null.
                    Map<String, FieldOption> optionMap = new HashMap<>(16);
                    if (fieldOptions != null) {
                        for (FieldOption fieldOption : fieldOptions) {
                            optionMap.put(fieldOption.getValueKey(), fieldOption);
                        }
                    }
                    //符合条件的指定选项合集
                    List<FieldOption> resultList = new ArrayList<>();
                    // Output follows the requested order, and unknown keys are dropped. For
                    // example, options a, b and c with a request of ["c", "x", "a"] give [c, a]. A
                    // key requested twice appears twice.
                    for (String valueKey : valueKeys) {
                        if (optionMap.containsKey(valueKey)) {
                            resultList.add(optionMap.get(valueKey));
                        }
                    }
                    // A repeated fieldId appends the earlier param's picks after the new ones. For
                    // example, a first param that picks [b] and a second that picks [c, a] for the
                    // same field give [c, a, b].
                    if (resultMap.containsKey(searchParam.getFieldId())) {
                        resultList.addAll(resultMap.get(searchParam.getFieldId()));
                    }
                    //此字段的指定选项合集
                    resultMap.put(searchParam.getFieldId(), resultList);
                } else {
                    //未指定选项值时返回所有子项
                    if (resultMap.containsKey(searchParam.getFieldId())) {
                        if (fieldOptions != null) {
                            // Copied before appending, so a list that may also be held in the
                            // option memo is not extended with the earlier entry's options.
                            fieldOptions = new ArrayList<>(fieldOptions);
                            fieldOptions.addAll(resultMap.get(searchParam.getFieldId()));
                        } else {
                            fieldOptions = resultMap.get(searchParam.getFieldId());
                        }
                    }
                    // Without requested keys, the whole filtered list is stored, including an
                    // empty list when the field has no options.
                    resultMap.put(searchParam.getFieldId(), fieldOptions);
                }
            } catch (Exception e) {
                // The failure of one param is logged with its stack trace and the loop moves on. A
                // fieldId whose params all fail is absent from the returned map.
                logger.error("获取选项名称异常{}",e.getMessage(),e);
            }
        }
        long end = System.currentTimeMillis();
        // Elapsed milliseconds for the whole batch, logged at info level on every call.
        logger.info("[PERFORMANCE][TIME]FormOptionDataService##listFieldOptionByFieldIdAndParam:" + (end - begin));
        // Never null, but possibly empty.
        return resultMap;
    }

    /**
     * The employee id, or null when there is no employee, selects a language through
     * I18nLanguageUtil. The language joins the arguments in the hash field, so each language gets
     * its own cache entry under the template's hash. On a miss, whatever the remote call returned
     * is written back with EXPIRE_TIME.
     */
    @Override
    public FormDataTemplateDto queryDetailsByIdsAndValueKeys(Long templateId, Boolean isDelete, List<String> ids,
                                                             SimpleEmployee employee, Map<String, Object> customParam) {
        Long userId = null;
        if (employee != null) {
            userId = employee.getId();
        }
        // Part of the key, so a translated answer cached for one user's language is not served to
        // a user with another language.
        String langId = I18nLanguageUtil.getLangType(userId);
        Object[] paramList = {templateId, isDelete, ids, customParam, langId};
        String secondKey = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "queryDetailsByIdsAndValueKeys", paramList)
                .toString();
        // The cached value is cast back to the type it was stored as. A hit skips the remote call
        // entirely.
        FormDataTemplateDto formDataTemplateDto = (FormDataTemplateDto) formCacheManager.hgetGeneric
                ("form:hash:option:common:key:" + templateId, secondKey);
        if (formDataTemplateDto == null) {
            formDataTemplateDto = remoteDataSourcesService.queryDetailsByIdsAndValueKeys(templateId, isDelete, ids,
                    employee, customParam);
            formCacheManager.hsetGeneric("form:hash:option:common:key:" + templateId, secondKey,
                    formDataTemplateDto, EXPIRE_TIME);
        }
        return formDataTemplateDto;
    }

    /**
     * The key holds nine fields of the filter object, with no employee or language. Only non-empty
     * lists are cached, so an empty answer is fetched from the remote service on every call.
     */
    @Override
    public List<FormdataTemplateDetails> queryAllDetailsByTemplateId(FormdataTemplateDetails
                                                                             formDataTemplateDetails) {
        Object[] paramList = {formDataTemplateDetails.getTemplateId(), formDataTemplateDetails.getName(),
                formDataTemplateDetails.getParentId(), formDataTemplateDetails.getIsDelete(),
                formDataTemplateDetails.getDetailsLevel(), formDataTemplateDetails.isArchive(),
                formDataTemplateDetails.getValueKey(), formDataTemplateDetails.isOther(),
                formDataTemplateDetails.getNeedMultiLanguage()};
        String secondKey = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "queryAllDetailsByTemplateId", paramList)
                .toString();
        List<FormdataTemplateDetails> detailsList = (List<FormdataTemplateDetails>) formCacheManager.hgetGeneric
                ("form:hash:option:common:key:" + formDataTemplateDetails.getTemplateId(), secondKey);
        if (detailsList == null) {
            detailsList = remoteDataSourcesService.queryAllDetailsByTempdateId(formDataTemplateDetails);
            if (CollectionUtils.isNotEmpty(detailsList)) {
                formCacheManager.hsetGeneric("form:hash:option:common:key:" + formDataTemplateDetails
                        .getTemplateId(), secondKey, detailsList, EXPIRE_TIME);
            }
            // Null from the remote side becomes an empty list, so callers always get a non-null
            // list. That empty list itself is not cached.
            if (detailsList == null) {
                detailsList = new ArrayList<>();
            }
        }
        return detailsList;
    }

    /**
     * Same nine filter fields as the query above, plus the detailDefaultId list, form the key. The
     * empty-result handling is also the same: empty lists are not cached and null becomes an empty
     * list.
     */
    @Override
    public List<FormdataTemplateDetails> queryDataDetailsByDetails(FormdataTemplateDetails detail, List<Long>
            detailDefaultId) {
        Object[] paramList = {detail.getTemplateId(), detail.getName(), detail.getParentId(), detail.getIsDelete(),
                detail.getDetailsLevel(), detail.isArchive(), detail.getValueKey(), detail.isOther(),
                detail.getNeedMultiLanguage(), detailDefaultId};
        String secondKey = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "queryDataDetailsByDetails", paramList)
                .toString();
        List<FormdataTemplateDetails> detailsList = (List<FormdataTemplateDetails>) formCacheManager.hgetGeneric
                ("form:hash:option:common:key:" + detail.getTemplateId(), secondKey);
        if (detailsList == null) {
            detailsList = remoteDataSourcesService.queryDataDetailsByDetails(detail, detailDefaultId);
            if (CollectionUtils.isNotEmpty(detailsList)) {
                formCacheManager.hsetGeneric("form:hash:option:common:key:" + detail.getTemplateId(),
                        secondKey, detailsList, EXPIRE_TIME);
            }
            if (detailsList == null) {
                detailsList = new ArrayList<>();
            }
        }
        return detailsList;
    }

    /**
     * Like the plain template-id query, but the employee's language is added to the key and the
     * employee is passed to the remote call.
     */
    @Override
    public List<FormdataTemplateDetails> queryAllDetailsByTemplateIdAndEmployee(FormdataTemplateDetails details,
                                                                                SimpleEmployee employee) {
        Long userId = null;
        if (employee != null) {
            userId = employee.getId();
        }
        String langId = I18nLanguageUtil.getLangType(userId);
        Object[] paramList = {details.getTemplateId(), details.getName(), details.getParentId(), details
                .getIsDelete(), details.getDetailsLevel(), details.isArchive(), details.getValueKey(), details
                .isOther(), details.getNeedMultiLanguage(), langId};
        String secondKey = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "queryAllDetailsByTemplateIdAndEmployee",
                paramList).toString();
        List<FormdataTemplateDetails> detailsList = (List<FormdataTemplateDetails>) formCacheManager.hgetGeneric
                ("form:hash:option:common:key:" + details.getTemplateId(), secondKey);
        if (detailsList == null) {
            detailsList = remoteDataSourcesService.queryAllDetailsByTempdateIdAndEmployee(details, employee);
            if (CollectionUtils.isNotEmpty(detailsList)) {
                formCacheManager.hsetGeneric("form:hash:option:common:key:" + details.getTemplateId(),
                        secondKey, detailsList, EXPIRE_TIME);
            }
            if (detailsList == null) {
                detailsList = new ArrayList<>();
            }
        }
        return detailsList;
    }

    /**
     * Uncached: each call goes straight to the remote service.
     */
    @Override
    public FormdataTemplate queryDataSourcesByTemplate(FormdataTemplate formdataTemplate) {
        return remoteDataSourcesService.queryDataSourcesByTemplate(formdataTemplate);
    }

    /**
     * Keyed only by templateId and name, with no language. The remote answer is written back
     * whether or not a detail was found.
     */
    @Override
    public FormdataTemplateDetails queryDetailByTemplateIdAndName(Long templateId, String name) {
        Object[] paramList = {templateId, name};
        String secondKey = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "queryDetailByTemplateIdAndName", paramList)
                .toString();
        FormdataTemplateDetails result = (FormdataTemplateDetails) formCacheManager.hgetGeneric
                ("form:hash:option:common:key:" + templateId, secondKey);
        if (result == null) {
            result = remoteDataSourcesService.queryDetailByTemplateIdAndName(templateId, name);
            formCacheManager.hsetGeneric("form:hash:option:common:key:" + templateId, secondKey, result,
                    EXPIRE_TIME);
        }
        return result;
    }

    /**
     * Keyed by the template's id, type and tenantKey plus the id list. The hash is chosen by the
     * template's own id.
     */
    @Override
    public FormdataTemplate queryDetailsByIds(FormdataTemplate formdataTemplate, List<Long> ids) {
        Object[] paramList = {formdataTemplate.getId(), formdataTemplate.getType(), formdataTemplate.getTenantKey(),
                ids};
        String secondKey = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "queryDetailsByIds", paramList).toString();
        FormdataTemplate result = (FormdataTemplate) formCacheManager.hgetGeneric(
                "form:hash:option:common:key:" + formdataTemplate.getId(), secondKey);
        if (result == null) {
            result = remoteDataSourcesService.queryDetailsByIds(formdataTemplate, ids);
            formCacheManager.hsetGeneric("form:hash:option:common:key:" + formdataTemplate.getId(),
                    secondKey, result, EXPIRE_TIME);
        }
        return result;
    }

    /**
     * Same key fields as the id-list query above, but stored under its own method name, so the two
     * queries never share entries.
     */
    @Override
    public FormdataTemplate queryDetailsByIdsOrName(FormdataTemplate formdataTemplate, List<String> ids) {
        Object[] paramList = {formdataTemplate.getId(), formdataTemplate.getType(), formdataTemplate.getTenantKey(),
                ids};
        String secondKey = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "queryDetailsByIdsOrName", paramList)
                .toString();
        FormdataTemplate result = (FormdataTemplate) formCacheManager.hgetGeneric
                ("form:hash:option:common:key:" + formdataTemplate.getId(), secondKey);
        if (result == null) {
            result = remoteDataSourcesService.queryDetailsByIdsOrName(formdataTemplate, ids);
            formCacheManager.hsetGeneric("form:hash:option:common:key:" + formdataTemplate.getId(),
                    secondKey, result, EXPIRE_TIME);
        }
        return result;
    }

    /**
     * Caches only non-empty group lists and turns null into an empty list.
     */
    @Override
    public List<FormdataTemplateDetails> queryGroupDetailsByTempId(Long tempId) {
        Object[] paramList = {tempId};
        String secondKey = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "queryGroupDetailsByTempId", paramList)
                .toString();
        List<FormdataTemplateDetails> result = (List<FormdataTemplateDetails>) formCacheManager.hgetGeneric
                ("form:hash:option:common:key:" + tempId, secondKey);
        if (result == null) {
            result = remoteDataSourcesService.queryGroupDetailsByTempId(tempId);
            if (CollectionUtils.isNotEmpty(result)) {
                formCacheManager.hsetGeneric("form:hash:option:common:key:" + tempId, secondKey, result,
                        EXPIRE_TIME);
            }
            if (result == null) {
                result = new ArrayList<>();
            }
        }
        return result;
    }

    /**
     * The cached form of this map uses String keys. On a miss, the remote map's Long keys are
     * copied as strings into resultTemp before writing. On a hit, Long keys are parsed back from
     * the cached strings.
     */
    @Override
    public Map<Long, List<FormdataTemplateDetails>> listDataDetailMapByParentIds(List<Long> parentList, Long
            templateId, SimpleEmployee employee) {
        Object[] paramList = {parentList, templateId};
        String secondKey = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "queryGroupDetailsByTempId", paramList)
                .toString();
        Map<Long, List<FormdataTemplateDetails>> result = new HashMap<>();
        Map<String, List<FormdataTemplateDetails>> resultTemp = (Map<String, List<FormdataTemplateDetails>>)
                formCacheManager.hgetGeneric("form:hash:option:common:key:" + templateId, secondKey);
        if (resultTemp == null) {
            resultTemp = new HashMap<>();
            // On a miss, the remote map becomes the result and is also copied into resultTemp for
            // caching.
            result = remoteDataSourcesService.listDataDetailMapByParentIds(parentList, templateId, employee);
            if (result == null) {
                resultTemp = new HashMap<>();
            } else {
                for (Long parentId : result.keySet()) {
                    resultTemp.put(parentId.toString(), result.get(parentId));
                }
            }
            // Only a non-empty map is cached, so empty answers are fetched again on each call.
            if (resultTemp.size() > 0) {
                formCacheManager.hsetGeneric("form:hash:option:common:key:" + templateId, secondKey,
                        resultTemp, EXPIRE_TIME);
            }
        }
        // On a hit, this fills the fresh HashMap with parsed keys, for example "15" becoming 15L.
        // On a miss, it puts the same entries back into the remote map. If the remote call
        // returned null, resultTemp is empty and null is returned.
        for (String parentId : resultTemp.keySet()) {
            result.put(Long.parseLong(parentId), resultTemp.get(parentId));
        }
        return result;
    }

    /**
     * The key holds the template's id, type, tenantKey and isDelete flag, plus customParam and the
     * employee's language.
     */
    @Override
    public FormDataTemplateDto queryDataSourcesByTemplateId(FormdataTemplate formdataTemplate, SimpleEmployee employee,
                                                            Map<String, Object> customParam) {
        Long userId = null;
        if (employee != null) {
            userId = employee.getId();
        }
        String langId = I18nLanguageUtil.getLangType(userId);
        Object[] paramList = {formdataTemplate.getId(), formdataTemplate.getType(), formdataTemplate.getTenantKey(),
                formdataTemplate.getIsDelete(), customParam, langId};
        String secondKey = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "queryGroupDetailsByTempId", paramList)
                .toString();
        FormDataTemplateDto result = (FormDataTemplateDto) formCacheManager.hgetGeneric(
                "form:hash:option:common:key:" + formdataTemplate.getId(), secondKey);
        if (result == null) {
            result = remoteDataSourcesService.queryDataSourcesByTemplateId(formdataTemplate, employee, customParam);
            formCacheManager.hsetGeneric("form:hash:option:common:key:" + formdataTemplate.getId(),
                    secondKey, result, EXPIRE_TIME);
        }
        return result;
    }

    /**
     * Children of one parent id, cached per language. The remote answer is written back without
     * any emptiness check.
     */
    @Override
    public FormDataTemplateDto queryDetailsDtoByTemplateIdAndParentId(Long templateId, Boolean isDelete, String
            parentId, SimpleEmployee employee, Map<String, Object> customParam) {
        Long userId = null;
        if (employee != null) {
            userId = employee.getId();
        }
        String langId = I18nLanguageUtil.getLangType(userId);
        Object[] paramList = {templateId, isDelete, parentId, customParam, langId};
        String secondKey = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "queryDetailsDtoByTemplateIdAndParentId",
                paramList).toString();
        FormDataTemplateDto result = (FormDataTemplateDto) formCacheManager.hgetGeneric
                ("form:hash:option:common:key:" + templateId, secondKey);
        if (result == null) {
            result = remoteDataSourcesService.queryDetailsDtoByTemplateIdAndParentId(templateId, isDelete, parentId,
                    employee, customParam);
            formCacheManager.hsetGeneric("form:hash:option:common:key:" + templateId, secondKey, result,
                    EXPIRE_TIME);
        }
        return result;
    }

    /**
     * Returns detail DTOs for the given ids. Only non-empty lists are cached, and null becomes an
     * empty list.
     */
    @Override
    public List<FormDataTemplateDetailDto> queryDetailsByTemplateIdAndIds(Long templateId, List<String> ids,
                                                                          SimpleEmployee employee, Map<String, Object>
                                                                                  customParam) {
        Long userId = null;
        if (employee != null) {
            userId = employee.getId();
        }
        String langId = I18nLanguageUtil.getLangType(userId);
        Object[] paramList = {templateId, ids, customParam, langId};
        String secondKey = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "queryDetailsByTemplateIdAndIds", paramList)
                .toString();
        List<FormDataTemplateDetailDto> result = (List<FormDataTemplateDetailDto>) formCacheManager.hgetGeneric
                ("form:hash:option:common:key:" + templateId, secondKey);
        if (result == null) {
            result = remoteDataSourcesService.queryDetailsByTemplateIdAndIds(templateId, ids, employee, customParam);
            if (CollectionUtils.isNotEmpty(result)) {
                formCacheManager.hsetGeneric("form:hash:option:common:key:" + templateId, secondKey, result,
                        EXPIRE_TIME);
            }
            if (result == null) {
                result = new ArrayList<>();
            }
        }
        return result;
    }

    /**
     * The key combines the DTO's filter fields with the default ids, customParam and the
     * employee's language.
     */
    @Override
    public List<FormDataTemplateDetailDto> queryDataDetailsDtoByDetails(FormDataTemplateDetailDto detail, List<String>
            detailDefaultId, SimpleEmployee employee, Map<String, Object> customParam) {
        Long userId = null;
        if (employee != null) {
            userId = employee.getId();
        }
        String langId = I18nLanguageUtil.getLangType(userId);
        Object[] paramList = {detail.getTemplateId(), detail.getName(), detail.getParentId(), detail.getDelete()
                , detail.getDetailsLevel(), detail.isArchive(), detail.getValueKey(), detail.isOther(),
                detailDefaultId, customParam, langId};
        String secondKey = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "queryDataDetailsDtoByDetails", paramList)
                .toString();
        List<FormDataTemplateDetailDto> result = (List<FormDataTemplateDetailDto>) formCacheManager.hgetGeneric
                ("form:hash:option:common:key:" + detail.getTemplateId(), secondKey);
        if (result == null) {
            result = remoteDataSourcesService.queryDataDetailsDtoByDetails(detail, detailDefaultId, employee,
                    customParam);
            if (CollectionUtils.isNotEmpty(result)) {
                formCacheManager.hsetGeneric("form:hash:option:common:key:" + detail.getTemplateId(),
                        secondKey, result, EXPIRE_TIME);
            }
            if (result == null) {
                result = new ArrayList<>();
            }
        }
        return result;
    }

    /**
     * Unlike the Long-keyed parent map, this map already has String keys and is cached as it is.
     * Empty maps are not cached, and null becomes an empty map.
     */
    @Override
    public Map<String, List<FormDataTemplateDetailDto>> listDataDetailMapByTemplateAndParentIds(List<String> parentList,
                                                                                                Long templateId,
                                                                                                SimpleEmployee
                                                                                                        employee, Map<String, Object> customParam) {
        Long userId = null;
        if (employee != null) {
            userId = employee.getId();
        }
        String langId = I18nLanguageUtil.getLangType(userId);
        Object[] paramList = {parentList, templateId, customParam, langId};
        String secondKey = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "listDataDetailMapByTemplateAndParentIds",
                paramList).toString();
        Map<String, List<FormDataTemplateDetailDto>> result = (Map<String, List<FormDataTemplateDetailDto>>)
                formCacheManager.hgetGeneric("form:hash:option:common:key:" + templateId, secondKey);
        if (result == null) {
            result = remoteDataSourcesService.listDataDetailMapByTemplateAndParentIds(parentList, templateId, employee
                    , customParam);
            if (result != null && result.size() > 0) {
                formCacheManager.hsetGeneric("form:hash:option:common:key:" + templateId, secondKey, result,
                        EXPIRE_TIME);
            }
            if (result == null) {
                result = new HashMap<>();
            }
        }
        return result;
    }

    /**
     * containName is part of the key, so results with and without names are cached separately for
     * the same ids.
     */
    @Override
    public FormDataTemplateDto queryDetailsByIdsAndValueKeysForCascader(Long templateId, Boolean isDelete, List<String>
            ids, boolean containName, SimpleEmployee employee, Map<String, Object> customParam) {
        Long userId = null;
        if (employee != null) {
            userId = employee.getId();
        }
        String langId = I18nLanguageUtil.getLangType(userId);
        Object[] paramList = {templateId, isDelete, ids, containName, customParam, langId};
        String secondKey = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "queryDetailsByIdsAndValueKeysForCascader",
                paramList).toString();
        FormDataTemplateDto result = (FormDataTemplateDto) formCacheManager.hgetGeneric
                ("form:hash:option:common:key:" + templateId, secondKey);
        if (result == null) {
            result = remoteDataSourcesService.queryDetailsByIdsAndValueKeysForCascader(templateId, isDelete, ids,
                    containName, employee, customParam);
            formCacheManager.hsetGeneric("form:hash:option:common:key:" + templateId, secondKey, result,
                    EXPIRE_TIME);
        }
        return result;
    }

    /**
     * Five-argument query that passes valueKeys through to the remote call and includes them in
     * the key. Empty results are not cached, and null becomes an empty list.
     */
    @Override
    public List<FormdataTemplateDetails> listDataDetailsByTemplateIdAndParam(Long templateId, List<String> valueKeys,
                                                                             List<String> optionNames, Map<String,
                    Object> param, SimpleEmployee employee) {
        Long userId = null;
        if (employee != null) {
            userId = employee.getId();
        }
        String langId = I18nLanguageUtil.getLangType(userId);
        Object[] paramList = {templateId, valueKeys, optionNames, param, langId};
        String secondKey = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "listDataDetailsByTemplateIdAndParam",
                paramList).toString();
        List<FormdataTemplateDetails> result = (List<FormdataTemplateDetails>) formCacheManager.hgetGeneric
                ("form:hash:option:common:key:" + templateId, secondKey);
        if (result == null) {
            result = remoteDataSourcesService.listDataDetailsByTemplateIdAndParam(templateId, valueKeys, optionNames,
                    param, employee);
            if (CollectionUtils.isNotEmpty(result)) {
                formCacheManager.hsetGeneric("form:hash:option:common:key:" + templateId, secondKey, result,
                        EXPIRE_TIME);
            }
            if (result == null) {
                result = new ArrayList<>();
            }
        }
        return result;
    }

    /**
     * The key is built from templateId, templateDetailId and param alone. The remote answer is
     * written back without checking it.
     */
    @Override
    public FormDataTemplateDetailExtraDto getTemplateExtraDto(Long templateId, String templateDetailId,
                                                              SimpleEmployee employee, Map<String, Object> param) {
        Object[] paramList = {templateId, templateDetailId, param};
        String secondKey = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "getTemplateExtraDto", paramList).toString();
        FormDataTemplateDetailExtraDto result = (FormDataTemplateDetailExtraDto) formCacheManager.hgetGeneric
                ("form:hash:option:common:key:" + templateId, secondKey);
        if (result == null) {
            result = remoteDataSourcesService.getTemplateExtraDto(templateId, templateDetailId, employee, param);
            formCacheManager.hsetGeneric("form:hash:option:common:key:" + templateId, secondKey, result,
                    EXPIRE_TIME);
        }
        return result;
    }

    /**
     * Feeds listFieldOptionByEntity. The key includes needTrans and the employee's language, and
     * null becomes an empty list.
     */
    @Override
    public List<FormdataTemplateDetails> queryDetailsByValueKeysAndTemplateId(Long templateId, List<String> ids,
                                                                              boolean needTrans, SimpleEmployee
                                                                                      employee) {
        Long userId = null;
        if (employee != null) {
            userId = employee.getId();
        }
        String langId = I18nLanguageUtil.getLangType(userId);
        Object[] paramList = {templateId, ids, needTrans, langId};
        String secondKey = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "queryDetailsByValueKeysAndTemplateId",
                paramList).toString();
        List<FormdataTemplateDetails> result = (List<FormdataTemplateDetails>) formCacheManager.hgetGeneric
                ("form:hash:option:common:key:" + templateId, secondKey);
        if (result == null) {
            result = remoteDataSourcesService.queryDetailsByValueKeysAndTemplateId(templateId, ids, needTrans,
                    employee);
            if (CollectionUtils.isNotEmpty(result)) {
                formCacheManager.hsetGeneric("form:hash:option:common:key:" + templateId, secondKey, result,
                        EXPIRE_TIME);
            }
            if (result == null) {
                result = new ArrayList<>();
            }
        }
        return result;
    }

    /**
     * The page number, page size and auto-count flag are in the key, so each page is cached
     * separately under the filter object's template id.
     */
    @Override
    public List<FormdataTemplateDetails> queryDetailsByEntityPage(FormdataTemplateDetails formDataTemplateDetails,
                                                                  Page<FormdataTemplateDetails> page, SimpleEmployee
                                                                          employee) {
        Object[] paramList = {formDataTemplateDetails, page.getPageNo(), page.getPageSize(), page.isAutoCount()};
        String secondKey = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "queryDetailsByEntityPage", paramList)
                .toString();
        List<FormdataTemplateDetails> result = (List<FormdataTemplateDetails>) formCacheManager.hgetGeneric
                ("form:hash:option:common:key:" + formDataTemplateDetails.getTemplateId(), secondKey);
        if (result == null) {
            result = remoteDataSourcesService.queryDetailsByEntityPage(formDataTemplateDetails, page, employee);
            if (CollectionUtils.isNotEmpty(result)) {
                formCacheManager.hsetGeneric("form:hash:option:common:key:" + formDataTemplateDetails
                        .getTemplateId(), secondKey, result, EXPIRE_TIME);
            }
            if (result == null) {
                result = new ArrayList<>();
            }
        }
        return result;

    }

    /**
     * Uncached from here down to the option-building helpers: each of these methods hands its
     * arguments straight to the remote service and returns its answer.
     */
    @Override
    public List<FormdataTemplateDetails> queryDetailsByIds(List<Long> ids) {
        return remoteDataSourcesService.queryDetailsByIds(ids);
    }

    @Override
    public List<FormdataTemplateDetails> listDataSourceDetailsByEntity(FormDataTemplateSearchEntity entity,
                                                                       SimpleEmployee employee) {
        return remoteDataSourcesService.listDataSourceDetailsByEntity(entity, employee);
    }

    @Override
    public FormDataTemplateRel saveFormDataTemplateRel(FormDataTemplateRel formDataTemplateRel, SimpleEmployee
            employee) {
        return remoteDataSourcesService.saveFormDataTemplateRel(formDataTemplateRel, employee);
    }

    /**
     * Lists templates by id with needTrans false and an empty params map, through the remote
     * template list call.
     */
    @Override
    public List<FormdataTemplate> listDataSourceByIds(List<Long> ids, SimpleEmployee employee) {
        return remoteDataSourcesService.listFormDataTemplate(ids, false, employee, new HashMap<>());
    }

    @Override
    public List<FormdataTemplate> queryDataListByLevelType(FormdataTemplate dataTemplate, SimpleEmployee employee,
                                                           Map<String, Object> params) {
        return remoteDataSourcesService.queryDataListByLevelType(dataTemplate, employee, params);
    }

    @Override
    public Map<String, Map<String, String>> listOptionStyleConfig(List<Long> templateIds) {
        return remoteDataSourcesService.listOptionStyleConfig(templateIds);
    }

    @Override
    public Map<Long, List<FormdataTemplateDetails>> listDataDetailsByTemplateIds(List<Long> templateIds,
                                                                                 boolean onlyOther,
                                                                                 boolean needMultiLanguage,
                                                                                 FormdataTemplateDetails
                                                                                         details, Map<String,
                    Object> params, SimpleEmployee employee) {
        return remoteDataSourcesService.listDataDetailsByTemplateIds(templateIds, onlyOther, needMultiLanguage,
                details, params, employee);
    }

    @Override
    public Map<Long, Map<String, String>> getValueKeyByTemplateId(List<SearchRelateEntity> searchRelateEntityList,
                                                                  boolean needMultiLanguage, SimpleEmployee employee,
                                                                  Map<String, Object> param) {
        return remoteDataSourcesService.getValueKeyByTemplateId(searchRelateEntityList, needMultiLanguage, employee
                , param);
    }

    @Override
    public Page<FormdataTemplateDetails> queryDetailsPageByEntity(FormdataTemplateDetails formDataTemplateDetails,
                                                                   Page<FormdataTemplateDetails> page, SimpleEmployee
                                                                           employee) {
        return remoteDataSourcesService.queryDetailsPageByEntity(formDataTemplateDetails, page, employee);
    }

    @Override
    public List<FormdataTemplateDetails> listFormDataTemplateDetailByIds(List<Long> detailIds, Integer delete,
                                                                         SimpleEmployee employee, Map<String, Object>
                                                                                 params) {
        return remoteDataSourcesService.listFormDataTemplateDetailByIds(detailIds, delete, employee, params);
    }

    @Override
    public List<FormdataTemplate> listFormDataTemplate(List<Long> templateIds, boolean needTrans, SimpleEmployee
            employee, Map<String, Object> params) {
        return remoteDataSourcesService.listFormDataTemplate(templateIds, needTrans, employee, params);
    }

    /**
     * Converts cached template details for the given valueKeys into FieldOptions after three
     * filters. An optional detailLevel param restricts the level. deleteType true keeps only
     * deleted details, false keeps only live ones, and null keeps both. needArchive false drops
     * archived details. For example, deleteType false with needArchive false keeps only live,
     * unarchived details.
     */
    @Override
    public List<FieldOption> listFieldOptionByEntity(Long templateId, List<String> valueKeys, Boolean deleteType,
                                                     boolean needArchive, boolean needTrans, SimpleEmployee employee
            , Map<String, Object> params) {
        List<FormdataTemplateDetails> formDataTemplateDetails = queryDetailsByValueKeysAndTemplateId(templateId,
                valueKeys, needTrans, employee);
        List<FieldOption> fieldOptionList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(formDataTemplateDetails)) {
            for (FormdataTemplateDetails formdataTemplateDetails : formDataTemplateDetails) {
                // 查询某个层级的选择项
                if (params != null && params.containsKey("detailLevel") && params.get("detailLevel") != null) {
                    // Compared case-insensitively with the detail's level. An empty level string
                    // applies no restriction.
                    String detailLevel = params.get("detailLevel").toString();
                    if (StringUtils.isNotEmpty(detailLevel) && !detailLevel.equalsIgnoreCase(formdataTemplateDetails
                            .getDetailsLevel())) {
                        continue;
                    }
                }
                // 是否过滤删除状态
                if (deleteType != null && (deleteType && !formdataTemplateDetails.getIsDelete() || !deleteType &&
                        formdataTemplateDetails.getIsDelete())) {
                    // Reached when deleteType is true and the detail is live, or false and the
                    // detail is deleted.
                    continue;
                }
                // 是否需要归档数据
                if (needArchive) {
                    // needArchive true keeps archived and unarchived details alike.
                    FieldOption fieldOption = FieldOption.toFieldOption(formdataTemplateDetails);
                    fieldOptionList.add(fieldOption);
                    continue;
                }
                // 不归档数据，过滤归档数据
                if (!needArchive && !formdataTemplateDetails.isArchive()) {
                    // needArchive false keeps only unarchived details. Archived ones reach the end
                    // of the loop body without being added.
                    FieldOption fieldOption = FieldOption.toFieldOption(formdataTemplateDetails);
                    fieldOptionList.add(fieldOption);
                    continue;
                }
            }
        }
        return fieldOptionList;
    }

    /**
     * Maps each filtered option's valueKey to its name. When valueKeys repeat, the last option
     * wins. The result is an empty map, never null, when nothing matches.
     */
    @Override
    public Map<String, String> getTemplateOptionName(Long templateId, List<String> valueKeys, Boolean deleteType,
                                                     boolean needArchive, boolean needTrans, SimpleEmployee employee,
                                                     Map<String, Object> params) {
        List<FieldOption> fieldOptionList = listFieldOptionByEntity(templateId, valueKeys, deleteType, needArchive,
                needTrans, employee, params);
        Map<String, String> optionValueAndNameMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(fieldOptionList)) {
            for (FieldOption fieldOption : fieldOptionList) {
                optionValueAndNameMap.put(fieldOption.getValueKey(), fieldOption.getName());
            }
        }
        return optionValueAndNameMap;
    }

    @Override
    public List<FormdataTemplate> listFormDataTemplateFilter(List<Long> templateIds, Integer deleteType, boolean
            needTrans, SimpleEmployee employee, Map<String, Object> params) {
        return remoteDataSourcesService.listFormDataTemplateFilter(templateIds, deleteType, needTrans, employee,
                params);
    }

    @Override
    public List<FormDataTemplateRel> batchSaveFormDataTemplateRel(List<FormDataTemplateRel> formDataTemplateRelList,
                                                                  SimpleEmployee employee) {
        return remoteDataSourcesService.batchSaveFormDataTemplateRel(formDataTemplateRelList, employee);
    }

    /**
     * Helper for option resolution that does not override an interface method. It differs from the
     * five-argument variant in several ways: valueKeys is sent as null and left out of the key; an
     * empty cached list counts as a miss; the write carries no EXPIRE_TIME argument; and any
     * exception from the cache or the remote call is logged, after which the remote call is made
     * once more without the cache.
     */
    public List<FormdataTemplateDetails> listDataDetailsByTemplateIdAndParam(Long templateId, List<String> optionNames,
                                                                             Map<String,
                    Object> param, SimpleEmployee employee) {
        Long userId = null;
        if (employee != null) {
            userId = employee.getId();
        }
        String langId = I18nLanguageUtil.getLangType(userId);
        Object[] paramList = {templateId, optionNames, param, langId};
        String secondKey = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "listDataDetailsByTemplateIdAndParam",
                paramList).toString();
        List<FormdataTemplateDetails> formdataTemplateDetails;
        try {
            formdataTemplateDetails = (List<FormdataTemplateDetails>) formCacheManager.hgetGeneric(
                    "form:hash:option:common:key:" + templateId, secondKey);
            // isEmpty covers both a miss and a cached empty list, so an empty answer is always
            // queried again.
            if (CollectionUtils.isEmpty(formdataTemplateDetails)) {
                formdataTemplateDetails = remoteDataSourcesService.listDataDetailsByTemplateIdAndParam(templateId,
                        null, optionNames, param, employee);
                if(CollectionUtils.isNotEmpty(formdataTemplateDetails)){
                    formCacheManager.hsetGeneric("form:hash:option:common:key:" + templateId, secondKey,
                            formdataTemplateDetails);
                }
            }
        } catch (Exception e) {
            logger.error("查询选项名称异常{}", e.getMessage(), e);
            // This call bypasses the cache. If it also throws, the exception leaves this method
            // and reaches the per-param catch in listFieldOptionByFieldIdAndParam, which skips
            // that param.
            formdataTemplateDetails = remoteDataSourcesService.listDataDetailsByTemplateIdAndParam(templateId, null,
                    optionNames, param, employee);
        }
        return formdataTemplateDetails;
    }
}
