/*
 * Keeps, per tenant, the stored display text of each field-and-option pair of form data, matched
 * on the key fieldId_optionId. Writes go through handleReddByFormData, which fills missing tenant
 * keys, reads the texts already stored for the given pairs, inserts the new pairs and updates only
 * those whose text changed; refreshFormDataRedundancy feeds it with texts built by
 * RedundancyToolService. Reads for browsers query the asked field and option ids in the user's
 * language, group the found texts by form data id and field, and list apart the fields with any
 * missing text. DAO calls run inside lambdas handed to the listPartitions helpers.
 */
package com.zalmevel.common.form.data.service.impl;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.browser.FdBrowserDataDto;
import com.zalmevel.common.form.browser.data.FormBrowserEntityDto;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.dao.FormDataRedundancyDao;
import com.zalmevel.common.form.data.entity.FormDataRedundancy;
import com.zalmevel.common.form.data.service.FormDataRedundancyService;
import com.zalmevel.common.form.dto.data.FormDataRedundancyDto;
import com.zalmevel.common.form.param.FormDataRedundancyParam;
import com.zalmevel.common.form.service.RedundancyToolService;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The redundant (copied) texts of option values of form data: for each field and option id the
 * text shown, kept so that lists and browsers can show a value without asking its source again.
 */
@Service
public class FormDataRedundancyServiceImpl implements FormDataRedundancyService {

    @Autowired
    private FormDataRedundancyDao formDataRedundancyDao;

    @Autowired
    private RedundancyToolService redundancyToolService;

    /**
     * Each row without an id gets a newly generated one before the insert, while rows that already
     * carry an id keep it. A null or empty list returns at once and reaches no DAO call.
     */
    @Override
    public void batchSave(List<FormDataRedundancy> redundancyList) {
        if (CollectionUtils.isEmpty(redundancyList)) {
            return;
        }
        for (FormDataRedundancy redundancy : redundancyList) {
            if (redundancy.getId() == null) {
                redundancy.setId(IdGenerator.generate());
            }
        }
        listPartitionsVoid(redundancyList, list -> {
            formDataRedundancyDao.batchSave(list);
            return null;
        });
    }

    @Override
    public void batchSave(List<FormDataRedundancy> redundancies, SimpleEmployee employee) {
        // Tenant keys are filled only where they are null, and then the rows are saved as above.
        withTenant(redundancies, employee);
        batchSave(redundancies);
    }

    @Override
    public List<FormDataRedundancy> queryByFieldIdAndOptionId(List<Long> fieldIds, List<String> optionIds, String tenantKey) {
        // Looks up stored texts with no language, passing one tenant key with each pair of id
        // lists the helper hands over.
        return listPartitionsTwoParams(fieldIds, optionIds,
                (fieldIdList, optionIdList) -> formDataRedundancyDao.queryByFieldIdAndOptionId(fieldIdList, optionIdList, tenantKey));
    }

    @Override
    public List<FormDataRedundancy> queryByFieldIdAndOptionIdI18n(List<Long> fieldIds, List<String> optionIds, String tenantKey, Integer langId) {
        return listPartitionsTwoParams(fieldIds, optionIds,
                (fieldIdList, optionIdList) -> formDataRedundancyDao.queryByFieldIdAndOptionIdI18n(fieldIdList, optionIdList, tenantKey, langId));
    }

    @Override
    public void batchUpdate(List<FormDataRedundancy> redundancies, SimpleEmployee employee) {
        withTenant(redundancies, employee);
        batchUpdate(redundancies);
    }

    @Override
    public void batchUpdate(List<FormDataRedundancy> redundancies) {
        listPartitionsVoid(redundancies, list -> {
            formDataRedundancyDao.batchUpdate(list);
            return null;
        });
    }

    /** The texts in the employee's language (any language when there is no employee). */
    @Override
    public List<FormDataRedundancy> queryFormDataRedundancy(List<Long> fieldIds, List<String> optionIds, String tenantKey, SimpleEmployee employee) {
        // No employee, or no employee id, means no language can be looked up, so the query without
        // language is used. Otherwise the language id comes from the employee and the I18n query
        // is used. The third argument is null in both calls.
        if (employee == null || employee.getEmployeeId() == null) {
            return listPartitionsTwoParams(fieldIds, optionIds,
                    (fieldIdList, optionIdList) -> formDataRedundancyDao.queryFormDataRedundancy(fieldIdList, optionIdList, null, tenantKey));
        }
        int langId = I18nLanguageUtil.getLangId(employee.getEmployeeId());
        return listPartitionsTwoParams(fieldIds, optionIds,
                (fieldIdList, optionIdList) -> formDataRedundancyDao.queryFormDataRedundancyI18n(fieldIdList, optionIdList, null, tenantKey, langId));
    }

