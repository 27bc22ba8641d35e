/*
 * Buffers each eligible response, replaces every embedded multilanguage block with the text for
 * the current employee's language, and sends the result on. doFilter asks isExcept whether to
 * bypass; otherwise MultiLangResWrapper captures all downstream output in memory, and the decoded
 * body passes through processBody before being written to the real response. The skip list comes
 * from configuration and is parsed once into static fields.
 */
package com.zalmevel.common.i18n.filter;

import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.common.i18n.tool.util.I18nUtil;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

/**
 * 多语反解析动态数据
 */
public class MultiLangFilter implements Filter {
	/**
	 * One block is ~`~`, then segments of one or two digit-or-space characters plus up to 2000
	 * non-backtick characters joined by `~`, then `~`~. The lookbehind leaves a block untouched
	 * when it directly follows value= and a quote. Group 2 is the whole block with its markers.
	 */
	private static Pattern langRegP = Pattern.compile(
			"(?<!value {0,3}= {0,3}('|\"))(~`~`(([\\d ]{1,2}[^`]{0,2000}?`~`)+[\\d ]{1,2}[^`]{0,2000}?)`~`~).{0,2000}?", Pattern.CASE_INSENSITIVE);

	private static CopyOnWriteArrayList<String> exceptUrls = new CopyOnWriteArrayList<>();
	/**
	 * Static, so the list is filled once per class from the exceptUrl of whichever instance first
	 * reaches getRequestExceptUrls.
	 */
	private static boolean isInitExceptUrls = false;
	private static Object lock = new Object();
	/**
	 * Placeholder that keeps dollar signs out of the backslash doubling in processBody.
	 */
	private static final String $_REPLACE = "@WEAVER_REPLACE_FLAG_1";

	private static final Logger logger = LoggerFactory.getLogger(MultiLangFilter.class);

	@Value("${i18n.exceptUrl:}")
	private String exceptUrl;

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws ServletException, IOException {
		HttpServletRequest req = (HttpServletRequest) request;
		HttpServletResponse res = (HttpServletResponse) response;
		boolean isLog = false;
		String url = req.getRequestURI();
		// Bypassed requests go through unbuffered and untranslated.
		if (isExcept(req)) {
			chain.doFilter(request, response);
			return;
		} else {
			int languageid = I18nLanguageUtil.getLangId(TenantRpcContext.getEmployeeIdLong());
			// A non-positive id is logged and replaced by language id 7.
			if (languageid <= 0) {
				logger.info("###url:" + req.getRequestURI() + " empId:" + TenantRpcContext.getEmployeeIdLong() + " languageid:" + languageid);
				languageid = 7;
			}
			MultiLangResWrapper resWrapper = new MultiLangResWrapper(res);
			chain.doFilter(req, resWrapper);
			byte data[] = resWrapper.getResponseData();
			String body = new String(data, resWrapper.getCharacterEncoding());
			String out = body;
			out = processBody(body, languageid + "");
			// The unwrapped response's stream; the wrapper's own stream would only write back into
			// its buffer.
			ServletOutputStream output = response.getOutputStream();
			output.write(out.getBytes(resWrapper.getCharacterEncoding()));
			// Clears only the wrapper's buffer, because its reset override never reaches the real
			// response, so the bytes just written stay.
			resWrapper.reset();
			output.flush();

		}

	}

	/**
	 * Splits exceptUrl on commas; entries are trimmed and lowercased to line up with the
	 * lowercased URI in isExcept.
	 */
	private void getRequestExceptUrls() {
		if (!isInitExceptUrls) {
			synchronized (lock) {

				if (exceptUrl != null && !"".equals(exceptUrl)) {
					String[] urls = exceptUrl.split(",");
					for (String tmp : urls) {
						if (tmp != null && !"".equals(tmp)) {
							exceptUrls.add(tmp.trim().toLowerCase());
						}
					}
				}
				isInitExceptUrls = true;

			}
		}

	}

