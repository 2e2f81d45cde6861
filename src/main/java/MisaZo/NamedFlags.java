package MisaZo;

/**
 * 
 * A <code>NamedFlags</code> has both a name (a <code>String</code>) and four flags (booleans).
 */
class NamedFlags {
	
	private String name;
	private boolean flagOne;
	private boolean flagTwo;
	private boolean flagThree;
	private boolean flagFour;
	
	/**
	 * Initializes a new instance of the <code>NamedFlags</code> class.
	 */
	public NamedFlags(String name) {
		this.name = name;
		flagOne = false;
		flagTwo = false;
		flagThree = false;
		flagFour = false;
	}
	
	/**
	 * Gets the name of the <code>NamedFlags</code>.
	 * @return The name of the <code>NamedFlags</code>.
	 */
	public String getName() {
		return ((name==null)? "" : name);
	}
	
	/**
	 * Sets the name of the <code>NamedFlags</code>.
	 * @param name The name of the <code>NamedFlags</code>.
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Gets flag one.
	 * @return The value of the flag. 
	 */
	public boolean getFlagOne() {
		return flagOne;
	}
	
	/**
	 * Sets flag one.
	 * @param flagOne The value to set the flag to.
	 */
	public void setFlagOne(boolean flagOne) {
		this.flagOne = flagOne;
	}
	
	/**
	 * Gets flag two.
	 * @return The value of the flag. 
	 */
	public boolean getFlagTwo() {
		return flagTwo;
	}
	
	/**
	 * Sets flag two.
	 * @param flagTwo The value to set the flag to.
	 */
	public void setFlagTwo(boolean flagTwo) {
		this.flagTwo = flagTwo;
	}
	
	/**
	 * Gets flag three.
	 * @return The value of the flag. 
	 */
	public boolean getFlagThree() {
		return flagThree;
	}
	
	/**
	 * Sets flag three.
	 * @param flagThree The value to set the flag to.
	 */
	public void setFlagThree(boolean flagThree) {
		this.flagThree = flagThree;
	}
	
	/**
	 * Gets flag four.
	 * @return The value of the flag. 
	 */
	public boolean getFlagFour() {
		return flagFour;
	}
	
	/**
	 * Sets flag four.
	 * @param flagFour The value to set the flag to.
	 */
	public void setFlagFour(boolean flagFour) {
		this.flagFour = flagFour;
	}
	
	public String toString() {
		return getName();
	}
	
	public boolean equals(Object obj) {
		String cmpName = null;
		if(obj instanceof NamedFlags) {
			cmpName = ((NamedFlags)obj).name;
		}
		else if(obj instanceof String) {
			cmpName = ((String)obj);
		}
		if(cmpName == null && name == null) {
			return true;
		}
		else if((cmpName != null) && cmpName.equalsIgnoreCase(name)) {
			return true;
		}
		return false;
	}
}
