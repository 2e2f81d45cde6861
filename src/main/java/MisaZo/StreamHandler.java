/*
 * Stream processor that registers itself with its factory once the base constructor has run, and
 * reads its whole input on demand.
 */
package MisaZo;

import java.io.IOException;
import java.io.InputStream;

public class StreamHandler extends StreamProcessor {
    public StreamHandler(InputStream inputstream, ProcessorFactory procFactory,
                         int numBufferFuncs, int numAddlBuffers, boolean useFormatter) {
        super(inputstream, procFactory, numBufferFuncs, numAddlBuffers, useFormatter);
        // Attaching happens only after super returns, so the factory receives a fully built
        // processor.
        procFactory.attach(this);
    }

    public void readAll() throws IOException {
        try {
            // Any IOException from reading is rethrown unchanged to the caller.
            readStream();
        } catch (IOException e) {
            throw e;
        }
    }
}
