package com.zalmevel.teams.i18n.controller;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * As a Spring bean it gets runEnvironment injected; an instance created with new, as in main,
 * leaves it null.
 */
@Component
public class I18nHandle {
	
	private static final Logger logger = LoggerFactory.getLogger(I18nHandle.class);
	
	/**
	 * Defaults to empty when the property is absent; fileLanHandle skips the full-width
	 * punctuation conversion only for test, release or beta.
	 */
	@Value("${eteams.runEnvironment:}")
	private String runEnvironment;
	
	/**
	 * Static cache shared by every instance, keyed "langProperties_" plus the language code, with
	 * "_special" appended for the UTF-8 special files.
	 */
	public static Map<String, Properties> langProMap = new HashMap<String, Properties>();

	/**
	 * 替换专用正则（前后不要加接尾符像小括号或者匹配一个及以上空格之类的） 
	 */
	public static String idRegExStr = "((\\{[0-9]\\}|[\\u4e00-\\u9fa5]"
			+"|([0-9]+[\\u4e00-\\u9fa5]))"
			+"(\\{[0-9]\\}|[a-zA-Z0-9\\u4e00-\\u9fa5|\\s|\\u3000!#&\\*\\[\\],:;\\.\\?！、，：；‘“”。？（）])*"
			+"(\\{[0-9]\\}|[\\u4e00-\\u9fa5]))"
			+"|[\\u4e00-\\u9fa5]";

	/**
	 * A match starts with a {digit} placeholder, a CJK character, or digits followed by a CJK
	 * character. It may continue through letters, digits, CJK, whitespace and the listed
	 * punctuation, but must end on a placeholder or CJK character; otherwise it is one lone CJK
	 * character. So in "共{0}条 ok" the match is "共{0}条", and a trailing "!" is left out by
	 * backtracking. The "|" inside the class is a literal bar.
	 */
	public static Pattern patternCN = Pattern.compile(idRegExStr);
	
	/**
	 * Start index of the current match, set by fileLanHandle or speHandleStr and read by the
	 * marker and spacing checks.
	 */
	int targetIndex = -1;
	String sideStr = "";
	String strAft = "";
	String strBfor = "";
	/**
	 * Returns a new array on each call; zh_CN is treated as the source language and skipped by
	 * lanHandle.
	 */
	public String[] getLanTypes(){
		String lanstr = "zh_CN,zh_TW,en_US,es_ES,fr_FR,pt_PT,ar_AE,ru_RU,ja_JP,de_DE,ko_KR,th_TH";
		String[] languageTypes = lanstr.split(",");
		return languageTypes;
	}
	
	
	/**
	 * Runs lanHandle once on a fixed local .tpl path.
	 */
	public static void main(String[] args) {
		
		new I18nHandle().lanHandle("C:\\workspace2\\eteams-resource\\orgpage.tpl");
	}
	
