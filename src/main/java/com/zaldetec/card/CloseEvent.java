package com.zaldetec.card;

/**
 * EventBus event that closes the after-call screen.
 */
public class CloseEvent {
}
