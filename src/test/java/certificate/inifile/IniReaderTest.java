package certificate.inifile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests of IniReader: reading, looking up, changing and saving an ini file.
 */
public class IniReaderTest {

	/** Holds the ini files of a test */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Reads a file with comments, blank lines and two sections, changes a value, adds a section
	 * and saves it: comments and blank lines stay on their lines.
	 */
	@Test
	public void readChangeAndSaveKeepsCommentsAndBlankLines() throws Exception {
		File file = folder.newFile("test.ini");
		Files.write(file.toPath(), Arrays.asList("; settings", "[Settings]", "Language=ENG", "",
				"; texts", "[eng]", "title=Reader", "status1=ready"));
		IniReader ini = new IniReader(file);
		ini.readIniFile();

		assertArrayEquals(new String[] { "SETTINGS", "ENG" }, ini.getSectionNames());
		assertEquals("ENG", ini.getValueOfSection("settings", "LANGUAGE"));
		assertEquals("Reader", ini.getValueOfSection("Eng", "Title"));
		assertEquals(IniReader.UNDEFINDED, ini.getValueOfSection("ENG", "STATUS2"));
		assertEquals(IniReader.UNDEFINDED, ini.getValueOfSection("DEU", "TITLE"));
		assertTrue(ini.sectionExists("eng"));
		assertFalse(ini.sectionExists("DEU"));

		assertTrue(ini.setValueOfSection("SETTINGS", "language", "DEU"));
		assertFalse(ini.setValueOfSection("SETTINGS", "WIDTH", "700"));
		IniSection added = new IniSection("DEU");
		added.addPosition("TITLE", "Leser");
		ini.addSection(added);
		ini.saveIniFile();

		assertEquals(Arrays.asList("; settings", "[SETTINGS]", "LANGUAGE=DEU", "", "; texts", "[ENG]",
				"TITLE=Reader", "STATUS1=ready", "[DEU]", "TITLE=Leser"), Files.readAllLines(file.toPath()));
	}

	/**
	 * Saving into a folder that does not exist reports the failure.
	 */
	@Test(expected = IOException.class)
	public void saveReportsAFileThatCannotBeWritten() throws Exception {
		new IniReader(new File(folder.getRoot(), "missing/test.ini")).saveIniFile();
	}

}
