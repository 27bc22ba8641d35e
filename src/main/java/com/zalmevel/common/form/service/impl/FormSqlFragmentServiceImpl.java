/*
 * Builds SQL fragments that count how often form options were chosen, returned as a map with the
 * keys select, from, join, where, group, having and order so a caller can assemble one statement.
 * getSqlFragment picks a builder from the method name in SqlFragmentParam. Each builder reads
 * either a per-form physical table aliased FT, named by the field's temp content, or the shared
 * formdata_option, formdata_detail and formdata tables, and shapes the SQL by the database id read
 * once at class load. The from and join pieces then go through the sharding converter with the
 * employee, and the result is logged.
 */
package com.zalmevel.common.form.service.impl;

import com.google.common.collect.Maps;
import com.zalmevel.common.form.base.SqlFragmentParam;
import com.zalmevel.common.form.data.FormDataSimpleSharding;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.service.FormSqlFragmentService;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.framework.spring.annotation.AopClass;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("formSqlFragmentService")
@AopClass
public class FormSqlFragmentServiceImpl implements FormSqlFragmentService {
    /**
     * Read once when the class is initialized. Every dialect branch compares it case-insensitively
     * with "oracle", "mysql", "postgresql" or "sqlserver". Any other id falls into the else
     * branches, which for the option-id builders is the INSTR form.
     */
    private static final String DB_ID = DatabaseUtil.getDatabaseId();
    /**
     * The log category is the service interface, not this implementation class.
     */
    protected final static Logger logger = LoggerFactory.getLogger(FormSqlFragmentService.class);

    /**
     * Rewrites the from and join text for the given employee after a builder has run.
     */
    @Autowired
    private FormDataSimpleSharding formDataSharding;

    @Override
    public Map<String, String> getSqlFragment(SqlFragmentParam param){
        // Starts empty. Three builders fill it in place, and the other two return a new map that
        // replaces it.
        Map<String,String> rtnMap = Maps.newHashMap();
        String method = param.getMethod();
        // An empty or unknown method leaves the map empty. Both sharding checks below then fail,
        // because get returns null, and the log line prints "null" seven times.
        if (StringUtils.isNotEmpty(method)) {
            switch (method){
                case "querySelectedTimesByOptionId":
                    querySelectedTimesByOptionId(param,rtnMap);
                    break;
                case "querySelectedTimesByOptionIdAndFieldIds":
                    querySelectedTimesByOptionIdAndFieldIds(param,rtnMap);
                    break;
                case "querySelectedTimesByFieldIds":
                    querySelectedTimesByFieldIds(param,rtnMap);
                    break;
                case "querySelectedTimesByFieldId":
                    rtnMap = querySelectedTimesByFieldId(param);
                    break;
                case "querySelectedOperatorByFieldIds":
                    rtnMap = querySelectedOperatorByFieldIds(param);
                    break;
                case "queryOptionLimitTimesByFieldIds":
                    queryOptionLimitTimesByFieldIds(param,rtnMap);
                    break;
            }
        }
        //处理分表
        if (StringUtils.isNotEmpty(rtnMap.get("from")) && param.getEmployee() != null) {
            // Runs only when the piece is non-empty and an employee is present. The physical
            // branch of querySelectedTimesByFieldId leaves from empty, so it is never converted.
            String joinStr = formDataSharding.convert(rtnMap.get("from"),param.getEmployee());
            rtnMap.put("from",joinStr);
        }
        if (StringUtils.isNotEmpty(rtnMap.get("join")) && param.getEmployee() != null) {
            String joinStr = formDataSharding.convert(rtnMap.get("join"),param.getEmployee());
            rtnMap.put("join",joinStr);
        }
        // The pieces are joined with no separator. Each built piece starts with a space, so the
        // log reads as one statement. A key a builder did not set prints as "null".
        logger.info("***sqlFragment:"+rtnMap.get("select")+rtnMap.get("from")+rtnMap.get("join")+rtnMap.get("where")+rtnMap.get("group")+rtnMap.get("having")+rtnMap.get("order"));
        return rtnMap;
    }

