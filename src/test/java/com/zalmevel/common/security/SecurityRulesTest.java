/*
 * Checks the security rules and the pieces around them. XssCleanRule refuses markup that can run
 * script, or only records it when the thread's handle way is off. SecurityUtil applies per-tenant
 * white lists and per-URL value rules, picks the client address and encodes HTML. The request
 * weaver checks and buffers JSON bodies, and the response weaver adds the tenant's cookie
 * attributes. RSA signs and encrypts with Base64 keys, and the class loader manager loads compiled
 * classes from a web root. Several rules keep state per thread or per tenant, so each test that
 * sets some clears it in finally or in clear().
 */
package com.zalmevel.common.security;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.mybatis.sqlinjection.interceptor.RequestParamThreadLocal;
import com.zalmevel.common.security.framework.webcontainer.HttpServletRequestWeaver;
import com.zalmevel.common.security.framework.webcontainer.HttpServletResponseWeaver;
import com.zalmevel.common.security.framework.webcontainer.IpUtils;
import com.zalmevel.common.security.json.JSONInterface;
import com.zalmevel.common.security.json.JSONObject;
import com.zalmevel.common.security.reflect.classLoader.ClassLoaderManager;
import com.zalmevel.common.security.reflect.classLoader.ParentLastClassLoader;
import com.zalmevel.common.security.reflect.classLoader.ReflectMethodCall;
import com.zalmevel.common.security.reflect.rsa.Base64;
import com.zalmevel.common.security.reflect.rsa.RSA;
import com.zalmevel.common.security.rpc.SecurityConfigInfo;
import com.zalmevel.common.security.rules.xss.XssCheckException;
import com.zalmevel.common.security.rules.xss.XssCleanRule;
import com.zalmevel.common.security.util.SecurityUrlParamRuleException;
import com.zalmevel.common.security.util.SecurityUtil;
import com.zalmevel.common.security.util.ThreadLocalManager;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.servlet.http.Cookie;
import javax.tools.ToolProvider;
import org.apache.commons.io.IOUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

class SecurityRulesTest {

    /**
     * JUnit builds a new test instance for each method, so each test gets its own rule; what the
     * rule shares across tests lives on the thread.
     */
    private final XssCleanRule xss = new XssCleanRule();

    @AfterEach
    void clear() {
        // Clears the parameter info that the rule writes to the thread, so one test's records do
        // not show up in the next test run on the same thread.
        ThreadLocalManager.removeParamInfo();
    }

    @Test
    void xssRuleRefusesMarkupThatRunsScriptAndKeepsPlainMarkup() {
        // The cases are script tags, event handler attributes, javascript: links even after a
        // leading space, CSS expressions, and a percent-encoded iframe. The last is refused only
        // because the rule looks past URL encoding.
        for (String attack : new String[]{"<script>alert(1)</script>", "<img src=x onerror=alert(1)>",
                "<a href=\" javascript:alert(1)\">x</a>", "<div style=\"width:expression(alert(1))\">",
                "%3Ciframe%20src%3Dx%3E"}) {
            assertThrows(XssCheckException.class, () -> xss.cleanXss("p", attack), attack);
        }
        // Markup without script comes back unchanged, attributes included; so do < and > that form
        // no tag.
        assertEquals("<p>a <b>b</b> <a href=\"/x\">x</a></p>", xss.cleanXss("p", "<p>a <b>b</b> <a href=\"/x\">x</a></p>"));
        assertEquals("1 < 2 > 0", xss.cleanXss("p", "1 < 2 > 0"));
    }

    @Test
    void xssRuleOnlyRecordsWhenHandleWayIsOffAndCleansStaticCalls() {
        // With the handle way off, the value is returned as given, but the thread notes that a
        // replacement was due and stores a record under the parameter name p.
        ThreadLocalManager.setXssHandleWay(false);
        assertEquals("<script>x</script>", xss.cleanXss("p", "<script>x</script>"));
        assertTrue(ThreadLocalManager.isReplaceXss());
        assertEquals("script null <script>", ThreadLocalManager.getInjectParam().getString("p"));
        // With the third argument true, the rule cleans instead: the onload attribute is dropped
        // and the script tag escaped. No exception is thrown, even though the handle way is still
        // off.
        assertEquals("<img src=x> &lt;script&gt;", xss.cleanXss("p", "<img src=x onload=f()> <script>", true));
    }

