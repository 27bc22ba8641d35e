/*
 * Keeps each form index in two places: a row in the form_index table, read and written here
 * through JdbcTemplate, and the real index on the form's physical table, which
 * FormTableDynamicService adds, drops and lists. Many public methods answer with a map whose
 * "status" key tells success and whose "msg" key, filled by fail, carries the reason.
 * updateFormIndex4ST is the combined path: it records a missing index, or drops and rewrites an
 * existing one, and then creates it on the table; importFormIndex replays exported indexes through
 * it. The list queries share queryRecords, which keeps only the caller's tenant and rows of
 * delete_type 0, in creation order.
 */
package com.zalmevel.common.form.physical.service.imp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.physical.browser.column.FormIndexFieldColumn;
import com.zalmevel.common.form.physical.browser.column.FormIndexFieldColumnDto;
import com.zalmevel.common.form.physical.entity.FormIndex;
import com.zalmevel.common.form.physical.entity.FormIndexParam;
import com.zalmevel.common.form.physical.entity.FormIndexSearchEntity;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.enums.FormIndexSysFieldType;
import com.zalmevel.common.form.physical.enums.PhysicalIndexParserType;
import com.zalmevel.common.form.physical.enums.PhysicalIndexType;
import com.zalmevel.common.form.physical.service.FormIndexManageService;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.common.form.physical.util.FormIndexManageUtil;
import com.zalmevel.common.form.physical.util.PhysicalTableDataUtils;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPostInstallerServiceContext;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The indexes of the forms' physical tables: a record per index in form_index (the name as given and
 * its field ids) and the index itself on the table, which FormTableDynamicService creates and drops
 * under the physical name idx_&lt;table initials&gt;_&lt;name&gt;.
 */
@Service
public class FormIndexManageServiceImpl implements FormIndexManageService {

    /**
     * The order here is the order of the first seven bound values in saveFormIndex's insert and of
     * the reads in queryRecords, so a column added here must be added in both.
     */
    private static final String COLUMNS = "id, form_id, form_table_id, form_table_name, index_name, field_ids, index_status";

    @Autowired
    private JdbcTemplate jdbc;

    @Autowired
    private FormTableDynamicService formTableDynamicService;

    @Autowired
    private FormTableFieldService formTableFieldService;

    /**
     * Validates with verifyIndexNameRule and then only inserts the record; the index on the table
     * is made by addIndex. On success the answer carries status true and the new record id.
     */
    @Override
    public Map<String, Object> saveFormIndex(FormIndexParam param, SimpleEmployee loginUser) {
        Map<String, Object> result = new HashMap<>();
        String msg = verifyIndexNameRule(param, loginUser);
        if (StringUtils.isNotEmpty(msg)) {
            return fail(result, msg);
        }
        // When the form has no table record, the table id and name fall back to those given in
        // param.
        FormTable table = formTableDynamicService.findTableName(param.getFormId(), loginUser);
        long id = IdGenerator.generate();
        // Nine bound values follow COLUMNS and then tenant_key and creator; both times are NOW().
        // Field ids are stored comma-joined, so ["11","12"] becomes "11,12", and index_status
        // starts at 1.
        jdbc.update("INSERT INTO form_index (" + COLUMNS + ", tenant_key, creator, create_time, update_time)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, NOW(), NOW())",
                id, param.getFormId(), table == null ? param.getFormTableId() : table.getId(),
                table == null ? param.getFormTableName() : table.getTableName(), param.getIndexName(),
                String.join(",", param.getFieldIdList()), 1, loginUser.getTenantKey(), loginUser.getId());
        result.put("status", true);
        result.put("id", id);
        return result;
    }

