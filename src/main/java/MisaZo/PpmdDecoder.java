/*
 * Decodes a PPMd-compressed stream chunk by chunk as a state machine. The first call reads a
 * 16-bit header, builds and allocates the model, then falls straight into decoding. Later calls
 * keep decoding until the model reports completion, and every call after that returns false.
 * finish switches to a last pass that decodes once more from a reset model state.
 */
package MisaZo;

class PpmdDecoder extends DecoderBase {

	protected static final int STATE_START  = 0;
	protected static final int STATE_READY  = 1;
	protected static final int STATE_UNUSED = 2;
	protected static final int MAX_ORDER = 16;
	protected static final int MIN_ORDER = 1;
	protected static final int MAX_BLOCK_SIZE = 256;
	protected static final int STATE_FINISH = 14;


	private PpmdModel model;
	private long memorySize = 0;


	public PpmdDecoder(long memSize) {
		memorySize = memSize;
	}


	@Override
protected boolean decodeChunk() {
	    try {
	    	switch (state) {
	      case STATE_START:
	        // Header: low 4 bits hold the model order, the next 8 bits the allocation size
	        int hdr = input.readBits(16);
	        // For example, hdr 0x1234 gives order 5, an allocation size of 36 and a reset argument
	        // of 1.
	        int order = (hdr & 15) + 1;
	        int blockSize = ((hdr >> 4) & 0xff) + 1;
	        if ((order < 2) ||
	            (order > MAX_ORDER))
	          throw new ErrorCodeException(0x65, "Bad model order."); 

	        if ((blockSize < 1) ||
	            (blockSize > MAX_BLOCK_SIZE))
	          throw new ErrorCodeException(0x65, "Bad allocation size."); 

	        this.model = new PpmdModel(order, blockSize);
	        if (!this.model.allocate(this.memorySize - 2))
	          throw new ErrorCodeException(0x99, "Memory allocation for PPMd failed!"); 
	        this.model.reset(hdr >> 12);

	        state = STATE_READY;
	      // There is no break above, so after setup control falls through and the first chunk is
	      // decoded in the same call. A decode result of 1 marks completion and moves to state 7,
	      // and every other result returns false.
	      case STATE_READY:
	        switch (this.model.decode(this.input, this.output))
	        {
	        case 2:
	          return false;
	        case 0:
	          return false;
	        case 1:
	        	state = 7;
	            return true;
	        }
	        return false;
	      // The header must already have been read; if it has not, model is still null, and the
	      // resulting exception is caught below and reported as error 101.
	      case STATE_FINISH:
	        this.model.reset(0);
	        this.model.decode(this.input, this.output);
	        state = 7;
	        return true;
	      case 7:
	        return false;
	      }

	      throw new ErrorCodeException(199, "End of case statement!");
	    }
	    catch (ErrorCodeException err) {
	      // Error code 130 ends the call with false instead of propagating. Every other coded
	      // error, including the setup and unknown-state errors thrown above, is rethrown
	      // unchanged.
	      if (err.getErrorCode() == 130) {
	        return false;
	      }
	      throw err;
	    }
	    catch (Exception ex) {
	      throw new ErrorCodeException(101, "Error decoding compressed data.");
	    }
	  }

  @Override
  public void finish()
  {
    state = STATE_FINISH;
  }
}
