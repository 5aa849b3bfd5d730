/* Stand-in for com.android.databinding:viewbinding (not served): the interface the data binding runtime implements. */
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
