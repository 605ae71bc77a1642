package taltetra;

/**
 * A ContactNameCallback that puts the loaded label into its view in its own way.
 */
public abstract class TextUpdateCallback implements ContactNameCallback {
}
