// Stand-in for ijkplayer's video view (native library, served by no registry). It opens no stream:
// frames and handle packets come from the camera, so tests hand them to the listeners it keeps.
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

import tv.danmaku.ijk.media.widget.IjkVideoView.IVideoView.*;

/**
 * Keeps only the prepared, error, RTCP SR, record and original-data listeners, and hands the last
 * three back to tests through getters; start() calls onPrepared at once when a path is set, and
 * recording only creates an empty file, reporting 0 on start, -1 if creating it throws, and 1 on
 * stop when a recording is open.
 */
public class IjkVideoView extends View {
    public interface IVideoView {
        interface OnPreparedListener { void onPrepared(IjkVideoView v); }
        interface OnErrorListener { boolean onError(IjkVideoView v, int what, int extra); }
        interface OnCompletionListener { void onCompletion(IjkVideoView v); }
        interface OnReceivedRtcpSrDataListener { void onReceivedRtcpSrData(IjkVideoView v, byte[] data); }
        interface OnReceivedDataListener { void onReceivedData(IjkVideoView v, byte[] data); }
        interface OnTookPictureListener { void onTookPicture(IjkVideoView v, int resultCode, String fileName); }
        interface OnRecordVideoListener { void onRecordVideo(IjkVideoView v, int resultCode, String fileName); }
        interface OnInsertVideoListener { void onInsertVideo(IjkVideoView v, int resultCode); }
        interface OnReceivedFrameListener { void onReceivedFrame(IjkVideoView v, byte[] data, int w, int h, int fmt); }
        interface OnReceivedOriginalDataListener { void onReceivedOriginalData(IjkVideoView v, byte[] data, int w, int h, int fmt, int videoId); }
    }

    private OnPreparedListener mPrepared;
    private OnErrorListener mError;
    private OnReceivedRtcpSrDataListener mRtcpSrData;
    private OnRecordVideoListener mRecordVideo;
    private OnReceivedOriginalDataListener mOriginalData;
    private String mVideoPath;
    private boolean mPlaying;
    //file being recorded, null when not recording
    private String mRecordName;

    public IjkVideoView(Context context) { super(context); }
    public IjkVideoView(Context context, AttributeSet attrs) { super(context, attrs); }

    //no stream here: completion, plain data, pictures, inserts and decoded frames never come
    public void setOnPreparedListener(OnPreparedListener l) { mPrepared = l; }
    public void setOnErrorListener(OnErrorListener l) { mError = l; }
    public void setOnCompletionListener(OnCompletionListener l) { }
    public void setOnReceivedRtcpSrDataListener(OnReceivedRtcpSrDataListener l) { mRtcpSrData = l; }
    public void setOnReceivedDataListener(OnReceivedDataListener l) { }
    public void setOnTookPictureListener(OnTookPictureListener l) { }
    public void setOnRecordVideoListener(OnRecordVideoListener l) { mRecordVideo = l; }
    public void setOnInsertVideoListener(OnInsertVideoListener l) { }
    public void setOnReceivedFrameListener(OnReceivedFrameListener l) { }
    public void setOnReceivedOriginalDataListener(OnReceivedOriginalDataListener l) { mOriginalData = l; }

    //the camera's side: tests hand frames, handle packets and errors to these
    public OnReceivedOriginalDataListener getOnReceivedOriginalDataListener() { return mOriginalData; }
    public OnReceivedRtcpSrDataListener getOnReceivedRtcpSrDataListener() { return mRtcpSrData; }
    public OnErrorListener getOnErrorListener() { return mError; }

    //nothing to render: the settings are not applied
    public void setRender(int render) { }
    public void setAspectRatio(int aspectRatio) { }
    public void setOptions(IjkMpOptions options) { }
    public void setVideoPath(String path) { mVideoPath = path; }
    public void setOutputOriginalVideo(boolean output) { }

    public void start() {
        mPlaying = mVideoPath != null;
        if (mPlaying && mPrepared != null) {
            mPrepared.onPrepared(this);
        }
    }

    public synchronized void startRecordVideo(String dir, String name, int width, int height) {
        int resultCode = -1;
        try {
            new File(dir).mkdirs();
            new File(dir, name).createNewFile();
            mRecordName = name;
            resultCode = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mRecordVideo != null) {
            mRecordVideo.onRecordVideo(this, resultCode, name);
        }
    }

    public synchronized void stopRecordVideo() {
        if (mRecordName != null && mRecordVideo != null) {
            mRecordVideo.onRecordVideo(this, 1, mRecordName);
        }
        mRecordName = null;
    }

    public boolean isPlaying() { return mPlaying; }
    public void stopPlayback() { mVideoPath = null; mPlaying = false; }
    //no native player to free here
    public void release(boolean clearTargetState) { }
    public void stopBackgroundPlay() { }
}