	/**
	 * 过滤URL
	 */
	private boolean isExcept(HttpServletRequest request) {

		// True means bypass. Any exception while checking yields false, so the request is then
		// translated.
		try {
			String curUrl = request.getRequestURI();
			String curUrl_lower = curUrl.toLowerCase();
			// Only /api/, /papi/ and /sapi/ URIs or .jsp pages are candidates; for example
			// /index.html is bypassed here.
			if (!(curUrl_lower.startsWith("/api/") || curUrl_lower.startsWith("/papi/") || curUrl_lower.startsWith("/sapi/")
					|| curUrl_lower.endsWith(".jsp"))) {
				return true;
			}

			// Assets, media, fonts and file endpoints are bypassed even under those prefixes, so
			// these bodies are not decoded as text.
			if (curUrl_lower.endsWith(".cur") || curUrl_lower.endsWith(".ico") || curUrl_lower.endsWith(".css") || curUrl_lower.endsWith(".js")
					|| curUrl_lower.endsWith(".png") || curUrl_lower.endsWith(".jpg") || curUrl_lower.endsWith(".gif") || curUrl_lower.endsWith(".htm")
					|| curUrl_lower.endsWith(".html") || curUrl_lower.endsWith(".bmp") || curUrl_lower.endsWith(".img") || curUrl_lower.endsWith(".avi")
					|| curUrl_lower.endsWith(".mp4") || curUrl_lower.endsWith(".flv") || curUrl_lower.endsWith(".ttf") || curUrl_lower.endsWith(".fon")
					|| curUrl_lower.endsWith(".ttc") || curUrl_lower.startsWith("/papi/file") || curUrl_lower.startsWith("/api/file")
					|| curUrl_lower.startsWith("/static/public/resource/i18n/") || curUrl_lower.indexOf("/weaver/weaver.file") > -1) {
				return true;
			}
			getRequestExceptUrls();
			if (exceptUrls.contains(curUrl_lower)) {
				return true;
			}
			// Prefix match, which also covers the exact match above; an entry /api/report bypasses
			// /api/report/list.
			ListIterator<String> it = exceptUrls.listIterator();
			while (it.hasNext()) {
				String url = it.next();
				if (curUrl_lower.startsWith(url)) {
					return true;
				}
			}
		} catch (Exception e) {
			return false;
		}

		return false;
	}


	private String processBody(String body, String lang) {
		if(body == null || "".equals(body) || body.indexOf("~`~`") == -1 || body.indexOf("`~`~") == -1){
			return body;
		}
		String content_pre ="";
		String content_suffix = "";
		// The window starts 500 characters before the first opening marker, so the lookbehind can
		// still see a value= ahead of it. Example: marker at 1000 gives position 500 and
		// content_pre is the first 500 characters; a marker at 501 or earlier cuts nothing.
		int position = body.indexOf("~`~`");

		if(position <=501){
			position = -1;
		}else{
			position = position - 500;
		}
		if(position!=-1){
			content_pre = body.substring(0, position);
			body = body.substring(position,body.length());
		}
		// The window ends 500 characters past the start of the last closing marker, in the already
		// trimmed body. Example: length 2000, marker at 1000 cuts at 1500 and the rest becomes
		// content_suffix; if fewer characters remain, nothing is cut.
		int position2 = body.lastIndexOf("`~`~");
		if(position2!=-1){
			if(position2 + 501 > body.length()){
				position2 = -1;
			}else{
				position2 = position2 + 500;
			}	
		}

		if(position2!=-1){	
			content_suffix = body.substring(position2,body.length());
			body = body.substring(0,position2);
		}

		Matcher m = langRegP.matcher(body);
		StringBuffer sb2 = new StringBuffer();
		boolean result = m.find();
		while (result) {
			String groupText = "";
			try {
				// If group 2 cannot be read, the error is logged and transLang receives an empty
				// string.
				groupText = m.group(2);
			} catch (Exception e) {
				logger.info("multiLang::Error At processBody(String body, String lang, HttpServletRequest req)--group2 m.toString():" + m.toString());
				logger.error(e.toString());
			}
			String value = I18nUtil.transLang(groupText, lang);
			try {
				// appendReplacement treats $ and backslash as special, so dollars are hidden,
				// backslashes doubled, then the placeholder becomes \$. Escaping $ before doubling
				// would turn \$ into \\$, a literal backslash followed by a group reference.
				value = value.replace("$", $_REPLACE);// 单独处理美元标志，否则会出现异常
				value = value.replace("\\", "\\\\");
				m.appendReplacement(sb2, value.replace($_REPLACE, "\\$"));
			} catch (Exception e) {
				// A failed replacement is only logged, and the loop moves on to the next match.
				logger.info("Exception Error===" + e.getMessage() + " sb2==" + sb2 + "  value===" + value);
			}
			result = m.find();
		}
		m.appendTail(sb2);
		return content_pre+sb2.toString()+content_suffix;
	}

