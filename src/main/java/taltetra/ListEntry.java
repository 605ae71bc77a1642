package taltetra;

/**
 * One entry of a sectioned list: a group whose header and children the list shows.
 */
public interface ListEntry {
}
