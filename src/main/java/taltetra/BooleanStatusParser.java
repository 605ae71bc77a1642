/*
 * Turns an HTTP response into true only when the status is exactly 200, and closes the body either
 * way.
 */
package taltetra;

import android.util.Log;

import java.io.IOException;

public class BooleanStatusParser extends ResponseParser<Boolean> {

    @Override
    public org.zeus.ParserResult parser(HttpResponse response) {
        boolean isSuccess = response.getCode() == 200;
        try {
            // A failure to close is only logged, and the status result is still returned.
            response.getBody().close();
        } catch (IOException e) {
            Log.e("alex.SimplifyParser", "parser: ", e);
        }
        return new org.zeus.ParserResult<>(isSuccess);
    }

}
