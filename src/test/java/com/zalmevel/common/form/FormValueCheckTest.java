/*
 * Calls the static checkers and the instance formatters of the editable form components directly,
 * without a Spring context. Each case asserts on the success flag of the returned CheckMessage or
 * on the formatted string, where an empty string marks a refused value. Together the cases pin
 * down inclusive numeric limits, the refusal of exponent notation and very long digit strings,
 * calendar-valid dates, half-step ratings, option membership with an Other escape, and custom
 * separators for multi-value imports.
 */
package com.zalmevel.common.form;

import com.zalmevel.common.form.component.base.CheckMessage;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.component.editable.CascaderComponent;
import com.zalmevel.common.form.component.editable.DateComponent;
import com.zalmevel.common.form.component.editable.Email;
import com.zalmevel.common.form.component.editable.IDCard;
import com.zalmevel.common.form.component.editable.ImageComponent;
import com.zalmevel.common.form.component.editable.Mobile;
import com.zalmevel.common.form.component.editable.Money;
import com.zalmevel.common.form.component.editable.Number;
import com.zalmevel.common.form.component.editable.RadioBox;
import com.zalmevel.common.form.component.editable.Raty;
import com.zalmevel.common.form.component.editable.Select;
import com.zalmevel.common.form.component.editable.SelectMultiple;
import com.zalmevel.common.form.component.editable.TimeComponent;
import com.zalmevel.common.form.metadata.CheckContext;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.eteams.file.client.file.FileObj;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The value checks and formatting of form fields, as the import and save jobs of the form parts
 * run them.
 */
class FormValueCheckTest {

    @Test
    void numberBoundsAreInclusiveAndMoneyToo() {
        // Arguments run value, maximum, minimum; both 10 and 1 pass, so both ends of the range are
        // inclusive.
        assertTrue(Number.checkValue("10", "10", "1").isSuccess());
        assertTrue(Number.checkValue("1", "10", "1").isSuccess());
        CheckMessage over = Number.checkValue("10.5", "10", "1");
        assertFalse(over.isSuccess());
        // The refusal message must name both bounds, 1 and 10.
        assertTrue(over.getMessage().contains("1") && over.getMessage().contains("10"));
        assertFalse(Number.checkValue("abc", null, null).isSuccess());
        // Only plain decimal notation is accepted; scientific notation is refused even though it
        // stands for a number.
        assertFalse(Number.checkValue("1e5", null, null).isSuccess());
        assertTrue(Number.checkValue("[\"7\",\"800\"]", "10", null).isSuccess());
        // Money keeps the same inclusive bound: 100 passes against a maximum of 100, while 150
        // fails.
        assertTrue(Money.checkValue("100", "100", "0").isSuccess());
        assertFalse(Money.checkValue("150", "100", "0").isSuccess());
        // A 24-digit integer is refused even with no bounds set.
        assertFalse(Number.checkValue("123456789012345678901234", null, null).isSuccess());
    }

    @Test
    void numberAndMoneyFormatting() {
        Number number = new Number();
        // A numeric pointSize limits the decimals shown, so 3.14159 becomes 3.14, and text that is
        // not a number formats to empty.
        number.setPointSize("2");
        assertEquals("3.14", number.formatValue("3.14159"));
        assertEquals("", number.formatValue("x"));
        // A pointSize that is not a number leaves the value as given.
        number.setPointSize("sel");
        assertEquals("3.14159", number.formatValue("3.14159"));
        number.setMaxNum("5");
        // 6 is above maxNum 5, so formatting yields an empty string rather than capping the value.
        assertEquals("", number.formatValue("6"));
        Money money = new Money();
        // Money with no settings pads to two decimals: 1234.5 becomes 1234.50.
        assertEquals("1234.50", money.formatValue("1234.5"));
    }

    @Test
    void datesTimesAndRatings() {
        assertTrue(DateComponent.checkValue("2024-02-29", "yyyy-MM-dd").isSuccess());
        // 2024 is a leap year and 2023 is not, so February 29 passes only in the first; the check
        // goes by real calendar dates.
        assertFalse(DateComponent.checkValue("2023-02-29", "yyyy-MM-dd").isSuccess());
        // Empty content passes here, which leaves emptiness to the required check.
        assertTrue(DateComponent.checkValue("", "yyyy-MM-dd").isSuccess());
        TimeComponent time = new TimeComponent();
        // A one-digit hour is padded with a zero.
        assertEquals("08:05:09", time.formatValue("8:05:09"));
        assertEquals("", time.formatValue("not a time"));
        // With a maximum of 5, 3.5 passes but 3.2 fails, so ratings move in steps of a half; 6 is
        // above the maximum.
        assertTrue(Raty.checkValue("3.5", 5f).isSuccess());
        assertFalse(Raty.checkValue("3.2", 5f).isSuccess());
        assertFalse(Raty.checkValue("6", 5f).isSuccess());
    }

