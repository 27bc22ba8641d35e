/*
 * Converts objects or strings to int values, falling back to a default when the text is not a
 * valid integer.
 */
package com.zalmevel.common.print.util.lang;

import java.io.Serializable;

import org.apache.commons.lang.math.NumberUtils;

public class PtNumberUtil implements Serializable{

	private static final long serialVersionUID = 7390367390563997635L;
	
	//get the Integer value
	public static int getIntValue(Object o){
		// Text that is not an integer yields -1.
		return getIntValue(PtStringUtil.parseString(o, ""), -1);
	}
		
	public static int getIntValue(String val, int d){
		try {
			// NumberUtils.toInt returns d for null or unparseable text, so "12x" with d=5 gives 5.
			return NumberUtils.toInt(val, d);
		} catch (Exception e) {
			return d;
		}
	}
}
