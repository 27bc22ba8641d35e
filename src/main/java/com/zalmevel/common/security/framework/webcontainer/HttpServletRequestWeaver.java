/*
 * Wraps an incoming servlet request so that header, parameter and body reads pass through
 * decryption, data verification, XSS cleaning and collection of SQL-suspect values. When any check
 * is on or an encryptKey header is present, the constructor buffers the body of empty-type, XML
 * and JSON requests into bytes. getInputStream later parses those bytes, opens an __encryptData__
 * envelope, walks the JSON or XML tree and replays the bytes as a fresh stream. SQL-suspect values
 * go to the RequestParamThreadLocal store, and data-verify failures may abort the read with
 * SecurityUrlParamRuleException. Client address lookups, including the proxy headers themselves,
 * are answered by a configurable search over forwarding headers.
 */
package com.zalmevel.common.security.framework.webcontainer;

import com.zalmevel.common.mybatis.sqlinjection.interceptor.RequestParamThreadLocal;
import com.zalmevel.common.security.framework.SecurityService;
import com.zalmevel.common.security.json.HutoolJSONArray;
import com.zalmevel.common.security.json.HutoolJsonObject;
import com.zalmevel.common.security.json.JSONArrayInterface;
import com.zalmevel.common.security.json.JSONInterface;
import com.zalmevel.common.security.rpc.SecurityConfigInfo;
import com.zalmevel.common.security.rules.sql.SqlCleanRule;
import com.zalmevel.common.security.rules.xss.XssCleanRule;
import com.zalmevel.common.security.transfer.WeaverCrypto;
import com.zalmevel.common.security.util.HutoolJsonUtils;
import com.zalmevel.common.security.util.SecurityKey;
import com.zalmevel.common.security.util.SecurityUrlParamRuleException;
import com.zalmevel.common.security.util.SecurityUtil;
import com.zalmevel.common.security.util.SecurityXmlReader;
import com.zalmevel.common.security.util.StringUtil;
import com.zalmevel.common.security.util.ThreadLocalManager;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 自定义请求类 这个主要是对于普通字符串做处理
 */
public class HttpServletRequestWeaver extends HttpServletRequestWrapper {
    // xss配置文件
    private XssCleanRule xssCleanRule;

    // sql配置文件
    private SqlCleanRule sqlCleanRule;

    private static final Logger logger = LoggerFactory.getLogger(HttpServletRequestWeaver.class);

    // 是否过滤xss
    private boolean isEnableXssFilter;

    // 是否过滤sql
    private boolean isEnableSqlFilter;
    
    //是否进行入参校验
    private boolean isEnableDataVerify = false; 
    
 // 是否加解密传输
    private boolean isEnableTransfer;

    /**
     * HTTP method of the request, captured once and passed to every value decryption.
     */
    private String method;

    /**
     * Decrypted transfer key, filled lazily by the first decrypt call that has a usable encryptKey
     * header and reused for the rest of the request.
     */
    private SecurityKey securityKey;

    /**
     * Optional; dataVerify logs rule violations through it only when it is set.
     */
    private SecurityService securityService;

    private String url;

    /**
     * Request body buffered by the constructor; stays null when nothing was captured, and
     * getInputStream replaces it with plaintext when the JSON body carries an __encryptData__
     * field.
     */
    private byte[] bytes = null;

    public boolean isEnableDataVerify() {
		return isEnableDataVerify;
	}

	public void setEnableDataVerify(boolean enableDataVerify) {
		this.isEnableDataVerify = enableDataVerify;
	}

	public SecurityService getSecurityService() {
		return securityService;
	}

	public void setSecurityService(SecurityService securityService) {
		this.securityService = securityService;
	}

    /**
     * Each shorter constructor delegates to the next one and passes false for every flag it leaves
     * out.
     */
    public HttpServletRequestWeaver(HttpServletRequest request, boolean isEnableXssFilter, boolean isEnableSqlFilter) {
        this(request, isEnableXssFilter, isEnableSqlFilter, false);
    }

    public HttpServletRequestWeaver(HttpServletRequest request, boolean isEnableXssFilter, boolean isEnableSqlFilter, boolean isEnableTransfer) {
    	this(request, isEnableXssFilter, isEnableSqlFilter, isEnableTransfer, false);
    }
    
    public HttpServletRequestWeaver(HttpServletRequest request, boolean isEnableXssFilter, boolean isEnableSqlFilter, boolean isEnableTransfer, boolean isEnableScanFilter) {
        this(request, isEnableXssFilter, isEnableSqlFilter, isEnableTransfer, isEnableScanFilter, false);
    }

    /**
     * isEnableScanFilter is not stored; it only decides whether the body gets buffered.
     */
    public HttpServletRequestWeaver(HttpServletRequest request, boolean isEnableXssFilter, boolean isEnableSqlFilter, boolean isEnableTransfer, boolean isEnableScanFilter, boolean isEnableDataVerify) {
        super(request);
        this.url = request.getRequestURI();
        this.xssCleanRule = new XssCleanRule();
        this.sqlCleanRule = new SqlCleanRule();
        this.method = request.getMethod();
        this.isEnableXssFilter = isEnableXssFilter;
        this.isEnableSqlFilter = isEnableSqlFilter;
        this.isEnableTransfer = isEnableTransfer;
        this.isEnableDataVerify = isEnableDataVerify;
        this.encryptKey = request.getHeader("encryptKey");
        // The body is read here only when some later step needs it, because a servlet input stream
        // can be consumed once and getInputStream must replay the saved bytes.
        if(isEnableXssFilter() || isEnableScanFilter || isEnableSqlFilter() || isEnableDataVerify || StringUtils.isNotBlank(encryptKey)) {
	        // A missing Content-Type becomes "" so that the branches below can test it without a
	        // null check.
	        String contentType = StringUtils.defaultIfEmpty(super.getHeader("Content-Type"),"");
	        try {
		        // An empty content type is buffered too; getInputStream later decides from the
		        // first character whether it is JSON or XML.
		        if ("".equals(contentType)) {
		        	// 把inputStream存下来
		        	bytes = IOUtils.toByteArray(super.getInputStream());
		        	isEmptyContentType = true;
		        } else if (contentType.toLowerCase().contains("application/xml")) {
		        	bytes = IOUtils.toByteArray(super.getInputStream());
		        	isXmlRequest = true;
		        } else if (contentType.toLowerCase().indexOf("application/json") != -1) {
		            //大小写不区分
		            bytes = IOUtils.toByteArray(super.getInputStream());
		            this.isJsonRequest = true;
		        }
		        
		        if (bytes != null) {
		        	// The limit is 5 * 1024 * 1024 = 5,242,880 bytes; larger bodies are still
		        	// kept, only flagged and logged with the size in whole megabytes, e.g.
		        	// 7,340,032 bytes logs as 7.
		        	if(bytes.length > 5 * 1024 * 1024) {
		        		isBigStream = true;
		        		logger.info("发现大数据流（>5M)：url:{}, length:{}M", super.getRequestURL(), bytes.length / 1024 / 1024);
		        	}
		        }
	        } catch (Exception e) {
	        	// A read failure leaves bytes null, so getInputStream falls back to the wrapped
	        	// stream.
	        	logger.error("数据流读取错误", e);
	        }
        }
    }