    @Test
    void contactAndIdentityFields() {
        assertTrue(Email.checkValue("a.b@example.com").isSuccess());
        assertFalse(Email.checkValue("a.b@").isSuccess());
        assertTrue(Mobile.checkValue("13812345678").isSuccess());
        // The two numbers differ only in their second digit.
        assertFalse(Mobile.checkValue("12812345678").isSuccess());
        assertTrue(IDCard.checkValue("11010519491231002X").isSuccess());
        // The two values differ only in their final character, and the check refuses the second.
        assertFalse(IDCard.checkValue("110105194912310021").isSuccess());
        // Formatting a value far too short to be an identity number gives an empty string.
        assertEquals("", new IDCard().formatValue("123"));
    }

    @Test
    void requiredAndOptionChecksOfAnImportedValue() {
        CheckContext blank = new CheckContext();
        blank.setRequired(true);
        // Content of only spaces counts as empty for a required field.
        blank.setContent("  ");
        assertFalse(EditableComponent.checkValue(blank).isSuccess());
        Option a = new Option();
        a.setName("A");
        Option other = new Option();
        other.setName("Other");
        other.setOther(true);
        // checkIsOther is true as soon as any option in the list is flagged as Other.
        assertTrue(EditableComponent.checkIsOther(Arrays.asList(a, other)));
        assertFalse(EditableComponent.checkIsOther(Arrays.asList(a)));
        CheckContext pick = new CheckContext();
        pick.setContent("A");
        pick.setOptionList(Arrays.asList(a));
        assertTrue(RadioBox.checkValue(pick).isSuccess());
        pick.setContent("B");
        assertFalse(RadioBox.checkValue(pick).isSuccess());
        pick.setOptionList(Arrays.asList(a, other));
        // Once an Other option is in the list, the unknown value B is accepted too.
        assertTrue(RadioBox.checkValue(pick).isSuccess());
    }

    @Test
    void aRequiredFieldWithoutContentAndARatingOutOfRangeAreRefused() {
        Raty rating = new Raty();
        rating.setRequired(true);
        // A required rating with no content is refused.
        assertFalse(rating.checkValue().isSuccess());
        // 7 is dropped by formatting while 3.5 is kept unchanged.
        assertEquals("", new Raty().formatValue("7"));
        assertEquals("3.5", new Raty().formatValue("3.5"));
    }

    @Test
    void aPlainSelectAndACascaderRefuseContentTheyDoNotHold() {
        Option a = new Option();
        a.setName("A");
        a.setOther(false);
        CheckContext select = new CheckContext();
        select.setSimpleFormField(new SimpleFormField());
        select.setOptionList(Arrays.asList(a));
        select.setContent("B");
        // With only A among the options and no Other, content B is refused and A accepted.
        assertFalse(Select.checkValue(select).isSuccess());
        select.setContent("A");
        assertTrue(Select.checkValue(select).isSuccess());

        CascaderComponent cascader = new CascaderComponent();
        cascader.setCascaderDataMap(Collections.singletonMap("a", "1"));
        cascader.setContent("x,a");
        // Content x,a holds x, which is not a key of the cascader map, so the whole value is
        // refused.
        assertFalse(cascader.checkValue().isSuccess());
    }

    @Test
    void aChosenSeparatorSplitsImportedImagesAndMultipleChoicesAsWritten() {
        Map<String, FileObj> files = new HashMap<>();
        files.put("1", new FileObj());
        files.put("2", new FileObj());
        // With the pipe as separator, 1|2 splits into the two file keys present in the map.
        assertTrue(ImageComponent.checkValue("1|2", files, false, "|").isSuccess());

        Option red = new Option();
        red.setName("Red");
        Option blue = new Option();
        blue.setName("Blue");
        assertTrue(SelectMultiple.checkValue("Red|Blue", Arrays.asList(red, blue), false, null, "|").isSuccess());
        // Green is not among the options and no Other is allowed, so the whole list is refused.
        assertFalse(SelectMultiple.checkValue("Red|Green", Arrays.asList(red, blue), false, null, "|").isSuccess());
    }
}
