/*
 * Turns the option selections stored for form fields into option objects, selection counts and
 * operator lists. Each public method first resolves field ids into FormTableField records, which
 * carry the field plus its physical table and column, through FormTableFieldService. Many methods
 * retry the lookup through the complex-field variant when the direct lookup returns nothing. The
 * first or the matching record is then handed to FormTableOptionDao, and the comma-joined column
 * values it returns are split into one entry per option. The multi-field counting methods are
 * built on querySelectedTimesByFieldId and merge or sum its option-id/times maps, while overloads
 * without an employee use the current UserContext user.
 */
package com.zalmevel.common.form.physical.service.imp;

import com.google.common.collect.Lists;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.dto.field.option.FieldOptionNumberDto;
import com.zalmevel.common.form.dto.form.FormLocalDto;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.option.FieldOptionDao;
import com.zalmevel.common.form.physical.dao.FormTableDataRedundancyDao;
import com.zalmevel.common.form.physical.dao.FormTableOptionDao;
import com.zalmevel.common.form.physical.entity.FormTableDataRedundancy;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.common.form.physical.service.FormTableOptionService;
import com.zalmevel.common.form.searchentity.FieldOptionSearchEntity;
import com.zalmevel.common.form.searchentity.FormDataOptionSearchEntity;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.context.UserContext;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FormTableOptionServiceImpl implements FormTableOptionService {

    @Autowired
    private FormTableOptionDao formTableOptionDao;
    /**
     * Resolves field ids into FormTableField records. Every method calls it first, and the DAO
     * queries depend on the table and column information it supplies.
     */
    @Autowired
    private FormTableFieldService formTableFieldService;
    @Autowired
    private FieldOptionDao fieldOptionDao;
    /**
     * Only getDataOptionByFormData uses this DAO, to read the stored content text and content
     * types that go with each selected option.
     */
    @Autowired
    private FormTableDataRedundancyDao formTableDataRedundancyDao;


    /**
     * Resolves every requested field at once and gets the matching rows for dataId in one DAO
     * call. Each row can yield several options, and all of them are flattened into one list with
     * no de-duplication. No rows gives a new empty list.
     */
    @Override
    public List<FormDataOption> queryDetailsByFieldIds(Long dataId, List<Long> fieldIds, SimpleEmployee employee) {
        List<FormDataOption> dataOptionList = new ArrayList<>();
        List<FormTableField> fieldAndTableInfoByFieldIds = formTableFieldService.getFieldAndTableInfoByFieldIds(fieldIds, null, employee);
        List<HashMap<String, Object>> hashMaps = formTableOptionDao.queryDetailsByFieldIds(dataId, fieldAndTableInfoByFieldIds, employee);
        if (CollectionUtils.isEmpty(hashMaps)) {
            return new ArrayList<>();
        }
        // A null column becomes a one-element array holding null. So a row without OPTION_ID still
        // yields one option whose id is null, and the isNotBlank guards below leave the other
        // properties unset for such null entries.
        hashMaps.forEach(
                m -> {
                    // 选中的选项数组
                    String[] optionIds = m.get("OPTION_ID") != null ? m.get("OPTION_ID").toString().split(",") : new String[1];
                    // 选中选项目标id数组
                    String[] targetIds = m.get("TARGET_ID") != null ? m.get("TARGET_ID").toString().split(",") : new String[1];
                    // 选中选项所属类型
                    String[] types = m.get("TYPE") != null ? m.get("TYPE").toString().split(",") : new String[1];
                    // 自定义内容
                    String[] contents = m.get("CONTENT") != null ? m.get("CONTENT").toString().split(",") : new String[1];
                    // The four columns are parallel lists: the i-th entry of each describes the
                    // same option. Example: OPTION_ID "3,5" with TARGET_ID "10,11" gives option 3
                    // with target 10 and option 5 with target 11. The loop runs over optionIds;
                    // missing target, type and content entries are left unset.
                    for (int i = 0; i < optionIds.length; i++) {
                        FormDataOption option = new FormDataOption();
                        option.setOptionId(optionIds[i]);
                        if (i < targetIds.length && StringUtils.isNotBlank(targetIds[i])) {
                            // TARGET_ID entries must be numeric text. For example, "10" becomes
                            // 10L, and Long.parseLong throws NumberFormatException on anything
                            // else.
                            option.setTargetId(Long.parseLong(targetIds[i]));
                        }
                        if (i < types.length && StringUtils.isNotBlank(types[i])) {
                            // ModuleSource.valueOf needs the text to match an enum constant name
                            // exactly, including case. Any other text throws
                            // IllegalArgumentException.
                            option.setType(ModuleSource.valueOf(types[i]));
                        }
                        if (i < contents.length && StringUtils.isNotBlank(contents[i])) {
                            option.setContent(contents[i]);
                        }
                        dataOptionList.add(option);
                    }
                }
        );

        return dataOptionList;
    }

    /**
     * Lists options of one field through the DAO, searching either the whole complex field or only
     * the plain field, and always querying with the single record whose form field id equals
     * fieldId.
     */
    @Override
    public List<FieldOption> listExistFieldOption(FieldOptionSearchEntity fieldOptionSearchEntity,
                                                  Page<FieldOption> page, SimpleEmployee employee) {
        List<FormTableField> fieldAndTableInfoByFieldIds = new ArrayList<>();
        // Chooses the lookup mode. For example, complexFieldId 7 with fieldId 12 loads every
        // record of complex field 7. A complexFieldId of 12, equal to fieldId, or one that is null
        // or 0, loads field 12 directly.
        if (fieldOptionSearchEntity.getComplexFieldId() != null && fieldOptionSearchEntity.getComplexFieldId() > 0 && !fieldOptionSearchEntity.getComplexFieldId().equals(fieldOptionSearchEntity.getFieldId())) {
            // The double-brace initializer creates an anonymous ArrayList subclass holding one id.
            // The serialVersionUID exists because ArrayList is Serializable, and the same pattern
            // recurs throughout this class.
            fieldAndTableInfoByFieldIds.addAll(formTableFieldService.getFieldAndTableInfoByComplexFieldIds(new ArrayList<Long>() {
                private static final long serialVersionUID = -6827969200331032100L;

                {
                    add(fieldOptionSearchEntity.getComplexFieldId());
                }
            }, null, employee));
        } else {
            fieldAndTableInfoByFieldIds.addAll(formTableFieldService.getFieldAndTableInfoByFieldIds(new ArrayList<Long>() {
                private static final long serialVersionUID = -2220999951038914006L;

                {
                    add(fieldOptionSearchEntity.getFieldId());
                }
            }, null, employee));
        }
        if (fieldAndTableInfoByFieldIds.size() > 0) {
            FormTableField fieldObj = null;
            // The first record whose form field id equals fieldId is used, even when the complex
            // lookup returned several records.
            for (FormTableField field : fieldAndTableInfoByFieldIds) {
                if (field.getFormField().getId().equals(fieldOptionSearchEntity.getFieldId())) {
                    fieldObj = field;
                    break;
                }
            }
            // Neither lookup mode produced the requested field, so an empty list is returned
            // without touching the DAO.
            if (fieldObj == null) {
                return new ArrayList<>();
            }
            // When no page is given, a default Page(1, 100) is passed instead.
            return formTableOptionDao.listExistFieldOption(fieldOptionSearchEntity, fieldObj, page == null ? new Page<>(1, 100) : page, employee);
        }
        return new ArrayList<>();
    }

    /**
     * Same lookup choice as listExistFieldOption. However, it can pass several records to the DAO:
     * the exact field, and the sibling fields of the same complex field.
     */
    @Override
    public List<FieldOption> listFieldOptionHasData(FieldOptionSearchEntity fieldOptionSearchEntity,
                                                    Page<FieldOption> page, SimpleEmployee employee) {
        List<FormTableField> fieldAndTableInfoByFieldIds = new ArrayList<>();
        if (fieldOptionSearchEntity.getComplexFieldId() != null && fieldOptionSearchEntity.getComplexFieldId() > 0 && !fieldOptionSearchEntity.getComplexFieldId().equals(fieldOptionSearchEntity.getFieldId())) {
            fieldAndTableInfoByFieldIds.addAll(formTableFieldService.getFieldAndTableInfoByComplexFieldIds(new ArrayList<Long>() {
                private static final long serialVersionUID = 1693077697719208062L;

                {
                    add(fieldOptionSearchEntity.getComplexFieldId());
                }
            }, null, employee));
        } else {
            fieldAndTableInfoByFieldIds.addAll(formTableFieldService.getFieldAndTableInfoByFieldIds(new ArrayList<Long>() {
                private static final long serialVersionUID = -5065598732587109453L;

                {
                    add(fieldOptionSearchEntity.getFieldId());
                }
            }, null, employee));
        }
        if (fieldAndTableInfoByFieldIds.size() > 0) {
            List<FormTableField> fieldObjs = new ArrayList<>();
            // Order matters here. A record for fieldId is added and ends the scan, but sub-fields
            // of complexFieldId met before it stay in the list. With records [A (complex 7), B (id
            // 12)], fieldId 12 and complexFieldId 7, both are kept; in the order [B, A], only B is
            // kept.
            for (FormTableField field : fieldAndTableInfoByFieldIds) {
                if (field.getFormField().getId().equals(fieldOptionSearchEntity.getFieldId())) {
                    fieldObjs.add(field);
                    break;
                } else if (field.getFormField().getComplexField() != null && field.getFormField().getComplexField().getId().equals(fieldOptionSearchEntity.getComplexFieldId())) {
                    fieldObjs.add(field);
                }
            }
            if (CollectionUtils.isEmpty(fieldObjs)) {
                return new ArrayList<>();
            }
            return formTableOptionDao.listFieldOptionHasData(fieldOptionSearchEntity, fieldObjs, page == null ? new Page<>(1, 100) : page, employee);
        }
        return new ArrayList<>();
    }

    /**
     * Counts how often optionId was selected, using only the first record found. A null or empty
     * fieldIds, or no record from either lookup, gives 0.
     */
    @Override
    public Integer querySelectedTimesByOptionIdAndFieldIds(Long formDataId, List<Long> fieldIds, Long optionId, SimpleEmployee employee) {
        if (fieldIds != null && fieldIds.size() > 0) {
            List<FormTableField> fieldAndTableInfoByFieldIds = formTableFieldService.getFieldAndTableInfoByFieldIds(fieldIds, null, employee);
            // The same ids are retried as complex-field ids when no plain field matches.
            if (fieldAndTableInfoByFieldIds.size() == 0) {
                fieldAndTableInfoByFieldIds = formTableFieldService.getFieldAndTableInfoByComplexFieldIds(fieldIds, null, employee);
            }
            if (fieldAndTableInfoByFieldIds.size() > 0) {
                return formTableOptionDao.querySelectedTimesByOptionIdAndFieldIds(formDataId, fieldAndTableInfoByFieldIds.get(0), optionId, employee);
            }
        }
        return 0;
    }

    /**
     * Merges the per-field counts of querySelectedTimesByFieldId into one list. An option already
     * present adds its times to the existing map instead of appearing twice. Example: field A
     * gives {optionid 3, times 2} and field B gives {optionid 3, times 1}, so the result holds one
     * map with times 3.
     */
    @Override
    public List<Map<String, Object>> querySelectedTimesByFieldIds(Long formDataId, List<Long> fieldIds, SimpleEmployee currentUser) {
        List<Map<String, Object>> listAll = new ArrayList<>();

        List<FormTableField> fieldAndTableInfoByFieldIds = formTableFieldService.getFieldAndTableInfoByFieldIds(fieldIds, null, currentUser);
        fieldAndTableInfoByFieldIds.forEach(m -> {
            List<Map<String, Object>> list = querySelectedTimesByFieldId(formDataId, m.getFormField().getId(), currentUser);
            for (Iterator<Map<String, Object>> iterator = list.iterator(); iterator.hasNext(); ) {
                Map<String, Object> map = iterator.next();
                for (Map<String, Object> map1 : listAll) {
                    // containsValue compares the option id with every value of an accumulated map,
                    // not only its optionid entry. The Long casts depend on
                    // querySelectedTimesByFieldId storing times as Long.
                    if (map1.containsValue(map.get("optionid"))) {
                        Long times = (Long) map1.get("times") + (Long) map.get("times");
                        map1.put("times", times);
                        // Removing through the iterator lets the current list be shrunk while it
                        // is being walked. Only the unmatched entries reach addAll below.
                        iterator.remove();
                    }
                }
            }
            listAll.addAll(list);
        });
        return listAll;
    }

    /**
     * Returns one map per option with a non-null count, keyed optionid and times. A missing field
     * gives null, while a field without options or data gives an empty list, and callers test for
     * both.
     */
    @Override
    public List<Map<String, Object>> querySelectedTimesByFieldId(Long formDataId, Long fieldId, SimpleEmployee currentUser) {
        List<FormTableField> fieldAndTableInfoByFieldIds = formTableFieldService.getFieldAndTableInfoByFieldIds(new ArrayList<Long>() {
            private static final long serialVersionUID = 2161788094949333239L;

            {
                add(fieldId);
            }
        }, null, currentUser);
        if (fieldAndTableInfoByFieldIds.size() <= 0) {
            return null;
        }
        List<Map<String, Object>> listAll = new ArrayList<Map<String, Object>>();
        FormTableField fieldRes = fieldAndTableInfoByFieldIds.get(0);
        // Options defined on the field are preferred. Only when there are none are option keys
        // rebuilt from the complex-field data below.
        List<FieldOption> options = fieldOptionDao.getByFieldId(fieldRes.getFormField().getId());
        if (options == null || options.size() == 0) {
            List<Map<String, Object>> complexFieldOptions = formTableOptionDao.getComplexFieldOptions(fieldRes, currentUser);
            // Null rows are dropped before the size check, so a result made only of nulls counts
            // as empty.
            complexFieldOptions.removeIf(Objects::isNull);
            if (complexFieldOptions.size() == 0) {
                return listAll;
            }
            // The HashSet removes repeated option keys across rows, for example "a,b" and "b,c"
            // give {a, b, c}. Its iteration order is unspecified, so the order of the synthetic
            // options is not stable.
            Set<String> opIds = new HashSet<>();
            complexFieldOptions.forEach(n -> {
                String[] optionIds = n.get("options") != null ? n.get("options").toString().split(",") : new String[1];
                for (String optionId : optionIds) {
                    if (optionId != null) {
                        opIds.add(optionId);
                    }
                }
            });
            options = new ArrayList<>();
            for (String opId : opIds) {
                // An anonymous FieldOption subclass is created that carries only a valueKey, which
                // is all the counting below reads.
                FieldOption option = new FieldOption() {
                    private static final long serialVersionUID = 8191097738768916770L;

                    {
                        setValueKey(opId);
                    }
                };
                options.add(option);
            }
        }
        // This mutates the record returned by the lookup, so the DAO query receives the options
        // just chosen.
        fieldRes.setOptions(options);
        List<Map<String, Object>> list = formTableOptionDao.querySelectedTimesByFieldIds(formDataId, fieldRes, currentUser);
        list.removeIf(Objects::isNull);
        if (CollectionUtils.isEmpty(list)) {
            return listAll;
        }
        // Only the first row is read. It holds one column per option, named times_ plus the
        // valueKey. For example, keys a and b with row {times_a: 4} yield [{optionid a, times 4}],
        // and b is skipped because its value is null.
        Map<String, Object> map = list.get(0);
        // 将多个option合并为一条数据，需要解析下
        options.forEach(m -> {
            Map<String, Object> dataMap = new HashMap<>(16);
            if (map != null && map.get("times_" + m.getValueKey()) != null) {
                dataMap.put("optionid", m.getValueKey());
                dataMap.put("times", Long.parseLong(String.valueOf(map.get("times_" + m.getValueKey()))));
                listAll.add(dataMap);
            }
        });
        return listAll;
    }

    /**
     * Counts selections of one option, falling back to the complex-field lookup and returning 0
     * when no record is found.
     */
    @Override
    public Integer querySelectedTimesByOptionId(Long formDataId, Long fieldId, Long optionId, SimpleEmployee employee) {
        List<FormTableField> fieldAndTableInfoByFieldIds = formTableFieldService.getFieldAndTableInfoByFieldIds(new ArrayList<Long>() {
            private static final long serialVersionUID = 5577960524817142764L;

            {
                add(fieldId);
            }
        }, null, employee);
        if (fieldAndTableInfoByFieldIds.size() == 0) {
            fieldAndTableInfoByFieldIds = formTableFieldService.getFieldAndTableInfoByComplexFieldIds(new ArrayList<Long>() {
                private static final long serialVersionUID = -3419798032404503659L;

                {
                    add(fieldId);
                }
            }, null, employee);
        }
        if (fieldAndTableInfoByFieldIds.size() > 0) {
            // The numeric id is first tried as a valueKey of fieldId. A found FieldOption supplies
            // its own valueKey; otherwise the plain id text, such as "42", is what the DAO
            // receives.
            String optionIdKey = optionId.toString();
            FieldOption fieldOption = fieldOptionDao.getByFieldIdAndValueKey(fieldId, optionIdKey, employee);
            if (fieldOption != null) {
                optionIdKey = fieldOption.getValueKey();
            }
            return formTableOptionDao.querySelectedTimesByOptionId(formDataId, fieldAndTableInfoByFieldIds.get(0), optionIdKey, employee);
        }
        return 0;
    }

    /**
     * Same lookup and fallback as querySelectedTimesByOptionId, but the given valueKey goes to the
     * DAO as is, with no FieldOption lookup.
     */
    @Override
    public Integer querySelectedTimesByValueKey(Long formDataId, Long fieldId, String valueKey, SimpleEmployee employee, Map<String, Object> params) {
        List<FormTableField> fieldAndTableInfoByFieldIds = formTableFieldService.getFieldAndTableInfoByFieldIds(new ArrayList<Long>() {
            private static final long serialVersionUID = 5577960524817142764L;

            {
                add(fieldId);
            }
        }, null, employee);
        if (fieldAndTableInfoByFieldIds.size() == 0) {
            fieldAndTableInfoByFieldIds = formTableFieldService.getFieldAndTableInfoByComplexFieldIds(new ArrayList<Long>() {
                private static final long serialVersionUID = -3419798032404503659L;

                {
                    add(fieldId);
                }
            }, null, employee);
        }
        if (fieldAndTableInfoByFieldIds.size() > 0) {
            return formTableOptionDao.querySelectedTimesByOptionId(formDataId, fieldAndTableInfoByFieldIds.get(0), valueKey, employee);
        }
        return 0;
    }

    /**
     * Pages option data for one field and expands each comma-joined row into per-option entries.
     * Entries are filtered by the entity's option ids and keywords. Filtering happens after the
     * DAO has paged, so a page can hold fewer entries than its size.
     */
    @Override
    public List<FormDataOption> pageFormDataOptionBySearchEntity(FormDataOptionSearchEntity entity, Page<FormDataOption> page, SimpleEmployee employee) {
        List<FormTableField> fieldAndTableInfoByFieldIds = formTableFieldService.getFieldAndTableInfoByFieldIds(new ArrayList<Long>() {
            private static final long serialVersionUID = 743087854655854895L;

            {
                add(entity.getFieldId());
            }
        }, null, employee);
        // A HashSet collects the results, so entries equal by FormDataOption's equals and hashCode
        // collapse into one, and the returned order is not kept.
        Set<FormDataOption> list = new HashSet<>();
        String keywords = entity.getKeywords();
        final List<Long> conditionOptionIds = entity.getOptionIds();
        if (fieldAndTableInfoByFieldIds.size() == 0) {
            fieldAndTableInfoByFieldIds = formTableFieldService.getFieldAndTableInfoByComplexFieldIds(new ArrayList<Long>() {
                private static final long serialVersionUID = 1805690471612198075L;

                {
                    add(entity.getFieldId());
                }
            }, null, employee);
        }
        if (fieldAndTableInfoByFieldIds.size() > 0) {
            FormTableField formTableField = fieldAndTableInfoByFieldIds.get(0);
            List<FormDataOption> dataOptions = formTableOptionDao.pageFormDataOptionBySearchEntity(entity, formTableField, employee, page);
            final List<Long> chooseOptionIds = entity.getOptionIds() == null ? new ArrayList<>() : entity.getOptionIds();
            dataOptions.forEach(m -> {
                String[] optionIds = m.getOptionId() != null ? m.getOptionId().split(",") : new String[1];
                String[] contents = m.getContent() != null ? m.getContent().split(",") : new String[1];
                Date createTime = m.getCreateTime();
                // optionId and content are parallel lists split on commas. Example: optionId
                // "3,5", content "x,yz", option ids [5] and keywords "y" produce one entry, 5 with
                // content "yz".
                for (int i = 0; i < optionIds.length; i++) {
                    // An empty option-id list lets every id through. Otherwise each entry must
                    // parse as a long and appear in the list.
                    if (chooseOptionIds.size() > 0 && !chooseOptionIds.contains(Long.parseLong(optionIds[i]))) {
                        continue;
                    }
                    if (org.apache.commons.lang3.StringUtils.isBlank(keywords) || contents[i].contains(keywords)) {
                        if (!CollectionUtils.isEmpty(conditionOptionIds)) {
                            // z counts the condition ids whose text equals this entry's id. A
                            // count of 0 skips the entry.
                            int z = 0;
                            for (Long conditionOptionId : conditionOptionIds) {
                                if (optionIds[i].equals(conditionOptionId.toString())) {
                                    z += 1;
                                }
                            }
                            if (z == 0) {
                                continue;
                            }
                        }
                        FormDataOption option = new FormDataOption();
                        option.setOptionId(optionIds[i]);
                        option.setContent(contents[i]);
                        option.setCreateTime(createTime);
                        list.add(option);
                    }
                }
            });
        }
        return new ArrayList<>(list);
    }

    /**
     * Expands every returned row into per-option entries with no filtering here; keywords are only
     * passed to the DAO. Results are de-duplicated through a HashSet, so their order is not kept.
     */
    @Override
    public List<FormDataOption> queryFormDataOptions(Long fieldId, String keywords, Page<FormDataOption> page,
                                                     SimpleEmployee user) {
        List<FormTableField> fieldAndTableInfoByFieldIds = formTableFieldService.getFieldAndTableInfoByFieldIds(new ArrayList<Long>() {
            private static final long serialVersionUID = -1269828858020688722L;

            {
                add(fieldId);
            }
        }, null, user);
        Set<FormDataOption> list = new HashSet<>();
        if (fieldAndTableInfoByFieldIds.size() == 0) {
            fieldAndTableInfoByFieldIds = formTableFieldService.getFieldAndTableInfoByComplexFieldIds(new ArrayList<Long>() {
                private static final long serialVersionUID = -1801287320735483477L;

                {
                    add(fieldId);
                }
            }, null, user);
        }
        if (fieldAndTableInfoByFieldIds.size() > 0) {
            FormTableField formTableField = fieldAndTableInfoByFieldIds.get(0);
            List<FormDataOption> dataOptions = formTableOptionDao.queryFormDataOptions(formTableField, keywords,
                    user, page);
            dataOptions.forEach(m -> {
                String[] optionIds = m.getOptionId() != null ? m.getOptionId().split(",") : new String[1];
                String[] contents = m.getContent() != null ? m.getContent().split(",") : new String[1];
                Date createTime = m.getCreateTime();
                for (int i = 0; i < optionIds.length; i++) {
                    FormDataOption option = new FormDataOption();
                    option.setOptionId(optionIds[i]);
                    // Content is null when the content list has fewer entries than the option-id
                    // list.
                    option.setContent(i < contents.length ? contents[i] : null);
                    option.setCreateTime(createTime);
                    list.add(option);
                }
            });
        }
        return new ArrayList<>(list);
    }

    /**
     * Looks up the field as a SimpleEmployee carrying only currentId, with no complex-field
     * fallback. An empty or null lookup gives an empty list, and otherwise the first record goes
     * to the DAO.
     */
    @Override
    public List<FormDataOption> queryRelevanceDataOptions(Long fieldId, String keywords, String type, Long currentId, Long formId, Page<FormDataOption> page) {
        List<FormTableField> fieldAndTableInfoByFieldIds = formTableFieldService.getFieldAndTableInfoByFieldIds(new ArrayList<Long>() {
            private static final long serialVersionUID = -678097754351903799L;

            {
                add(fieldId);
            }
        }, new SimpleEmployee() {
            private static final long serialVersionUID = -3021219573626781636L;

            {
                setId(currentId);
            }
        });
        if (fieldAndTableInfoByFieldIds == null || fieldAndTableInfoByFieldIds.size() == 0) {
            return new ArrayList<>();
        } else {
            return formTableOptionDao.queryRelevanceDataOptions(fieldAndTableInfoByFieldIds.get(0), keywords, type, currentId, formId, page);
        }

    }

    /**
     * Uses the current user, or an empty SimpleEmployee when nobody is logged in.
     */
    @Override
    public List<Object> getDataOptionByFormData(Long formData) {
        return getDataOptionByFormData(formData, getEmployee());
    }

    /**
     * Collects every option selected in one form data record across the listed component fields.
     * The result is keyed by option id, with type and content taken from the redundancy records.
     */
    @Override
    public List<Object> getDataOptionByFormData(Long formDataId, SimpleEmployee employee) {
        // 获取需要处理的字段
        List<String> componentKeys = Lists.newArrayList("'Task'", "'Mainline'", "'Document'", "'Workflow'",
                "'FormComponent'", "'CustomerComponent'", "'ChanceComponent'", "'ProductionComponent'",
                "'ContractComponent'", "'ContactComponent'", "'AgendaComponent'", "'ClueComponent'",
                "'OrderComponent'", "'ActivityComponent'", "'WorkreportComponent'", "'CompetitorComponent'", "'KpiFlowComponent'", "'QuoteComponent'");
        // Each key is already wrapped in single quotes, so the join produces one string such as
        // 'Task','Mainline',... that the lookup receives as its filter.
        List<FormTableField> fieldAndTableInfoByFieldIds = formTableFieldService.getFieldAndTableInfoByFormDataId(formDataId, org.apache.commons.lang3.StringUtils.join(componentKeys, ","), employee);
        // 按照表明依次分好组
        Map<String, List<FormTableField>> fieldListGroupByTableName = new HashMap<>(16);
        for (FormTableField fieldAndTableInfoByFieldId : fieldAndTableInfoByFieldIds) {
            // tempContent is used as the table name, so fields are grouped per table and one DAO
            // query runs for each table.
            List<FormTableField> formTableFieldList = fieldListGroupByTableName.computeIfAbsent(fieldAndTableInfoByFieldId.getTempContent(), key -> new ArrayList<>());
            formTableFieldList.add(fieldAndTableInfoByFieldId);
        }
        // Option ids are shared across all tables and rows: a repeated id updates the same
        // FormDataOption. The values are returned at the end in HashMap order.
        Map<String, FormDataOption> groupOptionId = new HashMap<>(16);
        // 根据表名查询数据
        for (Map.Entry<String, List<FormTableField>> stringListEntry : fieldListGroupByTableName.entrySet()) {
            String tableName = stringListEntry.getKey();
            List<FormTableField> fieldRelList = stringListEntry.getValue();
            List<HashMap<String, Object>> mapList = formTableOptionDao.queryOptionsByFieldId(fieldRelList, tableName, formDataId, employee);
            // 对每一个表的数据进行处理
            mapList.forEach(m -> {
                // The row's id column must hold a number. It is the key for reading the redundancy
                // records of this row.
                long formTableId = Long.parseLong(String.valueOf(m.get("id")));
                // 查询冗余数据
                List<Long> fieldIds = new ArrayList<>();
                for (FormTableField formTableField : fieldRelList) {
                    fieldIds.add(formTableField.getFormField().getId());
                }
                List<FormTableDataRedundancy> formTableDataRedundancyList = formTableDataRedundancyDao.getByFormTableIdAndFieldIds(formTableId, fieldIds, employee);
                HashMap<Long, FormTableDataRedundancy> fieldToReddRel = new HashMap<>(16);
                for (FormTableDataRedundancy formTableDataRedundancy : formTableDataRedundancyList) {
                    // When several redundancy records share a field id, the last one read wins.
                    fieldToReddRel.put(formTableDataRedundancy.getField().getId(), formTableDataRedundancy);
                }
                // 对该行的数据字段进行遍历处理
                for (FormTableField formTableField : fieldRelList) {
                    // 选中的选项数组
                    Object optionId = m.get(formTableField.getColumnName());
                    String[] optionIds = optionId != null ? optionId.toString().split(",") : new String[1];
                    // 获取冗余数据
                    FormTableDataRedundancy formTableDataRedundancy = fieldToReddRel.get(formTableField.getFormField().getId());
                    // A field with no redundancy record is skipped, even if its column holds
                    // selected options.
                    if (formTableDataRedundancy == null) {
                        continue;
                    }
                    // 内容数组
                    String[] contents = formTableDataRedundancy.getContent() != null ? formTableDataRedundancy.getContent().split(",") : new String[1];
                    // 内容类型
                    String[] contentTypes = org.apache.commons.lang3.StringUtils.isNotBlank(formTableDataRedundancy.getContentType()) ? formTableDataRedundancy.getContentType().split(",") : new String[0];
                    for (int i = 0; i < optionIds.length; i++) {
                        // getOrDefault returns a fresh option for an unseen id, and put stores it
                        // afterwards. So the first non-null type and content seen for an id are
                        // kept, and later rows only fill fields that are still null.
                        FormDataOption option = groupOptionId.getOrDefault(optionIds[i], new FormDataOption());
                        option.setOptionId(optionIds[i]);
                        if (option.getType() == null) {
                            option.setType(contentTypes.length > i ? ModuleSource.valueOf(contentTypes[i]) : null);
                        }
                        if (option.getContent() == null) {
                            // Content is split on plain commas first, so a comma inside one item
                            // has to be stored as this escaped sequence. Here it is turned back
                            // into a comma.
                            option.setContent(contents.length > i ? contents[i].replaceAll("\\$\\|\\$\uff0c\\$\\|\\$", ",") : null);
                        }
                        groupOptionId.put(optionIds[i], option);
                    }
                }
            });
        }
        return new ArrayList<>(groupOptionId.values());
    }

    /**
     * Reads the selected option ids of each field from its table row for formdataId. The field's
     * componentKey becomes the content instead of stored text. Null or empty ids are skipped, and
     * no de-duplication is done.
     */
    @Override
    public List<FormDataOption> queryOptionsByFieldId(List<Long> fieldIds, Long formdataId, SimpleEmployee user) {
        List<FormTableField> fieldAndTableInfoByFieldIds = formTableFieldService.getFieldAndTableInfoByFieldIds(fieldIds, null, user);
        // 按照表明依次分好组
        Map<String, List<FormTableField>> fieldListGroupByTableName = new HashMap<>(16);
        for (FormTableField fieldAndTableInfoByFieldId : fieldAndTableInfoByFieldIds) {
            List<FormTableField> formTableFieldList = fieldListGroupByTableName.computeIfAbsent(fieldAndTableInfoByFieldId.getTempContent(), key -> new ArrayList<>());
            formTableFieldList.add(fieldAndTableInfoByFieldId);
        }
        List<FormDataOption> formDataOptionList = new ArrayList<>();
        // 根据表名查询选项数据
        fieldListGroupByTableName.forEach((tableName, fieldRelList) -> {
            List<HashMap<String, Object>> mapList = formTableOptionDao.queryOptionsByFieldId(fieldRelList, tableName, formdataId, user);
            // 对每一个表的数据进行处理
            for (FormTableField formTableField : fieldRelList) {
                mapList.forEach(m -> {
                    // 选中选项id数组
                    Object optionId = m.get(formTableField.getColumnName());
                    String[] optionIds = optionId != null ? optionId.toString().split(",") : new String[1];
                    String content = formTableField.getFormField().getComponentKey();
                    for (String id : optionIds) {
                        if (org.apache.commons.lang3.StringUtils.isEmpty(id)) {
                            continue;
                        }
                        FormDataOption option = new FormDataOption();
                        option.setOptionId(id);
                        option.setContent(content);
                        formDataOptionList.add(option);
                    }
                });
            }
        });
        return formDataOptionList;
    }

    /**
     * Expects the field lookup under the current user to return at least one record. An empty
     * result makes get(0) throw IndexOutOfBoundsException.
     */
    @Override
    public List<FormDataOption> queryOptionsByDataIdAndFieldId(Long dataId, Long fieldId, String comKey) {
        List<FormTableField> fieldAndTableInfoByFieldIds = formTableFieldService.getFieldAndTableInfoByFieldIds(new ArrayList<Long>() {
            private static final long serialVersionUID = -2189023081995612379L;

            {
                add(fieldId);
            }
        }, null, getEmployee());
        return formTableOptionDao.queryOptionsByDataIdAndFieldId(dataId, fieldAndTableInfoByFieldIds.get(0), comKey);
    }

    /**
     * Resolves options exactly as querySelectedTimesByFieldId does. It then returns, for each
     * option id, the operator text repeated once per selection, joined by commas. A missing field
     * gives null, and no data gives an empty list.
     */
    @Override
    public List<Map<String, Object>> querySelectedOperatorByFieldId(Long formDataId, Long fieldId, SimpleEmployee currentUser) {
        List<FormTableField> fieldAndTableInfoByFieldIds = formTableFieldService.getFieldAndTableInfoByFieldIds(new ArrayList<Long>() {
            private static final long serialVersionUID = -5777645894706825914L;

            {
                add(fieldId);
            }
        }, null, currentUser);
        if (fieldAndTableInfoByFieldIds.size() <= 0) {
            return null;
        }
        List<Map<String, Object>> listAll = new ArrayList<Map<String, Object>>();
        FormTableField fieldRes = fieldAndTableInfoByFieldIds.get(0);
        List<FieldOption> options = fieldOptionDao.getByFieldId(fieldRes.getFormField().getId());
        if (options == null || options.size() == 0) {
            List<Map<String, Object>> complexFieldOptions = formTableOptionDao.getComplexFieldOptions(fieldRes, currentUser);
            complexFieldOptions.removeIf(Objects::isNull);
            if (complexFieldOptions.size() == 0) {
                return listAll;
            }
            Set<String> opIds = new HashSet<>();
            complexFieldOptions.forEach(n -> {
                String[] optionIds = n.get("options") != null ? n.get("options").toString().split(",") : new String[1];
                for (String optionId1 : optionIds) {
                    if (optionId1 != null) {
                        opIds.add(optionId1);
                    }
                }
            });
            options = new ArrayList<>();
            for (String opId : opIds) {
                FieldOption option = new FieldOption() {
                    private static final long serialVersionUID = -1324070566911697137L;

                    {
                        setValueKey(opId);
                    }
                };
                options.add(option);
            }
        }
        fieldRes.setOptions(options);
        List<FieldOptionNumberDto> list = formTableOptionDao.querySelectedOperatorByFieldIds(formDataId, fieldRes, currentUser);
        if (CollectionUtils.isEmpty(list)) {
            return listAll;
        }

        // Each DTO can carry several comma-joined option ids. Every id gets its own map, built
        // with the same times and operator.
        for (FieldOptionNumberDto fieldOptionNumberDto : list) {
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(fieldOptionNumberDto.getOptionId())) {
                String optionIdStr = fieldOptionNumberDto.getOptionId();
                String[] optionIdArray = optionIdStr.split(",");
                for (String optionId : optionIdArray) {
                    Map<String, Object> dataMap = new HashMap<>(16);
                    dataMap.put("optionid", optionId);
                    String timesStr = fieldOptionNumberDto.getTimes();
                    // times must be numeric text, since Integer.parseInt throws otherwise.
                    int times = Integer.parseInt(timesStr);
                    String operator = fieldOptionNumberDto.getOperator();
                    if (operator == null) {
                        // A null operator becomes a single space, so the joined list still has one
                        // slot per selection.
                        operator = " ";
                    }
                    StringBuilder operatorResult = new StringBuilder(operator);
                    // Example: operator "op" and times 3 give "op,op,op". A times value of 1 or
                    // less leaves the single operator.
                    for (int i = 1; i < times; i++) {
                        operatorResult.append(",").append(operator);
                    }
                    dataMap.put("operator", operatorResult.toString());
                    listAll.add(dataMap);
                }
            }
        }
        return listAll;
    }

    /**
     * Concatenates the per-field operator lists without merging, so the same option id can appear
     * once for each field.
     */
    @Override
    public List<Map<String, Object>> querySelectedOperatorByFieldIds(Long formDataId, List<Long> fieldIds, SimpleEmployee currentUser) {
        List<Map<String, Object>> listAll = new ArrayList<>();
        List<FormTableField> fieldAndTableInfoByFieldIds = formTableFieldService.getFieldAndTableInfoByFieldIds(fieldIds, null, currentUser);
        fieldAndTableInfoByFieldIds.forEach(m -> {
            List<Map<String, Object>> list = querySelectedOperatorByFieldId(formDataId, m.getFormField().getId(), currentUser);
            listAll.addAll(list);
        });
        return listAll;
    }

    /**
     * Overload that uses the current user, or an empty SimpleEmployee when nobody is logged in.
     */
    @Override
    public List<FormDataOption> queryOptionsByFieldId(List<Long> fieldIds, Long formdataId) {
        return this.queryOptionsByFieldId(fieldIds, formdataId, getEmployee());
    }

    /**
     * 获取用户信息
     *
     * @return 用户实体
     */
    private SimpleEmployee getEmployee() {
        // UserContext's current user is cast to SimpleEmployee. When there is none, an empty
        // SimpleEmployee is returned, so callers never receive null.
        SimpleEmployee employee = (SimpleEmployee) UserContext.getCurrentUser();
        if (employee == null) {
            return new SimpleEmployee();
        }
        return employee;
    }

    /**
     * Builds a map from field id text to a map of option id to count. Complex groups then share
     * summed counts among their children.
     */
    @Override
    public Map<String, Map<String, Object>> querySelectedTimesByFieldIds(FormLocalDto form, Long formDataId, List<Long> fieldIds,
            Map<Long, List<Long>> complexFieldIds, SimpleEmployee currentUser) {
        Map<String, Map<String, Object>> result = new HashMap<>();
        for (Long fieldId : fieldIds) {
            Map<String, Object> times = new HashMap<>();
            List<Map<String, Object>> rows = querySelectedTimesByFieldId(formDataId, fieldId, currentUser);
            if (rows != null) {
                rows.forEach(row -> times.put(String.valueOf(row.get("optionid")), row.get("times")));
            }
            // Fields without any counts are left out of the result.
            if (!times.isEmpty()) {
                result.put(fieldId.toString(), times);
            }
        }
        if (complexFieldIds != null) {
            // For each non-empty child list, the children's counts are summed per option. The same
            // sum map is then stored under every child, replacing each child's own map and also
            // adding children that had no counts. Example: child 1 {a:2} and child 2 {a:1, b:4}
            // both become {a:3, b:4}.
            complexFieldIds.values().stream().filter(CollectionUtils::isNotEmpty).forEach(children -> {
                Map<String, Object> sums = new HashMap<>();
                children.stream().map(child -> result.get(child.toString())).filter(Objects::nonNull).forEach(times -> times.forEach((optionId, count) ->
                        sums.put(optionId, Long.parseLong(String.valueOf(sums.getOrDefault(optionId, 0))) + (count == null ? 0 : Long.parseLong(count.toString())))));
                // All children share one map instance, so a later change to one child's entry
                // shows under every child.
                children.forEach(child -> result.put(child.toString(), sums));
            });
        }
        return result;
    }

    /**
     * Sums selection counts per option id across several fields, asking
     * querySelectedTimesByFieldId with a null formDataId. Output rows use the key counts rather
     * than times.
     */
    @Override
    public List<Map<String, Object>> listFieldOptionHasData(Long formId, Map<Long, List<String>> fieldIdAndOptionIds, SimpleEmployee currentUser) {
        // LinkedHashMap keeps option ids in the order they were first counted.
        Map<String, Long> counts = new java.util.LinkedHashMap<>();
        fieldIdAndOptionIds.forEach((fieldId, optionIds) -> {
            List<Map<String, Object>> rows = querySelectedTimesByFieldId(null, fieldId, currentUser);
            if (rows == null) {
                return;
            }
            // A null option-id list keeps every option. Otherwise only ids listed for that field
            // are counted, and counts for the same id from different fields are added with
            // Long::sum.
            rows.stream().filter(row -> optionIds == null || optionIds.contains(String.valueOf(row.get("optionid"))))
                    .forEach(row -> counts.merge(String.valueOf(row.get("optionid")), (Long) row.get("times"), Long::sum));
        });
        List<Map<String, Object>> result = new ArrayList<>();
        counts.forEach((optionId, times) -> {
            Map<String, Object> row = new HashMap<>(4);
            row.put("optionid", optionId);
            row.put("counts", times);
            result.add(row);
        });
        return result;
    }
}
