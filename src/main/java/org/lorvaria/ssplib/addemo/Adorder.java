/*
 * Ad order parsed from the server response, together with the behaviour for showing it and
 * reacting to clicks. bindClickView gives views a click handler. When contentType is 4, the
 * handler passes downloadUrl to DownloadUtils; otherwise it opens the first non-empty clickUrl.
 * bindContainer watches drawing to detect the first impression. The isClickRepor and isShowReport
 * flags make the clickTrack and viewTrack uploads, and the matching AdDispatchListener calls,
 * happen once per object across every bound view. Most other fields are stored and printed but not
 * read in this class.
 */
package org.lorvaria.ssplib.addemo;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.List;

import org.lorvaria.ssplib.SspSdk;
import org.lorvaria.ssplib.TotalLog;
import org.lorvaria.ssplib.adinterface.AdDispatchListener;
import org.lorvaria.ssplib.net.TriggerUploadThread;
import org.lorvaria.ssplib.splash.callback.DownloadListener;
import org.lorvaria.ssplib.util.DownloadUtils;

public class Adorder {
    public static final String TAG = "Adorder";
    public static final String TYPE_AD_SOURCE_ATHENE = "1";
    public static final String TYPE_AD_SOURCE_NETWORK = "2";

    public static final String TYPE_AD_RESOURCE_PIC = "0";
    public static final String TYPE_AD_RESOURCE_GIF = "2";
    public static final String TYPE_AD_RESOURCE_VIDEO = "3";
    public static final String TYPE_AD_RESOURCE_TEXT = "4";
    public static final String TYPE_AD_RESOURCE_ICON = "5";

    /**
     * These constants are strings, while bindClick tests contentType as the int 4.
     */
    public static final String TYPE_AD_CLICK_OUTLINK = "0";
    public static final String TYPE_AD_CLICK_DEEPLINK = "2";
    public static final String TYPE_AD_CLICK_INSTALL = "4";


    /**
     * Notified on the first reported click and the first impression. It may be null, in which case
     * only the uploads happen.
     */
    private AdDispatchListener mAddispatchListener;
    private String stype;
    private String cData;
    private String cName;
    /**
     * Uploaded once by TriggerUploadThread on the first handled click; viewTrack is uploaded the
     * same way on the first pre-draw.
     */
    private List<String> clickTrack;
    private List<String> viewTrack;
    private int height;
    private int width;
    private String eTrack;
    private List<String> downloadStart;
    private List<String> downloadSuccess;
    private List<String> installStart;
    private List<String> installSuccess;
    private List<String> videoStart;
    private List<String> videoMiddle;
    private List<String> videoComplete;
    /**
     * Used only when contentType is 4. An empty value makes the click skip the download but still
     * report.
     */
    private String downloadUrl;
    /**
     * Candidate landing URLs; startJump uses the first non-empty entry.
     */
    private List<String> clickUrl;
    private String pkgname;
    private String adId;
    /**
     * Compared with 4 in bindClick to choose between downloading and opening a URL.
     */
    private int contentType;
    private List<Res> res;
    private int expireTime;
    private String bucketId;
    private String deepLink;
    private String gdtConversionLink;
    private String extData;
    private List<String> cUrl;

    private List<StateTracker> downloadTrack;
    private List<StateTracker> videoTrack;
    private List<StateTracker> deepTrack;
    private List<String> dUrl;
    /**
     * Set by the first click handled with an initialized SDK. It is checked before both the
     * download and the report, so later clicks do neither again.
     */
    private boolean isClickRepor;
    /**
     * Set by the first pre-draw after bindContainer, which limits the impression report to one.
     */
    private boolean isShowReport;
    public List<String> getcUrl() {
        return cUrl;
    }

    public void setcUrl(List<String> cUrl) {
        this.cUrl = cUrl;
    }

    public List<String> getdUrl() {
        return dUrl;
    }

    public void setdUrl(List<String> dUrl) {
        this.dUrl = dUrl;
    }

    public List<StateTracker> getDownloadTrack() {
        return downloadTrack;
    }

    public void setDownloadTrack(List<StateTracker> downloadTrack) {
        this.downloadTrack = downloadTrack;
    }

    public List<StateTracker> getVideoTrack() {
        return videoTrack;
    }

