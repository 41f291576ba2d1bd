/*
 * Maps a small palette index to a hex color string in the form that Color.parseColor accepts;
 * GraphView uses it to color the dots at the chart's vertices.
 */
package it.selrero.selreRo.Utilities;

import android.graphics.Color;

public class AppaUiColor extends Color {
    /**
     * Indices 0 to 10 each pick a fixed string, and any other value keeps the starting default,
     * which is the same string as index 0. For example, 4 gives "#eadf1a" and 11 gives "#ff8000".
     */
    public String Color(Integer colorNumber) {
        String backgroundColor = "#ff8000";
        if (colorNumber == 0) {
            backgroundColor = "#ff8000";
        }
        if (colorNumber == 1) {
            backgroundColor = "#ff005a";
        }
        if (colorNumber == 2) {
            backgroundColor = "#8000c8";
        }
        if (colorNumber == 3) {
            backgroundColor = "#35cace";
        }
        if (colorNumber == 4) {
            backgroundColor = "#eadf1a";
        }
        if (colorNumber == 5) {
            backgroundColor = "#804680";
        }
        if (colorNumber == 6) {
            backgroundColor = "#222255";
        }
        if (colorNumber == 7) {
            backgroundColor = "#68dd46";
        }
        if (colorNumber == 8) {
            backgroundColor = "#ff80c0";
        }
        if (colorNumber == 9) {
            backgroundColor = "#2064b4";
        }
        if (colorNumber == 10) {
            backgroundColor = "#719b94";
        }
        return backgroundColor;
    }
}
