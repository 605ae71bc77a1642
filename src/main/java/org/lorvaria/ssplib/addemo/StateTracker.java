/*
 * Holds one tracking stage of an ad: a stage number, a rate and a list of URLs, which ParseUtil
 * reads from the downloadTrack, videoTrack or deepTrack arrays. When those JSON fields are
 * missing, stage and rate stay 0.
 */
package org.lorvaria.ssplib.addemo;

import java.util.List;

public class StateTracker {
    private int stage;//阶段序号
    private int rate;//频率
    private List<String> urls;//地址列表

    public void setStage(int stage) {
        this.stage = stage;
    }

    public int getStage() {
        return stage;
    }
    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getRate() {
        return rate;
    }
    public void setUrls(List<String> urls) {
        this.urls = urls;
    }
    public List<String> getUrls() {
        return urls;
    }
    @Override
    public String toString() {
        return "StateTracker{" +
                "stage=" + stage +
                ", rate=" + rate +
                ", urls=" + urls +
                '}';
    }
}
