package certificate.windows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests of JDirectoryChooser, the dialog of the "change directory" button.
 */
public class JDirectoryChooserTest {

	/** The folders to choose from */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The chooser shows directories only, with the texts handed in, and answers APPROVE_OPTION and the chosen
	 * directory when approved.
	 */
	@Test
	public void approvedDialogGivesTheChosenDirectory() throws Exception {
		final File chosen = folder.newFolder("certs");
		final JDirectoryChooser chooser = new JDirectoryChooser(folder.getRoot(), "Nehmen", "Abbrechen");
		assertEquals(JFileChooser.DIRECTORIES_ONLY, chooser.getFileSelectionMode());
		List<String> texts = new ArrayList<String>();
		collectButtonTexts(chooser, texts);
		assertTrue(texts.toString(), texts.contains("Nehmen"));
		assertTrue(texts.toString(), texts.contains("Abbrechen"));

		// The dialog is modal: approve it from another thread once it shows.
		Thread approver = new Thread(() -> {
			try {
				while (true) {
					Thread.sleep(100);
					SwingUtilities.invokeAndWait(() -> {
						if (chooser.isShowing()) {
							chooser.setSelectedFile(chosen);
							chooser.approveSelection();
						}
					});
				}
			} catch (Exception e) {
				// interrupted: the dialog is closed
			}
		});
		approver.start();
		int answer = chooser.showDialog(null);
		approver.interrupt();
		assertEquals(JFileChooser.APPROVE_OPTION, answer);
		assertEquals(chosen, chooser.getSelectedFile());
	}

	/**
	 * Collects the texts of all buttons in a container.
	 */
	private static void collectButtonTexts(Container container, List<String> texts) {
		for (Component part : container.getComponents()) {
			if (part instanceof AbstractButton) {
				texts.add(((AbstractButton) part).getText());
			}
			if (part instanceof Container) {
				collectButtonTexts((Container) part, texts);
			}
		}
	}

}
