/*
 * Drives the card detail form endpoints through MockMvc and checks how the default layout is
 * trimmed and extended. Before each test, data() calls init() on the shared form bean, reloads
 * three label rows and makes the service mode lookup answer odoc and fna. call() posts as employee
 * 1 of tenant t1, and the e-Builder stubs are keyed on that tenant. The pc route returns one row
 * holding every entry, while the app route returns one row per entry. By the counts checked here,
 * the unfiltered layout holds 35 entries.
 */
package com.zalmevel.common.component.form;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.not;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.when;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.browser.remote.RemoteBrowserTypesService;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.component.util.rest.WeaverComponentRpcService;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * The card detail form routes of part 016 on the started program; the two remote services it asks
 * (service mode, e-Builder right and single matters) answer what each test sets.
 */
@SpringBootTest
@AutoConfigureMockMvc
class CardDetailFormRoutesTest {

    @Autowired MockMvc mvc;
    @Autowired JdbcTemplate jdbc;
    @Autowired CardDetailForm formBean;
    @MockBean RemoteBrowserTypesService browserTypes;
    @MockBean WeaverComponentRpcService componentService;

    @BeforeEach
    void data() {
        formBean.init();
        // Deleting these ids first lets the insert run again when the context's database already
        // holds the rows.
        jdbc.update("DELETE FROM i18n_label WHERE id BETWEEN 9016001 AND 9016003");
        jdbc.update("INSERT INTO i18n_label (id, indexid, labelname, languageid) VALUES (9016001, 98257, 'Mainline', 7), (9016002, 98258, 'Documents', 7), (9016003, 98262, 'Tasks', 8)");
        when(browserTypes.queryServiceMode("defaultCardDetailForm")).thenReturn(Arrays.asList("odoc", "fna"));
    }

    private ResultActions call(String path, String body) throws Exception {
        return mvc.perform(post(path).header("X-Employee-Id", "1").header("X-Tenant-Key", "t1")
                .contentType(MediaType.APPLICATION_JSON).content(body));
    }

    @Test
    void pcAndAppFormsLeaveOutWhatTheCallerAndTheServiceModeExclude() throws Exception {
        // 35 entries, less hr from the body and less two dropped by the service mode answer (fna
        // among them), leave 32. Excluding hr removes it from the layout only, so its item with
        // module hrm is still sent.
        call("/api/crm/form/defaultCardDetailForm", "{\"excludeLayout\":[\"hr\"]}")
                .andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.data.layout", hasSize(1)))
                .andExpect(jsonPath("$.data.layout[0]", hasSize(32)))
                .andExpect(jsonPath("$.data.layout[0][0].id").value("mainline"))
                .andExpect(jsonPath("$.data.layout[0][0].label").value("Mainline"))
                .andExpect(jsonPath("$.data.layout[0][*].id", not(hasItem("fna"))))
                .andExpect(jsonPath("$.data.items.hr.browserBean.module").value("hrm"))
                .andExpect(jsonPath("$.data.groups[*].id", contains("normal", "alwaysShow", "collapsible", "tags", "follow")));
        // An empty body excludes nothing more, so 35 - 2 gives 33 rows. Mainline is row 1 here,
        // and the task row has no label although a Tasks row was inserted under another language
        // id.
        call("/api/app/crm/project/form/defaultCardDetailForm", "")
                .andExpect(jsonPath("$.data.layout", hasSize(33)))
                .andExpect(jsonPath("$.data.layout[1][0].label").value("Mainline"))
                .andExpect(jsonPath("$.data.layout[6][0].id").value("task"))
                .andExpect(jsonPath("$.data.layout[6][0].label").doesNotExist());
    }

    @Test
    void includeWinsOverExcludeAndAFailedServiceModeLookupExcludesNothingMore() throws Exception {
        // Include wins, so task stays although it is also excluded. The result keeps the layout's
        // order, task before fna, not the order of the include list.
        call("/api/crm/form/defaultCardDetailForm", "{\"includeLayout\":[\"fna\",\"task\"],\"excludeLayout\":[\"task\"]}")
                .andExpect(jsonPath("$.data.layout[0][*].id", contains("task", "fna")));
        when(browserTypes.queryServiceMode(any())).thenThrow(new IllegalStateException("down"));
        // The lookup fails, yet the route still answers and only hr is excluded: 35 - 1 gives 34
        // rows, with fna last at index 33.
        call("/api/app/crm/form/defaultCardDetailForm", "{\"excludeLayout\":[\"hr\"]}")
                .andExpect(jsonPath("$.data.layout", hasSize(34)))
                .andExpect(jsonPath("$.data.layout[33][0].id").value("fna"));
    }

    @Test
    void eBuilderRightAndSingleMattersJoinTheDefaultLayout() throws Exception {
        when(componentService.queryRight("t1")).thenReturn(true);
        // The single matter answer carries an item under task with module matter, and a layout
        // entry single in group tags.
        WeaFormItem matter = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("matter", "single", true));
        Map<String, Object> single = new HashMap<>();
        single.put("items", new HashMap<>(Collections.singletonMap("task", matter)));
        single.put("layout", Collections.singletonList(new WeaFormLayout("single", "Single", "tags", new String[]{"task"})));
        when(componentService.getSingleMatter("t1")).thenReturn(single);
        // 33 entries after the service mode, plus e-Builder at 33 and single at 34, give 35. On pc
        // the e-Builder entry holds both ebuilderObjform and ebuilderform, and task now shows the
        // matter item.
        call("/api/crm/form/defaultCardDetailForm", "")
                .andExpect(jsonPath("$.data.layout[0]", hasSize(35)))
                .andExpect(jsonPath("$.data.layout[0][33].items", contains("ebuilderObjform", "ebuilderform")))
                .andExpect(jsonPath("$.data.layout[0][34].id").value("single"))
                .andExpect(jsonPath("$.data.items.task.browserBean.module").value("matter"));
        // On the app route the e-Builder row holds only ebuilderform.
        call("/api/app/crm/form/defaultCardDetailForm", "")
                .andExpect(jsonPath("$.data.layout", hasSize(35)))
                .andExpect(jsonPath("$.data.layout[33][0].items", contains("ebuilderform")))
                .andExpect(jsonPath("$.data.layout[34][0].id").value("single"));
        // Without a layout key the single matter answer adds nothing: the layout has 34 entries
        // and task keeps its default item.
        when(componentService.getSingleMatter("t1")).thenReturn(Collections.singletonMap("items", single.get("items")));
        call("/api/crm/form/defaultCardDetailForm", "")
                .andExpect(jsonPath("$.data.layout[0]", hasSize(34)))
                .andExpect(jsonPath("$.data.items.task.browserBean.module").value("task"));
    }
}
