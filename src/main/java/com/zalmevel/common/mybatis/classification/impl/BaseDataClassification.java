/*
 * Rewrites MyBatis SQL so a query only returns rows that have a matching entry in a companion
 * `<table>_classification` table, and builds classification beans for rows being inserted or
 * updated. register parses the SQL with JSqlParser. For a SELECT it walks the plain selects it
 * reaches, including WITH items, set-operation branches and subqueries, and adds a classification
 * column and an inner join to each. It then returns the rewritten SQL with an ordered list of
 * one-entry parameter maps. For INSERT and UPDATE it builds a ClassificationBean per affected row,
 * from annotation values or from the elements of a batch collection. The process methods read call
 * state from instance fields that register sets, so register must run first and is synchronized.
 */
package com.zalmevel.common.mybatis.classification.impl;

import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;
import com.zalmevel.common.mybatis.classification.CustomDataClassification;
import com.zalmevel.common.mybatis.classification.exception.ClassificationFailedException;
import com.zalmevel.common.mybatis.classification.model.ClassificationBean;
import com.zalmevel.common.mybatis.util.Bean2Map;
import com.zalmevel.common.mybatis.util.ReflectHelper;
import com.zalmevel.common.mybatis.util.TimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.jsqlparser.expression.Alias;
import net.sf.jsqlparser.expression.BinaryExpression;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.NotExpression;
import net.sf.jsqlparser.expression.Parenthesis;
import net.sf.jsqlparser.expression.StringValue;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.conditional.OrExpression;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.expression.operators.relational.ExistsExpression;
import net.sf.jsqlparser.expression.operators.relational.InExpression;
import net.sf.jsqlparser.expression.operators.relational.ItemsList;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.LateralSubSelect;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SetOperationList;
import net.sf.jsqlparser.statement.select.SubJoin;
import net.sf.jsqlparser.statement.select.SubSelect;
import net.sf.jsqlparser.statement.select.ValuesList;
import net.sf.jsqlparser.statement.select.WithItem;
import net.sf.jsqlparser.statement.update.Update;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.ParameterMapping;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 功能介绍：数据密级实现默认类（1. 增加密级字段 2.对Select进行重写，进行密级数据过滤  3.对数据进行密级）
 */
@Component
public class BaseDataClassification implements CustomDataClassification {

    /**
     * The non-constant fields below carry the state of the call in progress from register to the
     * process methods, so one instance serves one call at a time; register being synchronized
     * keeps two calls from mixing that state.
     */
    private static final Logger logger = LoggerFactory.getLogger(BaseDataClassification.class);

    /**
     * 参数对象
     */
	private Object myBatisParamObject;

    /**
     * sql中新增的参数
     */
    private List<Map<String, Object>> parameterObject;

    /**
     * 注解属性信息
     */
	private Map<String, String> annotationValueMap;

    /**
     * 共享表参数
     */
    private static final String SHARE_SUBFIX="_classification";

    /**
     * 共享表别名参数
     */
    private static final String SHARE_SUBFIX_ALIAS="_classification_alias";
    /**
     * 当前登录用户id
     */
    private static final int CURRENT_USER_ID = 1;

    /**
     * 主键字段
     */
    private String primaryKey;

    /**
     * 主键的值
     */
    private Long primaryKeyValue=-1L;

    /**
     * 密级字段
     */
    private String classificationParam;

    /**
     * 数据的主表
     */
    private String mainDataTable;

    /**
     * 是否是删除操作
     */
    private boolean isDelete=false;

    /**
     * 密级的值
     */
    private String classificationParamValue;

