/*
 * Builds an Epoxy model for a titled radio group by extending TitleGroupModel with fluent setters,
 * listener hooks and change checks. The `title`, `chooseId` and `onCheckedChangeListener` setters
 * call onMutation before writing state, so Epoxy can flag changes made after the model was handed
 * to a controller. `addTo` records the model for debug validation, and the pre-bind and post-bind
 * hooks then confirm its state has not changed since it was added. `equals` and `hashCode` cover
 * the same fields, and they count each listener only by whether it is set.
 */
package com.priberix.wms.picker.achievement;

import android.widget.RadioGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.priberix.wms.picker.R;

import org.jetbrains.annotations.NotNull;

public class UserAchievementTitleGroupModel extends TitleGroupModel
        implements GeneratedModel<TitleGroupHolder>, UserAchievementTitleGroupModelBuilder {
    private OnModelBoundListener<UserAchievementTitleGroupModel, TitleGroupHolder> onModelBoundListener;
    private OnModelUnboundListener<UserAchievementTitleGroupModel, TitleGroupHolder> onModelUnboundListener;
    private OnModelVisibilityStateChangedListener<UserAchievementTitleGroupModel, TitleGroupHolder> onModelVisibilityStateChangedListener;
    private OnModelVisibilityChangedListener<UserAchievementTitleGroupModel, TitleGroupHolder> onModelVisibilityChangedListener;

    /**
     * Maps the builder's `chooseId` onto the radio button id that TitleGroupModel stores as the
     * checked id.
     */
    @Override
    public UserAchievementTitleGroupModel chooseId(int chooseId) {
        // onMutation runs before the write so that Epoxy can report a mutation made after the
        // model was added to a controller.
        onMutation();
        super.setCheckedId(chooseId);
        return this;
    }

    @Override
    protected TitleGroupHolder createNewHolder() {
        return new TitleGroupHolder();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof UserAchievementTitleGroupModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        UserAchievementTitleGroupModel that = (UserAchievementTitleGroupModel) o;
        // Listeners are compared only by whether they are null, not by instance, so two models
        // that differ only in a newly created listener object count as equal when diffed.
        if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
            return false;
        }
        if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
            return false;
        }
        if ((onModelVisibilityStateChangedListener == null) != (that.onModelVisibilityStateChangedListener == null)) {
            return false;
        }
        if ((onModelVisibilityChangedListener == null) != (that.onModelVisibilityChangedListener == null)) {
            return false;
        }
        // The title resource id and the checked radio id are the only value fields compared here;
        // anything else in the parent is left to `super.equals`.
        if (getTitleResId() != that.getTitleResId()) {
            return false;
        }
        if (getCheckedId() != that.getCheckedId()) {
            return false;
        }
        // The checked-change listener follows the same presence-only rule as the Epoxy listeners
        // above.
        return (onCheckedChangeListener == null) == (that.onCheckedChangeListener == null);
    }

    @Override
    public void handlePostBind(TitleGroupHolder object, int position) {
        OnModelBoundListener<UserAchievementTitleGroupModel, TitleGroupHolder> listener = this.onModelBoundListener;
        if (listener != null) {
            listener.onModelBound(this, object, position);
        }
        // The check runs after the bound listener, so a listener that changes the model during
        // bind is caught here.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, TitleGroupHolder object, int position) {
        // Compares against the state captured in addTo, so any change between adding and binding
        // is reported before the view is touched.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public UserAchievementTitleGroupModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public int hashCode() {
        // Mirrors equals with the usual 31 multiplier: each listener adds 1 if set and 0 if null,
        // so models that are equal under equals always hash the same.
        return ((((((super.hashCode() * 31 + (onModelBoundListener != null ? 1 : 0)) * 31
                + (onModelUnboundListener != null ? 1 : 0)) * 31
                + (onModelVisibilityStateChangedListener != null ? 1 : 0)) * 31
                + (onModelVisibilityChangedListener != null ? 1 : 0)) * 31 + getTitleResId()) * 31 + getCheckedId()) * 31
                + (onCheckedChangeListener == null ? 0 : 1);
    }

    @Override
    public UserAchievementTitleGroupModel id(@Nullable Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public UserAchievementTitleGroupModel onCheckedChangeListener(@NotNull RadioGroup.OnCheckedChangeListener listener) {
        onMutation();
        this.onCheckedChangeListener = listener;
        return this;
    }

    @Override
    public UserAchievementTitleGroupModel title(@StringRes int title) {
        onMutation();
        super.setTitleResId(title);
        return this;
    }

    @Override
    public void unbind(TitleGroupHolder object) {
        // The parent unbind runs first; the unbound listener is then told about a holder that is
        // already released.
        super.unbind(object);
        OnModelUnboundListener<UserAchievementTitleGroupModel, TitleGroupHolder> listener = this.onModelUnboundListener;
        if (listener != null) {
            listener.onModelUnbound(this, object);
        }
    }

    @Override
    public void addTo(EpoxyController controller) {
        // The parent adds the model to the controller; addWithDebugValidation then records its
        // state for the later pre-bind and post-bind checks.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public String toString() {
        return "UserAchievementTitleGroupModel_{title=" + getTitleResId() + ", chooseId=" + getCheckedId()
                + ", onCheckedChangeListener=" + onCheckedChangeListener + "}" + super.toString();
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.user_achievement_title_group_item;
    }
}
