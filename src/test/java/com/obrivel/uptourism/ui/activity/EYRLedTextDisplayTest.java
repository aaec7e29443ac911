/*
 * Drives the LED text screen under Robolectric: it checks the black root background and that a
 * typeface is set on the display text, then enters text twice through the menu's edit dialog to
 * show that a real entry replaces the text and an empty one leaves it as it was.
 */
package com.obrivel.uptourism.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.obrivel.uptourism.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** LED text: asset font on black; the edit dialog sets the text, an empty entry is ignored. */
@RunWith(RobolectricTestRunner.class)
public class EYRLedTextDisplayTest {

    /**
     * Opens the edit dialog from the options menu, types into its field and presses the positive
     * button. It then idles the main looper so that posted work finishes before the caller reads
     * the display text.
     */
    private static void enter(EYRLedTextDisplay screen, String text) {
        shadowOf(screen).clickMenuItem(R.id.edit_text);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editDialogSetsTheTextAndIgnoresAnEmptyEntry() {
        EYRLedTextDisplay screen = Robolectric.buildActivity(EYRLedTextDisplay.class).setup().get();
        TextView led = (TextView) screen.findViewById(R.id.LEDDisplayText);
        assertEquals(Color.BLACK, ((ColorDrawable) led.getRootView().getBackground()).getColor());
        assertNotNull(led.getTypeface());

        enter(screen, "NEED A DOCTOR");
        assertEquals("NEED A DOCTOR", led.getText().toString());
        // The second entry is empty, so the assertion after it still expects the text from the
        // first entry.
        enter(screen, "");
        assertEquals("NEED A DOCTOR", led.getText().toString());
    }
}