    /**
     * Returns null when enableClassification is not the text "true" or when the statement is not a
     * SELECT. For a SELECT it returns a two-element array: the rewritten SQL, then the caller's
     * parameterObject list, which now holds the join's parameter maps followed by one map per
     * original placeholder. Any exception is logged and rethrown as ClassificationFailedException.
     */
    @Override
	public synchronized Object[] register(String sql, Object myBatisParamObject, BoundSql boundSql, Map<String, String> annotationValueMap, List<Map<String, Object>> parameterObject) {
		try {
			/*未开启密级时不做任何处理*/
			if (!"true".equals(annotationValueMap.get("enableClassification"))) {
				return null;
			}

            // Square-bracket quotation lets identifiers written as [name] parse instead of
            // failing.
            Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
            if (statement instanceof Select) {
            	/*自动为select语句添加一个参数（字段的别名必须与参数名对应）*/
                List<Map<String, Object>> paramsList = new ArrayList<>();
                // Starts empty, so a null parameter object leaves every placeholder to be looked
                // up in the BoundSql additional parameters.
                Map<String, Object> tmpParamsMap = new LinkedHashMap<>();
                // Placeholders in the order MyBatis binds them; their property names drive both
                // the scalar case and the loop below.
                List<ParameterMapping> parameterMappingList = boundSql.getParameterMappings();
                /*先把用户传入的参数值缓存起来*/
                if(null != myBatisParamObject) {
                    if(myBatisParamObject instanceof Map<?,?>) {
                        // A Map parameter is used as it is, so its keys must match the placeholder
                        // property names for values to be found.
                        tmpParamsMap = (Map<String, Object>) myBatisParamObject;
                    }else if(myBatisParamObject instanceof Long || myBatisParamObject instanceof Integer || myBatisParamObject instanceof String || myBatisParamObject instanceof Double || myBatisParamObject instanceof Float) {
                    	/*只占位一个参数，且此参数也在sql语句中占位*/
                        if(parameterMappingList!=null&&!parameterMappingList.isEmpty()) {
                            // A lone scalar is keyed by the first placeholder's property name,
                            // e.g. a Long 5 for `id = #{id}` gives {id=5}; any further
                            // placeholders fall through to the additional parameters.
                            String paramKey = parameterMappingList.get(0).getProperty();
                            tmpParamsMap.put(paramKey, myBatisParamObject);
                        }
                    }else {
                        // Any other object is converted with Bean2Map, and the loop below looks
                        // each placeholder up by property name in the result.
                        tmpParamsMap = Bean2Map.bean2Map(myBatisParamObject);
                    }
                }

                /*把运行时参数放入用户传入的参数*/
                if(parameterMappingList!=null&&!parameterMappingList.isEmpty()) {
                	/*存放sql占位的参数到<code>parameterObject</code>集合中*/
                    for (ParameterMapping pm : parameterMappingList) {
                        String paramKey = pm.getProperty();
                        // Values are kept in placeholder order, one map per placeholder, so a name
                        // used twice appears twice and a name found in neither source maps to null.
                        Map<String, Object> paramsMap = new LinkedHashMap<>();
                        if(tmpParamsMap.containsKey(paramKey)) {
                            paramsMap.put(paramKey, tmpParamsMap.get(paramKey));
                        }
                        /*传入参数中没有时，从BoundSql的附加参数中取值*/
                        else {
                            // The value is cast to String, so a non-String additional parameter
                            // throws ClassCastException, which the catch below turns into
                            // ClassificationFailedException.
                            String paramKeyValue = (String) boundSql.getAdditionalParameter(paramKey);
                            paramsMap.put(paramKey, paramKeyValue);
                        }
                        paramsList.add(paramsMap);
                    }
                }
                
                // Kept in fields because getClassificationCondition appends to this same list and
                // reads the annotation values through them.
                this.parameterObject=parameterObject;
                this.annotationValueMap=annotationValueMap;
                Object[] result = new Object[2];
                logger.info("原始SQL语句：{}", statement.toString());
                logger.info("原始SQL语句传入的参数：{}", myBatisParamObject);
                this.primaryKey = annotationValueMap.get("primaryKeyForClassification");
                String primaryKeyValueString = annotationValueMap.get("primaryKeyForClassificationValue");
                // Reset on every SELECT so a key value left in the field by an earlier insert or
                // update call does not add a key filter to this query.
                this.primaryKeyValue = -1L;
                if(StringUtils.isNotBlank(primaryKeyValueString)) {
                    // If this annotation value is blank, primaryKeyValue stays -1, meaning no
                    // key filter.
                    this.primaryKeyValue = Long.parseLong(primaryKeyValueString);
                }
                this.classificationParam = annotationValueMap.get("classificationParam");
                // A blank or missing value leaves the classification condition out of the join.
                this.classificationParamValue=annotationValueMap.get("classficationParamValue");
                // Names the table whose classification column appendSelectItem adds; the join
                // itself reads the same annotation key directly from annotationValueMap.
                this.mainDataTable = annotationValueMap.get("mainDataTableForClassification");
                // The statement is rewritten in place, and the join built here appends its
                // parameter maps to parameterObject before paramsList is added below, so those maps
                // come first in the list.
                String processedSql = processParser(statement, 0, statement.toString(), myBatisParamObject, parameterObject);
                /*把param也复制*/
                parameterObject.addAll(paramsList);
                result[0] = processedSql;
                // this.parameterObject is the list passed in, so the caller's list is filled as
                // well as returned.
                result[1] = this.parameterObject;
                logger.info("处理后的SQL语句：{}", result[0]);
                logger.info("处理SQL语句新增的参数：{}", result[1]);
                return result;
            }
            else {
                logger.info("Insert or Update 密级处理");
                // Boolean.valueOf gives true only for the text "true" in any letter case, so a
                // missing isDelete key means an ordinary update.
                this.isDelete=Boolean.valueOf(annotationValueMap.get("isDelete"));
                this.parameterObject=parameterObject;
                this.annotationValueMap=annotationValueMap;
                // Only this branch sets myBatisParamObject, which processInsert and processUpdate
                // read to detect a batch collection.
                this.myBatisParamObject=myBatisParamObject;
                this.primaryKey=annotationValueMap.get("primaryKeyForClassification");
                this.classificationParam=annotationValueMap.get("classificationParam");
                this.mainDataTable=annotationValueMap.get("mainDataTableForClassification");
                // The returned SQL is discarded: for non-SELECT statements the call only builds
                // classification beans, and a Delete statement is not handled at all.
                processParser(statement, 0, statement.toString(), myBatisParamObject, parameterObject);
                return null;
            }
		} 
		catch (Exception e) {
            logger.error(e.getMessage(), e);
            // The rethrown exception carries the message and e's own cause, so the full trace of e
            // is only in the log line above.
            throw new ClassificationFailedException(e.getMessage(), e.getCause());
		}
	}

