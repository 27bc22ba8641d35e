/*
 * Generates SQL upgrade scripts for i18n label data from a list of LabelUuidBean rows and hands
 * them to GitLabUtil for pushing. exportLabelSqlScript first builds one common script per database
 * dialect, holding delete-then-insert pairs for the modulelabel and labelindex tables. It then
 * builds per-language label scripts keyed by file path. The label path runs createLabelScript,
 * then setSqlScriptContent, then sqlReplace, appending to StringBuffers that createLabelScript
 * creates up front from I18nLanguageTypeEnum. Text values have their single quotes doubled before
 * they are spliced into SQL string literals.
 */
package com.zalmevel.common.i18n.tool.autocheck;

import com.zalmevel.common.i18n.tool.autocheck.constants.I18nLanguageTypeEnum;
import com.zalmevel.common.i18n.tool.autocheck.labelgenerator.LabelIndexBean;
import com.zalmevel.common.i18n.tool.autocheck.labelgenerator.LabelUuidBean;
import com.zalmevel.common.i18n.tool.autocheck.labelgenerator.ModuleLabelBean;
import com.zalmevel.common.i18n.tool.autocheck.util.gitutil.GitLabUtil;
import com.zalmevel.common.i18n.tool.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 标签sql脚本导出类
 *
 */
public class LabelSqlScriptExport {

    private static final Logger logger = LoggerFactory.getLogger(LabelSqlScriptExport.class);
    /**
     * Relative paths of the per-dialect common script files; createCommonScript uses them as the
     * keys of the map it returns, one key per dialect.
     */
    private static String commonFilePath4Mysql = "weaver-i18n-upgrade-service/src/main/resources/languagepack/common/Mysql";
    private static String commonFilePath4Oracle = "weaver-i18n-upgrade-service/src/main/resources/languagepack/common/Oracle";
    private static String commonFilePath4Sqlserver = "weaver-i18n-upgrade-service/src/main/resources/languagepack/common/SQLServer";
    private static String commonFilePath4DM = "weaver-i18n-upgrade-service/src/main/resources/languagepack/common/DM";
    private static String commonFilePath4ST = "weaver-i18n-upgrade-service/src/main/resources/languagepack/common/ST";
    private static String commonFilePath4PG = "weaver-i18n-upgrade-service/src/main/resources/languagepack/common/PG";
    /**
     * Base directory for the per-language label scripts; createLabelScript and setSqlScriptContent
     * both extend it with languageid/dbType/year/ and must build identical strings for the same
     * file.
     */
    private static String i18nLabelSqlScriptfilePath = "weaver-i18n-upgrade-service/src/main/resources/languagepack/";
    /**
     * MySQL form: a one-row derived table of literal values is inserted only when no row with the
     * same id, module, indexid and languageid already has labelname_exp set. sqlReplace
     * substitutes the placeholders as text, so quoted ones (':module', ':labelname',
     * ':create_time') end up inside string literals and bare ones (:id, :indexid, :languageid) are
     * written unquoted.
     */
    private static final String MYSQLTEMPLATE = "INSERT INTO i18n_label ( id, indexid, module, labelname, languageid, create_time ) SELECT id, indexid, module, labelname, languageid, create_time FROM ( SELECT :id AS id, :indexid AS indexid, ':module' AS module, ':labelname' AS labelname, :languageid AS languageid, ':create_time' AS create_time) t " +
            "WHERE NOT EXISTS ( SELECT id, indexid, module, labelname, languageid, create_time " +
            " FROM i18n_label " +
            " WHERE id = :id " +
            " AND module = ':module' " +
            " AND indexid = :indexid " +
            " AND languageid = :languageid " +
            " AND labelname_exp IS NOT NULL)";

