/*
 * Chainable setters for an ability model: a nullable title and a non-null PickerAbility, each
 * returning the builder.
 */
package com.priberix.wms.picker.achievement;

import androidx.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

public interface PickerAbilityModelBuilder {
  PickerAbilityModelBuilder setTitle(@Nullable CharSequence title);

  PickerAbilityModelBuilder setAbility(@NotNull PickerAbility ability);
}
