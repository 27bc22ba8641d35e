/*
 * Unit checks of CardDetailFormUtil.customCardDetailForm, which filters a form's layout by the
 * include and exclude lists of a parameter, with the boolean choosing the mobile rule. entry()
 * builds a layout entry whose id, label and single item are all the given string. ids() reads a
 * row back as its ids.
 */
package com.zalmevel.common.component.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.zalmevel.common.component.entity.form.CustomCardDetailFormParam;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.component.util.CardDetailFormUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

class CardDetailFormUtilTest {

    private static WeaFormLayout entry(String id) {
        return new WeaFormLayout(id, id, new String[]{id});
    }

    private static CardDetailForm form(List<List<WeaFormLayout>> layout) {
        CardDetailForm form = new CardDetailForm();
        form.setLayout(layout);
        return form;
    }

    private static CustomCardDetailFormParam param(List<String> include, List<String> exclude) {
        CustomCardDetailFormParam param = new CustomCardDetailFormParam();
        param.setIncludeLayout(include);
        param.setExcludeLayout(exclude);
        return param;
    }

    private static List<String> ids(List<WeaFormLayout> row) {
        return row.stream().map(WeaFormLayout::getId).collect(Collectors.toList());
    }

    @Test
    void pcKeepsOneRowFilteredByIncludeElseExclude() {
        List<List<WeaFormLayout>> layout = Collections.singletonList(Arrays.asList(entry("a"), entry("b"), entry("c")));
        // Only exclude is given, so b drops out. In the next call b is both included and excluded;
        // include wins, keeping only b.
        assertEquals(Arrays.asList("a", "c"), ids(CardDetailFormUtil.customCardDetailForm(form(layout), param(null, Arrays.asList("b")), false).getLayout().get(0)));
        assertEquals(Arrays.asList("b"), ids(CardDetailFormUtil.customCardDetailForm(form(layout), param(Arrays.asList("b"), Arrays.asList("b")), false).getLayout().get(0)));
    }

    @Test
    void mobileFiltersWholeRowsByTheirFirstEntry() {
        List<List<WeaFormLayout>> layout = Arrays.asList(Arrays.asList(entry("a"), entry("x")), Arrays.asList(entry("b")));
        // On mobile each row stands or falls by its first entry: [a, x] starts with a and stays
        // whole, while [b] is not included and goes.
        List<List<WeaFormLayout>> kept = CardDetailFormUtil.customCardDetailForm(form(layout), param(Arrays.asList("a", "x"), null), true).getLayout();
        assertEquals(1, kept.size());
        assertEquals(Arrays.asList("a", "x"), ids(kept.get(0)));
        // An empty include list counts as absent, so the exclude list applies and drops the row
        // starting with a.
        assertEquals(Arrays.asList("b"), ids(CardDetailFormUtil.customCardDetailForm(form(layout), param(new ArrayList<>(), Arrays.asList("a")), true).getLayout().get(0)));
    }

    @Test
    void noParamOrEmptyListsLeaveTheFormAsItIs() {
        List<List<WeaFormLayout>> layout = Collections.singletonList(Arrays.asList(entry("a")));
        CardDetailForm form = form(layout);
        // assertSame shows the very same list comes back, not a copy, when the param is null or
        // both of its lists are null or empty.
        assertSame(layout, CardDetailFormUtil.customCardDetailForm(form, null, false).getLayout());
        assertSame(layout, CardDetailFormUtil.customCardDetailForm(form, param(null, new ArrayList<>()), false).getLayout());
    }
}
