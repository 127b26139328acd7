/*
 * Scans for nearby BLE devices, lists the named ones sorted by signal strength, and starts a
 * connection to the one the user taps. onCreate gets the Bluetooth adapter. init_View then wires
 * up the list, registers a Bluetooth status receiver and asks for BLE permissions. Once these are
 * granted, afterGetPermission asks the user to turn on Bluetooth or location as needed, then
 * starts a ten-second scan whose callback feeds the adapter's shared mLeDevices list on the UI
 * thread. Tapping a row stops the scan, saves the device address and name through DevBt_Mgr, and
 * binds DevBt_Service to connect; status broadcasts refresh the header and close the screen 5000
 * ms after a connected status.
 */
package com.sytenia.mactive.page.Act;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sytenia.mactive.FunctionUtils;
import com.sytenia.mactive.R;
import com.sytenia.mactive.entity.BluetoothEntity;
import com.sytenia.mactive.page.Act.base.CheckPermissionActivity;
import com.sytenia.mactive.utils.SorrtByRssi;
import com.sytenia.mactive.utils.StatusBarUtils;
import com.sytenia.views.Confirm_Dialog;
import com.evdeno.nordic.scan.BleScanner;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.devices.btv1.DevBt_Service;
import com.evdeno.tjdmain.devices.btv1._exService;
import com.cylalia.watch.L4M;

import java.util.ArrayList;
import java.util.Collections;

import libs.tjd_module_base.log.core.TJDLog;
import libs.tjd_module_base.permission.core.TJDPermissionInfo;
import libs.tjd_module_base.permission.tjdImpl.permission.ActivityPermissionManager;
import libs.tjd_module_base.permission.tjdImpl.permission.PermissionCallback;
import libs.tjd_module_base.permission.utils.TJDPermissionUtils;

public class SearchActivity extends CheckPermissionActivity implements View.OnClickListener
{
    public static final String TAG = "SearchActivity";

    /**
     * Set when the user is sent to location settings, so that the next onResume restarts the scan
     * only if location is now on.
     */
    private boolean isOpenGpsResume = false;
    /**
     * Created once and reused; each tipOpenGps call rebinds its OK and cancel handlers before
     * showing it.
     */
    Confirm_Dialog tDialog_MakeSur = null;
    private ListView lv_bt_dev;// 扫描的设备中含有的蓝牙设备
    private ListViewAdapter mLVdapter; // 蓝牙设备的适配器
	private Handler mHandler = new Handler();
    private BluetoothAdapter mBluetoothAdapter;
    private Activity mActivity;
    private static final int REQUEST_ENABLE_BT = 1;// 请求打开蓝牙
    private static final long SCAN_PERIOD = 10000; // 扫描时间10S
    /**
     * Owned by the adapter: each new ListViewAdapter replaces this field with a fresh empty list,
     * and the row click indexes it by position, so it must match what the list view shows.
     */
    private ArrayList<BluetoothEntity> mLeDevices;// 所有搜索到的设备列表
    private TextView tv_BtName,tv_BtSt;
    private DevBt_Service mBTService;
    private boolean isSame;
    /**
     * Pending auto-stop task of the current scan, kept so that starting a new scan cancels the old
     * timer instead of letting it stop the new scan early.
     */
    private Runnable mScanStopRunnable;

