/*
 * Qualifies form table names in SQL with a configured database name, so form tables can sit in
 * another schema. A static list holds the table names and name prefixes to match, and every
 * instance shares it. After injection, initMethod adds a prefix built from the module and the
 * current tenant. convert rewrites the SQL text, and getDatabase(String) tells whether a given
 * table name belongs to that database. When the database is blank, convert only flattens line
 * breaks.
 */
package com.zalmevel.common.form;

import com.zalmevel.teams.security.context.UserContext;
import com.zalmevel.teams.security.user.User;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component("FormTablePhysical")
public class FormTablePhysical {
    private static final Logger logger = LoggerFactory.getLogger(FormTablePhysical.class);
    /**
     * 表单数据库名
     */
    @Value("${form.data.physical.database:}")
    private String database;
    /**
     * 表单模块
     */
    @Value("${form.data.physical.module:}")
    private String module = "biaoge";

    /**
     * 存储通用模块表名（以 _ 结尾的为表名前缀）
     */
    public static List<String> tableNames = new ArrayList<>();

    static {
        tableNames.add("form_table_data_rel");
        tableNames.add("form_table_field");
        tableNames.add("form_table_log");
        tableNames.add("form_table_rel");
        tableNames.add("form_table");
        tableNames.add("form_table_data_redundancy");
        tableNames.add("form_table_redd_rel");

        tableNames.add("form_td_");
    }


    @PostConstruct
    public void initMethod() {
        String key = getTenantKey();
        // With module m and tenant t this gives form_table_m_t_; with no user in context at
        // startup it gives form_table_m_.
        String tableName = "form_table_" + module + "_" ;
        if(key.length()>0){
            tableName += key+ "_";
        }
        // Keeps the shared list free of duplicates when the bean is initialized more than once.
        if(!tableNames.contains(tableName)){
            tableNames.add(tableName);
        }
        logger.info("FormTablePhysical TableNames = " + tableNames.toString());
    }

    /**
     * 返回租户
     */
    private String getTenantKey() {
        User user = UserContext.getCurrentUser();
        if(user != null){
            return user.getTenantKey();
        }
        return "";
    }

    /**
     * 为 sql 中的表单表名加上数据库前缀
     *
     * @param sql
     * @param param
     * @return
     */
    public String convert(String sql, Object param) {
        if (database == null || database.trim().length() == 0) {
            sql = sql.replaceAll("\r", " ").replaceAll("\n", " ");
            return sql;
        }
        String databaseNmae = (StringUtils.isNotBlank(database) ? (database + ".") : "");
        if (StringUtils.isNotBlank(databaseNmae)) {
            sql = sql.replaceAll("\r", " ").replaceAll("\n", " ");
            // Removes any existing prefix first, so a name that is already qualified is not
            // qualified twice.
            sql = sql.replace(databaseNmae, "");
            String sqlLo = sql.toLowerCase();
            for (String table : tableNames) {
                if (table.endsWith("_") && sqlLo.contains(table)) {
                    // A prefix entry must follow a space and is matched case-insensitively: with
                    // database db1, ' from form_td_7' becomes ' from db1.form_td_7'.
                    sql = sql.replaceAll(" (?i)" + table, " " +databaseNmae + table);
                } else {
                    if (sqlLo.contains(table)) {
                        // A full name must be followed by a space, a line break or '('. With db1,
                        // 'from form_table where' becomes 'from  db1.form_table where', keeping
                        // the original space, and 'form_table(' becomes ' db1.form_table ('.
                        sql = sql.replaceAll("(?i)" + table + " ", " " + databaseNmae + table + " ");
                        sql = sql.replaceAll("(?i)" + table + "\r", " " + databaseNmae + table + " ");
                        sql = sql.replaceAll("(?i)" + table + "\n", " " + databaseNmae + table + " ");
                        sql = sql.replaceAll("(?i)" + table + "\\(", " " + databaseNmae + table + " (");
                    }
                }
            }
        }
        return sql;
    }

    public String getDatabase() {
        return database;
    }

    public String getDatabase(String formTableName) {
        if(StringUtils.isNotBlank(database)){
            for (String table : tableNames) {
                // Matching is by prefix, so with 'form_table' listed any name that starts with it
                // returns the database. A name that matches no entry gets null.
                if(formTableName.startsWith(table)){
                    return database;
                }
            }
            return null;
        }else{
            return database;
        }
    }

    public void setDatabase(String database) {
        this.database = database;
    }
}
