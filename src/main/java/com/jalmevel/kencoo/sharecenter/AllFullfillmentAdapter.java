/*
 * Binds a list of Recommendation records to the rows of a list or grid, one row per record showing
 * its email, its cell number and a progress text. The owning screen fills the list returned by
 * getList and then calls notifyDataSetChanged. getView reuses recycled rows through a holder kept
 * in each row's tag.
 */
package com.jalmevel.kencoo.sharecenter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalmevel.kencoo.R;

import java.util.ArrayList;
import java.util.List;

public class AllFullfillmentAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Handed out by reference through getList, so callers change it in place. getCount and getView
     * read it directly, and changes only show after notifyDataSetChanged.
     */
    private List<Recommendation> list = new ArrayList<Recommendation>();

    public AllFullfillmentAdapter(Context c) {
        this.context = c;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public List<Recommendation> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position; no id from the record is used.
        return i;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        GridHolder holder;
        if (view == null) {
            // Runs only when there is no recycled row to reuse; the new row is inflated without a
            // parent view.
            view = mInflater.inflate(R.layout.allfullfillment_listview_item, null);
            holder = new GridHolder();
            holder.txt_email = (TextView) view
                    .findViewById(R.id.txt_email);
            holder.txt_cell = (TextView) view
                    .findViewById(R.id.txt_cell);
            holder.txt_total = (TextView) view
                    .findViewById(R.id.txt_total);
            // Keeping the holder in the tag lets a recycled row skip the findViewById lookups on
            // later binds.
            view.setTag(holder);
        } else {
            holder = (GridHolder) view.getTag();
        }

        Recommendation info = list.get(index);
        if (info != null) {
            // Odd positions get a white background and even ones transparent, which gives
            // alternating stripes. Both branches set a color because a recycled row keeps whatever
            // color it had before.
            if((index % 2) == 1){
                view.setBackgroundColor(Color.WHITE);
            } else {
                view.setBackgroundColor(Color.TRANSPARENT);
            }
            holder.txt_email.setText(info.getEmail());
            holder.txt_cell.setText(info.getCell());
            holder.txt_email.setText(info.getEmail());
            holder.txt_cell.setText(info.getCell());
            // Each part appears only when its goal is non-zero. For example, goalShare 5,
            // totalShare 2 and goal 0 give only the share part "2/5". If both goals are 0 the text
            // is empty, which still overwrites stale text in a recycled row.
            String totalInfo = "";
            if (info.getGoalShare() != 0) {
                totalInfo += "已分享" + info.getTotalShare() + "/" + info.getGoalShare() + " ";
            }
            if (info.getGoal() != 0) {
                totalInfo += " 已消费" + info.getTotal() + "/" + info.getGoal();
            }
            holder.txt_total.setText(totalInfo);
        }
        return view;
    }

    private class GridHolder {
        TextView txt_email;
        TextView txt_cell;
        TextView txt_total;
    }
}
