/*
 * Offers two static checks on names. One strips a fixed set of characters from a file or folder
 * name, and the other tells whether a file name ends in one of a fixed set of previewable
 * suffixes.
 */
package com.zalmevel.common.form.formdataexport;

import org.apache.commons.lang3.StringUtils;

public class FormDataExportUtils {

    private static String[] invalidChars = new String[]{
            "\\","/",":","*","?","\"","<",">","|","(",")"
    };


    /**
     * 去除文件名称和文件夹名称中的非法字符
     * @param name
     * @return
     */
    public static String checkName(String name){
        // Parentheses, backslash, question mark and star are regex metacharacters, so they go
        // through replaceAll with an escaped pattern, while the rest use literal replace. Both
        // remove every occurrence: for example, "a(b)?.txt" becomes "ab.txt". A null name throws
        // NullPointerException at contains.
        for (String invalidChar : invalidChars) {
            if (name.contains(invalidChar)) {
                if("(".equals(invalidChar)){
                    name = name.replaceAll("\\(","");
                }else if(")".equals(invalidChar)){
                    name = name.replaceAll("\\)","");
                }else if("\\".equalsIgnoreCase(invalidChar)){
                    name = name.replaceAll("\\\\","");
                }else if("?".equalsIgnoreCase(invalidChar)){
                    name = name.replaceAll("\\?","");
                }else if("*".equalsIgnoreCase(invalidChar)){
                    name = name.replaceAll("\\*","");
                }else{
                    name = name.replace(invalidChar,"");
                }
            }
        }
        return name;
    }

    /**
     * 校验文件是否能够预览
     * @param fileName
     * @return
     */
    public static boolean checkPreview(String fileName){
        // A null or empty name gives false. The suffix test is case-sensitive, so "A.PDF" returns
        // false.
        if(StringUtils.isNotEmpty(fileName)){
            return   fileName.endsWith(".txt") ||
                    fileName.endsWith(".pdf") ||
                    fileName.endsWith(".ppt") ||
                    fileName.endsWith(".pptx") ||
                    fileName.endsWith("png") ||
                    fileName.endsWith("jpg") ||
                    fileName.endsWith(".jpeg") ||
                    fileName.endsWith(".gif");
        }
        return false;
    }

}
