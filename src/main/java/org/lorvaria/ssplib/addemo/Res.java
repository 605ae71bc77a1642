/*
 * Holds one creative parsed from a "res" entry: its text, icon and source fields, a call-to-action
 * label and a list of Items. getCta substitutes a fixed default label when none was given, and
 * getMainUrl picks one media URL at random from the items.
 */
package org.lorvaria.ssplib.addemo;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Res {
    private int id;
    private String label;//创意类型
    private String desc;//创意内容
    private String icon;//广告图标地址
    private String icon_title;//广告icon标题
    private String fromLogo;//广告来源logo
    private String from;//广告来源信息
    private int videoDuration;//视频时长
    private String videoCover;//视频封面
    private String cta;//操作按钮文案
    private String adchoice;//adchoice
    /**
     * ParseUtil sets this to an empty list when the JSON has no "items", but it stays null until
     * setItems is called.
     */
    private List<Items> items;
    public void setId(int id) {
        this.id = id;
    }
    public int getId() {
        return id;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    public String getLabel() {
        return label;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
    public String getDesc() {
        return desc;
    }
    public void setIcon(String icon) {
        this.icon = icon;
    }
    public String getIcon() {
        return icon;
    }
    public void setIcon_title(String icon_title) {
        this.icon_title = icon_title;
    }
    public String getIcon_title() {
        return icon_title;
    }
    public void setFromLogo(String fromLogo) {
        this.fromLogo = fromLogo;
    }
    public String getFromLogo() {
        return fromLogo;
    }
    public void setFrom(String from) {
        this.from = from;
    }
    public String getFrom() {
        return from;
    }
    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }
    public int getVideoDuration() {
        return videoDuration;
    }
    public void setCta(String cta) {
        this.cta = cta;
    }

    /**
     * Null or empty cta returns the fixed default label, so this method always returns non-empty
     * text.
     */
    public String getCta() {
        if (TextUtils.isEmpty(cta)) {
            return "查看详情";
        } else {
            return cta;
        }
    }
    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }
    public String getAdchoice() {
        return adchoice;
    }

    public void setAdchoice(String adchoice) {
        this.adchoice = adchoice;
    }



    public void setItems(List<Items> items) {
        this.items = items;
    }
    public List<Items> getItems() {
        return items;
    }


    /**
     * Collects the content of items whose type is 0 or 2 and returns one of them at random;
     * comparing the String form of the int type is the same as comparing the int. For types
     * [0,1,2], the first or the third item's content is returned with equal chance; with no items,
     * or none of those types, the result is "" rather than null.
     */
    public String getMainUrl() {
        if (null == this.items || this.items.size() == 0) return "";
        List<String> urlList = new ArrayList<>(this.items.size());
        for (Items item : this.items) {
            if ("0".equals(String.valueOf(item.getType())) || "2".equals(String.valueOf(item.getType())))
                urlList.add(item.getContent());
        }
        if (urlList.size() == 0) return "";
        // A new Random is made on each call, so repeated calls on the same Res can return
        // different URLs.
        return urlList.get(new Random().nextInt(urlList.size()));
    }

    @Override public String toString() {
        return "Res{" +
                "id=" + id +
                ", label='" + label + '\'' +
                ", desc='" + desc + '\'' +
                ", icon='" + icon + '\'' +
                ", icon_title='" + icon_title + '\'' +
                ", fromLogo='" + fromLogo + '\'' +
                ", from='" + from + '\'' +
                ", videoDuration=" + videoDuration +
                ", videoCover='" + videoCover + '\'' +
                ", cta='" + cta + '\'' +
                ", adchoice='" + adchoice + '\'' +
                ", items=" + items +
                '}';
    }
}
