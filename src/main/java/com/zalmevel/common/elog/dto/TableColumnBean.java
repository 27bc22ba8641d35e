/*
 * Describes one table column and renders it as a column-definition fragment in four forms through
 * toSql, toOcacleSql, toSqlserverSql and toPgSql. Each renderer runs the same sequence:
 * getStringBuilder writes the column name, a switch on dataType appends the type for that form,
 * and sqlAttributes appends the primary key and default clauses. Only toSql adds a comment clause.
 * fieldLength serves as the VARCHAR length and the DECIMAL scale, and equals compares two beans by
 * their toSql output. Nothing is cached; each call rebuilds the string from the current fields.
 */
package com.zalmevel.common.elog.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

/**
 * 表字段类
 *
 */
@ApiModel("表字段类")
public class TableColumnBean implements Serializable {
    private static final long serialVersionUID = 15869325700230992L;
    @ApiModelProperty("列名")
    private String columnName;
    @ApiModelProperty("数据类型")
    private String columnType;
    @ApiModelProperty("字段类型-字符串")
    private String dataTypeStr;
    @ApiModelProperty("字段类型")
    private DataTypeEnum dataType;
    /**
     * Used as the VARCHAR length as given and, clamped to 0..38, as the DECIMAL scale; the other
     * types ignore it.
     */
    @ApiModelProperty("长度")
    private long fieldLength;
    @ApiModelProperty("是否为空")
    private boolean isNullable;
    @ApiModelProperty("是否为空-字符串")
    private String isNullableStr;
    /**
     * When null or empty, no default clause is written; otherwise sqlAttributes writes it
     * verbatim, quoted only for VARCHAR.
     */
    @ApiModelProperty("默认值")
    private String columnDefault;
    @ApiModelProperty("备注")
    private String columnComment;
    @ApiModelProperty("是否删除")
    private boolean isDelate;

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnType() {
        return columnType;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }

    public DataTypeEnum getDataType() {
        return dataType;
    }

    public void setDataType(DataTypeEnum dataType) {
        this.dataType = dataType;
    }

    public long getFieldLength() {
        return fieldLength;
    }

    public void setFieldLength(long fieldLength) {
        this.fieldLength = fieldLength;
    }

    public boolean isNullable() {
        return isNullable;
    }

    public void setNullable(boolean nullable) {
        isNullable = nullable;
    }

    public String getColumnDefault() {
        return columnDefault;
    }

    public void setColumnDefault(String columnDefault) {
        this.columnDefault = columnDefault;
    }

    public String getColumnComment() {
        return columnComment;
    }

    public void setColumnComment(String columnComment) {
        this.columnComment = columnComment;
    }

    public String getDataTypeStr() {
        return dataTypeStr;
    }

    public void setDataTypeStr(String dataTypeStr) {
        this.dataTypeStr = dataTypeStr;
    }

    public String getIsNullableStr() {
        return isNullableStr;
    }

    public void setIsNullableStr(String isNullableStr) {
        this.isNullableStr = isNullableStr;
    }

    public boolean isDelate() {
        return isDelate;
    }

    public void setDelate(boolean delate) {
        isDelate = delate;
    }

