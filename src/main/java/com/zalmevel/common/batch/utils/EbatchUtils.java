package com.zalmevel.common.batch.utils;

/**
 * Cache keys of the batch tasks: the module key a task's entries are kept under, and the keys of an
 * import's or export's progress rate and extension entry.
 */
public class EbatchUtils {

    private EbatchUtils() {
    }

    /** "module_function", the key the cached messages and progress of a task are kept under. */
    public static String getModuleKey(String module, String function) {
        return module + "_" + function;
    }

    /** Key of the rate of a business id; flag is "import" or "export": "batch_export_rate_42". */
    public static String getImportOrExportRate(String bizId, String flag) {
        return "batch_" + flag + "_rate_" + bizId;
    }

    /** Key of the extension entry (file name, index, total) of a business id: "batch_export_num_42". */
    public static String getImportOrExportNum(String bizId, String flag) {
        return "batch_" + flag + "_num_" + bizId;
    }
}
