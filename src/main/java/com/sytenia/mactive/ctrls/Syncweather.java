/*
 * Fetches a daily forecast for the phone's position and sends it to the watch as one text command.
 * The constructor starts AMap location updates. Each fix stores lat and lng, sets isLocation and
 * calls getWeather, which goes ahead only after turnON(true) and then clears that flag, so one
 * fetch runs per arming. A background thread runs ThreadAddress (reverse geocoding and city-name
 * translation) to its end and then ThreadWeather (the HTTP request), whose result reaches
 * mHandler. The handler builds the command, hands it to send and calls stopLocal, which ends
 * location updates for this instance. lat, lng, mycityName and both flags are shared by the
 * callback, the worker threads and the handler.
 */
package com.sytenia.mactive.ctrls;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.cylalia.watch.utils.TranslateUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Syncweather {

    private static final String TAG = "Syncweather";
    /**
     * Set only by a successful AMap fix; getWeather returns at once until it is true.
     */
    private boolean isLocation;
    private double lat;
    private double lng;
    private String cityName;
    private Context mContext;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Set by turnON and cleared by getWeather, so each turnON(true) allows one fetch even though
     * fixes keep arriving.
     */
    boolean onGetWeather;

    AMapLocationClient mlocationClient;
    Address address;

    public Syncweather(Context context) {
        mContext = context;
        // Location updates begin here, so a fix, and with it a fetch attempt, can arrive right
        // after construction.
        initLocation();
    }

    /**
     * The 3000 ms interval makes the listener fire again and again until stopLocal stops the
     * client, and every fix calls getWeather again.
     */
    private void initLocation() {
        //声明AMapLocationClient类对象
        mlocationClient = new AMapLocationClient(mContext);
        //声明定位回调监听器
        mlocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(3000);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }



    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                // Error code 0 means success; a failed fix is only logged and leaves isLocation
                // and the coordinates as they were.
                if (aMapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    aMapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果
                    lat = aMapLocation.getLatitude();//获取纬度
                    lng = aMapLocation.getLongitude();//获取经度
                    aMapLocation.getAccuracy();//获取精度信息
                    Log.i(TAG,lat+"latlng"+lng);
                    isLocation = true;
                    // Runs on every fix; the guards inside getWeather keep later fixes from
                    // starting more fetches.
                    getWeather();
                } else {
                    //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息
                    Log.e("AmapError","location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    };

    /*********************天气*开始************************/
    private final String KEY = "YOUR_OPENWEATHERMAP_APP_ID";
    /**
     * Takes the first entry of results and returns the long_name of the last address component
     * whose types array prints exactly as ["locality","political"], so a component listing the
     * same types in another order does not match; returns an empty string when nothing matches or
     * the JSON has another shape.
     */
    public String getGeoCity(JSONObject json){
        String cityString = new String();
        JSONArray jsonArray = null;
        JSONArray rr;
        try {
            rr = ((JSONArray) json.get("results"));
            Log.i("Weather","results:"+rr);
            if(rr != null && rr.length() > 0){
                jsonArray = ((JSONArray) json.get("results")).getJSONObject(0)
                        .getJSONArray("address_components");
            }
            if(jsonArray != null && jsonArray.length() > 0){
                int ii = jsonArray.length();

                for(int i = 0; i < ii; i++)
                {
                    JSONObject job = jsonArray.getJSONObject(i);
                    if((job.getString("types")).equals("[\"locality\",\"political\"]"))
                    {
                        cityString = job.getString("long_name");
                    }

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return cityString;
    }
    //获取地址信息
    public   List<Address> getAddress(
            Location currentLocation, Context mContext) {
        // Returns a list of at most one Address, or null when geocoding throws; with no Location
        // given it falls back to the stored lat and lng.
        List<Address> addList = null;
        try {
            if (currentLocation != null) {
                Geocoder ge = new Geocoder(mContext, Locale.getDefault());
                addList = ge.getFromLocation(currentLocation.getLatitude(),
                        currentLocation.getLongitude(), 1);
            } else {
                addList = new Geocoder(mContext).getFromLocation(lat, lng, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return addList;
    }
    //	获取经纬度
    public Location getLocation(Context mContext) {
        // Prefers the last cached GPS fix and then the network one; it never requests a new fix,
        // so it can return null.
        LocationManager locManager = (LocationManager) mContext
                .getSystemService(Context.LOCATION_SERVICE);
        // 获取GPS定位方式
        Location gpsLocation = null;

        gpsLocation = locManager
                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (gpsLocation == null)
            gpsLocation = locManager
                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        return gpsLocation;
    }
    public void getWeather() {
        // Both guards must pass: a fix must have arrived and turnON(true) must have armed a fetch.
        if (!isLocation)return;
        if (onGetWeather) {
            // Cleared before the threads start, so a fix that arrives during the fetch does not
            // launch a second one.
            onGetWeather = false;
            final Thread threadAddress = new Thread(new ThreadAddress());
            final Thread threadWeather = new Thread(new ThreadWeather());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The address thread is joined before the weather thread starts, and a
                        // background thread waits until both end. The translated city name comes
                        // through a callback. If it comes after the forecast is handled, the
                        // earlier value of mycityName goes into the command.
                        threadAddress.start();
                        threadAddress.join();
                        threadWeather.start();
                        threadWeather.join();
                    } catch (Exception e) {
                        System.out.println("thread join exception.");
                    }
                }
            }).start();
        }
    }

    class ThreadAddress implements Runnable {

        @Override
        public void run() {
            Location mLocation;
            mLocation = getLocation(mContext);
            // The last known fix fills lat and lng only while lat is still 0, so a coordinate from
            // AMap is kept; that fix is still passed to getAddress below.
            if (lat == 0) {
                if (mLocation == null) {
                    lat = 0;
                    lng = 0;

                } else {
                    lat = mLocation.getLatitude();
                    lng = mLocation.getLongitude();

                }
            }

            List<Address> addList;
            addList = getAddress(mLocation, mContext);
            String model = android.os.Build.MODEL;
            if (addList != null && addList.size() > 0) {
                Log.i("AAAA","AAAA");
                address = addList.get(0);
                // On this one device model the city is read from the sub-admin area instead of the
                // locality.
                if (model.equals("MI MAX 2")){
                    cityName = address.getSubAdminArea();
                }else {
                    cityName = address.getLocality();
                }
                TranslateUtil.TranslateCallback translateCallback = new TranslateUtil.TranslateCallback() {
                    @Override
                    public void onTranslateDone(String result) {
                        mycityName = result;
                        Log.i(TAG,"mycityName1:"+mycityName);
                    }
                };
                // The name is translated into English with the source language detected
                // automatically; until the callback runs, mycityName keeps its previous value.
                new TranslateUtil().translate(mContext,"auto","en",cityName,translateCallback);
            }
        }
    }
    /**
     * The city name that goes into the command until a translation has arrived.
     */
    String mycityName = "Shenzhen";

    class ThreadWeather implements Runnable {

        @Override
        public void run() {
            try {
                // lat and lng are whatever the address thread left behind, which is 0,0 when no
                // position was found.
                URL url = new URL("http://api.openweathermap.org/data/2.5/forecast/daily?lat="+String.valueOf(lat)+"&lon="+String.valueOf(lng)+"&appid="+KEY);
                HttpURLConnection connection = (HttpURLConnection) url
                        .openConnection();
                connection.setRequestMethod("GET");
                // Connecting may take up to 10 s and each read up to 5 s; a timeout ends in the
                // IOException branch.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(5000);
                // 获取返回的数据
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // 获取返回结果
                    InputStream result = connection.getInputStream();
                    String response = getStringFromInputStream(result);

                    Message message = new Message();
                    message.what = 0;
                    // The part before the marker is the text null; the handler splits on <@> and
                    // keeps the second piece.
                    message.obj = null+"<@>" + response;
                    if (mHandler != null) {
                        mHandler.sendMessage(message);
                    }
                } else {
                    Log.e(TAG, "请求失败");
                    Message message = new Message();
                    // A what of 1 carries no payload; the handler only stops location updates when
                    // it sees it.
                    message.what = 1;
                    if (mHandler != null) {
                        mHandler.sendMessage(message);
                    }
                }
            } catch (MalformedURLException e) {
                Message message = new Message();
                message.what = 1;
                if (mHandler != null) {
                    mHandler.sendMessage(message);
                }
                e.printStackTrace();
            } catch (IOException e) {
                Message message = new Message();
                message.what = 1;
                if (mHandler != null) {
                    mHandler.sendMessage(message);
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * A Handler built without a Looper binds to the Looper of the thread that creates it, so
     * Syncweather must be created on a thread that has one, and handleMessage runs there, not on
     * the worker threads.
     */
    Handler mHandler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                String json = (String) msg.obj;
                JSONObject rslt;
                json = json.split("<@>")[1];
                try {
                    rslt = new JSONObject(json);
                    // Only a cod of 200 builds a command; any other value goes straight on to
                    // stopLocal.
                    if (rslt.getInt("cod")==200){
                        JSONObject city1 = rslt.getJSONObject("city");
                        city1.getString("name");//地区
                        JSONArray list = rslt.getJSONArray("list");//天气用
                        String para="";
                        List<WeatherModel> weatherModels = new ArrayList<>();
                        SimpleDateFormat fmt =new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject jsonObject = list.getJSONObject(i);
                            WeatherModel weatherModel = new WeatherModel();
                            // dt is in seconds; multiplying by 1000 gives the milliseconds that
                            // Date expects.
                            long dt = jsonObject.getLong("dt") * 1000;
                            Date date = new Date(dt);
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(date);
                            // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so week is 0 for
                            // Sunday through 6 for Saturday, in the device's default time zone.
                            weatherModel.week = cal.get(Calendar.DAY_OF_WEEK) - 1;
                            weatherModel.date = fmt.format(date);
                            JSONObject object = jsonObject.getJSONObject("temp");
                            // Temperatures arrive in kelvin; subtracting 273.15 gives Celsius, so
                            // 300.15 becomes 27.0, which the pattern 0 writes as 27.
                            weatherModel.max = object.getDouble("max") -273.15;
                            weatherModel.min = object.getDouble("min") -273.15;
                            JSONArray weather = jsonObject.getJSONArray("weather");
                            weatherModel.type = weather.getJSONObject(0).getString("icon");
                            weatherModel.typeName = weather.getJSONObject(0).getString("description");
                            // Locale.US symbols keep the digits and the minus sign ASCII whatever
                            // the device language is.
                            DecimalFormat df=new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.US));
                            // Each day becomes week,date,min,max,icon,description; for example,
                            // Sunday with min 18 and max 27 gives 0,date,18,27,icon,description.
                            para+=String.valueOf(weatherModel.week)+","+weatherModel.date+","+df.format(weatherModel.min)+","+df.format(weatherModel.max)+","+weatherModel.type+","+weatherModel.typeName;

                            // The break fires after index 5, so at most six days are joined, with
                            // | between them and none after the sixth.
                            if (i>=5||i>=list.length()){
                                break;
                            }
                            para+="|";
                        }
                        String [] weather = new String[1];
                        weather[0] = "$LHBT TJD_APP TJD_Dev 0 124 X0,WEATHER;"+ mycityName+";"+para+"#";
                        Log.i(TAG,"Msgs:"+weather[0].subSequence(36,37)+"\r"+weather[0].substring(37,38)+"\r" +weather[0].substring(38,39)+"\r" +weather[0].substring(39,40));
                        Log.i(TAG,"Msgs:"+weather[0]);
                        // 城市名为空时第39位是分号，此时去掉WEATHER后的分号
                        if (!TextUtils.isEmpty(weather[0].substring(39, 40)) && weather[0].substring(39, 40).equals(";")) {
                            String[] cmd  = new String[1];
                            cmd[0] = "$LHBT TJD_APP TJD_Dev 0 124 X0,WEATHER"+mycityName + ";" + para + "#";
                            Log.i(TAG,"MsgsData:"+cmd[0]);
                            send(cmd);
                        } else {
                            send(weather);
                        }
                        Log.i(TAG,"mycityName:"+mycityName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Location stops after any successful reply, even one whose JSON failed to parse,
                // so no further fixes arrive to call getWeather.
                stopLocal();
            } else {
                // A failed request ends location updates as well.
                stopLocal();
            }
        }

    };
    /**
     * Holds one day of the forecast only while its fields are appended to para.
     */
    class WeatherModel{
        String date;
        String type;
        String typeName;
//        最大
        double max;
//        最小
        double min;
//        星期几
        int week;
    }
    // 读取输入流为字符串
    private static String getStringFromInputStream(InputStream is)
            throws IOException {
        // Reads 1 KB chunks until the end of the stream, closes the input and decodes the bytes
        // with the platform default charset.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = is.read(buffer)) != -1) {
            os.write(buffer, 0, len);
        }
        is.close();
        String html = os.toString();
        os.close();
        return html;
    }
    private void stopLocal() {
        // The null check makes repeated calls harmless; once the client is cleared, this instance
        // has none and initLocation does not run again.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            mlocationClient = null;
            mLocationOption = null;
        }
    }

    private void send(String[] str){
        DevBt_Mgr.getMe().OCmd(0, "", str,3000);
    }
    public void turnON(boolean isUpdata) {
        // true arms one fetch for the next fix; false blocks fetches until they are armed again.
        onGetWeather = isUpdata;
    }
}