	/**
	 * 
	 * 单个文件多语言化  
	 *  
	 * @param handlePath
	 */
	public void lanHandle(String handlePath){
		BufferedReader reader = null;
		BufferedWriter writer = null;
		boolean isMobile = false;
		// Checked on the raw path, so any directory or file name containing "mobile" turns this on
		// for every language of that file.
		if(handlePath.contains("mobile")){
			isMobile = true;
		}
		handlePath = handlePath.replace("\\", "/");
		try {
			File beforeHandleFile = new File(handlePath);
			if(beforeHandleFile.exists()){//存在文件才做多语言化处理
				logger.info("正在文件国际化处理: "+ handlePath);
				reader = new BufferedReader(new FileReader(beforeHandleFile));
				String  line ="";
				StringBuffer buffStr = new StringBuffer("");
				
				// FileReader uses the platform default charset, so the source file must be in that
				// encoding for the Chinese to match.
				while((line = reader.readLine()) != null){
					line = asciiToCN(line, handlePath);//ascii码转中文
					// Lines are joined with \r\n here only to be split again per language below;
					// the output files use \n.
					buffStr.append(line + "\r\n");
				}
				
				String filestr = buffStr.toString();
				
				//获取语言类型
				String[] lantypes = getLanTypes();
				for (String lantype : lantypes) {
					if("zh_CN".equals(lantype)){//中文为原始的文件，
						continue;
					}
					
					String filestrcopy = filestr;
					// This is the cached Properties object itself, so the special entries put into
					// it below stay in the cache for later files and lookups.
					Properties lanpro = getLanPro(lantype);
					// 特殊资源文件以 UTF-8 读取，其条目覆盖普通资源文件中的同名条目
					Properties specialLanpro = getSpecialLanPro(lantype);
					
					Set<Object> keySet = specialLanpro.keySet();
					for (Object key : keySet) {
						// Special entries overwrite same-named normal entries, e.g. a key present
						// in both files takes the _special value.
						lanpro.put(key, specialLanpro.getProperty(key.toString()));
					}
					
					// For an unsupported suffix this throws, which jumps to the catch below and
					// ends processing of the remaining languages for this file.
					File newFile = createLanFile(handlePath,lantype);
					
					// FileWriter writes in the platform default charset and truncates the file
					// createLanFile has just made.
					writer = new BufferedWriter(new FileWriter(newFile));
					
					// String.split drops trailing empty strings, so blank lines at the end of the
					// source are not written.
					String[] fileStrArr = filestrcopy.split("\r\n");
					StringBuffer strFileBf = new StringBuffer();
					String replLine = "";
					for (int i = 0; i < fileStrArr.length; i++) {
						// Each line is handled alone, so a Chinese run spanning two lines is
						// matched as two separate pieces.
						replLine = fileLanHandle(lantype,fileStrArr[i],patternCN,lanpro,isMobile);
						strFileBf.append(replLine).append("\n");
					}
					
					writer.write(strFileBf.toString());
					writer.flush();
					// Closed per language so each target file is complete before the next one
					// starts; the close in finally repeats this, and a second close of a
					// BufferedWriter does nothing.
					if(writer!=null){
						writer.close();
					}
				}
			}else{
				logger.info("文件不存在，路径(注意是否有空格):"+handlePath);
			}
		} catch (IOException e) {
			// An IOException here also ends the loop, so languages after the failing one get no
			// output for this file.
			logger.error("国际化出错："+e.getMessage(),e);
		} finally{
			try{
				if(reader!=null){
					reader.close();
				}
				if(writer!=null){
					writer.close();
				}
			}catch(IOException e){
				logger.error(e.getMessage(),e);
			}
		}
		
	}
	/**
	 * 
	 * 文件夹多语言化处理 
	 *  
	 * @param traverseDir
	 */
	public void lanHandleFolder(File traverseDir){
		// Walks the tree depth first; listFiles returns null for unreadable directories, which are
		// skipped.
		if(traverseDir!=null){
			File[] files = traverseDir.listFiles();
			if(files!=null&&files.length>0){
				for (File file : files) {
					if(file!=null){
						if(file.isDirectory()){
							//是文件夹，进入迭代
							lanHandleFolder(file);
						}else{
							// Uses the full absolute path, so a directory whose name contains a
							// language code excludes everything beneath it.
							String filePath = file.getAbsolutePath().replace("\\", "/");
							//判断文件路径中是否包含语言类型标识字符
							boolean isI18nFile = isI18nFile(filePath);
							// Generated files such as orgpage_en_US.tpl contain a code and are
							// skipped, so repeated runs do not translate outputs again.
							if(!isI18nFile){
								lanHandle(filePath);
							}
						}
					}
				}
			}
		}
		
	}
	
	public boolean isI18nFile(String path){
		boolean isI18nFile = false;
		String[] langTypes = getLanTypes();
		for (String langType : langTypes) {
			// Requires index > 0, so a code found only at the very start of the path is not
			// counted.
			if(path.lastIndexOf(langType)>0){
				isI18nFile = true;
				break;
			}
		}
		return isI18nFile;
	}
	
	/**
	 * 
	 * 创建语言文件 
	 * @param path
	 * @param lantype
	 * @return
	 * @throws IOException
	 * 
	 */
	public File createLanFile(String path,String lantype) throws IOException{
		
		// Only .js, .tpl and .jsp get a target name. Any other suffix, or none when the path has no
		// dot, leaves the name empty, and createNewFile then throws an IOException that lanHandle logs.
		String afterHandlePath = "";
		int sufIndex = path.lastIndexOf(".");
		String suffix = sufIndex < 0 ? "" : path.substring(sufIndex);
		if(".js".equals(suffix)){
			afterHandlePath = path.substring(0,sufIndex)+"_"+lantype+".js";
		}else if(".tpl".equals(suffix)){
			afterHandlePath = path.substring(0,sufIndex)+"_"+lantype+".tpl";
		}else if(".jsp".equals(suffix)){
			afterHandlePath = path.substring(0,sufIndex)+"_"+lantype+".jsp";
		}
		// For "a/page.tpl" and en_US the target is "a/page_en_US.tpl"; an existing file is deleted
		// first, so each run overwrites earlier output.
		File afterHandleFile = new File(afterHandlePath);
		
		if(afterHandleFile.exists()){
			afterHandleFile.delete();
		}
		afterHandleFile.createNewFile();
		
		return afterHandleFile;
	}
	
