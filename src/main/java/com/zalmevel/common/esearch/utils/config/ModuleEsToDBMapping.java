/*
 * Static lookup tables, filled once when the class is initialized. moduleEsToDBMappingMap maps a
 * database environment code to a second map, from module key to the database, table, column and id
 * column behind that module's search index; only the MySQL environment is filled.
 * feedbackModuleUrlMappingMap maps a module to a relative path for feedback links. Both maps are
 * public, static and mutable, so every caller shares them and can change them. A lookup for a key
 * with no entry returns null.
 */
package com.zalmevel.common.esearch.utils.config;

import com.zalmevel.common.esearch.utils.enums.EnvEnum;
import com.zalmevel.common.esearch.utils.enums.SystemModuleEnum;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * es索引名-数据表名对应
 */
@Component
public class ModuleEsToDBMapping {

    /**
     * The outer key is an EnvEnum code and the inner key a module key. Because these are HashMaps,
     * a key repeated in the static block keeps only the last entry put.
     */
    public static Map<String, Map<String, EsToModuleDatabaseEntity>> moduleEsToDBMappingMap = new HashMap<>();

    /**
     * Keys here come from SystemModuleEnum.toString() in every put except one, which uses
     * getModuleKey(), so a lookup must build its key the same way the matching entry did.
     */
    public static Map<String, String> feedbackModuleUrlMappingMap = new HashMap<>();

    //开始时间
    public static final String STARTTIME = "STARTTIME";
    //结束时间
    public static final String ENDTIME = "ENDTIME";