    /**
     * The table index is dropped first and only when indexIsExistInTable finds it; if that drop
     * fails, delIndex's failing answer is returned and the record stays. Status is true only when
     * a record row was deleted, so an unknown name reports false.
     */
    @Override
    public Map<String, Object> delFormIndex(FormIndexParam param, SimpleEmployee loginUser) {
        Map<String, Object> result = new HashMap<>();
        if (Boolean.TRUE.equals(indexIsExistInTable(param, loginUser).get("exist"))) {
            Map<String, Object> dropped = delIndex(param, loginUser);
            if (!Boolean.TRUE.equals(dropped.get("status"))) {
                return dropped;
            }
        }
        int rows = jdbc.update("DELETE FROM form_index WHERE form_id = ? AND index_name = ? AND tenant_key = ?",
                param.getFormId(), param.getIndexName(), loginUser.getTenantKey());
        result.put("status", rows > 0);
        return result;
    }

    /**
     * Matches the record by its old name, which is the new name when oldIndexName is empty. The
     * name rule runs only on a rename, so keeping the name does not trip the duplicate check on
     * the record itself. The index on the table is not touched.
     */
    @Override
    public Map<String, Object> updateFormIndex(FormIndexParam param, SimpleEmployee loginUser) {
        Map<String, Object> result = new HashMap<>();
        String oldName = StringUtils.defaultIfEmpty(param.getOldIndexName(), param.getIndexName());
        if (!oldName.equals(param.getIndexName())) {
            String msg = verifyIndexNameRule(param, loginUser);
            if (StringUtils.isNotEmpty(msg)) {
                return fail(result, msg);
            }
        }
        int rows = jdbc.update("UPDATE form_index SET index_name = ?, field_ids = ?, update_time = NOW()"
                        + " WHERE form_id = ? AND index_name = ? AND tenant_key = ?",
                param.getIndexName(), String.join(",", param.getFieldIdList()), param.getFormId(), oldName, loginUser.getTenantKey());
        result.put("status", rows > 0);
        return result;
    }

    /**
     * Returns the first failing message or an empty string, checking in turn the name format (the
     * "msg" of PhysicalTableDataUtils.checkIndexName), a non-empty field list, and that no record
     * of the form in the tenant already has the name.
     */
    @Override
    public String verifyIndexNameRule(FormIndexParam param, SimpleEmployee loginUser) {
        Map<String, Object> check = PhysicalTableDataUtils.checkIndexName(param.getIndexName());
        if (check.containsKey("msg")) {
            return check.get("msg").toString();
        }
        if (param.getFieldIdList() == null || param.getFieldIdList().isEmpty()) {
            return "索引字段不能为空";
        }
        return countIndexRecords(param.getFormId(), param.getIndexName(), loginUser) > 0 ? "索引名称不能重复" : "";
    }

    /** The form's index records of that name in the user's tenant. */
    private int countIndexRecords(Long formId, String indexName, SimpleEmployee loginUser) {
        // Counts rows of any delete_type, unlike queryRecords.
        Integer count = jdbc.queryForObject("SELECT COUNT(*) FROM form_index WHERE form_id = ? AND index_name = ? AND tenant_key = ?",
                Integer.class, formId, indexName, loginUser.getTenantKey());
        // The null guard keeps the unboxing from throwing.
        return count == null ? 0 : count;
    }

    /**
     * Field ids are parsed to Long before the try, so a non-numeric id throws
     * NumberFormatException out of the method. More than one field gives a COMPOSE index, one
     * gives NORMAL, always with the NGRAM parser. On success indexName is the name on the table,
     * e.g. ft_abc with name f1 gives idx_fa_f1.
     */
    @Override
    public Map<String, Object> addIndex(FormIndexParam param, SimpleEmployee loginUser) {
        Map<String, Object> result = new HashMap<>();
        List<Long> fieldIds = param.getFieldIdList().stream().map(Long::valueOf).collect(Collectors.toList());
        try {
            formTableDynamicService.addIndexToTable(param.getFormId(), param.getIndexName(), fieldIds,
                    fieldIds.size() > 1 ? PhysicalIndexType.COMPOSE : PhysicalIndexType.NORMAL, PhysicalIndexParserType.NGRAM, loginUser);
        } catch (RuntimeException e) {
            // A RuntimeException from the table side becomes a failing answer carrying its
            // message.
            return fail(result, e.getMessage());
        }
        result.put("status", true);
        result.put("indexName", physicalName(param, loginUser));
        return result;
    }

