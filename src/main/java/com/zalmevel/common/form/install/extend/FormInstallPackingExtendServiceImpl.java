/*
 * Implements the packing extension service. listShareFormId returns an empty map.
 * transFormToPhysicalTable first maps form ids to names from the check DTO's selection list, for
 * use in messages. It then counts each requested form's data through FormDataService and calls
 * FormTableAdvanceService.saveDataToPhysical for each form. Forms that hold data are skipped
 * unless forceTransFormData is set. Skip and failure messages are collected per form into
 * msgDetail.
 */
package com.zalmevel.common.form.install.extend;

import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.physical.service.FormTableAdvanceService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.packing.common.bean.check.table.CheckTableRpcDto;
import com.zalmevel.ebuilder.common.packing.common.bean.check.table.PackingPreTableCheckRpcDto;
import com.zalmevel.ebuilder.common.packing.common.bean.check.table.PackingPreTableRpcDto;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("formInstallPackingExtendService")
public class FormInstallPackingExtendServiceImpl implements FormInstallPackingExtendService {

    private static final Logger logger = LoggerFactory.getLogger(FormInstallPackingExtendServiceImpl.class);

    @Autowired
    private FormTableAdvanceService formTableAdvanceService;

    @Autowired
    private FormDataService formDataService;

    @Override
    public Map<Long, Long> listShareFormId(List<Long> exportMainFormId, List<Long> subForm, String tenantKey, Map<String, Object> params) {
        // Returns a new empty map for any arguments, so callers never receive a mapping.
        return new HashMap<>();
    }

    @Override
    public Map<String, Object> transFormToPhysicalTable(List<Long> formIds, String tenantKey, Long operatorId,
                                                        String taskId,
                                                        PackingPreTableCheckRpcDto packingPreTableCheckRpcDto) {
        // This employee, built from operatorId and tenantKey, is used for both the data count and
        // the save.
        SimpleEmployee employee = new SimpleEmployee();
        employee.setId(operatorId);
        employee.setTenantKey(tenantKey);
        // 结果map，
        Map<String, Object> resultMap = new HashMap<>();
        List<Map<String, String>> resultMsgDetail = new ArrayList<>();

        // The selection list must not be null: iterating it happens outside the try block, so a
        // null aborts the whole call.
        List<PackingPreTableRpcDto> packingPreTableRpcDtoList = packingPreTableCheckRpcDto.getTableSelcList();

        // This map is used only to label skip messages. A form id absent from the selection shows
        // "null" as its name, and a form id listed twice keeps the last name.
        Map<Long, String> formIdAndMap = new HashMap<>();
        for (PackingPreTableRpcDto packingPreTableRpcDto: packingPreTableRpcDtoList) {
            if (CollectionUtils.isNotEmpty(packingPreTableRpcDto.getTransFormList())) {
                List<CheckTableRpcDto> checkTableRpcDtos = packingPreTableRpcDto.getTransFormList();
                for (CheckTableRpcDto checkTableRpcDto : checkTableRpcDtos) {
                    formIdAndMap.put(checkTableRpcDto.getFormId(), checkTableRpcDto.getFormName());
                }
            }
        }

        for (Long formId: formIds) {
            // Each message is a single-entry map keyed by the form id string. A form converted
            // without trouble adds nothing.
            Map<String, String> msgMap = new HashMap<>();
            try {
                List<Integer> deleteType = new ArrayList<>();
                deleteType.add(0);
                deleteType.add(1);
                Long countFormData = formDataService.getFormDataCount(formId, null, 1, deleteType, employee);
                // With count 3 and force false, the form is skipped with a message. With count 3
                // and force true, or with count 0, conversion runs. A null count would throw on
                // unboxing and end up in the catch below.
                if (countFormData > 0 && !packingPreTableCheckRpcDto.isForceTransFormData()) {
                    logger.info("transFormToPhysicalTable:taskId:" + taskId + "存在数据:"
                            + "forceTransFormData:" + packingPreTableCheckRpcDto.isForceTransFormData());
                    msgMap.put(formId.toString(), formIdAndMap.get(formId) + ":" + formId.toString() +
                            ":" + SystemEnv.getHtmlLabelName(293757L,"表单存在数据，跳过转换"));
                    resultMsgDetail.add(msgMap);
                    continue;
                }
                formTableAdvanceService.saveDataToPhysical(formId, employee);
            } catch (Exception e) {
                logger.error("transFormToPhysicalTable{}", e.getMessage(), e);
                msgMap.put(formId.toString(), e.getMessage());
                resultMsgDetail.add(msgMap);
            }
        }
        // The code is 200 even when forms were skipped or failed, so callers must inspect
        // msgDetail.
        resultMap.put("code", 200);
        resultMap.put("msg", "");
        resultMap.put("msgDetail", resultMsgDetail);

        return resultMap;
    }
}
