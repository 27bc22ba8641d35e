/*
 * Checks uploaded content against a process-wide whitelist of MIME types. checkFileType parses the
 * whole stream with Tika's auto-detecting parser and stores the detected type for getMime. It
 * accepts the type when the lowercased type, or its part before ';', is listed. The whitelist is a
 * static CopyOnWriteArrayList filled by init at class load and extended through add, so every
 * instance and thread shares it.
 */
package com.zalmevel.common.security.util;

import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang.StringUtils;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.AutoDetectParser;
import org.apache.tika.parser.ParseContext;
import org.apache.tika.parser.Parser;
import org.apache.tika.sax.BodyContentHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.ContentHandler;

public class MineType {

    //list需要线程安全
    private static List mimeTypeWhiteList = new CopyOnWriteArrayList<String>();

    private static final Logger logger = LoggerFactory.getLogger(MineType.class);

    static {
        // Runs once per class load, before any instance can call checkFileType.
        init();
    }

    /**
     * Set by each checkFileType call, rejected ones included, so one instance used from two
     * threads can report the other call's type.
     */
    private String mime;

    public String getMime() {
        return mime;
    }

    /**
     * 向白名单中添加mimetype
     *
     * @return
     */
    public static void add(String mimeType) {
        // Blank values are ignored and duplicates skipped; entries are stored as given, and since
        // lookups are lowercased, add("Image/X") never matches a detected "image/x".
        if (StringUtils.isNotBlank(mimeType)) {
            if (!mimeTypeWhiteList.contains(mimeType)) {
                mimeTypeWhiteList.add(mimeType);
            }
        }
    }

    /**
     * 获取白名单中的mimetype列表
     *
     * @return
     */
    public static List<String> getMimeTypeList() {
        // Returns the live list, so changes made through it alter the whitelist for every caller.
        return mimeTypeWhiteList;
    }


