/*
 * Tests the redundancy records derived from form data. data builds one record with a single detail
 * on field 5, whose other properties set | as the level separator, holding one option. The first
 * test splits cascade values into per-level records and merges them back in memory; the second
 * sends a record and polls the redundancy table until it appears.
 */
package com.zalmevel.common.form.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.entity.FormDataRedundancy;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.service.FormDataRedundancyService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(properties = "spring.elasticsearch.rest.uris=")
class RedundancyToolServiceTest {

    @Autowired
    RedundancyToolService service;

    @Autowired
    FormDataRedundancyService redundancyService;

    /**
     * The component key decides whether the option is split by level: Cascader values are split,
     * other keys are kept whole.
     */
    static FormData data(String componentKey, String optionId, String content) {
        FormField field = new FormField(5L, componentKey);
        field.setOtherProperties("{\"levelSeparator\":\"|\"}");
        FormDataOption option = new FormDataOption();
        option.setOptionId(optionId);
        option.setContent(content);
        FormDataDetail detail = new FormDataDetail();
        detail.setFormField(field);
        detail.setDataOptions(List.of(option));
        FormData data = new FormData();
        data.setDataDetails(List.of(detail));
        return data;
    }

    static SimpleEmployee employee() {
        SimpleEmployee employee = new SimpleEmployee(7L);
        employee.setTenantKey("t030");
        return employee;
    }

    @Test
    void splitsCascadeValuesPerLevelAndMergesThemBack() {
        // Cascader option 11,12 with content A|B splits into one record per level, the second
        // being option 12 with content B.
        List<FormDataRedundancy> redds = service.getRedundancyMsgByFormData(List.of(data("Cascader", "11,12", "A|B")), employee());
        assertEquals(2, redds.size());
        assertEquals("12", redds.get(1).getOptionId());
        assertEquals("B", redds.get(1).getContent());
        // Three content levels against two ids leave the first record's content null, while a
        // Select field is not split and keeps A|B.
        assertNull(service.getRedundancyMsgByFormData(List.of(data("Cascader", "11,12", "A|B|C")), employee()).get(0).getContent());
        assertEquals("A|B", service.getRedundancyMsgByFormData(List.of(data("Select", "11,12", "A|B")), employee()).get(0).getContent());

        FormField field = new FormField(5L, "Cascader");
        field.setOtherProperties("{\"levelSeparator\":\"|\"}");
        // The keys take the form fieldId_optionId, and two of the three produce merged records.
        // The first of these rejoins ids 11,12 and content A|B, while the input list's first
        // record keeps option 11, so merging leaves the input records unchanged.
        List<FormDataRedundancy> merged = service.mergeWithSeparator(List.of(5L), Map.of(5L, field), List.of("5_11,12", "5_11", "5_99"), redds);
        assertEquals(2, merged.size());
        assertEquals("11,12", merged.get(0).getOptionId());
        assertEquals("A|B", merged.get(0).getContent());
        assertEquals("11", redds.get(0).getOptionId());
    }

    @Test
    void theRedundantValuesOfSavedDataReachTheRedundancyTable() throws Exception {
        // The values reach the table after sendMsg returns, so the test polls up to 50 times at
        // 100 ms for field 5, option 21 and tenant t030.
        service.sendMsg(List.of(data("Select", "21", "Red")), employee());
        List<FormDataRedundancy> stored = List.of();
        for (int i = 0; i < 50 && stored.isEmpty(); i++) {
            Thread.sleep(100);
            stored = redundancyService.queryByFieldIdAndOptionId(List.of(5L), List.of("21"), "t030");
        }
        assertEquals(1, stored.size());
        assertEquals("Red", stored.get(0).getContent());
    }
}