    /**
     * 处理具体的SQL逻辑
     * @param statement sql
     * @param index 索引标志
     * @param sql 处理后的sql
     * @param myBatisParamObject mybatis接口方法的参数
     * @return 返回处理后的sql语句
     */
    protected String processParser(Statement statement, int index, String sql, Object myBatisParamObject, List<Map<String, Object>> parameterObject) {
        if (logger.isDebugEnabled()) {
            logger.debug("SQL to parse, SQL: " + sql);
        }
        // Dispatch on statement type; only the SELECT handler changes the parsed tree, the INSERT
        // and UPDATE handlers only build beans.
        if (statement instanceof Insert) {
        	/*处理插入 Insert 语句*/
            this.processInsert((Insert) statement, index, sql, myBatisParamObject);
        } else if (statement instanceof Select) {
        	/*处理全部的 Select 语句*/
            this.processSelect((Select) statement, index, sql, myBatisParamObject);
        } else if (statement instanceof Update) {
        	/*处理 Update 语句*/
            this.processUpdate((Update) statement, index, sql, myBatisParamObject);
            /*监听删除方法,更新密级信息*/
        } else if (statement instanceof Delete) {
        }
        // Re-rendering the tree is what makes the SELECT rewrite visible in the result; the
        // incoming sql argument is only used for logging.
        sql = statement.toString();
        if (logger.isDebugEnabled()) {
            logger.debug("parse the finished SQL: " + sql);
        }
        return sql;
    }

