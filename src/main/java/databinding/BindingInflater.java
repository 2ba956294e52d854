package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates the layout of a binding. The view is added to the parent only when asked, and the
 * layout's own root is returned either way.
 */
public abstract class BindingInflater {
    public static View inflate(LayoutInflater inflater, int layout, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return root;
    }
}
