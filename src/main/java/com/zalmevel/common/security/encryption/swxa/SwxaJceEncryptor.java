/*
 * Provides string and stream encryption with SM4, SM3WithId hashing, SM3WithSM2 signing and random
 * hex strings, all through the SwxaJCE security provider. A static one-time init reads settings
 * from the GetAlgKey bean, registers the provider and starts an hourly scan of a temp-file
 * directory. Each instance then gets its own SM4 key and SM2 key pair from the provider, chosen by
 * configured index. Stream encryption and decryption write to UUID-named files in that directory
 * and return a stream over the result, storing ciphertext as one Base64 line per block. File and
 * stream signing sign the hex hash of the content. The hmac methods reuse the hash methods, and
 * the key, salt and IV arguments on the interface are accepted but not read.
 */
package com.zalmevel.common.security.encryption.swxa;

import com.sansec.jce.provider.SwxaProvider;
import com.sansec.util.BigIntegerUitl;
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
import java.math.BigInteger;
import java.security.InvalidParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Settings, provider registration, the init flag and the timer are static and shared by every
 * instance, while key, privateKey and publicKey belong to each instance. The field defaults
 * (status true, BLOCK_SIZE 102400) hold only until init overwrites them.
 */
public class SwxaJceEncryptor implements EncryptionAlgorithm {
    /**
     * 日志
     */
    private static final Logger log = LoggerFactory.getLogger(SwxaJceEncryptor.class);
    /**
     * 是否初始化成功
     */
    private static boolean isInit = false;
    /**
     * 算法密钥
     */
    private Key key = null;

    /**
     * 算法私钥
     */
    private PrivateKey privateKey = null;
    /**
     * 算法公钥
     */
    private PublicKey publicKey = null;
    /**
     * SM2密钥索引
     */
    private static int sm2KeyIndex = -1;
    /**
     * SM4密钥索引
     */
    private static int sm4KeyIndex = -1;
    /**
     * 算法模式
     */
    private static final  String MODE = "ECB";
    /**
     * 加密块大小，单位字节
     */
    private static int BLOCK_SIZE = 1024 * 100;
    /**
     * 加密开关，true启用，false不启用
     */
    private static boolean status = true;
    /**
     * 日志的开关，true记录，false不记录
     */
    private static boolean enableLogger = false;
    /**
     * 项目根目录
     */
    private static final String PROJECT_ROOT = System.getProperty("user.dir");
    /**
     * 获取加密机信息类
     */
    private static GetAlgKey getAlgKey;
    /**
     * 默认的字符编码
     */
    private static final String ENCODE_DEF = "utf-8";
    /**
     * SM4算法初始化向量
     */
    private static SecurityKey sm4Iv;
    /**
     * 临时缓存文件目录扫描定时器
     */
    private static Timer scanTimer;
    /**
     * Runs the static init only while isInit is false, then asks the provider for this instance's
     * SM4 key and SM2 key pair. Provider errors are logged rather than thrown, so callers must
     * check isInitSuccess before relying on the instance.
     */
    public SwxaJceEncryptor() {
        if (!isInit) {
            init();
        }
        if(isInit) {
            try {
                int keyIndex = sm4KeyIndex;
                // The configured index is shifted 16 bits left and passed where a key size
                // normally goes; index 3, for example, becomes 196608.
                key = initKey("SM4", keyIndex << 16);
                int keyPairIndex = sm2KeyIndex;
                // initKeyPair fills the privateKey and publicKey fields instead of returning the
                // pair.
                initKeyPair("SM2", keyPairIndex << 16);
            } catch (Exception e) {
                log.error("密钥初始化失败", e);
            }
            // Clearing the static flag affects every instance and makes the next constructor run
            // init again. Because initKey returns null when status is off, a disabled
            // configuration also ends up here.
            if (key == null) {
                log.error("generate Key error.");
                isInit = false;
            }
        }
    }

