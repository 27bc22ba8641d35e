/*
 * Extends the common search document with a department id and a sub-company id read from the
 * context's custom info.
 */
package com.zalmevel.common.elog.dto;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Objects;

public class WfcCommonESDoc extends ESCommonDoc {

    private String departmentId;
    private String subCompanyId;

    public String getDepartmentId() {
        return departmentId;
    }


    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getSubCompanyId() {
        return subCompanyId;
    }

    public void setSubCompanyId(String subCompanyId) {
        this.subCompanyId = subCompanyId;
    }

    @Override
    public void getEsCommon(LoggerContext context){
    	super.getEsCommon(context);
        Object customInfo = context.getCustomInfo();
        if (Objects.nonNull(customInfo)){
        // super.getEsCommon runs first, so base fields are filled even when custom info is null.
        // Custom info goes through fastjson as a JSON string and back as a JSONObject, so any
        // object or map with these keys works, but it must serialize to a JSON object or parsing
        // fails; a missing key sets the field to null.
        JSONObject custom = JSONObject.parseObject(JSON.toJSONString(context.getCustomInfo()));
        String departStr = custom.getString("departmentId");
        String subStr = custom.getString("subCompanyId");
        this.setDepartmentId(departStr);
        this.setSubCompanyId(subStr);
        }
    }
}
