// Stand-in for the R class that an Android build generates for the de.hdodenhof:circleimageview AAR.
package de.hdodenhof.circleimageview;

/**
 * The AAR's CircleImageView reads its attributes through these fields. Its civ_* attributes are
 * not declared in res/, so they take their defaults; the app's CircleImageView sets border width
 * and colour from its own attributes. The ids are unused ones of the app's attr range.
 */
public final class R {
    public static final class styleable {
        public static int[] CircleImageView = {0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b};
        public static int CircleImageView_civ_border_color = 0;
        public static int CircleImageView_civ_border_overlay = 1;
        public static int CircleImageView_civ_border_width = 2;
        public static int CircleImageView_civ_circle_background_color = 3;
    }
}
