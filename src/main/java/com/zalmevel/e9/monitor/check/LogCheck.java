/*
 * Decides whether log files, or archives of them, still hold recent entries: 0 means recent, 1 no
 * timestamp found, 2 only old timestamps, 3 mixed results or a missing file. The public varargs
 * check dispatches each path by its name. Plain text is scanned backwards from its end, zip, gz
 * and tar.gz archives are read in place, and rar files are extracted by an external rar command
 * into a temporary directory that is later handed to a RarDelete task on a thread pool. Each
 * reader passes lines or text blocks to match, which decides the per-text code. The static status
 * field can make every check return 0.
 */
package com.zalmevel.e9.monitor.check;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;

/**
 * 日志检查
 */
public class LogCheck{

	private final static Log logger = LogFactory.getLog(LogCheck.class);
	
	/**
	 * Returns the one shared instance, which the holder class creates lazily on first call; JVM
	 * class initialization makes that creation happen once even under concurrent calls.
	 */
	public static LogCheck getInstance(){
    return LogCheckHolder.instance;
  }

  /**
   * Switch read by the public check: "0" or an empty string makes it return 0 without touching any
   * file, while null or any other value lets checks run. LogCheckConfig copies the logcheck.status
   * property here at startup.
   */
  public static String status = null;
	
	/**
	 * 多个路径检查（有一个合格的就返回合格）
	 */
	public int check(String... filePathArray){
		if("0".equals(status)||"".equals(status)){
			return 0;
		}
		// No paths at all counts as no timestamp found.
		if(filePathArray==null||filePathArray.length==0){
			return 1;
		}
		Set<Integer> statusSet = new HashSet<Integer>();
		for(String filePath:filePathArray){
			// This local shadows the static status, which was only read above; each per-path code
			// is 0 to 3, and the first 0 wins at once.
			int status = check(filePath);
			if(status == 0){
				return 0;
			}else{
				statusSet.add(status);
			}
		}
		// With no 0 seen, the codes are combined: two distinct codes give 3, e.g. {1,2} or {2,3};
		// all three give 1 because 1 is present; only 2s give 2; only missing files give 3.
		if(statusSet.size()==2){
			return 3;
		}else if(statusSet.contains(1)){
			return 1;
		}else if(statusSet.contains(2)){
			return 2;
		}else{
			return 3;
		}
	}
	
	private int check(String filePath){
		// Order matters: downlog/syslog names pass unread, text-like names go to check200 before
		// any size limit, files of 10 MB or more pass unread, and .tar.gz is tested before .gz
		// because it also ends in .gz.
		File file = new File(filePath);
		if(!file.exists()){
			return 3;
		}
		String fileName = file.getName();
		if(fileName.contains("downlog")||fileName.contains("syslog")){
			return 0;
		}

		if(fileName.endsWith(".txt")||fileName.endsWith(".log")||!fileName.contains(".")){
			return check200(filePath);
		}
		if(checkFileSize(file)){
			return 0;
		}
		if(fileName.endsWith(".tar.gz")){
			return checkTarGz(file);
		}else if(fileName.endsWith(".gz")){
			return checkGz(file);
		}else if(fileName.endsWith(".zip")){
			return checkZip(file);
		}else if(fileName.endsWith(".rar")){
			return checkRar(file);
		}else {//除这几个类型之外的当txt处理
			return check200(filePath);
		}
	}