    /**
     * Plain getHeader always goes through the rewriting and cleaning path below; callers that need
     * the raw value use getHeader(name, true).
     */
    @Override
    public String getHeader(String name) {
        return this.getHeader(name, false);
    }

    public String getHeader(String name, boolean isOrigin) {
        String value = super.getHeader(name);
        // The three forwarding headers are answered with the resolved client address instead of
        // their raw text; getRemoteAddrProxy reads them through super.getHeaders, so this does not
        // loop back into getHeader.
        if (isOrigin == false && ("x-forwarded-for".equalsIgnoreCase(name) || "Proxy-Client-IP".equalsIgnoreCase(name) || "WL-Proxy-Client-IP".equalsIgnoreCase(name))) {
            return this.getRemoteAddr();
        }
        // Null and empty values return before any verification, cleaning or registration.
        if (StringUtils.isEmpty(value)) {
            return value;
        }
        if(isOrigin) {
            return value;
        }
        // May throw SecurityUrlParamRuleException before any cleaning when data verification is
        // set to reject.
        dataVerify(name, value);
        String cleanValue = value;
        // XSS cleaning runs on the raw value and the SQL check below then sees the cleaned value.
        if (isEnableXssFilter() && !SecurityUtil.isIgnoreSecurityCheck(null, this.url, name, value, "XSS")) {
            cleanValue = HttpServletRequestWeaver.this.jsonClean(name, value);
        }
        // For headers only a single quote or a percent sign marks the value as SQL-suspect, a
        // narrower test than the character pattern used for parameters.
        if (isEnableSqlFilter() && !SecurityUtil.isIgnoreSecurityCheck(null, this.url, name, cleanValue, "SQL") && StringUtils.isNotBlank(cleanValue) && (cleanValue.contains("'") || cleanValue.contains("%"))) {
            RequestParamThreadLocal.addParameter(name, cleanValue);
        }
        return cleanValue;
    }

    @Override
    public String getParameter(String name) {
        return getParameter(name, false);
    }

    /**
     * Same pipeline as getHeader(name, isOrigin) except that the value is decrypted first, so even
     * the isOrigin path returns plaintext.
     */
    public String getParameter(String name, boolean isOrigin) {
        String value = super.getParameter(name);
        if (StringUtils.isEmpty(value)) {
            return value;
        }
        value = decrypt(value);
        if(isOrigin) {
            return value;
        }
        dataVerify(name, value);
        String cleanValue = value;
        if (isEnableXssFilter() && !SecurityUtil.isIgnoreSecurityCheck(null, this.url, name, value, "XSS")) {
            cleanValue = HttpServletRequestWeaver.this.jsonClean(name, value);
        }
        // Only non-blank cleaned values that hit the special-character pattern are registered,
        // keyed by parameter name.
        if (isEnableSqlFilter() && !SecurityUtil.isIgnoreSecurityCheck(null, this.url, name, cleanValue, "SQL") && StringUtils.isNotBlank(cleanValue) && StringUtil.matches(cleanValue, "[!%^*()-<>+=`\\s'\\|]")) {
            RequestParamThreadLocal.addParameter(name, cleanValue);
        }
        return cleanValue;
    }

    /**
     * Verification is reported by exception: the boolean returned by isIgnoreSecurityCheck is
     * ignored, and only SecurityUrlParamRuleException changes the outcome.
     */
    private void dataVerify(String param, String value) {
    	// Skips quietly when verification is off or either the name or the value is blank.
    	if (!isEnableDataVerify || StringUtils.isBlank(param) || StringUtils.isBlank(value)) {
            return;
        }
        try {
            SecurityUtil.isIgnoreSecurityCheck(securityService.getDataVerifyConfig(), TenantRpcContext.getCurrentTenantKey(), this.url, param, value, "DATA_VERIFY");
        } catch (SecurityUrlParamRuleException supre) {
            // When no SecurityService is set the violation is not logged, but the rethrow rule
            // below still applies.
            if(securityService != null) {
                securityService.logSecurityEvent(supre.getJsonObject(), this, null, "DATA_VERIFY");
            }
            // 如果配置不处理入参校验，则直接抛异常
            if(ThreadLocalManager.getDataVerifyHandleWay()) {
                throw supre;
            }
        }
    }
    