    /**
     * Oracle form: the inner SELECT needs FROM dual, and create_time is turned from text into a
     * date with to_date and the yyyy-mm-dd hh24:mi:ss pattern; the DM and ST templates below use
     * this same text.
     */
    private static final String ORACLETEMPLATE = "INSERT INTO i18n_label ( id, indexid, module, labelname, languageid, create_time ) SELECT id, indexid, module, labelname, languageid, create_time FROM ( SELECT :id AS id, :indexid AS indexid, ':module' AS module, ':labelname' AS labelname, :languageid AS languageid, to_date(':create_time', 'yyyy-mm-dd hh24:mi:ss') as create_time from dual) t " +
            "WHERE NOT EXISTS ( SELECT id, indexid, module, labelname, languageid, create_time " +
            " FROM i18n_label " +
            " WHERE id = :id " +
            " AND module = ':module' " +
            " AND indexid = :indexid " +
            " AND languageid = :languageid " +
            " AND labelname_exp IS NOT NULL)";

    /**
     * SQL Server form: identical to the MySQL one except that labelname is written as an N''
     * literal, so the label text is read as Unicode.
     */
    private static final String SQLSERVERTEMPLATE = "INSERT INTO i18n_label ( id, indexid, module, labelname, languageid, create_time ) SELECT id, indexid, module, labelname, languageid, create_time FROM ( SELECT :id AS id, :indexid AS indexid, ':module' AS module, N':labelname' AS labelname, :languageid AS languageid, ':create_time' AS create_time) t " +
            "WHERE NOT EXISTS ( SELECT id, indexid, module, labelname, languageid, create_time " +
            " FROM i18n_label " +
            " WHERE id = :id " +
            " AND module = ':module' " +
            " AND indexid = :indexid " +
            " AND languageid = :languageid " +
            " AND labelname_exp IS NOT NULL)";

    /**
     * PostgreSQL form: create_time is cast to varchar and parsed with to_timestamp; no FROM clause
     * is needed for the inner SELECT.
     */
    private static final String PGTEMPLATE = "INSERT INTO i18n_label (id, indexid, module, labelname, languageid, create_time ) SELECT id, indexid, module, labelname, languageid, create_time FROM ( SELECT :id AS id, :indexid AS indexid, ':module' AS module, ':labelname' AS labelname, :languageid AS languageid, to_timestamp(':create_time'::varchar,'YYYY-MM-DD HH24:MI:SS') as create_time) t " +
            "WHERE NOT EXISTS ( SELECT id, indexid, module, labelname, languageid, create_time " +
            " FROM i18n_label " +
            " WHERE id = :id " +
            " AND module = ':module' " +
            " AND indexid = :indexid " +
            " AND languageid = :languageid " +
            " AND labelname_exp IS NOT NULL)";

    // 达梦数据库
    private static final String DMTEMPLATE = "INSERT INTO i18n_label ( id, indexid, module, labelname, languageid, create_time ) SELECT id, indexid, module, labelname, languageid, create_time FROM ( SELECT :id AS id, :indexid AS indexid, ':module' AS module, ':labelname' AS labelname, :languageid AS languageid, to_date(':create_time', 'yyyy-mm-dd hh24:mi:ss') as create_time from dual) t " +
            "WHERE NOT EXISTS ( SELECT id, indexid, module, labelname, languageid, create_time " +
            " FROM i18n_label " +
            " WHERE id = :id " +
            " AND module = ':module' " +
            " AND indexid = :indexid " +
            " AND languageid = :languageid " +
            " AND labelname_exp IS NOT NULL)";

    // 神通数据库
    private static final String STTEMPLATE = "INSERT INTO i18n_label ( id, indexid, module, labelname, languageid, create_time ) SELECT id, indexid, module, labelname, languageid, create_time FROM ( SELECT :id AS id, :indexid AS indexid, ':module' AS module, ':labelname' AS labelname, :languageid AS languageid, to_date(':create_time', 'yyyy-mm-dd hh24:mi:ss') as create_time from dual) t " +
            "WHERE NOT EXISTS ( SELECT id, indexid, module, labelname, languageid, create_time " +
            " FROM i18n_label " +
            " WHERE id = :id " +
            " AND module = ':module' " +
            " AND indexid = :indexid " +
            " AND languageid = :languageid " +
            " AND labelname_exp IS NOT NULL)";


