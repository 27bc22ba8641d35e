/*
 * Converts between strings, byte arrays, serialized Java objects and gzip data, and extracts zip
 * archives to disk. The string helpers come in pairs: gzip and gunzip exchange Base64 text, while
 * gzipToByte and gunzipWithByte exchange raw bytes. Both pairs log errors and return null instead
 * of throwing. The object helpers chain Java serialization with compressByte and unCompressByte,
 * getValueStr and getValueFromByteStr add Base64 on top, and these throw RuntimeException on
 * failure. unzip writes each entry under a destination folder and can then delete the archive,
 * using helper classes loaded by reflection when a plain delete fails.
 */
package com.zalmevel.common.ei.utils;

import cn.hutool.core.codec.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Objects;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 压缩工具。
 *
 */
public class CompressUtils {

	private static Logger logger = LoggerFactory.getLogger(CompressUtils.class);

    /**
     * gzip压缩方法，结果为Base64字符串。
     */
    public static String gzip(String str) {
        // Blank input (null, empty or whitespace only) is returned unchanged, and gunzip treats it
        // the same way, so such values pass through both directions untouched.
        if (StringUtils.isBlank(str)) {
            return str;
        }

        String gzipStr = null;

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;

        try {
            gzip = new GZIPOutputStream(out);
            // getBytes uses the platform default charset, and gunzip decodes with the same
            // default, so text only round-trips when both sides share that default.
            gzip.write(str.getBytes());
            if (gzip != null) {
                // The gzip stream must be closed before toByteArray is called, because closing
                // writes the remaining deflate data and the gzip trailer; reading earlier would
                // give a truncated stream.
                gzip.close();
            }
            gzipStr = Base64.encode(out.toByteArray());
        } catch (Exception e) {
            // Any failure is logged and null is returned, so callers must expect null even for
            // non-blank input.
            logger.error(Util.null2String(e), e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                logger.error(Util.null2String(e), e);
            }
        }
        return gzipStr;
    }

