/*
 * Holds one named ini section as identifier/value positions kept in the order they were added.
 */
package certificate.inifile;

import java.util.ArrayList;

public class IniSection {
	
	public IniSection(String name){
		this.name = name;
	}
	
	private String name;
	private ArrayList<IniSectionPosition> positions = new ArrayList<IniSectionPosition>();
	
	public String getName(){
		return name;
	}
	
	public int getNumberOfPositions(){
		return positions.size();
	}
	
	/**
	 * Returns null for an index at or past the size instead of throwing; a negative index still
	 * throws from the list.
	 */
	public IniSectionPosition getPosition(int position){
		if(position < positions.size()){
			return positions.get(position);
		}
		else{
			return null;
		}
		
	}
	
	public void addPosition(String identifier, String value){
		positions.add(new IniSectionPosition(identifier, value));	
	}

}
