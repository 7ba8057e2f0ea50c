package com.evtanix.legaladvice.scan.renderer;

/**
 * Element renderer interface for the uniform interface of subcomponents in the viewfinder.
 */
public interface ElementRenderer {

    /**
     * Processing when view size changes
     */
    void onSizeChanged();

    /**
     * Reset action to be executed when the rendering state needs to be reset.
     */
    void reset();
}