	/** 单行文本多语言化处理
	 * @param langType	语言类型
	 * @param filecopystr 待处理的行
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public String fileLanHandle(String langType,String filecopystr,Pattern pattern,Properties pro,boolean isMobile) throws UnsupportedEncodingException{
		
		// Reset per line so a stale index from a previous line cannot reach _speHandleStr.
		targetIndex = -1;
		
		
		String findStr = "";
		String replacedStr = "";
		Properties spePro = null;
		//英文特殊处理
		if("en_US".equals(langType)){
			// Only English gets the marker-specific properties; for other languages spePro stays
			// null and the j_i18nS marker has no effect.
			spePro = getLanPro("special_en");
		}
	
		
		StringBuilder resultLine = new StringBuilder();
		int start = 0;
		int end = 0;
		int lastEnd = 0;
		Matcher matcher = pattern.matcher(filecopystr);
		while (matcher.find()) {
			findStr = matcher.group();
			// Lookup is by the exact matched text, so "保存成功" and "保存" need separate keys.
			replacedStr = pro.getProperty(findStr);	

			start = matcher.start();
			end = matcher.end();
			
			//append 非中文部分
			resultLine.append(filecopystr.substring(lastEnd,matcher.start()));
			
			// Unmatched text is written back unchanged in the else branch below.
			if(replacedStr!=null){
				if(replacedStr.contains("'")){
					replacedStr = replacedStr.replace("'", "\\'");
				}
				if(replacedStr.contains("\"")){
					replacedStr = replacedStr.replace("\"", "\\\"");
				}
				if(replacedStr.contains("&nbsp;")){
					replacedStr = replacedStr.replace("&nbsp;", " ");
				}
				
				// Quotes are escaped above so a translation such as it's can sit inside a JS
				// string literal without ending it.
				targetIndex = start;
						
				// Every listed code is a language other than zh_CN and zh_TW, so zh_TW receives
				// the bare translation without padding or markers.
				if("en_US".equals(langType)||"es_ES".equals(langType)||"fr_FR".equals(langType)||"pt_PT".equals(langType)||"ar_AE".equals(langType)
						||"ru_RU".equals(langType)||"ja_JP".equals(langType)||"de_DE".equals(langType)||"ko_KR".equals(langType)||"th_TH".equals(langType)){
					replacedStr = _speHandleStr(filecopystr, findStr, replacedStr, pro, spePro, isMobile);
				}
				resultLine.append(replacedStr);
			}else{
				resultLine.append(findStr);
			}
			
			// Tracks where the next unmatched gap starts; with key 保存=Save, "alert('保存');" becomes
			// "alert(' Save ');" for en_US.
			lastEnd = end;
			
		}
		// When nothing matched, end is still 0, so the whole line is appended unchanged.
		resultLine.append(filecopystr.substring(end, filecopystr.length()));
		String result = resultLine.toString();
		// Converts Chinese comma, enumeration comma, full stop and exclamation mark to ASCII
		// across the whole line, including text that was not translated.
		if(("en_US".equals(langType)||"es_ES".equals(langType)||"fr_FR".equals(langType)||"pt_PT".equals(langType)||"ar_AE".equals(langType)
				||"ru_RU".equals(langType)||"ja_JP".equals(langType)||"de_DE".equals(langType)||"ko_KR".equals(langType)||"th_TH".equals(langType)) && !"test".equals(runEnvironment) && !"release".equals(runEnvironment) && !"beta".equals(runEnvironment)){
			result = result.replace("，", ",").replace("、", ",").replace("。", ".").replace("！", "!");
		}
		return result;
	}
	
	/**
	 * Replaces each matched Chinese run in a free string with its translation, without the quote
	 * escaping or spacing that fileLanHandle applies. The matcher keeps scanning the original text
	 * while filecopystr is rebuilt, and each match is substituted at its first occurrence in the
	 * current text via indexOf. A translation that repeats a later match can therefore be hit
	 * again.
	 */
	public String findLanHandle(String filecopystr,Pattern pattern,Properties pro) throws UnsupportedEncodingException{
		
		//用于标记标识符在字符中的开始位置
		targetIndex = -1;
		
		
		String findStr = "";
		String replacedStr = "";
		Matcher matcher = pattern.matcher(filecopystr);
		while (matcher.find()) {
			findStr = matcher.group();
			replacedStr = pro.getProperty(findStr);	
			if(replacedStr!=null){
				if(replacedStr.contains("&nbsp;")){
					replacedStr = replacedStr.replace("&nbsp;", " ");
				}
				
				targetIndex = filecopystr.indexOf(findStr);
				if(targetIndex>-1){
					filecopystr = filecopystr.substring(0,targetIndex) + replacedStr + filecopystr.substring(targetIndex+findStr.length());
				}
			}
		}
		
		return filecopystr;
	}
	
	public Properties getLanPro(String langType){

		Properties languagePreperties = langProMap.get("langProperties_" + langType);
		// getLanProFromDisk never returns null, so the check always succeeds and the result, even
		// an empty one, is cached.
		if(languagePreperties == null){
			languagePreperties = getLanProFromDisk(langType);
			if(languagePreperties!=null){
				langProMap.put("langProperties_" + langType, languagePreperties);
			}
		}
		
		return languagePreperties;
	}
	
