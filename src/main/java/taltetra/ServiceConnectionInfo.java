package taltetra;

import android.content.ComponentName;

/**
 * 用于保存一个连接到服务的信息，包括
 * 1、componentName：service 的 ComponentName
 * 2、service：service 的binder
 */
public class ServiceConnectionInfo {
    /**
     * Package-private fields with no constructor. Both stay null until assigned.
     */
    ComponentName componentName;
    IDefaultBinder service;
}