    @Override
    public void refreshFormDataRedundancy(List<FormData> data, SimpleEmployee employee) {
        // Null or empty data does nothing; otherwise the texts RedundancyToolService builds for
        // the data are merged into storage.
        if (CollectionUtils.isNotEmpty(data)) {
            handleReddByFormData(redundancyToolService.getRedundancyMsgByFormData(data, employee), employee);
        }
    }

    /**
     * New field/option texts are saved, changed ones updated, unchanged ones left; texts are the
     * user's tenant's.
     */
    @Override
    public void handleReddByFormData(List<FormDataRedundancy> formDataRedundancyList, SimpleEmployee user) {
        if (CollectionUtils.isEmpty(formDataRedundancyList)) {
            return;
        }
        // Missing tenant keys are filled from the user first, because the lookup below uses the
        // first item's tenant key for the whole list.
        withTenant(formDataRedundancyList, user);
        String tenantKey = formDataRedundancyList.get(0).getTenantKey();
        List<Long> fieldIds = new ArrayList<>();
        List<String> optionIds = new ArrayList<>();
        for (FormDataRedundancy redd : formDataRedundancyList) {
            fieldIds.add(fieldId(redd));
            optionIds.add(redd.getOptionId());
        }
        // Stored rows are keyed as fieldId_optionId, so field 12 with option "a" gives "12_a".
        Map<String, FormDataRedundancy> stored = new HashMap<>();
        List<FormDataRedundancy> storedList = queryByFieldIdAndOptionId(fieldIds, optionIds, tenantKey);
        if (storedList != null) {
            storedList.forEach(redd -> stored.put(key(redd), redd));
        }
        // toSave is a map on the same key, so when the input holds one pair twice only the last
        // item is inserted. toUpdate is a plain list and keeps every changed item.
        Map<String, FormDataRedundancy> toSave = new HashMap<>();
        List<FormDataRedundancy> toUpdate = new ArrayList<>();
        for (FormDataRedundancy redd : formDataRedundancyList) {
            if (fieldId(redd) == null || redd.getOptionId() == null) {
                continue;
            }
            FormDataRedundancy old = stored.get(key(redd));
            // A pair not yet stored is inserted. A stored pair is updated only when its content
            // differs by Objects.equals (two nulls count as equal), and it takes the stored row's
            // id so the update hits that row. Equal texts are left alone.
            if (old == null) {
                toSave.put(key(redd), redd);
            } else if (!Objects.equals(old.getContent(), redd.getContent())) {
                redd.setId(old.getId());
                toUpdate.add(redd);
            }
        }
        // batchSave gives the new rows their ids and returns at once when nothing is new.
        batchSave(new ArrayList<>(toSave.values()));
        batchUpdate(toUpdate);
    }

    /** The stored texts of the asked values, by field id (values without a stored text left out). */
    @Override
    public Map<String, List<FormDataRedundancyDto>> queryRedundancyForBrowser(FormDataRedundancyParam formDataRedundancyParam, SimpleEmployee simpleEmployee) {
        // Flattens the grouped result of the method below. The NotMatchFieldIdMap entry is
        // skipped, and texts of one field from different form data ids merge under that field id
        // with one entry per option id. For example, data 1 and data 2 both showing option "x" of
        // field "5" give a single entry for "5".
        Map<String, List<FormDataRedundancyDto>> result = new HashMap<>();
        Map<String, Map<String, List<FormBrowserEntityDto>>> found = queryRedundancyForBrowserByFdBrowserDataDto(formDataRedundancyParam, simpleEmployee);
        found.forEach((dataId, fieldMap) -> {
            if (!"NotMatchFieldIdMap".equals(dataId)) {
                fieldMap.forEach((fieldId, entities) -> entities.forEach(entity -> {
                    FormDataRedundancy redd = (FormDataRedundancy) entity.getData();
                    FormDataRedundancyDto dto = new FormDataRedundancyDto();
                    dto.setFieldId(fieldId(redd));
                    dto.setOptionId(redd.getOptionId());
                    dto.setContent(redd.getContent());
                    List<FormDataRedundancyDto> list = result.computeIfAbsent(fieldId, key -> new ArrayList<>());
                    if (list.stream().noneMatch(d -> Objects.equals(d.getOptionId(), dto.getOptionId()))) {
                        list.add(dto);
                    }
                }));
            }
        });
        return result;
    }