    /**
     * Each name serves both as a folder name in the generated paths and as the string sqlReplace
     * compares against; a name it does not recognise would produce empty content for that file.
     */
    private static List<String> dbTypes = Arrays.asList("Mysql", "Oracle", "SQLServer","DM","ST","PG");

    /**
     * 生成sql更新脚本
     */
    public static boolean exportLabelSqlScript(List<LabelUuidBean> labelUuidBeans,String sqlFileName) {
        // 1.生成todo_res_i18n_labelindex, todo_res_i18n_modulelabel公共操作文件放入git
        Map<String, StringBuffer> commonScripts = createCommonScript(labelUuidBeans);
        // Stays null only on the failure path, which returns before it is used.
        Map<String, StringBuffer> labelScripts = null;
        // 2.放入git的src/main/resources/languagepack/下面：
        try {
            // If building the label scripts throws, nothing is pushed and the method returns false.
            labelScripts = createLabelScript(labelUuidBeans,sqlFileName);
        } catch (Exception e) {
            // The exception is logged with its stack trace and swallowed, so callers only see the
            // false result.
            logger.error(e.getMessage(), e);
            return false;
        }
        // Both maps go to the push together; true is returned once pushToGit returns without
        // throwing, and no result from the push is inspected here.
        GitLabUtil.pushToGit(commonScripts, labelScripts,sqlFileName, labelUuidBeans);
        return true;
    }

