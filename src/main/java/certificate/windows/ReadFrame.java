package certificate.windows;

import certificate.CertificateException;
import certificate.CertificateReader;
import certificate.inifile.IniReader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/*
 * This clients shows the information of the device certificate.
 */

/**
 * The main GUI.
 */
public class ReadFrame extends JFrame implements ActionListener
{

	public static final String RELEASE = "0.2/10";
	
	// Names of the sections
	public static final String SETTINGS = "SETTINGS";
	
	// Names of the settings
	public static final String CERTPATH = "CERTPATH";
	public static final String SHOWALL = "SHOWALL";
	public static final String LANGUAGE = "LANGUAGE";
	public static final String HEIGHT = "HEIGHT";
	public static final String WIDTH = "WIDTH";
	
	// Names of the parameters
	public static final String TITLE = "TITLE";
	public static final String BTNCHANGE = "BTNCHANGE";
	public static final String BTNOK = "BTNOK";
	public static final String BTNCANCEL = "BTNCANCEL";
	public static final String BTNSAVE = "BTNSAVE";
	public static final String STATUS1 = "STATUS1";
	public static final String STATUS2 = "STATUS2";
	public static final String STATUS3 = "STATUS3";
	public static final String STATUS4 = "STATUS4";
	public static final String STATUS5 = "STATUS5";
	public static final String STATUS6 = "STATUS6";
	public static final String BTNEXIT = "BTNEXIT";
	public static final String CHOOSEALL = "CHOOSEALL";
	public static final String TBLDESC = "TBLDESC";
	public static final String TBLVAL = "TBLVAL";
	public static final String LONGCERT = "LONGCERT";
	public static final String SHORTCERT = "SHORTCERT";
	public static final String LONGHIDE = "LONGHIDE";
	public static final String SHORTHIDE = "SHORTHIDE";
	public static final String HWA_LONGCERT = "HWA_LONGCERT";
	public static final String HWA_SHORTCERT = "HWA_SHORTCERT";
	public static final String HWA_LONGHIDE = "HWA_LONGHIDE";
	public static final String HWA_SHORTHIDE = "HWA_SHORTHIDE";
	
	// others
	public static final String TRUE = "TRUE";
	public static final String FALSE = "FALSE";
	public static final Color COLERR = new Color(180, 0, 0);
	public static final Color COLOK = new Color(0, 100, 0);
	public static final Color COLNORM = new Color(0, 0, 0);
	
	/**
	 * Simple serial version UID
	 */
	private static final long serialVersionUID = 1L;
	
	// GUI components
	private JPanel pnlLinks;
	private JScrollPane sclList;
	private JList lstFiles;
	private DefaultListModel listModel;
	private JTextField txtDirectory;
	private JButton btnChangeDir;
	private JPanel pnlRechts;
	private JLabel lblStatus;
	private JComboBox cmbLang;
	private DefaultComboBoxModel langModel;
	private JLabel lblLang;
	private JButton btnSave;
	private JScrollPane sclText;
	private JTable tblOutput;
	private DefaultTableModel tableModel;
	private JButton btnExit;
	private JCheckBox chbShowAll;
	
	// Others
	private IniReader iniSettings;
	private File certiFile;
	
    /**
     * Keeps a hidden line's ID and raw certificate value, so they can be listed later when "show
     * all" is on.
     */
    private class HidePosition
    {
    	String pos;
    	String val;
    	
    	public HidePosition(String position, String value)
    	{
    		pos = position;
    		val = value;
    	}
    	
    	public String getPos()
    	{
    		return pos;
    	}
    	
    	public String getVal()
    	{
    		return val;
    	}
    }

