/*
 * Maps detail row ids to their form data ids for one form and chooses the storage per form.
 * Physical-table forms are delegated to FormTableDataService. Other forms are read through
 * FormDataDetailBaseDao in partitions and turned into a map from rowId to dataId.
 */
package com.zalmevel.common.form.data.service.impl;

import com.zalmevel.common.form.data.dao.FormDataDetailBaseDao;
import com.zalmevel.common.form.data.service.FormDataBaseService;
import com.zalmevel.common.form.physical.service.FormTableDataService;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("formDataBaseService")
public class FormDataBaseServiceImpl implements FormDataBaseService {

    @Autowired
    private FormTableDynamicService formTableDynamicService;

    @Autowired
    private FormTableDataService formTableDataService;

    @Autowired
    private FormDataDetailBaseDao formDataDetailBaseDao;


    @Override
    public Map<Long, Long> listDataIdByRowIdAndFormId(List<Long> rowIds, Long formId, Long subFormId, SimpleEmployee employee) {
        // A null form id or no row ids yields an empty mutable map, never null.
        if (formId == null || CollectionUtils.isEmpty(rowIds)) {
            return new HashMap<>();
        }
        boolean physicalTable = formTableDynamicService.isPhysicalTable(formId, employee);
        if(physicalTable){
            return formTableDataService.listDataIdByRowIdAndFormId(rowIds, formId, subFormId, employee);
        }else {
            // The mapper is invoked for each sub-list of rowIds that listPartitions hands over,
            // and its combined list of rows is converted below.
            List<Map<String, Object>> dataIdList = listPartitions(rowIds, rowIdList -> formDataDetailBaseDao.listDataIdByRowIds(rowIdList, subFormId, employee));
            if (CollectionUtils.isEmpty(dataIdList)) {
                return new HashMap<>();
            }
            Map<Long, Long> resultMap = new HashMap<>(dataIdList.size());
            for (Map<String, Object> objectMap : dataIdList) {
                // Values are parsed through toString, so numeric or string column types both work.
                // A repeated row_id keeps the last data id: rows (row 5, data 1) and (row 5, data
                // 2) give {5=2}.
                Long dataId = Long.parseLong(objectMap.get("form_data_id").toString());
                Long rowId = Long.parseLong(objectMap.get("row_id").toString());
                resultMap.put(rowId, dataId);
            }
            return resultMap;
        }
    }
}