    /**
     * gzip压缩方法。
     */
    public static byte[] gzipToByte(String str) {
        if (StringUtils.isBlank(str)) {
            // Unlike gzip, blank input gives null here rather than the input itself.
            return null;
        }

        byte[] bytes = null;

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;

        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(str.getBytes());
            if (gzip != null) {
                gzip.close();
            }
            bytes = out.toByteArray();
        } catch (Exception e) {
            logger.error(Util.null2String(e), e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                logger.error(Util.null2String(e), e);
            }
        }
        return bytes;
    }

    /**
     * gzip解压缩方法，输入为Base64字符串。
     */
    public static String gunzip(String compressedStr) {
    	if(StringUtils.isBlank(compressedStr)) {
    		return compressedStr;
    	}
    	
    	// Decoding runs before the try block, so exceptions it raises are not caught and logged by
    	// this method.
    	byte[] compressed = Base64.decode(compressedStr);
        String gunzipStr = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(compressed);
        GZIPInputStream ginzip = null;
        int bufferSize = 4 * 1024;
        try {
            ginzip = new GZIPInputStream(in, bufferSize);
            byte[] buffer = new byte[bufferSize];
            int len = -1;
            // Reads in 4 KB chunks until the gzip stream reports end of data, collecting the
            // inflated bytes.
            while ((len = ginzip.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, len);
            }
            if (ginzip != null) {
                ginzip.close();
            }
            if (in != null) {
                in.close();
            }
            out.flush();
            // Decodes with the platform default charset, matching the getBytes call in gzip.
            gunzipStr = out.toString();
            if (out != null) {
                out.close();
            }
        } catch (Exception e) {
            // Corrupt or non-gzip data is logged here and the method returns null.
            logger.error(Util.null2String(e), e);
        }

        return gunzipStr;
    }

    /**
     * Byte-array counterpart of gunzip, taking the output of gzipToByte. Null input gives null. An
     * empty array fails while the gzip header is read, is logged, and also gives null.
     */
    public static String gunzipWithByte(byte[] compressedByte) {
        if (compressedByte == null) {
            return null;
        }

        String gunzipStr = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(compressedByte);
        GZIPInputStream ginzip = null;
        int bufferSize = 4 * 1024;
        try {
            ginzip = new GZIPInputStream(in, bufferSize);
            byte[] buffer = new byte[bufferSize];
            int len = -1;
            while ((len = ginzip.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, len);
            }
            if (ginzip != null) {
                ginzip.close();
            }
            if (in != null) {
                in.close();
            }
            out.flush();
            gunzipStr = out.toString();
            if (out != null) {
                out.close();
            }
        } catch (Exception e) {
            logger.error(Util.null2String(e), e);
        }

        return gunzipStr;
    }

    /**
     * Extracts every entry of the zip at src into dest, creating directories as needed and
     * skipping entries whose resolved path falls outside dest. Any failure, including failure to
     * open the archive, is logged and not rethrown.
     */
    @SuppressWarnings("resource")
    public static void unzip(String src, String dest, boolean deleteZipFile) {
        try {
            ZipFile zipFile = new ZipFile(new File(src));
            // Becomes true only after every entry is written. An exception leaves it false, which
            // keeps the archive on disk even when deleteZipFile is set.
            boolean extracted = false;
            try {
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    // 如果是文件夹，就创建个文件夹
                    if (entry.isDirectory()) {
                        File directory = new File(dest + File.separator + entry.getName());
                        // For example, an entry named "../x/" resolves above dest, so it is
                        // skipped instead of being created.
                        if (!isInsideDir(dest, directory)) {
                            continue;
                        }
                        if (!directory.exists()) {
                            directory.mkdirs();
                        }
                    } else {
                        File destFile = new File(dest, entry.getName());
                        if (!isInsideDir(dest, destFile)) {
                            continue;
                        }
                        // 文件不存在时创建其上级目录
                        if (!destFile.exists()) {
                            // Parent folders are created only when the target file does not exist
                            // yet; an existing file is overwritten by the FileOutputStream below.
                            new File(destFile.getParent()).mkdirs();
                        }
                        FileOutputStream out = null;
                        BufferedOutputStream Bout = null;
                        InputStream is = null;
                        BufferedInputStream bis = null;
                        try {
                            is = zipFile.getInputStream(entry);
                            bis = new BufferedInputStream(is);
                            out = new FileOutputStream(destFile);
                            Bout = new BufferedOutputStream(out);
                            byte[] buff = new byte[8192];
                            int len;
                            while ((len = bis.read(buff)) != -1) {
                                Bout.write(buff, 0, len);
                            }
                            Bout.flush();
                        } finally {
                            // The buffered wrapper is closed first so its buffer is flushed before
                            // the underlying stream closes. close() swallows errors, so one
                            // failing close does not stop the others.
                            close(Bout);
                            close(out);
                            close(bis);
                            close(is);
                        }
                    }
                }
                extracted = true;
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            } finally {
                close(zipFile);
                if (deleteZipFile && extracted) {
                    deleteFile(src);
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }

    }

    /**
     * 判断解压目标是否位于目标目录之内，防止压缩条目名中的"../"写出目录。
     */
    private static boolean isInsideDir(String dir, File file) throws IOException {
        // A null dir falls back to new File(""), whose canonical path is the working directory.
        File base = dir == null ? new File("") : new File(dir);
        String basePath = base.getCanonicalPath();
        // The separator is appended to both sides so that a sibling path is not mistaken for a
        // child. For example, with base "/data/out/", the file "/data/out2" becomes "/data/out2/"
        // and fails the prefix test, while dest itself becomes "/data/out/" and passes.
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return (file.getCanonicalPath() + File.separator).startsWith(basePath);
    }

    /**
     * Closes quietly and ignores every exception, so a failed close cannot interrupt extraction.
     */
    private static void close(Closeable os) {
        if (os != null) {
            try {
                os.close();
            } catch (Exception e) {
            }
        }
    }

    private static boolean deleteFile(String filepath) {
        // A null or blank path returns false without touching the disk.
        if (filepath == null || filepath.trim().isEmpty()) {
            return false;
        }
        File file = new File(filepath);
        return deleteFile(file);
    }

    private static boolean deleteFile(File file) {
        if (file == null) {
            return false;
        }
        // Only existing regular files are handled; missing paths and directories return false.
        if (!file.exists() || !file.isFile()) {
            return false;
        }
        try {
            if (file.delete()) {
                return true;
            }
        } catch (Exception e) {
        }
        // When File.delete fails, the deletion is retried through helper classes loaded by name.
        if (file.exists()) {
            deleteFileWithSecurity(file);
        }
        return false;
    }

    private static boolean deleteFileWithSecurity(File file) {
        // Tries the static helper first, then the instance helper. Each counts as a success only
        // if the file no longer exists afterwards.
        if (deleteByFileSecurityUtil(file) || deleteByFileDeleteUtil(file)) {
            return true;
        }
        return false;
    }

    private static boolean deleteByFileDeleteUtil(File file) {
        try {
            // If the class is not on the classpath, the exception is caught and false is returned,
            // so this fallback is optional at runtime.
            Class<?> FileDeleteUtilClass = Class.forName("weaver.file.util.FileDeleteUtil");
            Method method = FileDeleteUtilClass.getMethod("deleteFile", File.class);
            Object instance = FileDeleteUtilClass.newInstance();
            method.invoke(instance, file);
            return !file.exists();
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean deleteByFileSecurityUtil(File file) {
        try {
            Class<?> FileSecurityUtilClass = Class.forName("weaver.file.FileSecurityUtil");
            Method method = FileSecurityUtilClass.getMethod("deleteFile", File.class);
            // invoke is called with a null target, which works only if deleteFile is static on
            // that class; otherwise invoke throws and false is returned.
            method.invoke(null, file);
            return !file.exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Serializes obj with Java serialization, so obj and everything it references must be
     * Serializable, then gzips the bytes through compressByte. Failures are logged and rethrown as
     * RuntimeException.
     */
    public static byte[] gzipObjToByte(Object obj) {
        ByteArrayOutputStream bos = null;
        ObjectOutputStream oos = null;
        try {
            bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
        } catch (Exception e) {
        	logger.error("compress data failed, e:{}", e);
        	throw new RuntimeException("compress data failed:" + e);
        } finally {
        	// Closing the ObjectOutputStream flushes its internal buffer into bos, and this must
        	// happen before toByteArray reads bos below.
        	closeStream(oos);
        	closeStream(bos);
        }
        
        return Objects.nonNull(bos) ? compressByte(bos.toByteArray()) : new byte[0];
    }
    
    /**
     * Reverses gzipObjToByte: null or empty input gives null; otherwise the bytes are gunzipped
     * and one object is read back. A failure in readObject throws RuntimeException. A failure
     * while building the ObjectInputStream is only logged, leaving ois null so the result is null.
     */
    public static Object unGzipObjByteToObj(byte[] zipBtArr){
    	if(zipBtArr == null || zipBtArr.length == 0) {
    		return null;
    	}
    	
    	byte[] objByArr = unCompressByte(zipBtArr);
        ByteArrayInputStream bin = null;
        ObjectInputStream ois = null;
        try {
			bin = new ByteArrayInputStream(objByArr);
			ois = new ObjectInputStream(bin);
		} catch (Exception e) {
			logger.error(Util.null2String(e), e);
		} finally {
			closeStream(ois);
			closeStream(bin);
		}
        
        Object result = null;
        try {
			result = Objects.nonNull(ois) ? ois.readObject() : null;
		} catch (Exception e) {
			logger.error("readObject failed, e:{}", e);
			throw new RuntimeException("readObject failed:" + e);
		} 
        return result;
    }
    
    /**
     * Gzips a raw byte array. A null array makes write throw, and that is rethrown as
     * RuntimeException.
     */
    public static byte[] compressByte(byte[] btArr) {
    	ByteArrayOutputStream bos = null;
    	GZIPOutputStream gzipOs = null;
    	try {
			bos = new ByteArrayOutputStream();
			gzipOs = new GZIPOutputStream(bos);
			gzipOs.write(btArr);
		} catch (Exception e) {
			logger.error("compress byte data failed, e:{}", e);
			throw new RuntimeException("compress byte data failed:" + e);
        } finally{
        	// The finally block closes the gzip stream, which writes the trailer, before the
        	// return reads bos; this order is what makes the output complete.
        	closeStream(gzipOs);
        	closeStream(bos);
        }
        return Objects.nonNull(bos) ? bos.toByteArray() : new byte[0];
    }
    
    /**
     * Inflates a whole gzip byte array into memory. Bad or truncated gzip data raises
     * RuntimeException.
     */
    public static byte[] unCompressByte(byte[] zipBtArr) {
    	GZIPInputStream gzipIn = null;
    	ByteArrayOutputStream btAos = null;
    	ByteArrayInputStream btArrIn = null;
    	try {
			btArrIn = new ByteArrayInputStream(zipBtArr);
			gzipIn = new GZIPInputStream(btArrIn);
			btAos = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int temp = -1;
			while((temp = gzipIn.read(b)) > 0){
				btAos.write(b, 0, temp);
			}
		} catch (Exception e) {
			logger.error("unCompress byte data failed, e:{}", e);
			throw new RuntimeException("unCompress byte data failed:" + e);
        } finally{
        	closeStream(btAos);
        	closeStream(gzipIn);
        	closeStream(btArrIn);
        }
        return Objects.nonNull(btAos) ? btAos.toByteArray() : new byte[0];
    }
    
    /**
     * Public counterpart of close(): it logs an IOException instead of hiding it, and lets other
     * exceptions propagate. Setting stream to null only changes the local parameter.
     */
    public static void closeStream(Closeable stream) {
        if (null != stream) {
        	try {
                stream.close();
            } catch (IOException e) {
            	stream = null;
                logger.error(Util.null2String(e), e);
            }
        }
    }
    
    /**
     * Null gives null. Otherwise the object is serialized, gzipped and Base64-encoded into text
     * that getValueFromByteStr turns back into an object.
     */
    public static String getValueStr(Object val) {
    	if(Objects.isNull(val)){
    		return null;
    	}
        byte[] bytes = CompressUtils.gzipObjToByte(val);
    	return Base64.encode(bytes);
    }
    
    public static Object getValueFromByteStr(String encodeStr) { 
    	// Null or empty text returns null before any decoding.
    	if(StringUtils.isEmpty(encodeStr)) {
    		return null;
    	}
    	
    	byte[] decode = Base64.decode(encodeStr);
    	return CompressUtils.unGzipObjByteToObj(decode);
    }
}
