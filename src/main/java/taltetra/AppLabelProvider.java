package taltetra;

/**
 * The notification helper's name of the app-label lookup; see AppLabelResolver.
 */
public class AppLabelProvider extends AppLabelResolver {
}
