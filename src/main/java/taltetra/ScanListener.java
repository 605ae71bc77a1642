package taltetra;

/**
 * Progress of a virus-database download (NetworkStatus.startScan). onFinish: -1 failed, 0 nothing
 * new was fetched, 1 a new database was fetched; NetworkStatus.finishScan then puts it in place.
 */
public interface ScanListener {

    void onStart();

    void onProgress(int progress);

    void onFinish(int errorCode);
}