    /**
     * Synchronized and rechecked so that concurrent constructors run the setup once. Every early
     * return leaves isInit false, so a later constructor retries the whole sequence.
     */
    private static synchronized void init() {
        if (isInit) {
            return;
        }
        try {
            getAlgKey = CryptoSpringContextHolder.getBean(GetAlgKey.class);
            // The settings arrive as one flat JSON object whose keys carry the swxa. prefix, such
            // as swxa.sm4KeyIndex.
            JSONObject jsonObject = getAlgKey.getEncryptorByCipherType("swxa");
            if(null != jsonObject) {
                sm2KeyIndex = jsonObject.getIntValue("swxa.sm2KeyIndex");
                sm4KeyIndex = jsonObject.getIntValue("swxa.sm4KeyIndex");
                // A missing swxa.enableLogger or swxa.status counts as false, so without
                // swxa.status the class runs with encryption off, overriding the field default of
                // true.
                enableLogger = jsonObject.containsKey("swxa.enableLogger") ?
                        "true".equals(jsonObject.getString("swxa.enableLogger")) : false;
                // swxa.blockSize is given in kilobytes: 64 gives 65536 bytes, and an absent key
                // gives 100 × 1024 = 102400.
                BLOCK_SIZE = (jsonObject.containsKey("swxa.blockSize") ?
                        jsonObject.getIntValue("swxa.blockSize") : 100) * 1024;
                status = jsonObject.containsKey("swxa.status") ?
                        "true".equals(jsonObject.getString("swxa.status")) : false;
                // sm4Iv also supplies the 16-byte ID block that hash(String) places in front of
                // the data.
                sm4Iv = new SecurityKey(jsonObject.getString("swxa.sm4Iv"));
                defaultGxString = jsonObject.getString("swxa.defaultGx");
                defaultGyString = jsonObject.getString("swxa.defaultGy");
                // The values above are stored before these checks, so they stay in effect even
                // when a check below returns early.
                if(sm2KeyIndex <= 0 || sm4KeyIndex <= 0){
                    log.error("sm2KeyIndex or sm4KeyIndex is incorrect!");
                    return;
                }
                if(StringUtils.isBlank(defaultGxString) || StringUtils.isBlank(defaultGyString) || null == sm4Iv){
                    log.error("defaultGxString or defaultGxString or sm4Iv is incorrect!");
                    return;
                }
                try {
                    // Registers the provider once per JVM under the name SwxaJCE; every
                    // getInstance call in this class looks it up by that name.
                    if (Security.getProvider("SwxaJCE") == null) {
                        //加载加密机国密算法引擎
                        Security.addProvider(new SwxaProvider());
                    }
                } catch (Exception e) {
                    log.error("加密机初始化失败：", e);
                    return;
                }
                // 定时扫描临时缓存文件目录
                String initDirectory = PROJECT_ROOT + File.separator + "WEB-INF" + File.separator + "tempCacheFile"
                        + File.separator + "init.txt";
                //如果创建不成功，打印指定日志，进行提示
                boolean success = createFile(new File(initDirectory));
                // Creating init.txt is what makes sure the tempCacheFile directory exists. A
                // failure here is only logged, and init continues.
                if(!success){
                    log.error("文件目录创建失败，请检查创建权限");
                }
                // The null guard stops a retried init from starting a second timer. The daemon
                // flag keeps the timer thread from holding the JVM open. The first scan runs after
                // 1000 ms and then every 3600000 ms, which is one hour.
                if (scanTimer == null) {
                scanTimer = new Timer(true);
                scanTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Exceptions are caught inside the task because an exception escaping run
                        // would cancel the Timer and stop all later scans.
                        try {
                            String scanDirectory = PROJECT_ROOT + File.separator + "WEB-INF"
                                    + File.separator + "tempCacheFile";
                            FileScanUtil.fileScanner(new File(scanDirectory));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },1000L,3600000L);
                }
                // Reached only after the index, Gx/Gy and provider steps have all passed.
                isInit = true;
            } else {
                log.error("加密机配置信息获取失败。");
            }
        } catch (Exception e) {
            // Any exception, including a bean lookup failure, is logged and leaves isInit false.
            log.error("初始化加密机信息失败！", e);
        }
    }

    /**
     *创建文件的方法
     * @param file  文件
     */
    private static boolean createFile(File file) {
        // Missing parent directories are created first, and if mkdirs returns false the whole call
        // fails.
        if(!file.getParentFile().exists()){
            log.info("目标文件所在目录不存在，准备创建");
            // 目录创建失败时mkdirs返回false
            if(!file.getParentFile().mkdirs()){
                log.error("创建目标文件所在目录失败，请检查权限");
                return false;
            }
        }
        try {
            // An existing regular file counts as success, so init.txt left from an earlier run is
            // accepted. A directory at the path falls through to createNewFile, which returns
            // false.
            if(file.exists() && !file.isDirectory()){
                return true;
            }
            if(file.createNewFile()){
                log.info("创建单个文件" + file.getPath() + "成功");
                return true;
            } else {
                log.error("创建单个文件" + file.getPath() + "失败");
                return false;
            }
        } catch (IOException e) {
            log.error("创建单个文件" + file.getPath() + "失败");
            return false;
        }
    }

    /**
     * 判断加密机初始化是否成功
     */
    @Override
    public boolean isInitSuccess() {
        // Reports the static flag, so it reflects the latest init or constructor outcome across
        // all instances, not just this one.
        return isInit;
    }

    /**
     * The interface setters for salt, keys and standard do nothing; the keys in use always come
     * from the provider in the constructor.
     */
    @Override
    public void setSalt(SecurityKey salt) {

    }

    @Override
    public void setSymmetricKey(SecurityKey symmetricKey) {

    }

    @Override
    public SecurityKey getIv() {
        // No IV is kept, since every cipher in this class is built in ECB mode.
        return null;
    }

    @Override
    public void setAsymmetricKey(SecurityKey priKey, SecurityKey pubKey) {

    }

    /**
     * 初始化密钥，调用SwxaJCE提供的KeyGenerator获取密钥
     *
     * @param alg   生成密钥的算法名称
     * @param keyed 密钥索引号（左移16位）
     * @return 生成的密钥
     */
    private Key initKey(String alg, int keyed) throws Exception {
        // With status off no key is requested and null is returned, which the constructor treats
        // as a failed key.
        if(!status){
            return null;
        }
        // If the provider is not registered, getProvider returns null and getInstance throws; the
        // constructor catches that exception.
        KeyGenerator keygen = KeyGenerator.getInstance(alg, Security
                .getProvider("SwxaJCE"));
        keygen.init(keyed);
        Key keyResult;
        keyResult = keygen.generateKey();

        if (keyResult == null) {
            log.error("generate Key error.");
            return null;
        } else {
            log.info("generate Key Success. ");
        }
        return keyResult;
    }

    /**
     * 初始化密钥对，调用SwxaJCE提供的KeyPairGenerator获取公私密钥对
     *
     * @param alg   生成密钥对的算法名称
     * @param keyed 密钥对索引号（左移16位）
     * @throws Exception
     */
    private void initKeyPair(String alg, int keyed) throws Exception {
        // With status off both key fields stay null, so sign and verifySign fail inside their try
        // blocks.
        if(!status){
            return;
        }
        KeyPairGenerator kpg = KeyPairGenerator.getInstance(alg, Security.getProvider("SwxaJCE"));
        kpg.initialize(keyed);
        KeyPair inDSAKeyPair = kpg.genKeyPair();
        // sign reads privateKey and verifySign reads publicKey, so both must come from this same
        // pair.
        privateKey = inDSAKeyPair.getPrivate();
        publicKey = inDSAKeyPair.getPublic();
        if (privateKey == null || publicKey == null) {
            throw new InvalidParameterException("generate Key error.");
        }
    }

    /**
     * sm4加密，使用ECB模式
     *
     * @param value 需要加密的信息
     * @return 加密后的信息
     */
    @Override
    public String encrypt(String value) {
        return encrypt(value, ENCODE_DEF);
    }

    @Override
    public String encrypt(String value, String encode) {
        return encrypt(value, encode, null);
    }

    @Override
    public String encrypt(String value, SecurityKey key) {
        return encrypt(value, ENCODE_DEF, key);
    }

    @Override
    public String encrypt(String value, SecurityKey key, SecurityKey iv) {
        return encrypt(value, key);
    }

    /**
     * sm4加密，使用ECB模式
     *
     * @param value 需要加密的信息
     * @param encoding 字符编码
     * @return 加密后的信息
     */
    @Override
    public String encrypt(String value, String encoding, SecurityKey key) {
        long startTime = new Date().getTime();
        try {
            // The key argument is not read; doEncrypt uses the instance key. For example, "ab"
            // gives 2 UTF-8 bytes, which pad to one 16-byte block and encode to a 24-character
            // Base64 string. A null value throws inside the try and returns null.
            byte[] encData = doEncrypt(MODE, true, value.getBytes(encoding), null);
            return new String(Base64.encode(encData), "UTF-8");
        } catch (Exception e) {
            log.error("加密失败", e);
            return null;
        } finally {
            long endTime = new Date().getTime();
            if(enableLogger) {
                log.info("加密字符串耗时：" + (endTime - startTime) + "毫秒");
            }
        }
    }

    /**
     * 使用SwxaJCE提供的方法进行真正的加密工作
     *
     * @param mode  加密模式
     * @param isPad 是否采用PKCS5的填充方案
     * @param inData  输入待加密的明文
     * @param iv    加密的初始IV向量，如果采用的是ECB模式，则此参数不起作用
     * @return 返回加密后的数据
     */
    private byte[] doEncrypt(String mode, boolean isPad, byte[] inData, byte[] iv) {
        // Builds a transformation such as SM4/ECB/PKCS5PADDING. Without padding, the input length
        // must be a multiple of the 16-byte SM4 block.
        String alg = "SM4/" + mode + "/";
        byte[] cipherdata = null;
        byte[] tail = null;
        IvParameterSpec ivspe = null;
        if (isPad) {
            alg = alg + "PKCS5PADDING";
        } else {
            alg = alg + "NOPADDING";
        }

        try {
            Cipher cipher = generateCipher(Cipher.ENCRYPT_MODE, alg, ivspe, mode, iv);
            // update may return null or fewer bytes than it was given, and doFinal emits the rest
            // plus padding. For example, 20 input bytes can give 16 from update and 16 from
            // doFinal, 32 in all.
            cipherdata = cipher.update(inData);
            tail = cipher.doFinal();
        } catch (Exception e) {
            log.error("加密失败", e);
            return null;
        }
        // Joins update output and doFinal output in that order, treating an absent part as empty.
        int len1 = cipherdata == null ? 0 : cipherdata.length;
        byte[] cipherText = null;
        if (tail != null) {
            int len2 = tail.length;
            if ((len1) == 0) {
                cipherText = new byte[len2];
                System.arraycopy(tail, 0, cipherText, 0, len2);
            } else {
                cipherText = new byte[len1 + len2];
                System.arraycopy(cipherdata, 0, cipherText, 0, len1);
                System.arraycopy(tail, 0, cipherText, len1, len2);
            }
        } else {
            cipherText = new byte[len1];
            System.arraycopy(cipherdata, 0, cipherText, 0, len1);
        }
        return cipherText;
    }

    /**
     * 产生Cipher
     *
     * @param cipherMode 加密或解密模式
     * @param alg        算法/模式/填充名称
     * @param ivspe      初始IV向量
     * @param mode       加密模式
     * @param iv         加密的初始IV向量，如果采用的是ECB模式，则此参数不起作用
     * @return 返回Cipher对象
     * @throws Exception 生成Cipher发生错误
     */
    private Cipher generateCipher(int cipherMode, String alg, IvParameterSpec ivspe, String mode, byte[] iv)
            throws Exception {
        // A fresh provider SecureRandom is drawn for every cipher, and the cipher always uses the
        // instance key field.
        SecureRandom ran = SecureRandom.getInstance("RND", "SwxaJCE");
        //通过指定算法名称获取Cipher
        Cipher cipher = Cipher.getInstance(alg, "SwxaJCE");
        // Only CBC takes an IV, read from the first 16 bytes of iv. Every caller in this class
        // passes MODE (ECB) and a null iv, so the else branch is the one taken.
        if (mode.equalsIgnoreCase("CBC")) {
            ivspe = new IvParameterSpec(iv, 0, 16);
            //以CBC方式进行加解密的初始化需要在init方法中传入初始向量ivspe
            cipher.init(cipherMode, key, ivspe, ran);
        } else {
            //以ECB方式加解密的初始化不需要设置初始向量
            cipher.init(cipherMode, key, ran);
        }
        return cipher;
    }

    /**
     * sm4解密，使用ECB模式
     *
     * @param value 需要解密的信息
     * @return 解密后的信息
     */
    @Override
    public String decrypt(String value) {
        return decrypt(value, ENCODE_DEF);
    }

    @Override
    public String decrypt(String value, SecurityKey key) {
        return decrypt(value, ENCODE_DEF, key);
    }

    /**
     * sm4解密，使用ECB模式
     *
     * @param value 须要解密的信息
     * @param encode 字符编码
     * @return 解密后的信息
     */
    @Override
    public String decrypt(String value, String encode) {
        return decrypt(value, encode, null);
    }
    @Override
    public String decrypt(String value, String encode, SecurityKey key) {
        long startTime = new Date().getTime();
        try {
            // Padding is removed in doFinal. Bad Base64, the wrong key or broken padding makes
            // doDecrypt return null, and new String then throws into the catch, so the method
            // returns null.
            byte[] decData = doDecrypt(MODE, true, Base64.decode(value), null);
            return new String(decData, encode);
        } catch (Exception e) {
            log.error("解密失败", e);
            return null;
        } finally {
            long endTime = new Date().getTime();
            if(enableLogger) {
                log.info("解密字符串耗时：" + (endTime - startTime) + "毫秒");
            }
        }
    }

    /**
     * 使用SwxaJCE提供的方法进行真正的解密工作
     *
     * @param mode  加密模式
     * @param isPad 是否采用PKCS5的填充方案
     * @param inData  输入待解密的密文
     * @param iv    加密的初始IV向量，如果采用的是ECB模式，则此参数不起作用
     * @return 返回解密后的数据
     */
    private byte[] doDecrypt(String mode, boolean isPad, byte[] inData, byte[] iv) {
        // The transformation must match the one used to encrypt, because doFinal checks and strips
        // padding according to it.
        String alg = "SM4/" + mode + "/";
        byte[] data = null;
        byte[] tail = null;
        IvParameterSpec ivspe = null;

        if (isPad) {
            alg = alg + "PKCS5PADDING";
        } else {
            alg = alg + "NOPADDING";
        }

        try {
            Cipher cipher = generateCipher(Cipher.DECRYPT_MODE, alg, ivspe, mode, iv);
            data = cipher.update(inData);
            tail = cipher.doFinal();
        } catch (Exception e) {
            log.error("解密失败", e);
            return null;
        }
        // Joins update output and doFinal output the same way doEncrypt does.
        int len1 = 0;
        if (data == null) {
            len1 = 0;
        } else {
            len1 = data.length;
        }
        byte[] plainText = null;

        int len2;
        if (tail != null) {
            len2 = tail.length;
            if (len1 != 0) {
                plainText = new byte[len1 + len2];
                System.arraycopy(data, 0, plainText, 0, len1);
                System.arraycopy(tail, 0, plainText, len1, len2);
            } else {
                plainText = new byte[len2];
                System.arraycopy(tail, 0, plainText, 0, len2);
            }
        } else {
            len2 = data.length;
            plainText = new byte[len2];
            System.arraycopy(data, 0, plainText, 0, len2);
        }

        return plainText;
    }

    @Override
    public String decrypt(String value, SecurityKey key, SecurityKey iv){
        // The key and iv arguments are dropped, and the text is decoded as UTF-8.
        return decrypt(value);
    }

    /**
     * 输入字节流，通过sm4加密后输出字节流
     *
     * @param inputStream 读入数据
     * @return 读取加密后临时文件的流
     */
    @Override
    public InputStream encrypt(InputStream inputStream){
        return encrypt(inputStream, null);
    }

    @Override
    public InputStream decrypt(InputStream inputStream) {
        return decrypt(inputStream, null);
    }

    /**
     * 采用SM4算法加密文件， 被加密文件大小不限制
     *
     * @param inputStream
     *            待加密文件流
     */
    @Override
    public InputStream encrypt(InputStream inputStream, SecurityKey key){
        // Encrypts the stream into a new UUID-named file under WEB-INF/tempCacheFile and returns a
        // stream over that file. The file stays on disk after the returned stream is read.
        long startTime = new Date().getTime();
        BufferedWriter bops = null;
        FileWriter fw = null;
        BufferedInputStream bips = null;
        try {
            // Closing this wrapper in the finally block also closes the caller's stream.
            bips = new BufferedInputStream(inputStream);
            //生成UUID，用做文件名称
            String cache_encrypt_fileTag = UUID.randomUUID().toString();
            //拼接文件所在的绝对路径，用流去将外部流写入该文件内部
            String encrypt_cache_filePath = PROJECT_ROOT + File.separator + "WEB-INF" + File.separator + "tempCacheFile"
                    + File.separator + cache_encrypt_fileTag;
            File file = new File(encrypt_cache_filePath);
            //如果创建不成功，打印指定日志，进行提示
            boolean success = createFile(file);
            if(!success){
                log.error("目标文件创建失败，请检查创建权限");
                return null;
            }
            // FileWriter is opened in append mode, but the UUID name means the file is new.
            fw = new FileWriter(file,true);
            bops = new BufferedWriter(fw);
            byte[] buffer = new byte[BLOCK_SIZE];
            int len = -1;
            byte[] encData = null;
            // Each read is encrypted and padded on its own, so a short read mid-stream only makes
            // a shorter line. With 102400-byte blocks, a 250000-byte input read in full blocks
            // yields plaintexts of 102400, 102400 and 45200 bytes, each growing by 1 to 16 bytes
            // of padding.
            while ((len = bips.read(buffer)) > 0) {
                if(len == BLOCK_SIZE){
                    encData = doEncrypt(MODE, true, buffer, null);
                } else {
                    //调用底层的加密算法进行加密
                    byte[] surplusBuffer = new byte[len];
                    System.arraycopy(buffer, 0, surplusBuffer, 0, len);
                    encData = doEncrypt(MODE, true, surplusBuffer, null);
                }
                //将加密后的二进制数据转为base64编码，按行写入文件
                String base64 = new String(Base64.encode(encData));
                // Base64 output holds no CR or LF, so decrypt can split the file at line breaks
                // and get exactly one ciphertext per line.
                bops.write(base64 + "\r\n");
            }
            // The finally block runs before the caller gets this stream, so the writer below is
            // flushed and closed before any read of the file.
            return new BufferedInputStream(new FileInputStream(file));
        } catch (Exception e) {
            log.error("文件加密失败",e);
            return null;
        } finally {
            // The BufferedWriter is closed before the FileWriter so that its buffered text reaches
            // the file.
            if(bops != null){
                try{
                    bops.close();
                } catch (IOException e){}
            }
            if(fw != null){
                try{
                    fw.close();
                } catch (IOException e){}
            }
            if(bips != null){
                try{
                    bips.close();
                } catch (IOException e){}
            }
            long endTime = new Date().getTime();
            if(enableLogger) {
                log.info("加密文件耗时：" + (endTime - startTime) + "毫秒");
            }
        }
    }

    /**
     * 采用SM4算法解密文件
     *
     * @param inputStream
     *            待解密文件流
     * @return 解密后文件流
     */
    @Override
    public InputStream decrypt(InputStream inputStream, SecurityKey key) {
        // Reverses encrypt(InputStream). Each line is decoded and decrypted on its own, and the
        // plaintexts are written back to back into a new temp file whose stream is returned.
        long startTime = new Date().getTime();
        File file = null;
        BufferedOutputStream bops = null;
        BufferedReader bips = null;
        String line = null;
        try {
            // Closing this reader in the finally block also closes the caller's stream.
            bips = new BufferedReader(new InputStreamReader(inputStream));
            //生成UUID，用做文件名称
            String cache_encrypt_fileTag = UUID.randomUUID().toString();
            //拼接文件所在的绝对路径，用流去将外部流写入该文件内部
            String encrypt_cache_filePath = PROJECT_ROOT + File.separator + "WEB-INF" + File.separator + "tempCacheFile"
                    + File.separator + cache_encrypt_fileTag;
            file = new File(encrypt_cache_filePath);
            //如果创建不成功，打印指定日志，进行提示
            boolean success = createFile(file);
            if(!success){
                log.error("目标文件创建失败，请检查创建权限");
                return null;
            }
            bops = new BufferedOutputStream(new FileOutputStream(file));
            byte[] buffer = null;
            int len =-1;
            byte[] decData = null;
            // readLine strips the CRLF that encrypt wrote. If a line fails to decrypt, doDecrypt
            // returns null and reading its length throws, so the whole call returns null.
            while( (line = bips.readLine()) != null){
                buffer = Base64.decode(line);
                decData = doDecrypt(MODE, true, buffer, null);
                bops.write(decData, 0, decData.length);
                bops.flush();
            }
            return new BufferedInputStream(new FileInputStream(file));
        } catch (Exception e) {
            log.error("文件解密失败",e);
            return null;
        } finally {
            if(bops != null){
                try{
                    bops.close();
                } catch (IOException e){}
            }
            if(bips != null){
                try{
                    bips.close();
                } catch (IOException e){}
            }
            long endTime = new Date().getTime();
            if(enableLogger) {
                log.info("文件解密耗时：" + (endTime - startTime) + "毫秒");
            }
        }
    }

    /**
     * 输出流方式不作处理，返回null
     */
    @Override
    public OutputStream encrypt(OutputStream outputStream) {
        // The OutputStream variants return null and do not wrap the given stream.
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

    /**
     * SM3计算使用的Gx、Gy（十六进制）
     */
    private static String defaultGxString;
    /**
     * Set by init from swxa.defaultGx and swxa.defaultGy and read only by hash(String);
     * hash(InputStream, boolean) uses fixed literals instead.
     */
    private static String defaultGyString;
    /**
     * 采用SM3算法对字符串进行hash
     *
     * @param value
     *            待计算字符串
     * @return hash值的十六进制字符串
     */
    @Override
    public String hash(String value){
        // Blank input returns an empty string without touching the provider, and this method does
        // not consult status.
        if (StringUtils.isBlank(value)) {
            return "";
        }
        long startTime = new Date().getTime();

        // SM3计算中的输入参数Gx、Gy，取自配置
        BigInteger defaultGx = new BigInteger(defaultGxString, 16);
        // Parsing happens outside the try, so a null or non-hex setting throws to the caller
        // instead of producing an empty string.
        BigInteger defaultGy = new BigInteger(defaultGyString, 16);
        //将ID、Gx、Gy计算出ZA，然后传入SM3算法类中进行哈希计算
        byte[] byteGx = BigIntegerUitl.asUnsigned32ByteArray(defaultGx);
        byte[] byteGy = BigIntegerUitl.asUnsigned32ByteArray(defaultGy);
        byte[] byteId = sm4Iv.getByteValue();
        // The 80-byte prefix holds Gx at bytes 0–31, Gy at 32–63 and the first 16 bytes of sm4Iv
        // at 64–79. An sm4Iv shorter than 16 bytes makes the copy throw, and the method returns an
        // empty string.
        byte[] byteSM3Begin = new byte[80];
        try {
            System.arraycopy(byteGx, 0, byteSM3Begin, 0, 32);
            System.arraycopy(byteGy, 0, byteSM3Begin, 32, 32);
            System.arraycopy(byteId, 0, byteSM3Begin, 64, 16);
            // The prefix is digested before the UTF-8 text, so the same text gives a different
            // hash under a different configured Gx, Gy or sm4Iv.
            MessageDigest digest = MessageDigest.getInstance("SM3WithId", "SwxaJCE");
            digest.update(byteSM3Begin);
            byte[] sourceData = value.getBytes("UTF-8");
            digest.update(sourceData, 0, sourceData.length);
            byte[] output = digest.digest();
            // Hex.encode keeps leading zeros, so the result is always 64 characters for the
            // 32-byte SM3 digest.
            return new String(Hex.encode(output));
        } catch (NoSuchAlgorithmException e) {
            log.error("hash计算失败", e);
            return "";
        } catch (NoSuchProviderException e) {
            log.error("hash计算失败", e);
            return "";
        } catch (Exception e) {
            log.error("hash计算失败", e);
            return "";
        } finally {
            long endTime = new Date().getTime();
            if(enableLogger) {
                log.info("计算字符串hash值耗时：" + (endTime - startTime) + "毫秒");
            }
        }
    }

    /**
     * 采用SM3算法对字符串hash
     *
     * @param value
     * @param salt
     *          hash盐值，未使用
     * @return
     */
    @Override
    public String hash(String value, SecurityKey salt) {
        return hash(value);
    }


    /**
     * 采用SM3算法对文件hash
     *
     * @param inputStream
     * @return hash值的十六进制字符串
     */
    @Override
    public String hash(InputStream inputStream){
        // needClose is false, so the caller's stream stays open after hashing.
        return hash(inputStream, false);
    }

    /**
     * 采用SM3算法对文件hash
     *
     * @param inputStream
     * @param salt
     *          hash盐值，未使用
     * @return
     */
    @Override
    public String hash(InputStream inputStream, SecurityKey salt){
        return hash(inputStream);
    }


    /**
     * 采用SM3算法对文件hash
     *
     * @param file
     *            待计算文件
     * @return hash值的十六进制字符串
     */
    @Override
    public String hash(File file) {
        // Opens and closes its own stream. A file that cannot be opened gives null, unlike the
        // empty string that the stream path returns on digest failure.
        InputStream inFile = null;
        try {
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
                    log.error(e.getMessage(),e);
                }
            }
        }
    }

    /**
     * 采用SM3算法对文件hash
     *
     * @param is
     *            待计算文件流
     * @param needClose
     *            是否需要close is
     * @return hash值的十六进制字符串
     */
    private String hash(InputStream is, boolean needClose){
        // With status off this returns an empty string without reading the stream.
        if(!status){
            return "";
        }
        long startTime = new Date().getTime();
        // SM3计算中的输入参数Gx、Gy，使用固定的默认值
        BigInteger defaultGx = new BigInteger("889e14f29d3cd548605282165d68644fe6b185b9f7119ced225ed31351a85a4c",16);
        // Unlike hash(String), this path uses fixed Gx, Gy and ID literals, so text hashed here
        // and through hash(String) agree only when the configuration holds these same values.
        BigInteger defaultGy = new BigInteger("aeb86fd493c211b211c52e3722b47254b292084f1f40dc662d11a6dcb14578cd", 16);
        //将ID、Gx、Gy计算出ZA，然后传入SM3算法类中进行哈希计算
        String defaultId = "1234567812345678";
        byte[] byteGx = BigIntegerUitl.asUnsigned32ByteArray(defaultGx);
        byte[] byteGy = BigIntegerUitl.asUnsigned32ByteArray(defaultGy);
        // getBytes uses the platform charset, and the literal must give at least 16 bytes for the
        // copy into bytes 64–79.
        byte[] byteId = defaultId.getBytes();
        byte[] byteSM3Begin = new byte[80];
        try {
            System.arraycopy(byteGx, 0, byteSM3Begin, 0, 32);
            System.arraycopy(byteGy, 0, byteSM3Begin, 32, 32);
            System.arraycopy(byteId, 0, byteSM3Begin, 64, 16);
            byte[] buffer = new byte[BLOCK_SIZE];
            int length = -1;
            MessageDigest digest = MessageDigest
                    .getInstance("SM3WithId", "SwxaJCE");
            digest.update(byteSM3Begin);
            // Each pass feeds exactly the bytes read. A full buffer goes in directly, and a short
            // read is first copied to an array of its own length.
            while ((length = is.read(buffer)) > 0) {
                if(length == BLOCK_SIZE){
                    digest.update(buffer, 0, length);
                } else {
                    //调用底层的摘要算法进行摘要
                    byte[] surplusBuffer = new byte[length];
                    System.arraycopy(buffer, 0, surplusBuffer, 0, length);
                    digest.update(surplusBuffer, 0, length);
                }
            }
            byte[] output = digest.digest();
            // toString(16) drops leading zero digits. A digest starting with byte 0x0f gives a
            // string starting with "f", and a leading zero byte makes the string shorter than 64
            // characters, so stream hashes can differ in length from hash(String) results.
            BigInteger bigInt = new BigInteger(1, output);
            return bigInt.toString(16);

        } catch (Exception e) {
            log.error("文件hash计算失败", e);
            return "";
        } finally {
            try {
                // Only the private callers that pass true have the stream closed here; the public
                // hash(InputStream) passes false.
                if(needClose){
                    if(is != null)
                        is.close();
                }
            }catch (IOException e){}
            long endTime = new Date().getTime();
            if(enableLogger) {
                log.info("计算文件hash耗时：" + (endTime - startTime) + "毫秒");
            }
        }
    }

    /**
     * 采用SM3算法对文件hash
     *
     * @param file
     * @param salt
     *          hash盐值，未使用
     * @return
     */
    @Override
    public String hash(File file, SecurityKey salt){
        return hash(file);
    }

    /**
     * 采用SM3算法对文件hash进行校验
     *
     * @param file
     *            待计算文件
     * @param hashData
     *            hash字串
     * @return true 为校验成功 ，false 校验失败
     */
    @Override
    public boolean verifyHash(File file, String hashData) {
        // With status off every file passes without being read.
        if(!status){
            return true;
        }
        long startTime = new Date().getTime();
        try{
            if(null == file || null == hashData){
                return false;
            }
            //如果对于文件进行Hash校验，则调用hash方法，获取hash值，将校验相对应的hash值与其比对
            String sm3HashVal = hash(file);
            if(StringUtils.isEmpty(sm3HashVal)){
                return false;
            }
            // The comparison is an exact, case-sensitive string match against the lowercase hex
            // that hash produces.
            return hashData.equals(sm3HashVal);
        } finally {
            long endTime = new Date().getTime();
            if(enableLogger) {
                log.info("文件hash校验耗时：" + (endTime - startTime) + "毫秒");
            }
        }
    }

    /**
     * 采用SM3算法对字符串hash进行校验
     *
     * @param data
     *            待计算字符串
     * @param hashData
     *            hash字串
     * @return true 为校验成功 ，false 校验失败
     */
    @Override
    public boolean verifyHash(String data, String hashData){
        long startTime = new Date().getTime();
        try {
            if(hashData == null){
                return false;
            }
            //先计算需要检验的原始数据的hash值，然后与其进行对比
            String hashDataNew = hash(data);
            return hashData.equals(hashDataNew);
        } finally {
            long endTime = new Date().getTime();
            if(enableLogger) {
                log.info("字符串hash校验耗时：" + (endTime - startTime) + "毫秒");
            }
        }
    }

    /**
     * 采用SM3算法对文件hash进行校验
     *
     * @param is
     *            待计算文件流
     * @param hashData
     *            hash字串
     * @return true 为校验成功 ，false 校验失败
     */
    @Override
    public boolean verifyHash(InputStream is, String hashData){
        long startTime = new Date().getTime();
        try{
            if(null == is || null == hashData){
                return false;
            }
            String sm3HashVal = hash(is);
            // && binds tighter than ||. Null is always rejected, but an empty hash is rejected
            // only while status is on. With status off, hash returns an empty string, so the
            // result is true only when hashData is also empty. The caller's stream is left open.
            if(sm3HashVal==null || status && sm3HashVal.isEmpty()){
                return false;
            }
            return hashData.equals(sm3HashVal);
        } finally {
            long endTime = new Date().getTime();
            if(enableLogger) {
                log.info("文件hash校验耗时：" + (endTime - startTime) + "毫秒");
            }
        }
    }

    /**
     * 不提供SM2公钥，返回null
     */
    @Override
    public SecurityKey getPubKey() {
        return null;
    }

    /**
     * 不提供SM4密钥，返回null
     */
    @Override
    public SecurityKey getSymmetricKey() {
        return null;
    }

    /**
     * 不提供盐值，返回null
     */
    @Override
    public SecurityKey getSalt() {
        return null;
    }

    /**
     * 采用SM3WithSM2算法对字符串进行签名
     *
     * @param value
     *            String
     * @return 签名值
     */
    @Override
    public String sign(String value){
        return sign(value, null);
    }

    /**
     * 采用SM3WithSM2算法对字符串进行签名
     *
     * @param value
     * @param priKey
     *            私钥
     * @return 签名值
     */
    @Override
    public String sign(String value, SecurityKey priKey){
        // Blank input returns null before any provider call.
        if(StringUtils.isBlank(value)){
            return null;
        }
        long startTime = new Date().getTime();
        try {
            //采用SM3WithSM2算法进行签名
            Signature inSignatue = Signature.getInstance("SM3WithSM2",Security.getProvider("SwxaJCE"));
            inSignatue.initSign(privateKey);
            inSignatue.update(value.getBytes("UTF-8"));
            byte[] signData = inSignatue.sign();
            return new String(Base64.encode(signData), "UTF-8");
        } catch (Exception e) {
            log.error("签名失败", e);
            return null;
        } finally {
            long endTime = new Date().getTime();
            if(enableLogger) {
                log.info("字符串签名耗时：" + (endTime - startTime) + "毫秒");
            }
        }
    }

    /**
     * 采用SM3WithSM2算法对字符串进行校验
     *
     * @param value
     *            待计算字符串
     * @param signData
     *            签名值
     * @return true 为校验成功 ，false 校验失败
     */
    @Override
    public boolean verifySign(String value, String signData){
        long startTime = new Date().getTime();
        try {
            //验签
            Signature inSignatue = Signature.getInstance("SM3WithSM2",Security.getProvider("SwxaJCE"));
            // Verifies against the publicKey from the same pair that sign uses. A null value or
            // bad Base64 throws inside the try and gives false rather than an exception.
            inSignatue.initVerify(publicKey);
            inSignatue.update(value.getBytes("UTF-8"));
            boolean result = inSignatue.verify(Base64.decode(signData));
            return result;
        } catch (Exception e) {
            log.error("验签失败", e);
            return false;
        } finally {
            long endTime = new Date().getTime();
            if(enableLogger) {
                log.info("字符串验证签名耗时：" + (endTime - startTime) + "毫秒");
            }
        }
    }

    /**
     * 采用SM3WithSM2算法对字符串进行校验
     *
     * @param value
     *            待计算字符串
     * @param pubKey
     *            公钥
     * @param signData
     *            签名值
     * @return true 为校验成功 ，false 校验失败
     */
    @Override
    public boolean verifySign(String value, SecurityKey pubKey, String signData) {
        //使用默认密钥进行验签
        return verifySign(value, signData);
    }

    /**
     * 采用SM3WithSM2算法对文件进行签名
     *
     * @param file
     *            File
     * @return 签名值
     */
    @Override
    public String sign(File file){
        long startTime = new Date().getTime();
        try {
            //如果对于文件进行签名，则先调用hash方法，获取hash值，再对hash值签名
            String hashData = hash(file);
            return sign(hashData);
        } finally {
            long endTime = new Date().getTime();
            if(enableLogger) {
                log.info("文件签名耗时：" + (endTime - startTime) + "毫秒");
            }
        }
    }

    /**
     * 采用SM3WithSM2算法对文件进行签名
     *
     * @param file
     * @param priKey
     *            私钥
     * @return 签名值
     */
    @Override
    public String sign(File file, SecurityKey priKey){
        return sign(file);
    }

    /**
     * 采用SM3WithSM2算法对文件进行签名
     *
     * @param is
     *            InputStream
     * @return 签名值
     */
    @Override
    public String sign(InputStream is){
        return sign(is, null);
    }

    /**
     * 采用SM3WithSM2算法对文件流进行签名
     *
     * @param is
     * @param priKey
     *            私钥
     * @return 签名值
     */
    @Override
    public String sign(InputStream is, SecurityKey priKey){
        long startTime = new Date().getTime();
        try {
            //如果对于文件进行签名，则先调用hash方法，获取hash值，再对hash值签名
            String hashData = hash(is);
            return sign(hashData);
        } finally {
            long endTime = new Date().getTime();
            if(enableLogger) {
                log.info("文件签名耗时：" + (endTime - startTime) + "毫秒");
            }
        }
    }

    /**
     * 采用SM3WithSM2算法对文件进行校验
     *
     * @param file
     *            File 文件对象
     * @param signData
     *            签名值
     * @return true 为校验成功 ，false 校验失败
     */
    @Override
    public boolean verifySign(File file, String signData){
        return verifySign(file, null, signData);
    }

    /**
     * 采用SM3WithSM2算法对文件进行校验
     *
     * @param file
     *            File 文件对象
     * @param pubKey
     *            公钥
     * @param signData
     *            签名值
     * @return true 为校验成功 ，false 校验失败
     */
    @Override
    public boolean verifySign(File file, SecurityKey pubKey, String signData){
        // Recomputes the hex hash and verifies the signature over that text with the instance
        // publicKey; pubKey is not read. An unreadable file gives a null hash, which makes
        // verifySign(String) return false.
        long startTime = new Date().getTime();
        try {
            //计算文件hash
            String hashData = hash(file);
            //对于hash的校验
            return verifySign(hashData, signData);
        } finally {
            long endTime = new Date().getTime();
            if(enableLogger) {
                log.info("文件验签耗时：" + (endTime - startTime) + "毫秒");
            }
        }
    }

    /**
     * 采用SM3WithSM2算法对文件进行校验
     *
     * @param is
     *            InputStream 文件流
     * @param signData
     *            签名值
     * @return true 为校验成功 ，false 校验失败
     */
    @Override
    public boolean verifySign(InputStream is, String signData){
        return verifySign(is, null, signData);
    }

    /**
     * 采用SM3WithSM2算法对文件进行校验
     *
     * @param is
     *            InputStream 文件流
     * @param pubKey
     *            公钥
     * @param signData
     *            签名值
     * @return true 为校验成功 ，false 校验失败
     */
    @Override
    public boolean verifySign(InputStream is, SecurityKey pubKey, String signData){
        // Same check as the File variant, but on a stream that is left open; a signature from
        // sign(File) verifies here for the same bytes.
        long startTime = new Date().getTime();
        try {
            //计算文件hash
            String hashData = hash(is);
            return verifySign(hashData, signData);
        } finally {
            long endTime = new Date().getTime();
            if(enableLogger) {
                log.info("文件验签耗时：" + (endTime - startTime) + "毫秒");
            }
        }
    }

    /**
     * The hmac methods are plain hashes that ignore any key, so hmac(x) equals hash(x) and
     * verifyHmac behaves exactly like verifyHash.
     */
    @Override
    public String hmac(String data){
        return hash(data);
    }
    @Override
    public String hmac(File file){
        return hash(file);
    }
    @Override
    public String hmac(InputStream is){
        return hash(is);
    }

    @Override
    public boolean verifyHmac(String data, String hmacData){
        return verifyHash(data, hmacData);
    }

    @Override
    public boolean verifyHmac(File file, String hmacData){
        return verifyHash(file, hmacData);
    }

    @Override
    public boolean verifyHmac(InputStream is, String hmacData){
        return verifyHash(is, hmacData);
    }

    /**
     * The key argument is not read here or in the two overloads below.
     */
    @Override
    public String hmac(String data, SecurityKey key){
        return hash(data);
    }
    @Override
    public String hmac(File file, SecurityKey key){
        return hash(file);
    }
    @Override
    public String hmac(InputStream is, SecurityKey key){
        return hash(is);
    }

    /**
     * The key argument is not read here or in the two overloads below; the check is the same as
     * verifyHash.
     */
    @Override
    public boolean verifyHmac(String data, SecurityKey key, String hmacData){
        return verifyHash(data, hmacData);
    }

    @Override
    public boolean verifyHmac(File file, SecurityKey key, String hmacData){
        return verifyHash(file, hmacData);
    }

    @Override
    public boolean verifyHmac(InputStream is, SecurityKey key, String hmacData){
        return verifyHash(is, hmacData);
    }

    @Override
    public String random(int length){
        // The length is in bytes and is clamped: anything over 512 becomes 512, and zero or
        // negative becomes 32.
        if(length > 512){
            length = 512;
        } else if(length <= 0){
            length = 32;
        }
        long startTime = new Date().getTime();
        try{
            SecureRandom secureRandom = SecureRandom.getInstance("RND", "SwxaJCE");
            // A seed of the same length from the provider is mixed in before the bytes are drawn.
            byte[] seed = secureRandom.generateSeed(length);
            secureRandom.setSeed(seed);
            byte[] random = new byte[length];
            secureRandom.nextBytes(random);
            // Hex gives two characters per byte: random(16) gives 32 characters, random(0) gives
            // 64, and random(600) gives 1024.
            return Hex.toHexString(random);
        } catch (NoSuchAlgorithmException e) {
            log.error("随机数生成失败", e);
            return "";
        } catch (NoSuchProviderException e) {
            log.error("随机数生成失败", e);
            return "";
        } finally {
            long endTime = new Date().getTime();
            if(enableLogger) {
                log.info("生成随机数耗时：" + (endTime - startTime) + "毫秒");
            }
        }
    }

}
