/*
 * Holds one point of the field charts as ten plain String properties. Values and totals therefore
 * arrive as text, and any arithmetic on them needs parsing first. The getter and setter names
 * getyContent and setyContent keep the lowercase y, so bean introspection derives the property
 * name yContent from them.
 */
package com.zalmevel.common.form.stat;

import java.io.Serializable;

/** One point of a field chart: x value (name, option id, first and second x), y value and total. */
public class StatFieldChartData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String value;
    private String title;
    private String total;
    private String optionId;
    /**
     * firstX and secondX hold the two x values of a two-field chart; name carries the x of a
     * one-field chart.
     */
    private String firstX;
    private String secondX;
    private String secondXName;
    /**
     * The spelling Grop is shared with the getter and setter, and it is the property name
     * serializers will see, so renaming any one of the three changes that name.
     */
    private String secondXGropName;
    private String yContent;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public String getFirstX() {
        return firstX;
    }

    public void setFirstX(String firstX) {
        this.firstX = firstX;
    }

    public String getSecondX() {
        return secondX;
    }

    public void setSecondX(String secondX) {
        this.secondX = secondX;
    }

    public String getSecondXName() {
        return secondXName;
    }

    public void setSecondXName(String secondXName) {
        this.secondXName = secondXName;
    }

    public String getSecondXGropName() {
        return secondXGropName;
    }

    public void setSecondXGropName(String secondXGropName) {
        this.secondXGropName = secondXGropName;
    }

    public String getyContent() {
        return yContent;
    }

    public void setyContent(String yContent) {
        this.yContent = yContent;
    }
}
