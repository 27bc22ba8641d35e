/*
 * Escapes a string for literal use inside SQL text with the ESAPI encoder, picking the codec from
 * the shared database id on every call.
 */
package com.zalmevel.common.security.rules.sql;

import com.zalmevel.common.mybatis.baseConfig.WeaDatabaseIdProvider;
import com.zalmevel.common.security.rules.BaseRule;

import org.apache.commons.lang.StringUtils;
import org.owasp.esapi.ESAPI;
import org.owasp.esapi.codecs.Codec;
import org.owasp.esapi.codecs.MySQLCodec;
import org.owasp.esapi.codecs.OracleCodec;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * sql清洗规则
 */
@Component
public class SqlCleanRule implements BaseRule {

	private static final Logger logger = LoggerFactory.getLogger(SqlCleanRule.class);
	
	private String msg;
	
	public String cleanSql(String value){
		// Null or empty input is returned as is, without reaching the encoder.
		if(StringUtils.isEmpty(value)){
			return value;
		}
		Codec codec = null;
		// Only the exact id "msql" selects MySQL in ANSI mode; any other id, null included, gets
		// the Oracle codec.
		if("msql".equals(WeaDatabaseIdProvider.databaseId)){
			codec = new MySQLCodec(MySQLCodec.Mode.ANSI);
		}
		else{
			codec = new OracleCodec();
		}
		
		value = ESAPI.encoder().encodeForSQL(codec, value);
		
		return value;
	}
	

	public String getMsg() {
		return msg;
	}
}
