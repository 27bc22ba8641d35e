// Stands in for the ESB's helper (another service of the suite) that lists the form fields an ESB parameter setting names, and turns form values into interface parameters and a flow's answer back into form values by that setting.
package com.zalmevel.esb.common.sdk.formCalculation;

import com.zalmevel.esb.common.sdk.businessForm.dto.setting.OutFormDto;

import com.alibaba.fastjson.JSON;
import com.zalmevel.esb.api.entity.EsbResponseEntity;
import com.zalmevel.esb.common.sdk.formCalculation.formData.CustFormData;
import com.zalmevel.esb.common.sdk.formCalculation.formData.DetailFormData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class FormatDataUtil {

    private FormatDataUtil() {
    }

    /** The ids of the form fields the setting is bound to. */
    public static List<String> getBusinessFormFieldId(OutFormDto outFormDto) {
        List<String> ids = new ArrayList<>();
        if (outFormDto != null && outFormDto.getFieldIds() != null) {
            ids.addAll(outFormDto.getFieldIds());
        }
        if (outFormDto != null && outFormDto.getParams() != null) {
            outFormDto.getParams().forEach(param -> {
                if (param.getFieldId() != null && !ids.contains(param.getFieldId())) {
                    ids.add(param.getFieldId());
                }
            });
        }
        return ids;
    }

    /** The data of a flow's answer as a map (an answer in JSON text is read), else an empty map. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> outLinkData(EsbResponseEntity<?> entity) {
        Object data = entity == null ? null : entity.getData();
        if (data instanceof Map) {
            return new LinkedHashMap<>((Map<String, Object>) data);
        }
        if (data instanceof String && JSON.isValidObject((String) data)) {
            return JSON.parseObject((String) data);
        }
        return new LinkedHashMap<>();
    }

    /**
     * The interface parameters from the form's values by the in-parameter setting: a main field's
     * parameter takes its value, a detail field's parameter the list of its values a row.
     */
    public static Map<String, Object> triggerData(OutFormDto inFormDto, CustFormData formData) {
        Map<String, Object> result = new LinkedHashMap<>();
        if (inFormDto == null || inFormDto.getParams() == null || formData == null) {
            return result;
        }
        for (OutFormDto.Param param : inFormDto.getParams()) {
            if (param.getName() == null || param.getFieldId() == null) {
                continue;
            }
            if (StringUtils.isBlank(param.getSubFormId())) {
                result.put(param.getName(), formData.getMainData() == null ? null : formData.getMainData().get(param.getFieldId()));
                continue;
            }
            List<Object> values = new ArrayList<>();
            if (formData.getDetailForms() != null) {
                for (DetailFormData detail : formData.getDetailForms()) {
                    if (param.getSubFormId().equals(detail.getFormId()) && detail.getDatas() != null) {
                        detail.getDatas().forEach(row -> values.add(row.get(param.getFieldId())));
                    }
                }
            }
            result.put(param.getName(), values);
        }
        return result;
    }

    /**
     * The form's values from a flow's answer by the out-parameter setting, as {"mainTable": {field
     * id: value, sub-form id: [rows of field id to value]}}; a detail parameter's list gives one row
     * a value.
     */
    public static Map<String, Object> outTriggerData(OutFormDto outFormDto, EsbResponseEntity<?> entity) {
        Map<String, Object> answer = outLinkData(entity);
        Map<String, Object> mainTable = new LinkedHashMap<>();
        if (outFormDto != null && outFormDto.getParams() != null) {
            for (OutFormDto.Param param : outFormDto.getParams()) {
                if (param.getName() == null || param.getFieldId() == null || !answer.containsKey(param.getName())) {
                    continue;
                }
                Object value = answer.get(param.getName());
                if (StringUtils.isBlank(param.getSubFormId())) {
                    mainTable.put(param.getFieldId(), value);
                    continue;
                }
                List<?> values = value instanceof List ? (List<?>) value : Collections.singletonList(value);
                @SuppressWarnings("unchecked")
                List<Map<String, Object>> rows = (List<Map<String, Object>>) mainTable.computeIfAbsent(param.getSubFormId(), key -> new ArrayList<>());
                for (int i = 0; i < values.size(); i++) {
                    if (rows.size() <= i) {
                        rows.add(new LinkedHashMap<>());
                    }
                    rows.get(i).put(param.getFieldId(), values.get(i));
                }
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("mainTable", mainTable);
        return result;
    }
}