    /**
     * 创建公共sql文件
     */
    public static Map<String, StringBuffer> createCommonScript(List<LabelUuidBean> labelUuidBeans) {
        // HashMap from common file path to script text; it holds one entry per dialect, even when
        // the input list is empty, and in that case every buffer is empty.
        Map<String, StringBuffer> commonScripts = new HashMap<>();
        StringBuffer script_etodo = new StringBuffer();
        StringBuffer script_mysql = new StringBuffer();
        StringBuffer script_oracle = new StringBuffer();
        StringBuffer script_sqlserver = new StringBuffer();
        StringBuffer script_pg = new StringBuffer();
        StringBuffer script_dm = new StringBuffer();
        StringBuffer script_st = new StringBuffer();

        // 获取全部模块
        List<ModuleLabelBean> results4module = new ArrayList<>();
        // First pass copies each bean into a ModuleLabelBean with module and frontsecmodule
        // already escaped; a null frontsecmodule stays null because escapeSqlLiteral passes null
        // through.
        for (LabelUuidBean r : labelUuidBeans) {
            String indexid = r.getIndexid();
            String module = escapeSqlLiteral(r.getModule());
            String frontsecmodule = escapeSqlLiteral(r.getFrontsecmodule());
            String id = r.getModuleLabelUuid();
            ModuleLabelBean m4module = new ModuleLabelBean(id, indexid, module, frontsecmodule, null);
            results4module.add(m4module);
        }
        for (ModuleLabelBean r : results4module) {
            String frontmoudle = r.getFrontsecmodule();
            // Rows whose frontsecmodule is null or the literal text null produce no modulelabel
            // statements at all. The labelindex loop below has no such filter.
            if (frontmoudle == null || "null".equals(frontmoudle)) {
                continue;
            }
            // The timestamp is read once per row, so rows in one script can carry different times,
            // but the delete and the insert of a row share one value.
            String create_time = Util.getCreateTimeyMdHms();
            // Each insert is preceded by a delete on module, frontsecmodule and indexid, so
            // re-running the script replaces the row rather than duplicating it. indexid and id
            // are concatenated without quotes and therefore land as numeric literals.
            String sql1 = "delete from todo_res_i18n_modulelabel where module='" + r.getModule() + "' and frontsecmodule='" + r.getFrontsecmodule() + "' and indexid=" + r.getIndexid();
            // sql2 is left open after the frontsecmodule value so each dialect can append its own
            // create_time expression and the closing parenthesis.
            String sql2 = "insert into todo_res_i18n_modulelabel(id,indexid,module,frontsecmodule,create_time) values(" + r.getId() + "," + r.getIndexid() + ",'" + r.getModule() + "','" + r.getFrontsecmodule() + "',";
            script_etodo.append(sql1).append("\nGO\n").append(sql2 + "'" + create_time + "')").append("\nGO\n");
            // 如果是common的文件，需要把数据库前缀todo_res_去掉
            script_mysql.append(sql1.replace("todo_res_", "")).append("\n;\n").append(sql2.replace("todo_res_", "") + "'" + create_time + "')").append("\n;\n");
            // Oracle, DM and ST wrap the time in to_date, and PG wraps it in to_timestamp. The
            // statement terminators differ per dialect: MySQL uses a ; line, Oracle a / line, SQL
            // Server a GO line, and PG, DM and ST a semicolon followed by a / line.
            script_oracle.append(sql1.replace("todo_res_", "")).append("\n/\n").append(sql2.replace("todo_res_", "") + "to_date('" + create_time + "','yyyy-mm-dd hh24:mi:ss'))").append("\n/\n");
            script_sqlserver.append(sql1.replace("todo_res_", "")).append("\nGO\n").append(sql2.replace("todo_res_", "") + "'" + create_time + "')").append("\nGO\n");
            script_pg.append(sql1.replace("todo_res_", "")).append(";\n/\n").append(sql2.replace("todo_res_", "") + "to_timestamp('" + create_time + "'::varchar,'YYYY-MM-DD HH24:MI:SS'))").append(";\n/\n");
            script_dm.append(sql1.replace("todo_res_", "")).append(";\n/\n").append(sql2.replace("todo_res_", "") + "to_date('" + create_time + "','yyyy-mm-dd hh24:mi:ss'))").append(";\n/\n");
            script_st.append(sql1.replace("todo_res_", "")).append(";\n/\n").append(sql2.replace("todo_res_", "") + "to_date('" + create_time + "','yyyy-mm-dd hh24:mi:ss'))").append(";\n/\n");
        }

        // 获取全部索引
        List<LabelIndexBean> results4index = new ArrayList<>();
        // Second pass builds one LabelIndexBean per input row. Unlike the first pass it does not
        // skip any rows.
        for (LabelUuidBean r : labelUuidBeans) {
            String indexid = r.getIndexid();
            String id = r.getIndexUuid();
            String module = escapeSqlLiteral(r.getModule());
            String indexdesc = r.getIndexdesc() ;
            // 替换sql中的特殊字符
            if(indexdesc!=null  && indexdesc.indexOf("'")>-1){
                indexdesc=indexdesc.replace("'", "''");
            }

            LabelIndexBean m4index = new LabelIndexBean(id, indexid, module, indexdesc, null);
            results4index.add(m4index);
        }
        for (LabelIndexBean r : results4index) {
            String create_time = Util.getCreateTimeyMdHms();
            // The labelindex delete is keyed on indexid alone. If two input rows share an indexid,
            // the later delete removes the earlier insert, and only the last row survives when the
            // script runs.
            String sql1 = "delete from todo_res_i18n_labelindex where indexid=" + r.getIndexid();
            // The description is written as N'' for the SQL Server family, and the other dialects
            // strip that prefix below.
            String sql2 = "insert into todo_res_i18n_labelindex(id,indexid,module,indexdesc,create_time) values(" + r.getId() + "," + r.getIndexid() + ",'" + r.getModule() + "',N'" + r.getIndexdesc()+ "',";
            script_etodo.append(sql1).append("\nGO\n").append(sql2 + "'" + create_time + "')").append("\nGO\n");
            // Replacing ',N' with ',' turns ...,'mod',N'desc', into ...,'mod','desc', so only the
            // N before the description is removed.
            script_mysql.append(sql1.replace("todo_res_", "")).append("\n;\n").append(sql2.replace("todo_res_", "").replace("',N'","','") + "'" + create_time + "')").append("\n;\n");
            script_oracle.append(sql1.replace("todo_res_", "")).append("\n/\n").append(sql2.replace("todo_res_", "").replace("',N'","','") + "to_date('" + create_time + "','yyyy-mm-dd hh24:mi:ss'))").append("\n/\n");
            // SQL Server keeps the N prefix because its Unicode string literals need it.
            script_sqlserver.append(sql1.replace("todo_res_", "")).append("\nGO\n").append(sql2.replace("todo_res_", "") + "'" + create_time + "')").append("\nGO\n");
            script_pg.append(sql1.replace("todo_res_", "")).append(";\n/\n").append(sql2.replace("todo_res_", "").replace("',N'","','") + "to_timestamp('" + create_time + "'::varchar,'YYYY-MM-DD HH24:MI:SS'))").append(";\n/\n");
            script_dm.append(sql1.replace("todo_res_", "")).append(";\n/\n").append(sql2.replace("todo_res_", "").replace("',N'","','") + "to_date('" + create_time + "','yyyy-mm-dd hh24:mi:ss'))").append(";\n/\n");
            script_st.append(sql1.replace("todo_res_", "")).append(";\n/\n").append(sql2.replace("todo_res_", "").replace("',N'","','") + "to_date('" + create_time + "','yyyy-mm-dd hh24:mi:ss'))").append(";\n/\n");
        }
        commonScripts.put(commonFilePath4Mysql, script_mysql);
        commonScripts.put(commonFilePath4Oracle, script_oracle);
        commonScripts.put(commonFilePath4Sqlserver, script_sqlserver);
        commonScripts.put(commonFilePath4PG, script_pg);
        commonScripts.put(commonFilePath4DM, script_dm);
        commonScripts.put(commonFilePath4ST, script_st);
        return commonScripts;
    }

