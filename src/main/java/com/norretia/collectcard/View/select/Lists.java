package com.norretia.collectcard.View.select;

import java.util.Collection;

/**
 * Collection helpers for the selector: a tab or list is shown only when it has data.
 */
class Lists {

    /**
     * Null counts as empty, so callers need no separate null check.
     */
    static boolean notEmpty(Collection<?> c) {
        return c != null && !c.isEmpty();
    }
}
