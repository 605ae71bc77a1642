/*
 * Turns a JSON ad-server response into a ResponseBase tree. parse reads the status fields and
 * stops unless code is 0. It then passes each requested pid's object under "data" to parseData,
 * which builds the interval and a list of echelons, each a list of Adorder. Each Adorder comes
 * from parseAdOrdersEchelonJA, which copies flat fields, tracking URL arrays via
 * Util.jsonArray2list, the nested res/items creatives and three stage-tracker lists from
 * parseStateTracker. Missing keys become opt* defaults ("" or 0) rather than errors.
 */
package org.lorvaria.ssplib.addemo;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.lorvaria.ssplib.TotalLog;
import org.lorvaria.ssplib.util.Util;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseUtil {

    public static final String TAG = "ParseUtil";

    /**
     * Builds one Adorder from one ad object and returns null for a null object; absent strings
     * become "" and absent ints 0, because optString and optInt return those defaults.
     */
    private static Adorder parseAdOrdersEchelonJA(JSONObject adorder) {
        if (null == adorder)
            return null;
        Adorder ao = new Adorder();
        ao.setAdId(adorder.optString("adId"));
        final String stype = adorder.optString("stype");
        final String cData = adorder.optString("cData");
        ao.setStype(stype);
        ao.setCData(cData);
        final String cName;
        // When stype is "1", the adapter class name is fixed and any "cName" in the JSON is
        // ignored; every other stype, including an absent one (""), takes cName from the JSON.
        if ("1".equals(stype)) {
            cName = "org.saturn.stark.athena.adapter.AthenaNative";
        } else {
            cName = adorder.optString("cName");
        }
        ao.setCName(cName);
        ao.setWidth(adorder.optInt("width"));
        ao.setHeight(adorder.optInt("height"));
        ao.setETrack(adorder.optString("eTrack"));//外部监测链接
        JSONArray clickTrack = adorder.optJSONArray("clickTrack");//点击追踪
        ao.setClickTrack(Util.jsonArray2list(clickTrack));
        JSONArray viewTrack = adorder.optJSONArray("viewTrack");//曝光跟踪
        ao.setViewTrack(Util.jsonArray2list(viewTrack));
        JSONArray downloadStart = adorder.optJSONArray("downloadStart");//开始下载
        ao.setDownloadStart(Util.jsonArray2list(downloadStart));
        JSONArray downloadSuccess = adorder.optJSONArray("downloadSuccess");//下载成功
        ao.setDownloadSuccess(Util.jsonArray2list(downloadSuccess));
        JSONArray installStart = adorder.optJSONArray("installStart");//开始安装
        ao.setInstallStart(Util.jsonArray2list(installStart));
        JSONArray installSuccess = adorder.optJSONArray("installSuccess");//安装成功
        ao.setInstallSuccess(Util.jsonArray2list(installSuccess));
        JSONArray videoStart = adorder.optJSONArray("videoStart");//VideoStart
        ao.setVideoStart(Util.jsonArray2list(videoStart));
        JSONArray videoMiddle = adorder.optJSONArray("videoMiddle");//VideoMiddle
        ao.setVideoMiddle(Util.jsonArray2list(videoMiddle));
        JSONArray videoComplete = adorder.optJSONArray("videoComplete");//VideoComplete
        ao.setVideoComplete(Util.jsonArray2list(videoComplete));
        ao.setDownloadUrl(adorder.optString("downloadUrl"));//下载地址
        JSONArray dUrl = adorder.optJSONArray("dUrl");
        ao.setdUrl(Util.jsonArray2list(dUrl));//下载地址list形式
        // "clickUrl" and "cUrl" are separate keys stored in separate lists (setClickUrl and
        // setcUrl), just as the "dUrl" list is kept apart from the single "downloadUrl" string.
        JSONArray cUrl = adorder.optJSONArray("clickUrl");
        ao.setClickUrl(Util.jsonArray2list(cUrl));
        JSONArray dUrl2 = adorder.optJSONArray("cUrl");//点击地址
        ao.setcUrl(Util.jsonArray2list(dUrl2));
        ao.setPkgname(adorder.optString("pkgname"));//包名
        ao.setAdId(adorder.optString("adId"));
        ao.setContentType(adorder.optInt("contentType"));
        ao.setExpireTime(adorder.optInt("expireTime"));
        ao.setBucketId(adorder.optString("bucketId"));
        ao.setDeepLink(adorder.optString("deepLink"));//deepLink
        ao.setGdtConversionLink(adorder.optString("gdtConversionLink"));//GDT 广告转化跟踪
        ao.setExtData(adorder.optString("extData"));//透传的自定义数据
        List<Res> lr = new ArrayList<>();
        // getJSONArray throws when "res" is absent or not an array, and getJSONObject throws on a
        // non-object entry; the catch then keeps the Res entries added before the failure, so a
        // missing "res" gives an empty list, never null.
        try {
            JSONArray ja2 = adorder.getJSONArray("res");
            for (int i = 0; i < ja2.length(); i++) {
                JSONObject ob2 = ja2.getJSONObject(i);
                Res a = new Res();
                a.setId(ob2.optInt("id"));
                a.setLabel(ob2.optString("label"));
                a.setDesc(ob2.optString("desc"));
                a.setIcon(ob2.optString("icon"));
                a.setIcon_title(ob2.optString("icon_title"));
                a.setFromLogo(ob2.optString("fromLogo"));
                a.setFrom(ob2.optString("from"));
                a.setVideoDuration(ob2.optInt("videoDuration"));
                a.setCta(ob2.optString("cta"));//cta
                a.setAdchoice(ob2.optString("adchoice"));//Adchoice
                JSONArray ja3 = ob2.optJSONArray("items");
                List<Items> li = new ArrayList<>();
                // The null check gives a Res with no "items" key an empty list instead of an
                // exception.
                for (int j = 0; ja3 != null && j < ja3.length(); j++) {
                    Items it = new Items();
                    JSONObject ob3 = ja3.optJSONObject(j);
                    it.setType(ob3.optInt("type"));
                    it.setContent(ob3.optString("content"));
                    it.setItmeId(ob3.optInt("itmeId"));
                    li.add(it);
                }
                a.setItems(li);
                lr.add(a);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ao.setRes(lr);
        // Each tracker key is parsed on its own, so a malformed downloadTrack leaves videoTrack
        // and deepTrack unaffected.
        ArrayList<StateTracker> downloadTrackerList = parseStateTracker(adorder, "downloadTrack");
        ao.setDownloadTrack(downloadTrackerList);
        ArrayList<StateTracker> videoTrackerList = parseStateTracker(adorder, "videoTrack");
        ao.setVideoTrack(videoTrackerList);
        ArrayList<StateTracker> deepTrackerList = parseStateTracker(adorder, "deepTrack");
        ao.setDeepTrack(deepTrackerList);
        return ao;

    }

    /**
     * Returns null only for a null object or an empty pid. Otherwise it returns a Data even when
     * "adorder" is missing or empty; in that case no Adorders is attached, and the interval read
     * below is lost.
     */
    private Data parseData(JSONObject dataJO, String pid) {
        if (null == dataJO || TextUtils.isEmpty(pid)) {
            return null;
        }
        Data data = new Data();
        Adorders ads = new Adorders();
        ads.setInterval(dataJO.optInt("interval"));
        // "adorder" is read as an array of arrays, and each inner array becomes one echelon in
        // order; for example [[A,B],[],[C]] gives two lists, [A,B] and [C], because empty and
        // non-array entries are skipped.
        JSONArray ja = dataJO.optJSONArray("adorder");
        if (null != ja && ja.length() != 0) {
            ArrayList<List<Adorder>> aos = new ArrayList<>();
            for (int i = 0; i < ja.length(); i++) {
                JSONArray jaChild = ja.optJSONArray(i);
                if (null == jaChild || jaChild.length() == 0) {
                    continue;
                }
                List<Adorder> list = new ArrayList<>();
                for (int j = 0; j < jaChild.length(); j++) {
                    JSONObject adorderEchelonJA = jaChild.optJSONObject(j);
                    // A non-object entry makes parseAdOrdersEchelonJA return null, and that null
                    // is still added to the list.
                    Adorder adorder = parseAdOrdersEchelonJA(adorderEchelonJA);
                    list.add(adorder);
                }
                aos.add(list);
            }
            ads.setAdorder(aos);
            data.setAdorders(ads);
        }
        return data;
    }

    /**
     * Reads the array under trackname into StateTracker objects; a missing key gives an empty
     * list, and a non-object entry ends the loop with the trackers parsed so far, so the result is
     * never null.
     */
    private static ArrayList<StateTracker> parseStateTracker(JSONObject adorder, String trackname) {
        ArrayList<StateTracker> stateTrackers = new ArrayList<>();
        try {
            JSONArray downloadTrackJA = adorder.optJSONArray(trackname);
            for (int j = 0; downloadTrackJA != null && j < downloadTrackJA.length(); j++) {
                JSONObject trackJO = downloadTrackJA.getJSONObject(j);
                StateTracker downloadTrack = new StateTracker();
                downloadTrack.setStage(trackJO.optInt("stage"));
                downloadTrack.setRate(trackJO.optInt("rate"));
                JSONArray urls = trackJO.optJSONArray("urls");
                downloadTrack.setUrls(Util.jsonArray2list(urls));
                stateTrackers.add(downloadTrack);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stateTrackers;
    }

    /**
     * Returns a ResponseBase for any input; invalid JSON is only logged, and code stays -1 if the
     * JSONObject constructor is what failed.
     */
    public ResponseBase parse(List<String> pids, String json) {
        TotalLog.log(TAG, "start");
        // Logged, and a new ResponseBase is returned with code still -1.
        if (TextUtils.isEmpty(json)) {
            TotalLog.log(TAG, "json = null");
            return new ResponseBase();
        }
        ResponseBase resBase = new ResponseBase();
        try {
            JSONObject responseJO = new JSONObject(json);
            int result = responseJO.optInt("result");
            int code = responseJO.optInt("code");
            String msg = responseJO.optString("msg");
            String logId = responseJO.optString("logId");
            TotalLog.log(TAG, String.valueOf(result));
            TotalLog.log(TAG, String.valueOf(code));
            TotalLog.log(TAG, String.valueOf(msg));
            TotalLog.log(TAG, String.valueOf(logId));

            resBase.setCode(code);// 0为正确返回
            resBase.setResult(result);
            resBase.setMsg(msg);
            resBase.setLogId(logId);
            // A nonzero code returns the status fields only, with data still null.
            if (code != 0) {// JSON请求错误
                return resBase;
            }
            JSONObject dataJO = responseJO.optJSONObject("data");
            if (dataJO != null && pids != null && pids.size() > 0) {
                for (String pid : pids) {
                    // A pid with an object replaces the Data of an earlier one; a pid without one
                    // keeps it. With pids ["a","b"] b's Data remains, or a's if "b" has no object.
                    JSONObject pidJO = dataJO.optJSONObject(pid);
                    Data data = parseData(pidJO, pid);
                    if (data != null) {
                        resBase.setData(data);
                    }
                }
            }
            // requestId comes from the top-level "data" object, not from the pid's object; dataJO
            // cannot be null here, because data is only set inside the block above.
            Data rebData = resBase.getData();
            if (rebData != null) {
                String requestId = dataJO.optString("requestId");
                rebData.setRequestId(requestId);
            }

        } catch (JSONException e) {
            TotalLog.log(TAG, e.getMessage());
        }
        return resBase;
    }

}
