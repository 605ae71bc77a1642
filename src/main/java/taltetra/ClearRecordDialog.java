/*
 * A confirmation dialog with cancel and submit buttons. Its views are set up in the constructor,
 * and clicks are forwarded to a ClearRecordListener.
 */
package taltetra;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.torteren.block.R;

public class ClearRecordDialog extends Dialog implements View.OnClickListener{

    public interface ClearRecordListener{
        void onCancel();
        void  onSubmit();
    }

    protected Context context;
    private View cancelView;
    private View submitView;
    private ClearRecordListener listener;

    public ClearRecordDialog(Context context) {
        super(context, R.style.dialog);
        initViews(context);
    }


    public void setListener(ClearRecordListener listener) {
        this.listener = listener;
    }


    /**
     * Because the content is set in the constructor, both buttons are wired before show. The
     * listener may be set at any point before the first click.
     */
    private void initViews(Context context) {
        this.context = context;
        setContentView(R.layout.layout_dialog_clear_call_record_tip);
        cancelView = findViewById(R.id.cancel);
        cancelView.setOnClickListener(this);
        submitView = findViewById(R.id.submit);
        submitView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Without a listener, clicks are ignored. The dialog never dismisses itself, so the
        // listener decides when it closes.
        if(listener == null) return;
        if(id == R.id.cancel){
            listener.onCancel();
        }else if(id == R.id.submit){
            listener.onSubmit();
        }
    }
}
