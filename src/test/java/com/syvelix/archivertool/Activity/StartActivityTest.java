/*
 * Checks the start screen against a faked storage size. The test sets the external storage's block
 * counts, builds the activity through its lifecycle, and reads the storage bar and text.
 * assertOpens then clicks each tile in turn and checks which screen it starts and which path extra
 * it carries.
 */
package com.syvelix.archivertool.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvelix.archivertool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void showsStorageAndTilesOpenTheirScreens() {
        // 4096-byte blocks: 15,000,000 in all is 57 GB, 5,000,000 available is 19 GB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 15000000, 5000000, 5000000);
        Activity start = Robolectric.buildActivity(COM_BLFOUR_StartActivity.class).setup().get();

        ProgressBar bar = start.findViewById(R.id.progressBar);
        assertEquals(57, bar.getMax());
        // 38 is the 57 GB total minus the 19 GB available.
        assertEquals(38, bar.getProgress());
        assertEquals("19.00 GB/57.00 GB", ((TextView) start.findViewById(R.id.tv_free)).getText().toString());
        assertEquals(View.GONE, start.findViewById(R.id.flNativeAds).getVisibility());

        String root = Environment.getExternalStorageDirectory().getPath();
        assertOpens(start, R.id.filebrowser, COM_BLFOUR_DocumentActivity.class, root);
        assertOpens(start, R.id.extractfiles, COM_BLFOUR_DocumentActivity.class, root);
        // null means no path extra is expected, since getStringExtra gives null when the extra is
        // absent.
        assertOpens(start, R.id.compressfiles, COM_BLFOUR_AllzipActivity.class, null);
        assertOpens(start, R.id.favfiles, COM_BLFOUR_FavActivity.class, null);
    }

    private void assertOpens(Activity start, int tile, Class<?> screen, String path) {
        start.findViewById(tile).performClick();
        // This takes the oldest started intent and removes it, so each click must start one
        // activity. A click that starts none leaves next null, and the following line throws.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(path, next.getStringExtra("path"));
    }
}
