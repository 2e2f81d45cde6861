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
	public ValuePair(Object first, Object second)
		{
		super(first,second);
		}

	/**
	 * Initializes an empty pair, its objects set afterwards.
	 */
	public ValuePair()
		{
		this(null, null);
		}

	
	}
