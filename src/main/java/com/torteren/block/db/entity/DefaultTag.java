/*
 * Holds one tag's id, type, sort order, group, danger level, images and text color, plus desc, a
 * JSON object that maps language keys to text. getDesc parses that JSON into descMap on demand,
 * keeps the result, and resolves a language against it. getDefaultDesc applies that lookup to the
 * device language.
 */
package com.torteren.block.db.entity;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class DefaultTag {
    public int tagType;

    @NonNull
    public String tagId;

    @NonNull
    public String desc; /** { "en":"xxxx", "jp":"xx" } */

    public int sortOrder;

    public String groupName;

    public int dangerLevel = 0;

    public String imgSelected;

    public String imgNormal;

    public String imgPressed;

    public String textColor;

    private Map<String,String> descMap = new HashMap<>();

    public DefaultTag() {
        descMap = new HashMap<>();
    }

    /**
     * getDesc already falls back to en, so the lookup of the default key runs only when neither
     * the device language nor en has text. For example, with the map {"default":"Tag"} and device
     * language fr, both first lookups give null and the result is Tag.
     */
    public String getDefaultDesc(){
        String defaultDesc = getDesc(Locale.getDefault().getLanguage());

        if(TextUtils.isEmpty(defaultDesc))
            defaultDesc = getDesc("default");

        return defaultDesc;
    }

    /**
     * 首次调用时解析 desc 的 JSON，按语言取描述，找不到时用 en
     * @param language
     * @return
     */
    public String getDesc(String language){
        // Parsing runs only while descMap is empty. Once any entry exists, later changes to desc
        // are ignored, and entries added earlier with putDesc stop desc from ever being parsed.
        if(isDescMapEmpty()){
            if (TextUtils.isEmpty(desc)) {
                return null;
            }

            // Any parse error is swallowed. Keys stored before the error stay in the map, and if
            // none were stored the method returns null.
            try {
                JSONObject jsonObject = new JSONObject(desc);
                Iterator<String> it = jsonObject.keys();

                while(it.hasNext()){
                    String key = it.next();

                    descMap.put(key,jsonObject.getString(key));

                }
            }catch (Exception e){
            }

            if(isDescMapEmpty()){
                return null;
            }
        }

        String str = descMap.get(language);

        if(TextUtils.isEmpty(str)){
            str = descMap.get("en");
        }

        return str;
    }

    public boolean isDescMapEmpty(){
        return descMap == null || descMap.size() == 0;
    }

    public void putDesc(String key, String value){
        if(descMap == null){
            descMap = new HashMap<>();
        }
        descMap.put(key,value);
    }
    @Override
    public String toString() {
        return "DefaultTag{" +
                "tagID='" + tagId + '\'' +
                ", desc='" + desc + '\'' +
                ", dangerLevel=" + dangerLevel +
                ", imgSelected='" + imgSelected + '\'' +
                ", imgNormal='" + imgNormal + '\'' +
                ", descMap=" + descMap +
                '}';
    }
}