    /**
     * The dynamic service builds the physical name from the form and the given name; the record is
     * left as it is.
     */
    @Override
    public Map<String, Object> delIndex(FormIndexParam param, SimpleEmployee loginUser) {
        Map<String, Object> result = new HashMap<>();
        try {
            formTableDynamicService.delIndexToTable(param.getFormId(), param.getIndexName(), loginUser);
        } catch (RuntimeException e) {
            return fail(result, e.getMessage());
        }
        result.put("status", true);
        return result;
    }

    /**
     * With no record under the old name the index is saved and then created. Otherwise the old
     * index is dropped from the table (its drop result is not checked), the record is updated, and
     * the index is created with the new name and fields; if the record update reports false, the
     * old index stays dropped and no new one is added.
     */
    @Override
    public Map<String, Object> updateFormIndex4ST(FormIndexParam param, SimpleEmployee loginUser) {
        String oldName = StringUtils.defaultIfEmpty(param.getOldIndexName(), param.getIndexName());
        if (countIndexRecords(param.getFormId(), oldName, loginUser) == 0) {
            Map<String, Object> saved = saveFormIndex(param, loginUser);
            return Boolean.TRUE.equals(saved.get("status")) ? addIndex(param, loginUser) : saved;
        }
        // Only the form id and old name are set, the two values indexIsExistInTable and delIndex
        // read.
        FormIndexParam old = new FormIndexParam();
        old.setFormId(param.getFormId());
        old.setIndexName(oldName);
        if (Boolean.TRUE.equals(indexIsExistInTable(old, loginUser).get("exist"))) {
            delIndex(old, loginUser);
        }
        Map<String, Object> updated = updateFormIndex(param, loginUser);
        return Boolean.TRUE.equals(updated.get("status")) ? addIndex(param, loginUser) : updated;
    }

    /**
     * oldIndexName equals indexName, so passing the result to updateFormIndex4ST updates the index
     * in place instead of renaming it.
     */
    @Override
    public Map<String, Object> indexDataTransferToIndexParam(FormIndex formIndex, SimpleEmployee loginUser) {
        FormIndexParam param = new FormIndexParam();
        param.setFormId(formIndex.getFormId());
        param.setFormTableId(formIndex.getFormTableId());
        param.setFormTableName(formIndex.getFormTableName());
        param.setModule(formIndex.getModule());
        param.setIndexName(formIndex.getIndexName());
        param.setOldIndexName(formIndex.getIndexName());
        param.setFieldIdList(formIndex.getFieldIdList());
        param.setTenantKey(loginUser.getTenantKey());
        Map<String, Object> result = new HashMap<>();
        result.put("status", true);
        result.put("param", param);
        return result;
    }

    /**
     * No paging: total is the size of the whole list.
     */
    @Override
    public Map<String, Object> queryIndexList(FormIndexSearchEntity searchEntity, SimpleEmployee loginUser) {
        List<FormIndex> indexes = listFormIndexBySearchEntity(searchEntity, loginUser);
        Map<String, Object> result = new HashMap<>();
        result.put("status", true);
        result.put("data", indexes);
        result.put("total", indexes.size());
        return result;
    }

    /**
     * Only formId and needSimpleData are carried over, and system-field indexes are always
     * included.
     */
    @Override
    public Map<String, Object> queryIndexListForAll(FormIndexSearchEntity searchEntity, SimpleEmployee loginUser) {
        FormIndexSearchEntity all = new FormIndexSearchEntity();
        all.setFormId(searchEntity.getFormId());
        all.setNeedSimpleData(searchEntity.getNeedSimpleData());
        all.setNeedSystemFieldIndex(true);
        return queryIndexList(all, loginUser);
    }

