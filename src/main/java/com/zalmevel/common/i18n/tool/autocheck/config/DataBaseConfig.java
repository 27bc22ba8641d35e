/*
 * Loads database.properties from the classpath once, when the class is first initialized, and
 * decrypts each value with a Jasypt password-based string encryptor. It holds three connection
 * sets (dev, rel and gitcheck), each with a URL, user name and password, in static fields. The
 * getters only return those fields, so the first call to any of them triggers the whole load and
 * decryption.
 */
package com.zalmevel.common.i18n.tool.autocheck.config;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.jasypt.encryption.pbe.StandardPBEStringEncryptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataBaseConfig {

    private static final Logger log = LoggerFactory.getLogger(DataBaseConfig.class);
    private static final String DECRYPT_PASSWORD = "<DECRYPT_PASSWORD>";
    /**
     * The algorithm and password must be the same ones used to encrypt the property values, or
     * decryption fails.
     */
    private static final String ALGORITHM = "PBEWithMD5AndDES";

    private static String dev_url;
    private static String dev_user;
    private static String dev_password;
    private static String rel_url;
    private static String rel_user;
    private static String rel_password;
    private static String gitcheck_url;
    private static String gitcheck_user;
    private static String gitcheck_password;

    static {
        ClassLoader classLoader = DataBaseConfig.class.getClassLoader();
        StandardPBEStringEncryptor enc = new StandardPBEStringEncryptor();
        enc.setPassword(DECRYPT_PASSWORD);
        enc.setAlgorithm(ALGORITHM);
        InputStream inputStream = null;
        Properties p = new Properties();
        try {
            // The file is read as a classpath resource, so it must be packaged on the classpath
            // rather than sit in the working directory.
            inputStream = classLoader.getResourceAsStream("database.properties");
            p.load(inputStream);
        } catch (FileNotFoundException e) {
            // Load errors are logged and not rethrown, so class initialization carries on with
            // whatever the Properties object holds, possibly nothing.
            log.error("配置文件加载失败，{}",e.getMessage(),e);
        } catch (IOException e) {
            log.error("配置文件加载失败，{}",e.getMessage(),e);
        } finally {
            // The stream is closed whether or not loading succeeded, and a failure to close is
            // only logged.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    log.warn("配置文件关闭失败，{}", e.getMessage(), e);
                }
            }
        }
        // Each property is stored encrypted under a key of the form db.<set>.url,
        // db.<set>.username or db.<set>.password and is decrypted here before being kept.
        dev_url = enc.decrypt(p.getProperty("db.dev.url"));
        dev_user = enc.decrypt(p.getProperty("db.dev.username"));
        dev_password = enc.decrypt(p.getProperty("db.dev.password"));
        rel_url = enc.decrypt(p.getProperty("db.rel.url"));
        rel_user = enc.decrypt(p.getProperty("db.rel.username"));
        rel_password = enc.decrypt(p.getProperty("db.rel.password"));
        gitcheck_url = enc.decrypt(p.getProperty("db.gitcheck.url"));
        gitcheck_user = enc.decrypt(p.getProperty("db.gitcheck.username"));
        gitcheck_password = enc.decrypt(p.getProperty("db.gitcheck.password"));
    }

    /**
     * All getters return the already decrypted plain values set once in the static block.
     */
    public static String getDev_url() {
        return dev_url;
    }

    public static String getDev_user() {
        return dev_user;
    }

    public static String getDev_password() {
        return dev_password;
    }

    public static String getRel_url() {
        return rel_url;
    }

    public static String getRel_user() {
        return rel_user;
    }

    public static String getRel_password() {
        return rel_password;
    }

    public static String getGitcheck_url() {
        return gitcheck_url;
    }

    public static String getGitcheck_user() {
        return gitcheck_user;
    }

    public static String getGitcheck_password() {
        return gitcheck_password;
    }
}
