/*
 * Four-box PIN entry in which the typed text lives in one hidden EditText and the four visible
 * boxes only mirror it. Focus on any visible box is passed to the hidden field and the keyboard is
 * shown, so all typing lands there. Each change to the hidden text goes through
 * textChangeListener, which resets the box backgrounds, highlights the next box, writes the newest
 * digit, clears the later boxes and reports to an optional PinInputListener. onKey handles
 * backspace on the hidden field by cutting its text by one character, which runs the watcher
 * again. mLastSize and mIsTextSizeChanged make onLastPinInserted fire only when the length changes
 * to four.
 */
package com.obrivel.uptourism;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obrivel.uptourism.util.Utility;

public class PinInputView extends LinearLayout implements View.OnKeyListener, View.OnFocusChangeListener{

    private EditText mCodeEt1;
    private EditText mCodeEt2;
    private EditText mCodeEt3;
    private EditText mCodeEt4;
    private EditText mPinHiddenEditText;
    private PinInputListener pinInputListener;
    /**
     * Starts true and is recomputed by updateSizeStatus on every change to the hidden text.
     */
    private boolean mIsTextSizeChanged = true;
    private int mLastSize = 0;
    private TextWatcher textChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // All four boxes are reset first, so afterwards only the one box highlighted below
            // looks focused.
            setDefaultPinBackground(mCodeEt1);
            setDefaultPinBackground(mCodeEt2);
            setDefaultPinBackground(mCodeEt3);
            setDefaultPinBackground(mCodeEt4);

            // The new length is compared with the length after the previous change, so setting the
            // same text again is no change.
            updateSizeStatus(s.length());

            if (pinInputListener != null) {
                pinInputListener.onPinEdited(s.length(), s.toString());
            }
            // Example: typing "7" gives length 1, which puts "7" in box 1, highlights box 2 and
            // clears boxes 2 to 4. Typing "2" next gives length 2, which writes "2" into box 2 and
            // highlights box 3, and box 1 keeps the "7" set before. Lengths above four match no
            // branch, so the boxes keep their last values while the listener still gets the full
            // text.
            if (s.length() == 0) {
                // Box 1 is highlighted for empty text only once mFocusable is true.
                if(mFocusable)
                    setFocusedPinBackground(mCodeEt1);
                mCodeEt1.setText("");
            } else if (s.length() == 1) {
                setFocusedPinBackground(mCodeEt2);
                mCodeEt1.setText(s.charAt(0) + "");
                mCodeEt2.setText("");
                mCodeEt3.setText("");
                mCodeEt4.setText("");
            } else if (s.length() == 2) {
                setFocusedPinBackground(mCodeEt3);
                mCodeEt2.setText(s.charAt(1) + "");
                mCodeEt3.setText("");
                mCodeEt4.setText("");
            } else if (s.length() == 3) {
                setFocusedPinBackground(mCodeEt4);
                mCodeEt3.setText(s.charAt(2) + "");
                mCodeEt4.setText("");
            } else if (s.length() == 4) {
                // This fires only when the length has just become 4. Setting the same four
                // characters again does not fire.
                if (pinInputListener != null && mIsTextSizeChanged) {
                    pinInputListener.onLastPinInserted(s.length());
                }

                mCodeEt4.setText(s.charAt(3) + "");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    /**
     * Read from the first styleable attribute, default false. Any focus change sets it true, and
     * for the hidden field it is then replaced by that field's own focus state.
     */
    private boolean mFocusable;

    public PinInputView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public PinInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PinInputView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Index 0 is the first attribute of the PinInputView styleable. The finally block recycles
        // the TypedArray even if reading it throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PinInputView, 0,0);

        try {
            mFocusable  = a.getBoolean(0, false);
        } finally {
            a.recycle();
        }

        init();
    }

    public boolean isFirstPinFocusable() {
        return mFocusable;
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.e_pin_view,this,true);
        initViews();
        initListeners();

