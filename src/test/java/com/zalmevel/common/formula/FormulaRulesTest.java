/*
 * Checks formula helpers and rules. Each test builds its own inputs, calls one function's
 * calculate or a utility, and compares the returned data or result code, so the tests share no
 * state. The tree test feeds MyBatis result contexts to a TreeHander child first. The XML test
 * reads the same element twice through one ParamFormat and checks the second answer.
 */
package com.zalmevel.common.formula;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.zalmevel.common.formula.core.bean.FormulaBean;
import com.zalmevel.common.formula.core.bean.paramSetting.ParamBean;
import com.zalmevel.common.formula.core.enums.AssignType;
import com.zalmevel.common.formula.core.enums.DatePartEnum;
import com.zalmevel.common.formula.core.function.FuncResult;
import com.zalmevel.common.formula.core.function.FuncResultCodeEnum;
import com.zalmevel.common.formula.core.function.date.DateAdd;
import com.zalmevel.common.formula.core.function.date.DateDiff;
import com.zalmevel.common.formula.core.function.message.RemoveNull;
import com.zalmevel.common.formula.core.function.message.SORT;
import com.zalmevel.common.formula.core.function.message.ToString;
import com.zalmevel.common.formula.core.function.text.Contact;
import com.zalmevel.common.formula.core.function.text.ListToString;
import com.zalmevel.common.formula.core.hander.TreeHander;
import com.zalmevel.common.formula.util.ParamFormat;
import com.zalmevel.common.formula.util.Utils;
import com.zalmevel.esb.base.enums.DataType;
import com.zalmevel.esb.base.enums.ParamType;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.ibatis.executor.result.DefaultResultContext;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.jupiter.api.Test;

/**
 * The rules the formula jobs rest on: date texts, date units, text joining and the tree built from
 * formula rows.
 */
class FormulaRulesTest {

    @Test
    void dateTextsAreReadWholeAndStrictly() {
        // The text carries milliseconds after a third colon. The remainder of getTime by 1000
        // shows that those 100 ms were read and not dropped.
        Date withMillis = Utils.stringToDate("2021-01-13 18:58:00:100");
        assertEquals(100, withMillis.getTime() % 1000);
        // February 30 must give null rather than roll into March, and trailing text must give null
        // rather than a date read from the front of the string.
        assertNull(Utils.stringToDate("2021-02-30"));
        assertNull(Utils.stringToDate("2021-01-13 trailing"));
        // An ISO instant with its T and Z markers comes back in the space-separated form, with the
        // clock time unchanged.
        assertEquals("2021-01-13 18:58:00", Utils.formatTimeString("2021-01-13T18:58:00Z"));
    }

    @Test
    void dateDifferenceByUnit() {
        DateDiff diff = new DateDiff();
        // The end is 100 ms before the start, so the difference in the ms unit is negative and
        // printed with two decimals.
        assertEquals("-100.00", diff.calculate("2021-01-13 18:58:00:100", "2021-01-13 18:58:00:000", "ms").getData());
        // January 1 to February 1 is 31 days. The expected 1.03 matches 31 divided by a 30-day
        // month (1.033 rounded to two places).
        assertEquals("1.03", diff.calculate("2021-01-01", "2021-02-01", DatePartEnum.Month.getValue()).getData());
        // Midnight to noon of the next day is 36 hours. A text without seconds is accepted.
        assertEquals("36.00", diff.calculate("2021-01-01 00:00", "2021-01-02 12:00", "HH").getData());
        // An empty start is a parameter error, but an unknown unit is a general error, so the two
        // codes must stay distinct.
        assertEquals(FuncResultCodeEnum.PARAM_ERROR.getCode(), diff.calculate("", "2021-01-01", "dy").getCode());
        assertEquals(FuncResultCodeEnum.ERROR.getCode(), diff.calculate("2021-01-01", "2021-01-02", "xx").getCode());
    }

