/*
 * Decodes a response buffer by reading it as a PowerResult FlatBuffers root table; parseBuffer
 * delegates to decodeResult so a subclass can change the result type.
 */
package taltetra;

import android.content.Context;

import java.nio.ByteBuffer;

/**
 * 解析缓冲
 */
public class PfBufferDecoder extends BaseDecoder {

    @Override
    protected Object parseBuffer(ByteBuffer dataBuffer) {
        return decodeResult(dataBuffer);
    }

    public PfBufferDecoder(Context ctx) {
        super(ctx);
    }

    protected PowerResult decodeResult(ByteBuffer dataBuffer) {
        return PowerResult.getRootAsPowerResult(dataBuffer);
    }


}