        // Setting empty text after the watcher is attached runs its empty-text branch once, so the
        // boxes start with their default look.
        mPinHiddenEditText.setText("");

    }



    private void initListeners() {

        mPinHiddenEditText.addTextChangedListener(textChangeListener);

        mCodeEt1.setOnFocusChangeListener(this);
        mCodeEt2.setOnFocusChangeListener(this);
        mCodeEt3.setOnFocusChangeListener(this);
        mCodeEt4.setOnFocusChangeListener(this);
        mPinHiddenEditText.setOnFocusChangeListener(this);


        mCodeEt1.setOnKeyListener(this);
        mCodeEt2.setOnKeyListener(this);
        mCodeEt3.setOnKeyListener(this);
        mCodeEt4.setOnKeyListener(this);
        mPinHiddenEditText.setOnKeyListener(this);
    }

    private void initViews() {
        mCodeEt1 = (EditText) findViewById(R.id.e_code1);
        mCodeEt2 = (EditText) findViewById(R.id.e_code2);
        mCodeEt3 = (EditText) findViewById(R.id.e_code3);
        mCodeEt4 = (EditText) findViewById(R.id.e_code4);
        mPinHiddenEditText = (EditText) findViewById(R.id.pin_hidden_edittext);
    }

    public void setViewBackground(View v, Drawable d){
        if (v==null || d==null) {
            return;
        }

        // setBackground exists from API 16, and older versions use setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(d);
        } else {
            v.setBackgroundDrawable(d);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only a DEL key-down on the hidden field is consumed. Returning true stops the EditText's
        // own delete, so one press removes exactly one character. Other keys return false and get
        // normal handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (v.getId()==R.id.pin_hidden_edittext
                    && keyCode == KeyEvent.KEYCODE_DEL) {
                //this is for backspace
                if (mPinHiddenEditText.getText().length() == 4) {
                    mCodeEt4.setText("");
                } else if (mPinHiddenEditText.getText().length() == 3) {
                    mCodeEt3.setText("");
                } else if (mPinHiddenEditText.getText().length() == 2) {
                    mCodeEt2.setText("");
                }else if (mPinHiddenEditText.getText().length() == 1) {
                    mCodeEt1.setText("");
                }

                if (mPinHiddenEditText.length() > 0) {
                    mPinHiddenEditText.setText(mPinHiddenEditText.getText().subSequence(0, mPinHiddenEditText.length() - 1));
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Every focus change sets this to true before the switch, so box 1 can show the focused
        // look once the user has interacted.
        mFocusable = true;
        switch(v.getId()){
            case R.id.e_code1:
                if (hasFocus) {
                    // Visible boxes never keep focus; focus and the keyboard go to the hidden
                    // field.
                    setFocus(mPinHiddenEditText);
                    Utility.getInstance().showKeyboard(getContext(), mPinHiddenEditText);
                }

                break;
            case R.id.e_code2:
                if (hasFocus) {
                    setFocus(mPinHiddenEditText);
                    Utility.getInstance().showKeyboard(getContext(), mPinHiddenEditText);
                }
                break;
            case R.id.e_code3:
                if (hasFocus) {
                    setFocus(mPinHiddenEditText);
                    Utility.getInstance().showKeyboard(getContext(), mPinHiddenEditText);
                }
                break;
            case R.id.e_code4:
                if (hasFocus) {
                    setFocus(mPinHiddenEditText);
                    Utility.getInstance().showKeyboard(getContext(), mPinHiddenEditText);
                }
                break;
            case R.id.pin_hidden_edittext:
                mFocusable  = hasFocus;
                // Rewriting the trimmed text runs the watcher even when the text is unchanged.
                // updateSizeStatus then sees the same length, so a full PIN does not fire
                // onLastPinInserted again.
                String pin = mPinHiddenEditText.getText().toString().trim();
                mPinHiddenEditText.setText(pin);
                break;
            default:
                break;
        }
    }


    private void setFocusedPinBackground(EditText view){
        setViewBackground(view,getResources().getDrawable(R.drawable.pin_input_base_focussed));
    }

    private void setDefaultPinBackground(EditText view){
        setViewBackground(view,getResources().getDrawable(R.drawable.pin_input_base_unfocussed));
    }

    public static void setFocus(EditText editText) {
        if (editText == null)
            return;

        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    public String getPin() {
        return mPinHiddenEditText.getText().toString().trim();
    }

    public String getLength() {
        // Returns the trimmed length as text; for example, " 123" gives "3".
        return String.valueOf(mPinHiddenEditText.getText().toString().trim().length());
    }

    public void setPinSize(int size) {
        // TextView.setTextSize reads this number in scaled pixels (sp).
        mCodeEt1.setTextSize(size);
        mCodeEt2.setTextSize(size);
        mCodeEt3.setTextSize(size);
        mCodeEt4.setTextSize(size);
    }

    public void requestFocusOnView() {
        // Clearing first runs the watcher's empty branch. Focus on box 1 is then passed to the
        // hidden field by onFocusChange.
        mPinHiddenEditText.setText("");
        mCodeEt1.requestFocus();
        mCodeEt1.performClick();
        Utility.getInstance().showKeyboard(getContext(), mCodeEt1);
    }

    public void setPinInputListener(PinInputListener listener) {
        this.pinInputListener = listener;
    }

    private void updateSizeStatus(int newSize) {
        // The new length is compared with the previous one: going from 3 to 4 sets the flag true,
        // and going from 4 to 4 sets it false.
        if (newSize == mLastSize) {
            mIsTextSizeChanged = false;
        } else {
            mIsTextSizeChanged = true;
        }
        mLastSize = newSize;
    }

    /**
     * pin must not be null. The watcher is removed while the hidden text is set, so the listener
     * gets no callbacks and mLastSize is left as it was. It is added back at the last character,
     * and filling a visible box does not touch the hidden field, so the watcher does not run then
     * either. Example: setPin("12") fills boxes 1 and 2 and leaves boxes 3 and 4 empty. Characters
     * after the fourth match no case but are still kept in the hidden field.
     */
    public void setPin(String pin) {
        pin = pin.trim();

        mPinHiddenEditText.removeTextChangedListener(textChangeListener);
        mPinHiddenEditText.setText(pin);
        mCodeEt1.setText("");
        mCodeEt2.setText("");
        mCodeEt3.setText("");
        mCodeEt4.setText("");

        for (int i = 0; i < pin.length(); i++) {
            int p = i + 1;

            if(p == pin.length()) {
                mPinHiddenEditText.addTextChangedListener(textChangeListener);
            }

            switch (i) {
                case 0:
                    mCodeEt1.setText(pin.charAt(0) + "");
                    break;
                case 1:
                    mCodeEt2.setText(pin.charAt(1) + "");
                    break;
                case 2:
                    mCodeEt3.setText(pin.charAt(2) + "");
                    break;
                case 3:
                    mCodeEt4.setText(pin.charAt(3) + "");
                    break;
            }
        }

        // An empty pin skips the loop, so the watcher is added back here instead.
        if (pin.length() == 0) {
            mPinHiddenEditText.addTextChangedListener(textChangeListener);
        }
    }

    /**
     * onPinEdited receives the hidden text's length and value on every change; onLastPinInserted
     * receives the length when it becomes four.
     */
    public interface PinInputListener {
        void onPinEdited(int pinLength, String pinValue);
        void onLastPinInserted(int pinLength);
    }

}
