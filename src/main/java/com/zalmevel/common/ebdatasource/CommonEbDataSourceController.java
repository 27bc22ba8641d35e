/*
 * Exposes one HTTP endpoint under both the crm and the market data-source paths that turns a JSON
 * filter configuration into a QueryDto of condition trees. The string is parsed into a map,
 * QueryFilterBiz turns the map into a filter tree, and DwQueryBuilder builds the conditions from
 * that tree. Whether it succeeds or fails, the caller gets back the same result object from
 * WeaResultUtils.generateResult.
 */
package com.zalmevel.common.ebdatasource;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.result.WeaResultUtils;
import com.zalmevel.ebuilder.coms.sdk.biz.QueryFilterBiz;
import com.zalmevel.ebuilder.datasource.api.query.DwQueryBuilder;
import com.zalmevel.ebuilder.datasource.api.query.dto.dw.QueryDto;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 通用的eb数据源控制器
 */
@RequestMapping({"/api/crm/dataSource", "/api/market/dataSource"})
@RestController
public class CommonEbDataSourceController {
    private static final Logger logger = LoggerFactory.getLogger(CommonEbDataSourceController.class);

    @RequestMapping(value = "/parseParams")
    public WeaResult parseDataSourceParam(String filterStr) {
        WeaResult resultBean = WeaResultUtils.generateResult();
        try {
            // A blank or missing filterStr skips parsing and returns the generated result with no
            // data set.
            if(StringUtils.isBlank(filterStr)){
                return resultBean;
            }
            Map<String, Object> filters = JSONObject.parseObject(filterStr, Map.class);
            Map<String, Object> filterTree = QueryFilterBiz.analysisConfigFilter(filters, null, false);
            QueryDto queryDto = new QueryDto();
            // The filter tree map is wrapped back into a JSONObject, which is what the conditions
            // call takes here.
            queryDto.setConditionTrees(DwQueryBuilder.conditions(new JSONObject(filterTree), new ArrayList<>()));
            resultBean.setData(queryDto);
        } catch (Exception e) {
            logger.error("parseDataSourceParam-error:" + e.getMessage(), e);
            // Parse or build failures are logged and recorded on resultBean, and then the method
            // returns normally.
            WeaResultUtils.processException(resultBean, e, logger);
        }
        return resultBean;
    }
}
