/*
 * Chainable setters for a daily model: nullable numbers, a non-null sales-type name, and item,
 * span, order and position counts, each returning the builder.
 */
package com.priberix.wms.picker.achievement;

import androidx.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

public interface UserAchievementDailyBuilder {
  UserAchievementDailyBuilder setNumbers(@Nullable Number... numbers);

  UserAchievementDailyBuilder itemCount(int itemCount);

  UserAchievementDailyBuilder spanCount(int spanCount);

  UserAchievementDailyBuilder orderCount(int orderCount);

  UserAchievementDailyBuilder position(int position);

  UserAchievementDailyBuilder setSaleTypeName(@NotNull String saleTypeName);
}
