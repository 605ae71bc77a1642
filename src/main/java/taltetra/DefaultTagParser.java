/*
 * Turns a reply buffer into a DefaultTagResponse through DefaultTagResponse.getRoot; the
 * overridden b sends every buffer through that parse.
 */
package taltetra;

import android.content.Context;

import java.nio.ByteBuffer;

public class DefaultTagParser extends BaseDecoder {

    @Override
    protected Object b(ByteBuffer buffer) {
        return parseDefaultTagResponse(buffer);
    }

    public DefaultTagParser(Context context) {
        super(context);
    }

    protected DefaultTagResponse parseDefaultTagResponse(ByteBuffer bytes) {
        return DefaultTagResponse.getRoot(bytes);
    }
}