	/**
	 * 
	 * 获取特殊语言资源文件，通过 getSpecialLanProFromDisk(String) 以 UTF-8 加载
	 * @param langType
	 * @return
	 * 
	 */
	public Properties getSpecialLanPro(String langType){

		// getSpecialLanPro("en_US") reads en_US_special.properties and caches it under
		// "langProperties_en_US_special".
		Properties languagePreperties = langProMap.get("langProperties_" + langType+"_special");
		if(languagePreperties == null){
			languagePreperties = getSpecialLanProFromDisk(langType+"_special");
			if(languagePreperties!=null){
				langProMap.put("langProperties_" + langType+"_special", languagePreperties);
			}
		}
		
		return languagePreperties;
	}
		
	/**
	 * getResourceAsStream returns null for a missing file; the reader then throws, and the catch
	 * loads en_US.properties instead, leaving the set empty if that fails too.
	 */
	public Properties getLanProFromDisk(String prefixName){
		InputStream languageProperties = this.getClass()
				.getClassLoader().getResourceAsStream(prefixName + ".properties");
		Properties properties = new Properties();
		try {
			BufferedReader bf = new BufferedReader(new InputStreamReader(
					languageProperties));
			properties.load(bf);
		} catch (Exception e) {
			logger.error("获取" + prefixName + "资源文件失败  " + e.getMessage(),e);
						
			languageProperties = this.getClass().getClassLoader().getResourceAsStream("en_US.properties");
			try {
				BufferedReader bf = new BufferedReader(new InputStreamReader(languageProperties));
				properties.load(bf);
			} catch (Exception e1) {
			}
		}

		return properties;
		
	}
	
	/**
	 * Unlike getLanProFromDisk there is no fallback; a missing or unreadable file yields an empty
	 * Properties, so merging it changes nothing.
	 */
	public Properties getSpecialLanProFromDisk(String prefixName){
		InputStream languageProperties = this.getClass()
				.getClassLoader().getResourceAsStream(prefixName + ".properties");
		Properties properties = new Properties();
		try {
			BufferedReader bf = new BufferedReader(new InputStreamReader(
					languageProperties,"UTF-8"));
			properties.load(bf);
		} catch (Exception e) {
			logger.error("获取" + prefixName + "资源文件失败  " + e.getMessage(),e);
		}

		return properties;
		
	}
	
	/**
	 * 通过中文获取到对应的语言的翻译
	 * 
	 * @param id
	 * @param lantype
	 * @return
	 */
	public String getLanStr(String id, String lantype) {
		
		// zh_CN is the key language, so the id is already its own text.
		if("zh_CN".equals(lantype)){
			return id;
		}
		
		Properties languagePreperties = getLanPro(lantype);
		String idStrPre = languagePreperties.getProperty(id);
		
		if (idStrPre != null) {
			if(idStrPre.contains("&nbsp;")){
				idStrPre = idStrPre.replace("&nbsp;", " ");
			}
			return idStrPre;
		}
		
		return id;
	}
	
	/**
	 * The null check comes after equals, which is safe because "zh_CN".equals(null) is false.
	 */
	public String getLanFindStr(String str, String lantype){
		if("zh_CN".equals(lantype) || lantype == null){
			return str;
		}
		
		Properties lanpro = getLanPro(lantype);
		try {
			str = findLanHandle(str, patternCN, lanpro);
		} catch (UnsupportedEncodingException e) {
			logger.error("查找字符串中的中文，并替换成对应语言出错！"+e.getMessage(),e);
		}
		
		return str;
	}
	
	/**
	 * 清理缓存
	 */
	public void removeCache(){
		// Affects every instance; the next lookup reloads from the classpath and drops the special
		// entries merged into cached sets.
		langProMap.clear();
	}


	/**
	 * 转为中文
	 * @param	asciicode	ascii码
	 * @param	handlePath	当前文件路径，用于日志
	 * @return	nativeValue	中文
	 */
	public String asciiToCN(String asciicode, String handlePath){
		// Splits on each backslash followed by 'u' and turns the first four characters of every
		// later segment from hex into a char. For example, the escape with hex 0041 becomes 'A'
		// and any trailing text is kept. A non-hex code, or an escape with fewer than four
		// characters after it, returns the line unchanged.
		String[] asciis = asciicode.split("\\\\u");
		String nativeValue = asciis[0];
		try {
			for(int i = 1; i < asciis.length; i++){
				String code = asciis[i];
				// The cast covers only one UTF-16 unit per escape, so characters above U+FFFF
				// arrive as two escapes.
				nativeValue += (char) Integer.parseInt(code.substring(0,4), 16);
				if(code.length() > 4){
				    nativeValue += code.substring(4, code.length());
				}
			}
		} catch (NumberFormatException | StringIndexOutOfBoundsException e) {
			logger.error("asciicode转中文出错！当前文件路径: "+handlePath+"    "+e.getMessage(),e);
			return asciicode;
		}
		return nativeValue;
	}
	
	
	
