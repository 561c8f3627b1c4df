/*
 * Holds the selection shared by the browser, the adapter and the compress screen, plus two
 * stateless helpers: one sizes views against a 1080x1920 reference, and one collects archive files
 * under a folder.
 */
package com.syvelix.archivertool;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.syvelix.archivertool.Model.FileInfo;

import java.io.File;
import java.util.ArrayList;

public class Utils {

    /**
     * The browser's checked rows; the compress screen reads it.
     */
    public static ArrayList<FileInfo> selectedList = new ArrayList<>();

    /**
     * Sizes a view, whose parent is a LinearLayout, from a 1080x1920 reference: width by the
     * screen width, height and top margin by the screen height.
     */
    public static void SetUILinear(Context context, View view, int width, int height, int margin) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Integer maths multiplies before dividing. On a 720x1280 screen, width 540 gives
        // 720*540/1080 = 360 and height 960 gives 1280*960/1920 = 640. New params replace the
        // view's old ones, so any other margin or weight is lost.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(displayMetrics.widthPixels * width / 1080, displayMetrics.heightPixels * height / 1920);
        // margin 96 on a 1280-pixel-high screen gives 1280*96/1920 = 64.
        layoutParams.topMargin = displayMetrics.heightPixels * margin / 1920;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Walks the folder tree and returns its archives; an unreadable folder is skipped.
     */
    public static ArrayList<FileInfo> getcompressedFile(File folder) {
        ArrayList<FileInfo> archives = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files == null) {
            return archives;
        }
        for (File file : files) {
            // Lowercasing lets "A.ZIP" match ".zip".
            String name = file.getName().toLowerCase();
            // The search is depth-first, in listFiles order, with recursion as deep as the tree.
            // The match is on extension only, so "x.tar.gz" matches through ".gz" and a damaged
            // file is still listed.
            if (file.isDirectory()) {
                archives.addAll(getcompressedFile(file));
            } else if (name.endsWith(".zip") || name.endsWith(".7z") || name.endsWith(".gz") || name.endsWith(".tar") || name.endsWith(".rar")) {
                archives.add(new FileInfo(file));
            }
        }
        return archives;
    }
}