    static {
        //mysql
        Map<String, EsToModuleDatabaseEntity> mysqlDBTableMap = new HashMap<>();
        // The constructor takes, in order, the database, table, column, id column and extra where
        // text; DOCUMENT uses LAST_UPDATE_TIME and no id column.
        final EsToModuleDatabaseEntity document = new EsToModuleDatabaseEntity("doc", "document", "LAST_UPDATE_TIME", null, null);
        // Keys come from SystemModuleEnum.getModuleKey(), so the map holds whatever string that
        // method returns for each constant.
        mysqlDBTableMap.put(SystemModuleEnum.DOCUMENT.getModuleKey(), document);
        // WORKFLOW has no column but names requestid as its id column.
        final EsToModuleDatabaseEntity wfc = new EsToModuleDatabaseEntity("flow", "wfc_requestbase", null, "requestid", null);
        mysqlDBTableMap.put(SystemModuleEnum.WORKFLOW.getModuleKey(), wfc);
        final EsToModuleDatabaseEntity wfc_iut = new EsToModuleDatabaseEntity("flow", "wfl_iut_request_base", "update_time", "request_id", null);
        // A second workflow table is stored under the WORKFLOW key plus "_IUT", so it sits beside
        // the WORKFLOW entry instead of replacing it; readers must append the same suffix to reach
        // it.
        mysqlDBTableMap.put(SystemModuleEnum.WORKFLOW.getModuleKey() + "_IUT", wfc_iut);
        // CLUE is the only entry with neither a column nor an id column.
        final EsToModuleDatabaseEntity crmClue = new EsToModuleDatabaseEntity("crm", "crm_clue", null, null, null);
        mysqlDBTableMap.put(SystemModuleEnum.CLUE.getModuleKey(), crmClue);
        // The case of the column name differs between entries (LAST_UPDATE_TIME, UPDATE_TIME,
        // update_time) and is kept exactly as given.
        final EsToModuleDatabaseEntity crmCustomer = new EsToModuleDatabaseEntity("crm", "customer", "LAST_UPDATE_TIME", null, null);
        mysqlDBTableMap.put(SystemModuleEnum.CUSTOMER.getModuleKey(), crmCustomer);
        final EsToModuleDatabaseEntity crmContact = new EsToModuleDatabaseEntity("crm", "contact", "UPDATE_TIME", null, null);
        mysqlDBTableMap.put(SystemModuleEnum.CONTACT.getModuleKey(), crmContact);
        final EsToModuleDatabaseEntity crmSalechance = new EsToModuleDatabaseEntity("crm", "crm_sale_chance", "UPDATE_TIME", null, null);
        mysqlDBTableMap.put(SystemModuleEnum.SALECHANCE.getModuleKey(), crmSalechance);
        final EsToModuleDatabaseEntity crmProduction = new EsToModuleDatabaseEntity("crm", "crm_production", "update_time", null, null);
        mysqlDBTableMap.put(SystemModuleEnum.PRODUCTION.getModuleKey(), crmProduction);
        final EsToModuleDatabaseEntity crmCompetitor = new EsToModuleDatabaseEntity("crm", "crm_competitor", "UPDATE_TIME", null, null);
        mysqlDBTableMap.put(SystemModuleEnum.COMPETITOR.getModuleKey(), crmCompetitor);
        final EsToModuleDatabaseEntity crmMarketactivity = new EsToModuleDatabaseEntity("crm", "crm_marketactivity", "UPDATE_TIME", null, null);
        mysqlDBTableMap.put(SystemModuleEnum.MARKETACTIVITY.getModuleKey(), crmMarketactivity);
        final EsToModuleDatabaseEntity crmContract = new EsToModuleDatabaseEntity("crm", "crm_contract", "update_time", null, null);
        mysqlDBTableMap.put(SystemModuleEnum.CONTRACT.getModuleKey(), crmContract);
        final String sqlWhereStr = "((" + "CREATE_TIME>= 'STARTTIME' and CREATE_TIME<='STARTTIME') or (UPDATE_TIME<='ENDTIME' and UPDATE_TIME>='ENDTIME')" + ")";
        // EMPLOYEE, like every entry in this block, passes null as the extra where text.
        final EsToModuleDatabaseEntity employee = new EsToModuleDatabaseEntity("eteams", "employee", "UPDATE_TIME", null, null);
        mysqlDBTableMap.put(SystemModuleEnum.EMPLOYEE.getModuleKey(), employee);
        // MEETING, MAINLINE, TASK and COWORK each map to their own database, with an update_time
        // column and no id column.
        final EsToModuleDatabaseEntity meeting = new EsToModuleDatabaseEntity("meeting", "mt_detail", "update_time", null, null);
        mysqlDBTableMap.put(SystemModuleEnum.MEETING.getModuleKey(), meeting);
        final EsToModuleDatabaseEntity mainline = new EsToModuleDatabaseEntity("project", "mainline", "update_time", null, null);
        mysqlDBTableMap.put(SystemModuleEnum.MAINLINE.getModuleKey(), mainline);
        final EsToModuleDatabaseEntity task = new EsToModuleDatabaseEntity("project", "task", "update_time", null, null);
        mysqlDBTableMap.put(SystemModuleEnum.TASK.getModuleKey(), task);
        final EsToModuleDatabaseEntity cowork = new EsToModuleDatabaseEntity("cowork", "cw_items_info", "update_time", null, null);
        mysqlDBTableMap.put(SystemModuleEnum.COWORK.getModuleKey(), cowork);
        final EsToModuleDatabaseEntity recruit = new EsToModuleDatabaseEntity("recruit", "rcrt_rpa_resume", "update_time", null, null);
        // RECRUIT, and ECODE below, are keyed by literal strings instead of enum keys; toUpperCase
        // leaves these literals unchanged because they are already upper-case.
        mysqlDBTableMap.put("RECRUIT".toUpperCase(), recruit);

        // ODOC reuses the workflow table name and the requestid id column, but in a database of
        // its own.
        final EsToModuleDatabaseEntity odoc = new EsToModuleDatabaseEntity("weaver_odoc", "wfc_requestbase", "update_time", "requestid", null);
        mysqlDBTableMap.put(SystemModuleEnum.ODOC.getModuleKey(), odoc);
        // GOAL maps to the wrgm_baseinfo table, and WORKREPORT to work_report, whose column is
        // last_update_time.
        final EsToModuleDatabaseEntity okr = new EsToModuleDatabaseEntity("wr_goal", "wrgm_baseinfo", "update_time", null, null);
        mysqlDBTableMap.put(SystemModuleEnum.GOAL.getModuleKey(), okr);
        final EsToModuleDatabaseEntity workreport = new EsToModuleDatabaseEntity("wr_plan", "work_report", "last_update_time", null, null);
        mysqlDBTableMap.put(SystemModuleEnum.WORKREPORT.getModuleKey(), workreport);

        final EsToModuleDatabaseEntity blog = new EsToModuleDatabaseEntity("blog", "blog_info", "update_time", null, null);
        mysqlDBTableMap.put(SystemModuleEnum.BLOG.getModuleKey(), blog);

        final EsToModuleDatabaseEntity email = new EsToModuleDatabaseEntity("mail", "mail_resource", "update_time", null, null);
        mysqlDBTableMap.put(SystemModuleEnum.EMAIL.getModuleKey(), email);

        final EsToModuleDatabaseEntity calendar = new EsToModuleDatabaseEntity("calendar", "agenda", "update_time", null, null);
        mysqlDBTableMap.put(SystemModuleEnum.CALENDAR.getModuleKey(), calendar);

        final EsToModuleDatabaseEntity customerservice = new EsToModuleDatabaseEntity("customerservice", "work_order_base_list", "update_time", null, null);
        mysqlDBTableMap.put(SystemModuleEnum.CUSTOMERSERVIEC.getModuleKey(), customerservice);

        // The remaining entries follow one pattern: a database, a table, an update_time column and
        // no id column.
        final EsToModuleDatabaseEntity intunifytodosLog = new EsToModuleDatabaseEntity("int_unify_todo_server", "iut_sys_log", "update_time", null, null);
        mysqlDBTableMap.put(SystemModuleEnum.INTUNIFYTODOS_LOG.getModuleKey(), intunifytodosLog);

        final EsToModuleDatabaseEntity fna = new EsToModuleDatabaseEntity("fna_expense", "fexs_request_base", "update_time", null, null);
        mysqlDBTableMap.put(SystemModuleEnum.FNA.getModuleKey(), fna);

        final EsToModuleDatabaseEntity ecode = new EsToModuleDatabaseEntity("ecode_serverless", "ecod_code", "update_time", null, null);
        mysqlDBTableMap.put("ECODE".toUpperCase(), ecode);

        final EsToModuleDatabaseEntity esbLog = new EsToModuleDatabaseEntity("esb_setting", "esb_app_execute_log", "update_time", null, null);
        mysqlDBTableMap.put(SystemModuleEnum.ESB_LOG.getModuleKey(), esbLog);

        final EsToModuleDatabaseEntity attachmentList = new EsToModuleDatabaseEntity("file", "fileobj", "update_time", null, null);
        mysqlDBTableMap.put(SystemModuleEnum.ATTACHMENT_LIST.getModuleKey(), attachmentList);

        final EsToModuleDatabaseEntity ebuilderApp = new EsToModuleDatabaseEntity("ebuilder_app", "ebda_app", "update_time", null, null);
        mysqlDBTableMap.put(SystemModuleEnum.EBUILDER_APP.getModuleKey(), ebuilderApp);

        // Only the MySQL environment is registered, so a lookup with any other EnvEnum code
        // returns null.
        moduleEsToDBMappingMap.put(EnvEnum.MYSQL.getCode(), mysqlDBTableMap);

        /** 反馈意见定向链接配置 */
        feedbackModuleUrlMappingMap.put(SystemModuleEnum.WORKREPORT.toString(), "wrplan");
        feedbackModuleUrlMappingMap.put(SystemModuleEnum.CUSTOMERSERVIEC.getModuleKey(), "customer/service");
        feedbackModuleUrlMappingMap.put(SystemModuleEnum.GOAL.toString(), "workrelate/goal");
        // All seven CRM modules share the same "crm" path.
        feedbackModuleUrlMappingMap.put(SystemModuleEnum.CLUE.toString(), "crm");
        feedbackModuleUrlMappingMap.put(SystemModuleEnum.CUSTOMER.toString(), "crm");
        feedbackModuleUrlMappingMap.put(SystemModuleEnum.PRODUCTION.toString(), "crm");
        feedbackModuleUrlMappingMap.put(SystemModuleEnum.CONTACT.toString(), "crm");
        feedbackModuleUrlMappingMap.put(SystemModuleEnum.SALECHANCE.toString(), "crm");
        feedbackModuleUrlMappingMap.put(SystemModuleEnum.COMPETITOR.toString(), "crm");
        feedbackModuleUrlMappingMap.put(SystemModuleEnum.CONTRACT.toString(), "crm");
        feedbackModuleUrlMappingMap.put(SystemModuleEnum.MARKETACTIVITY.toString(), "crm");
        feedbackModuleUrlMappingMap.put(SystemModuleEnum.MAINLINE.toString(), "project");
        feedbackModuleUrlMappingMap.put(SystemModuleEnum.DOCUMENT.toString(), "doc");
    }

