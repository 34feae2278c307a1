/*
 * Activity that rescans the save folder when it is created, merges the photo and video lists into
 * one newest-first list and shows only the file names in a ListView. When nothing is found, the
 * empty-state view is shown instead of the list.
 */
package com.ixvovo.application.filemanager;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.inspectorcam.otgcamera.R;
import com.ixvovo.application.bean.FileNode;
import com.ixvovo.application.filemanager.handler.InitCameraDataInstance;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 文件列表: the saved photos and videos, newest first, by name.
 */
public class FileShowActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_show);
        InitCameraDataInstance dataInstance = InitCameraDataInstance.getInstance();
        // The scan sends nothing to the handler, so null is passed; it runs on the UI thread
        // before the lists are read.
        dataInstance.initCamerData(null);
        ArrayList<FileNode> fileNodes = new ArrayList<>(dataInstance.getFilePhototArray());
        fileNodes.addAll(dataInstance.getFileVideoArray());
        // Each list arrives already sorted, but the merged list has to be sorted again to
        // interleave photos and videos by time.
        Collections.sort(fileNodes);
        ArrayList<String> names = new ArrayList<>();
        for (FileNode fileNode : fileNodes) {
            names.add(fileNode.getmFileName());
        }
        ListView listView = findViewById(R.id.file_show_list);
        listView.setEmptyView(findViewById(R.id.file_show_empty));
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                // The built-in row layout's text color is overridden on every bind, recycled rows
                // included.
                textView.setTextColor(getResources().getColor(R.color.text_light, null));
                return textView;
            }
        });
    }
}
