/*
 * Unit tests, with no Spring context, of the rules the EI helpers apply: when FunctionEnum and
 * FuncJudgeUtil find a switch on, how the case-insensitive cache map keeps and hands back zipped
 * values and survives a gzip round trip, how rows are matched against simple conditions, how
 * primary key values are built, and that a failed unzip leaves its archive. info builds a switch
 * bean and leaf builds a single condition, and the assertions feed these straight to the helpers.
 */
package com.zalmevel.common.ei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.ei.bean.EIFuncSwitchInfo;
import com.zalmevel.common.ei.bean.EiSimpleConditionBean;
import com.zalmevel.common.ei.enums.FunctionEnum;
import com.zalmevel.common.ei.map.core.EiCaseInsensitiveCacheMap;
import com.zalmevel.common.ei.map.execute.ZipValueExecute;
import com.zalmevel.common.ei.utils.CompressUtils;
import com.zalmevel.common.ei.utils.EiPrimaryKeyUtils;
import com.zalmevel.common.ei.utils.EiSimpleConditionUtils;
import com.zalmevel.common.ei.utils.FuncJudgeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Rules the EI jobs rest on: switch decisions, kept map values, row conditions, primary keys. */
class EiRulesTest {

    /**
     * Builds a switch from its name, open or close status, comma-separated tenant white list and
     * custom config.
     */
    private static EIFuncSwitchInfo info(String name, String status, String whiteLists, String custom) {
        EIFuncSwitchInfo info = new EIFuncSwitchInfo();
        info.setFunctionName(name);
        info.setFunctionStatus(status);
        info.setWhiteLists(whiteLists);
        info.setCustomConfig(custom);
        return info;
    }

    @Test
    void aSwitchIsOnWhenOpenForTheListedTenantOrAllAndForItsOwnSettings() {
        // Tenant matching ignores case, so t2 matches T2 in the list.
        assertTrue(FunctionEnum.DEVOPS.judge(info("devops", "open", "t1,T2", null), "t2", null));
        // ALL_TEAMS opens the switch for any tenant.
        assertTrue(FunctionEnum.DEVOPS.judge(info("devops", "open", "ALL_TEAMS", null), "t9", null));
        assertFalse(FunctionEnum.DEVOPS.judge(info("devops", "close", "t1", null), "t1", null));
        // A missing switch counts as off.
        assertFalse(FunctionEnum.DEVOPS.judge(null, "t1", null));
        // This switch is on when open even with an empty white list and no tenant.
        assertTrue(FunctionEnum.ENTRY_SWITCH_PATCH.judge(info("entry_switch_patch", "open", "", null), null, null));
        EIFuncSwitchInfo org = info("org_update_ignore_switch", "open", "t1", "101,102");
        // The org switch needs both the tenant in the white list and the map's employeeId among
        // the ids of the custom config.
        assertTrue(FunctionEnum.ORG_UPDATE_IGNORE_SWTICH.judge(org, "t1", Map.of("employeeId", "102")));
        assertFalse(FunctionEnum.ORG_UPDATE_IGNORE_SWTICH.judge(org, "t2", Map.of("employeeId", "102")));
        // A custom config that is not JSON answers false instead of throwing, and poolTenantKey
        // matches t1 regardless of case.
        assertFalse(FuncJudgeUtil.judgeHomePoolTenant(info("x", "open", "", "not json"), "t1"));
        assertTrue(FuncJudgeUtil.judgeHomePoolTenant(info("x", "open", "", "{\"poolTenantKey\":\"T1\"}"), "t1"));
    }

    @Test
    void keptValuesOfTheMapAreGivenBackAsCopiesAlsoAfterTheMapIsStored() {
        EiCaseInsensitiveCacheMap<String, Object> map = new EiCaseInsensitiveCacheMap<>();
        // Only the config key, matched regardless of case, is kept through ZipValueExecute.
        map.setKeyList(List.of("config"));
        map.setValueExecute(new ZipValueExecute<>());
        List<String> big = new ArrayList<>(List.of("a", "b"));
        map.put("CONFIG", big);
        map.put("Name", "n1");
        // get answers a list equal to the one put in but a different object, so the kept value is
        // rebuilt on each read.
        assertEquals(big, map.get("config"));
        assertNotSame(big, map.get("config"));
        assertEquals("n1", map.get("NAME"));
        // Entry values come back unpacked too, never as byte arrays.
        map.entrySet().forEach(e -> assertFalse(e.getValue() instanceof byte[]));
        // setValue on an entry goes through without error, and the gzip round trip below still
        // finds an equal map of two entries.
        map.entrySet().iterator().next().setValue(List.of("c"));
        @SuppressWarnings("unchecked")
        Map<String, Object> back = (Map<String, Object>) CompressUtils.unGzipObjByteToObj(CompressUtils.gzipObjToByte(map));
        assertEquals(map, back);
        assertEquals(2, back.size());
    }

    private static EiSimpleConditionBean leaf(String field, String condition, String value) {
        EiSimpleConditionBean bean = new EiSimpleConditionBean();
        bean.setTbField(field);
        bean.setCondition(condition);
        bean.setConditionValue(value);
        return bean;
    }

