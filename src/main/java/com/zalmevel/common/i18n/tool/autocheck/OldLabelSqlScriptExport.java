/*
 * Builds SQL upgrade scripts that register label index rows and their per-language label texts for
 * six database dialects, and writes the same rows into the databases through RecordSet while doing
 * so. exportLabelSqlScript drives the main path. createNotSplitScript turns each LabelUuidBean
 * into delete-then-insert statements for the index table and, through sqlReplace, for each
 * supported language in i18n_label. The resulting map of file path to content goes to GitLabUtil
 * as one commit entry per file. createCommonScript and createLabelScript return similar maps laid
 * out by dialect, or by language and dialect, and share the static path prefixes, templates and
 * dbTypes list.
 */
package com.zalmevel.common.i18n.tool.autocheck;

import com.zalmevel.common.i18n.tool.autocheck.Vo.CreateCommitNotSplitVO;
import com.zalmevel.common.i18n.tool.autocheck.Vo.LabelScriptCommitNotSplitVO;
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
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OldLabelSqlScriptExport {

    private static final Logger logger = LoggerFactory.getLogger(OldLabelSqlScriptExport.class);

    /**
     * Output folders for createCommonScript, one per dialect; the map it returns uses these exact
     * strings as keys, with no trailing slash and no file name.
     */
    private static String commonFilePath4Mysql = "weaver-i18n-upgrade-service/src/main/resources/languagepack/common/Mysql";
    private static String commonFilePath4Oracle = "weaver-i18n-upgrade-service/src/main/resources/languagepack/common/Oracle";
    private static String commonFilePath4Sqlserver = "weaver-i18n-upgrade-service/src/main/resources/languagepack/common/SQLServer";
    private static String commonFilePath4DM = "weaver-i18n-upgrade-service/src/main/resources/languagepack/common/DM";
    private static String commonFilePath4ST = "weaver-i18n-upgrade-service/src/main/resources/languagepack/common/ST";
    private static String commonFilePath4PG = "weaver-i18n-upgrade-service/src/main/resources/languagepack/common/PG";

    /**
     * Folder prefixes for createNotSplitScript, which appends the current year and the script
     * name, giving keys shaped like languagepack/Mysql/<year>/<scriptName>.sql.
     */
    private static String commonFilePathNotSplit4Mysql = "weaver-i18n-upgrade-service/src/main/resources/languagepack/Mysql/";
    private static String commonFilePathNotSplit4Oracle = "weaver-i18n-upgrade-service/src/main/resources/languagepack/Oracle/";
    private static String commonFilePathNotSplit4Sqlserver = "weaver-i18n-upgrade-service/src/main/resources/languagepack/SQLServer/";
    private static String commonFilePathNotSplit4DM = "weaver-i18n-upgrade-service/src/main/resources/languagepack/DM/";
    private static String commonFilePathNotSplit4ST = "weaver-i18n-upgrade-service/src/main/resources/languagepack/ST/";
    private static String commonFilePathNotSplit4PG = "weaver-i18n-upgrade-service/src/main/resources/languagepack/PG/";

    /**
     * Root for createLabelScript and setSqlScriptContent. Both build keys as root + language id +
     * "/" + dialect + "/" + year + "/" + file name + language suffix + ".sql", and they must
     * produce identical strings for the lookup to find a buffer.
     */
    private static String i18nLabelSqlScriptfilePath = "weaver-i18n-upgrade-service/src/main/resources/languagepack/";

    /**
     * MySQL insert-if-absent template. The row is selected from a one-row derived table and
     * inserted only when no i18n_label row with the same id, module, indexid and languageid
     * already has a non-null labelname_exp. sqlReplace fills placeholders by plain text
     * replacement, so :module, :labelname and :create_time sit inside quotes, while :id, :indexid
     * and :languageid are bare and must be numeric text.
     */
    private static final String MYSQLTEMPLATE="INSERT INTO i18n_label ( id, indexid, module, labelname, languageid, create_time ) SELECT id, indexid, module, labelname, languageid, create_time FROM ( SELECT " +
            ":id AS id, " +
            ":indexid AS indexid, " +
            "':module' AS module, " +
            "':labelname' AS labelname, " +
            ":languageid AS languageid, " +
            "':create_time' AS create_time" +
            ") t WHERE NOT EXISTS ( SELECT id, indexid, module, labelname, languageid, create_time  FROM i18n_label  WHERE id = :id  AND module = ':module'  AND indexid = :indexid  AND languageid = :languageid  AND labelname_exp IS NOT NULL)";
    /**
     * Oracle form. The derived row needs "from dual", and create_time is parsed by to_date with a
     * yyyy-mm-dd hh24:mi:ss pattern, so the substituted time text must follow that layout.
     */
    private static final String ORACLETEMPLATE="INSERT INTO i18n_label ( id, indexid, module, labelname, languageid, create_time ) SELECT id, indexid, module, labelname, languageid, create_time FROM ( SELECT " +
            ":id AS id, " +
            ":indexid AS indexid, " +
            "':module' AS module, " +
            "':labelname' AS labelname, " +
            ":languageid AS languageid, " +
            "to_date(':create_time', 'yyyy-mm-dd hh24:mi:ss') as create_time " +
            "from dual" +
            ") t WHERE NOT EXISTS ( SELECT id, indexid, module, labelname, languageid, create_time  FROM i18n_label  WHERE id = :id  AND module = ':module'  AND indexid = :indexid  AND languageid = :languageid  AND labelname_exp IS NOT NULL)";
    /**
     * SQL Server form. It differs from the MySQL template only in the N prefix on the label
     * literal, which makes it a Unicode string so non-Latin label texts keep their characters.
     */
    private static final String SQLSERVERTEMPLATE="INSERT INTO i18n_label ( id, indexid, module, labelname, languageid, create_time ) SELECT id, indexid, module, labelname, languageid, create_time FROM ( SELECT " +
            ":id AS id, " +
            ":indexid AS indexid, " +
            "':module' AS module, " +
            "N':labelname' AS labelname, " +
            ":languageid AS languageid, " +
            "':create_time' AS create_time" +
            ") t WHERE NOT EXISTS ( SELECT id, indexid, module, labelname, languageid, create_time  FROM i18n_label  WHERE id = :id  AND module = ':module'  AND indexid = :indexid  AND languageid = :languageid  AND labelname_exp IS NOT NULL)";
    /**
     * PostgreSQL form. It casts the time text to varchar and parses it with to_timestamp, and it
     * needs no "from dual".
     */
    private static final String PGTEMPLATE="INSERT INTO i18n_label (id, indexid, module, labelname, languageid, create_time ) SELECT id, indexid, module, labelname, languageid, create_time FROM ( SELECT " +
            ":id AS id, " +
            ":indexid AS indexid, " +
            "':module' AS module, " +
            "':labelname' AS labelname, " +
            ":languageid AS languageid, " +
            "to_timestamp(':create_time'::varchar,'YYYY-MM-DD HH24:MI:SS') as create_time" +
            ") t WHERE NOT EXISTS ( SELECT id, indexid, module, labelname, languageid, create_time  FROM i18n_label  WHERE id = :id  AND module = ':module'  AND indexid = :indexid  AND languageid = :languageid  AND labelname_exp IS NOT NULL)";
    /**
     * DM uses the same Oracle-style text, with dual and to_date.
     */
    private static final String DMTEMPLATE="INSERT INTO i18n_label ( id, indexid, module, labelname, languageid, create_time ) SELECT id, indexid, module, labelname, languageid, create_time FROM ( SELECT " +
            ":id AS id, " +
            ":indexid AS indexid, " +
            "':module' AS module, " +
            "':labelname' AS labelname, " +
            ":languageid AS languageid, " +
            "to_date(':create_time', 'yyyy-mm-dd hh24:mi:ss') as create_time " +
            "from dual" +
            ") t WHERE NOT EXISTS ( SELECT id, indexid, module, labelname, languageid, create_time  FROM i18n_label  WHERE id = :id  AND module = ':module'  AND indexid = :indexid  AND languageid = :languageid  AND labelname_exp IS NOT NULL)";
    /**
     * ST also uses the Oracle-style text, with dual and to_date.
     */
    private static final String STTEMPLATE="INSERT INTO i18n_label ( id, indexid, module, labelname, languageid, create_time ) SELECT id, indexid, module, labelname, languageid, create_time FROM ( SELECT " +
            ":id AS id, " +
            ":indexid AS indexid, " +
            "':module' AS module, " +
            "':labelname' AS labelname, " +
            ":languageid AS languageid, " +
            "to_date(':create_time', 'yyyy-mm-dd hh24:mi:ss') as create_time " +
            "from dual" +
            ") t WHERE NOT EXISTS ( SELECT id, indexid, module, labelname, languageid, create_time  FROM i18n_label  WHERE id = :id  AND module = ':module'  AND indexid = :indexid  AND languageid = :languageid  AND labelname_exp IS NOT NULL)";

    // 数据库类型 Mysql、Oracle、SQLServer、DM、ST、PG
    private static List<String> dbTypes = Arrays.asList("Mysql", "Oracle", "SQLServer", "DM", "ST", "PG");

    /**
     * Generates every script through createNotSplitScript, which also writes the rows to the
     * databases, then wraps each file as a "create" action on the develop branch and pushes them
     * together. It returns true once pushToScriptService returns; an exception from generation or
     * from the push propagates instead.
     */
    public static boolean exportLabelSqlScript(List<LabelUuidBean> labelUuidBeans,String sqlFileName) {
        LabelScriptCommitNotSplitVO labelScriptCommitNotSplitVO = new LabelScriptCommitNotSplitVO();
        labelScriptCommitNotSplitVO.setUserName("示例用户");
        labelScriptCommitNotSplitVO.setUserId("1000000000000000001");
        // Each key is a repository file path and each value the full script text. One commit entry
        // is built per key, so six files result, one for each dialect.
        Map<String, StringBuffer> notSplitScript = createNotSplitScript(labelUuidBeans,sqlFileName);

        List<CreateCommitNotSplitVO> createCommitNotSplitVOList = new ArrayList<>();
        for(Map.Entry<String, StringBuffer> script : notSplitScript.entrySet()) {
            CreateCommitNotSplitVO createCommitNotSplitVO = new CreateCommitNotSplitVO();
            createCommitNotSplitVO.setProjectName("");
            createCommitNotSplitVO.setProjectId(0);
            createCommitNotSplitVO.setBranchName("develop");
            createCommitNotSplitVO.setAction("create");
            createCommitNotSplitVO.setCommitMesssage("ebuilder标签自动生成工具提交");
            createCommitNotSplitVO.setFilePath(script.getKey());
            createCommitNotSplitVO.setContent(script.getValue().toString());
            createCommitNotSplitVOList.add(createCommitNotSplitVO);
        }
        labelScriptCommitNotSplitVO.setSqlList(createCommitNotSplitVOList);
        GitLabUtil.pushToScriptService(labelScriptCommitNotSplitVO);
        return true;
    }

    /**
     * 生成公共区的sql脚本
     * @param labelUuidBeans
     * @return
     */
    public static Map<String, StringBuffer> createCommonScript(List<LabelUuidBean> labelUuidBeans) {
        // Writes the index rows straight into the databases and returns the same statements as
        // script text, keyed by the commonFilePath4* folders; label texts are not handled here.
        RecordSet recordSet = new RecordSet();
        Map<String, StringBuffer> commonScripts = new HashMap<>();
        StringBuffer script_etodo = new StringBuffer();
        StringBuffer script_mysql = new StringBuffer();
        StringBuffer script_oracle = new StringBuffer();
        StringBuffer script_sqlserver = new StringBuffer();
        StringBuffer script_pg = new StringBuffer();
        StringBuffer script_dm = new StringBuffer();
        StringBuffer script_st = new StringBuffer();

        List<LabelIndexBean> results4index = new ArrayList<>();
        for(LabelUuidBean r : labelUuidBeans){
            String indexid = r.getIndexid();
            String id = r.getIndexUuid();
            String module = r.getModule();
            String indexdesc = r.getIndexdesc();

            // Doubling single quotes lets the description sit inside a SQL string literal, e.g.
            // It's becomes It''s.
            if(indexdesc != null && indexdesc.indexOf("'")>-1){
                indexdesc=indexdesc.replace("'","''");
            }

            LabelIndexBean m4index = new LabelIndexBean(id,indexid,module,indexdesc,null);
            results4index.add(m4index);
        }

        for(LabelIndexBean r : results4index){
            // One timestamp per index row, used for the direct insert and in every dialect's
            // script.
            String create_time = Util.getCreateTimeyMdHms();
            String sql1 = "delete from todo_res_i18n_labelindex where indexid="+r.getIndexid();
            // sql2 stops after the description's trailing comma; each dialect appends its own
            // create_time expression and the closing parenthesis. Only SQL Server keeps the N
            // prefix; the others turn "',N'" into "','". Example: id 101, indexid 5, module wf,
            // description Save gives values(101,5,'wf',N'Save', which becomes
            // values(101,5,'wf','Save','<time>') for MySQL.
            String sql2 = "insert into todo_res_i18n_labelindex(id,indexid,module,indexdesc,create_time) values("
                    + r.getId()+","+r.getIndexid()+",'"+r.getModule()+"',N'"+r.getIndexdesc()+"',";

            //数据库索引数据
            recordSet.executeUpdate(sql1.replace("todo_res_",""));
            // The delete runs first so that running the export again for the same indexid replaces
            // the row rather than adding a second one. The executeUpdate and executeUpdate4Rel
            // targets each receive the same statement pair.
            recordSet.executeUpdate(sql2.replace("todo_res_","").replace("',N'","','")+"'"+create_time+"')");
            //直接更新两张表的数据
            recordSet.executeUpdate4Rel(sql1.replace("todo_res_",""));
            recordSet.executeUpdate4Rel(sql2.replace("todo_res_","").replace("',N'","','")+"'"+create_time+"')");

            //记录脚本数据
            script_etodo.append(sql1).append("\n").append("GO").append("\n");
            script_etodo.append(sql2+"'"+create_time+"')").append("\n").append("GO").append("\n");

            // MySQL statements are separated by a line holding only ";".
            script_mysql.append(sql1.replace("todo_res_","")).append("\n").append(";").append("\n");
            script_mysql.append(sql2.replace("todo_res_","").replace("',N'","','")+"'"+create_time+"')").append("\n").append(";").append("\n");

            // Oracle statements end with a "/" line, and the time goes through to_date.
            script_oracle.append(sql1.replace("todo_res_","")).append("\n").append("/").append("\n");
            script_oracle.append(sql2.replace("todo_res_","").replace("',N'","','")+"to_date('"+create_time+"','yyyy-mm-dd hh24:mi:ss'))").append("\n").append("/").append("\n");

            script_sqlserver.append(sql1.replace("todo_res_","")).append("\n").append("GO").append("\n");
            // SQL Server keeps the N prefix, passes the time as a plain string and ends each
            // statement with a GO line.
            script_sqlserver.append(sql2.replace("todo_res_","")+"'"+create_time+"')").append("\n").append("GO").append("\n");

            // PG, DM and ST end each statement with ";" followed by a "/" line; PG parses the time
            // with to_timestamp, DM and ST with to_date.
            script_pg.append(sql1.replace("todo_res_","")).append(";\n").append("/").append("\n");
            script_pg.append(sql2.replace("todo_res_","").replace("',N'","','")+"to_timestamp('"+create_time+"'::varchar,'YYYY-MM-DD HH24:MI:SS'))").append(";\n").append("/").append("\n");

            script_dm.append(sql1.replace("todo_res_","")).append(";\n").append("/").append("\n");
            script_dm.append(sql2.replace("todo_res_","").replace("',N'","','")+"to_date('"+create_time+"','yyyy-mm-dd hh24:mi:ss'))").append(";\n").append("/").append("\n");

            script_st.append(sql1.replace("todo_res_","")).append(";\n").append("/").append("\n");
            script_st.append(sql2.replace("todo_res_","").replace("',N'","','")+"to_date('"+create_time+"','yyyy-mm-dd hh24:mi:ss'))").append(";\n").append("/").append("\n");

        }

        // Six dialect buffers are returned, keyed by folder path.
        commonScripts.put(commonFilePath4Mysql, script_mysql);
        commonScripts.put(commonFilePath4Oracle, script_oracle);
        commonScripts.put(commonFilePath4Sqlserver, script_sqlserver);
        commonScripts.put(commonFilePath4PG,script_pg);
        commonScripts.put(commonFilePath4DM,script_dm);
        commonScripts.put(commonFilePath4ST,script_st);

        return commonScripts;
    }

    /**
     * 生成标签SQL脚本内容
     * @param labelUuidBeans
     * @return
     */
    public static Map<String, StringBuffer> createLabelScript(List<LabelUuidBean> labelUuidBeans,String sqlFileName) {
        // Returns one buffer per language enum value and dialect, keyed by a year-based path. Each
        // bean adds a delete and a conditional insert to every dialect buffer of each language for
        // which it has both a label and a uuid.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);

        Map<String, StringBuffer> labelScriptContentTemps = new HashMap<>();

        // 文件路径格式 filepath / languageid / dbtype / year / sqlFileName + language + .sql
        for(I18nLanguageTypeEnum i18nLanguageTypeEnum : I18nLanguageTypeEnum.values()){
            for (String dbType : dbTypes){
                // Creating every key up front is required because setSqlScriptContent appends
                // through get and never creates a missing buffer.
                labelScriptContentTemps.put(i18nLabelSqlScriptfilePath+i18nLanguageTypeEnum.getLanguage_id()+"/"+dbType+"/"+year+"/"+sqlFileName
                        +i18nLanguageTypeEnum.getLanguage()+".sql", new StringBuffer());
            }
        }

        for(LabelUuidBean r : labelUuidBeans){
            String id = null;
            String indexid = r.getIndexid();
            String module = r.getModule();
            String labelname = r.getIndexdesc();
            String create_time = Util.getCreateTimeyMdHms();
            // languageid moves in step with i from 7 to 24, which is 18 passes. Only 7, 8, 9, 12,
            // 13, 15, 17, 18, 19, 20, 21 and 23 pick a label and uuid. For the other numbers,
            // labelname and id keep the previous values, and the check below skips them.
            int languageid = 7;

            if(labelname != null && labelname.indexOf("'")>-1){
                labelname=labelname.replace("'","''");
            }

            for (int i=7;i<25;i++){
                if (languageid==7){
                    labelname=r.getLabel_7();
                    id = r.getLabelUuid_7();
                }else if(languageid==8){
                    labelname=r.getLabel_8();
                    id = r.getLabelUuid_8();
                }else if(languageid==9){
                    labelname=r.getLabel_9();
                    id = r.getLabelUuid_9();
                }else if(languageid==12){
                    labelname=r.getLabel_12();
                    id = r.getLabelUuid_12();
                }else if(languageid==13){
                    labelname=r.getLabel_13();
                    id = r.getLabelUuid_13();
                }else if(languageid==15){
                    labelname=r.getLabel_15();
                    id = r.getLabelUuid_15();
                }else if(languageid==17){
                    labelname=r.getLabel_17();
                    id = r.getLabelUuid_17();
                }else if(languageid==18){
                    labelname=r.getLabel_18();
                    id = r.getLabelUuid_18();
                }else if(languageid==19){
                    labelname=r.getLabel_19();
                    id = r.getLabelUuid_19();
                }else if(languageid==20){
                    labelname=r.getLabel_20();
                    id = r.getLabelUuid_20();
                }else if(languageid==21){
                    labelname=r.getLabel_21();
                    id = r.getLabelUuid_21();
                }else if(languageid==23){
                    labelname=r.getLabel_23();
                    id = r.getLabelUuid_23();
                }
                // 转义标签中的单引号
                if(labelname != null && labelname.indexOf("'")>-1){
                    // Quotes are doubled on every pass because the text is read fresh from the
                    // bean for each language.
                    labelname=labelname.replace("'","''");
                }

                // These are the same twelve ids as the chain above. The params keys are the
                // literal placeholder texts that sqlReplace searches for. A null label or uuid
                // makes sqlReplace return an empty string, so that language adds nothing.
                if(languageid==7|| languageid==8||languageid==9||languageid==12||languageid==13||languageid==15||languageid==17||
                        languageid==18||languageid==19||languageid==20||languageid==21||languageid==23){
                    Map<String, Object> params = new HashMap<>();
                    params.put(":id",id);
                    params.put(":indexid",indexid);
                    params.put(":module",module);
                    params.put(":labelname",labelname);
                    params.put(":languageid",languageid);
                    params.put(":create_time",create_time);
                    // 设置参数
                    setSqlScriptContent(languageid,params,labelScriptContentTemps,sqlFileName);
                }
                languageid=languageid+1;

            }
        }
        return labelScriptContentTemps;
    }

    /**
     * 设置sql脚本内容
     * @param languageid
     * @param params
     * @param labelScriptContentTemps
     */
    public static void setSqlScriptContent(int languageid,Map<String, Object> params, Map<String, StringBuffer> labelScriptContentTemps,String sqlFileName) {
        // Appends one language's statements to all six dialect buffers. The year is read again and
        // the path rebuilt; it must equal a key made in createLabelScript, otherwise get returns
        // null and the append throws NullPointerException.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Suffixes for the twelve supported language ids; any other id puts the text "null" into
        // the path.
        Map<Integer, String> languageType = new HashMap<>();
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
        for (String dbType : dbTypes) {
            labelScriptContentTemps.get(i18nLabelSqlScriptfilePath + languageid + "/" + dbType + "/" + year+"/"+sqlFileName
                    + languageType.get(languageid)+".sql")
                    .append(sqlReplace(dbType, params));
        }

    }

    /**
     * Builds the delete plus insert-if-absent text for one dialect and one label by plain text
     * substitution. For MySQL it also runs both statements on the two RecordSet targets. An
     * unknown dialect name leaves the template empty, so it returns "".
     */
    public static String sqlReplace(String dbtype,Map<String, Object> params){
        RecordSet recordSet = new RecordSet();
        // Removes label rows for this index and language that have no labelname_exp; it does not
        // filter on id or module. The insert then skips when a row with labelname_exp remains, so
        // such rows are kept and not overwritten.
        String deleteSql = "delete from i18n_label where indexid= :indexid and languageid = :languageid and labelname_exp is null";
        String sqltemp = "";
        if("Mysql".equals(dbtype)){
            sqltemp = deleteSql + "\n" + ";" + "\n" + MYSQLTEMPLATE + "\n" + ";" + "\n";
        }else if("Oracle".equals(dbtype)){
            sqltemp = deleteSql + "\n" + "/" + "\n" + ORACLETEMPLATE + "\n" + "/" + "\n";
        }else if("SQLServer".equals(dbtype)){
            sqltemp = deleteSql + "\n" + "GO" + "\n" + SQLSERVERTEMPLATE + "\n" + "GO" + "\n";
        }else if("PG".equals(dbtype)){
            sqltemp = deleteSql + "\n" + "/" + "\n" + PGTEMPLATE + "\n" + "/" + "\n";
        }else if("DM".equals(dbtype)){
            sqltemp = deleteSql + "\n" + "/" + "\n" + DMTEMPLATE + "\n" + "/" + "\n";
        }else if("ST".equals(dbtype)){
            sqltemp = deleteSql + "\n" + "/" + "\n" + STTEMPLATE + "\n" + "/" + "\n";
        }

        // Example: with indexid 5 and languageid 8, the delete becomes "delete from i18n_label
        // where indexid= 5 and languageid = 8 and labelname_exp is null". Any null value returns
        // "" at once, so nothing is emitted or executed for that label.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                return "";
            }
            sqltemp = sqltemp.replace(entry.getKey(),entry.getValue().toString());
        }
        // Only the MySQL text is executed here. Splitting on "\n;\n" yields the delete and the
        // insert, and String.split drops the trailing empty piece, so a normal pair gives length
        // 2.
        if("Mysql".equals(dbtype)){
            String[] sqlTemp = sqltemp.split("\n" + ";" + "\n");
            if(sqlTemp.length>1){
                recordSet.executeUpdate(sqlTemp[0]);
                recordSet.executeUpdate(sqlTemp[1]);
                recordSet.executeUpdate4Rel(sqlTemp[0]);
                recordSet.executeUpdate4Rel(sqlTemp[1]);
            }
        }

        return sqltemp;
    }

    /**
     * 生成不拆分脚本内容
     * @param labelUuidBeans
     * @param scriptName
     * @return
     */
    public static Map<String, StringBuffer> createNotSplitScript(List<LabelUuidBean> labelUuidBeans,String scriptName) {
        // Handles index rows the same way as createCommonScript, then appends the label statements
        // for every language to the same dialect buffer. Each returned file therefore holds all
        // index rows first and then all label rows.
        RecordSet recordSet = new RecordSet();
        Map<String, StringBuffer> commonScripts = new HashMap<>();
        StringBuffer script_etodo = new StringBuffer();
        StringBuffer script_mysql = new StringBuffer();
        StringBuffer script_oracle = new StringBuffer();
        StringBuffer script_sqlserver = new StringBuffer();
        StringBuffer script_pg = new StringBuffer();
        StringBuffer script_dm = new StringBuffer();
        StringBuffer script_st = new StringBuffer();

        List<LabelIndexBean> results4index = new ArrayList<>();
        for(LabelUuidBean r : labelUuidBeans){
            String indexid = r.getIndexid();
            String id = r.getIndexUuid();
            String module = r.getModule();
            String indexdesc = r.getIndexdesc();

            if(indexdesc != null && indexdesc.indexOf("'")>-1){
                indexdesc=indexdesc.replace("'","''");
            }

            LabelIndexBean m4index = new LabelIndexBean(id,indexid,module,indexdesc,null);
            results4index.add(m4index);
        }

        // Each index row is deleted and reinserted on both RecordSet targets before its script
        // text is recorded.
        for(LabelIndexBean r : results4index){
            String create_time = Util.getCreateTimeyMdHms();
            String sql1 = "delete from todo_res_i18n_labelindex where indexid="+r.getIndexid();
            String sql2 = "insert into todo_res_i18n_labelindex(id,indexid,module,indexdesc,create_time) values("
                    + r.getId()+","+r.getIndexid()+",'"+r.getModule()+"',N'"+r.getIndexdesc()+"',";

            //数据库索引数据
            recordSet.executeUpdate(sql1.replace("todo_res_",""));
            recordSet.executeUpdate(sql2.replace("todo_res_","").replace("',N'","','")+"'"+create_time+"')");
            //直接更新两张表的数据
            recordSet.executeUpdate4Rel(sql1.replace("todo_res_",""));
            recordSet.executeUpdate4Rel(sql2.replace("todo_res_","").replace("',N'","','")+"'"+create_time+"')");

            //记录脚本数据
            script_etodo.append(sql1).append("\n").append("GO").append("\n");
            script_etodo.append(sql2+"'"+create_time+"')").append("\n").append("GO").append("\n");

            script_mysql.append(sql1.replace("todo_res_","")).append("\n").append(";").append("\n");
            script_mysql.append(sql2.replace("todo_res_","").replace("',N'","','")+"'"+create_time+"')").append("\n").append(";").append("\n");

            script_oracle.append(sql1.replace("todo_res_","")).append("\n").append("/").append("\n");
            script_oracle.append(sql2.replace("todo_res_","").replace("',N'","','")+"to_date('"+create_time+"','yyyy-mm-dd hh24:mi:ss'))").append("\n").append("/").append("\n");

            script_sqlserver.append(sql1.replace("todo_res_","")).append("\n").append("GO").append("\n");
            script_sqlserver.append(sql2.replace("todo_res_","")+"'"+create_time+"')").append("\n").append("GO").append("\n");

            script_pg.append(sql1.replace("todo_res_","")).append(";\n").append("/").append("\n");
            script_pg.append(sql2.replace("todo_res_","").replace("',N'","','")+"to_timestamp('"+create_time+"'::varchar,'YYYY-MM-DD HH24:MI:SS'))").append(";\n").append("/").append("\n");

            script_dm.append(sql1.replace("todo_res_","")).append(";\n").append("/").append("\n");
            script_dm.append(sql2.replace("todo_res_","").replace("',N'","','")+"to_date('"+create_time+"','yyyy-mm-dd hh24:mi:ss'))").append(";\n").append("/").append("\n");

            script_st.append(sql1.replace("todo_res_","")).append(";\n").append("/").append("\n");
            script_st.append(sql2.replace("todo_res_","").replace("',N'","','")+"to_date('"+create_time+"','yyyy-mm-dd hh24:mi:ss'))").append(";\n").append("/").append("\n");

        }

        // Each bean's create_time is shared by all of its languages.
        for(LabelUuidBean r : labelUuidBeans){
            String id = null;
            String indexid = r.getIndexid();
            String module = r.getModule();
            String labelname = r.getIndexdesc();
            String create_time = Util.getCreateTimeyMdHms();
            int languageid = 7;

            if(labelname != null && labelname.indexOf("'")>-1){
                labelname=labelname.replace("'","''");
            }

            // Same walk over language ids as in createLabelScript: 18 passes, of which twelve
            // produce statements.
            for (int i=7;i<25;i++){
                if (languageid==7){
                    labelname=r.getLabel_7();
                    id = r.getLabelUuid_7();
                }else if(languageid==8){
                    labelname=r.getLabel_8();
                    id = r.getLabelUuid_8();
                }else if(languageid==9){
                    labelname=r.getLabel_9();
                    id = r.getLabelUuid_9();
                }else if(languageid==12){
                    labelname=r.getLabel_12();
                    id = r.getLabelUuid_12();
                }else if(languageid==13){
                    labelname=r.getLabel_13();
                    id = r.getLabelUuid_13();
                }else if(languageid==15){
                    labelname=r.getLabel_15();
                    id = r.getLabelUuid_15();
                }else if(languageid==17){
                    labelname=r.getLabel_17();
                    id = r.getLabelUuid_17();
                }else if(languageid==18){
                    labelname=r.getLabel_18();
                    id = r.getLabelUuid_18();
                }else if(languageid==19){
                    labelname=r.getLabel_19();
                    id = r.getLabelUuid_19();
                }else if(languageid==20){
                    labelname=r.getLabel_20();
                    id = r.getLabelUuid_20();
                }else if(languageid==21){
                    labelname=r.getLabel_21();
                    id = r.getLabelUuid_21();
                }else if(languageid==23){
                    labelname=r.getLabel_23();
                    id = r.getLabelUuid_23();
                }
                // 转义标签中的单引号
                if(labelname != null && labelname.indexOf("'")>-1){
                    labelname=labelname.replace("'","''");
                }

                if(languageid==7|| languageid==8||languageid==9||languageid==12||languageid==13||languageid==15||languageid==17||
                        languageid==18||languageid==19||languageid==20||languageid==21||languageid==23){
                    Map<String, Object> params = new HashMap<>();
                    params.put(":id",id);
                    params.put(":indexid",indexid);
                    params.put(":module",module);
                    params.put(":labelname",labelname);
                    params.put(":languageid",languageid);
                    params.put(":create_time",create_time);
                    // 设置参数
                    script_mysql.append(sqlReplace("Mysql",params));
                    script_oracle.append(sqlReplace("Oracle",params));
                    script_sqlserver.append(sqlReplace("SQLServer",params));
                    script_pg.append(sqlReplace("PG",params));
                    script_dm.append(sqlReplace("DM",params));
                    script_st.append(sqlReplace("ST",params));
                }
                languageid=languageid+1;

            }
        }
        // The year is read after all statements are built and becomes a folder level in each
        // output path.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);

        // Keys follow <dialect folder><year>/<scriptName>.sql; exportLabelSqlScript uses them
        // unchanged as the commit file paths.
        commonScripts.put(commonFilePathNotSplit4Mysql+year+"/"+scriptName+".sql", script_mysql);
        commonScripts.put(commonFilePathNotSplit4Oracle+year+"/"+scriptName+".sql", script_oracle);
        commonScripts.put(commonFilePathNotSplit4Sqlserver+year+"/"+scriptName+".sql", script_sqlserver);
        commonScripts.put(commonFilePathNotSplit4PG+year+"/"+scriptName+".sql",script_pg);
        commonScripts.put(commonFilePathNotSplit4DM+year+"/"+scriptName+".sql",script_dm);
        commonScripts.put(commonFilePathNotSplit4ST+year+"/"+scriptName+".sql",script_st);

        return commonScripts;
    }
}
