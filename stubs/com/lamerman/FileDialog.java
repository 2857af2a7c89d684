// Stand-in for com.lamerman.FileDialog of the android-file-dialog library (lamerman), which no
// registry serves. This is a stand-in, not the library: a plain folder browser that takes the
// extras storage.FileUtils sends (START_PATH, CAN_SELECT_DIR, FORMAT_FILTER) and returns the chosen
// path as RESULT_PATH.
package com.lamerman;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileDialog extends ListActivity {
    public static final String START_PATH = "START_PATH";
    public static final String RESULT_PATH = "RESULT_PATH";
    public static final String CAN_SELECT_DIR = "CAN_SELECT_DIR";
    /**
     * Never read in this stub, so there is no create mode with a typed file name, which the
     * library offers; only existing entries can be chosen.
     */
    public static final String SELECTION_MODE = "SELECTION_MODE";
    public static final String FORMAT_FILTER = "FORMAT_FILTER";

    private static final String SELECT_ITEM = ".";
    private static final String PARENT_ITEM = "..";

    private File current;
    private final List<String> items = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String start = getIntent().getStringExtra(START_PATH);
        current = new File(start != null ? start : "/");
        showFolder(current);
    }

    private void showFolder(File folder) {
        current = folder;
        setTitle(folder.getPath());
        items.clear();
        if (getIntent().getBooleanExtra(CAN_SELECT_DIR, false)) {
            items.add(SELECT_ITEM);
        }
        if (folder.getParentFile() != null) {
            items.add(PARENT_ITEM);
        }
        String[] filter = getIntent().getStringArrayExtra(FORMAT_FILTER);
        File[] children = folder.listFiles();
        if (children != null) {
            Arrays.sort(children);
            for (File child : children) {
                if (child.isDirectory() || matches(child.getName(), filter)) {
                    items.add(child.getName() + (child.isDirectory() ? "/" : ""));
                }
            }
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
    }

    private static boolean matches(String name, String[] filter) {
        if (filter == null) {
            return true;
        }
        for (String suffix : filter) {
            if (name.toLowerCase().endsWith(suffix.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        String item = items.get(position);
        if (SELECT_ITEM.equals(item)) {
            finishWith(current);
        } else if (PARENT_ITEM.equals(item)) {
            showFolder(current.getParentFile());
        } else {
            File chosen = new File(current, item.endsWith("/") ? item.substring(0, item.length() - 1) : item);
            if (chosen.isDirectory()) {
                showFolder(chosen);
            } else {
                finishWith(chosen);
            }
        }
    }

    private void finishWith(File file) {
        setResult(RESULT_OK, new Intent().putExtra(RESULT_PATH, file.getPath()));
        finish();
    }
}
