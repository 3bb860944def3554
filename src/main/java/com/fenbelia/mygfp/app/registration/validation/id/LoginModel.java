/*
 * Presents a login string, with an optional LoginCallback, as a list model on the item_simple_list
 * layout. login and setCallback5 change state only after onMutation. equals and hashCode compare
 * the login string and whether a callback is present, which gives the add, pre-bind and post-bind
 * hooks a hash for detecting changes made after the model was added to a controller. reset clears
 * both values before the parent's reset, and the remaining overrides forward to the parent and
 * return this for chaining.
 */
package com.fenbelia.mygfp.app.registration.validation.id;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.fenbelia.mygfp.R;

public class LoginModel extends LoginItemModel implements GeneratedModel<LoginItemModel.LoginViewHolder> {

    @Override
    public void addTo(EpoxyController modelCollector) {
        super.addTo(modelCollector);
        // Records the model's state right after it joins the controller, as the baseline for the
        // bind checks.
        addWithDebugValidation(modelCollector);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof LoginModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        LoginModel that = (LoginModel) o;
        if (login != null ? !login.equals(that.login) : that.login != null) {
            return false;
        }
        // Only the presence of a callback matters, so two models with different non-null callbacks
        // are still equal.
        if ((getCallback() == null) != (that.getCallback() == null)) {
            return false;
        }
        return true;
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_simple_list;
    }

    @Override
    public void handlePreBind(final EpoxyViewHolder eh, final LoginItemModel.LoginViewHolder holder, final int position) {
        // Throws if the login or the callback's presence changed after the model was added, since
        // either one changes the hash checked here.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(final LoginItemModel.LoginViewHolder holder, final int position) {
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public int hashCode() {
        // login adds its own hash, and the callback adds 1 when set and 0 when null, matching
        // equals.
        int result = super.hashCode();
        result = 31 * result + 0;
        result = 31 * result + 0;
        result = 31 * result + 0;
        result = 31 * result + 0;
        result = 31 * result + (login != null ? login.hashCode() : 0);
        result = 31 * result + (getCallback() != null ? 1 : 0);
        return result;
    }

    public LoginModel login(String login) {
        // The check comes before the assignment, so a model already added to a controller can be
        // rejected before it changes.
        onMutation();
        this.login = login;
        return this;
    }

    @Override
    public LoginModel reset() {
        // Clears login directly and the callback through the parent setter, then lets the parent
        // reset its own state.
        login = null;
        super.setCallback(null);
        super.reset();
        return this;
    }

    @Override
    protected LoginViewHolder createNewHolder() {
        return new LoginViewHolder();
    }

    @Override
    public String toString() {
        // Unlike equals, prints the callback itself rather than just whether it is set.
        return "LoginModelController_{" +
                "login=" + login +
                ", callback=" + getCallback() +
                "}" + super.toString();
    }

    /**
     * Stores the callback through the parent setter after the mutation check. Swapping one
     * non-null callback for another leaves equals and hashCode unchanged.
     */
    public LoginModel setCallback5(LoginCallback callback) {
        onMutation();
        super.setCallback(callback);
        return this;
    }

    @Override
    public LoginModel hide() {
        super.hide();
        return this;
    }

    @Override
    public LoginModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public LoginModel id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public LoginModel id(CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public LoginModel id(CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public LoginModel id(CharSequence key1, CharSequence... otherKeys) {
        super.id(key1, otherKeys);
        return this;
    }

    @Override
    public LoginModel id(Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public LoginModel layout(int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth,
            LoginItemModel.LoginViewHolder holder) {
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, LoginItemModel.LoginViewHolder holder) {
        super.onVisibilityStateChanged(visibilityState, holder);
    }

    @Override
    public LoginModel show() {
        super.show();
        return this;
    }

    @Override
    public LoginModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public LoginModel spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public void unbind(LoginItemModel.LoginViewHolder holder) {
        super.unbind(holder);
    }
}
