package com.sytenia.mactive.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.watch.contrs.WatchBldoxyGen;
import com.cylalia.watch.contrs.WatchFalseEcg;
import com.cylalia.watch.contrs.WatchHrtBldPrs;
import com.cylalia.watch.contrs.WatchSlumber;
import com.cylalia.watch.contrs.WatchTempture;
import com.cylalia.watch.contrs.WatchTrackInfoData;
import com.sytenia.mactive.R;
import com.sytenia.mactive.entity.HomeBeanEntity;
import com.sytenia.mactive.page.Act.BldPrsDataActivity;
import com.sytenia.mactive.page.Act.BldoxygenDataActivity;
import com.sytenia.mactive.page.Act.FalseEcgActivity;
import com.sytenia.mactive.page.Act.HeartDataActivity;
import com.sytenia.mactive.page.Act.SleepDataActivity;
import com.sytenia.mactive.page.Act.SportHisctivity;
import com.sytenia.mactive.page.Act.TemptDataActivity;

import java.util.List;

/**
 * The health cards of the Today page, one per HomeBeanEntity, drawn by its type. Tapping a card
 * opens that measurement's detail screen.
 */
public class HomePageAdapter extends RecyclerView.Adapter<HomePageAdapter.CardHolder> {
    private static final String NONE = "--";
    private List<HomeBeanEntity> data;

    public HomePageAdapter(List<HomeBeanEntity> data) {
        this.data = data;
    }

    /** Shows the given list (kept, not copied). */
    public void setNewData(List<HomeBeanEntity> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CardHolder holder, int position) {
        HomeBeanEntity entity = data.get(position);
        Context context = holder.itemView.getContext();
        String type = entity.getType() == null ? "" : entity.getType();
        Object item = entity.getData();
        String title = "";
        String value = NONE;
        String unit = "";
        String extra = "";
        int color = R.color.cl_blue;
        Class<? extends Activity> detail = null;
        switch (type) {
            case "Ui_PageData_Heartrate": {
                title = context.getString(R.string.strId_heartrate);
                color = R.color.cl_red_hrt;
                unit = "bpm";
                detail = HeartDataActivity.class;
                if (item instanceof WatchHrtBldPrs.HrtPageData) {
                    WatchHrtBldPrs.HrtPageData d = (WatchHrtBldPrs.HrtPageData) item;
                    value = show(d.HeartRate);
                    extra = range(d.mHrtMin, d.mHrtAvrg, d.mHrtMax);
                }
                break;
            }
            case "Ui_PageData_Sleep": {
                title = context.getString(R.string.strId_sleep);
                color = R.color.cl_purple_sleep;
                detail = SleepDataActivity.class;
                if (item instanceof WatchSlumber.SlpData) {
                    WatchSlumber.SlpData d = (WatchSlumber.SlpData) item;
                    value = show(d.sumHour) + "h " + show(d.sumMinute) + "min";
                    extra = context.getString(R.string.strId_deep_sleep) + " " + show(d.deepHour) + "h" + show(d.deepMinute)
                            + "  " + context.getString(R.string.strId_light_sleep) + " " + show(d.lightHour) + "h" + show(d.lightMinute);
                }
                break;
            }
            case "Ui_PageData_Bloodpress": {
                title = "Blood pressure";
                color = R.color.cl_yellow_bldprs;
                unit = "mmHg";
                detail = BldPrsDataActivity.class;
                if (item instanceof WatchHrtBldPrs.BldPrsData) {
                    WatchHrtBldPrs.BldPrsData d = (WatchHrtBldPrs.BldPrsData) item;
                    value = show(d.BldPrs);
                    if (d.mHpressAvrg != null && d.mLpressAvrg != null) {
                        extra = "avg " + d.mLpressAvrg + "/" + d.mHpressAvrg;
                    }
                }
                break;
            }
            case "Ui_PageData_BldOxyGen": {
                title = "Blood oxygen";
                color = R.color.cl_red_oxygen;
                unit = "%";
                detail = BldoxygenDataActivity.class;
                if (item instanceof WatchBldoxyGen.BldOxyGenPageData) {
                    WatchBldoxyGen.BldOxyGenPageData d = (WatchBldoxyGen.BldOxyGenPageData) item;
                    value = show(d.mBldOxyGen);
                    extra = range(d.mBoxyMin, d.mBoxyAvrg, d.mBoxyMax);
                }
                break;
            }
            case "Ui_PageData_Track": {
                title = context.getString(R.string.strId_sport);
                color = R.color.cl_green_sport;
                unit = context.getString(R.string.strId_km);
                detail = SportHisctivity.class;
                if (item instanceof WatchTrackInfoData.SportPageData) {
                    WatchTrackInfoData.SportPageData d = (WatchTrackInfoData.SportPageData) item;
                    value = show(d.mSunDist);
                    extra = show(d.mEnerrgy) + " kcal";
                }
                break;
            }
            case "Ui_PageData_Tempture": {
                title = "Temperature";
                color = R.color.cl_yellow_tempt;
                unit = "\u2103";
                detail = TemptDataActivity.class;
                if (item instanceof WatchTempture.TemptPageData) {
                    WatchTempture.TemptPageData d = (WatchTempture.TemptPageData) item;
                    value = show(d.currentTempHead);
                    if (d.maxTempHead != null) {
                        extra = "max " + d.maxTempHead;
                    }
                }
                break;
            }
            case "Ui_PageData_FalseEcg": {
                title = "ECG";
                color = R.color.cl_yellow_ecg;
                unit = "bpm";
                detail = FalseEcgActivity.class;
                if (item instanceof WatchFalseEcg.FalseEcgPageData) {
                    WatchFalseEcg.FalseEcgPageData d = (WatchFalseEcg.FalseEcgPageData) item;
                    value = show(d.mHrtData);
                    if (d.mSecends != null && !d.mSecends.isEmpty()) {
                        extra = d.mSecends + " s";
                    }
                }
                break;
            }
            default:
                break;
        }
        holder.tvTitle.setText(title);
        holder.tvTitle.setTextColor(context.getResources().getColor(color));
        holder.tvValue.setText(value);
        holder.tvUnit.setText(unit);
        holder.tvExtra.setText(extra);
        final Class<? extends Activity> target = detail;
        holder.itemView.setOnClickListener(target == null ? null : v -> v.getContext().startActivity(new Intent(v.getContext(), target)));
    }

    private static String show(String s) {
        return s == null || s.isEmpty() ? NONE : s;
    }

    private static String range(String min, String avg, String max) {
        if (min == null && avg == null && max == null) {
            return "";
        }
        return show(min) + " / " + show(avg) + " / " + show(max);
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final TextView tvValue;
        final TextView tvUnit;
        final TextView tvExtra;

        CardHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_card_title);
            tvValue = view.findViewById(R.id.tv_card_value);
            tvUnit = view.findViewById(R.id.tv_card_unit);
            tvExtra = view.findViewById(R.id.tv_card_extra);
        }
    }
}
