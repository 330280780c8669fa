/*
 * Epoxy model with no fields beyond its listeners that shows a PlaceholderHolder using the layout
 * from getDefaultLayout. setTitle only feeds the model id through the superclass id(CharSequence).
 * Because of this, equals and hashCode depend on the superclass and on which listeners are set.
 * The pre-bind and post-bind hooks compare the model's state with what addTo recorded.
 */
package com.priberix.wms.picker.achievement;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public class UserAchievementCountDescModel extends PlaceholderModel
        implements GeneratedModel<PlaceholderHolder>, UserAchievementCountDescBuilder {
    /**
     * Optional callbacks. Only whether each one is set takes part in equals and hashCode.
     */
    private OnModelBoundListener<UserAchievementCountDescModel, PlaceholderHolder> boundListener;
    private OnModelUnboundListener<UserAchievementCountDescModel, PlaceholderHolder> unboundListener;
    private OnModelVisibilityStateChangedListener<UserAchievementCountDescModel, PlaceholderHolder> visibilityStateListener;
    private OnModelVisibilityChangedListener<UserAchievementCountDescModel, PlaceholderHolder> visibilityListener;

    public UserAchievementCountDescModel() {
    }

    @Override
    public EpoxyModel id(long id) {
        this.setId(id);
        return this;
    }

    @Override
    protected PlaceholderHolder createNewHolder() {
        return new PlaceholderHolder();
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return 2131493027;
    }

    @Override
    public void handlePostBind(PlaceholderHolder holder, int position) {
        if (this.boundListener != null) {
            this.boundListener.onModelBound(this, holder, position);
        }

        this.validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public UserAchievementCountDescBuilder setTitle(@Nullable CharSequence title) {
        this.setTitleText(title);
        return this;
    }

    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, PlaceholderHolder holder, int position) {
        this.validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    public UserAchievementCountDescModel setId(long id) {
        super.id(id);
        return this;
    }

    public UserAchievementCountDescModel setTitleText(@Nullable CharSequence title) {
        super.id(title);
        return this;
    }

    @Override
    public void unbind(PlaceholderHolder holder) {
        super.unbind(holder);
        if (this.unboundListener != null) {
            this.unboundListener.onModelUnbound(this, holder);
        }

    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof UserAchievementCountDescModel)) {
            return false;
        } else if (!super.equals(o)) {
            return false;
        } else {
            UserAchievementCountDescModel that = (UserAchievementCountDescModel)o;
            if ((this.boundListener == null) != (that.boundListener == null)) {
                return false;
            } else if ((this.unboundListener == null) != (that.unboundListener == null)) {
                return false;
            } else if ((this.visibilityStateListener == null) != (that.visibilityStateListener == null)) {
                return false;
            } else {
                return (this.visibilityListener == null) == (that.visibilityListener == null);
            }
        }
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (this.boundListener != null ? 1 : 0);
        result = 31 * result + (this.unboundListener != null ? 1 : 0);
        result = 31 * result + (this.visibilityStateListener != null ? 1 : 0);
        result = 31 * result + (this.visibilityListener != null ? 1 : 0);
        return result;
    }

    @Override
    public void addTo(EpoxyController controller) {
        // Registering for debug validation after adding records the state that handlePreBind and
        // handlePostBind check.
        super.addTo(controller);
        this.addWithDebugValidation(controller);
    }

    @Override
    public String toString() {
        return "UserAchievementCountDescModel_{}" + super.toString();
    }
}
