/*
 * Wraps two DAOs for the records of forms' physical tables: FormTableDao reads and writes the
 * form_table records, and FormTableDynamicDao renames the database tables themselves. Lookups
 * answer null or an empty list for null or empty input without calling a DAO. Removing a table
 * renames it and, in changePhysicalTableNameByDeleteType, updates the record to the new name and
 * delete state; clearFormTable removes the record outright and renames the table to a name built
 * from the configured delete prefix and suffix.
 */
package com.zalmevel.common.form.physical.service.imp;

import cn.hutool.core.util.RandomUtil;
import com.zalmevel.common.form.dto.form.FormTableDto;
import com.zalmevel.common.form.param.FormTableParam;
import com.zalmevel.common.form.physical.dao.FormTableDao;
import com.zalmevel.common.form.physical.dao.FormTableDynamicDao;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.service.FormTableService;
import com.zalmevel.common.form.physical.util.PhysicalTableDataUtils;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class FormTableServiceImpl implements FormTableService {

    @Autowired
    private FormTableDao formTableDao;

    @Autowired
    private FormTableDynamicDao formTableDynamicDao;

    /**
     * Defaults to del_ when the setting is absent; with the suffix default _d, clearFormTable
     * names a table del_<milliseconds>_d.
     */
    @Value("${form.physical.del-table-prefix:del_}")
    private String delTableNamePrefix;

    @Value("${form.physical.del-table-suffix:_d}")
    private String delTableNameSuffix;

    /**
     * A null id returns null without a query, as the other single lookups do for their null key.
     */
    @Override
    public FormTable queryById(Long id, SimpleEmployee employee) {
        return id == null ? null : formTableDao.queryById(id, employee);
    }

    @Override
    public FormTable getByFormId(Long formId, SimpleEmployee employee) {
        return formId == null ? null : formTableDao.getByFormId(formId, employee);
    }

    @Override
    public FormTable getByTableName(String tableName, SimpleEmployee employee) {
        return tableName == null ? null : formTableDao.getByTableName(tableName, employee);
    }

    @Override
    public List<FormTable> getByFormIds(List<Long> formIds, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(formIds)) {
            return new ArrayList<>();
        }
        return formTableDao.getByFormIds(formIds, employee);
    }

    @Override
    public List<FormTable> findTableNameByFormId(Long formId, SimpleEmployee employee) {
        return formId == null ? new ArrayList<>() : formTableDao.listFormTableByMainFormId(formId, employee);
    }

    @Override
    public List<FormTable> listFormTableByIds(List<Long> ids, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(ids)) {
            return new ArrayList<>();
        }
        return formTableDao.listFormTableByIds(ids, employee);
    }

    @Override
    public List<FormTable> listByFormIdsAndDeleteState(List<Long> formIds, List<Integer> deleteStates, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(formIds)) {
            return new ArrayList<>();
        }
        return formTableDao.listByFormIdsAndDeleteState(formIds, deleteStates, employee);
    }

    @Override
    @Transactional
    public int deleteRealData(Long id, SimpleEmployee employee) {
        return formTableDao.deleteRealData(id, employee);
    }

    @Override
    public String getDelTableNamePrefix() {
        return delTableNamePrefix;
    }

    @Override
    public String getDelTableNameSuffix() {
        return delTableNameSuffix;
    }

    /**
     * Only the database table is renamed; its record keeps the old name.
     */
    @Override
    public void dropFormTable(String tableName, String newTableName, SimpleEmployee employee) {
        formTableDynamicDao.dropDynamicFormTable(tableName, newTableName);
    }

    /**
     * The record is updated only after the rename returns, so a rename that throws leaves the
     * record unchanged.
     */
    @Override
    @Transactional
    public void changePhysicalTableNameByDeleteType(FormTable formTable, String newTableName, int deleteType, SimpleEmployee employee) {
        formTableDynamicDao.dropDynamicFormTable(formTable.getTableName(), newTableName);
        formTableDao.updateDeleteState(formTable.getId(), newTableName, deleteType, employee);
    }

    @Override
    @Transactional
    public void changePhysicalTableName(FormTable formTable, String newTableName, int deleteState, SimpleEmployee employee) {
        // The delete state is passed on as the delete type; both end in updateDeleteState.
        changePhysicalTableNameByDeleteType(formTable, newTableName, deleteState, employee);
    }

    @Override
    public String getNewTableName() {
        // Lowercasing with Locale.ROOT keeps the result independent of the default locale. With
        // the ft_ prefix a name has the prefix, thirteen digits of milliseconds and eight random
        // characters.
        return PhysicalTableDataUtils.TABLE_NAME_PREFIX + System.currentTimeMillis() + RandomUtil.randomString(8).toLowerCase(Locale.ROOT);
    }

    @Override
    @Transactional
    public void batchUpdate(List<FormTable> formTables, SimpleEmployee employee) {
        // A null or empty list does nothing.
        if (CollectionUtils.isEmpty(formTables)) {
            return;
        }
        // One update per record, all inside one transaction.
        formTables.forEach(table -> formTableDao.updateById(table, employee));
    }

    @Override
    public boolean isMultiPhysicalTable(Long formId, SimpleEmployee employee) {
        // True only when more than one record comes back for the form.
        return findTableNameByFormId(formId, employee).size() > 1;
    }

    @Override
    @Transactional
    public void batchRestoreByFormIds(List<Long> formIds, String tenantKey) {
        if (CollectionUtils.isNotEmpty(formIds)) {
            formTableDao.batchRestoreByFormIds(formIds, tenantKey);
        }
    }

    @Override
    @Transactional
    public int delete(Long id, String newTableName, SimpleEmployee employee) {
        return formTableDao.delete(id, newTableName, employee);
    }

    @Override
    public List<FormTable> pageByFormIdsAndDeleteState(FormTableParam param, Page<FormTable> page, SimpleEmployee employee) {
        // Only idList of param is used; with a null page the list is still returned.
        if (param == null || CollectionUtils.isEmpty(param.getIdList())) {
            return new ArrayList<>();
        }
        List<FormTable> tables = formTableDao.pageByIds(param.getIdList(), employee, page);
        if (page != null) {
            page.setResult(tables);
        }
        return tables;
    }

    @Override
    public List<FormTableDto> listTitleByTableNames(List<FormTableDto> tables, SimpleEmployee employee) {
        // Null entries and null names are skipped and names are lowercased and deduplicated, so
        // FT_A and ft_a become one query name, ft_a.
        List<String> names = tables == null ? new ArrayList<>() : tables.stream().filter(t -> t != null && t.getTableName() != null)
                .map(t -> t.getTableName().toLowerCase(Locale.ROOT)).distinct().collect(Collectors.toList());
        if (names.isEmpty()) {
            return new ArrayList<>();
        }
        return formTableDao.listLiveByTableNames(names, employee).stream().map(table -> {
            FormTableDto dto = new FormTableDto();
            dto.setId(table.getId());
            // The returned name is lowercased too, so callers can match it against their
            // lowercased input.
            dto.setTableName(table.getTableName().toLowerCase(Locale.ROOT));
            dto.setFormName(table.getFormName());
            return dto;
        }).collect(Collectors.toList());
    }

    @Override
    @Transactional
    public void clearFormTable(FormTable formTable, SimpleEmployee employee) {
        // A null table does nothing.
        if (formTable == null) {
            return;
        }
        // The record goes first, then the table is renamed to del_<milliseconds>_d under the
        // configured prefix and suffix.
        formTableDao.deleteRealData(formTable.getId(), employee);
        dropFormTable(formTable.getTableName(), delTableNamePrefix + System.currentTimeMillis() + delTableNameSuffix, employee);
    }
}
