package com.torritra.ui.views;

/**
 * Types of transitions.
 */
enum TransitionType {
    /**
     * Declared package-private, so visible only within com.torritra.ui.views.
     */
    REGULAR,
    MASTER_SLAVE
}