	/**
	 * Collects whatever downstream code writes, through the writer or the stream, into one
	 * in-memory buffer.
	 */
	class MultiLangResWrapper extends HttpServletResponseWrapper {
		public static final int OT_NONE = 0, OT_WRITER = 1, OT_STREAM = 2;

		private int outputType = OT_NONE;
		private ServletOutputStream output = null;
		private PrintWriter writer = null;
		private ByteArrayOutputStream buffer = null;

		public MultiLangResWrapper(HttpServletResponse resp) throws IOException {
			super(resp);
			buffer = new ByteArrayOutputStream();
		}

		@Override
		public PrintWriter getWriter() throws IOException {
			if (outputType == OT_WRITER) {
				return writer;
			}

			outputType = OT_WRITER;
			writer = new PrintWriter(new OutputStreamWriter(buffer, getCharacterEncoding()));

			return writer;
		}

		@Override
		public ServletOutputStream getOutputStream() throws IOException {
			if (outputType == OT_STREAM) {
				return output;
			}
			outputType = OT_STREAM;
			output = new WrappedOutputStream(buffer);

			return output;
		}

		@Override
		public void flushBuffer() throws IOException {
			// The writer holds characters in its own buffers until flushed; getResponseData
			// depends on this to see all text.
			if (writer != null) {
				writer.flush();
			}
			if (output != null) {
				output.flush();
			}
		}

		@Override
		public void reset() {
			// Replaces rather than extends the wrapped reset, so the real response keeps its
			// headers and status.
			outputType = OT_NONE;
			buffer.reset();
		}

		public byte[] getResponseData() throws IOException {
			flushBuffer();
			return buffer.toByteArray();
		}

		class WrappedOutputStream extends ServletOutputStream {
			private ByteArrayOutputStream buffer;

			public WrappedOutputStream(ByteArrayOutputStream buffer) {
				this.buffer = buffer;
			}

			@Override
			public void write(int b) throws IOException {
				buffer.write(b);
			}

			public byte[] toByteArray() {
				return buffer.toByteArray();
			}

			@Override
			public boolean isReady() {
				return false;
			}

			@Override
			public void setWriteListener(WriteListener writeListener) {
			}
		}
	}

	/**
	 * Standalone run of processBody: reads a fixed local HTML file as UTF-8, trims each line and
	 * rejoins with newlines, saves that to a second file, then writes processBody's output for
	 * language 7 to a third.
	 */
	public static void main(String[] args) throws Exception {
		String fileName = "d:\\1.html";
		StringBuffer sb = new StringBuffer();
		File file = new File(fileName);
		BufferedReader reader = null;
		reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "utf-8"));
		String tempString = "";
		while ((tempString = reader.readLine()) != null) {
			tempString = tempString.trim();
			sb.append(tempString);
			sb.append("\n");
		}
		String content = sb.toString(); 
		Writer writer = null;
		File backupFile = new File("d:\\0.html");
		writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(backupFile), "utf-8"));
		writer.write(content);
		writer.close();
		
		File resultFile = new File("d:\\2.html");
		writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(resultFile), "utf-8"));
		writer.write(new MultiLangFilter().processBody(content, "7"));
		reader.close();
		writer.close();

	}
}
