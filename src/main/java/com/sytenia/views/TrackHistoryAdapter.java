/*
 * Lists motion history records, binding the seven strings of each HistoryData entry to the
 * TextViews of an item_sport_list_h row. It works like TrackDataAdapter: it holds the caller's
 * LinkedList by reference, recycles rows through a ViewHolder kept in the view tag, and calls
 * notifyDataSetChanged after every change. Besides appending, add_trp inserts at a chosen index,
 * and the list view shows entries in list order.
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

public class TrackHistoryAdapter extends BaseAdapter {

    /**
     * Shared with the caller, so changes made through clear, add or add_trp are visible in the
     * caller's list as well.
     */
    private LinkedList<HistoryData> mData;
    private Context mContext;

    public TrackHistoryAdapter(LinkedList<HistoryData> mData, Context context) {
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
        // The position serves as the id, so inserting with add_trp shifts the ids of every later
        // entry.
        return position;
    }

    /**
     * Holds the seven TextViews found once for each inflated row; it is stored as the row's tag
     * and read back when the row is recycled.
     */
    private class ViewHolder {
        //历史表头
        TextView tt_city;
        TextView tt_motion_pattern;
        TextView tt_startTime;
        TextView tt_TrackId;
        TextView tt_endTime;
        TextView tt_Sdistance;
        TextView tt_distance_unit;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sport_list_h,
                    parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tt_city = (TextView) convertView.findViewById(R.id.tt_city);
            viewHolder.tt_motion_pattern = (TextView) convertView.findViewById(R.id.tt_motion_pattern);
            viewHolder.tt_startTime = (TextView) convertView.findViewById(R.id.tt_startTime);
            viewHolder.tt_TrackId = (TextView) convertView.findViewById(R.id.tt_TrackId);
            viewHolder.tt_endTime = (TextView) convertView.findViewById(R.id.tt_endTime);
            viewHolder.tt_Sdistance = (TextView) convertView.findViewById(R.id.tt_Sdistance);
            viewHolder.tt_distance_unit = (TextView) convertView.findViewById(R.id.tt_distance_unit);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Fetches the entry once, then writes every field so a recycled row keeps none of its
        // previous entry's text.
        HistoryData hd = mData.get(position);
        viewHolder.tt_city.setText(hd.getTradeCity());
        viewHolder.tt_motion_pattern.setText(hd.getTradeMpattern());
        viewHolder.tt_startTime.setText(hd.getTradeStartTime());
        viewHolder.tt_TrackId.setText(hd.gettradeId());
        viewHolder.tt_endTime.setText(hd.getTradeEndTime());
        viewHolder.tt_Sdistance.setText(hd.getTradeSdis());
        viewHolder.tt_distance_unit.setText(hd.getTradeSdisUnit());

        return convertView;
    }

    public void clear() {
        mData.clear();
        // Tells the list view the count is now zero so it drops all rows.
        notifyDataSetChanged();

    }

    public void add(HistoryData data) {

        // Lazily creates the list when the constructor got null, so the first add works on a fresh
        // list.
        if (mData == null) {
            mData = new LinkedList<>();
        }
        mData.add(data);
        notifyDataSetChanged();

    }

    /**
     * Inserts rather than appends; the index must lie from 0 to size() inclusive or LinkedList
     * throws IndexOutOfBoundsException. With three entries, add_trp(0, d) puts d first and
     * add_trp(3, d) acts like add.
     */
    public void add_trp(int position, HistoryData data) {

        if (mData == null) {
            mData = new LinkedList<>();
        }
        mData.add(position, data);
        notifyDataSetChanged();

    }

    /**
     * One history row held as display-ready strings; the adapter reads it only through the
     * getters.
     */
    public static class HistoryData {

        private String tradeCity;//城市
        private String tradeMpattern;//运动模式
        private String tradeStartTime;//开始时间
        private String tradeId;
        private String tradeEndTime;//结束时间
        private String tradeSdis;//总里程
        private String tradeSdisUnit;//里程单位

        public HistoryData(String tradeCity, String tradeMpattern, String tradeStartTime, String tradeId, String tradeEndTime, String tradeSdis, String tradeSdisUnit) {
            this.tradeCity = tradeCity;
            this.tradeMpattern = tradeMpattern;
            this.tradeStartTime = tradeStartTime;
            this.tradeId = tradeId;
            this.tradeEndTime = tradeEndTime;
            this.tradeSdis = tradeSdis;
            this.tradeSdisUnit = tradeSdisUnit;
        }

        public String gettradeId() {
            return tradeId;
        }

        public void settradeId(String tradeItemId) {
            tradeId = tradeItemId;
        }

        public String getTradeStartTime() {
            return tradeStartTime;
        }

        public String getTradeSdisUnit() {
            return tradeSdisUnit;
        }

        public void setTradeSdisUnit(String tradeSdisUnit) {
            this.tradeSdisUnit = tradeSdisUnit;
        }

        public void setTradeStartTime(String tradeStartTime) {
            this.tradeStartTime = tradeStartTime;
        }

        public String getTradeSdis() {
            return tradeSdis;
        }

        public void setTradeSdis(String tradeSdis) {
            this.tradeSdis = tradeSdis;
        }

        public String getTradeEndTime() {
            return tradeEndTime;
        }

        public void setTradeEndTime(String tradeEndTime) {
            this.tradeEndTime = tradeEndTime;
        }

        public String getTradeCity() {
            return tradeCity;
        }

        public void setTradeCity(String tradeCity) {
            this.tradeCity = tradeCity;
        }

        public String getTradeMpattern() {
            return tradeMpattern;
        }

        public void setTradeMpattern(String tradeMpattern) {
            this.tradeMpattern = tradeMpattern;
        }

    }

}
