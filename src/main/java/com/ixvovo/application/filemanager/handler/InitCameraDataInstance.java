/*
 * Eager singleton that holds a photo list and a video list built by scanning the save folder.
 * initCamerData fills new local lists and sorts them newest first, and only then assigns them to
 * the volatile fields. As a result, a reader fetching a field gets either the previous list or the
 * fully sorted new one. The getters return the stored list objects themselves.
 */
package com.ixvovo.application.filemanager.handler;

import android.os.Handler;

import com.ixvovo.application.bean.FileNode;
import com.ixvovo.application.i4seasonUtil.AppPathInfo;
import com.ixvovo.application.i4seasonUtil.Constant;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;

/**
 * 相机数据: the photos and videos of the save folder, newest first.
 */
public class InitCameraDataInstance {
    private static final InitCameraDataInstance instance = new InitCameraDataInstance();
    private volatile LinkedList<FileNode> mFilePhototArray = new LinkedList<>();
    private volatile LinkedList<FileNode> mFileVideoArray = new LinkedList<>();

    public static InitCameraDataInstance getInstance() {
        return instance;
    }

    // Scans the save folder; nothing is sent to handler, its messages are the caller's
    public void initCamerData(Handler handler) {
        LinkedList<FileNode> photos = new LinkedList<>();
        LinkedList<FileNode> videos = new LinkedList<>();
        File[] files = new File(AppPathInfo.getSaveCameraDataPath()).listFiles();
        // listFiles returns null when the folder is missing or unreadable; the empty lists then
        // still replace the old ones.
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                FileNode fileNode = new FileNode(name, file.getAbsolutePath(), file.lastModified());
                // The photo suffix is tested first, and names that match neither suffix are
                // skipped.
                if (name.endsWith(Constant.SAVE_PHOTO_SUFFIX)) {
                    photos.add(fileNode);
                } else if (name.endsWith(Constant.SAVE_VIDEO_SUFFIX_AVI)) {
                    videos.add(fileNode);
                }
            }
        }
        Collections.sort(photos);
        Collections.sort(videos);
        mFilePhototArray = photos;
        mFileVideoArray = videos;
    }

    public LinkedList<FileNode> getFilePhototArray() {
        return mFilePhototArray;
    }

    public LinkedList<FileNode> getFileVideoArray() {
        return mFileVideoArray;
    }
}
