/*
 * A read-only list of the paths saved in the "favPref" preferences under "favlist", built once in
 * setView when the screen is created. Rows have no check boxes, and only folder rows react to a
 * tap. The back button ends the screen through the default onBackPressed.
 */
package com.syvelix.archivertool.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvelix.archivertool.Adapter.COM_BLFOUR_FileItemAdapter;
import com.syvelix.archivertool.Model.FileInfo;
import com.syvelix.archivertool.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Lists the favourites that the browser saved; a tap on a folder opens it in the browser.
 */
public class COM_BLFOUR_FavActivity extends AppCompatActivity {

    Context context;
    RecyclerView recyclerview;
    COM_BLFOUR_FileItemAdapter mFileItemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_blfour_activity_fav);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setView();
        setClick();
    }

    public void setView() {
        context = COM_BLFOUR_FavActivity.this;
        recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(context));
        // Passing false hides the check boxes, so nothing here touches Utils.selectedList.
        mFileItemAdapter = new COM_BLFOUR_FileItemAdapter(context, false, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FileInfo info = (FileInfo) view.getTag();
                if (info.isFolder()) {
                    Intent intent = new Intent(context, COM_BLFOUR_DocumentActivity.class);
                    // The absolute path becomes the "path" extra that the browser needs to start.
                    intent.putExtra("path", info.getFilePath());
                    startActivity(intent);
                }
            }
        }, null);
        recyclerview.setAdapter(mFileItemAdapter);

        ArrayList<FileInfo> favlist = new ArrayList<>();
        // The stored set has no fixed order, so row order is not stable. A missing key gives an
        // empty list. Each FileInfo checks isDirectory now, so a saved folder that no longer
        // exists shows as a plain file and does not open.
        for (String path : getSharedPreferences("favPref", MODE_PRIVATE).getStringSet("favlist", new HashSet<String>())) {
            favlist.add(new FileInfo(new File(path)));
        }
        // The list is read only here and not in onResume, so favourites saved later show only when
        // the screen is created again.
        mFileItemAdapter.setDataList(favlist);
    }

    public void setClick() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