    /**
     * Returns, per selected option, who chose it, and excludes the given form data record. Both
     * branches read the employee, but only the physical one checks it for null first.
     */
    private Map<String, String> querySelectedOperatorByFieldIds(SqlFragmentParam param) {
        String select = "";
        String from = "";
        String join = "";
        String where = "";
        String group = "";
        String having = "";
        String order = "";
        // In the physical branch the option id is the column value itself and each row is one
        // stored value.
        if (param.isPhysical) {
            FormTableField formTableField = param.getFormTableField();
            String columnName = formTableField.getColumnName();
            if ("oracle".equalsIgnoreCase(DB_ID)) {// oracle
                // Grouping by the column and FT.CREATOR gives one row per option and creator pair.
                // Each such group has a count of at least one for a non-null value, so operator is
                // then the creator. Oracle wraps the column in to_char in select, count and group
                // alike, so the grouped expression matches the selected one.
                select = " SELECT  to_char(" + columnName + ") AS optionId,COUNT(to_char(" + columnName
                        + ")) AS times ,case when COUNT(to_char(" + columnName + "))" + " >0 " + "then FT.CREATOR "
                        + "else null end  as operator ";
                group = " GROUP BY to_char(" + columnName + "),FT.CREATOR ";
            } else {// pgSql、mySql、sqlServer
                select = " SELECT  " + columnName + " AS optionId,COUNT(" + columnName + ") AS times ,case when COUNT("
                        + columnName + ") >0 " + "then FT.CREATOR " + "else null end as operator ";
                group = " GROUP BY " + columnName + ",FT.CREATOR ";
            }
            // Every column below is qualified with FT, so this alias must stay in step with the
            // where and group text.
            from = " FROM " + formTableField.getTempContent() + " FT ";

            // Limits the scan to rows whose delete type is 0 or 1.
            StringBuilder whereBuilder = new StringBuilder(" WHERE FT.DELETE_TYPE IN (0,1) ");
            if(param.getFormDataId() != null){
                // Leaves out rows of the given form data. For example, an id of 42 appends " AND
                // FT.FORM_DATA_ID != 42 ".
                whereBuilder.append(" AND FT.FORM_DATA_ID != "+ param.getFormDataId() + " ");
            }
            // Uses isNotEmpty, so an empty tenant key adds no filter here. The other builders only
            // test for null.
            if(param.getEmployee() != null && StringUtils.isNotEmpty(param.getEmployee().getTenantKey())){
                whereBuilder.append(" AND FT.TENANT_KEY = '"+ param.getEmployee().getTenantKey() +"' ");
            }
            where = whereBuilder.toString();

        } else {
            // No group clause here, so the logical branch returns one row per option record with
            // its detail's operator instead of counts.
            select = " SELECT fo.OPTION_ID optionid, fdd.OPERATOR operator ";
            from = " from formdata_option fo ";
            // The field and form data filters sit in the ON clause of the LEFT JOIN, not in where,
            // so they only decide which detail row is matched.
            StringBuilder joinBuilder = new StringBuilder(" LEFT JOIN formdata_detail fdd on fo.DATA_DETAILS = fdd.ID and fdd.FIELD_ID in ");
            joinBuilder.append("(");
            // Joins the ids with commas and no comma after the last. For example, [3,7,9] becomes
            // "(3,7,9)".
            for (int i = 0; i < param.fieldIds.size(); i++) {
                if (i == param.fieldIds.size() - 1) {
                    joinBuilder.append(param.fieldIds.get(i));
                } else
                    joinBuilder.append(param.fieldIds.get(i)).append(",");
            }
            joinBuilder.append(")");
            if(param.getFormDataId() != null){
                joinBuilder.append(" and fdd.FORM_DATA != ").append(param.getFormDataId()).append(" ");
            }
            // An option with no matching detail gets a null fd, which fails the DELETE_TYPE IN
            // (0,1) test in where. So only options tied to a matched, undeleted record remain.
            joinBuilder.append(" LEFT JOIN formdata fd on fdd.FORM_DATA = fd.ID ");
            join = joinBuilder.toString();
            where = " WHERE fd.DELETE_TYPE IN (0,1) AND fd.TENANT_KEY = '" + param.getEmployee().getTenantKey() + "' ";
        }

        // Packs all seven pieces, including the empty group, having and order, into a new map.
        return fillResult(select, from, join, where, group, having, order);
    }