    /** No scheduled index task is kept in this build (FormIndexScheduleService has no implementation). */
    @Override
    public Map<String, Object> indexIsExistInScheduleTasks(FormIndexParam param, SimpleEmployee loginUser) {
        Map<String, Object> result = new HashMap<>();
        result.put("status", true);
        result.put("exist", false);
        return result;
    }

    /**
     * Compares the physical name case-insensitively with each row's "Key_name". exist is false
     * when the form has no table or the index name is blank, since physicalName then gives null.
     */
    @Override
    public Map<String, Object> indexIsExistInTable(FormIndexParam param, SimpleEmployee loginUser) {
        Map<String, Object> result = new HashMap<>();
        FormTable table = formTableDynamicService.findTableName(param.getFormId(), loginUser);
        String name = physicalName(param, loginUser);
        boolean exist = table != null && name != null && formTableDynamicService.getTableIndexList(table.getTableName()).stream()
                .anyMatch(row -> name.equalsIgnoreCase(String.valueOf(row.get("Key_name"))));
        result.put("status", true);
        result.put("exist", exist);
        return result;
    }

    /**
     * Builds every column in memory, skipping fields without a form field or a column name, then
     * slices one page. A page size of zero or less puts all columns on one page and a page number
     * below 1 counts as 1. Example: 25 columns, size 10, page 3 gives from 20 to 25, five columns;
     * a page past the end is empty. The total is always all columns.
     */
    @Override
    public Page<FormIndexFieldColumn> pageCommonFormDrivenColumn(FormIndexFieldColumnDto searchDto, SimpleEmployee employee,
                                                                Page<FormIndexFieldColumn> page) {
        List<FormIndexFieldColumn> columns = new ArrayList<>();
        for (FormTableField field : formTableFieldService.selectFormFieldAllByFormId(searchDto.getFormId(), employee)) {
            if (field.getFormField() == null || StringUtils.isEmpty(field.getColumnName())) {
                continue;
            }
            FormIndexFieldColumn column = new FormIndexFieldColumn();
            column.setId(String.valueOf(field.getFormField().getId()));
            column.setName(field.getFormField().getTitle());
            column.setColumnName(field.getColumnName());
            column.setColumnType(field.getColumnType());
            columns.add(column);
        }
        int size = page.getPageSize() > 0 ? page.getPageSize() : columns.size();
        int from = Math.min(Math.max(page.getPageNo() - 1, 0) * size, columns.size());
        page.setResult(new ArrayList<>(columns.subList(from, Math.min(from + size, columns.size()))));
        page.setTotalCount(columns.size());
        return page;
    }

    /**
     * Looks for the old field's id, as a string, in the field ids of every live record on the
     * table id, and returns the names of the indexes that hold it.
     */
    @Override
    public Map<String, Object> checkFieldsIsUsedForIndexing(Long tableId, FormTableField oldField, FormTableField newField,
                                                            String optType, SimpleEmployee employee) {
        String fieldId = String.valueOf(oldField.getFormField().getId());
        List<String> used = new ArrayList<>();
        for (FormIndex index : queryRecords("form_table_id = ?", tableId, employee)) {
            if (index.getFieldIdList().contains(fieldId)) {
                used.add(index.getIndexName());
            }
        }
        Map<String, Object> result = new HashMap<>();
        result.put("status", true);
        result.put("isUsed", !used.isEmpty());
        result.put("indexNames", used);
        return result;
    }

    /**
     * Record id to index name, in creation order kept by the LinkedHashMap.
     */
    @Override
    public Map<Long, String> querySimpleIndexListByFormId(Long formId, SimpleEmployee employee) {
        Map<Long, String> result = new LinkedHashMap<>();
        for (FormIndex index : queryRecords("form_id = ?", formId, employee)) {
            result.put(index.getId(), index.getIndexName());
        }
        return result;
    }

