/*
 * Opens the image viewer in each of its three modes. With image_list and current_page extras it
 * must show a pager over all the images at that page and hide the single-image view. With a url
 * extra it does the reverse, and with no extras it shows an error toast and finishes. The
 * full-screen dialog fragment is also shown with an image URL as its fragment tag, and must
 * display its full-screen view.
 */
package com.obrivel.uptourism.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obrivel.uptourism.BackendTestSupport;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.data.Image;
import com.obrivel.uptourism.ui.fragment.FullScreenFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The image viewer: a list opened at the tapped page, one URL, or nothing to show; and the full-screen dialog. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenImageTest extends BackendTestSupport {

    /**
     * Builds PNG URLs under the fake backend's /img path, so pictures load from the local server.
     */
    private String url(String name) {
        return server.getBaseUrl() + "/img/" + name + ".png";
    }

    @Test
    public void aListOpensAtTheTappedPageAndOneUrlInTheSingleView() {
        ArrayList<Image> images = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            Image image = new Image();
            image.setOriginalImage(url("city-AGR-" + i));
            images.add(image);
        }
        FullScreenImageActivity list = Robolectric.buildActivity(FullScreenImageActivity.class,
                new Intent().putExtra("image_list", images).putExtra("current_page", 2)).setup().get();
        ViewPager pager = (ViewPager) list.findViewById(R.id.image_parallax_view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Pages are zero-based, so current_page 2 opens the third of the three images.
        assertEquals(2, pager.getCurrentItem());
        // In list mode the single-image view stays hidden.
        assertEquals(View.GONE, list.findViewById(R.id.imageorient).getVisibility());

        FullScreenImageActivity one = Robolectric.buildActivity(FullScreenImageActivity.class,
                new Intent().putExtra("url", url("poi-101"))).setup().get();
        assertEquals(View.VISIBLE, one.findViewById(R.id.imageorient).getVisibility());
        assertEquals(View.GONE, one.findViewById(R.id.image_parallax_view_pager).getVisibility());

        // the promo screen shows its image in the full-screen dialog, the URL as the tag
        new FullScreenFragment().show(one.getSupportFragmentManager(), url("promo-1"));
        // DialogFragment.show commits its transaction asynchronously, so the looper is idled
        // before looking for the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.fullscreen_view));
    }

    @Test
    public void nothingToShowSaysSoAndCloses() {
        // An intent with neither image_list nor url leaves nothing to show.
        FullScreenImageActivity none = Robolectric.buildActivity(FullScreenImageActivity.class, new Intent()).setup().get();
        assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }
}