    /**
     * 构建标签sql语句
     */
    public static Map<String, StringBuffer> createLabelScript(List<LabelUuidBean> labelUuidBeans,String sqlFileName) {
        // The year is read once here and passed down, so the lookup keys in setSqlScriptContent
        // match the keys created below even if the clock crosses into a new year during the loop.
        Calendar calendar = Calendar.getInstance();
        // 获取当前年份
        int year = calendar.get(Calendar.YEAR);
        Map<String, StringBuffer> labelScriptContentTemps = new HashMap<>();
        for (I18nLanguageTypeEnum i18nLanguageTypeEnum : I18nLanguageTypeEnum.values()) {
            for (String dbType : dbTypes) {
                // One empty buffer is created per language and dialect. For example, language id 8
                // with dialect Mysql gives languagepack/8/Mysql/<year>/ followed by sqlFileName,
                // the enum's language text and .sql. setSqlScriptContent can only find the buffer
                // if that language text equals its own suffix for the id.
                labelScriptContentTemps.put(i18nLabelSqlScriptfilePath + i18nLanguageTypeEnum.getLanguage_id() + "/" + dbType + "/" + year + "/" + sqlFileName + i18nLanguageTypeEnum.getLanguage() + ".sql", new StringBuffer());
            }
        }
        for (LabelUuidBean r : labelUuidBeans) {
            String id = null;
            String indexid = r.getIndexid();
            String module = escapeSqlLiteral(r.getModule());
            // Every language id that emits a statement reassigns labelname in the branch chain
            // below, so this starting value and its escaping never reach a statement.
            String labelname = r.getIndexdesc();
            String create_time = Util.getCreateTimeyMdHms();
            // languageid advances in step with i. Starting it at 7 makes it equal i on every pass.
            int languageid = 7;
            // 替换sql中的特殊字符
            if(labelname!=null  && labelname.indexOf("'")>-1){
                labelname=labelname.replace("'", "''");
            }
            // The loop covers ids 7 to 24, which is 18 passes. Only the 12 ids handled by the
            // branches emit statements, and ids 10, 11, 14, 16, 22 and 24 are skipped.
            for (int i = 7; i < 25; i++) {
                if (languageid == 7) {
                    labelname = r.getLabel_7();
                    id = r.getLabelUuid_7();
                } else if (languageid == 8) {
                    labelname = r.getLabel_8();
                    id = r.getLabelUuid_8();
                } else if (languageid == 9) {
                    labelname = r.getLabel_9();
                    id = r.getLabelUuid_9();
                } else if (languageid == 12) {
                    labelname = r.getLabel_12();
                    id = r.getLabelUuid_12();
                } else if (languageid == 13) {
                    labelname = r.getLabel_13();
                    id = r.getLabelUuid_13();
                } else if (languageid == 15) {
                    labelname = r.getLabel_15();
                    id = r.getLabelUuid_15();
                } else if (languageid == 17) {
                    labelname = r.getLabel_17();
                    id = r.getLabelUuid_17();
                } else if (languageid == 18) {
                    labelname = r.getLabel_18();
                    id = r.getLabelUuid_18();
                } else if (languageid == 19) {
                    labelname = r.getLabel_19();
                    id = r.getLabelUuid_19();
                } else if (languageid == 20) {
                    labelname = r.getLabel_20();
                    id = r.getLabelUuid_20();
                } else if (languageid == 21) {
                    labelname = r.getLabel_21();
                    id = r.getLabelUuid_21();
                } else if (languageid == 23) {
                    labelname = r.getLabel_23();
                    id = r.getLabelUuid_23();
                }
                // This guard must list exactly the ids in the branch chain. An id missing from the
                // chain but present here would reuse labelname and id from the previous language.
                if (languageid == 7 || languageid == 8 || languageid == 9 || languageid == 12 || languageid == 13 || languageid == 15 || languageid == 17 || languageid == 18 || languageid == 19 || languageid == 20 || languageid == 21 || languageid == 23) {
                    // 替换标签文本中的单引号
                    if (labelname != null && labelname.indexOf("'") > -1) {
                        // Each language's text is escaped separately after being read, because the
                        // reassignment above discards the earlier escaping.
                        labelname = labelname.replace("'", "''");
                    }
                    // 获得sql语句参数
                    Map<String, Object> params = new HashMap<>();
                    // The keys are the literal placeholders used in the templates and deleteSql. A
                    // null label or uuid for a language leaves that language with no statement, as
                    // sqlReplace returns an empty string.
                    params.put(":id", id);
                    params.put(":indexid", indexid);
                    params.put(":module", module);
                    params.put(":labelname", labelname);
                    params.put(":languageid", languageid);
                    params.put(":create_time", create_time);

                    // 向各语言sql文件放入内容
                    setSqlScriptContent(languageid, params, labelScriptContentTemps,sqlFileName, year);
                }
                languageid = languageid + 1;
            }
        }
        // The map is keyed by file path and holds an entry for every language and dialect,
        // including ones that received no statements.
        return labelScriptContentTemps;
    }