    /**
     * Builds a new map rather than returning the wrapped one, so callers see decrypted and
     * XSS-cleaned values while the wrapped request's map is not replaced.
     */
    @Override
    public Map<String, String[]> getParameterMap() {
        Map<String, String[]> paramsMap = super.getParameterMap();
        if (paramsMap == null) {
            return paramsMap;
        }
        Map<String, String[]> newParamsMap = new HashMap<String, String[]>();
        Set<String> keySet = paramsMap.keySet();
        // The XSS ignore decision is taken once per key with a null value, while the SQL ignore
        // check below is also per key.
        for (String key : keySet) {
            Object value = paramsMap.get(key);
            if (value instanceof String[]) {
                String[] rawVals = (String[]) value;
                String[] safeVals = new String[rawVals.length];
                JSONArrayInterface jsonArray = new HutoolJSONArray();
                
                // 判断配置指定API是否忽略XSS
                boolean isIgnoreXss = SecurityUtil.isIgnoreSecurityCheck(TenantRpcContext.getCurrentTenantKey(), this.url, key, null, "XSS");
                
                // Each value is decrypted and written back into rawVals so that verification,
                // cleaning and the SQL check all work on plaintext.
                for (int i = 0; i < rawVals.length; i++) {
                    rawVals[i] = decrypt(rawVals[i]);
                    dataVerify(key, rawVals[i]);
                    // 参数值为null，不进行处理。
                    if (rawVals[i] != null && isEnableXssFilter() && !isIgnoreXss) {
                        // Null entries skip cleaning and are copied through as null.
                        safeVals[i] = jsonClean(key, rawVals[i]);
                    } else {
                        safeVals[i] = rawVals[i];
                    }
                    // 参数值为null或空串时，不再参与检查。
                    if (rawVals[i] != null && !"".equals(rawVals[i])) {
                        // The pattern is tested on the cleaned value and the cleaned value is
                        // collected, e.g. a value "a'b" that survives cleaning is added to the
                        // array for this key.
                        if (StringUtils.isNotBlank(safeVals[i]) && StringUtil.matches(safeVals[i], "[!%^*()-<>+=`\\s'\\|]")) {
                            jsonArray.add(safeVals[i]);
                        }
                    }
                }
                // KeyValue类型参数可能含有特殊字符，加入jsonArray
                if (!jsonArray.isEmpty() && isEnableSqlFilter() && !SecurityUtil.isIgnoreSecurityCheck(null, this.url, key, null, "SQL")) {
                    // Registered only when at least one value of the key was collected.
                    RequestParamThreadLocal.addParameter(key, jsonArray);
                }

                newParamsMap.put(key, safeVals);
            } else {
                // Non-array entries are wrapped in a one-element array so the result keeps the
                // String[] value type.
                newParamsMap.put(key, new String[]{(String) value});
            }
        }
        return newParamsMap;
    }

    @Override
    public String[] getParameterValues(String name) {
        String[] params = super.getParameterValues(name);
        if (params == null) { // 注意! 此处不是isEmpty
            return params;
        }
        String[] newParams = new String[params.length];
        JSONArrayInterface jsonArray = new HutoolJSONArray();
        // Each value is decrypted in place before verification and cleaning, as in
        // getParameterMap.
        for (int i = 0; i < params.length; i++) {
        	params[i] = decrypt(params[i]);
        	dataVerify(name, params[i]);
            // Unlike getParameterMap, the XSS ignore rule is asked per value here.
            if (isEnableXssFilter() && !SecurityUtil.isIgnoreSecurityCheck(null, this.url, name, params[i], "XSS")) {
                newParams[i] = jsonClean(name, params[i]);
            } else {
                newParams[i] = params[i];
            }
            // 参数值为null或空串时，不再参与检查。
            if (params[i] != null && !"".equals(params[i])) {
                // The pattern is tested on the decrypted value before cleaning, but the cleaned
                // value is what gets collected.
                if (StringUtils.isNotBlank(params[i]) && StringUtil.matches(params[i], "[!%^*()-<>+=`\\s'\\|]")) {
                    jsonArray.add(newParams[i]);
                }
            }
        }
        // KeyValue类型参数可能含有特殊字符，加入jsonArray
        if (isEnableSqlFilter() && !SecurityUtil.isIgnoreSecurityCheck(null, this.url, name, null, "SQL")) {
            // The array is registered even when it is empty, as long as SQL filtering applies to
            // this name.
            RequestParamThreadLocal.addParameter(name, jsonArray);
        }
        return newParams;
    }

    /**
     * Recursively visits every element below the given list, depth first, registering element text
     * that hits the SQL pattern under the element's own name.
     */
    private void getAllElements(List<Element> childElements) {
        for (Element ele : childElements) {
            String eleText = ele.getTextTrim();
            // The trimmed text decides whether to register, but the untrimmed text is what gets
            // stored.
            if (eleText != null && !"".equals(eleText) && StringUtil.matches(eleText, "[!%^*()-<>+=`\\s'\\|]")) {
                RequestParamThreadLocal.addParameter(ele.getName(), ele.getText());
            }
            if (ele.elements().size() > 0) {
                getAllElements(ele.elements());
            }
        }
    }