    /**
     * Acts only when classificationParam is set. If the parameter object is a Map with a
     * "collection" entry holding a List or array, one bean is built per element, reading the
     * primaryKey and classificationParam fields by reflection; otherwise one bean is built from
     * the annotation values. It reads the myBatisParamObject field, not paramObject, so register's
     * non-select branch must have set it.
     */
    protected void processInsert(Insert insert, int index, String sql, Object paramObject) {
    	/*密级字段*/
        if(StringUtils.isNotBlank(classificationParam)){
            List values=null;
            if(myBatisParamObject!=null&&myBatisParamObject instanceof Map){
                Map tmpMap=(Map)myBatisParamObject;
                if(tmpMap.containsKey("collection")){
                    Object collection=tmpMap.get("collection");
                    if(collection instanceof List){
                         values=(List)collection;
                    }else if(collection instanceof Object[]){
                         // Arrays.asList wraps the array so lists and object arrays are iterated
                         // alike; a primitive array is not an Object[] and is skipped.
                         values=Arrays.asList((Object [])collection);
                    }
                }
            }
            Table table=insert.getTable();
            if(values==null){
                String primaryKeyValueString=annotationValueMap.get("primaryKeyForClassificationValue");
                // When the annotation value is blank, the key value already in the field is kept.
                if(StringUtils.isNotBlank(primaryKeyValueString)) {
                    this.primaryKeyValue =  Long.parseLong(primaryKeyValueString);
                }
                this.classificationParamValue=annotationValueMap.get("classficationParamValue");
                addClassification(table.getName());
            }
            else {
                for(Object value:values){
                    // The cast requires the key field to hold a Long, so an Integer key throws
                    // ClassCastException; the classification field must likewise hold a String for
                    // the cast below.
                    this.primaryKeyValue = (Long) ReflectHelper.getFieldValue(value, primaryKey);
                    this.classificationParamValue=(String) ReflectHelper.getFieldValue(value, classificationParam);
                    addClassification(table.getName());
                }
            }
        }
    }

    /**
     * 新增密级信息
     * @param tableName
     * @return
     */
    private boolean addClassification(String tableName){
        // Builds a bean for one row from the current primaryKeyValue and classificationParamValue
        // fields and returns true. Integer.parseInt throws NumberFormatException when the
        // classification value is null or not a whole number, which register wraps. The CRC is
        // computed from the classification text and the key's decimal text, e.g. "2" and "5".
        ClassificationBean classificationBean=new ClassificationBean();
        classificationBean.setClassification(Integer.parseInt(classificationParamValue));
        classificationBean.setCreateTime(TimeUtil.getCurrentTimeStamp());
        classificationBean.setUpdateTime(TimeUtil.getCurrentTimeStamp());
        classificationBean.setDeleteType(0);
        // The creator is fixed at 1 rather than taken from the parameters.
        classificationBean.setCreator(1L);
        classificationBean.setTableName(tableName);
        classificationBean.setPrimaryKey(this.primaryKeyValue);
        classificationBean.setCrc(ReflectHelper.getCRC32(classificationParamValue,String.valueOf(primaryKeyValue)));
        boolean result=true;
        if(!result){
            throw new ClassificationFailedException("密级更新异常！");
        }
        return  result;
    }


    /**
     * 更新密级信息
     * @param tableName
     * @return
     */
    private boolean updateClassification(String tableName){
        // Builds the same bean as addClassification except that no creator is set, and also
        // returns true; it depends on the same two fields being set beforehand.
        ClassificationBean classificationBean=new ClassificationBean();
        classificationBean.setClassification(Integer.parseInt(classificationParamValue));
        classificationBean.setCreateTime(TimeUtil.getCurrentTimeStamp());
        classificationBean.setUpdateTime(TimeUtil.getCurrentTimeStamp());
        classificationBean.setDeleteType(0);
        classificationBean.setTableName(tableName);
        classificationBean.setPrimaryKey(this.primaryKeyValue);
        classificationBean.setCrc(ReflectHelper.getCRC32(classificationParamValue,String.valueOf(primaryKeyValue)));
        boolean result=true;
        if(!result){
            throw new ClassificationFailedException("密级更新异常！");
        }
        return  result;
    }

    /**
     * 删除密级方法
     * @param tableName
     * @return
     */
    private boolean deleteClassification(String tableName){
        // Records only the table, key and update time; the classification value the caller loads
        // is not read here.
        ClassificationBean classificationBean=new ClassificationBean();
        classificationBean.setUpdateTime(TimeUtil.getCurrentTimeStamp());
        classificationBean.setTableName(tableName);
        classificationBean.setPrimaryKey(this.primaryKeyValue);
        boolean result=true;
        return  result;
    }

