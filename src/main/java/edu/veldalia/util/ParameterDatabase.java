package edu.veldalia.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

/**
 * Parameters read from a properties-style file ("key = value" lines, "#" comments), with
 * "key=value" words of the command line overriding the file.
 */
public class ParameterDatabase {
	/**
	 * Holds file and command-line values in one table. Later writes win.
	 */
	protected final Properties properties = new Properties();

	public ParameterDatabase(URL url) throws IOException {
		this(url, new String[0]);
	}

	public ParameterDatabase(URL url, String[] args) throws IOException {
		try (InputStream in = url.openStream()) {
			// The file is loaded before the arguments, so command-line words override file entries
			// with the same key.
			properties.load(in);
		}
		for (String arg : args) {
			int eq = arg.indexOf('=');
			// eq > 0 skips words with no '=' or with an empty key. Only the first '=' splits, so
			// "a.b=x=y" gives key a.b and value x=y. Key and value are trimmed.
			if (eq > 0) properties.setProperty(arg.substring(0, eq).trim(), arg.substring(eq + 1).trim());
		}
	}

	/**
	 * The file at the path if it exists, else the class-path resource of that name, else null.
	 */
	public static URL getURL(String path) {
		File file = new File(path);
		try {
			// A file on disk takes precedence over a class-path resource of the same name.
			if (file.exists()) return file.toURI().toURL();
		} catch (MalformedURLException e) {
			// A malformed file URL yields null without trying the class path.
			return null;
		}
		return ParameterDatabase.class.getClassLoader().getResource(path);
	}

	public void set(Parameter parameter, String value) {
		properties.setProperty(parameter.toString(), value);
	}

	/**
	 * The value under parameter, else under def (which may be null), else null.
	 */
	public String getString(Parameter parameter, Parameter def) {
		String value = properties.getProperty(parameter.toString());
		// def is consulted only when parameter itself has no value.
		if (value == null && def != null) value = properties.getProperty(def.toString());
		// Properties.load keeps trailing spaces in values, so trimming keeps them out of the
		// numeric parses below.
		return value == null ? null : value.trim();
	}

	public int getIntWithDefault(Parameter parameter, Parameter def, int defaultValue) {
		String value = getString(parameter, def);
		// A value that is present but not a number throws NumberFormatException rather than
		// falling back to defaultValue.
		return value == null ? defaultValue : Integer.parseInt(value);
	}

	public double getDoubleWithDefault(Parameter parameter, Parameter def, double defaultValue) {
		String value = getString(parameter, def);
		return value == null ? defaultValue : Double.parseDouble(value);
	}

	/**
	 * Creates the class named under parameter (else def) with its no-argument constructor. It must
	 * be assignable to type.
	 */
	public Object getInstanceForParameter(Parameter parameter, Parameter def, Class<?> type) {
		// name is null when neither key is set. Class.forName then throws, and that surfaces as
		// ParamClassLoadException below.
		String name = getString(parameter, def);
		try {
			Class<?> c = Class.forName(name);
			// The type is checked before construction, so a class of the wrong type is never
			// instantiated.
			if (!type.isAssignableFrom(c)) throw new ClassCastException(name + " is no " + type.getName());
			return c.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			// Every failure is wrapped in one unchecked exception, including the type check, a
			// missing no-argument constructor and a throwing constructor.
			throw new ParamClassLoadException("Cannot create the class named by " + parameter + ": " + name, e);
		}
	}

	public Object getInstanceForParameterEq(Parameter parameter, Parameter def, Class<?> type) {
		return getInstanceForParameter(parameter, def, type);
	}
}