    /**
     * Counts selections per option for one field id. Only the logical branch builds SQL. For a
     * physical param all seven pieces stay empty strings.
     */
    private Map<String,String> querySelectedTimesByFieldId(SqlFragmentParam param) {
        String select = "";
        String from = "";
        String join = "";
        String where = "";
        String group = "";
        String having = "";
        String order = "";
        if(!param.isPhysical){
            // On MySQL, CONCAT with one argument returns the option id as text, so optionid comes
            // back as a string.
            if("mysql".equalsIgnoreCase(DB_ID)){ //mysql
                select = " SELECT CONCAT(fo.OPTION_ID) optionid,count(1) times ";
            }else {
                select = " SELECT fo.OPTION_ID  optionid,count(1) times ";
            }
            from = " from formdata_option fo ";
            // Matches a single field by equality, where the multi-field builders use an IN list.
            StringBuilder joinBuilder = new StringBuilder(" LEFT JOIN formdata_detail fdd on fo.DATA_DETAILS = fdd.ID and fdd.FIELD_ID= ");
            joinBuilder.append(param.getFieldId()).append(" ");
            if(param.getFormDataId() != null){
                joinBuilder.append(" and fdd.FORM_DATA != ").append(param.getFormDataId()).append(" ");
            }
            joinBuilder.append(" LEFT JOIN formdata fd on fdd.FORM_DATA = fd.ID ");
            join = joinBuilder.toString();

            where = " WHERE fd.DELETE_TYPE IN (0,1)  AND fd.TENANT_KEY = '" + param.getEmployee().getTenantKey() + "' ";
            // Grouping by option turns count(1) into the number of matched selections of each
            // option.
            group = " GROUP BY fo.OPTION_ID ";
        }

        return fillResult(select, from, join, where, group, having, order);
    }

    /**
     * Builds a fresh map with all seven keys, so callers that replace their map never lose a key.
     */
    private Map<String,String> fillResult(String select, String from, String join, String where, String group,
        String having, String order) {
        Map<String,String> rtnMap = Maps.newHashMap();
        rtnMap.put("select",select);
        rtnMap.put("from",from);
        rtnMap.put("join",join);
        rtnMap.put("where",where);
        rtnMap.put("group",group);
        rtnMap.put("having",having);
        rtnMap.put("order",order);
        return rtnMap;
    }

    /**
     * Turns a value into text for a single-quoted SQL literal. String.valueOf maps null to "null".
     * On MySQL, backslashes are doubled first, and on every dialect each quote is doubled. For
     * example, a'b\c becomes a''b\\c on MySQL and a''b\c elsewhere.
     */
    private static String literalText(Object value) {
        String text = String.valueOf(value);
        if ("mysql".equalsIgnoreCase(DB_ID)) {
            text = text.replace("\\", "\\\\");
        }
        return text.replace("'", "''");
    }