	/**
	 * Main Constructor, which initializes the whole GUI.
	 */
	public ReadFrame()
	{
		super("Device Certificate Reader");
		
		// Initialize the GUI components
		initializeComponents();

		// Read the configuration file
		iniSettings = new IniReader(new File("DeviceCertificate.ini")); 
		try {
			iniSettings.readIniFile();
		} catch (IOException e1) {
			// Display error message when the configuration does not exist
			this.setStatus("configuration file missing (DeviceCertificate.ini)");
		}
		
		// Set windows size
		try
		{
			// setSize triggers componentResized, which writes the size back into SETTINGS.
			int height = Integer.valueOf(iniSettings.getValueOfSection(SETTINGS, HEIGHT));
			int width = Integer.valueOf(iniSettings.getValueOfSection(SETTINGS, WIDTH));
			this.setSize(width, height);
		}
		catch (NumberFormatException e)
		{
			// This fallback size is used whenever HEIGHT or WIDTH is not a valid integer.
			this.setSize(700, 400);
		}

		// Finally show the frame
		this.setVisible(true);
		
		/*
		 * Fill all necessary elements with data or create them 
		 */
		// Display stored cert path and list the files
		this.txtDirectory.setText(iniSettings.getValueOfSection(SETTINGS, CERTPATH));
		// directoryChanged acts only on an existing directory. Otherwise the list stays empty and
		// the stored text is shown unchanged.
		this.directoryChanged(new File(iniSettings.getValueOfSection(SETTINGS, CERTPATH)));

        // Directory update when RETURN is pressed
        this.txtDirectory.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) 
            {
                int key = e.getKeyCode();

                if (key == KeyEvent.VK_ENTER) 
                {
                	directoryChanged(new File(txtDirectory.getText()));
                }
            }        
        });
		
        String sellang = iniSettings.getValueOfSection(SETTINGS, LANGUAGE);
        
		// Read all language keys and add them to combo box
		for (String lang : iniSettings.getSectionNames())
		{
			// 3-digit and not undefined => valid entry
			if(lang.length() == 3 && iniSettings.getValueOfSection(lang, TITLE) != IniReader.UNDEFINDED) 
			{ 
				this.langModel.addElement(lang);
			}
		}			
		// The listener is added only after the model is filled, so filling the combo box does not
		// call setLanguage or overwrite the stored LANGUAGE.
		this.cmbLang.addItemListener(new ComboListener());
		
		// Select stored language in the combo box
		for(int i = 0; i < langModel.getSize(); i++) 
		{
			// The match is case-sensitive. If no entry equals the stored language, setLanguage is
			// never called, and the buttons keep their built-in English texts.
			if(langModel.getElementAt(i).toString().equals(sellang))
			{
				cmbLang.setSelectedIndex(i); 
				// The first addElement on an empty DefaultComboBoxModel already selects index 0,
				// and the listener is added later, so selecting index 0 again changes nothing and
				// fires no SELECTED event.
				if(i == 0)
				{
					this.setLanguage(sellang); // twice because of itemListener does not catch for 0 index
				}
			}
		}		
		
		// Select stored show-all state
		if(iniSettings.getValueOfSection(SETTINGS, SHOWALL).toUpperCase().equals(TRUE))
		{
			this.chbShowAll.setSelected(true);
		}		
		
	}

	/**
	 * Used by the dbl click on an item in the list.
	 * @param index 
	 * 			the row index of the clicked item
	 * @return void
	 */
	private void listChange(int index) 
	{
		// No valid item (e.g. empty list or nothing selected)
		if (index < 0 || index >= this.listModel.getSize())
		{
			// Status texts are looked up in the section of the currently stored language.
			this.setStatus(this.iniSettings.getValueOfSection(this.iniSettings.getValueOfSection(SETTINGS, LANGUAGE), STATUS3));
			return;
		}

		// The directory is taken from the text field, not from the last listed directory, and
		// joined with "/".
		this.certiFile = new File(this.txtDirectory.getText() + "/" + listModel.getElementAt(index));
		
		if (certiFile.exists() && certiFile.isFile() && index < this.listModel.getSize()) 
		{
			this.showCertificate(certiFile);
		} 
		else
		{
			this.setStatus(this.iniSettings.getValueOfSection(this.iniSettings.getValueOfSection(SETTINGS, LANGUAGE), STATUS3));
		}
	}	
	
	/**
	 * Puts the basic elements (buttons, JList, ...) on the frame.
	 * @return void
	 */
	@SuppressWarnings({ "rawtypes" })
	private void initializeComponents()
	{
		MouseListener listListener = new MouseAdapter() 
		{
			public void mouseClicked(MouseEvent e) 
		    {
		        // Only double clicks open a file. locationToIndex returns -1 on an empty list, and
		        // listChange checks for that.
		        if ( e.getClickCount() == 2) 
		        {
		        	listChange(lstFiles.locationToIndex(e.getPoint()));
		        }
		    }			
		};
		
		KeyListener listKeyListener = new KeyAdapter()
		{
			public void keyPressed(KeyEvent k)
			{
				if(k.getKeyCode() == KeyEvent.VK_ENTER)
				{
					listChange(lstFiles.getSelectedIndex()); 
				}
			}
		};
		
		// WindowListener to save current state when closing:
	    WindowListener closeAdapter = new WindowAdapter() 
	    {
	    	public void windowClosing(WindowEvent e) 
	    	{
	            // The configuration, including size, path, language and show-all state, is written
	            // on every close. When it cannot be written, the user is told before the program ends.
	            try {
	            	iniSettings.saveIniFile();
	            } catch (IOException e1) {
	            	JOptionPane.showMessageDialog(ReadFrame.this, e1.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
	            }
	            System.exit(0);
	        }
	    };
	    
	    // ComponentListener to save the size of the main window
	    ComponentListener sizeListener = new ComponentAdapter() 
	    {
	    	public void componentResized(ComponentEvent e) 
	    	{
	    		// initializeComponents runs before the constructor creates the IniReader, so a
	    		// resize event can arrive while iniSettings is still null; it is ignored then.
	    		if(iniSettings != null)
	    		{
						iniSettings.setValueOfSection(SETTINGS, WIDTH, String.valueOf(getWidth()));
						iniSettings.setValueOfSection(SETTINGS, HEIGHT, String.valueOf(getHeight()));
	    		}
	        }
	    };
		
	    this.addWindowListener(closeAdapter);
	    this.addComponentListener(sizeListener);
	    
		listModel = new DefaultListModel();
		langModel = new DefaultComboBoxModel();
		pnlLinks = new JPanel();
		sclList = new JScrollPane();
		lstFiles = new JList(listModel);
		txtDirectory = new JTextField();
		btnChangeDir = new JButton();
		btnSave = new JButton();
		pnlRechts = new JPanel();
		sclText = new JScrollPane();
		cmbLang = new JComboBox(langModel);
		lblStatus = new JLabel();
		lblLang = new JLabel();
		btnExit = new JButton("Close");
		chbShowAll = new JCheckBox();
		
		// Listener
		this.lstFiles.addMouseListener(listListener);
		this.lstFiles.addKeyListener(listKeyListener);

		// Button actions
		this.btnChangeDir.addActionListener(this);
		this.btnSave.addActionListener(this);
		this.btnExit.addActionListener(this);
		this.chbShowAll.addActionListener(this);

		String[] titles = { "ID", "description", "value" };

		tableModel = new DefaultTableModel(titles, 0) 
		{
			private static final long serialVersionUID = 1L;
			public boolean isCellEditable(int row, int column) 
			{
				return false;
			}
		};

		tblOutput = new JTable(tableModel);

		sclList.setViewportView(lstFiles);

		// The buttons/labels/status/text
		btnChangeDir.setText("change directory");

		btnSave.setText("save to file");
		btnSave.setEnabled(false);
		
		lblLang.setText("Language:");
		chbShowAll.setText("Show all entries");
		
		// This array sets the Tab order, and the focus policy wraps around at both ends.
		JComponent order[] = { txtDirectory, btnChangeDir, lstFiles, chbShowAll, btnSave, cmbLang, btnExit };
	
		FocusTraversalPolicy policy = new FocusTraversalPolicy () 
		{
		  List <JComponent> list;

		  { // Constructor of the anonymous instance
		    list = Arrays.asList(order);
		  }

		  public Component getFirstComponent(Container focusCycleRoot) 
		  {
		    return order[0]; 
		  }

		  public Component getLastComponent(Container focusCycleRoot) 
		  {
		    return order[order.length - 1]; 
		  }

		  // This is tricky: implement the logic to get the component after the selected one
		  public Component getComponentAfter(Container focusCycleRoot,
		    Component aComponent) 
		  {
		    // indexOf gives -1 for a component outside the order array, so focus moves to order[0]
		    // (txtDirectory).
		    int index = list.indexOf (aComponent);
		    // From the last component, btnExit at index 6, (6 + 1) % 7 = 0 wraps back to
		    // txtDirectory.
		    return order[(index + 1) % order.length];
		  }

		  public Component getComponentBefore(Container focusCycleRoot,
		    Component aComponent) 
		  {
		    // For a component outside the order array, index is -1, giving (-1 - 1 + 7) % 7 = 5,
		    // which is cmbLang.
		    int index = list.indexOf (aComponent);
		    // Adding order.length keeps the operand non-negative, so from index 0 the result is (0
		    // - 1 + 7) % 7 = 6, wrapping to btnExit.
		    return order[(index - 1 + order.length) % order.length];
		  }

		  public Component getDefaultComponent(Container focusCycleRoot) 
		  {
		    return order[0]; 
		  }

		@Override
		public Component getInitialComponent(Window window) 
		{
			return order[0]; 
		}
		};
		
		this.setFocusTraversalPolicy(policy);
		this.setFocusCycleRoot(true);
		
		GroupLayout pnlLinksLayout = new GroupLayout(pnlLinks);
		pnlLinks.setLayout(pnlLinksLayout);
		pnlLinksLayout
				.setHorizontalGroup(pnlLinksLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(GroupLayout.TRAILING, txtDirectory,
								GroupLayout.DEFAULT_SIZE, 206, Short.MAX_VALUE)
						.add(btnSave, GroupLayout.DEFAULT_SIZE, 206,
								Short.MAX_VALUE)
						.add(sclList, GroupLayout.DEFAULT_SIZE, 206,
								Short.MAX_VALUE)
						.add(btnChangeDir, GroupLayout.DEFAULT_SIZE, 206,
								Short.MAX_VALUE));
		pnlLinksLayout
				.setVerticalGroup(pnlLinksLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(pnlLinksLayout
								.createSequentialGroup()
								.addContainerGap()
								.add(txtDirectory, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.RELATED)
								.add(btnChangeDir)
								.addPreferredGap(LayoutStyle.UNRELATED)
								.add(sclList, GroupLayout.DEFAULT_SIZE, 390,
										Short.MAX_VALUE)
								.add(18, 18, 18).add(btnSave)));

		sclText.setViewportView(tblOutput);

		GroupLayout pnlRechtsLayout = new GroupLayout(pnlRechts);
		pnlRechts.setLayout(pnlRechtsLayout);
		pnlRechtsLayout
				.setHorizontalGroup(pnlRechtsLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(pnlRechtsLayout
								.createSequentialGroup()
								.addContainerGap(171, Short.MAX_VALUE)
								.add(lblLang, GroupLayout.PREFERRED_SIZE, 65,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.RELATED)
								.add(cmbLang, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addContainerGap())
						.add(GroupLayout.TRAILING,
								pnlRechtsLayout
										.createSequentialGroup()
										.addContainerGap()
										.add(chbShowAll, GroupLayout.DEFAULT_SIZE, 209, Short.MAX_VALUE)
										.addPreferredGap(LayoutStyle.UNRELATED)
										.add(btnExit, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE))
						.add(sclText, GroupLayout.DEFAULT_SIZE, 306,
								Short.MAX_VALUE)
						.add(pnlRechtsLayout
								.createSequentialGroup()
								.addContainerGap()
								.add(lblStatus, GroupLayout.DEFAULT_SIZE, 286,
										Short.MAX_VALUE).addContainerGap()));
		pnlRechtsLayout
				.setVerticalGroup(pnlRechtsLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(pnlRechtsLayout
								.createSequentialGroup()
								.addContainerGap()
										.add(pnlRechtsLayout.createParallelGroup(
												GroupLayout.BASELINE)
												.add(cmbLang, 
														GroupLayout.PREFERRED_SIZE, 
														GroupLayout.DEFAULT_SIZE, 
														GroupLayout.PREFERRED_SIZE)
												.add(lblLang))
								.addPreferredGap(LayoutStyle.UNRELATED)
								.add(lblStatus, GroupLayout.PREFERRED_SIZE, 14,
										GroupLayout.PREFERRED_SIZE)
								.add(18, 18, 18)
								.add(sclText, GroupLayout.DEFAULT_SIZE, 387,
										Short.MAX_VALUE)
								.add(18, 18, 18)
								.add(pnlRechtsLayout.createParallelGroup(GroupLayout.BASELINE)
										.add(btnExit)
										.add(chbShowAll))
										));

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.LEADING).add(
				layout.createSequentialGroup()
						.addContainerGap()
						.add(pnlLinks, GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE).add(18, 18, 18)
						.add(pnlRechts, GroupLayout.DEFAULT_SIZE,
								GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(
				GroupLayout.LEADING).add(
				GroupLayout.TRAILING,
				layout.createSequentialGroup()
						.addContainerGap()
						.add(layout
								.createParallelGroup(GroupLayout.TRAILING)
								.add(GroupLayout.LEADING, pnlRechts,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)
								.add(GroupLayout.LEADING, pnlLinks,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE))
						.addContainerGap()));
		
	}
	
	/**
	 * Shows the content of a certificate in the table.
	 * 
	 * @param certfile
	 *            the certificate to show
	 * @return void
	 */
	private void showCertificate(File certfile) 
	{
		CertificateReader readCert = new CertificateReader(certfile);
		
		String langkey = iniSettings.getValueOfSection(SETTINGS, LANGUAGE); // Get current language

		// Clear the tables body
		this.clearTable();

		// Read the certificate content
		try 
		{
			
			// This placeholder stays as the firmware name when no section matches any certificate
			// line.
			String pName = IniReader.UNDEFINDED;

			ArrayList<String> lines = readCert.getCertificate(); // Insert all
																	// lines of cert
																	// into an Array

			ArrayList<HidePosition> hidden = new ArrayList<HidePosition>();

			// Find the firmware version section matching a certificate line
			for(String entry : lines)
			{
				if(entry.length() > 1)
				{
					// Entries of length 0 or 1 are compared unchanged. For example, the line
					// "FW12x" becomes "FW12" and matches a section named "FW12".
					entry = entry.substring(0, entry.length()-1); // strip the last character
				}
				
				for(String sectionname : iniSettings.getSectionNames())
				{
					// Sections with 3-character names are languages and are never taken as
					// firmware sections. When several lines match, the last match wins because
					// pName is overwritten.
					if(!sectionname.equals(SETTINGS)
							&& sectionname.length() != 3 // no language ID's
							&& sectionname.equals(entry))
					{
						pName = sectionname;
					}
				}
			}
			
			// If no line matched, pName is still the "undefined" placeholder, and the certificate
			// is reported as unknown firmware (STATUS5).
			if(iniSettings.sectionExists(pName)) // Firmware Version is known because a section for it exists
			{
				
				String laengeString = null;
				String hideString = null;
				String zeitstempel = null;
				String[] laengevalues = null;
				String[] verstecken = null;
				
				// Check for Capabilities and HWA validiy
				boolean hasCapabilities = false;
				try {
					hasCapabilities = readCert.hasCapabilities();
				} catch (CertificateException ce) {
					setStatus(iniSettings.getValueOfSection(langkey, STATUS6)
							+ " (" + certfile.getName().substring(0, certfile.getName().length()-3)
							+ "ini" + ")", COLERR);
					this.btnSave.setEnabled(false);
					return;
				}

				boolean hasHWA = false;
				try {
					hasHWA = readCert.hasHWA();
				} catch (CertificateException ce) {
					setStatus(iniSettings.getValueOfSection(langkey, STATUS6)
							+ " (" + certfile.getName().substring(0, certfile.getName().length()-3)
							+ "ini" + ")", COLERR);
					this.btnSave.setEnabled(false);
					return;
				}
				
				// Capabilities select the LONG keys, otherwise SHORT. HWA adds the HWA_ prefix, so
				// there are four possible key pairs.
				if (hasCapabilities)
				{
					if(hasHWA)
					{
						laengeString = this.iniSettings.getValueOfSection(pName, HWA_LONGCERT);
						hideString = this.iniSettings.getValueOfSection(pName, HWA_LONGHIDE);
					} else {
						laengeString = this.iniSettings.getValueOfSection(pName, LONGCERT);
						hideString = this.iniSettings.getValueOfSection(pName, LONGHIDE);
					}

				} else {
					if(hasHWA)
					{
						laengeString = this.iniSettings.getValueOfSection(pName, HWA_SHORTCERT);
						hideString = this.iniSettings.getValueOfSection(pName, HWA_SHORTHIDE);
					} else {
						laengeString = this.iniSettings.getValueOfSection(pName, SHORTCERT);
						hideString = this.iniSettings.getValueOfSection(pName, SHORTHIDE);
					}
				}

				// The entries in laengevalues are the IDs of the certificate lines in order. Entry
				// i labels lines.get(i).
				laengevalues = this.getFormatStringValues(laengeString);
				verstecken = this.getFormatStringValues(hideString);
				
				// Write certificate lines to table
				for (int i = 0; i < laengevalues.length; i++) 
				{
					if (i < lines.size()) 
					{
						// Hide the section when specified positions contains this position
						if (arrayContains(verstecken, laengevalues[i]) || laengevalues[i] == IniReader.UNDEFINDED) 
						{
							hidden.add(new HidePosition(laengevalues[i],
									lines.get(i)));
						} 
						else
						{ // else add to table
							addTableRow(laengevalues[i],
									this.iniSettings.getValueOfSection(pName, langkey+laengevalues[i]),
									lines.get(i));
						}
					}
				}
				
				if(chbShowAll.isSelected() && hidden.size() >= 1 && pName != IniReader.UNDEFINDED)
				{
					// An empty row separates the visible entries from the hidden ones appended
					// below.
					addTableRow("", "", "");
					Iterator<HidePosition> it = hidden.iterator();
					while(it.hasNext())
					{
						HidePosition hp = it.next();
						String temp = iniSettings.getValueOfSection(pName, langkey+hp.getPos());
						if(temp != IniReader.UNDEFINDED)
						{
							addTableRow(hp.getPos(), temp,
									hp.getVal());
						}
						else // if no description is found
						{
							addTableRow(hp.getPos(), "---",
									hp.getVal());
						}
					}
				}

				try {
					zeitstempel = readCert.getDateTime();
				} catch (IOException e) {
					// This placeholder timestamp is used when the certificate date cannot be read.
					zeitstempel = "??.??.??";
				}
				
				// Set status message with file name and timestamp
				this.setStatus(	this.iniSettings.getValueOfSection(langkey, STATUS2)
						+ " (" + certfile.getName() + ", " 
						+ zeitstempel + ")");

				// Saving is enabled only after a certificate has been displayed successfully.
				// Every error path disables it.
				this.btnSave.setEnabled(true);
			} 
			else // Firmware version is unknown
			{
				this.setStatus(this.iniSettings.getValueOfSection(langkey, STATUS5), COLERR);
				this.btnSave.setEnabled(false);
				return;
			}

		} catch (CertificateException e) {
			this.setStatus(this.iniSettings.getValueOfSection(langkey, STATUS3), COLERR);
			this.btnSave.setEnabled(false);
		}
	}

	/**
	 * Add new row to the table.
	 * 
	 * @param id
	 *            the ID of the new line
	 * @param descripton
	 *            the description of the new line
	 * @param value
	 *            the value of the new line
	 * @return void
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void addTableRow(String id, String descripton, String value)
	{
		Vector row = new Vector();
		row.add(id);
		row.add(descripton);
		row.add(value);
		tableModel.addRow(row);
	}

	/**
	 * Remove all rows from the table.
	 * @return void
	 */
	private void clearTable() 
	{
		// Rows are removed from the last to the first, so the indexes still to be removed never
		// shift.
		for (int i = tableModel.getRowCount() - 1; i >= 0; i--) 
		{
			tableModel.removeRow(i);
		}
	}
	
	/**
	 * Check if an array of String contains a specific Element.
	 * 
	 * @param array
	 *            the array to search in
	 * @param contains
	 *            the element to find
	 * @return true if the array contains the element, otherwise false
	 */
	private boolean arrayContains(String[] array, String contains) 
	{
		boolean containsvalue = false;

		// All items are compared, with no early exit. An empty array gives false.
		for (String item : array) 
		{
			if (item.equals(contains)) 
			{
				containsvalue = true;
			}
		}

		return containsvalue;
	}
	
	/**
	 * Splits the input comma sepearted list into an array, 
	 * also supports strings with - (e.g.: 5-10 returns 5,6,7,8,9,10).
	 * 
	 * @param positionString
	 *            the string which comtains a list of numbers (and -)
	 * @return the splitted array
	 */
	private String[] getFormatStringValues(String positionString) 
	{
		ArrayList<String> positions = new ArrayList<String>();

		// "1-3,7" gives ["1","2","3","7"]. Both bounds are parsed before the first add, so a
		// non-numeric range adds nothing. "10-5" adds nothing, and "5-" or "1-2-3" are dropped.
		// Parts without "-" are kept as they are, including spaces, and an empty input gives one
		// empty entry.
		for (String position : positionString.split(",")) 
		{
			if (position.contains("-")) 
			{
				String[] range = position.split("-");
				if (range.length == 2) 
				{
					try {
						for (int n = Integer.valueOf(range[0]); n <= Integer.valueOf(range[1]); n++) 
						{
							positions.add(String.valueOf(n));
						}
					} catch (NumberFormatException e) {
						// nothing
					}

				}
			} 
			else
			{
				positions.add(position);
			}
		}

		return positions.toArray(new String[positions.size()]);
	}
	
	/**
	 * Changes the displayed language and refresh's the displayed certificate in
	 * the new language.
	 * 
	 * @param langkey
	 *            new language
	 * @return void
	 */
	private void setLanguage(String langkey) 
	{
		btnChangeDir.setText(this.iniSettings.getValueOfSection(langkey, BTNCHANGE));
		btnSave.setText(this.iniSettings.getValueOfSection(langkey, BTNSAVE));
		// RELEASE is appended to the translated window title.
		this.setTitle(this.iniSettings.getValueOfSection(langkey, TITLE) + "   " + RELEASE);
		chbShowAll.setText(this.iniSettings.getValueOfSection(langkey, CHOOSEALL));
		btnExit.setText(this.iniSettings.getValueOfSection(langkey, BTNEXIT));
		
		String tabDesc = this.iniSettings.getValueOfSection(langkey, TBLDESC);
		String tabVal = this.iniSettings.getValueOfSection(langkey, TBLVAL);
		
		// setColumnIdentifiers rebuilds the table columns, so the preferred widths must be set
		// afterwards or they are lost.
		tableModel.setColumnIdentifiers(new String[]{"ID", tabDesc, tabVal});
		this.tblOutput.getColumnModel().getColumn(0).setPreferredWidth(10);
		this.tblOutput.getColumnModel().getColumn(1).setPreferredWidth(200);
		this.tblOutput.getColumnModel().getColumn(2).setPreferredWidth(160);

		if(this.certiFile != null)
		{
			this.showCertificate(this.certiFile); // "Refresh" the displayed certificate
		}
		else
		{
			// The status text is looked up with the stored LANGUAGE value, not with the
			// upper-cased langkey argument.
			this.setStatus(this.iniSettings.getValueOfSection(this.iniSettings.getValueOfSection(SETTINGS, LANGUAGE), STATUS1));
		}
	}

	/**
	 * Saves the current table as txt file (the first line of the txt file will contain the file name).
	 * 
	 * @return void
	 */
	private void saveToFile() 
	{
		int stringLength;
		int sizeSpace1 = 10;
		int sizeSpace2 = 40;

		String line = "";

		// Without a displayed certificate, nothing is written.
		if(this.certiFile != null)
		{
			CertificateReader reader = new CertificateReader(this.certiFile);
	
			// The text file path comes from the certificate reader. On an IOException the
			// status line shows its message.
			try (FileWriter fw = new FileWriter(reader.getTxtPath()); BufferedWriter bw = new BufferedWriter(fw)) {
				String langkey = this.iniSettings.getValueOfSection(SETTINGS, LANGUAGE); // Get current language
	
				bw.write(this.iniSettings.getValueOfSection(langkey, TITLE) + " " + this.certiFile.getName() + IniReader.newline);
				bw.write(reader.getDateTime() + IniReader.newline);
				bw.write("==========================================================" + IniReader.newline);				
	
				line += "ID"; // add ID to line
				stringLength = line.length();
				// The loop runs sizeSpace1 - length + 1 times, so "ID" gets 9 spaces and the first
				// column is 11 characters wide. A value of 11 or more characters gets no padding.
				for (int k = 0; k <= sizeSpace1 - stringLength; k++) 
				{
					line += " ";
				}
	
				line += this.iniSettings.getValueOfSection(this.iniSettings.getValueOfSection(SETTINGS, LANGUAGE), TBLDESC);
				stringLength = line.length();
				// The length includes the first column, so the line is padded to 41 characters in
				// total before the value column starts.
				for (int k = 0; k <= sizeSpace2 - stringLength; k++) 
				{
					line += " ";
				}
				
				line += this.iniSettings.getValueOfSection(this.iniSettings.getValueOfSection(SETTINGS, LANGUAGE), TBLVAL);			
				bw.write(line + IniReader.newline);
				bw.write("==========================================================" + IniReader.newline);
	
				line = "";
	
				// Go through the lines of the table
				for (int i = 0; i < this.tableModel.getRowCount(); i++) 
				{
					// Go through the columns of the table
					for (int j = 0; j < tableModel.getColumnCount(); j++) 
					{
						switch (j) {
						case 0:
							line += this.tableModel.getValueAt(i, j);
							stringLength = line.length();
							// This uses the same padding as the header: the ID column is padded to
							// 11 characters.
							for (int k = 0; k <= sizeSpace1 - stringLength; k++) 
							{
								line += " ";
							}
							break;
						case 1:
							line += this.tableModel.getValueAt(i, j);
							stringLength = line.length();
							// The description is padded so that the value starts at character 42,
							// matching the header line.
							for (int k = 0; k <= sizeSpace2 - stringLength; k++) 
							{
								line += " ";
							}
							break;
						case 2:
							line += this.tableModel.getValueAt(i, j);
							break;
						}
					}
					bw.write(line + IniReader.newline);
					line = "";
				}
	
				bw.write("==========================================================");
				bw.close();
				fw.close();
	
				this.setStatus(this.iniSettings.getValueOfSection(this.iniSettings.getValueOfSection(SETTINGS, LANGUAGE),STATUS4) + " " + reader.getTxtPath().getName(), COLOK);
			
			} catch (IOException e) {
	
				this.setStatus(e.getMessage(), COLERR);
			}
		}
	}
	
	/**
	 * Shows the given directory and lists its certificate files.
	 */
	private void directoryChanged(File selected)
	{

		if(selected.isDirectory())
		{
			this.txtDirectory.setText(selected.getAbsolutePath());
			this.listModel.clear();
			// The path is saved to the settings as soon as a valid directory is chosen.
			this.iniSettings.setValueOfSection(SETTINGS, CERTPATH, selected.getAbsolutePath()); // Always save changes
			
			for(File temp: CertificateReader.getCertificationFiles(selected.getAbsolutePath(), "dat"))
			{
				listModel.addElement(temp.getName());
			}
			
		}
	}

	/**
	 * Puts a message into the status line of the GUI.
	 * @param text 
	 * 	text to display 
	 * @return void
	 */
	private void setStatus(String text) 
	{
		this.setStatus(text, COLNORM);
	}
	
	/**
	 * Puts a message into the status line of the GUI.
	 * @param text 
	 * 	text to display
	 * @param col
	 * 	color of the text
	 * @return void
	 */
	private void setStatus(String text, Color col) 
	{
		lblStatus.setForeground(col);
		this.lblStatus.setText("Status: " + text);
	}
	

	@Override
	public void actionPerformed(ActionEvent ae) 
	{
		if (ae.getSource().equals(this.btnChangeDir)) 
		{
			String btnOk = this.iniSettings.getValueOfSection(this.iniSettings.getValueOfSection(SETTINGS, LANGUAGE), BTNOK);
			String btnCancel = this.iniSettings.getValueOfSection(this.iniSettings.getValueOfSection(SETTINGS, LANGUAGE), BTNCANCEL);
			JDirectoryChooser dirChoose;
			
			if (new File(this.txtDirectory.getText()).isDirectory()) 
			{
				// Create dir chooser with stored path
				dirChoose = new JDirectoryChooser(new File(this.txtDirectory.getText()), btnOk, btnCancel);
			} 
			else
			{
				// Create default standard ("C:/") dir chooser because stored path was not correct
				dirChoose = new JDirectoryChooser(new File("C:/"), btnOk, btnCancel);
			}

			dirChoose.setSize(400, 300);

			// Only when selection was successfull
			if (dirChoose.showDialog(this) == JDirectoryChooser.APPROVE_OPTION) 
			{
				File selected = dirChoose.getSelectedFile();
				if (selected.isDirectory())
				{
					// The table is cleared and saving disabled, but certiFile keeps the old file,
					// so a language change or show-all toggle shows it again.
					this.clearTable();
					this.btnSave.setEnabled(false);					
					this.directoryChanged(selected);

				}
			}
		} 
		else if (ae.getSource().equals(this.btnSave)) 
		{
			this.saveToFile();
		} 
		else if (ae.getSource().equals(this.btnExit)) {
			// Close and save configuration
			try {
				this.iniSettings.saveIniFile();
			} catch (IOException e) {
				JOptionPane.showMessageDialog(this, e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
			}
			System.exit(0);
		}
		else if(ae.getSource().equals(this.chbShowAll))
		{
			if(chbShowAll.isSelected()) // Save show all selection
			{
				this.iniSettings.setValueOfSection(SETTINGS, SHOWALL, TRUE);
			}
			else
			{
				this.iniSettings.setValueOfSection(SETTINGS, SHOWALL, FALSE);
			}
			
			// The table is rebuilt so the hidden entries appear or disappear at once.
			if(this.certiFile != null) // Refresh content if a file is selected
			{
				this.showCertificate(this.certiFile);
			}
		}
	}
	
	// Combo box listener for language change
	private class ComboListener implements ItemListener
	{

		@Override
		public void itemStateChanged(ItemEvent ie) 
		{
			if(ie.getStateChange() == ItemEvent.SELECTED)
			{
				// The item is saved to LANGUAGE exactly as shown, but setLanguage receives it
				// upper-cased. Lookups that read LANGUAGE back from the settings use the
				// unconverted value.
				String choice = ((JComboBox) ie.getSource()).getSelectedItem().toString();
				iniSettings.setValueOfSection(SETTINGS, LANGUAGE, choice); // Save new language
				setLanguage(choice.toUpperCase());
			}

		}
		
	}

}
