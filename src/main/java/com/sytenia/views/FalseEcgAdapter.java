/*
 * Supplies rows for a list view from a linked list of four-string records, each shown as a start
 * time, an end time, a heart rate and a time-length field. getView inflates the row layout only
 * when no recycled view is offered, and caches its four text views in a holder stored as the
 * view's tag, so later binds just read them back. clear and add change the backing list and call
 * notifyDataSetChanged so the attached list redraws.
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

public class FalseEcgAdapter extends BaseAdapter {
      private Context mContext;

      /**
       * The list passed to the constructor is kept by reference, so the caller and this adapter
       * see and change the same entries.
       */
      private LinkedList<ContentData> mData;

      public FalseEcgAdapter(LinkedList<ContentData> mData, Context mContext) {
            this. mData = mData;
            this. mContext = mContext;
       }

       @Override
       public int getCount() {
           return mData.size();
       }

       @Override
       public Object getItem(int position) {
           return mData. get(position);
       }

       @Override
       public long getItemId(int position) {
           // The row position doubles as the id, so an item's id shifts when entries before it are
           // added or removed.
           return position;
       }

       @Override
       public View getView(int position, View convertView, ViewGroup parent) {
           ViewHolder holder = null;
           // A null convertView means no recycled row is available, so a new one is inflated and
           // given a holder; otherwise the holder saved in the tag is reused.
           if (convertView == null) {
               convertView = LayoutInflater. from(mContext).inflate(R.layout.vw_false_ecg_item, parent, false);
               holder = new ViewHolder();
                holder.tvStartTime = (TextView) convertView.findViewById(R.id. tvId_starttime);
                holder.tvEndTime = (TextView) convertView.findViewById(R.id. tvId_endtime);
                holder.tvHrt = (TextView) convertView.findViewById(R.id. tvId_heartrate);
                holder.tvTime = (TextView) convertView.findViewById(R.id. tvId_timelong);
               convertView.setTag(holder);
           } else {
                holder = (ViewHolder) convertView.getTag();
           }
            // Every bind overwrites all four fields, so a recycled row never keeps values from the
            // position it showed before.
            holder.tvStartTime.setText(mData. get(position).getTvStartTime());
            holder.tvEndTime.setText(mData. get(position).getTvEndTime());
            holder.tvHrt.setText(mData. get(position).getTvHrtData());
            holder.tvTime.setText(mData. get(position).getTvTime());
           return convertView;
       }

       private class ViewHolder {
           TextView tvStartTime;
           TextView tvEndTime;
           TextView tvHrt;
           TextView tvTime;
       }

        public void clear() {
             mData.clear();
             notifyDataSetChanged();
        }

        public void add(ContentData itemTest) {
            // The list is created here on demand, so add still works when the constructor received
            // null.
            if (mData == null) {
                 mData = new LinkedList<>();
            }
             mData.add(itemTest);
             notifyDataSetChanged();
        }

        /**
         * Record of preformatted strings that the adapter reads only through the getters.
         */
        public static class ContentData{
            private String tvEndTime,tvHrtData,tvStartTime,tvTime;

            public ContentData(String tvStartTime, String tvEndTime, String tvHrtData, String tvTime) {

                this.tvStartTime = tvStartTime;
                this.tvEndTime = tvEndTime;
                this.tvHrtData = tvHrtData;
                this.tvTime = tvTime;
            }

            public String getTvHrtData() {
                return tvHrtData;
            }

            public void setTvHrtData(String tvHrtData) {
                this.tvHrtData = tvHrtData;
            }



            public String getTvStartTime() {
                return tvStartTime;
            }

            public void setTvStartTime(String tvStartTime) {
                this.tvStartTime = tvStartTime;
            }

            public String getTvEndTime() {
                return tvEndTime;
            }

            public void setTvEndTime(String tvEndTime) {
                this.tvEndTime = tvEndTime;
            }

            public String getTvTime() {
                return tvTime;
            }

            public void setTvTime(String tvTime) {
                this.tvTime = tvTime;
            }
        }
}
