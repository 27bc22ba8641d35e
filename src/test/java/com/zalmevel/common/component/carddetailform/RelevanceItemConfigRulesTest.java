/*
 * Checks which fields RelevanceItemConfig.isModified compares: a null other counts as modified, a
 * change to isShow or customName counts, and a change to itemName alone does not.
 */
package com.zalmevel.common.component.carddetailform;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.component.carddetailform.domain.RelevanceItemConfig;

import org.junit.jupiter.api.Test;

/** Which changes of a relevance item config count as modified (and so are saved). */
class RelevanceItemConfigRulesTest {

    /**
     * Fixes isRequired, sort and itemName so that each assertion varies a single field.
     */
    static RelevanceItemConfig config(int show, String name) {
        RelevanceItemConfig c = new RelevanceItemConfig();
        c.setIsShow(show);
        c.setCustomName(name);
        c.setIsRequired(0);
        c.setSort(1);
        c.setItemName("item");
        return c;
    }

    @Test
    void onlyTheShownFieldsCount() {
        assertTrue(config(1, "a").isModified(null));
        assertTrue(config(1, "a").isModified(config(0, "a")));
        assertTrue(config(1, "a").isModified(config(1, "b")));
        RelevanceItemConfig renamed = config(1, "a");
        renamed.setItemName("other");
        assertFalse(renamed.isModified(config(1, "a")));
    }
}
