/*
 * Stand-in for a skin-support layout inflater under the scrambled name skin.support.b.b_2 that
 * ApplicationEx writes (skin-support is not served). The app starts
 * SkinCompatManager withoutActivity, which hooks no layout inflation, so this only stands for its
 * choice; skinned views here are the SkinCompat* layouts and the code's own lookups.
 */
package skin.support.b;

/**
 * A skin inflater of skin-support.
 */
public class b_2 {
}
