/*
 * Holds a fixed list of broadcast action names, mixing Intent constants with literal strings. The
 * class is package-private, so only this package can read it.
 */
package com.torrovex.receiver;

import android.content.Intent;

/**
 * Actions that Android still delivers to manifest receivers from API 26 on (the implicit
 * broadcast exceptions), so OreoReceiverManager does not forward them a second time.
 */
class ExcludedActions {
    /**
     * Actions without an Intent constant in use here are written as literals. A literal must match
     * the broadcast's action exactly, since any difference silently leaves that action out of an
     * exact string comparison.
     */
    static final String[] ACTIONS = {
            Intent.ACTION_LOCKED_BOOT_COMPLETED,
            Intent.ACTION_BOOT_COMPLETED,
            "android.intent.action.USER_INITIALIZE",
            "android.intent.action.USER_ADDED",
            "android.intent.action.USER_REMOVED",
            Intent.ACTION_TIME_CHANGED,
            Intent.ACTION_TIMEZONE_CHANGED,
            "android.app.action.NEXT_ALARM_CLOCK_CHANGED",
            Intent.ACTION_LOCALE_CHANGED,
            "android.hardware.usb.action.USB_ACCESSORY_ATTACHED",
            "android.hardware.usb.action.USB_ACCESSORY_DETACHED",
            "android.hardware.usb.action.USB_DEVICE_ATTACHED",
            "android.hardware.usb.action.USB_DEVICE_DETACHED",
            Intent.ACTION_HEADSET_PLUG,
            "android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED",
            "android.bluetooth.device.action.ACL_CONNECTED",
            "android.bluetooth.device.action.ACL_DISCONNECTED",
            "android.telephony.action.CARRIER_CONFIG_CHANGED",
            Intent.ACTION_NEW_OUTGOING_CALL,
            "android.intent.action.PHONE_STATE",
            "android.provider.Telephony.SMS_RECEIVED",
            "android.provider.Telephony.WAP_PUSH_RECEIVED",
            Intent.ACTION_PACKAGE_DATA_CLEARED,
            Intent.ACTION_PACKAGE_FULLY_REMOVED,
            Intent.ACTION_MY_PACKAGE_REPLACED,
            "android.intent.action.DOWNLOAD_COMPLETE",
            "android.intent.action.MEDIA_MOUNTED",
            "android.intent.action.MEDIA_UNMOUNTED",
    };
}
