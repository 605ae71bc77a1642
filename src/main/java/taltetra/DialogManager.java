package taltetra;

/**
 * The dialog helpers under another name: the same as {@link DialogUtils}.
 */
public class DialogManager extends DialogUtils {
}
