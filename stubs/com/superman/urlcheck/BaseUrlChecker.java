/*
 * Stand-in for the URL-reputation SDK (com.superman.urlcheck; outside code, not served here):
 * the base a product extends to name its server and write its request. The request is a
 * FlatBuffers body whose root table the subclass writes in onCheckResult, pointing at the common
 * info that createBaseInfo writes: table { product_id:string; version:string; session:string;
 * platform:byte; request_type:byte; tag:string; extra:string; }. The local server takes plain
 * bodies, so getRequestBody (the key) and getExtraSecret are not used.
 */
package com.superman.urlcheck;

import android.content.Context;

import com.google.flatbuffers.FlatBufferBuilder;

import java.util.List;

public abstract class BaseUrlChecker {
    private final Context context;
    private final String tag;
    /** The URL being checked, set by UrlChecker before onCheckResult. */
    protected String url;

    public BaseUrlChecker(Context context, String tag) {
        this.context = context;
        this.tag = tag;
    }

    public abstract String initCloudSession(Context context);

    public abstract String getServerUrl();

    public abstract String getProductId(Context context);

    public abstract String getVersionName(Context context);

    public abstract byte[] getRequestBody();

    public abstract String getExtraParam();

    public abstract String getExtraSecret();

    public abstract byte getRequestType();

    /** 1: Android. */
    public byte getPlatformType() {
        return 1;
    }

    /** Writes the request's root table; false when there is nothing to send. */
    public abstract boolean onCheckResult(FlatBufferBuilder writer);

    public abstract List<String> getPackageWhitelist(Context context);

    protected int createBaseInfo(FlatBufferBuilder writer) {
        int product = writer.createString(nonNull(getProductId(context)));
        int version = writer.createString(nonNull(getVersionName(context)));
        int session = writer.createString(nonNull(initCloudSession(context)));
        int name = writer.createString(nonNull(tag));
        int extra = writer.createString(nonNull(getExtraParam()));
        writer.startTable(7);
        writer.addOffset(6, extra, 0);
        writer.addOffset(5, name, 0);
        writer.addOffset(2, session, 0);
        writer.addOffset(1, version, 0);
        writer.addOffset(0, product, 0);
        writer.addByte(4, getRequestType(), 0);
        writer.addByte(3, getPlatformType(), 0);
        return writer.endTable();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