    /**
     * Two beans are equal when their toSql strings match, so they must agree on rendered name,
     * type, length, id and default clauses and comment; fields not rendered there have no effect.
     * Because of the rename in getStringBuilder, a column named date equals one named log_date if
     * all else matches. A null argument throws NullPointerException.
     */
    public boolean equals(TableColumnBean tableColumnBean){
        return this.toSql().equals(tableColumnBean.toSql());
    }
    /**
     * Example: columnName Result, VARCHAR, fieldLength 50, default a, comment c gives "log_result
     * varchar(50)  default 'a'  comment 'c' ", with double spaces where clauses meet.
     */
    public String toSql(){
        StringBuilder sb=new StringBuilder();
        sb = getStringBuilder();
        // When dataType is null, the text 类型为空 is returned in place of a definition, and
        // sqlAttributes is never reached.
        if(dataType==null) return "类型为空";
        switch (dataType){
            // fieldLength is written as is, so 255 gives varchar(255).
            case VARCHAR:
                sb.append(dataType.name().toLowerCase()).append("(").append(fieldLength).append(") ");
                break;
            // These types take no length; the lowercased constant name is the type, so DATETIME
            // gives datetime.
            case BIGINT:
            case INT:
            case TEXT:
            case LONGTEXT:
            case DATETIME:
            case FLOAT:
            case TINYINT:
            case DOUBLE:
                sb.append(dataType.name().toLowerCase()).append(" ");
                break;
            // fieldLength is the scale and 38 minus it the precision, or 38 once the scale exceeds
            // 19: 2 gives decimal(36,2); a value outside 0 to 38 gives decimal(38,0).
            case DECIMAL:
                long length;
                if(fieldLength>=0&&fieldLength<=38){
                    length=fieldLength;
                }else {
                    length=0;
                }
                sb.append(dataType.name().toLowerCase()).append("(").append(length<=19?38-length:38).append(",").append(length).append(") ");
                break;
            // Every current constant has its own case, so this varchar(10) fallback applies only
            // to a constant added to DataTypeEnum without a case here.
            default:
                sb.append("varchar").append("(").append(10).append(") ");
                break;
        }
        sqlAttributes(sb);
        // Only this renderer emits the comment clause; a null columnComment is appended as the
        // text null, giving comment 'null'.
        sb.append(" comment ").append("'").append(columnComment).append("' ");
        return sb.toString();
    }

    /**
     * Follows toSql's sequence but writes varchar2 for VARCHAR, number for BIGINT and TINYINT,
     * clob for TEXT and LONGTEXT, date for DATETIME and float for FLOAT and DOUBLE. INT and
     * DECIMAL render as in toSql, and no comment clause is appended.
     */
    public String toOcacleSql(){
        StringBuilder sb=new StringBuilder();
        sb = getStringBuilder();
        if(dataType==null) return "类型为空";
        switch (dataType){
            case VARCHAR:
                sb.append("varchar2".toLowerCase()).append("(").append(fieldLength).append(") ");
                break;
            case BIGINT:
                sb.append("number").append(" ");
                break;
            case INT:
                sb.append(dataType.name().toLowerCase()).append(" ");
                break;
            case TEXT:
                sb.append("clob").append(" ");
                break;
            case LONGTEXT:
                sb.append("clob").append(" ");
                break;
            case DATETIME:
                sb.append("date").append(" ");
                break;
            case FLOAT:
                sb.append("float").append(" ");
                break;
            case TINYINT:
                sb.append("number").append(" ");
                break;
            case DOUBLE:
                sb.append("float").append(" ");
                break;
            case DECIMAL:
                long length;
                if(fieldLength>=0&&fieldLength<=38){
                    length=fieldLength;
                }else {
                    length=0;
                }
                sb.append(dataType.name().toLowerCase()).append("(").append(length<=19?38-length:38).append(",").append(length).append(") ");
                break;
            default:
                sb.append("varchar2").append("(").append(10).append(") ");
                break;
        }
        sqlAttributes(sb);
        return sb.toString();
    }

    /**
     * Starts every definition with the lowercased column name and one space; date, operator and
     * result, matched case-insensitively, become log_date, log_operator and log_result, so
     * Operator gives "log_operator ". columnName must be set before any renderer runs, since it is
     * lowercased here before dataType is checked.
     */
    private StringBuilder getStringBuilder() {
        StringBuilder sb;
        if(this.columnName.toLowerCase().equals("date")){
            sb = new StringBuilder("log_date").append(" ");
        }else if(this.columnName.toLowerCase().equals("operator")){
            sb = new StringBuilder("log_operator").append(" ");
        }else if(this.columnName.toLowerCase().equals("result")){
            sb = new StringBuilder("log_result").append(" ");
        }else{
            sb = new StringBuilder(columnName.toLowerCase()).append(" ");
        }
        return sb;
    }

