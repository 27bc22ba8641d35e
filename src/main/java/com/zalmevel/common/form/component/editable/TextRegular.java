/*
 * A serializable bean that pairs an express string with a remind string; TextArea holds one in its
 * regular property, and this class has no logic of its own.
 */
package com.zalmevel.common.form.component.editable;

import java.io.Serializable;

public class TextRegular  implements Serializable{
	private static final long serialVersionUID = 738321309192739506L;
	private String express;
	private String remind;
	
	public TextRegular() {}
	public String getExpress() {
		return express;
	}
	public void setExpress(String express) {
		this.express = express;
	}
	public String getRemind() {
		return remind;
	}
	public void setRemind(String remind) {
		this.remind = remind;
	}
	
	
	
	
}
