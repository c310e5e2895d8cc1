/*
 * Persists a list of objects as a JSON array file in the app's private files directory. Objects
 * become Gson trees on the way in, and every change rewrites the whole file through save. The list
 * is loaded lazily by getList, which every other method goes through, so memory and file stay in
 * step as long as one instance owns the file.
 */
package com.evsafen.ui.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A small list kept as JSON in the app's files under fileName, so it outlives a restart. Entries
 * are matched by content. The file is read on first use.
 */
public class JieLocalData {

    private static final Gson gson = new Gson();

    private String fileName = "";
    /**
     * Null until the first getList; after that, the cached contents.
     */
    private ArrayList<JsonElement> dataList = null;

    public JieLocalData(String fileName) {
        this.fileName = fileName;
    }

    private File getFile() {
        return new File(JieResource.getContext().getFilesDir(), fileName);
    }

    private ArrayList<JsonElement> getList() {
        if (dataList == null) {
            dataList = new ArrayList<>();
            if (getFile().exists()) {
                try {
                    // A missing file gives an empty list. An unreadable or malformed file is
                    // logged and leaves the list empty, and the next save overwrites that file
                    // with the in-memory list.
                    for (JsonElement element : JsonParser.parseString(JieHttpClient.read(new FileInputStream(getFile()))).getAsJsonArray()) {
                        dataList.add(element);
                    }
                } catch (IOException | RuntimeException e) {
                    JiePrint.print(e);
                }
            }
        }
        return dataList;
    }

    private void save() {
        JsonArray array = new JsonArray();
        for (JsonElement element : getList()) {
            array.add(element);
        }
        try {
            FileOutputStream output = new FileOutputStream(getFile());
            output.write(array.toString().getBytes("UTF-8"));
            output.close();
        } catch (IOException e) {
            JiePrint.print(e);
        }
    }

    public void add(Object object) {
        // Appends at the end; insert puts the entry at the front instead.
        getList().add(gson.toJsonTree(object));
        save();
    }

    public void insert(Object object) {
        getList().add(0, gson.toJsonTree(object));
        save();
    }

    public boolean contains(Object object) {
        // Matching uses JsonElement equality, so two different objects with the same serialized
        // fields count as equal.
        return getList().contains(gson.toJsonTree(object));
    }

    public void remove(Object object) {
        // Removes only the first matching entry, and the file is rewritten even when nothing
        // matched.
        getList().remove(gson.toJsonTree(object));
        save();
    }

    public void swap(int position1, int position2) {
        // Positions index the stored list; a position out of range throws before anything is
        // saved.
        JieArrayListTools.swap(getList(), position1, position2);
        save();
    }

    public void clear() {
        getList().clear();
        save();
    }

    /**
     * The stored values as JSON elements: a number reads back as its text, e.g. "2".
     */
    public ArrayList<Object> getDataList() {
        return new ArrayList<Object>(getList());
    }

    public <T> ArrayList<T> getDataList(Class<T> type) {
        ArrayList<T> list = new ArrayList<>();
        for (JsonElement element : getList()) {
            // Each element is deserialized afresh, so the results are new objects, not the ones
            // passed to add.
            list.add(gson.fromJson(element, type));
        }
        return list;
    }
}
