/*
 * Stand-in for a skin-support layout inflater under the scrambled name skin.support.constraint.a.a_2 that
 * ApplicationEx writes (the one for ConstraintLayout; skin-support is not served). The app starts
 * SkinCompatManager withoutActivity, which hooks no layout inflation, so this only stands for its
 * choice; skinned views here are the SkinCompat* layouts and the code's own lookups.
 */
package skin.support.constraint.a;

/**
 * The skin inflater of ConstraintLayout.
 */
public class a_2 {
}
