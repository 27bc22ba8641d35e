/*
 * Implements EncryptionAlgorithm by handing SM4 encryption and decryption, SM3 digests, signing
 * and random generation to a remote cryptographic device reached through SDFAgent and
 * NetSignAgentBasic. A static initializer reads the "xasj" configuration once through GetAlgKey,
 * registers a pooled connection config, prepares a cache directory under WEB-INF and starts an
 * hourly scan of it. Each encrypt, decrypt, sign and random call opens a device and session on the
 * instance's agent, runs its device calls and closes both in a finally block. Hashing instead
 * borrows the pooled agent registered under connectConfigName. Key, IV, salt and public or private
 * key arguments are never used, because the key index and IV come from configuration.
 */
package com.zalmevel.common.security.encryption.xasj;

import cfca.sadk.org.bouncycastle.util.encoders.Hex;

import cn.com.infosec.netsign.agent.SDFAgent;
import cn.com.infosec.netsign.newagent.ConnectConfig;
import cn.com.infosec.netsign.newagent.NetSignAgentBasic;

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
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.util.encoders.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XasjJceEncryptor implements EncryptionAlgorithm {

    private static final Logger log = LoggerFactory.getLogger(XasjJceEncryptor.class);

    /**
     * Set to true only after the connection config is registered and the scan timer is scheduled.
     * Any early return in init leaves it false, so a later constructor call retries init, and
     * isInitSuccess reports it.
     */
    private static boolean isInit = false;

    private static String ip;

    private static int port;

    /**
     * Passed as the third argument both to addServer and to SDFOpenSession, together with ip and
     * port, so the pooled path and the session path connect with the same values.
     */
    private static SecurityKey sdfRnd;

    /**
     * Selects the device-held key for SDFEncrypt and SDFDecrypt. No key bytes are kept in this
     * class.
     */
    private static String sm4KeyIndex;

    private static String appName;

    /**
     * The pooled config is registered under this name in init and fetched again by the same name
     * in hash through INSMGetAgent, so the two must match.
     */
    public static final String connectConfigName = "INSMconfig";

    /**
     * A single IV from configuration, passed unchanged to every SDFEncrypt and SDFDecrypt call.
     */
    private static SecurityKey sm4Iv;

    private static final String alg = "SM4/CBC/PKCS7Padding";

    private static String certId;

    /**
     * One agent per instance. The outcome of each device call is read afterwards through
     * getReturnCode, so every check has to come straight after its own call.
     */
    private SDFAgent agent = new SDFAgent();

    /**
     * Bytes per chunk in encrypt(InputStream). If configuration is loaded, init replaces 51200
     * with blockSize * 1024, which is 102400 when the key is absent.
     */
    private static int BLOCK_SIZE = 51200;

    /**
     * Size of the connection pool. init resets it to 20 when the configured value falls outside
     * 1..99.
     */
    private static int maxPoolSize = 20;

    /**
     * When false, hash returns "" without contacting the device. The field starts as true, but
     * once configuration is loaded init sets it to false unless xasj.status is exactly "true".
     */
    private static boolean status = true;

    /**
     * Controls the success and timing info logs only. Error logs are always written.
     */
    private static boolean enableLogger = false;

    /**
     * Device return code that means success. Every SDFAgent result is compared with it, while hash
     * checks for a negative code instead.
     */
    private static final int SUCCESS = 1;

    public static final String sm3 = "SM3";

    /**
     * Base of the WEB-INF/tempCacheFile directory used by init and by both stream methods.
     */
    private static final String PROJECT_ROOT = System.getProperty("user.dir");

    private static GetAlgKey getAlgKey;

    private static final String ENCODE_DEF = "utf-8";

    static {
        // Runs at class load. It depends on the Spring context being reachable through
        // CryptoSpringContextHolder; if it is not, the exception is logged, isInit stays false and
        // the constructor tries again.
        init();
    }

    /**
     * Synchronized and guarded by isInit, so when several constructors race, only one of them
     * registers the config and starts a timer.
     */
    private static synchronized void init () {
        if (isInit) {
            return;
        }

        try {
            getAlgKey = CryptoSpringContextHolder.getBean(GetAlgKey.class);
            JSONObject jsonObject = getAlgKey.getEncryptorByCipherType("xasj");
            if (jsonObject != null) {
                ip = jsonObject.getString("xasj.ip");
                // A configured value of 150 is kept here and then reset to 20 by the range check
                // below.
                maxPoolSize = jsonObject.containsKey("xasj.maxPoolSize") ? jsonObject.getIntValue("xasj.maxPoolSize") : 20;
                certId = jsonObject.getString("xasj.certId");
                sm4KeyIndex = jsonObject.getString("xasj.sm4KeyIndex");
                port = jsonObject.getIntValue("xasj.port");
                sdfRnd = new SecurityKey(jsonObject.getString("xasj.sdfRnd"));
                appName = jsonObject.getString("xasj.appName");
                enableLogger = jsonObject.containsKey("xasj.enableLogger") ? "true".equals(jsonObject.getString("xasj.enableLogger")) : false;
                // The configured figure is in kilobytes. For example blockSize 50 gives 50 * 1024
                // = 51200 bytes, and a missing key gives 100 * 1024 = 102400.
                BLOCK_SIZE = (jsonObject.containsKey("xasj.blockSize") ? jsonObject.getIntValue("xasj.blockSize") : 100) * 1024;
                // A missing key means false, which turns hashing off.
                status = jsonObject.containsKey("xasj.status") ? "true".equals(jsonObject.getString("xasj.status")) : false;
                sm4Iv = new SecurityKey(jsonObject.getString("xasj.sm4Iv"));

                // Out-of-range values fall back to 20, not to the nearest bound. For example, 0
                // becomes 20, not 1.
                if (maxPoolSize > 99 || maxPoolSize < 1) {
                    maxPoolSize = 20;
                }

                // Only an exact empty string is rejected here.
                if ("".equals(ip)) {
                    log.error("ip 为空。");
                    return;
                }

                if (port <= 0 || port > 65535) {
                    log.error("端口{}错误", port);
                    return;
                }

                if ("".equals(appName) || sdfRnd == null) {
                    log.error("appName or sdfRnd is empty!");
                    return;
                }

                // Only logged. Unlike the checks above, init continues, so signing and encryption
                // can run with empty identifiers.
                if ("".equals(certId) || "".equals(sm4KeyIndex)) {
                    log.error("certId or sm4KeyIndex is empty!");
                }

                try {
                    ConnectConfig connectConfig = new ConnectConfig(connectConfigName, appName);
                    connectConfig.addServer(ip, port, sdfRnd.getValue());
                    connectConfig.setUsingPool(true);
                    connectConfig.setMaxPoolSize(maxPoolSize);
                    // Registers the pool that hash later retrieves by connectConfigName.
                    NetSignAgentBasic.INSMAddConnectConfig(connectConfig);
                } catch (Exception e) {
                    log.error("加密机初始化失败：", e);
                    return;
                }

                // 加密机加密缓存文件目录
                String initDirectory = PROJECT_ROOT + File.separator + "WEB-INF" + File.separator + "tempCacheFile" + File.separator + "init.txt";
                // If the file cannot be created, the failure is logged and init still goes on to
                // mark itself initialized.
                boolean success = createFile(new File(initDirectory));
                if (!success) {
                    log.error("文件目录创建失败，请检查创建权限");
                }

                // 定时扫描加密机加密缓存文件目录
                Timer timer = new Timer(true);
                // The timer was built as a daemon, so it does not keep the JVM alive. The first
                // scan runs after 1 second and then every 3600 * 1000 ms, one hour.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The catch keeps an exception from escaping run, because an uncaught
                        // exception would end the Timer thread and stop all later scans.
                        try {
                            String scanDirectory = PROJECT_ROOT + File.separator + "WEB-INF" + File.separator + "tempCacheFile";
                            FileScanUtil.fileScanner(new File(scanDirectory));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000, 3600 * 1000);

                // Reached only when the config registration succeeded.
                isInit = true;
            } else {
                log.error("加密机配置信息获取失败。");
            }
        } catch (Exception e) {
            log.error("初始化加密机信息失败！", e);
        }
    }

    @Override
    public boolean isInitSuccess() {
        return isInit;
    }

    /**
     * 创建文件
     * @param file
     * @return
     */
    private static boolean createFile (File file) {
        // The file must have a parent path. Missing parent directories are created first, and a
        // mkdirs failure returns false.
        if (!file.getParentFile().exists()) {
            log.info("目标文件所在目录不存在，准备创建");
            if (!file.getParentFile().mkdirs()) {
                log.error("创建目标文件所在目录失败，请检查权限");
                return false;
            }
        }

        try {
            // An existing regular file counts as success. If the path is a directory,
            // createNewFile returns false because the path already exists, so the method logs and
            // returns false.
            if (!file.exists() || file.isDirectory()) {
                if (file.createNewFile()) {
                    log.info("创建单个文件" + file.getPath() + "成功");
                } else {
                    log.error("创建单个文件" + file.getPath() + "失败");
                    return false;
                }
            }
        } catch (IOException e) {
            log.error("创建单个文件" + file.getPath() + "失败");
            return false;
        }

        return true;
    }

    /**
     * 打开设备
     *
     * @return
     */
    private String openDevice() {
        // Returns the session id from openSession, or null if opening the device or the session
        // fails. Callers still pass that value to closeDevice in their finally blocks.
        agent.SDFOpenDevice();
        if (agent.getReturnCode() != SUCCESS) {
            log.error("打开设备失败！errorCode=" + agent.getReturnCode());
            return null;
        }
        if (enableLogger) {
            log.info("打开设备成功！");
        }
        return openSession();
    }

    /**
     * 打开会话
     *
     * @return
     */
    private String openSession() {
        // Uses the same ip, port and sdfRnd that init gave to the pooled config.
        String sessionId = agent.SDFOpenSession(ip, port, sdfRnd.getValue());
        if (agent.getReturnCode() != SUCCESS) {
            log.error("打开会话失败！errorCode=" + agent.getReturnCode());
            return null;
        }
        if (enableLogger) {
            log.info("打开会话成功！sessionId = " + sessionId);
        }
        return sessionId;
    }

    /**
     * 关闭设备
     *
     * @return
     */
    public void closeDevice(String sessionId) {
        // Closes the session before the device, and runs even when sessionId is null because every
        // caller invokes it from finally.
        closeSession(sessionId);
        agent.SDFCloseDevice();
        if (agent.getReturnCode() != SUCCESS) {
            log.error("关闭设备失败！errorCode=" + agent.getReturnCode());
            return;
        }
        if (enableLogger) {
            log.info("关闭设备成功！");
        }
    }

    /**
     * 关闭会话
     *
     * @return
     */
    public void closeSession(String sessionId) {
        agent.SDFCloseSession(sessionId);
        if (agent.getReturnCode() != SUCCESS) {
            log.error("关闭会话失败！errorCode=" + agent.getReturnCode());
            return;
        }
        if (enableLogger) {
            log.info("关闭会话成功！sessionId = " + sessionId);
        }
    }

    /**
     * Retries init when the static initializer did not finish, for example when the Spring context
     * was not yet available at class load.
     */
    public XasjJceEncryptor() {
        if (!isInit) {
            init();
        }
    }

    @Override
    public void setSalt(SecurityKey salt) {

    }

    @Override
    public void setSymmetricKey(SecurityKey symmetricKey) {

    }

    @Override
    public SecurityKey getIv() {
        return null;
    }

    @Override
    public void setAsymmetricKey(SecurityKey priKey, SecurityKey pubKey) {

    }

    @Override
    public String encrypt(String value) {
        return encrypt(value, ENCODE_DEF);
    }

    @Override
    public String encrypt(String value, String encode) {
        // Passes a null key; the three-argument form never reads its key.
        return encrypt(value, encode, null);
    }

    @Override
    public String encrypt(String value, SecurityKey key) {
        return encrypt(value, ENCODE_DEF, key);
    }

    @Override
    public String encrypt(String value, SecurityKey key, SecurityKey iv) {
        // Drops both key and iv, falling back to the configured key index and sm4Iv.
        return encrypt(value, key);
    }

    /**
     * Encodes the text with the given charset, encrypts it in one device call and returns the
     * ciphertext as Base64. If doEncrypt returns null, Base64.encode throws, the catch logs it and
     * the method returns null, so any failure yields null rather than an exception.
     */
    @Override
    public String encrypt(String value, String encoding, SecurityKey key) {
        long startTime = new Date().getTime();
        String sessionId = null;
        try {
            sessionId = openDevice();
            // The encoding argument affects only the plaintext bytes; the Base64 output is always
            // built as UTF-8.
            byte[] encData = doEncrypt(sessionId, value.getBytes(encoding));
            return new String(Base64.encode(encData), "UTF-8");
        } catch (Exception e) {
            log.error("加密失败", e);
        } finally {
            closeDevice(sessionId);
            long endTime = new Date().getTime();
            if (enableLogger) {
                log.info("加密字符串耗时：" + (endTime - startTime) + "毫秒");
            }
        }
        return null;
    }

    /**
     * 调用加密方法
     *
     * @param sessionId
     * @param inData
     * @return
     */
    private byte[] doEncrypt(String sessionId, byte[] inData) {
        // Returns null if the device reports anything but SUCCESS. If the call throws, it returns
        // whatever encdata held, which is null unless the call had already returned.
        byte[] encdata = null;
        try {
            encdata = agent.SDFEncrypt(sessionId, sm4KeyIndex, alg, sm4Iv.getByteValue(), inData);
            if (agent.getReturnCode() != SUCCESS) {
                log.error("加密失败，errorCode=" + agent.getReturnCode());
                return null;
            }
        } catch (Exception e) {
            log.error("加密失败", e);
        }
        return encdata;
    }

    @Override
    public String decrypt(String value) {
        return decrypt(value, ENCODE_DEF);
    }

    @Override
    public String decrypt(String value, SecurityKey key) {
        return decrypt(value, ENCODE_DEF, key);
    }

    @Override
    public String decrypt(String value, String encode) {
        return decrypt(value, encode, null);
    }

    /**
     * Reverses encrypt(String): Base64-decodes, decrypts on the device and decodes the bytes with
     * the given charset. A null from doDecrypt makes the String constructor throw, which is
     * caught, so the method returns null.
     */
    @Override
    public String decrypt(String value, String encode, SecurityKey key) {
        long startTime = new Date().getTime();
        String sessionId = null;
        try {
            sessionId = openDevice();
            byte[] decData = doDecrypt(sessionId, Base64.decode(value));
            return new String(decData, encode);
        } catch (Exception e) {
            log.error("解密失败", e);
        } finally {
            closeDevice(sessionId);
            long endTime = new Date().getTime();
            if (enableLogger) {
                log.info("解密字符串耗时：" + (endTime - startTime) + "毫秒");
            }
        }
        return null;
    }

    /**
     * 调用解密方法
     *
     * @param sessionId
     * @param inData
     * @return
     */
    private byte[] doDecrypt(String sessionId, byte[] inData) {
        byte[] data = null;
        try {
            // Uses the same key index, algorithm and IV as doEncrypt, so only ciphertext produced
            // by doEncrypt decrypts correctly.
            data = agent.SDFDecrypt(sessionId, sm4KeyIndex, alg, sm4Iv.getByteValue(), inData);
            if (agent.getReturnCode() != SUCCESS) {
                log.error("解密失败，errorCode=" + agent.getReturnCode());
                return null;
            }
        } catch (Exception e) {
            log.error("解密失败", e);
        }
        return data;
    }

    @Override
    public String decrypt(String value, SecurityKey key, SecurityKey iv) {
        return decrypt(value);
    }

    @Override
    public InputStream encrypt(InputStream inputStream) {
        return encrypt(inputStream, null);
    }

    @Override
    public InputStream decrypt(InputStream inputStream) {
        return decrypt(inputStream, null);
    }

    /**
     * Encrypts the stream chunk by chunk into a new UUID-named file under tempCacheFile and
     * returns a stream over that file. Each chunk is a separate device encryption written as one
     * Base64 line, so the file can only be read back by decrypt(InputStream).
     */
    @Override
    public InputStream encrypt(InputStream inputStream, SecurityKey key) {
        long startTime = new Date().getTime();
        BufferedWriter bops = null;
        FileWriter fw = null;
        BufferedInputStream bips = null;
        String sessionId = null;
        try {
            bips = new BufferedInputStream(inputStream);
            String cache_encrypt_fileTag = UUID.randomUUID().toString();
            String encrypt_cache_filePath = PROJECT_ROOT + File.separator + "WEB-INF" + File.separator + "tempCacheFile" + File.separator + cache_encrypt_fileTag;
            File file = new File(encrypt_cache_filePath);
            boolean success = createFile(file);
            if (!success) {
                log.error("目标文件创建失败，请检查创建权限");
                return null;
            }

            fw = new FileWriter(file, true);
            bops = new BufferedWriter(fw);
            byte[] buffer = new byte[BLOCK_SIZE];
            int len = -1;
            byte[] encData = null;
            sessionId = openDevice();
            // A read may return fewer than BLOCK_SIZE bytes before the end of the stream, and each
            // returned chunk becomes its own line. For example, reads of 102400, 60000 and 45200
            // bytes give three lines.
            while ((len = bips.read(buffer)) > 0) {
                if (len == BLOCK_SIZE) {
                    encData = doEncrypt(sessionId, buffer);
                } else {
                    // A short chunk is copied into an exact-length array so that the padding
                    // covers only the bytes actually read, not leftover bytes in the buffer.
                    byte[] surplusBuffer = new byte[len];
                    System.arraycopy(buffer, 0, surplusBuffer, 0, len);
                    encData = doEncrypt(sessionId, surplusBuffer);
                }
                String base64 = new String(Base64.encode(encData));
                // One line per encrypted chunk, ended with CRLF. readLine in decrypt(InputStream)
                // splits the file on these line breaks.
                bops.write(base64 + "\r\n");
            }
            return new BufferedInputStream(new FileInputStream(file));
        } catch (Exception e) {
            log.error("文件加密失败", e);
        } finally {
            // Also closes the caller's input stream, through bips. The cache file itself is left
            // on disk.
            closeDevice(sessionId);
            if (bops != null) {
                try {
                    bops.close();
                } catch (IOException e) {
                }
            }
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                }
            }
            if (bips != null) {
                try {
                    bips.close();
                } catch (IOException e) {
                }
            }
            long endTime = new Date().getTime();
            if (enableLogger) {
                log.info("加密文件耗时：" + (endTime - startTime) + "毫秒");
            }
        }
        return null;
    }

    /**
     * Reads the stream line by line, decrypts each Base64 line as one ciphertext and appends the
     * plaintext bytes to a new UUID-named cache file, then returns a stream over that file.
     */
    @Override
    public InputStream decrypt(InputStream inputStream, SecurityKey key) {
        long startTime = new Date().getTime();
        File file = null;
        BufferedOutputStream bops = null;
        BufferedReader bips = null;
        String str = null;
        String sessionId = null;
        try {
            // Uses the platform default charset, which is enough because the lines hold only
            // Base64 characters.
            bips = new BufferedReader(new InputStreamReader(inputStream));
            String cache_encrypt_fileTag = UUID.randomUUID().toString();
            String encrypt_cache_filePath = PROJECT_ROOT + File.separator + "WEB-INF" + File.separator + "tempCacheFile" + File.separator + cache_encrypt_fileTag;
            file = new File(encrypt_cache_filePath);
            boolean success = createFile(file);
            if (!success) {
                log.error("目标文件创建失败，请检查创建权限");
                return null;
            }

            bops = new BufferedOutputStream(new FileOutputStream(file));
            byte[] buffer = null;
            int len = -1;
            byte[] decData = null;
            sessionId = openDevice();
            while ((str = bips.readLine()) != null) {
                buffer = Base64.decode(str);
                decData = doDecrypt(sessionId, buffer);
                // If doDecrypt returns null, this line throws, the catch logs it and the method
                // returns null.
                bops.write(decData, 0, decData.length);
                bops.flush();
            }
            return new BufferedInputStream(new FileInputStream(file));
        } catch (Exception e) {
            log.error("文件解密失败", e);
        } finally {
            closeDevice(sessionId);
            if (bops != null) {
                try {
                    bops.close();
                } catch (IOException e) {
                }
            }
            if (bips != null) {
                try {
                    bips.close();
                } catch (IOException e) {
                }
            }
            long endTime = new Date().getTime();
            if (enableLogger) {
                log.info("文件解密耗时：" + (endTime - startTime) + "毫秒");
            }
        }
        return null;
    }

    @Override
    public OutputStream encrypt(OutputStream outputStream) {
        // Returns null for every OutputStream variant below; only the InputStream forms process
        // streams.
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

    @Override
    public void setEncryptedStandard(String standard) {

    }

    @Override
    public String hash(String value) {
        // Blank input, including null, gives null. Any other input is hashed over its UTF-8 bytes,
        // and the temporary stream is closed afterwards.
        if (StringUtils.isBlank(value)) {
            return null;
        }
        long startTime = new Date().getTime();
        ByteArrayInputStream byteArrayInputStream = null;
        try {
            byteArrayInputStream = new ByteArrayInputStream(value.getBytes(StandardCharsets.UTF_8));
            return hash(byteArrayInputStream, true);
        } catch (Exception e) {
            log.error("hash计算失败", e);
        } finally {
            long endTime = new Date().getTime();
            if (enableLogger) {
                log.info("计算字符串hash值耗时：" + (endTime - startTime) + "毫秒");
            }
        }
        return "";
    }

    public byte[] macPadding(byte[] inData) {
        byte[] padData = {(byte) 0x80, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        int remainder = inData.length % 16;
        int padLength = 16 - remainder;
        byte[] indatapad = new byte[inData.length + padLength];
        System.arraycopy(inData, 0, indatapad, 0, inData.length);
        System.arraycopy(padData, 0, indatapad, inData.length, padLength);
        return indatapad;
    }

    @Override
    public String hash(String value, SecurityKey salt) {
        return hash(value);
    }

    /**
     * Leaves the caller's stream open; only hash(String) asks the private method to close it.
     */
    @Override
    public String hash(InputStream inputStream) {
        return hash(inputStream, false);
    }

    @Override
    public String hash(InputStream inputStream, SecurityKey salt) {
        return hash(inputStream);
    }

    @Override
    public String hash(File file) {
        // Opens and always closes the file. If it cannot be opened, the method returns null,
        // whereas device failures return "".
        InputStream inFile = null;
        try {
            inFile = new FileInputStream(file);
            return hash(inFile);
        } catch (Exception e) {
            log.error("文件hash计算失败", e);
        } finally {
            if (inFile != null) {
                try {
                    inFile.close();
                } catch (IOException e) {
                    log.error(e.getMessage(), e);
                }
            }
        }
        return null;
    }

    /**
     * Returns "" when status is false or the device call fails, and otherwise the Base64 of the
     * SM3 digest. It feeds the whole stream to the pooled agent instead of opening an SDFAgent
     * session. needClose controls whether the stream is closed here.
     */
    private String hash(InputStream is, boolean needClose) {
        if (!status) {
            return "";
        }
        long startTime = new Date().getTime();
        try {
            NetSignAgentBasic agentBasic = NetSignAgentBasic.INSMGetAgent(connectConfigName);
            byte[] digest = agentBasic.INSMLargeFileMessageDigest(is, sm3);
            // A negative return code counts as failure here, unlike the SUCCESS comparison used
            // for SDFAgent calls.
            if (digest == null || agentBasic.INSMGetReturnCode() < 0) {
                log.error("hash计算失败，errorCode=" + agentBasic.INSMGetReturnCode() + ",errorMsg=" + agentBasic.INSMGetErrMsg());
                return "";
            }
            String macValue = new String(Base64.encode(digest));
            return macValue;
        } catch (Exception e) {
            log.error("hash计算失败", e);
        } finally {
            try {
                if (needClose && is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
            long endTime = new Date().getTime();
            if (enableLogger) {
                log.info("计算文件hash耗时：" + (endTime - startTime) + "毫秒");
            }
        }
        return "";
    }

    @Override
    public String hash(File file, SecurityKey salt) {
        return hash(file);
    }

    @Override
    public boolean verifyHash(File file, String hashData) {
        long startTime = new Date().getTime();
        try {
            if (file == null || hashData == null) {
                return false;
            }

            String sm3HashVal = hash(file);
            // The empty-result check applies only while status is true. With status false, the
            // empty hash goes on to the equals comparison.
            if (sm3HashVal == null || status && sm3HashVal.isEmpty()) {
                return false;
            }
            return hashData.equals(sm3HashVal);
        } finally {
            long endTime = new Date().getTime();
            if (enableLogger) {
                log.info("文件hash校验耗时：" + (endTime - startTime) + "毫秒");
            }
        }
    }

    @Override
    public boolean verifyHash(String data, String hashData) {
        long startTime = new Date().getTime();
        try {
            if (hashData == null) {
                return false;
            }
            // Null or blank data makes hash return null, and a non-null hashData never equals
            // null, so the result is false.
            String hashDataNew = hash(data);
            return hashData.equals(hashDataNew);
        } finally {
            long endTime = new Date().getTime();
            if (enableLogger) {
                log.info("字符串hash校验耗时：" + (endTime - startTime) + "毫秒");
            }
        }
    }

    @Override
    public boolean verifyHash(InputStream is, String hashData) {
        long startTime = new Date().getTime();
        try {
            if (is == null || hashData == null) {
                return false;
            }

            String sm3HashVal = hash(is);
            if (sm3HashVal == null || status && sm3HashVal.isEmpty()) {
                return false;
            }
            return hashData.equals(sm3HashVal);
        } finally {
            long endTime = new Date().getTime();
            if (enableLogger) {
                log.info("文件hash校验耗时：" + (endTime - startTime) + "毫秒");
            }
        }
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


    @Override
    public String sign(String value) {
        return sign(value, null);
    }

    /**
     * Uses two device calls in one session: makeDigest over the UTF-8 bytes, tied to certId, then
     * SDFInternalSignEcc with the same certId. The signature is returned as Base64, and blank
     * input returns null.
     */
    @Override
    public String sign(String value, SecurityKey priKey) {
        if (StringUtils.isBlank(value)) {
            return null;
        }
        long startTime = new Date().getTime();
        byte[] hash = null;
        byte[] signData = null;
        String sessionId = null;
        try {
            sessionId = openDevice();
            byte[] digest = agent.makeDigest(sessionId, value.getBytes(StandardCharsets.UTF_8), "SM3", null, certId, null, true);
            if (agent.getReturnCode() != SUCCESS) {
                log.error("makeDigest运算失败。errorCode=" + agent.getReturnCode());
                return null;
            }
            signData = agent.SDFInternalSignEcc(sessionId, certId, digest);
            if (agent.getReturnCode() != SUCCESS) {
                log.error("签名运算失败。errorCode=" + agent.getReturnCode());
                return null;
            }

            return new String(Base64.encode(signData), "UTF-8");
        } catch (Exception e) {
            log.error("签名失败", e);
        } finally {
            long endTime = new Date().getTime();
            closeDevice(sessionId);
            if (enableLogger) {
                log.info("字符串签名耗时：" + (endTime - startTime) + "毫秒");
            }
        }
        return null;
    }

    @Override
    public boolean verifySign(String value, String signData) {
        long startTime = new Date().getTime();
        boolean result = false;
        String sessionId = null;
        try {
            sessionId = openDevice();
            byte[] digest = agent.makeDigest(sessionId, value.getBytes(StandardCharsets.UTF_8), "SM3", null, certId, null, true);
            if (agent.getReturnCode() != SUCCESS) {
                log.error("makeDigest运算失败。errorCode=" + agent.getReturnCode());
                return false;
            }
            result = agent.SDFInternalVerifyEcc(sessionId, certId, digest, Base64.decode(signData));
            if (agent.getReturnCode() != SUCCESS) {
                log.error("签名验证失败。errorCode=" + agent.getReturnCode());
                return false;
            }

            return result;
        } catch (Exception e) {
            log.error("验签失败", e);
        } finally {
            long endTime = new Date().getTime();
            closeDevice(sessionId);
            if (enableLogger) {
                log.info("字符串验证签名耗时：" + (endTime - startTime) + "毫秒");
            }
        }
        return false;
    }

    @Override
    public boolean verifySign(String value, SecurityKey pubKey, String signData) {
        return verifySign(value, signData);
    }

    /**
     * Signs the Base64 SM3 string of the file, not its bytes, so verifySign(File) must hash the
     * file the same way. A null or "" hash makes sign(String) return null.
     */
    @Override
    public String sign(File file) {
        long startTime = new Date().getTime();
        try {
            String hashData = hash(file);
            return sign(hashData);
        } finally {
            long endTime = new Date().getTime();
            if (enableLogger) {
                log.info("文件签名耗时：" + (endTime - startTime) + "毫秒");
            }
        }
    }

    @Override
    public String sign(File file, SecurityKey priKey) {
        return sign(file);
    }

    @Override
    public String sign(InputStream is) {
        return sign(is, null);
    }

    /**
     * Same scheme as sign(File) over a stream. The stream is read to the end but not closed.
     */
    @Override
    public String sign(InputStream is, SecurityKey priKey) {
        long startTime = new Date().getTime();
        try {
            String hashData = hash(is);
            return sign(hashData);
        } finally {
            long endTime = new Date().getTime();
            if (enableLogger) {
                log.info("文件签名耗时：" + (endTime - startTime) + "毫秒");
            }
        }
    }

    @Override
    public boolean verifySign(File file, String signData) {
        return verifySign(file, null, signData);
    }

    /**
     * Recomputes the file's hash string and verifies the signature against it, mirroring
     * sign(File).
     */
    @Override
    public boolean verifySign(File file, SecurityKey pubKey, String signData) {
        long startTime = new Date().getTime();
        try {
            String hashData = hash(file);
            return verifySign(hashData, signData);
        } finally {
            long endTime = new Date().getTime();
            if (enableLogger) {
                log.info("文件验签耗时：" + (endTime - startTime) + "毫秒");
            }
        }
    }

    @Override
    public boolean verifySign(InputStream is, String signData) {
        return verifySign(is, null, signData);
    }

    @Override
    public boolean verifySign(InputStream is, SecurityKey pubKey, String signData) {
        long startTime = new Date().getTime();
        try {
            String hashData = hash(is);
            return verifySign(hashData, signData);
        } finally {
            long endTime = new Date().getTime();
            if (enableLogger) {
                log.info("文件验签耗时：" + (endTime - startTime) + "毫秒");
            }
        }
    }

    @Override
    public String hmac(String data) {
        return hash(data);
    }

    @Override
    public String hmac(File file) {
        return hash(file);
    }

    @Override
    public String hmac(InputStream is) {
        return hash(is);
    }

    @Override
    public boolean verifyHmac(String data, String hmacData) {
        return verifyHash(data, hmacData);
    }

    @Override
    public boolean verifyHmac(File file, String hmacData) {
        return verifyHash(file, hmacData);
    }

    @Override
    public boolean verifyHmac(InputStream is, String hmacData) {
        return verifyHash(is, hmacData);
    }

    @Override
    public String hmac(String data, SecurityKey key) {
        return hash(data);
    }

    @Override
    public String hmac(File file, SecurityKey key) {
        return hash(file);
    }

    @Override
    public String hmac(InputStream is, SecurityKey key) {
        return hash(is);
    }

    /**
     * The key is ignored, so this checks against the plain SM3 hash.
     */
    @Override
    public boolean verifyHmac(String data, SecurityKey key, String hmacData) {
        return verifyHash(data, hmacData);
    }

    @Override
    public boolean verifyHmac(File file, SecurityKey key, String hmacData) {
        return verifyHash(file, hmacData);
    }

    @Override
    public boolean verifyHmac(InputStream is, SecurityKey key, String hmacData) {
        return verifyHash(is, hmacData);
    }

    /**
     * Clamps the length to 1..512, with non-positive values becoming 32. For example, 1000 becomes
     * 512 and -5 becomes 32. The bytes are returned as lowercase hex, two characters per byte, so
     * 32 bytes give 64 characters. Exceptions propagate after the finally block closes the device.
     */
    @Override
    public String random(int length) {
        if (length > 512) {
            length = 512;
        } else if (length <= 0) {
            length = 32;
        }
        long startTime = new Date().getTime();
        String sessionId = null;
        try {
            sessionId = openDevice();
            byte[] random = agent.SDFGenerateRandom(sessionId, length);
            if (agent.getReturnCode() != SUCCESS) {
                log.error("随机数生成失败，errorCode=" + agent.getReturnCode());
                return null;
            }
            return Hex.toHexString(random);
        } finally {
            closeDevice(sessionId);
            long endTime = new Date().getTime();
            if (enableLogger) {
                log.info("生成随机数耗时：" + (endTime - startTime) + "毫秒");
            }
        }
    }

    /**
     * Appends 1 to 16 bytes, each equal to the pad count, so the result is always a multiple of
     * 16. For example, 5 bytes get 11 bytes of 0x0B, and 16 bytes get a full block of 0x10.
     */
    public byte[] cbcPadding(byte[] inData) {

        byte[] padData = null;
        int remainder = inData.length % 16;
        int padLength = 16 - remainder;
        padData = new byte[padLength];
        for (int i = 0; i < padLength; i++) {
            padData[i] = (byte) padLength;
        }
        byte[] indatapad = new byte[inData.length + padLength];
        System.arraycopy(inData, 0, indatapad, 0, inData.length);
        System.arraycopy(padData, 0, indatapad, inData.length, padLength);
        return indatapad;
    }

    /**
     * Reads the last byte as a signed count and removes that many bytes if it is 1..16, otherwise
     * it throws. For example, 32 bytes ending in 0x0B give 21 bytes. An empty array throws
     * ArrayIndexOutOfBoundsException.
     */
    public byte[] cbcUnPadding(byte[] inData) {

        byte[] outData = null;
        int outDataLength = 0;
        int padLength = inData[inData.length - 1];
        if (0 < padLength && padLength <= 16) {
            outDataLength = inData.length - padLength;
            outData = new byte[outDataLength];
            System.arraycopy(inData, 0, outData, 0, outDataLength);
            return outData;
        } else {
            throw new RuntimeException("cbcUnPadding error,Data error");
        }
    }

}
