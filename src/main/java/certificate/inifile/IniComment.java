package certificate.inifile;

/**
 * 
 *	The class IniComment saves all comments of an ini file and the lines, where they were found.
 *
 */
public class IniComment {
	
	/**
	 * The constructor
	 * @param line			The line where the comment is located
	 * @param comment			The comment text
	 */
	public IniComment(int line, String comment){
		// line is the 1-based file line as counted by IniReader, and comment excludes the leading
		// ';'.
		this.line = line;
		this.comment = comment;
	}
	
	/** The Comment text */
	private String comment;
	
	/** The line where the comment is located */
	private int line;
	
	/**
	 * @return The Comment text
	 */
	public String getComment(){
		return comment;
	}
	
	/**
	 * @return The line where the comment is located
	 */
	public int getLine(){
		return line;
	}

}