    /**
     * The stored texts of the asked values: for each form data id, field id to its values (id and
     * text, the stored record as data) when every value of the field has a stored text; the fields
     * some value of which has none are listed under "NotMatchFieldIdMap" (to be read from their
     * sources).
     */
    @Override
    public Map<String, Map<String, List<FormBrowserEntityDto>>> queryRedundancyForBrowserByFdBrowserDataDto(FormDataRedundancyParam request, SimpleEmployee simpleEmployee) {
        // A null request, or a null or empty data map, gives an empty map with no
        // NotMatchFieldIdMap entry.
        Map<String, Map<String, List<FormBrowserEntityDto>>> result = new HashMap<>();
        Map<String, List<FdBrowserDataDto>> dataDtoMap = request == null ? null : request.getDataDtoMap();
        if (dataDtoMap == null || dataDtoMap.isEmpty()) {
            return result;
        }
        List<Long> fieldIds = new ArrayList<>();
        List<String> optionIds = new ArrayList<>();
        // Only entries whose field id is all digits and that have browser data ids are queried.
        // All their option ids go into one flat list beside the field ids.
        dataDtoMap.values().stream().filter(Objects::nonNull).flatMap(List::stream).filter(Objects::nonNull).forEach(dto -> {
            if (StringUtils.isNumeric(dto.getFieldId()) && dto.getBrowserDataIds() != null) {
                fieldIds.add(Long.valueOf(dto.getFieldId()));
                optionIds.addAll(dto.getBrowserDataIds());
            }
        });
        Map<String, FormDataRedundancy> stored = new HashMap<>();
        // With no numeric field id no query is made, so every field below that has option ids
        // lands in NotMatchFieldIdMap. Tenant key and language come from the employee; without an
        // employee the tenant key is null.
        List<FormDataRedundancy> storedList = fieldIds.isEmpty() ? null
                : queryFormDataRedundancy(fieldIds, optionIds, simpleEmployee == null ? null : simpleEmployee.getTenantKey(), simpleEmployee);
        if (storedList != null) {
            storedList.forEach(redd -> stored.put(key(redd), redd));
        }
        Map<String, List<FormBrowserEntityDto>> notMatch = new HashMap<>();
        for (Map.Entry<String, List<FdBrowserDataDto>> entry : dataDtoMap.entrySet()) {
            Map<String, List<FormBrowserEntityDto>> fieldMap = new HashMap<>();
            if (entry.getValue() != null) {
                for (FdBrowserDataDto dto : entry.getValue()) {
                    // Entries with no field id or no option ids are skipped, so they appear in
                    // neither map.
                    if (dto == null || dto.getFieldId() == null || CollectionUtils.isEmpty(dto.getBrowserDataIds())) {
                        continue;
                    }
                    List<FormBrowserEntityDto> entities = new ArrayList<>();
                    for (String optionId : dto.getBrowserDataIds()) {
                        // The key is built from the field id text, so a non-numeric field id,
                        // never queried above, finds nothing and its field is listed as not
                        // matched.
                        FormDataRedundancy redd = stored.get(dto.getFieldId() + "_" + optionId);
                        if (redd == null) {
                            // One missing text drops the whole field rather than giving a partial
                            // list. For example, option ids ["x","y"] with only "5_x" stored put
                            // field "5" under NotMatchFieldIdMap.
                            entities = null;
                            break;
                        }
                        entities.add(FormBrowserEntityDto.createRealDto(optionId, redd.getContent(), redd));
                    }
                    if (entities == null) {
                        // notMatch is shared by all form data ids and holds only empty lists, so
                        // it just names the fields. A field missing for one form data id is listed
                        // there even if it matched for another.
                        notMatch.put(dto.getFieldId(), new ArrayList<>());
                    } else {
                        fieldMap.put(dto.getFieldId(), entities);
                    }
                }
            }
            // Every form data id gets an entry, which is empty when none of its fields matched.
            result.put(entry.getKey(), fieldMap);
        }
        result.put("NotMatchFieldIdMap", notMatch);
        return result;
    }

    @Override
    public void cleanFormDataRedundancy(List<Long> fieldIds, List<String> optionIds, SimpleEmployee simpleEmployee) {
        listPartitionsTwoParams(fieldIds, optionIds, (fieldIdList, optionIdList) -> {
            // Needs a non-null employee, whose tenant key limits the clean. The lambda returns
            // null because the helper takes a function with a result.
            formDataRedundancyDao.cleanFormDataRedundancy(fieldIdList, optionIdList, simpleEmployee.getTenantKey());
            return null;
        });
    }

    /**
     * Fills only null tenant keys, so items that already have a tenant keep it. A null list or a
     * null employee changes nothing.
     */
    private static void withTenant(List<FormDataRedundancy> redundancies, SimpleEmployee employee) {
        if (redundancies != null && employee != null) {
            redundancies.stream().filter(redd -> redd.getTenantKey() == null).forEach(redd -> redd.setTenantKey(employee.getTenantKey()));
        }
    }

    /**
     * A missing field gives null, which key() turns into the text "null".
     */
    private static Long fieldId(FormDataRedundancy redd) {
        return redd.getField() == null ? null : redd.getField().getId();
    }

    private static String key(FormDataRedundancy redd) {
        return fieldId(redd) + "_" + redd.getOptionId();
    }
}
