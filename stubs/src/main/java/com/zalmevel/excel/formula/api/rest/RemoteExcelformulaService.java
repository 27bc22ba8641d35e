// Stands in for com.zalmevel.excel.formula.api.rest.RemoteExcelformulaService of the suite (outside code).
package com.zalmevel.excel.formula.api.rest;

import java.util.Map;
import java.util.HashMap;
import com.alibaba.fastjson.JSONArray;
import com.zalmevel.excel.formula.api.entity.ExportExcelConfig;
import com.zalmevel.excel.formula.api.entity.ExpressFormula;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class RemoteExcelformulaService {

    /** Copies the formulas of a form to its copy, by old id: no formula is kept here, so none is copied. */
    public Map<Long, ExpressFormula> batchCopyExcelFormula(ExportExcelConfig config) {
        return new HashMap<>();
    }

    public List<ExpressFormula> queryByIds(List<Long> ids, String tenantKey) {
        return new ArrayList<>();
    }

    /** The formula's detail: no formula is kept here. */
    public JSONArray showExcelDetail(Long formulaId, SimpleEmployee employee) {
        return new JSONArray();
    }
}
