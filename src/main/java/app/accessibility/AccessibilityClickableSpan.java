/*
 * Turns a click on a text span into an accessibility action: onClick packs the stored span id into
 * a new Bundle and hands it, with the stored virtual descendant id, to the node info given at
 * construction.
 */
package app.accessibility;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class AccessibilityClickableSpan extends ClickableSpan {

    private final int mOriginalClickableSpanId;
    private final AccessibilityNodeInfoCompat mCallback;
    private final int mVirtualDescendantId;

    public AccessibilityClickableSpan(int originalClickableSpanId, AccessibilityNodeInfoCompat callback,
                                      int virtualDescendantId) {
        mOriginalClickableSpanId = originalClickableSpanId;
        mCallback = callback;
        mVirtualDescendantId = virtualDescendantId;
    }

    @Override
    public void onClick(View widget) {
        final Bundle arguments = new Bundle();
        arguments.putInt(
                "ACCESSIBILITY_CLICKABLE_SPAN_ID",
                mOriginalClickableSpanId);
        // The clicked widget is ignored; the target comes only from the constructor arguments.
        mCallback.performAction(mVirtualDescendantId, arguments);
    }
}