    @Test
    void rowConditionsCompareNumbersAsNumbersAndJoinChildrenByAndOrOr() {
        Map<String, Object> row = Map.of("num", "9", "name", "Abc");
        // 9 lt 10 holds only when compared as numbers, since as text "9" sorts after "10".
        assertTrue(EiSimpleConditionUtils.recordMeetCondition(row, leaf("num", "lt", "10")));
        // Values that are not numbers compare as text: Abc is greater than Ab.
        assertTrue(EiSimpleConditionUtils.recordMeetCondition(row, leaf("name", "gt", "Ab")));
        // eq ignores case.
        assertTrue(EiSimpleConditionUtils.recordMeetCondition(row, leaf("name", "eq", "ABC")));
        EiSimpleConditionBean and = new EiSimpleConditionBean();
        // A bean with children and no condition of its own joins them with and; num gt 10 fails,
        // so the whole fails.
        and.setChild(List.of(leaf("num", "gt", "10"), leaf("name", "notEmpty", null)));
        assertFalse(EiSimpleConditionUtils.recordMeetCondition(row, and));
        // Joined with or, notEmpty on name holds, so the row meets the merged condition.
        EiSimpleConditionBean or = EiSimpleConditionUtils.mergeToOrCondition(and.getChild());
        assertTrue(EiSimpleConditionUtils.recordMeetCondition(row, or));
        EiSimpleConditionBean empty = new EiSimpleConditionBean();
        empty.setParent("1");
        // A bean with only a parent, and no field, condition or children, does not match.
        assertFalse(EiSimpleConditionUtils.recordMeetCondition(row, empty));
    }

    @Test
    void anEmployeeIsLetThroughOnlyByHisWholeId() {
        EIFuncSwitchInfo org = info("org_update_ignore_switch", "open", "t1", "101,102");
        // 10 is a prefix of 101 but not a listed id, so it is refused; a map with no employeeId is
        // refused too.
        assertFalse(FunctionEnum.ORG_UPDATE_IGNORE_SWTICH.judge(org, "t1", Map.of("employeeId", "10")));
        assertFalse(FunctionEnum.ORG_UPDATE_IGNORE_SWTICH.judge(org, "t1", Map.of()));
        // The ids may also come as JSON with an employeeIds field.
        org.setCustomConfig("{\"employeeIds\":\"101,102\"}");
        assertTrue(FunctionEnum.ORG_UPDATE_IGNORE_SWTICH.judge(org, "t1", Map.of("employeeId", "102")));
    }

    @Test
    void aDecimalPrimaryKeyIsMatchedByItsValue() {
        // A BigDecimal of 7.0 becomes the long 7, while a double 7.5 becomes the BigDecimal 7.5.
        assertEquals(7L, EiPrimaryKeyUtils.getPkValueMatchKey(List.of("id"), Map.of("id", new BigDecimal("7.0"))));
        assertEquals(new BigDecimal("7.5"), EiPrimaryKeyUtils.getPkValueMatchKey(List.of("id"), Map.of("id", 7.5d)));
    }

    @Test
    void aZipThatFailsToExtractIsKept(@TempDir File dir) throws Exception {
        File zip = new File(dir, "data.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("rows.txt"));
            // Repeated text makes the entry deflated, so changing its first byte breaks
            // extraction.
            out.write("rows of the only copy ".repeat(200).getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        // A local file header keeps the name length at offset 26 and the extra field length at 28,
        // little-endian, and the data starts at 30 plus both; with an eight-character name such as
        // rows.txt and no extra field that is 30 + 8 + 0 = 38.
        byte[] bytes = Files.readAllBytes(zip.toPath());
        // the first byte of the entry's data, after the local header, its name and extra field
        bytes[30 + (bytes[26] & 0xff) + (bytes[28] & 0xff)] = (byte) 0xff;
        Files.write(zip.toPath(), bytes);
        // unzip is called with its flag set to true, and the failed extraction must leave the
        // archive on disk.
        CompressUtils.unzip(zip.getPath(), new File(dir, "out").getPath(), true);
        assertTrue(zip.exists());
    }

    @Test
    void primaryKeysOfOneFieldKeepTheirKindAndCompositeKeysJoinTheirValues() {
        // The keys come back in the order given, id then code, and the text after = is not part of
        // the key name.
        assertEquals(List.of("id", "code"), new ArrayList<>(EiPrimaryKeyUtils.getPkMap("id=4c5c&,code").keySet()));
        // A single int key is matched as the long 7, while a string 7 stays a string.
        assertEquals(7L, EiPrimaryKeyUtils.getPkValueMatchKey(List.of("id"), Map.of("id", 7)));
        assertEquals("7", EiPrimaryKeyUtils.getPkValueMatchKey(List.of("id"), Map.of("id", "7")));
        // A composite key joins its values with a comma in key order, giving 7,c.
        assertEquals("7,c", EiPrimaryKeyUtils.getPkValueMatchKey(List.of("id", "code"), Map.of("id", 7, "code", "c")));
    }
}
