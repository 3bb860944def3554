/*
 * Epoxy list model for one contact theme row whose theme and listener live in ThemeItemModel and
 * are reached through its getters and setters. It inflates item_contact_theme into a
 * ThemeItemModel.ThemeItemHolder. theme, setTheme2 and setCallback run onMutation before writing
 * through the parent setters and return this for chaining. Both theme and listener are compared
 * with their own equals and hashed with their own hashCode. A listener that is not equal to the
 * previous one therefore makes the model unequal, and its hash no longer matches the state
 * captured at addTo.
 */
package com.fenbelia.mygfp.app.theme;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.data.model.contact.ContactTheme;

public class ContactThemeModel extends ThemeItemModel
    implements GeneratedModel<ThemeItemModel.ThemeItemHolder> {

  @Override
  public void addTo(EpoxyController modelCollector) {
    super.addTo(modelCollector);
    // Records the state that the pre-bind and post-bind hooks compare against, once super.addTo
    // has registered the model.
    addWithDebugValidation(modelCollector);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof ContactThemeModel)) return false;
    if (!super.equals(o)) return false;
    ContactThemeModel that = (ContactThemeModel) o;
    // Null-safe: two null themes are equal, otherwise ContactTheme.equals decides.
    if (getTheme() != null ? !getTheme().equals(that.getTheme()) : that.getTheme() != null) return false;
    // The listener itself is compared, so two models with the same theme but listeners that are
    // not equal by their equals differ and the row is treated as changed.
    if (getListener() != null ? !getListener().equals(that.getListener()) : that.getListener() != null) return false;
    return true;
  }

  @Override
  public void unbind(ThemeItemModel.ThemeItemHolder holder) {
    super.unbind(holder);
  }

  /**
   * Stores the callback as the parent's listener, the value that equals, hashCode and toString
   * read. onMutation runs before the write.
   */
  public ContactThemeModel setCallback(ThemeCallback callback) {
    onMutation();
    super.setListener(callback);
    return this;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + 0;
    result = 31 * result + 0;
    result = 31 * result + 0;
    result = 31 * result + 0;
    result = 31 * result + (getTheme() != null ? getTheme().hashCode() : 0);
    // The listener is folded in last. With parent hash h = 1 and a null theme and listener the
    // result is 31^6 = 887503681; a non-null listener adds its hashCode at this final step.
    result = 31 * result + (getListener() != null ? getListener().hashCode() : 0);
    return result;
  }

  @Override
  protected ThemeItemModel.ThemeItemHolder createNewHolder() {
    return new ThemeItemModel.ThemeItemHolder();
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.item_contact_theme;
  }

  @Override
  public void handlePostBind(final ThemeItemModel.ThemeItemHolder object, int position) {
    // Throws if bind changed the theme or listener, since their hashes feed hashCode.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder controller, final ThemeItemModel.ThemeItemHolder object,
      int position) {
    // Same comparison, covering changes made between addTo and the start of binding.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public ContactThemeModel hide() {
    super.hide();
    return this;
  }

  @Override
  public ContactThemeModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public ContactThemeModel id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public ContactThemeModel id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public ContactThemeModel id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public ContactThemeModel id(CharSequence key, CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public ContactThemeModel id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public ContactThemeModel layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, ThemeItemModel.ThemeItemHolder object) {
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public String toString() {
    // Both values print through their own toString, and a null theme or listener shows as null.
    return "ContactThemeModelController_{"
        + "theme=" + getTheme()
        + ", " + "callback=" + getListener()
        + "}"
        + super.toString();
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, ThemeItemModel.ThemeItemHolder object) {
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public ContactThemeModel reset() {
    // Clears through the parent setters directly, so theme and listener are reset without passing
    // through onMutation before super.reset runs.
    super.setTheme(null);
    super.setListener(null);
    super.reset();
    return this;
  }

  @Override
  public ContactThemeModel show() {
    super.show();
    return this;
  }

  @Override
  public ContactThemeModel show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public ContactThemeModel spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  /**
   * onMutation runs before super.setTheme, so a theme change after the model was added can be
   * flagged.
   */
  public ContactThemeModel theme(ContactTheme theme) {
    onMutation();
    super.setTheme(theme);
    return this;
  }

  /**
   * Delegates to theme(), so it shares that method's onMutation check and returns the same
   * instance.
   */
  public ContactThemeModel setTheme2(ContactTheme theme) {
    return theme(theme);
  }
}
