/*
 * Runs the home camera screen for a Wi-Fi camera whose live picture arrives as an RTSP stream. An
 * IjkVideoView plays the stream, and each original frame is decoded to a Bitmap, posted to
 * mHandler as message 100 and shown in mCameraShowView; that latest Bitmap is what takePhoto
 * saves. Recording goes through the player's startRecordVideo and stopRecordVideo, and
 * mRecordVideoListener returns the outcome, which mHandler turns into UI changes; a non-null timer
 * field marks that the recording UI is active. Hardware-button packets arriving as RTCP data are
 * validated and mapped to photo, record and zoom actions, while a broadcast receiver reacts to
 * Wi-Fi and device-status changes. Global flags in Constant and FunctionSwitch carry online,
 * recording and license state between this screen and others.
 */
package com.ixvovo.application.homepage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.icu.text.DecimalFormat;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inspectorcam.otgcamera.R;
import com.jni.AOADeviceHandle.AOADeviceCameraConfig;
import com.jni.AOADeviceHandle.AOADeviceCameraResolution;
import com.jni.UStorageDeviceModule;
import com.ixvovo.application.Language.Strings;
import com.ixvovo.application.bean.FileNode;
import com.ixvovo.application.filemanager.handler.InitCameraDataInstance;
import com.ixvovo.application.function.FunctionSwitch;
import com.ixvovo.application.homepage.adapter.ResolutionChooseAdapter;
import com.ixvovo.application.homepage.dialog.AppExitDialog;
import com.ixvovo.application.homepage.handler.baishiwei.BaishiweiSdkHandler;
import com.ixvovo.application.homepage.handler.baishiwei.bwsocket.Constants;
import com.ixvovo.application.homepage.view.DialScaleCircle;
import com.ixvovo.application.homepage.view.ProgressBarView;
import com.ixvovo.application.homepage.view.ScaleShowView;
import com.ixvovo.application.homepage.view.TransformativeImageView;
import com.ixvovo.application.homepage.view.UpglideActionRelative;
import com.ixvovo.application.i4seasonUtil.AppPathInfo;
import com.ixvovo.application.i4seasonUtil.AppSrceenInfo;
import com.ixvovo.application.i4seasonUtil.Constant;
import com.ixvovo.application.i4seasonUtil.FileUtil;
import com.ixvovo.application.i4seasonUtil.SpUtils;
import com.ixvovo.application.i4seasonUtil.UtilTools;
import com.ixvovo.application.i4seasonUtil.VideoUtils;
import com.ixvovo.application.i4seasonUtil.media.OperateLocalMedia;
import com.ixvovo.application.licenseburn.LicFindDownloadDialog;
import com.ixvovo.application.licenseburn.SystemUtils;
import com.ixvovo.application.logmanage.LogWD;
import com.ixvovo.application.mainframe.MainFrameHandleInstance;
import com.ixvovo.application.pdfmake.thumbnails.ImgUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.widget.IjkMpOptions;
import tv.danmaku.ijk.media.widget.IjkVideoView;

/**
 * The activity implements its listeners itself, so clicks, resolution list picks, dial rotation,
 * the upglide button and the brightness bar all come back to methods of this class.
 */
