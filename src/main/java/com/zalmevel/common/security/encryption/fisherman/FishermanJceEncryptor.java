/*
 * Implements the EncryptionAlgorithm contract on the FishermanJCE provider, using SM4 for string
 * and stream encryption, SM3 for hashing and SM3withSM2 for signing. A static initializer reads
 * settings from a GetAlgKey bean fetched through CryptoSpringContextHolder, registers the
 * provider, creates a cache directory under user.dir and starts an hourly directory scan. The
 * isInit flag records whether that setup finished and is shared by every instance. Each
 * constructor call then generates its own SM4 key, which the SM4 helpers use, and its own SM2 key
 * pair. Stream encryption and decryption go through UUID-named files in the cache directory, while
 * the hash, HMAC, sign and verify calls all end in the sm3 methods and the two internal SM2
 * helpers.
 */
package com.zalmevel.common.security.encryption.fisherman;

import com.zalmevel.common.security.encryption.EncryptionAlgorithm;
import com.zalmevel.common.security.encryption.dao.GetAlgKey;
import com.zalmevel.common.security.encryption.jit.FileScanUtil;
import com.zalmevel.common.security.json.JSONObject;
import com.zalmevel.common.security.util.CryptoSpringContextHolder;
import com.zalmevel.common.security.util.SecurityKey;

import fisher.man.crypto.digests.FMSM3;
import fisher.man.jce.provider.FishermanJCE;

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
import java.io.UnsupportedEncodingException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.util.encoders.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Most overloads ignore their SecurityKey arguments and delegate to one worker per operation. Key
 * material comes from the instance SM4 key and from SecureRandom names built from the configured
 * key indexes.
 */
public class FishermanJceEncryptor implements EncryptionAlgorithm {

    private static final Logger log = LoggerFactory.getLogger(FishermanJceEncryptor.class);

    /**
     * Static and shared by all instances. Only a run of init that reaches its last step sets it. A
     * constructor that fails key generation clears it, so isInitSuccess then returns false
     * everywhere until a later constructor runs init again.
     */
    private static boolean isInit = false;
    @SuppressWarnings("unused")
	private static int port;                                // 加密机端口号
    /**
     * Set from fisherman.sm4KeyIndex. It reaches the provider only through the SecureRandom name
     * that sm4Enc and sm4Dec build from it.
     */
    private static int sm4KeyIndex;                         // SM4对称算法密钥索引
    /**
     * Set from fisherman.sm2KeyIndex and used as the default index for every internal SM2 sign and
     * verify call.
     */
    private static int sm2KeyIndex;                           // SM2算法密钥对索引
    /**
     * Every caller in this class pairs this mode with a null iv, so the CBC branch of the SM4
     * helpers is not taken.
     */
    private static final String MODE = "ECB";       // 加解密模式
    protected static final String ALG = "SM3withSM2";    // 签名算法
    /**
     * Holds 51200 bytes until init replaces it with the configured value times 1024, or 100 * 1024
     * = 102400 when the setting is absent. Each block of this size becomes one Base64 line in a
     * stream cache file.
     */
    private static int BLOCK_SIZE = 50 * 1024;                            // 分组加密每组大小（初始50K）
    /**
     * Parsed from fisherman.status. It is false when the key is absent and true only for the exact
     * string "true".
     */
    private static boolean status = true;                      // 服务状态
    /**
     * Gates every timing log line. It is false unless the configuration holds exactly "true".
     */
    private static boolean enableLogger = false;                                            // 是否开启业务耗时计算日志
    private static final int SUCCESS = 1;                                                            // 成功
    public static final String sm3 = "SM3";                          // hash算法

    /**
     * Fixed at class load from the JVM working directory. Every cache path is built as
     * PROJECT_ROOT/WEB-INF/tempCacheFile.
     */
    private static final String PROJECT_ROOT = System.getProperty("user.dir");// 项目根路径（取自user.dir）
    private static GetAlgKey getAlgKey = null;                             // 服务类接口
    private static final String ENCODE_DEF = "utf-8";                    // 字符编码
    /**
     * Created at most once per loaded class and never cancelled here.
     */
    private static Timer scanTimer;                                       // 缓存目录扫描定时器

    /**
     * Generated per instance by the constructor. The SM4 helpers pass it to Cipher.init, so a
     * value encrypted by one instance goes back through the key held by whichever instance
     * decrypts it.
     */
    private SecretKey key = null;                                           // 加密机sm4对称算法密钥

