/*
 * Mutable holder for three strings, a class-and-method identifier, a URL and a return type name,
 * each set and read through its own accessor pair with no checks or defaults.
 */
package com.zalmevel.common.cache.bean;

/**
 * 缓存代理方法类，存储方法对应的sapi地址和返回类型
 *
 */
public class ProxyMethodBean {

	private String classAndMethod;

	private String sapiUrl;
	
	private String returnType;

	public String getClassAndMethod() {
		return classAndMethod;
	}

	public void setClassAndMethod(String classAndMethod) {
		this.classAndMethod = classAndMethod;
	}

	public String getSapiUrl() {
		return sapiUrl;
	}

	public void setSapiUrl(String sapiUrl) {
		this.sapiUrl = sapiUrl;
	}

	public String getReturnType() {
		return returnType;
	}

	public void setReturnType(String returnType) {
		this.returnType = returnType;
	}


}