    /**
     * Three outcomes: a non-delete with classificationParam set builds update beans; an isDelete
     * call builds delete beans whether or not classificationParam is set; a non-delete without
     * classificationParam does nothing. Batch detection through the "collection" entry works as in
     * processInsert.
     */
    protected void processUpdate(Update update, int index, String sql, Object paramObject) {
        /*非删除操作时更新密级信息*/
        if(!isDelete && StringUtils.isNotBlank(classificationParam)){
            Table table=update.getTable();
            List values=null;
            if(myBatisParamObject!=null&&myBatisParamObject instanceof Map){
                Map tmpMap=(Map)myBatisParamObject;
                if(tmpMap.containsKey("collection")){
                    Object collection=tmpMap.get("collection");
                    if(collection instanceof List){
                        values=(List)collection;
                    }else if(collection instanceof Object[]){
                        values=Arrays.asList((Object [])collection);
                    }
                }
            }
            if(values==null){
                String primaryKeyValueString=annotationValueMap.get("primaryKeyForClassificationValue");
                if(StringUtils.isNotBlank(primaryKeyValueString)) {
                    this.primaryKeyValue = Long.parseLong(primaryKeyValueString);
                }
                this.classificationParamValue=annotationValueMap.get("classficationParamValue");
                this.updateClassification(table.getName());
            }
            else {
                for(Object value:values){
                    this.primaryKeyValue = (Long) ReflectHelper.getFieldValue(value, primaryKey);
                    // String.valueOf accepts any field type, e.g. an Integer 2 becomes "2", but a
                    // null field becomes the text "null", which parseInt then rejects with
                    // NumberFormatException.
                    this.classificationParamValue=String.valueOf(ReflectHelper.getFieldValue(value, classificationParam));
                    this.updateClassification(table.getName());
                }
            }
        }
        else if(isDelete){
                Table table=update.getTable();
                List values=null;
                if(myBatisParamObject!=null&&myBatisParamObject instanceof Map){
                    Map tmpMap=(Map)myBatisParamObject;
                    if(tmpMap.containsKey("collection")){
                        Object collection=tmpMap.get("collection");
                        if(collection instanceof List){
                            values=(List)collection;
                        }else if(collection instanceof Object[]){
                            values=Arrays.asList((Object [])collection);
                        }
                    }
                }
                if(values==null){
                    String primaryKeyValueString=annotationValueMap.get("primaryKeyForClassificationValue");
                    if(StringUtils.isNotBlank(primaryKeyValueString)) {
                        this.primaryKeyValue = Long.parseLong(primaryKeyValueString);
                    }
                    this.classificationParamValue=annotationValueMap.get("classficationParamValue");
                    this.deleteClassification(table.getName());
                }
                else {
                    for(Object value:values){
                        this.primaryKeyValue = (Long) ReflectHelper.getFieldValue(value, primaryKey);
                        this.classificationParamValue=String.valueOf(ReflectHelper.getFieldValue(value, classificationParam));
                        this.deleteClassification(table.getName());
                    }
                }
            }
        }

    /**
     * The main body and each WITH item are rewritten separately, so every CTE's plain selects get
     * their own classification join and parameter maps.
     */
    protected void processSelect(Select select, int index, String sql, Object obj) {
        this.processSelectBody(select.getSelectBody());
        List<WithItem> withItemsList = select.getWithItemsList();
        if (!CollectionUtils.isEmpty(withItemsList)) {
            withItemsList.forEach(this::processSelectBody);
        }
    }

    /**
     * 处理select body
     * @param selectBody
     */
    protected void processSelectBody(SelectBody selectBody) {
        // A body that is neither PlainSelect nor WithItem is treated as a SetOperationList, so
        // each UNION or INTERSECT branch is rewritten on its own and gets its own join.
        if (selectBody == null) {
            return;
        }
        if (selectBody instanceof PlainSelect) {
            this.processPlainSelect((PlainSelect) selectBody);
        } else if (selectBody instanceof WithItem) {
            WithItem withItem = (WithItem) selectBody;
            this.processSelectBody(withItem.getSubSelect().getSelectBody());
        } else {
            SetOperationList operationList = (SetOperationList) selectBody;
            if (operationList.getSelects() != null && operationList.getSelects().size() > 0) {
                List<SelectBody> plainSelects = operationList.getSelects();
                plainSelects.forEach(this::processSelectBody);
            }
        }

    }

