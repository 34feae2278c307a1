/*
 * Keeps one shared handler that polls a wireless device through BWSocket, reads its flash, checks
 * the license stored there and reports the result through delegate interfaces.
 * getBsishiweiVerision must run first: it stores the status delegate, sets asyncSocket, registers
 * this object as the socket callback and starts a background poll loop. writeFlash and readFlash
 * rely on that socket. Each request sets action and mIsGetInfo, and the socket callbacks
 * didGetInformation and didDisconnectFromHost branch on action to finish the request and clear the
 * busy flag. The first info reply starts a flash read whose license check sets mIsOnline, and a
 * failed check ends the poll loop.
 */
package com.ixvovo.application.homepage.handler.baishiwei;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.ixvovo.application.devicefound.AcceptLicenseInstance;
import com.ixvovo.application.devicefound.LexinLicenseCheckInstance;
import com.ixvovo.application.homepage.handler.baishiwei.bwsocket.BWSocket;
import com.ixvovo.application.i4seasonUtil.Constant;
import com.ixvovo.application.i4seasonUtil.UtilTools;
import com.ixvovo.application.logmanage.LogWD;

import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BaishiweiSdkHandler implements BWSocket.BWSocketCallback {
	/**单例句柄*/
	private static BaishiweiSdkHandler instance;
	/**同步操作锁*/
	private static Lock mLock = new ReentrantLock();
	/**百事威连接*/
	private BWSocket asyncSocket;
	/**百事威是否在线*/
	private volatile boolean mIsOnline = false;
	/**正在与百事威通信的标志位*/
	private volatile boolean mIsGetInfo = false;
	/**license验证*/
	private volatile boolean mIsLicenseCheck = true;
	/**固件版本号*/
	private String mVerSion="";
	/**型号*/
	private String mModleName="";
	/**
	 * 无线热成像指令
	 */
	private enum WirelessAction {   
		WIRELESS_ACTION_NONE,    	// 无动作
		WIRELESS_ACTION_IDLE,    	// 空闲
		WIRELESS_ACTION_PROCESSING, // 正在处理
		WIRELESS_ACTION_GET_INFO,   // 获取百事威信息
		WIRELESS_ACTION_SET_SSID,   // 设置wifi名称
		WIRELESS_ACTION_RESET_NET,  // 重启网络
		WIRELESS_ACTION_ERITE_FLASH,  // 写flash
		WIRELESS_ACTION_READ_FLASH, // 读flash
	};
	/**当前指令*/
	private WirelessAction action = WirelessAction.WIRELESS_ACTION_IDLE;
	/**上次收到百事威信息时间*/
	private long mLastTime;
	/**百事威状态变化回调*/
	private IBaiShiWeiDellegate iBaiShiWeiDellegate;
	/**百事威信息配置回调*/
	private IBaiShiWeiWriteFlashDelegate iBaiShiWeiWriteFlashDelegate;
	/**读百事威信息回调*/
	private IBaiShiWeiReadFlashDelegate iBaiShiWeiReadFlashDelegate = new IBaiShiWeiReadFlashDelegate() {
		@Override
		public void readFlashFinish(boolean isSuccessful, String data) {
			LogWD.writeMsg(this, Log.VERBOSE, "readFlashFinish isSuccessful: "+isSuccessful);
			// The data is a hex string. If it decodes to fewer than 97 bytes, copyOfRange pads
			// licBuf with zeros.
			if (isSuccessful &&!TextUtils.isEmpty(data)) {//百事威连接成功
				byte[] dataString = UtilTools.hexString2Bytes(data);
				LogWD.writeMsg(this, Log.VERBOSE, "dataString: "+dataString.length);
				// licBuf holds the whole 4 + 85 + 8 byte block, and it goes to the check together
				// with the serial string.
				byte[] licBuf = Arrays.copyOfRange(dataString, 0, 97);  //前4个字节是版本，接着85个字节是license，最后8个字节是序列号
				String tag = "";
				String ssid = "";
				//将byte数据拆分为版本、license和序列号
				byte[] license = new byte[85];
				// Bytes 0–3 go to tag, 4–88 go to license at index i-4 (0–84), and 89–96 go to
				// ssid. For example, i=89 gives the first serial character, and the loop stops at
				// i=97.
				for (int i = 0; i < dataString.length; i++) {
					if (i<=3) {
						tag += (char)dataString[i];
					}else if (i <= 88) {
						license[i-4] = dataString[i];
					}else if (i <= 96) {
						ssid += (char)dataString[i];
					}else {
						break;
					}
				}
				//license验证
				boolean isSucc = LexinLicenseCheckInstance.getInstance().startLicenseCheck(licBuf, ssid);
				// A false result also ends the while loop in getBsishiweiVerision, so polling
				// stops.
				mIsLicenseCheck = isSucc;
				Log.d("bwsdk", "license验证： = " + isSucc);
				LogWD.writeMsg(this, Log.VERBOSE, "license验证： = "+isSucc);
				if (isSucc) {
					mIsOnline = true;
					iBaiShiWeiDellegate.baiShiWeiOnline();
				}else {
					mIsOnline = false;
					iBaiShiWeiDellegate.deviceCheckError(AcceptLicenseInstance.LICENSE_CHECK_ERROR);
				}
			}else {
				Log.d("bwsdk", "license验证： = false");
				mIsLicenseCheck = false;
				mIsOnline = false;
				iBaiShiWeiDellegate.deviceCheckError(AcceptLicenseInstance.LICENSE_CHECK_ERROR);
			}
		}
	};
	private BaishiweiSdkHandler(){};
	/**
	 * 获取单例
	 * @return
	 */
	public static BaishiweiSdkHandler getInstance() {
		// The lock is taken only while no instance exists. The second check inside it keeps two
		// racing threads from each creating one.
		if (instance == null) {
			mLock.lock();
			if (instance == null) {
				instance = new BaishiweiSdkHandler();
			}
			mLock.unlock();
		}
		return instance;
	}
	/**
	 * 获取百事威型号版本号信息
	 * @param iBaiShiWeiDellegate
	 */
	public void getBsishiweiVerision(IBaiShiWeiDellegate iBaiShiWeiDellegate) {
		Log.d("bwsdk", "百事威  sdk初始化");
		this.iBaiShiWeiDellegate = iBaiShiWeiDellegate;
		asyncSocket = BWSocket.getInstance();
		asyncSocket.setCallback(this);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				SystemClock.sleep(2000);
				while(mIsLicenseCheck){
					// While a request is still waiting for its reply, the loop only sleeps and
					// checks again.
					if (mIsGetInfo) {
						SystemClock.sleep(2000);
						continue;
					}
					// The loop polls only when both this handler and Constant.DEVICE_IS_ONLINE
					// report offline. Otherwise it waits 10 seconds.
					if (!mIsOnline && !Constant.DEVICE_IS_ONLINE) {
						// The busy flag stays set until a disconnect, an empty info reply or a
						// finished flash read clears it.
						mIsGetInfo = true;
						action = WirelessAction.WIRELESS_ACTION_GET_INFO;
						asyncSocket.getInfo();
						SystemClock.sleep(2000);
					}else {
						SystemClock.sleep(10000);
					}
				}
				Log.d("bwsdk", "!mIsLicenseCheck break");
			}
		});
		thread.start();
	}
	/**
	 * 配置百事威信息
	 * @param data
	 * @param iBaiShiWeiWriteFlashDelegate 回调
	 */
	public void writeFlash(String data ,IBaiShiWeiWriteFlashDelegate iBaiShiWeiWriteFlashDelegate) {
		this.iBaiShiWeiWriteFlashDelegate = iBaiShiWeiWriteFlashDelegate;
		mIsGetInfo = true;
		action = WirelessAction.WIRELESS_ACTION_ERITE_FLASH;
		// Success arrives in didGetInformation and failure in didDisconnectFromHost. Both call the
		// delegate stored above.
		asyncSocket.writeFlash(data);
	}
	/**
	 * 读百事威信息
	 * @param iBaiShiWeiReadFlashDelegate 
	 */
	public void readFlash(IBaiShiWeiReadFlashDelegate iBaiShiWeiReadFlashDelegate) {
		// This replaces the stored delegate, so later automatic reads started by didGetInformation
		// go to the caller's delegate instead of the built-in license check.
		this.iBaiShiWeiReadFlashDelegate = iBaiShiWeiReadFlashDelegate;
		LogWD.writeMsg(this, Log.VERBOSE, "readFlash: ");
		mIsGetInfo = true;
		action = WirelessAction.WIRELESS_ACTION_READ_FLASH;
		asyncSocket.readFlash();
	}
	@Override
	public void didConnectToHost(String host, int port) {}

	@Override
	public void didDisconnectFromHost() {
		mIsGetInfo = false;
		long currentTime = System.currentTimeMillis();
		// A disconnect within 1000 ms of the last reply counts as a normal close. For example, a
		// reply at t followed by a disconnect at t+300 reports nothing, while a disconnect at
		// t+1500 reports failure for the current action.
		if (currentTime - mLastTime >= 1000) {
			switch (action) {
			// A failed poll clears the cached version and model and marks the device offline, so
			// the loop sends getInfo again.
			case WIRELESS_ACTION_GET_INFO:
				mVerSion = "";
				mModleName = "";
				mIsOnline = false;
				break;
			case WIRELESS_ACTION_ERITE_FLASH:
				iBaiShiWeiWriteFlashDelegate.writeFlashFinish(false);
				break;
			case WIRELESS_ACTION_READ_FLASH:
				LogWD.writeMsg(this, Log.VERBOSE, "readFlash: false");
				iBaiShiWeiReadFlashDelegate.readFlashFinish(false, "");
				break;
			default:
				break;
			}
		}
	}
	@Override
	public void didGetInformation(HashMap<String, String> info) {
		// didDisconnectFromHost compares against this time.
		mLastTime = System.currentTimeMillis();
		switch (action) {
		case WIRELESS_ACTION_GET_INFO:
			if (info.size() > 0) {
				LogWD.writeMsg(this, Log.VERBOSE, "WIRELESS_ACTION_GET_INFO");
				mVerSion = info.get("VERSION");
				mModleName = info.get("SSID");
				// Only the first reply after going offline starts a flash read. mIsOnline is set
				// before the license result, and readFlashFinish may set it back to false.
				if (!mIsOnline) {
					//第一次在线回调相应函数，收到后需要主动get flash 验证license
					mIsOnline = true;
					SystemClock.sleep(1000);
					readFlash(iBaiShiWeiReadFlashDelegate);
				}
			} else {
				LogWD.writeMsg(this, Log.VERBOSE, "WIRELESS_ACTION_GET_INFO   0");
				mIsOnline = false;
				mIsGetInfo = false;
			}
			break;
		case WIRELESS_ACTION_ERITE_FLASH:
			mIsGetInfo = false;
			iBaiShiWeiWriteFlashDelegate.writeFlashFinish(true);
			break;
		case WIRELESS_ACTION_READ_FLASH:
			mIsGetInfo = false;
			String statusCode = info.get("statusCode");
			// With any other status code, no delegate is called, but the busy flag is still
			// cleared.
			if ("200".equals(statusCode)) {
				String flashData = info.get("DATA");
				LogWD.writeMsg(this, Log.VERBOSE, "flashData: "+flashData);
				iBaiShiWeiReadFlashDelegate.readFlashFinish(true, flashData);
			}
			break;

		default:
			break;
		}
	}
	public String getmVerSion() {
		return mVerSion;
	}
	public String getmModleName() {
		return mModleName;
	}
	public void setmIsOnline(boolean mIsOnline) {
		this.mIsOnline = mIsOnline;
	}
	/**
	 * Passing false ends the poll loop once its current sleep finishes.
	 */
	public void setStatus(boolean isRunning) {
		mIsLicenseCheck = isRunning;
	}
	public interface IBaiShiWeiDellegate{
		/**百事威 状态 错误*/
		public void deviceCheckError(int recode);
		/**百事威 上线*/
		public void baiShiWeiOnline();
	}
	public interface IBaiShiWeiWriteFlashDelegate {
		/**百事威 flash 写完成*/
		public void writeFlashFinish(boolean isPutOk);
	}
	public interface IBaiShiWeiReadFlashDelegate {
		/**百事威 flash读取完成*/
		public void readFlashFinish(boolean isGetOk, String data);
	}

}
