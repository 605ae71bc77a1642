/*
 * Caches what is known about one number: its mark text, type, version, carrier, region, danger
 * level, counters and update time. The mark text arrives in jsonMarkText as JSON keyed by
 * language. getMarkText turns it into markTextMap on first use and resolves a language against it,
 * and getLocalizedMarkText applies that lookup to the device language.
 */
package com.torteren.block.db.entity;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class PhoneCacheItem{

    @NonNull
    public String countryCode;
    @NonNull
    public String num;
    public String jsonMarkText;
    public String type;
    public int version;
    public String carrier;
    public String region;
    public String language;

    public String ringtone;

    public String imgUrl;
    public String extraInfo;
    public String reserved;
    public int count = 0;
    public long updateTime;
    public int dangerLevel = 0;
    public int retryCount = 0;
    private Map<String,String> markTextMap = new HashMap<>();

    public PhoneCacheItem() {
    }

    public String getLocalizedMarkText(){
        String currentLang = Locale.getDefault().getLanguage();

        return getMarkText(currentLang);
    }

    // 按语言取标记文本，找不到时依次用 default、en
    public String getMarkText(String language){

        // The JSON is parsed only while the map is empty, so after the first parse that stores
        // anything, later edits to jsonMarkText are not seen.
        if(isMarkTextMapEmpty()){

            if (TextUtils.isEmpty(jsonMarkText)) {
                return null;
            }

            // Errors are swallowed. Entries stored before a failing key are kept, and a map left
            // empty makes the method return null.
            try {
                JSONObject jsonObject = new JSONObject(jsonMarkText);
                Iterator<String> it = jsonObject.keys();

                while(it.hasNext()){
                    String key = it.next();

                    markTextMap.put(key,jsonObject.getString(key));

                }
            }catch (Exception e){
            }

            if(isMarkTextMapEmpty()){
                return null;
            }
        }

        // The lookup tries the requested language, then default, then en, and moves on only when
        // the previous value is null or empty. For example, {"default":"Spam","en":"Fraud"} asked
        // for fr gives Spam.
        String str = markTextMap.get(language);

        if(TextUtils.isEmpty(str)){
            str = markTextMap.get("default");
        }

        if(TextUtils.isEmpty(str)){
            str = markTextMap.get("en");
        }

        return str;
    }

    public boolean isMarkTextMapEmpty(){
        return markTextMap == null || markTextMap.size() == 0;
    }

    @Override
    public String toString() {
        return "PhoneCacheItem{" +
                "countryCode='" + countryCode + '\'' +
                ", num='" + num + '\'' +
                ", jsonMarkText='" + jsonMarkText + '\'' +
                ", type='" + type + '\'' +
                ", version=" + version +
                ", carrier='" + carrier + '\'' +
                ", region='" + region + '\'' +
                ", language='" + language + '\'' +
                ", count=" + count +
                ", udpateTime=" + updateTime +
                ", dangerLevel=" + dangerLevel +
                '}';
    }
}
