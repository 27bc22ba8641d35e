// Stands in for com.zalmevel.excel.formula.excute.ExcelformulaExcuteService of the suite (outside code).
package com.zalmevel.excel.formula.excute;

import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class ExcelformulaExcuteService {

    public Map<Long, List<String>> getFormulaFieldsByCache(List<Long> formulaIds, SimpleEmployee employee) {
        return new HashMap<>();
    }
}
