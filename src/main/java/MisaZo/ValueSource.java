package MisaZo;

//represents a value source
interface ValueSource {
	//flag to determine whether there is a value
	public boolean hasValue();
	
	//gets the value
	public Object getValue();
}
