/*
 * Turns a reply buffer into a CheckNumResponse through CheckNumResponse.getRoot; the overridden b
 * sends every buffer through that parse.
 */
package taltetra;

import android.content.Context;

import java.nio.ByteBuffer;

public class CheckNumParser extends BaseDecoder {

    @Override
    protected Object b(ByteBuffer buffer) {
        return parseCheckNumResponse(buffer);
    }

    public CheckNumParser(Context context) {
        super(context);
    }

    protected CheckNumResponse parseCheckNumResponse(ByteBuffer bytes) {
        return CheckNumResponse.getRoot(bytes);
    }
}
