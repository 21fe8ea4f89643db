/*
 * Parallel arrays of colour strings in the #RRGGBB or #AARRGGBB form Color.parseColor takes:
 * within a family, the same index gives variants of the same hue, so a theme picks one index and
 * reads every variant with it. Primary arrays have 19 entries (0 to 18), secondary arrays 16 (0 to
 * 15); an index outside that range throws ArrayIndexOutOfBoundsException.
 */
package com.mellefen.funnypicngif.utils;

/**
 * Theme colours for Color.parseColor, indexed by ScreenSlidePagerActivity's primaryPosition
 * (primary family) and secondaryPosition (secondary family): the Material palette.
 */
public class ColorUtil {

    // red, pink, purple, deep purple, indigo, blue, light blue, cyan, teal, green, light green,
    // lime, yellow, amber, orange, deep orange, brown, grey, blue grey
    public static final String[] primaryColor = {"#F44336", "#E91E63", "#9C27B0", "#673AB7", "#3F51B5",
            "#2196F3", "#03A9F4", "#00BCD4", "#009688", "#4CAF50", "#8BC34A", "#CDDC39", "#FFEB3B",
            "#FFC107", "#FF9800", "#FF5722", "#795548", "#9E9E9E", "#607D8B"};
    /**
     * Same hue order as primaryColor; changing the order or length of one array without the others
     * would pair mismatched variants.
     */
    public static final String[] primaryColorDark = {"#D32F2F", "#C2185B", "#7B1FA2", "#512DA8", "#303F9F",
            "#1976D2", "#0288D1", "#0097A7", "#00796B", "#388E3C", "#689F38", "#AFB42B", "#FBC02D",
            "#FFA000", "#F57C00", "#E64A19", "#5D4037", "#616161", "#455A64"};
    public static final String[] primaryPressedColor = {"#E53935", "#D81B60", "#8E24AA", "#5E35B1", "#3949AB",
            "#1E88E5", "#039BE5", "#00ACC1", "#00897B", "#43A047", "#7CB342", "#C0CA33", "#FDD835",
            "#FFB300", "#FB8C00", "#F4511E", "#6D4C41", "#757575", "#546E7A"};
    public static final String[] highlightColor = {"#FFCDD2", "#F8BBD0", "#E1BEE7", "#D1C4E9", "#C5CAE9",
            "#BBDEFB", "#B3E5FC", "#B2EBF2", "#B2DFDB", "#C8E6C9", "#DCEDC8", "#F0F4C3", "#FFF9C4",
            "#FFECB3", "#FFE0B2", "#FFCCBC", "#D7CCC8", "#F5F5F5", "#CFD8DC"};

    // the A200 accents of the same hues
    public static final String[] secondaryColor = {"#FF5252", "#FF4081", "#E040FB", "#7C4DFF", "#536DFE",
            "#448AFF", "#40C4FF", "#18FFFF", "#64FFDA", "#69F0AE", "#B2FF59", "#EEFF41", "#FFFF00",
            "#FFD740", "#FFAB40", "#FF6E40"};
    /**
     * The secondary arrays cover the first 16 hues of the primary list, red through deep orange,
     * so index i names the same hue in both families only when i is below 16.
     */
    public static final String[] secondaryPressedColor = {"#FF1744", "#F50057", "#D500F9", "#651FFF", "#3D5AFE",
            "#2979FF", "#00B0FF", "#00E5FF", "#1DE9B6", "#00E676", "#76FF03", "#C6FF00", "#FFEA00",
            "#FFC400", "#FF9100", "#FF3D00"};
    /**
     * Each entry is the matching secondaryColor with an alpha byte added in front, index for
     * index.
     */
    public static final String[] transparentColor = {"#66FF5252", "#66FF4081", "#66E040FB", "#667C4DFF", "#66536DFE",
            "#66448AFF", "#6640C4FF", "#6618FFFF", "#6664FFDA", "#6669F0AE", "#66B2FF59", "#66EEFF41", "#66FFFF00",
            "#66FFD740", "#66FFAB40", "#66FF6E40"};

    /**
     * A single entry, so only index 0 is valid.
     */
    public static final String[] textColorLight = {"#FFFFFF"};
}