public class HomepageWiFi3CameraActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, DialScaleCircle.OnProgressChangeListener, UpglideActionRelative.OnButtonClickListener, ProgressBarView.onProgressChangeLisener {
    //设备录像控制事件  定时器刷新时间Handler消息
    public static final int TAKE_VIDEO_REFLASH_TIME = 2;
    //设备录像控制事件  录像开始录制Handler消息
    public static final int TAKE_VIDEO_START_RECODER = 1;
    //设备录像控制事件  结束录制Handler消息
    public static final int TAKE_VIDEO_FINISH_RECODER = 3;
    //设备拍照控制事件  Handler消息
    public static final int TAKE_PHOTO_BACK = 0;
    //设备录像点击事件  Handler消息
    public static final int DEVICE_TAKE_VIDEO_CLICK = 7;
    //设备拍照点击事件   Handler消息
    public static final int DEVICE_TAKE_PHOTO_CLICK = 5;
    //设置像设备发送分辨率后的控制事件
    public static final int SET_RESOLUTION_BACK = 6;
    //重连延时时间
    private static final int RECONNECT_INTERVAL = 500;
    //视频宽高比模式
    private static final int VIDEO_VIEW_ASPECT = 0;
    //视频渲染方式
    private static final int VIDEO_VIEW_RENDER = 2;
    //手柄控制协议签名字节
    private static final byte HW_ACTION_SIGNATURE_BYTE_1 = 0x0F, HW_ACTION_SIGNATURE_BYTE_2 = 0x5A, HW_ACTION_SIGNATURE_BYTE_3 = 0x1E, HW_ACTION_SIGNATURE_BYTE_4 = 0x69;
    /**
     * Command classes and commands carried in bytes 4 and 6 of a hardware-button packet. The class
     * HW_ACTION_CLASS_RECORD_VIDEO_SCALE shares the record command and both zoom commands, so
     * doHwAction checks the command within each class.
     */
    private static final byte HW_ACTION_CLASS_RECORD_VIDEO_SCALE = 0x01;
    private static final byte HW_ACTION_COMMAND_ZOOM_BIG = 0x03;
    private static final byte HW_ACTION_COMMAND_ZOOM_SMALL = 0x04;
    private static final byte HW_ACTION_CLASS_TAKE_PHOTO = 0x00;
    private static final byte HW_ACTION_COMMAND_TAKE_PHOTO = 0x01;
    private static final byte HW_ACTION_COMMAND_RECORD_VIDEO = 0x01;
    //底部按钮菜单栏
    private LinearLayout mButtonBar;
    //视频录制
    private RelativeLayout mTakeVideo;
    //视频拍照
    private RelativeLayout mTakePhoto;
    //图片保存拍摄文件
    private RelativeLayout mCameraSave;
    //YPC查找更新弹窗
    private LicFindDownloadDialog licFindDownloadDialog;
    //相机图像展示区域
    private TransformativeImageView mCameraShowView;
    //静态图片资源渲染  百视维获取图像数据
    private Bitmap mBitmap;
    //百视维获取图像数据：cif数据
    private byte[] cifVideoData;
    /**
     * Settings entry in the top bar; it is hidden while recording and shown again when recording
     * ends.
     */
    private RelativeLayout mGotoSettingRl;
    //设备摄像头分辨率修改
    private ImageView mCameraResolution;
    //点击调用动态弹窗切换分辨率
    private RelativeLayout mCameraResolutionRl;
    //视频录制 计时区域
    private LinearLayout mTakeVideoTimeRl;
    //视频录制 录制时长
    private TextView mTakeVideoTime;
    //视频录制 红点标识
    private View mTakeVideoTimeDot;
    //视频录制 闪烁动画
    private Animation alphaAnimation;
    //RTSP视频播放
    private IjkVideoView mVideoView;
    private boolean isRequest;
    //存储切换分辨率数据对象
    private AOADeviceCameraResolution mAoaDeviceCameraResolution;
    //存储所有的分辨率数据对象 集合
    private ArrayList<AOADeviceCameraResolution> mResolutionList;
    //图像加载进度条，收到图像后隐藏
    private ProgressBar mProgressBar;
    //屏幕旋转检测
    private boolean isLand;
    //底部顶部menu隐藏控制器
    private int mTouchTimeNum = 6;
    /**
     * Drives TouchTimerTask once per second. It is created after the guide is finished or skipped,
     * and cancelled in onDestroy.
     */
    private Timer touchTimer;
    //引导页
    private RelativeLayout mGuideView;
    //引导页 跳过按钮
    private TextView mSkipView;
    //引导页控制器
    private boolean isGuideViewShow = false;
    //录像计时定时器
    private Timer timer;
    //氙灯亮度
    private RelativeLayout mCameraLight;
    /**
     * Brightness slider; its visibility decides whether a progress change is sent to the device.
     */
    private ProgressBarView mProgressBarView;
    /**
     * Compare button; it starts the background photo lookup that ends in message 120 or 121.
     */
    private RelativeLayout mCameraCompare;
    //分辨率弹窗
    private PopupWindow popupWindow;
    //当前是否为拍照模式
    private boolean TAKE_ACTION_IS_PHOTO = true;
    /**
     * Overlay that shows the zoom factor text set by showScaleValue.
     */
    private ScaleShowView mScaleShowView;
    //画面旋转刻度盘
    private DialScaleCircle mDialScaleCircle;
    //滑动效果
    private UpglideActionRelative mUpglideActionRelative;
    //顶部菜单栏
    private RelativeLayout mCameraTopBar;
    //本地配置存储
    private SpUtils spUtils;
    //是否切换了分辨率
    private boolean isSetResolution = false;
    private boolean isPreview;
    //RTSP播放地址
    private String mVideoPath;
    /**
     * Overriding dispatchMessage routes every message straight into this switch. The Handler binds
     * to the looper of the thread that builds the activity, so worker threads (photo saving,
     * compare lookup, timer tasks) hand their results to the UI through it. Besides the named
     * constants, it also uses codes 100, 101, 120, 121, 301 and 302.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case DEVICE_TAKE_VIDEO_CLICK:
                    // Resets the idle countdown to six ticks so TouchTimerTask keeps the bars up
                    // for about six more seconds, then shows the bars before toggling recording.
                    mTouchTimeNum = 6;
                    setVideoMode();
                    mButtonBar.setVisibility(View.VISIBLE);
                    mCameraResolutionRl.setVisibility(View.VISIBLE);
                    mCameraTopBar.setVisibility(View.VISIBLE);
                    takeVideo();
                    break;
                case TAKE_PHOTO_BACK:
                    // obj carries the Boolean from takePhoto's worker thread; it is false when no
                    // frame had arrived yet.
                    boolean isSuss = (boolean) msg.obj;
                    if (isSuss) {
                        UtilTools.showToast(HomepageWiFi3CameraActivity.this, Strings.getString(R.string.Camera_Tip_Message_Save_Success, HomepageWiFi3CameraActivity.this));
                    } else {
                        UtilTools.showToast(HomepageWiFi3CameraActivity.this, Strings.getString(R.string.Camera_Tip_Message_Save_Failed, HomepageWiFi3CameraActivity.this));
                    }
                    break;
//                设备拍照按键
                case DEVICE_TAKE_PHOTO_CLICK:
                    // A non-null timer means the recording UI is active, so the device photo key
                    // ends the recording instead of taking a photo.
                    if (timer != null) {
                        sendFinishRecoder();
                        reflashUI2RecoderEnd();
                    } else {
                        takePhoto();
                    }
                    break;
//                视频开始录制
                case TAKE_VIDEO_START_RECODER:
                    // arg1 is the recorder result code forwarded by mRecordVideoListener. A code
                    // of 0 means recording began and switches the UI into recording mode; a
                    // negative code only shows the failure toast and leaves the UI idle.
                    int errcode = msg.arg1;
                    if (errcode == 0) {
                        reflshUI2Recoder();
                    } else {
                        UtilTools.showToast(HomepageWiFi3CameraActivity.this, Strings.getString(R.string.Camera_Tip_Message_Save_Failed, HomepageWiFi3CameraActivity.this));
                    }
                    break;
//                视频定时器计时  刷新
                case TAKE_VIDEO_REFLASH_TIME:
                    // obj holds whole seconds from ReflashTimerTask. Multiplying by 1000 gives
                    // milliseconds for timeToStr; for example, 65 becomes 65000.
                    int mRecoderTime = (int) msg.obj;
                    String timeToStr = VideoUtils.timeToStr(mRecoderTime * 1000);
                    mTakeVideoTime.setText(timeToStr);
                    break;
//                视频录制结束
                case TAKE_VIDEO_FINISH_RECODER:
                    //判断当前Activity是否为销毁状态
                    if (!isFinishing() && !isDestroyed()) {
                        //未销毁
                        //隐藏录制中的进度计
                        MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                        //记录最后保存路径
                        int video = msg.arg1;
                        // Both branches record the last save path and show a toast, but only a
                        // live activity also hides the centre progress dialog that
                        // sendFinishRecoder showed. mRecordVideoListener sends arg1 = 0 here, so a
                        // finish it reports shows success.
                        if (video == 0) {
                            spUtils.putString(Constant.LAST_SAVE_PATH, Constant.RECODER_VIDEO_PATH);
                            UtilTools.showToast(HomepageWiFi3CameraActivity.this, Strings.getString(R.string.Camera_Tip_Message_Save_Success, HomepageWiFi3CameraActivity.this));
                        } else {
                            UtilTools.showToast(HomepageWiFi3CameraActivity.this, Strings.getString(R.string.Camera_Tip_Message_Save_Failed, HomepageWiFi3CameraActivity.this));
                        }
                    } else {
                        // Same outcome as the live branch, except the progress dialog is left
                        // alone because the activity is finishing or destroyed.
                        int video = msg.arg1;
                        if (video == 0) {
                            spUtils.putString(Constant.LAST_SAVE_PATH, Constant.RECODER_VIDEO_PATH);
                            UtilTools.showToast(HomepageWiFi3CameraActivity.this, Strings.getString(R.string.Camera_Tip_Message_Save_Success, HomepageWiFi3CameraActivity.this));
                        } else {
                            UtilTools.showToast(HomepageWiFi3CameraActivity.this, Strings.getString(R.string.Camera_Tip_Message_Save_Failed, HomepageWiFi3CameraActivity.this));
                        }
                    }
                    break;
                //切换分辨率返回
                case SET_RESOLUTION_BACK:
                    // onItemClick sends 0, so picking a resolution reports success. The handler
                    // then closes the popup, resets the dial's recovery state and hides the
                    // progress dialog that onItemClick showed.
                    int errCode = (int) msg.obj;
                    if (errCode == 0) {
                        UtilTools.showToast(HomepageWiFi3CameraActivity.this, Strings.getString(R.string.Camera_Tip_Message_Save_Success, HomepageWiFi3CameraActivity.this));
                    } else {
                        UtilTools.showToast(HomepageWiFi3CameraActivity.this, Strings.getString(R.string.Camera_Tip_Message_Save_Failed, HomepageWiFi3CameraActivity.this));
                    }
                    // popupWindow exists here because this message follows a click in the popup's
                    // own list.
                    popupWindow.dismiss();
                    mDialScaleCircle.setmIsRecover(true);
                    mDialScaleCircle.invalidate();
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    break;
                //                 设备数据回调
                case 100:
                    // Frame from mReceivedOriginalDataListener. Storing it in mBitmap gives
                    // takePhoto something to save, and the first frame also hides the loading
                    // spinner.
                    Bitmap bitmap = (Bitmap) msg.obj;
                    mBitmap = bitmap;
                    mProgressBar.setVisibility(View.GONE);
                    LogWD.writeMsg(this, Log.VERBOSE, "显示 bitmap：" + bitmap);
                    mCameraShowView.setImageBitmap(bitmap);
                    break;
//                录像结束
                case 101:
                    // Code 101 only stops the recorder. Unlike takeVideo, it neither restores the
                    // UI nor cancels timer.
                    sendFinishRecoder();
                    break;
//                   图像对比
                case 120:
                    // Sent by the compare button's worker once saved photos exist; it opens the
                    // photo viewer in compare mode at position 0.
                    Bundle bundle = new Bundle();
                    //显示对比图像
                    bundle.putInt(Constant.FILENODE_OPEN_POSITION, 0);
                    //以对比模式打开图片浏览
                    bundle.putBoolean(Constant.PHOTO_VIEW_COMPARE, true);
                    // mAoaDeviceCameraResolution stays null until the resolution popup is first
                    // opened; in that case no size is passed to the viewer.
                    if (null != mAoaDeviceCameraResolution) {
                        //对比图像重绘指定图像分辨率
                        Log.d("devtag", "传入分辨率 wWidth:" + mAoaDeviceCameraResolution.wWidth + "   wHeight:" + mAoaDeviceCameraResolution.wHeight);
                        LogWD.writeMsg(this, 16, "传入分辨率 wWidth:" + mAoaDeviceCameraResolution.wWidth + "   wHeight:" + mAoaDeviceCameraResolution.wHeight);
                        bundle.putInt(Constant.TAKE_PTOTO_WIDTH, mAoaDeviceCameraResolution.wWidth);
                        bundle.putInt(Constant.TAKE_PTOTO_HEIGHT, mAoaDeviceCameraResolution.wHeight);
                    }
                    MainFrameHandleInstance.getInstance().showPhotoPreviewActivity(HomepageWiFi3CameraActivity.this, bundle);
                    break;
                case 121:
                    // Sent when the compare lookup found no saved photos.
                    UtilTools.showToast(HomepageWiFi3CameraActivity.this, Strings.getString(R.string.File_Manager_No_Data_Saved, HomepageWiFi3CameraActivity.this));
                    break;
                //手柄缩放
                case 301:
                    // Zoom-out step from the hardware button (HW_ACTION_COMMAND_ZOOM_SMALL). It is
                    // applied only while the scale factor is above 1, and the resulting factor is
                    // then displayed.
                    if ((null != mCameraShowView) && (mCameraShowView.getmScaleFactorValue() > 1)) {
                        mCameraShowView.changeSmallOrBig(true);
                        float scaleFactor = mCameraShowView.getmScaleFactorValue();
                        showScaleValue(scaleFactor);
                    }
                    break;
                case 302:
                    // Zoom-in step from the hardware button (HW_ACTION_COMMAND_ZOOM_BIG). It is
                    // applied only while the factor is below 2, and the new factor is then shown
                    // through showScaleValue.
                    if ((null != mCameraShowView) && (mCameraShowView.getmScaleFactorValue() < 2)) {
                        mCameraShowView.changeSmallOrBig(false);
                        float scaleFactor = mCameraShowView.getmScaleFactorValue();
                        showScaleValue(scaleFactor);
                    }
                    break;
            }
        }
    };

    //    WiFi连接状态变化
    private final BroadcastReceiver mWifiChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Receives the three WifiManager actions plus the three app-defined actions registered
            // in registerReceiver. Any action not matched by a case below is a Wi-Fi change and
            // leads to device reinitialisation.
            final String action = intent.getAction();
            LogWD.writeMsg(this, Log.VERBOSE, "WifiChangeReceiver onReceive() action = " + action);
            switch (action) {
                //设备状态变化（设备断开）
                case "DeviceStatusChangeNotifyReflash":
                    // The device is gone, so every online flag is cleared and other screens treat
                    // the camera as absent.
                    Constant.IS_DEVICE_PULLOUT = true;
                    Constant.IS_USTORAGE_MODE = false;
                    Constant.DEVICE_IS_ONLINE = false;
                    Constant.DeviceIsOnline = false;
                    // An active recording is stopped through takeVideo, which takes its stop
                    // branch when timer is set.
                    if (Constant.IS_RECODER_VIDEO) {
                        takeVideo();
                    }
                    FunctionSwitch.isOffline = true;
                    // The license dialog's tag is carried over in FunctionSwitch.dialogTag so a
                    // later screen can restore it. A tag of TAG_UPDATE_SUSS is cleared instead of
                    // carried over.
                    if (licFindDownloadDialog != null) {
                        FunctionSwitch.dialogTag = licFindDownloadDialog.getTag();
                        if ("TAG_UPDATE_SUSS".equals(FunctionSwitch.dialogTag)) {
                            FunctionSwitch.dialogTag = "";
                        }
                    }
                    // With IS_OTGCAMERA_HIGH set, the activity just finishes; otherwise the init
                    // screen is shown. Only a live activity also raises IS_INITPAGE_SHOW first.
                    if (isFinishing() || isDestroyed() || Constant.IS_OTGCAMERA_HIGH) {
                        if (Constant.IS_OTGCAMERA_HIGH) {
                            HomepageWiFi3CameraActivity.this.finish();
                        } else {
                            MainFrameHandleInstance.getInstance().showInitActivity(HomepageWiFi3CameraActivity.this);
                        }
                    } else {
                        Constant.IS_INITPAGE_SHOW = true;
                        MainFrameHandleInstance.getInstance().showInitActivity(HomepageWiFi3CameraActivity.this);
                    }
                    break;
                //在线烧录成功
                case "ONLINE_BURNING_SUSS":
                    // License burning finished: the controls hidden by updataUi(false) come back.
                    // The guide check then runs again; it does nothing while
                    // FunctionSwitch.Lic_Need_Online_Burning is still set.
                    if (!isFinishing() && !isDestroyed()) {
                        updataUi(true);
                    }
                    setGuideView();
                    break;
                //语言切换
                case "languageChangeNotify":
                    // Language changes are received and ignored on this screen.
                    break;
                default:
                    // Exceptions are printed and swallowed, so a failed reinitialisation does not
                    // escape onReceive.
                    try {
                        //网络变化时重新初始化设备
                        UtilTools.initI4seasonDevice(HomepageWiFi3CameraActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ypc_otgcamera_homepage);
        LogWD.writeMsg(this, Log.VERBOSE, "onCreate：");
        //录像红点闪烁动画
        alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.recode_dot);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Marks the device online on entry; onDestroy clears both flags again.
        Constant.DEVICE_IS_ONLINE = true;
        Constant.DeviceIsOnline = true;
        Constant.IS_NOT_JL_WIFI = false;
        // Order matters here. Views are bound before initData and initCameraData touch them.
        // initData creates spUtils, which setGuideView reads. initCameraData sets mVideoPath,
        // which onResume plays.
        registerReceiver();
        initView();
        initData();
        initCameraData();
        initListener();

        // When the device needs online license burning, its model and Wi-Fi SSID are recorded for
        // that flow, the camera controls are hidden, and the license dialog opens with the tag
        // saved by an earlier screen.
        if (FunctionSwitch.Lic_Need_Online_Burning && Constant.DeviceIsOnline) {
            FunctionSwitch.deviceModleName = SystemUtils.getDeviceModelName(this);
            FunctionSwitch.deveceWifiSsid = UtilTools.acceptCurrentWifiId(this);
            updataUi(false);
            licFindDownloadDialog = new LicFindDownloadDialog(this, FunctionSwitch.dialogTag);
            if (!isFinishing() && !isDestroyed()) {
                licFindDownloadDialog.show();
            }
        }
        setGuideView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback is reconfigured and restarted on every resume, always with the path set in
        // initCameraData.
        mVideoView.setRender(VIDEO_VIEW_RENDER);
        mVideoView.setAspectRatio(VIDEO_VIEW_ASPECT);
        mVideoView.setVideoPath(mVideoPath);
        mVideoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // On pause, only an active recording is stopped. This happens synchronously here rather
        // than through sendFinishRecoder, and the recording UI is then restored.
        if (Constant.IS_RECODER_VIDEO) {
            Constant.IS_RECODER_VIDEO = false;
            mVideoView.stopRecordVideo();
            reflashUI2RecoderEnd();
        }
        LogWD.writeMsg(this, 16, "stopRecordVideo: " + 1);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Constant.IS_USTORAGE_MODE = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            //退出应用
            case KeyEvent.KEYCODE_BACK:
                // Back opens the exit confirmation instead of finishing. Returning true consumes
                // the key, so the default back handling does not run.
                final AppExitDialog appExitDialog = new AppExitDialog(this, R.style.wdDialog);
                appExitDialog.setCanceledOnTouchOutside(false);
                appExitDialog.show();
                handled = true;
                break;
        }
        return handled ? handled : super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the idle countdown so its task no longer schedules UI work after destruction.
        if (touchTimer != null) {
            touchTimer.cancel();
            touchTimer = null;
        }
        if (licFindDownloadDialog != null) {
            if (licFindDownloadDialog.isShowing()) {
                licFindDownloadDialog.dismiss();
            }
            licFindDownloadDialog = null;
        }
        // Paired with the registration in onCreate through registerReceiver.
        unregisterReceiver(mWifiChangeReceiver);
        // onPause leaves playback running, so the player and its stream are freed here.
        mVideoView.stopPlayback();
        mVideoView.release(true);
        // Ends the native profiling begun in initCameraData.
        IjkMediaPlayer.native_profileEnd();
        Constant.DEVICE_IS_ONLINE = false;
        Constant.DeviceIsOnline = false;
    }

    private void initView() {
        mCameraShowView = findViewById(R.id.homepage_camera_photoview);
        mVideoView = findViewById(R.id.video_view);
        mProgressBar = findViewById(R.id.video_progressBar);
        mDialScaleCircle = findViewById(R.id.camera_rotation_scale);
        mUpglideActionRelative = findViewById(R.id.camera_rotation_upglide);
        mButtonBar = findViewById(R.id.homepage_button_bar);
        mTakeVideo = findViewById(R.id.homepage_video);
        mTakePhoto = findViewById(R.id.homepage_photo);
        mCameraSave = findViewById(R.id.homepage_save);
        mGotoSettingRl = findViewById(R.id.homepage_setting);
        mCameraCompare = findViewById(R.id.homepage_compare);
        mCameraLight = findViewById(R.id.homepage_light);
        mTakeVideoTimeRl = findViewById(R.id.camera_take_recode_rl);
        mTakeVideoTime = findViewById(R.id.camera_take_recode_time);
        mTakeVideoTimeDot = findViewById(R.id.camera_take_recode_dot);
        mCameraResolution = findViewById(R.id.camera_take_more_resolution);
        mCameraResolutionRl = findViewById(R.id.camera_take_resolution_rl);
        mCameraTopBar = findViewById(R.id.camera_top_bar);
        mScaleShowView = findViewById(R.id.show_scale_view);
        mProgressBarView = findViewById(R.id.show_light_view);
        mGuideView = findViewById(R.id.guide_yipc_view);
        mSkipView = findViewById(R.id.guide_view_click);
        // The skip label comes from the app's language strings, not from the layout.
        mSkipView.setText(Strings.getString(R.string.Guide_View_Skip));
        // License-burning banner and its button; the fields are declared at the end of the class
        // and updataUi toggles them.
        mFindNewLic = findViewById(R.id.lic_find_burn);
        mFindNewLicTv = findViewById(R.id.lic_find_burn_tv);
    }

    private void initData() {
        //显示视频区域和加载进度条
        mVideoView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        spUtils = new SpUtils(this);
        // TAKE_ACTION_IS_PHOTO starts true, so the screen opens in photo mode with the recording
        // timer row hidden.
        if (TAKE_ACTION_IS_PHOTO) {
            setPhotoMode();
        } else {
            setVideoMode();
        }
        // Reads the light level from the device. Only a value of 0 or more shows the light button
        // and seeds the slider on a 0 to 100 scale; a negative result leaves both untouched.
        int wifiLightGet = UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraWifiLightGet();
        LogWD.writeMsg(this, 16, "wifiLightGet: " + wifiLightGet);
        if (wifiLightGet >= 0) {
            mCameraLight.setVisibility(View.VISIBLE);
            mProgressBarView.setDraggingEnabled(true);
            mProgressBarView.setMax(100);
            mProgressBarView.setProgress(wifiLightGet);
        }
    }

    private void initCameraData() {
        //IJK
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        // The stream address is a fixed constant. initVideoView fails only when the view or this
        // path is null, and that failure finishes the activity.
        mVideoPath = Constants.RTSP_ADDRESS;
        if (!initVideoView(mVideoView, mVideoPath)) {
            finish();
        }
        //百视维：初始化cif 图片数据
        try (InputStream inStream = getResources().openRawResource(R.raw.cif)) {
            cifVideoData = new byte[inStream.available()];
            inStream.read(cifVideoData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //初始化播放器，设置监听和播放地址
    private boolean initVideoView(IjkVideoView videoView, String videoPath) {
        // Every player callback is attached before the path is set, so events from the stream
        // reach this activity. The method returns true only when both the view and the path exist.
        if (null != videoView) {
            videoView.setRender(VIDEO_VIEW_RENDER);
            videoView.setAspectRatio(VIDEO_VIEW_ASPECT);
            videoView.setOnPreparedListener(mPlayerPreparedListener);
            videoView.setOnErrorListener(mPlayerErrorListener);
            videoView.setOnReceivedRtcpSrDataListener(mReceivedRtcpSrDataListener);
            videoView.setOnReceivedDataListener(mReceivedDataListener);
            videoView.setOnTookPictureListener(mTookPictureListener);
            videoView.setOnRecordVideoListener(mRecordVideoListener);
            videoView.setOnInsertVideoListener(mInsertVideoListener);
            videoView.setOnReceivedFrameListener(mReceivedFrameListener);
            videoView.setOnReceivedOriginalDataListener(mReceivedOriginalDataListener);
            videoView.setOnCompletionListener(mPlayerCompletionListener);
            applyOptionsToVideoView(videoView);
            if (null != videoPath) {
                videoView.setVideoPath(videoPath);
                return true;
            }
        }
        return false;
    }

    private void applyOptionsToVideoView(IjkVideoView videoView) {
        IjkMpOptions options = IjkMpOptions.defaultOptions();
        // 0：软解码
        options.setPlayerOption("mediacodec", 0);
        options.setPlayerOption("rtp-jpeg-parse-packet-method", 1);
        // 5秒读包超时设置
        options.setPlayerOption("readtimeout", 50000 * 100L);
        options.setPlayerOption("preferred-image-type", 0);
        options.setPlayerOption("image-quality-min", 2);
        options.setPlayerOption("image-quality-max", 20);
        options.setPlayerOption("preferred-video-type", 2);
        options.setPlayerOption("video-need-transcoding", 1);
        // 设置MJPEG编码中的图像类型
        options.setPlayerOption("mjpeg-pix-fmt", 1);
        options.setPlayerOption("video-quality-min", 2);
        options.setPlayerOption("video-quality-max", 20);
        options.setPlayerOption("x264-option-preset", 0);
        options.setPlayerOption("x264-option-tune", 5);
        options.setPlayerOption("x264-option-profile", 1);
        options.setPlayerOption("x264-params", "crf=20");
        // 准备好后自动播放
        options.setPlayerOption("start-on-prepared", 1);
        // These three are FFmpeg format options that cut input buffering and delay, keeping the
        // live preview close to real time.
        options.setFormatOption("fflags", "nobuffer");
        options.setFormatOption("flush_packets", 1);
        options.setFormatOption("max_delay", 0);
        videoView.setOptions(options);
    }

    private void initListener() {
        mGotoSettingRl.setOnClickListener(this);
        mCameraResolution.setOnClickListener(this);
        mCameraResolutionRl.setOnClickListener(this);
        mCameraCompare.setOnClickListener(this);
        mTakeVideo.setOnClickListener(this);
        mTakePhoto.setOnClickListener(this);
        mCameraSave.setOnClickListener(this);
        mCameraLight.setOnClickListener(this);
        mSkipView.setOnClickListener(this);
        // Dial rotation, the upglide button and the brightness bar report back through this
        // activity's interface methods.
        mDialScaleCircle.setChangeListener(this);
        mUpglideActionRelative.setOnButtonClickListener(this);
        mCameraShowView.setOnClickListener(this);
        mVideoView.setOnClickListener(this);
        mProgressBarView.setOnProgressChangeLisener(this);
        mFindNewLicTv.setOnClickListener(this);
    }

    private void setGuideView() {
        // The guide and the idle timer are skipped entirely while online license burning is
        // pending. On first run, the guide covers the screen and disables the upglide panel
        // through setmIsEnable(false); most buttons then ignore clicks because isGuideViewShow is
        // set.
        if (!FunctionSwitch.Lic_Need_Online_Burning) {
            boolean isAppFirstRun = spUtils.getBoolean(Constant.APP_IS_FIRST_RUN, true);
            if (isAppFirstRun) {
                isGuideViewShow = true;
                mUpglideActionRelative.setmIsEnable(false);
                mGuideView.setVisibility(View.VISIBLE);
                TextView guideViewResolution = mGuideView.findViewById(R.id.guide_view_resolution_setting);
                TextView guideViewRotation = mGuideView.findViewById(R.id.guide_view_rotation);
                TextView guideViewVideo = mGuideView.findViewById(R.id.guide_view_video);
                TextView guideViewPhoto = mGuideView.findViewById(R.id.guide_view_photo);
                TextView guideViewSave = mGuideView.findViewById(R.id.guide_view_save);
                TextView guideViewSetting = mGuideView.findViewById(R.id.guide_view_setting);
                TextView guideViewCompare = mGuideView.findViewById(R.id.guide_view_compare);
                TextView guideViewContent = mGuideView.findViewById(R.id.guide_view_content);
                guideViewResolution.setText(Strings.getString(R.string.Guide_View_Resolution, this));
                guideViewRotation.setText(Strings.getString(R.string.Guide_View_Rotation, this));
                guideViewVideo.setText(Strings.getString(R.string.Camera_Label_Take_RecodeVideo, this));
                guideViewPhoto.setText(Strings.getString(R.string.Camera_Label_Take_Photo, this));
                guideViewSave.setText(Strings.getString(R.string.Guide_View_Save, this));
                guideViewSetting.setText(Strings.getString(R.string.Settings_Label, this));
                guideViewContent.setText(Strings.getString(R.string.Guide_View_Content, this));
                guideViewCompare.setText(Strings.getString(R.string.Guide_View_Compare, this));
            } else {
                // After the first run, the idle countdown starts at once: the first tick comes
                // after 1 s and then every 1 s.
                touchTimer = new Timer();
                touchTimer.schedule(new TouchTimerTask(), 1000, 1000);
            }
        }
    }

    //播放准备完成监听
    private IjkVideoView.IVideoView.OnPreparedListener mPlayerPreparedListener = new IjkVideoView.IVideoView.OnPreparedListener() {
        @Override
        public void onPrepared(IjkVideoView videoView) {
            // Once prepared, the player is asked for original video output;
            // mReceivedOriginalDataListener turns that output into preview frames.
            LogWD.writeMsg(this, 16, "onPrepared");
            // 设置是否输出原始数据到应用层
            mVideoView.setOutputOriginalVideo(true);
        }
    };

    //播放错误监听
    private IjkVideoView.IVideoView.OnErrorListener mPlayerErrorListener = new IjkVideoView.IVideoView.OnErrorListener() {
        @Override
        public boolean onError(IjkVideoView videoView, int what, int extra) {
            // Any player error is treated as a lost device. The flags go offline, the SDK handler
            // is told, the license dialog tag is kept, and the init screen is shown. Returning
            // true marks the error as handled.
            LogWD.writeMsg(this, 16, "onError");
            //重新连接设备
            Constant.IS_INITPAGE_SHOW = true;
            BaishiweiSdkHandler.getInstance().setmIsOnline(false);
            Constant.DeviceIsOnline = false;
            FunctionSwitch.isOffline = true;
            if (null != licFindDownloadDialog) {
                FunctionSwitch.dialogTag = licFindDownloadDialog.getTag();
            }
            MainFrameHandleInstance.getInstance().showInitActivity(HomepageWiFi3CameraActivity.this);
            return true;
        }
    };

    //Rtcp
    private IjkVideoView.IVideoView.OnReceivedRtcpSrDataListener mReceivedRtcpSrDataListener = new IjkVideoView.IVideoView.OnReceivedRtcpSrDataListener() {
        @Override
        public void onReceivedRtcpSrData(IjkVideoView videoView, byte[] data) {
            // Byte 4 is read as the command class and byte 6 as the command, once
            // checkIfIsValidHwActionCommand has found the handle's signature and length.
            if (!checkIfIsValidHwActionCommand(data)) {
                return;
            }
            // Reading bytes 4 and 6 cannot go out of bounds, because validation required at least
            // 7 bytes.
            final byte commandClass = data[4];
            final byte command = data[6];
            //手柄控制事件回调处理
            doHwAction(commandClass, command);
        }
    };

    //百视维
    private IjkVideoView.IVideoView.OnReceivedDataListener mReceivedDataListener = new IjkVideoView.IVideoView.OnReceivedDataListener() {
        @Override
        public void onReceivedData(IjkVideoView videoView, byte[] data) {
        }
    };

    //百视维 拍照回调
    private IjkVideoView.IVideoView.OnTookPictureListener mTookPictureListener = new IjkVideoView.IVideoView.OnTookPictureListener() {
        @Override
        public void onTookPicture(IjkVideoView videoView, int resultCode, String fileName) {
        }
    };

    //百视维 录制回调
    private IjkVideoView.IVideoView.OnRecordVideoListener mRecordVideoListener = new IjkVideoView.IVideoView.OnRecordVideoListener() {

        @Override
        public void onRecordVideo(IjkVideoView videoView, final int resultCode, final String fileName) {
            // Posts to the main looper so mHandler messages are sent from the main thread. A
            // negative code is a failure and 0 is a start; any positive code is treated as a
            // successful finish, with arg1 forced to 0.
            Handler handler = new Handler(getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    if (resultCode < 0) {
                        //录制失败
                        Message message = Message.obtain();
                        message.arg1 = resultCode;
                        message.what = TAKE_VIDEO_START_RECODER;
                        mHandler.sendMessage(message);
                    } else if (resultCode == 0) {
                        //开始录制
                        Message message = Message.obtain();
                        message.arg1 = resultCode;
                        message.what = TAKE_VIDEO_START_RECODER;
                        mHandler.sendMessage(message);
                    } else {
                        Message message = Message.obtain();
                        message.arg1 = 0;
                        message.what = TAKE_VIDEO_FINISH_RECODER;
                        mHandler.sendMessage(message);
                    }
                }
            });
        }
    };

    //百视维  实时视频插入图片
    private IjkVideoView.IVideoView.OnInsertVideoListener mInsertVideoListener = new IjkVideoView.IVideoView.OnInsertVideoListener() {
        @Override
        public void onInsertVideo(IjkVideoView videoView, final int resultCode) {
            // The result is moved to the main thread, where every branch is empty.
            Handler handler = new Handler(getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    if (resultCode < 0) {
                    } else if (resultCode == 0) {
                    } else {
                    }
                }
            });
        }
    };

    //百视维 回调帧监听
    private IjkVideoView.IVideoView.OnReceivedFrameListener mReceivedFrameListener = new IjkVideoView.IVideoView.OnReceivedFrameListener() {
        @Override
        public void onReceivedFrame(IjkVideoView videoView, byte[] data, int width, int height, int pixelFormat) {
            // Only logs the frame size and pixel format.
            LogWD.writeMsg(this, 16, "OnReceivedFrameListener: len = " + data.length + ", w = " + width + ", h = " + height + ", pf = " + pixelFormat);
        }
    };

    //百视维  接受原始数据监听
    private IjkVideoView.IVideoView.OnReceivedOriginalDataListener mReceivedOriginalDataListener = new IjkVideoView.IVideoView.OnReceivedOriginalDataListener() {
        @Override
        public void onReceivedOriginalData(IjkVideoView videoView, byte[] data, int width, int height, int pixelFormat, int videoId) {
            LogWD.writeMsg(this, 16, "OnReceivedOriginalDataListener: len = " + data.length + ", w = " + width + ", h = " + height + ", pf = " + pixelFormat + ", v = " + videoId);
            // Each frame buffer is decoded to a Bitmap. When the main frame exposes a camera
            // handler, the frame goes there as message 120 and is not shown here; note that 120
            // has a different meaning in mHandler. Otherwise it goes to mHandler as message 100
            // for display.
            Bitmap bitmap = ImgUtil.byteToBitmap(data);
            Handler mCameraHandler = MainFrameHandleInstance.getInstance().getmCameraHandler();
            if (null != mCameraHandler) {
                Message message = Message.obtain();
                message.what = 120;
                message.obj = bitmap;
                mCameraHandler.sendMessage(message);
            } else {
                if (null != mHandler) {
                    Message message = Message.obtain();
                    message.what = 100;
                    message.obj = bitmap;
                    mHandler.sendMessage(message);
                }
            }
        }
    };
    //  播放完成监听
    private IjkVideoView.IVideoView.OnCompletionListener mPlayerCompletionListener = new IjkVideoView.IVideoView.OnCompletionListener()    {
        @Override
        public void onCompletion(IjkVideoView videoView) {
            // End of stream stops and releases the player and leaves background play.
            mVideoView.stopPlayback();
            mVideoView.release(true);
            mVideoView.stopBackgroundPlay();
            System.out.println("qqq  mPlayerCompletionListener");

        }
    };
    @Override
    public void onProgressChange(int progress, int changeProgress) {
        // Rotates the displayed image by changeProgress degrees about the centre of its image
        // rect. The rotation is post-concatenated onto the matrix returned by getmMatrix before
        // being set back on the view.
        Matrix matrix = mCameraShowView.getmMatrix();
        RectF rectF = mCameraShowView.getmImageRect();
        matrix.postRotate(changeProgress, rectF.centerX(), rectF.centerY());
        mCameraShowView.setImageMatrix(matrix);
    }

    @Override
    public void scrollChange() {
        // Scrolling the upglide panel reveals the rotation dial.
        mDialScaleCircle.setVisibility(View.VISIBLE);
    }

    @Override
    public void onButtonClick() {
        // Hides the dial, marks it for recovery, and resets the image through
        // initImgPositionAndSize.
        mDialScaleCircle.setVisibility(View.GONE);
        mDialScaleCircle.setmIsRecover(true);
        mDialScaleCircle.invalidate();
        mCameraShowView.initImgPositionAndSize();
    }

    @Override
    public void onClick(View v) {
        // Most buttons ignore clicks while the first-run guide is shown. Taps on the preview, the
        // compare button, the license button and the skip button are not gated this way.
        switch (v.getId()) {
            case R.id.camera_take_resolution_rl:
            case R.id.camera_take_more_resolution:
                if (!isGuideViewShow) {
                    changeResolution();
                }
                break;
            case R.id.homepage_setting:
                if (!isGuideViewShow) {
                    MainFrameHandleInstance.getInstance().showSettingActivity(this);
                }
                break;
            case R.id.homepage_camera_photoview:
            case R.id.video_view:
                // Tapping the preview toggles both bars and the resolution row, and resets the
                // idle countdown when it shows them. While recording, the top bar and timer row
                // are forced visible and the resolution row hidden, whatever the toggle did.
                if (!FunctionSwitch.Lic_Need_Online_Burning) {
                    int visibility = mButtonBar.getVisibility();
                    if (visibility == View.VISIBLE) {
                        mButtonBar.setVisibility(View.GONE);
                        mCameraResolutionRl.setVisibility(View.GONE);
                        mCameraTopBar.setVisibility(View.GONE);
                    } else {
                        mTouchTimeNum = 6;
                        mButtonBar.setVisibility(View.VISIBLE);
                        mCameraResolutionRl.setVisibility(View.VISIBLE);
                        mCameraTopBar.setVisibility(View.VISIBLE);
                    }
                    if (Constant.IS_RECODER_VIDEO) {
                        mCameraTopBar.setVisibility(View.VISIBLE);
                        mCameraResolutionRl.setVisibility(View.GONE);
                        mTakeVideoTimeRl.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.homepage_video:
                if (!isGuideViewShow) {
                    setVideoMode();
                    takeVideo();
                }
                break;
            case R.id.homepage_photo:
                if (!isGuideViewShow) {
                    setPhotoMode();
                    takePhoto();
                }
                break;
            case R.id.homepage_save:
                if (!isGuideViewShow) {
                    MainFrameHandleInstance.getInstance().showFileShowActivity(this);
                }
                break;
            case R.id.homepage_compare:
                // The photo list is built off the main thread. The result returns to mHandler as
                // 120 when photos exist and 121 when there are none.
                new Thread() {
                    @Override
                    public void run() {
                        InitCameraDataInstance.getInstance().initCamerData(mHandler);
                        LinkedList<FileNode> phototArray = InitCameraDataInstance.getInstance().getFilePhototArray();
                        if (phototArray.size() > 0) {
                            //显示对比图片位置，进行跳转
                            mHandler.sendEmptyMessage(120);
                        } else {
                            mHandler.sendEmptyMessage(121);
                        }
                    }
                }.start();
                break;
            case R.id.homepage_light:
                if (!isGuideViewShow) {
                    int visib = mProgressBarView.getVisibility();
                    if (visib == View.VISIBLE) {
                        mProgressBarView.setVisibility(View.GONE);
                    } else {
                        mProgressBarView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.lic_find_burn_tv:
                showDialog();
                break;
            case R.id.guide_view_click:
                // Skipping the guide re-enables the upglide panel and stores that the first run is
                // over, so the guide does not appear again. It then starts the idle countdown.
                isGuideViewShow = false;
                mUpglideActionRelative.setmIsEnable(true);
                mGuideView.setVisibility(View.GONE);
                spUtils.putBoolean(Constant.APP_IS_FIRST_RUN, false);
                touchTimer = new Timer();
                touchTimer.schedule(new TouchTimerTask(), 1000, 1000);
                break;
            default:
                break;
        }
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // Plays the shutter sound, then saves the latest frame on a worker thread. The Boolean
        // result goes to mHandler as TAKE_PHOTO_BACK.
        LogWD.writeMsg(this, 16, "take photo");
        UtilTools.playTakePhotoAudio(this);
        Thread thread = new Thread() {
            @Override
            public void run() {
                boolean isSuss = false;
                if (null != mBitmap) {
                    isSuss = isSavePhotoSuccful();
                }
                Message message = Message.obtain();
                message.what = TAKE_PHOTO_BACK;
                message.obj = isSuss;
                mHandler.sendMessage(message);
            }
        };
        thread.start();
    }

    private boolean isSavePhotoSuccful() {
        // The file name uses the current time, with colons replaced by underscores before it
        // becomes part of the name.
        String timeFromLong = UtilTools.getMsecTimeFromLong(System.currentTimeMillis()).replace(":", "_");
        File file = new File(AppPathInfo.getSaveCameraDataPath());
        if (!file.exists()) {
            UtilTools.createFolderInSdcard(AppPathInfo.getSaveCameraDataPath());
        }
        String savePath = AppPathInfo.getSaveCameraDataPath() + File.separator + "Image_" + timeFromLong + Constant.SAVE_PHOTO_SUFFIX;
        LogWD.writeMsg(this, 16, "take photo savePath: " + savePath);
        boolean isSuss;
        // The file must be created first; if that fails, nothing is written and false is returned.
        boolean fileInfSdcard = UtilTools.createFileInfSdcard(savePath);
        LogWD.writeMsg(this, 16, "take photo creat savePath: " + fileInfSdcard);
        // Reads mBitmap once, so a frame arriving during the save does not change which bitmap is
        // processed.
        Bitmap bitmap = mBitmap;
        if (fileInfSdcard) {
            // With no chosen resolution, the frame is rotated and saved at its own size. With one,
            // such as 1280x720, it is first scaled to that size and then rotated.
            if (null == mAoaDeviceCameraResolution) {
                //未选择分辨率时直接旋转保存
                Bitmap newBitmap = ImgUtil.rotateBitmap(bitmap);
                isSuss = FileUtil.bytesToImageBitmap(newBitmap, savePath);
            } else {
                Bitmap newBitmap = ImgUtil.zoomBitmapNoRecyled(bitmap, mAoaDeviceCameraResolution.wWidth, mAoaDeviceCameraResolution.wHeight);
                Bitmap bitmap1 = ImgUtil.rotateBitmap(newBitmap);
                isSuss = FileUtil.bytesToImageBitmap(bitmap1, savePath);
            }
            //插入到数据库
            OperateLocalMedia.getInstance().updateMediaSqlite(this, savePath);
            //存储拍摄的照片文件夹目录
            spUtils.putString(Constant.LAST_SAVE_PATH, savePath);
        } else {
            isSuss = false;
        }
        LogWD.writeMsg(this, 16, "take photo save: " + isSuss);
        return isSuss;
    }

    /**
     * 录制视频
     */
    private void takeVideo() {
        // timer doubles as the recording state. When it is null, a recording starts; when it is
        // set, the recording stops and the UI is restored at once.
        if (timer == null) {
            startSendRecoder();
        } else {
            sendFinishRecoder();
            reflashUI2RecoderEnd();
        }
    }

