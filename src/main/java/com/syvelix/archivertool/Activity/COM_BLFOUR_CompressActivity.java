/*
 * Packs the items the user selected into one archive by copying them into a new folder beside the
 * first item. That folder is then compressed as zip, 7z, or tar-then-gzip, and the copied folder
 * can be deleted afterwards. The selection comes from Utils.selectedList, and the folder name
 * defaults to the first item's parent folder name. Pressing OK first shows a loaded interstitial
 * ad and starts the work only when it closes; with no ad loaded it starts at once. Copy, compress
 * commands, optional delete and closing the screen are all queued on one single-thread executor,
 * so they run strictly in that order, and each command's result is shown in a Toast on the main
 * thread.
 */
package com.syvelix.archivertool.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.hzy.libp7zip.P7ZipApi;
import com.syvelix.archivertool.Model.FileInfo;
import com.syvelix.archivertool.R;
import com.syvelix.archivertool.Utils;
import com.syvelix.archivertool.command.COM_BLFOUR_Command;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class COM_BLFOUR_CompressActivity extends AppCompatActivity {

    RadioGroup group_type;
    TextView tv_path;
    EditText ed_name;
    ImageView btn_ok;
    CheckBox check_isdelete;
    Context context;
    /**
     * Points at Utils.selectedList itself, not a copy; the screen needs it to hold at least one
     * item.
     */
    ArrayList<FileInfo> filelists;
    ProgressDialog dialog;
    ExecutorService mExecutor;
    /**
     * 0 means zip, 1 means 7z and any other value gzip; starting at 0 matches the zip button
     * checked in setClick.
     */
    int compressType = 0;
    /**
     * Mirrors the checkbox and is read when createCopyFolder runs, which can be after the ad
     * closes.
     */
    boolean isDeleted = false;
    private int BUFFER = 2048;
    /**
     * Replaced by a fresh instance after each shown ad closes, so the next OK press can show
     * another.
     */
    InterstitialAd interstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_blfour_activity_compress);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        loadInterstitial();
        setview();
        setClick();
    }

    public void setview() {

        context = COM_BLFOUR_CompressActivity.this;
        mExecutor = Executors.newSingleThreadExecutor();
        filelists = Utils.selectedList;
        Log.e("ttt", "list Size = " + filelists.size());
        group_type = findViewById(R.id.group_type);
        tv_path = findViewById(R.id.tv_path);
        ed_name = findViewById(R.id.ed_name);
        btn_ok = findViewById(R.id.btn_ok);
        check_isdelete = findViewById(R.id.check_isdelete);

        Utils.SetUILinear(context, findViewById(R.id.layout_enter), 910, 120, 10);
        Utils.SetUILinear(context, findViewById(R.id.layout1), 1000, 237, 20);
        Utils.SetUILinear(context, findViewById(R.id.layout2), 1000, 165, 35);
        Utils.SetUILinear(context, findViewById(R.id.layout3), 1000, 100, 0);
        Utils.SetUILinear(context, findViewById(R.id.btn_ok), 350, 116, 75);

        // With /sdcard/Docs/a.txt first, the name field gets Docs and the path label /sdcard/Docs.
        FileInfo fileInfo = filelists.get(0);
        File file = new File(fileInfo.getFilePath());
        String parentFoldername = file.getParentFile().getName();
        ed_name.setText(parentFoldername);
        tv_path.setText(file.getParent());
    }

    public void setClick() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Checked before the listener is attached, so this initial check does not run it and
        // compressType keeps its starting 0.
        group_type.check(R.id.btn_zip);
        group_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                switch (id) {
                    case R.id.btn_zip:
                        compressType = 0;
                        break;
                    case R.id.btn_7z:
                        compressType = 1;
                        break;
                    case R.id.btn_gz:
                        compressType = 2;
                        break;
                    default:
                        break;
                }
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only a loaded ad is shown; the archive work is then deferred to onAdClosed
                // instead of running straight away.
                if( interstitialAd.isLoaded()){
                    // The flag is true while the ad is on screen and cleared when it closes.
                    MyApplication.needToShow=true;
                    interstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            MyApplication.needToShow=false;
                            createCopyFolder(filelists);
                            // Requests the next ad only after this one has been used.
                            loadInterstitial();

                        }
                    });
                    interstitialAd.show();

                }else {
                    createCopyFolder(filelists);
                }
            }
        });

        check_isdelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if(b){
                    isDeleted = true;
                }else{
                    isDeleted = false;
                }
            }
        });
    }
    /**
     * The archive sits beside the source folder with the type's extension: /sdcard/Docs/Pack
     * becomes /sdcard/Docs/Pack.7z for 7z. 7-Zip's gzip holds one file, so for gz the folder is
     * first packed to Pack.tar, and that tar is gzipped to Pack.gz; both commands queue on the
     * single-thread executor, in that order.
     */
    private void onCompressFile(String srcpath) {

        if (compressType == 1) {
            runCommand(COM_BLFOUR_Command.getCompressCmd_7z(srcpath,
                    srcpath + ".7z", "7z"));
        } else if (compressType == 0) {
            runCommand(COM_BLFOUR_Command.getCompressCmd_Zip(srcpath,
                    srcpath + ".zip", "zip"));
        } else {
            runCommand(COM_BLFOUR_Command.getCompressCmd_Zip(srcpath,
                    srcpath + ".tar", "tar"));
            runCommand(COM_BLFOUR_Command.getCompressCmd_Zip(srcpath + ".tar",
                    srcpath + ".gz", "gzip"));
        }
    }

    /**
     * Extracts the archive into its own path plus -ext, for example /sdcard/a.zip into
     * /sdcard/a.zip-ext.
     */
    private void onExtractFile(FileInfo fileInfo) {
        runCommand(COM_BLFOUR_Command.getExtractCmd(fileInfo.getFilePath(),
                fileInfo.getFilePath() + "-ext"));
    }
    /**
     * Replaces interstitialAd with a new instance and starts loading it; isLoaded stays false
     * until the load completes.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(COM_BLFOUR_SplashActivity.fullscreen_compress);


        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        interstitialAd.loadAd(adRequest);
    }
    /**
     * Copies every selected item into a new folder, named by the user, beside the first item, then
     * archives that folder. With /sdcard/Docs/a.txt first and the name Pack, files go to
     * /sdcard/Docs/Pack and the archive is /sdcard/Docs/Pack.zip. The copy, the commands and the
     * delete queue on the single-thread executor, and the screen closes after the last of them.
     * An empty name or an existing folder only shows a Toast and keeps the screen open.
     */
    public void createCopyFolder(final ArrayList<FileInfo> listCopy) {
        // The destination is resolved against the first item's parent folder, so all copies land
        // there.
        FileInfo fileInfo = listCopy.get(0);
        File file = new File(fileInfo.getFilePath());
        String folderName = ed_name.getText().toString();
        if (folderName.isEmpty()) {
            Toast.makeText(context, "Please enter Folder Name", Toast.LENGTH_SHORT).show();
        } else {
            final File destinationFile = new File(file.getParent() + File.separator + folderName);
            if (destinationFile.exists()) {
                Toast.makeText(context, "Folder Name Exist", Toast.LENGTH_SHORT).show();
            } else {
                // Made on the main thread before any task is queued; copyFile also creates missing
                // parent folders, so later copies do not depend on the result of this call.
                destinationFile.mkdir();
                // Queued first, so the copy finishes before any compress command reads the folder.
                mExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        // Items are copied one after another into the same folder; two items with
                        // the same name land on the same path and the later copy writes over the
                        // earlier.
                        for (int j = 0; j < listCopy.size(); j++) {
                            FileInfo info = listCopy.get(j);
                            String srcPath = info.getFilePath();
                            copyFileOrDirectory(srcPath, destinationFile.getAbsolutePath());
                        }
                    }
                });
                onCompressFile(destinationFile.getAbsolutePath());
                if (isDeleted){
                    // queued on the single-thread executor so it runs after compression
                    mExecutor.submit(new Runnable() {
                        @Override
                        public void run() {
                            deleteRecursive(destinationFile);
                        }
                    });
                }
                // onBackPressed must run on the main thread, so this last queued task hands it
                // over with runOnUiThread.
                mExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                COM_BLFOUR_CompressActivity.this.onBackPressed();
                            }
                        });
                    }
                });
            }

        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Queued work still runs; the worker thread ends after it.
        mExecutor.shutdown();
    }
    /**
     * Copies src to dst only when dst does not already exist: a missing source returns with no
     * message, an existing target shows a Toast, and a failed copy shows a Toast and logs the
     * error.
     */
    private void copyFileIfAbsent(File src, File dst) {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        if (!src.exists()) {
            return;
        }
        if (!dst.exists()) {
            try {
                inChannel = new FileInputStream(src).getChannel();
                outChannel = new FileOutputStream(dst).getChannel();
                if (outChannel != null && inChannel != null) {
                    // Transfers the whole source in one call, starting at position 0 of the
                    // destination.
                    outChannel.transferFrom(inChannel, 0, inChannel.size());
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Error While Saving", Toast.LENGTH_SHORT).show();
                Log.d("error", "copyFile: " + e.getMessage());
            } finally {
                // Both channels are closed in finally whether the copy succeeded or not; a failure
                // while closing is only printed.
                try {
                    if (inChannel != null) {
                        inChannel.close();

                    }
                    if (outChannel != null) {
                        outChannel.close();
                    }
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        } else {
            Toast.makeText(context, "Allready Saved", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Deletes children before their folder, since File.delete removes a directory only when it is
     * empty.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }
    /**
     * Mirrors a file or folder tree under dstDir, keeping each item's name: /sdcard/img holding
     * a.png copied to /sdcard/Docs/Pack gives /sdcard/Docs/Pack/img/a.png.
     */
    public static void copyFileOrDirectory(String srcDir, String dstDir) {

        try {
            File src = new File(srcDir);
            File dst = new File(dstDir, src.getName());

            // A folder recurses with its own destination path as the new dstDir; a folder with no
            // files under it creates nothing, because folders are made only when a file is copied
            // into them.
            if (src.isDirectory()) {

                String files[] = src.list();
                int filesLength = files.length;
                for (int i = 0; i < filesLength; i++) {
                    copyFileOrDirectory(new File(src, files[i]).getPath(), dst.getPath());

                }
            } else {
                copyFile(src, dst);
            }
        } catch (Exception e) {
            // A failure is printed and swallowed, so the caller's loop moves on to the next item.
            e.printStackTrace();
        }
    }
    /**
     * Creates the destination and its missing parent folders, then overwrites it with the whole
     * source; an IOException propagates to the caller, with any opened channel closed first.
     */
    public static void copyFile(File sourceFile, File destFile)
            throws IOException {
        if (!destFile.getParentFile().exists())
            destFile.getParentFile().mkdirs();

        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        FileChannel source = null;
        FileChannel destination = null;

        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            destination.transferFrom(source, 0, source.size());
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }
    /**
     * The dialog is shown on the main thread before the task is queued; the command itself runs
     * only after every earlier queued task.
     */
    private void runCommand(final String cmd) {
        showProgressDialog();
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // Blocks the worker until 7-Zip finishes, so later queued tasks such as the delete
                // wait for it.
                final int result = P7ZipApi.executeCommand(cmd);
                // The dialog and Toast are main-thread objects, so the result is handed back with
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        showResult(result);
                    }
                });
            }
        });
    }
    // Maps the 7-Zip exit code to a message
    private void showResult(int result) {
        // An exit code not listed keeps this success message.
        int stringId = R.string.msg_ret_success;
        switch (result) {
            case 0:
                stringId = R.string.msg_ret_success;
                break;
            case 1:
                stringId = R.string.msg_ret_warning;
                break;
            case 2:
                stringId = R.string.msg_ret_fault;
                break;
            case 7:
                stringId = R.string.msg_ret_command;
                break;
            case 8:
                stringId = R.string.msg_ret_memmory;
                break;
            case 255:
                stringId = R.string.msg_ret_user_stop;
                break;
        }
        Toast.makeText(context, getString(stringId), Toast.LENGTH_LONG).show();
    }

    private void showProgressDialog() {
        // Created once and reused by every command; it cannot be cancelled, so it stays until a
        // result is posted.
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setTitle("Proccess");
            dialog.setMessage("Proccess");
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    private void dismissProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
