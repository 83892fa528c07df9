/*
 * Parameters go through InitParam into fields, and applyParam copies them onto the views. Before
 * the first show the views do not exist yet, so onCreate calls applyParam itself, and InitParam
 * calls it only once mInputEdit is set. onStart focuses the field and asks for the keyboard each
 * time the dialog is shown. The keyboard callbacks lift the window by moving the y offset in its
 * layout params.
 */
package com.torsavio.avgchapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The text input that Unity opens over the game: a panel at the bottom of the screen with the
 * title, the info and an edit field, kept above the soft keyboard. Touches beside it reach the
 * game. With noInputBox the panel is not shown, and its field still takes the typing that Unity
 * reads back. The content is built on the first show, so noInputBox set before it applies.
 */
public class GEditBoxDlg extends Dialog {
    /**
     * This is read only in onCreate, so setting it after the first show does not change the
     * panel's alpha.
     */
    public boolean noInputBox = false;

    private String mOldWord;
    private String mTitle;
    private String mInfo;
    private int mTipType;
    private int mMax;
    private int mParam1;
    private int mParam2;
    private int mParam3;
    private int mParam4;

    private TextView mTitleView;
    private TextView mInfoView;
    /**
     * It is package-private, so callers and tests in this package can reach the field.
     */
    EditText mInputEdit;

    public GEditBoxDlg(Context context, String dlgTitle, String oldWord, int tipType, int max,
                       String title, String info, int param1, int param2, int param3, int param4) {
        // The translucent theme leaves the game visible around the panel.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        setTitle(dlgTitle);
        InitParam(oldWord, tipType, max, title, info, param1, param2, param3, param4);
    }

    public void InitParam(String oldWord, int tipType, int max, String title, String info,
                          int param1, int param2, int param3, int param4) {
        mOldWord = oldWord;
        mTipType = tipType;
        mMax = max;
        mTitle = title;
        mInfo = info;
        mParam1 = param1;
        mParam2 = param2;
        mParam3 = param3;
        mParam4 = param4;
        // mInputEdit stays null until onCreate. Before then the values are only stored, and
        // onCreate applies them.
        if (null != mInputEdit) {
            applyParam();
        }
    }

    private void applyParam() {
        mTitleView.setText(mTitle);
        mInfoView.setText(mInfo);
        // The filter is set before setText, so the old word is cut to max as well. With max 8,
        // "Ann" followed by typing "abelle-Marie" ends as "Annabell".
        mInputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMax)});
        mInputEdit.setText(mOldWord);
        // This puts the cursor at the end, so typing continues the old word.
        mInputEdit.setSelection(mInputEdit.length());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        mTitleView = new TextView(context);
        mInfoView = new TextView(context);
        mInputEdit = new EditText(context);
        panel.addView(mTitleView);
        panel.addView(mInfoView);
        panel.addView(mInputEdit);
        if (noInputBox) {
            // Alpha 0 hides the panel but keeps it laid out and focusable, unlike GONE, so the
            // field still takes keyboard input.
            panel.setAlpha(0f);
        }
        setContentView(panel);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        // ADJUST_NOTHING stops the keyboard from resizing or panning the window, which is why
        // setBottomOffset moves it by hand. ALWAYS_VISIBLE asks for the keyboard when the window
        // gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        applyParam();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every show, including a show after hide, so focus and the keyboard come
        // back each time.
        onAttch();
    }

    /** Focuses the field and brings the keyboard up. */
    public void onAttch() {
        mInputEdit.requestFocus();
        inputMethodManager().showSoftInput(mInputEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    public void closeKeyboard() {
        // This guard lets the keyboard be closed before the dialog has ever been created.
        if (null != mInputEdit) {
            inputMethodManager().hideSoftInputFromWindow(mInputEdit.getWindowToken(), 0);
        }
    }

    public String getInputContent() {
        return mInputEdit.getText().toString();
    }

    /**
     * With bottom gravity, the y offset counts up from the bottom edge, so a height of 300 lifts
     * the panel 300 px.
     */
    public void onKeyBoradShow(int height) {
        setBottomOffset(height);
    }

    public void onKeyBoradHide(int height) {
        // The height passed in is ignored; the window always returns to the bottom edge.
        setBottomOffset(0);
    }

    private void setBottomOffset(int y) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.y = y;
        getWindow().setAttributes(lp);
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
