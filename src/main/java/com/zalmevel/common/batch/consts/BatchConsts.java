/*
 * Shared string constants for batch import and export: prefixes, queue names, result keys such as
 * errorCount, timing values, folder names and parent-path markers. They are declared in an
 * interface, so every field is implicitly public, static and final, and a class that implements it
 * can use the names unqualified.
 */
package com.zalmevel.common.batch.consts;

/**
 * 批量导入导出 常量类
 */
public interface BatchConsts {

    public static final String BATCH_IMPORT_PREFIX = "batch_import_";// 批量导入前缀
    public static final String BATCH_SHARD_IMPORT_PREFIX = "batch_shard_import_"; //分片批量导入前缀

    public static final String BATCH_EXPORT_CALLBACK_PREFIX = "batch_export_callback_";// 批量导出回掉前缀

    public static final String BATCH_IMPORT_CALLBACK_EBATCH = "batch_import_callback_weaver-ebatch-service";// ebatch微服务导入后队列名称

    public static final String BATCH_EXPORT_EBATCH = "batch_export_weaver-ebatch-service-handler"; // ebatch微服务导出功能队列名称
    public static final String BATCH_EXPORT_EBATCH_BY_FILE = "batch_export_weaver-ebatch-service-handler_by_file"; // ebatch微服务导出功能队列名称 通过文件
    public static final String BATCH_SHARD_EXPORT_EBATCH = "batch_shard_export_weaver-ebatch-service"; // 分片用ebatch微服务导出功能队列名称
    public static final String BATCH_SHARD_EXPORT_EBATCH_BY_FILE = "batch_shard_export_weaver-ebatch-service_by_file"; // 分片用ebatch微服务导出功能队列名称 通过文件
    /**
     * Differs from BATCH_SHARD_EXPORT_EBATCH only by the added "redis_" segment, though the
     * trailing notes read alike.
     */
    public static final String BATCH_REDIS_SHARD_EXPORT_EBATCH = "batch_redis_shard_export_weaver-ebatch-service"; // 分片用ebatch微服务导出功能队列名称
    public static final String BATCH_REDIS_SHARD_EXPORT_EBATCH_BY_FILE = "batch_redis_shard_export_weaver-ebatch-service_by_file"; // 分片用ebatch微服务导出功能队列名称 通过文件
    public static final String BATCH_HTML2PDF_SHARD_EXPORT_EBATCH = "batch_html2pdf_shard_export_ebatch"; // 导出html分片用ebatch微服务队列名称
    public static final String BATCH_HTML2PDF_SHARD_EXPORT_EBATCH_BY_FILE = "batch_html2pdf_shard_export_ebatch_by_file"; // 导出html分片用ebatch微服务队列名称 通过文件
    /**
     * Each *_BY_FILE constant equals its base constant followed by this suffix; for example
     * BATCH_SHARD_EXPORT_EBATCH plus "_by_file" gives exactly BATCH_SHARD_EXPORT_EBATCH_BY_FILE.
     */
    public static final String _BY_FILE = "_by_file";
    public static final String BATCH_EXPORT_PDF_EBATCH = "batch_export_pdf_ebatch"; // 导出pdf微服务队列名称
    public static final String BATCH_EXPORT_DELETE_PATH = "batch_export_delete_path";// 导出文件存储路径
    public static final String BATCH_IMPORT_ERRORINFO = "batch_import_error_warn_info";
    public static final String BATCH_IMPORT_CALLBACK_DATA_TO_EBATCH = "batch_import_callback_data_to_ebatch";
    public static final String BATCH_IMPORT_CALLBACK_DATA_TO_EBATCH_BY_FILE = "batch_import_callback_data_to_ebatch_by_file";
    public static final String BATCH_EXPORT_WORD_TO_EBATCH = "batch_export_word_to_ebatch";

    public static final String BATCH_IMPORT_RATE = "batch_import_rate";

    public static final String BATCH_EXPORT_RATE = "batch_export_rate";

    public static final String BATCH_IMPORT_NUM = "batch_import_num";

    public static final String BATCH_EXPORT_NUM = "batch_export_num";

    /**
     * The text "ebatch" also appears inside several queue values above, which spell it out rather
     * than reference this constant.
     */
    public static final String BATCH_MONDULE = "ebatch";

    /**
     * These evaluate to 600, 1800 and 7200; as compile-time constants they are copied into the
     * classes that use them, so a change needs those classes recompiled too.
     */
    public static final int REDIS_EXPIRE_TIME = 60 * 10;
    public static final int REDIS_EXPORT_TIME = 60 * 30;
    public static final int REDIS_IMPORT_TIME = 60 * 60 * 2;

    public static final String DOC_PACKDOWNLOAD_QUEUE = "docPackDownloadQueue";

    public static final String DOC_PACKDOWNLOAD_CALLBACK_QUEUE = "docPackDownloadCallBackQueue";

    public static final String DOC_UNZIP_QUENE = "doc_unzip_queue";

    public static final String DOC_UNZIP_CALLBACK_QUEUE = "doc_unzip_callback_queue";

    /**
     * Lower-case folder names that FolderType wraps; its lookup ignores case, so "CSS" still maps
     * to FolderType.CSS.
     */
    public static final String CSS ="css";
    public static final String JS ="js";
    public static final String IMAGES ="images";
    public static final String OTHER ="other";
    public static final String HTML ="html";
    /**
     * Parent-directory prefixes in slash and backslash form; the escaped literal holds three
     * characters: two dots and one backslash.
     */
    public static final String SLASHCHAR   = "../";
    public static final String SPECIALCHAR = "..\\";

    //批量导入导出批次
    public static final String OPERATE_IMPORT ="import";
    public static final String OPERATE_EXPORT ="export";
    public static final String INDEX ="INDEX";
    public static final String TOTAL ="TOTAL";
    public static final String ERRORDATA ="errorData";
    public static final String ERRORCOUNT ="errorCount";
    public static final String SUCCESSCOUNT ="successCount";

    /**
     * BLANK is the word "blank", not an empty string; SPOT is a single dot.
     */
    public static final String  BLANK="blank";
    public static final String  SPOT="." ;
    public static final String moduleName="ebuilderform";

}