    /**
     * 组装租户信息
     * @param table 要进行组装的表信息
     * @param where 对应Table的where表达式
     */
    protected BinaryExpression andExpression(Table table, Expression where) {
        //获取租户字段信息
        final EqualsTo equalsTo = new EqualsTo();
        // Builds `tenant_key = '?'` on the table's alias and puts it before any existing condition
        // with AND. StringValue renders its text in quotes, so the right side is the literal '?'
        // and not a JDBC placeholder.
        equalsTo.setLeftExpression(this.getAliasColumn(table));
        equalsTo.setRightExpression(new StringValue("?"));
        if (null != where) {
            // An OR is parenthesised so the new AND applies to the whole of it: `a=1 OR b=2`
            // becomes `d.tenant_key = '?' AND (a=1 OR b=2)`.
            if (where instanceof OrExpression) {
                return new AndExpression(equalsTo, new Parenthesis(where));
            } else {
                return new AndExpression(equalsTo, where);
            }
        }
        // With no existing condition the equality alone is returned.
        return equalsTo;
    }

    /**
     * 在查询列中追加密级字段
     * @param selectItems
     */
    protected void appendSelectItem(List<SelectItem> selectItems) {
        // Adds `<mainDataTable>_classification_alias.classification`, e.g.
        // doc_classification_alias.classification for table doc, which resolves against the alias
        // given to the join in getClassificationCondition. A null or empty item list is left as it
        // is.
        if (CollectionUtils.isEmpty(selectItems)) {
            return;
        }
        selectItems.add(new SelectExpressionItem(new Column(this.mainDataTable+ SHARE_SUBFIX_ALIAS + ".classification")));
    }



    /**
     * 处理PlainSelect
     * @param plainSelect
     */
    protected void processPlainSelect(PlainSelect plainSelect) {
        // Order matters: WHERE subqueries are rewritten first, then the FROM table's name and
        // alias are recorded, the classification column is appended, existing joins and their
        // subqueries are processed, and the classification join is added last, reading the alias
        // recorded earlier.
        FromItem fromItem = plainSelect.getFromItem();
        Expression where = plainSelect.getWhere();
        //处理 where 中的子查询
        this.processWhereSubSelect(where);

        if (fromItem instanceof Table) {
            Table fromTable = (Table) fromItem;
            if(StringUtils.isBlank(annotationValueMap.get("mainDataTableForClassification"))) {
               annotationValueMap.put("mainDataTable",fromTable.getName());
            }
            // Without an annotation alias, the FROM table's alias is used, or its name when it has
            // none, e.g. `FROM doc d` gives d and `FROM doc` gives doc; each plain select that
            // reaches this branch overwrites the stored value.
            if(StringUtils.isBlank(annotationValueMap.get("mainDataTableForClassificationAlias"))) {
               String aliasTableName=fromTable.getAlias()==null?null:fromTable.getAlias().getName();
               if(StringUtils.isBlank(aliasTableName)) {
                   aliasTableName=fromTable.getName();
               }
                annotationValueMap.put("mainDataTableAlias",aliasTableName);
            }

            // The default builderExpression returns the WHERE unchanged, so this leaves the
            // condition as it was unless a subclass overrides it.
            plainSelect.setWhere(builderExpression(where, fromTable));
        } else {
            // A derived table or subjoin in FROM is rewritten inside, and no alias is recorded for
            // this select, so its join uses the alias last stored in annotationValueMap.
            processFromItem(fromItem);
        }

        appendSelectItem(plainSelect.getSelectItems());

        List<Join> joins = plainSelect.getJoins();
        if (joins != null && joins.size() > 0) {
            joins.forEach(j -> {
                processJoin(j);
                processFromItem(j.getRightItem());
            });
        }
        // A select with no joins gets a new list, which getClassificationCondition fills and sets
        // on the select.
        if(joins==null){
            joins=new ArrayList<>();
        }
        this.getClassificationCondition(plainSelect,joins);
    }


