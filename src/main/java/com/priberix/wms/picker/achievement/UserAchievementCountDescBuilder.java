/*
 * Single chainable setter taking a nullable title and returning the builder.
 */
package com.priberix.wms.picker.achievement;

import androidx.annotation.Nullable;

public interface UserAchievementCountDescBuilder {
  UserAchievementCountDescBuilder setTitle(@Nullable CharSequence title);
}
