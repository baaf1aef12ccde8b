package com.brabeza;

/**
 * An item waiting to be handled after loading.
 */
public class PendingItem {
}
