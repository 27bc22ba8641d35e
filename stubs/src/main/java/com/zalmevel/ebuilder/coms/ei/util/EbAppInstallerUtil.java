// Stands in for the e-builder installer's helper (another service of the suite) that carries the ids of an installed
// app into the front-end source code kept in the rows: each old id in the code text of the rows is replaced by its new id.
package com.zalmevel.ebuilder.coms.ei.util;

import java.util.List;
import java.util.Map;

public class EbAppInstallerUtil {

    private EbAppInstallerUtil() {
    }

    /**
     * Replaces, in the text columns of the rows of table tableName in dataMap, each old id of idMap (any id kind) by its
     * new id. dataMap: table to rows; idMap: id kind to old id to new id.
     */
    @SuppressWarnings("unchecked")
    public static void handleSourceCode(Map<String, ?> dataMap, Map<String, Map<Object, Object>> idMap, String tenantKey,
                                        Long employeeId, boolean replaceAll, String tableName) {
        if (dataMap == null || idMap == null || !(dataMap.get(tableName) instanceof List)) {
            return;
        }
        for (Object rowObj : (List<Object>) dataMap.get(tableName)) {
            if (!(rowObj instanceof Map)) {
                continue;
            }
            Map<String, Object> row = (Map<String, Object>) rowObj;
            for (Map.Entry<String, Object> column : row.entrySet()) {
                if (!(column.getValue() instanceof String)) {
                    continue;
                }
                String text = (String) column.getValue();
                for (Map<Object, Object> ids : idMap.values()) {
                    if (ids == null) {
                        continue;
                    }
                    for (Map.Entry<Object, Object> id : ids.entrySet()) {
                        if (id.getKey() != null && id.getValue() != null) {
                            String oldId = id.getKey().toString();
                            if (oldId.length() > 3 && text.contains(oldId)) {
                                text = replaceAll ? text.replace(oldId, id.getValue().toString())
                                        : text.replaceFirst(java.util.regex.Pattern.quote(oldId), id.getValue().toString());
                            }
                        }
                    }
                }
                column.setValue(text);
            }
        }
    }
}
