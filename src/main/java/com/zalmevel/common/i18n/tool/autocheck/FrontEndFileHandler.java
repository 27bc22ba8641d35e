/*
 * Rewrites front-end source files in place so that each getLabel call whose first argument is the
 * placeholder 0 and whose last quoted argument contains a character above 256 gets a generated
 * label id in place of that 0. readFile reads the file as UTF-8 line by line and calls replaceData
 * again and again on each line, passing in the position where the previous scan stopped.
 * replaceData finds the next getLabel( call and its matching parenthesis. checkCircleData, with
 * haslabelContent, decides whether to rewrite the argument list and gets the id from
 * LabelGenerator using the module name and the database connection. The file is written back
 * through writeFilecontent only when at least one line changed.
 */
package com.zalmevel.common.i18n.tool.autocheck;

import com.zalmevel.common.i18n.tool.autocheck.constants.FrontSecModuleEnum;
import com.zalmevel.common.i18n.tool.autocheck.labelgenerator.LabelGenerator;
import com.zalmevel.common.i18n.tool.util.I18nUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
*@desc 标签自动化脚本：前端文件处理
*/
public class FrontEndFileHandler {
	
	/**
	 * Search token; the character right after it is taken as the start of the argument list.
	 */
	private static final String prefix = "getLabel(";
	
	private static final Logger logger = LoggerFactory.getLogger(FrontEndFileHandler.class);
	
