/*
 * Without a Spring context, checks three things. ElogServiceUtils reads a page's JSON query into
 * an ElogBean and names its table. ElogSeviceUtils normalises operators and connectors, and
 * escapes values, before they reach SQL text. It also reads compressed parameters back.
 */
package com.zalmevel.common.elog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.elog.dto.ElogBean;
import com.zalmevel.common.elog.util.ElogServiceUtils;
import com.zalmevel.common.elog.util.ElogSeviceUtils;
import com.zalmevel.common.elog.util.ElogUtils;

import org.junit.jupiter.api.Test;

/** Rules of the log queries: the query a page sends, and what may reach the SQL text. */
class ElogQueryRulesTest {

    @Test
    void theQueryOfAPageIsReadUnderItsOwnKeyNames() {
        // The JSON keys showColums and filterConditions come back through getShowColumns and
        // getFilterConditionDtos.
        ElogBean bean = ElogServiceUtils.getElogBean("{\"module\":\"m\",\"function\":\"f\",\"pageNum\":\"2\","
                + "\"showColums\":[{\"columIndex\":\"targetname\",\"columName\":\"targetName\"}],"
                + "\"filterConditions\":[{\"columIndex\":\"targetid\",\"type\":\"=\",\"value\":\"5\"}]}");
        // Table names are module_functionlogs, so m and f give m_flogs.
        assertEquals("m_flogs", ElogServiceUtils.getTableName(bean.getModule(), bean.getFunction()));
        assertEquals("2", bean.getPageNum());
        assertEquals("targetname", bean.getShowColumns().get(0).getColumIndex());
        assertEquals("5", bean.getFilterConditionDtos().get(0).getValue());
        assertTrue(bean.getAuthParamsJson().isEmpty(), "no auth parameters: an empty map, not null");
        // A null query still yields a bean, and its column list is empty rather than null.
        assertTrue(ElogServiceUtils.getElogBean(null).getShowColumns().isEmpty());
    }

    @Test
    void onlyKnownOperatorsAndConnectorsReachTheSql() {
        // Runs of spaces collapse and the result is upper case, so "not  like" becomes "NOT LIKE".
        assertEquals("NOT LIKE", ElogSeviceUtils.checkTypeSql("not  like"));
        assertEquals("OR", ElogSeviceUtils.checkConditionSql(" or "));
        // Anything beyond a known operator or connector, such as a trailing value or comment,
        // raises IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> ElogSeviceUtils.checkTypeSql("= 1 or 1"));
        assertThrows(IllegalArgumentException.class, () -> ElogSeviceUtils.checkConditionSql("and 1=1 --"));
        // The backslash is doubled, so a\'' becomes a\\'', while the quote pair is left as given.
        assertEquals("a\\\\'' or 1=1", ElogSeviceUtils.checkValSql("a\\'' or 1=1"), "a backslash cannot escape the quote");
    }

    @Test
    void storedParametersAreReadBackAndOtherTextStays() {
        // compress followed by uncompress gives the original text back.
        assertEquals("{\"qty\":5}", ElogSeviceUtils.uncompress(ElogUtils.compress("{\"qty\":5}")));
        // Text that starts like compressed data but is not gzip is returned unchanged.
        assertEquals("H4sI-not-gzip", ElogSeviceUtils.uncompress("H4sI-not-gzip"));
        // The true flag adds the _detail suffix to the module_functionlogs name.
        assertEquals("m_flogs_detail", ElogSeviceUtils.getTableName("m", "f", true));
    }
}
