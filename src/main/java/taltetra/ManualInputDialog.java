/*
 * A dialog with a single text field and cancel and submit buttons. onTextChanged enables submit
 * and colours the divider only while the field holds text. show clears the field and, 100 ms
 * later, focuses it and opens the soft keyboard; dismiss hides the keyboard first. Submit passes
 * the field's text to the listener exactly as typed.
 */
package taltetra;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.torteren.block.R;

public class ManualInputDialog extends Dialog implements TextWatcher, View.OnClickListener {
    protected Context context;

    EditText inputEdit;
    View dividerView;
    TextView infoText;
    TextView bigTitleText;
    private View cancelView;
    private View submitView;
    private ManualInputListener listener;

    public ManualInputDialog(Context context){
        super(context, R.style.dialog);
        initViews(context);
    }

    @Override
    public void show() {
        super.show();
        // setText runs the text watcher, so a reused dialog opens with an empty field, a disabled
        // submit button and the unselected divider colour.
        inputEdit.setText("");
        // The Handler created here uses the looper of the thread calling show, and the focus
        // request runs 100 ms after the window is shown.
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        focusInput();
                    }
                },
                100);
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before super.dismiss, while the field still has a window token.
        hideKeyboard();
        super.dismiss();
    }

    public interface  ManualInputListener{
        void onCancel();

        void onSubmit(String text);
    }

    public void setListener(ManualInputListener listener) {
        this.listener = listener;
    }

    private void initViews(Context context){
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_manual_input_number, null);
        setContentView(view);
        inputEdit = (EditText) view.findViewById(R.id.dialog_manual_input_et);
        inputEdit.addTextChangedListener(this);
        infoText = (TextView) view.findViewById(R.id.text_dialog_info);
        bigTitleText = (TextView) view.findViewById(R.id.dialog_manual_input_big_title);
        dividerView = view.findViewById(R.id.dialog_manual_input_line);
        cancelView = view.findViewById(R.id.cancel);
        cancelView.setOnClickListener(this);
        submitView = view.findViewById(R.id.submit);
        submitView.setOnClickListener(this);
        // Submit starts disabled to match the empty field.
        submitView.setEnabled(false);
        // Nothing in this class makes the info text visible again.
        infoText.setVisibility(View.GONE);
    }

    /**
     * Takes android.text.InputType flags, for example TYPE_CLASS_PHONE for a number keypad.
     */
    public void setInputMode(int inTpe){
        inputEdit.setInputType(inTpe);
    }

    public void setBigTitle(String title){
        bigTitleText.setText(title);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(listener == null) return;
        if(id == R.id.cancel){
            listener.onCancel();
        }else if(id == R.id.submit){
            if(inputEdit != null) {
                // The text is neither trimmed nor checked. A single space is enough to enable
                // submit and is passed on unchanged.
                listener.onSubmit(inputEdit.getText().toString());
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String txt = s.toString();
        // Any non-empty text enables submit and selects the divider colour; clearing the field
        // reverses both.
        if (txt.length() > 0) {
            dividerView.setBackgroundColor(ContextCompat.getColor(context, R.color.user_detail_line_color_selected));
            submitView.setEnabled(true);
        } else {
            dividerView.setBackgroundColor(ContextCompat.getColor(context, R.color.user_detail_line_color_unselected));
            submitView.setEnabled(false);
        }
    }

    /**
     * 获取焦点并显示软键盘
     */
    public void focusInput() {
        if (inputEdit != null) {
            inputEdit.setFocusable(true);
            inputEdit.setFocusableInTouchMode(true);
            inputEdit.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED keeps the keyboard open until it is explicitly closed, which is why
            // dismiss calls hideKeyboard.
            inputManager.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
        }

    }
    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }
}
