/*
 * Scans external storage for compressed files on a background AsyncTask, lists them in a
 * RecyclerView, and lets a long press extract the chosen archive with 7-Zip. The scan result is
 * held in allziplist and handed to the adapter only in onPostExecute, which also hides the
 * progress bar. A confirmed extraction shows a modal progress dialog and runs the 7-Zip command on
 * a single-thread executor, so commands run one at a time in submission order. The worker then
 * posts back to the main thread to close the dialog and toast the exit status. An adaptive banner
 * ad is sized to the screen width and loaded when the screen opens.
 */
package com.syvelix.archivertool.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.hzy.libp7zip.P7ZipApi;
import com.syvelix.archivertool.Adapter.COM_BLFOUR_FileItemAdapter;
import com.syvelix.archivertool.Model.FileInfo;
import com.syvelix.archivertool.R;
import com.syvelix.archivertool.ResizeHelper;
import com.syvelix.archivertool.Utils;
import com.syvelix.archivertool.command.COM_BLFOUR_Command;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class COM_BLFOUR_AllzipActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener {

    Context context;
    COM_BLFOUR_FileItemAdapter mFileItemAdapter;
    ProgressBar progressbar;
    /**
     * Replaced, not filled, by the background scan; the adapter sees it only after onPostExecute,
     * so the list stays empty until then.
     */
    ArrayList<FileInfo> allziplist=new ArrayList<>();

    RecyclerView recyclerview;
    ProgressDialog dialog;
    ExecutorService mExecutor;
    private FrameLayout adContainerView;
    AdView adView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_blfour_activity_allzip);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        loadBanner();
        setView();
        setClick();
    }

    public void setView()
    {
        context= COM_BLFOUR_AllzipActivity.this;
        // Created before the first row can be long-pressed, since runCommand submits to it; one
        // thread means a second extraction waits for the first.
        mExecutor = Executors.newSingleThreadExecutor();
        recyclerview = findViewById(R.id.recyclerview);
        progressbar = findViewById(R.id.progressbar);

        recyclerview.setLayoutManager(new LinearLayoutManager(context));

        mFileItemAdapter = new COM_BLFOUR_FileItemAdapter(context, false, this, this);
        recyclerview.setAdapter(mFileItemAdapter);

        // Started after the adapter is attached so onPostExecute can hand it the scan result.
        new AsyncGetZip().execute();

    }


    public void setClick()
    {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    private class AsyncGetZip extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Walks the whole external storage root on the worker thread; the progress bar stays
            // visible for as long as this takes.
            allziplist = Utils.getcompressedFile(new File(Environment.getExternalStorageDirectory().getPath()));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            mFileItemAdapter.setDataList(allziplist);
            progressbar.setVisibility(View.GONE);

        }
    }


    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onLongClick(View view) {
        // The tapped row's tag is read as its FileInfo, so rows must carry one.
        final FileInfo info = (FileInfo) view.getTag();
        String path = new File(info.getFilePath()).getParent();
        String message = "You want to extract File ?\n\nYour File will extract to Location :\n" + path;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.app_name));
        builder.setMessage(message);
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setPositiveButton("Extract", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                onExtractFile(info);
                dialogInterface.dismiss();
            }
        });
        builder.show();
        // Returning false reports the long press as not consumed; this class's onClick has an
        // empty body.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Queued work still runs; the worker thread ends after it.
        mExecutor.shutdown();
    }

    /**
     * Extracts into a folder named after the archive plus -ext, so /sdcard/a.zip unpacks into
     * /sdcard/a.zip-ext.
     */
    private void onExtractFile(FileInfo fileInfo) {
        runCommand(COM_BLFOUR_Command.getExtractCmd(fileInfo.getFilePath(),
                fileInfo.getFilePath() + "-ext"));
    }
    private void runCommand(final String cmd) {
        showProgressDialog();
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // Blocks this worker thread until 7-Zip finishes and gives back its exit code.
                final int result = P7ZipApi.executeCommand(cmd);
                // Posting through a view's queue returns to the main thread, where the dialog and
                // Toast must be touched.
                recyclerview.post(new Runnable() {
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
        // Any exit code not listed below keeps this success message.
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
        // Built once and reused for later runs; not cancelable, so it stays up until the command's
        // result is posted.
        if(dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setTitle("Proccess");
            dialog.setMessage("Proccess");
            dialog.setCancelable(false);
        }
        dialog.show();
    }
    private void dismissProgressDialog() {
        // Checks that the dialog is showing so a dismiss is only sent to an open dialog.
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void loadBanner() {

        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(COM_BLFOUR_SplashActivity.banner_AllZip);
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        View layADs = findViewById(R.id.layADs);
        ViewGroup.LayoutParams layoutParams=layADs.getLayoutParams();
        // Sets the ad area's height from the banner's dp height converted to pixels, so the space
        // is reserved before the ad arrives.
        layoutParams.height=(int)(ResizeHelper.convertDpToPixel(adSize.getHeight(),this));

        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        adView.loadAd(adRequest);

    }

    private AdSize getAdSize() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Screen width in dp: 1080 pixels at density 3.0 gives 360, the width the adaptive banner
        // is fitted to.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected; no active network
        // gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