	/**
	 * Decides the text inserted for one match in fileLanHandle. Protected words return the
	 * Chinese, j_i18nS/N/C markers return a special translation, empty, or the Chinese, and
	 * anything else is padded with one space on each side. It relies on targetIndex being set to
	 * the match start.
	 */
	private String _speHandleStr(String filecopystr, String findStr, String replacedStr, Properties pro, Properties spePro, boolean isMobile){
		
		//1.判断是否前后需要自动加空格
		// 不自动处理以下词语的多语言化，即替换成原词
		if(speStrN.contains(findStr)){
			// Whole-match comparison, so "零" is kept only when the match is exactly that one
			// character.
			return findStr;
		}
		
		//标识处理：j_i18nS 取特殊语言资源文件中的翻译，j_i18nN 输出空，j_i18nC 保留原中文
		if(targetIndex-12>=0){
			// substring(t-12, t-5) is the 7-character marker ending five characters before the
			// match; the sideStr cut one character earlier allows six characters in between.
			strBfor = filecopystr.substring(targetIndex-12, targetIndex-5);
			if(targetIndex-13>=0){
				sideStr = filecopystr.substring(targetIndex-13, targetIndex-6);
			}
			if("j_i18nS".equals(strBfor) || "j_i18nS".equals(sideStr)){
				if(spePro!=null){//配置该标识处理功能
					replacedStr = spePro.getProperty(findStr);
					return replacedStr;
				}
			}else if("j_i18nN".equals(strBfor) || "j_i18nN".equals(sideStr)){
				return "";
			}
			else if("j_i18nC".equals(strBfor) || "j_i18nC".equals(sideStr)){

				return findStr;
			}
		}
		
		//标识与中文之间只隔两个字符的情况
		if(targetIndex-9>=0){
			// Marker with two characters before the match, e.g. "j_i18nN('提示')" yields empty and
			// "j_i18nC('提示')" keeps 提示.
			strBfor = filecopystr.substring(targetIndex-9, targetIndex-2);
			if("j_i18nS".equals(strBfor)){
				if(spePro!=null){//配置该标识处理功能
					replacedStr = spePro.getProperty(findStr);
					return replacedStr;
				}
			}else if("j_i18nN".equals(strBfor)){
				return "";
			}
			else if("j_i18nC".equals(strBfor)){
				return findStr;
			}
		}
		
		// A j_i18nS marker with no spePro lands here as well and gets the normal padded
		// translation.
		return " " + replacedStr + " ";
	}
	
