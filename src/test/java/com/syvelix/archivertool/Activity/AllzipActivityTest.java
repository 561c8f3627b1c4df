/*
 * Robolectric tests of COM_BLFOUR_AllzipActivity. Each test makes archives with the host's 7z
 * program under the emulated external storage, then opens the screen and waits for its scan. It
 * reads the listed rows, long-clicks a row, confirms the dialog, and waits for the result toast.
 * The 7z command must be on the PATH.
 */
package com.syvelix.archivertool.Activity;

import static com.syvelix.archivertool.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syvelix.archivertool.Model.FileInfo;
import com.syvelix.archivertool.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class AllzipActivityTest {

    private File root, note;

    @Before
    public void setUp() throws Exception {
        root = Environment.getExternalStorageDirectory();
        note = new File(root, "Docs/note.txt");
        // mkdirs creates Docs, so that the write below has a folder to go into.
        note.getParentFile().mkdirs();
        Files.write(note.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
    }

    private static void sevenZip(String... args) throws Exception {
        // A nonzero exit fails the test at once. Output is discarded, so the child cannot stall on
        // a full pipe that nobody reads.
        assertEquals(0, new ProcessBuilder(args).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor());
    }

    /**
     * Opens the screen, waits for the scan and returns the listed rows by file name.
     */
    private Set<String> listed(Activity allzip) throws Exception {
        // A progress bar that turns GONE is taken as the end of the scan.
        waitFor(() -> allzip.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        RecyclerView list = allzip.findViewById(R.id.recyclerview);
        // Without a measure and layout, RecyclerView creates no child rows. A 1000x2000 area is
        // enough for the few rows these tests list.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        // TreeSet sorts the names, so the comparison does not depend on scan order.
        Set<String> names = new TreeSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((FileInfo) list.getChildAt(i).getTag()).getFileName());
        }
        return names;
    }

    private void extract(Activity allzip, String name) {
        RecyclerView list = allzip.findViewById(R.id.recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((FileInfo) list.getChildAt(i).getTag()).getFileName().equals(name)) {
                // A long click on a row is what opens the confirmation dialog for that archive.
                list.getChildAt(i).performLongClick();
            }
        }
        // The positive button of the newest dialog starts the extraction.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void listsArchivesAndExtractsOne() throws Exception {
        // The space in "my files" checks that the path survives as one argument in the 7z command
        // line.
        sevenZip("7z", "a", "-tzip", new File(root, "my files/a.zip").getPath(), note.getPath());
        // Two folder levels down checks that the scan recurses.
        sevenZip("7z", "a", "-t7z", new File(root, "two/deeper/b.7z").getPath(), note.getPath());
        Activity allzip = Robolectric.buildActivity(COM_BLFOUR_AllzipActivity.class).setup().get();

        // Only the archives are listed; note.txt is left out by its extension.
        assertEquals(new TreeSet<>(Set.of("a.zip", "b.7z")), listed(allzip));
        extract(allzip, "a.zip");
        String success = allzip.getString(R.string.msg_ret_success);
        waitFor(() -> success.equals(ShadowToast.getTextOfLatestToast()));
        // The test expects extraction into a folder named after the archive plus "-ext", placed
        // beside it.
        File extracted = new File(root, "my files/a.zip-ext/note.txt");
        assertEquals("hello", new String(Files.readAllBytes(extracted.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void corruptArchiveShowsFault() throws Exception {
        // A text file named .zip is listed by its name alone, and 7z then fails on it.
        Files.write(new File(root, "bad.zip").toPath(), "not an archive".getBytes(StandardCharsets.UTF_8));
        Activity allzip = Robolectric.buildActivity(COM_BLFOUR_AllzipActivity.class).setup().get();

        assertTrue(listed(allzip).contains("bad.zip"));
        extract(allzip, "bad.zip");
        String fault = allzip.getString(R.string.msg_ret_fault);
        waitFor(() -> fault.equals(ShadowToast.getTextOfLatestToast()));
    }
}