    /**
     * 向各语言sql文件放入内容
     */
    public static void setSqlScriptContent(int languageid, Map<String, Object> params, Map<String, StringBuffer> labelScriptContentTemps,String sqlFileName) {
        // This overload reads the current year itself, so the buffers for that year's paths must
        // already exist in the map.
        Calendar calendar = Calendar.getInstance();
        // 获取当前年份
        int year = calendar.get(Calendar.YEAR);
        setSqlScriptContent(languageid, params, labelScriptContentTemps, sqlFileName, year);
    }

    private static void setSqlScriptContent(int languageid, Map<String, Object> params, Map<String, StringBuffer> labelScriptContentTemps,String sqlFileName, int year) {
        // These suffixes must match I18nLanguageTypeEnum.getLanguage for the same id. If they do
        // not, the get below returns null and the append throws a NullPointerException, which
        // exportLabelSqlScript catches and turns into false.
        Map<Integer, String> languageType = new HashMap<Integer, String>();
        languageType.put(7, "_zh");
        languageType.put(8, "_en");
        languageType.put(9, "_tw");
        languageType.put(12, "_ko");
        languageType.put(13, "_ru");
        languageType.put(15, "_ja");
        languageType.put(17, "_th");
        languageType.put(18, "_es");
        languageType.put(19, "_de");
        languageType.put(20, "_fr");
        languageType.put(21, "_pt");
        languageType.put(23, "_ar");
        // The same params are rendered once per dialect and appended to that dialect's file for
        // this language, so every label adds six statement pairs across six files.
        for (String dbType : dbTypes) {
            labelScriptContentTemps.get(i18nLabelSqlScriptfilePath + languageid + "/" + dbType + "/" + year + "/"+sqlFileName + languageType.get(languageid) + ".sql").append(sqlReplace(dbType, params));
        }
    }

