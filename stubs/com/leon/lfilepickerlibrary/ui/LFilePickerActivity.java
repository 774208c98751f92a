// Stand-in for LFilePicker (com.leon.lfilepickerlibrary), an outside library no registry serves: the file list screen, built in code.
package com.leon.lfilepickerlibrary.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 文件选择界面：从外部存储根目录起浏览，目录在前、文件在后，按名称排序。
 * 点目录进入，“..”或返回键回上一级；单选时点文件即返回，多选时勾选后点“选中”返回。
 * 结果 Intent 的 "paths" 为所选文件的完整路径。
 */
public class LFilePickerActivity extends Activity {

    public static final String EXTRA_MUTILY_MODE = "mutilyMode";
    private static final String UP = "..";

    private File mRoot;
    private File mCurrent;
    private boolean mMutilyMode;
    private final List<File> mEntries = new ArrayList<>();
    private TextView mPathView;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMutilyMode = getIntent().getBooleanExtra(EXTRA_MUTILY_MODE, true);
        setTitle("选择文件");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        mPathView = new TextView(this);
        mPathView.setPadding(pad, pad, pad, pad);
        root.addView(mPathView);
        mListView = new ListView(this);
        root.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        if (mMutilyMode) {
            mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            Button ok = new Button(this);
            ok.setText("选中");
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> paths = new ArrayList<>();
                    SparseBooleanArray checked = mListView.getCheckedItemPositions();
                    for (int i = 0; i < mEntries.size(); i++) {
                        File f = mEntries.get(i);
                        if (f != null && f.isFile() && checked.get(i)) {
                            paths.add(f.getAbsolutePath());
                        }
                    }
                    finishWith(paths);
                }
            });
            root.addView(ok);
        }
        setContentView(root);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File f = mEntries.get(position);
                if (f == null) {
                    show(mCurrent.getParentFile());
                } else if (f.isDirectory()) {
                    show(f);
                } else if (!mMutilyMode) {
                    ArrayList<String> paths = new ArrayList<>();
                    paths.add(f.getAbsolutePath());
                    finishWith(paths);
                }
            }
        });

        mRoot = Environment.getExternalStorageDirectory();
        show(mRoot);
    }

    private void show(File dir) {
        mCurrent = dir;
        mPathView.setText(dir.getAbsolutePath());
        mEntries.clear();
        List<String> names = new ArrayList<>();
        if (!dir.equals(mRoot)) {
            mEntries.add(null);
            names.add(UP);
        }
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    if (a.isDirectory() != b.isDirectory()) {
                        return a.isDirectory() ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            for (File f : files) {
                mEntries.add(f);
                names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
            }
        }
        mListView.clearChoices();
        mListView.setAdapter(new ArrayAdapter<>(this, mMutilyMode
                ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1, names));
    }

    private void finishWith(ArrayList<String> paths) {
        Intent data = new Intent();
        data.putStringArrayListExtra("paths", paths);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (mCurrent != null && !mCurrent.equals(mRoot) && mCurrent.getParentFile() != null) {
            show(mCurrent.getParentFile());
        } else {
            super.onBackPressed();
        }
    }
}