    /**
     * Counts selections per option across several fields and writes the seven pieces into the
     * caller's map.
     */
    private void querySelectedTimesByFieldIds(SqlFragmentParam param,Map<String,String> rtnMap) {
        String join = "";
        String having = "";
        String order = "";
        String select;
        String group ;
        String from ;
        String where ;
        if (param.isPhysical) {
            FormTableField field = param.getFormTableField();
            // The where text does not depend on the dialect, so it is built before the dialect
            // choice.
            StringBuilder whereBuilder = new StringBuilder(" WHERE FT.DELETE_TYPE IN (0,1) ");
            if(param.getFormDataId() != null){
                whereBuilder.append(" AND FT.FORM_DATA_ID != "+ param.getFormDataId() + " ");
            }
            if(param.getEmployee() != null && param.getEmployee().getTenantKey() != null){
                whereBuilder.append(" AND FT.TENANT_KEY = '").append(param.getEmployee().getTenantKey()).append("' ");
            }

            // Oracle applies to_char in both select and group so they name the same expression.
            // Other dialects group by the bare column.
            if ("oracle".equalsIgnoreCase(DB_ID)) {//oracle
                select = " SELECT  to_char(" + field.getColumnName() + ") AS optionid,COUNT(to_char("
                        + field.getColumnName() + ")) AS times ";
                group = " GROUP BY to_char(" + field.getColumnName() + ") ";
            } else {//pgSql、mySql、sqlServer
                select = " SELECT  " + field.getColumnName() + " AS optionid,COUNT(" + field.getColumnName()
                        + ") AS times ";
                group = " GROUP BY " + field.getColumnName() + " ";
            }
            from = " FROM " + field.getTempContent() + " FT ";

            where = whereBuilder.toString();
        } else {
            if ("mysql".equalsIgnoreCase(DB_ID)) {//mysql
                select = " SELECT CONCAT(fo.OPTION_ID) optionid,count(1) times ";
            } else {
                select = " SELECT fo.OPTION_ID optionid,count(1) times ";
            }
            from = " from formdata_option fo ";
            // The logical branch groups across all listed fields together, so an option id shared
            // by two fields is counted once as one group.
            StringBuilder joinBuilder = new StringBuilder(" LEFT JOIN formdata_detail fdd on fo.DATA_DETAILS = fdd.ID and fdd.FIELD_ID in ( ");

            for (int i = 0; i < param.fieldIds.size(); i++) {
                if (i == param.fieldIds.size() - 1) {
                    joinBuilder.append(param.fieldIds.get(i));
                } else {
                    joinBuilder.append(param.fieldIds.get(i)).append(",");
                }
            }
            joinBuilder.append(") ");
            if(param.getFormDataId() != null){
                joinBuilder.append(" and fdd.FORM_DATA != ").append(param.getFormDataId()).append(" ");
            }
            joinBuilder.append(" LEFT JOIN formdata fd on fdd.FORM_DATA = fd.ID ");
            join = joinBuilder.toString();
            where = " WHERE fd.DELETE_TYPE IN (0,1) AND fd.TENANT_KEY = '" + param.getEmployee().getTenantKey() + "' ";
            group = " GROUP BY fo.OPTION_ID ";
        }
        // Writes all seven keys, overwriting anything already in the map.
        rtnMap.put("select",select);
        rtnMap.put("from",from);
        rtnMap.put("join",join);
        rtnMap.put("where",where);
        rtnMap.put("group",group);
        rtnMap.put("having",having);
        rtnMap.put("order",order);
    }

