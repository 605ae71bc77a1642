package taltetra;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * The queue a scan task takes its items from; a producer closes a list with an end marker.
 */
public class ScanQueue<T> extends LinkedBlockingQueue<T> {
}