	/**
	 * 读取文件遍历信息
	 * @param fileName
	 */
	public static void readFile(String fileName, FrontSecModuleEnum fsme, Connection test_dbconn) {
		if(fileName == null || fileName.equals("")) return;
		
		File file = new File(fileName);
		BufferedReader reader = null;
		StringBuffer sb = new StringBuffer();
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String tempString = "";
			String module =  fsme.getMsg();
			boolean hasChange = false;
			int lineNum = 0;
			while ((tempString = reader.readLine()) != null) {
			    lineNum++;
			    // Each line starts scanning at column 0; offset then moves past every handled call
			    // so the same call is not examined twice.
			    int offset = 0;
			    String originalLine = tempString;//修复过程中会改变tempString的值，因此要记住原始数据
			    while(true){
			    	// replaceData returns a single "offset" entry packed as number, separator,
			    	// line text; an empty map means no getLabel( after offset, or an exception,
			    	// and ends the loop for this line.
			    	Map<String, String> map = replaceData(tempString, module, offset, test_dbconn);
					if(map.size()!=0){
						String off = map.get("offset");
						String[] strs = off.split("_@_~&_");
						offset = Integer.parseInt(strs[0]);
						// -9999 marks a call whose parentheses never balance on this line, so the
						// rest of the line is left as is.
						if(offset==-9999){
							logger.error("=======以下文件已跳过======fileName:" + fileName + " lineNum:" +lineNum + " content:" + originalLine);
							break;
						}else if(offset<0){
							// Any other negative value is the negated position of the closing
							// parenthesis of a call that was not replaced, and scanning resumes
							// there.
							offset = -offset;
							logger.error("=======以下文件已跳过======fileName:" + fileName + " lineNum:" +lineNum  + " content:" + originalLine);
						}
						// The returned text may already carry replacements, so it becomes
						// tempString for the next pass.
						tempString = strs[1];
					}else{
						break;
					}
			    }
			    if(!originalLine.equals(tempString)){
			    	hasChange = true;	
			    }
			    // Every line is re-added with a single '\n', so a rewritten file uses '\n' line
			    // endings and ends with a newline.
			    sb.append(tempString);
			    sb.append("\n");
			}
			reader.close();
			// Files with no replacement are never rewritten.
			if(hasChange) writeFilecontent(fileName, sb.toString());
		} catch (IOException e) {
			logger.error(e.getMessage() + " Stack:" + I18nUtil.getStack());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {

				}
			}
		}
	}
	
	/**
	 * @desc 匹配符合条件的数据进行替换
	 * @param contentLine
	 * @param module
	 * @param pos
	 * @return
	 */
	private static Map<String,String> replaceData(String contentLine, String module, int pos, Connection test_dbconn){
		int offset = -1;
		Map<String, String> rst = new HashMap<String, String>();
		try{			
			String contentLineTmp = contentLine.substring(pos,contentLine.length());
			// When the token is absent, indexOf returns -1, so pos1 becomes pos - 1 and the next
			// check returns the empty map.
			int pos1 = pos + contentLineTmp.indexOf(prefix);
			if(pos1<pos) return rst;
			// L starts at 1 for the parenthesis in the prefix, and the first index where closes
			// equal opens is the matching ')'. For getLabel(f(a), 'x') the inner '(' makes L 2 and
			// the second ')' makes R 2, so pos2 is that second ')'.
			int L = 1;
			int R = 0;
			int pos2 = -1;
			boolean isCircle = false;
			for(int i=pos1 + prefix.length();i<contentLine.length(); i++){
				String s = String.valueOf(contentLine.charAt(i));
				if(s.equals("(")){
					L++;
				}else if(s.equals(")")){
					R++;
				}
				if(R==L){
					isCircle = true;
					pos2 = i;
					break;
				}
			}
			if(isCircle){
				String cycleData = contentLine.substring(pos1+prefix.length(), pos2);
				Map<String, String> map = checkCircleData(cycleData, module, test_dbconn);
				if(map.size()>0){
					String pre = contentLine.substring(0,pos1+prefix.length());
					String rep = map.get(cycleData);
					String suffix = contentLine.substring(pos2, contentLine.length());
					// offset points at the last character of the replacement, just before the ')'
					// kept in suffix. For x=getLabel(0,'t') with id 123, pre has 11 characters and
					// rep is '123','t' with 9, so offset is 19.
					offset = pre.length()+rep.length()-1;
					contentLine = pre+rep+suffix;
					rst.put("offset",offset+"_@_~&_"+contentLine);
					return rst;
				}else{
					// A balanced call that needs no change is reported as its negated closing
					// position, so readFile logs it and continues past it.
					rst.put("offset","-"+pos2+"_@_~&_"+contentLine);
					return rst;
				}
			}else{
				rst.put("offset","-9999_@_~&_"+contentLine);
				return rst;
			}
			
		}catch(Exception e){
			// Any exception is logged and yields the empty map, which stops scanning the line.
			logger.error(e.getMessage() + " Stack:" + I18nUtil.getStack());
		}
		return rst;
	}
	
	/**
	 * @desc 判断数据是否需要更改
	 * @param data
	 * @return
	 */
	private static Map<String, String>  checkCircleData(String data,String module, Connection test_dbconn){
		Map<String, String> rst = new HashMap<String, String>();
		String data_trim = data.replace(" ", "");
		// Only argument lists ending in a single-quoted string without '+' are handled here; the
		// else branch does the same for double quotes.
		if(data_trim.endsWith("'") && !data.endsWith("''") && data_trim.indexOf("+")<0){
			long indexid = -1L;
			String desc = "";
			String[] array = data.split(",");
			if(array.length<2) return rst;
			try{
				// The first comma-separated argument, stripped of quotes, must parse as a number
				// equal to 0; anything else leaves the call unchanged.
				indexid = Long.parseLong(array[0].trim().replace("'", "").replace("\"", ""));
			}catch(Exception  e){
				return rst;
			}
			if(indexid!=0) return rst;
			int offset = data.indexOf(",");
			// desc is the text between the last two single quotes, so for 0, 'abc' it is abc; with
			// fewer than two quotes desc stays empty and haslabelContent rejects it.
			int pos1 = data.lastIndexOf("'");
			int pos2 = data.lastIndexOf("'", pos1-1);
			if(pos2>-1){
				desc = data.substring(pos2+1, pos1);
			}
			if(haslabelContent(desc)){
				// 生成labelId
				long labelId = LabelGenerator.getLabelId2(desc, module, test_dbconn);
				if(labelId>0){
					// Everything from the first comma onward is kept and only the first argument
					// is swapped, so 0, 'abc' with id 123 becomes '123', 'abc'; a non-positive id
					// gives no replacement.
					String replace = "'" + labelId + "'" + data.substring(offset);
					rst.put(data,replace);
				}
			}
		}else if(data_trim.endsWith("\"") && !data.endsWith("\"\"") && data_trim.indexOf("+")<0){
			long indexid = -1L;
			String desc = "";
			String[] array = data.split(",");
			if(array.length<2) return rst;
			try{
				indexid = Long.parseLong(array[0].trim().replace("\"", "").replace("'", ""));
			}catch(Exception  e){
				return rst;
			}
			if(indexid!=0) return rst;
			int offset = data.indexOf(",");
			int pos1 = data.lastIndexOf("\"");
			int pos2 = data.lastIndexOf("\"", pos1-1);
			if(pos2>-1){
				desc = data.substring(pos2+1, pos1);
			}
			if(haslabelContent(desc)){
				// 生成labelId
				long labelId = LabelGenerator.getLabelId2(desc, module, test_dbconn);
				if(labelId>0){
					// The id is written in single quotes here too, even though the description
					// uses double quotes.
					String replace = "'" + labelId + "'" + data.substring(offset);
					rst.put(data,replace);
				}
			}
		}
		return rst;
	} 
	
	/**
	 * 判断labelcn是否存在中文信息
	 * @param labelcn
	 * @return
	 */
	private static boolean haslabelContent(String labelcn) {
		if(labelcn==null || "".equals(labelcn)) return false;
		String labelcn_check = labelcn.trim();
		// Surrounding quotes are dropped only for the '+' and backslash check; the character scan
		// below uses the original text minus double quotes.
		if(labelcn_check.startsWith("'") && labelcn_check.endsWith("'")){
			labelcn_check = labelcn_check.substring(1, labelcn_check.length()-1);
		}else if(labelcn_check.startsWith("\"") && labelcn_check.endsWith("\"")){
			labelcn_check = labelcn_check.substring(1, labelcn_check.length()-1);
		}
		if(labelcn_check.indexOf("+")>-1 || labelcn_check.indexOf("\\")>-1) return false;
		labelcn = labelcn.replace("\"", "");
		for(int i=0; i<labelcn.length(); i++){
			char c = labelcn.charAt(i);
			// Returns true at the first character whose value is above 256.
			if(c > 256){
				return true;
			}
		}
		return false;
	}
	
	private static void writeFilecontent(String fileName, String content) {
		Writer writer = null;
		File file = new File(fileName);
		try {
			// FileOutputStream truncates the existing file, so content must hold the whole
			// rewritten file.
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(fileName)), "UTF-8"));
			writer.write(content);
		} catch (Exception e) {
			logger.error(e.getMessage() + " Stack:" + I18nUtil.getStack());
		} finally {
			try {
				if (writer != null) writer.close();
			} catch (IOException e) {
				logger.error(e.getMessage() + " Stack:" + I18nUtil.getStack());
			}
		}
		
	}
}
