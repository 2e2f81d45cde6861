package MisaZo;

/**
 * 
 *      A pair of two objects.
 *    
 */
public class ValuePair extends ObjectPair
	{
	
	/**
	 * Initializes a new instance of the <code>ValuePair</code> class.
	 */
	public ValuePair(Object arg0, Object arg1)
		{
		super(arg0,arg1);
		}

	/**
	 * Initializes an empty pair, its objects set afterwards.
	 */
	public ValuePair()
		{
		this(null, null);
		}

	
	}
