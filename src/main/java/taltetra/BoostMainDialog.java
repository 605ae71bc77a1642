/*
 * Builds a boost dialog from an inflated layout and routes its taps to hooks that a subclass of
 * the abstract Builder supplies. create() makes the dialog, finds the views and wires the Builder
 * as click and dismiss listener. It then calls onInflated and only afterwards sets the content
 * view. The setters reach only views that create() has found, so they work inside onInflated or
 * after create() and do nothing before it. Each hook receives the dialog that create() made.
 */
package taltetra;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ui.lib.customview.RegularCheckBox;

import org.solrirel.R;

/**
 * Thin Dialog that only keeps its context; content and listeners are attached by Builder.create().
 */
public class BoostMainDialog extends Dialog {
    protected Context context;

    public BoostMainDialog(Context context, int theme) {
        super(context, theme);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Abstract builder that is also the click and dismiss listener, so one instance owns the views
     * of one dialog. Calling create() again replaces the dialog and every view field, and later
     * taps then report the newer dialog.
     */
    public abstract static class Builder implements DialogInterface.OnDismissListener,
            View.OnClickListener {

        protected Context context;
        /**
         * Set by create() and handed to every hook; null until create() runs.
         */
        private BoostMainDialog dialog;

        /**
         * All view references stay null until create(), which is why every setter checks for null
         * first.
         */
        private TextView messageText, startedTimeText, memorySizeText, whiteListText, cancelButton,
                okButton, contentText;
        private ImageView whiteListImage, uninstallImage, upImage;
        private RelativeLayout whiteListLayout;
        private RelativeLayout shortcutLayout;

        private RegularCheckBox shortcutCheckBox;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Showing the message comes with setting it, so a caller never needs a separate
         * setMessageVisible(true).
         */
        public void setMessage(String message) {
            if (null != messageText) {
                messageText.setText(message);
                setMessageVisible(true);
            }
        }

        public void setMessageVisible(boolean visible) {
            if (null != messageText) {
                messageText.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Appends to whatever text is already there, so repeated calls accumulate; the view is
         * made visible first.
         */
        public void appendStartedTime(CharSequence text) {
            if (null != startedTimeText) {
                setStartedTimeVisible(true);
                startedTimeText.append(text);
            }
        }

        public void setStartedTimeVisible(boolean visible) {
            if (null != startedTimeText) {
                startedTimeText.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        public void setCancelText(String cancelText) {
            if (null != cancelButton) {
                cancelButton.setText(cancelText);
            }
        }

        public void setOkText(String okText) {
            if (null != okButton) {
                okButton.setText(okText);
            }
        }

        public void setMemorySize(String size) {
            if (null != memorySizeText) {
                memorySizeText.setText(size);
                setMemorySizeVisible(true);
            }
        }

        public void setMemorySizeVisible(boolean visible) {
            if (null != memorySizeText) {
                memorySizeText.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Returns null before create() has found the view.
         */
        public ImageView getUpImage() {
            return upImage;
        }

        public void setUninstallImageVisible(boolean visible) {
            if (null != uninstallImage) {
                uninstallImage.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        public void setWhiteListLayoutVisible(boolean visible) {
            if (null != whiteListLayout) {
                whiteListLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Also makes the content view visible; nothing happens before create().
         */
        public void setContentText(String contentText) {
            if (this.contentText != null) {
                this.contentText.setText(contentText);
                setContentTextVisible(true);
            }
        }

        public void setContentTextVisible(boolean visible) {
            if (null != contentText) {
                contentText.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Views are looked up and listeners attached before onInflated(), so the subclass can
         * already call the setters and getUpImage() there. The content view is set only after
         * onInflated() returns.
         */
        public BoostMainDialog create() {
            dialog = new BoostMainDialog(context, R.style.dialog);
            View view = View.inflate(context, com.apus.security.R.layout.dialog_boost_main, null);

            messageText = (TextView) view.findViewById(com.apus.security.R.id.dialog_boost_main_text_message);
            startedTimeText = (TextView) view.findViewById(com.apus.security.R.id.dialog_boost_main_started_time);
            memorySizeText = (TextView) view.findViewById(com.apus.security.R.id.dialog_boost_main_text_memory_size);
            whiteListImage = (ImageView) view.findViewById(com.apus.security.R.id.dialog_boost_main_image_white_list);
            whiteListText = (TextView) view.findViewById(com.apus.security.R.id.dialog_boost_main_textview_white_list);
            cancelButton = (TextView) view.findViewById(com.apus.security.R.id.dialog_boost_main_btn_cancel);
            okButton = (TextView) view.findViewById(com.apus.security.R.id.dialog_boost_main_btn_ok);
            contentText = (TextView) view.findViewById(com.apus.security.R.id.dialog_boost_main_up_text_content);
            uninstallImage = (ImageView) view.findViewById(com.apus.security.R.id.dialog_boost_main_up_image_uninstall);
            upImage = (ImageView) view.findViewById(com.apus.security.R.id.dialog_boost_main_up_image);
            whiteListLayout = (RelativeLayout) view.findViewById(com.apus.security.R.id.dialog_boost_main_white_list_layout);

            shortcutLayout = (RelativeLayout) view.findViewById(com.apus.security.R.id.create_hibernate_shortcut_layout);
            shortcutCheckBox = (RegularCheckBox) view.findViewById(com.apus.security.R.id.create_hibernate_shortcut_checkbox);
            // The checkbox starts hidden, though the shortcut layout stays clickable and a tap on
            // it still flips the checkbox's checked state.
            shortcutCheckBox.setVisibility(View.GONE);

            whiteListImage.setOnClickListener(this);
            whiteListText.setOnClickListener(this);
            uninstallImage.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            okButton.setOnClickListener(this);
            shortcutLayout.setOnClickListener(this);

            dialog.setOnDismissListener(this);
            onInflated();
            dialog.setContentView(view);
            return dialog;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {

        }

        /**
         * Dispatches by view id; the white-list image and the white-list text both lead to
         * onWhiteListClick.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case com.apus.security.R.id.dialog_boost_main_image_white_list:
                case com.apus.security.R.id.dialog_boost_main_textview_white_list:
                    onWhiteListClick(dialog);
                    break;
                case com.apus.security.R.id.dialog_boost_main_up_image_uninstall:
                    onUninstallClick(dialog);
                    break;
                case com.apus.security.R.id.dialog_boost_main_btn_cancel:
                    onCancel(dialog);
                    break;
                case com.apus.security.R.id.dialog_boost_main_btn_ok:
                    onConfirm(dialog);
                    break;
                case com.apus.security.R.id.create_hibernate_shortcut_layout:
                    // Flips the box first and then reports the new state, so a tap on an unchecked
                    // box hands true to onShortcutToggled.
                    if(shortcutCheckBox != null){
                        shortcutCheckBox.setChecked(!shortcutCheckBox.isChecked());
                        onShortcutToggled(dialog, shortcutCheckBox.isChecked());
                    }
                    break;
            }
        }

        public void onShortcutToggled(BoostMainDialog dialog, boolean isChecked) {
            // can be overridden by subclasses
        }

        public void onWhiteListClick(BoostMainDialog dialog) {
            // can be overridden by subclasses
        }

        public void onUninstallClick(BoostMainDialog dialog){
            // can be overridden by subclasses
        }

        /**
         * Called for the cancel button; the Builder never dismisses the dialog itself, so
         * implementations decide whether to.
         */
        public abstract void onCancel(BoostMainDialog dialog);

        /**
         * Called for the ok button, again without any dismissal by the Builder.
         */
        public abstract void onConfirm(BoostMainDialog dialog);

        /**
         * Runs inside create() after every view is found and wired but before setContentView, the
         * point where texts and visibility can be filled in.
         */
        public abstract void onInflated();
    }
}
