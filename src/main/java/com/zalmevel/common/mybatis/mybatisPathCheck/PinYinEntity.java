/*
 * Holds the three column settings that PinYinInterceptorConfig.setTableMap parses for one table
 * from an "a&b&c" value: the source column, the column that receives its pinyin, and a bean field
 * name. PinYinScheduledScan reads the first two.
 */
package com.zalmevel.common.mybatis.mybatisPathCheck;

public class PinYinEntity {

    private String fieldName;   //字段名
    private String pinyinFieldName; //字段拼音名
    private String beanFieldName;   //bean字段名

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getPinyinFieldName() {
        return pinyinFieldName;
    }

    public void setPinyinFieldName(String pinyinFieldName) {
        this.pinyinFieldName = pinyinFieldName;
    }

    public String getBeanFieldName() {
        return beanFieldName;
    }

    public void setBeanFieldName(String beanFieldName) {
        this.beanFieldName = beanFieldName;
    }

    @Override
    public String toString() {
        return "PinYinEntity{" + "fieldName='" + fieldName + '\'' + ", pinyinFieldName='" + pinyinFieldName + '\'' + ", beanFieldName='" + beanFieldName + '\'' + '}';
    }
}
