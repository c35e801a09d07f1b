/*
 * Holds what one request to a service number carries: a key-value map and a list of files to
 * attach. Both are filled through the setters and handed out directly, without copies.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import com.pelvomex.xiaoniuandroid.model.NiuFileInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/** The data of one request to a service number, with the files to attach. */
public class NiuDataParser implements Serializable {
    /**
     * Fixed at construction; clearAndRebuild keeps it.
     */
    private final int service;
    private final HashMap<String, Object> data = new HashMap<>();
    private final ArrayList<NiuFileInfo> attachments = new ArrayList<>();

    public NiuDataParser(int service) {
        this.service = service;
    }

    /**
     * A repeated key replaces the earlier value.
     */
    public void setData(String key, Object value) {
        data.put(key, value);
    }

    public HashMap<String, Object> getData() {
        return data;
    }

    public Object getDataByKey(String key) {
        return data.get(key);
    }

    /**
     * Empties both the values and the attachments but keeps the service, so the same object can
     * carry a fresh request to that service.
     */
    public void clearAndRebuild() {
        data.clear();
        attachments.clear();
    }

    public void addAttachmentFile(NiuFileInfo fileInfo) {
        attachments.add(fileInfo);
    }

    /**
     * The live list, so changes made by the caller show up here.
     */
    public ArrayList<NiuFileInfo> getAttachments() {
        return attachments;
    }
}
