/*
 * Chainable setters for a count model: a nullable title text or a string resource id, and an int
 * count, each returning the builder.
 */
package com.priberix.wms.picker.achievement;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

public interface UserAchievementCountBuilder {
  UserAchievementCountBuilder setTitle(@Nullable CharSequence title);

  UserAchievementCountBuilder setTitleRes(@StringRes int title);

  UserAchievementCountBuilder count(int count);
}
