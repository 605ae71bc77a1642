package com.albeno.av.lib.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/** A virus description per language ("en", "zh_cn", ...). Later texts are appended. */
public class VirusDescription {

    public final Map<String, String> texts = new LinkedHashMap<>();

    public void put(String lang, String text) {
        if (lang == null || text == null || text.length() == 0) {
            return;
        }
        String old = texts.get(lang);
        texts.put(lang, old == null || old.length() == 0 ? text : old + "\n" + text);
    }

    /** The text of the language, else the English one, else null. */
    public String get(String lang) {
        String text = texts.get(lang);
        return text != null ? text : texts.get("en");
    }
}
