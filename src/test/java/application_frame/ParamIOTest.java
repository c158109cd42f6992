/*
 * Checks ParamIO through the calls the game view makes on its settings file: values set and saved
 * load back into a new object, an old name is renamed before reading, absent names or an absent
 * file give the default, and DeleateFile removes the file. Each test writes FILE in the working
 * directory, which deleteFile removes afterwards.
 */
package application_frame;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;

/**
 * The settings file as the view uses it: load, rename the old name, read with defaults, set, save.
 */
public class ParamIOTest {

	static final String FILE = "param-io-test.dat";

	@After
	public void deleteFile() throws Exception {
		Files.deleteIfExists(Paths.get(FILE));
	}

	/**
	 * getParamAndInit adds the default when the name is absent, so a read also creates the entry
	 * and a later save writes it.
	 */
	static int read(ParamIO param_io, String name, int n_default) {
		return param_io.getParamAndInit(param_io.new ParamElem(name, n_default, "")).nNum_;
	}

	@Test
	public void whatIsSavedLoadsBack() {
		ParamIO saved = new ParamIO();
		assertEquals(0, read(saved, "hi-lines", 0));
		saved.setParam("hi-lines", 12);
		saved.setParam("st-dn", 2);
		saved.saveStateToFile(FILE);

		ParamIO loaded = new ParamIO();
		loaded.loadStateFromFile(FILE);
		assertEquals(12, read(loaded, "hi-lines", 0));
		assertEquals(2, read(loaded, "st-dn", 0));
	}

	@Test
	public void anOldFileGivesItsQuadsAndMissingNamesOrFilesTakeTheDefault() throws Exception {
		// Each line is name, tab, number, tab and an empty text, as saveStateToFile writes it.
		Files.write(Paths.get(FILE), "hi-lines\t7\t\nhi-tetris\t3\t\n".getBytes(StandardCharsets.UTF_8));
		ParamIO param_io = new ParamIO();
		param_io.loadStateFromFile(FILE);
		param_io.renameParamName("hi-tetris", "hi-quads");
		// No entry has this old name, so nothing is renamed and the read below falls back to its
		// default 1.
		param_io.renameParamName("hi-none", "st-df");
		assertEquals(3, read(param_io, "hi-quads", 0));
		assertEquals(1, read(param_io, "st-df", 1));
		// The rename took the old name away, so it too reads as the default.
		assertEquals(1, read(param_io, "hi-tetris", 1));

		ParamIO empty = new ParamIO();
		empty.loadStateFromFile("no-such-file.dat");
		assertEquals(5, read(empty, "hi-lines", 5));
	}

	@Test
	public void deleateFileRemovesTheFile() {
		// Saving an empty ParamIO still creates the file, with no lines.
		new ParamIO().saveStateToFile(FILE);
		assertTrue(ParamIO.IsFileExist(FILE));
		ParamIO.DeleateFile(FILE);
		assertFalse(ParamIO.IsFileExist(FILE));
	}
}
