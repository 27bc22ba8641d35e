/*
 * Runs FormFieldManageLoggerTemplate in a Spring context with the Elasticsearch URIs left blank.
 * The tests check that write turns the old and new value maps in a FormLoggerContext into detail
 * entries, one per changed property. When nothing has changed, no details are written.
 */
package com.zalmevel.common.form.fieldmanage.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.elog.dto.LoggerDetailContext;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(properties = "spring.elasticsearch.rest.uris=")
class FormFieldManageLoggerTemplateTest {

    @Autowired
    FormFieldManageLoggerTemplate template;

    @Test
    void logsTheChangedPropertiesOfPairedOldAndNewValues() {
        FormLoggerContext context = new FormLoggerContext();
        // "row1" and "ROW1" are still paired, so row ids match without regard to case. The second
        // new map has a null id and no partner, so there are two change values.
        context.setOldValues(new HashMap<>(Map.of("name", "A", "size", 1)), "row1");
        context.setNewValues(new HashMap<>(Map.of("name", "B", "size", 1)), "ROW1");
        context.setNewValues(new HashMap<>(Map.of("name", "C")), null);
        assertEquals(2, context.getChangeValues().size());

        template.write(context, false, false);

        List<LoggerDetailContext> details = context.getDetailContexts();
        assertEquals(2, details.size());
        // In the pair only "name" differs, because size stays 1. That gives the detail A to B,
        // which carries the new row's id. The unpaired map gives a detail with a null old value
        // and "C" as the new one.
        assertEquals("A", details.get(0).getOldValue());
        assertEquals("B", details.get(0).getNewValue());
        assertEquals("ROW1", details.get(0).getBelongDataid());
        assertNull(details.get(1).getOldValue());
        assertEquals("C", details.get(1).getNewValue());
        // write sets the target id to "-1" and gives the context a positive id.
        assertEquals("-1", context.getTargetId());
        assertTrue(context.getId() > 0);
    }

    @Test
    void writesNothingWhenNoValueChanged() {
        FormLoggerContext context = new FormLoggerContext();
        context.setOldValues(new HashMap<>(Map.of("name", "A")), "r");
        context.setNewValues(new HashMap<>(Map.of("name", "A")), "r");
        template.write(context, false, false);
        // With no change the detail list stays null instead of becoming empty.
        assertNull(context.getDetailContexts());
    }
}
