/*
 * Chainable setters for a tab model: a string resource title, nullable numbers, an int count and a
 * non-null RadioGroup checked-change listener, each returning the builder.
 */
package com.priberix.wms.picker.achievement;

import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import org.jetbrains.annotations.NotNull;

public interface UserAchievementTabModelBuilder {
  UserAchievementTabModelBuilder setTitleRes(@StringRes int title);

  UserAchievementTabModelBuilder setNumbers(@Nullable Number... numbers);

  UserAchievementTabModelBuilder setCount(int count);

  UserAchievementTabModelBuilder setCheckedChangeListener(@NotNull RadioGroup.OnCheckedChangeListener listener);
}
