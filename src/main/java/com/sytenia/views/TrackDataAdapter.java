/*
 * Shows a list of track records, one vw_track_item row for each ContentData entry. The adapter
 * holds the caller's LinkedList by reference, so clear and add change that same list and then call
 * notifyDataSetChanged so the list view rebuilds its rows. getView inflates a row only when no
 * recycled view is offered. It caches the row's six TextViews in a ViewHolder stored as the row's
 * tag, then copies the six strings of the entry at that position into them.
 */
package com.sytenia.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.micro.active.R;

import java.util.LinkedList;

public class TrackDataAdapter extends BaseAdapter {


    /**
     * Shared with the caller; getItem and getView index straight into it, so a position at or past
     * size() throws.
     */
    private LinkedList<ContentData> mData;
    private Context mContext;

    public TrackDataAdapter(LinkedList<ContentData> mData, Context context) {
        this.mData = mData;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so after clear or add the same id can refer to a
        // different entry.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        ViewHolder viewHolder;
        // A convertView passed back here was built by this method, so its tag is already a
        // ViewHolder and the findViewById lookups can be skipped.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.vw_track_item,
                    parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textView_hour = (TextView) convertView.findViewById(R.id.tv_startTime);
            viewHolder.textView_trackId = (TextView) convertView.findViewById(R.id.tv_trackId);
            viewHolder.textView_timeCount = (TextView) convertView.findViewById(R.id.tv_timeCount);
            viewHolder.textView_mile = (TextView) convertView.findViewById(R.id.tv_mile);
            viewHolder.textView_mileUnit = (TextView) convertView.findViewById(R.id.tv_mile_unit);
            viewHolder.textView_energy = (TextView) convertView.findViewById(R.id.tv_energy);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every field is written on each call, recycled rows included, so no text from an earlier
        // entry is left behind.
        viewHolder.textView_hour.setText(mData.get(position).getTextView_hour());
        viewHolder.textView_trackId.setText(mData.get(position).getTextView_trackId());
        viewHolder.textView_timeCount.setText(mData.get(position).getTextView_timeCount());
        viewHolder.textView_mile.setText(mData.get(position).getTextView_mile());
        viewHolder.textView_mileUnit.setText(mData.get(position).getTextView_mileUnit());
        viewHolder.textView_energy.setText(mData.get(position).getTextView_energy());

        return convertView;
    }

    public void clear(){
        mData.clear();
        // Any change to mData must be followed by notifyDataSetChanged, or the list view keeps its
        // old count and rows.
        notifyDataSetChanged();
    }

    public void add(ContentData data) {
        // Creates the list lazily when the constructor got null; from then on the adapter's list
        // is not shared with any caller.
        if (mData == null) {
            mData = new LinkedList<>();
        }

        mData.add(data);
        notifyDataSetChanged();
    }


    /**
     * One row's six display strings; getView reads them only through the getters.
     */
    public static class ContentData {

        private String textView_hour;//开始时间时分
        private String textView_trackId;
        private String textView_timeCount;//运动时间
        private String textView_mile;//空格前距离值
        public String textView_mileUnit;//空格前距离值单位
        public String textView_energy;//卡路里

        public ContentData(String textView_hour, String textView_trackId, String textView_timeCount, String textView_mile, String textView_mileUnit, String textView_energy) {

            this.textView_hour = textView_hour;
            this.textView_trackId = textView_trackId;
            this.textView_timeCount = textView_timeCount;
            this.textView_mile = textView_mile;
            this.textView_mileUnit = textView_mileUnit;
            this.textView_energy = textView_energy;

        }

        public String getTextView_hour() {
            return textView_hour;
        }

        public void setTextView_hour(String textView_hour) {
            this.textView_hour = textView_hour;
        }

        public String getTextView_trackId() {
            return textView_trackId;
        }

        public void setTextView_trackId(String textView_trackId) {
            this.textView_trackId = textView_trackId;
        }

        public String getTextView_timeCount() {
            return textView_timeCount;
        }

        public void setTextView_timeCount(String textView_timeCount) {
            this.textView_timeCount = textView_timeCount;
        }

        public String getTextView_mile() {
            return textView_mile;
        }

        public void setTextView_mile(String textView_mile) {
            this.textView_mile = textView_mile;
        }

        public String getTextView_mileUnit() {
            return textView_mileUnit;
        }

        public void setTextView_mileUnit(String textView_mileUnit) {
            this.textView_mileUnit = textView_mileUnit;
        }

        public String getTextView_energy() {
            return textView_energy;
        }

        public void setTextView_energy(String textView_energy) {
            this.textView_energy = textView_energy;
        }

    }


    /**
     * Caches a row's TextViews so a recycled row reuses them instead of searching its layout
     * again.
     */
    private class ViewHolder {

        TextView textView_hour;
        TextView textView_trackId;
        TextView textView_timeCount;
        TextView textView_mile;
        TextView textView_mileUnit;
        TextView textView_energy;

    }
}
