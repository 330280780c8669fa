/*
 * Epoxy model that binds a PickerAbility item into a PickerAbilityModel holder using the layout
 * from getDefaultLayout, with chainable setters from PickerAbilityModelBuilder. equals and
 * hashCode cover the item and whether each listener is set. addTo records the model's state, and
 * the pre-bind and post-bind hooks check that this state has not changed since, so an item changed
 * after adding is reported.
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

public class PickerAbilityModel2 extends ComplaintSummaryModel
        implements GeneratedModel<PickerAbilityModel>, PickerAbilityModelBuilder {
    /**
     * Optional callbacks. Only whether each one is set, not which object it is, takes part in
     * equals and hashCode.
     */
    private OnModelBoundListener<PickerAbilityModel2, PickerAbilityModel> boundListener;
    private OnModelUnboundListener<PickerAbilityModel2, PickerAbilityModel> unboundListener;
    private OnModelVisibilityStateChangedListener<PickerAbilityModel2, PickerAbilityModel> visibilityStateListener;
    private OnModelVisibilityChangedListener<PickerAbilityModel2, PickerAbilityModel> visibilityListener;

    public PickerAbilityModel2() {
    }

    @Override
    public EpoxyModel id(long id) {
        this.setId(id);
        return this;
    }

    @Override
    protected PickerAbilityModel createNewHolder() {
        return new PickerAbilityModel();
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return 2131493045;
    }

    @Override
    public PickerAbilityModelBuilder setTitle(@Nullable CharSequence title) {
        this.setTitleText(title);
        return this;
    }

    @Override
    public void handlePostBind(PickerAbilityModel holder, int position) {
        if (this.boundListener != null) {
            this.boundListener.onModelBound(this, holder, position);
        }

        this.validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, PickerAbilityModel holder, int position) {
        // The same state check before binding catches a change made between addTo and bind.
        this.validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    public PickerAbilityModel2 setId(long id) {
        super.id(id);
        return this;
    }

    public PickerAbilityModel2 setTitleText(@Nullable CharSequence title) {
        super.id(title);
        return this;
    }

    public PickerAbilityModel2 setAbilityValue(@NotNull PickerAbility ability) {
        // onMutation comes before the write, so Epoxy's check on changes to a model already in a
        // controller runs before the item is replaced.
        this.onMutation();
        this.item = ability;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof PickerAbilityModel2)) {
            return false;
        } else if (!super.equals(o)) {
            return false;
        } else {
            PickerAbilityModel2 that = (PickerAbilityModel2)o;
            if ((this.boundListener == null) != (that.boundListener == null)) {
                return false;
            } else if ((this.unboundListener == null) != (that.unboundListener == null)) {
                return false;
            } else if ((this.visibilityStateListener == null) != (that.visibilityStateListener == null)) {
                return false;
            } else if ((this.visibilityListener == null) != (that.visibilityListener == null)) {
                return false;
            } else {
                if (this.item != null) {
                    if (!this.item.equals(that.item)) {
                        return false;
                    }
                } else if (that.item != null) {
                    return false;
                }

                return true;
            }
        }
    }

    @Override
    public void unbind(PickerAbilityModel holder) {
        // Superclass unbind runs before the unbound listener is told.
        super.unbind(holder);
        if (this.unboundListener != null) {
            this.unboundListener.onModelUnbound(this, holder);
        }

    }

    @Override
    public PickerAbilityModelBuilder setAbility(@NotNull PickerAbility ability) {
        return this.setAbilityValue(ability);
    }

    @Override
    public int hashCode() {
        // Mirrors equals: each listener adds 1 or 0, and the item adds its own hash, each folded
        // in with 31. A changed item therefore changes the hash that the bind-time checks compare.
        int result = super.hashCode();
        result = 31 * result + (this.boundListener != null ? 1 : 0);
        result = 31 * result + (this.unboundListener != null ? 1 : 0);
        result = 31 * result + (this.visibilityStateListener != null ? 1 : 0);
        result = 31 * result + (this.visibilityListener != null ? 1 : 0);
        result = 31 * result + (this.item != null ? this.item.hashCode() : 0);
        return result;
    }

    @Override
    public void addTo(EpoxyController controller) {
        // The model is added first and then registered for debug validation, which records the
        // state the bind-time checks compare against.
        super.addTo(controller);
        this.addWithDebugValidation(controller);
    }

    @Override
    public String toString() {
        return "PickerAbilityModel_{item=" + this.item + "}" + super.toString();
    }
}
