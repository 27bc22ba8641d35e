// Stands in for the ESB platform (another program of the suite that runs action flows, i.e. calls outside interfaces). Its flows are the settings esb.stand-in.flows.<flow id>: request-fields and output-fields (form field ids the flow reads and fills) and result (the interface's answer as JSON); a flow without a result answers with what it was sent (the form's values, or the custom parameters), limited to its output fields. A flow that is not set answers code 404. Copies and deletions of flows (EsbActionFlowRest) are kept in memory.
package com.zalmevel.esb.api.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.esb.api.dto.FieldLoadingDTO;
import com.zalmevel.esb.api.entity.EsbResponseEntity;
import com.zalmevel.esb.api.entity.EventParams;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.lang3.StringUtils;
import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
public class EsbActionFlowStandIn implements EsbActionFlow {

    /** One action flow of the stand-in. */
    public static class Flow {
        private List<String> requestFields = new ArrayList<>();
        private List<String> outputFields = new ArrayList<>();
        private String result;

        public List<String> getRequestFields() {
            return requestFields;
        }

        public void setRequestFields(List<String> requestFields) {
            this.requestFields = requestFields;
        }

        public List<String> getOutputFields() {
            return outputFields;
        }

        public void setOutputFields(List<String> outputFields) {
            this.outputFields = outputFields;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }

    private final Map<String, Flow> flows = new ConcurrentHashMap<>();

    private final AtomicLong nextId = new AtomicLong(System.currentTimeMillis());

    public EsbActionFlowStandIn(Environment environment) {
        flows.putAll(Binder.get(environment).bind("esb.stand-in.flows", Bindable.mapOf(String.class, Flow.class))
                .orElseGet(LinkedHashMap::new));
    }

    @Override
    public EsbResponseEntity<?> fieldLinkageTrigger(EventParams params, String tenantKey) {
        Flow flow = params == null ? null : flows.get(String.valueOf(params.getEsbFlowId()));
        if (flow == null) {
            return notFound(params);
        }
        if (StringUtils.isNotBlank(flow.getResult())) {
            return new EsbResponseEntity<>(200, "success", JSON.parseObject(flow.getResult()));
        }
        // The event's form data is {form id: {field id: value, sub-form id: [rows]}}.
        JSONObject event = StringUtils.isBlank(params.getEventParams()) ? new JSONObject() : JSON.parseObject(params.getEventParams());
        JSONObject formData = event.getJSONObject("FormData");
        Map<String, Object> values = new LinkedHashMap<>();
        if (formData != null) {
            for (Object form : formData.values()) {
                if (form instanceof Map) {
                    ((Map<?, ?>) form).forEach((key, value) -> values.put(String.valueOf(key), value));
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("mainTable", onlyOutput(flow, values));
        return new EsbResponseEntity<>(200, "success", data);
    }

    @Override
    public EsbResponseEntity<?> customTriggerEsbFlow(EventParams params, String tenantKey) {
        Flow flow = params == null ? null : flows.get(String.valueOf(params.getEsbFlowId()));
        if (flow == null) {
            return notFound(params);
        }
        if (StringUtils.isNotBlank(flow.getResult())) {
            return new EsbResponseEntity<>(200, "success", JSON.parseObject(flow.getResult()));
        }
        return new EsbResponseEntity<>(200, "success",
                params.getCustomParams() == null ? new LinkedHashMap<>() : new LinkedHashMap<>(params.getCustomParams()));
    }

    @Override
    public FieldLoadingDTO getFieldLoadingDTO(String esbFlowId, String tenantKey) {
        Flow flow = esbFlowId == null ? null : flows.get(esbFlowId);
        if (flow == null) {
            return null;
        }
        FieldLoadingDTO dto = new FieldLoadingDTO();
        dto.setRequestFields(new ArrayList<>(flow.getRequestFields()));
        dto.setOutputFields(new ArrayList<>(flow.getOutputFields()));
        return dto;
    }

    /** Copies each flow under a new id; the answer maps each copied id to its copy's id. */
    public Map<String, String> copy(List<String> flowIds) {
        Map<String, String> copies = new LinkedHashMap<>();
        if (flowIds != null) {
            for (String flowId : flowIds) {
                Flow flow = flows.get(flowId);
                if (flow != null) {
                    String copyId = String.valueOf(nextId.incrementAndGet());
                    flows.put(copyId, flow);
                    copies.put(flowId, copyId);
                }
            }
        }
        return copies;
    }

    public void delete(List<Long> flowIds) {
        if (flowIds != null) {
            flowIds.forEach(id -> flows.remove(String.valueOf(id)));
        }
    }

    private Map<String, Object> onlyOutput(Flow flow, Map<String, Object> values) {
        if (flow.getOutputFields() == null || flow.getOutputFields().isEmpty()) {
            return values;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        values.forEach((key, value) -> {
            if (flow.getOutputFields().contains(key)) {
                result.put(key, value);
            }
        });
        return result;
    }

    private static EsbResponseEntity<?> notFound(EventParams params) {
        return new EsbResponseEntity<>(404, "no action flow " + (params == null ? null : params.getEsbFlowId()), null);
    }
}
