package certificate.windows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import certificate.CertificateReaderTest;
import certificate.inifile.IniReader;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests of the main window as Main creates it, with the shipped DeviceCertificate.ini.
 */
public class ReadFrameTest {

	/** The values of the test certificate; the third names the firmware section FW0102 */
	private static final Object[] VALUES = { "SN4711", "CTRL-7", "FW0102A", 3, true, "HWA2", "K9" };

	/** The certificate folder of a test */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The window under test */
	private ReadFrame frame;

	/**
	 * Opens the window the way Main does.
	 */
	@Before
	public void openFrame() {
		frame = new ReadFrame();
	}

	/**
	 * Disposes the window without closing it (closing ends the program).
	 */
	@After
	public void disposeFrame() throws Exception {
		edt(() -> frame.dispose());
	}

	/**
	 * Start: the stored language is applied and the language box holds both languages.
	 */
	@Test
	public void startAppliesTheStoredLanguage() throws Exception {
		assertEquals("Device Certificate Reader   0.2/10", frame.getTitle());
		JComboBox<?> languages = part("cmbLang");
		assertEquals(2, languages.getItemCount());
		assertEquals("ENG", languages.getItemAt(0));
		assertEquals("DEU", languages.getItemAt(1));
		assertEquals("ENG", languages.getSelectedItem());
		assertEquals("Status: no certificate shown", this.<JLabel> part("lblStatus").getText());
		assertEquals("change directory", this.<JButton> part("btnChangeDir").getText());
	}

	/**
	 * Choose the folder: a path typed into the field and Enter list its .dat files (which files
	 * count is CertificateReaderTest's part).
	 */
	@Test
	public void typedFolderListsItsCertificates() throws Exception {
		folder.newFile("a.dat");
		folder.newFile("a.ini");
		showFolder();
		JList<?> files = part("lstFiles");
		assertEquals(1, files.getModel().getSize());
		assertEquals("a.dat", files.getModel().getElementAt(0));
		assertEquals(folder.getRoot().getAbsolutePath(), this.<IniReader> part("iniSettings")
				.getValueOfSection("SETTINGS", "CERTPATH"));
	}

	/**
	 * Show a certificate: Enter on the list shows the visible IDs of the list the companion .ini
	 * chooses.
	 */
	@Test
	public void enterShowsTheCertificate() throws Exception {
		certificate("dev.dat", "long", "no");
		showFolder();
		open("dev.dat");
		assertEquals(Arrays.asList(
				Arrays.asList("1", "serial number", "SN4711"),
				Arrays.asList("2", "device type", "CTRL-7"),
				Arrays.asList("3", "firmware version", "FW0102A"),
				Arrays.asList("5", "capabilities", "true")), rows());
		assertTrue(this.<JButton> part("btnSave").isEnabled());
		assertEquals("Status: certificate shown (dev.dat, 01.12.26 10:00)", status());

		String[][] cases = { { "short", "no", "1234" }, { "long", "yes", "12356" }, { "short", "yes", "12346" } };
		for (String[] c : cases) {
			CertificateReaderTest.writeParameters(new File(folder.getRoot(), "dev.dat"), c[0], c[1]);
			open("dev.dat");
			assertEquals(c[0] + "/" + c[1], c[2], ids());
		}
	}

	/**
	 * Show a certificate: each error path shows its status and leaves "save" disabled.
	 */
	@Test
	public void errorsShowTheirStatus() throws Exception {
		certificate("good.dat", "long", "no");
		Files.write(new File(folder.getRoot(), "bad.dat").toPath(), Arrays.asList("no certificate"));
		File unknown = new File(folder.getRoot(), "unknown.dat");
		CertificateReaderTest.writeCertificate(unknown, "SN4711", "FW0999A");
		CertificateReaderTest.writeParameters(unknown, "long", "no");
		CertificateReaderTest.writeCertificate(new File(folder.getRoot(), "lonely.dat"), VALUES);
		showFolder();

		open(null);
		assertEquals("Status: no valid entry or not a certificate", status());
		assertFalse(this.<JButton> part("btnSave").isEnabled());

		String[][] cases = { { "bad.dat", "Status: no valid entry or not a certificate" },
				{ "unknown.dat", "Status: unknown firmware version" },
				{ "lonely.dat", "Status: firmware parameter file missing (lonely.ini)" } };
		for (String[] c : cases) {
			open("good.dat");
			assertTrue(this.<JButton> part("btnSave").isEnabled());
			open(c[0]);
			assertEquals(c[1], status());
			assertFalse(c[0], this.<JButton> part("btnSave").isEnabled());
		}
	}

	/**
	 * Show all: the check box appends an empty row and the hidden entries.
	 */
	@Test
	public void showAllAppendsTheHiddenEntries() throws Exception {
		certificate("dev.dat", "long", "no");
		showFolder();
		final JList<?> files = part("lstFiles");
		edt(() -> {
			Point cell = files.indexToLocation(0);
			files.dispatchEvent(new MouseEvent(files, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
					cell.x + 2, cell.y + 2, 2, false));
		});
		assertEquals("1235", ids());
		final JCheckBox showAll = part("chbShowAll");
		edt(() -> showAll.doClick());
		List<List<String>> rows = rows();
		assertEquals(7, rows.size());
		assertEquals(Arrays.asList("", "", ""), rows.get(4));
		assertEquals(Arrays.asList("4", "hardware revision", "3"), rows.get(5));
		assertEquals(Arrays.asList("7", "---", "HWA2"), rows.get(6));
		assertEquals("TRUE", this.<IniReader> part("iniSettings").getValueOfSection("SETTINGS", "SHOWALL"));
	}

