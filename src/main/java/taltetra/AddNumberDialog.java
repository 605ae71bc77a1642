/*
 * A dialog anchored to the bottom of the screen that offers up to three choices: add from
 * contacts, add by typing, or cancel. The caller chains setListener, setTitleText and the
 * show…Option methods, then calls applyLayout so that the window is sized to the rows that are now
 * visible. A click on a row that has been switched on is matched by view id to the corresponding
 * AddNumberListener method.
 */
package taltetra;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torteren.block.R;

public class AddNumberDialog extends Dialog implements View.OnClickListener{
    protected Context context;

    private View rootView;
    private View contactsView;
    private View inputView;
    private View cancelView;
    private TextView titleView;

    public interface AddNumberListener{
        void onAddFromContacts();
        void onAddFromInput();
        void  onCancel();
    }

    private AddNumberListener listener;


    public AddNumberDialog(Context context) {
        super(context, R.style.BottomDialog);
        initViews(context);
    }

    public AddNumberDialog setListener(AddNumberListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The width becomes the full screen width in pixels, and the height becomes the measured
     * height of the root view, so call this only after the wanted rows have been made visible.
     */
    private void adjustWindow() {
        Window win = getWindow();
        win.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        // measure(0, 0) passes UNSPECIFIED specs of size 0, so getMeasuredHeight reports the
        // height the content asks for, not a height imposed from outside.
        rootView.measure(0, 0);
        lp.height = rootView.getMeasuredHeight();
        win.setAttributes(lp);
    }

    private void initViews(Context context) {
        this.context = context;
        setContentView(R.layout.layout_dialog_multi_rows_bottom);
        rootView = findViewById(R.id.root);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks do nothing, and the dialog never dismisses itself here;
        // closing is up to the listener.
        if(listener == null) return;
        int id = v.getId();
        if(id == R.id.cancel){
            listener.onCancel();
        }else if (id == R.id.add_from_contacts){
            listener.onAddFromContacts();
        }else if (id == R.id.add_from_input){
            listener.onAddFromInput();
        }
    }

    public AddNumberDialog setTitleText(String text) {
        titleView = (TextView) findViewById(R.id.text_title);
        titleView.setText(text);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Each show…Option method looks up its row, registers this dialog as its click handler and
     * makes it visible. Only rows passed through one of these methods ever reach onClick.
     */
    public AddNumberDialog showContactsOption() {
        contactsView = findViewById(R.id.add_from_contacts);
        contactsView.setOnClickListener(this);
        contactsView.setVisibility(View.VISIBLE);
        return this;
    }

    public AddNumberDialog showInputOption() {
        inputView = findViewById(R.id.add_from_input);
        inputView.setOnClickListener(this);
        inputView.setVisibility(View.VISIBLE);
        return this;
    }

    public AddNumberDialog showCancelOption() {
        cancelView = findViewById(R.id.cancel);
        cancelView.setOnClickListener(this);
        cancelView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Must follow every setTitleText and show…Option call, because the window height is measured
     * once, here.
     */
    public void applyLayout() {
        adjustWindow();
    }
}
