package com.brivania.service.callback;

/**
 * Shows or hides the service screen's back button.
 */
public interface VisibilityListener {
    void setBackVisible(boolean isVisible);
}
