/*
 * Writes form base setting rows straight through the DAO and reads them back through both the DAO
 * and the core service. The row helper fills the id, form id, module, setting type and creator. A
 * null form id with the system type makes the module row, and a form id with the custom type makes
 * a form row. The first test covers merging module and form values, partial updates by form id,
 * the intelligent-fill flags, and the tenant key stamped on insert. The second test covers the
 * tenant filter on a batch read of mobile layouts.
 */
package com.zalmevel.common.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.metadata.setting.BaseSettingType;
import com.zalmevel.common.form.metadata.setting.FormBaseSetting;
import com.zalmevel.common.form.metadata.setting.FormBaseSettingDao;
import com.zalmevel.common.form.metadata.setting.H5LayoutBaseSettingType;
import com.zalmevel.common.form.service.FormBaseSettingCoreService;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/** Part 030's form base settings (form_base_setting, mapper/form/FormBaseSettingDao.xml): a module row and form rows of a tenant. */
@SpringBootTest(properties = "spring.elasticsearch.rest.uris=")
class FormBaseSettingStoreTest {

    @Autowired
    FormBaseSettingDao formBaseSettingDao;
    @Autowired
    FormBaseSettingCoreService formBaseSettingCoreService;
    @Autowired
    JdbcTemplate jdbc;

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own
     * nanoTime-based tenant key and never sees rows from other runs.
     */
    final FormUser user = FormUser.createFormUser(7L, "t" + System.nanoTime());

    FormBaseSetting row(Long formId, BaseSettingType type) {
        FormBaseSetting setting = new FormBaseSetting();
        setting.setId(IdGenerator.generate());
        setting.setFormId(formId);
        setting.setBelongModule("biaoge");
        setting.setBaseSettingType(type);
        // The creator supplies the tenant key stored with the row, as the raw tenant_key check at
        // the end of the first test confirms.
        setting.setCreator(user);
        return setting;
    }

    @Test
    void aFormValueWinsOverTheModuleValueWhichFillsWhatTheFormLeavesOpen() {
        FormBaseSetting system = row(null, BaseSettingType.system);
        system.setAutoTrans(false);
        system.setMobileLayout(H5LayoutBaseSettingType.systemLayout);
        system.setGenerateLayoutVersion(true);
        formBaseSettingDao.insert(system);
        long formId = IdGenerator.generate();
        FormBaseSetting custom = row(formId, BaseSettingType.custom);
        custom.setMainTablePrefix("ft_");
        custom.setGenerateLayoutVersion(false);
        formBaseSettingDao.insert(custom);

        // Merge trace: generateLayoutVersion comes out false from the form row even though the
        // module row says true. autoTrans false and systemLayout are not set on the form row, so
        // they are filled from the module row.
        FormBaseSetting merged = formBaseSettingCoreService.getBaseSetting(formId, "formdatareport", user, null);
        assertFalse(merged.getGenerateLayoutVersion());
        assertFalse(merged.getAutoTrans());
        assertEquals(H5LayoutBaseSettingType.systemLayout, merged.getMobileLayout());

        // a form's row is updated by its form; a prefix not given stays
        FormBaseSetting change = new FormBaseSetting();
        // No id is set on the change, so update has to find the row through its form id alone.
        change.setFormId(formId);
        change.setDataCrossLayout(true);
        formBaseSettingDao.update(change);
        FormBaseSetting stored = formBaseSettingDao.getFormBaseSettingSupportPart(formId, "layout", user);
        assertTrue(stored.getDataCrossLayout());
        assertEquals("ft_", stored.getMainTablePrefix());
        formBaseSettingDao.updateIntelligentFillStatus(custom.getId(), true, false, user);
        // This second call carries a user of another tenant and is expected to leave the row
        // alone, so the flags stay as the first call set them.
        formBaseSettingDao.updateIntelligentFillStatus(custom.getId(), false, false, FormUser.createFormUser(7L, "other"));
        stored = formBaseSettingDao.getByFormId(change);
        assertTrue(stored.getIntelligentFillEdit());
        assertFalse(stored.getIntelligentFillOpen());

        system.setPermissionOrViewConfig(true);
        // The module row is written back and then found again by its module name and the user's
        // tenant.
        formBaseSettingDao.updateSystemBaseSetting(system);
        assertTrue(formBaseSettingDao.getSystemBaseSetting("biaoge", user).getPermissionOrViewConfig());
        // Reads the raw column to confirm that insert stored the creator's tenant key.
        assertEquals(user.getTenantKey(), jdbc.queryForObject("SELECT tenant_key FROM form_base_setting WHERE id = ?", String.class, system.getId()));
    }

    @Test
    void mobileLayoutRowsAreReadForTheListedFormsOfTheTenantOnly() {
        long formA = IdGenerator.generate();
        long formB = IdGenerator.generate();
        FormBaseSetting a = row(formA, BaseSettingType.custom);
        a.setMobileLayout(H5LayoutBaseSettingType.pcLayout);
        formBaseSettingDao.insert(a);
        FormBaseSetting other = row(formB, BaseSettingType.custom);
        // Same employee id 7 but a different tenant key, so this row has to be left out of the
        // read below.
        other.setCreator(FormUser.createFormUser(7L, "other" + System.nanoTime()));
        formBaseSettingDao.insert(other);

        // Both form ids are requested, but only formA's row belongs to the user's tenant, which
        // gives one row with pcLayout.
        List<FormBaseSetting> rows = formBaseSettingDao.listMobileLayoutSettingByFormIds(Arrays.asList(formA, formB), user);
        assertEquals(1, rows.size());
        assertEquals(H5LayoutBaseSettingType.pcLayout, rows.get(0).getMobileLayout());
    }
}
