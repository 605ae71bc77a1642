package taltetra;

/**
 * Posted by TabSelector to close the popup that holds this slot when a higher one opens.
 */
public class SecondTabEvent {
}
