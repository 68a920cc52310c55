package com.lorrelix.ime.view;

/**
 * A long-pressed candidate: its rectangle in the window, its word and rank, and where the finger
 * touched it, relative to the candidate.
 */
public class CandidateTouchInfo {
    public int left;
    public int top;
    public int width;
    public int height;
    public String word;
    public int priority;
    public int touchOffsetX;
    public int touchOffsetY;
}
