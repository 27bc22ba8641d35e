// Stands in for the Excel formula service's cache of whole formulas ("excelAllDataCache", another service of the suite):
// no formula is kept in this program, so every lookup finds nothing.
package com.zalmevel.excel.formula.core.cache;

import com.zalmevel.excel.formula.api.entity.ExcelFormulaAllData;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component("excelAllDataCache")
public class ExcelAllDataCacheStandIn implements ExcelDataCacheService<ExcelFormulaAllData> {

    @Override
    public List<ExcelFormulaAllData> getListByCache(List<String> ids, SimpleEmployee employee) {
        return new ArrayList<>();
    }
}
