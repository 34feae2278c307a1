/*
 * An immutable name, path and modification time, ordered by comparing the other node's time to
 * this one's so that larger times come first.
 */
package com.ixvovo.application.bean;

/**
 * 文件信息: a saved photo or video. Sorts newest first (modified time, then name).
 */
public class FileNode implements Comparable<FileNode> {
    private final String mFileName;
    private final String mFilePath;
    private final long mFileTime;

    public FileNode(String fileName, String filePath, long fileTime) {
        mFileName = fileName;
        mFilePath = filePath;
        mFileTime = fileTime;
    }

    public String getmFileName() {
        return mFileName;
    }

    public String getmFilePath() {
        return mFilePath;
    }

    @Override
    public int compareTo(FileNode other) {
        int c = Long.compare(other.mFileTime, mFileTime);
        // Equal times fall back to reversed name order: with this named "b" and other named "a",
        // "a".compareTo("b") is negative, so "b" sorts first.
        return c != 0 ? c : other.mFileName.compareTo(mFileName);
    }
}