    //发送录制视频指令
    private void startSendRecoder() {
        new Thread() {
            @Override
            public void run() {
                // Builds a timestamped name ending in Constant.SAVE_VIDEO_SUFFIX_AVI. The full
                // path goes into Constant.RECODER_VIDEO_PATH so the stop step and the finish
                // message can register and remember it.
                String timeFromLong = UtilTools.getMsecTimeFromLong(System.currentTimeMillis()).replace(":", "_");
                String savePath;
                String fileName;
                savePath = AppPathInfo.getSaveCameraDataPath() + File.separator + "Video_" + timeFromLong + Constant.SAVE_VIDEO_SUFFIX_AVI;
                fileName = "Video_" + timeFromLong + Constant.SAVE_VIDEO_SUFFIX_AVI;
                Constant.RECODER_VIDEO_PATH = savePath;
                LogWD.writeMsg(this, 16, "take photo savePath: " + savePath);
                try {
                    // The outcome arrives later through mRecordVideoListener, and only its start
                    // report sets up the recording UI.
                    mVideoView.startRecordVideo(AppPathInfo.getSaveCameraDataPath(), fileName, -1, -1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    //发送结束录制指定
    private void sendFinishRecoder() {
        // The centre progress dialog shown here is hidden by the TAKE_VIDEO_FINISH_RECODER message
        // when the recorder reports the finished file.
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        new Thread() {
            @Override
            public void run() {
                // Stopping and media registration run off the main thread, and the file path comes
                // from the last startSendRecoder.
                Constant.IS_RECODER_VIDEO = false;
                mVideoView.stopRecordVideo();
                OperateLocalMedia.getInstance().updateMediaSqlite(HomepageWiFi3CameraActivity.this, Constant.RECODER_VIDEO_PATH);
                final int errCode = 0;
                LogWD.writeMsg(this, 16, "jpeg2videoEnd errCode: " + errCode);
            }
        }.start();
    }

    //录制视频UI处理
    private void reflshUI2Recoder() {
        // Hides the controls that should not be used while recording; the top bar is hidden too
        // only when isLand is set.
        mGotoSettingRl.setVisibility(View.GONE);
        mCameraResolutionRl.setVisibility(View.GONE);
        mCameraResolution.setVisibility(View.GONE);
        mCameraCompare.setVisibility(View.GONE);
        mCameraSave.setVisibility(View.GONE);
        mTakePhoto.setVisibility(View.GONE);
        if (isLand) {
            mCameraTopBar.setVisibility(View.GONE);
        }
        mTakeVideoTimeDot.setVisibility(View.VISIBLE);
        mTakeVideoTime.setVisibility(View.VISIBLE);
        //定时器计时
        timer = new Timer();
        ReflashTimerTask reflashTimerTask = new ReflashTimerTask();
        //每秒刷新一次录制时长
        timer.schedule(reflashTimerTask, 1000, 1000);
        mTakeVideoTimeDot.startAnimation(alphaAnimation);
        // IS_RECODER_VIDEO is raised only after the recorder has confirmed the start.
        Constant.IS_RECODER_VIDEO = true;
    }

    @Override
    public void onProgressChange(String progress) {
        LogWD.writeMsg(this, 16, "progress");
        // Any brightness change resets the idle countdown. The value is sent to the device only
        // while the slider is visible, and the send runs on a worker thread.
        mTouchTimeNum = 6;
        if (mProgressBarView.getVisibility() == View.VISIBLE) {
            LogWD.writeMsg(this, 16, "设置");
            //进度条设置氙灯亮度
            Thread thread = new Thread() {
                @Override
                public void run() {
                    // progress arrives as a decimal string and is parsed into the 0 to 100 level
                    // set up in initData.
                    int i = Integer.parseInt(progress);
                    int lightSet = UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraWifiLightSet(i);
                    LogWD.writeMsg(this, 16, "cameraWifiLightSet lightSet: " + lightSet);
                }
            };
            thread.start();
        }
    }

    //录制视频结束后UI处理
    private void reflashUI2RecoderEnd() {
        // Reverses reflshUI2Recoder. timer must be non-null on entry, because it is cancelled
        // without a check.
        mGotoSettingRl.setVisibility(View.VISIBLE);
        mCameraResolutionRl.setVisibility(View.VISIBLE);
        mCameraResolution.setVisibility(View.VISIBLE);
        mCameraCompare.setVisibility(View.VISIBLE);
        mCameraSave.setVisibility(View.VISIBLE);
        mTakePhoto.setVisibility(View.VISIBLE);
        if (isLand) {
            mCameraTopBar.setVisibility(View.VISIBLE);
        }
        mTakeVideoTimeDot.setVisibility(View.INVISIBLE);
        mTakeVideoTime.setVisibility(View.INVISIBLE);
        timer.cancel();
        timer = null;
        //前端归零
        Message message = Message.obtain();
        message.obj = 0;
        message.what = TAKE_VIDEO_REFLASH_TIME;
        mHandler.sendMessage(message);
        mTakeVideoTimeDot.clearAnimation();
    }

    /**
     * 视频录制按钮
     */
    private void setVideoMode() {
        // Only switches the mode flag and shows the timer row; the recording itself starts in
        // takeVideo.
        TAKE_ACTION_IS_PHOTO = false;
        mTakeVideoTimeRl.setVisibility(View.VISIBLE);
    }

    /**
     * 拍照按钮调用
     */
    private void setPhotoMode() {
        TAKE_ACTION_IS_PHOTO = true;
        mTakeVideoTimeRl.setVisibility(View.GONE);
    }

    /**
     * 设备分辨率修改
     */
    private void changeResolution() {
        // Builds the popup from the fixed size list and hands the adapter the current selection.
        // getResolutionList2Cheap has set that selection to 640x480 if nothing was picked yet.
        View contentView = View.inflate(this, R.layout.popupwindow_resolution, null);
        ListView listView = contentView.findViewById(R.id.pop_resolution_lv);
        mResolutionList = getResolutionList2Cheap();
        if (mResolutionList.size() > 0) {
            AOADeviceCameraConfig aoaDeviceCameraConfig = new AOADeviceCameraConfig();
            aoaDeviceCameraConfig.SetWidth(mAoaDeviceCameraResolution.wWidth);
            aoaDeviceCameraConfig.SetHeight(mAoaDeviceCameraResolution.wHeight);
            ResolutionChooseAdapter resolutionChooseAdapter = new ResolutionChooseAdapter(this, aoaDeviceCameraConfig, mResolutionList);
            resolutionChooseAdapter.setmIsChange(false);
            listView.setAdapter(resolutionChooseAdapter);
            listView.setOnItemClickListener(this);
            // The popup is 120 dp wide, and its x offset is half the icon's measured width minus
            // 50 dp. For example, a 90 px icon at density 2 gives 45 - 100 = -55 px.
            popupWindow = new PopupWindow(contentView, AppSrceenInfo.getInstance().dip2px(this, 120), ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.showAsDropDown(mCameraResolution, -AppSrceenInfo.getInstance().dip2px(this, 50) + mCameraResolution.getMeasuredWidth() / 2, 0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {
        // The progress dialog shown here is hidden by the SET_RESOLUTION_BACK message posted
        // below. The pick is stored in this activity and in Constant; isSavePhotoSuccful later
        // scales photos to it, and the compare viewer receives it.
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        isSetResolution = true;
        mAoaDeviceCameraResolution = mResolutionList.get(position);
        Constant.CURRENT_SELECT_WIDTH = mAoaDeviceCameraResolution.wWidth;
        Constant.CURRENT_SELECT_HEIGHT = mAoaDeviceCameraResolution.wHeight;
        Message message = Message.obtain();
        message.what = SET_RESOLUTION_BACK;
        message.obj = 0;
        mHandler.sendMessage(message);
    }

    private ArrayList<AOADeviceCameraResolution> getResolutionList() {
        ArrayList<AOADeviceCameraResolution> resolutionArray = new ArrayList<>();
        // Asks the device to fill resolutionArray. The error code is only logged, so on failure
        // the list is returned as the call left it.
        int errorCode = UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraWifiResolutionGet(resolutionArray);
        LogWD.writeMsg(this, Log.VERBOSE, "获取分辨率 errorCode： " + errorCode);
        return resolutionArray;
    }

    /**
     * 视频录制分辨率
     */
    private ArrayList<AOADeviceCameraResolution> getResolutionList2Cheap() {
        // Returns four fixed sizes in the order 640x480, 1280x720, 1920x1080, 1600x1200;
        // onItemClick reads this order by position.
        ArrayList<AOADeviceCameraResolution> resolutionArray = new ArrayList<>();
        if (resolutionArray.size() == 0) {
            AOADeviceCameraResolution aoaDeviceCameraResolution1 = new AOADeviceCameraResolution();
            aoaDeviceCameraResolution1.SetWidth(640);
            aoaDeviceCameraResolution1.SetHeight(480);
            resolutionArray.add(aoaDeviceCameraResolution1);
            AOADeviceCameraResolution aoaDeviceCameraResolution2 = new AOADeviceCameraResolution();
            aoaDeviceCameraResolution2.SetWidth(1280);
            aoaDeviceCameraResolution2.SetHeight(720);
            resolutionArray.add(aoaDeviceCameraResolution2);

            AOADeviceCameraResolution aoaDeviceCameraResolution3 = new AOADeviceCameraResolution();
            aoaDeviceCameraResolution3.SetWidth(1920);
            aoaDeviceCameraResolution3.SetHeight(1080);
            resolutionArray.add(aoaDeviceCameraResolution3);

            AOADeviceCameraResolution aoaDeviceCameraResolution4 = new AOADeviceCameraResolution();
            aoaDeviceCameraResolution4.SetWidth(1600);
            aoaDeviceCameraResolution4.SetHeight(1200);
            resolutionArray.add(aoaDeviceCameraResolution4);
            // The first call defaults the current selection to 640x480 and mirrors it into
            // Constant; later calls keep the user's pick.
            if (null == mAoaDeviceCameraResolution) {
                mAoaDeviceCameraResolution = aoaDeviceCameraResolution1;
                Constant.CURRENT_SELECT_WIDTH = mAoaDeviceCameraResolution.wWidth;
                Constant.CURRENT_SELECT_HEIGHT = mAoaDeviceCameraResolution.wHeight;
            }
        }
        return resolutionArray;
    }

    /**
     * 显示缩放倍数
     * @param scaleFactor
     */
    private void showScaleValue(float scaleFactor) {
        try {
            // The pattern ##0.0 keeps one decimal, so 1.0 shows as x 1.0 and 1.37 as x 1.4. If
            // formatting throws, the raw float is shown instead.
            DecimalFormat fnum = new DecimalFormat("##0.0");
            String scaleFactorValue = fnum.format(scaleFactor);
            mScaleShowView.showText("x " + scaleFactorValue);
        } catch (Exception e) {
            e.printStackTrace();
            mScaleShowView.showText("x " + scaleFactor);
        }
    }

    /**
     * 1.设备WiFi连接
     * 2.网络切换
     * 3.网络断开
     */
    public void registerReceiver() {
        // Besides the three WifiManager actions, three app-defined actions are accepted, and each
        // is handled in mWifiChangeReceiver.
        IntentFilter wiFiChangeFilter = new IntentFilter();
        //网络连接情况
        wiFiChangeFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        //wifi打开/关闭
        wiFiChangeFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        //WiFi当前状态()的有否改变
        wiFiChangeFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        //自定义的设备状态变化通知
        wiFiChangeFilter.addAction("DeviceStatusChangeNotifyReflash");
        //语言变化通知自界面刷新
        wiFiChangeFilter.addAction("languageChangeNotify");
        wiFiChangeFilter.addAction("ONLINE_BURNING_SUSS");
        //注册监听
        registerReceiver(mWifiChangeReceiver, wiFiChangeFilter);
    }

    private void stopAndRestartPlayback() {
        // Both runnables go through the view's message queue, so the stop runs before the restart.
        // The restart waits RECONNECT_INTERVAL, 500 ms, after posting.
        mVideoView.post(new Runnable() {
            public void run() {
                mVideoView.stopPlayback();
                mVideoView.release(true);
                mVideoView.stopBackgroundPlay();
            }
        });

        mVideoView.postDelayed(new Runnable() {
            public void run() {
                // 重新初始化播放器相关选项
                mVideoView.setRender(VIDEO_VIEW_RENDER);
                mVideoView.setAspectRatio(VIDEO_VIEW_ASPECT);
                mVideoView.setVideoPath(mVideoPath);
                mVideoView.start();
            }
        }, RECONNECT_INTERVAL);
    }

    //检查 发送的Action映射值 的合法性
    private boolean checkIfIsValidHwActionCommand(byte[] data) {
        boolean isValid = true;
        // A packet passes only when it is at least 7 bytes long, starts with the four signature
        // bytes, and byte 5 equals the packet's total length. For example, a 7-byte packet must
        // carry 7 in byte 5, while an 8-byte packet carrying 7 there is rejected.
        if (data.length >= 7) {
            if (data[0] == HW_ACTION_SIGNATURE_BYTE_1 && data[1] == HW_ACTION_SIGNATURE_BYTE_2 &&
                    data[2] == HW_ACTION_SIGNATURE_BYTE_3 && data[3] == HW_ACTION_SIGNATURE_BYTE_4) {
                final byte commandLength = data[5];
                if (data.length != commandLength) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
        return isValid;
    }

    private void doHwAction(byte commandClass, byte command) {
        // Maps a validated packet to an action. The photo class with the photo command takes a
        // photo. The record/zoom class toggles recording or posts 301 (zoom small) or 302 (zoom
        // big) to mHandler, where the scale limits are checked. Other classes and commands are
        // ignored.
        switch (commandClass) {
            //拍照
            case HW_ACTION_CLASS_TAKE_PHOTO:
                if (command == HW_ACTION_COMMAND_TAKE_PHOTO) {
                    takePhoto();
                }
                break;
            //录制视频
            case HW_ACTION_CLASS_RECORD_VIDEO_SCALE:
                if (command == HW_ACTION_COMMAND_RECORD_VIDEO) {
                    takeVideo();
                } else if (command == HW_ACTION_COMMAND_ZOOM_SMALL) {
                    mHandler.sendEmptyMessage(301);
                } else if (command == HW_ACTION_COMMAND_ZOOM_BIG) {
                    mHandler.sendEmptyMessage(302);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Counts down the shared mTouchTimeNum once per second. User actions reset it to 6, so the
     * bars hide about six seconds after the last action. At 0 it stays put until reset, so each
     * countdown hides the bars once.
     */
    private class TouchTimerTask extends TimerTask {
        @Override
        public void run() {
            if (mTouchTimeNum > 0) {
                mTouchTimeNum--;
                if (mTouchTimeNum == 0) {
                        // View changes must run on the UI thread, while a TimerTask runs on its
                        // Timer's own thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (null != mButtonBar && null != mCameraTopBar) {
                                    mButtonBar.setVisibility(View.GONE);
                                    mCameraResolutionRl.setVisibility(View.GONE);
                                    mCameraTopBar.setVisibility(View.GONE);
                                }
                                mProgressBarView.setVisibility(View.GONE);
                                // While recording, the top bar and timer row stay visible even
                                // after the idle hide.
                                if (Constant.IS_RECODER_VIDEO) {
                                    mCameraTopBar.setVisibility(View.VISIBLE);
                                    mCameraResolutionRl.setVisibility(View.GONE);
                                    mTakeVideoTimeRl.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                }
            }
        }
    }

    //刷新视频录制时长
    private class ReflashTimerTask extends TimerTask {
        //视频录制时间
        private int mRecoderTime = 0;

        @Override
        public void run() {
            // Sends the count before incrementing it. The first run, one second after the start,
            // reports 0, the next reports 1, and so on.
            Message message = Message.obtain();
            message.obj = mRecoderTime;
            message.what = TAKE_VIDEO_REFLASH_TIME;
            mHandler.sendMessage(message);
            mRecoderTime++;
        }
    }

    /**
     * License-burning banner and its button, bound in initView.
     */
    private RelativeLayout mFindNewLic;
    private TextView mFindNewLicTv;

    /**
     * true restores the camera controls after license burning; false hides them and shows the
     * license banner.
     */
    private void updataUi(boolean isSuss) {
        if (isSuss) {
            mFindNewLic.setVisibility(View.GONE);
            mCameraTopBar.setVisibility(View.VISIBLE);
            mUpglideActionRelative.setVisibility(View.VISIBLE);
            mButtonBar.setVisibility(View.VISIBLE);
        } else {
            mFindNewLic.setVisibility(View.VISIBLE);
            mCameraTopBar.setVisibility(View.GONE);
            mUpglideActionRelative.setVisibility(View.GONE);
            mButtonBar.setVisibility(View.GONE);
        }
    }

    public void showDialog() {

        // Opens a fresh license dialog with an empty tag instead of the saved
        // FunctionSwitch.dialogTag. The field is replaced, so onDestroy dismisses this newest
        // dialog.
        licFindDownloadDialog = new LicFindDownloadDialog(this, "");
        licFindDownloadDialog.show();

    }
}
