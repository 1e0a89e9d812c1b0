/*
 * Reports a change in selection state as one boolean.
 */
package callback;

public interface SelectionListener {
    void onSelectionChanged(boolean isSelected);
}