    /**
     * Whether parsing succeeds or fails, the caller gets a new stream over the same unchanged
     * bytes; parsing only feeds the SQL-suspect collection.
     */
    public ServletInputStream parseXml() {
        ByteArrayInputStream bais;
        Document doc;
        SecurityXmlReader securityXmlReader;
        InputStream bis = null;
        try {
            // bytes must be non-null here; the callers in getInputStream only reach this after
            // checking that.
            bis = new ByteArrayInputStream(bytes);
            securityXmlReader = new SecurityXmlReader();
            doc = securityXmlReader.read(bis);
            // A null document means nothing is registered and the bytes are replayed as they are.
            if (doc != null) {
                Element root = doc.getRootElement(); // 指向根节点
                getAllElements(root.elements());
            }
            bais = new ByteArrayInputStream(bytes);
            return new DelegatingServletInputStream(bais);
        } catch (Exception e) {
            // Parse errors are swallowed so that an unparseable XML body still reaches the
            // application.
            bais = new ByteArrayInputStream(bytes);
            return new DelegatingServletInputStream(bais);
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception ignore) {
                }
            }
        }

    }

    // json对象
    @Override
    public ServletInputStream getInputStream() throws IOException {
        // json and jsonArray hold whichever form the body parsed into; at most one of them is
        // non-null when the walk below starts.
        JSONInterface json = null;
        JSONArrayInterface jsonArray = null;
        // An empty or missing buffer falls through to the wrapped stream at the end.
        if (bytes != null && bytes.length != 0) {
            String str = new String(bytes, "UTF-8");
            String oriStr = str;
            String cleanStr = str;
            // Whitespace is stripped only for detection and only when the text neither starts nor
            // ends with a brace or bracket, e.g. "\n{\"a\":1}\n" becomes "{\"a\":1}" and is then
            // recognised as JSON.
            if (!str.startsWith("{") && !str.startsWith("[") && !str.endsWith("}") && !str.endsWith("]")) {
                cleanStr = StringUtil.replace(str, "\\s", "");
            }
            // With no content type the first character decides: a brace or bracket marks the body
            // as JSON, anything else goes to the XML path.
            if (isEmptyContentType) {
                if (cleanStr.startsWith("{") || cleanStr.startsWith("[")) {
                	isJsonRequest = true;
                } else {
                    return parseXml();
                }
            }
            try {
                // An object needs both a leading "{" and a trailing "}", while an array needs only
                // a leading "[".
                if (isJsonRequest && cleanStr.startsWith("{") && cleanStr.endsWith("}")) {
                    json = HutoolJsonUtils.parseObjectToJsonObject(str);
                } else if (isJsonRequest && cleanStr.startsWith("[")) {
                    jsonArray = HutoolJsonUtils.parseObjectToJsonArray(str);
                } else if (isEmptyContentType == false && isXmlRequest) {
                    return parseXml();
                }
            } catch (Exception e) {
                logger.error("警告：数据流解析出现错误", e);
                // Parse failures are logged and rethrown, so a malformed JSON body fails the read
                // instead of reaching the application.
                throw e;
            }
            try {
                boolean isNeedXssFilter = false;
                if (json != null) {
                    // Only a JSON object can carry an encrypted envelope; arrays and XML bodies
                    // skip this step.
                    if (json.containsKey("__encryptData__")) {
                        // decrypt returns the input unchanged when no encryptKey header is present
                        // or decryption fails, so the field's own text is used then.
                        String decryptValue = decrypt(json.getString("__encryptData__"));
                        oriStr = decryptValue;
                        if (!StringUtils.isEmpty(decryptValue)) {
                            cleanStr = decryptValue;
                            // Whitespace is stripped for detection only when the decrypted text
                            // does not already start with a brace or bracket.
                            if (!(cleanStr.startsWith("{") || cleanStr.startsWith("["))) {
                                cleanStr = StringUtil.replace(decryptValue, "\\s", "");
                            }
                            // From here on the replayed stream and getParamsInfo carry the
                            // decrypted plaintext instead of the envelope.
                            bytes = decryptValue.getBytes(StandardCharsets.UTF_8);

                            // Placeholders are applied only to the text that is parsed; bytes
                            // above already hold the decrypted text without them.
                            decryptValue = replaceKeyword(decryptValue);

                            try {
                                if (cleanStr.startsWith("{")) {
                                    json = HutoolJsonUtils.parseObjectToJsonObject(decryptValue);
                                    jsonArray = null;
                                } else if (cleanStr.startsWith("[")) {
                                    jsonArray = HutoolJsonUtils.parseObjectToJsonArray(decryptValue);
                                    json = null;
                                } else {
                                    // Decrypted text that is neither an object nor an array is
                                    // handled as XML from the new bytes.
                                    return parseXml();
                                }
                            } catch (Exception e) {
                                logger.error("警告：解密数据解析出现异常  ", e);
                                throw e;
                            }
                        }
                        // The decrypted text, with placeholders applied, becomes the input for the
                        // XSS cleaning below.
                        str = decryptValue;
                    } 
                }
                String prettyString = oriStr;
                // The whole body is tested under the pseudo parameter name _all_param_, so one
                // ignore rule can switch off XSS cleaning for the entire body of this URL.
                if (isEnableXssFilter() && !SecurityUtil.isIgnoreSecurityCheck(null, this.url, "_all_param_", null, "XSS")) {
                    isNeedXssFilter = true;
                }

                ByteArrayInputStream bais;
                if (json != null) {
                    lastStartPos = -1;
                    JSONInterface newJson = new HutoolJsonObject();
                    JSONInterface paramJson = new HutoolJsonObject();
                    // The tree walk only collects values into paramJson and runs data
                    // verification, so it is skipped when neither SQL filtering nor verification
                    // is on.
                    if (isEnableDataVerify() || isEnableSqlFilter()) {
                    	clean(json, newJson, paramJson);
					}
                    
                    if (isNeedXssFilter && xssCleanRule.needClean(oriStr)) {
                        prettyString = xssCleanRule.cleanXss(str);
                    }
                    
                    // Collected suspect values are registered together under the single name
                    // innerParamJson.
                    if (!paramJson.isEmpty()) {
                        RequestParamThreadLocal.addParameter("innerParamJson", paramJson);
                    }

                    // The stream is rebuilt from bytes, which hold either the original body or its
                    // decrypted form.
                    bais = new ByteArrayInputStream(bytes);
                    return new DelegatingServletInputStream(bais);
                } else if (jsonArray != null) {
                    lastStartPos = -1;
                    JSONArrayInterface newJson = new HutoolJSONArray();
					JSONInterface paramJson = new HutoolJsonObject();
					if (isEnableDataVerify() || isEnableSqlFilter()) {
						clean(jsonArray, newJson, paramJson);
					}
                    
                    if (isNeedXssFilter && xssCleanRule.needClean(oriStr)) {
                        prettyString = xssCleanRule.cleanXss(str);
                    }
                    
					if (!paramJson.isEmpty()) {
                        RequestParamThreadLocal.addParameter("innerParamJson", paramJson);
                    }
                }

                // Also reached when a JSON content type carries text that is neither an object nor
                // an array; the buffered bytes are replayed unchanged.
                bais = new ByteArrayInputStream(bytes);
                return new DelegatingServletInputStream(bais);
            } catch (Exception e) {
                logger.error("数据处理异常", e);
                throw e;
            }
        }

        // Used only when nothing was buffered.
        return super.getInputStream();
    }

    /**
     * Set by the constructor from the content type, or by getInputStream when an empty content
     * type turns out to hold JSON.
     */
    boolean isJsonRequest = false;
    private boolean isXmlRequest = false;
    private boolean isEmptyContentType = false;
	private WeaverCrypto weaverCrypto;

	public byte[] getBytes() {
        return bytes;
    }

    /**
     * Blank input is returned as it is; otherwise the XSS rule cleans the value only when it
     * reports that cleaning is needed.
     */
    private String jsonClean(String param, String jsonStr) {
        if (StringUtils.isBlank(jsonStr)) {
            return jsonStr;
        }
        //过滤xss
        if (xssCleanRule.needClean(jsonStr)) {
            return xssCleanRule.cleanXss(param, jsonStr);
        }
        return jsonStr;
    }

    /**
     * Words that replaceKeyword suffixes with REPLACEMENT before parsing; the static block adds
     * "class" as its only entry.
     */
    private static final List<String> KEY_WORDS = new ArrayList<String>();
    private static final String REPLACEMENT = "__REPLACEMENT";
    private static final String EMPTY_JSONARRAY = "\"[EMPTY_JSONARRAY]\"";
    private static final String EMPTY_JSONOBJECT = "\"{\\\"EMPTY_JSONOBJECT\\\":\\\"EMPTY_JSONOBJECT\\\"}\"";
    private static final String CR = "__cr__";
    private static final String LF = "__lf__";
    private static final String CR1 = "__cr1__";
    private static final String LF1 = "__lf1__";
    private static final String NBSP = "__nbsp__";
    /**
     * Matches brace tokens like {abc:+12} or {Xy:-3}: one to ten letters, a colon, a sign
     * character from the class and one to eleven digits.
     */
    private final static Pattern xxbRegexp = Pattern.compile("(\\{[a-zA-Z]{1,10}:[\\+|-][0-9]{1,11}\\})", Pattern.CASE_INSENSITIVE);

    private static final String XXB_REPLACEMENT = "XXB_REPLACEMENT";
    /**
     * Placeholder names produced by replaceKeyword mapped to the brace tokens they replaced;
     * recoverKeyword uses it to put them back.
     */
    private Map<String, String> replaceMap = new HashMap<String, String>();
    private static final String TAN_KE_EMPTY_JSONARRAY = "\"[{\\\"EMPTY_JSONOBJECT2\\\":\\\"EMPTY_JSONOBJECT2\\\"}";

    static {
        KEY_WORDS.add("class");
    }

    /**
     * Rewrites JSON text into a placeholder form before parsing: "null" keys and null literals
     * become marked strings, escaped line breaks and &nbsp; become tokens, and brace tokens are
     * swapped out, e.g. "\"a\":null" turns into "\"a\":\"null__REPLACEMENT\"".
     */
    private String replaceKeyword(String str) {
        // Keys named "null" are renamed in both escaped and plain form before the needClean check,
        // so this happens even when no further cleaning is needed.
        str = StringUtils.replace(str, "\\\"null\\\":", "\\\"null" + REPLACEMENT + "\\\":");
        str = StringUtils.replace(str, "\"null\":", "\"null" + REPLACEMENT + "\":");
        // All other replacements run only when the XSS rule reports that the text needs cleaning.
        if (!xssCleanRule.needClean(str)) {
            return str;
        }
        // Plain substring replacement, so "class" is also suffixed inside longer words such as
        // "subclass".
        for (String keyword : KEY_WORDS) {
            str = StringUtils.replace(str, keyword, keyword + REPLACEMENT);
        }

        // Quoted empty objects and arrays are turned into non-empty marker strings.
        str = StringUtils.replace(str, "\"{}\"", EMPTY_JSONOBJECT);
        str = StringUtils.replace(str, "\"[]\"", EMPTY_JSONARRAY);
        str = StringUtils.replace(str, "\"[{}", TAN_KE_EMPTY_JSONARRAY);
        str = StringUtils.replace(str, "\\\":null", "\\\":\\\"null" + REPLACEMENT + "\\\"");
        // The escaped form is replaced on the line above first, so here only unescaped null
        // literals are left to turn into the marker string.
        str = StringUtils.replace(str, ":null", ":\"null" + REPLACEMENT + "\"");
        // The double-backslash form has to be replaced before the single-backslash form below;
        // otherwise the shorter pattern would also match the tail of the longer one.
        str = StringUtils.replace(str, "\\\\n", CR);
        str = StringUtils.replace(str, "\\\\r", LF);
        str = StringUtils.replace(str, "\\n", CR1);
        str = StringUtils.replace(str, "\\r", LF1);
        str = StringUtils.replace(str, "&nbsp;", NBSP);
        // Each run of four backslash characters becomes eight.
        str = StringUtils.replace(str, "\\\\\\\\", "\\\\\\\\\\\\\\\\");

        // 可恶的{iii:XXX}
        int i = 0;
        // Each brace token is replaced with XXB_REPLACEMENT_0, XXB_REPLACEMENT_1 and so on, and
        // the original is kept in replaceMap under that name.
        Matcher m = xxbRegexp.matcher(str);
        StringBuffer sb = new StringBuffer();
        String group = "";
        while (m.find()) {
            group = m.group(1);
            // The counter starts at 0 on every call, so a later call overwrites entries from an
            // earlier call that used the same numbers.
            this.replaceMap.put(XXB_REPLACEMENT + "_" + i, group);
            m.appendReplacement(sb, XXB_REPLACEMENT + "_" + i);
            i++;
        }
        m.appendTail(sb);
        // With no match the input is returned directly instead of the rebuilt buffer.
        return i == 0 ? str : sb.toString();
    }
    
    /**
     * Reverses replaceKeyword; each placeholder is also undone in its lower-case form.
     */
    private String recoverKeyword(String str) {
        // The "null" key markers are restored before the needClean check, matching replaceKeyword,
        // which sets them before the same check.
        str = StringUtils.replace(str, "\\\"null" + REPLACEMENT + "\\\":", "\\\"null\\\":");
        str = StringUtils.replace(str, ("\\\"null" + REPLACEMENT + "\\\":").toLowerCase(Locale.US), "\\\"null\\\":");
        str = StringUtils.replace(str, "\"null" + REPLACEMENT + "\":", "\"null\":");
        str = StringUtils.replace(str, ("\"null" + REPLACEMENT + "\":").toLowerCase(Locale.US), "\"null\":");
        // Stops here when the XSS rule sees nothing left to clean, leaving the other placeholders
        // in place.
        if (!xssCleanRule.needClean(str)) {
            return str;
        }
        for (String keyword : KEY_WORDS) {
            str = StringUtils.replace(str, keyword + REPLACEMENT, keyword);
            str = StringUtils.replace(str, keyword + REPLACEMENT.toLowerCase(Locale.US), keyword);
        }

        // Marker strings go back to quoted empty objects and arrays.
        str = StringUtils.replace(str, EMPTY_JSONOBJECT, "\"{}\"");
        str = StringUtils.replace(str, EMPTY_JSONOBJECT.toLowerCase(Locale.US), "\"{}\"");
        str = StringUtils.replace(str, EMPTY_JSONARRAY, "\"[]\"");
        str = StringUtils.replace(str, EMPTY_JSONARRAY.toLowerCase(Locale.US), "\"[]\"");
        str = StringUtils.replace(str, TAN_KE_EMPTY_JSONARRAY, "\"[{}");
        str = StringUtils.replace(str, TAN_KE_EMPTY_JSONARRAY.toLowerCase(Locale.US), "\"[{}");
        str = StringUtils.replace(str, "\\\":\\\"null" + REPLACEMENT + "\\\"", "\\\":null");
        str = StringUtils.replace(str, ("\\\":\\\"null" + REPLACEMENT + "\\\"").toLowerCase(Locale.US), "\\\":null");
        str = StringUtils.replace(str, ":\"null" + REPLACEMENT + "\"", ":null");
        str = StringUtils.replace(str, (":\"null" + REPLACEMENT + "\"").toLowerCase(Locale.US), ":null");
        // This step also turns an escaped quoted "null" into a bare null, which replaceKeyword
        // never produced.
        str = StringUtils.replace(str, "\\\"null\\\"", "null");
        str = StringUtils.replace(str, CR, "\\\\n");
        str = StringUtils.replace(str, LF, "\\\\r");
        str = StringUtils.replace(str, CR1, "\\n");
        str = StringUtils.replace(str, LF1, "\\r");
        str = StringUtils.replace(str, NBSP, "&nbsp;");
        // Brace tokens are restored last from the map filled during replaceKeyword.
        if (!this.replaceMap.isEmpty()) {
            Set<String> keys = replaceMap.keySet();
            for (String key : keys) {
                str = StringUtils.replace(str, key, replaceMap.get(key));
            }
        }


        return str;
    }

    private int lastStartPos = -1;

    /**
     * Walks a JSON object and collects SQL-suspect string values into paramJson under their keys,
     * running data verification on each string; newJson is returned as it was passed in.
     */
    private JSONInterface clean(JSONInterface json, JSONInterface newJson, JSONInterface paramJson) {
        JSONInterface nJson;
        JSONArrayInterface nJsonArray;

        for (String k : json.keySet()) {

            // nested turns raw Map and List values into the wrapper types tested below.
            Object value = nested(json.get(k));
            if (value instanceof String) {
                String newValue = (String) value;
                // A string that starts with "{" is treated as embedded JSON and walked with its
                // own collector.
                if (newValue.startsWith("{")) {
                    nJson = new HutoolJsonObject();
                    JSONInterface pJson = new HutoolJsonObject();
                    try {
                        // On success the child's collected values are stored under this key as the
                        // child collector's string form.
                        nJson = clean(HutoolJsonUtils.parseObjectToJsonObject(newValue), nJson, pJson);
                        paramJson.put(k, pJson.toString());
                    } catch (Exception e) {
                    	// If the text is not valid JSON it falls back to the plain-string checks.
                    	dataVerify(k, newValue);
    					if (isEnableSqlFilter() && !SecurityUtil.isIgnoreSecurityCheck(null, this.url, k, null, "SQL") && StringUtil.matches(newValue, "[!%^*()-<>+=`\\s'\\|]")) {
    						paramJson.put(k, newValue);
    					}
                    }
                } else {
                	// Numbers, booleans and other non-string scalars never reach this branch and
                	// are not checked.
                	if (isEnableSqlFilter() && !SecurityUtil.isIgnoreSecurityCheck(null, this.url, k, newValue, "SQL")) {
    					if (StringUtil.matches(newValue, "[!%^*()-<>+=`\\s'\\|]")) {
    						paramJson.put(k, newValue);
    					}
    				}
                	// Verification runs after the SQL check, so a rejected value may already be in
                	// paramJson when the exception is thrown.
                	dataVerify(k, newValue);
                }

            } else if (value instanceof JSONInterface) {
                // A nested object gets its own collector, stored under its key in the parent
                // collector as a string.
                nJson = new HutoolJsonObject();
                JSONInterface pJson = new HutoolJsonObject();
                nJson = clean((JSONInterface) value, nJson, pJson);
                paramJson.put(k, pJson.toString());
            } else if (value instanceof JSONArrayInterface) {
                // Arrays share the parent collector, so values found inside them are stored flat
                // in paramJson under their own keys.
                nJsonArray = new HutoolJSONArray();
                if (isEnableDataVerify() || isEnableSqlFilter()) {
                    nJsonArray = clean((JSONArrayInterface) value, nJsonArray, paramJson);
                }
                // The whole array's text is also tested as one string and, when it hits the
                // pattern, stored under the array's key.
                if(isEnableSqlFilter() && !SecurityUtil.isIgnoreSecurityCheck(null, this.url, k, null, "SQL")){
                	String kValue = json.getString(k);
                	if(StringUtil.matches(kValue, "[!%^*()-<>+=`\\s'\\|]")) {
                        paramJson.put(k, kValue);
                	}
                }
            }
        }
        return newJson;
    }

    /**
     * Only object and array elements are visited; strings directly inside an array are covered by
     * the object walk's check of the array's whole text.
     */
    private JSONArrayInterface clean(JSONArrayInterface json, JSONArrayInterface newJson, JSONInterface paramJson) {
        JSONInterface nJson;
        JSONArrayInterface nJsonArray;

        final int len = json.size();
        Object value;
        for (int i = 0; i < len; i++) {
            // Elements are converted the same way as object values before their type is tested.
            value = nested(json.get(i));
            if (value instanceof JSONInterface) {
                nJson = new HutoolJsonObject();
                clean((JSONInterface) value, nJson, paramJson).toString();
            } else if (value instanceof JSONArrayInterface) {
                nJsonArray = new HutoolJSONArray();
                clean((JSONArrayInterface) value, nJsonArray, paramJson).toString();
            }
        }

        return newJson;
    }

    /**
     * A value of a parsed body as the clean methods read it: the JSON wrappers hand out fastjson's
     * own objects and arrays, which are wrapped again here.
     */
    private static Object nested(Object value) {
        // Maps become object wrappers and lists become array wrappers; other values are returned
        // as they are.
        if (value instanceof Map) {
            return HutoolJsonUtils.parseObjectToJsonObject(value);
        }
        return value instanceof List ? HutoolJsonUtils.parseObjectToJsonArray(value) : value;
    }

    public boolean isEnableXssFilter() {
        return isEnableXssFilter;
    }

    public void setEnableXssFilter(boolean enableXssFilter) {
        isEnableXssFilter = enableXssFilter;
    }

    private boolean isEnableSqlFilter() {
        return isEnableSqlFilter;
    }

    public void setEnableSqlFilter(boolean enableSqlFilter) {
        isEnableSqlFilter = enableSqlFilter;
    }

    /**
     * The same pattern appears as a literal throughout the class; its character class includes the
     * range from ')' to '<', which also covers the digits and ',', '.', '/', ':' and ';'.
     */
    private static final String REGEXP = "[!%^*()-<>+=`\\s'\\|]";

    /**
     * Falls back to the container's address if the proxy-aware lookup throws.
     */
    @Override
    public String getRemoteAddr() {
        try {
            String remoteAddr = getRemoteAddrProxy();
            return remoteAddr;
        } catch (Exception e) {
            logger.error("获取IP失败，采用默认方式获取。", e);
            return super.getRemoteAddr();
        }
    }
    
    private String getIpByPos(String ip) {
    	if (StringUtils.isBlank(ip)) {
			return ip;
		}
    	if(pos != 0) {
			if(ip.indexOf(",")>=0) {
				// The text after the first comma is taken and, if further entries follow, it is
				// cut at the next comma.
				if(pos == 1) {
					try {
						if(ip.indexOf(",") >= 0) {
							ip = ip.substring(ip.indexOf(",")+1);
							if(ip.contains(",")) {
								ip = ip.substring(0, ip.indexOf(",")).trim();
							}
						}
					}catch(Exception e) {
						logger.error(ip,e);
					}
				}else if(pos == -1) {
					//取倒数第一个IP地址
					try {
						// Takes the text after the last comma.
						ip = ip.substring(ip.lastIndexOf(",")+1).trim();
					}catch(Exception e) {
						logger.error(ip,e);
					}
				}else {
					//取倒数第二个IP地址
					try {
						// Drops the last entry, then takes the last of what remains.
						ip = ip.substring(0, ip.lastIndexOf(",")).trim();
						if(ip.contains(",")) {
							ip = ip.substring(ip.lastIndexOf(",")+1).trim();
						}
					}catch(Exception e) {
						logger.error(ip,e);
					}
				}
			}
			if(ip.indexOf(":")>-1 && ip.indexOf(":") == ip.lastIndexOf(":")) {
				ip = ip.substring(0, ip.indexOf(":"));
			}
    	} else {
			// With pos 0 the value is cut before the first comma and then before the first colon.
			if(ip.indexOf(",")>=0) {
				ip = ip.substring(0, ip.indexOf(","));
			}
			if(ip.indexOf(":")>-1) {
				ip = ip.substring(0, ip.indexOf(":"));
			}
		}
		return ip;
	}
    //如果经过代理，则remoteAddr为代理服务器的地址，然后再从HEADER中获取地址
    
    private String remoteAddr = "";
    private String proxyType = "proxy";
    private int pos = -1;
    private String proxyIp = "";
    private String isForceIp = "false";
    /**
     * Resolves the client address: "single" mode uses the connection address; otherwise a
     * configured header is tried first, then RemoteIp, x-forwarded-for, Proxy-Client-IP and
     * WL-Proxy-Client-IP, then the connection address, with private addresses replaced by a public
     * one seen along the way.
     */
    private String getRemoteAddrProxy() {
        //从服务器查找代理情况
    	Map<String, Object> securityClientAddrConfig = SecurityConfigInfo.getSecurityClientAddrConfig();
    	// Without configuration the field defaults apply: proxy mode, no custom header, pos -1
    	// (last entry) and an empty proxy list.
    	if(securityClientAddrConfig != null && !securityClientAddrConfig.isEmpty()) {
    		proxyType = StringUtils.defaultIfEmpty((String)securityClientAddrConfig.get("proxyType"), "proxy");
    		this.remoteAddr = StringUtils.defaultIfEmpty((String)securityClientAddrConfig.get("remoteAddrHeader"), "");
    		this.proxyIp = StringUtils.defaultIfEmpty((String)securityClientAddrConfig.get("proxyIp"), "");
    		this.isForceIp = StringUtils.defaultIfEmpty((String)securityClientAddrConfig.get("isForceIp"), "false");
    		
    		// When configuration is present but xForwardedForPos is missing or not an Integer, the
    		// cast fails and pos stays -2, which picks the second-to-last entry.
    		pos = -2;
    		try {
    			pos = (Integer)securityClientAddrConfig.get("xForwardedForPos");
			} catch (Exception e) {
				logger.error("整型转换错误:" + securityClientAddrConfig.get("xForwardedForPos"), e);
			}
    	}
    	
        String ip = null, tmpIp = null;
        List<String> ipList = new ArrayList<String>();
        
        if(proxyType.equalsIgnoreCase("single")) {
			String realIp = super.getRemoteAddr();
			return realIp;
		}
        //如果配置了获取起始IP的特殊header
        if (!"".equals(this.remoteAddr)) {
        	// getRealIp adds every valid address it sees to ipList, which serves as the pool of
        	// alternatives below.
        	Enumeration ips = super.getHeaders(this.remoteAddr);
        	ip = getRealIp(ips,ipList);
        		
        	// A comma-joined result is narrowed to one entry by the configured position.
        	if(ip != null && ip.contains(",")) {
	    		ip = getIpByPos(ip);
	    	}
        	
        	//未强制使用配置好的RemoteAddrHeader时，如果是内部IP，则去独立地址
			if ((ip == null || !"true".equals(this.isForceIp)) && IpUtils.internalIp(ip)) {
				// A private result is swapped for IpUtils' choice from every address collected so
				// far, unless isForceIp is "true" and an address was found.
				tmpIp = IpUtils.getRealIp(ipList);
				//如果不是内部IP，则使用此IP
				if (!IpUtils.internalIp(tmpIp)) {
					ip = tmpIp;
				}
			}
        	//如果不是多个，直接返回
       		if(ip!=null && ip.indexOf(",")==-1) {
       			// A single address from the configured header ends the search.
       			return ip;
       		}
        } 
        		
        // The standard headers are searched only when no custom header is configured or it yielded
        // nothing.
        if (ip == null || "".equals(this.remoteAddr)) {
        	// Each header is read even once an address is found, so ipList keeps growing; ip is
        	// filled only while it is still null, empty or "unknown".
        	tmpIp = getRealIp(super.getHeaders("RemoteIp"),ipList);
        	if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
				ip = tmpIp;
			}
        	
        	//获取代理服务器地址，可能是多个,192.168.1.23, 203.0.113.30这种格式
        	tmpIp = getRealIp(super.getHeaders("x-forwarded-for"),ipList);
        	if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
				ip = tmpIp;
			}
        	
        	tmpIp = getRealIp(super.getHeaders("Proxy-Client-IP"),ipList);
        	if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
				ip = tmpIp;
			}
        	
        	tmpIp = getRealIp(super.getHeaders("WL-Proxy-Client-IP"),ipList);
        	if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
				ip = tmpIp;
			}
        }
        
   		// The connection address is the last resort before position selection.
   		if (ip == null) {
   			ip = super.getRemoteAddr();
		}

		// Applied even to a single address, which still strips a port.
		ip = getIpByPos(ip);
   		//增加对于内部IP的处理，最大化获取IP.
   		boolean isInternalIp = IpUtils.internalIp(ip);
		if (isInternalIp) {
			// The connection address joins the pool before a public alternative is chosen.
			ipList.add(super.getRemoteAddr());
			String tmpReturnIp = IpUtils.getRealIp(ipList);
			if(!IpUtils.internalIp(tmpReturnIp)) {
				ip = tmpReturnIp;
			}
		}
    	
        // Null, empty and "unknown" all map to null.
        if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
            return null;
        }else {
        	return ip;
        }
    }

    /**
     * Returns the first header value that, after dropping entries that are not valid IPv4 or IPv6,
     * is non-empty and not listed in proxyIp; valid entries are added to ipList along the way.
     */
    private String getRealIp(Enumeration ips,List<String> ipList) {

        String returnIp = null;
        if (ips != null) {
            String valueIp ;
            String proxyIpStr = "," + proxyIp + ",";
            while (ips.hasMoreElements()) {
                valueIp = StringUtil.null2String(ips.nextElement());
                // Multiple instances of the header and comma-separated lists within one instance
                // are both handled; valid entries are joined back with "," and no spaces.
                String[] valueIpArr = valueIp.split(",");
                valueIp = "";
                for(String vip:valueIpArr){
                    vip = StringUtil.null2String(vip).trim();
                    if (IpUtils.isIpV4(vip) || IpUtils.isIpV6(vip)) {
                        ipList.add(vip);
                        if (valueIp.equals("")) {
                            valueIp = vip;
                        } else {
                            valueIp = valueIp + "," +vip;
                        }
                    }
                }
                // Skipped values still contributed their addresses to ipList above.
                if (proxyIpStr.indexOf("," + valueIp + ",") != -1) {
                    continue;
                }
                // Only the first qualifying value is kept, but the loop keeps going to fill
                // ipList.
                if (returnIp == null && !"".equals(valueIp)) {
                    returnIp = valueIp;
                }
            }
        }
        return returnIp;
    }

    /**
     * Returns the buffered body as UTF-8 text, or null when nothing was buffered; after
     * getInputStream has opened an __encryptData__ envelope this is the decrypted text.
     */
    public String getParamsInfo() {
        try {
            if (bytes == null) return null;
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            logger.error("出现异常", e);
        }
        return null;
    }

    public void setEnableTransfer(boolean enableTransfer) {
        isEnableTransfer = enableTransfer;
    }

    /**
     * Set by the constructor when the buffered body exceeds five megabytes.
     */
    private boolean isBigStream = false;

    /**
     * Set from the header in the constructor and only used there to decide on buffering; decrypt
     * reads the header again.
     */
    private String encryptKey = null;
    /**
     * Decrypts a value with the key carried in the encryptKey header; without that header, and on
     * any failure, the input is returned unchanged.
     */
    private String decrypt(String value) {
    	String oriValue = value;
    	String encryptKey = super.getHeader("encryptKey");
    	if(StringUtils.isNotBlank(encryptKey)) {
    		try {
    			// The key is decrypted once and cached in securityKey; a failure here returns the
    			// value untouched and is retried on the next call.
    			if(securityKey == null || StringUtils.isEmpty(securityKey.getValue())){
    	            try {
    	            	securityKey = this.weaverCrypto.decryptKey(encryptKey);
    	            } catch (Exception e) {
    	            	logger.error("解密失败。待解密数据：{}", encryptKey);
    	            	logger.error("解密失败。", e);
    	            	return oriValue;
    	            }
    	        }
    			// Blank values are returned as they are without logging.
    			if (StringUtils.isBlank(value) || securityKey == null || StringUtils.isBlank(securityKey.getValue())) {
    				return value; // 别乱加日志 产生日志攻击
                }
    			// setWeaverCrypto must be called first; without it the call fails inside the try
    			// and the original value comes back.
    			value = this.weaverCrypto.decrypt(value, securityKey, "UTF-8", this.method);
    			return value;
    		}catch(Exception e) {
    			logger.error("解密失败。待解密数据：{}", value);
    			logger.error("解密失败。", e);
    			return oriValue;
    		}
    	}
		return value;
    }
    
    
    /**
     * Must be set before any decryption; decrypt relies on it whenever an encryptKey header is
     * present.
     */
    public void setWeaverCrypto(WeaverCrypto weaverCrypto) {
        this.weaverCrypto = weaverCrypto;
    }
}
