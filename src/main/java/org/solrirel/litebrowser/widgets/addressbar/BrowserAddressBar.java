/*
 * Lays out the address bar as a row of engine button, single-line field and menu button over a
 * thin progress bar and a shadow line. User actions go to the controller's UI callback: the engine
 * button toggles the search panel, gaining focus reports the field's text through onUrlSubmitted,
 * user edits made while focused go to onInputTextChanged, and an editor action submits the text.
 * Text set by the browser goes through setTextQuietly, whose flag keeps those changes from
 * reaching onInputTextChanged. Submitting reports the text through onAddressBarFocused before the
 * controller opens it. Progress values between 0 and 100 show the bar; anything else hides and
 * resets it.
 */
package org.solrirel.litebrowser.widgets.addressbar;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.solrirel.R;
import org.solrirel.litebrowser.main.BrowserUiCallback;
import org.solrirel.litebrowser.main.MainUiController;
import org.solrirel.litebrowser.search.SEInfo;
import org.solrirel.litebrowser.widgets.BrowserProgressBar;
import org.solrirel.searchconfig.SearchConfig;

/**
 * The address bar: the search-engine button, the address field and the menu button, with the
 * page's progress along its bottom. Tapping the field starts editing (the suggestion panel opens);
 * "Go" opens the address or searches for the text.
 */
public class BrowserAddressBar extends LinearLayout {
    private final EditText input;
    private final BrowserProgressBar progress;
    private final View shadow;
    private MainUiController controller;
    /**
     * True only while setTextQuietly writes the field, so the text watcher ignores that change.
     */
    private boolean settingText;

    public BrowserAddressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // Zero height with weight 1 gives the row whatever height is left after the progress bar
        // and shadow.
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        ImageView engine = new ImageView(context);
        engine.setId(R.id.iv_address_bar_search_engine);
        engine.setImageResource(R.drawable.browser_ic_search_engine);
        engine.setContentDescription(context.getString(R.string.browser_search_engine));
        engine.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserUiCallback ui = ui();
                if (ui != null) {
                    ui.toggleSearchPanel();
                }
            }
        });
        // Button size is two-thirds of the bar height, for example 32 pixels for a 48-pixel bar;
        // the menu button uses the same size.
        int size = getResources().getDimensionPixelSize(R.dimen.address_bar_height) * 2 / 3;
        row.addView(engine, new LayoutParams(size, size));

        input = new EditText(context);
        input.setId(R.id.et_address_bar_input);
        input.setSingleLine(true);
        input.setHint(R.string.browser_address_hint);
        input.setImeOptions(EditorInfo.IME_ACTION_GO);
        // Selecting everything on focus lets typing replace the shown address at once.
        input.setSelectAllOnFocus(true);
        row.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        TextView menu = new TextView(context);
        menu.setId(R.id.tv_address_bar_menu);
        menu.setText("\u22ee");
        menu.setTextSize(22);
        menu.setGravity(Gravity.CENTER);
        menu.setContentDescription(context.getString(R.string.browser_menu));
        menu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controller != null) {
                    controller.showMenu(v);
                }
            }
        });
        row.addView(menu, new LayoutParams(size, size));

        progress = new BrowserProgressBar(context, null);
        progress.setVisibility(GONE);
        // The progress line is a twelfth of the button size but never under 2 pixels: size 32
        // gives 2, size 96 gives 8.
        addView(progress, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(2, size / 12)));
        shadow = new View(context);
        shadow.setBackgroundColor(0x22000000);
        addView(shadow, new LayoutParams(LayoutParams.MATCH_PARENT, 2));

        input.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                BrowserUiCallback ui = ui();
                // Only gaining focus is reported; losing focus does nothing here.
                if (hasFocus && ui != null) {
                    ui.onUrlSubmitted(input.getText().toString());
                }
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                BrowserUiCallback ui = ui();
                // Skips changes made while the flag is set or while the field has no focus.
                if (!settingText && input.hasFocus() && ui != null) {
                    ui.onInputTextChanged(s.toString());
                }
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action submits, not only Go, and returning true marks the action as
                // handled.
                submit(input.getText().toString());
                return true;
            }
        });
    }

    public void setMainUiController(MainUiController controller) {
        this.controller = controller;
    }

    private BrowserUiCallback ui() {
        return controller == null ? null : controller.getUiCallback();
    }

    /** Opens the typed address or searches for the text; the editing panel closes. */
    public void submit(String text) {
        // Text that is empty or only whitespace is ignored; the text itself must not be null,
        // since it is trimmed.
        if (TextUtils.isEmpty(text.trim()) || controller == null) {
            return;
        }
        BrowserUiCallback ui = ui();
        if (ui != null) {
            // The untrimmed text is reported first and then passed on to openUrl.
            ui.onAddressBarFocused(text);
        }
        controller.openUrl(text);
    }

    private void setTextQuietly(CharSequence text) {
        settingText = true;
        input.setText(text);
        // Puts the cursor after the new text.
        input.setSelection(input.getText().length());
        settingText = false;
    }

    public void refresh(String url) {
        setTextQuietly(url == null ? "" : url);
    }

    /** Shows the page's address; on home the field stays empty with its hint. */
    public void setUrl(String url, boolean editing, boolean home) {
        // On home or with no URL the field is emptied so its hint shows; requesting focus then
        // also fires the focus listener, which reports the field's text through onUrlSubmitted.
        setTextQuietly(home || url == null ? "" : url);
        if (editing) {
            input.requestFocus();
        }
    }

    public void clearInputFocus() {
        hideInput();
    }

    public void onPageLoadStarted() {
        hideInput();
    }

    /** A text of the bar, with the typed text filled in where it has a place for it. */
    public String getText(Context context, int resId) {
        // The typed text fills the resource's format argument, so the resource must have a
        // placeholder to show it.
        return context.getString(resId, input.getText().toString());
    }

    public List<SEInfo> getSEInfoList() {
        return SearchConfig.getEngines(getContext());
    }

    public void clearInput() {
        setTextQuietly("");
    }

    public void setInputText(String text) {
        // Unlike setTextQuietly this leaves the flag unset, so while focused the change reaches
        // onInputTextChanged.
        input.setText(text);
        input.setSelection(input.getText().length());
    }

    public CharSequence getInputText() {
        return input.getText();
    }

    public void hideInput() {
        // Focus is cleared only when held; the keyboard is hidden either way.
        if (input.hasFocus()) {
            input.clearFocus();
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }

    public void reset() {
        clearInput();
        hideInput();
        // Progress 0 hides the progress bar and resets its drawn value.
        setProgress(0);
    }

    public void setAddressBarBgShadow(int visibility) {
        shadow.setVisibility(visibility);
    }

    /** The page's progress along the bar's bottom; hidden when done. */
    public void setProgress(int value) {
        // Values of 0 or below and 100 or above hide the bar and reset it, so a finished page
        // removes the bar at once instead of drawing it full; 45 shows it and animates to 45.
        if (value <= 0 || value >= 100) {
            progress.setProgressBarVisible(false);
        } else {
            // Making the bar visible does not reset it, so each new value continues from the drawn
            // width.
            progress.setProgressBarVisible(true);
            progress.setProgress(value);
        }
    }
}
