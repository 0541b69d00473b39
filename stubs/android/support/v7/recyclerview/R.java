// Stand-in for the R class that an Android build generates for the recyclerview-v7 AAR.
package android.support.v7.recyclerview;

/**
 * RecyclerView reads its attributes through these fields when it is inflated from a layout. Its
 * own attributes are not declared in res/, so they take their defaults (no fast scroller, the
 * layout manager set in code). The ids are unused ones of the app's attr range.
 */
public final class R {
    public static final class styleable {
        public static int[] RecyclerView = {0x010100f1, 0x010100c4, 0x7f010e00, 0x7f010e01, 0x7f010e02,
                0x7f010e03, 0x7f010e04, 0x7f010e05, 0x7f010e06, 0x7f010e07, 0x7f010e08};
        public static int RecyclerView_android_descendantFocusability = 0;
        public static int RecyclerView_android_orientation = 1;
        public static int RecyclerView_fastScrollEnabled = 2;
        public static int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static int RecyclerView_layoutManager = 7;
        public static int RecyclerView_reverseLayout = 8;
        public static int RecyclerView_spanCount = 9;
        public static int RecyclerView_stackFromEnd = 10;
    }
}
