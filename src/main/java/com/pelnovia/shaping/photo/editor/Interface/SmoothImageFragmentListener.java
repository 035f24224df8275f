/*
 * Declares callbacks through which a smoothing screen reports changes to a smooth level and a
 * white level, and the start and end of an edit.
 */
package com.pelnovia.shaping.photo.editor.Interface;

/**
 * Smooth Image change listeners
 */
public interface SmoothImageFragmentListener {
    public void onSmoothChanged(float smooth);
    public void OnEditCompleted();
    public void onEditStarted();
    public void onWhiteChanged(float white);
}
