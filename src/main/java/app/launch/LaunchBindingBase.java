/*
 * Holds direct references to the six views of the launch_screen layout for a data binding: a
 * subclass passes each view to the constructor, which hands the binding component, root and local
 * field count to ViewDataBinding and keeps the views in final fields, fixed for the binding's
 * life.
 */
package app.launch;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lanmetra.widgets.BetterImageView;

/**
 * Generated base of the launch screen binding: the views of the launch_screen layout, in the order
 * LaunchScreenBinding passes them.
 */
public abstract class LaunchBindingBase extends ViewDataBinding {
    @NonNull
    public final BetterImageView launchBackground;
    @NonNull
    public final BetterImageView defaultLaunchImage;
    @NonNull
    public final ConstraintLayout launchFooter;
    @NonNull
    public final BetterImageView largeScreenLaunchImage;
    @NonNull
    public final BetterImageView launchLogo;
    @NonNull
    public final ConstraintLayout reactContainerForCommon;

    /**
     * The view parameters follow the order of the fields, so a subclass must pass them in that
     * order; swapping two views of the same type, such as two BetterImageView, would still
     * compile.
     */
    protected LaunchBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
                                BetterImageView launchBackground, BetterImageView defaultLaunchImage,
                                ConstraintLayout launchFooter, BetterImageView largeScreenLaunchImage,
                                BetterImageView launchLogo, ConstraintLayout reactContainerForCommon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.launchBackground = launchBackground;
        this.defaultLaunchImage = defaultLaunchImage;
        this.launchFooter = launchFooter;
        this.largeScreenLaunchImage = largeScreenLaunchImage;
        this.launchLogo = launchLogo;
        this.reactContainerForCommon = reactContainerForCommon;
    }
}