    /**
     * Plain holder for one module's table mapping. The constructor sets every field, and setters
     * can replace them later.
     */
    public static class EsToModuleDatabaseEntity {

        /**
         * 数据库名称
         */
        private String dataBaseName;

        /**
         * 同步表名
         */
        private String tableName;

        /**
         * 字段名
         */
        private String fieldName;

        /**
         * id字段名
         */
        private String idFieldName;

        /**
         * sql语句附加字符串
         */
        private String sqlWhereStr;

        /**
         * Arguments are stored as given with no checks, so null is accepted for any of them and
         * stored as null.
         */
        public EsToModuleDatabaseEntity(String dataBaseName, String tableName, String fieldName, String idFieldName, String sqlWhereStr) {
            this.dataBaseName = dataBaseName;
            this.tableName = tableName;
            this.fieldName = fieldName;
            this.idFieldName = idFieldName;
            this.sqlWhereStr = sqlWhereStr;

        }

        public String getDataBaseName() {
            return dataBaseName;
        }

        public void setDataBaseName(String dataBaseName) {
            this.dataBaseName = dataBaseName;
        }

        public String getTableName() {
            return tableName;
        }

        public void setTableName(String tableName) {
            this.tableName = tableName;
        }

        public String getFieldName() {
            return fieldName;
        }

        public void setFieldName(String fieldName) {
            this.fieldName = fieldName;
        }

        public String getIdFieldName() {
            return idFieldName;
        }

        public void setIdFieldName(String idFieldName) {
            this.idFieldName = idFieldName;
        }


        public String getSqlWhereStr() {
            return sqlWhereStr;
        }

        /**
         * Setters change the shared instance held in the static map, so every later lookup sees
         * the change.
         */
        public void setSqlWhereStr(String sqlWhereStr) {
            this.sqlWhereStr = sqlWhereStr;
        }

    }

}
