/*
 * Supplies empty bodies for every ProcessBoostManager.BoostCallback event, so a caller can
 * subclass it and override only the events it needs. BoostPresenter hands one of these to its
 * relay callbacks and forwards each manager event to it.
 */
package com.albeno.security.pro.ui;

import com.albeno.security.pro.service.ProcessBoostManager;
import com.albeno.security.pro.service.BoostResult.BoostResultItem;

import java.util.List;

/**
 * 一键加速
 */

public class BoostCallbackAdapter  implements ProcessBoostManager.BoostCallback{
    /**
     * Each override does nothing, so an event a subclass does not override is simply dropped.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onProcessCleared(BoostResultItem result, List<String> detailList) {

    }

    @Override
    public void onProgress(String processName, int memory, int currentTime, List<String> topProcessNameList) {

    }

    @Override
    public void onProgressDetail(String processName, int memory, int currentTime, List<String> topProcessNameList, boolean isHibernateSupported) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError(String e) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onComplete() {

    }
}
