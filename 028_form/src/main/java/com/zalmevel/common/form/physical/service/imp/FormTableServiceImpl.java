package com.zalmevel.common.form.physical.service.imp;

import com.zalmevel.common.form.physical.dao.FormTableDao;
import com.zalmevel.common.form.physical.dao.FormTableDynamicDao;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.service.FormTableService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;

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

    @Value("${form.physical.del-table-prefix:del_}")
    private String delTableNamePrefix;

    @Value("${form.physical.del-table-suffix:_d}")
    private String delTableNameSuffix;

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

    @Override
    public void dropFormTable(String tableName, String newTableName, SimpleEmployee employee) {
        formTableDynamicDao.dropDynamicFormTable(tableName, newTableName);
    }

    @Override
    @Transactional
    public void changePhysicalTableNameByDeleteType(FormTable formTable, String newTableName, int deleteType, SimpleEmployee employee) {
        formTableDynamicDao.dropDynamicFormTable(formTable.getTableName(), newTableName);
        formTableDao.updateDeleteState(formTable.getId(), newTableName, deleteType, employee);
    }
}
