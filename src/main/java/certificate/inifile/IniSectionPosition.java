package certificate.inifile;

/**
 * 
 *	The class IniSectionPosition saves one parameter (identifier=value) of an ini section.
 *
 */
public class IniSectionPosition {
	
	/**
	 * The constructor
	 * @param identifier		The name of the parameter
	 * @param value			The value of the parameter
	 */
	public IniSectionPosition(String identifier, String value){
		this.identifier = identifier;
		this.value = value;
	}
	
	/** The name of the parameter */
	private String identifier;
	
	/** The value of the parameter */
	private String value;
	
	/**
	 * @return The name of the parameter
	 */
	public String getIdentifier(){
		return identifier;
	}
	
	/**
	 * @return The value of the parameter
	 */
	public String getValue(){
		return value;
	}
	
	/**
	 * @param value			The new value of the parameter
	 */
	public void setValue(String value){
		this.value = value;
	}

}
