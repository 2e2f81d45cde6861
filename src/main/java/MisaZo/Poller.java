/*
 * Poller overrides poll to call the inherited g, and sets i false when constructed.
 */
package MisaZo;

/**
 * <p>Used internally.</p>
 */
class Poller extends AsnElement {

	@Override
	protected void poll()
	{
		g();		
	}

	public Poller()
	{
		i = false;
			
	}
	
}