    /**
     * Counts selections per field and option. The physical branch unions one subquery per field
     * table, and the logical branch groups by field and option.
     */
    private void queryOptionLimitTimesByFieldIds(SqlFragmentParam param,Map<String,String> rtnMap) {
        String join = "";
        String having = "";
        String order = "";
        String select;
        String from ;
        String where ;
        String group ;
        if(param.isPhysical){
            // The physical branch reads getFormTableFields, not fieldIds. Each entry supplies its
            // own column, table and form field id.
            List<FormTableField> fields = param.getFormTableFields();
            StringBuilder sql = new StringBuilder();
            for (int i = 0; i < fields.size(); i++){
                FormTableField field = fields.get(i);
                // Placed in the select as a quoted literal, so each subquery's rows carry the id
                // of the field they came from.
                Long fieldId = field.getFormField().getId();
                // Rebuilt on each pass because every union member needs its own complete where
                // clause.
                StringBuilder whereBuilder = new StringBuilder(" WHERE FT.DELETE_TYPE IN (0,1) ");
                if(param.getFormDataId() != null){
                    whereBuilder.append(" AND FT.FORM_DATA_ID != ").append(param.getFormDataId()).append(" ");
                }
                if(param.getEmployee() != null && param.getEmployee().getTenantKey() != null){
                    whereBuilder.append(" AND FT.TENANT_KEY = '").append(param.getEmployee().getTenantKey()).append("' ");
                }
                String select1;
                String from1;
                String where1;
                String group1;
                if ("oracle".equalsIgnoreCase(DB_ID)) {// oracle
                    select1 = " SELECT  '" +fieldId + "' as fieldid,to_char(" + field.getColumnName() + ") AS optionid,COUNT(to_char("
                            + field.getColumnName() + ")) AS times ";
                    group1 = " GROUP BY to_char(" + field.getColumnName() + ") ";
                } else {// pgSql、mySql、sqlServer,db2
                    select1 = " SELECT  '"+ fieldId + "' as fieldid, " + field.getColumnName() + " AS optionid,COUNT(" + field.getColumnName()
                            + ") AS times ";
                    group1 = " GROUP BY " + field.getColumnName() + " ";
                }
                from1 = " FROM " + field.getTempContent() + " FT ";
                where1 = whereBuilder.toString();

                // Appends " union all " after every subquery except the last. join is still empty
                // here, because it is only reassigned after the loop. With two fields the text is
                // sub1 union all sub2.
                if(i == fields.size()-1){
                    sql.append(select1).append(from1).append(join).append(where1).append(group1);
                }else {
                    sql.append(select1).append(from1).append(join).append(where1).append(group1).append(" union all ");
                }
            }

            // The outer query reads the union as a derived table aliased FT. The sharding
            // converter later sees the whole from text, including every inner table name.
            select = "  select fieldid,optionid,times ";
            from = " from (" + sql + ") FT ";
            join = "";
            where = "";
            group = "";
        } else{
            if("mysql".equalsIgnoreCase(DB_ID)){//mysql
                // CONCAT returns the option id as text, matching the string labels the physical
                // branch produces.
                select = " SELECT fdd.FIELD_ID fieldid,CONCAT(fo.OPTION_ID) optionid,count(1) times ";
            }else {
                select = " SELECT fdd.FIELD_ID fieldid,fo.OPTION_ID optionid,count(1) times ";
            }
            from = " from formdata_option fo ";
            StringBuilder joinBuilder = new StringBuilder(" LEFT JOIN formdata_detail fdd on fo.DATA_DETAILS = fdd.ID and fdd.FIELD_ID in ( ");
            for (int i = 0; i < param.fieldIds.size(); i++){
                if(i == param.fieldIds.size()-1){
                    joinBuilder.append(param.fieldIds.get(i));
                }else {
                    joinBuilder.append(param.fieldIds.get(i)).append(",");
                }
            }
            joinBuilder.append(") ");
            if(param.getFormDataId() != null){
                joinBuilder.append(" and fdd.FORM_DATA != ").append(param.getFormDataId()).append(" ");
            }
            joinBuilder.append(" LEFT JOIN formdata fd on fdd.FORM_DATA = fd.ID ");
            join = joinBuilder.toString();
            where = " WHERE fd.DELETE_TYPE IN (0,1) AND fd.TENANT_KEY = '"+param.getEmployee().getTenantKey()+"' ";
            // Grouping by both columns gives one count per field and option pair.
            group = " GROUP BY fdd.FIELD_ID,fo.OPTION_ID ";
        }
        rtnMap.put("select",select);
        rtnMap.put("from",from);
        rtnMap.put("join",join);
        rtnMap.put("where",where);
        rtnMap.put("group",group);
        rtnMap.put("having",having);
        rtnMap.put("order",order);
    }