    /**
     * 处理各数据库SQL
     */
    public static String sqlReplace(String dbtype, Map<String, Object> params) {
        // Rows without labelname_exp are deleted first. The template's NOT EXISTS check then skips
        // the insert when a row with labelname_exp is still present, so such rows are kept and
        // never duplicated. For example, indexid 100 and languageid 8 give indexid= 100 and
        // languageid = 8.
        String deleteSql =  "delete from i18n_label where indexid= :indexid and languageid = :languageid and labelname_exp is null";
        // For an unrecognised dbtype the text stays empty, so nothing is appended for that
        // dialect.
        String sqltemp = "";
        if ("Mysql".equals(dbtype)) {
            // Each dialect gets the delete and the insert, each followed by that dialect's
            // statement separator.
            sqltemp = new StringBuilder().append(deleteSql).append("\n;\n").append(MYSQLTEMPLATE).append("\n;\n").toString();
        } else if ("Oracle".equals(dbtype)) {
            sqltemp = new StringBuilder().append(deleteSql).append("\n/\n").append(ORACLETEMPLATE).append("\n/\n").toString();
        } else if ("SQLServer".equals(dbtype)) {
            sqltemp = new StringBuilder().append(deleteSql).append("\nGO\n").append(SQLSERVERTEMPLATE).append("\nGO\n").toString();
        } else if ("PG".equals(dbtype)) {
            sqltemp = new StringBuilder().append(deleteSql).append("\n/\n").append(PGTEMPLATE).append("\n/\n").toString();
        } else if ("DM".equals(dbtype)) {
            sqltemp = new StringBuilder().append(deleteSql).append("\n/\n").append(DMTEMPLATE).append("\n/\n").toString();
        } else if ("ST".equals(dbtype)) {
            sqltemp = new StringBuilder().append(deleteSql).append("\n/\n").append(STTEMPLATE).append("\n/\n").toString();
        }

        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Placeholders are replaced as plain text in HashMap order, so no key may be a prefix
            // of another key, or its replacement would corrupt the longer one. A null value, which
            // happens when a label or its uuid is null for one of the emitted languages, yields an
            // empty statement.
            if (entry.getValue() == null) {
                return "";
            }
            sqltemp = sqltemp.replace(entry.getKey(), entry.getValue().toString());
        }
        return sqltemp;
    }

    /**
     * 转义sql字符串常量中的单引号
     */
    private static String escapeSqlLiteral(String value) {
        // Doubles every single quote so the value can sit inside a '...' literal; null is returned
        // unchanged.
        return value == null ? null : value.replace("'", "''");
    }
}
