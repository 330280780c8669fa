package com.priberix.wms.picker.achievement;

import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import org.jetbrains.annotations.NotNull;

/**
 * Chainable setters for UserAchievementTitleGroupModel: the title, the checked button and the
 * listener of the radio group, plus the model id.
 */
public interface UserAchievementTitleGroupModelBuilder {
  UserAchievementTitleGroupModelBuilder id(long id);

  UserAchievementTitleGroupModelBuilder id(@Nullable Number... ids);

  UserAchievementTitleGroupModelBuilder title(@StringRes int title);

  UserAchievementTitleGroupModelBuilder chooseId(int chooseId);

  UserAchievementTitleGroupModelBuilder onCheckedChangeListener(@NotNull RadioGroup.OnCheckedChangeListener listener);
}