	/**
	 * 检查压缩包后缀为zip的文件
	 */
	private int checkZip(File file){
		Set<Integer> statusSet = new HashSet<Integer>();
		ZipFile zip = null;
		InputStream is = null;
		ZipInputStream zipInputStream = null;
		try {
			// The ZipFile supplies per-entry readers, while the ZipInputStream over the same file
			// only enumerates entries; both decode entry names as GBK.
			zip = new ZipFile(file, Charset.forName("gbk"));
			is = new BufferedInputStream(new FileInputStream(file));
			Charset gbk=Charset.forName("gbk");
			zipInputStream = new ZipInputStream(is,gbk);
			ZipEntry zipEntry = null;
			while ((zipEntry = zipInputStream.getNextEntry()) != null) {
				String zipEntryName = zipEntry.toString();
				// Text-like entries are read line by line with the platform default charset, and
				// the first line that yields 0 ends the whole archive check.
				if(zipEntryName.endsWith(".log")||zipEntryName.endsWith(".txt")||!zipEntryName.contains(".")){
					BufferedReader br = null;
					try {
						br = new BufferedReader(new InputStreamReader(zip.getInputStream(zipEntry)));
						String line;
						while( (line = br.readLine()) != null) {
							int status = match(line);
							if(status == 0){
								return 0;
							}
							statusSet.add(status);
						}
					} catch (Exception e) {
						logger.error("LogCheck#checkZip1 error", e);
						// A failing entry is logged and skipped, so one unreadable entry does not
						// fail the archive.
						continue;
					}finally {
						try {
							if(br!=null){
								br.close();
							}
						} catch (Exception e) {
						}
					}
				}else if(zipEntryName.endsWith(".gz")){
					Scanner sc = null;
					InputStream gzIs = null;
					try {
						gzIs = new GZIPInputStream(zip.getInputStream(zipEntry));
						sc = new Scanner(gzIs);
						List<String> lines = new ArrayList<String>();
						// Only the first SIZE_YS lines of a nested gzip are kept, then joined by
						// List.toString into one string like "[l1, l2]", so match judges that
						// whole block at once.
						for(int index = 0; sc.hasNextLine()&&index<SIZE_YS; index++) {
							lines.add(sc.nextLine());
						}
						String line = lines.toString();
						int status = match(line);
						if(status == 0){
							return 0;
						}
						statusSet.add(status);
					} catch (Exception e) {
						logger.error("LogCheck#checkZip2 error", e);
						continue;
					}finally {
						try {
							if(gzIs!=null){
								gzIs.close();
							}
							if(sc!=null){
								sc.close();
							}
						} catch (IOException e) {
						}
					}
				}else if(zipEntryName.endsWith(".zip")){
					// Nested zips go to the stream-based checkZip, which judges only by their
					// first text-like entry.
					int status = checkZip(zip.getInputStream(zipEntry));
					if(status == 0){
						return 0;
					}
					statusSet.add(status);
				}else{
					BufferedReader br = null;
					try {
						br = new BufferedReader(new InputStreamReader(zip.getInputStream(zipEntry)));
						String line;
						while( (line = br.readLine()) != null) {
							int status = match(line);
							if(status == 0){
								return 0;
							}
							statusSet.add(status);
						}
					} catch (Exception e) {
						logger.error("LogCheck#checkZip3 error", e);
						continue;
					}finally {
						try {
							if(br!=null){
								br.close();
							}
						} catch (Exception e) {
						}
					}
				}


			}

			// Only 1 and 2 can reach the set here, since match and the nested check return 0 to 2
			// and every 0 has returned already; size 2 therefore means both were seen.
			if(statusSet.size()==2){
				return 3;
			}else if(statusSet.contains(1)){
				return 1;
			}else {
				return 2;
			}
		}catch (Exception e){
			logger.error("LogCheck#checkZip4 error", e);
			// A failure opening or enumerating the archive counts as no timestamp found.
			return 1;
		} finally {
			try{
				if(zipInputStream != null){
					zipInputStream.closeEntry();
				}
				if(is != null){
					is.close();
				}
				if(zip != null){
					zip.close();
				}
			} catch (Exception ee) {
			}
		}
	}

