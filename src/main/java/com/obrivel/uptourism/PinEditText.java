/*
 * EditText that gives itself a new random background colour whenever a backspace arrives. The
 * backspace may come as a hardware DEL key event or as the one-character deleteSurroundingText
 * that many soft keyboards send instead. onCreateInputConnection wraps the keyboard's connection
 * in PinInputConnection, which turns that delete into a DEL down/up pair and recolours the field
 * on each DEL key-down.
 */
package com.obrivel.uptourism;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import java.util.Random;

public class PinEditText extends AppCompatEditText {
    private Random r = new Random();

    public PinEditText(Context context) {
        super(context);
    }

    public PinEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRandomBackgroundColor() {
        // nextInt(256) gives 0 to 255 for each channel, the full range Color.rgb accepts; the
        // result is always fully opaque.
        int red = r.nextInt(256);
        int green = r.nextInt(256);
        int blue = r.nextInt(256);
        int c = Color.rgb(red, green, blue);
        setBackgroundColor(c);
    }

    private class PinInputConnection extends InputConnectionWrapper {
        public PinInputConnection(InputConnection target, boolean mutable) {super(target, mutable);}

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                setRandomBackgroundColor();
            }
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // A single backspace is turned into DEL key events
            if (beforeLength == 1 && afterLength == 0) {
                // Both events go through this wrapper's own sendKeyEvent, so the down event
                // triggers the recolour. Because of &&, the up event is sent only if the down
                // event returned true.
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) &&
                        sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo enter) {
        return new PinInputConnection(super.onCreateInputConnection(enter),true);
    }

}
