package app.ui.resids;

public abstract class ViewIds {
    /**
     * Compile-time constants; callers inline these values, so changing them needs recompiling
     * callers.
     */
    public static final int firstViewId = 2131361794;
    public static final int secondViewId = 2131361832;
    public static final int thirdViewId = 2131361844;

    /** Tag under which ChildrenAlphaProperty keeps a ViewGroup's children alpha. */
    public static final int childrenAlphaTag = com.google.android.material.R.id.mtrl_internal_children_alpha_tag;
}
