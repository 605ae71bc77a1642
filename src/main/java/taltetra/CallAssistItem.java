package taltetra;

/**
 * The call-assistant card of the result pages, shown as a feature card: it offers to switch the
 * call assistant on.
 */
public class CallAssistItem extends ScanSummaryItem {
}