	/**
	 * Change language: DEU relabels the window and shows the certificate again in DEU.
	 */
	@Test
	public void languageRelabelsTheWindow() throws Exception {
		certificate("dev.dat", "short", "no");
		showFolder();
		open("dev.dat");
		final JComboBox<?> languages = part("cmbLang");
		edt(() -> languages.setSelectedItem("DEU"));
		assertEquals("Geraetezertifikat-Leser   0.2/10", frame.getTitle());
		assertEquals("Verzeichnis wechseln", this.<JButton> part("btnChangeDir").getText());
		assertEquals("in Datei speichern", this.<JButton> part("btnSave").getText());
		assertEquals("Alle Eintraege zeigen", this.<JCheckBox> part("chbShowAll").getText());
		JTable table = part("tblOutput");
		assertEquals("Beschreibung", table.getColumnName(1));
		assertEquals("Wert", table.getColumnName(2));
		assertEquals(Arrays.asList("1", "Seriennummer", "SN4711"), rows().get(0));
		assertEquals("Status: Zertifikat angezeigt (dev.dat, 01.12.26 10:00)", status());
		assertEquals("DEU", this.<IniReader> part("iniSettings").getValueOfSection("SETTINGS", "LANGUAGE"));
	}

	/**
	 * Save to file: the table goes to name-c.txt beside the certificate.
	 */
	@Test
	public void saveWritesTheTable() throws Exception {
		certificate("dev.dat", "short", "no");
		showFolder();
		open("dev.dat");
		final JButton save = part("btnSave");
		edt(() -> save.doClick());
		String line = "==========================================================";
		String expected = String.join(System.lineSeparator(), "Device Certificate Reader dev.dat",
				"01.12.26 10:00", line, String.format("%-11s%-30s%s", "ID", "description", "value"), line,
				String.format("%-11s%-30s%s", "1", "serial number", "SN4711"),
				String.format("%-11s%-30s%s", "2", "device type", "CTRL-7"),
				String.format("%-11s%-30s%s", "3", "firmware version", "FW0102A"),
				String.format("%-11s%-30s%s", "4", "hardware revision", "3"), line);
		assertEquals(expected, new String(Files.readAllBytes(new File(folder.getRoot(), "dev-c.txt").toPath())));
		assertEquals("Status: saved to dev-c.txt", status());
	}

	/**
	 * Writes the test certificate and its companion .ini into the folder.
	 */
	private void certificate(String name, String certType, String hwa) throws Exception {
		File file = new File(folder.getRoot(), name);
		CertificateReaderTest.writeCertificate(file, VALUES);
		CertificateReaderTest.writeParameters(file, certType, hwa);
	}

	/**
	 * Types the test folder into the path field and presses Enter.
	 */
	private void showFolder() throws Exception {
		final JTextField path = part("txtDirectory");
		edt(() -> {
			path.setText(folder.getRoot().getAbsolutePath());
			pressEnter(path);
		});
	}

	/**
	 * Selects a list entry (null: none) and presses Enter on the list.
	 */
	private void open(final String name) throws Exception {
		final JList<?> files = part("lstFiles");
		edt(() -> {
			files.clearSelection();
			for (int i = 0; i < files.getModel().getSize(); i++) {
				if (files.getModel().getElementAt(i).equals(name)) {
					files.setSelectedIndex(i);
				}
			}
			pressEnter(files);
		});
	}

	/**
	 * Dispatches a pressed Enter key to a component.
	 */
	private static void pressEnter(JComponent target) {
		target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
				KeyEvent.VK_ENTER, '\n'));
	}

	/**
	 * @return the table's rows as lists of their three cells
	 */
	private List<List<String>> rows() throws Exception {
		JTable table = part("tblOutput");
		List<List<String>> rows = new ArrayList<List<String>>();
		for (int i = 0; i < table.getRowCount(); i++) {
			rows.add(Arrays.asList(table.getValueAt(i, 0).toString(), table.getValueAt(i, 1).toString(),
					table.getValueAt(i, 2).toString()));
		}
		return rows;
	}

	/**
	 * @return the IDs of the table's rows, joined
	 */
	private String ids() throws Exception {
		String ids = "";
		for (List<String> row : rows()) {
			ids += row.get(0);
		}
		return ids;
	}

	/**
	 * @return the text of the status line
	 */
	private String status() throws Exception {
		return this.<JLabel> part("lblStatus").getText();
	}

	/**
	 * Runs an action on the event thread and waits for it.
	 */
	private static void edt(Runnable action) throws Exception {
		SwingUtilities.invokeAndWait(action);
	}

	/**
	 * @return the private field of the window with this name
	 */
	@SuppressWarnings("unchecked")
	private <T> T part(String name) throws Exception {
		Field field = ReadFrame.class.getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(frame);
	}

}