    /**
     * Counts how many records chose one option across several fields. Only select, from, join and
     * where are written, so group, having and order stay absent and print as "null" in the log.
     */
    private void querySelectedTimesByOptionIdAndFieldIds(SqlFragmentParam param,Map<String,String> rtnMap) {
        if(param.isPhysical){
            FormTableField field = param.getFormTableField();
            rtnMap.put("join","");
            rtnMap.put("from"," FROM " + field.getTempContent() + " FT ");
            StringBuilder whereBuilder = new StringBuilder(" WHERE FT.DELETE_TYPE IN (0,1) ");
            if(param.getFormDataId() != null){
                whereBuilder.append(" AND FT.FORM_DATA_ID != "+ param.getFormDataId() + " ");
            }

            // Each dialect tests whether the column text contains the option id, not whether it
            // equals it. STRPOS, INSTR and CHARINDEX all return a position above zero on a match.
            if ("postgresql".equalsIgnoreCase(DB_ID)) {
                rtnMap.put("select"," SELECT  COUNT(" + field.getColumnName() + ") ");
                whereBuilder.append(" AND STRPOS(").append(field.getColumnName()).append(",cast('").append(literalText(param.getOptionId())).append("' as varchar)) > 0 ");
            } else if ("oracle".equalsIgnoreCase(DB_ID)) {//oracle
                rtnMap.put("select"," SELECT  COUNT(to_char(" + field.getColumnName() + ")) ");
                whereBuilder.append(" AND INSTR(to_char(").append(field.getColumnName()).append("),'").append(literalText(param.getOptionId())).append("') > 0 ");
            } else if ("sqlserver".equalsIgnoreCase(DB_ID)) {  //sqlserver
                rtnMap.put("select"," SELECT  COUNT(" + field.getColumnName() + ") ");
                // CHARINDEX takes the searched-for text first and the column second, the reverse
                // of INSTR.
                whereBuilder.append(" AND CHARINDEX('").append(literalText(param.getOptionId())).append("',").append(field.getColumnName()).append(")  > 0 ");
            } else {// mysql
                rtnMap.put("select"," SELECT  COUNT(" + field.getColumnName() + ") ");
                whereBuilder.append(" AND INSTR(").append(field.getColumnName()).append(",'").append(literalText(param.getOptionId())).append("') > 0 ");
            }

            // The tenant filter is appended after the dialect condition, and only when an employee
            // and tenant key exist.
            if(param.getEmployee() != null && param.getEmployee().getTenantKey() != null){
                whereBuilder.append(" AND FT.TENANT_KEY = '").append(param.getEmployee().getTenantKey()).append("' ");
            }
            rtnMap.put("where",whereBuilder.toString());
        } else {
            // The logical branch matches the option id exactly in where, while the physical branch
            // uses substring tests.
            rtnMap.put("select"," SELECT count(1) ");
            rtnMap.put("from"," from formdata_option fo ");
            StringBuilder joinBuilder = new StringBuilder(" LEFT JOIN formdata_detail fdd on fo.DATA_DETAILS = fdd.ID and fdd.FIELD_ID in ");
            joinBuilder.append("(");
            for (int i = 0; i < param.getFieldIds().size(); i++) {
                if (i == param.getFieldIds().size() - 1) {
                    joinBuilder.append(param.getFieldIds().get(i));
                } else {
                    joinBuilder.append(param.getFieldIds().get(i)).append(",");
                }
            }
            joinBuilder.append(")");
            if(param.getFormDataId() != null){
                joinBuilder.append(" and fdd.FORM_DATA != ").append(param.getFormDataId()).append(" ");
            }
            joinBuilder.append(" LEFT JOIN formdata fd on fdd.FORM_DATA = fd.ID ");
            rtnMap.put("join",joinBuilder.toString());
            // Only the option id goes through literalText here, so its quotes are doubled before
            // it is placed between the single quotes.
            rtnMap.put("where"," WHERE fd.DELETE_TYPE IN (0,1) and fo.OPTION_ID = '" + literalText(param.getOptionId())
                    + "'  AND fd.TENANT_KEY = '" + param.getEmployee().getTenantKey() + "' ");
        }
    }

