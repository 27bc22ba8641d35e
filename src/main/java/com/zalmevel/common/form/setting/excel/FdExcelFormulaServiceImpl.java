/*
 * Fetches Excel formula data from a cache in chunks of at most 200 demand ids and takes each
 * record's ExpressFormula. Where a formula has no parsed parameters but does have a raw JSON
 * parameter string, it fills the parameters from that string's formulavars entry.
 * listExpressFormulaByIds drives the whole flow, and listPartitionToEntity does the chunking,
 * handing each chunk to the cache lookup. Empty input and any exception both give null.
 */
package com.zalmevel.common.form.setting.excel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.handler.HandlerObject;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.excel.formula.api.entity.ExcelFormulaAllData;
import com.zalmevel.excel.formula.api.entity.ExpressFormula;
import com.zalmevel.excel.formula.api.entity.FormulaVar;
import com.zalmevel.excel.formula.core.cache.ExcelDataCacheService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class FdExcelFormulaServiceImpl implements FdExcelFormulaService{
    private static final Logger logger = LoggerFactory.getLogger(FdExcelFormulaServiceImpl.class);

    /**
     * The qualifier picks the excelAllDataCache bean, which is queried with a list of ids plus the
     * employee.
     */
    @Autowired
    @Qualifier("excelAllDataCache")
    private ExcelDataCacheService<ExcelFormulaAllData> excelAllDataCacheService;
    /**
     * 根据需求id查询Excel公式
     * @param demandIds
     * @param simpleEmployee
     * @return
     */
    @Override
    public List<ExpressFormula> listExpressFormulaByIds(List<String> demandIds, SimpleEmployee simpleEmployee) {
        if (CollectionUtils.isNotEmpty(demandIds)) {
            try {
                // The elapsed time covers the cache fetch and the mapping to ExpressFormula, and
                // it is logged at info level.
                long begin = System.currentTimeMillis();
                List<ExcelFormulaAllData> excelFormulaAllData = listPartitionToEntity(demandIds,
                        part -> excelAllDataCacheService.getListByCache(part, simpleEmployee));

                List<ExpressFormula> expressFormulas = FormUtils.listObjToList(excelFormulaAllData, ExpressFormula.class,
                        po -> po.getExpressFormula());
                long end = System.currentTimeMillis();
                logger.info("[PERFORMANCE][TIME]excelAllDataCacheService##getListByCache：" + (end - begin));
                if (CollectionUtils.isNotEmpty(expressFormulas)) {
                    for (ExpressFormula expressFormula : expressFormulas) {
                        // Only formulas with an empty parameter list and a non-null raw parameter
                        // string are backfilled; formulas that already have parameters are left as
                        // they are.
                        if (CollectionUtils.isEmpty(expressFormula.getParameters()) && Objects.nonNull(expressFormula.getParameter())) {
                            //没有入参数据
                            JSONObject parameter = (JSONObject) JSON.parse(expressFormula.getParameter());
                            if (parameter.containsKey("formulavars")) {
                                // The formulavars value is turned back into text by string
                                // concatenation and re-parsed as FormulaVar objects; if the key is
                                // absent, the parameters stay empty.
                                List<FormulaVar> collect = JSON.parseArray(parameter.get("formulavars") + "", FormulaVar.class);
                                expressFormula.setParameters(collect);
                            }
                        }
                    }
                }
                return expressFormulas;
            } catch (Exception e) {
                // Cache and JSON failures alike end here, so a null result cannot tell a failure
                // apart from empty input.
                logger.error("error", e);
                return null;
            }
        }
        return null;
    }

    /**
     * Splits ids into chunks of 200 so each cache call gets a bounded list. For example, 450 ids
     * become chunks of 200, 200 and 50, giving three handler calls whose results are combined by
     * FormListTool.listObjToListNest. A list of exactly 200 ids goes straight to one call.
     */
    private List<ExcelFormulaAllData> listPartitionToEntity(List<String> tList,
                                                             HandlerObject<List<String>, List<ExcelFormulaAllData>> handlerObject) {
        if (CollectionUtils.isNotEmpty(tList)) {
            // 每次处理200条
            final int oneTimeQuantity = 200;
            if (tList.size() <= oneTimeQuantity) {
                return handlerObject.handler(tList);
            } else {
                // Guava's Lists.partition returns consecutive sublist views of tList rather than
                // copies.
                List<List<String>> partition = Lists.partition(tList, oneTimeQuantity);
                return (List<ExcelFormulaAllData>)FormListTool.listObjToListNest(partition, handlerObject::handler);
            }

        }
        return null;
    }
}