    @Test
    void dateAddClampsToTheMonthEnd() {
        // One month after January 31 lands on February 28 in 2021 rather than running over into
        // March. The result text carries time and milliseconds.
        FuncResult<String> result = new DateAdd().calculate("2021-01-31", 1, "mm");
        assertEquals("2021-02-28 00:00:00:000", result.getData());
    }

    @Test
    void missingOrOddArgumentsGiveAResult() {
        // An empty amount comes back as a PARAM_ERROR result instead of an exception.
        assertEquals(FuncResultCodeEnum.PARAM_ERROR.getCode(), new DateAdd().calculate("2021-01-31", "", "mm").getCode());
        // wk is not an accepted unit for the difference and gives ERROR.
        assertEquals(FuncResultCodeEnum.ERROR.getCode(), new DateDiff().calculate("2021-01-01", "2021-01-08", "wk").getCode());
        // A null separator still yields the single element, in single quotes.
        assertEquals("'a'", new ListToString().calculate("a", null).getData());
        // The key b, whose value is an empty string, is dropped, while the array under a is kept
        // as it is.
        assertEquals("{\"a\":[1,2]}", new RemoveNull().calculate("{\"a\":[1,2],\"b\":\"\"}").getData());
    }

    @Test
    void jdkValuesKeepTheirOwnText() {
        // The BigDecimal 1.50 keeps its scale. SORT returns an equal list, and ToString prints
        // 1.50 rather than 1.5.
        List<Object> amounts = Collections.singletonList(new BigDecimal("1.50"));
        assertEquals(amounts, new SORT().calculate(amounts).getData());
        assertEquals("[1.50]", new ToString().calculate(amounts).getData());
    }

    @Test
    void contactFlattensArraysAndNeedsArguments() {
        // The JSON array text is flattened to its elements and the empty argument adds nothing: a,
        // then 1, then 2, then b.
        assertEquals("a12b", new Contact().calculate("a", "[1,2]", "", "b").getData());
        // Calling with no arguments at all gives ERROR instead of an empty string.
        assertEquals(FuncResultCodeEnum.ERROR.getCode(), new Contact().calculate().getCode());
    }

    @Test
    void formulaRowsBuildOneTreeInAnyOrder() {
        // Rows arrive child first: 3 under 2, 2 under 1, and 1 under 0. The root must still be 1,
        // with 3 two levels down, whatever the arrival order.
        TreeHander<FormulaBean> hander = new TreeHander<>();
        hander.handleResult(row(3L, 2L));
        hander.handleResult(row(2L, 1L));
        hander.handleResult(row(1L, 0L));
        FormulaBean root = hander.getRootResult();
        assertEquals(1L, root.getId());
        assertEquals(3L, root.getChildren().get(0).getChildren().get(0).getId());
        // The text value "3" resolves to the FUNCTION constant itself.
        assertSame(AssignType.FUNCTION, AssignType.getByValue("3"));
    }

    @Test
    void arrayNodesStayArraysForEveryResponse() throws Exception {
        ParamBean bean = new ParamBean();
        bean.setParamName("v");
        bean.setParamType(ParamType.STRING);
        bean.setDataType(DataType.NODE);
        // The node is marked as repeating, so two v elements must give a two-element array.
        bean.setArrs(true);
        Element root = DocumentHelper.parseText("<r><v>1</v><v>2</v></r>").getRootElement();
        ParamFormat format = new ParamFormat("UTF-8");
        // The first result is discarded. The assertion is on a second call with the same format
        // object, which must give the same array shape as a fresh read.
        format.getXMLValue(bean, root);
        assertEquals("{\"v\":[\"1\",\"2\"]}", format.getXMLValue(bean, root).toJSONString());
    }

    /**
     * Wraps one bean as the current result object of a context, the form that
     * TreeHander.handleResult receives for each row.
     */
    static DefaultResultContext<FormulaBean> row(Long id, Long parentId) {
        FormulaBean bean = new FormulaBean();
        bean.setId(id);
        bean.setParentId(parentId);
        DefaultResultContext<FormulaBean> context = new DefaultResultContext<>();
        context.nextResultObject(bean);
        return context;
    }
}