    /**
     * Unless needSystemFieldIndex is true, drops every index with at least one field that
     * FormIndexSysFieldType knows. With needSimpleData true the records are returned without field
     * details; otherwise each index gets its fields, one getByFieldIds call per index, as id,
     * title and column name.
     */
    @Override
    public List<FormIndex> listFormIndexBySearchEntity(FormIndexSearchEntity param, SimpleEmployee employee) {
        List<FormIndex> indexes = queryRecords("form_id = ?", param.getFormId(), employee);
        if (!Boolean.TRUE.equals(param.getNeedSystemFieldIndex())) {
            indexes.removeIf(index -> index.getFieldIdList().stream().anyMatch(id -> FormIndexSysFieldType.getEnumById(id) != null));
        }
        if (Boolean.TRUE.equals(param.getNeedSimpleData())) {
            return indexes;
        }
        for (FormIndex index : indexes) {
            List<Long> ids = index.getFieldIdList().stream().map(Long::valueOf).collect(Collectors.toList());
            List<FormTableField> fields = formTableFieldService.getByFieldIds(ids, employee);
            List<FormFieldDto> dtos = new ArrayList<>();
            for (FormTableField field : FormIndexManageUtil.getAllFieldIds(fields, ids, "listFormIndex")) {
                FormFieldDto dto = new FormFieldDto();
                dto.setFieldId(field.getFormField().getId());
                dto.setTitle(field.getFormField().getTitle());
                dto.setColumnName(field.getColumnName());
                dtos.add(dto);
            }
            index.setFormFieldDtoList(dtos);
        }
        return indexes;
    }

    /**
     * Drops the indexes over a column. objectId is the field's id (its form's table and column are
     * looked up); without it objectType is the table name and fillMode the column name.
     * The answer has status and indexName (the dropped physical names, comma-separated).
     */
    @Override
    public Map<String, Object> deleteIndexByField(Long objectId, String objectType, String fillMode, SimpleEmployee employee) {
        String tableName = objectType;
        String columnName = fillMode;
        // A given objectId overrides objectType and fillMode; the column and form come from the
        // first field found.
        if (objectId != null) {
            List<FormTableField> found = formTableFieldService.getByFieldIds(Arrays.asList(objectId), employee);
            if (found.isEmpty()) {
                return fail(new HashMap<>(), "字段不存在");
            }
            columnName = found.get(0).getColumnName();
            FormTable table = formTableDynamicService.findTableName(found.get(0).getFormField().getFormId(), employee);
            tableName = table == null ? null : table.getTableName();
        }
        Map<String, Object> result = new HashMap<>();
        // Also fails when the field's form has no table record.
        if (StringUtils.isAnyBlank(tableName, columnName)) {
            return fail(result, "表名或字段名为空");
        }
        // Collects every index with this column, so an index over this column and others is
        // dropped whole; the set keeps each name once and in order, and the primary key is never
        // dropped.
        Set<String> names = new LinkedHashSet<>();
        for (Map<String, Object> row : formTableDynamicService.getTableIndexList(tableName)) {
            String key = String.valueOf(row.get("Key_name"));
            if (!"PRIMARY".equals(key) && columnName.equalsIgnoreCase(String.valueOf(row.get("Column_name")))) {
                names.add(key);
            }
        }
        for (String name : names) {
            jdbc.execute("DROP INDEX " + name + " ON " + tableName);
        }
        // Only records whose rebuilt physical name is among the dropped names are deleted; other
        // records of the table stay.
        List<FormIndex> records = queryRecords("form_table_name = ?", tableName, employee);
        for (FormIndex index : records) {
            if (names.contains(physicalName(tableName, index.getIndexName()))) {
                jdbc.update("DELETE FROM form_index WHERE id = ?", index.getId());
            }
        }
        // Status is false, with no message, when no index used the column.
        result.put("status", !names.isEmpty());
        result.put("indexName", String.join(",", names));
        return result;
    }

