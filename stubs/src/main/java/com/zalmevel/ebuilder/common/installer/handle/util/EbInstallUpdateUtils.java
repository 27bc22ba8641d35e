// Stands in for the e-builder installer's helper (another service of the suite) that tells, for the rows of a package,
// the id each row has on this system.
package com.zalmevel.ebuilder.common.installer.handle.util;

import com.zalmevel.common.ei.config.ExportConfig;
import com.zalmevel.ebuilder.common.installer.dto.IdMappingRecordDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EbInstallUpdateUtils {

    private EbInstallUpdateUtils() {
    }

    /**
     * Package id (primary key column of the config) to current id of each row: the id an earlier install of this system
     * recorded for it (currIeRecords), else the one this install recorded (importIeRecords); rows with neither are left
     * out.
     */
    public static Map<Object, Object> getCurrIePkValueMapNonNull(List<Map<String, Object>> rows, ExportConfig config,
                                                                 List<IdMappingRecordDTO> importIeRecords,
                                                                 List<IdMappingRecordDTO> currIeRecords) {
        Map<Object, Object> result = new HashMap<>();
        if (rows == null || config == null || config.getPrimaryKey() == null) {
            return result;
        }
        Map<String, String> known = new HashMap<>();
        for (List<IdMappingRecordDTO> records : java.util.Arrays.asList(importIeRecords, currIeRecords)) {
            if (records != null) {
                for (IdMappingRecordDTO record : records) {
                    if (record != null && record.getSourceId() != null && record.getTargetId() != null) {
                        known.put(record.getSourceId(), record.getTargetId());
                    }
                }
            }
        }
        for (Map<String, Object> row : rows) {
            Object id = row == null ? null : row.get(config.getPrimaryKey());
            if (id != null && known.get(id.toString()) != null) {
                result.put(id, known.get(id.toString()));
            }
        }
        return result;
    }
}
