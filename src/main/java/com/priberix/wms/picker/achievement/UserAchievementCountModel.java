/*
 * Epoxy model that shows a title resource and a count in an AchievementCountHolder using the
 * layout from getDefaultLayout. setTitleRes and count go through the Value setters, which call
 * onMutation before writing to the superclass; setTitle instead feeds the model id through
 * id(CharSequence). equals and hashCode use the title resource id, the count and whether each
 * listener is set. The bind-time checks therefore catch a title resource or count changed after
 * addTo.
 */
package com.priberix.wms.picker.achievement;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public class UserAchievementCountModel extends AchievementCountModel
        implements GeneratedModel<AchievementCountHolder>, UserAchievementCountBuilder {
    /**
     * Optional callbacks. Only whether each one is set takes part in equals and hashCode.
     */
    private OnModelBoundListener<UserAchievementCountModel, AchievementCountHolder> boundListener;
    private OnModelUnboundListener<UserAchievementCountModel, AchievementCountHolder> unboundListener;
    private OnModelVisibilityStateChangedListener<UserAchievementCountModel, AchievementCountHolder> visibilityStateListener;
    private OnModelVisibilityChangedListener<UserAchievementCountModel, AchievementCountHolder> visibilityListener;

    public UserAchievementCountModel() {
    }

    @Override
    public EpoxyModel id(long id) {
        this.setId(id);
        return this;
    }

    @Override
    protected AchievementCountHolder createNewHolder() {
        return new AchievementCountHolder();
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return 2131493026;
    }

    @Override
    public UserAchievementCountBuilder setTitle(@Nullable CharSequence title) {
        this.setTitleText(title);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof UserAchievementCountModel)) {
            return false;
        } else if (!super.equals(o)) {
            return false;
        } else {
            UserAchievementCountModel that = (UserAchievementCountModel)o;
            if ((this.boundListener == null) != (that.boundListener == null)) {
                return false;
            } else if ((this.unboundListener == null) != (that.unboundListener == null)) {
                return false;
            } else if ((this.visibilityStateListener == null) != (that.visibilityStateListener == null)) {
                return false;
            } else if ((this.visibilityListener == null) != (that.visibilityListener == null)) {
                return false;
            } else if (this.getTitleResId() != that.getTitleResId()) {
                return false;
            } else {
                return this.getCount() == that.getCount();
            }
        }
    }

    @Override
    public void handlePostBind(AchievementCountHolder holder, int position) {
        if (this.boundListener != null) {
            this.boundListener.onModelBound(this, holder, position);
        }

        this.validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, AchievementCountHolder holder, int position) {
        this.validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    public UserAchievementCountModel setId(long id) {
        super.id(id);
        return this;
    }

    @Override
    public int hashCode() {
        // Mirrors equals: 1 or 0 per listener, then the title resource id and the count, each
        // folded in with 31. For example, a count moving from 3 to 4 after adding changes the
        // hash, so the next bind check fails.
        int result = super.hashCode();
        result = 31 * result + (this.boundListener != null ? 1 : 0);
        result = 31 * result + (this.unboundListener != null ? 1 : 0);
        result = 31 * result + (this.visibilityStateListener != null ? 1 : 0);
        result = 31 * result + (this.visibilityListener != null ? 1 : 0);
        result = 31 * result + this.getTitleResId();
        result = 31 * result + this.getCount();
        return result;
    }

    @Override
    public UserAchievementCountBuilder count(int count) {
        // The builder's count goes through setCountValue so that onMutation runs.
        return this.setCountValue(count);
    }

    public UserAchievementCountModel setTitleText(@Nullable CharSequence title) {
        super.id(title);
        return this;
    }

    public UserAchievementCountModel setTitleResValue(@StringRes int titleResId) {
        // onMutation runs before the superclass setter, so Epoxy can reject the change while the
        // model is already in a controller.
        this.onMutation();
        super.setTitleResId(titleResId);
        return this;
    }

    @Override
    public UserAchievementCountBuilder setTitleRes(@StringRes int titleResId) {
        return this.setTitleResValue(titleResId);
    }

    @Override
    public void unbind(AchievementCountHolder holder) {
        super.unbind(holder);
        if (this.unboundListener != null) {
            this.unboundListener.onModelUnbound(this, holder);
        }

    }

    public UserAchievementCountModel setCountValue(int count) {
        // onMutation comes before the write, the same as in setTitleResValue.
        this.onMutation();
        super.setCount(count);
        return this;
    }

    @Override
    public void addTo(EpoxyController controller) {
        // Registering for debug validation after adding records the state the bind hooks compare.
        super.addTo(controller);
        this.addWithDebugValidation(controller);
    }

    @Override
    public String toString() {
        return "UserAchievementCountModel_{title=" + this.getTitleResId() + ", count=" + this.getCount() + "}" + super.toString();
    }
}
