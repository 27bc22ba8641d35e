/*
 * Checks several shared helpers through their results. WeaResultUtils turns exceptions into failed
 * results, and I18nUtils keeps a language id for the current thread. PermissionUtils builds SQL
 * for organisation scopes, XSSCleanUtil refuses script markup, and CommonConfigUtils filters
 * configs and resolves an order number. Each test stands alone except for the thread's language
 * id, which the language test restores.
 */
package com.zalmevel.common.result;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.config.entity.CommonConfig;
import com.zalmevel.common.config.util.CommonConfigUtils;
import com.zalmevel.common.i18n.I18nUtils;
import com.zalmevel.common.permission.PermissionUtils;
import com.zalmevel.common.security.rules.xss.XssCheckException;
import com.zalmevel.common.xss.XSSCleanUtil;
import com.zalmevel.component.base.entity.AppException;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

/** The rules of part 009's helpers: error answers, language of the thread, scope SQL, XSS checks, config filters. */
class CrmCommonRulesTest {

    @Test
    void errorsBecomeFailedAnswers() {
        WeaResult<Object> refused = WeaResultUtils.generateResult();
        // An AppException becomes code 100 with its own message; another exception, here an
        // IllegalStateException, becomes code 500.
        WeaResultUtils.processException(refused, new AppException("no"), LoggerFactory.getLogger(getClass()));
        WeaResult<Object> broken = WeaResultUtils.generateResult();
        WeaResultUtils.processException(broken, new IllegalStateException("boom"), LoggerFactory.getLogger(getClass()));
        assertEquals(100, refused.getCode());
        assertEquals("no", refused.getMsg());
        assertEquals(500, broken.getCode());
        // Both results end up with status false.
        assertFalse(refused.isStatus() || broken.isStatus());
    }

    @Test
    void languageOfTheThreadDefaultsToChinese() {
        // With nothing set on the thread, the id is 7.
        assertEquals(7, I18nUtils.getLangId());
        I18nUtils.setLangId(8);
        assertEquals(8, I18nUtils.getLangId());
        // Removing the value brings back the default; without it, 8 would stay on this thread for
        // any later test run on it.
        I18nUtils.removeLangId();
        assertEquals(7, I18nUtils.getLangId());
    }

    @Test
    void scopeSqlTakesOnlyNumericIdsAndEscapesTheTenant() {
        // The id list is split on commas, blank pieces are dropped, and each piece is trimmed and
        // read as a number: " 12, ,034" becomes 12,34, losing the leading zero. The quote in the
        // tenant key is doubled, so a'b becomes 'a''b'.
        String sql = PermissionUtils.getAllOrgIdsSql("a'b", " 12, ,034");
        assertTrue(sql.contains("where id in ( 12,34 )"));
        assertTrue(sql.contains("tenant_key='a''b'"));
        // A piece that is not a number throws NumberFormatException, so text such as 1) or (1=1
        // never reaches the SQL.
        assertThrows(NumberFormatException.class, () -> PermissionUtils.getAllOrgIdsSql("t", "1) or (1=1"));
    }

    @Test
    void subordinateScopeTakesAttributeLinksOfTheTenantOnly() {
        // The employee's id, 5, becomes the attr_id in the subquery, limited to undeleted links of
        // tenant t1.
        String sql = PermissionUtils.getSubOrgIdsSql("t1", new SimpleEmployee(5L));
        assertTrue(sql.contains("from eteams.emp_attr_link where is_delete='0' and attr_id=5 and tenant_key='t1' )"));
    }

    @Test
    void xssIsRefusedAndPlainTextKept() {
        assertNull(XSSCleanUtil.cleanXSS(null));
        // Null comes back as null, and whitespace or a lone < is kept as it is; script markup
        // throws rather than being stripped.
        assertEquals(" ", XSSCleanUtil.cleanXSS(" "));
        assertEquals("a < b", XSSCleanUtil.cleanXSS("a < b"));
        assertThrows(XssCheckException.class, () -> XSSCleanUtil.cleanXSS("<script>alert(1)</script>hi"));
    }

    @Test
    void onlyEnabledConfigsAreKeptAndContractGroupsOrdered() {
        CommonConfig on = new CommonConfig(1L, "a", "A", 2);
        CommonConfig off = new CommonConfig(2L, "b", "B", 1);
        off.setEnableConfig(false);
        CommonConfig child = new CommonConfig(3L, "c", "C", 1);
        child.setEnableConfig(false);
        on.setChildren(new ArrayList<>(List.of(child)));
        List<CommonConfig> configs = new ArrayList<>(List.of(on, off));
        CommonConfigUtils utils = new CommonConfigUtils();
        // A null flag filters nothing: both configs stay.
        utils.filterConfigs(configs, null);
        assertEquals(2, configs.size());
        // With true, disabled configs are removed from the list and from children lists: off goes,
        // and on loses its only child.
        utils.filterConfigs(configs, true);
        assertEquals(List.of(on), configs);
        assertTrue(on.getChildren().isEmpty());
        // For contractType the key -2 gives 2; for cardField the same key gives back the fallback
        // 9.
        assertEquals(2, utils.getOrderNumber("contractType", "-2", 9));
        assertEquals(9, utils.getOrderNumber("cardField", "-2", 9));
    }
}
