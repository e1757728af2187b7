package certificate.inifile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 
 * The IniReader class reads the parameters of an ini file, saves them and writes data in the same ini file.
 * 
 *
 */
public class IniReader {

	/**
	 * The Constructor
	 * @param iniFile           The File that shall be read
	 */
	public IniReader(File iniFile) {
		 iniSpaces = new ArrayList<Integer>();
		 iniComments = new ArrayList<IniComment>();
		 iniSections = new ArrayList<IniSection>();
		 this.iniFile = iniFile;
	}

	/**
	 * 	 contains the empty lines of an ini file
	 */
	private ArrayList<Integer> iniSpaces  = null;
	
	/**
	 * 	contains the comments of an ini file
	 */
	private ArrayList<IniComment> iniComments  = null;
	
	/**
	 * 	All sections with their parameter
	 */
	private ArrayList<IniSection> iniSections = null;
	
	/**
	 * 	The ini file
	 */
	private File iniFile = null;	
	
	/**
	 * 	value of a parameter, which is returned, if the parameter doesn't exist
	 */
	public static final String UNDEFINDED = "undefined";

	/**
	 * Every line saveIniFile writes ends with this, so line endings follow the platform, not the
	 * file read.
	 */
	public static String newline = System.getProperty("line.separator");
	/**
	 * Reads the ini file and saves all parameters, comments and empty lines
	 * @throws IOException
	 */
	public void readIniFile() throws IOException {
		FileReader fr = new FileReader(iniFile);
		BufferedReader br = new BufferedReader(fr);
		int linecount = 0;
				String line = null;
		String restofline = null;
		IniSection newSection = null;
		boolean sectionopened = false;
		// linecount is 1-based and counts every line, so stored comment and blank positions match
		// file lines.
		while ((line = br.readLine()) != null) {
			linecount++;
			// A one-character line is kept only if it is ";", and then as a blank line. Any other
			// single character is dropped.
			if(line.length() >= 2){
				if (line.substring(0, 1).equals(";")) {
				
					iniComments.add(new IniComment(linecount, line.substring(1,
							line.length())));
	
				}				
				else if (line.substring(0, 1).equals("[")
						&& line.substring(line.length() - 1, line.length())
								.equals("]")) {
					restofline = line.substring(1, line.length() - 1);
					if (sectionopened && (newSection != null)) {
						iniSections.add(newSection);
					}
					// Section names and keys are stored uppercase so lookups ignore case. Values
					// keep their case.
					newSection = new IniSection(restofline.toUpperCase());
					sectionopened = true;
					
				} else if (line.contains("=") && newSection != null) {
	
					// split drops trailing empty strings, so "KEY=" has length 1 and is skipped.
					// "A=b=c" stores only "b". Key lines before the first section are dropped.
					String[] position = line.split("=");
					if (position.length >= 2)
						newSection.addPosition(position[0].toUpperCase(),
								position[1]);
	
				} 
			}
			else if(line.length() == 1){
				if(line.substring(0, 1).equals(";")){
					iniSpaces.add(linecount);
				}
			}
			else if(line.length() == 0){
				iniSpaces.add(linecount);
			}
		

		}
		// The last section has no following header, so it is added here.
		if (newSection != null) {
			iniSections.add(newSection);
		}
		// The lists are never cleared, so a second call appends duplicate sections.
		br.close();
		fr.close();
	}

	/**
	 * @return An Array of all sections of the ini file
	 */
	public String[] getSectionNames() {
		
		String[] names = new String[iniSections.size()];
		int counter = 0;
		for(IniSection se: iniSections){
			names[counter] = se.getName();
			counter++;
		}
		return names;

	}

	/**
	 * @param section
	 *            The name of the section
	 * @param identifier
	 *            The name of the parameter
	 * @return The value of the parameter or UNDEFINDED if the parameter wasn't found
	 */
	public String getValueOfSection(String section, String identifier) {
		for(IniSection se: iniSections){
			// The first matching key wins, scanning sections in read order.
			if(se.getName().equals(section.toUpperCase())){
				for(int i = 0; i < se.getNumberOfPositions(); i++){
					if(se.getPosition(i).getIdentifier().equals(identifier.toUpperCase())){
						return se.getPosition(i).getValue();
					} 
				}
			} 
		}
		return UNDEFINDED;

	}

