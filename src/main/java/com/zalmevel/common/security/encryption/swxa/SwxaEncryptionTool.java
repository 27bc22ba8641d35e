/*
 * Implements EncryptionAlgorithm by sending its string, stream and file operations as JSON POSTs
 * to a remote service. The URLs, credentials, key names and algorithm types come from the
 * "swxaTool" configuration read in init, and are held in static fields so all instances share one
 * setup. A shared access token is fetched at init, refreshed every ten minutes by a daemon timer,
 * and sent with every request. Strings are processed in one call; streams are cut into chunks of
 * up to BLOCK_SIZE bytes, each handled separately, with results staged in a uuid-named file under
 * WEB-INF/tempCacheFile below the working directory. Hashing runs the service's init, update and
 * final steps on a handle; signing uses the hmac endpoint, and verification recomputes and
 * compares. Failures are logged and returned as null or empty results rather than thrown.
 */
package com.zalmevel.common.security.encryption.swxa;

import cn.hutool.http.HttpRequest;

import com.zalmevel.common.security.encryption.EncryptionAlgorithm;
import com.zalmevel.common.security.encryption.dao.GetAlgKey;
import com.zalmevel.common.security.encryption.jit.FileScanUtil;
import com.zalmevel.common.security.json.JSONObject;
import com.zalmevel.common.security.util.CryptoSpringContextHolder;
import com.zalmevel.common.security.util.SecurityKey;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Base64;
import java.util.Objects;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SwxaEncryptionTool implements EncryptionAlgorithm {

    private static final Logger log = LoggerFactory.getLogger(SwxaEncryptionTool.class);
    /**
     * Set only after the configuration passes every check, a token is obtained and both timers are
     * scheduled. Any early return or exception leaves it false, so the next constructor call runs
     * the whole setup again.
     */
    private static boolean isInit = false;
    private static GetAlgKey getAlgKey;
    /**
     * True only when the key exists and its value is exactly "true". When true, each public
     * operation logs its elapsed milliseconds.
     */
    private static boolean enableLogger = false;
    private static final String PROJECT_ROOT;

    static {
        // The JVM working directory, fixed when the class loads. Both the temp cache folder and
        // init.txt are resolved below it.
        PROJECT_ROOT = System.getProperty("user.dir");
    }

    /**
     * Chunk size for stream encryption and stream hashing: one remote call per chunk of at most
     * 16384 bytes. For example, a 40000-byte stream whose reads fill the buffer becomes calls of
     * 16384, 16384 and 7232 bytes.
     */
    private static int BLOCK_SIZE = 16384;

    private static String tokenUrl;
    private static String encryptUrl;
    private static String decryptUrl;
    private static String hmacUrl;
    private static String hashInitUrl;
    private static String hashUpdateUrl;
    private static String hashFinalUrl;

    private static String appKey;
    /**
     * Written by init and by the refresh timer's thread, and read by every request. It is volatile
     * so request threads see each refreshed value.
     */
    private static volatile String token;
    private static String tenantName;
    private static String appName;
    private static String password;
    private static String encryptKeyName;
    private static String encryptKeyId;
    private static String encryptAlgType;
    private static String hmacKeyName;
    private static String hmacKeyId;
    private static String hmacAlgType;
    private static String hashAlgType;
    private static String sm2Key;
    /**
     * Set only when hashAlgType is SM3, and then sent by hashInit as the id field. For any other
     * algorithm it stays null and is never sent.
     */
    private static String signId;

    /**
     * Every construction calls init. Once a run has fully succeeded, init returns at once; if an
     * earlier run stopped early, it retries the whole setup.
     */
    public SwxaEncryptionTool() {
        // 开启定时任务定时拉取token
        init();
    }

    /**
     * Synchronized on the class so that concurrent constructors cannot both pass the isInit check
     * and schedule duplicate timers.
     */
    private static synchronized void init() {
        if (isInit) {
            return;
        }

        try {
            // The configuration is looked up through the Spring context, so the context must be
            // ready before the first instance is created. An exception here is caught below and
            // leaves isInit false.
            getAlgKey = CryptoSpringContextHolder.getBean(GetAlgKey.class);
            JSONObject jsonObject = getAlgKey.getEncryptorByCipherType("swxaTool");
            if (jsonObject == null) {
                return;
            }

            enableLogger = jsonObject.containsKey("swxaTool.enableLogger") ? "true".equals(jsonObject.getString("swxaTool.enableLogger")) : false;

            tokenUrl = jsonObject.getString("swxaTool.tokenUrl");
            encryptUrl = jsonObject.getString("swxaTool.encryptUrl");
            decryptUrl = jsonObject.getString("swxaTool.decryptUrl");
            hmacUrl = jsonObject.getString("swxaTool.hmacUrl");
            hashInitUrl = jsonObject.getString("swxaTool.hashInitUrl");
            hashUpdateUrl = jsonObject.getString("swxaTool.hashUpdateUrl");
            hashFinalUrl = jsonObject.getString("swxaTool.hashFinalUrl");
            tenantName = jsonObject.getString("swxaTool.tenantName");
            appName = jsonObject.getString("swxaTool.appName");
            password = jsonObject.getString("swxaTool.password");
            appKey = jsonObject.getString("swxaTool.appKey");
            encryptAlgType = jsonObject.getString("swxaTool.encryptAlgType");
            encryptKeyId = jsonObject.getString("swxaTool.encryptKeyId");
            encryptKeyName = jsonObject.getString("swxaTool.encryptKeyName");
            hmacAlgType = jsonObject.getString("swxaTool.hmacAlgType");
            hmacKeyId = jsonObject.getString("swxaTool.hmacKeyId");
            hmacKeyName = jsonObject.getString("swxaTool.hmacKeyName");
            hashAlgType = jsonObject.getString("swxaTool.hashAlgType");
            sm2Key = jsonObject.getString("swxaTool.sm2Key");
            // Validation runs in groups after every field has been assigned. A failed check
            // therefore still leaves the values read so far in the static fields, logs which group
            // failed, and returns without setting isInit.
            if (StringUtils.isBlank(tokenUrl) || StringUtils.isBlank(encryptUrl) || StringUtils.isBlank(decryptUrl)
                || StringUtils.isBlank(hmacUrl) || StringUtils.isBlank(hashInitUrl) || StringUtils.isBlank(hashUpdateUrl)
                || StringUtils.isBlank(hashFinalUrl)) {
                log.info("[SwxaEncryptionTool] url is incorrect!");
                return;
            }
            if (StringUtils.isBlank(tenantName) || StringUtils.isBlank(appName) || StringUtils.isBlank(password) ||
                StringUtils.isBlank(appKey)) {
                log.info("[SwxaEncryptionTool] tenantName or appName or password or appKey is incorrect!");
                return;
            }
            if (StringUtils.isBlank(encryptAlgType) || StringUtils.isBlank(encryptKeyId) || StringUtils.isBlank(encryptKeyName)) {
                log.info("[SwxaEncryptionTool] encrypt param is incorrect!");
                return;
            }
            if (StringUtils.isBlank(hmacAlgType) || StringUtils.isBlank(hmacKeyId) || StringUtils.isBlank(hmacKeyName)) {
                log.info("[SwxaEncryptionTool] hmac param is incorrect!");
                return;
            }
            if (StringUtils.isBlank(hashAlgType) || StringUtils.isBlank(sm2Key)) {
                log.info("[SwxaEncryptionTool] hash param is incorrect!");
                return;
            }

            log.info("[SwxaEncryptionTool] tokenUrl:{}", tokenUrl);
            log.info("[SwxaEncryptionTool] encryptUrl:{}", encryptUrl);
            log.info("[SwxaEncryptionTool] decryptUrl:{}", decryptUrl);
            log.info("[SwxaEncryptionTool] hmacUrl:{}", hmacUrl);
            log.info("[SwxaEncryptionTool] hashInitUrl:{}", hashInitUrl);
            log.info("[SwxaEncryptionTool] hashUpdateUrl:{}", hashUpdateUrl);
            log.info("[SwxaEncryptionTool] hashFinalUrl:{}", hashFinalUrl);
            log.info("[SwxaEncryptionTool] tenantName:{}", tenantName);
            log.info("[SwxaEncryptionTool] appName:{}", appName);
            // Password and appKey are masked in the log; every other value is written as read.
            log.info("[SwxaEncryptionTool] password:{}", "******");
            log.info("[SwxaEncryptionTool] appKey:{}", "******");
            log.info("[SwxaEncryptionTool] encryptAlgType:{}", encryptAlgType);
            log.info("[SwxaEncryptionTool] encryptKeyId:{}", encryptKeyId);
            log.info("[SwxaEncryptionTool] encryptKeyName:{}", encryptKeyName);
            log.info("[SwxaEncryptionTool] hmacAlgType:{}", hmacAlgType);
            log.info("[SwxaEncryptionTool] hmacKeyId:{}", hmacKeyId);
            log.info("[SwxaEncryptionTool] hmacKeyName:{}", hmacKeyName);
            log.info("[SwxaEncryptionTool] hashAlgType:{}", hashAlgType);
            log.info("[SwxaEncryptionTool] sm2Key:{}", sm2Key);
            log.info("[SwxaEncryptionTool] PROJECT_ROOT:{}", PROJECT_ROOT);

            if (StringUtils.equals(hashAlgType, "SM3")) {
                // The fixed 16-character string is Base64 encoded once here and reused by every
                // SM3 hashInit.
                signId = Base64.getEncoder().encodeToString("1234567812345678".getBytes("UTF-8"));
            }

            // 获取token
            getToken();

            // token为空则初始化失败
            if (StringUtils.isBlank(token)) {
                // Without a token the timers are never scheduled and isInit stays false, so a
                // later construction tries again.
                log.info("[SwxaEncryptionTool] 获取token失败，初始化异常");
                return;
            }

            // 文件处理逻辑
            String initDirectory = PROJECT_ROOT + File.separator + "WEB-INF"
                    + File.separator + "tempCacheFile"
                    + File.separator + "init.txt";
            // Creating init.txt makes the temp cache directory exist before any stream call. A
            // failure here is only logged, and setup continues.
            boolean success = createFile(new File(initDirectory));
            if (!success) {
                log.info("文件目录创建失败，请检查创建权限");
            }
            // 每小时清理一次临时缓存文件
            new java.util.Timer(true).schedule(
                new java.util.TimerTask() {

                    @Override
                    public void run() {
                        try {
                            String scanDirectory = PROJECT_ROOT + File.separator
                                    + "WEB-INF"
                                    + File.separator + "tempCacheFile";
                            // An uncaught exception would cancel a java.util.Timer, so each run
                            // catches everything and only logs. Temp files written by the stream
                            // methods are left in this directory for this task, which first runs
                            // one second after init and then hourly.
                            FileScanUtil.fileScanner(new File(scanDirectory));
                        } catch (Exception e) {
                            log.info("清理文件异常");
                        }
                    }
                }, 1000L,
                (long) (60 * 60 * 1000));

            // 每10分钟获取一次token
            new java.util.Timer(true).schedule(
                new java.util.TimerTask() {
                    @Override
                    public void run() {
                        try {
                            // First runs one second after init, although init has just fetched a
                            // token, and then every ten minutes. Both timers are daemon threads,
                            // so they do not keep the JVM alive.
                            getToken();
                        } catch (Exception e) {
                            log.error("初始化token异常", e);
                        }
                    }
                }, 1000L,
                (long) (10 * 60 * 1000));

            // Reached only after a non-blank token and both timers are in place. An exception
            // anywhere above skips this line through the catch.
            isInit = true;

        } catch (Exception e) {
            log.error("初始化加密机异常", e);
        }

    }

    /**
     * Returns null or empty input unchanged; otherwise it sends the UTF-8 bytes to doEncrypt and
     * returns the service's outData text. When doEncrypt fails it returns null, new String then
     * throws NullPointerException, and the catch turns that into a null result.
     */
    @Override
    public String encrypt(String value) {
        long startTime = new java.util.Date().getTime();
        if (StringUtils.isEmpty(value)) {
            return value;
        }

        try {
            byte[] encData = doEncrypt(value.getBytes("UTF-8"));
            return new String(encData, "UTF-8");

        } catch (Exception e) {
            log.error("加密失败", e);
            return null;

        } finally {
            long endTime = new java.util.Date().getTime();
            if (enableLogger) {
                log.info("加密字符串耗时：{}毫秒", (endTime - startTime));
            }
        }
    }

    /**
     * The encoding and key arguments of these overloads are ignored. Each delegates to
     * encrypt(String), which always uses UTF-8 and the configured key.
     */
    @Override
    public String encrypt(String value, String encode) {
        return this.encrypt(value);
    }

    @Override
    public String encrypt(String value, SecurityKey key) {
        return this.encrypt(value);
    }

    @Override
    public String encrypt(String value, String encoding, SecurityKey key) {
        return this.encrypt(value);
    }

    @Override
    public String encrypt(String value, SecurityKey key, SecurityKey iv) {
        return this.encrypt(value);
    }

    /**
     * Inverse of encrypt(String): the ciphertext text goes to doDecrypt unchanged, and the decoded
     * plaintext bytes are read back as UTF-8. Empty input is returned as is, and a failed call
     * gives null, as in encrypt.
     */
    @Override
    public String decrypt(String value) {
        long startTime = new java.util.Date().getTime();
        if (StringUtils.isEmpty(value)) {
            return value;
        }

        try {
            byte[] decData = doDecrypt(value.getBytes("UTF-8"));
            return new String(decData, "UTF-8");
            
        } catch (Exception e) {
            log.error("解密失败", e);
            return null;
        }
        finally {
            long endTime = new java.util.Date().getTime();
            if (enableLogger) {
                log.info("解密字符串耗时：{}毫秒", (endTime - startTime));
            }
        }
    }

    /**
     * The key, IV and encoding arguments are ignored here too.
     */
    @Override
    public String decrypt(String value, SecurityKey key) {
        return this.decrypt(value);
    }

    @Override
    public String decrypt(String value, String encode) {
        return this.decrypt(value);
    }

    @Override
    public String decrypt(String value, String encode, SecurityKey key) {
        return this.decrypt(value);
    }

    @Override
    public String decrypt(String value, SecurityKey key, SecurityKey iv) {
        return this.decrypt(value);
    }

    /**
     * Writes one line per chunk to a new uuid-named temp file: each chunk's encrypted text
     * followed by CRLF. decrypt(InputStream) depends on this framing and decrypts each line on its
     * own, so any change to the separator or chunking must keep exactly one ciphertext per line.
     * The input is closed in finally. The returned stream reads the temp file; the caller must
     * close it, and the file is left in the temp directory.
     */
    @Override
    public InputStream encrypt(InputStream inputStream) {
        long startTime = new java.util.Date().getTime();
        if (Objects.isNull(inputStream)) {
            return inputStream;
        }

        BufferedWriter bops = null;
        FileWriter fw = null;
        BufferedInputStream bips = null;

        try {
            bips = new BufferedInputStream(inputStream);

            String encrypt_cache_filePath = null;
            String cache_encrypt_fileTag = UUID.randomUUID().toString();
            encrypt_cache_filePath = PROJECT_ROOT +
                    File.separator + "WEB-INF"
                    + File.separator + "tempCacheFile"
                    + File.separator + cache_encrypt_fileTag;
            File file = new File(encrypt_cache_filePath);
            boolean success = createFile(file);
            if (!success) {
                log.info("目标文件创建失败，请检查创建权限");
                return null;
            }
            // Append mode changes nothing because the uuid name makes the file new. The writer
            // uses the platform default charset.
            fw = new FileWriter(file, true);
            bops = new BufferedWriter(fw);
            byte[] buffer = new byte[BLOCK_SIZE];
            int len = -1;
            byte[] encData = null;
            // A read may return fewer than BLOCK_SIZE bytes before the end as well as at it. Each
            // short chunk is copied into an exact-length array so no stale bytes from an earlier
            // read are encrypted; for example, a read of 100 bytes sends only those 100.
            while ((len = bips.read(buffer)) > 0) {
                if (len == BLOCK_SIZE) {
                    encData = doEncrypt(buffer);
                }
                else {
                    byte[] surplusBuffer = new byte[len];
                    System.arraycopy(buffer, 0, surplusBuffer, 0, len);
                    encData = doEncrypt(surplusBuffer);
                }

                // A null from doEncrypt makes this throw, which abandons the whole stream and
                // returns null.
                String base64 = new String(encData, "UTF-8");
                bops.write(base64 + "\r\n");
            }

            // The writer is still open when this stream is created. The finally block then closes
            // it, which flushes the remaining lines before the caller can read.
            return new BufferedInputStream(new FileInputStream(file));

        } catch (Exception e) {
            log.error("文件加密失败", e);
            return null;
        }
        finally {
            if(bops != null){
                try{
                    bops.close();
                }catch(IOException e){
                }
            }
            if(fw != null){
                try{
                    fw.close();
                }catch(IOException e){
                }
            }
            if(bips != null){
                try{
                    bips.close();
                }catch(IOException e){
                }
            }

            long endTime = new java.util.Date().getTime();
            if (enableLogger) {
                log.info("加密文件耗时：{}毫秒", (endTime - startTime));
            }
        }
    }

    /**
     * The key and size arguments are ignored; these overloads delegate to the one-argument stream
     * method.
     */
    @Override
    public InputStream encrypt(InputStream inputStream, SecurityKey key) {
        return this.encrypt(inputStream);
    }

    @Override
    public InputStream encrypt(InputStream inputStream, long factSize) {
        return this.encrypt(inputStream);
    }

    @Override
    public InputStream encrypt(InputStream inputStream, SecurityKey key, long factSize) {
        return this.encrypt(inputStream);
    }

    /**
     * Reads the input as text lines, as written by encrypt(InputStream). readLine strips the CRLF,
     * so each line passed to doDecrypt is exactly one ciphertext, and its plaintext bytes are
     * appended to a new temp file. An empty input yields a stream over an empty file. A line that
     * fails to decrypt leaves decData null, the write throws, and the result is null.
     */
    @Override
    public InputStream decrypt(InputStream inputStream) {
        long startTime = new java.util.Date().getTime();
        if (Objects.isNull(inputStream)) {
            return inputStream;
        }
        File file = null;
        BufferedOutputStream bops = null;
        BufferedReader bips = null;
        String str = null;
        try {
            // InputStreamReader uses the platform default charset, the same default that
            // FileWriter used when the lines were written.
            bips = new BufferedReader(new InputStreamReader(inputStream));
            String encrypt_cache_filePath = null;
            String cache_encrypt_fileTag = UUID.randomUUID().toString();
            encrypt_cache_filePath = PROJECT_ROOT +
                    File.separator + "WEB-INF"
                    + File.separator + "tempCacheFile"
                    + File.separator + cache_encrypt_fileTag;
            file = new File(encrypt_cache_filePath);
            boolean success = createFile(file);
            if (!success) {
                log.info("目标文件创建失败，请检查创建权限");
                return null;
            }
            bops = new BufferedOutputStream(new FileOutputStream(file));
            byte[] buffer = null;
            byte[] decData = null;
            while ((str = bips.readLine()) != null) {
                buffer = str.getBytes("UTF-8");
                decData = doDecrypt(buffer);
                bops.write(decData, 0, decData.length);
                bops.flush();
            }

            return new BufferedInputStream(new FileInputStream(file));

        } catch (Exception e) {
            log.error("文件解密失败", e);
            return null;
        }
        finally {
            if(bops != null){
                try{
                    bops.close();
                }catch(IOException e){
                }
            }
            if(bips != null){
                try{
                    bips.close();
                }catch(IOException e){
                }
            }

            long endTime = new java.util.Date().getTime();
            if (enableLogger) {
                log.info("文件解密耗时：{}毫秒", (endTime - startTime));
            }
        }

    }

    @Override
    public InputStream decrypt(InputStream inputStream, SecurityKey key) {
        return this.decrypt(inputStream);
    }

    @Override
    public InputStream decrypt(InputStream inputStream, long factSize) {
        return this.decrypt(inputStream);
    }

    @Override
    public InputStream decrypt(InputStream inputStream, SecurityKey key, long factSize) {
        return this.decrypt(inputStream);
    }

    /**
     * Output-stream wrapping is not offered: all four OutputStream methods return null.
     */
    @Override
    public OutputStream encrypt(OutputStream outputStream) {
        return null;
    }

    @Override
    public OutputStream decrypt(OutputStream outputStream) {
        return null;
    }

    @Override
    public OutputStream encrypt(OutputStream outputStream, SecurityKey key) {
        return null;
    }

    @Override
    public OutputStream decrypt(OutputStream outputStream, SecurityKey key) {
        return null;
    }

    /**
     * Runs the three remote steps in order. hashInit opens a handle, hashUpdate sends the UTF-8
     * bytes and returns the next handle, and hashFinal turns that handle into the digest text.
     * Null or empty input is returned unchanged; a blank handle after the update, or any
     * exception, gives an empty string.
     */
    @Override
    public String hash(String value) {
        long startTime = new java.util.Date().getTime();
        if (StringUtils.isEmpty(value)) {
            return value;
        }

        String hashData = "";
        try {
            // hashInit returns an empty string on failure, but that value is still passed to
            // hashUpdate; only the handle that comes back from the update is checked.
            String handle = hashInit();
            handle = hashUpdate(handle, value.getBytes("UTF-8"));
            if (StringUtils.isEmpty(handle)) {
                return hashData;
            }

            hashData = hashFinal(handle);

        } catch (Exception e) {
            log.error("[SwxaEncryptionTool] hash字符串异常", e);
            return hashData;

        }
        finally {
            long endTime = new java.util.Date().getTime();
            if (enableLogger) {
                log.info("hash字符串耗时：{}毫秒", (endTime - startTime));
            }
        }

        return hashData;
    }

    @Override
    public String hash(String value, SecurityKey salt) {
        return this.hash(value);
    }

    /**
     * Feeds the stream to hashUpdate in chunks of up to BLOCK_SIZE bytes, replacing the handle
     * after each call, then finalizes. A null stream gives an empty string. An empty stream skips
     * the loop, so the handle from hashInit is finalized directly. The stream is read to its end
     * but not closed here.
     */
    @Override
    public String hash(InputStream inputStream) {
        long startTime = new java.util.Date().getTime();
        String hashData = "";
        if (Objects.isNull(inputStream)) {
            return hashData;
        }

        try {
            byte[] buffer = new byte[BLOCK_SIZE];
            int length = -1;
            String handle = hashInit();
            while ((length = inputStream.read(buffer)) > 0) {
                if (length == BLOCK_SIZE) {
                    handle = hashUpdate(handle, buffer);
                    continue;
                }
                byte[] surplusBuffer = new byte[length];
                System.arraycopy(buffer, 0, surplusBuffer, 0, length);
                handle = hashUpdate(handle, surplusBuffer);
            }

            // Only the handle from the last update is checked, or the one from init when the
            // stream is empty.
            if (StringUtils.isEmpty(handle)) {
                return hashData;
            }

            hashData = hashFinal(handle);

        } catch (Exception e) {
            log.error("hash文件异常", e);
            return hashData;

        }
        finally {
            long endTime = new java.util.Date().getTime();
            if (enableLogger) {
                log.info("hash字符串耗时：{}毫秒", (endTime - startTime));
            }
        }

        return hashData;
    }

    @Override
    public String hash(InputStream inputStream, SecurityKey salt) {
        return this.hash(inputStream);
    }

    /**
     * Opens the file, passes it to hash(InputStream), and closes it whatever happens. A null or
     * unreadable file makes the constructor throw, so the result here is null, unlike the empty
     * string the stream version returns on failure.
     */
    @Override
    public String hash(File file) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            return this.hash(inputStream);

        } catch (Exception e) {
            log.error("文件hash计算失败", e);
            return null;
        }
        finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    log.error("关闭文件流异常", e);
                }
            }
        }

    }

    @Override
    public String hash(File file, SecurityKey salt) {
        return this.hash(file);
    }

    /**
     * When either side is empty, the result is true only if both are: verifyHash("", "") is true
     * and verifyHash("", "ab") is false. Otherwise the data is hashed again and compared as text,
     * so a remote failure, which yields an empty hash, never matches a non-empty expected value.
     */
    @Override
    public boolean verifyHash(String data, String hashData) {
        if (StringUtils.isEmpty(data) || StringUtils.isEmpty(hashData)) {
            return StringUtils.isEmpty(data) && StringUtils.isEmpty(hashData);
        }

        String hash = this.hash(data);
        return StringUtils.equals(hash, hashData);
    }

    /**
     * A null file or an empty expected hash always gives false. Otherwise the file is hashed
     * again; a null hash from an unreadable file is unequal to any non-empty value.
     */
    @Override
    public boolean verifyHash(File file, String hashData) {
        if (Objects.isNull(file) || StringUtils.isEmpty(hashData)) {
            return false;
        }

        String hash = this.hash(file);
        return StringUtils.equals(hash, hashData);
    }

    @Override
    public boolean verifyHash(InputStream is, String hashData) {
        if (Objects.isNull(is) || StringUtils.isEmpty(hashData)) {
            return false;
        }

        String hash = this.hash(is);
        return StringUtils.equals(hash, hashData);
    }

    /**
     * Sends the Base64 of the UTF-8 bytes, together with the hmac key name, id and algorithm, to
     * hmacUrl and returns the result's outData. Empty input comes back unchanged. On failure, the
     * request and raw response are logged and an empty string is returned.
     */
    @Override
    public String sign(String value) {
        long startTime = new java.util.Date().getTime();
        if (StringUtils.isEmpty(value)) {
            return value;
        }
        String signData = "";
        String response = "";
        com.alibaba.fastjson.JSONObject param = new com.alibaba.fastjson.JSONObject();
        try {
            param.put("keyName", hmacKeyName);
            param.put("keyId", hmacKeyId);
            param.put("algType", hmacAlgType);
            param.put("inData", Base64.getEncoder().encodeToString(value.getBytes("UTF-8")));

            response = getResponse(hmacUrl, param);

            com.alibaba.fastjson.JSONObject result = com.alibaba.fastjson.JSONObject.parseObject(response);
            signData = result.getJSONObject("result").getString("outData");

        } catch (Exception e) {
            log.info("[SwxaEncryptionTool] 签名请求参数：{}，请求结果：{}", param.toJSONString(), response);
            log.error("[SwxaEncryptionTool] 签名异常", e);
            return signData;

        }
        finally {
            long endTime = new java.util.Date().getTime();
            if (enableLogger) {
                log.info("签名耗时：{}毫秒", (endTime - startTime));
            }
        }

        return signData;
    }

    @Override
    public String sign(String value, SecurityKey priKey) {
        return this.sign(value);
    }

    /**
     * Signs the file's hash text, not its bytes: the file is hashed first and that digest string
     * goes through sign(String). A null file, or a null or empty hash, gives an empty string.
     */
    @Override
    public String sign(File file) {
        String signData = "";
        if (Objects.isNull(file)) {
            return signData;
        }

        String hash = this.hash(file);
        if (StringUtils.isEmpty(hash)) {
            return signData;
        }

        return this.sign(hash);
    }

    @Override
    public String sign(File file, SecurityKey priKey) {
        return this.sign(file);
    }

    /**
     * The same two steps for a stream, which is read to its end and left open.
     */
    @Override
    public String sign(InputStream is) {
        String signData = "";
        if (Objects.isNull(is)) {
            return signData;
        }

        String hash = this.hash(is);
        if (StringUtils.isEmpty(hash)) {
            return signData;
        }

        return this.sign(hash);
    }

    @Override
    public String sign(InputStream is, SecurityKey priKey) {
        return this.sign(is);
    }

    /**
     * Verification signs the value again and compares the texts, so it relies on the hmac endpoint
     * returning the same output for the same input. The empty-input rule is the same as in
     * verifyHash(String).
     */
    @Override
    public boolean verifySign(String value, String signData) {
        if (StringUtils.isEmpty(value) || StringUtils.isEmpty(signData)) {
            return StringUtils.isEmpty(value) && StringUtils.isEmpty(signData);
        }
        String sign = this.sign(value);
        return StringUtils.equals(sign, signData);
    }

    @Override
    public boolean verifySign(String value, SecurityKey pubKey, String signData) {
        return this.verifySign(value, signData);
    }

    /**
     * For a file or stream, a null input or an empty expected signature gives false. Otherwise the
     * signature is recomputed; signing consumes a stream, so a given stream can be verified only
     * once.
     */
    @Override
    public boolean verifySign(File file, String signData) {
        if (Objects.isNull(file) || StringUtils.isEmpty(signData)) {
            return false;
        }
        String sign = this.sign(file);
        return StringUtils.equals(sign, signData);
    }

    @Override
    public boolean verifySign(File file, SecurityKey pubKey, String signData) {
        return this.verifySign(file, signData);
    }

    @Override
    public boolean verifySign(InputStream is, String signData) {
        if (Objects.isNull(is) || StringUtils.isEmpty(signData)) {
            return false;
        }
        String sign = this.sign(is);
        return StringUtils.equals(sign, signData);
    }

    @Override
    public boolean verifySign(InputStream is, SecurityKey pubKey, String signData) {
        return this.verifySign(is, signData);
    }

    /**
     * Every hmac overload delegates to hash and ignores the key, so none of them calls hmacUrl.
     * That endpoint is reached only through sign.
     */
    @Override
    public String hmac(String data) {
        return this.hash(data);
    }

    @Override
    public String hmac(File file) {
        return this.hash(file);
    }

    @Override
    public String hmac(InputStream is) {
        return this.hash(is);
    }

    @Override
    public String hmac(String data, SecurityKey key) {
        return this.hash(data);
    }

    @Override
    public String hmac(File file, SecurityKey key) {
        return this.hash(file);
    }

    @Override
    public String hmac(InputStream is, SecurityKey key) {
        return this.hash(is);
    }

    /**
     * Likewise, every verifyHmac overload delegates to the matching verifyHash.
     */
    @Override
    public boolean verifyHmac(String data, String hmacData) {
        return this.verifyHash(data, hmacData);
    }

    @Override
    public boolean verifyHmac(File file, String hmacData) {
        return this.verifyHash(file, hmacData);
    }

    @Override
    public boolean verifyHmac(InputStream is, String hmacData) {
        return this.verifyHash(is, hmacData);
    }

    @Override
    public boolean verifyHmac(String data, SecurityKey key, String hmacData) {
        return this.verifyHash(data, hmacData);
    }

    @Override
    public boolean verifyHmac(File file, SecurityKey key, String hmacData) {
        return this.verifyHash(file, hmacData);
    }

    @Override
    public boolean verifyHmac(InputStream is, SecurityKey key, String hmacData) {
        return this.verifyHash(is, hmacData);
    }

    /**
     * These setters accept and ignore their arguments, because keys and algorithms come only from
     * the configuration loaded by init. The getters below return null.
     */
    @Override
    public void setEncryptedStandard(String standard) {

    }

    @Override
    public void setSalt(SecurityKey salt) {

    }

    @Override
    public void setSymmetricKey(SecurityKey symmetricKey) {

    }

    @Override
    public void setAsymmetricKey(SecurityKey priKey, SecurityKey pubKey) {

    }

    @Override
    public SecurityKey getPubKey() {
        return null;
    }

    @Override
    public SecurityKey getSymmetricKey() {
        return null;
    }

    @Override
    public SecurityKey getSalt() {
        return null;
    }

    /**
     * Creates any missing parent directories, then returns true when the path already exists as a
     * non-directory or is newly created. It returns false when mkdirs fails, when the path is an
     * existing directory (createNewFile then returns false), or on IOException. Every path passed
     * in has a parent, so getParentFile is non-null.
     */
    private static boolean createFile(File file) {
        if (!file.getParentFile().exists()) {
            log.info("目标文件所在目录不存在，准备创建");
            //不存在的时候
            if (!file.getParentFile().mkdirs()) {
                log.info("创建目标文件所在目录失败，请检查权限");
                return false;
            }
        }
        try {
            boolean fileExists = file.exists() && !file.isDirectory();
            if (!fileExists) {
                boolean createNewFile = file.createNewFile();
                if (createNewFile) {
                    log.info("创建单个文件" + file.getPath() + "成功");
                    return true;
                }
                else {
                    log.info("创建单个文件" + file.getPath() + "失败");
                    return false;
                }
            }
            else {
                return true;
            }
        } catch (IOException e) {
            log.info("创建单个文件" + file.getPath() + "失败");
            return false;
        }
    }

    /**
     * Posts the configured key name, id, algorithm, PKCS7PADDING and the Base64 of the raw bytes
     * to encryptUrl, and returns the UTF-8 bytes of the result's outData text as it is. Any
     * failure, including a response that lacks result or outData, is logged with the request and
     * the raw response and gives null.
     */
    private byte[] doEncrypt(byte[] inData) {
        String response = "";
        byte[] encData = null;
        com.alibaba.fastjson.JSONObject param = new com.alibaba.fastjson.JSONObject();
        try {
            param.put("keyName", encryptKeyName);
            param.put("keyId", encryptKeyId);
            param.put("algType", encryptAlgType);
            param.put("paddingType", "PKCS7PADDING");
            String base64Data = Base64.getEncoder().encodeToString(inData);
            param.put("inData", base64Data);

            response = getResponse(encryptUrl, param);

            com.alibaba.fastjson.JSONObject result = com.alibaba.fastjson.JSONObject.parseObject(response);
            encData = result.getJSONObject("result").getString("outData").getBytes("UTF-8");

        } catch (Exception e) {
            log.info("[SwxaEncryptionTool] 加密请求参数：{}，请求结果：{}", param.toJSONString(), response);
            log.error("[SwxaEncryptionTool] 加密异常", e);
        }

        return encData;
    }

    /**
     * Unlike doEncrypt, the input is already the service's ciphertext text, so it goes into inData
     * as a UTF-8 string with no further Base64 step. The outData that comes back is Base64 decoded
     * into the plaintext bytes, and a failure gives null after logging.
     */
    private byte[] doDecrypt(byte[] inData) {
        String response = "";
        byte[] decData = null;
        com.alibaba.fastjson.JSONObject param = new com.alibaba.fastjson.JSONObject();
        try {
            param.put("keyName", encryptKeyName);
            param.put("keyId", encryptKeyId);
            param.put("algType", encryptAlgType);
            param.put("paddingType", "PKCS7PADDING");
            param.put("inData", new String(inData, "UTF-8"));

            response = getResponse(decryptUrl, param);

            com.alibaba.fastjson.JSONObject result = com.alibaba.fastjson.JSONObject.parseObject(response);
            decData = Base64.getDecoder().decode(result.getJSONObject("result").getString("outData"));

        } catch (Exception e) {
            log.info("[SwxaEncryptionTool] 解密请求参数：{}，请求结果：{}", param.toJSONString(), response);
            log.error("[SwxaEncryptionTool] 解密异常", e);
        }

        return decData;
    }

    /**
     * Starts a remote hash and returns its handle text from outData. For SM3 the configured sm2Key
     * and signId are added; other algorithms send only algType. Returns an empty string on
     * failure.
     */
    private String hashInit() {
        String initHandle = "";
        String response = "";
        com.alibaba.fastjson.JSONObject param = new com.alibaba.fastjson.JSONObject();
        try {
            param.put("algType", hashAlgType);
            if (StringUtils.equals(hashAlgType, "SM3")) {
                param.put("publicKey", sm2Key);
                param.put("id", signId);
            }

            response = getResponse(hashInitUrl, param);

            com.alibaba.fastjson.JSONObject result = com.alibaba.fastjson.JSONObject.parseObject(response);
            initHandle = result.getJSONObject("result").getString("outData");

        } catch (Exception e) {
            log.info("[SwxaEncryptionTool] 杂凑init请求参数：{}，请求结果：{}", param.toJSONString(), response);
            log.error("[SwxaEncryptionTool] 杂凑init异常", e);
        }

        return initHandle;
    }

    /**
     * Sends one Base64-encoded chunk with the current handle and returns the handle for the next
     * step. Callers must always carry on with the returned handle, not the one they passed in.
     * Returns an empty string on failure.
     */
    private String hashUpdate(String handle, byte[] value) {
        String updateHandle = "";
        String response = "";
        com.alibaba.fastjson.JSONObject param = new com.alibaba.fastjson.JSONObject();
        try {
            param.put("inData", Base64.getEncoder().encodeToString(value));
            param.put("handleContext", handle);

            response = getResponse(hashUpdateUrl, param);

            com.alibaba.fastjson.JSONObject result = com.alibaba.fastjson.JSONObject.parseObject(response);
            updateHandle = result.getJSONObject("result").getString("outData");

        } catch (Exception e) {
            log.info("[SwxaEncryptionTool] 杂凑update请求参数：{}，请求结果：{}", param.toJSONString(), response);
            log.error("[SwxaEncryptionTool] 杂凑update异常", e);

        }

        return updateHandle;
    }

    /**
     * Ends the hash for a handle and returns outData as the digest text, or an empty string on
     * failure.
     */
    private String hashFinal(String handle) {
        String hashData = "";

        String response = "";
        com.alibaba.fastjson.JSONObject param = new com.alibaba.fastjson.JSONObject();
        try {
            param.put("handleContext", handle);

            response = getResponse(hashFinalUrl, param);

            com.alibaba.fastjson.JSONObject result = com.alibaba.fastjson.JSONObject.parseObject(response);
            hashData =  result.getJSONObject("result").getString("outData");

        } catch (Exception e) {
            log.info("[SwxaEncryptionTool] 杂凑final请求参数：{}，请求结果：{}", param.toJSONString(), response);
            log.error("[SwxaEncryptionTool] 杂凑final异常", e);
        }

        return hashData;
    }
    

    /**
     * Shared transport for every operation except the token request: a JSON POST carrying the
     * token, tenant, app and appKey headers, returning the body text. The status is not examined;
     * callers notice a failure when parsing result.outData. The token is read at call time, so a
     * refresh applies from the next request.
     */
    private String getResponse(String requestUrl, com.alibaba.fastjson.JSONObject param) {
        return HttpRequest.post(requestUrl)
                .header("Content-Type", "application/json")
                .header("X-SW-Authorization-Token", token)
                .header("X-SW-Authorization-TenantCode", tenantName)
                .header("X-SW-Authorization-AppCode", appName)
                .header("appKey", appKey)
                .body(param.toJSONString())
                .execute()
                .body();
    }

    

    /**
     * Logs in with the password, sending the literal "none" as the token header, and stores
     * data.accessToken in the shared token. If an exception occurs, the previous token is kept,
     * and only the username and raw response are logged. Called by init and then every ten minutes
     * on the timer thread.
     */
    private static void getToken() {
        String response =  "";
        com.alibaba.fastjson.JSONObject param = new com.alibaba.fastjson.JSONObject();
        // The login name joins tenant and app with "@"; for example, tenant t1 and app a1 give
        // "t1@a1".
        String userName = tenantName + "@" + appName;
        param.put("username", userName);
        param.put("password", password);
        try {
            response = HttpRequest.post(tokenUrl)
                    .header("Content-Type", "application/json")
                    .header("X-SW-Authorization-Token", "none")
                    .header("appKey", appKey)
                    .body(param.toJSONString())
                    .execute()
                    .body();
            com.alibaba.fastjson.JSONObject result =  com.alibaba.fastjson.JSONObject.parseObject(response);
            token = result.getJSONObject("data").getString("accessToken");

        } catch (Exception e) {
            log.error("[SwxaEncryptionTool] 获取token异常", e);
            log.info("[SwxaEncryptionTool] 获取token请求参数：{}，请求结果：{}", userName, response);

        }

    }

}
