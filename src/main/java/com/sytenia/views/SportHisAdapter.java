/*
 * Backs a list of sport history rows, one per SportHisData, and reuses row views through a
 * ViewHolder kept in each view's tag. The unit setting is read once, in the constructor. When it
 * is "CM KG", each row shows the mileage as stored under a km label. Otherwise the mileage is
 * converted through CommonUtils and shown under a mile label. The adapter keeps the caller's list
 * itself, so clear and add change that list and then notify the view.
 */
package com.sytenia.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytenia.mactive.utils.CommonUtils;
import com.micro.active.R;
import com.cylalia.watch.L4M;

import java.util.LinkedList;

import libs.tjd_module_base.log.core.TJDLog;

public class SportHisAdapter extends BaseAdapter {
    private LinkedList<SportHisData> mData;
    private Context mContext;
    private String unitStr;

    /**
     * unitStr is fetched only here, so a unit change made later is not reflected until a new
     * adapter is built.
     */
    public SportHisAdapter(LinkedList<SportHisData> mData, Context Context) {
        this.mData = mData;
        this.mContext = Context;
        unitStr = L4M.GetUserUnit();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // LinkedList.get walks the list node by node, so each lookup costs time that grows with
        // the position.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions rather than records, so after clear the same id can name a
        // different record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle. A new row is inflated, its text
        // views are found once, and they are stored in the tag. Recycled rows reuse that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sport_his_list, parent, false);
            holder = new ViewHolder();
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_trackId = (TextView) convertView.findViewById(R.id.tv_trackId);
            holder.tv_mileage = (TextView) convertView.findViewById(R.id.tv_mileage);
            holder.tv_energy = (TextView) convertView.findViewById(R.id.tv_energy);
            holder.tv_speed = (TextView) convertView.findViewById(R.id.tv_speed);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_item_unit = (TextView) convertView.findViewById(R.id.tv_item_unit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SportHisData sportHisData = mData.get(position);
        holder.tv_trackId.setText(sportHisData.getTradeTrackId());
        holder.tv_date.setText(sportHisData.getTradeDate());
        // The branches below overwrite this value.
        holder.tv_mileage.setText(sportHisData.getTradeMileage());
        holder.tv_energy.setText(sportHisData.getTradeEnergy());
        holder.tv_speed.setText(sportHisData.getTradeSpeed());
        holder.tv_time.setText(sportHisData.getTradeTime());
        // The comparison is exact, so any other unit string takes the mile branch.
        if (unitStr.equals("CM KG")) {
            holder.tv_item_unit.setText(R.string.strId_km);
            holder.tv_mileage.setText(sportHisData.getTradeMileage());

        } else {
            holder.tv_item_unit.setText(R.string.strId_mile);
            // Double.valueOf throws NumberFormatException for non-numeric mileage and
            // NullPointerException for null, which fails the whole getView.
            double trade_distance = Double.valueOf(sportHisData.getTradeMileage());
            // The parsed mileage goes through getUnit_km and then decimalTo2 with 2 as its second
            // argument. The result replaces the stored mileage text.
            String total_km = CommonUtils.decimalTo2(CommonUtils.getUnit_km(trade_distance), 2) + "";
            holder.tv_mileage.setText("" + total_km);
            // The logged value is read back from the view, so it shows exactly the text displayed.
            TJDLog.log("heming", "SportHisAdapter"  + "---" + "当前运动的总英里值为" + "---" + holder.tv_mileage.getText().toString());
        }

        return convertView;
    }

    private class ViewHolder {
        TextView tv_trackId, tv_item_unit;
        TextView tv_date;
        TextView tv_mileage;
        TextView tv_energy;
        TextView tv_speed;
        TextView tv_time;

    }

    /**
     * This empties the caller's list as well. Unlike add, it throws if the list is null.
     */
    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * On a null list, the first add creates a fresh list, which is no longer shared with the
     * caller.
     */
    public void add(SportHisData sportHisData) {
        if (mData == null) {
            mData = new LinkedList();
        }
        mData.add(sportHisData);
        notifyDataSetChanged();
    }

    /**
     * Holds one history row as strings. The constructor leaves tradeRun null, only its setter
     * fills it, and the adapter never displays it.
     */
    public static class SportHisData {
        private String tradeTrackId;
        private String tradeDate;
        private String tradeMileage;
        private String tradeRun;
        private String tradeEnergy;
        private String tradeSpeed;
        private String tradeTime;

        public SportHisData(String tradeTrackId, String tradeDate, String tradeMileage, String tradeEnergy, String tradeSpeed, String tradeTime) {
            this.tradeTrackId = tradeTrackId;
            this.tradeDate = tradeDate;
            this.tradeMileage = tradeMileage;
            this.tradeEnergy = tradeEnergy;
            this.tradeSpeed = tradeSpeed;
            this.tradeTime = tradeTime;
        }

        public String getTradeDate() {
            return tradeDate;
        }

        public void setTradeDate(String tradeDate) {
            this.tradeDate = tradeDate;
        }

        public String getTradeMileage() {
            return tradeMileage;
        }

        public void setTradeMileage(String tradeMileage) {
            this.tradeMileage = tradeMileage;
        }

        public String getTradeRun() {
            return tradeRun;
        }

        public void setTradeRun(String tradeRun) {
            this.tradeRun = tradeRun;
        }

        public String getTradeEnergy() {
            return tradeEnergy;
        }

        public void setTradeEnergy(String tradeEnergy) {
            this.tradeEnergy = tradeEnergy;
        }

        public String getTradeSpeed() {
            return tradeSpeed;
        }

        public String getTradeTrackId() {
            return tradeTrackId;
        }

        public void setTradeTrackId(String tradeTrackId) {
            this.tradeTrackId = tradeTrackId;
        }

        public void setTradeSpeed(String tradeSpeed) {
            this.tradeSpeed = tradeSpeed;
        }

        public String getTradeTime() {
            return tradeTime;
        }

        public void setTradeTime(String tradeTime) {
            this.tradeTime = tradeTime;
        }
    }
}
