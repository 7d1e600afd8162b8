package com.norretia.collectcard.util;

/**
 * Only named as a field type in LoginActivity; it has no members.
 */
public class DialogUtils {
}
