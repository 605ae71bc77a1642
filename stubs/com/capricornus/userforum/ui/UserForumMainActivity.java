/*
 * Stand-in for the user-forum SDK's main screen (outside code and server, not served here): the
 * drawer's Forum row and the rating card open it; it shows the forum's name and that the forum
 * is not reachable from here.
 */
package com.capricornus.userforum.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class UserForumMainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Forum: not reachable here");
        setContentView(text);
    }
}
