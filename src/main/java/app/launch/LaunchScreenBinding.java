/*
 * Binds the launch screen layout so that only one of two launch images is shown, chosen by whether
 * the device has a large screen. The constructor collects the inflated views into an array, passes
 * the image and container views to the base class, clears their tags and schedules a first bind
 * through invalidateAll. Pending work is tracked in mDirtyFlags under the instance lock:
 * invalidateAll sets it, hasPendingBindings reads it, and executeBindings takes and clears it
 * before setting visibility.
 */
package app.launch;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanmetra.thechurchapp.crossex.R;
import com.lanmetra.util.DeviceInfo;

public class LaunchScreenBinding extends LaunchBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Each ID is paired with its slot in the bindings array, so the view carrying that ID is
        // placed at index 3 to 6.
        sViewsWithIds.put(R.id.launch_background, 3);
        sViewsWithIds.put(R.id.launch_logo, 4);
        sViewsWithIds.put(R.id.launch_footer, 5);
        sViewsWithIds.put(R.id.react_container_for_common, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // all bits set until the first bind
    private long mDirtyFlags = 0xffffffffffffffffL;

    public LaunchScreenBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 7 is the array size, covering the indexes 0 through 6 that the private constructor
        // reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private LaunchScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.lanmetra.widgets.BetterImageView) bindings[3]
            , (com.lanmetra.widgets.BetterImageView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (com.lanmetra.widgets.BetterImageView) bindings[1]
            , (com.lanmetra.widgets.BetterImageView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            );
        // The tags are cleared once the views have been collected into the array.
        this.largeScreenLaunchImage.setTag(null);
        this.defaultLaunchImage.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only bit that executeBindings checks before applying visibility.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This stays true until executeBindings copies the flags and resets them to zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means an invalidate that arrives during the bind
            // is kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            if (DeviceInfo.isLargeScreen()) {
                    dirtyFlags |= 0x4L;
            }
            else {
                    dirtyFlags |= 0x2L;
            }
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // On a large screen, largeScreenLaunchImage is VISIBLE and defaultLaunchImage is GONE;
            // on any other screen it is the reverse, so only one image shows.
            this.largeScreenLaunchImage.setVisibility(com.lanmetra.util.DeviceInfo.isLargeScreen() ? android.view.View.VISIBLE : android.view.View.GONE);
            this.defaultLaunchImage.setVisibility(com.lanmetra.util.DeviceInfo.isLargeScreen() ? android.view.View.GONE : android.view.View.VISIBLE);
        }
    }
}
