/*
 * Rewrites source files so that calls written as SystemEnv.getHtmlLabelName(0, "...") get a label
 * id from LabelGenerator in place of the 0; for the emonitor module the fully qualified
 * weaver.monitor.i18n.common form is matched instead. readFile reads a file as UTF-8 line by line
 * and calls replaceData repeatedly on each line, moving an offset forward past every call it has
 * handled. replaceData isolates the call's argument text by counting parentheses and passes it to
 * checkCircleData, which filters the text and asks LabelGenerator for an id. Changed lines are
 * logged into the static changeList, and the new file text is either written straight back or kept
 * in the static fileNameContent map, depending on whether goToReplaceMap is empty.
 */
package com.zalmevel.common.i18n.tool.autocheck;

import com.zalmevel.common.i18n.tool.autocheck.constants.ModuleEnum;
import com.zalmevel.common.i18n.tool.autocheck.labelgenerator.LabelGenerator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 修改后台文件
 *
 */
public class BackEndFileHandler {
    private static final String prefix = "SystemEnv.getHtmlLabelName(";
    private static final String monitorprefix = "weaver.monitor.i18n.common.SystemEnv.getHtmlLabelName(";
    private static final Logger logger = LoggerFactory.getLogger(BackEndFileHandler.class);
    /**
     * Rewritten text per file path, filled by readFile only when goToReplaceMap is non-empty;
     * entries add up across calls, and a later read of the same path overwrites its entry. Being
     * static, it is shared by every caller.
     */
    private static Map<String, String> fileNameContent = new HashMap();
    /**
     * One "path,修改前：old,修改后：new" entry per changed line, appended only after a whole file has been
     * read; static, so it keeps growing across files until replaced through setChangeList.
     */
    private static List<String> changeList = new ArrayList<>();

    public BackEndFileHandler() {
    }

