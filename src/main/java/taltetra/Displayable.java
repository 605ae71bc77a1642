package taltetra;

/**
 * A record with text content that lists can show.
 */
public interface Displayable {
    CharSequence getContent();
}
