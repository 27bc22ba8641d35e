// Stands in for the Excel formula engine's conversion of form values into formula variables (another service of the suite);
// the engine is not here, so no form value becomes a variable, and fixed fields are built as plain records.
package com.zalmevel.excel.formula.util.standard;

import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.excel.formula.api.entity.DataOption;
import com.zalmevel.excel.formula.api.entity.FormulaVar;
import com.zalmevel.excel.formula.entity.standard.execute.FixFieldType;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class ExcelTransUtil {

    public List<FormulaVar> transFieldForForm(List<FormDataDetail> dataDetails, Long layoutId, Long formId, ModuleSource module, SimpleEmployee employee) {
        return new ArrayList<>();
    }

    public List<FormulaVar> transFieldForForm(List<String> excelIds, List<Long> rowIds, List<FormDataDetail> dataDetails, Object arg3, Long formId, ModuleSource module, SimpleEmployee employee) {
        return new ArrayList<>();
    }

    /** A fixed field (a value given by key, not read from the form) of a formula. */
    public static FormulaVar buildEqFixField(Long formId, String fixFieldKey, String name, String content,
                                             List<DataOption> options, FixFieldType type) {
        FormulaVar var = new FormulaVar();
        var.setFormId(formId == null ? null : formId.toString());
        var.setFixFieldKey(fixFieldKey);
        var.setFixName(name);
        var.setContent(content);
        var.setDataOptionList(options == null ? new ArrayList<>() : new ArrayList<>(options));
        var.setDataType(type == null ? null : type.name());
        return var;
    }
}
