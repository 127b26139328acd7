/*
 * Reads a user's stored track summaries and recorded track points through two static data-access
 * objects, and copies each row field by field into plain result objects. Both methods return a
 * wrapper whose list is null when the user id is null or the store returns no rows, and non-empty
 * otherwise. Values are copied as strings without parsing, so their units and formats are whatever
 * the store holds.
 */
package com.cylalia.watch.contrs;

import com.evdeno.tjdmain.db.UsrTrackHisDO;
import com.evdeno.tjdmain.db.UsrTrackInfoDO;
import com.evdeno.tjdmain.icentre.BaseDataList;

import java.util.ArrayList;
import java.util.List;

public class WatchTrackInfo {
    private static final String TAG = "WatchTrackInfo";
    /**
     * These data-access objects are static and shared by all callers of this class.
     */
    static UsrTrackInfoDO TrackInfoDO = new UsrTrackInfoDO();
    static UsrTrackHisDO TrackHisDO = new UsrTrackHisDO();

    //轨迹信息
    public static TrackInfoData GetTrackInfoData(String UserIDs) {
        // Returns an empty wrapper, with a null list, when UserIDs is null.
        TrackInfoData get = new TrackInfoData();
        if(UserIDs != null)
        {
            List<BaseDataList.UsrTrackInfo> mInfos = TrackInfoDO.getLists(UserIDs);  //轨迹信息
            // Stays null rather than becoming an empty list when there are no rows, so callers
            // must check for null.
            List<TrackInfoDiz> mTrkInfoDIZ = null;
            if(mInfos != null && mInfos.size() > 0)
            {
                mTrkInfoDIZ = new ArrayList<TrackInfoDiz>();  //返回用户军运动户轨迹信息
                // Keeps the order returned by getLists, one TrackInfoDiz per stored summary.
                for(int i = 0; i < mInfos.size(); i++)
                {
                    TrackInfoDiz mTrackInfoDiz = new TrackInfoDiz();    //返回数据
                    BaseDataList.UsrTrackInfo tmp = mInfos.get(i);
                    mTrackInfoDiz.TrackID       = tmp.mTrackID;         //软件赋值-用户军运动户轨迹信息主键
                    mTrackInfoDiz.TrackName     = tmp.mTrackName;       //用户军运动户轨迹名称
                    mTrackInfoDiz.SumStep       = tmp.mSumStep;         //轨迹总步数
                    mTrackInfoDiz.SumDist       = tmp.mSumDist;         //轨迹总距离
                    mTrackInfoDiz.SumEnergy     = tmp.mSumEnergy;       //轨迹总卡路里
                    mTrackInfoDiz.SumTime       = tmp.mSumTime;         //轨迹总用时
                    mTrackInfoDiz.TrStartTim    = tmp.mTrStartTim;      //轨迹运动开始时间
                    mTrackInfoDiz.TrEndTim      = tmp.mTrEndTim;        //轨迹运动结束时
                    mTrackInfoDiz.AvrgHeight    = tmp.mAvrgHeight;      //平均海拔
                    mTrackInfoDiz.AvrgSpeed     = tmp.mAvrgSpeed;       //平均速度

                    mTrkInfoDIZ.add(mTrackInfoDiz);
                }
            }
            get.mTrackInfoDiz = mTrkInfoDIZ;
        }
        return get;
    }//用户军运动户轨迹信息

    //轨迹历史
    public static TrackHisData GetTrackHisData(String UserIDs) {
        // Builds one TrackHisDiz per stored point, with satellite count, time, altitude, speed and
        // coordinates, in the order getLists returns them.
        TrackHisData get = new TrackHisData();
        if(UserIDs != null)
        {
            List<BaseDataList.UsrTrackHis> mInfos = TrackHisDO.getLists(UserIDs);  //轨迹历史
            // Like the summary list, this stays null when the user has no points.
            List<TrackHisDiz> mTrkHisDIZ = null;
            if(mInfos != null && mInfos.size() > 0)
            {
                mTrkHisDIZ = new ArrayList<TrackHisDiz>();  //返回用户军运动户轨迹信息
                for(int i = 0; i < mInfos.size(); i++)
                {
                    TrackHisDiz mTrackHisDiz = new TrackHisDiz();    //返回数据
                    BaseDataList.UsrTrackHis tmp = mInfos.get(i);
                    mTrackHisDiz.TrackID    = tmp.mTrackID;             //软件赋值-用户军运动户轨迹信息主键
                    mTrackHisDiz.StarNum    = tmp.mStarNum;             //当时卫星颗数
                    mTrackHisDiz.RcdTime    = tmp.mRcdTime;             //数据记录时间
                    mTrackHisDiz.Height     = tmp.mHeight;              //海拔高度
                    mTrackHisDiz.Speed      = tmp.mSpeed;               //轨迹速度
                    mTrackHisDiz.Lat        = tmp.mLat;                 //纬度
                    mTrackHisDiz.Lon        = tmp.mLon;                 //经度

                    mTrkHisDIZ.add(mTrackHisDiz);
                }
            }
            get.mTrackHisDiz = mTrkHisDIZ;
        }
        return get;
    }//用户军运动户轨迹信息

    /**
     * Wrapper whose list is null when there is nothing to show.
     */
    public static class TrackInfoData {
        public List<TrackInfoDiz> mTrackInfoDiz;
    }

    public static class TrackInfoDiz {  //步数组-
        public String TrackID; 	    //软件赋值-用户军运动户轨迹信息主键
        public String TrackName; 	//用户军运动户轨迹名称
        public String SumStep; 	    //轨迹总步数
        public String SumDist; 	    //轨迹总距离
        public String SumEnergy; 	//轨迹总卡路里
        public String SumTime; 	    //轨迹总用时
        public String TrStartTim; 	//轨迹运动开始时间
        public String TrEndTim; 	//轨迹运动结束时
        public String AvrgHeight; 	//平均海拔
        public String AvrgSpeed; 	//平均速度
    }

    public static class TrackHisData {
        public List<TrackHisDiz> mTrackHisDiz;
    }

    /**
     * One recorded point. It carries a TrackID field of the same kind as TrackInfoDiz.
     */
    public static class TrackHisDiz {  //步数组-
        public String TrackID; 	//软件赋值-用户军运动户轨迹信息主键
        public String StarNum; 	//当时卫星颗数
        public String RcdTime; 	//数据记录时间
        public String Height; 	//海拔高度
        public String Speed; 	//轨迹速度
        public String Lat; 	    //纬度
        public String Lon; 	    //经度
    }
}
