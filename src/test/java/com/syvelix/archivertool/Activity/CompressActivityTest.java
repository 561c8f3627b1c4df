/*
 * Robolectric tests of COM_BLFOUR_CompressActivity. setUp fills Utils.selectedList with a file and
 * a folder from Docs, and compress() drives the screen's form. Each test waits for the work
 * running off the main thread, then unpacks the result with the host's 7z program to check its
 * contents. The tests also cover the form's two input checks.
 */
package com.syvelix.archivertool.Activity;

import static com.syvelix.archivertool.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.syvelix.archivertool.Model.FileInfo;
import com.syvelix.archivertool.R;
import com.syvelix.archivertool.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CompressActivityTest {

    private File docs;

    @Before
    public void setUp() throws Exception {
        docs = new File(Environment.getExternalStorageDirectory(), "Docs");
        new File(docs, "dir").mkdirs();
        Files.write(new File(docs, "a.txt").toPath(), "alpha".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(docs, "dir/b.txt").toPath(), "beta".getBytes(StandardCharsets.UTF_8));
        // selectedList is static, so entries left by an earlier test in the same JVM are cleared
        // first.
        Utils.selectedList.clear();
        Utils.selectedList.add(new FileInfo(new File(docs, "a.txt")));
        Utils.selectedList.add(new FileInfo(new File(docs, "dir")));
    }

    /**
     * Opens the screen on the selection, picks the type, the name and "delete", and presses OK.
     */
    private Activity compress(int type, String name, boolean delete) {
        Activity compress = Robolectric.buildActivity(COM_BLFOUR_CompressActivity.class).setup().get();
        // Before any input, the name field holds the name of the folder that contains the
        // selection.
        assertEquals("Docs", ((EditText) compress.findViewById(R.id.ed_name)).getText().toString());
        ((RadioGroup) compress.findViewById(R.id.group_type)).check(type);
        ((EditText) compress.findViewById(R.id.ed_name)).setText(name);
        if (delete) {
            // A click toggles the check box, which starts unchecked, to on.
            compress.findViewById(R.id.check_isdelete).performClick();
        }
        compress.findViewById(R.id.btn_ok).performClick();
        return compress;
    }

    /**
     * Unpacks the archive with 7z into a new folder beside it and returns that folder.
     */
    private static File unpack(File archive) throws Exception {
        File out = new File(archive.getPath() + "-out");
        // 7z needs the -o switch joined to the output path, with no space between them.
        assertEquals(0, new ProcessBuilder("7z", "x", archive.getPath(), "-o" + out.getPath(), "-y")
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor());
        return out;
    }

    private static void assertHoldsSelection(File folder) throws Exception {
        assertEquals("alpha", new String(Files.readAllBytes(new File(folder, "a.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("beta", new String(Files.readAllBytes(new File(folder, "dir/b.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void zipAnd7zHoldTheSelection() throws Exception {
        Activity zip = compress(R.id.btn_zip, "Pack", false);
        // The screen is still open right after OK, which shows the work has not finished on the
        // main thread.
        assertFalse(zip.isFinishing());
        String success = zip.getString(R.string.msg_ret_success);
        waitFor(() -> success.equals(ShadowToast.getTextOfLatestToast()));
        waitFor(zip::isFinishing);
        // The progress dialog is closed by the time the screen finishes.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The archive holds one folder named after the typed name, with the selection inside:
        // Pack.zip unpacks to Pack/a.txt and Pack/dir/b.txt.
        assertHoldsSelection(new File(unpack(new File(docs, "Pack.zip")), "Pack"));

        compress(R.id.btn_7z, "Seven", false);
        // One success toast came from the zip run and one from the 7z run.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(success, ShadowToast.getTextOfLatestToast());
        assertHoldsSelection(new File(unpack(new File(docs, "Seven.7z")), "Seven"));
        // Without "delete", the copied folder stays beside its archive.
        assertTrue(new File(docs, "Seven").isDirectory());
    }

    @Test
    public void gzHoldsATarOfTheSelectionAndDeleteRemovesTheCopy() throws Exception {
        String success = compress(R.id.btn_gz, "Pack", true).getString(R.string.msg_ret_success);
        // Removal of the copy is taken as the sign that the work is done.
        waitFor(() -> !new File(docs, "Pack").exists());
        // Two toasts are expected, the success toast being the latest.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(success, ShadowToast.getTextOfLatestToast());
        // The .gz holds Pack.tar, which holds the Pack folder, so the test unpacks twice.
        File tar = new File(unpack(new File(docs, "Pack.gz")), "Pack.tar");
        assertHoldsSelection(new File(unpack(tar), "Pack"));
    }

    @Test
    public void emptyNameOrExistingFolderShowsToastAndKeepsScreenOpen() throws Exception {
        // An empty name is refused with a toast, and the screen stays open.
        assertFalse(compress(R.id.btn_zip, "", false).isFinishing());
        assertEquals("Please enter Folder Name", ShadowToast.getTextOfLatestToast());
        // "dir" already exists in Docs, so it is refused with a different toast.
        assertFalse(compress(R.id.btn_zip, "dir", false).isFinishing());
        assertEquals("Folder Name Exist", ShadowToast.getTextOfLatestToast());
        // The pause gives any work on another thread time to show a toast, so the count proves
        // that none came.
        Thread.sleep(500);
        assertEquals(2, ShadowToast.shownToastCount());
        // Docs still holds only a.txt and dir, so no folder and no archive was made.
        assertEquals(2, docs.list().length);
        assertFalse(new File(docs, "dir.zip").exists());
    }
}
