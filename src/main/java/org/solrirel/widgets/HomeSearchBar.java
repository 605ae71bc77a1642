/*
 * Builds the home page's search box in code: an EditText that fills the row and a microphone
 * ImageView beside it. Taps and focus changes drive one raised flag, which tells the
 * HomeViewCallback to move the home list up or down, and only when the flag really changes. The
 * keyboard's action hands the trimmed text to the BrowserController, which must first be set with
 * setController. The microphone starts the speech recognizer, and the hosting activity receives
 * its result.
 */
package org.solrirel.widgets;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import taltetra.DensityUtils;

import org.solrirel.R;
import org.solrirel.litebrowser.homepage.HomeViewCallback;
import org.solrirel.litebrowser.main.BrowserController;
import org.solrirel.litebrowser.search.SearchUtils;

/**
 * The home page's search box: the typed words or address go to the browser on the keyboard's
 * action; the microphone (shown when voice search is supported) asks the speech recognizer, whose
 * result reaches the activity under {@link SearchUtils#REQUEST_VOICE_SEARCH}. While the box is
 * being edited the home list slides it to the top.
 */
public class HomeSearchBar extends LinearLayout {
    private final EditText input;
    private final ImageView voiceButton;
    private final HomeViewCallback callback;
    private BrowserController controller;
    /**
     * Whether the list was last told to move up. raise compares against it, so repeated taps or
     * focus events send one call per change.
     */
    private boolean raised;

    public HomeSearchBar(Context context, HomeViewCallback callback) {
        super(context);
        this.callback = callback;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Sets 16 dp of side padding and half that above and below, e.g. 48 px and 24 px at a
        // density of 3.
        int pad = DensityUtils.dpToPx(context, 16f);
        setPadding(pad, pad / 2, pad, pad / 2);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        input = new EditText(context);
        input.setId(R.id.et_home_search_bar);
        input.setHint(R.string.browserhome_search_hint);
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_GO);
        // Width 0 with weight 1 lets the input take all the room the voice button leaves.
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        voiceButton = new ImageView(context);
        voiceButton.setId(R.id.iv_home_search_bar_voice);
        voiceButton.setImageResource(android.R.drawable.ic_btn_speak_now);
        voiceButton.setContentDescription(context.getString(R.string.browserhome_voice_search));
        addView(voiceButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        input.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                raise(true);
            }
        });
        input.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The first tap on an unfocused box only takes the focus and fires no click.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    raise(true);
                }
                // Returning false leaves the touch to the EditText, so it still takes the focus,
                // places the cursor and opens the keyboard.
                return false;
            }
        });
        input.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only losing focus lowers the list. Gaining focus alone does not raise it; a tap
                // does.
                if (!hasFocus) {
                    raise(false);
                }
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every action id submits. Returning true stops the keyboard's default handling of
                // the action.
                submit();
                return true;
            }
        });
        voiceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startVoiceSearch();
            }
        });
    }

    public void setController(BrowserController controller) {
        this.controller = controller;
    }

    public void setVoiceSupport(boolean support) {
        voiceButton.setVisibility(support ? VISIBLE : GONE);
    }

    /** Gives the box the focus, without the keyboard: a tap on it brings that. */
    public void requestInputFocus() {
        input.requestFocus();
    }

    /** Ends editing: the input is emptied, loses the focus and the keyboard goes. */
    public void clearInputFocus() {
        // The text is emptied first, so a later submit finds nothing to send. The raise(false)
        // after clearFocus does nothing when the focus listener has already lowered the list.
        input.setText("");
        input.clearFocus();
        hideKeyboard();
        raise(false);
    }

    private void submit() {
        String text = input.getText().toString().trim();
        // Blank or whitespace-only input, or no controller yet, does nothing and keeps the text
        // and the focus.
        if (TextUtils.isEmpty(text) || controller == null) {
            return;
        }
        // The text was read into a local before clearing. The controller gets it as typed, whether
        // it is an address or search words.
        clearInputFocus();
        controller.loadUrl(text);
    }

    private void raise(boolean up) {
        // With no callback the flag never changes, so every call does nothing.
        if (raised != up && callback != null) {
            raised = up;
            callback.animateRecycler(up);
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // imm can be null; the keyboard is then left as it is.
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }

    private void startVoiceSearch() {
        // startActivityForResult needs an Activity, so from any other context the button does
        // nothing.
        if (!(getContext() instanceof Activity)) {
            return;
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // LANGUAGE_MODEL_WEB_SEARCH asks the recognizer for search-style phrases.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
        try {
            ((Activity) getContext()).startActivityForResult(intent, SearchUtils.REQUEST_VOICE_SEARCH);
        } catch (ActivityNotFoundException ignored) {
            // the recognizer went away since the check
        }
    }
}
