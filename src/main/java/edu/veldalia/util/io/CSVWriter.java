package edu.veldalia.util.io;

import edu.veldalia.util.Parameter;
import edu.veldalia.util.ParameterDatabase;
import edu.veldalia.util.Parameterizable;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;

/**
 * Writes comma-separated records to the file named under the key "file" of its base.
 */
public class CSVWriter implements Parameterizable {
	public static final String P_FILE = "file";

	protected PrintWriter out;
	protected boolean append = false;
	/**
	 * When set, every cell ends its own record.
	 */
	protected boolean autowrap = false;
	protected boolean recordStarted = false;

	/**
	 * Read only when setup opens the file, so this must be called before setup.
	 */
	public void setAppend(boolean append) {
		this.append = append;
	}

	public void setAutowrap(boolean autowrap) {
		this.autowrap = autowrap;
	}

	@Override
	public void setup(ParameterDatabase parameters, Parameter base) {
		// getAbsoluteFile makes getParentFile non-null even for a bare file name. A missing file
		// key gives a null name, and new File then throws.
		File file = new File(parameters.getString(base.push(P_FILE), null)).getAbsoluteFile();
		try {
			// The result is ignored. If the directory cannot be made, the FileWriter below throws
			// instead.
			file.getParentFile().mkdirs();
			out = new PrintWriter(new FileWriter(file, append));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Writes one cell of the current record.
	 */
	public void newData(Object value) {
		// Puts a comma before every cell except the first of a record. Values are printed as they
		// are, without quoting.
		if (recordStarted) out.print(',');
		out.print(value);
		recordStarted = true;
		// With autowrap, each cell becomes a one-cell record.
		if (autowrap) endRecord();
	}

	public void endRecord() {
		out.println();
		recordStarted = false;
	}

	public void flush() {
		// The writer has no auto-flush, so records reach the file only when flush is called.
		out.flush();
	}
}