    @Test
    void whiteListSkipsChecksAndDataRulesRefuseValues() {
        SecurityConfigInfo.setSecurityCheckWhiteList("t-rules", "{\"XSS\":[{\"url\":\"/api/doc/*\",\"param\":\"html\"}]}");
        try {
            assertTrue(SecurityUtil.isIgnoreSecurityCheck("t-rules", "/api/doc/save", "html", null, "XSS"));
            assertFalse(SecurityUtil.isIgnoreSecurityCheck("t-rules", "/api/doc/save", "title", null, "XSS"));
            // The same URL and parameter under another rule name are not skipped.
            assertFalse(SecurityUtil.isIgnoreSecurityCheck("t-rules", "/api/doc/save", "html", null, "SQL"));
        } finally {
            // Removed in finally, since the list is held per tenant beyond this test.
            SecurityConfigInfo.setSecurityCheckWhiteList("t-rules", null);
        }
        // A data rule ties a URL and a parameter to a regex, here \d+, and a description.
        JSONObject config = new JSONObject("{\"rules\":[{\"url\":\"/api/user\",\"param\":\"id\",\"regex\":\"\\\\d+\",\"desc\":\"id is a number\"}]}");
        assertFalse(SecurityUtil.isIgnoreSecurityCheck(config, null, "/api/user", "id", "42", "DATA_VERIFY"));
        // A matching value and a URL with no rule both give false without an exception.
        assertFalse(SecurityUtil.isIgnoreSecurityCheck(config, null, "/api/other", "id", "x", "DATA_VERIFY"));
        SecurityUrlParamRuleException e = assertThrows(SecurityUrlParamRuleException.class,
                () -> SecurityUtil.isIgnoreSecurityCheck(config, null, "/api/user", "id", "1 or 1=1", "DATA_VERIFY"));
        // A mismatched value throws, and the rule's desc is passed on as securityMemo.
        assertEquals("id is a number", e.getJsonObject().getString("securityMemo"));
    }

    @Test
    void addressesAndHtmlEncoding() {
        assertTrue(IpUtils.internalIp("172.20.1.1") && IpUtils.internalIp("::1") && IpUtils.internalIp(null));
        assertFalse(IpUtils.internalIp("172.32.1.1") || IpUtils.internalIp("8.8.8.8"));
        // From a list, the first address that is not internal is chosen.
        assertEquals("8.8.4.4", IpUtils.getRealIp(Arrays.asList("10.0.0.1", "8.8.4.4")));
        MockHttpServletRequest request = new MockHttpServletRequest();
        // The client comes first in X-Forwarded-For, before the internal proxy.
        request.addHeader("X-Forwarded-For", "198.51.100.7, 10.0.0.1");
        assertEquals("198.51.100.7", SecurityUtil.getRealRemoteIp(request));
        // <, > and & become entities and the apostrophe becomes &#x27;; the Chinese text is left
        // as it is.
        assertEquals("错误 &lt;b&gt; &amp; &#x27;", SecurityUtil.encodeForHtml("错误 <b> & '", true));
    }

    /**
     * A POST with a JSON body, the form the request weaver reads.
     */
    private static MockHttpServletRequest jsonRequest(String body) {
        MockHttpServletRequest request = new MockHttpServletRequest("POST", "/api/x");
        request.setContentType("application/json");
        request.setContent(body.getBytes(StandardCharsets.UTF_8));
        return request;
    }

    @Test
    void requestWeaverKeepsTheBodyAndChecksIt() throws Exception {
        String body = "{\"a\":\"<svg onload=alert(1)>\"}";
        // With only the first flag set, reading the body runs the XSS check, and the svg onload
        // value throws.
        HttpServletRequestWeaver checked = new HttpServletRequestWeaver(jsonRequest(body), true, false, false, false, false);
        assertThrows(XssCheckException.class, checked::getInputStream);
        // With only the second flag set, the body is kept: it can be read twice and comes back
        // byte for byte.
        HttpServletRequestWeaver kept = new HttpServletRequestWeaver(jsonRequest(body), false, true, false, false, false);
        assertEquals(body, IOUtils.toString(kept.getInputStream(), StandardCharsets.UTF_8));
        assertEquals(body, IOUtils.toString(kept.getInputStream(), StandardCharsets.UTF_8));
    }

    @Test
    void requestWeaverHandsValuesInsideArraysToTheSqlCheck() throws Exception {
        try {
            new HttpServletRequestWeaver(jsonRequest("{\"rows\":[{\"name\":\"O'Brien\"}]}"), false, true, false, false, false).getInputStream();
            // An object inside the rows array is passed on to the thread under innerParamJson,
            // with the quote in O'Brien untouched; the finally clears it for later tests.
            assertEquals("O'Brien", ((JSONInterface) RequestParamThreadLocal.getRequestParam().get("innerParamJson")).getString("name"));
        } finally {
            RequestParamThreadLocal.remove();
        }
    }