    /**
     * 初始化默认的mimetype
     */
    private static void init() {
        // Adds directly rather than through add, so image/bmp, application/gzip and
        // application/java-vm are stored twice; contains answers the same either way. Every entry
        // is lowercase, matching the lowercased lookup.
        mimeTypeWhiteList.add("image/bmp");
        mimeTypeWhiteList.add("application/msword");
        mimeTypeWhiteList.add("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        mimeTypeWhiteList.add("image/gif");
        mimeTypeWhiteList.add("image/vnd.microsoft.ico");
        mimeTypeWhiteList.add("image/jpeg");
        mimeTypeWhiteList.add("image/png");
        mimeTypeWhiteList.add("image/heic");
        mimeTypeWhiteList.add("image/x-portable-graymap");
        mimeTypeWhiteList.add("application/pdf");
        mimeTypeWhiteList.add("application/vnd.ms-powerpoint");
        mimeTypeWhiteList.add("application/vnd.openxmlformats-officedocument.presentationml.presentation");

        //rar
        mimeTypeWhiteList.add("application/x-rar-compressed");
        // Entries with parameters match only a detected type carrying exactly these parameters;
        // other variants fall back to the bare type through the split check.
        mimeTypeWhiteList.add("application/x-rar-compressed; version=5");
        mimeTypeWhiteList.add("application/x-rar-compressed; version=4");

        mimeTypeWhiteList.add("application/vnd.ms-excel");
        mimeTypeWhiteList.add("application/zip");
        //doc旧版
        mimeTypeWhiteList.add("application/rtf");
        mimeTypeWhiteList.add("application/vnd.ms-outlook");
        mimeTypeWhiteList.add("application/vnd.ms-project");
        mimeTypeWhiteList.add("application/x-gzip");
        mimeTypeWhiteList.add("application/x-gtar");
        //gz
        mimeTypeWhiteList.add("application/gzip");
        mimeTypeWhiteList.add("application/x-internet-signup");
        mimeTypeWhiteList.add("application/x-shockwave-flash");
        mimeTypeWhiteList.add("application/x-tika-ooxml");
        mimeTypeWhiteList.add("application/x-tika-msoffice");
        mimeTypeWhiteList.add("application/xml");
        mimeTypeWhiteList.add("application/x-tar");
        mimeTypeWhiteList.add("application/x-troff");
        //证书cer
        mimeTypeWhiteList.add("application/x-x509-ca-cert");
        mimeTypeWhiteList.add("audio/basic");
        mimeTypeWhiteList.add("audio/mid");
        mimeTypeWhiteList.add("audio/mpeg");
        mimeTypeWhiteList.add("audio/x-wav");
        mimeTypeWhiteList.add("image/bmp");
        mimeTypeWhiteList.add("image/svg+xml");
        //DWG
        mimeTypeWhiteList.add("image/vnd.dwg");
        mimeTypeWhiteList.add("image/vnd.dxf; format=ascii");
        mimeTypeWhiteList.add("image/tiff");
        mimeTypeWhiteList.add("image/x-icon");
        mimeTypeWhiteList.add("text/html");
        mimeTypeWhiteList.add("text/plain");
        mimeTypeWhiteList.add("video/mpeg");
        mimeTypeWhiteList.add("video/quicktime");
        mimeTypeWhiteList.add("video/mp4");

        mimeTypeWhiteList.add("video/x-msvideo");
        mimeTypeWhiteList.add("video/x-sgi-movie");
        mimeTypeWhiteList.add("video/x-flv");
        mimeTypeWhiteList.add("video/x-ms-wmv");
        //ttf
        mimeTypeWhiteList.add("application/x-font-ttf");
        //accdb
        mimeTypeWhiteList.add("application/x-msaccess");
        // Listing application/octet-stream accepts any stream Tika reports under that generic
        // binary type.
        mimeTypeWhiteList.add("application/octet-stream");
        mimeTypeWhiteList.add("application/x-7z-compressed");
        mimeTypeWhiteList.add("application/java-vm");

        //eml
        mimeTypeWhiteList.add("message/rfc822");
        //wav
        mimeTypeWhiteList.add("audio/vnd.wave");
        //exe
        mimeTypeWhiteList.add("application/x-msdownload");
        //db,dbsqlite
        mimeTypeWhiteList.add("application/x-sqlite3");
        mimeTypeWhiteList.add("application/vnd.ms-cab-compressed");
        //xlsx
        mimeTypeWhiteList.add("application/vnd.ms-spreadsheetml");
        mimeTypeWhiteList.add("application/gzip");
        mimeTypeWhiteList.add("image/webp");
        mimeTypeWhiteList.add("application/vnd.ms-word2006ml");
        mimeTypeWhiteList.add("application/vnd.ms-wordml");
        mimeTypeWhiteList.add("image/vnd.adobe.photoshop");


        mimeTypeWhiteList.add("application/java-vm");
        mimeTypeWhiteList.add("application/postscript");
        //xls  3 & 4
        mimeTypeWhiteList.add("application/vnd.ms-excel.sheet.4");
        //cer
        mimeTypeWhiteList.add("application/x-x509-key; format=der");
        //m
        mimeTypeWhiteList.add("text/x-matlab");
        mimeTypeWhiteList.add("model/vnd.dwf; version=6");

    }

    /**
     * 检测文件格式
     *
     * @param inputStream
     * @return
     */
    public boolean checkFileType(InputStream inputStream) {
        try {
            Parser parser = new AutoDetectParser();
            // A write limit of -1 lets the body handler collect text with no cap, so a full parse
            // runs and consumes the stream; callers cannot reread it afterwards without a reset.
            int writerHandler = -1;
            //正文的最大限制，-1表示不限制
            ContentHandler contentHandler = new BodyContentHandler(writerHandler);
            Metadata metadata = new Metadata();
            parser.parse(inputStream, contentHandler, metadata, new ParseContext());

            // If Tika sets no content type, mime becomes null and toLowerCase throws, which the
            // catch turns into false.
            String mimeType = metadata.get(Metadata.CONTENT_TYPE);
            this.mime = mimeType;
            //只有白名单内的mimetype返回true，否则返回false
            String lowerMimeType = mimeType.toLowerCase(Locale.US);
            // e.g. "text/plain; charset=UTF-8" lowers to "text/plain; charset=utf-8", misses the
            // full check, and is accepted as "text/plain".
            boolean anyMatch = mimeTypeWhiteList.contains(lowerMimeType)
                    || mimeTypeWhiteList.contains(lowerMimeType.split(";")[0].trim());

            return anyMatch;
        } catch (Exception e) {
            // Any parse or detection failure is logged and rejects the file; mime keeps whatever
            // was last assigned.
            logger.error(e.getMessage(), e);
            return false;
        }
    }
}
