package com.zalmevel.common.hrm.dto.hrmintegration;

import java.util.List;
import java.util.Map;

public class HrmIntegrationQueryResult {

    private String code;
    private List<Map<String,Object>> data;
    private String msg;
    private Long total;

    public String getCode() {
        return code;
    }

    public HrmIntegrationQueryResult setCode(String code) {
        this.code = code;
        return this;
    }

    public List<Map<String,Object>> getData() {
        return data;
    }

    public HrmIntegrationQueryResult setData(List<Map<String,Object>> data) {
        this.data = data;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public HrmIntegrationQueryResult setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public Long getTotal() {
        return total;
    }

    public HrmIntegrationQueryResult setTotal(Long total) {
        this.total = total;
        return this;
    }
}
