package certificate.windows;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.UIManager;

/**
 * A file chooser that lets the user pick a directory only, with button texts of the chosen language.
 */
public class JDirectoryChooser extends JFileChooser
{

	/**
	 * Simple serial version UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Creates the chooser.
	 * 
	 * @param startDirectory
	 *            the directory shown first
	 * @param okText
	 *            the text of the button that accepts the directory
	 * @param cancelText
	 *            the text of the button that cancels the dialog
	 */
	public JDirectoryChooser(File startDirectory, String okText, String cancelText)
	{
		super(startDirectory);
		// The look and feel reads the cancel text only when it builds its buttons.
		UIManager.put("FileChooser.cancelButtonText", cancelText);
		updateUI();
		UIManager.put("FileChooser.cancelButtonText", null);
		setFileSelectionMode(DIRECTORIES_ONLY);
		setApproveButtonText(okText);
	}

	/**
	 * Shows the modal dialog.
	 * 
	 * @param parent
	 *            the component the dialog is placed over
	 * @return 0 (APPROVE_OPTION) when the user chose a directory
	 */
	public int showDialog(Component parent)
	{
		return showDialog(parent, null);
	}

}