    /**
     * Same counts as the multi-field variant, but for a single field id matched by equality in the
     * logical join.
     */
    private void querySelectedTimesByOptionId(SqlFragmentParam param,Map<String,String> rtnMap) {
        if(param.isPhysical){
            FormTableField field = param.getFormTableField();
            rtnMap.put("join","");
            rtnMap.put("from"," FROM " + field.getTempContent() + " FT ");
            StringBuilder whereBuilder = new StringBuilder(" WHERE FT.DELETE_TYPE IN (0,1) ");
            if(param.getFormDataId() != null){
                whereBuilder.append(" AND FT.FORM_DATA_ID != "+ param.getFormDataId()+" ");
            }

            if ("postgresql".equalsIgnoreCase(DB_ID)) {
                rtnMap.put("select"," SELECT  COUNT(" + field.getColumnName() + ") ");
                whereBuilder.append(" AND STRPOS(").append(field.getColumnName()).append(",cast('").append(literalText(param.getOptionId())).append("' as varchar)) > 0 ");
            } else if ("oracle".equalsIgnoreCase(DB_ID)) {//oracle
                rtnMap.put("select"," SELECT  COUNT(to_char(" + field.getColumnName() + ")) ");
                whereBuilder.append(" AND INSTR(to_char(").append(field.getColumnName()).append("),'").append(literalText(param.getOptionId())).append("') > 0 ");
            } else if ("sqlserver".equalsIgnoreCase(DB_ID)) {  //sqlserver
                rtnMap.put("select"," SELECT  COUNT(" + field.getColumnName() + ") ");
                whereBuilder.append(" AND CHARINDEX('").append(literalText(param.getOptionId())).append("',").append(field.getColumnName()).append(")  > 0 ");
            } else {// mysql
                rtnMap.put("select"," SELECT  COUNT(" + field.getColumnName() + ") ");
                whereBuilder.append(" AND INSTR(").append(field.getColumnName()).append(",'").append(literalText(param.getOptionId())).append("') > 0 ");
            }

            if(param.getEmployee() != null && param.getEmployee().getTenantKey() != null){
                whereBuilder.append(" AND FT.TENANT_KEY = '").append(param.getEmployee().getTenantKey()).append("' ");
            }
            rtnMap.put("where",whereBuilder.toString());

        } else{
            rtnMap.put("select"," SELECT count(1) ");
            rtnMap.put("from"," From formdata_option fo ");
            // The field id is appended with no trailing space. The next append begins with a
            // space, so the clauses stay apart.
            StringBuilder joinBuilder = new StringBuilder(" LEFT JOIN formdata_detail fdd on fo.DATA_DETAILS = fdd.ID and fdd.FIELD_ID = ");
            joinBuilder.append(param.getFieldId());
            if(param.getFormDataId() != null){
                joinBuilder.append(" and fdd.FORM_DATA != ").append(param.getFormDataId());
            }
            joinBuilder.append(" LEFT JOIN formdata fd on fdd.FORM_DATA = fd.ID ");
            rtnMap.put("join",joinBuilder.toString());
            // An option with no matched detail has a null fd, so the DELETE_TYPE test drops it,
            // and count(1) only counts selections tied to a live record.
            rtnMap.put("where"," WHERE fd.DELETE_TYPE IN (0,1) and fo.OPTION_ID = '" + literalText(param.getOptionId())
                    + "' AND fd.TENANT_KEY = '" + param.getEmployee().getTenantKey() + "' ");

        }
    }
}
