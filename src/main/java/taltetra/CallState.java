/*
 * The three telephony states a call can be in: ringing, idle and off the hook.
 */
package taltetra;

public enum CallState {
    CALL_STATE_RINGING,
    CALL_STATE_IDLE,
    CALL_STATE_OFFHOOK
}