    public void setVideoTrack(List<StateTracker> videoTrack) {
        this.videoTrack = videoTrack;
    }

    public List<StateTracker> getDeepTrack() {
        return deepTrack;
    }

    public void setDeepTrack(List<StateTracker> deepTrack) {
        this.deepTrack = deepTrack;
    }

    public String getStype() {
        return stype;
    }

    public void setStype(String stype) {
        this.stype = stype;
    }

    public String getCData() {
        return cData;
    }

    public void setCData(String cData) {
        this.cData = cData;
    }

    public String getCName() {
        return cName;
    }

    public void setCName(String cName) {
        this.cName = cName;
    }

    public List<String> getClickTrack() {
        return clickTrack;
    }

    public void setClickTrack(List<String> clickTrack) {
        this.clickTrack = clickTrack;
    }

    public List<String> getViewTrack() {
        return viewTrack;
    }

    public void setViewTrack(List<String> viewTrack) {
        this.viewTrack = viewTrack;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getETrack() {
        return eTrack;
    }

    public void setETrack(String eTrack) {
        this.eTrack = eTrack;
    }

    public List<String> getDownloadStart() {
        return downloadStart;
    }

    public void setDownloadStart(List<String> downloadStart) {
        this.downloadStart = downloadStart;
    }

    public List<String> getDownloadSuccess() {
        return downloadSuccess;
    }

    public void setDownloadSuccess(List<String> downloadSuccess) {
        this.downloadSuccess = downloadSuccess;
    }

    public List<String> getInstallStart() {
        return installStart;
    }

    public void setInstallStart(List<String> installStart) {
        this.installStart = installStart;
    }

    public List<String> getInstallSuccess() {
        return installSuccess;
    }

    public void setInstallSuccess(List<String> installSuccess) {
        this.installSuccess = installSuccess;
    }

    public List<String> getVideoStart() {
        return videoStart;
    }

    public void setVideoStart(List<String> videoStart) {
        this.videoStart = videoStart;
    }

    public List<String> getVideoMiddle() {
        return videoMiddle;
    }

    public void setVideoMiddle(List<String> videoMiddle) {
        this.videoMiddle = videoMiddle;
    }

    public List<String> getVideoComplete() {
        return videoComplete;
    }

    public void setVideoComplete(List<String> videoComplete) {
        this.videoComplete = videoComplete;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public List<String> getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(List<String> clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getPkgname() {
        return pkgname;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public List<Res> getRes() {
        return res;
    }

    public void setRes(List<Res> res) {
        this.res = res;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public String getGdtConversionLink() {
        return gdtConversionLink;
    }

    public void setGdtConversionLink(String gdtConversionLink) {
        this.gdtConversionLink = gdtConversionLink;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }


    /**
     * Leaves out the listener, cUrl, dUrl, the StateTracker lists and both report flags.
     */
    @Override
    public String toString() {
        return "Adorder{" +
                "stype='" + stype + '\'' +
                ", cData='" + cData + '\'' +
                ", cName='" + cName + '\'' +
                ", clickTrack=" + clickTrack +
                ", viewTrack=" + viewTrack +
                ", height=" + height +
                ", width=" + width +
                ", eTrack='" + eTrack + '\'' +
                ", downloadStart=" + downloadStart +
                ", downloadSuccess=" + downloadSuccess +
                ", installStart=" + installStart +
                ", installSuccess=" + installSuccess +
                ", videoStart=" + videoStart +
                ", videoMiddle=" + videoMiddle +
                ", videoComplete=" + videoComplete +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", clickUrl='" + clickUrl + '\'' +
                ", pkgname='" + pkgname + '\'' +
                ", adId='" + adId + '\'' +
                ", contentType=" + contentType +
                ", res=" + res +
                ", expireTime=" + expireTime +
                ", bucketId='" + bucketId + '\'' +
                ", deepLink='" + deepLink + '\'' +
                ", gdtConversionLink='" + gdtConversionLink + '\'' +
                ", extData='" + extData + '\'' +
                '}';
    }

    /**
     * Null or empty lists bind nothing, and null entries are skipped. Every bound view shares this
     * object's flags, so clicks on two different views still report only once. setOnClickListener
     * replaces any listener the view already had.
     */
    public void bindClickView(List<View> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (View view : list) {


            if (view != null) {
                bindClick(view);
            }
        }
    }

    private void bindClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an initialized SDK the click does nothing at all: no download, no jump
                // and no report. The flag stays false, so a later click can still count.
                SspSdk sdk = SspSdk.getInstance();
                Context context = sdk != null ? sdk.getmContext() : null;

                if (sdk != null) {

                    // Worked example: for contentType 4, the first click starts the download and
                    // reports, and the second click does neither. For any other type, the first
                    // click opens the URL and reports, and later clicks only open it again.
                    if (getContentType() == 4) {
                        String url = getDownloadUrl();
                        // only start the download on the first click
                        if (!TextUtils.isEmpty(url) && !isClickRepor) {
                            // The file name is fixed as ad.apk, and this object is handed to
                            // DownloadUtils. Every listener callback is empty, so download
                            // progress is not acted on here.
                            new DownloadUtils(context, url, "ad.apk", Adorder.this).setDownloadListener(new DownloadListener() {
                                @Override
                                public void onPending() {

                                }

                                @Override
                                public void onPause() {

                                }

                                @Override
                                public void onFailed() {

                                }

                                @Override
                                public void onInstalled() {

                                }

                                @Override
                                public void onFinish() {

                                }
                            });
                        }
                    } else {
                        startJump();


                    }

                    // The flag is set before the upload and the callback run, so this block runs
                    // once per object.
                    if (!isClickRepor) {
                        isClickRepor = true;
                        //上报
                        if (clickTrack != null && clickTrack.size() != 0) {
                            new TriggerUploadThread(clickTrack, context).start();
                        }
                        //回调


                        if (mAddispatchListener != null) {
                            mAddispatchListener.click();


                        }
                    }

                }
            }
        });
    }

    /**
     * Uses the first non-empty URL: for entries ["", "a", "b"] it picks "a". A null, empty or
     * all-empty list returns without opening anything.
     */
    private void startJump() {

        List<String> list = getClickUrl();
        if (list == null || list.size() == 0) {

            return;
        }

        String clickUrl = "";
        for (int i = 0; i < list.size(); i++) {
            if (!TextUtils.isEmpty(list.get(i))) {
                clickUrl = list.get(i);
                break;

            }
        }
        if (TextUtils.isEmpty(clickUrl)) {

            return;
        }
        Uri uri = Uri.parse(clickUrl);
        // onClick has already checked that the SDK exists before this point is reached.
        Context mContext = SspSdk.getInstance().getmContext().getApplicationContext();

        Intent it = new Intent(Intent.ACTION_VIEW, uri);

        // The VIEW intent is sent as a PendingIntent from the application context. Recent Android
        // releases require a PendingIntent to state its mutability, hence FLAG_IMMUTABLE.
        PendingIntent pi = PendingIntent.getActivity(mContext, 10105, it,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        try {
            pi.send();
        } catch (PendingIntent.CanceledException e2) {
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(it);
        }
    }

    /**
     * If the observer is no longer alive, nothing is bound, so this call never reports an
     * impression.
     */
    public void bindContainer(View view) {
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        if (!viewTreeObserver.isAlive()) {
            TotalLog.log(TAG, "container not exists");

            return;
        }

        // The listener is never removed and fires before every frame. isShowReport limits the work
        // to the first call, and returning true lets each frame draw.
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!isShowReport) {
                    isShowReport = true;
                    //上报展现
                    if (viewTrack != null && viewTrack.size() != 0) {
                        new TriggerUploadThread(viewTrack, view.getContext().getApplicationContext()).start();
                    }
                    if (mAddispatchListener != null) {
                        mAddispatchListener.show();
                    }
                }

                return true;
            }
        });

    }

    public void setmAddispatchListener(AdDispatchListener listener) {
        mAddispatchListener = listener;

    }

    public AdDispatchListener getmAddispatchListener() {
        return mAddispatchListener;
    }

    public boolean isClickRepor() {
        return isClickRepor;
    }

    /**
     * Setting this to false lets the next click download and report again; setShowReport(false)
     * does the same for the impression.
     */
    public void setClickRepor(boolean clickRepor) {
        isClickRepor = clickRepor;
    }

    public boolean isShowReport() {
        return isShowReport;
    }

    public void setShowReport(boolean showReport) {
        isShowReport = showReport;
    }
}