    /**
     * 获取密级过滤条件（以Join的方式追加到查询中）
     * @param plainSelect
     * @param joins
     */
    private void getClassificationCondition(PlainSelect plainSelect,List<Join> joins){
        // Appends an INNER JOIN of `<table>_classification` aliased
        // `<table>_classification_alias`, joined on primary_key equal to the main table's key
        // column, plus a key-value filter when primaryKeyValue is above -1, a classification
        // filter when a value is set, and delete_type. Example with table doc, alias d, key id,
        // value 5, classification "2": ON doc_classification_alias.primary_key = d.id AND
        // doc_classification_alias.primary_key = ? AND doc_classification_alias.classification = ?
        // AND doc_classification_alias.delete_type = ?, with maps {primary_key=5},
        // {classification=2}, {delete_type=0} appended in that order.
        String mainDataTable=this.annotationValueMap.get("mainDataTableForClassification");
        if(StringUtils.isBlank(mainDataTable)){
            String msg="未找到主数据表，无法进行权限校验！";
            logger.error(msg);
            // Without a table name the join cannot be named, so the whole query fails with
            // ClassificationFailedException.
            throw new ClassificationFailedException(msg);
        }
        String mainDataTableAlias=this.annotationValueMap.get("mainDataTableForClassificationAlias");
        if(StringUtils.isBlank(mainDataTableAlias)){
            // Falls back to the alias processPlainSelect stored from the FROM table.
            mainDataTableAlias=this.annotationValueMap.get("mainDataTableAlias");
        }
        Join join=new Join();
        join.setInner(true);
        Table table=new Table(mainDataTable+SHARE_SUBFIX);
        table.setAlias(new Alias(mainDataTable+SHARE_SUBFIX_ALIAS));
        join.setRightItem(table);
        EqualsTo primaryKeyConditionOn=new EqualsTo();
        primaryKeyConditionOn.setLeftExpression(new Column(table.getAlias().getName() + ".primary_key"));
        primaryKeyConditionOn.setRightExpression(new Column(mainDataTableAlias+"."+this.primaryKey));
        Expression sourceAndExpression=primaryKeyConditionOn;
        // -1 is the no-key marker set in register, so a key value of 0 still adds the filter.
        if(primaryKeyValue>-1){
            EqualsTo privaryKeyValueConditionOn=new EqualsTo();
            privaryKeyValueConditionOn.setLeftExpression(new Column(table.getAlias().getName() + ".primary_key"));
            // A Column named "?" renders as a bare ?, a JDBC placeholder, unlike the quoted
            // StringValue used in andExpression.
            privaryKeyValueConditionOn.setRightExpression(new Column(String.valueOf("?")));
            Map<String,Object> param=new HashMap<>();
            param.put("primary_key",primaryKeyValue);
            this.parameterObject.add(param);
            sourceAndExpression=new AndExpression(primaryKeyConditionOn,privaryKeyValueConditionOn);
        }
        if(StringUtils.isNotBlank(classificationParamValue)){
            EqualsTo classificationCondition=new EqualsTo();
            classificationCondition.setLeftExpression(new Column(table.getAlias().getName() + ".classification"));
            classificationCondition.setRightExpression(new Column(String.valueOf("?")));
            Map<String,Object> param=new HashMap<>();
            param.put("classification",this.classificationParamValue);
            this.parameterObject.add(param);
            // Each condition is ANDed onto the left side, so the rendered ON keeps the order in
            // which the parameter maps were added.
            sourceAndExpression=new AndExpression(sourceAndExpression,classificationCondition);
        }
        EqualsTo deleteTypeCondition=new EqualsTo();
        deleteTypeCondition.setLeftExpression(new Column(table.getAlias().getName() + ".delete_type"));
        deleteTypeCondition.setRightExpression(new Column(String.valueOf("?")));
        Map<String,Object> param=new HashMap<>();
        // delete_type is bound to the Integer 0, the same value new beans receive.
        param.put("delete_type",0);
        this.parameterObject.add(param);
        sourceAndExpression=new AndExpression(sourceAndExpression,deleteTypeCondition);
        join.setOnExpression(sourceAndExpression);
        // The classification join goes after every existing join.
        joins.add(join);
        plainSelect.setJoins(joins);
    }



