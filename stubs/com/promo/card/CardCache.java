/*
 * Stand-in for the promotion-card SDK's cache (outside code, not served here): no promotion
 * server delivers cards here, so every slot is empty.
 */
package com.promo.card;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class CardCache {

    public static List<Object> get(Context context, int slot) {
        return new ArrayList<>();
    }
}
