/*
 * setDataList swaps in a whole list and redraws every row. onCreateViewHolder inflates the row
 * layout, and ViewHolder finds its three views once. onBindViewHolder fills a row each time it is
 * shown, reusing recycled rows. The selection lives in the static Utils.selectedList and not in
 * the adapter, so check marks are rebuilt from that list on every bind.
 */
package com.syvelix.archivertool.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvelix.archivertool.Model.FileInfo;
import com.syvelix.archivertool.R;
import com.syvelix.archivertool.Utils;

import java.util.ArrayList;

/**
 * Rows of files and folders. Each row view carries its FileInfo as its tag and hands clicks and
 * long clicks to the given listeners; when selectable, its check box puts the FileInfo in or out
 * of Utils.selectedList.
 */
public class COM_BLFOUR_FileItemAdapter extends RecyclerView.Adapter<COM_BLFOUR_FileItemAdapter.ViewHolder> {

    Context context;
    boolean isSelectable;
    View.OnClickListener onClickListener;
    View.OnLongClickListener onLongClickListener;
    /**
     * Empty at the start, so getItemCount is 0 until setDataList is called.
     */
    ArrayList<FileInfo> dataList = new ArrayList<>();

    public COM_BLFOUR_FileItemAdapter(Context context, boolean isSelectable, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener) {
        this.context = context;
        this.isSelectable = isSelectable;
        this.onClickListener = onClickListener;
        this.onLongClickListener = onLongClickListener;
    }

    public void setDataList(ArrayList<FileInfo> dataList) {
        // The list is kept by reference, not copied; changing it later needs another call here to
        // redraw.
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.com_blfour_item_file, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final FileInfo info = dataList.get(position);
        // The activities' click listeners and the tests read the FileInfo back from this tag.
        holder.itemView.setTag(info);
        holder.itemView.setOnClickListener(onClickListener);
        holder.itemView.setOnLongClickListener(onLongClickListener);
        holder.tv_name.setText(info.getFileName());
        holder.img_type.setImageResource(info.isFolder() ? R.drawable.ic_folder : R.drawable.ic_file);
        // When rows are not selectable, the box is only hidden. It is still bound below, but it
        // cannot be clicked.
        holder.check_select.setVisibility(isSelectable ? View.VISIBLE : View.GONE);
        // The listener is dropped before setChecked, so a recycled row does not touch the list.
        holder.check_select.setOnCheckedChangeListener(null);
        // FileInfo does not override equals, so contains matches by identity. A row shows as
        // checked only if this same FileInfo instance is in the list.
        holder.check_select.setChecked(Utils.selectedList.contains(info));
        holder.check_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // The listener fires only on a change, so a box adds its FileInfo once. Items
                    // enter the list in click order, so unchecking and checking a row again moves
                    // it to the end.
                    Utils.selectedList.add(info);
                } else {
                    // remove(Object) drops the first entry that is the same instance.
                    Utils.selectedList.remove(info);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Views are looked up once per inflated row and reused on every rebind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_type;
        TextView tv_name;
        CheckBox check_select;

        ViewHolder(View itemView) {
            super(itemView);
            img_type = itemView.findViewById(R.id.img_type);
            tv_name = itemView.findViewById(R.id.tv_name);
            check_select = itemView.findViewById(R.id.check_select);
        }
    }
}