	/**特殊单词：处理
	 * @param filecopystr 待处理的文本
	 * @param findStr	匹配到的中文
	 * @return
	 */
	public String speHandleStr(String filecopystr, String findStr, String replacedStr, Properties pro, Properties spePro, boolean isMobile){
		
		// Unlike _speHandleStr this locates the match by indexOf, i.e. its first occurrence, and
		// returns the whole line with that occurrence replaced instead of only the insert.
		targetIndex = filecopystr.indexOf(findStr);
		//1.判断是否前后需要自动加空格
		//要直接输出的中文词条
		// 不自动处理以下词的多语言化，即替换成原词
		if(speStrN.contains(findStr)){
			// The checks below run in order and the first rule that returns wins, so marker and
			// mobile rules take precedence over spacing and date rules.
			filecopystr = filecopystr.substring(0,targetIndex) + findStr + filecopystr.substring(targetIndex+findStr.length());
			return filecopystr;
		}
		if(targetIndex-12>=0){
			strBfor = filecopystr.substring(targetIndex-12, targetIndex-5);
			if(targetIndex-13>=0){
				sideStr = filecopystr.substring(targetIndex-13, targetIndex-6);
			}
			if("j_i18nS".equals(strBfor) || "j_i18nS".equals(sideStr)){
				if(spePro!=null){//配置该标识处理功能
					replacedStr = spePro.getProperty(findStr);
					filecopystr = filecopystr.substring(0,targetIndex) + replacedStr + filecopystr.substring(targetIndex+findStr.length());
					return filecopystr;
				}
			}else if("j_i18nN".equals(strBfor) || "j_i18nN".equals(sideStr)){
				replacedStr = "";
				filecopystr = filecopystr.substring(0,targetIndex) + replacedStr + filecopystr.substring(targetIndex+findStr.length());
				return filecopystr;
			}
			else if("j_i18nC".equals(strBfor) || "j_i18nC".equals(sideStr)){
				filecopystr = filecopystr.substring(0,targetIndex) + findStr + filecopystr.substring(targetIndex+findStr.length());
				return filecopystr;
			}
		}
		
		if(targetIndex-9>=0){
			strBfor = filecopystr.substring(targetIndex-9, targetIndex-2);
			if("j_i18nS".equals(strBfor)){
				if(spePro!=null){//配置该标识处理功能
					replacedStr = spePro.getProperty(findStr);
					filecopystr = filecopystr.substring(0,targetIndex) + replacedStr + filecopystr.substring(targetIndex+findStr.length());
					return filecopystr;
				}
			}else if("j_i18nN".equals(strBfor)){
				replacedStr = "";
				filecopystr = filecopystr.substring(0,targetIndex) + replacedStr + filecopystr.substring(targetIndex+findStr.length());
				return filecopystr;
			}
			else if("j_i18nC".equals(strBfor)){
				filecopystr = filecopystr.substring(0,targetIndex) + findStr + filecopystr.substring(targetIndex+findStr.length());
				return filecopystr;
			}
		}
		
		if(isMobile){//移动端将这些词条替换为空
			// Only when the caller passes isMobile; the listed prompts are replaced by empty text.
			if(speStrMobN.contains(findStr)){
				replacedStr = "";
				filecopystr = filecopystr.substring(0,targetIndex) + replacedStr + filecopystr.substring(targetIndex+findStr.length());
				return filecopystr;
			}
		}
		
		//词后加空格
		if(speStrA.contains(findStr)){
			replacedStr = replacedStr+" ";
			filecopystr = filecopystr.substring(0,targetIndex) + replacedStr + filecopystr.substring(targetIndex+findStr.length());
			return filecopystr;
		}
		
		
		//词前加空格
		if(speStrB.contains(findStr)){
			replacedStr = " "+replacedStr;
			filecopystr = filecopystr.substring(0,targetIndex ) + replacedStr + filecopystr.substring(targetIndex+findStr.length());
			return filecopystr;
		}
		
		//词前后加空格
		if(speStrS.contains(findStr)){
			replacedStr = " "+replacedStr + " ";
			filecopystr = filecopystr.substring(0,targetIndex ) + replacedStr + filecopystr.substring(targetIndex+findStr.length());
			return filecopystr;
		}
		
		//前一个字符是英文、数字或@的话，添加前空格
		if(targetIndex-1 >= 0){
			sideStr = filecopystr.substring(targetIndex-1, targetIndex);
			if(sideStr.matches("^[A-Za-z0-9]") || speStrM.contains(sideStr)){
				replacedStr = " "+ replacedStr;
			}
		}
		
		//下一个字符是英文、数字或@的话，添加后空格
		if(targetIndex+findStr.length()+1 <= filecopystr.length()){
			// Same test for the character right after the match, adding a trailing space.
			sideStr  = filecopystr.substring(targetIndex+findStr.length(), targetIndex+findStr.length()+1);
			if(sideStr.matches("^[A-Za-z0-9]") || speStrM.contains(sideStr)){
				replacedStr = replacedStr+" ";
			}
		}

		//时间处理
		//年
		if("年".equals(findStr)){
			// For "{yyyy}年{MM}", t=6: the six characters before are "{yyyy}" and the four after
			// are "{MM}", both in speStrY, so 年 becomes "/".
			if(targetIndex-6 >= 0){
				sideStr = filecopystr.substring(targetIndex-6, targetIndex);
			}
			
			if(targetIndex+findStr.length()+4 <= filecopystr.length()){
				strAft = filecopystr.substring(targetIndex + findStr.length(), targetIndex + findStr.length()+4);
			}
			
			//左右都是日期占位符时，年替换为/
			if(speStrY.contains(sideStr) && speStrY.contains(strAft)){
				// The seven-character recheck below covers a padded placeholder such as "{yyyy} ".
				replacedStr = "/";
				filecopystr = filecopystr.substring(0,targetIndex) + replacedStr + filecopystr.substring(targetIndex+findStr.length());
				return filecopystr;
			}
			if(targetIndex-7 >= 0){
				sideStr = filecopystr.substring(targetIndex-7, targetIndex);
			}
			//前移7位再判断一次
			if(speStrY.contains(sideStr) && speStrY.contains(strAft)){
				replacedStr = "/";
				filecopystr = filecopystr.substring(0,targetIndex) + replacedStr + filecopystr.substring(targetIndex+findStr.length());
				return filecopystr;
			}
			
			if(targetIndex - 4 >= 0){
				sideStr = filecopystr.substring(targetIndex - 4, targetIndex);
			}
			if(targetIndex+findStr.length() + 1 <= filecopystr.length()){
				strAft  = filecopystr.substring(targetIndex+findStr.length(),targetIndex+findStr.length()+1);
			}
			//如果左边是数字，右边不是，则直接去除年字，不带/符号
			if(sideStr.matches("[0-9]+") && !strAft.matches("[0-9]+")){
				// E.g. "2024年 " has digits before and a space after, so 年 is removed and only the
				// number stays.
				replacedStr = "";
				filecopystr = filecopystr.substring(0,targetIndex) + replacedStr + filecopystr.substring(targetIndex+findStr.length());
				return filecopystr;
			}

		}

		//月
		if("月".equals(findStr)){
			// For "/{MM}月{dd}", t=5: "/{MM}" and "{dd}" are both in speStrY, so 月 becomes "/";
			// with no placeholder after it, 月 is dropped.
			if(targetIndex - 5 >= 0){
				sideStr = filecopystr.substring(targetIndex - 5, targetIndex);
			}
			if(targetIndex+findStr.length() + 4 <= filecopystr.length()){
				strAft  = filecopystr.substring(targetIndex+findStr.length(),targetIndex+findStr.length()+4);
			}
			
			//左右都是日期占位符，将月替换为/
			if(speStrY.contains(sideStr) && speStrY.contains(strAft)){
				replacedStr = "/";
				filecopystr = filecopystr.substring(0,targetIndex) + replacedStr + filecopystr.substring(targetIndex+findStr.length());
				return filecopystr;
			}
			//左边是日期占位符，右边不是，去除月字
			else if(speStrY.contains(sideStr) && !speStrY.contains(strAft)){
				replacedStr = "";
				filecopystr = filecopystr.substring(0,targetIndex) + replacedStr + filecopystr.substring(targetIndex+findStr.length());
				return filecopystr;
			}
			//前移6位再判断一次
			else if(targetIndex - 6 >= 0){
				sideStr = filecopystr.substring(targetIndex - 6, targetIndex);
				if(speStrY.contains(sideStr) && !speStrY.contains(strAft)){
					replacedStr = "";
					filecopystr = filecopystr.substring(0,targetIndex) + replacedStr + filecopystr.substring(targetIndex+findStr.length());
					return filecopystr;
				}
			}
			if(targetIndex - 2 >= 0){
				strBfor = filecopystr.substring(targetIndex - 2, targetIndex);
			}
			//数字月的左边是数字，则说明是两位数
			if(strBfor.matches("[0-9]+")){
				// For "12月", strBfor is "12" and the key "12月" replaces both the digits and 月,
				// which is why the cut starts at targetIndex - 2.
				replacedStr = pro.getProperty(strBfor + findStr);
				filecopystr = filecopystr.substring(0,targetIndex - 2) + replacedStr + filecopystr.substring(targetIndex + findStr.length());
				return filecopystr;
			}else{
				if(targetIndex - 1 >= 0){
					strBfor = filecopystr.substring(targetIndex - 1, targetIndex);
				}
				//数字月的左边不是数字，则说明是1位数字（9月---》{M}）
				if(strBfor.matches("[0-9]+")){
				    // For " 9月" the two-character cut " 9" fails, so the one-character "9" is used
				    // and the key "9月" replaces "9月".
				    replacedStr = pro.getProperty(strBfor + findStr);
				    filecopystr = filecopystr.substring(0,targetIndex - 1) + replacedStr + filecopystr.substring(targetIndex + findStr.length());
				    return filecopystr;
				}
			}

		}

		//日
		if("日".equals(findStr)){
			// For "/{dd}日", the five characters before are "/{dd}", so 日 is dropped; otherwise the
			// translation, possibly padded above, is used.
			if(targetIndex - 5 >= 0){
				sideStr = filecopystr.substring(targetIndex - 5, targetIndex);
			}
			
			if(speStrY.contains(sideStr)){
				replacedStr = "";
			}
			filecopystr = filecopystr.substring(0,targetIndex) + replacedStr + filecopystr.substring(targetIndex+findStr.length());
			return filecopystr;
		}
		//哦为语气词，翻译可以不输出
		if("哦".equals(findStr)){
			replacedStr = "";
			filecopystr = filecopystr.substring(0,targetIndex) + replacedStr + filecopystr.substring(targetIndex+findStr.length());
			return filecopystr;
		}
		
		//开始比较特殊，逻辑代码中有时候是 return 'can+开始编辑'，有时候是 'can 开始编辑'
		if("开始".equals(findStr)){
			if(targetIndex - 3 >= 0){
				sideStr = filecopystr.substring(targetIndex - 3, targetIndex);
			}
			//在英文单词和加号之后必须得加空格
			if(sideStr.matches("[a-zA-Z]\\+(\"|')")){
				// Handles text such as can+'开始…: a letter, "+", then a quote before the match,
				// which needs a separating space.
				replacedStr = " "+replacedStr;
			}
			filecopystr = filecopystr.substring(0,targetIndex) + replacedStr + filecopystr.substring(targetIndex+findStr.length());
			return filecopystr;
		}
		
		//客户，在后面为？的时候，要加空格 details.push('客户？')
		if("客户".equals(findStr)){
			if(targetIndex+findStr.length()+1 <= filecopystr.length()){
				sideStr = filecopystr.substring(targetIndex+findStr.length(), targetIndex+findStr.length()+1);
			}
			if(speStrB.contains(findStr+sideStr)){
				replacedStr = " "+replacedStr;
			}
			filecopystr = filecopystr.substring(0,targetIndex) + replacedStr + filecopystr.substring(targetIndex+findStr.length());
			return filecopystr;
		}
		
		//关联、提交后面是引号加号时，加后空格
		if("关联".equals(findStr)||"提交".equals(findStr)){
			if(targetIndex+findStr.length()+2 <= filecopystr.length()){
				sideStr = filecopystr.substring(targetIndex+findStr.length(), targetIndex+findStr.length()+2);
			}
			
			if(sideStr.matches("(\"|')\\+")){
				replacedStr = replacedStr+" ";
			}
			filecopystr = filecopystr.substring(0,targetIndex) + replacedStr + filecopystr.substring(targetIndex+findStr.length());
			return filecopystr;
		}
		
		// Entries here get a leading space when preceded by +' or +=' as in str += '第.
		if(speStrJL.contains(findStr)){
			if(targetIndex - 2 >= 0){
				sideStr = filecopystr.substring(targetIndex - 2, targetIndex);
			}
			if(sideStr.matches("\\+(\"|')")){
				replacedStr = " "+replacedStr;
				filecopystr = filecopystr.substring(0,targetIndex) + replacedStr + filecopystr.substring(targetIndex+findStr.length());
				return filecopystr;
			}
			if(targetIndex - 3 >= 0){
				sideStr = filecopystr.substring(targetIndex - 3, targetIndex);
			}
			
			// Three-character cut for the += form; if neither fits, processing falls through to
			// the later rules.
			if(sideStr.matches("\\+=(\"|')")){
				replacedStr = " "+replacedStr;
				filecopystr = filecopystr.substring(0,targetIndex) + replacedStr + filecopystr.substring(targetIndex+findStr.length());
				return filecopystr;
			}
		}
		//到企业微信未同步人员，前面有 eteams 时一并替换
		if("到企业微信未同步人员".equals(findStr)){
			// When the six characters before the match equal the fixed word checked here, that
			// word is replaced together with the match.
			if(targetIndex - 6 >= 0){
				sideStr = filecopystr.substring(targetIndex - 6, targetIndex);
			}
			if("eteams".equals(sideStr)){
				filecopystr = filecopystr.substring(0,targetIndex-6) + replacedStr + filecopystr.substring(targetIndex+findStr.length());
				return filecopystr;
			}
		}
		
		// "{d}号" drops 号 so only the day placeholder remains.
		if("号".equals(findStr)){
			if(targetIndex - 3 >= 0){
				sideStr = filecopystr.substring(targetIndex - 3, targetIndex);
			}
			if("{d}".equals(sideStr)){
				replacedStr = "";
				filecopystr = filecopystr.substring(0,targetIndex) + replacedStr + filecopystr.substring(targetIndex+findStr.length());
				return filecopystr;
			}
		}
		
		// Default: substitute the possibly padded translation at the first occurrence.
		filecopystr = filecopystr.substring(0,targetIndex) + replacedStr + filecopystr.substring(targetIndex+findStr.length());
		
		return filecopystr;
		
	}
	

