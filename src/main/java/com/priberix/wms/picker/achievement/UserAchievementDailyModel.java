/*
 * Epoxy model that binds a sales-type name and item, order, position and span counts into a
 * DailyAchievementHolder using the layout from getDefaultLayout. Each builder method delegates to
 * a Value setter. The count and name setters call onMutation and then the superclass setter, while
 * setNumbersValue passes the numbers to id(Number...), so they only shape the model id. equals and
 * hashCode use the name, the four counts and whether each listener is set, and the bind hooks
 * compare that state with what addTo recorded.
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

import org.jetbrains.annotations.NotNull;

public class UserAchievementDailyModel extends DailyAchievementModel
        implements GeneratedModel<DailyAchievementHolder>, UserAchievementDailyBuilder {
    /**
     * Optional callbacks. Only whether each one is set takes part in equals and hashCode.
     */
    private OnModelBoundListener<UserAchievementDailyModel, DailyAchievementHolder> boundListener;
    private OnModelUnboundListener<UserAchievementDailyModel, DailyAchievementHolder> unboundListener;
    private OnModelVisibilityStateChangedListener<UserAchievementDailyModel, DailyAchievementHolder> visibilityStateListener;
    private OnModelVisibilityChangedListener<UserAchievementDailyModel, DailyAchievementHolder> visibilityListener;

    public UserAchievementDailyModel() {
    }

    @Override
    public EpoxyModel id(long id) {
        this.setId(id);
        return this;
    }

    @Override
    protected DailyAchievementHolder createNewHolder() {
        return new DailyAchievementHolder();
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return 2131493030;
    }

    public UserAchievementDailyModel setNumbersValue(@Nullable Number... numbers) {
        // The numbers are not kept in a field; they only feed id(Number...), and no onMutation
        // call comes first.
        super.id(numbers);
        return this;
    }

    public UserAchievementDailyModel setItemCountValue(int itemCount) {
        // onMutation runs before the superclass setter, so Epoxy can reject a change to a model
        // already in a controller; the other count setters follow the same order.
        this.onMutation();
        super.setItemCount(itemCount);
        return this;
    }

    @Override
    public void handlePostBind(DailyAchievementHolder holder, int position) {
        if (this.boundListener != null) {
            this.boundListener.onModelBound(this, holder, position);
        }

        this.validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    public UserAchievementDailyModel setPositionValue(int position) {
        this.onMutation();
        super.setPosition(position);
        return this;
    }

    @Override
    public UserAchievementDailyBuilder setNumbers(@Nullable Number... numbers) {
        return this.setNumbersValue(numbers);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, DailyAchievementHolder holder, int position) {
        this.validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public UserAchievementDailyBuilder itemCount(int itemCount) {
        return this.setItemCountValue(itemCount);
    }

    public UserAchievementDailyModel setSpanCountValue(int spanCount) {
        this.onMutation();
        super.setSpanCount(spanCount);
        return this;
    }

    public UserAchievementDailyModel setId(long id) {
        super.id(id);
        return this;
    }

    @Override
    public UserAchievementDailyBuilder position(int position) {
        return this.setPositionValue(position);
    }

    @Override
    public void addTo(EpoxyController controller) {
        // Registering for debug validation after adding records the state the bind hooks compare.
        super.addTo(controller);
        this.addWithDebugValidation(controller);
    }

    @Override
    public int hashCode() {
        // Folds in, with 31 each time, 1 or 0 per listener, then the name's hash or 0 when it is
        // null, then itemCount, orderCount, position and spanCount. For example, itemCount changed
        // from 5 to 6 after adding gives a different hash at the next bind check.
        int result = super.hashCode();
        result = 31 * result + (this.boundListener != null ? 1 : 0);
        result = 31 * result + (this.unboundListener != null ? 1 : 0);
        result = 31 * result + (this.visibilityStateListener != null ? 1 : 0);
        result = 31 * result + (this.visibilityListener != null ? 1 : 0);
        result = 31 * result + (this.getName() != null ? this.getName().hashCode() : 0);
        result = 31 * result + this.getItemCount();
        result = 31 * result + this.getOrderCount();
        result = 31 * result + this.getPosition();
        result = 31 * result + this.getSpanCount();
        return result;
    }

    @Override
    public UserAchievementDailyBuilder orderCount(int orderCount) {
        return this.setOrderCountValue(orderCount);
    }

    @Override
    public UserAchievementDailyBuilder spanCount(int spanCount) {
        return this.setSpanCountValue(spanCount);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof UserAchievementDailyModel)) {
            return false;
        } else if (!super.equals(o)) {
            return false;
        } else {
            UserAchievementDailyModel that = (UserAchievementDailyModel)o;
            if ((this.visibilityStateListener == null) != (that.visibilityStateListener == null)) {
                return false;
            } else if ((this.unboundListener == null) != (that.unboundListener == null)) {
                return false;
            } else if ((this.visibilityListener == null) != (that.visibilityListener == null)) {
                return false;
            } else if ((this.boundListener == null) != (that.boundListener == null)) {
                return false;
            } else if (this.getName() != null) {
                if (!this.getName().equals(that.getName())) {
                    return false;
                }
            } else if (that.getName() != null) {
                return false;
            }

            if (this.getItemCount() != that.getItemCount()) {
                return false;
            } else if (this.getOrderCount() != that.getOrderCount()) {
                return false;
            } else if (this.getPosition() != that.getPosition()) {
                return false;
            } else {
                return this.getSpanCount() == that.getSpanCount();
            }
        }
    }

    public UserAchievementDailyModel setSaleTypeNameValue(@NotNull String saleTypeName) {
        // The name is stored through the superclass setName, which getName reads back for equals,
        // hashCode and toString.
        this.onMutation();
        super.setName(saleTypeName);
        return this;
    }

    @Override
    public UserAchievementDailyBuilder setSaleTypeName(@NotNull String saleTypeName) {
        return this.setSaleTypeNameValue(saleTypeName);
    }

    public UserAchievementDailyModel setOrderCountValue(int orderCount) {
        // onMutation comes before the write, the same as in the other count setters.
        this.onMutation();
        super.setOrderCount(orderCount);
        return this;
    }

    @Override
    public void unbind(DailyAchievementHolder holder) {
        // Superclass unbind runs first, then the unbound listener, if one is set.
        super.unbind(holder);
        if (this.unboundListener != null) {
            this.unboundListener.onModelUnbound(this, holder);
        }

    }

    @Override
    public String toString() {
        // Labels the getName value as saleTypeName, matching the builder method that sets it.
        return "UserAchievementDailyModel_{saleTypeName=" + this.getName() + ", itemCount=" + this.getItemCount() + ", orderCount=" + this.getOrderCount() + ", position=" + this.getPosition() + ", spanCount=" + this.getSpanCount() + "}" + super.toString();
    }
}
