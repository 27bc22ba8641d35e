package com.zalmevel.common.elog.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.elog.dto.ElogBean;
import com.zalmevel.common.elog.dto.FilterConditionDto;
import com.zalmevel.common.elog.dto.ShowColumsDto;

/**
 * The log tables of a module and function, and the log query a page sends.
 */
public class ElogServiceUtils {

    private ElogServiceUtils() {
    }

    /** The main log table of the module and function: module_functionlogs. */
    public static String getTableName(String module, String function) {
        return module + "_" + function + "logs";
    }

    /**
     * The query of a log list (JSON): module, function, pageNum, pageSize, searchMap, showColums,
     * filterConditions, transMethod, authParams, downloadSize, dataset, moduleCustomParams,
     * dateStrSuffix, tenantKey. A missing text gives an empty bean.
     */
    public static ElogBean getElogBean(String data) {
        ElogBean bean = new ElogBean();
        JSONObject json = JSONObject.parseObject(data);
        if (json == null) {
            return bean;
        }
        bean.setModule(json.getString("module"));
        bean.setFunction(json.getString("function"));
        bean.setPageNum(json.getString("pageNum"));
        bean.setPageSize(json.getString("pageSize"));
        bean.setDataset(json.getString("dataset"));
        bean.setSearchMap(json.getString("searchMap"));
        bean.setDownloadSize(json.getString("downloadSize"));
        bean.setTransMethod(json.getString("transMethod"));
        bean.setModuleCustomParams(json.getString("moduleCustomParams"));
        bean.setDateStrSuffix(json.getString("dateStrSuffix"));
        bean.setTenantKey(json.getString("tenantKey"));
        if (json.get("showColums") != null) {
            bean.setShowColumns(JSONArray.parseArray(json.getString("showColums"), ShowColumsDto.class));
        }
        if (json.get("filterConditions") != null) {
            bean.setFilterConditionDtos(JSONArray.parseArray(json.getString("filterConditions"), FilterConditionDto.class));
        }
        JSONObject authParams = JSONObject.parseObject(json.getString("authParams"));
        bean.setAuthParamsJson(authParams == null ? new JSONObject() : authParams);
        return bean;
    }
}