    /** The JSON of the index records of the forms with the given ids: {"id": id, "indexes": [...]}. */
    @Override
    public byte[] createJsonFileForIndex(List<Long> indexes, String id, SimpleEmployee employee) {
        JSONArray list = new JSONArray();
        // The list passed as indexes holds form ids; formId is written as a string and read back
        // by importFormIndex with getLong.
        for (Long formId : indexes) {
            for (FormIndex index : queryRecords("form_id = ?", formId, employee)) {
                JSONObject item = new JSONObject();
                item.put("formId", String.valueOf(index.getFormId()));
                item.put("indexName", index.getIndexName());
                item.put("fieldIdList", index.getFieldIdList());
                list.add(item);
            }
        }
        JSONObject file = new JSONObject();
        file.put("id", id);
        file.put("indexes", list);
        return file.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Imports the indexes of a file of createJsonFileForIndex: each field id is mapped through
     * importMap's "fieldIdMap" (old id to new), the form is the new fields' form; each index is
     * recorded and created on the table. The answer counts the indexes imported and failed.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Map<String, Object> importFormIndex(String str, Map<String, Object> importMap, SimpleEmployee employee,
                                               EbPostInstallerServiceContext ctx) {
        Map<String, Object> result = new HashMap<>();
        int imported = 0;
        int failed = 0;
        // A blank str imports nothing and answers status true with both counts zero.
        JSONArray indexes = StringUtils.isBlank(str) ? new JSONArray() : JSON.parseObject(str).getJSONArray("indexes");
        Map<Long, Long> fieldIdMap = importMap == null || importMap.get("fieldIdMap") == null
                ? new HashMap<>() : (Map<Long, Long>) importMap.get("fieldIdMap");
        for (int i = 0; indexes != null && i < indexes.size(); i++) {
            JSONObject item = indexes.getJSONObject(i);
            List<String> fieldIds = new ArrayList<>();
            for (Object old : item.getJSONArray("fieldIdList")) {
                Long oldId = Long.valueOf(old.toString());
                // An id with no entry in fieldIdMap is kept unchanged.
                fieldIds.add(String.valueOf(fieldIdMap.getOrDefault(oldId, oldId)));
            }
            List<FormTableField> fields = formTableFieldService.getByFieldIds(
                    fieldIds.stream().map(Long::valueOf).collect(Collectors.toList()), employee);
            // The form is the one owning the first mapped field, falling back to the exported
            // formId when none of the fields is found.
            Long formId = fields.isEmpty() ? item.getLong("formId") : fields.get(0).getFormField().getFormId();
            FormIndexParam param = new FormIndexParam();
            param.setFormId(formId);
            param.setIndexName(item.getString("indexName"));
            param.setFieldIdList(fieldIds);
            // Going through updateFormIndex4ST means an index whose name the form already has is
            // rewritten rather than refused as a duplicate.
            Map<String, Object> done = updateFormIndex4ST(param, employee);
            if (Boolean.TRUE.equals(done.get("status"))) {
                imported++;
            } else {
                failed++;
            }
        }
        // Example: three indexes with one failing give status false, imported 2, failed 1.
        result.put("status", failed == 0);
        result.put("imported", imported);
        result.put("failed", failed);
        return result;
    }

    /**
     * Keeps formId and the system-field flag of the search and always asks for records without
     * field details.
     */
    @Override
    public List<FormIndex> listSimpleIndex(FormIndexSearchEntity searchEntity, SimpleEmployee employee) {
        FormIndexSearchEntity simple = new FormIndexSearchEntity();
        simple.setFormId(searchEntity.getFormId());
        simple.setNeedSystemFieldIndex(searchEntity.getNeedSystemFieldIndex());
        simple.setNeedSimpleData(true);
        return listFormIndexBySearchEntity(simple, employee);
    }

    /**
     * For each index, the other indexes sharing at least two of its fields, each as
     * "重复的是索引X。重复的字段为：a,b". Indexes without such a repeat are left out.
     */
    @Override
    public Map<String, Set<String>> batchCheckRepeatIndex(Map<String, Set<String>> indexFieldMap, SimpleEmployee employee) {
        // Each pair is compared both ways, so a repeat shows under both keys. Example: A {1,2,3},
        // B {2,3}, C {3} gives A a message naming B with fields 2,3 and B one naming A; C shares
        // only one field with each and is left out. Shared fields follow the iteration order of
        // the first index's set.
        Map<String, Set<String>> result = new LinkedHashMap<>();
        for (Map.Entry<String, Set<String>> index : indexFieldMap.entrySet()) {
            Set<String> repeats = new LinkedHashSet<>();
            for (Map.Entry<String, Set<String>> other : indexFieldMap.entrySet()) {
                if (other.getKey().equals(index.getKey())) {
                    continue;
                }
                List<String> shared = index.getValue().stream().filter(other.getValue()::contains).collect(Collectors.toList());
                if (shared.size() > 1) {
                    repeats.add("重复的是索引" + other.getKey() + "。重复的字段为：" + String.join(",", shared));
                }
            }
            if (!repeats.isEmpty()) {
                result.put(index.getKey(), repeats);
            }
        }
        return result;
    }

    /**
     * where is a fragment with one placeholder bound to value; the tenant key is bound second.
     * Ordering by create_time and then id keeps the order stable. field_ids is split into a
     * mutable list, an empty column giving an empty list, and the tenant key is taken from the
     * employee rather than read.
     */
    private List<FormIndex> queryRecords(String where, Object value, SimpleEmployee employee) {
        return jdbc.query("SELECT " + COLUMNS + " FROM form_index WHERE " + where + " AND tenant_key = ? AND delete_type = 0 ORDER BY create_time, id",
                (rs, n) -> {
                    FormIndex index = new FormIndex();
                    index.setId(rs.getLong("id"));
                    index.setFormId(rs.getLong("form_id"));
                    index.setFormTableId(rs.getLong("form_table_id"));
                    index.setFormTableName(rs.getString("form_table_name"));
                    index.setIndexName(rs.getString("index_name"));
                    String ids = rs.getString("field_ids");
                    index.setFieldIdList(StringUtils.isEmpty(ids) ? new ArrayList<>() : new ArrayList<>(Arrays.asList(ids.split(","))));
                    index.setIndexStatus(rs.getInt("index_status"));
                    index.setTenantKey(employee.getTenantKey());
                    return index;
                }, value, employee.getTenantKey());
    }

    /** The name the index has on the table, as FormTableDynamicService builds it. */
    private String physicalName(FormIndexParam param, SimpleEmployee user) {
        // Null when the form has no table record or the name is blank, which callers treat as an
        // index that is not there.
        FormTable table = formTableDynamicService.findTableName(param.getFormId(), user);
        return table == null || StringUtils.isBlank(param.getIndexName()) ? null : physicalName(table.getTableName(), param.getIndexName());
    }

    /**
     * Takes the first character of each underscore-separated part of the table name: ft_abc_x with
     * name f1 gives idx_fax_f1.
     */
    private static String physicalName(String tableName, String indexName) {
        StringBuilder prefix = new StringBuilder("idx_");
        for (String part : tableName.split("_")) {
            prefix.append(part.charAt(0));
        }
        return prefix.append("_").append(indexName).toString();
    }

    /**
     * Marks the given map failed and returns that same map.
     */
    private static Map<String, Object> fail(Map<String, Object> result, String msg) {
        result.put("status", false);
        result.put("msg", msg);
        return result;
    }
}
