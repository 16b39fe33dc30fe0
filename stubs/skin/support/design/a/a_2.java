/*
 * Stand-in for a skin-support layout inflater under the scrambled name skin.support.design.a.a_2 that
 * ApplicationEx writes (the one for the design library widgets; skin-support is not served). The app starts
 * SkinCompatManager withoutActivity, which hooks no layout inflation, so this only stands for its
 * choice; skinned views here are the SkinCompat* layouts and the code's own lookups.
 */
package skin.support.design.a;

/**
 * The skin inflater of the design library widgets.
 */
public class a_2 {
}
