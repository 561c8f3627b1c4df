/*
 * Robolectric tests of the browser and favourites screens on a small tree: top/a.txt,
 * top/sub/b.txt and top/sub/inner. open() starts a screen with a "path" extra, rows() lays out the
 * list so its rows exist, and name() reads a row's FileInfo tag. The tests cover moving down and
 * up, selection handed to the compress screen, and favourites saved by one screen and listed by
 * the other.
 */
package com.syvelix.archivertool.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.syvelix.archivertool.Model.FileInfo;
import com.syvelix.archivertool.R;
import com.syvelix.archivertool.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DocumentAndFavTest {

    private File top;

    @Before
    public void setUp() throws Exception {
        top = new File(Environment.getExternalStorageDirectory(), "top");
        new File(top, "sub/inner").mkdirs();
        new File(top, "a.txt").createNewFile();
        new File(top, "sub/b.txt").createNewFile();
    }

    private static Activity open(Class<? extends Activity> screen, File folder) {
        // A null folder gives a null extra, which the favourites screen never reads.
        Intent intent = new Intent().putExtra("path", folder == null ? null : folder.getPath());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Lays the list out and returns its rows.
     */
    private static List<View> rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Rows exist only after a measure and layout; each call lays out the current list again.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static String name(View row) {
        return ((FileInfo) row.getTag()).getFileName();
    }

    @Test
    public void browsesIntoFolderAndBackUpThenLeaves() {
        Activity browser = open(COM_BLFOUR_DocumentActivity.class, top);
        List<View> rows = rows(browser);
        // The folder comes before the file, and listing does not recurse.
        assertEquals("sub", name(rows.get(0)));
        assertEquals("a.txt", name(rows.get(1)));
        assertEquals(2, rows.size());

        // Tapping a folder row lists it on the same screen without starting a new one.
        rows.get(0).performClick();
        assertEquals("inner", name(rows(browser).get(0)));
        assertEquals("b.txt", name(rows(browser).get(1)));

        // Back first returns to top and keeps the screen open. At the start folder, the next back
        // finishes it.
        browser.findViewById(R.id.back).performClick();
        assertEquals("sub", name(rows(browser).get(0)));
        assertFalse(browser.isFinishing());
        browser.findViewById(R.id.back).performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void checkedRowsGoToCompress() {
        Activity browser = open(COM_BLFOUR_DocumentActivity.class, top);
        browser.findViewById(R.id.btn_compress).performClick();
        // With nothing checked, no activity is started and a toast is shown.
        assertNull(shadowOf(browser).getNextStartedActivity());
        assertEquals("Please select files", ShadowToast.getTextOfLatestToast());

        // Checks sub and a.txt, then unchecks and rechecks a.txt. The list ends as [sub, a.txt]
        // with no duplicate, because unchecking removed the entry before it was added again.
        for (View row : rows(browser)) {
            ((CheckBox) row.findViewById(R.id.check_select)).performClick();
        }
        ((CheckBox) rows(browser).get(1).findViewById(R.id.check_select)).performClick();
        ((CheckBox) rows(browser).get(1).findViewById(R.id.check_select)).performClick();
        browser.findViewById(R.id.btn_compress).performClick();
        assertEquals(COM_BLFOUR_CompressActivity.class.getName(),
                shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
        // Two entries, not three, in click order.
        assertEquals(2, Utils.selectedList.size());
        assertEquals("sub", Utils.selectedList.get(0).getFileName());
        assertEquals("a.txt", Utils.selectedList.get(1).getFileName());
    }

    @Test
    public void savedFavouritesAreListedAndOpen() {
        Activity browser = open(COM_BLFOUR_DocumentActivity.class, top);
        ((CheckBox) rows(browser).get(0).findViewById(R.id.check_select)).performClick();
        // Saves the absolute path of sub, the only checked row, into the favourites preferences.
        browser.findViewById(R.id.btn_fav).performClick();

        // The favourites screen reads the preferences when it is created, so it is opened after
        // the save.
        Activity favourites = open(COM_BLFOUR_FavActivity.class, null);
        List<View> rows = rows(favourites);
        assertEquals(1, rows.size());
        assertEquals("sub", name(rows.get(0)));
        // Favourite rows are not selectable, so their check boxes are hidden.
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.check_select).getVisibility());
        rows.get(0).performClick();
        Intent next = shadowOf(favourites).getNextStartedActivity();
        assertEquals(COM_BLFOUR_DocumentActivity.class.getName(), next.getComponent().getClassName());
        // The browser is given the absolute path of the folder.
        assertEquals(new File(top, "sub").getAbsolutePath(), next.getStringExtra("path"));
    }
}