    /**
     * 加密机配置检查
     *
     */
    private synchronized static void init() {
        // The method is synchronized, so the static block and concurrent constructors cannot run
        // setup twice at once. Returning early here makes repeat calls cheap once setup has
        // succeeded.
        if (isInit) {
            return;
        }
        try {
        // A failed bean lookup or configuration read falls through to the outer catch, which
        // leaves isInit false.
        getAlgKey = CryptoSpringContextHolder.getBean(GetAlgKey.class);
        JSONObject jsonObject = getAlgKey.getEncryptorByCipherType("fisherman");
        if (jsonObject != null) {    // 加密机配置信息获取成功

            sm4KeyIndex = jsonObject.getIntValue("fisherman.sm4KeyIndex");
            sm2KeyIndex = jsonObject.getIntValue("fisherman.sm2KeyIndex");

            // 是否开启耗时计算日志
            enableLogger = jsonObject.containsKey("fisherman.enableLogger") ? "true".equals(jsonObject.getString("fisherman.enableLogger")) : false;

            // For example, a blockSize of 64 gives 64 * 1024 = 65536 bytes per block, and a
            // missing setting gives 102400 bytes.
            BLOCK_SIZE = (jsonObject.containsKey("fisherman.blockSize") ? jsonObject.getIntValue("fisherman.blockSize") : 100) * 1024;
            status = jsonObject.containsKey("fisherman.status") ? "true".equals(jsonObject.getString("fisherman.status")) : false;

            // Invalid indexes are only logged. Setup continues and can still mark the class
            // initialized.
            if (sm2KeyIndex <= 0 || sm4KeyIndex <= 0) {
                log.error("sm2KeyIndex or sm4KeyIndex is empty!");
            }

            // 初始化加密机
            try {
                // The provider is registered JVM-wide under the name "FishermanJCE", which is the
                // name every getInstance call in this class asks for. The check avoids building a
                // second provider object when init runs again.
                if (Security.getProvider("FishermanJCE") == null) {
                    Security.addProvider(new FishermanJCE());
                }
            } catch (Exception e) {
                log.error("加密机初始化失败：", e);
                return;
            }
        } else {
            log.error("加密机配置信息获取失败。");
            return;
        }

        // 初始化Cache目录
        String initDirectory = PROJECT_ROOT + File.separator + "WEB-INF" + File.separator + "tempCacheFile" + File.separator
                + "init.txt";  // 目标文件
        // Creating init.txt forces the cache directory into existence. A failure is only logged
        // and does not stop isInit from being set.
        boolean success = createFile(new File(initDirectory));
        if (!success) {
            log.error("文件目录创建失败，请检查创建权限");
        }

        // The timer is a daemon thread, so it does not keep the JVM alive. It first fires after
        // 1000 ms and then every 3600000 ms, which is one hour. The null check keeps a rerun of
        // init from starting a second timer.
        if (scanTimer == null) {
        scanTimer = new Timer(true);
        scanTimer.schedule(new TimerTask() {
            public void run() {
                try {
                    String scanDirectory = PROJECT_ROOT + File.separator + "WEB-INF" + File.separator + "tempCacheFile";  //  扫描目录
                    FileScanUtil.fileScanner(new File(scanDirectory));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000, 3600000);/*1秒后首次触发，之后每小时扫描一次*/
        }

		// Reached only after the provider, the cache file and the timer steps have all run.
		isInit = true;
        } catch (Exception e) {
			// A failure swallowed here leaves isInit false, so the next constructor call retries
			// the whole setup.
			log.error("初始化加密机信息失败！", e);
			return ;
		}
    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#isInitSuccess()
     */
    @Override
    public boolean isInitSuccess() {
        return isInit;
    }

    /**
     * 在指定目录下创建文件
     *
     * @param targetFile（含文件名）
     * @return
     */
    private static boolean createFile(File targetFile) {
        // Callers always pass a path inside the cache directory, so getParentFile is not null.
        // Missing parent directories are created first, and a failed mkdirs returns false before
        // any file is touched.
        if (!targetFile.getParentFile().exists()) {
            log.info("目标文件所在目录不存在，准备创建");
            // 判断文件父目录是否创建成功
            if (!targetFile.getParentFile().mkdirs()) {
                log.error("创建目标文件所在目录失败，请检查权限");
                return false;
            }
        }
        try {
            // An existing regular file counts as success. A directory with the same name makes
            // createNewFile return false, so the method reports failure.
            if (targetFile.exists() && !targetFile.isDirectory()) {
                return true;
            }
            // 创建目标文件
            if (targetFile.createNewFile()) {
                log.info("创建单个文件" + targetFile.getPath() + "成功");
                return true;
            } else {
                log.error("创建单个文件" + targetFile.getPath() + "失败");
                return false;
            }
        } catch (IOException e) {
            log.error("创建单个文件" + targetFile.getPath() + "失败");
            return false;
        }
    }

    /**
     * Generated per instance by the constructor. The SM2 sign and verify helpers build their own
     * pairs instead of reading this field.
     */
    private KeyPair kp = null;        // 公私钥对

    // 类加载时初始化加密机配置
    static {
        // Runs when the class loads, so the first constructor call normally finds isInit already
        // true.
        init();
    }

    /**
     * Construction never throws. Failures are logged and reported only through the shared isInit
     * flag.
     */
    public FishermanJceEncryptor() {
        // This retries setup when the static block failed, for example because the Spring context
        // was not ready yet.
        if (!isInit) {
            init();
        }
        if (isInit) {
            // 初始化对称密钥
            try {
                // The key is 128 bits, which is the SM4 key size, and it is generated through the
                // provider registered in init.
                KeyGenerator skg = KeyGenerator.getInstance("SM4", "FishermanJCE");
                skg.init(128);
                key = skg.generateKey();
            } catch (Exception e) {
                // A failure here affects every instance, because isInit is static.
                isInit = false;
                log.error("密钥对象初始化失败", e);
            }
            // 初始化非对称密钥
            try {
                KeyPairGenerator kpg = KeyPairGenerator.getInstance("SM2", "FishermanJCE");
                kpg.initialize(256);
                kp = kpg.generateKeyPair();
            } catch (Exception e) {
                isInit = false;
                log.error("SM2密钥对象初始化失败", e);
            }
        }

    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#setSalt(com.zalmevel.common.security.util.SecurityKey)
     */
    @Override
    public void setSalt(SecurityKey salt) {

    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#setSymmetricKey(com.zalmevel.common.security.util.SecurityKey)
     */
    @Override
    public void setSymmetricKey(SecurityKey symmetricKey) {

    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#getIv()
     */
    @Override
    public SecurityKey getIv() {
        // Always returns null, because string encryption uses ECB mode and keeps no IV.
        return null;
    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#setAsymmetricKey(com.zalmevel.common.security.util.SecurityKey, com.zalmevel.common.security.util.SecurityKey)
     */
    @Override
    public void setAsymmetricKey(SecurityKey priKey, SecurityKey pubKey) {

    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#encrypt(java.lang.String)
     */
    @Override
    public String encrypt(String value) {
        // Delegates with the UTF-8 default and a null key. The key argument is not read at any
        // point on this path.
        return encrypt(value, ENCODE_DEF);
    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#encrypt(java.lang.String, java.lang.String)
     */
    @Override
    public String encrypt(String value, String encode) {
        // Adds a null key and continues to the three-argument worker.
        return encrypt(value, encode, null);
    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#encrypt(java.lang.String, com.zalmevel.common.security.util.SecurityKey)
     */
    @Override
    public String encrypt(String value, SecurityKey key) {
        // The key passed in travels on, but the worker encrypts with the instance SM4 key.
        return encrypt(value, ENCODE_DEF, key);
    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#encrypt(java.lang.String, com.zalmevel.common.security.util.SecurityKey, com.zalmevel.common.security.util.SecurityKey)
     */
    @Override
    public String encrypt(String value, SecurityKey key, SecurityKey iv) {

        // The iv is dropped. This call ends in the worker with UTF-8 encoding.
        return encrypt(value, key);
    }

    @Override
    public String encrypt(String value, String encoding, SecurityKey key) {
        // Blank input comes back unchanged, so null stays null and "  " stays "  " rather than
        // being encrypted.
        if (StringUtils.isBlank(value)) {  // 空白时不加密
            return value;
        }
        long startTime = new Date().getTime();
        try {
            // The encoding argument applies only to the plaintext bytes. The Base64 ciphertext is
            // always turned into a String as UTF-8.
            byte[] encData = sm4Enc(sm4KeyIndex, MODE, true, value.getBytes(encoding), null);
            return new String(Base64.encode(encData), "UTF-8");
        } catch (Exception e) {
            log.error("加密失败", e);
            // Any exception, including a null result from sm4Enc reaching Base64.encode, makes the
            // method return null.
            return null;
        } finally {
            long endTime = new Date().getTime();
            if (enableLogger) {
                log.info("加密字符串耗时：" + (endTime - startTime) + "毫秒");
            }
        }

    }

    /**
     * sm4加密
     * key:密钥（128 bit）
     *
     * @param keyId  加密机中密钥在模块中的索引值
     * @param mode   加密模式：CBC或ECB
     * @param isPad  填充方式
     * @param inData 待加密数据
     * @param iv     初始向量（CBC模式使用）
     * @return
     */
    private byte[] sm4Enc(int keyId, String mode, boolean isPad, byte[] inData, byte[] iv) {
        // For example, mode "ECB" with padding gives the transformation "SM4/ECB/PKCS5PADDING".
        String alg = "SM4/" + mode + "/";
        byte[] cipherdata = null;
        byte[] tail = null;
        IvParameterSpec ivspe = null;

        if (isPad) {
            alg += "PKCS5PADDING";
        } else {
            alg += "NOPADDING";
        }
        // The key index reaches the provider only through this name. For example, keyId 3 gives
        // "RandomSM43", and sm4Dec builds the same name so that the two sides match.
        String sysalg = "RandomSM4" + keyId;
        try {

            SecureRandom ran = SecureRandom.getInstance(sysalg, "FishermanJCE");
            Cipher cp = Cipher.getInstance(alg, "FishermanJCE");
            if (mode.equalsIgnoreCase("CBC")) {
                // CBC mode needs an iv array of at least 16 bytes. Only its first 16 bytes are
                // used.
                ivspe = new IvParameterSpec(iv, 0, 16);
                cp.init(Cipher.ENCRYPT_MODE, key, ivspe, ran);
            } else {
                cp.init(Cipher.ENCRYPT_MODE, key, ran);
            }
            // The provider may split its output between update and doFinal in any way, and either
            // part may be null. With PKCS5 padding, 20 plaintext bytes give 32 ciphertext bytes in
            // total.
            cipherdata = cp.update(inData);
            tail = cp.doFinal();

        } catch (Exception e) {
            log.error("加密失败", e);
            return null;
        }
        byte[] ret = null;
        // Joins the update output and the doFinal output into one array, skipping whichever part
        // is null.
        if (tail != null) {
            if (cipherdata == null) {
                ret = new byte[tail.length];
                System.arraycopy(tail, 0, ret, 0, tail.length);
            } else {
                ret = new byte[cipherdata.length + tail.length];
                System.arraycopy(cipherdata, 0, ret, 0, cipherdata.length);
                System.arraycopy(tail, 0, ret, cipherdata.length, tail.length);
            }
        } else {
            // This branch expects update to have returned data when doFinal returned none.
            ret = new byte[cipherdata.length];
            System.arraycopy(cipherdata, 0, ret, 0, cipherdata.length);
        }
        return ret;
    }

    /**
     * sm4解密
     * key:密钥（128 bit）
     *
     * @param keyId  加密机中密钥在模块中的索引值
     * @param mode   加密模式：CBC或ECB
     * @param isPad  填充方式
     * @param inData 待解密数据
     * @param iv     初始向量（CBC模式使用）
     * @return
     */
    private byte[] sm4Dec(int keyId, String mode, boolean isPad, byte[] inData, byte[] iv) {
        // Must produce the same transformation string as sm4Enc for the same mode and padding
        // flag, or the padding will not strip correctly.
        String alg = "SM4/" + mode + "/";
        byte[] data = null;
        byte[] tail = null;
        IvParameterSpec ivspe = null;

        if (isPad) {
            alg += "PKCS5PADDING";
        } else {
            alg += "NOPADDING";
        }
        // The name is built exactly as in sm4Enc, so ciphertext made under keyId N must be
        // decrypted with keyId N.
        String sysran = "RandomSM4" + keyId;
        try {
            SecureRandom ran = SecureRandom.getInstance(sysran, "FishermanJCE");
            Cipher cp = Cipher.getInstance(alg, "FishermanJCE");
            if (mode.equalsIgnoreCase("CBC")) {
                ivspe = new IvParameterSpec(iv, 0, 16);
                cp.init(Cipher.DECRYPT_MODE, key, ivspe, ran);
            } else {
                cp.init(Cipher.DECRYPT_MODE, key, ran);
            }
            data = cp.update(inData);
            tail = cp.doFinal();

        } catch (Exception e) {
            log.error("解密失败", e);
            // Returns null on any provider error, such as bad padding or the wrong key.
            return null;
        }
        byte[] ret = null;
        // Joins the partial outputs the same way sm4Enc does.
        if (tail != null) {
            if (data != null) {
                ret = new byte[data.length + tail.length];
                System.arraycopy(data, 0, ret, 0, data.length);
                System.arraycopy(tail, 0, ret, data.length, tail.length);
            } else {
                ret = new byte[tail.length];
                System.arraycopy(tail, 0, ret, 0, tail.length);
            }
        } else {
            ret = new byte[data.length];
            System.arraycopy(data, 0, ret, 0, data.length);
        }
        return ret;
    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#decrypt(java.lang.String)
     */
    @Override
    public String decrypt(String value) {
        // The default encoding UTF-8 matches what the string encrypt overloads use by default.
        return decrypt(value, ENCODE_DEF);
    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#decrypt(java.lang.String, com.zalmevel.common.security.util.SecurityKey)
     */
    @Override
    public String decrypt(String value, SecurityKey key) {
        // The key argument is passed along but is not used for decryption.
        return decrypt(value, ENCODE_DEF, key);
    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#decrypt(java.lang.String, java.lang.String)
     */
    @Override
    public String decrypt(String value, String encode) {
        return decrypt(value, encode, null);
    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#decrypt(java.lang.String, java.lang.String, com.zalmevel.common.security.util.SecurityKey)
     */
    @Override
    public String decrypt(String value, String encode, SecurityKey key) {
        long startTime = new Date().getTime();
        try {
            // There is no blank check here, unlike encrypt. Null or non-Base64 input throws, and
            // the catch turns that into null. Mode and padding must match the encrypt worker.
            byte[] decData = sm4Dec(sm4KeyIndex, MODE, true, Base64.decode(value), null);
            // The bytes are decoded with the caller's charset, which must match the one used to
            // encrypt.
            return new String(decData, encode);
        } catch (Exception e) {
            log.error("解密失败", e);
            return null;
        } finally {
            long endTime = new Date().getTime();
            if (enableLogger) {
                log.info("解密字符串耗时：" + (endTime - startTime) + "毫秒");
            }
        }

    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#decrypt(java.lang.String, com.zalmevel.common.security.util.SecurityKey, com.zalmevel.common.security.util.SecurityKey)
     */
    @Override
    public String decrypt(String value, SecurityKey key, SecurityKey iv) {
        // Both key and iv are ignored. Decryption always uses the instance key and UTF-8.
        return decrypt(value);
    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#encrypt(java.io.InputStream)
     */
    @Override
    public InputStream encrypt(InputStream inputStream) {
        // Delegates with a null key, which the worker does not use.
        return encrypt(inputStream, null);
    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#decrypt(java.io.InputStream)
     */
    @Override
    public InputStream decrypt(InputStream inputStream) {
        return decrypt(inputStream, null);
    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#encrypt(java.io.InputStream, com.zalmevel.common.security.util.SecurityKey)
     */
    @Override
    public InputStream encrypt(InputStream inputStream, SecurityKey key) {
        // Writes the ciphertext to a fresh cache file as lines of Base64 separated by CRLF, one
        // line per block of input. It returns a stream over that file, or null on any failure. The
        // input stream is closed before returning.
        long startTime = new Date().getTime();
        BufferedWriter bops = null;
        FileWriter fw = null;
        BufferedInputStream bips = null;
        try {
            bips = new BufferedInputStream(inputStream);

            // 每次调用使用随机文件名作为缓存文件
            String cache_encrypt_fileTag = UUID.randomUUID().toString();
            String encrypt_cache_filePath = PROJECT_ROOT + File.separator + "WEB-INF" + File.separator
                    + "tempCacheFile" + File.separator + cache_encrypt_fileTag;  // 目标文件
            File file = new File(encrypt_cache_filePath);
            boolean success = createFile(file);
            if (!success) {
                log.error("目标文件创建失败，请检查创建权限");
                return null;
            }
            // Base64 text is ASCII, so the platform default charset of FileWriter does not change
            // the bytes written.
            fw = new FileWriter(file, true);
            bops = new BufferedWriter(fw);
            byte[] buffer = new byte[BLOCK_SIZE];    // 分组加密每组大小
            int len = -1;
            byte[] encData = null;

            // 每组密文以Base64写成一行
            while ((len = bips.read(buffer)) > 0) {
                if (len == BLOCK_SIZE) {
                    // Each block is padded and encrypted on its own, which lets the decrypt side
                    // handle every line independently.
                    encData = sm4Enc(sm4KeyIndex, MODE, true, buffer, null);
                } else {
                    // A short read is copied into an exact-length array so that bytes left in the
                    // buffer from the previous read are not encrypted.
                    byte[] surplusBuffer = new byte[len];
                    System.arraycopy(buffer, 0, surplusBuffer, 0, len);
                    encData = sm4Enc(sm4KeyIndex, MODE, true, surplusBuffer, null);
                }
                String base64 = new String(Base64.encode(encData));
                bops.write(base64 + "\r\n");
            }
            // The returned stream is opened before the finally block closes the writer. The writer
            // therefore flushes its last lines to the file before the caller reads. This method
            // does not delete the cache file.
            return new BufferedInputStream(new FileInputStream(file));
        } catch (Exception e) {
            log.error("文件加密失败", e);
            return null;
        } finally {
            if (bops != null) {
                // Closing the BufferedWriter also closes fw, so the second close is redundant.
                // Close errors are ignored.
                try {
                    bops.close();
                } catch (IOException ignored) {
                }
            }
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException ignored) {
                }
            }
            // The caller's input stream is closed here, so callers must not rely on using it
            // afterwards.
            if (bips != null) {
                try {
                    bips.close();
                } catch (IOException ignored) {
                }
            }
            long endTime = new Date().getTime();
            if (enableLogger) {
                log.info("加密文件耗时：" + (endTime - startTime) + "毫秒");
            }
        }

    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#decrypt(java.io.InputStream, com.zalmevel.common.security.util.SecurityKey)
     */
    @Override
    public InputStream decrypt(InputStream inputStream, SecurityKey key) {
        long startTime = new Date().getTime();
        File file = null;
        BufferedOutputStream bops = null;
        BufferedReader bips = null;
        String str = null;
        try {
            // The reader uses the platform default charset, which is safe for the ASCII Base64
            // lines that the encrypt side writes.
            bips = new BufferedReader(new InputStreamReader(inputStream));

            // 每次调用使用随机文件名作为缓存文件
            String cache_encrypt_fileTag = UUID.randomUUID().toString();
            String encrypt_cache_filePath = PROJECT_ROOT + File.separator + "WEB-INF" + File.separator
                    + "tempCacheFile" + File.separator + cache_encrypt_fileTag;  // 目标文件
            file = new File(encrypt_cache_filePath);
            boolean success = createFile(file);
            if (!success) {
                log.error("目标文件创建失败，请检查创建权限");
                return null;
            }
            bops = new BufferedOutputStream(new FileOutputStream(file));
            byte[] buffer = null;
            @SuppressWarnings("unused")
            int len = -1;
            byte[] decData = null;
            // 每行是一组Base64编码的密文
            while ((str = bips.readLine()) != null) {
                buffer = Base64.decode(str);
                decData = sm4Dec(sm4KeyIndex, MODE, true, buffer, null);
                // If sm4Dec returns null, reading decData.length throws. The catch then logs the
                // error and returns null.
                bops.write(decData, 0, decData.length);
                bops.flush();
            }

            // The caller owns the returned stream. The cache file stays on disk after this method
            // returns.
            return new BufferedInputStream(new FileInputStream(file));
        } catch (Exception e) {
            log.error("文件解密失败", e);
            return null;
        } finally {
            if (bops != null) {
                try {
                    bops.close();
                } catch (IOException ignored) {
                }
            }
            // Closing the reader also closes the caller's input stream.
            if (bips != null) {
                try {
                    bips.close();
                } catch (IOException ignored) {
                }
            }

            long endTime = new Date().getTime();
            if (enableLogger) {
                log.info("文件解密耗时：" + (endTime - startTime) + "毫秒");
            }
        }

    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#encrypt(java.io.OutputStream)
     */
    @Override
    public OutputStream encrypt(OutputStream outputStream) {
        // Always returns null. None of the OutputStream overloads wraps a stream.
        return null;
    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#decrypt(java.io.OutputStream)
     */
    @Override
    public OutputStream decrypt(OutputStream outputStream) {
        return null;
    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#encrypt(java.io.OutputStream, com.zalmevel.common.security.util.SecurityKey)
     */
    @Override
    public OutputStream encrypt(OutputStream outputStream, SecurityKey key) {
        return null;
    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#decrypt(java.io.OutputStream, com.zalmevel.common.security.util.SecurityKey)
     */
    @Override
    public OutputStream decrypt(OutputStream outputStream, SecurityKey key) {
        return null;
    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#setEncryptedStandard(java.lang.String)
     */
    @Override
    public void setEncryptedStandard(String standard) {

    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#hash(java.lang.String)
     */
    @Override
    public String hash(String value) {
        // Blank input gives null here, while an internal failure gives an empty string.
        if (StringUtils.isBlank(value)) {
            return null;
        }
        long startTime = new Date().getTime();
        try {
            Map<String, String> map = sm3(value);
            // Only the Base64 digest is returned. The signature that sm3 also computes is
            // discarded.
            return map == null ? "" : map.get("hashData");
        } finally {
            long endTime = new Date().getTime();
            if (enableLogger) {
                log.info("计算字符串hash值耗时：" + (endTime - startTime) + "毫秒");
            }
        }

    }

    /**
     * sm3数据摘要，并对摘要签名
     *
     * @param inData
     * @return
     */
    public Map<String, String> sm3(byte[] inData) {

        try {
            // Computes the SM3 digest of the input and signs it with the SM2 key selected by
            // sm2KeyIndex. Both results go into a map under "hashData" and "signData".
            FMSM3 sm3 = new FMSM3();

            /* sm3 key 设置为null */
            sm3.SetKeyAndID(null, null, 0);
            sm3.reset();
            // A 32-byte digest encodes to 44 Base64 characters, because it forms 11 groups of 3
            // bytes with 4 characters each.
            byte[] out = new byte[32]; /* sm3摘要固定长度为32 */
            sm3.update(inData, 0, inData.length);
            sm3.doFinal(out, 0);
            String hashData = new String(Base64.encode(out), "UTF-8");
            // 调用内部签名
            String signData = new String(Base64.encode(internalSM2Sign(ALG, sm2KeyIndex, out))); // 签名

            Map<String, String> map = new HashMap<>();
            map.put("hashData", hashData);
            map.put("signData", signData);
            return map;
        } catch (Exception e) {
            log.error("hash计算失败", e);
            return null;
        }
    }

    /**
     * hash,签名
     *
     * @param inData
     * @return
     */
    public Map<String, String> sm3(String inData) {

        try {
            // Blank strings return null before any digest is computed.
            if (StringUtils.isBlank(inData)) {
                return null;
            }
            // UTF-8 bytes are used, so the same text always hashes the same way whatever the
            // platform default charset.
            return sm3(inData.getBytes("UTF-8")); // UTF8字节流
        } catch (UnsupportedEncodingException e) {
            log.error("hash计算失败", e);
            return null;
        }
    }

    /**
     * 加密机内部签名
     *
     * @param alg        签名算法
     * @param keyNum     密钥索引
     * @param inData     摘要
     * @return 摘要的签名
     *
     */
    public byte[] internalSM2Sign(String alg, int keyNum, byte[] inData) {
        byte[] ret = null;
        // The key index is appended to the name, so keyNum 2 gives "RandomSM2PubKey2". The pair
        // generated from this SecureRandom supplies the private key that signs.
        String keyid = "RandomSM2PubKey";
        keyid += keyNum;
        try {
            SecureRandom ran = SecureRandom.getInstance(keyid, "FishermanJCE");
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("SM2", "FishermanJCE");
            kpg.initialize(256, ran);
            // internalSM2Verify builds its pair the same way from the same name, so signer and
            // verifier must be given the same index.
            KeyPair kpin = kpg.generateKeyPair();
            Signature sg = Signature.getInstance(alg, "FishermanJCE");
            sg.initSign(kpin.getPrivate(), ran);
            sg.update(inData);
            ret = sg.sign();
            return ret;
        } catch (Exception e) {
            log.error("签名验证失败", e);
            return null;
        }
    }

    /**
     * SM2 验签
     *
     * @param alg        签名算法
     * @param inData     摘要
     * @param signData   签名
     * @return
     *
     */
    public boolean internalSM2Verify(String alg, byte[] inData, byte[] signData) {
        // Uses the configured sm2KeyIndex, which is the index that sign and the sm3 methods sign
        // with.
        return internalSM2Verify(alg, sm2KeyIndex, inData, signData);
    }

    /**
     * @param alg        签名算法
     * @param keynum     密钥索引
     * @param inData     摘要
     * @param signData   签名
     * @return
     *
     */
    public boolean internalSM2Verify(String alg, int keynum, byte[] inData, byte[] signData) {
        boolean rv = false;
        String keyid = "RandomSM2PubKey";
        keyid += keynum;
        try {
            // Mirrors internalSM2Sign but takes the public key. Any provider error gives false
            // rather than an exception.
            SecureRandom ran = SecureRandom.getInstance(keyid, "FishermanJCE");
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("SM2", "FishermanJCE");
            kpg.initialize(256, ran);
            KeyPair kpin = kpg.generateKeyPair();
            Signature sg = Signature.getInstance(alg, "FishermanJCE");
            sg.initVerify(kpin.getPublic());
            sg.update(inData);
            if (sg.verify(signData)) {
                rv = true;
            } else {
                rv = false;
            }
            return rv;
        } catch (Exception e) {
            log.error("验签失败", e);
            return false;
        }

    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#hash(java.lang.String, com.zalmevel.common.security.util.SecurityKey)
     */
    @Override
    public String hash(String value, SecurityKey salt) {
        // The salt is ignored and the result is the plain hash.
        return hash(value);
    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#hash(java.io.InputStream)
     */
    @Override
    public String hash(InputStream inputStream) {
        // The stream is not closed by this call and stays owned by the caller.
        return hash(inputStream, false);
    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#hash(java.io.InputStream, com.zalmevel.common.security.util.SecurityKey)
     */
    @Override
    public String hash(InputStream inputStream, SecurityKey salt) {
        return hash(inputStream);
    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#hash(java.io.File)
     */
    @Override
    public String hash(File file) {
        InputStream inFile = null;
        try {
            // This method opens the stream itself and always closes it in the finally block.
            inFile = new FileInputStream(file);
            return hash(inFile);
        } catch (Exception e) {
            log.error("文件hash计算失败", e);
            return null;
        } finally {
            if (inFile != null) {
                try {
                    inFile.close();
                } catch (IOException e) {
                    log.error(e.getMessage(), e);
                }
            }

        }
    }

    /**
     * Always calls sm3 with needClose false. A failure yields an empty string, and the result is
     * the "hashData" entry only.
     */
    private String hash(InputStream is, boolean needClose) {
        long startTime = new Date().getTime();
        try {
            Map<String, String> map = sm3(is, false);
            return map == null ? "" : map.get("hashData");
        } finally {
            long endTime = new Date().getTime();
            if (enableLogger) {
                log.info("计算文件hash值耗时：" + (endTime - startTime) + "毫秒");
            }
        }
    }

    /**
     * @param is
     * @param needClose 是否需要关闭指定的流，如果需要在函数体内部自己关闭则传入true，反之为false
     * @return
     */
    public Map<String, String> sm3(InputStream is, boolean needClose) {
        try {
            // The buffer holds 1024 * 1024 * 10 = 10485760 bytes per read.
            byte[] bys = new byte[1024 * 1024 * 10];
            int len = 0;
            StringBuilder totalHashSB = new StringBuilder();
            Map<String, String> map = new HashMap<>();
            // Each pass through the loop appends a 44-character Base64 digest to the builder. The
            // final value is the SM3 of that concatenated text, not the plain SM3 of the stream.
            // For example, three passes give a 132-character string, which is then hashed again,
            // so any comparison must go through this same method.
            while ((len = is.read(bys)) != -1) {
                map = sm3(bys);//hash,签名
                if (map == null) {
                    return null;
                }
                String hash = map.get("hashData");
                if (hash == null) {
                    return null;
                }
                totalHashSB.append(hash);
            }
            // An empty stream skips the loop and hashes the bytes of an empty string.
            map = sm3(totalHashSB.toString().getBytes("UTF-8"));    //hash,签名
            return map;
        } catch (Exception e) {
            log.error("文件hash计算失败", e);
            return null;
        } finally {
            try {
                // The stream is closed only when the caller asked for it. Close errors are
                // ignored.
                if (needClose && is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#hash(java.io.File, com.zalmevel.common.security.util.SecurityKey)
     */
    @Override
    public String hash(File file, SecurityKey salt) {
        // The salt is ignored.
        return hash(file);
    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#verifyHash(java.io.File, java.lang.String)
     */
    @Override
    public boolean verifyHash(File file, String hashData) {
        long startTime = new Date().getTime();
        try {
            // A null file or expected value gives false without reading anything.
            if (file == null || hashData == null) {
                return false;
            }
            String sm3HashVal = hash(file);
            // An empty or null hash means the file could not be read or hashed, and that counts as
            // a mismatch.
            if (StringUtils.isEmpty(sm3HashVal)) {
                return false;
            }
            // This is an exact, case-sensitive comparison of Base64 text against the output of
            // hash(File).
            return hashData.equals(sm3HashVal);
        } finally {
            long endTime = new Date().getTime();
            if (enableLogger) {
                log.info("文件hash校验耗时：" + (endTime - startTime) + "毫秒");
            }
        }

    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#verifyHash(java.lang.String, java.lang.String)
     */
    @Override
    public boolean verifyHash(String data, String hashData) {
        long startTime = new Date().getTime();
        try {
            if (hashData == null) {
                return false;
            }
            // Blank data makes hash return null, so equals is false for any non-null expected
            // value.
            String hashDataNew = hash(data);
            return hashData.equals(hashDataNew);
        } finally {
            long endTime = new Date().getTime();
            if (enableLogger) {
                log.info("字符串hash校验耗时：" + (endTime - startTime) + "毫秒");
            }
        }

    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#verifyHash(java.io.InputStream, java.lang.String)
     */
    @Override
    public boolean verifyHash(InputStream is, String hashData) {
        long startTime = new Date().getTime();
        try {
            // The stream is read to its end but left open, because hash(InputStream) does not
            // close it.
            if (is == null || hashData == null) {
                return false;
            }
            String sm3HashVal = hash(is);
            if (StringUtils.isEmpty(sm3HashVal)) {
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

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#getPubKey()
     */
    @Override
    public SecurityKey getPubKey() {
        // Always returns null. The public key is not exposed.
        return null;
    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#getSymmetricKey()
     */
    @Override
    public SecurityKey getSymmetricKey() {
        return null;
    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#getSalt()
     */
    @Override
    public SecurityKey getSalt() {
        return null;
    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#sign(java.lang.String)
     */
    @Override
    public String sign(String value) {
        // Delegates with a null key, which the worker ignores.
        return sign(value, null);
    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#sign(java.lang.String, com.zalmevel.common.security.util.SecurityKey)
     */
    @Override
    public String sign(String value, SecurityKey priKey) {
        // Blank input returns null without signing.
        if (StringUtils.isBlank(value)) {
            return null;
        }
        long startTime = new Date().getTime();
        try {
            // Signs the UTF-8 bytes of the value directly, whereas sm3 signs a digest. The two
            // kinds of signature are therefore not interchangeable.
            byte[] signData = internalSM2Sign(ALG, sm2KeyIndex, value.getBytes("UTF-8"));
            if (signData == null) {
                return null;
            }
            return new String(Base64.encode(signData), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            log.error("签名失败", e);
            return null;
        } finally {
            long endTime = new Date().getTime();
            if (enableLogger) {
                log.info("字符串签名耗时：" + (endTime - startTime) + "毫秒");
            }
        }

    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#verifySign(java.lang.String, java.lang.String)
     */
    @Override
    public boolean verifySign(String value, String signData) {
        // Blank values return false before signData is decoded.
        if (StringUtils.isBlank(value)) {  // 空白时不验签
            return false;
        }
        long startTime = new Date().getTime();
        try {
            // Base64 decoding runs here, outside the verify helper's own catch. An exception from
            // decoding signData reaches the caller, because only UnsupportedEncodingException is
            // caught.
            return internalSM2Verify(ALG, sm2KeyIndex, value.getBytes("UTF-8"), Base64.decode(signData));
        } catch (UnsupportedEncodingException e) {
            log.error("验签失败", e);
            return false;
        } finally {
            long endTime = new Date().getTime();
            if (enableLogger) {
                log.info("字符串验证签名耗时：" + (endTime - startTime) + "毫秒");
            }
        }

    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#verifySign(java.lang.String, com.zalmevel.common.security.util.SecurityKey, java.lang.String)
     */
    @Override
    public boolean verifySign(String value, SecurityKey pubKey, String signData) {
        // The public key argument is ignored.
        return verifySign(value, signData);
    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#sign(java.io.File)
     */
    @Override
    public String sign(File file) {
        long startTime = new Date().getTime();
        try {
            // The file is reduced to its Base64 hash text and that text is what gets signed. If
            // hashing fails, sign receives null or an empty string and returns null.
            String hashData = hash(file);
            return sign(hashData);
        } finally {
            long endTime = new Date().getTime();
            if (enableLogger) {
                log.info("文件签名耗时：" + (endTime - startTime) + "毫秒");
            }
        }

    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#sign(java.io.File, com.zalmevel.common.security.util.SecurityKey)
     */
    @Override
    public String sign(File file, SecurityKey priKey) {
        // The private key argument is ignored.
        return sign(file);
    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#sign(java.io.InputStream)
     */
    @Override
    public String sign(InputStream is) {
        // Delegates with a null key, which the worker ignores.
        return sign(is, null);
    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#sign(java.io.InputStream, com.zalmevel.common.security.util.SecurityKey)
     */
    @Override
    public String sign(InputStream is, SecurityKey priKey) {
        long startTime = new Date().getTime();
        try {
            // The stream is hashed without being closed, and then the hash text is signed.
            String hashData = hash(is);
            return sign(hashData);
        } finally {
            long endTime = new Date().getTime();
            if (enableLogger) {
                log.info("文件签名耗时：" + (endTime - startTime) + "毫秒");
            }
        }

    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#verifySign(java.io.File, java.lang.String)
     */
    @Override
    public boolean verifySign(File file, String signData) {
        // Delegates with a null public key, which the worker ignores.
        return verifySign(file, null, signData);
    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#verifySign(java.io.File, com.zalmevel.common.security.util.SecurityKey, java.lang.String)
     */
    @Override
    public boolean verifySign(File file, SecurityKey pubKey, String signData) {
        long startTime = new Date().getTime();
        try {
            // Hashes the file again and verifies the signature against that hash text, which
            // matches how sign(File) produced it.
            String hashData = hash(file);
            return verifySign(hashData, signData);
        } finally {
            long endTime = new Date().getTime();
            if (enableLogger) {
                log.info("文件验签耗时：" + (endTime - startTime) + "毫秒");
            }
        }

    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#verifySign(java.io.InputStream, java.lang.String)
     */
    @Override
    public boolean verifySign(InputStream is, String signData) {
        // Delegates with a null public key, which the worker ignores.
        return verifySign(is, null, signData);
    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#verifySign(java.io.InputStream, com.zalmevel.common.security.util.SecurityKey, java.lang.String)
     */
    @Override
    public boolean verifySign(InputStream is, SecurityKey pubKey, String signData) {
        long startTime = new Date().getTime();
        try {
            // Must receive the same stream content that sign(InputStream) hashed, or the hash text
            // and therefore the verification will differ.
            String hashData = hash(is);
            return verifySign(hashData, signData);
        } finally {
            long endTime = new Date().getTime();
            if (enableLogger) {
                log.info("文件验签耗时：" + (endTime - startTime) + "毫秒");
            }
        }

    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#hmac(java.lang.String)
     */
    @Override
    public String hmac(String data) {
        // No keyed MAC is computed. The HMAC methods return the same SM3-based value as hash.
        return hash(data);
    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#hmac(java.io.File)
     */
    @Override
    public String hmac(File file) {
        return hash(file);
    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#hmac(java.io.InputStream)
     */
    @Override
    public String hmac(InputStream is) {
        return hash(is);
    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#verifyHmac(java.lang.String, java.lang.String)
     */
    @Override
    public boolean verifyHmac(String data, String hmacData) {
        // Verification is the same as verifyHash, so a value from hash(String) also passes here.
        return verifyHash(data, hmacData);
    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#verifyHmac(java.io.File, java.lang.String)
     */
    @Override
    public boolean verifyHmac(File file, String hmacData) {
        return verifyHash(file, hmacData);
    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#verifyHmac(java.io.InputStream, java.lang.String)
     */
    @Override
    public boolean verifyHmac(InputStream is, String hmacData) {

        return verifyHash(is, hmacData);
    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#hmac(java.lang.String, com.zalmevel.common.security.util.SecurityKey)
     */
    @Override
    public String hmac(String data, SecurityKey key) {
        // The key is ignored, so the result equals hmac(data).
        return hash(data);
    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#hmac(java.io.File, com.zalmevel.common.security.util.SecurityKey)
     */
    @Override
    public String hmac(File file, SecurityKey key) {
        return hash(file);
    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#hmac(java.io.InputStream, com.zalmevel.common.security.util.SecurityKey)
     */
    @Override
    public String hmac(InputStream is, SecurityKey key) {
        return hash(is);
    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#verifyHmac(java.lang.String, com.zalmevel.common.security.util.SecurityKey, java.lang.String)
     */
    @Override
    public boolean verifyHmac(String data, SecurityKey key, String hmacData) {
        // The key is ignored. Verification is a plain comparison of hash strings.
        return verifyHash(data, hmacData);
    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#verifyHmac(java.io.File, com.zalmevel.common.security.util.SecurityKey, java.lang.String)
     */
    @Override
    public boolean verifyHmac(File file, SecurityKey key, String hmacData) {
        return verifyHash(file, hmacData);
    }

    /* (non-Javadoc)
     * @see com.zalmevel.common.security.encryption.EncryptionAlgorithm#verifyHmac(java.io.InputStream, com.zalmevel.common.security.util.SecurityKey, java.lang.String)
     */
    @Override
    public boolean verifyHmac(InputStream is, SecurityKey key, String hmacData) {
        return verifyHash(is, hmacData);
    }

}
