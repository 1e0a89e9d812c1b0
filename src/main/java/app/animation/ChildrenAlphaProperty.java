/*
 * Lets an animator fade all direct children of a ViewGroup together through the shared
 * CHILDREN_ALPHA property. set applies one alpha to every child and stores it in a view tag, which
 * get reads back.
 */
package app.animation;

import android.util.Property;
import android.view.ViewGroup;

import app.ui.resids.ViewIds;

/**
 * Utility class to allow animation of children's alpha.
 *
 * When setting the value, it sets the alpha values of all the children of the ViewGroup
 */
public class ChildrenAlphaProperty extends Property<ViewGroup, Float> {

    public static final Property<ViewGroup, Float> CHILDREN_ALPHA = new ChildrenAlphaProperty("childrenAlpha");

    private ChildrenAlphaProperty(String name) {
        super(Float.class, name);
    }

    @Override
    public Float get(ViewGroup vg) {
        Float value = (Float) vg.getTag(ViewIds.childrenAlphaTag);
        if (value != null) {
            return value;
        }
        // A group never set through this property reports fully opaque, 1.0.
        return 1.0f;
    }

    @Override
    public void set(ViewGroup vg, Float alpha) {
        float alphaValue = alpha;
        vg.setTag(ViewIds.childrenAlphaTag, alphaValue);
        int count = vg.getChildCount();
        for (int i = 0; i < count; ++i) {
            vg.getChildAt(i).setAlpha(alphaValue);
        }
    }
}
