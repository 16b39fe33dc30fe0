/*
 * Stand-in for the skin-support interface skin.support.widget.SkinCompatSupportable, which is not
 * served: a view that SkinCompatManager tells when the skin changes.
 */
package skin.support.widget;

/**
 * A view that re-reads its skinned resources.
 */
public interface SkinCompatSupportable {
    /** Called on the main thread after the skin changed. */
    void applySkin();
}
