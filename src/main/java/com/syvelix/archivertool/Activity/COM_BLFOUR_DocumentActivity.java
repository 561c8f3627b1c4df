/*
 * A folder browser that holds one folder at a time and lets the user check rows for the compress
 * and favourite buttons. onCreate builds the list adapter and then wires the buttons. The first
 * listing comes from onResume, which always follows onCreate. Tapping a folder row and pressing
 * back both go through showFolder, which also empties the shared Utils.selectedList. startFolder
 * limits how far back can climb, and currentFolder is what onResume lists again.
 */
package com.syvelix.archivertool.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvelix.archivertool.Adapter.COM_BLFOUR_FileItemAdapter;
import com.syvelix.archivertool.Model.FileInfo;
import com.syvelix.archivertool.R;
import com.syvelix.archivertool.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Browses from the folder in the "path" extra; checked rows go to Utils.selectedList, which the
 * compress button hands on and the favourite button saves.
 */
public class COM_BLFOUR_DocumentActivity extends AppCompatActivity {

    Context context;
    RecyclerView recyclerview;
    COM_BLFOUR_FileItemAdapter mFileItemAdapter;
    /**
     * startFolder stays fixed and marks where back leaves the screen; currentFolder is the folder
     * now listed, changed only by showFolder.
     */
    File startFolder, currentFolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_blfour_activity_document);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // setView runs first so that context is set before any click handler can read it.
        setView();
        setClick();
    }

    public void setView() {
        context = COM_BLFOUR_DocumentActivity.this;
        // The "path" extra is required, because new File rejects a null path string.
        startFolder = new File(getIntent().getStringExtra("path"));
        currentFolder = startFolder;
        recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(context));
        // Rows are selectable, so their check boxes feed Utils.selectedList. Taps on plain files
        // do nothing here, and long clicks get no listener.
        mFileItemAdapter = new COM_BLFOUR_FileItemAdapter(context, true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter tags every row view with its FileInfo in onBindViewHolder.
                FileInfo info = (FileInfo) view.getTag();
                if (info.isFolder()) {
                    showFolder(new File(info.getFilePath()));
                }
            }
        }, null);
        recyclerview.setAdapter(mFileItemAdapter);
    }

    public void setClick() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.btn_compress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The compress screen reads Utils.selectedList itself, so nothing is passed in the
                // intent.
                if (Utils.selectedList.isEmpty()) {
                    Toast.makeText(context, "Please select files", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(context, COM_BLFOUR_CompressActivity.class));
                }
            }
        });
        findViewById(R.id.btn_fav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.selectedList.isEmpty()) {
                    Toast.makeText(context, "Please select files", Toast.LENGTH_SHORT).show();
                } else {
                    SharedPreferences sharedPreferences = getSharedPreferences("favPref", MODE_PRIVATE);
                    // The returned set is copied before it is changed, since the instance from
                    // getStringSet should not be changed in place. Writing a fresh set also makes
                    // the edit register.
                    Set<String> favourites = new HashSet<>(sharedPreferences.getStringSet("favlist", new HashSet<String>()));
                    for (FileInfo info : Utils.selectedList) {
                        // Favourites are stored by absolute path, and the set folds a path that
                        // was saved before into one entry.
                        favourites.add(info.getFilePath());
                    }
                    sharedPreferences.edit().putStringSet("favlist", favourites).apply();
                    Toast.makeText(context, "Added to favourites", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Lists again on coming back, so an archive made meanwhile shows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Listing again also clears the selection, so coming back from the compress screen starts
        // with nothing checked.
        showFolder(currentFolder);
    }

    /**
     * Lists the folder, folders first; the selection starts empty for each folder shown.
     */
    private void showFolder(File folder) {
        // currentFolder is set first, so a later onResume or back press works from the folder now
        // shown.
        currentFolder = folder;
        // Rows of the previous folder are no longer on screen, so they must not stay selected and
        // be compressed or saved unseen.
        Utils.selectedList.clear();
        ArrayList<FileInfo> folders = new ArrayList<>();
        ArrayList<FileInfo> files = new ArrayList<>();
        // listFiles returns null for an unreadable path or one that is not a folder; the screen
        // then shows an empty list.
        File[] list = folder.listFiles();
        if (list != null) {
            for (File file : list) {
                (file.isDirectory() ? folders : files).add(new FileInfo(file));
            }
        }
        // Folders come first and files after, each group in listFiles order with no sort. For
        // example, top holding a.txt and sub gives [sub, a.txt].
        folders.addAll(files);
        mFileItemAdapter.setDataList(folders);
    }

    /**
     * Goes up one folder until the start folder, then leaves.
     */
    @Override
    public void onBackPressed() {
        // File.equals compares the path strings. Starting at /x/top and standing in
        // /x/top/sub/inner, back shows sub, back again shows top, and the next back leaves the
        // screen.
        if (currentFolder.equals(startFolder)) {
            super.onBackPressed();
        } else {
            showFolder(currentFolder.getParentFile());
        }
    }
}