    @Test
    void responseWeaverAddsTheTenantsCookieAttributes() {
        // The weaver looks up cookie settings for the tenant in the RPC context, so both are set
        // first and removed in finally.
        TenantRpcContext.setTargetTenantKey("t-cookie");
        SecurityConfigInfo.setSecurityConfigJsonArray("t-cookie",
                "[{\"securityName\":\"cookie\",\"httponly\":false,\"secure\":true,\"sameSite\":\"Strict\"}]");
        try {
            MockHttpServletResponse response = new MockHttpServletResponse();
            HttpServletResponseWeaver weaver = new HttpServletResponseWeaver(response);
            // A Cookie object and a raw Set-Cookie header both get Secure and SameSite=Strict.
            weaver.addCookie(new Cookie("sid", "1"));
            weaver.addHeader("Set-Cookie", "lang=zh; HttpOnly");
            // httponly false adds no HttpOnly, but one already in a raw header stays, after the
            // inserted Secure.
            assertEquals(Arrays.asList("sid=1; Secure; SameSite=Strict", "lang=zh; Secure; HttpOnly; SameSite=Strict"),
                    response.getHeaders("Set-Cookie"));
        } finally {
            SecurityConfigInfo.setSecurityConfigJsonArray("t-cookie", null);
            TenantRpcContext.removeAttachmentTenantKey();
        }
    }

    @Test
    void rsaSignsChecksAndEncryptsWithBase64Keys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        // Keys travel as Base64 of their standard encodings: X.509 for the public key and PKCS#8
        // for the private key.
        String pub = Base64.encodeBase64String(pair.getPublic().getEncoded());
        String pri = Base64.encodeBase64String(pair.getPrivate().getEncoded());
        RSA rsa = new RSA();
        String sign = rsa.createSign("md5code", pri);
        // The signature verifies against the same text and fails against other text.
        assertTrue(rsa.checkSign("md5code", new Base64().decode(sign), pub));
        assertFalse(rsa.checkSign("other", new Base64().decode(sign), pub));
        // PEM text with the Base64 body wrapped at 64 characters; encrypt accepts the key in this
        // form.
        String pem = "-----BEGIN PUBLIC KEY-----\n" + pub.replaceAll("(.{64})", "$1\n") + "\n-----END PUBLIC KEY-----";
        String secret = rsa.encrypt("secret", null, "UTF-8", pem);
        // getMessage reports 1 after a successful encryption.
        assertEquals(1, rsa.getMessage());
        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        // Decrypting with the plain JDK cipher and the private key gives back the original bytes,
        // so the Base64 output is standard RSA ciphertext.
        assertArrayEquals("secret".getBytes(), cipher.doFinal(new Base64().decode(secret)));
        // 246 single-byte characters are more than one RSA block of this 2048-bit key can take, so
        // encryption fails. encrypt then returns the input as given, and getMessage turns to -1.
        assertEquals(new String(new char[246]).replace('\0', 'x'), rsa.encrypt(new String(new char[246]).replace('\0', 'x'), null, "UTF-8", pem));
        assertEquals(-1, rsa.getMessage());
    }

    @Test
    void classLoaderLoadsRuleClassesFromTheWebRootParentLast(@TempDir Path root) throws Exception {
        // Sources go under src in their package path; the compiled classes go to WEB-INF/myclasses
        // under the same root, which is where the loader finds them.
        Path src = root.resolve("src/com/zalmevel/common/security/reflect/boot");
        Files.createDirectories(src);
        // Env's isCanLoad refuses class names ending in Skipped and accepts Hello.
        Files.write(src.resolve("Env.java"), ("package com.zalmevel.common.security.reflect.boot; public class Env {"
                + " public static boolean isCanLoad(String cn, String file) { return !cn.endsWith(\"Skipped\"); } }").getBytes());
        Files.write(src.resolve("Hello.java"), ("package com.zalmevel.common.security.reflect.boot; public class Hello {"
                + " public String greet(String s) { return \"hello \" + s; } }").getBytes());
        Path classes = root.resolve("WEB-INF/myclasses");
        Files.createDirectories(classes);
        // The system compiler is present only on a JDK; a result of 0 means both files compiled.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.toString(),
                src.resolve("Env.java").toString(), src.resolve("Hello.java").toString()));
        // The root is given with forward slashes and a trailing slash, so on Windows the
        // backslashes are turned round.
        ClassLoaderManager.newClassLoader(root.toString().replace('\\', '/') + "/");
        Class<?> hello = ClassLoaderManager.getInstance().loadClass("com.zalmevel.common.security.reflect.boot.Hello");
        // Hello is defined by the parent-last loader, not by the system loader, which has no copy
        // of it.
        assertTrue(hello.getClassLoader() instanceof ParentLastClassLoader);
        assertNotSame(ClassLoader.getSystemClassLoader(), hello.getClassLoader());
        // ReflectMethodCall finds the class by name, calls greet with you and returns its result.
        assertEquals("hello you", new ReflectMethodCall().call("com.zalmevel.common.security.reflect.boot.Hello",
                "greet", new Class[]{String.class}, "you"));
    }
}
