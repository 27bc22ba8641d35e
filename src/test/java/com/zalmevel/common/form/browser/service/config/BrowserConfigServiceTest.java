/*
 * Tests two methods of BrowserConfigServiceImpl, with collaborators written into its private
 * fields by reflection because no Spring context injects them. findFormFieldAdvConfig fills a
 * browser search condition: it adds each searchable field as an option of the "conditions" select,
 * an operator select keyed "<id>_item" and a value item keyed "<id>Content".
 * listBrowserConfigSetting folds the three setting flags that the data define service returns for
 * each control into one boolean per requested control id.
 */
package com.zalmevel.common.form.browser.service.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.anyList;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.zalmevel.common.component.browser.search.WeaBrowserSearchCondition;
import com.zalmevel.common.component.browser.service.BrowserDataDefineService;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.publishkit.PublishkitBaseConfigService;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

class BrowserConfigServiceTest {

    @Test
    void eachSearchableFieldGetsAnOperatorAndAValueItem() {
        BrowserConfigServiceImpl service = new BrowserConfigServiceImpl();
        // A plain PublishkitBaseConfigService is written into the field, since nothing injects one
        // outside a Spring context.
        ReflectionTestUtils.setField(service, "publishkitBaseConfigService", new PublishkitBaseConfigService());
        WeaBrowserSearchCondition condition = new WeaBrowserSearchCondition();
        Map<String, WeaSearchConditionItem> items = new HashMap<>();
        // The condition starts with an empty "conditions" select and an empty cascade map under
        // the same key, so the assertions below see only what the method added.
        items.put("conditions", new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT, new ArrayList<>()));
        condition.setItems(items);
        Map<String, Object> rules = new HashMap<>();
        rules.put("conditions", new HashMap<String, String[]>());
        condition.setCascadeRules(rules);
        // A Text field with id 101 titled "Name", given with module biaoge and empty extra
        // parameters.
        FormField text = new FormField(101L, "Text");
        text.setTitle("Name");

        service.findFormFieldAdvConfig(condition, List.of(text), ModuleSource.biaoge, new HashMap<>(), new SimpleEmployee(7L));

        // The field becomes one option of the conditions select, whose id is the field id written
        // as text.
        assertEquals(List.of("101"), condition.getItems().get("conditions").getOptions().stream()
                .map(WeaSearchConditionOption::getId).collect(Collectors.toList()));
        // A text field gets five operators in this order; the value entry for field 101 is an
        // INPUT item.
        assertEquals(List.of("like", "eq", "neq", "null", "notnull"), condition.getItems().get("101_item").getOptions().stream()
                .map(WeaSearchConditionOption::getId).collect(Collectors.toList()));
        assertEquals(WeaSearchConditionItemType.INPUT, condition.getItems().get("101Content").getItemType());
    }

    @Test
    void aFieldCountsAsSetWhenAnyOfItsThreeSettingsIsOn() {
        BrowserDataDefineService defines = mock(BrowserDataDefineService.class);
        // The stub answers only for form id "9" and tenant "t035", so the employee's tenant key
        // below has to match it.
        when(defines.getSettingStatusByControlIds(anyList(), eq("9"), eq("t035"))).thenReturn(Map.of(
                "1", Map.of("browserSetting", false, "dataScopeSetting", true, "tabSetting", false),
                "2", Map.of("browserSetting", false, "dataScopeSetting", false, "tabSetting", false)));
        BrowserConfigServiceImpl service = new BrowserConfigServiceImpl();
        ReflectionTestUtils.setField(service, "browserDataDefineService", defines);
        SimpleEmployee employee = new SimpleEmployee(7L);
        employee.setTenantKey("t035");
        // Control "1" has only dataScopeSetting on and yields true, "2" has all three off and
        // yields false, and "3", absent from the stub's map, still appears with false.
        assertEquals(Map.of("1", true, "2", false, "3", false),
                service.listBrowserConfigSetting(List.of("1", "2", "3"), "9", employee, null));
    }
}
