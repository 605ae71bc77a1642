/*
 * Converts an AvInfo record to and from one JSON text, the form in which the cache and the threat
 * record table store it. toJson writes every scalar field under its own name. It writes the act
 * code list as an array and the per-language descriptions as an object. fromJson reads them back
 * by the same names. Both methods turn any failure into a null result, so callers must handle
 * null.
 */
package com.albeno.av.lib.db;

import com.albeno.av.lib.bean.AvInfo;
import com.albeno.av.lib.bean.VirusDescription;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Stores an AvInfo record as one JSON text in the database.
 */
public class AvInfoJson {

    /**
     * Returns null if building the JSON object throws. The caller then stores a null data column.
     */
    public static String toJson(AvInfo info) {
        try {
            JSONObject o = new JSONObject();
            // With org.json, putting a null value removes the key, so null string fields are left
            // out of the text. fromJson then reads them back as null through its fallback.
            o.put("packageName", info.packageName);
            o.put("filePath", info.filePath);
            o.put("fileHash", info.fileHash);
            o.put("signatureHash", info.signatureHash);
            o.put("preSignatureHash", info.preSignatureHash);
            o.put("sampleName", info.sampleName);
            o.put("engine", info.engine);
            o.put("dbVersion", info.dbVersion);
            o.put("engineVersion", info.engineVersion);
            o.put("versionName", info.versionName);
            o.put("fileSign", info.fileSign);
            o.put("virusName", info.virusName);
            o.put("actDesc", info.actDesc);
            o.put("installed", info.installed);
            o.put("running", info.running);
            o.put("showPriority", info.showPriority);
            o.put("dangerLevel", info.dangerLevel);
            o.put("status", info.status);
            o.put("systemApp", info.systemApp);
            o.put("versionCode", info.versionCode);
            o.put("scanTime", info.scanTime);
            o.put("installTime", info.installTime);
            o.put("lastUpdateTime", info.lastUpdateTime);
            o.put("fileSize", info.fileSize);
            if (info.actCodes != null) {
                o.put("actCodes", new JSONArray(info.actCodes));
            }
            if (info.virusDesc != null) {
                // Built from the description's language-to-text map, so each language becomes one
                // key of a nested object.
                o.put("virusDesc", new JSONObject(info.virusDesc.texts));
            }
            return o.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null for null input or for any text that fails to parse. getAll relies on that to
     * skip bad rows.
     */
    public static AvInfo fromJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            AvInfo info = new AvInfo();
            info.packageName = o.optString("packageName", null);
            info.filePath = o.optString("filePath", null);
            info.fileHash = o.optString("fileHash", null);
            info.signatureHash = o.optString("signatureHash", null);
            info.preSignatureHash = o.optString("preSignatureHash", null);
            info.sampleName = o.optString("sampleName", null);
            info.engine = o.optString("engine", null);
            info.dbVersion = o.optString("dbVersion", null);
            info.engineVersion = o.optString("engineVersion", null);
            info.versionName = o.optString("versionName", null);
            info.fileSign = o.optString("fileSign", null);
            info.virusName = o.optString("virusName", null);
            info.actDesc = o.optString("actDesc", null);
            // A missing numeric key reads as 0. A record without "status" therefore comes back
            // with status 0.
            info.installed = o.optInt("installed");
            info.running = o.optInt("running");
            info.showPriority = o.optInt("showPriority");
            info.dangerLevel = o.optInt("dangerLevel");
            info.status = o.optInt("status");
            info.systemApp = o.optInt("systemApp");
            info.versionCode = o.optInt("versionCode");
            info.scanTime = o.optLong("scanTime");
            info.installTime = o.optLong("installTime");
            info.lastUpdateTime = o.optLong("lastUpdateTime");
            info.fileSize = o.optLong("fileSize");
            JSONArray codes = o.optJSONArray("actCodes");
            if (codes != null) {
                info.actCodes = new ArrayList<>();
                for (int i = 0; i < codes.length(); i++) {
                    // getString throws when an element cannot be read as a string. The catch below
                    // then discards the whole record, not just the list.
                    info.actCodes.add(codes.getString(i));
                }
            }
            JSONObject desc = o.optJSONObject("virusDesc");
            if (desc != null) {
                info.virusDesc = new VirusDescription();
                for (Iterator<String> it = desc.keys(); it.hasNext(); ) {
                    String lang = it.next();
                    // Keys of a JSON object are unique, so each language is put once and no texts
                    // are appended. Empty texts are dropped by VirusDescription.put.
                    info.virusDesc.put(lang, desc.getString(lang));
                }
            }
            return info;
        } catch (Exception e) {
            return null;
        }
    }
}
