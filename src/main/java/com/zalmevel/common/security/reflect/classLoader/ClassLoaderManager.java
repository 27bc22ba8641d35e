/*
 * Keeps one shared ParentLastClassLoader, built over the class files under a web root's
 * WEB-INF/myclasses directory, and resolves class names through it. The getInstance overloads
 * create that manager lazily, with double-checked locking on a shared lock. The root path is taken
 * from the caller or the servlet context's real path; when it is empty, it comes from
 * BaseConfigData, and failing that from the location of the class path root. newClassLoader lists
 * the class files, builds the loader, loads each class that Env.isCanLoad accepts, and only then
 * publishes the manager.
 */
package com.zalmevel.common.security.reflect.classLoader;

import com.zalmevel.common.security.reflect.base.BaseConfigData;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClassLoaderManager {
	private ClassLoader loader = null;

	/**
	 * Volatile so that a thread passing the unlocked null check in getInstance sees the manager
	 * only after newClassLoader has fully built and stored it.
	 */
	private static volatile ClassLoaderManager transManager = null;

	private static Object lock = new Object();

	private static Logger logger = LoggerFactory
			.getLogger(ClassLoaderManager.class);

	private ClassLoaderManager() {
	}

	public static ClassLoaderManager getInstance() {
		if (transManager == null) {
			return getInstance("");
		} else
			return transManager;
	}

	public static ClassLoaderManager getInstance(HttpServletRequest request) {
		if (transManager == null) {
			// getSession(false) never creates a session; without one the path is left empty, so
			// newClassLoader works it out itself.
			HttpSession session = request.getSession(false);
			if (session != null)
				return getInstance(session.getServletContext().getRealPath("/")
						.replaceAll("\\\\", "/"));
			else
				return getInstance("");
		} else
			return transManager;
	}

	public static ClassLoaderManager getInstance(String rootPath) {
		if (transManager == null) {
			synchronized (lock) {
				if (transManager == null) {
					newClassLoader(rootPath);
				}
			}
		}
		return transManager;
	}

	/**
	 * Not synchronized itself; when a manager already exists it is reused and only its loader is
	 * rebuilt.
	 */
	public static void newClassLoader(String rootPath) {
		logger.info("newClassLoader()====new a classloader......");
		ClassLoaderManager manager = transManager;
		if (manager == null)
			manager = new ClassLoaderManager();
		if (rootPath == null || "".equals(rootPath)) {
			try {
				rootPath = BaseConfigData.getRootPath();
				logger
						.info("===ClassLoaderManager.newClassLoader========rootPath from BaseConfigData===="
								+ rootPath);
			} catch (Exception e) {
				logger.error("加载异常", e);
			}
			if (rootPath == null || "".equals(rootPath)) {
				try {
					// Example: "/opt/app/WEB-INF/classes/" loses its leading slash and is cut at
					// WEB-INF to "opt/app/"; the check further down restores "/opt/app/". A
					// Windows path such as "/C:/app/WEB-INF/classes/" becomes "C:/app/" and keeps
					// that form because it contains a colon.
					String classPath = manager.getClass().getResource("/")
							.getPath();
					if (classPath.startsWith("/"))
						classPath = classPath.substring(1);
					int pos = classPath.indexOf("WEB-INF");
					if (pos == -1)
						pos = classPath.indexOf("Resin");
					if (pos == -1)
						pos = classPath.indexOf("resin");
					logger.info("=============classPath:::========="
							+ classPath);
					// If none of the three markers is found, pos is -1, substring throws, and the
					// catch leaves rootPath empty.
					classPath = classPath.substring(0, pos);
					if (!classPath.endsWith("/"))
						classPath += "/";
					rootPath = classPath;
				} catch (Exception e) {
					rootPath = "";
					logger.error("加载异常", e);
				}
			}
		}
		if (rootPath.startsWith("usr/"))
			rootPath = "/" + rootPath;
		// Paths without a drive colon are made absolute, so "opt/app/" becomes "/opt/app/".
		if (!rootPath.contains(":") && !rootPath.startsWith("/"))
			rootPath = "/" + rootPath;
		// rootPath is expected to end in a slash, because none is added before WEB-INF.
		String libpath = (rootPath + "WEB-INF/myclasses").replace("\\", "/");
		manager.initLoader(libpath);
		// Published only after initLoader has run, so getInstance never hands out a manager before
		// its loader has been set up.
		transManager = manager;
	}

	/**
	 * Classes this loader has already defined are looked up by name in its map first; any other
	 * name goes through the loader's own delegation.
	 */
	public Class<?> loadClass(String className) throws ClassNotFoundException {
		ParentLastClassLoader ploader = (ParentLastClassLoader) loader;
		Map classes = ploader.getClasses();
		Class result = null;
		if (classes != null)
			result = (Class) classes.get(className);
		if (result == null)
			result = loader.loadClass(className);
		if (result == null) {
			throw new ClassNotFoundException("Not found " + className);
		}
		return result;
	}

	private void initLoader(String libpath) {
		try {
			List<String> classes = new ArrayList<String>();
			listAllClasses(classes, libpath, ".class");
			// The parent is the context class loader of whichever thread first builds the manager.
			ClassLoader loader = new ParentLastClassLoader(Thread
					.currentThread().getContextClassLoader(), classes);
			preLoadClasses(loader, classes);
		} catch (Exception e) {
			logger.error("类加载器类加载异常!", e);
		}
	}

	private void preLoadClasses(ClassLoader loader, List<String> classes)
			throws ClassNotFoundException {
		try {
			// Env is requested through the new loader, so it is defined from its myclasses file
			// when one is listed.
			Class bootClass = loader
					.loadClass("com.zalmevel.common.security.reflect.boot.Env");
			Method isCanLoadMethod = null;
			try {
				isCanLoadMethod = bootClass.getMethod("isCanLoad", String.class,
						String.class);
			} catch (SecurityException e) {
				logger.error(e.getMessage(), e);
			} catch (NoSuchMethodException e) {
				logger.error(e.getMessage(), e);
			}
			for (String classFile : classes) {
				// The name starts after the slash before "com/zalmevel/common/security/reflect/".
				// For example,
				// ".../myclasses/com/zalmevel/common/security/reflect/core/SecurityCore.class" gives
				// "com.zalmevel.common.security.reflect.core.SecurityCore".
				String cn = classFile.substring(
						classFile.indexOf("/com/zalmevel/common/security/reflect/") + 1,
						classFile.indexOf(".class")).replaceAll("/", ".");
				// Defaults to loading the class when the isCanLoad call fails with one of the
				// caught reflection errors.
				boolean isCanLoad = true;
				try {
					isCanLoad = (Boolean) isCanLoadMethod.invoke(null, cn,
							classFile);
				} catch (IllegalArgumentException e) {
					logger.error(e.getMessage(), e);
				} catch (IllegalAccessException e) {
					logger.error(e.getMessage(), e);
				} catch (InvocationTargetException e) {
					logger.error(e.getMessage(), e);
				}
				if (isCanLoad) {
					try {
						loader.loadClass(cn);
					} catch (final Throwable e) {
						logger.error(e.getMessage(), e);
					}
				}
			}
		} finally {
			// The loader is stored even if Env cannot be found and the exception goes up to
			// initLoader.
			this.loader = loader;
		}
	}

	/**
	 * Walks the directory tree depth first and collects absolute paths with forward slashes, which
	 * the class-name derivations rely on. The extension is compared against the lower-cased file
	 * name.
	 */
	private void listAllClasses(List<String> classes, String dirName,
			String extname) {
		File dirFile = new File(dirName);
		if (!dirFile.exists() || !dirFile.isDirectory())
			return;
		File[] tmpfiles = dirFile.listFiles();
		for (int i = 0; i < tmpfiles.length; i++) {
			File f = tmpfiles[i];
			if (f.isFile()) {
				if (f.getName().toLowerCase().endsWith(extname))
					classes.add(f.getAbsolutePath().replaceAll("\\\\", "/"));
			} else if (f.isDirectory()) {
				listAllClasses(classes, f.getAbsolutePath().replaceAll("\\\\",
						"/"), extname);
			}
		}
	}
}