    /**
     * 处理 where 中的子查询
     *
     * @param where where 条件
     */
    protected void processWhereSubSelect(Expression where) {
        if (where == null) {
            return;
        }

        // A SubSelect is both an Expression and a FromItem in JSqlParser, so a bare subquery, such
        // as the body of EXISTS, is rewritten through processFromItem.
        if (where instanceof FromItem) {
            this.processFromItem((FromItem) where);
            return;
        }

        // A text check to skip expressions without subqueries; JSqlParser renders keywords in
        // upper case, so `a = 1` gives -1 and returns, while `id IN (SELECT ...)` gives a positive
        // index and continues.
        if (where.toString().indexOf("SELECT") <= 0) {
            // 没有子查询
            return;
        }


        // Covers AND, OR and comparisons, so subqueries on either side are reached.
        if (where instanceof BinaryExpression) {
            BinaryExpression expression = (BinaryExpression) where;
            this.processWhereSubSelect(expression.getLeftExpression());
            this.processWhereSubSelect(expression.getRightExpression());
        }
        //example: in
        else if (where instanceof InExpression) {
            InExpression expression = (InExpression) where;

            ItemsList itemsList = expression.getRightItemsList();

            // Only a subquery list is rewritten; a literal IN list holds no select.
            if (itemsList instanceof SubSelect) {
                this.processSelectBody(((SubSelect) itemsList).getSelectBody());
            }
        }
        //example: exists 有可能 exists 里面又是一个子查询
        else if (where instanceof ExistsExpression) {
            ExistsExpression expression = (ExistsExpression) where;
            this.processWhereSubSelect(expression.getRightExpression());
        }
        //exmaple: not expression
        else if (where instanceof NotExpression) {
            NotExpression expression = (NotExpression) where;
            this.processWhereSubSelect(expression.getExpression());
        }
        //example: (user_id,user_name)
        else if (where instanceof Parenthesis) {
            // Expression types not listed here, such as functions or CASE, are not searched for
            // subqueries.
            Parenthesis expression = (Parenthesis) where;
            this.processWhereSubSelect(expression.getExpression());
        }

    }

    /**
     * Plain tables are not changed here; their conditions go through processPlainSelect and
     * processJoin. Subselects, lateral subselects, and the joins and left side of a subjoin are
     * rewritten recursively.
     */
    protected void processFromItem(FromItem fromItem) {
        if (fromItem instanceof SubJoin) {
            SubJoin subJoin = (SubJoin) fromItem;
            if (subJoin.getJoinList() != null) {
                subJoin.getJoinList().forEach(this::processJoin);
            }
            if (subJoin.getLeft() != null) {
                processFromItem(subJoin.getLeft());
            }

        } else if (fromItem instanceof SubSelect) {
            SubSelect subSelect = (SubSelect) fromItem;
            if (subSelect.getSelectBody() != null) {
                this.processSelectBody(subSelect.getSelectBody());
            }
        } else if (fromItem instanceof ValuesList) {
            // A VALUES list holds no select to rewrite, so it is only logged.
            logger.debug("Perform a subquery, if you do not give us feedback");
        } else if (fromItem instanceof LateralSubSelect) {
            LateralSubSelect lateralSubSelect = (LateralSubSelect) fromItem;
            if (lateralSubSelect.getSubSelect() != null) {
                SubSelect subSelect = lateralSubSelect.getSubSelect();
                if (subSelect.getSelectBody() != null) {
                    this.processSelectBody(subSelect.getSelectBody());
                }
            }
        }
    }

    /**
     * For a joined table, passes its ON condition through builderExpression, which leaves it
     * unchanged by default; subqueries on the right side are handled by the processFromItem call
     * that follows it in processPlainSelect.
     */
    protected void processJoin(Join join) {
        if (join.getRightItem() instanceof Table) {
            Table fromTable = (Table) join.getRightItem();
            join.setOnExpression(builderExpression(join.getOnExpression(), fromTable));
        }
    }

    /**
     * 构建表的条件表达式，默认不追加条件，原样返回
     * @param currentExpression 当前 where 表达式
     * @param table 表对象
     * @return 条件表达式 上层调用方法负责组装
     */
    protected Expression builderExpression(Expression currentExpression, Table table) {
        // Returns the expression unchanged, so WHERE and ON clauses keep their original conditions
        // unless a subclass overrides this.
        return currentExpression;
    }


    /**
     * 根据表名与别名构建column
     *
     * @param table 表名与别名
     * @return 字段
     */
    protected Column getAliasColumn(Table table) {
        // Qualifies tenant_key with the table alias when there is one and leaves it bare
        // otherwise, e.g. `doc d` gives d.tenant_key and `doc` gives tenant_key; the table name
        // itself is never used as a qualifier.
        StringBuilder column = new StringBuilder();
        if (null != table.getAlias()) {
            column.append(table.getAlias().getName()).append(".");
        }
        column.append("tenant_key");
        return new Column(column.toString());
    }

}