	/**
	 * Words that get a trailing space in speHandleStr; the B and S lists give a leading space and
	 * spaces on both sides.
	 */
	public static List<String> speStrA = new ArrayList<String>();
	
	public static List<String> speStrB = new ArrayList<String>();
	
	public static List<String> speStrS = new ArrayList<String>();
	
	/**
	 * Compared by exact equality with substrings cut at fixed lengths, so variants with a slash or
	 * spaces are listed separately, e.g. "/ {M} " matches a six-character cut.
	 */
	public static List<String> speStrY = new ArrayList<String>();
	
	//移动端特殊处理：将其值翻译为空字符串,值   = ''
	public static List<String> speStrMobN = new ArrayList<String>();
	
	
	/**
	 * Characters treated like a letter or digit neighbour when deciding to add a space.
	 */
	public static List<String> speStrM = new ArrayList<String>();
	
	//前面是字符串拼接符时需要加前空格的词条
	public static List<String> speStrJL = new ArrayList<String>();
	
	//不希望自动处理的词条
	public static List<String> speStrN = new ArrayList<String>();
	
	static{
		// Filled once when the class loads; the lists are static and shared by all instances.
		speStrB.add("客户？");
		
		speStrY.add("{yyyy}");
		speStrY.add("{yyyy} ");
		speStrY.add("{MM}");
		speStrY.add(" {M}");
		speStrY.add("/{MM}");
		speStrY.add("/ {M} ");
		speStrY.add("{dd}");
		speStrY.add("/{dd}");
		
		speStrMobN.add("该项目下的");
		speStrMobN.add("请输入旧密码");
		speStrMobN.add("请输入新密码");
		speStrMobN.add("请再次输入新密码");
		
		speStrM.add("@");
		
		speStrJL.add("选择");
		speStrJL.add("第");
		speStrJL.add("在");
		speStrJL.add("创建");
		speStrJL.add("年终报告");
		speStrJL.add("年中报告");
		speStrJL.add("的卡片信息");
		speStrJL.add("保存成功");
		
		speStrN.add("仟佰拾亿仟佰拾万仟佰拾元角分");
		speStrN.add("零壹贰叁肆伍陆柒捌玖");
		speStrN.add("零角零分");
		speStrN.add("零");
		speStrN.add("仟佰拾");
		speStrN.add("亿");
		speStrN.add("万");
		speStrN.add("元");
		speStrN.add("亿零");
		speStrN.add("零元");
	}
}