	/**
	 * 检查ZIP文件输入流
	 */
	private int checkZip(InputStream inputStream){
		BufferedInputStream bi = null;
		ZipInputStream zin = null;
		try {
			bi = new BufferedInputStream(inputStream);
			Charset gbk=Charset.forName("gbk");
			zin = new ZipInputStream(inputStream,gbk);
			ZipEntry ze;
			// Entries that are not text-like are skipped; the first text-like one is read whole,
			// decoded as UTF-8, and its match code returned at once, so later entries are never
			// examined.
			while ((ze = zin.getNextEntry()) != null) {
				String zeName = ze.toString();
				if(zeName.endsWith(".log")||zeName.endsWith(".txt")||!zeName.contains(".")){
					ByteArrayOutputStream byteArrayOutputStream = null;
					try {
						byteArrayOutputStream = new ByteArrayOutputStream();
						byte[] buffer = new byte[10*1024];
						int num = -1;
						while((num=zin.read(buffer,0,buffer.length))>-1) {
							byteArrayOutputStream.write(buffer, 0, num);
						}
						String line = new String(byteArrayOutputStream.toByteArray(), "UTF-8");
						int status = match(line);
						return status;
					} catch (Exception e) {
						return 1;
					}finally {
						try {
							if(byteArrayOutputStream!=null){
								byteArrayOutputStream.close();
							}
						} catch (Exception e) {
						}
					}
				}
			}
			// No text-like entry, or any read error, gives 1.
			return 1;
		} catch (Exception e){
			return 1;
		} finally {
			try {
				if(zin != null){
					zin.closeEntry();
				}
				if(bi != null){
					bi.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 检查.rar后缀的文件
	 */
	private int checkRar(File file){
		if(!file.exists()){
			return 1;
		}
		String filePath = file.getAbsolutePath();
		String fileName = file.getName();
		// unRar returns a fresh directory path even when extraction never started, so the
		// existence check below is what detects a failed extraction.
		String targetDir = unRar(filePath, fileName);
		if(targetDir == null || !new File(targetDir).exists()){
			return 1;
		}
		Set<Integer> set = new HashSet<Integer>();
		// The early returns above schedule no delete task; once the directory exists, the finally
		// block always submits one.
		try {
			readRar(targetDir,set);
			// Unlike the zip summary, a 0 anywhere wins here, and 3 also covers an empty set, such
			// as an extracted directory with no files.
			if(set.contains(0)){
				return 0;
			}else if(set.size()==2){
				return 3;
			}else if(set.contains(1)){
				return 1;
			}else if(set.contains(2)){
				return 2;
			}else{
				return 3;
			}
		} catch (Exception e) {
			logger.error("LogCheck#checkRar error", e);
			return 1;
		}finally {
			//异步删除解压目录
			executorService.submit(new RarDelete(targetDir));
		}
	}

	private String unRar(String filePath,String fileName){
		String rarFile = filePath;
		// The target is the archive's parent path plus a 32-character hex UUID and a slash, e.g.
		// /logs/a.rar extracts into /logs/<uuid>/.
		String unTarget = filePath.substring(0, filePath.lastIndexOf(fileName)) + getUUID() + "/";
		Process proc = null;
		try {
			Runtime run = Runtime.getRuntime();
			File wd = new File("/bin");

			try{
				// Commands are fed to an interactive bash through its stdin; if bash cannot start,
				// proc stays null and the untouched target path is still returned.
				proc = run.exec("/bin/bash",null, wd); // 打开一个控制台外壳
			} catch (IOException e) {
				logger.error("LogCheck#unRar1 error", e);
			}
			if(proc != null){
				// Auto-flush makes each println reach bash immediately.
				PrintWriter out = new PrintWriter(
						new BufferedWriter(new OutputStreamWriter(proc.getOutputStream())),
						true);   //将输入输出流连接到进程
				String exeUnRar = String.format("rar x %s %s",shellQuote(rarFile),shellQuote(unTarget));
				out.println(exeUnRar);   //执行命令
				out.println("exit"); //退出
				// The boolean from waitFor is ignored, so the method returns after at most about
				// five seconds whether or not rar has finished.
				proc.waitFor(5, TimeUnit.SECONDS);//5s后不管执行结果
				out.close(); //关闭数据通道
			}
			return unTarget;
		} catch (Exception e) {
			logger.error("LogCheck#unRar2 error", e);
			return null;
		}finally {
			if(proc != null){
				proc.destroy();//销毁控制台进程
			}
		}
	}

	/**
	 * 用单引号包裹参数，避免被shell解析
	 */
	private static String shellQuote(String arg){
		// Each embedded quote closes the quoted run, adds an escaped quote and reopens it: it's
		// becomes 'it'\''s'.
		return "'" + arg.replace("'", "'\\''") + "'";
	}

	private void readRar(String filePath, Set<Integer> set) throws Exception {
		// A 0 already in the shared set makes later recursive calls return at once, so remaining
		// subdirectories are not opened.
		if(set.contains(0)){
			return;
		}
		File file = new File(filePath);
		// This branch covers a non-directory path passed in directly; a name that is not text-like
		// adds 1.
		if(!file.isDirectory()){
			String absPath = file.getAbsolutePath();
			if (absPath.endsWith(".txt")||absPath.endsWith(".log")||!absPath.contains(".")) {
				int status = check200(absPath);
				set.add(status);
				if(status == 0){
					return;
				}
			}else{
				set.add(1);
			}
		}

		if(file.isDirectory()){
			String [] filelist = file.list();
			// Children are joined to the given path with '/' and handled alike: text-like files
			// through check200, other files as 1, directories recursively.
			for(int i = 0; i < filelist.length; i++){
				File readfile = new File(filePath + "/" + filelist[i]);
				if(!readfile.isDirectory()){
					String absPath = readfile.getAbsolutePath();
					if (absPath.endsWith(".txt")||absPath.endsWith(".log")||!absPath.contains(".")) {
						int status = check200(absPath);
						set.add(status);
						if(status == 0){
							return;
						}
					}else{
						set.add(1);
					}
				}else if(readfile.isDirectory()){
					readRar(filePath + "/" + filelist[i],set);
				}
			}
		}
	}

	/**
	 * 文件大小超过10M就不操作了
	 */
	private boolean checkFileSize(File file){
		// Whole megabytes by integer division: 10,485,760 bytes gives 10 and passes unread,
		// 10,485,759 gives 9 and is checked.
		long size = file.length() / 1024 / 1024;
		if(size >= 10){
			return true;
		}
		return false;
	}

	private int checkTarGz(File file){
		Set<Integer> set = new HashSet<Integer>();
		checkTarGz(file,set);
		// A 0 wins; otherwise, because the helper always adds 1, the result is 1 when entries had
		// no timestamp and 3 when any entry was old.
		if(set.contains(0)){
			return 0;
		}else if(set.size()==2){
			return 3;
		}else if(set.contains(1)){
			return 1;
		}else if(set.contains(2)){
			return 2;
		}else{
			return 3;
		}
	}

	private void checkTarGz(File file, Set<Integer> set) {
		TarInputStream tarIn = null;
		try {
			tarIn = new TarInputStream(new GZIPInputStream(
					new BufferedInputStream(new FileInputStream(file))),
					1024*2);
			TarEntry entry = null;
			while ((entry = tarIn.getNextEntry()) != null) {
				if (entry.isDirectory()) {
					continue;
				}
				// Only one read of up to 4096 bytes per entry is inspected, decoded with the
				// default charset; bytes past len stay zero in the fresh buffer, so a short
				// entry's text ends in NUL characters.
				byte[] b = new byte[4096];
				int len = tarIn.read(b);
				if (len != -1) {
					String line = new String(b);

					int status = match(line);
					set.add(status);
					if(status == 0){
						return;
					}
				}
			}
			// Added after every full pass and on any error, so 1 is among the codes whenever no
			// entry gave 0.
			set.add(1);
		} catch (Exception e) {
			logger.error("LogCheck#checkTarGz error", e);
			set.add(1);
		}finally{
			try {
				if(tarIn!=null){
					tarIn.close();
				}
			} catch (IOException e) {
			}
		}
	}

	private int checkGz(File file) {
		InputStream is = null;
		Scanner sc = null;
		try {
			is = new GZIPInputStream(new FileInputStream(file));
			sc = new Scanner(is);
			List<String> lines = new ArrayList<String>();
			// The SIZE_YS cap bounds memory for large gzip files; match then judges the joined
			// "[l1, l2, ...]" string as one text.
			for(int index = 0; sc.hasNextLine()&&index<SIZE_YS; index++) {
				lines.add(sc.nextLine());
			}
			String line = lines.toString();
			return match(line);
		} catch (Exception e) {
			logger.error("LogCheck#checkGz error", e);
			return 1;
		} finally{
			try {
				if(sc!=null){
					sc.close();
				}
				if(is!=null){
					is.close();
				}
			} catch (IOException e) {
			}
		}
	}

	private int check200(String filePath){
		if(filePath.contains("thread_")){//thread_文件只检查第一行
			BufferedReader bufferedReader = null;
			try {
				bufferedReader = new BufferedReader(new FileReader(new File(filePath)));
				String line = bufferedReader.readLine();
				if(line!=null){
					int status = match(line);
					// Only 0 or 2 from the first line is returned; anything else, including an
					// empty file, ends as 1.
					if(status==0||status==2){
						return status;
					}
				}
				return 1;
			} catch (Exception e) {
				logger.error("LogCheck#check200_1 error", e);
				return 1;
			}finally {
				try {
					if(bufferedReader!=null){
						bufferedReader.close();
					}
				} catch (Exception e) {
				}
			}
		}
		int index = 0;
		RandomAccessFile rf = null;
		try {
			/* 以只读方式打开文件 */
			rf = new RandomAccessFile(filePath, "r");
			/* 获取RandomAccessFile对象文件指针的位置，初始位置是0 */
			long len = rf.length();
			long start = rf.getFilePointer();
			// nextend starts at the last byte; an empty file gives -1 and is reported as 1.
			long nextend = start + len - 1;
			if(nextend == -1){
				return 1;
			}
			rf.seek(nextend);
			int c = -1;
			// Walks backwards one byte at a time; index counts line breaks seen, capping the scan
			// at 200, and a \r\n pair counts twice, the \r yielding an empty line.
			while (nextend > start&&index<200) {
				/* 从文件末尾读取一个字节byte */
				c = rf.read();
				/* 如果读取的字节等于换行符 */
				if (c == '\n' || c == '\r') {
					/* 按行读取一行字节byte */
					String line = rf.readLine();
					// readLine continues from the byte after the break, so it returns the line
					// that follows it; after a trailing newline that is end of file and null.
					// RandomAccessFile.readLine maps each byte to one char, so only ASCII text
					// such as timestamps reads reliably.
					if(null != line){
						int status = match(line);
						if(status==0||status==2){
							return status;
						}
					}
					index++;
				}
				nextend--;
				rf.seek(nextend);
				// Example with "a\nb": position 2 reads b, position 1 finds the break and matches
				// "b", then position 0 matches "a" here and the loop ends.
				if (nextend == 0) {// 当文件指针退至文件开始处，检查第一行
					int status = match(rf.readLine());
					if(status==0||status==2){
						return status;
					}
				}
			}

			return 1;
		} catch (Exception e) {
			logger.error("LogCheck#check200_2 error", e);
			return 1;
		}finally {
			try{
				if(rf!=null){
					rf.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * @return 0表示日志未过期，1表示未匹配到时间，2表示日志已过期
	 */
	private int match(String line) {
		//正则表达式匹配
		int start = line.indexOf("\"[");
		int end = line.indexOf("+0800]\"");
		// Both markers must exist with "[ first; a parse failure returns 1 at once without trying
		// the other forms.
		if(end>start&&start>-1){
			String dateStr = line.substring(start+2,end).trim();
			try {
				// First form: parse stops once d/MMM/yyyy is satisfied, so any time after the year
				// is ignored and the date counts from local midnight; within 60 days gives 0,
				// beyond gives 2.
				Date date = new SimpleDateFormat(FORMATE_DATE_E, Locale.ENGLISH).parse(dateStr);
				long dateTime = date.getTime()/1000;
				long currentTime = System.currentTimeMillis()/1000;
				if((currentTime-dateTime)<=DAY_60){
					return 0;
				}else{
					return 2;
				}
			} catch (ParseException e) {
				logger.error("LogCheck#match1", e);
				return 1;
			}
		}

		// Second form: four digits, then one or two digits twice, joined by the same repeated
		// character.
		Matcher dateMatcher = datePattern.matcher(line);
		boolean isMatch = dateMatcher.find();
		if(isMatch){
			String dateStr = dateMatcher.group();
			try {
        Date date = null;
				// Only dot or dash matches are parsed; a slash or any other separator leaves date
				// null and falls through to the time check.
				if(dateStr.contains(".")){
					date = new SimpleDateFormat(FORMATE_DATE_2).parse(dateStr);
        }else if(dateStr.contains("-")){
          date = new SimpleDateFormat(FORMATE_DATE).parse(dateStr);
        }
				if(date != null){
					long dateTime = date.getTime()/1000;
					long currentTime = System.currentTimeMillis()/1000;
					// Within 30 days of now gives 0, older gives 2; a future date gives a negative
					// difference and so 0.
					if((currentTime-dateTime)<=DAY_30){
            return 0;
          }else{
            return 2;
          }
				}
			} catch (ParseException e) {
				logger.error("LogCheck#match2", e);
				return 1;
			}
		}
		// Third form: any HH:mm time counts as recent, since it has no date to compare.
		Matcher timeMatcher = timePattern.matcher(line);
		isMatch = timeMatcher.find();
		if(isMatch){
			return 0;
		}
		return 1;
	}

	private String getUUID()
	{
		String uuid = UUID.randomUUID().toString();
		return uuid.replace("-", "");
	}

	/**
	 * Line cap for gzip content read by checkGz and gzip entries inside zips.
	 */
	private static final int SIZE_YS = 10000;
	/**
	 * 60 days is 5,184,000 seconds, compared with the second-resolution times in match.
	 */
	private static final int DAY_60 = 60*24*60*60;//未来的也算 太过于久远的过期日志才算过期60天
  /**
   * 30 days is 2,592,000 seconds.
   */
  private static final int DAY_30 = 30*24*60*60;//未来的也算 太过于久远的过期日志才算过期30天
	/**
	 * Group 1 captures the first separator and \1 requires the second to be identical, so a dash
	 * followed by a slash does not match; the unescaped dot lets any character serve as separator.
	 */
	private static final String DATE_ZZ = "\\d{4}(\\-|\\/|.)\\d{1,2}\\1\\d{1,2}";
	/**
	 * Matches 24-hour times 00:00 to 23:59 anywhere in a line, with no boundaries, so it also hits
	 * inside longer digit runs such as 123:45.
	 */
	private static final String TIME_ZZ = "0[0-9]:[0-5][0-9]|1[0-9]:[0-5][0-9]|2[0-3]:[0-5][0-9]";
	private final static Pattern datePattern = Pattern.compile(DATE_ZZ);
	private final static Pattern timePattern = Pattern.compile(TIME_ZZ);
	private final static String FORMATE_DATE = "yyyy-MM-dd";
	private final static String FORMATE_DATE_2 = "yyyy.MM.dd";
	/**
	 * Parsed with Locale.ENGLISH so month abbreviations like Oct parse regardless of the default
	 * locale.
	 */
	private final static String FORMATE_DATE_E = "d/MMM/yyyy";
	//用于异步删除rar解压目录
	private static ExecutorService executorService = Executors.newFixedThreadPool(10);

	private static class LogCheckHolder{
    private static LogCheck instance = new LogCheck();
  }
}