    /**
     * TEXT and LONGTEXT both become nvarchar(3000) and DOUBLE becomes float; the other types use
     * the lowercased constant name, with VARCHAR taking fieldLength and DECIMAL the same clamping
     * as toSql. No comment clause is appended.
     */
    public String toSqlserverSql(){
        StringBuilder sb=new StringBuilder();
        sb = getStringBuilder();
        if(dataType==null) return "类型为空";
        switch (dataType){
            case BIGINT:
            case INT:
            case DATETIME:
            case FLOAT:
            case TINYINT:
                sb.append(dataType.name().toLowerCase()).append(" ");
                break;
            case TEXT:
                sb.append("nvarchar").append("(").append(3000).append(") ");
                break;
            case LONGTEXT:
                sb.append("nvarchar").append("(").append(3000).append(") ");
                break;
            case DOUBLE:
                sb.append("float").append(" ");
                break;
            case VARCHAR:
                sb.append(dataType.name().toLowerCase()).append("(").append(fieldLength).append(") ");
                break;
            case DECIMAL:
                long length;
                if(fieldLength>=0&&fieldLength<=38){
                    length=fieldLength;
                }else {
                    length=0;
                }
                sb.append(dataType.name().toLowerCase()).append("(").append(length<=19?38-length:38).append(",").append(length).append(") ");
                break;
            default:
                sb.append("varchar").append("(").append(10).append(") ");
                break;
        }
        sqlAttributes(sb);
        return sb.toString();
    }

    /**
     * Writes int8, int4 and int2 for BIGINT, INT and TINYINT, float4 and float8 for FLOAT and
     * DOUBLE, text for both TEXT types and timestamp for DATETIME. VARCHAR and DECIMAL render as
     * in toSql, and no comment clause is appended.
     */
    public String toPgSql(){
        StringBuilder sb=new StringBuilder();
        sb = getStringBuilder();
        if(dataType==null) return "类型为空";
        switch (dataType){
            case VARCHAR:
                sb.append(dataType.name().toLowerCase()).append("(").append(fieldLength).append(") ");
                break;
            case BIGINT:
                sb.append("int8").append(" ");
                break;
            case INT:
                sb.append("int4").append(" ");
                break;
            case TEXT:
                sb.append("text").append(" ");
                break;
            case LONGTEXT:
                sb.append("text").append(" ");
                break;
            case DATETIME:
                sb.append("timestamp").append(" ");
                break;
            case FLOAT:
                sb.append("float4").append(" ");
                break;
            case TINYINT:
                sb.append("int2").append(" ");
                break;
            case DOUBLE:
                sb.append("float8").append(" ");
                break;
            case DECIMAL:
                long length;
                if(fieldLength>=0&&fieldLength<=38){
                    length=fieldLength;
                }else {
                    length=0;
                }
                sb.append(dataType.name().toLowerCase()).append("(").append(length<=19?38-length:38).append(",").append(length).append(") ");
                break;
            default:
                sb.append("varchar").append("(").append(10).append(") ");
                break;
        }
        sqlAttributes(sb);
        return sb.toString();
    }

    /**
     * Called only after a renderer has returned early on a null dataType, so the switch below
     * always has a value.
     */
    private void sqlAttributes(StringBuilder sb) {
        // Tests the unrenamed columnName case-insensitively, so ID or Id also get not null primary
        // key, placed before any default clause.
        if("id".equalsIgnoreCase(this.columnName)){
            sb.append(" not null primary key ");
        }
        // Numeric types get the value unquoted, so 0 gives default 0, and VARCHAR gets it in
        // single quotes. DATETIME gets it uppercased, so current_timestamp becomes
        // CURRENT_TIMESTAMP. TEXT and LONGTEXT match no case and get no default clause.
        if(StringUtils.isNotEmpty(this.columnDefault)){
            switch (dataType){
                case BIGINT:
                case INT:
                case FLOAT:
                case TINYINT:
                case DOUBLE:
                case DECIMAL:
                    sb.append(" default ").append(this.columnDefault).append(" ");
                    break;
                case VARCHAR:
                    sb.append(" default '").append(this.columnDefault).append("' ");
                    break;
                case DATETIME:
                    sb.append(" default ").append(this.columnDefault.toUpperCase()).append(" ");
                    break;
            }
        }
    }
}
