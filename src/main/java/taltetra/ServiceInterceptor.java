package taltetra;

import android.content.Intent;

/**
 * The check the core service manager runs before it starts or stops a service. The application
 * installs its filter at the start; with none installed every intent passes.
 */
public class ServiceInterceptor {
    private static Filter filter;

    public static void setFilter(Filter serviceFilter) {
        filter = serviceFilter;
    }

    public static boolean accept(Intent intent) {
        Filter current = filter;
        return current == null || current.accept(intent);
    }

    public interface Filter {
        boolean accept(Intent intent);
    }
}
