/*
 * Runs FormCalculateService.runCalc inside the started Spring context, with a formula given as a
 * list of entries, and checks the result as text. Each entry has a type (field, operator or
 * number) and a value. A field entry's value is a value key that is matched against the source
 * data's details, and the matching detail's content is the field's value.
 */
package com.zalmevel.common.form.calculate;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalmevel.common.form.calculate.data.FdSourceDataDto;
import com.zalmevel.common.form.calculate.data.FdSourceDetailDto;
import com.zalmevel.common.form.calculate.param.FormCalculateParam;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceCalcColumn;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.Arrays;
import java.util.Collections;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Part 033's calculation service in the started program: a number formula over a form's values,
 * run on the formula engine.
 */
@SpringBootTest
class FormCalculateServiceTest {

    @Autowired FormCalculateService calculateService;

    static SimpleEmployee user() {
        SimpleEmployee user = new SimpleEmployee();
        user.setId(3303L);
        user.setTenantKey("c033");
        return user;
    }

    /**
     * One formula entry; its type decides whether the value is read as a field's value key, an
     * operator or a literal number.
     */
    static FdLinkageSourceCalcColumn entry(String type, String value) {
        FdLinkageSourceCalcColumn column = new FdLinkageSourceCalcColumn();
        column.setEntryType(type);
        column.setEntryValue(value);
        return column;
    }

    @Test
    void aFieldBelowZeroCountsWithItsValue() {
        FormCalculateDto calculation = new FormCalculateDto();
        calculation.setMonitorType("number");
        // The formula is field 11, plus, 1. With the field's content -4 this reads -4 + 1 and
        // gives -3, so a negative field value is taken with its sign.
        calculation.setCalcColumnList(Arrays.asList(entry("field", "11"), entry("operator", "+"), entry("number", "1")));
        FdSourceDetailDto amount = new FdSourceDetailDto();
        amount.setValueKey("11");
        amount.setContent("-4");
        FormCalculateParam param = new FormCalculateParam();
        param.setCalculateDto(calculation);
        param.setSourceDataDto(FdSourceDataDto.toData(Collections.singletonList(amount)));

        assertEquals("-3", calculateService.runCalc(param, user()));
    }

    @Test
    void aDateFormulaTheEngineCannotRunGivesNoValue() {
        FormCalculateDto calculation = new FormCalculateDto();
        calculation.setMonitorType("date");
        // A date formula that ends in an operator, with no source data set; runCalc is expected to
        // return an empty string rather than throw.
        calculation.setCalcColumnList(Arrays.asList(entry("number", "2"), entry("operator", "+")));
        FormCalculateParam param = new FormCalculateParam();
        param.setCalculateDto(calculation);

        assertEquals("", calculateService.runCalc(param, user()));
    }
}