	/**
	 * @param section
	 *            The name of the section in the ini file
	 * @return True if this section exists
	 */
	public boolean sectionExists(String section) {
		for(IniSection se: iniSections){
			if(se.getName().equals(section.toUpperCase())){
				return true;
			}
		}
		return false;

	}

	/**
	 * Adds a new ini section 
	 * @param section The IniSection object which shall be added
	 */
	public void addSection(IniSection section) {
		iniSections.add(section);

	}

	/**
	 * Changes the value of an existing parameter
	 * @param section			The name of the section in which the parameter is located
	 * @param identifier			The name of the parameter which the value shall be changed
	 * @param newValue				The new value of the parameter
	 * @return					True if the parameter and the value were found
	 */
	public boolean setValueOfSection(String section, String identifier, String newValue) {
		boolean status = false;
		// Unlike the getter, this updates every match, including duplicates.
		for(IniSection se: iniSections){
			if(se.getName().equals(section.toUpperCase())){
				for(int i = 0; i < se.getNumberOfPositions(); i++){
					if(se.getPosition(i).getIdentifier().equals(identifier.toUpperCase())){
						se.getPosition(i).setValue(newValue);
						status = true;
					} 
				}
			} 
		}
		
		return status;
	}

	/**
	 * Prints all sections and their parameters to the console
	 */
	public void printIniToConsole() {
		for(IniSection se: iniSections){
			System.out.println("[" + se.getName() + "]");
			for(int i = 0; i < se.getNumberOfPositions(); i++){
				System.out.println(se.getPosition(i).getIdentifier() + "=" + se.getPosition(i).getValue());
			}
		}
		
	}

	/**
	 * Write all data in the ini file 
	 * @throws IOException
	 *             If the file could not be written
	 */
	public void saveIniFile() throws IOException {
		// count is the number of lines written so far. count + 1 is the next output line, checked
		// against stored comment and blank positions.
		int count = 0;
		String temp = null;
		try(FileWriter fw = new FileWriter(iniFile); BufferedWriter bw = new BufferedWriter(fw)){
			for(IniSection se: iniSections){
				// Comments and blanks return to their original line numbers only while sections
				// and keys are written back in read order.
				while((temp = writeCommentsAndBlanks(count + 1)) != null){
					bw.write(temp);
					count++;
				}
				count++;
			bw.write("[" + se.getName() + "]" + newline);
				while((temp = writeCommentsAndBlanks(count + 1)) != null){
					bw.write(temp);
					count++;
				}
				for(int i = 0; i < se.getNumberOfPositions(); i++){
					while((temp = writeCommentsAndBlanks(count + 1)) != null){
						bw.write(temp);
						count++;
					}
					count++;
					bw.write(se.getPosition(i).getIdentifier() + "=" + se.getPosition(i).getValue() + newline);
				}
			}
			// Comments and blanks after the last key follow it.
			while((temp = writeCommentsAndBlanks(count + 1)) != null){
				bw.write(temp);
				count++;
			}
		}
	
	}
	
	/**
	 * Writes the comments and blank in this line to an String 
	 * @param line											The line that shall be compared
	 * @return												The Comment Text, a blank String or null if there was no comment or blank there
	 */
	private String writeCommentsAndBlanks(int line){
			String ergebnis = null;
			for(IniComment ic: iniComments){
				if(ic.getLine() == line){
					// When comments share a line, the last one wins, and a comment takes
					// precedence over a blank.
					ergebnis = ";" + ic.getComment() + newline;
				}
			}
			if(ergebnis == null){
				for(Integer space: iniSpaces){
					// space is unboxed here, so this compares values.
					if(space == line){
						ergebnis = newline;
					}
				}
				
			}
			
			return ergebnis;
			
			
	}
}
