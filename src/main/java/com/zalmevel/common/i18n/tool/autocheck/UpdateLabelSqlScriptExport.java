/*
 * Builds the SQL that seeds the i18n label-index and label tables for six database dialects,
 * writes part of it straight to the database, and hands the script text to GitLabUtil for pushing.
 * exportLabelSqlScript is the entry point: it first calls createCommonScript, which builds one
 * delete/insert pair per bean for the label-index table, then createLabelScript, which fans each
 * bean out to twelve language ids and six dialects. For each language and dialect,
 * setSqlScriptContent and sqlReplace fill a template. Both builders run statements through
 * RecordSet and return maps keyed by target file path. Both maps are then passed to
 * GitLabUtil.pushToGit.
 */
package com.zalmevel.common.i18n.tool.autocheck;

import com.zalmevel.common.i18n.tool.autocheck.constants.I18nLanguageTypeEnum;
import com.zalmevel.common.i18n.tool.autocheck.labelgenerator.LabelIndexBean;
import com.zalmevel.common.i18n.tool.autocheck.labelgenerator.LabelUuidBean;
import com.zalmevel.common.i18n.tool.autocheck.util.RecordSet;
import com.zalmevel.common.i18n.tool.autocheck.util.gitutil.GitLabUtil;
import com.zalmevel.common.i18n.tool.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateLabelSqlScriptExport {

    private static final Logger logger = LoggerFactory.getLogger(UpdateLabelSqlScriptExport.class);

    //常规信息文件路径
    private static String commonFilePath4Mysql = "weaver-i18n-upgrade-service/src/main/resources/languagepack/common/Mysql";
    /**
     * These six paths are the keys under which createCommonScript stores each dialect's
     * label-index script, so the map handed to GitLabUtil has exactly these six entries.
     */
    private static String commonFilePath4Oracle = "weaver-i18n-upgrade-service/src/main/resources/languagepack/common/Oracle";
    private static String commonFilePath4Sqlserver = "weaver-i18n-upgrade-service/src/main/resources/languagepack/common/SQLServer";
    private static String commonFilePath4DM ="weaver-i18n-upgrade-service/src/main/resources/languagepack/common/DM";
    private static String commonFilePath4ST ="weaver-i18n-upgrade-service/src/main/resources/languagepack/common/ST";
    private static String commonFilePath4PG ="weaver-i18n-upgrade-service/src/main/resources/languagepack/common/PG";
    //标签脚本文件路径
    private static String i18nLabelSqlScriptfilePath = "weaver-i18n-upgrade-service/src/main/resources/languagepack/";

    /**
     * The delete from sqlReplace runs first and clears rows whose labelname_exp is null. This
     * insert then adds the new row only if no row with the same id, module, indexid and languageid
     * and a non-null labelname_exp exists. Such edited rows are kept, and the insert adds nothing.
     */
    private static final String MYSQLTEMPLATE = "INSERT INTO i18n_label ( id, indexid, module, labelname, languageid, create_time ) " +
            "SELECT id, indexid, module, labelname, languageid, create_time FROM ( " +
            "SELECT :id AS id, :indexid AS indexid, ':module' AS module, ':labelname' AS labelname, :languageid AS languageid, ':create_time' AS create_time) t " +
            "WHERE NOT EXISTS ( SELECT id, indexid, module, labelname, languageid, create_time  FROM i18n_label  " +
            "WHERE id = :id  AND module = ':module'  AND indexid = :indexid  AND languageid = :languageid  AND labelname_exp IS NOT NULL)";

    /**
     * The Oracle form needs "from dual" to select a literal row, and it converts the create_time
     * text with to_date.
     */
    private static final String ORACLETEMPLATE = "INSERT INTO i18n_label ( id, indexid, module, labelname, languageid, create_time ) " +
            "SELECT id, indexid, module, labelname, languageid, create_time FROM ( " +
            "SELECT :id AS id, :indexid AS indexid, ':module' AS module, ':labelname' AS labelname, :languageid AS languageid, to_date(':create_time', 'yyyy-mm-dd hh24:mi:ss') as create_time from dual) t " +
            "WHERE NOT EXISTS ( SELECT id, indexid, module, labelname, languageid, create_time  FROM i18n_label  " +
            "WHERE id = :id  AND module = ':module'  AND indexid = :indexid  AND languageid = :languageid  AND labelname_exp IS NOT NULL)";

    /**
     * The SQL Server form prefixes the label literal with N, so it is read as a Unicode string.
     */
    private static final String SQLSERVERTEMPLATE = "INSERT INTO i18n_label ( id, indexid, module, labelname, languageid, create_time ) " +
            "SELECT id, indexid, module, labelname, languageid, create_time FROM " +
            "( SELECT :id AS id, :indexid AS indexid, ':module' AS module, N':labelname' AS labelname, :languageid AS languageid, ':create_time' AS create_time) t "+
            "WHERE NOT EXISTS ( SELECT id, indexid, module, labelname, languageid, create_time  FROM i18n_label  " +
            "WHERE id = :id  AND module = ':module'  AND indexid = :indexid  AND languageid = :languageid  AND labelname_exp IS NOT NULL)";

    /**
     * PostgreSQL has no dual table; the time text is cast to varchar and then converted with
     * to_timestamp.
     */
    private static final String PGTEMPLATE = "INSERT INTO i18n_label (id, indexid, module, labelname, languageid, create_time ) " +
            "SELECT id, indexid, module, labelname, languageid, create_time FROM " +
            "( SELECT :id AS id, :indexid AS indexid, ':module' AS module, ':labelname' AS labelname, :languageid AS languageid, to_timestamp(':create_time'::varchar,'YYYY-MM-DD HH24:MI:SS') as create_time) t " +
            "WHERE NOT EXISTS ( SELECT id, indexid, module, labelname, languageid, create_time  FROM i18n_label  " +
            "WHERE id = :id  AND module = ':module'  AND indexid = :indexid  AND languageid = :languageid  AND labelname_exp IS NOT NULL)";

    /**
     * DM and ST use the same Oracle-style text: dual plus to_date.
     */
    private static final String DMTEMPLATE = "INSERT INTO i18n_label ( id, indexid, module, labelname, languageid, create_time ) " +
            "SELECT id, indexid, module, labelname, languageid, create_time FROM ( " +
            "SELECT :id AS id, :indexid AS indexid, ':module' AS module, ':labelname' AS labelname, :languageid AS languageid, to_date(':create_time', 'yyyy-mm-dd hh24:mi:ss') as create_time from dual) t " +
            "WHERE NOT EXISTS ( SELECT id, indexid, module, labelname, languageid, create_time  FROM i18n_label  " +
            "WHERE id = :id  AND module = ':module'  AND indexid = :indexid  AND languageid = :languageid  AND labelname_exp IS NOT NULL)";

    private static final String STTEMPLATE = "INSERT INTO i18n_label ( id, indexid, module, labelname, languageid, create_time ) " +
            "SELECT id, indexid, module, labelname, languageid, create_time FROM ( " +
            "SELECT :id AS id, :indexid AS indexid, ':module' AS module, ':labelname' AS labelname, :languageid AS languageid, to_date(':create_time', 'yyyy-mm-dd hh24:mi:ss') as create_time from dual) t " +
            "WHERE NOT EXISTS ( SELECT id, indexid, module, labelname, languageid, create_time  FROM i18n_label  " +
            "WHERE id = :id  AND module = ':module'  AND indexid = :indexid  AND languageid = :languageid  AND labelname_exp IS NOT NULL)";
    /**
     * Each entry is both a path segment under the language folder and the exact string that
     * sqlReplace compares with equals to choose a template. A name that is not among sqlReplace's
     * six comparisons gets an empty template.
     */
    private static List<String> dbTypes =  Arrays.asList("Mysql","Oracle","SQLServer","DM","ST","PG");

    /**
     * 生成label的sql脚本文件
     * @param labelUuidBeans
     * @param sqlFileName
     * @return
     */
    public static boolean exportLabelSqlScript(List<LabelUuidBean> labelUuidBeans, String sqlFileName) {
        // createCommonScript runs outside the try, so an exception there is not caught and escapes
        // this method. Its database writes have already happened before the label scripts are
        // built.
        Map<String,StringBuffer> commonScripts = createCommonScript(labelUuidBeans);
        Map<String,StringBuffer> labelScripts = null;
        try {
            // A failure while building label scripts is logged and reported as false, and nothing
            // is pushed. The label-index rows written by createCommonScript stay in the database.
            labelScripts = createLabelScript(labelUuidBeans,sqlFileName);
        }catch (Exception e){
            logger.error(e.getMessage(),e);
            return false;
        }
        //sql脚本导出结束后更新远程gitlab常规信息和标签sql脚本
        GitLabUtil.pushToGit(commonScripts,labelScripts,sqlFileName,labelUuidBeans);
        // True is returned once pushToGit has been called; this method does not inspect its
        // result.
        return true;
    }

    /**
     * 获取执行sql脚本并执行;
     * 生成多种数据库执行脚本模板;
     * @param labelUuidBeans
     * @return
     */
    public static Map<String,StringBuffer> createCommonScript(List<LabelUuidBean> labelUuidBeans){
        RecordSet recordSet = new RecordSet();
        Map<String,StringBuffer> commonScripts = new HashMap<>();
        StringBuffer script_etodo = new StringBuffer();
        StringBuffer script_mysql = new StringBuffer();
        StringBuffer script_oracle = new StringBuffer();
        StringBuffer script_sqlserver = new StringBuffer();
        StringBuffer script_pg = new StringBuffer();
        StringBuffer script_dm = new StringBuffer();
        StringBuffer script_st = new StringBuffer();
        List<LabelIndexBean> results4index = new ArrayList<>();
        // First pass: single quotes in module and indexdesc are doubled so that they can sit
        // inside quoted SQL literals. For example, it's becomes it''s. Both values are stored in a
        // LabelIndexBean.
        for(LabelUuidBean r : labelUuidBeans){
            String indexid = r.getIndexid();
            String id = r.getIndexUuid();
            String module = escapeSqlString(r.getModule());
            String indexdesc = r.getIndexdesc();
            if(indexdesc != null && indexdesc.indexOf("\'")> -1){
                indexdesc = indexdesc.replace("\'","\'\'");//单引号转义
            }
            LabelIndexBean m4index = new LabelIndexBean(id,indexid,module,indexdesc,null);
            results4index.add(m4index);
        }
        // Second pass: each index row becomes a delete by indexid followed by an insert. The
        // statements are written directly to the database and also appended to every dialect's
        // script.
        for(LabelIndexBean r : results4index){
            // The timestamp is taken once per row, so the live statements and all dialect scripts
            // for one row share the same create_time.
            String create_time = Util.getCreateTimeyMdHms();//插入时间
            String sql1 = "delete from todo_res_i18n_labelindex where indexid="+r.getIndexid();
            String sql2 = "insert into todo_res_i18n_labelindex(id,indexid,module,indexdesc,create_time) values("+r.getId()+","+r.getIndexid()+",'"+r.getModule()+"',N'"+r.getIndexdesc()+"',";
            // The live statements strip the table prefix and turn ',N' into ',' so that the insert
            // carries plain literals. Each statement runs through both executeUpdate and
            // executeUpdate4Rel.
            recordSet.executeUpdate(sql1.replace("todo_res_",""));
            recordSet.executeUpdate(sql2.replace("todo_res_","").replace("',N'","','")+"'"+create_time+"')");
            recordSet.executeUpdate4Rel(sql1.replace("todo_res_",""));
            recordSet.executeUpdate4Rel(sql2.replace("todo_res_","").replace("',N'","','")+"'"+create_time+"')");
            script_etodo.append(sql1)
                    .append("\nGO\n")
                    .append(sql2+"'"+create_time+"')")
                    .append("\nGO\n");
            // MySQL statements are separated by a line holding only a semicolon, and create_time
            // stays a quoted string.
            script_mysql.append(sql1.replace("todo_res_",""))
                    .append("\n;\n")
                    .append(sql2.replace("todo_res_","").replace("',N'","','")+"'"+create_time+"')")
                    .append("\n;\n");
            // Oracle statements are separated by a slash line, and the time is wrapped in to_date
            // with the same pattern as the label templates.
            script_oracle.append(sql1.replace("todo_res_",""))
                    .append("\n/\n")
                    .append(sql2.replace("todo_res_","").replace("',N'","','")+"to_date('"+create_time+"','yyyy-mm-dd hh24:mi:ss'))")
                    .append("\n/\n");
            // SQL Server is the only dialect that keeps the N' prefix on indexdesc, with GO as its
            // batch separator.
            script_sqlserver.append(sql1.replace("todo_res_",""))
                    .append("\nGO\n")
                    .append(sql2.replace("todo_res_","")+"'"+create_time+"')")
                    .append("\nGO\n");
            // PostgreSQL ends each statement with a semicolon and a slash line, and converts the
            // time through to_timestamp with a varchar cast.
            script_pg.append(sql1.replace("todo_res_",""))
                    .append(";\n/\n")
                    .append(sql2.replace("todo_res_","").replace("',N'","','")+"to_timestamp('"+create_time+"'::varchar,'YYYY-MM-DD HH24:MI:SS'))")
                    .append(";\n/\n");
            // DM and ST use the same layout as PostgreSQL but with Oracle's to_date conversion.
            script_dm.append(sql1.replace("todo_res_",""))
                    .append(";\n/\n")
                    .append(sql2.replace("todo_res_","").replace("',N'","','")+"to_date('"+create_time+"','yyyy-mm-dd hh24:mi:ss'))")
                    .append(";\n/\n");
            script_st.append(sql1.replace("todo_res_",""))
                    .append(";\n/\n")
                    .append(sql2.replace("todo_res_","").replace("',N'","','")+"to_date('"+create_time+"','yyyy-mm-dd hh24:mi:ss'))")
            .append(";\n/\n");
        }
        // Only these six dialect buffers go into the returned map.
        commonScripts.put(commonFilePath4Mysql,script_mysql);
        commonScripts.put(commonFilePath4Oracle,script_oracle);
        commonScripts.put(commonFilePath4Sqlserver,script_sqlserver);
        commonScripts.put(commonFilePath4PG,script_pg);
        commonScripts.put(commonFilePath4DM,script_dm);
        commonScripts.put(commonFilePath4ST,script_st);
        return commonScripts;
    }

    /**
     * 创建语言包sql脚本
     * @param labelUuidBeans
     * @param sqlFileName
     * @return
     */
    public static Map<String,StringBuffer> createLabelScript(List<LabelUuidBean> labelUuidBeans,String sqlFileName){
        // The year is read once and passed on to setSqlScriptContent, so the file keys created
        // here and the keys looked up later use the same year.
        Calendar calendar = Calendar.getInstance();
        //---获取年份
        int year = calendar.get(Calendar.YEAR);
        Map<String,StringBuffer> labelScriptContentTemps = new HashMap<>();
        // An empty buffer is created for every language and dialect pair in advance. Each key has
        // the form root + language id + / + dialect + / + year + / + sqlFileName + language suffix
        // + .sql, for example .../languagepack/8/Oracle/<year>/demo_en.sql.
        for (I18nLanguageTypeEnum i18nLanguageTypeEnum : I18nLanguageTypeEnum.values()) {
            for(String dbType : dbTypes){
                labelScriptContentTemps.put(i18nLabelSqlScriptfilePath+i18nLanguageTypeEnum.getLanguage_id()+"/"+dbType+"/"+ year+"/"+sqlFileName+i18nLanguageTypeEnum.getLanguage()+".sql",new StringBuffer());
            }
        }
        for (LabelUuidBean r : labelUuidBeans) {
            String id = null;
            String indexid = r.getIndexid();
            String module = r.getModule();
            String labelname = r.getIndexdesc();
            // One timestamp is shared by all languages of a bean.
            String create_time = Util.getCreateTimeyMdHms();//插入时间
            int languageid = 7;
            if(labelname != null && labelname.indexOf("\'")> -1){
                labelname = labelname.replace("\'","\'\'");//单引号转义
            }
            // The loop makes 18 passes, with i running from 7 to 24, and languageid advances by
            // one on each pass. Only ids 7, 8, 9, 12, 13, 15, 17, 18, 19, 20, 21 and 23 pick up a
            // label and uuid. Ids 10, 11, 14, 16, 22 and 24 only increment.
            for (int i = 7; i < 25; i++) {
                if(languageid == 7 ){
                    labelname = r.getLabel_7();
                    id = r.getLabelUuid_7();
                }else if(languageid == 8){
                    labelname = r.getLabel_8();
                    id = r.getLabelUuid_8();
                }else if(languageid ==9){
                    labelname = r.getLabel_9();
                    id = r.getLabelUuid_9();
                }else if(languageid ==12){
                    labelname = r.getLabel_12();
                    id = r.getLabelUuid_12();
                }else if(languageid ==13){
                    labelname = r.getLabel_13();
                    id = r.getLabelUuid_13();
                }else if(languageid ==15){
                    labelname = r.getLabel_15();
                    id = r.getLabelUuid_15();
                }else if(languageid ==17){
                    labelname = r.getLabel_17();
                    id = r.getLabelUuid_17();
                }else if(languageid ==18){
                    labelname = r.getLabel_18();
                    id = r.getLabelUuid_18();
                }else if(languageid ==19){
                    labelname = r.getLabel_19();
                    id = r.getLabelUuid_19();
                }else if(languageid ==20){
                    labelname = r.getLabel_20();
                    id = r.getLabelUuid_20();
                }else if(languageid ==21){
                    labelname = r.getLabel_21();
                    id = r.getLabelUuid_21();
                }else if (languageid ==23){
                    labelname = r.getLabel_23();
                    id = r.getLabelUuid_23();
                }
                // This guard lists the same twelve ids as the chain above, so the skipped ids
                // never reach the template with a leftover label or id from an earlier pass.
                if(languageid == 7 || languageid ==8 || languageid ==9 || languageid ==12 || languageid ==13 || languageid ==15
                        || languageid ==17 || languageid ==18 || languageid ==19 || languageid ==20 || languageid ==21 || languageid ==23 ){
                    // The map keys are the literal placeholder texts in the templates. The text
                    // values are quote-escaped here because the templates wrap them in single
                    // quotes.
                    Map<String, Object> params = new HashMap<>();
                    params.put(":id",id);
                    params.put(":indexid",indexid);
                    params.put(":module",escapeSqlString(module));
                    params.put(":labelname",escapeSqlString(labelname));
                    params.put(":languageid",languageid);
                    params.put(":create_time",create_time);
                    setSqlScriptContent(languageid,params,labelScriptContentTemps,sqlFileName,year);
                }
                languageid = languageid + 1;
            }
        }
        return labelScriptContentTemps;
    }

    /**
     * 生成对应脚本的模板并添加到stringbuffer中后续方法
     * @param languageid
     * @param params
     * @param labelScriptContentTemps
     * @param sqlFileName
     * @param year 与createLabelScript生成文件路径时的年份一致
     */
    public static void setSqlScriptContent(int languageid, Map<String, Object> params,Map<String,StringBuffer> labelScriptContentTemps,String sqlFileName,int year) {
        // The suffix for each language id must match the suffix used when createLabelScript built
        // its keys, e.g. 8 maps to _en.
        Map<Integer,String> languageType = new HashMap<>();
        languageType.put(7, "_zh");//中文
        languageType.put(8, "_en");//英语
        languageType.put(9, "_tw");//繁体中文
        languageType.put(12, "_ko");//韩语
        languageType.put(13, "_ru");//俄语
        languageType.put(15, "_ja");//日语
        languageType.put(17, "_th");//泰国
        languageType.put(18, "_es");//西班牙
        languageType.put(19, "_de");//德国
        languageType.put(20, "_fr");//法国
        languageType.put(21, "_pt");//葡萄牙
        languageType.put(23, "_ar");//阿拉伯语
        //想要生成的脚本文件

        for(String dbType : dbTypes){
            // If the built path was not created in createLabelScript, get returns null and append
            // throws NullPointerException. That exception is caught in exportLabelSqlScript, which
            // then returns false.
            labelScriptContentTemps.get(i18nLabelSqlScriptfilePath+languageid+"/"+dbType+"/"+ year+"/"+sqlFileName+languageType.get(languageid)+".sql").append(sqlReplace(dbType,params));
        }

    }

    private static String escapeSqlString(String value) {
        // Single quotes are doubled so the value can sit inside a quoted SQL literal; null passes
        // through as null.
        return value == null ? null : value.replace("'", "''");
    }

    public static String sqlReplace(String dbtype,Map<String, Object> params){
        RecordSet recordSet = new RecordSet();
        // The delete removes only rows without labelname_exp, so together with the NOT EXISTS
        // clause in the template, rows that have labelname_exp survive a rerun.
        String deleteSql = "delete from i18n_label where indexid= :indexid and languageid = :languageid and labelname_exp is null";
        String sqltemp = "";
        // Each dialect pairs the delete with its template, using that dialect's statement
        // separator after each of the two statements.
        if("Mysql".equals(dbtype)){
            sqltemp = deleteSql+"\n;\n"+MYSQLTEMPLATE+"\n;\n";
        }else if("Oracle".equals(dbtype)){
            sqltemp = deleteSql+"\n/\n"+ORACLETEMPLATE+"\n/\n";
        }else if("SQLServer".equals(dbtype)){
            sqltemp = deleteSql+"\nGO\n"+SQLSERVERTEMPLATE+"\nGO\n";
        }else if("PG".equals(dbtype)){
            sqltemp = deleteSql+"\n/\n"+PGTEMPLATE+"\n/\n";
        }else if("DM".equals(dbtype)){
            sqltemp = deleteSql+"\n/\n"+DMTEMPLATE+"\n/\n";
        }else if("ST".equals(dbtype)){
            sqltemp = deleteSql+"\n/\n"+STTEMPLATE+"\n/\n";
        }
        // Each placeholder is replaced at every place it occurs. None of the placeholder names
        // appears inside another; for example, :id is not part of :indexid or :languageid.
        Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String, Object> entry = iterator.next();
            // 某语言缺少标签或uuid时不生成该语言的语句
            if (entry.getValue() == null) {
                return "";
            }
            //替换占位符
            sqltemp = sqltemp.replace(entry.getKey(),entry.getValue().toString());
        }
        // Only the MySQL text is also executed here: splitting on the semicolon separator yields
        // the delete and the insert, since split drops the empty tail. Each is run through
        // executeUpdate and executeUpdate4Rel, in that order.
        if("Mysql".equals(dbtype)){
            String[] sqlTemp = sqltemp.split("\n;\n");
            // The length check guards against text with no separator, such as an empty template,
            // which would give a single piece.
            if(sqlTemp.length > 1){
                recordSet.executeUpdate(sqlTemp[0]);
                recordSet.executeUpdate(sqlTemp[1]);
                recordSet.executeUpdate4Rel(sqlTemp[0]);
                recordSet.executeUpdate4Rel(sqlTemp[1]);
            }
        }
        // The caller appends this text to the matching language and dialect buffer; an empty
        // string adds nothing.
        return sqltemp;
    }

}
