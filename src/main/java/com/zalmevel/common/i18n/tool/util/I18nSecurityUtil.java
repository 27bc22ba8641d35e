package com.zalmevel.common.i18n.tool.util;

import com.zalmevel.common.mybatis.baseConfig.WeaDatabaseIdProvider;

import org.apache.commons.lang.StringUtils;
import org.owasp.esapi.ESAPI;
import org.owasp.esapi.codecs.Codec;
import org.owasp.esapi.codecs.MySQLCodec;
import org.owasp.esapi.codecs.OracleCodec;

/**
 * Escapes values for the current database dialect before they go into SQL text.
 */
public class I18nSecurityUtil {

    /**
     * SQL安全编码
     * @param data 待编码的字符串
     * @return 编码后的字符串
     */
    public static String ecodeForSql(String data){
        // Null and empty input come back unchanged.
        if (StringUtils.isEmpty(data)) {
            return data;
        }
        Codec codec=null;
        // Only the exact id "mysql" selects MySQL ANSI mode. Every other id, null included, uses
        // the Oracle codec.
        if ("mysql".equals(WeaDatabaseIdProvider.databaseId)) {
            codec = new MySQLCodec(MySQLCodec.Mode.ANSI);
        }else{
            codec = new OracleCodec();
        }
        data = ESAPI.encoder().encodeForSQL(codec,data);
        return data;
    }
}
