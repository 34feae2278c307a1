/*
 * Activity that shows one saved photo, picked by its list position from the intent. In compare
 * mode, a second image view shows live frames. Those frames arrive as messages on a main-looper
 * handler that the activity registers with the shared MainFrameHandleInstance while it is resumed.
 * Photos are decoded with a power-of-two sample size so that neither side exceeds MAX_SIDE.
 */
package com.ixvovo.application.filemanager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.inspectorcam.otgcamera.R;
import com.ixvovo.application.bean.FileNode;
import com.ixvovo.application.filemanager.handler.InitCameraDataInstance;
import com.ixvovo.application.i4seasonUtil.Constant;
import com.ixvovo.application.mainframe.MainFrameHandleInstance;
import com.ixvovo.application.pdfmake.thumbnails.ImgUtil;

import java.util.LinkedList;

/**
 * 图片浏览: a saved photo; in compare mode the live frames beside it.
 */
public class PhotoPreviewActivity extends Activity {
    private static final int MAX_SIDE = 1280;
    private ImageView mLiveView;
    private boolean mIsCompare;
    private int mWidth;
    private int mHeight;

    // 对比模式实时图像: the homepage sends each frame as message 120
    private final Handler mCameraHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Other message codes and payloads that are not bitmaps are ignored.
            if (msg.what == 120 && msg.obj instanceof Bitmap) {
                Bitmap bitmap = (Bitmap) msg.obj;
                // The frame goes through ImgUtil.zoomBitmapNoRecyled only when both sizes from the
                // intent are positive; missing extras default to 0 and skip that step.
                if (mWidth > 0 && mHeight > 0) {
                    bitmap = ImgUtil.zoomBitmapNoRecyled(bitmap, mWidth, mHeight);
                }
                mLiveView.setImageBitmap(bitmap);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        ImageView imageView = findViewById(R.id.photo_preview_image);
        mLiveView = findViewById(R.id.photo_preview_live);
        int position = getIntent().getIntExtra(Constant.FILENODE_OPEN_POSITION, 0);
        mIsCompare = getIntent().getBooleanExtra(Constant.PHOTO_VIEW_COMPARE, false);
        mWidth = getIntent().getIntExtra(Constant.TAKE_PTOTO_WIDTH, 0);
        mHeight = getIntent().getIntExtra(Constant.TAKE_PTOTO_HEIGHT, 0);
        mLiveView.setVisibility(mIsCompare ? View.VISIBLE : View.GONE);
        LinkedList<FileNode> photos = InitCameraDataInstance.getInstance().getFilePhototArray();
        // An empty list may only mean that no scan has run yet, so the folder is scanned once
        // before giving up.
        if (photos.isEmpty()) {
            InitCameraDataInstance.getInstance().initCamerData(null);
            photos = InitCameraDataInstance.getInstance().getFilePhototArray();
        }
        // An out-of-range position, including the default 0 on an empty list, leaves the image
        // view blank.
        if (position >= 0 && position < photos.size()) {
            imageView.setImageBitmap(decodeScaled(photos.get(position).getmFilePath()));
        }
    }

    // Decoded at a reduced size
    private static Bitmap decodeScaled(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size until both sides fit. For example, 4000×3000 gives 2000×1500 at
        // 2, which is still too wide, then 1000×750 at 4, so 4 is used.
        while (options.outWidth / sampleSize > MAX_SIDE || options.outHeight / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is repeated on every resume because onPause removes it.
        if (mIsCompare) {
            MainFrameHandleInstance.getInstance().setmCameraHandler(mCameraHandler);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The identity check keeps a handler that another screen registered in the meantime from
        // being cleared.
        if (MainFrameHandleInstance.getInstance().getmCameraHandler() == mCameraHandler) {
            MainFrameHandleInstance.getInstance().setmCameraHandler(null);
        }
    }
}
