/*
 * Defines classes of the reflect package itself from a list of class file paths instead of asking
 * its parent first, and caches each defined class by name. Names outside that package, in its base
 * or classLoader subpackages, or with no matching file fall back to ordinary parent delegation.
 */
package com.zalmevel.common.security.reflect.classLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ParentLastClassLoader extends ClassLoader {
	private List<String> classesFiles;

	/**
	 * Maps each class name to the Class defined here; ClassLoaderManager reads it through
	 * getClasses.
	 */
	private Map classes = new ConcurrentHashMap();

	public ParentLastClassLoader(ClassLoader parent, List<String> paths) {
		super(parent);
		this.classesFiles = paths;
	}

	@Override
	public Class<?> findClass(String name) throws ClassNotFoundException {
		// Because this always throws, the inherited loadClass can only return classes already
		// loaded here or found by the parent.
		throw new ClassNotFoundException();
	}

	/**
	 * Classes of the reflect package, apart from base and classLoader, are
	 * defined from the listed class files; all others go to the parent.
	 */
	@Override
	protected synchronized Class<?> loadClass(String className, boolean resolve)
			throws ClassNotFoundException {
		try {
			Class result = null;
			// These are substring tests, so the package name may appear anywhere in the class
			// name.
			if (className.indexOf("com.zalmevel.common.security.reflect") != -1
					&& className.indexOf("com.zalmevel.common.security.reflect.base") == -1
					&& className.indexOf("com.zalmevel.common.security.reflect.classLoader") == -1) {
				for (String classFile : classesFiles) {
					try {
						// ".../com/zalmevel/common/security/reflect/core/SecurityCore.class" gives
						// "com.zalmevel.common.security.reflect.core.SecurityCore". Files for other
						// names are skipped.
						String cn = classFile.substring(
								classFile.indexOf("/com/zalmevel/common/security/") + 1,
								classFile.indexOf(".class")).replaceAll("/",
								".");
						if (!cn.equals(className))
							continue;
						File cf = new File(classFile);
						if (cf.exists()) {
							// The file is copied one byte at a time into memory before it is
							// defined.
							InputStream is = new FileInputStream(cf);
							ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
							try {
								int nextValue = is.read();
								while (-1 != nextValue) {
									byteStream.write(nextValue);
									nextValue = is.read();
								}
							} finally {
								is.close();
							}
							byte[] classByte = byteStream.toByteArray();
							// Each name is defined only once, because defining it again would
							// throw LinkageError. A repeated request is answered from the map
							// below. A null protection domain gives the default domain.
							if (classes.get(cn) == null) {
								result = defineClass(cn, classByte, 0,
										classByte.length, null);
								classes.put(cn, result);
							}
						} else {
							// The empty catch below swallows this, and the loop moves on to the
							// next listed file.
							throw new ClassNotFoundException("Not found "
									+ className);
						}
						break;
					} catch (Exception e) {
					}
				}
				// Covers both a class just defined and one defined by an earlier call.
				result = (Class) classes.get(className);
				if (result != null) {
					return result;
				} else
					throw new ClassNotFoundException("Not found " + className);
			} else {
				return super.loadClass(className, resolve);
			}
		} catch (ClassNotFoundException e) {
			// A name that maps to no defined class ends up here and is delegated normally.
			return super.loadClass(className, resolve);
		}
	}

	public Map getClasses() {
		return classes;
	}
}
