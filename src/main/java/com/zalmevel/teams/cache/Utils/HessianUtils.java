/*
 * Converts objects to and from Base64 text by writing each one as a single Hessian 2 message.
 * Decoding expects the envelope that encoding writes. Null encodes to null, and null or empty text
 * decodes to null.
 */
package com.zalmevel.teams.cache.Utils;

import com.caucho.hessian.io.Hessian2Input;
import com.caucho.hessian.io.Hessian2Output;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.springframework.util.Base64Utils;

/**
 * 基于hessian的序列化/反序列化工具类，序列化结果以Base64字符串表示
 */

public class HessianUtils {
	/**
	 * 把可序列化对象转化为字符串(hessian序列化)
	 * 
	 * @param <T>
	 * @param obj
	 *            对象
	 * @return
	 * @throws Exception
	 */
	public static <T> String hessianEncode(T obj) throws Exception {
		if (obj == null) {
			return null;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		Hessian2Output out = new Hessian2Output(bos);
		// The message envelope written here is what hessianDecode's startMessage and
		// completeMessage expect; without it stored values would no longer decode.
		out.startMessage();
		out.writeObject(obj);
		out.completeMessage();
		// Closing before toByteArray makes the Hessian output push any buffered bytes into bos.
		out.close();
		byte[] data = bos.toByteArray();
		return new String(Base64Utils.encode(data));

	}

	/**
	 * 把字符串恢复为对象(hessian反序列化)
	 * 
	 * @param str
	 * @return
	 * @throws Exception
	 */
	public static Object hessianDecode(String str) throws Exception {
		if (str != null && !"".equals(str)) {
			ByteArrayInputStream bin = new ByteArrayInputStream(Base64Utils
					.decodeFromString(str));
			Hessian2Input in = new Hessian2Input(bin);
			in.startMessage();
			Object o = in.readObject();
			in.completeMessage();
			in.close();
			bin.close();
			return o;
		}
		return null;
	}

}