    /**
     * The adapter is built here, before onCreate, so mLeDevices exists before any scan callback or
     * row click can read it.
     */
    public SearchActivity() {
        mLVdapter = new ListViewAdapter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shearch_dev);
        // Bt_InitBtDev has already called finish when there is no adapter; returning skips
        // building views that would use it.
        if(Bt_InitBtDev() == -1) return;
        BleScanner.isShowScanLog = false;
        init_View();
    }
    
    @Override
    public void onDestroy() 
    {
        super.onDestroy();
        // Timers and scanning are cancelled before the service is unbound, so no scan callback or
        // delayed task runs against a destroyed screen.
        Bt_AdapterRelease();
        unReceiver();
        // unbindService throws when the service was never bound, which is the case when no row was
        // tapped, so the exception is caught.
        try {
            unbindService(bt_conn_toService);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onResume() 
    {
        super.onResume();
        // The connection state may have changed while the screen was hidden, so the status text is
        // redrawn on every resume.
        UpdateUi_BtConInfo();

        // Only true after returning from location settings; if location is still off, no scan
        // starts and the prompt is not shown again.
        if (isOpenGpsResume) {
            isOpenGpsResume = false;
            if (FunctionUtils.isOPen(this)) {
                Bt_scanLeDevice(true);
            }
        }
    }

	private void tipOpenGps() 
	{
        if (tDialog_MakeSur == null) {
            tDialog_MakeSur = new Confirm_Dialog(mActivity, "", getResources().getString(R.string.need_gps));
        }
        tDialog_MakeSur.setOnOKClickListener(new Confirm_Dialog.OnOKClickListener() {

            @Override
            public void click() {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
                isOpenGpsResume = true;
            }
        });
        tDialog_MakeSur.setOnCancelClickListener(new Confirm_Dialog.OnCancelClickListener() {
            @Override
            public void onCancel() {
                finish();
            }
        });
        tDialog_MakeSur.show();
    }

    /**
     * Counts scan callbacks: callbacks 1 to 30 add their device, and the 31st resets the counter
     * to 0 and drops its result, but the list is still refreshed.
     */
    int deviceConnect = 0;


    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback()
	{
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) 
		{
			// Scan results arrive off the main thread; the counter and list are changed only on
			// the UI thread so the list is never altered while the ListView lays out rows.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					deviceConnect++;
					if (deviceConnect > 30) {
						deviceConnect = 0;
					} else {
						// Unnamed devices are skipped and, unlike the reset case, do not trigger
						// notifyDataSetChanged.
						if (TextUtils.isEmpty(device.getName()))
						{
							return;
						}
						BluetoothEntity entity = new BluetoothEntity();
						entity.setRssi(rssi);
						entity.setBluetoothDevice(device);
						mLVdapter.addDevice(entity);
					}
					mLVdapter.notifyDataSetChanged();
				}
			});

		}
	};

    /**
     * Bound on the first row tap; on connect it prepares the service and calls connectBLE(null),
     * after the click handler has already saved the chosen address and name with DevBt_Mgr.
     */
    private ServiceConnection bt_conn_toService = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            mBTService = ((DevBt_Service.LocalBinder) service).getService();
            mBTService.init_data_ex();
            mBTService.en_connect(0);
            mBTService.connectBLE(null);

        }

        public void onServiceDisconnected(ComponentName className) {
        }
    };

    private final ServiceConnection mmServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            _exService.MyServiceBinder binder = (_exService.MyServiceBinder) service;
            _exService myService = binder.getService();
            myService.doSomething();

        }

        public void onServiceDisconnected(ComponentName className) {
        }
    };
	
    /**
     * Row view cache stored in each row's tag so getView finds the two TextViews only once per
     * inflated row.
     */
    static class ViewHolder
	{
		TextView tv_name;
		TextView tv_address;
	}
    
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
        // Back finishes the screen explicitly and still passes the event on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) 
        {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    public void init_View() 
	{
    	mActivity=this;
    	StatusBarUtils.setWindowStatusBarColor(this,R.color.cl_blue);
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);
        tv_BtName = (TextView) findViewById(R.id.tv_BtName);
        tv_BtSt = (TextView) findViewById(R.id.tv_BtSt);
        tv_BtSt.setOnClickListener(this);
        lv_bt_dev = (ListView) findViewById(R.id.lv_bt_dev);
        lv_bt_dev.setAdapter(mLVdapter);
        lv_bt_dev.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
                // On API 31 and above, reading the device name and connecting need
                // BLUETOOTH_CONNECT; without it the tap does nothing.
                if (Build.VERSION.SDK_INT >= 31 && !TJDPermissionUtils.hasPermissions(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT))
                    return;

                // position indexes mLeDevices directly, which holds because the list view's
                // adapter is backed by this same list.
                BluetoothEntity entity = mLeDevices.get(position);
                BluetoothDevice bluetoothDevice = entity.getBluetoothDevice();
            	Btn_Search(0);
            	DevBt_Mgr.SaveConnectedAddr(bluetoothDevice.getAddress());
            	DevBt_Mgr.SaveConnectedName(bluetoothDevice.getName());
                // The first tap binds and starts the service, and connecting happens in
                // onServiceConnected; later taps reuse the bound service and reconnect at once.
                if (mBTService == null)
				{
					Intent intent = new Intent(mActivity, DevBt_Service.class);
                    bindService(intent, bt_conn_toService, Context.BIND_AUTO_CREATE);
                    startService(intent);
        		} 
                else
                {
                	mBTService.en_connect(0);
                	mBTService.connectBLE(null);
                }
  
            }
        });
        initReceiver();//接收蓝牙状态

        //请求权限
        {
            // Granting runs afterGetPermission; refusing or disagreeing closes the screen.
            TJDPermissionInfo tjdPermissionInfo = createPermissionStencilInfo();
            tjdPermissionInfo.setPermissionGroup(TJDPermissionUtils.getBlePsStrs());
            tjdPermissionInfo.setMessage(getResources().getString(R.string.localtion_permission_for_scan));
            basePermissionService.setTjdPermissionInfo(tjdPermissionInfo);
            ActivityPermissionManager.requestPermission(basePermissionService, this, new PermissionCallback() {
                @Override
                public void onGetPermissionResult(boolean result) {
                    if (result) {
                        afterGetPermission();
                    } else {
                        finish();
                    }
                }

                @Override
                public void onDisagree() {
                    finish();
                }
            });
        }

    }
    
    @Override
	public void onClick(View view) 
	{
		int id = view.getId();
		if (id == R.id.btn_left)
		{
				mActivity.finish();
		}
		else if (id == R.id.btn_search)
		{
                    // The search button repeats the same permission flow, so a rescan always goes
                    // through afterGetPermission and its Bluetooth and location checks.
                    TJDPermissionInfo tjdPermissionInfo = createPermissionStencilInfo();
                    tjdPermissionInfo.setPermissionGroup(TJDPermissionUtils.getBlePsStrs());
                    tjdPermissionInfo.setMessage(getResources().getString(R.string.localtion_permission_for_scan));
                    basePermissionService.setTjdPermissionInfo(tjdPermissionInfo);
                    ActivityPermissionManager.requestPermission(basePermissionService, this, new PermissionCallback() {
                        @Override
                        public void onGetPermissionResult(boolean result) {
                            if (result) {
                                afterGetPermission();
                            } else {
                                finish();
                            }
                        }

                        @Override
                        public void onDisagree() {
                            finish();
                        }
                    });
		}
		else if (id == R.id.tv_BtSt)
		{
				// Only Connect_flag 2 makes the status text ask to disconnect; taps in other
				// states are ignored.
				if(DevBt_Mgr.BT_STN.Connect_flag == 2)
				{
					Confirm_Dialog dialog1 = new Confirm_Dialog(mActivity,"",getResources().getString(R.string.strId_disconnect_device));
			        dialog1.setOnOKClickListener(new Confirm_Dialog.OnOKClickListener() {

			            @Override
			            public void click() {
			                // Closes whichever service instance exists: the one bound here, or the
			                // one DevBt_Mgr holds when this screen never bound it.
			                if(mBTService != null){
			                    mBTService.close_Client();
			                }else{
			                    if(DevBt_Mgr.getMe().mBt_service != null)
			                        DevBt_Mgr.getMe().mBt_service.close_Client();
			                }
			                // The status is reset and the disconnect is marked manual before
			                // scanning stops and the header is redrawn from the reset flag.
			                DevBt_Mgr.BT_STN.Reset();
			                DevBt_Mgr.getMe().ManualDisconn_Set(true);
			                Btn_Search(0);
			                UpdateUi_BtConInfo();
			            }
			        });
			        dialog1.show();
				}
		}
	}

    /**
     * 扫描设备（0 停止扫描，其他值重新开始扫描）
     */
	private void Btn_Search(int i) 
	{
		// The nonzero path installs a new adapter after scanning has started, and that adapter's
		// constructor swaps mLeDevices for an empty list.
		if (i == 0) 
		{
			Bt_scanLeDevice(false);
			
		} 
		else
		{
			Bt_InitBtDev();
			Bt_scanLeDevice(true);
			mLVdapter = new ListViewAdapter();
			lv_bt_dev.setAdapter(mLVdapter);
		}
	}
	
	/**
	 * 提示连接成功与否
	 */
	private int UpdateUi_BtConInfo() 
	{
		// Maps Connect_flag 0, 1 and 2 to their status strings; any other value leaves both texts
		// unchanged, and the flag is returned either way.
		if (DevBt_Mgr.BT_STN.Connect_flag == 0) 
		{
			tv_BtName.setText(DevBt_Mgr.GetConnecteddName());
			tv_BtSt.setText(getResources().getString(R.string.strId_wu_conn));
		} 
		else if (DevBt_Mgr.BT_STN.Connect_flag == 1)
		{
			tv_BtName.setText(DevBt_Mgr.GetConnecteddName());
			tv_BtSt.setText(getResources().getString(R.string.strId_is_conn));
		}
		else if (DevBt_Mgr.BT_STN.Connect_flag == 2)
		{
			tv_BtName.setText(DevBt_Mgr.GetConnecteddName());
			tv_BtSt.setText(getResources().getString(R.string.strId_bnormal));
		}
		return DevBt_Mgr.BT_STN.Connect_flag;
	}
	
	private void Bt_scanLeDevice(final boolean enable) 
	{
		if (enable) 
		{
			// Old results are cleared so the list shows only this scan's devices.
			mLVdapter.clear();
			// Cancels the previous scan's timer so it cannot cut this scan short.
			if (mScanStopRunnable != null)
				mHandler.removeCallbacks(mScanStopRunnable);
			mScanStopRunnable = new Runnable() 
			{
				@Override
				public void run() {
					// Runs on the main-thread Handler SCAN_PERIOD (10000 ms) after the scan
					// starts, stopping it without user action.
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
					invalidateOptionsMenu();
                    Btn_Search(0);
				}
			};
			mHandler.postDelayed(mScanStopRunnable, SCAN_PERIOD);
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		} 
		else 
		{
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
		invalidateOptionsMenu();
	}

	private void Bt_AdapterRelease() 
	{
		// A null token removes every pending task on this Handler, including the scan timer and
		// the delayed finish from activityFinish.
		mHandler.removeCallbacksAndMessages(null);
		if (mBluetoothAdapter != null) 
		{
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
			mBluetoothAdapter.cancelDiscovery();
		}
	}

	private int Bt_InitBtDev() 
	{
		// Without BLE support the activity finishes, but the method still goes on to fetch the
		// adapter.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
		{
			finish();
		}
		//获取蓝牙适配器
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) 
		{
			finish();
			// -1 tells onCreate to skip view setup.
			return -1;
		}
		return 1;
	}
	
    private void initReceiver()
    {
        // Registered with mActivity, which init_View sets just before this call; onDestroy
        // unregisters the same receiver.
        L4M.registerBTStReceiver(mActivity, DataReceiver);
    }
    
    private void unReceiver()
    {
        L4M.unregisterBTStReceiver(mActivity, DataReceiver);
    }
    
	private class ListViewAdapter extends BaseAdapter 
    {
    	
    	public ListViewAdapter() 
    	{
			// Each adapter instance replaces the activity's list, so any earlier adapter no longer
			// sees new entries.
			mLeDevices = new ArrayList<BluetoothEntity>();
		}
    	
        // 添加搜索到的设备
        public void addDevice(BluetoothEntity entity)
        {
        	// Duplicates are found by MAC address and ignored, so the first entry keeps its RSSI:
        	// if A is listed at -60 and reappears at -40, it stays at -60.
        	isSame=false;
        	if(mLeDevices.size()>0)
        	{
        		for(BluetoothEntity ent:mLeDevices)
        		{
        			if(ent.getBluetoothDevice().getAddress().equals(entity.getBluetoothDevice().getAddress()))
        			{
                        isSame=true;
        			}
        		}
        		if(!isSame)
        		{
        			// A new device is appended and the whole list resorted with SorrtByRssi; the
        			// first entry needs no sort.
        			mLeDevices.add(entity);
        			Collections.sort(mLeDevices, new SorrtByRssi());
        		}
        	}
        	else
        	{
				mLeDevices.add(entity);
        	}
        	
        }

        // 清空列表
        public void clear() 
        {
            mLeDevices.clear();
            // Notifies the list view right away so it does not keep the old row count.
            notifyDataSetChanged();
        }
        @Override
        public int getCount()
        {
        	return mLeDevices.size();
        }

        @Override
        public Object getItem(int pos)
        {
            return mLeDevices.get(pos);
        }

        @Override
        public long getItemId(int i) 
        {
            // Item id is just the position.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) 
        {

            SearchActivity.ViewHolder viewHolder;
            // 设置扫描设备的样式
            if (view == null)
            {
                viewHolder = new SearchActivity.ViewHolder();
                view = LayoutInflater.from(mActivity).inflate(R.layout.vw_search_ble_item, null);
                viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                viewHolder.tv_address = (TextView) view.findViewById(R.id.tv_address);
                view.setTag(viewHolder);

            } 
            else 
            {
                viewHolder = (SearchActivity.ViewHolder) view.getTag();
            }
            // Skips binding data for a position past the end of the list.
            if(i < mLeDevices.size()){
                BluetoothEntity entity = mLeDevices.get(i);
                BluetoothDevice device = entity.getBluetoothDevice();
                String name = device.getName();
                if(name != null && name.length() > 0)
                    viewHolder.tv_name.setText(name);
                viewHolder.tv_address.setText(device.getAddress());
            }
            return view;
        }
    }

    private L4M.BTStReceiver DataReceiver = new L4M.BTStReceiver()
	{
		@Override
		public void OnRec(String Address, String Name) 
		{
		    // The status is matched by substring of Name in this order, and only the first match
		    // runs; a "BT_BLE_Connected" match also schedules closing the screen.
		    if(Name.contains("Connecting"))
		    {
		        UpdateUi_BtConInfo();
		    }
		    else if(Name.contains("BT_BLE_Connected"))
		    {
                UpdateUi_BtConInfo();
                activityFinish();
		    }
            else if(Name.contains("close"))
            {
                UpdateUi_BtConInfo();
            }
			else if(Name.contains("Disconn"))
			{
	            UpdateUi_BtConInfo();
			}
		}
	};
	
	private void activityFinish(){
	    // Closes the screen 5000 ms later; Bt_AdapterRelease in onDestroy removes this task if the
	    // screen is destroyed first.
	    mHandler.postDelayed(new Runnable()
		{
			public void run()
			{
	            if(mActivity == null)
	                return;
	            mActivity.finish();
			}
		}, 5000);
	}
	
	 //授权后的处理
    private void afterGetPermission(){
        // If Bluetooth is off, the user is asked to enable it and the method returns; RESULT_OK in
        // onActivityResult calls this method again to continue.
        if (!mBluetoothAdapter.isEnabled()) {
            if (Build.VERSION.SDK_INT >= 31 && !TJDPermissionUtils.hasPermissions(this, Manifest.permission.BLUETOOTH_CONNECT))
                return;

            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            if (Build.VERSION.SDK_INT >= 31 && !TJDPermissionUtils.hasPermissions(this, Manifest.permission.BLUETOOTH_CONNECT))
                return;
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            return;
        }

        // With Bluetooth on, scanning starts only when FunctionUtils.isOPen reports true;
        // otherwise the location prompt is shown.
        if (FunctionUtils.isOPen(this)) {
            Bt_scanLeDevice(true);
        } else {
            tipOpenGps();
        }
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        TJDLog.log("onActivityResult：" + arg0 + "//" + arg1);
        // For request code 6699, BLE permissions are checked again; missing any of them closes the
        // screen, otherwise the normal flow continues.
        if (arg0 == 6699) {
            if (!TJDPermissionUtils.hasPermissions(this, TJDPermissionUtils.getBlePsStrs())) {
                finish();
                return;
            }
            afterGetPermission();
        }

        // Refusing to enable Bluetooth closes the screen; accepting re-enters afterGetPermission,
        // which now finds the adapter enabled.
        if (arg0 == REQUEST_ENABLE_BT && arg1 == Activity.RESULT_CANCELED) {
            finish();
            return;
        }

        if (arg0 == REQUEST_ENABLE_BT && arg1 == Activity.RESULT_OK) {
            afterGetPermission();

        }
    }
}
