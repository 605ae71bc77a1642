/*
 * Single callback that receives the result when a phone number changes.
 */
package com.torteren.block;

public interface NumberChangeListener {
    void onNumberChanged(String selfPhoneNumberResult);
}
