/*
 * Describes one browser-style field on top of the base browser data. It records how to find the
 * underlying component (code, full code, data key, component key), the data scope and its
 * description, the field and browser types, multi-select, and the module the field comes from. All
 * getters and setters are written by hand, with no Lombok. Every setter but the one for the source
 * module returns the instance, so a field description can be built in a single chained expression.
 */
package com.zalmevel.common.hrm.entity.syncdata;

import com.zalmevel.common.hrm.entity.BrowserDataDto;

import java.io.Serializable;

public class HrmFieldBrowserDataDto extends BrowserDataDto implements Serializable {
	/**
	 * 底层组件编码，用于实现动态查询使用
	 */
	private String code;

	/**
	 * 底层组件全编码
	 */
	private String full_code;

	/**
	 * 数据主键，用于解决编码异常情况下使用，比如自定义人员浏览框存在编码混乱的情况，需要指定一个不重复的字段，用于查询。注意：如果单独赋值key，必须事先保证key的唯一性，否则会出现异常
	 */
	private String datakey;

	/**
	 * 数据范围code
	 */
	private String dataScope;

	/**
	 * 数据范围描述
	 */
	private String dataScopeDesc;

	/**
	 * componentKey，如果字段存在多条的情况下，可以先根据code取出key，然后再访问
	 */
	private String componentKey;

	/**
	 * 字段类型
	 */
	private String fieldType;

	/**
	 * 浏览框模块
	 */
	private String browserModule;

	/**
	 * 浏览框类型
	 */
	private String browserType;

	/**
	 * 多选
	 */
	private boolean multi;

	/**
	 * 来源模块
	 */
	private String sourceModule;

	public String getCode() {
		return code;
	}

	/**
	 * Returns this object rather than void, so calls such as setCode(...).setFieldType(...) can
	 * follow one another.
	 */
	public HrmFieldBrowserDataDto setCode(String code) {
		this.code = code;
		return this;
	}

	public String getFull_code() {
		return full_code;
	}

	public HrmFieldBrowserDataDto setFull_code(String full_code) {
		this.full_code = full_code;
		return this;
	}

	public String getDataScope() {
		return dataScope;
	}

	public HrmFieldBrowserDataDto setDataScope(String dataScope) {
		this.dataScope = dataScope;
		return this;
	}

	public String getDataScopeDesc() {
		return dataScopeDesc;
	}

	public HrmFieldBrowserDataDto setDataScopeDesc(String dataScopeDesc) {
		this.dataScopeDesc = dataScopeDesc;
		return this;
	}

	public String getFieldType() {
		return fieldType;
	}

	public HrmFieldBrowserDataDto setFieldType(String fieldType) {
		this.fieldType = fieldType;
		return this;
	}

	public String getBrowserModule() {
		return browserModule;
	}

	public HrmFieldBrowserDataDto setBrowserModule(String browserModule) {
		this.browserModule = browserModule;
		return this;
	}

	public String getBrowserType() {
		return browserType;
	}

	public HrmFieldBrowserDataDto setBrowserType(String browserType) {
		this.browserType = browserType;
		return this;
	}

	/**
	 * A primitive flag, so a field starts as single-select (false) until setMulti(true) is called.
	 */
	public boolean isMulti() {
		return multi;
	}

	public HrmFieldBrowserDataDto setMulti(boolean multi) {
		this.multi = multi;
		return this;
	}

	public String getComponentKey() {
		return componentKey;
	}

	public HrmFieldBrowserDataDto setComponentKey(String componentKey) {
		this.componentKey = componentKey;
		return this;
	}

	public String getDatakey() {
		return datakey;
	}

	/**
	 * Fluent like the other setters. Because the value is stored as given, any uniqueness of the
	 * key depends on the caller.
	 */
	public HrmFieldBrowserDataDto setDatakey(String datakey) {
		this.datakey = datakey;
		return this;
	}

	public String getSourceModule() {
		return sourceModule;
	}

	/**
	 * Unlike the other setters this one returns nothing, so in a chain it can only be the last
	 * call, made as a separate statement.
	 */
	public void setSourceModule(String sourceModule) {
		this.sourceModule = sourceModule;
	}
}