    public static void readFile(String fileName, ModuleEnum me, Map<String, Object> goToReplaceMap) {
        // A null or empty fileName makes this a no-op. Any exception while reading or rewriting is
        // logged and swallowed, and the lines of that file are then neither recorded nor written.
        if (fileName != null && !fileName.equals("")) {
            File file = new File(fileName);
            BufferedReader reader = null;

            try {
                StringBuffer sb = new StringBuffer();
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                String tempString = "";
                int lineNum = 0;
                // The module text decides which call prefix replaceData scans for: "emonitor"
                // selects the fully qualified monitor form.
                String module = me.getMsg();
                boolean hasChange = false;
                List<String> fileChanges = new ArrayList<>();

                while ((tempString = reader.readLine()) != null) {
                    ++lineNum;
                    // offset is where the next search starts within the current, possibly already
                    // rewritten, line; originalLine is kept to detect whether anything changed.
                    int offset = 0;
                    String originalLine = tempString;

                    // Each pass handles one call. An empty map means there is no further call
                    // after offset, so the line is done. Otherwise the map holds
                    // "offset_@_~&_line": -9999 means the call's closing parenthesis is not on
                    // this line and ends the scan; a negative value -p means the call was left
                    // alone and scanning resumes from its closing parenthesis at p; a positive
                    // value means a replacement was made.
                    do {
                        Map<String, String> map = replaceData(fileName, tempString, module, offset, goToReplaceMap);
                        if (map.size() == 0) {
                            break;
                        }

                        String off = map.get("offset");
                        String[] strs = off.split("_@_~&_");
                        offset = Integer.parseInt(strs[0]);
                        if (offset != -9999) {
                            if (offset < 0) {
                                offset = -offset;
                            }

                            // Both the kept and the rewritten cases return the full line, so
                            // tempString carries earlier replacements into the next pass.
                            tempString = strs[1];
                        }
                    } while(offset != -9999);

                    if (!originalLine.equals(tempString)) {
                        fileChanges.add(fileName + ",修改前：" + originalLine + ",修改后：" + tempString);
                        hasChange = true;
                    }

                    // readLine drops the line terminator, so every line, including the last, is
                    // written back ending with a single newline; CRLF files therefore come back
                    // with LF endings.
                    sb.append(tempString);
                    sb.append("\n");
                }

                reader.close();
                // With an empty goToReplaceMap the file is overwritten in place right away;
                // otherwise the new text is only stored for getFileNameContent callers. A file
                // with no changed line is neither written nor stored.
                if (goToReplaceMap.size() == 0 && hasChange) {
                    writeFilecontent(fileName, sb.toString());
                } else if (hasChange) {
                    fileNameContent.put(fileName, sb.toString());
                }
                changeList.addAll(fileChanges);
            } catch (Exception e) {
                logger.error(e.toString(), e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e1) {
                    }
                }

            }

        }
    }

    /**
     * Looks for the first call prefix at or after pos. Returns an empty map when there is none;
     * otherwise one entry under "offset" that encodes the next search position and the whole line,
     * as decoded in readFile.
     */
    private static Map<String, String> replaceData(String fileName, String contentLine, String module, int pos, Map<String, Object> goToReplaceMap) throws Exception {
        int offset = -1;
        Map<String, String> rst = new HashMap();
        String contentLineTmp = contentLine.substring(pos, contentLine.length());
        if (!module.equals("emonitor")) {
            // indexOf on the tail returns -1 when the prefix is absent, which makes pos1 equal pos
            // - 1 and triggers the early return below.
            int pos1 = pos + contentLineTmp.indexOf("SystemEnv.getHtmlLabelName(");
            if (pos1 < pos) {
                return rst;
            }

            // leftCount starts at 1 for the prefix's own opening parenthesis; the scan stops at
            // the parenthesis that balances it, so nested calls inside the arguments are stepped
            // over. Parentheses inside string literals are counted too.
            int leftCount = 1;
            int rightCount = 0;
            int pos2 = -1;
            boolean isCircle = false;

            for(int i = pos1 + "SystemEnv.getHtmlLabelName(".length(); i < contentLine.length(); ++i) {
                String s = String.valueOf(contentLine.charAt(i));
                if (s.equals("(")) {
                    ++leftCount;
                } else if (s.equals(")")) {
                    ++rightCount;
                }

                if (rightCount == leftCount) {
                    isCircle = true;
                    pos2 = i;
                    break;
                }
            }

            if (isCircle) {
                // Everything between the call's parentheses: for
                // a=SystemEnv.getHtmlLabelName(0,"X"); pos1 is 2, the prefix is 27 characters, and
                // cycleData is 0,"X".
                String cycleData = contentLine.substring(pos1 + "SystemEnv.getHtmlLabelName(".length(), pos2);
                Map<String, String> map = checkCircleData(fileName, cycleData, module, goToReplaceMap);
                if (map.size() > 0) {
                    String pre = contentLine.substring(0, pos1 + "SystemEnv.getHtmlLabelName(".length());
                    logger.info("pre:" + pre);
                    String rep = map.get(cycleData);
                    logger.info("rep:" + rep);
                    String suffix = contentLine.substring(pos2, contentLine.length());
                    logger.info("suffix:" + suffix);
                    // Points at the last character of the replacement, just before the closing
                    // parenthesis: continuing the example with id 123, pre has 29 characters and
                    // rep is 123,"X" (7), so offset is 35 and the next search starts there.
                    offset = pre.length() + rep.length() - 1;
                    contentLine = pre + rep + suffix;
                    rst.put("offset", offset + "_@_~&_" + contentLine);
                    return rst;
                }

                // No replacement: the negative closing-parenthesis index tells readFile to resume
                // from there without touching the line.
                rst.put("offset", "-" + pos2 + "_@_~&_" + contentLine);
            } else {
                // No balancing parenthesis on this line, so a call spanning several lines is not
                // rewritten.
                rst.put("offset", "-9999" + "_@_~&_" + contentLine);
            }
        } else {
            // Same algorithm as the branch above, using the fully qualified monitor prefix.
            int pos1 = pos + contentLineTmp.indexOf("weaver.monitor.i18n.common.SystemEnv.getHtmlLabelName(");
            if (pos1 < pos) {
                return rst;
            }

            int leftCount = 1;
            int rightCount = 0;
            int pos2 = -1;
            boolean isCircle = false;

            for(int i = pos1 + "weaver.monitor.i18n.common.SystemEnv.getHtmlLabelName(".length(); i < contentLine.length(); ++i) {
                String s = String.valueOf(contentLine.charAt(i));
                if (s.equals("(")) {
                    ++leftCount;
                } else if (s.equals(")")) {
                    ++rightCount;
                }

                if (rightCount == leftCount) {
                    isCircle = true;
                    pos2 = i;
                    break;
                }
            }

            if (isCircle) {
                String cycleData = contentLine.substring(pos1 + "weaver.monitor.i18n.common.SystemEnv.getHtmlLabelName(".length(), pos2);
                Map<String, String> map = checkCircleData(fileName, cycleData, module, goToReplaceMap);
                if (map.size() > 0) {
                    String pre = contentLine.substring(0, pos1 + "weaver.monitor.i18n.common.SystemEnv.getHtmlLabelName(".length());
                    logger.info("pre:" + pre);
                    String rep = map.get(cycleData);
                    logger.info("rep:" + rep);
                    String suffix = contentLine.substring(pos2, contentLine.length());
                    logger.info("suffix:" + suffix);
                    offset = pre.length() + rep.length() - 1;
                    contentLine = pre + rep + suffix;
                    rst.put("offset", offset + "_@_~&_" + contentLine);
                } else {
                    rst.put("offset", "-" + pos2 + "_@_~&_" + contentLine);
                }
            } else {
                rst.put("offset", "-9999" + "_@_~&_" + contentLine);
            }
        }

        return rst;
    }

    /**
     * Returns a single entry mapping data to its rewritten form, or an empty map when the
     * arguments are rejected. It is keyed by data itself so replaceData can look the replacement
     * up with the same string.
     */
    private static Map<String, String> checkCircleData(String fileName, String data, String module, Map<String, Object> goToReplaceMap) throws SQLException {
        Map<String, String> rst = new HashMap();
        String data_trim = data.replace(" ", "");
        // Rejects text ending in an empty string literal and anything containing a + sign.
        if (!data.endsWith("\"\"") && data_trim.indexOf("+") < 0) {
            long indexid = -1L;
            String desc = "";
            String[] array = data.split(",");
            // Needs at least two comma-separated arguments, and the first must parse as the long
            // 0; a non-numeric first argument such as a variable, or any id other than 0, is left
            // unchanged.
            if (array.length < 2) {
                return rst;
            }

            try {
                indexid = Long.parseLong(array[0].trim());
            } catch (Exception e) {
                return rst;
            }

            if (indexid != 0L) {
                return rst;
            }

            int offset = data.indexOf(",");
            // desc is the text between the last two double quotes; with fewer than two quotes pos2
            // is -1 and desc stays empty, which haslabelContent rejects.
            int pos1 = data.lastIndexOf("\"");
            int pos2 = data.lastIndexOf("\"", pos1 - 1);
            if (pos2 > -1) {
                desc = data.substring(pos2 + 1, pos1);
            }

            if (haslabelContent(desc)) {
                // Only a non-negative id is used; the replacement keeps everything from the first
                // comma on, so 0,"X" with id 123 becomes 123,"X".
                long labelId = LabelGenerator.getLabelId(fileName, desc, module, goToReplaceMap, data);
                if (labelId >= 0L) {
                    String replace = labelId + data.substring(offset);
                    rst.put(data, replace);
                }
            }
        }

        return rst;
    }

    /**
     * True only for non-empty text that, after trimming and dropping one pair of surrounding
     * quotes, has no +, backslash or inner double quote and holds at least one character above
     * code 256, such as CJK text; pure ASCII text like "Save" returns false.
     */
    private static boolean haslabelContent(String labelcn) {
        if (labelcn != null && !"".equals(labelcn)) {
            String labelcn_check = labelcn.trim();
            if (labelcn_check.startsWith("\"") && labelcn_check.endsWith("\"")) {
                labelcn_check = labelcn_check.substring(1, labelcn_check.length() - 1);
            }

            if (labelcn_check.indexOf("+") <= -1 && labelcn_check.indexOf("\\") <= -1 && labelcn_check.indexOf("\"") <= -1) {
                labelcn = labelcn.replace("\"", "");

                for(int i = 0; i < labelcn.length(); ++i) {
                    char c = labelcn.charAt(i);
                    if (c > 256) {
                        return true;
                    }
                }

                return false;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns the live static map, not a copy, so callers see and can change the shared state.
     */
    public static Map<String, String> getFileNameContent() {
        return fileNameContent;
    }

    /**
     * Replaces the whole file with content in UTF-8; errors are only logged, so the caller does
     * not learn of a failed write.
     */
    private static void writeFilecontent(String fileName, String content) {
        Writer writer = null;
        File file = new File(fileName);

        try {
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(fileName)), "UTF-8"));
            writer.write(content);
        } catch (Exception e) {
            logger.error(e.toString(), e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e1) {
                    logger.error(e1.toString(), e1);
                }
            }

        }

    }

    /**
     * Returns the live shared list that readFile appends to.
     */
    public static List<String> getChangeList() {
        return changeList;
    }

    /**
     * Swaps the shared list readFile appends to, e.g. to start a fresh change log per run.
     */
    public static void setChangeList(List<String> changeList) {
        BackEndFileHandler.changeList = changeList;
    }
}
